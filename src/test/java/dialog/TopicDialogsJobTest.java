/*
 * Drives a topic's dialogs through the web app the way the browser forms do. Each test opens a
 * session on a topic, fetches a dialog from the menu servlet, posts its fields to the dialog
 * servlet, and then either opens the dialog again to see the change kept or checks the refusal
 * text. The error-list test follows the menu's window instruction to the page and its data table.
 */
package dialog;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import harness.WebApp;

/**
 * The dialogs of an open topic (settings, print plants, page responsibilities, text-list columns, the
 * pagination's refusals, visibilities), opened by the menu servlet and sent to the dialog servlet as the
 * dialog forms do, and the topic error list; notes and page numbering are driven in
 * dradanix.ClientScriptBrowserTest.
 */
public class TopicDialogsJobTest {

  /**
   * Tree path of the cover leaf under the Magazine folder, which the print-plant menu action
   * names.
   */
  private static final String COVER = "preprint/Magazine/Issue01/Cover";

  @Test
  public void settingsDialogShowsTheTopicSettings() throws Exception {
    String answer = WebApp.open("demo", "selectorder:ORD-1001").get("/menu?action=settings");
    assertTrue(answer, answer.startsWith("open_dialog-topicsettings:") && answer.contains("Spring catalogue")
        && answer.contains("1001"));
  }

  @Test
  public void printPlantAddedInTheDialogIsThereWhenItOpensAgain() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecttreefolder:preprint/Magazine");
    // The action gives the topic path and its server after colons; the same URL is fetched before
    // and after the post.
    String menu = "/menu?action=printplantconf:" + COVER + ":localhost";
    String answer = b.get(menu);
    // Before the post the plant list is expected to be empty, so the later match can only come
    // from what the dialog saved.
    assertTrue(answer, answer.contains("#set-globals:plantlist=[]") && answer.contains("value=\"printplantconf\""));
    b.post("/dialog", "action", "commondialog", "content", "printplantconf", "plantlist", "[{\"name\":\"Press 1\","
        + "\"method\":\"2\",\"server\":\"localhost\",\"proddir\":\"/in\",\"user\":\"press\",\"password\":\"secret\"}]");
    answer = b.get(menu);
    assertTrue(answer, answer.contains("\"name\":\"Press 1\"") && answer.contains("\"proddir\":\"/in\""));
  }

  @Test
  public void pageResponsibilitiesSetInTheDialogAreThereWhenItOpensAgain() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecttreefolder:preprint/Magazine");
    // The item is the cover path and server, URL-encoded with the colon as %3A; this click selects
    // the cover leaf before the responsibilities dialog is asked for.
    b.post("/tree", "action", "leafclicked", "item", "preprint%2FMagazine%2FIssue01%2FCover%3Alocalhost");
    String answer = b.get("/menu?action=pageresponsibilities");
    assertTrue(answer, answer.contains("id=\"pages_demo\"") && answer.contains("1-2"));
    b.post("/dialog", "action", "commondialog", "content", "pageresponsibilitiesconf", "userresponsibility",
        "[{\"user\":\"demo\",\"pages\":\"1\"}]");
    answer = b.get("/menu?action=pageresponsibilities");
    assertTrue(answer, answer.contains("id=\"pages_demo\"") && answer.contains("value=\"1\""));
  }

  @Test
  public void columnSwitchedOffInTheTextListDialogStaysOff() throws Exception {
    WebApp.Browser b = WebApp.open("viewer", "selectorder:ORD-1001");
    // Unticked boxes are not sent, so this form switches column 5 off while keeping 3, 14 and 16
    // on.
    String[] dialog = {"action", "commondialog", "content", "textlistconf", "listcolumncheckbox_3", "on",
        "listcolumncheckbox_14", "on", "listcolumncheckbox_16", "on"};
    try {
      b.post("/dialog", dialog);
      String answer = b.get("/menu?action=textlistconf");
      assertTrue(answer, checked(answer, 3) && !checked(answer, 5));
    } finally {
      // Whatever the assertion did, posts the same form again with column 5 ticked, so the
      // viewer's list keeps its columns for the other tests.
      String[] again = Arrays.copyOf(dialog, dialog.length + 2);
      again[dialog.length] = "listcolumncheckbox_5";
      again[dialog.length + 1] = "on";
      b.post("/dialog", again);
    }
  }

  @Test
  public void pageNumbersOutsideTheRangeOrGivenTwiceAreRefused() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecti2kportal:portal/Customer");
    b.get("/menu?action=paginate");
    String[] dialog = {"action", "commondialog", "content", "paginationlist", "newpagenum_0", "9", "newpagenum_1", "3"};
    assertEquals("error-msg: outside the page range: 9", b.post("/dialog", dialog));
    // Index 5 holds the value of newpagenum_0: changing 9 to 3 makes both fields ask for page 3.
    dialog[5] = "3";
    assertEquals("error-msg: several pages: 3", b.post("/dialog", dialog));
  }

  @Test
  public void companyUnselectedInTheVisibilityDialogStaysUnselected() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecttreefolder:preprint/Magazine");
    b.get("/menu?action=createnode:preprint/Magazine/Issue01:localhost");
    // An empty selectedcompany asks for the dialog with no company chosen; the JSON in the answer
    // is HTML-escaped, hence the &quot; in the matches.
    String select = "/menu?action=buttonPressed&buttonid=selectcompanyanduser&selectedcompany=";
    String dialog = b.get(select);
    assertTrue(dialog, dialog.contains("Demo Print Shop") && dialog.contains("&quot;vfc&quot;:&quot;1&quot;"));
    b.post("/dialog", "action", "commondialog", "content", "visibilities", "visibilityjsonstr",
        "[{\"cn\":\"Demo Print Shop\",\"vfc\":\"0\",\"ul\":[{\"un\":\"demo\",\"vfu\":\"1\"},{\"un\":\"viewer\",\"vfu\":\"0\"}]}]");
    dialog = b.get(select);
    assertTrue(dialog, dialog.contains("&quot;vfc&quot;:&quot;0&quot;")
        && dialog.contains("&quot;un&quot;:&quot;viewer&quot;,&quot;vfu&quot;:&quot;0&quot;"));
  }

  @Test
  public void errorListShowsTheFailedChecksOfTheItems() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1001");
    // The menu answers with a window instruction of fixed size and the JSP to load, not with the
    // list itself.
    assertEquals("open-window[width=800,height=600]:dradanix_errorlist.jsp", b.get("/menu?action=openerrorlist"));
    String page = b.get("/dradanix_errorlist.jsp");
    assertTrue(page, page.contains("catalogue_03.pdf") && page.contains("Resolution"));
    String table = b.get("/datatable?action=getdatatable&which=topicerrortable");
    assertTrue(table, table.contains("catalogue_04.pdf") && table.contains("Fonts"));
  }

  /**
   * (?s) lets . cross line breaks across the whole page, and [^>]* keeps the checked attribute
   * inside the same tag as the checkbox's id.
   */
  private static boolean checked(String dialog, int column) {
    return dialog.matches("(?s).*id=\"listcolumncheckbox_" + column + "\"[^>]* checked=checked.*");
  }
}

/*
 * Drives item and topic actions against the running web application through a WebApp.Browser
 * session, posting and getting as the menus do. Each test makes a change through a /menu action,
 * then reads it back through another request: the protocol list, the order page or a second
 * session. Actions that change data on the order or folder are checked afterwards through what the
 * server answers.
 */
package menu;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import harness.WebApp;

/**
 * Item and topic actions, colour tags, annotations and the deadline shift, sent as the item
 * menus send them (/menu?action=...), on the order ORD-1003 and the preprint folder Content.
 */
public class ItemActionsJobTest {

  @Test
  public void itemActionIsDoneForTheSelectedItem() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1003");
    // Selects the first item (count 0) of the order, so the following item action has a target.
    b.post("/dradanix_home", "selectItemWithCount", "0");
    b.get("/menu?action=action_reprocess");
    String protocol = b.get("/menu?action=openprotocollist");
    assertTrue(protocol, protocol.contains("'Reprocess' done by demo"));
  }

  @Test
  public void topicActionRunsOnTheFoldersChosenInItsDialog() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecttreefolder:preprint/Magazine");
    b.post("/tree", "action", "leafclicked", "item", "preprint%2FMagazine%2FIssue01%2FContent%3Alocalhost");
    // A topic action does not run at once; it answers with the instruction to open the common
    // dialog for treestatuschange.
    assertEquals("open_commondialog:treestatuschange:0:Approve all items", b.get("/menu?action=topicaction_approveall"));
    String dialog = b.get("/menu?action=initmodalcommondialog&funcid=treestatuschange");
    assertTrue(dialog, dialog.contains("id=\"preprint/Magazine/Issue01/Content:localhost\""));
    // Sends the dialog back with the folder chosen as treeselid_0, which is what actually starts
    // the action.
    b.post("/dialog", "action", "commondialog", "content", "treestatuschange", "actioninx", "0",
        "treeselid_0", "preprint/Magazine/Issue01/Content:localhost");
    String protocol = b.get("/menu?action=openprotocollist");
    assertTrue(protocol, protocol.contains("'Approve all items' done by demo"));
  }

  @Test
  public void colourTagIsKeptByTheServer() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1003", "html5", "on");
    b.post("/dradanix_home", "selectItemWithCount", "0");
    assertTrue(b.get("/menu?action=tagit_3").contains("tagg_yellow.svg"));
    // Selecting the order again rebuilds the page from the server, so the yellow tag proves the
    // tag was stored, not only drawn.
    assertTrue(b.post("/dradanix_home", "selectorder:ORD-1003:localhost", "ORD-1003").contains("tagg_yellow.svg"));
  }

  @Test
  public void deletingAllAnnotationsLeavesNoneOpen() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1003");
    // The yes/no question lists the files that still have annotations, so it serves as the check
    // both before and after deleting.
    String ask = "/menu?action=initmodalyesno&funcid=deleteallanno";
    assertTrue(b.get(ask).contains("brochure_02.pdf"));
    b.get("/menu?action=deleteallanno");
    assertFalse(b.get(ask).contains("brochure_02.pdf"));
  }

  @Test
  public void deadlineIsShiftedOnceAndKeptByTheServer() throws Exception {
    // Captures the title of the font element in the timeline cell, which carries the deadline
    // text.
    Pattern deadline = Pattern.compile("class=\"timeline\"><font title=\"([^\"]*)\"");
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    Matcher before = deadline.matcher(b.post("/dradanix_home", "selectorder:ORD-1003:localhost", "ORD-1003"));
    Matcher after = deadline.matcher(b.get("/menu?action=shifthours_2"));
    assertTrue(before.find() && after.find());
    assertNotEquals(before.group(1), after.group(1));
    // Only one shift is accepted here; a second shift request is answered with an error message.
    assertTrue(b.get("/menu?action=shifthours_1").startsWith("error-msg:"));

    WebApp.Browser other = new WebApp.Browser();
    other.login("demo", "demo");
    // A separate login sees the same shifted deadline, so the change lives on the server and not
    // in the first session.
    Matcher seen = deadline.matcher(other.post("/dradanix_home", "selectorder:ORD-1003:localhost", "ORD-1003"));
    assertTrue(seen.find());
    assertEquals(after.group(1), seen.group(1));
  }
}

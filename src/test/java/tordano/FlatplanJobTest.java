package tordano;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.WebApp;

/** The flatplan editor (menu flatplan-edit, the tordano servlet, the plan on the workflow server). */
public class FlatplanJobTest {

  /** logs in as the login page does (HTML5), opens the magazine tree and its plan in the editor */
  private static WebApp.Browser editPlan() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecttreefolder:preprint/Magazine", "html5", "on");
    // The edit menu answers with a redirect text to the HTML5 editor.
    assertEquals("redirect-to:flatplan_HTML5_new.jsp", b.get("/menu?action=flatplan-edit:preprint/Magazine/Issue01/Plan:localhost"));
    return b;
  }

  /** the slots part of the editor page */
  private static String slots(String page) {
    // Slot ids are searched only between these anchors, so nothing from the item list can match.
    return page.substring(page.indexOf("id=\"anchor-for-tordano\""), page.indexOf("id=\"anchor-for-itemlist\""));
  }

  /** a plan made in a session that has opened none, and saved under another name, is on the server */
  @Test
  public void newPlanIsMadeAndSavedUnderAnotherName() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecttreefolder:preprint/Magazine", "html5", "on");
    // Starts a new plan from a session that has opened no plan yet.
    assertEquals("redirect-to:flatplan_new.jsp", b.get("/menu?action=flatplan-new:preprint/Magazine/Issue01:localhost"));
    // 8 pages give slots 0 to 7, so DDslot_7 is the last one.
    b.post("/tordano", "create", "Create", "name", "Autumn", "pages", "8");
    assertEquals("redirect-to:flatplan_HTML5_new.jsp", b.get("/menu?action=flatplan-edit:preprint/Magazine/Issue01/Autumn:localhost"));
    assertTrue(slots(b.get("/flatplan_HTML5_new.jsp")).contains("id=\"DDslot_7\""));
    // Renaming saves the plan, which then opens under "Winter".
    b.post("/tordano", "rename", "Save", "newname", "Winter");
    assertEquals("redirect-to:flatplan_HTML5_new.jsp", b.get("/menu?action=flatplan-edit:preprint/Magazine/Issue01/Winter:localhost"));
  }

  /** pages added behind the last slot (the position of no slot) are in the plan the server keeps */
  @Test
  public void pagesAddedAtTheEndAreKept() throws Exception {
    // Position 5 comes after the last slot. The answer must already show a slot there.
    String answer = editPlan().post("/tordano", "action", "commondialog", "content", "flatplan_addpages",
                                    "startpos", "5", "pagestoinsert", "2", "contentkind", "1");
    assertTrue(answer.contains("id=\"DDslot_5\""));
    // A new session reopening the plan still has slot 5, so the server kept it.
    assertTrue(slots(editPlan().get("/flatplan_HTML5_new.jsp")).contains("id=\"DDslot_5\""));
  }
}

package tree;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.WebApp;

/** Folders of a preprint tree made (with no page range), changed and removed through the tree's context menu and its dialogs. */
public class FolderJobTest {

  @Test
  public void folderMadeInTheTreeShowsAndGoesAgainWhenDeleted() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.get("/");
    b.post("/login", "username", "demo", "password", "demo", "html5", "on", "login", "login");
    b.post("/dradanix_home", "selecttreefolder:preprint/Magazine:localhost", "x");

    assertTrue(b.get("/menu?action=createnode:preprint/Magazine/Issue01:localhost").contains("value=\"createmode\""));
    String tree = b.post("/dialog", "action", "newnode", "mode", "createmode", "fromparent", "false", "dirname", "Extras", "pagerange", "");
    assertTrue(tree, tree.contains("id=\"preprint%2FMagazine%2FIssue01%2FExtras%3Alocalhost\""));
    assertTrue(b.get("/menu?action=changenode:preprint/Magazine/Issue01/Extras:localhost").contains("value=\"changemode\""));

    assertTrue(b.get("/menu?action=deletenode:preprint/Magazine/Issue01/Extras:localhost").contains("value=\"reallydeletenode\""));
    tree = b.post("/dialog", "action", "commondialog", "content", "reallydeletenode", "nodeid", "preprint/Magazine/Issue01/Extras");
    assertTrue(tree, tree.contains("Issue01%2FCover") && !tree.contains("Extras"));
  }
}

package dradanix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Chromium;

/**
 * The calls of the generated pages that their client script answers, in headless Chromium: printing the
 * selected pages, the text-list columns, numbering pages in the pagination dialog, sorting the error list,
 * the menu links of the old scripted pages, the new-folder and notes dialogs, a sheet's pages and changes,
 * page responsibilities from the tree menu, adding pages to a flatplan, and scribbling on the page board.
 */
public class ClientScriptBrowserTest {

  /**
   * These selectors match elements by the action named in their onclick attribute.
   */
  private static final String PORTAL = "[onclick*=\"selecti2kportal:portal/Customer\"]";
  private static final String MAGAZINE = "[onclick*=\"selecttreefolder:preprint/Magazine\"]";
  private static final String EDIT_PLAN = "#treenodemenuFP a[href^='#flatplan-edit:']";

  @Test
  public void printHereShowsTheSelectedPageInAWindowOfItsOwn() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click("div[onclick*=\"selectorder:ORD-1001\"]");
      c.click("#sel_item2");
      c.click("span[onclick*=overallitems]");
      // Switches to the window that printing opened.
      c.otherWindow();
      // naturalWidth > 0 waits until the image has actually loaded, not merely until the element
      // exists.
      c.waitFor("var i = document.images[0]; return !!i && /proof_p03\\/highres-65535.jpg$/.test(i.src) && i.naturalWidth > 0");
      c.otherWindow(); // the list shows the page no longer selected, as the server has it
      c.waitFor("return !document.getElementById('sel_item2').checked");
    }
  }

  @Test
  public void columnSwitchedInTheColumnsDialogGoesFromTheListAndComesBack() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("lister", "lister");
      c.click("div[onclick*=\"selectorder:ORD-1001\"]");
      c.waitFor("return !!document.querySelector('#p03')");
      // When #p03 has no colour box, switch to the text list first, so the column boxes act on a
      // text list.
      if (c.script("return document.querySelector('#p03 .prodlist-colorbox')") == null)
        c.click("div[onclick*=\"'listtypetext'\"] span");
      c.click("div[onclick*=textlistconf] span");
      // Column 5 carries the sortByPage link; switching it off removes the link, and switching it
      // on again brings it back and restores the setting.
      c.click("#listcolumncheckbox_5");
      c.waitFor("return !document.querySelector('#anchor-for-itemlist a[onclick*=sortByPage]')");
      c.click("#listcolumncheckbox_5");
      c.waitFor("return !!document.querySelector('#anchor-for-itemlist a[onclick*=sortByPage]')");
    }
  }

  /**
   * a number typed into the first of the selected pages numbers the next one on, and both are sent; the dialog's
   * init ticks the header box when every page's box is ticked
   */
  @Test
  public void selectedPagesAreNumberedOnFromTheNumberTyped() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click(PORTAL);
      c.click("#paginate span");
      c.waitFor("return document.querySelectorAll('.pagtoggle').length == 2");
      // Ticks every page box, then runs the init command directly so it sets the header box.
      c.script("document.querySelectorAll('.pagtoggle').forEach(function (b) { b.click(); });"
          + "xmlhttp.part('initaction&cmd=initcheckallpaginas')");
      assertEquals(true, c.script("return document.getElementById('selectallornone').checked"));
      // Empties the field so the typed 5 is its whole value.
      c.script("document.querySelector('[name=newpagenum_0]').value = ''");
      c.type("[name=newpagenum_0]", "5");
      // Keeps the current menu element, so a redrawn menu can be told apart from it.
      c.script("window.menu = document.getElementById('paginate')");
      c.click("#commondialog input[type=submit]");
      c.waitFor("return document.getElementById('paginate') != window.menu"); // the answer draws the menu bar anew
      c.click("#paginate span");
      // The next selected page is numbered on from the typed 5, giving 6.
      c.waitFor("var f = document.querySelector('[name=newpagenum_1]'); return !!f && f.getAttribute('lastvalue') == '6'");
    }
  }

  @Test
  public void errorListIsSortedByTheColumnClickedInItsHead() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click(PORTAL);
      c.click("span[onclick*=\"'errorlist'\"]");
      // The first cell of column 2 must be proof_b.pdf once the list is sorted by this head.
      c.click("#anchor_for_dialog3_content [name=sortid_4]");
      c.waitFor("return document.querySelector('#anchor_for_dialog3_content tbody td:nth-child(2)').textContent.trim() == 'proof_b.pdf'");
    }
  }

  @Test
  public void menuLinkOfTheOldScriptedPagesSendsItsActionAndTheHomeButtonLeadsHome() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo", false);
      c.click("[onclick*=\"selectorder:ORD-1001\"]");
      c.click("a[href='#openprotocollist']");
      c.waitFor("var d = document.getElementById('dialog3'); return d.style.display == 'block' && /catalogue_01.pdf/.test(d.textContent)");
      // and its buttons lead home
      c.load("input[name=menu-selected-home]");
      c.waitFor("return location.pathname.endsWith('/dradanix_home.jsp')");
    }
  }

  /** a note typed into the notes dialog, which the notes entry of the topic's menu opens */
  @Test
  public void noteTypedInItsDialogIsSent() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click(MAGAZINE);
      c.waitFor("return location.pathname.endsWith('/dradanix_treenode_HTML5.jsp')");
      // Opens the notes dialog directly through the page script.
      c.script("xmlhttp.sendAction('notes')");
      // The non-ASCII title checks that the character comes back unchanged.
      c.type("#topicnotes [name=newtitle]", "Heft\u00fcbersicht");
      c.type("#topicnotes [name=newnote]", "Cover due on Friday");
      c.click("#topicnotes [name=submit]");
      c.waitFor("return /Heft\u00fcbersicht[\\s\\S]*Cover due on Friday/.test(document.getElementById('anchor_for_topicnotes_content').textContent)");
    }
  }

  /**
   * the tree's context menu: a folder made, changed (its new name in the tree) and deleted; the flat plan, whose menu offers no new folder,
   * opened in the editor, given the cover's pages, saved, closed and opened again
   */
  @Test
  public void treeMenuManagesFoldersAndOpensThePlanInTheEditor() throws Exception {
    // Tree ids are URL-encoded "path:server". Inserting a segment before %3A gives a child, e.g.
    // ...Issue01%3Alocalhost becomes ...Issue01%2FExtras%3Alocalhost.
    String issue = "[id='colbox_preprint%2FMagazine%2FIssue01%3Alocalhost']", extras = issue.replace("%3A", "%2FExtras%3A"),
        plan = issue.replace("%3A", "%2FPlan%3A");
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click(MAGAZINE);
      c.rightClick(issue);
      c.click("#treenodemenu a[href^='#createnode:']");
      c.waitFor("return !!document.querySelector('#newnode [name=dirname]')");
      c.type("#newnode [name=dirname]", "Extras");
      c.click("#newnode [name=submit]");
      c.rightClick(extras);
      c.click("#treenodemenu a[href^='#changenode:']");
      // "|| {}" keeps the check from throwing while the dialog is not there yet.
      c.waitFor("return (document.querySelector('#newnode [name=mode]') || {}).value == 'changemode'");
      c.type("#newnode [name=pagerange]", "1-4");
      // The tree element is kept so its replacement by a redrawn tree can be detected.
      c.script("document.querySelector('#newnode [name=dirname]').value = 'Appendix'; window.tree = document.getElementById('treebox')");
      c.click("#newnode [name=submit]");
      c.waitFor("return document.getElementById('treebox') != window.tree && /Appendix/.test(document.getElementById('treebox').textContent)"); // drawn anew
      c.rightClick(extras);
      c.click("#treenodemenu a[href^='#changenode:']");
      // The page range entered before must come back when the dialog opens again.
      c.waitFor("return document.querySelector('#newnode [name=pagerange]').value == '1-4'");
      c.click("#newnode [name=cancel]");
      c.rightClick(extras);
      c.click("#treenodemenu a[href^='#deletenode:']");
      // Confirms the deletion.
      c.click("#dialog [name=submit]");
      c.waitFor("return !document.querySelector(\"" + extras + "\")");

      c.rightClick(plan);
      // The flat plan's menu must offer the editor but no new folder.
      c.waitFor("return !!document.querySelector('#treenodemenuFP a[href^=\"#flatplan-edit:\"]') && !document.querySelector('#treenodemenuFP a[href^=\"#createnode:\"]')");
      c.load(EDIT_PLAN);
      c.click(issue.replace("%3A", "%2FCover%3A")); // the cover's pages into the editor's pool
      c.waitFor("return /cover_front/.test(document.getElementById('anchor-for-itemlist').innerHTML)");
      c.click("[onclick*=\"'edit-assignall'\"]");
      c.click("[onclick*=\"'file-savebutt'\"]");
      // The save button disappears once the plan is saved.
      c.waitFor("return !document.querySelector(\"[onclick*=\\\"'file-savebutt'\\\"]\")");
      c.load("#sidebar [onclick*=\"'file-close'\"]");
      c.rightClick(plan);
      c.load(EDIT_PLAN);
      // Seeing cover_front after reopening shows the assignment was saved with the plan.
      c.waitFor("return /cover_front/.test(document.getElementById('anchor-for-tordano').innerHTML)");
    }
  }

  /** a sheet of the plan: a click shows the pages on it; changed, the tree shows its new name and its pages their content kind */
  @Test
  public void sheetShowsItsPagesAndTakesItsChanges() throws Exception {
    String plan = "[id='colbox_preprint%2FMagazine%2FIssue01%2FPlan%3Alocalhost']", sheet = plan.replace("%3A", "%2FSheet1%3A");
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click(MAGAZINE);
      c.click(sheet);
      c.waitFor("return /content_02/.test(document.getElementById('anchor-for-itemlist').innerHTML)");
      c.rightClick(sheet);
      c.click("#treenodemenuFP a[href^='#changesheet:']");
      c.waitFor("return (document.querySelector('#newnode [name=mode]') || {}).value == 'changesheetmode'");
      assertEquals("unknown", c.script("return document.querySelector('#newnode [name=contenttype]').value")); // kind 0, named as the contents list names it
      c.script("document.querySelector('#newnode [name=dirname]').value = 'Outer'; document.querySelector('#newnode [name=contenttype]').value = 'Advert'");
      c.click("#newnode [name=submit]");
      c.waitFor("return /Outer/.test(document.getElementById('treebox').textContent)");
      c.rightClick(plan);
      c.click("#treenodemenuFP a[href^='#openflatplancontentlist:']");
      // The sheet must show the new kind, with neither its old kind nor "unknown" left beside it.
      c.waitFor("var t = document.getElementById('anchor_for_dialog3_content').innerText; return /Outer\\s+Advert/.test(t) && !/Outer\\s+(Editorial|unknown)/.test(t)");
    }
  }

  /** demo, who administers the preprint folders, finds the print plants in a folder's menu and changes its page responsibilities there */
  @Test
  public void pageResponsibilitiesChangedFromTheTreeMenuAreKept() throws Exception {
    String issue = "[id='colbox_preprint%2FMagazine%2FIssue01%3Alocalhost']", dialog = "#treenodemenu a[href^='#pageresponsibilities:']";
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click(MAGAZINE);
      c.rightClick(issue);
      c.waitFor("return !!document.querySelector(\"#treenodemenu a[href^='#printplantconf:']\")");
      c.click(dialog);
      c.click("#pages_demo");
      c.type("#pages_demo", "1-2");
      c.script("document.getElementById('pages_demo').dispatchEvent(new Event('change'))");
      c.click("#dialog [name=submit]");
      // Waits until a request to /dialog shows in the resource timing list, so the save has gone
      // out before the dialog is reopened.
      c.waitFor("return performance.getEntriesByType('resource').some(function (e) { return /\\/dialog$/.test(e.name); })");
      // Clears the field so a later '1-2' can only come from the server.
      c.script("document.getElementById('pages_demo').value = ''");
      c.rightClick(issue);
      c.click(dialog);
      c.waitFor("return document.getElementById('pages_demo').value == '1-2'");
    }
  }

  @Test
  public void pagesAddedInTheFlatplanDialogGetSlotsOnThePlan() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click(MAGAZINE);
      c.rightClick("[id='colbox_preprint%2FMagazine%2FIssue01%2FPlan%3Alocalhost']");
      c.load(EDIT_PLAN);
      // Counts the slots before adding pages; the script returns numbers as Long.
      long slots = (Long) c.script("return document.querySelectorAll('[id^=DDslot_]').length");
      c.click("[onclick*=flatplan_addpages] span");
      c.waitFor("return !!document.querySelector('#modalidcommondialog [name=pagestoinsert]')");
      c.script("document.querySelector('#modalidcommondialog [name=pagestoinsert]').value = 2");
      c.click("#commondialog input[type=submit]");
      // Expects slots numbered from 1 without gaps, so the first added page gets slots + 1.
      c.waitFor("return !!document.getElementById('DDslot_" + (slots + 1) + "')");
    }
  }

  @Test
  public void scribbleDrawnOnAPageIsSavedWithIt() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click("div[onclick*=\"selectorder:ORD-1001\"]");
      c.waitFor("return location.pathname.endsWith('/dradanix_pages_HTML5.jsp')");
      c.go("/pageboard?doaction=startpageboard"); // what the page board link opens in a window of its own
      c.load("a[href*='fileId1=p02']");
      c.waitFor("return document.getElementById('canvas1').width > 0");
      // Synthetic pointer events draw a line from 10,10 to 40,40 relative to the canvas.
      c.script("var c = document.getElementById('canvas1'), r = c.getBoundingClientRect();"
          + "[['pointerdown', 10, 10], ['pointermove', 40, 40], ['pointerup', 40, 40]].forEach(function (e) {"
          + "  c.dispatchEvent(new PointerEvent(e[0], {clientX: r.left + e[1], clientY: r.top + e[2]})); })");
      c.click("input[onclick*=save]");
      // Rereads the saved page file synchronously until the path of that line appears in it.
      c.waitFor("var r = new XMLHttpRequest(); r.open('GET', 'pageboard?doaction=loadfile&fileId1=p02', false); r.send();"
          + "return r.responseText.indexOf('value=\"M 10 10 L 40 40') > 0");
      c.go("/pageboard?doaction=startpageboard");
      // The page board then shows the page with its scribble.
      c.waitFor("var i = document.querySelector('img[src*=p02_scribbled]'); return !!i && i.naturalWidth > 0");
    }
  }
}

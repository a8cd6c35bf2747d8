package dradanix;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import harness.WebApp;

/**
 * On the order ORD-1005 (pages r01 to r06, item counts 0 to 5): browsing its item list, viewing a page's PDF,
 * approving and rejecting pages, reloading. The user lister keeps the list settings that these tests change (they
 * are saved per user) away from the other tests.
 */
public class ItemJobTest {

  private static WebApp.Browser open(String user) throws Exception {
    return WebApp.open(user, "selectorder:ORD-1005");
  }

  /** the status chosen in the status menu of an item (its row in the text list, its tile in the icon list) */
  private static String status(String list, String id) {
    Matcher m = Pattern.compile(" id=\"" + id + "\"[^>]*>[\\s\\S]*?selected\\s+value=\"(\\d+)\"").matcher(list);
    assertTrue(list, m.find());
    return m.group(1);
  }

  @Test
  public void itemListIsSortedFilteredAndLaidOutThroughTheMenu() throws Exception {
    WebApp.Browser b = open("lister");
    b.get("/menu?action=listtypetext");
    String list = b.get("/menu?action=sortby_nameza");
    assertTrue(list, list.indexOf("id=\"r06\"") < list.indexOf("id=\"r01\""));
    list = b.get("/menu?action=dispstate_id3");
    assertTrue(list, list.contains("id=\"r06\"") && !list.contains("id=\"r01\""));
    assertTrue(b.get("/menu?action=filter_off").contains("id=\"r01\""));
    b.get("/menu?action=listtypeicon");
    Matcher rows = Pattern.compile("<TR>\\s*<TD class=\"outer-module\"").matcher(b.get("/menu?action=numcols-2"));
    int n = 0;
    while (rows.find()) n++;
    assertEquals(3, n);
    assertEquals("goto-item1divid:r05", b.get("/menu?action=gotoPagenum&searchfor=5"));
    assertEquals("error-msg:Page not found ( 99 )", b.get("/menu?action=gotoPagenum&searchfor=99"));
  }

  @Test
  public void doublePagesInTheTextListShowAndOpenBothPages() throws Exception {
    WebApp.Browser b = open("lister");
    b.get("/menu?action=listtypetext");
    try {
      String list = b.get("/menu?action=listtypedoublepages");
      String row = list.substring(list.indexOf("id=\"r02+r03\""), list.indexOf("</TR>", list.indexOf("id=\"r02+r03\"")));
      assertTrue(row, row.contains("name=\"copypage1\" value=\"product_02.pdf\"") && row.contains("name=\"copypage2\" value=\"product_03.pdf\""));
      // a page alone in its spread is found by its number and form
      assertEquals("goto-item1divid:r01", b.get("/menu?action=gotoPagenum&searchfor=1&formnum=1"));
    } finally {
      b.get("/menu?action=listtypesinglepages");
    }
  }

  @Test
  public void itemListIsPagedThroughThePlainPageForm() throws Exception {
    WebApp.Browser b = WebApp.open("lister", "selectorder:ORD-1005", "nojavascript", "on");
    b.post("/dradanix_home", "listtypetext", "Text");
    String page = b.post("/dradanix_home", "linesdisp", "4", "sorting", "1", "redisplay", "Show");
    assertTrue(page, page.contains("id=\"r04\"") && !page.contains("id=\"r05\""));
    page = b.post("/dradanix_home", "scrolllist-forward", ">>");
    assertTrue(page, page.contains("id=\"r06\"") && !page.contains("id=\"r01\""));
    assertTrue(b.post("/dradanix_home", "searchfor", "1", "gotopage", "Go").contains("id=\"r01\""));
    // at the start, back stays there; with all rows on one page, so does the end
    assertTrue(b.post("/dradanix_home", "scrolllist-backward", "<<").contains("id=\"r01\""));
    b.post("/dradanix_home", "linesdisp", "8", "redisplay", "Show");
    assertTrue(b.post("/dradanix_home", "scrolllist-end", ">|").contains("id=\"r01\""));
    b.post("/dradanix_home", "searchfor", "x", "gotopage", "Go");
    assertTrue(b.url, b.url.endsWith("/strmsg.jsp"));
  }

  /** a text the code asks for and the language file lacks reads "Section: Message [id] not found!" */
  @Test
  public void itemListTextsAreInTheLanguageFile() throws Exception {
    String list = WebApp.open("viewer", "selectorder:ORD-1003", "html5", "on").page;
    assertTrue(list, list.contains("title=\"new annotations\"") && !list.contains("not found!"));
  }

  @Test
  public void pagePdfIsCopiedIntoThePoolAndShown() throws Exception {
    WebApp.Browser b = open("lister");
    String pdf = b.post("/dradanix_home", "copypage3", "product_04.pdf");
    assertTrue(b.url, b.url.contains("/pools/") && b.url.contains("/r04.pdf"));
    assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("product_04.pdf"));
    String answer = b.get("/menu?action=openpdf_idr06");
    assertTrue(answer, answer.startsWith("open-window:pools/"));
    assertTrue(b.get("/" + answer.substring("open-window:".length())).contains("product_06.pdf"));
  }

  @Test
  public void pagesAreApprovedAndRejectedOnTheServer() throws Exception {
    WebApp.Browser b = open("lister");
    // the plain form: tick the page, choose its status, send
    assertEquals("1", status(b.post("/dradanix_home", "sel_item0", "0", "item0", "1", "sendselections", "Send"), "r01"));
    // the script, in a list sorted by page: tick the page, then the menu's status entry sends it
    b.get("/menu?action=sortby_pgnumup");
    b.post("/dradanix_home", "selectItemWithCount", "1");
    assertEquals("2", status(b.get("/menu?action=setstate_id2"), "r02"));
    String fresh = open("demo").page;
    assertEquals("1", status(fresh, "r01"));
    assertEquals("2", status(fresh, "r02"));
  }

  @Test
  public void withoutEditPermissionNoStatusIsSent() throws Exception {
    WebApp.Browser b = open("viewer");
    b.post("/dradanix_home", "sel_item2", "2", "item2", "1", "sendselections", "Send");
    assertTrue(b.url, b.url.endsWith("/dradanix_noperm.jsp"));
    assertEquals("2", status(open("demo").page, "r03"));
  }

  @Test
  public void autoRefreshAndReloadBringTheChangesOfOtherSessions() throws Exception {
    WebApp.Browser b = open("lister"), other = open("demo");
    assertFalse(b.get("/menu?action=autorefresh").contains("anchor-for-itemlist"));
    other.post("/dradanix_home", "sel_item4", "4", "item4", "2", "sendselections", "Send");
    assertEquals("2", status(b.get("/menu?action=autorefresh"), "r05"));
    other.post("/dradanix_home", "sel_item4", "4", "item4", "1", "sendselections", "Send");
    assertEquals("1", status(b.get("/menu?action=reread"), "r05"));
  }
}

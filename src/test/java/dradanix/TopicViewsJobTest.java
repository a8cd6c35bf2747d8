/*
 * Each test opens a harness session on an order or a tree folder. It then drives the double-page,
 * booklet and protocol screens with form posts and menu requests, checking the URL reached and the
 * page text.
 */
package dradanix;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import harness.WebApp;

/** The double-page view, booklets (list, copy, make) and the protocol of a topic. */
public class TopicViewsJobTest {

  @Test
  public void doublePageStatusIsSentWhenTurningTheSpread() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1003");
    String spread = b.post("/dradanix_home", "startdoublepages1", "1");
    assertTrue(b.url, b.url.endsWith("/dradanix_doublepages.jsp") && spread.contains("brochure_01.pdf"));
    // Setting item0 to 1 while turning the spread is enough to record it; the protocol then shows
    // it as status 'Ready' by demo.
    spread = b.post("/doublepages", "item0", "1", "scroll-forward", ">");
    assertTrue(spread, spread.contains("brochure_02.pdf"));
    String protocol = b.post("/dradanix_home", "menu-selected-protocol", "Protocol");
    assertTrue(protocol, protocol.contains("status set to 'Ready' by demo"));
    b.post("/dradanix_home", "startdoublepages1", "1");
    // Logging out from the double-page view returns the login page, and afterwards the home page
    // no longer shows the order.
    assertTrue(b.post("/doublepages", "menu-selected-logout", "Logout").contains("<title>Login</title>"));
    assertFalse(b.get("/dradanix_home.jsp").contains("ORD-1003"));
  }

  @Test
  public void html5DoublePagesStartedByTheScriptGoBackToTheItemList() throws Exception {
    WebApp.Browser b = WebApp.open("viewer", "selectorder:ORD-1003", "html5", "on");
    // When the action comes as a script request with html5 on, the answer is "redirect-to:" text,
    // not the page.
    assertEquals("redirect-to:dradanix_doublepages_HTML5.jsp", b.get("/dradanix_home?action=startdoublepages1"));
    assertTrue(b.get("/dradanix_doublepages_HTML5.jsp").contains("brochure_01.pdf"));
    b.post("/doublepages", "backtoitemlist", "Back");
    assertTrue(b.url, b.url.endsWith("/dradanix_pages_HTML5.jsp"));
  }

  @Test
  public void bookletOfAnOrderIsListedAndCopied() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    assertTrue(b.post("/dradanix_home", "selectbooklet:ORD-1001:localhost", "Booklets").contains("catalogue_form1.pdf"));
    // The pools link is taken from the copy answer and fetched, and its content must start with
    // "%PDF".
    Matcher link = Pattern.compile("href=\"(pools/[^\"]*catalogue_form1\\.pdf)\"").matcher(b.post("/dradanix_home", "copybooklet0", "catalogue_form1.pdf"));
    assertTrue(b.url, b.url.endsWith("/dradanix_booklets.jsp") && link.find());
    assertTrue(b.get("/" + link.group(1)).startsWith("%PDF"));
  }

  @Test
  public void bookletIsMadeOfTheChosenPages() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecttreefolder:preprint/Magazine");
    // The item is the URL-encoded "preprint/Magazine/Issue01/Content:localhost".
    b.post("/tree", "action", "leafclicked", "item", "preprint%2FMagazine%2FIssue01%2FContent%3Alocalhost");
    assertTrue(b.get("/menu?action=openmanubooklet").contains("Proofs"));
    b.post("/dialog", "action", "selectallforbooklet");
    // Creation answers with error-msg text even when it starts. The set name "Proofs" and addon
    // "extra" give Proofs_extra.pdf.
    assertEquals("error-msg:The booklet is being created.",
        b.post("/dialog", "action", "createbooklet", "bookletsetname", "Proofs", "bookletnameaddon", "extra"));
    assertTrue(b.get("/menu?action=booklets").contains("Proofs_extra.pdf"));
  }

  @Test
  public void protocolIsListedSortedAndNarrowedToOnePage() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1001");
    String list = b.post("/dradanix_home", "menu-selected-protocol", "Protocol");
    assertTrue(b.url, b.url.endsWith("/dradanix_protocol.jsp") && list.contains("catalogue_04.pdf"));
    assertTrue(list.indexOf("catalogue_01.pdf") < list.indexOf("catalogue_04.pdf"));
    // The sort is posted twice; after the second post, catalogue_04 comes before catalogue_01.
    b.post("/dradanix_home", "hist-sortByName", "File");
    list = b.post("/dradanix_home", "hist-sortByName", "File");
    assertTrue(list.indexOf("catalogue_04.pdf") < list.indexOf("catalogue_01.pdf"));
    // Page 2 narrows the protocol to that page's entries, so catalogue_01 drops out.
    String page2 = b.post("/dialog", "action", "topichistoryloadforpage", "pagenum", "2");
    assertTrue(page2, page2.contains("catalogue_02.pdf") && !page2.contains("catalogue_01.pdf"));
  }
}

/*
 * Drives the running web app through one WebApp.Browser session per test, logged in as demo, and
 * opens topics by the actions the home page sends. Some actions are sent as GET query actions
 * whose "redirect-to:" answer the test follows itself; others are posted fields named after the
 * action. The tree test also checks that folding state is kept between requests and that one
 * kept-alive connection answers two requests sent back to back.
 */
package dradanix;

import static org.junit.Assert.*;

import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import harness.WebApp;

/** Opening an order, a workflow folder, a preprint folder tree and a portal folder. */
public class TopicJobTest {

  /**
   * The unique ID of the Issue01 folder, "preprint/Magazine/Issue01:localhost", percent-encoded as
   * the tree pages write it into their li ids.
   */
  private static final String ISSUE = "preprint%2FMagazine%2FIssue01%3Alocalhost";

  @Test
  public void orderAndWorkflowFolderOpenOnTheirItemList() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    // the topic link of the home page, sent as its script sends it
    String answer = b.get("/dradanix_home?action=selectorder:ORD-1005:localhost");
    // A scripted action is answered with a text body "redirect-to:<page>" rather than an HTTP
    // redirect, so the next line strips the prefix and loads that page.
    assertTrue(answer, answer.startsWith("redirect-to:"));
    String pages = b.get("/" + answer.substring("redirect-to:".length()));
    assertTrue(b.url, b.url.endsWith("/dradanix_pages_JS.jsp"));
    assertTrue(pages, pages.contains("product_01.pdf") && pages.contains("product_06.pdf"));
    // the plain form of the home page posts the link as a field name
    pages = b.post("/dradanix_home", "selectworkflow:WF-Incoming:localhost", "Incoming files");
    assertTrue(pages, pages.contains("brochure.pdf") && pages.contains("letterhead.pdf") && !pages.contains("product_01.pdf"));
  }

  @Test
  public void preprintTreeOpensFoldsAndShowsTheItemsOfALeaf() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecttreefolder:preprint/Magazine");
    String tree = b.page;
    assertTrue(tree, tree.contains("<li id=\"" + ISSUE + "\""));
    assertEquals("", b.post("/tree", "action", "nodeopened", "item", ISSUE));
    assertTrue(b.get("/dradanix_treenode_JS.jsp").contains("<li class=\"liOpen\" id=\"" + ISSUE + "\""));
    assertEquals("", b.post("/tree", "action", "nodeclosed", "item", ISSUE));
    assertTrue(b.get("/dradanix_treenode_JS.jsp").contains("<li id=\"" + ISSUE + "\""));
    // The same body the next post sends: b.post encodes the already-encoded item once more, so %2F
    // becomes %252F.
    String leaf = "action=leafclicked&item=preprint%252FMagazine%252FIssue01%252FCover%253Alocalhost";
    String items = b.post("/tree", "action", "leafclicked", "item", "preprint%2FMagazine%2FIssue01%2FCover%3Alocalhost");
    assertTrue(items, items.startsWith("###anchor-for-itemlist:") && items.contains("cover_front.pdf") && items.contains("cover_back.pdf"));
    // the connection stays open after the answer: a second request on it is answered too
    URI uri = URI.create(WebApp.base());
    try (Socket s = new Socket(uri.getHost(), uri.getPort())) {
      // Only the GET asks for Connection: close, so the server ends the connection after the
      // second answer and readAllBytes can return. The first stored cookie carries the session.
      // Content-Length counts chars, which equal ISO-8859-1 bytes for this ASCII body.
      s.getOutputStream().write(("POST /dradanix/tree HTTP/1.1\r\nHost: localhost\r\nCookie: " + b.cookies.getCookieStore().getCookies().get(0)
          + "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: " + leaf.length() + "\r\n\r\n" + leaf
          + "GET /dradanix/ HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
      String answers = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      // Counts the status lines: two answers split the text into three pieces, giving 2.
      assertEquals(answers, 2, answers.split("HTTP/1.1 200 OK").length - 1);
    }
    items = b.post("/dradanix_home", "selecttreenode:preprint/Magazine/Issue01/Content:localhost", "Content");
    assertTrue(items, items.contains("content_01.pdf") && !items.contains("cover_front.pdf"));
  }

  @Test
  public void portalFolderOpensOnItsItems() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecti2kportal:portal/Customer");
    String portal = b.page;
    assertTrue(b.url, b.url.endsWith("/dradanix_i2kportal_HTML5.jsp"));
    assertTrue(portal, portal.contains("proof_a.pdf") && portal.contains("proof_b.pdf"));
  }
}

/*
 * Checks the home page's topic lists through WebApp.Browser sessions: the status markup of orders,
 * opening one group, the plain submit buttons rendered with the nojavascript flag, a sort order
 * that survives a reread, and the production overview reached with the html5 flag. Scripted
 * actions are sent as GET query actions answered with "redirect-to:" text that the test loads
 * itself. Plain ones are posted fields whose name is the action.
 */
package dradanix;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import harness.WebApp;

/** The topic lists of the home page (with each topic's status), re-reading and sorting them, the production overview. */
public class TopicListsJobTest {

  @Test
  public void ordersShowTheirStatusAndOneGroupIsShownAlone() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    String home = b.login("viewer", "viewer");
    // each order with the status the server gives it, coloured by it
    assertTrue(home, home.contains("w3-pale-red\" onclick=\"xmlhttp.buttonAction('dradanix_home', 'selectorder:ORD-1002:localhost')\"")
        && home.contains("<b>ORD-1002</b> * Summer sale flyer</span><br/><span>Status: error</span>"));
    // the group id as the grouped list writes it (group:server, URL-encoded), sent as the script sends it
    assertEquals("redirect-to:dradanix_home_onegroup.jsp", b.get("/dradanix_home?action=selectgroup:Catalogues%253Alocalhost"));
    String group = b.get("/dradanix_home_onegroup.jsp");
    assertTrue(group, group.contains("ORD-1001") && !group.contains("ORD-1002"));
  }

  @Test
  public void withoutScriptTheListsArePlainButtonsThatOpenTheirTopic() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    String home = b.login("demo", "demo", "nojavascript", "on");
    // Every topic kind is rendered as a submit input whose name is its select action with
    // ":localhost" appended.
    for (String name : new String[] {"selectorder:ORD-1003", "selectworkflow:WF-Incoming", "selecttreefolder:preprint/Magazine", "selecti2kportal:portal/Customer"})
      assertTrue(home, home.contains("<input type=\"submit\" name=\"" + name + ":localhost\""));
    String items = b.post("/dradanix_home", "selectorder:ORD-1003:localhost", "ORD-1003");
    // Without script, the item list is dradanix_pages.jsp, not the _JS page that the scripted home
    // page leads to.
    assertTrue(b.url, b.url.endsWith("/dradanix_pages.jsp") && items.contains("brochure_01.pdf"));
  }

  @Test
  public void sortOrderIsKeptWhenListsAreReread() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    String home = b.login("viewer", "viewer");
    assertTrue(home.indexOf("ORD-1001") < home.indexOf("ORD-1002"));
    home = b.post("/dradanix_home", "sortByName", "Name");
    assertTrue(home, home.indexOf("ORD-1002") < home.indexOf("ORD-1001"));
    home = b.post("/dradanix_home", "rereadOrd", "Reload");
    // The ">= 0" guard matters: if ORD-1002 vanished, indexOf would give -1 and the order check
    // alone would still pass.
    assertTrue(home, home.indexOf("ORD-1002") >= 0 && home.indexOf("ORD-1002") < home.indexOf("ORD-1001"));
  }

  @Test
  public void productionOverviewListsNodesAndOpensOne() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.get("/");
    String home = b.post("/login", "username", "demo", "password", "demo", "login", "login", "html5", "on");
    // With the html5 flag, the home page offers the zenlevan action.
    assertTrue(home, home.contains("'dradanix_home', 'zenlevan'"));
    assertEquals("redirect-to:zenlevan.jsp", b.get("/dradanix_home?action=zenlevan"));
    String ovw = b.get("/zenlevan.jsp");
    assertTrue(ovw, ovw.contains("gotoNodeZenleVan('preprint/Magazine/Issue01/Cover')"));
    assertTrue(b.get("/dradanix_home?action=reloadprodovw").startsWith("###anchor-for-zenlevan:"));
    String res = b.get("/dradanix_home?action=gotonodeprodovw&topicid=preprint/Magazine/Issue01/Cover");
    assertTrue(res, res.startsWith("redirect-to:dradanix_treenode"));
    String node = b.get("/" + res.substring("redirect-to:".length()));
    assertTrue(node, node.contains("cover_front.pdf"));
    // the overview's Close button (big, on the HTML5 pages) posts its name
    Matcher close = Pattern.compile("class=\"big-butt-sep\"[^>]* name=\"(\\w+)\" value=\"Close\"").matcher(ovw);
    assertTrue(ovw, close.find());
    b.post("/dradanix_home", close.group(1), "Close");
    assertTrue(b.url, b.url.endsWith("/dradanix_home_HTML5.jsp"));
  }
}

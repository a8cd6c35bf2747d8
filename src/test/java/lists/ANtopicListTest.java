/*
 * Builds topic lists in memory and checks selection by name and lookup by unique ID. It then
 * renders one topic in each of the four list types and passes the action of its first buttonAction
 * call to the servlet's action table, reached by reflection. The test checks that the action id
 * and the topic ID this yields match the list type.
 */
package lists;

import static org.junit.Assert.*;

import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import objects.ANtopicObject;

import org.junit.Test;

/** Selection and search in a topic list, and the buttons it renders as DradanixServlet reads them. */
public class ANtopicListTest {

  private static ANtopicObject topic(Userdata ud, String name, String server) {
    ANtopicObject obj = new ANtopicObject(ud);
    obj.setServerName(server);
    obj.setTopicname(name);       // builds the unique ID "name:server"
    obj.setDesc(name + " issue");
    return obj;
  }

  @Test
  public void selectsByNameAndSearchesByUniqueId() {
    ANworkflowList list = new ANworkflowList(null, true);
    list.add(topic(null, "news", "srv1"));
    list.add(topic(null, "sport", "srv1"));

    assertNull(list.selected());
    list.select("sport");
    assertEquals("sport:srv1", list.selected().getUniqueID());
    list.deselectAll();
    assertNull(list.selected());

    assertEquals("news", list.searchTopic("news:srv1").getName());
    // searchTopic matches only the unique ID "name:server", so the bare name finds nothing.
    assertNull(list.searchTopic("news"));
  }

  /** The request DradanixServlet gets when a rendered button sends its action. */
  private static HttpServletRequest actionRequest(final String action) {
    // Only getParameter("action") answers. Every other method of the request returns null, so any
    // call with a primitive return type would fail on unboxing.
    return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
        new Class[] {HttpServletRequest.class},
        (proxy, m, args) -> m.getName().equals("getParameter") && "action".equals(args[0]) ? action : null);
  }

  @Test
  public void renderedButtonsSelectTheirTopicInDradanixServlet() throws Exception {
    Userdata ud = new Userdata();
    DradanixServlet servlet = new DradanixServlet();
    // actions is a private field, so reflection reads the servlet's own action table.
    Field f = DradanixServlet.class.getDeclaredField("actions");
    f.setAccessible(true);
    ANformActions actions = (ANformActions) f.get(servlet);

    ANtopicList[] lists = {new ANorderList(ud, true, 0), new ANworkflowList(ud, true),
                           new ANtreeFolderList(ud, true), new ANi2kPortalList(ud, true)};
    // Indexed like lists, whose getListtype is 0 to 3 in this order.
    int[] actionIds = {3, 32, 50, 170};   // select order, workflow, tree folder, portal
    Pattern button = Pattern.compile("buttonAction\\('dradanix_home', '([^']*)'\\)");
    for (int t = 0; t < lists.length; t++) {
      assertEquals(t, lists[t].getListtype());
      lists[t].add(topic(ud, "topic" + t, "srv"));
      Matcher m = button.matcher(lists[t].toHtml("English", true, false));
      assertTrue(m.find());

      ANformAction action = actions.findAction(actionRequest(m.group(1)), true);
      assertEquals(actionIds[t], action.id());
      // getTopicID turns the action's value back into the unique ID, for example "topic2:srv" for
      // the tree folder list.
      assertEquals("topic" + t + ":srv", servlet.getTopicID(action.value()));
    }
  }
}

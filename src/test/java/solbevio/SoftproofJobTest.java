package solbevio;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import harness.WebApp;

/**
 * The softproof viewer of an order whose pages open in it (ORD-1004), where its script (solbevio.ViewerBrowserTest)
 * does not reach, and the debug log of its script.
 */
public class SoftproofJobTest {

  /**
   * Page s01 of ORD-1004, with ":" URL-encoded. get() puts the servlet name after the first "/",
   * as in "/softviewer?topicId=...".
   */
  static final String ITEM = "/?topicId=ORD-1004%3Alocalhost&topicType=0&dbl=false&itemID=s01";

  /** logs in, opens the order and its first page, which lands in the viewer */
  public static WebApp.Browser openViewer() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1004");
    // In ORD-1004 the first page opens in the viewer, not in the pages list.
    String page = b.post("/dradanix_home", "copypage0", "proof_01.pdf");
    assertTrue(b.url, b.url.contains("/solbevio.jsp?"));
    assertTrue(page, page.contains("Softproof viewer: ORD-1004") && page.contains("data-itemid=\"s01\""));
    return b;
  }

  public static String get(WebApp.Browser b, String servlet, String params) throws Exception {
    return b.get(ITEM.replace("/", "/" + servlet) + params);
  }

  /** the annotations of a version of the page, which the viewer's script does not ask for */
  @Test
  public void annotationsOfAVersionAreAnswered() throws Exception {
    WebApp.Browser b = openViewer();
    get(b, "getanotherimage", "&expected=s01&image=next");
    // Version 2.0 is asked for by number, as the viewer's script never does.
    assertTrue(get(b, "softviewer", "&action=getitemannotations&majorNum=2&minorNum=0").contains("Red too weak"));
  }

  /** no topic given: the viewer's neighbour request is answered, in the order list and in the folder trees alike */
  @Test
  public void imageRequestWithoutTopicIsAnsweredNotFound() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    // Type 0 is the order list and type 2 the folder trees. Both answer the same text when no
    // topic is given.
    for (String type : new String[] {"0", "2"})
      assertEquals("getAnotherImage(): ud.searchTopic 'null' not found", b.get("/getanotherimage?topicType=" + type + "&image=next"));
  }

  @Test
  public void scriptMessagesGoIntoTheServerLog() throws Exception {
    List<LogRecord> logged = new ArrayList<>();
    Handler h = new Handler() {
      public void publish(LogRecord r) { logged.add(r); }
      public void flush() { }
      public void close() { }
    };
    // Attached to the "DradaNix" logger and removed in finally, so later tests do not fill this
    // list.
    Logger.getLogger("DradaNix").addHandler(h);
    try {
      // Answered with an empty body, even without a login.
      assertEquals("", new WebApp.Browser().get("/debuglog?section=viewer&msgtype=error&msg=image%20not%20loaded"));
    } finally {
      Logger.getLogger("DradaNix").removeHandler(h);
    }
    // msgtype "error" is logged as SEVERE, and the message is prefixed with the section and
    // "(JavaScript)".
    assertTrue(logged.stream().anyMatch(r -> r.getLevel() == Level.SEVERE && r.getMessage().equals("viewer(JavaScript): image not loaded")));
  }
}

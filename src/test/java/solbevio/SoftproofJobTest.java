package solbevio;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

import harness.WebApp;

/** The softproof viewer of an order whose pages open in it (ORD-1004), and the debug log of its script. */
public class SoftproofJobTest {

  static final String ITEM = "/?topicId=ORD-1004%3Alocalhost&topicType=0&dbl=false&itemID=s01";

  /** logs in, opens the order and its first page, which lands in the viewer */
  public static WebApp.Browser openViewer() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1004");
    String page = b.post("/dradanix_home", "copypage0", "proof_01.pdf");
    assertTrue(b.url, b.url.contains("/solbevio.jsp?"));
    assertTrue(page, page.contains("Softproof viewer: ORD-1004") && page.contains("data-itemid=\"s01\""));
    return b;
  }

  public static String get(WebApp.Browser b, String servlet, String params) throws Exception {
    return b.get(ITEM.replace("/", "/" + servlet) + params);
  }

  public static String field(String json, String name) {
    Matcher m = Pattern.compile("'" + name + "' : '([^']*)'").matcher(json);
    assertTrue(name + " in " + json, m.find());
    return m.group(1);
  }

  /** the image the viewer shows, as the browser loads it */
  static BufferedImage image(String path) throws Exception {
    HttpResponse<byte[]> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(WebApp.base() + "/" + path)).build(),
        HttpResponse.BodyHandlers.ofByteArray());
    assertEquals(path, 200, r.statusCode());
    return ImageIO.read(new ByteArrayInputStream(r.body()));
  }

  @Test
  public void pageShowsAsProofWithItsNeighboursColoursAndAnnotations() throws Exception {
    WebApp.Browser b = openViewer();
    String json = get(b, "getanotherimage", "&expected=s01&image=next");
    // the other page is its neighbour (which side depends on the user's sorting)
    assertTrue(json, json.matches("(?s).*'(prev|next)ItemID' : 's02'.*") && json.contains("Red too weak")
        && json.contains("'imgOrigSize' : { 'w': 210, 'h': 296 }") && json.contains("'imageDisplayProfileName' : 'sRGB'"));
    BufferedImage img = image(field(json, "imgPath") + "/" + field(json, "imgSrcName") + "/highres"
        + field(json, "imageTimestamp") + "--65535" + field(json, "imgSuffix"));
    assertEquals(210, img.getWidth());

    // the colour under the pointer: the ink of each channel and the monitor colour
    String color = get(b, "getpixelcolor", "&leftId=s01&posx=100&posy=10&radius=2&width=210&chans=4");
    assertTrue(color, color.matches("\\{ \"color\":\\[\\d+(,\\d+){3}\\], \"R\":\\d+, \"G\":\\d+, \"B\":\\d+ \\}"));
    // the separation of the cyan channel alone names the profiles of the proof the viewer shows
    assertTrue(get(b, "colorrequest", "&leftId=s01&mask=1").startsWith("['" + field(json, "imagePrintProfileName") + "','"
        + field(json, "imageDisplayProfileName") + "','"));
    assertTrue(get(b, "softviewer", "&action=getitemannotations&majorNum=2&minorNum=0").contains("Red too weak"));
  }

  /** no topic given: the viewer's neighbour request is answered, in the order list and in the folder trees alike */
  @Test
  public void imageRequestWithoutTopicIsAnsweredNotFound() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    for (String type : new String[] {"0", "2"})
      assertEquals("getAnotherImage(): ud.searchTopic 'null' not found", b.get("/getanotherimage?topicType=" + type + "&image=next"));
  }

  @Test
  public void earlierVersionIsShownComparedAndMadeCurrent() throws Exception {
    WebApp.Browser b = openViewer();
    String first = get(b, "getpreversion", "&mask=65535&version=0");
    assertEquals(210, image(field(first, "imgName")).getWidth());

    BufferedImage diff = image(field(get(b, "getdifference", "&mask=65535&version1=0&version2=1"), "imgName"));
    int changed = 0;
    for (int x = 0; x < diff.getWidth(); x++)
      for (int y = 0; y < diff.getHeight(); y++)
        if ((diff.getRGB(x, y) >> 16 & 255) > 200 && (diff.getRGB(x, y) >> 8 & 255) < 80) changed++;
    assertTrue("the two versions differ in their text", changed > 0);

    String json = get(b, "setcurrentversion", "&majorNum=1&minorNum=0");
    assertTrue(json, json.contains("'itemID' : 's01'") && json.contains("'versions' : 1"));
  }

  @Test
  public void scriptMessagesGoIntoTheServerLog() throws Exception {
    List<LogRecord> logged = new ArrayList<>();
    Handler h = new Handler() {
      public void publish(LogRecord r) { logged.add(r); }
      public void flush() { }
      public void close() { }
    };
    Logger.getLogger("DradaNix").addHandler(h);
    try {
      assertEquals("", new WebApp.Browser().get("/debuglog?section=viewer&msgtype=error&msg=image%20not%20loaded"));
    } finally {
      Logger.getLogger("DradaNix").removeHandler(h);
    }
    assertTrue(logged.stream().anyMatch(r -> r.getLevel() == Level.SEVERE && r.getMessage().equals("viewer(JavaScript): image not loaded")));
  }
}

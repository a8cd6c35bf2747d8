package pageflip;

import static org.junit.Assert.*;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import harness.WebApp;

/** Leafing through an order's pages, and scribbling on them on the page board. */
public class PageViewJobTest {

  @Test
  public void pageflipShowsEveryPageOfTheOrder() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1001");
    String page = b.get("/dradanix_home?pageflip=pageflip");
    assertTrue(b.url, b.url.endsWith("/pageflip5.jsp"));
    assertEquals(page, 4, page.split("class=\"page\"").length - 1);
    Matcher m = Pattern.compile("src=\"(pools/[^\"]*p01_hires.png)\"").matcher(page);
    assertTrue(page, m.find());
    assertTrue(b.get("/" + m.group(1)).startsWith("PNG", 1));
  }

  @Test
  public void savedScribblesComeBackOnTheCanvasAndTheBoard() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1001");
    assertTrue(b.get("/pageboard?doaction=startpageboard").contains("fileId1=p03"));
    String canvas = b.get("/pageboard?doaction=loadfile&fileId1=p03");
    assertTrue(canvas, canvas.contains("p03_ovw.png") && canvas.contains("name=\"path1\" value=\"\""));
    b.post("/pageboard", "doaction", "savefiles", "fileId1", "p03", "path1", "M 10 10 L 50 50",
        "file1", Base64.getEncoder().encodeToString(new byte[] {(byte)0xFF, (byte)0xD8, (byte)0xFF, (byte)0xD9}));
    canvas = b.get("/pageboard?doaction=loadfile&fileId1=p03");
    assertTrue(canvas, canvas.contains("name=\"path1\" value=\"M 10 10 L 50 50"));
    assertTrue(b.get("/pageboard?doaction=startpageboard").contains("p03_scribbled.jpg"));
  }
}

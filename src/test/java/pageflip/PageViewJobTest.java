/*
 * Opens the pageflip view of an order and checks that it shows four pages and that the
 * high-resolution image of the first page is served.
 */
package pageflip;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import harness.WebApp;

/** Leafing through an order's pages (the page board is driven in dradanix.ClientScriptBrowserTest). */
public class PageViewJobTest {

  @Test
  public void pageflipShowsEveryPageOfTheOrder() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1001");
    String page = b.get("/dradanix_home?pageflip=pageflip");
    assertTrue(b.url, b.url.endsWith("/pageflip5.jsp"));
    // Splitting on the class marker yields one more piece than there are matches, hence the minus
    // one.
    assertEquals(page, 4, page.split("class=\"page\"").length - 1);
    Matcher m = Pattern.compile("src=\"(pools/[^\"]*p01_hires.png)\"").matcher(page);
    assertTrue(page, m.find());
    // A PNG file starts with one non-text byte followed by "PNG", so the check begins at offset 1.
    assertTrue(b.get("/" + m.group(1)).startsWith("PNG", 1));
  }
}

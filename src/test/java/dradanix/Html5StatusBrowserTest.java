package dradanix;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Chromium;

/**
 * The HTML5 pages' client script (xmlhttp.js) in headless Chromium: log in (the login form carries the html5
 * flag), open an order, set a page's status in its status menu, send it, and see the new status in the list.
 */
public class Html5StatusBrowserTest {

  @Test
  public void statusSetByMenuAndSentShowsInList() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click("div[onclick*=\"selectorder:ORD-1001\"]");
      // The click opens the item list through script, so wait for the HTML5 pages with page p03
      // before reading it.
      c.waitFor("return location.pathname.endsWith('/dradanix_pages_HTML5.jsp') && !!document.querySelector('#p03')");
      // Only the text list has the colour boxes, and the list type stays in the user's settings,
      // so switch to the text list when another type is shown.
      if (c.script("return document.querySelector('#p03 .prodlist-colorbox')") == null)
        c.click("div[onclick*=\"'listtypetext'\"] span");
      c.waitFor("return !!document.querySelector('#p03 .prodlist-colorbox')");
      // the first other status its menu offers (the stand-in keeps changes within the JVM)
      String before = (String) c.script("return document.querySelector('#p03 .prodlist-colorbox').title");
      // The first option that is not selected, so the status really changes.
      String value = (String) c.script("return document.querySelector('select[name=item2] option:not([selected])').value");
      String after = "Current status: " + c.script("return document.querySelector('select[name=item2] option[value=\"" + value + "\"]').text");
      c.click("select[name=item2] option[value=\"" + value + "\"]");
      // Choosing an entry only marks the send button pink; nothing is sent yet.
      c.waitFor("return getComputedStyle(document.getElementById('sendstate')).backgroundColor == 'rgb(255, 182, 193)'");
      // The list still shows the old status until the send.
      assertEquals(before, c.script("return document.querySelector('#p03 .prodlist-colorbox').title"));
      c.click("#sendstate span");
      // The list is redrawn when the answer arrives, so wait for the new title.
      c.waitFor("return document.querySelector('#p03 .prodlist-colorbox').title == '" + after + "'");
    }
  }
}

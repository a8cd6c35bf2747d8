package solbevio;

import static org.junit.Assert.*;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

import org.junit.Test;

import harness.Chromium;
import harness.WebApp;
import renleDor.ClientHttpRequest;

/**
 * The softproof viewer's script (viewer.js) in headless Chromium: a page of the order whose pages open in the
 * viewer (ORD-1004) shows as proofed with its annotations, the colour under a click, its earlier version, the
 * difference of its two versions, the earlier one made current, without a channel and its neighbour; the monitor-profile applet's tag and the JNLP link
 * start the tools with what they read, and once the applet has posted a profile (for the session its tag names)
 * the page is made for it.
 */
public class ViewerBrowserTest {

  @Test
  public void pageShowsAsProofAndFollowsTheMonitorProfile() throws Exception {
    try (Chromium c = new Chromium()) {
      c.login("demo", "demo");
      c.click("div[onclick*=\"selectorder:ORD-1004\"]");
      // Loading before the order's page list shows s01 would find no element to load.
      c.waitFor("return !!document.querySelector('div[onmouseup*=\"pgid=s01\"]')");
      c.script("window.open = function (url) { location.href = url; }"); // the page opens in this window, not a new one
      c.load("div[onmouseup*=\"pgid=s01\"]");
      // 210 is the width of the high-resolution image; 105 below is the low-resolution one.
      c.waitFor("return xmlhttp.$('image').naturalWidth == 210 && xmlhttp.$('annotations').textContent == 'Red too weak'");
      // Kept to prove below that "make current" changes the image.
      c.script("window.shown = xmlhttp.$('image').src");
      // a click into the page: the ink of each channel and the monitor colour there
      c.script("var i = xmlhttp.$('image'), r = i.getBoundingClientRect(); i.dispatchEvent(new MouseEvent('click', {clientX: r.left + 100, clientY: r.top + 10}))");
      // Four channel readings like "Cyan 12%, " followed by the monitor colour as "RGB r g b".
      c.waitFor("return /^(\\w+ \\d+%, ){4}RGB \\d+ \\d+ \\d+$/.test(xmlhttp.$('pixelcolor').textContent)");
      c.script("xmlhttp.$('version').value = '0'");
      c.click("#showversion");
      // The URL ending names the version chosen; the difference below has an ending of its own.
      c.waitFor("var i = xmlhttp.$('image'); return i.src.endsWith('--0-65535.jpg') && i.complete && i.naturalWidth == 210");
      c.click("#difference");
      c.waitFor("var i = xmlhttp.$('image'); return i.src.endsWith('-0-1-65535.jpg') && i.complete && i.naturalWidth == 210");
      // the first version made current is the image shown
      c.click("#makecurrent");
      // The version field stays at 0 while the image URL differs from the one first shown.
      c.waitFor("var i = xmlhttp.$('image'); return xmlhttp.$('version').value == '0' && /\\/highres\\d+-\\d*-65535.jpg$/.test(i.src) && i.src != window.shown");
      // the cyan channel left out
      c.click("#channels input");
      c.waitFor("var i = xmlhttp.$('image'); return i.src.endsWith('-14.jpg') && i.complete && i.naturalWidth == 210");

      // The applet's parameters are checked by name and in order.
      assertEquals("sessionIdValue,currentProfile,lastProfile,automatic,x,y,width,height",
          c.script("return [].map.call(document.querySelectorAll('applet[code=\"renleDor.SendFileApplet\"] param'), p => p.name).join()"));
      String jnlp = (String) c.script("return fetch(xmlhttp.$('iccjnlp').href).then(r => r.text())");
      assertTrue(jnlp, jnlp.matches("(?s).*<jar href=\"lansaRex.jar\"/>.*\"jnlp.sessionId\".*\"jnlp.height\" value=\"\\d+\".*\"renleDor.IccProfileJnlp\".*"));
      // The jar the JNLP names is served from the same place.
      assertEquals(200L, c.script("return fetch('lansaRex.jar').then(r => r.status)"));
      // The session id comes from the applet's parameter as a path parameter, so the profile
      // reaches this browser's session.
      ClientHttpRequest post = new ClientHttpRequest(WebApp.base() + "/uploadicc;jsessionid="
          + c.script("return document.querySelector('param[name=sessionIdValue]').value"));
      // Java's built-in linear RGB profile, which the profile list then shows as "linear sRGB".
      post.setParameter("profile", "display.icc", new ByteArrayInputStream(ICC_Profile.getInstance(ColorSpace.CS_LINEAR_RGB).getData()));
      assertEquals("ok", new String(post.post().readAllBytes()).trim());
      c.waitFor("return xmlhttp.$('monitorprofile').textContent == 'display.icc' && xmlhttp.$('profiles').textContent.includes('linear sRGB')");

      // Whichever neighbour button is enabled leads to page 2.
      c.click("#previous:enabled, #next:enabled");
      c.waitFor("return xmlhttp.$('pagenum').textContent == '2'");
      // on a double page of odd width (the page in low resolution) the right page's x is sent as a whole number
      c.script("var i = xmlhttp.$('image'); viewer.page.dbl = true; i.src = i.src.replace('/highres', '/lowres');"
          + "window.sent = []; xmlhttp.send = function (servlet, p) { sent.push(p); }");
      // The low-resolution image is 105 wide, half of 210.
      c.waitFor("return xmlhttp.$('image').naturalWidth == 105");
      // A click 2 pixels left of the right edge lands on the right page.
      c.script("var i = xmlhttp.$('image'), r = i.getBoundingClientRect(); i.dispatchEvent(new MouseEvent('click', {clientX: r.right - 2, clientY: r.top + 10}))");
      Object posx = c.script("return sent.filter(function (p) { return 'posx' in p; })[0].posx");
      // "-" followed by digits only: an integer with no fraction.
      assertTrue("" + posx, ("" + posx).matches("-\\d+"));
    }
  }
}

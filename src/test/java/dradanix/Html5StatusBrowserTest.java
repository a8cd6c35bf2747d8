package dradanix;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import harness.WebApp;

/**
 * The HTML5 pages' client script (xmlhttp.js) in headless Chromium, driven by chromedriver over the WebDriver
 * protocol: log in (the login form carries the html5 flag), open an order, set a page's status in its status
 * menu, send it, and see the new status in the list.
 */
public class Html5StatusBrowserTest {

  private static final String EL = "element-6066-11e4-a52e-4f735466cecf";
  private final HttpClient http = HttpClient.newHttpClient();
  private Process driver;
  private String session;

  @Before
  public void startBrowser() throws Exception {
    int port;
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    driver = new ProcessBuilder("chromedriver", "--port=" + port).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    session = "http://localhost:" + port + "/session";
    for (int i = 0; ; i++) {
      try { http.send(HttpRequest.newBuilder(URI.create(session.replace("session", "status"))).build(), HttpResponse.BodyHandlers.discarding()); break; }
      catch (java.io.IOException e) { if (i > 100) throw e; Thread.sleep(100); }
    }
    session += "/" + ((JSONObject) call("", "{\"capabilities\":{\"alwaysMatch\":{\"goog:chromeOptions\":{\"binary\":\"/usr/bin/chromium\",\"args\":["
        + "\"--headless\",\"--no-sandbox\",\"--disable-gpu\",\"--disable-background-networking\",\"--disable-component-update\","
        + "\"--disable-sync\",\"--no-first-run\",\"--disable-dev-shm-usage\"]}}}}").get("value")).get("sessionId");
  }

  @After
  public void stopBrowser() throws Exception {
    if (session != null && session.contains("/session/"))
      http.send(HttpRequest.newBuilder(URI.create(session)).DELETE().build(), HttpResponse.BodyHandlers.discarding());
    driver.destroy();
  }

  @Test
  public void statusSetByMenuAndSentShowsInList() throws Exception {
    call("/url", "{\"url\":\"" + WebApp.base() + "/\"}");
    load("input[name=langEnglish]"); // the language and list type a user chose stay in the user's settings
    call("/element/" + find("input[name=username]") + "/value", "{\"text\":\"demo\"}");
    call("/element/" + find("input[name=password]") + "/value", "{\"text\":\"demo\"}");
    load("input[name=login]");
    click("div[onclick*=\"selectorder:ORD-1001\"]");
    waitFor("return location.pathname.endsWith('/dradanix_pages_HTML5.jsp') && !!document.querySelector('#p03')");
    if (script("return document.querySelector('#p03 .prodlist-colorbox')") == null)
      click("div[onclick*=\"'listtypetext'\"] span");
    waitFor("return !!document.querySelector('#p03 .prodlist-colorbox')");
    // the first other status its menu offers (the stand-in keeps changes within the JVM)
    String before = (String) script("return document.querySelector('#p03 .prodlist-colorbox').title");
    String value = (String) script("return document.querySelector('select[name=item2] option:not([selected])').value");
    String after = "Current status: " + script("return document.querySelector('select[name=item2] option[value=\"" + value + "\"]').text");
    click("select[name=item2] option[value=\"" + value + "\"]");
    waitFor("return getComputedStyle(document.getElementById('sendstate')).backgroundColor == 'rgb(255, 182, 193)'");
    assertEquals(before, script("return document.querySelector('#p03 .prodlist-colorbox').title"));
    click("#sendstate span");
    waitFor("return document.querySelector('#p03 .prodlist-colorbox').title == '" + after + "'");
  }

  /** waits until the element is there, clicks it */
  private void click(String css) throws Exception {
    waitFor("return !!document.querySelector('" + css.replace("'", "\\'") + "')");
    call("/element/" + find(css) + "/click", "{}");
  }

  /** clicks what sends the page away, and waits until the next page has loaded */
  private void load(String css) throws Exception {
    script("window.leaving = true");
    click(css);
    waitFor("return !window.leaving && document.readyState == 'complete'");
  }

  private String find(String css) throws Exception {
    return (String) ((JSONObject) call("/element", "{\"using\":\"css selector\",\"value\":\"" + JSONObject.escape(css) + "\"}")
        .get("value")).get(EL);
  }

  private Object script(String js) throws Exception {
    return call("/execute/sync", "{\"script\":\"" + JSONObject.escape(js) + "\",\"args\":[]}").get("value");
  }

  private void waitFor(String js) throws Exception {
    for (int i = 0; !Boolean.TRUE.equals(script(js)); i++) {
      if (i >= 300) fail(js + " on " + script("return location.href"));
      Thread.sleep(100);
    }
  }

  private JSONObject call(String path, String body) throws Exception {
    JSONObject r = (JSONObject) JSONValue.parse(http.send(HttpRequest.newBuilder(URI.create(session + path))
        .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
        HttpResponse.BodyHandlers.ofString()).body());
    Object v = r.get("value");
    if (v instanceof JSONObject && ((JSONObject) v).containsKey("error")) fail(path + ": " + v);
    return r;
  }
}

package harness;

import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Headless Chromium driven by chromedriver over the WebDriver protocol, for the tests of the pages' script:
 * a new browser with its own cookies; close it when done.
 */
public class Chromium implements AutoCloseable {

  /**
   * The key under which WebDriver marks an element reference, both in find's answers and in an
   * action's origin.
   */
  private static final String EL = "element-6066-11e4-a52e-4f735466cecf";
  private final HttpClient http = HttpClient.newHttpClient();
  private final Process driver;
  private String session;

  public Chromium() throws Exception {
    int port;
    // Binding port 0 gives a free port. The socket is closed again so that chromedriver can take
    // the port.
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    // The driver's output is thrown away, so an unread pipe can never fill up and stall it.
    driver = new ProcessBuilder("chromedriver", "--port=" + port).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    session = "http://localhost:" + port + "/session";
    // Polls /status every 100 ms until the driver accepts connections. After about 10 seconds the
    // last IOException is rethrown.
    for (int i = 0; ; i++) {
      try { http.send(HttpRequest.newBuilder(URI.create(session.replace("session", "status"))).build(), HttpResponse.BodyHandlers.discarding()); break; }
      catch (java.io.IOException e) { if (i > 100) throw e; Thread.sleep(100); }
    }
    // Creates the browser. Later calls go to /session/<id>, and the fixed window size keeps the
    // layout the same from run to run.
    session += "/" + ((JSONObject) call("", "{\"capabilities\":{\"alwaysMatch\":{\"goog:chromeOptions\":{\"binary\":\"/usr/bin/chromium\",\"args\":["
        + "\"--headless\",\"--no-sandbox\",\"--disable-gpu\",\"--disable-background-networking\",\"--disable-component-update\","
        + "\"--disable-sync\",\"--no-first-run\",\"--disable-dev-shm-usage\",\"--window-size=1600,1200\"]}}}}").get("value")).get("sessionId");
  }

  @Override
  public void close() throws Exception {
    // Deletes the session only when an id was added to the URL, then stops the driver.
    if (session.contains("/session/"))
      http.send(HttpRequest.newBuilder(URI.create(session)).DELETE().build(), HttpResponse.BodyHandlers.discarding());
    driver.destroy();
  }

  /** loads a page of the web app (path after the context) */
  public void go(String path) throws Exception {
    call("/url", "{\"url\":\"" + WebApp.base() + path + "\"}");
  }

  /** logs in from the login page with the html5 flag the login page's script sets, and waits for the home page */
  public void login(String user, String password) throws Exception {
    login(user, password, true);
  }

  /** logs in; without the html5 flag (removed from the login form) the pages are the old scripted ones */
  public void login(String user, String password, boolean html5) throws Exception {
    go("/");
    load("input[name=langEnglish]"); // the language and list type a user chose stay in the user's settings
    // Without the field, the login form posts no html5 flag.
    if (!html5) script("document.querySelector('input[name=html5]').remove()");
    type("input[name=username]", user);
    type("input[name=password]", password);
    load("input[name=login]");
  }

  /** types text into a field */
  public void type(String css, String text) throws Exception {
    // Escaping keeps quotes and backslashes in the text from breaking the JSON.
    call("/element/" + find(css) + "/value", "{\"text\":\"" + JSONObject.escape(text) + "\"}");
  }

  /** waits until the element is there, clicks it */
  public void click(String css) throws Exception {
    // The selector sits inside a single-quoted script string, so its single quotes are escaped.
    waitFor("return !!document.querySelector('" + css.replace("'", "\\'") + "')");
    call("/element/" + find(css) + "/click", "{}");
  }

  /** right-clicks the element with the mouse */
  public void rightClick(String css) throws Exception {
    waitFor("return !!document.querySelector('" + css.replace("'", "\\'") + "')");
    // Button 2 is the right button in WebDriver pointer actions.
    call("/actions", "{\"actions\":[{\"type\":\"pointer\",\"id\":\"mouse\",\"actions\":[{\"type\":\"pointerMove\",\"origin\":{\""
        + EL + "\":\"" + find(css) + "\"},\"x\":0,\"y\":0},{\"type\":\"pointerDown\",\"button\":2},{\"type\":\"pointerUp\",\"button\":2}]}]}");
  }

  /** clicks what sends the page away, and waits until the next page has loaded */
  public void load(String css) throws Exception {
    // The mark lives only in the current document. It is gone once the next page replaces it, so
    // the wait cannot end on the old page.
    script("window.leaving = true");
    click(css);
    waitFor("return !window.leaving && document.readyState == 'complete'");
  }

  /** waits up to 30 seconds for a window that the page opens, and switches to it */
  public void otherWindow() throws Exception {
    Object current = call("/window", null).get("value");
    // 300 tries 100 ms apart make 30 seconds.
    for (int i = 0; i < 300; i++, Thread.sleep(100))
      for (Object h : (java.util.List<?>) call("/window/handles", null).get("value"))
        if (!h.equals(current)) {
          call("/window", "{\"handle\":\"" + h + "\"}");
          return;
        }
    fail("no window opened");
  }

  public String find(String css) throws Exception {
    // call() fails the test when nothing matches, so a returned id always names an element.
    return (String) ((JSONObject) call("/element", "{\"using\":\"css selector\",\"value\":\"" + JSONObject.escape(css) + "\"}")
        .get("value")).get(EL);
  }

  /** runs the script in the page and gives its answer */
  public Object script(String js) throws Exception {
    // Only a value the script returns comes back; without "return" the answer is null.
    return call("/execute/sync", "{\"script\":\"" + JSONObject.escape(js) + "\",\"args\":[]}").get("value");
  }

  /** waits up to 30 seconds until the script answers true */
  public void waitFor(String js) throws Exception {
    // 300 tries 100 ms apart make 30 seconds. The failure shows the script and the page's URL.
    for (int i = 0; !Boolean.TRUE.equals(script(js)); i++) {
      if (i >= 300) fail(js + " on " + script("return location.href"));
      Thread.sleep(100);
    }
  }

  /** a WebDriver command: POST with the body, GET without */
  private JSONObject call(String path, String body) throws Exception {
    HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(session + path)).header("Content-Type", "application/json");
    // A WebDriver error comes back as a value holding "error", which fails the test with the path.
    JSONObject r = (JSONObject) JSONValue.parse(http.send((body == null ? req.GET() : req.POST(HttpRequest.BodyPublishers.ofString(body))).build(),
        HttpResponse.BodyHandlers.ofString()).body());
    Object v = r.get("value");
    if (v instanceof JSONObject && ((JSONObject) v).containsKey("error")) fail(path + ": " + v);
    return r;
  }
}

package harness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import backend.BackendStandIn;

/**
 * The program as it starts: the backend stand-in on a free loopback port, /customer/dradanix-server.cfg
 * pointing at it (and at an SMTP server on localhost; a mail test starts one and gives its port as the
 * system property "mail.smtp.port"), and the web app served by Jetty from src/main/webapp and target/tools (the
 * monitor-profile tools' jar), as jetty:run serves it, under /dradanix. Started once
 * per test JVM. A Browser keeps its own cookies, so each one is a session of its own.
 */
public class WebApp {

  private static String base;
  /** the backend stand-in the app talks to */
  public static BackendStandIn backend;

  /**
   * Synchronized, and base is set only at the end of a successful start, so the server starts once
   * per JVM.
   */
  public static synchronized String base() throws Exception {
    if (base != null) return base;
    backend = new BackendStandIn(new File("stubs/backend-data"));
    // Port 0 lets the backend pick a free port, which it returns.
    int backendPort = backend.start(0);
    int port;
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    base = "http://localhost:" + port + "/dradanix";
    // The app reads its configuration from /customer, so the directory must exist and be writable.
    new File("/customer").mkdirs();
    // list settings are kept per user across runs: every run starts from the defaults
    try (java.util.stream.Stream<java.nio.file.Path> prefs = Files.walk(new File("/customer/dradanix-userprefs").toPath())) {
      // Reverse order deletes the files before their directories. Files.walk throws
      // NoSuchFileException when the directory is not there yet.
      prefs.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    } catch (java.nio.file.NoSuchFileException e) {
      // none yet
    }
    // The app's own URL is this server's base, and PORT is where the backend listens.
    Files.write(new File("/customer/dradanix-server.cfg").toPath(), ("GLOBALVALUES = {\n   URI_ENCODING = \"UTF-8\";\n}\nAN_SERVER = {\n   URL = \"" + base
        + "\";\n   PROXY_URL = \"\";\n   NAME = \"localhost\";\n   PORT = " + backendPort + ";\n   DOWNLOAD_PERURL = true;\n}\n"
        + "SMTP_SERVER = {\n   NAME = \"localhost\";\n}\n").getBytes(StandardCharsets.ISO_8859_1));

    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    // Listens on the loopback interface only.
    connector.setHost("localhost");
    connector.setPort(port);
    server.addConnector(connector);
    WebAppContext ctx = new WebAppContext();
    ctx.setContextPath("/dradanix");
    // Files are looked up in src/main/webapp first, then in target/tools.
    ctx.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", "target/tools"}));
    // Classes come from the test's class path first, so the app and the tests share the same
    // classes.
    ctx.setParentLoaderPriority(true);
    ctx.setExtraClasspath("target/classes");
    // Only container jars matching apache-jsp are scanned, for the JSP support.
    ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
    ctx.setConfigurations(new Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(),
        new WebXmlConfiguration(), new MetaInfConfiguration(), new JettyWebXmlConfiguration() });
    server.setHandler(ctx);
    server.start();
    return base;
  }

  /** A cookie-keeping client that follows redirects, as a browser does. */
  public static class Browser {
    /** the session cookie is among them */
    public final CookieManager cookies = new CookieManager();
    /**
     * NORMAL follows redirects, except from https to http.
     */
    private final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies)
        .followRedirects(HttpClient.Redirect.NORMAL).build();
    /**
     * The URL of the last answer, after any redirects.
     */
    public String url;
    /** the body of the last answer */
    public String page;

    public String get(String path) throws Exception {
      return send(HttpRequest.newBuilder(URI.create(base() + path)).GET());
    }

    /** posts form fields given as name, value, name, value, ... */
    public String post(String path, String... fields) throws Exception {
      StringBuilder body = new StringBuilder();
      // Fields come in name, value pairs; an odd count runs past the array's end. URLEncoder
      // writes a space as "+".
      for (int i = 0; i < fields.length; i += 2) {
        if (body.length() > 0) body.append('&');
        body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
      }
      return send(HttpRequest.newBuilder(URI.create(base() + path))
          .header("Content-Type", "application/x-www-form-urlencoded")
          .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
    }

    /** posts a multipart form: the fields given as name, value, ..., then one PDF file (field, file name, content) */
    public String postFile(String path, String field, String name, byte[] content, String... fields) throws Exception {
      // A boundary built from the current time, so it differs from call to call.
      String b = "----harness" + System.nanoTime();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      for (int i = 0; i < fields.length; i += 2)
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
      body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + name
          + "\"\r\nContent-Type: application/pdf\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      body.write(content);
      body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
      return send(HttpRequest.newBuilder(URI.create(base() + path)).header("Content-Type", "multipart/form-data; boundary=" + b)
          .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())));
    }

    private String send(HttpRequest.Builder req) throws Exception {
      HttpResponse<String> r = http.send(req.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
      // The final URI, after any redirects were followed.
      url = r.uri().toString();
      return page = r.body();
    }

    /** logs in from the login page; flags are further fields of its form (name, value, ...), such as "html5", "on" */
    public String login(String user, String password, String... flags) throws Exception {
      get("/");
      // copyOf pads the six login fields with nulls, and the flags fill those slots.
      String[] fields = java.util.Arrays.copyOf(new String[] {"username", user, "password", password, "login", "login"}, 6 + flags.length);
      System.arraycopy(flags, 0, fields, 6, flags.length);
      return post("/login", fields);
    }
  }

  /**
   * A new session of the user (password = user name), logged in with the given flags, that has opened a
   * topic by its select action ("selectorder:ORD-1001", "selecttreefolder:preprint/Magazine", ...) as the
   * home page's plain form posts it.
   */
  public static Browser open(String user, String select, String... flags) throws Exception {
    Browser b = new Browser();
    b.login(user, user, flags);
    // The plain form posts the select action with the server name "localhost" as the field name.
    // The value "x" is not checked.
    b.post("/dradanix_home", select + ":localhost", "x");
    return b;
  }
}

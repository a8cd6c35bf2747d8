package basiccolor;

import static org.junit.Assert.*;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;

import harness.WebApp;
import lansaRex.BasICColorJnlp;
import renleDor.ClientHttpRequest;
import renleDor.IccProfileJnlp;
import renleDor.Messages;
import solbevio.SoftproofJobTest;

/**
 * Monitor reports, station correction and the monitor profile, as the tools on the
 * user's computer post them. Those run under Java Web Start, which hands them the browser's cookies:
 * the tests give them the session cookie of their browser the same way.
 */
public class MonitorJobTest {

  /** an RGB monitor profile, described as "linear sRGB" */
  static final byte[] PROFILE = ICC_Profile.getInstance(ColorSpace.CS_LINEAR_RGB).getData();

  /**
   * The cookie value can carry a ".<suffix>" after the id; for example, "ABC.node1" gives "ABC",
   * which is the id used in URLs.
   */
  static String session(WebApp.Browser b) {
    for (HttpCookie c : b.cookies.getCookieStore().getCookies())
      if (c.getName().equals("JSESSIONID")) return c.getValue().replaceFirst("\\.[^.]*$", ""); // as session.getId() gives it
    throw new AssertionError("no session cookie");
  }

  static String post(ClientHttpRequest req) throws Exception {
    try (InputStream is = req.post()) {
      // The whole answer, trimmed, so a trailing line break does not break the comparisons.
      return new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
    }
  }

  @After
  public void forgetCookies() {
    // The cookie handler applies to the whole JVM; clearing it keeps one test's session out of the
    // next test.
    CookieHandler.setDefault(null);
  }

  @Test
  public void calibrationReportIsMailedAsHtml() throws Exception {
    WebApp.Browser b = SoftproofJobTest.openViewer();
    // The tool's own connections then carry the browser's session, as under Java Web Start.
    CookieHandler.setDefault(b.cookies);
    File report = new File(Files.createTempDirectory("report").toFile(), "calibration.xml");
    Files.write(report.toPath(), "<calibration><white>D65</white></calibration>".getBytes(StandardCharsets.UTF_8));
    // the calibration tool's upload, for the first monitor
    System.setProperty("jnlp.codebase", WebApp.base());
    BasICColorJnlp jnlp = new BasICColorJnlp();
    // The monitor list is set to a single entry "1", which shows up as "display 1" in the mail.
    Field monitors = BasICColorJnlp.class.getDeclaredField("cmbMonitors");
    monitors.setAccessible(true);
    monitors.set(jnlp, new JComboBox<>(new String[] {"1"}));
    Method send = BasICColorJnlp.class.getDeclaredMethod("sendReportsToServer", List.class, String.class);
    send.setAccessible(true);
    send.invoke(jnlp, List.of(report), "0");
    // The backend records each report mail; the last one belongs to this upload.
    String mail = WebApp.backend.reportMails.get(WebApp.backend.reportMails.size() - 1);
    assertTrue(mail, mail.matches("calibration report of demo \\(Demo Print Shop\\), host .*, display 1: "
        + "c_Demo Print Shop_.*_1_[-0-9_:]*_0_s\\.html \\(\\d+ bytes\\)"));
  }

  /** the monitor tool as its JNLP page starts it, with the jar the page names and nothing else: it reads an XML file that starts with a byte order mark */
  @Test
  public void monitorToolRunsFromTheJarItsPageNames() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    assertTrue(b.get("/lansaRex.jsp").contains("<jar href=\"lansaRex.jar\"/>"));
    File xml = File.createTempFile("settings", ".xml");
    // The file starts with a UTF-8 byte order mark before the root element.
    Files.write(xml.toPath(), "\uFEFF<settings/>".getBytes(StandardCharsets.UTF_8));
    // With the platform class loader as parent, the test's classpath supplies nothing, so the tool
    // must load from the jar alone.
    try (URLClassLoader jar = new URLClassLoader(new URL[] {new URL(WebApp.base() + "/lansaRex.jar")}, ClassLoader.getPlatformClassLoader())) {
      Class<?> tool = jar.loadClass("lansaRex.BasICColorJnlp");
      Method read = tool.getDeclaredMethod("readDocument", String.class);
      read.setAccessible(true);
      assertEquals("settings", ((Document) read.invoke(tool.getConstructor().newInstance(), xml.getPath())).getDocumentElement().getNodeName());
    }
  }

  @Test
  public void stationCorrectionComesWithTheAppletsProfileOrAlone() throws Exception {
    WebApp.Browser b = SoftproofJobTest.openViewer();
    String none = "/stationcorrectionservlet?wt=0&wg=0&rh=0&rs=0&gh=0&gs=0&bh=0&bs=0";
    // Without a monitor profile the correction is refused.
    assertTrue(b.get(none).startsWith("error: the station correction functionality is only available with a loaded monitor profile"));
    // the applet sends the profile together with the user's saved correction values
    ClientHttpRequest req = new ClientHttpRequest(WebApp.base() + "/uploadicc;jsessionid=" + session(b));
    req.setParameter("profile", "display1.icc", new ByteArrayInputStream(PROFILE));
    req.setParameter("lastProfile", "C:/profiles/display1.icc");
    for (String v : new String[] {"wt", "wg", "rh", "rs", "gh", "gs", "bh", "bs"})
      req.setParameter(v, v.equals("rs") ? "2" : "0");
    assertEquals("ok", post(req));
    String json = SoftproofJobTest.get(b, "getanotherimage", "&expected=s01&image=next");
    assertTrue(json, json.contains("'correctionProfileUsed' : true"));
    // the station correction servlet alone sets it back to none
    assertEquals("ok", b.get(none));
    assertTrue(SoftproofJobTest.get(b, "getanotherimage", "&expected=s01&image=next").contains("'correctionProfileUsed' : false"));
  }

  @Test
  public void patchesAreTurnedIntoMonitorColours() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    CookieHandler.setDefault(b.cookies);
    File dir = Files.createTempDirectory("patches").toFile();
    File monitor = new File(dir, "monitor.icc"), print = new File(dir, "print.icc"), patches = new File(dir, "patches.txt");
    Files.write(monitor.toPath(), PROFILE);
    Files.write(print.toPath(), PROFILE);
    // Two patches, each with an id, a place, a field "x" and four values.
    Files.write(patches.toPath(), "NUMBER_OF_SETS 2\nBEGIN_DATA\nA1 1 x 0 0 0 0\nA2 2 x 100 0 0 0\nEND_DATA\n".getBytes(StandardCharsets.UTF_8));
    ClientHttpRequest req = new ClientHttpRequest(WebApp.base() + "/basiccolorservlet");
    req.setParameter("ProfileMonitor", monitor);
    req.setParameter("ProfileCMYK", print);
    req.setParameter("PatchesFile", patches);
    // every patch, by its id and place, with the monitor colour the server gave it
    String rgb = post(req);
    // Each patch comes back as id, place and "x", followed by three numbers.
    assertTrue(rgb, rgb.matches("ok\nA1\t1\tx(\t\\d+){3}\nA2\t2\tx(\t\\d+){3}"));
  }

  @Test
  public void profileToolPostsTheMonitorProfile() throws Exception {
    WebApp.Browser b = SoftproofJobTest.openViewer();
    File f = File.createTempFile("display", ".icc");
    Files.write(f.toPath(), PROFILE);
    System.setProperty("jnlp.codebase", WebApp.base());
    System.setProperty("jnlp.sessionId", session(b));
    Method send = IccProfileJnlp.class.getDeclaredMethod("sendFile", File.class);
    send.setAccessible(true);
    assertEquals(true, send.invoke(new IccProfileJnlp(), f));

    // the viewer's poll learns of the new profile (what the viewer then does: solbevio.ViewerBrowserTest)
    String poll = b.get("/poll?icctimestamp=");
    // The poll answer starts with the new timestamp and the profile's file name.
    assertTrue(poll, poll.matches("\\['\\d+','" + f.getName() + "','',.*"));

    // the applet's texts in the user's language, found by the session id alone (no cookie)
    CookieHandler.setDefault(null);
    // base() ends without a slash, and Messages appends the servlet name directly, so the slash is
    // added here.
    assertEquals("Send the profile to the server.", new Messages(WebApp.base() + "/", session(b)).getMessage("ProfileSelected"));
  }
}

/*
 * Drives the admin screens through harness browser sessions logged in as demo and checks both the
 * HTML answers and the server configuration file on disk. The tests cover the lockout reset in the
 * user list, the server editor, the user form and the SMTP editor. Before each test the
 * configuration bytes and the names in its folder are kept. After each test the bytes are written
 * back, and any new file whose name starts with the configuration name plus ".sav" is deleted.
 * Tests may therefore rewrite the file freely.
 */
package admin;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import harness.WebApp;

/**
 * The list of logged-in users with the reset of a lockout, and the editor of the server
 * configuration. The configuration file the harness wrote is put back after each test, without the
 * backups the editor made of it.
 */
public class AdminJobTest {

  /**
   * The tests read and rewrite this fixed path directly, so it must be the file the running web
   * app uses.
   */
  private static final File CFG = new File("/customer/dradanix-server.cfg");

  /**
   * These are the configuration bytes as they were before the test, written back unchanged after
   * it.
   */
  private byte[] cfg;
  /**
   * These are the folder's names before the test; only backups absent from this list are deleted
   * afterwards, so older ones survive.
   */
  private List<String> files;

  @Before
  public void keepConfiguration() throws Exception {
    // The harness is set up before the read, so the snapshot holds the file as the harness left
    // it.
    WebApp.base();
    cfg = Files.readAllBytes(CFG.toPath());
    files = Arrays.asList(CFG.getParentFile().list());
  }

  @After
  public void restoreConfiguration() throws Exception {
    Files.write(CFG.toPath(), cfg);
    // A backup named "dradanix-server.cfg.sav1" made during the test matches the prefix and is
    // removed; the configuration itself does not match because of the ".sav" suffix.
    for (String f : CFG.getParentFile().list())
      if (!files.contains(f) && f.startsWith(CFG.getName() + ".sav")) new File(CFG.getParentFile(), f).delete();
  }

  /**
   * ISO-8859-1 maps each byte to one char, so a string edited here and written back with the same
   * charset keeps every other byte as it was.
   */
  private static String conf() throws Exception {
    return new String(Files.readAllBytes(CFG.toPath()), StandardCharsets.ISO_8859_1);
  }

  private static String[] server(String name) {
    return new String[] {"okay", "Save", "server", name, "active", "1", "url", "http://" + name + "/dradanix",
        "proxy", "", "desc", "Spare server", "email", "", "port", "default"};
  }

  @Test
  public void lockedOutUserIsListedAndLogsInAgainAfterTheReset() throws Exception {
    WebApp.Browser admin = new WebApp.Browser();
    admin.login("demo", "demo");
    try {
      // Three wrong passwords, each from a fresh session, are enough to lock viewer, so even the
      // right password then stays off the home page.
      for (int i = 0; i < 3; i++) new WebApp.Browser().login("viewer", "wrong");
      WebApp.Browser b = new WebApp.Browser();
      b.login("viewer", "viewer");
      assertFalse(b.url, b.url.endsWith("/dradanix_home.jsp"));

      // Menu actions answer with "redirect-to:" text instead of a page.
      assertEquals("redirect-to:admin_userlist.jsp", admin.get("/menu?action=menu-selected-openloggedinuser"));
      String list = admin.get("/admin_userlist.jsp");
      // A locked user has a resetattempts field; after the reset the row stays but the field is
      // gone.
      assertTrue(list, list.contains("<TR id=\"demo\"") && list.contains("name=\"resetattempts_viewer\""));
      assertEquals("redirect-to:admin_userlist.jsp", admin.get("/menu?action=resetattempts_viewer"));
      list = admin.get("/admin_userlist.jsp");
      assertTrue(list, list.contains("<TR id=\"viewer\"") && !list.contains("resetattempts_viewer"));
    } finally {
      // The reset is repeated in finally so that a failed assertion cannot leave viewer locked for
      // later tests.
      admin.get("/menu?action=resetattempts_viewer");
    }
    WebApp.Browser b = new WebApp.Browser();
    b.login("viewer", "viewer");
    assertTrue(b.url, b.url.endsWith("/dradanix_home.jsp"));
  }

  @Test
  public void serverAddedRenamedAndDeletedInTheEditorIsWrittenToTheConfiguration() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    assertTrue(b.get("/admin.jsp").contains("<td>localhost</td>"));
    b.post("/admin", "addserver", "Add");
    assertTrue(b.url, b.url.endsWith("/admin_addserver.jsp"));
    String[] badPort = server("spare.invalid");
    // The port is the last array element; "80a" must be refused with the format message and
    // nothing saved.
    badPort[badPort.length - 1] = "80a";
    assertTrue(b.post("/admin", badPort).contains("The format is not valid."));
    String page = b.post("/admin", server("spare.invalid"));
    assertTrue(page, b.url.endsWith("/admin.jsp") && page.contains("<td>spare.invalid</td>"));
    // Saving writes the quoted name and description into the file, and it also writes back the
    // global values.
    assertTrue(conf(), conf().contains("\"spare.invalid\"") && conf().contains("\"Spare server\""));
    // the global values are written back with the servers
    assertTrue(conf(), conf().contains("URI_ENCODING = \"UTF-8\";"));

    b.post("/admin", "editserver", "spare.invalid");
    b.post("/admin", "renameserver", "Rename", "server", "spare2.invalid");
    b.post("/admin", server("spare2.invalid"));
    assertTrue(conf(), conf().contains("\"spare2.invalid\"") && !conf().contains("\"spare.invalid\""));

    // Delete first asks for confirmation on yesno.jsp; meanwhile another session asks to delete a
    // different server. Confirming in b must still remove spare2.invalid and keep localhost.
    b.post("/admin", "deleteserver", "spare2.invalid");
    assertTrue(b.url, b.url.endsWith("/yesno.jsp"));
    // another admin asking to delete another server meanwhile
    WebApp.Browser other = new WebApp.Browser();
    other.login("demo", "demo");
    other.post("/admin", "deleteserver", "none.invalid");
    page = b.post("/admin", "deleteserver_yes", "Yes");
    assertTrue(page, b.url.endsWith("/admin.jsp") && !page.contains("spare2.invalid"));
    assertTrue(conf(), !conf().contains("spare2.invalid") && conf().contains("\"localhost\""));
  }

  @Test
  public void userWithoutNameOrWithDifferingPasswordsIsNotAdded() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    // An empty name is reported first; the second post has a name but new passwords "a" and "b".
    assertTrue(b.post("/admin", "AddUser", "Add", "username", "", "password", "", "newpassword", "a", "newpassword2", "a")
        .contains("Please enter your user name."));
    assertTrue(b.post("/admin", "AddUser", "Add", "username", "x", "password", "", "newpassword", "a", "newpassword2", "b")
        .contains("The two new passwords differ."));
  }

  @Test
  public void smtpServerGetsATestMailAndIsWrittenToTheConfiguration() throws Exception {
    String host = InetAddress.getLoopbackAddress().getHostAddress();
    // A port of 0 with dynamicPort lets GreenMail pick a free one, which is published through
    // mail.smtp.port and cleared in finally.
    GreenMail smtp = new GreenMail(new ServerSetup(0, host, ServerSetup.PROTOCOL_SMTP).dynamicPort());
    smtp.start();
    try {
      System.setProperty("mail.smtp.port", "" + smtp.getSmtp().getPort());
      // a configuration without an SMTP entry gets one
      Files.write(CFG.toPath(), conf().replaceAll("(?s)SMTP_SERVER = \\{.*?\\}\\s*", "").getBytes(StandardCharsets.ISO_8859_1));
      WebApp.Browser b = new WebApp.Browser();
      b.login("demo", "demo");
      // the SMTP button as the page gives it (with no SMTP server set)
      Matcher button = Pattern.compile("name=\"editsmtp\" value=\"([^\"]+)\"").matcher(b.get("/admin.jsp"));
      assertTrue(b.page, button.find());
      b.post("/admin", "editsmtp", button.group(1));
      assertTrue(b.url, b.url.endsWith("/admin_addsmtp.jsp"));
      String page = b.post("/admin", "smtptest", "Test", "smtp", host);
      assertTrue(page, b.url.endsWith("/notify.jsp") && page.contains("The test mail has been sent."));
      // The test waits up to 5000 ms for exactly one message, whose subject names the tested host.
      assertTrue(smtp.waitForIncomingEmail(5000, 1));
      assertEquals("Test of Mailserver '" + host + "'", smtp.getReceivedMessages()[0].getSubject());

      b.post("/admin", "smtpokay", "Save", "smtp", host);
      assertTrue(b.url, b.url.endsWith("/admin.jsp"));
      assertTrue(conf(), conf().matches("(?s).*SMTP_SERVER = \\{\\s*NAME = \"" + host.replace(".", "\\.") + "\";.*"));
    } finally {
      System.clearProperty("mail.smtp.port");
      smtp.stop();
    }
  }
}

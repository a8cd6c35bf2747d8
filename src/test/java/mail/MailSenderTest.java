/*
 * Tests MailSender against a GreenMail SMTP server on the loopback address, with the port handed
 * over through the "mail.smtp.port" system property. The first test expects a successful send to
 * return "" and then checks the delivered message. The second test points the sender at a port
 * where nothing listens and expects the returned error text to name that port.
 */
package mail;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** MailSender against a local SMTP server (GreenMail); the port goes through "mail.smtp.port". */
public class MailSenderTest {

  /**
   * The loopback address as text, used both for binding the test server and as the host given to
   * MailSender.
   */
  private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

  @After
  public void clearPort() {
    // Clears the port after each test so a value left by one test cannot steer the next sender to
    // a dead port.
    System.clearProperty("mail.smtp.port");
  }

  @Test
  public void mailIsDelivered() throws Exception {
    // Port 0 together with dynamicPort lets GreenMail pick a free port, so concurrent runs do not
    // collide.
    GreenMail smtp = new GreenMail(new ServerSetup(0, HOST, ServerSetup.PROTOCOL_SMTP).dynamicPort());
    smtp.start();
    try {
      System.setProperty("mail.smtp.port", "" + smtp.getSmtp().getPort());
      MailSender mail = new MailSender(HOST);
      mail.setRecipients("to1@example.com, to2@example.com");
      mail.setSubject("[4711] Korrektur: 3");
      mail.setText("Seite 3 bitte \u00e4ndern");
      mail.setFrom("from@example.com");
      mail.setReplyTo(null);
      mail.setCC("");
      mail.setBCC("bcc@example.com");
      assertEquals("", mail.send());

      // Three deliveries are expected: GreenMail stores one copy per recipient, which here is two
      // TO addresses plus one BCC, while the empty CC adds none.
      assertTrue(smtp.waitForIncomingEmail(5000, 3));
      MimeMessage got = smtp.getReceivedMessages()[0];
      assertEquals("[4711] Korrektur: 3", got.getSubject());
      assertEquals("from@example.com", got.getFrom()[0].toString());
      assertEquals(2, got.getRecipients(Message.RecipientType.TO).length);
      assertNull(got.getRecipients(Message.RecipientType.CC));
      assertEquals("Seite 3 bitte \u00e4ndern", ((String) got.getContent()).trim());
    } finally {
      smtp.stop();
    }
  }

  @Test
  public void refusedHostGivesErrorText() throws Exception {
    // Binds a free loopback port and closes it at once, leaving a port number that is very likely
    // refusing connections when the sender tries it.
    ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    int closedPort = s.getLocalPort();
    s.close();
    System.setProperty("mail.smtp.port", "" + closedPort);
    MailSender mail = new MailSender(HOST);
    mail.setRecipients("to@example.com");
    mail.setSubject("x");
    mail.setText("y");
    mail.setFrom("from@example.com");
    String err = mail.send();
    assertTrue(err, err.contains("" + closedPort));
  }
}

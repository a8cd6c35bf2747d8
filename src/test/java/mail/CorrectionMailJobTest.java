package mail;

import static org.junit.Assert.*;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import harness.WebApp;

/**
 * Correction mail: a page set for correction, then the mail button of an order with a CC, and the mail
 * form (mail.jsp) addressed to the CC sent through the SMTP server of the server configuration
 * ("localhost", the port given as "mail.smtp.port").
 */
public class CorrectionMailJobTest {

  @Test
  public void correctionMailGoesOutThroughTheSmtpServer() throws Exception {
    // Port 0 with dynamicPort lets GreenMail take a free port, which is then passed on as
    // "mail.smtp.port".
    GreenMail smtp = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP).dynamicPort());
    smtp.start();
    try {
      System.setProperty("mail.smtp.port", "" + smtp.getSmtp().getPort());
      WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1003", "nojavascript", "on");
      // the order's CC offers the mail button, and the form is addressed to it
      assertTrue(b.page.contains("<input type=\"image\" name=\"mail\""));
      // One post selects the first item, gives it status 2 and presses the mail button.
      String form = b.post("/dradanix_home", "sel_item0", "0", "item0", "2", "mail", "Mail");
      assertTrue(b.url, b.url.endsWith("/mail.jsp") && form.contains("brochure_0"));
      assertTrue(form, form.contains("name=\"to\" size=\"60\" value=\"proofs@example.com\""));

      // a first try with a bad address comes back to the form; the Cc cleared there must not go out
      b.post("/mail.jsp", "to", "<", "CC", "boss@example.com", "BCC", "", "subject", "ORD-1003 correction", "sendmail", "Send");
      assertTrue(b.url, b.url.endsWith("/mail.jsp"));
      b.post("/mail.jsp", "to", "proofs@example.com", "CC", "", "BCC", "", "subject", "ORD-1003 correction",
          "fone", "555-12", "message", "Please enlarge the logo", "sendmail", "Send");
      assertTrue(b.url, b.url.endsWith("/dradanix_pages.jsp"));
      // Waits up to 5 seconds for the one message.
      assertTrue(smtp.waitForIncomingEmail(5000, 1));
      MimeMessage m = smtp.getReceivedMessages()[0];
      assertEquals("demo@localhost", m.getFrom()[0].toString());
      assertEquals("proofs@example.com", m.getAllRecipients()[0].toString());
      String body = (String) m.getContent();
      assertTrue(body, body.contains("ORD-1003") && body.contains("brochure_0") && body.contains("Please enlarge the logo"));
      // Only the second post's empty Cc counts. The address given in the failed first try is not
      // kept.
      assertNull(m.getHeader("Cc"));
    } finally {
      // Cleared even on failure, so later tests do not send to this port.
      System.clearProperty("mail.smtp.port");
      smtp.stop();
    }
  }
}

/*
 * Collects one mail's fields through setters on an instance bound to one SMTP host; send() then
 * builds a javax.mail session and message from them and hands it to Transport. The credentials are
 * static, so every instance and thread shares them, and a later setAuthenticatorData changes them
 * for all later sends. send() reports failure as a returned string, not an exception, and leaves
 * the fields as they were, so the same sender can be sent again.
 */
package mail;

import base.ANlogger;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain text mail through an SMTP host with javax.mail. Recipients, CC, BCC and
 * reply-to take comma-separated address lists; null or empty ones are left out. The SMTP port is
 * javax.mail's own "mail.smtp.port" (taken from the system properties, else 25). Authentication
 * data, once set, is used for every later mail.
 */
public class MailSender {

    /**
     * Authentication is switched on only when authUser holds non-blank text; authPwd is not
     * checked.
     */
    private static String authUser = null;
    private static String authPwd = null;

    private String smtpHost = null;
    private String recipients = null;
    private String subject = "";
    private String text = "";
    private String from = null;
    private String replyTo = null;
    private String cc = null;
    private String bcc = null;

    public MailSender(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public static void setAuthenticatorData(String user, String pwd) {
        authUser = user;
        authPwd = pwd;
    }

    public void setRecipients(String recipients) { this.recipients = recipients; }

    public void setSubject(String subject) { this.subject = subject; }

    public void setText(String text) { this.text = text; }

    public void setFrom(String from) { this.from = from; }

    public void setReplyTo(String replyTo) { this.replyTo = replyTo; }

    public void setCC(String cc) { this.cc = cc; }

    public void setBCC(String bcc) { this.bcc = bcc; }

    /**
     * Whitespace-only text counts as unset, the same as null.
     */
    private static boolean isSet(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Sends the mail.
     * @return "" on success, else the error text
     */
    public String send() {
        // The system properties are only defaults of this table, so putting the host below does
        // not change them for the JVM.
        Properties props = new Properties(System.getProperties());
        props.put("mail.smtp.host", smtpHost);
        Authenticator auth = null;
        if (isSet(authUser)) {
            props.put("mail.smtp.auth", "true");
            // Built on each send and captured by the anonymous Authenticator, which javax.mail
            // asks for credentials when the server wants a login.
            final PasswordAuthentication pa = new PasswordAuthentication(authUser, authPwd);
            auth = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return pa;
                }
            };
        }
        try {
            MimeMessage msg = new MimeMessage(Session.getInstance(props, auth));
            msg.setFrom(new InternetAddress(from));
            // A list may hold several addresses, e.g. "a@x, b@y" gives two TO entries; a parse
            // error is a MessagingException and ends in the catch below.
            if (isSet(recipients))
                msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
            if (isSet(cc))
                msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
            if (isSet(bcc))
                msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
            if (isSet(replyTo))
                msg.setReplyTo(InternetAddress.parse(replyTo));
            // UTF-8 lets subject and body carry non-ASCII text.
            msg.setSubject(subject, "UTF-8");
            msg.setText(text, "UTF-8");
            msg.setSentDate(new Date());
            Transport.send(msg);
            return "";
        } catch (MessagingException e) {
            // The log line names recipients and host; the caller gets the bare message, or the
            // exception's own text when it has none, so any non-empty result means failure.
            ANlogger.error("MailSender: sending to " + recipients + " via " + smtpHost + " failed: " + e);
            return (e.getMessage() != null) ? e.getMessage() : e.toString();
        }
    }
}

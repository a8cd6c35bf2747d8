/*
 * Holds the fields of one mail form as plain strings, each read and written only through its
 * getter and setter pair. Every field starts as "" rather than null, so a page can print any of
 * them before it is filled.
 */
package mail;

import java.io.Serializable;

/**
 * Session bean "Maildata" behind mail.jsp: the prefilled fields of a correction mail (order
 * description, addresses, subject, sender details, the pages concerned and the message text).
 */
public class Maildata implements Serializable {

    private String orderdesc = "";
    private String from = "";
    private String to = "";
    /**
     * With getCC and setCC the bean property is named "CC", not "cc", because both leading letters
     * are capitals; the same holds for BCC.
     */
    private String cc = "";
    private String bcc = "";
    private String subject = "";
    private String username = "";
    private String company = "";
    private String fone = "";
    /**
     * Free text, not parsed here; whatever the form sends is stored as it is.
     */
    private String pages = "";
    private String message = "";

    public void setOrderdesc(String orderdesc) { this.orderdesc = orderdesc; }
    public String getOrderdesc() { return orderdesc; }

    public void setFrom(String from) { this.from = from; }
    public String getFrom() { return from; }

    public void setTo(String to) { this.to = to; }
    public String getTo() { return to; }

    public void setCC(String cc) { this.cc = cc; }
    public String getCC() { return cc; }

    public void setBCC(String bcc) { this.bcc = bcc; }
    public String getBCC() { return bcc; }

    public void setSubject(String subject) { this.subject = subject; }
    public String getSubject() { return subject; }

    public void setUsername(String username) { this.username = username; }
    public String getUsername() { return username; }

    public void setCompany(String company) { this.company = company; }
    public String getCompany() { return company; }

    public void setFone(String fone) { this.fone = fone; }
    public String getFone() { return fone; }

    public void setPages(String pages) { this.pages = pages; }
    public String getPages() { return pages; }

    public void setMessage(String message) { this.message = message; }
    public String getMessage() { return message; }
}

package base;

import dradanix.Userdata;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Message bean kept in the session under "HtmlMessages". Every init replaces the previous message
 * for that session.
 */
public class HtmlMessages implements Serializable {
   /*
    In der Session wird fuer den Gebrauch in JSP-Seiten diese JavaBean abgespeichert.
    Die Klasse bietet zusaetzliche Zugriffsmethoden auf die einzelnen Werte, die in einer
    JSP-Seite zum Aufbau der HTML-Seite genutzt werden.
    */

   private String title = null;
   private String text = null;
   private String icon = null;
   protected String baseURL = "";
   private String returnURL = null;
   private String returnURL2 = null;

   private boolean result = false;

   public HtmlMessages() {
      title = "";
      text = "";
      icon = "";
      returnURL = "";
      returnURL2 = "";
   }

   private void debug(String msg) {
      ANlogger.debug("HtmlMessages: " + msg);
   }

   public void setMsgtitle(String title) {
      this.title = title;
   }

   public void setMsgtext(String msg) {
      this.text = msg;
   }

   public void setMsgicon(String icon) {
      this.icon = icon;
   }

   public void setReturnurl(String url) {
      this.returnURL = url;
   }

   public void setReturnurl2(String url) {
      this.returnURL2 = url;
   }

   private void redirect(String dest, HttpServletResponse response)
           throws IOException {
      // The encoded URL is discarded and dest is sent unencoded.
      response.encodeRedirectURL(dest);
      response.sendRedirect(dest);
   }

   /**
    * traegt vor der Nutzung neue Daten in das Objekt ein.
    *
    */
   public boolean init(HttpServletRequest request,
           HttpServletResponse response) {
      // getSession() creates a session if none exists, so the null branch is not taken in
      // practice.
      HttpSession httpSession = request.getSession();
      if (httpSession == null) {
         return (false);
      }
      // HtmlMsgServlet reads the bean back under this exact attribute name.
      httpSession.setAttribute("HtmlMessages", this);
      Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
      if (ud == null) {
         this.baseURL = "";
      } else {
         this.baseURL = ud.getBaseURL();
      }
      return (true);
   }

   /**
    *
    * display the JSP page jspPage that is placed in the folder baseURL by
    * appending the Message bean to the session object
    *
    * @param jspPage, name of the file to display (Java Server Page)
    */
   public boolean display(HttpServletRequest request, String jspPage, HttpServletResponse response) {
      boolean okay = init(request, response);
      if (!okay) {
         //die Session scheint nicht mehr gueltig zu sein
         return (false);
      }
      debug("display, baseURL= " + this.baseURL);
      debug("display, jspPage= " + jspPage);
      try {
         // An empty baseURL gives a redirect relative to the current request.
         if (this.baseURL.equals("")) {
            redirect(jspPage, response);
         } else {
            redirect(this.baseURL + "/" + jspPage, response);
         }
         return (true);
      } catch (Exception e) {
      }
      return (false);
   }

   public void setResult(boolean result) {
      this.result = result;
   }

   public boolean getResult() {
      return this.result;
   }

   public String getMsgtitle() {
      return this.title;
   }

   public String getMsgtext() {
      return this.text;
   }

   public String getMsgicon() {
      return this.icon;
   }

   public String getReturnurl() {
      debug("getReturnurl: " + this.returnURL);
      return this.returnURL;
   }

   public String getReturnurl2() {
      debug("getReturnurl2: " + this.returnURL2);
      return this.returnURL2;
   }

   @Override
   public String toString() {
      return (title + ":" + text + "->" + returnURL);
   }

}

/*
 * Handles the form posted from a message page. It takes the HtmlMessages bean that init stored in
 * the session and works out from the request parameters whether back, yes or no was pressed. It
 * then redirects to the bean's first or second return URL relative to the user's base URL. Yes and
 * no are also recorded in the bean's result, and index.jsp is the fallback when the bean or return
 * URL is missing.
 */
package base;

import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*
 Display a HTML page on behalf of the request parameters found in URL http:/servername/dradanix/dradanix_msg
 */
@WebServlet(name = "HtmlMsg", urlPatterns = "/dradanix_msg")
public class HtmlMsgServlet extends BaseHttpServlet {

   private static final int ACTION_NO_ACTION = 0;
   private static final int ACTION_BACK = 1;
   private static final int ACTION_YES = 2;
   private static final int ACTION_NO = 3;

   private boolean debug = false;

   /**
    * With the flag set, messages also go to standard output; the inherited debug is called in
    * either case.
    */
   private void debugInfo(String msg) {
      if (debug) {
         System.out.println("HtmlMsgServlet: " + msg);
      }
      debug(msg);
   }

   public HtmlMsgServlet() {
      super("HtmlMsgServlet");
   }

   /**
    * Returns false without writing a response when the first return URL is null or empty, so the
    * caller can fall back to index.jsp.
    */
   private boolean returnFromMsg(String baseURL, HttpServletResponse response, HtmlMessages msg)
           throws ServletException, IOException {
      //returning from Msg 
      String returnurl = msg.getReturnurl();
      debugInfo("RETURN_URL=" + returnurl);
      if (returnurl != null && !returnurl.equals("")) {
         redirect(baseURL, returnurl, response);
         return (true);
      }
      return (false);
   }

   /**
    * Same as returnFromMsg, but reads the second return URL, which only the no answer uses.
    */
   private boolean returnFromMsg2(String baseURL, HttpServletResponse response, HtmlMessages msg)
           throws ServletException, IOException {
      //returning from Msg 
      String returnurl = msg.getReturnurl2();
      debugInfo("RETURN_URL=" + returnurl);
      if (returnurl != null && !returnurl.equals("")) {
         redirect(baseURL, returnurl, response);
         return (true);
      }
      return (false);
   }

   /**
    * Checks back, yes and no in that order, and the last non-empty one wins: a post with back=x
    * and no=y yields ACTION_NO. Absent or empty parameters leave ACTION_NO_ACTION.
    */
   private int getAction(HttpServletRequest request) {
      int action = ACTION_NO_ACTION;
      String actionName = ""; //back, yes, no
      if ((actionName = request.getParameter("back")) != null && !actionName.equals("")) {
         action = ACTION_BACK;
      }
      if ((actionName = request.getParameter("yes")) != null && !actionName.equals("")) {
         action = ACTION_YES;
      }
      if ((actionName = request.getParameter("no")) != null && !actionName.equals("")) {
         action = ACTION_NO;
      }
      return action;
   }

   protected void doPost(HttpServletRequest request,
           HttpServletResponse response) throws ServletException, IOException {
      int action = ACTION_NO_ACTION; //no action
      String baseURL = "";
      HttpSession httpSession = request.getSession(); //error, home: die session gilt noch, sie wird nicht zerstört
      if (httpSession == null) {
         redirect("", "index.jsp", response);
         debugInfo("DO_POST, session==null");
      } else {
         Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
         if (ud == null) {
            String msg = "invalidSession";
            debugInfo("DO_POST, ud==null: " + msg);
            baseURL = "";
         } else {
            baseURL = ud.getBaseURL();
         }
      }
      // HtmlMessages.init put the bean under this key; without it there is no return URL, so the
      // user goes to index.jsp.
      HtmlMessages msg = (HtmlMessages) httpSession.getAttribute("HtmlMessages");
      debugInfo("DO_POST=" + msg);
      if (msg == null) {
         redirect(baseURL, "index.jsp", response);
         return;
      }
      Locale locale = (Locale) httpSession.getAttribute("myLocale");
      action = getAction(request);
      switch (action) {
         // No recognised button, so nothing is redirected here.
         case ACTION_NO_ACTION:
            break;
         case ACTION_BACK:
            if (!returnFromMsg(baseURL, response, msg)) {
               redirect(baseURL, "index.jsp", response);
            }
            break;
         // The result is set only after the redirect to the return URL was issued. The bean stays
         // in the session, so a later request can read the yes through getResult.
         case ACTION_YES:
            if (!returnFromMsg(baseURL, response, msg)) {
               redirect(baseURL, "index.jsp", response);
            } else {
               debug("    setting Result to true");
               msg.setResult(true);
            }
            break;
         // Goes to the second return URL and, only if one was set, marks the result false.
         case ACTION_NO:
            if (!returnFromMsg2(baseURL, response, msg)) {
               redirect(baseURL, "index.jsp", response);
            } else {
               debug("    setting Result to false");
               msg.setResult(false);
            }
            break;
      }
   }

}

/*
 * Answers a GET on /appletmessages with every message of one language-bundle section, in the
 * user's language. Normally the session comes from the request. When the request names no session
 * id, the id is read from the "sessionIdValue" parameter and looked up in the "clients" map kept
 * in the servlet context.
 */
package solbevio;

import dradanix.Userdata;

import base.LanguageBundle;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Sending a messagebundle to the applet via HTTP-GET
 *
 */
@WebServlet(name="GetAppletMessagesServlet", urlPatterns={"/appletmessages"})
public class GetAppletMessagesServlet extends SolbevioUploadServlet {
  // Passed to the superclass constructor as this servlet's name.
  private static final String sectionN  = "GetAppletMessagesServlet";

  public GetAppletMessagesServlet() {
   super(sectionN);
   debug(sectionN+", done!");
  }
  
  /**
   * override doGet()
   *
   * @param request
   * @param response
   * @throws ServletException
   * @throws IOException
   */
  @Override
  @SuppressWarnings("unchecked")
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
                                 throws ServletException, IOException {
   String msg    = "";
   debug(sectionN+"::doGet()");
   
   debug("checking Http-Session...");
   // getSession() creates a new session if the request has none, so this is never null at first.
   HttpSession httpSession = request.getSession();
   // Only when the request names no session id is a session id taken from the parameter.
   if ((request.getRequestedSessionId()==null) || request.getRequestedSessionId().equals(""))
   {
     String mySessionID = request.getParameter("sessionIdValue");
     // Strips a URL session suffix, e.g. "abc;jsessionid=xyz" becomes "abc".
     if (mySessionID!=null && mySessionID.contains(";jsessionid="))
     {
       int i = mySessionID.indexOf( ";jsessionid=" );
       mySessionID = mySessionID.substring( 0,i ); //Chop off jsessionId
     }
     
     if (mySessionID!=null)
     {
       // get session out of servlet-context
       ServletContext context = httpSession.getServletContext();
       // A map from session id to session. If the map or the entry is missing, httpSession becomes
       // null; without a sessionIdValue parameter, the session from getSession() is kept.
       HashMap hashSessions   = (HashMap)context.getAttribute("clients");          // get the storage of client-sessions
       if (hashSessions!=null)
       {
         HttpSession hashed = (HttpSession) hashSessions.get(mySessionID); // get session of client
         if (hashed!=null) httpSession = hashed;
            else httpSession=null;
       }
       else httpSession=null;
     }
   }

   // Returns without writing any response body.
   if (httpSession==null)
   {
     debug("  invalid session");
     return;
   }
   debug("...done [Http-Session].");

   Userdata ud = getUserdata(httpSession, response, true);
   if (ud==null)
     return;

   // -------------- Request bearbeiten uns fertiges Ergebniss holen --------------
   debug("Processing request...");
   String lang = ud.lang();
   // Loads every message of the fixed "RenleDor" section for the user's language and sends it as
   // the result.
   String result = LanguageBundle.getAllMessages(lang, "RenleDor");
   sendResult(response, result);
  }

}

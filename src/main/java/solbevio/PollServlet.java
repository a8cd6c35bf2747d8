/*
 * Serves /poll as a short long-poll for ICC profile changes. sendPoll compares the client's
 * "icctimestamp" with the timestamp held by the session's Solbevio for up to eight rounds,
 * sleeping 500 ms after each unchanged check. It answers with an empty string on timeout, or with
 * a list of the new timestamp, profile name, error message and the user's last ICC profile. Unlike
 * the other servlets here, doGet redirects to "../dradanix" when the connection is invalid, and
 * shows an HTML message page when the parameter is missing.
 */
package solbevio;

import dradanix.ANclients;
import dradanix.Userdata;

import base.HtmlStrMsg;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet(name = "Poll", urlPatterns = "/poll")
public class PollServlet extends SolbevioUploadServlet
{
    final private static String sectionN = "PollServlet";
    
    public PollServlet() {
        super(sectionN);
        debug("PollServlet, done!");
    }
    
    private String sendPoll( Userdata ud, HttpServletRequest request ) {
      // The parameter is required; without it null is returned and doGet shows the error page.
      String clientIccTimestamp = request.getParameter("icctimestamp");
      if (clientIccTimestamp==null) {
            debug("sendPoll(), Request incomplete, parameter missing");
            return null;
      }
      Solbevio solbevio = ud.getSolbevio();
          
        boolean timeout = true;
        // At most 8 checks of 500 ms each, so an unchanged timestamp holds the request for about 4
        // seconds. An interrupt is swallowed and polling continues.
        for (int loop=0; loop<8; loop++) {
          String serverIccTimestamp = solbevio.getIccTimestamp();
          if (!clientIccTimestamp.equals(serverIccTimestamp)) { timeout = false; break; }
          try { Thread.sleep(500); } catch ( InterruptedException e) {}
        }

      if (timeout) {
        debug("sendPoll(): old timestamp: '"+clientIccTimestamp+"', timeout");
        // An empty string rather than null, so doGet sends an empty body instead of the error
        // page.
        return "";
      }
      
      // The four values are wrapped in single quotes without escaping, for example
      // ['t2','profileA','','profileB'].
      String answer = "['"+solbevio.getIccTimestamp()+"','"+solbevio.getIccProfileName()+"','"+solbevio.getIccErrorMsg()+"','"+ud.sd().udb().getUser().getLastICCProfile()+"']";
      debug("sendPoll(): old timestamp: '"+clientIccTimestamp+"', result: "+answer);
      
      return answer;
    }
    
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String msg = "";

        // The session helpers are called with false here, whereas the other servlets in this
        // package pass true.
        HttpSession httpSession = getHttpSession(request, response, false);
        if (httpSession==null) return;
        Userdata ud = getUserdata(httpSession,response,false);
        if(ud == null) return;
        
        // Verbindung zum Server holen und prüfen...
        ANclients srvConns = (ANclients)httpSession.getAttribute("myConnection");
        if (srvConns==null || !srvConns.isConnected()) {
          ud.setLoggedIn(false);
          Userdata.setErrorMsg("_ALL.invalidSession");
          msg = getMsg(ud.lang(), "invalidSession");
          debug("...isConnected=FALSE "+msg); 
          redirect( "", "../dradanix", response );
          return;
        }
        
        String result = sendPoll(ud,request);
        if( result == null) {
            new HtmlStrMsg(request, ud.lang(), "Error in sendPoll().", "solbevio.jsp", response);
            return;
        }
        sendResult( response, result );
    }
}

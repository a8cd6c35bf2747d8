package dradanix;

import base.ANlogger;
import base.ANpools;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginObject;
import login.UserDatabase;

/**
 * SharePointServlet.java
 *
 * SharePointServlet zur Authentifizierung gegen das ANserver-Login
 *   -> erweitert die abstrakte Klasse BasicAuthentication
 */

@WebServlet(urlPatterns= {"/sharepoint"}, name = "SharePoint" )
public class SharePointServlet  extends BasicAuthentication {
  private static final String sectionN="SharePointServlet";

  ///////////////////////////////////////////////////// Servlet Relevant Data ///
  public SharePointServlet() {
    super(sectionN);
    this.setRealmStr("sharepoint test");
    debug("Konstruktor...");
  }

  public SharePointServlet(String sectionN) {
    super(sectionN);
    this.setRealmStr("sharepoint test");
    debug("Konstruktor...");
  }

  ///// DEBUG METHODS ////////////////////////////////////////////////////////////
  @Override
  protected void info(String msg) {ANlogger.info("SharePointServlet: "+msg);}
  @Override
  protected String debug(String msg) {
    ANlogger.debug("SharePointServlet: "+msg);
    return msg;
  }

  //////////////////////////////////////////////////////////////////////////////////////////////

  private ANclients getAdHocServerConnection(Userdata ud,
                                             HttpServletRequest request,
                                             HttpServletResponse response,
                                             HttpSession httpSession) {
    String msg="";
    ANclients srvCons = null;
    debug("getAdHocServerConnection, trying to get Connections from sessionAttr...");
    // Connections are cached in the session under "myConnection", so later requests in the same
    // session reuse them without mapping the URL again.
    srvCons = (ANclients) httpSession.getAttribute("myConnection");
    if (srvCons == null) {
      debug("no Connections yet, trying to establishConnection...");
      URL url=null;
      try { url = new URL(request.getRequestURL().toString()); }
      catch (Exception e) { e.printStackTrace(); return null; }
      // The mapping result is ignored; a failed mapping leaves srvObjs null or unusable, and that
      // shows up below as a null connection.
      ud.sd().mapURLtoServer(url);
      // try to establish a connection now (with actual session data context)...
      srvCons = establishConnections (ud);
      if (srvCons == null) {
        if (ud.sd().srvObjs() == null) {
          error("    ...creating a connection FAILED (no server object found)");
          msg = getMsg(ud.lang(), "connectFailedNoSrv");
        }
        else {
          // Holds at most 20 server names. A server list longer than that throws
          // ArrayIndexOutOfBoundsException.
          Object[] objects = new Object[20];
          int inx=0;
          for (ANserverObj srvObj=ud.sd().srvObjs().first(); srvObj!=null; srvObj=ud.sd().srvObjs().next(srvObj)) {
            error("    ...creating a connection to ANserver on "+srvObj.getServerNames()+" FAILED!");
            objects[inx] = srvObj.getServerNames();
            inx++;
          }
          // msg is built only to be logged here; nothing returns it to the client.
          msg = getMsg(ud.lang(), "connectFailed", objects);
          if (getConnectErrMsg()!=null && getConnectErrMsg().length()>0)
            msg = msg+"\n"+getConnectErrMsg();
        }
        error("getAdHocServerConnection, no connection found!!: "+msg);
        // failed to establish a connection!
        return null;
      }
    } else info("got connections from session!");
    return srvCons;
  }

  ///////////////////////////////////////////////////////////////////////////
  /**
   * checkPassword prueft die Anmeldedaten (userid:passwort) gegen die
   * Basisklasse und gegen alle verwendbaren ANserver-Verbindungen
   */
  @Override
  protected boolean checkPassword(HttpServletRequest request,
                                  HttpServletResponse response,
                                  String userpassDecoded) {
    boolean okay = false;
    boolean okay2 = false;
    Userdata ud=null;

    info("#####checkPassword...");
    if (userpassDecoded != null) {
      // Base-class Basic authentication runs first. Its result is returned whenever a later step
      // fails, so it is the fallback verdict.
      okay = super.checkPassword(request, response, userpassDecoded);
    }
    // check if a session exist...
    if (request == null) {
      info("checkPassword: HttpServletRequest request == null!!!");
      return okay;
    }
    debug("checking Http-Session...");
    // getSession() creates a session when none exists, so this null check does not fire in normal
    // use.
    HttpSession httpSession = request.getSession();
    if (httpSession == null) {
      info("...FAILED [Http-Session]");
      return okay;
    }
    debug("...done [Http-Session]");
    // now get user data from global context variables...
    debug("Userdata aus Session holen...");
    // Userdata is kept per session under "Userdata" and created on the first request.
    ud = (Userdata)httpSession.getAttribute("Userdata");
    if (ud == null) {
      debug("    ...Userdata NOT defined, generating new [Userdata]...");
      ud = new Userdata();
      if (ud == null) {
        info("...FAILED [Userdata]");
        return okay;
      }
      httpSession.setAttribute("Userdata",ud);
    }
    debug("...done [Userdata]");
    // now try to create connections to all usable ANserver from actual session data...
    String virtualRoot = httpSession.getServletContext().getRealPath("");
    // Pools are initialised from the web application's real path, then expired pool and
    // user-database entries are cleaned up before new connections are made.
    ANpools.init(virtualRoot);
    ANpools.cleanup();
    UserDatabase.cleanup();

    debug("creating Connections to ANserver...");
    ANclients srvCons = getAdHocServerConnection(ud, request, response, httpSession);
    if (srvCons == null) {
      info("...FAILED checking [Connections to ANserver]");
      return okay;
    }
    debug("checkPassword, assigning srvCons "+srvCons+" to session attribute...");
    // Stored even when there are no credentials, so the connection setup is cached for the next
    // request.
    httpSession.setAttribute("myConnection", srvCons);
    ud.sd().setSrvConn(srvCons);
    debug("...done [Connections to ANserver]");

    // without credentials there is nothing to check against the servers
    if (userpassDecoded == null) {
      return okay;
    }

    // Splits at the first colon only, so a password may itself contain ':'. For example,
    // "bob:a:b" gives the password "a:b". Text with no colon gives an empty password.
    String[] splitted = userpassDecoded.split(":", 2);
    String userID = splitted[0];
    String password = "";
    if (splitted.length > 1) {
      password = splitted[1];
    }

    // inform all ANserver objects whether this user is authorized...
    okay2 = false;
    int perm = -1;
    // Every connection is told the result for this user, not just the first that accepts. A null
    // LoginObject marks the user as not authorized on that server.
    for (ANclient srvCon = srvCons.first(); srvCon!=null; srvCon=srvCons.next(srvCon)) {
      LoginObject lo = srvCon.checkPassword(userID, password);
      if (lo != null) {
        perm = lo.perm();
        okay2 = true;
      }
      else {
        perm = -1;
      }
      srvCon.setUserAuthorization(userID, perm>=0);
    }
    password = "XXXXXXXXXXXXXXXXXXXXXXXXXXXX";
    // One accepting server is enough, even when the base-class check failed.
    return okay2 || okay;
  }

  ///////////////////////////////////////////////////////////////////////////
  /**
   * wird nach erfolgreicher Authentifizierung aufgerufen
   */
  @Override
  protected void doIt(HttpServletRequest req,
                      HttpServletResponse res) throws IOException {
    PrintWriter out = res.getWriter();
    out.println("SharePointServlet: Authentifizierung erfolgreich!");
  }

  /////////////////////////////////////////////////////////////////////////////
  @Override
  public void doGet(HttpServletRequest request,
                    HttpServletResponse response) throws ServletException, IOException
  {
    debug("doGet...");
    // First try: authenticate user, if authentication ok it will (finally) call our
    // 'doIt'-method...
    super.doGet(request, response);
  }
}

/*
 * Opens client connections to every server in the session's server list and copies list-wide
 * settings into the session's Userdata. establishConnections clears the connection error text,
 * then tries each server through myEstablishConnection. For each server that cannot be reached, a
 * localized message is appended. The accumulated text lives in a static field and is mirrored into
 * the Userdata login error message after each append. The base URL and passive connection mode are
 * also written to static fields, so the last server processed decides them for the whole JVM.
 */
package login;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANserverList;
import dradanix.ANserverObj;
import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import base.ANnetBase;

import client_server.Connection;

public class LoginConnection extends BaseHttpServlet
{
  private static final String sectionN = "LoginConnection";

  /**
   * Static, so shared by all sessions. Holds the base URL of the most recently processed server
   * with a non-empty URL.
   */
  private static String lastTimeBaseURL = "";
  /**
   * Accumulates HTML fragments, each ended by "<br />", until clearConnectErrMsg resets it. Shared
   * by all sessions because it is static.
   */
  private static String connectErrMsg = "";

  public LoginConnection(String sectionN)
  {
    super(sectionN);
  }


  public static void             setLastTimeBaseURL(String baseURL)
  {
    // no-op
  }
  public static String getLastTimeBaseURL() { return(lastTimeBaseURL); }
  public static void clearConnectErrMsg(Userdata ud)
  {
    connectErrMsg = "";
    ud.clearLoginErrMsg();
  }
  /**
   * Copies the whole accumulated text, not just errmsg, into ud, so the session sees every error
   * since the last clear.
   */
  public static void addConnectErrMsg(Userdata ud, /*call ANbase.convertToHTML{Body}!*/ String errmsg)
  {
    connectErrMsg += errmsg + "<br />";
    if (connectErrMsg != null && connectErrMsg.length() > 0)
    {
      ud.setLoginErrMsg(connectErrMsg);
    }
  }
  public static String getConnectErrMsg() { return(connectErrMsg); }


  public String getServletInfo()
  {
    return(super.getServletInfo());
  }

  /**
   * Always returns false, whatever name or password is passed.
   */
  public boolean isAdminName(String n) { return(false); }
  public boolean isAdminLogin(String n, String p) { return(false); }


  /**
   * Returns a connected ANclient for srvObj, or null when srvObj is null or no connection is
   * established. In the failure case an error naming the servers and the first server's IP is
   * appended.
   */
  private static ANclient myEstablishConnection(ANserverObj srvObj, Userdata ud)
  {
    if (srvObj == null) return(null);

    String baseurl                 = srvObj.getURL();
    if (!baseurl.equals(""))
    {
      ud.setBaseURL(baseurl);
      lastTimeBaseURL = baseurl;

      debug_s("establishConnection, to server [" + srvObj.getServerNames() + "], baseURL " + baseurl);
    }

    String serverName              = srvObj.getServerName(); //der Erste der Liste [a,b,c,..]
    String serverNames             = srvObj.getServerNames();
    String serverDesc              = srvObj.getServerDesc();
    int passiveConnectionMode      = srvObj.getPassiveConnectionMode();
    // A value of -1 leaves the global Connection.PASSIVE_CONNECTION_MODE untouched. A value of 1
    // turns it on, and any other non-negative value turns it off.
    if (passiveConnectionMode > -1)
    {
      Connection.PASSIVE_CONNECTION_MODE = (passiveConnectionMode == 1);
    }
    String uriEncoding             = srvObj.getURIEncoding();
    int socketReadTimeoutSecs      = srvObj.getSocketReadTimeoutSecs();
    boolean downloadPerURLAllowed  = srvObj.getDownloadPerURL();
    String  downloadProxyName      = srvObj.getDownloadProxyName();

    int    port                = srvObj.getPort();


    debug_s("calling new ANclient (" + serverNames + ", " +
                                       port + ")...");

    ANclient srvConn = new ANclient(serverNames, port, "ISO-8859-1");
    if (srvConn != null)
    {
      // The URL download settings are applied before the connectivity check, whether or not the
      // connection succeeds.
      srvConn.setURLdownloadsAllowed(downloadPerURLAllowed);
      srvConn.setURLdownloadProxyName(downloadProxyName);
    }

    if (srvConn != null && srvConn.isConnected())
    {
      debug_s("...OK, connection to Server "+serverNames+"(IP="+
                      ANnetBase.getIP(serverName) + ") " +
                  "[port= " + port + "] established!");

      return(srvConn);
    }
    else
    {
      String msg = Userdata.getMsgHtml(sectionN, ud.lang(), "connectError")+
                                       " " + serverNames + "(IP=" +
                                       ANnetBase.getIP(serverName) + ")";
      addConnectErrMsg(ud, msg);
      debug_s(msg);
    }
    return(null);
  }


  public static ANclients establishConnections(Userdata ud)
  {
    debug_s("establishConnections...");
    // Returns null without clearing old error text when no session data is available.
    if (ud == null || ud.sd() == null) return(null);
    debug_s("establishConnections, ud || ud.sd != null...");

    clearConnectErrMsg(ud);

    ANserverList srvObjs       = ud.sd().srvObjs();
    ANserverObj  smtpObj       = ud.sd().smtpObj();

    if (srvObjs == null)
    {
      String msg = Userdata.getMsgHtml(sectionN, ud.lang(), "noServerInConf");
      addConnectErrMsg(ud, msg);
      debug_s(msg);
      return(null);
    }

    debug_s("establishConnections, srvConns erzeugen...");
    ANclients srvConns = new ANclients();

    // Leaves out servers that fail, so the result can be empty but is not null once the server
    // list exists.
    for (ANserverObj obj = srvObjs.first(); obj != null; obj = srvObjs.next(obj))
    {
      ANclient conn = myEstablishConnection(obj, ud);
      if (conn != null) srvConns.add(conn);

      debug_s("establishConnections, conn=" + conn);
    }

    debug_s("establishConnections, done");

    //ALLGEMEINE Allg. Einstellungen mit aktuellem Server weiter unten erledigen...
    String email = srvObjs.getEMail();
    // Email and upload size overwrite session values only when set (non-empty or positive). The
    // customer logo is always written, as "" when unset.
    if (!email.equals("")) ud.setEMail(email);
    String custlogo = srvObjs.getCustomerLogo();
    int maxUploadSize = srvObjs.getMaxUploadSizeInMB();
    String uploadContentTypes = srvObjs.getUploadContentTypes();
    String replacementFrom    = srvObjs.getReplacementFrom();

    if (!custlogo.equals("")) ud.setCustomerLogo(custlogo); else ud.setCustomerLogo("");
    if (maxUploadSize > 0) ud.setMaxUploadSizeInMB(maxUploadSize);

    // Without an SMTP entry, the session's SMTP server is reset to "" while its user and password
    // are left unchanged.
    if (smtpObj != null)
    {
      String smtpServerName = smtpObj.getServerName();

      ud.setSMTPServer(smtpServerName);
      ud.setSMTPUser(smtpObj.getSMTPUser());
      ud.setSMTPPwd(smtpObj.getSMTPPwd());
    }
    else
    {
      ud.setSMTPServer("");
    }

    return(srvConns);
  }
}

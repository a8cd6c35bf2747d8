package dradanix;

import base.ANimageTab;
import base.ANlogger;
import base.LanguageBundle;
import base.LanguageBundleObject;

import java.net.URL;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import login.UserDatabase;

/**
 * SessionData.java
 *
 * Object stored in the session data.
 */

public class SessionData {
  private static final String sectionN = "SessionData";

  private         UserDatabase     udb = null;         // UserDatabase
  private         ANuserInfos      userInfos = null;   // hold permission interval for actual user
  private         ANserverConf     serverConf = null;  // ANserver-Connection Configuration

  private         ANserverList     srvObjs = null;     // ptr to next usable ANserver object for actual URL
  private      ANserverObj   smtpObj = null;       // ptr to next usable SMTP server object for actual URL
  private      ANserverObj   globalObj = null;     // container for global default values

  private         ANclients        srvConns = null;    // ptr to main ANclient of next usable ANserver connection for actual URL

  private         LanguageBundleObject lbo         = null;
  private      ANimageTab    itab = null;

  public SessionData() {
    initSessionData();
  }

  ///////////////////////////////////////////////////// Servlet Relevant Data ///
  ///// DEBUG METHODS ////////////////////////////////////////////////////////////
  private static void debug(String msg) {ANlogger.debug("SessionData: "+msg);}
  private void info        (String msg) {ANlogger.info ("SessionData: "+msg);}
  private void error       (String msg) {ANlogger.error("SessionData: "+msg);}
  /////////////////////////////////////////////////////////////////////////////////
  private ANserverConf openServerConf() {
  info("Opening server configuration...");
    serverConf = new ANserverConf();
    if (serverConf == null) info("...FAILED [Opening server configuration]");
    else info("...done [Opening server configuration]");
    // Returns null both when no configuration object exists and when it reports that its file is
    // absent, so callers only need a null check.
    if (serverConf == null || !serverConf.exist())
      return null;
    else return serverConf;
  }

  /**
   * Builds the per-session state in a fixed order: server configuration first, then the language
   * bundle, user database and image table. The server lists stay null until mapURLtoServer runs,
   * so the language always comes from the global setting here.
   */
  private void initSessionData() {
    String lang="";
    // first get the server configuration...
    serverConf = openServerConf();
    debug("initSessionData (), this.serverConf="+serverConf);
    // then initialize all data relevant for server connections:
    srvObjs = null;
    this.smtpObj = null;
    this.globalObj = null;
    srvConns = null;
    // then read-in language configuration; if we have a server list, it
    // contains the preferred language for this server; otherwise we use the global
    // language value or, if even that is undefined, the default
    if (serverConf != null && srvObjs != null && !srvObjs.getLanguage().equals(""))
      lang = srvObjs.getLanguage();
    else
      lang = ANglobalEnv.getGlobalLanguage();
    // An empty or missing global language falls back to the literal "<default>" bundle name.
    if (lang == null || lang.equals("")) lang = "<default>";
    // The bundle is registered without a session object; register(lang, session) replaces it once
    // a session is known.
    lbo = LanguageBundle.register(lang, null);  // register language bundle without session object...
    // then initialize user data base
    udb = new UserDatabase();
    // then initialize the image table
    itab = new ANimageTab();
  }

  public UserDatabase udb() {
    return udb;
  }

  public void newUserDatabase() {
    udb = new UserDatabase();
  }

  public void nullUserDatabase() {
    udb = null;
  }

  public ANimageTab itab() {
    return itab;
  }

  public ANuserInfos userInfos() {
    return userInfos;
  }

  public void nullUserInfos() {
    this.userInfos = null;
  }

  public void setUserInfos(ANuserInfos ui) {
    this.userInfos = ui;
  }

  /**
   * Throws NullPointerException when no configuration was opened or after nullServerConf, because
   * serverConf is not checked for null.
   */
  public boolean hasServerConv() {
    return serverConf.exist();
  }

  public ANserverConf serverConf() {
    return serverConf;
  }

  public void nullServerConf() {
    this.serverConf = null;
  }

  /**
   * Walks the session's srvObjs field, not the list parameter, so it depends on mapURLtoServer
   * having stored srvObjs first.
   */
  private void dumpServerList(ANserverList list, ANserverObj smtpObj) {
    debug("+-----------------------------------------+");
    debug("    List of usable server for this url:    ");
    for (ANserverObj obj=srvObjs.first(); obj!=null; obj=srvObjs.next(obj))
      debug("          Server="+obj.getServerName());
    debug("    -----------------------------------    ");
    if (smtpObj != null)
      debug("          SMTPServer="+smtpObj.getServerName());
    else
      debug("          SMTPServer=<undefined!>");
    debug("+-----------------------------------------+");
  }

  /**
   * mapURLtoServer:
   *   looks up the server list matching the host of the given URL and stores it
   *   together with the SMTP server and the global values in this session data.
   *   Returns false if no usable server was found or the configuration is missing.
   */
  public boolean mapURLtoServer(URL url) {
    try {
      String urlpattern = url.getHost();
      String urlstr = url.toExternalForm();
      debug("mapURLtoServer: Searching Server for input-URL " + urlstr + ", with pattern " + urlpattern + "...");
      if (serverConf != null) {
        srvObjs = serverConf.getServer(urlpattern, urlstr); // store found ANserver-object in session data
        // A master with an empty server name counts as no usable server.
        if (srvObjs != null && srvObjs.master() != null &&
            !srvObjs.master().getServerName().equals("")) {
          // OK, we got a ANserver; now try to get SMTP server...
          smtpObj = serverConf.getSMTPServer(); // store found SMTP-object in session data
          // get also global values from server configuration file
          globalObj = serverConf.getGlobalValues();
          dumpServerList(srvObjs, smtpObj);
        }
        else {
          error("...no server object [ServerConnection].");
          return false;
        }
      }
      else {
        error("...server config file doesn't exist [ServerConnection!");
        return false;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /** returns the usable servers for the actual URL */
  public ANserverList srvObjs() {
    return srvObjs;
  }

  public void nullSrvObjs() {
    this.srvObjs = null;
  }

  public ANserverObj smtpObj() {
    return smtpObj;
  }

  public String email() {
    if (srvObjs == null) return "";
    return srvObjs.getEMail();
  }

  public String email(String forHost) {
    if (srvObjs == null) return "";
    return srvObjs.getEMail(forHost);
  }

  public void setEmail(String email) {
    if (srvObjs == null || srvObjs.master() == null) return;
    srvObjs.master().setEMail(email);
  }

  /**
   * Writes the same master e-mail field as setEmail.
   */
  public void setReplacementFrom(String replacementfrom) {
    if (srvObjs == null || srvObjs.master() == null) return;
    srvObjs.master().setEMail(replacementfrom);
  }

  public String smtpServerName() {
    if (smtpObj == null) return "";
    return smtpObj.getServerName();
  }

  public void setSmtpServerName(String smtpservername) {
    if (smtpObj == null) return;
    smtpObj.setServerName(smtpservername);
  }

  public String smtpUser() {
    if (smtpObj == null) return "";
    return smtpObj.getSMTPUser();
  }

  public void setSmtpUser(String smtpuser) {
    if (smtpObj == null) return;
    smtpObj.setSMTPUser(smtpuser);
  }

  public String smtpPwd() {
    if (smtpObj == null) return "";
    return smtpObj.getSMTPPwd();
  }

  public void setSmtpPwd(String smtppwd) {
    if (smtpObj == null) return;
    smtpObj.setSMTPPwd(smtppwd);
  }

  public ANserverObj globalValues() {
    return globalObj;
  }

  /**
   * Treats any positive passive mode value as on; without global values it is off.
   */
  public Boolean getGlobalPassivConnectionMode() {
    if (globalObj == null) return false;
    return globalObj.getPassiveConnectionMode() > 0;
  }

  public String getGlobalURIEncoding() {
    if (globalObj == null) return "";
    return globalObj.getURIEncoding();
  }

  public int getGlobalSocketReadTimeoutSecs() {
    // Returns -1 when no global values were loaded, so the caller can tell "not configured" apart
    // from a real timeout.
    if (globalObj == null) return -1;
    return globalObj.getSocketReadTimeoutSecs();
  }

  public String customerLogo() {
    if (srvObjs == null) return "";
    return srvObjs.getCustomerLogo();
  }

  public void setCustomerLogo(String customerLogo) {
    if (srvObjs == null) return;
    srvObjs.setCustomerLogo(customerLogo);
  }

  public void nullCustomerLogo() {
    if (srvObjs == null) return;
    srvObjs.setCustomerLogo("");
  }

  public int maxUploadSizeInMB() {
    // Returns -1 when no server list is mapped.
    if (srvObjs == null) return -1;
    return srvObjs.getMaxUploadSizeInMB();
  }

  public void setMaxUploadSizeInMB(int maxUploadSizeMB) {
    if (srvObjs == null) return;
    srvObjs.setMaxUploadSizeInMB(maxUploadSizeMB);
  }

  public String getContentType() {
    if (srvObjs == null) return "";
    return srvObjs.getUploadContentTypes();
  }

  public ANclients srvConn() {
    return srvConns;
  }

  public void setSrvConn(ANclients srvConns) {
    this.srvConns = srvConns;
  }

  public LanguageBundleObject lbo() {
    return lbo;
  }

  public void register(String lang, HttpSession session) {
    this.lbo = LanguageBundle.register(lang, session);
  }

  public Locale locale() {
    // Falls back to English when no language bundle is registered.
    if (lbo == null) return Locale.ENGLISH;
    return lbo.getLocale();
  }

  public void nullLBO() {
    this.lbo = null;
  }

  /**
   * Does nothing without a configuration. A malformed URL is only logged, and the mapping result
   * is ignored.
   */
  public void setLoginURL(String urlstr) {
    if (serverConf != null) {
      try {
        mapURLtoServer(new URL(urlstr));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}

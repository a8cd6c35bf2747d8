package admin;

import dradanix.ANserverConf;
import dradanix.ANserverObj;

import java.io.Serializable;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Session state of the administration pages (session attribute "AdminData"). It holds the
 * server configuration (ANserverConf) and one server entry as an edit buffer: newServer or
 * selectServer fill the buffer, the form setters change it, and assignServer puts it into the
 * configuration, replacing the selected entry (also when it was renamed) or adding a new one.
 */
public class AdminData implements Serializable
{
  private String       lang       = null;
  private String       jspName    = "";
  private ANserverConf serverConf = null;

  private ANserverObj  server     = null;  // edit buffer
  private String       selected   = null;  // name of the entry the buffer was taken from, null if new

  /**
   * request and session are transient, so after the session is serialized and restored they stay
   * null until setRequest is called again.
   */
  private transient HttpServletRequest request = null;
  private transient HttpSession        session = null;
  private String       virtualRoot = null;
  private URL          url         = null;

  // ----------------------------------------------------
  // Constructor.
  // ----------------------------------------------------
  public AdminData(String lang)
  {
    this.lang = lang;
  }

  // ----------------------------------------------------
  // Request context of the current call.
  // ----------------------------------------------------
  public void setRequest(HttpServletRequest request, HttpSession session, String virtualRoot, URL url)
  {
    this.request     = request;
    this.session     = session;
    this.virtualRoot = virtualRoot;
    this.url         = url;
  }

  public void setJspName(String jspName) { this.jspName = jspName; }

  public void setLang(String lang) { this.lang = lang; }

  // ----------------------------------------------------
  // Server configuration.
  // ----------------------------------------------------
  public void setServerConf(ANserverConf serverConf) { this.serverConf = serverConf; }

  public ANserverConf getServerConf() { return serverConf; }

  /**
   * Writes a fresh configuration file (template comments and an SMTP entry only) and uses it.
   */
  public boolean newServerConf()
  {
    serverConf = new ANserverConf(true);
    // False means the new configuration file does not exist after the constructor tried to write
    // it.
    return serverConf.exist();
  }

  public boolean saveServerConf()
  {
    if (serverConf == null)
      return false;
    return serverConf.saveServerConf();
  }

  // ----------------------------------------------------
  // Edit buffer.
  // ----------------------------------------------------
  public void newServer(String name)
  {
    server   = new ANserverObj(name);
    selected = null;
  }

  public void selectServer(String name)
  {
    if (serverConf == null)
      return;
    // The buffer and selected change only when the entry is found, so an unknown name leaves the
    // previous buffer in place.
    ANserverObj obj = serverConf.searchServer(name);
    if (obj == null)
      return;
    // The buffer is a copy, so the setters change nothing in the configuration until assignServer
    // runs.
    server   = obj.copy();
    selected = name;
  }

  /**
   * These setters need a buffer from newServer or selectServer first; while server is null they
   * throw a NullPointerException.
   */
  public void setStatus(int status)        { server.setStatus(status); }
  public void setServer(String name)       { server.setServerName(name); }
  public void setActive(boolean active)    { server.setActive(active); }
  public void setURL(String url)           { server.setURL(url); }
  public void setProxy(String proxy)       { server.setProxyURL(proxy); }
  public void setDesc(String desc)         { server.setServerDesc(desc); }
  public void setEMail(String email)       { server.setEMail(email); }

  /**
   * A negative port stands for the default port (ANserverObj.setPort).
   */
  public void setPort(int port)            { server.setPort(port); }

  public void portDefault()                { server.setPort(-1); }

  public void renameServer(String name)    { server.setServerName(name); }

  /**
   * Puts the buffer into the configuration: over the entry it was selected from, else as a new
   * entry (ANserverConf.add assigns it to an entry of the same name if there is one).
   */
  public void assignServer()
  {
    if (serverConf == null || server == null)
      return;
    ANserverObj obj = null;
    // The entry is looked up by the name it was selected under, not by the buffer's current name,
    // so a renamed buffer replaces its old entry. If that entry was deleted meanwhile, the buffer
    // is added as a new one.
    if (selected != null)
      obj = serverConf.searchServer(selected);
    if (obj != null)
      server.assign(obj);
    else
      serverConf.add(server.copy());
    // From now on the buffer counts as selected under its current name, so a second assignServer
    // writes to the same entry.
    selected = server.getServerName();
  }

  public boolean deleteServer(String name)
  {
    if (serverConf == null)
      return false;
    return serverConf.remove(name);
  }

  // ----------------------------------------------------
  // SMTP server.
  // ----------------------------------------------------
  public void assignSMTP(String name)
  {
    if (serverConf != null)
      serverConf.addSMTP(name);
  }

  public String getSMTP()
  {
    // Gives "" both without a configuration and without an SMTP entry.
    if (serverConf == null || serverConf.getSMTPServer() == null)
      return "";
    return serverConf.getSMTPServer().getServerName();
  }
}

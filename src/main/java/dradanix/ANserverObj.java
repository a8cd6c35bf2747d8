/*
 * Holds the settings of one server entry: addresses, names, logos, upload limits, debug and
 * network flags, and a status code. It also turns that status into localized text and small HTML
 * fragments. The four constructors each fill a different subset of fields and leave the rest at
 * their declared initial values, so which getters return meaningful values depends on how the
 * object was built. copy and assign move most fields between instances. match and
 * containsServerName let callers pick an entry by URL or by one of its comma-separated names.
 * getHtmlStatusIcon uses getStatusDescription, which reads messages from LanguageBundle, to fill
 * the icon's tooltip.
 */
package dradanix;

import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;

public class ANserverObj extends ANserverConfObj implements Serializable 
  { private String url = "";
    /**
     * When non-empty, this replaces url for matching, and match then needs a full,
     * case-insensitive equality instead of a substring hit.
     */
    private String proxyurl = "";
    /**
     * May hold several names joined by commas. getServerName, getSplittedServerNames and
     * containsServerName split it on each call rather than caching the parts.
     */
    private String name = "";
    private String desc = "";
    private boolean active = false;
    private String email = "";
    /**
     * -1 means unset. setPort never stores a negative value, but the constructors do.
     */
    private int port = -1;
    private String loginLogo = "";
    private String loginMiniLogo = "";
    private String loginBackgroundLogo = "";
    private String customerLogo = "";
    private boolean scaleLogo = false;
    private boolean dontOverlapLogo = false;
    private int maxUploadSizeMB = -1;
    private String uploadContentTypes = "";
    private String language = "";
    /**
     * One of the STATUS_ codes below. Any value above STATUS_OK is shown as a problem by
     * getHtmlStatusColor.
     */
    private int status = 0;
    /**
     * Starts at 1, and toString reports the mode only when it differs from 1.
     */
    private int mode = 1;

    /**
     * The -1 defaults here and in socketReadTimeoutSecs are what every constructor leaves in place
     * unless the third one is used.
     */
    private int passiveConnectionMode = -1;
    private int socketReadTimeoutSecs = -1;

    private String uriEncoding = "";
    /**
     * Stays null unless set by the second constructor or setSolbevioBackground, and is not carried
     * over by assign or copy.
     */
    private String solbevio_background = null;
    private boolean master = false;
    private boolean userHasAccess = false; 
    private String smtpUser = null;
    private String smtpPwd = null;
    private String replacementfrom = "";
    private int autoRefreshInterval = -1;
    
    /**
     * Any value above 0 makes getProfiling report true, whatever the profiling flag holds.
     */
    private int     debugmode = -1;
    private boolean profiling = false;
    private boolean newlogging = false;
    private boolean intranetonly = false;
    private boolean internetonly = false;

    private boolean downloadPerURL = false;
    private String  downloadProxyName = null;

    /**
     * Serves as the prefix of debug log messages and as the section name for every LanguageBundle
     * lookup in this class.
     */
    public final static String sectionN = "ANserverObj";

    public ANserverObj(String server)
     { super(0);
       url = "";
       proxyurl = "";
       this.name = server;
       desc = "";
       active = true;
       email = "";
       port = -1;
       debugmode = -1;
       // debugmode is -1 at this point, so profiling always starts out false here.
       profiling = debugmode > 0;
       newlogging = false;
       intranetonly = false;
       internetonly = false;
       loginLogo   = "";
       customerLogo = "";
       scaleLogo = false;
       dontOverlapLogo = false;
       maxUploadSizeMB = -1;
       uploadContentTypes = "";
       language = "";
       status = STATUS_OK;
       master = false;
       replacementfrom = "";
       autoRefreshInterval = -1;
       userHasAccess = false; 
       smtpUser = null;
       smtpPwd = null;
       loginMiniLogo = "";
       loginBackgroundLogo = "";
       downloadPerURL = false;
       downloadProxyName = null;
     }

    /**
     * Sets only active, mode and the background. All other fields keep their declared initial
     * values, for example port -1, name "" and status 0.
     */
    public ANserverObj(int mode, String background)
      { super(0); 
        active = true;
        this.mode = mode; 
        // An empty background string is stored as null, so callers of getSolbevioBackground see
        // null both for "" and for null input. Any other value is kept as given.
        if (background != null && background.equals(""))
            solbevio_background = null;
          else
            solbevio_background = background;
      }

    public ANserverObj(String url, String proxyurl, String server, String desc,
                       boolean active, String email, int port, String customerlogo,
                       int maxUploadSize, String uploadContentType, int mode, String replacementfrom)
        { super(0);
          this.url = url;
          this.proxyurl = proxyurl;
          name = server;
          this.desc = desc;
          this.active = active;
          this.email = email;
          this.port = port;
          debugmode = -1;
          profiling = debugmode > 0;
          newlogging = false;      
          intranetonly = false;      
          internetonly = false;      
          customerLogo = customerlogo;
          loginLogo = "";
          scaleLogo = false;
          dontOverlapLogo = false;
          maxUploadSizeMB = maxUploadSize;
          // A null content-type list becomes "", which keeps the equals check in toString from
          // failing on null.
          if (uploadContentType == null)
              this.uploadContentTypes = ""; 
            else
              this.uploadContentTypes = uploadContentType; 
          this.mode = mode;
          language = "";
          status = STATUS_OK;
          master = false;
          this.replacementfrom = replacementfrom;
          userHasAccess = false;  
          loginMiniLogo = "";
          loginBackgroundLogo = "";
          downloadPerURL = false;
          downloadProxyName = null;
       }

    /**
     * Fills only the connection-related fields and active. A null encoding is stored as "", while
     * every other field keeps its declared initial value.
     */
    public ANserverObj(String uriEncoding, int passiveConnectionMode, int socketReadTimeoutSecs)
      { super(0);
        if (uriEncoding == null)
            this.uriEncoding = ""; 
          else
            this.uriEncoding = uriEncoding; 
        active = true;
        this.passiveConnectionMode = passiveConnectionMode;
        this.socketReadTimeoutSecs = socketReadTimeoutSecs;
      }

    private void debug(String msg)
      { ANlogger.debug(sectionN + ": " + msg); }

    private String getMsg(String lang, String msgID)
      { return LanguageBundle.getMsg(lang, sectionN, msgID); }

    private String getMsg(String lang, String msgID, Object[] args)
      { return LanguageBundle.getMsg(lang, sectionN, msgID, args); }

    /**
     * Copies the fields listed below into dst. solbevio_background, uriEncoding,
     * passiveConnectionMode, socketReadTimeoutSecs, autoRefreshInterval, smtpUser and smtpPwd are
     * not copied, so dst keeps its own values for those.
     */
    public void assign(ANserverObj dst)
      { if (dst == null)
          dst = copy();
         else
           { dst.url = this.url;
             dst.proxyurl = this.proxyurl;
             dst.name = this.name;
             dst.desc = this.desc;
             dst.active = this.active;
             dst.email = this.email;
             dst.port = this.port;
             dst.loginLogo = this.loginLogo;
            dst.customerLogo = this.customerLogo;
            dst.scaleLogo = this.scaleLogo;
            dst.dontOverlapLogo = this.dontOverlapLogo;
            dst.maxUploadSizeMB = this.maxUploadSizeMB;
            dst.uploadContentTypes = this.uploadContentTypes;
            dst.debugmode = this.debugmode;
            dst.profiling = this.profiling;
            dst.newlogging = this.newlogging;  
            dst.intranetonly = this.intranetonly;  
            dst.internetonly = this.internetonly;  
            dst.language = this.language;
            dst.status = this.status;
            dst.mode = this.mode;
            dst.master = this.master;
            dst.replacementfrom = this.replacementfrom;
            dst.userHasAccess = this.userHasAccess; 
            dst.loginMiniLogo = this.loginMiniLogo;
            dst.loginBackgroundLogo = this.loginBackgroundLogo;
            dst.downloadPerURL = this.downloadPerURL; 
            dst.downloadProxyName = this.downloadProxyName; 
           }
      }

    /**
     * The new object first gets defaults from the single-name constructor, then assign overwrites
     * the copied fields. The fields assign skips therefore end up at that constructor's defaults
     * (uriEncoding "", both connection settings -1, background and SMTP values null,
     * autoRefreshInterval -1), not at this object's values.
     */
    public ANserverObj copy()
      { ANserverObj copy = new ANserverObj(name);
        assign(copy);
        return copy;
      }
    
    public boolean match(String url)
      { if (proxyurl != null && !proxyurl.equals(""))
            return (proxyurl.equalsIgnoreCase(url));
          else
            return (this.url.indexOf(url) >= 0);
       }

    /**
     * Tells the caller whether a positive match came through proxyurl rather than through url. It
     * is false whenever proxyurl is null or empty.
     */
    public boolean matchedURLIsProxyURL(String url)
      { return (proxyurl != null && proxyurl.length() > 0 && proxyurl.equalsIgnoreCase(url)); }

    /**
     * Compares against the same text as DEFAULT_PATTERN, ignoring case.
     */
    public boolean isDefaultServer()
      { return (url.equalsIgnoreCase("default")); }

    public void setURL(String url)
      { this.url = url; }

    public String getURL()
      { return url; }

    public String getProxyURL()
    { return proxyurl; }

    public void setProxyURL(String proxyurl)
    { this.proxyurl = proxyurl; }

    /**
     * Returns only the part before the first comma, e.g. "alpha,beta" gives "alpha". A name made
     * only of commas, such as ",", splits into no parts, because split drops trailing empty
     * strings, and yields "".
     */
    public String getServerName()
      { String[] mynames = name.split(",");
        if (mynames.length <= 0)
          return "";
         else
          return mynames[0];
      }

    public String getServerNames()
      { return name;
      }

    public String[] getSplittedServerNames()
      { return name.split(",");
      }

    public void setServerName(String name)
      { this.name = name; }

    /**
     * The check is exact and case-sensitive, and parts are not trimmed. So with name "a, b", the
     * call for "b" returns false while " b" returns true.
     */
    public boolean containsServerName(String servername)
     { String[] mynames = name.split(",");
       for (int i = 0; i < mynames.length; i++)
          { if (mynames[i].equals(servername))
              return true;
          }
       return false;
     }

    public String getServerDesc()
      { return desc; }

    public void setServerDesc(String desc)
      { this.desc = desc; }

    public boolean getActive()
      { return active; }

    public void setActive(boolean active)
      { this.active = active; }

    public String getEMail()
      { return email; }

    public void setEMail(String email)
      { this.email = email; }

    public int getPort()
      { return port; }

    /**
     * Any negative port is replaced by 5620, so setPort(-1) stores 5620 and setPort(0) stores 0.
     */
    public void setPort(int port)
     { if (port < 0)
         { this.port = 5620; 
         }
       else
         this.port = port; 
    }

    public String getLoginLogo()
      { return loginLogo; }

    public void setLoginLogo(String loginLogo)
      { this.loginLogo = loginLogo; }

    public String getLoginMiniLogo()
      { return loginMiniLogo; }

    public void setLoginMiniLogo(String loginMiniLogo)
      { this.loginMiniLogo = loginMiniLogo; }

    public String getLoginBackgroundLogo()
      { return loginBackgroundLogo; }

    public void setLoginBackgroundLogo(String loginBackgroundLogo)
      { this.loginBackgroundLogo = loginBackgroundLogo; }

    public String getCustomerLogo()
      { return customerLogo; }

    public void setCustomerLogo(String customerLogo)
      { this.customerLogo = customerLogo; }

    public boolean getScaleLogo()
      { return scaleLogo; }

    /**
     * There is no way to clear the flag here. Only the constructors and assign can set it back to
     * false, and the same holds for setDontOverlapLogo.
     */
    public void setScaleLogo()
      { scaleLogo = true; }

    public boolean getDontOverlapLogo()
      { return dontOverlapLogo; }

    public void setDontOverlapLogo()
      { dontOverlapLogo = true; }

    public int getMaxUploadSizeInMB()
      { return maxUploadSizeMB; }

    public void setMaxUploadSizeInMB(int maxUploadSizeMB)
      { this.maxUploadSizeMB = maxUploadSizeMB; }

    public String getUploadContentTypes()
      { return uploadContentTypes; }

    public void setUploadContentTypes(String uploadContentTypes)
      { this.uploadContentTypes = uploadContentTypes; }

    public void setMode(int mode)
      { this.mode = mode; }

    public int getMode()
      { return mode; }

    public void setSolbevioBackground(String background)
      { solbevio_background = background; }

    public String getSolbevioBackground()
      { return solbevio_background; }

    public void setPassiveConnectionMode(int passiveConnectionMode)
      { this.passiveConnectionMode = passiveConnectionMode; }

    public int getPassiveConnectionMode()
      { return passiveConnectionMode; }

    public void setSocketReadTimeoutSecs(int socketReadTimeoutSecs)
      { this.socketReadTimeoutSecs = socketReadTimeoutSecs; }

    public int getSocketReadTimeoutSecs()
      { return socketReadTimeoutSecs; }

    public void setURIEncoding(String uriEncoding)
      { this.uriEncoding = uriEncoding; }
    
    public String getURIEncoding()
      { return uriEncoding; }

    public void setDebugmode(int mode)
     { debugmode = mode; }

    public int getDebugmode()
      { return debugmode; }

    public void setProfiling(boolean on)
     { profiling = on; }

    /**
     * Reports true when either the explicit flag is on or debugmode is above 0. Turning profiling
     * off while debugmode is 2 still returns true.
     */
    public boolean getProfiling()
      { return (debugmode > 0 || profiling); }

    public void setNewLogging(boolean on)
     { newlogging = on; }

    public boolean getNewLogging()
      { return newlogging; }

    public void setIntranetOnly(boolean on)
     { intranetonly = on; }

    public boolean getIntranetOnly()
      { return intranetonly; }

    public void setInternetOnly(boolean on)
     { internetonly = on; }

    public boolean getInternetOnly()
      { return internetonly; }

    public void setLanguage(String language)
     { this.language = language; }

    /**
     * Converts a null language, possible through setLanguage(null), to "" for callers.
     */
    public String getLanguage()
      { if (language == null)
          return "";
         else
          return language; 
       }

    public void setStatus(int status)
      { this.status = status; }

    public int getStatus()
      { return status; }

    public void setMaster()
      { master = true; }

    public void setMaster(boolean master)
      { this.master = master; }

    public boolean isMaster()
      { return master; }

    public void setReplacementFrom(String replacementfrom)
      { this.replacementfrom = replacementfrom; }

    public String getReplacementFrom()
      { return replacementfrom; }

    public void setAutoRefreshInterval(int secs)
      { autoRefreshInterval = secs; } 

    public int getAutoRefreshInterval()
      { return autoRefreshInterval; } 

    public void setUserAccess(boolean access)
      { userHasAccess = access; }

    public boolean getUserAccess()
      { return userHasAccess; }
    
	public void setSMTPUser(String user)
	  { smtpUser = user; }
	    
	public String getSMTPUser()
	  { return smtpUser; }
	    
	public void setSMTPPwd(String pwd)
	  { smtpPwd = pwd; }
	    
	public String getSMTPPwd()
	  { return smtpPwd; }

    public void setDownloadPerURL(boolean downloadPerURL)
      { this.downloadPerURL = downloadPerURL; }
    
    public boolean getDownloadPerURL()
      { return downloadPerURL; }
    
    public void setDownloadProxyName(String downloadProxyName)
      { this.downloadProxyName = downloadProxyName; }
    
    public String getDownloadProxyName()
      { return downloadProxyName; }
    
    public final static String DEFAULT_PATTERN = "default";

    // ---------------------- Return codes --------------------------------------------
    public static final int STATUS_OK                          = 0;
    /**
     * Codes 1 to 6 are all treated as problems. getHtmlStatusIcon splits them into two icons, and
     * getStatusDescription gives each code its own message.
     */
    public static final int STATUS_UNSPECIFIC_ERROR            = 1;
    public static final int STATUS_HOST_UNKNOWN                = 2;
    public static final int STATUS_HOST_UNREACHABLE            = 3;
    public static final int STATUS_SERVICE_NOT_AVAILABLE       = 4;
    public static final int STATUS_EMAIL_FORMAT_ILLEGAL        = 5;
    public static final int STATUS_URL_ILLEGAL                 = 6;

    /**
     * Any status above STATUS_OK gets the first colour and everything else the second, so a
     * negative status is coloured like STATUS_OK.
     */
    public String getHtmlStatusColor()
      { if (status > STATUS_OK)
          return "rgb(255, 255, 209)";
         else
          return "rgb(215, 215, 215)";
      }

    /**
     * Looks up a localized message for the current status under section sectionN. Only the OK,
     * host-unknown and unreachable cases have separate SMTP wording. The host messages receive the
     * full name string as their argument. A status outside the listed codes leaves d as "".
     */
    private String getStatusDescription(String lang, boolean forSMTP)
     { String d = "";
       switch (status)
        { case STATUS_OK:                    if (forSMTP)
                                                d = getMsg(lang, "smtpOkay");
                                               else
                                                d = getMsg(lang, "okay");
                                             break;
          case STATUS_UNSPECIFIC_ERROR:      d = getMsg(lang, "unspecificError");
                                             break;
          case STATUS_HOST_UNKNOWN:          Object[] obj1 = {name};
                                             if (forSMTP)
                                               d = getMsg(lang, "smtpUnknown", obj1);
                                              else 
                                               d = getMsg(lang, "hostUnknown", obj1);
                                             break;
          case STATUS_HOST_UNREACHABLE:      Object[] obj2 = {name};
                                             if (forSMTP)
                                               d = getMsg(lang, "smtpUnreachable", obj2);
                                              else  
                                               d = getMsg(lang, "hostUnreachable", obj2);
                                              break;
          // The port is passed as text, e.g. port 25 becomes "25", alongside the name.
          case STATUS_SERVICE_NOT_AVAILABLE: Object[] obj3 = {name, port+""};
                                             d = getMsg(lang, "serviceNotAvailable", obj3);
                                             break;
          case STATUS_EMAIL_FORMAT_ILLEGAL:  d = getMsg(lang, "emailFormatIllegal");
                                             break;
          case STATUS_URL_ILLEGAL:           d = getMsg(lang, "urlIllegal");
                                             break;
        }
       return d;
     }

    /**
     * Returns "" for STATUS_OK and for any unknown code. Otherwise it builds an img element whose
     * title is the localized description. For status 2, for example, the result is an img tag with
     * src warntiny.png and that message as title.
     */
    public String getHtmlStatusIcon(String lang, boolean forSMTP)
      { String s = ""; 
        String icon = "";
        switch (status)
          { case STATUS_OK:                    icon = "";
                                               break;
            case STATUS_UNSPECIFIC_ERROR:      icon = "stoptiny.png";
                                               break;
            case STATUS_HOST_UNKNOWN:          icon = "warntiny.png";
                                               break;
            case STATUS_HOST_UNREACHABLE:      icon = "warntiny.png";
                                               break;
            case STATUS_SERVICE_NOT_AVAILABLE: icon = "warntiny.png";
                                               break;
            case STATUS_EMAIL_FORMAT_ILLEGAL:  icon = "stoptiny.png";
                                               break;
            case STATUS_URL_ILLEGAL:           icon = "stoptiny.png"; 
                                               break;
          }
        // The description lookup happens only when an icon was chosen, so no message is fetched
        // for an OK status.
        if (icon.equals(""))
          return ""; 
         else
         { s += "<img src=\"";
           s += icon; 
           s += "\" ";
           s += "title=\"" + getStatusDescription(lang, forSMTP) + "\" "; 
           s += "/>";
         }
        return s; 
      }
    
    /**
     * Optional parts appear only when they differ from their defaults. The exception is scaleLogo,
     * which is always written. The SMTP user and password, uriEncoding and the debug flags are not
     * included.
     */
    public String toString()
      { String addinfo = "";
        if (maxUploadSizeMB > 0)
            addinfo += ", maxUploadSizeMB=" + maxUploadSizeMB;
        if (!uploadContentTypes.equals(""))
            addinfo += ", uploadContentType=" + uploadContentTypes;
        if (mode != 1)
            addinfo += ", mode=" + mode;
        if (!replacementfrom.equals(""))
            addinfo += ", replacementfrom=" + replacementfrom;
        if (scaleLogo)
            addinfo += ", scaleLogo=true"; 
          else
            addinfo += ", scaleLogo=false";
        addinfo += ", loginMiniLogo=" + loginMiniLogo + ", loginBackgroundLogo=" + loginBackgroundLogo; 
       
        // The port follows the name in square brackets. For name "a,b" and port 80, this part
        // reads "name=a,b[80]".
        return ("URL=" + url +  ", PROXY= " + proxyurl + ", name=" + name + "[" + port + "]" +
                ", email=" + email +
                addinfo + ", autoRefreshInterval=" + autoRefreshInterval);
    }
}

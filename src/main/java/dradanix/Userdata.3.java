package dradanix;
import base.LanguageBundle;
import java.io.Serializable;

import javax.servlet.http.HttpSession;
import lists.ANitemRevisionDoneList;
import login.LoginConnection;
import login.LoginUserObject;
import objects.ANtopicObject;
import objects.ANuuidObject;

import upload.Uploaddata;

public class Userdata implements Serializable
{
    // Obergrenze fuer den Faktor in getAutoRefreshNonActive()
    private int cMAXNUM_OF_EMPTY_RUNS = 6;

    SessionData sd = null;
    private LoginUserObject luo = null;
    private boolean langActivatedByUser = false;
    private ANtopic to = null;
    private int autoRefresh = 30;
    private String reqQueryString = null;
    private String browserLanguage = null;
    private String loginactuser = null;
    private ANuuidObject uuidObj = null;
    private boolean isMac = false;
    private boolean isIE = false;
    private boolean isEdge = false;
    private boolean isHTML5 = false;
    private int screenw = -1,  screenh = -1;

    private boolean onTreeNodeJSP = false;
    private boolean onFlatplanJSP = true;
    private boolean onI2KPortalJSP = false;

    public void setIsMac(boolean is)
    {
        this.isMac = is;
        debug("setIsMac, isMac=" + is);
    }
    public boolean getIsMac()
    {
        return this.isMac;
    }
    public boolean isMac()
    {
        return getIsMac();
    }
    public void setIsHTML5(boolean is)
    {
        this.isHTML5 = is;
    }

    public void setIsIE(boolean is)
    {
        this.isIE = is;
    }
    public boolean isIE()
    {
        return this.isIE;
    }

    public void setIsEdge(boolean is)
    {
        this.isEdge = is;
    }
    public boolean isEdge()
    {
        return this.isEdge;
    }

    public boolean getIsHTML5()
    {
        return this.isHTML5;
    }
    public boolean supportsHTML5()
    {
        return getIsHTML5();
    }
    public void setScreenDims(int w, int h)
    {
        this.screenw = w;
        this.screenh = h;
    }
    public int getScreenW()
    {
        return this.screenw;
    }
    public int getScreenH()
    {
        return this.screenh;
    }

    public boolean newstyleWithJS()
    {
        return true;
    }

    public boolean withJavaScript()
    {
        return (getJavaScriptEnabled() && this.newstyleWithJS());
    }

    public boolean isTreeNodeJSP()
    {
        return (getTopic() != null && getTopic().isPreprintFolderMode() &&
                this.onTreeNodeJSP);
    }
    public boolean isFlatplanJSP()
    {
        return (getTopic() != null && getTopic().isPreprintFolderMode() &&
                this.onFlatplanJSP);
    }
    public boolean isI2KPortalJSP()
    {
        return (getTopic() != null && getTopic().isI2KPortalFolderMode() &&
                this.onI2KPortalJSP);
    }

    public String getTreeNodeJSPname0()
    {
        String name = "";
        if (withJavaScript())
        {
            if (webcheckInNewStyle())
            {
               name = "dradanix_treenode_HTML5.jsp";
            }
            else
            {
                name = "dradanix_treenode_JS.jsp";
            }
        }
        else
        {
            name = "dradanix_treenode.jsp";
        }
        return name;
    }
    /**
     * Appends the session timestamp and, when the topic has a tree, its current level as query
     * parameters.
     */
    public String getTreeNodeJSPname()
    {
        String name = getTreeNodeJSPname0();
        name += ("?" + getSessionTimestamp());
        if (getTopic() != null && getTopic().hasTree())
        {
            return name + "&level=" + getTopic().getTree().getActualLevel();
        }
        return name;
    }
    public String getHomeJSPname()
    {
        String name = "";
        if (withJavaScript() && webcheckInNewStyle())
        {
           name = "dradanix_home_HTML5.jsp";
        }
        else
        {
            name = "dradanix_home.jsp";
        }
        return name;
    }
    public String getHomeGroupJSPname()
    {
        String name = "";
        if (withJavaScript() && webcheckInNewStyle())
        {
           name = "dradanix_home_onegroup_HTML5.jsp";
        }
        else
        {
            name = "dradanix_home_onegroup.jsp";
        }
        return name;
     }
    /**
     * The plain JSP is used unless JavaScript is on and either the new style or the layout manager
     * applies.
     */
    public String getOrderWorkflowJSPname()
    {
        String  destjsp = "";

        destjsp = "dradanix_pages.jsp";

        if (withJavaScript())
        {
            if (webcheckInNewStyle())
            {
                destjsp = "dradanix_pages_HTML5.jsp";
            }
            else if (orderAndWorkflowWithLayoutManager())
            {
                destjsp = "dradanix_pages_JS.jsp";
            }
        }
        return destjsp;
    }
    public String getI2KPortalJSPname()
    {
        String destjsp = "dradanix_i2kportal.jsp";
        destjsp = "dradanix_i2kportal_HTML5.jsp";
        return destjsp;
    }
    public String getAboutJSPname()
    {
        String name = "";
        if (webcheckInNewStyle())
        {
           name = "dradanix_about_HTML5.jsp";
        }
        else
        {
            name = "dradanix_about.jsp";
        }
        return name;
    }
    public String getOrderBookletsJSPname()
    {
        String name = "";
        if (webcheckInNewStyle())
        {
           name = "dradanix_booklets_HTML5.jsp";
        }
        else
        {
            name = "dradanix_booklets.jsp";
        }
        return name;
    }
    public String getFlatplanJSPname()
    {
        String name = "";
        if (webcheckInNewStyle())
        {
            if (newFlatplanLayout())
            {
                name = "flatplan_HTML5_new.jsp";
            }
            else
            {
                name = "flatplan_HTML5.jsp";
            }
        }
        else
        {
            name = "flatplan.jsp";
        }
        return name;
    }
    public String getUploadJQJSPname()
    {
        String name = "";
        if (webcheckInNewStyle())
        {
           name = "upload_jQ_HTML5.jsp";
        }
        else
        {
            name = "upload_jQ.jsp";
        }
        return name;
    }
    public String getDoublePagesJSPname()
    {
        String name = "";
        if (webcheckInNewStyle())
        {
           name = "dradanix_doublepages_HTML5.jsp";
        }
        else
        {
            name = "dradanix_doublepages.jsp";
        }
        return name;
    }
    public String getViewerJSPname()
    {
        String name = "";
        if (newViewerLayout())
        {
           name = "solbevio_new.jsp";
        }
        else
        {
            name = "solbevio.jsp";
        }
        return name;
    }

    /**
     * Always clears the hyperlink user and UUID object first, so a query string without a valid
     * "id" ends any earlier hyperlink login.
     */
    public void setQueryString(String queryString)
    {
        debug("#### setQueryString=" + queryString);
        this.reqQueryString = queryString;
        this.loginactuser = null;
        this.uuidObj = null;
        if (this.reqQueryString != null && this.reqQueryString.length() > 0)
        {
            // Wird im 'queryString' eine uuid uebergeben ("id=..."), wird
            // darueber der Username ermittelt.
            String[] splitted = this.reqQueryString.split("&");
            // Only the first parameter is inspected; "id=..." placed after another parameter is
            // not recognised as a hyperlink login.
            String firstParam = splitted[0]; // nimm den ersten
            String[] split2 = firstParam.split("=");
            String vari = split2[0];
            String uuid = split2.length > 1 ? split2[1] : null;
            debug("setQueryString, vari=" + vari + ", uuid=" + uuid);
            if (vari != null && vari.length() > 0 && vari.equalsIgnoreCase("id") &&
                uuid != null && uuid.length() > 0)
            {
                debug("setQueryString, creating AdHoc-Connections to ANserver...");
                // Opens server connections during parsing; the connections are kept in the session
                // data only if it exists, and a UUID lookup that returns null still keeps them.
                ANclients srvCons = LoginConnection.establishConnections(this);
                if (srvCons != null)
                {
                    ANuuidObject uo = srvCons.queryHyperlinkUUID(uuid);
                    if (uo != null)
                    {
                        debug("setQueryString, Username=" + uo.getUsername() +
                              ", Topickind=" + uo.getTopickind() +
                              ", Topicname=" + uo.getTopicname());
                        this.loginactuser = uo.getUsername();
                        this.uuidObj = uo;
                    }
                    if (sd() != null)
                    {
                        sd().setSrvConn(srvCons);
                    }
                    debug("setQueryString ...done [Connections to ANserver]");
                }
                else
                {
                    debug("setQueryString ...FAILED checking [Connections to ANserver]");
                }
            }
        }
    }
    public String getQueryString()
    {
        return this.reqQueryString;
    }
    public ANuuidObject getUUIDObject()
    {
        return this.uuidObj;
    }
    public boolean isHyperlinkLogin()
    {
        return (getUUIDObject() != null);
    }
    /**
     * The browser language applies only while the user has not chosen a language with setLanguage;
     * after that it is stored but not activated.
     */
    public void setBrowserLanguage(String browserLanguage)
    {
        debug("#### setBrowserLanguage=" + browserLanguage);
        this.browserLanguage = LanguageBundle.decodeBrowserLang(browserLanguage);
        debug("#### setBrowserLanguage, decoded=" + this.browserLanguage);
        // Nur aktivieren, wenn der Benutzer noch keine Sprache gewaehlt hat
        if (!this.langActivatedByUser &&
            this.browserLanguage != null &&
            !this.browserLanguage.equals(""))
        {
            initResources(this.browserLanguage);
        }
    }
    public String getBrowserLanguage()
    {
        return this.browserLanguage;
    }
    /**
     * Marks the language as user-chosen, which permanently stops later browser-language headers
     * from overriding it for this session.
     */
    public void setLanguage(String lang, HttpSession httpSession)
    {
        debug("setLanguage, start, lang=" + lang + "...");
        if (sd() != null)
        {
            sd().register(lang, httpSession);
        }
        // Uses the field sd directly, so this throws if no session data is set, even though the
        // register call above is guarded.
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setLanguage(lang);
        }
        initResources(lang);
        this.langActivatedByUser = true;
        if (this.to != null)
        {
            this.to.informAboutLanguageChange();
        }
    }
    /**
     * Priority: logged-in user's language ("<default>" maps to the bundle language), then the
     * user's explicit choice, then the browser language, then the global setting, finally
     * "German".
     */
    public String getLanguage()
    {
        String globalEnvLang = ANglobalEnv.getGlobalLanguage();

        if (this.sd != null)
        {
            if (this.sd.udb() != null && this.sd.udb().getUser() != null)
            {
    	        // Assumes a logged-in user always has a non-null language.
    	        if (this.sd.udb().getUser().getLanguage().equals("<default>"))
                {
                   return LanguageBundle.getLanguage();
                }
                else
                {
                  return this.sd.udb().getUser().getLanguage();
                }
            }
            else
            {
              if (!this.langActivatedByUser && this.browserLanguage == null)
              {
                  if (globalEnvLang != null && !globalEnvLang.equals(""))
                  {
                      return globalEnvLang;
                  }
                  else
                  {
                      return "German";
                  }
              }
              else if (this.langActivatedByUser)
              {
                  return this.sd.lbo().lang();
              }
              else
              {
                  return this.browserLanguage;
              }
            }
        }
        else
        {
          // Without session data the global language setting is not consulted.
          if (!this.langActivatedByUser && this.browserLanguage == null)
          {
            return "German";
          }
          else if (this.browserLanguage != null)
          {
            return this.browserLanguage;
          }
          else
          {
            return LanguageBundle.getLanguage();
          }
        }
    }
    /**
     * Reports the language actually loaded into the resources, which may differ from
     * getLanguage().
     */
    public String lang()
    {
      if (this.sd != null && this.sd.lbo() != null)
      {
        return this.sd.lbo().lang();
      }
      else
      {
        return LanguageBundle.getLanguage();
      }
    }
    public boolean languageActivatedByUser()
    {
      return this.langActivatedByUser;
    }
    public String getISO3Language()
    {
        return LanguageBundle.convertToShortName(lang());
    }

    public void setLoginUserObject(LoginUserObject luo)
    {
        this.luo = luo;
    }
    public LoginUserObject getLoginUserObject()
    {
        return this.luo;
    }
    /**
     * A negative value means "use the default": the server interval if it is set and non-negative,
     * otherwise 30 seconds. Any call also counts as user activity, which resets the inactivity
     * used in getAutoRefreshNonActive().
     */
    public void setAutoRefresh(int secs)
    {
        if (secs < 0)
        {
            if (this.sd != null && this.sd.srvObjs() != null &&
                this.sd.srvObjs().getAutoRefreshInterval() >= 0)
            {
                this.autoRefresh = this.sd.srvObjs().getAutoRefreshInterval();
            }
            else
            {
                this.autoRefresh = 30;
            }
        }
        else
        {
            this.autoRefresh = secs;
        }
        if (this.luo != null)
        {
            this.luo.setActvity();
        }
    }
    /**
     * Reads the stored field only, so it can disagree with getAutoRefresh() when a server interval
     * is configured.
     */
    public boolean autoRefreshON()
    {
        return (this.autoRefresh > 0);
    }
    public int getAutoRefresh()
    {
        int autoRefresh = this.autoRefresh;

        // A non-negative interval from the server objects always overrides the value stored with
        // setAutoRefresh.
        if (this.sd != null && this.sd.srvObjs() != null &&
            this.sd.srvObjs().getAutoRefreshInterval() >= 0)
        {
            autoRefresh = this.sd.srvObjs().getAutoRefreshInterval();
        }
        return autoRefresh;
    }
    /**
     * Returns a multiplier for the auto-refresh interval, not seconds; callers multiply it with
     * getAutoRefresh(). Result is always between 1 and cMAXNUM_OF_EMPTY_RUNS.
     */
    public int getAutoRefreshNonActive()
    {
        // Faktor fuer das AutoRefresh-Intervall; waechst mit der Inaktivitaet
        // des Benutzers (hoechstens cMAXNUM_OF_EMPTY_RUNS).
        int nonActiveValue = 1;
        int autoRefresh = this.autoRefresh;

        if (this.sd != null && this.sd.srvObjs() != null &&
            this.sd.srvObjs().getAutoRefreshInterval() >= 0)
        {
            autoRefresh = this.sd.srvObjs().getAutoRefreshInterval();
        }

        // Intervals of 2 s or less, and refresh switched off (0), are never stretched; neither is
        // a session without a login object.
        if (autoRefresh > 2 && this.luo != null)
        {
            int minsInactive = this.luo.inactiveTimeInMin();
            debug("@@@@@@ User '" + getUsername() + "' is yet inactive for " +
                  minsInactive + " minutes (getAutoRefreshNonActive())");
            if (minsInactive > 5)
            {
                // The first 5 inactive minutes are free; after that the factor grows by one every
                // 2 minutes. Example: 12 minutes inactive gives 7, so (7/2)+1 = 4, and a 30 s
                // interval becomes 120 s.
                minsInactive -= 5;
                nonActiveValue = ((minsInactive/2) + 1);
                if (nonActiveValue <= 0)
                {
                    nonActiveValue = 1;
                }
                // Caps the stretch, e.g. 30 s with the cap of 6 gives at most 180 s between
                // refreshes.
                if (nonActiveValue > this.cMAXNUM_OF_EMPTY_RUNS)
                {
                    nonActiveValue = this.cMAXNUM_OF_EMPTY_RUNS;
                }
                if (nonActiveValue > 1)
                {
                    debug("@@@@@@ User '" + getUsername() + "': getAutoRefreshNonActive, result value=" +
                          nonActiveValue + " => AutoRefresh-Interval elongated to " +
                          nonActiveValue*autoRefresh + " seconds");
                }
            }
        }
        return nonActiveValue;
    }
    public boolean getTopicsAutoRefresh()
    {
        if (!webcheckInNewStyle())
        {
            return false;
        }
        return true;
    }

    /**
     * These tree and list settings dereference sd without a null check, so they require session
     * data to be set.
     */
    public int getUsersTreeWidth()
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getTreeWidth();
        }
        return 200;
    }
    public void setUsersTreeWidth(int treewidth)
    {
        // Out-of-range widths are ignored silently; only 20 to 500 is stored.
        if (treewidth < 20 ||
            treewidth > 500)
        {
            return;
        }
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setTreeWidth(treewidth);
            if (this.to != null)
            {
                // Pushes the changed settings to the current topic so its view follows at once.
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public boolean getUsersTreeCollapsed()
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getTreeCollapsed();
        }
        return false;
    }
    public void setUsersTreeCollapsed(boolean treecollapsed)
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setTreeCollapsed(treecollapsed);
            if (this.to != null)
            {
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public int getUsersTopicInfosHeight()
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getTopicInfosHeight();
        }
        return 40;
    }
    public void setUsersTopicInfosHeight(int topicinfosheight)
    {
        // Only heights 30 to 500 are stored; others are ignored.
        if (topicinfosheight < 30 ||
            topicinfosheight > 500)
        {
            return;
        }
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setTopicInfosHeight(topicinfosheight);
            if (this.to != null)
            {
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public boolean getUsersTopicInfosCollapsed()
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getTopicInfosCollapsed();
        }
        return false;
    }
    public void setUsersTopicInfosCollapsed(boolean treecollapsed)
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setTopicInfosCollapsed(treecollapsed);
            if (this.to != null)
            {
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public int getUsersPoollistHeight()
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getPoollistHeight();
        }
        return 200;
    }
    public void setUsersPoollistHeight(int listheight)
    {
        // Only heights 100 to 800 are stored; others are ignored.
        if (listheight < 100 ||
            listheight > 800)
        {
            return;
        }
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setPoollistHeight(listheight);
            if (this.to != null)
            {
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public void setEMail(String email)
    {
        if (this.sd == null)
        {
            return;
        }
        this.sd.setEmail(email);
    }
    public String getEMail()
    {
        if (this.sd == null)
        {
            return "";
        }
        return this.sd.email();
    }
    public String getEMail(String forHost)
    {
        if (this.sd == null)
        {
            return "";
        }
        return this.sd.email(forHost);
    }
    public String userEMail()
    {
        if (getUserInfos() == null)
        {
            return null;
        }
        return getUserInfos().getEMail();
    }
    public String getHtml_from()
    {
        String from = userEMail();
        if (from == null)
        {
            return "";
        }
        return from;
    }

    /**
     * CC address list: the topic's CC wins over the session e-mail; never returns null.
     */
    public String getHtml_tocc()
    {
        // getEMail returns "" without session data, so this cannot be null here.
        String tocc = getEMail();
        // "ON"/"ENABLE" sind Schalter, keine Adressen
        if (tocc.equalsIgnoreCase("ON") || tocc.equalsIgnoreCase("ENABLE"))
        {
            tocc = "";
        }
        ANtopicObject tobj = getSelectedTopic();
        if (tobj != null && tobj.getCC() != null && tobj.getCC().length() > 0)
        {
            // CC des Topics hat Vorrang
            tocc = tobj.getCC();
        }
        if (tocc == null)
        {
            return "";
        }
        return tocc;
    }
    /**
     * SMTP and upload-size accessors require session data; they throw if sd is null.
     */
    public void setSMTPServer(String smtpservername)
    {
        this.sd.setSmtpServerName(smtpservername);
    }
    public String getSMTPServer()
    {
        return this.sd.smtpServerName();
    }
    public void setSMTPUser(String smtpuser)
    {
        this.sd.setSmtpUser(smtpuser);
    }
    public String getSMTPUser()
    {
        return this.sd.smtpUser();
    }
    public void setSMTPPwd(String smtpwd)
    {
        this.sd.setSmtpPwd(smtpwd);
    }
    public String getSMTPPwd()
    {
        return this.sd.smtpPwd();
    }
    public void setMaxUploadSizeInMB(int maxUploadSizeMB)
    {
        // Zero or negative sizes are ignored, keeping the previous limit.
        if (maxUploadSizeMB > 0)
        {
            this.sd.setMaxUploadSizeInMB(maxUploadSizeMB);
        }
    }
    public int getMaxUploadSizeInMB()
    {
        return this.sd.maxUploadSizeInMB();
    }
    public String getHtml_contenttypes()
    {
        return Uploaddata.getSpecifiedFormats(this, true /* allow archives per default */);
    }
    public String getContentTypesSuffixes(boolean withArchives)
    {
        return Uploaddata.getSpecifiedFormatsSuffixes(this, withArchives);
    }

    /**
     * Falls back to ISO-8859-1 when the session has no encoding or an empty one.
     */
    public String getGlobalURIEncoding()
    {
        if (this.sd != null &&
            (this.sd.getGlobalURIEncoding() != null &&
             this.sd.getGlobalURIEncoding().length() > 0))
        {
            return this.sd.getGlobalURIEncoding();
        }
        return "ISO-8859-1";
    }

    public boolean getGlobalPassiveConnectionMode()
    {
        if (this.sd == null)
        {
            return false;
        }
        return this.sd.getGlobalPassivConnectionMode();
    }

    public int getGlobalSocketReadTimeoutSecs()
    {
        if (this.sd == null)
        {
            return -1;
        }
        return this.sd.getGlobalSocketReadTimeoutSecs();
    }

    /**
     * Shared by all sessions; setURIEncoding ignores null and empty values, so it stays non-empty.
     */
    private static String URIEncoding = "ISO-8859-1";
    public static void setURIEncoding(String uriEncoding)
    {
        if (uriEncoding != null && uriEncoding.length() > 0)
        {
            URIEncoding = uriEncoding;
        }
    }
    public static String getURIEncoding()
    {
        if (URIEncoding != null && URIEncoding.length() > 0)
        {
            return URIEncoding;
        }
        return "ISO-8859-1";
    }
    public static boolean URIEncodingIsLATIN1()
    {
        return (getURIEncoding().equals("ISO-8859-1"));
    }

    public static boolean URIEncodingIsUTF8()
    {
        return (getURIEncoding().equals("UTF-8"));
    }

    public boolean viewSimpleAnnoOnly()
    {
        return isSimpleViewerMode();
    }

    /**
     * Topic type 3 never allows annotations; missing session, user infos or topic also disable
     * them.
     */
    public boolean enableViewerAnno()
    {
        if (sd() == null || sd().userInfos() == null || getTopic() == null)
        {
            return false;
        }
        if (getTopic().getTopicType() == 3)
        {
            return false;
        }
        return sd().userInfos().getReadAnno();
    }

    /**
     * Edit permission is derived from the read-annotation right.
     */
    public boolean enableEditAnno()
    {
        if (sd() == null || sd().userInfos() == null || getTopic() == null)
        {
            return false;
        }
        if (getTopic().getTopicType() == 3)
        {
            return false;
        }
        return sd().userInfos().getReadAnno();
    }

    public boolean enableDeleteAnno()
    {
        if (sd() == null || sd().userInfos() == null || getTopic() == null)
        {
            return false;
        }
        if (getTopic().getTopicType() == 3)
        {
            return false;
        }
        // Simple viewer mode allows viewing annotations but never deleting them.
        if (viewSimpleAnnoOnly())
        {
            return false;
        }
        return sd().userInfos().getDeleteAnno();
    }

    public boolean getVersionArrayDefined()
    {
        if (getSolbevio() == null || getTopic() == null)
        {
            return false;
        }
        // Version arrays are hidden for topic type 3 and in simple viewer mode.
        if (getTopic().getTopicType() == 3 || isSimpleViewerMode())
        {
            return false;
        }
        return getSolbevio().getVersionArrayDefined();
    }

    public boolean getVersionArrayRightDefined()
    {
        if (getSolbevio() == null || getTopic() == null)
        {
            return false;
        }
        if (getTopic().getTopicType() == 3 || isSimpleViewerMode())
        {
            return false;
        }
        return getSolbevio().getVersionArrayRightDefined();
    }

    /**
     * Returns null, not an empty string, when there is no solbevio or in simple viewer mode.
     */
    public String getAllowedStates(String topicId, int topicType)
    {
        if (getSolbevio() == null)
        {
            return null;
        }
        if (isSimpleViewerMode())
        {
            return null;
        }
        return getSolbevio().getAllowedStates(topicId, topicType);
    }
    public String getBlockingStates(String topicId, int topicType)
    {
        if (getSolbevio() == null)
        {
            return null;
        }
        if (isSimpleViewerMode())
        {
            return null;
        }
        return getSolbevio().getBlockingStates(topicId, topicType);
    }
    /**
     * -1 means no requirement is known.
     */
    public int getRequiredViewedMarks()
    {
        if (getSolbevio() == null)
        {
            return -1;
        }
        if (isSimpleViewerMode())
        {
            return -1;
        }
        return getSolbevio().getRequiredViewedMarks();
    }

    public boolean enableMeasureColor()
    {
        if (isSimpleViewerMode())
        {
            return false;
        }
        // Without user infos, colour measurement stays enabled; with them it needs a positive
        // colour right.
        if (sd() != null && sd().userInfos() != null)
        {
                return (sd().userInfos().getColorM() > 0);
        }
        return true;
    }

    /**
     * An empty or null item id falls back to the current item; nothing is requested unless
     * revision is active on the topic.
     */
    public void requestItemRevisionDoneList(String itemid)
    {
        if (getTopic() == null || !getTopic().getRevisionActive())
        {
            return;
        }
        String myitemid = getItemID();
        if (itemid != null && itemid.length() > 0)
        {
            myitemid = itemid;
        }
        getTopic().requestItemRevisionDone(myitemid);
    }
    public boolean getShowRevisionDone()
    {
        if (getTopic() == null)
        {
            return false;
        }
        ANitemRevisionDoneList ird = getTopic().getItemRevisionDone();
        // The button shows only while the current user has not yet marked the revision as done.
        return (ird != null && ird.getShowRevisionDone() && !ird.getUserRevisionDone(getUsername()));
    }

    public boolean enableRevisionDoneButton(String itemid)
    {
        if (getTopic() == null)
        {
            return false;
        }
        // Refreshes the revision list before reading it, so each call may trigger a request to the
        // topic.
        requestItemRevisionDoneList(itemid);
        return (getTopic().getRevisionActive() && getShowRevisionDone());
    }

    public boolean enableRevisionDoneButton()
    {
        return enableRevisionDoneButton(null);
    }

    public boolean enableRevisionDoneUserlist(String itemid)
    {
        if (getTopic() == null || !getTopic().getRevisionActive())
        {
            return false;
        }
        requestItemRevisionDoneList(itemid);
        return (getTopic().getItemRevisionDone() != null);
    }

    public boolean enableRevisionDoneUserlist()
    {
        return enableRevisionDoneUserlist(null);
    }

    /**
     * Returns "[]" when the list is unavailable, so callers always get valid JSON.
     */
    public String getRevisionDoneUserlist_JSON(String itemid)
    {
        if (enableRevisionDoneUserlist(itemid))
        {
            return ANitemRevisionDoneList.getListAsJSON(this, getTopic().getItemRevisionDone());
        }
        return "[]";
    }

}

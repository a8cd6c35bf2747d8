package dradanix;
import genhtml.HTMLlogo;

import help.ANmanual;
import java.io.Serializable;

import lists.ANi2kPortalList;
import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;
import objects.ANitemObject;
import objects.ANorderObject;
import objects.ANtopicObject;
import objects.ANtreeFolderObject;
import objects.ANworkflowObject;

import pageboard.PageBoard;

import pageflip.PageFlip;

import solbevio.Solbevio;

import tree.ANtree;

/**
 * Per-session state for one browser user: login flags, the selection in each topic list, the
 * page-tracking flags and per-user settings kept in the user database reached through sd.
 * Serializable, so every field it holds is written along with a serialized session.
 */
public class Userdata implements Serializable
{
  SessionData  sd = null;
  
  ANmanual man = null;
  
  ANtopicIcons topicons = null;
  
  private boolean loggedIn = false;
  private boolean adminLogin = false;
  private boolean langActivatedByUser = false;
  
  private ANorderList orderlist = null;
  private ANworkflowList workflowlist = null;
  private ANtreeFolderList preprintlist = null;
  private ANi2kPortalList i2kportallist = null;

  private ANtopic to = null;

  private boolean multipleSelectOnPagelist = false; 

  private String loginURL = null;
  
  private String baseURL = null;
  private String applicationRootDir = null;

  private boolean javascriptEnabled = false;
  private boolean isSafari = false;
  private boolean isIPad = false;
  private boolean isIPhone = false;
  
  private String  lastJspName = "";
  private String  jspName = "";
  private String  backwardJspName = "";

  private boolean onOrderJSP = true;
  private boolean onTreeNodeJSP = false;
  private boolean onFlatplanJSP = true;
  private boolean onI2KPortalJSP = false;

  private Solbevio solbevio = null;
  private PageFlip pf = null;
  private PageBoard pb = null;
  
  /**
   * All user-setting accessors share one rule: if sd, its user database or the registered user is
   * missing, getters return a fixed default and setters do nothing. The defaults differ per
   * setting: "" here, -1 for column counts, 2 for tile type, 0 for group mode and page list type,
   * 1 for the list and UI styles, false for balloon tips.
   */
  public String getTopicDispNameMode () // user setting
   {
     if (sd == null)
       return "";
     if (sd.udb() == null)
       return "";
     if (sd.udb().getUser() == null)
       return "";
       
     return sd.udb().getUser().getTopicDispNameMode();
   }

  /**
   * Each setter writes to the user database first and then lets the current topic re-read it
   * through realizeUserSettings, so an open topic shows the change at once. Without a topic only
   * the stored value changes.
   */
  public void setSlotColumns (int columns)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

     sd.udb().setSlotColumns(columns);

     if (to != null)
       to.realizeUserSettings(sd.udb());
   }

  public int getSlotColumns ()  // user setting
   {
     if (sd == null)
       return -1;
     if (sd.udb() == null)
       return -1;
     if (sd.udb().getUser() == null)
       return -1;

     return sd.udb().getUser().getSlotColumns();
   }

   
  public void setPagePoolColumns (int columns)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

     sd.udb().setPagePoolColumns(columns);

     if (to != null)
       to.realizeUserSettings(sd.udb());
   }

  public int getPagePoolColumns ()
   {
    if (sd == null)
       return -1;
     if (sd.udb() == null)
       return -1;
     if (sd.udb().getUser() == null)
       return -1;

     return sd.udb().getUser().getPagePoolColumns();
   }

   
  public void setItemTileType (int itemtiletype)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

     sd.udb().setItemTileType(itemtiletype);

     if (to != null)
       to.realizeUserSettings(sd.udb());
   }

  public int getItemTileType ()
   {
     if (sd == null)
       return 2;
     if (sd.udb() == null)
       return 2;
     if (sd.udb().getUser() == null)
       return 2;

     return sd.udb().getUser().getItemTileType();
   }
   
  public void setImgBalloontips (boolean on)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setImgBalloonTips(on);

    if (to != null)
      to.realizeUserSettings(sd.udb());
  }

  public boolean getImgBalloontips ()
   {
     if (sd == null)
       return false;
     if (sd.udb() == null)
       return false;
     if (sd.udb().getUser() == null)
       return false;

    return sd.udb().getUser().getImgBalloonTips();
   }

  public void setGroupDisplayMode (int mode)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setGroupDisplayMode(mode);
     
     if (to != null)
       to.realizeUserSettings(sd.udb());
  }

  public int getGroupDisplayMode ()
   {
     if (sd == null)
       return 0;
     if (sd.udb() == null)
       return 0;
     if (sd.udb().getUser() == null)
       return 0;

    return sd.udb().getUser().getGroupDisplayMode();
   }

  public void setTopicListDisplayMode (int mode)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setTopicListDisplayMode(mode);
     
     if (to != null)
       to.realizeUserSettings(sd.udb());
  }

  public void setUIStyle (int uistyle)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setUIStyle(uistyle);

    if (to != null)
       to.realizeUserSettings(sd.udb());
  }

  /**
   * When webcheckInNewStyle and newTopiclistLayout are both true, this returns 1 whatever the user
   * stored, and getHtml_topiclistdisp_displayit hides the matching control. Keep the two
   * conditions identical.
   */
  public int getTopicListDisplayMode ()
   {
    if (webcheckInNewStyle() && newTopiclistLayout()) //special case
     return 1;

     if (sd == null)
       return 1;
     if (sd.udb() == null)
       return 1;
     if (sd.udb().getUser() == null)
       return 1;

    return sd.udb().getUser().getTopicListDisplayMode();
   }

  /**
   * The new style forces UI style 1; getHtml_uistyle_displayit hides the selector under the same
   * condition.
   */
  public int getUIStyle ()
   {
     if (webcheckInNewStyle())    //special case
       return 1;

     if (sd == null)
       return 1;
     if (sd.udb() == null)
       return 1;
     if (sd.udb().getUser() == null)
       return 1;

    return sd.udb().getUser().getUIStyle();
   }

  /**
   * Returns an HTML attribute fragment with a leading space, or "", so a page can write it
   * straight inside a tag.
   */
  public String getHtml_uistyle_displayit ()
   {
   return webcheckInNewStyle() ? " style=\"display:none;\"" : "";
   }

  public String getHtml_topiclistdisp_displayit ()
   {
   return (webcheckInNewStyle() && newTopiclistLayout()) ? " style=\"display:none;\"" : "";
   }

  public void setPageListType (int type)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setListType(type);

    if (to != null)
      to.realizeUserSettings(sd.udb());
  }

  public int getPageListType ()
   {
     if (sd == null)
       return 0;
     if (sd.udb() == null)
       return 0;
     if (sd.udb().getUser() == null)
       return 0;

    return sd.udb().getUser().getPageListType();
   }

  /**
   * Page list type 0 means text display and 1 means icon display; any other value makes both of
   * these false.
   */
  public boolean dispAsText () { return (getPageListType() == 0); }
  public boolean dispAsIcon () { return (getPageListType() == 1); }

  public void setListFormType (int type)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setListFormType(type);

    if (to != null)
      to.realizeUserSettings(sd.udb());
  }

  /**
   * Like getUIStyle, the new style forces list form type 1.
   */
  public int getListFormType ()
   {
    if (webcheckInNewStyle()) //special case
       return 1;

     if (sd == null)
       return 1;
     if (sd.udb() == null)
       return 1;
     if (sd.udb().getUser() == null)
       return 1;

    return sd.udb().getUser().getListFormType();
   }


  /**
   * Returns true whenever a user is registered; the page list type only decides when no user is
   * present, and then getPageListType returns 0, so that path also yields true.
   */
  public boolean mustCopyOvwImages ()
   {
     if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
       return true;

    return (getPageListType() != 1);
   }

  /**
   * An admin login always has edit permission; otherwise only a user whose permissions value is
   * exactly 1 has it.
   */
  public boolean hasEditPermission ()
  {
    if (getAdminLogin())
      return true;

     if (sd == null)
       return false;
     if (sd.udb() == null)
       return false;
     if (sd.udb().getUser() == null)
       return false;

    return (sd.udb().getUser().getPermissions() == 1);
  }

  public boolean canChangePassword ()
  {
    if (getAdminLogin())
      return true;
  
     if (sd == null)
       return false;
     if (sd.udb() == null)
       return false;
     if (sd.udb().getUser() == null)
       return false;

    return sd.udb().getUser().getChangePasswordPossible();
  }

  /**
   * The admin is registered with an empty server and user name, permission 1 and password change
   * allowed. sd is dereferenced before the null test on the next lines, so sd must be set.
   * loggedIn becomes true even if no user database exists.
   */
  public void setAdminLogin (String name)
   {   
     adminLogin = true;
     
     sd.nullUserInfos();
     
     if ((sd()!=null)&&(sd().udb() != null))
       {
       sd().udb().registerUser("", "", 1, true, -1L, supportsHTML5());
       }
     
     loggedIn = true;
   }

  public boolean getAdminLogin () { return adminLogin; }

  /**
   * Clears the admin flag before anything else, so a failed registration never leaves an admin
   * session behind. loggedIn is set only after a user database exists and the user is registered;
   * a missing database is created first.
   */
  public void setUserLogin (String username, int permission, boolean changePasswordPossible, long expireDate)
   {
     adminLogin = false;
     
     if (sd == null)
      return;
       
     if (sd.udb() == null)
       {
       debug("setUserLogin: generating UserDatabase...");
       sd.newUserDatabase();
       }
       
    String servername = null;
       
    // With no server objects the user is registered with a null server name.
    if ((sd.srvObjs() != null) && (sd.srvObjs().master() != null))
      servername = sd().srvObjs().master().getServerName();
       
    if (sd.udb() != null)
      {
      sd.udb().registerUser(servername, username, permission, changePasswordPossible, expireDate, supportsHTML5());
      loggedIn = true;
      }
   }
   
  /**
   * Drops everything tied to the login: the session objects in sd, the cached topic lists, the
   * topic and the viewer objects. The logo is reset to the login page logo. adminLogin is left as
   * it is.
   */
  public void setUserLogout ()
  {
    loggedIn = false;
    
    langActivatedByUser = false;
    
    HTMLlogo.setDefaultLogoHtml("dradanix_login_logo.html");
    
    if (sd != null)
      {
      sd.nullUserDatabase();
      sd.nullCustomerLogo();
      sd.nullUserInfos();
      sd.nullSrvObjs();
      sd.nullLBO();
      sd.nullServerConf();
      }
    
    orderlist = null;
    workflowlist = null;
    preprintlist = null;
    i2kportallist = null;
    
    nullTopic();

    solbevio = null;
    pf = null;
    pb = null;
  }

  /**
   * Setting loggedIn to false also clears the admin flag, so a later user login cannot inherit it.
   */
  public void setLoggedIn (boolean loggedIn)
  {
    this.loggedIn = loggedIn;
    if (loggedIn == false)
      adminLogin = false;
  }
  public boolean getLoggedIn () { return loggedIn; }

  /**
   * An empty name clears the selection. A null name throws when the list exists, unlike the tree
   * folder and portal setters, which accept null.
   */
  public void setSelectedOrder (String ordername)
   {
     if (orderlist == null)
       return;

     orderlist.deselectAll();

     if (ordername.equalsIgnoreCase("") == false)
       orderlist.select(ordername);
   }

  public ANorderObject getSelectedOrder ()
   {
     if (orderlist == null)
       return null;

     return (ANorderObject)orderlist.selected();
   }



  public void setSelectedWorkflow (String name)
   {
     if (workflowlist == null)
       return;

     workflowlist.deselectAll();

     if (name.equalsIgnoreCase("") == false)
       workflowlist.select(name);
   }

  public ANworkflowObject getSelectedWorkflow ()
   {
     if (workflowlist == null)
       return null;

     return (ANworkflowObject)workflowlist.selected();
   }

   

  public void setSelectedTreeFolder (String name)
   {
     if (preprintlist == null)
       return;

     preprintlist.deselectAll();

     debugl("setSelectedTreeFolder, name=" + name);
     
     if ((name != null)&&(name.length() > 0))
       preprintlist.select(name);
   }

  /**
   * Without JavaScript the root list selection is returned. With JavaScript a root folder must be
   * selected, and the result is then the node selected in the current topic's tree. getTopic()
   * must be non-null here, or this throws.
   */
  public ANtreeFolderObject getSelectedTreeFolder ()
   {
    if (preprintlist == null)
       return null;
    
    if (withJavaScript() == false)
       return (ANtreeFolderObject)preprintlist.selected(); 
    
    // with JavaScript the selection is taken from the topic's tree
    if (preprintlist.selected() == null)
      {
      debugl("getSelectedTreeFolder, nothing selected!");
      return null;
      }
    
    ANtree tree = getTopic().getTree();
    if (tree == null)
      return null;
    
    if (tree.selected() != null)  
      {
      if (getTopic().isFlatplan())
        {
        }
      }
    
    return (ANtreeFolderObject)tree.selected();   
   }
   
  public ANtreeFolderObject getSelectedRootFolder ()
   {
    if (preprintlist == null)
       return null;
    
      return (ANtreeFolderObject)preprintlist.selected(); 
   }


  public void setSelectedI2KPortal (String name)
   {
   debug("setSelectedI2KPortal, name=" + name);
   
     if (i2kportallist == null)
       return;

     i2kportallist.deselectAll();
     
     if ((name != null)&&(name.length() > 0))
       i2kportallist.select(name);
   }
   
  public ANtreeFolderObject getSelectedI2KPortal ()
   {
     if (i2kportallist == null)
       return null;

     return (ANtreeFolderObject)i2kportallist.selected();
   }

  public boolean nothingSelected ()
   {
     // Also goes through getSelectedTreeFolder, so with JavaScript it reads the topic's tree.
     return ((getSelectedOrder() == null)&&(getSelectedWorkflow() == null)&&(getSelectedTreeFolder() == null)&&(getSelectedI2KPortal() == null));
   }

  
  /**
   * The topic's mode decides which list supplies the selection. Without a topic, or with an
   * unknown mode, the result is null.
   */
  public ANtopicObject getSelectedTopic ()
   {
   if (to == null)
      return null;
      
    if (to.isWorkflowMode())
      return getSelectedWorkflow();
      
    if (to.isOrderMode())
      return getSelectedOrder();
      
    if (to.isPreprintFolderMode())
      return getSelectedTreeFolder();
    
    if (to.isI2KPortalFolderMode())
      return getSelectedI2KPortal();
    
    return null;
   }
   
  public ANtopicObject getSelectedTopicFromJSP ()
   {
   getSelectedTopic();
   return getSelectedTopic();
   }


  /**
   * The topic is cleared first, and then the selection in all four lists, so nothing stays
   * selected in any of them.
   */
  public void deactivateSelectedTopic()
   {
    if (getTopic() != null)
      {
      debug("DEactivateSelectedTopic: " + getTopic().getTopicName());

      setTopic(null);
      }

    setSelectedOrder("");
    setSelectedWorkflow("");
    setSelectedTreeFolder("");
    setSelectedI2KPortal("");
   }


  /**
   * Unless multiple selection on the page list is on, earlier selections are cleared, so one item
   * stays selected. A null item only deselects.
   */
  public void setSelectedItem (ANitemObject item)
   {
   if ((to == null) || (to.getTopicItems() == null))
      return;
    
    if (multipleSelectOnPagelist == false)
      to.getTopicItems().deselectAll();
    
    if (item != null)
      to.getTopicItems().select(item);
   }
   
  public ANitemObject getSelectedItem ()
   {
   if ((to == null) || (to.getTopicItems() == null))
      return null;
      
   return to.getTopicItems().selected();
   }

  public boolean hasSelectedItems ()
   {
   return (getSelectedItem() != null);
   }
   
  public int getSelectedItems ()
   {
   if ((to == null) || (to.getTopicItems() == null))
      return 0;
    
   return to.getTopicItems().countSelected();
   }
   
  public int getUnSelectedItems ()
   {
   if ((to == null) || (to.getTopicItems() == null))
      return 0;
      
   return to.getTopicItems().countUnSelected();
   }

  public void setBaseURL (String url) { baseURL = url; }
  public String getBaseURL () { return baseURL; }

  public void setApplicationRootDir (String rootDir) { applicationRootDir = rootDir; }
  public String getApplicationRootDir ()  { return applicationRootDir; }
   
  public void setLoginURL (String url) 
   {
     loginURL = url;

     debug("#### setLoginURL=" + url);

     if (sd != null)
       sd.setLoginURL(loginURL);
   }
  public String getLoginURL () { return loginURL; }

  private boolean isHomeJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("dradanix_home.jsp") || jspName.equalsIgnoreCase("dradanix_home_onegroup.jsp")|| jspName.equalsIgnoreCase("dradanix_home_HTML5.jsp")|| jspName.equalsIgnoreCase("dradanix_home_onegroup_HTML5.jsp");
   } 
  private boolean isFlatplanJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("flatplan.jsp") || jspName.equalsIgnoreCase("flatplan_HTML5.jsp")|| jspName.equalsIgnoreCase("flatplan_HTML5_new.jsp");
   }
  public boolean isPagesJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("dradanix_pages.jsp") || jspName.equalsIgnoreCase("dradanix_pages_JS.jsp")|| jspName.equalsIgnoreCase("dradanix_pages_HTML5.jsp");
   }
  private boolean isTreeNodeJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("dradanix_treenode.jsp") || jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp")|| jspName.equalsIgnoreCase("dradanix_treenode_HTML5.jsp");
   }
  private boolean isI2KPortalJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("dradanix_i2kportal_HTML5.jsp");
   }
  private boolean isPreferNewJSP(String jspName)
   {  
   return jspName.equalsIgnoreCase("prefer.jsp") || jspName.equalsIgnoreCase("prefer_config.jsp") ||  jspName.equalsIgnoreCase("prefer_view.jsp")||  jspName.equalsIgnoreCase("prefer_lists.jsp")||  jspName.equalsIgnoreCase("profile.jsp")||  jspName.equalsIgnoreCase("profile_newpass.jsp");
   } 
  private boolean isUploadJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("upload_jQ.jsp")  || jspName.equalsIgnoreCase("upload_jQ_HTML5.jsp")  || jspName.equalsIgnoreCase("upload_JS.jsp");
   }
  private boolean isAboutJSP(String jspName)
   {  
   return jspName.equalsIgnoreCase("dradanix_about.jsp")  || jspName.equalsIgnoreCase("dradanix_about_HTML5.jsp");
   }

  public boolean isNewUIJSP()
   {  
   return jspName.equalsIgnoreCase("dradanix_pages_HTML5.jsp") || jspName.equalsIgnoreCase("dradanix_treenode_HTML5.jsp") || jspName.equalsIgnoreCase("dradanix_i2kportal_HTML5.jsp");
   }

  /**
   * Records the previous page and sets exactly one of the four on*JSP flags, or none, from the new
   * page name. Pages such as preferences, upload and protocol are shared, so they keep the flag
   * already set; this makes the order of calls matter. Checks run in order: not logged in clears
   * all flags, then flatplan pages, then pages that are not home, login, topic preferences,
   * booklets, user list or (when already on the order page) preferences and about, which pick tree
   * node, I2K portal or none. Everything else, such as the home pages, sets onOrderJSP.
   */
  public void setHtml_jspname (String jsp)
   {
   lastJspName = this.jspName;
   this.jspName = jsp;
   
   debug("setHtml_jspname, this.lastJspName=" + lastJspName + ", this.jspName=" + this.jspName);

     if (getLoggedIn() == false)
      {
      debug("setHtml_jspname: loggedIn=false!!");
      onOrderJSP = false;
      onTreeNodeJSP = false;
      onFlatplanJSP = false;
      onI2KPortalJSP = false;
      }
     else if (isFlatplanJSP(jspName) ||
              (onFlatplanJSP && isPreferNewJSP(jspName)) ||
              (onFlatplanJSP && jspName.equalsIgnoreCase("dradanix_protocol.jsp"))
            )
       {
       // click on flatplan button or show preferences/Protokoll while already on Flatplan
       onOrderJSP = false;
       onTreeNodeJSP = false;
       onFlatplanJSP = true;
       onI2KPortalJSP = false;
       }
     else if (!(isHomeJSP(jspName)) && !jspName.equalsIgnoreCase("dradanix_login.jsp") && !jspName.equalsIgnoreCase("dradanix_prefer_topic.jsp") 
               && !(onOrderJSP && (jspName.equalsIgnoreCase("prefer.jsp")))
               && !jspName.equalsIgnoreCase("dradanix_booklets.jsp") && !jspName.equalsIgnoreCase("dradanix_booklets_HTML5.jsp") &&
              !jspName.equalsIgnoreCase("admin_userlist_HTML5.jsp")
               && !(onOrderJSP && (jspName.equalsIgnoreCase("dradanix_about.jsp")|| jspName.equalsIgnoreCase("dradanix_about_HTML5.jsp")))
             )
       {
       // Flatplan_HTML5 pages never reach here, because the flatplan branch above catches them
       // first.
       if (isTreeNodeJSP(jspName) ||
           jspName.equalsIgnoreCase("dradanix_prefer.jsp") ||
           jspName.equalsIgnoreCase("flatplan_HTML5.jsp") || jspName.equalsIgnoreCase("flatplan_HTML5_new.jsp") ||
           (onTreeNodeJSP && isPreferNewJSP(jspName)) ||
           (onTreeNodeJSP && isUploadJSP(jspName)) ||
           (onTreeNodeJSP && jspName.equalsIgnoreCase("dradanix_protocol.jsp")) ||
           jspName.equalsIgnoreCase("dradanix_doublepages.jsp") || jspName.equalsIgnoreCase("dradanix_doublepages_HTML5.jsp")
          )
         {
         onOrderJSP = false;
         onTreeNodeJSP = true;
         onFlatplanJSP = false;
         onI2KPortalJSP = false;
         }
       else if (isI2KPortalJSP(jspName) ||
                (onI2KPortalJSP && isPreferNewJSP(jspName)) ||
                (onI2KPortalJSP && isUploadJSP(jspName)) ||
                (onI2KPortalJSP && jspName.equalsIgnoreCase("dradanix_protocol.jsp"))               
               )
         {
         onOrderJSP = false;
         onTreeNodeJSP = false;
         onFlatplanJSP = false;
         onI2KPortalJSP = true; 
         }
       else
         {
         onOrderJSP = false;
         onTreeNodeJSP = false;
         onFlatplanJSP = false;
         onI2KPortalJSP = false;
         }
       }
     else
       {
       onOrderJSP = true;
       onTreeNodeJSP = false;
       onFlatplanJSP = false;
       onI2KPortalJSP = false;
       }
   
   debug("setHtml_jspname, onOrderJSP=" + onOrderJSP);
   debug("setHtml_jspname, onTreeNodeJSP=" + onTreeNodeJSP);
   debug("setHtml_jspname, onFlatplanJSP=" + onFlatplanJSP);
   debug("setHtml_jspname, onI2KPortalJSP=" + onI2KPortalJSP);
   }

  public void setJspName (String jsp) { setHtml_jspname(jsp); }
  public String getJspName () { return jspName; }
  public String getLastJspName () { return lastJspName; }

  /**
   * Only the non-JavaScript page list shows the upload card, and only with a topic and outside the
   * order and tree node views.
   */
  private boolean showUploadcard() 
   { 
   return ((to != null) && !onOrderJSP && !onTreeNodeJSP && jspName.equalsIgnoreCase("dradanix_pages.jsp"));
   }

  public void setBackwardJspName (String jsp) { backwardJspName = jsp; }
  public String getBackwardJspName () { return backwardJspName; }

  public void setManuals (ANmanual man) { this.man = man; }
  public ANmanual getManuals () { return man; }

  public void setTopicIcons (ANtopicIcons topicons) { this.topicons = topicons; }
  public ANtopicIcons getTopicIcons () { return topicons; }
   
  /**
   * Any value other than "off", case ignored, turns JavaScript on. A null value leaves the setting
   * unchanged.
   */
  public void setJavaScriptEnabled (String s) 
   {
    if (s == null)
      return;
      
    javascriptEnabled = !s.equalsIgnoreCase("off");
    
    debug("setJavaScriptEnabled, JavaScript is switch " + s + " in the Browser");
   }
  public boolean getJavaScriptEnabled () { return javascriptEnabled; }
  
  public void setIsIPad (boolean is) 
  {
  isIPad = is;
   debug("setIsIPad, isIPad=" + is);
  }
  
  public boolean getIsIPad ()           { return isIPad; }
  public boolean isIPad ()              { return getIsIPad(); }

  public void setIsIPhone (boolean is) 
  {
  isIPhone = is;
   debug("setIsIPhone, isIPhone=" + is);
  }
  
  public boolean getIsIPhone ()           { return isIPhone; }
  public boolean isIPhone ()              { return getIsIPhone(); }

  public void setIsSafari (boolean is) 
  { 
  isSafari = is;
   debug("setIsSafari, isSafari=" + is);
  }
  
  public boolean getIsSafari ()           { return isSafari; }
  public boolean isSafari ()              { return getIsSafari(); }


}

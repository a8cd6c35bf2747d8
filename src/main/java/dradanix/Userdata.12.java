package dradanix;

import base.ANbase;

import genhtml.HTMLadminList;
import genhtml.HTMLitemList;
import genhtml.HTMLlanguage;
import genhtml.HTMLlogo;
import genhtml.HTMLmenubars;
import genhtml.HTMLpagination;
import genhtml.HTMLproblemTable;
import java.io.Serializable;
import lists.ANitemList;
import login.LoginUserList;
import objects.ANtopicObject;

import pageboard.PageBoard;

import tree.ANtree;
import tree.TreeNode;

/**
 * Per-session user state that also produces the HTML fragments for menus, lists and trees, and
 * caches customer feature switches.
 */
public class Userdata implements Serializable
{
  SessionData sd = null;
  private String applicationRootDir = null;

  public boolean onTopicView()
  {
     // getTopic() is checked first so a missing topic reads as "not on the topic view".
     return (getTopic() != null) && getTopic().onTopicView();
  }

  /**
   * Get the language list for the menu bar
   */
  public String getHtml_languagemenu(boolean showCurrentLang)
  {
    return HTMLlanguage.getHtml_languagemenu(this, lang(), showCurrentLang,
                                             supportsHTML5());
  }

  /**
   * Complete SideAndTitleBar.
   */
  public String getHtml_sideandtitlebar()
  {
    return HTMLmenubars.getHtmlSideAndTitlebar(this);
  }

  /**
   * Sidebar, depending on the current view
   */
  public String getHtml_sidebar()
  {
     // The flatplan editor has its own sidebar and is checked before the topic view.
     if (inFlatplanEditor ())
       return HTMLmenubars.getHtml_sidebar_flatplanEd(this, lang());
    if (onTopicView())
      return HTMLmenubars.getHtml_sidebar(this, lang(), 0);
    else
        return HTMLmenubars.getHtml_sidebar(this, lang(), 1);
  }

  /**
   * Titlebar, depending on the current view
   */
  public String getHtml_titlebar()
  {
   // Same ordering as the sidebar: flatplan editor first, then topic view.
   if (inFlatplanEditor ())
       return HTMLmenubars.getHtml_titlebar_flatplanEd(this, lang());
    if (onTopicView())
      return HTMLmenubars.getHtml_titlebar(this, lang(), 0);
    else
      return HTMLmenubars.getHtml_titlebar(this, lang(), 1);
  }


  /**
   * Get the ItemList for the menu bar.
   */
  public String getHtml_itemmenubar_HTML5()
  {
    ANitemList itl = null;
    // itl stays null when no topic is selected; the builders receive null in that case.
    if (getTopic() != null) itl = getTopic().itemlist();
    // I2K portal mode wins over preprint folder mode; the production workflow bar is the default.
    if (isI2KPortalMode())
      return HTMLitemList.getHtml_i2kportalmenubar(this, itl);
    else if (isPreprintFolderMode())
      return HTMLitemList.getHtml_itemmenubar(this, itl);
    else
      return HTMLitemList.getHtml_prodwfmenubar(this, itl);
  }
  
  /**
   * Get the special Flatplan Menubar.
   */
  public String getHtml_flatplanmenubar_HTML5()
  {
    return HTMLitemList.getHtml_flatplanmenubar(this);
  }

  /**
   * Sidebar for the ProdWFLists
   */
  public String getHtml_prodwf_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar(this, lang(), 1);
  }

  /**
   * Titlebar for the ProdWFLists
   */
  public String getHtml_prodwf_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar(this, lang(), 1);
  }

  /**
   * Get the ProdWFList for the menu bar.
   */
  public String getHtml_prodwfmenubar_HTML5()
  {
    ANitemList itl = null;
    if (getTopic() != null) itl = getTopic().itemlist();
    return HTMLitemList.getHtml_prodwfmenubar(this, itl);
  }
   
  public String getHtml_topicsmenubar_HTML5()
  {
   ANitemList itl = null;
    if (getTopic() != null) itl = getTopic().itemlist();
    return HTMLitemList.getHtml_topicsmenubar(this);
  }

  /**
   * Sidebar for the Topic Lists
   */
  public String getHtml_topics_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar(this, lang(), 0);
  }


  /**
   * Titlebar for the Topic Lists
   */
  public String getHtml_topics_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar(this,  lang(), 0);
  }


  public String getHtml_topics_onegroup_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar(this, lang(), 2);
  }


  public String getHtml_topics_onegroup_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar(this,  lang(), 2);
  }


  /**
   * Sidebar for the double pages
   */
  public String getHtml_doublepages_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar_common(this, lang(), 5);
  }


  /**
   * Titlebar for the double pages
   */
  public String getHtml_doublepages_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar_common(this,  lang(), 5);
  }

  // get a mini logo - image header for the application (default is the "itemlist_menulogo.png"-File)
  public String getCustomerMiniLogo()
  {
      String logo = "";

    logo = HTMLlogo.getCustomerMiniLogoFromI2K(sd(), applicationRootDir);
    // Fallback chain: I2K logo, then the SVG file, then the PNG file, then the login mini logo;
    // null and empty both count as "not found".
    if ((logo == null) || (logo.length() <= 0))
        logo = HTMLlogo.getHtml_logoFile(sd(), applicationRootDir,
                                        "dradanix_menulogo.svg");
    if ((logo == null) || (logo.length() <= 0))
        logo = HTMLlogo.getHtml_logoFile(sd(), applicationRootDir,
                                        "dradanix_menulogo.png");


    if ((logo == null) || (logo.length() <= 0))
      logo = HTMLlogo.getHtml_loginMiniLogo(sd(), applicationRootDir);
    if ((logo == null) || (logo.length() <= 0))
      logo = "itemlist_menulogo.png";
    return logo;
  }

  /**
   * This function detects (in case of a flatplan), that a zero-sheet variant is applicable.
   */
  public boolean isZeroSheetsFlatplanMode(String topicid, int topictype)
  {
    ANtopic to = getTopic();
    if (to == null) return false;
    ANtopicObject tobj = null;
    if ((topicid != null) && (topicid.length() > 0))
    {
      tobj = to.findNode(topicid);
    }
    // An empty or unknown topicid falls back to the current topic, so a stale id still yields an
    // answer.
    if (tobj == null) tobj = to.topic();
    // A zero-sheet flatplan is recognized by its permissions and kind: topic parameters editable,
    // yet no delete and no subtopic creation, and the node is a flatplan that is neither a sheet
    // nor a sheet side.
    return ((tobj != null) && tobj.canEditTopicParams() && !tobj.canDeleteTopic() &&
            !tobj.canCreateSubtopic() && tobj.isFlatplan() &&
            !tobj.isFlatplanSheet() && !tobj.isFlatplanSheetSide());
  }       

  public boolean isZeroSheetsFlatplanMode()
  {
      // topictype is not consulted by the two-argument version, so -1 only fills the parameter.
      return isZeroSheetsFlatplanMode(null, -1);
  }

  /**
   * Sidebar for the user list
   */
  public String getHtml_userlist_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar_common(this, lang(), 3);
  }    


  /**
   * Titlebar for the user list
   */
  public String getHtml_userlist_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar_common(this,  lang(), 3);
  }


  /**
   * Returns the Html for the Userlist (plain).
   */
  public String getHtml_userlist()
  {
    return HTMLadminList.getUserlistHtml(this, bigbuttOn(), supportsHTML5(), false);
  }


  /**
   * Returns a midtext for the titlebar for the Userlist (plain) for user logins.
   */
  public String getHtml_userlist_titlebar_midtext()
  {
    // Counts are read at render time, so the midtext reflects the current authorized and active
    // logins.
    return getMsgHtml(lang(), "userlist-login-1") + " "+
      LoginUserList.countAuthorized() + ", "+
      getMsgHtml(lang(), "userlist-login-2") + " "+
      LoginUserList.countActive();
  }
  
  /**
   * Sidebar for the booklet list
   */
  public String getHtml_prodbookletlist_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar_common(this, lang(), 4);
  }

  /**
   * Titlebar for the booklet list
   */
  public String getHtml_prodbookletlist_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar_common(this, lang(), 4);
  }

  /**
   * returns the headline as midtext for the booklet-titlebar.
   */
  public String getHtml_prodbookletlist_titlebar_midtext()
  {
    return getHeading();
  }

  /**
   * returns the booklet table.
   */
  public String getHtml_booklet_table_HTML5()
  {
    return getHtml_booklet_table(false);
  }

  /**
   * Get the pagination list (I2K portal mode only)
   */
  public String getHtml_paginationlist(String clickednodeid)
  {
    ANtopicObject to = getTopic().topic();
    // Pagination is produced only in I2K portal mode; otherwise an empty string is returned.
    if ((to != null) && to.getI2KPortalMode())
    {
      ANitemList itl = null;
      if (getTopic() != null) itl = getTopic().itemlist();
      return HTMLpagination.getHtml(this, itl, false);
    }  
    else

    return "";
  }    

  /**
   * Builds a fixed sample tree whose checkbox ids encode each node's path, for example
   * "node-0-1-0" is the first child of the second child of the root.
   */
  private String myTestHtml (Userdata ud)
  {
    String s = "";

    s += "<div class=\"mytreeview\" id=\"mytreeview\">";
    s += "  <ul>";
    s += "    <li>";
    s += "      <input type=\"checkbox\" id=\"node-0\" checked=\"checked\">";
    s += "          Pageflip";
    s += "      </input>";
    s += "      <ul>";
    s += "        <li>";
    s += "          <input type=\"checkbox\" id=\"node-0-0\" checked=\"checked\">";
    s += "              part-1";
    s += "          </input>";
    s += "        </li>";
    s += "        <li>";
    s += "          <input type=\"checkbox\" id=\"node-0-1\" checked=\"checked\">";
    s += "              part-2";
    s += "          </input>";
    s += "          <ul>";
    s += "            <li>";
    s += "              <input type=\"checkbox\" id=\"node-0-1-0\" checked=\"checked\">";
    s += "                  part-2-a";
    s += "              </input>";
    s += "              <ul>";
    s += "                <li>";
    s += "                  <input type=\"checkbox\" id=\"node-0-1-0-0\" checked=\"checked\">";
    s += "                      part-2-a-1";
    s += "                  </input>";
    s += "                </li>";
    s += "                <li>";
    s += "                  <input type=\"checkbox\" id=\"node-0-1-0-1\" checked=\"checked\">";
    s += "                      part-2-a-2";
    s += "                  </input>";
    s += "                </li>";
    s += "              </ul>";
    s += "            </li>";
    s += "            <li>";
    s += "              <input type=\"checkbox\" id=\"node-0-1-1\" checked=\"checked\">";
    s += "                  part-2-b";
    s += "              </input>";
    s += "            </li>";
    s += "          </ul>";
    s += "        </li>";
    s += "        <li>";
    s += "          <input type=\"checkbox\" id=\"node-0-2\" checked=\"checked\">";
    s += "              part-3";
    s += "          </input>";
    s += "        </li>";
    s += "      </ul>";
    s += "    </li>";
    s += "  </ul>";
    s += "</div><p></p>";

    return s;
  }

    /**
     * Escapes the five characters that are special in HTML text and attribute values; null passes
     * through as null.
     */
    private static String htmlEscape(String s)
    {
        if (s == null) return s;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private boolean myIsFlatplan (TreeNode tn)
    {
        // Both a null node and a node without a user object count as "not a flatplan".
        return ((tn != null) && ((ANtopicObject)tn.getUserObject() != null) &&
            ((ANtopicObject)tn.getUserObject()).isFlatplan());
    }
  /**
   * Builds nested lists for flatplan children only; a non-flatplan child is skipped together with
   * its whole subtree.
   */
  private String doitForChilds (TreeNode act)
  {
    // A leaf returns an empty string, so no empty list element is emitted.
    if (act.getChildCount() <= 0) return "";
    String s = "";

    s += "  <ul class=\"w3-ul w3-border-0 w3-left-align\">\n";
    for (int i = 0; i < act.getChildCount(); i++)
    {
      TreeNode chld = act.getChildAt(i);
      if ((chld != null) && myIsFlatplan(chld))
      {
          ANtopicObject obj = (ANtopicObject)chld.getUserObject();
          if ((obj != null) && obj.isFlatplan())
          {
              String id = htmlEscape(obj.getUniqueID());
              String desc = htmlEscape(obj.getDesc());

              s += "  <li class=\"w3-padding-large w3-border-0\">\n";
              s += "    <label for=\""+id+"\">";

              s += "    <input type=\"checkbox\" style=\"margin-right:10px;\" id=\""+id+"\"" +
                  " name=\"child_checkbox\"" +
                  " checked=\"checked\"/>";
              s += desc+"</label>";
          }
          // Recursion depth equals the depth of the flatplan subtree below act.
          if (chld.getChildCount() > 0)
            s += doitForChilds (chld);
          // The list item is closed outside the inner check so the opening and closing tags stay
          // paired whenever myIsFlatplan accepted the child.
          s += "  </li>\n";
      }
    }
    s += "  </ul>\n";
    return s;
  }

  public String getHtml_treesegment(String clickednodeid, int actioninx)
  {
   debug("getHtml_treesegment, clickednodeid="+clickednodeid+", actioninx="+actioninx);

    if (getTopic() == null) return "";

    ANtopicObject to = getTopic().topic();
    if ((to != null) && isPreprintFolderMode())
    {
      String s = "";
      ANtree tree = getTopic().getTree();
      TreeNode act = null;

      // A clicked node id takes priority over the tree's current node.
      if ((clickednodeid != null) && (clickednodeid.length() > 0))
        act = tree.findNode(clickednodeid);
      else act = tree.getActual();

      // Returned as plain text instead of markup when neither lookup finds a node.
      if (act == null) return "no topic selected!";
                 
        // to pass a actioninx-parameter
      s += "<input type=\"hidden\" id=\"actioninx\" name=\"actioninx\" value=\""+actioninx+"\"/>\n";
      String actiondesc = "";
      // The action lookup runs twice; an unknown actioninx leaves the description empty.
      if (getTopic().searchTopicAction(actioninx) != null)
          actiondesc = htmlEscape(getTopic().searchTopicAction(actioninx).getDescForDisplay());
      
      s += "<div class=\"w3-container\">";
      s += "<input class=\"w3-xlarge w3-border-0 w3-center\" id=\"actiondesc\" style=\"width:90%;\" value=\""+
              actiondesc+"\"/>";
      s += "</div>\n";
      s += "<br/>";
      s += "<div id=\"mytree\" class=\"w3-container\">";
      s += "  <ul class=\"w3-ul w3-border-0 w3-left-align\">\n";
                  
       // The selected node itself gets the "forall_checkbox" whose onclick toggles the children,
       // which are named "child_checkbox".
       ANtopicObject obj = (ANtopicObject)act.getUserObject();
       if (obj != null)
        {
         // Ids and descriptions come from topic data and are escaped because they are placed
         // inside attributes and label text.
         String id = htmlEscape(obj.getUniqueID());
         String desc = htmlEscape(obj.getDesc());
         String onclick = " onclick=\"commondialog_toggleSelectCB();\"";
              
         
          s += "  <li class=\"w3-padding-large w3-border-0\">\n";
         s += "    <label for=\""+id+"\">";

         s += "    <input type=\"checkbox\"" +
             " name=\"forall_checkbox\""+
             " id=\""+id+"\""+
             onclick + " style=\"margin-right:10px;\""+
             " checked=\"checked\"/>";
         s += "       "+desc+"</label>\n";
        }
	   s += doitForChilds (act);
		s += "  </ul>\n";
        s += "</div>";
        return s;
    }
    return "";
  }

  /**
   * List of PageItems for a problem Topic.
   */
  public String getProblemList(String pageid, int pagecount)
  {
    debug("getProblemList, pageid="+pageid+", pagecount="+pagecount);
    ANitemList itl = null;
    boolean paginaRequired = true;
    // Without a topic, the item list stays null and pagination counts as required.
    if (getTopic() != null) 
    {
        itl = getTopic().itemlist();
        paginaRequired = getTopic().paginaRequired();
    }
    return HTMLproblemTable.getHtml_problemtable(this, isI2KPortalMode(),
                                                 paginaRequired, itl,
                                                 pageid, pagecount);
  }

  private PageBoard pb = null;

  public void setPageBoard (PageBoard pb)
  {
      this.pb = pb;
  }
  
  public PageBoard getPageBoard ()
  {
      return pb;
  }

  public String getHtml_pageboard()
  {
        // pb must have been set through setPageBoard before this is called; the snippet is given
        // the "files" directory under the application root.
        return pb.getHtmlSnippet(applicationRootDir+"/"+"files");
  }

    private boolean GUI_ISSUE6432checked = false;
    private boolean WEBCHECK_IN_NEW_STYLE = true;
    public boolean webcheckInNewStyle()
    {
        // Without HTML5 the old UI is always used, and the customer switch is not read or cached
        // for this session.
        if (!supportsHTML5()) return false;
        // The switch is read once per Userdata instance; later changes to the customer setting
        // take effect only in new sessions.
        if (!GUI_ISSUE6432checked)
        {
            WEBCHECK_IN_NEW_STYLE =
                !ANbase.existsInCustomer("OLDGUI_ISSUE6432");
            if (!WEBCHECK_IN_NEW_STYLE) maininfo("webcheckInNewStyle(), /customer/OLDGUI_ISSUE6432 is set. Using old UI...");
            GUI_ISSUE6432checked = true;
        }
        return WEBCHECK_IN_NEW_STYLE;
    }

    private boolean PAGEBOARD_FUNCTION_checked = false;
    private boolean PAGEBOARD_FUNCTION_enabled = true;
    public boolean enablePageBoard()
    {
        // Pageboard is never offered to browsers without HTML5, regardless of the
        // DISABLE_PAGEBOARD switch.
        if (!supportsHTML5()) return false;
        if (!PAGEBOARD_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DISABLE_PAGEBOARD");
            if (switchexists) maininfo("enablePageBoard(), /customer/DISABLE_PAGEBOARD is set. Disabling Pageboard function...");
            PAGEBOARD_FUNCTION_checked = true;
            PAGEBOARD_FUNCTION_enabled = !switchexists;
        }
        return PAGEBOARD_FUNCTION_enabled;
    }

    private boolean PAGEFLIP_FUNCTION_checked = false;
    private boolean PAGEFLIP_FUNCTION_enabled = true;
    public boolean enablePageFlip()
    {
        // Unlike Pageboard, Pageflip is not tied to HTML5 support; only the switch decides it.
        if (!PAGEFLIP_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DISABLE_PAGEFLIP");
            if (switchexists) maininfo("enablePageFlip(), /customer/DISABLE_PAGEFLIP is set. Disabling Pageflip function...");
            PAGEFLIP_FUNCTION_checked = true;
            PAGEFLIP_FUNCTION_enabled = !switchexists;
        }
        return PAGEFLIP_FUNCTION_enabled;
    }

    private boolean NEWITEMSLISTTILE_FUNCTION_checked = false;
    private boolean NEWITEMSLISTTILE_FUNCTION_enabled = true;
    public boolean enableNewItemListTileLayout()
    {
        // New tile layout needs both HTML5 and the new web check style; either failing gives false
        // before the switch is read.
        if (!supportsHTML5() || !webcheckInNewStyle()) return false;
        if (!NEWITEMSLISTTILE_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("OLDSTYLETILESDISPLAY");
            if (switchexists) maininfo("enableNewItemListTileLayout(), /customer/OLDSTYLETILESDISPLAY is set. Displaying Items in old mode...");
            NEWITEMSLISTTILE_FUNCTION_checked = true;
            NEWITEMSLISTTILE_FUNCTION_enabled = !switchexists;
        }
        return NEWITEMSLISTTILE_FUNCTION_enabled;
    }
    private boolean NEWFLATPLANLAYOUT_FUNCTION_checked = false;
    private boolean NEWFLATPLANLAYOUT_FUNCTION_enabled = true;
    public boolean newFlatplanLayout()
    {
        // Requires the same preconditions as the tile layout; the OLD_FLATPLAN_LAYOUT switch can
        // only turn the new layout off.
        if (!supportsHTML5() || !webcheckInNewStyle()) return false;
        if (!NEWFLATPLANLAYOUT_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("OLD_FLATPLAN_LAYOUT");
            if (switchexists) maininfo("newFlatplanLayout(), /customer/OLD_FLATPLAN_LAYOUT is set. Displaying old flatplan layout...");
            NEWFLATPLANLAYOUT_FUNCTION_checked = true;
            NEWFLATPLANLAYOUT_FUNCTION_enabled = !switchexists;
        }
        return NEWFLATPLANLAYOUT_FUNCTION_enabled;
    }

    private boolean DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_checked = false;
    private boolean DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_enabled = true;
    public boolean showDoublePagesSwitch()
    {
        if (!supportsHTML5()) return false;
        if (!DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DONTSHOWDOUBLEPAGESSWITCH");
            if (switchexists) maininfo("showDoublePagesSwitch(), /customer/DONTSHOWDOUBLEPAGESSWITCH is set. Disabling function access button...");
            DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_checked = true;
            // Unlike most switches here, the stored value is the presence of the switch itself,
            // not its negation.
            DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_enabled = switchexists;
        }
        // The cached flag holds whether the DONTSHOWDOUBLEPAGESSWITCH switch exists, so it is
        // negated here: the switch present means the button is hidden.
        return !DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_enabled;
    }

    private boolean DONTSHOWPRODUCTONOVW_FUNCTION_checked = false;
    private boolean DONTSHOWPRODUCTONOVW_FUNCTION_enabled = false;
    public boolean showProductionOvw()
    {
        if (!supportsHTML5()) return false;
        if (!DONTSHOWPRODUCTONOVW_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DONTSHOWPRODUCTONOVW");
            if (switchexists) maininfo("showDoublePagesSwitch(), /customer/DONTSHOWPRODUCTONOVW is set. Disabling production overview button...");
            DONTSHOWPRODUCTONOVW_FUNCTION_checked = true;
            DONTSHOWPRODUCTONOVW_FUNCTION_enabled = switchexists;
        }
        // Same inverted pattern as showDoublePagesSwitch: true only when DONTSHOWPRODUCTONOVW is
        // absent and HTML5 is supported.
        return !DONTSHOWPRODUCTONOVW_FUNCTION_enabled;
    }

    private boolean DISABLE_LOGINDENIED_DEFAULT_FUNCTION_checked = false;
    private boolean DISABLE_LOGINDENIED_DEFAULT_FUNCTION_enabled = true;
    public boolean disableLoginDeniedDefault()
    {
        // The checked flag is set to false below, so the customer switch is looked up and logged
        // on every call.
        if (!DISABLE_LOGINDENIED_DEFAULT_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DISABLE_LOGINDENIED_DEFAULT");
            if (switchexists) maininfo("disableLoginDeniedCount, /customer/DISABLE_LOGINDENIED_DEFAULT is set. Disabling failed login attempt restriction...");
            DISABLE_LOGINDENIED_DEFAULT_FUNCTION_checked = false;
            DISABLE_LOGINDENIED_DEFAULT_FUNCTION_enabled = switchexists;
        }
        return DISABLE_LOGINDENIED_DEFAULT_FUNCTION_enabled;
    }    

    /**
     * Static cache shared by all sessions; because the method is static it does not depend on
     * HTML5 support.
     */
    private static boolean NEW_TOPICLIST_LAYOUT_FUNCTION_checked = false;
    private static boolean NEW_TOPICLIST_LAYOUT_FUNCTION_enabled = true;
    public static boolean newTopiclistLayout()
    {
        if (!NEW_TOPICLIST_LAYOUT_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("OLD_TOPICLIST_LAYOUT");
            if (switchexists) maininfo("newTopiclistLayout(), /customer/OLD_TOPICLIST_LAYOUT is set. Displaying topic lists in old mode...");
            NEW_TOPICLIST_LAYOUT_FUNCTION_checked = true;
            NEW_TOPICLIST_LAYOUT_FUNCTION_enabled = !switchexists;
        }
        return NEW_TOPICLIST_LAYOUT_FUNCTION_enabled;
    }

    /**
     * These flags are static, so the first call in any session decides the result for every
     * Userdata instance in the JVM until restart.
     */
    private static boolean NEWVIEWERLAYOUT_FUNCTION_checked = false;
    private static boolean NEWVIEWERLAYOUT_FUNCTION_enabled = true;
    public boolean newViewerLayout()
    {
        // The HTML5 and new-style checks run before the cache, so a session without HTML5 gets
        // false without touching the shared static flags.
        if (!supportsHTML5() || !webcheckInNewStyle()) return false;
        if (!NEWVIEWERLAYOUT_FUNCTION_checked)
        {
            // This switch turns the feature on when present, the reverse of the OLD_* and
            // DISABLE_* switches.
            boolean switchexists = ANbase.existsInCustomer("NEW_VIEWER_LAYOUT");
            if (switchexists) maininfo("newViewerLayout(), /customer/NEW_VIEWER_LAYOUT is set. Enabling the new viewer-1.0 layout...");
            NEWVIEWERLAYOUT_FUNCTION_checked = true;
            NEWVIEWERLAYOUT_FUNCTION_enabled = switchexists;
        }
        return NEWVIEWERLAYOUT_FUNCTION_enabled;
    }

}

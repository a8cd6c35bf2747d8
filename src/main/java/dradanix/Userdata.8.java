package dradanix;

import base.LanguageBundle;
import java.io.Serializable;
import java.util.ResourceBundle;

// HTML helper methods that choose "selected", "checked" and related attribute values for
// navigation, language, and user preference controls.
public class Userdata implements Serializable
{
  SessionData sd = null;
  /**
   * This flag decides which language the login selectors mark. When it is true, the session
   * language is used. Otherwise the browser language is used.
   */
  private boolean langActivatedByUser = false;
  private ANtopic to = null;
  /**
   * This field is compared against lang() to choose how the error message is looked up. It is also
   * the fallback source for the login language selectors.
   */
  private String browserLanguage = null;
  private static String errorMsgId = "";
  /**
   * The nav-selected getters compare this name case-insensitively. When it is null or empty, every
   * navigation entry returns "plain".
   */
  private String jspName = "";

  /**
   * Builds one table row with the error text. It returns an empty string when no error id is set,
   * so pages can emit it unconditionally.
   */
  public String getHtml_error_msg()
  {
    if (errorMsgId != null && !errorMsgId.equals(""))
    {
      StringBuffer buf = new StringBuffer();
      if (sd != null)
        debug("getHtml_error_msg: " + sd.locale() + " id=" + errorMsgId);
      else
        debug("getHtml_error_msg: id=" + errorMsgId);
      String error = "";
      // error message text?
      if (errorMsgId.indexOf("_TEXT_") > -1)
      {
        // message itself
        error = errorMsgId.substring("_TEXT_".length());
      }
      else if (!lang().equals(browserLanguage))
      {
        // message id in browser language
        try 
        {
          // A missing bundle or key throws here. The catch below then leaves the error empty, and
          // the row is still rendered with no text.
          ResourceBundle myResources = ResourceBundle.getBundle("dradanix", LanguageBundle.getLocale(browserLanguage));
          error = myResources.getString(errorMsgId);            
        }
        catch (Exception e)
        {
          debug("getHtml_error_msg...");
          e.printStackTrace();
        }        
      }
      else
        error = getMsg(lang(), "", errorMsgId);      
      buf.append("<tr>");
      buf.append("<td valign=\"top\">\n");
      buf.append("  <font color=\"#ff0000\"><img src=\"errorArrow_8x12.png\" width=\"8\" height=\"12\" hspace=\"0\" vspace=\"0\" alt=\" \" border=\"0\" title=\"\">\n");
      // The message text may come straight from the "_TEXT_" id, so it is escaped before it goes
      // into the HTML.
      buf.append("    " + LanguageBundle.escapeHtml(error) + "\n");
      buf.append("  </font>\n");
      buf.append("</td>");
      buf.append("</tr>\n");
      return buf.toString();
    }
    else
    {
      return "";
    }
  }
  
  /**
   * This returns the CSS class for a navigation entry: "nav-selected" when the current page
   * belongs to it, otherwise "plain".
   */
  public String getHtml_home_selected()
  {
    if (jspName != null && jspName.equalsIgnoreCase("dradanix_home.jsp"))
      return "nav-selected";
    else
      return "plain";
  }

  /**
   * The order entry is also highlighted on dradanix_home.jsp, so on that page both home and order
   * show "nav-selected".
   */
  public String getHtml_order_selected()
  {
    if (jspName != null && (jspName.equalsIgnoreCase("dradanix_home.jsp") || jspName.equalsIgnoreCase("dradanix_home_onegroup.jsp")))
      return "nav-selected";
    else
      return "plain";
  }

  /**
   * All four page and tree-node views, with or without the _JS suffix, count as the check section.
   */
  public String getHtml_check_selected()
  {
    if (jspName != null && (jspName.equalsIgnoreCase("dradanix_pages.jsp") || jspName.equalsIgnoreCase("dradanix_pages_JS.jsp") || jspName.equalsIgnoreCase("dradanix_treenode.jsp") || jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp")))
      return "nav-selected";
    else
      return "plain";
  }

  public String getHtml_prefer_selected()
  {
    if (jspName != null && (jspName.equalsIgnoreCase("dradanix_prefer.jsp") || jspName.equalsIgnoreCase("dradanix_prefer_topic.jsp")))
      return "nav-selected";
    else
      return "plain";
  }

  public String getHtml_protocol_selected()
  {
    if (jspName != null && jspName.equalsIgnoreCase("dradanix_protocol.jsp"))
      return "nav-selected";
    else
      return "plain";
  }

  public String getHtml_help_selected()
  {
    if (jspName != null && jspName.equalsIgnoreCase("dradanix_help.jsp"))
      return "nav-selected";
    else
      return "plain";
  }
  
  public String getHtml_about_selected()
  {
    if (jspName != null && (jspName.equalsIgnoreCase("dradanix_about.jsp") || jspName.equalsIgnoreCase("dradanix_about_HTML5.jsp")))
      return "nav-selected";
    else
      return "plain";
  }
  
  public String getHtml_upload_selected()
  {
    if (jspName != null && jspName.equalsIgnoreCase("upload.jsp"))
      return "nav-selected";
    else
      return "plain";
  }
  
  /**
   * lang() is compared case-insensitively against the language names, so "german" also matches. A
   * language outside these eight marks no option.
   */
  public String getHtml_lang_german()
  {
    if (lang().equalsIgnoreCase("German"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_english()
  {
    if (lang().equalsIgnoreCase("English"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_french()
  {
    if (lang().equalsIgnoreCase("French"))
      return "selected";
    else
      return "norm";
  }


  public String getHtml_lang_espanhol()
  {
    if (lang().equalsIgnoreCase("Espanol"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_brasil()
  {
    if (lang().equalsIgnoreCase("Brasil"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_italian()
  {
    if (lang().equalsIgnoreCase("Italian"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_polish()
  {
    if (lang().equalsIgnoreCase("Polish"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_catalan()
  {
    if (lang().equalsIgnoreCase("Catalan"))
      return "selected";
    else
      return "norm";
  }

  /**
   * On the login page the user may not have picked a language yet, so the browser language is used
   * until langActivatedByUser is set.
   */
  public String getHtml_lang_german_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("German"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_english_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("English"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_french_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("French"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_espanhol_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Espanol"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_brasil_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Brasil"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_italian_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Italian"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_polish_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Polish"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_catalan_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Catalan"))
      return "selected";
    else
      return "norm";
  }

  /**
   * This returns the onclick script for the language link. The setlang call is used only when
   * JavaScript is on and the topic is in preprint or I2K portal folder mode. Every other case
   * returns the text "null", not a Java null.
   */
  public String getHtml_lang_german_onclick()
  {
    if (withJavaScript())
    {
      // A missing topic falls through to the "null" script, just as JavaScript being off does.
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('deu')";
    }
    return "null";
  }

  public String getHtml_lang_english_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('eng')";
    }
    return "null";
  }

  public String getHtml_lang_french_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('fra')";
    }
    return "null";
  }
  
  public String getHtml_lang_espanhol_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('spa')";
    }
    return "null";
  }

  public String getHtml_lang_italian_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('ita')";
    }
    return "null";
  }

  public String getHtml_lang_brasil_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('por')";
    }
    return "null";
  }

  public String getHtml_lang_polish_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('pol')";
    }
    return "null";
  }
  
  public String getHtml_lang_catalan_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('cat')";
    }
    return "null";
  }

  /**
   * Text list is the default. It is checked when there is no session, database or user, or when
   * the page list type is 0. Any value other than 0 or 1 checks neither the text option nor the
   * icon option.
   */
  public String getHtml_list_text_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPageListType() != 0)
    {
      return "";
    }
    else
      return "checked=\"checked\"";
  }

  /**
   * The icon option is checked only for page list type 1. Without a user it stays unchecked, so
   * exactly one of the pair is checked in that case.
   */
  public String getHtml_list_icon_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPageListType() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }
  
  public String getHtml_list_text_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPageListType() != 0)
    {
      return "";
    }
    else
      return "selected=\"selected\"";
  }

  public String getHtml_list_icon_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPageListType() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }
  
  /**
   * A PDF opens in a new window only when the user flag is set. Without a user the same-window
   * option is the one checked.
   */
  public String getHtml_newwindow_checked()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && sd.udb().getUser().getPDFinNewWindow())
      return "checked=\"checked\"";
    else
      return "";
    
  }

  /**
   * This is the inverse of the new-window check, so the pair always has exactly one option marked.
   */
  public String getHtml_samewindow_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPDFinNewWindow())
    {
      return "";
    }
    else
      return "checked=\"checked\"";
  }
  
  public String getHtml_newwindow_selected()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && sd.udb().getUser().getPDFinNewWindow())
      return "selected=\"selected\"";
    else
      return "";

  }
  
  public String getHtml_samewindow_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPDFinNewWindow())
    {
      return "";
    }
    else
      return "selected=\"selected\"";
  }

  /**
   * Unlike the window pair, neither processing option is marked when there is no user, because
   * each one needs the user flag.
   */
  public String getHtml_processCommon_checked()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && sd.udb().getUser().getCommonProcessing())
      return "checked=\"checked\"";
    else
      return "";
    
  }

  public String getHtml_processSeparat_checked()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && !sd.udb().getUser().getCommonProcessing())
      return "checked=\"checked\"";
    else
      return "";
  }
  
  public String getHtml_processCommon_selected()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && sd.udb().getUser().getCommonProcessing())
      return "selected=\"selected\"";
    else
      return "";
    
  }

  public String getHtml_processSeparat_selected()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && !sd.udb().getUser().getCommonProcessing())
      return "selected=\"selected\"";
    else
      return "";
  }

  
  // upload mode ?
  public String getHtml_htmluploader_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_appletuploader_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_jqueryuploader_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 2)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_htmluploader_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_appletuploader_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }
  
  public String getHtml_jqueryuploader_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 2)
      return "selected=\"selected\"";
    else
      return "";
  }

  // pageflip mode ?
  public String getHtml_pageflipflash_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipMode() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pagefliphtml5_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipMode() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipflash_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipMode() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_pagefliphtml5_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipMode() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  // pageflip pagetype mode ?
  public String getHtml_pageflipbrutto_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageType() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipnetto_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageType() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipbrutto_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageType() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_pageflipnetto_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageType() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  // pageflip lowres version ?
  public String getHtml_pageflipuselowresonl_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageUse() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipuseauto_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageUse() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipuselowresonly_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageUse() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_pageflipuseauto_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageUse() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  /**
   * Normal size is checked whenever getSmallSize() is false. The two size options therefore always
   * have exactly one marked.
   */
  public String getHtml_normalsize_checked()
  {
    if (getSmallSize() == false)
    {
      return "checked=\"checked\"";
    }
    else    
      return "";
  }
  
  public String getHtml_smallsize_checked()
  {
    if (getSmallSize() == true)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_normalsize_selected()
  {
    if (getSmallSize() == false)
    {
      return "selected=\"selected\"";
    }
    else    
      return "";
  }
  
  public String getHtml_smallsize_selected()
  {
    if (getSmallSize() == true)
      return "selected=\"selected\"";
    else
      return "";
  }  

  /**
   * Any group display mode other than 1 counts as groups off, so an unknown value still marks the
   * off option.
   */
  public String getHtml_groupsoff_checked()
  {
    if (getGroupDisplayMode() != 1)
    {
      return "checked=\"checked\"";
    }
    else    
      return "";
  }

  public String getHtml_groupson_checked()
  {
    if (getGroupDisplayMode() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_groupsoff_selected()
  {
    if (getGroupDisplayMode() != 1)
    {
      return "selected=\"selected\"";
    }
    else    
      return "";
  }

  public String getHtml_groupson_selected()
  {
    if (getGroupDisplayMode() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  /**
   * Topic list display: 0 is table and 1 is buttons. Any other value marks neither.
   */
  public String getHtml_topiclisttable_checked()
  {
    if (getTopicListDisplayMode() == 0)
    {
      return "checked=\"checked\"";
    }
    else    
      return "";
  }

  public String getHtml_topiclistbutton_checked()
  {
    if (getTopicListDisplayMode() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_topiclisttable_selected()
  {
    if (getTopicListDisplayMode() == 0)
    {
      return "selected=\"selected\"";
    }
    else
      return "";
  }

  public String getHtml_topiclistbutton_selected()
  {
    if (getTopicListDisplayMode() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  /**
   * UI style: 0 is classic and 1 is modern. Any other value marks neither.
   */
  public String getHtml_uistyleclassic_checked()
  {
    if (getUIStyle() == 0)
    {
      return "checked=\"checked\"";
    }
    else    
      return "";
  }

  public String getHtml_uistylemodern_checked()
  {
    if (getUIStyle() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_uistyleclassic_selected()
  {
    if (getUIStyle() == 0)
    {
      return "selected=\"selected\"";
    }
    else
      return "";
  }

  public String getHtml_uistylemodern_selected()
  {
    if (getUIStyle() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  /**
   * Grouping: 0 is none, 1 is by form number, 2 is by group id and 3 is by state. Each getter
   * checks its own code, so other values or no user mark nothing.
   */
  public String getHtml_groupingnone_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_groupingbyformnum_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_groupingbygroupid_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 2)
      return "checked=\"checked\"";
    else
      return "";
  }
  
  public String getHtml_groupingbystate_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 3)
      return "checked=\"checked\"";
    else
      return "";
  }
  
  public String getHtml_groupingnone_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_groupingbyformnum_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_groupingbygroupid_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 2)
      return "selected=\"selected\"";
    else
      return "";
  }
  
  public String getHtml_groupingbystate_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 3)
      return "selected=\"selected\"";
    else
      return "";
  }
  
  /**
   * Item tile type: 3 puts the icon on the left, 2 at the bottom and 0 on top. Type 1 and any
   * other value mark none of the three.
   */
  public String getHtml_iconposleft_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getItemTileType() == 3)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_iconposbottom_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getItemTileType() == 2)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_iconpostop_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getItemTileType() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

}

/*
 * Builds the HTML strings for a web page's navigation frame: a vertical side menu of icon buttons
 * (`ul.sidenav`) and a horizontal title bar with a logo, view-specific middle text, a language
 * menu and the user's name. Each public builder takes an integer `which`, one of the FOR_*
 * constants, and branches on it to add or leave out buttons and title bar parts. The item-list
 * view, the flatplan editor and a common user/booklet/double-page view each have their own
 * sidebar/titlebar pair. Tooltip and label text comes from Userdata message lookups, and the
 * button markup from HTMLmenuBasics. All methods are static and keep no state between calls.
 */
package genhtml;

import dradanix.Userdata;

import base.ANencoding;

import help.ANmanualObject;

import java.util.ArrayList;

/**
 * Utility holder; the private constructor stops it being instantiated, so it is used only through
 * its static builders.
 */
public final class HTMLmenubars
{
  private static final String sectionN = "HTMLmenubars";

  /**
   * View selectors passed as `which`: getHtml_sidebar and getHtml_titlebar test for 0, 1 and 2,
   * while the _common pair tests for 3, 4 and 5.
   */
  public static final int FOR_TOPIC_LIST = 0;
  public static final int FOR_ITEM_LIST = 1;
  public static final int FOR_TOPIC_ONEGROUP_LIST = 2;
  public static final int FOR_USER_LIST = 3;
  public static final int FOR_PRODUCTION_BOOKLET_LIST = 4;
  public static final int FOR_DOUBLEPAGES = 5;

  private HTMLmenubars()
  {
    //- (static only)
  }

  /***************************************************************************/
  /* help button with dropdown menu of available manuals                     */
  /***************************************************************************/
  private static String emitHelpButtonAndMenu(final Userdata ud, final String lang)
  {
    // Strings are appended in the order the divs nest: outer `dropmenu`, then `dropdown` with its
    // label icon, then the initially hidden content div that holds one item per manual.
    String s = "";
    String txt = "";
    String style = " style=\"padding:0px;\"";
    String id = "";
    String desc = "";
    String icon = "";
    String myselid = null;                                                    //-- no indication necessary
    boolean menuempty = true;                                                 //-- is help menu empty?

    //define help menu
    s += "<div id=\"dropmenu\"" + style + ">";                                //START HELP DROPDOWN MENU

    s += "<div class=\"dropdown\">\n";
      
    // Label text comes from the `_ALL` message section in the user's own language, not the `lang`
    // argument.
    txt = Userdata.getMsgHtml(ud.lang(), "_ALL", "help");

    s += HTMLmenuBasics.emitIconWithText("frage_20x20.png", null, "", txt, null, null) + "\n";

    s += "<div class=\"dropdown-content\" style=\"background-color:white;color:black;\">\n"; //define dropdowndiv (is initial hidden)

    // The list is raw, so each element is cast to ANmanualObject below; a null list skips the loop
    // and leads to the placeholder.
    ArrayList list = HTMLcontextMenu.getListOfAvailableManuals(ud.getTopic(), lang, ud.getManuals());
    if (list != null)
    {
      for (int i=0; i < list.size(); i++)
      {
        final ANmanualObject obj = (ANmanualObject)list.get(i);
        // Null entries are skipped and do not clear menuempty, so a list of only nulls still
        // produces the placeholder item.
        if (obj != null)
        {
          // Each item id is the prefix plus the manual id; for example, id 7 gives "manual_id7".
          id = "manual_id" + obj.getId();
          // Display names are HTML-escaped before they go into the markup.
          desc = ANencoding.escapeHtml(obj.getDisplayName());
          s += HTMLmenuBasics.emitActionMenuItem(null, id, null, desc, myselid, null);
          menuempty = false;
        }
      }
    }

    // Reached with menuempty still true when the list was null, empty or held only nulls; one
    // disabled item, wrapped as "- text -", keeps the dropdown from opening empty.
    if (menuempty)
    {
      desc = "- " + Userdata.getMsgHtml(ud.lang(), "_ALL", "nothingSelectable") + " -";
      id = null;
      icon = null;
      s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, icon, desc, myselid, null);
    }

    // The three closing tags close the content div, the dropdown div and the dropmenu div, in that
    // order.
    s += "</div>\n"; //close dropdowndiv

    s += "</div>\n";

    s += "</div>\n"; //END HELP DROPDOWN MENU

    return s;
  }


  /***************************************************************************/
  /* helper: reload-button                                                   */
  /***************************************************************************/
  private static String emitReloadButton(final Userdata ud, final String lang)
  {
    StringBuffer buf = new StringBuffer();
    String title = "";
    String txt = "";

    // The tooltip comes from the `_ALL` section, while the visible text comes from the `Userdata`
    // section.
    title = " title=\"" + Userdata.getMsgHtml(ud.lang(), "_ALL", "balloon.reload") + "\"";
    txt = Userdata.getMsgHtml(ud.lang(), "Userdata", "html.reload");
    
    buf.append("<li" + title + " style=\"float:left;\">");
    buf.append(HTMLmenuBasics.emitIconWithText("reload16x16.png", "rereadOrd", "", txt, null, null));
    buf.append("</li>");
    return (buf.toString());
  }


  /**
   * One logo height shared by all three title bar builders, so their logos match.
   */
  private static String titlebarLogosize() { return " height=\"40px\""; }

 
  /***************************************************************************/
  /* sidemenu for common selections                                          */
  /***************************************************************************/
  public static String getHtml_sidebar(final Userdata ud, final String lang, int which)
  {
    StringBuffer buf = new StringBuffer();
    String title = "";
    String id = "";
    String iconid = null;
    
    // Topic type 2 sets preprint and type 3 sets i2kportal; both are false when ud or its topic is
    // null.
    final boolean preprint = (((ud != null) && ud.getTopic() != null) ? (ud.getTopic().getTopicType() == 2) : false);
    final boolean i2kportal = (((ud != null) && ud.getTopic() != null) ? (ud.getTopic().getTopicType() == 3) : false);
    // Mail is enabled only for a non-null, non-empty address.
    final boolean enableEMail = (((ud != null) && ud.getEMail() != null) ? (ud.getEMail().length() > 0) : false);

    buf.append("<ul class=\"sidenav\">");

    // Trace for FOR_ITEM_LIST: home, item list (selected), settings, protocol, mail (only if
    // enableEMail), logout; for FOR_TOPIC_LIST: home (selected), settings, all users (superuser or
    // multiuser only), logout.
    title = " title=\"" + Userdata.getMsgHtml(lang, "Userdata", "balloon.totopicview") + "\"";
    // The third argument marks the button as selected, which is true for both topic-list views.
    buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("topiclist", "menu-selected-home", (which == FOR_TOPIC_LIST) || (which == FOR_TOPIC_ONEGROUP_LIST)));
    buf.append("</li>");

    // The item-list button is left out on topic-list views.
    if (!((which == FOR_TOPIC_LIST) || (which == FOR_TOPIC_ONEGROUP_LIST)))
    {
      title = "";
      buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("itemlist", "menu-selected-itemlistview", (which == FOR_ITEM_LIST)));
      buf.append("</li>");
    }

    title = " title=\"" + Userdata.getMsgHtml(lang, "ANtopic", "settings") + "\"";
    buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("settings", "menu-selected-envset-pages", false));
    buf.append("</li>");

    
    // The protocol button appears only outside the topic-list views.
    if (!((which == FOR_TOPIC_LIST) || (which == FOR_TOPIC_ONEGROUP_LIST)))
    {
      title = " title=\"" + Userdata.getMsgHtml(lang, "ANtopic", "balloon.protocol") + "\"";
      id = "openprotocollist";
      iconid = "protocol";

      String onclickaction = null;

      // The onclick script is set only for i2kportal topics or new-style webcheck; otherwise null
      // is passed and the button gets no script.
      if (i2kportal || ud.webcheckInNewStyle())
      {
        // The script first initialises modal 'commondialog' with the button id and then shows the
        // element 'modalidcommondialog'; init runs before display.
        onclickaction = "" + 
          "xmlhttp.modalInit('commondialog', '" + id + "')" + 
          " ; " +
          "document.getElementById('modalidcommondialog').style.display='block'";
      }
      buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton(iconid, id, onclickaction, false));
      buf.append("</li>");
    }
    
    // The back button on the one-group list uses the same action id as the home button.
    if (which == FOR_TOPIC_ONEGROUP_LIST)
    {
      title = " title=\"" + Userdata.getMsgHtml(lang, "_ALL", "back") + "\"";
      buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("goback", "menu-selected-home", false));
      buf.append("</li>");
    }

    // The all-users button appears only on the full topic list.
    if (
         which == FOR_TOPIC_LIST
         &&
         (ud.isSuperuser() || ud.isMultiuser())  //only for superuser or multiuser
       )
    {
      title = " title=\"" + Userdata.getMsgHtml(lang, "AdminData", "table.userTitle") + "\"";
      buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("alluser", "menu-selected-openloggedinuser", false));
      buf.append("</li>");
    }

    // The mail button needs the item-list view and a usable address.
    if (
         (which == FOR_ITEM_LIST)
         &&
         enableEMail
       )
    {
      // With neither preprint nor i2kportal the tooltip uses `balloon.sendmessage`; if either flag
      // is set it uses `balloon.sendppmessage`.
      if (!preprint && !i2kportal)
      {
        //html5-showMail
        title = " title=\"" + Userdata.getMsgHtml(ud.lang(), "ANtopic", "balloon.sendmessage") + "\"";
      }
      else
      {
        //html5-showMailPreprint
        title = " title=\"" + Userdata.getMsgHtml(ud.lang(), "ANtopic", "balloon.sendppmessage") + "\"";
      }
      
      //html5-sendMail
      String onclickaction = "xmlhttp.modalInit('01','sendmailhtml5') ; document.getElementById('modalid01').style.display='block'";
      
      buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("sendmail", "mail", onclickaction, false));
      buf.append("</li>");
    }

    // Logout is always the last entry; it uses the four-argument emitIconAsButton with true as the
    // last argument.
    title = " title=\"" + Userdata.getMsgHtml(lang, "ANprodList", "logout") + "\"";
    buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("logout", "logout", false, true));
    buf.append("</li>");

    buf.append("</ul>");
    return (buf.toString());
  }


  /***************************************************************************/
  /* titlebar with icon, path to topic or server info, and name of user      */
  /***************************************************************************/
  private static String getTopicDescriptionInfos(final Userdata ud, final String lang)
  {
    String s = "";
    // Topic path text comes straight from Userdata.
    s += ud.getHtml_topicinfos();
    return s;
  }

  /**
   * Layout order: logo list, then the view-specific middle part, then the language menu and user
   * name, then the search field outside topic-list views.
   */
  public static String getHtml_titlebar(final Userdata ud, final String lang, int which)
  {
    StringBuffer buf = new StringBuffer();

    buf.append("<div class=\"itemlist-titlebar\" style=\"z-index:12;\">");
    buf.append("<ul class=\"titlenav\">");

    buf.append("<li style=\"padding: 0px;\">");
    buf.append("<img src=\"" + ud.getCustomerMiniLogo() + "\"" + " align=\"left\"" + titlebarLogosize() + ">");
    buf.append("</li>");

    buf.append("</ul>");

    // Topic-list views show server info and date in the middle; every other value of `which` shows
    // the topic path span.
    if ((which == FOR_TOPIC_LIST) || (which == FOR_TOPIC_ONEGROUP_LIST))
    {
      //Server with time and serversuffix (date)
      buf.append("" + ud.getHtml_serverinfoanddate());
    }
    else 
    {
      //Pathname to topic
      buf.append("<span id=\"anchor-for-titlebar-path\" style=\"width:50%;\">");
      buf.append(getTopicDescriptionInfos(ud, lang));
      buf.append("</span>");
    }
    
    buf.append("<div id=\"language\">");
    buf.append(ud.getHtml_languagemenu(false));
    buf.append("</div>");

    // Clicking the user name fires the same 'menu-selected-envset-pages' action as the settings
    // sidebar button.
    buf.append("<div id=\"username\" onclick=\"xmlhttp.buttonAction(null, 'menu-selected-envset-pages');\">");
    // The user name is escaped before output.
    buf.append(ANencoding.escapeHtml(ud.getRealUsername()));
    buf.append("</div>");

    // Any value of `which` other than 0 or 2 gets the search field.
    if (!((which == FOR_TOPIC_LIST) || (which == FOR_TOPIC_ONEGROUP_LIST)))
    {
      buf.append("<div id=\"searchfield\">");
      buf.append(ud.getHtml_searchfield_HTML5());
      buf.append("</div>");
    }
    
    buf.append("</div>");
    return (buf.toString());
  }


  /***************************************************************************/
  /* complete frames for left and top for itemlistview                       */
  /***************************************************************************/
  public static String getHtmlSideAndTitlebar(final Userdata ud)
  {
    // Always builds the item-list variant and passes ud.lang() as the language to both parts,
    // wrapping them in `sidebar` and `titlebar` divs.
    StringBuffer buf = new StringBuffer();

    buf.append("<DIV id=\"sidebar\">");
    buf.append(getHtml_sidebar(ud, ud.lang(), FOR_ITEM_LIST));
    buf.append("</DIV>");

    buf.append("<DIV id=\"titlebar\">");
    buf.append(getHtml_titlebar(ud, ud.lang(), FOR_ITEM_LIST));
    buf.append("</DIV>");

    return buf.toString();
  }


  /***************************************************************************/
  /* sidemenu in flatplan for common selections                              */
  /***************************************************************************/
  public static String getHtml_sidebar_flatplanEd(final Userdata ud, final String lang)
  {
    StringBuffer buf = new StringBuffer();
    String title = "";
    String id = null;
    String iconid = null;

    buf.append("<ul class=\"sidenav\">");

    title = "";
    // Home has no tooltip here and is never marked selected.
    buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("topiclist", "menu-selected-home", false));
    buf.append("</li>");

    title = " title=\"" + Userdata.getMsgHtml(lang, "flatplan") + "\"";
    // The flatplan button is marked selected (true) because this sidebar belongs to the flatplan
    // editor; it and the settings button go through the servlet form with 'tordano'.
    buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButtonToServlet("tordano", "flatplaned", "menu-selected-flatplaned", true));
    buf.append("</li>");

    title = " title=\"" + Userdata.getMsgHtml(lang, "ANtopic", "settings") + "\"";
    buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButtonToServlet("tordano", "settings", "menu-selected-envset-pages", false));
    buf.append("</li>");

    // The protocol button is added only with new-style webcheck; its modal onclick is attached
    // only when newFlatplanLayout() is also true, otherwise the action is null.
    if (ud.webcheckInNewStyle())
    {
      title = " title=\"" + Userdata.getMsgHtml(lang, "ANtopic", "balloon.protocol") + "\"";
      iconid = "protocol";
      id = "openprotocollist";

      buf.append("<li" + title + ">");
      String onclickaction = null;
      if (ud.newFlatplanLayout())
      {
        onclickaction = "" + 
          "xmlhttp.modalInit('commondialog', '" + id + "')" + 
          " ; " +
          "document.getElementById('modalidcommondialog').style.display='block'";
      }
      buf.append(HTMLmenuBasics.emitIconAsButton(iconid, id, onclickaction, false));
      buf.append("</li>");
    }

    title = " title=\"" + Userdata.getMsgHtml(lang, "flatplan-file-close") + "\"";
    iconid = "function-close";
    id = "file-close";
    // The close button uses a red background only on hover, not permanently.
    boolean red = false;
    boolean redbgonhover = true;
    buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButtonToServlet("tordano", iconid, id, false, red, redbgonhover));
    buf.append("</li>");

    buf.append("</ul>");

    return (buf.toString());
  }


  /***************************************************************************/
  /* titlebar in flatplan with icon, flatplan name and name of user          */
  /***************************************************************************/
  public static String getHtml_titlebar_flatplanEd(final Userdata ud, final String lang)
  {
    StringBuffer buf = new StringBuffer();

    // Unlike getHtml_titlebar, this has no z-index, no search field and no onclick on the user
    // name.
    buf.append("<div class=\"itemlist-titlebar\">");
    buf.append("<ul class=\"titlenav\">");

    buf.append("<li style=\"padding: 0px;\">");
    buf.append("<img src=\"" + ud.getCustomerMiniLogo() + "\"" + " align=\"left\"" + titlebarLogosize() + ">");
    buf.append("</li>");

    buf.append("<li>");
    buf.append("<div id=\"anchor-for-titlebar-path\">");
    // The localized "flatplan" label is followed by the escaped flatplan name in single quotes.
    buf.append(Userdata.getMsgHtml(lang, "flatplan") + ": '" + ANencoding.escapeHtml(ud.getFlatplanDisplayName()) + "'");
    buf.append("</div>");
    buf.append("</li>");

    buf.append("</ul>");

    buf.append("<div id=\"language\">");
    buf.append(ud.getHtml_languagemenu(false));
    buf.append("</div>");

    buf.append("<div id=\"username\">");
    buf.append(ANencoding.escapeHtml(ud.getRealUsername()));
    buf.append("</div>");

    buf.append("</div>");
    return (buf.toString());
  }


  /***************************************************************************/
  /* sidemenu for user list, booklet list and doublepages                    */
  /***************************************************************************/
  public static String getHtml_sidebar_common(final Userdata ud, final String lang, int which)
  {
    StringBuffer buf = new StringBuffer();
    String title = "";

    // Entries: a view icon (selected), a back button, then logout.
    buf.append("<ul class=\"sidenav\">");

    title = "";
    buf.append("<li" + title + ">");
    // The first list item always has its selected flag true; for any value of `which` other than
    // 3, 4 or 5 it is left empty.
    if (which == FOR_USER_LIST)
    {
      buf.append(HTMLmenuBasics.emitIconAsButton("alluser", "", true));
    }
    else if (which == FOR_PRODUCTION_BOOKLET_LIST)
    {
      buf.append(HTMLmenuBasics.emitIconAsButton("bookletswhite", "", true));
    }
    else if (which == FOR_DOUBLEPAGES)
    {
      buf.append(HTMLmenuBasics.emitIconAsButton("doublepages", "", true));
    }
    buf.append("</li>");

    // Back uses 'closeback' for the user and booklet lists, but 'backtoitemlist' for double pages.
    if ((which == FOR_USER_LIST) || (which == FOR_PRODUCTION_BOOKLET_LIST))
    {
      title = " title=\"" + Userdata.getMsgHtml(lang, "_ALL", "back") + "\"";
      buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("goback", "closeback", false));
      buf.append("</li>");
    }
    else if (which == FOR_DOUBLEPAGES)
    {
      title = " title=\"" + Userdata.getMsgHtml(lang, "_ALL", "back") + "\"";
      buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("goback", "backtoitemlist", false));
      buf.append("</li>");
    }

    title = " title=\"" + Userdata.getMsgHtml(lang, "ANprodList", "logout") + "\"";
    buf.append("<li" + title + ">" + HTMLmenuBasics.emitIconAsButton("logout", "logout", false, true));
    buf.append("</li>");

    buf.append("</ul>");
    return (buf.toString());
  }


  /***************************************************************************/
  /* titlebar with icon, view-specific middle text and name of user          */
  /***************************************************************************/
  public static String getHtml_titlebar_common(final Userdata ud, final String lang, int which)
  {
    StringBuffer buf = new StringBuffer();

    buf.append("<div class=\"itemlist-titlebar\">");
    buf.append("<ul class=\"titlenav\">");

    buf.append("<li style=\"padding: 0px;\">");
    buf.append("<img src=\"" + ud.getCustomerMiniLogo() + "\"" + " align=\"left\"" + titlebarLogosize() + ">");
    buf.append("</li>");

    buf.append("</ul>");

    // The middle text depends on the view; for values other than 3, 4 and 5 nothing is added
    // between the logo and the language menu.
    if (which == FOR_USER_LIST)
    {
      //user-View
      buf.append("" + ud.getHtml_userlist_titlebar_midtext());
    }
    else if (which == FOR_PRODUCTION_BOOKLET_LIST)
    {
      buf.append("" + ud.getHtml_prodbookletlist_titlebar_midtext());
    }
    else if (which == FOR_DOUBLEPAGES)
    {
      // The double-page view reuses the server info and date shown on the topic lists.
      buf.append("" + ud.getHtml_serverinfoanddate());
    }

    buf.append("<div id=\"language\">");
    buf.append(ud.getHtml_languagemenu(false));
    buf.append("</div>");

    buf.append("<div id=\"username\">");
    buf.append(ANencoding.escapeHtml(ud.getRealUsername()));
    buf.append("</div>");

    buf.append("</div>");
    return (buf.toString());
  }

}

/*
 * Builds the HTML strings for the item-list screens: several menu bars (item list, flatplan,
 * production/workflow, portal and topic list) and the page table with its header and one row per
 * page. The public getHtml* and innerHtml* methods read session state from a Userdata and pages
 * from an ANitemList. They work out which columns and menu entries apply, then hand off to private
 * emitters that join markup from HTMLmenuBasics helpers with language-bundle texts. One set of
 * column flags feeds both the table head and every row, which keeps header cells and data cells
 * aligned. Two mutable static switches, openPDFinNewWindow and useJavaScript, are shared by all
 * callers and change how page links are written.
 */
package genhtml;

import dradanix.ANpageStatusType;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.ANiconTab;
import base.ANlogger;
import base.BITSET;
import base.LanguageBundle;

import help.ANmanualObject;

import java.util.ArrayList;
import java.util.Vector;

import lists.ANdoubleList;
import lists.ANitemList;

import objects.ANactionObject;
import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANstatusObject;
import objects.ANtopicObject;

import viewer.ANitemListView;

/**
 * Holds only static members. All output is returned as strings, and the only state kept between
 * calls is the two static link switches and the displayNoRefsWarnIcon flag.
 */
public final class HTMLitemList {

  /**
   * Same string as the section name that getMsg and getMsgHtml pass to LanguageBundle, so texts
   * for this class live under this key.
   */
  public static final String sectionN = "HTMLitemList";

  public static final boolean ACTIVE_DISPLAYFILTER_ATTOP = true;

  //--------------------------------------------------------------------
  // constants for the columns in the item list
  //--------------------------------------------------------------------
  public static final int COLUMN_SELECT           = 0;
  /**
   * Each column constant is also a bit position in the BITSET read by columnIsActive. The
   * left-to-right order of the emitted cells is fixed by emitPageTableHead and getHtml_itemobject,
   * not by these numbers.
   */
  public static final int COLUMN_PAGECONTENT      = 1;
  public static final int COLUMN_FLATPLANREF      = 2;
  public static final int COLUMN_OVW              = 3;
  public static final int COLUMN_PAGENAME         = 4;
  public static final int COLUMN_PAGENUM          = 5;
  public static final int COLUMN_GROUPID          = 6;
  public static final int COLUMN_ONEUP            = 7;
  public static final int COLUMN_FORMNUM          = 8;
  public static final int COLUMN_VERSION          = 9;
  public static final int COLUMN_DATEREG          = 10;
  public static final int COLUMN_DATECRE          = 11;
  public static final int COLUMN_DATEMOD          = 12;
  public static final int COLUMN_ACTIONSTATUS     = 13;
  public static final int COLUMN_ANNO             = 14;
  public static final int COLUMN_VIEWED           = 15;
  public static final int COLUMN_ACTUALSTATUS     = 16;
  public static final int COLUMN_NEWSTATUS        = 17;
  public static final int COLUMN_SUBPATH          = 18;
  public static final int COLUMN_USERNAMETAG      = 19;

  /**
   * Static and mutable, so one call to setPDFinNewWindow affects every later rendering in the
   * process. When true, page names and overview icons become window.open links; when false, they
   * become copypage submit buttons.
   */
  public static boolean openPDFinNewWindow = true;
  /**
   * When false, the page-name link is a plain anchor with target _blank instead of a div with an
   * onmouseup script. The anchor can't open the error log for pages with bad status.
   */
  public static boolean useJavaScript = true;

  //------------------------------------------------------------------------------------
  // static helper class, no instances
  //------------------------------------------------------------------------------------
  private HTMLitemList() {
  }

  //------------------------------------------------------------------------------------
  // debug
  //------------------------------------------------------------------------------------
  private static void debug(String msg) {
    // Every message gets the class prefix so log lines from this renderer can be told apart.
    ANlogger.debug("HTMLitemList: "+msg);
  }

  //------------------------------------------------------------------------------------
  // language
  //------------------------------------------------------------------------------------
  private static String getMsg(String lang, String msgID) {
    // Both wrappers fix the bundle section to this class's own name. getMsgHtml returns the
    // HTML-ready form of the same text.
    return LanguageBundle.getMsg(lang, "HTMLitemList", msgID);
  }
  private static String getMsgHtml(String lang, String msgID) {
    return LanguageBundle.getMsgHtml(lang, "HTMLitemList", msgID);
  }

  //------------------------------------------------------------------------------------
  // some conditions
  //------------------------------------------------------------------------------------
  public static boolean columnNotSwitchable(int column) {
    // Only the selection, page-name and new-status columns report true. Every other column index,
    // including unknown numbers, reports false.
    return (column == COLUMN_SELECT || column == COLUMN_PAGENAME
                                    || column == COLUMN_NEWSTATUS);
  }

  /**
   * Only COLUMN_DATECRE is reported as omitted. As a result, creDateColumn is false in both the
   * head and the rows, so the creation-date cell is never rendered. Every other with-flag that
   * tests columnOmited depends only on its remaining conditions.
   */
  public static boolean columnOmited(int column) {
    return (column == COLUMN_DATECRE);
  }

  /**
   * Dereferences ud without a null check. Outside preprint folder mode, nine columns count as
   * omitted (page content, flatplan reference, version, the three dates, action status, viewed and
   * subpath). In preprint mode none are.
   */
  public static boolean columnOmitedByMode(Userdata ud, int column) {
    if (!ud.isPreprintFolderMode()) {
      return (column == COLUMN_PAGECONTENT
           || column == COLUMN_FLATPLANREF
           || column == COLUMN_VERSION
           || column == COLUMN_DATEREG
           || column == COLUMN_DATECRE
           || column == COLUMN_DATEMOD
           || column == COLUMN_ACTIONSTATUS
           || column == COLUMN_VIEWED
           || column == COLUMN_SUBPATH);
    }
    else {
      // it's a preprint folder, no columns are omited by this routine
      return false;
    }
  }

  /**
   * A null set means that no column selection was given, so every column counts as active.
   * Example: a set with bits 0, 4 and 5 shows only selection, page name and page number among the
   * switchable cells.
   */
  private static boolean columnIsActive(BITSET columnsShown, int column) {
    return (columnsShown == null || columnsShown.hasBitSet(column));
  }

  /**
   * Writes the shared static flag read by getPDFinNewWindow, so the change applies to all users of
   * this class, not just one session.
   */
  public static void setPDFinNewWindow(boolean switchOn) {
    openPDFinNewWindow = switchOn;
  }
  public static boolean getPDFinNewWindow() {
    return openPDFinNewWindow;
  }

  /**
   * Precedence: the item's own requirement when it is zero or more, then the topic default, then
   * 0. Example: the item returns -1 and the topic requires 2, so 2 is used. The item returns 0, so
   * 0 is used even if the topic requires more.
   */
  private static int requiredViewedMarks(Userdata ud, ANitemObject obj) {
    if (obj != null && obj.getRequiredViewedMarks() >= 0) {
      return obj.getRequiredViewedMarks();
    }
    else if (ud != null && ud.getTopic() != null) {
      return ud.getTopic().requiredViewedMarks();
    }
    // fallback, signed marks are not needed
    return 0;
  }

  /**
   * Same precedence for a double-page object: its own value if zero or more, otherwise the topic's
   * requirement, otherwise 0.
   */
  private static int requiredViewedMarks(Userdata ud, ANdoubleObject dbl) {
    if (dbl != null && dbl.getRequiredViewedMarks() >= 0) {
      return dbl.getRequiredViewedMarks();
    }
    else if (ud != null && ud.getTopic() != null) {
      return ud.getTopic().requiredViewedMarks();
    }
    // fallback, signed marks are not needed
    return 0;
  }

  //--------------------------------------------------------------------
  // action button
  //--------------------------------------------------------------------
  private static boolean hasPrinterActions(Vector itemactions) {
    // Returns true at the first non-null action of kind 2. A null vector, an empty vector or a
    // vector whose entries are all null or of other kinds gives false. Entries are cast to
    // ANactionObject.
    if (itemactions != null && itemactions.size() > 0) {
      ANactionObject obj = null;
      for (int inx=0; inx<itemactions.size(); inx++) {
        obj = (ANactionObject)itemactions.get(inx);
        if (obj != null) {
          if (obj.getKind() == 2) {
            // server print action
            return true;
          }
        }
      }

      // no printer actions found
      return false;
    }
    else {
      // no entries
      return false;
    }
  }
  /**
   * The list must not be null, because size() is called directly. The only call site sits inside
   * the paginate branch, which is reached only when hasItems has already confirmed a non-empty
   * list.
   */
  private static boolean hasOneWithPageNumEditable(ANitemList list) {
    ANitemObject obj = null;
    for (int inx=0; inx<list.size(); inx++) {
      obj = (ANitemObject)list.get(inx);
      if (obj != null) {
        if (obj.getPageNumEditable()) {
          return true;
        }
      }
    }
    // loop is for all entries performed
    return false;
  }

  /**
   * A positive deadline time on the topic object is required. Given that, the user-info flag
   * decides. When no user infos exist, shifting is allowed. When there is no topic, no topic
   * object or no deadline, the result is false.
   */
  private static boolean userCanShiftDeadline(Userdata ud) {
    if (ud != null && ud.getTopic() != null) {
      ANtopicObject topic = ud.getTopic().topic();
      if (topic != null && topic.getDeadlineTime() > 0) {
        if (ud != null && ud.getUserInfos() != null) {
          return ud.getUserInfos().getDeadlineModification();
        }
        else {
          // no user infos: allowed
          return true;
        }
      }
      else {
        // no deadline defined
        return false;
      }
    }
    else {
      // no topic
      return false;
    }
  }

  // action menu
  //--------------------------------------------------------------------
  private static String emitActionButtonAndMenu(Userdata ud,
                                                boolean displayOnly,
                                                boolean topicSelected,
                                                boolean i2kportal) {
    // Builds the action dropdown in up to five groups: server print, other allowed actions
    // followed by delete entries, deadline shift, delete all annotations, and browser print. A
    // null ud gives "". The minone flag records whether any entry was written; if none was, the
    // whole block is dropped.
    if (ud == null) {
      return "";
    }
    String s = "";
    Vector itemactions = null;
    BITSET overallAllowedActions = null;
    String id = "";
    String desc = "";
    String txt = "";
    String myselid = null;
    String style = " style=\"padding:0px;\"";
    boolean minone = false;
    String bubblehelp = "";
    // Selection state is read once here and reused by every group, so all entries in one menu
    // reflect the same snapshot of selected and unselected counts.
    boolean noneselected = !ud.hasSelectedItems();
    int selectedItems = ud.getSelectedItems();
    int unselectedItems = ud.getUnSelectedItems();

    // Both values stay null without topic data. Bits in overallAllowedActions are indexed by an
    // action's position in the itemactions vector, as the loops below test hasBitSet(inx) rather
    // than the action id.
    if (ud.getTopic() != null && ud.getTopic().topicData() != null) {
      itemactions = ud.getTopic().topicData().getItemActions();
      overallAllowedActions = ud.getTopic().topicData().getOverallAllowedItemActions();
    }

    //DEBUG
    if (itemactions == null) {
      debug("itemactions == null!");
    }
    else {
      debug("itemactions.size()="+itemactions.size());
    }

    // Opens three nested divs (dropmenu, dropdown, dropdown-content). The three closing tags after
    // the last group must stay in step with these.
    s += "<div id=\"dropmenu\""+style+">";
    // dropdown menu
    s += "<div class=\"dropdown\">\n";

    txt = Userdata.getMsgHtml(ud.lang(), "ANtopic", "action");
    s += HTMLmenuBasics.emitIconWithText("action", null, "", txt, null, null)+"\n";

    s += "<div class=\"dropdown-content\" style=\"background-color:white;color:black;\">\n";

    // The print group is written only when at least one kind 2 action exists. Its entries are not
    // checked against overallAllowedActions. When nothing is selected, each entry is emitted
    // disabled with the noItemSelected tooltip instead of the server-print one.
    if (itemactions != null && hasPrinterActions(itemactions)) {
      desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", "action_print")+":";

      s += HTMLmenuBasics.emitActionMenuItem(null, null, null, desc , "", bubblehelp);

      ANactionObject obj = null;
      for (int inx=0; inx<itemactions.size(); inx++) {
        obj = (ANactionObject)itemactions.get(inx);
        if (obj != null) {
          if (obj.getKind() == 2) {
            // server print action
            id = "action_"+obj.getID();
            desc = ANencoding.escapeHtml(obj.getDesc());
            bubblehelp = Userdata.getMsgHtml(ud.lang(), "ANtopic", "serverprint");
            if (noneselected) {
              bubblehelp = Userdata.getMsgHtml(ud.lang(), "noItemSelected");
              s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, null, desc , myselid, bubblehelp);
            }
            else {
              s += HTMLmenuBasics.emitActionMenuItem(null, id, null, desc , myselid, bubblehelp);
            }
            minone = true;
          }
        }
      }
    }
    // Cleared so the "other actions" header below doesn't inherit the last print entry's tooltip.
    bubblehelp = "";

    // Skipped for display-only lists. The group header is written whenever the action vector
    // exists, even if no action passes the allowed-bit test.
    if (!displayOnly && itemactions != null) {
      int count = 0;
      desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", "action_other")+":";
      s += HTMLmenuBasics.emitActionMenuItem(null, null, null, desc, "", bubblehelp);
      for (int inx=0; inx<itemactions.size(); inx++) {
        // Kind loop is nested inside the position loop, and an action has a single kind. So each
        // action is written at most once, in vector order rather than grouped by kind. Kinds 1 and
        // 2, and any kind outside 0 to 9, are never listed here.
        for (int kind=0; kind<10; kind++) {
          // skip server print (2) and delete (1) actions
          if (kind != 2 &&
              kind != 1) {
            ANactionObject actobj = (ANactionObject)itemactions.get(inx);
            if (actobj != null) {
              if (actobj.getKind() == kind) {
                if (overallAllowedActions != null && overallAllowedActions.hasBitSet(inx)) {
                  bubblehelp = actobj.getActionBubbleHelp(ud.lang());
                  id = "action_"+actobj.getID();
                  desc = ANencoding.escapeHtml(actobj.getDesc());

                  s += HTMLmenuBasics.emitActionMenuItem(null, id, null, desc , myselid, bubblehelp);

                  minone = true;
                  // Counts entries written in this group so the delete loop knows whether a
                  // separator line is needed before its first entry.
                  count++;
                }
              }
            }
          }
        }
      }

      // show menu entry for action-delete
      ANactionObject obj = null;
      // Delete actions (kind 1) come after the other actions. The separator is written only before
      // the first allowed delete entry and only when count shows that other entries precede it;
      // resetting count stops a second separator.
      for (int inx=0; inx<itemactions.size(); inx++) {
        obj = (ANactionObject)itemactions.get(inx);
        if (obj != null) {
          if (obj.getKind() == 1) {
            if (overallAllowedActions != null && overallAllowedActions.hasBitSet(inx)) {
              if (count > 0) {
                s += HTMLmenuBasics.emitActionMenuItem(null, null, null, "--------", "", null);
                count = 0;
              }
              desc = ANencoding.escapeHtml(obj.getDesc());
              // Tooltip choice: with 3 of 10 items selected, both counts are positive and the
              // "delete items" question is used. With all or none selected, the node-level
              // question is used instead.
              if (selectedItems > 0 && unselectedItems > 0) {
                bubblehelp = Userdata.getMsgHtml(ud.lang(), "MenuServlet", "reallydeleteitems");
              }
              else {
                bubblehelp = Userdata.getMsgHtml(ud.lang(), "MenuServlet", "reallydeletenode");
              }
              // Exactly one selected item runs the action directly under its own id. Several
              // selected items use the shared id action_delete, whose click opens the yes/no modal
              // for confirmation. With none selected, the entry is disabled with the "nosel"
              // tooltip.
              if (selectedItems <= 1 && selectedItems > 0) {
                id = "action_"+obj.getID();

                s += HTMLmenuBasics.emitActionMenuItem(null, id, null, desc, myselid, bubblehelp);
              }
              else {
                id = "action_delete";
                if (selectedItems > 0) {
                  // more items selected
                  String onclickaction = "xmlhttp.modalInit('yesno', '"+id+"')"
                  +" ; document.getElementById('modalidyesno').style.display='block'";

                  s += HTMLmenuBasics.emitActionMenuItem_onclick(null, id, null, desc , myselid, onclickaction, bubblehelp);
                }
                else {
                  // none selected
                  bubblehelp = Userdata.getMsgHtml(ud.lang(), "nosel");

                  s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, null, desc, myselid, bubblehelp);
                }
              }
              minone = true;
            }
          }
        }
      }
    }
    bubblehelp = "";

    // Deadline shifting is never offered in portal topics or in display-only lists, even when
    // userCanShiftDeadline would allow it.
    if (!i2kportal && !displayOnly) {
      if (userCanShiftDeadline(ud)) {
        id = "deadlineshift";
        desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", "deadlineshift");
        bubblehelp = desc;

        s += HTMLmenuBasics.emitActionMenuItem(null, id, null, desc, myselid, bubblehelp);
        minone = true;
      }
    }

    // Superusers and multiusers always get this entry, and minone is set even when it is disabled,
    // so the menu button appears. The click opens the yes/no modal with deleteallanno as the
    // pending action.
    if (ud.isSuperuser() || ud.isMultiuser()) {
      id = "deleteallanno";
      desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", "deleteallanno");
      if (selectedItems > 0) {
        bubblehelp = Userdata.getMsgHtml(ud.lang(), "ANtopic", "deleteallannoQuest");
        String onclickaction = "xmlhttp.modalInit('yesno', '"+id+"')"
        +" ; document.getElementById('modalidyesno').style.display='block'";

        s += HTMLmenuBasics.emitActionMenuItem_onclick(null, id, null, desc , myselid, onclickaction, bubblehelp);
      }
      else {
        bubblehelp = Userdata.getMsgHtml(ud.lang(), "nosel");

        s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, null, desc, myselid, bubblehelp);
      }
      minone = true;
    }

    // Browser print is offered only with a selected topic. The useblank argument is handed to the
    // overallitems script: "yes" by default and "no" on a Mac when PDFs don't open in a new
    // window.
    if (topicSelected) {
      {
        id = "browserprint";
        desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", "localprint");
        bubblehelp = Userdata.getMsgHtml(ud.lang(), "ANtopic", "localprint");
        String useblank = "yes";
        if (ud.isMac() && !ud.getPDFinNewWindow()) {
          // on Mac without new window the pdf is opened in the same window
          useblank = "no";
        }
        String onclick = "overallitems('"+useblank+"'); return false;";
        if (noneselected) {
          bubblehelp = Userdata.getMsgHtml(ud.lang(), "noItemSelected");

          s += HTMLmenuBasics.emitActionMenuItem_onclick_Disabled(null, id, null, desc , myselid, onclick, bubblehelp);
        }
        else {
          s += HTMLmenuBasics.emitActionMenuItem_onclick(null, id, null, desc, myselid, onclick, bubblehelp);
        }
        minone = true;
      }
    }

    s += "</div>\n";

    s += "</div>\n";

    s += "</div>\n";

    // An empty menu yields "", which getHtml_itemlistmenubar checks so that it doesn't write an
    // empty list item for the action button.
    if (minone) {
      return s;
    }
    else {
      // it is an empty menu button - not show it
      return "";
    }
  }

  //------------------------------------------------------------------------------------
  // some menu configuration elements
  //------------------------------------------------------------------------------------
  private static String emitTag(String lang, int tagvalue) {
    // Builds one colour-tag entry whose id carries the tag value, for example 3 gives tagit_3 and
    // -1 gives tagit_-1. The click sends that id through xmlhttp.buttonAction. Colour name, SVG
    // icon and tooltip all come from ANitemObject for the same value.
    String s = "";
    String id = "tagit_"+tagvalue;

    String desc = ANitemObject.getTaggColorname(lang, tagvalue);
    String icon = ANitemObject.getTaggSVGname(tagvalue);
    String bubblehelp = ANitemObject.getTaggBubbleHelp(lang, tagvalue);

    String onclickaction = "xmlhttp.buttonAction('','"+id+"'); return false;";
    String myselid = null;

    s += HTMLmenuBasics.emitActionMenuItem_onclick(null, id, icon, desc, myselid, onclickaction, bubblehelp);
    return s;
  }

  /**
   * Builds the tag dropdown with two optional sections: colour tags (-1 and 1 to 7) and the
   * user-name tag pair. If both are hidden, the dropdown shell is still returned. The only caller
   * requires at least one of them to be visible.
   */
  private static String emitItemlistTagButtonAndMenu(Userdata ud) {
    String s = "";
    String style = " style=\"padding:0px;\"";
    String txt = "";
    String id = "";
    String bubblehelp = "";
    String onmouseup = "";
    String desc = "";
    String onclickaction = "";
    String icon = null;
    String myselid = null;

    s += "<div id=\"dropmenu\""+style+">";

    s += "<div class=\"dropdown\">\n";

    txt = Userdata.getMsgHtml(ud.lang(), "ANtopic", "tags");
    s += HTMLmenuBasics.emitIconWithText("tags", null, "", txt, null, null)+"\n";

    s += "<div class=\"dropdown-content\" style=\"background-color:white;color:black;\">\n";

    if (ud.colorTagsVisible()) {
      s += "<div class=\"\">";
      desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", "colortags")+":";
      s += HTMLmenuBasics.emitActionMenuItem(null, null, null, desc, "", bubblehelp);

      // -1 removes the color tag
      s += emitTag(ud.lang(), -1);
      s += emitTag(ud.lang(), 1);
      s += emitTag(ud.lang(), 2);
      s += emitTag(ud.lang(), 3);
      s += emitTag(ud.lang(), 4);
      s += emitTag(ud.lang(), 5);
      s += emitTag(ud.lang(), 6);
      s += emitTag(ud.lang(), 7);

      s += "</div>\n";
    }

    // Each user-name entry takes its tooltip from the "balloon." key and its shorter label from
    // the plain key for the same id, and posts that id on click.
    if (ud.usernameTagsVisible()) {
      s += "<div class=\"\">";
      bubblehelp = "";
      desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", "mynametag")+":";
      s += HTMLmenuBasics.emitActionMenuItem(null, null, null, desc, "", bubblehelp);

      //------------------------------------------------------------------------
      id = "tagwithmyname";

      // the balloon text describes the selected tag better
      bubblehelp = Userdata.getMsgHtml(ud.lang(), "ANtopic","balloon."+id);
      // the display name of the tag is shorter
      desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", id);

      onclickaction = "xmlhttp.buttonAction('','"+id+"'); return false;";

      s += HTMLmenuBasics.emitActionMenuItem_onclick(null, id, icon, desc, myselid, onclickaction, bubblehelp);

      //------------------------------------------------------------------------
      id = "untagname";

      // the balloon text describes the selected tag better
      bubblehelp = Userdata.getMsgHtml(ud.lang(), "ANtopic","balloon."+id);
      // the display name of the tag is shorter
      desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", id);

      onclickaction = "xmlhttp.buttonAction('','"+id+"'); return false;";

      s += HTMLmenuBasics.emitActionMenuItem_onclick(null, id, icon, desc, myselid, onclickaction, bubblehelp);

      s += "</div>\n";
    }

    s += "</div>\n";

    s += "</div>\n";

    s += "</div>\n";

    return s;
  }

  /**
   * Returns true for any arguments. As a result, the action-menu condition in
   * getHtml_itemlistmenubar depends only on topic data being present.
   */
  private static boolean hasAdditionalActions(Userdata ud, boolean displayOnly) {
    return true;
  }

  /**
   * Example: 4 gives "numcols-4", the same id the columns submenu writes for its fourth entry, so
   * the current column count is the one marked.
   */
  private static String getColsId(int actcols) {
    return "numcols-"+actcols;
  }

  /**
   * Builds the view dropdown: column selector, text/icon switch, single/double pages, status
   * icons, column count, sort and filter submenus. Each submenu marks its current choice by
   * passing that entry's id as myselid. From the getAsText call onward, ud.getTopic() must be
   * non-null, as it is dereferenced unchecked.
   */
  private static String emitItemlistConfigButtonAndMenu(Userdata ud, ANitemList list,
                                                        Vector statusdescs,
                                                        boolean displayOnly, boolean i2kportal) {
    String s = "";
    String txt = "";
    String style = " style=\"padding:0px;\"";
    String myselid = null;
    String id = null;
    String desc = null;
    String icon = null;
    String bubblehelp = null;
    String onclickaction = null;
    // Topic type 2 is the preprint folder. It unlocks the subpath sort and, together with tag
    // visibility, the tag sorts.
    boolean preprint = (ud != null && ud.getTopic() != null && ud.getTopic().getTopicType() == 2);
    boolean colorTagsVisible = (ud != null && ud.colorTagsVisible());
    boolean usernameTagsVisible = (ud != null && ud.usernameTagsVisible());

    if (ud == null) {
      return "";
    }

    txt = Userdata.getMsgHtml(ud.lang(), "ANtopic", "view");
    s += "<div id=\"dropmenu\""+style+">";

    // dropdown menu
    s += "<div class=\"dropdown\">\n";

    s += HTMLmenuBasics.emitIconWithText("listconf", null, "", txt, null, null)+"\n";

    // dropdown content
    s += "<div class=\"dropdown-content\" style=\"background-color:white;color:black;\">\n";

    // Column selection is offered only in text mode. In portal topics it opens the common dialog
    // modal; elsewhere the entry gets a null onclick.
    if (ud.getTopic().getAsText()) {
      // switch column selector
      desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", "columnsselect");
      icon = "";
      id = "textlistconf";

      onclickaction = null;
      if (i2kportal) {
        onclickaction = "xmlhttp.modalInit('commondialog', '"+id+"')"
        +" ; document.getElementById('modalidcommondialog').style.display='block'";
      }
      s += HTMLmenuBasics.emitActionMenuItem_onclick(null, id, icon, desc, myselid, onclickaction, bubblehelp);
    }

    myselid = null;

    //------------------------------------------------------------------------
    icon = "";
    desc = Userdata.getMsgHtml(ud.lang(), "_ALL", "balloon.listAsText");
    id = "listtypetext";
    // Each layout switch is enabled only when the other layout is active. In icon mode, "list as
    // text" is clickable and "list as icon" is disabled, and the reverse in text mode.
    if (ud.dispAsIcon())
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
    else
      s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, icon, desc, myselid, bubblehelp);

    //------------------------------------------------------------------------
    icon = "";
    desc = Userdata.getMsgHtml(ud.lang(), "_ALL", "balloon.listAsIcon");
    id = "listtypeicon";
    if (ud.dispAsText()) {
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
    }
    else {
      s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, icon, desc, myselid, bubblehelp);
    }

    //------------------------------------------------------------------------
    myselid = null;
    // The single/double switch exists only in icon mode for ungrouped topics with the double-pages
    // feature. It follows the same rule: the current choice is disabled and the other one enabled.
    if (ud.getTopic().doublePagesFeature() &&
        !ud.getTopic().getAsText() && !ud.getTopic().getGrouped()) {
      desc = Userdata.getMsgHtml(ud.lang(), "_ALL", "balloon.singlePages");
      id = "listtypesinglepages";
      if (ud.getIconPagesAsDouble())
        s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
      else
        s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, icon, desc, myselid, bubblehelp);
      desc = Userdata.getMsgHtml(ud.lang(), "_ALL", "balloon.doublePages");
      id = "listtypedoublepages";
      if (!ud.getIconPagesAsDouble())
        s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
      else
        s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, icon, desc, myselid, bubblehelp);
    }

    myselid = null;

    //------------------------------------------------------------------------
    if (!ud.getTopic().getAsText()) {
      // dropdown sub menu
      s += "<div class=\"dropdown-sub\">\n";

      myselid = ud.getTopic().getStatusIconsId();

      desc = Userdata.getMsgHtml(ud.lang(), "html.statusicons");
      id = null;
      icon = ANiconTab.checkName("statusicons16x16.png");
      s += HTMLmenuBasics.emitActionMenuItem_Sub(null, id, icon, desc, myselid, bubblehelp);

      // dropdown sub content
      s += "<div class=\"dropdown-sub-content\" style=\"background-color:white;color:black;\">\n";

      icon = "";
      desc = Userdata.getMsgHtml(ud.lang(), "_ALL", "balloon.statusIconPermanent");
      id = "statusiconspermanent";
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

      desc = Userdata.getMsgHtml(ud.lang(), "_ALL", "balloon.statusIconHover");
      id = "statusiconshover";
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

      desc = Userdata.getMsgHtml(ud.lang(), "_ALL", "balloon.statusIconExtraLine");
      id = "statusiconsextraline";
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

      // close dropdown sub content
      s += "</div>\n";

      s += "</div>"+"<br/>\n";
    }

    //------------------------------------------------------------------------
    if (!ud.getTopic().getAsText()) {
      // dropdown sub menu
      s += "<div class=\"dropdown-sub\">\n";

      // Offers 1 to 15 columns, with the current count marked through getColsId. This submenu,
      // too, is icon mode only.
      myselid = getColsId(ud.getDispCols());

      desc = Userdata.getMsgHtml(ud.lang(), "html.columns");
      id = null;
      icon = ANiconTab.checkName("sel_numcols16x16.png");
      s += HTMLmenuBasics.emitActionMenuItem_Sub(null, id, icon, desc, myselid, bubblehelp);

      // dropdown sub content
      s += "<div class=\"dropdown-sub-content\" style=\"background-color:white;color:black;\">\n";

      for (int i=1; i<=15; i++) {
        desc = i+"";
        id = "numcols-"+i;
        icon = null;
        s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
      }

      // close dropdown sub content
      s += "</div>\n";

      s += "</div>"+"<br/>\n";
    }

    //------------------------------------------------------------------------
    // dropdown sub menu
    s += "<div class=\"dropdown-sub\">\n";

    // The sort id from the topic marks the current entry. The sort ids written below must match
    // what ANtopic.getSortId returns for that entry to be highlighted.
    myselid = ANtopic.getSortId(ud.getTopic().getSort());

    desc = Userdata.getMsgHtml(ud.lang(), "html.sort");
    id = null;
    icon = ANiconTab.checkName("sort16x16.png");
    s += HTMLmenuBasics.emitActionMenuItem_Sub(null, id, icon, desc, myselid, bubblehelp);

    //------------------------------------------------------------------------
    // dropdown sub content
    s += "<div class=\"dropdown-sub-content\" style=\"background-color:white;color:black;\">\n";

    desc = Userdata.getMsgHtml(ud.lang(), "ANtopic", "sort")+":";
    s += HTMLmenuBasics.emitActionMenuItem(null, null, null, desc, "", bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.sortbystatus");
    id = "sortby_status";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.sortbystatusInv");
    id = "sortby_statusinv";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.sortbypgnumUp");
    id = "sortby_pgnumup";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.sortbypgnumDown");
    id = "sortby_pgnumdown";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.sortbynameAZ");
    id = "sortby_nameaz";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.sortbynameZA");
    id = "sortby_nameza";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.sortbydateyoungest");
    id = "sortby_dateyoungest";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.sortbydateoldest");
    id = "sortby_dateoldest";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    // Annotation sorts are left out for portal topics. Subpath sort needs preprint, and the tag
    // sorts additionally need their tag type to be visible.
    if (!i2kportal) {
      desc = Userdata.getMsgHtml(ud.lang(), "html.sortbyannostatus");
      id = "sortby_annostatus";
      icon = null;
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

      desc = Userdata.getMsgHtml(ud.lang(), "html.sortbyannostatusinv");
      id = "sortby_annostatusinv";
      icon = null;
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
    }

    if (preprint) {
      desc = Userdata.getMsgHtml(ud.lang(), "html.sortbysubpath");
      id = "sortby_subpath";
      icon = null;
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
    }

    if (preprint && colorTagsVisible) {
      desc = Userdata.getMsgHtml(ud.lang(), "html.sortbytag");
      id = "sortby_tag";
      icon = null;
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
    }

    if (preprint && usernameTagsVisible) {
      desc = Userdata.getMsgHtml(ud.lang(), "html.sortbyusernametag");
      id = "sortby_usernametag";
      icon = null;
      s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
    }

    // close dropdown sub content
    s += "</div>\n";

    s += "</div>"+"<br/>\n";

    //------------------------------------------------------------------------
    // dropdown sub menu
    s += "<div class=\"dropdown-sub\">\n";

    myselid = null;

    // Maps the active filter value to the menu id to mark: -1 or less means off, 5 to 8 are
    // annotation states, 10 to 29 are page states 0 to 19 (for example 12 gives filter_pagestate_2), and
    // any other value marks "page is there".
    if (ud.getTopic().activeDisplayFilter()) {
      // When filtering is off, filter_off is marked regardless of the stored value. The page-state
      // entries below use ids built from statobj.getId(), so the mark works when that id equals
      // the stored value minus 10.
      int filterval = ud.getTopic().activeDisplayFilterValue();
      if (filterval <= -1) {
        myselid = "filter_off";
      }
      else if (filterval == 5) {
        myselid = "filter_annostatenew";
      }
      else if (filterval == 6) {
        myselid = "filter_annostatework";
      }
      else if (filterval == 7) {
        myselid = "filter_annostateready";
      }
      else if (filterval == 8) {
        myselid = "filter_annostatenote";
      }
      else if (filterval >= 10 && filterval <= 29) {
        myselid = "filter_pagestate_"+(filterval-10);
      }
      else {
        myselid = "filter_pageisthere";
      }
    }
    else {
      myselid = "filter_off";
    }

    desc = Userdata.getMsgHtml(ud.lang(), "html.filter");
    id = null;
    icon = ANiconTab.checkName("filter16x16.png");
    s += HTMLmenuBasics.emitActionMenuItem_Sub(null, id, icon, desc, myselid, bubblehelp);

    //------------------------------------------------------------------------
    // dropdown sub content
    s += "<div class=\"dropdown-sub-content\" style=\"background-color:white;color:black;\">\n";

    desc = Userdata.getMsgHtml(ud.lang(), "html.filteroff");
    id = "filter_off";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.filterbypageisthere");
    id = "filter_pageisthere";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.filterbyannotitle")+":";
    s += HTMLmenuBasics.emitActionMenuItem(null, null, null, desc, "", bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.filterbyannostate")+" '"+Userdata.getMsgHtml(ud.lang(), "html.stateNew")+"'";
    id = "filter_annostatenew";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.filterbyannostate")+" '"+Userdata.getMsgHtml(ud.lang(), "html.stateWork")+"'";
    id = "filter_annostatework";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.filterbyannostate")+" '"+Userdata.getMsgHtml(ud.lang(), "html.stateReady")+"'";
    id = "filter_annostateready";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    desc = Userdata.getMsgHtml(ud.lang(), "html.filterbyannostate")+" '"+Userdata.getMsgHtml(ud.lang(), "html.stateNote")+"'";
    id = "filter_annostatenote";
    icon = null;
    s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);

    // Page-state filters follow the status list. If any status has a menu position, the entries
    // appear in position order; otherwise they appear in vector order. Unused states are skipped.
    if (statusdescs != null) {
      desc = Userdata.getMsgHtml(ud.lang(), "html.filterbypagestatetitle")+":";
      s += HTMLmenuBasics.emitActionMenuItem(null, null, null, desc, "", bubblehelp);

      ANstatusObject statobj = null;
      ANpageStatusType.getInstance();
      for (int value=0; value<statusdescs.size(); value++) {
        icon = null;

        // Checked on every pass, but the answer depends only on statusdescs, so within one loop
        // all values use the same lookup strategy.
        if (hasOneWithPositionInMenu(statusdescs)) {
          statobj = searchStatObj(statusdescs, value);
        }
        else {
          statobj = (ANstatusObject)statusdescs.get(value);
        }

        if (statobj != null && !statobj.unused()) {
          String mydesc = ANencoding.escapeHtml(statobj.getDispName(ud.lang()));
          icon = ANiconTab.checkName(statobj.getIconname());

          bubblehelp = null;
          id = "filter_pagestate_"+statobj.getId();
          icon = null;
          desc = Userdata.getMsgHtml(ud.lang(), "html.filterbypagestate")+" '"+mydesc+"'";

          s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc, myselid, bubblehelp);
        }
      }
    }

    // close dropdown sub content
    s += "</div>\n";

    s += "</div>"+"<br/>\n";

    //------------------------------------------------------------------------
    s += "</div>\n";

    // close dropdown
    s += "</div>\n";

    s += "</div>\n";

    return s;
  }

  /**
   * True as soon as one non-null status has a menu position of zero or more. An empty vector gives
   * false.
   */
  private static boolean hasOneWithPositionInMenu(Vector statusdescs) {
    ANstatusObject sobj = null;
    for (int v=0; v<statusdescs.size(); v++) {
      sobj = (ANstatusObject)statusdescs.get(v);
      if (sobj != null && sobj.getPosInMenu() > -1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Loop index is treated as a menu position. Example: three statuses with positions 0, 2 and -1.
   * Value 0 finds the first, value 1 finds nothing and is skipped, and value 2 finds the second.
   * The status with -1 is never reached in position mode.
   */
  private static ANstatusObject searchStatObj(Vector statusdescs, int value) {
    // search for a statobj which has the menu position "value"
    ANstatusObject sobj = null;
    for (int v=0; v<statusdescs.size(); v++) {
      sobj = (ANstatusObject)statusdescs.get(v);
      if (sobj != null && !sobj.unused() &&
          sobj.getPosInMenu() > -1 &&
          sobj.getPosInMenu() == value) {
        return sobj;
      }
    }
    return null;
  }

  /**
   * Builds the status dropdown. Allowed, selectable statuses become setstate entries. Struct-okay
   * states on flatplan nodes become set-for-all entries. Built-in production states fill gaps. A
   * null ud gives "", and an empty result shows one disabled placeholder entry.
   */
  private static String emitStatusButtonAndMenu(Userdata ud, ANitemList list,
                                                Vector statusdescs, // ANstatusObject
                                                boolean isVariant, boolean getMasterMarkMode,
                                                boolean production, boolean displayOnly) {
    if (ud == null)
      return "";

    String s = "";
    //------------------------------------
    String txt = "";
    String style = " style=\"padding:0px;\"";
    String id = "";
    String desc = "";
    String icon = "";

    String myselid = null;
    boolean menuempty = true;
    String bubblehelp = null;

    // Disabled only when a list is given and nothing in it is selected. A null list leaves entries
    // enabled.
    boolean disabled = (list != null && list.selected() == null);

    s += "<div id=\"dropmenu\""+style+">";

    // dropdown menu
    s += "<div class=\"dropdown\">\n";

    txt = Userdata.getMsgHtml(ud.lang(), "ANtopic", "state");
    s += HTMLmenuBasics.emitIconWithText("status", null, "", txt, null, null)+"\n";

    s += "<div class=\"dropdown-content\" style=\"background-color:white;color:black;\">\n";

    // the real status menu
    if (statusdescs != null) {
      ANstatusObject statobj = null;
      ANpageStatusType inst = ANpageStatusType.getInstance();
      boolean selectable = false;
      for (int value=0; value<statusdescs.size(); value++) {
        icon = "";

        if (hasOneWithPositionInMenu(statusdescs)) {
          statobj = searchStatObj(statusdescs, value);
        }
        else {
          statobj = (ANstatusObject)statusdescs.get(value);
        }

        // A status is offered only if it is usable and selectable, and its id bit is set in the
        // topic's overall allowed set. Without topic data that set is null and no configured
        // status is offered.
        if (statobj != null && !statobj.unused() && statobj.getSelectable() &&
            overallAllowedStatus(ud) != null && overallAllowedStatus(ud).hasBitSet(statobj.getId())) {
          // Struct-okay states on a flatplan node are never disabled by the selection. They appear
          // only when the list allows setting them for all pages, and, for variants, only in
          // master-mark mode.
          if (statobj.isStruct_okayState() && isFlatplanNode(list)) {

            debug("getItemMenu_AtTop, getAllowedStructOkay()="+(list != null && list.getAllowedStructOkay()));

            // it's a "struct okay" state
            // show only if it could be set for all
            if (list != null && list.getAllowedStructOkay()) {
              if (!isVariant || getMasterMarkMode) {
                id = "setstate4all_id" +statobj.getId();
                desc = ANencoding.escapeHtml(statobj.getDispName(ud.lang()));
                icon = ANiconTab.checkName(statobj.getIconname());
                bubblehelp = null;

                s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc , myselid, bubblehelp);
                menuempty = false;
              }
            }
          }
          else {
            // normal PP state
            id = "setstate_id"+statobj.getId();
            desc = ANencoding.escapeHtml(statobj.getDispName(ud.lang()));
            icon = ANiconTab.checkName(statobj.getIconname());

            if (disabled) {
              bubblehelp = Userdata.getMsgHtml(ud.lang(), "noItemSelected");
              s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, icon, desc , myselid, bubblehelp);
            }
            else {
              // An empty or null HTML display name gives no tooltip rather than an empty title.
              String dname = statobj.getDispNameHtml(ud.lang());
              if (dname != null && dname.length() > 0) {
                bubblehelp = dname;
              }
              else {
                bubblehelp = null;
              }

              s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc , myselid, bubblehelp);
            }
            menuempty = false;
          }
        }
        else {
          // the default menu items are not allowed

          if (production) {
            // Fallback for production topics: the built-in page status type at the same loop index
            // is offered when it is selectable. Example: entry 3 is not allowed, so built-in state
            // 3 is offered with id setstate_id3. Disabled entries here pass a null tooltip.
            desc = inst.getDispName(ud.lang(), value);
            id = "setstate_id"+value;
            icon = ANiconTab.checkName(inst.getIconname(value));

            selectable = inst.getSelectable(value);
            if (selectable) {
              if (disabled) {
                bubblehelp = Userdata.getMsgHtml(ud.lang(), "noItemSelected");
                s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, icon, desc , myselid, null);
              }
              else {
                s += HTMLmenuBasics.emitActionMenuItem(null, id, icon, desc , myselid, null);
              }
              menuempty = false;
            }
          }
        }
      }
    }

    // Keeps the dropdown from opening empty. One disabled entry says nothing can be selected.
    if (menuempty) {
      desc = "- "+Userdata.getMsgHtml(ud.lang(), "_ALL", "nothingSelectable")+" -";
      id = null;
      icon = null;
      s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, icon, desc , myselid, null);
    }

    s += "</div>\n";

    s += "</div>\n";

    s += "</div>\n";

    return s;
  }

  /**
   * Builds the help dropdown listing the manuals available for the topic, language and user. With
   * right set, the content box uses the right-aligned class so it opens toward the left edge. A
   * null ud gives "".
   */
  private static String emitHelpButtonAndMenu(Userdata ud, String lang, boolean right) {
    if (ud == null)
      return "";

    String s = "";
    //------------------------------------
    String txt = "";
    String style = " style=\"padding:0px;\"";
    String id = "";
    String desc = "";
    String icon = "";

    String myselid = null;
    boolean menuempty = true;
    String cls = " class=\"dropdown-content\"";

    s += "<div id=\"dropmenu\""+style+">";

    // dropdown menu
    s += "<div class=\"dropdown\">\n";

    txt = Userdata.getMsgHtml(lang, "_ALL", "help");
    s += HTMLmenuBasics.emitIconWithText("helpmanual", null, "", txt, null, null)+"\n";

    if (right) {
      // right aligned dropdown content
      cls = " class=\"dropdown-content-right\"";
    }

    // dropdown content
    s += "<div"+cls+" style=\"background-color:white;color:black;\">\n";

    // the list of the available manuals
    ArrayList list = HTMLcontextMenu.getListOfAvailableManuals(ud.getTopic(), lang, ud.getManuals());
    if (list != null) {
      ANmanualObject obj = null;
      for (int i=0; i<list.size(); i++) {
        obj = (ANmanualObject)list.get(i);
        if (obj != null) {
          // Each manual entry id carries the manual's id, so the clicked entry identifies which
          // manual to open.
          id = "manual_id"+obj.getId();
          desc = ANencoding.escapeHtml(obj.getDisplayName());

          s += HTMLmenuBasics.emitActionMenuItem(null, id, null, desc , myselid, null);
          menuempty = false;
        }
      }
    }

    if (menuempty) {
      desc = "- "+Userdata.getMsgHtml(lang, "_ALL", "nothingSelectable")+" -";
      id = null;
      icon = null;
      s += HTMLmenuBasics.emitActionMenuItem_Disabled(null, id, icon, desc , myselid, null);
    }

    s += "</div>\n";

    s += "</div>\n";

    s += "</div>\n";

    return s;
  }

  /**
   * Null-safe chain: returns null when ud, its topic or the topic data is missing. The callers use
   * that null to hide the status menu and its filters.
   */
  private static Vector statusdescs(Userdata ud) {
    if (ud != null && ud.getTopic() != null && ud.getTopic().topicData() != null) {
      return ud.getTopic().topicData().getStatusDescs();
    }
    return null;
  }
  /**
   * Same null-safe chain. A null result makes emitStatusButtonAndMenu skip every configured
   * status.
   */
  private static BITSET overallAllowedStatus(Userdata ud) {
    if (ud != null && ud.getTopic() != null && ud.getTopic().topicData() != null) {
      return ud.getTopic().topicData().getOverallAllowedStatus();
    }
    return null;
  }

  /**
   * Builds the main item-list menu bar as one DIV around a ul. Every list item is gated by flags
   * computed once at the top, from reload and view config through to send state and approve. Flags
   * fall back to false when ud or its topic is missing, but hasSelectedItems later dereferences
   * ud, so ud must be non-null.
   */
  private static String getHtml_itemlistmenubar(Userdata ud, ANitemList list, String lang) {
    StringBuffer buf = new StringBuffer();

    String title = "";
    String cls = "";
    String txt = "";
    String iconid = "";

    // topic types: 0 production, 1 workflow, 2 preprint, 3 i2kportal
    boolean production = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().getTopicType() == 0);
    boolean preprint = (ud != null && ud.getTopic() != null &&
                        ud.getTopic().getTopicType() == 2);
    boolean workflow = (ud != null && ud.getTopic() != null &&
                        ud.getTopic().getTopicType() == 1);
    boolean i2kportal = (ud != null && ud.getTopic() != null &&
                         ud.getTopic().getTopicType() == 3);

    // List-derived flags. A null list makes all of them false, which hides item-dependent entries
    // such as the status menu, paginate and send state.
    boolean hasItems = (list != null && list.size() > 0);
    boolean hasDiffForms = (production && list != null && list.hasDifferentFormNums());
    boolean haspagenums = (list != null && list.hasPageNums());
    boolean displayOnly = (list != null && list.getDisplayOnly());
    boolean getStructOkay = (list != null && list.getStructOkay());
    boolean itemSelected = (list != null && list.selected() != null);
    boolean isViewOnlyUser = (ud != null && ud.getUserInfos() != null && ud.getUserInfos().isViewOnlyUser());
    boolean canCreateFlatplan = (ud != null && ud.getUserInfos() != null && ud.getUserInfos().canCreateFlatplan());
    boolean canEditFlatplan = (ud != null && ud.getUserInfos() != null && ud.getUserInfos().canEditFlatplan());
    boolean enableEMail = (ud != null && ud.getEMail() != null && ud.getEMail().length() > 0);

    // on an iPad only with HTML5 pageflip
    boolean enableEvenIfIsIPad =
      (ud != null && (!ud.isIPad() ||
                        ud.getHTML5Pageflip()));

    boolean isSmallScreen = (ud != null && ud.smallScreen());
    boolean hasTopicErrors = (ud != null && ud.getTopic() != null && ud.getTopic().hasTopicErrors());

    boolean topicSelected = (ud != null && ud.getSelectedTopic() != null);

    boolean asText = (ud != null && ud.getTopic() != null && ud.getTopic().getAsText());
    boolean isVariant = (ud != null && ud.getTopic() != null && ud.getTopic().isVariant());
    boolean getMasterMarkMode = (ud != null && ud.getTopic() != null && ud.getTopic().getMasterMarkMode());
    boolean isFlatplan = (ud != null && ud.getTopic() != null && ud.getTopic().isFlatplan());
    boolean paginaRequired = (ud != null && ud.getTopic() != null && ud.getTopic().paginaRequired());

    boolean automaticApprovingOnly = (ud != null && ud.getTopic() != null && ud.getTopic().pageClearanceMode() == 1);
    boolean manualApprovingOnly = (ud != null && ud.getTopic() != null && ud.getTopic().pageClearanceMode() == 2);

    boolean isNewUIJSP = (ud != null && ud.isNewUIJSP());

    // Uses the topic object of the loaded topic and falls back to the selected topic. Download,
    // upload, deadline and booklet flags all read from whichever one is found.
    ANtopicObject topObj=null;
    if (ud != null && ud.getTopic() != null) {
      topObj = ud.getTopic().topic();
    }
    if (topObj == null && ud != null) {
      topObj = ud.getSelectedTopic();
    }
    String id = null;
    boolean downloadPossible = false;
    boolean uploadPossible = false;
    boolean deadlinePassed = false;

    // With no ud both stay true. Otherwise the global switch must be on, and then the
    // user-specific right decides.
    boolean candoPageflip  = true;
    boolean candoPageboard = true;
    if (ud != null) {
      if (!ud.enablePageFlip()) {
        candoPageflip = false;
      }
      else {
        // user specific right for the pageflip
        candoPageflip = ud.canDoPageflip();
      }

      if (!ud.enablePageBoard()) {
        candoPageboard = false;
      }
      else {
        candoPageboard = ud.canDoPageboard();
      }
    }

    boolean hasbooklets = false;
    boolean hastopicsettings = false;
    boolean manualBookletPossible = false;
    boolean couldPaginatePages = false;
    boolean couldChangeStatusWithTree = false;

    if (topObj != null) {
      hastopicsettings = topObj.getVisibleSettings();
      downloadPossible = topObj.isDownloadable();
      deadlinePassed = ANbase.timePassed(topObj.getDeadlineTime());
      // property bit 0: uploadable
      uploadPossible = (i2kportal && !displayOnly) || (ud.getTopic() != null && ud.getTopic().hasProperty(0, topObj));
      hasbooklets = topObj.getBooklets();
      manualBookletPossible = topObj.getManualBookletPossible();
      couldPaginatePages = topObj.getI2KPortalMode() || i2kportal;
      couldChangeStatusWithTree = (ud.getTopic() != null);
    }

    // Dereferences ud, so this method needs a non-null Userdata even though the flags above
    // tolerate null.
    boolean noneselected = !ud.hasSelectedItems();

    // marker if a display filter is active
    String theadstyle = "";
    String theadtitle = "";
    String theadcls = "";
    boolean activeFilter = (ud != null && ud.getTopic() != null &&
                            ud.getTopic().activeDisplayFilter());
    // Active display filters make the bar taller and add a marker class with a tooltip, so a
    // filtered list is visibly different.
    if (activeFilter) {
      theadstyle = " style=\"height:55px;\"";
      theadtitle = " title=\"" + Userdata.getMsgHtml(lang, "ANitemListView", "balloon.filteractive") + "\"";
      theadcls = " marker-background";
    }
    buf.append("<DIV class=\"itemlist-menubar"+theadcls+"\""+theadtitle+theadstyle+">");
    buf.append("<ul>");

    // Reload is offered only when a topic is selected.
    if (topicSelected) {
      {
        title = " title=\""+Userdata.getMsgHtml(lang, "_ALL", "balloon.reload")+"\"";
        txt = Userdata.getMsgHtml(lang, "Userdata", "html.reload");

        buf.append("<li"+title+" style=\"float:left;\">");
        buf.append(HTMLmenuBasics.emitIconWithText("reload", "reread", "", txt, null, null));
        buf.append("</li>");
      }
    }

    // view configuration menu
    {
      title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.config")+"\"";
      buf.append("<li"+title+" style=\"float:left;\">");
      buf.append(emitItemlistConfigButtonAndMenu(ud, list, statusdescs(ud), displayOnly, i2kportal));
      buf.append("</li>");
    }

    // Action menu needs topic data. Since hasAdditionalActions is true, item actions may be null
    // here, and emitActionButtonAndMenu then writes only the non-action groups.
    if ((ud.getTopic() != null && ud.getTopic().topicData() != null) &&
        (ud.getTopic().topicData().getItemActions() != null ||
         hasAdditionalActions(ud, displayOnly))) {
      String mystr = emitActionButtonAndMenu(ud, displayOnly, topicSelected, i2kportal);
      if (mystr != null && mystr.length() > 0) {
        title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.actionMenu")+"\"";
        buf.append("<li"+title+" style=\"float:left;\">");
        buf.append(mystr);
        buf.append("</li>");
      }
    }

    // Tag menu needs a preprint topic that is selected and not display only, at least one visible
    // tag type and at least one selected item.
    if (preprint && topicSelected && (ud.colorTagsVisible() || ud.usernameTagsVisible()) && !displayOnly && !noneselected) {
      title = " title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.tagg")+"\"";
      buf.append("<li"+title+" style=\"float:left;\">");
      buf.append(emitItemlistTagButtonAndMenu(ud));
      buf.append("</li>");
    }

    // Status menu is hidden only for portal topics with automatic approving. Example: portal plus
    // automatic gives false || false, so it is hidden; a preprint topic always passes the first
    // test. Items, status descriptions and an editable list are also required.
    if ((!i2kportal || !automaticApprovingOnly) && topicSelected && hasItems && statusdescs(ud) != null && !displayOnly) {
      title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.statusMenu")+"\"";
      buf.append("<li"+title+" style=\"float:left;\">");
      buf.append(emitStatusButtonAndMenu(ud, list, statusdescs(ud), isVariant, getMasterMarkMode, production, displayOnly));
      buf.append("</li>");
    }

    // Direct print button, shown only with a selection. Same useblank rule as the browser print
    // entry in the action menu.
    if (topicSelected && !noneselected) {
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(ud.lang(), "ANtopic", "localprint")+"\"";
      String useblank = "yes";
      if (ud.isMac() && !ud.getPDFinNewWindow()) {
        // on Mac without new window the pdf is opened in the same window
        useblank = "no";
      }
      String onclick = "overallitems('"+useblank+"'); return false;";
      String id2 = "browserprint";
      String icon = "print";

      txt = Userdata.getMsgHtml(ud.lang(), "ANtopic", "action_print");

      buf.append("<li"+title+" style=\"float:left;\">");
      buf.append(HTMLmenuBasics.emitIconWithText(icon, id2, "", txt, onclick, null));
      buf.append("</li>");
    }

    //----------------------------------------------------------------------------
    if (!displayOnly && topicSelected && preprint && isFlatplan && isVariant) {
      String id2 = "";
      String icon = "";
      if (getMasterMarkMode) {
        id2 = "unmarkmaster";
        title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.unmarkmaster")+"\"";
        icon = "master_unmark";
        txt = Userdata.getMsgHtml(lang, "ANtopic", "masterOFF");
      }
      else {
        id2 = "markmaster";
        title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.markmaster")+"\"";
        icon = "master_mark";
        txt = Userdata.getMsgHtml(lang, "ANtopic", "masterON");
      }
      String id3 = id2;
      String icon2 = icon;

      buf.append("<li"+title+" style=\"float:left;\">");
      buf.append(HTMLmenuBasics.emitIconWithText(icon2, id3, "", txt, null, null));
      buf.append("</li>");
    }

    //----------------------------------------------------------------------------
    // HelpMenu
    {
      // Help is always present and opens right-aligned.
      title = " title=\""+Userdata.getMsgHtml(lang, "_ALL", "balloon.help")+"\"";
      buf.append("<li"+title+">");
      buf.append(emitHelpButtonAndMenu(ud, lang, true));
      buf.append("</li>");
    }

    //----------------------------------------------------------------------------
    // topic info / notifications
    if (topicSelected && preprint) {
      // The notify dialog opens with notify_open(-1, true) after modalInit. The list item id tsett
      // is also the id sent to modalInit.
      title = " title=\""+Userdata.getMsgHtml(lang, "Userdata", "html.topicsettings")+"\"";
      txt = Userdata.getMsgHtml(lang, "ANtopic", "info");
      id = "tsett";
      iconid = "info";
      String myselid = null;

      String style = "";
      buf.append("<li"+style+title+" id=\""+id+"\">");

      // the dialog loads and displays the notification list
      String onclickaction = "xmlhttp.modalInit('notify', '"+id+"')"
      +" ; notify_open(-1, true)";

      buf.append(HTMLmenuBasics.emitIconWithText(iconid, id, "", txt, onclickaction, null));
      buf.append("</li>");
    }

    //----------------------------------------------------------------------------
    if (topicSelected && hasTopicErrors) {
      // Error list only for selected topics that report errors. It opens in the common dialog.
      title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.errorlist")+"\"";
      txt = Userdata.getMsgHtml(lang, "_ALL", "msg.error");
      id = "errorlist";
      iconid = "errorlist";
      buf.append("<li"+title+">");

      String onclickaction = null;
      onclickaction = "xmlhttp.modalInit('commondialog', '"+id+"')"
      +" ; document.getElementById('modalidcommondialog').style.display='block'";

      buf.append(HTMLmenuBasics.emitIconWithText(iconid, id, "", txt, onclickaction, null));
      buf.append("</li>");
    }

    //----------------------------------------------------------------------------
    // flatplan editor
    if (!isViewOnlyUser &&
        (canCreateFlatplan || canEditFlatplan) &&
        isFlatplanNode(list) && !getStructOkay) {
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "flatplan")+": "+Userdata.getMsgHtml(lang, "flatplan-edit")+"\"";
      txt = Userdata.getMsgHtml(lang, "ANtopic", "flatplaned");

      buf.append("<li"+title+">");
      buf.append(HTMLmenuBasics.emitIconWithText("flatplan", "flatplan-edit", "tordano", txt, null, null));
      buf.append("</li>");
    }

    //------------------------------------------------------------------------------
    // booklet
    //------------------------------------------------------------------------------
    if (topicSelected && !production && !workflow && hasbooklets) {
      title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.booklets")+"\"";
      txt = Userdata.getMsgHtml(lang, "ANtopic", "booklets");
      id = "booklets";
      iconid = "booklets";
      buf.append("<li"+title+">");

      String onclickaction = null;
      onclickaction = "xmlhttp.modalInit('commondialog', '"+id+"')"
      +" ; document.getElementById('modalidcommondialog').style.display='block'";

      buf.append(HTMLmenuBasics.emitIconWithText(iconid, id, "", txt, onclickaction, null));
      buf.append("</li>");
    }

    if (!displayOnly && !production && !workflow && manualBookletPossible) {
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.manubooklet")+"\"";
      txt = Userdata.getMsgHtml(lang, "ANtopic", "manubooklet");
      //----------------------------------------------------------------------------
      buf.append("<li"+title+">");
      buf.append(HTMLmenuBasics.emitIconWithText("manu_booklets", "openmanubooklet", "", txt, null, null));
      buf.append("</li>");
    }

    //------------------------------------------------------------------------------
    // pageflip
    //------------------------------------------------------------------------------
    if (!i2kportal && candoPageflip && haspagenums && enableEvenIfIsIPad) {
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.pageFlip")+"\"";
      txt = Userdata.getMsgHtml(lang, "ANtopic", "pageflip");
      //----------------------------------------------------------------------------
      if (hasDiffForms) {
        title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.pageFlipByForms")+"\"";
        buf.append("<li"+title+">");
        id = "pageflipbyforms";
        iconid = "pageflip_form";

        if (isNewUIJSP) {
          String onclickaction = null;
          onclickaction = "xmlhttp.modalInit('commondialog', '"+id+"')"
          +" ; document.getElementById('modalidcommondialog').style.display='block'";

          buf.append(HTMLmenuBasics.emitIconWithText(iconid, id, "", txt, onclickaction, null));
        }
        else {
          buf.append(HTMLmenuBasics.emitIconWithText(iconid, id, "", txt, null, null));
        }
        buf.append("</li>");
      }
      else {
        buf.append("<li"+title+">");

        String onclick = "openWindowWithLink(this, "+0+"); return false;";
        String url = "dradanix_home?pageflip=pageflip&formnum=0";
        buf.append(HTMLmenuBasics.emitIconWithText("pageflip", null, "", txt, onclick, url));
        buf.append("</li>");
      }
    }

    //----------------------------------------------------------------------------
    // pageboard
    //----------------------------------------------------------------------------
    if (!i2kportal && candoPageboard && haspagenums && enableEvenIfIsIPad) {
      // Pageboard uses the same gating as pageflip and opens its start URL through
      // openWindowWithLink.
      title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "pageboard")+"\"";
      txt = Userdata.getMsgHtml(lang, "ANtopic", "pageboard");
      buf.append("<li"+title+">");
      String url = "pageboard?doaction=startpageboard#loaded";
      String onclick = "openWindowWithLink(this, "+0+"); return false;";
      buf.append(HTMLmenuBasics.emitIconWithText("pageboard", null, "", txt, onclick, url));
      buf.append("</li>");
    }

    //----------------------------------------------------------------------------
    // download selected PDF-files
    //----------------------------------------------------------------------------
    if (topicSelected && !displayOnly && preprint && downloadPossible) {
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.download")+"\"";
      //----------------------------------------------------------------------------
      txt = Userdata.getMsgHtml(lang, "ANtopic", "download");
      //----------------------------------------------------------------------------
      buf.append("<li"+title+">");
      // Download is preprint only. It needs a selected topic, an editable list and a downloadable
      // topic object.
      buf.append(HTMLmenuBasics.emitIconWithText("download", "download", "", txt, null, null));
      buf.append("</li>");
    }

    // uploadMenu
    if (topicSelected && uploadPossible) {
      // fallback presetting
      cls = "";
      if (i2kportal && deadlinePassed) {
        title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.deadlinepassed")+"\"";
        cls = " class=\"w3-disabled\"";
      }
      else {
        //----------------------------------------------------------------------------
        // the upload method is decided in userdata
        if (ud.getHTMLUpload()) {
          title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.htmlupload")+"\"";
        }
        else
        if (ud.getJQueryUpload()) {
          title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.html5")+"\"";
        }
        //----------------------------------------------------------------------------
      }
      //----------------------------------------------------------------------------
      txt = Userdata.getMsgHtml(lang, "ANtopic", "upload");
      //----------------------------------------------------------------------------
      buf.append("<li"+cls+""+title+">");
      buf.append(HTMLmenuBasics.emitIconWithText("upload", "upload", "", txt, null, null));
      buf.append("</li>");
    }

    // paginate
    if (topicSelected && hasItems && !displayOnly && couldPaginatePages) {
      // Pagination is shown whenever the conditions hold, but it is disabled with an explanatory
      // tooltip when no page has an editable page number. Only portal topics get the modal
      // onclick.
      if (hasOneWithPageNumEditable(list)) {
        title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.paginate")+"\"";
        cls = "";
      }
      else {
        title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.nopaginate")+"\"";
        cls = " class=\"w3-disabled\"";
      }

      id = "paginate";
      iconid = "paginate";
      String myselid = null;
      txt = Userdata.getMsgHtml(lang, "ANtopic", "paginate");
      String style = "";

      buf.append("<li"+cls+""+style+title+" id=\""+id+"\">");

      String onclickaction = null;
      if (i2kportal) {
        onclickaction = "xmlhttp.modalInit('commondialog', '"+id+"')"
        +" ; document.getElementById('modalidcommondialog').style.display='block'";
      }
      buf.append(HTMLmenuBasics.emitIconWithText(iconid, id, "", txt, onclickaction, null));
      buf.append("</li>");
    }

    //------------------------------------------------------------------------------
    // send the states of the selection
    //------------------------------------------------------------------------------
    if (!i2kportal && hasItems && topicSelected && !displayOnly) {
      title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.sendstate")+"\"";
      txt = Userdata.getMsgHtml(lang, "ANtopic", "sendstate");
      // Topic supplies a background style that depends on whether uncommitted items exist. It is
      // wrapped into a style attribute only when non-empty.
      String style = ud.getTopic().getSendBackgroundAttribute(false, ud.getTopic().hasUncommitedItems());
      if (style != null && style.length() > 0) {
        style = " style=\""+style+"\"";
      }

      id = "sendstate";
      iconid = "sendstate";
      buf.append("<li"+style+title+" id=\"sendstate\">");
      buf.append(HTMLmenuBasics.emitIconWithText(iconid, id, "", txt, null, null));
      buf.append("</li>");
    }

    //------------------------------------------------------------------------------
    // "approve" button, only for i2kportal
    //------------------------------------------------------------------------------
    title = "";
    // Fixed to true, so the approve button always sets state 1 for all items through
    // setstate4all_id1 and uses the "set approved for all" tooltip.
    boolean approveNewMode = true;
    if (i2kportal && hasItems && topicSelected && !displayOnly) {
      // Disabled when approval is automatic, when any item is selected, or when no item has a good
      // status. Tooltip priority: selection first, then automatic mode, otherwise none.
      if (automaticApprovingOnly || itemSelected || !minOneHasGoodStatus(list)) {
        cls = " class=\"w3-disabled\"";
        if (itemSelected) {
          title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.deselectfirst")+"\"";
        }
        else {
          if (automaticApprovingOnly) {
            title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.autoapprove")+"\"";
          }
          else {
            title = "";
          }
        }
      }
      else {
        cls = "";
        if (approveNewMode) {
          title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.setapprovedForAll")+"\"";
        }
        else {
          title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.sendapproved")+"\"";
        }
      }

      String style = "";
      if (approveNewMode) {
        txt = Userdata.getMsgHtml(lang, "ANtopic", "sendapproved");
        id = "setstate4all_id1";
        iconid = "sendapproved";
      }
      else {
        txt = Userdata.getMsgHtml(lang, "ANtopic", "sendapproved");
        id = "sendapproved";
        iconid = "sendapproved";
        style = ud.getTopic().getSendBackgroundAttribute(false, ud.getTopic().hasUncommitedItems());
      }
      if (style != null && style.length() > 0) {
        style = " style=\""+style+"\"";
      }
      // Uses the same element id as the send-state button. The two never appear together, because
      // send state needs a non-portal topic and approve needs a portal topic.
      buf.append("<li"+cls+style+title+" id=\"sendstate\">");
      buf.append(HTMLmenuBasics.emitIconWithText(iconid, id, "", txt, null, null));
      buf.append("</li>");
    }

    buf.append("</ul>");
    buf.append("</DIV>");

    return buf.toString();
  }

  /**
   * Topic-list bar: an empty left item keeps the layout, and the help menu floats right.
   */
  private static String getHtml_topiclistmenubar(Userdata ud, String lang) {
    StringBuffer buf = new StringBuffer();

    String title = "";
    String txt = "";

    buf.append("<div class=\"menubar-background\" style=\"right:0;\">");
    buf.append("<div class=\"itemlist-menubar\" style=\"margin-top:2px; margin-bottom:2px;\">");
    buf.append("<ul>");

    {
      buf.append("<li"+title+" style=\"float:left;\">");
      buf.append("&nbsp;");
      buf.append("</li>");
    }

    // right float
    {
      title = " title=\""+Userdata.getMsgHtml(lang, "_ALL", "balloon.help")+"\"";
      buf.append("<li"+title+" style=\"float:right;\">");
      buf.append(emitHelpButtonAndMenu(ud, lang, true));
      buf.append("</li>");
    }

    buf.append("</ul>");
    buf.append("</div>");
    buf.append("</div>");

    return buf.toString();
  }

  //------------------------------------------------------------------------------------
  // flatplan display configuration menu
  //------------------------------------------------------------------------------------
  private static String emitFPConfigButtonAndMenu(Userdata ud, boolean displayOnly) {
    // Builds the flatplan display dropdown with two submenus, page-pool columns and slot columns.
    // Each offers a fixed set of values and marks the user's current count through emitConfigItem.
    // A null ud gives "".
    if (ud == null)
      return "";

    String s = "";
    Vector itemactions = null;
    BITSET overallAllowedActions = null;
    String id = "";
    String desc = "";
    String icon = null;
    String txt = "";
    String myselid = null;
    String style = " style=\"padding:0px;\"";
    int pp_numcols = ud.getPagePoolColumns();
    int slt_numcols = ud.getSlotColumns();

    s += "<div id=\"dropmenu\""+style+">";

    // dropdown menu
    s += "<div class=\"dropdown\">\n";

    txt = Userdata.getMsgHtml(ud.lang(), "flatplan-displayconf");
    s += HTMLmenuBasics.emitIconWithText("listconf", null, "", txt, null, null)+"\n";

    s += "<div class=\"dropdown-content\" style=\"background-color:white;color:black;\">\n";

    desc = "";
    id = null;
    icon = null;
    myselid = null;

    // dropdown sub menu
    s += "<div class=\"dropdown-sub\">\n";

    {
      icon = ANiconTab.checkName("sel_numcols16x16.png");

      desc = Userdata.getMsgHtml(ud.lang(), "flatplan-pagepoolnum-label");
      s += HTMLmenuBasics.emitActionMenuItem_Sub(null, id, icon, desc, myselid, null);

      // dropdown sub content
      s += "<div class=\"dropdown-sub-content\" style=\"background-color:white;color:black;\">\n";
      // Page-pool values skip 1, 3, 13, 17 and 19. If the stored count is one of those, no entry
      // is marked.
      s += emitConfigItem("pp_numcols-","2", pp_numcols);
      s += emitConfigItem("pp_numcols-","4", pp_numcols);
      s += emitConfigItem("pp_numcols-","5", pp_numcols);
      s += emitConfigItem("pp_numcols-","6", pp_numcols);
      s += emitConfigItem("pp_numcols-","7", pp_numcols);
      s += emitConfigItem("pp_numcols-","8", pp_numcols);
      s += emitConfigItem("pp_numcols-","9", pp_numcols);
      s += emitConfigItem("pp_numcols-","10", pp_numcols);
      s += emitConfigItem("pp_numcols-","11", pp_numcols);
      s += emitConfigItem("pp_numcols-","12", pp_numcols);
      s += emitConfigItem("pp_numcols-","14", pp_numcols);
      s += emitConfigItem("pp_numcols-","15", pp_numcols);
      s += emitConfigItem("pp_numcols-","16", pp_numcols);
      s += emitConfigItem("pp_numcols-","18", pp_numcols);
      s += emitConfigItem("pp_numcols-","20", pp_numcols);

      // close dropdown sub content
      s += "</div>\n";

      s += "</div>"+"<br/>\n";

      //------------------------------------------------------------------------
      desc = "";
      id = null;
      icon = null;
      myselid = null;

      // dropdown sub menu
      s += "<div class=\"dropdown-sub\">\n";

      desc = Userdata.getMsgHtml(ud.lang(),"flatplan-slotnum-label");
      icon = ANiconTab.checkName("sel_numcols16x16.png");

      s += HTMLmenuBasics.emitActionMenuItem_Sub(null, id, icon, desc, myselid, null);

      // dropdown sub content
      s += "<div class=\"dropdown-sub-content\" style=\"background-color:white;color:black;\">\n";
      // Slot values run 1 to 10, then 12 and 15. A stored 11 leaves nothing marked.
      s += emitConfigItem("slt_numcols-","1", slt_numcols);
      s += emitConfigItem("slt_numcols-","2", slt_numcols);
      s += emitConfigItem("slt_numcols-","3", slt_numcols);
      s += emitConfigItem("slt_numcols-","4", slt_numcols);
      s += emitConfigItem("slt_numcols-","5", slt_numcols);
      s += emitConfigItem("slt_numcols-","6", slt_numcols);
      s += emitConfigItem("slt_numcols-","7", slt_numcols);
      s += emitConfigItem("slt_numcols-","8", slt_numcols);
      s += emitConfigItem("slt_numcols-","9", slt_numcols);
      s += emitConfigItem("slt_numcols-","10", slt_numcols);
      s += emitConfigItem("slt_numcols-","12", slt_numcols);
      s += emitConfigItem("slt_numcols-","15", slt_numcols);

      // close dropdown sub content
      s += "</div>\n";

      s += "</div>"+"<br/>\n";
    }

    //------------------------------------------------------------------------
    s += "</div>\n";

    // close dropdown
    s += "</div>\n";

    s += "</div>\n";

    return s;
  }


  /**
   * Builds id as prefix plus value text and marks it when that text equals the current number.
   * Example: ("pp_numcols-", "6", 6) gives id pp_numcols-6, marked. A null prefix gives a null id
   * that can never be marked.
   */
  private static String emitConfigItem(String id, String desc, int actnum) {
    String myselid = null;
    String myid = null;
    String mydesc = ""+desc;
    if (id != null) {
      myid = id + desc;
    }
    if (desc.equals(""+actnum)) {
      myselid = myid;
    }

    return HTMLmenuBasics.emitActionMenuItem("tordano", myid, null, mydesc, myselid, null);
  }

  /**
   * Builds the flatplan action dropdown with add-pages and delete-slots entries. Both need an
   * editable view and a user who may create or edit flatplans. If neither is written the method
   * returns "" and the caller omits the button.
   */
  private static String emitFPActionButtonAndMenu(Userdata ud,
                                                  boolean flatplanAutomaticMode,
                                                  boolean flatplanSlotsSelected,
                                                  boolean displayOnly,
                                                  boolean canCreateFlatplan,
                                                  boolean canEditFlatplan,
                                                  boolean expandPageRangeAllowed) {
    if (ud == null)
      return "";

    String s = "";
    //------------------------------------
    String id = "";
    String desc = "";
    String txt = "";
    String myselid = null;
    String style = " style=\"padding:0px;\"";
    boolean minone = false;
    String bubblehelp = "";

    String servletid = null;
    boolean usercanmodifyflatplan = (canCreateFlatplan || canEditFlatplan);

    s += "<div id=\"dropmenu\""+style+">";

    // dropdown menu
    s += "<div class=\"dropdown\">\n";

    txt = Userdata.getMsgHtml(ud.lang(), "ANtopic", "action");
    s += HTMLmenuBasics.emitIconWithText("action", null, "", txt, null, null)+"\n";

    s += "<div class=\"dropdown-content\" style=\"background-color:white;color:black;\">\n";

    if (!displayOnly && usercanmodifyflatplan) {
      id = "flatplan_addpages";

      String onclickaction = "xmlhttp.modalInit('commondialog', '"+id+"')"
      +" ; document.getElementById('modalidcommondialog').style.display='block'";

      desc = Userdata.getMsgHtml(ud.lang(), "flatplan-addpages");
      bubblehelp = desc;

      // Adding pages is allowed only when expandPageRangeAllowed is set. Otherwise the entry is
      // disabled with the one-sheet tooltip and no onclick.
      if (!expandPageRangeAllowed) {
        bubblehelp = Userdata.getMsgHtml(ud.lang(), "flatplan_balloon_onlyonesheetfunc");
        onclickaction = null;
        s += HTMLmenuBasics.emitActionMenuItem_onclick_Disabled(null, id, null, desc, myselid, onclickaction, bubblehelp);
      }
      else {
        s += HTMLmenuBasics.emitActionMenuItem_onclick(null, id, null, desc, myselid, onclickaction, bubblehelp);
      }
      minone = true;
    }

    if (!displayOnly && usercanmodifyflatplan) {
      servletid = "tordano";
      id = "flatplan_delslots";
      String onclickaction = null;
      desc = Userdata.getMsgHtml(ud.lang(), "flatplan-delslots");
      bubblehelp = desc;
      // Delete slots is enabled only with an expandable range and selected slots. When disabled,
      // the tooltip names the missing selection first, otherwise the one-sheet limit.
      if (expandPageRangeAllowed && flatplanSlotsSelected) {
        s += HTMLmenuBasics.emitActionMenuItem_onclick(servletid, id, null, desc, myselid, onclickaction, bubblehelp);
      }
      else {
        if (!flatplanSlotsSelected) {
          bubblehelp = Userdata.getMsgHtml(ud.lang(), "flatplan_balloon_onlywithselslots");
        }
        else {
          bubblehelp = Userdata.getMsgHtml(ud.lang(), "flatplan_balloon_onlyonesheetfunc");
        }
        onclickaction = null;
        servletid = null;
        s += HTMLmenuBasics.emitActionMenuItem_onclick_Disabled(servletid, id, null, desc, myselid, onclickaction, bubblehelp);
      }
      minone = true;
    }

    s += "</div>\n";

    s += "</div>\n";

    s += "</div>\n";

    if (minone) {
      return s;
    }
    else {
      // it is an empty menu button - not show it
      return "";
    }
  }

  /**
   * Builds the flatplan menu bar: reload, display config, actions, and edit buttons whose enabled
   * state follows the topic's flatplan flags. Defaults assume display only, but ud is dereferenced
   * unchecked later, so a Userdata is required.
   */
  private static String getHtml_flatplanlistmenubar(Userdata ud, String lang) {
    StringBuffer buf = new StringBuffer();

    String title = "";
    String label = "";

    boolean displayOnly = true;
    boolean flatplanSlotsSelected = false;
    boolean flatplanItemsSelected = false;
    boolean flatplanmodified = false;
    boolean flatplanHasPeprintNode = true;
    boolean flatplanHasUsedSlots = false;
    boolean flatplanHasOnlyOneSheet = false;
    boolean displaysOnlyOneFlatplanSheet = false;

    boolean expandPageRangeAllowed = false;
    boolean flatplanAutomaticMode = false;

    boolean isViewOnlyUser = (ud != null && ud.getUserInfos() != null && ud.getUserInfos().isViewOnlyUser());
    boolean canCreateFlatplan = (ud != null && ud.getUserInfos() != null && ud.getUserInfos().canCreateFlatplan());
    boolean canEditFlatplan = (ud != null && ud.getUserInfos() != null && ud.getUserInfos().canEditFlatplan());

    if (ud != null) {
      displayOnly = ud.getDisplayOnly();
      flatplanSlotsSelected = (ud.getTopic() != null && ud.getTopic().flatplanSlotsSelected());
      flatplanItemsSelected = (ud.getTopic() != null && ud.getTopic().flatplanItemsSelected());
      flatplanmodified = (ud.getTopic() != null && ud.getTopic().flatplanIsModified());
      flatplanHasUsedSlots = (ud.getTopic() != null && ud.getTopic().flatplanHasUsedSlots());

      flatplanHasOnlyOneSheet = (ud.getTopic() != null && ud.getTopic().flatplanHasOnlyOneSheet());
      displaysOnlyOneFlatplanSheet = (ud.getTopic() != null && ud.getTopic().displaysOnlyOneFlatplanSheet());

      flatplanAutomaticMode = ud.getFlatplanAutomaticMode();
    }

    // Range expansion is allowed only when the flatplan has exactly one sheet, the same condition
    // the action menu's tooltips refer to.
    expandPageRangeAllowed = flatplanHasOnlyOneSheet;

    buf.append("<DIV class=\"itemlist-menubar\">");
    buf.append("<ul>");

    {
      title = " title=\""+Userdata.getMsgHtml(lang, "_ALL", "balloon.reload")+"\"";
      label = Userdata.getMsgHtml(lang, "Userdata", "html.reload");

      buf.append("<li"+title+" style=\"float:left;\">");
      buf.append(HTMLmenuBasics.emitIconWithText("reload", "reread", "tordano", label, null, null));
      buf.append("</li>");
    }

    // Display config and actions are both gated on the topic having item actions, not on
    // flatplan-specific data.
    if ((ud.getTopic() != null && ud.getTopic().topicData() != null) &&
        (ud.getTopic().topicData().getItemActions() != null)) {
      title = " title=\""+Userdata.getMsgHtml(lang, "flatplan_balloon_displayconf")+"\"";
      buf.append("<li"+title+" style=\"float:left;\">");
      buf.append(emitFPConfigButtonAndMenu(ud, displayOnly));
      buf.append("</li>");
    }

    if ((ud.getTopic() != null && ud.getTopic().topicData() != null) &&
        (ud.getTopic().topicData().getItemActions() != null)) {
      String mystr = emitFPActionButtonAndMenu(ud, flatplanAutomaticMode, flatplanSlotsSelected,
                                               displayOnly, canCreateFlatplan, canEditFlatplan,
                                               expandPageRangeAllowed);
      if (mystr != null && mystr.length() > 0) {
        title = " title=\""+Userdata.getMsgHtml(lang, "ANtopic", "balloon.actionMenu")+"\"";
        buf.append("<li"+title+" style=\"float:left;\">");
        buf.append(mystr);
        buf.append("</li>");
      }
    }

    if (!displayOnly) {
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "flatplan_balloon_ismodified")+"\"";
      //----------------------------------------------------------------------------
      buf.append("<li"+title+" style=\"float:left;\">");
      label = Userdata.getMsgHtml(lang, "Userdata", "flatplan-file-save");
      // Save is enabled only for a modified flatplan. Save-as is always enabled in edit mode.
      if (flatplanmodified) {
        buf.append(HTMLmenuBasics.emitIconWithText("save", "file-savebutt", "tordano", label, null, null));
      }
      else {
        buf.append(HTMLmenuBasics.emitIconWithText_Disabled("save", "file-savebutt", "tordano", label, null, null));
      }
      buf.append("</li>");
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "flatplan_balloon_saveas")+"\"";
      //----------------------------------------------------------------------------
      buf.append("<li"+title+" style=\"float:left;\">");
      label = Userdata.getMsgHtml(lang, "Userdata", "flatplan-file-saveas");
      buf.append(HTMLmenuBasics.emitIconWithText("saveas", "file-saveas", "tordano", label, null, null));
      buf.append("</li>");
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "flatplan-edit-assignall")+"\"";
      //----------------------------------------------------------------------------
      buf.append("<li"+title+" style=\"float:left;\">");
      label = Userdata.getMsgHtml(lang, "Userdata", "flatplan-assignall");
      // Fixed to true, so assign-all is always written enabled. Assign-selected depends on
      // selected flatplan items.
      if (flatplanHasPeprintNode) {
        buf.append(HTMLmenuBasics.emitIconWithText("flatplan_assign", "edit-assignall", "tordano", label, null, null));
      }
      else {
        buf.append(HTMLmenuBasics.emitIconWithText_Disabled("flatplan_assign", "edit-assignall", "tordano", label, null, null));
      }
      buf.append("</li>");
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "flatplan-edit-assignsel")+"\"";
      //----------------------------------------------------------------------------
      buf.append("<li"+title+" style=\"float:left;\">");
      label = Userdata.getMsgHtml(lang, "Userdata", "flatplan-assign");
      if (flatplanItemsSelected) {
        buf.append(HTMLmenuBasics.emitIconWithText("flatplan_assignsel", "edit-assignselbutt", "tordano", label, null, null));
      }
      else {
        buf.append(HTMLmenuBasics.emitIconWithText_Disabled("flatplan_assignsel", "edit-assignselbutt", "tordano", label, null, null));
      }
      buf.append("</li>");
    }

    // Right-floated items appear in reverse order, so help ends up rightmost. In display-only mode
    // the flatplan bar has no help menu.
    if (!displayOnly) {
      title = " title=\""+Userdata.getMsgHtml(lang, "_ALL", "balloon.help")+"\"";
      buf.append("<li"+title+" style=\"float:right;\">");
      buf.append(emitHelpButtonAndMenu(ud, lang, true));
      buf.append("</li>");
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "flatplan-edit-deleteall")+"\"";
      //----------------------------------------------------------------------------
      buf.append("<li"+title+" style=\"float:right;\">");
      label = Userdata.getMsgHtml(lang, "Userdata", "flatplan-removeall");
      // Remove-all needs used slots, and remove-selected needs selected slots. Otherwise each is
      // written through the disabled variant with the same ids.
      if (flatplanHasUsedSlots) {
        buf.append(HTMLmenuBasics.emitIconWithText("delete", "edit-deleteall", "tordano", label, null, null));
      }
      else {
        buf.append(HTMLmenuBasics.emitIconWithText_Disabled("delete", "edit-deleteall", "tordano", label, null, null));
      }
      buf.append("</li>");
      //----------------------------------------------------------------------------
      title = " title=\""+Userdata.getMsgHtml(lang, "flatplan-edit-deletesel")+"\"";
      //----------------------------------------------------------------------------
      buf.append("<li"+title+" style=\"float:right;\">");
      label = Userdata.getMsgHtml(lang, "Userdata", "flatplan-remove");
      if (flatplanSlotsSelected) {
        buf.append(HTMLmenuBasics.emitIconWithText("flatplan_deletesel", "edit-deleteselbutt", "tordano", label, null, null));
      }
      else {
        buf.append(HTMLmenuBasics.emitIconWithText_Disabled("flatplan_deletesel", "edit-deleteselbutt", "tordano", label, null, null));
      }
      buf.append("</li>");
    }

    buf.append("</ul>");
    buf.append("</DIV>");

    return buf.toString();
  }

  /**
   * Production/workflow bar with reload on the left and help floating right. The help content uses
   * the left-aligned class, since right is false.
   */
  private static String getHtml_prodwflistmenubar(Userdata ud, ANitemList list, String lang) {
    StringBuffer buf = new StringBuffer();

    String title = "";
    String label = "";

    boolean displayOnly = true;
    if (ud != null) {
      displayOnly = ud.getDisplayOnly();
    }

    buf.append("<div class=\"itemlist-menubar\" style=\"margin-top:4px; margin-bottom:4px;\">");
    buf.append("<ul>");

    {
      title = " title=\""+Userdata.getMsgHtml(lang, "_ALL", "balloon.reload")+"\"";
      label = Userdata.getMsgHtml(lang, "Userdata", "html.reload");

      buf.append("<li"+title+" style=\"float:left;\">");
      buf.append(HTMLmenuBasics.emitIconWithText("reload", "reread", "tordano", label, null, null));
      buf.append("</li>");
    }

    // right float
    {
      title = " title=\""+Userdata.getMsgHtml(lang, "_ALL", "balloon.help")+"\"";
      buf.append("<li"+title+" style=\"float:right;\">");
      buf.append(emitHelpButtonAndMenu(ud, lang, false));
      buf.append("</li>");
    }

    buf.append("</ul>");
    buf.append("</div>");

    return buf.toString();
  }

  //------------------------------------------------------------------------------------
  // list checks
  //------------------------------------------------------------------------------------
  private static boolean moreThanOneFormNum(Userdata ud, ANitemList list) {
    // Only production topics can report more than one form. Other topic types, null lists and
    // empty lists give false.
    boolean production = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().getTopicType() == 0);

    if (list != null && list.size() > 0 && production) {
      int formnum = -1;

      ANitemObject obj = null;
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          // Form number of the first non-null item is the reference, and any later difference
          // returns true. Example: forms 1, 1, 2 give true at the third item. A leading -1 is not
          // kept as reference, so the next item's form takes its place.
          if (formnum <= -1) {
            // first time
            formnum = obj.getFormNum();
          }
          else
          if (obj.getFormNum() != formnum) {
            // there is a different form
            return true;
          }
        }
      }

      // after loop is performed - no other than the first form
      return false;
    }
    else {
      // no visible page for this
      return false;
    }
  }

  private static boolean moreThanOneGroup(Userdata ud, ANitemList list) {
    if (list != null && list.size() > 0) {
      // True when the list reports any groups at all, so a list with a single group already
      // counts.
      return (list.getNumOfGroups() > 0);
    }
    else {
      // no visible page for this
      return false;
    }
  }

  /**
   * True at the first non-null item with a valid page content type. A null or empty list gives
   * false.
   */
  private static boolean minOneHasPageContent(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          if (obj.getPageContentTypeValid()) {
            return true;
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  /**
   * True only for a non-empty list where no non-null item is outside the flatplan. A list holding
   * only nulls counts as true; a null or empty list is false.
   */
  private static boolean isFlatplanNode(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          if (!obj.isPageInFlatplan()) {
            return false;
          }
        }
      }

      // all loops are done
      return true;
    }
    return false;
  }

  private static boolean minOneHasFlatplanRefs(Userdata ud, ANitemList list) {
    // With the warning-icon flag set, the column is always shown. Otherwise at least one non-null
    // item must carry flatplan references.
    if (displayNoRefsWarnIcon) {
      return true;
    }
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          if (obj.hasFlatplanRefs()) {
            return true;
          }
        }
      }
      // the entire loop was done
      return false;
    }
    else {
      // no visible page for this
      return false;
    }
  }

  /**
   * When true, the flatplan-reference column is always shown and pages with zero references get a
   * warning icon in that cell.
   */
  private static boolean displayNoRefsWarnIcon = false;

  private static boolean minOneHasVersionStr(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          // getVersion() is dereferenced directly, so a null version string from an item would
          // throw here.
          if (obj.getVersion().length() > 0) {
            return true;
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  private static boolean minOneHasRequiredViewedMarks(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          // Needs a strictly positive requirement to show the viewed column, while the row code
          // accepts zero as an item-level override.
          if (obj.getRequiredViewedMarks() > 0) {
            return true;
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  private static boolean minOneHasDate(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          // Only the registration date decides. A list whose items have just creation or
          // modification dates gets no date columns.
          if (obj.getRegDate() > 0) {
            return true;
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  private static boolean minOneHasBadStatus(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          // Pages reported as not there are ignored even with bad status, so a missing page alone
          // doesn't make this true.
          if (obj.badStatus()) {
            // but skip if page is not there
            if (!obj.pageIsNotThere()) {
              return true;
            }
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  /**
   * True at the first non-null variant item. It decides whether the master icon column is shown.
   */
  public static boolean minOneIsVariant(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          if (obj.isVariant()) {
            return true;
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  private static boolean minOneHasUsernameTag(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          // Any non-null item with a user-name tag makes this true.
          if (obj.hasUsernameTag())
            return true;
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  private static boolean minOneHasStatusEditable(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          if (obj.getStateEditable()) {
            return true;
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  private static boolean minOneHasSubPath(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          if (obj.hasSubpath()) {
            return true;
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  private static boolean minOneHasActionStatus(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          // True as soon as any item has an action status, which the action-status column
          // requires.
          if (obj.hasActionStatus()) {
            return true;
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  private static boolean minOneHasGoodStatus(ANitemList list) {
    ANitemObject obj = null;
    if (list != null && list.size() > 0) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          // A good status means no bad status, the page is present and it is not a multipage item.
          // The portal approve button stays disabled when no item qualifies.
          if (!obj.badStatus() && !obj.pageIsNotThere() && !obj.isMultipage()) {
            return true;
          }
        }
      }

      // all loops are done
      return false;
    }
    return false;
  }

  //------------------------------------------------------------------------------------
  // table
  //------------------------------------------------------------------------------------
  private static String emitColumnSortSwitch(boolean sel, String name, String id) {
    String s = "";

    String title = "";
    String classid = "prodlist-column";

    if (sel) {
      classid = "prodlist-column-selected";
    }

    // the selected sort column is underlined
    if (sel) {
      s+="<u>";
    }

    String onclick = " onclick=\"xmlhttp.sendAction('tablesort_"+id+"')\"";
    s += "<a href=\"#\""+title+onclick+">";
    s += ANencoding.escapeHtml(name);
    s += "</a>\n";

    if (sel) {
      s+="</u>";
    }

    return s;
  }

  /**
   * A null list is treated as sort 0. Head cells compare these codes: 0 or 8 status, 1 or 2 page
   * number, 3 or 4 date, 5 or 6 name, 7 or 12 form, 10 or 11 annotation, 20 subpath, 22 user-name
   * tag.
   */
  private static int getSortBy(ANitemList list) {
    if (list == null)
      return 0;
    else
      return list.getSort();
  }

  /**
   * Makes a clickable page cell. With a file name and JavaScript, a div opens either the error log
   * or the page. Without JavaScript, an anchor opens the page in a new tab. Without a file name,
   * the page-number text is shown, except for portal icon cells, which return "".
   */
  private static String emitPageTableNameButtonNewWindow_text_ForIcon(String lang, ANitemObject obj, String label,
                                                                      boolean moreThanOneFormNum, boolean ignoreError,
                                                                      boolean preprint, boolean i2kportal,
                                                                      boolean forIcon) {
    String s = "";
    int count = obj.getCount();
    boolean booklet=false;

    String name = obj.getFilename();
    if (name != null && name.length() > 0) {
      if (!useJavaScript) {
        s += "<a style=\"border-width: 0\""+       " target=\"_blank\""+
                                              " href=\""+ANitemObject.emitDisplayJSPwithPageRef(obj, booklet, ignoreError)+"\">";
        s += label;
        s += "</a>\n";
      }
      else {
        String onmouseup = "";

        // Bad status on a present page that does not ignore bad status opens the error log through
        // buttonAction, using the item id encoded for HTML.
        if (obj.badStatus() && !obj.pageIsNotThere() && !obj.ignoreBadStatus()) {
          // open the error log instead of the page
          String itemid  = ANencoding.encodeIDforHTML(obj.getId());
          String js_action = "errorlog_id"+itemid;
          onmouseup = "xmlhttp.buttonAction('menu','"+js_action+"');return false;";
        }
        else {
          onmouseup = "window.open('";
          onmouseup += ANitemObject.emitDisplayJSPwithPageRef(obj, booklet, ignoreError);

          // Target follows the static switch: _blank for a new window, _self otherwise. Window
          // properties come from ANitemObject.
          String target = null;
          if (getPDFinNewWindow()) {
            target = "_blank";
          }
          else {
            target = "_self";
          }
          onmouseup += "','"+target+"',"
                             +"'"+ANitemObject.emitOpenWindowProperties()+"'"+")";
        }

        s +=
        "    <div onmouseup=\""+onmouseup+"\""+
                     " style='cursor:pointer;'"+">\n"+
        "     <noscript>"+Userdata.getMsgHtml(lang, "ANitemListView", "html.noscript")+"</noscript>"+"\n"
        +"     "+label+"\n"+
        "     "+"</div>\n";
      }
    }
    else {
      if (i2kportal && forIcon) {
        return "";
      }
      else {
        s += ANitemListView.emitPageTableNumString(lang, obj, moreThanOneFormNum);
      }
    }
    return s;
  }

  // page name button, opens the page
  private static String emitPageTableNameButtonNewWindow_text(String lang, ANitemObject obj, String label,
                                                              boolean moreThanOneFormNum, boolean ignoreError,
                                                              boolean preprint, boolean i2kportal) {
    // Page-name cell variant: forIcon is false, so an item without a file name still shows its
    // page number in portal topics.
    return emitPageTableNameButtonNewWindow_text_ForIcon(lang, obj, label,
                                                         moreThanOneFormNum, ignoreError, preprint, i2kportal, false);
  }

  // copypagebutton
  private static String emitPageTableNameButtonSameWindow_text(String lang, ANitemObject obj, int i,
                                                               boolean moreThanOneFormNum) {
    // Builds a submit button named "copypage" plus the item count, so the form post identifies the
    // page by its count. The button shows the escaped file name or the page number and is tinted
    // with the item's display color.
    String s = "";
    int count = obj.getCount();

    // submit button colored with the display color
    s += "<input style=\"border-width:0px; background-color: "+obj.displayColor()+"\";\n"+
                                          " type=\"submit\"" +
                                          " name=\"copypage"+count+"\""+
                                          " value=\"";

    String name = obj.getFilename();
    if (name != null && name.length() > 0) {
      s += ANencoding.escapeHtml(name);
    }
    else {
      s += ANitemListView.emitPageTableNumString(lang, obj, moreThanOneFormNum);
    }

    s += "\"/>\n";
    return s;
  }

  //--------------------------------------------------------------------
  // emit table head
  //--------------------------------------------------------------------
  private static String emitPageTableHead(Userdata ud, ANitemList list, String lang, String segmentValue,
                                          BITSET columnsShown,
                                          boolean withSel, boolean withPageContent, boolean withOvw,
                                          boolean withVersion, boolean withDate, boolean withAnnotation,
                                          boolean withViewed, boolean withActivityColor,
                                          boolean withFlatplanRef, boolean withFormnum, boolean withMultiuse,
                                          boolean withActionStatus, boolean withGroup, boolean withBadStatus,
                                          boolean withNewStatus, boolean withSubPath, boolean withLog,
                                          boolean withMasterIcon, boolean withColorTag, boolean withUsernameTag
                                          ) {
    // Builds the table head. Its cells must stay in the same order and under the same conditions
    // as getHtml_itemobject: color tag, selection, status, flatplan ref, overview, content,
    // subpath, name, master, flash, number, user tag, group, one-up, form, version, log, dates,
    // actions, annotation, viewed, new status.
    String s = "";
    boolean sel = false;
    boolean preprint = (ud != null && ud.getTopic() != null &&
                        ud.getTopic().getTopicType() == 2);
    boolean i2kportal = (ud != null && ud.getTopic() != null &&
                         ud.getTopic().getTopicType() == 3);
    boolean minOneHasDate = withDate;
    boolean regDateColumn = (minOneHasDate && !columnOmited(COLUMN_DATEREG));
    boolean creDateColumn = (!columnOmited(COLUMN_DATECRE));
    boolean modDateColumn = (minOneHasDate && !columnOmited(COLUMN_DATEMOD));

    // Preprint and portal topics get separate date columns; other topics get a single sortable
    // date column showing the newest available date.
    boolean dispAllDates = (preprint || i2kportal);

    String theadstyle="";
    String theadtitle="";
    String theadcls = "";
    s += "<THEAD width=\"20%\">\n";
    s += "<TR"+theadcls+theadstyle+theadtitle+">\n";

    if (withColorTag) {
      s += "<TD class=\"prodlist-header\" width=\"1%\" title=\"" + Userdata.getMsgHtml(lang, "ANitemListView", "balloon.tagg") + "\">";
      s+="&nbsp;";
      s += "</TD>\n";
    }

    // select
    if (withSel && columnIsActive(columnsShown, COLUMN_SELECT)) {
      sel = false;
      if (withColorTag) {
        s += "<TD class=\"prodlist-header\" width=\"1%\" title=\""+ Userdata.getMsgHtml(lang, "ANitemListView", "balloon.selallnone")+"\">";
      }
      else {
        s += "<TD class=\"prodlist-header\" width=\"2%\" title=\""+ Userdata.getMsgHtml(lang, "ANitemListView", "balloon.selallnone")+"\">";
      }
      String checked = "";
      String name = "selectall";
      // Segment value makes the select-all checkbox unique per grouped table and is passed to
      // xmlhttp.toggleSelect, so each segment toggles only its own rows.
      String mySegmentValue = "";
      if (segmentValue != null)
        mySegmentValue = segmentValue;

      String onclick;
      onclick=" onclick=\"xmlhttp.toggleSelect('"+mySegmentValue+"')\"";
      String toggleID = "";

      s+="<input "+ checked +" id=\"selectall-checkbox"+mySegmentValue+"\""+" type=\"checkbox\" "
                    +" name=\""+name+"\""
                    +" id=\""+name+"\""
                    +" value=\""+toggleID+"\" "
                    +onclick
                    +"/>\n";
      s += "</TD>\n";
    }

    // color of actual state
    if (withActivityColor && columnIsActive(columnsShown, COLUMN_ACTUALSTATUS)) {
      // Highlighted for sort codes 0 and 8, the same codes the new-status column uses.
      sel = (getSortBy(list) == 0   ||
             getSortBy(list) == 8);
      s += "<TD class=\"prodlist-header-selectable\" width=\"5%\" "
          +"title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.actstat")+"\">";
      s += emitColumnSortSwitch(sel, Userdata.getMsgHtml(lang, "ANitemListView", "html.status"), "items-sortByActivity");
      s += "</TD>\n";
    }
    // flatplan reference
    if (withFlatplanRef && columnIsActive(columnsShown, COLUMN_FLATPLANREF)) {
      s += "<TD class=\"prodlist-header\" width=\"2%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.flatplanref")+"\">";
      s += "R";
      s += "</TD>\n";
    }
    // Ovw
    if (withOvw && columnIsActive(columnsShown, COLUMN_OVW)) {
      s += "<TD class=\"prodlist-header\" width=\"5%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.ovwimg")+"\">";
      s += "Ovw";
      s += "</TD>\n";
    }
    // pagecontenttype
    if (withPageContent && columnIsActive(columnsShown, COLUMN_PAGECONTENT)) {
      s += "<TD class=\"prodlist-header\" width=\"2%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.pagecontent")+"\">";
      s += " ";
      s += "</TD>\n";
    }
    // subpath
    sel = false;
    if (withSubPath && columnIsActive(columnsShown, COLUMN_SUBPATH)) {
      sel = (getSortBy(list) == 20);
      s += "<TD class=\"prodlist-header-left-selectable\" width=\"10%\">";
      s += emitColumnSortSwitch(sel, Userdata.getMsgHtml(lang, "html.subpath"), "items-sortBySubpath");
      s += "</TD>\n";
    }

    // pagename
    sel = false;
    if (columnIsActive(columnsShown, COLUMN_PAGENAME)) {
      sel = (getSortBy(list) == 5 || getSortBy(list) == 6);
      s += "<TD class=\"prodlist-header-left-selectable\" width=\"12%\">";
      s += emitColumnSortSwitch(sel, Userdata.getMsgHtml(lang, "html.pagename"), "items-sortByName");
      s += "</TD>\n";
    }
    if (withMasterIcon) {
      // master icon
      s += "<TD class=\"prodlist-header\" width=\"2%\" title=\""+Userdata.getMsgHtml(lang, "ANtopic", "markmaster")+"\">";
      s += Userdata.getMsgHtml(lang, "ANtopic", "markmaster-small");
      s += "</TD>\n";
    }
    // flash
    if (withBadStatus) {
      s += "<TD class=\"prodlist-header\" width=\"6%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.preproerror")+"\">";
      String src = ANiconTab.checkName("flashtiny.png");
      s += "<img class=\"w3-image itemlist-bottommenu-iconsize\" src=\""+src+"\">";
      s += "</TD>\n";
    }
    // page numbers
    sel = false;
    if (columnIsActive(columnsShown, COLUMN_PAGENUM)) {
      sel = (getSortBy(list) == 1 || getSortBy(list) == 2);

      s += "<TD class=\"prodlist-header-selectable\" width=\"5%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.pagenum")+"\">";
      s += emitColumnSortSwitch(sel, Userdata.getMsgHtml(lang, "html.pagina"), "items-sortByPage");
      s += "</TD>\n";
    }
    if (withUsernameTag) {
      // username tag
      sel = (getSortBy(list) == 22);
      s += "<TD class=\"prodlist-header-selectable\" width=\"5%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.usernametag")+"\">";
      s += emitColumnSortSwitch(sel, Userdata.getMsgHtml(lang, "html.usernametag"), "items-sortByUsernametag");
      s += "</TD>\n";
    }
    // groupid
    sel = false;
    if (withGroup && columnIsActive(columnsShown, COLUMN_GROUPID)) {
      s += "<TD class=\"prodlist-header\" width=\"5%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.groupdesc")+"\">";
      s += Userdata.getMsgHtml(lang, "ANitemListView", "html.group");
      s += "</TD>\n";
    }
    // 1up
    if (withMultiuse && columnIsActive(columnsShown, COLUMN_ONEUP)) {
      s += "<TD class=\"prodlist-header\" width=\"5%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.multuse")+"\">";
      s += Userdata.getMsgHtml(lang, "ANitemListView", "html.nutzen");
      s += "</TD>\n";
    }
    // form
    sel = false;
    if (withFormnum && columnIsActive(columnsShown, COLUMN_FORMNUM)) {
      sel = (getSortBy(list) == 7 || getSortBy(list) == 12);
      s += "<TD class=\"prodlist-header-selectable\" width=\"4%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.formnum")+"\">";
      s += emitColumnSortSwitch(sel, Userdata.getMsgHtml(lang, "html.formnum"), "items-sortByForm");
      s += "</TD>\n";
    }
    // version
    sel = false;
    if (withVersion && columnIsActive(columnsShown, COLUMN_VERSION)) {
      s += "<TD class=\"prodlist-header\" width=\"1%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.version")+"\">";
      s += "Vers";
      s += "</TD>\n";
    }

    if (preprint && withLog) {
      sel = false;
      s += "<TD class=\"prodlist-header\" width=\"1%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.protocol")+"\">";
      s += "P";
      s += "</TD>\n";
    }

    // dates
    sel = false;
    if (withDate) {
      // Without separate dates, one sortable column covers sort codes 3 and 4. With separate
      // dates, only the modification column is sortable.
      if (!dispAllDates) {
        sel = (getSortBy(list) == 3 || getSortBy(list) == 4);
        s += "<TD class=\"prodlist-header-selectable\" width=\"5%\">";
        s += emitColumnSortSwitch(sel, "Date", "items-sortByDate");
        s += "</TD>\n";
      }
      else
      // reg/cre/mod date
      {
        if (regDateColumn && columnIsActive(columnsShown, COLUMN_DATEREG)) {
          s += "<TD class=\"prodlist-header\" width=\"2%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.regdate")+"\">";
          s += Userdata.getMsgHtml(lang, "ANitemListView", "html.regdate");
          s += "</TD>\n";
        }
        if (creDateColumn && columnIsActive(columnsShown, COLUMN_DATECRE)) {
          s += "<TD class=\"prodlist-header\" width=\"2%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.credate")+"\">";
          s += Userdata.getMsgHtml(lang, "ANitemListView", "html.credate");
          s += "</TD>\n";
        }
        if (modDateColumn && columnIsActive(columnsShown, COLUMN_DATEMOD)) {
          sel = (getSortBy(list) == 3 || getSortBy(list) == 4);
          s += "<TD class=\"prodlist-header-selectable\" width=\"1%\" title=\""
                  +Userdata.getMsgHtml(lang, "ANitemListView", "balloon.moddate")+"\">";
          s += emitColumnSortSwitch(sel, Userdata.getMsgHtml(lang, "ANitemListView", "html.moddate"), "items-sortByDate");
          s += "</TD>\n";
        }
      }
    }
    // actions status
    if (withActionStatus && columnIsActive(columnsShown, COLUMN_ACTIONSTATUS)) {
      s += "<TD class=\"prodlist-header\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.acti")+"\">";
      s += Userdata.getMsgHtml(lang, "ANitemListView", "html.acti");
      s += "</TD>\n";
    }
    // annotation status
    sel = false;
    // Annotation status is never shown in portal topics, even when the column bit is set.
    if (!i2kportal && withAnnotation && columnIsActive(columnsShown, COLUMN_ANNO)) {
      sel = (getSortBy(list) == 10 || getSortBy(list) == 11);
      s += "<TD class=\"prodlist-header-selectable\" width=\"5%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.annostat")+"\">";
      s += emitColumnSortSwitch(sel, "Anno", "items-sortByAnno");
      s += "</TD>\n";
    }
    // signatures status
    if (withViewed && columnIsActive(columnsShown, COLUMN_VIEWED)) {
      sel = false;
      s += "<TD class=\"prodlist-header\" width=\"3%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.signed")+"\">";
      s += Userdata.getMsgHtml(lang, "ANitemListView", "balloon.viewed");
      s += "</TD>\n";
    }
    // new status
    sel = false;
    if (withNewStatus && columnIsActive(columnsShown, COLUMN_NEWSTATUS)) {
      sel = (getSortBy(list) == 0 || getSortBy(list) == 8);
      s += "<TD class=\"prodlist-header-left-selectable\" width=\"10%\" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.newstat")+"\">";
      s += emitColumnSortSwitch(sel, Userdata.getMsgHtml(lang, "ANitemListView", "html.newstatus"), "items-sortByStat");
      s += "</TD>\n";
    }

    s += "</TR>\n";

    s += "</THEAD>\n";
    return s;
  }

  /**
   * Pads versions shorter than two characters, for example "3" becomes "&nbsp;3&nbsp;", so the
   * cell keeps its width.
   */
  private static String makeMyString(String vers) {
    if (vers.length() < 2)
      return "&nbsp;"+vers+"&nbsp;";
    else
      return vers;
  }

  //--------------------------------------------------------------------
  // item row
  //--------------------------------------------------------------------
  private static String getHtml_itemobject(Userdata ud, ANitemObject obj, String lang,
                                           BITSET columnsShown,
                                           boolean withSel, boolean withPageContent, boolean withOvw,
                                           boolean withVersion, boolean withDate, boolean withAnnotation,
                                           boolean withViewed, boolean withActivityColor,
                                           boolean withFlatplanRef, boolean withFormnum, boolean withMultiuse,
                                           boolean withActionStatus, boolean withGroup, boolean withBadStatus,
                                           boolean withNewStatus, boolean withSubPath, boolean withLog,
                                           boolean withMasterIcon, boolean withColorTag, boolean withUsernameTag
                                           ) {
    // Builds one row's TD cells without the surrounding TR, in the same order and under the same
    // flags as emitPageTableHead. Text colour and tooltip state set early are reused by later
    // cells, so the order of these blocks matters.
    String s = "";
    String classstr = "";
    String textcolor_ON = "";
    String textcolor_OFF = "";
    String title = "";
    String iconname = "";
    String mybubblehelp = "";

    boolean preprint = (ud != null && ud.getTopic() != null &&
                        ud.getTopic().getTopicType() == 2);
    boolean i2kportal = (ud != null && ud.getTopic() != null &&
                         ud.getTopic().getTopicType() == 3);
    boolean displayOnly = (ud != null && ud.getDisplayOnly());
    boolean imgBalloontips = (ud != null && ud.getTopic() != null && ud.getTopic().getImgBalloontips());
    boolean paginaRequired = (ud != null && ud.getTopic() != null && ud.getTopic().paginaRequired());
    boolean minOneHasDate = withDate;
    boolean regDateColumn = (minOneHasDate && !columnOmited(COLUMN_DATEREG));
    boolean creDateColumn = (!columnOmited(COLUMN_DATECRE));
    boolean modDateColumn = (minOneHasDate && !columnOmited(COLUMN_DATEMOD));
    // True when the user's flatplan reports the page as passed down from the master. Together with
    // isVariant, it drives the master icon cell.
    boolean pageComesFromMaster = (ud != null && ud.getFlatplan() != null &&
                                   ud.getFlatplan().isPassedDown(obj));
    // A preprint page in the flatplan counts as inactive when the topic or the page's node is
    // inactive. The topic is dereferenced only after preprint is true, which already implies it is
    // non-null.
    boolean inInactiveNodePage = (preprint && obj.isPageInFlatplan() &&
                                  (ud.getTopic().getInactive() || obj.isInactiveNodePage()));

    String nodename = "";
    String nodeid = obj.getTopicname();

    // For pages with a subpath, the display name is looked up from the topic. This dereferences
    // ud.getTopic() without a check.
    if (obj.hasSubpath()) {
      nodeid += "/"+obj.getSubpath();
      nodename = ud.getTopic().getNodeDisplayName(obj.getTopicname(), obj.getSubpath());
    }

    if (obj != null) {
      // Bad-status tooltip is kept in title and reused by the overview, subpath, name and
      // page-number cells. Red bold error text takes priority over the grey inactive style.
      if (obj.badStatus()) {
        title = " title=\""+ANencoding.escapeHtml(obj.badStatusBubbleHelp(lang))+"\"";
      }
      if ( obj.likeAnError() ) {
        // bold and red
        textcolor_ON  = "<font color=\"red\"><b>";
        textcolor_OFF = "</b></font>";
      }
      else
      if ( inInactiveNodePage ) {
        // gray
        textcolor_ON = "<font color=\"LightGray\">";
        textcolor_OFF = "</font>";

        mybubblehelp = " title=\""+Userdata.getMsgHtml(lang, "inactiveNode")+"\"";
      }
    }

    // References are shown only for preprint pages not yet placed in the flatplan whose status is
    // okay or whose bad status is ignored.
    boolean dispFlatplanRefs = (preprint && withFlatplanRef && obj != null && !obj.isPageInFlatplan() &&
                                (obj.okayStatus() || obj.ignoreBadStatus()));

    boolean dispAllDates = (preprint || i2kportal);

    // color tag
    if (withColorTag) {
      String mytitle = " title=\""+ANitemObject.getTaggBubbleHelp(lang, obj.getColorTagValue())+"\"";
      s += "<TD class=\"prodlist-cell\" width=\"1%\""+mytitle+">\n";
      s += ANitemObject.emitTagg("", obj.getColorTagValue());
      s += "</TD>\n";
    }

    // selector
    if (withSel && columnIsActive(columnsShown, COLUMN_SELECT)) {
      if (withColorTag) {
        s += "<TD class=\"prodlist-cell\" width=\"1%\""+obj.getAttributsForDIV("itemselector")+">\n";
      }
      else {
        s += "<TD class=\"prodlist-cell\" width=\"2%\""+obj.getAttributsForDIV("itemselector")+">\n";
      }
      s += obj.emitToggle();
      s += "</TD>\n";
    }

    // color of actual state
    if (withActivityColor && columnIsActive(columnsShown, COLUMN_ACTUALSTATUS)) {
      s += "<TD class=\"prodlist-cell\" width=\"5%\"><center>\n";
      String mycolor = obj.displayColor();
      String mytitle = "";

      // no balloon text for multipage and bad
      if (!obj.isMultipage() && !obj.badStatus()) {
        mytitle = " title=\""+ANencoding.escapeHtml(Userdata.getMsgHtml(lang, "ANitemListView", "balloon.actstat"))+": "+obj.statusName(lang)+"\"";
      }
      if (!obj.isMultipage() && !obj.badStatus()) {
        String style = " style=\"background-color: "+mycolor+"\"";
        s += "<DIV class=\"prodlist-colorbox\""+style+mytitle+">";
        s += "&nbsp;";
        s += "</DIV>";
      }
      else {
        s += "&nbsp;";
      }
      s += "</center></TD>\n";
    }

    // flatplan reference
    if (withFlatplanRef && columnIsActive(columnsShown, COLUMN_FLATPLANREF)) {
      String mytitle = "";
      if (dispFlatplanRefs) {
        if (obj.flatplanRefs() > 0) {
          // The reference tooltip is written with encodeString2HexHTMLCode rather than escapeHtml.
          mytitle = " title=\""+ANencoding.encodeString2HexHTMLCode(obj.getFlatplanRefsBubbleHelp(lang))+"\"";
        }
        else {
          mytitle = " title=\""+ Userdata.getMsgHtml(lang, "ANitemListView", "balloon.flatplanref")+"\"";
        }
      }

      s += "<TD class=\"prodlist-cell\" width=\"2%\" "+mytitle+">\n";
      if (dispFlatplanRefs) {
        if (obj.flatplanRefs() > 0) {
          s += ""+obj.flatplanRefs();
        }
        else {
          if (displayNoRefsWarnIcon) {
            iconname = ANiconTab.checkName("noref_0.png");
            s += "    <img class=\"w3-image itemlist-bottommenu-iconsize\" valign=\"center\" src=\""+iconname+"\""+" border=\"0\">"+"\n";
          }
        }
      }
      s += "</TD>\n";
    }

    // page image
    if (withOvw && columnIsActive(columnsShown, COLUMN_OVW)) {
      {
        // Inactive-node tooltip replaces the bad-status tooltip when both apply.
        String mytitle = title;
        if (mybubblehelp.length() > 0) {
          mytitle = mybubblehelp;
        }

        if (inInactiveNodePage) {
          s += "<TD"+mytitle+" class=\"prodlist-cell w3-opacity-max\" width=\"5\">\n";
        }
        else {
          s += "<TD"+mytitle+" class=\"prodlist-cell\" width=\"5\">\n";
        }

        String label = "";
        String rel = "";

        rel = " rel=\"balloon"+obj.getCount()+"\"";

        // Balloon wrapper div is used only for pages without bad status in topics with image
        // balloon tips. Its rel attribute carries the item count.
        if (!obj.badStatus() && imgBalloontips) {
          label += "<div "+rel+">\n";
        }
        label += obj.emitIcon_textmode(lang);
        if (!obj.badStatus() && imgBalloontips) {
          label += "</div>\n";
        }

        boolean ignoreErrorDisp = true;
        // With the new-window switch on, the icon becomes a link that returns "" for portal pages
        // without a file. With it off, a copypage submit button replaces the icon.
        if (getPDFinNewWindow()) {
          s += emitPageTableNameButtonNewWindow_text_ForIcon(lang,obj,label,
                                                             withFormnum, ignoreErrorDisp, preprint, i2kportal, true);
        }
        else {
          s += emitPageTableNameButtonSameWindow_text(lang, obj, obj.getCount(), withFormnum);
        }

        s += "</TD>\n";
      }
    }

    // pagecontenttype
    if (withPageContent && columnIsActive(columnsShown, COLUMN_PAGECONTENT)) {
      // color
      {
        String mytitle = "";
        String mycolor = obj.pageContentColor();
        String style = " style=\"background-color: "+mycolor+"\"";
        s += "<TD class=\"prodlist-cell\" width=\"2%\"><center>\n";
        // A negative page content type leaves the centered cell empty, with no colour box or
        // tooltip.
        if (obj.getPageContentType().getValue() >= 0) {
          mytitle = " title=\""+obj.getPageContentType().getBubbleHelp(lang)+"\"";
          // color code and balloon text
          s += "<DIV class=\"prodlist-colorbox-tall\""+style+mytitle+">";
          s += "&nbsp;";
          s += "</DIV>";
        }
        s += "</center></TD>\n";
      }
    }

    if (withSubPath && columnIsActive(columnsShown, COLUMN_SUBPATH)) {
      // subpath
      {
        String mytitle = title;
        if (mybubblehelp.length() > 0) {
          mytitle = mybubblehelp;
        }
        s += "<TD"+mytitle+" class=\"prodlist-cell-nowrap-left\" width=\"10%\">\n";
        s += textcolor_ON;
        // Shows the node display name if found, otherwise the raw subpath, otherwise a
        // non-breaking space.
        if (nodename != null && nodename.length() > 0) {
          s += ANencoding.escapeHtml(nodename);
        }
        else
        if (obj.getSubpath() != null) {
          s += ANencoding.escapeHtml(obj.getSubpath());
        }
        else {
          s += "&nbsp;";
        }
        s += textcolor_OFF;
        s += "</TD>\n";
      }
    }

    if (columnIsActive(columnsShown, COLUMN_PAGENAME)) {
      // pagename button
      {
        String mytitle = title;
        if (mybubblehelp.length() > 0) {
          mytitle = mybubblehelp;
        }
        s += "<TD"+mytitle+" class=\"prodlist-cell-nowrap-left\" width=\"12%\">\n";
        // text status color
        s += textcolor_ON;
        String label = ANitemListView.emitPageTableNameString(lang, obj);

        boolean ignoreErrorDisp = true;
        if (getPDFinNewWindow()) {
          s += emitPageTableNameButtonNewWindow_text(lang,obj,label,
                                                     withFormnum, ignoreErrorDisp, preprint, i2kportal);
        }
        else {
          s += emitPageTableNameButtonSameWindow_text(lang, obj, obj.getCount(), withFormnum);
        }
        s += textcolor_OFF;
        s += "</TD>\n";
      }
    }

    if (withMasterIcon) {
      // variant page taken from the master
      s += "<TD class=\"prodlist-cell\" width=\"2%\">\n";
      if (obj.isVariant() && pageComesFromMaster) {
        String icon = ANiconTab.checkName("master_mark.png");
        s += "<img class=\"itemlist-bottommenu-iconsize\" src=\""+icon+"\""
                +" title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.frommaster")+"\""
                +" border=\"0\" height=\"12px\">";
      }
      else {
        s += "&nbsp;";
      }
      s += "</TD>\n";
    }

    if (withBadStatus) {
      // flash
      s += "<TD class=\"prodlist-cell\" width=\"6%\">\n";

      String myonclick = "";
      // Proposal pages with any preflight error show a red flash icon that opens the page.
      // Otherwise, a positive problem count shows a badge that opens the problem list for this
      // page number and id.
      int problems = ANitemObject.getWarningNum(i2kportal, paginaRequired, obj);
      if ( obj.isProposal() && (obj.hasPreflightError() || obj.hasCallasPreflightError()) ) {
        String label = "<img class=\"w3-image itemlist-bottommenu-iconsize\""+title+" src=\""+ANiconTab.checkName("flash-bgred_tiny.png")+"\">";

        boolean ignoreErrorDisp = false;
        s += emitPageTableNameButtonNewWindow_text(lang, obj, label,
                                                  withFormnum, ignoreErrorDisp, preprint, i2kportal);
      }
      else
      if (problems > 0) {
        String mypagenum = ""+obj.getNumber();
        String mypageid = obj.getDIVId();
        String txt = "";
        // Example: 3 problems use the multKnownProblems text with "3" and a red badge "3". A
        // single problem uses oneKnownProblem. A single cache-file-only warning turns the badge
        // grey with the "preparing" tooltip.
        if (problems > 1) {
          Object[] objects1 = new Object[2];
          objects1[0] = ""+problems;
          txt = Userdata.getMsg(ud.lang(), "multKnownProblems", objects1);
        }
        else {
          txt = Userdata.getMsgHtml(ud.lang(), "oneKnownProblem");
        }

        // Reassigning title here also changes mytitle below, so the page-number cell carries the
        // problem tooltip when problems exist.
        title = " title=\""+txt+"\"";

        String addinfo = "&pagenum="+mypagenum+"&pageid="+mypageid;
        myonclick = " onclick=\"xmlhttp.modalInitAddInfo('commondialog', 'openproblemlist"
                            +"','"+addinfo+"')"
                  +" ; document.getElementById('modalidcommondialog').style.display='block'"
                  +"\"";

        String mycolor = " w3-red";
        if (problems == 1 && ANitemObject.onlyCachFileWarning(obj)) {
          title = " title=\""+ Userdata.getMsgHtml(ud.lang(), "preparing")+"\"";
          mycolor = " w3-grey";
        }

        String myvalue = ""+problems;
        // badge with the number of problems
        s += "<div class=\"w3-badge w3-medium"+mycolor+" itemlist-textlist-badgesize\""+myonclick+title+" style=\"cursor:pointer;\">"+myvalue+"</div>";
      }
      s += "</TD>\n";
    }

    // Portal pages with a page-number problem or a rejected new version get red bold page numbers.
    // Inactive-node pages get grey numbers with the inactive tooltip.
    boolean portalWarning = (i2kportal && (obj.hasPageNumProblem(paginaRequired)
                                        || obj.getNewVersionRejected()));

    String mytextcolor_ON = "";
    String mytextcolor_OFF = "";
    String mytitle = title;
    String myicon = "";
    if (portalWarning) {
      // bold and red
      mytextcolor_ON = "<font color=\"red\"><b>";
      mytextcolor_OFF = "</b></font>";
    }
    else if (inInactiveNodePage) {
      // gray
      mytextcolor_ON = "<font color=\"LightGray\">";
      mytextcolor_OFF = "</font>";
      mytitle = mybubblehelp;
    }

    // page number
    if (columnIsActive(columnsShown, COLUMN_PAGENUM)) {
      {
        s += "<TD class=\"prodlist-cell\""+mytitle+" width=\"5%\">\n";
        if (myicon != null && myicon.length() > 0) {
          s += "<span>";
        }
        s += mytextcolor_ON;
        // Multipage items show "N pages", numbered pages show their display number, and unnumbered
        // pages show "--".
        if (obj.isMultipage()) {
          s += obj.getPageCount() + " " + Userdata.getMsgHtml(lang, "Userdata", "html.pages");
        }
        else if (obj.getNumber() > 0) {
          s += obj.getDisplayNumber();
        }
        else {
          s += "--";
        }
        s += mytextcolor_OFF;
        if (myicon != null && myicon.length() > 0) {
          s += "<img class=\"w3-image itemlist-bottommenu-iconsize\" src=\"" + myicon + "\"" + mytitle + " style=\"border:0px;margin-left:8px;\"" + ">";
          s += "</span>";
        }
        s += "</TD>\n";
      }
    }

    // username tag
    if (withUsernameTag) {
      String classid= "prodlist-cell";
      String title2= "";
      // Pale green with a "tagged for me" tooltip when the tag names the current user, pale red
      // with "tagged for" otherwise. An untagged page gets a plain empty cell.
      if (obj.hasUsernameTag()) {
        if (obj.isMyUsername(ud.getUsername())) {
          classid += " w3-pale-green";
          title2 = " title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.taggedforme")+" ("+ANencoding.escapeHtml(""+obj.getUsernameTagValue())+")\"";
        }
        else {
          classid += " w3-pale-red";
          title2 = " title=\""+Userdata.getMsgHtml(lang, "ANitemListView", "balloon.taggedfor")+" "+ANencoding.escapeHtml(""+obj.getUsernameTagValue())+"\"";
        }
      }
      s += "<TD class=\""+classid+"\""+title2+" width=\"5%\">\n";
      if (obj.hasUsernameTag()) {
        s += ANencoding.escapeHtml(""+obj.getUsernameTagValue());
      }
      else {
       s += "&nbsp;";
      }
      s += "</TD>\n";
    }

    // Cleared so that the log-link image below carries no bad-status tooltip.
    title = "";
    // group
    if (withGroup && columnIsActive(columnsShown, COLUMN_GROUPID)) {
      s += "<TD class=\"prodlist-cell\" width=\"5%\">\n"+ANencoding.escapeHtml(""+obj.getGroupDesc())+"</TD>\n";
    }

    // one up
    if (withMultiuse && columnIsActive(columnsShown, COLUMN_ONEUP)) {
        s += "<TD class=\"prodlist-cell\" width=\"5%\">\n"+obj.getOneupNum()+"</TD>\n";
    }

    // form number
    if (withFormnum && columnIsActive(columnsShown, COLUMN_FORMNUM)) {
        s += "<TD class=\"prodlist-cell\" width=\"4%\">\n" +obj.getFormNum()+"</TD>\n";
    }

    // version
    if (withVersion && columnIsActive(columnsShown, COLUMN_VERSION)) {
      String vtitle = "";
      // vtitle includes the closing quote of the title attribute, and the cell line below opens
      // it. Both parts must change together.
      if (obj.getVersion().equals("")) {
        vtitle = Userdata.getMsgHtml(lang, "ANitemListView", "balloon.versionunknown")+"\"";
      }
      else {
        vtitle = Userdata.getMsgHtml(lang, "ANitemListView", "balloon.version")+": " + ANencoding.escapeHtml(obj.getVersion())+"\"";
      }

      s += "<TD class=\"prodlist-cell\" width=\"1%\" title=\""+vtitle+">\n";
      s += ANencoding.escapeHtml(obj.getVersion());
      s += "</TD>\n";
    }

    // link to the history
    if (withLog && preprint) {
        s += "<TD class=\"prodlist-cell\" width=\"1%\" nowrap=\"nowrap\">\n";
        // Clicking loads the topic history for this page through xmlhttp.topicHistoryLoadForPage
        // with the id "pagenum_" plus the page number.
        s +=
         "<a"
        +" onclick=\"xmlhttp.topicHistoryLoadForPage('pagenum_"+obj.getNumber()+"')\""
        +" href=\"#\">\n"
        +"<img"
              +" class=\"logo-img w3-image itemlist-bottommenu-iconsize\""
              +title
              +" src=\""+ANiconTab.checkName("prototiny.png")+"\">\n"
        +"</a>\n";
        s += "</TD>\n";
    }

    // dates
    if (withDate) {
      if (!dispAllDates) {
        // which date: 1 mod, 2 cre, 3 reg
        int whichdate = obj.whichDate();
        String dateballoonid = "balloon.nodate";
        if (whichdate == 1) {
          dateballoonid = "balloon.moddate";
        }
        else
        if (whichdate == 2) {
          dateballoonid = "balloon.credate";
        }
        else
        if (whichdate == 3) {
          dateballoonid = "balloon.regdate";
        }
        else {
          dateballoonid = "balloon.nodate";
        }

        mytitle = " title=\""+Userdata.getMsgHtml(lang, "ANitemListView", dateballoonid)+": "+obj.getModOrCreOrRegDateAsStr(lang, false)+"\"";
        s += "<TD "+mytitle+" class=\"prodlist-cell-nowrap\" width=\"5%\">\n";
        // show ModDate if there is one or CreDate if there is one or reg date
        if (obj.getModOrCreOrRegDate() > 0) {
          s += obj.getModOrCreOrRegDateAsStr(lang, false);
        }
        else {
          s += "-";
        }
        s += "</TD>\n";
      }
      else
      // reg/cre/mod date
      {
        // Separate date cells show "-" for a date of zero or less. The creation cell is never
        // reached, because creDateColumn is false.
        if (regDateColumn && columnIsActive(columnsShown, COLUMN_DATEREG)) {
          mytitle = " title=\""+ANencoding.escapeHtml(Userdata.getMsgHtml(lang, "ANitemListView", "balloon.regdate"))+": "+obj.getRegDateAsStr(lang, false)+"\"";
          s += "<TD "+mytitle+" width=\"2%\" nowrap=\"nowrap\">\n";
          if (obj.getRegDate() > 0) {
            s += obj.getRegDateAsStr(lang, false);
          }
          else {
            s += "-";
          }
          s += "</TD>\n";
        }
        if (creDateColumn && columnIsActive(columnsShown, COLUMN_DATECRE)) {
          mytitle = " title=\""+ANencoding.escapeHtml(Userdata.getMsgHtml(lang, "ANitemListView", "balloon.credate"))+": "+obj.getCreDateAsStr(lang, false)+"\"";
          s += "<TD "+mytitle+" width=\"2%\" nowrap=\"nowrap\">\n";
          if (obj.getCreDate() > 0) {
            s += obj.getCreDateAsStr(lang, false);
          }
          else {
            s += "-";
          }
          s += "</TD>\n";
        }
        if (modDateColumn && columnIsActive(columnsShown, COLUMN_DATEMOD)) {
          mytitle = " title=\""+ANencoding.escapeHtml(Userdata.getMsgHtml(lang, "ANitemListView", "balloon.moddate"))+": "+obj.getModDateAsStr(lang, false)+"\"";
          s += "<TD "+mytitle+" width=\"1%\" nowrap=\"nowrap\">\n";
          if (obj.getModDate() > 0) {
            s += obj.getModDateAsStr(lang, false);
          }
          else {
            s += "-";
          }
          s += "</TD>\n";
        }
      }
    }

    //------------------------------------------------------------------------
    // action status icons
    if (withActionStatus && columnIsActive(columnsShown, COLUMN_ACTIONSTATUS)) {
      s += "<TD class=\"prodlist-cell\" width=\"5%\">\n";

      String icon = null;
      String bubl = "";

      // Action status icons 2 and 3 are drawn only for preprint or portal topics. An empty icon
      // name skips that image.
      if (withActionStatus && (preprint || i2kportal)) {
        if (obj.hasActionStatus()) {
          icon = obj.getActionStatusIcon(2);
          bubl = obj.getActionStatusBubbleHelp(lang, 2);

          if (icon != null && icon.length() > 0) {
            s += "<img class=\"icon-img itemlist-bottommenu-iconsize\" src=\""+icon+"\"" +
                 " title=\""+ANencoding.escapeHtml(bubl)+"\" border=\"0\">\n";
          }

          icon = obj.getActionStatusIcon(3);
          bubl = obj.getActionStatusBubbleHelp(lang, 3);

          if (icon != null && icon.length() > 0) {
            s += "<img class=\"icon-img itemlist-bottommenu-iconsize\" src=\""+icon+"\"" +
                 " title=\""+ANencoding.escapeHtml(bubl)+"\" border=\"0\">\n";
          }
        }
      }

      // Overridden preflight warnings, variant merge status and overridden variant-diff warnings
      // each add one icon when the item provides an icon name.
      if (preprint || i2kportal) {
        if (obj.getPreflightWarningOverridden()) {
          icon = obj.getPreflightStatusIcon();
          bubl = obj.getPreflightStatusBubbleHelp(lang);
          if (icon != null && !icon.equals("")) {
            s += "<img class=\"icon-img itemlist-bottommenu-iconsize\" src=\""+icon+"\"" +
                 " title=\""+ANencoding.escapeHtml(bubl)+"\" border=\"0\">\n";
          }
        }
        if (obj.isVariant()) {
          // variant merge status
          icon = obj.getVariantMergeStatusIcon();
          bubl = obj.getVariantMergeStatusBubbleHelp(lang);
          if (icon != null && !icon.equals("")) {
            s += "<img class=\"icon-img itemlist-bottommenu-iconsize\" src=\""+icon+"\"" +
                 " title=\""+ANencoding.escapeHtml(bubl)+"\" border=\"0\">\n";
          }
        }
        if (obj.getCheckVariantDiffWarningOverridden()) {
          icon = obj.getCheckVariantDiffStatusIcon();
          bubl = obj.getCheckVariantDiffStatusBubbleHelp(lang);
          if (icon != null && !icon.equals("")) {
            s += "<img class=\"icon-img itemlist-bottommenu-iconsize\" src=\""+icon+"\"" +
                 " title=\""+ANencoding.escapeHtml(bubl)+"\" border=\"0\">\n";
          }
        }
      }

      s += "</TD>\n";
    }

    if (!i2kportal && withAnnotation && columnIsActive(columnsShown, COLUMN_ANNO)) {
      // annotation status
      s += "<TD class=\"prodlist-cell\" width=\"5%\">\n";
      String ansIcon = ANiconTab.checkName(obj.getAnnoStatusIconname());

      if (ansIcon != null && !ansIcon.equals("")) {
        s += "      <img class=\"w3-image itemlist-bottommenu-iconsize\" src=\""+ansIcon+"\" title=\""+obj.getAnnoStatusIconBubbleHelp(lang)+"\" border=\"0\">\n";
      }
      s += "</TD>\n";
    }
    if (withViewed && columnIsActive(columnsShown, COLUMN_VIEWED)) {
      String ansBubl = "";
      // Tooltip uses requiredViewedMarks, which falls back to the topic, while the colour uses
      // only the item's own required count. The number appears only when defined marks are zero or
      // more and the icon number is not -1: 0 red, 1 orange, 2 green.
      if (!obj.badStatus()) {
        ansBubl = " title=\""+obj.getViewedMarksIconBubbleHelpString(lang, requiredViewedMarks(ud, obj))+"\"";
      }
      // signatures status
      s += "<TD class=\"prodlist-cell\" width=\"5%\""+ansBubl+"><center>\n";
      if (!obj.badStatus()) {
        int defmarks = obj.getDefinedViewedMarks();
        int reqmarks = obj.getRequiredViewedMarks();
        int iconnum = obj.getViewedMarksIconNum(reqmarks);
        if (iconnum != -1) {
          String cls = "prodlist-numberbox";
          if (iconnum == 0) {
            cls = "prodlist-numberbox-red";
          }
          else if (iconnum == 1) {
            cls = "prodlist-numberbox-orange";
          }
          else if (iconnum == 2) {
            cls = "prodlist-numberbox-green";
          }
          if (defmarks >= 0) {
            s += "<DIV class=\""+cls+"\">";
            s += "<b>"+defmarks+"</b>";
            s += "</DIV>";
          }
        }
      }
      s += "</center></TD>\n";
    }

    //------------------------------------------------------------------------
    {
      // status menu or status text
      if (withNewStatus && columnIsActive(columnsShown, COLUMN_NEWSTATUS)) {
        s += "<TD class=\"prodlist-cell-left\" width=\"10%\">\n";
        // Multipage and bad-status pages, and pages without a cache file, leave the cell empty.
        // Portal, display-only, locked or non-editable pages show read-only status text. Others
        // get the change menu, or "???" when the file name is missing.
        if (obj.isMultipage() || obj.badStatus()) {
          s += "";
        }
        else {
          if (!obj.hasCacheFile()) {
            s += "";
          }
          else {
            String name = obj.getFilename();
            String classid = " class=\"prodlist-statusmenu\"";
            if (i2kportal || displayOnly || obj.noStatusChangeAllowed() || !obj.getStateEditable()) {
              classid = " class=\"prodlist-statustext\"";
              s += obj.emitStatusDiv(lang, classid);
            }
            else {
              if (name != null && name.length() > 0) {
                s += obj.emitStatusChangeMenu(lang, ud.getJavaScriptEnabled(), false, classid);
              }
              else {
                s += "???";
              }
            }
          }
        }
        s += "</TD>\n";
      }
    }

    return s;
  }

  //--------------------------------------------------------------------
  // show the list of pages
  //--------------------------------------------------------------------
  private static String getHtml_itemlist(Userdata ud, ANitemList list, String lang, int groupingMode,
                                         String segmentValue,
                                         BITSET columnsShown) {
    // Builds the page table for one segment. Column flags are derived from the whole list, rows
    // are filtered per item, and an empty list yields the listEmpty message instead of a table.
    StringBuffer buf = new StringBuffer();

    boolean production = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isOrderMode());
    boolean workflow   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isWorkflowMode());
    boolean preprint   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isPreprintFolderMode());
    boolean i2kportal  = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isI2KPortalFolderMode());
    boolean isVariant  = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isVariant());
    boolean colorTagsVisible = (ud != null && ud.colorTagsVisible());
    boolean usernameTagsVisible = (ud != null && ud.usernameTagsVisible());

    // control of show columns (not selection)
    boolean withSel = !columnOmited(COLUMN_SELECT);
    boolean withOvw = !columnOmited(COLUMN_OVW);
    boolean withVersion = minOneHasVersionStr(list) && !columnOmited(COLUMN_VERSION);
    boolean withDate = minOneHasDate(list);
    boolean withAnnotation = !columnOmited(COLUMN_ANNO);
    boolean withViewed = minOneHasRequiredViewedMarks(list) && !columnOmited(COLUMN_VIEWED);
    boolean withActivityColor = !columnOmited(COLUMN_ACTUALSTATUS);
    boolean withFlatplanRef = preprint && minOneHasFlatplanRefs(ud, list) && !columnOmited(COLUMN_FLATPLANREF);

    boolean withFormNum = (moreThanOneFormNum(ud, list) && !columnOmited(COLUMN_FORMNUM));
    boolean withPageContent = preprint && !columnOmited(COLUMN_PAGECONTENT);

    boolean withMultiuse = production && list != null && !list.getCommonProcessing() && !columnOmited(COLUMN_ONEUP);
    boolean withActionStatus = (preprint || i2kportal || isVariant) && minOneHasActionStatus(list) && !columnOmited(COLUMN_ACTIONSTATUS);
    boolean withGroup = production && moreThanOneGroup(ud, list) && !columnOmited(COLUMN_GROUPID);
    boolean withBadStatus = true;
    boolean withNewStatus = true;
    boolean withSubPath   = preprint;
    boolean withLog       = preprint;
    boolean withMasterIcon = preprint && minOneIsVariant(list);
    boolean withColorTag   = colorTagsVisible;
    boolean withUsernameTag = usernameTagsVisible;

    {
      ANdoubleList doublelist = null;
      if (list != null) {
        doublelist = ANitemListView.generateDouble(production, preprint, i2kportal, list);
      }

      if (list != null && !list.isEmpty()) {
        buf.append("<TABLE id=\"item-table\" class=\"prodlist-table\"");
        buf.append("      width=\"20%\">\n");

        buf.append(emitPageTableHead(ud, list, lang, segmentValue,
                                     columnsShown,
                                     withSel, withPageContent, withOvw,
                                     withVersion, withDate, withAnnotation,
                                     withViewed, withActivityColor, withFlatplanRef,
                                     withFormNum, withMultiuse, withActionStatus,
                                     withGroup, withBadStatus, withNewStatus,
                                     withSubPath, withLog, withMasterIcon,
                                     withColorTag, withUsernameTag));

        buf.append("<TBODY>\n");

        if (list != null) {
          int processList = list.size();
          for (int i=0; i<processList; i++) {
            ANitemObject obj = (ANitemObject)list.get(i);
            if (obj != null) {
              // A row is written only for items that pass the display filter and belong to this
              // grouping segment. Header flags still reflect the whole list, so hidden rows can
              // keep a column visible.
              if (obj.passedFilter() && obj.passedGrouping(groupingMode, segmentValue) ) {
                // row with column data
                boolean pageComesFromMaster = (ud != null && ud.getFlatplan() != null &&
                                               ud.getFlatplan().isPassedDown(obj));
                // In master-mark mode, variant pages passed down from the master get the marked
                // row class. The row id is the item's DIV id, which asynchronous row updates rely
                // on.
                if ((obj.isVariant() && pageComesFromMaster) && ud.getTopic() != null && ud.getTopic().getMasterMarkMode()) {
                  // marked row
                  buf.append("<TR id=\"" +obj.getDIVId()+"\""+" class=\"prodlist-line-marked\">\n");
                }
                else {
                  buf.append("<TR id=\"" +obj.getDIVId()+"\""+" class=\"prodlist-line\">\n");
                }

                buf.append(getHtml_itemobject(ud, obj, lang,
                                              columnsShown,
                                              withSel, withPageContent, withOvw, withVersion,
                                              withDate, withAnnotation, withViewed,
                                              withActivityColor, withFlatplanRef,
                                              withFormNum, withMultiuse, withActionStatus,
                                              withGroup, withBadStatus, withNewStatus,
                                              withSubPath, withLog, withMasterIcon,
                                              withColorTag, withUsernameTag));

                buf.append("</TR>\n");
              }
            }
          }
        }

        buf.append("</TBODY>\n");

        buf.append("</TABLE>\n");
      }
      else {
        buf.append("<br/><DIV class=\"prodlist-empty\">"+Userdata.getMsgHtml(lang, "listEmpty")+"</DIV><br/>");
      }
    }

    return buf.toString();
  }

  /**
   * Returns the item menu bar only in the new web-check style, otherwise "". ud.lang() is read
   * only in that branch, where ud is known to be non-null.
   */
  public static String getHtml_itemmenubar(Userdata ud, ANitemList list) {
    StringBuffer buf = new StringBuffer();

    boolean preprint   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isPreprintFolderMode());
    boolean i2kportal  = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isI2KPortalFolderMode());
    boolean webcheckInNewStyle = (ud != null && ud.webcheckInNewStyle());

    if (webcheckInNewStyle) {
      buf.append(getHtml_itemlistmenubar(ud, list, ud.lang()));
    }

    return buf.toString();
  }

  /**
   * Returns the page table, wrapped in a pagecontent DIV unless onlyInnerHtml is set. ud must be
   * non-null, because ud.lang() is read unconditionally.
   */
  public static String getHtml(Userdata ud, ANitemList list, int groupingMode,
                               String segmentValue,
                               BITSET columnsShown,
                               boolean bigbuttOn,
                               boolean supportsHTML5,
                               boolean onlyInnerHtml) {
    StringBuffer buf = new StringBuffer();

    boolean preprint   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isPreprintFolderMode());
    boolean i2kportal  = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isI2KPortalFolderMode());

    boolean webcheckInNewStyle = (ud != null && ud.webcheckInNewStyle());

    String addstyle = "";
    String addtitle = "";

    if (!onlyInnerHtml) {
      buf.append("<DIV class=\"pagecontent\" style=\"margin-top: 10px;"+addstyle+"\""+addtitle+">");
    }

    buf.append(getHtml_itemlist(ud, list, ud.lang(), groupingMode, segmentValue, columnsShown));

    if (!onlyInnerHtml) {
      buf.append("  <br/>");
      buf.append("</DIV>");
    }

    return buf.toString();
  }

  //----------------------------------------------
  // item row for asynchron load
  //----------------------------------------------
  public static String innerHtmlItem(Userdata ud, ANitemList list, ANitemObject obj
                                     ) {
    // Re-renders one row's cells for asynchronous loading. The same column flags are recomputed
    // from the whole list so the cells line up with the header already on the page, and the user's
    // text-list column selection is used. Returns no TR, and ud must be non-null.
    if (obj == null)
      return "";

    StringBuffer buf = new StringBuffer();

    // control visibility of columns
    boolean production = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isOrderMode());
    boolean workflow   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isWorkflowMode());
    boolean preprint   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isPreprintFolderMode());
    boolean i2kportal  = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isI2KPortalFolderMode());
    boolean isVariant  = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isVariant());
    boolean colorTagsVisible = (ud != null && ud.colorTagsVisible());
    boolean usernameTagsVisible = (ud != null && ud.usernameTagsVisible());

    // control of show columns (not selection)
    boolean withSel = !columnOmited(COLUMN_SELECT);
    boolean withOvw = !columnOmited(COLUMN_OVW);
    boolean withVersion = minOneHasVersionStr(list) && !columnOmited(COLUMN_VERSION);
    boolean withDate = minOneHasDate(list);
    boolean withAnnotation = !columnOmited(COLUMN_ANNO);
    boolean withViewed = minOneHasRequiredViewedMarks(list) && !columnOmited(COLUMN_VIEWED);
    boolean withActivityColor = !columnOmited(COLUMN_ACTUALSTATUS);
    boolean withFlatplanRef = preprint && minOneHasFlatplanRefs(ud, list) && !columnOmited(COLUMN_FLATPLANREF);

    boolean withFormNum = (moreThanOneFormNum(ud, list) && !columnOmited(COLUMN_FORMNUM));
    boolean withPageContent = preprint && !columnOmited(COLUMN_PAGECONTENT);

    boolean withMultiuse = production && list != null && !list.getCommonProcessing() && !columnOmited(COLUMN_ONEUP);
    boolean withActionStatus = (preprint || i2kportal || isVariant) && minOneHasActionStatus(list) && !columnOmited(COLUMN_ACTIONSTATUS);
    boolean withGroup = production && moreThanOneGroup(ud, list) && !columnOmited(COLUMN_GROUPID);
    boolean withBadStatus = true;
    boolean withNewStatus = true;
    boolean withSubPath   = preprint;
    boolean withLog       = preprint;
    boolean withMasterIcon = preprint && minOneIsVariant(list);
    boolean withColorTag   = colorTagsVisible;
    boolean withUsernameTag = usernameTagsVisible;

    buf.append(getHtml_itemobject(ud, obj, ud.lang(),
                                  ud.getTextListColumnsShown(),
                                  withSel, withPageContent, withOvw, withVersion,
                                  withDate, withAnnotation, withViewed,
                                  withActivityColor, withFlatplanRef,
                                  withFormNum, withMultiuse, withActionStatus,
                                  withGroup, withBadStatus, withNewStatus,
                                  withSubPath, withLog, withMasterIcon,
                                  withColorTag, withUsernameTag));

    return buf.toString();
  }

  //----------------------------------------------
  // double item for asynchron load
  //----------------------------------------------
  public static String innerHtmlItem_Double(Userdata ud, ANitemList list, ANdoubleObject dbl
                                            ) {
    if (dbl == null)
      return "";

    StringBuffer buf = new StringBuffer();

    boolean production = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isOrderMode());
    boolean workflow   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isWorkflowMode());
    boolean preprint   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isPreprintFolderMode());
    boolean i2kportal  = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isI2KPortalFolderMode());

    ANitemListView.generateDouble(production, preprint, i2kportal, list);

    return buf.toString();
  }

  //----------------------------------------------
  public static String getHtml_flatplanmenubar(Userdata ud) {
    // Flatplan bar is returned only for preprint topics in the new web-check style.
    StringBuffer buf = new StringBuffer();

    boolean preprint   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isPreprintFolderMode());
    boolean webcheckInNewStyle = (ud != null && ud.webcheckInNewStyle());

    if (webcheckInNewStyle && preprint) {
      buf.append(getHtml_flatplanlistmenubar(ud, ud.lang()));
    }

    return buf.toString();
  }

  public static String getHtml_prodwfmenubar(Userdata ud, ANitemList list) {
    // Production and workflow topics get the full item-list menu bar, not the small reload/help
    // bar from getHtml_prodwflistmenubar.
    StringBuffer buf = new StringBuffer();

    boolean prodwf = (ud != null && ud.getTopic() != null &&
                (ud.getTopic().isOrderMode() || ud.getTopic().isWorkflowMode())
                     );

    boolean webcheckInNewStyle = (ud != null && ud.webcheckInNewStyle());

    if (webcheckInNewStyle && prodwf) {
      buf.append(getHtml_itemlistmenubar(ud, list, ud.lang()));
    }

    return buf.toString();
  }

  public static String getHtml_i2kportalmenubar(Userdata ud, ANitemList list) {
    // Portal topics also get the full item-list menu bar, where the portal-only approve button and
    // pagination rules apply.
    StringBuffer buf = new StringBuffer();

    boolean i2kportal   = (ud != null && ud.getTopic() != null &&
                          ud.getTopic().isI2KPortalFolderMode());
    boolean webcheckInNewStyle = (ud != null && ud.webcheckInNewStyle());

    if (webcheckInNewStyle && i2kportal) {
      buf.append(getHtml_itemlistmenubar(ud, list, ud.lang()));
    }

    return buf.toString();
  }

  //----------------------------------------------
  // topiclist menubar
  //----------------------------------------------
  public static String getHtml_topicsmenubar(Userdata ud) {
    // Topic-list bar is returned only in the new web-check style. It contains the help menu and an
    // empty left placeholder.
    StringBuffer buf = new StringBuffer();

    boolean webcheckInNewStyle = (ud != null && ud.webcheckInNewStyle());

    if (webcheckInNewStyle) {
      buf.append(getHtml_topiclistmenubar(ud, ud.lang()));
    }

    return buf.toString();
  }
} // end of class

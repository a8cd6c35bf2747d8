/*
 * Builds the HTML for a grid of item tiles (w3.css cards), one card per page or file, or one per
 * left/right page pair. getHtml wraps getHtml_itemtiles. That method reads the topic's mode flags
 * from Userdata and scans the whole list once for list-wide features such as form numbers, dates
 * and username tags. It can pair items through generateDouble, then lays out rows of
 * ud.getDispCols() cells, each filled by emitIconElement or emitIconElement_Double. Both card
 * builders call emitOvwImgAndStatusIcons for the clickable preview, emitStatusInfoIcons for status
 * badges and getPaginaInfo for the footer page number. innerHtmlItem rebuilds a single card the
 * same way for dynamic updates, and the static flags below are shared by every render in the
 * process.
 */
package genhtml;

import dradanix.Userdata;

import base.ANencoding;
import base.ANiconTab;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import lists.ANdoubleList;
import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;

/**
 * Final class with a private constructor, so it is used only through its static methods; every
 * option it keeps is a static field visible to all callers at once.
 */
public final class HTMLitemTiles
{
  /**
   * Section key passed to LanguageBundle by getMsg and the two-argument getMsgHtml; the
   * three-argument getMsgHtml overload bypasses it with an explicit section such as
   * "ANitemListView".
   */
  public static final String sectionN = "HTMLitemTiles";

  /**
   * Chooses the card class: true emits "w3-card-4", false emits "w3-card" in both card builders;
   * changed only through setXLargeScreen and then applies to all later renders.
   */
  private static boolean xlargeScreen = false;

  /**
   * When true, a tile whose page file is not there but whose content type has a display name shows
   * a generic grey question-mark icon with that name as a caption instead of the preview image;
   * nothing in this class changes it.
   */
  private static boolean dispContentTextOverIcon = true;

  /**
   * Blocks instantiation; the class holds no per-instance state.
   */
  private HTMLitemTiles() {
  }

  /**
   * Writes through ANlogger.debug with the class name as prefix so log lines can be traced back
   * here.
   */
  private static void debug(String msg) {
    ANlogger.debug("HTMLitemTiles: "+msg);
  }

  /**
   * Same prefix as debug, but at ANlogger's low debug level.
   */
  private static void debugl(String msg) {
    ANlogger.debug_low("HTMLitemTiles: "+msg);
  }

  /**
   * Looks up msgID in this class's own language-bundle section for the given language.
   */
  private static String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, HTMLitemTiles.sectionN, msgID);
  }

  /**
   * HTML variant of getMsg, resolved through LanguageBundle.getMsgHtml in this class's section.
   */
  private static String getMsgHtml(String lang, String msgID) {
    return LanguageBundle.getMsgHtml(lang, HTMLitemTiles.sectionN, msgID);
  }

  /**
   * Overload that takes the section explicitly; the tile code uses it with "ANitemListView" so
   * both views share labels such as "html.unknown" and "balloon.moddate".
   */
  private static String getMsgHtml(String lang, String sectionN, String msgID) {
    return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
  }

  /**
   * Global switch for the flatplan reference count in preprint tiles; emitIconElement also
   * requires preprint mode, an item not placed in the flatplan, and okay (or ignored bad) status.
   */
  private static boolean displayFlatplanRefs = true;

  /**
   * Package-visible switch: when true, emitFlatplanRefs shows the "noref_0" warning icon for items
   * with zero flatplan references instead of emitting nothing.
   */
  static boolean displayNoRefsWarnIcon = false;

  /**
   * Affects every tile rendered afterwards, since the flag is static.
   */
  public static void setDisplayFlatplanRefs(boolean yes) {
    displayFlatplanRefs = yes;
  }

  /**
   * Read by emitIconElement when it computes dispFlatplanRefs.
   */
  public static boolean getDisplayFlatplanRefs() {
    return displayFlatplanRefs;
  }

  /**
   * Decides whether page numbers get a ",formnum" suffix: true only when the topic type is 0 and
   * at least two non-null items carry different form numbers. Example: form numbers 1, 1, 2 return
   * true on the third item, while 4, 4, 4 scan to the end and return false.
   */
  private static boolean moreThanOneFormNum(Userdata ud, ANitemList list) {
    // Here "production" means topic type 0, which is a different test from the isOrderMode check
    // used as "production" in getHtml_itemtiles.
    boolean production = ud != null && ud.getTopic() != null && ud.getTopic().getTopicType() == 0;
    if ( list != null && list.size() > 0
         && production )
    {
      // -1 marks "no reference yet"; while the stored value is negative, the next item's form
      // number becomes the reference, so negative form numbers are never compared as a difference.
      int formnum = -1;
      ANitemObject obj = null;
      for (int num=0; num < list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null) {
          if (formnum <= -1)
            formnum = obj.getFormNum();
          else if (obj.getFormNum() != formnum)
            return true;
        }
      }
      // Reached when every non-null item shares one form number, including the case of a single
      // item.
      return false;
    }
    else
      return false;
  }

  // ist die Spalte mit dem Seitentyp zu zeigen?
  // wenn wenigstens eine Seite/Datei in der Liste ist, bei der die Content-Type-Info ausgefüllt ist:
  private static boolean minOneHasPageContent(ANitemList list) {
    ANitemObject obj = null;
    // A null or empty list yields false, so the page-content feature stays off; the loop stops at
    // the first item whose content type is valid.
    if ( list != null && list.size() > 0 ) {
      for (int num=0; num < list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if ( obj != null && obj.getPageContentTypeValid() )
          return true;
      }
      return false;
    }
    else
      return false;
  }

  // ist die Spalte mit dem Datum zu zeigen?
  // wenn wenigstens eine Seite/Datei in der Liste ist, bei der das Datum ausgefüllt ist:
  private static boolean minOneHasModDate(ANitemList list) {
    ANitemObject obj = null;
    // Null or empty list yields false; the scan stops at the first item with a positive
    // registration date.
    if ( list != null && list.size() > 0 ) {
      for (int num=0; num<list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        // A registration date of 0 or below counts as "no date", matching the getRegDate() > 0
        // test emitIconElement uses per tile.
        if ( obj != null && obj.getRegDate() > 0 )
          return true;
      }
      return false;
    }
    else
      return false;
  }

  // ist die Spalte 'Benutzername' zu zeigen?
  // wenn wenigstens eine Seite/Datei in der Liste ist, bei der ein Benutzername gesetzt ist:
  private static boolean minOneHasUsernameTag(ANitemList list) {
    ANitemObject obj = null;
    // Null or empty list yields false; a single tagged item is enough to reserve the usertag row
    // in every tile.
    if ( list != null && list.size() > 0 ) {
      for (int num=0; num < list.size(); num++) {
        obj = (ANitemObject)list.get(num);
        if (obj != null && obj.hasUsernameTag() )
          return true;
      }
      return false;
    }
    else
      return false;
  }

  /**
   * Maps a sheet side to a label: 1 gives the "sd" message and any other positive value gives
   * "wd", while 0 or negative gives "". The "-small" form is chosen when smallScreen is set or a
   * sheet number is known; getPaginaInfo, its only caller here, always passes true.
   */
  private static String getSheetSideStr(String lang, int sheetnum, int sheetside, boolean smallScreen) {
    String s = "";
    if (sheetside > 0) {
      if (sheetside == 1) {
        if (smallScreen || sheetnum > 0)
          s += getMsgHtml(lang, "ANitemListView", "html.sd-small");
        else
          s += getMsgHtml(lang, "ANitemListView", "html.sd");
      }
      else {
        if (smallScreen || sheetnum > 0)
          s += getMsgHtml(lang, "ANitemListView", "html.wd-small");
        else
          s += getMsgHtml(lang, "ANitemListView", "html.wd");
      }
    }
    return s;
  }

  /**
   * Footer text for one item. A multipage item shows "<count> pages". A numbered item shows its
   * display number, followed either by ",formnum" or by the flatplan sheet number and sheet side,
   * but never both. Anything else shows "--". Example: display number 5 on sheet 3, side 1,
   * without form numbers gives "5-3-" plus the short sd label.
   */
  public static String getPaginaInfo(Userdata ud, String lang, ANitemObject obj, boolean withFormNum) {
    if (obj == null) return "";
    String pgnumstr = "";
    if (obj.isMultipage())
    {
      // The word after the count comes from the "Userdata" section, not from this class's section.
      pgnumstr += obj.getPageCount()+" "+Userdata.getMsgHtml(lang, "Userdata", "html.pages");
    }
    else if (obj.getNumber() > 0)
    {
      pgnumstr += obj.getDisplayNumber();
      if (withFormNum) {
        pgnumstr += ","+obj.getFormNum();
      }
      else {
        // Both stay -1 when there is no Userdata or flatplan, so no sheet suffix is added.
        int sheetnum = -1;
        int sheetside = -1; // nicht zugeordnet
        if (ud != null && ud.getFlatplan() != null) {
          sheetnum = ud.getFlatplan().getSheetNumber(obj);
          sheetside = ud.getFlatplan().getSDWD(obj);
        }
        // A sheet number of 0 or less is left out, but a positive side is still appended; in that
        // case the result reads, for example, "5-" plus the side label, with no sheet number.
        if (sheetnum > 0) {
          pgnumstr += "-"+sheetnum;
        }
        if (sheetside > 0) {
          pgnumstr += "-"+getSheetSideStr(lang, sheetnum, sheetside, true);
        }
      }
    }
    else
      pgnumstr += ("--");

    return pgnumstr;
  }

  /**
   * Footer text for a page pair: "left & right" when both sides exist, otherwise the one present
   * side. With neither side it returns the right-side text, which is "" because the single-item
   * overload returns "" for null.
   */
  public static String getPaginaInfo(Userdata ud, String lang, ANdoubleObject dbl, boolean withFormNum) {
    if (dbl == null) return "";
    String leftinfo  = getPaginaInfo(ud, lang, dbl.leftItem(), withFormNum);
    String rightinfo = getPaginaInfo(ud, lang, dbl.rightItem(), withFormNum);

    // falls nur eine seite zugeordnet ist, gebe diese zurueck:
    if (dbl.leftItem() != null && dbl.rightItem() != null)
      return leftinfo+" & "+rightinfo;
    else if (dbl.leftItem() != null) return leftinfo;
    else return rightinfo;
  }

  /**
   * obj must be non-null. A positive reference count is shown in bold; a zero or negative count
   * shows the warning icon only when displayNoRefsWarnIcon is on, and otherwise yields "".
   */
  private static String emitFlatplanRefs(String lang, ANitemObject obj)
  {
    String s = "";
    String iconname="";
    if (obj.flatplanRefs() > 0) {
      s += "<b>"+obj.flatplanRefs()+"</b>";
    }
    else if (displayNoRefsWarnIcon)
    {
      // The icon file name is passed through ANiconTab.checkName before it is used as the img src,
      // as every icon in this class is.
      iconname = ANiconTab.checkName("noref_0"+".png");
      s += "<img class=\"icon-img itemlist-status-iconsize\" src=\""+
            iconname+"\""+
            " border=\"0\" height=\"12px\">\n";
    }
    return s;
  }

  /**
   * Number of viewed marks needed before the viewed-status icon appears. The item's own value wins
   * when it is >= 0, so a negative value means "not set" and falls back to the topic's value, and
   * then to 0. A result of 0 suppresses the icon, since emitStatusInfoIcons requires more than 0.
   */
  private static int requiredViewedMarks(Userdata ud, ANitemObject obj)
  {
    if (obj != null && obj.getRequiredViewedMarks() >= 0)
      return obj.getRequiredViewedMarks();
    else if (ud != null && ud.getTopic() != null)
      return ud.getTopic().requiredViewedMarks();
    else
      return 0;
  }

  /**
   * Same precedence as the item overload (pair value if >= 0, then topic, then 0), applied to a
   * page pair.
   */
  private static int requiredViewedMarks(Userdata ud, ANdoubleObject dbl)
  {
    if (dbl != null && dbl.getRequiredViewedMarks() >= 0)
      return dbl.getRequiredViewedMarks();
    else if (ud != null && ud.getTopic() != null)
      return ud.getTopic().requiredViewedMarks();
    else
      return 0;
  }

  /**
   * HTML-escapes a badge text; if the raw text is shorter than 2 characters it is padded with a
   * non-breaking space on each side, so "3" becomes "&nbsp;3&nbsp;" while "12" stays "12". vers
   * must be non-null.
   */
  private static String makeMyString(String vers)
  {
    String v = ANencoding.escapeHtml(vers);
    if (vers.length() < 2)
      return "&nbsp;"+v+"&nbsp;";
    return v;
  }

  /**
   * Encodes a value for use inside a query string so that characters such as '&' or '=' in a page
   * name cannot split the parameters. String.valueOf turns null into "null". UTF-8 is a charset
   * every Java platform must support, so the empty-string fallback is not expected to run.
   */
  private static String encodeQueryValue(String value)
  {
    try {
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      return "";
    }
  }

  // vert = true  => icons untereinander
  // vert = false => icons nebeneinander
  private static String emitStatusInfoIcons(Userdata ud, ANitemObject obj, String lang, int requiredViewedMarks, boolean vert, boolean i2kportal)
  {
    // Builds the status badges for one item in a fixed order: version, annotation status (skipped
    // in i2kportal mode), viewed marks, overridden preflight, overridden variant diff, action
    // status 2 and 3, and variant merge. Each icon is added only when its icon name is non-empty.
    // With vert, each entry after the first is preceded by <br/> so the icons stack vertically.
    // The result is "" when nothing applies or obj is null.
    if (obj == null) return "";
    String s = "";
    String title="";
    String icon  ="";
    String mystyle = "";
    // Captured once so the annotation block below depends only on whether an annotation status
    // object exists.
    boolean withAnnoStatusIcon = obj.getAnnoStatus() != null;

    // version
    if (obj.getVersion() != null && !obj.getVersion().equals(""))
    {
      // Because the outer test already excludes an empty version, the title built here is the
      // localized version label followed by the escaped version string.
      title="";
      if (obj.getVersion().equals(""))
        title = Userdata.getMsgHtml(lang, "ANitemListView", "balloon.versionunknown");
      else
        title = Userdata.getMsgHtml(lang, "ANitemListView", "balloon.version")+": "+ANencoding.escapeHtml(obj.getVersion());

      // Horizontal layouts add float:left so the version badge sits beside the following icons
      // instead of above them.
      mystyle = "padding:4px;";
      if (!vert) // horizontale Anordnung => float-left bei den Icons
        mystyle += "float:left;";

      if (vert && s.length() > 0) s += "<br/>";
      // The badge text goes through makeMyString, so a one-character version gets padded to a
      // rounder badge.
      s += "<span class=\"w3-badge w3-green itemlist-status-iconsize\" style=\"" + mystyle + "\""+
           " title=\"" + title + "\">";
      s += makeMyString(obj.getVersion());
      s += "</span>\n";
    }

    // annostatus
    if (!i2kportal && withAnnoStatusIcon) {
      // The icon name is resolved through checkName, while the bubble text from the item is
      // inserted into the title attribute as returned.
      String ansIcon = ANiconTab.checkName(obj.getAnnoStatusIconname());
      String ansBubl = obj.getAnnoStatusIconBubbleHelp(lang);
      if (ansIcon != null && !ansIcon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
               ansIcon+"\" title=\""+ansBubl+"\" border=\"0\">\n";
      }
    }

    // viewedStatus
    if ( requiredViewedMarks > 0 &&
         ( ! obj.badStatus() ||
           obj.ignoreBadStatus() )
       )
    {
      // Reached only when marks are required and the item is not in bad status, or its bad status
      // is marked as ignored; the icon and text depend on how many marks are required.
      String ansIcon = obj.getViewedMarksIconname(requiredViewedMarks);
      String ansBubl = obj.getViewedMarksIconBubbleHelpString(lang, requiredViewedMarks);
      if (ansIcon != null && !ansIcon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
              ansIcon+"\" title=\""+ansBubl+"\" border=\"0\">\n";
      }
    }

    // preflightStatus
    if (obj.getPreflightWarningOverridden())
    {
      // The preflight icon appears only after its warning has been overridden; its bubble text is
      // escaped before it goes into the title.
      icon  = obj.getPreflightStatusIcon();
      title = obj.getPreflightStatusBubbleHelp(lang);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\""+
           " title=\""+
           ANencoding.escapeHtml(title)+
           "\""+
           " border=\"0\">\n";
      }
    }

    // checkVariantDiffStatus
    if (obj.getCheckVariantDiffWarningOverridden())
    {
      // Same rule as preflight: the variant-diff icon is shown only once its warning has been
      // overridden.
      icon  = obj.getCheckVariantDiffStatusIcon();
      title = obj.getCheckVariantDiffStatusBubbleHelp(lang);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\""+
           " title=\""+
           ANencoding.escapeHtml(title)+
           "\""+
           " border=\"0\">\n";
      }
    }


    // action status icons
    if (obj.hasActionStatus())
    {
      // Action status indices 2 and 3 are queried in turn, and each yields its own icon only when
      // its name is non-empty, so zero, one or two icons can result.
      icon  = obj.getActionStatusIcon(2);
      title = obj.getActionStatusBubbleHelp(lang, 2);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\""+
           " title=\""+
           ANencoding.escapeHtml(title)+
           "\""+
           " border=\"0\">\n";
      }

      icon  = obj.getActionStatusIcon(3);
      title = obj.getActionStatusBubbleHelp(lang, 3);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\""+
           " title=\""+
           ANencoding.escapeHtml(title)+
           "\""+
           " border=\"0\">\n";
      }
    }

    // icon 'variantstatus'
    if (obj.isVariant())
    {
      // Applies only to variant items; shows the merge-status icon with its escaped bubble text.
      icon  = obj.getVariantMergeStatusIcon();
      title = obj.getVariantMergeStatusBubbleHelp(lang);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\""+
           " title=\""+
           ANencoding.escapeHtml(title)+
           "\""+
           " border=\"0\">\n";
      }
    }

    // Plain HTML fragment; callers wrap it in a positioned div (overlay) or in the w3-tiny icon
    // bar.
    return s;
  }

  // vert = true  => icons untereinander
  // vert = false => icons nebeneinander
  private static String emitStatusInfoIcons(Userdata ud, ANdoubleObject dbl, String lang, int requiredViewedMarks, boolean vert)
  {
    // Pair version of the badge builder, with the same order and conditions, except that it takes
    // no i2kportal flag, so the annotation icon is included whenever the pair has an annotation
    // status.
    if (dbl == null) return "";
    String s = "";
    String title="";
    String icon  ="";
    String mystyle = "";
    boolean withAnnoStatusIcon = dbl.getAnnoStatus() != null;

    // version
    if (dbl.getVersion() != null && !dbl.getVersion().equals(""))
    {
      // As in the item overload, the outer test rules out an empty version, so the title is always
      // the version label plus the escaped version.
      title= "";
      if (dbl.getVersion().equals(""))
        title = Userdata.getMsgHtml(lang, "ANitemListView", "balloon.versionunknown");
      else
        title = Userdata.getMsgHtml(lang, "ANitemListView", "balloon.version")+": "+ANencoding.escapeHtml(dbl.getVersion());

      if (vert && s.length() > 0) s += "<br/>";

      mystyle = "padding:4px;";
      if (!vert) // horizontale Anordnung => float-left bei den Icons
        mystyle += "float:left;";

      s += "<span class=\"w3-badge w3-green itemlist-status-iconsize\" style=\""+mystyle+"\""+
           " title=\""+title+"\">";

      if (dbl.getVersion() != null)
        s += makeMyString(dbl.getVersion());
      else
        s += "";

      s += "</span>\n";
    }

    // annostatus
    if (withAnnoStatusIcon)
    {
      // The annotation icon comes from the pair object itself, not from either of its pages.
      String ansIcon = ANiconTab.checkName(dbl.getAnnoStatusIconname());
      String ansBubl = dbl.getAnnoStatusIconBubbleHelp(lang);
      if (ansIcon != null && !ansIcon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
               ansIcon+"\" title=\""+ansBubl+"\" border=\"0\">\n";
      }
    }


    // viewedStatus
    if ( requiredViewedMarks > 0 &&
         ( ! dbl.badStatus() ||
           dbl.ignoreBadStatus() )
       )
    {
      // Viewed marks are evaluated on the pair as a whole, using the count from
      // requiredViewedMarks(ud, dbl).
      String ansIcon = dbl.getViewedMarksIconname(requiredViewedMarks);
      String ansBubl = dbl.getViewedMarksIconBubbleHelpString(lang, requiredViewedMarks);
      if (ansIcon != null && !ansIcon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "      <img class=\"w3-image itemlist-status-iconsize\" src=\""+
              ansIcon+"\" title=\""+ansBubl+"\" border=\"0\">\n";
      }
    }


    // preflight/callas icons
    if (dbl.getPreflightWarningOverridden())
    {
      // Overridden preflight warnings of the pair, including the Callas checks named in the
      // comment, produce one icon for the pair.
      icon  = dbl.getPreflightStatusIcon();
      title = dbl.getPreflightStatusBubbleHelp(lang);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\""+
           " title=\""+
           ANencoding.escapeHtml(title)+
           "\""+
           " border=\"0\">\n";
      }
    }

    // checkVariantDiffStatus
    if (dbl.getCheckVariantDiffWarningOverridden())
    {
      icon  = dbl.getCheckVariantDiffStatusIcon();
      title = dbl.getCheckVariantDiffStatusBubbleHelp(lang);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\""+
           " title=\""+
           ANencoding.escapeHtml(title)+
           "\""+
           " border=\"0\">\n";
      }
    }


    // action status icons
    if (dbl.hasActionStatus())
    {
      // Indices 2 and 3, as in the item overload.
      icon  = dbl.getActionStatusIcon(2);
      title = dbl.getActionStatusBubbleHelp(lang, 2);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\""+
           " title=\""+
           ANencoding.escapeHtml(title)+
           "\""+
           " border=\"0\">\n";
      }

      icon  = dbl.getActionStatusIcon(3);
      title = dbl.getActionStatusBubbleHelp(lang, 3);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\""+
           " title=\""+
           ANencoding.escapeHtml(title)+
           "\""+
           " border=\"0\">\n";
      }
    }

    // variant merge status icons
    if (dbl.isVariant())
    {
      // Only variant pairs get the merge-status icon.
      icon  = dbl.getVariantMergeStatusIcon();
      title = dbl.getVariantMergeStatusBubbleHelp(lang);
      if (icon != null && !icon.equals("")) {
        if (vert && s.length() > 0) s += "<br/>";
        s += "<img class=\"w3-image itemlist-status-iconsize\" src=\""+
           icon+"\"" +
           " title=\""+
           ANencoding.escapeHtml(title)+"\""+
           " border=\"0\">\n";
      }
    }
    // Returns "" when none of the blocks added anything.
    return s;
  }

  private static String emitOvwImgAndStatusIcons(
    Userdata ud,
    ANdoubleObject dbl,
    ANitemObject obj,
    String lang,
    boolean preprint,
    boolean i2kportal,
    int itemTileType,
    boolean statusIconsPermanent,
    boolean displayStatusIconLine 
  )
  {
    // Builds the clickable preview for one item, optionally inside a pair, plus the status
    // overlay. obj is dereferenced right away, so it must be non-null. The wrapper div opened
    // below is closed by the final append.
    String s = "";
    String onmouseup = "";  // aktion beim loslassen der maustaste ueber dem bild
    // Spec mode is on when there is no Userdata or when Userdata reports spec display mode for the
    // pair or the item; it decides between the PDF action and the window.open viewer below.
    boolean isSpecMode = 
      ud == null ||
      ( dbl != null && ud.isSpecDisplayMode(dbl) ) ||
      ( obj != null && ud.isSpecDisplayMode(obj) );

    // Mausklick behandeln - fehlerlog, pdf oder anzeige im neuen fenster
    if ( obj.badStatus() &&
         ! obj.pageIsNotThere() &&
         ! obj.ignoreBadStatus() )
    {
      // Click order of precedence: a present page in unignored bad status opens its error log; a
      // single item outside spec mode opens its PDF; everything else, including every page of a
      // pair that is not in bad status, opens the display viewer in a new tab.
      String itemid = ANencoding.encodeIDforHTML(obj.getId());
      String js_action = "errorlog_id"+itemid;
      // Action names are built as a prefix plus the item id encoded by encodeIDforHTML, e.g.
      // "errorlog_id" followed by the encoded id.
      onmouseup += "xmlhttp.buttonAction('menu','"+js_action+"');return false;";
    }
    else if (!isSpecMode && dbl == null)
    { 
      String itemid = ANencoding.encodeIDforHTML(obj.getId());
      String js_action = "openitempdf_id"+itemid;
      onmouseup += "xmlhttp.buttonAction('menu','"+js_action+"');return false;";
    }
    else
    {
      onmouseup = "window.open('";
      // Pairs link the viewer to the pair's page reference, single items to the item's own
      // reference.
      if (dbl != null)
        onmouseup += ANdoubleObject.emitDisplayJSPwithPageRef(dbl, true);
      else
        onmouseup += ANitemObject.emitDisplayJSPwithPageRef(obj, false,true);

      String target = null;
      target = "_blank";  // immer im neuen browsertab oeffnen

      // return false verhindert, dass das default-event noch draufgehauen wird
      onmouseup += "','"+target+"',"+"'"+ANitemObject.emitOpenWindowProperties()+"'"+");"+
                   " return false;";

    }

    // The action runs on mouseup, and the mousedown handler returns false, which cancels the
    // browser's default mousedown action on the image.
    s += "<div onmouseup=\"" + onmouseup + "\""+
         " onmousedown=\"return false;\""+
         " style='cursor:pointer;'"+
         ">\n";

    // ist die seite nicht vorhanden, aber ein seitentyp bekannt,
    // wird ein generisches fragezeichen mit dem seitentyp angezeigt.

    String pageContentDisplayName = obj.getPageContentDisplayName(lang);
    // The text-over-icon variant needs all three: the global switch, a missing page file, and a
    // non-empty content display name.
    boolean dispContText = dispContentTextOverIcon && 
                           obj.pageIsNotThere() &&
                           pageContentDisplayName != null &&
                           pageContentDisplayName.length() > 0;

    // Computed here because both overlay variants below pass it to emitStatusInfoIcons.
    int requiredViewedMarks = requiredViewedMarks(ud, obj);

    String style = "";
    // When status icons are not permanent, the overlay gets w3-display-hover and appears only
    // while the pointer is over the image.
    boolean dispOnHover = !statusIconsPermanent;
    String iconname = "";
    if (dispContText)
    {
      // This relative div stays open through the end of the if/else so that the absolutely
      // positioned caption added further down is placed inside it; it is closed at the second
      // dispContText block.
      s += "<div style=\"position:relative;top:0px;left:0px;\">\n";

      // fragezeichen generisch einblenden
      iconname = ANiconTab.checkName("icon_frage_lightgray.png");
      s += "<img class=\"w3-image\" src=\""+iconname+"\"/>\n";
    }
    else
    {
      // w3-display-container is what lets the w3-display-left and w3-display-bottommiddle overlays
      // below sit on top of the image.
      s += "<div class=\"w3-display-container\">";

      // fuer IE
      String imgStyleStr = "";
      // ud is dereferenced here, so a null Userdata fails at this point even though isSpecMode
      // tolerated it.
      if (ud.isIE())
        imgStyleStr = "width:99.9%;";
        
      s += obj.emitIcon(lang, "w3-image", imgStyleStr);

      // status-icons einblenden (unten oder links auf dem bild)
      if (!displayStatusIconLine)
      {
        String addclasses = " w3-round-large";
        if (dispOnHover) addclasses += " w3-padding-small w3-display-hover";
        if (itemTileType == 3 || itemTileType == 1)
        {
          // die icons links auf das bild
          style = " style=\"margin-left:3px;height:30px;\"";
          s += "<div class=\"w3-display-left" + addclasses + "\""+style+">";
          s += emitStatusInfoIcons(ud, obj, lang, requiredViewedMarks, true, i2kportal);
          s += "</div>";
        }
        else
        {
          // die icons unten auf das bild
          style = " style=\"margin-bottom:3px;height:30px;\"";
          s += "<div class=\"w3-display-bottommiddle w3-tiny" + addclasses + "\""+style+">";
          s += emitStatusInfoIcons(ud, obj, lang, requiredViewedMarks, false, i2kportal);
          s += "</div>";
        }
      }
      s += "</div>\n";
    }
    if (dispContText)
    {
      // The caption is pinned to the bottom of the relative div opened above, on top of the
      // question-mark icon.
      s += "  <div style=\"position:absolute;bottom:0px;left:0px;text-align:center\">";
      // The display name goes through ANencoding.encodeString2HexHTMLCode rather than escapeHtml
      // before it is placed in the markup.
      s += ANencoding.encodeString2HexHTMLCode(pageContentDisplayName);
      s += "  </div>\n";

      s += "</div>\n";
    }

    // Closes the clickable wrapper div opened with the onmouseup handler.
    s += "</div>\n";
    return s;
  }

  /**
   * Returns the overview name only when ANdoubleObject.pageDefined accepts the item; otherwise ""
   * is returned, which the pair tile reads as "side not defined".
   */
  private static String pageOvwName(ANitemObject obj)
  {
    if (ANdoubleObject.pageDefined(obj))
      return obj.getOvwName();
    else
      return "";
  }

  /**
   * Returns the name unchanged, or the localized "unknown" label when it is null or empty; the
   * caller escapes the result.
   */
  private static String emitName(String lang, String name)
  {
    String s = "";
    if ( name != null && name.length() > 0 )
      s += name;
    else
      s += getMsgHtml(lang, "ANitemListView", "html.unknown");
    return s;
  }

  /**
   * Icon that switches to double-page view starting at this pair. It sends "startdoublepages" plus
   * the right page's display number, falling back to the left page's, then to -1; e.g. right page
   * 12 sends "startdoublepages12". dbl must be non-null.
   */
  public static String emitGoDoubleIcon(
    String lang,
    ANdoubleObject dbl)
  {
    String s = "";

    String name = "startdoublepages";
    String value = "-1";
    String onclick = "";
    String title = "";
    if (dbl.rightItem() != null)
      value= ""+dbl.rightItem().getDisplayNumber();
    else if (dbl.leftItem() != null)
      value = ""+dbl.leftItem().getDisplayNumber();

    // Uses the plain getMsg text and escapes it itself before placing it in the title attribute.
    title=" title=\""+
          ANencoding.escapeHtml(Userdata.getMsg(lang, "ANitemListView", "html.dispDoublePage"))+
          "\"";

    onclick = " onclick=\"xmlhttp.sendActionTo('dradanix_home', '"+name+value+"')\"";

    s += "<div class=\"\""+onclick+title+">";

    // toggle icon
    String icon = ANiconTab.checkName("go_double_view16x16.png");
    s += "<img src=\""+icon+"\""+
         "class=\"w3-image itemlist-status-iconsize\""+
         " style=\"margin:0px;\""+
         ">";
    s += "</div>";

    return s;
  }

  // zum emittieren einer zelle in den icons bei den doppelseiten
  private static String emitIconElement_Double(Userdata ud,
                                    ANdoubleObject dbl, 
                                    String lang, 
                                    boolean preprint, 
                                    boolean i2kportal, 
                                    boolean paginaRequired,
                                    int itemTileType,
                                    boolean statusIconsPermanent,
                                    boolean displayOnly,
                                    boolean withPageContent,
                                    boolean withFormNum,
                                    boolean tagsVisble,
                                    boolean withUsernameTags)
  {
    // Builds the card for one page pair; it returns "" when Userdata or the pair is missing, so
    // callers can append the result without checks.
    if (ud == null || dbl == null) return "";
    StringBuffer buf = new StringBuffer();
    // A side counts as defined only if it exists and has a non-empty overview name; the go-double
    // icon needs at least one defined side.
    boolean leftdef = dbl.leftItem() !=null && !pageOvwName(dbl.leftItem()).equals("");
    boolean rightdef = dbl.rightItem() != null && !pageOvwName(dbl.rightItem()).equals("");
    boolean leftPageComesFromMaster  = dbl.leftItem() != null && ud != null && ud.getFlatplan() != null 
                                         && ud.getFlatplan().isPassedDown(dbl.leftItem());
    boolean rightPageComesFromMaster = dbl.rightItem() != null && ud != null && ud.getFlatplan() != null
                                         && ud.getFlatplan().isPassedDown(dbl.rightItem());
    boolean withAnnoStatusIcon = dbl.getAnnoStatus() != null;

    // erlaubt das umschalten 'einzel'- / 'doppelseitenansicht':
    boolean showDoublePagesSwitch = ud != null && ud.showDoublePagesSwitch();
    boolean isSpecDispMode = ud != null && ud.isSpecDisplayMode(dbl);

    String textcolor_ON="";
    String textcolor_OFF="";
    String title="";
    String mycolor="";
    String style ="";
    // The separate icon line under the preview is used only for permanent icons with tile type 2
    // or 0; types 1 and 3 keep their icons as an overlay on the image.
    boolean displayStatusIconLine = statusIconsPermanent && (itemTileType == 2 || itemTileType == 0);
    // With noStatus false, the colored frame is 6px wide; the 1px frame applies only when noStatus
    // is set.
    boolean noStatus = false;

    // Any preflight, Callas, variant-diff or item error on the pair turns the footer page number
    // red and bold.
    if ( dbl.hasPreflightError() ||
         dbl.hasCallasPreflightError() ||
         dbl.hasCheckVariantDiffError() ||
         dbl.hasItemError() ) {
      textcolor_ON="<font color=\"red\"><b>";
      textcolor_OFF="</font></b>";
    }
    // The pair's display color becomes the card's border color, so status is visible from the
    // frame alone.
    String statuscolor=dbl.displayColor();

    // Outer div carries the pair's DIV id; innerHtmlItem produces this same outer structure when a
    // single pair is re-rendered.
    buf.append("<div id=\"" + dbl.getDIVId() + "\">");

    String coloredFrameWidth = "6px";
    if (noStatus)
      coloredFrameWidth = "1px";
    String boxshadow = " box-shadow:0 1px 2px 0 rgba(0,0,0,0.16),0 1px 4px 0 rgba(0,0,0,0.12);";
    String cardstyle = " style="+
                       "\""+
                       " border:"+coloredFrameWidth+" solid "+statuscolor+";"+
                       " overflow:hidden; padding: 4px;"+
                       boxshadow+
                       "\"";

    if (xlargeScreen)
      buf.append("<div class=\"w3-card-4  w3-small w3-round w3-white\""+cardstyle+">");
    else
      buf.append("<div class=\"w3-card  w3-small w3-round w3-white\""+cardstyle+">");

    // header
    style = " style=\"white-space:normal;\"";
    buf.append("<header class=\"w3-container scaling-font\""+style+">");

    buf.append("<div class=\"w3-left\">");
    buf.append(dbl.emitToggle_Double()+"\n");
    buf.append("</div>");

    // The switch icon needs both the Userdata permission and at least one defined side.
    if (showDoublePagesSwitch && (leftdef || rightdef))
    {
      buf.append("<div class=\"w3-right\">");
      buf.append(emitGoDoubleIcon(lang, dbl));
      buf.append("</div>");
    }

    buf.append("</header>");

    // pagenames START
    int chars=-1;
    style = " style=\"white-space:normal;\"";
    buf.append("<div class=\"w3-block w3-centered scaling-font\""+style+">");
    style += "word-wrap:break-word;"+
             "word-break:break-all;"+
             "overflow:visible;";
    buf.append("<div class=\"mobile-font\" style=\""+style+"\">");
    // With a cache file, the title line shows the escaped page names. Without one, it falls back
    // to "[page N]", with ", formnum F" added when form numbers vary, or to "unknown" when the
    // pair has no number.
    if (dbl.hasCacheFile())
    {
      String name = emitName(lang, dbl.getPagenames(true, true));

      if ( chars > 0 )
        name = DirAcces.alignString(name, chars);

      buf.append(ANencoding.escapeHtml(name));
    }
    else
    {
      if (dbl.getNumber() != null)
      {
        buf.append("["+getMsgHtml(lang, "ANitemListView", "html.page")+
                       " "+dbl.getNumber());
        if (withFormNum)
          buf.append(", "+getMsgHtml(lang, "ANitemListView", "html.formnum")+
                     " "+dbl.getFormNum());
        buf.append("]\n");
      }
      else
        buf.append(getMsgHtml(lang, "ANitemListView", "html.unknown"));
    }
    buf.append("</div>");
    buf.append("</div>");
    // pagenames ENDE

    // 1. content bar START
    if (!dbl.isSinglePage())
    {
      // Two half-width bars, each colored with its own side's content color; a missing side leaves
      // its half uncolored.
      style = " style=\"margin-top:8px;margin-bottom:4px;padding:0px;\"";
      title="";
      mycolor = "";  // contentColor fuer links und rechts setzen
      buf.append("<div class=\"w3-container\""+style+">");
      if (dbl.leftItem() != null)
      {
        mycolor = dbl.leftItem().pageContentColor();
        // A content type value below 0 gets no tooltip; only valid types add their escaped bubble
        // help.
        if (dbl.leftItem().getPageContentType().getValue() >= 0)
          title=" title=\"" + ANencoding.escapeHtml(dbl.leftItem().getPageContentType().getBubbleHelp(lang))+"\"";
      }
      buf.append("<div class=\"content-bar-half w3-left\" "+title+
                 " style=\"background-color:"+mycolor+";\">"+"&nbsp;"+"</div>\n");

      title="";
      mycolor = "";
      if (dbl.rightItem() != null)
      {
        mycolor = dbl.rightItem().pageContentColor();
        if (dbl.rightItem().getPageContentType().getValue() >= 0)
          title=" title=\"" + ANencoding.escapeHtml(dbl.rightItem().getPageContentType().getBubbleHelp(lang))+"\"";
      }
      buf.append("<div class=\"content-bar-half w3-right\" "+title+
                 " style=\"background-color:"+mycolor+";\">"+"&nbsp;"+"</div>\n");
      buf.append("</div>");
    }
    else
    {
      // A single-page pair is assumed to hold its page on the left; leftItem() is dereferenced
      // without a null check.
      mycolor = dbl.leftItem().pageContentColor();
      if (dbl.leftItem().getPageContentType().getValue() >= 0)
        title=" title=\"" + ANencoding.escapeHtml(dbl.leftItem().getPageContentType().getBubbleHelp(lang))+"\"";
      buf.append("<div class=\"w3-container content-bar\" "+title+
                 " style=\"margin-top:8px;margin-bottom:4px;padding:0px;background-color: "+mycolor+"\">"+"&nbsp;"+"</div>\n");
    }

    // 1. content bar ENDE


    // embed preview bild START
    style = " style=\"padding:0px\"";
    // Preview row: the left half right-aligns its image and the right half left-aligns its image,
    // so the two pages meet in the middle.
    buf.append("<div class=\"w3-container w3-centered\""+style+">");

    // links
    title = "";
    // A left page in bad status gives its half a tooltip explaining the problem.
    if (dbl.leftItem() != null && dbl.leftItem().badStatus())
      title = " title=\""+ANencoding.escapeHtml(dbl.leftItem().badStatusBubbleHelp(lang))+"\"";

    // Widths just over 50% and the small em offsets make the halves overlap by a hair where they
    // meet.
    style = " style=\"right:0.01em;width:50.00001%;\"";
    buf.append("<div class=\"w3-left w3-right-align\""+style+title+">");
    // ovw bild
    if (dbl.leftItem() != null) {
      // Passing dbl selects pair click behavior, opening the pair viewer unless the page is in bad
      // status.
      buf.append(emitOvwImgAndStatusIcons(ud, dbl, dbl.leftItem(), lang, preprint, i2kportal, itemTileType, statusIconsPermanent, displayStatusIconLine));
    }
    buf.append("</div>");

    // rechts
    title = "";
    // Right-side tooltip, using the same rule as the left side.
    if (dbl.rightItem() != null && dbl.rightItem().badStatus())
      title = " title=\""+ANencoding.escapeHtml(dbl.rightItem().badStatusBubbleHelp(lang))+"\"";

    style = " style=\"left:-0.01em;right:0.01em;width:50.00001%;\"";
    buf.append("<div class=\"w3-right w3-left-align\""+style+title+">");
    // ovw bild
    if (dbl.rightItem() != null) {
      buf.append(emitOvwImgAndStatusIcons(ud, dbl, dbl.rightItem(), lang, preprint, i2kportal, itemTileType, statusIconsPermanent, displayStatusIconLine));
    }
    buf.append("</div>");

    buf.append("</div>");
    // embed preview bild ENDE


    // icon-bar START
    if ( displayStatusIconLine && (preprint || i2kportal) )
    {
      title=" title=\""+ANencoding.encodeString2HexHTMLCode(dbl.getFlatplanRefsBubbleHelp(lang))+"\"";
      style=" style=\"margin:5px 0px 5px 0px; height:30px;\"";

      // info anzeigen - version, viewedmarks, annostatus
      int requiredViewedMarks = requiredViewedMarks(ud, dbl);
      buf.append("<div class=\"w3-tiny\""+title+style+">");
      buf.append(emitStatusInfoIcons(ud, dbl, lang, requiredViewedMarks, false));
      buf.append("</div>");
    }
    // icon-bar ENDE


    // Datum anzeigen ('moddate')
    style = "";
    buf.append("<div class=\"scaling-font\""+style+">");
    buf.append(dbl.getDateAsStr(lang, true));
    buf.append("</div>");


    // usertags anzeigen
    if (withUsernameTags)
    {
      // Each half shows its own page's escaped tag value, an empty string when that page has no
      // tag, or a non-breaking space when the side is missing.
      String txt = "";
      buf.append("<div class=\"w3-container\""+style+">");

      style="";
      title="";
      mycolor = "";

      if (dbl.leftItem() != null) {
        String tagValue = dbl.leftItem().getUsernameTagValue();
        txt = tagValue != null ? ANencoding.escapeHtml(tagValue) : "";
      }
      else
        txt = "&nbsp;";

      buf.append("<div class=\"w3-half w3-left\" "+title+" style=\"background-color:"+mycolor+";\">"+ txt +"</div>\n");

      title="";
      mycolor = "";
      if (dbl.rightItem() != null) {
        String tagValue = dbl.rightItem().getUsernameTagValue();
        txt = tagValue != null ? ANencoding.escapeHtml(tagValue) : "";
      }
      else
        txt = "&nbsp;";

      buf.append("<div class=\"w3-half w3-right\" "+title+" style=\"background-color:"+mycolor+";\">"+ txt +"</div>\n");
      buf.append("</div>");
    }


    String classid = "";

    // status
    buf.append("<div class=\"scaling-font\" style=\"white-space:normal;word-wrap:break-word;word-break:break-all;overflow:visible;\">");
    // Status area rules: no cache file shows nothing; a non-editable state shows read-only text
    // only in i2kportal mode. An editable state shows text when display-only or when changes are
    // disallowed, a change menu when the pair has a file name, and "???" otherwise.
    if (!dbl.hasCacheFile())
    {
      buf.append("");
    }
    else if (!dbl.getStateEditable())
    {
      if (i2kportal)
      {
        classid=" class=\"mobile-font newitemlist-statustext\"";
        buf.append(dbl.emitStatusDiv(lang, classid));
      }
      else
        buf.append("");
    }
    else // status editierbar
    {
      String name = dbl.getFilename();
      classid=" class=\"mobile-font newitemlist-statusmenu-nosize\"";
      if ( displayOnly ||
           dbl.noStatusChangeAllowed() )
      {
        classid=" class=\"mobile-font newitemlist-statustext\"";
        buf.append(dbl.emitStatusDiv(lang, classid));
      }
      else if (name != null && name.length() > 0)
        buf.append(dbl.emitStatusChangeMenu(lang, ud.getJavaScriptEnabled(), false, classid));
      else
        buf.append("???");
    }

    buf.append("</div>");  // div scaling-font

    // pagenum
    String pgnumstr = getPaginaInfo(ud, lang, dbl, withFormNum);
    buf.append("<footer class=\"scaling-font\">");

    //annostatus icon
    if ( ! preprint &&
         ! i2kportal && 
         withAnnoStatusIcon 
       )
    {
      String ansIcon = ANiconTab.checkName(dbl.getAnnoStatusIconname());
      String ansBubl = dbl.getAnnoStatusIconBubbleHelp(lang);
      if (ansIcon != null && !ansIcon.equals("")) {
        buf.append("<div class=\"w3-left\">");
        buf.append("<img class=\"icon-img\" src=\""+ ansIcon+"\" title=\""+ansBubl+"\" border=\"0\" height=\"16px\">\n");
        buf.append("</div>");
      }
    }

    // textcolor_ON/OFF are empty unless an error was found, in which case the page number is shown
    // in red.
    buf.append("<div class=\"mobile-font\"><b>"+textcolor_ON+pgnumstr+textcolor_OFF+"</b></div>");
    buf.append("</footer>");
    // Closes the card div, then the outer id div.
    buf.append("</div>");
    buf.append("</div>");
    return buf.toString();
  }

  // zum emittieren einer zelle in den icons
  private static String emitIconElement(Userdata ud,
                                        ANitemObject obj,
                                        String lang,
                                        boolean preprint,
                                        boolean i2kportal,
                                        boolean paginaRequired, 
                                        int itemTileType,
                                        boolean statusIconsPermanent,
                                        boolean displayOnly,
                                        boolean withPageContent,
                                        boolean withModDate,
                                        boolean withFormNum,
                                        boolean colorTagsVisble,
                                        boolean withUsernameTags
                 )
  {
    // Builds the card for one item; it returns "" for a missing Userdata or item, so callers can
    // append the result unchecked.
    if (ud == null) return "";
    if (obj == null) return "";
    StringBuffer buf = new StringBuffer();
    boolean pageComesFromMaster = ud != null && ud.getFlatplan() != null && ud.getFlatplan().isPassedDown(obj);
    // Flatplan references are shown only in preprint mode, with the global switch on, for items
    // not yet placed in the flatplan and in okay status (or with their bad status ignored).
    boolean dispFlatplanRefs = preprint && getDisplayFlatplanRefs()
                                  && !obj.isPageInFlatplan() 
                                  && ( obj.okayStatus() ||
                                       obj.ignoreBadStatus() );
    boolean withAnnoStatusIcon = obj.getAnnoStatus() != null;
    // ud.getTopic() is called without a null check, but preprint is true only when the callers
    // found a topic, so the short-circuit protects it.
    boolean inInactiveNodePage = preprint && obj.isPageInFlatplan() && 
                                   ( ud.getTopic().getInactive() ||
                                     obj.isInactiveNodePage() );

    String textcolor_ON="";
    String textcolor_OFF="";
    String warnBubl="";
    String title="";
    String style ="";
    boolean displayStatusIconLine = statusIconsPermanent && (itemTileType == 2 || itemTileType == 0);
    boolean noStatus = false;
    // In i2kportal mode, a page-number problem (judged against paginaRequired) or a rejected new
    // version counts as a warning, just like an error.
    boolean portalWarning = i2kportal &&
                            ( obj.hasPageNumProblem(paginaRequired) ||
                              obj.getNewVersionRejected() );
    // Errors take precedence over the inactive state: red with the bad-status bubble for errors,
    // otherwise light grey with the "inactiveNode" text for inactive pages.
    if ( obj.hasPreflightError() ||
         obj.hasCallasPreflightError() ||
         obj.hasCheckVariantDiffError() ||
         obj.hasItemError() ||
         portalWarning)
    {
      textcolor_ON="<font color=\"red\">";
      textcolor_OFF="</font>";
      warnBubl=ANencoding.escapeHtml(obj.badStatusBubbleHelp(lang));
    }
    else if (inInactiveNodePage)
    {
      textcolor_ON="<font color=\"LightGray\">";
      textcolor_OFF="</font>";
      warnBubl=Userdata.getMsgHtml(lang, "inactiveNode");
    }

    // Multipage items always use the bad-status bubble as their warning tooltip, replacing
    // whatever was chosen above.
    if (obj.isMultipage())
    {
      warnBubl=ANencoding.escapeHtml(obj.badStatusBubbleHelp(lang));
    }


    // eindeutigkeit der ovw-dateinamen sicherstellen:
    obj.uniqueOvwName();

    // Item display color becomes the card border color.
    String statuscolor = obj.displayColor();
    String onclick = "";
    String ansBubl = "";
    String ansIcon = "";

    // Outer div carries the item's DIV id; innerHtmlItem re-renders exactly this structure for a
    // single item.
    buf.append("<div id=\"" + obj.getDIVId() + "\">");

    String coloredFrameWidth = "6px";
    if (noStatus)
      coloredFrameWidth = "1px";
    String boxshadow = " box-shadow:0 1px 2px 0 rgba(0,0,0,0.16),0 1px 4px 0 rgba(0,0,0,0.12);";
    String cardstyle = " style="+
                       "\""+
                       " border:"+coloredFrameWidth+" solid "+statuscolor+";"+
                       " overflow:hidden; padding: 4px;"+
                       boxshadow+
                       "\"";

    if (xlargeScreen)
      buf.append("<div class=\"w3-card-4  w3-small w3-round w3-white\""+cardstyle+">");
    else
      buf.append("<div class=\"w3-card  w3-small w3-round w3-white\""+cardstyle+">");

    // header
    style = " style=\"white-space:normal;\"";
    buf.append("<header class=\"w3-block scaling-font\""+style+">");

    if (colorTagsVisble)
    {
      // The color-tag tooltip and image come from ANitemObject static helpers keyed by the item's
      // color tag value.
      buf.append("<div class=\"w3-left\" title=\"" + ANitemObject.getTaggBubbleHelp(lang, obj.getColorTagValue()) + "\">");
      buf.append(ANitemObject.emitTagg("w3-image itemlist-status-iconsize itemlist-tagg-image", obj.getColorTagValue()));
      buf.append("</div>");
    }

    if (obj.selectable())
    {
      // The selection toggle is wrapped in a div that receives the item's "itemselector"
      // attributes.
      buf.append("<div class=\"w3-left\""+obj.getAttributsForDIV("itemselector")+ ">");
      buf.append(obj.emitToggle());
      buf.append("</div>");
    }

    // problemecheck-warnsymbol mit anzahl anzeigen
    {
      String myonclick = "";
      // The red badge counts the item's known problems. Clicking it opens the common dialog on the
      // "openproblemlist" action with the page number and DIV id. Example: 3 problems shows
      // "&nbsp;3&nbsp;" through makeMyString.
      int problems = ANitemObject.getWarningNum(i2kportal, paginaRequired, obj);
      if (problems > 0)
      {
        String mypagenum = ""+obj.getNumber();
        String mypageid  = obj.getDIVId();
        String txt = "";
        if (problems > 1)
          txt = Userdata.getMsg(ud.lang(), "multKnownProblems", new Object[] {""+problems, null});
        else
          txt = Userdata.getMsgHtml(ud.lang(), "oneKnownProblem");

        title=" title=\""+txt+"\"";
        String addinfo = "&pagenum="+mypagenum+"&pageid="+mypageid;
        myonclick = " onclick=\"xmlhttp.modalInitAddInfo(" + 
                   "'commondialog', "+
                   "'"+"openproblemlist"+"'"+","+
                   "'"+addinfo+"'" + ")" +
                   " ;"+" document.getElementById('modalidcommondialog').style.display='block'" +
                   "\"";

        String mycolor = "w3-red";
        // A single problem that is only the cache-file warning is shown as a grey badge with the
        // "preparing" tooltip instead of red.
        if (problems == 1 && ANitemObject.onlyCachFileWarning(obj)) {
          // bei 1 'nur preparing' warnung ausgeben
          title=" title=\""+Userdata.getMsgHtml(ud.lang(), "preparing")+"\"";
          mycolor = " w3-grey";
        }

        String myvalue = makeMyString(""+problems);
        buf.append("<div class=\"w3-right w3-badge "+mycolor+" itemlist-status-iconsize\""+
                   myonclick+title+
                   " style=\"cursor:pointer;position:relative;top:-4px;padding:3px;margin-left:4px\">"+myvalue+"</div>"
                  );
      }
    }


    // protocol icon
    if (preprint || i2kportal)
    {
      String mypagenum = ""+obj.getNumber();
      String mypagename = obj.getFilename();
      // The page name is URL-encoded so that special characters in file names cannot break the
      // addinfo query string handed to the dialog.
      String addinfo = "&pagenum="+mypagenum+"&pagename="+encodeQueryValue(mypagename);
      onclick = " onclick=\"xmlhttp.modalInitAddInfo('commondialog', 'openprotocollist','" +
                addinfo + "')" +
                " ;"+" document.getElementById('modalidcommondialog').style.display='block'" +
                "\"";

      // The protocol icon, opening the "openprotocollist" dialog, appears only in preprint or
      // i2kportal mode.
      buf.append("<div class=\"w3-right\">");
      title = " title=\""+getMsgHtml(lang, "ANitemListView", "balloon.protocol")+"\"";
      buf.append("<a"+onclick+" href=\"#\">\n"+
                 "<img class=\"logo-img\""+
                 " style=\"height:15px;margin-bottom:0px;\""+
                 title+
                 " src=\"prototiny.png\""+
                 ">\n"+
                 "</a>");
      buf.append("</div>");
    }

    // flatplanrefs - nur bei preprint
    if (dispFlatplanRefs)
    {
      // The reference tooltip goes through encodeString2HexHTMLCode, while emitFlatplanRefs
      // supplies the count or the warning icon.
      title=" title=\""+ANencoding.encodeString2HexHTMLCode(obj.getFlatplanRefsBubbleHelp(lang))+"\"";
      buf.append("<span class=\"w3-right mobile-font\""+title+">");
      buf.append(emitFlatplanRefs(lang, obj));
      buf.append("</span>");
    }

    // master-mark icon
    if ( obj.isVariant() && pageComesFromMaster )
    {
      // Marks variant pages inherited from the master flatplan with a small icon and the
      // "frommaster" tooltip.
      buf.append("<div class=\"w3-right\">");
      String icon = ANiconTab.checkName("master_mark.png");
      title=" title=\""+getMsgHtml(lang, "ANitemListView", "balloon.frommaster")+"\"";
      buf.append("<img class=\"icon-img\" src=\""+ icon + "\""+
                 " style=\"height:12px;margin-bottom:0px;margin-right:4px;\""+
                 title+
                 " border=\"0\">"
                );
      buf.append("</div>");
    }

    // pagenames ohne suffix anzeigen START
    String pgname;
    // The title line shows the file name without its suffix; an empty or missing file name renders
    // as a non-breaking space.
    if (obj.getFilename() != null && obj.getFilename().length() > 0)
       pgname = DirAcces.stripAnySuffix(obj.getFilename());
    else
       pgname = null;

    // title-div - wordwrap einrichten
    style = "";
    style += "word-wrap:break-word;"+
             "word-break:break-all;"+
             "overflow:visible;";
    // warnBubl gives the title line the same tooltip as the footer; when a warning color is
    // active, the name is also bold and colored.
    buf.append("<div class=\"mobile-font\" style=\""+style+"\""+
                " title=\""+warnBubl+"\""+
                ">");
    if (textcolor_ON.length() > 0)
      buf.append(textcolor_ON+"<b>");

    if (pgname != null && pgname.length() > 0)
      buf.append(ANencoding.escapeHtml(pgname));
    else
      buf.append("&nbsp;");

    if (textcolor_ON.length() > 0)
      buf.append("</b>"+textcolor_OFF);

    buf.append("</div>");

    buf.append("</header>");

    // 1. 'content-bar' START   -----------------------------------------------------
    if (preprint)
    {
      // The content bar appears only in preprint mode; a content type value below 0 adds no new
      // tooltip.
      String mycolor = obj.pageContentColor();
      if (obj.getPageContentType().getValue() >= 0)
        title=" title=\""+
              ANencoding.escapeHtml(obj.getPageContentType().getBubbleHelp(lang))+
              "\"";

      buf.append("<div class=\"w3-container content-bar\" "+title+
                      " style=\"margin-top:8px;margin-bottom:4px;"+
                      "background-color: "+mycolor+"\">"+"&nbsp;"+"</div>\n");
    }
    //  1. 'content-bar' ENDE  -----------------------------------------------------


    // preview bild START ----------------------------------------------------------
    title = "";
    // Inactive pages get w3-opacity-max and the inactive tooltip; otherwise a bad status supplies
    // the tooltip.
    if (inInactiveNodePage)
      title=" title=\""+Userdata.getMsgHtml(lang, "inactiveNode")+"\"";
    else if (obj.badStatus()) 
      title = " title=\""+ANencoding.escapeHtml(obj.badStatusBubbleHelp(lang))+"\"";

    if (inInactiveNodePage)
      buf.append("<div class=\"w3-container w3-opacity-max\""+title+">");
    else
      buf.append("<div class=\"w3-container\""+title+">");
    // Passing null as the pair selects single-item click behavior: error log, PDF or viewer.
    buf.append(emitOvwImgAndStatusIcons(ud, null, obj, lang, preprint, i2kportal, itemTileType, statusIconsPermanent, displayStatusIconLine));
    buf.append("</div>");
    // preview bild ENDE  ----------------------------------------------------------

 
    // icon-bar START
    title = "";
    // The icon bar is the permanent alternative to the hover overlay; its tooltip lists flatplan
    // references only when they are displayed and exceed 0.
    if (displayStatusIconLine && (preprint || i2kportal))
    {
      // info anzeigen - version, viewedmarks, annostatus
      if (dispFlatplanRefs && obj.flatplanRefs() > 0)
        title=" title=\""+ANencoding.encodeString2HexHTMLCode(obj.getFlatplanRefsBubbleHelp(lang))+"\"";
      style=" style=\"margin:5px 0px 5px 0px; height:30px;\"";
      int requiredViewedMarks = requiredViewedMarks(ud, obj);
      buf.append("<div class=\"w3-tiny\""+title+style+">");
      buf.append(emitStatusInfoIcons(ud, obj, lang, requiredViewedMarks, false, i2kportal));
      buf.append("</div>");
    }
    // icon-bar ENDE

    // Datum anzeigen ('moddate')
    title = "";
    // The date row needs both a list-wide date (withModDate) and a positive date on this item; the
    // tooltip uses getRegDateAsStr(lang, false) and the visible text getRegDateAsStr(lang, true).
    if (withModDate && obj.getRegDate() > 0)
    {
      title=" title=\""+getMsgHtml(lang, "ANitemListView", "balloon.moddate")+": "+obj.getRegDateAsStr(lang, false)+"\"";

      style = "";
      buf.append("<div class=\"scaling-font\""+title+style+">");
      buf.append(obj.getRegDateAsStr(lang, true));
      buf.append("</div>");
    }


    // usertags anzeigen
    if (withUsernameTags)
    {
      // Tag rows are pale green when the tag matches the logged-in user, pale red for another
      // user, and an empty non-breaking row when untagged, which keeps tile heights in line.
      String classid = "";
      if (obj.hasUsernameTag())
      {
        if (obj.isMyUsername(ud.getUsername())) {
          classid = " class=\"w3-pale-green\"";
          title=" title=\""+
                getMsgHtml(lang, "ANitemListView", "balloon.taggedforme")+
                " ("+ANencoding.escapeHtml(obj.getUsernameTagValue())+")\"";
        }
        else
        {
          classid = " class=\"w3-pale-red\"";
          title=" title=\""+getMsgHtml(lang, "ANitemListView", "balloon.taggedfor")+
                " "+ANencoding.escapeHtml(obj.getUsernameTagValue())+"\"";
        }
      }
      style = " style=\"white-space:normal;word-wrap:break-word;word-break:break-all;overflow:visible;\"";
      buf.append("<div "+classid+style+title+">");
      if (obj.hasUsernameTag())
        buf.append("Usertag: "+ANencoding.escapeHtml(obj.getUsernameTagValue()));
      else
        buf.append("&nbsp;");
      buf.append("</div>");
    }

    title = "";
    if (!noStatus)
    {
      // status
      String classid=" class=\"mobile-font newitemlist-statusmenu-nosize\"";

      buf.append("<div class=\"scaling-font\" style=\"white-space:normal;word-wrap:break-word;word-break:break-all;overflow:visible;\">");
      // Shows nothing without a cache file, for multipage items and for bad status. Read-only text
      // is shown in i2kportal or display-only mode, when changes are disallowed or when the state
      // is not editable; otherwise a change menu appears if the file name is non-empty, and "???"
      // if it is not.
      if (!obj.hasCacheFile())
      {
        buf.append("");
      }
      else if (obj.isMultipage() ||
               obj.badStatus())
      {
        buf.append("");
      }
      else
      {
        String name = obj.getFilename();
        if ( i2kportal || 
             displayOnly || 
             obj.noStatusChangeAllowed() ||
             !obj.getStateEditable() )
        {
          classid=" class=\"mobile-font newitemlist-statustext\"";
          buf.append(obj.emitStatusDiv(lang, classid));
        }
        else if (name != null && name.length() > 0)
          buf.append(obj.emitStatusChangeMenu(lang, ud.getJavaScriptEnabled(), false, classid));
        else
          buf.append("???");
      }
      buf.append("</div>");  // div
    }


    // pagenum
    String pgnumstr = getPaginaInfo(ud, lang, obj, withFormNum);
    buf.append("<footer class=\"scaling-font\">");

    // annostatus icon
    if ( ! preprint &&
         ! i2kportal && 
         withAnnoStatusIcon )
    {
      ansIcon = ANiconTab.checkName(obj.getAnnoStatusIconname());
      ansBubl = obj.getAnnoStatusIconBubbleHelp(lang);
      if (ansIcon != null && !ansIcon.equals("")) {
        buf.append("<div class=\"w3-left\">");
        buf.append("<img class=\"icon-img\" src=\""+ ansIcon + "\"" +
                   " title=\""+ansBubl+"\"" +
                   " border=\"0\" height=\"20px\">\n");
        buf.append("</div>");
      }
    }

    ansBubl="";
    ansIcon = ANiconTab.checkName("flash-bgred_tiny.png");

    // pagenum und text
    buf.append("<div class=\"mobile-font\" title=\""+warnBubl+"\"><b>"+textcolor_ON+pgnumstr+textcolor_OFF+"</b></div>");
    buf.append("</footer>");
    buf.append("</div>");

    buf.append("</div>");

    // vom master uebernommene seite abgeschwaecht darstellen
    if ( obj.isVariant() && pageComesFromMaster &&
         ud.getTopic() != null &&
         ud.getTopic().getMasterMarkMode()
       )
    {
      title = " title=\""+getMsgHtml(lang, "ANitemListView", "balloon.frommaster")+"\"";
      buf.insert(0, "<div style=\"opacity: 0.3;\""+title+">");
      buf.append("</div>");
    }

    return buf.toString();
  }

  /**
   * Returns a pair list, or null. It returns null for a null input, with a debug log line, and
   * also when pairing does not apply; in that case the caller falls back to single tiles. Pairing
   * applies in production, or in preprint/i2kportal mode when the list has page numbers.
   */
  public static ANdoubleList generateDouble(boolean production, boolean preprint, boolean i2kportal, ANitemList itemlist) {
    ANdoubleList doublelist = null;
    if (itemlist == null) {
      debug("generateDouble, itemlist == null!");
      return null;
    }

    if (    production // doppler bilden
         ||
            ( ( preprint || i2kportal ) &&
              itemlist.hasPageNums() )
       )
    {
      doublelist = new ANdoubleList(itemlist);
    }

    return doublelist;
  }

  /**
   * Renders the full tile grid. ud is dereferenced for tile type and column count without a check,
   * so it must be non-null even though the flag lines tolerate null.
   */
  private static String getHtml_itemtiles(
        Userdata ud,
        ANitemList list,
        String lang,
        int groupingMode,
        String segmentValue,
        boolean dispAsDoublePages)
  {
    StringBuffer buf = new StringBuffer();
    boolean production = ud != null && ud.getTopic() != null && ud.getTopic().isOrderMode();
    boolean workflow = ud != null && ud.getTopic() != null && ud.getTopic().isWorkflowMode();
    boolean preprint = ud != null && ud.getTopic() != null && ud.getTopic().isPreprintFolderMode();
    boolean i2kportal = ud != null && ud.getTopic() != null && ud.getTopic().isI2KPortalFolderMode();
    boolean isVariant = ud != null && ud.getTopic() != null && ud.getTopic().isVariant();
    boolean statusIconsPermanent = ud != null && ud.getTopic() != null && ud.getTopic().getDispStatusPermanent();
    boolean paginaRequired = ud != null && ud.getTopic() != null && ud.getTopic().paginaRequired();
    boolean displayOnly = ud != null && ud.getDisplayOnly();
    boolean colorTagsVisible = ud != null && ud.colorTagsVisible();
    boolean usernameTagsVisible = ud != null && ud.usernameTagsVisible();

    // These flags are computed once over the whole list, including items later filtered out, so
    // every tile reserves the same rows.
    boolean withPageContent = preprint && minOneHasPageContent(list);
    boolean withModDate = minOneHasModDate(list);
    boolean withFormNum = moreThanOneFormNum(ud, list);
    boolean withUsernameTags = usernameTagsVisible && minOneHasUsernameTag(list);

    // konfiguration:
    int itemTileType = ud.getItemTileType();
    int confDispCols = ud.getDispCols();
    ud.getScreenW();

    if ( list != null &&
         !list.isEmpty() )
    {
      ANdoubleList doublelist = null;

      if (dispAsDoublePages)
        doublelist = generateDouble(production, preprint, i2kportal, list);

      // Double pages are used only when requested and generateDouble actually produced a list.
      boolean usedouble = dispAsDoublePages && (doublelist != null);

      buf.append("<div id=\"item-table\">\n");

      ArrayList mylist = null;
      ANdoubleObject dbl = null;
      ANitemObject obj = null;
      boolean useobj = false;

      if (usedouble)
        mylist = doublelist;
      else
        mylist = list;

      if (mylist != null)
      {
        boolean newline=false;
        String style="";
        buf.append("<div class=\"w3-cell-row\">");
        // Each cell's width in percent, e.g. 4 columns give 25.0%; confDispCols must be positive,
        // since the row logic below takes it as a modulus.
        double w = 100.0/confDispCols;
        int count = 0;

        for (int i=0; i<mylist.size(); i++)
        {
          // newline was set by the previous emitted tile, so the row is closed and a new one
          // opened before the next entry is examined.
          if (newline) {  // neue zeile beginnen
            buf.append("</div>");
            buf.append("<div class=\"w3-cell-row\">");
          }

          if (usedouble) {
            dbl = (ANdoubleObject)mylist.get(i);
            // Entries that fail the filter or the active grouping segment are skipped entirely and
            // do not advance count.
            useobj = dbl != null &&
                     dbl.passedFilter() &&
                     dbl.passedGrouping(groupingMode, segmentValue);
          }
          else {
            obj = (ANitemObject)mylist.get(i);
            useobj = obj != null &&
                     obj.passedFilter() &&
                     obj.passedGrouping(groupingMode, segmentValue);
          }

          if (useobj)
          {
            // count counts emitted tiles only. With 3 columns, the tiles at count 0, 1 and 2 give
            // newline false, false and true, so a new row starts after every third tile.
            newline = (((count+1)%confDispCols) == 0);
            style = " style=\"padding:6px 6px; width:"+w+"%\"";

            // zelle beginnen
            buf.append("<div class=\"w3-container w3-cell w3-mobile\"" +style+ ">");

            // icon emittieren
            if (usedouble)
              buf.append(emitIconElement_Double(
                                         ud,
                                         dbl,
                                         lang,
                                         preprint,
                                         i2kportal,
                                         paginaRequired, 
                                         itemTileType,
                                         statusIconsPermanent,
                                         displayOnly,
                                         withPageContent,
                                         withFormNum,
                                         colorTagsVisible,
                                         withUsernameTags)
                        );
            else
              buf.append(emitIconElement( ud, 
                                         obj,
                                         lang,
                                         preprint,
                                         i2kportal,
                                         paginaRequired, 
                                         itemTileType,
                                         statusIconsPermanent,
                                         displayOnly,
                                         withPageContent,
                                         withModDate,
                                         withFormNum,
                                         colorTagsVisible,
                                         withUsernameTags)
                        );

            buf.append("</div>");
            count++;
          }
        }


        if (confDispCols > 1)
        {
          // Padding is derived from the full list size, not from count. Example: 4 columns and 10
          // entries give rest 2, so two spacer cells are added; 8 entries give rest 4, equal to
          // the column count, so none are added.
          int rest = confDispCols - mylist.size()%confDispCols;
          if (rest < confDispCols)
          {
            // leere spacer am ende anfuegen, bis die zeile gefuellt ist
            for (int i=0; i<rest; i++)
            {
              style = " style=\"width:"+w+"%\"";
              // Spacers use w3-hide-small so they take no space on small screens, where the
              // w3-mobile cells stack.
              buf.append("<div class=\"w3-container w3-cell w3-mobile w3-hide-small\"" +style+ ">&nbsp;</div>");
            }
          }
        }
        buf.append("</div>");  // div row
      }

      buf.append("</div>");  // div item-table

      // The pair list is built fresh for each render and emptied once its tiles have been emitted.
      if (doublelist != null) doublelist.clear();
    }
    else
    {
      // A null or empty list produces only the localized "listEmpty" message.
      buf.append("<br/><div class=\"prodlist-empty\">"+Userdata.getMsgHtml(lang, "listEmpty")+"</div><br/>");
    }

    return buf.toString();
  }

  /**
   * Static setter; it changes the card class for every tile rendered afterwards.
   */
  public static void setXLargeScreen(boolean on) {
    xlargeScreen = on;
  }

  /**
   * Entry point for the tile view. ud must be non-null because ud.lang() is read directly.
   * onlyInnerHtml drops the "pagecontent" wrapper and its trailing <br/>, returning just the item
   * table.
   */
  public static String getHtml(
        Userdata ud,
        ANitemList list,
        int groupingMode,
        String segmentValue,
        boolean dispAsDoublePages,
        boolean bigbuttOn,   // big icons buttons
        boolean supportsHTML5,
        boolean onlyInnerHtml)
  {
    StringBuffer buf = new StringBuffer();

    //unused
    String addstyle = "";
    String addtitle = "";

    if ( ! onlyInnerHtml )
      buf.append("<div class=\"pagecontent\" style=\"margin-top: 10px;"+addstyle+"\""+addtitle+">");

    // The language is taken from Userdata; the same value reaches the card builders as lang.
    buf.append(getHtml_itemtiles(ud, list, ud.lang(), groupingMode, segmentValue, dispAsDoublePages));

    if ( ! onlyInnerHtml ) {
      buf.append("  <br/>");
      buf.append("</div>");
    }

    return buf.toString();
  }


  // fuer xmlhttp-dynamic updates => ersatzfunktion
  public static String innerHtmlItem(
    Userdata ud,
    ANitemList list,
    ANitemObject obj)
  {
    // Re-renders one item's tile for a dynamic update. It derives the same mode flags as
    // getHtml_itemtiles, so the replacement matches the full render. itemTileType defaults to 2,
    // but ud.lang() below still requires a non-null Userdata.
    if (obj == null) return "";
    StringBuffer buf = new StringBuffer();
    boolean preprint = ud != null && ud.getTopic() != null && ud.getTopic().isPreprintFolderMode();
    boolean i2kportal = ud != null && ud.getTopic() != null && ud.getTopic().isI2KPortalFolderMode();
    boolean displayOnly = ud != null && ud.getDisplayOnly();
    boolean paginaRequired = ud != null && ud.getTopic() != null && ud.getTopic().paginaRequired();
    // list is used only for the list-wide flags; it should be the list behind the full render, so
    // the replaced tile has the same form-number, date and tag rows.
    boolean withPageContent = preprint && minOneHasPageContent(list);
    boolean withModDate = minOneHasModDate(list);
    boolean withFormNum = moreThanOneFormNum(ud, list);
    boolean statusIconsPermanent = ud != null && ud.getTopic() != null && ud.getTopic().getDispStatusPermanent();
    // konfiguration:
    int itemTileType = 2;
    if (ud != null)
      itemTileType = ud.getItemTileType();
    boolean tagsVisible = ud != null && ud.colorTagsVisible();
    boolean usernameTagsVisible = ud != null && ud.usernameTagsVisible();
    boolean withUsernameTags = usernameTagsVisible && minOneHasUsernameTag(list);
    buf.append(emitIconElement(
                                         ud,
                                         obj,
                                         ud.lang(),
                                         preprint,
                                         i2kportal,
                                         paginaRequired, 
                                         itemTileType,
                                         statusIconsPermanent,
                                         displayOnly,
                                         withPageContent, 
                                         withModDate,
                                         withFormNum,
                                         tagsVisible,
                                         withUsernameTags)
              );
    return buf.toString();
  }

  // fuer xmlhttp-dynamic updates => ersatzfunktion
  public static String innerHtmlItem(
    Userdata ud,
    ANitemList list,
    ANdoubleObject dbl)
  {
    // Pair counterpart of the previous method. It computes no date flag because pair tiles always
    // show their date line, and it returns "" for a null pair.
    if (dbl == null) return "";
    StringBuffer buf = new StringBuffer();
    boolean preprint = ud != null && ud.getTopic() != null && ud.getTopic().isPreprintFolderMode();
    boolean i2kportal = ud != null && ud.getTopic() != null && ud.getTopic().isI2KPortalFolderMode();
    boolean displayOnly = ud != null && ud.getDisplayOnly();
    boolean paginaRequired = ud != null && ud.getTopic() != null && ud.getTopic().paginaRequired();
    boolean withPageContent = preprint && minOneHasPageContent(list);
    boolean withFormNum = moreThanOneFormNum(ud, list);                 // formnum nur anzeigen, wenn es mehrere gibt
    boolean statusIconsPermanent = ud != null && ud.getTopic() != null && ud.getTopic().getDispStatusPermanent();
    // konfiguration:
    int itemTileType = 2;
    if (ud != null)
      itemTileType = ud.getItemTileType();
    boolean tagsVisible = ud != null && ud.colorTagsVisible();
    boolean usernameTagsVisible = ud != null && ud.usernameTagsVisible();
    boolean withUsernameTags = usernameTagsVisible && minOneHasUsernameTag(list);
    // Calls the same builder as the grid, so the returned markup starts with the pair's id div and
    // can take the place of the existing tile.
    buf.append(emitIconElement_Double(
                                         ud,
                                         dbl,
                                         ud.lang(),
                                         preprint,
                                         i2kportal,
                                         paginaRequired, 
                                         itemTileType,
                                         statusIconsPermanent,
                                         displayOnly,
                                         withPageContent, 
                                         withFormNum,
                                         tagsVisible,
                                         withUsernameTags)
              );
    return buf.toString();
  }


}

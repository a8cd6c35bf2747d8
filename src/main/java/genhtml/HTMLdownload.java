/*
 * Builds the HTML page fragment for a download list. It emits a framed heading, then either a red
 * "nothing selected" message or a table with one row per entry. Below that come an error
 * placeholder, a hidden zip message and a row of buttons. getHtml chooses the optional columns
 * once. It passes the same flags to the header helper and to the row loop, so header cells and row
 * cells line up. Each cell helper gives its div an id built from the entry's id, and the checkbox
 * and buttons call the client functions in the download script object. All visible labels come
 * from Userdata message lookups for the given language.
 */
package genhtml;

import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;

import download.ANdownloadList;
import download.ANdownloadObject;

/**
* HTML functions on List of all files to load.
*/

public class HTMLdownload {


/* ------------------------------------------------------------- */
/* emit table head */
/* ------------------------------------------------------------- */

  private static String emitDownloadListTableHead(
    String lang,
    boolean withPagenumColumn,
    boolean withIdColumn,
    boolean withSizeColumn) {


    // The cell order here is select, page, id, name, size, progress. The row loop in getHtml emits
    // cells in the same order and under the same flags, so changing one without the other shifts
    // the columns.
    String s = "";
    String title = "";

    /* head of list > thead */
    s += "<THEAD width=\"20%\">\n";

    s += "<TR>\n";

    /* select column */
    s += "<TD class=\"prodlist-header\" width=\"2%\" ";
    // Each header cell takes its tooltip from a "balloon." message key and its visible text from
    // the matching "html." key.
    s += "title=\"" + Userdata.getMsgHtml(lang,"balloon.downloadsel") + "\">";
    s += Userdata.getMsgHtml(lang,"html.downloadsel");
    s += "</TD>";

    /* page num column */
    if (withPagenumColumn) {
      s += "<TD class=\"prodlist-header\" width=\"2%\" ";
      s += "title=\"" + Userdata.getMsgHtml(lang,"balloon.downloadpage") + "\">";
      s += Userdata.getMsgHtml(lang,"html.downloadpage");
      s += "</TD>";
    }

    /* filename / id column */
    if (withIdColumn) {
      s += "<TD class=\"prodlist-header-left\" width=\"13%\" ";
      s += "title=\"" + Userdata.getMsgHtml(lang,"balloon.downloadid") + "\">";
      s += Userdata.getMsgHtml(lang,"html.downloadid");
      s += "</TD>";
    }

    /* name column */
    s += "<TD class=\"prodlist-header-left\" width=\"20%\" ";
    s += "title=\"" + Userdata.getMsgHtml(lang,"balloon.downloadname") + "\">";
    s += Userdata.getMsgHtml(lang,"html.downloadname");
    s += "</TD>";

    /* size column */
    if (withSizeColumn) {
      s += "<TD class=\"prodlist-header\" width=\"5%\" ";
      s += "title=\"" + Userdata.getMsgHtml(lang,"balloon.downloadsize") + "\">";
      s += Userdata.getMsgHtml(lang,"html.downloadsize");
      s += "</TD>";
    }

    /* progress column */
    s += "<TD class=\"prodlist-header\" width=\"10%\" ";
    s += "title=\"" + Userdata.getMsgHtml(lang,"balloon.downloadprogress") + "\">";
    s += Userdata.getMsgHtml(lang,"html.downloadprogress");
    s += "</TD>";

    s += "</TR>\n";

    s += "</THEAD>\n";

    return s;
  }



/* ------------------------------------------------------------- */
/* emit toggle */
/* ------------------------------------------------------------- */

  private static String emitToggle(ANdownloadObject obj,
                                 boolean withdiv) {

    // A null entry yields an empty string instead of a checkbox.
    if (obj == null) return "";

    String s = "";
    String selected = "";

    // The box is pre-checked whenever the entry reports itself selected, so a re-rendered list
    // shows the current selection.
    if (obj.isSelected()) selected = " checked=\"checked\"";
    // The checkbox's name and id are "sel_downloadobj_" plus the entry id. Its value is the bare
    // id, and the click handler passes that same id to download.toggleSelect.
    String name = "sel_downloadobj_" + obj.getId();
    String style = "";
    String selid = obj.getId();
    String toggleID = obj.getId();
    String onclick = " onclick=\"download.toggleSelect('"+obj.getId()+"');\"";

    // With withdiv set, the checkbox is wrapped in a div whose id is the bare entry id.
    if (withdiv) {
      s += "<div id=\"" + selid + "\">\n";
    }


    s += "<input type=\"checkbox\"" + selected + style +
         " name=\"" + name  + "\"" +
         " id=\""+ name  + "\"" +
         " value=\"" + toggleID  + "\"" + onclick +  "/>\n";

    if (withdiv) {
      s += "</div>\n";
    }

    return s;
  }



/* ------------------------------------------------------------- */
/* emit fullname */
/* ------------------------------------------------------------- */

  private static String emitFullname(ANdownloadObject obj) {

    if (obj == null) return "";

    String s = "";
    // The div id is "fname_downloadobj_" plus the entry id, giving each name cell its own id.
    String id = "fname_downloadobj_" + obj.getId();

    s += "<div id=\"" + id + "\">\n";
    // A non-null name and version text is HTML-escaped. A null one leaves the div empty.
    if (obj.getFullNameVers() != null) {
      s += ANencoding.escapeHtmlEntity(obj.getFullNameVers());
    }
    else {
      s += "" ;
    }
    s += "</div>\n";

    return s;
  }



/* ------------------------------------------------------------- */
/* emit size */
/* ------------------------------------------------------------- */

  private static String emitSize(ANdownloadObject obj) {


    String s = "";
    String id = "size_downloadobj_" + obj.getId();

    s += "<div id=\"" + id + "\">\n";
    // A negative size counts as unknown and shows "??". Zero or more is formatted by ANbase.mb, so
    // a size of 0 still goes through mb rather than showing "??".
    if (obj!=null && obj.getSize()>=0) {
      s += ANbase.mb(obj.getSize());
    }
    else {
      s += "??";
    }
    s += "</div>\n";

    return s;
  }



/* ------------------------------------------------------------- */
/* emit progress */
/* ------------------------------------------------------------- */

  private static String emitProgress(String lang, ANdownloadObject obj) {

    if (obj == null) return "";

    String s = "";
    String id = "progress_downloadobj_" + obj.getId();

    s += "<div id=\"" + id + "\">\n";

    // The status text comes from the entry in the requested language. Its div id is
    // "progress_downloadobj_" plus the entry id.
    s += "" + obj.getStatusAsStr(lang);

    s += "</div>\n";

    return s;
  }



/* ------------------------------------------------------------- */
/* button to download all selected */
/* ------------------------------------------------------------- */

  public static String get_downloadbutton(String lang,
                                          boolean bigbuttOn,
                                          boolean supportsHTML5) {

    String s = "";
    String onclick = " onclick=\"download.downloadAllSelected()\"";

    // The styled big button is used only when both bigbuttOn and supportsHTML5 are true. Any other
    // combination gives a plain button wrapped in the dradanix-button div and span. The label uses
    // the same "title" key as the page heading.
    if (bigbuttOn && supportsHTML5) {
      s += "<input class=\"big-butt-sep\" type=\"button\"" + onclick +
           " value=\"" +
           Userdata.getMsgHtml(lang,"ANdownloadList","title") + "\"" +
           " align=\"middle\" />\n";
    }
    else {
      s += "<div id=\"dradanix-button\">\n";
      s += "<span id=\"dradanix-butt\" class=\"plain\">\n";

      s += "<input type=\"button\"" + onclick +
           " value=\"" +
           Userdata.getMsgHtml(lang,"ANdownloadList","title") + "\"" +
           " align=\"middle\" />\n";

      s += "</span>\n";
      s += "</div>";
    }

    return s;
  }



/* ------------------------------------------------------------- */
/* button to download all selected as zip */
/* ------------------------------------------------------------- */

  public static String get_downloadbuttonZip(String lang,
                                             boolean bigbuttOn,
                                             boolean supportsHTML5) {

    String s = "";
    String onclick = "";

    // This matches get_downloadbutton except for two things. The click calls
    // download.downloadZipAllSelected2steps, and the label uses the "title2" key.
    onclick = " onclick=\"download.downloadZipAllSelected2steps()\"";

    if (bigbuttOn && supportsHTML5) {
      s += "<input class=\"big-butt-sep\" type=\"button\"" + onclick +
           " value=\"" +
           Userdata.getMsgHtml(lang,"ANdownloadList","title2") + "\"" +
           " align=\"middle\" />\n";
    }
    else {
      s += "<div id=\"dradanix-button\">\n";
      s += "<span id=\"dradanix-butt\" class=\"plain\">\n";

      s += "<input type=\"button\"" + onclick +
           " value=\"" +
           Userdata.getMsgHtml(lang,"ANdownloadList","title2") + "\"" +
           " align=\"middle\" />\n";


      s += "</span>\n";
      s += "</div>";
    }

    return s;
  }



/* ------------------------------------------------------------- */
/* minOneHasPagenum */
/* ------------------------------------------------------------- */

  private static boolean minOneHasPagenum(
    ANdownloadList list) {

    // Returns true at the first entry whose page string is non-null, non-empty and not "??". For
    // entries with page strings "??", "" and "3", the first two are passed over and the third
    // returns true. A null or empty list returns false.
    if (list!=null && list.size()>0) {
      for (int i=0; i<list.size(); i++) {

        ANdownloadObject obj = (ANdownloadObject) list.get(i);

        if (obj != null &&
            obj.getPagenumStr() != null &&
            obj.getPagenumStr().length() > 0 &&
            !obj.getPagenumStr().equals("??")) {

          return true;
        }
      }
      return false;
    }
    return false;
  }



/* ------------------------------------------------------------- */
/* get html */
/* ------------------------------------------------------------- */

  /**
   * Returns html text of all selectable files for download
   * @return html text
   */
  public static String getHtml(
    String lang,
    boolean bigbuttOn,
    boolean supportsHTML5,
    ANdownloadList list) {

    /* dependencies for columns */
    boolean withPagenumColumn = minOneHasPagenum(list);
    // The id column is switched off and the size column switched on here, so id cells are never
    // emitted and size cells always are.
    boolean withIdColumn = false;
    boolean withSizeColumn = true;

    /* special handling of empty list */
    boolean emptylist = (list==null) || (list.size()<=0);

    StringBuffer buf = new StringBuffer();
    int len = 0;


    // len stays 0 for a null list. It counts every list slot, including entries the row loop later
    // skips.
    if (list!=null) len = list.size();

    /* frame table */
    buf.append("<DIV class=\"prodlist-frame\">");


    // The page heading reuses the same "title" message as the download button label.
    buf.append("<h1>"+Userdata.getMsgHtml(lang,"ANdownloadList","title")+"</h1>");
    buf.append("<br/>");


    /* list empty */
    if (emptylist) {
      // For a null or empty list, the red "nosel" message replaces the whole table.
      buf.append("<h2 class=\"font-red\">");
      buf.append( Userdata.getMsgHtml(lang,"ANdownloadList","nosel"));
      buf.append("</h2>");
    }

    else {
      /* start table > TABLE */
      buf.append("<TABLE class=\"prodlist-table\"");
      buf.append("      width=\"20%\">\n");

      /* head of table */
      buf.append(emitDownloadListTableHead(lang,
                                           withPagenumColumn,
                                           withIdColumn,
                                           withSizeColumn));

      /* start body of table > tbody */
      buf.append("<tbody>\n");

      String myid = "";

      // Only entries with a non-null, non-empty id get a row; others are skipped without output.
      // Because len still counts skipped entries, a list of two where one id is null shows one row
      // but still qualifies for the zip button.
      for (int i=0; i<len; i++) {

        ANdownloadObject obj = (ANdownloadObject) list.get(i);

        if (obj != null &&
            obj.getId() != null && obj.getId().length() > 0) {

          /* table row per file */
          myid = " id=\""+obj.getId()+"\"";

          // Each row is marked name="download-item" and carries the entry id as its id.
          buf.append("<TR class=\"history-line\"" +
                     " name=\"download-item\"" +
                     myid + ">\n");


          /* toggle of row */
          buf.append("<TD class=\"prodlist-cell\" width=\"2%\">\n");
          buf.append(emitToggle(obj, true));
          buf.append("</TD>\n");

          /* page num cell */
          if (withPagenumColumn) {
            buf.append("<TD class=\"prodlist-cell-nowrap\" width=\"2%\">\n");
            // The page cell shows getPagenumStr as returned. An entry holding "??" therefore shows
            // "??" when another entry made the column appear.
            buf.append(obj.getPagenumStr());
            buf.append("</TD>\n");
          }

          /* id cell */
          if (withIdColumn) {
            buf.append("<TD class=\"prodlist-cell-nowrap-left\" width=\"13%\">\n");
            buf.append(ANencoding.escapeHtmlEntity(obj.getId()));
            buf.append("</TD>\n");
          }

          /* fullname cell */
          buf.append("<TD class=\"prodlist-cell-nowrap-left\" width=\"20%\">\n");
          buf.append(emitFullname(obj));
          buf.append("</TD>\n");

          /* size cell */
          if (withSizeColumn) {
            buf.append("<TD class=\"prodlist-cell\" width=\"5%\">\n");
            buf.append(emitSize(obj));
            buf.append("</TD>\n");
          }

          /* progress cell */
          buf.append("<TD class=\"prodlist-cell-nowrap\" width=\"10%\">\n");
          buf.append(emitProgress(lang, obj));
          buf.append("</TD>\n");


          /* end row */
          buf.append("</TR>\n");
        }
      }

      /* end body of table */
      buf.append("</tbody></table>");
    }

    // The blocks below are emitted for both the empty and the non-empty list.
    buf.append("<br/>");

    /* download error */
    buf.append("<div id=\"download-error\" "+
      "style=\"color:red;font-weight:bold;display:inline\">");
    // The download-error div starts with only a non-breaking space, styled red and bold inline.
    buf.append("&nbsp;");
    buf.append("</div>");


    /* message if zip file is generated */
    buf.append("<div id=\"downloadmessage\" "+
      "style=\"display:none; color:red;\">");
    // The downloadmessage div is hidden by display:none. It holds the "genzip" and "progress"
    // messages on two lines.
    buf.append(Userdata.getMsgHtml(lang,"ANdownloadList","genzip"));
    buf.append("<br/>");
    buf.append(Userdata.getMsgHtml(lang,"ANdownloadList","progress"));
    buf.append("</div>");

    buf.append("<br/><br/>");

    /* buttons */
    buf.append("<span>");
    // The close button is always shown. The download button needs a non-empty list, and the zip
    // button needs len above 1. One entry gives close and download; three entries give all three
    // buttons.
    buf.append(Userdata.getHtml_closebutton(lang, bigbuttOn, supportsHTML5));

    /* only with at least one entry */
    if (!emptylist) {
      buf.append(get_downloadbutton(lang, bigbuttOn, supportsHTML5));
      if (len>1) buf.append(get_downloadbuttonZip(lang, bigbuttOn, supportsHTML5));
    }
    buf.append("</span>");

    /* end of info > DIV */
    buf.append("</DIV>");


    return buf.toString();
  }

}

/*
 * Renders a topic's error list as an HTML table. The header has one button per column, the first
 * eleven of which request a new sort through xmlhttp.topicErrorNewSort. Each error object becomes
 * a row with date, filename and page number cells, followed by one flag cell per remaining column.
 * get_topicerrorlist walks the list with its own getFirstError/getNextError cursor. Its flags
 * choose w3 CSS3 classes or a plain table, a margin wrapper on larger screens and an optional
 * reload row. Two small helpers build the heading and an empty "mytable" placeholder.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;
import base.ANiconTab;

import lists.ANtopicErrorList;

import objects.ANtopicErrorObject;

/**
* HTML functions on Fileerror.
*/

public final class HTMLerror {




/* ------------------------------------------------------------- */
/* Emit HTML table head */
/* ------------------------------------------------------------- */

  private static String emitErrorListTableHead (ANtopicErrorList tel) {

    String s = "";
    boolean sel = false;
    String disabled = "";
    String title = "";
    String classstr = "";
    String onclick = "";

    /* head of list */
    s += "<THEAD>\n";
    /* header line */
    s += "<TR>\n";
    // One header cell is produced per column reported by getColumnNum, in column order.
    for (int i=0; i<tel.getColumnNum(); i++) {
      sel = tel.isSelectedColumn(i);
      disabled = "";
      onclick = "";
      classstr = "";
      // The tooltip is the HTML-escaped column description.
      title = ANencoding.escapeHtmlEntity(tel.getColumnDesc(i));
      // Column indexes 0 to 10 get a click handler sending "sortid_" plus the index. Higher
      // indexes get a disabled button. With 14 columns, 0 to 10 are sortable and 11 to 13 are
      // disabled.
      if (i>=0 && i<=10) {
        /* available to sort */
        onclick = " onclick=\"xmlhttp"+
          ".topicErrorNewSort('sortid_" + i +"')\"";
      }
      else {
        /* disabled to sort */
        disabled = " disabled=\"disabled\"";
      }
      // The selected column's button gets its own CSS class and is also wrapped in u tags below.
      if (sel) {
        classstr = "dialog-table-column-selected";
      }
      else {
        classstr = "dialog-table-column";
      }
      s += "<TD class=\"prodlist-header\" " +
          "align=\"center\" " +
          "title=\""+title+"\">";
      if (sel) {
        s += "       <u>\n";
      }
      // Header columns 0 and 1 are not centred, and every later one is. The closing test i>1
      // further down selects the same columns, so the opened and closed divs stay paired.
      if (i!=1 && i!=0) {
        s += "<div align=\"center\">";
      }
      s += "<input class=\"" + classstr + "\"" + disabled +
          " type=\"button\"" +
          " value=\"" + ANencoding.escapeHtmlEntity(tel.getColumnDispname(i)) + "\"" +
          " name=\"sortid_" + i + "\"" + onclick + "/>\n";
      if (i>1) {
        s += "</div>";
      }
      if (sel) {
        s += "       </u>\n";
      }
      s += "</TD>\n";
    }
    s += "</TR>\n";
    s += "</THEAD>\n";

    return s;
  }



/* ------------------------------------------------------------- */
/* emit error cell of table */
/* ------------------------------------------------------------- */

  private static String emitError(String lang,
                                  ANtopicErrorObject teo,
                                  int inx) {
    String s = "";
    String title = "";
    String icon = "";

    // inx is the error index, not the table column. A set error shows the flash icon, resolved
    // through ANiconTab.checkName, with the error date as tooltip. An unset one leaves an empty
    // title and a non-breaking space.
    if (teo.isError(inx)) {
      title += teo.getErrorDateAsString(inx, lang);
      icon = ANiconTab.checkName("flash-bgred_tiny.png");

      s += "<img class=\"w3-image itemlist-bottommenu-iconsize\" " +
           "src=\"" + icon + "\"/>";
    }
    else {
      s += "&nbsp;";
    }

    /* build return string */
    return "<td title=\"" + title + "\">" +
           "<div align=\"center\">\n" + s + "</div></td>\n";
  }



/* ------------------------------------------------------------- */
/* get html topicerrorlist */
/* ------------------------------------------------------------- */

  public static String get_topicerrorlist(String lang,
                                          boolean useCSS3,
                                          boolean smallScreen,
                                          boolean withReRead,
                                          ANtopicErrorList tel) {

    // A null list produces no markup at all.
    if (tel==null) return "";

    StringBuffer buf = new StringBuffer();
    int columnCount = 0;
    ANtopicErrorObject teo = null;

    // The hidden "content" field with value "topicerrorlist" is emitted first in every case.
    buf.append("<input type=\"hidden\" name=\"content\" value=\"topicerrorlist\"/>\n");

    if (!smallScreen) {
      buf.append("<div style=\"margin: 5px;\">");
    }


    /* start table frame */
    if (useCSS3) {
      // The CSS3 path opens two wrapper divs that are closed after the table.
      buf.append("<div class=\"w3-responsive w3-margin-top\">\n");
      buf.append("<div class=\"modal-height\">\n");
      buf.append("<table class=\"w3-table-all\">\n");
    }
    else {
      buf.append("<table class=\"dialog-table\" "+
           "cellspacing=\"5\" " +
           "cellpadding=\"5\">\n");
    }


    /* start table of rows */
    buf.append(emitErrorListTableHead(tel));

    /* start body of table */
    buf.append("<tbody>\n");



    /* for each entry (row) */
    columnCount = tel.getColumnNum();
    // Rows are produced by calling getFirstError, then getNextError until it returns null. The
    // position is kept inside the list object, not in a local index.
    for (teo=tel.getFirstError(); teo!=null; teo=tel.getNextError()) {

      /* new row */
      buf.append("<TR>\n");


      /* fill cells */
      int i=0;

      /* date */
      if (i<columnCount) {
        // The counter i tracks the table column. Each fixed cell is written only if the list has
        // that many columns, so with two columns a row shows only date and filename.
        buf.append("<TD>\n");
        buf.append(ANencoding.escapeHtmlEntity(
          teo.getDateAsString(lang)));
        buf.append("</TD>\n");
      }
      i++;

      /* filename */
      if (i<columnCount) {
        buf.append("<TD>\n");
        buf.append(ANencoding.escapeHtmlEntity(teo.getFilename()));
        buf.append("</TD>\n");
      }
      i++;

      /* pagenum */
      if (i<columnCount) {
        buf.append("<TD><DIV align=\"center\">\n");
        // The page number is appended as returned by getPageNum.
        buf.append(teo.getPageNum());
        buf.append("</DIV></TD>\n");
      }
      i++;

      /* the real columns: error */
      for ( ; i<columnCount; i++) {
        // Columns after the three fixed ones map to error index i-3. With six columns, emitError
        // is called with indexes 0, 1 and 2.
        buf.append(emitError(lang, teo, i-3));
      }

      /* end row */
      buf.append("</TR>\n");
    }

    /* spacer row */
    if (!smallScreen) {
      // On larger screens, an empty 20px row spanning every column separates the data from what
      // follows.
      buf.append("<TR><TD colspan=\""+columnCount+"\" height=\"20px\"></TD></TR>\n");
    }

    /* "reload" */
    if (withReRead) {
      // The reload row spans all columns and its button calls xmlhttp.topicErrorReload.
      buf.append("<TR>\n");
      buf.append("  <TD colspan=\""+columnCount+"\">");
      buf.append("    <DIV align=\"center\">\n");
      buf.append("      <input type=\"button\" value=\"" +
                  Userdata.getMsgHtml(lang,"html.reload") + "\"" +
                  " onclick=\"xmlhttp.topicErrorReload()\" />\n");
      buf.append("    </DIV>");
      buf.append("  </TD>\n");
      buf.append("</TR>\n");
    }

    /* end table */
    buf.append("</tbody></table>\n");

    // This closes the two CSS3 wrapper divs opened before the table, keeping the nesting balanced.
    if (useCSS3) {
      buf.append("</div>\n");
      buf.append("</div>\n");
    }

    // This closes the margin div opened at the start for larger screens.
    if (!smallScreen) {
      buf.append("</div>");
    }

    return buf.toString();
  }



/* ------------------------------------------------------------- */
/* get title of topicerrorlist */
/* ------------------------------------------------------------- */

  public static String getHtml_topicerrorlist_title(
    ANtopic topic, String lang) {

    // The bracketed topic description is escaped and added only when a topic is given. Otherwise
    // the heading holds just the message text.
    String topicdesc = "";
    if (topic != null) {
      topicdesc = " [" + ANencoding.escapeHtmlEntity(topic.getTopicDesc()) + "]";
    }
    return "<h3>" + Userdata.getMsgHtml(lang,"topicerrorlist") + topicdesc + "</h3>";
  }



/* ------------------------------------------------------------- */
/* get div table topicerrorlist */
/* ------------------------------------------------------------- */

  public static String get_topicerrorlist4(ANtopic topic,
                                           boolean smallScreen,
                                           ANtopicErrorList tel) {

    // Emits only the hidden content field and an empty div with id "mytable". It adds the margin
    // wrapper when the screen is not small.
    StringBuffer buf = new StringBuffer();
    buf.append("<input type=\"hidden\" name=\"content\" value=\"topicerrorlist\"/>\n");

    if (!smallScreen) {
      buf.append("<div style=\"margin: 5px;\">");
    }

    buf.append("<div id=\"mytable\"></div>\n");

    if (!smallScreen) {
      buf.append("</div>");
    }

    return buf.toString();
  }


}

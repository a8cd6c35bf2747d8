/*
 * Renders a topic's booklets as a table for preprinting. getHtml shows the date and status columns
 * only when at least one booklet has an actual date. It also reads the page range from the topic's
 * selected items and hands everything to getHtml_preprintbookletlist. That method writes the
 * column layout via emitPPBookletListTableHead and one row per booklet. Each row's Open button
 * calls xmlhttp.bookletSelect2 with the booklet ID and the IDs of that row's checkbox and
 * page-range field. Those two inputs are emitted only for annotation booklets.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;

import lists.ANbookletList;

import objects.ANbookletObject;

public final class HTMLbookletList
{
  /**
   * Private constructor: static-only helper, never instantiated.
   */
  private HTMLbookletList() {}

/* ##########################################################################
 * minOneHasDate
   ----------------------------------------------------------------------- */

private static boolean minOneHasDate(ANtopic topic)
{
  // Returns true at the first non-null booklet whose actual date is above 0 ms. A null topic, a
  // null list, or no such booklet gives false.
  if (topic == null)
      return false;

  ANbookletList bl = topic.getBooklets();

  if (bl == null)
      return false;

  for (int i=0; i < bl.size(); i++)
  {
    ANbookletObject obj = (ANbookletObject)bl.get(i);

    if (obj == null)
        continue;

    if (obj.getActualDateInMillis() > 0)
        return true;
  }

  return false;
}

/* ##########################################################################
 * minOneHasStatusIcon
   ----------------------------------------------------------------------- */

private static boolean minOneHasStatusIcon(ANtopic topic, String lang)
{
  // The status column is shown under exactly the same condition as the date column, so the two
  // appear or disappear together.
  return minOneHasDate(topic);
}

/* ##########################################################################
 * emitPPbookletListTableHead
   ----------------------------------------------------------------------- */

private static String emitPPBookletListTableHead(boolean withDateColumn,
                                                 boolean withStatusColumn)
{
  // The column widths follow the row cell order: name 25%, optional date 15%, optional status 10%,
  // only-unsolved 15%, page range 25%, Open button 10%. They total 100% with both optional columns
  // and 75% without them.
  String s = "";

  s = s + "<THEAD>\n";

  s = s + "  <colgroup>";

  s = s + "    <col width=\"25%\">";

  if (withDateColumn == true)
  {
    s = s + "    <col width=\"15%\">";
  }

  if (withStatusColumn == true)
  {
    s = s + "    <col width=\"10%\">";
  }

  s = s + "    <col width=\"15%\">";
  s = s + "    <col width=\"25%\">";
  s = s + "    <col width=\"10%\">";

  s = s + "  </colgroup>";

  s = s + "</THEAD>\n";

  return s;
}

/* ##########################################################################
 * getHtml_preprintbookletlist
   ----------------------------------------------------------------------- */

private static String getHtml_preprintbookletlist(ANtopic topic,
                                                String lang,
                                                boolean smallScreen,
                                                boolean supportsHTML5,
                                                boolean withDateColumn,
                                                boolean withStatusColumn,
                                                String clickednodeid,
                                                String pagerange)
{
  StringBuffer buf = new StringBuffer();

  // The hidden input marks the form content type; it is discarded if the booklet list turns out to
  // be null below.
  buf.append("<input type=\"hidden\" name=\"content\" value=\"preprintbookletlist\"/>\n");

  ANbookletList bl = topic.getBooklets();

  // topic is dereferenced without a check, so callers must pass a non-null topic; a topic without
  // a booklet list yields an empty string.
  if (bl == null)
      return "";

  String classstr = "";
  String title = "", disabled = "";
  String onclick = "";
  String nameid = "", id = "", dname = "", filename = "";
  String toggleid = "", inputid = "";
  String mystyle = "";

  buf.append("<div style=\"background-color: white;\">");
  buf.append("<div class=\"pagecontent\"" + mystyle + ">");

  buf.append("<table class=\"prodlist-table\"");
  buf.append("      width=\"20%\">\n");

// THEAD

  buf.append(emitPPBookletListTableHead(withDateColumn, withStatusColumn));

// TBODY

  buf.append("<tbody>\n");

  for (int i=0; i < bl.size(); i++)
  {
    // A TR is written for every index; for a null entry it stays empty, with no cells.
    buf.append("<tr class=\"prodlist-line\">");

    ANbookletObject obj = (ANbookletObject)bl.get(i);

    if (obj != null)
    {
    id    = obj.getId();
    dname = obj.getDisplayName();
    filename = obj.getFilename();

    // The button name uses the list index, while the element IDs use the booklet ID. For the third
    // entry with ID b7 this gives name booklet_2 and IDs toggle_b7 and input_b7.
    nameid  = " name=\"booklet_" + i + "\"";

    String mytoggleid = "toggle_" + obj.getId();
    String myinputid  = "input_"  + obj.getId();

    toggleid = " id=\"" + mytoggleid + "\"";
    inputid  = " id=\"" + myinputid  + "\"";

    onclick = " onclick=\"xmlhttp.bookletSelect2('" + id + "','"
                                                    + mytoggleid + "','"
                                                    + myinputid + "')\"";

// Name; the title shows the filename

    if (filename == null || filename.length() <= 0)
        filename = dname;

    // The name cell's tooltip shows the filename, or the display name when there is no filename;
    // both values are HTML-escaped.
    title = " title=\"" + Userdata.getMsgHtml(lang, "filename") + ": '" +
            ANencoding.escapeHtmlEntity(filename) + "'\"";

    buf.append("<td class=\"prodlist-cell-left\"" + title + ">");
    buf.append(ANencoding.escapeHtmlEntity(dname));
    buf.append("</td>");

// Date

    String date = obj.getActualDate(lang);
    // The date is computed even when the date column is hidden. Without an actual date, the last
    // download date is used instead; its tooltip is dropped when that date is empty or "---".
    title = " title=\"" + Userdata.getMsgHtml(lang, "bookletDate") + "\"";

// No actual date, try last download date

    if (date == null || date.length() <= 0)
    {
      date = obj.getLastDownloadDate(lang);

      if (date == null || date.length() <= 0 || date.equals("---"))
          title = "";
      else
          title = " title=\"" + Userdata.getMsgHtml(lang, "lastdownloadDate") + "\"";
    }

    // Cells are emitted under the same flags as the col elements, so cell and column counts stay
    // equal.
    if (withDateColumn == true)
    {
      buf.append("<td class=\"prodlist-cell\"" + title + " nowrap=\"nowrap\">");
      buf.append(date);
      buf.append("</td>");
    }

// Status

    if (withStatusColumn == true)
    {
      title = " title=\"" + obj.getUploadStatusTitle(lang) + "\"";
      buf.append("<td class=\"prodlist-cell\"" + title + ">");
      buf.append(obj.getHtmlStatusIconImgSegment(lang));
      buf.append("</td>");
    }

// Only-unsolved

    if (obj.isAnnotationBooklet() == true)
         title = " title=\"" +
                 Userdata.getMsgHtml(lang, "balloon.onlyunsolved") + "\"";
    else title = "";

    // The only-unsolved cell is always written to keep the columns aligned; the checkbox and its
    // tooltip exist only for annotation booklets.
    buf.append("<td class=\"prodlist-cell\"" + title + ">");

    if (obj.isAnnotationBooklet() == true)
    {
      buf.append("<input class=\"w3-check\"" + toggleid + " " + "type=\"checkbox\">" +
                 "<label>" +
                 Userdata.getMsgHtml(lang,"html.onlyunsolved") +
                 "</label>");
    }

    buf.append("</td>");

// Page range

    if (obj.isAnnotationBooklet() == true)
         title = " title=\"" +
                 Userdata.getMsgHtml(lang, "balloon.pagerange") + "\"";
    else title = "";

    buf.append("<td class=\"prodlist-cell\"" + title + ">");

    if (obj.isAnnotationBooklet() == true)
    {
      String value = "";

      // The same page range, HTML-escaped, is prefilled into the input of every annotation booklet
      // in the list.
      if (pagerange != null && pagerange.length() > 0)
          value = " value=\"" + ANencoding.escapeHtmlEntity(pagerange) + "\"";

      buf.append("<input class=\"w3-input w3-border\"" + inputid + " " +
                  "type=\"text\"" + value + " " +
                 "placeholder=\"" +
                 Userdata.getMsgHtml(lang,"html.pagerange") +
                 "\"" + ">");
    }

    buf.append("</td>");

 // "Open" button

    title    = "";
    classstr = "";

    buf.append("<td class=\"prodlist-cell\"><DIV align=\"center\">");

    // The w3 button classes are used only with HTML5 support; otherwise the class attribute is
    // empty. disabled and title are always empty at this point.
    if (supportsHTML5 == true)
        classstr = "w3-btn w3-light-grey w3-hover-teal";

    buf.append("<input class=\"" + classstr + "\"" + disabled + title +
               " type=\"button\"" +
               " value=\"" + Userdata.getMsgHtml(lang, "html.open") + "\"" +
               nameid + onclick + "/>\n");

    buf.append("</DIV></td>");
    }

    buf.append("</tr>");
  }

  buf.append("</tbody></table>\n");

  buf.append("</div></div>");

  return buf.toString();
}

/* ##########################################################################
 * getHtml
   ----------------------------------------------------------------------- */

public static String getHtml(ANtopic topic, String lang,
                               boolean smallScreen, boolean bigbuttOn,
                               boolean supportsHTML5,
                               String clickednodeid)
{
  // The status flag is computed by the same date test, so both flags always have the same value.
  boolean withDataColumn  = minOneHasDate(topic);
  boolean withStatusColumn = minOneHasStatusIcon(topic, lang);

  // The page range is derived once here and shared by all rows.
  String pagerange = ANtopic.getPageRangeFromSelectedItems(topic);

  return getHtml_preprintbookletlist(topic, lang, smallScreen, supportsHTML5,
                                     withDataColumn, withStatusColumn, clickednodeid,
                                     pagerange);
}

//##########################################################################

} // end of HTMLbookletList

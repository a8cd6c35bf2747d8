/*
 * Renders the sheet assignment view as one table per sheet, showing the sheet name and its page
 * ranges, with sheets that belong inside another sheet drawn as nested tables.
 * getHtml_displaySheetAssi walks the sheet indexes and calls displaySheetAssi. That method opens a
 * table with the sheet's left range, recurses into the following sheet while that sheet's mode is
 * 1, and then closes with the right range. It returns the last index it consumed, so the loop
 * resumes after nested sheets and does not draw them twice. startTable leaves a cell open that one
 * of the endTable overloads closes.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;
import base.PageRange;

import tordano.Flatplan;

/**
 * Refactoring and configuration of the sheetassi function.
 * 
 */
public class HTMLflatplanSheetAssi
{
  private HTMLflatplanSheetAssi()
  {
  };

  /*****************************************************************************************************/
  /**
   * startTable
   * 
   * @param lang
   * @param sheetname
   * @param rangestr
   * @param level
   * @return String
   */

  private static String startTable(String lang, String sheetname, String rangestr, int level)
  {
    String s = "";
    String id = "";

    // Only nested tables get an id, built from their depth; level 2 gives sheetassi-level2, and
    // top-level tables have none.
    if (level > 0)
      id = " id=\"sheetassi-level" + level + "\"";

    s = s + "<table class=\"sheetassi-table\"" + id + " cellspacing=\"5\" cellpadding=\"5\">\n";
    s = s + "<tr>\n";
    s = s + "<td><DIV class=\"sheetassi-sheetnr\">" + Userdata.getMsgHtml(lang, "html.sheet") + "&nbsp;" + sheetname + "</DIV></td>\n";
    s = s + "</tr>\n";
    s = s + "<tr>\n";
    s = s + "<td><DIV>" + Userdata.getMsgHtml(lang, "html.pages") + "&nbsp;" + rangestr + "</DIV></td>\n";
    s = s + "</tr>\n";
    s = s + "<tr>\n";
    // The table is left open inside this cell's DIV, so nested sheet tables are written inside it
    // until an endTable call closes it.
    s = s + "<td><DIV>";

    return s;
  } // startTable

  /*****************************************************************************************************/
  /**
   * endTable
   * 
   * @param lang
   * @return String
   */

  private static String endTable(String lang)
  {
    String s = "";

    // Closes the DIV, cell, row and table that startTable left open.
    s = s + "</DIV></td>";
    s = s + "</tr>\n";
    s = s + "</table>\n";
    return s;
  } // endTable

  /*****************************************************************************************************/
  /**
   * endTable
   * 
   * @param lang
   * @param rangestr
   * @return String
   */

  private static String endTable(String lang, String rangestr)
  {
    String s = "";

    // Closes the open cell, adds a row with the right-hand page range, then reuses the
    // one-argument overload to close that row and the table.
    s = s + "</DIV></td>\n";
    s = s + "</tr>\n";
    s = s + "<tr>\n";
    s = s + "<td><DIV>" + Userdata.getMsgHtml(lang, "html.pages") + "&nbsp;" + rangestr;
    s = s + endTable(lang);
    return s;
  } // endTable

  /*****************************************************************************************************/
  /**
   * displaySheetAssi
   * 
   * @param lang
   * @param fp
   * @param sheetinx
   * @param maxsheets
   * @param level
   * @param buf
   * @return int
   */

  private static int displaySheetAssi(String lang, Flatplan fp, int sheetinx, int maxsheets, int level, StringBuffer buf)
  {
    // An index at or past maxsheets, or a null flatplan, writes nothing and returns the index
    // unchanged.
    if ((sheetinx < maxsheets) && (fp != null))
    {
      String leftrange = null;
      String rightrange = null;
      PageRange range = fp.getPageRangeForSheet(sheetinx);
      String sheetname = fp.getSheetName(sheetinx);
      if (sheetname != null)
        sheetname = ANencoding.escapeHtmlEntity(sheetname);
      // A table is opened only for a range with page numbers, and the matching test further down
      // closes it only in that case, so the open and close tags stay paired.
      if (range.pageNums() > 0)
      {
        leftrange = range.leftRange();

        buf.append(startTable(lang, sheetname, fp.rangeStringToPgNumString(leftrange), level));
      }

      // Mode stays -1 for the last sheet, so nesting never looks past the end.
      int mode = -1;
      if (sheetinx + 1 < maxsheets)
      {
        mode = fp.getSheetMode(sheetinx + 1);
      }
      // Each following sheet in mode 1 nests one level deeper. With sheets 0, 1 and 2, where only
      // sheet 1 has mode 1, call(0) opens table 0, call(1) writes its table inside it at level 1
      // and returns 1, table 0 is closed, and the caller continues at sheet 2.
      if (mode == 1)
      {
        sheetinx = HTMLflatplanSheetAssi.displaySheetAssi(lang, fp, sheetinx + 1, maxsheets, level + 1, buf);
      }
      if (range.pageNums() > 0)
      {
        rightrange = range.rightRange();
        // Without a right range the table closes with no second page row.
        if (rightrange != null)
        {
          buf.append(endTable(lang, fp.rangeStringToPgNumString(rightrange)));
        }
        else
        {
          buf.append(endTable(lang));
        }
      }
    } // if
    return sheetinx;
  } // displaySheetAssi

  /*****************************************************************************************************/
  /**
   * getHtml_displaySheetAssi
   * 
   * @param topic
   * @param lang
   * @param fp
   * @return String
   */

  private static String getHtml_displaySheetAssi(ANtopic topic, String lang, Flatplan fp)
  {
    StringBuffer buf = new StringBuffer();

    buf.append("<input type=\"hidden\" name=\"content\" value=\"displaysheetassi\"/>\n");
    if (fp != null)
    {
      String name = fp.getDisplayName();
      int pages = fp.getPages();
      buf.append("<center><b>" + ANencoding.escapeHtmlEntity(name) + "</b> [ " + pages + " " + Userdata.getMsgHtml(lang, "html.pages") + " ]"
          + "</center>\n");
      int sheets = fp.numberOfSheets();
      // Starting at -1 makes the first call handle sheet 0. The loop ends once the returned index
      // reaches the last sheet, and with zero sheets it never runs.
      int sheetinx = -1;
      while (sheetinx < sheets - 1)
      {
        sheetinx = HTMLflatplanSheetAssi.displaySheetAssi(lang, fp, sheetinx + 1, sheets, 0, buf);
      }
    }

    return buf.toString();
  } // getHtml_displaySheetAssi

  /*****************************************************************************************************/
  /**
   * getHtml
   * 
   * @param topic
   * @param lang
   * @param fp
   * @return String
   */

  public static String getHtml(ANtopic topic, String lang, Flatplan fp)
  {
    return getHtml_displaySheetAssi(topic, lang, fp);
  } // getHtml

  /*****************************************************************************************************/

} // HTMLflatplanSheetAssi

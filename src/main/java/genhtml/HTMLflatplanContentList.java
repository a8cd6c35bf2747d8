/*
 * Builds the HTML fragment for a flatplan content list: a hidden content field, an optional title
 * line, and a table with one row for each page that has a flatplan object. getHtml passes straight
 * to get_flatplancontentlist, which appends the header from emitFPContentListTableHead and then
 * walks page indexes 0 to getPages()-1, calling fp.search for each. The header columns come from
 * the flatplan's slots. Each row is written with six cells: page number, sheet name, content type,
 * passed-down marker, topic path and item name. With smallScreen set, the title and the margin div
 * around the table are left out.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;

import objects.ANitemObject;

import tordano.Flatplan;
import tordano.FlatplanObject;
import tordano.FlatplanSlots;

import tree.ANtree;

/**
 * Refactoring and configuration of the flatplan content list.
 * 
 */
public final class HTMLflatplanContentList
{

  /**
   * Private constructor keeps the class from being instantiated, since every member is static.
   */
  private HTMLflatplanContentList()
  {

  }

  /***********************************************************************************************************************/
  /**
   * emitFPContentListTableHead
   * 
   * @param lang
   * @param fp
   * @return String
   */

  private static String emitFPContentListTableHead(String lang, Flatplan fp)
  {
    // A null flatplan, missing slots or a column count of zero yields an empty string, so the
    // table is written with no header at all.
    String s = "";
    if (fp == null)
      return "";
    if (fp.getSlots() == null || fp.getSlots().getColumns() <= 0)
      return ""; // if, no slots defined, no names up there
    boolean sel = false;
    boolean selectable = true;
    String classstr = "";
    String title = "";
    String disabled = "";
    String onclick = "";
    String size = "";
    FlatplanSlots sl = fp.getSlots();
    s += "<THEAD>\n";
    // width, and size definitions...
    s += "  <colgroup>";
    // One col element per slot column, carrying the width from getColumnWidth when it is
    // non-empty; a width of "20%" gives col width="20%", and a null or empty width gives a bare
    // col.
    for (int i = 0; i < sl.getColumns(); i++)
    {
      size = sl.getColumnWidth(i);
      if (size != null && size.length() > 0)
      {
        s += "    <col width=\"" + size + "\">";
      }
      else
      {
        s += "    <col>";
      }
    }
    s += "  </colgroup>";
    // width, and size definitions - end

    s += "<TR>\n";
    for (int i = 0; i < sl.getColumns(); i++)
    {
      sel = sl.getColumnIsSelected(i);
      title = sl.getColumnDesc(lang, i);
      // selectable is set to true on every pass, so each header button gets the sort onclick and
      // the disabled string stays empty.
      selectable = true;
      if (selectable)
      {
        // The argument passed to contentListNewSort matches the button's name attribute written
        // below; column 2 gives 'sortid_2' in both places.
        onclick = " onclick=\"xmlhttp.contentListNewSort('sortid_" + i + "')\"";
      }
      else
      {
        disabled = " disabled=\"disabled\"";
      }
      // The selected sort column gets its own CSS class and is also wrapped in u tags before and
      // after the button.
      if (sel)
      {
        classstr = "dialog-table-column-selected";
      }
      else
      {
        classstr = "dialog-table-column";
      }
      s += "<TD class=\"dialog-table-header\" align=\"center\" title=\"" + title + "\">";
      if (sel)
        s += "       <u>\n";
      s += "         <input class=\"" + classstr + "\"" +
          disabled + " type=\"button\"" +
          " value=\"" + ANencoding.escapeHtmlEntity(sl.getColumnDispname(lang, i)) + "\"" +
          " name=\"sortid_" + i + "\"" + onclick + "/>\n";
      if (sel)
        s += "       </u>\n";
      s += "</TD>\n";
    }
    s += "</TR>\n";
    s += "</THEAD>\n";
    return s;
  } // emitFPContentListTableHead

  /***********************************************************************************************************************/
  /**
   * get_flatplancontentlist
   * 
   * 
   * This emits a new code for the webclient
   * 
   * @param topic
   * @param lang
   * @param smallScreen
   * @param fp
   * @return String
   */

  private static String get_flatplancontentlist(ANtopic topic, String lang, boolean smallScreen,
      Flatplan fp)
  {
    // A null flatplan returns an empty string, so not even the hidden content field is written.
    if (fp == null)
      return "";
    StringBuffer buf = new StringBuffer();

    buf.append("<input type=\"hidden\" name=\"content\" value=\"flatplancontentlist\"/>\n");
    // header table
    String fpname = fp.getDisplayName();
    int pages = fp.getPages();
    // The title shows the escaped display name and the page count with the localized pages word,
    // for example a 16-page plan gives the name followed by [ 16 pages ].
    if (!smallScreen)
      buf.append("<center><b>" +
          ANencoding.escapeHtmlEntity(fpname) + "</b> [ " +
          pages + " " +
          Userdata.getMsg(lang, "html.pages") + " ]" +
          "</center>\n");
    if (!smallScreen)
      buf.append("<div style=\"margin: 5px;\">");

    buf.append("<table class=\"dialog-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");
    // header row
    buf.append(emitFPContentListTableHead(lang, fp));

    // table rows
    buf.append("<tbody>\n");
    // Row values live outside the loop; sheetname, contentname and pgnumstr are set in both
    // branches for every row, and passedDown, path and name are reset before each row, so no value
    // leaks into the next page.
    boolean passedDown = false;
    String path = "";
    String name = "";
    String pgnumstr = "";
    String sheetname = "";
    String contentname = "";
    ANitemObject item = null;

    // Pages for which search returns null produce no row, so the table can have fewer rows than
    // the plan has pages.
    for (int index = 0; index < fp.getPages(); index++)
    {
      FlatplanObject obj = fp.search(index);

      if (obj != null)
      {
        // A negative sheet index means the page belongs to no sheet, and the sheet cell is left
        // empty.
        if (obj.getSheetIndex() >= 0)
        {
          sheetname = fp.getSheetName(obj.getSheetIndex());
        }
        else
        {
          sheetname = "";
        }
        // Only a valid page content type gives the object's own localized name; otherwise the
        // localized unknown text from ANpageContentType is shown.
        if (obj.getPageContentTypeValid())
        {
          contentname = obj.getDisplayName(lang);
        }
        else
        {
          contentname = Userdata.getMsgHtml(lang, "ANpageContentType", "unknown");
        }
        // A non-empty pagina string wins; otherwise the 1-based index is shown, so index 0 prints
        // 1.
        if (obj.getPagina() != null && obj.getPagina().length() > 0)
        {
          pgnumstr = obj.getPagina();
        }
        else
        {
          pgnumstr = "" + (index + 1);
        }

        // find path name, note that this might be empty, before it has been defined
        passedDown = false;
        path = "";
        name = "";
        // Only assigned pages get a path, a name and a passed-down flag. The flag comes from
        // fp.isPassedDown when the assigned item exists, and otherwise from the object's own
        // stored flag.
        if (obj.hasAssignment())
        {
          item = obj.getAssignment();
          if (item != null)
            passedDown = fp.isPassedDown(item);
          else
            passedDown = obj.getIsPassedDown();
          // try to get the name and display if for this item node
          path = obj.getRefTopicname();
          // topic is dereferenced only for assigned pages, so a null topic works until the first
          // such page. Without a tree the path stays the raw topic name; with one it is replaced
          // by the tree's description path.
          ANtree tree1 = topic.getTree();
          if (tree1 != null)
          {
            path = tree1.searchDescPath(obj.getRefTopicname());
          }
          name = obj.getRefItemname();
        }

        // table row
        buf.append("<TR>\n");
        // page num
        buf.append("<TD><DIV align=\"center\">\n");
        buf.append(ANencoding.escapeHtmlEntity(pgnumstr));
        buf.append("</DIV></TD>\n");
        // sheet name
        buf.append("<TD><DIV align=\"center\">\n");
        if (sheetname != null && sheetname.length() > 0)
        {
          buf.append(ANencoding.escapeHtmlEntity(sheetname));
        }
        else
        {
          buf.append("");
        }
        buf.append("</DIV></TD>\n");
        // content type
        buf.append("<TD nowrap=\"nowrap\"><DIV align=\"center\">\n");
        buf.append(contentname);
        buf.append("</DIV></TD>\n");
        // passed down
        buf.append("<TD width=\"12px\"><DIV align=\"center\">\n");
        // Passed-down pages show master_mark.png with a localized tooltip; other pages leave this
        // narrow cell empty.
        if (passedDown)
        {
          buf.append("<img src=\"master_mark.png\" title=\"" + Userdata.getMsgHtml(lang, "ANitemListView", "balloon.frommaster") + "\"" +
              " border=\"0\" height=\"12px\">\n");
        }
        else
        {
          buf.append("");
        }
        buf.append("</DIV></TD>\n");
        // path
        buf.append("<TD nowrap=\"nowrap\">\n");
        buf.append(path != null ? ANencoding.escapeHtmlEntity(path) : path);
        buf.append("</TD>\n");
        // name
        buf.append("<TD>\n");
        buf.append(name != null ? ANencoding.escapeHtmlEntity(name) : name);
        buf.append("</TD>\n");
        // end table row
        buf.append("</TR>\n");
      }

    } // for all pages
    buf.append("</tbody></table>\n");
    // The margin div is closed only under the same smallScreen test that opened it, keeping the
    // markup balanced.
    if (!smallScreen)
      buf.append("</div>");
    return buf.toString();
  } // get_flatplancontentlist

  public static String getHtml(ANtopic topic, String lang, boolean smallScreen, Flatplan fp)
  {
    return get_flatplancontentlist(topic, lang, smallScreen, fp);
  } // getHtml

} // HTMLflatplanContentList

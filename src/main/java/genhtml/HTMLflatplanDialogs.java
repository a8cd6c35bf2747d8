/*
 * Builds the body of the flatplan add-pages dialog. getAddPagesHtml writes a hidden content field
 * holding the caller's funcid, an info table from emitInfoTable, and three input cells for page
 * count, start position and content kind, the numeric ones made by emitNumberField. The start
 * position is taken from the first selected flatplan object, and building the dialog clears the
 * whole selection, so calling it changes the flatplan's state.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import java.util.Vector;

import objects.ANnewNodeObject;
import objects.ANpageContentObject;

import tordano.Flatplan;
import tordano.FlatplanObject;

/**
 * Refactoring and configuration of the flatplan dialogs, popup sheetdown...
 * 
 */
public final class HTMLflatplanDialogs
{

  private HTMLflatplanDialogs()
  {
  };

  /***********************************************************************************************************************/
  private static String emitNumberField(
      boolean disponly,
      String id, String name,
      int min, int max, int step, int value)
  {
    // disponly turns the field into a readonly text input. The name attribute is dropped when the
    // name is null or empty, while id, min and max are always written.
    String s = "";
    String type = " type=\"number\"";
    String readonly = "";
    String myvalue = "";
    String myname = "";
    String mystep = "";
    if (disponly)
    {
      type = " type=\"text\"";
      readonly = " readonly";
    }
    if (name != null && name.length() > 0)
    {
      myname = " name=\"" + name + "\"";
    }
    // A value below min is left out, so the field starts empty. The pages field (min 0, value 0)
    // shows 0, and startpos (min 1) always shows its value because startPos is at least 1.
    if (value >= min)
    {
      myvalue = " value=\"" + value + "\"";
    }
    // Steps of 1 or less are left out and the browser's default step applies; the pages field
    // passes 2, and the other fields pass -1 and so get no step attribute.
    if (step > 1)
    {
      mystep = " step=\"" + step + "\"";
    }
    s += "<input id=\"" + id + "\"" + " class=\"\"" + type + myname + " style=\"width:75px;\""
        + " min=\"" + min + "\" max=\"" + max + "\"" + mystep + myvalue + readonly
        + " size=\"4\">";
    return s;
  } // emitNumberField

  /***********************************************************************************************************************/
  /**
   * emitInfoTable
   * 
   * @param fp
   * @return String
   */

  private static String emitInfoTable(Flatplan fp)
  {
    // fp must be non-null; the only caller checks it first. The labels and the Automatic/Manual
    // text are fixed English strings, not localized messages.
    StringBuffer buf = new StringBuffer();
    buf.append("<table class=\"w3-table w3-border\" style=\"width:75%;\">");
    buf.append("<tr>");
    buf.append("<td class=\"w3-padding-small\">");
    buf.append("Flatplan-Mode:");
    buf.append("</td>");
    buf.append("<td class=\"w3-padding-small\">");
    if (fp.getAutomaticMode())
      buf.append("Automatic");
    else
      buf.append("Manual");
    buf.append("</td>");
    buf.append("</tr>");
    buf.append("<tr>");
    buf.append("<td class=\"w3-padding-small\">");
    buf.append("Sheet count:");
    buf.append("</td>");
    buf.append("<td class=\"w3-padding-small\">");
    buf.append(fp.getSheetCount());
    buf.append("</td>");
    buf.append("</tr>");
    buf.append("<tr>");
    buf.append("<td class=\"w3-padding-small\">");
    buf.append("Page range:");
    buf.append("</td>");
    buf.append("<td class=\"w3-padding-small\">");
    buf.append(fp.getPagerangeString());
    buf.append("</td>");
    buf.append("</tr>");
    buf.append("</table>");
    return buf.toString();
  } // emitInfoTable

  /***********************************************************************************************************************/
  /**
   * getAddPagesHtml
   * 
   * @param topic
   * @param lang
   * @param smallScreen
   * @param funcid
   * @param fp
   * @return String
   */

  public static String getAddPagesHtml(ANtopic topic, String lang, boolean smallScreen, String funcid, Flatplan fp)
  {
    // A null flatplan yields an empty string, and the selection is left untouched.
    if (fp == null)
      return "";
    StringBuffer buf = new StringBuffer();

    String title = "";
    // With nothing selected, the start position defaults to page 1.
    int startPos = 1;

    FlatplanObject sel = fp.firstSelected();

    if (sel != null)
    {
      // The object index is 0-based and the field is 1-based, so a selected index of 4 gives a
      // start position of 5; selectall(false) then clears every selection on the flatplan.
      startPos = sel.getIndex() + 1;

      fp.selectall(false);
    }

    buf.append("<input type=\"hidden\" name=\"content\" value=\"" + funcid + "\"/>\n");

    if (!smallScreen)
      buf.append("<div style=\"margin: 5px;\">");

    buf.append("<div class=\"w3-responsive w3-margin-top\">\n");

    buf.append("<div class=\"modal-height-medium\">\n");

    buf.append("<div class=\"w3-margin-bottom\">");
    buf.append(emitInfoTable(fp));
    buf.append(" </div>");

    buf.append("<div class=\"w3-cell-row\">");
    // pages
    title = " title=\"" + Userdata.getMsgHtml(lang, "flatplan_balloon_pagestoinsert") + "\"";
    buf.append("<div class=\"w3-container w3-cell\"" + title + ">");
    buf.append(Userdata.getMsgHtml(lang, "html.pages") + "<br/>");
    // Pages to insert ranges from 0 to 98 in steps of 2 and starts at 0.
    buf.append(emitNumberField(false, "pagestoinsert", "pagestoinsert", 0, 98, 2, 0));
    buf.append(" </div>");
    // position
    title = " title=\"" + Userdata.getMsgHtml(lang, "flatplan_balloon_startposition") + "\"";
    buf.append("<div class=\"w3-container w3-cell\"" + title + ">");
    buf.append(Userdata.getMsgHtml(lang, "html.startpos") + "(" + Userdata.getMsgHtml(lang, "html.before") + ")" + "<br/>");
    // Start position ranges from 1 to 999, has no step attribute and is filled from the selection.
    buf.append(emitNumberField(false, "startpos", "startpos", 1, 999, -1, startPos));
    buf.append("</div>");
    // typ of content
    title = " title=\"" + Userdata.getMsgHtml(lang, "flatplan_balloon_contenttype") + "\"";
    buf.append("<div class=\"w3-container w3-cell\"" + title + ">");
    buf.append(Userdata.getMsgHtml(lang, "html.contenttyp") + "<br/>");
    // topic must be non-null here. With a new-node object, content kinds come as a select; without
    // one, a plain number field from 0 to 8 is used.
    ANnewNodeObject newnode = topic.getNewNode();
    if (newnode != null)
    {
      Userdata.debug("getAddPagesHtml, newnode != null");
      Vector pagecontentdescs = newnode.getContentTypeRange();
      Userdata.debug("getAddPagesHtml, pagecontentdescs=" + pagecontentdescs);
      String contentname = "";
      // If the new node has no content kinds, no select is written and the cell holds only its
      // label.
      if (pagecontentdescs != null && pagecontentdescs.size() > 0)
      {
        buf.append("<select id=\"contentkind\" class=\"w3-select\" name=\"contentkind\">");
        for (int i = 0; i < pagecontentdescs.size(); i++)
        {
          ANpageContentObject cobj = (ANpageContentObject) pagecontentdescs.get(i);
          if (cobj != null)
          {
            contentname = cobj.getDispName(lang);
            // Entry 0 is always listed and always labelled with the localized flatplan-without
            // text, whatever its own name. Later entries appear only when their display name is
            // non-empty.
            if (i == 0 || contentname != null && contentname.length() > 0)
            {
              String selected = "";
              if (i == 0)
              { // let you insert pages 'unfilled', or with no content
                contentname = Userdata.getMsgHtml(lang, "flatplan-without");
              }
              // The option value is the index in the content range, so skipped entries leave gaps;
              // with entry 1 unnamed the values are 0, 2, 3.
              buf.append("<option value=\"" + i + "\"" + selected + ">");
              buf.append(contentname);
              buf.append("</option>");
            }
          } // if, valid content description object
        }
        buf.append("</select>");
      } // if, any content kinds defined
    }
    else
    {
      // The fallback field runs from 0 to 8, starts at 0 and has no step attribute.
      buf.append(emitNumberField(false, "contentkind", "contentkind", 0, 8, -1, 0));
    }
    buf.append("</div>");

    buf.append("</div>");
    buf.append("<div class=\"w3-small w3-text-grey w3-margin-top\">");
    // The note below the inputs repeats the start-position balloon text in small grey type.
    buf.append(
        "(" + Userdata.getMsgHtml(lang, "note") + ":&nbsp;" + Userdata.getMsgHtml(lang, "flatplan_balloon_startposition") + ")");
    buf.append("</div>");

    buf.append("</div>\n");
    buf.append("</div>\n");
    if (!smallScreen)
      buf.append("</div>");
    return buf.toString();
  } // getAddPagesHtml

  /***********************************************************************************************************************/

} // HTMLflatplanDialogs

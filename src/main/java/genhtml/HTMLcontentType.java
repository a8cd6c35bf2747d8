/*
 * Builds the content-type chooser for a topic's new node. It writes a table with id dialogbox14
 * holding a "value from parent" message and a table with id dialogbox15 holding one radio button
 * per content type. fromparent decides which of the two is visible initially. A radio button is
 * pre-checked from selectednames when given, otherwise from the node's current content type.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANbase;

import java.util.Vector;

import objects.ANnewNodeObject;
import objects.ANpageContentObject;

public final class HTMLcontentType
{
  private HTMLcontentType() {}

/* ##########################################################################
 * get_contenttypeselect
   -----------------------------------------------------------------------
   Radio button list of the content types of the new node.
*/

private static String get_contenttypeselect(ANtopic topic, String lang,
                                            String selectednames, boolean fromparent)
{
  StringBuffer buf = new StringBuffer();
  String onchange = "";
  String stylehidden = " style=\"display:none\"";
  String styleinline = " style=\"display:inline\"";
  String checked = "";

  buf.append("<input type=\"hidden\" name=\"content\" value=\"contenttypeselect\"/>\n");

  ANnewNodeObject obj = topic.getNewNode();

  // Without a new node the result is an empty string, without even the hidden input.
  if (obj == null)
      return "";

  Vector range = obj.getContentTypeRange();
  String value = obj.getContentTypeStr(lang);

  // With a null or empty content-type range, only the hidden input is returned.
  if (range != null && range.size() > 0)
  {
    buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");
    buf.append("<tr>\n");
    buf.append("  <td colspan=\"1\">\n");

    // Exactly one of the two tables starts visible: fromparent shows the message and hides the
    // list, and the else branches below do the reverse.
    if (fromparent == true)
    {
      buf.append("  <table  class=\"dialog-table\"" + styleinline + " id=\"dialogbox14\">\n");
    }
    else
    {
      buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox14\">\n");
    }

    buf.append("  <tbody>\n");

    buf.append("<tr>\n");
    buf.append("<td align=\"center\" nowrap=\"nowrap\">\n");
    buf.append("<div class=\"newnode-mess\">" +
               Userdata.getMsgHtml(lang, "html.valuefromparent") + "</div>\n");
    buf.append("</td>\n");
    buf.append("</tr>\n");

    buf.append("  </tbody></table>\n");

    if (fromparent == true)
    {
      buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox15\">\n");
    }
    else
    {
      buf.append("  <table  class=\"dialog-table\"" + styleinline + " id=\"dialogbox15\">\n");
    }

    buf.append("  <tbody>\n");



    ANpageContentObject cobj = null;

    for (int i=0; i < range.size(); i++)
    {
      cobj = (ANpageContentObject)range.get(i);
      String name = cobj.getDispName(lang);

      // Content types without a display name get no radio button.
      if (name == null || name.length() <= 0)
          continue;

// No selected names: compare with value

      String chk = "";

      // A non-null selectednames takes precedence. An empty string checks nothing and does not
      // fall back to the current value; only null compares each name with the current value.
      if (selectednames != null)
      {
        if (selectednames.length() > 0 &&
            ANbase.nameIsInString(name, selectednames) == true)
        {
          chk = " checked=\"checked\"";
        }
      }
      else
      if (ANbase.nameIsValue(name, value) == true)
      {
        chk = " checked=\"checked\"";
      }

      // The display name is used as the radio value and as the argument to
      // newnodes.radiobuttonchanged. Every button shares the name contentsel, so only one can be
      // selected.
      onchange = " onchange=\"newnodes.radiobuttonchanged('" + name + "')\"";

      buf.append("<tr><td>\n");

      buf.append("<input type=\"radio\"" + chk + onchange + " name=\"contentsel\"" +
                 " value=\"" + name + "\" />");
      buf.append("</td><td>");
      buf.append(name);
      buf.append("</td></tr>\n");
    }

    buf.append("  </tbody></table>\n");

    buf.append("  </td>\n");
    buf.append("</tr>\n");
    buf.append("</table>");
  }

  return buf.toString();
}

/* ######################################################################
   selectednames can be null or empty
   ------------------------------------------------------------------ */

public static String getSelectHtml(ANtopic topic, String lang,
                                   String selectednames, boolean fromparent)
{
  // Public entry point; selectednames may be null, meaning "use the current value", or empty,
  // meaning "check nothing".
  return get_contenttypeselect(topic, lang, selectednames, fromparent);
}

//##########################################################################

} // end of HTMLcontentType

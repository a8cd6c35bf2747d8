/*
 * Renders topic settings, a vector of ANsettingsObject attribute and value pairs, as a two-column
 * HTML table. The table is either styled with CSS3 classes or drawn as a plain bordered table, and
 * it is wrapped in a post form that serves as the topic settings dialog.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;

import java.util.Vector;

import objects.ANsettingsObject;

public final class HTMLsettings 
{ private HTMLsettings() { ; }
  
  /**
   * With useCSS3 the header cells lose the topic-header class, and the header row gets a grey
   * background class instead.
   */
  private static String emitSettingsTableHead (String lang, boolean useCSS3)
  { String s = "";
    boolean sel = false;
    
    String cls = " class=\"topic-header\"";
    if (useCSS3) cls = "";
    
    s += "<THEAD>\n";
    if (useCSS3) s += "<TR class=\"w3-light-grey\">\n";
    else         s += "<TR>\n";
    
    s += "<TH " + cls + " width=\"30%\">";
    s += Userdata.getMsgHtml (lang, "html.attr");
    s += "</TH>\n";
    
    s += "<TH " + cls + " width=\"70%\">";
    s += Userdata.getMsgHtml (lang, "html.value");
    s += "</TH>\n";
    s += "</TR>\n";
    s += "</THEAD>\n";
    return s;
  }
  
  /**
   * A null or empty vector returns the localized "no topic settings" message. Every element must
   * be an ANsettingsObject, and its attribute and value are HTML-escaped. The CSS3 variant opens
   * two wrapping divs that are closed after the table.
   */
  public static String get_topicsettings (String lang, boolean useCSS3, Vector ts)
  { if ((ts != null) && (ts.size() > 0))
    { StringBuffer buf = new StringBuffer();
      
      if (useCSS3)
      { buf.append("<div class=\"w3-responsive w3-margin-top\">\n");
        buf.append("<div class=\"modal-height\">\n");
        buf.append("<table class=\"w3-table-all w3-card-4\">\n");
      }
      else buf.append("<table class=\"settings-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");

      buf.append (emitSettingsTableHead (lang, useCSS3));
      
      buf.append("<tbody>\n");
      for (int i=0; i<ts.size(); i++)
      { ANsettingsObject obj = (ANsettingsObject)ts.get(i);
        if (useCSS3) buf.append("<tr>");
        else         buf.append("<tr class=\"settings-line\">");
        buf.append("<td align=\"left\">" + ANencoding.escapeHtml(obj.getAttr()) + "</td>");
        buf.append("<td align=\"left\">" + ANencoding.escapeHtml(obj.getValue()) + "</td>");
        buf.append("</tr>\n");
      }
      buf.append("</tbody>\n");
      buf.append("</table>\n");
      
      if (useCSS3) // Schließt die beiden umfassenden divs
      { buf.append("</div>\n");
        buf.append("</div>\n");
      }
      return buf.toString();
    }
    return Userdata.getMsgHtml (lang, "html.notopicsettings");
  }

 /**
  * Always uses the plain table variant, and a null topic leaves the content anchor empty. The form
  * posts the action topicsettings to dialog.
  */
 private static String getTopicsettings_innerHTML (ANtopic topic, String lang)
 { StringBuffer buf = new StringBuffer();
   buf.append("<div id=\"topicsettings\" class=\"yui-pe-content\">\n");
   buf.append("<div class=\"hd\" id=\"anchor_for_topicsettings_title\">" + Userdata.getMsgHtml (lang, "html.topicsettings") + "</div>\n");
   buf.append("<div class=\"bd\">\n");
   buf.append("<form action=\"dialog\" method=\"post\">\n");
   buf.append("<input type=\"hidden\" name=\"action\" value=\"topicsettings\"/>\n");
   buf.append("<div id=\"anchor_for_topicsettings_content\">");
   if (topic != null)
   { buf.append (get_topicsettings (lang, false, topic.topicSettings()) + "\n");
   }
   buf.append("</div>\n");
   buf.append("<br>\n");
   buf.append(HTMLdialog.emitButtons(lang, "topicsettings", false)); // shown only, nothing to send
   buf.append("</form>\n");
   buf.append("</div>\n");
   buf.append("</div>\n");
   return buf.toString();
 }
 
 /**
  * Wraps the dialog markup in the container-topicsettings div.
  */
 public static String getHtml_topicsettings_dialog (ANtopic topic, String lang)
 { StringBuffer buf = new StringBuffer();
   
   buf.append("<div id=\"container-topicsettings\">\n");
   buf.append(getTopicsettings_innerHTML(topic, lang));
   buf.append("</div>\n");
   return buf.toString();
 }
}

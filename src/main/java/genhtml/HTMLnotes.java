/*
 * Builds the HTML for a topic-notes dialog. An outer container wraps a form posted to "dialog"
 * with action "topicnotes". The form's content area lists the topic's existing notes in a table
 * and ends with an empty textarea for a new note. getHtml_topicnotes_dialog calls
 * getTopicnotes_innerHTML, which calls getHtml_topicnotes, which calls emitNote once per note.
 * User names, the notes title and note texts pass through escapeHtml before output.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import lists.ANnotes;

import objects.ANnoteObject;

/** 
*   HTML-View:<br> 
*    Topic notes
* */
public final class HTMLnotes {
  /**
   * Static-only helper; the private constructor prevents instances.
   */
  private HTMLnotes() {
  }
  
  /**
   * Returns one note's markup: a div holding the escaped user name, a non-breaking space and the
   * date formatted for lang in parentheses, followed by the escaped note text.
   */
  private static String emitNote (String lang, ANnoteObject no, boolean isFirst) {
    String s = "";
    s += "<div id=\"note-userdate\">" + escapeHtml(no.getUser()) + "&nbsp;" + "(" + no.getDateAsString(lang) + ")";
    s += "</div>";
    s += escapeHtml(no.getNote());
    return s;
  }

  /**
   * Replaces the five HTML-special characters with entities so text can sit in element content or
   * quoted attributes; for example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null returns
   * null, not an empty string.
   */
  private static String escapeHtml (String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * With a notes list, emits a title row spanning both columns and then one row per note. The
   * first note spans both columns, and each later note gets an empty note-inc cell before it,
   * shifting it one column right. Without a list (null topic or no notes), emits a newtitle
   * textarea in place of the table. Both cases end with the newnote textarea.
   */
  private static String getHtml_topicnotes (ANtopic topic, String lang) {
    StringBuffer buf = new StringBuffer();
    ANnotes notes = null;
    if (topic != null)
       notes = topic.getNotes();
    if (notes != null) {
       buf.append ("<table class=\"note-table\" cellspacing=\"5\" cellpadding=\"5\"><tbody>\n");
       buf.append ("<tr>\n");
       buf.append ("  <td id=\"note-title\" colspan=\"2\">\n");
       buf.append (escapeHtml(notes.getTitle()));
       buf.append ("  </td></tr>\n");
       boolean isFirst = true;
       // Iteration goes through the notes object's getFirstNote and getNextNote calls and stops
       // when null is returned; isFirst turns false after the first row.
       for (ANnoteObject no = notes.getFirstNote(); no != null; no=notes.getNextNote()) {
           buf.append ("<tr>\n");
           if (isFirst) {
               buf.append ("  <td colspan=\"2\">\n");
           }
           else {
               buf.append ("  <td id=\"note-inc\"></td>  <td>\n");
           }
           buf.append (emitNote(lang, no, isFirst));
           buf.append ("  </td>\n");
           buf.append ("</tr>\n");
           isFirst = false;
       }
       buf.append ("</tbody></table>\n");
    }
    else {
       buf.append("Title:<br><textarea name=\"newtitle\" cols=\"40\" rows=\"1\"></textarea>\n");
    }
    buf.append("<div align=\"left\">");
    buf.append("<label for=\"newnote\">" + Userdata.getMsgHtml(lang, "html.newnote") + ":</label><br>");
    buf.append("<textarea name=\"newnote\" cols=\"40\" rows=\"4\"></textarea>\n");
    buf.append("</div>\n");
    return buf.toString();
  }

  /**
   * Wraps the content in a header (hd) and body (bd) structure. The form carries the hidden
   * action=topicnotes field, and the content sits inside the anchor_for_topicnotes_content div.
   * The buttons from HTMLdialog.emitButtons follow the content, inside the form.
   */
  public static String getTopicnotes_innerHTML (ANtopic topic, String lang) {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"topicnotes\" class=\"yui-pe-content\">\n");
    buf.append("<div class=\"hd\" id=\"anchor_for_topicnotes_title\">" + Userdata.getMsgHtml(lang, "html.topicnotes") + "</div>\n");
    buf.append("<div class=\"bd\">\n");
    buf.append("<form action=\"dialog\" method=\"post\">\n");
    buf.append("<input type=\"hidden\" name=\"action\" value=\"topicnotes\"/>\n");
    buf.append("<div id=\"anchor_for_topicnotes_content\">");
    buf.append(getHtml_topicnotes(topic, lang) + "\n");
    buf.append("</div>\n");
    buf.append("<br>");
    buf.append(HTMLdialog.emitButtons(lang, "topicnotes", true));
    buf.append("</form>\n");
    buf.append("</div>\n");
    buf.append("</div>\n");
    return buf.toString();
 }

  /**
   * Wraps the result of getTopicnotes_innerHTML in the container-topicnotes div.
   */
  public static String getHtml_topicnotes_dialog (ANtopic topic, String lang) {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"container-topicnotes\">\n");   
    buf.append (HTMLnotes.getTopicnotes_innerHTML(topic, lang));
    buf.append("</div>\n");
    return buf.toString();
  }

}

/*
 * Renders the page-responsibilities configuration form. Hidden inputs carry a JSON array of each
 * user's assignments and the overall page range. A table then shows one row per user with a pages
 * field, plus revision-done and revision-to-do fields when revision is active on the topic.
 * get_pageresponsibilitiesconf drives the output, using getUserResponsibitilies_JSON for the
 * hidden data and emitTableHead for the header; all of them read the topic's revision flag, so
 * JSON keys, header and row cells match. Users without page-responsibility admin rights see a
 * notice and get the per-user fields read-only.
 */
package genhtml;

import dradanix.Userdata;

import base.ANiconTab;

import lists.ANuserResponsibilities;

import objects.ANuserResponsibility;

/** 
*   HTML-View:<br> 
*    Page responsibilities 
* */
public final class HTMLpageResponsiblilities {
  /**
   * Static-only helper; the private constructor prevents instances.
   */
  private HTMLpageResponsiblilities() {
  }

  /**
   * Same entity replacement as in the notes view: & < > " and ' become entities, and null stays
   * null.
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
   * Prepares text for a single-quoted JavaScript string: backslashes are doubled first, then
   * single quotes get a backslash, so a\b'c becomes a\\b\'c. The order matters. Escaping quotes
   * first would give a\b\'c, and doubling backslashes afterwards would make that a\\b\\'c, where
   * the quote ends the string.
   */
  private static String escapeJs (String s) {
    if (s == null) return null;
    return s.replace("\\", "\\\\").replace("'", "\\'");
  }

  /**
   * Returns [] for a null or empty list and skips null entries. Each object has user and pages
   * keys, plus revdone and revtodo when ud is given and its topic has revision active. A comma
   * goes before each object once the buffer is non-empty, so two users give [{...},{...}] with no
   * trailing comma. Values are placed between double quotes as returned by the getters.
   */
  public static String getUserResponsibitilies_JSON (Userdata ud, ANuserResponsibilities ur) {
     StringBuffer buf = new StringBuffer();
     String user = "";
     String pages = "";
     String revactive = "";
     String revdone = "";
     String revtodo = "";
     if ((ur==null) || (ur.size()<=0))
        return "[]";
     for (int i=0; i<ur.size(); i++) {
         ANuserResponsibility obj = (ANuserResponsibility) ur.get(i);
         if (obj != null) {
             user = obj.getUserName();
             pages = obj.getPagesResponsibleFor();
             revdone = obj.getRevisionDoneFor();
             revtodo = obj.getRevisionTodoFor();
             if (buf.length() > 0)
                buf.append (",");
             buf.append ("{");
             buf.append ("\"user\":\"" + user + "\"");
             buf.append (",");
             buf.append ("\"pages\":\"" + pages + "\"");
             // Checked per entry; when ud is non-null, ud.getTopic() must return a topic or this
             // call throws.
             if ((ud != null) && (ud.getTopic().getRevisionActive())) {
                 buf.append (",");
                 buf.append ("\"revdone\":\"" + revdone + "\"");
                 buf.append (",");
                 buf.append ("\"revtodo\":\"" + revtodo + "\"");
             }
             buf.append ("}");
         }
     }
     return ("[" + buf.toString() + "]");
  }

  /**
   * The colgroup widths match the column count: five columns (7/2/24/33/33 percent) with revision
   * active, otherwise three (19/5/75). The second header cell is blank because each row puts its
   * warning-icon cell in that column.
   */
  private static String emitTableHead (String lang, boolean revActive) {
    String s = "";
    final boolean sel = false;
    s += "<THEAD>\n";
    s += "  <colgroup>";
    if (revActive) {
        s += "    <col width=\"7%\">";
        s += "    <col width=\"2%\">";
        s += "    <col width=\"24%\">";
        s += "    <col width=\"33%\">";
        s += "    <col width=\"33%\">";
    }
    else {
        s += "    <col width=\"19%\">";
        s += "    <col width=\"5%\">";
        s += "    <col width=\"75%\">";
    }
    s += "  </colgroup>";
    s += "<TR>\n";
    s += "<TD class=\"prodlist-header\">";
    s += Userdata.getMsgHtml(lang, "html.ftpuser");
    s += "</TD>\n";

    s += "<TD class=\"prodlist-header\">";
    s += "&nbsp;";
    s += "</TD>\n";

    s += "<TD class=\"prodlist-header\">";
    s += Userdata.getMsgHtml(lang, "html.pagerange");
    s += "</TD>\n";

    if (revActive) {
       s += "<TD class=\"prodlist-header\">";
       s += Userdata.getMsgHtml(lang, "html.revdone");
       s += "</TD>\n";

       s += "<TD class=\"prodlist-header\">";
       s += Userdata.getMsgHtml(lang, "html.revtodo");
       s += "</TD>\n";
    }
    s += "</TR>\n";
    s += "</THEAD>\n";
    return s;
  }

  /**
   * ud and ur must be non-null, since ur.getPageRange(), ud.getUserInfos() and ud.getTopic() are
   * called without checks. Output order: content marker, hidden JSON, the overall page range if
   * any, the admin notice if needed, the table with one row per user, a remaining-pages row, and a
   * hidden error div.
   */
  public static String get_pageresponsibilitiesconf (Userdata ud, String lang, boolean isIPad, ANuserResponsibilities ur) {
     StringBuffer buf = new StringBuffer();
     String title = "";
     buf.append("<input type=\"hidden\" name=\"content\" value=\"pageresponsibilitiesconf\"/>\n");
     // The JSON sits in a single-quoted attribute. escapeHtml turns its double quotes into &quot;
     // and any single quote into &#39;, so the value stays one attribute, and the browser decodes
     // it back to the JSON text.
     buf.append ("<input type=\"hidden\" name=\"userresponsibility\" value='" + escapeHtml(getUserResponsibitilies_JSON(ud, ur)) + "'/>\n");
     // The pagerange and existing inputs and the summary span appear only when the list has a page
     // range; a non-empty existing value is appended as the already-assigned pages.
     if (ur.getPageRange() != null) {
         title = " title=\"" + Userdata.getMsgHtml(lang, "html.allpagerange") + "\"";
         String pagerange = ur.getPageRange().asString();
         String existing = ur.getExistingPages();
         buf.append ("<input id=\"pagerange\" type=\"hidden\" name=\"pagerange\" value='" + pagerange + "'/>\n");
         buf.append ("<input id=\"existing\" type=\"hidden\" name=\"existing\" value='" + existing + "'/>\n");
         String addinfo = "";
         if ((existing != null) && (existing.length() > 0))
            addinfo = "&nbsp; (" + Userdata.getMsgHtml(lang, "html.allassigned") + ": " + existing + ")";
         buf.append ("<span" + title + ">" + Userdata.getMsgHtml(lang, "html.allrange") + ": " + pagerange + addinfo + "</span>");
         // The line break is left out on iPad.
         if (!isIPad)
            buf.append("<br/>");
     }
     if (!ud.getUserInfos().isPageResponsibilityAdmin()) {
          buf.append ("<div>" + "<font color=\"gray\">(" + Userdata.getMsgHtml(lang, "html.prmustbeadmin") + ")" + "</font></div>\n");
     }
     title = "";
     String onchange = "";
     String idname = "";
     String responsibilityfor = "";
     String revisiondonefor = "";
     String revisiontodofor = "";
     String readonly = "";
     String disabled = "";
     String pagesid = "";
     String name = "";
     String fieldsize = "";
     String inputstyle = "";
     // The same readonly string is applied to every per-user input in every row.
     if (!ud.getUserInfos().isPageResponsibilityAdmin()) {
        readonly = " readonly=\"readonly\"";
     }
     // Read once so the hidden flag, header, rows, spacer row and remainder row all agree on five
     // or three columns.
     boolean revActive = ud.getTopic().getRevisionActive();
     if (revActive) {
        buf.append ("<input type=\"hidden\" id=\"revisionactive\" name=\"revisionactive\" value='on'/>\n");
     }
     buf.append ("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");
     buf.append (emitTableHead(lang, revActive));
     buf.append ("<tbody>\n");
     inputstyle = " style=\"width:99.9%;\"";
     for (int inx=0; inx<ur.size(); inx++) {
          ANuserResponsibility uro = (ANuserResponsibility) ur.get(inx);
          if (uro != null) {
              // disabled is reset for each row because the revision branch below may set it.
              disabled = "";
              idname = uro.getUserName();
              responsibilityfor = uro.getPagesResponsibleFor();
              revisiondonefor = uro.getRevisionDoneFor();
              revisiontodofor = uro.getRevisionTodoFor();
              buf.append ("<tr>\n");
              buf.append ("  <td align=\"center\">\n");
              buf.append (escapeHtml(uro.getUserName()));
              buf.append ("  </td>\n");
              buf.append ("  <td align=\"center\">\n");
              // Per-user warning icon, hidden with display:none; its id is att_ plus the escaped
              // user name.
              buf.append ("  <div id=\"att_" + escapeHtml(idname) + "\""
                          + " title=\"" + "" + "\""
                          + " style=\"display:none;\">");
              buf.append ("    <img src=\"" + ANiconTab.checkName("warntiny.png") + "\""
                          + " height=\"16\">");
              buf.append ("  </div>");
              buf.append ("  </td>\n");
              buf.append ("  <td align=\"left\">\n");
              title = " title=\"" + Userdata.getMsgHtml(lang, "html.pages_info3") + "\"";
              // Input ids are a prefix plus the user name, so for user anna the ids are
              // pages_anna, revdone_anna and revtodo_anna. Two rows with the same user name would
              // produce the same ids.
              pagesid = "pages_" + idname;
              // Only the pages input gets a name (pages_input), so only it is submitted with the
              // form; the revision fields have no name.
              name = " name=\"pages_input\"";
              // escapeJs runs inside escapeHtml: the JavaScript string argument is built first,
              // then made fit for the double-quoted onchange attribute. The browser removes the
              // HTML layer before running the script.
              onchange = " onchange=\"pageresponsibilities.inputchanged ('" + escapeHtml(escapeJs(pagesid)) + "')\"";
              buf.append ("<input id=\"" + escapeHtml(pagesid) + "\" " + name 
                          + " type=\"text\""
                          + inputstyle
                          + readonly + disabled + fieldsize + title + onchange
                          + " value=\"" + escapeHtml(responsibilityfor) + "\"/>\n");
              buf.append ("  </td>\n");
              if (revActive) {
                  // A user with no pages assigned gets both revision inputs disabled. disabled is
                  // cleared again after the two cells.
                  if ((responsibilityfor==null) || (responsibilityfor.length()<=0))
                      disabled = " disabled=\"disabled\"";
                  buf.append ("  <td align=\"left\">\n");
                  title = " title=\"" + Userdata.getMsgHtml(lang, "html.pages_info5") + "\"";
                  pagesid = "revdone_" + idname;
                  name = "";
                  onchange = " onchange=\"pageresponsibilities.inputchanged ('" + escapeHtml(escapeJs(pagesid)) + "')\"";
                  buf.append ("<input id=\"" + escapeHtml(pagesid) + "\" " + inputstyle + name
                              + " type=\"text\""
                              + readonly + disabled + fieldsize + title + onchange
                              + " value=\"" + escapeHtml(revisiondonefor) + "\"/>\n");
                  buf.append ("  </td>\n");
                  buf.append ("  <td align=\"left\">\n");
                  title = " title=\"" + Userdata.getMsgHtml(lang, "html.pages_info6") + "\"";
                  pagesid = "revtodo_" + idname;
                  name = "";
                  onchange = " onchange=\"pageresponsibilities.inputchanged ('" + escapeHtml(escapeJs(pagesid)) + "')\"";
                  buf.append ("<input id=\"" + escapeHtml(pagesid) + "\" " + inputstyle + name
                              + " type=\"text\""
                              + readonly + disabled + fieldsize + title + onchange
                              + " value=\"" + escapeHtml(revisiontodofor) + "\"/>\n");
                  buf.append ("  </td>\n");
                  disabled = "";
              }                           
              buf.append ("</tr>\n");
          }
     }
     // The spacer row spans all columns (5 with revision, 3 without) and is left out on iPad.
     if (!isIPad) {
         if (revActive)
             buf.append("<tr><td colspan=\"5\" height=\"15px\"></td></tr>\n");
         else
             buf.append("<tr><td colspan=\"3\" height=\"15px\"></td></tr>\n");
     }
     buf.append ("<tr>\n");
     buf.append ("  <td colspan=\"2\" align=\"center\" nowrap=\"nowrap\">\n");
     buf.append (Userdata.getMsgHtml(lang, "html.remainpages") + ":");
     buf.append ("  </td>\n");
     // In the remainder row the label spans the first two columns and the value cell the rest: 3
     // with revision, 1 without.
     if (revActive)
         buf.append ("  <td colspan=\"3\" align=\"left\">\n");
     else
         buf.append ("  <td colspan=\"1\" align=\"left\">\n");
     // Starts hidden, empty and read-only; nothing here fills its value.
     buf.append("<input id=\"pageresponsibilities-remainpages\" style=\"display:none; border:0px; background:transparent;\" name=\"pageresponsibilities-remainpages\" value=\"\" size=\"40\" readonly=\"readonly\"/>");
     buf.append ("  </td>\n");
     buf.append ("</tr>\n");
     buf.append ("</tbody></table>");
     // Empty error container with a salmon background, hidden until its display style is changed.
     buf.append ("<div id=\"pageresponsibilities-error\" style=\"display:none;background-color: Salmon;\" name=\"pageresponsibilities-error\"></div>\n");
     return buf.toString();
  }
}

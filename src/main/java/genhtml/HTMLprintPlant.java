/*
 * Builds HTML fragments for the print-plant dialogs as strings, with each public method returning
 * markup ready to be placed inside a larger page or form. The configuration dialog combines three
 * parts: a select list of plant names, a hidden field holding the same plants as a JSON array, and
 * hidden editor tables for NFS/CIFS and FTP/SFTP entries that browser-side handlers fill in and
 * toggle. Two other methods build checkbox lists of plant names, one from a new-node object's
 * destination range and one from a topic's own plant list. Every value taken from plant objects or
 * lists passes through escapeHtml, escapeScriptString or both before it is concatenated into
 * markup.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANbase;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import lists.ANplantList;

import objects.ANftpObject;
import objects.ANnewNodeObject;
import objects.ANnfsObject;
import objects.ANplantObject;

/**
 * Holds only static helpers and keeps no state, so calls may happen in any order and from any
 * thread.
 */
public final class HTMLprintPlant {

    /**
     * The private constructor stops instantiation, because every member is static.
     */
    private HTMLprintPlant() {
    }

    /**
     * Replaces the five HTML-significant characters with entities and copies every other character
     * unchanged, so the result is safe in element text and in both single- and double-quoted
     * attributes; for example "a<b" becomes "a&lt;b". A null argument becomes the text "null"
     * through String.valueOf.
     */
    private static String escapeHtml(String s) {
        String v = String.valueOf(s);
        StringBuffer b = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Escapes a value for use inside a JavaScript string literal, whether it is quoted with ' or
     * ". Backslash is handled first in the switch, so the escapes added later are not doubled. A
     * null argument becomes "null".
     */
    private static String escapeScriptString(String s) {
        String v = String.valueOf(s);
        StringBuffer b = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '"': b.append("\\\""); break;
                case '\'': b.append("\\'"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        String hex = Integer.toHexString(c);
                        b.append("\\u");
                        for (int k = hex.length(); k < 4; k++) {
                            b.append('0');
                        }
                        b.append(hex);
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    /**
     * Builds one option per non-null plant, using the escaped plant name as both the value and the
     * visible text, then wraps the options in the select with id ftplist.
     */
    private static String getPlantListForHTML(boolean isIPad, ANplantList pl) {
        String s = "";
        String name = "";
        String sel = "";

        if (pl != null) {
            for (int i = 0; i < pl.size(); i++) {
                ANplantObject po = (ANplantObject) pl.get(i);
                if (po != null) {
                    name = po.getName();
                    sel = "";
                    // On iPad the first list position is preselected. The check uses the index,
                    // not the count of emitted options, so a null first entry leaves nothing
                    // selected.
                    if (isIPad && i == 0) {
                        sel = " selected=\"selected\"";
                    }

                    // The name is padded on both sides with two non-breaking spaces in the visible
                    // text only, so the submitted value is the bare escaped name.
                    s = s + "<option value=\"" + escapeHtml(name) + "\"" + sel + ">" +
                            "&nbsp;&nbsp;" + escapeHtml(name) + "&nbsp;&nbsp;" +
                            "</option>\n";

                }
            }
        }

        String onchange = "";
        String stylehidden = "";
        // The select is still emitted when the list is null or empty, keeping the ftplist element
        // present, but it is hidden with display:none.
        if (pl == null || pl.size() <= 0) {
            stylehidden = " style=\"display:none\"";
        }
        onchange = " onchange=\"printplant.onchange()\"";
        
        // The size of 8 renders the select as a list box showing eight rows rather than a
        // drop-down.
        s = "  <select id=\"ftplist\" name=\"ftplist\" size=\"8\" " +  onchange + stylehidden + ">\n" +
                s +
                "  </select>\n";

        return s;
    }

    /**
     * Serialises the plants as a JSON array of objects with eight string fields each: name,
     * method, server, proddir, user, password, transmode and asynctmpdir. A null or empty list
     * gives "[]", and null entries are skipped.
     */
    public static String getPlantList_JSON(ANplantList pl){
            StringBuffer buf = new StringBuffer();
            String server = "";
            String proddir = "";
            String user = "";
            String password = "";
            int transmode = -1;
            String asynctmpdir = "";

            if (pl != null && pl.size() > 0) {
                for (int i = 0; i < pl.size(); i++) {
                    ANplantObject po = (ANplantObject) pl.get(i);
                        if (po != null) {
                            // The fields are reset for every plant, so values from the previous
                            // entry never leak into an entry of the other kind.
                            server = "";
                            proddir = "";
                            user = "";
                            password = "";
                            transmode = -1;
                            asynctmpdir = "";
                            // Assumes each plant reporting the FTP or SFTP method is an
                            // ANftpObject and every other plant is an ANnfsObject; a plant that
                            // breaks this assumption throws ClassCastException here.
                            if (po.ftpMethod() || po.sftpMethod()) {
                                server = ((  ANftpObject) po).getServername();
                                proddir = ((  ANftpObject) po).getProductionDir();
                                user = ((  ANftpObject) po).getUserName();
                                password = ((  ANftpObject) po).getPassword();
                            } else {
                                proddir =  ((ANnfsObject) po).getProductionDir();
                                transmode =  ((ANnfsObject) po).getTransferMode();
                                asynctmpdir =  ((ANnfsObject) po).getAsyncTmpDir();
                            }

                       
                            // A comma is added only when the buffer already holds an object, so
                            // skipped null entries never cause a leading or doubled comma.
                            if (buf.length() > 0){
                                buf.append(",");
                            }
                            buf.append("{");
                                    buf.append("\"name\":\"" + escapeScriptString(po.getName()) + "\",");
                                    buf.append("\"method\":\"" + escapeScriptString(String.valueOf(po.getMethod())) + "\",");
                                    buf.append("\"server\":\"" + escapeScriptString(server) + "\",");
                                    buf.append("\"proddir\":\"" + escapeScriptString(proddir) + "\",");
                                    buf.append("\"user\":\"" + escapeScriptString(user) + "\",");
                                    buf.append("\"password\":\"" + escapeScriptString(password) + "\",");
                                    // transmode is emitted inside quotes as a string; FTP/SFTP
                                    // entries keep the initial -1, giving "transmode":"-1".
                                    buf.append("\"transmode\":\"" + transmode + "\",");
                                    buf.append("\"asynctmpdir\":\"" + escapeScriptString(asynctmpdir) + "\""); 
                            buf.append("}");
                        }
                }
                // If every entry was null, the buffer stays empty and this still yields "[]".
                return "[" + buf.toString() + "]";
            }
            return "[]";
    }
    
    /**
     * Builds the complete plant configuration form body: hidden fields, the plant list, new and
     * copy buttons, a hidden method radio group, and three dialog tables. Only dialogbox0 is
     * visible at first; dialogbox1 for NFS/CIFS and dialogbox2 for FTP/SFTP start hidden.
     */
    public static String get_printplantconf(String lang, boolean isIPad,ANplantList pl) {
        String onclick = "";
        String onchange = "";

        String mytype = " type=\"submit\"";
        String mytype2 = " type=\"button\"";
        String imgtype = " type=\"image\"";

        String stylehidden = " style=\"display:none\"";

        String checked = "";
        StringBuffer buf = new StringBuffer();
        String title = "";


        // The hidden content field carries the fixed value printplantconf with the submitted form.
        buf.append("<input type=\"hidden\" name=\"content\" value=\"printplantconf\"/>\n");

        // The JSON is put inside a single-quoted attribute after HTML escaping, so its quotes
        // become &quot; and &#39;; the browser decodes these entities, and the attribute value
        // reads back as the JSON text from getPlantList_JSON.
        buf.append("<input type=\"hidden\" name=\"plantlist\" value='" + escapeHtml(getPlantList_JSON(pl)) + "'/>\n");     

        // Begin Table
        buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");

        // Tbody
        buf.append("<tbody>\n");
          // section list of printers and function buttons
          buf.append("<tr>\n");
            // rowspan 3 lets the plant list run alongside the three rows that follow: the buttons,
            // the method radios and the dialog boxes.
            buf.append("  <td rowspan=\"3\" valign=\"middle\">\n");
              buf.append(getPlantListForHTML(isIPad,pl));
            buf.append("  </td>\n");
            buf.append("  <td colspan=\"1\">\n");

                // The same localized text is used both as the button tooltip and as the image alt
                // text.
                title = " title=\"" + Userdata.getMsgHtml(lang, "html.new") + "\"";
                onclick = " onclick=\"printplant.newbutton()\"";
                // type="button" keeps these buttons from submitting the form; they only call
                // printplant.newbutton or printplant.cpybutton.
                buf.append ("<button" + mytype2 + " name=\"newftp\"" + title + onclick + ">\n");
                buf.append("  <img src=\"new24.png\" alt=\"" +
                            Userdata.getMsgHtml(lang,"html.new")+"\">\n");
                buf.append ("</button>\n");

                title = " title=\"" + Userdata.getMsgHtml(lang, "html.cpy") + "\"";
                onclick = " onclick=\"printplant.cpybutton()\"";
                buf.append ("<button" + mytype2 + " name=\"cpyftp\"" + title + onclick + ">\n");
                buf.append("  <img src=\"copy24.png\" alt=\"" +
                            Userdata.getMsgHtml(lang,"html.cpy")+"\">\n");
                buf.append ("</button>\n");

                title = " title=\"" + Userdata.getMsgHtml(lang, "html.del") + "\"";
                title = "";

            buf.append("  </td>\n");
          buf.append("</tr>\n");

          // type selection
             buf.append ("<tr>\n");
               buf.append ("  <td colspan=\"1\">\n");
          // The method radio table starts hidden through stylehidden and has the id dialog-radios.
          buf.append ("  <table class=\"dialog-table\"" + stylehidden + " id=\"dialog-radios\">\n");

              // Tbody
              buf.append ("  <tbody>\n");
 
              // FTP/FS radios
              buf.append ("<tr>\n");
              buf.append ("  <td>\n");
                // Each radio passes its own key, from method1 to method3, to
                // printplant.inputchanged, and the radio values 1, 2 and 3 match the NFS/CIFS, FTP
                // and SFTP labels.
                onchange = " onchange=\"printplant.inputchanged('method1')\"";
                checked = "";
                buf.append ("<input type=\"radio\" name=\"method\"" + onchange + checked + " value=\"1\">NFS/CIFS");

              buf.append ("  </td>\n");
              buf.append ("  <td>\n");
                onchange = " onchange=\"printplant.inputchanged('method2')\"";
                // FTP is the only radio rendered as checked by default.
                checked = " checked=\"checked\"";
                buf.append ("<input type=\"radio\" name=\"method\"" + onchange + checked + " value=\"2\">FTP");
              buf.append ("  </td>\n");
              buf.append ("  <td>\n");
                onchange = " onchange=\"printplant.inputchanged('method3')\"";
                checked = "";
                buf.append ("<input type=\"radio\" name=\"method\"" + onchange + checked + " value=\"3\">SFTP");
              buf.append ("  </td>\n");
              buf.append ("</tr>\n");

                // End tbody
              buf.append ("  </tbody></table>\n");
              buf.append ("  </td>\n");
            buf.append ("</tr>\n");

            // start here with the dialog boxes to configure all types of printer objects
            buf.append ("<tr>\n");
              buf.append ("  <td colspan=\"1\">\n");

          // Default message
          buf.append ("  <table  class=\"dialog-table\" style=\"display:inline\" id=\"dialogbox0\">\n");
          buf.append ("  <tbody>\n");
          buf.append ("<tr>\n");
          buf.append ("<td align=\"center\" nowrap=\"nowrap\">\n");
          buf.append (Userdata.getMsgHtml (lang, "html.selectitem")+"\n");
          buf.append ("</td>\n");
          buf.append ("</tr>\n");
          buf.append ("  </tbody></table>\n");

           // NFS/CIFS definition
          buf.append ("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox1\">\n");
          buf.append ("  <tbody>\n");

              buf.append ("<tr>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                  buf.append ("  <label for=\"nfsname\">" +
                  Userdata.getMsgHtml(lang,"html.ftpname")+":</label>");
                buf.append ("</td>\n");
                buf.append ("<td align=\"left\">\n");
                title = "";
                onchange = " onchange=\"printplant.inputchanged ('nfsname')\"";
                  // The name field is read-only and starts with the localized new-element text as
                  // its value.
                  buf.append ("  <input id=\"nfsname\" name=\"nfsname\" " +
                              "type=\"text\" readonly=\"readonly\"" + stylehidden +
                              " size=\"25\"" + title + onchange);
                  buf.append (" value=\"" +
                  Userdata.getMsgHtml(lang,"html.newelement")+"\"/>\n");
                buf.append ("</td>\n");
              buf.append ("</tr>\n");

              buf.append ("<tr>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                  buf.append ("  <label for=\"nfstransmode\">" +
                  Userdata.getMsgHtml(lang,"html.nfstransmode")+":</label>");
                buf.append ("</td>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                onchange = " onchange=\"printplant.inputchanged('nfstransmode')\"";
                checked = "";
                // The transfer-mode radios use value 2 for the sync label and value 1 for the
                // async label, and the async radio is pre-checked.
                buf.append ("<input type=\"radio\" name=\"nfstransmode\"" + onchange + checked + stylehidden + " value=\"2\">" +
                                Userdata.getMsgHtml(lang,"html.syncmode"));
                checked = " checked=\"checked\"";
                buf.append ("<input type=\"radio\" name=\"nfstransmode\"" + onchange + checked + stylehidden + " value=\"1\">" +
                                Userdata.getMsgHtml(lang,"html.asyncmode"));

                buf.append ("</td>\n");
                buf.append ("</tr>\n");

              buf.append ("<tr>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                  buf.append ("  <label for=\"nfsasynctmpdir\">" +
                  Userdata.getMsgHtml(lang,"html.nfsasyncdir")+":</label>");
                buf.append ("</td>\n");
                buf.append ("<td align=\"left\">\n");
                title = "";
                onchange = " onchange=\"printplant.inputchanged ('nfsasynctmpdir')\"";
                  buf.append ("  <input id=\"nfsasynctmpdir\" name=\"nfsasynctmpdir\" " +
                              "type=\"text\"" + stylehidden +
                              " size=\"25\"" + title + onchange);
                  // The directory and server fields are rendered with an empty value.
                  buf.append ("   value=\"" +
                  "\"/>\n");
                buf.append ("</td>\n");
              buf.append ("</tr>\n");

              buf.append ("<tr>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                  buf.append ("  <label for=\"nfsproddir\">" +
                  Userdata.getMsgHtml(lang,"html.nfsproddir")+":</label>");
                buf.append ("</td>\n");
                buf.append ("<td align=\"left\">\n");
                // The NFS production directory reuses the FTP production-directory tooltip key.
                title = " title=\"" + Userdata.getMsgHtml (lang, "html.ftpproddir_info") + "\"";
                onchange = " onchange=\"printplant.inputchanged ('nfsproddir')\"";
                  buf.append ("  <input id=\"nfsproddir\" name=\"nfsproddir\" " +
                              "type=\"text\"" + stylehidden +
                              " size=\"25\"" + title + onchange);
                  buf.append ("   value=\"" +
                  "\"/>\n");
                buf.append ("</td>\n");
              buf.append ("</tr>\n");

          buf.append ("  </tbody></table>\n");


           // ftp-server definition
          buf.append ("  <table class=\"dialog-table\"" + stylehidden + " id=\"dialogbox2\">\n");
          buf.append ("  <tbody>\n");

              buf.append ("<tr>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                  buf.append ("  <label for=\"ftpname\">" +
                  Userdata.getMsgHtml(lang,"html.ftpname")+":</label>");
                buf.append ("</td>\n");
                buf.append ("<td align=\"left\">\n");
                title = "";
                onchange = " onchange=\"printplant.inputchanged ('ftpname')\"";
                  buf.append ("  <input id=\"ftpname\" name=\"ftpname\" " +
                              "type=\"text\" readonly=\"readonly\"" + stylehidden +
                              " size=\"25\"" + title + onchange);
                  buf.append (" value=\"" +
                  Userdata.getMsgHtml(lang,"html.newelement")+"\"/>\n");
                buf.append ("</td>\n");
              buf.append ("</tr>\n");

              buf.append ("<tr>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                  buf.append ("  <label for=\"ftpserver\">" +
                  Userdata.getMsgHtml(lang,"html.ftpserver")+":</label>");
                buf.append ("</td>\n");
                buf.append ("<td align=\"left\">\n");
                title = " title=\"" + Userdata.getMsgHtml (lang, "html.ftpserver_info") + "\"";
                onchange = " onchange=\"printplant.inputchanged ('ftpserver')\"";
                  buf.append ("  <input id=\"ftpserver\" name=\"ftpserver\" " +
                              "type=\"text\"" + stylehidden +
                              " size=\"25\"" + title + onchange);
                  buf.append ("   value=\"" +
                  "\"/>\n");
                buf.append ("</td>\n");
              buf.append ("</tr>\n");

              buf.append ("<tr>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                  buf.append ("  <label for=\"ftpproddir\">" +
                  Userdata.getMsgHtml(lang,"html.ftpproddir")+":</label>");
                buf.append ("</td>\n");
                buf.append ("<td align=\"left\">\n");
                title = " title=\"" + Userdata.getMsgHtml (lang, "html.ftpproddir_info") + "\"";
                onchange = " onchange=\"printplant.inputchanged ('ftpproddir')\"";
                  buf.append ("  <input id=\"ftpproddir\" name=\"ftpproddir\" " +
                              "type=\"text\"" + stylehidden +
                              " size=\"25\"" + title + onchange);
                  buf.append ("   value=\"" +
                  "\"/>\n");
                buf.append ("</td>\n");
              buf.append ("</tr>\n");

              buf.append ("<tr>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                  buf.append ("  <label for=\"ftpuser\">" +
                  Userdata.getMsgHtml(lang,"html.ftpuser")+":</label>");
                buf.append ("</td>\n");
                buf.append ("<td align=\"left\">\n");
                title = " title=\"" + Userdata.getMsgHtml (lang, "html.ftpuser_info") + "\"";
                onchange = " onchange=\"printplant.inputchanged ('ftpuser')\"";
                  buf.append ("  <input id=\"ftpuser\" name=\"ftpuser\" " +
                              "type=\"text\"" + stylehidden +
                              " size=\"25\"" + title + onchange);
                  buf.append ("   value=\"" +
                  "\"/>\n");
                buf.append ("</td>\n");
              buf.append ("</tr>\n");

              buf.append ("<tr>\n");
                buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
                  buf.append ("  <label for=\"ftppw\">" +
                  Userdata.getMsgHtml(lang,"html.ftppassword")+":</label>");
                buf.append ("</td>\n");
                buf.append ("<td align=\"left\">\n");
                title = "";
                onchange = " onchange=\"printplant.inputchanged ('ftppw')\"";
                  // type="password" masks the password as it is typed.
                  buf.append ("  <input id=\"ftppw\" name=\"ftppw\" " +
                              "type=\"password\"" + stylehidden +
                              " size=\"25\"" + title + onchange);
                  buf.append ("   value=\"" +
                  "\"/>\n");
                buf.append ("</td>\n");
              buf.append ("</tr>\n");

          buf.append ("  </tbody></table>\n");

              buf.append ("  </td>\n");
            buf.append ("</tr>\n");

          // End tbody
          buf.append("</tbody></table>");


    // Returns the whole fragment; the outer table is closed above, so the markup is balanced.
    return buf.toString();
    }

    /**
     * Builds a checkbox list of FTP destination names for a new node, sorted without regard to
     * case. It returns "" when the topic has no new-node object, and returns only the hidden
     * content field when the range is null or empty.
     */
    public static String get_printplantselect(ANtopic topic,String lang, String selectednames, boolean fromparent) {
        StringBuffer buf = new StringBuffer();
        String onchange = "";
        String stylehidden = " style=\"display:none\"";
        String styleinline = " style=\"display:inline\"";
        String checked = "";
        // This hidden field is thrown away when the method returns early at the null check below.
        buf.append("<input type=\"hidden\" name=\"content\" value=\"printplantselect\"/>\n");

        ANnewNodeObject obj = topic.getNewNode();
        if (obj == null) {
            return "";
        }
        Vector range = obj.getFTPdestinationRange();
        Vector values = obj.getFTPdestination();

        if (range != null && range.size() > 0) {
            // Sorts the vector returned by getFTPdestinationRange in place, case-insensitively, so
            // for example [b, A, c] becomes [A, b, c]. Every entry must be a non-null String for
            // the comparator to work.
            Collections.sort(range, new Comparator() {

                        public int compare(Object o1, Object o2) {
                            String s1 = ((String) o1).toLowerCase();
                            String s2 = ((String) o2).toLowerCase();
                            return s1.compareTo(s2);
                        }
                    });

            // Begin Table
            buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");

            buf.append("<tr>\n");
            buf.append("  <td colspan=\"1\">\n");

            // Message shown when the value is inherited from the parent
            if (fromparent) {
                buf.append("  <table  class=\"dialog-table\"" + styleinline + " id=\"dialogbox10\">\n");
            } else {
                buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox10\">\n");
            }
            buf.append("  <tbody>\n");
            buf.append("<tr>\n");
            buf.append("<td align=\"center\" nowrap=\"nowrap\">\n");
            buf.append ("<div class=\"newnode-mess\">" +
                         Userdata.getMsgHtml(lang, "html.valuefromparent") + "</div>\n" );
            buf.append("</td>\n");
            buf.append("</tr>\n");
            buf.append("  </tbody></table>\n");


            // List of FTP destinations
            if (fromparent) {
                buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox11\">\n");
            } else {
                buf.append("  <table  class=\"dialog-table\"" + styleinline + " id=\"dialogbox11\">\n");
            }
            buf.append("  <tbody>\n");
            // Null and empty names in the range are skipped, so they produce no row.
            for (int i = 0; i < range.size(); i++) {
                String name = (String) range.get(i);
                if (name != null && name.length() > 0) {
                    String chk = "";
                    // Checked state comes from selectednames whenever that argument is non-null,
                    // and from the node's stored values only when it is null. An empty
                    // selectednames string therefore checks nothing and does not fall back to the
                    // stored values.
                    if (selectednames != null) {
                        if (selectednames.length() > 0 && ANbase.nameIsInString(name, selectednames)) {
                            chk = " checked=\"checked\"";
                        }
                    } else {
                        if (ANbase.nameIsInValues(name, values)) {
                            chk = " checked=\"checked\"";
                        }
                    }

                    // The name is escaped for a single-quoted script string and then for HTML. The
                    // browser decodes the entities first, so a name like a'b reaches the handler
                    // as the literal 'a\'b'.
                    onchange = " onchange=\"newnodes.checkbuttonchanged('" + escapeHtml(escapeScriptString(name)) + "')\"";
                    buf.append("<tr><td>\n");
                    // All checkboxes share the name plantsel[], so each checked box submits its
                    // plant name under that one name.
                    buf.append("<input type=\"checkbox\"" + chk + onchange + " name=\"plantsel[]\"" + " value=\"" + escapeHtml(name) + "\" />");

                    buf.append("</td><td>");
                    buf.append(escapeHtml(name));
                    buf.append("</td></tr>\n");
                }
            }
            buf.append("  </tbody></table>\n");

            buf.append("  </td>\n");
            buf.append("</tr>\n");
            buf.append("</table>");
        }

        return buf.toString();
    }


    /**
     * Builds an unchecked checkbox list of the topic's own plant names, in list order, under the
     * hidden content value resend-printplantselect. A null list gives only the hidden field, and
     * an empty list gives a localized no-plants message in place of the table.
     */
    public static String get_topicprintplantselect(ANtopic topic, String lang) {
        StringBuffer buf = new StringBuffer();
        String onchange = "";
        String stylehidden = " style=\"display:none\"";
        String styleinline = " style=\"display:inline\"";
        String checked = "";
        buf.append ("<input type=\"hidden\" name=\"content\" value=\"resend-printplantselect\"/>\n");

        // Every non-null entry in the vector must be a String, because the loop below casts it.
        Vector pl = topic.getTopicPrintPlants();
        if (pl != null) {
            // Begin Table
            buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");
            buf.append("<tr>\n");
            buf.append("  <td colspan=\"1\">\n");

            if (pl.size() <= 0) {
                buf.append("<br/>" + Userdata.getMsgHtml(lang, "html.noprintplantsinnode") + "<br/>");
            } else {
                buf.append("  <table  class=\"dialog-table\"" + styleinline + " id=\"dialogbox13\">\n");
                buf.append("  <tbody>\n");

                // Null and empty names are skipped. No box is pre-checked, and no change handler
                // is attached, because chk and onchange stay empty.
                for (int i = 0; i < pl.size(); i++) {
                    String name = (String) pl.get(i);
                    if (name != null && name.length() > 0) {
                        String chk = "";
                        buf.append("<tr><td>\n");
                        buf.append("<input type=\"checkbox\"" + chk + onchange + " name=\"plantsel[]\"" + " value=\"" + escapeHtml(name) + "\" />");
                        buf.append("</td><td>");
                        buf.append(escapeHtml(name));
                        buf.append("</td></tr>\n");
                    }
                }
                buf.append("  </tbody></table>\n");
            }

            buf.append("  </td>\n");
            buf.append("</tr>\n");
            buf.append("</table>");
        }

        // The returned markup always starts with the hidden content input, whatever the state of
        // the plant list.
        return buf.toString();
    }


}

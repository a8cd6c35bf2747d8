/*
 * Builds the HTML fragment that reports the results of a topic's actions: a hidden form field
 * marking the content, then a table with one row per result. The table has a region-name column.
 * It also has a message column and an error column, each shown only when at least one result
 * carries text for it. A null topic, or one without topic actions, yields an empty string. A null
 * result vector yields only the hidden field and, on large screens, the wrapper div.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;

import java.util.Vector;

import objects.ANtopactResult;

public final class HTMLtopicActionResults {

    private HTMLtopicActionResults() {
    }

    /**
     * Returns true as soon as any non-null result has a non-empty message; null entries are
     * skipped and an empty vector gives false. Callers check the vector for null first.
     */
    private static boolean hasMessage(final Vector v) {
        for (int i = 0; i < v.size(); i++) {
            final ANtopactResult obj = (ANtopactResult) v.elementAt(i);
            if (obj != null && (obj.getMsg() != null && obj.getMsg().length() > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasMessage, but over error messages; it decides whether the error column exists
     * at all.
     */
    private static boolean hasErrorMsg(final Vector v) {
        for (int i = 0; i < v.size(); i++) {
            final ANtopactResult obj = (ANtopactResult) v.elementAt(i);
            if (obj != null && (obj.getErrmsg() != null && obj.getErrmsg().length() > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The header cells must follow the same two flags the body rows use in get_topicactionresults,
     * or headers and cells fall out of alignment.
     */
    private static String emittopicactionresults_TableHead(final String lang, final boolean messColumn, final boolean errorColumn) {
        String s = "";
        s += "<thead>\n";
        s += "<tr>\n";

        s += "<td class=\"dialog-table-header\" align=\"left\">";
        s += Userdata.getMsgHtml(lang, "html.regionname");
        s += "</td>";

        if (messColumn) {
            s += "<td class=\"dialog-table-header\" align=\"left\">";
            s += Userdata.getMsgHtml(lang, "html.message");
            s += "</td>";
        }

        if (errorColumn) {
            s += "<td class=\"dialog-table-header\" align=\"left\">";
            s += Userdata.getMsgHtml(lang, "html.error");
            s += "</td>\n";
        }

        s += "</tr>\n";
        s += "</thead>\n";
        return s;
    }

    private static String get_topicactionresults(final ANtopic topic, final String lang, final boolean smallScreen, final boolean bigbuttOn, final boolean supportsHTML5, final Vector v) {
        if (topic != null && topic.hasTopicActions()) {

            final StringBuffer buf = new StringBuffer();

            // Both flags are computed once over the whole vector so every row has the same cell
            // count. For example, if only the second of three results has a message, all three
            // rows get a message cell, empty for the other two.
            final boolean messColumn = v != null && hasMessage(v);
            final boolean errorColumn = v != null && hasErrorMsg(v);

            buf.append("<input type=\"hidden\" name=\"content\" value=\"topicactionresults\"/>\n");

            // The wrapper div is left out on small screens; this check and the closing one must
            // stay paired.
            if (!smallScreen) {
                buf.append("<div style=\"margin: 5px;\">\n");
            }
            if (v != null) {
                buf.append("<table class=\"dialog-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");
                buf.append(emittopicactionresults_TableHead(lang, messColumn, errorColumn));
                buf.append("<tbody>\n");
                for (int i = 0; i < v.size(); i++) {
                    final ANtopactResult obj = (ANtopactResult) v.elementAt(i);
                    // A null entry produces no row, so the table can have fewer rows than the
                    // vector has entries.
                    if (obj != null) {
                        buf.append("<tr>\n");

                        buf.append("  <td>");
                        // A null name still emits an empty cell so the later columns keep their
                        // positions.
                        if (obj.getName() == null) {
                            buf.append("");
                        } else {
                            buf.append(ANencoding.escapeHtml(obj.getName()));
                        }
                        buf.append("</td>");

                        if (messColumn) {
                            buf.append("<td>");
                            if (obj.getMsg() == null) {
                                buf.append("");
                            } else {
                                buf.append(ANencoding.escapeHtml(obj.getMsg()));
                            }
                            buf.append("</td>");
                        }

                        if (errorColumn) {
                            buf.append("<td>");
                            if (obj.getErrmsg() == null) {
                                buf.append("");
                            } else {
                                buf.append(ANencoding.escapeHtml(obj.getErrmsg()));
                            }
                            buf.append("</td>\n");
                        }
                        buf.append("</tr>\n");
                    }
                }
                buf.append("</tbody>\n");
                buf.append("</table>\n");
            }
            if (!smallScreen) {
                buf.append("</div>\n");
            }
            return buf.toString();
        } else {
            return "";
        }
    }

    /**
     * Public entry point, passing all arguments through unchanged.
     */
    public static String getHtml(final ANtopic topic, final String lang, final boolean smallScreen, final boolean bigbuttOn, final boolean supportsHTML5, final Vector v) {
        return get_topicactionresults(topic, lang, smallScreen, bigbuttOn, supportsHTML5, v);
    }
}

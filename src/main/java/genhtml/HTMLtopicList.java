/*
 * Renders topic lists and order-group lists as HTML strings styled with w3 classes. Clickable
 * parts call xmlhttp.buttonAction with "dradanix_home" and an action value. getHtml chooses a
 * heading key and whether to show status from the list type, and filters order lists (type 0) by
 * the selected group. It can also place a production-overview entry first for type-2 lists. Scans
 * over the whole list decide once whether icons, booklet buttons and server lines appear, so all
 * rows share one layout. toHtml_Groups gathers the distinct group IDs of an order list and emits
 * one entry per group plus a final entry for orders without a group.
 */
package genhtml;

import dradanix.ANglobalEnv;
import dradanix.Userdata;

import base.ANencoding;

import java.util.Vector;

import lists.ANorderList;
import lists.ANtopicList;

import objects.ANgroupObject;
import objects.ANorderObject;
import objects.ANtopicObject;

public final class HTMLtopicList {
	
	private HTMLtopicList() { }

    /**
     * A null list gives false; otherwise true when any non-null topic has a non-empty title image
     * id. When true, every row gets an icon slot, filled with a transparent placeholder where
     * there is no icon, so the text columns line up.
     */
    private static boolean minOneHasTitleImage(final ANtopicList list) {
        if (list == null) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            final ANtopicObject obj = (ANtopicObject) list.get(i);
            if (obj != null && (obj.getTitleImage() != null && obj.getTitleImage().length() > 0)) {
                return true;
            }
        }
        return false;
    }

    // only order topics (type 0) can have booklets
    private static boolean hasBooklets(final ANtopicList list) {
        // Entries are dereferenced without a null check, so this scan expects a list without null
        // elements.
        for (int i = 0; i < list.size(); i++) {
            final ANtopicObject obj = (ANtopicObject) list.get(i);
            if (obj.getTopicType() == 0) {
                if (obj.getBooklets()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty or null server names are ignored, so one named server plus unnamed topics gives false.
     * For names "a", "", "b" it returns true on reaching "b".
     */
    private static boolean oneHasDifferentServerName(final ANtopicList list) {
        String servername = null;
        for (int i = 0; i < list.size(); i++) {
            final ANtopicObject obj = (ANtopicObject) list.get(i);
            if (obj.getServerName() != null && !obj.getServerName().equals("")) {
                if (servername == null) {
                    servername = obj.getServerName();
                } else if (!servername.equals(obj.getServerName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The arrow button, the optional logo and the label block all share one onclick sending the
     * fixed name and value pair. The logo appears only when the topic rows have icons, using the
     * customer mini logo or the transparent placeholder so this row's width matches theirs.
     */
    private static String getProductionOvw(final Userdata ud, final String lang, final boolean minOneHasTitleImage, final String divstyle) {

        final StringBuffer buf = new StringBuffer();

        String name = "dradanix_home";
        String value = "zenlevan";
        String onclick = " onclick=\"xmlhttp.buttonAction('" + name + "', '" + value + "')\"";
        String addclasses = "";

        buf.append("<span id=\"valign-child\" class=\"w3-bar-item w3-btn w3-border w3-white w3-xlarge w3-right\"" + onclick + ">");
        buf.append("<img src=\"submenuArrow.svg\" height=\"35px\">");
        buf.append("</span>");

        String myicon = null;
        if (minOneHasTitleImage) {
            myicon = ud.getCustomerMiniLogo();
            if ((myicon == null || myicon.length() <= 0)) {
                myicon = "transparent-1x1.png";
            }
        }
        if (myicon != null && myicon.length() > 0) {
            buf.append("<img id=\"valign-child\" src=\"" + myicon + "\"" + onclick + " class=\"w3-bar-item w3-hide-small\" style=\"width:85px\">");
        }

        buf.append("<div id=\"valign-child\" class=\"w3-bar-item w3-left-align" + addclasses + "\"" + onclick + divstyle + ">");
        buf.append("<span><b>" + Userdata.getMsgHtml(lang, "ANprodList", "label") + "</b></span>");
        buf.append("<br/>");
        buf.append("<span>" + Userdata.getMsgHtml(lang, "ANprodList", "overview") + "&nbsp;(" + Userdata.getMsgHtml(lang, "ANprodList", "yesterday") + ", " + Userdata.getMsgHtml(lang, "ANprodList", "today") + ", " + Userdata.getMsgHtml(lang, "ANprodList", "tomorrow") + ", " + "...)" + "</span>");
        buf.append("</div>");

        return buf.toString();
    }

    private static String escape(final String s) {
        return s == null ? null : ANencoding.escapeHtml(s);
    }

    /**
     * Returns the text before the first " * ", or "" when there is no separator. For example, "Job
     * 12 * Paper" gives "Job 12".
     */
    private static String getFirstSub(final String value) {
        if (value != null && value.indexOf(" * ") >= 0) {
            return value.substring(0, value.indexOf(" * "));
        } else {
            return "";
        }
    }

    /**
     * Returns the text from the first " * " on, separator included, or the whole value when there
     * is none. For example, "Job 12 * Paper" gives " * Paper", so getFirstSub plus getRestSub
     * rebuilds the original.
     */
    private static String getRestSub(final String value) {
        if (value != null && value.indexOf(" * ") >= 0) {
            return value.substring(value.indexOf(" * "));
        } else {
            return value;
        }
    }

    /** withJS false: each topic is a plain submit button named as DradanixServlet registers it. */
    public static String getHtml(final Userdata ud, final String lang, final String groupID, final ANtopicList list, final boolean withJS) {
        // The list must be non-null; an empty list returns "" without any wrapper markup.
        if (list.size() <= 0) {
            return "";
        } else {
            final StringBuffer buf = new StringBuffer();

            boolean withServerNames = false;
            boolean withStatus = false;
            boolean withoutgroup = false;
            // Only the exact group ID "withoutgroup" turns on the filter for topics that have no
            // group.
            if (groupID != null && groupID.length() > 0) {
                withoutgroup = groupID.equals("withoutgroup");
            }

            String messid = "";
            // Type 0 uses the key "orderlist" and type 3 uses "i2kportallist", and both show a
            // status line. Types 1 and 2 use "workflowlist" and "treefolderlist" without status.
            // Any other type falls back to the key "???".
            if (list.getListtype() == 0) {
                messid = "orderlist";
                withStatus = true;
            } else if (list.getListtype() == 1) {
                messid = "workflowlist";
            } else if (list.getListtype() == 2) {
                messid = "treefolderlist";
            } else if (list.getListtype() == 3) {
                messid = "i2kportallist";
                withStatus = true;
            } else {
                messid = "???";
            }

            // Server lines appear when the global setting asks for them or when the list mixes
            // different server names.
            withServerNames = ANglobalEnv.getDisplayServername() || oneHasDifferentServerName(list);

            // BG fuer Liste
            buf.append("<div class=\"w3-container topic-container topic-container-size\">");

            // Gruppenname
            if (list.getListname() == null) {
                // Without a list name, the heading is the localized text for the type key chosen
                // above; a given list name is escaped instead.
                buf.append("<div class=\"topic-container-headfont\">" + Userdata.getMsgHtml(lang, "dradanix", messid) + "</div>\n");
            } else {
                buf.append("<div class=\"topic-container-headfont\">" + escape(list.getListname()) + "</div>\n");
            }

            final boolean minOneHasTitleImage = minOneHasTitleImage(list);

            String addclasses = "";

            String value = "";
            String name = "";
            String onclick = "";
            String statustxt = "";
            int statusint = -1;
            String fontstyleON = "";
            String fontstyleOFF = "";
            String mystyle = "width:80%;";
            String style = " style=\"" + mystyle + "\"";
            String myicon = null;

            buf.append("<ul class=\"w3-ul w3-card-4\">");

            // Produktionsuebersicht
            if (ud.showProductionOvw() && list.getListtype() == 2) {

                // The overview entry appears only for type-2 lists when the user data enables it;
                // its style adds a pointer cursor to the shared width.
                final String prodovwstyle = " style=\"" + mystyle + " cursor:pointer;\"";

                buf.append("<li id=\"valign-parent\" class=\"w3-bar w3-center\">");

                buf.append(getProductionOvw(ud, lang, minOneHasTitleImage, prodovwstyle));

                buf.append("</li>");
            }

            final int listsize = list.size();

            ANtopicObject obj = null;
            String gid = null;
            for (int i = 0; i < listsize; i++) {
                obj = (ANtopicObject) list.get(i);
                if (obj != null) {

                    // Reset on every topic so one topic's icon cannot carry over to the next. It
                    // stays null when no topic has a title image, and then no image is emitted.
                    myicon = null;

                    gid = obj.getGroupID();
                    if (minOneHasTitleImage) {
                        final String iconid = obj.getTitleImage();
                        // The icon is looked up in the user's topic icon set. A missing image id,
                        // a missing icon set or a failed lookup all fall back to the placeholder.
                        if (iconid != null && ud.getTopicIcons() != null) {
                            myicon = ud.getTopicIcons().searchIcon(iconid);
                            if (myicon == null || myicon.length() <= 0) {
                                myicon = "transparent-1x1.png";
                            }
                        } else {
                            myicon = "transparent-1x1.png";
                        }
                    }

                    // order lists are filtered by the selected group
                    if (list.getListtype() != 0 || groupID == null || groupID.length() <= 0 || (
                            groupID != null && (
                                    groupID.length() > 0 && groupID.equals(gid)
                                            ||
                                            withoutgroup && (gid == null || gid.length() <= 0)
                            )
                    )
                    ) {
                        // The filter above lets every topic through for non-order lists or when no
                        // group is selected. Otherwise a topic passes when its group ID equals
                        // groupID, or, under "withoutgroup", when it has no group. For example,
                        // with groupID "A" only topics whose group is "A" are rendered.
                        value = escape(obj.getDesc());

                        // For order lists a non-empty big-button text replaces the escaped
                        // description.
                        if (list.getListtype() == 0) {
                            String str = list.getBigButtonText(obj, true);
                            if (str != null && str.length() > 0) {
                                value = str;
                            }
                        }

                        // The action is the list's action id for this type and group, a colon,
                        // then the topic's unique id. It serves as the submit button's name
                        // without JS and as the buttonAction value with JS.
                        name = ANtopicList.getActionId(list.getListtype(), groupID) + ":" + obj.getUniqueID();

                        statustxt = obj.getStatusAsString(lang);
                        statusint = obj.getStatus();

                        // Status-dependent CSS classes are appended to the class list of the text
                        // block.
                        addclasses = ANtopicList.getClassesForStatus(obj);

                        fontstyleON = "";
                        fontstyleOFF = "";
                        fontstyleON = "<b>";
                        fontstyleOFF = "</b>";

                        // In plain mode each topic is a single submit button, and continue skips
                        // the icon, booklet, server and status markup.
                        if (!withJS) {
                            buf.append("<li><input type=\"submit\" name=\"" + escape(name) + "\" value=\"" + value + "\"/></li>");
                            continue;
                        }
                        onclick = " onclick=\"xmlhttp.buttonAction('dradanix_home', '" + name + "')\"";
                        buf.append("<li class=\"w3-bar w3-center\">");
                        buf.append("<span class=\"w3-bar-item w3-btn w3-border w3-white w3-xlarge w3-right\"" + onclick + ">");
                        buf.append("<img src=\"submenuArrow.svg\" height=\"35px\">");
                        buf.append("</span>");

                        // booklet button, disabled for topics without booklets
                        if (hasBooklets(list)) {
                            // When any order topic has booklets, every row gets a booklet button
                            // so the rows stay aligned. For a topic without booklets the button
                            // gets disabled styling, a disabled attribute and no onclick;
                            // otherwise it sends "selectbooklet:" plus the unique id.
                            String disabled = "";
                            final String name2 = "selectbooklet:" + obj.getUniqueID();
                            String onclick2 = " onclick=\"xmlhttp.buttonAction('dradanix_home', '" + name2 + "')\"";
                            String addclasses2 = " w3-btn w3-border w3-xlarge w3-white";
                            if (!obj.getBooklets()) {
                                addclasses2 = addclasses2 + " w3-disabled";
                                disabled = " disabled=\"disabled\"";
                                onclick2 = "";
                            }
                            buf.append("<span class=\"w3-bar-item " + addclasses2 + " w3-right\"" + onclick2 + disabled + ">");
                            buf.append("<img src=\"booklets.svg\" height=\"35px\">");
                            buf.append("</span>");
                        }

                        if (myicon != null && myicon.length() > 0) {
                            buf.append("<img src=\"" + myicon + "\"" + onclick + " class=\"w3-bar-item w3-hide-small\" style=\"width:85px\">");
                        }
                        buf.append("<div class=\"w3-bar-item w3-left-align" + addclasses + "\"" + onclick + " style=\"" + mystyle + "cursor:pointer;" + "\"" + ">");
                        // Only the part before the first " * " is bold. For example, "Job 12 *
                        // Paper" becomes <b>Job 12</b> * Paper. Without a separator the bold part
                        // is empty and the whole text follows unbolded.
                        if (list.getListtype() == 0) {
                            buf.append("<span>" + fontstyleON + getFirstSub(value) + fontstyleOFF + getRestSub(value) + "</span>");
                        } else {
                            buf.append("<span>" + fontstyleON + value + fontstyleOFF + "</span>");
                        }
                        if (withServerNames) {
                            buf.append("<br/>");
                            buf.append("<span>" + Userdata.getMsgHtml(lang, "ANtopicList", "html.server") + ": " + escape(obj.getServerName()) + "</span>");
                        }
                        if (withStatus) {
                            buf.append("<br/>");
                            buf.append("<span>" + Userdata.getMsgHtml(lang, "ANitemListView", "html.status") + ": " + statustxt + "</span>");
                        }
                        buf.append("</div>");

                        buf.append("</li>");
                    }
                }
            }

            buf.append("</ul>");

            buf.append("</div>");
            return buf.toString();
        }
    }

    /**
     * Emits one balloonstyle div per topic that has a title image, with id "balloon" plus the
     * topic's count. Here the title image value is used directly as the image source rather than
     * looked up in the icon set.
     */
    public static String getBalloonContent(final ANtopicList list) {
        final StringBuffer buf = new StringBuffer();

        String relid = "";

        for (int i = 0; i < list.size(); i++) {
            final ANtopicObject obj = (ANtopicObject) list.get(i);
            if (obj != null && (obj.getTitleImage() != null && obj.getTitleImage().length() > 0)) {
                relid = "balloon" + obj.getCount();
                buf.append("<div id=\"" + relid + "\" class=\"balloonstyle\">\n");
                buf.append("<img class=\"balloonimg\" src=\"" + obj.getTitleImage() + "\"/>\n");
                buf.append("</div>\n");
            }
        }
        return buf.toString();
    }

    /**
     * A linear search over group objects; entries with a null or empty ID never match.
     */
    public static boolean contains(final Vector v, final String groupID) {
        for (int i = 0; i < v.size(); i++) {
            ANgroupObject go = (ANgroupObject) v.get(i);
            final String gid = go.getID();
            if (gid != null && gid.length() > 0 && gid.equals(groupID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the distinct non-empty group IDs in first-seen order. Each addition searches the
     * vector built so far via contains.
     */
    public static Vector getGroupNames(final ANorderList list) {
        final Vector v = new Vector();
        for (int i = 0; i < list.size(); i++) {
            final ANorderObject obj = (ANorderObject) list.get(i);
            final String grp = obj.getGroupID();
            if (grp != null && grp.length() > 0 && !contains(v, grp)) {
                ANgroupObject go = new ANgroupObject(grp);
                v.add(go);
            }
        }
        return v;
    }

    /**
     * Returns the trimmed text before the first colon; for example, "Prod A : x" gives "Prod A".
     * An ID without a colon is returned unchanged, untrimmed.
     */
    private static String splitGroupName(final String groupID) {
        if (groupID.indexOf(":") < 0) {
            return groupID;
        } else {
            final String[] splittedLine = groupID.trim().split(":", 2);
            return splittedLine[0].trim();
        }
    }

    /**
     * The reference is the first non-null server seen, since a null reference is simply replaced.
     * After that, any different value counts, including null; for "s1", "s1", "s2" it returns true
     * at "s2".
     */
    public static boolean oneHasDifferentServerName(final Vector v) {
        String server = null;
        for (int i = 0; i < v.size(); i++) {
            ANgroupObject go = (ANgroupObject) v.get(i);
            final String srv = go.getServer();
            if (server == null) {
                server = srv;
            } else if (!server.equals(srv)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list, or one whose orders carry no group IDs, yields "".
     */
    public static String toHtml_Groups(final String lang, final ANorderList list) {
        if (list == null) {
            return "";
        }

        final StringBuffer buf = new StringBuffer();
        final Vector v = getGroupNames(list);

        if (v.size() <= 0) {
            return "";
        }

        final boolean serverNames = oneHasDifferentServerName(v);

        // BG fuer Liste
        buf.append("<div class=\"w3-container topic-container topic-container-size\">");

        // Gruppenname
        buf.append("<div class=\"topic-container-headfont\">" + Userdata.getMsgHtml(lang, "ANtopicList", "html.products") + "</div>");

        String mystyle = "width:80%;";
        String style = " style=\"" + mystyle + "\"";
        String addclasses = "";
        String fontstyleON = "";
        String fontstyleOFF = "";

        ANgroupObject go = null;
        String groupID = "";
        String server = "";

        buf.append("<ul class=\"w3-ul w3-card-4\">");

        String name = "";
        String onclick = "";
        String value = "";
        String id = "";

        // the extra last entry lists the orders without group
        for (int i = 0; i <= v.size(); i++) {
            fontstyleON = "<b>";
            fontstyleOFF = "</b>";

            // The loop runs v.size() + 1 times, and the final pass, where i equals v.size(),
            // builds the no-group entry.
            if (i < v.size()) {
                go = (ANgroupObject) v.get(i);
                groupID = go.getID();
                server = go.getServer();
                value = escape(splitGroupName(groupID));

                // The raw group ID is encoded for the action name, while the shown text is the
                // escaped part before the colon.
                id = ANencoding.encodeIDforHTML(groupID);
                name = "selectgroup:" + id;
            } else {
                // The final entry has no server and sends "selectgroup:withoutgroup", ending in
                // the same word getHtml checks for to show topics without a group.
                server = "";
                value = Userdata.getMsgHtml(lang, "ANtopicList", "html.withoutgroup");
                name = "selectgroup:withoutgroup";
            }
            onclick = " onclick=\"xmlhttp.buttonAction('dradanix_home', '" + name + "')\"";

            buf.append("<li id=\"valign-parent\" class=\"w3-bar w3-center\">");

            buf.append("<span id=\"valign-child\" class=\"w3-bar-item w3-btn w3-border w3-white w3-xlarge w3-right\"" + onclick + ">");
            buf.append("<img src=\"submenuArrow.svg\" height=\"35px\">");
            buf.append("</span>");

            buf.append("<div id=\"valign-child\" class=\"w3-bar-item w3-left-align" + addclasses + "\"" + onclick + " style=\"" + mystyle + "cursor:pointer;" + "\"" + ">");
            buf.append("<span>" + fontstyleON + value + fontstyleOFF + "</span>");
            // Once groups span several servers, every row gets a second line; the no-group entry
            // uses a non-breaking space so its height matches.
            if (serverNames) {
                buf.append("<br/>");
                if (i < v.size()) {
                    buf.append("<span>Server: " + escape(server) + "</span>");
                } else {
                    buf.append("<span>&nbsp;</span>");
                }
            }
            buf.append("</div>");
            buf.append("</li>");
        }

        buf.append("</ul>");

        buf.append("</div>");
        return buf.toString();
    }
}

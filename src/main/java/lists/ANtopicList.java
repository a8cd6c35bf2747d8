package lists;

import dradanix.Userdata;

import base.ANencoding;
import base.LanguageBundle;

import genhtml.HTMLtopicList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import login.User;

import objects.ANtopicObject;

/**
 * Base of the topic lists (orders, workflows, preprint folders, portals): a list of
 * ANtopicObjects with a list type, a selection, a sort order and the user's display-name mode
 * for the big buttons. The HTML is written by genhtml.HTMLtopicList.
 */
public class ANtopicList extends ArrayList {

    /**
     * Message section used for a msgID without a dot.
     */
    private static final String sectionN = "ANtopicList";

    protected Userdata ud = null;
    private int listtype = -1;          // 0 order, 1 workflow, 2 treefolder, 3 portal
    private String listname = null;     // null: the renderer takes the header of the list type
    private boolean inProgress = false; // set by setStart(), cleared by setReady()
    /**
     * The code last given to setSortBy. Topics added afterwards are not re-sorted.
     */
    private int sort = 0;
    /**
     * Null or empty: getBigButtonText returns null.
     */
    private String dispNameMode = null;

    /**
     * useJavaScript is not kept: toHtml is told withJS each time.
     */
    public ANtopicList(Userdata ud, int listtype, String listname, boolean useJavaScript) {
        super();
        this.ud = ud;
        this.listtype = listtype;
        this.listname = listname;
    }

    protected String getHeaderString() {
        return listname;
    }

    /** msgID is "section.id", e.g. "dradanix.workflowlist". */
    protected String getMsg(String lang, String msgID) {
        // Split at the first dot: "a.b.c" gives section "a" and id "b.c".
        int pos = msgID.indexOf(".");
        if (pos < 0)
            return LanguageBundle.getMsg(lang, sectionN, msgID);
        return LanguageBundle.getMsg(lang, msgID.substring(0, pos), msgID.substring(pos + 1));
    }

    public int getListtype() {
        return listtype;
    }

    public String getListname() {
        return listname;
    }

    /** The list is being filled; searchTopic callers wait for setReady(). */
    public void setStart() {
        inProgress = true;
    }

    public void setReady() {
        inProgress = false;
    }

    public boolean inProgress() {
        return inProgress;
    }

    /** Selects the first topic with this name (the topic name without server). */
    public void select(String name) {
        for (int i = 0; i < size(); i++) {
            ANtopicObject obj = (ANtopicObject) get(i);
            // name must not be null. Null entries are skipped.
            if (obj != null && name.equals(obj.getName())) {
                // Only the first match is selected. Other topics keep their state, so call
                // deselectAll() first for a single selection.
                obj.setSelected();
                return;
            }
        }
    }

    /** @return the first selected topic, null if none. */
    public ANtopicObject selected() {
        for (int i = 0; i < size(); i++) {
            ANtopicObject obj = (ANtopicObject) get(i);
            if (obj != null && obj.getSelected())
                return obj;
        }
        return null;
    }

    public void deselectAll() {
        for (int i = 0; i < size(); i++) {
            ANtopicObject obj = (ANtopicObject) get(i);
            if (obj != null)
                obj.setUnselected();
        }
    }

    /** Searches the topic with this unique ID ("topicname:servername"); null if not found. */
    public ANtopicObject searchTopic(String topicID) {
        for (int i = 0; i < size(); i++) {
            ANtopicObject obj = (ANtopicObject) get(i);
            // A null topicID never matches.
            if (obj != null && topicID != null && topicID.equals(obj.getUniqueID()))
                return obj;
        }
        return null;
    }

    /** bigButtons is not read; without JS the renderer writes plain submit buttons. */
    public String toHtml(String lang, boolean withJS, boolean bigButtons) {
        return HTMLtopicList.getHtml(ud, lang, null, this, withJS);
    }

    public String getBalloonContent() {
        return HTMLtopicList.getBalloonContent(this);
    }

    /**
     * The ids of the topic buttons; the renderer appends ":" and the unique ID, and
     * DradanixServlet registers them as "selectorder*", "selectworkflow*", "selecttreefolder*"
     * and "selecti2kportal*". The group is not part of the id: it is kept in the session by
     * "selectgroup:", and a group ID may itself contain a ':', which would spoil the topic ID.
     */
    public static String getActionId(int listtype, String groupID) {
        // groupID is not read; the group travels through the session instead.
        switch (listtype) {
            case 0: return "selectorder";
            case 1: return "selectworkflow";
            case 2: return "selecttreefolder";
            case 3: return "selecti2kportal";
            // An unknown list type gives an empty id prefix.
            default: return "";
        }
    }

    /** Additional CSS classes (with leading blank) for the status of a topic. */
    public static String getClassesForStatus(ANtopicObject obj) {
        switch (obj.getStatus()) {
            case ANtopicObject.OKAY_STATUS:           return " w3-pale-green";
            case ANtopicObject.WAITINGFORUSER_STATUS: return " w3-pale-yellow";
            case ANtopicObject.ERROR_STATUS:          return " w3-pale-red";
            default:                                  return "";
        }
    }

    /*------------------------------------------------------------------------
     * Sorting; the codes are those of DradanixServlet.getNewSort and the
     * topic sorting preference: 0/1 name, 2/3 company, 4/5 server, 6 master,
     * 7 deadline, 8/9 description, 10/11 number, 12/16 creation, 13/14 group,
     * 17/18 plate ID, 19-21 order variables 1-3 (odd or second code: Z-A).
     * An unknown code compares all topics equal and so keeps the order.
     *------------------------------------------------------------------------*/

    private static String sortText(ANtopicObject o, int sort) {
        String s = null;
        switch (sort) {
            case 0: case 1:   s = o.getName(); break;
            case 2: case 3:   s = o.getCompanyName(); break;
            case 4: case 5:   s = o.getServerName(); break;
            case 8: case 9:   s = o.getDesc(); break;
            case 10: case 11: s = o.getNumber(); break;
            case 13: case 14: s = o.getGroupName(); break;
            case 17: case 18: s = o.getPlateID(); break;
            // Codes 19, 20 and 21 map to order variables 1, 2 and 3.
            case 19: case 20: case 21: s = o.getOrderVarValue(sort - 18); break;
        }
        // Null becomes "" so cmpText never gets null; String.CASE_INSENSITIVE_ORDER throws on
        // null.
        return (s == null) ? "" : s;
    }

    private static int cmpText(String s1, String s2) {
        return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
    }

    /**
     * Used with Collections.sort, which is stable, so topics that compare equal keep their current
     * order.
     */
    private static final class TopicComparator implements Comparator {
        private final int sort;

        TopicComparator(int sort) {
            this.sort = sort;
        }

        public int compare(Object o1, Object o2) {
            ANtopicObject t1 = (ANtopicObject) o1;
            ANtopicObject t2 = (ANtopicObject) o2;
            switch (sort) {
                case 6: // variants behind their master
                    // A variant takes its master's name as key and sorts next to it. Within a key,
                    // false comes before true, so the master comes first and its variants follow
                    // by name.
                    int res = cmpText(masterKey(t1), masterKey(t2));
                    if (res == 0)
                        res = Boolean.compare(t1.isVariant(), t2.isVariant());
                    return (res != 0) ? res : cmpText(sortText(t1, 0), sortText(t2, 0));
                case 7: // earliest deadline first, topics without deadline last
                    // A deadline of 0 or less means none; Long.MAX_VALUE puts those topics last.
                    // Long.compare avoids the overflow of subtracting.
                    long d1 = (t1.getDeadlineTime() > 0) ? t1.getDeadlineTime() : Long.MAX_VALUE;
                    long d2 = (t2.getDeadlineTime() > 0) ? t2.getDeadlineTime() : Long.MAX_VALUE;
                    return Long.compare(d1, d2);
                case 12:
                    return Long.compare(t1.getCreationTime(), t2.getCreationTime());
                case 16:
                    // Arguments swapped: newest first.
                    return Long.compare(t2.getCreationTime(), t1.getCreationTime());
                case 1: case 3: case 5: case 9: case 11: case 14: case 18:
                    // Arguments swapped for the Z-A codes.
                    return cmpText(sortText(t2, sort), sortText(t1, sort));
                default:
                    return cmpText(sortText(t1, sort), sortText(t2, sort));
            }
        }

        private static String masterKey(ANtopicObject o) {
            String master = o.getMasterName();
            if (o.isVariant() && master != null && master.length() > 0)
                return master;
            return sortText(o, 0);
        }
    }

    public void setSortBy(int sort) {
        this.sort = sort;
        // Sorts this list in place; the code is stored even if it is unknown.
        Collections.sort(this, new TopicComparator(sort));
    }

    public int getSortBy() {
        return sort;
    }

    /*------------------------------------------------------------------------
     * Big buttons: the user's display-name mode ("SHORTNAME-DESCRIPTION-..."),
     * see login.User.getTopicDispNameMode.
     *------------------------------------------------------------------------*/

    public void setDispNameMode(String dispNameMode) {
        this.dispNameMode = dispNameMode;
    }

    private String getDispText(ANtopicObject obj, int mode) {
        switch (mode) {
            case User.DISPMODE_SHORTNAME:   return obj.getName();
            case User.DISPMODE_DESCRIPTION: return obj.getDesc();
            case User.DISPMODE_NUMBER:      return obj.getNumber();
            case User.DISPMODE_PLATEID:     return obj.getPlateID();
            // Without ud, the deadline is formatted with lang "".
            case User.DISPMODE_DATE:        return obj.getDeadlineStr((ud != null) ? ud.lang() : "", true);
            case User.DISPMODE_COMPANY:     return obj.getCompanyName();
            case User.DISPMODE_GROUP:       return obj.getGroupName();
            case User.DISPMODE_SERVER:      return obj.getServerName();
            case User.DISPMODE_MASTERORDER: return obj.getMasterName();
            case User.DISPMODE_ORDERTYPE:   return obj.getTypeName();
            case User.DISPMODE_UPLOAD:      return obj.getUploadName();
            case User.DISPMODE_ORDVAR_1:
            case User.DISPMODE_ORDVAR_2:
            // DISPMODE_ORDVAR_1..3 map to 1..3 only while the three constants are consecutive.
            case User.DISPMODE_ORDVAR_3:    return obj.getOrderVarValue(mode - User.DISPMODE_ORDVAR_1 + 1);
            // Unknown mode: null, so getBigButtonText skips the column.
            default:                        return null;
        }
    }

    /**
     * The texts of the chosen display-name columns joined by " * " (the renderer sets the first
     * one in bold); html escapes each text. Null when no mode is set.
     */
    public String getBigButtonText(ANtopicObject obj, boolean html) {
        if (dispNameMode == null || dispNameMode.length() <= 0)
            return null;
        String s = "";
        // Empty or null texts are skipped with their separator: "A", "", "C" gives "A * C". If
        // every column is empty, the result is "" and not null.
        for (int col = 1; col <= User.MAX_DISPMODES; col++) {
            String txt = getDispText(obj, User.getTopicDispNameMode(listtype, dispNameMode, col));
            if (txt != null && txt.length() > 0) {
                if (s.length() > 0)
                    s += " * ";
                s += html ? ANencoding.escapeHtml(txt) : txt;
            }
        }
        return s;
    }
}

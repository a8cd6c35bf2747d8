package lists;

import dradanix.Userdata;

import genhtml.HTMLtopicList;

import login.User;

/**
 * Order list: an ANtopicList of list type 0. With the user's group display mode on, the list
 * is shown as its product groups first (HTMLtopicList.toHtml_Groups); a chosen group is then
 * shown with toHtml(lang, withJS, groupID, bigButtons).
 */
public class ANorderList extends ANtopicList {

    /**
     * -1 until set. Any value other than User.GROUPS_ON_MODE shows the plain list.
     */
    private int groupMode = -1;

    public ANorderList(Userdata ud, boolean useJavaScript, int groupMode) {
        super(ud, 0, null, useJavaScript);
        this.groupMode = groupMode;
    }

    public void setGroupDisplayMode(int groupMode) {
        this.groupMode = groupMode;
    }

    /** Orders without any group are shown as a plain list also in group mode. */
    public String toHtml(String lang, boolean withJS, boolean bigButtons) {
        if (groupMode == User.GROUPS_ON_MODE) {
            String s = HTMLtopicList.toHtml_Groups(lang, this);
            // An empty result means no group could be shown, so the plain list is written instead.
            if (s.length() > 0)
                return s;
        }
        return super.toHtml(lang, withJS, bigButtons);
    }

    /** Only the orders of the group groupID ("withoutgroup": those without a group). */
    public String toHtml(String lang, boolean withJS, String groupID, boolean bigButtons) {
        // bigButtons is not passed on. This call, with a groupID, lists only that group.
        return HTMLtopicList.getHtml(ud, lang, groupID, this, withJS);
    }
}

package lists;

import dradanix.Userdata;

/**
 * Portal list: the tree folder list with list type 3 (ANi2kPortalObjects are root folders).
 */
public class ANi2kPortalList extends ANtreeFolderList {

    public ANi2kPortalList(Userdata ud, boolean useJavaScript) {
        // 3 is the portal list type named in the class comment.
        super(ud, 3, useJavaScript);
    }

    @Override
    protected String getHeaderString() {
        return getMsg("", "dradanix.i2kportallist");
    }
}

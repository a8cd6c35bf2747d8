package dradanix;
import base.LanguageBundle;
import base.PageRange;

import java.util.ArrayList;
import java.util.Vector;
import lists.ANfileList;
import lists.ANitemList;
import lists.ANitemRevisionDoneList;
import lists.ANpageList;
import lists.ANplantList;
import lists.ANtopicErrorList;
import lists.ANuserResponsibilities;
import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANnewNodeObject;
import objects.ANtopicMessageObject;

import pageboard.PageboardFilesObject;

/**
 * ANtopic contains data, which the UI needs for a topic; methods for setting
 * and fetching topic data via the AN interface; helper methods for topic data
 * needs.
 *
 */
public class ANtopic {

    private int topictype = -1;
    private ANclient sc = null;
    private Userdata ud = null;
    private ANplantList plantlist = null;
    private Vector topicplants = null;

    private ANuserResponsibilities userresponsibilities = null;
    private ANitemRevisionDoneList itemRevisionDone = null;
    private ANtopicErrorList topicerrorlist = null;

    private Vector topicbookletnames = null;
    private ANitemList bookletitemlist = null;

    /**
     * Sets new folder parameters for selected new node.
     */
    public String sendNewFolderParameter(
            String topicname, String dirname, String dispname, String range,
            int pages, String schemeFN, boolean ftpinherited, String[] ftp,
            String[] usergroup, int position, int contentTypeIndex,
            Vector visibilities) {
        if (ud == null || ud.getTopic() == null) {
            return null;
        }
        String answer = "";
        String[] splitted = null;
        Vector ftps = null;

        // Inherited FTP destinations send an empty vector, while an explicit but zero-length array
        // sends a vector holding one empty entry; a null array goes through createVector like any
        // other.
        if (ftpinherited) {
            ftps = createEmpty();
        } else if (ftp != null && ftp.length <= 0) {
            ftps = createOneEmpty();
        } else {
            ftps = createVector(ftp);
        }

        Vector usergroups = createVector(usergroup);

        ANnewNodeObject newnode = getNewNode();

        if (newnode != null) {
            newnode.setDirname(dirname);
            newnode.setDispname(dispname);
            if (range == null) {
                newnode.setPgRangeNull();
            } else {
                newnode.setPgRange(new PageRange(range));
            }
            newnode.setPages(pages);
            newnode.setPgNumScheme(schemeFN);
            newnode.setFTPdestination(ftps);
            newnode.setUsergroup(usergroups);
            newnode.setPosition(position);
            newnode.setContentType(contentTypeIndex);
        } else {
            // A newly created node takes the page range from the constructor, so a null range is
            // first wrapped in a PageRange and then cleared by setPgRangeNull below; the
            // existing-node branch clears it directly instead.
            newnode = new ANnewNodeObject(dispname, new PageRange(range), schemeFN, ftps, usergroups, contentTypeIndex);
            newnode.setDirname(dirname);
            if (range == null) {
                newnode.setPgRangeNull();
            }
            newnode.setPages(pages);
            newnode.setPosition(position);
            newnode.setContentTypeRange(
                    pagecontentdescs());
            // The content type is only switchable when page content descriptions exist and the
            // chosen index is above 0, so index 0 always leaves it disabled.
            newnode.setContentTypeEnable(pagecontentdescs() != null
                    && contentTypeIndex > 0);
            if (visibilities != null) {
                newnode.setVisibility(visibilities);
            }
            // Stores the freshly built node so the next call edits it through the first branch
            // instead of building another.
            setNewNode(newnode); // a new node
        }

        boolean okay = false;

        debugl("sendNewFolderParameter, sending request with newnode=" + newnode);

        if (sc != null) {
            okay = sc.setFolderParameters(topicname, newnode);
        }

        // The tree is refreshed even when the server call failed or no client is set; the result
        // of setFolderParameters is not used for the answer.
        answer = refreshTreeOnly(false);

        // The item list is refreshed only when it currently shows the contents of this node, and
        // its output is appended to the tree refresh answer.
        if (displayingItemsOf(newnode)) {
            debug("sendNewFolderParameter, displayingItemsOf() == true");
            answer += refreshItemlist();
        } else {
            debug("sendNewFolderParameter, displayingItemsOf() == false");
        }

        return answer;
    }

    public void setPrintPlantList(ANplantList plantlist) {
        this.plantlist = plantlist;
    }

    public ANplantList getPrintPlantList() {
        return this.plantlist;
    }

    public ANplantList requestPrintPlantList(String topicid) {
        ANplantList l = sc.getPrintPlantList(topicid, topictype);
        return l;
    }

    public String sendPrintPlantList(String topicname, ANplantList plantlist) {
        String answer = null;
        this.plantlist = plantlist;
        if (sc != null) {
            sc.setPrintPlantList(topicname, topictype, plantlist);
        }
        return answer;
    }

    public void setTopicPrintPlants(Vector topicplants) {
        this.topicplants = topicplants;
    }

    public Vector getTopicPrintPlants() {
        return this.topicplants;
    }

    public Vector requestTopicPrintPlants(String topicid) {
        Vector l = sc.getTopicPrintPlants(topicid, topictype);
        return l;
    }

    public void setPageResponsibilities(ANuserResponsibilities ur) {
        this.userresponsibilities = ur;
    }

    public ANuserResponsibilities getPageResponsibilities() {
        if (isPreprintFolderMode()) {
            return this.userresponsibilities;
        }
        return null;
    }

    public ANuserResponsibilities requestPageResponsibilities(String topicid) {
        ANuserResponsibilities ur = null;
        if (isPreprintFolderMode() && sc != null) {
            ur = sc.getPageResponsibilities(topicid, topictype);
        }
        return ur;
    }

    public String sendPageResponsibilities(String topicname,
            ANuserResponsibilities newur) {
        String answer = null;
        // The previous responsibilities are captured before being replaced, because the server
        // receives both the old and the new set.
        ANuserResponsibilities actur = this.userresponsibilities;
        this.userresponsibilities = newur;
        if (sc != null) {
            sc.setPageResponsibilities(topicname, topictype, actur, newur);
        }
        return answer;
    }

    public ANitemRevisionDoneList requestItemRevisionDone(String itemid) {
        ANitemRevisionDoneList ird = null;
        if (isPreprintFolderMode() && sc != null) {
            ird = sc.getItemRevisionDone(getTopicName(), topictype, itemid);
        }
        // The cached value is overwritten even when no request was made, so outside preprint
        // folder mode this resets it to null.
        this.itemRevisionDone = ird;
        return this.itemRevisionDone;
    }

    public ANitemRevisionDoneList getItemRevisionDone() {
        return this.itemRevisionDone;
    }

    public boolean setItemRevisionDone(String topicname, int topictype,
            String itemid, String user,
            boolean revdone) {
        // An explicit non-empty user overrides the logged-in user name; null or "" falls back to
        // the session user.
        String username = ud.getUsername();
        if (user != null && user.length() > 0) {
            username = user;
        }
        if (isPreprintFolderMode() && sc != null) {
            sc.setItemRevisionDone(topicname, topictype, itemid, username, revdone);
        }
        // Always returns true, whether or not the server call was made.
        return true;
    }
    
    public ANtopicErrorList requestTopicErrors(String topicid) {
        String lang = LanguageBundle.getLangAsShort(ud.lang());
        ANtopicErrorList l = sc.getTopicErrors(topicid, topictype, lang);
        return l;
    }    
    
    public void setTopicErrorList(ANtopicErrorList topicerrorlist) {
        this.topicerrorlist = topicerrorlist;
    }
    
    public ANtopicErrorList getTopicErrorList() {
        return this.topicerrorlist;
    }

    // Topic Message
    public ANtopicMessageObject requestTopicMessage(String topicid) {
        debug("requestTopicMessage, topicid=" + topicid);
        msgObj = sc.getTopicMessage(topicid, topictype);
        return this.msgObj;
    }

    private ANtopicMessageObject msgObj = null;

    public boolean hasTopicMessage() {
        // Topic messages apply only in preprint or I2K portal folder mode and never on the root
        // node.
        if (!isPreprintFolderMode() && !isI2KPortalFolderMode()) {
            return false;
        }
        if (isRootNode(ud(), getTopicName())) {
            return false;
        }

        // A message that exists but is not active counts as no message.
        return msgObj != null && msgObj.activeMessage();
    }

    public String getTopicMessage() {
        if (this.msgObj != null) {
            return this.msgObj.getText();
        }
        return null;
    }

    public int getTopicMessageColor() {
        if (this.msgObj != null) {
            return msgObj.getTagType();
        }
        return -1;
    }

    public String getTopicMessageColorRGB() {
        if (this.msgObj != null) {
            return this.msgObj.getColorAsRGBString();
        }
        return null;
    }

    public boolean setTopicMessage(String topicid, ANtopicMessageObject obj) {
        msgObj = obj;
        return sc.setTopicMessage(topicid, topictype, msgObj);
    }

    public Vector requestTopicBookletNames(String topicid, int bookletColumns) {
        return sc.getTopicBookletNames(topicid, topictype, bookletColumns);
    }

    public void setTopicBookletNames(Vector names) {
        topicbookletnames = names;
    }

    public Vector getTopicBookletNames() {
        return this.topicbookletnames;
    }

    private void preselectBookletItems(ANitemList list) {
        for (int i = 0; i < list.size(); i++) {
            ANitemObject obj = (ANitemObject) list.get(i);
            if (obj != null) {
                // Items with a bad status, that are proposals, or that have a proposal start
                // unselected; every other item starts selected.
                if (obj.badStatus() || obj.getIsProposal() || obj.hasProposal()) {
                    obj.setUnselected();
                } else {
                    obj.setSelected();
                }
            }
        }
    }

    public void predeselectBookletItems() {
        if (bookletitemlist == null) {
            return;
        }
        for (int i = 0; i < bookletitemlist.size(); i++) {
            ANitemObject obj = (ANitemObject) bookletitemlist.get(i);
            if (obj != null) {
                // Bad-status items are deselected unless their bad status is set to be ignored;
                // the selection of all other items is kept.
                if (obj.badStatus() && !obj.ignoreBadStatus()) {
                    obj.setUnselected();
                }
            }
        }
    }

    public void generateBookletItemlist() {
        // Works on a copy, so selecting booklet items never changes the selection in the main item
        // list.
        bookletitemlist = itemlist().copy();
        bookletitemlist.setSort(1);
        bookletitemlist.deselectAll();
        bookletitemlist.unmark();
        // Runs after deselectAll and unmark, so the preselection is the only selection left on the
        // copy.
        preselectBookletItems(bookletitemlist);
    }

    public ANitemList getBookletItemlist() {
        return this.bookletitemlist;
    }

    public String selectItemInBookletItems(Userdata ud, String itemid) {
        clearError();
        if (ud.getTopic() == null) {
            return null;
        }
        String answer = null;

        debug("selectItemInBookletItems, itemid=" + itemid);

        if (getBookletItemlist() == null) {
            return null;
        }

        debug("selectItemInBookletItems, bookletitemlist().select()..." + itemid);
        getBookletItemlist().select(itemid);
        return answer;
    }

    public String selectAllBookletItems(boolean on) {
        clearError();
        if (ud.getTopic() == null) {
            return null;
        }
        String answer = null;

        debug("selectAllBookletItems, on=" + on);

        if (on) {
            getBookletItemlist().selectAll();
        } else {
            getBookletItemlist().deselectAll();
        }

        return answer;
    }

    /**
     * Generate a new booklet out of a selection of items.
     *
     * @param bookletsetname is name of the booklet set to generate the new
     * booklet for (subfolder = name of booklet set).
     * @param bookletnameaddon is the addition to the actual preset booklet
     * name.
     *
     * @return the server's result; false, if there is no booklet item list.
     */
    public boolean generateManualBooklet(String bookletsetname,
            String bookletnameaddon) {
        ANitemList bookletitems = bookletitemlist;

        if (bookletitems == null) {
            return false;
        }
        Vector v = new Vector();

        for (int i = 0; i < bookletitems.size(); i++) {
            ANitemObject obj = (ANitemObject) bookletitems.get(i);
            if (obj != null && obj.getSelected()) {
                // Selected items with an unignored bad status are skipped, matching the rule used
                // by predeselectBookletItems.
                if (obj.badStatus() && !obj.ignoreBadStatus()) {
                } else {
                    // The booklet is requested by unique item names, not by item IDs.
                    String id = obj.getUniqName();
                    v.add(id);
                }
            }
        }

        return sc.generateManualBooklet(getTopicname(), topictype,
                bookletsetname, bookletnameaddon, v);
    }

    public ANitemObject setCurrentItemVersion(String itemid, int majornum,
            int minornum) {
        ANpagePool pool = getDataPool();
        if (pool == null) {
            error("setCurrentItemVersion, datapool == null!");
            return null;
        }
        ANitemList itemlist = itemlist();
        ANitemObject newversion = sc.setCurrentItemVersion(pool.getDirname(),
                getTopicname(), topictype, itemid, ud().lang(),
                getTopicNodeKind(), majornum, minornum);

        // The single new version is passed through copyOvwImagesItemlist in a one-element list of
        // the type that matches the current mode; in any other mode this step is skipped.
        if (newversion != null) {

            ANitemList mylist = null;

            if (isOrderMode()) {
                mylist = new ANpageList(0);
            } else if (isWorkflowMode()) {
                mylist = new ANfileList(0, false);
            } else if (isPreprintFolderMode()) {
                mylist = new ANfileList(0, true);
            }

            if (mylist != null) {
                mylist.add(newversion);
                mylist = copyOvwImagesItemlist(mylist, false, 0);
            }
        }

        // Syncs the item list even when the server returned null, so syncItem gets the null
        // version in that case.
        if (itemlist != null) {
            itemlist.syncItem(itemid, newversion);
            itemlist.setDisplayRefreshNeeded();
        }

        return newversion;
    }

    public ANitemList getPageFlipItems(int formnum, String groupdesc) {
        ANpagePool pool = getDataPool();
        if (pool == null) {
            final String message = "getPageFlipItems, datapool == null!";
            error(message);
            errorMsg(message);
            return null;
        }
        ANitemList itemlist = sc.getPageFlipItems(pool.getDirname(),
                getTopicname(), topictype, getTopicNodeKind(),
                ud().lang(), formnum, groupdesc);

        return itemlist;
    }

    public ArrayList getPageboardItems(int formnum, String groupdesc) {
        PageboardFilesObject obj = null;
        ANitemList itemlist = getPageFlipItems(formnum, groupdesc);

        if (itemlist == null) {
            return null;
        }

        ArrayList list = new ArrayList();

        for (int i = 0; i < itemlist.size(); i++) {
            ANitemObject item = (ANitemObject) itemlist.get(i);
            if (item != null) {
                obj = new PageboardFilesObject(item.getId());
                if (obj != null) {
                    obj.setPageNum(item.getPageNum());
                    obj.setDispName(item.getFilename());
                    obj.setModDate(item.getModOrCreOrRegDate());
                    obj.setVersion(item.getLastVersionAsStr());
                    obj.setHasError(item.likeAnError());
                    list.add(obj);
                }
            }
        }

        // An empty result is returned as null, so callers only need one check for no items.
        if (list.size() <= 0) {
            list = null;
        }

        return list;
    }

    /**
     * Finds an item that has to be displayed as DoublePageItem or in
     * perspective. Returns 1, if ignore flag for that item is set. Returns 0 on
     * error and if ignore flag is not set.
     *
     * @param itemId is item's ID.
     * @param doublePages indicates, if "itemId" represents a DoublePageItem;
     * true = itemId represents a DoublePageItem; false = itemId represents a
     * single item in perspective.
     * @return 1, if ignore flag for that item is set; 0 on error and if ignore
     * flag is not set.
     */
    public int getIgnoreError(String itemId, boolean doublePages) {
        // Single items are looked up in the item list and double page items in the double list of
        // the list view; a missing list or item yields 0.
        if (doublePages == false) {
            if (itemlist() != null) {
                ANitemObject obj = itemlist().searchId(itemId);
                if (obj != null) {
                    if (obj.ignoreBadStatus()) {
                        return 1;
                    }
                }
            }
        } else {
            // Display as DoublePageItem only:
            if (itemlistview() != null
                    && itemlistview().getDoublelist() != null) {
                ANdoubleObject dbl = itemlistview().findDoubleItem(itemId);
                if (dbl != null) {
                    if (dbl.ignoreBadStatus()) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    // Change page numbers
    public boolean setPageNumbers(ANitemList list) {
        return this.sc.setPageNumbers(getTopicname(), topictype, list);
    }

    /**
     * Returns a vector of items which have attached opened yellow cards, or
     * null, if no attached yellow cards with opened status are available.
     */
    public Vector openAnnos() {
        ANitemList list = itemlist();
        if (list == null) {
            return null;
        }

        Vector v = new Vector();

        for (int i = 0; i < list.size(); i++) {
            ANitemObject obj = (ANitemObject) list.get(i);
            if (obj != null && obj.hasOpenAnnoStatus()) {
                v.add(obj);
            }
        }

        // Returns null instead of an empty vector; hasOpenAnnos depends on this.
        if (v.size() <= 0) {
            return null;
        }

        return v;
    }

    /**
     * Returns true, if items with opened yellow cards are available.
     */
    public boolean hasOpenAnnos() {
        return (openAnnos() != null);
    }

    public boolean deleteAllAnnos() {
        boolean b = true;
        ANitemList list = itemlist();
        if (list == null) {
            return false;
        }

        // Sends one delete request per item, and each result overwrites b, which is never read;
        // the method returns true whenever an item list exists.
        for (int i = 0; i < list.size(); i++) {
            ANitemObject obj = (ANitemObject) list.get(i);
            if (obj != null) {
                b = sc.deleteAllAnnos(getTopicname(), topictype, obj.getId());
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return "topicname= " + getTopicName() + ", ID=" + getTopicID();
    }

    public static String getPageRangeFromSelectedItems(ANtopic topic) {
        if (topic == null) {
            return "";
        }
        String pagerange = "";
        ANitemList items = topic.itemlist();
        if (items != null) {
            String pagelist = "";
            PageRange pr = null;
            // Only selected items with a page number above 0 are collected, joined as for example
            // "3,4,7", then normalised by PageRange into its string form. With no such item the
            // result is "".
            for (int i = 0; i <= items.size() - 1; i++) {
                ANitemObject obj = (ANitemObject) items.get(i);
                if (obj != null && obj.getSelected()
                        && obj.getPageNum() > 0) {
                    if (pagelist.length() > 0) {
                        pagelist += ("," + obj.getPageNum());
                    } else {
                        pagelist = "" + obj.getPageNum();
                    }
                }
            }
            if (pagelist.length() > 0) {
                pr = new PageRange(pagelist);
                pagerange = pr.asString();
            }
        }
        return pagerange;
    }

}

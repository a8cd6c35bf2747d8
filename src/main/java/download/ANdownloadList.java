package download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class represents list of ANdownloadObject objects for all downloads
 */
public class ANdownloadList extends ArrayList {
    

    private static final String sectionN = "ANdownloadList";
    
    private static void debug(String msg) {
        base.ANlogger.debug("ANdownloadList: " + msg);
    }

    // --- Sort criteria ---
    public static final int NOSORT = -1;
    public static final int SORTBYNAME_A_Z = 0;  // default
    public static final int SORTBYNAME_Z_A = 1;
    
    private int sort = SORTBYNAME_A_Z;  // default
    
    
    // ------------------------------
    //  Constructor
    // ------------------------------
    public ANdownloadList(int sort) {
        // Any value from NOSORT (-1) upward is kept as given, so an unknown criterion such as 7 is
        // stored unchanged; only values below -1 fall back to SORTBYNAME_A_Z.
        if (sort >= NOSORT) {
            this.sort = sort;
        } else {
            this.sort = SORTBYNAME_A_Z;
        }
    }
    
    /**
     * Sort list
     */
    private void sort() {
        debug("sort (cmpBy...): " + sort);
        // The comparator stays null for every criterion, so the list order is whatever the
        // insertion order was.
        Comparator cmp = null;
        switch (sort) {
            case NOSORT:   
                // nothing 
                return;

            case SORTBYNAME_A_Z:
            case SORTBYNAME_Z_A:
                // no comparator for these criteria
                break;
            default: 
                cmp = null;  // nothing
                break;
        }

        // Collections.sort is reached only when a comparator was chosen; with none, the list is
        // left as it is.
        if (cmp != null) {
            Collections.sort(this, cmp);
        }
    } // sort
    
    /**
     * Stores the criterion without range checks and then runs sort() at once, so the new criterion
     * takes effect on the current contents.
     */
    public void setSort(int sort) {
        this.sort = sort;
        sort();
    }
    public int getSort() {
        return sort;
    }
    
    
    /**
     * Null entries are skipped; each remaining entry ends up unselected.
     */
    public void deselectAll() {
        for (int i = 0 ; i < size(); i++) {
            ANdownloadObject obj = (ANdownloadObject) get(i);
            if (obj != null) {
                if (obj.isSelected()) {
                    obj.setUnselected();
                }
            }  
        } // FOR
    } // deselectAll
    
    /**
     * Null entries are skipped; each remaining entry ends up selected.
     */
    public void selectAll() {
        for (int i = 0 ; i < size(); i++) {
            ANdownloadObject obj = (ANdownloadObject) get(i);
            if (obj != null) {
                if (! obj.isSelected()) {
                    obj.setSelected();
                }
            }
        } // FOR
    } // selectAll
    
    /**
     * Search for an object with id.
     * @param id This String will be compared with Id in ANdownloadObject objects.
     * @return ANdownloadObject, if a corresponding object is found. Return null, if not found
     */
    public ANdownloadObject searchId(String id) {
        for (int i = 0 ; i < size(); i++) {
            ANdownloadObject obj = (ANdownloadObject) get(i);
            if (obj != null) {
                // Entries with a null or empty id are never matched, so an empty search string
                // cannot match them.
                if (obj.getId() != null && obj.getId().length() > 0) {
                    // Matches either the raw id or its HTML div form, so "#5" and "_5" both find
                    // the entry whose id is "#5". The first match in list order wins if ids
                    // repeat.
                    if (obj.getId().equals(id) || obj.getDIVId().equals(id)) {
                        return obj;
                    }
                }
            }  
        } // FOR
        return null;
    } // searchId
    
    /**
     * Search for an object with id.
     * @param downloadObj This ANdownloadObject will be compared with Id in ANdownloadObject objects.
     * @return ANdownloadObject, if a corresponding object is found. Return null, if not found.
     */
    public ANdownloadObject searchId(ANdownloadObject downloadObj) {
        // The argument must not be null; the lookup goes by its id alone, not by object identity.
        return searchId(downloadObj.getId());
    } // searchId

    /**
     * Check, if any object in list has attribute "copied"
     * @return true, if any object has.
     */
    public boolean oneCopied() {
        // Stops at the first entry marked copied; an empty list gives false.
        for (int i = 0 ; i < size(); i++) {
            ANdownloadObject obj = (ANdownloadObject) get(i);
            if (obj != null) {
                if (obj.isCopied()) {
                    return true;
                }
            }  
        } // FOR
        return false;
    } // oneCopied
    
    /**
     * Writes one debug line per non-null entry, giving its index, id, versioned name, topic
     * directory and numeric status.
     */
    public void dump() {
        debug("--- ANdownloadList: ---------------------");
        ANdownloadObject obj;
        for (int i = 0 ; i < size(); i++) {
            obj = (ANdownloadObject) get(i);
            if (obj != null) {
                debug("[" + i + "]: " + "id=" + obj.getId() + ", fullname=" + obj.getFullNameVers()
                          + ", topicdir=" + obj.getTopicdir() + ", status=" + obj.getStatus());
            }
        } // FOR
        debug("-------------------------------------------");
    } // dump

} // class ANdownloadList

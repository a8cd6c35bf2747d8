package lists;

import dradanix.Userdata;

import base.ANlogger;

import objects.ANrootFolderObject;
import objects.ANtopicObject;
import objects.ANtreeFolderObject;

import tree.ANtree;

/** Die Klasse bildet eine Liste von Folderobjekten ab.
 */
public class ANtreeFolderList extends ANtopicList {
    
    private static final String sectionN = "ANtreeFolderList";
    
    /**
     * Passes the fixed value 2 and null to ANtopicList. The meaning of those values is set by the
     * parent class.
     */
    public ANtreeFolderList(Userdata ud, boolean useJavaScript) {
        this(ud, 2, useJavaScript);
    }
    
    /** For the portal list (ANi2kPortalList, list type 3), whose roots are folder trees too. */
    protected ANtreeFolderList(Userdata ud, int listtype, boolean useJavaScript) {
        super(ud, listtype, null, useJavaScript);
    }
    
    private void debug(String msg) {
        ANlogger.debug("ANtreeFolderList: " + msg);
    }
    
    @Override
    protected String getHeaderString() {
        return getMsg("", "dradanix.treefolderlist");
    }
    
    
    /** Sucht in der Liste nach einem Folderobjekt mit Gleich-ID.
     *  @return null, wenn nicht gefunden.
     */
    public ANtreeFolderObject search(String treeid) {
        ANtreeFolderObject obj;
        String id = null;
        
        for (int i=0; i<size(); i++) {
            obj = (ANtreeFolderObject)get(i);
            id = obj.getDesc();
            if (treeid.equalsIgnoreCase(id)) {
                return obj;
            }
        }
        
        return null;
    }
    
    
    /** Sucht rekursiv nach einem Topicobjekt mit Gleich-ID.
     *  @return null, wenn nicht gefunden.
     */
    public ANtopicObject searchTopicRecursive(String topicID) {
        ANtopicObject obj;
        String id = null;
        ANtree tree1 = null;
        
        for (int i=0; i<size(); i++) {
            obj = (ANtopicObject)get(i);
            id = obj.getUniqueID();
            if (topicID != null && topicID.equals(id)) {
                return obj;
            }
            if (obj instanceof ANrootFolderObject) {
                tree1 = ((ANrootFolderObject)obj).getFolderTree();
                obj = tree1.searchTopic(topicID);
                if (obj != null) return obj;
            }
        }
        
        return null;
    }
    
    
    /** Sucht das Topic, dessen ID (ohne Servername) am Anfang der Node-ID steht
     *  und dessen Servername passt, falls einer angegeben ist.
     *  @return null, wenn nicht gefunden.
     */
    public ANtopicObject searchTopicForNode(String nodeid, String servername) {
        ANtopicObject obj;
        String id = null;
        String srv = null;
        
        for (int i=0; i<size(); i++) {
            obj = (ANtopicObject)get(i);
            if (obj != null) {
                id = obj.getUniqueIDWithoutServername();
                srv = obj.getServerName();
                if (((servername == null) || servername.equals(srv)) && 
                        (nodeid.indexOf(id) == 0)) {
                    return obj;
                }
            }
        }
        return null;
    }
    
    
    public void dumpMe() {
        ANtopicObject obj = null;
        String id = "";
        
        debug("--- ANtreeFolderList, content: ---------------");
        for (int i=0; i<size(); i++) {
            obj = (ANtopicObject)get(i);
            id = obj.getUniqueID();
            debug("count=" + i + " -> ID=" + id);
        }
        debug("----------------------------------------------");
    }
    
}

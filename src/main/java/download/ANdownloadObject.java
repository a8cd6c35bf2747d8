/*
 * Holds the state of one file to be fetched: topic directory, id, page number, stored and display
 * names, byte size, progress status and the selected and copied flags. The constructor picks the
 * starting status from whether a stored name was given; callers then move status on with setStatus
 * and read it raw or as a GUI label through getStatusAsStr. getDIVId derives an HTML div name from
 * the id, which the list's id search also matches against.
 */
package download;

import base.LanguageBundle;

/**
 * This class represents objects to be downloaded.
 */
public class ANdownloadObject {
    private static final String sectionN = "ANdownloadObject";
    
    private void debug(String msg) {
        base.ANlogger.debug("ANdownloadObject: " + msg);
    }

    private void debug_force(String msg){
        base.ANlogger.debug_force("ANdownloadObject: " + msg);
    }
        
    /**
     * Looks up msgID for the given language under this class's section name "ANdownloadObject" in
     * LanguageBundle.
     */
    private static String getMsg(String lang, String msgID) {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    } // getMsg
    
    
    // --- status ---
    public static final int PROGRESS_UNDEF       = -1;
    public static final int PROGRESS_NOTTHERE    = 0;  // file does not exist
    public static final int PROGRESS_TODO        = 1;  // pdf download is to do
    public static final int PROGRESS_COPYING     = 2;  // copying
    public static final int PROGRESS_DOWNLOADING = 3;  // pdf file is downloading
    public static final int PROGRESS_DONE        = 4;  // process completed
    public static final int PROGRESS_FAILED      = 5;  // process failed

   
    private String id = null;         // ex. #5
    private String pagenumstr = null; // pdf page number
    private String topicdir = null;   // ex. 2022_Foo/EP241234
    private String fullNameVers = null;  // ex. A01A9E6934D092B7CC12869C007D999D.pdf
    private String fullName = null;      // ex. Antrag2.pdf
    private long size = -1;   // Anzahl Bytes; .length()
    /**
     * Holds one of the PROGRESS_* values; setStatus does not check the range, and getStatusAsStr
     * returns "??" for any other value.
     */
    private int status = PROGRESS_UNDEF;
    private boolean copied = false;
    private boolean selected = false;
       
    
    /**
     * The fullName argument is stored as fullNameVers, while fullName stays null until setFullName
     * is called. A non-empty name, e.g. "A01A...pdf", starts the object at PROGRESS_TODO; null or
     * "" starts it at PROGRESS_NOTTHERE.
     */
    public ANdownloadObject(String topicdir, String id, String pagenum, String fullName, long size) {
        this.topicdir = topicdir;
        this.id = id;
        this.pagenumstr = pagenum;
        this.fullNameVers = fullName;
        this.fullName = null;
        this.size = size;
        if (fullName != null && fullName.length() > 0) {
            status = PROGRESS_TODO;
        } else {
            status = PROGRESS_NOTTHERE;
        }
        this.copied = false;
    }
    

    public String getId() {
        return id;
    }
    public void setId(String id) { 
        this.id = id;
    }

    public String getPagenumStr() {
        // A missing page number is shown as "??" rather than null.
        if (pagenumstr == null) {
            return "??";
        }
        return pagenumstr; 
    }
    public void setPagenumStr(String pagenum) { 
        this.pagenumstr = pagenum;
    }
    
    /**
     * Returns the id as it is used as div name in HTML files.
     * # replaced by _ 
     */
    public String getDIVId() {
        // id must be non-null here; each "#" becomes "_", so "#5" gives "_5".
        String divid = id.replace("#", "_");
        return divid;
    } // getDIVId

    public void setFullName(String fullNameVers, String fullName) { 
        this.fullNameVers = fullNameVers;
        this.fullName = fullName;
    }
    /**
     * Unlike the two-argument form, this one also replaces topicdir.
     */
    public void setFullName(String topicdir, String fullNameVers, String fullName) { 
        this.topicdir = topicdir;
        this.fullNameVers = fullNameVers;
        this.fullName = fullName;
    }
    public String getFullNameVers() {
        return fullNameVers;
    }
    public String getFullName() {
        return fullName;
    }

    /**
     * Kind of null-check: -1 is returned, if size attribute is not set.
     */
    public long getSize() { 
        return size;
    }
    public void setSize(long size) {
        this.size = size;
    }
  
    public int getStatus() { 
        return status;
    }  
    /**
     * 
     * @return Status as String to be shown on GUI.
     */
    public String getStatusAsStr(String lang) {
        // Only PROGRESS_TODO is localized through the language bundle; the other labels are fixed
        // English, and PROGRESS_UNDEF and PROGRESS_NOTTHERE both map to "undef".
        String res = "??";
        switch (status) {
            case PROGRESS_UNDEF: 
                res = "undef";
                break;
            case PROGRESS_NOTTHERE: 
                res = "undef";
                break;
            case PROGRESS_TODO: 
                res = getMsg(lang, "todo");
                break;
            case PROGRESS_COPYING: 
                res = "copying";
                break;
            case PROGRESS_DOWNLOADING: 
                res = "downloading";
                break;
            case PROGRESS_DONE: 
                res = "done";
                break;
            case PROGRESS_FAILED: 
                res = "failed";
                break;
            default:        // nothing
        }
        return res;        
    } // getStatusAsStr
    public void setStatus(int status) { 
       this.status = status;
    }

    
    public boolean isSelected() {
        return selected;
    }
    public void setSelected() {
        selected = true;
    }
    public void setUnselected() {
        selected = false;
    }

    
    public String getTopicdir() {
        return topicdir;
    }
    public void setTopicdir(String topicdir) {
        this.topicdir = topicdir;
    }

    public boolean isCopied() {
        return copied;
    }
    public void setCopied(boolean copied) {
        this.copied = copied;
    }
    
    
    @Override
    public String toString() {
        String s = "id=" + id 
                 + ", topicdir=" + topicdir 
                 + ", fullNameVers=" + fullNameVers 
                 + ", fullName=" + fullName 
                 + ", size=" + size
                 + ", status=" + getStatusAsStr("eng");
        return s;
    } // toString
    
} // class ANdownloadObject

package pageboard;

import base.DirAcces;

/**
 *   Class: PageboardFilesObject<br/><br/>
 *   Description: Class for Pageboard file objects
 *        Some attributes are used by the corresponding parent object.
 *        If an attribute is not used, it is just ignored
 *        In those cases no extra code is needed (avoiding null pointer exceptions).
 */

public class PageboardFilesObject {
    private String  id  = null;
    private int     pageNum  = -1;
    private String  dispName  = null;
    private long    date  = -1;

    private String  lastVersion  = null;
    private boolean hasError  = false;
    
    private String  fullovwFile  = null;
    private String  fullscribbledOvwFile  = null;
    private String  fullscribblingPathFile  = null;
    
    /**
     * Instantiates an empty PageboardFilesObject
     */
    public PageboardFilesObject() {
    }
    
    /**
     * Instantiates a PageboardFilesObject with a file id
     * @param id
     */
    public PageboardFilesObject(String id) {
        this.id = id;
    }

    /**
     * Instantiates a PageboardFilesObject with fully qualified file names
     * (the correspondent files do not exist necessarily)
     * @param id
     * @param fullovwFile
     * @param fullscribbledOvwFile
     * @param fullscribblingPathFile
     */
    public PageboardFilesObject(String id,
            String fullovwFile,
            String fullscribbledOvwFile,
            String fullscribblingPathFile) {
        
        this.id = id;
        this.fullovwFile = fullovwFile;
        this.fullscribbledOvwFile = fullscribbledOvwFile;
        this.fullscribblingPathFile = fullscribblingPathFile;
    }

    /**
     * Creates an independent copy of the current PageboardFilesObject
     * @return newObject
     */
    public PageboardFilesObject copy() {
        PageboardFilesObject obj = new PageboardFilesObject(
                id, fullovwFile, fullscribbledOvwFile, fullscribblingPathFile);
        obj.setPageNum(getPageNum());
        obj.setDispName(getDispName());
        obj.setModDate(getModDate());
        obj.setVersion(getVersion());
        obj.setHasError(hasError());
        return obj;
    }
    
    /**
     * Optional: Sets id to the property specified
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * Optional: Returns id property
     * @return
     */
    public String getId() {
        return id;
    }
    
    /**
     * Optional: Sets page number to the property specified
     * @param pageNum
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
    
    /**
     * Optional: Returns page number property
     * @return
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * Optional: Sets display name to the property specified
     * @param dispname
     */
    public void setDispName(String dispname) {
        this.dispName = dispname;
    }

    /**
     * Optional: Returns display name property
     * @return
     */
    public String getDispName() {
        if (dispName != null && dispName.length() > 0) {
            return dispName; }
        return id;
    }

    /**
     * Optional: Sets date to the property specified
     * @param date
     */
    public void setModDate(long date) {
        this.date = date;
    }
    
    /**
     * Optional: Returns date property
     * @return
     */
    public long getModDate() {
        return date;
    }

    /**
     * Optional: Sets version to the property specified
     * @param version
     */
    public void setVersion(String version) {
        this.lastVersion = version;
    }
    
    /**
     * Optional: Returns version property
     * @return
     */
    public String getVersion() {
        return lastVersion;
    }


    /**
     * Optional: Sets error status to the property specified
     * Purpose: if there is an error use errorPage.png instead of blankPage.png
     * @param val
     */
    public void setHasError(boolean val) {
        this.hasError = val;
    }

    /**
     * Optional: Returns error status property
     * @return
     */
    public boolean hasError() {
        return hasError;
    }
    
    public String getErrorName() {
        if (hasError()) {
            return PageBoard.errorname; }
        return PageBoard.blankname;
    }

    /**
     * Optional: Sets full qualified file name of original overview image
     * @param fullovwFile
     */
    public void setOvwFile(String fullovwFile) {
        this.fullovwFile = fullovwFile;
    }

    public String getOvwFile() {
        return DirAcces.excludePath(fullovwFile);
    }

    public String getFullOvwFile() {
        return fullovwFile;
    }

    /**
     * Returns an empty string instead of a path when no file name is set.
     */
    public String getRelOvwFile(String p) {
        if (getOvwFile() != null && getOvwFile().length() > 0) {
            return DirAcces.includePath(p, getOvwFile());
        }
        return "";
    }

    /**
     * Optional: Sets full qualified file name of scribbled overview image
     * @param fullscribbledOvwFile
     */
    public void setScribbledOvwFile(String fullscribbledOvwFile) {
        this.fullscribbledOvwFile = fullscribbledOvwFile;
    }

    public String getScribbledOvwFile() {
        return DirAcces.excludePath(fullscribbledOvwFile);
    }

    public String getFullScribbledOvwFile() {
        return fullscribbledOvwFile;
    }

    public String getRelScribbledOvwFile(String p) {
        if (getScribbledOvwFile() != null && getScribbledOvwFile().length() > 0) {
            return DirAcces.includePath(p, getScribbledOvwFile());
        }
        return "";
    }
    
    /**
     * Optional: Sets full qualified file name of scribbling path file
     * @param fullscribblingPathFile
     */
    public void setScribblingPathFile(String fullscribblingPathFile) {
        this.fullscribblingPathFile = fullscribblingPathFile;
    }
    
    public String getScribblingPathFile() {
        return DirAcces.excludePath(fullscribblingPathFile);
    }

    public String getFullScribblingPathFile() {
        return fullscribblingPathFile;
    }

   
    public String getRelScribblingPathFile(String p) {
        if (getScribblingPathFile() != null && getScribblingPathFile().length() > 0) {
            return DirAcces.includePath(p, getScribblingPathFile());
        }
        return "";
    }
    
    @Override
    public String toString() {
        return id + ": " + pageNum;
    }
    
}

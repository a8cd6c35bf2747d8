/*
 * Collects page entries (PageboardFilesObject) for a topic and turns them into lists of IDs,
 * display names, page numbers and image paths, and into an HTML grid of two-page cards built from
 * W3.CSS classes. preparePageBoard stores the topic, the entry list and the relative pool
 * directory, and copies the blank and error images into the output directory. The list and pool
 * directory it stores are read later by getFileNames and the HTML builders, so it should run
 * before them. getHtmlSnippet delegates to getHtmlSnippet_Test, which uses getMinMaxPagenum to
 * place the first page, pairs entries, and passes each pair to emitHtml. emitHtml resolves image
 * paths through getFileName, which falls back to the error or blank image when an entry has no
 * file.
 */
package pageboard;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 *   Class: PageBoard<br/><br/>
 *   Description: Builds the PageBoard HTML snippet from a list of page files.
 */
public class PageBoard {
    private static final String sectionN = "PageBoard";
    /**
     * Prefix of the synthetic IDs that setEmptyPageId builds and isEmptyPageId recognises.
     */
    private static final String EMPTYID = "EMPTYID";
    
    
    /**
     * Fallback image names used by getFileName and by PageboardFilesObject.getErrorName; being
     * public and mutable, a change here affects every instance.
     */
    public static String blankname  = "blankPage.png";
    public static String errorname  = "errorPage.png";
    
    /**
     * Sentinels reset and then narrowed by getMinMaxPagenum; 99999 and -1 mean "no page number
     * seen".
     */
    private int minPagenum  = 99999;
    private int maxPagenum  = -1;
    
    private boolean useOnlyLowResImages  = false;
    
    private String topicname = null;
    private int topictype = -1;
    private String relPoolDir = null;
    /**
     * Raw list expected to hold PageboardFilesObject entries (or nulls); every reader casts each
     * element, so another type fails with ClassCastException.
     */
    private ArrayList list  = null;
    
    public PageBoard() {
        useOnlyLowResImages  = false;
    }
    
    public PageBoard(boolean useOnlyLowResImages) {
        this.useOnlyLowResImages = useOnlyLowResImages;
    }
    
    private void debug(String msg) {
        ANlogger.debug(sectionN + ": " +msg);
    }
    
    private String getMsg(String lang, String msgID) {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }
    
    private void error(String msg) {
        ANlogger.error(sectionN + ": " +msg);
    }
    
    
    private boolean copyFile(String dsn, String dirIn, String dirOut) {
        String msg = "Copying file '" + dsn + "' from '" + dirIn + "' to '" + dirOut;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Source and target are dir plus platform separator plus name; FileOutputStream
            // replaces any existing target file.
            fis = new FileInputStream(new File(dirIn + File.separatorChar + dsn));
            fos = new FileOutputStream(new File(dirOut + File.separatorChar + dsn));
            byte[] buf = new byte[1024];
            int i = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; only the bytes
            // actually read (i) are written.
            while ((i=fis.read(buf))!=-1) {
                fos.write(buf, 0, i);
            }
            fis.close();
            fos.close();
            debug(msg + "' successful");
            return true;
        }
        catch (FileNotFoundException e1) {
            error(e1.toString());
        }
        catch (IOException e2) {
            error(e2.toString());
        }
        debug(msg + "' unsuccessful");
        return false;
    }
    
    private boolean copyPageBoardFiles(String dirIn, String dirOut) {
        String msg = "Copying PageBoard files from '" + dirIn + "' to '" + dirOut;
        int i = 0;
        // The && short-circuits, so errorPage.png is only copied if blankPage.png succeeded; i
        // becomes 1 only when both copies worked.
        if (copyFile("blankPage.png", dirIn, dirOut) &&
            copyFile("errorPage.png", dirIn, dirOut)) {
            i++; }
        if (i==1) {
            debug(msg + "' successful"); }
        else {
            debug(msg + "' unsuccessful"); }
        return (i==1);
    }
    
    /**
     * Composes a PageBoard for a topic and copies the relevant resource files
     * @param topicname
     * @param topictype
     * @param dirIn
     * @param list
     * @param dirOut
     * @param relPoolDir
     * @param lang
     */
    public void preparePageBoard(String topicname, int topictype,
            String dirIn, ArrayList list, String dirOut, String relPoolDir, String lang) {
        // These fields are the shared state later read by getFileNames, getFileIds, getDispNames,
        // getPageNums and the HTML builders.
        this.topicname = topicname;
        this.topictype = topictype;
        this.list = list;
        this.relPoolDir = relPoolDir;
        
        // copy the blank and error page images
        copyPageBoardFiles(dirIn, dirOut);

    }

    /**
     * Sets new Pageboardlist object
     * @param list
     */
    public void setList(ArrayList list) {
        this.list = list;
    }
    
    /**
     * Returns Pageboardlist object
     * @return
     */
    public ArrayList getList() {
        return list;
    }
    
    /**
     * Searches file by specified Id and returns file object
     * @param fileid
     * @return
     */
    public PageboardFilesObject searchId(String fileid) {
        if (list == null) return null;
        PageboardFilesObject obj = null;
        // Linear scan that returns the first match; null entries and entries with a null ID are
        // skipped, and a null fileid never matches.
        for (int index=0; index<list.size(); index++) {
            obj = (PageboardFilesObject)list.get(index);
            if (obj != null && obj.getId() != null && obj.getId().equals(fileid)) {
                return obj; }
        }
        return null;
    }
    
    /**
     * Searches file by specified index and returns file object
     * @param index
     * @return
     */
    public PageboardFilesObject searchIndex(int index) {
        if (list == null) return null;
        // Any index outside 0..size-1 yields null instead of throwing.
        if (index > -1 && index < list.size()) {
            return (PageboardFilesObject)list.get(index); }
        return null;
    }
    
    // falls back to the error or blank page image if the file name is missing
    private String getFileName(PageboardFilesObject obj, String poolname,
            int kind, String blankname, String errorname) {
        String ovwname = null;
        if (obj != null) {
            // kind selects the image: 0 overview, 1 scribbled overview, 2 scribbling path file;
            // any other value leaves ovwname null and falls to the fallback below.
            if (kind == 0) {
                ovwname = obj.getOvwFile(); }
            else if (kind == 1) {
                ovwname = obj.getScribbledOvwFile(); }
            else if (kind == 2) {
                ovwname = obj.getScribblingPathFile(); }            
        }
        // An empty or missing name becomes errorname when the entry is flagged with an error and
        // errorname is non-empty, and blankname otherwise.
        if (ovwname == null || ovwname.length() <=0) {
            if (obj != null && obj.hasError() && ANbase.notEmpty(errorname)) {
                ovwname = errorname; }
            else {
                ovwname = blankname; }
        }

        debug("getFileName, ovwname=" + ovwname);
        
        // Example: poolname "pool/" with a file name containing a space yields "pool/" plus the
        // URL-escaped name, where forward slashes are kept and other special characters are
        // escaped.
        String img = poolname +
                     ANencoding.urlEscapeKeepingForwardSlashURI(ovwname);
        return img;
    }
    
    /**
     * Returns list of file pathnames
     * @param kind
     * @return
     */
    public ArrayList getFileNames(int kind) {
        ArrayList al = new ArrayList();
        if (list != null && list.size()>0) {
            // Each path is relPoolDir plus the platform separator plus the chosen file name; null
            // entries are skipped, so the result can be shorter than the list.
            String p = relPoolDir + File.separatorChar;
            PageboardFilesObject obj = null;
            for (int num=0; num<list.size(); num++) {
                obj = (PageboardFilesObject)list.get(num);
                if (obj != null) {
                    String ovwimg = getFileName(obj, p, kind, blankname, errorname);
                    al.add(ovwimg);
                }
            }
            return al;
        }
        return al;
    }
            
    /**
     * Composes Id for Empty Pages
     * @param cnt
     * @return
     */
    public static String setEmptyPageId(int cnt) {
        // Example: cnt 3 gives "EMPTYID_3".
        return EMPTYID +"_"+ cnt;
    }
    
    /**
     * Returns boolean value, true, if parameter is Id of an Empty Page
     * @param id
     * @return
     */
    public static boolean isEmptyPageId(String id) {
        // True for null, empty, or any ID that starts with EMPTYID, so it also flags missing IDs,
        // not only generated ones.
        return (id == null || id.length() <= 0 || id.indexOf(EMPTYID)==0);
    }
    
    /**
     * Returns number from Id of an Empty Page
     * @param id
     * @return
     */
    public static int getNumFromEmptyPageId(String id) {
        if (!isEmptyPageId (id)) {
            return -1;
        }
        // Splits "EMPTYID_3" at the underscore and parses the second part, giving 3.
        String [] splitted = id.split("_");
        return Integer.parseInt(splitted[1]);
    }

    /**
     * Returns list of files Ids
     * @param list
     * @return
     */
    public ArrayList getFileIds(ArrayList list) {
        ArrayList ids = new ArrayList();
        if (list != null && list.size()>0) {
            PageboardFilesObject obj = null;
            for (int num=0; num<list.size(); num++) {
                obj = (PageboardFilesObject)list.get(num);
                if (obj != null) {
                    String id = obj.getId();
                    // A missing ID is replaced by EMPTYID_<index>. The index counts list
                    // positions, including skipped null entries, so the number matches the entry's
                    // place in the list.
                    if (id == null || id.length() <= 0) {
                        id = setEmptyPageId(num); }
                    ids.add(id);
                }
            }
            return ids;
        }
        return ids;
    }
    
    /**
     * Returns list of files Ids
     * @return
     */
    public ArrayList getFileIds() {
        return getFileIds(list);
    }
    
    /**
     * Returns list of displayed file names
     * @param lang
     * @return
     */
    public ArrayList getDispNames(String lang) {
        ArrayList dispnames = new ArrayList();
        if (list != null && list.size()>0) {
            PageboardFilesObject obj = null;
            for (int num=0; num<list.size(); num++) {
                obj = (PageboardFilesObject)list.get(num);
                if (obj != null) {
                    // getDispName returns the ID when no display name is set, so entries can
                    // appear here with their ID or null.
                    String dispname = obj.getDispName();
                    dispnames.add(dispname);
                }
            }
            return dispnames;
        }
        return dispnames;
    }

    /**
     * Returns list of page numbers of files
     * @return
     */
    public ArrayList getPageNums() {
        ArrayList pagenums = new ArrayList();
        if (list != null && list.size()>0) {
            PageboardFilesObject obj = null;
            for (int num=0; num<list.size(); num++) {
                obj = (PageboardFilesObject)list.get(num);
                if (obj != null) {
                    // Unset page numbers come back as -1 and are kept in the result.
                    int pagenum = obj.getPageNum();
                    pagenums.add(Integer.valueOf(pagenum));
                }
            }
            return pagenums;
        }
        return pagenums;
    }
    
    /**
     * Finds the smallest and largest non-negative page numbers in pl. It returns true only if at
     * least one entry has a page number of 0 or more; otherwise the sentinels stay in place.
     */
    private boolean getMinMaxPagenum(ArrayList pl) {
        minPagenum  = 99999;
        maxPagenum  = -1;
        for (int inx=0; inx<pl.size(); inx++) {
            PageboardFilesObject obj = (PageboardFilesObject)pl.get(inx);
            if (obj != null && obj.getPageNum()>=0) {
                if (obj.getPageNum()>maxPagenum) {
                    maxPagenum = obj.getPageNum(); }
                if (obj.getPageNum()<minPagenum) {
                    minPagenum = obj.getPageNum(); }
            }
        }
        return (minPagenum < 99999 && maxPagenum > -1);
    }
    
    private String emitHtml(PageboardFilesObject obj_l, PageboardFilesObject obj_r,
            String poolname,
            String blankname,
            String errorname,
            int count, int maxcols) {
        String s = "";
        String label = "";
        String img_l = "";
        String img_r = "";
        if (obj_l != null) {
            // Both sides use kind 1, the scribbled overview image; a null side gets no image and
            // is rendered as &nbsp;.
            img_l = getFileName(obj_l, poolname, 1, blankname, errorname); }
        else {
            img_l = null; }
        if (obj_r != null) {
            img_r = getFileName(obj_r, poolname, 1, blankname, errorname); }
        else {
            img_r = null; }
        
        label = "Seite: " + DirAcces.excludePath(img_l);
        // Column width on the 12-column grid: with maxcols 4, 12/4 = 3 gives the class "w3-col
        // m3", so four cards fill a row.
        String midsize = " "+"m"+("" + (int)(12/maxcols));
        String  bigsize = "";
        if (label==null||label.length()<=0) {
            label = "Bild "+count; 
        }
        // Each card is a column holding one row split into two halves, left page and right page.
        s += "<div class=\"w3-col" + midsize + bigsize + "\">\n";
        s += "<div class=\"w3-card\">\n";
            s += "<div class=\"w3-row\">\n";
                s += "<div class=\"w3-half\">\n";
                    if (obj_l != null) { 
                        s += "<img src=\"" + img_l + "\" style=\"width:100%\">\n"; }
                    else {
                        s += "&nbsp;"; }
                s += "</div>\n";
                s += "<div class=\"w3-half\">\n";
                    if (obj_r != null) { 
                        s += "<img src=\"" + img_r + "\" style=\"width:100%\">\n"; }
                    else {
                        s += "&nbsp;"; }
                s += "</div>\n";
            s += "</div>\n";
            s += "<div class=\"w3-container\">\n";
            s += "</div>\n";
        s += "</div>\n";
        s += "</div>\n";

        return s;
    }
    
    /**
     * Returns HTML code snippet for PageBoard, pages shown in pairs
     * @param dirIn is not used
     * @return
     */
    public String getHtmlSnippet_Test(String dirIn) {
        StringBuffer sb = new StringBuffer();
        
        System.getProperty("line.separator");
        
        String p = relPoolDir + File.separatorChar;
        // Cards per grid row; it also drives the column width in emitHtml.
        int maxcols = 4;
        
        sb.append("<div class=\"w3-row-padding w3-margin-top w3-margin-bottom\">");
        int count = 1;
        if (list != null && list.size() > 0) {
            PageboardFilesObject obj_l = null;
            PageboardFilesObject obj_r = null;
            int startinx = -1;
            int endinx = -1;
            boolean hasPgnums = getMinMaxPagenum(list);
            startinx = 0;
            endinx = list.size()-1;
            // without page numbers or with an odd first page, the first page is shown on the right
            if (!hasPgnums || ANbase.odd(minPagenum)) {
                startinx = -1; }
            if ( (hasPgnums && !ANbase.odd(maxPagenum)) ||
                 (!hasPgnums && !ANbase.odd(list.size())) ) {
                endinx = list.size(); }
            
            // Steps two entries at a time; inx < list.size() keeps every access in range. With
            // four entries starting at -1, inx runs -1, 1, 3, giving (none,0), (1,2) and (3,none).
            for (int inx=startinx; inx<=endinx && inx<list.size(); inx+=2) {
                if (inx<0) {
                    obj_l = null;
                    obj_r = (PageboardFilesObject)list.get(inx+1);
                }
                else {
                    // The last entry has no partner and is shown on the left with an empty right
                    // half.
                    if (inx+1>=list.size()) {
                        obj_l = (PageboardFilesObject)list.get(inx);
                        obj_r = null;
                    }
                    else {
                        obj_l = (PageboardFilesObject)list.get(inx);
                        obj_r = (PageboardFilesObject)list.get(inx+1);
                    }
                }
                if (obj_l != null || obj_r != null) {
                sb.append(emitHtml(obj_l, obj_r, p,
                                   blankname, errorname, inx, maxcols));
                    // count cycles 1→2→3→4→1; when it wraps back to 1 after the fourth card, the
                    // current row div is closed and a new one opened.
                    if (count<maxcols) {
                        count++; }
                    else {
                        count=1; }
                    if (count == 1) {
                        sb.append("</div>");
                        sb.append("<div class=\"w3-row-padding w3-margin-top w3-margin-bottom\">");
                    }
                }   
            }
        }
        // Closes the last row that was opened, including an empty one when the card count is a
        // multiple of maxcols.
        sb.append("</div>");


        return sb.toString();
    }
    
    
    /**
     * Returns HTML code snippet for PageBoard
     * @param dirIn is not used
     * @return
     */
    public String getHtmlSnippet(String dirIn) {
        // Both entry points give the same HTML; dirIn is passed on but not read.
        return getHtmlSnippet_Test(dirIn);
    }
    
    
}

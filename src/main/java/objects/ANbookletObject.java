/*
 * Models a PDF booklet of a topic, extending the shared item object with a form number, page
 * lists, a print date and a last-download date. The two dates drive its state: newerVersionExist
 * compares them, and getUploadStatus lets that result override the stored upload code. The string,
 * title, description and icon methods turn that state into localized text or an HTML img tag.
 * Paths are built in layers, from file name to pool path to full path under the application root,
 * with URI encoding applied for HTML. setDownloaded, setStartLoading and setUploadStatus are the
 * calls that change the upload code.
 */
package objects;

import dradanix.ANstatus;

import base.ANencoding;
import base.ANiconTab;
import base.ANlogger;
import base.ANnumList;
import base.DirAcces;
import base.LanguageBundle;

import java.io.Serializable;

public class ANbookletObject extends ANitemObject implements Serializable {

  private static final String sectionN="ANbookletObject";
  /**
   * Form number that marks an annotation booklet; isAnnotationBooklet tests for it.
   */
  public static final int ANNOTATION_BOOKLET_VALUE=-9;
  /**
   * Form number that marks an order booklet; isOrderBooklet tests the same value 0.
   */
  public static final int ORDER_BOOKLET_VALUE=0;

  private int formnum=-1;
  /**
   * Upload code: 0 not uploaded, 1 up to date, 2 newer version exists, 3 in progress, as mapped by
   * getUploadStatusAsString.
   */
  private int uploadstatus=0;
  private ANnumList allpages=null;
  private ANnumList errorpages=null;
  /**
   * Both dates are millisecond values; -1 means no date, which newerVersionExist treats as a newer
   * version being present.
   */
  private long actualdate=-1;
  private long lastdownloaddate=-1;
  private String fullPDFname=null;
  private String displayname=null;
  private String applrootdir=null;
  private boolean onlyUnsolvedAnnos=false;
  private String pagerange="";

  public String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }
  
  private void debug(String msg) {
    ANlogger.debug(sectionN+": "+msg);
  }

  public ANbookletObject(String applrootdir, String topicdir,
      String topicname, String id, String filename,
      int formnum, String pagenums, long actualdate, long lastdownloaddate, ANstatus status, int count) {
    super(topicdir, topicname, id, filename, -1, count);
    setStatus(status);
    this.formnum=formnum;
    // pagenums is parsed into an ANnumList; getPagenums turns it back into a string through
    // toString.
    this.allpages=new ANnumList(pagenums);
    this.errorpages=new ANnumList();
    this.actualdate=actualdate;
    this.lastdownloaddate=lastdownloaddate;
    this.applrootdir=applrootdir;
  }

  /**
   * Rebuilds the booklet through the constructor, passing the page list in its string form so the
   * copy gets its own parsed list. It then lets copyInfos carry over the shared item data and
   * copies the error pages separately.
   */
  public ANitemObject copy() {
    ANbookletObject obj=new ANbookletObject(getApplRootDir(),
      super.getTopicDir(),
      super.getTopicname(),
      super.getId(),
      super.getFilename(),
      formnum,
      allpages.toString(),
      actualdate,
      lastdownloaddate,
      super.getStatus(),
      super.getCount());
    obj=(ANbookletObject)super.copyInfos(this, obj);
    obj.errorpages=errorpages.copy();
    obj.applrootdir=getApplRootDir();
    return obj;
  }

  public boolean isOnlyUnsolvedAnnos() {
    return onlyUnsolvedAnnos;
  }

  public void setOnlyUnsolvedAnnos(boolean onlyUnsolvedAnnos) {
    this.onlyUnsolvedAnnos=onlyUnsolvedAnnos;
  }

  public String getPagerange() {
    return pagerange;
  }

  public void setPagerange(String pagerange) {
    this.pagerange=pagerange;
  }

  /**
   * Keeps the bare name in the base class and the joined directory-plus-name path here;
   * getFilename and setUploadStatus read the full path.
   */
  public void setPdfName(String destdir, String name) {
    super.setPdfName(name);
    fullPDFname=DirAcces.includePath(destdir, name);
  }

  public String getFullPDFname() {
    return fullPDFname;
  }

  /**
   * Copying actualdate into lastdownloaddate makes newerVersionExist false until the print date
   * changes, so getUploadStatus then reports the stored 1.
   */
  public void setDownloaded() {
    //Hochgeladenes Booklet:
    lastdownloaddate=actualdate;
    uploadstatus=1;
  }

  public void setStartLoading() {
    uploadstatus=3;
  }

  /**
   * Sets 0 when the full PDF path does not exist; otherwise sets 2 if the dates differ and 1 if
   * they match.
   */
  public void setUploadStatus() {
    if (fullPDFname==null) uploadstatus=0;
    boolean exist=DirAcces.fileExists(fullPDFname);
    debug("Existenz of "+fullPDFname+" ="+exist);
    if (exist) {
      if (newerVersionExist()) {
        uploadstatus=2;
      } else {
        uploadstatus=1;
      }
    } else {
      uploadstatus=0;
    }
  }

  public int getFormNum() {
    return formnum;
  }

  /**
   * Form numbers above 0 are form booklets, 0 is an order booklet and -9 an annotation booklet;
   * the default -1 is none of these.
   */
  public boolean isFormBooklet() {
    return formnum>0;
  }

  public boolean isOrderBooklet() {
    return formnum==0;
  }

  public boolean isAnnotationBooklet() {
    return formnum==ANNOTATION_BOOKLET_VALUE;
  }

  public String getPagenums() {
    return allpages.toString();
  }

  public String getErrorPagenums() {
    if (errorpages!=null) {
      if (!errorpages.isEmpty()) {
        return errorpages.toString();
      }
    }
    return "";
  }

  /**
   * A newer version always wins. With actualdate 5000 and lastdownloaddate 4000 this returns 2,
   * even right after setStartLoading stored 3, so 3 is only seen when both dates are set and
   * equal.
   */
  public int getUploadStatus() {
    if (newerVersionExist()) {
      return 2;
    } else {
      return uploadstatus;
    }
  }

  /**
   * Returns empty text when there is no print date, because the upload state cannot be judged
   * then.
   */
  public String getUploadStatusAsString(String lang) {
    String s="";
    if (actualdate<0) {
      //es existiert noch kein Druckdatum im Workflow,
      //daher kann nichts bzgl. des Upload-Status gesagt werden:
      s="";
    } else {
      switch (getUploadStatus()) {
        case 0:
          s="notuploaded";
          break;
        case 1:
          s="isuptodate";
          break;
        case 2:
          s="newerversionexist";
          break;
        case 3:
          s="inprogress";
          break;
      }
    }
    if (s.length()>0) {
      return getMsg(lang, s);
    } else {
      return "";
    }
  }

  /**
   * Unlike getUploadStatusAsString, a missing print date yields the "nodate" title, and code 3 is
   * titled "error".
   */
  public String getUploadStatusTitle(String lang) {
    String s="";
    if (actualdate<0) {
      s="nodate";
    } else {
      switch (getUploadStatus()) {
        case 0:
          s="new";
          break;
        case 1:
          s="okay";
          break;
        case 2:
          s="newer";
          break;
        case 3:
          s="error";
          break;
      }
    }
    if (s.length()>0) {
      return getMsg(lang, s);
    } else {
      return "";
    }
  }

  public void setDisplayName(String displayname) {
    this.displayname=displayname;
  }

  public String getDisplayName() {
    if (displayname==null || displayname.length()<=0) {
      return getFilename();
    } else {
      return displayname;
    }
  }

  public String getActualDate(String lang) {
    if (actualdate>-1) {
      return LanguageBundle.getDateTime(lang, actualdate);
    } else {
      return "";
    }
  }

  public long getActualDateInMillis() {
    return actualdate;
  }

  /**
   * Shows "---" for a missing download date, whereas getActualDate returns an empty string.
   */
  public String getLastDownloadDate(String lang) {
    if (lastdownloaddate>-1) {
      return LanguageBundle.getDateTime(lang, lastdownloaddate);
    } else {
      return "---";
    }
  }

  /**
   * True when either date is missing or the two differ; for example actualdate 1000 with
   * lastdownloaddate 1000 gives false.
   */
  public boolean newerVersionExist() {
    if (actualdate<0) {
      return true;
    }
    if (lastdownloaddate<=-1) {
      return true;
    }
    return (actualdate!=lastdownloaddate);
  }

  public String getApplRootDir() {
    return applrootdir;
  }

  /**
   * Falls back to the name part of the full PDF path when the base class has no file name.
   */
  public String getFilename() {
    String name=super.getFilename();
    if ((name==null || name.length()<=0)
        &&
        (this.fullPDFname!=null && this.fullPDFname.length()>0)
        ) {
      name=DirAcces.excludePath(this.fullPDFname);
    }
    return name;
  }
  
  /**
   * Encodes the file name for use in HTML URIs and places it under the pool topic directory;
   * returns empty when there is no name.
   */
  public String getPoolBookletname() {
    String name=getFilename();
    if (name!=null && name.length()>0) {
      String fname=DirAcces.includePath(getPoolTopicDir(), 
                                        ANencoding.encodeURIforHTML(name)
                                       );
      return fname;
    }
    return "";
  }

  public String getFullBookletname() {
    String name=getPoolBookletname();
    if (name!=null && name.length()>0) {
      return DirAcces.includePath(getApplRootDir(), name);
    } else {
      return "";
    }
  }
  
  /**
   * Tries the encoded path first and then its decoded form, so a file stored under either spelling
   * is found.
   */
  public boolean bookletExists() {
    String fullBookletname=getFullBookletname();
    if (DirAcces.fileExists(fullBookletname)) return true;
    String decodedURIname=ANencoding.decodeURIfromHTML(fullBookletname);
    return DirAcces.fileExists(decodedURIname);
  }

  /**
   * Unlike the upload methods, this judges the item status from getStatus(): 0 is new, 1 okay and
   * 2 error. "newer" takes precedence when the dates differ, and other status values give an empty
   * text.
   */
  private String getStatusDescription(String lang) {
    String d="";

    if (actualdate<0) {
      //es ist nichts gedruckt worden, kein Datum vorhanden
      //daher kann kein richtiger Status ermittelt werden
      d=getMsg(lang, "nodate");
    } else {
      if (newerVersionExist()) {
        return getMsg(lang, "newer");
      } else {
        switch (getStatus().getValue()) {
          case 0:
            d=getMsg(lang, "new");
            break;
          case 1:
            d=getMsg(lang, "okay");
            break;
          case 2:
            d=getMsg(lang, "error");
            break;
        }
      }
    }
    return d;
  }

  /**
   * Chooses the icon by the same rules as getStatusDescription and uses that description as the
   * tooltip; if no icon matches, no tag is produced.
   */
  public String getHtmlStatusIconImgSegment(String lang) {
    String s="";
    String icon="";
    if (actualdate<0) {
      //es ist nichts gedruckt worden, kein Datum vorhanden
      //daher kann kein richtiger Status ermittelt werden
      icon="frage_gray.svg";
    } else {
      if (newerVersionExist()) {
        icon="warntiny.png";
      } else {
        switch (getStatus().getValue()) {
          case 0:
            icon="eyetiny.png";
            break;
          case 1:
            icon="okaytiny.png";
            break;
          case 2:
            icon="stoptiny.png";
            break;
        }
      }
    }
    if (icon.equals("")) return "";
    s+="<img "+
        " class=\"w3-image itemlist-bottommenu-iconsize\""+
        " src=\""+ANiconTab.checkName(icon)+"\""+
        " title=\""+this.getStatusDescription(lang)+"\""+
        "/>";
    return s;
  }

  public String toHtml() {
    return getFilename()+":"+getPagenums();
  }

  public String toString() {
    // Passes a null language to getStatusDescription, leaving the choice of language to
    // LanguageBundle.getMsg.
    return getFilename()+":"+getPagenums()+" "+getStatusDescription(null);
  }

}

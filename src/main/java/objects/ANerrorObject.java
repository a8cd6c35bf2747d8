/*
 * Carries one error report: the affected item name, the message text and the name of a log file.
 * The ERROR_ constants number the error categories, from 0 for unknown to 7 for booklet cache
 * errors; the object itself stores no category.
 */
package objects;

public class ANerrorObject {
  
  public static final String sectionN="ANerrorObject";
  
  public static final int ERROR_UNKNOWN=0;
  public static final int ERROR_ACTION=1;
  public static final int ERROR_ACTIVITY=2;
  public static final int ERROR_ITEMERROR=3;
  public static final int ERROR_SPLITERROR=4;
  public static final int ERROR_IMPORTERROR=5;
  public static final int ERROR_BOOKLETERROR=6;
  public static final int ERROR_BOOKLETCACHEERROR=7;
  
  private String itemname=null;
  private String errmsg=null;
  private String logfilename=null;
  
  public ANerrorObject(String itemname, String errmsg, String logfilename) {
    this.itemname=itemname;
    this.errmsg=errmsg;
    this.logfilename=logfilename;
  }
  
  public String getItemname() {
    return itemname;
  }
  
  public String getErrMsg() {
    return errmsg;
  }
  
  public String getLogfilename() {
    return logfilename;
  }  
  
}

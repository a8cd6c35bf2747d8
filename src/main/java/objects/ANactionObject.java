/*
 * Holds one action entry (id, description, kind code, icon, count and a print-plant flag) and
 * turns its kind code into localized HTML help text. The ACTION_ constants are the kind codes.
 * getActionBubbleHelp maps each code to a message ID and looks that ID up in the LanguageBundle
 * section named by sectionN, so the constants, the switch and the bundle's message keys must be
 * kept in step.
 */
package objects;

import base.LanguageBundle;

public class ANactionObject {

  /**
   * Section name under which getMsgHtml looks up this class's messages in the LanguageBundle.
   */
  public static final String sectionN="ANactionObject";
  
  public static final int ACTION_UNKNOWN=0;
  public static final int ACTION_DELETE=1;
  public static final int ACTION_PRINT=2;
  public static final int ACTION_FETCH=3;
  public static final int ACTION_CUSTOM=4;
  public static final int ACTION_REMERGEVARIANT=5;
  public static final int ACTION_OVERRIDEPREFLIGHTWARNINGS=6;
  public static final int ACTION_OVERRIDEVARIANTDIFF=7;
  public static final int ACTION_SELECTASONLYPROPOSAL=8;
  
  private String id=null;
  private String desc=null;
  /**
   * Starts at -1, which matches no ACTION_ constant; the constructor always overwrites it.
   */
  private int kind=-1;
  private boolean printplantselectable=false;
  private String iconname=null;
  private int count=0;
  
  private static String getMsgHtml(String lang, String msgID) {
    return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
  }
  
  public ANactionObject(String id, String desc, int kind, boolean printplantselectable, String iconname, int count) {
    this.id=id;
    this.desc=desc;
    this.kind=kind;
    this.printplantselectable=printplantselectable;
    this.iconname=iconname;
    this.count=count;
  }
    
  public String getID() {
    return id;
  }
  
  public String getDesc() {
    return desc;
  }
  
  public void setDesc(String desc) {
    this.desc=desc;
  }
  
  public int getKind() {
    return kind;
  }
  
  public void setKind(int kind) {
    this.kind=kind;
  }
  
  public boolean getPrintPlantSel() {
    return printplantselectable;
  }
  
  public void setPrintPlantSel(boolean printplantselectable) {
    this.printplantselectable=printplantselectable;
  }
  
  /**
   * Returns an empty string instead of null, so callers can build icon paths without a null check.
   */
  public String getIconname() {
    if (iconname==null) return "";
    return iconname;
  }
  
  public void setIconname(String iconname) {
    this.iconname=iconname;
  }
  
  public int getCount() {
    return count;
  }
  
  /**
   * Maps kind to a message ID and then fetches that ID as HTML for lang; for example kind 2
   * (ACTION_PRINT) gives "printAction". A kind outside 0 to 8 leaves msgid empty, and the lookup
   * is still made with it.
   */
  public String getActionBubbleHelp(String lang) {
    String msgid="";
    switch (kind) {
      case ACTION_UNKNOWN:
        msgid="unknownAction";
        break;
      case ACTION_DELETE:
        msgid="deleteAction";
        break;
      case ACTION_PRINT:
        msgid="printAction";
        break;
      case ACTION_FETCH:
        msgid="fetchAction";
        break;
      case ACTION_CUSTOM:
        msgid="customAction";
        break;
      case ACTION_REMERGEVARIANT:
        msgid="remergeVariantAction";
        break;
      case ACTION_OVERRIDEPREFLIGHTWARNINGS:
        msgid="overridePreflightWarnings";
        break;
      case ACTION_OVERRIDEVARIANTDIFF:
        msgid="overrideVariantDiff";
        break;
      case ACTION_SELECTASONLYPROPOSAL:
        msgid="selectAsOnlyProposal";
        break;
    }
    return getMsgHtml(lang, msgid);
  }
}

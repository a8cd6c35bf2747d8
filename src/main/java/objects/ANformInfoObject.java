/*
 * Describes a form by number, description, named groups and a page-flip flag, with bounds-checked
 * access to the group names.
 */
package objects;

import java.util.Vector;

public class ANformInfoObject {

  private static final String sectionN = "ANformInfoObject";

  private int formnr = -1;
  private String desc = null;
  /**
   * Held as given; getGroups returns the same vector and getGroup casts each element to String.
   */
  private Vector groups = null;
  private boolean usepageflip = true;


  public ANformInfoObject(int formnr, String desc, Vector groups, boolean usepageflip) {
    this.formnr = formnr;
    this.desc = desc;
    this.groups = groups;
    this.usepageflip = usepageflip;
  }

  public int getFormNr() {
    return this.formnr;
  }

  public String getDesc() {
    return this.desc;
  }

  public Vector getGroups() {
    return this.groups;
  }

  public int groupCount() {
    if (groups==null) return 0;
    return this.groups.size();
  }

  /**
   * Returns "" for a missing list or an index outside 0 to size-1; for example, with two groups
   * index 2 gives "".
   */
  public String getGroup(int groupindex) {
    if (groups==null) return "";
    if (groupindex<0 || groupindex>=this.groups.size()) return "";
    return (String)this.groups.get(groupindex);
  }

  public boolean getUsePageFlip() {
    return this.usepageflip;
  }



  public String toString() {
    return
        "Formnr="+formnr+
        " => desc="+desc+
        ", groups="+groups+
        ", usepageflip="+usepageflip;
  }




}

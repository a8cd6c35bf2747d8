/*
 * Groups users under a company name, each user being an ANcompanyUserObject with its own
 * visibility flag beside the company-wide one. addUser builds the list lazily. The two query
 * methods scan it to tell whether every user sees the item and how many do, and both skip null
 * entries.
 */
package objects;

import java.util.Vector;

public class ANcompanyObject {
  
  private static final String sectionN="ANcompanyObject";
  
  private String companyName=null;
  private boolean visibleForCompany=false;
  private Vector userlist=null;
  
  public ANcompanyObject(String companyname, boolean visibleForCompany) {
    this.companyName=companyname;
    this.visibleForCompany=visibleForCompany;
    this.userlist=new Vector(10);
  }
  
  /**
   * Keeps the given vector itself, so later changes through either reference affect both.
   */
  public ANcompanyObject(String companyname, boolean visibleForCompany, Vector userlist) {
    this.companyName=companyname;
    this.visibleForCompany=visibleForCompany;
    this.userlist=userlist;
  }
  
  /**
   * Ignores null or empty names and does not check for duplicates, so the same user can be added
   * twice.
   */
  public void addUser(String username, boolean visibleforuser) {
    if (username==null || username.length()<=0) return;
    if (this.userlist==null) this.userlist=new Vector(10);
    
    ANcompanyUserObject uo=new ANcompanyUserObject(username, visibleforuser);
    this.userlist.add(uo);
  }
  
  public String getCompanyName() {
    return this.companyName;
  }
  
  public void setCompanyName(String companyname) {
    this.companyName=companyname;
  }
  
  public boolean isVisibleForCompany() {
    return this.visibleForCompany;
  }
  
  public void setVisibleForCompany(boolean visibleForCompany) {
    this.visibleForCompany=visibleForCompany;
  }
  
  public Vector getUserlist() {
    return this.userlist;
  }
  
  public void setUserlist(Vector userlist) {
    this.userlist=userlist;
  }
  
  /**
   * False for a null list but true for an empty one, since no user then fails the check; for
   * example flags true, false give false.
   */
  public boolean hasVisibleForAllUser() {
    if (this.userlist==null) return false;
    
    for ( int i=0; i<this.userlist.size(); i++ ) {
      ANcompanyUserObject cuo=(ANcompanyUserObject)this.userlist.get(i);
      if (cuo==null) continue;
      
      if (!cuo.isVisibleForUser()) return false;
    }
    return true;
  }
  
  /**
   * Counts only entries whose flag is set; for example flags true, false, true give 2.
   */
  public int countVisibleForUser() {
    int count=0;
    if (this.userlist==null) return 0;
    
    for ( int i=0; i<this.userlist.size(); i++ ) {
      ANcompanyUserObject cuo=(ANcompanyUserObject)this.userlist.get(i);
      if (cuo==null) continue;
      
      if (cuo.isVisibleForUser()) count++;
    }
    return count;
  }
  
  /**
   * Lists users in their own toString form, such as "[ name, vfc=true, ul=(a, vfu=true), (b,
   * vfu=false) ]".
   */
  public String toString() {
    String users="";
    if (this.userlist!=null) {
      for ( int i=0; i<userlist.size(); i++ ) {
        if (users.length()>0) users+=", ";
        users+=(ANcompanyUserObject)this.userlist.get(i);
      }
    }
    return "[ "
      + this.companyName
      + ", vfc="+this.visibleForCompany
      + ", ul="+users
      + " ]";
  }
  
}

/*
 * Pairs a user name with a flag telling whether the item is visible to that user; ANcompanyObject
 * keeps a list of these.
 */
package objects;

public class ANcompanyUserObject {
    
  private String username=null;
  private boolean visibleForUser=false;
  
  public ANcompanyUserObject(String username, boolean visibleForUser) {
    this.username=username;
    this.visibleForUser=visibleForUser;
  }
  
  public String getUsername() {
    return this.username;
  }
  
  public void setUsername(String username) {
    this.username=username;
  }
  
  public boolean isVisibleForUser() {
    return this.visibleForUser;
  }
  
  public void setVisibleForUser(boolean visibleForUser) {
    this.visibleForUser=visibleForUser;
  }
  
  /**
   * Produces the "(name, vfu=flag)" form that ANcompanyObject.toString joins.
   */
  public String toString() {
    return "("+this.username+", vfu="+this.visibleForUser+")";
  }
}

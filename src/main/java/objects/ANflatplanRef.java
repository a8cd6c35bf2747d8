/*
 * Holds a flat plan reference: a display name, a page number as text and a page status code.
 */
package objects;

public class ANflatplanRef {

  private static final String sectionN = "ANflatplanRef";

  private String dispname = "";
  private String pagenum = "";
  private int pagestatus = -1;

  public ANflatplanRef(String dispname, String pagenum, int pagestatus) {
    this.dispname = dispname;
    this.pagenum = pagenum;
    this.pagestatus = pagestatus;
  }

  /**
   * Overloads rather than overrides Object.equals, so collections and calls through an Object
   * reference do not use this comparison.
   */
  public boolean equals(ANflatplanRef o) {
    if (o == null) return false;

    return
        o.getDispName().equals(dispname) &&
        o.getPageNum().equals(pagenum) &&
        o.getPageStatus()==pagestatus;
  }


  public String getDispName() {
    return this.dispname;
  }

  public String getPageNum() {
    return this.pagenum;
  }

  public int getPageStatus() {
    return this.pagestatus;
  }


}

/*
 * Holds the user responsibilities for one page range: the range string parsed into a PageRange,
 * the existing-pages text, a topic id and a list of ANuserResponsibility entries. The typed add
 * re-sorts the whole list after every insert. The order is by user name, then by the first
 * character of the pages each user covers, so lookups and getUserList see users in that order.
 * respAsString and toString render the state as text.
 */
package lists;

import base.PageRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import objects.ANuserResponsibility;

public class ANuserResponsibilities extends ArrayList
{
  private PageRange        pageRange     = null;
  private String           existingPages = null;
  /** the node they were asked for, which their changes go to */
  private String           topicid       = null;

  public ANuserResponsibilities(String pageRange, String existingPages)
  {
    this.pageRange = new PageRange(pageRange);
    this.existingPages = existingPages;
  }

  /**
   * Looks only at the first non-blank character of each pages string. So "3-5" vs "10" gives
   * '3'-'1' = 2 and "10" sorts first, while "1-2" and "10" compare equal.
   */
  static final Comparator cmpByPageRangeTerminal = new Comparator() {
    public int compare(Object o1, Object o2)
    {
      ANuserResponsibility po1 = (ANuserResponsibility) o1;
      ANuserResponsibility po2 = (ANuserResponsibility) o2;

      String s1 = po1.getPagesResponsibleFor();
      String s2 = po2.getPagesResponsibleFor();
      if (s1.equals(s2)) return 0;

      char c1 = s1.trim().charAt(0);
      char c2 = s2.trim().charAt(0);
        return(c1 - c2);
    }
  };
  /**
   * Compares user names char by char, with a shorter prefix sorting first. Equal names fall back
   * to the page comparison.
   */
  static final Comparator cmpByUser = new Comparator() {
    public int compare(Object o1, Object o2)
    {
      ANuserResponsibility po1 = (ANuserResponsibility) o1;
      ANuserResponsibility po2 = (ANuserResponsibility) o2;

      String n1 = po1.getUserName();
      String n2 = po2.getUserName();
      if (n1.equals(n2))
      {
        int res = cmpByPageRangeTerminal.compare(o1, o2);
        return res;
      }

      int len1 = n1.length();
      int len2 = n2.length();
      int n = Math.min(len1, len2);
      for (int i=0; i<n; i++)
      {
        char c1 = n1.charAt(i);
        char c2 = n2.charAt(i);
        if (c1 != c2) return (c1 - c2);
      }
      return (len1 - len2);
    }
  };

  public void sort()
  {
    Comparator cmp = null;

    cmp = cmpByUser;

    if (cmp != null)
    {
      Collections.sort(this, cmp);
    }
  }

  /**
   * Only this typed overload keeps the list sorted. Entries added through an Object-typed add,
   * add(int, Object) or addAll skip the sort.
   */
  public void add(ANuserResponsibility uro)
  {
    super.add(uro);

    sort();
  }


  public PageRange  getPageRange()  { return(pageRange); }
  public String     getExistingPages()  { return(existingPages); }
  public void       setTopicID(String topicid)  { this.topicid = topicid; }
  public String     getTopicID()  { return(topicid); }

  /**
   * Returns the first entry whose user name equals the argument exactly. A null or empty name
   * gives null.
   */
  public ANuserResponsibility  getUserResponsibility(String username)
  {
    if (username != null && username.length() > 0)
    {
      for (int i=0; i <size(); i++)
      {
        ANuserResponsibility uro = (ANuserResponsibility) this.get(i);
        if (uro != null)
        {
          String usn = uro.getUserName();
          if (username.equals(usn))
          {
            return(uro);
          }
        }
      }

      return(null);
    }
    else return(null);
  }
  /**
   * Collects user names in current sorted order, skipping null or empty names. A user appearing in
   * several entries is listed once per entry.
   */
  public Vector getUserList()
  {
    Vector v = new Vector();

    for (int i=0; i <size(); i++)
    {
      ANuserResponsibility uro = (ANuserResponsibility) this.get(i);
      if (uro != null)
      {
        String username = uro.getUserName();
        if (username != null && username.length() > 0)
        {
          v.add(username);
        }
      }
    }

    return(v);
  }

  public String respAsString()
  {
    String s = "";

    for (int i=0; i < size(); i++)
    {
      ANuserResponsibility uro = (ANuserResponsibility) this.get(i);
      if (uro != null)
      {
        if (s.length() > 0) s += ",";
        s += "{" + uro.getUserName() + ":" +
                 " resp=" + uro.getPagesResponsibleFor() +
                 " done=" + uro.getRevisionDoneFor() +
                 " todo=" + uro.getRevisionTodoFor() +
                 "}";
      }
    }
    return("[" + s + "]");
  }

  public String toString()
  {
    String s = "";

    if (getPageRange() != null) s += "pageRange=" + getPageRange().asString();
    s += ", existingPages=" + getExistingPages();
    s += ", userResp=" + respAsString();

    return(s);
  }

}

/*
 * Keeps a raw list of ANuploadedFileObject entries ordered by file name and renders it as an HTML
 * table. Entries arrive through setVector or the constructor, which append them and then call
 * sort. The chosen order is therefore applied after every bulk load and after every setSortBy.
 * Selection state lives in the entries themselves: select marks one by exact name, selected finds
 * the first marked one and deselectAll clears them all. search and searchFullWebName look entries
 * up by name substring and by exact full web name.
 */
package lists;

import dradanix.Userdata;

import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import objects.ANuploadedFileObject;

public class ANuploadedFileList extends ArrayList
{
  private static final String sectionN = "ANuploadedFileList";

  //select one:
  public static final int SORTBYNAME_A_Z   = 0;
  public static final int SORTBYNAME_Z_A   = 1;

  /**
   * Current order mode, one of the SORTBY constants. A value matching neither makes sort() do
   * nothing, so the list keeps insertion order.
   */
  private int sort = 0;


  public ANuploadedFileList()
  {
  }

  public ANuploadedFileList(Userdata ud, Vector v, int sort)
  {
    // A negative argument keeps the default A-Z order.
    if (sort >= 0) this.sort = sort;

    setVector(v);
  }


  private String getMsg(String lang, String msgID)
  {
    return LanguageBundle.getMsg(lang, "ANuploadedFileList", msgID);
  }
  protected String getMsg(String lang, String mysection, String msgID)
  {
    return LanguageBundle.getMsg(lang, mysection, msgID);
  }

  private static void debug(String msg)
  {
    base.ANlogger.debug("ANuploadedFileList: " + msg);
  }


  /**
   * Compares names one UTF-16 char at a time and returns the numeric difference, so uppercase
   * sorts before lowercase: "Z.gif" vs "a.gif" gives 'Z'-'a' = -7. When one name is a prefix of
   * the other, the shorter comes first ("ab" vs "abc" gives -1).
   */
  static final Comparator cmpByNameAZ = new Comparator() {
    public int compare(Object o1, Object o2)
    {
      ANuploadedFileObject po1 = (ANuploadedFileObject) o1;
      ANuploadedFileObject po2 = (ANuploadedFileObject) o2;

      String n1 = po1.getName();
      String n2 = po2.getName();
      if (n1.equals(n2)) return 0;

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

  /**
   * Mirror of cmpByNameAZ with every difference negated, so "b" precedes "a" and "abc" precedes
   * "ab".
   */
  static final Comparator cmpByNameZA = new Comparator() {
    public int compare(Object o1, Object o2)
    {
      ANuploadedFileObject po1 = (ANuploadedFileObject) o1;
      ANuploadedFileObject po2 = (ANuploadedFileObject) o2;

      String n1 = po1.getName();
      String n2 = po2.getName();
      if (n1.equals(n2)) return 0;

      int len1 = n1.length();
      int len2 = n2.length();
      int n = Math.min(len1, len2);
      for (int i=0; i<n; i++)
      {
        char c1 = n1.charAt(i);
        char c2 = n2.charAt(i);
        if (c1 != c2) return (c2 - c1);
      }
      return (len2 - len1);
    }
  };

  public void sort()
  {
    Comparator cmp = null;

    switch (sort)
    {
      case SORTBYNAME_A_Z:  cmp = cmpByNameAZ;
                            break;
      case SORTBYNAME_Z_A:  cmp = cmpByNameZA;
                            break;
    }

    if (cmp != null)
    {
      Collections.sort(this, cmp);
    }
  }

  /**
   * Appends to whatever the list already holds rather than replacing it, then re-sorts the whole
   * list.
   */
  public void setVector(Vector v)
  {
    for (int i=0; i<v.size(); i++) this.add(v.elementAt(i));
    sort();
  }
  /**
   * Fills a new Vector with the entries in their current sorted order.
   */
  public Vector getVector()
  {
    Vector v = new Vector(this.size());
    Iterator it = this.iterator();
    while (it.hasNext()) v.add(it.next());
    return(v);
  }

  public void setSortBy(final int sort) { this.sort = sort; sort(); }
  public int  getSortBy()               { return(this.sort); }


  /**
   * Marks only the first entry whose name equals the argument. Entries selected earlier stay
   * selected, so call deselectAll first to move a selection.
   */
  public void              select(String uploadedfilename)
  {
    for (int i=0; i<this.size(); i++)
    {
      ANuploadedFileObject obj = (ANuploadedFileObject) this.get(i);
      if (obj != null)
      {
        if (obj.getName().equals(uploadedfilename))
        {
          obj.setSelected();
          return;
        }
      }
    }
  }
  /**
   * Returns the first selected entry in list order, or null when none is selected or the list is
   * empty.
   */
  public ANuploadedFileObject selected()
  {
    for (int i=0; i<this.size(); i++)
    {
      ANuploadedFileObject obj = (ANuploadedFileObject) this.get(i);
      if (obj != null)
      {
        if (obj.getSelected())
        {
          return(obj);
        }
      }
    }
    return(null);
  }
  public void              deselectAll()
  {
    for (int i=0; i<this.size(); i++)
    {
      ANuploadedFileObject obj = (ANuploadedFileObject) this.get(i);
      if (obj != null)
      {
        obj.setUnselected();
      }
    }
  }

  public ANuploadedFileObject search(String uploadedfilename)
  {
    for (int i=0; i<this.size(); i++)
    {
      ANuploadedFileObject obj = (ANuploadedFileObject) this.get(i);
      if (obj != null)
      {
        // Matches by substring, so "log" finds "catalog.pdf", and returns the first hit in sorted
        // order. An empty search string matches the first non-null entry.
        if (obj.getName().indexOf(uploadedfilename) > -1) return(obj);
      }
    }
    return(null);
  }

  public ANuploadedFileObject searchFullWebName(String fullwebname)
  {
    for (int i=0; i<this.size(); i++)
    {
      ANuploadedFileObject obj = (ANuploadedFileObject) this.get(i);
      if (obj != null)
      {
        if (obj.getFullwebname().equals(fullwebname)) return(obj);
      }
    }
    return(null);
  }


  /**
   * Builds "[ a, b ]" from each entry's full web name. An empty list yields "" with no brackets.
   */
  public String toString()
  {
    String s = "";

    for (int i=0; i < this.size(); i++)
    {
      ANuploadedFileObject obj = (ANuploadedFileObject) this.get(i);

      if (s.length() <= 0) s += "[ ";
      else                 s += ", ";
      s += obj.getFullwebname();
    }
    if (s.length() > 0)    s += " ]";

    return(s);
  }

  protected String getHeaderString(String lang)
  {
    return(getMsg(lang, "uploadedfiles"));
  }

  /**
   * Produces one table row per entry, with the entry's own HTML centred in a single cell.
   */
  private String getListItem(String lang, ANuploadedFileObject obj)
  {
    String s = "";
    s += "<TR class=\"topic-line\">\n";
    s += "  <TD align=\"center\">\n";
    s += obj.toHtml(lang);
    s += "  </TD>\n";
    s += "</TR>\n";

    return(s);
  }

  /**
   * Emits the header from the overridable getHeaderString, then a table inside a dl with one row
   * per entry in current order. An empty list still produces the empty table.
   */
  public String toHtml(String lang)
  {
    StringBuffer buf = new StringBuffer();

    debug("toHtml, lang=" + lang);

    buf.append("<h1>" + getHeaderString(lang) + ":</h1>\n");
    buf.append("<dl>\n");
    if (this != null)
    {
      buf.append("<TABLE class=\"topic-table\"");
      buf.append("      border=\"1\">\n");
      buf.append("<TBODY>\n");

      for (int i=0; i < this.size(); i++)
      {
        ANuploadedFileObject obj = (ANuploadedFileObject) this.get(i);

        buf.append(getListItem(lang, obj));
      }

      buf.append("</TBODY>\n");
      buf.append("</TABLE>\n");
    }
    buf.append("</dl>\n");

    return(buf.toString());
  }

}

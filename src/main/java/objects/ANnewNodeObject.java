/*
 * Collects the settings of a node to be created or changed: parent, directory and display name,
 * page range and page count, page numbering scheme, FTP destinations, user groups, content type
 * and a list of company visibility entries. Most settings are an enable flag plus a value, and
 * several also keep a range vector that lookups run against. The one-argument setters keep the
 * current flag and change only the value. The visibility list is sorted by company name whenever
 * it is set, and it can be rendered as a comma list, as JSON or as debug text.
 */
package objects;

import base.DirAcces;
import base.PageRange;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.json.simple.JSONValue;

public class ANnewNodeObject
{
  private final static String sectionN = "ANnewNodeObject";
  /**
   * True while the object describes a new node; changeMode() reports the opposite.
   */
  boolean createmode = true;
  boolean sheetmode = false;
  boolean zeroSheetsFlatplanMode = false;
  private String parentnode = null;
  private boolean dispnameenable = false;
  private String dirname = null;
  private String dispname = null;
  /**
   * Each enable flag goes with the value declared next to it, and setters that take no flag leave
   * the flag as it is.
   */
  private boolean pgrangeenable = false;
  private PageRange pgrange = null;
  /**
   * Page count, -1 when no page range was given at construction; none of the page-range setters
   * recompute it, so setPages must be called separately.
   */
  private int pages = -1;
  private boolean pgnumschemeenable = false;
  private String pgnumscheme = null;
  /**
   * Range vectors hold the entries a value is looked up in; their setters replace them only when a
   * non-null vector is passed, so an old range survives a null argument.
   */
  private Vector pgnumschemerange = null;
  private boolean ftpdestinationenable = false;
  private Vector ftpdestination = null;
  private Vector ftpdestinationrange = null;
  private boolean usergroupenable = false;
  private Vector usergroup = null;
  private Vector usergrouprange = null;
  private int position = -1;
  private boolean contenttypeenable = false;
  /**
   * Used as an index into contenttyperange by getContentTypeStr.
   */
  private int contenttype = 0;
  private Vector contenttyperange = null;
  private boolean visibilityEnable = false;
  /**
   * Holds ANcompanyObject entries, which setVisibility keeps sorted by name.
   */
  private Vector visibility = null;

  
  
  /**
   * Starts an empty node in the given mode. The visibility list begins as an empty vector, so
   * rendering and counting work before any list is set.
   */
  public ANnewNodeObject(boolean createmode, String parentnode)
  {
    this.createmode  = createmode;
    this.sheetmode   = false;
    this.zeroSheetsFlatplanMode = false;
    this.parentnode = parentnode;
    this.dirname     = null;
    this.dispname    = this.dirname;
    this.pgrange     = null;
    this.pages       = -1;
    this.pgnumscheme = null;
    this.pgnumschemerange = null;
    this.ftpdestination  = null;
    this.ftpdestinationrange = null;
    this.usergroup = null;
    this.usergrouprange = null;
    this.position = -1;
    this.contenttype  = 0;
    this.contenttyperange = null;
    this.visibilityEnable = false;
    this.visibility  = new Vector<ANcompanyObject>(10);
  }

  
  
  
  /**
   * Builds a node in create mode and turns each enable flag on exactly when its value is present:
   * display name non-empty, page range non-null, numbering scheme non-empty, and FTP and user
   * group vectors non-null. The content type flag stays off and visibility stays null.
   */
  public ANnewNodeObject(String dirname, PageRange pgrange, String pgnumscheme, Vector ftp,
    Vector usergroup, int contenttype)
  {
    this.createmode  = true;
    this.sheetmode   = false;
    this.zeroSheetsFlatplanMode = false;
    this.parentnode  = "";
    this.dirname     = dirname;
    this.dispname    = this.dirname;
    this.dispnameenable = (dispname != null && dispname.length() > 0);
    this.pgrange     = pgrange;
    this.pgrangeenable = (this.pgrange != null);
    if (pgrange != null)
    {
      // The page count is taken from the range only here; later page-range changes leave it
      // untouched.
      this.pages     = this.pgrange.pageNums();
    }
    else
    {
      this.pages     = -1;
    }
    this.pgnumscheme = pgnumscheme;
    this.pgnumschemeenable = (this.pgnumscheme != null && this.pgnumscheme.length() > 0);
    this.ftpdestination = ftp;
    this.ftpdestinationenable = (this.ftpdestination != null);
    this.usergroup = usergroup;
    this.usergroupenable = (this.usergroup != null);
    this.position = -1;
    this.contenttype = contenttype;
    this.visibilityEnable = false;
    this.visibility  = null;
  }



  /**
   * Orders companies by lower-cased name, first by the first differing character and then by
   * length. For example "abc" sorts before "Abd" because 'c' minus 'd' gives -1, and "ab" sorts
   * before "abc" because 2 minus 3 gives -1.
   */
  static final Comparator cmpByNameAZ = new Comparator()
  {
    public int compare(Object o1, Object o2)
    {
      ANcompanyObject po1 = (ANcompanyObject)o1;
      ANcompanyObject po2 = (ANcompanyObject)o2;
      String n1 = po1.getCompanyName().toLowerCase();
      String n2 = po2.getCompanyName().toLowerCase();
      if (n1.equals(n2))
        return 0;
      int len1 = n1.length();
      int len2 = n2.length();
      int n = Math.min(len1, len2);
      for (int i = 0; i < n; i ++)
      {
        char c1 = n1.charAt(i);
        char c2 = n2.charAt(i);
        if (c1 != c2)
          return c1 - c2;
      }
      return len1 - len2;
    }
  };
    
  
  

  private Comparator cmp = null;
    
  
  
  
  /**
   * Sorts visibility in place with the name comparator.
   */
  private void sort()
  {
    cmp = null;
    cmp = cmpByNameAZ;
    if (cmp != null)
    { 
      Collections.sort(visibility, cmp);
    }
  }





  public void setVisibilityEnable(boolean on)
  {
    this.visibilityEnable = on;
  }

  public boolean getVisibilityEnable()
  {
    return visibilityEnable;
  }

  /**
   * The given vector itself is stored and sorted in place, so the caller's vector is reordered
   * too.
   */
  public void setVisibility(Vector visibility)
  {  
    this.visibility = visibility;
    sort();
  }

  public Vector getVisibility()
  {  
    return visibility;
  }
  
  /**
   * Joins the names of companies marked visible, wrapping in parentheses those not visible for all
   * users; hidden or null entries are skipped. Example: A visible for all, B visible for some
   * users and C hidden give "A,(B)". A null list gives "".
   */
  public String getVisibleForStr()
  {                
    String str = "";
    if (visibility != null)
    {
      for (int i = 0; i < visibility.size(); i ++)
      {
        ANcompanyObject co = (ANcompanyObject)visibility.get(i);
        if (co != null && co.isVisibleForCompany())
        {
          if (str.length() > 0)
            str += ",";
          if (co.hasVisibleForAllUser())
            str += co.getCompanyName();
          else
            str += "(" + co.getCompanyName() + ")";
        }
      }
    }
    return str;
  }

  
  /**
   * Turns a user list into a JSON array of {"un","vfu"} objects, skipping null entries; a null
   * list gives "[]".
   */
  private static String getVisibilityUserlistAsJSON(Vector userlist)
  {
    String str = "";
    if (userlist != null)
    {
      String b = "0";
      for (int i = 0; i < userlist.size(); i ++)
      {
        ANcompanyUserObject cuo = (ANcompanyUserObject)userlist.get(i);
        if (cuo != null)
        {
          // The flag is written as the quoted string "1" or "0", not as a JSON boolean.
          if (cuo.isVisibleForUser())
            b = "1";
          else
            b = "0";
          if (str.length() > 0)
            str += ",";
          // Usernames are escaped as JSON strings, like the company names.
          str += "{\"un\":\"" + JSONValue.escape(cuo.getUsername()) + "\"," +
                  "\"vfu\":" + "\"" + b + "\"" + "}";
        }
      }
    }
    return "[" + str + "]";
  }

  
  
  
  /**
   * Builds a JSON array of {"cn","vfc","ul"} entries, nesting each company's user list; company
   * names are escaped as JSON strings.
   */
  public static String getVisibilityAsJSON(Vector visibility)
  {
    // Example: one company X that is visible, with one hidden user u, gives
    // [{"cn":"X","vfc":"1","ul":[{"un":"u","vfu":"0"}]}]. A null or empty vector gives "[]".
    StringBuffer buf = new StringBuffer();
    if (visibility != null)
    {
      String b = "0";
      for (int i = 0; i < visibility.size(); i ++)
      {
        ANcompanyObject co = (ANcompanyObject)visibility.get(i);
        if (co != null)
        {
          if (co.isVisibleForCompany())
            b = "1";
          else
            b = "0";
          Vector v = co.getUserlist();
          String userlist = getVisibilityUserlistAsJSON(v);
          if (buf.length() > 0)
            buf.append(",");
          buf.append("{\"cn\":\"" + JSONValue.escape(co.getCompanyName()) + "\"," +
                     "\"vfc\":" + "\"" + b + "\"," +
                     "\"ul\":" + userlist + "" +
                     "}");
        }
      }
    }
    return "[" + buf.toString() + "]";
  }

  
  
  
  /**
   * Counts entries marked visible for their company, skipping nulls; the vector itself must not be
   * null.
   */
  public static int countVisibleCompanies(Vector visibilities)
  {
    int count = 0;
    for (int i = 0; i < visibilities.size(); i ++)
    {
      ANcompanyObject co = (ANcompanyObject)visibilities.get(i);
      if (co != null && co.isVisibleForCompany())
      {
        count ++;
      }
    }
    return count;
  }




  public void setCreateMode()
  {
    this.createmode  = true;
  }

  public void setChangeMode()
  {
    this.createmode  = false;
  }


  public boolean createMode()
  {
    return createmode;
  }

  public boolean changeMode()
  {
    return !createmode;
  }

  
  
  public void setSheetMode(boolean on)
  {
    this.sheetmode  = on;
  }
  
  

  public boolean sheetMode()
  {
    return sheetmode;
  }


  public void setZeroSheetsFlatplanMode(boolean on)
  {
    this.zeroSheetsFlatplanMode = on;
  }
  
  

  public boolean zeroSheetsFlatplanMode()
  {
    return zeroSheetsFlatplanMode;
  }
  
  
  
  public void setParentNode(String parentnode)
  {
    this.parentnode = parentnode;
  }

  public String getParentNode()
  {
    return parentnode;
  }

  
  public void setDirname(String dirname)
  {
    this.dirname = dirname;
  }

  public String getDirname()
  {
    return dirname;
  }

  
  
  /**
   * Sets the display name and the directory name to the same value, so a later getDirname returns
   * the display name.
   */
  public void setDispname(boolean enable, String dispname)
  {
    this.dispname = dispname;
    this.dirname = dispname;
    this.dispnameenable = enable;
  }

  /**
   * Keeps the current enable flag.
   */
  public void setDispname(String dispname)
  {
    setDispname(dispnameenable, dispname);
  }


  
  public boolean getDispnameEnabled()
  {
    return this.dispnameenable;
  }

  
  
  public String getDispname()
  {
    return dispname;
  }
  

  
  public void setPgRange(boolean enable, PageRange pgrange)
  {
    this.pgrangeenable = enable;
    this.pgrange = pgrange;
  }

  
  
  public void setPgRange(PageRange pgrange)
  {
    setPgRange(pgrangeenable, pgrange);
  }
  
  
  
  /**
   * A non-empty string is parsed into a new PageRange; null or empty clears the range but still
   * applies the flag.
   */
  public void setPgRange(boolean enable, String pgrangestr)
  {
   if (pgrangestr != null && pgrangestr.length() > 0) 
   {
     setPgRange(enable, new PageRange(pgrangestr));
   }
   else
   {
     this.pgrange = null;
     this.pgrangeenable = enable;
   }
  }

  
  
  public void setPgRangeEnable(boolean enable)
  {
    this.pgrangeenable = enable;
  }

  
  
  public void setPgRange(String pgrangestr)
  {
    setPgRange(pgrangeenable, pgrangestr);
  }

  
  
  /**
   * Clears only the range; the flag and pages keep their values.
   */
  public void setPgRangeNull()
  {
    this.pgrange = null;
  }
  
  
  
  public boolean getPgRangeEnabled()
  {
    return pgrangeenable;
  }
  
  
  
  public PageRange getPgRange()
  {
    return pgrange;
  }
  
  
  
  public void setPages(int pages)
  {
    this.pages = pages;
  }

  
  
  public int getPages()
  {
    return pages;
  }
  
  
  
  public void setPosition(int position)
  {
    this.position = position;
  }

  
  
  public int getPosition()
  {
    return position;
  }
  
  
  
  /**
   * Stores the raw scheme value; the range is replaced only when it is non-null.
   */
  public void setPgNumScheme(boolean enable, String value, Vector range)
  {
    this.pgnumschemeenable = enable;
    this.pgnumscheme = value;
    if (range != null)
      this.pgnumschemerange = range;
  }



  public void setPgNumScheme(String value, Vector range)
  {
    setPgNumScheme(pgnumschemeenable, value, range);
  }

    
  
  public void setPgNumScheme(String value)
  {
    setPgNumScheme(pgnumschemeenable, value, null);
  }
  
  

  public boolean getPgNumSchemeEnabled()
  {
    return pgnumschemeenable;
  }
  
  

  public String getPgNumSchemeFN()
  {  
    return pgnumscheme;
  }  
  
  
  /**
   * Returns the stored scheme after DirAcces.excludePath and then stripAnySuffix, whereas
   * getPgNumSchemeFN returns it unchanged.
   */
  public String getPgNumScheme()
  {  
    return DirAcces.stripAnySuffix(DirAcces.excludePath(pgnumscheme));
  }



  public Vector getPgNumSchemeRange()
  {  
    return pgnumschemerange;
  }  
  

  
  /**
   * Returns the processed name of the range entry at index, using the same DirAcces steps as
   * getPgNumScheme. It returns null for a null range or for an index outside 0..size-1.
   */
  public String findPgNumSchemeFN(int index)
  {
    String name;
    String nameFN;
    
    if (pgnumschemerange == null)
      return null;
    if (index < 0 || index >= pgnumschemerange.size())
      return null;
    nameFN = (String)pgnumschemerange.get(index);
    name = DirAcces.stripAnySuffix(DirAcces.excludePath(nameFN));
    return name;
  }

  
  
  /**
   * Works in reverse of findPgNumSchemeFN: compares each range entry's processed name with value
   * and returns the first matching raw entry, or null.
   */
  public String searchPgNumSchemeFN(String value)
  {  
    String name;
    String nameFN;

    if (pgnumschemerange == null)
      return null;
    for (int i = 0; i < pgnumschemerange.size(); i ++)
    {
      nameFN = (String)pgnumschemerange.get(i);
      name = DirAcces.stripAnySuffix(DirAcces.excludePath(nameFN));
      if (name.equals(value))
        return nameFN;
    }
    return null;
  }


  
  public void setFTPdestination(boolean enable, Vector values, Vector range)
  {
    this.ftpdestinationenable = enable;
    this.ftpdestination = values;
    if (range != null)
      this.ftpdestinationrange = range;
  }


  
  public void setFTPdestination(Vector values, Vector range)
  {
    setFTPdestination(ftpdestinationenable, values, range);
  }

  
  
  public void setFTPdestination(Vector values)
  {
    setFTPdestination(ftpdestinationenable, values, null);
  }
  
  
  
  /**
   * The destination vector must already be set; on a null vector this throws NullPointerException.
   */
  public void addFTPdestination(String value)
  {
    this.ftpdestination.add(value);
  }
  
  
  
  public boolean getFTPdestinationEnabled()
  {
    return ftpdestinationenable;
  }
  
  
  
  public Vector getFTPdestination()
  {
    return ftpdestination;
  }
  
  
  
  public Vector getFTPdestinationRange()
  {
    return ftpdestinationrange;
  }
  
  
  
  /**
   * A negative value leaves the current index unchanged; setContentTypeEnable relies on this by
   * passing -1 to change only the flag.
   */
  public void setContentType(boolean enable, int value, Vector range)
  {
    this.contenttypeenable = enable;
    if (value >= 0)
      this.contenttype = value;
    if (range != null)
      this.contenttyperange = range;
  }

  
  
  public void setContentType(int value)
  {
    setContentType(contenttypeenable, value, null);
  }
  
  
  
  public void setContentTypeEnable(boolean enable)
  {
    setContentType(enable, -1, null);
  }

  
  
  public void setContentTypeRange(Vector range)
  {
    this.contenttyperange = range;
  }

  
  public boolean getContentTypeEnabled()
  {
    return contenttypeenable;
  }
  
  

  public int getContentType()
  {
    return contenttype;
  }



  public Vector getContentTypeRange()
  {
    return contenttyperange;
  }



  public int getContentTypeIndex()
  {
    return getContentType();
  }



  /**
   * Looks up the entry at the content type index and returns its display name in lang. An index
   * out of range, a null range or a null entry all give "".
   */
  public String getContentTypeStr(String lang)
  {
    if (contenttyperange != null && contenttype >= 0 && contenttype < contenttyperange.size())
    {
      ANpageContentObject cobj = (ANpageContentObject)contenttyperange.get(contenttype);
      if (cobj != null)
        return cobj.getDispName(lang);
      else
        return "";
    }
    else
    {
      return "";
    }
  }
  
  
  
  /**
   * Returns the index of the first entry whose display name in lang equals typename. No match and
   * a null range both return 0, the same result as a match on the first entry.
   */
  public int searchContentTypeIndex(String lang, String typename)
  {
    ANpageContentObject cobj;
    
    if (contenttyperange == null)
      return 0;
    for (int i = 0; i < contenttyperange.size(); i ++)
    {
      cobj = (ANpageContentObject)contenttyperange.get(i);
      String name = cobj.getDispName(lang);
      if (name.equals(typename))
        return i;
    }
    return 0;
  }
  
  
  
  
  public void setUsergroup(boolean enable, Vector value, Vector range)
  {
    this.usergroupenable = enable;
    this.usergroup = value;
    if (range != null)
      this.usergrouprange = range;
  }




  public void setUsergroup(Vector value, Vector range)
  {
    setUsergroup(usergroupenable, value, range);
  }

  
  
  public void setUsergroup(Vector value)
  {
    setUsergroup(usergroupenable, value, null);
  }
  
  
  
  /**
   * Same precondition as addFTPdestination: the usergroup vector must already be set.
   */
  public void addUsergroup(String value)
  {
    this.usergroup.add(value);
  }
  
  
  
  /**
   * The flag is autoboxed into a Boolean.
   */
  public Boolean getUsergroupEnabled()
  {
    return usergroupenable;
  }
  
  
  
  public Vector getUsergroup()
  {
    return usergroup;
  }
  
  
  
  public Vector getUsergroupRange()
  {
    return usergrouprange;
  }
  
  
  
  /**
   * Debug text for vectors of strings, where each element is cast to String. The length check
   * works because s already holds "[". Example: a and b give "[a, b]"; a null vector gives "null".
   */
  private static String toStr(Vector v)
  {
    String s;
    if (v == null)
     return "null";
    s = "[";
    if (v.size() > 0)
    {
      for (int i = 0; i < v.size(); i ++)
      {
        if (s.length() > 1)
          s += ", ";
        s += (String)v.get(i);
      }
    }
    s += "]";
    return s;
  }
  
  
  
  /**
   * Works like toStr but prints each content entry's "de" display name; a null entry leaves an
   * empty slot between commas.
   */
  private static String contentTypeRangeToStr(Vector v)
  {
    ANpageContentObject cobj;
    String s;
    if (v == null)
     return "null";
    s = "[";
    if (v.size() > 0)
    {
      for (int i = 0; i < v.size(); i ++)
      {
        if (s.length() > 1)
          s += ", ";
        cobj = (ANpageContentObject)v.get(i);
        if (cobj != null)
          s += cobj.getDispName("de");
      }
    }
    s += "]";
    return s;
  }
  
  
  
  /**
   * Prints each company through its own toString.
   */
  public static String visibilitiesToStr(Vector v)
  {
    ANcompanyObject co;
    String s;
    if (v == null)
     return "null";
    s = "[";
    if (v.size() > 0)
    {
      for (int i = 0; i < v.size(); i ++)
      {
        if (s.length() > 1)
          s += ", ";
        co = (ANcompanyObject)v.get(i);
        s += "" + co;
      }
    }
    s += "]";
    return s;
  }
  
  

  /**
   * Single-line debug dump of all settings, led by the display name; the content type is printed
   * as its index.
   */
  public String toString()
  {
    return 
      dispname + ":" +
      " createmode=" + createmode +
      " sheetmode=" + sheetmode +
      " zeroSheetsFlatplanMode=" + zeroSheetsFlatplanMode +
      " pgrange=" + pgrange + "(enable=" + pgrangeenable + ")" + 
      ", pgnumscheme=" + pgnumscheme + " (enable=" + pgnumschemeenable + ")" +  
      " pgnumschemerange=" + toStr(pgnumschemerange) +
      ", ftpdestination=" +  toStr(ftpdestination) + " (enable=" + ftpdestinationenable + ")" +  
      " ftpdestinationrange=" + toStr(ftpdestinationrange) +
      ", usergroup=" +  toStr(usergroup) + " (enable=" + usergroupenable + ")" +  
      " usergrouprange=" + toStr(usergrouprange) +
      ", contentTypeIndex=" + getContentTypeIndex() + " (enable=" + contenttypeenable + ")" + 
      " contenttyperange=" + contentTypeRangeToStr(contenttyperange) +
      ", visibilities=" + visibilitiesToStr(visibility) +
      ""
      ;
  }
}

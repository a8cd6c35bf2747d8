/*
 * Holds ANhistoryObject entries in a sortable list and renders them as an HTML table, either as a
 * paged form view or as a dialog view. Entries arrive through setVector, which appends them and
 * sorts by the current mode; setSortBy changes the mode and re-sorts at once. Every toHtml
 * overload goes through toHtml_, which sets linesVisible and currentSegment, writes the header
 * with sort buttons and then the rows, honouring the page filter. It then writes either a pager or
 * a count with a reload button. The page and name filters are cleared at the end of each render,
 * so setOnlyForPageNum and setOnlyForPageName must be called again before every render that should
 * be filtered.
 */
package lists;

import dradanix.ANtopic;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import objects.ANhistoryObject;

/**
 * Extends a raw ArrayList; the comparators and the rendering code cast each element to
 * ANhistoryObject, so adding any other type leads to a ClassCastException when sorting or
 * rendering.
 */
public class ANhistoryList extends ArrayList {

   /**
    * Used both as the LanguageBundle section for the two-argument getMsg and as the prefix of
    * debug log lines.
    */
   private static final String sectionN = "ANhistoryList";

   /**
    * Number of rows per segment in the paged form view; toHtml_ replaces it with size() when all
    * items are shown or a page filter is active.
    */
   private static final int LINES_VISIBLE_DEFAULT = 50;

   private static void debug (String msg)
   {
      ANlogger.debug (sectionN + ": " + msg);
   }

   private String getMsg (String lang, String msgID)
   {
      return LanguageBundle.getMsg (lang, sectionN, msgID);
   }
   
   /**
    * Lets callers read messages from another section, as getHeaderString does with "dradanix" and
    * the pager does with "ANitemListView".
    */
   protected String getMsg (String lang, String mysection, String msgID)
   {
      return LanguageBundle.getMsg (lang, mysection, msgID);
   }

   /**
    * Sort mode values stored in the sort field; sort() picks a comparator for 0 to 6, while NOSORT
    * returns without reordering.
    */
   public final static int NOSORT = -1;
   public final static int SORTBYNAME_A_Z = 0;
   public final static int SORTBYNAME_Z_A = 1;
   public final static int SORTBYDATE = 2;
   public final static int SORTBYDATE_INV = 3;
   public final static int SORTBYKIND = 4;
   public final static int SORTBYPAGE_A_Z = 5;
   public final static int SORTBYPAGE_Z_A = 6;

   /**
    * The default mode orders entries by descending date, because cmpByDateInv negates the date
    * comparison.
    */
   private int sort = SORTBYDATE_INV;
   /**
    * Rewritten by every toHtml_ call; maxSegments and the pager read the value set by that call.
    */
   private int linesVisible = LINES_VISIBLE_DEFAULT;
   /**
    * One-based index of the segment being shown; toHtml_ clamps it into the range 1 to
    * maxSegments().
    */
   private int currentSegment = 1;
   /**
    * Null or empty means no filter; both filter fields are emptied by resetFilter after each
    * render.
    */
   private String onlyForPageNum = null;
   private String onlyForPageName = null;

   public ANhistoryList ()
   {
      super ();
   }


   /**
    * A negative sort keeps the default SORTBYDATE_INV, so NOSORT cannot be chosen through this
    * constructor; setVector then adds the entries and sorts them.
    */
   public ANhistoryList (Vector v, int sort)
   {
      super ();

      if (sort >= 0)
         this.sort = sort;
      setVector(v);
   }

   /**
    * Compares names char by char by UTF-16 code unit, so uppercase letters sort before lowercase
    * ones; for example "abc" against "abd" gives 'c' - 'd' = -1, and "ab" against "abc" gives 2 -
    * 3 = -1. Equal names fall back to ascending date.
    */
   static final Comparator cmpByNameAZ = new Comparator() {

               public int compare (Object o1, Object o2)
               {
                  ANhistoryObject po1 = (ANhistoryObject) o1;
                  ANhistoryObject po2 = (ANhistoryObject) o2;
                  // -1: lower, 0: eq, 1: greater
                  String n1 = po1.getNameWithoutVersionSort();
                  String n2 = po2.getNameWithoutVersionSort();

                  if (n1.equals (n2))
                  {
                     return cmpByDate.compare (o1, o2);
                  }
                  else
                  {
                     int len1 = n1.length();
                     int len2 = n2.length();
                     int n = Math.min (len1, len2);
                     for (int i = 0; i < n; i++)
                     {
                        char c1 = n1.charAt (i);
                        char c2 = n2.charAt (i);
                        if (c1 != c2)
                        {
                           return c1 - c2;
                        }
                     }
                     return len1 - len2;
                  }
               }
            };

   /**
    * Mirrors cmpByNameAZ with the operands swapped and breaks ties by descending date, so the
    * resulting order is the exact reverse of the A-Z order.
    */
   static final Comparator cmpByNameZA = new Comparator() {

               public int compare (Object o1, Object o2)
               {
                  ANhistoryObject po1 = (ANhistoryObject) o1;
                  ANhistoryObject po2 = (ANhistoryObject) o2;
                  // -1: lower, 0: eq, 1: greater
                  String n1 = po1.getNameWithoutVersionSort();
                  String n2 = po2.getNameWithoutVersionSort();
                  if (n1.equals (n2))
                  {
                     return cmpByDateInv.compare (o1, o2);
                  }
                  else
                  {
                     int len1 = n1.length();
                     int len2 = n2.length();
                     int n = Math.min (len1, len2);
                     for (int i = 0; i < n; i++)
                     {
                        char c1 = n1.charAt (i);
                        char c2 = n2.charAt (i);
                        if (c1 != c2)
                        {
                           return c2 - c1;
                        }
                     }
                     return len2 - len1;
                  }
               }
            };

   static final Comparator cmpByDate = new Comparator() {

               public int compare (Object o1, Object o2)
               {
                  ANhistoryObject po1 = (ANhistoryObject) o1;
                  ANhistoryObject po2 = (ANhistoryObject) o2;
                  // -1: lower, 0: eq, 1: greater
                  return po1.getDate().compareTo (po2.getDate());
               }
            };

   static final Comparator cmpByDateInv = new Comparator() {

               public int compare (Object o1, Object o2)
               {
                  ANhistoryObject po1 = (ANhistoryObject) o1;
                  ANhistoryObject po2 = (ANhistoryObject) o2;
                  // -1: lower, 0: eq, 1: greater
                  return -po1.getDate().compareTo (po2.getDate());
               }
            };

   /**
    * Orders by the integer kind ascending, and entries of the same kind by descending date.
    */
   static final Comparator cmpByKind = new Comparator() {

               public int compare (Object o1, Object o2)
               {
                  ANhistoryObject po1 = (ANhistoryObject) o1;
                  ANhistoryObject po2 = (ANhistoryObject) o2;
                  // -1: lower, 0: eq, 1: greater
                  int n1 = po1.getKind();
                  int n2 = po2.getKind();
                  if (n1 == n2)
                  {
                     return cmpByDateInv.compare (o1, o2);
                  }
                  else
                  {
                     return n1 - n2;
                  }
               }
            };

   static final Comparator cmpByPageAZ = new Comparator() {

               public int compare (Object o1, Object o2)
               {
                  ANhistoryObject po1 = (ANhistoryObject) o1;
                  ANhistoryObject po2 = (ANhistoryObject) o2;
                  // -1: lower, 0: eq, 1: greater
                  String n1 = po1.getPageNum().trim();
                  String n2 = po2.getPageNum().trim();
                  int num1, num2;
                  // An empty page number always sorts after a non-empty one, in both page orders.
                  // Two empty page numbers fall back to date order.
                  if (n1.length() <= 0)
                  {
                     return n2.length() <= 0 ? cmpByDate.compare (o1, o2) : +1;
                  }
                  if (n2.length() <= 0)
                  {
                     return -1;
                  }
                  // Both page numbers must parse as int for a numeric comparison. If only one
                  // parses, it sorts first; if neither does, both are compared as text.
                  try
                  {
                     // Both values are parsed inside one try, so a failure on either side goes to
                     // the catch block. Values beyond the int range also fail there and are then
                     // handled as text. Numeric order differs from text order: "12" against "3"
                     // gives 12 - 3 = 9, so "3" comes first.
                     num1 = Integer.parseInt (n1);
                     num2 = Integer.parseInt (n2);
                     if (num1 == num2)
                     {
                        // Page numbers that parse to the same value, such as "07" and "7", are
                        // ordered by date.
                        return cmpByDate.compare (o1, o2);
                     }
                     else
                     {
                        return num1 - num2;
                     }
                  }
                  catch (Exception e)
                  {
                     // If ANbase.isANumber reports a number for exactly one side, that side sorts
                     // before the other.
                     boolean int1 = ANbase.isANumber (n1);
                     boolean int2 = ANbase.isANumber (n2);
                     if (int1 != int2)
                     {
                        return int1 ? -1 : +1;
                     }
                     // non-numeric page numbers are compared character by character
                     if (n1.equals (n2))
                     {
                        return cmpByDate.compare (o1, o2);
                     }
                     else
                     {
                        int len1 = n1.length();
                        int len2 = n2.length();
                        int n = Math.min (len1, len2);
                        for (int i = 0; i < n; i++)
                        {
                           char c1 = n1.charAt (i);
                           char c2 = n2.charAt (i);
                           if (c1 != c2)
                           {
                              return c1 - c2;
                           }
                        }
                        return len1 - len2;
                     }
                  }
               }
            };

   /**
    * Reverses the numeric and text parts of cmpByPageAZ and uses descending date for ties, but
    * empty page numbers still sort last.
    */
   static final Comparator cmpByPageZA = new Comparator() {

               public int compare (Object o1, Object o2)
               {
                  ANhistoryObject po1 = (ANhistoryObject) o1;
                  ANhistoryObject po2 = (ANhistoryObject) o2;
                  // -1: lower, 0: eq, 1: greater
                  String n1 = po1.getPageNum().trim();
                  String n2 = po2.getPageNum().trim();
                  int num1, num2;
                  if (n1.length() <= 0)
                  {
                     return n2.length() <= 0 ? cmpByDateInv.compare (o1, o2) : +1;
                  }
                  if (n2.length() <= 0)
                  {
                     return -1;
                  }
                  try
                  {
                     num1 = Integer.parseInt (n1);
                     num2 = Integer.parseInt (n2);
                     if (num1 == num2)
                     {
                        return cmpByDateInv.compare (o1, o2);
                     }
                     else
                     {
                        return num2 - num1;
                     }
                  }
                  catch (Exception e)
                  {
                     boolean int1 = ANbase.isANumber (n1);
                     boolean int2 = ANbase.isANumber (n2);
                     if (int1 != int2)
                     {
                        // In this order the side that isANumber reports as a number sorts after
                        // the other one.
                        return int1 ? +1 : -1;
                     }
                     // non-numeric page numbers are compared character by character
                     if (n1.equals (n2))
                     {
                        return cmpByDateInv.compare (o1, o2);
                     }
                     else
                     {
                        int len1 = n1.length();
                        int len2 = n2.length();
                        int n = Math.min (len1, len2);
                        for (int i = 0; i < n; i++)
                        {
                           char c1 = n1.charAt (i);
                           char c2 = n2.charAt (i);
                           if (c1 != c2)
                           {
                              return c2 - c1;
                           }
                        }
                        return len2 - len1;
                     }
                  }
               }
            };

   /**
    * Maps the sort mode to its comparator. A value that matches no case leaves cmp null, so the
    * list keeps its order. Collections.sort is stable, so entries the comparator treats as equal
    * keep their relative order.
    */
   public void sort()
   {
      Comparator cmp = null;
      switch (sort)
      {
         case SORTBYNAME_A_Z:
            cmp = cmpByNameAZ;
            break;

         case SORTBYNAME_Z_A:
            cmp = cmpByNameZA;
            break;

         case SORTBYDATE:
            cmp = cmpByDate;
            break;

         case SORTBYDATE_INV:
            cmp = cmpByDateInv;
            break;

         case SORTBYKIND:
            cmp = cmpByKind;
            break;

         case SORTBYPAGE_A_Z:
            cmp = cmpByPageAZ;
            break;

         case SORTBYPAGE_Z_A:
            cmp = cmpByPageZA;
            break;

         case NOSORT:
            return;
      }
      if (cmp != null)
      {
         Collections.sort (this, cmp);
      }
   }

   /**
    * Appends to the existing contents rather than replacing them, so passing the same vector twice
    * duplicates its entries; the whole list is then sorted again.
    */
   public void setVector (Vector v)
   {
      for (int i = 0; i < v.size(); i++)
      {
         add (v.elementAt (i));
      }
      sort();
   }

   /**
    * Copies the elements into a new Vector in the current sorted order; the Vector holds the same
    * object references as the list.
    */
   public Vector getVector()
   {
      Vector v = new Vector (size());
      Iterator it = iterator();
      while (it.hasNext())
         v.add (it.next());
      return v;
   }

   /**
    * Re-sorts immediately; switching to NOSORT leaves the list in its current order and does not
    * bring back the insertion order.
    */
   public void setSortBy (int sort)
   {
      this.sort = sort;
      sort();
   }

   public int getSortBy()
   {
      return sort;
   }

   /**
    * Turns a clicked column into the next sort mode: clicking date, file or page while that column
    * is in its ascending mode gives the descending one, otherwise the ascending one. With the
    * default SORTBYDATE_INV, column 0 gives SORTBYDATE, and a second click gives SORTBYDATE_INV.
    * Column 3 always gives SORTBYKIND, and unknown columns give -1, the value of NOSORT. The
    * column numbers match the sortid_N ids of the dialog header.
    */
   public int getSortID (int columnNr)
   {
      switch (columnNr)
      {
         case 0:
            if (sort == SORTBYDATE)
            {
               return SORTBYDATE_INV;
            }
            else
            {
               return SORTBYDATE;
            }
         case 1:
            if (sort == SORTBYNAME_A_Z)
            {
               return SORTBYNAME_Z_A;
            }
            else
            {
               return SORTBYNAME_A_Z;
            }
         case 2:
            if (sort == SORTBYPAGE_A_Z)
            {
               return SORTBYPAGE_Z_A;
            }
            else
            {
               return SORTBYPAGE_A_Z;
            }
         case 3:
            return SORTBYKIND;
         default:
            return -1;
      }
   }

   /**
    * Maps the current sort field to the column index used by getSortID: date 0, name 1, page 2,
    * kind 3, and NOSORT or an unknown mode 0.
    */
   public int getColNumber (int sort)
   {
      int col = 0;
      switch (this.sort)
      {
         case NOSORT:
            col = 0;
            break;
         case SORTBYNAME_A_Z:
            col = 1;
            break;
         case SORTBYNAME_Z_A:
            col = 1;
            break;
         case SORTBYDATE:
            col = 0;
            break;
         case SORTBYDATE_INV:
            col = 0;
            break;
         case SORTBYKIND:
            col = 3;
            break;
         case SORTBYPAGE_A_Z:
            col = 2;
            break;
         case SORTBYPAGE_Z_A:
            col = 2;
            break;
         default:
            col = 0;
            break;
      }
      return col;
   }

   /**
    * Returns true only while a page number filter is active. An entry with a non-blank page number
    * matches when its trimmed page number equals the filter, so a filter "12" matches " 12 ". Only
    * an entry without a page number is compared by name: onlyForPageName with its suffix stripped
    * against the entry name without version.
    */
   private boolean filterBy (ANhistoryObject obj)
   {
      if (!filteredByPageNum())
      {
         return false;
      }
      if (obj.getPageNum() != null && obj.getPageNum().trim().length() > 0)
      {
         return onlyForPageNum.equals (obj.getPageNum().trim());
      }
      if (onlyForPageName != null && onlyForPageName.length() > 0)
      {
         String nm = DirAcces.stripAnySuffix (onlyForPageName);
         return (nm.equals (obj.getNameWithoutVersion()));
      }
      return false;
   }

   /**
    * Equals size() when no page filter is active, otherwise the number of entries accepted by
    * filterBy; the dialog count and the pager show this value.
    */
   private int filteredSize()
   {
      int count = size();
      if (filteredByPageNum())
      {
         count = 0;
         for (int i = 0; i < size(); i++)
         {
            ANhistoryObject obj = (ANhistoryObject) get (i);
            if (filterBy (obj))
            {
               count++;
            }
         }
      }
      return count;
   }

   /**
    * Only the first entry, in sorted order, whose name exactly equals historyname is marked; other
    * entries are not touched here.
    */
   public void select (String historyname)
   {
      for (int i = 0; i < size(); i++)
      {
         ANhistoryObject obj = (ANhistoryObject) get (i);
         if (obj.getName().equals (historyname))
         {
            obj.setSelected();
            return;
         }
      }
   }

   /**
    * Returns the first selected entry in the current sort order, or null when none is marked.
    */
   public ANhistoryObject selected()
   {
      for (int i = 0; i < size(); i++)
      {
         ANhistoryObject obj = (ANhistoryObject) get (i);
         if (obj.getSelected())
         {
            return obj;
         }
      }
      return null;
   }

   public void deselectAll()
   {
      for (int i = 0; i < size(); i++)
      {
         ANhistoryObject obj = (ANhistoryObject) get (i);
         if (obj != null)
         {
            obj.setUnselected();
         }
      }
   }

   /**
    * Null becomes the empty string, which filteredByPageNum treats as no filter. The value is
    * trimmed so that it compares equal to the trimmed page numbers in filterBy.
    */
   public void setOnlyForPageNum (String pagenum)
   {
      if (pagenum == null)
      {
         onlyForPageNum = "";
      }
      else
      {
         onlyForPageNum = pagenum.trim();
      }
   }

   /**
    * Null becomes the empty string; the name only matters for entries without a page number, and
    * only while a page number filter is also set.
    */
   public void setOnlyForPageName (String pagename)
   {
      if (pagename == null)
      {
         onlyForPageName = "";
      }
      else
      {
         onlyForPageName = pagename.trim();
      }
   }

   public void resetFilter()
   {
      this.onlyForPageNum = "";
      this.onlyForPageName = "";
   }

   /**
    * Builds a red heading from the localized "listEmpty" message of this class's section.
    */
   private String emitEmptyList (String lang)
   {
      return "<h3 color=\"#FF0000\">" + getMsg (lang, "listEmpty") + "</h3>";
   }

   /**
    * Reads the title from the "dradanix" section; being protected, it can be overridden by a
    * subclass.
    */
   protected String getHeaderString (String lang)
   {
      return getMsg (lang, "dradanix", "historylist");
   }

   /**
    * Emits a submit input whose name is the column id, so the submitted form tells which header
    * was clicked. The label is HTML-escaped, and the active column gets the selected class and is
    * underlined.
    */
   private String emitColumnSortSwitch (boolean sel, String name, String id)
   {
      String s = "";
      String classid = "topic-column";
      if (sel)
      {
         classid = "topic-column-selected";
      }
      if (sel)
      {
         s = s + "<u>";
      }
      s = s + "<INPUT class=\"" + classid + "\"\n";
      s = s + "       name=\"" + id + "\"\n";
      s = s + "       value=\"" + ANencoding.escapeHtmlEntity (name) + "\"\n";
      s = s + "       type=\"submit\">\n";
      s = s + "</INPUT>\n";
      if (sel)
      {
         s = s + "</u>";
      }

      return s;
   }

   /**
    * Dialog variant: a plain button whose onclick passes the column id to
    * xmlhttp.topicHistoryNewSort, so no form is submitted.
    */
   private String emitColumnSortSwitch_dialog (boolean sel, String name, String id)
   {
      String s = "";

      String classid = "dialog-table-column";
      if (sel)
      {
         classid = "dialog-table-column-selected";
      }

      if (sel)
      {
         s = s + "<u>";
      }
      s = s + "<INPUT class=\"" + classid + "\"\n";
      s = s + "       name=\"" + id + "\"\n";
      s = s + "       onclick=\"xmlhttp.topicHistoryNewSort('" + id + "')\"\n";
      s = s + "       value=\"" + ANencoding.escapeHtmlEntity (name) + "\"\n";
      s = s + "       type=\"button\">\n";
      s = s + "</INPUT>\n";
      if (sel)
      {
         s = s + "</u>";
      }

      return s;
   }

   /**
    * Writes one header cell for each enabled column, in the order date, file, page, message. Each
    * cell is marked selected when either direction of its sort is active. Dialog ids sortid_0 to
    * sortid_3 use the column numbers that getSortID expects.
    */
   private String emitPageTableHead (String lang, boolean forDialogForm,
           boolean dateColumn, boolean nameColumn,
           boolean messColumn, boolean pageColumn)
   {

      String s = "";

      boolean sel = false;

      s = s + "<THEAD>\n";
      s = s + "<TR>\n";
      if (dateColumn)
      {
         sel = getSortBy() == SORTBYDATE || getSortBy() == SORTBYDATE_INV;
         s = s + "<TD class=\"prodlist-header-left\" width=\"10%\">";
         if (forDialogForm)
         {
            s = s + emitColumnSortSwitch_dialog (sel, getMsg (lang, "html.date"), "sortid_0");
         }
         else
         {
            s = s + emitColumnSortSwitch (sel, getMsg (lang, "html.date"), "hist-sortByDate");
         }
         s = s + "</TD>\n";
      }
      if (nameColumn)
      {
         sel = getSortBy() == SORTBYNAME_A_Z || getSortBy() == SORTBYNAME_Z_A;
         s = s + "<TD class=\"prodlist-header-left prodlist-coldist\" width=\"20%\">\n";
         if (forDialogForm)
         {
            s = s + emitColumnSortSwitch_dialog (sel, getMsg (lang, "html.file"), "sortid_1");
         }
         else
         {
            s = s + emitColumnSortSwitch (sel, getMsg (lang, "html.file"), "hist-sortByName");
         }
         s = s + "</TD>\n";
      }
      if (pageColumn)
      {
         sel = getSortBy() == SORTBYPAGE_A_Z || getSortBy() == SORTBYPAGE_Z_A;
         s = s + "<TD class=\"prodlist-header-left prodlist-coldist\" width=\"5%\">\n";
         if (forDialogForm)
         {
            s = s + emitColumnSortSwitch_dialog (sel, getMsg (lang, "html.page"), "sortid_2");
         }
         else
         {
            s = s + emitColumnSortSwitch (sel, getMsg (lang, "html.page"), "hist-sortByPage");
         }
         s = s + "</TD>\n";
      }
      if (messColumn)
      {
         sel = getSortBy() == SORTBYKIND;
         s = s + "<TD class=\"prodlist-header-left prodlist-coldist\" width=\"64%\">\n";
         if (forDialogForm)
         {
            s = s + emitColumnSortSwitch_dialog (sel, getMsg (lang, "html.mess"), "sortid_3");
         }
         else
         {
            s = s + emitColumnSortSwitch (sel, getMsg (lang, "html.mess"), "hist-sortByMess");
         }
         s = s + "</TD>\n";
      }
      s = s + "</TR>\n";
      s = s + "</THEAD>\n";

      return s;
   }

   /**
    * Rounds size / linesVisible up: 120 entries at 50 per segment give 120 / 50 = 2, and since 2 *
    * 50 < 120 the result is 3. An empty list gives 0.
    */
   public int maxSegments()
   {
      int maxSegs = size() / linesVisible;

      if (maxSegs * linesVisible < size())
      {
         maxSegs++;
      }

      return maxSegs;
   }

   /**
    * Builds a one-row table: an optional reload button, start and back arrows only past the first
    * segment, a range or count text in the middle, and end and forward arrows only before the last
    * segment.
    */
   private String emitTablePager (String lang, boolean fadeIn,
           boolean pagingNeeded,
           boolean reloadNeeded)
   {
      StringBuffer buf = new StringBuffer();

      String classstr = "";
      if (fadeIn)
      {
         classstr = " class=\"pager-table\"";
      }
      else
      {
         classstr = " class=\"pager-table-inv\"";
      }
      buf.append ("<TABLE" + classstr + " border = \"0\">\n");
      buf.append ("<TBODY>\n");
      buf.append ("<TR class=\"txt-small\">\n");

      if (reloadNeeded)
      {
         buf.append ("<TD style=\"width: 40px;\" align=\"right\" nowrap=\"nowrap\">");
         buf.append ("<input type=\"image\" title=\""
                 + getMsg (lang, "ANitemListView", "balloon.reload") + "\""
                 + " name=\"rereadHisto\""
                 + " value=\"" + getMsg (lang, "", "dradanix.rereadButton") + "\""
                 + " src=\"reload.png\" width=\"24\" height=\"24\""
                 + " align=\"left\" />");
         buf.append ("</TD>\n");
      }
      else
      {
         buf.append ("<TD style=\"height: 20px;\"></TD>\n");
      }

      buf.append ("<TD class=\"pager-txt\" style=\"width: 100px;\" align=\"left\" nowrap=\"nowrap\">");
      if (pagingNeeded && currentSegment > 1)
      {
         buf.append ("<input class=\"pager-txt\" type=\"image\"  title=\""
                 + getMsg (lang, "ANitemListView", "balloon.tostart") + "\" "
                 + " name=\"hist-scrolllist-start\" "
                 + " value=\"hist-scrolllist-start\" "
                 + " src=\"nav_z1.jpg\" "
                 + " alt=\"|<\" "
                 + " align=\"left\"/>\n");
      }
      if (pagingNeeded && currentSegment > 1)
      {
         buf.append ("<input class=\"pager-txt\" type=\"image\"  title=\""
                 + getMsg (lang, "ANitemListView", "balloon.lineback") + "\" "
                 + " name=\"hist-scrolllist-one-backward\" "
                 + " value=\"hist-scrolllist-one-backward\" "
                 + " src=\"nav_z3.jpg\" "
                 + " alt=\"<\" "
                 + " align=\"left\"/>\n");
      }
      buf.append ("</TD>\n");

      buf.append ("<TD align=\"center\" nowrap=\"nowrap\">");
      if (pagingNeeded)
      {
         int startnum = (currentSegment - 1) * linesVisible + 1;
         // For segment 3 of 120 entries at 50 per segment, startnum is 101 and lastnum is min(120,
         // 101 + 50 - 1) = 120, so the text reads "101-120" followed by the localized "from" and
         // 120.
         int lastnum = Math.min (size(), startnum + Math.min (linesVisible, size()) - 1);
         buf.append (startnum + "-" + lastnum
                 + " " + getMsg (lang, "ANitemListView", "html.from")
                 + " " + size() + "\n");
      }
      else
      {
         // Without paging the count is filteredSize(), so under a page filter it shows only the
         // matching entries.
         buf.append (getMsg (lang, "html.count") + ": " + filteredSize());
      }
      buf.append ("</TD>\n");

      buf.append ("<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">");
      if (pagingNeeded && currentSegment < maxSegments())
      {
         buf.append ("<input class=\"pager-txt\" type=\"image\"  title=\""
                 + getMsg (lang, "ANitemListView", "balloon.toend") + "\" "
                 + " name=\"hist-scrolllist-end\" "
                 + " value=\"hist-scrolllist-end\" "
                 + " src=\"nav_v3.jpg\" "
                 + " alt=\">|\" "
                 + " align=\"right\"/>\n");
      }
      if (pagingNeeded && currentSegment < maxSegments())
      {
         buf.append ("<input class=\"pager-txt\" type=\"image\"  title=\""
                 + getMsg (lang, "ANitemListView", "balloon.lineforward") + "\" "
                 + " name=\"hist-scrolllist-one-forward\" "
                 + " value=\"hist-scrolllist-one-forward\" "
                 + " src=\"nav_v1.jpg\" "
                 + " alt=\">\" "
                 + " align=\"right\"/>\n");
      }

      buf.append ("</TD>\n");
      buf.append ("</TR>\n");
      buf.append ("</TBODY>\n");
      buf.append ("</TABLE>\n");

      return buf.toString();
   }

   /**
    * Decides whether the name column is shown: true as soon as one entry has a name that is not
    * blank after trimming.
    */
   private boolean minOneHasName()
   {
      String name = null;
      for (int i = 0; i < size(); i++)
      {
         ANhistoryObject obj = (ANhistoryObject) get (i);
         if (obj != null)
         {
            name = obj.getName();
            if (name != null)
            {
               name = name.trim();
               if (name.length() > 0)
               {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * Decides whether the page column is shown, in the same way as minOneHasName but for page
    * numbers.
    */
   private boolean minOneHasPage()
   {
      String page = null;
      for (int i = 0; i < size(); i++)
      {
         ANhistoryObject obj = (ANhistoryObject) get (i);
         if (obj != null)
         {
            page = obj.getPageNum();
            if (page != null)
            {
               page = page.trim();
               if (page.length() > 0)
               {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * Only the page number activates filtering; a page name set on its own has no effect.
    */
   private boolean filteredByPageNum()
   {
      return ((onlyForPageNum != null) && (onlyForPageNum.length() > 0));
   }

   private static String jsPageArgument (String page)
   {
      if (page.matches ("[0-9]+"))
      {
         return page;
      }
      StringBuffer sb = new StringBuffer ("'");
      for (int i = 0; i < page.length(); i++)
      {
         char c = page.charAt (i);
         if (c < 0x20 || c == '\\' || c == '\'' || c == '"'
                 || c == '<' || c == '>' || c == '&'
                 || c == '\u2028' || c == '\u2029')
         {
            String hex = Integer.toHexString (c);
            sb.append ("\\u");
            for (int k = hex.length(); k < 4; k++)
            {
               sb.append ('0');
            }
            sb.append (hex);
         }
         else
         {
            sb.append (c);
         }
      }
      sb.append ('\'');
      return sb.toString();
   }

   /**
    * Renders the table. segment is one-based and is clamped into range. allitems puts every entry
    * in one segment, capped at 2000 rows with a "......" row. forDialogForm adds an outer div,
    * uses the button-style sort headers, and shows a count and a reload button instead of the
    * pager.
    */
   public String toHtml_ (ANtopic to, int segment, boolean allitems, boolean forDialogForm)
   {
      StringBuffer buf = new StringBuffer();
      int lasti;

      if (this == null)
      {
      }
      else
      {
         boolean dateColumn = true;
         boolean nameColumn = this.minOneHasName();
         boolean messColumn = true;
         boolean pageColumn = this.minOneHasPage();

         boolean cutlist = false;

         String lang = to.ud().lang();
         to.isI2KPortalFolderMode();

         // With a page filter or allitems, one segment holds the whole list, so the filtered rows
         // are searched across every entry.
         if (filteredByPageNum() || allitems)
         {
            linesVisible = size();
         }
         else
         {
            linesVisible = LINES_VISIBLE_DEFAULT;
         }

         // Clamps the requested segment: with 120 entries at 50 per segment, segment 5 becomes
         // maxSegments() = 3 and segment 0 becomes 1.
         if (size() > linesVisible)
         {
            if (segment < 1)
            {
               currentSegment = 1;
            }
            else
            if (segment > maxSegments())
            {
               currentSegment = maxSegments();
            }
            else
            {
               currentSegment = segment;
            }
         }
         else
         {
            currentSegment = 1;
         }

         /*####  D A T A  ####*/

         String mystyle = "";

         if (forDialogForm)
         {
            buf.append ("<div class=\"w3-small\" style=\"background-color: white;\">");
         }

         if (forDialogForm && to.ud().webcheckInNewStyle())
         {
            mystyle = " style=\"margin-top: 5px; overflow:auto;\"";
         }

         buf.append ("<div class=\"pagecontent modal-height\"" + mystyle + ">");

         buf.append ("<table class=\"prodlist-table\"");
         buf.append ("      width=\"20%\">\n");

         buf.append (emitPageTableHead (lang, forDialogForm,
                                        dateColumn, nameColumn, messColumn, pageColumn));

         buf.append ("<tbody>\n");

         // Counts the rows of the current segment: segment 3 of 120 entries at 50 per segment
         // gives min(120 - 100, 50) = 20.
         lasti = Math.min (size() - (currentSegment - 1) * linesVisible, linesVisible);

         if (allitems && lasti > 2000)
         {
            lasti = 2000;
            cutlist = true;
         }

         // With no filter every row of the segment is shown, and with a matching filter only the
         // matches are shown; when the filter matches nothing, the branch below shows the entries
         // without a page number instead.
         if (!filteredByPageNum() || filteredSize() > 0)
         {
            for (int i = 0; i < lasti; i++)
            {
               ANhistoryObject obj = (ANhistoryObject) get ((currentSegment - 1) * linesVisible + i);
               if (obj != null)
               {
                  if (!filteredByPageNum() || (filteredByPageNum() && filterBy (obj)))
                  {
                     buf.append ("<tr class=\"prodlist-line\">");
                     buf.append (obj.toHtml (to,
                                             dateColumn, nameColumn, messColumn, pageColumn));
                     buf.append ("</tr>\n");
                  }
               }
            }
         }
         else
         {
            // nothing matches the page filter: show the entries without a page number
            for (int i = 0; i < lasti; i++)
            {
               ANhistoryObject obj = (ANhistoryObject) get ((currentSegment - 1) * linesVisible + i);
               if (obj != null)
               {
                  if (obj.getPageNum().length() <= 0)
                  {
                     buf.append ("<tr class=\"prodlist-line\">");
                     buf.append (obj.toHtml (to,
                                             dateColumn, nameColumn, messColumn, pageColumn));
                     buf.append ("</tr>\n");
                  }
               }
            }
         }

         // Marks the 2000-row cap with a filler row spanning the four possible columns.
         if (cutlist)
         {
            buf.append ("<tr class=\"prodlist-line\">");
            buf.append ("<td colspan=\"4\">......</td>\n");
            buf.append ("</tr>\n");
         }

         buf.append ("</tbody>\n");
         buf.append ("</table>\n");

         if (!forDialogForm)
         {
            // The pager is written only in the form view; it pages when entries exceed
            // linesVisible, and the reload argument is always true here.
            buf.append (emitTablePager (lang, false, size() > linesVisible, !forDialogForm));
         }

         if (forDialogForm)
         {
            buf.append ("<div align=\"center\">\n");
            buf.append (getMsg (lang, "html.count") + ": " + filteredSize());
            buf.append ("</div>\n");

            String onclick = " onclick=\"xmlhttp.topicHistoryReload()\"";

            // The filter is still set at this point because resetFilter runs only at the end, so
            // the reload button can carry the page number as its JavaScript argument.
            if (filteredByPageNum())
            {
               onclick = " onclick=\"xmlhttp.topicHistoryReLoadForPage(" + jsPageArgument (onlyForPageNum) + ")\"";
            }

            buf.append ("<div align=\"center\">\n");
            buf.append ("<input type=\"button\" value=\"" + getMsg (lang, "html.reload")
                    + "\"" + onclick + " />\n");
            buf.append ("</div>\n");
         }
      }

      // Closes the pagecontent div; the dialog view closes its extra outer div below.
      buf.append ("</div>");

      if (forDialogForm)
      {
         buf.append ("</div>");
      }

      // Clears both filters after every render, so the next render shows everything unless the
      // filters are set again.
      resetFilter();

      return buf.toString();
   }

   /**
    * Paged form view with 50 rows per segment and the navigation pager.
    */
   public String toHtml (ANtopic to, int segment)
   {
      return toHtml_ (to, segment, false, false);
   }

   /**
    * Form view of all entries in one segment; the pager then shows only the count and the reload
    * button.
    */
   public String toHtml (ANtopic to)
   {
      return toHtml_ (to, -1, true, false);
   }

   /**
    * All entries in one segment, rendered as the dialog view when forDialogForm is true.
    */
   public String toHtml (ANtopic to, boolean forDialogForm)
   {
      return toHtml_ (to, -1, true, forDialogForm);
   }

}

/*
 * Keeps one printed flatplan as an ordered list of page slots (FlatplanObject) held in a
 * FlatplanSlots list, built from a PageRange where page p becomes slot index p-1. Callers reach
 * slots by list position (searchSlot, get), by stored slot index (search), or by pagina text
 * (searchPage). Insert and delete renumber indices and can rewrite paginas, then derive the page
 * range again from the slots. Tiles pair list positions into left and right halves for display,
 * and a second layout applies when slot indices have a gap. Selection state is shared through
 * lastsel and currslot, and most list and assignment changes set the modified flag through mod().
 */
package tordano;

import dradanix.ANpageContent;
import dradanix.ANpageContentType;
import dradanix.ANpageContentTypes;

import base.ANbase;
import base.ANlogger;
import base.DirAcces;
import base.PageRange;

import java.util.ArrayList;

import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;

public class Flatplan
{
   private final static String sectionN = "Flatplan";

   /**
    * Passed together with lang to ANpageContentTypes.getInstance whenever newSlotObject builds
    * content for an inserted slot.
    */
   private String servername = "";
   private String lang = "German";

   private String parenttopicname = "";
   private String id = "";
   private String displayname = "";
   /**
    * Source of the slots in generateSlots; insertSlots and deleteSelSlots derive it again from the
    * slot indices.
    */
   private PageRange pagerange = null;
   /**
    * Only its sign is used in this class: checkAssignments passes sheetnum < 0 to
    * getFlatplanItemsId.
    */
   private int sheetnum = -1;
   private int sheetcount = -1;
   private boolean automaticmode = false;
   /**
    * Raw list of SheetObject entries, filled only through setSheet and searched by each entry's
    * own index.
    */
   private ArrayList sheets = new ArrayList();

   /**
    * Position in this list and a slot's own index usually match, but they can differ once indices
    * have a gap.
    */
   private FlatplanSlots slots = new FlatplanSlots ();

   /**
    * Source that checkAssignments uses to look up the items assigned to slots; null until
    * setItemlist is given a non-null list.
    */
   private ANitemList itemlist = null;

   /**
    * Display column counts; the setters ignore values of zero or below, so these stay positive.
    */
   private int slotDispCols = 5; 
   private int itemDispCols = 7;

   private boolean modified = false;

   /**
    * Parses the range string before generateSlots runs, because generateSlots reads pagerange and
    * would fail on the null default.
    */
   public Flatplan (String servername, String lang, String parenttopicname, String flatplanid, String displayname,
                    int sheet, String pagerange, int sheetcount, boolean automaticmode)
   {
      this.servername = servername;
      this.lang = lang;

      this.parenttopicname = parenttopicname;
      this.id = flatplanid;
      this.displayname = displayname;
      this.sheetnum = sheet;
      this.pagerange = new PageRange (pagerange);
      this.sheetcount = sheetcount;
      this.automaticmode = automaticmode;
      generateSlots();
   }

   /**
    * Builds the range "1-"+pages, so pages = 8 gives "1-8" and eight slots with indices 0..7.
    */
   public Flatplan (String servername, String lang, String parenttopicname, String flatplanid, String displayname, int sheet, int pages, int sheetcount, boolean automaticmode)
   {
      this.servername = servername;
      this.lang = lang;

      this.parenttopicname = parenttopicname;
      this.id = flatplanid;
      this.displayname = displayname;
      this.sheetnum = sheet;
      this.pagerange = new PageRange ("1-"+pages);
      this.sheetcount = sheetcount;
      this.automaticmode = automaticmode;
      generateSlots();
   }


   private static void debug (String msg) {ANlogger.debug ("Flatplan: "+msg);}
   private static void debugl (String msg) {ANlogger.debug_low ("Flatplan: "+msg);}

   /**
    * Callers read the flag through modified() and clear it with resetModified().
    */
   private void mod () {modified = true;} 

   public void clearSlots ()
   {
      {
         slots.clear();
      }
   }

   /**
    * Checks only that the list object exists, not that it holds slots, so an empty list still
    * counts as defined.
    */
   public boolean slotsDefined ()
   {
      return (slots != null);
   }

   public FlatplanSlots getSlots ()
   {
      return slots;
   }

   /**
    * Appends at the end of the list, so the slot's position follows the number of slots already
    * present.
    */
   public void add (FlatplanObject fo)
   {
      {
         slots.add (fo);
      }
      mod();
   }

   /**
    * A negative index appends instead of inserting, which lets callers pass -1 for "at the end".
    */
   public void add (int index, FlatplanObject fo)
   {
      {
         if (index >= 0)
         {
            slots.add (index,fo);
         }
         else 
         {
            slots.add (fo);
         }
      }
      mod();
   }

   /**
    * Returns the list's own result, but marks the flatplan modified even when that result is
    * false; a negative index appends.
    */
   public boolean addAll (int index, ArrayList l)
   {
      boolean okay = false;

      {
         if (index >= 0)
         {
            okay = slots.addAll (index, l);
         }
         else 
         {
            okay = slots.addAll (l);
         }
      }
      mod();
      return okay;
   }

   public int size ()
   {
      if (slots == null) return 0;
      return slots.size();
   }

   public FlatplanObject get (int index)
   {
      if (slots == null) return null;
      return (FlatplanObject)slots.get (index);
   }


   /**
    * Walks the non-null slots in list order and compares each index with the previous one. Indices
    * 0,1,2,5 return true at 5, because 5 > 2+1. Equal or falling indices do not count as a gap,
    * and null entries are skipped without resetting the previous index.
    */
   public boolean hasSlotIndexGap ()
   {
      FlatplanObject obj;
      int lastindex = -1;
      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (lastindex > -1)
            {
               if (obj.getIndex() > lastindex +1) return true;
            }
            lastindex = obj.getIndex();
         }
      }
      return false;
   }


   /**
    * True exactly when hasSlotIndexGap is true; tilessize and tilesget use it to choose the tile
    * layout.
    */
   public boolean isIneinandergesteckt ()
   {
      if (hasSlotIndexGap()) return true;
      return false;
   }


   /**
    * Counts display tiles: slot 0 stands alone on the right, the following slots come in pairs,
    * and a trailing half tile follows. With 8 slots that is 8/2+1 = 5 tiles:
    * (-,0),(1,2),(3,4),(5,6),(7,-). A gap adds one more tile, because the middle pair is split in
    * two.
    */
   public int tilessize ()
   {
      if (size() <= 0) return 0;
      if (hasSlotIndexGap())
      {
         return (size()/2)+1+1;
      }
      return (size()/2)+1;
   }

   /**
    * Maps a tile number to list positions, where -1 marks an empty side, and resolves them through
    * searchSlot, so positions past the end give null halves. Without a gap, tile t covers
    * positions 2t-1 and 2t; with 8 slots, t=2 gives (3,4) and t=4 gives (7,-).
    */
   public FlatplanTile tilesget (int tileinx) // begins with 0
   {
      int left=-1, right=-1;

      if (! isIneinandergesteckt())
      {
         if (tileinx <= 0)
         {
            left = -1;
            right = 0;
         }
         else if (tileinx*2 >= size())
         {
            left  = size()-1;
            right = -1;
         }
         else
         {
            left  = tileinx*2-1;
            right = tileinx*2;
         }
      }
      else // slots have an own index, no longer implicitly the same as the position within the list
      {
         // Gap case with 8 slots: tilessize is 6 and mid is 3, giving tiles
         // (-,0),(1,2),(3,-),(-,4),(5,6),(7,-). Tiles mid-1 and mid split the centre pair, and
         // tiles after mid shift their positions back by one tile.
         int mid = tilessize()/2;

         if (tileinx <= 0)
         {
            left = -1;
            right = 0;
         }
         else if (     (tileinx  < mid && tileinx*2   >= size())
                    || (tileinx >= mid && (tileinx-1)*2 >= size())
                 )
         {
            left  = size()-1;
            right = -1;
         }
         else if (tileinx == mid-1 || tileinx == mid)
         {
            if (tileinx == mid-1)
            {
               left  = tileinx*2-1;
               right = -1;
            }
            else
            {
               left  = -1;
               right = (tileinx-1)*2;
            }
         }
         else if (tileinx < mid)
         {
            left  = tileinx*2-1;
            right = tileinx*2;
         }
         else
         {
            left  = (tileinx-1)*2-1;
            right = (tileinx-1)*2;
         }
      }

      FlatplanObject leftobj=null, rightobj=null;

      if (left > -1) leftobj = searchSlot (left);
      if (right > -1) rightobj = searchSlot (right);

      FlatplanTile tile = new FlatplanTile (leftobj, rightobj);
      return tile;
   }



   /**
    * Cursor shared by firstSlot and nextSlot; it holds the slot object, not a position.
    */
   private FlatplanObject currslot = null;

   public FlatplanObject firstSlot ()
   {
      currslot = get(0);
      return currslot;
   }

   /**
    * Finds the cursor by identity and returns the next non-null slot in list order. It returns
    * null at the end, or when the cursor slot has been removed from the list, and leaves currslot
    * unchanged in both cases. A null cursor starts again at position 0.
    */
   public FlatplanObject nextSlot ()
   {
      if (currslot == null) return firstSlot();

      FlatplanObject obj=null;
      boolean emitnext = false;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (emitnext)
            {
               currslot = obj;
               return obj;
            }
            if (obj == currslot)
            {
               emitnext = true;
            }
         }
      }
      return null;
   }


   /**
    * Adds each slot's 1-based page (index+1) to an empty range, so indices 0..3 add
    * "1","2","3","4"; merging them into spans is left to PageRange.
    */
   private PageRange getPagerangeFromSlots ()
   {
      FlatplanObject obj;
      String pagerange = null;

      PageRange range = new PageRange ("");

      if (size() > 0)
      {
         for (int num=0; num<size(); num++)
         {
            obj = get(num);
            if (obj != null)
            {
               range.addRange (""+(obj.getIndex()+1));
            }
         }
      }

      return range;
   }

   /**
    * Builds "position-(position+pages-1)", so position 5 with 4 pages gives "5-8". The range and
    * slots are replaced only when slotsDefined() is false.
    */
   public void insertRange (int position, int pages)
   {
      PageRange pagerange2bInserted = new PageRange ( position+"-"+(position+pages-1));

      if (! slotsDefined())
      {
         pagerange = pagerange2bInserted;
         generateSlots();
         mod();
      }
   }

   /**
    * Counts non-null slots, so it differs from the largest slot index once indices have a gap.
    */
   private int lastIndex () {return plannedPages() -1;}

   /**
    * Returns the highest sheet index among the slots, or -1 for an empty list.
    */
   private int getSheetIndexFromSlots ()
   {
      if (slots == null) return 0;

      FlatplanObject obj;
      int sheetindex = -1;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj.getSheetIndex() > sheetindex) sheetindex = obj.getSheetIndex();
         }
      }
      return sheetindex;
   }

   /**
    * Builds a fresh slot on the highest sheet index in use, with its item name set to the index
    * text. contentkind is clamped to the valid type range, so with four content types a value of 9
    * becomes 3 and -2 becomes 0. The pagina is index + pgnumoffset, written in Roman or Arabic
    * form.
    */
   private FlatplanObject newSlotObject (int index, int contentkind, int pgnumoffset, boolean asromannum)
   {
      FlatplanObject obj = new FlatplanObject (index);
      if (obj == null) return null;

      int sheetindex = getSheetIndexFromSlots();

      if (contentkind < 0) contentkind = 0;
      ANpageContentType pct = ANpageContentTypes.getInstance (servername, lang);
      if (contentkind > pct.size()-1) contentkind = pct.size()-1;
      ANpageContent pagecontent = new ANpageContent (ANpageContentTypes.getInstance (servername, lang), contentkind);

      obj.initAssignment (sheetindex, pagecontent, null, null, null, 0, false, ""+index, false);

      if (asromannum)
      {
         obj.setPaginaAsRoman (index + pgnumoffset);
      }
      else
      {
         obj.setPagina (index + pgnumoffset);
      }

      return obj;
   }

   /**
    * startPosPgNum is a 1-based position. A position beyond the list appends at the end, and the
    * slot count is rounded up to even so the tile pairs stay intact, so 3 becomes 4. Zero or
    * negative counts and negative positions return at once.
    */
   public void insertSlots (int startPosPgNum, int slots, int contentkind, boolean changepagenums, int numbertype)
   {
      if (startPosPgNum < 0 || slots <= 0) return;
      
      boolean addaslast = false;
      if (startPosPgNum > size()) {addaslast = true; startPosPgNum = size()+1;}

      if (ANbase.odd (slots)) slots++;

      if (contentkind < 0) contentkind = 0;

      int newindex = startPosPgNum-1;

      // Looks up the existing slot whose own index is startPosPgNum-1, then its list position; the
      // new slots go in front of that slot.
      int newslotpos = searchSlotPosition (searchSlotIndex (startPosPgNum-1));

      FlatplanObject obj;
      int index2pagenumoffset = 1;
      boolean asromannum = false;

      // offset between slot index and page number, taken from the slot at the insert position
      obj = get (newslotpos);
      if (obj != null)
      {
         if (obj.getPageNum() > 0)
         {
            // The offset converts index to page number: a slot with index 4 on page 5 gives 1. It
            // stays 1 when the slot has no positive page number. numbertype 0 follows that slot's
            // Roman form, 2 forces Roman, and any other value gives Arabic.
            index2pagenumoffset = obj.getPageNum() - obj.getIndex();
            asromannum = ((numbertype == 0 && obj.isRomanNum()) || (numbertype == 2));
         }
      }

      ArrayList newslots = new ArrayList(); // tmp

      for (int i=0; i<slots; i++)
      {
         // New slots get consecutive indices starting at startPosPgNum-1, for example 2 and 3 when
         // inserting two slots at page 3.
         int myindex = newindex+i;
         obj = newSlotObject (myindex, contentkind, index2pagenumoffset, asromannum);
         if (obj != null)
         {
            newslots.add (obj);
         }
      }

      boolean done=false;

      if (addaslast)
      {
         done = addAll (-1, newslots);
      }
      else
      {
         done = addAll (newslotpos, newslots);
      }

      // On failure the later slots keep their old indices and the page range is not rebuilt, but
      // addAll has already set the modified flag.
      if (!done)
      {
         debug ("insertSlots, addAll, adding new slots at "+newindex+" failed!");
         return;
      }

      // Renumbers from list position newindex to the end, so each index equals its position. With
      // 8 slots and two inserted at page 3, the old slots at positions 2..7 move to 4..9 and take
      // those indices. Paginas are rewritten as position + offset only when changepagenums is set.
      for (int i=newindex; i<size(); i++)
      {
         obj = get(i);

         if (obj != null)
         {
            obj.setIndex (i);
            if (changepagenums)
            {
               obj.setPagina (i+index2pagenumoffset);
            }
         }
      }

      pagerange = getPagerangeFromSlots();
   }


   public void deleteSelSlots (boolean changepagenums)
   {
      // The index-to-page offset comes from the first slot before anything is removed, with 1 as
      // the default.
      int index2pagenumoffset = 1;
      FlatplanObject obj = get (0); // the first one
      if (obj != null)
      {
         if (obj.getPageNum() > 0)
         {
            index2pagenumoffset = obj.getPageNum() - obj.getIndex();
         }
      }

      ArrayList todelslots = new ArrayList();
      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null && obj.selected())
         {
            todelslots.add (obj);
         }
      }

      // Removes the selected slot objects; if removeAll reports no change, the method logs the
      // result and stops before renumbering.
      boolean done = slots.removeAll (todelslots);


      if (!done)
      {
         debug ("deleteSlots, deletion of all selected slots failed!");
         return;
      }

      // Closes the holes left by the deletion: each remaining slot's index becomes its list
      // position, and its pagina becomes position + offset when changepagenums is set.
      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            obj.setIndex (i);
            if (changepagenums)
            {
               obj.setPagina (i+index2pagenumoffset);
            }
         }
      }

      pagerange = getPagerangeFromSlots();
   }


   /**
    * Walks the range two pages at a time; a side of zero or below leaves that side empty, and page
    * p becomes slot index p-1. The list is cleared only when the range yields a first pair, so an
    * empty range keeps the existing slots. mod() runs at the end, so a newly built flatplan starts
    * as modified.
    */
   private void generateSlots ()
   {
      FlatplanObject o1 = null, o2 = null;
      int[] tile = pagerange.firstPair();

      if (tile != null) clearSlots ();

      while (tile != null)
      {
         if (tile[0] <= 0)
         {
            o1 = null;
         }
         else
         {
            o1 = new FlatplanObject (tile[0]-1); // Page 1 = Slot 0
         }
         if (tile[1] <= 0)
         {
            o2 = null;
         }
         else
         {
            o2 = new FlatplanObject (tile[1]-1);
         }

         if (o1 != null) add (o1);
         if (o2 != null) add (o2);

         tile = pagerange.nextPair();
      }
      mod();
   }


   public void setParentTopicname (String parenttopicname)
   { 
      this.parenttopicname = parenttopicname;
   }

   public String getParentTopicname ()             
   {
      return this.parenttopicname;
   }

   public void setFlatplanTopicname (String flatplanid)
   { 
      this.id = flatplanid;
   }

   public String getFlatplanTopicname ()             
   {
      return this.id; 
   }

   /**
    * Exact, case-sensitive comparison with the flatplan id.
    */
   public boolean hasTopicname (String topicname)
   {
      return (this.id.equals (topicname));                         
   }

   public void setDisplayName (String displayname)
   { 
      this.displayname = displayname;
   }

   public String getDisplayName ()
   { 
      return this.displayname;
   }

   public void setSheetnum (int sheet)
   { 
      this.sheetnum = sheet;
   }

   public int getSheetnum ()
   { 
      return this.sheetnum;
   }


   public void setSheetCount (int sheetcount) {this.sheetcount = sheetcount;}
   public int  getSheetCount () {return this.sheetcount;} 

   public void setAutomaticMode (boolean automaticmode) {this.automaticmode = automaticmode;}
   public boolean getAutomaticMode () {return this.automaticmode;}


   /**
    * Replaces only the range; the slots are not generated again.
    */
   public void setPagerange (String pagerange)
   { 
      this.pagerange = new PageRange (pagerange);
   }

   public PageRange getPagerange ()
   { 
      return this.pagerange;
   }

   public String getPagerangeString ()
   { 
      // Uses string concatenation, so a null range gives "null" rather than an exception.
      return "" + this.pagerange;
   }

   public int getPages () {return pagerange.pageNums();}

   public int getLastPagina () {return pagerange.lastPage();}
   public int getFirstPagina () {return pagerange.firstPage();}

   /**
    * A null list is ignored and the old list is kept; otherwise all current assignments are
    * resolved again against the new list.
    */
   public void setItemlist (ANitemList itemlist)
   {
      if (itemlist == null) return;
      this.itemlist = itemlist;
      checkAssignments();
      mod(); 
   }

   public ANitemList getItemlist () {return itemlist;}

   public void resetModified () {modified = false;}
   public boolean modified () {return modified;}


   public void setItemlistCols (int cols) 
   {
      if (cols > 0) itemDispCols = cols;
   }
   public int getItemlistCols () 
   {
      return itemDispCols;
   }

   public void setSlotCols (int cols) 
   {
      if (cols > 0) slotDispCols = cols;
   }
   public int getSlotCols () 
   {
      return slotDispCols;
   }


   /**
    * Counts non-null entries, which equals size() unless the list holds nulls.
    */
   public int plannedPages () 
   {
      if (!slotsDefined ()) return 0;

      FlatplanObject obj;
      int count = 0;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            count++;
         }
      }
      return count;
   }


   /**
    * Counts a slot only when it has an assignment and a non-empty reference topic name.
    */
   public int usedPages () 
   {
      if (!slotsDefined ()) return 0;

      FlatplanObject obj;
      int count = 0;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj.getAssignment() != null)
            {
               if (obj.getRefTopicname().length() > 0) count++;
            }
         }
      }
      return count;
   }





   /**
    * Returns the list position of the given object by identity, not the slot's own index; -1 when
    * it is absent.
    */
   private int getIndex (FlatplanObject searchfor)
   {
      if (!slotsDefined ()) return -1;

      FlatplanObject obj;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj == searchfor) return i;
         }
      }
      return -1;
   }




   /**
    * Compares each slot's own index, so after a gap position and index can differ; with duplicate
    * indices the first match in list order wins.
    */
   public FlatplanObject searchSlotIndex (int index)
   {
      if (!slotsDefined ()) return null;
      FlatplanObject obj=null;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj.getIndex() == index)                   return obj;
         }
      }
      return null;
   }


   /**
    * Matches on list position; unlike get, a negative or out-of-range position returns null
    * instead of reaching the list.
    */
   public FlatplanObject searchSlot (int slotnum)
   {
      if (!slotsDefined ()) return null;

      FlatplanObject obj = null;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (i == slotnum)
            {
               return obj;
            }
         }
      }
      return null;
   }


   /**
    * Identity search; a null argument never matches because null entries are skipped, so it
    * returns -1.
    */
   private int searchSlotPosition (FlatplanObject searchfor)
   {
      if (!slotsDefined ()) return -1;

      FlatplanObject obj = null;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj == searchfor)
            {
               return i;
            }
         }
      }
      return -1;
   }


   /**
    * Compares the pagina text with the decimal form of pagenr, so 12 matches "12" but not "012".
    */
   public FlatplanObject searchSlotForPage (int pagenr)
   {
      if (!slotsDefined ()) return null;

      FlatplanObject obj = null;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if ((""+pagenr).equals(obj.getPagina()))      return obj;
         }
      }
      return null;
   }


   /**
    * Looks up by stored slot index, so page n is found with search(n-1), as the callers below do.
    */
   public FlatplanObject search (int slotindex)
   {
      return searchSlotIndex (slotindex);
   }


   public FlatplanObject searchPage (int pagenr)
   {
      return searchSlotForPage (pagenr);
   }


   /**
    * Counts SheetObject entries registered through setSheet, not the sheet indices that slots
    * carry.
    */
   public int numberOfSheets () 
   {
      if (sheets == null) return 0;
      return sheets.size();
   }


   /**
    * Collects the 1-based pages (index+1) of every slot on the given sheet.
    */
   public PageRange getPageRangeForSheet (int sheetindex) 
   {
      FlatplanObject obj;

      PageRange range = new PageRange ("");

      if (size() > 0)
      {
         for (int num=0; num<size(); num++)
         {
            obj = get(num);
            if (obj != null)
            {
               if (obj.getSheetIndex() == sheetindex)
               {
                  range.addRange (""+(obj.getIndex()+1));
               }
            }
         }
      }

      return range;
   }


   /**
    * Each comma-separated part is either one number or "a-b", read as 1-based slot indices
    * (search(n-1)), and replaced by the slots' pagina text. With paginas "3".."10" on indices
    * 0..7, "1-4,7" becomes "3-6,9". An empty pagina prints "??", and non-numeric parts throw
    * NumberFormatException to the caller.
    */
   public String rangeStringToPgNumString (String rangestr)
   {
      String s="";
      FlatplanObject fpo1=null, fpo2=null;
      int start=-1, end=-1;
      String r="";
      String[] split2;
      String[] splitted;

      splitted = rangestr.split (",");
      for (int i=0; i<splitted.length; i++)
      {
         fpo1=null; fpo2=null;
         r = splitted[i].trim();
         if (r.indexOf ("-") <= -1)
         {
            start = Integer.parseInt (r);
            end = start;
         }
         else // can be only one or two pagenums
         {
            split2 = r.split ("-");
            start = Integer.parseInt (split2[0]);
            end = Integer.parseInt (split2[1]);
         }
         // A range part is written only when both ends resolve to slots; a single number needs
         // only fpo1.
         fpo1 = search (start-1);
         if (start != end) fpo2 = search (end-1); // can be null, if last pagenum < end

         if (s.length() > 0) s += ",";

         if (start == end && fpo1 != null)
         {
            if (fpo1.getPagina().length() > 0)
            {
               s += fpo1.getPagina();
            }
            else
            {
               s += "??";
            }
         }
         else if (fpo1 != null && fpo2 != null) // only pagenums must exist
         {
            if (fpo1.getPagina().length() > 0)
            {
               s += fpo1.getPagina();
            }
            else
            {
               s += "??";
            }
            s += "-";
            if (fpo2.getPagina().length() > 0)
            {
               s += fpo2.getPagina();
            }
            else
            {
               s += "??";
            }
         }
      }
      
      // When no part resolved to a slot, the input string is returned unchanged.
      if (s.length() > 0) 
      {
         return s;
      }
      return rangestr;
   }

   public String rangeToPgNumString (PageRange range)
   {
      return rangeStringToPgNumString (range.asString());
   }


   /**
    * pagenr is 1-based and maps to slot index pagenr-1; -1 means no slot has that index.
    */
   public int searchSheetIndex (int pagenr) 
   {
      FlatplanObject fpo = search (pagenr-1);
      if (fpo != null)
         return fpo.getSheetIndex();
      return -1;
   }


   /**
    * 0 means no slot has index pagenr-1.
    */
   public int searchSheetSide (int pagenr) 
   {
      FlatplanObject fpo = search (pagenr-1);
      if (fpo != null)
         return fpo.getSheetSide();
      return 0;
   }

   public boolean searchIsPassedDown (int pagenr) 
   {
      FlatplanObject fpo = search (pagenr-1);
      if (fpo != null)
         return fpo.getIsPassedDown();
      return false;
   }


   public SheetObject searchSheet (int sheetindex) 
   {
      if (sheets == null) return null;
      SheetObject sht = null;

      for (int i=0; i<sheets.size(); i++)
      {
         sht = (SheetObject)sheets.get(i);
         if (sht != null)
         {
            if (sht.getIndex() == sheetindex) return sht;
         }
      }
      return null;
   }


   /**
    * Sheets never registered through setSheet report mode 1.
    */
   public int getSheetMode (int sheetindex) // else return the modus
   {
      SheetObject sht;
      sht = searchSheet (sheetindex);
      if (sht == null) return 1; // regulary Bogensicht
      return sht.getMode();
   }

   /**
    * Sheets never registered fall back to their 1-based number, so index 2 gives "3".
    */
   public String getSheetName (int sheetinx) // else return the name
   {
      SheetObject sht = searchSheet (sheetinx);
      if (sht == null) return ""+(sheetinx+1);
      return sht.getDisplayName();
   }


   /**
    * The part of the item id that DirAcces.excludePath returns must parse as a slot index; adding
    * 1 turns it into a page number. For "…/4" that is page 5, whose slot on sheet index 1 yields
    * 2. A missing slot yields -1+1 = 0, and a failed parse or an item that is not a page yields
    * -1.
    */
   public int getSheetNumber (ANitemObject obj) 
   {
      if (obj == null)
      {
         return -1;
      }
      int sheetnum = -1;  // 0 = noch keiner zugewiesen, 1+2 = Bogennr 1 usw.!

      if (obj.isPageOnSheet() || (obj.isPageInFlatplan()))
      {
         int pagenum = -1;
         try 
         { 
            pagenum = Integer.parseInt (DirAcces.excludePath (obj.getId())) +1; 
         } 
         catch (Exception e)
         {
            pagenum = -1;
         }

         if (pagenum > 0)
         {
            sheetnum = searchSheetIndex (pagenum) +1; // sheet indices are 0-based, sheet numbers 1-based
         }
      }
      return sheetnum;
   }


   /**
    * Positive sheet numbers only. Left 2 and right 3 give "2,3"; equal numbers give "2"; otherwise
    * the left number is used, or the right one, which may be "".
    */
   public String getSheetNumber (ANdoubleObject dbl) 
   {
      if (dbl == null)
      {
         return null;
      }
      String s = "";
      String ln = "", rn = "";
      int lsn=-1, rsn=-1;

      if (dbl.leftItem() != null)
      {
         lsn = getSheetNumber (dbl.leftItem());
         if (lsn > 0) ln = ""+lsn;
      }
      if (dbl.rightItem() != null)
      {
         rsn = getSheetNumber (dbl.rightItem());
         if (rsn > 0) rn = ""+rsn;
      }

      if (!ln.equals("") && !rn.equals("") && !ln.equals(rn)) 
      {
         s = ln + "," + rn;
      }
      else if (!ln.equals("")) 
      {
         s = ln;
      }
      else
      {
         s = rn; 
      }
         
      return s;
   }


   /**
    * Same id parsing as getSheetNumber; a parsed page with no slot gives 0, and a failed parse or
    * an item that is not a page gives -1.
    */
   public int getSDWD (ANitemObject obj) 
   {
      if (obj == null)
      {
         return -1;
      }
      int sheetside = -1;  // 0 = noch keiner zugewiesen, 1 = Sicht1 2 = Sicht2 !

      if (obj.isPageOnSheetSide() || (obj.isPageInFlatplan()))
      {
         int pagenum = -1;
         try 
         { 
            pagenum = Integer.parseInt (DirAcces.excludePath (obj.getId())) +1; 
         } 
         catch (Exception e)
         {
            pagenum = -1;
         }

         if (pagenum > 0)
         {
            sheetside = searchSheetSide (pagenum); 
         }
      }
      return sheetside;
   }


   /**
    * Maps zero and negative sides to -1, so callers see either a real side or -1.
    */
   public int getSDWDleft (ANdoubleObject dbl) 
   {
      int sheetside = -1;

      if (dbl.leftItem() != null)
      {
         int lsn = getSDWD (dbl.leftItem());
         if (lsn > 0) sheetside = lsn;
      }

      return sheetside;
   }

   public int getSDWDright (ANdoubleObject dbl) 
   {
      int sheetside = -1;
         
      if (dbl.rightItem() != null)
      {
         int rsn = getSDWD (dbl.rightItem());
         if (rsn > 0) sheetside = rsn;
      }

      return sheetside;
   }


   /**
    * Unlike getSheetNumber and getSDWD, only isPageInFlatplan qualifies an item here.
    */
   public boolean isPassedDown (ANitemObject obj) 
   {
      if (obj == null)
      {
         return false;
      }
      boolean passeddown = false;

      if (obj.isPageInFlatplan())
      {
         int pagenum = -1;
         try 
         { 
            pagenum = Integer.parseInt (DirAcces.excludePath (obj.getId())) +1; 
         } 
         catch (Exception e)
         {
            pagenum = -1;
         }

         if (pagenum > 0)
         {
            passeddown = searchIsPassedDown (pagenum); 
         }
      }
      return passeddown;
   }





   /**
    * First slot in list order that has an assignment, or null when none has one.
    */
   public FlatplanObject searchFirstUsedPage ()
   {
      int listsize = size();

      if (listsize > 0)
      {
         FlatplanObject obj;

         for (int num=0; num<listsize; num++)
         {
            obj = get(num);
            if (obj != null)
            {
               if (obj.hasAssignment()) return obj;
            }
         }
      }
      return null;
   }


   /**
    * Continues after the list position of lastpage, found by identity; a page no longer in the
    * list yields null.
    */
   public FlatplanObject searchNextUsedPage (FlatplanObject lastpage)
   {
      int listsize = size();
      int inx = -1;

      if (listsize > 0 && lastpage != null)
      {
         inx = getIndex (lastpage);

         if (inx >= 0)
         {
            FlatplanObject obj;

            for (int i=inx+1; i<size(); i++)
            {
               obj = get(i);
               if (obj != null)
               {
                  if (obj.hasAssignment()) return obj;
               }
            }
         }
      }
      return null;
   }


   /**
    * Matches only on the assignment's file name; a missing assignment or file name counts as no
    * match.
    */
   private boolean hasAssignment (FlatplanObject fpo, String itemname)
   {
      if (fpo == null) return false;
      if (fpo.getAssignment() == null) return false;
      if (fpo.getAssignment().getFilename() == null) return false;
      if (fpo.getAssignment().getFilename().equals (itemname)) return true;
      return false;
   }


   public FlatplanObject searchItem (String topicname, String id, String itemname)
   {
      String tn = topicname;
      // The slot's reference topic must equal this combined path, so a bare topic name alone does
      // not match.
      tn = DirAcces.includePath (topicname, DirAcces.excludeName(id) );

      debug ("searchItem Parameter, topicname="+topicname+", tn="+tn+", id="+id+", itemname="+itemname);

      FlatplanObject obj;
      int listsize = size();

      if (listsize > 0)
      {
         for (int num=0; num<listsize; num++)
         {
            obj = get(num);
            if (obj != null)
            {
               debugl ("searchItem, Slot for "+num+" found!");

               if (obj.hasAssignment())
               {
                  if (obj.getAssignment() != null)
                  {
                     debugl ("searchItem,       tn="+tn+", itemname="+itemname);
                     debugl ("            obj   getFilename()="+obj.getAssignment().getFilename());
                     debugl ("                  getId()="             +obj.getAssignment().getId());
                     debugl ("                  getTopicname()="      +obj.getRefTopicname());
                     debugl ("                  getAssignment().getTopicname()="+obj.getAssignment().getTopicname());
                  }
                  // Both the reference topic and the assigned file name must match; the first such
                  // slot in list order is returned.
                  if (tn.equals (obj.getRefTopicname())  && hasAssignment (obj,itemname))
                  {
                     debug ("searchItem, found, returning obj="+obj);
                     return obj;
                  }                     
               }
            }
         }
      }
      debug ("searchItem, found nothing, returning null");
      return null;
   }



   /**
    * Finds the slot by its stored index; an unknown index is only logged and leaves the modified
    * flag unchanged.
    */
   public void initAssignment (int slotindex, int sheetindex, ANpageContent pagecontent,
                               String pagina, String reftopicname, String refitemid,
                               int sheetside, boolean isPassedDown, String itemname, boolean inactive)
   {
      FlatplanObject obj = search (slotindex);

      if (obj != null)
      {
         debugl ("initAssignment, slot "+slotindex+" found, assigning... obj="+obj);

         obj.initAssignment (sheetindex, pagecontent, pagina, reftopicname, refitemid,
                             sheetside, isPassedDown, itemname, inactive);

         debugl ("initAssignment, ...after assigning, obj="+obj);
         mod();
      }
      else
      {
         debugl ("initAssignment, slot "+slotindex+", obj="+obj);
      }
   }


   /**
    * Returns false only when no slot has that index. A null item clears the assignment without
    * checking slotIsLocked, unlike delAssignment; a non-null item is deselected before it is
    * stored.
    */
   public boolean setAssignment (int slotindex, ANitemObject item, String topicname, String itemid)
   {
      debugl ("setAssignment, searching for slot with slotindex="+slotindex+" to assign itemid="+itemid);
      FlatplanObject slot = search (slotindex);
      if (slot != null)
      {
         debugl ("setAssignment, slot found: "+slot);
         if (item != null)
         {
            item.setUnselected();
            slot.setAssignment (item);
            slot.setRefTopicname (topicname);
            slot.setRefItemname (itemid);
         }
         else
         {
            slot.delAssignment();
         }
         mod();
         return true;
      }
      else
      {
         debugl ("setAssignment slot for slotindex="+slotindex+" not found!!");
         return false;
      }
   }


   /**
    * Locked slots keep their assignment, and unknown indices are ignored.
    */
   public void delAssignment (int index)
   {
      FlatplanObject obj = search (index);
      if (obj != null)
      {
         if (! obj.slotIsLocked())
         {
            obj.delAssignment();
            mod();
         }
      }
   }

   /**
    * With onlyselected, every selected slot is deselected, including locked ones, but only
    * unlocked slots lose their assignment. Without it, all unlocked slots are cleared and the
    * selection is left alone.
    */
   public void delAllAssignment (boolean onlyselected)
   {
      FlatplanObject obj;
      boolean modi = false;
      String sel = "";

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            sel = "";
            if (obj.selected()) 
            {
               sel = " pag="+obj.getPagina()+" -> selected";
            }
            else
            {
               sel = " pag="+obj.getPagina()+" -> NOT selected";
            }
            if (!onlyselected || obj.selected())
            {
               if (onlyselected) obj.select (false);
               if (! obj.slotIsLocked())
               {
                  obj.delAssignment();
                  modi = true;
               }
            }
         }
      }
      if (modi) mod();
   }





   /**
    * Updates the mode and name of an existing sheet in place, or appends a new entry; it does not
    * set the modified flag.
    */
   public void setSheet (int sheetindex, String displayname, int mode) 
   {
      SheetObject sht;

      sht = searchSheet (sheetindex);
      if (sht != null)
      {
         sht.setDiplayName (displayname);
         sht.setMode       (mode);
      }
      else
      {
         sht = new SheetObject (sheetindex, displayname, mode);
         sheets.add (sht);
      }
   }






   public boolean selected ()
   {
      FlatplanObject obj;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj.selected()) return true;
         }
      }
      return false;
   }


   public FlatplanObject firstSelected ()
   {
      FlatplanObject obj;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj.selected()) return obj;
         }
      }
      return null;
   }

   /**
    * The search for the next selected slot starts after currsel in list order. Returns null when
    * currsel is not in the list or no later slot is selected.
    */
   public FlatplanObject nextSelected (FlatplanObject currsel)
   {
      if (currsel == null) return firstSelected();

      FlatplanObject obj = null;

      int i=0;
      obj = get(i);
      // Moves i until the list entry is currsel by identity; past the end obj becomes null, which
      // signals that currsel is absent.
      while (i<size() && obj != currsel)
      {
         i++;
         obj = (i<size()) ? get(i) : null;
      }

      if (obj == null) 
         { return null;} 

      if (i < size())
      {
         for (int j=i+1; j<size(); j++)
         {
            obj = get(j);
            if (obj != null)
            {
               if (obj.selected()) return obj;
            }
         }
      }
      return null;
   }


   public void selectall (boolean on)
   {
      FlatplanObject obj;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            obj.select (on);
         }
      }
   }


   /**
    * Clears every selection first, so afterwards only the given item is selected, in each slot
    * that holds it.
    */
   public void selectItem (int itemcount)
   {
      debug ("selectItem, itemcount="+itemcount);

      selectall (false);

      FlatplanObject obj;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj.isItem(itemcount))
            {
               obj.selectItem(itemcount);
            }
         }
      }
   }


   /**
    * With ctrlkey, selects the item in every slot that holds it and keeps the other selections.
    */
   public void selectBetween (int itemcount, boolean shiftkey, boolean ctrlkey)
   {
      debug ("selectBetween, itemcount="+itemcount+", shiftkey="+shiftkey+", ctrlkey="+ctrlkey);

      boolean selit = false;
      FlatplanObject obj;

      if (ctrlkey)
      {
         for (int i=0; i<size(); i++)
         {
            obj = get(i);
            if (obj != null)
            {
               if (obj.isItem(itemcount))
               {
                  obj.selectItem(itemcount);
               }
            }
         }
      }
   }


   /**
    * Anchor for range selection in selectIndexBetween; selectIt sets it on selecting and clears it
    * when that same slot is deselected.
    */
   FlatplanObject lastsel = null;

   /**
    * Toggles the slot, but with onlysel an already selected slot stays selected; only a newly
    * selected slot becomes the anchor.
    */
   private void selectIt (FlatplanObject obj, boolean onlysel)
   {
      if (!obj.selected())
      {
         obj.setSelected();
         lastsel = obj;
      }
      else
      {
         if (onlysel) return;
         if (lastsel == obj) lastsel = null;
         obj.setUnselected();
      }
   }


   /**
    * Because everything is cleared first, selectIt always selects here, so the matching slot
    * becomes the new anchor.
    */
   public void selectIndex (int index)
   {
      selectall (false);

      FlatplanObject obj;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj.getIndex() == index)
            {
               selectIt (obj, false);
            }
         }
      }
   }


   /**
    * With ctrlkey, toggles the slot with this index and returns. Otherwise, when the anchor
    * lastsel comes first in list order, every slot from the anchor through the target is selected;
    * with anchor index 2 and target 5, slots 2..5 end up selected. A target before the anchor, or
    * no anchor, selects only the target. The anchor itself is not moved.
    */
   public void selectIndexBetween (int index, boolean shiftkey, boolean ctrlkey)
   {
      debug ("selectIndexBetween, index="+index+", shiftkey="+shiftkey+", ctrlkey="+ctrlkey);

      boolean selit = false;
      FlatplanObject obj;

      if (ctrlkey)
      {
         debug ("selectIndexBetween, adding element with index="+ index);
         for (int i=0; i<size(); i++)
         {
            obj = get(i);
            if (obj != null && obj != null)
            {
               if (obj.getIndex() == index) 
               {
                  selectIt (obj, false);
               }
            }
         }
         return;
      }

      debug ("selectIndexBetween, Bereich...");
      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            debug ("selectIndexBetween, found slot, slot="+obj);

            // Reaching the target while not yet in a run means the anchor lies later or is
            // missing, so only the target is selected.
            if (!selit && obj != null && obj.getIndex() == index)
            {
               if (!obj.selected())
               {
                  obj.select (true);
               }
               return;
            }
            if (obj != null && lastsel != null && obj.getIndex() == lastsel.getIndex())
            {
               selit = true;
            }
            debug ("selectIndexBetween, selit="+selit);
            if (selit && obj != null && !obj.selected())
            {
               debug ("selectIndexBetween, selecting obj.index="+obj.getIndex());
               obj.select (true);
            }
            if (obj != null && obj.getIndex() == index)
            {
               selit = false;
               debug ("selectIndexBetween,  switching off selit!");
            }
         }
      }
   }


   /**
    * Only assigned slots are asked whether they hold the item count.
    */
   public boolean hasItem (int itemcount)
   {
      FlatplanObject obj;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null && obj != null)
         {
            if (obj.hasAssignment())
            {
               if (obj.isItem (itemcount)) return true;
            }
         }
      }
      return false;
   }


   public boolean hasIndex (int index)
   {
      FlatplanObject obj;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null)
         {
            if (obj.getIndex() == index) return true;
         }
      }
      return false;
   }


   /**
    * Resolves each assigned slot again through the current item list, using the id form chosen by
    * sheetnum < 0, and stores what searchId returns. Nothing happens without an item list. The
    * flag is set when at least one slot was assigned.
    */
   public void checkAssignments ()
   { 
      FlatplanObject obj;
      ANitemObject item;
      String objid;
      boolean modi = false;

      if (itemlist == null) return;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);
         if (obj != null && obj != null)
         {
            if (obj.hasAssignment())
            {
               objid = obj.getFlatplanItemsId (sheetnum < 0);
               item = itemlist.searchId (objid);
               obj.setAssignment (item);
               modi = true;
            }
         }
      }

      if (modi) mod();
   }


   public void dumpContent (String msg)
   {
      debug ("--- "+msg+" --------------------");
      debug ("id="+id);
      debug ("displayname="+displayname);
      // tilessize runs first because it walks the slots to check for a gap before the summary
      // lines are logged.
      int tl = tilessize();
      debug ("slots.size="+slots.size()+" => tiles.size="+tl);
      debug ("plannedPages="+plannedPages());
      debug ("pagerange="+pagerange);
      debug ("sheetnum="+sheetnum);
      debug ("sheetcount="+sheetcount);
      debug ("automaticmode="+automaticmode);

      debug ("isIneinandergesteckt=" + isIneinandergesteckt ());

      debug ("---");

      FlatplanObject obj;

      for (int i=0; i<size(); i++)
      {
         obj = get(i);

         if (obj != null)
         {
            if (obj.hasAssignment())
            {
               debug ("obj   ["+i+"], assigned values "+obj);
               debug ("        Index      ="+obj.getIndex());
               debug ("        Topicname  ="+obj.getRefTopicname());
               debug ("        Itemname   ="+obj.getRefItemname());
               debug ("        pagina     ="+obj.getPagina());
               debug ("        pagenum    ="+obj.getPageNum());
               debug ("        contentkind="+obj.getContentKind());
               debug ("        selected   ="+obj.selected());
            }
            else
            {
               debug ("obj   ["+i+"] no assignment!");
               debug ("        Index      ="+obj.getIndex());
               debug ("        pagina     ="+obj.getPagina());
               debug ("        pagenum    ="+obj.getPageNum());
               debug ("        contentkind="+obj.getContentKind());
            }
         }
         else
         {
            debug ("obj   ["+i+"] == null!");
         }
      }
      debug ("-----------------------------------------------------------------");
   }



   //************************** HTML-content

   public String getContentListHTML ()
   {
      StringBuffer buf = new StringBuffer();

      return buf.toString();
   }




   //************************** utilities

   @Override
   public String toString ()
   {
      // usedPages walks all slots, so each call costs a full pass over the list.
      return "flatplan " + "parentTopic=" + parenttopicname 
             + ", id=" + id + ", usedPages=" + usedPages() + ", pagerange=" + pagerange
             + ", modified=" + modified;
   }

} //Flatplan

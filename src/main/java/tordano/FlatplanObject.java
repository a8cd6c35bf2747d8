package tordano;

import dradanix.ANfileStatusType;
import dradanix.ANpageContent;
import dradanix.ANpageContentType;

import base.RomanNum;

import objects.ANitemObject;

/**
 * One slot of a flatplan: its index (page = index + 1), sheet index and side, pagina (arabic or
 * roman), page content type, and the item assigned to it with the names of the item and of its
 * topic. The page content is the slot's own, set by the plan, whether an item is assigned or
 * not. The selection is shown by the assigned item's select toggle, so it is kept in step with
 * that item.
 */
public class FlatplanObject
{
   /**
    * Stays -1 only until the constructor sets it; the page number is index + 1.
    */
   private int index = -1;
   private int sheetindex = -1;     // -1: on no sheet
   private int sheetside = 0;
   private boolean ispasseddown = false;
   private boolean inactive = false;

   private String pagina = "";
   private int pagenum = 0;         // the pagina as a number, 0 if it has none
   private boolean romannum = false;

   // content kind 0 (unknown) until the plan sets one
   private ANpageContent pagecontenttype = new ANpageContent (ANpageContentType.getInstance(), ANpageContentType.UNKNOWN);

   private ANitemObject assignment = null;
   private String reftopicname = "";
   private String refitemname = "";
   private String itemname = "";

   private boolean selected = false;


   public FlatplanObject (int index)
   {
      this.index = index;
   }


   public int getIndex () {return index;}
   public void setIndex (int index) {this.index = index;}

   public int getSheetIndex () {return sheetindex;}
   public int getSheetSide () {return sheetside;}
   public boolean getIsPassedDown () {return ispasseddown;}
   public boolean getInactive () {return inactive;}


   /**
    * Sets the slot as the server describes it. A null pagina leaves the pagina empty; the
    * references name the assigned item, empty ones mean no assignment.
    */
   public void initAssignment (int sheetindex, ANpageContent pc, String pagina, String reftopicname, String refitemid,
                               int sheetside, boolean isPassedDown, String itemname, boolean inactive)
   {
      this.sheetindex = sheetindex;
      // pc may be null; the content getters below then give -1, "" or the fallback grey.
      this.pagecontenttype = pc;
      setPagina (pagina);
      setRefTopicname (reftopicname);
      setRefItemname (refitemid);
      this.sheetside = sheetside;
      this.ispasseddown = isPassedDown;
      // Stored as given and possibly null, which getFlatplanItemsId allows for.
      this.itemname = itemname;
      this.inactive = inactive;
   }


   //************************** pagina

   /**
    * A roman pagina such as "iv" counts as page 4; a pagina that is no number counts as 0.
    */
   private void setPagina (String pagina)
   {
      if (pagina == null) pagina = "";
      this.pagina = pagina;
      // Reset first, so a pagina that is no number gets 0 and not the previous slot's number.
      this.romannum = false;
      this.pagenum = 0;
      if (pagina.length() <= 0) return;
      try
      {
         // For example, "xiv" gives 14 and is marked roman, "12" gives 12, and "A3" or "IIII" fail
         // parseInt and get 0.
         if (RomanNum.isRomanNum (pagina))
         {
            this.pagenum = RomanNum.romanToArab (pagina);
            this.romannum = true;
         }
         else
         {
            this.pagenum = Integer.parseInt (pagina);
         }
      }
      catch (Exception e)
      {
         this.pagenum = 0;
      }
   }

   public void setPagina (int pagenum)
   {
      // Always decimal; for example, 7 gives "7".
      this.pagina = "" + pagenum;
      this.pagenum = pagenum;
      this.romannum = false;
   }

   public void setPaginaAsRoman (int pagenum)
   {
      // RomanNum writes lower case; for example, 14 gives "xiv".
      this.pagina = RomanNum.arabToRoman (pagenum);
      this.pagenum = pagenum;
      this.romannum = true;
   }

   public String getPagina () {return pagina;}
   public int getPageNum () {return pagenum;}
   public boolean isRomanNum () {return romannum;}


   //************************** selection

   /**
    * With an item assigned, the item's selection counts, as its toggle shows it.
    */
   public boolean selected ()
   {
      if (assignment != null) return assignment.getSelected();
      return selected;
   }

   public void select (boolean on)
   {
      if (on)
         setSelected();
      else
         setUnselected();
   }

   public void setSelected ()
   {
      // Both flags are set so the slot keeps its selection once the item is removed. An item
      // assigned later keeps its own flag.
      selected = true;
      if (assignment != null) assignment.setSelected();
   }

   public void setUnselected ()
   {
      selected = false;
      if (assignment != null) assignment.setUnselected();
   }

   /**
    * True when the assigned item has this count.
    */
   public boolean isItem (int itemcount)
   {
      return (assignment != null && assignment.getCount() == itemcount);
   }

   public void selectItem (int itemcount)
   {
      // Only selects; a slot whose item has another count keeps its state.
      if (isItem (itemcount)) setSelected();
   }


   //************************** assignment

   public ANitemObject getAssignment () {return assignment;}

   public void setAssignment (ANitemObject item) {this.assignment = item;}

   /**
    * True once the slot names an item, even before the item itself is found in the item list.
    */
   public boolean hasAssignment ()
   {
      return (assignment != null || refitemname.length() > 0);
   }

   public void delAssignment ()
   {
      // itemname is kept, so getFlatplanItemsId(false) can still return it after this.
      assignment = null;
      reftopicname = "";
      refitemname = "";
   }

   /**
    * An item in the flatplan-okay status (its structure is approved) or an inactive sheet keeps
    * the slot from changes.
    */
   public boolean slotIsLocked ()
   {
      return (hasFlatplanOkayStatus() || inactive);
   }

   public boolean hasFlatplanOkayStatus ()
   {
      return (assignment != null && assignment.getStatusValue() == ANfileStatusType.FLATPLAN_OK);
   }

   /**
    * The id under which the slot's item stands in the item list: the referenced item id, or with
    * byRefItem false the slot's own item name when it has one.
    */
   public String getFlatplanItemsId (boolean byRefItem)
   {
      // For example, with itemname "p3" and byRefItem false the result is "p3"; with an empty or
      // null itemname it is the reference.
      if (byRefItem || itemname == null || itemname.length() <= 0) return refitemname;
      return itemname;
   }

   public String getRefTopicname () {return reftopicname;}
   public void setRefTopicname (String reftopicname)
   {
      // Null is stored as "", so the length checks in hasAssignment and getFlatplanItemsId never
      // meet null.
      this.reftopicname = (reftopicname == null) ? "" : reftopicname;
   }

   public String getRefItemname () {return refitemname;}
   public void setRefItemname (String refitemname)
   {
      this.refitemname = (refitemname == null) ? "" : refitemname;
   }


   //************************** page content

   public ANpageContent getPageContentType () {return pagecontenttype;}

   public int getContentKind ()
   {
      if (pagecontenttype != null) return pagecontenttype.getValue();
      return -1;
   }

   public boolean getPageContentTypeValid ()
   {
      // Kind 0 (unknown) does not count as valid, and neither does a missing type.
      return (pagecontenttype != null && pagecontenttype.getValue() > 0);
   }

   public String getPageContentDisplayName (String lang)
   {
      if (pagecontenttype == null) return "";
      return pagecontenttype.getDispName (lang);
   }

   /**
    * The slot is named after its content type.
    */
   public String getDisplayName (String lang)
   {
      return getPageContentDisplayName (lang);
   }

   public String pageContentColor ()
   {
      // Without a content type the same grey is used as in ANitemObject.
      if (pagecontenttype == null) return "rgb(196, 196, 196)";
      return pagecontenttype.getDispColor();
   }

} //FlatplanObject

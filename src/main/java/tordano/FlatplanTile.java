package tordano;

import objects.ANitemObject;

/**
 * Two slots shown side by side as one tile of the flatplan (a slim ANdoubleObject for slots).
 * Either side can be null, an empty half.
 */
public class FlatplanTile
{
   private FlatplanObject left = null;
   private FlatplanObject right = null;

   public FlatplanTile (FlatplanObject left, FlatplanObject right)
   {
      this.left = left;
      this.right = right;
   }

   /**
    * A tile without any slot cannot be shown.
    */
   public boolean valid ()
   {
      return (left != null || right != null);
   }

   public FlatplanObject getLeft () {return left;}
   public FlatplanObject getRight () {return right;}

   /**
    * File name and pagina of the items assigned to the two slots, joined by " + "; empty when
    * neither slot has an item.
    */
   public String getBubbleHelp ()
   {
      String s = "";
      String l = bubbleHelp (left);
      String r = bubbleHelp (right);
      if (l.length() > 0) s = l;
      // The separator is added only when both sides give text; for example, "a.pdf [3] + b.pdf
      // [4]".
      if (r.length() > 0)
      {
         if (s.length() > 0) s += " + ";
         s += r;
      }
      return s;
   }

   private static String bubbleHelp (FlatplanObject slot)
   {
      if (slot == null) return "";
      ANitemObject item = slot.getAssignment();
      // A slot without an item adds nothing, even when it has a pagina.
      if (item == null) return "";
      return item.getFilename() + " [" + slot.getPagina() + "]";
   }

   /**
    * Built from the slot indices, so it stays the same while the tile's slots stay the same.
    * Example: slots 3 and 4 give "tile_3_4", a tile with only slot 0 on the right gives "tile__0".
    */
   public String getDIVId ()
   {
      String l = "", r = "";
      if (left != null) l = "" + left.getIndex();
      if (right != null) r = "" + right.getIndex();
      return "tile_" + l + "_" + r;
   }

} //FlatplanTile

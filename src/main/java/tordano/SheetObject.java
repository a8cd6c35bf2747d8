package tordano;

/**
 * One sheet of a flatplan: its index, the name shown for it and its display mode
 * (1 = regular sheet view).
 */
public class SheetObject
{
   private int index = -1;
   private String displayname = "";
   /**
    * 1, the regular sheet view, is also the mode until the constructor sets one.
    */
   private int mode = 1;

   public SheetObject (int index, String displayName, int mode)
   {
      this.index = index;
      this.displayname = displayName;
      this.mode = mode;
   }

   public int getIndex () {return index;}

   public int getMode () {return mode;}
   public void setMode (int mode) {this.mode = mode;}

   public String getDisplayName () {return displayname;}
   public void setDiplayName (String displayName) {this.displayname = displayName;}

} //SheetObject

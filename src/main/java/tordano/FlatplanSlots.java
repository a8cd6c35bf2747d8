package tordano;

import base.LanguageBundle;

import java.util.ArrayList;

/**
 * The slots (FlatplanObject) of a flatplan, plus the columns of the flatplan content list
 * (HTMLflatplanContentList), one per cell of its rows: pagina, sheet, content type, passed down
 * from the master, path and name. The rows come in page order, so the pagina column is the
 * selected (sorted) one.
 */
public class FlatplanSlots extends ArrayList
{
   /**
    * Position of the pagina row in columns; it is the only column marked as selected.
    */
   private static final int COLUMN_NUM_PAGINA = 0;

   /** Per column: catalog section and message id of the display name, the same for the description, and the width. */
   private static final String[][] columns =
   {
      {"Userdata", "html.pagina",     "ANitemListView", "balloon.pagenum",     ""},
      {"Userdata", "html.sheet",      "Userdata",       "html.sheetname",      ""},
      {"Userdata", "html.contenttyp", "ANitemListView", "balloon.pagecontent", ""},
      {"Userdata", "html.master",     "ANitemListView", "balloon.frommaster",  "12px"},
      {"Userdata", "html.subpath",    "Userdata",       "html.subpath",        ""},
      {"Userdata", "html.pagename",   "Userdata",       "html.pagename",       ""},
   };

   /**
    * null for a position outside the list: the plan's searches give -1 for a slot not found, and
    * the first slot of an empty plan is none.
    */
   public Object get (int index)
   {
      // Without this check, super.get would throw IndexOutOfBoundsException for these positions.
      if (index < 0 || index >= size()) return null;
      return super.get (index);
   }

   public int getColumns ()
   {
      return columns.length;
   }

   /**
    * An empty width lets the browser size the column.
    */
   public String getColumnWidth (int inx)
   {
      // Entry 4 of a row is the width, for example "12px" for the master column. An index outside
      // the table throws.
      return columns[inx][4];
   }

   public boolean getColumnIsSelected (int inx)
   {
      return (inx == COLUMN_NUM_PAGINA);
   }

   /**
    * Plain text; the caller escapes it.
    */
   public String getColumnDispname (String lang, int inx)
   {
      // Entries 0 and 1 of the row are the catalog section and the message id.
      return LanguageBundle.getMsg (lang, columns[inx][0], columns[inx][1]);
   }

   /**
    * HTML-escaped, as it goes straight into a title attribute.
    */
   public String getColumnDesc (String lang, int inx)
   {
      // Entries 2 and 3 of the row are the catalog section and the message id of the description.
      return LanguageBundle.getMsgHtml (lang, columns[inx][2], columns[inx][3]);
   }

} //FlatplanSlots

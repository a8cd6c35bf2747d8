/*
 * Builds the HTML for a flatplan slot view. getHtml_Slots, or the table-based getHtml_Slots_old,
 * walks the Flatplan's tiles and wraps each one through emitTile2 or emitTile. getTileHtml lays
 * out a tile's left and right slot objects with their page numbers. getObjectHtml frames each slot
 * with colour bars, lock state and drop handlers, then reaches emitIconElement_flatplan2 through
 * emitIconElement_flatplan_Slot to render the card itself. Everything is static and builds
 * strings; Userdata supplies the per-request flags, such as the new drag-and-drop layout and IE
 * detection.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;
import base.ANlogger;
import base.DirAcces;

import objects.ANitemObject;

import tordano.Flatplan;
import tordano.FlatplanObject;
import tordano.FlatplanTile;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class HTMLflatplan {
	/**
	 * Prefix added to every debug log line written from here.
	 */
	private final static String sectionN = "HTMLflatplan";

	private HTMLflatplan() {
	}

	private static void debug(String msg) {
		ANlogger.debug(sectionN + ": " + msg);
	}

	/**
	 * True only for a non-null object whose referenced item name is non-null and non-empty.
	 */
	private static boolean hasItemname(FlatplanObject fobj) {
		return !(fobj == null) 
			&& (!(fobj.getRefItemname() == null) && fobj.getRefItemname().length() > 0);
	}
	
	/**
	 * Always asks for the toggle with the first flag true and the "tordano" context; the caller
	 * decides whether it is hidden.
	 */
	private static String emitToggle_flatplan(ANitemObject obj, boolean invisible, int altSelToggleID) {
		return obj.emitToggleHtml(true, invisible, "tordano", altSelToggleID);
	}

	/**
	 * Renders one card: a header with an optional selection toggle and name, an optional status
	 * bar, an icon or placeholder, and a footer with the page number. Slots return the card alone,
	 * because getObjectHtml supplies their container; non-slots get an outer DIV that carries the
	 * item id and the drag attributes.
	 */
	public static String emitIconElement_flatplan2(Userdata ud, FlatplanObject fobj, ANitemObject obj, String titlestr, 
												  String lang, 
												  boolean withStatus, 
												  boolean withSelectToggle, int altSelToggleID, 
												  boolean moreThanOneFormnum, 
												  boolean minOneHasDate, 
												  boolean isInFlatplan, boolean getImgBalloontips, 
												  int maxCols, int currCols, 
												  boolean isSlot, 
												  boolean pageComesFromMaster, 
												  boolean isEmpty
												  ) {
		StringBuffer buf = new StringBuffer();
		String pageNr = "";
		String formNr = "";
		String textcolor_ON = "";
		String textcolor_OFF = "";
		String title = "";
		String style = "";
		// Default light gray, used for the border and the status bar when no item is assigned.
		String col = "rgb(232, 232, 232)";
		if (obj != null) {
			col = obj.displayColor();
		}
		boolean xlargeScreen = false;
		
		// Any one of the four error flags makes the name and the page number bold red, since both
		// are wrapped in textcolor_ON/OFF.
		if ((obj != null) && (obj.hasPreflightError() || obj.hasCallasPreflightError() || obj.hasCheckVariantDiffError() || obj.hasItemError())) {
			textcolor_ON = "<font color=\"red\"><b>";
			textcolor_OFF = "</font></b>";
		}
		int chars = 16;
		if ((maxCols > 0) && (currCols > 0)) {
			chars = (chars * maxCols) / currCols;
		}
		if (!isSlot) {
			chars = 14;
		}
		if ((titlestr != null) && (titlestr.length() > 0)) {
			titlestr = " title=\"" + ANencoding.escapeHtml(titlestr) + "\"";
		}
		
		// Taken from the item if present, otherwise from the flatplan object, otherwise left
		// empty.
		String pageContentDisplayname = "";
		if (obj != null)
			pageContentDisplayname = obj.getPageContentDisplayName(lang);
		else
			if (fobj != null)
				pageContentDisplayname = fobj.getPageContentDisplayName(lang);
		
		// a slot without a usable page shows the content name instead of the icon
		boolean dispContText = isSlot && (isEmpty || obj.pageIsNotThere()) && (pageContentDisplayname != null) && (pageContentDisplayname.length() > 0);
		
		
		// The DDsrc_ id is only emitted for an assigned item, so an empty card has no id.
		String id = "";
		if (obj != null) {
			id = " id=\"DDsrc_" + obj.getDIVId() + "\"";
		}
		
		String dragdrop = "";
		// Under the new layout a source card becomes HTML5-draggable; the matching drop targets
		// are the DDslot_ divs built in getObjectHtml.
		if (ud.newFlatplanLayout()) {
			dragdrop = " draggable=\"true\" ondragstart=\"drag(event)\"";
		}
		
		if (!isSlot) {
			buf.append("<DIV class=\"\"" + id + dragdrop + ">");
		}

		final String statuscolor = (obj != null) ? obj.displayColor() : col;
		String cardstyle = " style=\"border:3px solid " + statuscolor +";" + " overflow:hidden; padding: 3px;\"";
		if (xlargeScreen) 
			buf.append("<div class=\"w3-card-4  w3-small w3-round w3-white\"" + cardstyle + ">");	
		else
			buf.append("<div class=\"w3-card  w3-small w3-round w3-white\"" + cardstyle + ">");
		
		style = " style=\"white-space:normal;\""; 
		buf.append("<header class=\"w3-block scaling-font\"" + style + ">");
		// The toggle is emitted for every selectable item; withSelectToggle false only passes
		// invisible=true, so the element still exists but is hidden.
		if ((obj != null) && obj.selectable()) {
			buf.append("<div class=\"w3-left\"" + obj.getAttributsForDIV("itemselector") + ">");
			
			buf.append(emitToggle_flatplan(obj, !withSelectToggle, altSelToggleID));
			
			buf.append("</div>");
		}
		style = "";
		// The balloon text is hex-encoded into the title of the name div.
		if ((obj != null) && obj.hasPageContentDisplayBalloon()) {
			title = " title=\"" + ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayBalloon(lang)) + "\"";
		}
		
		// The name shown is the filename passed through stripAnySuffix whenever the item has a
		// non-empty filename. With no filename and no content-name placeholder, the content
		// display name is used, but only if the content type is valid. Otherwise pgname stays null
		// and a non-breaking space is shown.
		String pgname = null;
		if ((obj != null) && obj.hasCacheFile()) {
			if ((obj.getFilename() != null) && (obj.getFilename().length() > 0)) {
				pgname = ANencoding.encodeString2HexHTMLCode(DirAcces.stripAnySuffix(obj.getFilename()));
			}
		} else if ((obj != null) && (obj.getFilename() != null) && (obj.getFilename().length() > 0)) {

			if ((obj.getFilename() != null) && (obj.getFilename().length() > 0)) {
				pgname = ANencoding.encodeString2HexHTMLCode(DirAcces.stripAnySuffix(obj.getFilename()));
			}
		} else {
			// The content name is printed over the placeholder image further down, so the header
			// is left blank here.
			if (dispContText) {
				pgname = null;
			} else {
				boolean contenttypevalid = false;
				if (obj != null)
					contenttypevalid = obj.getPageContentTypeValid();
				else
					if (fobj != null)
						contenttypevalid = fobj.getPageContentTypeValid();
				if (contenttypevalid) {
					if (obj != null)
						pgname = ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayName(lang));
					else
						if (fobj != null)
							pgname = ANencoding.encodeString2HexHTMLCode(fobj.getPageContentDisplayName(lang));
				}
			}
		}
		// break-all lets long unbroken filenames wrap inside narrow cards instead of widening
		// them.
		style = style + "word-wrap:break-word;word-break:break-all;overflow:visible;";
		buf.append("<div class=\"mobile-font\"" + title + " style=\"" + style + "\">");
		
		buf.append(textcolor_ON);
		// A non-breaking space keeps the header height stable when there is no name.
		if ((pgname != null) && (pgname.length() > 0))
			buf.append(pgname);
		else
			buf.append("&nbsp;");
		
		buf.append(textcolor_OFF);
		buf.append("</div>");
		
		buf.append("</header>");
		
		// If the content type value is negative, the title is not replaced, so the bar reuses the
		// balloon title set above (or an empty one).
		if (withStatus) {
			String mycolor = col;
			if ((obj != null)) {
				if (obj.getPageContentType().getValue() >= 0)
					title = " title=\"" + ANencoding.escapeHtml(obj.getPageContentType().getBubbleHelp(lang)) + "\"";
			} else {
				if ((fobj != null) && (fobj.getPageContentType().getValue() >= 0))
					title = " title=\"" + ANencoding.escapeHtml(fobj.getPageContentType().getBubbleHelp(lang)) + "\"";
			}
			buf.append("<div class=\"w3-container content-bar\" " + title + " style=\"margin-top:8px;margin-bottom:4px;background-color: " + mycolor + "\">&nbsp;" + "</div>\n");
		}
		
		buf.append("<div class=\"w3-container\" style=\"padding: 2px;\">");
		// Shows a light-gray question icon with the content name positioned over its bottom edge.
		if (dispContText) {
			buf.append("<div style=\"position:relative;top:0px;left:0px;\">\n");
			buf.append("<img class=\"w3-image\" src=\"icon_frage_lightgray.png\"/>\n");
			buf.append("  <div style=\"position:absolute;bottom:0px;left:0px;text-align:center\">");
			buf.append(ANencoding.encodeString2HexHTMLCode(pageContentDisplayname));
			buf.append("  </div>\n");
			buf.append("</div>\n");
		} else {
			String imgStyleStr = "";
			// For IE the icon gets an explicit 99.9% width.
			if (ud.isIE())
				imgStyleStr = "width:99.9%;";
			// An empty slot, or one without an item, gets the generic empty_image.png icon.
			if (!isEmpty && (obj != null))
				buf.append(obj.emitIcon(lang, "w3-image", imgStyleStr));
			else
				buf.append(ANitemObject.emitEmptyIcon(lang, "w3-image", imgStyleStr, "empty_image.png"));
		}
		buf.append("</div>");
		
		String pgnumstr = "";
		String sheetstr = "";
		
		// A non-slot item, with no flatplan object or one that carries an item name, uses
		// HTMLitemTiles' pagina info. Otherwise the flatplan object's pagina is shown, followed by
		// the sheet name when sheets exist. Sheet numbers are 1-based and names 0-based: sheet 2
		// shows getSheetName(1).
		if (!isSlot && ((fobj == null) || hasItemname(fobj)) && (obj != null)) {
			pgnumstr = HTMLitemTiles.getPaginaInfo(ud, lang, obj, moreThanOneFormnum);
		} else if (fobj != null) {  
			pgnumstr = ANencoding.escapeHtmlEntity(""+fobj.getPagina());
			if (obj != null) {
				int sheetnum = ud.getFlatplan().getSheetNumber(obj);
				if ((ud.getFlatplan().getSheetCount() > 0) && (sheetnum > 0))
					sheetstr = " [" +ud.getFlatplan().getSheetName(sheetnum-1) + "]";
			}
		}
		// The footer's sheet span always gets the localized sheet-name tooltip, even when sheetstr
		// is empty.
		title = " title=\"" + Userdata.getMsgHtml(lang, "html.sheetname") + "\"";
		buf.append("<footer class=\"scaling-font\">");
		buf.append("<div class=\"mobile-font\">" 
			+ "<span>" + "<b>" + textcolor_ON + pgnumstr + textcolor_OFF + "</b>" + "</span>" 
			+ "<span " + "class=\"w3-tiny\"" + title + ">" + sheetstr + "</span>"
			+ "</div>");
		buf.append("</footer>");
		// Closes the w3-card div; the outer DIV is closed below only for non-slots, mirroring how
		// it was opened.
		buf.append("</div>");
	
		if (!isSlot)
			buf.append("</DIV>");
		return buf.toString();
	}
		
		
	public static String getHtml_Poollist(Userdata ud, ANtopic topic, String lang, boolean smallScreen, boolean bigbuttOn, boolean supportsHTML5) {
		StringBuffer buf = new StringBuffer();
		return buf.toString();
	}

	/**
	 * Renders a slot card: fobj must be non-null, and its assignment, possibly null for an empty
	 * slot, becomes the item. isInFlatplan is passed as false and isSlot as true.
	 */
	public static String emitIconElement_flatplan_Slot(Userdata ud, FlatplanObject fobj, String titlestr, String lang, 
												  boolean withStatus, 
												  boolean withSelectToggle, int altSelToggleID, 
												  boolean moreThanOneFormnum, 
												  boolean minOneHasDate, boolean getImgBalloontips, 
												  int maxCols, int currCols, 
												  boolean pageComesFromMaster, 
												  boolean isEmpty
												  ) {
		// the slot index replaces the passed toggle id
		return emitIconElement_flatplan2(ud, fobj, fobj.getAssignment(), titlestr, lang, withStatus, withSelectToggle, fobj.getIndex(), moreThanOneFormnum, minOneHasDate, false, getImgBalloontips, maxCols, currCols, true, pageComesFromMaster, isEmpty);
	}
		
	/**
	 * Builds a two-row table: slot cards on the first row, gray 1-based page numbers on the
	 * second. A missing side gets a 60px transparent image so the column keeps its width. A null
	 * or invalid tile yields a single centered cell instead.
	 */
	private static String getTileHtml(Userdata ud, String lang, FlatplanTile tile) {
		String s = "";
		String classStr = "";
		String imagename = "";
		
		s += "<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";
		
		if ((tile != null) && tile.valid())  {
	
			s += "  <tr>\n";
			s += "    <td class=\"slot-left\" align=\"right\" valign=\"top\">\n";
			//Tileleft
			if (tile.getLeft() != null) {
				s += getObjectHtml(ud, lang, tile.getLeft());
			} else {
				classStr = " class=\"slot-emptyimg\"";
				s += "<img" + classStr; 
				s += " src=\"transparent-1x1.png\"";
				s += " width=\"60px\"/>\n";
			}
			s += "    </td>\n";
			// Slot rechts
			s += "    <td class=\"slot-right\" align=\"left\" valign=\"top\">\n";
			if (tile.getRight() != null) {
				s += getObjectHtml(ud, lang, tile.getRight());
			} else {
				classStr = " class=\"slot-emptyimg\"";
				s += "<img" + classStr;
				s += " src=\"transparent-1x1.png\"";
				s += " width=\"60px\"/>\n";
			}
			s += "    </td>\n";
			s += "  </tr>\n";
			
			//Seitenzahlstufe-----L
			String disppagina = "";
			s += "  <tr>\n";
			s += "    <td class=\"slot-pagina-left\" align=\"left\">\n";
			if (tile.getLeft() != null) {
				// Index 0 displays as page 1.
				disppagina = "" +(tile.getLeft().getIndex()+1);
				s +=  "<font color=\"gray\"><b>" + disppagina + "</b></font>";
			}
			s += "    </td>\n";
	
			//-----R
			s += "    <td class=\"slot-pagina-right\" align=\"right\">\n";
	        if (tile.getRight() != null) {
	        	disppagina = "" + (tile.getRight().getIndex() + 1);
	        	s += "<font color=\"gray\"><b>" + disppagina + "</b></font>";
	        }
	        s += "    </td>\n";
	
	        s += "  </tr>\n";
		} else {
			s += "  <tr>\n";
			s += "    <td align=\"center\">\n";
			s += emitNotThereImage();
			s += "    </td>\n";
			s += "  </tr>\n";
		}
		s += "</tbody></table>\n";
		return s;
	}

private static String emitNotThereImage() {
	return "missing tile";
}

/**
 * Wraps one slot's card between two 6px bars in the page-content colour. A locked slot is dimmed
 * to 40% opacity, marked with a slotlocked attribute and has its selection toggle hidden. A null
 * object yields an empty string.
 */
private static String getObjectHtml(Userdata ud, String lang, FlatplanObject fpo) {
	String s = "";
	String classStr = "";
	String imagename = "";
	String mycolor = "";
	String mytitle = "";
	String slotlocked = "";
	if (fpo == null)
		return "";
	// For an assigned slot, the okay-status balloon takes precedence over the inactive-sheet
	// balloon, and either one locks the slot.
	ANitemObject obj = fpo.getAssignment();
	if (obj != null) {
		mycolor = fpo.pageContentColor();
		if (fpo.getPageContentType().getValue() >= 0)
			mytitle = " title=\"" + ANencoding.escapeHtml(fpo.getPageContentType().getBubbleHelp(lang)) + "\"";
		if (fpo.hasFlatplanOkayStatus() || fpo.getInactive()) {
			if (fpo.hasFlatplanOkayStatus())
				mytitle = " title=\"" + Userdata.getMsgHtml(lang, "flatplan_balloon_structokaydenied") + "\"";
			else
				mytitle = " title=\"" + Userdata.getMsgHtml(lang, "flatplan_balloon_inactiveSheet") + "\"";
			slotlocked = " slotlocked=\"slotlocked\"";
		}
	} else {
		// An unassigned slot is white and is locked only when its sheet is inactive.
		mycolor = "rgb(255, 255, 255)";
		if (fpo.getInactive()) {
			slotlocked = " slotlocked=\"slotlocked\"";;
			mytitle = " title=\"" + Userdata.getMsgHtml(lang, "flatplan_balloon_inactiveSheet") + "\"";
		} else 
			slotlocked = "";
	}
	if (slotlocked.length() > 0)
		s += "<DIV style=\"opacity: 0.4;\">\n";
	s += "<TABLE class=\"tordano-icon-table-frame\"><TBODY>";
		s += "<TR style=\"\">\n";
		s += "  <TD height=6px " + mytitle + " style=\"background-color: " + mycolor + "\">\n";
		s += "  </TD>\n";
		s += "</TR>\n";
	s += "<TR>";
		s += "<TD>";
			String dragdrop = "";
			if (ud.newFlatplanLayout()) {
				dragdrop = " ondrop=\"drop(event)\" ondragover=\"allowDrop(event)\"";
			}
			// The DDslot_ id uses the slot index; under the new layout it also carries the drop
			// and dragover handlers.
			s += "<div id=\"DDslot_" + fpo.getIndex() + "\"" + dragdrop + " class=\"target\"" + slotlocked + ">\n";
				boolean isEmpty = (fpo.getAssignment() == null);
				String titlestr = "";
				// An empty slot gets a fixed placeholder title; an assigned one shows topic/item.
				if (isEmpty)
					titlestr += "Noch keine Zuweisung";
				else
					titlestr += fpo.getRefTopicname() + "/" + fpo.getRefItemname(); 
				// The status bar is always shown, the toggle is visible only when unlocked, and
				// the column counts are passed as -1. pageComesFromMaster comes from
				// getIsPassedDown.
				s += emitIconElement_flatplan_Slot(ud, fpo, titlestr, lang, true, (slotlocked.length() <= 0), fpo.getIndex(), false, true, true, -1, -1, fpo.getIsPassedDown(), isEmpty);
			s += "</div>\n";
		s += "</TD>";
	s += "</TR>";
		s += "<TR style=\"\">\n";
		s += "  <TD height=6px " + mytitle + " style=\"background-color: " + mycolor + "\">\n";
		s += "  </TD>\n";
		s += "</TR>\n";
	s += "</TBODY></TABLE>";
	if (slotlocked.length() > 0)
		s += "</DIV>\n";
		
	return s;
}

/**
 * Returns an empty string when the flatplan has no slots or the tile is null or invalid. Otherwise
 * it wraps the tile in a table cell titled with the tile's escaped bubble help.
 */
private static String emitTile(Userdata ud, String lang, Flatplan fp, FlatplanTile tile) {
	if (!fp.slotsDefined()) {
		debug("emitTile: this.slots==null");
		return "";
	}
	
	StringBuffer buf = new StringBuffer();
	
	if ((tile != null) && tile.valid())  {
		String title = tile.getBubbleHelp();
		if ((title != null) && !title.equals(""))
			title = " title=\"" + ANencoding.escapeHtml(title) + "\"";
		else
			title = "";
		buf.append("<TD id=\"statcol_"+tile.getDIVId()+"\"" + " align=\"center\" valign=\"top\"" + title + " >\n");
		buf.append("<DIV class=\"target\" id=\"" + tile.getDIVId() + "\">\n");
			buf.append(getTileHtml(ud, lang, tile));
		buf.append("</DIV>\n");
		buf.append("</TD>\n");
	}
	return buf.toString();
}

/**
 * Lays tiles out in an HTML table with getSlotCols() cells per row. Tiles that render empty are
 * skipped without advancing the column count.
 */
public static String getHtml_Slots_old(Userdata ud, String lang, Flatplan fp) {
	StringBuffer buf = new StringBuffer();
	buf.append("<TABLE class=\"slot-table\" id=\"slot-tray\" border = \"0\">\n");
	buf.append("<TBODY>\n");
	int listsize = fp.tilessize();
	if (listsize > 0) {
		int line = 0;
		int col = 0;
		String s = null;
		for (int num = 0; num < listsize; num++) {
			FlatplanTile tile = fp.tilesget(num);
			s = emitTile(ud, lang, fp, tile);
			if ((s != null) && !s.equals("")) {
				if (col == 0) {
					buf.append("<TR>\n");
					col = 0;
				}
				buf.append(s);
				col++;
				if (col >= fp.getSlotCols()) {
					buf.append("</TR>\n");
					col = 0;
					line++;
				}
			}
		}
		// Trailing empty cells are added only when there are fewer tiles than columns. For
		// example, with 3 columns and 2 tiles, col is 2, so one filler cell is added before the
		// row is closed.
		if ((listsize < fp.getSlotCols()) && (col > 0) && (col < fp.getSlotCols()))
			for (int i = col; i < fp.getSlotCols(); i++)
				buf.append("<TD>&nbsp;</TD>\n");
		if ((col > 0) && (col < fp.getSlotCols()))
			buf.append("\n</TR>\n");
	}
	buf.append("</TBODY>\n");
	buf.append("</TABLE>\n");
	return buf.toString();
}

/**
 * Same as emitTile, but uses DIVs instead of a table cell so the result fits the w3 cell-row
 * layout.
 */
private static String emitTile2(Userdata ud, String lang, Flatplan fp, FlatplanTile tile) {
	if (!fp.slotsDefined()) {
		debug("emitTile, this.slots==null");
		return "";
	}
	
	StringBuffer buf = new StringBuffer();
	if ((tile != null) && tile.valid())  {
		String title = tile.getBubbleHelp();
		if ((title != null) && !title.equals(""))
			title = " title=\"" + ANencoding.escapeHtml(title) + "\"";
		else
			title = "";
		buf.append("<DIV id=\"statcol_"+tile.getDIVId()+"\"" + " align=\"center\" valign=\"top\"" + title + " >\n");
		buf.append("<DIV class=\"target\" id=\"" + tile.getDIVId() + "\">\n");
			buf.append(getTileHtml(ud, lang, tile));
		buf.append("</DIV>\n");
		buf.append("</DIV>\n");
	}
	return buf.toString();
}

/**
 * Lays tiles out as w3 cell rows, each cell taking an equal percentage width, for example 4
 * columns give 25.0%. An empty tile list yields only the localized empty-list message.
 */
public static String getHtml_Slots(Userdata ud, String lang, Flatplan fp) {
	StringBuffer buf = new StringBuffer();
	if (fp.tilessize() <= 0) {
		buf.append("<br/><div class=\"prodlist-empty\">" + Userdata.getMsgHtml(lang, "listEmpty") + "</div><br/>");
		return buf.toString();
	} 
	buf.append("<div id=\"slot-tray\">\n");
	boolean newline = false;
	String style = "";
	buf.append("<div class=\"w3-cell-row\">");
	String s = null;
	// Relies on getSlotCols() being positive, because it is also used as the modulo divisor below.
	double width = 100.0 / fp.getSlotCols();
	for (int tileinx = 0; tileinx < fp.tilessize(); tileinx++) {
		if (newline) {
			buf.append("</div>");
			buf.append("<div class=\"w3-cell-row\">");
		}
		FlatplanTile tile = fp.tilesget(tileinx);
		s = emitTile2(ud, lang, fp, tile);
		if ((s != null) && !s.equals("")) {
				style = " style=\"padding:6px 6px; width:"+width+"%\"";
				buf.append("<div class=\"w3-container w3-cell w3-mobile\"" + style + ">");
				buf.append(s);
				buf.append("</div>");
		}
		// start a new row after every getSlotCols() tiles
		newline = (((tileinx + 1) % fp.getSlotCols()) == 0);
	}
	// pad the last row with empty cells
	if (fp.getSlotCols() > 1) {
		// With 4 columns and 10 tiles, rest is 4 - 2 = 2, giving two filler cells; with 8 tiles,
		// rest equals 4 and nothing is added. The filler cells are hidden on small screens.
		int rest = fp.getSlotCols() - fp.tilessize() % fp.getSlotCols();
		if (rest < fp.getSlotCols()) {
			for (int i = 0; i < rest; i++) {
				style = " style=\"width:" + width + "%\"";
				buf.append("<div class=\"w3-container w3-cell w3-mobile w3-hide-small\"" + style + ">&nbsp;</div>");
			}
		}
	}

	// Closes the last open cell row and then the slot-tray div.
	buf.append("</div>");
	buf.append("</div>");
	return buf.toString();
}

}

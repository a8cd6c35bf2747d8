/*
 * Turns an item list, and optionally a derived list of double pages, into HTML: a paged or
 * complete text table, a grid of icon tiles, single-entry fragments for partial updates, balloon
 * preview divs and flatplan pool tiles. The constructor and the getHtml entry points store the
 * list and pager and then rebuild the double list through generateDoubleItemlist, so lookups and
 * emitters read the same itemlist, doublelist, pager and display flags. Text output runs header,
 * then rows, then pager. Icon output runs pager, then rows of dispCols cells, with each cell's
 * layout chosen by statusIconPos. When the user data asks for the new layouts, rendering goes to
 * HTMLitemTiles, HTMLitemList or HTMLflatplan instead.
 */
package viewer;
import dradanix.Userdata;

import base.ANencoding;
import base.ANlogger;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;
import genhtml.HTMLitemTiles;

import lists.ANdoubleList;
import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;
import base.ANiconTab;
import dradanix.ANstatus;
import genhtml.HTMLflatplan;
import genhtml.HTMLitemList;
import objects.ANtopicObject;
import tordano.Flatplan;
import tordano.FlatplanObject;

/**
 * View state for rendering an item list as HTML, as a text table or icon tiles, over either the
 * plain item list or a derived list of double pages.
 *
 * Builds the HTML for the item list view; this part renders one item as a bordered table box with
 * header, content bar, name, date/version, preview and status rows.
 *
 * A class for information handling in item listings.
 * It may be a simple item list or the more complex double page list
 * and also the tree-borne variant of either.
 * <br>
 * A good deal of HTML producing functions
 * are contained in this class, too.
 *
 * Emits and updates the visual UI Presentation
 */
public class ANitemListView {

	/**
	 * Used both as the prefix of every debug line and as the message-bundle section for getMsg and
	 * getMsgL, so changing it changes which localized texts are looked up.
	 */
	private static final String sectionN = "ANitemListView"; // message section name
	/**
	 * Named values for the two list display kinds; inside this class the current kind is held in
	 * asIcon instead, set through setAsText and setAsIcon.
	 */
	public static final int LIST_AS_TEXT = 0;
	public static final int LIST_AS_ICON = 1;

	/**
	 * Selects icon tiles over the text table in getHtml, getHtmlWithAllItems and innerHtmlItem;
	 * setAsIcon sets it and setAsText clears it, along with dispLines and dispCols.
	 */
	public boolean asIcon=false;
	/**
	 * When true the text table gets an overview-image column, and the column spec and footer each
	 * add one more column or cell to stay aligned with it.
	 */
	public boolean textListWithOvw = true;
	/**
	 * Read only through getPDFinNewWindow, which returns true regardless of this flag when the
	 * user data asks for the new web-check style.
	 */
	public boolean openPDFinNewWindow;
	public boolean formsSeparated;
	/**
	 * Grouping mode: 0 means no grouping, and any other value makes the emitters pass
	 * groupingSegmentValue to passedGrouping and to the grouped-item counter.
	 */
	public int grouping;
	/**
	 * Chooses between plain link or submit-button markup and onclick or window.open markup in the
	 * name, icon and sort-header emitters.
	 */
	public boolean useJavaScript = false;
	/**
	 * Value captured in the constructor, so setSpecDispMode can put useJavaScript back after
	 * special display mode is switched off.
	 */
	private boolean savedUseJavaScript;
	/**
	 * Special display mode shows annotation status icons and page-by-page links for doubles;
	 * setSpecDispMode forces JavaScript on while it is active.
	 */
	public boolean specDispMode;
	/**
	 * Topic type copied from the user data's topic; orderMode, treeMode and i2kPortalMode test it
	 * for 0, 2 and 3.
	 */
	private int topictype;
	/**
	 * The list being rendered; the getHtml entry points and innerHtmlItem replace it and then
	 * rebuild the double list from it.
	 */
	public ANitemList itemlist = null;
	/**
	 * Supplies the visible window (first index, lines, columns) to the paged emitters;
	 * getHtmlWithAllItems sets it to null so that everything is shown.
	 */
	public ANlistPager pager = null;

	/*
    *The user data for the gui.
    */
	private Userdata ud = null;
	/**
	 * When true and a double list exists, listSize, the lookups and the emitters work on
	 * doublelist instead of itemlist.
	 */
	private boolean dispAsDoublePages = false;
	/**
	 * Derived from itemlist by generateDoubleItemlist. It stays null for topic types other than 0,
	 * 2 and 3, and for types 2 and 3 when the list has no page numbers.
	 */
	private ANdoubleList doublelist = null;
	private boolean statusIconsPermanent;
	private int formNum;
	/**
	 * Grouping segment that the current call filters on; it is used only when grouping is non-zero
	 * and the value is non-empty, otherwise an empty segment is passed.
	 */
	private String groupingSegmentValue = null;
	/**
	 * Set only by getHtmlWithAllItems; makes getHtml_page_table_icon ignore the pager and skip
	 * both the pager bars and the empty-list message.
	 */
	private boolean deliverAllItems=false;
	/**
	 * Lines per page handed to the pager; -1 until setAsText or setAsIcon computes or receives a
	 * value.
	 */
	private int dispLines;
	// number of displayed columns, -1 until set
	private int  dispCols = -1;
	/**
	 * When true, thumbnails are wrapped in elements carrying rel="balloon<count>", and
	 * getBalloonContent writes the matching preview divs.
	 */
	private boolean imgBalloontips;
	//------------------------------------------------------------
	// Display modes                                              
	private boolean  dispContentTextOverIcon = true;

	// Position of the status icons:
	//  0 and 2: plain double-page element (icons on the left side for 0)
	//  other values: vertical double-page element (icons on the left side for 3)
	int statusIconPos = 3; 
	/**
	 * Whether flatplan reference counts are shown; setDisplayFlatplanRefs also copies the value
	 * into HTMLitemTiles.
	 */
	boolean displayFlatplanRefs;
	/**
	 * When true, a page with no flatplan references shows the noref_0.png icon; when false its
	 * reference cell stays empty.
	 */
	boolean displayNoRefsWarnIcon = false;

	/**
	 * Column selection passed unchanged to HTMLitemList.getHtml for the new-style text list; null
	 * until set.
	 */
	BITSET textListColumnsShown = null;

	/**
	 *
	 * constructor
	 *
	 * @param itemlist
	 */
	public ANitemListView(Userdata ud,
			ANitemList itemlist,
			ANlistPager pager, boolean useJavaScript,
			boolean dispAsDoublePages, boolean imgBalloontips) {

		// The order of the assignments matters: itemlist, pager, dispAsDoublePages and topictype
		// must all be set before generateDoubleItemlist runs, because it reads each of them.
		this.ud = ud;

		asIcon = false;
		textListWithOvw = true; // default: overview in text list
		openPDFinNewWindow = true; // default
		formsSeparated = false;
		grouping = 0;
		specDispMode = false;
		deliverAllItems = false;

		this.itemlist = itemlist;
		this.pager = pager;
		this.useJavaScript = useJavaScript;
		// Remembers the caller's JavaScript choice, so leaving special display mode restores it
		// rather than a fixed default.
		this.savedUseJavaScript = this.useJavaScript;

		specDispMode = false;
		this.dispAsDoublePages = dispAsDoublePages;

		statusIconsPermanent = true;
		formNum = -1; // undefined
		groupingSegmentValue = null; // undefined

		dispLines = -1; // will be calculated as far as possible
		dispCols = -1; // ... ditto...

		statusIconPos = 3;
		displayFlatplanRefs = true;
		displayNoRefsWarnIcon = false;

		dispContentTextOverIcon = true; // default
		textListColumnsShown = null; // undefined

		// topic type 0 is the order mode
		if ((ud == null) || (ud.getTopic() == null))
			topictype = 0;
		else
			topictype = ud.getTopic().getTopicType();

		// Only order, tree and portal topics get a double list. For any other topic, or a null
		// list, doublelist stays null and everything falls back to single pages.
		if ((this.itemlist != null) && (orderMode() || treeMode() || i2kPortalMode()))
			generateDoubleItemlist();
		else
			doublelist = null;

		this.imgBalloontips = imgBalloontips; // Hover-Bildchen
	}

	/**
	 * @return the Userdata object
	 */
	public Userdata ud() {
		return ud;
	}

	public void debug(String msg) {
		ANlogger.debug(sectionN + ": " + msg);
	}

	/**
	 * Static twin of debug for callers that have no instance, such as generateDouble.
	 */
	public static void debug_s(String msg)
	{
		ANlogger.debug(sectionN + ": " + msg);
	}

	/**
	 * Falls back to an empty language code when there is no user data, so message lookups still
	 * run.
	 */
	private String lang() {
		if (ud != null)
			return ud.lang();
		else
			return "";
	}

	/**
	 * A null list is ignored and the previous list kept; otherwise the double list is rebuilt so
	 * that lookups and the pager count match the new list.
	 */
	public void setItemList(ANitemList itemlist) {

		if (itemlist == null)
			return;

		this.itemlist = itemlist;
		generateDoubleItemlist();
	}

	/**
	 * Takes the item's own required count when it is 0 or more, else the topic's default, else 0.
	 * For example, an item value of -1 with a topic default of 2 yields 2, while an item value of
	 * 0 yields 0 even if the topic asks for 2.
	 */
	private int requiredViewedMarks(ANitemObject obj) {

		if ((obj != null) && (obj.getRequiredViewedMarks() >= 0))
			return obj.getRequiredViewedMarks();
		else if ((ud != null) && (ud.getTopic() != null))
			return ud.getTopic().requiredViewedMarks();
		else
			return 0;
	}

	/**
	 * Same fallback chain as the item overload, applied to a double entry's own required count.
	 */
	private int requiredViewedMarks(ANdoubleObject dbl) {

		if ((dbl != null) && (dbl.getRequiredViewedMarks() >= 0))
			return dbl.getRequiredViewedMarks();
		else if ((ud != null) && (ud.getTopic() != null))
			return ud.getTopic().requiredViewedMarks();
		else
			return 0;
	}

	/**
	 * Looks up a message in this class's section, in the viewer's language, using the HTML form
	 * that LanguageBundle.getMsgHtml returns.
	 */
	public String getMsg(String msgID) {
		return LanguageBundle.getMsgHtml(lang(), sectionN, msgID);
	}

	/**
	 * Static form for the static emitters, which only have a language code.
	 */
	public static String getMsgL(String lang, String msgID) {
		return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
	}

	/**
	 * Looks up a message in another section; the pager passes an empty section for its button
	 * values.
	 */
	public String getMsg(String section, String msgID) {
		return LanguageBundle.getMsgHtml(lang(), section, msgID);
	}

	/**
	 * Linear search of doublelist for the entry whose count equals the argument, returning its
	 * index or -1. doublelist must not be null; both callers check that first.
	 */
	protected int findIndexOfItem(int count) {
		ANdoubleObject dbl;

		for (int i = 0; i < doublelist.size(); i++) {
			dbl = (ANdoubleObject) doublelist.get(i);
			if (dbl.getCount() == count)
				return i;
		}

		return -1;
	}

	public ANdoubleList getDoublelist() {
		return doublelist;
	}

	/**
	 * Returns null instead of searching when no double list was built; the other lookups below
	 * follow the same rule.
	 */
	public ANdoubleObject findDoubleItem(int id) {
		if (doublelist == null)
			return null;

		return doublelist.findItem(id);
	}

	public ANdoubleObject findDoubleItem(String id) {

		if (doublelist == null)
			return null;

		return doublelist.searchId(id);
	}

	public ANdoubleObject findDoubleItemPagenumString(String pagenumString) {
		if (doublelist == null)
			return null;

		return doublelist.searchPagenumString(pagenumString);
	}

	public ANdoubleObject searchWithOneHalfId(String id) {

		if (doublelist == null)
			return null;

		return doublelist.searchWithOneHalfId(id);
	}

	public ANdoubleObject findPreviousDoubleItem(int count) {

		int k;

		if (doublelist == null)
			return null;

		k = findIndexOfItem(count);

		// k below 1 covers both not found (-1) and the first entry (0), neither of which has a
		// predecessor.
		if (k < 1)
			return null;

		return (ANdoubleObject) doublelist.get(k-1);
	}

	public ANdoubleObject findPreviousDoubleItem(String id) {

		if (doublelist == null)
			return null;

		return doublelist.findPreviousItem(id);
	}

	public ANdoubleObject findNextDoubleItem(int count) {

		int k;

		if (doublelist == null)
			return null;

		k = findIndexOfItem(count);

		// Returns null when the count is not found or belongs to the last entry; in a 6-entry list
		// k=5 gives k+1=6, which is not below the size.
		if ((k < 0) || ((k+1) >= doublelist.size()))
			return null;

		return (ANdoubleObject) doublelist.get(k+1);
	}

	public ANdoubleObject findNextDoubleItem(String id) {

		if (doublelist == null)
			return null;

		return doublelist.findNextItem(id);
	}

	/**
	 * False when there is no list, so a missing list never hides the status menus.
	 */
	public boolean displayOnly() {
		if (itemlist == null)
			return false;
		else
			return itemlist.getDisplayOnly();
	}

	/**
	 * A dispLines of 0 or less means derive it. With columns -1, linesInList returns the list
	 * size, so 37 entries give 37 lines and the whole list fits on one page. Text mode always uses
	 * 1 column.
	 */
	public void setAsText(int dispLines)
	{
		asIcon = false;
		if (dispLines <= 0)
			// calculate the maximum list length ...
			dispLines = linesInList(listSize(), -1);

		this.dispLines = dispLines;
		dispCols = 1;
		if (pager != null) {
			pager.setDispCols(1); // integrate with PagerList
			pager.setDispLen(dispLines); // ... ditto ...
		}
	}

	/**
	 * Only a negative dispLines is derived, and 0 is kept. It is derived with the caller's
	 * dispCols before the default of 5 is applied: 23 entries at 5 columns give 5 lines, while
	 * columns of -1 give 23 lines.
	 */
	public void setAsIcon(int dispLines, int dispCols)
	{
		asIcon = true;
		if (dispLines < 0)
			// calculate the maximum list length ...
			dispLines = linesInList(listSize(), dispCols);

		this.dispLines = dispLines;
		if (dispCols < 0)
			dispCols = 5; // default if we don't have a better idea
		this.dispCols = dispCols;
		if (pager != null) {
			pager.setDispCols(dispCols); // integrate with PagerList
			pager.setDispLen(dispLines); // ... ditto ...
		}
	}

	public boolean getAsIcon() {
		return asIcon;
	}

	/**
	 * The pager is given the double count so paging ranges refer to doublelist indices; with no
	 * double list the pager keeps its previous count.
	 */
	public void setDispAsDoublePages() {
		debug("####### setDispAs_Double_Pages ##########");
		dispAsDoublePages = true;
		if ((doublelist != null) && (pager != null))
			pager.setNumbersOfElements(doublelist.size());
	}

	/**
	 * Mirror of setDispAsDoublePages that resizes the pager to the single-item count.
	 */
	public void setDispAsSinglePages() {
		debug("####### setDispAs_Single_Pages #########");
		dispAsDoublePages = false;
		if ((pager != null) && (itemlist != null))
			pager.setNumbersOfElements(itemlist.size());
	}

	public boolean getDispAsDoublePages() {
		return dispAsDoublePages;
	}

	public void setStatusIconsPermanent() {
		debug("#######  setStatusIconsPermanent #########");
		statusIconsPermanent = true;
	}

	public void setStatusIconsHover() {
		debug("#######  setStatusIconsHover #########");
		statusIconsPermanent = false;
	}

	public boolean getStatusIconsPermanent() {
		return statusIconsPermanent;
	}

	public int getDispCols() {
		return dispCols;
	}

	public void setImgBalloontips(boolean on) {
		imgBalloontips = on;
	}

	public boolean getImgBalloontips() {
		return imgBalloontips;
	}

	public void setPDFinNewWindow(boolean switchOn)
	{
		openPDFinNewWindow = switchOn;
	}

	/**
	 * The new web-check style forces a new window, so the stored preference only matters outside
	 * it.
	 */
	public boolean getPDFinNewWindow()
	{
		if (ud != null && ud.webcheckInNewStyle()) {
			return true;
		}
		return openPDFinNewWindow;
	}

	/**
	 * Sets the grouping mode.
	 *
	 * @param grouping
	 */
	public void setGrouping(int grouping) {
		this.grouping = grouping;
	}

	/**
	 * Gets the grouping mode.
	 *
	 * @return int the grouping mode
	 */
	public int getGrouping() {
		return grouping;
	}

	public void setTextListColumnsShown(BITSET textListColumnsShown)
	{
		this.textListColumnsShown = textListColumnsShown;
	}

	public BITSET getTextListColumnsShown()
	{
		return textListColumnsShown;
	}

	public void setTextListWithOvw(boolean switchOn)
	{
		textListWithOvw = switchOn;
	}

	public boolean getTextListWithOvw()
	{
		return textListWithOvw;
	}

	/**
	 * Modes 1 and 2 both count as special, and any other value turns it off. JavaScript is forced
	 * on while the mode is active and restored from the saved value afterwards.
	 */
	public void setSpecDispMode(int displayMode)
	{
		specDispMode = (displayMode == 1 || displayMode == 2);

		// special display mode requires activation of JavaScript.
		if (specDispMode) {
			useJavaScript = true;
		} else {
			useJavaScript = savedUseJavaScript;
		}
	}

	public boolean getSpecDispMode()
	{
		return specDispMode;
	}

	public void setTopicType(int topictype)
	{
		this.topictype = topictype;
	}

	public int getTopicType()
	{
		return topictype;
	}
	
	/**
	 * The tile type is the status icon position: 0 and 2 pick the plain tile layouts and any other
	 * value the vertical ones; 0 puts icons at the top and 3 on the left.
	 */
	public void setItemTileType(int itemtiletype)
	{
		statusIconPos = itemtiletype;
	}

	public int getItemTileType()
	{
		return statusIconPos;
	}

	/**
	 * Also pushed into HTMLitemTiles, so new-style tiles follow the same setting.
	 */
	public void setDisplayFlatplanRefs(boolean yes)
	{
		displayFlatplanRefs = yes;
		HTMLitemTiles.setDisplayFlatplanRefs(yes);
	}

	public boolean getDisplayFlatplanRefs()
	{
		return displayFlatplanRefs;
	}

	/**
	 * Counts doubles only when double display is on and a double list exists, so paging and the
	 * index loops use the same sequence the emitters read from.
	 */
	protected int listSize() {
		if (itemlist == null)
			return 0;
		else if (getDispAsDoublePages() && (doublelist != null))
			return doublelist.size();
		else
			return itemlist.size();
	}

	/**
	 * Always -1 in this class.
	 */
	protected int getMode() {
		return -1;
	}

	private boolean orderMode() {
		return (topictype == 0);
	}

	private boolean treeMode() {
		return (topictype == 2);
	}

	private boolean i2kPortalMode() {
		return (topictype == 3);
	}

	/**
	 * Shown in place of a table when there is nothing to list.
	 */
	protected String emitEmptyList() {
		return ("<h3 color=\"#FF0000\">" + getMsg("html.listEmpty") + "</h3>");
	}

	/**
	 * Builds the status-change menu for one item from its status, count and allowed statuses; it
	 * dereferences ud, so it needs user data.
	 */
	private String emitStatusChangeMenu(ANitemObject obj, boolean colored) {
		return obj.getStatus().getHtmlMenuSegment(lang(), obj.getCount(), colored, obj.getAllowedStatus(),
				ud.getJavaScriptEnabled(), "", false, false);
	}

	/**
	 * A null or empty name becomes the localized unknown text; a newline is always appended.
	 */
	private static String emitName(String lang, String name) {
		String s = "";

		if (name != null && name.length() > 0) {
			s += name;
		} else {
			s += getMsgL(lang, "html.unknown");
		}
		s += "\n";

		return s;
	}

	/**
	 * An item's display name is its file name, routed through emitName for the unknown fallback.
	 */
	public static String emitPageTableNameString(String lang, ANitemObject obj) {
		return emitName(lang, obj.getFilename());
	}

	/**
	 * An item with a cache file shows only its padded file name. Others show the file name when
	 * present, then, for page numbers of 0 or more, a bracketed page label such as [Page 12, Form
	 * 3] when more than one form number occurs. A null item gives an empty string.
	 */
	public static String emitPageTableNumString(String lang, ANitemObject obj, boolean moreThanOneFormNum) {

		if (obj == null)
			return "";

		String s = "";

		// Width to which DirAcces.alignString pads or trims the file name.
		int chars = 50;
		if (obj.hasCacheFile()) {
			String name = DirAcces.alignString(
					ANencoding.encodeString2HexHTMLCode(ANitemListView.emitPageTableNameString(lang, obj)), chars);
			s +=  "    " + ANencoding.escapeHtml(name);
		} else {
			if (obj.getFilename() != null && obj.getFilename().length() > 0){
				String name = DirAcces.alignString(
						ANencoding.encodeString2HexHTMLCode(ANitemListView.emitPageTableNameString(lang, obj)), chars);
				s += "    "  + ANencoding.escapeHtml(name);
				if (obj.getNumber() >= 0) {
				}
			}
			if (obj.getNumber() >= 0)	{
				s += "[";
				s += getMsgL(lang, "html.page");
				s += " " + String.valueOf(obj.getDisplayNumber());
				if (moreThanOneFormNum)
					s += ", " + getMsgL(lang, "html.formnum") + " " + String.valueOf(obj.getFormNum());
				s += "]\n";
			}
		}
		return s;
	}

	/**
	 * Wraps a label in something that opens the item's display page. Without JavaScript and
	 * outside special display mode this is a plain target=_blank link; otherwise it is a clickable
	 * div calling window.open with the target chosen by getPDFinNewWindow. Items without a file
	 * name get the number text instead of the label.
	 */
	private String emitPageTableNameButtonNewWindow_text(ANitemObject obj, String label, boolean ignoreError) {

		String s = "";
		String name;

		obj.getCount();
		name = obj.getFilename();
		if (name != null && name.length() > 0) {
			if (!useJavaScript && ! getSpecDispMode()) {
				s += "<a style=\"border-width: 0\" target=\"_blank\" href=\"" + ANitemObject.emitDisplayJSPwithPageRef(obj, false, ignoreError) + "\">";
				s += label;
				s += "</a>\n";
			} else {
				String target = null;
				if (getPDFinNewWindow()) {
					target = "_blank";
				} else {
					target = "_self";
				}

				// The window feature string turns off the location bar, menu bar and toolbar and
				// keeps the status bar, scroll bars and resizing; the noscript text covers
				// browsers without scripting.
				s += "     "
						+ "<div onmouseup='window.open(\"" + ANitemObject.emitDisplayJSPwithPageRef(obj, false, ignoreError) + "\""
                        + "," + "\"" + target + "\""
                        + "," + "\"" + "location=no"
                        + ",menubar=no"
                        + ",personalbar=no"
                        + ",status=yes"
                        + ",toolbar=no"
                        + ",scrollbars=yes"
			            + ",resizable=yes"
			            + ",alwaysRaised=yes"
			            + "\"" + ")" + "'"
				       	+ "style='cursor:pointer;'" + ">" + "\n"
				       	+ "     " + "<noscript>" + getMsg("html.noscript") + "</noscript>" + "\n"
				       	+ "     " + label + "\n"
				       	+ "     " + "</div>" + "\n";
			}
		} else {
			s += ANitemListView.emitPageTableNumString(lang(), obj, moreThanOneFormNum());
		}
		return s;
	}

	/**
	 * The submit input is named copypage<count>, so a form post tells the server which item was
	 * clicked; its value shows the escaped file name, or the number text if there is none.
	 */
	private String emitPageTableNameButtonSameWindow_text(ANitemObject obj, int i) {

		String s = "";
		int count;
		String name;

		count = obj.getCount();
		s += "<input style=\"border-width:0px; background-color: " + obj.displayColor() + "\";\n";
		s += " type=\"submit\""
				+ " name=\"copypage" + String.valueOf(count) + "\""
				+ " value=\"";

		name = obj.getFilename();
		if (name != null && name.length() > 0) {
			s += ANencoding.escapeHtml(name);
		} else {
			s += ANitemListView.emitPageTableNumString(lang(), obj, moreThanOneFormNum());
		}
		s += "\"/>\n";

		return s;
	}

	/**
	 * With JavaScript the header is a link that sends tablesort_<id> through xmlhttp; without it,
	 * a submit button named by the id posts the form. The selected column is underlined, and its
	 * button class changes only in the non-script branch.
	 */
	private String emitColumnSortSwitch(boolean sel, String textlabel, String id)
	{
		String s = "";
		String onclick;
		String title = "";
		String classid = "item-header";

		if (sel)
			classid = "item-header-selected";

		if (sel)
			s += "<u>";

		if (useJavaScript) {
			onclick = " onclick=\"xmlhttp.sendAction('tablesort_" + id + "')\"";
			s += "<a href=\"#\"" + title + onclick + ">";
			s += textlabel;
			s += "</a>\n";
		} else {
			s += "<INPUT class=\"" + classid + "\"\n";
			s += "       name=\"" + id + "\"\n";
			s += "       value=\"" + textlabel + "\"\n";
			s += "       type=\"submit\">\n";
			s += "</INPUT>\n";
		}
		if (sel)
			s += "</u>";
		return s;
	}

	/**
	 * Returns 0 when there is no list, which the header code also treats as a sort on the status
	 * column.
	 */
	private int getSortBy() {

		if (itemlist == null)
			return 0;
		else
			return itemlist.getSort();
	}

	//---------------------------------------------------------
	// head of text display table for txt-requests-lists
	//---------------------------------------------------------
	private String emitPageTableHead(
			boolean ovwColumn,
			boolean annoColumn,
			boolean pagenumColumn,
			boolean activityColumn,
			boolean multiuseColumn,
			boolean formnumColumn,
			boolean actstatColumn,
			boolean newstatColumn,
			boolean versionColumn,
			boolean regDateColumn,
			boolean creDateColumn,
			boolean modDateColumn,
			boolean viewedColumn,
			boolean pageContentColumn,
			boolean flatplanRefsColumn,
			boolean groupColumn,
			boolean badStatusColumn
			) {

		// Header cells are emitted in the same fixed order as the row cells in emitTextElement_3.
		// A column added or moved here must be moved there too, or cells drift under the wrong
		// headers.
		String s = "";
		boolean sel = false;

		s += "<THEAD>\n";
		s += "<TR>\n";
		//selection
		s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.select") + "\">";
		s += "&nbsp;";
		s += "</TD>\n";

		//pagecontent
		if (pageContentColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.pagecontent") + "\">";
			s += "&nbsp;";
			s += "</TD>\n";
		}

		// Overview image(s)
		if (ovwColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.ovwimg") + "\">";
			s += "&nbsp;";
			s += "</TD>\n";
		}
		
		if (flatplanRefsColumn) {
			// The header for the reference-count column shows a short letter, with the full
			// meaning in its tooltip.
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.flatplanref") + "\"><CENTER>";
			s += "R";
			s += "</CENTER></TD>\n";
		}
		
		// annotation available?
		if (annoColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.annostat") + "\">";
			s += "&nbsp;";
			s += "</TD>\n";
		}

		// viewed (signature, signature count)
		if (viewedColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.signed") + "\">";
			s += "&nbsp;";
			s += "</TD>\n";
		}

		// File
		sel = (getSortBy() == 5)
				|| (getSortBy() == 6);
		// The file header is always present, and it is marked as sorted when the list's sort code
		// is 5 or 6.
		s += "<TD class=\"item-header\" align=\"left\" nowrap=\"nowrap\">\n";
		s += emitColumnSortSwitch(sel, getMsg("html.file"), "items-sortByName");
		s += "</TD>\n";

		// bad?
		if (badStatusColumn) {
			s += "<TD class=\"item-header\">\n";
			s += "<img src=\"flashtiny.png\">" ;
			s += "</TD>\n";
		}

		// The page header is sortable and is marked when the sort code is 1 or 2; the form header
		// below uses codes 7 and 12, and the status header uses 0, 8, 10 and 11.
		if (pagenumColumn) {
			// Page
			sel = (getSortBy() == 1)
					|| (getSortBy() == 2);
			s += "<TD class=\"item-header\" align=\"center\" nowrap=\"nowrap\" title=\"" + getMsg("balloon.pagenum") + "\">";
			s += emitColumnSortSwitch(sel, getMsg("html.page"), "items-sortByPage");
			s += "</TD>\n";
		}

		// Version
		if (versionColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.version") + "\">";
			s += "V";
			s += "</TD>\n";
		}

		// activity
		if (activityColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.acti") + "\">";
			s += getMsg("html.acti");
			s += "</TD>\n";
		}

		// regDate
		if (regDateColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.regdate") + "\">";
			s += getMsg("html.regdate");
			s += "</TD>\n";
		}

		// creDate
		if (creDateColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.credate") + "\">";
			s += getMsg("html.credate");
			s += "</TD>\n";
		}

		// modDate
		if (modDateColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.moddate") + "\">";
			s += getMsg("html.moddate");
			s += "</TD>\n";
		}

		// group description
		if (groupColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.groupdesc") + "\">";
			s += getMsg("html.group");
			s += "</TD>\n";
		}

		// Nutzungshinweis
		if (multiuseColumn) {
			s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.multuse") + "\">";
			s += getMsg("html.nutzen");
			s += "</TD>\n";
		}

		// Form
		if (formnumColumn) {
			sel = (getSortBy() == 7)
					|| (getSortBy() == 12);
			s += "<TD class=\"item-header\" align=\"center\" nowrap=\"nowrap\" title=\"" + getMsg("balloon.formnum") + "\">";
			s += emitColumnSortSwitch(sel, getMsg("html.formnum"), "items-sortByForm");
			s += "</TD>\n";
		}

		// ACTSTAT
		if (actstatColumn) {
			sel = (getSortBy() == 0)
					|| (getSortBy() == 8)
					|| (getSortBy() == 10)
					|| (getSortBy() == 11);
			s += "<TD class=\"item-header\" align=\"center\" nowrap=\"nowrap\" title=\"" + getMsg("balloon.actstat") + "\">";
			s += emitColumnSortSwitch(sel, getMsg("html.actstatus"), "items-sortByStat");
			s += "</TD>\n";
		}

		//NEWSTAT
		if (newstatColumn) {
			s += "<TD class=\"item-header\" align=\"center\" nowrap=\"nowrap\" title=\"" + getMsg("balloon.newstat") + "\">";
			s += getMsg("html.newstatus");
			s += "</TD>\n";
		}

		s += "</TR>\n";
		s += "</THEAD>\n";

		return s;
	}


	
	
	
	
	
	
	
	/**
	 * Builds the cells of one text-table row for an item, in the order emitPageTableHead uses and
	 * guarded by the same flags. Most cells use the item without a null check, so callers must
	 * pass a non-null item. An activity cell is also emitted whenever the item is a variant, so
	 * callers keep activityColumn on whenever any listed item is one.
	 */
	private String emitTextElement_3(
										ANitemObject obj, 
										boolean ovwColumn, 
										boolean annoColumn,
										boolean pagenumColumn, 
										boolean activityColumn, 
										boolean multiuseColumn, 
										boolean formnumColumn, 
										boolean actstatColumn, 
										boolean newstatColumn, 
										boolean versionColumn,
										boolean regDateColumn,
										boolean creDateColumn,
										boolean modDateColumn,
										boolean viewedColumn,
										boolean pageContentColumn,
										boolean flatplanRefsColumn,
										boolean groupColumn,
										boolean badStatusColumn )
	{
		String name = "";
		String status = getMsg("unchecked");
		status = obj.statusName( lang() ) ;

		String s = "";
		String classstr = "";
		String textcolor_ON    = "";
		String textcolor_OFF   = "";
		String title          = "";
		String iconname        = "";
		
		// Topic type 2 is treated as preprint, and only there are flatplan reference counts
		// relevant.
		boolean preprint = ud != null && ud.getTopic() != null && ud.getTopic().getTopicType() == 2;
		// References are shown only for preprint topics with the feature on, only for pages not
		// yet placed in the flatplan, and only when the status is okay or its badness is ignored.
		boolean dispFlatplanRefs = preprint && getDisplayFlatplanRefs() 
								&& ! obj.isPageInFlatplan()
								&& (obj.okayStatus() || obj.ignoreBadStatus());
		
		boolean webcheckInNewStyle = (ud != null) && ud.webcheckInNewStyle();
		
		if ( obj != null ) {
			
			// The bad-status tooltip is kept in title and reused on several later cells. The
			// reference-count branch below overwrites title, and later cells then carry that text
			// instead.
			if ( obj.badStatus() && ! obj.ignoreBadStatus() )
				title = " title=\"" 
				        + ANencoding.escapeHtml( obj.badStatusBubbleHelp( lang() ))
				        + "\"" ;
			
			// Any preflight, variant-difference or item error frames the overview cell red and
			// turns the file name red and bold.
			if ( obj.hasPreflightError() || obj.hasCallasPreflightError()
				|| obj.hasCheckVariantDiffError()
				|| obj.hasItemError())
				{
				classstr  = " class=\"framed-red\"";
				textcolor_ON  = "<font color=\"red\"><b>";
				textcolor_OFF = "</font></b>";
			}	
		}
		
		// The selection toggle is always the first cell, matching the unconditional first header
		// cell.
		s += "<TD width=\"30\"><CENTER>\n";
		
		s += obj.emitToggle();
		
		s += "</CENTER></TD>\n";
		
		
		
		if( pageContentColumn ) {
			String mymytitle = "";
			// The tooltip is added only for a content type value of 0 or more; the colored cell is
			// emitted either way.
			String mycolor = obj.pageContentColor();
			if( obj.getPageContentType().getValue() >= 0 ) {
				mymytitle = " title=\""
						+ obj.getPageContentType().getBubbleHelp( lang())
				        + "\"" ;
			}
			s += "<TD width=\"10\" style=\"background-color: "+ mycolor + "\"" 
												+ mymytitle
												+ ">\n";
			s += "</TD>\n";
		}

		
		if( ovwColumn ) {
			
			s += "<TD" + title + classstr + " width=\"30\"><CENTER>\n";
						
			String rel = "";
			// The rel value balloon<count> must match the div id that getBalloonContent_divs
			// writes for the same count, or the hover preview finds nothing.
			rel = " rel=\"balloon" + obj.getCount() + "\"";
	    			    		
			// Bad-status items get no balloon wrapper, in line with getBalloonContent_divs writing
			// no preview div for them.
			if (!obj.badStatus() && getImgBalloontips()) 
				s += "<div " + rel + ">\n";
			
			s += obj.emitIcon_textmode( ud.lang() );
							   		
			if (!obj.badStatus() && getImgBalloontips()) 
				s += "</div>\n";
			
			
			s += "</CENTER></TD>\n";
		}
		
		
		
		
		// The cell always exists when the column is on, so rows stay aligned; only its content
		// depends on dispFlatplanRefs.
		if( flatplanRefsColumn ) {
			
			if( dispFlatplanRefs ) {
				if( obj.flatplanRefs() > 0 )
					title = " title=\"" 
			                + ANencoding.encodeString2HexHTMLCode( obj.getFlatplanRefsBubbleHelp( lang()) )
			                + "\"";
				else
					title = " title=\"" + getMsg("balloon.flatplanref") + "\"";
			}
			s += "<TD " + title + "><CENTER>\n";
			if( dispFlatplanRefs  ) { 
				if( obj.flatplanRefs() > 0 )
						s += "" + obj.flatplanRefs();
				else
					if( displayNoRefsWarnIcon ) {
						 iconname = "noref_0.png";
						 s += "    <img class=\"icon-img\" valign=\"center\" src=\""+ iconname + "\""
									  + " border=\"0\" height=\"12px\">\n";
					}
				};
			s += "</CENTER></TD>\n";
	}

		
		if (annoColumn) {
			s += "<TD><CENTER>\n";

			// The icon name is passed through ANiconTab.checkName, and an empty result leaves the
			// cell blank.
			String ansIcon = ANiconTab.checkName( obj.getAnnoStatusIconname() );
			if (ansIcon != null && !ansIcon.equals("")) {
				s += "      <img src=\"" + ansIcon + "\""
				               +	" title=\"" + obj.getAnnoStatusIconBubbleHelp( lang() ) + "\""
					           +    " border=\"0\" width=\"16px\" height=\"16px\">\n";

			}

			s += "</CENTER></TD>\n";
		}
		
		
		
		if( viewedColumn ) {
			s += "<TD><CENTER>\n";
			// Viewed marks are hidden for bad-status items; the required count uses the
			// item-then-topic fallback of requiredViewedMarks.
			if( ! obj.badStatus() ) {
			
				String ansIcon = obj.getViewedMarksIconname( requiredViewedMarks( obj ));
				String ansBubl = obj.getViewedMarksIconBubbleHelpString( lang(), requiredViewedMarks( obj ));
		
				if (ansIcon != null && !ansIcon.equals("")) 
						s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\""
			               +	" title=\"" + ansBubl + "\""
				           +    " border=\"0\" height=\"16px\">\n";	
				
			}
			s += "</CENTER></TD>\n";
		}
		
		
		
		s += "<TD" + title + ">\n";
		s += textcolor_ON;

			String label = emitPageTableNameString( lang(), obj );
			// The file name either opens the display in a new window, through a link or a script,
			// or posts the form through a copypage button in the same window.
			if( getPDFinNewWindow() ) {
				s += emitPageTableNameButtonNewWindow_text( obj, label,  false );
			} else {
				s += emitPageTableNameButtonSameWindow_text( obj, obj.getCount() );
			}
		
		s += textcolor_OFF;
		s += "</TD>\n";
		
		
		
		
		if( badStatusColumn ) {
			s += "<TD" + title + ">\n";
			
			// The red flash link is offered only when the item is bad and its page actually
			// exists, so there is something to open.
			if( obj.badStatus() && ! obj.pageIsNotThere() ) {				
				String label1 = "<img src=\"flash-bgred_tiny.png\">";
				boolean ignoreErrorDisp = false;
				s += emitPageTableNameButtonNewWindow_text( obj, label1, ignoreErrorDisp );
			}
			
			s += "</TD>\n";
		}
		
		
		
		if (pagenumColumn) {
			s += "<TD" + title + ">\n";
			// Page numbers of 0 or below print as --, unlike emitPageTableNumString, which treats
			// 0 as a valid number.
			if (obj.getNumber() > 0)
				s += obj.getDisplayNumber();
			else
				s += "--";
			s += "</TD>\n";
		}
		
		
		
		if (versionColumn) {
			String vtitle = "";
			if( obj.getVersion().equals("")) {
				vtitle =  " title=\"" + getMsg("balloon.versionunknown") + "\"";	
			} else {
				vtitle =  " title=\"" + getMsg("balloon.version") + ": " + obj.getVersion() + "\"";
			}
			// The version tooltip is hex-encoded as a whole, attribute text included.
			s += "<TD" + ANencoding.encodeString2HexHTMLCode(vtitle) + ">\n";
			s += obj.getVersion();
			s += "</TD>\n";
		}

		
		if (  activityColumn || obj.isVariant() ) {




			s += "<TD>\n";
			
			String icon = null;
			String bubl = "";
			
			// Action status icons of kinds 2 and 3 appear only in tree mode, and only when the
			// activity column is on.
			if( activityColumn && treeMode() ) {
						
				
				if( obj.hasActionStatus() ) {
					
					icon = obj.getActionStatusIcon( 2 );
					bubl = obj.getActionStatusBubbleHelp( lang(), 2);
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									+ " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									+ " border=\"0\" height=\"16px\">\n";
		
					
					icon = obj.getActionStatusIcon( 3 );
					bubl = obj.getActionStatusBubbleHelp( lang(), 3);
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									   + " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									    + " border=\"0\" height=\"16px\">\n"; 
					
				}
				
			}
			
				
			// Preflight override, variant merge and variant difference icons appear in tree and
			// portal modes, each only when its condition holds and an icon name is returned.
			if( treeMode() ||  i2kPortalMode() ) {
				if( obj.getPreflightWarningOverridden() ) {					
					icon = obj.getPreflightStatusIcon();
					bubl = obj.getPreflightStatusBubbleHelp( lang() );
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									+ " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									+ " border=\"0\" height=\"16px\">\n";
				}
				
				if( obj.isVariant() ) {					
					icon = obj.getVariantMergeStatusIcon();
					bubl = obj.getVariantMergeStatusBubbleHelp( lang() );
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									   + " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									    + " border=\"0\" height=\"16px\">\n"; 
				}
				
				if( obj.getCheckVariantDiffWarningOverridden() ) {					
					icon = obj.getCheckVariantDiffStatusIcon();
					bubl = obj.getCheckVariantDiffStatusBubbleHelp( lang() );
					
					if( icon != null && !icon.equals("")) 
						s += "<img class=\"icon-img\" src=\"" + icon + "\""
									   + " title=\"" + ANencoding.escapeHtml( bubl )+ "\""
									    + " border=\"0\" height=\"16px\">\n";
				}
			}		
			s += "</TD>\n";
		}
		
		
		if( regDateColumn ) {
			String mytitle = " title=\"" + ANencoding.escapeHtml( getMsg("balloon.regdate")) + ": " + obj.getRegDateAsStr( lang(), false ) + "\"";
			s += "<TD " + mytitle + " nowrap=\"nowrap\">\n";
			// A date of 0 or less prints as -, while the tooltip always contains the formatted
			// value.
			if( obj.getRegDate() > 0 )
				s += obj.getRegDateAsStr( lang(), false );
			else
				s += "-";
			s += "</TD>\n";
		}
		
		if( creDateColumn ) {
			String mytitle = " title=\"" + ANencoding.escapeHtml( getMsg("balloon.credate")) + ": " + obj.getCreDateAsStr( lang(), false ) + "\"";
			s += "<TD " + mytitle + " nowrap=\"nowrap\">\n";
			if( obj.getCreDate() > 0 )
				s += obj.getCreDateAsStr( lang(), false );
			else
				s += "-";
			s += "</TD>\n";
		}
		 
		if( modDateColumn ) {
			String mytitle = " title=\"" + ANencoding.escapeHtml( getMsg("balloon.moddate")) + ": " + obj.getModDateAsStr( lang(), false ) + "\"";
			s += "<TD " + mytitle + " nowrap=\"nowrap\">\n";
			if( obj.getModDate() > 0 )
				s += obj.getModDateAsStr( lang(), false );
			else
				s += "-";
			s += "</TD>\n";
		}
		
			if( groupColumn ) {
			// The group, multi-use and form columns print the raw item values without escaping.
			s += "<TD>\n" + obj.getGroupDesc() + "</TD>\n";
		}
		
		if (multiuseColumn)
			s += "<TD>\n" + obj.getOneupNum() + "</TD>\n";
		
		
		if (formnumColumn)
			s += "<TD>\n" + obj.getFormNum() + "</TD>\n";
			
		if (actstatColumn) {
			s += "<TD" + title + ">\n";
			// The current status is shown only for editable items; others get an empty cell.
			if (obj.getStateEditable())
				s += "" + status;
			s += "</TD>\n";
		}

		if (newstatColumn) {
			s += "<TD" + title + ">\n";
			// The status menu needs an editable state, a cache file, a list that is not
			// display-only and an item that permits status changes. If the file name is then
			// missing, ??? is printed; when changes are blocked, the read-only status is shown
			// instead.
			if (!obj.getStateEditable())
				s += "";
			else if ( ! obj.hasCacheFile() ) 
				s += "";
			else {
				name = obj.getFilename();
				if (!displayOnly()  && !obj.noStatusChangeAllowed() ) {
					

					if (name != null && name.length() > 0) {
							s += obj.emitStatusChangeMenu(
										lang(), 
										ud.getJavaScriptEnabled(), 
										false, 
										""
										);
					} else {
						s += "???";
					}
				} else {
					s += obj.emitStatus( lang(), "" );
				}
			}
			s += "</TD>\n";
		}
		
		return s;
	}
	
	
	

	
	
	/**
	 * The cells of the single-page text row (with the columns of the whole text list), for the left
	 * and then the right page of the double; a missing page gives no cells.
	 */
	private String emitPageTableLine_text_double( ANdoubleObject dbl ) {
		String name = "";
		String status = getMsg("unchecked");
		String s = "";
		// Left page first, then right. Each existing half appends its full cell set, so a double
		// row has twice the cells of a single row.
		ANitemObject[] pages = { dbl.leftItem(), dbl.rightItem() };
		for( int i=0; i<pages.length; i++ )
			if( pages[i] != null )
				s += emitTextElement_3( pages[i], getTextListWithOvw(), getSpecDispMode(), orderMode() || treeMode() || i2kPortalMode(),
						true, orderMode() && !itemlist.getCommonProcessing(), orderMode(), true, true, true, true, false, true,
						minOneHasRequiredViewedMarks(), minOneHasPageContent(), minOneHasFlatplanRefsWarning() && !isFlatplanNode(),
						minOneHasGroup(ud()), minOneHasBadStatus(itemlist) );
			
	return s;	
	}
	
	/**
	 * Builds the COL width specs: a 1* selection column, 0* columns for the optional overview and
	 * annotation, a 3* file column, the order-mode columns, and three trailing 1* columns.
	 */
	private String emitPageTableColumnsSpec_text() {
		
		String s = "";
		
		s += "<COL width=\"1*\" align=\"center\">\n";
		
		if (this.textListWithOvw)  
			s += "<COL width=\"0*\" align=\"center\">\n";
			
		if (getSpecDispMode())
			s += "<COL width=\"0*\" align=\"center\">\n";
		
		s += "<COL width=\"3*\" align=\"left\">\n";
		
		if( orderMode() )
			s += "<COL width=\"0*\" align=\"center\">\n";
		
		s += "<COL width=\"0*\" align=\"center\">\n";
		
		
		// The multi-use column is present only in order mode when the list is not processed in
		// common, matching the multi-use flag used for rows.
		if( orderMode() && this.itemlist != null 
					    && !itemlist.commonProcessing ) 
			  s += "<COL width=\"0*\" align=\"center\">\n";    
			
		
		s += "<COL width=\"0*\" align=\"center\">\n";
		
		if( orderMode() )
			  s += "<COL width=\"0*\" align=\"center\">\n";
		
		
		
		
		s += "<COL width=\"1*\" align=\"center\">\n";
		s += "<COL width=\"1*\" align=\"center\">\n";
		s += "<COL width=\"1*\" align=\"center\">\n";

		
	return s;
	}
	
	
	
	/**
	 * Builds the text-table footer with the backward buttons, the visible range and the forward
	 * buttons; pager is read without a check here, so it must not be null.
	 */
	private String emitPageTableFoot_text() {
		String s = "";
			
		s += "<TFOOT>";
		s += "<TR class=" + "\"txt-small\"" + ">\n";

		// An extra empty cell keeps the footer aligned when the overview column is shown.
		if (this.textListWithOvw)
			s += "<TD colspan=\"1\" align=\"left\" nowrap=\"nowrap\"> </TD>";
	
		
		s += "<TD colspan=\"1\" align=\"left\" nowrap=\"nowrap\">";	
		// The jump-to-start button appears only when the list is longer than one page and the
		// window is not at the top; the one-line-back button below uses the same two tests.
		if (pager.dispLines() < pager.linesInList() )
			if (pager.first() > 0)
				s += "<input class=\"pager-txt\" type=\"image\" "
						  + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.tostart")) + "\" "
						  + " name=\"scrolllist-start\" "
						  + " value=\"scrolllist-start\" "
						  + " src=\"nav_z1.jpg\" "		 
						  + " alt=\"|<\" "	
						  + " align=\"left\"/>\n";

	
		if (pager.linesInList() > 0)
			if ( pager.first() > 0)
				s += "<input class=\"pager-txt\" type=\"image\" "
				    + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.pgback")) + "\" "
					+ " name=\"scrolllist-backward\" "
					+ " value=\"scrolllist-backward\" "
					+ " src=\"nav_z2.jpg\" "		 
					+ " alt=\"<<\" "	
					+ " align=\"left\"/>\n";
				

		if (pager.first() > 0 )
			if (pager.dispLines() < pager.linesInList() )	
				s += "<input class=\"pager-txt\" type=\"image\" "
		 		    + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.lineback")) + "\" "	
					+ " name=\"scrolllist-one-backward\" "
					+ " value=\"scrolllist-one-backward\" "
					+ " src=\"nav_z3.jpg\" "		 
					+ " alt=\"<\" "	
					+ " align=\"left\"/>\n";
		
		s += "</TD>\n";
				
		// The range cell spans 4 columns in order mode without common processing, 3 in order mode
		// with it, and 1 otherwise.
		if( orderMode() ) {	
			if( this.itemlist != null && 
							! this.itemlist.commonProcessing ) 
				s += "<TD colspan=\"4\" align=\"center\" nowrap=\"nowrap\">";
			 else 
				s += "<TD colspan=\"3\" align=\"center\" nowrap=\"nowrap\">";
		}	else 
			s += "<TD colspan=\"1\" align=\"center\" nowrap=\"nowrap\">";
					

		// Range text: first 20, 10 lines per page and 25 entries give 21-25, followed by the from
		// text and 25. The cell is left empty when everything fits on one page.
		if (pager.linesInList() > pager.dispLines() )
			s += "" + (pager.first() + 1) + "-" +  Math.min((pager.first() + pager.dispLines()), this.listSize())
					+ " "  + getMsg("html.from") + " " 
					+ this.listSize() + "\n";
					
		s += "</TD>\n";

		s += "<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">";
		
		// Forward buttons appear while first is below linesInList minus dispLines: with 25 lines
		// and 10 shown, first 10 qualifies and first 15 does not.
		if (pager.first() < (pager.linesInList() - pager.dispLines()) )
			if (pager.dispLines() < pager.linesInList() )	
				s += "<input class=\"pager-txt\" type=\"image\" "
						    + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.toend")) + "\" "	
							+ " name=\"scrolllist-end\" "
							+ " value=\"scrolllist-end\" "
							+ " src=\"nav_v3.jpg\" "		 
							+ " alt=\">|\" "	
							+ " align=\"right\"/>\n";
		
		
		if (pager.linesInList() > 0)
			if (pager.first() < (pager.linesInList() - pager.dispLines()) )
				s += "<input class=\"pager-txt\" type=\"image\" "
				    + " title=\"" + ANencoding.escapeHtml( getMsg("balloon.pgforward")) + "\" "
					+ " name=\"scrolllist-forward\" "
					+ " value=\"scrolllist-forward\" "
					+ " src=\"nav_v2.jpg\" "		 
					+ " alt=\">>\" "	
					+ " align=\"right\"/>\n";
		if (pager.first() < (pager.linesInList() - pager.dispLines() ) )
			if (pager.dispLines() < pager.linesInList() )	
				s += "<input class=\"pager-txt\" type=\"image\" "
			 		+ " title=\"" + ANencoding.escapeHtml( getMsg("balloon.lineforward")) + "\" "
					+ " name=\"scrolllist-one-forward\" "
					+ " value=\"scrolllist-one-forward\" "
					+ " src=\"nav_v1.jpg\" "		 
					+ " alt=\">\" "	
					+ " align=\"right\"/>\n";
		
		s += "</TD>\n";
		
			
		s += "</TR>";
		s += "</TFOOT>";
						
	return s;
	}

	

	/**
	 * This simply delegates.
	 */
	private String emitTextElement_Double(ANdoubleObject dbl)
	{
		String s = "";
			s += emitPageTableLine_text_double( dbl );
		return s;
	}

    
    /**
     * Emits the paged text table of the item list.
     */
    protected String getHtml_page_table_text()
    {
        StringBuffer buf = new StringBuffer();
        int linecounter = 1;
        
        // An empty or missing list yields only the empty-list message, without a pager or header.
        if ((this == null) || (itemlist == null) || (listSize() <= 0))
            { 
                buf.append(emitEmptyList());
                return (buf.toString()); 
            }
        
 
        
        // Several column flags come from scans of the whole list, so a column appears on every row
        // as soon as one item needs it.
        boolean ovwColumn = getTextListWithOvw();
        boolean annoColumn = getSpecDispMode();
        boolean pagenumColumn = orderMode();
        // a variant's merge status icon needs the activity column, so it is there when one is listed
        boolean activityColumn = HTMLitemList.minOneIsVariant(itemlist);
        boolean multiuseColumn = orderMode() && (itemlist != null) && (!itemlist.getCommonProcessing()); 
        boolean formnumColumn = orderMode();
        boolean actstatColumn = true;
        boolean newstatColumn = true;
        boolean versionColumn = minOneHasVersionStr();
        boolean regDateColumn = true;
        boolean creDateColumn = false;
        boolean modDateColumn = true;
        boolean viewedColumn = minOneHasRequiredViewedMarks();
        boolean pageContentColumn = minOneHasPageContent(); 
        boolean flatplanRefsColumn = minOneHasFlatplanRefsWarning() && !isFlatplanNode();

        boolean groupColumn = minOneHasGroup(ud());
        boolean badStatusColumn = minOneHasBadStatus(itemlist);
        
        // compute grouping infos
        ///////////////////////////////
        String segmentValue = "";
        int groupingMode = getGrouping();
        // The segment is forwarded only when grouping is active and a non-empty segment was set;
        // otherwise an empty segment is passed on.
        if ((groupingMode != 0) &&
            (groupingSegmentValue != null) && (groupingSegmentValue.length() > 0)) 
            { segmentValue = ""+groupingSegmentValue; }

        int numItems = 0;
        if (itemlist != null)
             numItems = itemlist.getNumOfGroupedItems(groupingMode, segmentValue); 
       
        if (groupingMode != 0)
             debug("getHtml_page_table_icon_all, groupingMode="+ groupingMode +", segmentValue="+ segmentValue + ", numItems="+numItems);

        // With grouping, the pager is resized to the grouped item count; otherwise it is reset.
        // Either way this happens before pagingNeeded and the row range below read the pager.
        if (groupingMode != 0) 
             pager.newSize(0, numItems, -1, numItems);
        else pager.resetSize();
        
        // HTML-representation of pageTable now comes here
        //////////////////////////////////////////////////
        
        boolean pagingNeeded = ((pager != null) && (pager.linesInList() > pager.dispLines()));
        // The top pager is always emitted with its paging buttons enabled; the bottom one gets the
        // computed pagingNeeded.
        buf.append(emitPageTablePager_icon(true, true));

        buf.append("\n<TABLE class=\"page-table-text\" id=\"item-table\" border = \"0\" cellspacing=\"1\" cellpadding=\"1\">\n");

        // emit pageTableHead
        buf.append(emitPageTableHead(ovwColumn, annoColumn, pagenumColumn, activityColumn, multiuseColumn, 
                                     formnumColumn, actstatColumn, newstatColumn, versionColumn, regDateColumn,
                                     creDateColumn, modDateColumn, viewedColumn, pageContentColumn, flatplanRefsColumn,
                                     groupColumn, badStatusColumn));
        
         if (pager != null)
             { 
             } 

        buf.append("<TBODY>\n");
        
        // now emit itemlist;
      
        if (itemlist != null) 
           {
           }

        if ((itemlist != null) && (listSize() > 0)) {
        
        // without grouping only the current page range is shown, with grouping the whole list
        int lastIndex = Math.min(pager.first() + (pager.dispLines() * pager.dispColumns()), listSize()) -1;
        if (groupingMode != 0) lastIndex = listSize()-1;
        // Example: first 20, 10 lines, 1 column and 25 entries give lastIndex = min(30, 25) - 1 =
        // 24, so indices 20 to 24 are visited.
        for (int i= pager.first(); i<=lastIndex; i++) 
            {
              ANitemObject obj = null;
              ANdoubleObject dbl = null;
              
              // Double rows are filtered only by passedFilter; single rows must also pass the
              // grouping test.
              if (getDispAsDoublePages() && (doublelist != null)) 
                 {
                    dbl = (ANdoubleObject) doublelist.get(i);
                    if (dbl != null && dbl.passedFilter()) 
                    {
                     buf.append("<!-- Start Zeile " + linecounter + " -->\n");
                     // Each row's id is the entry's DIV id and its background is the entry's
                     // display color; innerHtmlItem later builds the cells for such a row.
                     buf.append( ("<TR id=\""+ dbl.getDIVId() + "\""+ " style=\"background-color: "+ dbl.displayColor() +"\">\n"));
                     buf.append(emitTextElement_Double((ANdoubleObject) dbl));
                     buf.append("</TR>\n");
                     // linecounter numbers only the rows actually written, so filtered entries
                     // leave no gap in the row markers.
                     linecounter++;
                    }
                 }
              else
                 {
                  obj =  (ANitemObject) itemlist.get(i);
                   if ((obj != null) && (obj.passedFilter()) && (obj.passedGrouping(groupingMode, segmentValue))) 
                   {
                    buf.append("<!-- Start Zeile " + linecounter + " -->\n");
                    buf.append( ("<TR id=\""+ obj.getDIVId() + "\""+ " style=\"background-color: "+ obj.displayColor() +"\">\n"));
                    buf.append(emitTextElement_3(obj, ovwColumn, annoColumn, pagenumColumn, activityColumn,
                                                 multiuseColumn, formnumColumn, actstatColumn, newstatColumn, 
                                                 versionColumn, regDateColumn, creDateColumn, modDateColumn,
                                                 viewedColumn, pageContentColumn, flatplanRefsColumn, groupColumn, badStatusColumn));
                    buf.append("</TR>\n");
                    linecounter++;
                   }
              }
           }
        }
         
        buf.append("</TBODY>\n");
        buf.append("</TABLE>\n");
        
        buf.append(emitPageTablePager_icon(false, pagingNeeded));
        return(buf.toString());

    }
    
    
    /**
     * Emits the text table of the whole item list without paging.
     */
    protected String getHtml_page_table_text_all()
    {
        StringBuffer buf = new StringBuffer();
       
        int linecounter = 1;
        // define display columns here(!)
        
        if ((this == null) || (itemlist == null)) { return (null); } 
               
        // Unlike the paged table, a missing list returns null instead of the empty-list message.
        // The page-number column follows the topic type, and the activity and version columns are
        // always on.
        boolean ovwColumn = getTextListWithOvw();
        boolean annoColumn = getSpecDispMode();
        boolean pagenumColumn = orderMode() || treeMode()
            || i2kPortalMode();
        boolean activityColumn = true;
        boolean multiuseColumn = orderMode() && (itemlist != null) && (!itemlist.getCommonProcessing()); 
        boolean formnumColumn = orderMode();
        boolean actstatColumn = true;
        boolean newstatColumn = true;
        boolean versionColumn = true;
        boolean regDateColumn = true;
        boolean creDateColumn = false;
        boolean modDateColumn = true;
        boolean viewedColumn = minOneHasRequiredViewedMarks();
        boolean pageContentColumn = minOneHasPageContent();
        boolean flatplanRefsColumn = minOneHasFlatplanRefsWarning() && !isFlatplanNode();

        boolean groupColumn = minOneHasGroup(ud());
        boolean badStatusColumn = minOneHasBadStatus(itemlist);
        
        // compute grouping infos
        ///////////////////////////////
        String segmentValue = "";
        int groupingMode = getGrouping();
        if ((groupingMode != 0) &&
            (groupingSegmentValue != null) && (groupingSegmentValue.length() > 0)) 
            { segmentValue = ""+ groupingSegmentValue; }
        
        int numItems = 0;
        if (itemlist != null)
             itemlist.getNumOfGroupedItems(groupingMode, segmentValue); 
       
        if (groupingMode != 0)
             debug("getHtml_page_table_icon_all, groupingMode="+ groupingMode +", segmentValue="+ segmentValue + ", numItems="+numItems);
        
        // HTML-representation of pageTable now comes here
        //////////////////////////////////////////////////
        
        buf.append("\n<TABLE class=\"page-table-text\" id=\"item-table\" border = \"0\" cellspacing=\"1\" cellpadding=\"1\">\n");
        
        // emit pageTableHead
        
        buf.append(emitPageTableHead(ovwColumn, annoColumn, pagenumColumn, activityColumn, multiuseColumn, 
                                     formnumColumn, actstatColumn, newstatColumn, versionColumn, regDateColumn,
                                     creDateColumn, modDateColumn, viewedColumn, pageContentColumn, flatplanRefsColumn, groupColumn, badStatusColumn));
        
        buf.append("<TBODY>\n");
        
        // listSize counts doubles when double display is on, so num indexes doublelist or itemlist
        // to match.
        int listsize = listSize();
        String s = null;
        
        String title = "";
        
        // display all elements;
        
        if (listsize > 0) {
        for (int num=0; (num < listsize); num++)
            {
              ANitemObject obj = null;
              ANdoubleObject dbl = null;
              
              if (getDispAsDoublePages() && (doublelist != null)) 
                 {
                  if (doublelist != null) dbl = (ANdoubleObject) doublelist.get(num);
                  else                    dbl = null;
                  if (dbl != null && dbl.passedFilter()) 
                    {
                     buf.append("<!-- Start Zeile " + linecounter + " -->\n");
                     buf.append( ("<TR id=\""+ dbl.getDIVId() + "\""+ " style=\"background-color: "+ dbl.displayColor() +"\">\n"));
                     buf.append(emitTextElement_Double((ANdoubleObject) dbl));
                     buf.append("</TR>\n");
                     linecounter++;
                    }
                 }
              else
                 {
                  if (itemlist != null) obj = (ANitemObject) itemlist.get(num);
                  else                  obj = null;
                  if ((obj != null) && obj.passedFilter() && obj.passedGrouping(groupingMode, segmentValue)) 
                   {
                    buf.append("<!-- Start Zeile " + linecounter + " -->\n");
                    buf.append( ("<TR id=\""+ obj.getDIVId() + "\""+ " style=\"background-color: "+ obj.displayColor() +"\">\n"));         
                    buf.append(emitTextElement_3(obj, ovwColumn, annoColumn, pagenumColumn, activityColumn,
                                                 multiuseColumn, formnumColumn, actstatColumn, newstatColumn, 
                                                 versionColumn, regDateColumn, creDateColumn, modDateColumn,
                                                 viewedColumn, pageContentColumn, flatplanRefsColumn, groupColumn, badStatusColumn));
                    buf.append("</TR>\n");
                    linecounter++;
                   }
              }
           }
        }
        
        buf.append("</TBODY>\n");
        buf.append("</TABLE>\n");
        
        return(buf.toString());
    }
    

   
    /**
     * Accepts any name.
     */
    private boolean isValidName(String fullname) 
    {
        return (true);
    }
    
    /**
     * CSS class for an overview image, by priority: an unignored bad status wins, then double
     * display, then portrait, then landscape, else the plain class.
     */
    private String getClassStr(ANitemObject obj)
    {
        if (obj.badStatus() && !obj.ignoreBadStatus()) 
            { return("ovw-image-badstatus"); }
        else if (getDispAsDoublePages()) 
            { return("ovw-image-doublepage"); }
        else if (obj.hasPortraitFormat()) 
            { return("ovw-image-portrait"); }
        else if (obj.hasLandscapeFormat()) 
            { return("ovw-image-landscape"); }
        else
            { return("ovw-image"); }
    }

    // status-count-allowedStatus
    private String emitIconStatusChangeMenu(ANstatus stat, int count, boolean colored, BITSET allowedStatus)
    {
       // Builds a status menu from its parts; the overloads below take the parts from an item or
       // from a double entry. Needs non-null user data.
       return stat.getHtmlMenuSegment(lang(), count, colored, allowedStatus, ud.getJavaScriptEnabled(), "", false, false);
    }
    
    private String emitIconStatusChangeMenu(ANitemObject obj, boolean colored)
    { return emitIconStatusChangeMenu(obj.getStatus(), obj.getCount(),
                                      colored, obj.getAllowedStatus());
    }
    
  
    private String emitIconStatusChangeMenu(ANdoubleObject dbl, boolean colored)
    { return emitIconStatusChangeMenu(dbl.getStatus(), dbl.getCount(),
                                      colored, dbl.getAllowedStatus());
    }

    
    /**
     * Same-window tile icon: an image input named icon_copypage<count> with the count as its
     * value, so clicking posts the form and identifies the item.
     */
    private String emitIconSameWindow(ANitemObject obj)
    {
        String s = "";
        String ovwname = obj.uniqueOvwName();
        String imagename = "";
        String title = "";
        int    count = obj.getCount();
        String alt = "";
        String mytype = null;
        
        mytype = " type=\"image\"";

        // An unignored bad status swaps in the bad-status icon and its bubble text. Otherwise the
        // overview image is used, with the file name in alt plus the display number for page
        // numbers of 0 or more.
        if (obj.badStatus() && !obj.ignoreBadStatus())
            {
              imagename = obj.badStatusIcon();
              title = obj.badStatusBubbleHelp(lang());
              alt = " alt=\""+ ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg(lang())) +"\"";
              title = " title=\""+  ANencoding.escapeHtml(title) +"\"";
            }
        else
            {
              imagename = ovwname;
              alt = " alt=\""+ ANencoding.escapeHtml(obj.getFilename()); 
              if (obj.getNumber() >= 0) { alt += "["+ obj.getDisplayNumber() +"]"; }
              alt = alt + "\"";
              title = " title=\""+  ANencoding.escapeHtml(obj.getFilename()) +"\"";
            }
        String pageContentDisplayName = obj.getPageContentDisplayName(lang());
        // For a missing page that has a content name, a grey placeholder replaces the image, and
        // the name is overlaid at its bottom inside a relatively positioned wrapper.
        boolean dispContText  = dispContentTextOverIcon && obj.pageIsNotThere() && (pageContentDisplayName != null) && (pageContentDisplayName.length() > 0);
        
        if (dispContText) 
            {
             s += "<div style=\"position:relative;top:0px;left:0px;\">\n";
             imagename = "icon_frage_lightgray.png";
            }
        s = s + "<input class=\""+ getClassStr(obj) +"\""+ mytype + " name=\"icon_copypage"+ count +"\""
                             + " value=\""+ count +"\""
                             + alt + title
                             + " src=\""+ imagename +"\"";
        s = s + "/>";
        if (dispContText) 
            {
             s += "  <div style=\"position:absolute;bottom:0px;left:0px;text-align:center\">";
             s += ANencoding.encodeString2HexHTMLCode(pageContentDisplayName);
             s += "</div>\n";
            }
        if (dispContText) 
            {
             // Closes the wrapper opened for the overlay; both ends use the same dispContText
             // test, so they stay paired.
             s += "</div>\n";
            }
        return(s);
    }
    
    /**
     * New-window tile icon: the image is wrapped in a target=_blank link without JavaScript, or in
     * a clickable div with it. When a double entry is given, it supplies the display reference
     * instead of the item.
     */
    private String emitIconNewWindow(ANitemObject obj, ANdoubleObject dbl, boolean ignoreError)
    {
        String s = "";
        String ovwname = obj.uniqueOvwName();
        String imagename = "";
        String title = "";

        if (!useJavaScript) 
           {
            s = s + "<a style=\"border-width: 0\" target=\"_blank\""; 
            s = s +   "   href=\"";
            if (dbl != null)
                   s = s + ANdoubleObject.emitDisplayJSPwithPageRef(dbl, ignoreError);
            else   s = s + ANitemObject.emitDisplayJSPwithPageRef(obj, false, ignoreError);
            s = s + "\">";
           }
        else
           {
            String onmouseup = ""; 
            // With JavaScript, a bad page that exists and is not ignored opens the error-log menu
            // through xmlhttp.buttonAction with the encoded item id, instead of the display page.
            if (obj.badStatus() && !obj.pageIsNotThere() && !obj.ignoreBadStatus()) 
                  // show the error log menu
                  {
                    String itemid = ANencoding.encodeIDforHTML(obj.getId());
                    String js_action = "errorlog_id" + itemid;
                    onmouseup = "xmlhttp.buttonAction('menu','" + js_action + "');return false;";
                  } 
            else 
               {
                onmouseup = "window.open('";
                if (dbl != null) onmouseup = onmouseup + ANdoubleObject.emitDisplayJSPwithPageRef(dbl, ignoreError);
                else             onmouseup = onmouseup + ANitemObject.emitDisplayJSPwithPageRef(obj, false, ignoreError);
                String target = null;
                // The window target follows getPDFinNewWindow, so the same markup can also open in
                // the current window.
                if (getPDFinNewWindow()) target = "_blank"; 
                else                     target = "_self";
                onmouseup = onmouseup + "','"+ target +"',";
                onmouseup = onmouseup +"'"+ "location=no"
                                           + ",menubar=no"       + ",personalbar=no"   + ",status=yes"
                                           + ",toolbar=no"       + ",scrollbars=yes"   + ",resizable=yes"
                                           + ",alwaysRaised=yes" + "'"
                                      +")";
               }
            s = s +             "    <div onmouseup=\""+onmouseup+"\" style='cursor:pointer;'"+ ">\n";
           }
        if (useJavaScript)
           s = s + "     <noscript>" + getMsg("html.noscript") + "</noscript>\n";

        // icon
        String classStr = "class=\""+ getClassStr(obj) +"\"";
        classStr = "";
        // Only bad-status images get a CSS class; for other images the class computed just above
        // is replaced by an empty string.
        if (obj.badStatus() && !obj.ignoreBadStatus()) 
            {
             imagename = obj.badStatusIcon();
             title = obj.badStatusBubbleHelp(lang());
             classStr = "class=\""+ getClassStr(obj) +"\"";
            }
        else
            {
             imagename = ovwname;
             // use representative content
             if (obj.hasPageContentDisplayBalloon())
                  title = obj.getPageContentDisplayBalloon(lang());
            }
        String alt = "";
        // alt starts with the image-not-found text when there is no overview name, and with the
        // file name when one exists; the display number follows for page numbers of 0 or more.
        if ((ovwname == null) || ovwname.equals("")) 
           { alt = " alt=\""+ ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg(lang())); }
        else if (obj.getFilename() != null && obj.getFilename().length() > 0)
           { alt = " alt=\""+ ANencoding.escapeHtml(obj.getFilename()); }
        if (obj.getNumber() >= 0) { alt += "["+ obj.getDisplayNumber() +"]"; }
        alt = alt + "\"";
        String date = "";
        // For good items with a file name, the tooltip becomes the file name, plus the
        // registration date in parentheses when that date is positive; this replaces the content
        // balloon.
        if ((!obj.badStatus() || obj.ignoreBadStatus()) && 
            (obj.getFilename().length() > 0)) 
           { if (obj.getRegDate() > 0) { date = " ("+ obj.getRegDateAsStr(lang(), false) +")"; }
             title = obj.getFilename() +date; 
           }
        title = " title=\""+  ANencoding.escapeHtml(title) +"\"";
        String pageContentDisplayName = obj.getPageContentDisplayName(lang());
        boolean dispContText  = dispContentTextOverIcon && obj.pageIsNotThere() && (pageContentDisplayName != null) && (pageContentDisplayName.length() > 0);
        if (dispContText) 
            {
             s += "<div style=\"position:relative;top:0px;left:0px;\">\n";
             imagename = "icon_frage_lightgray.png";
            }

        s = s + "<img "+ classStr + alt + title
                +      " src=\""+ imagename +"\""; 
        s = s + "/>\n";
        if (dispContText) 
            {
             s += "  <div style=\"position:absolute;bottom:0px;left:0px;text-align:center\">";
             s += ANencoding.encodeString2HexHTMLCode(pageContentDisplayName);
             s += "</div>\n";
            }

        if (dispContText) 
            {
             s += "</div>\n";
            }
        // Closes whichever wrapper was opened at the start, link or div, using the same
        // useJavaScript test.
        if (!useJavaScript)
             s = s + "</a>\n";
        else s = s + "     </div>\n";
        return(s);
    }
   
    /**
     * Transparent one-pixel image used for a deliberately blank half; no CSS class is applied.
     */
    private String emitEmptyImage()
    {
        String classStr = "class=\"ovw-image-doublepage\"";
        classStr = "";
        return("<img "+ classStr + " src=\"transparent-1x1.png\" border=\"0\" "+ "alt=\"blank page\"/>");
    }

    /**
     * Empty-page icon for a half that should exist but does not, with the image-not-found text as
     * its tooltip.
     */
    private String emitNotThereImage()
    {
        String classStr = "class=\"ovw-image-doublepage\"";
        classStr = "";
        return("<img " + classStr + " src=\"" + "icon_emptypage.png" + "\" border=\"0\""+ " alt=\"blank page\"" + " title=\""+ ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg(lang())) +"\"/>");
    }

    /**
     * Read-only icon with no link or input; its bad-status handling matches emitIconSameWindow.
     */
    private String emitIconViewOnly(ANitemObject obj)
    {
        String s = "";
        String ovwname = obj.uniqueOvwName();
        String imagename = ovwname;
        String title = null;
        
        if (obj.badStatus() && !obj.ignoreBadStatus()) 
            {
             imagename = obj.badStatusIcon();
             title = obj.badStatusBubbleHelp(lang());
            }
        s = s + "<img class=\""+ getClassStr(obj) +"\"";
        s = s +    " src=\""+ imagename +"\"";
        
        if (obj.badStatus() && !obj.ignoreBadStatus()) 
            {
             s = s + " alt=\""+ ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg(lang())) +"\"";
             s = s + " title=\""+  ANencoding.escapeHtml(title) +"\"";
            }
        else
            {
             s = s + " alt=\""+ ANencoding.escapeHtml(obj.getFilename());
                                if (obj.getNumber() >= 0) { s = s + "["+ obj.getDisplayNumber() +"]"; }
             s = s + "\"";
             s = s + " title=\""+  ANencoding.escapeHtml(obj.getFilename()) +"\"";
            }
        s = s + "/>\n";
        return(s);
    }
    
    // short label for the sheet side: 1 gives the "sd" message, any other positive side the "wd" message
    private String getSheetSideStr(int sheetnum, int sheetside, boolean smallScreen)
    {
        // A sheet side of 0 or less gives an empty string. The full label is used only on wide
        // screens when sheetnum is 0 or less; for example, side 2 with sheet 5 gives the short wd
        // text.
        String s = "";
        if (sheetside > 0) 
           {
            if (sheetside == 1) 
               {
                if (!smallScreen && (sheetnum <= 0)) s = s + getMsg("html.sd");
                else                                 s = s + getMsg("html.sd-small");
               }
            else if (!smallScreen && (sheetnum <= 0)) s = s + getMsg("html.wd");
            else                                      s = s + getMsg("html.wd-small");
           }
        return(s);
    }


  /*****************************************************************************
   * Emit the HTML icon element (thumbnail box) of one page
   * @param obj   page data
   * @return      HTML fragment
   *****************************************************************************/
  private String emitIconElement_3( 
      ANitemObject obj              // Data
      , boolean  moreThanOneFormnum
      , boolean  minOneHasDate
      , boolean  minOneHasPageContent
      , int         maxCols
      , int         currCols
      , int     requiredViewedMarks
      , boolean  iconsAtTop
      )
  {
    // A null item gives an empty tile; the rest of the method dereferences the item freely.
    if ( obj == null) return ""; 

    String s          = "";
    boolean smallScreen       = false;
    if ( ud != null ) smallScreen = ud.smallScreen();
    
    String title      = "";
    String iconname   = "";
    String texttitle  = "";
    String textcolor_ON   = "";
    String textcolor_OFF  = "";
    // True when the flatplan reports the page as passed down from a master; used for the master
    // mark and for the dimmed wrapper at the end.
    boolean pageComesFromMaster = ( (ud != null) && (ud.getFlatplan()!=null) &&  ud.getFlatplan().isPassedDown( obj) );
    boolean preprint            = ( (ud != null) && (ud.getTopic() !=null)   &&  ud.getTopic().getTopicType() == 2); 
    
    
    //---- Fehlerbottschaft ermitteln
    if ( obj != null ) 
    {
      // The bad-status tooltip reads the language from ud directly, so a bad item needs user data
      // here.
      if ( obj.badStatus() ) 
      {
        texttitle = " title=\""+ ANencoding.escapeHtml( obj.badStatusBubbleHelp( ud.lang())) +"\"";
      }
      
      if (    obj.hasPreflightError() 
           || obj.hasCallasPreflightError() 
           || obj.hasCheckVariantDiffError()
           || obj.hasItemError()
         )
      { 
        textcolor_ON  = "<font color=\"red\"><b>";
        textcolor_OFF = "</font></b>";
      }
    }
    
    // Same rule as in the text row: preprint topic, feature on, page not yet in the flatplan, and
    // an okay or ignored status.
    boolean dispFlatplanRefs = 
      (  (preprint) 
      && (getDisplayFlatplanRefs())
      && (!obj.isPageInFlatplan())
      && (    obj.okayStatus()
           || obj.ignoreBadStatus() 
         )
      );
    
    boolean webcheckInNewStyle    = (ud != null) && (ud.webcheckInNewStyle());
    
    // chars starts at 30 and is then scaled by maxCols/currCols: with 15 and 5 it becomes 90, with
    // 15 and 3 it becomes 150. currCols must not be 0.
    int    chars          =  30; 
    // The annotation icon is shown only in special display mode, and only when the item has an
    // annotation status.
    boolean withAnnoStatusIcon = ( (getSpecDispMode()) && (obj.getAnnoStatus() != null) );
    
    // Anzahl der Zeichen in Beziehung zur Anzahl der Spalten
    chars = (chars*maxCols)/currCols;
    
    s += "<TABLE class=\"module\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
    s += "<TBODY>\n";
    
    // NEU selektieren
    String toggleAttr = obj.getAttributsForDIV("itemselector");
    
    s += "<TR style=\"\">\n";
    
    // The header cell carries the item-selector attributes from getAttributsForDIV, so the whole
    // header acts for selection.
    s += "  <TD class=\"topl_g\" nowrap=\"nowrap\""+toggleAttr+">\n";
    
    // Unselectable items have their header centered; the matching closing tag is written after the
    // selector table, under the same test.
    if ( !obj.selectable()) s += "      <center>\n";
    s += "\n";
    
    // BEGIN: Selektor-Table;
    s += "     <TABLE class=\"toggle_table\" style=\"background-color: transparent;\" align=\"left\">\n";
    s += "       <TBODY><TR>\n";
    
    // X-Mark
    if ( obj.selectable())
    {
      s += "         <TD style=\"width:10%\">\n";
      s += obj.emitToggle();
      s += "         </TD>\n";
      s += "         <TD style=\"width:80%\" nowrap=\"nowrap\">\n";
    }
    else
    {
      s += "         <TD style=\"width:100%\" nowrap=\"nowrap\">\n";
    }
    
    // Numbered pages show a bracketed label in the header, linked to the display page when the
    // item is selectable. It holds the page and form number when several form numbers occur;
    // otherwise it holds the page plus the sheet number and side when a flatplan supplies them.
    if ( obj.getNumber() >=0 )
    {
      s += "       <DIV class=\"txt-small\">\n";
      s += "         <center>";
      s += "<b>";
      
      boolean ignoreError = false;
      
      if ( obj.selectable() )
      {
        s += "<a target=\"_blank\" href=\" "
          + ANitemObject.emitDisplayJSPwithPageRef(obj, false,  ignoreError)+"\">";
      }
      
      s += " ["+getMsg("html.page")+" "+obj.getDisplayNumber();
      if ( moreThanOneFormnum)
      {
        // Small screens show only the number, without its label, to save width.
        if ( smallScreen )
          s += ", " + obj.getFormNum();
        else
          s += ", "+getMsg("html.formnum")+" "+obj.getFormNum();      
      }   
      else
      {
        int sheetnum  = -1;
        int sheetside = -1;
        if ( (ud != null) && (ud.getFlatplan()!=null) )
        {
          sheetnum    =  ud.getFlatplan().getSheetNumber( obj);
          sheetside   =  ud.getFlatplan().getSDWD( obj);
        }
        if ( sheetnum > 0 ) 
        {
          if ( smallScreen )
            s += ", " + sheetnum;
          else
            s += ", "+getMsg("html.sheetnum")+" "+sheetnum;
        }
        if ( sheetside > 0 )
        {
          s += ", " + getSheetSideStr(sheetnum, sheetside, smallScreen);
        }
      }
      s += "]";      
      
      if ( obj.selectable() )
      {
         s += "</a>";
      }
                
      s += "</b>";
      s += "         </center>";
      s += "       </DIV>\n";
      s += "       </TD>\n";

      if ( obj.selectable())
      {
        s += "         <TD style=\"width:10%\">\n";
        s += "         </TD>\n";
      }
 
      s += emitFlatplanRefs( dispFlatplanRefs, obj);
 
      s += "       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
      
      if ( obj.isVariant()&& pageComesFromMaster)
      {
        s += "    <img class=\"icon-img\" valign=\"center\" src=\"master_mark.png\" title=\""
                        +        getMsg("balloon.frommaster") +"\""
                        +" border=\"0\" height=\"12px\">\n";
        s+= "       </TD>\n";
      }
      
      // Preprint tiles get a protocol icon; clicking it loads the topic history for
      // pagenum_<number> through xmlhttp.
      if ( preprint )
      {
        s+= "<TD style=\"width:14px\" nowrap=\"nowrap\">\n";
        title= " title=\""+          getMsg("balloon.protocol")+"\"";
        
        s += "<a onclick=\"xmlhttp.topicHistoryLoadForPage('pagenum_"+obj.getNumber()+"')\"" + " href=\"#\">\n";
        
        s+= 
            "<img class=\"logo-img\""
          +           " style=\"width:14px;height:14px\""
          +                  title
          +           " src=\"prototiny.png\">\n"
          +"</a>"
        ;
        
        s+= "</TD>\n";
      }            
    }
    else
    {
      // Pages without a number show only the reference cell in the header.
      s += "       <DIV class=\"txt-small\">";
      s += emitFlatplanRefs( dispFlatplanRefs, obj);
      s += "       </DIV>\n";  
      
      s += "       </TD>\n";
    }
    
    s += "     </TR></TBODY>\n</TABLE>\n";    
    if ( !obj.selectable()) s += "      </center>\n";
    
      // END: Selektor-Table;
    s += "  </TD>\n";
    s += "  <TD class=\"topr_g\"></TD>\n";
    s += "</TR>\n";
       
    // Farbbalken fuer den Seiteninhalt
    if ( minOneHasPageContent)
    {
      title = "";
      String mycolor = "";
      mycolor = obj.pageContentColor();
      if ( obj.getPageContentType().getValue() >= 0 )
        title = "title=\"" + ANencoding.escapeHtml( obj.getPageContentType().getBubbleHelp( lang())) + "\"";
      
      s += "<TR style=\"\">\n";
      s += "  <TD class=\"boxmid\" height=6px " + title + ">\n"; 
      s += "  <DIV class=\"content-bar\" style=\"background-color: " + mycolor + "\">"
        + "</DIV>\n";
      s += "  </TD>\n";
      s += "  <TD class=\"boxmidr\"" + title + "></TD>\n";
      s += "</TR>\n";
    }
    
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"boxmid\">\n";
    
    //--- Dateiname ausgeben ---------------------------------------
    
    String name = "";
    String title2 = ""; String style2 = " class=\"txt-small\"";
    // Tooltip precedence for the name line: the bad-status text first, then the page content
    // balloon.
    if ( (texttitle != null) && (texttitle.length() >0) )
      title2 = texttitle;
    else if ( obj.hasPageContentDisplayBalloon())
      title2 = " title=\""
                  + ANencoding.encodeString2HexHTMLCode( obj.getPageContentDisplayBalloon( lang()))
                  + "\"";
      
    // Name line text: the padded file name when there is a cache file or a file name. Otherwise it
    // is the content display name in smaller type, but only when that name is not overlaid on the
    // icon.
    if ( obj.hasCacheFile())
    {
      name  = ANencoding.encodeString2HexHTMLCode( emitPageTableNameString(lang(), obj));
      name  = DirAcces.alignString( name, chars);
    }
    else if ((obj.getFilename() != null) && (obj.getFilename().length()>0))
    {
      name  = ANencoding.encodeString2HexHTMLCode( emitPageTableNameString(lang(), obj));
      name  = DirAcces.alignString( name, chars);
    }
    else if ( !dispContentTextOverIcon && (obj.getPageDesc() != null || obj.getPageContentTypeValid()))
    {
      name = ANencoding.encodeString2HexHTMLCode( obj.getPageContentDisplayName( lang()));
      style2 = " class=\"txt-smaller\"";
    }   
      
    s += "    <DIV"+style2+title2+">\n";
    s += "      <center>\n";

    // A bad page that exists turns the name into a link to its display; in every other case the
    // name is printed as plain text.
    if ( (obj.badStatus()) && (!obj.pageIsNotThere()) )
    {
      String          label = textcolor_ON+name+textcolor_OFF;
      boolean ignoreErrorDisp = false;
      s += emitPageTableNameButtonNewWindow_text( obj, label, ignoreErrorDisp);
    }
    else
    {
      s += textcolor_ON;
      s += "    "+name;
      s += textcolor_OFF;
    }
    s += "      </center>\n";
    s += "    </DIV>\n";

    s += "  </TD>\n";
    s += "  <TD class=\"boxmidr\"></TD>\n";
    s += "</TR>\n";
    
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"boxmid\">\n";
    
    // BEGIN: Picture Table;
    s += "    <div class=\"boxgrid\">\n";
    s += "      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
    
    String rel = "";
    rel = " rel=\"balloon" + obj.getCount() + "\"";
        
    // Thumbnail
    s += "        <div class=\"thumb\">\n";
    s += "          <center>\n";
    
    // ---- Balloon -----------------------------------------------------------------
    if ( (!obj.badStatus()) || (obj.ignoreBadStatus()) )
    if ( getImgBalloontips() )
    {
      s += "          <div" + rel + " >\n";
    }
                      
    //---------------
    boolean ignoreError = true;
    // The icon opens the display in a new window or posts the form in the same one; ignoreError is
    // true here, while the name link above passes false.
    if ( getPDFinNewWindow())
      s+= emitIconNewWindow( obj, null /*dbl*/, ignoreError);
    else
      s+= emitIconSameWindow( obj);
    
    //---------------
    
    if ( (!obj.badStatus()) || (obj.ignoreBadStatus()) )
    if ( getImgBalloontips() )
    {
        s += "\n          </div>\n";
    }
  
    
    s += "          </center>\n";  
    s += "        </div>\n"; 
    
    // Tree and portal topics get an extra row under the thumbnail with the version and the
    // annotation, viewed, override, action and variant icons.
    if (    treeMode() 
         || i2kPortalMode()
       )
    
    {
    s += "\n";
    s += "     <TABLE style=\"background-color: transparent;\">\n";
    s += "       <TBODY>\n";
    s += "         <TR>\n";
    
    // Ausgabe: Versionsnummer;
    if (    (obj.getVersion()!= null) 
         && (!obj.getVersion().equals(""))
       )
    {
      String align = "left";
      title ="";
      if ( obj.getVersion().equals("") )
      {
        title= getMsg("balloon.versionunknown");
      }
      else 
      {
        title= getMsg("balloon.version")+": "+obj.getVersion();
      }
      s += "<TD class=\"txt-small-bold\" align=\""+align+"\" title=\""+ANencoding.escapeHtml(title)+"\">";
      if ( obj.getVersion()!= null )
        s += ANencoding.escapeHtml( obj.getVersion());
      s += "</TD>\n";
    }
    else
    {
      s += "<TD class=\"txt-small-bold\" align=\"left\" title=\"\">";
      s += "&nbsp;";
      s += "</TD>\n";
    }      
    
    String icon = null;
    String bubl = "";
    
    s += "<TD align=\"left\">";
    
    if ( withAnnoStatusIcon)
    {
        String ansIcon  = ANiconTab.checkName( obj.getAnnoStatusIconname());
        String ansBubl  = obj.getAnnoStatusIconBubbleHelp( lang());
        
        if ( (ansIcon != null) && (!ansIcon.equals("")) )
          s += "      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""
            +ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" height=\"16px\">\n";
    }
                  
                  
    // Viewed marks are shown only when a target count exists and the status is okay or its badness
    // is ignored.
    if ( requiredViewedMarks > 0)
    { // Nur anzeigen, wenn es einen Zielwert von Viewed Marks gibt
      if (    (!obj.badStatus())
           || (obj.ignoreBadStatus())
         )
      {  
        String ansIcon = obj.getViewedMarksIconname( requiredViewedMarks);
        String ansBubl = obj.getViewedMarksIconBubbleHelpString( lang(), requiredViewedMarks);
          
        if ( (ansIcon != null) && (!ansIcon.equals("")) )
          s += "      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""
            +ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" height=\"16px\">\n";
      }
    }
    
    if ( obj.getPreflightWarningOverridden())
    {
      icon = obj.getPreflightStatusIcon();
      bubl = obj.getPreflightStatusBubbleHelp( lang());
      
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img class=\"icon-img\" src=\""+icon+"\""
        +" title=\""+ANencoding.escapeHtml(bubl) +"\""
        +" border=\"0\""
        +" height=\"16px\""
        +">\n";
    }
    if ( obj.getCheckVariantDiffWarningOverridden())
    {
      icon = obj.getCheckVariantDiffStatusIcon();
      bubl = obj.getCheckVariantDiffStatusBubbleHelp( lang());
      
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img class=\"icon-img\" src=\""+icon+"\""
        +" title=\""+ANencoding.escapeHtml(bubl) +"\""
        +" border=\"0\""
        +" height=\"16px\""
        +">\n";
    }

    
    s+= "</TD>";
   
    // Ausgabe: AktionsStatus  =============================================
    icon = null;
    bubl = "";
        
    s+= "<TD align=\"right\">";
    
    // Action status icons for kinds 2 and 3 sit in the right-aligned cell.
    if ( obj.hasActionStatus())
    {

      // Icon 1
      icon= obj.getActionStatusIcon( 2) ;
      bubl= obj.getActionStatusBubbleHelp( lang(), 2) ;
            
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img"
          +         " class=\"icon-img\""
          +         " src=\""+icon+"\""
          +         " title=\""+ANencoding.escapeHtml(bubl) +"\""
          +         " border=\"0\""
          +         " height=\"16px\""
          +">\n";
      
      // Icon 2
      icon= obj.getActionStatusIcon( 3) ;
      bubl= obj.getActionStatusBubbleHelp( lang(), 3) ;
            
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img"
          +         " class=\"icon-img\""
          +         " src=\""+icon+"\""
          +         " title=\""+ANencoding.escapeHtml(bubl) +"\""
          +         " border=\"0\""
          +         " height=\"16px\""
          +">\n";
      
    }
    
    if ( obj.isVariant())
    {
      // Icon 1
      icon= obj.getVariantMergeStatusIcon() ;
      bubl= obj.getVariantMergeStatusBubbleHelp( lang() );
            
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img"
          +         " class=\"icon-img\""
          +         " src=\""+icon+"\""
          +         " title=\""+ANencoding.escapeHtml(bubl) +"\""
          +         " border=\"0\""
          +         " height=\"16px\""
          +">\n";
    }    
            
    s+= "</TD>";
            
    s+= "         </TR>\n";
    s+= "       </TBODY>\n";
    s+= "     </TABLE>\n";           
    }
    
      
    s += "      </DIV>\n";
    
    // Ausgabe: DATUM =================================================
    if (    (minOneHasDate)              // Datum vorhanden!
         && (obj.getRegDate()>0)         // Date positiv!
       )
    {
      title = getMsg("balloon.moddate")
              +": "
              +obj.getRegDateAsStr(  lang(), false  /*compact*/);
      
      s += "      <DIV class=\"txt-small\" title=\""+title+"\">";
      s += "      <center>\n";      
      s += obj.getRegDateAsStr( lang(), true /*compact*/);
      s += "      </center>\n";  
      s += "      </DIV>\n";
    }

    // Auswahloptionen fuer ToplWerkzeug ----------------------------------------------------
    s += "     <DIV class=\"optionbox\">\n";
    
    s += "      <center>\n";

    // Outside tree and portal topics, the annotation and viewed icons go into the option box,
    // because the icon row above is not emitted there.
    if (    (!treeMode()) 
         && (!i2kPortalMode())
       )
    {
      if ( withAnnoStatusIcon)
      {
        String ansIcon  = ANiconTab.checkName( obj.getAnnoStatusIconname());
        String ansBubl  = obj.getAnnoStatusIconBubbleHelp( lang());
        if ( (ansIcon != null) && (!ansIcon.equals("")) )
          s += "      <img src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" width=\"16px\" height=\"16px\">\n";
      }
      
      if ( requiredViewedMarks > 0)
      // Nur anzeigen, wenn es einen Zielwert von Viewed Marks gibt
      {
        if (    (!obj.badStatus())
             || (obj.ignoreBadStatus())
           )
        {  
          String ansIcon = obj.getViewedMarksIconname( requiredViewedMarks);
          String ansBubl = obj.getViewedMarksIconBubbleHelpString( lang(), requiredViewedMarks);
          
          if ( (ansIcon != null) && (!ansIcon.equals("")) )
          s += "      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""
            +ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" height=\"16px\">\n";
        }
      }
    }
           
    name = obj.getFilename();
    // Status cascade: nothing when there is no status, no editable state or no cache file; the
    // read-only status when the list is display-only or changes are blocked; otherwise the change
    // menu, or ??? when the file name is missing.
    if (    obj.getStatus() == null )
    {
      // no question mark if there is no page
      s += "";
    }
    else if ( !obj.getStateEditable())
    {
      s += "";
    }
    else if ( !obj.hasCacheFile()) 
    {
      s += "";
    }
    else if ( displayOnly() || obj.noStatusChangeAllowed())
    {
      s += obj.emitStatus( lang(), "");
    }      
    else
    {
      if ((name != null) && (name.length()>0) )
      {
        s += emitIconStatusChangeMenu( obj, false /*colored*/);
      }
      else 
      {
        s+="???";
      }
    }
    
    s += "      </center>\n";
    s += "\n     </DIV>\n"; 
      
    s += "    </DIV>\n"; 
    
    // == END: Picture Table
    
    s += "  </TD>\n";
    s += "  <TD class=\"boxmidr\"></TD>\n";
    
    
    
    s += "</TR>\n";
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"botl\"></TD>\n";
    s += "  <TD class=\"botr\"></TD>\n";
    
    
    s += "</TR>\n";
    s += "</TBODY>\n";
    s += "</TABLE>\n";
    
    // Pages passed down from a master are wrapped in a dimmed div with a tooltip, but only when
    // the topic has master mark mode on.
    if ( obj.isVariant() && pageComesFromMaster && (ud.getTopic() != null) && (ud.getTopic().getMasterMarkMode()) )
    {
      title="";
      title=" title=\""+         getMsg("balloon.frommaster") +"\"";
      s= "<div style=\"opacity: 0.3;\""+title+">"+s+"</div>";
    }
    
    // END: Split-Table
    
    return s;
  } // END: emitIconElement_3
  
  /**
   * Transparent 16px spacer, optionally with a tooltip, that keeps the icon rows of the vertical
   * layouts at equal height when an icon is absent.
   */
  private String emitIconEmptyCell( String bubl)
  {
    String title = "";
    if ( (bubl != null) && (bubl.length() >0))
      title = " title=\""+ANencoding.escapeHtml(bubl)+"\"";
      
    
    return    "<img class=\"icon-img\""
            +" src=\"transparent-1x1.png\""
            +             title
            +" border=\"0\""
            +" height=\"16px\""
            +">\n";
  }
  private String emitIconEmptyCell()
  {
     return emitIconEmptyCell( null);     
  }
  
  /**
   * Returns a whole cell with the reference count or the warning icon when references are shown,
   * and a bare non-breaking space otherwise; callers place the result between cells of the
   * selector row.
   */
  private String emitFlatplanRefs( boolean dispFlatplanRefs, ANitemObject obj)
  {
    String s = "";
    
    String title = "";
    String iconname = "";
    
    title=" title=\""
          +          ANencoding.encodeString2HexHTMLCode( obj.getFlatplanRefsBubbleHelp( lang()))
          +"\"";
    
    if ( dispFlatplanRefs ) 
    {
      s+= "<TD "+title
      +        " align=\"right\""
      +        " style=\"width:14px\""
      +        " nowrap=\"nowrap\""
      +         ">"
      +    "<CENTER>\n";
    
      if ( obj.flatplanRefs() > 0)
      {
        s += "<DIV class=\"txt-small\">"
                  +obj.flatplanRefs()+"</DIV>";
      }
      else if ( displayNoRefsWarnIcon)
      {
        iconname = "noref_0.png";
        s+= "    <img class=\"icon-img\""
           +                " valign=\"center\""
           +                " src=\""+iconname+"\""
           +" border=\"0\""
           +" height=\"12px\""
           +">\n"
           ;
      }
        
      
      s+= "</CENTER></TD>\n";     
    }
    else
    {
      s+="&nbsp;";
    }
    
    return s;
  }


    // Emits the HTML box of one item in the icon view.
    private String emitIconElement_4(ANitemObject obj,
                                  boolean moreThanOneFormnum,
                                  boolean minOneHasDate,
                                  boolean minOneHasPageContent,
                                  int maxCols, int currCols,
                                  int requiredViewedMarks,
                                  boolean iconsOnLeftSide) {
        // A null item gives an empty tile.
        if (obj == null)
          return "";
        String s = "";
        String title = "";
        String iconname = "";
        String texttitle = "";
        String textcolor_ON = "";
        String textcolor_OFF = "";
        boolean smallScreen = false;
        if (ud != null)
          smallScreen = ud.smallScreen();
        boolean pageComesFromMaster = (ud!=null && ud.getFlatplan()!=null && ud.getFlatplan().isPassedDown(obj));
        boolean preprint = (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==2);
        if (obj != null) {
          if (obj.badStatus())
            texttitle = " title=\""+ANencoding.escapeHtml(obj.badStatusBubbleHelp(ud.lang()))+"\"";
          if (obj.hasPreflightError() || obj.hasCallasPreflightError() ||
              obj.hasCheckVariantDiffError() || obj.hasItemError()) {
            textcolor_ON = "<font color=\"red\"><b>";
            textcolor_OFF = "</font></b>";
          }
        }
        // Same flatplan-reference rule as in the other emitters; in this layout it also puts the
        // reference tooltip on the number cell.
        boolean dispFlatplanRefs = (preprint && getDisplayFlatplanRefs() && !obj.isPageInFlatplan() &&
                                    (obj.okayStatus()||obj.ignoreBadStatus()));
        boolean webcheckInNewStyle = (ud!= null && ud.webcheckInNewStyle());

        int chars = 30;
        boolean withAnnoStatusIcon = (getSpecDispMode() &&
                                      obj.getAnnoStatus() != null);
        // The name width is scaled as in emitIconElement_3: 30 times maxCols over currCols, for
        // example 30*15/5 = 90.
        chars = (chars * maxCols)/currCols;
        s += "<TABLE class=\"module\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
        s += "<TBODY>\n";
        s += "<TR style=\"\">\n";

        String toggleAttr = obj.getAttributsForDIV("itemselector");
        s += "  <TD class=\"topl_g\" nowrap=\"nowrap\""+toggleAttr+">\n";
        if (obj.selectable() == false)
          s += "      <center>\n";
        s += "\n";
        s += "     <TABLE class=\"toggle_table\" style=\"background-color: transparent;\" align=\"left\">\n";
        s += "       <TBODY><TR>\n";
        if (dispFlatplanRefs)
          title = " title=\""+ANencoding.encodeString2HexHTMLCode(obj.getFlatplanRefsBubbleHelp(lang()))+"\"";
        if (obj.selectable()) {
          s += "         <TD style=\"width:10%\">\n";
          s += obj.emitToggle();
          s += "         </TD>\n";
          s += "         <TD style=\"width:80%\""+title+" nowrap=\"nowrap\">\n";
        } else {
          s += "         <TD style=\"width:100%\""+title+" nowrap=\"nowrap\">\n";
        }
        if (obj.getNumber() >= 0)
        {
          s += "       <DIV class=\"txt-small\">\n";
          s += "         <center>";
          s += "<b>";
          boolean ignoreError = false;
          if (obj.selectable()) {
            s += "<a target=\"_blank\" href=\" "+ANitemObject.emitDisplayJSPwithPageRef(obj,false,ignoreError)+"\">";
          }
          s += " ["+getMsg("html.page")+" "+obj.getDisplayNumber();
          if (moreThanOneFormnum) {
            if (smallScreen)
              s += ", "+obj.getFormNum();
            else
              s += ", "+getMsg("html.formnum")+" "+obj.getFormNum();
          } else {
            int sheetnum = -1;
            int sheetside = -1;
            if (ud!=null && ud.getFlatplan()!=null) {
              sheetnum = ud.getFlatplan().getSheetNumber(obj);
              sheetside = ud.getFlatplan().getSDWD(obj);
            }
            if (sheetnum > 0) {
              if (smallScreen)
                s += ", "+sheetnum;
              else
                s += ", "+getMsg("html.sheetnum")+" "+sheetnum;
            }
            if (sheetside > 0) {
              s += ", "+getSheetSideStr(sheetnum,sheetside,smallScreen);
            }
          }
          s += "]";
          if (obj.selectable())
            s += "</a>";
          s += "</b>";
          s += "         </center>";
          s += "       </DIV>\n";
          s += "       </TD>\n";
          if (obj.selectable()) {
            s += "         <TD style=\"width:10%\">\n";
            s += "         </TD>\n";
          }
          s += emitFlatplanRefs(dispFlatplanRefs,obj);
          // The master mark cell is opened and closed only for passed-down variants.
          if (obj.isVariant() && pageComesFromMaster) {
            s += "       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
            s += "    <img class=\"icon-img\" valign=\"center\" src=\"master_mark.png\" title=\""+getMsg("balloon.frommaster")+"\""+" border=\"0\" height=\"12px\">\n";
            s += "       </TD>\n";
          }
          if (preprint) {
            s += "<TD style=\"width:14px\" nowrap=\"nowrap\">\n";
            title = " title=\""+getMsg("balloon.protocol")+"\"";
            s += "<a onclick=\"xmlhttp.topicHistoryLoadForPage('pagenum_"+obj.getNumber()+"')\""+" href=\"#\">\n";
            s += "<img class=\"logo-img\""+" style=\"width:14px;height:14px\""+title+" src=\"prototiny.png\">\n";
            s += "</a>";
            s += "</TD>\n";
          }  
        } else {
          s += "       <DIV class=\"txt-small\">";
          s += emitFlatplanRefs(dispFlatplanRefs,obj);
          s += "       </DIV>\n";
          s += "       </TD>\n";
        }
        s += "     </TR></TBODY>\n</TABLE>\n";
        if (obj.selectable() == false)
          s += "      </center>\n";
        s += "  </TD>\n";
        s += "  <TD class=\"topr_g\"></TD>\n";
        s += "</TR>\n";

        // Content bar row; in this layout both of its cells carry the tooltip.
        if (minOneHasPageContent == true) {
          title = "";
          String mycolor = "";
          mycolor = obj.pageContentColor();
          if (obj.getPageContentType().getValue() >= 0)
            title = "title=\""+ANencoding.escapeHtml(obj.getPageContentType().getBubbleHelp(lang()))+"\"";
          s += "<TR style=\"\">\n";
          s += "  <TD class=\"boxmid\" height=6px "+title+">\n";
          s += "  <DIV class=\"content-bar\" style=\"background-color: "+mycolor+"\">"+"</DIV>\n";
          s += "  </TD>\n";
          s += "  <TD class=\"boxmidr\" height=6px "+title+"></TD>\n";
          s += "</TR>\n";
        }

        s += "<TR style=\"\">\n";
        s += "  <TD class=\"boxmid\">\n";
        String name = "";
        String title2 = "";
        String style2 = " class=\"txt-small\"";
        if (texttitle != null && texttitle.length() > 0) {
          title2 = texttitle;
        } else if (obj.hasPageContentDisplayBalloon()) {
          title2 = " title=\""+ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayBalloon(lang()))+"\"";
        }
        if (obj.hasCacheFile()) {
          name = DirAcces.alignString(ANencoding.encodeString2HexHTMLCode(emitPageTableNameString(lang(), obj)), chars);
        } else if (obj.getFilename() != null && obj.getFilename().length() > 0) {
          name = DirAcces.alignString(ANencoding.encodeString2HexHTMLCode(emitPageTableNameString(lang(), obj)), chars);
        } else if (!dispContentTextOverIcon &&
                   (obj.getPageDesc() != null ||
                    obj.getPageContentTypeValid())) {
          name = ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayName(lang()));
          style2 = " class=\"txt-smaller\"";
        }
        s += "    <DIV" + style2 + title2 + ">\n";
        s += "      <center>\n";
        if (obj.badStatus() && !obj.pageIsNotThere()) {
          String label = textcolor_ON+name+textcolor_OFF;
          boolean ignoreErrorDisp = false;
          s += emitPageTableNameButtonNewWindow_text(obj,label,ignoreErrorDisp);
        } else {
          s += textcolor_ON;
          s += "    " + name;
          s += textcolor_OFF;
        }
        s += "      </center>\n";
        s += "    </DIV>\n";
        s += "  </TD>\n";
        s += "  <TD class=\"boxmidr\"></TD>\n";
        s += "</TR>\n";

        String icon = null;
        String bubl = "";
        s += "<TR style=\"\">\n";
        s += "  <TD class=\"boxmid\">\n";
        // A version and date row is added for tree or portal topics, or when any item has a date;
        // the version itself appears only in tree and portal topics.
        if (treeMode() == true || i2kPortalMode() || minOneHasDate == true) {
          s += "  <TABLE style=\"background-color: transparent;\" align=\"left\">\n";
          s += "    <TBODY>\n";
          s += "      <TR style=\"\">\n";
          if ((treeMode() == true || i2kPortalMode()) && obj.getVersion() != null && !obj.getVersion().equals("")) {
            title = "";
            if (obj.getVersion().equals(""))
              title = getMsg("balloon.versionunknown");
            else
              title = getMsg("balloon.version")+": "+obj.getVersion();
            s += "      <TD class=\"txt-small-bold\" align=\"left\" title=\""+ANencoding.escapeHtml(title)+"\">";
            if (obj.getVersion() != null)
              s += ANencoding.escapeHtml(obj.getVersion());
            s += "      </TD>\n";
          }
          if (minOneHasDate == true && 
              obj.getRegDate() > 0) {
            title = getMsg("balloon.moddate")+": "+obj.getRegDateAsStr(lang(),false);
            s += "      <TD class=\"txt-small\" title=\""+title+"\">";
            s += "      <center>\n";
            s += obj.getRegDateAsStr(lang(),true);
            s += "      </center>\n";
            s += "      </TD>\n";
          }
          s += "      </TR>\n";
          s += "    </TBODY></TABLE>\n";
        }
        s += "  </TD>\n";
        s += "  <TD class=\"boxmidr\"></TD>\n";
        s += "</TR>\n";

        s += "<TR style=\"\">\n";
        s += "  <TD class=\"boxmid\">\n";
        // Tree and portal topics place the thumbnail in a cell spanning 7 rows. Beside it runs a
        // column of status icons, one per row: annotation, viewed marks, preflight override,
        // action kinds 2 and 3, variant merge and variant difference.
        if (treeMode() == true || i2kPortalMode()) {
          s += "\n";
          s += "     <TABLE style=\"background-color: transparent;\" align=\"left\">\n";
          s += "       <TBODY>\n";
          s += "<TR style=\"\">\n";
          // With icons on the left, the annotation cell comes before the thumbnail, otherwise
          // after it; both cases emit exactly one cell, so the rowspan grid stays intact.
          if (iconsOnLeftSide) {
            s += "  <TD width=\"10%\">\n";
            if (withAnnoStatusIcon == true) {
              String ansIcon = ANiconTab.checkName(obj.getAnnoStatusIconname());
              String ansBubl = obj.getAnnoStatusIconBubbleHelp(lang());
              if (ansIcon != null && ansIcon.equals("") == false)
                s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\" title=\"" + ANencoding.escapeHtml(ansBubl) + "\" border=\"0\" height=\"16px\">\n";
              else
                s += emitIconEmptyCell();
            } else {
              s += emitIconEmptyCell();
            }
            s += "  </TD>\n";
          }
          // ++ Preview:
          s += "  <TD rowspan=7>\n";
          s += "    <div class=\"boxgrid\">\n";
          s += "      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
          String rel = "";
          rel = " rel=\"balloon"+obj.getCount()+"\"";
          s += "        <div class=\"thumb\">\n";
          s += "          <center>\n";
          if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips() == true)
            s += "          <div"+rel+" >\n";
          boolean ignoreError = true;
          if (getPDFinNewWindow())
            s += emitIconNewWindow(obj,null,ignoreError);
          else
            s += emitIconSameWindow(obj);
          if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips() == true)
            s += "\n          </div>\n";
          s += "          </center>\n";
          s += "        </div>\n";
          s += "  </TD>\n";
          // ++ ~Preview
          if (!iconsOnLeftSide) {
            s += "  <TD>\n";
            if (withAnnoStatusIcon == true) {
              String ansIcon = ANiconTab.checkName(obj.getAnnoStatusIconname());
              String ansBubl = obj.getAnnoStatusIconBubbleHelp(lang());
              if (ansIcon != null && ansIcon.equals("") == false)
                s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\" title=\"" + ANencoding.escapeHtml(ansBubl) + "\" border=\"0\" height=\"16px\">\n";
              else
                s += emitIconEmptyCell(ansBubl);
            } else {
              s += emitIconEmptyCell();
            }
            s += "  </TD>\n";
          }
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          // Each icon row always emits one cell, either an icon or a spacer, so the 7-row span
          // stays filled.
          if (requiredViewedMarks > 0 &&
              (!obj.badStatus() || obj.ignoreBadStatus())) {
            String ansIcon = obj.getViewedMarksIconname(requiredViewedMarks);
            String ansBubl = obj.getViewedMarksIconBubbleHelpString(lang(),requiredViewedMarks);
            if (ansIcon != null && ansIcon.equals("") == false)
              s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\" title=\"" + ANencoding.escapeHtml(ansBubl) + "\" border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(ansBubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          if (obj.getPreflightWarningOverridden()) {
            icon = obj.getPreflightStatusIcon();
            bubl = obj.getPreflightStatusBubbleHelp(lang());
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\"" +
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          if (obj.hasActionStatus()) {
            icon = obj.getActionStatusIcon(2);
            bubl = obj.getActionStatusBubbleHelp(lang(),2);
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\""+
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          if (obj.hasActionStatus()) {
            icon = obj.getActionStatusIcon(3);
            bubl = obj.getActionStatusBubbleHelp(lang(),3);
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\"" +
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          if (obj.isVariant()) {
            icon = obj.getVariantMergeStatusIcon();
            bubl = obj.getVariantMergeStatusBubbleHelp(lang());
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\"" +
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          if (obj.getCheckVariantDiffWarningOverridden()) {
            icon = obj.getCheckVariantDiffStatusIcon();
            bubl = obj.getCheckVariantDiffStatusBubbleHelp(lang());
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\"" +
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "     </TBODY>\n</TABLE>\n";
        } else {
          // Other topics show only the thumbnail, without the icon column.
          s += "    <div class=\"boxgrid\">\n";
          s += "      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
          String rel = "";
          rel = " rel=\"balloon"+obj.getCount()+"\"";
          s += "        <div class=\"thumb\">\n";
          s += "          <center>\n";
          if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips() == true)
            s += "          <div"+rel+" >\n";
          boolean ignoreError = true;
          if (getPDFinNewWindow())
            s += emitIconNewWindow(obj,null,ignoreError) + "\n";
          else
            s += emitIconSameWindow(obj) + "\n";
          if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips() == true)
            s += "\n          </div>\n";
          s += "          </center>\n";
          s += "        </div>\n";
          s += "      </div>\n";
          s += "    </div>\n";
        }
        s += "  </TD>\n";
        s += "  <TD class=\"boxmidr\"></TD>\n";
        s += "</TR>\n";

        s += "<TR style=\"\">\n";
        s += "  <TD class=\"boxmid\">\n";
        s += "     <DIV class=\"optionbox\">\n";
        s += "      <center>\n";
        // Outside tree and portal topics, the option box also carries the annotation and viewed
        // icons.
        if (treeMode() == false && i2kPortalMode() == false)
        {
          if (withAnnoStatusIcon == true) {
            String ansIcon = ANiconTab.checkName(obj.getAnnoStatusIconname());
            String ansBubl = obj.getAnnoStatusIconBubbleHelp(lang());
            if (ansIcon != null && ansIcon.equals("") == false) {
              s += "      <img src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" width=\"16px\" height=\"16px\">\n";
            }
          }
          if (requiredViewedMarks > 0 &&
              (!obj.badStatus() || obj.ignoreBadStatus())) {
            String ansIcon = obj.getViewedMarksIconname(requiredViewedMarks);
            String ansBubl = obj.getViewedMarksIconBubbleHelpString(lang(),requiredViewedMarks);
            if (ansIcon != null && ansIcon.equals("") == false) {
              s += "      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" height=\"16px\">\n";
            }
          }
        }
        name = obj.getFilename();
        // Same status cascade as in emitIconElement_3.
        if (obj.getStatus() == null) {
          s += "";
        } else if (!obj.getStateEditable()) {
          s += "";
        } else if (!obj.hasCacheFile()) {
          s += "";
        } else if (displayOnly() ||
                   obj.noStatusChangeAllowed()) {
          s += "";
          if (displayOnly()) {
          }
          s += obj.emitStatus(lang(),"");
        } else if (name != null && name.length() > 0) {
          s += emitIconStatusChangeMenu(obj,false);
        } else {
          s += "???";
        }
        s += "      </center>\n";
        s += "\n";
        s += "     </DIV>\n";
        s += "  </TD>\n";
        s += "  <TD class=\"boxmidr\"></TD>\n";
        s += "</TR>\n";

        s += "<TR style=\"\">\n";
        s += "  <TD class=\"botl\"></TD>\n";
        s += "  <TD class=\"botr\"></TD>\n";
        s += "</TR>\n";
        s += "</TBODY>\n";
        s += "</TABLE>\n";

        // pages passed down from the master are shown dimmed
        if (obj.isVariant() && pageComesFromMaster && 
            ud.getTopic()!=null && ud.getTopic().getMasterMarkMode()) {
          title = " title=\""+getMsg("balloon.frommaster")+"\"";
          s = "<div style=\"opacity: 0.3;\""+title+">"+s+"</div>";
        }
        return s;
    }  

  
   
  /**
   * Picks the tile layout from statusIconPos. Values 0 and 2 use emitIconElement_3, with icons at
   * the top only for 0; any other value uses emitIconElement_4, with icons on the left only for 3.
   * The default of 3 therefore gives the vertical layout with left icons.
   */
  private String emitIconElement_Sw(ANitemObject obj, boolean moreThanOneFormnum,
                                  boolean minOneHasDate, boolean minOneHasPageContent,
                                  int maxCols, int currCols, int requiredViewedMarks)
  {
    if ((statusIconPos == 0) || (statusIconPos == 2))
      return emitIconElement_3 (obj, moreThanOneFormnum, minOneHasDate, minOneHasPageContent, 
                                maxCols, currCols, requiredViewedMarks, statusIconPos == 0);
    else
      return emitIconElement_4 (obj, moreThanOneFormnum, minOneHasDate, minOneHasPageContent, 
                                maxCols, currCols, requiredViewedMarks, statusIconPos == 3);
  } // emitIconElement_Sw

  
  /**
   * Read-only status text in the option box style.
   */
  private String emitIconStatus(ANstatus stat)
  {
    String s = "";
    s += "<DIV class=\"status-menu\">" + stat.getDispName(lang()) + "</DIV>";
    return(s);
  } // emitIconStatus()
  
  /**
   * Blank status box, used when the halves of a double have no common status.
   */
  private String emitIconEmptyStatus()
  {
    String s = "";
    s += "<DIV class=\"status-menu\">&nbsp;</DIV>";
    return(s);
  } // emitIconEmptyStatus()

  /**
   * Overview name of a defined page, or an empty string, which the double emitters read as the
   * half not being present.
   */
  private String pageOvwName(ANitemObject obj)
  {
    if (ANdoubleObject.pageDefined(obj))
      return obj.getOvwName();
    else
      return("");
  } // pageOvwName()
  
  

  /**
   * One link per existing half, each to that page's display; the form number is appended in
   * parentheses only when it is above 0, for example [ Page 4 (2) ].
   */
  public String emitDisplayJSPwith2SinglePagesRefs(ANdoubleObject dbl, boolean booklet)
  {
    String s = "";
    String formnumstr = "";
    boolean ignoreError=false;
    
    if (dbl.leftItem()!=null) {
      if (dbl.leftItem().getFormNum()>0) formnumstr  = " (" +dbl.leftItem().getFormNum()+")";
      s += "<a target=\"_blank\" href=\" "
        + ANitemObject.emitDisplayJSPwithPageRef(dbl.leftItem(), booklet, ignoreError)
        + "\">";
      s += "    [ "+getMsg("html.page")+" "+dbl.leftItem().getDisplayNumber()+formnumstr+" ] </a>";
    }
    
    formnumstr = "";
    if (dbl.rightItem() != null) {
      if (dbl.rightItem().getFormNum() > 0) formnumstr  = " (" +dbl.rightItem().getFormNum()+")";
      s += "<a target=\"_blank\" href=\" "
        + ANitemObject.emitDisplayJSPwithPageRef(dbl.rightItem(), booklet, ignoreError)
        + "\">";
      s += "    [ "+getMsg("html.page")+" "+dbl.rightItem().getDisplayNumber()+formnumstr+" ] </a>";
    }

    return(s);
  } // emitDisplayJSPwith2SinglePagesRefs()
  
  
  /**
   * Joins the halves' display numbers with +, as in [ Page 4+5 ], or shows the one number present;
   * returns an empty string when the entry or both halves are missing.
   */
  private String getPageNumString(ANdoubleObject dbl)
  {
    String pagenum  = "";

    if (dbl==null)
      return "";
    if ((dbl.leftItem()==null) && (dbl.rightItem()==null))
      return "";
    
    pagenum = "[ "+getMsg("html.page") + " ";
    if (dbl.leftItem() !=null)
      pagenum += dbl.leftItem().getDisplayNumber();
    if (dbl.rightItem()!=null) {
      if (dbl.leftItem() !=null)
        pagenum += "+" + dbl.rightItem().getDisplayNumber();
      else
        pagenum += dbl.rightItem().getDisplayNumber();
    }
    pagenum += " ]";

    return pagenum;
  } // getPageNumString()
  
  
  /**
   * A single link to the double-page PDF display, carrying the entry's count and its encoded id.
   */
  private String emitDisplayJSPwithPagesRefs_ForDoublePDF(ANdoubleObject dbl)
  {
    String s = "";

    s += "<a target=\"_blank\" href=\"displaydoublePDF.jsp"
      + "?pgcount=" + dbl.getCount()
      + "&pgid=" + ANencoding.encodeIDforHTML(dbl.getId())
      + "\">\n"
      + getPageNumString(dbl)
      + "</a>\n";

    return(s);
  } // emitDisplayJSPwithPagesRefs_ForDoublePDF

  
  /**
   * The button value is the right half's display number, else the left's, else -1, so a right page
   * 7 gives the name startdoublepages7. The new style sends that action through xmlhttp to the
   * home target; the older style posts it as an image input.
   */
  private String emitGoDoubleIcon(boolean webcheckInNewStyle, ANdoubleObject dbl)
  {
    String s = "";
        
    String name="startdoublepages";
    String value = "-1";

    String onclick = "";
    String title = "";
            
    if (dbl.rightItem()!=null) {  
      value = "" +dbl.rightItem().getDisplayNumber();  
    } else {
      if (dbl.leftItem()!=null) {  
        value = "" +dbl.leftItem().getDisplayNumber();  
      }
    }


    title = " title=\"" + ANencoding.escapeHtml(getMsg("html.dispDoublePage")) + "\"";
    if (webcheckInNewStyle) {
      onclick =
        " onclick=\""
            + "xmlhttp.sendActionTo('dradanix_home', '" + name + value + "')\"";
      s += "<div class=\"\"" + onclick + title + ">";
      s += "<img src=\"go_double_view16x16.png\" width=\"20\" height=\"20\">";
      s += "</div>";
    } else {
      s += "<input type=\"image\"" + title
          + " name=\"" + name + value + "\""
          + " value=\""+ value +"\""
          + " src=\"go_double_view.png\""
          + " width=\"20\" height=\"20\""
          + " />";
    }
    
    return s;
  } // emitGoDoubleIcon()
  
  

  
  /**
   * Two image cells for a double; when neither half has an overview name, a single empty-page
   * image replaces both.
   */
  private String emitTwoPages(ANdoubleObject dbl, boolean leftdef, boolean rightdef,
                              boolean leftPageComesFromMaster, boolean rightPageComesFromMaster)
  {
    String s = "";
    
    s += "<table class=\"boxgrid\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";
    s += "  <tr>\n";
    
    if ((leftdef==false) && (rightdef==false)) {
      s += "    <td align=\"center\">\n";
      s += emitNotThereImage();
      s += "    </td>\n";
      
    } else {
      String statusColor = "";
      
      // Each half's cell is tinted with its page's display color.
      if (dbl.leftItem() != null)
        statusColor = " background-color: " + dbl.leftItem().displayColor();
      s += "    <td style=\"" + statusColor + "\"" + " align=\"right\">\n";   
      
      // An existing page with an empty file name shows a blank. Otherwise it shows its icon,
      // dimmed when the page is a passed-down variant and the topic has master mark mode on.
      if ((dbl.leftItem() != null) && (!dbl.leftItem().pageIsNotThere())) {
        debug("left=["+dbl.leftItem().getFilename()+"]");

        if (dbl.leftItem().getFilename().equals(""))
          s += emitEmptyImage();
        else {
          if ((leftdef) && (dbl.isVariant())
              && (leftPageComesFromMaster)
              && (ud.getTopic() != null)
              && (ud.getTopic().getMasterMarkMode())) {
              String mytitle = " title=\"" + getMsg("balloon.frommaster") + "\"";
              s += "<div style=\"opacity: 0.3;\"" + mytitle + ">";
          }
          s += emitIconNewWindow(dbl.leftItem(), dbl, true);
          if ((leftdef) && (dbl.isVariant())
              && (leftPageComesFromMaster)
              && (ud.getTopic() != null)
              && (ud.getTopic().getMasterMarkMode())) {
              s += "</div>";
          }
        }
      } else {
        // A missing half at the first or last position is drawn as a blank; anywhere else it is
        // drawn as an empty-page icon.
        if (dbl.isFirstOrLastHalf())
          s += emitEmptyImage();
        else
          s += emitNotThereImage();
      }  
      s += "    </td>\n";

      if (dbl.rightItem() != null)
        statusColor = " background-color: " + dbl.rightItem().displayColor();
      s += "    <td style=\"" + statusColor + "\"" + " align=\"left\">\n";
      
      if ((dbl.rightItem() != null) && (!dbl.rightItem().pageIsNotThere())) {
        debug("right=["+dbl.rightItem().getFilename()+"]");
        if (dbl.rightItem().getFilename().equals(""))
          s += emitEmptyImage();
        else {
          if ((rightdef) && (dbl.isVariant())
              && (rightPageComesFromMaster)
              && (ud.getTopic() != null)
              && (ud.getTopic().getMasterMarkMode())) {
              String mytitle = " title=\"" + getMsg("balloon.frommaster") + "\"";
            s += "<div style=\"opacity: 0.3;\"" + mytitle + ">";
          }
          s += emitIconNewWindow(dbl.rightItem(), dbl, true);
          if ((rightdef) && (dbl.isVariant())
              && (rightPageComesFromMaster)
              && (ud.getTopic() != null)
              && (ud.getTopic().getMasterMarkMode())) {
            s += "</div>";
          }
        }
      } else {
        if (dbl.isFirstOrLastHalf())
          s += emitEmptyImage();
        else
          s += emitNotThereImage();
      }
      s += "    </td>\n";   
    }
        
    s += "  </tr>\n";
    s += "</tbody></table>\n";

    return(s);
    
  } // emitTwoPages()
  
  
  
  /**
   * Two 6px cells, each tinted with one half's content color and carrying the content type as
   * tooltip when its value is 0 or more; a missing half leaves its cell uncolored.
   */
  private String emitTwoPagesContentColor(ANdoubleObject dbl, boolean leftdef, boolean rightdef)
  {
    String s = "";
    
    s += "<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";
    s += "  <tr>\n";
        
    String title = "";
    String mycolor = "";
    
    if (dbl.leftItem()!=null) {
      mycolor = dbl.leftItem().pageContentColor();
      if (dbl.leftItem().getPageContentType().getValue()>=0)
        title = " title=\"" + ANencoding.escapeHtml(dbl.leftItem().getPageContentType().getBubbleHelp(lang())) + "\"";  
    }
    s += "    <td height=6px" + title + " style=\"background-color: "+mycolor+"\"" + ">\n";
      
    s += "    </td>\n";
    
    title = "";
    mycolor = "";
    if (dbl.rightItem()!=null) {
      mycolor = dbl.rightItem().pageContentColor();
      if (dbl.rightItem().getPageContentType().getValue()>=0)
        title = " title=\"" + ANencoding.escapeHtml(dbl.rightItem().getPageContentType().getBubbleHelp(lang())) + "\"";  
    }
    s += "    <td height=6px" + title + " style=\"background-color: "+mycolor+"\"" + ">\n";
      
    s += "    </td>\n";
    
    s += "  </tr>\n";
    s += "</tbody></table>\n";
    
    return(s);
    
  } // emitTwoPagesContentColor()


// ***********************************
// MAKE ELEMENT FOR A DOUBLE PAGE
// ***********************************

private String emitIconElement_Double(ANdoubleObject dbl,
											  boolean moreThanOneFormnum,
                                              boolean minOneHasDate,
                                              boolean oneHasContentType,
											  int maxCols,
											  int currCols,
											  int requiredViewedMarks,
											  boolean iconsOnLeftSide)
{
	// Builds the plain double-page tile. It holds a header (toggle, master marks, number label,
	// go-double button), an optional content bar, a name line, the two thumbnails with status
	// icons and date, and the option box. A null entry gives an empty string.
	String s = "";
	if (dbl == null) return "";

	boolean preprint = (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==2);
	boolean i2kportal = (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==3);
	// A half counts as defined only when it exists and has an overview name; these flags drive the
	// empty-page images, the master marks and the option box.
	boolean leftdef   = (dbl.leftItem() != null && !pageOvwName(dbl.leftItem()).equals(""));
	boolean rightdef  = (dbl.rightItem() != null && !pageOvwName(dbl.rightItem()).equals(""));

	boolean leftPageComesFromMaster=(dbl.leftItem()!=null && ud!=null && ud.getFlatplan()!=null && ud.getFlatplan().isPassedDown(dbl.leftItem()));
	boolean rightPageComesFromMaster=(dbl.rightItem()!=null && ud!=null && ud.getFlatplan()!=null && ud.getFlatplan().isPassedDown(dbl.rightItem()));

    // From here on ud is read without a null check, so user data must be present.
    boolean webcheckInNewStyle=ud.webcheckInNewStyle();


	// chars starts at 30, loses 8 when a status icon is shown, and is then scaled by
	// maxCols/currCols: with an icon, 15 and 5 give 22*15/5 = 66.
	int chars=30;
	boolean withStatusIcon = getSpecDispMode() && dbl.getAnnoStatus() != null;

	if(withStatusIcon)
		{chars-=8;}
	chars=chars*maxCols/currCols;

	//---------------
	// TOP PART
	//---------------

	s+="\n\n<TABLE cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"module\">\n";
	s+="<TBODY>\n";
	s+="<TR style=\"\">\n";
	s+="  <TD class=\"topl_g\">\n";
	s+="     <TABLE style=\"background-color: transparent;\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"toggle_table\"><TBODY>\n";


	//---------------
	// TOP PART LEFT
	//---------------

	s+="       <TR>\n";
	// Only numbered, selectable entries get the full header; all others get a blank cell.
	if((dbl.getNumber() != null) && dbl.selectable())
	{

		s+="       <TD style=\"width:10%\">\n";
		s+=dbl.emitToggle_Double()+"\n";
		s+="       </TD>\n";
		//-------------
		// DOPPELSEITE?
		//-------------

		if(leftdef && dbl.isVariant() && leftPageComesFromMaster)
		{
			s+="       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
			s+="    <img class=\"icon-img\" valign=\"center\" src="+"\"master_mark.png\""+" title="+"\""+getMsg("balloon.frommaster")+"\""+" border="+"\"0\""+" height="+"\"12px\">\n";
			s+="       </TD>\n";
		}

		//------------
		String numstr="";
		String title="";
		// Label text: the form number when several occur. Otherwise, with a flatplan, it is the
		// sheet number plus both short side labels joined by &, with a missing side shown as --.
		if (moreThanOneFormnum==true)
		{
			numstr=getMsg("html.formnum")+" "+dbl.getFormNum();
			title=" title=\"" + numstr + "\"";
		}
		else
		if (ud!=null && ud.getFlatplan()!=null)
		{
			numstr= getMsg("html.sheetnum")+" "+ud.getFlatplan().getSheetNumber(dbl);
			int ln=ud.getFlatplan().getSDWDleft(dbl);
			int rn=ud.getFlatplan().getSDWDright(dbl);
			if (ln>0 || rn>0)
			{
				if (ln>0 && rn>0) numstr+=" "+getSheetSideStr(-1,ln,true)+"&"+getSheetSideStr(-1,rn,true);
				else
				if (ln>0) numstr+=" "+getSheetSideStr(-1,ln,true)+"&--";
				else      numstr+=" --&"+getSheetSideStr(-1,rn,true);
			}
			title=" title=\"" + numstr + "\"";
		}

		s+="       <TD style=\"width:75%\""+title+" nowrap=\"nowrap\">\n";
		s+="    <DIV class=\"txt-small\">";
		s+="      <center>\n";
		s+="        <p>";

		// Special display mode links each half separately; otherwise one link opens the double
		// PDF.
		if(getSpecDispMode())
		{
			s+="          "+emitDisplayJSPwith2SinglePagesRefs(dbl, false);
		}
		else
		{
			s+="          "+emitDisplayJSPwithPagesRefs_ForDoublePDF(dbl);
		}

		s+="        </p>\n";
		s+="      </center>\n";
		s+="    </DIV>";
		s+="       </TD>\n";




		if(rightdef && dbl.isVariant() && rightPageComesFromMaster)
		{
			s+="       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
			s+="    <img class=\"icon-img\" valign=\"center\" src="+"\"master_mark.png\""+" title="+"\""+getMsg("balloon.frommaster")+"\""+" border="+"\"0\""+" height="+"\"12px\">\n";
			s+="       </TD>\n";
		}


		s+="       <TD style=\"width:10%\" align=\"right\">\n";
		// The go-double button is offered only when at least one half has an overview image.
		if (leftdef || rightdef)
			{s+=emitGoDoubleIcon(webcheckInNewStyle,dbl);}
		s+="       </TD>\n";

	}
	else
	{
		//-------------
		// DUMMY DOPPELSEITE
		//-------------

		s+="<TD>\n";
		s+="    <DIV class=\"txt-small\">";
		s+="      <center>\n";
		s+="        <p>";

			s+="&nbsp;";

		s+="        </p>\n";
		s+="      </center>\n";
		s+="    </DIV>\n";
		s+="</TD>\n";
	}

	s+="     </TR></TBODY></TABLE>\n";
	s+="  </TD>\n";

	//-------------
	// TOP PART RIGHT
	//-------------

	s+="  <TD class=\"topr_g\">";
	s+="  </TD>\n";
	s+="</TR>\n";


////////////////////// SECOND LINE ///////////////////
	//----------------
	// SEITENFARBEN FÜR DOPPELSEITE
	//----------------

	if (oneHasContentType)
	{

		s+="<TR style=\"\">\n";

		// A real double gets two color bars; a single page gets one bar, taken from its left half.
		if (!dbl.isSinglePage())
		{
			s+="  <TD class=\"boxmid\" height=6px >\n";
			s+= emitTwoPagesContentColor(dbl,leftdef,rightdef);
			s+="  </TD>\n";
		}
		else if (dbl.leftItem()!=null)
		{
			String title="";
			String mycolor="";
			mycolor= dbl.leftItem().pageContentColor();
			if(dbl.leftItem().getPageContentType().getValue() >= 0)
				{title=" title=\""+ANencoding.escapeHtml(dbl.leftItem().getPageContentType().getBubbleHelp(lang()))+"\"";}
			s+="  <TD class=\"boxmid\" height=6px "+title+" style=\"background-color: "+mycolor+"\""+">\n";
			s+="  </TD>\n";
		}

		s+="  <TD class=\"boxmidr\" >";
		s+="  </TD>";
		s+="</TR>\n";

	}

    s+="<TR style=\"\">\n";
	s+="  <TD class=\"boxmid\" nowrap=\"nowrap\">\n";
	s+="    <DIV class=\"txt-small\">\n";
	// The name is centered unless a status icon is shown next to a cached name; the closing tag
	// uses the same test.
	if ( !withStatusIcon || !dbl.hasCacheFile() )
		{s+="      <center>\n";}

	if(dbl.hasCacheFile())
		{
			// Cached entries show the joined page names padded to chars; other entries show the
			// page label, or the unknown text.
			String name = 	DirAcces.alignString(emitName(lang(),dbl.getPagenames()),chars);
			s+="    " + ANencoding.escapeHtml(name);
		}
		else
		if (dbl.getNumber() != null)
		{
			s+="["+getMsg("html.page")+" "+dbl.getNumber();
			if (moreThanOneFormnum==true) s+=", "+getMsg("html.formnum")+" "+dbl.getFormNum();
			s+="]\n";
		}
		else	s+=getMsg("html.unknown");


	if (	!withStatusIcon || !dbl.hasCacheFile() )
		{s+="      </center>\n";}
	s+="    </DIV>";
	s+="  </TD>\n";
	s+="  <TD class=\"boxmidr\" >";
	s+="  </TD>";
	s+="</TR>\n";


////////////////////// THIRD LINE ///////////////////
	s+="<TR style=\"\">\n";
	s+="  <TD class=\"boxmid\">\n";
	s+="    <div class=\"boxgrid\">\n";
	s+="      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
	String rel = "";
	rel= " rel=\"balloon" + dbl.getCount() + "\"";
	s+="        <div class=\"thumb_double\">\n";
	s+="           <center>\n";
	// In this layout the balloon wrapper is a span; it is skipped for bad entries, and the
	// matching close uses the same test.
	if(!dbl.badStatus() && getImgBalloontips())
		{s+="          <span" + rel + " >\n";}


	if(!dbl.isSinglePage())
	{
		//-------------
		// DOPPELSEITE
		//-------------

		s+=emitTwoPages(dbl,leftdef,rightdef,leftPageComesFromMaster,rightPageComesFromMaster);

	}
	else if(dbl.leftItem()!=null)
	{
		//------------
		// EINZELSEITE
		//------------
		if(leftdef && dbl.isVariant() && leftPageComesFromMaster && ud.getTopic()!=null && ud.getTopic().getMasterMarkMode())
		{
			String mytitle ="";
			mytitle=" title="+"\""+getMsg("balloon.frommaster")+"\"";
			s+="<div style=\"opacity: 0.3;\""+mytitle+">";
		}
		s+=emitIconNewWindow(dbl.leftItem(),null,true);
		if(leftdef && dbl.isVariant() && leftPageComesFromMaster && ud.getTopic()!=null && ud.getTopic().getMasterMarkMode())
		{
			s+="</div>";
		}

	}
	else
	{
		//------------
		// DUMMY
		//------------
		s+=emitNotThereImage();
	}

	if(!dbl.badStatus() && getImgBalloontips())
		s+="\n          </span>\n";

	s+="           </center>\n";
	s+="        </div>\n";
	s+="      </div>\n";
	s+="    <DIV>\n";

	// VERSION

	if(dbl.getVersion()!=null && !dbl.getVersion().equals(""))
	{
		String title = "";
		if (dbl.getVersion().equals(""))
			{title=getMsg("balloon.versionunknown");}
		else
			{title=getMsg("balloon.version")+": "+dbl.getVersion();}

		s+="<SPAN class=\"txt-small-bold\" align=\"left\" title=\"" + ANencoding.escapeHtml(title) + "\">";
		if(dbl.getVersion()!=null)
			{s+=dbl.getVersion();}

		s+="</SPAN>\n";


	}
	//---------------
	// ANNO STATUS
	//---------------
		if(withStatusIcon)
		{
			String	ansIcon	= ANiconTab.checkName(dbl.getAnnoStatusIconname());
			String	ansBubl	= dbl.getAnnoStatusIconBubbleHelp(lang());
			if(ansIcon!=null && !ansIcon.equals("")){
				s+="      <img src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" width=\"16px\" height=\"16px\">\n";
			}
		}

	//---------------
	// VIEW STATUS
	//---------------
		if(requiredViewedMarks>0 && !dbl.badStatus()){
			String ansIcon = dbl.getViewedMarksIconname(requiredViewedMarks);
			String ansBubl = dbl.getViewedMarksIconBubbleHelpString(lang(),requiredViewedMarks);
			if(ansIcon!=null && !ansIcon.equals("")){
				s+="      <img src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" width=\"16px\" height=\"16px\">\n";
			}
		}

	//--------------------
	// PREFLIGHT OVERRIDE
	//--------------------
	if (dbl.getPreflightWarningOverridden())
	{
		String	icon = dbl.getPreflightStatusIcon();
		String	bubl = dbl.getPreflightStatusBubbleHelp(lang());
		if(icon!=null && !icon.equals(""))
		{
			s+="<img class=\"icon-img\" src=\""+icon+"\""+" title=\""+ANencoding.escapeHtml(bubl)+"\""+" border=\"0\" height=\"16px\">\n";
		}
	}

    //--------------------------
    // ACTION STATUS PP
    //--------------------------
    if(dbl.hasActionStatus())
    {
        int poolCount = 2;
        String           icon = dbl.getActionStatusIcon(poolCount);
        String	bubl = dbl.getActionStatusBubbleHelp(lang(), poolCount);
        if (icon != null && !icon.equals(""))
        {
            s += "<img class=\"icon-img\" src=\"" + icon + "\"" + " title=\"" + ANencoding.escapeHtml(bubl) + "\"" + " border=\"0\" height=\"16px\">\n";
        }
    }
	//-------------------
	// ACTION STATUS AK
	//-------------------
    if(dbl.hasActionStatus())
    {
        int poolCount = 3;
    	String           icon = dbl.getActionStatusIcon(poolCount);
    	String	bubl = dbl.getActionStatusBubbleHelp(lang(), poolCount);
    	if (icon != null && !icon.equals(""))
    	{
    				s+="<img class=\"icon-img\" src=\"" + icon + "\"" + " title=\"" + ANencoding.escapeHtml(bubl) + "\"" + " border=\"0\" height=\"16px\">\n";
    	}
    }

	//-------------------
	// VARIANTENSTATUS
	//-------------------
	if (dbl.isVariant())
	{
		String	icon = dbl.getVariantMergeStatusIcon();
		String	bubl = dbl.getVariantMergeStatusBubbleHelp(lang());
		if (icon!=null && !icon.equals(""))
		{
			s+="<img class=\"icon-img\" src=\""+icon+"\""+" title=\""+ANencoding.escapeHtml(bubl)+"\""+" border=\"0\" height=\"16px\">\n";
		}
	}

	//-------------------
	// ENDE
	//-------------------
	s+="      </DIV>\n";

	if (minOneHasDate && dbl.hasDate())
	{
		String title = getMsg("balloon.moddate") + ": " + dbl.getDateAsStr(lang(),false);
		s+="      <DIV class=\"txt-small\" title=\""+title+"\">";
		s+="      <center>\n";
		s+= dbl.getDateAsStr(lang(),true);
		s+="      </center>\n";
		s+="      </DIV>\n";
	}

	// option box
	if(!i2kportal && (leftdef || rightdef))
	{
		s+="      <div class=\"optionbox\">\n";
		s+="         <center>\n";

		String name = dbl.getFilename();

		// A null status, meaning the halves' statuses differ, shows an empty status. A
		// non-editable state shows the status read-only, and no cache file shows nothing. A
		// display-only list or blocked changes show the read-only status; otherwise the change
		// menu appears, or ??? without a file name.
		if(dbl.getStatus()==null){
			s+=emitIconEmptyStatus();
		}
		else if(!dbl.getStateEditable()){
				s+=emitIconStatus(dbl.getStatus());
		}
		else if (!dbl.hasCacheFile()){
				s+="";
		}
		else if(displayOnly() || dbl.noStatusAllowed())
			{s+=emitIconStatus(dbl.getStatus());}
		else if(name!=null && name.length()>0)
			{s+=emitIconStatusChangeMenu(dbl,false);}
		else
			{s+="???";}

		s+="         </center>\n";
		s+="\n"+    "    </div>\n";

	}
	else
	{
		s+="      <div class=\"optionbox\">\n";
		s+="         <center>\n";
		s+="&nbsp;";
		s+="         </center>\n";
		s+="\n"+    "    </div>\n";
	}
	s+="    </div>\n";

	s+="  </TD>\n";
	s+="  <TD class=\"boxmidr\" >";
	s+="  </TD>";
	s+="</TR>\n";

	//////////////// 4. Zeile ////////////

	s+="<TR style=\"\">\n";
	s+="  <TD class=\"botl\">";
	s+="  </TD>\n";
	s+="  <TD class=\"botr\">";
	s+="  </TD>\n";
	s+="</TR>\n";

	///////////////////// Table finish //////////////
	s+="</TBODY>";
	s+="</TABLE>\n\n";

	return s;
}


    /**
    *Emits one table row containing one double entry
    *in a thumbnail list.
    */
    private String emitIconElement_Double_Vert(ANdoubleObject dbl,
       boolean moreThanOneFormnum, boolean minOneHasDate,
       boolean oneHasContentType,
       int maxCols, int currCols, int requiredViewedMarks,
       boolean iconsOnLeftSide) {

        String s = "";
        boolean smallScreen = false;
        if (ud != null) smallScreen = ud.smallScreen();
        // The null check comes after the screen-size read, which only touches ud.
        if (dbl == null) return "";
        boolean preprint = (ud != null) && (ud.getTopic() != null) &&
            (ud.getTopic().getTopicType() == 2);
        boolean i2kportal = (ud != null) && (ud.getTopic() != null) &&
            (ud.getTopic().getTopicType() == 3);
        boolean leftdef = (dbl.leftItem() != null) &&
            (!pageOvwName(dbl.leftItem()).equals(""));
        boolean rightdef = (dbl.rightItem() != null) &&
            (!pageOvwName(dbl.rightItem()).equals(""));
        boolean leftPageComesFromMaster =
                (dbl.leftItem() != null) && (ud != null) &&
                (ud.getFlatplan() != null) &&
                (ud.getFlatplan().isPassedDown(dbl.leftItem()));
        boolean rightPageComesFromMaster =
                (dbl.rightItem() != null) && (ud != null) &&
                (ud.getFlatplan() != null) &&
                (ud.getFlatplan().isPassedDown(dbl.rightItem()));
        // From here on ud is read without a check, so user data must be present.
        boolean webcheckInNewStyle = ud.webcheckInNewStyle();

        int chars = 30; // Breite/Laenge bestimmen
        boolean withStatusIcon = getSpecDispMode() &&
            (dbl.getAnnoStatus() != null);
        if (withStatusIcon) chars -= (8); // Platz schaffen fuer den Statusbalken
        chars = (chars * maxCols) / currCols; // Breite an die Spaltenzahl anpassen

        ////////////////////////////////////////////////////////////////////
        //element completely
        //(together with dbl selector
        //               statusbar
        //               standard views (2 icons)
        //               double page view (two icons + link) )
        s = s + "\n\n<TABLE cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"module\">\n";
        s = s + "<TBODY>\n";
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"topl_g\">\n";
        s = s+"     <TABLE style=\"background-color: transparent;\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"toggle_table\"><TBODY>\n";
        s = s+"       <TR>\n";
        // The header matches emitIconElement_Double: toggle, master marks, number label and
        // go-double button for numbered, selectable entries.
        if ((dbl.getNumber() != null) && (dbl.selectable())) {

            //selector
            s = s+"       <TD style=\"width:10%\">\n";
            s = s + dbl.emitToggle_Double() + "\n";
            s = s+"       </TD>\n";
            if (leftdef &&
                    dbl.isVariant() && leftPageComesFromMaster) {
                s = s+"       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
                s = s+"    <img class=\"icon-img\" valign=\"center\" src=\"master_mark.png\" title=\""+this.getMsg("balloon.frommaster")+"\" border=\"0\" height=\"12px\">\n";
                s = s+"       </TD>\n";
            }
            String numstr = "";
            String title = "";
            if (moreThanOneFormnum) {
                numstr = getMsg("html.formnum")+" "+dbl.getFormNum();
                title = " title=\""+numstr+"\"";
            }
            else
            if ((ud != null) && (ud.getFlatplan() != null)) {
                numstr = getMsg("html.sheetnum")+" "+
                        ud.getFlatplan().getSheetNumber(dbl);
                int ln = ud.getFlatplan().getSDWDleft(dbl);
                int rn = ud.getFlatplan().getSDWDright(dbl);
                if ((ln > 0) || (rn > 0)) {
                    if ((ln > 0) && (rn > 0))
                        numstr = numstr+" "+getSheetSideStr(-1,ln,true)+"&"+getSheetSideStr(-1,rn,true);
                    else
                    if (ln > 0)
                        numstr = numstr+" "+getSheetSideStr(-1,ln,true)+"&--";
                    else
                        numstr = numstr+" --&"+getSheetSideStr(-1,rn,true);
                }
                title = " title=\""+numstr+"\"";
            }
            s = s+"       <TD style=\"width:75%\""+title+" nowrap=\"nowrap\">\n";
            //text
            s = s+"    <DIV class=\"txt-small\">";
            s = s+"      <center>\n";
            s = s+"        <p>";
            if (getSpecDispMode()) {
                s = s+"          "+
                    emitDisplayJSPwith2SinglePagesRefs(dbl,false);
            }
            else {
                s = s+"          "+
                    emitDisplayJSPwithPagesRefs_ForDoublePDF(dbl);
            }
            s = s+"        </p>\n";
            s = s+"      </center>\n";
            s = s+"    </DIV>";
            s = s+"       </TD>\n";
            if (leftdef &&
                    dbl.isVariant() && rightPageComesFromMaster) {
                s = s+"       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
                s = s+"    <img class=\"icon-img\" valign=\"center\" src=\"master_mark.png\" title=\""+this.getMsg("balloon.frommaster")+"\" border=\"0\" height=\"12px\">\n";
                s = s+"       </TD>\n";
            }

            //emit webcheck symbol if page has link to webcheck
            s = s+"       <TD style=\"width:10%\" align=\"right\">\n";
            if (leftdef || rightdef) {
                s = s+emitGoDoubleIcon(webcheckInNewStyle,dbl);
            }
            s = s+"       </TD>\n";
        }
        else {
            s = s+"<TD>\n";
            //empty text
            s = s+"    <DIV class=\"txt-small\">";
            s = s+"      <center>\n";
            s = s+"        <p>";
            s = s+"&nbsp;";
            s = s+"        </p>\n";
            s = s+"      </center>\n";
            s = s+"    </DIV>\n";
            s = s+"</TD>\n";
        }
        s = s+"     </TR></TBODY></TABLE>\n";
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"topr_g\">";
        s = s+"  </TD>\n";
        s = s+"</TR>\n";

        //content color bar
        if (oneHasContentType) {
            s = s+"<TR style=\"\">\n";
            if (!dbl.isSinglePage()) {
                //the double page case: two color bars
                s = s+"  <TD class=\"boxmid\" height=6px >\n";
                s = s+emitTwoPagesContentColor(dbl, leftdef, rightdef);
                s = s+"  </TD>\n";
            }
            else
            if (dbl.leftItem() != null) {
                String title = "";
                String mycolor = "";
                mycolor = dbl.leftItem().pageContentColor();
                if (dbl.leftItem().getPageContentType().getValue() >= 0)
                    title = " title=\""+ANencoding.escapeHtml(dbl.leftItem().
                        getPageContentType().getBubbleHelp(lang()))+"\"";
                s = s+"  <TD class=\"boxmid\" height=6px "
                        +title
                        +" style=\"background-color: "+mycolor+"\""
                        +">\n";
                s = s+"  </TD>\n";
            }
            s = s+"  <TD class=\"boxmidr\" >";
            s = s+"  </TD>";
            s = s+"</TR>\n";
        } // if has content

        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"boxmid\" nowrap=\"nowrap\">\n";
        // text in row 1
        s = s+"    <DIV class=\"txt-small\">\n";
        if ((!withStatusIcon) || (!dbl.hasCacheFile()))
            s = s+"      <center>\n";
        if (dbl.hasCacheFile()) {
            String name = DirAcces.alignString(
                    emitName(lang(),dbl.getPagenames()),chars);
            s = s+"    "+
                ANencoding.escapeHtml(name);
        }
        else
        if (dbl.getNumber() != null) {
           s = s+"[";
           s = s+getMsg("html.page")+" "+dbl.getNumber();
           if (moreThanOneFormnum)
            s = s+", "+getMsg("html.formnum")+" "+dbl.getFormNum();
           // Unlike the plain layout, the name line of an uncached entry also carries the sheet
           // number and sides when a flatplan is present.
           if ((ud != null) && (ud.getFlatplan() != null)) {
                s = s+", "+getMsg("html.sheetnum")+" "+
                        ud.getFlatplan().getSheetNumber(dbl);
            int ln = ud.getFlatplan().getSDWDleft(dbl);
            int rn = ud.getFlatplan().getSDWDright(dbl);
            if ((ln > 0) || (rn > 0)) {
                if ((ln > 0) && (rn > 0))
                    s = s+", "+getSheetSideStr(-1,ln,true)+"&"
                                +getSheetSideStr(-1,rn,true);
                else
                if (ln > 0)
                    s = s+", "+getSheetSideStr(-1,ln,true)+"&--";
                else
                    s = s+", --&"+getSheetSideStr(-1,rn,true);
            }
           }
           s = s+"]\n";
        }
        else
        {
            s = s+getMsg("html.unknown");
        }
        if ((!withStatusIcon) || (!dbl.hasCacheFile()))
            s = s+"      </center>\n";
        s = s+"    </DIV>";

        s = s+"  </TD>\n";
    // right part
        s = s+"  <TD class=\"boxmidr\" >";
        s = s+"  </TD>";
        s = s+"</TR>\n";

        // second row text: version and date

        String icon = null;
        String bubl = "";
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"boxmid\">\n";
        // A version and date row is added for tree or portal topics, or when any item has a date.
        if (treeMode() || i2kPortalMode() || minOneHasDate) {
            s = s+"  <TABLE style=\"background-color: transparent;\" align=\"left\">\n";
            s = s+"    <TBODY>\n";
            s = s+"      <TR style=\"\">\n";
            if ((treeMode() || i2kPortalMode()) && (dbl.getVersion() != null) &&
                    (!dbl.getVersion().equals(""))) {
                String title = "";
                if (dbl.getVersion().equals(""))
                    title = getMsg("balloon.versionunknown");
                else
                    title = getMsg("balloon.version")+": "+dbl.getVersion();
                s = s+"      <TD class=\"txt-small-bold\" align=\"left\" title=\""+ANencoding.escapeHtml(title)+"\">";
                if (dbl.getVersion() != null)
                    s = s + dbl.getVersion();
                s = s+"      </TD>\n";
            }
            if (minOneHasDate && dbl.hasDate()) {
                String title = getMsg("balloon.moddate")+": "+
                    dbl.getDateAsStr(lang(),false);
                s = s+"      <TD class=\"txt-small\" title=\""+title+"\">";
                s = s+"      <center>\n";
                s = s + dbl.getDateAsStr(lang(),true);
                s = s+"      </center>\n";
                s = s+"      </TD>\n";
            }
            s = s+"      </TR>\n";
            s = s+"    </TBODY></TABLE>\n";
        }
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"boxmidr\"></TD>\n";
        s = s+"</TR>\n";

        // center part
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"boxmid\">\n";


        // Other topics show only the thumbnails. Tree and portal topics put them in a cell
        // spanning 6 rows, beside rows for annotation, viewed marks, preflight, action kinds 2 and
        // 3, and variant status.
        if (!treeMode() && !i2kPortalMode()) {
            s = s+"    <div class=\"boxgrid\">\n";
            s = s+"      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
            // center normal part

              String rel = "";
            rel = " rel=\"balloon"+dbl.getCount()+"\"";
            s = s+"        <div class=\"thumb_double\">\n";

            s = s+"           <center>\n";
            if ((!dbl.badStatus()) && (getImgBalloontips()))
                s = s+"          <span"+rel+" >\n";

            //page image is not in a <div> to have the
            //balloon not relative to background fixed
            if (!dbl.isSinglePage())
                s = s+emitTwoPages(dbl,
                        leftdef,rightdef,
                        leftPageComesFromMaster, rightPageComesFromMaster);
            else
            if (dbl.leftItem() != null) {
                if (leftdef &&
                        dbl.isVariant() && leftPageComesFromMaster &&
                        (ud.getTopic()!=null) &&
                        (ud.getTopic().getMasterMarkMode())) {
                    String mytitle = " title=\""+
                            this.getMsg("balloon.frommaster")+"\"";
                    s = s+"<div style=\"opacity: 0.3;\""+mytitle+">";
                }
                s = s+emitIconNewWindow(dbl.leftItem(), null, true);
                if (leftdef &&
                        dbl.isVariant() && leftPageComesFromMaster &&
                        (ud.getTopic()!=null) &&
                        (ud.getTopic().getMasterMarkMode())) {
                    s = s+"</div>";
                }
            }
            else
                s = s+emitNotThereImage();

            if ((!dbl.badStatus()) && (getImgBalloontips()))
                s = s+"\n          </span>\n";
            s = s+"           </center>\n";

            s = s+"        </div>\n";

            s = s+"        </div>\n";
        }
        else { // treemode or i2kPortalMode
            s = s+"\n";
            s = s+"     <TABLE style=\"background-color: transparent;\" align=\"left\">\n";
            s = s+"       <TBODY>\n";

            s = s+"<TR style=\"\">\n";
            // Only the left-icon variant emits an annotation cell in the first row; with icons not
            // on the left, the first row holds only the thumbnail.
            if (iconsOnLeftSide) {
                s = s+"  <TD width=\"10%\">\n";
                if (withStatusIcon) {
                    String ansIcon = ANiconTab.checkName(dbl.getAnnoStatusIconname());
                    String ansBubl = dbl.getAnnoStatusIconBubbleHelp(lang());
                    if ((ansIcon == null) || (ansIcon.equals(""))) {
                        s = s + emitIconEmptyCell();
                    }
                    else {
                        s = s+"      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""+ansBubl+"\" border=\"0\" height=\"16px\">\n";
                    }
                }
                else {
                    s = s + emitIconEmptyCell();

                }
                s = s+"  </TD>\n";
            }

            //thumbnail cell
            s = s+"  <TD rowspan=6>\n";

            s = s+"    <div class=\"boxgrid\">\n";
            s = s+"      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
            // center normal part

              String rel = "";
            rel = " rel=\"balloon"+dbl.getCount()+"\"";
            s = s+"        <div class=\"thumb_double\">\n";

            s = s+"           <center>\n";
            if ((!dbl.badStatus()) && (getImgBalloontips()))
                s = s+"          <span"+rel+" >\n";

            //page image is not in a <div> to have the
            //balloon not relative to background fixed
            if (!dbl.isSinglePage())
                s = s+emitTwoPages(dbl,
                        leftdef,rightdef,
                        leftPageComesFromMaster, rightPageComesFromMaster);
            else
            if (dbl.leftItem() != null) {
                if (leftdef &&
                        dbl.isVariant() && leftPageComesFromMaster &&
                        (ud.getTopic()!=null) &&
                        (ud.getTopic().getMasterMarkMode())) {
                    String mytitle = " title=\""+
                            this.getMsg("balloon.frommaster")+"\"";
                    s = s+"<div style=\"opacity: 0.3;\""+mytitle+">";
                }
                s = s+emitIconNewWindow(dbl.leftItem(), null, true);
                if (leftdef &&
                        dbl.isVariant() && leftPageComesFromMaster &&
                        (ud.getTopic()!=null) &&
                        (ud.getTopic().getMasterMarkMode())) {
                    s = s+"</div>";
                }
            }
            else
                s = s+emitNotThereImage();

            if ((!dbl.badStatus()) && (getImgBalloontips()))
                s = s+"\n          </span>\n";
            s = s+"           </center>\n";

            s = s+"        </div>\n";

            s = s+"        </div>\n";

            s = s+"  </TD>\n";
            s = s+"</TR>\n";

            // viewed marks
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            // Each icon row emits one cell, either an icon or a spacer, so the 6-row span stays
            // filled.
            if ( (requiredViewedMarks > 0)
                 && (!dbl.badStatus()) ) {
                String ansIcon = dbl.getViewedMarksIconname(requiredViewedMarks);
                String ansBubl = dbl.getViewedMarksIconBubbleHelpString(lang(), requiredViewedMarks);
                if ((ansIcon == null) || (ansIcon.equals(""))) {
                    s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""+ansBubl+"\" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s + emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            // preflight status
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            if (dbl.getPreflightWarningOverridden()) {
                icon = dbl.getPreflightStatusIcon();
                bubl = dbl.getPreflightStatusBubbleHelp(lang());
                if ((icon == null) || (icon.equals(""))) {
                        s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"<img class=\"icon-img\" src=\""+icon+"\""
                                          +" title=\""+ANencoding.escapeHtml(bubl)+"\""
                                          +" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s+emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            // action status, kind 2
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            if ( (dbl.hasActionStatus()) ) {
                icon = dbl.getActionStatusIcon(2);
                bubl = dbl.getActionStatusBubbleHelp(lang(), 2);
                if ((icon == null) || (icon.equals(""))) {
                        s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"<img class=\"icon-img\" src=\""+icon+"\""
                                          +" title=\""+ANencoding.escapeHtml(bubl)+"\""
                                          +" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s+emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            // action status, kind 3
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            if (dbl.hasActionStatus()) {
                icon = dbl.getActionStatusIcon(3);
                bubl = dbl.getActionStatusBubbleHelp(lang(), 3);
                if ((icon == null) || (icon.equals(""))) {
                        s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"<img class=\"icon-img\" src=\""+icon+"\""
                                          +" title=\""+ANencoding.escapeHtml(bubl)+"\""
                                          +" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s+emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            // variant merge status
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            if (dbl.isVariant()) {
                icon = dbl.getVariantMergeStatusIcon();
                bubl = dbl.getVariantMergeStatusBubbleHelp(lang());
                if ((icon == null) || (icon.equals(""))) {
                        s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"<img class=\"icon-img\" src=\""+icon+"\""
                                          +" title=\""+ANencoding.escapeHtml(bubl)+"\""
                                          +" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s+emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            s = s+"     </TBODY>\n</TABLE>\n";

        } // else from if treemode
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"boxmidr\"></TD>\n";
        s = s+"</TR>\n";


        // status row
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"boxmid\">\n";
        // Status row, with the same cascade as in the plain double tile.
        if (!i2kportal && (leftdef || rightdef)) {
        s = s+"      <div class=\"optionbox\">\n";
        s = s+"         <center>\n";
            String name = dbl.getFilename();
            if (dbl.getStatus() == null) {
                s = s+emitIconEmptyStatus();
            }
            else
            if (!dbl.getStateEditable())
                s = s+emitIconStatus(dbl.getStatus());
            else
            if (!dbl.hasCacheFile()) {
                s = s+"";
            }
            else {
                if ((!displayOnly()) && (!dbl.noStatusAllowed())) {
                    if ((name != null) && (name.length() > 0)) {
                        s = s+emitIconStatusChangeMenu(dbl,false);
                    }
                    else
                        s = s+"???";
                }
                else {
                    s = s+emitIconStatus(dbl.getStatus());
                }
            }
        s = s+"         </center>\n";
        s = s+"\n    </div>\n";
        }
        else {
        s = s+"      <div class=\"optionbox\">\n";
        s = s+"         <center>\n";
        s = s+"&nbsp;";
        s = s+"         </center>\n";
        s = s+"\n    </div>\n";
        }
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"boxmidr\" >";
        s = s+"  </TD>";
        s = s+"</TR>\n";
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"botl\">";
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"botr\">";
        s = s+"  </TD>\n";
        s = s+"</TR>\n";
        s = s+"</TBODY>";
        s = s+"</TABLE>\n\n";
        return s;
    } // of emitIconElement_Double_Vert(


	///////////////////////////////////////////////////////////////
	/////   Display Elements Generator
	///////////////////////////////////////////////////////////////

	// --------------- emitPageTablePager_icon ---------------------
	// emit Pager on top and below
	public String emitPageTablePager_icon(boolean fadeIn, boolean pagingNeeded){
		// emit html for navigation panel
		StringBuffer buf = new StringBuffer ();
		// Builds the pager bar shown above and below the tables: display buttons on the left, then
		// navigation arrows, the visible range, more arrows and the search field. fadeIn selects
		// the top style class; otherwise the inverse class is used.
		if (fadeIn)
			buf.append("<TABLE class=\"pager-table\" border = \"0\">\n");
		else 
			buf.append("<TABLE class=\"pager-table-inv\" border = \"0\">\n");
		
		buf.append("<TBODY>\n");
		// Each button posts its own name (reread, balloon toggle, list type, double or single
		// pages). The balloon button always offers the opposite of the current state, and the
		// double/single switch appears only in order mode.
		buf.append("<TR class=\"txt-small\">\n");
		// first the rereadButton at the left side
		buf.append("<TD style=\"width: 125px;\" align=\"right\" nowrap=\"nowrap\">");

		// -------- User Interface Icons ----------------
		// Reload Button
		buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.reload")) 				+ "\""
												+ " name=\"reread\""
												+ " value=\"" 	+ getMsg("","dradanix.rereadButton") 	+ "\""
												+ " src=\"reload.png\" width=\"24\" height=\"24\""
												+ " align=\"left\" />");
		// Balloontips On
		if (!getImgBalloontips())
			buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.balloontipON")) 		+ "\""
													+ " name=\"ballontips_on\""
													+ " value=\"" + getMsg("","dradanix.rereadButton") 		+ "\""
													+ " src=\"balloontipOff.png\" width=\"24\" height=\"24\""
													+ " align=\"left\" />");
		else
			// Balloontips Off
			buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.balloontipOFF")) 		+ "\""
													+ " name=\"ballontips_off\""
													+ " value=\"" + getMsg("","dradanix.rereadButton")		+ "\""
													+ " src=\"balloontipOn.png\" width=\"24\" height=\"24\""
													+ " align=\"left\" />");
		// Icon View
		buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.listAsIcon")) 					+ "\""
												+ " name=\"listtypeicon\""
												+ " value=\"" 	+ getMsg("","dradanix.pref.listAsIcon")	+ "\""
												+ " src=\"icon_view.png\" width=\"24\" height=\"24\""
												+ " align=\"left\" />");
		// Text View
		buf.append("<input type=\"image\" title=\"" + ANencoding.escapeHtml(getMsg("balloon.listAsText")) 					+ "\""
												+ " name=\"listtypetext\""
												+ " value=\"" + getMsg("","dradanix.pref.listAsText") 		+ "\""
												+ " src=\"text_view.png\" width=\"24\" height=\"24\""
												+ " align=\"left\" />");
		// Both Double- or Single Page View are allowed only in Ordering
		if (orderMode()){
			// Double Pages
			if (!getDispAsDoublePages())
			buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.doublePages")) 			+ "\""
													+ " name=\"listtypedoublepages\""
													+ " value=\"" 	+ getMsg("","dradanix.pref.doublePages") 	+ "\""
													+ " src=\"doublepage_view.png\" width=\"24\" height=\"24\""
													+ " align=\"left\" />");
			// Single Pages
			else
				buf.append("<input type=\"image\" title=\""	+ ANencoding.escapeHtml(getMsg("balloon.singlePages")) 		+ "\""
													+ " name=\"listtypesinglepages\""
													+ " value=\"" 	+ getMsg("","dradanix.pref.singlePages") 	+ "\""
													+ " src=\"singlepage_view.png\" width=\"24\" height=\"24\""
													+ " align=\"left\" />");	
		}

		buf.append("</TD>\n");

		// -------- find the first line to be displayed and display navigation arrows
		buf.append("<TD class=\"pager-txt\" style=\"width: 100px;\" align=\"left\" nowrap=\"nowrap\">");
		// |< to start
		if (pagingNeeded && pager.first()>0) {
			// The start and page-back arrows need paging and a window that is not at the top; the
			// one-line-back arrow needs first to be at least one full line of columns in.
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.tostart")) + "\" " +
				" name=\"scrolllist-start\" "+
				" value=\"scrolllist-start\" "+
				" src=\"nav_z1.jpg\" "+
				" alt=\"|<\" "+
				" align=\"left\"/>\n");
		}
		// <<backward 
		if (pagingNeeded && pager.first()>0) {
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.pgback")) + "\" " +
				" name=\"scrolllist-backward\" "+
				" value=\"scrolllist-backward\" "+
				" src=\"nav_z2.jpg\" "+
				" alt=\"<<\" "+
				" align=\"left\"/>\n");
		}

		// < one line backward
		if (pagingNeeded && pager.first() >= pager.dispColumns()) {
		    buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.lineback")) + "\" " +
		    	" name=\"scrolllist-one-backward\" "+
				" value=\"scrolllist-one-backward\" "+
				" src=\"nav_z3.jpg\" "+
				" alt=\"<\" "+
				" align=\"left\"/>\n");
		}
		
		buf.append("</TD>\n");

		// -------- Emit here the currently displayed line numbers
		buf.append("<TD align=\"center\" nowrap=\"nowrap\">");
		if (pager!=null){
			// The range counts entries, not lines: first 10, 2 lines of 5 columns and 23 entries
			// give 11-20, followed by the from text and 23.
			buf.append((pager.first()+1) +	"-" +
					Math.min((pager.first()+pager.dispLines()*pager.dispColumns()), listSize()) +
					" " + getMsg("html.from") + " " +
					listSize() + "\n");
		}
		buf.append("</TD>\n");

		// -------- find the last line to be displayed and display navigation arrows
		buf.append("<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">");
		// Forward arrows appear while first is below the entry count of all lines minus one page.
		// With 5 lines of 5 columns and 2 lines shown, the limit is 25 - 10 = 15, so first 10
		// shows them and first 15 hides them.
		if (pagingNeeded && (pager.first() < ((pager.linesInList())*pager.dispColumns()) - pager.dispColumns()*pager.dispLines())) {
			// >| to end
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.toend")) + "\" " +
					" name=\"scrolllist-end\" "+
					" value=\"scrolllist-end\" "+
					" src=\"nav_v3.jpg\" "+
					" alt=\">|\" "+
					" align=\"right\"/>\n");
		}
		if (pagingNeeded && (pager.first() < ((pager.linesInList())*pager.dispColumns()) - pager.dispColumns()*pager.dispLines())) {
			// >>forward  forward
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.pgforward")) + "\" " +
					" name=\"scrolllist-forward\" "+
					" value=\"scrolllist-forward\" "+
					" src=\"nav_v2.jpg\" "+
					" alt=\">>\" "+
					" align=\"right\"/>\n");
		}
		if (pagingNeeded && (pager.first() < ((pager.linesInList())*pager.dispColumns()) - pager.dispLines()*pager.dispColumns())) {
			// > one line forward
			buf.append("<input class=\"pager-txt\" type=\"image\"  title=\""	+ ANencoding.escapeHtml(getMsg("balloon.lineforward")) + "\" " +
					" name=\"scrolllist-one-forward\" "+
					" value=\"scrolllist-one-forward\" "+
					" src=\"nav_v1.jpg\" "+
					" alt=\">\" "+
					" align=\"right\"/>\n");
		}
		
		
		buf.append("</TD>\n");

		// show Search Field
		buf.append("<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">");
		// The search field comes from the user data, which must be present.
		buf.append(ud.getHtml_searchfield());
		buf.append("</TD>\n");

		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");

		return buf.toString();
	}
	
	// --------------- emitIconElement_Double_Sw ---------------------
	// Switch the different positions of the Item Status Icon
	private String emitIconElement_Double_Sw(ANdoubleObject dbl, boolean moreThanOneFormnum, boolean minOneHasDate, boolean oneHasContentType, int maxCols, int currCols, int requiredViewedMarks){
		// The same layout switch as emitIconElement_Sw, for doubles: 0 and 2 choose the plain
		// tile, with icons at the top for 0; other values choose the vertical tile, with icons on
		// the left for 3.
		return (statusIconPos == 0 || statusIconPos == 2)?
			// plain double-page element
			emitIconElement_Double(dbl, moreThanOneFormnum, minOneHasDate, oneHasContentType, maxCols, currCols, requiredViewedMarks, (statusIconPos == 0)):
			// vertical double-page element
			emitIconElement_Double_Vert(dbl, moreThanOneFormnum, minOneHasDate, oneHasContentType, maxCols, currCols, requiredViewedMarks, (statusIconPos == 3));
	}
	
	// --------------- emitIconPage ---------------------
	// emits one <td> with one double page or one item
	protected String  emitIconPage(int num, boolean moreThanOneFormnum, boolean minOneHasDate, int groupingMode, String segmentValue)		{
		// Builds one table cell for entry num, used by the complete icon list. It returns null
		// when the entry fails the filter or the grouping test, and the caller then skips it
		// without leaving a gap.
		StringBuffer buf = new StringBuffer ();
		String color="";
		String title="";
		String statusname="";
		String statuslabel=", "+getMsg("html.actstatus")+"=";				
		ANdoubleObject  dbl =null;
		ANitemObject  obj =null;

		// test if double-page is activated
		if(getDispAsDoublePages() && this.doublelist!=null){ // double-page is activated
			// -------- DoublePage Module
			// get the required ANdoublePageObject
			if (doublelist != null) dbl=(ANdoubleObject ) doublelist.get(num);
			else dbl=null;
			if (dbl!=null && dbl.passedFilter() && dbl.passedGrouping(groupingMode, segmentValue)){

				// balloon text over items
				title=dbl.getBubbleHelp(lang(), 1);
				// no common status of the double page
				if (dbl.getStatus() == null)
					statusname=" "+getMsg("balloon.dblpgstatusdiff");
				else
					statusname=statuslabel+dbl.getStatusName(lang(), dbl.getStatus());
				// The tooltip combines the entry's bubble text with its status, or with the
				// status-differs text when the halves have no common status; with no bubble text
				// there is no tooltip at all.
				if (title !=null && !title.equals(""))
					title=" title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
				else
					title="";
				color= dbl.displayColor();
				debug("#######emitIconPage, color="+color);
				// The outer cell id has the prefix statcol_ while the inner DIV carries the plain
				// entry id, so the two can be addressed separately.
				buf.append("<TD class=\"outer-module\" id=\"statcol_" + dbl.getDIVId()+"\""+ " align=\"center\" valign=\"top\""
					+ title
					+ " style=\"background-color: " + color + "\">\n");

				buf.append("<DIV id=\""+dbl.getDIVId()+"\">\n");
				// the double page module itself
				buf.append(emitIconElement_Double_Sw(dbl, moreThanOneFormnum, minOneHasDate, minOneHasPageContent(),
							15,                dispCols, requiredViewedMarks(dbl)));

				buf.append("</DIV>\n");
				buf.append("</TD>\n");
			}
			else {
				return null;// not double, not passed filter
			}
		}

		else{ // single page

			if (itemlist!=null) obj=(ANitemObject)itemlist.get(num);
			else obj=null;

			if (obj!=null && obj.passedFilter() && obj.passedGrouping(groupingMode, segmentValue)){
				// Icons and Pagenumbers view
				
				// balloon text over items
				title=obj.getBubbleHelp(1);
				// Single items get the same bubble-plus-status tooltip, and the cell id is the
				// item's own DIV id.
				statusname=statuslabel+obj.getStatusName(lang(), obj.getStatus());

				if (title !=null && !title.equals("")) {
					title=" title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
				}
				else{
					title="";
				}
				// define frame color
				color= obj.displayColor();

				buf.append("  <TD class=\"outer-module\" id=\""+obj.getDIVId()+"\" align=\"center\" valign=\"top\""
					+ title
					+ " style=\"background-color: " + color  + "\">" + "\n");


				// *************************************************************************/
				// ************** 4 lines of information as usual             *************/
				// *************************************************************************/
				buf.append(emitIconElement_Sw(obj, moreThanOneFormnum, minOneHasDate,
										   minOneHasPageContent(),
										   15,                dispCols, requiredViewedMarks(obj)));

				buf.append("  </TD>\n");
			}
			else return null;// not passed filter
		}
		return buf.toString();
	}

	// --------------- emitIconPageTableLine ---------------------
	// emits one row for list, i.e. <td> /<td> ....
	// returns HTML for one table line with maximal as much TDs as defined in dispCols
	protected String  emitIconPageTableLine(int line, int maxCols, int dispCols,
										 int nums, boolean moreThanOneFormnum, boolean minOneHasDate, boolean minOneHasPageContent){

		StringBuffer buf = new StringBuffer ();
		int num=0;
		String color="";
		String title="";
		String statusname="";
		String statuslabel=", "+getMsg("html.actstatus")+"=";

		ANdoubleObject  dbl =null;
		ANitemObject  obj =null;
		
		
		boolean i2kportal=false;
		if (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==3)
			i2kportal=true;

		// maximal dispCols are to be stored in the corresponding line 
		for(int col=0; col<dispCols; col++){
			// actual number of the item
			num=(line*dispCols+col);// excel-style

			// test if the item num is less than the current number of displayed items
			if (num<nums){
				// A double that fails the filter adds no cell, so its row can come out short,
				// whereas a filtered single item leaves an empty cell carrying its id. Grouping is
				// not checked here.
				if(getDispAsDoublePages() && this.doublelist!=null){ // double-page is activated
					// -------- DoublePage Module
					// get the required ANdoublePageObject
					if (doublelist != null) dbl=(ANdoubleObject ) doublelist.get(num);
					else dbl=null;

					if (dbl!=null && dbl.passedFilter()){
						
						// balloon text over items in double-pages
						title=dbl.getBubbleHelp(lang(), 1);
						// no common status of the double page
						if (dbl.getStatus() == null)
							statusname=" "+getMsg("balloon.dblpgstatusdiff");
						else
							statusname=statuslabel+dbl.getStatusName(lang(), dbl.getStatus());
						if (title !=null && !title.equals(""))
							title=" title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
						else
							title="";
						// Double cells here use the status color, while emitIconPage uses the
						// display color.
						color= dbl.statusColor();

						buf.append("<TD class=\"outer-module\" id=\"" + dbl.getDIVId()+"\""+ " align=\"center\" valign=\"top\""
							+ title
							+ " style=\"background-color: " + color + "\">\n");

						buf.append("<DIV id=\""+dbl.getDIVId()+"\">\n");
						// the double page module itself
						buf.append(emitIconElement_Double_Sw(dbl, moreThanOneFormnum, minOneHasDate, minOneHasPageContent,
									maxCols, dispCols, requiredViewedMarks(dbl)));

						buf.append("</DIV>\n");
						buf.append("</TD>");
					}
				}

				else{ // single page
					if (itemlist!=null) obj=(ANitemObject)itemlist.get(num);
					else obj=null;
					
					if (obj!=null && obj.passedFilter()) {

						// balloon text over items
						title=obj.getBubbleHelp(1);
						statusname=statuslabel+obj.getStatusName(lang(), obj.getStatus());

						if (title !=null && !title.equals("")){
							title=" title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
						}
						else{
							title="";
						}
						// define frame color
						color= obj.displayColor();
						// Insert one page element in the table with everything required there
				 				buf.append("<TD class=\"outer-module\" id=\""+obj.getDIVId()+"\" align=\"center\" valign=\"top\""
				 					+ title
				 					+ " style=\"background-color: " + color  + "\">\n");

						// *************************************************************************/
						// ************** 4 lines of information as usual             *************/
						// *************************************************************************/
						buf.append(emitIconElement_Sw(obj, moreThanOneFormnum, minOneHasDate, minOneHasPageContent,
																		   maxCols, dispCols, requiredViewedMarks(obj)));

						buf.append("</TD>\n");
					}
					else{
						debug("emitIconPageTableLine, obj NULL");
						if (obj!=null)
							buf.append("<TD id=\""+obj.getDIVId()+"\">");
						else
							buf.append("<TD>");
						buf.append("&nbsp;");
						buf.append("</TD>\n");

					}
				}
			}
		}
		return buf.toString();
	}

	/////////////////////////////////////////////////////////
	/////   	Utilities
	/////////////////////////////////////////////////////////
	
	// ------------------ moreThanOneFormNum -------------------------------

	private boolean moreThanOneFormNum(){
		// Only order-mode lists are checked. The first non-null item's form number is stored, and
		// any later item with a different number returns true, so 3, 3, 4 gives true and 3, 3, 3
		// false. A stored value of -1 or less is replaced by the next item's number rather than
		// compared.
		int formnum=-1;
		ANitemObject obj=null;
		if (listSize()>0){
			if(orderMode()){
				for (int num=0; num<listSize(); num++){
					obj =(ANitemObject) itemlist.get(num);
					if (obj!=null){
						if (formnum <= -1){
							formnum=obj.getFormNum();// store the first FormNum in the list
						}
						// we have minimum 2 values
						else if (obj.getFormNum()!=formnum){ 
							return true;
						}
					}
				}
			}else return false;
		}
		return false;
	}
	
	// ------------------ minOneHasPageContent -------------------------------

	private boolean minOneHasPageContent(){
		// True as soon as one item has a valid content type; this drives the content bar rows and
		// the content column.
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				if (obj!=null){
					if (obj.getPageContentTypeValid()){
						// we have minimum 1 value
						return true;
						/* we have the 1st thus return, no need to check further values in the list
						 ignore other values in the list */
					}
				}
			}
		}
		return false;
	}
	
	// ------------------ minOneHasGroup -------------------------------

	private boolean minOneHasGroup(Userdata ud){
		// Groups are considered only for order topics, type 0, with a non-empty list; the count
		// comes from the list's own group tally.
		boolean production=false;
			
		if (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==0)
			production=true;
			
		if ((itemlist!=null) && (itemlist.size()>0 ) && production){
			return itemlist.getNumOfGroups()>0;
		}else{
			return false;
		}
	}
	
	// ------------------ minOneHasBadStatus -------------------------------

	private boolean minOneHasBadStatus(ANitemList list){
		// Scans the given item list, not the double list, for any bad-status item.
		ANitemObject obj=null;
		if (list!=null && list.size()>0){
			for (int num=0; num<list.size(); num++){
				obj =(ANitemObject) list.get(num);
				if (obj!=null){
					if (obj.badStatus()){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	// ------------------ allPagesInFlatplan ---------------------------
	private boolean isFlatplanNode(){
		// True when every listed item is already in the flatplan, and also for an empty list; a
		// single unplaced item makes it false.
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				if (obj!=null){
					if (!obj.isPageInFlatplan()){
						// one page is not in the flatplan
						return false;
						/* we have the 1st thus return, no need to check further values in the list
						 ignore other values in the list */
					}
				}
			}
		}
		return true;
	}
	
	// ------------------ minOneHasFlatplanRefsWarning -------------------------------

	private boolean minOneHasFlatplanRefsWarning(){
		// Depends only on the topic being preprint, type 2; no item is examined.
		boolean preprint=false;
			
		if (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==2)
			preprint=true;
		
		return preprint;
	}
	
	// ------------------ minOneHasVersionStr -------------------------------

	private boolean minOneHasVersionStr(){	
		// True when any item has a non-empty version string; getVersion is expected to return
		// non-null.
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				if (obj!=null && obj.getVersion().length()>0){
					return true;
				}
			}
		}
		return false;
	}
	
	// ------------------ minOneHasRequiredViewedMarks -------------------------------

	private boolean minOneHasRequiredViewedMarks(){
		// True when any item requires more than 0 viewed marks.
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				if (obj!=null && obj.getRequiredViewedMarks()>0){
					return true;
				}
			}
		}
		return false;
	}
	
	// ------------------ linesInList -------------------------------

	public int linesInList(int listSize, int dispColumns){
		// Division with remainder
		if (dispColumns >1){
			// Ceiling division: 23 entries in 5 columns give 4 full lines plus 1 partial line, so
			// 5. With 1 column or fewer, the entry count itself is returned.
			int count= listSize/dispColumns;
			if(listSize%dispColumns>0) count++;
			return count;
		}else return listSize;
	}
	
	// ------------------ minOneHasDate -------------------------------

	private boolean minOneHasDate(){
		// True when any item has a positive registration date.
		ANitemObject obj=null;
		if (listSize()>0){
			for (int num=0; num<listSize(); num++){
				obj =(ANitemObject) itemlist.get(num);
				if (obj!=null){
					if (obj.getRegDate()>0){
						// we have minimum 1 value
						return true;
						/* we have the 1st thus return, no need to check further values in the list
						 ignore other values in the list */
					}
				}
			}
		}
		return false;
	}




	////////////////////////////////////////////////////////////////////////////////////
	protected String getHtml_page_table_icon() { 
		// Builds the icon grid. With deliverAllItems, the empty-list case, the pager bars and the
		// paging are all skipped, and every line is emitted.
		if (!deliverAllItems && (this==null || itemlist==null || listSize()<=0)) {
				debug("getHtml_page_table_icon, list empty");
				return emitEmptyList();
			}		
		
		int firstLine=0, lastLine=0;
		StringBuffer buf = new StringBuffer();

		// The pager is reset before its counts are read, so pagingNeeded and the line range use
		// fresh values.
		if (pager!=null)
			pager.resetSize();
		int listsize=listSize();	

		boolean pagingNeeded;
		if (deliverAllItems || pager==null || pager.linesInList()<=pager.dispLines())
			pagingNeeded=false;
		else
			pagingNeeded=true;
		if (!deliverAllItems) {
			buf.append(emitPageTablePager_icon(true, pagingNeeded));
		}
		if (deliverAllItems)
			buf.append("<TABLE class=\"page-table-icon-all\" id=\"item-table\" border = \"0\">\n");
		else
			buf.append("<TABLE class=\"page-table-icon\" id=\"item-table\" border = \"0\">\n");
		
		buf.append("<TBODY>\n");
		
		if (listsize>0) {
			if (deliverAllItems || pager==null) {
				firstLine=0;
				lastLine=linesInList(listsize, dispCols)-1;
			} else {
				firstLine=pager.first()/pager.dispColumns();
				lastLine=(int)Math.min(firstLine+pager.dispLines(), pager.linesInList())-1;
			}
			
			  for (int line=firstLine; line<=lastLine; line++) {
					buf.append("<TR>\n");
					// The form, date and content scans are run again for every line, each over the
					// whole list.
					buf.append(emitIconPageTableLine(line, 15, 
							dispCols, listsize,
							moreThanOneFormNum(), minOneHasDate(), minOneHasPageContent()));	 
					buf.append("</TR>\n");
			  } 	
		} else if (!deliverAllItems) {
			debug("getHtml_page_table_icon: list empty");
			buf.append(emitEmptyList());
		}
		
		buf.append("</TBODY>\n");	
		buf.append("</TABLE>\n");

		// The bottom pager appears only when there are more lines than fit on one page.
		if (!deliverAllItems && pager!=null) {
			if (listsize>0 && pager.dispLines()<pager.linesInList())
				buf.append(emitPageTablePager_icon(false, pagingNeeded));
		}
		
		return buf.toString();
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	protected String getHtml_page_table_icon_all(Userdata ud) {
		// Builds the complete icon grid without a pager, flowing the visible tiles into rows of
		// dispCols cells.
		StringBuffer		 buf = new StringBuffer();
		debug("getHtml_page_table_icon_all, start...");
		String         segmentValue;
		
		segmentValue="";
		int groupingMode=getGrouping();
		if (groupingMode!=0 && groupingSegmentValue!=null && groupingSegmentValue.length()>0)
			segmentValue+=groupingSegmentValue;
			
		int numItems=0;
		if (itemlist!=null)
			numItems=itemlist.getNumOfGroupedItems( groupingMode, segmentValue);
	
		if (groupingMode!=0)
			debug("getHtml_page_table_icon_all, groupingMode="+groupingMode+", segmentValue="+
				segmentValue+", numItems="+numItems );
			
		String theadstyle="";
		String theadtitle="";
		boolean activeFilter		= ud!=null && ud.getTopic()!=null &&
				ud.getTopic().activeDisplayFilter();  
		
		// THEAD
		buf.append("<TABLE class=\"page-table-icon-all\" id=\"item-table\" border = \"0\">\n");
		// When the topic has an active display filter, a header row spanning all columns says so.
		if (activeFilter) {
			theadtitle=" title=\""+
					Userdata.getMsgHtml(ud.lang(), "ANitemListView", "balloon.filteractive")  +"\"";
			buf.append("<THEAD width=\"20%\">\n");
			buf.append("<TR class=\"marker-background\""+theadstyle+theadtitle+">\n");	  
		  buf.append("<TD colspan=\""+dispCols+"\">");
		  buf.append(Userdata.getMsgHtml(ud.lang(), "ANitemListView", "balloon.filteractive")   );
			buf.append("</TD>\n");	
		  buf.append("</TR>\n");	
		  buf.append("</THEAD>\n");
		} 
		
		buf.append("<TBODY>\n");
		
		int listsize=listSize();
		if (listsize>0) {
			int line=0,col=0;
			String   s =null;
			
			// Entries that are filtered out return null and are skipped, so the visible tiles pack
			// together without gaps.
			for (int num=0; num<listsize; num++) {
				s=emitIconPage(num,  moreThanOneFormNum(), minOneHasDate(),			
								groupingMode, segmentValue);
				if (s!=null && !s.equals("")) {
					if (col==0) {
						buf.append("<TR>\n");
						col=0;
					}
					buf.append(s);
				  col++;			  
				  // A row is closed after dispCols cells; with 7 visible entries and 5 columns,
				  // the second row gets 2 tiles.
				  if (col>=dispCols) {
				  	buf.append("</TR>\n");
				  	col=0;
				  	line++;
				  }
				}
			} // for...
			
			// An unfinished last row is padded with one cell spanning the rest, for example
			// colspan 3 after 2 tiles in 5 columns, and is then closed.
			if (col>0 && col<dispCols) {
				String filler="&nbsp;";
				buf.append("<TD colspan=\""+
				  		(dispCols-col)+"\"><div class=\"thumb\">"+filler+"</div></TD>\n");
			}
			if (col>0 && col<dispCols) {
				buf.append("\n</TR>\n");
			}
			
		}
		buf.append("</TBODY>\n");			

		buf.append("</TABLE>\n");
		return buf.toString();
	}	
		
	/**
	 * Zum Aufruf von ausserhalb eines Objekts dieser Klasse.
	 * Erzeugt und liefert im Bedarfsfall eine Doppelseitenliste aus der uebergebenen Einzelseitenliste.
	 * Voraussetzungen, um Doppelseitenliste zu erzeugen:
	 * (1) Produktionsmodus; 
	 * (2) oder Preprint- bzw. i2kPortal-Modus, bei dem die Liste Seitennummern hat.
	 * @param production
	 * @param preprint
	 * @param i2kportal
	 * @param itemlist
	 * @return die Doppelseitenliste oder null
	 */
	public static ANdoubleList generateDouble(boolean production, boolean preprint, 
				boolean i2kportal, ANitemList itemlist) {
		// Order (production) topics always get a double list; preprint and portal topics get one
		// only when the list has page numbers. A null list returns null.
		ANdoubleList       doublelist   = null;

		if (itemlist==null) {
			ANitemListView.debug_s("generateDouble, itemlist == null!");
			return null;
		}
		
		if (production || ((preprint || i2kportal) && itemlist.hasPageNums())) {
			doublelist=new ANdoubleList(itemlist);
		}
		return doublelist;
	}

	/**
	 * Erzeugt eine Doppelseitenliste aus der Einzelseitenliste
	 * und setzt in der Hinsicht Member in dieser Klasse.
	 * 
	 */
	private void generateDoubleItemlist() {
		// The previous double list is cleared before it is replaced, and callers that kept it from
		// getDoublelist still hold that same object.
		if (doublelist!=null)
			doublelist.clear();
		
		doublelist=generateDouble(orderMode(), treeMode(), i2kPortalMode(), itemlist);
		// The pager count follows the display mode, but only when a new double list was built;
		// otherwise the pager is left alone.
		if (doublelist!=null && pager!=null) {
			if (getDispAsDoublePages())
				pager.setNumbersOfElements(doublelist.size());
			else
				pager.setNumbersOfElements(listSize());
		}
	}

	/**
	 * Simply returns the HTML of the list.
	 * this list may or may not contain items that do not fit in the area of the
	 * controls so it may need scrolling.
	 * the section to be shown is deterimend by the values in the pager argument
	 * 
	 * @param ud
	 * @param list
	 * @param pager
	 * @return HTML of list
	 */
	public String getHtml(Userdata ud, ANitemList list, ANlistPager pager) {
		// Stores the list and pager, clears any grouping segment and the deliver-all flag, and
		// rebuilds the doubles; it then emits either the icon grid or the paged text table.
		itemlist=list;
		this.pager=pager;
		groupingSegmentValue="";  
		deliverAllItems=false;
		generateDoubleItemlist();
		if (asIcon) {
			return getHtml_page_table_icon();		
		}	else {
			return getHtml_page_table_text();
		}
	}

	/**
	 * Simply returns the HTML of the list.
	 * this list may or may not contain items that do not fit in the area of the
	 * controls so it may need scrolling.
	 * the section to be shown is deterimend by the values in the pager argument
	 *
	 * @param ud
	 * @param list
	 * @param pager
	 * @return
	 */
	public String getHtmlGroup(Userdata ud, ANitemList list, ANlistPager pager, String segmentValue) {
		// Same setup as getHtml, but with a grouping segment, and always rendered as a text table.
		itemlist=list;
		this.pager=pager;
		groupingSegmentValue=segmentValue;
		deliverAllItems=false;
		generateDoubleItemlist();
		// Hier nur fuer Textlist:
		return getHtml_page_table_text();
	}

	/**
	 * Delivers all items of the list, optionally restricted to one grouping
	 * segment, as icon tiles or as text list.
	 *
	 * @param ud The Userdata object
	 * @param list The list to get HTML delivered
	 * @param segmentValue The grouping segment (title of group), may be empty
	 * @return
	 */
	public String getHtmlWithAllItems(Userdata ud, ANitemList list, String segmentValue) {
		// Renders every entry without a pager. A non-empty segment turns double display off, and
		// that change stays in place for later calls.
		debug("getHtmlWithAllItems, segmentValue="+segmentValue+"...");
		itemlist=list;
		pager=null;
		groupingSegmentValue=segmentValue; // title of group
		deliverAllItems=true;
		
		int groupingMode=getGrouping();
		ud.enableNewItemListTileLayout();
		if (segmentValue!=null && segmentValue.length()>0)  {
			dispAsDoublePages=false;
		}		
		generateDoubleItemlist();
		
		if (asIcon) {
			if (groupingSegmentValue!=null && groupingSegmentValue.length()>0)
				debug("getHtmlWithAllItems: as ICON  *grouped*");
			else
				debug("getHtmlWithAllItems: as ICON");
			
		  // New-style icon and text lists are delegated to HTMLitemTiles and HTMLitemList;
		  // otherwise this class's complete emitters are used.
		  if (ud.iconlistInNewStyle()) {
		  	return HTMLitemTiles.getHtml(ud, list, groupingMode, segmentValue, dispAsDoublePages, true, true, false);
		  } else {
				return getHtml_page_table_icon_all(ud);		
		  }
		} else {
			if (groupingSegmentValue!=null && groupingSegmentValue.length()>0)
				debug("getHtmlWithAllItems: as TEXT  *grouped*");
			else				
			  debug("getHtmlWithAllItems: as TEXT");
		  
			if (ud.textlistInNewStyle()) {
		    return HTMLitemList.getHtml(ud, list, groupingMode, segmentValue, 
		    									textListColumnsShown,
		    									true, true, false);
			} else {
				return getHtml_page_table_text_all();
		  }
		}
	}

	/**
	 * Returns the inner html for one item
	 * for hybrid update of the view
	 * (for example for transmitted new data)
	 */
	public String innerHtmlItem(ANitemList list, ANitemObject obj) {
		// Rebuilds the HTML inside one item's cell or row, for partial page updates. A list that
		// differs from the stored one is adopted first and the doubles are rebuilt, so the scans
		// below see the right data.
		if (obj==null)
			return "";
		debug("innerHtmlItem...");
		
		if (itemlist!=list) {
			debug("innerHtmlItem: Uebernahme list nach this.itemlist");
			itemlist=list;
			generateDoubleItemlist();
		}
		
		String s="";
		boolean moreThanOneFormnum=moreThanOneFormNum();
		boolean minOneHasDate =minOneHasDate();
		boolean minOneHasPageContent = minOneHasPageContent();
		if (asIcon) {
			debug("innerHtmlItem: as ICON...");
			if (ud().iconlistInNewStyle()) {
				s=HTMLitemTiles.innerHtmlItem(ud, list, obj);
			} else {
				int requiredViewedMarks=requiredViewedMarks(obj);
			
				s = emitIconElement_Sw(obj, moreThanOneFormnum, minOneHasDate, minOneHasPageContent, 15, dispCols, requiredViewedMarks);
			}
		} else { // text...

			debug("innerHtmlItem: as TEXT...");
			if (ud().textlistInNewStyle()) {
				return HTMLitemList.innerHtmlItem(ud(), list, obj);
			} else {
				// The text column flags are recomputed here from the current list; the two date
				// columns depend on whether any item has a date.
				boolean ovwColumn = getTextListWithOvw();
				boolean annoColumn = getSpecDispMode(); 
				boolean pagenumColumn = (orderMode() ||  treeMode() || i2kPortalMode()); 	  
				boolean activityColumn =  true;
				boolean multiuseColumn = (orderMode() && itemlist!=null && !itemlist.getCommonProcessing());
				boolean formnumColumn = orderMode();	
				boolean actstatColumn = true;
				boolean newstatColumn = true;
				
				boolean versionColumn =  true; 
				boolean regDateColumn = minOneHasDate;
				boolean creDateColumn = false;
				boolean modDateColumn = minOneHasDate; 
				// viewed in TextList:
				boolean viewedColumn = minOneHasRequiredViewedMarks();
				boolean pageContentColumn =minOneHasPageContent();		
				boolean flatplanRefsColumn= 
						minOneHasFlatplanRefsWarning() && !isFlatplanNode();
				
				boolean groupColumn = minOneHasGroup(ud());
				boolean badStatusColumn= minOneHasBadStatus(itemlist);
							
				s = emitTextElement_3(obj, 
					 					ovwColumn, annoColumn, 
					 					pagenumColumn, activityColumn,
					 					multiuseColumn,formnumColumn,  
					 					actstatColumn, newstatColumn,
					 					
					 					versionColumn,
					 					regDateColumn, creDateColumn, modDateColumn, 
					 					viewedColumn, pageContentColumn,
					 					flatplanRefsColumn,
					 					
					 					groupColumn,
					 					badStatusColumn);
			}			
		}	
		return s;
	}	
	
	/**
	 * Returns the inner html for one item
	 * for hybrid update of the view
	 * (for example for transmitted new data)
	 */
	public String innerHtmlItem(ANitemList list, ANdoubleObject dbl) {
		// Double-entry counterpart: it adopts a changed list first, then emits the icon tile or
		// the text cells for the double.
		if (dbl==null)
			return "";
		if (itemlist!=list) {
			debug("innerHtmlItem (double): Uebernahme list nach this.itemlist");
			itemlist=list;
			generateDoubleItemlist();
		}

		String s="";
		boolean moreThanOneFormnum=moreThanOneFormNum();
		boolean minOneHasPageContent = minOneHasPageContent();	
		boolean hasdate = minOneHasDate();
		
		if (asIcon) {
			if (ud().iconlistInNewStyle()) {
 				s+= HTMLitemTiles.innerHtmlItem(ud, list, dbl);				
			} else {
				s+= emitIconElement_Double_Sw(dbl, moreThanOneFormnum, hasdate, minOneHasPageContent, 15, dispCols,
						requiredViewedMarks(dbl));
			}
		} else { 
			if (ud().textlistInNewStyle()) {
				s+= HTMLitemList.innerHtmlItem_Double(ud(), list, dbl);
			} else {
				s+= emitTextElement_Double(dbl);
			}
		}
		return s;
	}	
	
	/**
	 * Returns the inner html for one item
	 * for hybrid update of the view
	 * (for example for transmitted new data)
	 */
	public String innerHtmlItem(ANitemList list, String itemid) {
		// Looks up the id in the list that matches the current display mode. It returns null when
		// there is no list, or in double mode no double list, and an empty string when the id is
		// not found.
		if (itemlist==null)
			return null;
		
		if (!getDispAsDoublePages()) {
			ANitemObject obj=itemlist.searchId(itemid);
			if (obj!=null)
				return innerHtmlItem(list, obj);
		} else {
			if (doublelist==null)
				return null;
			ANdoubleObject dbl=doublelist.searchId(itemid);
			if (dbl!=null)
				return innerHtmlItem(list, dbl);
		}
		return "";
	}	

	// Liefert das Toggle-HTML fuer ein einzelnes Element.
	public String innerHtmlToggle(ANitemObject obj) {
		// Toggle markup alone, for refreshing just the selection mark.
		return obj.emitToggleHtml(false, false, null, -1);
	}	
	
	public String innerHtmlToggle(ANdoubleObject dbl) {
		return dbl.emitToggle_Double(false);
	}	

	/**
	 * Writes one hidden balloon div per visible entry, with the id balloon<count> matching the rel
	 * attributes on the thumbnails. The range comes from the pager after a reset, or covers the
	 * whole list when there is no pager.
	 */
	private String getBalloonContent_divs(ANlistPager pager) {
		if (itemlist==null)
			return "";
		
		StringBuffer buf = new StringBuffer();		
		String segmentValue="";  
		int groupingMode=getGrouping();
		if (groupingMode!=0 && groupingSegmentValue!=null && 
				groupingSegmentValue.length()>0) {
			segmentValue+=groupingSegmentValue;
		}
		itemlist.getNumOfGroupedItems( groupingMode, segmentValue);

		ANitemObject obj=null;
		ANdoubleObject  dbl=null;
		int firstIndex=0;
		int lastIndex=listSize()-1;
		
		if (pager!=null) {
			pager.resetSize();
			firstIndex=pager.first();
			lastIndex =(int)Math.min(pager.first()+(pager.dispLines()*pager.dispColumns()), listSize())-1;
		}
		
		if (itemlist!=null && listSize()>0) 
			for (int i=firstIndex; i<=lastIndex; i++) {
				obj=null;
				dbl=null;
				if (getDispAsDoublePages() && doublelist!=null) {
					dbl = (ANdoubleObject)doublelist.get(i);
				} else {
					obj = (ANitemObject)itemlist.get(i);	
				}
				
				// Doubles get a two-image balloon and are skipped when bad; single items are
				// skipped when bad unless the badness is ignored.
				if (dbl!=null && dbl.passedFilter() && !dbl.badStatus()) {
					String relid="balloon"+dbl.getCount();
					buf.append("<div id=\""+relid+"\" class=\"balloonstyle\">\n");
	 				
					buf.append("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\"><tbody><tr>");
					// Images are pushed toward the spine: the left image aligns right when a right
					// half exists, the right image aligns left when a left half exists, and a
					// missing half becomes a transparent pixel.
					if (dbl.rightItem()==null) {
						buf.append("<td align=\"left\">");
					} else {
						buf.append("<td align=\"right\">");
					}
					if (dbl.leftItem()==null)
						buf.append("<img class=\"balloonimg-dbl\"  src=\"transparent-1x1.png\" border=\"0\" alt=\"blank page\"/>");
					else
						buf.append("<img class=\"balloonimg-dbl\" src=\""+dbl.leftItem().uniqueOvwName()+"\"/>");
					buf.append("</td>");
					
					if (dbl.leftItem()==null) {
						buf.append("<td align=\"right\">");
					} else {
						buf.append("<td align=\"left\">");
					}
					if (dbl.rightItem()==null)
						buf.append("<img class=\"balloonimg-dbl\" src=\"transparent-1x1.png\" border=\"0\" alt=\"blank page\"/>");
					else
					  buf.append("<img class=\"balloonimg-dbl\" src=\""+dbl.rightItem().uniqueOvwName()+"\"/>");
					buf.append("</td>");
										
					buf.append("</tr></tbody></table>\n");
					
					buf.append("</div>\n");				
				}
				
				else if (obj!=null && obj.passedFilter()) {	
					if (!obj.badStatus() || obj.ignoreBadStatus()) {
						String relid="balloon"+obj.getCount();

						buf.append("<div id=\""+relid+"\" class=\"balloonstyle\">\n");
						buf.append("<img class=\"balloonimg\" src=\""+obj.uniqueOvwName()+"\"/>\n");
						buf.append("</div>\n");
					}
				} 
			}
		return buf.toString();
	}

	/**
	 * Returns the balloon <div> elements with the ovw-img of the items
	 * in the range given by the pager.
	 * @param ud
	 * @param list
	 * @param pager
	 * @return
	 */
	public String getBalloonContent(Userdata ud, ANitemList list, ANlistPager pager) {
		// Nothing is written when balloons are off or there is no list; the icon and text views
		// use the same divs.
		if (!getImgBalloontips())
			return "";
		if (itemlist==null)
			return "";
			
		if (asIcon) {
  		return getBalloonContent_divs(pager);				
		} else {
  		return getBalloonContent_divs(pager);	
		}
	}	

	/**
	 * Returns the balloon <div> elements for all items of the list (no pager).
	 * 
	 * @param ud
	 * @param list
	 * @return
	 */
	public String getBalloonContent_All(Userdata ud, ANitemList list) {
		// Passes no pager, so the balloons cover the whole list.
		if (!getImgBalloontips())
			return "";
		return getBalloonContent(ud, list, null); 
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private static String emitFlatplanImg(String lang, ANitemObject obj, boolean dispContText) {
	  // Flatplan thumbnail: bad items show the bad-status icon, or the grey placeholder when the
	  // content name is overlaid, with the image-not-found alt; other items show the overview
	  // image with the file name and display number.
	  String s="";
	  String classstr="";
	  String ovwname = obj.uniqueOvwName();
	  String imagename = ovwname; 
	  s+="<img"+classstr;
	  String title=null;  
	  if (obj.badStatus() && !obj.ignoreBadStatus()) {
    	if (!dispContText)
  			imagename=obj.badStatusIcon();
	    else 
	      imagename="icon_frage_lightgray.png";    	

    	title=obj.badStatusBubbleHelp(lang);
			s+=" alt=\""+ANencoding.escapeHtml(
					(ANitemList.getImageNotFoundMsg(lang)))+"\"";	
			s+=" title=\""+ANencoding.escapeHtml(title)+"\"";
	  } else {
			s+=" alt=\""+ANencoding.escapeHtml(obj.getFilename());
			if (obj.getNumber()>=0) {
				s+="["+obj.getDisplayNumber()+"]";
			}
			s+="\"";
			s+=" title=\""+ANencoding.escapeHtml(obj.getFilename())+"\"";
	  }
		s+=" src=\""+imagename+"\"";
		s+="/>";
		return s;
	}		

	/**
	 * Selection toggle in the flatplan namespace; altSelToggleID lets a slot use its index as the
	 * toggle id, while the pool passes -1.
	 */
	private static String emitToggle_flatplan(ANitemObject obj, boolean invisible, int altSelToggleID) { 
		return obj.emitToggleHtml(true, invisible, "tordano", altSelToggleID); 
	}	


    /**
     * Static tile used for both flatplan pool entries and slots; isSlot switches the overflow
     * classes, the name width and the content-name overlay.
     */
    private static String emitIconElement_flatplan(Userdata ud,
        ANitemObject obj, String titlestr, String lang, 
        boolean withStatus, boolean withSelectToggle, int altSelToggleID, 
        boolean moreThanOneFormnum, boolean minOneHasDate, boolean isInFlatplan, 
        boolean getImgBalloontips, int maxCols, int currCols, boolean isSlot, boolean pageComesFromMaster)
    {
        if (obj == null) return "";

        String s = "";
        String pageNr="", formNr="";
        String color = obj.displayColor();
        // number of name characters shown, scaled by the column ratio
        int chars = 16;
        // Slot names start at 16 characters scaled by maxCols/currCols, for example 16*15/6 = 40;
        // pool entries are fixed at 14.
        if ((maxCols>0) && (currCols>0))
          chars = chars * maxCols / currCols;

        if (!isSlot) 
          chars = 14;

      if (titlestr != null && titlestr.length()>0)
        titlestr = " title=\"" + ANencoding.escapeHtml(titlestr) + "\"";

      // The outer div id is DDsrc_ followed by the item's DIV id.
      String id = " id=\"DDsrc_"+obj.getDIVId()+"\"";
      if (isSlot)
        s += "<DIV class=\"tordano-icon-table tordano-overflow-hidden\""+id+">";
      else
        s += "<DIV class=\"tordano-icon-table\""+id+">";
      if (isSlot)
        s += "<TABLE class=\"tordano-icon-noborder tordano-overflow-hidden\""
          + titlestr + 
          " cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
      else
        s += "<TABLE class=\"tordano-icon-noborder\""
          + titlestr + 
          " cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";

      s += "<TBODY>\n";

      // The optional status bar is tinted with the item's display color and carries the master
      // mark when the page is passed down.
      if (withStatus)
      {
        String title = "";
        String mycolor = color;
        s += "<TR style=\"\">\n";
        s += "  <TD height=10px "+title+" style=\"background-color: "+mycolor+"\">\n";
        if (pageComesFromMaster)
          s+="    <img class=\"icon-img-overlap\" align=\"right\" src=\"master_mark.png\" title=\""+getMsgL(lang,"balloon.frommaster")+"\""+
          " border=\"0\" height=\"10px\">\n";
        s += "  </TD>\n";
        s += "</TR>\n";
      }

      s += "<TR style=\"\">\n";
      s += "  <TD nowrap=\"nowrap\">\n";
      if (!obj.selectable())
        s += "      <center>\n";
      s += "\n";
      s += "     <TABLE class=\"toggle_table\" style=\"background-color: transparent;\" align=\"left\">\n";
      s += "       <TBODY><TR>\n";
      if (obj.selectable())
      {
        s += "         <TD style=\"width:20%\">\n";
        s += emitToggle_flatplan(obj, !withSelectToggle, altSelToggleID);
        s += "         </TD>\n";
        s += "         <TD style=\"width:80%; overflow:hidden;\" nowrap=\"nowrap\">\n";
      }
      else
      {
        s += "         <TD style=\"width:100%; overflow:hidden;\" nowrap=\"nowrap\">\n";
      }
        // Numbered pages show [12 ], or [ 12 (3) ] when several form numbers occur; other pages
        // show a blank line.
        if (obj.getNumber() >= 0)
        {
            String title3 = "title=\"" + getMsgL(lang, "html.page") + ": " + obj.getDisplayNumber() + "\"";
            pageNr = obj.getDisplayNumber();
            if (moreThanOneFormnum)
              formNr = "" + obj.getFormNum();

            s += "       <DIV align=\"center\" " + title3 + " class=\"txt-small\">\n";
            s += "<b>";
            if (formNr.length() <= 0)
            {
              s += " ["+pageNr;
            } else
            {
              s += " [ "+pageNr;
            }
            if (moreThanOneFormnum)
              s += " ("+formNr+")";
            s += " ]";
            s += "</b>";
          s += "       </DIV>\n";
          s += "       </TD>\n";
        }
                else
        {
            s += "       <DIV class=\"txt-small\">";
          s += "&nbsp;";
            s += "       </DIV>\n";
            s += "       </TD>\n";
        }
        s += "     </TR></TBODY>\n</TABLE>\n";
      if (!obj.selectable())
      s += "      </center>\n";
      s += "  </TD>\n";
      s += "</TR>\n";

      String name="", title2="", style2=" class=\"txt-small\"";
      
      String pageContentDisplayname = obj.getPageContentDisplayName(lang);
      // The content name is overlaid only in slots, and only for missing pages that have one.
      boolean dispContText = isSlot && obj.pageIsNotThere() && ((pageContentDisplayname != null) && (pageContentDisplayname.length()>0));

      s += "<TR style=\"\">\n";
      s += "  <TD class=\"tordano-namebox tordano-overflow-hidden\">\n";
      if (obj.hasPageContentDisplayBalloon())
        title2=" title=\""+ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayBalloon(lang))+"\"";
      // The name line shows the padded file name when one is available, else the content name for
      // a valid content type; with an overlay the name line stays empty.
      if (obj.hasCacheFile())
      {
        name = DirAcces.alignFilename(ANencoding.encodeString2HexHTMLCode(emitPageTableNameString(lang,obj)), chars);
      }
      else if (obj.getFilename()!=null && obj.getFilename().length()>0)
      {
        name = DirAcces.alignFilename(ANencoding.encodeString2HexHTMLCode(emitPageTableNameString(lang,obj)), chars);
      }
      else if (!dispContText)
      {
        if (obj.getPageContentTypeValid())
          {
            name = ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayName(lang));
            style2=" class=\"txt-smaller\"";
          }
      }
            else
            {
              name = "";
            }

      s += "    <DIV"+style2+title2+">\n";
      s += "      <center>\n";
      s += "    "+name;
s += "      </center>\n";
      s += "    </DIV>\n";
      s += "  </TD>\n";
      s += "</TR>\n";

      s += "<TR style=\"\">\n";
      s += "<TD>\n";

      if (dispContText)
        s+= "<div style=\"position:relative;top:0px;left:0px;\">";

      String rel="";

      rel=" rel=\"balloon"+obj.getCount()+"\"";
      s += "        <div class=\"tordano-pool-thumb\">\n";
      s += "          <center>\n";

      if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips)
      {
        s += "          <span"+rel+" >\n";
      }
      s += emitFlatplanImg(lang, obj, dispContText);

      if ((!obj.badStatus()  || obj.ignoreBadStatus()) && getImgBalloontips)
      {
        s += "\n"+"          </span>\n";
      }
       s += "          </center>\n";
            s += "        </div>\n";

      if (dispContText)
      {
        s+="<div class=\"txt-smaller\" style=\"position:absolute;bottom:0px;left:0px;text-align:center;\">";
      s+=ANencoding.encodeString2HexHTMLCode(pageContentDisplayname);
      s+="</div>";
      }
      if (dispContText)
      s+="</div>";
      
      boolean blink = false, statusOkay = false;
      // Deadline blinking is computed with the status treated as not okay. The deadline block
      // appears only for positive deadlines, and a blinking deadline is wrapped in an anchor named
      // blink.
      blink = ANtopicObject.getDeadlineBlink(obj.getDeadline(), statusOkay);
      if (obj.getDeadline() > 0)
      {
        String title = getMsgL(lang,"balloon.deadline")+": "
          + obj.getDeadlineAsStr(lang,false);
        s += "      <BR />\n";
        s += "      <DIV class=\"tordano-namebox tordano-overflow-hidden\">\n";
        s += "        <DIV class=\"txt-small\" title=\""+ANencoding.escapeHtml(title)+"\">\n";
        s += "        <center>";
        if (blink)
          s += "<a name=\"blink\" href=\"#\">";
        s += obj.getDeadlineAsStr(lang,true);

        if (blink)
          s+= "</a>";

        s += "</center>\n";
        s += "        </DIV>\n";
        s += "      </DIV>\n";
      }
      s += "</TD>\n";
      s += "</TR>\n";

      s += "</TBODY>\n";
      s += "</TABLE>\n";
    s += "</DIV>";
      return s;
    }



    public static String emitIconElement_flatplan_Pool(Userdata ud,
        ANitemObject obj, String titlestr, String lang, 
        boolean withStatus, boolean withSelectToggle, int altSelToggleID, 
        boolean moreThanOneFormnum, boolean minOneHasDate, boolean isInFlatplan, 
        boolean getImgBalloontips, int maxCols, int currCols, boolean pageComesFromMaster)
    {
      // The new tile layout delegates to HTMLflatplan with the slot flag off and toggle id -1; the
      // classic layout does the same through emitIconElement_flatplan.
      if (ud.enableNewItemListTileLayout())
        return HTMLflatplan.emitIconElement_flatplan2(ud, null, obj, titlestr, lang, withStatus, withSelectToggle, -1, moreThanOneFormnum, minOneHasDate, isInFlatplan, getImgBalloontips, maxCols, currCols,false, pageComesFromMaster, false);


        return emitIconElement_flatplan(ud, obj, titlestr, lang, withStatus, withSelectToggle, -1, 
        moreThanOneFormnum, minOneHasDate, isInFlatplan, 
        getImgBalloontips, maxCols, currCols, false, pageComesFromMaster);
    }


    public static String emitIconElement_flatplan_Slot(Userdata ud,
        FlatplanObject fobj, String titlestr, String lang, 
        boolean withStatus, boolean withSelectToggle, int altSelToggleID,
        boolean moreThanOneFormnum, boolean minOneHasDate,
        boolean getImgBalloontips, int maxCols, int currCols, boolean pageComesFromMaster)
    {

      // A slot renders its assigned item and uses the slot index as its toggle id; slots are
      // always passed as not in the flatplan.
      if (ud.enableNewItemListTileLayout())
        return HTMLflatplan.emitIconElement_flatplan2(ud, fobj, fobj.getAssignment(), titlestr, lang, withStatus, withSelectToggle, fobj.getIndex(), moreThanOneFormnum, minOneHasDate, false, getImgBalloontips, maxCols, currCols, true, pageComesFromMaster, false);


        return emitIconElement_flatplan(ud, fobj.getAssignment(),
                                                                titlestr, lang, withStatus, withSelectToggle, fobj.getIndex(),
                                                                moreThanOneFormnum, minOneHasDate,
                                                                false,
                                                                getImgBalloontips, maxCols, currCols, true, pageComesFromMaster);
    }

    /**
     * Wraps a pool tile in a cell with the item's id and a tooltip of bubble text plus status. It
     * adds the opacity class when the item is already placed in the flatplan or is involved in a
     * proposal.
     */
    protected String emitFlatplanIconPage(ANitemObject obj,
        String titlestr,
        boolean moreThanOneFormnum,
        boolean minOneHasDate,
        boolean isInFlatplan
      )
    {
        StringBuffer buf = new StringBuffer();
        String style="", color="", title="", statusname="", statuslabel=", "+getMsg("html.actstatus")+"=";

        String ddId = "";
        String opacity = "";
        boolean pageComesFromMaster = ud!=null && ud.getFlatplan()!=null && ud.getFlatplan().isPassedDown(obj);

        // A null item gives an empty cell string.
        if (obj == null)
          return "";

        title = obj.getBubbleHelp(1);
        statusname = statuslabel+obj.getStatusName(lang(),obj.getStatus());
        if (title != null && !title.equals(""))
        {
          title = " title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
        }
          else
        {
          title="";
        }

        color=obj.displayColor();
        ddId = obj.getDIVId();
        boolean isProposal = obj.isProposal() || obj.hasProposal();

        if (isInFlatplan || isProposal)
          opacity = " opacity";

        buf.append(
            "  <TD"+
            " id=\""+ddId+"\""+
            " align=\"center\""+
            title +
            style+
            ">\n"
          );

        buf.append("\n\n");


        // The DragSrc div holds the tile; its opacity class is what marks an item as already used.
        buf.append("    <DIV id=\"DragSrc\""+ opacity +">");
        buf.append(
            emitIconElement_flatplan_Pool( ud, 
                              obj, titlestr, lang(),
                              true,
                              true,
                              -1,
                              moreThanOneFormnum,
                              minOneHasDate,
                              isInFlatplan,
                              getImgBalloontips(), 15, dispCols, pageComesFromMaster)
            );
        buf.append("    </DIV>\n");

        buf.append("\n\n");

        buf.append("  </TD>\n");
        return  buf.toString();
    }

    /**
     * Builds the pool table for the flatplan, flowing filtered items into rows. It reads
     * this.itemlist, not the list argument, and looks each item up in fp by topic name, id and
     * file name to mark the ones already placed.
     */
    public String getHtmtFlatplanPoolList(Userdata ud, ANitemList list, Flatplan fp, int displayCols)
    {
      if (itemlist == null)
        return "";

      StringBuffer buf = new StringBuffer();

      debug("getHtmtFlatplanPoolList, start...");

      String s=null;
      String style = "";

      if (ud.newFlatplanLayout())
      {
        style = "style=\"padding:4px; background-color:transparent\"";
      }

      buf.append("<TABLE class=\"tordano-pool-table\" id=\"item-table\"" + style + " border = \"0\">\n");

      buf.append("<TBODY>\n");
              
      boolean isInFlatplan = false;
              
      int listsize = itemlist.size();
      ANitemObject obj;
      int dispCols2=0;
      if (listsize > 0)
      {
        int num=0, col=0, line=0;

        // The column count comes from displayCols when it is positive, else from dispCols.
        if (displayCols>0)
          dispCols2=displayCols;
        else
          dispCols2=dispCols;

        for (; num < listsize; num++)
        {
          obj = (ANitemObject) itemlist.get(num);
          if (obj==null) continue;

          if (obj.passedFilter())
          {
            isInFlatplan = fp.searchItem(obj.getTopicname(), obj.getId(), obj.getFilename()) != null;
            s=emitFlatplanIconPage(obj, "", moreThanOneFormNum(), minOneHasDate(), isInFlatplan);
            if (s!=null && !s.equals(""))
            {
              if (col==0)
              {
                buf.append("<TR>\n");
                col=0;
              }
              buf.append(s);
              col++;
              if (col>=dispCols2)
              {
                buf.append("</TR>\n");
                col=0;
                line++;
              }
            }
          }
        }
        // pad a short single row with empty cells
        if (listsize < dispCols2 && col > 0 && col < dispCols2)
        {
          // Padding applies only when the whole list is shorter than one row; for example, 3 items
          // in 5 columns get 2 empty thumb cells. An unfinished later row is only closed.
          for (int i=col;i<dispCols2;i++)
            buf.append("<TD><div class=\"tordano-pool-thumb\">&nbsp;</div></TD>\n");
        }
        if (col > 0 && col < dispCols2)
          buf.append("\n</TR>\n");
      }

      buf.append("</TBODY>\n");
      buf.append("</TABLE>\n");

      return buf.toString();
    }
} // end of class ANitemListView

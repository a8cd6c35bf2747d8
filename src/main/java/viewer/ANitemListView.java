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

/**
 * View state for rendering an item list as HTML, as a text table or icon tiles, over either the
 * plain item list or a derived list of double pages.
 */
public class ANitemListView {

	private static final String sectionN = "ANitemListView"; // message section name
	public static final int LIST_AS_TEXT = 0;
	public static final int LIST_AS_ICON = 1;

	public boolean asIcon;
	public boolean textListWithOvw;
	public boolean openPDFinNewWindow;
	public boolean formsSeparated;
	public int grouping;
	public boolean useJavaScript;
	private boolean savedUseJavaScript;
	public boolean specDispMode;
	private int topictype;
	public ANitemList itemlist;
	public ANlistPager pager;

	private Userdata ud;
	private boolean dispAsDoublePages;
	private ANdoubleList doublelist;
	private boolean statusIconsPermanent;
	private int formNum;
	private String groupingSegmentValue;
	private boolean deliverAllItems;
	private int dispLines;
	private int dispCols;
	private boolean imgBalloontips;
	private boolean dispContentTextOverIcon;

	int statusIconPos;
	boolean displayFlatplanRefs;
	boolean displayNoRefsWarnIcon;

	BITSET textListColumnsShown;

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
		// Keeps the caller's JavaScript choice so that setSpecDispMode can restore it once the
		// special display mode is switched off again.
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

		// A double-page list is built only in topic types 0, 2 and 3 and only when an item list is
		// present; in every other case doublelist stays null, so every lookup on it must check for
		// null first.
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

	public static void debug_s(String msg)
	{
		ANlogger.debug(sectionN + ": " + msg);
	}

	private String lang() {
		if (ud != null)
			return ud.lang();
		else
			return "";
	}

	/**
	 * A null list is ignored, so the previous list and its double-page list stay in place.
	 */
	public void setItemList(ANitemList itemlist) {

		if (itemlist == null)
			return;

		this.itemlist = itemlist;
		// The double-page list is rebuilt here whatever the topic type, unlike in the constructor,
		// which builds it only in modes 0, 2 and 3.
		generateDoubleItemlist();
	}

	/**
	 * Resolution order: the item's own value when it is 0 or more, otherwise the topic's value,
	 * otherwise 0. A negative value on the item means it has no setting of its own.
	 */
	private int requiredViewedMarks(ANitemObject obj) {

		if ((obj != null) && (obj.getRequiredViewedMarks() >= 0))
			return obj.getRequiredViewedMarks();
		else if ((ud != null) && (ud.getTopic() != null))
			return ud.getTopic().requiredViewedMarks();
		else
			return 0;
	}

	private int requiredViewedMarks(ANdoubleObject dbl) {

		if ((dbl != null) && (dbl.getRequiredViewedMarks() >= 0))
			return dbl.getRequiredViewedMarks();
		else if ((ud != null) && (ud.getTopic() != null))
			return ud.getTopic().requiredViewedMarks();
		else
			return 0;
	}

	public String getMsg(String msgID) {
		return LanguageBundle.getMsgHtml(lang(), sectionN, msgID);
	}

	public static String getMsgL(String lang, String msgID) {
		return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
	}

	public String getMsg(String section, String msgID) {
		return LanguageBundle.getMsgHtml(lang(), section, msgID);
	}

	/**
	 * Returns the position in doublelist of the entry whose count matches, or -1 if none does. The
	 * list must not be null; the public callers check that before calling.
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

	/**
	 * Returns null when the count is not found (-1) or belongs to the first entry (0), because
	 * there is no predecessor in either case.
	 */
	public ANdoubleObject findPreviousDoubleItem(int count) {

		int k;

		if (doublelist == null)
			return null;

		k = findIndexOfItem(count);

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

		// Returns null when the count is not found or belongs to the last entry.
		if ((k < 0) || ((k+1) >= doublelist.size()))
			return null;

		return (ANdoubleObject) doublelist.get(k+1);
	}

	public ANdoubleObject findNextDoubleItem(String id) {

		if (doublelist == null)
			return null;

		return doublelist.findNextItem(id);
	}

	public boolean displayOnly() {
		if (itemlist == null)
			return false;
		else
			return itemlist.getDisplayOnly();
	}

	/**
	 * A dispLines of 0 or less makes the length come from the whole list, so everything fits on
	 * one pager page. The text view always has one column.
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
	 * Unlike setAsText, a dispLines of 0 is kept as it is here; only a negative value triggers the
	 * calculation. The calculation uses dispCols before the default of 5 is filled in, so a
	 * negative dispCols reaches linesInList unchanged.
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
	 * The pager element count changes here so that paging follows whichever list is shown. With no
	 * double-page list, the count keeps its previous value.
	 */
	public void setDispAsDoublePages() {
		debug("####### setDispAs_Double_Pages ##########");
		dispAsDoublePages = true;
		if ((doublelist != null) && (pager != null))
			pager.setNumbersOfElements(doublelist.size());
	}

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
	 * New-style webcheck always opens in a new window, whatever openPDFinNewWindow holds.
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
	 * Display modes 1 and 2 switch on the special mode and force JavaScript on. Any other value
	 * turns the mode off and restores the JavaScript setting given to the constructor.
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
	 * The item tile type is stored in statusIconPos, so both names refer to the same value.
	 */
	public void setItemTileType(int itemtiletype)
	{
		statusIconPos = itemtiletype;
	}

	public int getItemTileType()
	{
		return statusIconPos;
	}

	public void setDisplayFlatplanRefs(boolean yes)
	{
		displayFlatplanRefs = yes;
		// This also sets the static flag in HTMLitemTiles, so the change reaches every view that
		// shares that class, not only this one.
		HTMLitemTiles.setDisplayFlatplanRefs(yes);
	}

	public boolean getDisplayFlatplanRefs()
	{
		return displayFlatplanRefs;
	}

	/**
	 * The double-page size is used only when double pages are both switched on and built; a null
	 * item list counts as empty even if a double-page list exists.
	 */
	protected int listSize() {
		if (itemlist == null)
			return 0;
		else if (getDispAsDoublePages() && (doublelist != null))
			return doublelist.size();
		else
			return itemlist.size();
	}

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

	protected String emitEmptyList() {
		return ("<h3 color=\"#FF0000\">" + getMsg("html.listEmpty") + "</h3>");
	}

	private String emitStatusChangeMenu(ANitemObject obj, boolean colored) {
		return obj.getStatus().getHtmlMenuSegment(lang(), obj.getCount(), colored, obj.getAllowedStatus(),
				ud.getJavaScriptEnabled(), "", false, false);
	}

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

	public static String emitPageTableNameString(String lang, ANitemObject obj) {
		return emitName(lang, obj.getFilename());
	}

	/**
	 * Items with a cache file show only their name. Other items show their name if they have one,
	 * plus a page label when their number is 0 or more. The name is padded or cut to 50 characters
	 * by alignString after hex-encoding.
	 */
	public static String emitPageTableNumString(String lang, ANitemObject obj, boolean moreThanOneFormNum) {

		if (obj == null)
			return "";

		String s = "";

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

	private String emitPageTableNameButtonNewWindow_text(ANitemObject obj, String label, boolean ignoreError) {

		String s = "";
		String name;

		obj.getCount();
		name = obj.getFilename();
		if (name != null && name.length() > 0) {
			// Without JavaScript, a plain link with target _blank is used. With JavaScript or the
			// special display mode, a div opens the page with window.open in a new window or in
			// the same one, depending on getPDFinNewWindow.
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
			// Nameless items are labelled with their page number text instead of a link.
			s += ANitemListView.emitPageTableNumString(lang(), obj, moreThanOneFormNum());
		}
		return s;
	}

	private String emitPageTableNameButtonSameWindow_text(ANitemObject obj, int i) {

		String s = "";
		int count;
		String name;

		count = obj.getCount();
		// The submit name carries the item count, for example copypage12, so the handler can tell
		// which item was pressed.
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
	 * With JavaScript the header sends the action "tablesort_" followed by id through xmlhttp.
	 * Without it, a submit input named id posts the form. Selected columns are underlined.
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
	 * With no item list, sort code 0 is used, which the table head treats as sorting by status.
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

		String s = "";
		boolean sel = false;

		// The column order here has to match the order of cells in each table row, or the headers
		// end up over the wrong columns.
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
		s += "<TD class=\"item-header\" align=\"left\" nowrap=\"nowrap\">\n";
		s += emitColumnSortSwitch(sel, getMsg("html.file"), "items-sortByName");
		s += "</TD>\n";

		// bad?
		if (badStatusColumn) {
			s += "<TD class=\"item-header\">\n";
			s += "<img src=\"flashtiny.png\">" ;
			s += "</TD>\n";
		}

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

} // end of class ANitemListView

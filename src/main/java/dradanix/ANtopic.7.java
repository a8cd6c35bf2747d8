package dradanix;

import base.ANbase;
import base.LanguageBundle;
import java.util.Vector;
import lists.ANhistoryList;
import lists.ANitemList;
import lists.ANtopicErrorList;

import login.UserDatabase;

import objects.ANactionObject;
import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANrootFolderObject;
import objects.ANstatusObject;
import objects.ANtopicObject;

import tree.ANtree;
import viewer.ANitemListView;
import viewer.ANlistPager;

public class ANtopic {

	// note:
	// do not add references to gui components in this class

	// *************************************************************************************** fields ***

	private int topictype = -1;

	private UserDatabase udb = null;
	private Userdata ud = null;
	private ANtopicObject topic = null;

	/**
	 * Maps a filter id (matched case-insensitively) to the numeric filter kept by setFilter and to
	 * the item list's own display filter mode and value. A null or empty id turns the item list
	 * filter off and stores 0. An id that matches no branch also stores 0 but leaves the item list
	 * filter as it was.
	 */
	public String setDisplayFilter(String filterid) {
		clearError();

		if (itemlist() == null) {
			return null;
		}

		String answer = null;

		startRefreshing();

		int filterint = 0;
		if ( (filterid != null) &&
		!filterid.equals("")) {
			if (filterid.equalsIgnoreCase("Empty")) {
				filterint = 2;
				itemlist().setDisplayFilter(1, -1);
			}
			else if (filterid.equalsIgnoreCase("pageisthere")) {
				filterint = 1;
				itemlist().setDisplayFilter(3, -1);
			} else if (filterid.equalsIgnoreCase("annostatenew")) {
				filterint = 5;
				itemlist().setDisplayFilter(4, -1);
			} else if (filterid.equalsIgnoreCase("annostatework")) {
				filterint = 6;
				itemlist().setDisplayFilter(5, -1);
			} else if (filterid.equalsIgnoreCase("annostateready")) {
				filterint = 7;
				itemlist().setDisplayFilter(6, -1);
			} else if (filterid.equalsIgnoreCase("annostatenote")) {
				filterint = 8;
				itemlist().setDisplayFilter(7, -1);
			} else if (filterid.equalsIgnoreCase("annostateviewed")) {
				// Shares item list mode 5 with "annostatework", so only the stored numbers (6 and
				// 9) tell these two filters apart.
				filterint = 9;
				itemlist().setDisplayFilter(5, -1);
			} else if (filterid.indexOf("pagestate_") > -1) {
				String idstr = filterid.substring("pagestate_".length());
				int statusint = Integer.parseInt(idstr);
				// page state filters are numbered from 10 on
				filterint = 10 + statusint;
				itemlist().setDisplayFilter(2, statusint);
			}
		} else {
			itemlist().disableDisplayFilter();
		}

		setFilter(filterint);

		//update allowed status and allowed actions
		initOverallAllowedStatus();
		initOverallAllowedActions();

		// The refreshed list view is only built when JavaScript is enabled; otherwise null is
		// returned.
		if (ud.getJavaScriptEnabled()) {
			answer = actualizeItemListViewForAll( true);
		}

		clearRefreshing();

		return answer;
	}

	public String disableDisplayFilter() {
		clearError();

		String answer = null;
		return setDisplayFilter("");
	}

	/**
	 * With an item list, its own filter flag decides. Without one, the stored numeric filter
	 * decides, where 0 means no filter.
	 */
	public boolean activeDisplayFilter() {
		clearError();

		if (itemlist() != null) {
			return !itemlist().displayFilterDisabled();
		}

		return getFilter() != 0;
	}

	public int activeDisplayFilterValue() {
		return getFilter();
	}

	public String upload() {
		clearError();

		if (itemlist() == null) {
			return null;
		}
		String answer = null;

		return answer;
	}

	public void setSort(int sort) {
		if (isOrderMode()) {
			udb.setPageSort(sort);
		}
		else {
			udb.setFileSort(sort);
		}
		realizeUserSettings(udb);
	}

	/**
	 * Reads the page sorting in order mode and the file sorting otherwise. With no user database
	 * or no user it falls back to 0.
	 */
	public int getSort() {
		int sort = -1;
		if (isOrderMode()) {
			if (udb != null &&
			udb.getUser() != null) {
				sort = udb.getUser().getPageListSorting();
			}
			else {
				sort = 0;
			}
		} else {
			if (udb != null &&
			udb.getUser() != null) {
				sort = udb.getUser().getFileListSorting();
			}
			else {
				sort = 0;
			}
		}

		//specials in dependency of user access rights:
		if (ud()!=null &&
		    !ud().colorTagsVisible() &&
		    sort==21) {
			sort = 1;
		}

		return sort;
	}

	public ANtree getFolderTree() {
		return foldertree();
	}

	public ANtree getFlatplanTree() {
		return flatplantree();
	}

	/** Lets the topic load its flatplan tree; only a root folder topic has one. */
	public void setFlatplanTree() {
		// The cast is only reached when topictype is 2, which this check takes to mean a root
		// folder topic.
		if (topictype==2
		    && topic!=null) {
			ANrootFolderObject rootFolder = (ANrootFolderObject) topic;
			rootFolder.setFlatplanTree();
		}
	}
	public boolean hasFolderTree() {
		return foldertree() != null;
	}
	public boolean hasFlatplanTree() {
		return flatplantree() != null;
	}

	/**
	 * The flatplan editor works on the flatplan tree; every other view uses the folder tree.
	 */
	public ANtree getTree() {
		if (inFlatplanEditor()) {
			debug("getTree -> FlatplanTree");
			return getFlatplanTree();
		}
		else {
			debug("getTree -> FolderTree");
			return getFolderTree();
		}
	}
	public boolean hasTree() {
		if (inFlatplanEditor()) {
			return hasFlatplanTree();
		}
		else {
			return hasFolderTree();
		}
	}

	public ANlistPager getPager() {
		return listpager();
	}

	public ANitemListView getItemListView() {
		return itemlistview();
	}

	public boolean hasTopicItems() {
		return itemlist() != null && itemlist().size() > 0;
	}

	public ANitemList getTopicItems() {
		return itemlist();
	}

	/**
	 * Unlike the other searches, this one does not check for a missing item list.
	 */
	public ANitemObject searchId(String name) {
		return itemlist().searchId(name);
	}

	public ANitemObject searchPagenum(int pagenum) {
			if (itemlist()==null) {
				return null;
			} else {
				return itemlist().searchPagenum(pagenum);
			}
	}

	public ANitemObject searchPagenum(int pagenum, int formnum) {
			if (itemlist()==null) {
				return null;
			} else {
				return itemlist().searchPagenum(pagenum, formnum);
			}
	}
	
	public ANitemObject searchPattern(String pattern) {
			if (itemlist()==null) {
				return null;
			}
			else {
				return itemlist().searchPattern(pattern);
			}
	}

	public ANitemObject searchPattern(String pattern, int formnum) {
			if (itemlist()==null) {
				return null;
			} else {
				return itemlist().searchPattern(pattern, formnum);
			}
	}

	/**
	 * The double page searches only return a result while double pages are shown; otherwise they
	 * return null.
	 */
	public ANdoubleObject searchDoublePagenum(int pagenum) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchPagenum(pagenum);
			}
		}
		return null;
	}

	public ANdoubleObject searchDoublePagenum(int pagenum, int formnum) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchPagenum(pagenum, formnum);
			}
		}
		return null;
	}
	
	public ANdoubleObject searchDoublePattern(String pattern) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchPattern(pattern);
			}
		}
		return null;
	}

	public ANdoubleObject searchDoublePattern(String pattern, int formnum) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchPattern(pattern, formnum);
			}
		}
		return null;
	}

	/**
	 * Searches the double page list while double pages are shown, and the plain item list
	 * otherwise. Returns -1 when the needed list is missing.
	 */
	public int searchListPosition(int pagenum) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchListPosition(pagenum);
			}
		} else {
			if (itemlist()!=null) {
				return itemlist().searchListPosition(pagenum);
			}
		}
		return -1;
	}
	public int searchListPosition(String pattern) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchListPosition(pattern);
			}
		} else {
			if (itemlist()!=null) {
				return itemlist().searchListPosition(pattern);
			}
		}
		return -1;
	}

	public ANdoubleObject findDoubleItem(int pagecount) {
		return itemlistview().findDoubleItem(pagecount);
	}

	public ANdoubleObject findDoubleItem(String id) {
		return itemlistview().findDoubleItem(id);
	}

	public ANdoubleObject findPreviousDoubleItem(int pagecount) {
		return itemlistview().findPreviousDoubleItem(pagecount);
	}

	public ANdoubleObject findPreviousDoubleItem(String id) {
		return itemlistview().findPreviousDoubleItem(id);
	}

	public ANdoubleObject findNextDoubleItem(int pagecount) {
		return itemlistview().findNextDoubleItem(pagecount);
	}

	public ANdoubleObject findNextDoubleItem(String id) {
		return itemlistview().findNextDoubleItem(id);
	}

	public ANitemListView getTopicItemListView() {
		return itemlistview();
	}

	//PAGEITEM

	public ANitemObject findItem(int pagecount) {
		if (itemlist()==null) return null;
		// Makes two tries, sleeping between them, while the list is still being processed. After
		// that it searches anyway, even if processing is still going on.
		for (int count = 1; count < 3; count++) {
			if (itemlist() != null && ! itemlist().inProgress()) {
				return itemlist().findItem(pagecount);
			} else {
				warn("findItem, trial="+count+", "+"list processing is still in progress!!!");
				base.ANbase.sleep(1);
			}
		}
		if (itemlist()==null) return null;
		return itemlist().findItem(pagecount);
	}

	public ANitemObject findItem(String id) {
		if (itemlist()==null) return null;
		for (int count = 1; count < 3; count++) {
			if (itemlist() != null && ! itemlist().inProgress()) {
				return itemlist().findItem(id);
			} else {
				warn("findItem id="+id+", trial="+count+", "
				      +"list processing is still in progress!!! waiting...");
				base.ANbase.sleep(1);
			}
		}
		if (itemlist()==null) return null;
		return itemlist().findItem(id);
	}

	/**
	 * Order mode always allows double pages. Workflow mode and text display never do. Preprint and
	 * portal folders allow them only if the items carry page numbers.
	 */
	public boolean doublePagesFeature() {
		if (isOrderMode()) return true;
		if (isWorkflowMode()) return false;
		if (getAsText()) return false;

		if (isPreprintFolderMode() || isI2KPortalFolderMode()) {
			return (itemlist()!=null && itemlist().hasPageNums());
		}
		else {
			return false;
		}
	}

	public void setDispAsSinglePages(boolean changeUDB) {
		if (changeUDB) {
			udb.setIconPagesAsDouble(false);
		}
		debug("setDispAsSinglePages: itemlistview()="+itemlistview());
		if (itemlistview() == null) return;

		debug("setDispAsSinglePages: calling itemlistview.setDispAsSinglePages()...");
		// Overview images are copied only when the view really switches from double to single
		// pages.
		boolean chngd = getTopicItemListView().getDispAsDoublePages();
		getTopicItemListView().setDispAsSinglePages();
		if (chngd) {
			debug("setDispAsSinglePages: copyOvwImages...");
			copyOvwImages(itemlist());
		}
	}

	public void setDispAsDoublePages(boolean changeUDB) {

		// Falls back to single pages when double pages are not possible. The user setting is then
		// stored as single pages.
		if (itemlistview()!=null &&
		    !doublePagesFeature()
		) {
			debug("setDispAsDoublePages: double page view not possible: this.dispAsDoublePages=false, calling setDispAsSinglePages...");
			setDispAsSinglePages(changeUDB);
			return;
		}

		if (changeUDB) {
			udb.setIconPagesAsDouble(true);
		}
		debug("setDispAsDoublePages: itemlistview()="+itemlistview());
		if (itemlistview() == null) return;

		debug("setDispAsDoublePages: calling itemlistview.setDispAsDoublePages()...");
		// Overview images are copied only when the view really switches from single to double
		// pages.
		boolean chngd = ! getTopicItemListView().getDispAsDoublePages();
		getTopicItemListView().setDispAsDoublePages();
		if (chngd) {
			debug("setDispAsDoublePages: copyOvwImages...");
			copyOvwImages(itemlist());
		}

	}

	public boolean getDispAsDoublePages() {
		if (itemlistview() == null) {
			return false;
		}
		return getTopicItemListView().getDispAsDoublePages();
	}

	public void setDispStatusPermanent(boolean changeUDB) {
		if (changeUDB) {
			udb.setStatusIconsPermanent(true);
		}
		debug("setDispStatusPermanent: itemlistview()="+itemlistview());
		if (itemlistview() == null) return;

		debug("setDispStatusPermanent: calling itemlistview.setStatusIconsPermanent()...");
		getTopicItemListView().setStatusIconsPermanent();
	}

	public void setDispStatusHover(boolean changeUDB) {
		if (changeUDB) {
			udb.setStatusIconsPermanent(false);
		}
		debug("setDispStatusHover: itemlistview()="+itemlistview());
		if (itemlistview() == null) return;

		debug("setDispStatusHover: calling itemlistview.setStatusIconsHover()...");
		getTopicItemListView().setStatusIconsHover();
	}

	/**
	 * The stored user setting wins over the view's own state. With neither available, the answer
	 * is true.
	 */
	public boolean getDispStatusPermanent() {
		if (udb != null &&
		udb.getUser() != null) {
			return udb.getUser().getStatusIconsPermanent();
		} else if (itemlistview() == null) {
			return true;
		}
		else
		return getTopicItemListView().getStatusIconsPermanent();
	}

	public boolean getAsText() {
	    return (itemlistview() != null && ! itemlistview().getAsIcon());
	}

	/**
	 * Grouping only counts in order mode. Grouping 1 means forms, 2 means group id, 3 means state.
	 */
	public boolean getGrouped() {
		if (! isOrderMode()) return false;
		boolean grouped = false;
		if (itemlistview() != null &&
		    itemlistview().getGrouping() != 0) {
			grouped = true;
		}
		return grouped;
	}

	public boolean getGroupedByForms() {
		if (! isOrderMode()) return false;
		boolean formsSeparated = itemlistview() != null &&
		    itemlistview().getGrouping() == 1;
		// Grouping by forms only takes effect when the items really carry different form numbers.
		boolean differentFormNums = itemlist() != null && itemlist().hasDifferentFormNums();
		return formsSeparated && differentFormNums;
	}

	public boolean getGroupedByGroupID() {
		if (! isOrderMode()) return false;
		return (itemlistview() != null &&
		    itemlistview().getGrouping() == 2);
	}
	public boolean getGroupedByState() {
		if (! isOrderMode()) return false;
		return (itemlistview() != null &&
		    itemlistview().getGrouping() == 3);
	}

	/**
	 * Nothing is stored when there is no list view, so the user setting and the view always change
	 * together.
	 */
	public void setImgBalloontips(boolean on) {
		if (itemlistview() == null) return;
		udb.setImgBalloonTips(on);
		getTopicItemListView().setImgBalloontips(on);
	}

	public boolean getImgBalloontips() {
		if (udb != null &&
		udb.getUser() != null) {
			return udb.getUser().getImgBalloonTips();
		}
		else
		return true;
	}

	public ANlistPager getBookletPager() {
		return bookletpager();
	}

	public Vector getStatusDescriptions() {
		return statusdescs();
	}

	public boolean hasBooklets() {
		return bookletlist() != null &&
		bookletlist().size() > 0;
	}

	public ANitemList getTopicBooklets() {
		return bookletlist();
	}

	/**
	 * A newly set history list starts with nothing selected.
	 */
	public void setHistorylist(ANhistoryList list) {
		sethistorylist(list);
		if (historylist() != null) {
			historylist().deselectAll();
		}
	}
	public ANhistoryList getHistorylist() {
			return historylist();
	}

	private String getFilterMenuLabel() {
		if (itemlist()==null) {
			return getMsgHtml("dispstate");
		}
		String menulabel = "";
		String lang = LanguageBundle.getLangAsShort(ud.lang());
		{
			if (itemlist().displayFilterDisabled()) {
				menulabel = getMsg("dispstate");
			}
			else /*filter set*/ {
				//label: state [filter]
				menulabel = getMsg("state");
				String filter = "";
				// Mode 1 shows the "empty" label. Mode 2 shows the display name of the status
				// whose id equals the filter value. Any other mode, or no matching status, falls
				// back to the plain "dispstate" label.
				switch (itemlist().getDisplayFilterMode()) {
					case 1: {
						filter = getMsg("dispstate_empty");
					}
					break;
					case 2: {
						int val = itemlist().getDisplayFilterValue();
						if (statusdescs() != null) {
							ANstatusObject obj = null;
							for (int v = 0; v < statusdescs().size(); v++) {

								// When any status has a menu position, the statuses are looked up
								// by menu position 0..size-1 instead of by list order.
								if (hasOneWithPositionInMenu()) {
									obj = searchStatObj(v);
								}
								else
								obj = ( (ANstatusObject) statusdescs().get(v));

								//search i-th status label

								if (obj != null && ! obj.unused() && obj.getId() == val) {
									filter = obj.getDispName(lang);
								}
							}
						}
					}
					break;
					default:
				}
				if (filter.equals("")) {
					menulabel = getMsg("dispstate");
				}
				else {
					menulabel = menulabel + " [" + filter + "]";
				}
			}
		}

		return menulabel;
	}

	/**
	 * Maps a sort number to its message id. Unknown values keep "sortby_status", the same as 0.
	 * There is no mapping for 14 to 19.
	 */
	static public String getSortId(int value) {
		String sort = "sortby_status";
		debug("getSortId, value="+value);
		switch (value) {
			case 0: sort = "sortby_status";
				break;
			case 1: sort = "sortby_pgnumup";
				break;
			case 2: sort = "sortby_pgnumdown";
				break;
			case 3: sort = "sortby_dateyoungest";
				break;
			case 4: sort = "sortby_dateoldest";
				break;
			case 5: sort = "sortby_nameaz";
				break;
			case 6: sort = "sortby_nameza";
				break;
			case 7: sort = "sortby_formup";
				break;
			case 8: sort = "sortby_statusinv";
				break;
			case 9: sort = "sortby_oneup";
				break;
			case 10: sort = "sortby_annostatus";
				break;
			case 11: sort = "sortby_annostatusinv";
				break;
			case 12: sort = "sortby_formdown";
				break;
			case 13: sort = "sortby_group";
				break;
			case 20: sort = "sortby_subpath";
				break;
			case 21: sort = "sortby_tag";
				break;
			default:
		}
		debug("getSortId, sort="+sort);
		return sort;
	}

	public String getStatusIconsId() {
		String id = null;
		if (ud() == null) return null;
		if (getDispStatusPermanent()) {
			// Tile type 2 shows the permanent status icons on an extra line.
			if (ud().getItemTileType()==2) {
				id = "statusiconsextraline";
			} else {
				id = "statusiconspermanent";
			}
		} else {
			id = "statusiconshover";
		}
		return id;
	}

	private String getFilterId() {
		String filter = "dispstate_all";
		if (itemlist()==null) return filter;
		if (itemlist().displayFilterDisabled()) {
			filter="dispstate_all";
		} else {
			if (itemlist().getDisplayFilterMode()==1) {
				filter="dispstate_empty";
			}
			else if (itemlist().getDisplayFilterMode()==2) {
				int statusint = itemlist().getDisplayFilterValue();
				// Example: filter value 4 gives "dispstate_id4".
				filter="dispstate_id"+statusint;
			}
		}
		return filter;
	}

	/**
	 * Callers must make sure statusdescs() is not null, because it is not checked here.
	 */
	private boolean hasOneWithPositionInMenu() {
		ANstatusObject sobj = null;
		for (int v = 0; v < statusdescs().size(); v++) {
			sobj = ( (ANstatusObject) statusdescs().get(v));
			if (sobj != null &&
			sobj.getPosInMenu() > -1) {
				return true;
			}
		}
		return false;
	}

	private ANstatusObject searchStatObj(int value) {
		for (int v = 0; v < statusdescs().size(); v++) {
			ANstatusObject sobj = ( (ANstatusObject) statusdescs().get(v));
			if (sobj != null &&
			!sobj.unused() &&
			sobj.getPosInMenu() > -1 &&
			sobj.getPosInMenu() == value) {
				return sobj;
			}
		}
		return null;
	}

	private boolean hasPrinterActions() {
		if (itemactions() != null &&
		itemactions().size() > 0) {
			for (int inx = 0; inx < itemactions().size(); inx++) {
				ANactionObject obj = (ANactionObject) itemactions().get(inx);
				if (obj != null) {
					// Kind 2 marks a printer action.
					if (obj.getKind() == 2) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only topics with a deadline above 0 can be shifted, and only when the user's infos allow
	 * deadline changes.
	 */
	private boolean userCanShiftDeadline() {
		if (topic()!=null &&
		    topic().getDeadlineTime()>0) {
			if (ud()!=null &&
			    ud().getUserInfos()!=null) {
			    		return ud().getUserInfos().getDeadlineModification();
			}
		}
		return false;
	}

	/**
	 * The parameters are not used; the answer comes from the current tree alone.
	 */
	private boolean isRootNode(Userdata ud, String topicid) {
	    if (!hasTree()) {
	        return false;
	    }
	    return getTree().isRootNode();
	}

	public boolean hasTopicErrors() {

	    // Topic errors exist only in preprint and portal folder modes, and are never requested for
	    // the root node.
	    if (!isPreprintFolderMode() && !isI2KPortalFolderMode()) {
	            return false;
	    }

	    if (!isRootNode(ud(), getTopicName())) {

	        ANtopicErrorList l = requestTopicErrors(getTopicName());
	        if (l != null && l.size() > 0) { return true; }
	    }
	    return false;
	}

	/**
	 * The link normally opens the pageflip window through openPageflipWind and stops the default
	 * navigation. The href and target come into play only when that script does not run.
	 */
	static public String emitPageFlipCode(boolean openInNewWindow) {
		StringBuffer buf = new StringBuffer();
		String target = "";
		if (openInNewWindow) {
			target = " target='_blank'";
		}
		String winprops = "toolbar=no,status=no,personalbar=no,menubar=no,location=no,"+
				          "directories=no,resizable=yes,scrollbars=yes,width=700,height=600";
		String image = "<img style=\"border-width:0px;\" src=\"pageflip.png\" alt=\"PageFlip\" height=\"20\" title=\"Start PageFlip\">";
		buf.append("<a href='dradanix_home?pageflip=pageflip'" + target + " nowrap=\"nowrap\" "+"onclick=\"openPageflipWind(this);"
			+ " return false;\" "
			+ ">"
			+image+"</a>\n");
		
		return buf.toString();
	}
}

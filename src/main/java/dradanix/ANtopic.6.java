package dradanix;
import java.util.Iterator;
import java.util.Vector;
import lists.ANdoubleList;
import lists.ANitemList;

import login.UserDatabase;

import objects.ANactionObject;
import objects.ANdoubleObject;
import objects.ANitemObject;

import tordano.Flatplan;

public class ANtopic {

	private int topictype = -1;

	private ANclient sc = null;

	private UserDatabase udb = null;

	private Userdata ud = null;

	private Vector tempPlantList = null;

	private boolean hasOneActionNotAllowed = false;

	/**
	 * Wraps one item action between startRefreshing and clearRefreshing; only the early error
	 * returns leave without calling clearRefreshing.
	 */
	private String myDoAction(ANactionObject actobj, String actionid) {
		clearError();
		startRefreshing();
		String answer = "";
		boolean ok = true;
		int actionkind = 0;
		if (actobj != null)
			actionkind = actobj.getKind();
		if (itemlist() != null) {
			debug("doAction, actionid=" + actionid + "...");
			// Reset before building the list, because getDoActionItemList may set this flag for
			// the current call only.
			hasOneActionNotAllowed = false;
			ANitemList list = getDoActionItemList(actionid);
			// The override is refused as soon as getDoActionItemList has flagged any item, before
			// the list is checked for null, so it can fail even when no item would be acted on.
			if ("override_preflight_warnings".equalsIgnoreCase(actionid) && hasOneActionNotAllowed) {
				String errmsg = getMsg("errorlogNotViewed");
				error("doAction, override-preflight-error action failed because: " + errmsg);
				errorMsg(getMsg("errorOnDoingAction") + " '" + actionid + "':" + errmsg + "!!");
				return "error-msg:" + actionid + ":" + errmsg;
			}
			if (list == null) {
				debug("doAction, actionlist size=0!! exiting...");
				ok = false;
			} else {
				debug("doAction, listsize=" + list.size());
				// Resend goes through its own client call with tempPlantList and skips the
				// plausibility check that every other action must pass.
				if ("resend".equalsIgnoreCase(actionid)) {
					ok = sc.doResendItemAction(getTopicName(), topictype, actionid, list, tempPlantList);
				} else {
					// A non-empty message aborts the whole action before anything is sent, so no
					// item is changed when a single one fails the check.
					String errmsg = plausibleForAction(list, actionkind);
					if (errmsg != null && errmsg.length() > 0) {
						ok = false;
						error("doAction, action failed for one or more item(s):" + errmsg);
						errorMsg(getMsg("errorOnDoingAction") + " '" + actionid + "':" + errmsg + "!!");
						return "error-msg:" + actionid + ":" + errmsg;
					}
					ok = sc.doItemAction(getTopicName(), topictype, actionid, list);
				}
				if (!ok) {
					error("doAction, action failed for one or more item(s):" + getLastError());
					errorMsg(getMsg("errorOnDoingAction") + " '" + actionid + "' !!");
				}
				// The list is emptied whether or not the action worked, but the selection is
				// cleared only on success so the user can retry the same items.
				list.clear();
				if (ok)
					itemlist().deselectAll();
			}
		}
		// The refresh runs even when there is no item list or no action list, so the caller always
		// gets the current view back.
		answer += doRefresh(actionid);
		// Deleted items also disappear from the tree, which needs its own refresh on top of the
		// list refresh.
		if (actionid.equals("delete") && ok)
			answer += refreshTreeOnly(false);
		clearRefreshing();
		return answer;
	}

	public String doAction(String actionid) {
		return myDoAction(null, actionid);
	}

	public String doAction(ANactionObject actobj) {
		// The action id comes from the object, and the object's kind feeds the plausibility check;
		// the string overload uses kind 0.
		return myDoAction(actobj, actobj.getID());
	}

	/**
	 * Only entries that pass both the filter and the current grouping for segmentValue are
	 * changed, so hidden items keep their selection.
	 */
	public String selectAll(Userdata ud, boolean select, String segmentValue) {
		clearError();
		if (ud.getTopic() == null || getItemListView() == null)
			return null;
		String answer = null;
		startRefreshing();
		int groupingMode = getItemListView().getGrouping();
		// topic types 0 and 2 shown as double pages work on the double list
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			String item = "";
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				if (dbl != null && dbl.passedFilter() && dbl.passedGrouping(groupingMode, segmentValue)) {
					if (select)
						dbl.setSelected();
					else
						dbl.setUnselected();
					// Modification code 3 marks a selection change for the next redraw; status
					// changes use 4 and tag changes use 10.
					dbl.setModified(3);
				}
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && obj.passedFilter() && obj.passedGrouping(groupingMode, segmentValue)) {
					if (select)
						obj.setSelected();
					else
						obj.setUnselected();
					obj.setModified(3);
				}
			}
		}
		// The check reads the field ud, not the parameter of the same name.
		if (this.ud.getJavaScriptEnabled())
			answer = actualizeItemListView(true);
		clearRefreshing();
		return answer;
	}

	public String selectItem(Userdata ud, int itemcount, boolean shiftkey, boolean ctrlkey) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		String answer = null;
		debug("selectItem, itemcount=" + itemcount + ", shiftkey=" + shiftkey + ", ctrlkey=" + ctrlkey);
		startRefreshing();
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			debug("selectItem, itemcount=" + itemcount);
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			debug("selectItem, doublelist select...");
			// In double page mode modifier keys are ignored and a single double entry is selected.
			doublelist.select(itemcount);
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			// Without modifier keys the click replaces the selection; shift or ctrl extends it
			// from the given position.
			if (!shiftkey && !ctrlkey)
				itemlist().select(itemcount);
			else
				itemlist().selectBetween(itemcount, shiftkey, ctrlkey);
		}
		if (this.ud.getJavaScriptEnabled())
			answer = actualizeItemListView(true);
		clearRefreshing();
		return answer;
	}

	public String selectItemFP(Userdata ud, int itemcount, boolean shiftkey, boolean ctrlkey) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		String answer = null;
		debug("selectItemFP, itemcount=" + itemcount + ", shiftkey=" + shiftkey + ", ctrlkey=" + ctrlkey);
		Flatplan fp = ud.getFlatplan();
		if (fp == null)
			return null;
		if (!shiftkey && !ctrlkey)
			fp.selectItem(itemcount);
		else
			fp.selectBetween(itemcount, shiftkey, ctrlkey);
		if (this.ud.getJavaScriptEnabled())
			answer += actualizeFlatplanSlots();
		return answer;
	}

	public String selectAllFP(Userdata ud, int nodetype, boolean on) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		String answer = null;
		debug("selectAllFP, nodetype=" + nodetype + ", on=" + on);
		Flatplan fp = ud.getFlatplan();
		if (fp == null)
			return null;
		// Node type 1 works on the item list and 2 on the flatplan slots; any other value changes
		// nothing but still rebuilds the menus.
		if (nodetype == 1) {
			if (itemlist() != null)
				if (on)
					itemlist().selectAll();
				else
					itemlist().deselectAll();
		} else if (nodetype == 2)
			fp.selectall(on);
		if (!this.ud.webcheckInNewStylePrePrintOnly())
			answer += actualizeFlatplanMenuAtBottom();
		else
			answer += actualizeFlatplanMenus();
		if (this.ud.getJavaScriptEnabled()) {
			if (nodetype == 2)
				answer += actualizeFlatplanSlots();
			else if (nodetype == 1)
				answer += actualizeItemListViewForAll(false);
		}
		return answer;
	}

	private boolean canChangeStatus(ANitemObject obj) {
		if (obj == null)
			return false;
		if (getTopicType() != 3)
			return obj.getStateEditable();
		return obj.getStateEditable();
	}

	private boolean canChangeStatus(ANdoubleObject dbl) {
		if (dbl == null)
			return false;
		if (getTopicType() != 3)
			return dbl.getStateEditable();
		return dbl.getStateEditable();
	}

	public String sendState(boolean tempCommitStatusFlag) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		startRefreshing();
		String answer = null;
		boolean done = sendStatus(tempCommitStatusFlag);
		if (!done) {
			String error = getLastError();
			if (error != null && error.length() > 0)
				errorMsg(error);
		}
		// Sort modes 0 and 8 need the whole list rebuilt, while other sorts send back only the
		// modified items.
		int sort = itemlist().getSort();
		if (sort != 0 && sort != 8) {
			debug("sendState: doRefresh: only MODIFIED Items");
			// Order workflow is used unless preprint or portal folder mode is on; in those modes
			// the flatplan editor has its own refresh.
			if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
				answer = doRefreshForOrderWorkflow("");
			else if (inFlatplanEditor())
				answer = doRefreshForFlatplan("");
			else
				answer = doRefresh("");
		} else {
			debug("sendState: doRefresh: ALL (whole item list)");
			if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
				answer = doRefreshForOrderWorkflow("ALL");
			else if (inFlatplanEditor())
				answer = doRefreshForFlatplan("ALL");
			else
				answer = doRefresh("ALL");
		}
		clearRefreshing();
		return answer;
	}

	public String setStatusForAll(String statusid, boolean ignoreSelected, boolean ignoreAllowed, boolean tempCommitStatusFlag) {
		clearError();
		String answer = null;
		startRefreshing();
		debug("setStatusForAll, statusid=" + statusid + ", ignoreSelected=" + ignoreSelected + ", ignoreAllowed="
				+ ignoreAllowed);
		// A non-numeric id throws NumberFormatException before the refresh flag is set; negative
		// ids are ignored.
		int statusint = Integer.parseInt(statusid);
		if (statusint < 0) {
			clearRefreshing();
			return null;
		}
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				// An entry changes only if it is selected (or selection is ignored), visible,
				// allowed the status (or the check is ignored), has a cache file, does not already
				// hold the status and is editable.
				if (dbl != null && (ignoreSelected || dbl.getSelected()) && dbl.passedFilter()
						&& (ignoreAllowed || dbl.statusAllowed(statusint)) && dbl.hasCacheFile()
						&& dbl.getStatusValue() != statusint && canChangeStatus(dbl)) {
					debug("setStatusForAll, allowedStat=" + statusint);
					dbl.setStatusValue(statusint);
					dbl.setCommitNeeded(true);
					dbl.setModified(4);
					// Unselecting after the change keeps a repeated call from hitting the same
					// entries again.
					dbl.setUnselected();
				}
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && (ignoreSelected || obj.getSelected()) && obj.passedFilter()
						&& (ignoreAllowed || obj.statusAllowed(statusint)) && obj.hasCacheFile()
						&& obj.getStatusValue() != statusint && canChangeStatus(obj)) {
					debug("setStatusForAll, allowedStat=" + statusint);
					obj.setStatusValue(statusint);
					obj.setCommitNeeded(true);
					obj.setModified(4);
					obj.setUnselected();
				}
			}
		}
		// clearRefreshing runs first because sendState starts its own refresh cycle.
		clearRefreshing();
		// The prepared entries are only committed by sendState; the temp flag passes straight
		// through.
		return sendState(tempCommitStatusFlag);
	}

	public String sendStatusByCount(int itemcount, int newstat) {
		clearError();
		startRefreshing();
		String answer = null;
		debug("sendStatusByCount for item=" + itemcount + ", statusid=" + newstat);
		int statusint = newstat;
		if (statusint < 0) {
			clearRefreshing();
			return null;
		}
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			ANdoubleObject dbl = doublelist.findItem(itemcount);
			// Unlike setStatusForAll, an entry already at this status is still updated and sent
			// again.
			if (dbl != null && dbl.statusAllowed(newstat) && dbl.hasCacheFile() && canChangeStatus(dbl)) {
				debug("sendStatusByCount, allowedStat=" + statusint);
				dbl.setStatusValue(statusint);
				dbl.setCommitNeeded(true);
				dbl.setModified(4);
				dbl.setUnselected();
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			ANitemObject obj = itemlist().findItem(itemcount);
			if (obj != null && obj.statusAllowed(newstat) && obj.hasCacheFile() && canChangeStatus(obj)) {
				debug("sendStatusByCount, allowedStat=" + statusint);
				obj.setStatusValue(statusint);
				obj.setCommitNeeded(true);
				obj.setModified(4);
				obj.setUnselected();
			}
		}
		clearRefreshing();
		// A single change is always sent with the temp commit flag off.
		return sendState(false);
	}

	public String sendTag(boolean tempCommitStatusFlag) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		startRefreshing();
		String answer = null;
		boolean done = mySendTags(tempCommitStatusFlag);
		if (!done) {
			String error = getLastError();
			if (error != null && error.length() > 0)
				errorMsg(error);
		}
		int sort = itemlist().getSort();
		if (sort != 0 && sort != 8) {
			debug("sendState: doRefresh: only MODIFIED Items");
			if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
				answer = doRefreshForOrderWorkflow("");
			else if (inFlatplanEditor())
				answer = doRefreshForFlatplan("");
			else
				answer = doRefresh("");
		} else {
			debug("sendState: doRefresh: ALL (whole item list)");
			if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
				answer = doRefreshForOrderWorkflow("ALL");
			else if (inFlatplanEditor())
				answer = doRefreshForFlatplan("ALL");
			else
				answer = doRefresh("ALL");
		}
		clearRefreshing();
		return answer;
	}

	public String setColorTags(String tagvaluestr, boolean ignoreSelected) {
		debug("setColorTags....");
		clearError();
		startRefreshing();
		String answer = "";
		// The tag must parse as an integer; a bad string throws before any entry is touched.
		int tagvalue = Integer.parseInt(tagvaluestr);
		debug("setColorTags, tagvalue=" + tagvalue);
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				// Colour tags need no cache file, while username tags below do.
				if (dbl != null && (ignoreSelected || dbl.getSelected()) && dbl.passedFilter()) {
					dbl.setColorTagValue(tagvalue);
					dbl.setCommitNeeded(true);
					dbl.setModified(10);
					dbl.setUnselected();
				}
			}
		} else {
			debug("setColorTag, check single page tags");
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && (ignoreSelected || obj.getSelected()) && obj.passedFilter()) {
					debug("setColorTag, obj");
					obj.setColorTagValue(tagvalue);
					obj.setCommitNeeded(true);
					obj.setModified(10);
					obj.setUnselected();
				}
			}
		}
		clearRefreshing();
		// Tags go through sendTag, which uses the same sort rule as sendState to pick a full or
		// partial refresh.
		return sendTag(false);
	}

	public String setUsernameTags(String tagvaluestr, boolean ignoreSelected) {
		debug("setUsernameTags....");
		clearError();
		startRefreshing();
		String answer = "";
		debug("setUsernameTags, tagvaluestr=" + tagvaluestr);
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				if (dbl != null && (ignoreSelected || dbl.getSelected()) && dbl.passedFilter() && dbl.hasCacheFile()) {
					dbl.setUsernameTagValue(tagvaluestr);
					dbl.setCommitNeeded(true);
					dbl.setModified(10);
					dbl.setUnselected();
				}
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && (ignoreSelected || obj.getSelected()) && obj.passedFilter() && obj.hasCacheFile()) {
					debug("setUsernameTagValue, obj");
					obj.setUsernameTagValue(tagvaluestr);
					obj.setCommitNeeded(true);
					obj.setModified(10);
					obj.setUnselected();
				}
			}
		}
		clearRefreshing();
		return sendTag(false);
	}

	public String selectStatusByCount(int itemcount, int status) {
		clearError();
		startRefreshing();
		String answer = "";
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				// A negative count applies the status to every entry; otherwise only to the entry
				// with that count.
				if (dbl != null && (itemcount < 0 || dbl.getCount() == itemcount)) {
					debug("selectStatusByCount, count " + itemcount + " found");
					if (dbl.statusAllowed(status) && dbl.hasCacheFile() && status != dbl.getStatusValue()
							&& canChangeStatus(dbl)) {
						dbl.setStatusValue(status);
						dbl.setCommitNeeded(true);
						// Mailing is asked for only when the new status is negative.
						dbl.setMailingNeeded(dbl.hasNegativeStatus());
						// Here entries stay selected and nothing is sent; the change waits for a
						// later sendState.
						dbl.setModified(4);
					}
				}
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && (itemcount < 0 || obj.getCount() == itemcount)) {
					debug("selectStatusByCount, count " + itemcount + " found");
					if (obj.statusAllowed(status) && obj.hasCacheFile() && status != obj.getStatusValue()
							&& canChangeStatus(obj)) {
						debug("selectStatusByCount, status eintragen");
						obj.setStatusValue(status);
						obj.setCommitNeeded(true);
						obj.setMailingNeeded(obj.hasNegativeStatus());
						obj.setModified(4);
					}
				}
			}
		}
		answer += actualizeInfoAtBottom();
		clearRefreshing();
		// The answer is ended with ### unless it already ends in #, so the client can find the end
		// of the segment; an empty answer stays empty.
		if (answer.length() > 0 && answer.charAt(answer.length() - 1) != '#')
			answer += "###";
		return answer;
	}

	public void setFilter(int filter) {
		// Stores the filter and then applies all user settings again so the list view picks it up.
		udb.setListFilter(filter);
		realizeUserSettings(udb);
	}

	public int getFilter() {
		// Falls back to filter 0 when no database or user is loaded.
		if (udb != null && udb.getUser() != null)
			return udb.getUser().getListFilter();
		return 0;
	}
}

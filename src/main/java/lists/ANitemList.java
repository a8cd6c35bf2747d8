/*
 * Keeps a list of item objects in the order set by one of several sort codes. Each sort code maps
 * in sort() to a static comparator, and most comparators hand ties to another comparator until one
 * compares a single key. Selection state lives on the items, and lastsel anchors range selection.
 * getModified, getRemoved, getNew and getAllModifications compare this list with a freshly loaded
 * one, and getAllModifications keeps its three result lists in modobj for getMod, getRem and
 * getAdd. merge copies each differing field from another list onto the item here with the same id,
 * and flags every copied change through setModified.
 */
package lists;

import base.ANbase;
import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import objects.ANitemObject;

/**
 * Elements are stored raw and cast to ANitemObject on every read. Many loops skip null entries,
 * but findIndexOfItem, findUniqName, unmark, the mark searches, searchListPosition, the image
 * checks and hasPageNums call into every element, so the list must hold no nulls when those run.
 */
public class ANitemList extends ArrayList {

	/**
	 * Prefixes every debug line and names the message section that getMsg reads from
	 * LanguageBundle.
	 */
	private static final String sectionN = "ANitemList";
	
	/**
	 * DEFAULT_SORT and SORTBYSTATUS share the value 0. sort() maps each code below to a
	 * comparator. Codes 7, 9, 12 and 13 have a name in displaySort but no comparator, so they
	 * leave the order unchanged.
	 */
	public static final int DEFAULT_SORT=0;
	public static final int NOSORT=-1;
	public static final int SORTBYSTATUS=0;
	public final static int SORTBYPGNUM_UP=1;
	public static final int SORTBYPGNUM_DOWN=2;
	public static final int SORTBYDATE_YOUNGESTFIRST=3;
	public static final int SORTBYDATE_OLDESTFIRST=4;
	public static final int SORTBYNAME_A_Z=5;
	public static final int SORTBYNAME_Z_A=6;
	public static final int SORTBYSTATUS_INV=8;
	public static final int SORTBYANNOSTATUS=10;
	public static final int SORTBYANNOSTATUS_INV=11;
	public static final int SORTBYSUBPATH=20;
	public static final int SORTBYCOLORTAG=21;
	public static final int SORTBYUSERNAMETAG=22;
	
	/**
	 * Holds the three result lists of getAllModifications. getModifiedAndRemoved and
	 * getAllModifications store null rather than an empty list in each field.
	 */
	public class ItemListModification {
		private ANitemList modlist=null;
		private ANitemList remlist=null;
		private ANitemList addlist=null;
		public void setmodlist(ANitemList modlist) {
			this.modlist=modlist;
		}
		public ANitemList modlist() {
			return this.modlist;
		}
		public void setremlist(ANitemList remlist) {
			this.remlist=remlist;
		}
		public ANitemList remlist() {
			return this.remlist;
		}
		public void setaddlist(ANitemList addlist) {
			this.addlist=addlist;
		}
		public ANitemList addlist() {
			return this.addlist;
		}
	}
	
	/**
	 * Current sort code, read by sort(). Every derived list (copy, getSelected, getModified,
	 * getRemoved, getNew and the others) is built with this code, but the derived list is not
	 * sorted when it is built.
	 */
	private int sort=DEFAULT_SORT;
	
	private boolean displayOnly=false;
        
        public boolean commonProcessing=true;
	
        private boolean allowedStructOkay=false;
	
        /**
         * Set by setStart and cleared by setReady. No other method in this class reads it except
         * inProgress().
         */
        private boolean inProgress=false;
	
	/**
	 * Accepts any code of -1 or more as given, including codes that have no comparator. A smaller
	 * value falls back to DEFAULT_SORT, so -5 becomes 0. The new list is empty, so no sort runs
	 * here.
	 */
	public ANitemList(int sort) {
		if (sort>=NOSORT) {
			this.sort=sort;
		}
		else {
			this.sort=DEFAULT_SORT;
		}
		displayRefreshNeeded=false;
	}
	
	/**
	 * A code below -1 leaves the field initializer DEFAULT_SORT in place, the same result as the
	 * one-argument constructor. setVector then fills the list and sorts it, so v must not be null.
	 */
	public ANitemList(Vector v, int sort) {
		if (sort>=NOSORT) {
			this.sort=sort;
		}
		setVector(v);
	}
	
	/**
	 * Uses the one-argument constructor, which does not sort, so the copy keeps this list's order.
	 * Null entries are dropped. The filter settings, displayOnly, modobj and lastsel are not
	 * carried over.
	 */
	public ANitemList copy() {
		ANitemList cpy = new ANitemList(sort);
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj!=null) {
				cpy.add(obj.copy());
			}
		}
		return cpy;
	}
	
	public void setStart() {
		inProgress=true;
	}
        public void setReady() {
		inProgress=false;
	}
	
	/**
	 * Cleared in the one-argument constructor. Otherwise it changes only through the two setters
	 * below, so the caller that redraws must call setDisplayRefreshDone itself.
	 */
	private boolean displayRefreshNeeded=false;
	public boolean getDisplayRefreshNeeded() {
		return this.displayRefreshNeeded;
	}
        public void setDisplayRefreshNeeded() {
		this.displayRefreshNeeded=true;
	}
        public void setDisplayRefreshDone() {
		this.displayRefreshNeeded=false;
	}
        
        /**
         * Returns true when each item either has bit 9 set in its original allowed status or
         * already has status value 9. The first item that has neither makes the result false. An
         * empty list gives true. Elements are not null-checked here.
         */
        public boolean getAllowedStructOkay() {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj.getOrigAllowedStatus().hasBitSet(9) 
                    || obj.getStatusValue()==9) {
                    continue;
                }
                return false;
            }
            return true;
        }
        
	
	/**
	 * Stricter than getAllowedStructOkay: each non-null item must have status value 9, and the
	 * allowed status is ignored. Nulls are skipped, and an empty list gives true.
	 */
	public boolean getStructOkay() {
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj==null) continue;
                     
			if (obj.getStatusValue()!=9) {
				return false;
			}
		}
		return true;
	}
	
	public boolean inProgress() {
		return inProgress;
	}
	
	private static void debug(String msg) {
		ANlogger.debug(sectionN+": "+msg);
	}
	
	private static void debug_force(String msg) {
		ANlogger.debug_force(sectionN+": "+msg);
	}
	
	private static String getMsg(String lang, String msgID) {
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}
	
	/**
	 * Toggles the item's selection. When onlysel is true, an item that is already selected is left
	 * selected and returns early, without a modified flag. Selecting records the item in lastsel
	 * for selectBetween. Deselecting clears lastsel only when it points to this item. Every path
	 * that changes state ends with setModified(3).
	 */
	private void selectIt(ANitemObject obj, boolean onlysel) {
		if (obj.getSelected()==false) {
			obj.setSelected();
			lastsel=obj;
		}
		else {
			if (onlysel) return;
			if (lastsel==obj) {
				lastsel=null;
			}
			obj.setUnselected();
		}
		obj.setModified(3);
	}
	
	/**
	 * Matches by reference. An unselected item first clears every other selection and so becomes
	 * the only one. An item that is already selected passes onlysel=true, so it stays selected and
	 * the other selections stay as they are.
	 */
	public void select(ANitemObject sel) {
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj==sel) {
				if (obj.getSelected()==false) {
					deselectAll();
				}
				selectIt(obj, true);
				return;
			}
		}
	}
	
	/**
	 * Matches the first item with this count. Unlike select(ANitemObject), a second call on an
	 * already selected item passes onlysel=false, so it toggles that item off and leaves the other
	 * selections in place.
	 */
	public void select(int itemcount) {
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj!=null && obj.getCount()==itemcount) {
				if (obj.getSelected()==false) {
					deselectAll();
				}
				selectIt(obj, false);
				return;
			}
		}
	}
	
	/**
	 * Same toggle rule as select(int), but matches on getUniqName. equals is called on the item's
	 * name, so a null itemid simply matches nothing.
	 */
	public void select(String itemid) {
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj!=null && obj.getUniqName().equals(itemid)) {
				if (obj.getSelected()==false) {
					deselectAll();
				}
				selectIt(obj, false);
				return;
			}
		}
	}
	
	/**
	 * With ctrlkey, each item with this count is toggled and the others are kept. Otherwise the
	 * list is walked in order. If the target is reached before lastsel, only the target is
	 * selected. Once lastsel is passed, every item up to and including the target is selected.
	 * Example: counts 1 to 5 with lastsel at count 2, and a click on 4 selects 2, 3 and 4. A click
	 * on 1 selects only 1. Existing selections are never cleared here, and lastsel is not moved.
	 */
	public void selectBetween(int itemcount, boolean shiftkey, boolean ctrlkey) {
		boolean selit=false;
		
		if (ctrlkey) {
			for (int i=0;i<this.size();i++) {
				ANitemObject obj = (ANitemObject)get(i);
				if (obj!=null && obj.getCount()==itemcount) {
					selectIt(obj, false);
				}
			}
			return;
		}
		
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj==null) continue;
			// Reached only while no range is open, so this branch either ends the walk on a target
			// above the anchor or selects the target alone.
			if (selit==false && obj.getCount()==itemcount) {
				if (obj.getSelected()==false) {
					obj.setSelected();
					obj.setModified(3);
				}
				return;
			}
			if (lastsel!=null && obj.getCount()==lastsel.getCount()) {
				selit=true;
			}
			if (selit && obj.getSelected()==false) {
				obj.setSelected();
				obj.setModified(3);
			}
			// Closing the range at the target stops later items being selected. The walk still
			// continues to the end of the list.
			if (obj.getCount()==itemcount) {
				selit=false;
			}
		}
	}
		
	/**
	 * Anchor for range selection. selectIt sets and clears it. deselectAll leaves it untouched, so
	 * a range can still start from an item that is no longer selected.
	 */
	private ANitemObject lastsel=null;
	
	/**
	 * Returns the first selected item in the current list order, not the one selected last, or
	 * null when none is selected.
	 */
	public ANitemObject selected() {
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj!=null && obj.getSelected()) {
				return obj;
			}
		}
		return (ANitemObject)null;
	}
	
	public int countSelected() {
		int count=0;
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj!=null && obj.getSelected()) count++;
		}
		return count;
	}
        
        public int countUnSelected() {
		int count=0;
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj!=null && !obj.getSelected()) count++;
		}
		return count;
	}
	
	/**
	 * Flags only the items whose state actually changes, so items that were never selected keep
	 * their modified state.
	 */
	public void deselectAll() {
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj!=null && obj.getSelected()) {
				obj.setUnselected();
				obj.setModified(3);
			}
		}
	}
	
	public void selectAll() {
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj!=null && obj.getSelected()==false) {
				obj.setSelected();
				obj.setModified(3);
			}
		}
	}
        
        /**
         * A null on either side counts as a mismatch, even when both names are null.
         */
        private static boolean equalPropGroupName(String pgn1, String pgn2) {
            return pgn1!=null && pgn2!=null && pgn1.equals(pgn2);
        }
	
        /**
         * While this is false, cmpPortal_ProblemFirst applies its check. Setting it true makes
         * that comparator always return 0, which removes the problem-first step from every
         * comparator that starts with it.
         */
        public final static boolean dontSort_ProblemFirst=false;
        /**
         * An item counts as having a problem when its topic type is 3 and getWarningNum(true,
         * false, item) is above 0. Problem items sort before all other items. Two problem items
         * order by ascending page number. Two items without problems tie at 0, so the calling
         * comparator applies its own key. Example: a problem item on page 9 comes before a plain
         * item on page 1.
         */
        static final Comparator cmpPortal_ProblemFirst = new Comparator() {
		public int compare(Object o1, Object o2) {
                    if (dontSort_ProblemFirst) return 0;
                    ANitemObject po1 = (ANitemObject)o1;
                    ANitemObject po2 = (ANitemObject)o2;
                    boolean hasProblem1 = (po1.getTopictype()==3 && ANitemObject.getWarningNum(true, false, po1)>0);
                    boolean hasProblem2 = (po2.getTopictype()==3 && ANitemObject.getWarningNum(true, false, po2)>0);
                    if (!hasProblem1 && !hasProblem2) return 0;
                    if (hasProblem1 && hasProblem2) {
                            return cmpByPageNumUpTerminal.compare(o1, o2);
                    }
                    if (hasProblem1) {
                        return -1;
                    }
                    if (hasProblem2) {
                        return 1;
                    }
                    return 0;
                }
	};
        
	/**
	 * After the problem-first step, orders by ascending page number. Example: pages 3 and 7 give
	 * -4. Equal page numbers are passed to cmpByProposal.
	 */
	final static Comparator cmpByPageNumUp = new Comparator()  {
		public int compare(Object o1, Object o2) {
			int res=cmpPortal_ProblemFirst.compare(o1, o2);
                        if (res!=0) return res;
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int num1=po1.getPageNum();
			int num2=po2.getPageNum();
			if (num1==num2) {
                            return cmpByProposal.compare(o1, o2);
                        }
			return num1-num2;
		}
	};
	/**
	 * Descending page number, so pages 3 and 7 give 4. The problem-first step and the proposal
	 * tie-break are not reversed.
	 */
	final static Comparator cmpByPageNumDown = new Comparator()  {
		public int compare(Object o1, Object o2) {
			int res=cmpPortal_ProblemFirst.compare(o1, o2);
                        if (res!=0) return res;
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int num1=po1.getPageNum();
			int num2=po2.getPageNum();
			if (num1==num2) {
                            return cmpByProposal.compare(o1, o2);
                        }
			return num2-num1;
		}
	};
	/**
	 * Compares page numbers alone, with no further fallback. The other comparators end chains with
	 * it so that they do not call back into each other.
	 */
	final static Comparator cmpByPageNumUpTerminal = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int num1=po1.getPageNum();
			int num2=po2.getPageNum();
			return num1-num2;
		}
	};
        /**
         * A missing or empty proposal name on either side falls back to ascending modification
         * date. Otherwise the names compare char by char, which gives the same sign as
         * String.compareTo, and a shorter prefix sorts first: "ab" against "abc" gives -1.
         */
        final static Comparator cmpByPropNameAZ = new Comparator()  {
		public int compare(Object o1, Object o2) {
			int res=cmpPortal_ProblemFirst.compare(o1, o2);
                        if (res!=0) return res;
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			String n1=po1.getProposalName();
			String n2=po2.getProposalName();
                        if (n1==null||n1.length()<=0||n2==null||n2.length()<=0) {
                            return cmpByModDateOldFirstTerminal.compare(o1, o2);
                        }
			if (n1.equals(n2)) return 0;
			int len1=n1.length();
			int len2=n2.length();
			int n = Math.min(len1, len2);
			for (int i = 0; i < n; i++) {
				char c1 = n1.charAt(i);
				char c2 = n2.charAt(i);
				if (c1 != c2) {
					return c1 - c2;
				}
			}
			return len1 - len2;
		}
	};
        
	/**
	 * Plain char-by-char comparison of the proposal group names, with the shorter prefix first. It
	 * has no problem-first step and no further tie-break.
	 */
	final static Comparator cmpByPropGroupNameAZ = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			String n1=po1.getProposalGroupName();
			String n2=po2.getProposalGroupName();
			if (n1.equals(n2)) return 0;
			int len1=n1.length();
			int len2=n2.length();
			int n = Math.min(len1, len2);
			for (int i = 0; i < n; i++) {
				char c1 = n1.charAt(i);
				char c2 = n2.charAt(i);
				if (c1 != c2) {
					return c1 - c2;
				}
			}
			return len1 - len2;
		}
	};
        /**
         * Returns 0 as soon as either item neither has a proposal nor is one, so such items never
         * move relative to each other. Differing group names order by group name.
         */
        final static Comparator cmpByProposal = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
                        if (!po1.hasProposal() && !po1.isProposal()) return 0;
                        if (!po2.hasProposal() && !po2.isProposal()) return 0;
                        String pgn1=po1.getProposalGroupName();
                        String pgn2=po2.getProposalGroupName();
                        if (equalPropGroupName(pgn1, pgn2)==false) {
                            return cmpByPropGroupNameAZ.compare(o1, o2);
                        }

                        // In this branch the group names are equal, so the group-name comparison
                        // returns 0. Both outcomes here therefore tie.
                        if (!po1.hasProposal() && !po2.hasProposal()){
                            if (!po1.isProposal() || !po2.isProposal()) return 0;
                            return cmpByPropGroupNameAZ.compare(o1, o2);
                        }
                        // At least one item has a proposal. When po1 has one, it goes first.
                        // Otherwise only po2 has one, and po1 goes after it.
                        if (po1.hasProposal()) {
                            return -1;
                        } else {
                            return 1;
                        }
                }
	};
	/**
	 * Ascending modification date with no tie-break. cmpByPropNameAZ uses it when a proposal name
	 * is missing.
	 */
	final static Comparator cmpByModDateOldFirstTerminal = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int date1=po1.getModDate();
			int date2=po2.getModDate();
			return date1-date2;
		}
	};
	/**
	 * After the problem-first step, orders by descending modification date. When both dates are 0
	 * or less, ascending page number decides instead. When only one date is 0 or less, the
	 * subtraction puts that item last: dates 0 and 100 give 100, so o1 goes after o2.
	 */
	final static Comparator cmpByModDateYoungFirst = new Comparator()  {
		public int compare(Object o1, Object o2) {
                    int res=cmpPortal_ProblemFirst.compare(o1, o2);
                    if (res!=0) return res;
                    ANitemObject po1 = (ANitemObject)o1;
                    ANitemObject po2 = (ANitemObject)o2;
                    int date1=po1.getModDate();
                    int date2=po2.getModDate();
                    if (date1<=0 && date2<=0) {
                            return cmpByPageNumUpTerminal.compare(o1, o2);
                    }
                    return date2-date1;
		}
	};
	/**
	 * Ascending modification date after the problem-first step, so an item with date 0 comes
	 * before one with date 50 (-50). When both dates are 0 or less, the order falls back to
	 * ascending page number.
	 */
	final static Comparator cmpByModDateOldFirst = new Comparator()  {
		public int compare(Object o1, Object o2) {
			int res=cmpPortal_ProblemFirst.compare(o1, o2);
                        if (res!=0) return res;
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int date1=po1.getModDate();
			int date2=po2.getModDate();
			if (date1<=0 && date2<=0) {
				return cmpByPageNumUpTerminal.compare(o1, o2);
			}
			return date1-date2;
		}
	};
	/**
	 * Items that have a cache file go first. Two items with the same cache-file flag tie, so the
	 * calling comparator applies its next key.
	 */
	final static Comparator cmpByCacheStatus = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			boolean hcf1=po1.hasCacheFile();
			boolean hcf2=po2.hasCacheFile();
			if (hcf1==hcf2) return 0;
			if (hcf1) return -1;
			return 1;
		}
	};
	/**
	 * Always groups by cache file first, then orders by ascending status sort key. Example: keys 2
	 * and 5 give -3.
	 */
	final static Comparator cmpByStatus = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int cmp=cmpByCacheStatus.compare(o1, o2);
			if (cmp==0) {
				int s1=po1.getStatusSort();
				int s2=po2.getStatusSort();
				if (s1==s2) {
					// cmpByCacheStatus already returned 0, so both items have the same cache flag.
					// If both lack a cache file, cmpByNameAZ_EqualStatus compares them as equal.
					int res=cmpByNameAZ_EqualStatus.compare(o1, o2);
					return res;
				}
				return s1-s2;
			}
                        else return cmp;
		}
	};
	/**
	 * Status key alone, with no fallback. The name comparators use it when filenames are equal,
	 * which keeps them from calling back into cmpByStatus.
	 */
	final static Comparator cmpByStatusTerminal = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int s1=po1.getStatusSort();
			int s2=po2.getStatusSort();
			return s1-s2;
		}
	};
	/**
	 * Only the status key is reversed here. Items with a cache file still go first, and equal keys
	 * use the same name tie-break as cmpByStatus.
	 */
	final static Comparator cmpByStatusInv = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int cmp=cmpByCacheStatus.compare(o1, o2);
			if (cmp==0) {
				int s1=po1.getStatusSort();
				int s2=po2.getStatusSort();
				if (s1==s2) {
					int res=cmpByNameAZ_EqualStatus.compare(o1, o2);
					return res;
				}
				return s2-s1;
			}
                        else return cmp;
		}
	};
	/**
	 * Groups by cache file, then orders by ascending annotation status sort key. For equal keys
	 * the branch is chosen from o1's annotation value alone: a value of 0 hands over to the full
	 * status order, and anything else goes to the name tie-break.
	 */
	final static Comparator cmpByAnnoStatus = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int cmp=cmpByCacheStatus.compare(o1, o2);
			if (cmp==0) {
				int s1=po1.getAnnoStatusSort();
				int s2=po2.getAnnoStatusSort();
				if (s1==s2) {
					int res=-1;
					if (po1.getAnnoStatus().getValue()==0) {
						res=cmpByStatus.compare(o1, o2);
					}
					else {
						res=cmpByNameAZ_EqualStatus.compare(o1, o2);
					}
					return res;
				}
				return s1-s2;
			}
                        else return cmp;
		}
	};
	/**
	 * Reverses the annotation key. Equal keys with a zero annotation value on o1 use the reversed
	 * status order, so that part of the ordering is reversed as well.
	 */
	final static Comparator cmpByAnnoStatusInv = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			int cmp=cmpByCacheStatus.compare(o1, o2);
			if (cmp==0) {
				int s1=po1.getAnnoStatusSort();
				int s2=po2.getAnnoStatusSort();
				if (s1==s2) {
					int res=-1;
					if (po1.getAnnoStatus().getValue()==0) {
						res=cmpByStatusInv.compare(o1, o2);
					}
					else {
						res=cmpByNameAZ_EqualStatus.compare(o1, o2);
					}
					return res;
				}
				return s2-s1;
			}
                        else return cmp;
		}
	};
	/**
	 * After the problem-first step, compares filenames char by char, with the shorter prefix
	 * first. Identical filenames order by ascending status key. Both filenames must be non-null,
	 * because equals and length are called on them.
	 */
	final static Comparator cmpByNameAZ = new Comparator()  {
		public int compare(Object o1, Object o2) {
                        int res2=cmpPortal_ProblemFirst.compare(o1, o2);
                        if (res2!=0) return res2;
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			String n1=po1.getFilename();
			String n2=po2.getFilename();
			if (n1.equals(n2)) {
				int res=cmpByStatusTerminal.compare(o1, o2);
				return res;
			}
			int len1=n1.length();
			int len2=n2.length();
			int n = Math.min(len1, len2);
			for (int i = 0; i < n; i++) {
				char c1 = n1.charAt(i);
				char c2 = n2.charAt(i);
				if (c1 != c2) {
					return c1 - c2;
				}
			}
			return len1 - len2;
		}
	};
	
	/**
	 * An item without a cache file is placed first: -1 when only o2 lacks one. When both lack a
	 * cache file, the pair compares as 0. Only when both have cache files does it compare by name.
	 */
	final static Comparator cmpByNameAZ_EqualStatus = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			boolean hcf1=po1.hasCacheFile();
			boolean hcf2=po2.hasCacheFile();
			if (hcf1==false && hcf2==false) return 0;
			// Reached only when at least one item has a cache file. If only o2 lacks one, -1
			// places o1, the item with the cache file, ahead of it.
			if (hcf2==false) return -1;
			if (hcf1==false) return 1;
			// Both items have cache files, so the full name comparator decides, including its
			// problem-first step.
			return cmpByNameAZ.compare(o1, o2);
		}
	};
	/**
	 * Reverses the character and length comparison, so "abc" sorts before "ab". Problem items
	 * still come first, and identical filenames still use the ascending status key.
	 */
	final static Comparator cmpByNameZA = new Comparator()  {
		public int compare(Object o1, Object o2) {
                        int res2=cmpPortal_ProblemFirst.compare(o1, o2);
                        if (res2!=0) return res2;
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			String n1=po1.getFilename();
			String n2=po2.getFilename();
			if (n1.equals(n2)) {
				int res=cmpByStatusTerminal.compare(o1, o2);
				return res;
			}
			int len1=n1.length();
			int len2=n2.length();
			int n = Math.min(len1, len2);
			for (int i = 0; i < n; i++) {
				char c1 = n1.charAt(i);
				char c2 = n2.charAt(i);
				if (c1 != c2) {
					return c2 - c1;
				}
			}
			return len2 - len1;
		}
	};
	
	/**
	 * A missing subpath counts as an empty string. An empty string is a prefix of every other
	 * string, so the length difference places items without a subpath before all others. Equal
	 * subpaths, including two missing ones, fall back to name A-Z.
	 */
	final static Comparator cmpBySubpath = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			String n1="";
			String n2="";
			if (po1.hasSubpath()) n1=po1.getSubpath();
			if (po2.hasSubpath()) n2=po2.getSubpath();
			if (n1.equals(n2)) {
				int res=cmpByNameAZ.compare(o1, o2);
				return res;
			}
			int len1=n1.length();
			int len2=n2.length();
			int n = Math.min(len1, len2);
			for (int i = 0; i < n; i++) {
				char c1 = n1.charAt(i);
				char c2 = n2.charAt(i);
				if (c1 != c2) {
					return c1 - c2;
				}
			}
			return len1 - len2;
		}
	};
	
	/**
	 * Items without a cache file go first, with the same cache-file check as
	 * cmpByNameAZ_EqualStatus. Then untagged items, tag value zero or less, go first, and tagged
	 * items order by ascending tag value, with ties broken by name.
	 */
	final static Comparator cmpByColorTag = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			boolean hcf1=po1.hasCacheFile();
			boolean hcf2=po2.hasCacheFile();
			if (hcf1==false && hcf2==false) return 0;
			// Reached only when at least one item has a cache file. If o2 lacks one, -1 places o1,
			// the item with the cache file, first.
			if (hcf2==false) return -1;
			if (hcf1==false) return 1;
			int t1 = po1.getColorTagValue();
			int t2 = po2.getColorTagValue();
			if (t1<=0 && t2<=0) return 0;
			// Both items have cache files here. A positive tag on o1 against a tag of 0 or less on
			// o2 gives -1, so the tagged item goes first. Two tagged items order by value: tags 2
			// and 5 give -3.
			if (t2<=0) return -1;
			if (t1<=0) return 1;
			if (t1==t2) {
				int res=cmpByNameAZ_EqualStatus.compare(o1, o2);
				return res;
			}
			return t1-t2;
		}
	};
	
	/**
	 * Same cache-file grouping as cmpByColorTag. An item with a non-empty username tag goes before
	 * an item whose tag is null or empty. Different tags compare char by char, with the shorter
	 * prefix first. Equal tags use the cache-aware name tie-break.
	 */
	final static Comparator cmpByUsernameTag = new Comparator()  {
		public int compare(Object o1, Object o2) {
			ANitemObject po1 = (ANitemObject)o1;
			ANitemObject po2 = (ANitemObject)o2;
			boolean hcf1=po1.hasCacheFile();
			boolean hcf2=po2.hasCacheFile();
			if (hcf1==false && hcf2==false) return 0;
			if (hcf2==false) return -1;
			if (hcf1==false) return 1;
			String t1 = po1.getUsernameTagValue();
			String t2 = po2.getUsernameTagValue();
			if ((t1==null || t1.length()<=0) && (t2==null || t2.length()<=0)) return 0;
			if (t2==null || t2.length()<=0) return -1;
			if (t1==null || t1.length()<=0) return 1;
			if (t1.equals(t2)) {
				int res=cmpByNameAZ_EqualStatus.compare(o1, o2);
				return res;
			}
			int len1=t1.length();
			int len2=t2.length();
			int n = Math.min(len1, len2);
			for (int i = 0; i < n; i++) {
				char c1 = t1.charAt(i);
				char c2 = t2.charAt(i);
				if (c1 != c2) {
					return c1 - c2;
				}
			}
			return len1 - len2;
		}
	};
	
	/**
	 * The comparator chosen by the last sort() call. It is null for NOSORT and for codes with no
	 * comparator.
	 */
	private Comparator cmp=null;
	
	/**
	 * Picks the comparator for the current code and sorts the list in place. Collections.sort is
	 * stable, so every pair a comparator calls equal, such as two items without problems in
	 * cmpPortal_ProblemFirst, keeps its current relative order. NOSORT returns before any sort
	 * runs.
	 */
	private void sort() {
		debug("sort (cmpBy...): "+ANitemList.displaySort(sort));
		cmp=null;
		switch(sort) {
			case NOSORT:
				return;
			case SORTBYSTATUS:
				cmp=cmpByStatus;
				break;
			case SORTBYSTATUS_INV:
				cmp=cmpByStatusInv;
				break;
			case SORTBYPGNUM_UP:
				cmp=cmpByPageNumUp;
				break;
			case SORTBYPGNUM_DOWN:
				cmp=cmpByPageNumDown;
				break;
			case SORTBYDATE_YOUNGESTFIRST:
				cmp=cmpByModDateYoungFirst;
				break;
			case SORTBYDATE_OLDESTFIRST:
				cmp=cmpByModDateOldFirst;
				break;
			case SORTBYANNOSTATUS:
				cmp=cmpByAnnoStatus;
				break;
			case SORTBYANNOSTATUS_INV:
				cmp=cmpByAnnoStatusInv;
				break;
			case SORTBYNAME_A_Z:
				cmp=cmpByNameAZ;
				break;
			case SORTBYNAME_Z_A:
				cmp=cmpByNameZA;
				break;
			case SORTBYSUBPATH:
				cmp=cmpBySubpath;
				break;
			case SORTBYCOLORTAG:
				cmp=cmpByColorTag;
				break;
			case SORTBYUSERNAMETAG:
				cmp=cmpByUsernameTag;
				break;
			default:
				cmp=null;
				break;
		}
		if (cmp!=null) Collections.sort(this, cmp);
	}
        
        /**
         * Copies the commit and mailing flags from the item in srclist that has the same unique
         * name. Items here with no match keep their flags. Each item triggers a full linear scan
         * of srclist.
         */
        public void syncInfos(ANitemList srclist) {
            if (srclist==null) return;
            Iterator it = this.iterator();
            while (it.hasNext()) {
                ANitemObject obj = (ANitemObject)it.next();
                ANitemObject obj2 = srclist.findUniqName(obj.getUniqName());
                if (obj2!=null) {
                    obj.setCommitNeeded(obj2.getCommitNeeded());
                    obj.setMailingNeeded(obj2.getMailingNeeded());
                }
            }
        }
	
	/**
	 * findItem(String) matches either the id or the DIV id, so itemid may be either. Nothing
	 * happens when no item matches.
	 */
	public void syncItem(String itemid, ANitemObject newobj) {
		if (newobj==null) return;
		ANitemObject obj = findItem(itemid);
		if (obj!=null) {
			obj.syncAllData(newobj);
		}
	}
        
        /**
         * Returns the index of the first item with this count, or -1. Every element is
         * dereferenced here.
         */
        protected int findIndexOfItem(int count) {
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj.getCount()==count) return i;
		}
		return -1;
	}
	
	public ANitemObject findItem(int count) {
		int index = findIndexOfItem(count);
		if (index<0) return (ANitemObject)null;
		return (ANitemObject)get(index);
	}
	
	public ANitemObject findItem(String id) {
		return searchId(id);
	}
	
        /**
         * A missing count gives index -1, and the first element gives index 0. Both make index-1
         * negative, so either case returns null.
         */
        public ANitemObject findPreviousItem(int count) {
		int index=findIndexOfItem(count);
		if (index-1<0) return (ANitemObject)null;
		return (ANitemObject)get(index-1);
	}
	
	public ANitemObject findPreviousItem(String id) {
		ANitemObject curr = searchId(id);
		return searchPredecessor(curr);
	}
	
	/**
	 * Returns null both when the count is missing and when it belongs to the last element.
	 */
	public ANitemObject findNextItem(int count) {
		int index=findIndexOfItem(count);
		if (index<0 || index+1>=this.size()) return (ANitemObject)null;
		return (ANitemObject)get(index+1);
	}
	
	public ANitemObject findNextItem(String id) {
		ANitemObject curr=searchId(id);
		return searchSuccessor(curr);
	}
	
	/**
	 * Appends to the current contents without clearing them, then re-sorts the whole list with the
	 * current code.
	 */
	public void setVector(Vector v) {
		for (int i=0;i<v.size();i++) {
			this.add(v.elementAt(i));
		}
		
	    sort();
	}
	
	/**
	 * Builds a new Vector in the current list order. It holds the same item references, so changes
	 * to those items show in both collections.
	 */
	public Vector getVector() {
		Vector v = new Vector(this.size());
		Iterator it = this.iterator();
		while (it.hasNext()) {
			v.add(it.next());
		}
		return v;
	}
	
	/**
	 * Unlike the constructors, this applies no range check: any code is stored and the list is
	 * sorted at once. A code with no comparator leaves the order as it is.
	 */
	public void setSort(int sort) {
		this.sort=sort;
		
		sort();
	}
	
	public int getSort() {
		return sort;
	}
	
	/**
	 * Gives a readable name for log output. Codes that are not listed give an empty string.
	 */
	public static String displaySort(int sort) {
		String s="";
		switch (sort) {
			case NOSORT:
				s="NOSORT";
				break;
			case SORTBYSTATUS:
				s="SORTBYSTATUS";
				break;
			case SORTBYPGNUM_UP:
				s="SORTBYPGNUM_UP";
				break;
			case SORTBYPGNUM_DOWN:
				s="SORTBYPGNUM_DOWN";
				break;
			case SORTBYDATE_YOUNGESTFIRST:
				s="SORTBYDATE_YOUNGESTFIRST";
				break;
			case SORTBYDATE_OLDESTFIRST:
				s="SORTBYDATE_OLDESTFIRST";
				break;
			case SORTBYNAME_A_Z:
				s="SORTBYNAME_A_Z";
				break;
			case SORTBYNAME_Z_A:
				s="SORTBYNAME_Z_A";
				break;
			case 7:
				s="SORTBYFORM_UP";
				break;
			case SORTBYSTATUS_INV:
				s="SORTBYSTATUS_INV";
				break;
			case 9:
				s="SORTBYONEUPNUM";
				break;
			case SORTBYANNOSTATUS:
				s="SORTBYANNOSTATUS";
				break;
			case SORTBYANNOSTATUS_INV:
				s="SORTBYANNOSTATUS_INV";
				break;
			case 12:
				s="SORTBYFORM_DOWN";
				break;
			case 13:
				s="SORTBYGROUP";
				break;
			case SORTBYSUBPATH:
				s="SORTBYSUBPATH";
				break;
			case SORTBYCOLORTAG:
				s="SORTBYCOLORTAG";
				break;
			case SORTBYUSERNAMETAG:
				s="SORTBYUSERNAMETAG";
				break;
			default:
				break;
		}
		return s;
	}
	
	/**
	 * Needed after items change in place, because item setters never reorder the list.
	 */
	public void resort() {
		sort();
	}
	
	public void setDisplayOnly(boolean val) {
		displayOnly=val;
	}
	
	public boolean getDisplayOnly() {
		return displayOnly;
	}
	
	/**
	 * True as soon as any item has a page number of 0 or more. An empty list gives false.
	 */
	public boolean hasPageNums() {
		Iterator it = this.iterator();
		while(it.hasNext()) {
			ANitemObject obj = (ANitemObject)it.next();
			if (obj.getPageNum()>=0) return true;
		}
		return false;
	}
	
	/**
	 * Tracks only the highest form number, starting from -1, and reports whether it exceeds 1.
	 * Forms {1, 1} give false, {1, 2} give true, and a single item on form 3 also gives true.
	 */
	public boolean hasDifferentFormNums() {
		int lastformnum=-1;
		Iterator it = this.iterator();
		while(it.hasNext()) {
			ANitemObject obj = (ANitemObject)it.next();
			if (obj.getFormNum()>lastformnum) {
				lastformnum=obj.getFormNum();
			}
		}
		return lastformnum>1;
	}
	
	/**
	 * Each element of v must be an Integer, or the cast fails. A null vector gives false.
	 */
	private boolean containsInt(Vector v, int newelem) {
            if (v==null) return false;
		for (int i=0;i<v.size();i++) {
			int oldelem=((Integer)v.get(i)).intValue();
			if (oldelem==newelem) return true;
		}
		return false;
	}
	
	/**
	 * Each element of v must be a String. A null or empty vector gives false.
	 */
	private boolean containsStr(Vector v, String newelem) {
		if (v==null||v.isEmpty()) return false;
		for (int i=0;i<v.size();i++) {
                    String oldelem=((String)v.get(i)).toString();
                    if (oldelem.equals(newelem)) return true;
		}
		return false;
	}
	
	/**
	 * Collects the distinct form numbers as strings in first-seen order. Returns null rather than
	 * an empty Vector when the list is empty.
	 */
	public Vector getAllFormNums() {
		Vector v = new Vector();
		Iterator it = this.iterator();
		while (it.hasNext()) {
			ANitemObject obj = (ANitemObject)it.next();
			if (!containsStr(v, ""+obj.getFormNum())) {
				v.add(""+obj.getFormNum());
			}
		}
		if (v.size()<=0) return null;
		return v;
	}
	
        public void setCommonProcessing(boolean switchOn) {
            commonProcessing=switchOn;
        }
	public boolean getCommonProcessing() {
            return commonProcessing;
        }
        /**
         * Applies to every element without a null check, as clearMailingStatus also does.
         */
        public void clearCommitStatus() {
            Iterator it = this.iterator();
            while (it.hasNext()) {
                ANitemObject obj = (ANitemObject)it.next();
                obj.setCommitNeeded(false);
            }
        }
	public void clearMailingStatus() {
            Iterator it = this.iterator();
            while (it.hasNext()) {
                ANitemObject obj = (ANitemObject)it.next();
                obj.setMailingNeeded(false);
            }
        }
        
        /**
         * Returns the first item whose unique name equals the argument. Each element is
         * dereferenced.
         */
        public ANitemObject findUniqName(String uniqName) {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj.getUniqName().equals(uniqName)) return obj;
            }
            return (ANitemObject)null;
        }
	
	/**
	 * Items with a null or empty id are skipped. A match on either the id or the DIV id counts.
	 * Because the comparison calls equals on the item's strings, a null id argument returns null.
	 */
	public ANitemObject searchId(String id) {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null||obj.getId()==null||obj.getId().length()<=0) continue;
                if (obj.getId().equals(id)||obj.getDIVId().equals(id)) return obj;
            }
            return (ANitemObject)null;
        }
        /**
         * Looks up by the given object's id alone, not its DIV id, so obj must be non-null.
         */
        public ANitemObject searchId(ANitemObject obj) {
            return searchId(obj.getId());
        }
	/**
	 * Walks adjacent pairs and returns the item just before the first item whose id or DIV id
	 * equals obj's id. The first element can only be obj1, so it never has a predecessor, and a
	 * one-item list always gives null.
	 */
	public ANitemObject searchPredecessor(ANitemObject obj) {
            if (obj==null) return (ANitemObject)null;
            String objid=obj.getId();
            if (objid==null||objid.length()<=0) return (ANitemObject)null;
            for (int i=0;i<this.size()-1;i++) {
                ANitemObject obj1 = (ANitemObject)get(i);
                ANitemObject obj2 = (ANitemObject)get(i+1);
                if (obj1==null||obj2==null||obj2.getId()==null||obj2.getId().length()<=0) continue;
                if (obj2.getId().equals(objid)||obj2.getDIVId().equals(objid)) return obj1;
            }
            return (ANitemObject)null;
        }
	/**
	 * Mirror of searchPredecessor. The last element is never obj1, so asking for its successor
	 * gives null.
	 */
	public ANitemObject searchSuccessor(ANitemObject obj) {
            if (obj==null) return (ANitemObject)null;
            String objid=obj.getId();
            if (objid==null||objid.length()<=0) return (ANitemObject)null;
            for (int i=0;i<this.size()-1;i++) {
                ANitemObject obj1 = (ANitemObject)get(i);
                ANitemObject obj2 = (ANitemObject)get(i+1);
                if (obj1==null||obj1.getId()==null||obj1.getId().length()<=0) continue;
                if (obj1.getId().equals(objid)||obj1.getDIVId().equals(objid)) return obj2;
            }
            return (ANitemObject)null;
        }
        /**
         * Page numbers below 0 never match. A formnum of 0 or less accepts any form, and the first
         * match in list order is returned.
         */
        public ANitemObject searchPagenum(int pagenum, int formnum) {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null) continue;
                if (obj.getPageNum()>-1 && obj.getPageNum()==pagenum) {
                    if (formnum<=0||obj.getFormNum()==formnum) {
                        return obj;
                    }
                }
            }
            return (ANitemObject)null;
        }
        public ANitemObject searchPagenum(int pagenum) {
            return searchPagenum(pagenum,-1);
        }
        /**
         * A trimmed pattern that ANbase.isANumber accepts and that does not start with '0' becomes
         * a page number. A leading '0' is otherwise stripped once, so "012" searches page names
         * for "12". Only page numbers above 1 use searchPagenum. "1" keeps pagenum 1 and falls
         * through to the name search with the pattern "1".
         */
        public ANitemObject searchPattern(String pattern, int formnum) {
            if (pattern==null||pattern.length()<=0) return (ANitemObject)null;
            pattern=pattern.trim();
            if (pattern.length()<=0) return (ANitemObject)null;
            int pagenum=-1;
            if (ANbase.isANumber(pattern)&&pattern.charAt(0)!='0') pagenum=Integer.parseInt(pattern);
            else {
                if (pattern.charAt(0)=='0') pattern=pattern.substring(1);
            }
            if (pagenum>1) return searchPagenum(pagenum,formnum);
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null) continue;
                if (obj.pagenameContains(pattern)) {
                    if (formnum<=0||obj.getFormNum()==formnum) {
                        return obj;
                    }
                }
            }
            return (ANitemObject)null;
        }
        public ANitemObject searchPattern(String pattern) {
            return searchPattern(pattern,-1);
        }
        /**
         * equals is called on the argument, so pagenumString must be non-null. Items without a
         * page-number string are skipped.
         */
        public ANitemObject searchPagenumString(String pagenumString) {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null||obj.getPageNumString()==null) continue;
                if (pagenumString.equals(obj.getPageNumString())) {
                    return obj;
                }
            }
            return (ANitemObject)null;
        }
        /**
         * Requires a page number of 0 or more that equals pagenum and a topic name that equals
         * topicname. Used by getObject for items that have no id.
         */
        public ANitemObject searchPagenumAndTopicname(int pagenum, String topicname) {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null) continue;
                if (obj.getPageNum()>-1 && obj.getPageNum()==pagenum&&obj.getTopicname().equals(topicname)) {
                    return obj;
                }
            }
            return (ANitemObject)null;
        }
        
        /**
         * Reads the "ovwnotfound" message from this class's section for the given language.
         */
        public static String getImageNotFoundMsg(String lang) {
            return getMsg(lang,"ovwnotfound");
	}
        /**
         * Returns -1 whatever the list holds. getNumOfGroupedItems, getFirstNumber and
         * getLastNumber likewise return fixed values.
         */
        public int getNumOfForms() {
            return -1;
        }
        public int getNumOfGroupedItems(int groupingMode, String segmentValue) {
            return 0;
        }
	
        public int getFirstNumber() {
            return 999999;
	}
        public int getLastNumber() {
            return -1;
	}
        /**
         * Clears every mark so that searchPageNumUnmarked and nextUnmarked consider every item
         * again. Those two only read marks, so a caller that works through the list must mark each
         * returned item itself to avoid getting it back.
         */
        public void unmark() {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                obj.unmark();
            }
        }
        /**
         * Matches on getNumber rather than getPageNum, and skips marked items.
         */
        public ANitemObject searchPageNumUnmarked(int pgnum) {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj.getMarked()==false && obj.getNumber()==pgnum) {
                    return obj;
                }
            }
            return (ANitemObject)null;
        }
        public ANitemObject nextUnmarked() {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj.getMarked()==false) {
                    return obj;
                }
            }
            return (ANitemObject)null;
        }
        
	/**
	 * Returns the list index of the first item with this page number, or -1. The index is only
	 * valid until the next sort.
	 */
	public int searchListPosition(int pgnum) {
		for (int i=0;i<this.size();i++) {
                    ANitemObject obj = (ANitemObject)get(i);
                    if (obj.getPageNum()==pgnum) {
                        return i;
                    }
		}
		return -1;
	}
	
	/**
	 * Same as above, but matches with pagenameContains. The pattern is passed on unchanged,
	 * without the trimming that searchPattern applies.
	 */
	public int searchListPosition(String pattern) {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj.pagenameContains(pattern)) {
                    return i;
                }
            }
            return -1;
	}

        /**
         * False at the first item without an overview image name. An empty list gives true.
         * hasHiResOvwImages follows the same rule.
         */
        public boolean hasOvwImages() {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj.getOvwName()==null || obj.getOvwName().equals("")) return false;
            }
            return true;
        }
        public boolean hasHiResOvwImages() {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj.getHiResOvwName()==null || obj.getHiResOvwName().equals("")) return false;
            }
            return true;
        }

	/**
	 * Null entries are skipped. The first item whose okayStatus is false makes the result false,
	 * and an empty list gives true.
	 */
	public boolean getPageStatusOkay() {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
		if (obj==null) continue;
		if (obj.okayStatus()==false) return false;
            }
            return true;
	}
        /**
         * Always null, and getNumOfGroups always returns 0.
         */
        public Vector getGroups() {
            return null;
        }
        public int getNumOfGroups() {
            return 0;
        }
        private boolean hasElement(Vector v, String name) {
            if (v==null||v.size()<=0) return false;
            for (int i=0;i<=v.size()-1;i++) {
                String s=(String)v.get(i);
                if (s!=null&&s.equals(name)) return true;
            }
            return false;
        }
        
	/**
	 * Collects the distinct "value:name" strings, for example "4:" followed by the localized name,
	 * in first-seen order. Returns null when the list has no non-null items.
	 */
	public Vector getStatusList(String lang) {
            Vector statusList = new Vector();
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
		if (obj==null) continue;
                String statustext=obj.getStatusValue()+":"+obj.statusName(lang);
                if (statustext==null||statustext.length()<=0) continue;
                if (hasElement(statusList, statustext)==false) {
                    statusList.add(statustext);
                }
            }
            if (statusList.size()<=0) return null;
            return statusList;
	}
        /**
         * The result holds copies, so changing them does not affect this list. It carries this
         * list's sort code but is not sorted, and it is null when nothing is selected.
         * getPassedFilter and getSelectedFiltered follow the same rules.
         */
        public ANitemList getSelected() {
            ANitemList list = new ANitemList(sort);
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null) continue;
                if (obj.getSelected()) {
                    list.add(obj.copy());
                }
            }
            if (list.size()<=0) return null;
            return list;
        }
        public ANitemList getPassedFilter() {
            ANitemList list = new ANitemList(sort);
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null) continue;
                if (obj.passedFilter()) {
                    list.add(obj.copy());
                }
            }
            if (list.size()<=0) return null;
            return list;
        }
        public ANitemList getSelectedFiltered() {
            ANitemList list = new ANitemList(sort);
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null) continue;
                if (obj.getSelected() && obj.passedFilter()) {
                    list.add(obj.copy());
                }
            }
            if (list.size()<=0) return null;
            return list;
        }
        /**
         * Items with an id are found in newlist by id or DIV id. Items without an id are matched
         * on page number and topic name, so an item without an id and with a negative page number
         * never finds a match.
         */
        private ANitemObject getObject(ANitemList newlist, ANitemObject obj) {
            if (obj.getId()!=null&&obj.getId().length()>0) {
                return newlist.searchId(obj);
            }
            else {
                return newlist.searchPagenumAndTopicname(obj.getPageNum(), obj.getTopicname());
            }
        }
        /**
         * Items waiting for commit and items without an id are passed over. An item counts as
         * changed when it is locally modified or its content differs from its counterpart. The
         * entry taken is a copy of the new-list item, but it keeps the local selection, mark,
         * commit and mailing flags. Returns null when nothing changed.
         */
        public ANitemList getModified(ANitemList newlist) {
            
            ANitemObject newobj=null;
            ANitemList modlist = new ANitemList(sort);
            debug_force("getModified, actuallist.size="+this.size()+", newlist.size="+newlist.size()+", modlist.size="+modlist.size());
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null || obj.getCommitNeeded()) {
                    continue;
                }
                
                if (obj.getId()!=null&&obj.getId().length()>0) {
                    newobj=getObject(newlist, obj);
                    if (newobj!=null) {
                        if (obj.modified()||newobj.contentEqual(obj)==false) {
                            ANitemObject cpy = newobj.copy();
                            if (obj.getSelected()) {
                                cpy.setSelected();
                            }
                            else {
                                cpy.setUnselected();
                            }
                            if (obj.getMarked()) {
                                cpy.mark();
                            }
                            else {
                                cpy.unmark();
                            }
                            cpy.setCommitNeeded(obj.getCommitNeeded());
                            cpy.setMailingNeeded(obj.getMailingNeeded());
                            modlist.add(cpy);
                        }
                    }
                }
            }
            if (modlist.size()<=0) return null;
            return modlist;
        }
        /**
         * Returns copies of the items here that have no counterpart in newlist, including items
         * waiting for commit. Returns null when every item has a counterpart.
         */
        public ANitemList getRemoved(ANitemList newlist) {
            ANitemObject newobj=null;
            ANitemList remlist = new ANitemList(sort);
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null) continue;
                newobj=getObject(newlist, obj);
                if (newobj==null) {
                    remlist.add(obj.copy());
                }
            }
            if (remlist.size()<=0) return null;
            return remlist;
        }
        /**
         * The reverse direction: copies the items in newlist that have no counterpart here. A null
         * or empty newlist gives null.
         */
        public ANitemList getNew(ANitemList newlist) {
            if (newlist==null||newlist.size()<=0) return null;
            ANitemObject newobj=null;
            ANitemList addlist = new ANitemList(sort);
            
            for (int i=0;i<newlist.size();i++) {
                newobj=(ANitemObject)newlist.get(i);
                if (newobj==null) continue;
                ANitemObject oldobj=getObject(this, newobj);
                if (oldobj==null) {
                    addlist.add(newobj.copy());
                }
            }
            if (addlist.size()<=0) return null;
            return addlist;
        }
        /**
         * One pass that builds both the removed and the modified lists. Unlike getModified, it
         * ignores the local modified flag and records only content differences. Empty results are
         * stored as null in modobj.
         */
        private ItemListModification getModifiedAndRemoved(ANitemList newlist, ItemListModification modobj) {
            ANitemObject newobj=null;
            ANitemList modlist = new ANitemList(sort);
            ANitemList remlist = new ANitemList(sort);
            
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj==null) continue;
                newobj=getObject(newlist, obj);
                if (newobj==null) {
                    remlist.add(obj.copy());
                }
                else {
                    if (!obj.getCommitNeeded()
                        &&obj.getId()!=null&&obj.getId().length()>0) {
                        if (newobj.contentEqual(obj)==false) {
                            ANitemObject cpy = newobj.copy();
                            if (obj.getSelected()) {
                                cpy.setSelected();
                            }
                            else {
                                cpy.setUnselected();
                            }
                            if (obj.getMarked()) {
                                cpy.mark();
                            }
                            else {
                                cpy.unmark();
                            }
                            cpy.setCommitNeeded(obj.getCommitNeeded());
                            cpy.setMailingNeeded(obj.getMailingNeeded());
                            modlist.add(cpy);
                        }
                    }
                }
            }
            if (modlist.size()<=0) modlist=null;
            if (remlist.size()<=0) remlist=null;
            modobj.setmodlist(modlist);
            modobj.setremlist(remlist);
            return modobj;
        }
        
        /**
         * Package-visible result of the last getAllModifications call. It stays null before the
         * first call and after a call that found no differences.
         */
        ItemListModification modobj=null;
        /**
         * Stores the new modobj only at the end. If all three lists are null, modobj is reset to
         * null, so getMod, getRem and getAdd all return null.
         */
        public void getAllModifications(ANitemList newlist) {
            modobj=new ItemListModification();
            modobj = getModifiedAndRemoved(newlist, modobj);
            modobj.setaddlist(getNew(newlist));
            if (modobj.addlist()==null&&modobj.modlist()==null&&modobj.remlist()==null) modobj=null;
        }

        public ANitemList getMod() {
            if (modobj==null) return null;
            return modobj.modlist;
        }
        public ANitemList getRem() {
            if (modobj==null) return null;
            return modobj.remlist;
        }
        public ANitemList getAdd() {
            if (modobj==null) return null;
            return modobj.addlist;
        }
        
	/**
	 * For each item in mergelist, finds the local item with the same id. Nothing in this list is
	 * added or removed. A local item that waits for commit and is also modified keeps its local
	 * state. Every other field that differs is copied across and flagged: 6 marks allowed-status
	 * changes, 9 allowed action ids, 4 status and editability, 5 annotation status, 8 activity,
	 * action and variant merge, and the no-argument form marks the rest.
	 */
	public void merge(ANitemList mergelist) {
		for (int i=0;i<mergelist.size();i++) {
                        ANitemObject tomergeobj=(ANitemObject)mergelist.get(i);
			if (tomergeobj==null) continue;
			ANitemObject obj = searchId(tomergeobj);
			if (obj==null) continue;
			// Both conditions must hold to skip. A commit-pending item with no local modification
			// still takes the merged values.
			if (obj.getCommitNeeded() && obj.modified()) continue;
			if (obj.baseDataDiffer(tomergeobj)) {
				obj.syncBaseData(tomergeobj);
				obj.setModified();
			}
                        if (obj.getAllowedStatus().intValue()!=tomergeobj.getAllowedStatus().intValue()) {
                                obj.setAllowedStatus(tomergeobj.getAllowedStatus());
                                obj.setModified(6);
                        }
                        if (obj.getOrigAllowedStatus().intValue()!=tomergeobj.getOrigAllowedStatus().intValue()) {
                                obj.setOrigAllowedStatus(tomergeobj.getOrigAllowedStatus());
                                obj.setModified(6);
                        }
                        if (obj.equalAllowedActionIDs(tomergeobj)==false) {
                                obj.setAllowedActionIDs(tomergeobj.getAllowedActionIDs());
                                obj.setModified(9);
                        }
			if (obj.getStatusValue()!=tomergeobj.getStatusValue()) {
				obj.setStatus(tomergeobj.getStatus().copy());
				obj.setModified(4);
			}
			if (obj.getStateEditable()!=tomergeobj.getStateEditable()) {
				obj.setStateEditable(tomergeobj.getStateEditable());
				obj.setModified(4);
			}
			if (obj.getCacheStatus()!=tomergeobj.getCacheStatus()) {
				obj.setCacheStatus(tomergeobj.getCacheStatus());
				obj.setModified();
			}
			if (obj.getAnnoStatus().getValue()!=tomergeobj.getAnnoStatus().getValue()) {
				obj.setAnnoStatus(tomergeobj.getAnnoStatus());
				obj.setModified(5);
			}
			if (obj.getRegDate()!=tomergeobj.getRegDate()) {
				obj.setRegDate(tomergeobj.getRegDate());
				obj.setModified();
			}
			if (obj.getDeadline()!=tomergeobj.getDeadline()) {
				obj.setDeadline(tomergeobj.getDeadline());
				obj.setModified();
			}
                        if (obj.getPageNum()!=tomergeobj.getPageNum()) {
				obj.setPageNum(tomergeobj.getPageNum());
				obj.setModified();
			}
			if (obj.equalActivity(tomergeobj.getActivityStatus())==false) {
				obj.setActivityStatus(tomergeobj.getActivityStatus());
				obj.setModified(8);
			}
			if (obj.equalAction(tomergeobj.getActionStatus())==false) {
				obj.setActionStatus(tomergeobj.getActionStatus());
				obj.setModified(8);
			}
                        if (obj.getVariantMergeStatus()!=tomergeobj.getVariantMergeStatus()) {
				obj.setVariantMergeStatus(tomergeobj.getVariantMergeStatus());
				obj.setModified(8);
			}
			if (obj.getPreflightLogWatched()!=tomergeobj.getPreflightLogWatched()) {
				obj.setPreflightLogWatched(tomergeobj.getPreflightLogWatched());
				obj.setModified();
			}
			if (obj.getPreflightWarningOverridden()!=tomergeobj.getPreflightWarningOverridden()) {
				obj.setPreflightWarningOverridden(tomergeobj.getPreflightWarningOverridden());
				obj.setModified();
			}
			if (obj.getCheckVariantDiffLogWatched()!=tomergeobj.getCheckVariantDiffLogWatched()) {
				obj.setCheckVariantDiffLogWatched(tomergeobj.getCheckVariantDiffLogWatched());
				obj.setModified();
			}
			if (obj.getCheckVariantDiffWarningOverridden()!=tomergeobj.getCheckVariantDiffWarningOverridden()) {
				obj.setCheckVariantDiffWarningOverridden(tomergeobj.getCheckVariantDiffWarningOverridden());
				obj.setModified();
			}
			if (obj.getRequiredViewedMarks()!=tomergeobj.getRequiredViewedMarks()) {
				obj.setRequiredViewedMarks(tomergeobj.getRequiredViewedMarks());
				obj.setModified();
			}
			if (obj.equalViewedMarks(tomergeobj.getViewedMarks())==false) {
				obj.setViewedMarks(tomergeobj.getViewedMarks());
				obj.setModified();
			}
			if (obj.getPageDesc().equals(tomergeobj.getPageDesc())==false) {
				obj.setPageDesc(tomergeobj.getPageDesc());
				obj.setModified();
			}
			if (obj.getPageContentValue()!=tomergeobj.getPageContentValue()) {
				obj.setPageContentType(tomergeobj.getPageContentType());
				obj.setModified();
			}
			if (obj.getVersion().equals(tomergeobj.getVersion())==false) {
				obj.setVersion(tomergeobj.getVersion());
				obj.setModified();
			}
                        if (obj.getNodeKind()!=tomergeobj.getNodeKind()) {
				obj.setNodeKind(tomergeobj.getNodeKind());
				obj.setModified();
			}
                        if (obj.getDisplayMode()!=tomergeobj.getDisplayMode()) {
				obj.setDisplayMode(tomergeobj.getDisplayMode());
				obj.setModified();
			}
			if (obj.getIsProposal()!=tomergeobj.getIsProposal()) {
				obj.setIsProposal(tomergeobj.getIsProposal());
				obj.setModified();
			}
                        if (obj.getProposalGroupName().equals(tomergeobj.getProposalGroupName())==false) {
				obj.setProposalGroupName(tomergeobj.getProposalGroupName());
				obj.setModified();
			}
                        if (obj.getProposalName().equals(tomergeobj.getProposalName())==false) {
				obj.setProposalName(tomergeobj.getProposalName());
				obj.setModified();
			}
                        if (obj.equalVersions(tomergeobj)==false) {
				obj.setVersions(tomergeobj.getVersions());
				obj.setModified();
			}
			if (obj.getNewVersionRejected()!=tomergeobj.getNewVersionRejected()) {
				obj.setNewVersionRejected(tomergeobj.getNewVersionRejected());
				obj.setModified();
			}
                        if (obj.getPageCount()!=tomergeobj.getPageCount()) {
				obj.setPageCount(tomergeobj.getPageCount());
				obj.setModified();
			}
			if (obj.getColorTagValue()!=tomergeobj.getColorTagValue()) {
				obj.setColorTagValue(tomergeobj.getColorTagValue());
				obj.setModified();
			}
			if (obj.getUsernameTagValue().equals(tomergeobj.getUsernameTagValue())==false) {
				obj.setUsernameTagValue(tomergeobj.getUsernameTagValue());
				obj.setModified();
			}
                }
	}	
        
	/**
	 * True as soon as one non-null item is a proposal.
	 */
	public boolean hasProposals() {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj!=null && obj.isProposal()) return true;
            }
            return false;
        }
        /**
         * Counts the same items that getModified would take up: modified and not waiting for
         * commit.
         */
        public boolean hasModifications() {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj!=null && obj.modified() && !obj.getCommitNeeded()) return true;
            }
            return false;
        }
        /**
         * Passes 0 to setModified on every non-null item, which clears whatever change code merge
         * or selection left there.
         */
        public void resetModifications() {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj!=null) obj.setModified(0);
            }
        }
	
	/**
	 * With forStatus -1, any item waiting for commit counts. Otherwise only items whose status
	 * value equals forStatus count.
	 */
	public boolean hasUncommitedItems(int forStatus) {
            for (int i=0;i<this.size();i++) {
                ANitemObject obj = (ANitemObject)get(i);
                if (obj!=null && obj.getCommitNeeded()) {
                    if (forStatus==-1) return true;
                    if (obj.getStatus().getValue()==forStatus) return true;
                }
            }
            return false;
        }
        public boolean hasUncommitedItems() {
            return hasUncommitedItems(-1);
        }
	
	/**
	 * filterkind 0 means no filter. disableDisplayFilter resets filtervalue to -1.
	 */
	private int filterkind=0;
	private int filtervalue=-1;
	/**
	 * Stores the filter and pushes it to each current item. Items added later through the
	 * inherited add keep their own filter state until this runs again.
	 */
	public void setDisplayFilter(int mode, int value) {
		filterkind=mode;
		filtervalue=value;
		for (int i=0;i<size();i++) {
			ANitemObject obj=(ANitemObject)get(i);
			if (obj!=null) obj.setDisplayFilter(mode, value);
		}
		debug("setDisplayFilter filterkind="+filterkind+", filtervalue="+filtervalue);
	}
 
	public boolean displayFilterDisabled() {
		return filterkind==0;
	}
	public int getDisplayFilterMode() {
		return filterkind;
	}
	public int getDisplayFilterValue() {
		return filtervalue;
	}
	public void disableDisplayFilter() {
		filterkind=0;
		filtervalue=-1;
		for (int i=0;i<size();i++) {
			ANitemObject obj=(ANitemObject)get(i);
			if (obj!=null) obj.disableDisplayFilter();
		}
		debug("disableDisplayFilter");
	}
	
	/**
	 * With the filter off, this returns existSize. Otherwise it counts items that are valid pages,
	 * or that ignore a bad status, and that also pass the filter.
	 */
	public int filteredSize() {
		if (filterkind==0) return existSize();
		int sz = 0;
		for (int i=0;i<size();i++) {
			ANitemObject obj=(ANitemObject)get(i);
			if (obj==null) continue;
			if (obj.isValidPage()==false&&obj.ignoreBadStatus()==false) continue;
			if (obj.passedFilter()) sz++;
		}	
		debug("filteredSize="+sz);
		return sz;
	}
	
	/**
	 * Counts non-null items that are valid pages or that ignore a bad status. The filter plays no
	 * part here.
	 */
	public int existSize() {
		int sz = 0;
		for (int i=0;i<size();i++) {
			ANitemObject obj=(ANitemObject)get(i);
			if (obj==null) continue;
			if (obj.isValidPage()==false&&obj.ignoreBadStatus()==false) continue;
			sz++;
		}	
		debug("existSize="+sz);
		return sz;
	}
	
	public int countManuallySetPageNums() {
		int count=0;
		for (int i=0;i<size();i++) {
			ANitemObject obj=(ANitemObject)get(i);
			if (obj==null) continue;
			if (obj.getManuallySetPageNum()) count++;
		}
		return count;
	}
	
	/**
	 * Counts the items still present that carry this page number. setPageMarkerInfos calls it once
	 * per item, so marking costs quadratic time in the list size.
	 */
	public int countPageNums (int pagenum) {
		int count=0;
		for (int i=0;i<size();i++) {
			ANitemObject obj=(ANitemObject)get(i);
			if (obj==null) continue;
			if (obj.pageIsNotThere()) continue;
			if (obj.getPageNum()==pagenum) count++;
		}
		return count;
	}
	
	public int countTaggedItems() {
		int count=0;
		for (int i=0;i<size();i++) {
			ANitemObject obj=(ANitemObject)get(i);
			if (obj==null) continue;
			if (obj.hasColorTag()) count++;
		}
		return count;
	}
	
	/**
	 * Each present item with a page number above 0 is flagged as multiple when another present
	 * item shares that number. Pages 1, 2 and 2 flag both twos. Page numbers of 0 or less are
	 * flagged as having no page number. Items whose page is not there keep their earlier flags.
	 */
	public void setPageMarkerInfos() {
		int count=0;
		for (int i=0;i<size();i++) {
			ANitemObject obj=(ANitemObject)get(i);
			if (obj==null) continue;
			if (obj.pageIsNotThere()) continue;
			if (obj.getPageNum()>0) {
				count = countPageNums(obj.getPageNum());
				obj.setMultiplePageNum(count>1);
				obj.setWithoutPageNum(false);
			}
			else {
				obj.setMultiplePageNum(false);
				obj.setWithoutPageNum(true);
			}
		}
	}
	
	/**
	 * Invalid items that do not ignore a bad status are logged as "object null!" just like real
	 * null entries, so the dump does not tell the two apart.
	 */
	public void debugdump() {
		debug("*** Itemlist (size="+this.size()+"): ***");
		for (int i=0;i<this.size();i++) {
			ANitemObject obj = (ANitemObject)get(i);
			if (obj==null||(obj.isValidPage()==false&&obj.ignoreBadStatus()==false)) {
				debug(""+i+": object null!");
				continue;
			}
			debug(""+i+":["+obj.getFilename()+","+obj.getId()+"]");
		}
		debug("*** ------------------- ***");
	}
}

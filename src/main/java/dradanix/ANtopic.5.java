package dradanix;
import base.Profiling;
import java.util.Iterator;
import java.util.Vector;
import lists.ANdoubleList;
import lists.ANitemList;
import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

import tree.ANtree;

public class ANtopic
{	private int topictype = -1;
	private ANclient sc = null;
	private Userdata ud = null;
	private ANtopicObject topic = null;

	private String doRefreshForOrderWorkflow(String actionid) {
		debug("doRefreshForOrderWorkflow...");
		if (ud == null || ud.getLoggedIn() == false)
			return null;

		// This workflow refresh applies only to topics without a tree.
		if (tree() != null) {
			debug("exiting doRefreshForOrderWorkflow: wrong topictype!");
			return null;
		}

		startRefreshing();

		String answer = "";
		boolean ok = true;
		boolean withLayoutManager = (ud() != null && ud().orderAndWorkflowWithLayoutManager());
		boolean autorefreshing = (actionid == null || actionid.equals("") || actionid.equals("AUTO-ALL"));

		ANitemList newlist = null;
		ANitemList modlist = null, remlist = null, addlist = null;

		readStatusDescriptions();
		readPageContentDescriptions();
		readTopicFormInfos();
		readItemActions();
		readTopicActions();
		readTopicMessage();

		ANitemList itemlist = itemlist();
		int mysort = -1;
		if (itemlist != null) {
			mysort = itemlist.getSort();
		}

		newlist = requestItems(
				true
				,mysort
				);

		// A failed or empty request still replaces the stored list with null so stale items are
		// not shown.
		if (newlist == null) {
			if (ud().getJavaScriptEnabled()) {
				answer = answer + emptyItemListViewForOrderWorkflow(withLayoutManager);
			}
			setitemlist(newlist);
		}
		else {
			newlist.setSort(getSort());

			if (itemlist != null) {
				modlist = itemlist.getModified(newlist);
				remlist = itemlist.getRemoved(newlist);
				addlist = itemlist.getNew(newlist);
			}
			else {
				if (newlist != null) {
					// With no previous list every received item counts as new, diffed against an
					// empty list.
					ANitemList myitemlist = new ANitemList(0);
					if (myitemlist != null) {
						addlist = myitemlist.getNew(newlist);
					}
					myitemlist = null;
				}
			}

			if (itemlist != null) {
				debug("doRefreshForOrderWorkflow, itemlist defined, modifications detected...");
			}
			else {
				debug("doRefreshForOrderWorkflow, itemlist is null");
			}

			if (modlist == null) {
				debug("modlist is null");
			}
			else {
				debug("modlist, size=" + modlist.size());
			}
			if (remlist == null) {
				debug("remlist is null");
			}
			else {
				debug("remlist, size=" + remlist.size());
			}
			if (addlist == null) {
				debug("addlist is null");
			}
			else {
				debug("addlist, size=" + addlist.size());
			}

			// Overview images are copied only when items changed or were added, or on a full
			// automatic refresh; removals alone do not need them.
			boolean newOvwImagesNeeded = ((actionid != null && actionid.equals("AUTO-ALL"))
					|| modlist != null || addlist != null);

			debug_force("doRefreshForOrderWorkflow, newOvwImagesNeeded=" + newOvwImagesNeeded);

			// Nothing is rebuilt when no change was detected and no full refresh was requested;
			// the answer then holds only the counter prefix.
			if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || itemlist == null || modlist != null || remlist != null || addlist != null) {


				// Removed or added items, a missing old list or an explicit full refresh replace
				// the list wholesale; pure modifications are merged into the existing list
				// instead.
				if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || itemlist == null || remlist != null || addlist != null) {
					getDataPool();





					debug("doRefreshForOrderWorkflow, 'simply display all' mode...");
					// Filter, sort, display-only and common-processing settings of the old list
					// are captured before it is replaced, and reapplied to the new one so the
					// user's view survives a full refresh.
					boolean oldListEmpty = (itemlist == null);

					int filterkind = 0;
					int filtervalue = -1;
					int sort = 0;
					boolean commonProcessing = true;
					boolean displayOnly = false;

					if (! oldListEmpty) {
						filterkind = itemlist.getDisplayFilterMode();
						filtervalue = itemlist.getDisplayFilterValue();
						sort = itemlist.getSort();
						displayOnly = itemlist.getDisplayOnly();
						commonProcessing = itemlist.getCommonProcessing();
					}

					setitemlist(newlist);
					itemlist = newlist;

					if (! oldListEmpty) {
						itemlist.setDisplayFilter(filterkind, filtervalue);
						itemlist.setSort(sort);

						itemlist.setDisplayOnly(displayOnly);

						itemlist.setCommonProcessing(commonProcessing);
					}

					if (itemlist != null) {
						itemlist.resort();
					}

					if (newOvwImagesNeeded) {
						copyOvwImages(itemlist());
					}
					newItems();


					if (ud.getJavaScriptEnabled()) {
						answer = answer + actualizeItemListViewForOrderWorkflow_ALL(withLayoutManager);
					}
				}
				else {
					debug("doRefreshForOrderWorkflow, 'newlist integration' mode...");


					if (itemlist != null) {
						itemlist.merge(newlist);
						setitemlist(itemlist);
						itemlist.resort();
					}
					if (newOvwImagesNeeded) {
						copyOvwImages(itemlist());
					}
					newItems();
					if (ud.getJavaScriptEnabled()) {
						answer = answer + actualizeItemListViewForOrderWorkflow_ALL(withLayoutManager);
					}
				}

			}
		}

		clearRefreshing();

		// Answers are separated by "###"; the terminator is appended only when the text does not
		// already end with '#'.
		if (answer != null && answer.length() > 0 && answer.charAt(answer.length()-1) != '#') {
			answer = answer + "###";
		}

		String countStr = "";
		countStr = getAutoRefreshNonActiveCount();
		// A null counter yields null even if an item list answer was built; an empty counter with
		// an empty answer also yields null.
		if (countStr != null) {
			if (countStr.length() > 0 || answer.length() > 0)
				return countStr + answer;
			else
				return null;
		}

		return null;
	}

	public String doRefreshForFlatplan(String actionid, boolean forcetree) {
		debug("doRefreshForFlatplan, actionid=" + actionid + ", forcetree=" + forcetree + "...");

		if (ud.getLoggedIn() == false)
			return null;
		if (! ud.getJavaScriptEnabled()) {
			debug("exiting doRefreshForFlatplan: Needing JavaScript enabled!");
			return null;
		}

		ANtree mytree = flatplantree();
		if (mytree == null) {
			debug("exiting doRefreshForFlatplan: wrong topictype!");
			return null;
		}

		startRefreshing();

		String answer = "";
		boolean ok = true;
		boolean autorefreshing = (actionid == null || actionid.equals("") || actionid.equals("AUTO-ALL"));
		// An item list exists only below the root node and when the topic data reports it as
		// valid.
		boolean hasItemlist = (mytree != null && ! mytree.isRootNode() && topicData() != null && topicData().getItemListOK());
		// The tree is reread when forced, or during automatic refreshes when its timer is due or a
		// full automatic refresh was asked for.
		boolean actualizeTree = (forcetree ||
				(autorefreshing && (actualizingTreeTimeReached() || (actionid != null && actionid.equals("AUTO-ALL")))));
		// An empty action id refreshes items and slots, while a null id refreshes neither; only
		// "AUTO-ALL" or the matching "REFRESH-" id do so as well.
		boolean refreshItemlist = (actionid != null && (actionid.equals("AUTO-ALL") || actionid.equals("REFRESH-ITEMS") || actionid.length() == 0));
		boolean refreshSlotlist = (actionid != null && (actionid.equals("AUTO-ALL") || actionid.equals("REFRESH-SLOTS") || actionid.length() == 0));









		Profiling pobj = new Profiling();
		pobj.start();

		ud().getSelectedTopic();
		String fpid = ud.getFlatplanId();
		debug_force("doRefreshForFlatplan, fpid=" + fpid);


		answer = answer + actualizeFlatplanInfoAtBottom();
		answer = answer + actualizeFlatplanMenus();

			if (refreshItemlist) {
				readStatusDescriptions();
				readPageContentDescriptions();
				readTopicFormInfos();
				readItemActions();
				readTopicActions();
				readTopicMessage();

				int sort = -1;
				if (itemlist() != null) {
					sort = itemlist().getSort();
				}

				ANitemList newlist = requestItems(
						true,
						sort
						);
				setitemlist(newlist);

				if (hasItemlist && itemlist() != null) {
					debug("doRefreshForFlatplan, 'simply display all' mode...");
					answer = answer + simplyRefreshAllItems(itemlist(), null, true);
				}
				else {
					answer = answer + emptyItemList();
				}
			}
			if (refreshSlotlist) {
				answer = answer + actualizeFlatplanSlots();
			}

		ANtree newtree = null;
		if (actualizeTree == true) {
			Profiling pobj2 = new Profiling();
			pobj2.start();
			ANtree blabla = rereadSelectedFlatplanTree(autorefreshing);
			if (blabla != null) {
				// Flatplans are stripped from the reread tree before it is merged into the
				// displayed one.
				newtree = blabla.copyTreeWithoutFlatplans();
			}
			if (newtree != null) {


				boolean diff = true;
				if (diff == true) {
					mytree.sync(newtree);
					mytree.assignTreeStructureFrom(newtree);
					answer = answer + actualizeTree(hasItemlist, true);
				}
				answer = answer + actualizeTopicInfos();

			}
			else {

				answer = answer + actualizeTree(hasItemlist, true);
			}

			pobj2.stopp("ANtopic", "doRefreshForFlatplan: Baum aktualisiert");
		}





		pobj.stopp("ANtopic", "doRefreshForFlatplan (gesamt)");

		clearRefreshing();

		if (answer != null && answer.length() > 0 && answer.charAt(answer.length()-1) != '#') {
			answer = answer + "###";
		}

		return answer;
	}

	public String doRefreshForFlatplan(String actionid) {
		return(doRefreshForFlatplan(actionid, false));
	}

	public String autoRefresh(boolean newlistneeded, boolean forcetree) {
		String answer = null;

		if (ud.getLoggedIn() == false)
			return null;

		// A refresh already in progress is not re-entered; the caller receives null.
		if (inRefresh()) {
			debug("autoRefresh: disabled or inRefresh! will do nothing...");
			return null;
		}


		Profiling pobj = new Profiling();
		pobj.start();

		// A pending force-tree request is consumed here, so it applies to exactly one refresh.
		if (getForcetree()) {
			forcetree = true;
			clearForcetree();
		}
		try {
			if (isPreprintFolderMode() ) {
				if (newlistneeded) {
					if (! inFlatplanEditor()) {
						debug_force("autoRefresh: doRefresh (AUTO-ALL)");
						answer = doRefresh("AUTO-ALL", forcetree);
					}
					else {
						debug_force("autoRefresh: doRefreshForFlatplan (AUTO-ALL)");
						answer = doRefreshForFlatplan("AUTO-ALL", forcetree);
					}
				}
				else {
				   if (! inFlatplanEditor()) {
				   	debug_force("autoRefresh: doRefresh (null)");
						answer = doRefresh(null, forcetree);
				   }
				   else {
				   	debug_force("autoRefresh: doRefreshForFlatplan (null)");
						answer = doRefreshForFlatplan(null, forcetree);
				   }
				}
			}
			else if (isI2KPortalFolderMode()) {
				forcetree = false;

				if (newlistneeded) {
					debug_force("autoRefresh (I2K-Portal): doRefresh (AUTO-ALL)");
					answer = doRefresh("AUTO-ALL", forcetree);
				}
				else {
					debug_force("autoRefresh (I2K-Portal): doRefresh (null)");
					answer = doRefresh(null, forcetree);
				}
			}
			else {
				if (newlistneeded) {
					answer = doRefreshForOrderWorkflow("AUTO-ALL");
				}
				else {
					answer = doRefreshForOrderWorkflow(null );
				}
			}
		} catch (Exception e) {
			pobj.stopp("ANtopic", "autoRefresh: caught exception!");

			error("autoRefresh: caught exception " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		pobj.stopp("ANtopic", "autoRefresh() gesamt");

		return answer;
	}

	public String autoRefresh(boolean newlistneeded) {
		return autoRefresh(newlistneeded, false);
	}

	public String autoRefresh() {
		return autoRefresh(false, false);
	}

	/**
	 * Maps a sort id to its numeric code; intsort is the inverse and both must stay in step.
	 * Unknown ids map to 0, the same as "status", and a null id throws.
	 */
	public static int sortint(String sortid) {
		if (sortid.equals("status")) {
			return 0;
		}
		else {
			if (sortid.equals("statusinv")) {
				return 8;
			}
			else {
				if (sortid.equals("pgnumup")) {
					return 1;
				}
				else {
					if (sortid.equals("pgnumdown")) {
						return 2;
					}
					else {
						if (sortid.equals("nameaz")) {
							return 5;
						}
						else {
							if (sortid.equals("nameza")) {
								return 6;
							}
							else {
								if (sortid.equals("formup")) {
									return 7;
								}
								else {
									if (sortid.equals("formdown")) {
										return 12;
									}
									else {
										if (sortid.equals("oneup")) {
											return 9;
										}
										else {
											if (sortid.equals("group")) {
												return 13;
											}
											else {
												if (sortid.equals("annostatus")) {
													return 10;
												}
												else {
													if (sortid.equals("annostatusinv")) {
														return 11;
													}
													else {
														if (sortid.equals("dateyoungest")) {
															return 3;
														}
														else {
															if (sortid.equals("dateoldest")) {
																return 4;
															}
															else {
																if (sortid.equals("subpath")) {
																	return 20;
																}
																else {
																	if (sortid.equals("tag")) {
																		return 21;
																	}
																	else {
																		if (sortid.equals("usernametag")) {
																			return 22;
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Unknown codes fall back to "status", matching sortint's default of 0.
	 */
	public static String intsort(int sort) {
		if (sort == 0) {
			return "status";
		}
		else {
			if (sort == 8) {
				return "statusinv";
			}
			else {
				if (sort == 1) {
					return "pgnumup";
				}
				else {
					if (sort == 2) {
						return "pgnumdown";
					}
					else {
						if (sort == 5) {
							return "nameaz";
						}
						else {
							if (sort == 6) {
								return "nameza";
							}
							else {
								if (sort == 7) {
									return "formup";
								}
								else {
									if (sort == 12) {
										return "formdown";
									}
									else {
										if (sort == 9) {
											return "oneup";
										}
										else {
											if (sort == 13) {
												return "group";
											}
											else {
												if (sort == 10) {
													return "annostatus";
												}
												else {
													if (sort == 11) {
														return "annostatusinv";
													}
													else {
														if (sort == 3) {
															return "dateyoungest";
														}
														else {
															if (sort == 4) {
																return "dateoldest";
															}
															else {
																if (sort == 20) {
																	return "subpath";
																}
																else {
																	if (sort == 21) {
																		return "tag";
																	}
																	else {
																		if (sort == 22) {
																			return "usernametag";
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return "status";
	}

	/**
	 * Unknown tile types fall back to 2, the same as "bottom"; a null id throws.
	 */
	public static int tiletypeint(String tiletypeid) {
		if (tiletypeid.equals("bottom")) {
			return 2;
		}
		else {
			if (tiletypeid.equals("left")) {
				return 3;
			}
			else {
				if (tiletypeid.equals("right")) {
					return 1;
				}
				else {
					if (tiletypeid.equals("top")) {
						return 0;
					}
				}
			}
		}
		return 2;
	}


	public String newsort(String sortid) {
		clearError();
		startRefreshing();

		String answer = null;

		// The sort is set before the allowed status and actions are recomputed and the view is
		// redrawn.
		setSort(sortint(sortid));

		initOverallAllowedStatus();
		initOverallAllowedActions();

		if (ud.getJavaScriptEnabled()) {
			answer = actualizeItemListViewForAll(true);
		}

		clearRefreshing();
		return answer;
	}

	public String newcolrow(boolean forcols, int colorrow) {
		clearError();
		startRefreshing();

		String answer = null;

		debugl("newcolorrow, forcols=" + forcols + ", colorrow=" + colorrow + "...");

		if (forcols == true) {
			ud.setDispCols(colorrow);
		}
		else {
			ud.setDispLines(colorrow);
		}

		if (ud.getJavaScriptEnabled()) {
			answer = actualizeItemListViewForAll(true);
		}




		clearRefreshing();
		return answer;
	}

	public String newIconPos(String tiletypeid) {
		clearError();
		startRefreshing();

		String answer = null;

		debugl("newIconPos, tiletype=" + tiletypeid + "...");

		int tiletype = tiletypeint(tiletypeid);
		ud.setItemTileType(tiletype);

		if (ud.getJavaScriptEnabled()) {
			answer = actualizeItemListViewForAll(true);
		}


		clearRefreshing();
		return answer;
	}

	public String shiftDeadline(int shifthours) {
		String answer = null;
		// Topics without a positive deadline produce no answer at all.
		if (topic() != null && topic().getDeadlineTime() > 0) {
			debugl("shiftDeadline, shifthours=" + shifthours);

			// Only one non-zero shift is accepted per deadline; a shift of 0 is always let through
			// and first resets the shift before the new time is computed.
			if (shifthours != 0 && topic().deadlineAlreadyShifted()) {
				answer = "error-msg:" + getMsg("alreadyShifted")
					+ "(->'" + getMsg("deadlinereset") + "')";
				return answer;
			}

			if (shifthours == 0) {
				topic().shiftDeadlineTime(0);
			}

			// Seconds are added, so 3600 per hour: a shift of 2 from a deadline of 1000 gives 1000
			// + 7200 = 8200. The product is computed in int and only then widened to long.
			long newDate = topic().getDeadlineTime() + shifthours * 60 * 60;
			debugl("shiftDeadline, shift-newData=" + newDate);

			// The parameter is sent as an int, so a deadline beyond the int range would be
			// truncated here.
			int newDateAsInt = new Long(newDate).intValue();
			// The stored shift is updated only when the server accepts the new deadline; the
			// heading answer is returned either way.
			if (sc.setTopicParameter(getTopicName(), topictype, 19, newDateAsInt)) {
				topic().shiftDeadlineTime(shifthours);

			}

			answer = "###anchor-for-itemtitle:" + ud().getHtml_page_table_heading_JS() + "###";

			return answer;
		}


			return null;


	}



	/**
	 * Collects the selected, filtered items the action may be applied to; returns null when
	 * nothing qualifies. Selected items the action is not allowed for set hasOneActionNotAllowed,
	 * which is never reset here.
	 */
	private ANitemList getDoActionItemList(String actionid) {
		debugl("getDoActionItemList, start...");
		if (itemlist() == null) {
			return null;
		}
		ANitemList reslist = new ANitemList(itemlist().getSort());


		debugl("getDoActionItemList, itemlist() definied...");

		// only topic types 0, 2 and 3 shown as double pages are collected per double page
		if ((getTopicType() != 0 && getTopicType() != 2 && getTopicType() != 3)
				|| ! getDispAsDoublePages()) {

		  Iterator it = itemlist().iterator();
		  while (it.hasNext()) {
			  ANitemObject obj = (ANitemObject) it.next();

			  if (obj != null) {
				  debugl("getDoActionItemList, obj=" + obj.getFilename() + ", sel=" + obj.getSelected());
			  }
			  else {
				  debugl("getDoActionItemList, obj=null!!");
			  }

				// Items outside the filter or not permitted for the action are skipped.
				if (obj != null && obj.getSelected() && obj.passedFilter() && obj.actionAllowed(actionid)) {
					debugl("getDoActionItemList, ADDING...");
					reslist.add(obj);
				}
				else {
				  if (obj != null && obj.getSelected() && obj.actionAllowed(actionid) == false) {
				  	debugl("getDoActionItemList, setting hasOneActionNotAllowed to true");
				     hasOneActionNotAllowed = true;
				  }

				  if (obj != null) {
					  	// Selected items that are skipped although the action is allowed for them
					  	// are deselected and marked modified, so the view drops their selection.
					  	if (obj.actionAllowed(actionid) && obj.getSelected()) {
							obj.setUnselected();
							obj.setModified(3);
						}
				      debugl("getDoActionItemList, passedFilter=" + obj.passedFilter());
				      debugl("getDoActionItemList, actionAllowed=" + obj.actionAllowed(actionid));
					  	if (! obj.actionAllowed(actionid)) {
					  		debugl("getDoActionItemList: <" + obj.getId() + "> action <" + actionid + "> not allowed or bad item status!");
					  	}
				  }
				}
			}
		}
		else {
				// In double-page display a selected double page contributes each of its halves
				// that allows the action.
				ANdoubleList doublelist = getItemListView().getDoublelist();
				if (doublelist == null) {
					// Refreshing is cleared here because the caller gets null and may not clear
					// it.
					clearRefreshing();
					return null;
				}

				Iterator it = doublelist.iterator();
				String item = "";
				while (it.hasNext()) {
					ANdoubleObject dbl = (ANdoubleObject) it.next();

					boolean leftAllowed = true;
					boolean rightAllowed = true;

					if (dbl != null && dbl.getSelected() && dbl.passedFilter()) {
						ANitemObject left = dbl.leftItem();
						ANitemObject right = dbl.rightItem();
						if (left != null) {
							if (left.actionAllowed(actionid)) {
								reslist.add(left);
							}
							else {
								leftAllowed = false;
							}
						}
						if (right != null) {
							if (right.actionAllowed(actionid)) {
								reslist.add(right);
							}
							else {
								rightAllowed = false;
							}
						}
						hasOneActionNotAllowed = hasOneActionNotAllowed || leftAllowed==false || rightAllowed==false;
					}
					else {
						if (dbl != null) {

							// Both flags are still true on this path, so every skipped selected
							// double page is deselected.
							if ((leftAllowed || rightAllowed) && dbl.getSelected()) {
								dbl.setUnselected();
								dbl.setModified(3);
							}

							if (dbl.getSelected() && dbl.passedFilter()) {
								debugl("getDoActionItemList (double page): <" + dbl.getId() + "> action <" + actionid + "> not allowed or bad item status!");
							}
						}
					}
				}
		}
		if (reslist != null && reslist.size() > 0) {
			return reslist;
		}
		else {
			return null;
		}
	}



	private Vector tempPlantList = null;

	public void setActionInfo(Vector plantlist) {
		tempPlantList = plantlist;
	}

	/**
	 * For action kind 8 at most one item per proposal group may be chosen; the first repeated
	 * group returns a message. An empty string means the list is acceptable.
	 */
	private String plausibleForAction(ANitemList list, int actionkind) {
		if (actionkind == 8) {
			Vector v = new Vector(10);
			Iterator it = list.iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();

				if (obj != null) {
					String groupname = obj.getProposalGroupName();
					if (groupname != null && groupname.length() > 0) {
						if (v.contains(groupname)) {
							return getMsg("selectonlyoneproposal") + "!!";
						}
						else {
							v.add(groupname);
						}
					}
				}
			}
		}
		return "";
	}


	private boolean hasOneActionNotAllowed = false;


}

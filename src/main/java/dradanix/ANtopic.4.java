package dradanix;
import base.LanguageBundle;
import lists.ANdoubleList;
import lists.ANuploadedFileList;
import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

import tordano.Flatplan;

import tree.ANtree;
import viewer.ANitemListView;

public class ANtopic {

	private int topictype = - 1;
	private String sessionID = null;
	private ANclient sc = null;
	private Userdata ud = null;
	private ANtopicObject topic = null;
  private boolean imgBalloontips = true;
	private String lasttop = "";
	private String lastbottom = "";


	//////////////////////////////////////////////
	//////////// S E N D   S T A T U S  //////////
	//////////////////////////////////////////////


	public boolean sendStatus(ANtopicObject topic) {
		if (topic.getTopicItems() == null) {
			return false;
		}
  	boolean ok = false;
  	String topicname = topic.getName();
    boolean statusCommitNeeded = topic.getTopicItems().hasUncommitedItems();

    // The server is called only when there is at least one item and at least one uncommitted
    // status change; otherwise false is returned without contacting it.
    if (topic.getTopicItems().size() > 0
    		&& statusCommitNeeded) {
	  	// The mode checks run in this order and the first match wins; if no mode matches, nothing
	  	// is sent and ok stays false, which takes the failure branch.
	  	if (isOrderMode()) {
	  		ok = sc.setPageStatus(topicname, topic.getTopicItems());
	  	} else if (isWorkflowMode()) {
	  		// The integer passed to setFileStatus selects the mode: 1 workflow, 2 preprint folder,
	  		// 3 I2K portal.
	  		ok = sc.setFileStatus(topicname, 1, topic.getTopicItems());
	  	} else if (isPreprintFolderMode()) {
	  		ok = sc.setFileStatus(topicname, 2, topic.getTopicItems());
	  	} else if (isI2KPortalFolderMode()) {
	  		ok = sc.setFileStatus(topicname, 3, topic.getTopicItems());
	  	}
	  	debugl("sendStatus, ok=" + ok);
	  	// On success the pending status flags are cleared and the selection dropped, so a repeated
	  	// call sends nothing until new changes are made.
	  	if (ok) {
				topic.getTopicItems().clearCommitStatus();
				topic.getTopicItems().deselectAll();
	  	} else {
		    String errmsg = sc.gibErklaerung();
	      error("sendStatus(topic): " + errmsg);
	      // The popup is shown only when the client returned an explanation text; an empty
	      // explanation is logged above and then dropped.
	      if (errmsg.length() > 0) {
	      	errorMsg(getLastError());
	      }
	      // On failure the commit flags are cleared on itemlist(), not on the topic passed in, and
	      // the selection is kept; both refer to the same list only when the argument is the
	      // current topic.
	      itemlist().clearCommitStatus();
	    }
	    // The list is resorted only after a successful send, because the new statuses can change
	    // the sort order.
	    if (ok) {
	    	topic.getTopicItems().resort();
	    }
	    return ok;
    } else {
      if (topic.getTopicItems().size() <= 0) {
        debug("sendStatus, no items: itemlist() is empty!");
      } else {
        debug("sendStatus, no status changes (aka statusCommitNeeded) detected in itemlist!");
      }
      return false;
    }
  }


 ////////////////////////////////////////////////////////////////////
 ////////I N F O R M    F I L E S    U P L O A D E D  //////////////
 ////////////////////////////////////////////////////////////////////

 /**
  * Informs the server about uploaded files.
  * @param topicname topic name; if null or empty, the current topic and topic type are used
  * @param topictype topic type
  * @param lang language
  * @param list uploaded files
  */
  public boolean informFilesUploaded(String topicname, int topictype
                     , String lang, ANuploadedFileList list) {

    String la = LanguageBundle.getLangAsShort(lang);
    // Falls back to "en" when the language cannot be mapped to a short code.
    if (la == null) {
      la = "en";
    }
    // A null or empty topic name means the current topic, and then the stored topic type replaces
    // the topictype argument as well.
    if (topicname == null
        || topicname.equals("")) {
      return sc.informFilesUploaded(getTopicName(), this.topictype, la, list);
    }
    return sc.informFilesUploaded(topicname, topictype, la, list);
  }


	

	////////////////////////////////////////////
	///////// R E B U I L D   T R E E //////////
	////////////////////////////////////////////


  private ANtree rereadSelectedTree(boolean autorefreshing, boolean inflatplan) {
  	debug_force("####### rereadSelectedTree #########");

    // Returns null when the requested tree, flatplan or folder, does not exist; callers must check
    // for null.
    if ((!inflatplan && !hasFolderTree())
        || (inflatplan && !hasFlatplanTree())) {
    	return null;
    }
  	ANtree tree = null;
  	if (inflatplan) {
  		tree = flatplantree();
  	} else {
  		tree = foldertree();
  	}
    int displayMode = tree.getDisplayMode();
    int sortby = tree.getSortBy();
    int usertype = 0;
    boolean noFlatplanNodes = false;
    boolean useJavaScript = true;
    // usertype stays 0 and useJavaScript stays true when the user data chain is incomplete.
    if (ud != null) {
      if (ud.sd() != null) {
        if (ud.sd().userInfos() != null) {
          usertype = ud.sd().userInfos().getUserType();
        }
      }
    }
    if (ud != null) {
      useJavaScript = ud.withJavaScript();
    }
    // The copy keeps the display mode and sort order of the old tree, and the client fills it with
    // the subfolders read from the server.
    ANtree newtree = tree.copyRoot(displayMode);
    newtree.setSortBy(sortby);
    debug("rereadSelectedTree: PREPRINT_FOLDER, newtree=" + newtree);
    // ud is dereferenced here without a null check, unlike the user type lookup above.
    String lang = LanguageBundle.getLangAsShort(ud.lang());
    newtree = sc.getTreeSubFolderList(ud, sessionID, ud.getUsername(), newtree.getName()
                      , useJavaScript
                      , autorefreshing, lang, !autorefreshing, newtree);
    return newtree;
  }


  private ANtree rereadSelectedFlatplanTree(boolean autorefreshing) {
  	return rereadSelectedTree(autorefreshing, true);
  }

  


	//////////////////////////////////////////////////////
	/////////////////// A C T U A L I Z E ////////////////
	//////////////////////////////////////////////////////


  public boolean hasUncommitedItems() {
    return itemlist()!= null
           && itemlist().hasUncommitedItems();
  }


  public String actualizeMessageLine() {
  	if (ud == null) {
  		return "";
  	}
    String menu = "";
    String errormsg = ud.getHtml_treefolder_messageline_JS();
    if (errormsg != null
        && errormsg.length() > 0) {
      menu += "###dialogFooter:" + errormsg;
    }
    return menu;
  }

  
  public String actualizeTree(boolean hasItemlist, boolean inflatplan) {
  	if (ud == null) {
  		return "";
  	}
  	String thetree = "";
  	String title = "";

  	if (hasItemlist) {
  		// The old layout puts a table heading into the item title anchor; the new style instead
  		// puts the topic path into the title bar anchor.
  		if (!ud.webcheckInNewStyle()) {
    		if (isFlatplan()) {
    			title = ud.getHtml_page_table_heading_flatplan_JS();
    		} else {
  				title = ud.getHtml_page_table_heading_JS();
  			}
      	if (title != null) {
      		thetree += "###anchor-for-itemtitle:" + title;
      	}
      } else {
      String titlebarpath = null;
   		  titlebarpath = ud.getHtml_topicpath();
      	if (titlebarpath != null) {
      		thetree += "###anchor-for-titlebar-path:" + titlebarpath;
      	}
      }
    }
  	String tree = null;
  	if (inflatplan) {
  		tree = ud.getHtml_flatplan_tree_JS();
  	} else {
  		tree = ud.getHtml_treefolder_tree_JS();
  	}
    if (tree != null) {
      thetree += "###anchor-for-tree:" + tree;
    }
    // A fragment that has no item list is closed with "###" unless it already ends in '#', so the
    // menu fragment appended next starts as a fresh "###" segment rather than running into the
    // tree text.
    if (!hasItemlist
        && thetree.length() > 0
        && thetree.charAt(thetree.length() - 1) != '#') {
      thetree += "###";
    }
		// The old layout refreshes only the bottom item menu here, while the new style refreshes
		// the HTML5 menu bar.
		if (!ud.webcheckInNewStyle()) {
      thetree += actualizeBottomMenuOnly();
		} else {
      thetree += actualizeItemlistMenu();
		}
    return thetree;
  }


  public String actualizeTopicInfos() {
    String ti = "";
    ANtopicObject obj = topic();
    if (obj != null) { 
    	getTopicSettings();
    	String infos = obj.getInfosHTML(ud.lang(), ud.webcheckInNewStyle());
    	ti += "###anchor-for-topicinfos:" + infos;
    }
    return ti;
  }

  public String getSendBackgroundAttribute(boolean yuiBackground
  																				, boolean paintItRed) {
    String backgroundAttr = "";
    String backgroundValue = "";
    if (yuiBackground) {
      backgroundAttr = "YUI_background";
    } else {
      backgroundAttr = "background";
    }
		// Red marks unsent status changes: the old layout uses a red button image, the new style
		// uses a plain colour.
		if (paintItRed) {
			if (!ud.webcheckInNewStyle()) {
				backgroundValue = "url(bg_button_red_dbl.jpg) right bottom repeat-x";
			} else {
				backgroundValue = "LightPink";
			}
		} else {
			backgroundValue = "transparent";
		}
		return backgroundAttr + ":" + backgroundValue; 
 }

  public String actualizeSendStateMenuButton(boolean paintItRed) {
    debugl("actualizeSendStateMenuButton...");
    String s = "";

    // The YUI attribute name is used only for the old layout.
    boolean yuiBackground = !ud.webcheckInNewStyle();
    String attr = getSendBackgroundAttribute(yuiBackground, paintItRed);
    s += "###sendstate?" + attr;
    return s;
  }



  private String actualizeTopMenuOnly() {
  	if (ud == null) {
  		return "";
  	}
    String menu = "";
    String top = ud.getHtml_itemmenu_top_JS();
    if (top != null) {
      menu += "###anchor-for-itemmenu-top:" + top;
      // The last sent top and bottom menu markup is kept in lasttop and lastbottom; a null menu
      // leaves the previous value in place.
      lasttop = top;
    }
    return menu;
  }

  private String actualizeBottomMenuOnly() {
  	if (ud == null) {
  		return "";
  	}
    String menu = "";
    String bottom = ud.getHtml_itemmenu_bottom_JS();
    if (bottom != null) {
      menu += "###anchor-for-itemmenu-bottom:" + bottom;
      lastbottom = bottom;
    }
    return menu;
  }

  /**
   * Item list menu bar (HTML5).
   */
  private String actualizeItemlistMenu() {
  	if (ud == null) {
  		return "";
  	}
    String menu = "";
    String top = ud.getHtml_itemmenubar_HTML5();
    if (top != null) {
      menu += "###anchor-for-itemmenu-top:" + top;
      lasttop = top;
    }
    return menu;
  }

  /**
   * Flatplan menu bar (HTML5).
   */
  private String actualizeItemlistMenuForFlatplan() {
  	if (ud == null) {
  		return "";
  	}
    String menu = "";
    String top = ud.getHtml_flatplanmenubar_HTML5();
    if (top != null) {
      menu += "###anchor-for-tordano-menu-top:" + top;
      lasttop = top;
    }
    return menu;
  }

  public String actualizeMenusAndTitle() { 
  	if (ud == null) {
  		return "";
  	}
    debugl("### actualizeMenusAndTitle...");
    String menu = "";
    String title = null;
    if (!ud.webcheckInNewStyle()) {
      if (isPreprintFolderMode()) {
      	if (isFlatplan()) {
          title = ud.getHtml_page_table_heading_flatplan_JS();     	  		
      	} else {
          title = ud.getHtml_page_table_heading_JS();
         }
        if (title != null) {
          menu += "###anchor-for-itemtitle:" + title;
        }
      }
      menu += actualizeTopMenuOnly();
      menu += actualizeBottomMenuOnly();
    } else {
        String titlebarpath = null;
     		titlebarpath = ud.getHtml_topicpath();
      	if (titlebarpath != null) {
      		menu += "###anchor-for-titlebar-path:" + titlebarpath;
      	}
        String deadline = ud.getHtml_deadline_and_firsttrade();
      	if (deadline != null && deadline.length() > 0) {
          menu += "###anchor-for-deadline:" + deadline;
      	}
      menu += actualizeItemlistMenu();
    }
    return menu;
  }


  public String actualizeInfoAtBottom() {
    debugl("actualizeInfoAtBottom (SelectALL/DeselectAll, Itemcounter etc)...");
    String s = "";
    if (ud.dispAsIcon()) {
      String selectbuttons = ud.getHtml_selectitems();
      s += "###anchor-for-select-items:" + selectbuttons;
    } else {
      s += "###anchor-for-select-items:&nbsp;";
    }
    if (ud.webcheckInNewStyle()) {
      String messageline = ud.getHtml_treefolder_messageline_JS();
      s += "###dialogMessage:" + messageline;
    }
    String bottominfo = getInfo_AtBottom();
    if (bottominfo == null) {
      bottominfo = "&nbsp;";
    }
    s += "###anchor-for-bottom-info:" + bottominfo;
    s += actualizeSendStateMenuButton(hasUncommitedItems());
    return s;
  }



  private String actualizeItemListView(boolean withmenu) {
  	StringBuffer buf = new StringBuffer();
    // Topic types 0, 2 and 3 are production, preprint and I2K portal, the only types that can be
    // shown as double pages.
    boolean production = (getTopicType() == 0);
    boolean preprint = (getTopicType() == 2);
    boolean i2kportal = (getTopicType() == 3);
    boolean webcheckInNewStyle = (ud() != null && ud().webcheckInNewStyle());
    // When nothing has changed, only the bottom info and the top menu are refreshed and the
    // modification flags are reset, so the item markup is not rebuilt.
    if (itemlist() == null
        || !itemlist().hasModifications()
        || itemlistview() == null) {
      debug("actualizeItemListView => nothing to do...");
    	buf.append(actualizeInfoAtBottom());
			if (!webcheckInNewStyle) {
		    buf.append(actualizeTopMenuOnly());
			} else {
		    buf.append(actualizeItemlistMenu());
				}
      // Every fragment ends with "###" unless it already ends in '#', so callers can concatenate
      // fragments without merging the last segment into the next one.
      if (buf.length() > 0
          && buf.charAt(buf.length() - 1) != '#') {
        buf.append("###");
      }
      if (itemlist() != null) {
        itemlist().resetModifications();
      }
    	return buf.toString();
    }
    // Single items are rendered unless the topic type supports double pages and double page
    // display is on.
    if (!production && !preprint && !i2kportal
        || !getDispAsDoublePages()) {
      if (itemlist() != null) {
      	debugl("actualizeItemListView, building itemlist...");
        for (int i = 0; i < itemlist().size(); i++) {
          ANitemObject obj = (ANitemObject) itemlist().get(i);
          if (obj != null) {
            // Items still waiting for a status commit are skipped, but their modification flag is
            // still cleared at the loop end.
            if (obj.modified()
                && !obj.getCommitNeeded()) {
              // modification kind 3: only the selection toggle changed
            	if (obj.getModified() == 3) {
            		// Only selectable items with a count of 0 or more get the toggle markup; the
            		// flag is still reset either way.
            		if (obj.selectable() && obj.getCount() > -1) {
                	buf.append("###" + obj.getUniqueId() + ":" + itemlistview().innerHtmlToggle(obj));
            		}
            	} else {
                buf.append("###" + obj.getDIVId() + ":"
                    + itemlistview().innerHtmlItem(itemlist(), obj));
              }
              // The background colour is sent separately only for the older list layouts; the tile
              // layout and the new text list carry it in their markup.
              if (!ud.enableNewItemListTileLayout()
                  && (!ud.textlistInNewStyle()
                      || ud.dispAsIcon())) {
                buf.append("###" + obj.getDIVId() + "?backgroundColor:" + obj.displayColor());
              }
            }
            obj.setModified(0);
          }
        }
      }
    } else {
    	ANdoubleList doublelist = ANitemListView.generateDouble(production, preprint, i2kportal
      	  				, itemlist());
      if (doublelist != null) {
      	debugl("actualizeItemListView, building doublelist...");
        for (int i = 0; i < doublelist.size(); i++) {
          ANdoubleObject dbl = (ANdoubleObject) doublelist.get(i);
          if (dbl != null) {
            if (dbl.modified()
                && !dbl.getCommitNeeded()) {
              buf.append("###" + dbl.getDIVId() + ":"
                  + itemlistview().innerHtmlItem(itemlist(), dbl));
              if (!ud.enableNewItemListTileLayout()
                  && (!ud.textlistInNewStyle()
                      || ud.dispAsIcon())) {
                buf.append("###statcol_" + dbl.getDIVId() + "?backgroundColor:" + dbl.statusColor());
              }
              // Unlike single items, a double entry waiting for a commit keeps its modification
              // flag, so it is sent again on a later refresh.
              dbl.setModified(0);
            }
          }
        }
      }
    }
    if (withmenu) {
      buf.append(actualizeMenusAndTitle());
    }
    buf.append(actualizeInfoAtBottom());
		// In the old layout the top menu is refreshed again only in order mode.
		if (!webcheckInNewStyle && isOrderMode()) {
			buf.append(actualizeTopMenuOnly());
		}
    buf.append(actualizeMessageLine());
    buf.append(actualizeTopicInfos());
    if (buf.length() > 0
        && buf.charAt(buf.length() - 1) != '#') {
      buf.append("###");
    }
    return buf.toString();
  }

  // for flatplan layout manager +  order + workflow
  public String actualizeItemListViewForAll(boolean withmenu) {
    String s = "";
    String destjsp = ud.getFlatplanJSPname();
    // The flatplan page shows the pool list; other pages get the full item list together with the
    // status, actions, menus and info.
    boolean itemlistForFlatplan = ud.getJspName().equals(destjsp);
    debugl("actualizeItemListViewForAll"
    					+ " itemlistForFlatplan=" + itemlistForFlatplan);
    if (itemlist() != null) {
      if (itemlistForFlatplan) {
        debugl("actualizeItemListViewForAll, getFlatplanPoolListHtml()...");
        s += "###anchor-for-itemlist:" + getFlatplanPoolListHtml();
      } else {
        debugl("actualizeItemListViewForAll, getItemListHtml()...");
        s += "###anchor-for-itemlist:" + getItemListHtml(false, true);
      }
      itemlist().resetModifications();
    } else {
      debugl("actualizeItemListViewForAll, make list empty");
      s += "###anchor-for-itemlist:&nbsp;";
    }
    if (imgBalloontips
        && ud.withJavaScript()
        && itemlist() != null) {
      s += "###anchor-for-ballon-divs:" + getItemListBalloonContent(true);
    } else {
    	s += "###anchor-for-ballon-divs:&nbsp;";
    }
    if (!itemlistForFlatplan) {
      // Allowed statuses and actions are computed before the menus are built, because the menus
      // depend on them.
      initOverallAllowedStatus();
      initOverallAllowedActions();
      if (withmenu) {
        s += actualizeMenusAndTitle();
      }
      s += actualizeInfoAtBottom();
      s += actualizeMessageLine();
      s += actualizeTopicInfos();
    }
    if (s.length() > 0
        && s.charAt(s.length() - 1) != '#') {
      s += "###";
    }
    return s;
  }

  private String emptyItemList() {
    return "###anchor-for-itemlist:&nbsp;";
  }


  private String emptyItemListView(boolean withmenu) {
    String s = "";
    debugl("emptyItemListView");
    s += emptyItemList();
    if (withmenu) {
      s += actualizeMenusAndTitle();
    }
    s += actualizeInfoAtBottom();
    s += actualizeMessageLine();
    if (s.length() > 0
        && s.charAt(s.length() - 1) != '#') {
      s += "###";
    }
    return s.toString();
  }

  
  // for flatplan layout manager +  order + workflow
  public String actualizeItemListViewForOrderWorkflow_ALL(boolean withLayoutManager) {
    String s = "";
    debugl("actualizeItemListViewForOrderWorkflow -> getItemListHtml()");
    // flatplan layout manager: without heading, order + workflow: with heading:
    boolean withHeading = !withLayoutManager;
    // flatplan layout manager: with all items:
    boolean withAllItems = withLayoutManager;
    // flatplan layout manager: with menues,  order + workflow: -:
    boolean withMenues = withLayoutManager;
    if (itemlist() != null) {
      s += "###anchor-for-itemlist:" + getItemListHtml(withHeading, withAllItems);
      itemlist().resetModifications();
    } else {
      s += "###anchor-for-itemlist:&nbsp;";
    }
    if (withMenues) {
    	s += actualizeMenusAndTitle();
    }
    s += actualizeInfoAtBottom();
    if (imgBalloontips
        && ud.withJavaScript()
        && itemlist() != null) {
      s += "###anchor-for-ballon-divs:" + getItemListBalloonContent(true);
    } else {
      s += "###anchor-for-ballon-divs:&nbsp;";
    }
    if (s.length() > 0
        && s.charAt(s.length() - 1) != '#') {
      s += "###";
    }
    return s;
  }

  private String emptyItemListViewForOrderWorkflow(boolean withLayoutManager) {
    String s = "";
    debugl("emptyItemListViewForOrderWorkflow");
    s += "###anchor-for-itemlist:&nbsp;";
    if (withLayoutManager) {
      s += actualizeMenusAndTitle();
    }
    s += actualizeInfoAtBottom();
    if (s.length() > 0
        && s.charAt(s.length() - 1) != '#') {
      s += "###";
    }
    return s.toString();
  }

  private String emptyItemListViewForI2KPortal() {
    String s = "";
    debugl("emptyItemListViewForI2KPortal");
    s += "###anchor-for-itemlist:&nbsp;";
    s += actualizeMenusAndTitle();
    s += actualizeInfoAtBottom();
    if (s.length() > 0
        && s.charAt(s.length() - 1) != '#') {
      s += "###";
    }
    return s.toString();
  }


  public boolean flatplanIsModified() {
	  Flatplan fp = ud.getFlatplan();
	  debugl("flatplanIsModified, fp=" + fp);
	  // With no flatplan loaded, this and the other flatplan checks return false.
	  return (fp != null && fp.modified());
  }

  public boolean flatplanHasPeprintNodeSelected() {
	  // Only checks that an item list exists; which node is selected is not tested.
	  return itemlist()!= null;
  }

  
  public boolean flatplanItemsSelected() {
	  Flatplan fp = ud.getFlatplan();
	  debugl("flatplanItemsSelected, fp=" + fp);
	  if (itemlist()!= null) {
		  return itemlist().selected() != null;
	  }
	  return false;
  }

  public boolean flatplanSlotsSelected() {
	  Flatplan fp = ud.getFlatplan();
	  debugl("flatplanSlotsSelected, fp=" + fp);
	  return (fp != null && fp.selected());
  }

  public boolean flatplanHasUsedSlots() {
	  Flatplan fp = ud.getFlatplan();
	  return (fp != null && (fp.searchFirstUsedPage() != null));
  }

 
  /**
   * Uses the total sheet count, while the next method uses the number of sheets displayed.
   */
  public boolean flatplanHasOnlyOneSheet() {
	  Flatplan fp = ud.getFlatplan();
	  return (fp != null && (fp.getSheetCount() <= 1));
  }
  
  public boolean displaysOnlyOneFlatplanSheet() {
	  Flatplan fp = ud.getFlatplan();
	  return (fp != null && (fp.numberOfSheets() <= 1));
  }

  
  private String getSaveBackgroundAttribute(boolean yuiBackground) {
    String backgroundAttr = "";
    String backgroundValue = "";
    if (yuiBackground) {
      backgroundAttr = "YUI_background";
    } else {
      backgroundAttr = "background";
    }
		if (flatplanIsModified()) {
			backgroundValue = "url(bg_button_red_dbl.jpg) right bottom repeat-x";
		} else {
			backgroundValue = "transparent";
		}
		return backgroundAttr + ":" + backgroundValue; 
 }

  private String actualizeSaveMenuButton() {
    debugl("actualizeSaveMenuButton, modified=" + flatplanIsModified() + "...");
    String s = "";
    // The save button always uses the YUI attribute name and turns red while the flatplan has
    // unsaved changes.
    String attr = getSaveBackgroundAttribute(true);
    s += "###tordano@file-savebutt?" + attr;
    return s;
  }

	/**
   * Flatplan message line.
   */
  private String actualizeFlatplanMsg() {
	  String s = "";
	  	String msg = getFlatplanMsg();
	  	if (msg != null && msg.length() > 0) {
	  		s += "###anchor-for-bottom-msg:" + msg;
		} else {
	  		s += "###anchor-for-bottom-msg:&nbsp;";
		}
	  	return s;
  }

  public String actualizeFlatplanSlots()  {
	  debugl("actualizeFlatplanSlots -> getFlatplanHtml()");
	  return "###anchor-for-tordano:" + getFlatplanHtml();
  }

}

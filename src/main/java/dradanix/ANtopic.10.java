package dradanix;
import base.LanguageBundle;

import genhtml.HTMLflatplan;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANitemList;
import lists.ANnotes;
import objects.ANitemObject;
import objects.ANnewNodeObject;
import objects.ANtopicObject;

import tordano.Flatplan;
import tordano.FlatplanObject;

public class ANtopic
 {
	private int topictype = -1;
	private ANclient sc = null;
	private Userdata ud = null;
	private String flatplanMsg = "";
	private int flatplanMsgType = -1;
	private Vector topicSettings = new Vector<>();
	private ANnewNodeObject newNodeObj = null;

	
	/***************************************************************************
	 * flat plan specific
	 ***************************************************************************/
	
	public String getFlatplanPoolListHtml()
	{
		debugl("###########getFlatplanPoolListHtml...");
		
		Flatplan fp = ud.getFlatplan();

		int dispCols = -1;
		String topicid = null;

		// dispCols stays -1 when there is no flat plan and is passed on unchanged to the list
		// view.
		if (fp != null) dispCols = fp.getItemlistCols();
		
		debugl("getFlatplanPoolListHtml, inFlatplanEditor=" + inFlatplanEditor() +  ", dispCols="+dispCols);
		
		if (inFlatplanEditor())
		{
			String msg = ud.checkForOwnFlatplan();
			
			ANtopicObject bundle = flatplantree().selected();
			debugl("getFlatplanPoolListHtml, sel=" + bundle);
			boolean nothingSelected = (bundle == null || bundle.isFlatplan());

			debugl("getFlatplanPoolListHtml,checkForOwnFlatplan()-msg=" + msg);
			// The pool list is redirected to the first page topic when the own-plan check returns
			// a message or when no bundle is selected, or only the flat plan node itself is.
			if (msg != null || nothingSelected)
			{
				topicid = searchFirstPageTopic(fp);
				
				if (topicid != null && topicid.length() > 0)
				{
					debugl("getFlatplanPoolListHtml, activating topic " + topicid);
					
					// If activating the found topic fails, the "no order selected" page is
					// returned instead of the pool list.
					if (!myActivate(topicid))
					{
						return ud.emitNoOrderSelected();
					}
				}
				else
					return msg;				
			}
		}
		
		if (itemlistview() != null)
		{
			debugl("getFlatplanPoolListHtml, getHtmtFlatplanPoolList()");
			return itemlistview().getHtmtFlatplanPoolList(ud, itemlist(), fp, dispCols);
		}
		else
		{
			debugl("getFlatplanPoolListHtml, emitNoOrderSelected()");
			return ud.emitNoOrderSelected();
		}
	}
	
	private int getFlatplanPoolListLength()
	{
		if (itemlist() == null)
		{
			return 0;
		}		
		else
		{
			return itemlist().size();
		}		
	}
	
	
	public String getFlatplanHtml()
	{
		Flatplan fp = ud().getFlatplan();

		debug("getFlatplanHtml, fp="+fp);
		
		if (fp == null)
		{
			// A missing plan yields a plain text message instead of HTML.
			return "flatplan fp == null!";
		}
			
		debug("getFlatplanHtml, generating HTML...");
		
		// The tile layout setting decides between the current and the older slot renderer.
		if (ud().enableNewItemListTileLayout())
			return HTMLflatplan.getHtml_Slots(ud(), ud().lang(), fp);
		else
			return HTMLflatplan.getHtml_Slots_old(ud(), ud().lang(), fp);
	}


	
	/***************************************************************************
	 * preprint specific
	 ***************************************************************************/

	
	public String getBookletHtml()
	{
		debug("getBookletHtml... ");

		return bookletlistview().getHtml(ud, bookletlist(), bookletpager());
	}

	
	/***************************************************************************
	 * history - specific view list 
	 ***************************************************************************/
	
	
	public boolean prevHistoryPage()
	{
		// Segments count from 1, so the first segment is never left downwards.
		if (currentHistorySegment() > 1)
		{
			setcurrentHistorySegment(currentHistorySegment() -1);
		}
		// Returns true even when already on the first segment.
		return true;
	}

	
	public boolean prevHistoryLine()
	{
		return prevHistoryPage();
	}

	public boolean toHistoryStart()
	{
		setcurrentHistorySegment(1);  // first segment 
		return true;
	}

	
	public boolean nextHistoryPage()
	{
		if (historylist()==null) return false;
		
		// Stops at maxSegments(); false only when there is no history list.
		if (currentHistorySegment() < historylist().maxSegments())
		{
			setcurrentHistorySegment(currentHistorySegment() +1);
		}
		return true;
	}

	public boolean nextHistoryLine()
	{
		return nextHistoryPage();
	}

	public boolean toHistoryEnd()
	{
		if (historylist()==null) return false;
		
		setcurrentHistorySegment(historylist().maxSegments());
		return true;
	}
	
	public String getHistoryHtml(boolean forDialogForm)
	{		
		// A missing or empty history renders as an empty string.
		if (historylist() != null && !historylist().isEmpty()) 
		{
			if (forDialogForm)
			{
				return historylist().toHtml(this, true);
			}
			else
			{
				return historylist().toHtml(this, currentHistorySegment());
			}
		}
		else
		{
			return "";
		}
	}

	
	/*---------------------------------------------
	 * get balloon html
	 *---------------------------------------------*/
	
	public String getItemListBalloonContent(boolean withAllItems)
	{
		if (itemlistview() == null)
		{
			return "";
		}
		else
		{
			// withAllItems builds the balloon from the whole list; otherwise only the page shown
			// by the list pager is used.
			if (withAllItems)
			{
				return itemlistview().getBalloonContent_All(ud, itemlist());
			}
			else
			{
				return itemlistview().getBalloonContent(ud, itemlist(), listpager());
			}
		}
	}
	
		
	/***************************************************************************
	 * utils
	 ***************************************************************************/

	private boolean gotoPage(int pagenum, String pattern)
	{
		debug("gotoPage (Production), pagenum="+pagenum);
			
		if (itemlist()==null) return false;
			
		if (listpager()==null) return false;

		int count=-1;
		int blocknum=-1;
		
		// A page number of -1 or less together with a pattern searches by pattern; any other call
		// searches by page number, even when a pattern is given.
		if (pagenum <= -1 && pattern != null)
		{
			count = searchListPosition(pattern);
		}
		else
		{		
			count = searchListPosition(pagenum);
		}
		
		// A negative position means nothing was found, and the pager is then left where it was.
		if (count < 0) return false;
			
		// One block holds getDispLen() rows times dispColumns() columns; with 10 rows and 4
		// columns that is 40 items, so list position 85 falls in block 2. A zero rows or columns
		// value makes the division below throw ArithmeticException.
		int blocksize = (listpager().getDispLen() * listpager().dispColumns());

		blocknum = count / blocksize;
		
		if (blocknum < 0) return false;
		return listpager().gotoBlock(blocknum);
	}

	public boolean gotoPage(int pagenum)
	{
		return gotoPage(pagenum, null);
	}

	public boolean gotoPage(String pattern)
	{
		return gotoPage(-1, pattern);
	}

	
	/***************************************************************************
	 * topic settings
	 ***************************************************************************/

	
	public Vector requestTopicSettings(String lang, String topicid)
	{
		Vector v = null;
		String l2 = LanguageBundle.getLangAsShort(lang);

		v = sc.getTopicSettings(topicid, topictype, l2);
		return v;
	}
	
	public void requestTopicSettings()
	{
		// The old settings are cleared before the reference is replaced by the server result,
		// which may be null.
		if (topicSettings != null)
			topicSettings.clear();

		topicSettings = requestTopicSettings(ud.lang(), getTopicName());
	}
	
	public Vector topicSettings()
	{	
		return topicSettings;
	}

	public Vector getTopicSettings()
	{
		// Settings are fetched once lazily; an empty vector counts as loaded and is not requested
		// again.
		if (topicSettings == null)
		{
			requestTopicSettings();
		}
		return topicSettings;
	}
	
	/***************************************************************************
	 * preprint booklet list
	 ***************************************************************************/

	
	public void requestBooklets(String topicid)
	{
		debug("requestBooklets, topicid="+topicid);
		ANpagePool pool = getDataPool();
		// Without a data pool the current booklet list is left unchanged.
		if (pool == null) return;
		
		ANbookletList list = sc.getBooklets(ud.getApplicationRootDir(), pool.getDirname(), topicid, topictype); 
		setbookletlist(list);
		if (list == null)
		{
			debug("requestBooklets, list == null");
		}
		else
		{
			debug("requestBooklets, list length="+list.size());
		}
		if (bookletlist() == null)
		{
			debug("requestBooklets, bookletlist() == null!");
			return;
		}
		// The list is re-sorted after every successful request.
		bookletlist().resort();
	}
	
	public ANbookletList getBooklets()
	{		
		return bookletlist();
	}
	

	
	/***************************************************************************
	 * folders
	 ***************************************************************************/

	
	public String removeFolder(String topicid)
	{
		String answer = null;
		debug("removeFolder: deleting preprint node " +topicid);
		
		boolean okay = sc.removeFolder(topicid);
		if (okay)
		{
			// The tree and item list are refreshed only when the server removal succeeded;
			// otherwise null is returned.
			answer = refreshTreeOnly(false);
			answer += refreshItemlist();
			
		}
		
		return answer;
	}

	
	/***************************************************************************
	 * flat plan specific
	 ***************************************************************************/

	public String getFlatplanMsg()
	{
		// An empty or null message is replaced by a non-breaking space and stored back, so the
		// rendered line keeps its height.
		if (flatplanMsg == null || flatplanMsg.length() <= 0) flatplanMsg = "&nbsp;";
		
		String s = "";
		
		// Type 0 or below, including the cleared state -1, renders gray; type 1 and above renders
		// red between "!!" marks.
		if (flatplanMsgType <= 0)
		{
			s += "<font color=\"gray\"><b>" + flatplanMsg + "</b></font>";
		}
		else if (flatplanMsgType >= 1)
		{
			s += "<font color=\"red\"><b>!! " + flatplanMsg + " !!</b></font>";
		}
		
		return s;
	}

	public void setFlatplanMsg(int type, String msg)
	{
		flatplanMsgType = type;
		flatplanMsg = msg;
	}

	public void clearFlatplanMsg()
	{
		flatplanMsgType = -1;
		flatplanMsg = "";
	}

	
	public boolean saveFlatplan(Flatplan fp)
	{
		boolean okay = false;
		
		if (fp == null) return false;
		
		debug("saveFlatplan: saving flat plan "+ fp);
		// The plan is sent with its parent topic, its own topic name and its page range string;
		// the modified flag is reset only when the server accepts it.
		okay =  sc.setFlatplan(fp.getParentTopicname(), fp.getFlatplanTopicname(), fp.getPagerangeString(), fp);
		
		if (okay) fp.resetModified();
		
		// The last error is reported even when the save succeeded, as long as it is not empty.
		if (getLastError().length()>0)
		{
			errorMsg(getLastError());
		}
		
		return okay;
	}

	/**
	 * Loads the flat plan of the given topic, optionally together with a freshly requested item list.
	 * @param topicid
	 * @return		the flat plan, or null if it could not be loaded
	 */
	public Flatplan loadFlatplan(String topicid, boolean withItemlist)
	{
		Flatplan fp = null;
		
		if (topicid != null && topicid.length()>0)
		{
			// Accepts a unique ID and reduces it to the plain topic id before any server request.
			topicid = ANtopicObject.getIdFromUniqueID(topicid);
			String lang = ud().lang();
			
			debug("loadFlatplan: loading flat plan with topicid "+ topicid);

			if (withItemlist)
			{
				// itemlist
				debug("loadFlatplan: loading flatplans itemlist...");
				// Requests pages only, without folders, so the plan is built from a fresh list
				// rather than the current itemlist().
				ANitemList itemlist =requestItems(true, -1); //nodes without folders - i.e. pages only
				if (itemlist != null) 
				{
					debug("loadFlatplan: num of items found="+itemlist.existSize());
					debug("loadFlatplan: copying ovwImages...");
					// The overview images are copied with mode 1 for double-page display and mode
					// 0 otherwise.
					if (getDispAsDoublePages())
						itemlist = copyOvwImagesItemlist(itemlist, false, 1);
					else
						itemlist = copyOvwImagesItemlist(itemlist, false, 0);
				}
				else
				{
					debug("loadFlatplan: couldn't request itemlist!");
				}

				// flatplan with itemlist
				fp = sc.getFlatplan(topicid, itemlist, lang);
			}
			else // if not with Itemlist...
			{
				// Without a fresh request the plan is built from the current item list, which may
				// be null.
				fp = sc.getFlatplan(topicid, itemlist(), lang);	
			}
				
			if (fp == null)
			{
				error("loadFlatplan: cannot load flat plan "+topicid+" (old ANserver? old plan syntax? wrong topicid?)!!");
				return null;
			}
			
			return fp;
		}
		else
		{
			error("loadFlatplan: 'topicid' is null or empty!");
			return null;
		}
	}

	/**
	 * Loads the flat plan of the given topic together with its item list.
	 * @param topicid
	 * @return		the flat plan, or null if it could not be loaded
	 */
	public Flatplan loadFlatplan(String topicid)
	{
		Flatplan fp = loadFlatplan(topicid, true);
		if (fp == null)
		{
			error("loadFlatplan: cannot load flat plan (old ANserver? old plan syntax?)!!");
			return null;
		}
		fp.dumpContent("loadFlatplan...");
		return fp;
	}
	
	
	/**
	 * 
	 * @param topicid
	 * @return		true, if the flat plan was loaded and set
	 */
	public boolean loadFlatplanIntoTopic(String topicid)
	{
		if (topicData() == null) return false;
		
		Flatplan fp = loadFlatplan(topicid);
		if (fp == null)
		{
			error("loadFlatplanIntoTopic: cannot load flat plan (old ANserver? old plan syntax?)!!");
			return false;
		}
		fp.dumpContent("loadFlatplan...");
		topicData().setFlatplan(fp);
		return true;
	}
	

	
	public boolean removeFlatplan(String topicid)
	{
		boolean okay = false;
		debug("removeFlatplan: deleting flat plan "+ topicid);
		okay =  sc.removeFlatplan(topicid);
		return okay;
	}
	

	
	
	public String assignToFlatplan(String srcval, String dstval)
	{
		String s = "";
	
		debug("assignToFlatplan, scrval="+srcval+", dstval="+dstval+"...");
		
		if (srcval == null || srcval.length()<=0 || dstval == null || dstval.length()<=0)
		{
			return null;
		}
		
		Flatplan fp = ud().getFlatplan();
		if (fp != null)
		{
			ANitemObject item = null;
			if (itemlist() != null)
				item = itemlist().searchId(srcval);
			
			// dstval must be a decimal slot index; any other text makes parseInt throw
			// NumberFormatException.
			int slotindex = Integer.parseInt(dstval);
			FlatplanObject slot = fp.search(slotindex);

			debug("assignToFlatplan, slot="+slot);
			
			if (item != null && slot != null)
			{
				debug("assignToFlatplan, slotindex="+slotindex+", item="+item);
				
				// The slot receives a copy of the pool item, so later changes to the pool item do
				// not reach the plan.
				if (fp.setAssignment(slotindex, item.copy(), item.getTopicname(), item.getId()))
				{
					debug("assignToFlatplan, fp.setAssignment: item-topicname="+item.getTopicname()+", itemid="+item.getId());
				}
				else
				{
					debug("assignToFlatplan, slotindex "+slotindex+" not found" +
							", topicname="+item.getTopicname()+", itemid="+item.getId());
				}
			}
			fp.dumpContent("assignToFlatplan: nach assign");
			
			// The refresh runs even when item or slot was not found, so the client always gets the
			// current plan.
			s = doRefreshForFlatplan("");
		}
		return s;
	}

	public boolean assignItemsToFlatplan(Flatplan fp, boolean onlyselected)
	{
		boolean somethingAssigned = false;
		ANitemList list = itemlist();
		if (list == null)
		{
			debug("assignItemsToFlatplan, no itemlist selected!");
			return false;
		}
		if (fp == null)
		{
			debug("assignItemsToFlatplan, faltplan == null!");
			return false;
		}

		debug("assignItemsToFlatplan, flatplan fp is defined");
		
		for (int i=0;i<list.size();i++)
		{
			ANitemObject item = (ANitemObject)list.get(i);
			
			if (item == null) continue;
			
			// With onlyselected, unselected items are skipped; otherwise every item is tried.
			if (onlyselected && !item.getSelected())
			{}
			else
			{
				// assign the item to the slot holding its page number
				FlatplanObject obj = fp.searchPage(item.getPageNum());
				int index = -1;
				if (obj != null) 
				{
					index = obj.getIndex();
					if (index >= 0)
					{
						debug("assignItemsToFlatplan, setAssignment: topicname="+item.getTopicname()+", index="+index+", itemid="+item.getId());
						if (fp.setAssignment(index, item.copy(), item.getTopicname(), item.getId()))
						{
							debug("assignItemsToFlatplan, setAssignment, assigned: itemid="+item.getId());
							somethingAssigned = true;
						}
						else
						{
							debug("assignItemsToFlatplan, index "+index+"not found in flatplan "+fp);
						}								
					}
				}
				
				
				// Selected items are unselected and marked modified with 3 whether or not a slot
				// was found for them.
				if (onlyselected)
				{
					debug("##### assignItemsToFlatplan, unselection item "+item);
					item.setUnselected();
					item.setModified(3);
				}
			}

		}
		// Returns true for any run over an existing list and plan; somethingAssigned does not
		// affect the result.
		return true;
	}
	
	
	public String removeFromFlatplan(int slotnum)
	{
		String s = "";
	
		debug("removeFromFlatplan, slotnum="+slotnum);
		
		Flatplan fp = ud().getFlatplan();
		if (fp != null)
		{
			debug("removeFromFlatplan, flatplan fp is defined");
			fp.delAssignment(slotnum);
		}
		
		s = doRefreshForFlatplan("");
		
		return s;
	}
	
	
	public String selectItemForFlatplan(int itemcount, int nodetype, boolean shiftkey, boolean ctrlkey)
	{
		String answer = "";
		Flatplan fp = ud().getFlatplan();

		// itemcount must be 0 or more; otherwise nothing is selected but the menus are still
		// refreshed.
		if (fp != null && itemcount > -1)
		{
			debug("selectItemForFlatplan, itemcount="+itemcount+", nodetype="+nodetype);
								
			// nodetype 2: flat plan slot, nodetype 1: page pool item
			if (nodetype == 2 && fp.hasIndex(itemcount))
			{		
				debug("selectItemForFlatplan, 1. Slotlist, one selected?="+fp.selected());
				// Shift or ctrl extends or toggles a range; a plain click selects only this entry.
				if (shiftkey || ctrlkey)
					fp.selectIndexBetween(itemcount, shiftkey, ctrlkey);
				else
					fp.selectIndex(itemcount);
				debug("selectItemForFlatplan, 2. Slotlist, one selected?="+fp.selected());
			}
			else if (nodetype == 1)
			{
				debug("selectItemForFlatplan, PagePool, itemcount="+itemcount);

				if (itemlist()!= null)
				{
					if (shiftkey || ctrlkey)
						itemlist().selectBetween(itemcount, shiftkey, ctrlkey);
					else
						itemlist().select(itemcount);
				}
			}
		}
		else
		{
			debug("selectItemForFlatplan, fp==null or itemcount < 0 "+itemcount);
		}

		if (!ud.webcheckInNewStylePrePrintOnly())
			answer += actualizeFlatplanMenuAtBottom();
		else
			answer += actualizeFlatplanMenus();

		if (ud.getJavaScriptEnabled())
		{		
			if (nodetype == 2)
				answer += actualizeFlatplanSlots();
			else if (nodetype == 1)
				answer += actualizeItemListViewForAll(false);
		}
	
		return answer;
	}

	
	/***************************************************************************
	 * color / display correction
	 ***************************************************************************/

	
	public void transformColorsTest()
	{
		if (ud() == null) return;
		
		ud().transformColorsTest(sc);
	}
	
	
	// sets the display correction parameters on the server
	public boolean setDisplayCorrection(double temperature, double greenPurple, double redHue, double redChroma, 
															double greenHue, double greenChroma, double blueHue, double blueChroma)
	{
		return sc.setDisplayCorrection(temperature, greenPurple, redHue, redChroma, greenHue, greenChroma, blueHue, blueChroma);
	}
	// requests an image of the applied display correction into destdir
	public String getDisplayCorrectionImage(String destdir)
	{
		return sc.getDisplayCorrectionImage(destdir);
	}
	
	// copies a profiled item to destdir
	public String copyProfiledItem(String topicname, int topictype, ANitemObject obj, String destdir, int channelMask)
	{
		return sc.copyProfiledItem(topicname, topictype, obj, destdir, channelMask);
	}

	
	/***************************************************************************
	 * notes
	 ***************************************************************************/

	
	public String getNewestNoteBubbleHelp()
	{		
		if (ud == null) return getMsg("balloon.notes");

		ANnotes notes = null;
		
		// In preprint folder mode the notes of the current tree node come first; the selected
		// topic is the fallback when there is no tree or node.
		if (isPreprintFolderMode())
		{
			if (tree()!=null && tree().getActualNode()!=null)
				notes = tree().getActualNode().getNotes();
			else
			{
				if (ud.getSelectedTopic() == null) return getMsg("balloon.notes");
				notes = ud.getSelectedTopic().getNotes();
			}
		}
		else
		{
			if (ud.getSelectedTopic() == null) return getMsg("balloon.notes");
			notes = ud.getSelectedTopic().getNotes();
		}
		
		if (notes == null) return getMsg("balloon.notes");
		
		return getMsg("balloon.newestnote")+":\n"+notes.getNewestNoteBubbleHelp(ud.lang());
	}

	
	public ANnotes getNotes()
	{
		if (ud == null) return null;
		
		if (isPreprintFolderMode())
		{
			if (tree()!=null && tree().getActualNode()!=null)
			{
				return tree().getActualNode().getNotes();
			}
			else
			{
				if (ud.getSelectedTopic() == null) return null;
				return ud.getSelectedTopic().getNotes();
			}
		}
		else
		{
			if (ud.getSelectedTopic() == null) return null;

			return ud.getSelectedTopic().getNotes();
		}
	}


	public void setNotes(ANnotes notes)
	{		
		if (ud == null) return;
		
		if (isPreprintFolderMode())
		{
			if (tree()!=null && tree().getActualNode()!=null)
				tree().getActualNode().setNotes(notes);
			else
			{
				if (ud.getSelectedTopic() == null) return;
				
				ud.getSelectedTopic().setNotes(notes);
			}
		}
		else
		{
			if (ud.getSelectedTopic() == null) return;
			
			ud.getSelectedTopic().setNotes(notes);
		}	
	}
	
	
	public String sendNotes(ANnotes notes)
	{
		if (ud == null) return null;

		String answer = "";
		
		setNotes(notes);
		
		String divid = "container-topicnotes";
		answer = "###"+divid+":"+ud.getTopicnotes_innerHTML();
		// menu actualisieren
		answer += actualizeTopMenuOnly();

		// The answer is a "###"-separated list of id:html parts, so a trailing "###" is appended
		// unless the text already ends in '#'.
		if (answer.length()>0 && answer.charAt(answer.length()-1)!='#')
		{
			answer += "###";
		}
		
		return answer;
	}
	
	
	/***************************************************************************
	 * new folder request
	 ***************************************************************************/

	
	public ANnewNodeObject getNewNode()
	{
		if (ud == null) return null;
		
		return newNodeObj;
	}


	public void setNewNode(ANnewNodeObject newnode)
	{
		newNodeObj = newnode;
	}
	
	
	/**
	 * Splits a comma-separated value into its parts; a null value gives null, and a value without
	 * commas gives one element.
	 */
	private Vector createVector(String value)
	{
		Vector v = null;
		String[] splitted = null;
		
		if (value !=null)
		{
			v = new Vector<>(5);
			
			// String.split drops trailing empty parts, so "a,b," yields two elements.
			if (value.indexOf(",")<0)
			{
				v.add(value);
			}
			else
			{
				splitted = value.split(",");
				for (int i=0; i<splitted.length; i++)
				{
					v.add(splitted[i]);
				}
			}
		}
		return v;
	}

	private Vector createVector(String []values)
	{
		Vector v = null;
		String[] splitted = null;
		
		if (values!=null)
		{
			v = new Vector<>(5);
			for (int i=0; i<values.length; i++)
			{
				v.add(values[i]);
			}
		}
		return v;
	}

	private Vector createEmpty()
	{
		return new Vector<>(1);
	}
	
	/**
	 * Holds one empty string, unlike createEmpty which holds none.
	 */
	private Vector createOneEmpty()
	{
		Vector v = new Vector<>(1);
		v.add("");
		return v;
	}
	
	
	
	/**
	 * True whenever a topic and a selected topic exist and obj is not null; obj itself does not
	 * decide the result.
	 */
	private boolean displayingItemsOf(ANnewNodeObject obj)
	{
		if (ud == null || ud.getTopic()==null) return false;
		
		if (obj == null) return false;
		obj.getParentNode();
		
		ANtopicObject tobj = ud.getSelectedTopic();
		if (tobj == null) return false;
		
		return (tobj!=null);
	}
	
	
	public ANnewNodeObject requestFolderParameters(boolean createmode, boolean sheetmode, String topicid)
	{
		ANnewNodeObject obj = sc.getFolderParameters(createmode, sheetmode, topicid);
		
		// The content types offered for the new node come from pagecontentdescs(); with none
		// available the content type choice is disabled.
		if (obj != null) obj.setContentTypeRange(pagecontentdescs());
		
		if (obj != null && pagecontentdescs() == null) obj.setContentTypeEnable(false);
		return obj;
	}
}//e.o.class

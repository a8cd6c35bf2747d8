/*
 * Per-topic session state. It holds the action, status, page-content and form descriptions loaded
 * for a topic and the pool id of the current tree node. It also holds that node's item list with
 * its view, pager and history, plus booklet lists and a flatplan. activate clears the
 * node-dependent lists and the two aggregate bit sets. setOverallAllowedStatus and
 * setOverallAllowedItemActions rebuild those aggregates by OR-ing over every item in the list and
 * report whether the result changed. The description vectors, pool id, history list, history
 * segment and item-list flag are kept across activate.
 */
package dradanix;

import base.ANlogger;
import base.BITSET;

import java.util.Vector;

import lists.ANbookletList;
import lists.ANhistoryList;
import lists.ANitemList;

import objects.ANactionObject;
import objects.ANitemObject;
import objects.ANtopactObject;
import objects.ANtopicObject;

import tordano.Flatplan;

import viewer.ANbookletListView;
import viewer.ANitemListView;
import viewer.ANlistPager;

public class ANtopicData
{
  private final static String sectionN = "ANtopicData";

  private String myname = "not initialized";

  //
  // allowed actions for selected topic:
  //
  private Vector  topicactions        = null;

  //
  // statusitems for selected topic:
  //
  private BITSET  overallAllowedStatus = new BITSET();
  private Vector  statusdescs         = null;
  private Vector  pagecontentdescs    = null;

  //
  // actionitems for selected items:
  //
  private BITSET  overallAllowedItemActions = new BITSET();
  /**
   * Order matters: bit i in getAllowedItemActions stands for the action at index i of this vector,
   * not for its action id.
   */
  private Vector  itemactions         = null;

  //
  // forminfos for selected topic:
  //
  private Vector  forminfos           = null;

  //
  // actual treenode:
  //
  private String  poolID              = null;

  //
  // itemlists for selected treenode:
  //
  private ANitemList      itemlist      = null;
  private ANitemListView  itemlistview  = null;
  private ANlistPager     listpager     = null;
  private boolean         itemListOK    = false;
  private ANhistoryList   historylist   = null;
  /**
   * Starts at 1; activate does not reset it.
   */
  private int             currentHistorySegment = 1;

  // booklet items for selected topic:
  private ANbookletList     bookletlist     = null;
  private ANbookletListView bookletlistview = null;
  private ANlistPager       bookletpager    = null;

  private Flatplan          flatplan         = null;



  private static void debug(String msg)
  {
    ANlogger.debug("ANtopicData: " + msg);
  } // debug


  /**
   * Clears the state of the previously shown node. Both aggregate bit sets are emptied in place,
   * so references already handed out by their getters see the change. Item, booklet and flatplan
   * objects are dropped.
   */
  public void activate()
  {
    overallAllowedStatus.clear(); 
    overallAllowedItemActions.clear();

    itemlist          = null;
    itemlistview      = null;
    listpager         = null;
    bookletlist       = null;
    bookletlistview   = null;
    bookletpager      = null;
    flatplan          = null;

  } // activate


  public void setName(String name)
  {
    this.myname = name;
  } // setName


  /**
   * Rebuilds the union of every item's original allowed status bits and returns true if it differs
   * from the previous union as compared by intValue. For example, items with {1,2} and {2,4} give
   * {1,2,4}. Without an item list it returns false and leaves the old set unchanged.
   */
  public boolean setOverallAllowedStatus()
  {
    if (itemlist == null)
      return false;
      
    // The old value is copied because the set is cleared and refilled in place.
    BITSET saved = overallAllowedStatus.copy();
    
    overallAllowedStatus.clear();
    

    for (int i=0; i < itemlist.size(); i++)
    {
      ANitemObject obj  = (ANitemObject)itemlist.get(i);
      
      if (obj != null)
        overallAllowedStatus.or(obj.getOrigAllowedStatus());
    } // for 
    
    return (saved.intValue() != overallAllowedStatus.intValue());
  }


  public BITSET getOverallAllowedStatus()
  {
    return overallAllowedStatus;
  } // getOverallAllowedStatus


  /**
   * Returns a new set in which bit i means the item allows the action at index i of itemactions;
   * it is empty if either is null. For example, with itemactions [id 7, id 9] and an item allowing
   * only 9, bit 1 is set.
   */
  public BITSET getAllowedItemActions(ANitemObject obj)
  {
    
    BITSET bs = new BITSET();

    bs.clear();

    if (itemactions == null || obj == null)
      return bs;      

    for (int i=0; i < itemactions.size(); i++)
    {
      ANactionObject actobj = (ANactionObject)itemactions.get(i);

      if (actobj != null && obj.actionAllowed(actobj.getID()))
        bs.set(i);
    } // for
    
    return bs;
    
  } // getAllowedItemActions  
  

  /**
   * Same pattern as setOverallAllowedStatus, but ORs each item's result from
   * getAllowedItemActions, so the bits are itemactions indexes.
   */
  public boolean setOverallAllowedItemActions()
  {
    if (itemlist == null)
      return false;
      
    BITSET saved = overallAllowedItemActions.copy();
    
    overallAllowedItemActions.clear();
    

    for (int i=0; i < itemlist.size(); i++)
    {
      ANitemObject obj  = (ANitemObject)itemlist.get(i);
      
      if (obj != null)
      {
        BITSET objbs = getAllowedItemActions(obj);
        overallAllowedItemActions.or(objbs);
      }
    } // for 
    
    return (saved.intValue() != overallAllowedItemActions.intValue());
  }


  public BITSET getOverallAllowedItemActions()
  {
    return overallAllowedItemActions;
  } // getOverallAllowedItemActions



  public void setStatusDescs(Vector statusdescs)
  {
    this.statusdescs = statusdescs;
  } // setStatusDescs

  public Vector getStatusDescs()
  {
    return statusdescs;
  } // getStatusDescs



  public void setPageContentDescs(Vector pagecontentdescs)
  {
    this.pagecontentdescs = pagecontentdescs;
  } // setPageContentDescs

  public Vector getPageContentDescs()
  {
    return pagecontentdescs;
  } // getPageContentDescs



  public void setItemActions(Vector itemactions)
  {
    this.itemactions = itemactions;
  } // setItemActions

  public Vector getItemActions()
  {
    return itemactions;
  } // getItemActions



  /**
   * Builds a bit set of the topicactions indexes that the topic object allows, in the same way as
   * getAllowedItemActions, and logs the result.
   */
  public BITSET getAllowedTopicActions(ANtopicObject to)
  {
    BITSET bs = new BITSET();

    bs.clear();

    if (topicactions == null || to == null)
      return bs;

    for (int i=0; i < topicactions.size(); i++)
    {
      ANtopactObject actobj = (ANtopactObject)topicactions.get(i);

      if (actobj != null && to.actionAllowed(actobj.getID()))
        bs.set(i);
    } // for

    debug("######getAllowedTopicActions, uid="+to.getUniqueID()+", allowedActions="+ANtopicObject.allowedActionIDsAsString(to.getAllowedActionIDs()));
    debug("         => bs="+bs);

    return bs;

  } // getAllowedTopicActions


  public void setTopicActions(Vector topicactions)
  {
    this.topicactions = topicactions;
  } // setTopicActions

  public Vector getTopicActions()
  {
    return topicactions;
  } // getTopicActions




  public void setFormInfos(Vector forminfos)
  {
    this.forminfos = forminfos;
  } // setFormInfos

  public Vector getFormInfos()
  {
    return forminfos;
  } // getFormInfos



  public void setPoolID(String poolID)
  {
    this.poolID = poolID;
  } // setPoolID

  public String getPoolID()
  {
    return poolID;
  } // getPoolID



  /**
   * Only stores the list; the aggregate bit sets are not refreshed here, so call
   * setOverallAllowedStatus and setOverallAllowedItemActions to bring them in line.
   */
  public void setItemList(ANitemList itemlist)
  {
    debug("setItemList...");
    this.itemlist = itemlist;
    if (this.itemlist == null)
      debug("       isEmpty!");
    else
      debug("       size()="+itemlist.size());
  } // setItemList

  public ANitemList getItemList()
  {
    return itemlist;
  } // getItemList


  public void setItemListView(ANitemListView itemlistview)
  {
    this.itemlistview = itemlistview;
  } // setItemListView

  public ANitemListView getItemListView()
  {
    return itemlistview;
  } // getItemListView



  public void setListPager(ANlistPager listpager)
  {
    this.listpager = listpager;
  } // setListPager

  public ANlistPager getListPager()
  {
    return listpager;
  } // getListPager



  public void setItemListOK(boolean itemlistok)
  {
    this.itemListOK = itemlistok;
  } // setItemListOK

  public boolean getItemListOK()
  {
    return itemListOK;
  } // getItemListOK



  public void setHistoryList(ANhistoryList historylist)
  {
    this.historylist = historylist;
  } // setHistoryList

  public ANhistoryList getHistoryList()
  {
    return historylist;
  } // getHistoryList


  /**
   * Stored as given, with no range check.
   */
  public void setCurrentHistorySegment(int currentHistorySegment)
  {
    this.currentHistorySegment = currentHistorySegment;
  } // setCurrentHistorySegment

  public int getCurrentHistorySegment()
  {
    return currentHistorySegment;
  } // getCurrentHistorySegment



  // booklets
  //

  public void setBookletList(ANbookletList bookletlist)
  {
    this.bookletlist = bookletlist;
  } // setBookletList

  public ANbookletList getBookletList()
  {
    return bookletlist;
  } // getBookletList


  public void setBookletListView(ANbookletListView bookletlistview)
  {
    this.bookletlistview = bookletlistview;
  } // setBookletListView

  public ANbookletListView getBookletListView()
  {
    return bookletlistview;
  } // getBookletListView



  public void setBookletPager(ANlistPager bookletpager)
  {
    this.bookletpager = bookletpager;
  } // setBookletPager

  public ANlistPager getBookletPager()
  {
    return bookletpager;
  } // getBookletPager

  // flatplan
  public void setFlatplan(Flatplan flatplan)
  {
    this.flatplan = flatplan;
  } // setFlatplan

  public Flatplan getFlatplan()
  {
    return flatplan;
  } // getFlatplan



  /**
   * Gives the name set by setName, or "not initialized" before that.
   */
  @Override
  public String toString()
  {
    return myname;
  } // toString



} // class ANtopicData

package dradanix;
import base.DirAcces;
import base.LanguageBundle;

import download.ANdownloadList;
import download.ANdownloadObject;

import java.util.ArrayList;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANfileList;
import lists.ANitemList;
import lists.ANpageList;

import login.UserDatabase;
import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANfileObject;
import objects.ANi2kPortalObject;
import objects.ANitemObject;
import objects.ANpageObject;
import objects.ANtopicObject;

import viewer.ANbookletListView;
import viewer.ANfileListView;
import viewer.ANlistPager;
import viewer.ANpageListView;

/**
 * provides methods to read the list of items of a topic and to display that list
 */
public class ANtopic {
  private int topictype = -1;
  private String topicname = null;
  private ANclient sc = null;
  private UserDatabase udb = null;
  private Userdata ud = null;
  private ANtopicObject topic = null;
  private static boolean preFetchBooklets = true;

  /**
   * Rebuilds pager and view for the current itemlist; does nothing without user data or an
   * itemlist, so callers must set the itemlist first.
   */
  private void newItems() {
    debug("newItems...");
    
    if ( (ud == null) || (itemlist() == null) ) return;

    boolean isSolbevio = false;
    boolean isSpecMode = false;
    int dispMode = getDisplayMode();
    // An explicit display mode (>= 0) or missing server configuration falls back to the local
    // solbevio check; otherwise the server configuration decides.
    if ((dispMode > -1) || (ud.sd() == null) || 
        (ud.sd().serverConf() == null) ) isSolbevio = isSolbevioMode();
    else isSolbevio = ud.sd().serverConf().isSolbevio();
    isSpecMode = isSpecDispMode();

    String topicname = getTopicName();
    debugl("newItems, displayMode=" + dispMode);
    debugl("newItems, isSpecDispMode=" + isSpecMode);
    debugl("newItems, isSolbeVio=" + isSolbevio);
    debugl("newItems, topicname=" + topicname);
    if ( (udb != null) && (udb.getUser() != null) ) {
      int nrOfColumns = udb.getUser().getPageListNrOfColumns();
      int nrOfLines = udb.getUser().getPageListNrOfLines();      
      int pageListType = udb.getUser().getPageListType();
      // icon list layout uses its own column/line settings
      if (pageListType == 1) {
        nrOfColumns = udb.getUser().getIconPageListNrOfColumns();
        nrOfLines = udb.getUser().getIconPageListNrOfLines();      
        
      }
      // The pager is sized from the current item count, so it must be rebuilt whenever the
      // itemlist is replaced.
      if (itemlist() != null) setlistpager(new ANlistPager(itemlist().size(), nrOfColumns, nrOfLines));
    }
    boolean dispAsDouble = false;
    if ( (udb != null) && (udb.getUser() != null) ) dispAsDouble = udb.getUser().getIconPagesAsDouble();

    // Order mode lists pages, all other modes list files; the view type must match the list type
    // built by requestItems.
    if (isOrderMode()) {       
      setitemlistview(new ANpageListView(ud, itemlist(), listpager(), isSpecMode, dispAsDouble,
          getImgBalloontips()));
    } 
    else setitemlistview(new ANfileListView(ud, itemlist(), listpager(), isSpecMode, dispAsDouble,
        getImgBalloontips())); 
    debugl("newItems, setitemlistview was called");
    if (itemlist() != null) debugl("newItems, itemlist != null");
    else debugl("newItems, itemlist == NULL!!");
    // User settings are applied after the view exists, since they may configure the freshly
    // created view.
    if (udb != null) realizeUserSettings(udb);
    debugl("newItems, realizeUserSettings done");
    if (itemlist() != null) debugl("newItems, itemlist != null");
    else debugl("newItems, itemlist == NULL!!");
    if (itemlistview() != null) {
      itemlistview().setSpecDispMode(dispMode);
      itemlistview().setTopicType(topictype);
      if (topic != null) {
        debugl("newItems: itemlistview.setDisplayFlatplanRefs(" + topic.getDisplayFlatplanRefs() + ")");
        // A negative value means no flatplan reference setting, so the view keeps its default.
        if (topic.getDisplayFlatplanRefs() > -1) itemlistview().setDisplayFlatplanRefs(topic.displayFlatplanRefs());
      }
    }
    if (itemlist() != null) debug("newItems end, itemlist != null");
    else debug("newItems end, itemlist == NULL!!");
  }

  /**
   * Only a type-3 topic is cast to ANi2kPortalObject; every other topic type, and a missing topic,
   * report that no pagina is required.
   */
  public boolean paginaRequired() {
    if ( (topic != null) && (topic.getTopicType() == 3) ) return ( (ANi2kPortalObject) topic).paginaRequired();
    return false;
  }

  /**
   * Returns the clearance mode of a type-3 (portal) topic; every other topic type, or no topic,
   * yields 0.
   */
  public int pageClearanceMode() {
    if ( (topic != null) && (topic.getTopicType() == 3) )
      return ( (ANi2kPortalObject) topic).pageClearanceMode();
    return 0;
  }

  public boolean getInactive() {
    if (topic() == null) return false;
    return topic().getInactive();
  }

  public boolean getXMLgenerated() {
    if (topic() == null) return false;
    return topic().getXMLgenerated();
  }

  /**
   * reads the itemlist (and optionally the topic descriptions) and rebuilds the item list view
   */  
  public boolean readItems(boolean readItemlist, boolean readTopicDescs) {
    startRefreshing();
    if (readTopicDescs) {
      readStatusDescriptions(); 
      readPageContentDescriptions();
      readItemActions();
      readTopicFormInfos();
      readTopicMessage();
    }
    // Keeps the sort of the old list so the newly requested list comes back in the same order; -1
    // when there was no list yet.
    int sort = -1;
    if (itemlist() != null) sort = itemlist().getSort();

    debug("readItems, calling requestItems()...");
    setitemlist(requestItems(readItemlist, sort));

    boolean hasErrors = (getErrorMsg() != null) && (getErrorMsg().length() > 0);
    // A null itemlist is only a failure if an error message was recorded; without one, an empty
    // result still counts as success.
    if (itemlist() == null) {
      debug("readItems, note only: itemlist == null!"); 
      clearRefreshing();
      return !hasErrors;
    } 
    else debugl("readItems, itemlist() defined"); 
    if (itemlist() != null) debugl("readItems, before newItems(), itemlist() != null"); 
    else debugl("readItems, before newItems(), itemlist() == NULL!!");
    newItems();
    if (itemlist() != null) debugl("readItems, newItems() done, itemlist() != null");
    else debugl("readItems, newItems() done, itemlist() == NULL!!");
    // Resort happens after newItems so the pager and view already refer to the new list.
    if (itemlist() != null) itemlist().resort();
    // Allowed status and actions are derived from the new items, so they must run after the list
    // is replaced.
    initOverallAllowedStatus();
    initOverallAllowedActions();
    
    clearRefreshing();
    if (itemlist() != null) debug("readItems, done with itemlist() != null");
    else debug("readItems, done with itemlist() == NULL!!");
    return true;
  }
  
  public static void setPrefetchBooklets(boolean on) {
    preFetchBooklets = on;
  }
  
  public static boolean getPrefetchBooklets() {
    return preFetchBooklets;
  }
  
  /**
   * reads a list of booklet objects of this topic
   */
  public boolean readTopicBookletList() {
    // Booklets exist only for order topics; all other modes report false without contacting the
    // server.
    if (!isOrderMode()) return false;
    ANpagePool pool = getDataPool();
    if (pool == null) return false;
    setbookletlist(sc.getBooklets(ud.getApplicationRootDir(), pool.getDirname(), getTopicName(), topictype));
    if (bookletlist() == null) {
      debug("readTopicBooklet, bookletlist == null!");
      return false;
    } 
    // A pager with -1 columns and lines is used for booklets, unlike the user-configured item
    // pager.
    setbookletpager(new ANlistPager(bookletlist().size(), -1, -1));
    // Solbevio is read from the server configuration here without a null check on it, unlike
    // newItems.
    setbookletlistview(new ANbookletListView(ud, bookletlist(), bookletpager(), (isSpecDispMode() || (ud.sd().serverConf().isSolbevio()) )));
    bookletlist().resort();
    return true;
  }
    
  public void preFetchTopicBooklets() {
    if (preFetchBooklets) copyAllBooklets();
  }

  public void informAboutLanguageChange() {
    debug("informAboutLanguageChange, language changed! reloading language depending descriptions...");
    readStatusDescriptions();
    readPageContentDescriptions();
    readTopicFormInfos();
    readItemActions();
    readTopicActions();
    readTopicMessage();
    // Descriptions are reloaded before the items so the rebuilt view shows the new language; the
    // item list is then requested again from the server.
    readItems(true/*read itemlist*/, false);
    copyOvwImages(itemlist());
  }

  private void bookletStatus() {
  }

  // ***************************** basic (read) Image-methods * ***********************
  private ANitemList copyOvwImagesItemlist(ANitemList itemlist, boolean forpageflip, int ovwtrimming) {
    debug("COPY_TOPICOVWIMAGES, copyOvwImagesItemlist loadFlatplan: forpageflip=" + forpageflip + " ovwtrimming=" + ovwtrimming);
    ANpagePool pool = getDataPool();
    if ( (sc == null) || (pool == null) ) return null;
    String topicdir = pool.getDirname();
    String topicname = getTopicName();
    String destdir = pool.getFullname();
    // The cast must match the mode: order topics hold page lists, the folder modes hold file
    // lists; a mismatching list throws ClassCastException.
    if (isOrderMode()) return sc.copyOrderOvwImages(topicdir, topicname, (ANpageList) itemlist, destdir, forpageflip, ovwtrimming);
    if (isWorkflowMode()) return sc.copyWorkflowOvwImages(topicdir, topicname, (ANfileList) itemlist, destdir, forpageflip, ovwtrimming);
    if (isPreprintFolderMode()) return sc.copyPreprintFolderOvwImages(topicdir, topicname, (ANfileList) itemlist, destdir, forpageflip, ovwtrimming);
    if (isI2KPortalFolderMode()) return sc.copyI2KPortalFolderOvwImages(topicdir, topicname, (ANfileList) itemlist, destdir, forpageflip, ovwtrimming);
    // A mode with no branch yields null, and copyOvwImages then stores null as the itemlist.
    return null;
  }

  /**
   * copies overview-images of the passed list and sets the result as itemlist
   */
  public ANitemList copyOvwImages(ANitemList list, boolean fordoublepages) {
    // Trimming value 1 selects double-page overviews, 0 single pages.
    if (fordoublepages) setitemlist(copyOvwImagesItemlist(list, false, 1));
    else setitemlist(copyOvwImagesItemlist(list, false, 0));
    return itemlist(); 
  }

  public ANitemList copyOvwImages(ANitemList list) {
    return copyOvwImages(list, getDispAsDoublePages());
  }
  
  public ANitemList copyOvwImagesForPageFlip(ANitemList pagefliplist, int ovwtrimmed) {
    // Page-flip copies return a separate list and never replace the topic's itemlist.
    pagefliplist = copyOvwImagesItemlist(pagefliplist, true, ovwtrimmed);
    return pagefliplist;
  }
  
  private ANitemList copyHiResOvwImages(ANitemList list,  boolean forpageflip, int ovwtrimming) {
    debug("COPY_TOPICOVWIMAGES, copyHiResOvwImages: forpageflip=" + forpageflip + " ovwtrimming=" + ovwtrimming);
    // Workflow folders have no hi-res overviews, so null is returned and the itemlist is left
    // unchanged.
    if (isWorkflowMode()) return null;
    ANpagePool pool = getDataPool();
    if ( (sc == null) || (pool == null) ) return null;
    String topicdir = pool.getDirname();
    String topicname = getTopicName();
    String destdir = pool.getFullname();
    if (isOrderMode() || isPreprintFolderMode() || isI2KPortalFolderMode()) {
      if (isOrderMode()) list = sc.copyOrderHiResOvwImages(topicdir, topicname, (ANpageList) list, destdir, forpageflip, ovwtrimming);
      else if (isI2KPortalFolderMode()) list = sc.copyI2KPortalFolderHiResOvwImages(topicdir, topicname, (ANfileList) list, destdir, forpageflip, ovwtrimming); 
      else list = sc.copyPreprintFolderHiResOvwImages(topicdir, topicname, (ANfileList) list, destdir, forpageflip, ovwtrimming);
      // Only the normal view result becomes the itemlist; page-flip results stay separate.
      if (!forpageflip) setitemlist(list);
    }
    return list; 
  }
  
  public ANitemList copyHiResOvwImages(ANitemList list) {
    if (getDispAsDoublePages()) return copyHiResOvwImages(list, false, 1);
    else return copyHiResOvwImages(list, false, 0);
  }
  
  public ANitemList copyHiResOvwImagesForPageflip(ANitemList pagefliplist, int ovwtrimming) {
    pagefliplist = copyHiResOvwImages(pagefliplist, true, ovwtrimming);
    return pagefliplist;
  }

  /**
   * copies pageboard files
   */
  public ArrayList copyPageboardFiles(ArrayList list, int fileKindSetInt) {
    debugl("#####copyPageboardFiles...");
    if (isWorkflowMode()) return null; 
    ANpagePool pool = getDataPool();
    if ( (sc == null) || (pool == null) ) return null;
    String topicdir = pool.getDirname();
    String topicname = getTopicName();
    int topictype = getTopicType(); 
    String destdir = pool.getFullname();
    list = sc.copyPageboardFiles(topicdir, topicname, topictype, list, destdir, fileKindSetInt);
    return list;

  }  

  /**
   * save pageboard files to server
   */
  public boolean savePageboardFiles(ArrayList list){
    debugl("#####savePageboardFiles...");
    if (isWorkflowMode()) return false; 
    ANpagePool pool = getDataPool();
    if ( (sc == null) || (pool == null) ) return false;
    pool.getDirname();
    String topicname = getTopicName();
    int topictype = getTopicType(); 
    return sc.savePageboardFiles(topicname, topictype, list);
  }
  
  public ANdownloadList copyTopicFiles(ANdownloadList idList){
    clearError();
    if (isWorkflowMode() || isOrderMode()) return null;
    ANpagePool pool = getDataPool();
    if ( (sc == null) || (pool == null) ) return null;
    String topicdir = pool.getDirname();
    String topicname = getTopicName();
    String destdir = pool.getFullname();
    // Downloads go to a "download" subdirectory of the pool, created on demand; the plain pool
    // path assigned above is overwritten.
    destdir = DirAcces.includePath(pool.getFullname(), "download");
    if (!DirAcces.dirExists(destdir)) DirAcces.mkDir(destdir);
    ANdownloadList l = sc.copyTopicFiles(topicdir, topicname, topictype, idList, destdir);
    // On failure the client's last error is copied into this topic's error message; clearError at
    // entry stops an old message from remaining.
    if (l == null) errorMsg(getLastError());
    return l;
    
  }
  
  public ANdownloadObject copyTopicFile(String itemId){
    clearError();
    if (isWorkflowMode() || isOrderMode()) return null;
    ANpagePool pool = getDataPool();
    if ( (sc == null) || (pool == null) ) return null;
    String topicdir = pool.getDirname();
    String topicname = getTopicName();
    String destdir = pool.getFullname();
    destdir = DirAcces.includePath(pool.getFullname(), "download");
    if (!DirAcces.dirExists(destdir)) DirAcces.mkDir(destdir);
    // An empty page number string is sent because single topic files are addressed by item id
    // only.
    String pagenumstr = "";
    ANdownloadObject o = sc.copyTopicFile(topicdir, topicname, topictype, pagenumstr, itemId, destdir);
    if (o == null) errorMsg(getLastError());
    return o;
    
  }
  
  // ***************************** basic (read) Image-methods (end) * ***********************

  /**
   * copies an item-object; destdir specifies the (local) destination directory
   */
  public boolean copyItem(ANitemObject obj, String destdir) {
    boolean ok = false;

    if (isOrderMode()) {
      debug("copyItem, copyPage (I2K_ORDER)...");
      ANpageObject po = sc.copyPage(getTopicName(), (ANpageObject) obj, destdir);
      ok = (po != null);
    } 
    else if (isWorkflowMode()) {
      debug("copyItem, copyFile (WORKFLOW_FOLDER)...");
      // The numbers 1, 2 and 3 passed to the client select workflow, preprint folder and portal
      // folder; order mode uses page copying instead.
      ANfileObject fo = sc.copyFile(getTopicName(), 1, (ANfileObject) obj,
                                                 destdir);
      ok = (fo != null);
    } 
    else if (isPreprintFolderMode()) {
      debug("copyItem, copyFile (PREPRINT_FOLDER)...");
      ANfileObject fo = sc.copyFile(getTopicName(), 2, (ANfileObject) obj,
                                                 destdir);
      ok = (fo != null);
    } 
    else if (isI2KPortalFolderMode()) {
      debug("copyItem, copyFile (I2KPORTAL_FOLDER)...");
      ANfileObject fo = sc.copyFile(getTopicName(), 3, (ANfileObject) obj,
                                                 destdir);
      ok = (fo != null);
    }
    return ok;
  }

  public Vector getItemError(ANitemObject obj, int mainerror, int suberror, String destdir) {
    String shortlang = LanguageBundle.getLangAsShort(ud.lang());
    // English is the fallback language when the user's language has no short form.
    if (shortlang == null) shortlang = "en";
    Vector list = sc.getItemError(getTopicName(), topictype, shortlang, obj, mainerror, suberror, destdir);
    // An empty error list is reported as null, so callers test only for null.
    if (list.size() <= 0) return null;
    return list;
  }

  /**
   * copies item string of ANdoubleObject (order, preprint folder and i2k portal folder only)
   */
  public boolean copyDoubleItem(ANdoubleObject dblobj, String destdir) {
    boolean ok = true;

    if (isOrderMode()) {
      ANdoubleObject dblo = sc.copyDoublePage(getTopicName(), 0, dblobj, destdir);
      ok = (dblo != null);
    } 
    else if (isPreprintFolderMode()) {
      ANdoubleObject dblo = sc.copyDoublePage(getTopicName(), 2, dblobj, destdir);
      ok = (dblo != null);
    } 
    else if (isI2KPortalFolderMode()) {
      ANdoubleObject dblo = sc.copyDoublePage(getTopicName(), 3, dblobj, destdir);
      ok = (dblo != null);
    }
    else return false;
    return ok;
  }

  public ANbookletObject copyBooklet(ANbookletObject obj, String destdir) {
    ANbookletObject po = sc.copyBooklet(getTopicName(), topictype, obj, destdir);
    return po;
  }

  /**
   * copies passed booklet-object to the topic's default destination directory
   */
  public ANbookletObject copyBooklet(ANbookletObject obj) {
    // Requires a data pool; a null pool throws here rather than returning null.
    return copyBooklet(obj, getDataPool().getFullname());
  }

  /**
   * copies all not yet existing (local) resources of booklets
   */
  public boolean copyAllBooklets() {

    if ( (ud == null) || (bookletlist() == null) ) return false;

    int succCount = 0; 
    for (int num = 0; num < bookletlist().size(); num++) {
      ANbookletObject obj = (ANbookletObject) bookletlist().get(num);
      if (obj != null) {
        // Only booklets missing locally or outdated are copied; already current ones are not
        // counted as successes.
        if ( (!obj.bookletExists()) || (obj.newerVersionExist()) ) {
          ANbookletObject myobj = null;
          myobj = copyBooklet(obj);
          if (myobj != null) {
            // Reassigning obj only affects the local variable; the list keeps the original object.
            obj = myobj;
            debug("copyAllBooklets: " + obj.getDisplayName() + " copied");
            succCount++;
          } 
          else debug("copyAllBooklets: copying of " + obj.getDisplayName() + " failed!");
          
        }
      }
    }
    // True only when every booklet was copied in this pass, so a list with any current booklet
    // reports false; an empty list returns true.
    return (succCount >= bookletlist().size());
  }

  /**
   * copies booklet with specified id if not yet existing (local) and returns booklet-fullname
   */
  public String copyBooklet(String bookletid, boolean onlyunsolved, String pagerange) {

    if ( (ud == null) || (bookletlist() == null) ) return null;
    String fname = null;
    ANbookletList bl = bookletlist();
    for (int num = 0; num < bl.size(); num++) {
      ANbookletObject obj = (ANbookletObject) bl.get(num);
      if (obj != null) {
        // The id must not be null, since equals is called on it.
        if (bookletid.equals(obj.getId())) {
          // Filter flags are set on the list object before copying so the copy request uses them.
          obj.setOnlyUnsolvedAnnos(onlyunsolved);
          obj.setPagerange(pagerange);
          if ( (!obj.bookletExists()) || (obj.newerVersionExist()) ) {
            ANbookletObject myobj = null;
            myobj = copyBooklet(obj);
            if (myobj != null) {
              obj = myobj;
              debug("copyBooklet: " + obj.getDisplayName() + " copied");
            } else debug("copyBooklet: copying of " + obj.getDisplayName() + " failed!");
          }
          // Checked even if copying failed, so an existing older local booklet is still returned;
          // null means neither copy nor existing file.
          if (obj.bookletExists()) {
            fname = obj.getPoolBookletname();
            debug("copyBooklet, returning (and opening PDF-)fullname=" + fname);
            return fname;
          }
        }
      }
    }
    return null;
  }

  // ************************** send methods ************************

  /**
   * sends status of all uncommited items to server
   */
  public boolean sendStatus(boolean tempCommitStatusFlag) { 
    if (itemlist() == null) return false;
    boolean ok = false;
    String topicname = getTopicName();
    boolean statusCommitNeeded = itemlist().hasUncommitedItems();
    if ( (itemlist().size() > 0) && (statusCommitNeeded) ) {
      if (isOrderMode()) ok = sc.setPageStatus(topicname, itemlist());
      else if (isWorkflowMode()) ok = sc.setFileStatus(topicname, 1, itemlist());
      else if (isPreprintFolderMode()) ok = sc.setFileStatus(topicname, 2, itemlist());
      else if (isI2KPortalFolderMode()) ok = sc.setFileStatus(topicname, 3, itemlist());
      debugl("sendStatus, ok=" + ok);
      // A failed send without the temporary commit flag only clears commit marks and keeps the
      // selection; otherwise the selection is dropped too.
      if ( (!ok) && (!tempCommitStatusFlag)) itemlist().clearCommitStatus();
      else {
        itemlist().clearCommitStatus();
        itemlist().deselectAll();
      }
      if (ok) itemlist().resort();
      return ok;
    }
    if (itemlist().size() <= 0) debug("sendStatus, no items: itemlist() is empty!");
    else debug("sendStatus, no status changes (aka statusCommitNeeded) detected in itemlist!");
    // With the temporary flag the selection is dropped even when nothing was sent.
    if (tempCommitStatusFlag) itemlist().deselectAll();
    return false;
  }

  /**
   * sends tags of all uncommited items to server
   */
  public boolean mySendTags(boolean tempCommitStatusFlag) { 
    if (itemlist() == null) return false;
    boolean ok = false;
    String topicname = getTopicName();
    boolean tagCommitNeeded = itemlist().hasUncommitedItems();
    if ( (itemlist().size() > 0) && (tagCommitNeeded) ) {
      debug("mySendTags, calling request 'setItemTags'...");
      // Topic type codes are passed as 0 order, 1 workflow, 2 preprint folder, 3 portal folder.
      if (isOrderMode()) ok = sc.setItemTags(topicname, 0, itemlist());
      else if (isWorkflowMode()) ok = sc.setItemTags(topicname, 1, itemlist());
      else if (isPreprintFolderMode()) ok = sc.setItemTags(topicname, 2, itemlist());
      else if (isI2KPortalFolderMode()) ok = sc.setItemTags(topicname, 3, itemlist());
      debugl("mySendTags, ok=" + ok);
      if ( (ok) || (tempCommitStatusFlag) ){
        itemlist().clearCommitStatus();
        itemlist().deselectAll();
      }
      if (!ok) {
        // The explanation must not be null; the error message is only set when the server gave a
        // non-empty one.
        String errmsg = sc.gibErklaerung();
        error("mySendTags: " + errmsg);
        if (errmsg.length() > 0) errorMsg(getLastError());
        // Commit marks are cleared on failure too, so the same tag changes are not sent again
        // automatically.
        itemlist().clearCommitStatus();
      }
      else itemlist().resort();
      return ok;
    }
    if (itemlist().size() <= 0) debug("mySendTags, no items: itemlist() is empty!");
    else debug("mySendTags, no tag changes (aka tagCommitNeeded) detected in itemlist!");
    if (tempCommitStatusFlag) itemlist().deselectAll();
    return false;
  }
}

/*
 * Keeps a tree of folder topics in which each TreeNode wraps an ANtreeFolderObject, and idhash
 * maps every node's full topic name to its node so that lookups by name need no tree walk. The
 * constructor builds the root and registers its page pool. createNode then adds one folder path at
 * a time below the deepest ancestor already in idhash. A cursor (actualNode plus its sorted child
 * list levelNodes) is moved by the activate methods and read by the HTML writers. Copy, diff and
 * sync methods walk one tree and match each node by name through the other tree's idhash.
 */
package tree;

import dradanix.ANpagePool;
import dradanix.Userdata;

import base.ANencoding;
import base.ANlogger;
import base.ANpools;
import base.BITSET;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import objects.ANtopicObject;
import objects.ANtreeFolderObject;

/*-------------------------------------------------------
 * ANtree
 *-------------------------------------------------------
 * tree of folder topics with hashtable lookup
 * and html output
 *-------------------------------------------------------
 */

public class ANtree
{
  /**
   * Section key passed to LanguageBundle by the two-argument getMsg.
   */
  private static final String sectionN = "ANtree";
    
  String sessionID                     = null;
  String userID                        = null;
  /**
   * Chooses how the constructor derives the root: when true, the description and name are used as
   * given; when false, the name is trimmed to a base path by the number of segments in the
   * description.
   */
  boolean withSeparateSubTreeRQs       = true;
  private String topicname             = null;
  TreeNode root                        = null;
  /**
   * Root id, usually with a ":server" suffix; hasId compares against it, getDesc and toString
   * return it, and getDisplayID strips the suffix.
   */
  String id                            = "";
  /**
   * Cached node count, where -1 means stale; size() recomputes it lazily, and createNode and
   * assignChildsFrom reset it after changing the structure.
   */
  int size                             = -1;
  /**
   * Maps topic name to TreeNode. Entries come only from the constructor (root), createNode and
   * copyIt. findNode, and through it every cross-tree walk, sees only nodes added this way.
   */
  Hashtable idhash                     = new Hashtable();
  /**
   * Cursor node; null means nothing has been activated yet, and getActual then answers with root.
   */
  TreeNode actualNode                  = null;
  /**
   * Child list of actualNode, sorted in place by sort() each time the cursor moves;
   * toHtmlForActualLevel renders its entries.
   */
  ArrayList levelNodes                 = null;
  /**
   * Sort mode read by sort(ArrayList): 0 and 1 select the flatplan-first comparator chain, and any
   * other value selects plain name A-Z.
   */
  private int sort                     = 0;
  /**
   * When true, createNode expands each node it creates; otherwise new nodes start collapsed.
   */
  boolean startWithAllExpanded         = false;
  
  /**
   * Builds the root from obj. It picks the root name and description, clamps the display mode,
   * finds or registers the page pool, wraps obj as root, hashes the root and computes id. obj is
   * not copied; setDisplayMode and setPoolID change the passed object itself.
   */
  public ANtree(String   sessionID,
                String   userID,
                String   serverName,
                String   topicname,
                String   topicdesc,
                BITSET   property,
                String   CC,
                String   BCC,
                String   multiuserMailAdr,
                boolean  booklets,
                String   companyName,
                int      displayMode,
                boolean  withSeparateSubTreeRQs,
                long     deadlineTime,
                long     firstTradeTime,
                boolean  hasVisibleSettings,
                int      count,
                ANtreeFolderObject obj)
  {
    this.topicname = topicname;
    this.sessionID = sessionID;
    this.userID = userID;
    this.withSeparateSubTreeRQs = withSeparateSubTreeRQs;
    String desc = "";
    String cuttedtopicname = "";
    // Example for the false branch: topicdesc "A/B" and topicname "srv/p/A/B" give cuttedtopicname
    // "srv/p" (two segments cut) and desc "p", the last segment of that base path.
    if (this.withSeparateSubTreeRQs)
    {
      debug("Konstruktor, withSeparateSubTreeRQs=true");
      desc = topicdesc;
      cuttedtopicname = topicname;
    }
    else
    {
      debug("Konstruktor, withSeparateSubTreeRQs=false");
      desc = getRootId(topicdesc, topicname, "");
      cuttedtopicname = getTreeBasepath( topicdesc, topicname);
    }
    debug("Konstruktor, ->new  ANrootFolderObject ( name=" + cuttedtopicname + ", " +
          " desc=" + desc + " )");
    
    // Any value other than 0 or 1 is stored as 2, so for instance 5 becomes 2.
    if (displayMode == 0)
      obj.setDisplayMode(0);
    else if (displayMode == 1)
      obj.setDisplayMode(1);
    else
      obj.setDisplayMode(2);

    // The pool id depends on session, user, server and the trimmed root name, and it is stored on
    // the root object.
    String poolID = ANpagePool.getPagePoolID(this.sessionID, this.userID, serverName, cuttedtopicname,
                                             2, true);
    debug("Konstruktor, -> poolID=" + poolID);
    obj.setPoolID(poolID);
    
    /** register page pool, when not registered **/
    if (ANpools.search(poolID) == null)
    {
      ANpagePool datapool = new ANpagePool(sessionID, poolID, ANpools.getName(), true);
      ANpools.register(datapool);
    }
    
    // The root is hashed under the trimmed topic path, not its description, so that createNode's
    // prefix search on cut topic names can stop at the root.
    root = new TreeNode(obj);
    /* add root to idhash */
    addToHash(cuttedtopicname, root);
    // Example: with withSeparateSubTreeRQs true, topicdesc "p" and server "h" give id "p:h".
    if (this.withSeparateSubTreeRQs)
      id = getRootId(topicdesc, serverName );
    else
      id = getRootId(topicdesc, topicname, serverName );
    // A fresh tree has no cached size and no cursor; activate or activateNode must run before the
    // level view has data.
    size = -1;
    actualNode = null;
    levelNodes = null;
  }
  
  /**
   * Looks up a message in this class's own section; the three-argument overload lets the HTML
   * writers read the "ANtopicObject", "dradanix" and "Userdata" sections.
   */
  protected String getMsg(String lang, String msgID)
  {
    return LanguageBundle.getMsg( lang, sectionN, msgID);
  }

  protected String getMsg(String lang, String sectionN, String msgID)
  {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  /*-------------------------------------------------------
   * debug
   *-------------------------------------------------------
   */
  private static void debug(String msg)
  {
    // Each log line gets an "ANtree: " prefix so its source is visible in the shared log.
    ANlogger.debug( "ANtree: " + msg);
  }

  private static void debugl(String msg)
  {
    // Low-level variant, used for the per-node traces in find, createNode and getNodeColumns.
    ANlogger.debug_low( "ANtree: " + msg);
  }

  private static void debug_force(String msg)
  {
    // Forced variant, used by debugDump when the tree has no root.
    ANlogger.debug_force( "ANtree: " + msg);
  }

  /*-------------------------------------------------------
   * error
   *-------------------------------------------------------
   */
  private static void error(String msg)
  {
    ANlogger.error( "ANtree: " + msg);
  }
  
  public void setSessionID( String sessionID)
  {
    this.sessionID = sessionID;
  }

  public void setUserID( String userID)
  {
    this.userID = userID;
  }

  /**
   * Changing this after construction does not rebuild root or id; it only affects trees made later
   * by copyRoot, which passes the flag on.
   */
  public void setWithSeparateSubTreeRQs( boolean withSeparateSubTreeRQs)
  {
    this.withSeparateSubTreeRQs = withSeparateSubTreeRQs;
  }

  /**
   * Builds a new tree whose root wraps the same folder object as this root, with no children. The
   * new constructor calls setDisplayMode and setPoolID on that object, so those calls also change
   * this tree's root object. Returns null if there is no root or no root object.
   */
  public ANtree copyRoot(int displayMode)
  {
    if (root == null) return null;
    ANtreeFolderObject obj = (ANtreeFolderObject)root.getUserObject();
    if (obj == null) return null;
    ANtree tree = new ANtree(sessionID, userID,
                             obj.getServerName(),
                             obj.getName(),
                             obj.getDesc(),
                             obj.getProperty(),
                             obj.getCC(),
                             obj.getBCC(),
                             obj.getMultiuserMailAdr(),
                             obj.getBooklets(),
                             obj.getCompanyName(),
                             displayMode, withSeparateSubTreeRQs,
                             obj.getDeadlineTime(),
                             obj.getFirstTradeTime(),
                             obj.getVisibleSettings(),
                             obj.getCount(),
                             obj);
    return tree;
  }
  
  /*-------------------------------------------------------
   * addToHash
   *-------------------------------------------------------
   */
  private void addToHash( String id, TreeNode nd)
  {
    // Hashtable.put replaces an earlier node stored under the same name, so for duplicate names
    // only the latest node can be found; a null key or value raises NullPointerException.
    idhash.put(id, nd);
  }

  /*-------------------------------------------------------
   * searchInIdHash
   *-------------------------------------------------------
   */
  private TreeNode searchInIdHash(String key)
  {
    // idhash starts as an empty table; assignHashTabsFrom may swap in another tree's table.
    if (idhash == null) return null;
    return (TreeNode)idhash.get(key);
  }
  
  /*-------------------------------------------------------
   * findChild
   *-------------------------------------------------------
   */
  private TreeNode findChild( TreeNode actual, String id)
  {
    // Scans only the direct children of actual and compares names exactly; the first match is
    // returned, and null comes back for a null parent or no match. activateNextNode uses this for
    // one step down.
    if (actual == null) return null;
    
    for (int i = 0; i < actual.getChildCount(); i++)
    {
      TreeNode travel = (TreeNode)actual.getChildAt(i);
      if (travel != null)
      {
        ANtopicObject obj = (ANtopicObject)travel.getUserObject();
        if ((obj != null) &&
            (obj.getName() != null) && 
            (obj.getName().equals(id)) )
        {
          return travel;
        }
      }
    }
    return null;
  }
  
  /*-------------------------------------------------------
   * find
   *-------------------------------------------------------
   */
  private TreeNode find(TreeNode curr, String id)
  {
    /* NIL von childs erreicht? */
    if (curr == null)
    {
      debugl("find, curr=null");
      return null;
    }

    /* curr-Objekt aktiv? */
    ANtopicObject currobj = (ANtopicObject)curr.getUserObject();
    // The current node is checked before its children, so the first match in preorder wins.
    if (currobj.getName() != null &&
        currobj.getName().equals(id))
    {
      return curr;
    }
    
    /* do die childs von curr suchen */
    TreeNode c = null;
    for (int i = 0; i < curr.getChildCount(); i++)
    {
      // Children are searched left to right, and the search stops at the first subtree that
      // returns a node.
      c = find( (TreeNode)(curr.getChildAt(i)), id);
      if (c != null)
      {
        return c;
      }
    }
    return null;
  }

  /*-------------------------------------------------------
   * dumpHashtable
   *-------------------------------------------------------
   */
  public static void dumpHashtable(String msg, Hashtable tab)
  {
    TreeNode tn = null;
    
    // Logs every node object held in a table; the order follows Hashtable's value iteration, not
    // tree order.
    debug("--- dumpTable for " + msg + " -------------------");
    if (tab.values() == null || tab.size() <= 0)
    {
      debug("tab is empty");
    }
    else
    {
      // Each value is cast to TreeNode and its object to ANtreeFolderObject, so the table must
      // hold only such entries.
      Iterator it = tab.values().iterator();
      while (it.hasNext())
      {
        tn = (TreeNode)it.next();
        ANtreeFolderObject obj = (ANtreeFolderObject)tn.getUserObject();
        if (obj != null)
          debug("name=" + obj.getNameDesc());
        else
          debug("name==null");
      }
    }
    debug("-------------------------------------------------");
  }
  public void dumpHashtable(String msg)
  {
    // Dumps this tree's own idhash.
    dumpHashtable(msg, idhash);
  }
  
  /*-------------------------------------------------------
   * findWithHashTab
   *-------------------------------------------------------
   */
  private TreeNode findWithHashTab(TreeNode curr, String id)
  {
    TreeNode n = null;
    
    if (idhash == null)
    {
      debug("findWithHashTab, idhash==null");
      return null;
    }
    // Constant-time lookup by full topic name; a node placed in the tree without addToHash is
    // never found here.
    n = searchInIdHash(id);
    return n;
  }

  /** findNode/1:
   * search for given node in tree, using hashtable search
   */
  public TreeNode findNode(String id)
  {
    // With no root this answers null even if idhash still holds entries.
    if (root == null)
      return null;
    return findWithHashTab(root, id);
  }
  
  /**
   * Depth-first preorder search that matches the unique id instead of the name and returns the
   * user object.
   */
  private ANtopicObject search(TreeNode curr, String uniqueID)
  {
    String currobjUniqueID = "";
    
    /* NIL von childs erreicht? */
    if (curr == null)
      return null;

    /* curr-Objekt aktiv? */
    ANtopicObject currobj = (ANtopicObject)curr.getUserObject();
    // A node with no object ends the search for its whole subtree, because its children are not
    // visited.
    if (currobj == null)
      return null;
    
    currobjUniqueID = currobj.getUniqueID();
    if (currobjUniqueID != null &&
        currobjUniqueID.equals(uniqueID))
      return currobj;
    
    /* do die childs von curr suchen */
    for (int i = 0; i < curr.getChildCount(); i++)
    {
      currobj = search((TreeNode)(curr.getChildAt(i)), uniqueID);
      if (currobj != null)
        return currobj;
    }
    return null;
  }

  /** searchTopic/1:
   * search for given node in tree, using ANtopicObject as return object
   */
  public ANtopicObject searchTopic(String uniqueID)
  {
    // Null when the tree has no root or no object in preorder carries this unique id.
    if (root != null)
    {
      ANtopicObject tobj = search(root, uniqueID);
      return tobj;
    }
    return null;
  }
  
  /*-------------------------------------------------------
   * mySearchID
   *-------------------------------------------------------
   */
  private TreeNode mySearchID(TreeNode curr, String uniqueID)
  {
    // Same walk and stopping rules as search, but it returns the node, so callers can reach parent
    // and children.
    String  currobjUniqueID = "";
    
    /* NIL von childs erreicht? */
    if (curr == null)
      return null;

    /* curr-Objekt aktiv? */
    ANtopicObject currobj = (ANtopicObject)curr.getUserObject();
    if (currobj == null)
      return null;
    
    currobjUniqueID = currobj.getUniqueID();
    if (currobjUniqueID != null &&
        currobjUniqueID.equals(uniqueID))
      return curr;
    
    /* do die childs von curr suchen */
    TreeNode c = null;
    for (int i = 0; i < curr.getChildCount(); i++)
    {
      c = mySearchID((TreeNode)(curr.getChildAt(i)), uniqueID);
      if (c != null)
        return c;
    }
    return null;
  }
  
  /** searchID/1:
   * search for given node in tree, using TreeNode as return object
   */
  public TreeNode searchID(String uniqueID)
  {
    if (root != null)
    {
      // Null when there is no root or no match.
      TreeNode tn = mySearchID(root, uniqueID);
      return tn;
    }
    return null;
  }
    
  /*-------------------------------------------------------
   * SplittedToString/1
   *-------------------------------------------------------
   */
  private String SplittedToString(String[] s)
  {
    // Example: {"a", "b"} becomes "[a] [b] ", with a trailing blank.
    String str = "";
    
    for (int i = 0; i < s.length; i++)
      str = str + "[" + s[i] + "] ";
    return str;
  }
  
  /*-------------------------------------------------------
   * cutNameFromTail
   *-------------------------------------------------------
   */
  private static String cutNameFromTail(String namestr, int cutCount)
  {
    // Removes cutCount trailing "/" segments. A trailing slash counts as one extra empty segment.
    // Examples: ("a/b/c", 1) gives "a/b"; ("a/b/c/", 1) gives "a/b"; ("a/b", 3) gives "" because
    // the name runs out of slashes. A cutCount of zero or less returns the input unchanged.
    String  name = "";
    int     num = -1;
    
    if (cutCount <= 0) return namestr;
    
    name = namestr;
    num = cutCount;
    
    // The length check keeps charAt from failing on an empty name.
    if (name.length() > 0 &&
        name.charAt(name.length()-1) == '/')
    {
      num = cutCount+1;
    }
    
    for (int i = 1; i <= num; i++)
    {
      if (name.lastIndexOf("/") > -1)
        name = name.substring(0, name.lastIndexOf("/"));
      else
        name = "";
    }
    return name;
  }
  
  /*-------------------------------------------------------
   * getRootId/2
   *-------------------------------------------------------
   */
  public static String getRootId(String rootname, String topicserver)
  {
    // Appends ":server" unless that text already occurs anywhere in rootname, which keeps repeated
    // calls from stacking suffixes. Example: ("p", "h") gives "p:h" and ("p:h", "h") stays "p:h";
    // a null or empty server leaves rootname unchanged.
    if (topicserver == null || topicserver.equals(""))
      return rootname;
    
    if (rootname.lastIndexOf(":" + topicserver) < 0)
      return rootname + ":" + topicserver;
    return rootname;
  }

  /*-------------------------------------------------------
   * getRootId/3
   *-------------------------------------------------------
   */
  public static String getRootId(String topicdesc, String topicname, String topicserver)
  {
    // String.split drops trailing empty strings, so "A/B/" counts as two segments, just like
    // "A/B".
    String[] path = topicdesc.split("/");
    int cutCount = path.length;
    String cutted = cutNameFromTail(topicname, cutCount);
    // Keeps only the last segment of the base path. Example: topicdesc "A/B", topicname
    // "srv/p/A/B", server "h": the cut gives "srv/p", then "p", and the result is "p:h".
    cutted = cutted.substring(cutted.lastIndexOf("/")+1);
    return getRootId(cutted, topicserver);
  }
  
  /*-------------------------------------------------------
   * getTreeBasePath
   *-------------------------------------------------------
   */
  private static String getTreeBasepath(String topicdesc, String topicname)
  {
    // Same cut as getRootId/3 but keeps the whole remaining path. Example: "A/B" and "srv/p/A/B"
    // give "srv/p", the key under which the constructor hashes the root.
    String[] path = topicdesc.split("/");
    int cutCount = path.length;
    return cutNameFromTail(topicname, cutCount);
  }
  
  
  /*-------------------------------------------------------
   * assignValues
   *-------------------------------------------------------
   */
  public ANtreeFolderObject assignValues(ANtopicObject infoObj, boolean isLeafNode, ANtreeFolderObject obj)
  {
    // Copies settings from infoObj into obj and returns the same obj. As in the constructor,
    // display modes other than 0 and 1 become 2.
    if (infoObj.getDisplayMode() == 0)
      obj.setDisplayMode(0);
    else if (infoObj.getDisplayMode() == 1)
      obj.setDisplayMode(1);
    else
      obj.setDisplayMode(2);
    
    obj.setDisplayColor(infoObj.getR(), infoObj.getG(), infoObj.getB());
    
    // With isLeafNode false, only the display mode, the color and the fields after this block are
    // copied, and all leaf-specific settings keep their current values.
    if (isLeafNode)
    {
      obj.setEdition(infoObj.getEdition());
      obj.setProperty(infoObj.getProperty());
      obj.setCC(infoObj.getCC());
      obj.setBCC(infoObj.getBCC());
      obj.setBooklets(infoObj.getBooklets());
      obj.setMultiuserMailAdr(infoObj.getMultiuserMailAdr());
      obj.setCompanyName(infoObj.getCompanyName());
      obj.setDeadlineTime(infoObj.getDeadlineTime());
      obj.setFirstTradeTime(infoObj.getFirstTradeTime());
      obj.setVisibleSettings(infoObj.getVisibleSettings());
      obj.setIsFlatplan(infoObj.isFlatplan());
      obj.setNodeKind(infoObj.getNodeKind());
      obj.setCount(infoObj.getCount());
      obj.setRequiredViewedMarks( infoObj.getRequiredViewedMarks());
      obj.setVariantPriority(infoObj.getVariantPriority());
      obj.setRevisionDate(infoObj.getRevisionDate());
      obj.setXMLgenerated( infoObj.getXMLgenerated());
      obj.setNotes(infoObj.getNotes());
      obj.setNodeEditable( infoObj.getNodeEditable());
      obj.setWebEditable( infoObj.getWebEditable());
      obj.setGroupName(infoObj.getGroupName());
      obj.setCreationTime(infoObj.getCreationTime());
      obj.setAllowedActionIDs( infoObj.getAllowedActionIDs());
      obj.setNotes( infoObj.getNotes());
      obj.setDisplayFlatplanRefs( infoObj.getDisplayFlatplanRefs());
      obj.setManualBookletPossible( infoObj.getManualBookletPossible());
      obj.setCsvAutoVariantType( infoObj.getCsvAutoVariantType());
      obj.setFormCount( infoObj.getFormCount());
      obj.setPlateID( infoObj.getPlateID());
      obj.setOrderVars(infoObj.getOrderVars());
    }
    // These fields are copied for every node, leaf or not.
    obj.setInactive(infoObj.getInactive());
    obj.setTitleImage(infoObj.getTitleImage());
    obj.setI2KPortalMode( infoObj.getI2KPortalMode());
    obj.setStatus( infoObj.getStatus());
    obj.setPageRange( infoObj.getPageRange());
    obj.setPaginaRequired( infoObj.getPaginaRequired());
    obj.setPageClearanceMode( infoObj.getPageClearanceMode());
    obj.setRevisionProcedure(infoObj.getRevisionProcedure());
    obj.setColorTagsVisible( infoObj.getColorTagsVisible());
    obj.setShowWallMessage( infoObj.getShowWallMessage());
    obj.setUsernameTagsVisible( infoObj.getUsernameTagsVisible());
    return obj;
  }
  
  /*-------------------------------------------------------
   * createNode
   *-------------------------------------------------------
   */
  public void createNode(Userdata ud, String topichost, String topicname,
                         String topicdesc, String sortingname,
                         ANtopicObject infoObj, boolean debuginfos, boolean lastindex)
  {
    if (debuginfos)
    {
      debug("createNode, topicname=" + topicname);
      debug("            topicdesc=" + topicdesc);
      debug("            sortingname=" + sortingname);
    }
    
    String[] path = topicdesc.split("/");
    String[] path2 = sortingname.split("/");
    if (debuginfos) debugl("    splitted topicdesc, path=" + SplittedToString(path) + ".");
    // split yields an empty array only for a description made solely of slashes, such as "/"; an
    // empty description still gives one empty segment.
    if (path.length <= 0)
      return;
    
    /* start search for node in tree */
    boolean found = false;
    TreeNode foundNode = null;
    int index = 0;
    // index counts how many trailing segments are missing; when no prefix is found it ends equal
    // to path.length.
    while (foundNode == null &&
           index < path.length)
    {
      String cuttedtopicname = cutNameFromTail(topicname, index);
      foundNode = searchInIdHash(cuttedtopicname);
      if (foundNode == null) index++;
    }
    
    /* no childs added ? */
    if (foundNode == null)
    {
      // No ancestor is known, so every segment is created below the root.
      foundNode = root;
    }
    /* childs found, search continues to index ? */
    if (index > 0)
    {
      ANtreeFolderObject obj = null;
      // Only the last index segments are new; the loop runs from the first missing segment down to
      // the leaf.
      for (int i = path.length-index; i < path.length; i++)
      {
        String name = path[i];
        String sname = path2[i];
        // The leaf gets cutCount 0 and is hashed under the full topicname; each level above it is
        // one segment shorter.
        int cutCount = path.length-i-1;
        String cuttedtopicname = cutNameFromTail(topicname, cutCount);
        /* don't care topics with empty names */
        if (name != null &&
            name.length() > 0)
        {
          if (debuginfos)
          {
            debugl("    no child named " + name + " found, generating new one...");
            debugl("    ...using topicname [" + cuttedtopicname + "]...");
          }
          obj = new ANtreeFolderObject(ud, topichost,
                                       cuttedtopicname,
                                       name, sname, infoObj.getProperty(), infoObj.getCC(),
                                       infoObj.getBCC(), infoObj.getMultiuserMailAdr(),
                                       infoObj.getBooklets(), infoObj.getCompanyName(),
                                       infoObj.getDeadlineTime(), infoObj.getFirstTradeTime(),
                                       infoObj.getTitleImage(),
                                       infoObj.getCount());
          // Only the last segment is treated as a leaf, so intermediate folders get just the
          // non-leaf settings.
          boolean isleafnode = (i == path.length-1);
          obj.assignValues(infoObj, isleafnode);
          String poolID = ANpagePool.getPagePoolID(sessionID, userID, topichost, cuttedtopicname,
                                                   2, debuginfos);
          obj.setPoolID(poolID);
          TreeNode c = new TreeNode(obj);
          if (startWithAllExpanded)
            c.expand();
          else
            c.collapse();
          
          if (debuginfos) debugl("    and adding new child node " + name + "...");
          foundNode.add(c);
          
          /* add node to idhash */
          addToHash(cuttedtopicname, c);
          // Descending here makes the next segment a child of the node just created.
          foundNode = c;
        }
      }
    }
    else
    {
      // The whole path already exists, so the node is refreshed with leaf settings even if it has
      // children.
      ANtreeFolderObject obj = (ANtreeFolderObject)foundNode.getUserObject();
      obj = assignValues(infoObj, true, obj);
    }
    // The structure may have changed, so the cached count is dropped.
    size = -1;
    // Sorting runs only when lastindex is set, so a batch of createNode calls can reorder every
    // child list just once at the end.
    if (lastindex)
      sortTree(root);
    if (debuginfos) debug("...done [createNode].");
  }
  
  /*-------------------------------------------------------
   * assignChildsFrom
   *-------------------------------------------------------
   */
  private void assignChildsFrom(ANtree newtree)
  {
    // Passes the other tree's root to root.assignChilds, then adopts its cursor. A cursor at the
    // root or none at all counts as none, because getActual falls back to root.
    root.assignChilds(newtree.getRoot());
    if (newtree.getActual()==null || newtree.getActual().isRoot())
    {
      actualNode = null;
      levelNodes = null;
    }
    else
    {
      actualNode = newtree.getActual();
      // levelNodes is taken without sorting here; the next activation sorts it.
      levelNodes = actualNode.getChilds();
    }
    size = -1;
  }
  
  /*-------------------------------------------------------
   * assignHashTabsFrom
   *-------------------------------------------------------
   */
  private void assignHashTabsFrom(ANtree newtree)
  {
    // Both trees now share one Hashtable instance, so a later addToHash in either tree is visible
    // to the other.
    idhash = newtree.idhash;
  }
  
  /*-------------------------------------------------------
   * assignTreeStructureFrom
   *-------------------------------------------------------
   */
  public void assignTreeStructureFrom(ANtree newtree)
  {
    // Children are taken first, then the hash, so afterwards findNode resolves names through
    // newtree's table.
    assignChildsFrom(newtree);
    assignHashTabsFrom(newtree);
  }
  
  /*-------------------------------------------------------
   * hasID
   *-------------------------------------------------------
   */
  public boolean hasId(String id)
  {
    // Compares against id including its ":server" suffix, so the display id alone does not match.
    return (this.id != null && this.id.equals(id));
  }
  
  /*-------------------------------------------------------
   * withoutChilds
   *-------------------------------------------------------
   */
  public boolean withoutChilds()
  {
    return (root == null) || (root.isLeaf());
  }
  
  public String getName()
  {
    return topicname;
  }
    
  public int getTopicType()
  {
    return 2;
  }
    
  public String getDesc()
  {
    // Returns the root id with server suffix, not the root folder's description.
    return id;
  }

  public int getDisplayMode()
  {
    // Reads the root object's mode; 0 when there is no root or root object.
    if (root != null && root.getUserObject() != null)
    {
      return ((ANtreeFolderObject)root.getUserObject()).getDisplayMode();
    }
    return 0;
  }

  public String getBubbleHelp(String lang, int column)
  {
    if (root != null && root.getUserObject() != null)
    {
      return ((ANtreeFolderObject)root.getUserObject()).getBubbleHelp(lang, column);
    }
    return "";
  }
  
  
  public String getDisplayID()
  {
    // Strips the text after the last colon; "p:h" gives "p", "a:b:h" gives "a:b", and an id
    // without a colon comes back unchanged.
    if (id == null || id.lastIndexOf(":") < 0)
      return id;
    return id.substring(0, id.lastIndexOf(":"));
  }
  
  public void activate()
  {
    // Without a root the cursor stays null, and the later calls that need actualNode find nothing.
    if (root == null) return;
    // Moves the cursor to the root and sorts its children with the current sort mode.
    actualNode = root;
    levelNodes = actualNode.getChilds();
    sort();
  }
  
  /*-------------------------------------------------------
   * activateNextNode/1
   *   (Aktiviert den naechsten Knoten)
   *-------------------------------------------------------
   */
  public boolean activateNextNode(String id)
  {
    // An unset cursor is first moved to the root, so the first step goes from the root's children.
    if (actualNode == null)
    {
      activate();
    }
    // Steps down one level by exact name among the children; on failure the cursor stays where it
    // was, which may be the root just activated.
    TreeNode c = findChild( actualNode, id );
    if (c == null)
    {
      return false;
    }
    actualNode = c;
    levelNodes = actualNode.getChilds();
    sort();
    return true;
  }
  
  /*-------------------------------------------------------
   * activateNode/1
   *   (Aktiviert den Knoten)
   *-------------------------------------------------------
   */
  public boolean activateNode(String id)
  {
    // Unlike activateNextNode, this jumps to any depth through idhash.
    if (actualNode == null)
    {
      activate();
    }
    /* >search for node in tree using hashtabs< */
    TreeNode c = findNode( id );
    // A miss is logged and the whole tree dumped; the cursor stays where it was.
    if (c == null)
    {
      error("activateNode, " + id + " not found!");
      debugDump("activateNode, " + id + " not found...");
      return false;
    }
    actualNode = c;
    levelNodes = actualNode.getChilds();
    sort();
    return true;
  }
  
  /*-------------------------------------------------------
   * isActiveNode/1
   *   (Ist der aktive Knoten der gegeben?)
   *-------------------------------------------------------
   */
  public boolean isActiveNode(String id)
  {
    // An empty id or an unset cursor answers false; otherwise the active node's name must equal id
    // exactly.
    if (id.length() <= 0 || actualNode == null) return false;
    
    ANtopicObject currobj = (ANtopicObject)actualNode.getUserObject();
    if ( (currobj.getName() != null) && 
         (id.equals(currobj.getName())) )
    {
      return true;
    }
    return false;
  }
  
  /*-------------------------------------------------------
   * activeNodeIsLeaf/0
   *   (aktiver node keine folder (oder anderes verzweigtes objekt)
   *    mehr, sondern am blattende des astes)
   *-------------------------------------------------------
   */
  public boolean activeNodeIsLeaf()
  {
    // True only when a cursor is set and that node has no children.
    if (actualNode != null &&
        actualNode.isLeaf())
      return true;
    return false;
  }
  
  /*-------------------------------------------------------
   * getRoot/0
   *-------------------------------------------------------
   */
  public TreeNode getRoot()
  {
    return root;
  }

  /*-------------------------------------------------------
   * getActual/0
   *-------------------------------------------------------
   */
  public TreeNode getActual()
  {
    // Callers never see null while a root exists, because an unset cursor reads as the root.
    if (actualNode == null)
      return getRoot();
    return actualNode;
  }

  public ANtopicObject getActualNode()
  {
    // Object of the node getActual returns, so the root object when nothing is active.
    if (getActual() == null) return null;
    return (ANtopicObject)getActual().getUserObject();
  }

  /*-------------------------------------------------------
   * selected/0
   *-------------------------------------------------------
   */
  public ANtopicObject selected()
  {
    // The root never counts as a selection, so this is null both at the root and with no cursor.
    if (actualNode != null && actualNode != root)
      return (ANtopicObject)actualNode.getUserObject();
    else
      return null;
  }
  
  /*-------------------------------------------------------
   * equalNm/2
   *-------------------------------------------------------
   */
  private static boolean equalNm(TreeNode n1, TreeNode n2)
  {
    // Nodes match by name, not identity, so a node from another tree with the same name counts as
    // equal; getHtmlForChilds relies on this to mark the selected entry.
    ANtopicObject o1 = (ANtopicObject)n1.getUserObject();
    ANtopicObject o2 = (ANtopicObject)n2.getUserObject();
    if (o1 != null && o2 != null && o1.getName().equals(o2.getName()))
      return true;
    else
      return false;
  }
  
  /*-------------------------------------------------------
   * isRootNode/0
   *-------------------------------------------------------
   */
  public boolean isRootNode()
  {
    // False when nothing is active, even though getActual then returns the root.
    return (root != null && actualNode == root);
  }
  
  /*-------------------------------------------------------
   * getActualLevel
   *-------------------------------------------------------
   */
  public String getActualLevel()
  {
    // Same value as getPathID.
    return getPathID();
  }
  
  /*-------------------------------------------------------
   * getPathID
   *   (Pfad als name der Ordner/Dateien )
   *-------------------------------------------------------
   */
  public String getPathID()
  {
    // Returns the active node's name, which is its full topic path, or "" when nothing is active.
    if (actualNode != null && actualNode.getUserObject() != null)
    {
      String pathID = "";
      debug("getPathID: returned pathID=" + ((ANtreeFolderObject)actualNode.getUserObject()).getName());
      pathID = ((ANtreeFolderObject)actualNode.getUserObject()).getName();
      return pathID;
    }
    return "";
  }
  
  /*-------------------------------------------------------
   * getDescPath
   *   (Pfad als Beschreibungstext)
   *-------------------------------------------------------
   */
  public String getDescPath(String delimiter)
  {
    // Joins descriptions from the root down to the active node, root included. Example: root "p",
    // child "A", active grandchild "B" give "p - A - B". An empty starting description is replaced
    // by the parent's without a leading delimiter.
    if (actualNode != null && actualNode.getUserObject() != null)
    {
      String path = ((ANtreeFolderObject)actualNode.getUserObject()).getDesc();
      TreeNode parent = (TreeNode)actualNode.getParent();
      while (parent != null)
      {
        if (parent.getUserObject() != null)
        {
          String name = ((ANtreeFolderObject)parent.getUserObject()).getDesc();
          if (path.equals(""))
            path = name;
          else
            path = name + delimiter + path;
        }
        parent = parent.getParent();
      }
      return path;
    }
    return "";
  }
  
  public String getDescPath()
  {
    return getDescPath(" - ");
  }
  
  /**
   * Same join for any node, but ancestors without a parent are skipped, so the root drops out and
   * the example above gives "A - B".
   */
  public String getDescPath(TreeNode tn, String delimiter)
  {
    if (tn != null && tn.getUserObject() != null)
    {
      String path = ((ANtreeFolderObject)tn.getUserObject()).getDesc();
      TreeNode parent = (TreeNode)tn.getParent();
      while (parent != null)
      {
        // Only the root has no parent, so this test leaves out the root's description.
        if (parent.getParent() != null && parent.getUserObject() != null)
        {
          String name = ((ANtreeFolderObject)parent.getUserObject()).getDesc();
          if (path.equals(""))
            path = name;
          else
            path = name + delimiter + path;
        }
        parent = parent.getParent();
      }
      return path;
    }
    return "";
  }
  
  public String searchDescPath(String id)
  {
    // Resolves the name through idhash; an unknown id gives "".
    TreeNode tn = findNode( id );
    if (tn == null) return "";
    
    return getDescPath(tn, " - ");
  }
  
  /*-------------------------------------------------------
   * getNotFound/3
   *-------------------------------------------------------
   */
  private ArrayList getNotFound(TreeNode node, ANtree newtree, ArrayList list)
  {
    /* Ende der Liste erreicht? */
    if (node == null) return list;
    
    /* Untersuchte Point (und darunter) suchen */
    if (node.getFirstChild() != null)
      list = getNotFound(node.getFirstChild(), newtree, list);
    
    /* Naechsten Punkt suchen */
    if (node.nextSibling() != null)
      list = getNotFound(node.nextSibling(), newtree, list);
    
    /* Aktuellen Punkt suchen */
    ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
    // Runs after the first child and next sibling have been walked, giving a post-order over the
    // node's subtree and its later siblings; each object whose name newtree's idhash lacks is
    // collected.
    if (obj!= null)
    {
      String id = obj.getName();
      TreeNode n= newtree.findNode(id);
      if (n == null)
      {
        /* im anderen Baum nicht vorhanden */
        list.add(obj);
      }
    }
    return list;
  }
  
  public boolean hasRemoved(ANtree newtree)
  {
    // True when some node of this tree, root included, has a name that newtree cannot resolve.
    ArrayList list = new ArrayList();
    list = getNotFound(root, newtree, list);
    return (list.size() > 0);
  }
  
  /*-------------------------------------------------------
   * hasNew/1
   *-------------------------------------------------------
   */
  public boolean hasNew(ANtree newtree)
  {
    ArrayList list = new ArrayList();
    // The same walk run the other way: it checks newtree's nodes against this tree's idhash.
    list = getNotFound(newtree.getRoot(), this, list);
    return (list.size() > 0);
  }

  /*-------------------------------------------------------
   * compareProp/2
   *-------------------------------------------------------
   */
  private static int compareProp(ANtreeFolderObject curobj, ANtreeFolderObject newobj)
  {
    // Answers 1 as soon as any listed field differs and 0 otherwise; fields not listed here, such
    // as edition, CC or count, never count as a change.
    if (!curobj.getDisplayColor().equals(newobj.getDisplayColor()) ||
        (curobj.getDeadlineTime() != newobj.getDeadlineTime()) ||
        (curobj.getFirstTradeTime() != newobj.getFirstTradeTime()) ||
        (curobj.getRevisionDate() != newobj.getRevisionDate()) ||
        (!curobj.equalNotes(newobj)) ||
        (!curobj.getProperty().equals(newobj.getProperty())) ||
        (curobj.getNodeEditable() != newobj.getNodeEditable()) ||
        (curobj.getNodeKind() != newobj.getNodeKind()) ||
        (curobj.getBooklets() != newobj.getBooklets()) ||
        (!curobj.getWebEditable().equals(newobj.getWebEditable())) ||
        (!curobj.getTitleImage().equals(newobj.getTitleImage())) ||
        (curobj.getI2KPortalMode() != newobj.getI2KPortalMode()) ||
        (!curobj.equalAllowedActionIDs(newobj)) ||
        (!curobj.getPageRange().equals(newobj.getPageRange())) ||
        (curobj.getStatus() != newobj.getStatus()) ||
        (curobj.getPaginaRequired() != newobj.getPaginaRequired()) ||
        (curobj.getPageClearanceMode() != newobj.getPageClearanceMode()) ||
        (curobj.getRevisionProcedure() != newobj.getRevisionProcedure()) )
      return 1;
    return 0;
  }
  
  /*-------------------------------------------------------
   * differ/3
   *-------------------------------------------------------
   */
  private boolean differ(TreeNode node, ANtree newtree,boolean diff)
  {
    /* Ende der Liste erreicht? */
    if (node == null) return diff;
    
    /* Untersuchte Point (und darunter) suchen */
    if (node.getFirstChild() != null)
      diff = differ(node.getFirstChild(), newtree, diff);
    
    /* Naechsten Punkt suchen */
    if (node.nextSibling() != null)
      diff = differ(node.nextSibling(), newtree, diff);
    
    /* Aktuellen Punkt suchen */
    ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
    // A node missing from newtree marks a difference. The flag only ever turns true, yet the walk
    // still visits every remaining node.
    if (obj!= null)
    {
      String id = obj.getName();
      TreeNode n= newtree.findNode(id);
      if (n != null)
      {
        ANtreeFolderObject nobj = (ANtreeFolderObject)n.getUserObject();
        diff =  diff || (compareProp(obj, nobj) != 0);
      }
      else
      {
        diff = true;
      }
    }
    return diff;
  }
  
  /*-------------------------------------------------------
   * copyIt/3
   *-------------------------------------------------------
   */
  private ANtree copyIt(TreeNode parent, TreeNode node, ANtree newtree, boolean withoutFlatplan)
  {
    /* Ende der Liste erreicht? */
    if (node == null)
      return newtree;
    
    // Copies node and all its later siblings below parent, then copies each copied node's children
    // below its copy. Every copy is hashed in newtree under the source name. Example: root
    // children A (with child a1) and B give A and B under the new root, then a1 under A's copy.
    TreeNode c = null;
    ANtreeFolderObject srcobj = (ANtreeFolderObject)node.getUserObject();
    // With the filter on, a flatplan node is skipped, and so is its subtree, because c stays null;
    // its siblings are still copied.
    if (!withoutFlatplan ||
        (withoutFlatplan && !srcobj.isFlatplan()))
    {
      ANtreeFolderObject newobj = srcobj.copy();
      String topicname = srcobj.getName();
      c = new TreeNode( newobj );
      // Siblings are added in source order, since each recursion appends after the previous copy.
      parent.add( c );
      newtree.addToHash(topicname, c);
    }
    
    /* naechsten Bruder (immer gleiche Ebene) bearbeiten? */
    if (node.nextSibling() != null)
      newtree = copyIt(parent, node.nextSibling(), newtree, withoutFlatplan);
    
    /* Untersuchte Point (und darunter kopieren) */
    if (c != null)
    {
      if (node.getFirstChild() != null)
      {
        // parent changes only for the child recursion; the siblings at this level were already
        // placed.
        parent = c;
        newtree = copyIt(parent, node.getFirstChild(), newtree, withoutFlatplan);
      }
    }
    return newtree;
  }
  
  /*-------------------------------------------------------
   * copyTree
   *-------------------------------------------------------
   */
  public ANtree copyTree()
  {
    // The root object is shared with this tree through copyRoot, while every other node gets a
    // fresh object from copy(). The sort mode is set before the children exist, so the copied
    // lists keep the source order.
    ANtree cp = copyRoot(getDisplayMode());
    if (cp != null)
    {
      cp.setSortBy(getSortBy());
      cp = copyIt(cp.getRoot(), root.getFirstChild(), cp, false);
    }
    return cp;
  }
    
  /*-------------------------------------------------------
   * copyTreeWithoutFlatplans
   *   liefert eine Kopie des Trees ohne Flaechen
   *   (und ohne deren Unterknoten)
   *-------------------------------------------------------
   */
  public ANtree copyTreeWithoutFlatplans()
  {
    // Same copy as copyTree but with flatplan nodes and their subtrees left out; copied nodes keep
    // their source order.
    debugl("############ ( getTree )copyTreeWithoutFlatplans...");
    ANtree cp = copyRoot(getDisplayMode());
    if (cp != null)
    {
      cp.setSortBy(getSortBy());
      cp = copyIt(cp.getRoot(), root.getFirstChild(), cp, true);
    }
    return cp;
  }
    
  /*-------------------------------------------------------
   * transferExpand/2
   *-------------------------------------------------------
   */
  private void tranferExpand(TreeNode node, ANtree newtree)
  {
    /* Ende des Zweigs erreicht? */
    if (node == null) return;
    
    /* Untersuchte Point (und darunter) suchen */
    if (node.getFirstChild() != null)
      tranferExpand(node.getFirstChild(), newtree);
    
    /* Naechsten Punkt suchen */
    if (node.nextSibling() != null)
      tranferExpand(node.nextSibling(), newtree);
    
    /* Aktuellen Punkt suchen */
    ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
    // Copies each node's expanded or collapsed state onto the same-named node in newtree; names
    // newtree lacks are ignored.
    if (obj!= null)
    {
      String id = obj.getName();
      TreeNode n = newtree.findNode(id);
      if (n != null)
      {
        if (node.getExpanded())
          n.expand();
        else
          n.collapse();
      }
    }
  }

  /*-------------------------------------------------------
   * transferTopicData/2
   *-------------------------------------------------------
   */
  private void tranferTopicData(TreeNode node, ANtree newtree)
  {
    /* Ende des Zweigs erreicht? */
    if (node == null) return;
    
    /* Untersuchte Point (und darunter) suchen */
    if (node.getFirstChild() != null)
      tranferTopicData(node.getFirstChild(), newtree);
    
    /* Naechsten Punkt suchen */
    if (node.nextSibling() != null)
      tranferTopicData(node.nextSibling(), newtree);
    
    /* Aktuellen Punkt suchen */
    ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
    // Hands the values from getANtopicData and sio to the matching node's setters, so the newer
    // tree keeps data already loaded for this one.
    if (obj!= null)
    {
      String id = obj.getName();
      TreeNode n = newtree.findNode(id);
      if (n != null)
      {
        ANtreeFolderObject nobj = (ANtreeFolderObject)n.getUserObject();
        if (nobj != null)
        {
          nobj.setANtopicData( obj.getANtopicData());
          nobj.setSio( obj.sio());
        }
      }
    }
  }

  /*-------------------------------------------------------
   * tranferExpandAndTopicData/2
   *-------------------------------------------------------
   */
  private void tranferExpandAndTopicData(TreeNode node, ANtree newtree)
  {
    /* Ende des Zweigs erreicht? */
    if (node == null) return;
    
    /* Untersuchte Point (und darunter) suchen */
    if (node.getFirstChild() != null)
      tranferExpandAndTopicData(node.getFirstChild(), newtree);
    
    /* Naechsten Punkt suchen */
    if (node.nextSibling() != null)
      tranferExpandAndTopicData(node.nextSibling(), newtree);
    
    /* Aktuellen Punkt suchen */
    ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
    // Combines both transfers in a single walk; sync uses this instead of two passes.
    if (obj!= null)
    {
      String id = obj.getName();
      TreeNode n = newtree.findNode(id);
      if (n != null)
      {
        if (node.getExpanded())
          n.expand();
        else
          n.collapse();
        ANtreeFolderObject nobj = (ANtreeFolderObject)n.getUserObject();
        if (nobj != null)
        {
          nobj.setANtopicData( obj.getANtopicData());
          nobj.setSio( obj.sio());
        }
      }
    }
  }

  /*-------------------------------------------------------
   * size/1
   *-------------------------------------------------------
   */
  private int size(TreeNode node)
  {
    // Counts the node, its descendants and its later siblings. From the root, which has no
    // siblings, this is the whole tree including the root: a root with two children, one of which
    // has a child, gives 4.
    int count = 0;
    if (node == null) return 0;
    
    /* Untersuchte Point (und darunter) suchen */
    if (node.getFirstChild() != null)
      count = count + size(node.getFirstChild());
    /* Naechsten Punkt suchen */
    if (node.nextSibling() != null)
      count = count + size(node.nextSibling());
    
    /* Aktuellen Punkt suchen */
    count = count + 1;
    return count;
  }

  /*-------------------------------------------------------
   * size/0
   *-------------------------------------------------------
   */
  public int size()
  {
    // Cached until a structural change resets size to -1.
    if (size < 0)
    {
      size = size(root);
    }
    return size;
  }

  /*-------------------------------------------------------
   * differs/1
   *-------------------------------------------------------
   */
  public boolean differs(ANtree newtree)
  {
    // A null tree or a different node count differs at once; only equal counts need the full
    // property walk.
    if (newtree == null) return true;
    
    if (this.size() != newtree.size()) return true;
    
    boolean diff = false;
    diff = differ( root, newtree, diff );
    return diff;
  }

  /*-------------------------------------------------------
   * syncExpands
   *-------------------------------------------------------
   */
  private void syncExpands(ANtree newtree)
  {
    // Only expand state, keyed by name.
    tranferExpand( root, newtree );
  }

  /*-------------------------------------------------------
   * syncTopicData
   *-------------------------------------------------------
   */
  private void syncTopicData(ANtree newtree)
  {
    tranferTopicData( root, newtree );
  }

  /*-------------------------------------------------------
   * syncExpandAndTopicData
   *-------------------------------------------------------
   */
  private void syncExpandAndTopicData(ANtree newtree)
  {
    tranferExpandAndTopicData( root, newtree );
  }

  /*-------------------------------------------------------
   * sync
   *-------------------------------------------------------
   */
  public void sync(ANtree newtree)
  {
    // Moves newtree's cursor to the node named like this tree's cursor, then carries over expand
    // state and topic data. With no cursor or the root active, newtree's cursor is left as it is.
    if ((actualNode != null) && (actualNode != root))
    {
      String id = ((ANtreeFolderObject)actualNode.getUserObject()).getName();
      // A failed activation is logged twice: once inside activateNode and once here.
      if (!newtree.activateNode(id))
      {
        error("sync, activation of id=" + id + " failed!");
      }
    }
    syncExpandAndTopicData( newtree );
  }

  public String acNode()
  {
    // Concatenation turns a null cursor into " null" instead of throwing.
    return " " + actualNode;
  }
  
  
  /*-------------------------------------------------------
   * Sortiert nach Varianten-Prioritaet, dann A-Z
   *-------------------------------------------------------
   */
  static final Comparator cmpByVariantPriority =  new  Comparator()
  {
    // Lower variant priority sorts first (priorities 1 and 3 give -2); equal priorities fall back
    // to name A-Z. cmpByNameAZ is declared later but is read only when compare runs, after the
    // class has finished initializing.
    public int compare( Object o1, Object o2 )
    {
      TreeNode to1 = (TreeNode)o1;
      ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();
      TreeNode to2 = (TreeNode)o2;
      ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

      int v1 = po1.getVariantPriority();
      int v2 = po2.getVariantPriority();
      if (v1==v2)
        return cmpByNameAZ.compare(o1, o2);
      else
        return (v1-v2);
    }
  };
  
  
  /*-------------------------------------------------------
   * Stellt standard fuer den sort fuer geringes edition-level
   *-------------------------------------------------------
   */
  static final Comparator cmpByEdition =  new  Comparator()
  {
    // Lower edition sorts first; on a tie, edition 3 uses variant priority and every other edition
    // uses name A-Z.
    public int compare( Object o1, Object o2 )
    {
      TreeNode to1 = (TreeNode)o1;
      ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();
      TreeNode to2 = (TreeNode)o2;
      ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

      int ed1 = po1.getEdition();
      int ed2 = po2.getEdition();
      if (ed1 == ed2) {
        if (po1.getEdition() == 3) {
          return cmpByVariantPriority.compare(o1, o2);
        } else {
          return cmpByNameAZ.compare(o1, o2);
        }
      }
      else
        return (ed1-ed2);
    }
  };
  
  /*-------------------------------------------------------
   * Stellt standard fuer den sort, flaechen am Anfang des Asts
   *-------------------------------------------------------
   */
  static final Comparator cmpByIsFlatplan =  new  Comparator()
  {
      // Flatplan nodes come before all others; nodes of the same kind go on to the edition
      // comparison, giving the chain flatplan, edition, priority, name.
      public int compare( Object o1, Object o2 )
      {
        TreeNode to1 = (TreeNode)o1;
        ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();
        TreeNode to2 = (TreeNode)o2;
        ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

        boolean b1 = po1.isFlatplan();
        boolean b2 = po2.isFlatplan();
        if (b1 == b2)
          return cmpByEdition.compare(o1, o2);
        else
        {
          if (b1)
            return -1;
          else
            return 1;
        }
      }
  };

  /*-------------------------------------------------------
   * Stellt standard fuer den sort
   *-------------------------------------------------------
   */
  static final Comparator cmpByNameAZ =  new  Comparator()
  {
      // Compares lower-cased sorting names, except that sheets and sheet sides use their name. The
      // character loop matches String.compareTo: "ab" against "abc" gives the length difference
      // -1.
      public int compare( Object o1, Object o2 )
      {
        TreeNode to1 = (TreeNode)o1;
        ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();
        TreeNode to2 = (TreeNode)o2;
        ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

        String n1 = po1.getSortingName().toLowerCase();
        String n2 = po2.getSortingName().toLowerCase();
        if( po1.isFlatplanSheet() || po1.isFlatplanSheetSide() )
        {
          n1 = po1.getName().toLowerCase();
        }
        if( po2.isFlatplanSheet() || po2.isFlatplanSheetSide() )
        {
          n2 = po2.getName().toLowerCase();
        }
        
        if (n1.equals(n2))
          return 0;
        int len1 = n1.length();
        int len2 = n2.length();
        int cn = (len1<len2)? len1:len2;
        char c1,c2;
    
        for( int i=0; i<cn; i++ )
        {
          c1 = n1.charAt( i );
          c2 = n2.charAt( i );
          if (c1 != c2) return c1-c2;
        }
        /* Eins ist noch laenger als das andere? */
        return len1-len2;
      }
  };

  /*-------------------------------------------------------
   * Stellt standard fuer den sort
   *-------------------------------------------------------
   */
  static final Comparator cmpByNameZA =  new  Comparator()
  {
      // Mirror of cmpByNameAZ with each difference negated, so "b" comes before "a" and longer
      // names before their prefixes.
      public int compare( Object o1, Object o2 )
      {
        TreeNode to1 = (TreeNode)o1;
        ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();
        TreeNode to2 = (TreeNode)o2;
        ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

        String n1 = po1.getSortingName().toLowerCase();
        String n2 = po2.getSortingName().toLowerCase();
        if( po1.isFlatplanSheet() || po1.isFlatplanSheetSide() )
        {
          n1 = po1.getName().toLowerCase();
        }
        if( po2.isFlatplanSheet() || po2.isFlatplanSheetSide() )
        {
          n2 = po2.getName().toLowerCase();
        }

        if (n1.equals(n2))
          return 0;
        int len1 = n1.length();
        int len2 = n2.length();
        int cn = (len1<len2)? len1:len2;
        char c1,c2;
    
        for( int i=0; i<cn; i++ )
        {
          c1 = n1.charAt( i );
          c2 = n2.charAt( i );
          if (c1 != c2)
            return (c2-c1);
        }
        /* Eins ist noch laenger als das andere? */
        return (len2-len1);
      }
  };

  /*-------------------------------------------------------
   * sort/1
   *-------------------------------------------------------
   */
  public void sort( ArrayList levelNodes )
  {
    // Reorders the given list in place; a null list is a no-op. Collections.sort is stable, so
    // entries that compare equal keep their relative order.
    Comparator cmp;
    if( levelNodes == null )
      return;

    cmp = cmpByNameAZ;

    // Modes 0 and 1 both use the flatplan-first chain; every other value keeps the name A-Z
    // default.
    switch( sort )
    {
      case 0:
        cmp = cmpByIsFlatplan;
        break;

      case 1:
        cmp = cmpByIsFlatplan;
        break;

      default:
        break;
    }
    if (cmp!=null)
      Collections.sort( levelNodes, cmp );
  }

  /*-------------------------------------------------------
   * sort/0
   *-------------------------------------------------------
   */
  public void sort()
  {
    // Sorts only the current level; other levels are sorted when activated or by sortTree.
    sort( levelNodes );
  }

  /*-------------------------------------------------------
   * setSortBy
   *-------------------------------------------------------
   */
  public void setSortBy( int sort )
  {
    this.sort = sort;
    // Re-sorts the current level at once so that the level view reflects the new mode.
    sort();
  }

  /*-------------------------------------------------------
   * getSort
   *-------------------------------------------------------
   */
  public int getSortBy()
  {
    return sort;
  }


  /*-------------------------------------------------------
   * sortTree
   *-------------------------------------------------------
   */
  private void sortTree(TreeNode node)
  {
    /* Ende der Liste erreicht? */
    if (node == null) return;
    
    /* Knoten sortieren */
    sort( node.getChilds() );
    
    /* Untergeordnete Knoten aufrufen */
    if (node.getFirstChild() != null)
      sortTree(node.getFirstChild());
    
    /* Gleichrangige Knoten aufrufen */
    if (node.nextSibling() != null)
      sortTree(node.nextSibling());
  }
  
  /*-------------------------------------------------------
   * emitColumnSortSwitch/3
   *-------------------------------------------------------
   */
  private String emitColumnSortSwitch(boolean sel, String name, String id)
  {
    // Emits a submit button named by id; the selected column gets the "topic-column-selected"
    // class and is underlined.
    StringBuffer buf = new StringBuffer();
    String classid = "topic-column";
    if (sel) classid = "topic-column-selected";

    if (sel) buf.append("<u>");
    buf.append("<INPUT class=\"" + classid + "\"\n");
    buf.append("       name=\"" + id + "\"\n");
    buf.append("       value=\"" + name + "\"\n");
    buf.append("       type=\"submit\">\n");
    buf.append("</INPUT>\n");
    if (sel) buf.append("</u>");
    return buf.toString();
  }
  
  /*-------------------------------------------------------
   * emitPageTableHead/3
   *-------------------------------------------------------
   */
  private String emitPageTableHead(String lang, boolean nodeTypeColumn, boolean uploadColumn)
  {
    // Header row with a blank cell, the name sort button and an optional blank upload cell,
    // matching the three-cell rows from getNodeColumns. The button is shown selected while sort
    // mode 0 or 1 is active.
    String s = "";
    boolean sel = false;
    s = s + "<THEAD>\n";
    s = s + "<TR>\n";
    s = s + "<TD class=\"topic-header\">";
    s = s + " ";
    s = s + "</TD>";
    sel = (getSortBy() == 0) || (getSortBy() == 1);
    s = s + "<TD class=\"topic-header\" align=\"center\" >";
    s = s + emitColumnSortSwitch(sel, getMsg(lang, "ANtopicObject", "html.subfolder"), "sortByName");
    s = s + "</TD>";
    if (uploadColumn)
    {
      s = s + "<TD class=\"topic-header\">";
      s = s + "&nbsp;";
      s = s + "</TD>\n";
    }
    s = s + "</TR>\n";
    s = s + "</THEAD>\n";
    return s;
  }
  
  /*-------------------------------------------------------
   * getNodeColumns/4
   *-------------------------------------------------------
   */
  private String getNodeColumns(TreeNode n, String lang,
                                boolean nodeTypeColumn, boolean uploadColumn)
  {
    // One table row per node: a display-mode marker cell, the node cell and an optional upload
    // cell.
    ANtopicObject obj = (ANtopicObject)n.getUserObject();
    String s = "";
    
    s = s + "<TR class=\"topic-line\">\n";
    s = s + "  <TD align=\"center\" title=\"" + ANencoding.escapeHtml(obj.getBubbleHelp(lang, 6)) + "\">\n";
    // Mode 1 shows "S", mode 2 shows "V", and any other mode leaves the cell empty.
    if (obj.getDisplayMode() == 1)
      s = s + "S";
    else if (obj.getDisplayMode() == 2)
      s = s + "V";
    s = s + "  </TD>\n";
    
    s = s + "  <TD align=\"center\" title=\"" + ANencoding.escapeHtml(obj.getBubbleHelp(lang, 2)) + "\">\n";
    // Leaves insert their own toHtml markup; folders get a submit button whose name carries
    // "selecttreenode:" plus the unique id, which identifies the clicked folder in the request.
    if (n.isLeaf())
    {
      debugl("getNodeColumns, isLeaf => selecttreenode:" + obj.getDesc());
      // The leaf's toHtml output is inserted as markup, as in the tree view.
      s = s + obj.toHtml();
    }
    else
    {
      debugl("getNodeColumns, noLeaf => selecttreenode:" + obj.getDesc());
      String style = "";
      String onMouseEvent = "";
      String statusColor = obj.statusColor();
      // A non-empty status color becomes an inline background on the folder button.
      if (!statusColor.equals("")) style = "style=\"background-color:" + ANencoding.escapeHtml(statusColor) + ";\" ";
      s = s +
          "  <INPUT class=\"folder-item\" " + style + onMouseEvent + "\n" +
          "         name=\"" + "selecttreenode" + ":" + ANencoding.escapeHtml(obj.getUniqueID()) + "\"\n" +
          "         value=\"" + ANencoding.escapeHtml(obj.getDesc()) + "\"\n" +
          "         type=\"submit\">\n" +
          "  </INPUT>" + "<br />\n";
    }
    s = s + "</TD>\n";
    
    if (uploadColumn)
    {
      s = s + "  <TD align=\"center\" title=\"" + ANencoding.escapeHtml(obj.getBubbleHelp(lang, 8)) + "\">\n";
      s = s + obj.getUploadName();
      s = s + "  </TD>\n";
    }
    
    s = s + "</TR>\n";
    
    return s;
  }
  
  private String getHeadingLabel(String lang)
  {
    String s = "";
    String messid = "treefolderlist";
    
    // The generic list title is used only when nothing is active and there is no id; otherwise the
    // description path of the active node, or else the id.
    if (actualNode == null &&
        id == null)
      s = getMsg(lang, "dradanix", messid);
    else if (actualNode != null)
      s = getDescPath();
    else
      s = id;
    return s;
  }
  
  /*-------------------------------------------------------
   * toHtmlForActualLevel
   *   actual level => Ein Ordner oder Flaechen-Ast
   *-------------------------------------------------------
   */
  public String toHtmlForActualLevel(String lang)
  {
    // Renders the active level as a table, which requires an activated cursor; before any
    // activation it returns "".
    StringBuffer buf = new StringBuffer();
    boolean nodeTypeColumn = true;
    boolean uploadColumn = true;
    if (actualNode != null && levelNodes != null)
    {
      buf.append("<h1>" + ANencoding.escapeHtml(getHeadingLabel(lang)) + "</h1>");
      buf.append("<dl>");
      buf.append("<TABLE class=\"topic-table\"" +
                 "      border=\"1\" frame=\"box\" rules=\"all\">\n");
      buf.append(emitPageTableHead(lang, nodeTypeColumn, uploadColumn));
      buf.append("<TBODY>\n");

      // Rows follow levelNodes order, so the last sort decides the display order.
      for (int i = 0; i < levelNodes.size(); i++)
      {
        TreeNode n = (TreeNode)levelNodes.get( i );
        if (n!=null)
          buf.append(getNodeColumns(n, lang, nodeTypeColumn, uploadColumn));
      }
      buf.append("</TBODY>\n");

      buf.append("</TABLE>\n");

    buf.append("</dl>");
    return buf.toString();
    }
    return "";
  } 

  /*-------------------------------------------------------
   * getColorbox for innerhtml of <ul><li>
   *-------------------------------------------------------
   */
  private String getColorboxSpan( String encId )
  {
    // The span id "colbox_" plus the encoded unique id pairs each color box with the li of the
    // same node.
    return "<span class=\"colorbox\" id=\"colbox_" + encId + "\">&nbsp;</span>";
  }

  /*-------------------------------------------------------
   * getHtmlForChilds
   *   NOTE: used as subroutine in toHtmlAsTree
   *-------------------------------------------------------
   */
  private String getHtmlForChilds(String lang, ArrayList childs, boolean firstlevel, boolean clickactionWithJS, boolean withcolorbox)
  {
    // Renders a child list as nested ul/li and recurses into every inner node whether it is
    // expanded or not, so the whole subtree is always emitted. Only the first level gets the
    // "mktree" class and the display id.
    StringBuffer buf = new StringBuffer();
    boolean expanded = false;
    boolean selected = false;
    String id = "";
    String classstr = "";
    String idstr = "";
    String sel = "";
    String nc = "";
    String fp = ""; /* flatplan */
    String fps = ""; /* flatplansheet */
    String fpss = ""; /* flatplansheetside */
    String ins = ""; /* inactive */
    String ed = "";
    String addstr = "";
    
    if (childs == null) return "";
    
    /*---------------------------------------*
     * 1. Level (CSS-Tree <UL >)
     *---------------------------------------*/
    if (firstlevel)
    {
      classstr = " class=\"mktree\"";
      idstr = " id=\"" + ANencoding.escapeHtml(getDisplayID()) + "\"";
    }
    else
    {
      classstr = "";
      idstr = "";
    }
    buf.append("      <ul" + classstr + idstr + ">\n");
    // Cleared so that nested items do not inherit the first level's attributes.
    idstr = "";
    classstr = "";
    
    /*---------------------------------------*
     * Childs lokalisieren
     *---------------------------------------*/
    for (int i = 0; i < childs.size(); i++)
    {
      TreeNode n = (TreeNode)childs.get( i );
      if (n!=null)
      {
        expanded = n.getExpanded();
        // getActual falls back to the root, so with no cursor only a node named like the root
        // would be marked selected.
        selected = (getActual()!=null) && equalNm(getActual(),n);
        ANtreeFolderObject obj = (ANtreeFolderObject)n.getUserObject();
        classstr = "";
        
        /*---------------------------------------*
         * Darstellungsklasse setzen
         *---------------------------------------*/
        if (n.isLeaf())
        {
          classstr = "";
        }
        else if (expanded)
        {
          if (!obj.isFlatplan())
            classstr = " class=\"liOpen\"";
          else
          {
            if (obj.getInactive())
              classstr = " class=\"liFlatplanOpenGray\"";
            else
              classstr = " class=\"liFlatplanOpen\"";
          }
        }
        else
        {
          classstr = "";
        }
        
        // The encoded unique id serves both the li id and the color box id.
        String encId = ANencoding.encodeIDforHTML(obj.getUniqueID());
        id = " id=\"" + encId + "\"";
        
        /*-------------------------*
         * Darstellungsattribute
         *-------------------------*/
        if (selected)
        {
          sel = " nodeselected=\"nodeselected\"";
        }
        else
          sel = "";
        if (obj.getDisplayColor() != null && !obj.getDisplayColor().equals(""))
        {
          nc = " nodecolor=\"" + ANencoding.escapeHtml(obj.getDisplayColor()) + "\"";
        }
        else
          nc = "";
        if (obj.isFlatplan())
          fp = " isflatplan=\"yes\"";
        else
          fp = "";
        fpss = "";
        fps = "";
        ins ="";
        // Sheet side is tested first, so at most one of the two sheet attributes appears.
        if (obj.isFlatplanSheetSide())
        {
          fpss = " isflatplansheetside=\"yes\"";
        }
        else if (obj.isFlatplanSheet())
        {
          fps = " isflatplansheet=\"yes\"";
        }
        if (obj.getInactive())
          ins = " isinactivesheet=\"yes\"";
        // ed is rebuilt for every node, starting from the editable flag and then adding each
        // permission the object grants.
        if (obj.getNodeEditable())
          ed = " nodeeditable=\"yes\"";
        else
          ed = "";
        if (obj.canCreateSubtopic())
          ed = ed + " cancreatesubtopic=\"yes\"";
        if (obj.canDeleteTopic())
          ed = ed + " candeletetopic=\"yes\"";
        if (obj.canEditTopicParams())
          ed = ed + " canedittopicparams=\"yes\"";
        if (obj.isPageResponsable())
          ed = ed + " caneditpageresponsibilities=\"yes\"";
        if (obj.hasAllowedActionIDs())
        {
          BITSET allowedactionbitset = obj.getAllowedActionIDsAsBitset();
          // The allowed actions go out as the bitset's integer value.
          ed = ed + " allowedactions=" + allowedactionbitset.intValue();
        }

        addstr = "";
        /*---------------------------------------*
         * begin nodes  <LI>
         *---------------------------------------*/
        if (expanded)
        {
          buf.append("        <li" + classstr + id + nc + fp + fps + fpss + ins + ed + sel + ">\n");
        }
        else
        {
          buf.append("        <li" + classstr + id + nc + fp + fps + fpss + ins + ed + sel + ">\n");
        }
        
        /*---------------------------------------*
         * node with childs (else: leaf)
         *---------------------------------------*/
        if (!n.isLeaf())
        {
          if (obj.getInactive()) buf.append("<font color=\"Silver\">");
          buf.append(ANencoding.escapeHtml(obj.getDesc()) + "\n");
          if (obj.getInactive()) buf.append("</font>");
          /* add colorbox (as span) */
          if (withcolorbox)
            buf.append( getColorboxSpan(encId) );

          // Recursion with firstlevel false gives nested lists no class or id.
          buf.append(getHtmlForChilds(lang, n.getChilds(), false, clickactionWithJS, withcolorbox));
        }
        else
        {
          // Without JavaScript click handling a leaf emits its own markup; with it, a leaf emits
          // its escaped description plus any deadline marker.
          if (!clickactionWithJS)
          {
            buf.append(obj.toHtml());
          }
          else
          {
            if (obj.isFlatplanSheet())
            {
            }
            boolean statusokay = obj.getPageStatusOkay();
            // A marker appears only while the page status is not okay and the deadline is passed
            // or urgent; a passed deadline takes precedence over an urgent one.
            if (!statusokay && (obj.deadlineIsPassed() || obj.deadlineIsUrgent()))
            {
              if (addstr.length() > 0) addstr = addstr + " ";
              if (obj.deadlineIsPassed())
                addstr = addstr + "<font color=\"Maroon\">&nbsp;" + getMsg(lang, "Userdata", "lost") + "</font>";
              else
                addstr = addstr + "<font color=\"orange\">&nbsp;" + getMsg(lang, "Userdata", "termin") + "</font>";
            }
            if (obj.getInactive()) buf.append("<font color=\"Silver\">");
            buf.append(ANencoding.escapeHtml(obj.getDesc()) + addstr + "\n");
            if (obj.getInactive()) buf.append("</font>");
            /* add colorbox (as span) */
            if (withcolorbox)
              buf.append( getColorboxSpan(encId) );
          }
        }
        /*---------------------------------------*
         * end node
         *---------------------------------------*/
        buf.append("        </li>\n");
      }
    }
    
    /*---------------------------------------*
     * ...end of level
     *---------------------------------------*/
    buf.append("      </ul>\n");
    return buf.toString();
  }
  
  /*-------------------------------------------------------
   * toHtmlAsTree
   *   (embedded => false => Html (heading + table around tree)
   *    embedded => true => Raw-Html (taglist) only inner tree for CSS-QueryTree)
   *    clickactionWithJS =>  true => set tree for javascript onClick-events)
   *-------------------------------------------------------
   */
  public String toHtmlAsTree(String lang, boolean embedded, boolean clickactionWithJS, boolean withcolorbox)
  {
    // The root itself is not rendered, only its children. Non-embedded output wraps the list in a
    // heading and a one-cell table; embedded output is the bare list.
    StringBuffer buf = new StringBuffer();
    /*-------------------------------------*
     * 0-Level (without CSS-tree <UL><LI> )
     *-------------------------------------*/
    if (!embedded)
    {
      buf.append("<h1>" + ANencoding.escapeHtml(getMsg(lang, "dradanix", "treefolderlist") + ": " + getDisplayID()) + "</h1>\n");
      buf.append("<table class=\"tree-table\"><tbody>\n");
      buf.append("<tr class=\"tree-line\">\n");
      if (!embedded)
        buf.append("<td align=\"center\" title=\"\">\n");
      else
        buf.append("<td align=\"left\" title=\"\">\n");
    }
    TreeNode start = root;
    // The color-box variant wraps the list in a div with id "treebox".
    if (withcolorbox)
      buf.append("<div id=\"treebox\">");
    buf.append(getHtmlForChilds(lang, start.getChilds(), /* root is first level */ true, clickactionWithJS, withcolorbox));
    if (withcolorbox)
      buf.append("</div>");

    if (!embedded)
    {
      buf.append("</td>");
      buf.append("</tr>\n");
      buf.append("</tbody></table>\n");
    }
    return buf.toString();
  }

  public String getNameDesc()
  {
    // Same value as getDisplayID.
    return this.getDisplayID();
  }
  
  @Override
  public String toString()
  {
    // Returns id with its server suffix, so logs concatenating the tree show the full root id.
    return id;
  }

  /*-------------------------------------------------------
   * debugDumpHashtable/2
   *-------------------------------------------------------
   */
  private static void debugDumpHashtable( Hashtable tab, String mes )
  {
    // Logs each key with its node; the order follows the Hashtable's key enumeration.
    String key = "";
    TreeNode node = null;
    debug("--- Hashtable " + mes + "------------------------");
    Enumeration e = tab.keys();
    while (e.hasMoreElements())
    {
      key = (String)e.nextElement();
      node = (TreeNode)(tab.get(key));
      debug("key=" + key + ", value(TreeNode)=" + node);
    }
    debug("-------------------------------------------------------------");
  }

  /*-------------------------------------------------------
   * debugDumpNode/4
   *-------------------------------------------------------
   */
  private static void debugDumpNode(String blanks, int indent, TreeNode node, TreeNode actual)
  {
    // Children are indented four more columns than their parent, and siblings share their parent's
    // indent, so the log shows the tree's shape.
    if (node == null)
    {
      debug(blanks.substring(0, indent) + "NIL!");
      return;
    }
    
    // Marks the cursor node so its position is visible in the dump.
    if (node == actual)
      debug(blanks.substring(0, indent) + node.toString() + " !ACTUAL NODE!");
    else
      debug(blanks.substring(0, indent) + node.toString());
    
    /* Untergeordnete Knoten aufrufen */
    if (node.getFirstChild() != null)
      debugDumpNode(blanks, indent+4, node.getFirstChild(), actual);
    
    /* Gleichrangige Knoten aufrufen */
    if (node.nextSibling() != null)
      debugDumpNode(blanks, indent, node.nextSibling(), actual);
  }
    
  /*-------------------------------------------------------
   * debugDump/1
   *-------------------------------------------------------
   */
  public void debugDump(String str)
  {
    // Dumps the whole tree from the root with the cursor marked; an empty tree is reported at the
    // forced level.
    debug("--- Tree [" + getDisplayID() + "]: ---------------------------");
    if (str != null && str.length() > 0)
      debug("         " + str);
    String blanks = "                                                   ";
    if (root != null)
      debugDumpNode(blanks, 0, root, actualNode);
    else
      debug_force("** Tree is empty **");
    debug("--------------------------------------------------------------");
  }
  
  public void debugDump()
  {
    // Dump without an extra message line.
    debugDump(null);
  }
  
}

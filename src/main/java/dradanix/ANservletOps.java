/*
 * Static helpers that work on the topic held in a user's session data. They copy overview and
 * high-resolution images for a topic's item list, load the items of the tree's current node, and
 * fetch a topic's history list and item annotations from the topic's server connection. Each
 * method first takes the topic from the Userdata and then, in most cases, its server connection.
 * If either is missing it returns early with null, false, a message text or "[]". getItemsForNode
 * relies on copyOvwImages. The shorter overloads of getTopicHistory and getItemAnnotation work out
 * the topic id and pass it to the full versions.
 */
package dradanix;

import base.ANlogger;
import base.BITSET;
import base.LanguageBundle;

import lists.ANhistoryList;
import lists.ANitemList;

import tree.ANtree;

public class ANservletOps
{
  private final static String sectionN = "ANservletOps";


  private static void debug(String msg)
  {
    ANlogger.debug("ANservletOps: " + msg);
  } // debug

  /**
   * Looks up a localized message text by language, section and message id through LanguageBundle.
   */
  private static String getMsg(String lang, String sectionN, String msgID)
  {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  /**
   * Looks up msgID in this class's own section, so callers pass only the language and the id;
   * getItemsForNode uses it for its error texts.
   */
  private static String getMsg(String lang, String msgID)
  {
    return getMsg(lang, "ANservletOps", msgID);
  }


  /**
   * Single instance created when the class loads; the constructor is private, so getInstance is
   * the only way to obtain it, although every operation here is static.
   */
  private static ANservletOps instance = new ANservletOps();

  private ANservletOps()
  {
  } // ANservletOps

  public static ANservletOps getInstance()
  {
    if (instance == null)
      instance = new ANservletOps();
    return instance;
  } // getInstance



  /**
   * Copies the overview images for the items in list through the selected topic and returns the
   * list the topic gives back. It returns null when the user data, topic, list or server
   * connection is missing, when copying is neither forced nor required by ud.mustCopyOvwImages(),
   * or when the copy fails. Because null also means nothing was copied, callers must not treat it
   * alone as an error.
   */
  public static ANitemList copyOvwImages(Userdata ud, ANitemList list, boolean forceCopy, boolean forPageflip)
  {
    debug("copyOvwImages, forceCopy="+forceCopy+", forPageflip="+forPageflip+"...");

    if (ud == null)
    {
      debug("copyOvwImages, ud=null!");
      return null;
    }

    ANtopic topOb = ud.getTopic();
    if (topOb == null)
    {
      debug("copyOvwImages, no topic selected!");
      return null;
    }

    // An empty list is handled like a missing one and returns null, so callers cannot tell it
    // apart from a failure.
    if (list!=null && list.size()>0)
    {
      ANclient srvConn = topOb.getServerConnection();
      if (srvConn == null)
      {
        debug("copyOvwImages, topic hasn't a valid server connection...");
        return null;
      }

      // forceCopy skips the user-data check; getItemsForNode passes false and checks
      // mustCopyOvwImages itself before calling.
      if (forceCopy || ud.mustCopyOvwImages())
      {
        debug("copyOvwImages, copying...");
        boolean ok = false;
        if (forPageflip)  // special Thumbnail-Size for Pageflip
        {
          // Page type 1 is the default for pageflip thumbnails and 2 is sent when the user data
          // has netto pageflip set; for example, getNettoPageflip() true passes 2 to
          // copyOvwImagesForPageFlip.
          int pagetype = 1;
          if (ud.getNettoPageflip())
            pagetype = 2;
          list = topOb.copyOvwImagesForPageFlip(list, pagetype);
        }
        else
          list = topOb.copyOvwImages(list);

        if (list == null)
        {
          debug("copyOvwImages,  ***copyOvwImages failed!!");
          return null;
        }

        // Outside pageflip mode the topic must still hold its item list after copying; if
        // getTopicItems() is null the copy counts as failed even though a list came back.
        if (!forPageflip && topOb.getTopicItems() == null)
        {
          debug("copyOvwImages, ***itemlist is empty (copyOvwImages failed)!!");
          return null;
        }
        debug("  ...done [copyOvwImages]");
        return list;
      }
      else
      {
        return null;
      }
    }
    else
    {
      debug("copyOvwImages, topics itemlist doesn't exist!");
      return null;
    }
  } // copyOvwImages


  /**
   * Follows the same guard steps as copyOvwImages but has no forceCopy or mustCopyOvwImages check,
   * so high-resolution images are copied on every call with a non-empty list. It returns the
   * topic's resulting list, or null when an input is missing or the copy fails.
   */
  public static ANitemList copyHiResOvwImages(Userdata ud, ANitemList list, boolean forPageflip)
  {
    debug("copyHiResOvwImages, forPageflip="+forPageflip+"...");

    if (ud == null)
    {
      debug("copyHiResOvwImages, ud=null!");
      return null;
    }

    ANtopic topOb = ud.getTopic();
    if (topOb == null)
    {
      debug("copyHiResOvwImages, no topic selected!");
      return null;
    }

    if (list!=null && list.size()>0)
    {
      ANclient srvConn = topOb.getServerConnection();
      if (srvConn == null)
      {
        debug("copyHiResOvwImages, topic hasn't a valid server connection!");
        return null;
      }

      {
        debug("copyHiResOvwImages, copying...");
        boolean ok = false;
        if (forPageflip)  // special Thumbnail-Size for Pageflip
        {
          // Page type is chosen as in copyOvwImages: 2 for netto pageflip, otherwise 1.
          int pagetype = 1;
          if (ud.getNettoPageflip())
            pagetype = 2;
          list = topOb.copyHiResOvwImagesForPageflip(list, pagetype);
        }
        else
          list = topOb.copyHiResOvwImages(list);
        if (list == null)
        {
          debug("copyHiResOvwImages failed!!");
          return null;
        }
        debug("  ...done [copyHiResOvwImages]");
        return list;
      }
    }
    else
    {
      debug("copyHiResOvwImages, topic list doesn't exist!");
      return null;
    }
  } // copyHiResOvwImages


  /**
   * Loads the items of the tree's current node into the topic and copies their overview images
   * when the user data requires it. It returns null on success, which includes a topic with no
   * items or a null item list, and a localized error text otherwise, so callers test for null. ud
   * must not be null.
   */
  public static String getItemsForNode(Userdata ud)
  {
    debug("getItemsForNode start...");

    ANtopic topOb = ud.getTopic();
    if (topOb == null)
    {
      debug("    ...no topic selected!");
      return getMsg(ud.lang(), "invalidTopic");
    }

    ANclient srvConn = topOb.getServerConnection();
    if (srvConn == null)
    {
      debug("    ...topic hasn't a valid server connection...");
      debug("                    ...done!");
      return getMsg(ud.lang(), "noValidServerConnection");
    }

    ANtree tree1 = topOb.getTree();
    if (tree1 == null)
    {
      debug("                    ...Tree=NULL!!");
      return getMsg(ud.lang(), "invalidTree");
    }
    // get Items from ActualNode:
    topOb.activate("", "", tree1.getActualNode().getPoolID());

    // getTopicItems reads the list that activate has just filled for the node's pool id, so the
    // two calls must stay in this order.
    ANitemList itemlist = topOb.getTopicItems();
    if (itemlist != null)
    {
      if (itemlist.size() <= 0)
      {
        debug("    ...topic doesn't contain items...");
        debug("                    ...done!");
        return null;
      }

      // Commit and mailing markers left from earlier work on the list are reset on each
      // activation.
      itemlist.clearCommitStatus();
      itemlist.clearMailingStatus();

      debug("                    ...done!");

      //
      // und die Ovw-Images dazu ...
      //


      debug("getItemsForNode: requesting Ovw-Images...");
      // Copying is not forced here and is skipped when the user data says no copy is needed.
      if (ud.mustCopyOvwImages())
        itemlist = copyOvwImages(ud, itemlist, false, false);
      // When copying was skipped, itemlist is still the topic's list and this branch succeeds;
      // only a failed copy leaves null here.
      if (itemlist != null)
      {
        debug("                    ...done!");
      }
      else
      {
        debug("                    ...failed:" + getMsg(ud.lang(), "couldnotCopyOvw"));
        return getMsg(ud.lang(), "couldnotCopyOvw");

      }
    }
    else
    {
      debug("                    ...itemlist==NULL!!");
    }

    debug("getItemsForNode: done!");

    return null;	// means: successfully activated
  } // getItemsForNode


  /**
   * Fetches the history list for topicid from the topic's server connection and stores it on the
   * topic. It returns false when the data, topic or connection is missing, when the topic has
   * neither items nor a tree, or when its mode is unknown. Otherwise it returns true, even if the
   * server returned no list; in that case the topic keeps its previous history list.
   */
  public static boolean getTopicHistory(Userdata ud, String topicid)
  {
    debug("getTopicHistory...");

    if (ud == null)
      return false;
    ANtopic topOb = ud.getTopic();
    if (topOb == null)
    {
      debug("      no topic selected!");
      return false;
    }

    ANclient srvConn = topOb.getServerConnection();
    if (srvConn == null)
    {
      debug("    ...topic hasn't a valid server connection...");
      debug("                    ...done!");
      return false;
    }

    boolean hasTree = topOb.hasTree();
    // A topic that has only a tree, or only items, still qualifies.
    if (!topOb.hasTopicItems() && !hasTree)
    {
      debug("      item/treefolder list doesn't exist!");
      return false;
    }

    //
    // get the actual version of the history-list...
    //

    int topicKind = -1;

    // The mode checks run in a fixed order and the first match wins: order mode gives 0, workflow
    // 1, preprint folder 2, portal folder 3. getItemAnnotation uses the same mapping, so the two
    // must change together.
    if (topOb.isOrderMode())
    {
      topicKind = 0;
    }
    else if (topOb.isWorkflowMode())
    {
      topicKind = 1;
    }
    else if (topOb.isPreprintFolderMode())
    {
      topicKind = 2;
    }
    else if (topOb.isI2KPortalFolderMode())
    {
      topicKind = 3;
    }
    else
    {
      debug("  ...unknown topicKind (value="+topicKind+")");
      return false;
    }

    debug("  getting History for topicid "+topicid+" ...");

    // Bits 1, 2 and 3 are set in the status filter sent to the server; every other bit stays
    // clear.
    BITSET okStatus = new BITSET();
    okStatus.INCL(1);
    okStatus.INCL(2);
    okStatus.INCL(3);
     // The server receives the short form of the user's language as returned by
     // LanguageBundle.getLangAsShort.
     String lang = LanguageBundle.getLangAsShort(ud.lang());
    ANhistoryList list = srvConn.getTopicHistory(topicid, topicKind, okStatus, lang);

    if (list == null)
      debug(" list IS null !!!!");
    else
      debug(" list is defined! List size=" + list.size());

    if (list != null)
      topOb.setHistorylist(list);
    debug("  ...done [getting History]!");
    return true;
  }

  /**
   * Uses the topic's name as the history id, or the flatplan id when the user is in the flatplan
   * editor, then calls the full overload; ud must not be null.
   */
  public static boolean getTopicHistory(Userdata ud)
  {
    ANtopic topOb = ud.getTopic();
    if (topOb == null)
    {
      debug("getTopicHistory...");
      debug("      no topic selected!");
      debug("  ...done [getting History]!");
      return false;
    }
    String topicid = topOb.getTopicName();

    if (ud.inFlatplanEditor())
      topicid = topicid = ud.getFlatplanId();

    return getTopicHistory(ud, topicid);
  }

  /**
   * Asks the server for the annotation of version major.minor of itemid in topicid and returns the
   * server's text unchanged. Every early exit returns the literal "[]" instead.
   */
  public static String getItemAnnotation(Userdata ud, String topicid, String itemid, int major, int minor)
  {
    debug("getItemAnnotation...");
    String anno = "[]";
    if (ud == null)
      return anno;
    ANtopic topOb = ud.getTopic();
    if (topOb == null)
    {
      debug("      no topic selected!");
      return anno;
    }

    ANclient srvConn = topOb.getServerConnection();
    if (srvConn == null)
    {
      debug("    ...topic hasn't a valid server connection...");
      debug("                    ...done!");
      return anno;
    }

    int topicKind = -1;

    if (topOb.isOrderMode())
    {
      topicKind = 0;
    }
    else if (topOb.isWorkflowMode())
    {
      topicKind = 1;
    }
    else if (topOb.isPreprintFolderMode())
    {
      topicKind = 2;
    }
    else if (topOb.isI2KPortalFolderMode())
    {
      topicKind = 3;
    }
    else
    {
      debug("  ...unknown topicKind (value="+topicKind+")");
      return anno;
    }

    anno = srvConn.getItemAnnotation(topicid, topicKind, itemid, major, minor);

    return anno;
  }

  /**
   * Picks the topic id exactly as the short getTopicHistory overload does before calling the full
   * version; ud must not be null.
   */
  public static String getItemAnnotation(Userdata ud, String itemid, int major, int minor)
  {
    ANtopic topOb = ud.getTopic();
    if (topOb == null)
    {
      debug("getItemAnnotation...");
      debug("      no topic selected!");
      debug("  ...done [getting ItemAnnotation]!");
      return "[]";
    }
    String topicid = topOb.getTopicName();
    if (ud.inFlatplanEditor())
      topicid = topicid = ud.getFlatplanId();

    return getItemAnnotation(ud, topicid, itemid, major, minor);
  }

} // class ANservletOps

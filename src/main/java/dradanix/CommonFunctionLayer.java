/*
 * Activates the topic a user selects (an order, a workflow, a preprint folder tree or an I2K
 * portal) on the matching server connection, then picks the JSP to show next. Identifiers arrive
 * as "name:server" strings, which the split helpers take apart. The activate methods look the
 * topic up in a list held by Userdata, choose a connection from ud.sd().srvConn(), build an
 * ANtopic and store it with ud.setTopic along with the selected-name fields. Each process method
 * calls an activate method first and then prepares item overview images or booklets, so the second
 * step depends on the topic stored by the first. On failure they deactivate the topic, report the
 * text either through Userdata.setErrorText for hyperlink logins or as an HtmlErrMsg page, and
 * return null instead of a JSP name.
 */
package dradanix;

import base.ANencoding;
import base.DirAcces;
import base.HtmlErrMsg;
import base.LanguageBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lists.ANitemList;
import lists.ANtopicList;
import lists.ANtreeFolderList;

import login.LoginConnection;

import objects.ANrootFolderObject;
import objects.ANtopicObject;
import objects.ANuuidObject;

import tordano.Flatplan;

import tree.ANtree;
import tree.TreeNode;

/**
 * Activate and prepare methods return null on success and a message text on failure; the process
 * and goto methods do the opposite and return a JSP name on success or null on failure.
 */
public class CommonFunctionLayer extends LoginConnection
{
    static final private String sectionN = "CommonFunctionLayer";

    /**
     * Passes the caller's section name up to LoginConnection.
     */
    public CommonFunctionLayer(String sectionN)
    {
        super(sectionN);
    }

    public String splitTopicName(String fullname)
    {
        // Without a colon the whole string counts as the name, so "Order1" returns "Order1"; a
        // null argument throws at indexOf.
        if ( fullname.indexOf(":") < 0 ) { return fullname; }

        // Limit 2 splits only at the first colon, so "Order1:srv:a" gives ["Order1","srv:a"]; each
        // part is trimmed again because the outer trim only strips the ends of the whole string.
        String[] splittedLine = fullname.trim().split(":",2);
        return splittedLine[0].trim();
    }
    
    public String splitTopicDesc(String fullname)
    {
        // Unlike getTopicID, a string without a colon returns itself here rather than an empty
        // string.
        if ( fullname.indexOf(":") < 0 ) { return fullname; }

        String[] splittedLine = fullname.trim().split(":",2);
        // For "Order1:srvA" this returns "srvA"; for "Order1:" the limit-2 split keeps the
        // trailing empty part, so the result is "".
        return splittedLine[1].trim();
    }
    
    public String splitGroupName(String groupID)
    {
        // Same rule as splitTopicName: the text before the first colon, or the whole string if it
        // has no colon.
        if ( groupID.indexOf(":") < 0 ) { return groupID; }

        String[] splittedLine = groupID.trim().split(":",2);
        return splittedLine[0].trim();
    }

    public String getTopicID(String name)
    {
        // An empty string, not null, signals that the name had no colon, so callers test the
        // result with equals("") or length().
        if ( name.indexOf(":") < 0 ) { return ""; }

        String[] splittedLine = name.trim().split(":",2);
        // Returns everything after the first colon, e.g. ":Folder7:srvA" gives "Folder7:srvA",
        // which is how processPortalAction gets its node key from an id with a leading colon.
        return splittedLine[1].trim();
    }
    
    public String getGroupID(String name)
    {
        if ( name.indexOf(":") < 0 ) { return ""; }

        String[] splittedLine = name.trim().split(":",2);
        String value = splittedLine[1].trim();
        // The part after the colon is passed through ANencoding.decodeIDfromHTML before it is
        // returned, whereas getTopicID returns it unchanged.
        String groupid = ANencoding.decodeIDfromHTML(value);

        return groupid;
    }

    /************************************************************************************************
     *  setzt den uebergebenen Topic (Order, Workflow, PREPRINT_FOLDER od. I2K-Portal) aktiv
     */
    public String activateSelectedTopic(String selTopicNameDesc, Userdata ud, String sessionID, int topictype)
    {
        debug("activateSelectedTopic for [" + selTopicNameDesc + "]:");
        // A null or empty selection does nothing and returns null, which callers read as success;
        // any topic already stored in ud stays in place.
        if (selTopicNameDesc != null && !selTopicNameDesc.equals(""))
        {
            // Both halves come from the same "name:server" string; the second half goes to ANtopic
            // as the server id, while the full string is the search key.
            String topicname = splitTopicName(selTopicNameDesc); // Server: Topic->ServerID extrahieren
            String serverid = splitTopicDesc(selTopicNameDesc); 
            debug("     ...splitted into: topicname= " + topicname);
            debug("               ...and: serverid = " + serverid);

            String searchFor = selTopicNameDesc;

            ANtopicList topics = null;
            // topictype selects the list: 0 orders, 1 workflows, 2 preprint folders, 3 I2K portal
            // folders; any other value leaves topics null and returns the listEmpty message.
            if (topictype == 0) 
                topics = ud.getOrderlist();
            else if (topictype == 1) 
                topics = ud.getWorkflowlist();
            else if (topictype == 2) 
                topics = ud.getPreprintFolderlist();
            else if (topictype == 3) 
                topics = ud.getI2KPortalFolderlist();

            if (topics == null) {
            	debug("activateSelectedTopic: topics==null, topic list is empty");
                return getMsg(ud.lang(), "DradanixServlet", "listEmpty");
            }

            debug("activateSelectedTopic: searching ANserver for topic " + searchFor);

            // A topic that is not found leaves srvConn null, so the failed lookup surfaces below
            // as the noAccessableServer message rather than as a not-found message.
            ANtopicObject topic = topics.searchTopic(searchFor);
            ANclient srvConn = null;
            int displayMode = -1;
            
            if ( topic != null )
            {
            	debug("          ...found!...");
                String serverName = topic.getServerName();
                debug("                           Servername=>" + serverName + "<");

                ANclients srvConns = ud.sd().srvConn();
                // In multi-server mode the connection is matched by the topic's server name; in
                // single-server mode the first connection is used whatever that name is.
                if (srvConns.multiServerMode() )
                {
                	debug("activateSelectedTopic: multiServerMode");
                    srvConn = srvConns.searchConnection(serverName, true);
                } else {
                	debug("activateSelectedTopic: singleServerMode");
                    srvConn = srvConns.first(); // nur ein Server aktiv
                }
                // displayMode stays -1 when no topic was found, but that path returns at the
                // srvConn check before displayMode is used.
                displayMode = topic.getDisplayMode();
            }
            
            // nun wird das Datenpool-Objekt erzeugt...
            if (srvConn == null) {
                debug("activateSelectedTopic: srvConn==null, no accessable server found");
                return getMsg(ud.lang(), "DradanixServlet", "noAccessableServer");
            }

            debug("activateSelectedTopic: generating Topic " + topicname + " ..."); 
            // The new ANtopic is checked for items and a data pool before it is stored, so a
            // failed build never replaces the topic already held in ud.
            ANtopic topOb = new ANtopic(srvConn, ud, sessionID, srvConn.getHost(), topicname, serverid, topictype, displayMode, topic);

            // An empty item list is reported with the Userdata section's listEmpty key; a missing
            // pool is reported with DradanixServlet's noPagePool.
            if (topOb.hasItems() == false) {
                return getMsg(ud.lang(), "Userdata", "listEmpty");
            }
            
            // im pool werden die items gespeichert: orderPool, pagePool...
            if (topOb.getDataPool() == null) {
                return getMsg(ud.lang(), "DradanixServlet", "noPagePool");
            }
            
            debug("activateSelectedTopic: page pool [" + topOb.getDataPool().getRelativePath() + "] generated");

            // aktuellen Topic merken
            if (topictype == 0) {
                // One selection field receives the topic name and the other three are cleared, so
                // the stored selection matches the type just activated; type 2 reaches the final
                // else branch.
                ud.setSelectedOrder(topicname);
                ud.setSelectedWorkflow("");
                ud.setSelectedTreeFolder("");
                ud.setSelectedI2KPortal("");
            } else if (topictype == 1) {
                ud.setSelectedOrder("");
                ud.setSelectedWorkflow(topicname);
                ud.setSelectedTreeFolder("");
                ud.setSelectedI2KPortal("");
            } else if (topictype == 3) {
                ud.setSelectedOrder("");
                ud.setSelectedWorkflow("");
                ud.setSelectedTreeFolder("");
                debug("activateSelectedTopic: setSelectedI2KPortal " + topicname);
                ud.setSelectedI2KPortal(topicname);
            } else { // PREPRINT_FOLDER
                ud.setSelectedOrder("");
                ud.setSelectedWorkflow("");
                ud.setSelectedTreeFolder(topicname);
                ud.setSelectedI2KPortal("");
            }

            // Stored only after every check has passed; each earlier return leaves ud's topic as
            // it was.
            ud.setTopic(topOb); // Topic-Objekt bei Userdata merken
            debug("activateSelectedTopic: topOb.hasItems()=" + topOb.hasItems());  
        }

debug("activateSelectedTopic: done!");
            
        // null is the success value; callers treat any non-null return as an error text.
        return null;
    }




    /************************************************************************************************
     *  setzt den uebergebenen Topic (PREPRINT_FOLDER-Version) aktiv
     *  (holt den Ordnerbaum vom Server und haengt ihn in das Root-Objekt ein)
     */
    public String activateSelectedTree(String selTopicNameDesc, Userdata ud, String sessionID)
    {
        ANrootFolderObject topic = null;

        // Returns a literal text rather than a looked-up message, because getMsg needs ud.lang().
        if ( ud == null ) {
            return "invalid userData";
        }
        
        debug("activateSelectedTree for [" + selTopicNameDesc + "]:");
        if (selTopicNameDesc != null && !selTopicNameDesc.equals(""))
        {
            String topicname = splitTopicName(selTopicNameDesc); // Server: Topic->ServerID extrahieren
            String topicdesc = splitTopicDesc(selTopicNameDesc); 
            debug("     ...splitted into: topicname= " + topicname);
            debug("               ...and: topicdesc= " + topicdesc);

            String searchFor = selTopicNameDesc;

            // Only the preprint folder list is searched, so an id of another topic kind is not
            // found here and yields noTreenode.
            ANtreeFolderList treefolderlist = ud.getPreprintFolderlist();

            if (treefolderlist == null)
            {
            	debug("activateSelectedTree: treefolderlist==null, topic list is empty");
                return getMsg(ud.lang(), "Userdata", "listEmpty");
            }

            debug("activateSelectedTree: searching treetopic " + searchFor);
            // The cast relies on the preprint list holding ANrootFolderObject entries.
            topic = (ANrootFolderObject)treefolderlist.searchTopic(searchFor);

            if ( topic == null ) {
            	debug("activateSelectedTree: topic " + searchFor + " not found!");
                return getMsg(ud.lang(), "DradanixServlet", "noTreenode");
            }

            // A root entry must have type 2 (preprint folder); a non-root entry passes whatever
            // its type.
            if ( topic != null && topic.getTopicType() != 2 && topic.isRoot() )
            {
            	debug("activateSelectedTree: topictype != PREPRINT_FOLDER!");
                return getMsg(ud.lang(), "DradanixServlet", "wrongTopicType");
            }

            ANclient srvConn = null;
            int displayMode = -1;
            
            if ( topic != null )
            {
            	debug("     ...found!...");
                String serverName = topic.getServerName();
                debug("                   with Servername=>" + serverName + "<" );
                // A missing session data object or connection set leads to srvConn null and
                // therefore to the noAccessableServer message.
                if ( ud != null && ud.sd != null && ud.sd().srvConn() != null ) {
                    ANclients srvConns = ud.sd().srvConn();
                
                    if ( srvConns.multiServerMode() )
                    {
                    	debug("activateSelectedTree: multiServerMode");
                        srvConn = srvConns.searchConnection(serverName, true);
                    } else {
                    	debug("activateSelectedTree: singleServerMode");
                        srvConn = srvConns.first(); // nur ein Server aktiv
                    }
                } else {
                	debug("activateSelectedTree: srvConns==null");
                    srvConn = null;
                }
                displayMode = topic.getDisplayMode();
            }

            // nun wird die Preprint-Tree abgeholt...
            if (srvConn == null) {
                debug("activateSelectedTree: srvConn==null, no accessable server found");
                return getMsg(ud.lang(), "DradanixServlet", "noAccessableServer");
            }
            
            // erst mal den alten aus dem Topic merken...
            ANtree tree = topic.getFolderTree();
            debug("activateSelectedTree: PREPRINT_FOLDER, tree=" + tree);

            int usertype = 0;
            // useJavaScript defaults to true and is then taken from ud; it is passed on to the
            // server call below.
            boolean useJavaScript = true;
            if ( ud != null && ud.sd() != null && ud.sd().userInfos() != null ) {
            	usertype = ud.sd().userInfos().getUserType();
            }

            if ( ud != null ) {
            	useJavaScript = ud.withJavaScript();
            }

            // The server call takes the short language code derived from ud.lang(), not the full
            // language value.
            String lang = LanguageBundle.getLangAsShort(ud.lang());

            // und nun Trees vom Server holen...
            tree = srvConn.getTreeSubFolderList(ud, sessionID, ud.getUsername(), tree.getName(), 
            						useJavaScript, false, lang, true /*initializeTree*/, tree);
            
            // A null result means the folder tree could not be fetched; the root object then keeps
            // its old tree because setFolderTree is not reached.
            if ( tree == null ) {
            	debug("activateSelectedTree: getTreeSubFolderList returns null!");
                return getMsg(ud.lang(), "DradanixServlet", "noTreenode");
            }

            // wiedereintragen der (neuen) Sub-Tree in das Root-Object -
            // ACHTUNG: dies darf nur bei PREPRINT_FOLDER gemacht werden
            
            debug("activateSelectedTree: activating/resetting tree!...");
            tree.activate(); // damit gleich der erste Aufruf getActualNode keinen NullPointer liefert
                
            // Tree einhaengen...
            topic.setFolderTree(tree);
            
            debug("activateSelectedTree: generating Topic " + topicname + " ..."); 
            // Topic type 2 is passed explicitly, and the root object now carrying the fresh tree
            // becomes the topic object of the new ANtopic.
            ANtopic topOb = new ANtopic(srvConn, ud, sessionID, srvConn.getHost(), topicname, topicdesc, 
            											2, displayMode, topic );

            if ( topOb == null || topOb.getDataPool() == null ) {
            	debug("activateSelectedTree: no page pool!! exiting...");
                return getMsg(ud.lang(), "DradanixServlet", "noPagePool");
            }
            
            debug("activateSelectedTree: page pool [" + topOb.getDataPool().getRelativePath() + "] generated");
            debug("activateSelectedTree: Topic [" + topicname + "] generated" ); 

            // The order and workflow selections are cleared and the tree folder name is set before
            // the topic is stored.
            ud.setSelectedOrder("");
            ud.setSelectedWorkflow("");
            ud.setSelectedTreeFolder(topicname);

            ud.setTopic(topOb); // Topic-Objekt bei Userdata merken
        }

debug("activateSelectedTree: done!");
            
        return null;
    }


    
    /************************************************************************************************
     *  bereitet die Vorschaubilder der Items des aktiven Topics vor
     *  (Status zuruecksetzen, Image-Files kopieren)
     */
    public String getItemOvwImagesForSelectedTopic(Userdata ud)
    {
        debug("getItemOvwImagesForSelectedTopic: checking Items...");
        // Works on whatever topic an activate method last stored in ud; a missing topic returns
        // null, so it is not reported as an error.
        ANtopic topOb = ud.getTopic();
        if ( topOb == null ) {
            debug("    ...topic==null!");
            return null; // abort
        }

        ANclient srvConn = topOb.getServerConnection();
        if (srvConn == null) {
            debug("    ...topic hasn't a valid server connection...");
            debug("                    ...done!");
            // A topic without a server connection is the only case here reported with the "_ALL"
            // section's message.
            return getMsg(ud.lang(), "_ALL", "noValidServerConnection"); // abort
        }
        
        ANitemList itemlist = topOb.getTopicItems();
        
        // jetzt ist unser Topic aktiviert

        if (itemlist == null) {
            debug("                    ...itemlist=NULL!!");
        } else {
            // An empty list ends in success with no images copied; a null list also ends in
            // success and is only logged.
            if (itemlist.size() <= 0) {
                debug("    ...topic doesn't contain items...");
                debug("                    ...done!");
                return null; // abort
            }

            // The list's commit and mailing status are reset before the overview images are
            // requested, so the activated topic starts without leftover status.
            itemlist.clearCommitStatus();
            itemlist.clearMailingStatus();

            debug("                    ...done [checking Items]!");

            debug("getItemOvwImagesForSelectedTopic: requesting Ovw-Images...");
            
            // copyOvwImages signals failure with null, which becomes the couldnotCopyOvw message;
            // on success the returned list is only held locally.
            itemlist = ANservletOps.copyOvwImages(ud, itemlist, false, false);
            if (itemlist == null)
            {
               debug("                    ...failed:" + getMsg(ud.lang(), "DradanixServlet", "couldnotCopyOvw"));
               return getMsg(ud.lang(), "DradanixServlet", "couldnotCopyOvw");
            }

            debug("                    ...done [requesting Ovw-Images]!");
        }

debug("getItemOvwImagesForSelectedTopic: done!");

        return null;
    }

    
    /*****************************************************************************
     *   expand all Nodes to the selected one 
     */
    public boolean expandNodes(ANtree tree, String rootid, String nodeid)
    {
        // The first character is dropped before splitting, so "/a/b" gives ["a","b"]; both ids
        // must start with the separator, and nodeid must begin with the segments of rootid.
        String[] s1 = rootid.substring(1).split("/");
        String[] s2 = nodeid.substring(1).split("/");
        
        int startinx = s1.length;
        // Example: root "/a/b" and node "/a/b/c/d/e" give startinx 2 and endinx 3, so p becomes
        // root plus "c", then plus "d", and those nodes are expanded while "e" is not.
        int endinx = s2.length-2; // Node selbst nicht aufbauen

        String p = rootid;
        
        for (int i=startinx; i<=endinx; i++) {
            p = DirAcces.includePath(p, s2[i]);

            // A path with no matching node is skipped rather than treated as an error, and the
            // method returns true in every case.
            TreeNode node = tree.findNode(p);
            if ( node != null) {
                node.expand();
            }
        }
        
        return true;
    }
    

    /******************************************
     *  aktiviert die uebergebene Order und liefert
     *  die Order-Workflow-JSP (null bei Fehler)
     */
    public String processOrderAction(Userdata ud, HttpServletRequest request, HttpServletResponse response,
            String topicID, String sessionID, String dbgpre)
    {
        String mydestjsp = null;
        String errmsg = "";
        HtmlErrMsg errormsg = null;

        // For hyperlink logins errors go to Userdata.setErrorText; otherwise an HtmlErrMsg is
        // written to the response, when one is given, with the home JSP as the way back. The debug
        // prefix is tagged so both paths can be told apart in the log.
        boolean hyperlinkCall = ud.isHyperlinkLogin();
        if ( hyperlinkCall == true ) {
            dbgpre = dbgpre + "[isHyperlinkLogin]";
        }

        debug(dbgpre + ": processOrderAction, topicID=" + topicID);
        // An empty or null topicID skips every step and returns null, just as a failure does.
        if (topicID != null && topicID.length() > 0)
        {
            // der Bestellvorgang ist aktiv: sorgt dafuer, dass
            // das entsprechende Topic aktiv wird...
            errmsg = activateSelectedTopic(topicID, ud, sessionID, 0);
            // Failure deactivates the selected topic before the error is reported.
            if (errmsg != null) // Fehler
            {
                ud.deactivateSelectedTopic();
                debug(dbgpre + ": processOrderAction: Fehler: " + errmsg);

                if ( hyperlinkCall == true ) {
                    Userdata.setErrorText(errmsg);
                } else if ( response != null ) {
                    errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, ud.getHomeJSPname(), response);
                }
                
                debug(dbgpre + ": processOrderAction, returning null");
                return null;
            }

            // Item-Vorschaubilder vorbereiten
            errmsg = getItemOvwImagesForSelectedTopic(ud);
            // Activation succeeded but image preparation failed, so the topic stored by
            // activateSelectedTopic is removed again.
            if (errmsg != null)
            {
                // der Bestellvorgang wird abgeschlossen
                ud.deactivateSelectedTopic();
                debug(dbgpre + ": processOrderAction: Fehler: " + errmsg);

                if ( hyperlinkCall == true ) {
                    Userdata.setErrorText(errmsg);
                } else if ( response != null ) {
                    errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, ud.getHomeJSPname(), response);
                }

                return null;
            }
            // Reached only when both steps returned null.
            mydestjsp = ud.getOrderWorkflowJSPname();
        }

        debug(dbgpre + ": processOrderAction, mydestjsp=" + mydestjsp);

        return mydestjsp;
    }
    
    
    /**
     * Follows the same sequence as processOrderAction but activates with topictype 1 from the
     * workflow list; returns the order-workflow JSP on success and null on failure or an empty
     * topicID.
     */
    public String processWorkflowAction(Userdata ud, HttpServletRequest request, HttpServletResponse response,
            String topicID, String sessionID, String dbgpre)
    {
        String mydestjsp = null;
        String errmsg = "";
        HtmlErrMsg errormsg = null;

        boolean hyperlinkCall = ud.isHyperlinkLogin();
        if ( hyperlinkCall == true ) {
            dbgpre = dbgpre + "[isHyperlinkLogin]";
        }

        debug(dbgpre + ": processWorkflowAction, topicID=" + topicID);
        if (topicID != null && topicID.length() > 0)
        {
            // der Bestellvorgang ist aktiv: sorgt dafuer, dass
            // das entsprechende Topic aktiv wird...
            errmsg = activateSelectedTopic(topicID, ud, sessionID, 1);
            if (errmsg != null) // Fehler
            {
                ud.deactivateSelectedTopic();
                debug(dbgpre + ": ACTION_SELECT_WORKFLOW: Fehler: " + errmsg);

                if ( hyperlinkCall == true ) {
                    Userdata.setErrorText(errmsg);
                } else if ( response != null ) {
                    errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, ud.getHomeJSPname(), response);
                }

                return null;
            }

            // Item-Vorschaubilder vorbereiten
            errmsg = getItemOvwImagesForSelectedTopic(ud);
            if (errmsg != null)
            {
                // der Bestellvorgang wird abgeschlossen
                ud.deactivateSelectedTopic();
                debug(dbgpre + ": ACTION_SELECT_WORKFLOW: Fehler: " + errmsg);

                if ( hyperlinkCall == true ) {
                    Userdata.setErrorText(errmsg);
                } else if ( response != null ) {
                    errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, ud.getHomeJSPname(), response);
                }

                return null;
            }

            // Order-Workflow-Zeile anzeigen
            mydestjsp = ud.getOrderWorkflowJSPname();
        }

        return mydestjsp;
    }
    
    
    public String processTreefolderAction(Userdata ud, HttpServletRequest request, HttpServletResponse response,
            String topicID, String sessionID, String dbgpre)
    {
        String mydestjsp = null;
        String errmsg = null;
        HtmlErrMsg errormsg = null;

        boolean hyperlinkCall = ud.isHyperlinkLogin();
        if ( hyperlinkCall == true ) {
            dbgpre = dbgpre + "[isHyperlinkLogin]";
        }

        // es soll ein PREPRINT_FOLDER-Folder geoeffnet werden
        
        debug(dbgpre + ": processTreefolderAction, topicID=" + topicID);
        if (topicID != null && topicID.length() > 0)
        {
            // der Treefolder ist aktiv: sorgt dafuer, dass
            // das entsprechende Topic aktiv wird...
            errmsg = activateSelectedTree(topicID, ud, sessionID);
            // Both a returned message and a missing stored topic count as failure; in the second
            // case the error text passed on can be null.
            if (errmsg != null || ud.getTopic() == null) // Fehler
            {
                ud.deactivateSelectedTopic();
                debug(dbgpre + ": ACTION_SELECT_TREEFOLDER: Fehler: " + errmsg);

                if ( hyperlinkCall == true ) {
                    Userdata.setErrorText(errmsg);
                } else if ( response != null ) {
                    errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, ud.getHomeJSPname(), response);
                }

                return null;
            }
            
            // hier muss entschieden werden, welche Darstellung zu waehlen ist:
            // ...Baum ohne Childs -> Bestellseite (Order-Workflow-Zeile), sonst Navigation
            
            if ( ud.getTopic().hasTree() && ud.getTopic().getTree().withoutChilds() )
            {
                //es ist keine Navigation noetig 
                errmsg = getItemOvwImagesForSelectedTopic(ud);
                // Only the branch for a tree without children prepares overview images and shows
                // the order page; the navigation branch returns the tree-node JSP without
                // preparing images.
                if (errmsg != null)
                {
                    // der Bestellvorgang wird abgeschlossen
                    ud.deactivateSelectedTopic();
                    debug(dbgpre + ": ACTION_SELECT_TREEFOLDER: Fehler: " + errmsg);

                    if ( hyperlinkCall == true ) {
                        Userdata.setErrorText(errmsg);
                    } else if ( response != null ) {
                        errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, ud.getHomeJSPname(), response);
                    }

                    return null;
                }
                
                mydestjsp = ud.getOrderWorkflowJSPname();
            }
            else
            {
                //es ist noetig zu navigieren 
                mydestjsp = ud.getTreeNodeJSPname();
            }            
        }
        
        return mydestjsp;
    }

    
    
    /**
     * Activates an I2K portal topic with topictype 3 and returns the portal JSP; when selI2KPortal
     * is empty no activation happens, but the portal JSP is still returned.
     */
    @SuppressWarnings("unused")
    public String processPortalAction(Userdata ud, HttpServletRequest request, HttpServletResponse response,
            String nodeid, String selI2KPortal, String sessionID, String dbgpre)
    {
        String mymydestjsp = null;
        String errmsg = null;
        HtmlErrMsg errormsg = null;

        boolean hyperlinkCall = ud.isHyperlinkLogin();
        if ( hyperlinkCall == true ) {
            dbgpre = dbgpre + "[isHyperlinkLogin]";
        }

        debug(dbgpre + ": ACTION_SELECT_I2KPORTAL: nodeID (action-value)=" + nodeid);
        debug(dbgpre + ": ACTION_SELECT_I2KPORTAL: I2K-Portal name=" + selI2KPortal);

        if (selI2KPortal != null && selI2KPortal.length() > 0)
        {
            // The activation error is held until after the tree lookup, which runs even when
            // activation failed and then sees whatever topic ud still holds.
            errmsg = activateSelectedTopic(selI2KPortal, ud, sessionID, 3);

            ANtree ptree = ud.getTopic() != null ? ud.getTopic().getTree() : null;
            debug(dbgpre + ": ACTION_SELECT_I2KPORTAL: ptree=" + ptree);
            
            if ( ptree != null ) 
            {
                // nodeid arrives as ":name:server", so getTopicID yields "name:server", the key
                // passed to findNode.
                String selTreeNode = getTopicID(nodeid);

                // Knoten finden...
                TreeNode p = ptree.findNode(selTreeNode);
                if ( p != null ) {
                    // The node's user object is cast to ANtopicObject and only logged.
                    ANtopicObject n = (ANtopicObject)p.getUserObject();
                    debug(dbgpre + ": ACTION_SELECT_I2KPORTAL: n=" + n);
                }
            }
            
            // Images are prepared only if activation succeeded; an error from either step takes
            // the shared failure path below.
            if (errmsg == null)
            {
                // Item-Vorschaubilder vorbereiten
                debug(dbgpre + ": ACTION_SELECT_I2KPORTAL: getItemsForSelectedTopic...");
                errmsg = getItemOvwImagesForSelectedTopic(ud);
            }
            
            if (errmsg != null)
            {
                // der Bestellvorgang wird abgeschlossen
                ud.deactivateSelectedTopic();
                debug(dbgpre + ": ACTION_SELECT_I2KPORTAL: Fehler: " + errmsg);

                if ( hyperlinkCall == true ) {
                    Userdata.setErrorText(errmsg);
                } else if ( response != null ) {
                    errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, ud.getHomeJSPname(), response);
                }

                return null;
            }
            
            
            // On success the item list of the stored topic is written to the debug log.
            if ( ud.getTopic() != null && ud.getTopic().itemlist() != null) {
                ud.getTopic().itemlist().debugdump();
            } else {
                debug(dbgpre + ": ACTION_SELECT_I2KPORTAL: itemlist == null!!!!");
            }
        }


        // eigene JSP:
        mymydestjsp = ud.getI2KPortalJSPname();
        debug(dbgpre + ": ACTION_SELECT_I2KPORTAL: redirecting to " + mymydestjsp + " ...");

        return mymydestjsp;
    }
    
    
    /***************************************************************************************
     *   prueft die Booklets des aktiven Topics und holt sie vorab
     */ 
    public String getBookletsForSelectedTopic(Userdata ud)
    {
        debug("getBookletsForSelectedTopic: checking Booklets...");
        // ud.getTopic() must be non-null here, since it is dereferenced without a check.
        ANtopic topOb = ud.getTopic();
        
        ANclient srvConn = topOb.getServerConnection();
        // A missing connection returns null, which callers read as success rather than as an
        // error.
        if (srvConn == null) {
            debug("    ...topic hasn't a valid server connection...");
            debug("                    ...done!");
            return null; // abort
        }
    
        ANitemList bookletlist = topOb.getTopicBooklets();
        
        // A null booklet list is an error (listEmpty), but an empty one counts as success with
        // nothing fetched.
        if ( bookletlist != null) {
            if ( bookletlist.size() <= 0) {
                debug("    ...topic doesn't contain booklets...");
                debug("                    ...done!");
                return null; // abort
            }
            debug("    ..." + bookletlist.size() + " Booklets vorhanden!");
            // Booklets are fetched in advance only when at least one exists.
            topOb.preFetchTopicBooklets();
            
            debug("getBookletsForSelectedTopic: done!");
        } else {
            debug("                    ...Booklets=NULL!!");
            return getMsg(ud.lang(), "Userdata", "listEmpty");
        }
            
        return null;
    }


    /******************************************
     * ACTION_SELECT_BOOKLET: aktiviert die Order und
     * liefert die Booklet-JSP
     */
    public String processBookletAction(Userdata ud, HttpServletRequest request, HttpServletResponse response,
            ANformAction action, String sessionID, String dbgpre)
    {
        String mydestjsp = null;
        String errmsg = null;
        String order = action.value();

        HtmlErrMsg errormsg = null;

        boolean hyperlinkCall = ud.isHyperlinkLogin();
        if ( hyperlinkCall == true ) {
            dbgpre = dbgpre + "[isHyperlinkLogin]";
        }

        // The action value carries a prefix before its first colon, e.g. "x:Order1:srvA" yields
        // "Order1:srvA", the name:server form that activateSelectedTopic expects; a value without
        // a colon returns null at once.
        order = getTopicID(action.value()); // Order:Servername
        if ( order == null || order.equals("") ) return null;
        
        debug(dbgpre + ": ACTION_SELECT_BOOKLET: ordername=" + order);
        // der Bestellvorgang muss aktiv sein: sorgt dafuer, dass
        // das entsprechende Topic aktiv wird...
        
        errmsg = activateSelectedTopic(order, ud, sessionID, 0);
        // A stored topic that is not in order mode ends the action with null, without deactivating
        // or reporting; if no topic is stored, processing continues to the error check.
        if ( ud.getTopic() != null && !ud.getTopic().isOrderMode() ) {
            debug(dbgpre + ": ACTION_SELECT_BOOKLET: Fehler: " + errmsg);
            return null;
        }

        // Booklets are prepared only after a successful activation.
        if (errmsg == null)
        {
            // Booklets vorbereiten
            errmsg = getBookletsForSelectedTopic(ud);
        }
        
        if ( errmsg != null )
        {
            // der Bestellvorgang wird abgeschlossen
            ud.deactivateSelectedTopic();

            if ( hyperlinkCall == true ) {
                Userdata.setErrorText(errmsg);
            } else if ( response != null ) {
                errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, ud.getHomeJSPname(), response);
            }

            debug(dbgpre + ": ACTION_SELECT_BOOKLET: Fehler: " + errmsg);
            return null;
        }

        boolean cannotCopy = false;
        // Even after success the booklet JSP is returned only if the topic reports booklets;
        // otherwise the result is null.
        if ( ud.getTopic() != null && ud.getTopic().hasBooklets() )
        {
            mydestjsp = ud.getOrderBookletsJSPname();
        } else 
        {
            debug(dbgpre + ": ACTION_SELECT_BOOKLET: topic == null oder keine Booklets!!" );
        }


        return mydestjsp;
    }
    
    
    /**
     * Jumps straight to a node inside a preprint tree instead of opening the topic at its root. It
     * returns the tree-node JSP, or null on any failure. Error pages here go back to "zenlevan.jsp"
     * instead of the user's home JSP.
     */
    public String gotoNode_Preprint(HttpServletRequest request, HttpServletResponse response,
                Userdata ud, String nodeid, String servername, String sessionID, String dbgpre)
    {
        String errmsg = null;
        HtmlErrMsg errormsg = null;

        boolean hyperlinkCall = ud.isHyperlinkLogin();
        if ( hyperlinkCall == true ) {
            dbgpre = dbgpre + "[isHyperlinkLogin]";
        }

        debug(dbgpre + ": gotoNode_Preprint...");
        debug("       nodeid=" + nodeid);
        debug("       servername=" + servername);
        
        String destjsp = null;
        ANtreeFolderList topiclist = ud.getPreprintFolderlist();

        // Without a preprint list there is nothing to search, so null is returned without an error
        // page.
        if ( topiclist == null ) {
        	debug(dbgpre + ": gotoNode: no topic list!");
            return null;
        }

        // es soll KEIN Topic geoeffnet werden, sondern gleich einzelne
        // Dirs aus einer Preprint-Tree angesprungen werden!!!
        // Aufsetzpunkt: nodeid
        
        ANtopicObject rootobj = topiclist.searchTopicForNode(nodeid, servername);
        
        // The root is found from the node id and server name; its unique id must be non-empty
        // because it is the selection string passed to activateSelectedTree.
        if ( rootobj == null || rootobj.getUniqueID() == null || rootobj.getUniqueID().length() <= 0 ) {
        	debug(dbgpre + ": gotoNode: nodeid " + nodeid + " not found!");
            return null;
        }

        String selTreeFolder = rootobj.getUniqueID();
        debug(dbgpre + ": gotoNode, selTreeFolder=" + selTreeFolder);
        
        // der Treefolder muss aktiv sein: sorgt dafuer, dass das entsprechende
        // Topic aktiv wird...
        errmsg = activateSelectedTree(selTreeFolder, ud, sessionID);
        // Same double check as in processTreefolderAction: a returned message or no stored topic
        // both count as failure.
        if ( errmsg != null || ud.getTopic() == null) // Fehler
        {
            ud.deactivateSelectedTopic();
            debug(dbgpre + ": gotoNode, -> activateSelectedTree: Error: " + errmsg);
            
            if ( hyperlinkCall == true ) {
                Userdata.setErrorText(errmsg);
            } else if ( response != null ) {
                errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, "zenlevan.jsp", response);
            }
            
            return null;
        }

        debug(dbgpre + ": gotoNode, " + nodeid + " activated");

        ANtopic topic = ud.getTopic();
        if ( topic == null ) {
        	debug(dbgpre + ": gotoNode: no topic object selected!");
            return null;
        }

        // The topic must carry a tree, because the node is expanded and activated inside it.
        boolean hasTree = topic.hasTree();
        ANtree tree = topic.getTree();
        
        if ( !hasTree ) {
        	debug(dbgpre + ": gotoNode: there is no defined TreeFolder tree!");
            return null;
        }
        
        debug(dbgpre + ": gotoNode, expandNodes for rootObj.uniqueID" + rootobj.getUniqueIDWithoutServername());
        // The root id without the server name is the prefix that expandNodes removes from nodeid;
        // it opens the ancestors between root and node and leaves the node itself to activateNode.
        if ( !expandNodes(tree, rootobj.getUniqueIDWithoutServername(), nodeid) ) {
        }
        
        debug(dbgpre + ": gotoNode, tree.activateNode(nodeid): " + nodeid );
        // A failed node activation is logged at error level and returns null without an error
        // page.
        if ( !tree.activateNode(nodeid) ) {
        	error(dbgpre + ": gotoNode, couldn't activate node " + nodeid);
            return null;
        }

        debug(dbgpre + ": gotoNode, getItemsForNode...");
        // Items are loaded for the node just activated; a failure is reported but, unlike the
        // activation failure above, the topic is not deactivated.
        errmsg = ANservletOps.getItemsForNode(ud);
        
        if ( errmsg != null ) {
        	debug(dbgpre + ": gotoNode, -> getItemsForNode: Error: " + errmsg);
            if ( hyperlinkCall == true ) {
                Userdata.setErrorText(errmsg);
            } else if ( response != null ) {
                errormsg = new HtmlErrMsg(request, ud.lang(), errmsg, "zenlevan.jsp", response);
            }
            return null;
        }

        // aktueller Knoten ist erkannt:
        // wenn der Knoten ein Flatplan ist, wird der Flatplan geladen 
        if ( tree.getActualNode() != null && tree.getActualNode().isFlatplan() )
        {
            // A flatplan node loads its plan by nodeid; a null plan is logged and still stored in
            // ud and in the topic data, replacing any earlier plan.
            Flatplan fp = topic.loadFlatplan(nodeid);   
    		if ( fp == null ) {
	    		debug(dbgpre + ": gotoNode(), -> loadFlatplan: Error: cannot load flat plan (old ANserver? old plan syntax?)");
    		}

    		if ( topic != null ) {
    			ud.setFlatplan(fp);
    			topic.topicData().setFlatplan(fp);
    		}
        }
     
        // Reached after the node was activated and its items loaded, whether or not a flatplan was
        // involved.
        destjsp = ud.getTreeNodeJSPname();
        debug(dbgpre + " ... done [gotoNode]");
        
        return destjsp;
    }
    
    
    /*****************************************************************************************
     *   aktiviert den Topic aus den UUID-Daten und liefert die passende JSP
     */
    public String prepareUUIDdataAndGetJSPName(Userdata ud, HttpServletRequest request, HttpServletResponse response, String sessionID, String dbgpre)
    {
    	debug("prepareUUIDdataAndGetJSPName [isHyperlinkLogin]...");
        
        String dstjsp = null;
        String topicID = "";
        
    	// A null ud gives null; a missing UUID object, an unknown topickind or a null or empty JSP
    	// falls back to the home JSP.
    	if ( ud != null)
    	{
            ANuuidObject uo = ud.getUUIDObject();

            if ( uo != null ) {
                String servername = uo.getServername();
                String username = uo.getUsername();
                int topickind = uo.getTopickind();
                String topicname = uo.getTopicname();
                String rootdir = uo.getRootdir();

                debug("prepareUUIDdataAndGetJSPName, servername=" + servername + ", username=" + username + ", topickind=" + topickind + ", topicname=" + topicname + ", rootdir(Preprint)=" + rootdir);

                // topic wird erzeugt, foldertree wird erzeugt...
                switch ( topickind )
                {
                    // Orders and workflows are addressed as "topicname:servername", the form the
                    // split helpers expect.
                    case 0: 
                                topicID = topicname + ":" + servername;
                                dstjsp = processOrderAction(ud, request, response, topicID, sessionID, dbgpre);
                                break;
                    case 1: 
                                topicID = topicname + ":" + servername;
                                dstjsp = processWorkflowAction(ud, request, response, topicID, sessionID, dbgpre);
                                break;
                    case 2: 
                                // For preprint access the root directory is opened first, and only
                                // if that succeeds is topicname used as the node to jump to inside
                                // that tree.
                                topicID = rootdir + ":" + servername;
                                dstjsp = processTreefolderAction(ud, request, response, topicID, sessionID, dbgpre);
                                if ( dstjsp != null ) {
                                    // normaler Preprint-Zugang: 
                                    // vom Root-Knoten in das veroeffentlichte Unterverzeichnis springen

                                    debug("prepareUUIDdataAndGetJSPName, PREPRINT_FOLDER: Root-node " + topicID + " activated." +
                                        " Switching to subdir " + topicname + "...");
                                    
                                    dstjsp = gotoNode_Preprint(request, response, ud, topicname, servername, sessionID, dbgpre);
                                }
                                break;
                    case 3: 
                                // The node id gets a leading colon so that getTopicID in
                                // processPortalAction returns "topicname:servername"; e.g.
                                // topicname "P1" and servername "srvA" give ":P1:srvA".
                                String nodeid = ":" + topicname + ":" + servername;
                                topicID = topicname + ":" + servername;
                                dstjsp = processPortalAction(ud, request, response, nodeid, topicID, sessionID, dbgpre);
                                break;
                }

                // A null or empty result from any branch falls through to the home JSP, so a
                // failed UUID login still ends on a page.
                if ( dstjsp != null && dstjsp.length() > 0 ) {
                    debug("prepareUUIDdataAndGetJSPName, dstjsp=" + dstjsp);
                    return dstjsp;
                }
            }
    	}

        debug("prepareUUIDdataAndGetJSPName, default jsp: dstjsp=" + dstjsp);
        return ud != null ? ud.getHomeJSPname() : null;
    }
    
}

package dradanix;
import base.ANpools;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;
import java.util.Vector;
import lists.ANitemList;

import login.UserDatabase;
import objects.ANitemObject;
import objects.ANtopactObject;
import objects.ANtopicObject;
import tree.TreeNode;

public class ANtopic
{
	private int topictype = -1;	            // Art des Themas 0:Order, 1:Workflow, 2:Preprint-Folder, 3:I2K-Portal
	
	private String topicname = null;		// Themenname (Auftrag, Workflow, Verzeichnis, ...)
	private String topicdesc = null;		// Derzeit Kurztext zum Auftrag 
	private String topicserver = null;		// Server des Themas
	private int displayMode = 0;            // Kombinationssicht , Solbevio, Gesamtbogen, ...
	private String sessionID = null;
	private ANclient sc = null;
	private UserDatabase udb = null;         // Userdatenbank
    
	private Userdata ud = null;
	private ANtopicObject topic = null;
	private String errorMessage = null;
	
	private boolean refreshing = false;
	
	private boolean masterMarkedMode = false;
	
	
	/**
	 * Topic actions are sent only for folder and I2K portal topics; every other type, or missing
	 * user data, connection, topic data or action, gives null.
	 */
	public Vector doTopicAction (String topicid, int actioninx)
	{
		final String id1 = "doTopicAction, ";
		debug (id1 + "topicid=" + topicid + ", actioninx=" + actioninx);
		 
		if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
		{
			return null;
		}

		if (ud == null || sc == null || topicData() == null)
		{
			return null;
		}
		
		// English is used when the user's language has no short form.
		String lang = LanguageBundle.getLangAsShort (ud.lang());
		if (lang == null)
		{
			lang = "en";
		}

		ANtopactObject tao = searchTopicAction (actioninx);
		debugl (id1 + "tao=" + tao);
		
		if (tao == null)
		{	
			return null;
		}
		
		String actionID = tao.getID();
		// This local type shadows the field and sends only 2 or 3 to the server.
		int topictype = 2;		// 0 = Order Topic, 1 = Workflow Topic, 2 = Folder Topic, 3 = I2K Portal Topic
		if (isI2KPortalFolderMode())
		{
			topictype = 3;	
		}
		
		debug 
		(
			id1 + "sending request, actionID=" + actionID + "..."
		);
		
		Vector v = sc.doTopicAction (topicid, topictype, actionID, lang);
		return  v;
	}

	public void activate (String topicname, String topicdesc, String poolID, boolean getItemlist)
	{
		// The new name and description are stored only when a name is already set and non-empty;
		// on the first activation both stay null and the arguments are ignored.
		if (this.topicname != null && !this.topicname.equals (""))
		{
			this.topicname = topicname;
			this.topicdesc = topicdesc;
		}
		
		if (topicData() != null)
		{
			topicData().activate();
		}
			
		clearError();

		if (ANpools.search (poolID) == null)
		{
			// A page pool is created and registered only when none is found for this ID, so
			// repeated activations of the same topic reuse the existing pool.
			ANpagePool datapool = new ANpagePool (sessionID, poolID, ANpools.getName(), true);
			ANpools.register (datapool); 	// dieser Befehl ist bei jedem Topic, auf das er zugreift, hasard
											// aber er schadet auch nicht, wobei die jeweils letzte Zuordnung gilt.
		} 

		// The status, item action and content descriptions are read before the item list is
		// requested, so the list is read after the topic's metadata is loaded.
		readStatusDescriptions();
		readItemActions();
		readPageContentDescriptions();
		

		readTopicFormInfos();
		readTopicActions();
		
		readTopicMessage();
		
		
		// Itemlist holen...
		if (!readItems (getItemlist, false))
		{
			setitemListOK (false);
		}
		else
		{
			setitemListOK (true);
		}
		
		if (isOrderMode())
		{			
			readTopicBookletList();
 		}		
	}


	public void activate (String topicname, String topicdesc, String poolID)
	{
		this.activate (topicname, topicdesc, poolID, true);
	}
		
	
	public void clearError()
	{
		this.errorMessage = "";
	}
	
	public void errorMsg(String error)
	{
		this.errorMessage = error;
	}
	
	public String getErrorMsg()
	{
		return this.errorMessage;
	}
	
	public boolean hasItems()
	{
		return this.itemListOK();
	}
	
	private void startRefreshing()
	{
		this.refreshing = true;
	}
	
	private boolean inRefresh()
	{
		return this.refreshing;
	}
	
	private void clearRefreshing()
	{
		this.refreshing = false;
	}
    	
	
	public boolean isOrderMode()		
	{ 
		return (topictype == 0); 
	}
	

	public boolean isWorkflowMode() 
	{ 
		return (topictype == 1); 
	}

	
	public boolean isPreprintFolderMode() 
	{ 
		return (topictype == 2); 
	}


	public boolean isI2KPortalFolderMode() 
	{ 
		return (topictype == 3); 
	}
	
	
	// Kombinationsansicht oder Gesamtbogen...
	public boolean isSpecDispMode()		
	{ 
		// Display modes 1, 2 and 3 count as special; mode 1 is also solbevio.
		return (getDisplayMode() == 1) || (getDisplayMode() == 2) || (getDisplayMode () == 3);
	} 


	public boolean isSolbevioMode()	
	{
		return (getDisplayMode() == 1 );
	}


	public String getTopicdesc()
	{
		return topicdesc;
	}

	
	public String getTopicHost()
	{
		if (sc == null)
		{
			return "";
		}
		else
		{
			return sc.getHost();
		}
	}
 
	
	public int getTopicType()
	{
		return topictype;
	}
	
 
	public ANclient getServerConnection()
	{
		return (sc);
	}
	
	
	public int requiredViewedMarks()
	{
		ANtopicObject t = topic();
		if (t == null)
		{
			return 0;
		}

        return t.getRequiredViewedMarks();
	}
	
	
	public boolean getRevisionProcedure()
	{
		if (ud == null || ud.getSelectedTopic() == null)
		{
			return false;
		}

		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				return ud.getSelectedTopic().getRevisionProcedure();
			}
			else
			{
				return tree().getActualNode().getRevisionProcedure();
			}
		}
		else
		{
			return ud.getSelectedTopic().getRevisionProcedure();
		}
	}
	
	
	// Alias fuer getRevisionProcedure()
	public boolean getRevisionActive()
	{
		return this.getRevisionProcedure();
	}
	
	
	public String getLastError()
	{
		// Throws if no connection is set.
		return sc.gibErklaerung();
	}
	
 
	private ANpagePool getAssignedPool()
	{
		String poolID = null;
		ANpagePool datapool = null;
		
		// In folder mode the pool comes from the selected node, otherwise from the topic's pool
		// ID; a null result means no pool is registered under that ID.
		if (isPreprintFolderMode())	// Knoten...
		{
			if (tree() == null || tree().getActualNode() == null)
			{	
				poolID = poolID();
			}
			else
			{
				poolID = tree().getActualNode().getPoolID(); // Daten-Pool
			}
		}	
		else							// Auftraege usw.
		{
			poolID = poolID();	
		}
		
		datapool = ANpools.search (poolID);
		return datapool;
	}

 
	public boolean isMaster()
	{
		if (ud == null || ud.getSelectedTopic() == null)
		{
			return false;
		}

		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				return ud.getSelectedTopic().isMaster();
			}
			else
			{
				return tree().getActualNode().isMaster();
			}
		}
		else
		{
			return ud.getSelectedTopic().isMaster();
		}
	}
		
	
	public boolean isVariant()
	{
		if (ud == null || ud.getSelectedTopic() == null)
		{
			return false;
		}
		
		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				return ud.getSelectedTopic().isVariant();
			}
			else
			{
				return tree().getActualNode().isVariant();
			}
		}
		else
		{
			return ud.getSelectedTopic().isVariant();
		}
	}
	
	
	public int getCsvAutoVariantType()
	{
		if (ud == null || ud.getSelectedTopic() == null)
		{
			return -1;
		}
		
		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				return ud.getSelectedTopic().getCsvAutoVariantType();
			}
			else
			{
				return tree().getActualNode().getCsvAutoVariantType();
			}
		}
		else
		{
			return ud.getSelectedTopic().getCsvAutoVariantType();
		}		
	}

	
	// Wenn = true, dann Formulare nach Aenderungen, sonst nach Nummer der Durchgaenge
	public boolean formsByChanges()
	{
		if (ud == null || ud.getSelectedTopic() == null)
		{
			return false;
		}
		
		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				return ud.getSelectedTopic().formsByChanges();
			}
			else
			{
				return tree().getActualNode().formsByChanges();
			}
		}
		else
		{
			return ud.getSelectedTopic().formsByChanges();
		}		
	}

	
	public boolean formsByNumbers()
	{
		if (ud == null || ud.getSelectedTopic() == null)
		{
			return false;
		}
		
		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				return ud.getSelectedTopic().formsByNumbers();
			}
			else
			{
				return tree().getActualNode().formsByNumbers();
			}
		}
		else
		{
			return ud.getSelectedTopic().formsByNumbers();
		}
	}

 
	public boolean formsByNumbersAndOrderChanges()
	{
		if (ud == null || ud.getSelectedTopic() == null)
		{
			return false;
		}
		
		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				return ud.getSelectedTopic().formsByNumbersAndOrderChanges();
			}
			else
			{
				return tree().getActualNode().formsByNumbersAndOrderChanges();
			}
		}
		else
		{
			return ud.getSelectedTopic().formsByNumbersAndOrderChanges();
		}
	}

	
	public int getFormCount()
	{
		if (ud == null || ud.getSelectedTopic() == null)
		{
			return -1;
		}
		
		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				return ud.getSelectedTopic().getFormCount();
			}
			else
			{
				return tree().getActualNode().getFormCount();
			}
		}
		else
		{
			return ud.getSelectedTopic().getFormCount();
		}
	}

	
	public boolean isFlatplan()
	{
		final String id1 = "isFlatplan: ";
		
		if (ud == null)
		{
			debugl (id1 + "this.ud == null, returning false");
			return false;
		}
		

		// Unlike the other accessors, this one checks foldertree() and still falls back to the
		// selected topic when no node is selected.
		if (isPreprintFolderMode())
		{
			debugl (id1 + "isTreeFolderMode ()...");
			// Outside folder mode, or without a node, the selected topic answers.
			if (foldertree() != null && foldertree().getActualNode() != null)
			{
				debugl (id1 + "   actualNode=defined & isFlatplan()=" + foldertree().getActualNode().isFlatplan());
				return foldertree().getActualNode().isFlatplan();
			}
		}
		
		
		if (ud.getSelectedTopic() == null)
		{
			debugl (id1 + "this.ud.getSelectedTopic() == null, returning false");
			return false;
		}

    	return ud.getSelectedTopic().isFlatplan();
	}
	
	
    public boolean inFlatplanEditor()
    {
    	// Throws if the user data is null, because ud is not checked here.
    	String destjsp = ud.getFlatplanJSPname();
    	return ud.getJspName().equals (destjsp);
    }
 
    
    public boolean onTopicView()
    {
    	String destjsp = ud.getHomeJSPname();
    	return ud.getJspName().equals(destjsp);    			
    }

    
	public boolean hasProperty (int propbit, ANtopicObject topObj)
	{
		if (isPreprintFolderMode())
		{
			// In folder mode a missing node means no property, even when topObj is given.
			if (tree() == null || tree().getActualNode() == null)
			{
				return false;
			}

			return tree().getActualNode().hasProperty (propbit);
		}
		else
		{
			if (topObj != null)
			{
				return topObj.hasProperty (propbit);
			}
			else
			{
				return false;
			}
		}
	}

	
	public ANpagePool getDataPool()
	{
		ANpagePool datapool = getAssignedPool();
		if (datapool != null)
		{
			datapool.assertExistence();
 		}

		return datapool;
	}

 
	/**
	 * Only a folder node gives a real kind; every other case gives -1.
	 */
	public int getTopicNodeKind() 
	{
		int nodekind = -1;
		
		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				nodekind = -1;
			}
			else
			{
				nodekind = tree().getActualNode().getNodeKind();
			}
		}
		else if (isI2KPortalFolderMode())
		{
			nodekind = -1;	
		}
		else
		{
			nodekind = -1;	
		}

		return nodekind;
	}
	
	
	public String getTopicName()
	{
		String tn = topicname;
		
		
		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				tn = this.topicname;
			}
			else
			{
				tn = tree().getActualNode().getName();
			}
		}	
		else
		{
			tn = this.topicname;
		}
		
		
		return tn;
	}
	

	public String getTopicname()
	{
		return getTopicName();
	}
	
	
	public String getTopicID()
	{
		String tn = getTopicName();
		return ANtopicObject.constructUniqueID (tn, this.topicserver);
	}
	

	public String getTopicDesc()
	{
		// Outside folder mode the topic name is returned, not topicdesc.
		String td = topicname;
		
		if (isPreprintFolderMode())
		{
			// In folder mode tree() is dereferenced here without a null check, unlike the other
			// folder-mode accessors.
			td = tree().getDescPath();		// null: kein Knoten gefunden...
			if (td != null && !td.equals (""))
			{
				debugl ("getTopicDesc, FolderTreeModus. topicdesc=" + td);
				return td;
			}
			// When the node path is null or empty, the stored description is used instead.
			td = topicdesc;				// dann wird der ganze Baum genommen
		}
		
		debugl ("getTopicDesc, resulted topicdesc=" + td);
		return td;
	}
	
	
	
	private String getNodeDisplayName (String topicid)
	{
		// Wenn = TopicID, dann Fehler...
		String tdn = topicname;		// default
		
		if (isPreprintFolderMode())
		{
			// In folder mode the ID itself is the fallback name when the node or its user object
			// is missing; outside folder mode the topic name is used. Either result then goes
			// through excludePath.
			tdn = topicid;			// default
			
			if (tree() != null)
			{
				TreeNode tn = tree().findNode (topicid);
			
						
				if (tn != null)			// wenn nicht, Fehler, Liste unveraendert
				{
					if (tn.isRoot())
					{
						// The root node gets a fixed marker name instead of a description.
						tdn = "!!ROOT-NODE!!";
					}
					else
					{
						ANtopicObject topobj = (ANtopicObject)tn.getUserObject();
						if (topobj != null)
						{
							tdn = topobj.getDesc();
						}
					}
				}				
			}
		}
		
		return (DirAcces.excludePath (tdn));
	}

	
	// subpathid wird als String auseinandergelegt und Knoten fuer Knoten aufgeloest.
	public String getNodeDisplayName (String topicid, String subpathid)
	{
		if (!isPreprintFolderMode())
		{
			return topicname;
		}

		if (subpathid == null || subpathid.length() <= 0)
		{
			return (getNodeDisplayName (topicid));
		}
		
		if (tree() == null)
		{
			return (DirAcces.excludePath (DirAcces.includePath (topicid, subpathid)));
		}
		
		// Each segment of subpathid extends the node ID by one level, and that node's display name
		// is joined with "/"; for example, topic T and subpath "a/b" resolve T/a and then T/a/b.
		String[] subpaths = subpathid.split ("/");
		String dname = "";
		String nodeid = topicid;
		
		for (int i = 0; i < subpaths.length; i++)
		{
			nodeid += ("/" + subpaths[i]);
			if (dname.length() > 0)
			{
				dname += "/";
			}
			
			dname += this.getNodeDisplayName (nodeid);
		}

		// This fallback returns subpathid unchanged when no names were built.
		if (dname == null || dname.length() <= 0)
		{
			return subpathid;
		}
		
		return dname;
	}
	

	// Wenn null, dann Fehler
	public ANtopicObject findNode (String topicid)
	{
		if (isPreprintFolderMode())
		{
			// Only a node found in the tree yields a result; in every other case null is returned.
			String tdn = topicid;		// default, wenn Knoten nicht gefunden wird...
		
			if (tree() != null)
			{
				TreeNode tn = tree().findNode (topicid);
						
				if (tn != null)			// wenn nicht, Fehler
				{
					return (ANtopicObject)tn.getUserObject();
				}				
			}
		}
		
		return null;
	}
	
	
	public void setMasterMarkMode (boolean on)
	{
		this.masterMarkedMode = on;
	}
	

	public boolean getMasterMarkMode()
	{
		return this.masterMarkedMode;
	}


	private String dispModeDebugString (int dm)
	{
		switch (dm)
		{
			case -1:
				return "-1: undefined";
			case 0:
				return "0: PDF viewer";
			case 1:
				return "1:Solbevio";
			case 2:
				return "2: WebCheck viewer";
			
			default:
				return ">2: undefined";
		}
	}
	
	
	// Q: wird ueber Knotendaten gesteuert...
	private int getDisplayMode()
	{
		int dm = -1;

		if (isPreprintFolderMode())
		{
			if (tree() == null || tree().getActualNode() == null)
			{
				dm = displayMode;
			}
			else
			{
				dm = tree().getActualNode().getDisplayMode();	
			}
		}
		else
		{
			dm = displayMode;
		}
		
		return dm;
	}
	
	
	public void setAsText()
	{
 		if (itemlistview() == null || udb == null)
		{
			return;
		}

        itemlistview().setAsText (udb.getUser().getPageListNrOfLines());
	}
	
	
	public void setAsIcon()
	{
 		if (itemlistview() == null || udb == null)
		{
			return;
		}
		
		itemlistview().setAsIcon (udb.getUser().getIconPageListNrOfLines(), udb.getUser().getIconPageListNrOfColumns());
	}

	
	// true, wenn der Benutzer nicht die volle Berechtigung (1) hat
	public boolean getDisplayOnly()
	{
		// Any permission other than 1 makes the view read-only; a null udb throws.
		return (this.udb.getUser().getPermissions() != 1);
	}
	
	
	public void realizeUserSettings (UserDatabase udb)
	{
		this.udb = udb;
		// The user database is stored even when there is no item list to configure.
		if (itemlist() == null)
		{
			return;
		}

		int sort = 0;
		if (isOrderMode())			// Auftragsseiten
		{
			sort = udb.getUser().getPageListSorting();
		}
		else						// Workflow- und Foldermodus...
		{
			sort = udb.getUser().getFileListSorting();
		}

		boolean displayOnly = getDisplayOnly();
		boolean commonProcessing = udb.getUser().getCommonProcessing();
		
 
		// In a special display mode, sort 0 is replaced by 10 and sort 8 by 11; every other sort
		// value is passed on unchanged.
		if (sort == 0 && isSpecDispMode())			// Default, im Kombi-Modus Verzeichnisse mit dazu...
		{
			sort = 10;
		}
		else if (sort == 8 && isSpecDispMode())
		{
			sort = 11;
		}

		
		itemlist().setSort (sort);
 
		
		int filter = udb.getUser().getListFilter();
				
		
		// User list filters map to display filters 1→3, 2→1, 5→4, 6→5, 7→6 and 8→7; any other
		// value outside 10..29, including 3, 4 and 9, falls back to 0.
		if (filter == 1)					// alle, zum Bearbeiten
		{
			itemlist().setDisplayFilter (3, -1);
		}
		else if (filter == 2)				// alle laufenden Auftraege
		{
			itemlist().setDisplayFilter (1, -1);
		}
		else if (filter == 5)				// nur ungeloeste Markierungen
		{
			itemlist().setDisplayFilter (4, -1);
		}
		else if (filter == 6)				// Auftragsschnitt...
		{
			itemlist().setDisplayFilter (5, -1);
		}
		else if (filter == 7)				// nur Seiten mit aktuellem Status
		{
			itemlist().setDisplayFilter (6, -1);
		}
		else if (filter == 8)				// nur Status "hat Markierungen"
		{
			itemlist().setDisplayFilter (7, -1);
		}
		else if (filter >= 10 && filter <= 29)	// Buchstabenfilter
		{
			itemlist().setDisplayFilter (2, filter - 10);			
		}
		else								// ueblicher Auftragsschnitt
		{
			itemlist().setDisplayFilter (0, -1);
		}
		
		
		
		itemlist().setDisplayOnly (displayOnly);  
 		itemlist().setCommonProcessing (commonProcessing);

		// The list is resorted only after sort, filter, display-only and common-processing are
		// set, so it reflects all four.
		itemlist().resort();

		// Without a view, the list settings above are still applied, but the text/icon layout and
		// page settings are skipped.
		if (itemlistview() == null)
		{
			return;
		}

		if (udb.getUser().getPageListType() == 0)
		{
			setAsText();
		}
		else
		{
			setAsIcon();
		}
		
		if (this.udb.getUser().getIconPagesAsDouble())
		{
			this.setDispAsDoublePages (false);
		}
		else
		{
			this.setDispAsSinglePages (false);
		}
		
		itemlistview().setPDFinNewWindow (udb.getUser().getPDFinNewWindow());
		itemlistview().setGrouping (udb.getUser().getGrouping());
		itemlistview().setItemTileType (udb.getUser().getItemTileType());
		
		debugl ("###realizeUserSettings, ColumnsShown=" + udb.getUser().getTextListColumnsShown());
		
		itemlistview().setTextListColumnsShown 
		    (udb.getUser().getTextListColumnsShown());	
	}
    	
	
    private boolean initOverallAllowedStatus()
    {
    	ANtopicData td = topicData();
 		if (td == null)
		{
			return false;
		}
 		
 		return td.setOverallAllowedStatus();
    }

    
    // Liefert die erlaubten Aktionen fuer ein Item...
    private BITSET getAllowedActions (ANitemObject obj)
    {
    	// An empty set is returned when no topic data exists, so callers never get null from this
    	// branch.
    	BITSET bs = new BITSET();
    	bs.clear();
    	
    	ANtopicData td = topicData();
 		if (td == null)
		{
			return bs;
		}
 		
 		return td.getAllowedItemActions (obj);
    }

    
    private boolean initOverallAllowedActions()
    {
    	debug ("initOverallAllowedActions....");
    	
    	ANtopicData td = topicData();
 		if (td == null)
		{
			return false;
		}
 		
 		debugl ("initOverallAllowedActions, topicData() is defined");
 		
 		return td.setOverallAllowedItemActions();
    }
	 

	// Holt die Seitendaten aus den Verwaltungsdaten...
	private ANitemList requestItems (boolean leafNode, int sort)		
	{
		final String id1 = "requestItems, ";
		String topnm = getTopicName();
		ANitemList itemlist = null;
		
		if (ud() == null || sc == null)
		{	
			return null;
		}
			
		int nodekind = getTopicNodeKind();

		debug (id1 + "topicname=" + topnm + " leafnode=" + leafNode + " nodekind=" + nodekind);
		debug (id1 + "trying to get datapool...");

			
        // Without a data pool no request is made, and the item list is cleared to null before
        // returning.
        ANpagePool pool = getDataPool();
        if (pool == null)
        {
			setitemlist (null);

			error (id1 + "datapool == null!");
			errorMsg (id1 + "datapool == null!");

 
			return null;
		}

        debug (id1 + "done [datapool]=" + pool.getDirname());

		String topicdir = pool.getDirname();
		String lang = ud().lang();			
			

		if (isOrderMode())
		{
 			itemlist = sc.getOrderPages (topicdir, topnm, lang);
		}
		else if (isWorkflowMode())
		{
			itemlist = sc.getWorkflowFiles (topicdir, topnm, lang);
		}
		else if (isI2KPortalFolderMode())
		{
			debug (id1 + "I2K-Portal mode, request for nodeID=" + topnm + ", topicdir=" + topicdir + ", requesting TreeFolderFiles (items)...");
			itemlist = sc.getI2KPortalFiles (topicdir, topnm, nodekind, lang, sort);	
		}
		else if (isPreprintFolderMode())
		{ 
			// Without JavaScript the request goes out for every node, leaf or not, keyed by the
			// topic name.
			if (!ud.withJavaScript())		// Die Benutzerdatenbank entscheidet....
			{
				itemlist = sc.getTreeFolderFiles (topicdir, topnm, nodekind, lang, sort);					// Folder-Modus-ohne-Javascript
			}
			else
			{
				// With JavaScript on, inner folder nodes get no item list at all; only a leaf node
				// is requested from the server, and then by the tree's path ID rather than the
				// topic name.
				if (!leafNode)											// nur fuer Knoten
                {
					debug (id1 + "TreeFolder, keeping itemlist empty!");
					itemlist = null;
					return itemlist;
				}

				// Abholen nur bei Blattknoten
				if (tree() == null)
				{
					debug (id1 + "TreeFolder,  foldertree == null!");
					return null;
				}

				topnm = tree().getPathID();				
				debug (id1 + "TreeFolder mode, request for nodeID=" + topnm + ", requesting TreeFolderFiles (items)...");
				itemlist = sc.getTreeFolderFiles (topicdir, topnm, nodekind, lang, sort);					// Folder-Modus
                                                                       
			}	
		}					
		else
		{
			//  Abfrage darf eigentlich nicht erfolgen!
			itemlist = null;
		}
		
		
		// A null list alone does not set an error; the message is copied only when the connection
		// reports a non-empty explanation.
		if (itemlist == null && getLastError().length() > 0)
		{                  
			errorMsg (getLastError());
		}
	 
		return itemlist;
	}
}

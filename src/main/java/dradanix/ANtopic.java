/*
 * Keeps what the web UI needs for one topic of one session and turns it into HTML fragments; the
 * topic is an order, workflow, preprint folder or portal folder, chosen by topictype 0 to 3. Lists
 * and descriptions come from the server connection sc and are stored in the object reached through
 * topicData(). In folder mode that object belongs to the tree's active node, so most accessors
 * change when the node changes. The constructor picks the page view and pool id, then activate
 * reads descriptions, actions, message and item list. Refresh, select, status and action methods
 * update items, call the server and answer with "###anchor:content" segments.
 */
package dradanix;
import base.ANiconTab;
import base.ANlogger;
import base.BITSET;
import base.LanguageBundle;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANhistoryList;
import lists.ANitemList;
import lists.ANitemRevisionDoneList;
import lists.ANplantList;
import lists.ANtopicErrorList;
import lists.ANuserResponsibilities;

import login.UserDatabase;

import objects.ANactionObject;
import objects.ANformInfoObject;
import objects.ANnewNodeObject;
import objects.ANpageContentObject;
import objects.ANrootFolderObject;
import objects.ANstatusObject;
import objects.ANtopactObject;
import objects.ANtopicMessageObject;
import objects.ANtopicObject;

import tree.ANtree;

import viewer.ANbookletListView;
import viewer.ANitemListView;
import viewer.ANlistPager;
import base.ANbase;
import base.ANpools;
import base.DirAcces;
import base.PageRange;
import base.Profiling;
import download.ANdownloadList;
import download.ANdownloadObject;
import genhtml.HTMLflatplan;
import java.util.ArrayList;
import java.util.Iterator;
import lists.ANdoubleList;
import lists.ANfileList;
import lists.ANnotes;
import lists.ANpageList;
import lists.ANuploadedFileList;
import menu.ANmenu;
import menu.ANmenuYUI;
import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANfileObject;
import objects.ANi2kPortalObject;
import objects.ANitemObject;
import objects.ANpageObject;
import pageboard.PageboardFilesObject;
import tordano.Flatplan;
import tordano.FlatplanObject;
import tree.TreeNode;
import viewer.ANfileListView;
import viewer.ANpageListView;

/**
 * provides methods to read the list of items of a topic and to display that list
 *
 *  Managing a topic.
 *
 * ANtopic contains data, which the UI needs for a topic; methods for setting
 * and fetching topic data via the AN interface; helper methods for topic data
 * needs.
 */
public class ANtopic
{
	/**
	 * Prefix for every log line of this class and the section name used for its language bundle
	 * lookups in getMsg and getMsgHtml.
	 */
	private static final String sectionN = "ANtopic";
        /**
         * Neither this flag nor ENABLE_IMAGE_TOOLTIPS is read anywhere in this class.
         */
        private static final boolean DISABLE_AUTOREFRESH = false;
        private static final boolean ENABLE_IMAGE_TOOLTIPS = true;

        /**
         * Number of automatic refreshes between two tree rereads, counted in
         * actualizingTreeTimeReached. With the value 2, every second automatic refresh rereads the
         * tree.
         */
        private static final int ACTUALIZETREE_TIMES_DEFAULT = 2;

	// Art des Themas 0:Order, 1:Workflow, 2:Preprint-Folder, 3:I2K-Portal
	// note:
	// do not add references to gui components in this class
	// *************************************************************************************** fields ***
	private int topictype = -1; // 2 = folder tree
	// Themenname (Auftrag, Workflow, Verzeichnis, ...)
	private String topicname = null;
	// Derzeit Kurztext zum Auftrag 
	private String topicdesc = null;
	// Server des Themas
	private String topicserver = null;
	// Kombinationssicht , Solbevio, Gesamtbogen, ...
	private int displayMode = 0; // the basic display mode of this topic, not the current display state
	/**
	 * Used together with user name, server and topic name to derive the page pool id, and passed
	 * to the pool and to tree requests.
	 */
	private String sessionID = null;
	/**
	 * Server connection; every read and write of topic, item, tree and flatplan data goes through
	 * it, and gibErklaerung on it supplies the last error text.
	 */
	private ANclient sc = null;
	// Userdatenbank
	private UserDatabase udb = null;
	// user data and settings
	private Userdata ud = null;
	/**
	 * Root topic object given to the constructor. For topictype 2 it is cast to ANrootFolderObject
	 * to reach the folder and flatplan trees, which is why topic() returns the tree's active node
	 * instead of this object in folder mode.
	 */
	private ANtopicObject topic = null;
        /**
         * Set through errorMsg and emptied by clearError. readItems treats any non-empty value as
         * a failed read.
         */
        private String errorMessage = null;
	/**
	 * Last topic message fetched by requestTopicMessage; hasTopicMessage and the getTopicMessage
	 * accessors read it without asking the server again.
	 */
	private ANtopicMessageObject msgObj = null;
        /**
         * Text of the flatplan message line; getFlatplanMsg replaces an empty value with "&nbsp;"
         * and stores that back.
         */
        private String flatplanMsg = "";
	/**
	 * Kind of the flatplan message: getFlatplanMsg renders values up to 0 in gray and values from
	 * 1 on in red between "!!" marks; clearFlatplanMsg resets it to -1.
	 */
	private int flatplanMsgType = -1;
	/**
	 * Set by startRefreshing at the start of refresh, select, status and action requests and
	 * cleared by clearRefreshing at their end. autoRefresh returns null while it is set, so a
	 * timed refresh does not run into another request.
	 */
	private boolean refreshing = false;
        /**
         * Counter for actualizingTreeTimeReached; it counts up to ACTUALIZETREE_TIMES_DEFAULT and
         * then starts again at 0.
         */
        private int actualizeTreeTime = 0;
        /**
         * Static, so the setting is shared by every topic in the process; preFetchTopicBooklets
         * copies booklets only while it is true.
         */
        private static boolean		preFetchBooklets	= true;
	/**
	 * When true and JavaScript is in use, actualizeItemListViewForAll and
	 * actualizeItemListViewForOrderWorkflow_ALL send the balloon divs of the item list; otherwise
	 * they send an empty anchor.
	 */
	private boolean imgBalloontips = true;
        /**
         * Cache for topic settings; getTopicSettings asks the server only when this is null, and
         * requestTopicSettings replaces it.
         */
        private Vector topicSettings = new Vector<>();
        
        /**
         * New folder parameters kept between requests. sendNewFolderParameter updates it in place
         * when present and otherwise creates and stores a new one.
         */
        private ANnewNodeObject newNodeObj = null;
        
        /**
         * Print plant list kept for the UI; set by setPrintPlantList and by sendPrintPlantList
         * before the request is sent.
         */
        private ANplantList plantlist = null;
        private Vector topicplants = null;
	
        /**
         * Current page responsibilities. sendPageResponsibilities sends this old value together
         * with the new one, so it has to hold what the server last saw.
         */
        private ANuserResponsibilities userresponsibilities = null;
	/**
	 * Result of the last requestItemRevisionDone; it becomes null outside preprint folder mode or
	 * without a connection.
	 */
	private ANitemRevisionDoneList itemRevisionDone = null;
        private ANtopicErrorList topicerrorlist = null;

	/**
	 * Booklet names stored by setTopicBookletNames; this class does not fetch them itself.
	 */
	private Vector topicbookletnames = null;
        /**
         * Toggled through setMasterMarkMode. In getItemMenu_AtTop it lets a variant offer the "set
         * for all" status entry and chooses between the markmaster and unmarkmaster items.
         */
        private boolean masterMarkedMode = false;
        
	/**
	 * Separate copy of the item list made by generateBookletItemlist, so selections for a manual
	 * booklet do not change the displayed list.
	 */
	private ANitemList bookletitemlist = null;

	/**
	 * Last top and bottom item menu HTML sent to the browser, written by the actualize menu
	 * methods.
	 */
	private String lasttop ="";
	private String lastbottom ="";
	
	/**
	 * Last top and bottom flatplan menu HTML sent, written by actualizeFlatplanMenus and
	 * actualizeFlatplanMenuAtBottom.
	 */
	private String lasttopFP = "";
	private String lastbottomFP = "";

	/**
	 * Logging helpers; each prefixes the message with sectionN and passes it to the matching
	 * ANlogger level.
	 */
	private static void debug( String msg )
	{
		ANlogger.debug( sectionN + ": " + msg );
	}

	private static void debugl( String msg )
	{
		ANlogger.debug_low( sectionN + ": " + msg );
	}

	private static void debug_force( String msg )
	{
		ANlogger.debug_force( sectionN + ": " + msg );
	}
	
	private static void error( String msg )
	{
		ANlogger.error( sectionN + ": " + msg );
	}
	
	private static void warn( String msg )
	{
		ANlogger.warn( sectionN + ": " + msg );
	}

	private String getMsg(String msgID)
        {
                // Looks msgID up in this class's bundle section in the user's language; ud must be
                // set, otherwise ud.lang() fails.
                return LanguageBundle.getMsg(ud.lang(), sectionN, msgID);
        }

	private String getMsgHtml(String msgID)
        {
                return LanguageBundle.getMsgHtml(ud.lang(), sectionN, msgID);
        }

	private String getMsg(String secN, String msgID)
        {
                // Overload for another bundle section, used for example with "Userdata" for sort
                // labels and flatplan menu texts.
                return LanguageBundle.getMsg(ud.lang(), secN, msgID);
        }

	private String getMsgHtml(String secN, String msgID)
        {
                return LanguageBundle.getMsgHtml(ud.lang(), secN, msgID);
        }
	
	/**
	 * Stores session and topic data, picks the first single or double page view, derives the page
	 * pool id and ends with activate(..., false). With that false, requestItems returns no list
	 * for a preprint folder when JavaScript is used, so the first folder list is fetched later;
	 * setpoolID stores the id only when topicData() already exists.
	 */
	public ANtopic( ANclient sc, Userdata ud, String sessionID, String topicserver, String topicname, String topicdesc, int topictype, int displayMode, ANtopicObject rootTopic)
	{
		this.ud = ud;
		this.udb = ud.sd().udb();
                
		this.sc = sc;
		this.sessionID = sessionID;
		this.topicname = topicname;
		this.topicdesc = topicdesc;
		this.topicserver = topicserver;
		this.topictype = topictype;
		this.topic = rootTopic; // takes rootTopic==null as expected
		this.displayMode = displayMode;

		// order and folder modes start with double pages if the user prefers them
		if( isOrderMode() || this.isPreprintFolderMode() || this.isI2KPortalFolderMode() )
		{
                        // Without a user record the view starts with single pages; otherwise the
                        // user's double-page preference decides. With changeUDB false neither call
                        // writes the user database, and both only act on an item list view that
                        // topicData() already holds.
                        if( this.udb == null || this.udb.getUser() == null )
                                this.setDispAsSinglePages( false );
                        else
                                if( this.udb.getUser().getIconPagesAsDouble() )
                                        this.setDispAsDoublePages( false );
                                else
                                        this.setDispAsSinglePages( false );
		}
		else
			this.setDispAsSinglePages( false );
                
                // now set my PagePoolID:
                this.setpoolID( ANpagePool.getPagePoolID( this.sessionID, this.ud.getUsername(), this.topicserver, this.topicname, this.topictype, true ) );
                
                // et voila, activate everything needed
		this.activate( this.topicname, this.topicdesc, this.poolID(), false );
	}
        
        
	public Userdata ud()
	{
		return this.ud;
	}
        
        
        public String getSessionID()
        {
                return this.sessionID;
        }
        
        
       private boolean smallScreen()
       {
		// Without user data the normal screen layout is assumed, so labels and spacing are not
		// shortened.
		if( this.ud == null )
			return false;
		else
	       		return this.ud.smallScreen();
       }
	
	private ANtree foldertree()
	{
		// Only a folder topic (type 2) with a root object has a folder tree; for it the root
		// object is cast to ANrootFolderObject.
		if( this.topictype == 2 && this.topic != null )
                        return ( ( ANrootFolderObject ) this.topic ).getFolderTree();
		else
			return null;
	}
	
	private ANtree flatplantree()
	{
		// Flatplan tree of the same root folder object; null for every other topic type.
		if( this.topictype == 2 && this.topic != null )
                        return ( ( ANrootFolderObject ) this.topic ).getFlatplanTree( false );
		else
			return null;
	}
        
	private ANtree tree()
	{
		// The page that is open decides which tree counts: the flatplan editor works on the
		// flatplan tree, every other page on the folder tree.
		if( this.inFlatplanEditor() )
			return this.flatplantree();
		else
			return this.foldertree();
	}
        
	
	// nota bene: our topic object may differ from the actual ANtree node object, e.g. if I'm responsible for a child in the folder tree, my topic object out of my root is folder #0, but I am responsible for, say, folder #8
	public ANtopicObject topic()
	{
		// Outside folder mode the result is always the root topic object; in folder mode it is the
		// active node of tree(), or null when there is no tree.
		if( this.topic == null )
			return null;
		else
		{
			if( this.topictype == 2 ) // is folder
			{
				if( this.tree() == null )
					return null;
				else
					return this.tree().getActualNode();
			}
			else
				return this.topic;
		}
	}
	
	// shortcut-accessor...
	public ANtopicData topicData()
	{
		// Shortcut to the data object of topic(). Because it follows the active node in folder
		// mode, every accessor below reads the active node's lists; the unguarded ones expect a
		// topic to be present.
		ANtopicObject topic = this.topic();
		if( topic == null )
			return null;
		else
			return topic.getANtopicData();
	}
        
        
	// accessors for the lists held in topicData()
        private Vector statusdescs()
        {
		// These five accessors do not check for null topic data and therefore need an active
		// topic.
		return this.topicData().getStatusDescs();
        }
        
        
        private BITSET overallAllowedStatus()
        {
		return this.topicData().getOverallAllowedStatus();
        }
        
        
	private BITSET overallAllowedActions()
        {
		return this.topicData().getOverallAllowedItemActions();
        }

        
	private Vector itemactions()
	{
		return this.topicData().getItemActions();
	}

	private Vector topicactions()
	{
		return this.topicData().getTopicActions();
	}
        
        
	private void setpoolID( String poolID )
        {
		// The pool id is dropped without a topic data object; the constructor relies on this when
		// the root topic has no data yet.
		if( this.topicData() == null )
			return;
		
		this.topicData().setPoolID( poolID );
        }
        
        
	private String poolID()
        {
		if( this.topicData() == null )
			return null;
		
		return this.topicData().getPoolID();
        }
        
        
	private void setitemlist( ANitemList itemlist )
	{
		// Without topic data the new list is not stored anywhere.
		if( this.topicData() == null )
			return;
		
		// Stores the list and hands it to the item list view as well; without the second step the
		// view would keep rendering the previous list.
		this.topicData().setItemList( itemlist );
		// also propagate the itemlist into the item list view
		if( this.itemlistview() != null )
			this.itemlistview().setItemList( itemlist );
	}
        
        
	public ANitemList itemlist()
	{
		// Null whenever there is no topic data, so callers must check before using the list.
		if( this.topicData() == null )
			return null;
		
		return this.topicData().getItemList();
	}
	
	private void setitemlistview( ANitemListView itemlistview )
	{
		// Unguarded setter; only newItems calls it, after checking the item list.
		this.topicData().setItemListView( itemlistview );
	}
        
        
	public ANitemListView itemlistview()
        {
		// Returns null both without topic data and before newItems has built a view.
		if( this.topicData() == null )
			return null;
		
		return this.topicData().getItemListView();
        }
	
	private void setlistpager( ANlistPager listpager )
	{
		this.topicData().setListPager( listpager );
	}
        
        
	private ANlistPager listpager()
        {
		return this.topicData().getListPager();
        }
	
	
	private void setitemListOK( boolean itemlistok )
	{
		// Records whether the last activate call read the item list successfully; hasItems reports
		// this flag.
		if( this.topicData() == null )
			return;
		
		this.topicData().setItemListOK( itemlistok );
	}
        
        
	private boolean itemListOK()
        {
		return this.topicData().getItemListOK();
        }


	private void sethistorylist( ANhistoryList historylist )
	{
		this.topicData().setHistoryList( historylist );
	}
        
        
	private ANhistoryList historylist()
        {
		return this.topicData().getHistoryList();
        }
	
	
	private void setcurrentHistorySegment( int currentHistorySegment )
	{
		// History segments are counted from 1; the history navigation methods keep the value
		// between 1 and maxSegments of the history list.
		this.topicData().setCurrentHistorySegment( currentHistorySegment );
	}
	
	
	private int currentHistorySegment()
	{
		return this.topicData().getCurrentHistorySegment();
	}
	
	

	private void setbookletlist( ANbookletList bookletlist )
	{
		this.topicData().setBookletList( bookletlist );
	}
        
        
	private ANbookletList bookletlist()
        {
		return this.topicData().getBookletList();
        }
	
	
	private void setbookletlistview( ANbookletListView bookletlistview )
	{
		this.topicData().setBookletListView( bookletlistview );
	}
        
        
	private ANbookletListView bookletlistview()
        {
		// Null without topic data or before readTopicBookletList has built the booklet view.
		if( this.topicData() == null )
			return null;
		else
			return this.topicData().getBookletListView();
        }
	
	
	private void setbookletpager( ANlistPager bookletpager )
	{
		this.topicData().setBookletPager( bookletpager );
	}
        
        
	private ANlistPager bookletpager()
        {
		return this.topicData().getBookletPager();
        }
	
	
	private void setpagecontentdescs( Vector pagecontentdescs )
	{
		// Page content descriptions are stored only with topic data; readPageContentDescriptions
		// relies on this guard.
		if( this.topicData() == null )
			return;
		
		this.topicData().setPageContentDescs( pagecontentdescs );
	}
        
        
	private Vector pagecontentdescs()
        {
		return this.topicData().getPageContentDescs();
        }
	
	
        private boolean forcetree = false;
        /**
         * One-shot request to reread the tree: setForcetree raises it and the next autoRefresh
         * consumes it and clears it.
         */
        public boolean getForcetree() { return forcetree; }
        public void setForcetree() { forcetree = true; }
        public void clearForcetree() { forcetree = false; }
	
        
        private String getDefaultIconnameForStatus(int value)
        {
		// Fallback icon per status value, used by readStatusDescriptions when the server sends
		// none. Values 0, 7, 8 and any unknown value get an empty name, e.g. value 9 gets
		// "flatplan_okay.png".
		switch( value )
		{
			case 0:
				return "";
			case 1:
                                return "items_okay.png";
			case 2:
                                return "items_bluearrow.png";
			case 3:
                                return "warntiny.png"; 
			case 4:
                                return "items_att.png"; 
			case 5:
                                return "items_bluearrow_down.png"; 
			case 6:
                                return "items_att_green.png";
			case 7:
				return "";
			case 8:
				return "";
			case 9:
				return "flatplan_okay.png";
			default:
				return "";
                }
        }

	
	// =========================================================================================
	// STATUS TYPE INSTANCES
	// =========================================================================================
	
	public ANstatusType getStatusTypeInstance()
	{
		// One shared status type instance per host and language, chosen by topic type; the result
		// is null for an unknown type, and callers must then skip registration.
		String servername = this.getTopicHost();
		String lang = this.ud().lang();
                
		if( this.isWorkflowMode() )
			return ANfileStatusTypes.getInstance( servername, lang );
		else if( this.isOrderMode() )
			return ANpageStatusTypes.getInstance( servername, lang );
		else if( this.isPreprintFolderMode() )
			return ANtreeStatusTypes.getInstance( servername, lang );
		else if( this.isI2KPortalFolderMode() )
			return ANi2kportalStatusTypes.getInstance( servername, lang );
		else
			return null;
	}
	
	
	public void clearStatusTypeInstance()
	{
		// Clears the shared instance of the current type so that its registrations can be rebuilt
		// from new descriptions.
		ANstatusType statustype = this.getStatusTypeInstance();
		if( statustype != null )
			statustype.clear();
	}
	
	// =========================================================================================
	
	private static String getOrderDescMsgId( int valueid )
	{
		// Message ids for the four order status values 0 to 3, used when the server sends no name
		// for an order status; any other value gives an empty id.
		switch( valueid )
		{
			case 0:
				return "unchecked";
			case 1:
				return "ready";
			case 2:
				return "forcorrection";
			case 3:
				return "corrected";
			default:
				return "";
		}
	}
	
	/**
	 * Static and so shared by all topics: while one topic registers status descriptions, a second
	 * call finds the flag set and returns without changing the shared status type instance.
	 */
	protected static boolean readStatusDescriptionsLOCK = false;
        
	
	private void readStatusDescriptions()
	{
		// The first check returns before the server request is made; a second check below guards
		// the registration itself.
		if( readStatusDescriptionsLOCK == true )
		{
			warn( "readStatusDescriptions is LOCKED! Exiting..." );
                        return;
		}
		
		// Used only when there is no user data; LanguageBundle turns it into the short code sent
		// to the server.
		String l = "German";
                if( this.ud != null )
                        l = this.ud.lang();
		
		String lang = LanguageBundle.getLangAsShort( l );
		
		debugl( "readStatusDescriptions, lang(short)=" + lang );
		
		Vector statusdescs = null;
		
		// A null answer leaves the previously stored descriptions and registrations untouched.
		statusdescs = sc.getStatusDescriptions( this.getTopicName(), this.topictype, lang );
		if( statusdescs == null )
			return;
		
		// the current status type instance; cleared below if the status count changed
		String servername = this.getTopicHost();
		// The instance depends on host and full language name, so the same instance is shared by
		// all topics of that server and language.
		ANstatusType statusType = this.getStatusTypeInstance();

		int newnumber = statusdescs.size();
		// Stays -1 without an instance, so the count comparison below can only match when an
		// instance exists.
		int oldnumber = -1;
		if( statusType != null )
			oldnumber = statusType.size();
		
		debugl( "readStatusDescriptions, getInstance, servername=" + servername + ", lang=" + l + ", statustype=" + statusType + ", newstatuscount=" + newnumber + ", oldstatuscount=" + oldnumber );
		
		if( statusType != null )
		{
			if( readStatusDescriptionsLOCK == true )
			{
				warn( "readStatusDescriptions was LOCKED! Exiting..." );
                                return;
			}
				
			// Set before the registrations and cleared in the finally block, so an exception does
			// not leave the flag set.
			readStatusDescriptionsLOCK = true;
			
			try
			{		
					// The instance is cleared only when the number of statuses changed, e.g. 10
					// registered and 12 received; with equal counts the old registrations stay and
					// are overwritten value by value below.
					if( newnumber != oldnumber )
						this.clearStatusTypeInstance();
					
					String desc = "";
					String color = null;
                                        String iconname = null;
					int posInMenu = -1;
					boolean lockedByStatus = false;
					for( int value=0; value<statusdescs.size(); value++ )
					{
                                                ANstatusObject obj = ( ANstatusObject ) statusdescs.get( value );
                                                if( obj != null )
                                                {
                                                        desc = obj.getDispName( lang );
                                                        color = obj.getColor();
                                                        iconname = ANiconTab.checkName( obj.getIconname() );
                                                        posInMenu = obj.getPosInMenu();
                                                        lockedByStatus = obj.getLockedByStatus();
                                                        
                                                        // A status counts as valid when it has a non-empty
                                                        // name or any color; since && binds tighter than ||,
                                                        // a color alone is enough.
                                                        boolean valid = ( desc != null && !desc.equals( "" ) || color != null );
                                                        // A valid status without an icon gets the default
                                                        // icon for its position, and the name is written
                                                        // back into the object so later menus show the same
                                                        // icon.
                                                        if( valid && ( iconname == null || iconname.equals( "" ) ) ) // fall back to the default icons
                                                        {
                                                                iconname = this.getDefaultIconnameForStatus( value );
                                                                obj.setIconname( iconname );
                                                        }
                                                        
                                                        debugl( "readStatusDescriptions [" + value + "] desc=" + desc + " color=" + color + " iconname=" + iconname + " posInMenu=" + posInMenu + " lockedByStatus=" + lockedByStatus );
                                                        
                                                        // The loop index is registered as the status value;
                                                        // message id and selectable flag are taken from what
                                                        // the instance already holds for that value.
                                                        if( valid && desc != null )
                                                        {
                                                                statusType.register
                                                                (
                                                                        value,
                                                                        color,
                                                                        statusType.getMsgID( value ),
                                                                        statusType.getSelectable( value ),
                                                                        iconname,
                                                                        posInMenu,
                                                                        lockedByStatus
                                                                );
                                                                
                                                                // A status that is valid only through its color is
                                                                // registered but marked unused, so menus leave it
                                                                // out.
                                                                if( !desc.equals( "" ) )
                                                                    statusType.setDescription( lang, value, desc );
                                                                else
                                                                    statusType.setUnused( value );

                                                                if( color != null )
                                                                    statusType.setColor( value, color );

                                                                debugl( "                        after new register, statusType=" + statusType  );
                                                        }
                                                        else if( this.isOrderMode() )
                                                        {
                                                                // The object's own id is used as the status value
                                                                // here; the loop index stays the list position.
                                                                int id = obj.getId();

                                                                // An order status without a name gets one from the
                                                                // "ANpageStatusType" bundle section, e.g. object id
                                                                // 2 uses message id "forcorrection".
                                                                if( ( desc == null || desc.length() <= 0 ) && this.isOrderMode() )
                                                                        desc = this.getMsg( "ANpageStatusType", getOrderDescMsgId( id ) );

                                                                // The name found is stored both in the instance and
                                                                // back into the object; without any name the id is
                                                                // marked unused.
                                                                if( desc != null && desc.length() > 0 )
                                                                {
                                                                        statusType.setDescription( lang, id, desc );
                                                                        obj.setDispName( lang, desc );
                                                                }
                                                                else
                                                                {
                                                                        statusType.setUnused( id );
                                                                }
                                                                debugl( "                        desc from properties with id=" + getOrderDescMsgId( id ) + " => new desc=" + desc  );   
                                                        }
                                                }
					}
			}
			catch( Exception e )
			{
				// Any failure during registration is logged and swallowed; the descriptions are
				// still stored below.
				error( "readStatusDescriptions, something went wrong!" );
				e.printStackTrace();
			}
			finally
			{
				readStatusDescriptionsLOCK = false;
			}
                        

		}
                
                debugl( "readStatusDescriptions, setting statusdescs in topicData()..." + this.topicData() + ", " + statusdescs );
                // Reached even when there is no status type instance for the current mode. The raw
                // list is still stored, but nothing is registered. Without topicData() the list
                // is not stored.
                if( this.topicData() != null )
                        this.topicData().setStatusDescs( statusdescs );
	}
        
	
	// ===================================================================
	private void readPageContentDescriptions()
	{	
		// Unlike readStatusDescriptions there is no lock and the shared instance is always cleared
		// before registering.
		String lang = LanguageBundle.getLangAsShort( this.ud.lang() );
		
		Vector pagecontentdescs = null;
		
		// A null answer keeps the old descriptions and registrations.
		pagecontentdescs = sc.getPageContentDescriptions( this.getTopicName(), this.topictype, lang );
		if( pagecontentdescs == null )
			return;
		
		// clear the old page content type instance and register the new descriptions
		String servername = this.getTopicHost();
		// The instance is keyed by the full language name while names are looked up with the short
		// code.
		ANpageContentType pageContentType = ANpageContentTypes.getInstance( servername, this.ud().lang() );
		if( pageContentType != null )
		{
			pageContentType.clear();
			
			String desc = "";
			String color = null;
			for( int value=0; value<pagecontentdescs.size(); value++ )
			{
				ANpageContentObject obj = ( ANpageContentObject ) pagecontentdescs.get( value );
				if( obj != null )
				{
					desc = obj.getDispName( lang );
					color = obj.getColor();
					
					// Here a color counts only when it is non-empty, unlike the status check.
					boolean valid = ( desc != null && desc.length() > 0 || color != null && color.length() > 0 );
					if( valid && desc != null )
					{
						pageContentType.register
						(
							value,
							color,
							pageContentType.getMsgID( value )
						);
						
						// A description valid only through its color is registered but marked
						// unused.
						if( desc.length() > 0 )
							pageContentType.setDescription( lang, value, desc );
						else
							pageContentType.setUnused( value );
						
					}
				}
			}
		}
                
                debugl( "readPageContentDescriptions, setting pagecontentdescs to topicData()..." + this.topicData() + ", " + pagecontentdescs );
		// Stored even when no instance was found, so requestFolderParameters and
		// sendNewFolderParameter still see the list.
		this.setpagecontentdescs( pagecontentdescs );
	}
        
	
	private void readTopicMessage()
	{
		// requestTopicMessage stores the result in msgObj itself; the assignment here stores the
		// same object again.
		this.msgObj = this.requestTopicMessage( this.getTopicName() );
		debugl( "readTopicMessage, setting this.msgOb to " + this.msgObj );
	}
        
	
	public void readTopicFormInfos()
	{
		// Form infos exist only for orders; the call also needs user data, connection and topic
		// data, otherwise the stored list stays as it was.
		if( ! this.isOrderMode() || this.ud == null || this.sc == null || this.topicData() == null )
			return;
		
		Vector forminfos = null;
		forminfos = this.sc.getFormInfos( this.getTopicName(), this.topictype );
		debugl( "readTopicFormInfos, formdinfos=" + forminfos );
		this.topicData().setFormInfos( forminfos );
	}
	
	public Vector getTopicFormInfos()
	{
		if( this.topicData() == null )
                    return null;
		else
		    return this.topicData().getFormInfos();
	}
	
	
	public ANformInfoObject searchTopicFormInfos( int formnr )
	{
		// Linear search for the first form info with the given form number; null without topic
		// data, without a list or without a match.
		if( this.topicData() == null )
                    return null;
		
		Vector list = this.topicData().getFormInfos();
		if( list == null || list.size() <= 0 )
                    return null;
		else
		{
			for( int i=0; i<list.size(); i++ )
			{
				ANformInfoObject formobj = ( ANformInfoObject ) list.get( i );
				if( formobj != null )
                                        if( formnr == formobj.getFormNr() )
                                                return formobj;
			}
                        
                        return null;
		}
	}
	
	// =========================================================================
	// ACTIONS MANAGEMENT
	// =========================================================================
        
	public void readItemActions()
	{
		// Item actions are read only for preprint and portal folders; other modes keep whatever
		// list is stored.
		if( !( this.isPreprintFolderMode() || this.isI2KPortalFolderMode() ) || this.ud == null || this.sc == null || this.topicData() == null )
                    return;
		
		// A language without a short code falls back to "en".
		String lang = LanguageBundle.getLangAsShort( ud.lang() );
		if( lang == null )
			lang = "en"; // fallback
		
		Vector itemactions = null;
		itemactions = this.sc.getItemActions( this.getTopicName(), this.topictype, lang );
		this.topicData().setItemActions( itemactions );
	}
        
	
	public Vector getItemActions()
	{
		if( this.topicData() == null )
                    return null;
		else
		    return this.topicData().getItemActions();
	}
	
	
	public ANactionObject searchItemAction( String actid )
	{
		// Returns the first action whose id equals actid; actid must not be null because equals is
		// called on it.
		if( this.topicData() == null )
                    return null;
		
		Vector list = this.topicData().getItemActions();
		if( list == null || list.size() <= 0 )
                    return null;
		else
		{
			for( int i=0; i<list.size(); i++ )
			{
				ANactionObject actobj = ( ANactionObject ) list.get( i );
				if( actobj != null )
                                        if( actid.equals( actobj.getID() ) )
                                                return actobj;
			}
                        
                        return null;
		}
	}
	
	// ==========================================================
	
	private void readTopicActions()
	{
		// Same rules as readItemActions: folder modes only, with the "en" fallback for the
		// language.
		if( !( this.isPreprintFolderMode() || this.isI2KPortalFolderMode() ) || this.ud == null || this.sc == null || this.topicData() == null )
                    return;
		
		String lang = LanguageBundle.getLangAsShort( ud.lang() );
		if( lang == null )
			lang = "en"; // fallback
		
		Vector topicactions = null;
		topicactions = this.sc.getTopicActions( this.getTopicName(), this.topictype, lang );
		this.topicData().setTopicActions( topicactions );
	}
        
	
	public Vector getTopicActions()
	{
		if( this.topicData() == null )
                    return null;
		else
		    return this.topicData().getTopicActions();
	}
	
	public boolean hasTopicActions()
	{
		// True only for a non-empty topic action list of the active topic data.
		Vector v = getTopicActions();
		return ( v != null && v.size() > 0 );
	}
	
	
	public ANtopactObject searchTopicAction( String actid )
	{
		// First topic action with an equal id, or null; actid must not be null.
		if( this.topicData() == null )
                    return null;
		
		Vector list = this.topicData().getTopicActions();
		if( list == null || list.size() <= 0 )
                    return null;
		else
		{
			for( int i=0; i<list.size(); i++ )
			{
				ANtopactObject actobj = ( ANtopactObject ) list.get( i );
				if( actobj != null )
					if( actid.equals( actobj.getID() ) )
							return actobj;
			}
                        
			return null;
		}
	}
	
	// searches by action index, not by action id
	public ANtopactObject searchTopicAction( int actinx )
	{
		if( this.topicData() == null )
                    return null;
		
		// Compares the action's index field, not the list position, so the two may differ.
		debugl( "searchTopicAction actinx=" + actinx + "..." );
		Vector list = this.topicData().getTopicActions();
		debugl( "searchTopicAction, list=" + list );
		
		if( list == null || list.size() <= 0 )
                    return null;
		else
		{
			for( int i=0; i<list.size(); i++ )
			{
				ANtopactObject actobj = ( ANtopactObject ) list.get( i );
				if( actobj != null )
					if( actinx == actobj.getIndex() )
					{
						
						debugl( "searchTopicAction, found actobj=" + actobj );
						return actobj;
					}
			}
                        
			return null;
		}
	}
	
	public int getActionKind( String actionID )
	{
		// -1 when no topic action has this id.
		debugl( "getActionKind for actionID=" + actionID + "..." );
		ANtopactObject actobj = this.searchTopicAction( actionID );
		debugl( "getActionKind, found actobj=" + actobj );
		if( actobj != null )
			return actobj.getKind();
		else
			return -1;
	}
	
	
	public int getActionIndex( String actionID )
	{
		// Same lookup as getActionKind, answering the action's index; -1 for an unknown id.
		debugl( "getActionIndex for actionID=" + actionID + "..." );
		ANtopactObject actobj = this.searchTopicAction( actionID );
		debugl( "getActionIndex, found actobj=" + actobj );
		if( actobj != null )
			return actobj.getIndex();
		else
			return -1;
	}
	
	
	public String getActionID( int actioninx )
	{
		// Reverse lookup from index to id; null when no action has that index.
		debugl( "getActionID for actioninx=" + actioninx + "..." );
		ANtopactObject actobj = this.searchTopicAction( actioninx );
		debugl( "getActionID, found actobj=" + actobj );
		if( actobj != null )
			return actobj.getID();
		else
			return null;
	}
	
	
	public int getFirstOfKindActionIndex( int actionKind ) // index of the first topic action of the given kind, or -1
	{
		debugl( "getFirstOfKindActionIndex for actionKind=" + actionKind + "..." );
		// Reads topicData() without a check, so it needs an active topic.
		Vector list = this.topicData().getTopicActions();
		debugl( "getFirstOfKindActionIndex, list=" + list );
		
		if( list == null || list.size() <= 0 )
			return -1;
		else
		{
			for( int i=0; i<list.size(); i++ )
			{
				ANtopactObject actobj = ( ANtopactObject ) list.get( i );
				debugl( "getFirstOfKindActionIndex, actobj=" + actobj );
				if( actobj != null )
					if( actionKind == actobj.getKind() )
						return actobj.getIndex();
			}
                        
			return -1;
		}
	}
	
	
	public int getActionBit( String actionID )
	{
		// Turns the action index into a bit number one higher, e.g. index 3 gives 4; an unknown id
		// gives -1.
		ANtopactObject actobj = this.searchTopicAction( actionID );
		if( actobj != null )
			return actobj.getIndex() + 1; // NOTE: index+1
		else
			return -1;
	}
        	
	

	
	
	public Vector doTopicAction (String topicid, int actioninx)
	{
		final String id1 = "doTopicAction, ";
		debug (id1 + "topicid=" + topicid + ", actioninx=" + actioninx);
		 
		// Topic actions exist only for preprint and portal folders; every other mode answers null
		// without a request.
		if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
		{
			return null;
		}

		if (ud == null || sc == null || topicData() == null)
		{
			return null;
		}
		
		String lang = LanguageBundle.getLangAsShort (ud.lang());
		if (lang == null)
		{
			lang = "en";
		}

		// The action is found by its index field and then sent by its id.
		ANtopactObject tao = searchTopicAction (actioninx);
		debugl (id1 + "tao=" + tao);
		
		if (tao == null)
		{	
			return null;
		}
		
		String actionID = tao.getID();
		// The type sent to the server is 2 by default and becomes 3 only for portal folders.
		int topictype = 2;		// 0 = Order Topic, 1 = Workflow Topic, 2 = Folder Topic, 3 = I2K Portal Topic
		if (isI2KPortalFolderMode())
		{
			topictype = 3;	
		}
		
		debug 
		(
			id1 + "sending request, actionID=" + actionID + "..."
		);
		
		// The server's result vector is returned unchanged; null reaches the caller as it is.
		Vector v = sc.doTopicAction (topicid, topictype, actionID, lang);
		return  v;
	}

	/**
	 * Makes the topic current for a request: reactivates topic data, registers the data pool if
	 * needed, reads descriptions, actions, form infos and message, then the item list and, for
	 * orders, the booklet list.
	 */
	public void activate (String topicname, String topicdesc, String poolID, boolean getItemlist)
	{
		// The names are replaced only when this object already has a non-empty topic name.
		if (this.topicname != null && !this.topicname.equals (""))
		{
			this.topicname = topicname;
			this.topicdesc = topicdesc;
		}
		
		if (topicData() != null)
		{
			topicData().activate();
		}
			
		// Cleared before any request so that readItems judges the new read by errors raised during
		// this call.
		clearError();

		// A pool is created only when no pool with this id is registered, so a repeated activate
		// reuses the existing pool.
		if (ANpools.search (poolID) == null)
		{
			ANpagePool datapool = new ANpagePool (sessionID, poolID, ANpools.getName(), true);
			ANpools.register (datapool); 	// dieser Befehl ist bei jedem Topic, auf das er zugreift, hasard
											// aber er schadet auch nicht, wobei die jeweils letzte Zuordnung gilt.
		} 

		// These descriptions and actions are read here because readItems is called with
		// readTopicDescs false and does not read them again.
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
			// Only orders have a booklet list.
			readTopicBookletList();
 		}		
	}


	public void activate (String topicname, String topicdesc, String poolID)
	{
		// Variant that also reads the item list of folder nodes.
		this.activate (topicname, topicdesc, poolID, true);
	}
		
	
	public void clearError()
	{
		// Sets an empty text rather than null, so callers can test the length directly.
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
		// Reports the flag stored by the last activate, not whether the list currently has items.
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
		// The four mode checks compare topictype directly and never look at the active node.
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
		// Mode 1 is also one of the special display modes checked by isSpecDispMode.
		return (getDisplayMode() == 1 );
	}


	public String getTopicdesc()
	{
		return topicdesc;
	}

	
	public String getTopicHost()
	{
		// Without a connection the host is empty; the status type instances are keyed by this
		// value.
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
		// Zero when there is no topic.
		ANtopicObject t = topic();
		if (t == null)
		{
			return 0;
		}

        return t.getRequiredViewedMarks();
	}
	
	
	public boolean getRevisionProcedure()
	{
		// Every node property below follows the same rule: in preprint folder mode the active tree
		// node answers, otherwise, or without a node, the topic selected in the user data; without
		// user data or selected topic a neutral default is returned.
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
		// The connection's explanation of its last request; callers test its length, so it is
		// expected to be non-null.
		return sc.gibErklaerung();
	}
	
 
	private ANpagePool getAssignedPool()
	{
		// In preprint folder mode each active node brings its own pool id, so items of different
		// nodes land in different pools.
		String poolID = null;
		ANpagePool datapool = null;
		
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
		
		// Null when no pool with this id is registered.
		datapool = ANpools.search (poolID);
		return datapool;
	}

 
	public boolean isMaster()
	{
		// Same lookup rule as getRevisionProcedure, answering false without a selected topic.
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
		// Same lookup rule, answering false without a selected topic.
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
		// Same lookup rule, answering -1 without a selected topic.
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
		// Same lookup rule, answering false without a selected topic.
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
		// Same lookup rule as formsByChanges.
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
		// Same lookup rule as formsByChanges.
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
		// Same lookup rule; -1 without a selected topic, which getItemListHtml_GroupedByForm
		// treats as undefined.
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
		

		if (isPreprintFolderMode())
		{
			debugl (id1 + "isTreeFolderMode ()...");
			// Uses the folder tree even inside the flatplan editor, so the answer there comes from
			// the folder node that is active.
			if (foldertree() != null && foldertree().getActualNode() != null)
			{
				debugl (id1 + "   actualNode=defined & isFlatplan()=" + foldertree().getActualNode().isFlatplan());
				return foldertree().getActualNode().isFlatplan();
			}
		}
		
		
		// Without an active folder node the selected topic decides.
		if (ud.getSelectedTopic() == null)
		{
			debugl (id1 + "this.ud.getSelectedTopic() == null, returning false");
			return false;
		}

    	return ud.getSelectedTopic().isFlatplan();
	}
	
	
    public boolean inFlatplanEditor()
    {
    	// Compares the current page name with the flatplan page name; ud must be set.
    	String destjsp = ud.getFlatplanJSPname();
    	return ud.getJspName().equals (destjsp);
    }
 
    
    public boolean onTopicView()
    {
    	// Same comparison against the home page name.
    	String destjsp = ud.getHomeJSPname();
    	return ud.getJspName().equals(destjsp);    			
    }

    
	public boolean hasProperty (int propbit, ANtopicObject topObj)
	{
		// In preprint folder mode topObj is ignored and the active node is asked; without a node
		// the result is false.
		if (isPreprintFolderMode())
		{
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
		// A registered pool is asked to make sure its storage exists before it is returned; null
		// is passed through when no pool is registered.
		ANpagePool datapool = getAssignedPool();
		if (datapool != null)
		{
			datapool.assertExistence();
 		}

		return datapool;
	}

 
	public int getTopicNodeKind() 
	{
		// Only an active preprint folder node has a kind; every other case gives -1, which is also
		// sent to the server in that case.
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
		
		
		// In preprint folder mode the active node's name is returned, so every server request that
		// uses the topic name addresses that node.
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
		// Alias of getTopicName.
		return getTopicName();
	}
	
	
	public String getTopicID()
	{
		String tn = getTopicName();
		// Unique id built from the topic or node name and the topic's server.
		return ANtopicObject.constructUniqueID (tn, this.topicserver);
	}
	

	public String getTopicDesc()
	{
		// Outside preprint folder mode the topic name is returned, not topicdesc.
		String td = topicname;
		
		if (isPreprintFolderMode())
		{
			// The description path of the active node is preferred; when it is empty the whole
			// topic's description is used.
			td = tree().getDescPath();		// null: kein Knoten gefunden...
			if (td != null && !td.equals (""))
			{
				debugl ("getTopicDesc, FolderTreeModus. topicdesc=" + td);
				return td;
			}
			td = topicdesc;				// dann wird der ganze Baum genommen
		}
		
		debugl ("getTopicDesc, resulted topicdesc=" + td);
		return td;
	}
	
	
	
	private String getNodeDisplayName (String topicid)
	{
		// Wenn = TopicID, dann Fehler...
		String tdn = topicname;		// default
		
		// Outside preprint folder mode the topic name is used; inside, topicid is the default
		// until a node is found.
		if (isPreprintFolderMode())
		{
			tdn = topicid;			// default
			
			if (tree() != null)
			{
				TreeNode tn = tree().findNode (topicid);
			
						
				if (tn != null)			// wenn nicht, Fehler, Liste unveraendert
				{
					// The root node gets a fixed marker text instead of a description.
					if (tn.isRoot())
					{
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
		
		// Every result passes through DirAcces.excludePath.
		return (DirAcces.excludePath (tdn));
	}

	
	// subpathid wird als String auseinandergelegt und Knoten fuer Knoten aufgeloest.
	public String getNodeDisplayName (String topicid, String subpathid)
	{
		// Outside preprint folder mode the topic name is returned.
		if (!isPreprintFolderMode())
		{
			return topicname;
		}

		if (subpathid == null || subpathid.length() <= 0)
		{
			// Without a sub path only the node of topicid is named.
			return (getNodeDisplayName (topicid));
		}
		
		// Without a tree the joined path is passed through excludePath instead of resolving nodes.
		if (tree() == null)
		{
			return (DirAcces.excludePath (DirAcces.includePath (topicid, subpathid)));
		}
		
		// Resolves the path one level at a time, e.g. topicid "T" and subpath "a/b" look up "T/a",
		// then "T/a/b", and join both display names with "/".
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

		if (dname == null || dname.length() <= 0)
		{
			return subpathid;
		}
		
		return dname;
	}
	

	// Wenn null, dann Fehler
	public ANtopicObject findNode (String topicid)
	{
		// Returns the user object of the matching tree node; outside preprint folder mode, without
		// tree or without match the result is null.
		if (isPreprintFolderMode())
		{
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
		// Only stored here; the top item menu reads it through getMasterMarkMode.
		this.masterMarkedMode = on;
	}
	

	public boolean getMasterMarkMode()
	{
		return this.masterMarkedMode;
	}


	private String dispModeDebugString (int dm)
	{
		// Text for log lines only; values above 2 are all reported as undefined.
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

		// In preprint folder mode the active node's display mode overrides the topic's, so
		// solbevio and special display checks follow the node.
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
 		// Without a view or a user database nothing changes; the number of lines comes from the
 		// user's text list setting.
 		if (itemlistview() == null || udb == null)
		{
			return;
		}

        itemlistview().setAsText (udb.getUser().getPageListNrOfLines());
	}
	
	
	public void setAsIcon()
	{
 		// Icon mode takes lines and columns from the user's icon list settings.
 		if (itemlistview() == null || udb == null)
		{
			return;
		}
		
		itemlistview().setAsIcon (udb.getUser().getIconPageListNrOfLines(), udb.getUser().getIconPageListNrOfColumns());
	}

	
	// true, wenn der Benutzer nicht die volle Berechtigung (1) hat
	public boolean getDisplayOnly()
	{
		// Needs a user database with a user; any permission other than 1 means display only.
		return (this.udb.getUser().getPermissions() != 1);
	}
	
	
	/**
	 * Applies the user's list settings to the current list and view: sorting, filter, display-only
	 * and common processing on the list, then text or icon mode, single or double pages and the
	 * other view options.
	 */
	public void realizeUserSettings (UserDatabase udb)
	{
		this.udb = udb;
		if (itemlist() == null)
		{
			return;
		}

		int sort = 0;
		if (isOrderMode())			// Auftragsseiten
		{
			// Orders use the page list sort, every other mode the file list sort.
			sort = udb.getUser().getPageListSorting();
		}
		else						// Workflow- und Foldermodus...
		{
			sort = udb.getUser().getFileListSorting();
		}

		boolean displayOnly = getDisplayOnly();
		boolean commonProcessing = udb.getUser().getCommonProcessing();
		
 
		// In special display modes sort 0 becomes 10 and sort 8 becomes 11; sortint maps these to
		// annostatus and annostatusinv.
		if (sort == 0 && isSpecDispMode())			// Default, im Kombi-Modus Verzeichnisse mit dazu...
		{
			sort = 10;
		}
		else if (sort == 8 && isSpecDispMode())
		{
			sort = 11;
		}

		
		itemlist().setSort (sort);
 
		
		// Maps the user's stored filter number to a list filter mode and value; numbers 10 to 29
		// give mode 2 with value filter - 10, e.g. 13 gives (2, 3), and unknown numbers give mode
		// 0.
		int filter = udb.getUser().getListFilter();
				
		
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

		// Resorts once sort and filter are both set, so the new order respects the filter.
		itemlist().resort();

		// View settings need a view; before newItems has run the method stops here.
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
		
		// The double-page preference is applied with changeUDB false, so reading the settings does
		// not write them back.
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
    	// Without topic data there is nothing to compute and false is returned.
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
    	// An empty bit set is returned when there is no topic data, so no action is allowed.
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
    	
    	// Same rule as initOverallAllowedStatus for the allowed item actions.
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

			
        // Without a pool the stored list is cleared and the error is recorded, so readItems
        // reports the failure.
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
			

		// The request depends on the mode: order pages, workflow files, portal files or tree
		// folder files.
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
			// Without JavaScript every preprint node's files are requested, whatever leafNode
			// says.
			if (!ud.withJavaScript())		// Die Benutzerdatenbank entscheidet....
			{
				itemlist = sc.getTreeFolderFiles (topicdir, topnm, nodekind, lang, sort);					// Folder-Modus-ohne-Javascript
			}
			else
			{
				// With JavaScript only leaf nodes load files; this null carries no error text, so
				// readItems still reports success.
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

				// For tree folders the active node's path id is sent instead of the topic name.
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
		
		
		// An error is recorded only when the connection has an explanation; a null list without
		// one counts as an empty result.
		if (itemlist == null && getLastError().length() > 0)
		{                  
			errorMsg (getLastError());
		}
	 
		return itemlist;
	}


  /**
   * Builds a new pager and list view for the current item list and applies the user's settings to
   * them; called after every new or merged list so the view shows the current items.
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
    // The special display flag is passed to the new view and decides its rendering.
    isSpecMode = isSpecDispMode();

    String topicname = getTopicName();
    debugl("newItems, displayMode=" + dispMode);
    debugl("newItems, isSpecDispMode=" + isSpecMode);
    debugl("newItems, isSolbeVio=" + isSolbevio);
    debugl("newItems, topicname=" + topicname);
    // Pager size comes from the user's text list settings; list type 1 (icons) uses the icon list
    // columns and lines instead.
    if ( (udb != null) && (udb.getUser() != null) ) {
      int nrOfColumns = udb.getUser().getPageListNrOfColumns();
      int nrOfLines = udb.getUser().getPageListNrOfLines();      
      int pageListType = udb.getUser().getPageListType();
      // icon list layout uses its own column/line settings
      if (pageListType == 1) {
        nrOfColumns = udb.getUser().getIconPageListNrOfColumns();
        nrOfLines = udb.getUser().getIconPageListNrOfLines();      
        
      }
      // A new pager is built only when a user record exists, so without one the view gets the
      // previous pager.
      if (itemlist() != null) setlistpager(new ANlistPager(itemlist().size(), nrOfColumns, nrOfLines));
    }
    boolean dispAsDouble = false;
    if ( (udb != null) && (udb.getUser() != null) ) dispAsDouble = udb.getUser().getIconPagesAsDouble();

    // Orders get a page list view, all other modes a file list view.
    if (isOrderMode()) {       
      setitemlistview(new ANpageListView(ud, itemlist(), listpager(), isSpecMode, dispAsDouble,
          getImgBalloontips()));
    } 
    else setitemlistview(new ANfileListView(ud, itemlist(), listpager(), isSpecMode, dispAsDouble,
        getImgBalloontips())); 
    debugl("newItems, setitemlistview was called");
    if (itemlist() != null) debugl("newItems, itemlist != null");
    else debugl("newItems, itemlist == NULL!!");
    // Settings are applied after the view exists, because realizeUserSettings returns early
    // without a view.
    if (udb != null) realizeUserSettings(udb);
    debugl("newItems, realizeUserSettings done");
    if (itemlist() != null) debugl("newItems, itemlist != null");
    else debugl("newItems, itemlist == NULL!!");
    if (itemlistview() != null) {
      itemlistview().setSpecDispMode(dispMode);
      itemlistview().setTopicType(topictype);
      // Flatplan references are passed on only when the root topic defines them with a value above
      // -1.
      if (topic != null) {
        debugl("newItems: itemlistview.setDisplayFlatplanRefs(" + topic.getDisplayFlatplanRefs() + ")");
        if (topic.getDisplayFlatplanRefs() > -1) itemlistview().setDisplayFlatplanRefs(topic.displayFlatplanRefs());
      }
    }
    if (itemlist() != null) debug("newItems end, itemlist != null");
    else debug("newItems end, itemlist == NULL!!");
  }

  public boolean paginaRequired() {
    // Only a portal topic (type 3) answers this; it reads the root topic object, not the active
    // node.
    if ( (topic != null) && (topic.getTopicType() == 3) ) return ( (ANi2kPortalObject) topic).paginaRequired();
    return false;
  }

  public int pageClearanceMode() {
    // Same rule; any other topic gives mode 0.
    if ( (topic != null) && (topic.getTopicType() == 3) )
      return ( (ANi2kPortalObject) topic).pageClearanceMode();
    return 0;
  }

  public boolean getInactive() {
    // False without a topic.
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
    // The sort of the previous list is passed on, or -1 when there was none.
    int sort = -1;
    if (itemlist() != null) sort = itemlist().getSort();

    debug("readItems, calling requestItems()...");
    // readItemlist is passed as the leaf flag, so false leaves a preprint node without a list in
    // JavaScript mode.
    setitemlist(requestItems(readItemlist, sort));

    // Any error text recorded since the last clearError counts, not only one from this read.
    boolean hasErrors = (getErrorMsg() != null) && (getErrorMsg().length() > 0);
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
    // Resorted after newItems because realizeUserSettings has changed sort and filter.
    if (itemlist() != null) itemlist().resort();
    // Allowed sets depend on the new list, so they are recomputed after it is in place.
    initOverallAllowedStatus();
    initOverallAllowedActions();
    
    clearRefreshing();
    if (itemlist() != null) debug("readItems, done with itemlist() != null");
    else debug("readItems, done with itemlist() == NULL!!");
    return true;
  }
  
  public static void setPrefetchBooklets(boolean on) {
    // Static switch for all topics; preFetchTopicBooklets checks it.
    preFetchBooklets = on;
  }
  
  public static boolean getPrefetchBooklets() {
    return preFetchBooklets;
  }
  
  /**
   * reads a list of booklet objects of this topic
   */
  public boolean readTopicBookletList() {
    if (!isOrderMode()) return false;
    ANpagePool pool = getDataPool();
    if (pool == null) return false;
    setbookletlist(sc.getBooklets(ud.getApplicationRootDir(), pool.getDirname(), getTopicName(), topictype));
    if (bookletlist() == null) {
      debug("readTopicBooklet, bookletlist == null!");
      return false;
    } 
    // The pager is created with -1 for columns and lines.
    setbookletpager(new ANlistPager(bookletlist().size(), -1, -1));
    // Solbevio is read from the server configuration here without a null check on it, unlike
    // newItems.
    setbookletlistview(new ANbookletListView(ud, bookletlist(), bookletpager(), (isSpecDispMode() || (ud.sd().serverConf().isSolbevio()) )));
    // Sorted once after the view is created.
    bookletlist().resort();
    return true;
  }
    
  public void preFetchTopicBooklets() {
    // Copies booklets only while the static prefetch switch is on.
    if (preFetchBooklets) copyAllBooklets();
  }

  /**
   * After a language change every language-dependent list is read again, then the item list, and
   * finally overview images are copied for the new list.
   */
  public void informAboutLanguageChange() {
    debug("informAboutLanguageChange, language changed! reloading language depending descriptions...");
    readStatusDescriptions();
    readPageContentDescriptions();
    readTopicFormInfos();
    readItemActions();
    readTopicActions();
    readTopicMessage();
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
    if (isOrderMode()) return sc.copyOrderOvwImages(topicdir, topicname, (ANpageList) itemlist, destdir, forpageflip, ovwtrimming);
    if (isWorkflowMode()) return sc.copyWorkflowOvwImages(topicdir, topicname, (ANfileList) itemlist, destdir, forpageflip, ovwtrimming);
    if (isPreprintFolderMode()) return sc.copyPreprintFolderOvwImages(topicdir, topicname, (ANfileList) itemlist, destdir, forpageflip, ovwtrimming);
    if (isI2KPortalFolderMode()) return sc.copyI2KPortalFolderOvwImages(topicdir, topicname, (ANfileList) itemlist, destdir, forpageflip, ovwtrimming);
    return null;
  }

  /**
   * copies overview-images of the passed list and sets the result as itemlist
   */
  public ANitemList copyOvwImages(ANitemList list, boolean fordoublepages) {
    if (fordoublepages) setitemlist(copyOvwImagesItemlist(list, false, 1));
    else setitemlist(copyOvwImagesItemlist(list, false, 0));
    return itemlist(); 
  }

  public ANitemList copyOvwImages(ANitemList list) {
    // Uses the view's current single or double setting.
    return copyOvwImages(list, getDispAsDoublePages());
  }
  
  public ANitemList copyOvwImagesForPageFlip(ANitemList pagefliplist, int ovwtrimmed) {
    // Page flip lists are copied but not stored as the item list.
    pagefliplist = copyOvwImagesItemlist(pagefliplist, true, ovwtrimmed);
    return pagefliplist;
  }
  
  /**
   * Workflows have no high resolution overviews; for the other modes the list is copied and,
   * unless it is for page flip, stored as the item list.
   */
  private ANitemList copyHiResOvwImages(ANitemList list,  boolean forpageflip, int ovwtrimming) {
    debug("COPY_TOPICOVWIMAGES, copyHiResOvwImages: forpageflip=" + forpageflip + " ovwtrimming=" + ovwtrimming);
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
      if (!forpageflip) setitemlist(list);
    }
    return list; 
  }
  
  public ANitemList copyHiResOvwImages(ANitemList list) {
    // Trimming follows the current double-page view, as in copyOvwImages.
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
    // False for workflows or without connection or pool.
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
    // Cleared first so that getErrorMsg afterwards shows only this request's failure.
    clearError();
    if (isWorkflowMode() || isOrderMode()) return null;
    ANpagePool pool = getDataPool();
    if ( (sc == null) || (pool == null) ) return null;
    String topicdir = pool.getDirname();
    String topicname = getTopicName();
    String destdir = pool.getFullname();
    // Downloads go to a "download" subdirectory of the pool, created when missing.
    destdir = DirAcces.includePath(pool.getFullname(), "download");
    if (!DirAcces.dirExists(destdir)) DirAcces.mkDir(destdir);
    // Only folder modes reach this; a null result records the connection's error text.
    ANdownloadList l = sc.copyTopicFiles(topicdir, topicname, topictype, idList, destdir);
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
    // The page number string is always empty here, so the item is identified by itemId.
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
    // Copies one item with the request matching the mode; the type number sent is 1, 2 or 3 for
    // the file modes, and unknown modes answer false.
    boolean ok = false;

    if (isOrderMode()) {
      debug("copyItem, copyPage (I2K_ORDER)...");
      ANpageObject po = sc.copyPage(getTopicName(), (ANpageObject) obj, destdir);
      ok = (po != null);
    } 
    else if (isWorkflowMode()) {
      debug("copyItem, copyFile (WORKFLOW_FOLDER)...");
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
    if (shortlang == null) shortlang = "en";
    // The server must return a list; an empty one is turned into null.
    Vector list = sc.getItemError(getTopicName(), topictype, shortlang, obj, mainerror, suberror, destdir);
    if (list.size() <= 0) return null;
    return list;
  }

  /**
   * copies item string of ANdoubleObject (order, preprint folder and i2k portal folder only)
   */
  public boolean copyDoubleItem(ANdoubleObject dblobj, String destdir) {
    // Copies a double page entry for order, preprint and portal folders with type 0, 2 or 3;
    // workflow and other modes answer false.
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
    // Uses the pool's full name as destination.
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
        if ( (!obj.bookletExists()) || (obj.newerVersionExist()) ) {
          ANbookletObject myobj = null;
          myobj = copyBooklet(obj);
          if (myobj != null) {
            obj = myobj;
            debug("copyAllBooklets: " + obj.getDisplayName() + " copied");
            succCount++;
          } 
          else debug("copyAllBooklets: copying of " + obj.getDisplayName() + " failed!");
          
        }
      }
    }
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
        // bookletid must not be null because equals is called on it.
        if (bookletid.equals(obj.getId())) {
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
    // Nothing is sent for an empty list or when no item waits for a commit.
    if ( (itemlist().size() > 0) && (statusCommitNeeded) ) {
      if (isOrderMode()) ok = sc.setPageStatus(topicname, itemlist());
      else if (isWorkflowMode()) ok = sc.setFileStatus(topicname, 1, itemlist());
      else if (isPreprintFolderMode()) ok = sc.setFileStatus(topicname, 2, itemlist());
      else if (isI2KPortalFolderMode()) ok = sc.setFileStatus(topicname, 3, itemlist());
      debugl("sendStatus, ok=" + ok);
      if ( (!ok) && (!tempCommitStatusFlag)) itemlist().clearCommitStatus();
      else {
        itemlist().clearCommitStatus();
        itemlist().deselectAll();
      }
      // Only a successful send resorts the list, since statuses may have changed.
      if (ok) itemlist().resort();
      return ok;
    }
    if (itemlist().size() <= 0) debug("sendStatus, no items: itemlist() is empty!");
    else debug("sendStatus, no status changes (aka statusCommitNeeded) detected in itemlist!");
    // With the flag set the selection is cleared even when nothing was sent.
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
      if (isOrderMode()) ok = sc.setItemTags(topicname, 0, itemlist());
      else if (isWorkflowMode()) ok = sc.setItemTags(topicname, 1, itemlist());
      else if (isPreprintFolderMode()) ok = sc.setItemTags(topicname, 2, itemlist());
      else if (isI2KPortalFolderMode()) ok = sc.setItemTags(topicname, 3, itemlist());
      debugl("mySendTags, ok=" + ok);
      // Success or the temporary flag clears commit marks and selection; a failure clears commit
      // marks as well.
      if ( (ok) || (tempCommitStatusFlag) ){
        itemlist().clearCommitStatus();
        itemlist().deselectAll();
      }
      if (!ok) {
        String errmsg = sc.gibErklaerung();
        error("mySendTags: " + errmsg);
        if (errmsg.length() > 0) errorMsg(getLastError());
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



	//////////////////////////////////////////////
	//////////// S E N D   S T A T U S  //////////
	//////////////////////////////////////////////


	public boolean sendStatus(ANtopicObject topic) {
		// Sends the items of the given topic object, but the request type still follows this
		// topic's mode; null items give false.
		if (topic.getTopicItems() == null) {
			return false;
		}
  	boolean ok = false;
  	String topicname = topic.getName();
    boolean statusCommitNeeded = topic.getTopicItems().hasUncommitedItems();

    if (topic.getTopicItems().size() > 0
    		&& statusCommitNeeded) {
	  	if (isOrderMode()) {
	  		ok = sc.setPageStatus(topicname, topic.getTopicItems());
	  	} else if (isWorkflowMode()) {
	  		ok = sc.setFileStatus(topicname, 1, topic.getTopicItems());
	  	} else if (isPreprintFolderMode()) {
	  		ok = sc.setFileStatus(topicname, 2, topic.getTopicItems());
	  	} else if (isI2KPortalFolderMode()) {
	  		ok = sc.setFileStatus(topicname, 3, topic.getTopicItems());
	  	}
	  	debugl("sendStatus, ok=" + ok);
	  	// On success the given topic's items lose their commit marks and selection and are
	  	// resorted.
	  	if (ok) {
				topic.getTopicItems().clearCommitStatus();
				topic.getTopicItems().deselectAll();
	  	} else {
		    String errmsg = sc.gibErklaerung();
	      error("sendStatus(topic): " + errmsg);
	      if (errmsg.length() > 0) {
	      	errorMsg(getLastError());
	      }
	      itemlist().clearCommitStatus();
	    }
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
    if (la == null) {
      la = "en";
    }
    // With no topic name the current name and this topic's own type are used, and the topictype
    // argument is ignored.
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
  	// Rereads the folder or flatplan tree from the server. A copy of the current root with its
  	// display mode and sort order is filled by the server; the result is null when the requested
  	// tree does not exist.
  	debug_force("####### rereadSelectedTree #########");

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
    if (ud != null) {
      if (ud.sd() != null) {
        if (ud.sd().userInfos() != null) {
          usertype = ud.sd().userInfos().getUserType();
        }
      }
    }
    // Defaults to JavaScript use when there is no user data.
    if (ud != null) {
      useJavaScript = ud.withJavaScript();
    }
    ANtree newtree = tree.copyRoot(displayMode);
    newtree.setSortBy(sortby);
    debug("rereadSelectedTree: PREPRINT_FOLDER, newtree=" + newtree);
    String lang = LanguageBundle.getLangAsShort(ud.lang());
    // The request gets the user data, session, user name, root name and the copy to fill;
    // !autorefreshing is passed as a further flag.
    newtree = sc.getTreeSubFolderList(ud, sessionID, ud.getUsername(), newtree.getName()
                      , useJavaScript
                      , autorefreshing, lang, !autorefreshing, newtree);
    return newtree;
  }


  private ANtree rereadSelectedFlatplanTree(boolean autorefreshing) {
  	return rereadSelectedTree(autorefreshing, true);
  }

  /**
   * Rereads the folder tree into the displayed one, also while the flatplan editor (which shows
   * its copy without flatplans) is still open.
   */
  public void renewFolderTree() {
    ANtree mytree = foldertree();
    ANtree newtree = rereadSelectedTree(false, false);
    // The displayed tree is kept: it is synced with the new one and takes over its structure, so
    // references to it stay valid.
    if (mytree != null && newtree != null) {
      mytree.sync(newtree);
      mytree.assignTreeStructureFrom(newtree);
    }
  }

  /**
   * Rereads the shown tree (the flatplan tree in the flatplan editor) and answers with the tree
   * fragment; when autorefreshing the server sends the tree only if it changed.
   */
  public String refreshTreeOnly(boolean autorefreshing) {
    // The open page decides whether the flatplan or the folder tree is refreshed.
    boolean inflatplan = inFlatplanEditor();
    ANtree mytree = tree();
    if (mytree == null) {
      return "";
    }
    ANtree newtree = rereadSelectedTree(autorefreshing, inflatplan);
    // In the flatplan editor the new tree is stripped of flatplans before it is merged.
    if (newtree != null && inflatplan) {
      newtree = newtree.copyTreeWithoutFlatplans();
    }
    if (newtree != null) {
      mytree.sync(newtree);
      mytree.assignTreeStructureFrom(newtree);
    }
    // The tree segment is always sent without the item title, even when no new tree came back.
    String answer = actualizeTree(false, inflatplan);
    if (newtree != null) {
      // Topic infos are added only when a new tree arrived.
      answer += actualizeTopicInfos();
    }
    return answer;
  }

  


	//////////////////////////////////////////////////////
	/////////////////// A C T U A L I Z E ////////////////
	//////////////////////////////////////////////////////


  public boolean hasUncommitedItems() {
    // False without an item list.
    return itemlist()!= null
           && itemlist().hasUncommitedItems();
  }


  public String actualizeMessageLine() {
  	if (ud == null) {
  		return "";
  	}
    String menu = "";
    String errormsg = ud.getHtml_treefolder_messageline_JS();
    // The footer segment is sent only for a non-empty message.
    if (errormsg != null
        && errormsg.length() > 0) {
      menu += "###dialogFooter:" + errormsg;
    }
    return menu;
  }

  
  /**
   * Builds the tree update: with an item list, the title (old style) or title bar path (new
   * style); then the tree HTML; then the bottom menu (old style) or item list menu (new style).
   * E.g. old style without list gives "###anchor-for-tree:<tree>###" followed by the bottom menu.
   */
  public String actualizeTree(boolean hasItemlist, boolean inflatplan) {
  	if (ud == null) {
  		return "";
  	}
  	String thetree = "";
  	String title = "";

  	if (hasItemlist) {
  		if (!ud.webcheckInNewStyle()) {
    		// Flatplan topics get their own table heading.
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
    // Without an item list a separator closes the segment unless it already ends with '#'.
    if (!hasItemlist
        && thetree.length() > 0
        && thetree.charAt(thetree.length() - 1) != '#') {
      thetree += "###";
    }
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
    	// Called first so that topic settings are loaded before the infos HTML is built.
    	getTopicSettings();
    	String infos = obj.getInfosHTML(ud.lang(), ud.webcheckInNewStyle());
    	// The segment is added only when there is a topic.
    	ti += "###anchor-for-topicinfos:" + infos;
    }
    return ti;
  }

  public String getSendBackgroundAttribute(boolean yuiBackground
  																				, boolean paintItRed) {
    String backgroundAttr = "";
    String backgroundValue = "";
    // YUI menus use the "YUI_background" property name, others plain "background".
    if (yuiBackground) {
      backgroundAttr = "YUI_background";
    } else {
      backgroundAttr = "background";
    }
		// The red highlight is an image in the old style and a plain color in the new one; e.g.
		// new style with paintItRed gives "background:LightPink".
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

    boolean yuiBackground = !ud.webcheckInNewStyle();
    String attr = getSendBackgroundAttribute(yuiBackground, paintItRed);
    // Uses '?' followed by a style assignment instead of ':' and content, as the
    // '?backgroundColor:' segments do.
    s += "###sendstate?" + attr;
    return s;
  }



  private String actualizeTopMenuOnly() {
  	if (ud == null) {
  		return "";
  	}
    String menu = "";
    // Adds the old-style top menu and remembers it in lasttop.
    String top = ud.getHtml_itemmenu_top_JS();
    if (top != null) {
      menu += "###anchor-for-itemmenu-top:" + top;
      lasttop = top;
    }
    return menu;
  }

  private String actualizeBottomMenuOnly() {
  	if (ud == null) {
  		return "";
  	}
    String menu = "";
    // Adds the old-style bottom menu and remembers it in lastbottom.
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
    // The new-style menu bar replaces the content of the same top menu anchor.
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
    // The flatplan menu bar uses the flatplan editor's top menu anchor.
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
    // The old style sends a table heading for preprint folders plus the top and bottom menus; the
    // new style sends path, deadline and the menu bar.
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
      	// The deadline segment is sent only when there is one.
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
    // Select buttons appear only in icon view; text view gets a blank cell.
    if (ud.dispAsIcon()) {
      String selectbuttons = ud.getHtml_selectitems();
      s += "###anchor-for-select-items:" + selectbuttons;
    } else {
      s += "###anchor-for-select-items:&nbsp;";
    }
    // Only the new style has a dialog message area.
    if (ud.webcheckInNewStyle()) {
      String messageline = ud.getHtml_treefolder_messageline_JS();
      s += "###dialogMessage:" + messageline;
    }
    String bottominfo = getInfo_AtBottom();
    if (bottominfo == null) {
      bottominfo = "&nbsp;";
    }
    s += "###anchor-for-bottom-info:" + bottominfo;
    // The send button turns red while any item waits for a commit.
    s += actualizeSendStateMenuButton(hasUncommitedItems());
    return s;
  }



  /**
   * Incremental list update: only items changed since the last update are sent, each as a
   * "###id:html" segment, followed by footer, message line and topic infos. With nothing modified
   * only footer and menu are sent.
   */
  private String actualizeItemListView(boolean withmenu) {
  	StringBuffer buf = new StringBuffer();
    boolean production = (getTopicType() == 0);
    boolean preprint = (getTopicType() == 2);
    boolean i2kportal = (getTopicType() == 3);
    boolean webcheckInNewStyle = (ud() != null && ud().webcheckInNewStyle());
    // No list, no modifications or no view: only footer and menu are sent and modification marks
    // are reset.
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
      if (buf.length() > 0
          && buf.charAt(buf.length() - 1) != '#') {
        buf.append("###");
      }
      if (itemlist() != null) {
        itemlist().resetModifications();
      }
    	return buf.toString();
    }
    // Single items are handled when the type is not 0, 2 or 3 or when double pages are off;
    // otherwise double entries are built.
    if (!production && !preprint && !i2kportal
        || !getDispAsDoublePages()) {
      if (itemlist() != null) {
      	debugl("actualizeItemListView, building itemlist...");
        for (int i = 0; i < itemlist().size(); i++) {
          ANitemObject obj = (ANitemObject) itemlist().get(i);
          if (obj != null) {
            // Items still waiting for a commit are skipped and keep their mark.
            if (obj.modified()
                && !obj.getCommitNeeded()) {
              // modification kind 3: only the selection toggle changed
            	if (obj.getModified() == 3) {
            		// A selection toggle is sent only for selectable items that have a count.
            		if (obj.selectable() && obj.getCount() > -1) {
                	buf.append("###" + obj.getUniqueId() + ":" + itemlistview().innerHtmlToggle(obj));
            		}
            	} else {
                buf.append("###" + obj.getDIVId() + ":"
                    + itemlistview().innerHtmlItem(itemlist(), obj));
              }
              // A background color segment is needed only in the old tile and text layouts.
              if (!ud.enableNewItemListTileLayout()
                  && (!ud.textlistInNewStyle()
                      || ud.dispAsIcon())) {
                buf.append("###" + obj.getDIVId() + "?backgroundColor:" + obj.displayColor());
              }
            }
            // Every non-null item is reset, sent or not, so the next update starts clean.
            obj.setModified(0);
          }
        }
      }
    } else {
    	// The double list is generated fresh from the current item list for each update.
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
              // Only sent double entries are reset here.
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
		// The old-style top menu is added again only for orders.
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
      // After a full send every modification mark is cleared.
      itemlist().resetModifications();
    } else {
      debugl("actualizeItemListViewForAll, make list empty");
      s += "###anchor-for-itemlist:&nbsp;";
    }
    // Balloon divs need the flag, JavaScript and a list; otherwise the anchor is emptied.
    if (imgBalloontips
        && ud.withJavaScript()
        && itemlist() != null) {
      s += "###anchor-for-ballon-divs:" + getItemListBalloonContent(true);
    } else {
    	s += "###anchor-for-ballon-divs:&nbsp;";
    }
    if (!itemlistForFlatplan) {
      // Recomputed before the menus are built, because the menus list only allowed states and
      // actions.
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
    // Empty list anchor, used when the node has no items.
    return "###anchor-for-itemlist:&nbsp;";
  }


  /**
   * Empty list plus optional menus, footer and message line.
   */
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
    // Layout manager pages get every item without heading plus menus; plain order and workflow
    // pages get the heading and the paged list.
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

  /**
   * Empty list for order and workflow pages; menus only with the layout manager.
   */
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

  /**
   * Empty list for portal folders, always with menus and footer.
   */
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
	  // True only when a flatplan is loaded and marked modified.
	  Flatplan fp = ud.getFlatplan();
	  debugl("flatplanIsModified, fp=" + fp);
	  return (fp != null && fp.modified());
  }

  public boolean flatplanHasPeprintNodeSelected() {
	  // True whenever an item list is present.
	  return itemlist()!= null;
  }

  
  public boolean flatplanItemsSelected() {
	  // True when the item list has a selection; the flatplan is only logged.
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
	  // True when a flatplan is loaded and one of its slots is selected.
	  return (fp != null && fp.selected());
  }

  public boolean flatplanHasUsedSlots() {
	  Flatplan fp = ud.getFlatplan();
	  // True when at least one slot of the loaded flatplan is used.
	  return (fp != null && (fp.searchFirstUsedPage() != null));
  }

 
  public boolean flatplanHasOnlyOneSheet() {
	  Flatplan fp = ud.getFlatplan();
	  // True for a loaded flatplan with at most one sheet.
	  return (fp != null && (fp.getSheetCount() <= 1));
  }
  
  public boolean displaysOnlyOneFlatplanSheet() {
	  Flatplan fp = ud.getFlatplan();
	  // True when the loaded flatplan displays at most one sheet.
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
		// The save button turns red while the flatplan has unsaved changes.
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
    // Always uses the YUI property name.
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
	  	// An empty message still sends the anchor with a blank, so the old text disappears.
	  	if (msg != null && msg.length() > 0) {
	  		s += "###anchor-for-bottom-msg:" + msg;
		} else {
	  		s += "###anchor-for-bottom-msg:&nbsp;";
		}
	  	return s;
  }

  public String actualizeFlatplanSlots()  {
	  debugl("actualizeFlatplanSlots -> getFlatplanHtml()");
	  // The whole slot area is replaced with the HTML of the loaded flatplan.
	  return "###anchor-for-tordano:" + getFlatplanHtml();
  }

  /**
   * Flatplan counterpart of actualizeInfoAtBottom: message line, used / planned pages and the
   * colour of the save button.
   */
  private String actualizeFlatplanInfoAtBottom() {
    debugl("actualizeFlatplanInfoAtBottom...");
    String s = actualizeFlatplanMsg();
    s += "###anchor-for-bottom-info:" + getInfo_AtBottom_Flatplan(ud.getFlatplan());
    s += actualizeSaveMenuButton();
    return s;
  }

  /**
   * Flatplan bottom menu (old layout); it holds the message and info cells as well.
   */
  private String actualizeFlatplanMenuAtBottom() {
    if (ud == null) {
      return "";
    }
    String menu = "";
    String bottom = ud.getHtml_tordano_menu_bottom_JS();
    if (bottom != null) {
      menu += "###anchor-for-tordano-menu-bottom:" + bottom;
      lastbottomFP = bottom;
    }
    return menu;
  }

  /**
   * Flatplan menus: top and bottom menu in the old layout, the HTML5 menu bar in the new style.
   */
  private String actualizeFlatplanMenus() {
    if (ud == null) {
      return "";
    }
    // The new preprint style sends only the HTML5 menu bar.
    if (ud.webcheckInNewStylePrePrintOnly()) {
      return actualizeItemlistMenuForFlatplan();
    }
    String menu = "";
    String top = ud.getHtml_tordano_menu_top_JS();
    if (top != null) {
      menu += "###anchor-for-tordano-menu-top:" + top;
      lasttopFP = top;
    }
    return menu + actualizeFlatplanMenuAtBottom();
  }


	/**
	 * Refresh for order and workflow topics: rereads descriptions and the item list, compares it
	 * with the current one and sends either the whole new list or the merged changes, prefixed by
	 * the autorefresh counter. Returns null without a login or when a tree exists.
	 */
	private String doRefreshForOrderWorkflow(String actionid) {
		debug("doRefreshForOrderWorkflow...");
		if (ud == null || ud.getLoggedIn() == false)
			return null;

		// A tree means a folder topic, which doRefresh and doRefreshForFlatplan handle.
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

		// The sort of the previous list is passed on.
		newlist = requestItems(
				true
				,mysort
				);

		// Without a new list the view is emptied (JavaScript only) and the stored list cleared.
		if (newlist == null) {
			if (ud().getJavaScriptEnabled()) {
				answer = answer + emptyItemListViewForOrderWorkflow(withLayoutManager);
			}
			setitemlist(newlist);
		}
		else {
			// The new list takes the sort from the user settings.
			newlist.setSort(getSort());

			if (itemlist != null) {
				modlist = itemlist.getModified(newlist);
				remlist = itemlist.getRemoved(newlist);
				addlist = itemlist.getNew(newlist);
			}
			else {
				// Without an old list every new item counts as added, by comparing with an empty
				// list.
				if (newlist != null) {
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

			// New overview images are needed for "AUTO-ALL" or when items changed or were added;
			// removals alone need none.
			boolean newOvwImagesNeeded = ((actionid != null && actionid.equals("AUTO-ALL"))
					|| modlist != null || addlist != null);

			debug_force("doRefreshForOrderWorkflow, newOvwImagesNeeded=" + newOvwImagesNeeded);

			// Nothing is sent unless there is a full request, no old list, or at least one
			// difference.
			if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || itemlist == null || modlist != null || remlist != null || addlist != null) {


				// A full request, no old list, removals or additions replace the list; only
				// modifications are merged into the old list.
				if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || itemlist == null || remlist != null || addlist != null) {
					getDataPool();





					debug("doRefreshForOrderWorkflow, 'simply display all' mode...");
					boolean oldListEmpty = (itemlist == null);

					int filterkind = 0;
					int filtervalue = -1;
					int sort = 0;
					boolean commonProcessing = true;
					boolean displayOnly = false;

					// Filter, sort, display-only and common processing of the old list are carried
					// over to the new one.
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

					// Images are copied before newItems so the new view uses the copied images.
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
						// The old list takes over the new data, keeping its own settings.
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

		// A trailing separator closes the answer unless it already ends with '#'.
		if (answer != null && answer.length() > 0 && answer.charAt(answer.length()-1) != '#') {
			answer = answer + "###";
		}

		String countStr = "";
		// With user data the counter is always present, so the answer starts with it.
		countStr = getAutoRefreshNonActiveCount();
		if (countStr != null) {
			if (countStr.length() > 0 || answer.length() > 0)
				return countStr + answer;
			else
				return null;
		}

		return null;
	}

	/**
	 * Counter prefixed to the refresh answer: the factor by which the page's script stretches the
	 * auto-refresh interval while the user is inactive (Userdata.getAutoRefreshNonActive).
	 */
	public String getAutoRefreshNonActiveCount() {
		if (ud == null)
			return null;
		// Format "autorefresh-count:" followed by the user data's value; null without user data.
		return "autorefresh-count:" + ud.getAutoRefreshNonActive();
	}

	/**
	 * Counts the automatic refreshes; every ACTUALIZETREE_TIMES_DEFAULT-th one rereads the tree too.
	 */
	private boolean actualizingTreeTimeReached() {
		// E.g. with the default 2: the first call raises the counter to 1 and returns false, the
		// second reaches 2, resets it to 0 and returns true.
		actualizeTreeTime++;
		if (actualizeTreeTime < ACTUALIZETREE_TIMES_DEFAULT)
			return false;
		actualizeTreeTime = 0;
		return true;
	}

	/**
	 * Refresh of a preprint folder (outside the flatplan editor) or of a portal folder. The action
	 * ids are those of doRefreshForOrderWorkflow: "ALL" and "AUTO-ALL" send the whole list, other
	 * ids only what changed; the tree is reread when forced, or on automatic refreshes when its
	 * timer is due or for "AUTO-ALL".
	 */
	public String doRefresh(String actionid, boolean forcetree) {
		debug("doRefresh, actionid=" + actionid + ", forcetree=" + forcetree + "...");
		// Nothing happens without a login.
		if (ud == null || ud.getLoggedIn() == false)
			return null;

		startRefreshing();

		String answer = "";
		// No action id, an empty one or "AUTO-ALL" counts as an automatic refresh; "ALL" and
		// "AUTO-ALL" request the whole list.
		boolean autorefreshing = (actionid == null || actionid.equals("") || actionid.equals("AUTO-ALL"));
		boolean all = (actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL")));

		readStatusDescriptions();
		readPageContentDescriptions();
		readTopicFormInfos();
		readItemActions();
		readTopicActions();
		readTopicMessage();

		ANitemList itemlist = itemlist();
		int sort = -1;
		if (itemlist != null) {
			sort = itemlist.getSort();
		}
		// Descriptions and actions are read first, then the list with the previous sort.
		ANitemList newlist = requestItems(true, sort);

		if (newlist == null) {
			setitemlist(null);
			// Without a new list the view is emptied, with menus, in the variant of the mode.
			answer += (isI2KPortalFolderMode() ? emptyItemListViewForI2KPortal() : emptyItemListView(true));
		}
		else {
			ANitemList modlist = null, remlist = null, addlist = null;
			if (itemlist != null) {
				modlist = itemlist.getModified(newlist);
				remlist = itemlist.getRemoved(newlist);
				addlist = itemlist.getNew(newlist);
			}
			// Images are recopied for "AUTO-ALL" or when items changed or were added.
			boolean newOvwImagesNeeded = ("AUTO-ALL".equals(actionid) || modlist != null || addlist != null);
			// Full replacement for full requests, a missing old list, removals or additions; the
			// merge branch below handles modifications only.
			if (all || itemlist == null || remlist != null || addlist != null) {
				debug("doRefresh, 'simply display all' mode...");
				answer += simplyRefreshAllItems(newlist, itemlist, newOvwImagesNeeded);
			}
			else if (modlist != null) {
				debug("doRefresh, 'newlist integration' mode: only the modified items...");
				itemlist.merge(newlist);
				itemlist.resort();
				// In the merge branch images are always copied again.
				copyOvwImages(itemlist());
				newItems();
				answer += actualizeItemListView(true);
			}
		}

		// The tree is reread when forced, or on automatic refreshes when due or for "AUTO-ALL".
		// Since || short-circuits, the counter advances only on automatic refreshes that are not
		// forced.
		if (tree() != null
				&& (forcetree || (autorefreshing && (actualizingTreeTimeReached() || "AUTO-ALL".equals(actionid))))) {
			answer += refreshTreeOnly(autorefreshing);
		}

		clearRefreshing();

		if (answer.length() > 0 && answer.charAt(answer.length()-1) != '#') {
			answer = answer + "###";
		}
		// The answer is empty, not null, when nothing changed.
		return answer;
	}

	public String doRefresh(String actionid) {
		// Variant that does not force a tree reread.
		return doRefresh(actionid, false);
	}

	/**
	 * 'Simply display all' mode: newlist becomes the item list, keeping filter, sort, display-only
	 * and common-processing settings of oldlist (if any), and is sent whole.
	 */
	private String simplyRefreshAllItems(ANitemList newlist, ANitemList oldlist, boolean newOvwImagesNeeded) {
		if (oldlist != null) {
			// Settings of the old list are copied before the new list replaces it, so filter and
			// sort survive the refresh.
			newlist.setDisplayFilter(oldlist.getDisplayFilterMode(), oldlist.getDisplayFilterValue());
			newlist.setSort(oldlist.getSort());
			newlist.setDisplayOnly(oldlist.getDisplayOnly());
			newlist.setCommonProcessing(oldlist.getCommonProcessing());
		}
		setitemlist(newlist);
		newlist.resort();
		if (newOvwImagesNeeded) {
			copyOvwImages(itemlist());
		}
		newItems();
		// The whole list is sent, with menus.
		return actualizeItemListViewForAll(true);
	}

	/**
	 * Refresh inside the flatplan editor: footer and menus always, then optionally the page pool
	 * list, the slots and the tree. null without login, without JavaScript or without a flatplan
	 * tree.
	 */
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
		// A list is shown only for a node that is not the root and whose last list read succeeded.
		boolean hasItemlist = (mytree != null && ! mytree.isRootNode() && topicData() != null && topicData().getItemListOK());
		boolean actualizeTree = (forcetree ||
				(autorefreshing && (actualizingTreeTimeReached() || (actionid != null && actionid.equals("AUTO-ALL")))));
		// A null action id refreshes neither list nor slots, e.g. autoRefresh(false) only updates
		// footer, menus and, when due, the tree; an empty id or "AUTO-ALL" refreshes both.
		boolean refreshItemlist = (actionid != null && (actionid.equals("AUTO-ALL") || actionid.equals("REFRESH-ITEMS") || actionid.length() == 0));
		boolean refreshSlotlist = (actionid != null && (actionid.equals("AUTO-ALL") || actionid.equals("REFRESH-SLOTS") || actionid.length() == 0));









		Profiling pobj = new Profiling();
		pobj.start();

		ud().getSelectedTopic();
		String fpid = ud.getFlatplanId();
		debug_force("doRefreshForFlatplan, fpid=" + fpid);


		// Footer and menus come first so every answer updates the save button and selection state.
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
					// Passing null as the old list means settings of the previous list are not
					// carried over.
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
			// Flatplan tree reread; flatplans are stripped before the tree is merged.
			ANtree blabla = rereadSelectedFlatplanTree(autorefreshing);
			if (blabla != null) {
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

				// Without a new tree the current tree is still sent.
				answer = answer + actualizeTree(hasItemlist, true);
			}

			pobj2.stopp("ANtopic", "doRefreshForFlatplan: Baum aktualisiert");
		}





		pobj.stopp("ANtopic", "doRefreshForFlatplan (gesamt)");

		clearRefreshing();

		// Trailing separator, as in the other refresh answers.
		if (answer != null && answer.length() > 0 && answer.charAt(answer.length()-1) != '#') {
			answer = answer + "###";
		}

		return answer;
	}

	public String doRefreshForFlatplan(String actionid) {
		return(doRefreshForFlatplan(actionid, false));
	}

	/**
	 * Entry point of the timed refresh: skips while another request is refreshing, consumes a
	 * pending tree request and dispatches by mode and page to doRefresh, doRefreshForFlatplan or
	 * doRefreshForOrderWorkflow. newlistneeded selects "AUTO-ALL" instead of null; any exception
	 * gives null.
	 */
	public String autoRefresh(boolean newlistneeded, boolean forcetree) {
		String answer = null;

		if (ud.getLoggedIn() == false)
			return null;

		if (inRefresh()) {
			debug("autoRefresh: disabled or inRefresh! will do nothing...");
			return null;
		}


		Profiling pobj = new Profiling();
		pobj.start();

		// A tree request raised by setForcetree is used once and cleared.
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
				// Portal folders never force a tree reread.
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

	public static int sortint(String sortid) {
		// Maps a sort id to the sort number; unknown ids give 0 ("status"), and sortid must not be
		// null. E.g. "formdown" gives 12.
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

	public static String intsort(int sort) {
		// Reverse of sortint; unknown numbers give "status", e.g. 12 gives "formdown".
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

	public static int tiletypeint(String tiletypeid) {
		// Maps a tile position id to its number; unknown ids give 2 ("bottom"), the inverse of
		// getItemTileTypeId.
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

		// setSort stores the number in the user database and reapplies all user settings, which
		// resorts the list.
		setSort(sortint(sortid));

		initOverallAllowedStatus();
		initOverallAllowedActions();

		// Answers with the full list only when JavaScript is used; otherwise null.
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

		// Changes columns or lines in the user data, then sends the full list again.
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

		// Unknown position ids become the bottom position.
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
		// Only a topic with a deadline can be shifted; otherwise null.
		if (topic() != null && topic().getDeadlineTime() > 0) {
			debugl("shiftDeadline, shifthours=" + shifthours);

			// A deadline that was already shifted can only be reset with 0, not shifted again; the
			// answer is an error message naming the reset entry.
			if (shifthours != 0 && topic().deadlineAlreadyShifted()) {
				answer = "error-msg:" + getMsg("alreadyShifted")
					+ "(->'" + getMsg("deadlinereset") + "')";
				return answer;
			}

			// Shift 0 first resets the local shift, so the current deadline is sent back
			// unchanged.
			if (shifthours == 0) {
				topic().shiftDeadlineTime(0);
			}

			// The deadline is counted in seconds, so hours are multiplied by 3600, e.g. +2 adds
			// 7200.
			long newDate = topic().getDeadlineTime() + shifthours * 60 * 60;
			debugl("shiftDeadline, shift-newData=" + newDate);

			int newDateAsInt = new Long(newDate).intValue();
			// The local shift is recorded only after the server accepted the new time.
			if (sc.setTopicParameter(getTopicName(), topictype, 19, newDateAsInt)) {
				topic().shiftDeadlineTime(shifthours);

			}

			// The table heading is resent because it shows the deadline.
			answer = "###anchor-for-itemtitle:" + ud().getHtml_page_table_heading_JS() + "###";

			return answer;
		}


			return null;


	}



	/**
	 * Collects the selected, filtered and allowed items for an action; selected items that are
	 * filtered out are deselected and marked with modification kind 3. Sets hasOneActionNotAllowed
	 * when a selected item does not allow it. Returns null when nothing qualifies.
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

				// An item is taken only when it is selected, passes the filter and allows the
				// action.
				if (obj != null && obj.getSelected() && obj.passedFilter() && obj.actionAllowed(actionid)) {
					debugl("getDoActionItemList, ADDING...");
					reslist.add(obj);
				}
				else {
				  // A selected item that forbids the action marks the whole request.
				  if (obj != null && obj.getSelected() && obj.actionAllowed(actionid) == false) {
				  	debugl("getDoActionItemList, setting hasOneActionNotAllowed to true");
				     hasOneActionNotAllowed = true;
				  }

				  if (obj != null) {
					  	// Selected but filtered-out items are deselected so the browser sees the
					  	// change.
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
				// With double pages both halves of each selected double entry are checked; each
				// allowed half is added.
				ANdoubleList doublelist = getItemListView().getDoublelist();
				if (doublelist == null) {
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
						// One forbidden half marks the whole request.
						hasOneActionNotAllowed = hasOneActionNotAllowed || leftAllowed==false || rightAllowed==false;
					}
					else {
						if (dbl != null) {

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
		// An empty result is returned as null.
		if (reslist != null && reslist.size() > 0) {
			return reslist;
		}
		else {
			return null;
		}
	}



	/**
	 * Plant list stored by setActionInfo and sent with the "resend" action.
	 */
	private Vector tempPlantList = null;

	public void setActionInfo(Vector plantlist) {
		tempPlantList = plantlist;
	}

	private String plausibleForAction(ANitemList list, int actionkind) {
		// Action kind 8 rejects a selection that holds two items of the same proposal group, e.g.
		// groups "A", "B", "A" fail at the third item.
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


	/**
	 * Reset by myDoAction before each collection and set by getDoActionItemList.
	 */
	private boolean hasOneActionNotAllowed = false;


	/**
	 * Runs an item action on the collected items, then refreshes; "resend" goes through its own
	 * request with the stored plant list, other actions are checked by plausibleForAction first.
	 * Deletions also refresh the tree.
	 */
	private String myDoAction(ANactionObject actobj, String actionid) {
		clearError();
		startRefreshing();
		String answer = "";
		boolean ok = true;
		int actionkind = 0;
		if (actobj != null)
			actionkind = actobj.getKind();
		if (itemlist() != null) {
			debug("doAction, actionid=" + actionid + "...");
			hasOneActionNotAllowed = false;
			ANitemList list = getDoActionItemList(actionid);
			// Overriding preflight warnings is refused when any selected item forbids it; an error
			// message answer is returned at once.
			if ("override_preflight_warnings".equalsIgnoreCase(actionid) && hasOneActionNotAllowed) {
				String errmsg = getMsg("errorlogNotViewed");
				error("doAction, override-preflight-error action failed because: " + errmsg);
				errorMsg(getMsg("errorOnDoingAction") + " '" + actionid + "':" + errmsg + "!!");
				return "error-msg:" + actionid + ":" + errmsg;
			}
			if (list == null) {
				debug("doAction, actionlist size=0!! exiting...");
				ok = false;
			} else {
				debug("doAction, listsize=" + list.size());
				if ("resend".equalsIgnoreCase(actionid)) {
					ok = sc.doResendItemAction(getTopicName(), topictype, actionid, list, tempPlantList);
				} else {
					String errmsg = plausibleForAction(list, actionkind);
					if (errmsg != null && errmsg.length() > 0) {
						ok = false;
						error("doAction, action failed for one or more item(s):" + errmsg);
						errorMsg(getMsg("errorOnDoingAction") + " '" + actionid + "':" + errmsg + "!!");
						return "error-msg:" + actionid + ":" + errmsg;
					}
					ok = sc.doItemAction(getTopicName(), topictype, actionid, list);
				}
				if (!ok) {
					error("doAction, action failed for one or more item(s):" + getLastError());
					errorMsg(getMsg("errorOnDoingAction") + " '" + actionid + "' !!");
				}
				// The collected list is emptied after the request; on success the selection is
				// cleared.
				list.clear();
				if (ok)
					itemlist().deselectAll();
			}
		}
		// The refresh runs even when the action could not be performed, so the browser shows the
		// current state.
		answer += doRefresh(actionid);
		if (actionid.equals("delete") && ok)
			answer += refreshTreeOnly(false);
		clearRefreshing();
		return answer;
	}

	public String doAction(String actionid) {
		// Without an action object the kind is 0, so the proposal group check is not applied.
		return myDoAction(null, actionid);
	}

	public String doAction(ANactionObject actobj) {
		return myDoAction(actobj, actobj.getID());
	}

	public String selectAll(Userdata ud, boolean select, String segmentValue) {
		clearError();
		if (ud.getTopic() == null || getItemListView() == null)
			return null;
		String answer = null;
		startRefreshing();
		// Grouping mode and segment limit selection to one group of the grouped view.
		int groupingMode = getItemListView().getGrouping();
		// topic types 0 and 2 shown as double pages work on the double list
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			String item = "";
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				if (dbl != null && dbl.passedFilter() && dbl.passedGrouping(groupingMode, segmentValue)) {
					if (select)
						dbl.setSelected();
					else
						dbl.setUnselected();
					// Kind 3 marks a selection-only change, so actualizeItemListView sends just
					// the toggles.
					dbl.setModified(3);
				}
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && obj.passedFilter() && obj.passedGrouping(groupingMode, segmentValue)) {
					if (select)
						obj.setSelected();
					else
						obj.setUnselected();
					obj.setModified(3);
				}
			}
		}
		if (this.ud.getJavaScriptEnabled())
			answer = actualizeItemListView(true);
		clearRefreshing();
		return answer;
	}

	public String selectItem(Userdata ud, int itemcount, boolean shiftkey, boolean ctrlkey) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		String answer = null;
		debug("selectItem, itemcount=" + itemcount + ", shiftkey=" + shiftkey + ", ctrlkey=" + ctrlkey);
		startRefreshing();
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			debug("selectItem, itemcount=" + itemcount);
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			debug("selectItem, doublelist select...");
			doublelist.select(itemcount);
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			// A plain click selects one item; shift or ctrl select a range or add to the
			// selection.
			if (!shiftkey && !ctrlkey)
				itemlist().select(itemcount);
			else
				itemlist().selectBetween(itemcount, shiftkey, ctrlkey);
		}
		if (this.ud.getJavaScriptEnabled())
			answer = actualizeItemListView(true);
		clearRefreshing();
		return answer;
	}

	public String selectItemFP(Userdata ud, int itemcount, boolean shiftkey, boolean ctrlkey) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		String answer = "";
		debug("selectItemFP, itemcount=" + itemcount + ", shiftkey=" + shiftkey + ", ctrlkey=" + ctrlkey);
		Flatplan fp = ud.getFlatplan();
		if (fp == null)
			return null;
		// Same click rules for the slots of the loaded flatplan; null without flatplan.
		if (!shiftkey && !ctrlkey)
			fp.selectItem(itemcount);
		else
			fp.selectBetween(itemcount, shiftkey, ctrlkey);
		if (this.ud.getJavaScriptEnabled())
			answer += actualizeFlatplanSlots();
		return answer;
	}

	public String selectAllFP(Userdata ud, int nodetype, boolean on) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		String answer = "";
		debug("selectAllFP, nodetype=" + nodetype + ", on=" + on);
		Flatplan fp = ud.getFlatplan();
		if (fp == null)
			return null;
		// Node type 1 addresses the page pool items, node type 2 the flatplan slots.
		if (nodetype == 1) {
			if (itemlist() != null)
				if (on)
					itemlist().selectAll();
				else
					itemlist().deselectAll();
		} else if (nodetype == 2)
			fp.selectall(on);
		// The old style resends only the bottom menu, the new style the whole menu bar.
		if (!this.ud.webcheckInNewStylePrePrintOnly())
			answer += actualizeFlatplanMenuAtBottom();
		else
			answer += actualizeFlatplanMenus();
		if (this.ud.getJavaScriptEnabled()) {
			if (nodetype == 2)
				answer += actualizeFlatplanSlots();
			else if (nodetype == 1)
				answer += actualizeItemListViewForAll(false);
		}
		return answer;
	}

	private boolean canChangeStatus(ANitemObject obj) {
		// Null is never editable; otherwise the item's own state-editable flag decides.
		if (obj == null)
			return false;
		if (getTopicType() != 3)
			return obj.getStateEditable();
		return obj.getStateEditable();
	}

	private boolean canChangeStatus(ANdoubleObject dbl) {
		if (dbl == null)
			return false;
		if (getTopicType() != 3)
			return dbl.getStateEditable();
		return dbl.getStateEditable();
	}

	/**
	 * Sends pending status changes and refreshes with the method matching mode and page. Sort 0
	 * and 8 order by status (see sortint), so the whole list is resent; other sorts get an
	 * incremental refresh.
	 */
	public String sendState(boolean tempCommitStatusFlag) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		startRefreshing();
		String answer = null;
		boolean done = sendStatus(tempCommitStatusFlag);
		if (!done) {
			String error = getLastError();
			if (error != null && error.length() > 0)
				errorMsg(error);
		}
		// Needs an item list here.
		int sort = itemlist().getSort();
		if (sort != 0 && sort != 8) {
			debug("sendState: doRefresh: only MODIFIED Items");
			if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
				answer = doRefreshForOrderWorkflow("");
			else if (inFlatplanEditor())
				answer = doRefreshForFlatplan("");
			else
				answer = doRefresh("");
		} else {
			debug("sendState: doRefresh: ALL (whole item list)");
			if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
				answer = doRefreshForOrderWorkflow("ALL");
			else if (inFlatplanEditor())
				answer = doRefreshForFlatplan("ALL");
			else
				answer = doRefresh("ALL");
		}
		clearRefreshing();
		return answer;
	}

	public String setStatusForAll(String statusid, boolean ignoreSelected, boolean ignoreAllowed, boolean tempCommitStatusFlag) {
		clearError();
		String answer = null;
		startRefreshing();
		debug("setStatusForAll, statusid=" + statusid + ", ignoreSelected=" + ignoreSelected + ", ignoreAllowed="
				+ ignoreAllowed);
		// The status id must be numeric; negative values stop without changes.
		int statusint = Integer.parseInt(statusid);
		if (statusint < 0) {
			clearRefreshing();
			return null;
		}
		// An item changes only when it is selected (or selection ignored), passes the filter,
		// allows the status (or that is ignored), has a cache file, has another status and is
		// editable.
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				if (dbl != null && (ignoreSelected || dbl.getSelected()) && dbl.passedFilter()
						&& (ignoreAllowed || dbl.statusAllowed(statusint)) && dbl.hasCacheFile()
						&& dbl.getStatusValue() != statusint && canChangeStatus(dbl)) {
					debug("setStatusForAll, allowedStat=" + statusint);
					dbl.setStatusValue(statusint);
					dbl.setCommitNeeded(true);
					// Kind 4 marks a status change; the item is deselected and sent by sendState
					// below.
					dbl.setModified(4);
					dbl.setUnselected();
				}
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && (ignoreSelected || obj.getSelected()) && obj.passedFilter()
						&& (ignoreAllowed || obj.statusAllowed(statusint)) && obj.hasCacheFile()
						&& obj.getStatusValue() != statusint && canChangeStatus(obj)) {
					debug("setStatusForAll, allowedStat=" + statusint);
					obj.setStatusValue(statusint);
					obj.setCommitNeeded(true);
					obj.setModified(4);
					obj.setUnselected();
				}
			}
		}
		clearRefreshing();
		return sendState(tempCommitStatusFlag);
	}

	/**
	 * Like setStatusForAll for the one item or double entry with the given count, without the
	 * selection and filter checks; sends at once.
	 */
	public String sendStatusByCount(int itemcount, int newstat) {
		clearError();
		startRefreshing();
		String answer = null;
		debug("sendStatusByCount for item=" + itemcount + ", statusid=" + newstat);
		int statusint = newstat;
		if (statusint < 0) {
			clearRefreshing();
			return null;
		}
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			ANdoubleObject dbl = doublelist.findItem(itemcount);
			if (dbl != null && dbl.statusAllowed(newstat) && dbl.hasCacheFile() && canChangeStatus(dbl)) {
				debug("sendStatusByCount, allowedStat=" + statusint);
				dbl.setStatusValue(statusint);
				dbl.setCommitNeeded(true);
				dbl.setModified(4);
				dbl.setUnselected();
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			ANitemObject obj = itemlist().findItem(itemcount);
			if (obj != null && obj.statusAllowed(newstat) && obj.hasCacheFile() && canChangeStatus(obj)) {
				debug("sendStatusByCount, allowedStat=" + statusint);
				obj.setStatusValue(statusint);
				obj.setCommitNeeded(true);
				obj.setModified(4);
				obj.setUnselected();
			}
		}
		clearRefreshing();
		return sendState(false);
	}

	/**
	 * Sends pending tag changes and refreshes with the same rules as sendState.
	 */
	public String sendTag(boolean tempCommitStatusFlag) {
		clearError();
		if (ud.getTopic() == null)
			return null;
		startRefreshing();
		String answer = null;
		boolean done = mySendTags(tempCommitStatusFlag);
		if (!done) {
			String error = getLastError();
			if (error != null && error.length() > 0)
				errorMsg(error);
		}
		int sort = itemlist().getSort();
		if (sort != 0 && sort != 8) {
			debug("sendState: doRefresh: only MODIFIED Items");
			if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
				answer = doRefreshForOrderWorkflow("");
			else if (inFlatplanEditor())
				answer = doRefreshForFlatplan("");
			else
				answer = doRefresh("");
		} else {
			debug("sendState: doRefresh: ALL (whole item list)");
			if (!isPreprintFolderMode() && !isI2KPortalFolderMode())
				answer = doRefreshForOrderWorkflow("ALL");
			else if (inFlatplanEditor())
				answer = doRefreshForFlatplan("ALL");
			else
				answer = doRefresh("ALL");
		}
		clearRefreshing();
		return answer;
	}

	public String setColorTags(String tagvaluestr, boolean ignoreSelected) {
		debug("setColorTags....");
		clearError();
		startRefreshing();
		String answer = "";
		// The tag value must be numeric; selected (or all) filtered items are tagged, marked with
		// kind 10 and deselected, then sent.
		int tagvalue = Integer.parseInt(tagvaluestr);
		debug("setColorTags, tagvalue=" + tagvalue);
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				if (dbl != null && (ignoreSelected || dbl.getSelected()) && dbl.passedFilter()) {
					dbl.setColorTagValue(tagvalue);
					dbl.setCommitNeeded(true);
					dbl.setModified(10);
					dbl.setUnselected();
				}
			}
		} else {
			debug("setColorTag, check single page tags");
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && (ignoreSelected || obj.getSelected()) && obj.passedFilter()) {
					debug("setColorTag, obj");
					obj.setColorTagValue(tagvalue);
					obj.setCommitNeeded(true);
					obj.setModified(10);
					obj.setUnselected();
				}
			}
		}
		clearRefreshing();
		return sendTag(false);
	}

	public String setUsernameTags(String tagvaluestr, boolean ignoreSelected) {
		debug("setUsernameTags....");
		clearError();
		startRefreshing();
		String answer = "";
		debug("setUsernameTags, tagvaluestr=" + tagvaluestr);
		// Like setColorTags with a text value, but only for items that have a cache file.
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				if (dbl != null && (ignoreSelected || dbl.getSelected()) && dbl.passedFilter() && dbl.hasCacheFile()) {
					dbl.setUsernameTagValue(tagvaluestr);
					dbl.setCommitNeeded(true);
					dbl.setModified(10);
					dbl.setUnselected();
				}
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && (ignoreSelected || obj.getSelected()) && obj.passedFilter() && obj.hasCacheFile()) {
					debug("setUsernameTagValue, obj");
					obj.setUsernameTagValue(tagvaluestr);
					obj.setCommitNeeded(true);
					obj.setModified(10);
					obj.setUnselected();
				}
			}
		}
		clearRefreshing();
		return sendTag(false);
	}

	/**
	 * Changes the status of the item with the given count, or of every item when itemcount is
	 * negative, without sending; items are marked for commit and for mail when the new status is
	 * negative. Only the footer is returned.
	 */
	public String selectStatusByCount(int itemcount, int status) {
		clearError();
		startRefreshing();
		String answer = "";
		if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
			ANdoubleList doublelist = getItemListView().getDoublelist();
			if (doublelist == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = doublelist.iterator();
			while (it.hasNext()) {
				ANdoubleObject dbl = (ANdoubleObject) it.next();
				if (dbl != null && (itemcount < 0 || dbl.getCount() == itemcount)) {
					debug("selectStatusByCount, count " + itemcount + " found");
					if (dbl.statusAllowed(status) && dbl.hasCacheFile() && status != dbl.getStatusValue()
							&& canChangeStatus(dbl)) {
						dbl.setStatusValue(status);
						dbl.setCommitNeeded(true);
						dbl.setMailingNeeded(dbl.hasNegativeStatus());
						dbl.setModified(4);
					}
				}
			}
		} else {
			if (itemlist() == null) {
				clearRefreshing();
				return null;
			}
			Iterator it = itemlist().iterator();
			while (it.hasNext()) {
				ANitemObject obj = (ANitemObject) it.next();
				if (obj != null && (itemcount < 0 || obj.getCount() == itemcount)) {
					debug("selectStatusByCount, count " + itemcount + " found");
					if (obj.statusAllowed(status) && obj.hasCacheFile() && status != obj.getStatusValue()
							&& canChangeStatus(obj)) {
						debug("selectStatusByCount, status eintragen");
						obj.setStatusValue(status);
						obj.setCommitNeeded(true);
						obj.setMailingNeeded(obj.hasNegativeStatus());
						obj.setModified(4);
					}
				}
			}
		}
		answer += actualizeInfoAtBottom();
		clearRefreshing();
		if (answer.length() > 0 && answer.charAt(answer.length() - 1) != '#')
			answer += "###";
		return answer;
	}

	public void setFilter(int filter) {
		// Stores the filter number and reapplies all user settings, which maps the number back to
		// a list filter.
		udb.setListFilter(filter);
		realizeUserSettings(udb);
	}

	public int getFilter() {
		// 0 without a user record.
		if (udb != null && udb.getUser() != null)
			return udb.getUser().getListFilter();
		return 0;
	}


	/**
	 * Maps a filter id to a list filter and to the filter number stored for the user;
	 * realizeUserSettings then maps the stored number back, so the two tables must agree. E.g.
	 * "pagestate_3" gives number 13 and list filter (2, 3).
	 */
	public String setDisplayFilter(String filterid) {
		clearError();

		if (itemlist() == null) {
			return null;
		}

		String answer = null;

		startRefreshing();

		int filterint = 0;
		if ( (filterid != null) &&
		!filterid.equals("")) {
			if (filterid.equalsIgnoreCase("Empty")) {
				filterint = 2;
				itemlist().setDisplayFilter(1, -1);
			}
			else if (filterid.equalsIgnoreCase("pageisthere")) {
				filterint = 1;
				itemlist().setDisplayFilter(3, -1);
			} else if (filterid.equalsIgnoreCase("annostatenew")) {
				filterint = 5;
				itemlist().setDisplayFilter(4, -1);
			} else if (filterid.equalsIgnoreCase("annostatework")) {
				filterint = 6;
				itemlist().setDisplayFilter(5, -1);
			} else if (filterid.equalsIgnoreCase("annostateready")) {
				filterint = 7;
				itemlist().setDisplayFilter(6, -1);
			} else if (filterid.equalsIgnoreCase("annostatenote")) {
				filterint = 8;
				itemlist().setDisplayFilter(7, -1);
			} else if (filterid.equalsIgnoreCase("annostateviewed")) {
				filterint = 9;
				itemlist().setDisplayFilter(5, -1);
			} else if (filterid.indexOf("pagestate_") > -1) {
				String idstr = filterid.substring("pagestate_".length());
				// The part after "pagestate_" must be numeric.
				int statusint = Integer.parseInt(idstr);
				// page state filters are numbered from 10 on
				filterint = 10 + statusint;
				itemlist().setDisplayFilter(2, statusint);
			}
		} else {
			// An empty id turns the filter off and stores number 0.
			itemlist().disableDisplayFilter();
		}

		setFilter(filterint);

		//update allowed status and allowed actions
		initOverallAllowedStatus();
		initOverallAllowedActions();

		if (ud.getJavaScriptEnabled()) {
			answer = actualizeItemListViewForAll( true);
		}

		clearRefreshing();

		return answer;
	}

	public String disableDisplayFilter() {
		clearError();

		String answer = null;
		// Same as setDisplayFilter with an empty id.
		return setDisplayFilter("");
	}

	public boolean activeDisplayFilter() {
		clearError();

		// The list's own filter state counts when a list exists; otherwise the stored user filter
		// number.
		if (itemlist() != null) {
			return !itemlist().displayFilterDisabled();
		}

		return getFilter() != 0;
	}

	public int activeDisplayFilterValue() {
		return getFilter();
	}

	public String upload() {
		clearError();

		if (itemlist() == null) {
			return null;
		}
		String answer = null;

		return answer;
	}

	public void setSort(int sort) {
		// Orders store the page sort, other modes the file sort; then all user settings are
		// reapplied.
		if (isOrderMode()) {
			udb.setPageSort(sort);
		}
		else {
			udb.setFileSort(sort);
		}
		realizeUserSettings(udb);
	}

	public int getSort() {
		int sort = -1;
		// 0 when there is no user record.
		if (isOrderMode()) {
			if (udb != null &&
			udb.getUser() != null) {
				sort = udb.getUser().getPageListSorting();
			}
			else {
				sort = 0;
			}
		} else {
			if (udb != null &&
			udb.getUser() != null) {
				sort = udb.getUser().getFileListSorting();
			}
			else {
				sort = 0;
			}
		}

		//specials in dependency of user access rights:
		if (ud()!=null &&
		    !ud().colorTagsVisible() &&
		    sort==21) {
			sort = 1;
		}

		return sort;
	}

	public ANtree getFolderTree() {
		return foldertree();
	}

	public ANtree getFlatplanTree() {
		return flatplantree();
	}

	/** Lets the topic load its flatplan tree; only a root folder topic has one. */
	public void setFlatplanTree() {
		// Only a root folder topic can load a flatplan tree.
		if (topictype==2
		    && topic!=null) {
			ANrootFolderObject rootFolder = (ANrootFolderObject) topic;
			rootFolder.setFlatplanTree();
		}
	}
	public boolean hasFolderTree() {
		return foldertree() != null;
	}
	public boolean hasFlatplanTree() {
		return flatplantree() != null;
	}

	public ANtree getTree() {
		// Same page rule as tree(), logged.
		if (inFlatplanEditor()) {
			debug("getTree -> FlatplanTree");
			return getFlatplanTree();
		}
		else {
			debug("getTree -> FolderTree");
			return getFolderTree();
		}
	}
	public boolean hasTree() {
		if (inFlatplanEditor()) {
			return hasFlatplanTree();
		}
		else {
			return hasFolderTree();
		}
	}

	public ANlistPager getPager() {
		return listpager();
	}

	public ANitemListView getItemListView() {
		return itemlistview();
	}

	public boolean hasTopicItems() {
		// True only for a non-empty list.
		return itemlist() != null && itemlist().size() > 0;
	}

	public ANitemList getTopicItems() {
		return itemlist();
	}

	public ANitemObject searchId(String name) {
		// Unguarded; needs an item list.
		return itemlist().searchId(name);
	}

	public ANitemObject searchPagenum(int pagenum) {
			// The search helpers below return null, or -1 for positions, when the list or the
			// double list is missing.
			if (itemlist()==null) {
				return null;
			} else {
				return itemlist().searchPagenum(pagenum);
			}
	}

	public ANitemObject searchPagenum(int pagenum, int formnum) {
			if (itemlist()==null) {
				return null;
			} else {
				return itemlist().searchPagenum(pagenum, formnum);
			}
	}
	
	public ANitemObject searchPattern(String pattern) {
			if (itemlist()==null) {
				return null;
			}
			else {
				return itemlist().searchPattern(pattern);
			}
	}

	public ANitemObject searchPattern(String pattern, int formnum) {
			if (itemlist()==null) {
				return null;
			} else {
				return itemlist().searchPattern(pattern, formnum);
			}
	}

	public ANdoubleObject searchDoublePagenum(int pagenum) {
		// Double entries are searched only while the view shows double pages.
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchPagenum(pagenum);
			}
		}
		return null;
	}

	public ANdoubleObject searchDoublePagenum(int pagenum, int formnum) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchPagenum(pagenum, formnum);
			}
		}
		return null;
	}
	
	public ANdoubleObject searchDoublePattern(String pattern) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchPattern(pattern);
			}
		}
		return null;
	}

	public ANdoubleObject searchDoublePattern(String pattern, int formnum) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchPattern(pattern, formnum);
			}
		}
		return null;
	}

	public int searchListPosition(int pagenum) {
		// The position is taken from the double list in double view and from the item list
		// otherwise.
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchListPosition(pagenum);
			}
		} else {
			if (itemlist()!=null) {
				return itemlist().searchListPosition(pagenum);
			}
		}
		return -1;
	}
	public int searchListPosition(String pattern) {
		if (itemlistview() != null &&
		    itemlistview().getDispAsDoublePages()) {
			if (itemlistview().getDoublelist() != null) {
				return itemlistview().getDoublelist().searchListPosition(pattern);
			}
		} else {
			if (itemlist()!=null) {
				return itemlist().searchListPosition(pattern);
			}
		}
		return -1;
	}

	public ANdoubleObject findDoubleItem(int pagecount) {
		// These double entry lookups need an item list view.
		return itemlistview().findDoubleItem(pagecount);
	}

	public ANdoubleObject findDoubleItem(String id) {
		return itemlistview().findDoubleItem(id);
	}

	public ANdoubleObject findPreviousDoubleItem(int pagecount) {
		return itemlistview().findPreviousDoubleItem(pagecount);
	}

	public ANdoubleObject findPreviousDoubleItem(String id) {
		return itemlistview().findPreviousDoubleItem(id);
	}

	public ANdoubleObject findNextDoubleItem(int pagecount) {
		return itemlistview().findNextDoubleItem(pagecount);
	}

	public ANdoubleObject findNextDoubleItem(String id) {
		return itemlistview().findNextDoubleItem(id);
	}

	public ANitemListView getTopicItemListView() {
		return itemlistview();
	}

	//PAGEITEM

	public ANitemObject findItem(int pagecount) {
		// While the list is being processed the lookup waits up to two times with ANbase.sleep(1),
		// then searches regardless.
		if (itemlist()==null) return null;
		for (int count = 1; count < 3; count++) {
			if (itemlist() != null && ! itemlist().inProgress()) {
				return itemlist().findItem(pagecount);
			} else {
				warn("findItem, trial="+count+", "+"list processing is still in progress!!!");
				base.ANbase.sleep(1);
			}
		}
		if (itemlist()==null) return null;
		return itemlist().findItem(pagecount);
	}

	public ANitemObject findItem(String id) {
		if (itemlist()==null) return null;
		for (int count = 1; count < 3; count++) {
			if (itemlist() != null && ! itemlist().inProgress()) {
				return itemlist().findItem(id);
			} else {
				warn("findItem id="+id+", trial="+count+", "
				      +"list processing is still in progress!!! waiting...");
				base.ANbase.sleep(1);
			}
		}
		if (itemlist()==null) return null;
		return itemlist().findItem(id);
	}

	public boolean doublePagesFeature() {
		// Orders always offer double pages, workflows and text view never; folders only when their
		// items carry page numbers.
		if (isOrderMode()) return true;
		if (isWorkflowMode()) return false;
		if (getAsText()) return false;

		if (isPreprintFolderMode() || isI2KPortalFolderMode()) {
			return (itemlist()!=null && itemlist().hasPageNums());
		}
		else {
			return false;
		}
	}

	/**
	 * changeUDB also stores the choice for the user. Overview images are recopied only when the
	 * view really switched, because single and double views use different trimming (0 and 1).
	 */
	public void setDispAsSinglePages(boolean changeUDB) {
		if (changeUDB) {
			udb.setIconPagesAsDouble(false);
		}
		debug("setDispAsSinglePages: itemlistview()="+itemlistview());
		if (itemlistview() == null) return;

		debug("setDispAsSinglePages: calling itemlistview.setDispAsSinglePages()...");
		boolean chngd = getTopicItemListView().getDispAsDoublePages();
		getTopicItemListView().setDispAsSinglePages();
		if (chngd) {
			debug("setDispAsSinglePages: copyOvwImages...");
			copyOvwImages(itemlist());
		}
	}

	public void setDispAsDoublePages(boolean changeUDB) {

		// Without the double page feature the call turns into a switch to single pages.
		if (itemlistview()!=null &&
		    !doublePagesFeature()
		) {
			debug("setDispAsDoublePages: double page view not possible: this.dispAsDoublePages=false, calling setDispAsSinglePages...");
			setDispAsSinglePages(changeUDB);
			return;
		}

		if (changeUDB) {
			udb.setIconPagesAsDouble(true);
		}
		debug("setDispAsDoublePages: itemlistview()="+itemlistview());
		if (itemlistview() == null) return;

		debug("setDispAsDoublePages: calling itemlistview.setDispAsDoublePages()...");
		boolean chngd = ! getTopicItemListView().getDispAsDoublePages();
		getTopicItemListView().setDispAsDoublePages();
		// Images are copied only when the view changed from single to double.
		if (chngd) {
			debug("setDispAsDoublePages: copyOvwImages...");
			copyOvwImages(itemlist());
		}

	}

	public boolean getDispAsDoublePages() {
		// False without a view.
		if (itemlistview() == null) {
			return false;
		}
		return getTopicItemListView().getDispAsDoublePages();
	}

	public void setDispStatusPermanent(boolean changeUDB) {
		// Stores the choice for the user when asked, then switches the view's status icons to
		// permanent.
		if (changeUDB) {
			udb.setStatusIconsPermanent(true);
		}
		debug("setDispStatusPermanent: itemlistview()="+itemlistview());
		if (itemlistview() == null) return;

		debug("setDispStatusPermanent: calling itemlistview.setStatusIconsPermanent()...");
		getTopicItemListView().setStatusIconsPermanent();
	}

	public void setDispStatusHover(boolean changeUDB) {
		// Same as setDispStatusPermanent for hover icons.
		if (changeUDB) {
			udb.setStatusIconsPermanent(false);
		}
		debug("setDispStatusHover: itemlistview()="+itemlistview());
		if (itemlistview() == null) return;

		debug("setDispStatusHover: calling itemlistview.setStatusIconsHover()...");
		getTopicItemListView().setStatusIconsHover();
	}

	public boolean getDispStatusPermanent() {
		// The user's setting wins; without a user record the view decides, and without a view the
		// answer is true.
		if (udb != null &&
		udb.getUser() != null) {
			return udb.getUser().getStatusIconsPermanent();
		} else if (itemlistview() == null) {
			return true;
		}
		else
		return getTopicItemListView().getStatusIconsPermanent();
	}

	public boolean getAsText() {
	    // False without a view, so the default view counts as icons.
	    return (itemlistview() != null && ! itemlistview().getAsIcon());
	}

	public boolean getGrouped() {
		// Grouping exists only for orders; values 1, 2 and 3 group by form, by group id and by
		// state.
		if (! isOrderMode()) return false;
		boolean grouped = false;
		if (itemlistview() != null &&
		    itemlistview().getGrouping() != 0) {
			grouped = true;
		}
		return grouped;
	}

	public boolean getGroupedByForms() {
		if (! isOrderMode()) return false;
		boolean formsSeparated = itemlistview() != null &&
		    itemlistview().getGrouping() == 1;
		// Form grouping also needs items with different form numbers.
		boolean differentFormNums = itemlist() != null && itemlist().hasDifferentFormNums();
		return formsSeparated && differentFormNums;
	}

	public boolean getGroupedByGroupID() {
		if (! isOrderMode()) return false;
		return (itemlistview() != null &&
		    itemlistview().getGrouping() == 2);
	}
	public boolean getGroupedByState() {
		if (! isOrderMode()) return false;
		return (itemlistview() != null &&
		    itemlistview().getGrouping() == 3);
	}

	public void setImgBalloontips(boolean on) {
		// Without a view nothing is stored; with one the user setting and the view are both
		// changed.
		if (itemlistview() == null) return;
		udb.setImgBalloonTips(on);
		getTopicItemListView().setImgBalloontips(on);
	}

	public boolean getImgBalloontips() {
		// True without a user record.
		if (udb != null &&
		udb.getUser() != null) {
			return udb.getUser().getImgBalloonTips();
		}
		else
		return true;
	}

	public ANlistPager getBookletPager() {
		return bookletpager();
	}

	public Vector getStatusDescriptions() {
		return statusdescs();
	}

	public boolean hasBooklets() {
		// True only for a non-empty booklet list.
		return bookletlist() != null &&
		bookletlist().size() > 0;
	}

	public ANitemList getTopicBooklets() {
		return bookletlist();
	}

	public void setHistorylist(ANhistoryList list) {
		sethistorylist(list);
		// A new history list starts without selection.
		if (historylist() != null) {
			historylist().deselectAll();
		}
	}
	public ANhistoryList getHistorylist() {
			return historylist();
	}

	private String getFilterMenuLabel() {
		// The label is the plain state entry without a filter; with a filter it is the "state"
		// text followed by the filter name in brackets, e.g. mode 2 with the name of the status
		// whose id equals the filter value.
		if (itemlist()==null) {
			return getMsgHtml("dispstate");
		}
		String menulabel = "";
		String lang = LanguageBundle.getLangAsShort(ud.lang());
		{
			if (itemlist().displayFilterDisabled()) {
				menulabel = getMsg("dispstate");
			}
			else /*filter set*/ {
				//label: state [filter]
				menulabel = getMsg("state");
				String filter = "";
				switch (itemlist().getDisplayFilterMode()) {
					case 1: {
						filter = getMsg("dispstate_empty");
					}
					break;
					case 2: {
						int val = itemlist().getDisplayFilterValue();
						if (statusdescs() != null) {
							ANstatusObject obj = null;
							for (int v = 0; v < statusdescs().size(); v++) {

								// With menu positions the status is looked up by position,
								// otherwise by list index.
								if (hasOneWithPositionInMenu()) {
									obj = searchStatObj(v);
								}
								else
								obj = ( (ANstatusObject) statusdescs().get(v));

								//search i-th status label

								if (obj != null && ! obj.unused() && obj.getId() == val) {
									filter = obj.getDispName(lang);
								}
							}
						}
					}
					break;
					default:
				}
				// A filter without a known name falls back to the plain label.
				if (filter.equals("")) {
					menulabel = getMsg("dispstate");
				}
				else {
					menulabel = menulabel + " [" + filter + "]";
				}
			}
		}

		return menulabel;
	}

	/**
	 * Menu item id for a sort number, matching the ids offered in getItemMenu_AtTop; numbers not
	 * listed, such as 22, give "sortby_status".
	 */
	static public String getSortId(int value) {
		String sort = "sortby_status";
		debug("getSortId, value="+value);
		switch (value) {
			case 0: sort = "sortby_status";
				break;
			case 1: sort = "sortby_pgnumup";
				break;
			case 2: sort = "sortby_pgnumdown";
				break;
			case 3: sort = "sortby_dateyoungest";
				break;
			case 4: sort = "sortby_dateoldest";
				break;
			case 5: sort = "sortby_nameaz";
				break;
			case 6: sort = "sortby_nameza";
				break;
			case 7: sort = "sortby_formup";
				break;
			case 8: sort = "sortby_statusinv";
				break;
			case 9: sort = "sortby_oneup";
				break;
			case 10: sort = "sortby_annostatus";
				break;
			case 11: sort = "sortby_annostatusinv";
				break;
			case 12: sort = "sortby_formdown";
				break;
			case 13: sort = "sortby_group";
				break;
			case 20: sort = "sortby_subpath";
				break;
			case 21: sort = "sortby_tag";
				break;
			default:
		}
		debug("getSortId, sort="+sort);
		return sort;
	}

	public String getStatusIconsId() {
		String id = null;
		if (ud() == null) return null;
		if (getDispStatusPermanent()) {
			// Tile type 2 (bottom) shows permanent icons on an extra line.
			if (ud().getItemTileType()==2) {
				id = "statusiconsextraline";
			} else {
				id = "statusiconspermanent";
			}
		} else {
			id = "statusiconshover";
		}
		return id;
	}

	private String getFilterId() {
		// Id of the active filter entry, matching the ids built in getItemMenu_AtTop, e.g. mode 2
		// with value 4 gives "dispstate_id4".
		String filter = "dispstate_all";
		if (itemlist()==null) return filter;
		if (itemlist().displayFilterDisabled()) {
			filter="dispstate_all";
		} else {
			if (itemlist().getDisplayFilterMode()==1) {
				filter="dispstate_empty";
			}
			else if (itemlist().getDisplayFilterMode()==2) {
				int statusint = itemlist().getDisplayFilterValue();
				filter="dispstate_id"+statusint;
			}
		}
		return filter;
	}

	/**
	 * When any status has a menu position, all status lists are walked by position instead of list
	 * index.
	 */
	private boolean hasOneWithPositionInMenu() {
		ANstatusObject sobj = null;
		for (int v = 0; v < statusdescs().size(); v++) {
			sobj = ( (ANstatusObject) statusdescs().get(v));
			if (sobj != null &&
			sobj.getPosInMenu() > -1) {
				return true;
			}
		}
		return false;
	}

	private ANstatusObject searchStatObj(int value) {
		// Finds the used status at the given menu position; null when no status has it.
		for (int v = 0; v < statusdescs().size(); v++) {
			ANstatusObject sobj = ( (ANstatusObject) statusdescs().get(v));
			if (sobj != null &&
			!sobj.unused() &&
			sobj.getPosInMenu() > -1 &&
			sobj.getPosInMenu() == value) {
				return sobj;
			}
		}
		return null;
	}

	private boolean hasPrinterActions() {
		// True when any item action has kind 2, which the top menu lists under the print heading.
		if (itemactions() != null &&
		itemactions().size() > 0) {
			for (int inx = 0; inx < itemactions().size(); inx++) {
				ANactionObject obj = (ANactionObject) itemactions().get(inx);
				if (obj != null) {
					if (obj.getKind() == 2) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean userCanShiftDeadline() {
		// Only users whose infos allow deadline changes, and only for a topic with a deadline.
		if (topic()!=null &&
		    topic().getDeadlineTime()>0) {
			if (ud()!=null &&
			    ud().getUserInfos()!=null) {
			    		return ud().getUserInfos().getDeadlineModification();
			}
		}
		return false;
	}

	private boolean isRootNode(Userdata ud, String topicid) {
	    // The parameters are not used; the shown tree's active node decides.
	    if (!hasTree()) {
	        return false;
	    }
	    return getTree().isRootNode();
	}

	public boolean hasTopicErrors() {

	    // Only folder topics have topic errors, and the root node never shows them.
	    if (!isPreprintFolderMode() && !isI2KPortalFolderMode()) {
	            return false;
	    }

	    if (!isRootNode(ud(), getTopicName())) {

	        // Each call asks the server for the error list.
	        ANtopicErrorList l = requestTopicErrors(getTopicName());
	        if (l != null && l.size() > 0) { return true; }
	    }
	    return false;
	}

	static public String emitPageFlipCode(boolean openInNewWindow) {
		// Builds a page flip link whose onclick opens the window by script and returns false; with
		// openInNewWindow the plain link targets a new window.
		StringBuffer buf = new StringBuffer();
		String target = "";
		if (openInNewWindow) {
			target = " target='_blank'";
		}
		String winprops = "toolbar=no,status=no,personalbar=no,menubar=no,location=no,"+
				          "directories=no,resizable=yes,scrollbars=yes,width=700,height=600";
		String image = "<img style=\"border-width:0px;\" src=\"pageflip.png\" alt=\"PageFlip\" height=\"20\" title=\"Start PageFlip\">";
		buf.append("<a href='dradanix_home?pageflip=pageflip'" + target + " nowrap=\"nowrap\" "+"onclick=\"openPageflipWind(this);"
			+ " return false;\" "
			+ ">"
			+image+"</a>\n");
		
		return buf.toString();
	}

    
    /**
     * Item counter for the footer, e.g. "Items: 12 / 40" with existing over all items. With an
     * active filter the filtered count is shown instead, highlighted with a warning icon and a
     * tooltip. Small screens omit the label.
     */
    public String getInfo_AtBottom() {
        ANitemList items = itemlist();
        if (items == null) return "&nbsp;";
        String  label = "";
        if (!smallScreen()) label = getMsgHtml("items")+": ";
        int all=items.size(), exist=items.existSize(), filtered=items.filteredSize();
        if (activeDisplayFilter()) {
            String  title = " title=\"" + Userdata.getMsgHtml(ud().lang(),"ANitemListView","balloon.filteractive") + "\"",
                    style = " style=\"color: black;font-weight: bold;margin-left:5px;\"",
                    res;
            res = "<span"+title+">" +
                        "<img src=\"warntiny.png\" height=\"16px\">" +
                        "<span class=\"marker-background\"" +style+">"+
                            label+"&nbsp;" +
                            filtered + " / " + all+"&nbsp;"+
                        "</span>"+
                  "</span>";
            return res;
        }
        else if (activeDisplayFilter()) return label + filtered + " / " +all;
        else return label + exist + " / " +all;
    }
    
    
    public String getInfo_AtBottom_Flatplan(Flatplan fp) {
        // Used over planned pages of the flatplan, or a blank without plan.
        if (fp == null) return "&nbsp;";
        String  label = getMsgHtml("items")+": ";
        int all=fp.plannedPages(), exist=fp.usedPages();
        
            return label+exist+" / "+all;
    }
    
    
    
    private void myMenuItem(ANmenu menu, String id, String msg, String selid) {
        // Marks the entry whose id equals the current selection id.
        if (id.equals(selid)) menu.menuItem(id, msg, true);
        else menu.menuItem(id, msg, false);
    }
    
    
    private String getItemTileTypeId(int type) {
        // Inverse of tiletypeint; unknown types give the bottom id.
        if      (type == 0) return "iconpos-top";
        else if (type == 1) return "iconpos-right";
        else if (type == 2) return "iconpos-bottom";
        else if (type == 3) return "iconpos-left";
        else                return "iconpos-bottom";
    }
    
    
    public boolean getPassedDownConfirmed() {
        if (isFlatplan() && itemlist() != null) // at the moment only for flatplan
        {
            for (int i=0; i<itemlist().size(); i++) {
                ANitemObject obj = (ANitemObject)itemlist().get(i);
                if (obj != null) {
                    if (!obj.isVariant()) return true; // at least one master folio
                    else if (ud().getFlatplan().isPassedDown(obj)) ; // one passed down folio found -> next folio
                }
            }
            return true;
        }
        else return true;   // no flatplan
    }
    
    
    // number of selectable and allowed states
    private int statusNumToBeDisplayed() {
        // Counts used, selectable statuses whose ids are set in the allowed status bits; 0 without
        // descriptions.
        if (statusdescs() == null) return 0;
        int count=0;
        ANstatusObject statobj=null;
        for (int i=0; i<statusdescs().size(); i++) {
            if (hasOneWithPositionInMenu()) statobj=searchStatObj(i);
            else statobj=(ANstatusObject)statusdescs().get(i);
            if (statobj != null && !statobj.unused() && statobj.getSelectable()
                && overallAllowedStatus() != null && overallAllowedStatus().hasBitSet(statobj.getId()) ) count++;
        }
        return count;
    }
    
    private boolean isInAllowedStatus(int status) {
        ANstatusObject statobj=null;
        // Looks the status up by menu position or list index; without positions the index must be
        // within the list.
        if (hasOneWithPositionInMenu()) statobj=searchStatObj(status);
        else statobj=(ANstatusObject)statusdescs().get(status);
        if (statobj != null && !statobj.unused() && statobj.getSelectable()
            && overallAllowedStatus() != null && overallAllowedStatus().hasBitSet(statobj.getId()) ) return true;
        return false;
    }
    
    
    // this method returns the html code for the menu at top of itemlist view
    public String getItemMenu_AtTop(boolean yuimenu, String rootid)
    {
        // More than three allowed statuses, or a small screen, move the status entries into a
        // submenu.
        boolean displayOnly=false, hasPageNumbering=true,
                topicSelected = (ud!=null && ud.getSelectedTopic()!=null),
                itemSelected = false,
                hasNotes = false,
                statusInMenu = (smallScreen() || statusNumToBeDisplayed() > 3);
        ANmenu menu=null;
        String dname, lang=LanguageBundle.getLangAsShort( ud.lang() );
        int uid=-1;
        
        if (itemlist() != null) {
            displayOnly=itemlist().getDisplayOnly();
            hasPageNumbering=itemlist().hasPageNums();
            itemSelected=(itemlist().selected()!=null);
        }
        
        if (yuimenu) menu = new ANmenuYUI();
        else menu = new ANmenu();
        if (menu==null) {
            error("getItemMenu_AtTop: internal error: menu creation failed (=null)!!");
            return "getItemMenu_AtTop: internal error: menu creation failed (=null)!!";
        }
        
        menu.openMenu(rootid);
        
        // reload
        menu.menuItem("reread",null, "reload16x16.png", getMsg("balloon.reload"));
        
        // notes
        if (ud.enableNotes() && topicSelected) { // notes only when a topic is selected
            String notes, notesimg;
            notes=getNewestNoteBubbleHelp();
            // The notes icon's bubble shows the newest note.
            if (hasNotes) notesimg="noteRd.png"; else notesimg="noteWr.png";
            menu.menuItem("notes",null,notesimg, notes);
        }
        
        // balloontips on/off
        if (!getImgBalloontips()) menu.menuItem("ballontips_on",null,"balloontipOff16x16.png", getMsg("balloon.balloontipON"));
        else menu.menuItem("ballontips_off",null,"balloontipOn16x16.png", getMsg("balloon.balloontipOFF"));
        
        // sortieren
        menu.openSubmenu(" ","sort16x16.png");
        menu.menuItem(null, getMsg("sort")+"...");
        // Marks the current sort entry; the ids match getSortId.
        String actSort = getSortId(getSort());
        
        if (hasPageNumbering) {
            myMenuItem(menu, "sortby_pgnumup",getMsg("Userdata","html.sortbypgnumUp"), actSort);
            myMenuItem(menu, "sortby_pgnumdown",getMsg("Userdata","html.sortbypgnumDown"), actSort);
        }
        myMenuItem(menu, "sortby_nameaz",getMsg("Userdata","html.sortbynameAZ"), actSort);
        myMenuItem(menu, "sortby_nameza",getMsg("Userdata","html.sortbynameZA"), actSort);
        myMenuItem(menu, "sortby_status",getMsg("Userdata","html.sortbystatus"), actSort);
        myMenuItem(menu, "sortby_statusinv",getMsg("Userdata","html.sortbystatusInv"), actSort);
        myMenuItem(menu, "sortby_dateyoungest",getMsg("Userdata","html.sortbydateyoungest"), actSort);
        myMenuItem(menu, "sortby_dateoldest",getMsg("Userdata","html.sortbydateoldest"), actSort);
        if (isOrderMode()) {
            myMenuItem(menu, "sortby_formup",getMsg("Userdata","html.sortbyform"), actSort);
            myMenuItem(menu, "sortby_formdown",getMsg("Userdata","html.sortbyformdown"), actSort);
            myMenuItem(menu, "sortby_oneup",getMsg("sortbyoneup"), actSort);
        }
        myMenuItem(menu, "sortby_annostatus",getMsg("Userdata","html.sortbyannostatus"), actSort);
        myMenuItem(menu, "sortby_annostatusinv",getMsg("Userdata","html.sortbyannostatusinv"), actSort);
        if (isPreprintFolderMode()) {
            myMenuItem(menu, "sortby_subpath",getMsg("Userdata","html.sortbysubpath"), actSort);
        }
        menu.closeSubmenu();
        
        // display format
        menu.menuItem("listtypeicon",null, "icon_view16x16.png", getMsg("balloon.listAsIcon"));
        // The text view entry is hidden while double pages are shown.
        if (!getDispAsDoublePages()) menu.menuItem("listtypetext",null, "text_view16x16.png", getMsg("balloon.listAsText"));
        
        if (doublePagesFeature()) {
            // double-pages feature only in icon-mode, not for grouped item-lists
            if (!getAsText() && !getGrouped()) {
                if (!getDispAsDoublePages()) menu.menuItem("listtypedoublepages",null, "doublepage_view16x16.png", getMsg("balloon.doublePages"));
                else menu.menuItem("listtypesinglepages",null, "singlepage_view16x16.png", getMsg("balloon.singlePages"));
            }
        }
        
        if (getAsText() && ud() != null && ud().supportsHTML5()) {
            menu.menuItem("textlistconf",null, "listconf20x20.png", Userdata.getMsgHtml(ud.lang(),"ANtopic","balloon.config"));
        }
        
        int numcols=ud.getDispCols(), numrows=ud.getDispLines();
        String iconpos = getItemTileTypeId(ud.getItemTileType());
        // "Show all lines" is encoded as 1000 rows, matching the "numrows-1000" entry.
        if (ud.displayAllLines()) numrows=1000;
        
        // submenu for numcols, numrows, iconpos
        debug("getItemMenu_AtTop, numcols="+numcols+", numrows="+numrows+", iconpos="+iconpos);
        menu.openSubmenu("","sel_numcols16x16.png");
        if (!ud.dispAsText()) {
            // numcols
            menu.openSubmenu(getMsg("numcols"),null);
            menuItem(menu, "numcols-", 1, numcols);
            menuItem(menu, "numcols-", 2, numcols);
            menuItem(menu, "numcols-", 3, numcols);
            menuItem(menu, "numcols-", 4, numcols);
            menuItem(menu, "numcols-", 5, numcols);
            menuItem(menu, "numcols-", 6, numcols);
            menuItem(menu, "numcols-", 7, numcols);
            menuItem(menu, "numcols-", 8, numcols);
            menuItem(menu, "numcols-", 9, numcols);
            menuItem(menu, "numcols-", 10, numcols);
            menu.closeSubmenu();
        }
        // The rows submenu is offered only for order and workflow pages without the layout
        // manager.
        if (!(isPreprintFolderMode() || isI2KPortalFolderMode() || ud.orderAndWorkflowWithLayoutManager())) {
            // numrows
            menu.openSubmenu(getMsg("numrows"),null);
            menuItem(menu, "numrows-", 4, numrows);
            menuItem(menu, "numrows-", 8, numrows);
            menuItem(menu, "numrows-", 16, numrows);
            menuItem(menu, "numrows-", 32, numrows);
            menuItem(menu, "numrows-", 48, numrows);
            menuItem(menu, "numrows-", 64, numrows);
            menuItem(menu, "numrows-", 128, numrows);
            menuItem(menu, "numrows-", 256, numrows);
            myMenuItem(menu, "numrows-1000", getMsg("dispstate_all"), ""+numrows);
            menu.closeSubmenu();
        }
        // Folder modes get bottom and left icon positions.
        if (isPreprintFolderMode() || isI2KPortalFolderMode()) {
            // icon-pos
            menu.openSubmenu(getMsg("iconpos"),null);
            myMenuItem(menu, getItemTileTypeId(2), getMsg("iconposBott"), iconpos);
            myMenuItem(menu, getItemTileTypeId(3), getMsg("iconposLeft"), iconpos);
            menu.closeSubmenu();
        }
        menu.closeSubmenu();
        
        
        // display filter
        String menulabel = getFilterMenuLabel();
        String actFilter = getFilterId();
        menu.openSubmenu( menulabel, "items_states.png", getMsg("balloon.items_states"));
            myMenuItem(menu, "dispstate_all", getMsg("dispstate_all"), actFilter);
            // if wf/order-mode then leeren ausblenden
            if ( !isOrderMode() && !isWorkflowMode() )
                myMenuItem(menu,"dispstate_empty",getMsg("dispstate_empty"), actFilter);
            if (statusdescs()!=null) {
                ANstatusObject statobj=null;
                for (int i=0; i<statusdescs().size(); i++) {
                    dname=null;
                    uid=i;
                    
                    // Filter entries are offered for allowed statuses; orders fall back to the
                    // page status type instance when the status object is unused.
                    if (isInAllowedStatus(i)) {
                        if (hasOneWithPositionInMenu()) statobj=searchStatObj(i);
                        else statobj=(ANstatusObject)statusdescs().get(i);

                        if ( statobj!=null && !statobj.unused() ) {
                            dname=statobj.getDispName(lang);
                            uid=statobj.getId();
                        }
                        else if (isOrderMode()) {
                            dname=ANpageStatusType.getInstance().getDispName(ud.lang(), i);
                            uid=i;
                        }
                    }
                    // The entry id carries the status id, e.g. "dispstate_id3", which getFilterId
                    // returns for the active filter.
                    if (dname != null)  myMenuItem(menu, "dispstate_id"+uid, dname, actFilter);
                }
            }
        menu.closeSubmenu();
        
        
        // item-actions (manual and order)
        if (itemactions()!=null) {
            menu.HSpace();
            menu.openSubmenu(getMsg("action"),null);
            // Print actions (kind 2) are listed first under their own heading.
            if (hasPrinterActions()) {
                menu.menuItem(null, getMsg("action_print")+":");
                for (int i=0; i<itemactions().size(); i++) {
                    ANactionObject actobj=(ANactionObject)itemactions().get(i);
                    // if printaction then
                    if ( actobj != null && actobj.getKind() == 2 )
                        menu.menuItem("action_"+actobj.getID(), actobj.getDesc());
                }
                if (itemactions().size() > 0) {
                    if (yuimenu) menu.menuItem(null, getMsg("action_other")+":");
                    else menu.HLine();
                }
            }
            
            if (!displayOnly) {
                int count=0;
                for (int i=0; i<itemactions().size(); i++) {
                    // For each action in list order the inner loop matches its kind, so each
                    // action is listed once when its kind is 0 or 3 to 9 and its list index is set
                    // in the allowed action bits; kinds 1 and 2 are skipped here.
                    for (int pos=0; pos<10; pos++) {
                        if (pos==2) continue;  // allowedactionen, wm und printer getrennt behandlen
                        if (pos==1) continue;
                        ANactionObject actobj=(ANactionObject)itemactions().get(i);
                        if (actobj != null && actobj.getKind() == pos && overallAllowedActions() != null && overallAllowedActions().hasBitSet(i)) {
                            menu.menuItem("action_"+actobj.getID(), actobj.getDesc());
                            count++;
                        }
                    }
                }
                // now, at last: wm (=workflow-manager) menu-entries
                for (int i=0; i<itemactions().size(); i++) {
                    ANactionObject actobj=(ANactionObject)itemactions().get(i);
                    if (actobj != null && actobj.getKind() == 1 && overallAllowedActions() != null && overallAllowedActions().hasBitSet(i)) {
                        if (count > 0) {
                            menu.menuItem(null, " ");
                            menu.HLine();
                            count=0;
                        }
                        menu.menuItem("action_"+actobj.getID(), actobj.getDesc());
                    }
                }
            }
            menu.closeSubmenu();
        }
        
        
        
        
        // item-status        
        if (statusdescs()!=null && !displayOnly && (!isOrderMode() || itemSelected)) {
            boolean menuopened=false;
            ANstatusObject statobj=null;
            ANpageStatusType inst = ANpageStatusType.getInstance();
            for (int i=0; i<statusdescs().size(); i++) {
                if (hasOneWithPositionInMenu()) statobj=searchStatObj(i);
                else statobj=(ANstatusObject)statusdescs().get(i);
                debug("getItemMenu_AtTop, overallAllowedStatus="+overallAllowedStatus());
                if (statobj != null && !statobj.unused() && statobj.getSelectable()
                    && overallAllowedStatus() != null && overallAllowedStatus().hasBitSet(statobj.getId()) ) {
                    if ( statusInMenu ) {
                        if (!menuopened) {
                            menu.openSubmenu( getMsg("state"), null );
                            menuopened=true;
                        }
                    }
                    if (!smallScreen()) menu.HSpace();
                    // In a flatplan the struct-okay status becomes a "set for all" entry, offered
                    // only when the list allows it and the topic is the master or master marking
                    // is on.
                    if (statobj.isStruct_okayState() && isFlatplan()) { // jetzt in *alle* Varianten eines Layouts setzen
                        debug("getItemMenu_AtTop, getAllowedStructOkay()="+(itemlist() != null && itemlist().getAllowedStructOkay()));
                        if (itemlist() != null && itemlist().getAllowedStructOkay() && (!isVariant() || getMasterMarkMode()))
                            menu.menuItem(("setstate4all_id"+statobj.getId()), statobj.getDispName(lang),
                            ANiconTab.checkName(statobj.getIconname()));
                    } else {
                        menu.menuItem(("setstate_id"+statobj.getId()), statobj.getDispName(lang),
                        ANiconTab.checkName(statobj.getIconname()));
                    }
                }
                else if (isOrderMode()) {
                    if ( statusInMenu ) {
                        if (!menuopened) {
                            menu.openSubmenu( getMsg("state"), null );
                            menuopened=true;
                        }
                    }
                    if (!smallScreen()) menu.HSpace();
                    dname = inst.getDispName(ud.lang(), i);
                    uid = i;
                    String iconname = ANiconTab.checkName( inst.getIconname(i) );
                    boolean selectable = inst.getSelectable(i);
                    if ( selectable )  menu.menuItem(("setstate_id"+uid), dname, iconname );
                }
            }
            if ( statusInMenu && menuopened ) { menu.closeSubmenu(); menuopened=false; }
        } else if (displayOnly) {
            menu.HSpace();
            if (smallScreen()) menu.labelWarn(getMsg("dispOnlyUserSmall"));
            else menu.labelWarn(getMsg("dispOnlyUser"));
        }
        
        
        
        // deadline-shift
        if (!displayOnly && userCanShiftDeadline()) {
            menu.openSubmenu("","plusminus.png",getMsg("deadlineshift"));
            menu.menuItem(null, getMsg("deadline")+":");
            menu.openSubmenu(getMsg("earlier"),null);
            menu.menuItem("shifthours_-1","-1h");
            menu.menuItem("shifthours_-2","-2h");
            menu.menuItem("shifthours_-3","-3h");
            menu.menuItem("shifthours_-4","-4h");
            menu.menuItem("shifthours_-6","-6h");
            menu.menuItem("shifthours_-8","-8h");
            menu.menuItem("shifthours_-12","-12h");
            menu.menuItem("shifthours_-18","-18h");
            menu.menuItem("shifthours_-24","-24h");
            menu.closeSubmenu();
            menu.openSubmenu(getMsg("later"),null);
            menu.menuItem("shifthours_1","+1h");
            menu.menuItem("shifthours_2","+2h");
            menu.menuItem("shifthours_3","+3h");
            menu.menuItem("shifthours_4","+4h");
            menu.menuItem("shifthours_6","+6h");
            menu.menuItem("shifthours_8","+8h");
            menu.menuItem("shifthours_12","+12h");
            menu.menuItem("shifthours_18","+18h");
            menu.menuItem("shifthours_24","+24h");
            menu.closeSubmenu();
            menu.menuItem("shifthours_0",getMsg("deadlinereset"));
            menu.closeSubmenu();
        }
        
        
        // mark as master
        if (!displayOnly && isFlatplan()) { // flatplan-mode
            if (isVariant()) { // variant-mode
                String id="", txt="", icon="", title="";
                if ( getMasterMarkMode() ) { // nun ausschalten
                    id="unmarkmaster";
                    title=getMsg("balloon.unmarkmaster");
                    if (smallScreen()) txt=getMsg("markmaster-small");
                    else txt=getMsg("markmaster");
                    icon="select3.png";
                } else {
                    id="markmaster";
                    title=getMsg("balloon.markmaster");
                    if (smallScreen()) txt=getMsg("markmaster-small");
                    else txt=getMsg("markmaster");
                    icon="unselect3.png";
                }
                menu.menuItem(id, txt, icon, title);
            }
        }
        
        
        menu.closeMenu();
        return menu.toHtml();
    }
    
    
    // plain (non-yui) menu with root id "cssmenu1"
    public String getItemMenu_AtTop() {
        // Plain menu with root id "cssmenu1".
        return getItemMenu_AtTop(false, "cssmenu1");
    }



     /**
     * Search the first used page's topic name (if not exist: null)
     */  
    private String searchFirstPageTopic(Flatplan fp) {
        // Topic name of the first used slot; null when no slot is used.
        FlatplanObject obj = fp.searchFirstUsedPage();
        if (obj != null)  {
            return obj.getRefTopicname();
        }
        return null;
    }

    // Item-menu at the bottom of the item list
    public String getItemMenu_AtBottom(boolean yuimenu, String rootid) {
        boolean displayOnly = true;
        boolean haspagenums = false;
        boolean topicSelected = false;
        boolean canCreateNodes = false;
        boolean hastopicsettings = true;
        boolean hasbooklets = false;
        boolean manualBookletPossible = false;
        boolean downloadPossible = false;
        boolean uploadPossible = false;
        boolean hasDiffFormNums = false;
        ANmenu menu2 = null;
        ANtopicObject topObj = null;
        String fpservletid = "tordano@";
        String balloonhelp = "";

        if (ud != null) {
            topicSelected = ud != null && ud.getSelectedTopic() != null;
        }
        topObj = topic();
        // Without an active topic the selected topic from the user data supplies the properties.
        if (topObj == null && ud != null)
            topObj = ud.getSelectedTopic();

        if (itemlist() != null) {
            displayOnly     = itemlist().getDisplayOnly();
            haspagenums     = itemlist().hasPageNums();
            hasDiffFormNums = itemlist().hasDifferentFormNums();
        }
        if (topObj != null) {
            hastopicsettings      = topObj.getVisibleSettings();
            hasbooklets           = topObj.getBooklets();
            // Upload depends on property bit 0 of the topic, or of the active node in preprint
            // folder mode.
            uploadPossible        = hasProperty(0, topObj);
            manualBookletPossible = topObj.getManualBookletPossible();
            downloadPossible      = topObj.isDownloadable();
        }
        canCreateNodes = true;

        if (yuimenu)
            menu2 = new ANmenuYUI();
        else
            menu2 = new ANmenu();

        if (menu2 == null) {
            error("getItemMenu_AtBottom: internal error: menu creation failed (=null)!!");
            return "getItemMenu_AtBottom: internal error: menu creation failed (=null)!!";
        }

        menu2.openMenu(rootid);
            if (hastopicsettings) {
                menu2.menuItem("tsett", null, "info_blue.png", getMsg("balloon.topicsettings"));
            }
            // The new-style text list has its own selection, so these buttons are hidden there.
            if (!ud.textlistInNewStyle() || ud.dispAsIcon()) {
                if (smallScreen()) {
                    menu2.menuItem("selectall", getMsg("selectallsmall"), "select2.png");
                    menu2.menuItem("selectnone", getMsg("selectnonesmall"), "deselect.png");
                } else {
                    menu2.menuItem("selectall", getMsg("selectall"), "select2.png");
                    menu2.menuItem("selectnone", getMsg("selectnone"), "deselect.png");
                    menu2.HSpace();
                }
            }
            if (!displayOnly) {
                String sndmsg = getMsg("sendstate");
                if (smallScreen())
                    sndmsg = getMsg("sendstatesmall");
                // highlighted when there are uncommitted items
                String style = getSendBackgroundAttribute(false, hasUncommitedItems());
                if (style != null && style.length() > 0) {
                    menu2.menuItemWithStyle("sendstate", sndmsg, "items_arrow_right.png", style);
                } else {
                    menu2.menuItem("sendstate", sndmsg, "items_arrow_right.png");
                }
            }
            if (topObj != null && uploadPossible) {
                balloonhelp = "";
                // The help text follows the configured upload kind; an extra HTML5 upload entry is
                // added unless that kind is already in use.
                if (ud.getHTMLUpload()) {
                    balloonhelp = getMsg("balloon.htmlupload");
                } else if (ud.getJQueryUpload()) {
                    balloonhelp = getMsg("balloon.html5");
                } else if (ud.getAppletUpload()) {
                    balloonhelp = getMsg("balloon.upload") + " " + getMsg("balloon.popupwarn");
                }
                menu2.menuItem("upload", getMsg("upload"), "upload.png", balloonhelp);
                if (!ud.getJQueryUpload()) {
                    balloonhelp = getMsg("balloon.html5upload");
                    menu2.menuItem("uploadJQ", getMsg("upload") + "(HTML5)", "items_arrow_up.png", balloonhelp);
                }
            }
            if (!isOrderMode() && !isWorkflowMode() && hasbooklets) {
                balloonhelp = getMsg("balloon.booklets");
                menu2.menuItem("booklets", getMsg("booklets"), "booklets.png", balloonhelp);
            }

            // On iPad the page flip is offered only with the HTML5 page flip.
            boolean enableEvenIfIsIPad = ud != null && (!ud.isIPad() || ud.getHTML5Pageflip());
            boolean hasDiffForms = isOrderMode() && hasDiffFormNums;
            // Page flip needs page numbers; orders with several form numbers flip by form.
            if (haspagenums && enableEvenIfIsIPad) {
                if (hasDiffForms) {
                    balloonhelp = getMsg("balloon.pageFlipByForms");
                    menu2.menuItem("pageflipbyforms", null, "pageflip_form.png", balloonhelp);
                } else {
                    String hrefcode = emitPageFlipCode(ud().getPageflipInNewWindow());
                    menu2.HSpace();
                    menu2.rawCode(hrefcode);
                }
            }

            debug("getItemMenu_AtBottom, canViewFlatplan="+ud.getUserInfos().canViewFlatplan());
            debug("getItemMenu_AtBottom, isFlatplan()="+isFlatplan());
            // The flatplan edit entry needs all of these: a user who is not view-only, create or
            // edit rights on flatplans, a flatplan topic, and an item list whose structure is not
            // yet okay. The servlet prefix sends the action to the tordano servlet.
            if (!ud.getUserInfos().isViewOnlyUser()
                    && (ud.getUserInfos().canCreateFlatplan() || ud.getUserInfos().canEditFlatplan()) && isFlatplan()
                    && itemlist() != null && !itemlist().getStructOkay()) {
                if (smallScreen())
                    menu2.menuItem(fpservletid + "flatplan-edit", getMsg("Userdata","flatplan-edit-small"), "flatplan.png");
                else
                    menu2.menuItem(fpservletid + "flatplan-edit", getMsg("Userdata","flatplan-edit"), "flatplan.png");
            }
            // Each menu build asks the server for topic errors.
            if (hasTopicErrors()) {
                balloonhelp = "";
                balloonhelp = getMsg("balloon.errorlist");
                menu2.menuItem("open3errorlist", getMsg("errorlist"), "flashtiny.png", balloonhelp);
            }
            if (topicSelected) {
                balloonhelp = getMsg("balloon.protocol");
                menu2.menuItem("openprotocollist", null, "prototiny.png", balloonhelp);
            }
            // Manual booklets and downloads exist only for folder modes and users who may edit.
            if (!displayOnly && !isOrderMode() && !isWorkflowMode() && manualBookletPossible) {
                balloonhelp = getMsg("balloon.manubooklet");
                if (smallScreen())
                    menu2.menuItem("openmanubooklet", null, "i_tool.png", balloonhelp);
                else
                    menu2.menuItem("openmanubooklet", getMsg("manubooklet"), "i_tool.png", balloonhelp);
            }
            if (topicSelected && !displayOnly && !isOrderMode() && !isWorkflowMode() && downloadPossible) {
                balloonhelp = getMsg("balloon.download");
                if (smallScreen())
                    menu2.menuItem("download", null, "download.png", balloonhelp);
                else
                    menu2.menuItem("download", getMsg("download"), "download.png", balloonhelp);
            }
            // Orders and workflows get the mail entry.
            if (isOrderMode() || isWorkflowMode()) {
                menu2.menuItem("mail", "Mail", "mail.png", getMsg("balloon.sendmail"));
            }
        menu2.closeMenu();
        return menu2.toHtml();
    }

    // ********************* Tordano Stuff **************************************

    public String getItemMenu_AtBottom() {
        // Plain menu with root id "cssmenu2".
        return getItemMenu_AtBottom(false, "cssmenu2");
    }

    // Item-menu at the top: from prodWF menu-list
    public String getProdWFItemMenu_AtTop(boolean yuimenu, String rootid) {
        // The production workflow menus reuse the normal item menus.
        return getItemMenu_AtTop(yuimenu, rootid);
    }

    // Item-menu at the bottom: from prodWF menu-list
    public String getProdWFItemMenu_AtBottom(boolean yuimenu, String rootid) {
        return getItemMenu_AtBottom(yuimenu, rootid);
    }

    /**
     * Builds the flatplan editor's top menu; every id carries the "tordano@" prefix. File and edit
     * entries that change the plan are hidden for display-only users.
     */
    public String getTordanoMenu_AtTop() {
        boolean displayOnly = false;
        int pp_numcols, slt_numcols;
        
        if (itemlist() != null) {
            displayOnly   = itemlist().getDisplayOnly();
        }    
        String rootid    = "mymenubarid";
        String servletid = "tordano@";
        ANmenu menu1  = new ANmenuYUI();
        
        if (menu1 != null) {
            menu1.openMenu(rootid);
                menu1.menuItem(servletid + "reread", null, "reload16x16.png", "Reload");
                
                menu1.openSubmenu(getMsg("Userdata","flatplan-file"), null);
                    if (!displayOnly)
                        menu1.menuItem(servletid + "file-save", getMsg("Userdata","flatplan-file-save"));
                    if (!displayOnly)
                        menu1.menuItem(servletid + "file-saveas", getMsg("Userdata","flatplan-file-saveas"));
                    menu1.menuItem(servletid + "file-close", getMsg("Userdata","flatplan-file-close"));
                menu1.closeSubmenu();

                if (!displayOnly) {
                    menu1.openSubmenu(getMsg("Userdata","flatplan-editstr"), null);
                        menu1.menuItem(null, getMsg("Userdata","flatplan-edit-label")+":");
                        menu1.menuItem(servletid + "edit-assignsel", getMsg("Userdata","flatplan-edit-assignsel"));
                        menu1.menuItem(servletid + "edit-assignall", getMsg("Userdata","flatplan-edit-assignall"));
                        menu1.menuItem(servletid + "edit-deletesel", getMsg("Userdata","flatplan-edit-deletesel"));
                        menu1.menuItem(servletid + "edit-deleteall", getMsg("Userdata","flatplan-edit-deleteall"));
                    menu1.closeSubmenu();
                }
                
                // Current pool and slot column counts are marked in the column submenus.
                pp_numcols = ud.getPagePoolColumns();
                slt_numcols = ud.getSlotColumns();
                debug("getTordanoMenu_AtTop, pp_numcols="+pp_numcols+", slt_numcols="+slt_numcols);
                menu1.openSubmenu("", "sel_numcols16x16.png");   // icon-menu: without title!
                    menu1.openSubmenu(getMsg("Userdata","flatplan-pagepoolnum-label"), null);
                        menuItem(menu1, servletid + "pp_numcols-", 4, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 5, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 6, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 7, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 8, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 9, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 10, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 11, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 12, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 13, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 14, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 15, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 16, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 17, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 18, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 19, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 20, pp_numcols);
                    menu1.closeSubmenu();
                    menu1.openSubmenu(getMsg("Userdata","flatplan-slotnum-label"), null);
                        menuItem(menu1, servletid + "slt_numcols-", 3, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 4, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 5, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 6, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 7, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 8, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 9, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 10, slt_numcols);
                    menu1.closeSubmenu();
                menu1.closeSubmenu();

            menu1.closeMenu();
            return menu1.toHtml();
        }
        
        error("tordano_menu_top_JS: internal error: menu creation failed (=null)!!");
        
        // This line is reached only if menu creation gives null.
        return "tordano_menu_top_JS: internal error: menu creation failed (=null)!!";
    }

    // adds a numbered menu entry, marked when it is the selected number
    private void menuItem(ANmenu menu1, String id, int num, int selnum) {
        // The item id is the prefix followed by the number, e.g. "tordano@pp_numcols-7". The
        // entry whose number matches the current setting is marked as selected.
        if (num == selnum)
            menu1.menuItem(id+num, ""+num, true);
        else
            menu1.menuItem(id+num, ""+num, false);
    }
    
    /**
     * Builds the flatplan editor's bottom menu: settings, close, a save button that turns red
     * while the plan is modified, and assign or remove buttons while pool items or slots are
     * selected.
     */
    public String getTordanoMenu_AtBottom() {
        boolean displayOnly     = false;
        boolean hastopicsettings = false;
        
        if (itemlist() != null) {
            displayOnly   = itemlist().getDisplayOnly();
        }    
        if (ud != null && ud.getSelectedTopic() != null) {
            hastopicsettings = ud.getSelectedTopic().getVisibleSettings();
        }
        String rootid    = "mymenubarid2";
        String servletid = "tordano@";
        ANmenu menu1  = new ANmenuYUI();
        
        if (menu1 != null) {
            menu1.openMenu(rootid);
                if (hastopicsettings) {
                    menu1.menuItem(servletid + "settings", null, "info_blue.png", getMsg("Userdata","flatplan_balloon_settings"));
                }
                menu1.menuItem(servletid + "file-close", getMsg("Userdata","flatplan-close"), "delete.png"); 

                if (!displayOnly) {
                    // save button
                    String style = getSaveBackgroundAttribute(false);
                    String helptext = null;
                    // The help text about unsaved changes is added only while the plan is
                    // modified.
                    if (flatplanIsModified())
                        helptext = getMsg("Userdata","flatplan_balloon_ismodified");
                    if (style != null && style.length() > 0) {
                        menu1.menuItemWithStyle(servletid + "file-savebutt", getMsg("Userdata","flatplan-file-save"), "save16x16.png", helptext, style, false);
                    } else {
                        menu1.menuItem(servletid + "file-savebutt", getMsg("Userdata","flatplan-file-save"), "save16x16.png");
                    }
                }
                if (!displayOnly && flatplanItemsSelected()) {
                    menu1.menuItem(servletid + "edit-assignselbutt", getMsg("Userdata","flatplan-assign"), "items_arrow_down.png");
                }
                if (!displayOnly && flatplanSlotsSelected()) {
                    menu1.menuItem(servletid + "edit-deleteselbutt", getMsg("Userdata","flatplan-remove"), "delete16.png");
                }

            menu1.closeMenu();
            return menu1.toHtml();
        }
        
        error("tordano_menu_bottom_JS: internal error: menu creation failed (=null)!!");
        
        return "";
    }
    
    

    // ***************************** ITEMLIST FUNCTIONS **************************************
    
    
    private String getItemListHtml_NotGrouped(boolean withHeading, boolean withAllItems) {
        StringBuffer buf = new StringBuffer();
        
        if (withHeading) {
            if (isFlatplan()) {
                buf.append( ud.getHtml_page_table_heading_flatplan_JS()); // table heading for flatplans
            } else {
                buf.append( ud.getHtml_page_table_heading_JS()); // table heading for all items
            }    
        }
        
        if (withAllItems) {
            buf.append( itemlistview().getHtmlWithAllItems(ud, itemlist(), null) );
        } else {
            buf.append( itemlistview().getHtml(ud, itemlist(), listpager()) );
        }    
        
        return buf.toString();
    }

    
    
    /**
     * One block per form, numbered from 1, with a header; the count comes from the topic or, when
     * undefined, from the items. Paged text view renders each group paged, icon view or all-items
     * mode renders all items. One form or fewer falls back to the ungrouped list.
     */
    private String getItemListHtml_GroupedByForm(boolean withHeading, boolean withAllItems) {
        StringBuffer buf = new StringBuffer();
        int nrOfForms = getFormCount();

        if (nrOfForms <= 0 && itemlist() != null)
            nrOfForms = itemlist().getNumOfForms();
        
        debug("getItemListHtml_GroupedByForm: number of definied forms (-1:undefined): "+nrOfForms);
        
        if (nrOfForms > 1) {    // more then one form?
            debug("getItemListHtml_GroupedByForm: multiform display ("+nrOfForms+" forms)");
            for (int frm=1; frm<=nrOfForms; frm++) {
                String segmentValue = ""+frm;
                buf.append( "\n" );
                if (!smallScreen())
                    buf.append( "<br/>" );
                buf.append( "<div class=\"itemlist-grouping-header\">"+ud.getFormDescription(frm)+"</div>" );
                if (!smallScreen())
                    buf.append( "<br/>" );
                buf.append( "\n" );
                if (!withAllItems && !itemlistview().getAsIcon())  // no icon view!
                    buf.append( itemlistview().getHtmlGroup(ud, itemlist(), listpager(), segmentValue) );
                else
                    buf.append( itemlistview().getHtmlWithAllItems(ud, itemlist(), segmentValue) );
            }
        } else {
            debug("getItemListHtml_GroupedByForm: all-items list display, withAllItems="+withAllItems);
            buf.append( getItemListHtml_NotGrouped(withHeading, withAllItems) );
        }    

        return buf.toString();
    }

    /**
     * One block per group id of the list, in list order; without groups the ungrouped list is
     * used.
     */
    private String getItemListHtml_GroupedByGroupID(boolean withHeading, boolean withAllItems) {
        StringBuffer buf = new StringBuffer();
        Vector groups = null;

        if (itemlist() != null)
            groups = itemlist().getGroups();
        
        if (groups != null) {
            debug("getItemListHtml_GroupedByGroupID: multigroup display ("+groups.size()+" groupIDs)");
            for (int grp=0; grp<groups.size(); grp++) {
                String segmentValue = (String) groups.get(grp);
                if (segmentValue != null) {
                    buf.append( "\n" );
                    if (!smallScreen())
                        buf.append( "<br/>" );
                    buf.append( "<div class=\"itemlist-grouping-header\">"+ud.getGroupDescription(segmentValue)+"</div>" );
                    if (!smallScreen())
                        buf.append( "<br/>" );
                    buf.append( "\n" );
                    if (!withAllItems && !itemlistview().getAsIcon())  // no icon view!
                        buf.append( itemlistview().getHtmlGroup(ud, itemlist(), listpager(), segmentValue) );
                    else
                        buf.append( itemlistview().getHtmlWithAllItems(ud, itemlist(), segmentValue) );
                }
            }
        } else {
            debug("getItemListHtml_GroupedByGroupID: all-items list display, withAllItems="+withAllItems);
            buf.append( getItemListHtml_NotGrouped(withHeading, withAllItems) );
        }    

        return buf.toString();
    }

    /**
     * One block per status of the list; each entry holds value and text separated by ':', e.g.
     * "4:x" gives segment "4" and header text for "x".
     */
    private String getItemListHtml_GroupedByState(boolean withHeading, boolean withAllItems) {
        StringBuffer buf = new StringBuffer();
        Vector statusList = null;
        
        if (itemlist() != null)
            statusList = itemlist().getStatusList(ud.lang());
        
        if (statusList != null) {
            debug("getItemListHtml_GroupedByState: multistate display ("+statusList.size()+" status vals)");
            for (int stat=0; stat<statusList.size(); stat++) {
                String segmentValue = null;
                String statustext = null;
                String statusvalname = (String) statusList.get(stat);
                if (statusvalname != null) {
                    String[] splitted = statusvalname.split(":");
                    segmentValue = splitted[0];
                    statustext   = splitted[1];
                }    
                if (segmentValue != null) {
                    buf.append( "\n" );
                    if (!smallScreen())
                        buf.append( "<br/>" );
                    buf.append( "<div class=\"itemlist-grouping-header\">"+ud.getStatusDescription(statustext)+"</div>" );
                    if (!smallScreen())
                        buf.append( "<br/>" );
                    buf.append( "\n" );
                    if (!withAllItems && !itemlistview().getAsIcon())  // no icon view!
                        buf.append( itemlistview().getHtmlGroup(ud, itemlist(), listpager(), segmentValue) );
                    else
                        buf.append( itemlistview().getHtmlWithAllItems(ud, itemlist(), segmentValue) );
                }    
            }
        } else {
            debug("getItemListHtml_GroupedByState: all-items list display, withAllItems="+withAllItems);
            buf.append( getItemListHtml_NotGrouped(withHeading, withAllItems) );
        }
        
        return buf.toString();
    }

    
    /**
     * Chooses the grouping that applies (form, group id, state) or the ungrouped list; empty
     * without a view.
     */
    public String getItemListHtml(boolean withHeading, boolean withAllItems) {
        debug("getItemListHtml: withHeading="+withHeading+", withAllItems="+withAllItems);

        if (itemlistview() == null)
            return "";
        
        StringBuffer buf = new StringBuffer();
        buf.append("");
        
        if (getGroupedByForms()) {
            buf.append( getItemListHtml_GroupedByForm(withHeading, withAllItems) );
        } else
        if (getGroupedByGroupID()) {
            buf.append( getItemListHtml_GroupedByGroupID(withHeading, withAllItems) );
        } else
        if (getGroupedByState()) {
            buf.append( getItemListHtml_GroupedByState(withHeading, withAllItems) );
        } else {
            debug("getItemListHtml: all-items list display, withAllItems="+withAllItems);
            buf.append( getItemListHtml_NotGrouped(withHeading, withAllItems) );
        }    
        
        return buf.toString();
    }
    
    

    
    
    // ********************************************************************************

    
    // make the selected item active
    // RESULT: true = okay
    private boolean myActivate(String id) {
        // Activates the node with the given id in the tree of the user data's current topic and
        // reads its items; any message from the item read means failure. False without topic or
        // tree.
        ANtopic topOb = null; 
        if (ud != null) {
            topOb = ud.getTopic();
        }
        if (topOb != null && topOb.hasTree()) {
            if (!topOb.getTree().activateNode(id))  // marks the group of item with <id> as active node
                return false;
            String msg = ANservletOps.getItemsForNode(ud); // reads items of the newly active node
            if (msg != null) {
                debug("myactivate, Error: "+msg);
                return false;
            }    
            return true; // no error
        }    
        return false;   // no tree
    }


	
	/***************************************************************************
	 * flat plan specific
	 ***************************************************************************/
	
	public String getFlatplanPoolListHtml()
	{
		debugl("###########getFlatplanPoolListHtml...");
		
		Flatplan fp = ud.getFlatplan();

		int dispCols = -1;
		String topicid = null;

		// The pool columns come from the plan; -1 without plan.
		if (fp != null) dispCols = fp.getItemlistCols();
		
		debugl("getFlatplanPoolListHtml, inFlatplanEditor=" + inFlatplanEditor() +  ", dispCols="+dispCols);
		
		if (inFlatplanEditor())
		{
			String msg = ud.checkForOwnFlatplan();
			
			ANtopicObject bundle = flatplantree().selected();
			debugl("getFlatplanPoolListHtml, sel=" + bundle);
			boolean nothingSelected = (bundle == null || bundle.isFlatplan());

			debugl("getFlatplanPoolListHtml,checkForOwnFlatplan()-msg=" + msg);
			if (msg != null || nothingSelected)
			{
				topicid = searchFirstPageTopic(fp);
				
				if (topicid != null && topicid.length() > 0)
				{
					debugl("getFlatplanPoolListHtml, activating topic " + topicid);
					
					if (!myActivate(topicid))
					{
						return ud.emitNoOrderSelected();
					}
				}
				else
					return msg;				
			}
		}
		
		// Without a view the "no order selected" text is returned.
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
		// 0 without an item list.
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
			return "flatplan fp == null!";
		}
			
		debug("getFlatplanHtml, generating HTML...");
		
		// The new tile layout has its own slot HTML.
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

		// Needs the booklet view and list built by readTopicBookletList.
		return bookletlistview().getHtml(ud, bookletlist(), bookletpager());
	}

	
	/***************************************************************************
	 * history - specific view list 
	 ***************************************************************************/
	
	
	public boolean prevHistoryPage()
	{
		// Segments count from 1; moving back stops at the first, e.g. from 2 to 1 and then stays.
		if (currentHistorySegment() > 1)
		{
			setcurrentHistorySegment(currentHistorySegment() -1);
		}
		return true;
	}

	
	public boolean prevHistoryLine()
	{
		// Line steps move a whole segment, the same as page steps.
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
		
		// Moving forward stops at the last segment; false without a history list.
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
		// The dialog form gets the whole list, otherwise only the current segment; empty without
		// entries.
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
		// All-items mode takes every item, otherwise only the current pager page; empty without a
		// view.
		if (itemlistview() == null)
		{
			return "";
		}
		else
		{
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
		
		if (pagenum <= -1 && pattern != null)
		{
			count = searchListPosition(pattern);
		}
		else
		{		
			count = searchListPosition(pagenum);
		}
		
		// An item not found gives false.
		if (count < 0) return false;
			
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
		// The server gets the short language code.
		String l2 = LanguageBundle.getLangAsShort(lang);

		v = sc.getTopicSettings(topicid, topictype, l2);
		return v;
	}
	
	public void requestTopicSettings()
	{
		// The old vector is emptied before the new one replaces it.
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
		// Fetched only when nothing is cached.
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
		// Reads the booklet list for the given topic id into the pool directory and sorts it;
		// without pool or list nothing else happens.
		debug("requestBooklets, topicid="+topicid);
		ANpagePool pool = getDataPool();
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
		
		// On success the tree and then the whole list are refreshed; null on failure.
		boolean okay = sc.removeFolder(topicid);
		if (okay)
		{
			answer = refreshTreeOnly(false);
			answer += doRefresh("ALL");
			
		}
		
		return answer;
	}

	
	/***************************************************************************
	 * flat plan specific
	 ***************************************************************************/

	public String getFlatplanMsg()
	{
		if (flatplanMsg == null || flatplanMsg.length() <= 0) flatplanMsg = "&nbsp;";
		
		String s = "";
		
		// Type 0 or lower renders gray, 1 or higher red framed by "!!".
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
		// The plan is stored under its parent and flatplan topic names with its page range; only a
		// stored plan loses its modified mark.
		okay =  sc.setFlatplan(fp.getParentTopicname(), fp.getFlatplanTopicname(), fp.getPagerangeString(), fp);
		
		if (okay) fp.resetModified();
		
		// Any explanation from the connection is recorded as an error, even when the save worked.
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
			// The unique id is reduced to the plain id before the request.
			topicid = ANtopicObject.getIdFromUniqueID(topicid);
			String lang = ud().lang();
			
			debug("loadFlatplan: loading flat plan with topicid "+ topicid);

			if (withItemlist)
			{
				// itemlist
				debug("loadFlatplan: loading flatplans itemlist...");
				ANitemList itemlist =requestItems(true, -1); //nodes without folders - i.e. pages only
				if (itemlist != null) 
				{
					debug("loadFlatplan: num of items found="+itemlist.existSize());
					debug("loadFlatplan: copying ovwImages...");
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
		// A loaded plan is dumped to the log.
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
		// Needs topic data, where the plan is stored on success.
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
		// The server's answer is returned unchanged.
		okay =  sc.removeFlatplan(topicid);
		return okay;
	}
	

	
	
	/**
	 * srcval is an item id, dstval a numeric slot index; a copy of the item is assigned to the
	 * slot, then the editor is refreshed with "" (items and slots). null for empty arguments, ""
	 * without a plan.
	 */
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
			
			int slotindex = Integer.parseInt(dstval);
			FlatplanObject slot = fp.search(slotindex);

			debug("assignToFlatplan, slot="+slot);
			
			// Nothing is assigned when item or slot is missing; the refresh still runs.
			if (item != null && slot != null)
			{
				debug("assignToFlatplan, slotindex="+slotindex+", item="+item);
				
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
			
			s = doRefreshForFlatplan("");
		}
		return s;
	}

	/**
	 * Assigns each item (or each selected one) to the slot holding its page number. With
	 * onlyselected every processed item is deselected and marked with kind 3. Returns true
	 * whenever list and plan exist.
	 */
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
				
				
				if (onlyselected)
				{
					debug("##### assignItemsToFlatplan, unselection item "+item);
					item.setUnselected();
					item.setModified(3);
				}
			}

		}
		return true;
	}
	
	
	public String removeFromFlatplan(int slotnum)
	{
		String s = "";
	
		debug("removeFromFlatplan, slotnum="+slotnum);
		
		// The slot is emptied only with a loaded plan; the editor refresh runs either way.
		Flatplan fp = ud().getFlatplan();
		if (fp != null)
		{
			debug("removeFromFlatplan, flatplan fp is defined");
			fp.delAssignment(slotnum);
		}
		
		s = doRefreshForFlatplan("");
		
		return s;
	}
	
	
	/**
	 * Selects flatplan slots (node type 2, existing index) or page pool items (node type 1) with
	 * the usual click rules, then sends the menu and the affected area. A negative count only
	 * resends the menu.
	 */
	public String selectItemForFlatplan(int itemcount, int nodetype, boolean shiftkey, boolean ctrlkey)
	{
		String answer = "";
		Flatplan fp = ud().getFlatplan();

		if (fp != null && itemcount > -1)
		{
			debug("selectItemForFlatplan, itemcount="+itemcount+", nodetype="+nodetype);
								
			// nodetype 2: flat plan slot, nodetype 1: page pool item
			if (nodetype == 2 && fp.hasIndex(itemcount))
			{		
				debug("selectItemForFlatplan, 1. Slotlist, one selected?="+fp.selected());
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
		// Passes the connection to the user data, which runs the test.
		if (ud() == null) return;
		
		ud().transformColorsTest(sc);
	}
	
	
	// sets the display correction parameters on the server
	public boolean setDisplayCorrection(double temperature, double greenPurple, double redHue, double redChroma, 
															double greenHue, double greenChroma, double blueHue, double blueChroma)
	{
		// All eight correction values are sent unchanged; the server's answer is returned.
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
		// Notes follow the same source rule as other node properties: the active node in preprint
		// folder mode, otherwise the selected topic. Without notes the plain notes help text is
		// used.
		if (ud == null) return getMsg("balloon.notes");

		ANnotes notes = null;
		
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
		// Same source rule as getNewestNoteBubbleHelp; null without user data or selected topic.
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
		// Stores the notes where getNotes reads them; nothing without user data or target.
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
	
	
	/**
	 * Stores the notes locally and answers with the new notes HTML and the top menu, whose notes
	 * icon shows the newest note.
	 */
	public String sendNotes(ANnotes notes)
	{
		if (ud == null) return null;

		String answer = "";
		
		setNotes(notes);
		
		String divid = "container-topicnotes";
		answer = "###"+divid+":"+ud.getTopicnotes_innerHTML();
		// menu actualisieren
		answer += actualizeTopMenuOnly();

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
		// null without user data.
		if (ud == null) return null;
		
		return newNodeObj;
	}


	public void setNewNode(ANnewNodeObject newnode)
	{
		newNodeObj = newnode;
	}
	
	
	private Vector createVector(String value)
	{
		// Splits a comma list into a vector, e.g. "a,b" gives ["a", "b"]; a value without comma
		// gives one element, null gives null.
		Vector v = null;
		String[] splitted = null;
		
		if (value !=null)
		{
			v = new Vector<>(5);
			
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
		
		// Copies the array into a vector; null gives null.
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
		// Empty vector, used when FTP destinations are inherited.
		return new Vector<>(1);
	}
	
	private Vector createOneEmpty()
	{
		// Vector with one empty string, used when an empty FTP list is sent.
		Vector v = new Vector<>(1);
		v.add("");
		return v;
	}
	
	
	
	private boolean displayingItemsOf(ANnewNodeObject obj)
	{
		// The result depends only on user data having a topic and a selected topic and on obj
		// being non-null.
		if (ud == null || ud.getTopic()==null) return false;
		
		if (obj == null) return false;
		obj.getParentNode();
		
		ANtopicObject tobj = ud.getSelectedTopic();
		if (tobj == null) return false;
		
		return (tobj!=null);
	}
	
	
	public ANnewNodeObject requestFolderParameters(boolean createmode, boolean sheetmode, String topicid)
	{
		// The content type choices come from the page content descriptions; without them the
		// choice is disabled.
		ANnewNodeObject obj = sc.getFolderParameters(createmode, sheetmode, topicid);
		
		if (obj != null) obj.setContentTypeRange(pagecontentdescs());
		
		if (obj != null && pagecontentdescs() == null) obj.setContentTypeEnable(false);
		return obj;
	}


    /**
     * Sets new folder parameters for selected new node.
     */
    public String sendNewFolderParameter(
            String topicname, String dirname, String dispname, String range,
            int pages, String schemeFN, boolean ftpinherited, String[] ftp,
            String[] usergroup, int position, int contentTypeIndex,
            Vector visibilities) {
        if (ud == null || ud.getTopic() == null) {
            return null;
        }
        String answer = "";
        String[] splitted = null;
        Vector ftps = null;

        // Inherited FTP gives an empty vector, an empty array a vector with one empty string,
        // otherwise the given destinations.
        if (ftpinherited) {
            ftps = createEmpty();
        } else if (ftp != null && ftp.length <= 0) {
            ftps = createOneEmpty();
        } else {
            ftps = createVector(ftp);
        }

        Vector usergroups = createVector(usergroup);

        ANnewNodeObject newnode = getNewNode();

        // A kept node is updated in place; otherwise a new node is built and stored for the next
        // call.
        if (newnode != null) {
            newnode.setDirname(dirname);
            newnode.setDispname(dispname);
            if (range == null) {
                newnode.setPgRangeNull();
            } else {
                newnode.setPgRange(new PageRange(range));
            }
            newnode.setPages(pages);
            newnode.setPgNumScheme(schemeFN);
            newnode.setFTPdestination(ftps);
            newnode.setUsergroup(usergroups);
            newnode.setPosition(position);
            newnode.setContentType(contentTypeIndex);
        } else {
            newnode = new ANnewNodeObject(dispname, new PageRange(range), schemeFN, ftps, usergroups, contentTypeIndex);
            newnode.setDirname(dirname);
            if (range == null) {
                newnode.setPgRangeNull();
            }
            newnode.setPages(pages);
            newnode.setPosition(position);
            newnode.setContentTypeRange(
                    pagecontentdescs());
            newnode.setContentTypeEnable(pagecontentdescs() != null
                    && contentTypeIndex > 0);
            if (visibilities != null) {
                newnode.setVisibility(visibilities);
            }
            setNewNode(newnode); // a new node
        }

        boolean okay = false;

        debugl("sendNewFolderParameter, sending request with newnode=" + newnode);

        if (sc != null) {
            okay = sc.setFolderParameters(topicname, newnode);
        }

        // The tree is always refreshed, and the whole list too when items are displayed.
        answer = refreshTreeOnly(false);

        if (displayingItemsOf(newnode)) {
            debug("sendNewFolderParameter, displayingItemsOf() == true");
            answer += doRefresh("ALL");
        } else {
            debug("sendNewFolderParameter, displayingItemsOf() == false");
        }

        return answer;
    }

    public void setPrintPlantList(ANplantList plantlist) {
        this.plantlist = plantlist;
    }

    public ANplantList getPrintPlantList() {
        return this.plantlist;
    }

    public ANplantList requestPrintPlantList(String topicid) {
        ANplantList l = sc.getPrintPlantList(topicid, topictype);
        return l;
    }

    public String sendPrintPlantList(String topicname, ANplantList plantlist) {
        String answer = null;
        this.plantlist = plantlist;
        // The list is stored locally first; the answer stays null.
        if (sc != null) {
            sc.setPrintPlantList(topicname, topictype, plantlist);
        }
        return answer;
    }

    public void setTopicPrintPlants(Vector topicplants) {
        this.topicplants = topicplants;
    }

    public Vector getTopicPrintPlants() {
        return this.topicplants;
    }

    public Vector requestTopicPrintPlants(String topicid) {
        Vector l = sc.getTopicPrintPlants(topicid, topictype);
        return l;
    }

    public void setPageResponsibilities(ANuserResponsibilities ur) {
        this.userresponsibilities = ur;
    }

    public ANuserResponsibilities getPageResponsibilities() {
        // Responsibilities exist only for preprint folders; other modes get null.
        if (isPreprintFolderMode()) {
            return this.userresponsibilities;
        }
        return null;
    }

    public ANuserResponsibilities requestPageResponsibilities(String topicid) {
        ANuserResponsibilities ur = null;
        // Only preprint folders with a connection ask the server; otherwise null.
        if (isPreprintFolderMode() && sc != null) {
            ur = sc.getPageResponsibilities(topicid, topictype);
        }
        return ur;
    }

    public String sendPageResponsibilities(String topicname,
            ANuserResponsibilities newur) {
        String answer = null;
        // The previous responsibilities are sent together with the new ones.
        ANuserResponsibilities actur = this.userresponsibilities;
        this.userresponsibilities = newur;
        if (sc != null) {
            sc.setPageResponsibilities(topicname, topictype, actur, newur);
        }
        return answer;
    }

    public ANitemRevisionDoneList requestItemRevisionDone(String itemid) {
        ANitemRevisionDoneList ird = null;
        if (isPreprintFolderMode() && sc != null) {
            ird = sc.getItemRevisionDone(getTopicName(), topictype, itemid);
        }
        // The result is cached, even when it is null.
        this.itemRevisionDone = ird;
        return this.itemRevisionDone;
    }

    public ANitemRevisionDoneList getItemRevisionDone() {
        return this.itemRevisionDone;
    }

    public boolean setItemRevisionDone(String topicname, int topictype,
            String itemid, String user,
            boolean revdone) {
        String username = ud.getUsername();
        // A given user name replaces the current user's; the request is made only in preprint
        // folder mode, and true is always returned.
        if (user != null && user.length() > 0) {
            username = user;
        }
        if (isPreprintFolderMode() && sc != null) {
            sc.setItemRevisionDone(topicname, topictype, itemid, username, revdone);
        }
        return true;
    }
    
    public ANtopicErrorList requestTopicErrors(String topicid) {
        String lang = LanguageBundle.getLangAsShort(ud.lang());
        // Each call asks the server; the list is not cached here.
        ANtopicErrorList l = sc.getTopicErrors(topicid, topictype, lang);
        return l;
    }    
    
    public void setTopicErrorList(ANtopicErrorList topicerrorlist) {
        this.topicerrorlist = topicerrorlist;
    }
    
    public ANtopicErrorList getTopicErrorList() {
        return this.topicerrorlist;
    }

    // Topic Message
    public ANtopicMessageObject requestTopicMessage(String topicid) {
        debug("requestTopicMessage, topicid=" + topicid);
        // The answer is also stored for hasTopicMessage and the message accessors.
        msgObj = sc.getTopicMessage(topicid, topictype);
        return this.msgObj;
    }

    public boolean hasTopicMessage() {
        // Only folder topics below the root can show a message, and only an active one.
        if (!isPreprintFolderMode() && !isI2KPortalFolderMode()) {
            return false;
        }
        if (isRootNode(ud(), getTopicName())) {
            return false;
        }

        return msgObj != null && msgObj.activeMessage();
    }

    public String getTopicMessage() {
        if (this.msgObj != null) {
            return this.msgObj.getText();
        }
        return null;
    }

    public int getTopicMessageColor() {
        if (this.msgObj != null) {
            // The message's tag type, or -1 without a message.
            return msgObj.getTagType();
        }
        return -1;
    }

    public String getTopicMessageColorRGB() {
        if (this.msgObj != null) {
            return this.msgObj.getColorAsRGBString();
        }
        return null;
    }

    public boolean setTopicMessage(String topicid, ANtopicMessageObject obj) {
        // Stored locally before sending, whatever the server answers.
        msgObj = obj;
        return sc.setTopicMessage(topicid, topictype, msgObj);
    }

    public Vector requestTopicBookletNames(String topicid, int bookletColumns) {
        return sc.getTopicBookletNames(topicid, topictype, bookletColumns);
    }

    public void setTopicBookletNames(Vector names) {
        topicbookletnames = names;
    }

    public Vector getTopicBookletNames() {
        return this.topicbookletnames;
    }

    private void preselectBookletItems(ANitemList list) {
        // Items with a bad status, proposals and items that have a proposal start unselected; all
        // others start selected.
        for (int i = 0; i < list.size(); i++) {
            ANitemObject obj = (ANitemObject) list.get(i);
            if (obj != null) {
                if (obj.badStatus() || obj.getIsProposal() || obj.hasProposal()) {
                    obj.setUnselected();
                } else {
                    obj.setSelected();
                }
            }
        }
    }

    public void predeselectBookletItems() {
        if (bookletitemlist == null) {
            return;
        }
        for (int i = 0; i < bookletitemlist.size(); i++) {
            ANitemObject obj = (ANitemObject) bookletitemlist.get(i);
            if (obj != null) {
                // Bad-status items are deselected unless their bad status is ignored.
                if (obj.badStatus() && !obj.ignoreBadStatus()) {
                    obj.setUnselected();
                }
            }
        }
    }

    public void generateBookletItemlist() {
        // Works on a copy sorted by page number (sort 1), cleared of selections and marks, then
        // preselected.
        bookletitemlist = itemlist().copy();
        bookletitemlist.setSort(1);
        bookletitemlist.deselectAll();
        bookletitemlist.unmark();
        preselectBookletItems(bookletitemlist);
    }

    public ANitemList getBookletItemlist() {
        return this.bookletitemlist;
    }

    public String selectItemInBookletItems(Userdata ud, String itemid) {
        clearError();
        if (ud.getTopic() == null) {
            return null;
        }
        String answer = null;

        debug("selectItemInBookletItems, itemid=" + itemid);

        // Selects by item id in the booklet copy; the answer stays null.
        if (getBookletItemlist() == null) {
            return null;
        }

        debug("selectItemInBookletItems, bookletitemlist().select()..." + itemid);
        getBookletItemlist().select(itemid);
        return answer;
    }

    public String selectAllBookletItems(boolean on) {
        clearError();
        if (ud.getTopic() == null) {
            return null;
        }
        String answer = null;

        debug("selectAllBookletItems, on=" + on);

        // Needs a booklet copy made by generateBookletItemlist.
        if (on) {
            getBookletItemlist().selectAll();
        } else {
            getBookletItemlist().deselectAll();
        }

        return answer;
    }

    /**
     * Generate a new booklet out of a selection of items.
     *
     * @param bookletsetname is name of the booklet set to generate the new
     * booklet for (subfolder = name of booklet set).
     * @param bookletnameaddon is the addition to the actual preset booklet
     * name.
     *
     * @return the server's result; false, if there is no booklet item list.
     */
    public boolean generateManualBooklet(String bookletsetname,
            String bookletnameaddon) {
        ANitemList bookletitems = bookletitemlist;

        if (bookletitems == null) {
            return false;
        }
        Vector v = new Vector();

        for (int i = 0; i < bookletitems.size(); i++) {
            ANitemObject obj = (ANitemObject) bookletitems.get(i);
            if (obj != null && obj.getSelected()) {
                // Bad-status items are left out unless ignored; the unique names of the selected
                // items are sent.
                if (obj.badStatus() && !obj.ignoreBadStatus()) {
                } else {
                    String id = obj.getUniqName();
                    v.add(id);
                }
            }
        }

        return sc.generateManualBooklet(getTopicname(), topictype,
                bookletsetname, bookletnameaddon, v);
    }

    /**
     * Makes a version current on the server and syncs it into the item list. For orders, workflows
     * and preprint folders its overview image is copied through a one-item list of the matching
     * type; the list is flagged for a display refresh.
     */
    public ANitemObject setCurrentItemVersion(String itemid, int majornum,
            int minornum) {
        ANpagePool pool = getDataPool();
        if (pool == null) {
            error("setCurrentItemVersion, datapool == null!");
            return null;
        }
        ANitemList itemlist = itemlist();
        // The pool directory, language and node kind are sent with the item id and version
        // numbers.
        ANitemObject newversion = sc.setCurrentItemVersion(pool.getDirname(),
                getTopicname(), topictype, itemid, ud().lang(),
                getTopicNodeKind(), majornum, minornum);

        if (newversion != null) {

            ANitemList mylist = null;

            if (isOrderMode()) {
                mylist = new ANpageList(0);
            } else if (isWorkflowMode()) {
                mylist = new ANfileList(0, false);
            } else if (isPreprintFolderMode()) {
                mylist = new ANfileList(0, true);
            }

            if (mylist != null) {
                mylist.add(newversion);
                mylist = copyOvwImagesItemlist(mylist, false, 0);
            }
        }

        if (itemlist != null) {
            itemlist.syncItem(itemid, newversion);
            itemlist.setDisplayRefreshNeeded();
        }

        return newversion;
    }

    public ANitemList getPageFlipItems(int formnum, String groupdesc) {
        ANpagePool pool = getDataPool();
        if (pool == null) {
            final String message = "getPageFlipItems, datapool == null!";
            error(message);
            errorMsg(message);
            return null;
        }
        // Page flip items are fetched for the given form and group description and not stored.
        ANitemList itemlist = sc.getPageFlipItems(pool.getDirname(),
                getTopicname(), topictype, getTopicNodeKind(),
                ud().lang(), formnum, groupdesc);

        return itemlist;
    }

    public ArrayList getPageboardItems(int formnum, String groupdesc) {
        PageboardFilesObject obj = null;
        ANitemList itemlist = getPageFlipItems(formnum, groupdesc);

        if (itemlist == null) {
            return null;
        }

        ArrayList list = new ArrayList();

        // Each item becomes a pageboard object with page number, name, date, version and error
        // flag; an empty result is turned into null.
        for (int i = 0; i < itemlist.size(); i++) {
            ANitemObject item = (ANitemObject) itemlist.get(i);
            if (item != null) {
                obj = new PageboardFilesObject(item.getId());
                if (obj != null) {
                    obj.setPageNum(item.getPageNum());
                    obj.setDispName(item.getFilename());
                    obj.setModDate(item.getModOrCreOrRegDate());
                    obj.setVersion(item.getLastVersionAsStr());
                    obj.setHasError(item.likeAnError());
                    list.add(obj);
                }
            }
        }

        if (list.size() <= 0) {
            list = null;
        }

        return list;
    }

    /**
     * Finds an item that has to be displayed as DoublePageItem or in
     * perspective. Returns 1, if ignore flag for that item is set. Returns 0 on
     * error and if ignore flag is not set.
     *
     * @param itemId is item's ID.
     * @param doublePages indicates, if "itemId" represents a DoublePageItem;
     * true = itemId represents a DoublePageItem; false = itemId represents a
     * single item in perspective.
     * @return 1, if ignore flag for that item is set; 0 on error and if ignore
     * flag is not set.
     */
    public int getIgnoreError(String itemId, boolean doublePages) {
        if (doublePages == false) {
            if (itemlist() != null) {
                ANitemObject obj = itemlist().searchId(itemId);
                if (obj != null) {
                    if (obj.ignoreBadStatus()) {
                        return 1;
                    }
                }
            }
        } else {
            // Display as DoublePageItem only:
            if (itemlistview() != null
                    && itemlistview().getDoublelist() != null) {
                ANdoubleObject dbl = itemlistview().findDoubleItem(itemId);
                if (dbl != null) {
                    if (dbl.ignoreBadStatus()) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    // Change page numbers
    public boolean setPageNumbers(ANitemList list) {
        // The server's answer is returned unchanged.
        return this.sc.setPageNumbers(getTopicname(), topictype, list);
    }

    /**
     * Returns a vector of items which have attached opened yellow cards, or
     * null, if no attached yellow cards with opened status are available.
     */
    public Vector openAnnos() {
        ANitemList list = itemlist();
        if (list == null) {
            return null;
        }

        Vector v = new Vector();

        // Collects items with an open annotation status; an empty collection is returned as null.
        for (int i = 0; i < list.size(); i++) {
            ANitemObject obj = (ANitemObject) list.get(i);
            if (obj != null && obj.hasOpenAnnoStatus()) {
                v.add(obj);
            }
        }

        if (v.size() <= 0) {
            return null;
        }

        return v;
    }

    /**
     * Returns true, if items with opened yellow cards are available.
     */
    public boolean hasOpenAnnos() {
        return (openAnnos() != null);
    }

    public boolean deleteAllAnnos() {
        boolean b = true;
        ANitemList list = itemlist();
        if (list == null) {
            return false;
        }

        // One request per non-null item; true is returned once an item list exists.
        for (int i = 0; i < list.size(); i++) {
            ANitemObject obj = (ANitemObject) list.get(i);
            if (obj != null) {
                b = sc.deleteAllAnnos(getTopicname(), topictype, obj.getId());
            }
        }

        return true;
    }

    @Override
    public String toString() {
        // Uses the node name in folder mode, like getTopicName.
        return "topicname= " + getTopicName() + ", ID=" + getTopicID();
    }

    /**
     * Collects the page numbers of selected items with numbers above 0 as a comma list, e.g.
     * "3,4,5,9", and returns it in the form given by PageRange.asString; empty without selection
     * or topic.
     */
    public static String getPageRangeFromSelectedItems(ANtopic topic) {
        if (topic == null) {
            return "";
        }
        String pagerange = "";
        ANitemList items = topic.itemlist();
        if (items != null) {
            String pagelist = "";
            PageRange pr = null;
            for (int i = 0; i <= items.size() - 1; i++) {
                ANitemObject obj = (ANitemObject) items.get(i);
                if (obj != null && obj.getSelected()
                        && obj.getPageNum() > 0) {
                    if (pagelist.length() > 0) {
                        pagelist += ("," + obj.getPageNum());
                    } else {
                        pagelist = "" + obj.getPageNum();
                    }
                }
            }
            if (pagelist.length() > 0) {
                pr = new PageRange(pagelist);
                pagerange = pr.asString();
            }
        }
        return pagerange;
    }
}

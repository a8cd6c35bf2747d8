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

public class ANtopic
{
	private static final String sectionN = "ANtopic";
        /**
         * Neither this flag nor ENABLE_IMAGE_TOOLTIPS or ACTUALIZETREE_TIMES_DEFAULT is read
         * anywhere in this class.
         */
        private static final boolean DISABLE_AUTOREFRESH = false;
        private static final boolean ENABLE_IMAGE_TOOLTIPS = true;

        private static final int ACTUALIZETREE_TIMES_DEFAULT = 2;

	private int topictype = -1; // 2 = folder tree
	private String topicname = null;
	private String topicdesc = null;
	private String topicserver = null;
	private int displayMode = 0; // the basic display mode of this topic, not the current display state
	private String sessionID = null;
	private ANclient sc = null;
	private UserDatabase udb = null;
	private Userdata ud = null;
	private ANtopicObject topic = null;
        private String errorMessage = null;
	private ANtopicMessageObject msgObj = null;
        private String flatplanMsg = "";
	private int flatplanMsgType = -1;
	private boolean refreshing = false;
        private int actualizeTreeTime = 0;
        private static boolean		preFetchBooklets	= true;
	private boolean imgBalloontips = true;
        private Vector topicSettings = new Vector();
        
        private ANnewNodeObject newNodeObj = null;
        
        private ANplantList plantlist = null;
        private Vector topicplants = null;
	
        private ANuserResponsibilities userresponsibilities = null;
	private ANitemRevisionDoneList itemRevisionDone = null;
        private ANtopicErrorList topicerrorlist = null;

	private Vector topicbookletnames = null;
        private boolean masterMarkedMode = false;
        
	private ANitemList bookletitemlist = null;

	private String lasttop ="";
	private String lastbottom ="";
	
	private String lasttopFP = "";
	private String lastbottomFP = "";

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
                return LanguageBundle.getMsg(ud.lang(), sectionN, msgID);
        }

	private String getMsgHtml(String msgID)
        {
                return LanguageBundle.getMsgHtml(ud.lang(), sectionN, msgID);
        }

	private String getMsg(String secN, String msgID)
        {
                return LanguageBundle.getMsg(ud.lang(), secN, msgID);
        }

	private String getMsgHtml(String secN, String msgID)
        {
                return LanguageBundle.getMsgHtml(ud.lang(), secN, msgID);
        }
	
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
                        // Without a user database or a logged-in user, the page display falls back
                        // to single pages. Otherwise the user's icon-pages preference chooses
                        // between single and double pages.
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
		if( this.ud == null )
			return false;
		else
	       		return this.ud.smallScreen();
       }
	
	private ANtree foldertree()
	{
		// Topic type 2 means a folder tree. In that case the topic object is expected to be an
		// ANrootFolderObject, and the cast fails otherwise.
		if( this.topictype == 2 && this.topic != null )
                        return ( ( ANrootFolderObject ) this.topic ).getFolderTree();
		else
			return null;
	}
	
	private ANtree flatplantree()
	{
		if( this.topictype == 2 && this.topic != null )
                        return ( ( ANrootFolderObject ) this.topic ).getFlatplanTree( false );
		else
			return null;
	}
        
	private ANtree tree()
	{
		// Which tree applies depends on the current editor state. Callers of topic() can therefore
		// get different nodes before and after entering the flatplan editor.
		if( this.inFlatplanEditor() )
			return this.flatplantree();
		else
			return this.foldertree();
	}
        
	
	// nota bene: our topic object may differ from the actual ANtree node object, e.g. if I'm responsible for a child in the folder tree, my topic object out of my root is folder #0, but I am responsible for, say, folder #8
	public ANtopicObject topic()
	{
		if( this.topic == null )
			return null;
		else
		{
			// For folder topics the result is the tree's current node, not the stored root topic.
			// It is null when the applicable tree is null.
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
		ANtopicObject topic = this.topic();
		if( topic == null )
			return null;
		else
			return topic.getANtopicData();
	}
        
        
	// accessors for the lists held in topicData()
        private Vector statusdescs()
        {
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
		if( this.topicData() == null )
			return;
		
		// The new list is pushed into the existing view too, so the view never shows a list other
		// than the one held in topicData().
		this.topicData().setItemList( itemlist );
		// also propagate the itemlist into the item list view
		if( this.itemlistview() != null )
			this.itemlistview().setItemList( itemlist );
	}
        
        
	public ANitemList itemlist()
	{
		if( this.topicData() == null )
			return null;
		
		return this.topicData().getItemList();
	}
	
	private void setitemlistview( ANitemListView itemlistview )
	{
		this.topicData().setItemListView( itemlistview );
	}
        
        
	public ANitemListView itemlistview()
        {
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
		this.topicData().setPageContentDescs( pagecontentdescs );
	}
        
        
	private Vector pagecontentdescs()
        {
		return this.topicData().getPageContentDescs();
        }
	
	
        private boolean forcetree = false;
        public boolean getForcetree() { return forcetree; }
        public void setForcetree() { forcetree = true; }
        public void clearForcetree() { forcetree = false; }
	
        
        private String getDefaultIconnameForStatus(int value)
        {
		// Status values without an icon, such as 0, 7, 8 and anything out of range, get an empty
		// name.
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
		// The status type instance is keyed by topic host and user language. Each mode has its own
		// set of instances, and a topic matching none of the four modes has no instance (null).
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
		ANstatusType statustype = this.getStatusTypeInstance();
		if( statustype != null )
			statustype.clear();
	}
	
	// =========================================================================================
	
	private static String getOrderDescMsgId( int valueid )
	{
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
	
	protected static boolean readStatusDescriptionsLOCK = false;
        
	
	private void readStatusDescriptions()
	{
		// Early exit while another readStatusDescriptions is running. In that case the topic's
		// statusdescs are left as they were, because the setStatusDescs call at the end is skipped
		// too.
		if( readStatusDescriptionsLOCK == true )
		{
			warn( "readStatusDescriptions is LOCKED! Exiting..." );
                        return;
		}
		
		String l = "German";
                if( this.ud != null )
                        l = this.ud.lang();
		
		String lang = LanguageBundle.getLangAsShort( l );
		
		debugl( "readStatusDescriptions, lang(short)=" + lang );
		
		Vector statusdescs = null;
		
		statusdescs = sc.getStatusDescriptions( this.getTopicName(), this.topictype, lang );
		// A null reply from the client leaves the previous statusdescs in topicData() untouched.
		// Nothing is cleared.
		if( statusdescs == null )
			return;
		
		// the current status type instance; cleared below if the status count changed
		String servername = this.getTopicHost();
		ANstatusType statusType = this.getStatusTypeInstance();

		int newnumber = statusdescs.size();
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
				
			readStatusDescriptionsLOCK = true;
			
			try
			{		
					// The instance is only cleared when the number of statuses changed. With an
					// equal count, entries are overwritten in place by register, so stale values
					// survive only for indices that are not re-registered below.
					if( newnumber != oldnumber )
						this.clearStatusTypeInstance();
					
					String desc = "";
					String color = null;
                                        String iconname = null;
					int posInMenu = -1;
					boolean lockedByStatus = false;
					// The loop index is the status value. Entry 0 registers as status 0, entry 1
					// as status 1, and so on, so the server list must be ordered by value.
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
                                                        
                                                        // A status counts as valid if it has a non-empty
                                                        // description or any color at all. An empty-string
                                                        // color still counts here, unlike
                                                        // readPageContentDescriptions, which also requires
                                                        // the color to be non-empty.
                                                        boolean valid = ( desc != null && !desc.equals( "" ) || color != null );
                                                        // Fallback icons are picked by list position through
                                                        // getDefaultIconnameForStatus. For example, entry 1
                                                        // without its own icon becomes "items_okay.png", and
                                                        // entry 9 becomes "flatplan_okay.png". The chosen
                                                        // name is also written back into the status object.
                                                        if( valid && ( iconname == null || iconname.equals( "" ) ) ) // fall back to the default icons
                                                        {
                                                                iconname = this.getDefaultIconnameForStatus( value );
                                                                obj.setIconname( iconname );
                                                        }
                                                        
                                                        debugl( "readStatusDescriptions [" + value + "] desc=" + desc + " color=" + color + " iconname=" + iconname + " posInMenu=" + posInMenu + " lockedByStatus=" + lockedByStatus );
                                                        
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
                                                                
                                                                // A valid entry with an empty description has a
                                                                // color only. It is registered so the color applies,
                                                                // and then it is marked unused.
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
                                                                // This reassigns the loop variable to the object's
                                                                // own id. If the id differs from the position, the
                                                                // next iteration continues from id+1 instead of
                                                                // position+1, which can skip or repeat entries.
                                                                value = obj.getId();

                                                                // In order mode, a status without a server
                                                                // description takes its text from the language
                                                                // bundle. Ids 0..3 map to unchecked, ready,
                                                                // forcorrection and corrected; any other id gives an
                                                                // empty message id.
                                                                if( ( desc == null || desc.length() <= 0 ) && this.isOrderMode() )
                                                                        desc = this.getMsg( "ANpageStatusType", getOrderDescMsgId( value ) );

                                                                if( desc != null && desc.length() > 0 )
                                                                {
                                                                        statusType.setDescription( lang, value, desc );
                                                                        obj.setDispName( lang, desc );
                                                                }
                                                                else
                                                                {
                                                                        statusType.setUnused( value );
                                                                }
                                                                debugl( "                        desc from properties with id=" + getOrderDescMsgId( value ) + " => new desc=" + desc  );   
                                                        }
                                                }
					}
			}
			catch( Exception e )
			{
				error( "readStatusDescriptions, something went wrong!" );
				e.printStackTrace();
			}
			finally
			{
				// Released in finally, so an exception while registering cannot leave every later
				// caller locked out.
				readStatusDescriptionsLOCK = false;
			}
                        

		}
                
                debugl( "readStatusDescriptions, setting statusdescs in topicData()..." + this.topicData() + ", " + statusdescs );
                // Reached even when there is no status type instance for the current mode. The raw
                // list is still stored, but nothing is registered. topicData() must not be null
                // here.
                this.topicData().setStatusDescs( statusdescs );
	}
        
	
	// ===================================================================
	private void readPageContentDescriptions()
	{	
		String lang = LanguageBundle.getLangAsShort( this.ud.lang() );
		
		Vector pagecontentdescs = null;
		
		pagecontentdescs = sc.getPageContentDescriptions( this.getTopicName(), this.topictype, lang );
		if( pagecontentdescs == null )
			return;
		
		// clear the old page content type instance and register the new descriptions
		String servername = this.getTopicHost();
		// This instance is keyed by the full language name, while the descriptions are fetched and
		// stored under the short form.
		ANpageContentType pageContentType = ANpageContentTypes.getInstance( servername, this.ud().lang() );
		if( pageContentType != null )
		{
			// It is always cleared before re-registering, unlike status types, so entries removed
			// on the server disappear here.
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
					
					boolean valid = ( desc != null && desc.length() > 0 || color != null && color.length() > 0 );
					if( valid && desc != null )
					{
						pageContentType.register
						(
							value,
							color,
							pageContentType.getMsgID( value )
						);
						
						if( desc.length() > 0 )
							pageContentType.setDescription( lang, value, desc );
						else
							pageContentType.setUnused( value );
						
					}
				}
			}
		}
                
                debugl( "readPageContentDescriptions, setting pagecontentdescs to topicData()..." + this.topicData() + ", " + pagecontentdescs );
		this.setpagecontentdescs( pagecontentdescs );
	}
        
	
	private void readTopicMessage()
	{
		this.msgObj = this.requestTopicMessage( this.getTopicName() );
		debugl( "readTopicMessage, setting this.msgOb to " + this.msgObj );
	}
        
	
	public void readTopicFormInfos()
	{
		// Form infos exist only in order mode. In any other mode, or without a session, the stored
		// list is left unchanged.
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
		if( this.topicData() == null )
                    return null;
		
		Vector list = this.topicData().getFormInfos();
		// Returns the first entry whose form number matches, so duplicates after it are never
		// found. Null entries are skipped.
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
		// Item actions only apply to preprint and i2k portal folder modes. Other modes keep
		// whatever list was stored before.
		if( !( this.isPreprintFolderMode() || this.isI2KPortalFolderMode() ) || this.ud == null || this.sc == null || this.topicData() == null )
                    return;
		
		String lang = LanguageBundle.getLangAsShort( ud.lang() );
		// getLangAsShort may give null for an unknown language. Requests then go out with "en".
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
		Vector v = getTopicActions();
		return ( v != null && v.size() > 0 );
	}
	
	
	public ANtopactObject searchTopicAction( String actid )
	{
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
		Vector list = this.topicData().getTopicActions();
		// This dereferences topicData() without a null check, unlike the other search methods.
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
		ANtopactObject actobj = this.searchTopicAction( actionID );
		if( actobj != null )
			return actobj.getIndex() + 1; // NOTE: index+1
		else
			return -1;
	}
        	
	
}

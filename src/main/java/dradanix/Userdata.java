package dradanix;
import base.ANimageTab;
import base.ANlogger;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;

import download.ANdownloadList;

import help.ANmanual;
import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import lists.ANi2kPortalList;
import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;
import login.LoginUserObject;
import objects.ANuuidObject;

import pageboard.PageBoard;

import pageflip.PageFlip;

import solbevio.Solbevio;

import tordano.Flatplan;
import upload.Uploader;

public class Userdata implements Serializable {

	private static final String sectionN="Userdata";
	
	private static final String DEFAULT_FILE_PATH = "/customer";

	public static final boolean USE_YUI_MENUS = true;
	
	private static String sessionTimestamp = null;
	
	private static String URIEncoding = "ISO-8859-1";
	
	private static final int START_AT_MINS = 5;
	private static final int MINS = 2;
	
	private int cMAXNUM_OF_EMPTY_RUNS = 6;

	SessionData sd = null;


	private String reqQueryString = null;

	private String browserLanguage = null;
	
	private Flatplan flatplan = null;


	
		
	/**
	 * constructor:
	 * initialize the resources, which should be loaded only once per process
	 * 
	 */
	public Userdata(){
		debug( "initializing Userdata() by first use in JSP (index.jsp)..." );
		this.loggedIn = false;
		// Every accessor below checks sd for null, because nullSD can clear it later in the
		// object's life.
		sd = new SessionData(); 
		 
		uploader = new Uploader();

		// Must run after sd is created, since the no-argument initResources takes its locale from
		// sd.
		this.initResources(); // static resources initializing
		
		debug( "...done [initializing Userdata()]." );

	}
	
	// logging helpers, prefixed with the section name
	public static void debug(String mysectionN, String msg) {
		ANlogger.debug(mysectionN + ": " + msg);

	}
	  
	public static void debug(String msg) {
		ANlogger.debug(sectionN + ": " + msg);

	}
	public static void debugl(String msg) {
		ANlogger.debug_low(sectionN + ": " + msg);
	}
	private static void debug_force(String msg) {
		ANlogger.debug_force(sectionN + ": " + msg);
	}

	public static void error(String msg) {
		ANlogger.error(sectionN + ": " +  msg);
	}

	public static void warn(String msg) {
		ANlogger.warn(sectionN + ": " +  msg);
	}

	public static void info(String msg) {
		ANlogger.info(sectionN + ": " + msg);
	}

	public static void maininfo(String msg) {
		ANlogger.maininfo(sectionN + ": " + msg);
	}

	
	
	// overlay the LanguageBundle-methods for easy use
	public static String getMsg(String lang, String mysectionN, String msgID){
		return LanguageBundle.getMsg(lang, mysectionN, msgID);

	}
	public static String getMsgHtml(String lang, String mysectionN, String msgID){
		return LanguageBundle.getMsgHtml(lang, mysectionN, msgID);
	}
	// short alias uses sectionN as section
	public static String getMsg(String lang, String msgID){
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}
	public static String getMsgHtml(String lang, String msgID){
		return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
	}
	public static String getMsg(String lang, String msgID, Object[] objects ){
		return LanguageBundle.getMsgHtml(lang, sectionN, msgID, objects );
	}

	
	private static String createTimestamp(){
		long timestamp = (new java.util.Date()).getTime();
		return Long.toString(timestamp);
	}

	/**
	 * Created lazily on first call and then shared by every Userdata instance, since the field is
	 * static; later calls return the same millisecond value.
	 */
	public static String getSessionTimestamp() {
		if( sessionTimestamp==null ) {
			long timestamp = (new java.util.Date()).getTime();
			sessionTimestamp = Long.toString(timestamp);
		}
		return sessionTimestamp;
	}

	//-------------------------------------------------------------------------------------------------
	// propagate certain userdata to API and others



	private String allcustomer = "Kunde1,Kunde2,Kunde3,Kunde4";     // used in the xsl-select-boxes of the dialogs

	private LoginUserObject luo = null;
	

	private boolean loggedIn = false;
	
	private boolean adminLogin = false;

	private boolean langActivatedByUser = false; // set when set explicitely by the user
	
	ANmanual man = null;
	ANtopicIcons topicons = null;
	
	Uploader uploader = null;

	private ANorderList orderlist = null;
	
	private ANworkflowList workflowlist = null;

	private ANtreeFolderList preprintlist = null;

	private ANi2kPortalList i2kportallist = null;
	

	
	//------------------------------------------------------------
	// data about the current selected topic
	private ANtopic to = null;

	private boolean multipleSelectOnPagelist = false; // set by JSP for practical reasons,
	
	private boolean withAllItems = false;             // set by JSP for practical reasons,

	private int autoRefresh = 30; // in sec
	private boolean isSafari = false;
	private boolean isIPad = false;
	private boolean isIPhone = false;
	private boolean isMac = false;
	private boolean isIE = false;
	private boolean isEdge = false;
	private boolean isHTML5 = false;
	private int screenw = -1;
	private int screenh = -1;


	//------------------------------------------------------------
	// logindata
	private String logintitle = null;
	private String loginuser = null;
	private String loginpw = null;
	private String loginactuser = null;
	private ANuuidObject uuidObj = null;
	private String loginloginLabel = null;	
	private String logincookieenable = null;
	private String loginrelease = null;
	/**
	 * Static, so a message id set here is visible to every session, not only the one that set it.
	 */
	private static String errorMsgId = ""; // for messages to be passed from one JSP (e.g. login) to the following
	private String loginErrMsg = "";
	private String loginURL = null;

	//-------------------------------------------------------------
	// browser-infos
	private String baseURL = null;
	
	private String applicationRootDir = null;
    private boolean javascriptEnabled = false;
	
    
    private String lastJspName = "";
    private String jspName = "";
    private String backwardJspName = "";
    private int itemId = -1;
    private String itemID = "";
    private boolean ignoreError = false;


	private String flatplanID = "";


	// various control flags for the different sites
	private boolean onOrderJSP =  true;
	private boolean onTreeNodeJSP =  false;
	private boolean onFlatplanJSP =  true;
	private boolean onI2KPortalJSP =  false;
	
	private ANdownloadList dlist = null;

	
	//------------------------------------------------------------
	// error display
	private static String error_headline = null;
	private static String error_mes_html = null;

	// form-element for info-html
	public String yesno_icon = null;           // name of an icon-file that has to be displayed
	public String yesno_title = ""; 
	public String yesno_msg = "";
	public String yesno_formid = null;
	public String yesno_yesid = null;
	public String yesno_noid = null;

	// solbevio-object for the userdata
	private Solbevio solbevio = null;
	
	// pageflipper stuff
	private PageFlip pf = null;
	private PageBoard pb = null;
	
	
	
	public Userdata getMe(){
		return this;
	}

	public Uploader getUploader(){
		return uploader;
	}
	public ANtopic getTopic() { 
		return this.to;
	}
	public ANimageTab itab() { 
		// Calls sd() for the null check, then reads the field directly; both refer to the same
		// session data.
		if( this.sd() == null ) return null;
		return this.sd.itab();
	}
	/**
	 * Each mode check is false when no topic is selected.
	 */
	public boolean isOrderMode() { 
		return (this.getTopic()!=null && this.getTopic().isOrderMode() );
	}
	public boolean isWorkflowMode() { 
		return (this.getTopic()!=null && this.getTopic().isWorkflowMode() );
	}
	public boolean isPreprintFolderMode() { 
		return (this.getTopic()!=null && this.getTopic().isPreprintFolderMode() );
	}
	public boolean isI2KPortalMode() { 
		return (this.getTopic()!=null && this.getTopic().isI2KPortalFolderMode() );
	}

	
	
	
	//-------------------------------------------------------------------
	// flatplan-creation-stuff
	
	public void setFlatplan( Flatplan fp  ){
		flatplan = fp;
	}
	public Flatplan getFlatplan(  ){
		return flatplan;
	}
	public void setFlatplanParentTopic(String topicname ){
		// These setters have no null check; calling them before setFlatplan throws a
		// NullPointerException, while the getters return "" or -1 instead.
		flatplan.setParentTopicname( topicname );
	}
	public String getFlatplanParentTopic( ){
		if( flatplan==null ) return "";
		return flatplan.getParentTopicname();
	}
	public void setFlatplanTopic(String flatplantopicname ){
		flatplan.setFlatplanTopicname(flatplantopicname );
	}
	public String getFlatplanTopic( ){
		if( flatplan==null ) return "";
		return flatplan.getFlatplanTopicname();
	}
	public void setFlatplanDisplayName(String name ){
		flatplan.setFlatplanTopicname(name);
	}
	public String getFlatplanDisplayName( ){
		if( flatplan==null ) return "";
		return flatplan.getDisplayName();
	}

	public String getHtml_name( ){
		if( flatplan==null ) return "";
		return flatplan.getDisplayName();
	}

	/**
	 * -1 signals that no flatplan is set.
	 */
	public int getFlatplanSheet( ){
		if( flatplan==null ) return -1;
		return flatplan.getSheetnum();
	}
	public int getFlatplanSheetCount( ){
		if( flatplan==null ) return -1;
		return flatplan.getSheetCount();
	}

	public boolean getFlatplanAutomaticMode( ){
		if( flatplan==null ) return false;
		return flatplan.getAutomaticMode();
	}


	public int getFlatplanPages( ){
		if( flatplan==null ) return -1;
		return flatplan.getPages();
	}
	public int getHtml_pages( ){
		if( flatplan==null ) return -1;
		return flatplan.getPages();
	}

	public void setFlatplanPageRange(String pagerange ){
		flatplan.setPagerange(pagerange);
	}
	public String getFlatplanPagerange( ){
		if( flatplan==null ) return "";
		return flatplan.getPagerangeString();
	}
	public String getHtml_pagerange() {
		return this.getFlatplanPagerange();
	}
	public String getHtml_balloon_where() {
		return getMsg("Userdata", "flatplan_balloon_where") + " " + this.getFlatplanParentTopic();
	}
	public void setAllCustomer(String customer ){
		allcustomer = customer;
	}
	public String getAllCustomer( ){
		return allcustomer;
	}



	
	
	
	
	
	//---------------------------------------------------------------------------------------------


	private void initResources( String lang ){
		
		Locale locale = null;

		// if lang is set explicitely and/or we have no sd yet, create the locale from lang
		if( lang==null || lang.equals("") ){
			if( this.sd != null ){
				locale = this.sd.locale();
			}
			else {
				locale = LanguageBundle.constructLocale(lang);
			}
		}
		else  {
			locale = LanguageBundle.constructLocale(lang);
		}

		debug("initResources: locale=" + locale);
		// initialize bundle
		try {
			// A missing bundle or key is caught here and only logged, leaving the remaining login
			// labels at their previous values, null on first use.
			ResourceBundle myResources = ResourceBundle.getBundle("dradanix", locale );

			//-------------------------------------------------------
			logintitle = myResources.getString("login.title");
			loginuser = myResources.getString("login.user");
			loginpw = myResources.getString("login.pw");
			loginloginLabel = myResources.getString("login.loginLabel");
			logincookieenable = myResources.getString("login.cookieenable");
			loginrelease = myResources.getString("login.release");


		} catch (Exception e) {
			debug("initResources Exception=" + e);
			e.printStackTrace();
		}
		//-------------------------------------------------------
		debug("initResources: " + logintitle + " " + loginuser + " " + loginpw);

	} 

	private void initResources( ){
		initResources(""); 
	}

	// per default we use the old tree-folder style
	public boolean oldStyleTreeFolderMode() { 
		// Always true, so callers always take the old tree-folder path.
		return true;
	}
	
	//-------------------------------------------------------------------

	public SessionData sd(){
		return this.sd;
	}
	public void nullSD(){
		sd = null;
	}
	public String getUsername(){
		// Same guard used throughout: without session data, a user database or a logged-in user,
		// getters return a fixed default and setters do nothing.
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return "";

		return sd.udb().getUser().getName();
	}
	public String getRealUsername(){
		// The result of getUserInfos is discarded; the name still comes from the user database.
		getUserInfos();
		return getUsername();
	}
	public void setUserInfos( ANuserInfos ui ) {
		if( this.sd == null ) return;
		sd.setUserInfos(ui);
	}

	public ANuserInfos getUserInfos() { 
		if( this.sd==null ) return null;
		return sd.userInfos();
	}


	
	
  
	
	//--------------------------------------------------------------------------------------------------
	/** ask the given server to transform some color-data
	 * 
	 * @param sc
	 * @return if test was o.k. with transformation
	 */
	public boolean transformColorsTest( ANclient sc ) {
		debug("transformColorsTest starting...");
		
		String srcProfile = this.getApplicationRootDir() + "/" + "PSO_SNP_Paper_eci.icc";
		String dstProfile = this.getApplicationRootDir() + "/" + "mac-mini-monitor.icc";
		// Both ICC profiles must exist under the application root; if either is missing the server
		// is never asked and the test counts as failed.
		if( DirAcces.fileExists(srcProfile) && DirAcces.fileExists(dstProfile) ) {
			Vector srcColors = new Vector();

			// Two probe colors, all channels at 0 and all at 255, span the CMYK range the server
			// has to transform.
			int[] cmyk1 = {0,0,0,0};
			srcColors.add(cmyk1);
			int[] cmyk2 = {255,255,255,255};
			srcColors.add(cmyk2);
			
			Vector dstColors = sc.transformColors( srcProfile, dstProfile, srcColors );
			if( dstColors != null && dstColors.size()>0 ) debug("    completed successfully");
			else {
				debug("    something w/ the request went wrong: " + sc.gibErklaerung() );
			}
			debug("...done [transformColorsTest]");
			// Success means the server returned at least one transformed color; a null or empty
			// result is a failure.
			if( dstColors != null && dstColors.size()>0 ) return true;
			return false;
		} 
		else {
			error("transformColorsTest: source or dest icc profile not there (permissions?)!");
			return false;
		}
	}	
				
	// find a connected server the user is authorized on, preferring one that passes the color test
	public ANclient getANserver() {
		ANclient sc = null;

		if( this.sd != null ) {
			ANclients srvConns = this.sd().srvConn();
			if (srvConns == null) {
				debug("getANserver: no server connections srvConns==null!");
				return null;
			}
			
			// With exactly one accessible server the connection is looked up directly and the
			// color test is skipped; with zero or several, every connection is walked in order.
			if( srvConns.accessableServer() == 1 ) {
				sc = srvConns.searchConnection("", true);
			}
			else {
				sc = srvConns.first(); 
				ANclient firstvalid = null;
				// The first server that is connected, authorizes the user and passes the color
				// test wins; one that fails the test is remembered only if it is the first
				// authorized one seen, so earlier authorized servers take precedence as the
				// fallback.
				while (sc != null) {
					if (sc.isConnected() && sc.userHasAuthorization() ) {
						firstvalid = sc;
						if( this.transformColorsTest(sc) ) {
							return sc; // we want to have a working server
						}
					}
					sc = srvConns.next(sc);
				}
				// fall back to an authorized server that failed the test
				if( firstvalid != null ) return firstvalid;
				
				debug("getANserver: no connection or not one where user has authorization" );
			} 
		}
		else {
			debug("getANserver: SessionData (this.sd) is null!" );
		}
		// After the loop sc is null, so this returns null unless the single-server lookup found
		// one.
		return sc;
	}
	
	
	public void setPDFinNewWindow( boolean switchOn ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;

		sd.udb().setPDFinNewWindow(switchOn);
		// reload possibly affected data into the topic
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());
	}
	
	public boolean getPDFinNewWindow(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return false;

		return sd.udb().getUser().getPDFinNewWindow();
	}
	
	//-----------------------------------------------

	

	public void setCommonProcessing( boolean switchOn ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setCommonProcessing(switchOn);

		// reload possibly affected data into the topic
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());
		
	}
	/**
	 * Defaults to true when no user is available, unlike most flags here which default to false.
	 */
	public boolean getCommonProcessing(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return true;
		
		return sd.udb().getUser().getCommonProcessing();
	}

	
	//-----------------------------------------------
	
	public boolean getAppletUpload(){
		// Applet upload is always reported as off.
		return false;
	}
	
	
	public boolean getHTMLUpload(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return false;
		
		// Upload mode 0 is HTML upload and 2 is jQuery upload; any other value makes both getters
		// return false.
		return sd.udb().getUser().getTopicUploadMode()==0; // html upload mode
	}
	public boolean getJQueryUpload(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return false;
		
		return sd.udb().getUser().getTopicUploadMode()==2; // jquery upload mode
	}
	public void setUploaderMode(int val){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setTopicUploadMode(val);
	}
	//-----------------------------------------------
	public boolean getFlashPageflip(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return false;
		
		// Pageflip mode 0 is Flash and 1 is HTML5; other values make both getters false.
		return sd.udb().getUser().getTopicPageflipMode()==0; // flash pageflip
	}
	public boolean getHTML5Pageflip(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return false;
		
		return sd.udb().getUser().getTopicPageflipMode()==1; // html5 pageflip
	}
	public void setPageflipMode(int val){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setTopicPageflipMode(val);
	}			
	//-----------------------------------------------
	public boolean getBruttoPageflip(){
		// Without a user both brutto and lowres-only report true, while netto reports false.
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return true;
		
		return sd.udb().getUser().getTopicPageflipPageType()==0; // brutto pages
	}
	public boolean getNettoPageflip(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return false;
		
		return sd.udb().getUser().getTopicPageflipPageType()==1; // netto pages
	}
	public void setPageflipPageType(int val){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setTopicPageflipPageType(val);
	}			
	//-----------------------------------------------
	public void setPageflipPageUse(int val){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setTopicPageflipPageUse(val);
	}			
	public boolean getUseLowresOnlyPageflip(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return true;
		
		// Page use 1 means lowres only and 0 means automatic; without a user both getters return
		// true.
		return sd.udb().getUser().getTopicPageflipPageUse()==1; // lowres only
	}
	public boolean getUseAutoPageflip(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return true;
		
		return sd.udb().getUser().getTopicPageflipPageUse()==0; // automatic
	}
	//-----------------------------------------------
	public void setUploaderStartPath(String path){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setUploaderStartPath(path);
	}

	public String getUploaderStartPath(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return "";
		
		return sd.udb().getUser().getUploaderStartPath();
	}
	//-----------------------------------------------
	
	
	public boolean getSmallSize(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser() == null
		) return false;
		
		// Only a stored value of exactly 1 counts as small size.
		return sd.udb().getUser().getSmallSize()==1;
	}
	
	public void setSmallSize( int val ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		sd.udb().setSmallSize(val);
	}
	
	
	
	
	// either we use the new style, a small device, or the user wants it being like that
	public boolean smallScreen() { 
		// True if the new style is active, the device is an iPhone or iPad, or the user chose
		// small size.
		return this.webcheckInNewStyle() || isIPhone() || isIPad() || getSmallSize();
	}

	public void setGrouping( int grouping ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setGrouping(grouping);
		// reload possibly affected data into the topic
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());
	}
	
	
	public int getGrouping(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return 0;
		
		return sd.udb().getUser().getGrouping();
	}
	
	public void setTextListColumnsShown( BITSET textListColumnsShown ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setTextListColumnsShown(textListColumnsShown);
		// reload possibly affected data into the topic
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());
	}
	public BITSET getTextListColumnsShown() {
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return null;
		
		return sd.udb().getUser().getTextListColumnsShown();
	}
	
	
	public void setIconPagesAsDouble(boolean switchOn) {
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;

		sd.udb().setIconPagesAsDouble(switchOn);
		// reload possibly affected data into the topic
		if( this.getTopic() != null ) this.getTopic().realizeUserSettings(this.sd.udb());
	}
	public boolean getIconPagesAsDouble() {
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return false;
		
		return sd.udb().getUser().getIconPagesAsDouble();
	}

	public void setTextListWithOvw(boolean switchOn) {
	}
	/**
	 * Always true; the matching setter ignores its argument.
	 */
	public boolean getTextListWithOvw() {
		return true;
	}

	
	
	////////// text/icon-list for pagelist ///////

	
	
	public void setPageListDispLen( int len ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setPageListDispLen(len);
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());
	}
	
	public void setIconPageListDispLen( int len ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setIconPageListDispLen(len);
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());
	}
	
	
	public int getPageListDispLen(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return 4;
		
		return sd.udb().getUser().getPageListNrOfLines();
	}
	
	public int getIconPageListDispLen(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return 4;
		
		return sd.udb().getUser().getIconPageListNrOfLines();
	}
	
	public boolean displayAllLines() {
		// a length of 1000 or more means "all lines"
		if( this.dispAsText() ) return this.getPageListDispLen() >= 1000;
		return this.getIconPageListDispLen() >= 1000;
	}
	public int getDispLines() {
		// Text or icon list is chosen by dispAsText, so lines and columns always come from the
		// same list type.
		if( this.dispAsText() ) return this.getPageListDispLen();
		return this.getIconPageListDispLen();
	}
	public int getDispCols() {
		if( this.dispAsText() ) return this.getPageListDispCols();
		return this.getIconPageListDispCols();
	}
	//---------------------------------------------------------------

	
	public void setPageListDispCols( int cols ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		sd.udb().setPageListDispCols(cols);
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());
	}
	public void setIconPageListDispCols( int cols ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		sd.udb().setIconPageListDispCols(cols);
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());
	}
	//-------------------------------------------------
	public void setDispLines( int lines ) {
		// Writes only the setting of the list type currently displayed; the other type keeps its
		// value.
		if( dispAsText() ) setPageListDispLen( lines );
		else setIconPageListDispLen( lines );
	}
	public void setDispCols( int cols ) {
		if( dispAsText() ) setPageListDispCols( cols );
		else setIconPageListDispCols( cols );
	}
	//-------------------------------------------------
	
	//--------------------------
	public int getPageListDispCols(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return 1;
		
		return sd.udb().getUser().getPageListNrOfColumns();
	}
	
	public int getIconPageListDispCols(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return 5;
		
		return sd.udb().getUser().getIconPageListNrOfColumns();
	}
	
	
	//------------------------------------------------------------
	// defines the sort-order for displaying order lists
	public void setTopicSorting( int sort ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		
		sd.udb().setTopicSorting(sort);

		// notify live object
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());

	}
	
	public int getTopicSorting(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return 0;
		
		return sd.udb().getUser().getTopicSorting();
	}
	//------------------------------------------------------------
	// adds the given display-name mode to the mode string via the Udb
	public String addTopicDispNameMode( String modestr, int mode ){
		// Without a user the mode string is returned unchanged.
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return modestr;
		modestr = sd.udb().addTopicDispNameMode(modestr, mode);
		return modestr;
	}
	public void setTopicDispNameMode( String modestr ){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return;
		sd.udb().setTopicDispNameMode(modestr);
		// notify live object
		if( this.to != null ) this.to.realizeUserSettings(this.sd.udb());
	}
	//==============================================================

	

}

/*
 * Keeps the per-browser-session state of one user and turns it into the strings the JSP templates
 * print. Most preferences go through the SessionData in sd to the user database record. A setter
 * returns quietly unless sd, sd.udb() and the user record all exist, writes the value, and usually
 * re-applies the record to the open topic through realizeUserSettings; a getter returns a fixed
 * fallback in the same missing cases. setHtml_jspname must run for each page so the
 * onOrderJSP/onTreeNodeJSP/onFlatplanJSP/onI2KPortalJSP flags, which choose menus and cards, stay
 * current. setUserLogout clears the four topic lists, the topic in to and the viewer helpers
 * together.
 */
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
import base.ANbase;
import base.ANencoding;
import base.ANiconTab;
import genhtml.HTMLadminList;
import genhtml.HTMLbookletList;
import genhtml.HTMLcontentType;
import genhtml.HTMLcontextMenu;
import genhtml.HTMLdialog;
import genhtml.HTMLdownload;
import genhtml.HTMLerror;
import genhtml.HTMLflatplanContentList;
import genhtml.HTMLflatplanDialogs;
import genhtml.HTMLflatplanSheetAssi;
import genhtml.HTMLformSelList;
import genhtml.HTMLitemList;
import genhtml.HTMLlanguage;
import genhtml.HTMLlogo;
import genhtml.HTMLmanuBookletList;
import genhtml.HTMLmenubars;
import genhtml.HTMLnewnode;
import genhtml.HTMLnotes;
import genhtml.HTMLpageResponsiblilities;
import genhtml.HTMLpagination;
import genhtml.HTMLprintPlant;
import genhtml.HTMLproblemTable;
import genhtml.HTMLprodOvw;
import genhtml.HTMLsettings;
import genhtml.HTMLtopicActionResults;
import genhtml.HTMLvisibility;
import help.ANmanualObject;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import javax.servlet.http.HttpSession;
import lists.ANitemList;
import lists.ANitemRevisionDoneList;
import lists.ANtopicErrorList;
import login.CustomerFilesSync;
import login.LoginConnection;
import login.LoginUserList;
import login.User;
import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANerrorObject;
import objects.ANformInfoObject;
import objects.ANitemObject;
import objects.ANorderObject;
import objects.ANtopicMessageObject;
import objects.ANtopicObject;
import objects.ANtreeFolderObject;
import objects.ANworkflowObject;
import tree.ANtree;
import tree.TreeNode;
import upload.Uploaddata;

/**
 * Per-session state for one browser user: login flags, the selection in each topic list, the
 * page-tracking flags and per-user settings kept in the user database reached through sd.
 * Serializable, so every field it holds is written along with a serialized session.
 *
 * Builds HTML fragments for menus, wall messages, flatplan bars and context menus,
 * and holds small permission checks on the current user.
 *
 * HTML helper methods that choose "selected", "checked" and related attribute values for
 * navigation, language, and user preference controls.
 *
 * Bean for the page templates: every getter returns a finished HTML fragment or attribute text,
 * and falls back to "" (or a placeholder) when the session or user is missing, so a template never
 * receives null from the preference getters.
 *
 * User session data. Builds HTML fragments for flat plans, page flip, buttons,
 * deadline shifting and the text list column configuration.
 *
 * Per-session user state that also produces the HTML fragments for menus, lists and trees, and
 * caches customer feature switches.
 */
public class Userdata implements Serializable {

	/**
	 * Section name placed before every log line written by the one-argument logging helpers, and
	 * the message section used by the getMsg/getMsgHtml overloads that take no section.
	 */
	private static final String sectionN="Userdata";
	
	private static final String DEFAULT_FILE_PATH = "/customer";

	public static final boolean USE_YUI_MENUS = true;
	
	/**
	 * Filled by getSessionTimestamp on first use. Because the field is static, every Userdata in
	 * the same loaded class shares one value until the class is loaded again.
	 */
	private static String sessionTimestamp = null;
	
	/**
	 * Static default for getURIEncoding. Only setURIEncoding with a non-empty value replaces it.
	 * It is separate from the per-session value that getGlobalURIEncoding reads from sd.
	 */
	private static String URIEncoding = "ISO-8859-1";
	
	private static final int START_AT_MINS = 5;
	private static final int MINS = 2;
	
	// Obergrenze fuer den Faktor in getAutoRefreshNonActive()
	private int cMAXNUM_OF_EMPTY_RUNS = 6;

	/**
	 * Session data owned by this object: created in the constructor and cleared only by nullSD.
	 * Most methods test sd, sd.udb() and sd.udb().getUser() in that order before they touch the
	 * user record.
	 */
	SessionData sd = null;


	/**
	 * Raw request query string kept by setQueryString; only its first parameter is inspected for a
	 * hyperlink login.
	 */
	private String reqQueryString = null;

	/**
	 * Browser language after LanguageBundle.decodeBrowserLang. getLanguage and the *_login
	 * selectors use it while the user has not picked a language.
	 */
	private String browserLanguage = null;
	
	/**
	 * Current flat plan. setFlatplan or the flatplan loaders set it, and newFlatplanIfNone creates
	 * an empty one when a flatplan setter runs first.
	 */
	private Flatplan flatplan = null;


	
		
	/**
	 * constructor:
	 * initialize the resources, which should be loaded only once per process
	 * 
	 */
	public Userdata(){
		// sd must exist before initResources runs. With an empty language initResources takes the
		// locale from sd.locale(); only without sd does it build one from the empty string.
		debug( "initializing Userdata() by first use in JSP (index.jsp)..." );
		this.loggedIn = false;
		sd = new SessionData(); 
		 
		uploader = new Uploader();

		this.initResources(); // static resources initializing
		
		debug( "...done [initializing Userdata()]." );

	}
	
	// logging helpers, prefixed with the section name
	public static void debug(String mysectionN, String msg) {
		// Writes msg at debug level with the caller's own section in front; e.g. section Foo and
		// msg x are logged as "Foo: x".
		ANlogger.debug(mysectionN + ": " + msg);

	}
	  
	/**
	 * The static helpers below all prefix sectionN; debugl, debug_force, error, warn, info and
	 * maininfo map one to one onto the ANlogger method of the same level.
	 */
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
		// Static pass-throughs to LanguageBundle, so JSP code and this class can look up texts
		// directly; the overloads without a section argument use sectionN.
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
	/**
	 * Despite its name, this overload delegates to LanguageBundle.getMsgHtml with the argument
	 * array, so the result is the HTML form of the text from section sectionN.
	 */
	public static String getMsg(String lang, String msgID, Object[] objects ){
		return LanguageBundle.getMsgHtml(lang, sectionN, msgID, objects );
	}

	
	private static String createTimestamp(){
		long timestamp = (new java.util.Date()).getTime();
		return Long.toString(timestamp);
	}

	/**
	 * Built from the current time in milliseconds as a decimal string on the first call, then
	 * returned unchanged. getTreeNodeJSPname and getHtml_PageFlip_PageDataFile append it as a
	 * query string.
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

	/**
	 * Login user object. setAutoRefresh marks activity on it and getAutoRefreshNonActive reads its
	 * inactivity time, both only when it is set.
	 */
	private LoginUserObject luo = null;
	

	/**
	 * Set true by setAdminLogin and by a successful setUserLogin, cleared by setUserLogout.
	 * setLoggedIn(false) also drops adminLogin.
	 */
	private boolean loggedIn = false;
	
	/**
	 * True only after setAdminLogin. setUserLogin and setLoggedIn(false) clear it. While it is
	 * set, hasEditPermission and canChangePassword return true without looking at the user record.
	 */
	private boolean adminLogin = false;

	/**
	 * Once true, setBrowserLanguage no longer reloads the login labels, and getLanguage prefers
	 * the session bundle object's language to the browser language. setLanguage sets it and
	 * setUserLogout clears it.
	 */
	private boolean langActivatedByUser = false; // set when set explicitely by the user
	
	/**
	 * Manual index from setManuals. getManualName dereferences it directly, so it must be set
	 * before that call.
	 */
	ANmanual man = null;
	/**
	 * Topic icons, only stored and returned.
	 */
	ANtopicIcons topicons = null;
	
	Uploader uploader = null;

	/**
	 * The four topic lists below are the sources of the user's selection. Each list setter
	 * deselects everything on assignment, getSelectedTopic picks one list by the topic mode, and
	 * setUserLogout sets all four to null.
	 */
	private ANorderList orderlist = null;
	
	private ANworkflowList workflowlist = null;

	private ANtreeFolderList preprintlist = null;

	private ANi2kPortalList i2kportallist = null;
	

	
	//------------------------------------------------------------
	// data about the current selected topic
	//selected Topic
	private ANtopic to = null;

	/**
	 * While false, setSelectedItem clears the previous selection first, so only one item stays
	 * selected. While true, each new item is added to the existing selection.
	 */
	private boolean multipleSelectOnPagelist = false; // set by JSP for practical reasons,
	
	/**
	 * Flag passed to the topic's item list and balloon builders. getHtml_page_table sets it false
	 * and getHtml_page_table_JS sets it true, so getHtml_balloon_content follows whichever table
	 * was built last in this session.
	 */
	private boolean withAllItems = false;             // set by JSP for practical reasons,

	/**
	 * Stored refresh interval in seconds, default 30. getAutoRefresh and getAutoRefreshNonActive
	 * use the server interval instead whenever one of zero or more is configured.
	 */
	private int autoRefresh = 30; // in sec
	/**
	 * Client flags set from the JSP. supportsHTML5 reads isHTML5, which gates most of the customer
	 * feature switches. isIPad hides the pageflip button and the tree message.
	 */
	private boolean isSafari = false;
	private boolean isIPad = false;
	private boolean isIPhone = false;
	private boolean isMac = false;
	private boolean isIE = false;
	private boolean isEdge = false;
	private boolean isHTML5 = false;
	/**
	 * Screen size stays -1 until setScreenDims is called.
	 */
	private int screenw = -1;
	private int screenh = -1;


	//------------------------------------------------------------
	// logindata
	private String logintitle = null;
	/**
	 * Login labels filled by initResources from the bundle. Each getLogin_* getter asks
	 * LanguageBundle for its label only while the field is still null.
	 */
	private String loginuser = null;
	private String loginpw = null;
	/**
	 * User name found from a hyperlink id in setQueryString; reset to null on every setQueryString
	 * call.
	 */
	private String loginactuser = null;
	/**
	 * Result of the hyperlink id lookup. Non-null means isHyperlinkLogin is true.
	 */
	private ANuuidObject uuidObj = null;
	private String loginloginLabel = null;	
	private String logincookieenable = null;
	private String loginrelease = null;
	/**
	 * Error id for the next page. setErrorText stores literal text with the _TEXT_ prefix, so
	 * getHtml_error_msg can tell literal text from a message id.
	 */
	private static String errorMsgId = ""; // for messages to be passed from one JSP (e.g. login) to the following
	/**
	 * Login error text. The login flow sets and clears it, and getHtml_login_err_msg returns it as
	 * stored.
	 */
	private String loginErrMsg = "";
	/**
	 * Kept here and copied into sd by setLoginURL when sd exists.
	 */
	private String loginURL = null;

	//-------------------------------------------------------------
	// browser-infos
	private String baseURL = null;
	
	/**
	 * Directory against which the ICC profiles, logo lookups, release tag and the pageflip and
	 * pageboard file folders are resolved.
	 */
	private String applicationRootDir = null;
    /**
     * False until setJavaScriptEnabled gets a value other than off. withJavaScript equals this
     * flag, because newstyleWithJS is always true.
     */
    private boolean javascriptEnabled = false;
	
    
    /**
     * Page name from the previous setHtml_jspname call.
     */
    private String lastJspName = "";
    /**
     * Current page name. The navigation selectors and the side flags compare it case-insensitively
     * against fixed JSP names.
     */
    private String jspName = "";
    /**
     * Only stored and returned by setBackwardJspName and getBackwardJspName.
     */
    private String backwardJspName = "";
    // Variablen fuer PageList:
    private int itemId = -1;
    /**
     * Page id as text. setPgid stores it decoded, setItemID stores it as given. The display
     * methods prefer it to the numeric itemId whenever it is non-empty.
     */
    private String itemID = "";
    /**
     * Set by setIgnoreerror. get_displaypdf shows a page despite preflight or item errors only
     * when this is true and the item also allows ignoring its bad status.
     */
    private boolean ignoreError = false;


	/**
	 * Flat plan id, only stored and returned.
	 */
	private String flatplanID = "";


	// various control flags for the different sites
	private boolean onOrderJSP =  true;
	/**
	 * Before the first setHtml_jspname call both onOrderJSP and onFlatplanJSP start true.
	 * Afterwards every branch of setHtml_jspname leaves at most one of the four flags set.
	 */
	private boolean onTreeNodeJSP =  false;
	private boolean onFlatplanJSP =  true;
	private boolean onI2KPortalJSP =  false;
	
	/**
	 * Download list rendered by getHtml_downloadlist.
	 */
	private ANdownloadList dlist = null;

	
	//------------------------------------------------------------
	// error display
	// Variablen fuer ErrorHandling:
	private static String error_headline = null;
	/**
	 * HTML message body built by setErrorMess and returned by getHtml_errormes, or "" while unset.
	 */
	private static String error_mes_html = null;

	// form-element for info-html
	public String yesno_icon = null;           // name of an icon-file that has to be displayed
	/**
	 * Yes/no dialog fields, set by setYesNo_Msg and setYesNo_IDs. The getyesno_* getters
	 * substitute a default icon, a localized title and the dradanix_home action when the icon,
	 * title or form id is empty.
	 */
	public String yesno_title = ""; 
	public String yesno_msg = "";
	public String yesno_formid = null;
	public String yesno_yesid = null;
	public String yesno_noid = null;

	// solbevio-object for the userdata
	// ##########################################
	// Solbevio
	private Solbevio solbevio = null;
	
	// pageflipper stuff
	private PageFlip pf = null;
	/**
	 * Pageboard helper. getHtml_pageboard dereferences it, so setPageBoard must be called first.
	 */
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
	/**
	 * Image table of the session, or null without sd.
	 */
	public ANimageTab itab() { 
		if( this.sd() == null ) return null;
		return this.sd.itab();
	}
	/**
	 * The four mode tests return false without a topic, so code that branches on them takes its
	 * default path when no topic is open.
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
	/**
	 * Creates a blank plan in the current language only when none exists, so a flatplan setter
	 * called before setFlatplan has an object to write to.
	 */
	private void newFlatplanIfNone(){
		if( flatplan==null ) flatplan = new Flatplan(null, lang(), "", "", "", -1, "", -1, false);
	}
	public void setFlatplanParentTopic(String topicname ){
		// Before setFlatplan these setters start a new, empty plan, while the getters return ""
		// or -1 instead.
		newFlatplanIfNone();
		flatplan.setParentTopicname( topicname );
	}
	public String getFlatplanParentTopic( ){
		if( flatplan==null ) return "";
		return flatplan.getParentTopicname();
	}
	public void setFlatplanTopic(String flatplantopicname ){
		newFlatplanIfNone();
		flatplan.setFlatplanTopicname(flatplantopicname );
	}
	public String getFlatplanTopic( ){
		if( flatplan==null ) return "";
		return flatplan.getFlatplanTopicname();
	}
	public void setFlatplanDisplayName(String name ){
		newFlatplanIfNone();
		flatplan.setFlatplanTopicname(name);
	}
	public String getFlatplanDisplayName( ){
		if( flatplan==null ) return "";
		return flatplan.getDisplayName();
	}

	/**
	 * Same value as getFlatplanDisplayName, under the name the templates use.
	 */
	public String getHtml_name( ){
		if( flatplan==null ) return "";
		return flatplan.getDisplayName();
	}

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
	/**
	 * Same value as getFlatplanPages, under the name the templates use.
	 */
	public int getHtml_pages( ){
		if( flatplan==null ) return -1;
		return flatplan.getPages();
	}

	public void setFlatplanPageRange(String pagerange ){
		newFlatplanIfNone();
		flatplan.setPagerange(pagerange);
	}
	public String getFlatplanPagerange( ){
		if( flatplan==null ) return "";
		return flatplan.getPagerangeString();
	}
	/**
	 * Template alias for getFlatplanPagerange.
	 */
	public String getHtml_pagerange() {
		return this.getFlatplanPagerange();
	}
	public String getHtml_balloon_where() {
		return getMsg("Userdata", "flatplan_balloon_where") + " " + this.getFlatplanParentTopic();
	}
	/**
	 * Comma-separated customer names. emitFlatplanNew_Menu splits this string on commas to build
	 * its options.
	 */
	public void setAllCustomer(String customer ){
		allcustomer = customer;
	}
	public String getAllCustomer( ){
		return allcustomer;
	}



	
	
	
	
	
	//---------------------------------------------------------------------------------------------


	private void initResources( String lang ){
		
		// Locale choice: a non-empty lang always wins. An empty or null lang uses the session
		// locale when sd exists; otherwise LanguageBundle constructs one from that empty value.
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
			// A missing key throws and lands in the catch block. Labels read before the missing
			// key are then updated, while later ones keep their old values.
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

	/**
	 * An empty language means the session locale is used when there is one.
	 */
	private void initResources( ){
		initResources(""); 
	}

	// per default we use the old tree-folder style
	public boolean oldStyleTreeFolderMode() { 
		// Always true.
		return true;
	}
	
	//-------------------------------------------------------------------

	public SessionData sd(){
		return this.sd;
	}
	/**
	 * After this, every sd-guarded getter returns its fallback value and every guarded setter does
	 * nothing.
	 */
	public void nullSD(){
		sd = null;
	}
	/**
	 * Returns "" unless the whole chain of sd, user database and user record exists.
	 */
	public String getUsername(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return "";

		return sd.udb().getUser().getName();
	}
	public String getRealUsername(){
		getUserInfos();
		return getUsername();
	}
	/**
	 * Ignored without sd; getUserInfos returns null in the same case.
	 */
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
		// Sends two CMYK samples, one with every channel 0 and one with every channel 255, to the
		// server for conversion between two ICC profiles in the application root. Returns true
		// only when both profile files exist and the server answers with a non-empty vector. A
		// null or empty answer logs the server's explanation and returns false.
		debug("transformColorsTest starting...");
		
		String srcProfile = this.getApplicationRootDir() + "/" + "PSO_SNP_Paper_eci.icc";
		String dstProfile = this.getApplicationRootDir() + "/" + "mac-mini-monitor.icc";
		if( DirAcces.fileExists(srcProfile) && DirAcces.fileExists(dstProfile) ) {
			Vector srcColors = new Vector();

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
		// Chooses a server client. With exactly one accessible server it asks searchConnection for
		// it. With several it walks the list and returns the first connected, authorized client
		// that passes transformColorsTest, and otherwise the first connected, authorized one. The
		// result is null without sd or server connections, and when no client qualifies in the
		// walk.
		ANclient sc = null;

		if( this.sd != null ) {
			ANclients srvConns = this.sd().srvConn();
			if (srvConns == null) {
				debug("getANserver: no server connections srvConns==null!");
				return null;
			}
			
			if( srvConns.accessableServer() == 1 ) {
				sc = srvConns.searchConnection("", true);
			}
			else {
				sc = srvConns.first(); 
				ANclient firstvalid = null;
				while (sc != null) {
					if (sc.isConnected() && sc.userHasAuthorization() ) {
						firstvalid = sc;
						// Each connected, authorized client costs one color conversion request,
						// until one passes.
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
		return sc;
	}
	
	
	/**
	 * Guard, write, refresh: return silently without a user record, store the value through the
	 * user database, then re-apply the record to the open topic through realizeUserSettings.
	 * Without an open topic the value is only stored. Most preference setters below follow the
	 * same steps.
	 */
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
	
	/**
	 * False without a user record.
	 */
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
	 * Falls back to true without a user record, unlike most boolean preference getters here.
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
		// Always false, so innerHtml_uploadcard always emits its submit input.
		return false;
	}
	
	
	public boolean getHTMLUpload(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return false;
		
		// Upload mode 1 makes both getHTMLUpload and getJQueryUpload false; only the
		// getHtml_appletuploader_* getters test for that value.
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
	/**
	 * Stores the mode without re-applying settings to the topic.
	 */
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
		
		// Modes 0 and 1 are the only values these two getters map to true; any other value makes
		// both false.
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
		
		// Stored without re-applying settings to the topic, like the other pageflip setters.
		sd.udb().setTopicPageflipMode(val);
	}			
	//-----------------------------------------------
	public boolean getBruttoPageflip(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return true;
		
		// Without a user record brutto reports true and netto false.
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
	/**
	 * Without a user record both getUseLowresOnlyPageflip and getUseAutoPageflip report true. With
	 * a record, page use 1 means low resolution only and 0 means automatic.
	 */
	public boolean getUseLowresOnlyPageflip(){
		if(
				this.sd == null ||
				this.sd.udb() == null ||
				this.sd.udb().getUser()==null
		) return true;
		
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
		
		// Small size is stored as an int; only the value 1 counts as small.
		return sd.udb().getUser().getSmallSize()==1;
	}
	
	/**
	 * Stored without re-applying settings to the topic.
	 */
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
		// True on the new-style UI, on iPhone or iPad, or when the stored size is 1. Many HTML
		// builders receive this as their small-screen flag.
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
	
	
	/**
	 * 0 without a user record. In order mode, grouping 1 also makes get_searchfieldHTML offer the
	 * form-number select.
	 */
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
	/**
	 * Null without a user record; addColumnCheckbox treats null as every column shown.
	 */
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

	/**
	 * The setter does nothing and the getter is always true; the Ovw checked and selected getters
	 * further down are fixed to match.
	 */
	public void setTextListWithOvw(boolean switchOn) {
	}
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
	
	
	/**
	 * Both line-count getters fall back to 4 without a user record.
	 */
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
	
	/**
	 * Reads the text or icon setting depending on the list type. The value 1000 comes from the
	 * last option of the line-count menus.
	 */
	public boolean displayAllLines() {
		// a length of 1000 or more means "all lines"
		if( this.dispAsText() ) return this.getPageListDispLen() >= 1000;
		return this.getIconPageListDispLen() >= 1000;
	}
	/**
	 * Picks the text-list or icon-list setting by dispAsText, so any list type other than 0 reads
	 * the icon values.
	 */
	public int getDispLines() {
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
		// Writes the text-list setting for list type 0, and the icon-list setting for every other
		// type.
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
		// Text lists fall back to 1 column, icon lists to 5.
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
	
	/**
	 * 0 without a user record; getHtml_topicsortingopts marks the option with this value.
	 */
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
		// Returns modestr unchanged without a user record, otherwise whatever the user database
		// builds from it and mode.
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

	


  
  public String getTopicDispNameMode () // user setting
   {
     if (sd == null)
       return "";
     if (sd.udb() == null)
       return "";
     if (sd.udb().getUser() == null)
       return "";
       
     return sd.udb().getUser().getTopicDispNameMode();
   }

  public void setSlotColumns (int columns)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

     // The flatplan loaders copy the slot and page-pool column counts onto each plan they load.
     sd.udb().setSlotColumns(columns);

     if (to != null)
       to.realizeUserSettings(sd.udb());
   }

  /**
   * -1 without a user record; the flatplan loaders pass the value to Flatplan.setSlotCols as it
   * is.
   */
  public int getSlotColumns ()  // user setting
   {
     if (sd == null)
       return -1;
     if (sd.udb() == null)
       return -1;
     if (sd.udb().getUser() == null)
       return -1;

     return sd.udb().getUser().getSlotColumns();
   }

   
  public void setPagePoolColumns (int columns)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

     sd.udb().setPagePoolColumns(columns);

     if (to != null)
       to.realizeUserSettings(sd.udb());
   }

  /**
   * -1 without a user record; passed to Flatplan.setItemlistCols by the flatplan loaders.
   */
  public int getPagePoolColumns ()
   {
    if (sd == null)
       return -1;
     if (sd.udb() == null)
       return -1;
     if (sd.udb().getUser() == null)
       return -1;

     return sd.udb().getUser().getPagePoolColumns();
   }

   
  public void setItemTileType (int itemtiletype)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

     sd.udb().setItemTileType(itemtiletype);

     if (to != null)
       to.realizeUserSettings(sd.udb());
   }

  /**
   * 2 without a user record. The iconpos getters further down test 0 for top, 1 for right, 2 for
   * bottom and 3 for left.
   */
  public int getItemTileType ()
   {
     if (sd == null)
       return 2;
     if (sd.udb() == null)
       return 2;
     if (sd.udb().getUser() == null)
       return 2;

     return sd.udb().getUser().getItemTileType();
   }
   
  public void setImgBalloontips (boolean on)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setImgBalloonTips(on);

    if (to != null)
      to.realizeUserSettings(sd.udb());
  }

  public boolean getImgBalloontips ()
   {
     if (sd == null)
       return false;
     if (sd.udb() == null)
       return false;
     if (sd.udb().getUser() == null)
       return false;

    return sd.udb().getUser().getImgBalloonTips();
   }

  public void setGroupDisplayMode (int mode)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setGroupDisplayMode(mode);
     
     if (to != null)
       to.realizeUserSettings(sd.udb());
  }

  /**
   * 0 without a user record. 1 is the value the groupson getters test, and getHtml_order_list
   * hands this value to the order list before rendering.
   */
  public int getGroupDisplayMode ()
   {
     if (sd == null)
       return 0;
     if (sd.udb() == null)
       return 0;
     if (sd.udb().getUser() == null)
       return 0;

    return sd.udb().getUser().getGroupDisplayMode();
   }

  public void setTopicListDisplayMode (int mode)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setTopicListDisplayMode(mode);
     
     if (to != null)
       to.realizeUserSettings(sd.udb());
  }

  public void setUIStyle (int uistyle)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setUIStyle(uistyle);

    if (to != null)
       to.realizeUserSettings(sd.udb());
  }

  /**
   * In the new-style UI with the new topic-list layout the result is fixed at 1 before the user
   * record is read. 1 is also the fallback without a record.
   */
  public int getTopicListDisplayMode ()
   {
    if (webcheckInNewStyle() && newTopiclistLayout()) //special case
     return 1;

     if (sd == null)
       return 1;
     if (sd.udb() == null)
       return 1;
     if (sd.udb().getUser() == null)
       return 1;

    return sd.udb().getUser().getTopicListDisplayMode();
   }

  /**
   * Fixed at 1 in the new-style UI, whatever is stored.
   */
  public int getUIStyle ()
   {
     if (webcheckInNewStyle())    //special case
       return 1;

     if (sd == null)
       return 1;
     if (sd.udb() == null)
       return 1;
     if (sd.udb().getUser() == null)
       return 1;

    return sd.udb().getUser().getUIStyle();
   }

  /**
   * Hides the UI-style control with an inline style whenever getUIStyle is forced to 1.
   */
  public String getHtml_uistyle_displayit ()
   {
   return webcheckInNewStyle() ? " style=\"display:none;\"" : "";
   }

  /**
   * Hides the topic-list display control under the same condition that forces
   * getTopicListDisplayMode to 1.
   */
  public String getHtml_topiclistdisp_displayit ()
   {
   return (webcheckInNewStyle() && newTopiclistLayout()) ? " style=\"display:none;\"" : "";
   }

  public void setPageListType (int type)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    // The user database method is named setListType; the matching getter on the user record is
    // getPageListType.
    sd.udb().setListType(type);

    if (to != null)
      to.realizeUserSettings(sd.udb());
  }

  /**
   * 0 without a user record, which dispAsText treats as the text list.
   */
  public int getPageListType ()
   {
     if (sd == null)
       return 0;
     if (sd.udb() == null)
       return 0;
     if (sd.udb().getUser() == null)
       return 0;

    return sd.udb().getUser().getPageListType();
   }

  /**
   * A list type other than 0 or 1 makes both tests false.
   */
  public boolean dispAsText () { return (getPageListType() == 0); }
  public boolean dispAsIcon () { return (getPageListType() == 1); }

  public void setListFormType (int type)  // user setting
   {
     if (sd == null)
       return;
     if (sd.udb() == null)
       return;
     if (sd.udb().getUser() == null)
       return;

    sd.udb().setListFormType(type);

    if (to != null)
      to.realizeUserSettings(sd.udb());
  }

  public int getListFormType ()
   {
    // Fixed at 1 in the new-style UI. The listform checked and selected getters read the stored
    // value directly and are not forced.
    if (webcheckInNewStyle()) //special case
       return 1;

     if (sd == null)
       return 1;
     if (sd.udb() == null)
       return 1;
     if (sd.udb().getUser() == null)
       return 1;

    return sd.udb().getUser().getListFormType();
   }


  public boolean mustCopyOvwImages ()
   {
     if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
       return true;

    return (getPageListType() != 1);
   }

  /**
   * An admin login may always edit. Otherwise only a stored permission value of 1 grants it, and a
   * missing user record denies it.
   */
  public boolean hasEditPermission ()
  {
    if (getAdminLogin())
      return true;

     if (sd == null)
       return false;
     if (sd.udb() == null)
       return false;
     if (sd.udb().getUser() == null)
       return false;

    return (sd.udb().getUser().getPermissions() == 1);
  }

  /**
   * An admin login may always change the password. Otherwise the user record decides, and without
   * one the answer is false.
   */
  public boolean canChangePassword ()
  {
    if (getAdminLogin())
      return true;
  
     if (sd == null)
       return false;
     if (sd.udb() == null)
       return false;
     if (sd.udb().getUser() == null)
       return false;

    return sd.udb().getUser().getChangePasswordPossible();
  }

  public void setAdminLogin (String name)
   {   
     // Marks an admin session. It drops the user infos and registers a user record with empty
     // server and name, permission 1 and password change allowed. The session counts as logged in
     // even when no user database existed to register in.
     adminLogin = true;
     
     sd.nullUserInfos();
     
     if ((sd()!=null)&&(sd().udb() != null))
       {
       sd().udb().registerUser("", "", 1, true, -1L, supportsHTML5());
       }
     
     loggedIn = true;
   }

  public boolean getAdminLogin () { return adminLogin; }

  public void setUserLogin (String username, int permission, boolean changePasswordPossible, long expireDate)
   {
     // adminLogin is cleared first, even when sd is missing and the method returns early.
     adminLogin = false;
     
     if (sd == null)
      return;
       
     if (sd.udb() == null)
       {
       debug("setUserLogin: generating UserDatabase...");
       // A missing user database is created here so the login can register into it.
       sd.newUserDatabase();
       }
       
    String servername = null;
       
    // The server name comes from the master server object when both exist; otherwise registerUser
    // receives null.
    if ((sd.srvObjs() != null) && (sd.srvObjs().master() != null))
      servername = sd().srvObjs().master().getServerName();
       
    if (sd.udb() != null)
      {
      sd.udb().registerUser(servername, username, permission, changePasswordPossible, expireDate, supportsHTML5());
      // loggedIn becomes true only when a user database exists at this point.
      loggedIn = true;
      }
   }
   
  public void setUserLogout ()
  {
    // Resets the flags, restores the login logo, and drops the session's user data, server objects
    // and configuration, the four lists, the topic and the viewer helpers. sd itself is kept for
    // the next login.
    loggedIn = false;
    
    langActivatedByUser = false;
    
    HTMLlogo.setDefaultLogoHtml("dradanix_login_logo.html");
    
    if (sd != null)
      {
      sd.nullUserDatabase();
      sd.nullCustomerLogo();
      sd.nullUserInfos();
      sd.nullSrvObjs();
      sd.nullLBO();
      sd.nullServerConf();
      }
    
    orderlist = null;
    workflowlist = null;
    preprintlist = null;
    i2kportallist = null;
    
    nullTopic();

    solbevio = null;
    pf = null;
    pb = null;
  }

  public void setLoggedIn (boolean loggedIn)
  {
    this.loggedIn = loggedIn;
    // Logging out through this setter also ends an admin session.
    if (loggedIn == false)
      adminLogin = false;
  }
  public boolean getLoggedIn () { return loggedIn; }

  public void setSelectedOrder (String ordername)
   {
     if (orderlist == null)
       return;

     // An empty name only deselects. Any other name selects the matching entry after everything
     // has been deselected.
     orderlist.deselectAll();

     if (ordername.equalsIgnoreCase("") == false)
       orderlist.select(ordername);
   }

  public ANorderObject getSelectedOrder ()
   {
     if (orderlist == null)
       return null;

     // The list's selection cast to the order type; null when the list is missing or nothing is
     // selected.
     return (ANorderObject)orderlist.selected();
   }



  public void setSelectedWorkflow (String name)
   {
     if (workflowlist == null)
       return;

     workflowlist.deselectAll();

     if (name.equalsIgnoreCase("") == false)
       workflowlist.select(name);
   }

  public ANworkflowObject getSelectedWorkflow ()
   {
     if (workflowlist == null)
       return null;

     return (ANworkflowObject)workflowlist.selected();
   }

   

  public void setSelectedTreeFolder (String name)
   {
     if (preprintlist == null)
       return;

     preprintlist.deselectAll();

     debugl("setSelectedTreeFolder, name=" + name);
     
     // Null and empty names only deselect.
     if ((name != null)&&(name.length() > 0))
       preprintlist.select(name);
   }

  public ANtreeFolderObject getSelectedTreeFolder ()
   {
    if (preprintlist == null)
       return null;
    
    // Without JavaScript the list selection is the answer. With JavaScript a selected list entry
    // is still required, but the node returned is the one selected in the topic's tree, so
    // getTopic() must not be null here.
    if (withJavaScript() == false)
       return (ANtreeFolderObject)preprintlist.selected(); 
    
    // with JavaScript the selection is taken from the topic's tree
    if (preprintlist.selected() == null)
      {
      debugl("getSelectedTreeFolder, nothing selected!");
      return null;
      }
    
    ANtree tree = getTopic().getTree();
    if (tree == null)
      return null;
    
    if (tree.selected() != null)  
      {
      if (getTopic().isFlatplan())
        {
        }
      }
    
    return (ANtreeFolderObject)tree.selected();   
   }
   
  public ANtreeFolderObject getSelectedRootFolder ()
   {
    if (preprintlist == null)
       return null;
    
      // Always the list's own selection, ignoring the tree.
      return (ANtreeFolderObject)preprintlist.selected(); 
   }


  public void setSelectedI2KPortal (String name)
   {
   debug("setSelectedI2KPortal, name=" + name);
   
     if (i2kportallist == null)
       return;

     i2kportallist.deselectAll();
     
     if ((name != null)&&(name.length() > 0))
       i2kportallist.select(name);
   }
   
  public ANtreeFolderObject getSelectedI2KPortal ()
   {
     if (i2kportallist == null)
       return null;

     return (ANtreeFolderObject)i2kportallist.selected();
   }

  public boolean nothingSelected ()
   {
     // True only when all four selection getters return null; in JavaScript mode the tree-folder
     // part depends on the topic tree.
     return ((getSelectedOrder() == null)&&(getSelectedWorkflow() == null)&&(getSelectedTreeFolder() == null)&&(getSelectedI2KPortal() == null));
   }

  
  public ANtopicObject getSelectedTopic ()
   {
   // Dispatches by topic mode, checked in the order workflow, order, preprint folder, I2K portal.
   // Null when there is no topic or no mode matches.
   if (to == null)
      return null;
      
    if (to.isWorkflowMode())
      return getSelectedWorkflow();
      
    if (to.isOrderMode())
      return getSelectedOrder();
      
    if (to.isPreprintFolderMode())
      return getSelectedTreeFolder();
    
    if (to.isI2KPortalFolderMode())
      return getSelectedI2KPortal();
    
    return null;
   }
   
  public ANtopicObject getSelectedTopicFromJSP ()
   {
   getSelectedTopic();
   return getSelectedTopic();
   }


  public void deactivateSelectedTopic()
   {
    if (getTopic() != null)
      {
      debug("DEactivateSelectedTopic: " + getTopic().getTopicName());

      setTopic(null);
      }

    // Passing "" to each selector clears every list without selecting anything.
    setSelectedOrder("");
    setSelectedWorkflow("");
    setSelectedTreeFolder("");
    setSelectedI2KPortal("");
   }


  public void setSelectedItem (ANitemObject item)
   {
   // Does nothing without a topic or item list.
   if ((to == null) || (to.getTopicItems() == null))
      return;
    
    if (multipleSelectOnPagelist == false)
      to.getTopicItems().deselectAll();
    
    // A null item leaves the list cleared, or unchanged in multi-select mode.
    if (item != null)
      to.getTopicItems().select(item);
   }
   
  public ANitemObject getSelectedItem ()
   {
   if ((to == null) || (to.getTopicItems() == null))
      return null;
      
   return to.getTopicItems().selected();
   }

  public boolean hasSelectedItems ()
   {
   return (getSelectedItem() != null);
   }
   
  public int getSelectedItems ()
   {
   if ((to == null) || (to.getTopicItems() == null))
      return 0;
    
   // Counts come from the topic's item list; 0 without one.
   return to.getTopicItems().countSelected();
   }
   
  public int getUnSelectedItems ()
   {
   if ((to == null) || (to.getTopicItems() == null))
      return 0;
      
   return to.getTopicItems().countUnSelected();
   }

  public void setBaseURL (String url) { baseURL = url; }
  public String getBaseURL () { return baseURL; }

  public void setApplicationRootDir (String rootDir) { applicationRootDir = rootDir; }
  public String getApplicationRootDir ()  { return applicationRootDir; }
   
  public void setLoginURL (String url) 
   {
     loginURL = url;

     debug("#### setLoginURL=" + url);

     if (sd != null)
       sd.setLoginURL(loginURL);
   }
  public String getLoginURL () { return loginURL; }

  private boolean isHomeJSP(String jspName)
   {
   // The page-name tests below compare case-insensitively against fixed JSP file names and feed
   // setHtml_jspname.
   return jspName.equalsIgnoreCase("dradanix_home.jsp") || jspName.equalsIgnoreCase("dradanix_home_onegroup.jsp")|| jspName.equalsIgnoreCase("dradanix_home_HTML5.jsp")|| jspName.equalsIgnoreCase("dradanix_home_onegroup_HTML5.jsp");
   } 
  private boolean isFlatplanJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("flatplan.jsp") || jspName.equalsIgnoreCase("flatplan_HTML5.jsp")|| jspName.equalsIgnoreCase("flatplan_HTML5_new.jsp");
   }
  public boolean isPagesJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("dradanix_pages.jsp") || jspName.equalsIgnoreCase("dradanix_pages_JS.jsp")|| jspName.equalsIgnoreCase("dradanix_pages_HTML5.jsp");
   }
  private boolean isTreeNodeJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("dradanix_treenode.jsp") || jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp")|| jspName.equalsIgnoreCase("dradanix_treenode_HTML5.jsp");
   }
  private boolean isI2KPortalJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("dradanix_i2kportal_HTML5.jsp");
   }
  private boolean isPreferNewJSP(String jspName)
   {  
   return jspName.equalsIgnoreCase("prefer.jsp") || jspName.equalsIgnoreCase("prefer_config.jsp") ||  jspName.equalsIgnoreCase("prefer_view.jsp")||  jspName.equalsIgnoreCase("prefer_lists.jsp")||  jspName.equalsIgnoreCase("profile.jsp")||  jspName.equalsIgnoreCase("profile_newpass.jsp");
   } 
  private boolean isUploadJSP(String jspName)
   {
   return jspName.equalsIgnoreCase("upload_jQ.jsp")  || jspName.equalsIgnoreCase("upload_jQ_HTML5.jsp")  || jspName.equalsIgnoreCase("upload_JS.jsp");
   }
  private boolean isAboutJSP(String jspName)
   {  
   return jspName.equalsIgnoreCase("dradanix_about.jsp")  || jspName.equalsIgnoreCase("dradanix_about_HTML5.jsp");
   }

  public boolean isNewUIJSP()
   {  
   // Unlike the private tests, this reads the stored jspName.
   return jspName.equalsIgnoreCase("dradanix_pages_HTML5.jsp") || jspName.equalsIgnoreCase("dradanix_treenode_HTML5.jsp") || jspName.equalsIgnoreCase("dradanix_i2kportal_HTML5.jsp");
   }

  public void setHtml_jspname (String jsp)
   {
   // lastJspName is updated before anything else, even for a logged-out session.
   lastJspName = this.jspName;
   this.jspName = jsp;
   
   debug("setHtml_jspname, this.lastJspName=" + lastJspName + ", this.jspName=" + this.jspName);

     // A logged-out session clears all four side flags.
     if (getLoggedIn() == false)
      {
      debug("setHtml_jspname: loggedIn=false!!");
      onOrderJSP = false;
      onTreeNodeJSP = false;
      onFlatplanJSP = false;
      onI2KPortalJSP = false;
      }
     else if (isFlatplanJSP(jspName) ||
              (onFlatplanJSP && isPreferNewJSP(jspName)) ||
              (onFlatplanJSP && jspName.equalsIgnoreCase("dradanix_protocol.jsp"))
            )
       {
       // click on flatplan button or show preferences/Protokoll while already on Flatplan
       onOrderJSP = false;
       // For example, opening prefer.jsp while onFlatplanJSP is true keeps the flat plan side; the
       // same page opened from the tree side goes through the tree branch below.
       onTreeNodeJSP = false;
       onFlatplanJSP = true;
       onI2KPortalJSP = false;
       }
     else if (!(isHomeJSP(jspName)) && !jspName.equalsIgnoreCase("dradanix_login.jsp") && !jspName.equalsIgnoreCase("dradanix_prefer_topic.jsp") 
               && !(onOrderJSP && (jspName.equalsIgnoreCase("prefer.jsp")))
               && !jspName.equalsIgnoreCase("dradanix_booklets.jsp") && !jspName.equalsIgnoreCase("dradanix_booklets_HTML5.jsp") &&
              !jspName.equalsIgnoreCase("admin_userlist_HTML5.jsp")
               && !(onOrderJSP && (jspName.equalsIgnoreCase("dradanix_about.jsp")|| jspName.equalsIgnoreCase("dradanix_about_HTML5.jsp")))
             )
       {
       // Reaching this block means the page is not a home, login, topic-preferences, booklet or
       // user-list page, and not prefer or about while on the order side. Tree-node pages, the old
       // preferences and double-page pages, and prefer, upload or protocol pages opened from the
       // tree side select the tree side.
       if (isTreeNodeJSP(jspName) ||
           jspName.equalsIgnoreCase("dradanix_prefer.jsp") ||
           jspName.equalsIgnoreCase("flatplan_HTML5.jsp") || jspName.equalsIgnoreCase("flatplan_HTML5_new.jsp") ||
           (onTreeNodeJSP && isPreferNewJSP(jspName)) ||
           (onTreeNodeJSP && isUploadJSP(jspName)) ||
           (onTreeNodeJSP && jspName.equalsIgnoreCase("dradanix_protocol.jsp")) ||
           jspName.equalsIgnoreCase("dradanix_doublepages.jsp") || jspName.equalsIgnoreCase("dradanix_doublepages_HTML5.jsp")
          )
         {
         onOrderJSP = false;
         onTreeNodeJSP = true;
         onFlatplanJSP = false;
         onI2KPortalJSP = false;
         }
       else if (isI2KPortalJSP(jspName) ||
                (onI2KPortalJSP && isPreferNewJSP(jspName)) ||
                (onI2KPortalJSP && isUploadJSP(jspName)) ||
                (onI2KPortalJSP && jspName.equalsIgnoreCase("dradanix_protocol.jsp"))               
               )
         {
         // I2K portal pages, and prefer, upload or protocol pages opened from the portal side,
         // select the portal side.
         onOrderJSP = false;
         onTreeNodeJSP = false;
         onFlatplanJSP = false;
         onI2KPortalJSP = true; 
         }
       else
         {
         // Every other page clears all four flags. For example dradanix_pages.jsp lands here,
         // which is the state showUploadcard expects.
         onOrderJSP = false;
         onTreeNodeJSP = false;
         onFlatplanJSP = false;
         onI2KPortalJSP = false;
         }
       }
     else
       {
       // Home, login, topic preferences, booklets, the user list, and prefer or about while on the
       // order side all select the order side; e.g. dradanix_home.jsp sets only onOrderJSP.
       onOrderJSP = true;
       onTreeNodeJSP = false;
       onFlatplanJSP = false;
       onI2KPortalJSP = false;
       }
   
   debug("setHtml_jspname, onOrderJSP=" + onOrderJSP);
   debug("setHtml_jspname, onTreeNodeJSP=" + onTreeNodeJSP);
   debug("setHtml_jspname, onFlatplanJSP=" + onFlatplanJSP);
   debug("setHtml_jspname, onI2KPortalJSP=" + onI2KPortalJSP);
   }

  /**
   * Alias that runs the full side-flag update.
   */
  public void setJspName (String jsp) { setHtml_jspname(jsp); }
  public String getJspName () { return jspName; }
  public String getLastJspName () { return lastJspName; }

  private boolean showUploadcard() 
   { 
   // True only for exactly dradanix_pages.jsp with an open topic, after setHtml_jspname has
   // cleared both onOrderJSP and onTreeNodeJSP.
   return ((to != null) && !onOrderJSP && !onTreeNodeJSP && jspName.equalsIgnoreCase("dradanix_pages.jsp"));
   }

  public void setBackwardJspName (String jsp) { backwardJspName = jsp; }
  public String getBackwardJspName () { return backwardJspName; }

  public void setManuals (ANmanual man) { this.man = man; }
  public ANmanual getManuals () { return man; }

  public void setTopicIcons (ANtopicIcons topicons) { this.topicons = topicons; }
  public ANtopicIcons getTopicIcons () { return topicons; }
   
  public void setJavaScriptEnabled (String s) 
   {
    if (s == null)
      return;
      
    // Null leaves the flag unchanged; any text other than off, in any letter case, enables it.
    javascriptEnabled = !s.equalsIgnoreCase("off");
    
    debug("setJavaScriptEnabled, JavaScript is switch " + s + " in the Browser");
   }
  public boolean getJavaScriptEnabled () { return javascriptEnabled; }
  
  public void setIsIPad (boolean is) 
  {
  isIPad = is;
   debug("setIsIPad, isIPad=" + is);
  }
  
  public boolean getIsIPad ()           { return isIPad; }
  public boolean isIPad ()              { return getIsIPad(); }

  public void setIsIPhone (boolean is) 
  {
  isIPhone = is;
   debug("setIsIPhone, isIPhone=" + is);
  }
  
  public boolean getIsIPhone ()           { return isIPhone; }
  public boolean isIPhone ()              { return getIsIPhone(); }

  public void setIsSafari (boolean is) 
  { 
  isSafari = is;
   debug("setIsSafari, isSafari=" + is);
  }
  
  public boolean getIsSafari ()           { return isSafari; }
  public boolean isSafari ()              { return getIsSafari(); }


    public void setIsMac(boolean is)
    {
        this.isMac = is;
        debug("setIsMac, isMac=" + is);
    }
    public boolean getIsMac()
    {
        return this.isMac;
    }
    public boolean isMac()
    {
        return getIsMac();
    }
    public void setIsHTML5(boolean is)
    {
        this.isHTML5 = is;
    }

    public void setIsIE(boolean is)
    {
        this.isIE = is;
    }
    public boolean isIE()
    {
        return this.isIE;
    }

    public void setIsEdge(boolean is)
    {
        this.isEdge = is;
    }
    public boolean isEdge()
    {
        return this.isEdge;
    }

    public boolean getIsHTML5()
    {
        return this.isHTML5;
    }
    /**
     * Only the isHTML5 flag. webcheckInNewStyle and most feature switches return false when it is
     * false.
     */
    public boolean supportsHTML5()
    {
        return getIsHTML5();
    }
    public void setScreenDims(int w, int h)
    {
        this.screenw = w;
        this.screenh = h;
    }
    public int getScreenW()
    {
        return this.screenw;
    }
    public int getScreenH()
    {
        return this.screenh;
    }

    /**
     * Always true, so withJavaScript depends only on the browser flag.
     */
    public boolean newstyleWithJS()
    {
        return true;
    }

    public boolean withJavaScript()
    {
        return (getJavaScriptEnabled() && this.newstyleWithJS());
    }

    public boolean isTreeNodeJSP()
    {
        // Needs a topic in preprint-folder mode as well as the side flag; the flat plan test below
        // requires the same mode.
        return (getTopic() != null && getTopic().isPreprintFolderMode() &&
                this.onTreeNodeJSP);
    }
    public boolean isFlatplanJSP()
    {
        return (getTopic() != null && getTopic().isPreprintFolderMode() &&
                this.onFlatplanJSP);
    }
    public boolean isI2KPortalJSP()
    {
        return (getTopic() != null && getTopic().isI2KPortalFolderMode() &&
                this.onI2KPortalJSP);
    }

    /**
     * Three variants: HTML5 with JavaScript in the new-style UI, _JS with JavaScript in the old
     * UI, and the plain page without JavaScript.
     */
    public String getTreeNodeJSPname0()
    {
        String name = "";
        if (withJavaScript())
        {
            if (webcheckInNewStyle())
            {
               name = "dradanix_treenode_HTML5.jsp";
            }
            else
            {
                name = "dradanix_treenode_JS.jsp";
            }
        }
        else
        {
            name = "dradanix_treenode.jsp";
        }
        return name;
    }
    public String getTreeNodeJSPname()
    {
        // Appends the session timestamp and, when the topic has a tree, its current level, e.g.
        // dradanix_treenode_HTML5.jsp?<timestamp>&level=2.
        String name = getTreeNodeJSPname0();
        name += ("?" + getSessionTimestamp());
        if (getTopic() != null && getTopic().hasTree())
        {
            return name + "&level=" + getTopic().getTree().getActualLevel();
        }
        return name;
    }
    public String getHomeJSPname()
    {
        String name = "";
        // The HTML5 home page needs both JavaScript and the new-style UI.
        if (withJavaScript() && webcheckInNewStyle())
        {
           name = "dradanix_home_HTML5.jsp";
        }
        else
        {
            name = "dradanix_home.jsp";
        }
        return name;
    }
    public String getHomeGroupJSPname()
    {
        String name = "";
        if (withJavaScript() && webcheckInNewStyle())
        {
           name = "dradanix_home_onegroup_HTML5.jsp";
        }
        else
        {
            name = "dradanix_home_onegroup.jsp";
        }
        return name;
     }
    public String getOrderWorkflowJSPname()
    {
        // Starts from the plain page. With JavaScript the new-style UI picks the HTML5 page, and
        // the old UI picks the _JS page only when the layout manager applies.
        String  destjsp = "";

        destjsp = "dradanix_pages.jsp";

        if (withJavaScript())
        {
            if (webcheckInNewStyle())
            {
                destjsp = "dradanix_pages_HTML5.jsp";
            }
            else if (orderAndWorkflowWithLayoutManager())
            {
                destjsp = "dradanix_pages_JS.jsp";
            }
        }
        return destjsp;
    }
    public String getI2KPortalJSPname()
    {
        // Always the HTML5 portal page.
        String destjsp = "dradanix_i2kportal.jsp";
        destjsp = "dradanix_i2kportal_HTML5.jsp";
        return destjsp;
    }
    public String getAboutJSPname()
    {
        String name = "";
        // Unlike the home page names, the page names chosen from here on depend only on the UI
        // style, not on JavaScript.
        if (webcheckInNewStyle())
        {
           name = "dradanix_about_HTML5.jsp";
        }
        else
        {
            name = "dradanix_about.jsp";
        }
        return name;
    }
    public String getOrderBookletsJSPname()
    {
        String name = "";
        if (webcheckInNewStyle())
        {
           name = "dradanix_booklets_HTML5.jsp";
        }
        else
        {
            name = "dradanix_booklets.jsp";
        }
        return name;
    }
    public String getFlatplanJSPname()
    {
        // The new-style UI chooses between the new and the older HTML5 flat plan page by
        // newFlatplanLayout.
        String name = "";
        if (webcheckInNewStyle())
        {
            if (newFlatplanLayout())
            {
                name = "flatplan_HTML5_new.jsp";
            }
            else
            {
                name = "flatplan_HTML5.jsp";
            }
        }
        else
        {
            name = "flatplan.jsp";
        }
        return name;
    }
    public String getUploadJQJSPname()
    {
        String name = "";
        if (webcheckInNewStyle())
        {
           name = "upload_jQ_HTML5.jsp";
        }
        else
        {
            name = "upload_jQ.jsp";
        }
        return name;
    }
    public String getDoublePagesJSPname()
    {
        String name = "";
        if (webcheckInNewStyle())
        {
           name = "dradanix_doublepages_HTML5.jsp";
        }
        else
        {
            name = "dradanix_doublepages.jsp";
        }
        return name;
    }
    public String getViewerJSPname()
    {
        String name = "";
        // The new viewer page needs newViewerLayout, which stays off unless its customer switch
        // file exists.
        if (newViewerLayout())
        {
           name = "solbevio_new.jsp";
        }
        else
        {
            name = "solbevio.jsp";
        }
        return name;
    }

    public void setQueryString(String queryString)
    {
        debug("#### setQueryString=" + queryString);
        this.reqQueryString = queryString;
        // Both hyperlink results are reset on every call, so a request without an id parameter
        // ends an earlier hyperlink login state.
        this.loginactuser = null;
        this.uuidObj = null;
        if (this.reqQueryString != null && this.reqQueryString.length() > 0)
        {
            // Wird im 'queryString' eine uuid uebergeben ("id=..."), wird
            // darueber der Username ermittelt.
            String[] splitted = this.reqQueryString.split("&");
            // Only the first parameter counts: id=abc&lang=en triggers the lookup with abc, while
            // lang=en&id=abc does not.
            String firstParam = splitted[0]; // nimm den ersten
            String[] split2 = firstParam.split("=");
            String vari = split2[0];
            // Only the text between the first and second = is the uuid, so id=a=b yields a, and
            // id= yields no uuid and no lookup.
            String uuid = split2.length > 1 ? split2[1] : null;
            debug("setQueryString, vari=" + vari + ", uuid=" + uuid);
            if (vari != null && vari.length() > 0 && vari.equalsIgnoreCase("id") &&
                uuid != null && uuid.length() > 0)
            {
                debug("setQueryString, creating AdHoc-Connections to ANserver...");
                // Connections are opened just for this lookup and stored in sd afterwards, whether
                // or not the uuid resolved; a null lookup result only leaves the hyperlink fields
                // null.
                ANclients srvCons = LoginConnection.establishConnections(this);
                if (srvCons != null)
                {
                    ANuuidObject uo = srvCons.queryHyperlinkUUID(uuid);
                    if (uo != null)
                    {
                        debug("setQueryString, Username=" + uo.getUsername() +
                              ", Topickind=" + uo.getTopickind() +
                              ", Topicname=" + uo.getTopicname());
                        this.loginactuser = uo.getUsername();
                        this.uuidObj = uo;
                    }
                    if (sd() != null)
                    {
                        sd().setSrvConn(srvCons);
                    }
                    debug("setQueryString ...done [Connections to ANserver]");
                }
                else
                {
                    debug("setQueryString ...FAILED checking [Connections to ANserver]");
                }
            }
        }
    }
    public String getQueryString()
    {
        return this.reqQueryString;
    }
    public ANuuidObject getUUIDObject()
    {
        return this.uuidObj;
    }
    public boolean isHyperlinkLogin()
    {
        return (getUUIDObject() != null);
    }
    public void setBrowserLanguage(String browserLanguage)
    {
        debug("#### setBrowserLanguage=" + browserLanguage);
        // Stores the decoded language, then reloads the login labels in it only while the user has
        // not chosen a language and the decoded value is non-empty.
        this.browserLanguage = LanguageBundle.decodeBrowserLang(browserLanguage);
        debug("#### setBrowserLanguage, decoded=" + this.browserLanguage);
        // Nur aktivieren, wenn der Benutzer noch keine Sprache gewaehlt hat
        if (!this.langActivatedByUser &&
            this.browserLanguage != null &&
            !this.browserLanguage.equals(""))
        {
            initResources(this.browserLanguage);
        }
    }
    public String getBrowserLanguage()
    {
        return this.browserLanguage;
    }
    public void setLanguage(String lang, HttpSession httpSession)
    {
        debug("setLanguage, start, lang=" + lang + "...");
        if (sd() != null)
        {
            // The language goes to the session, to the user record when one exists, and to the
            // login labels; then the topic is informed through informAboutLanguageChange.
            sd().register(lang, httpSession);
        }
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setLanguage(lang);
        }
        initResources(lang);
        this.langActivatedByUser = true;
        if (this.to != null)
        {
            this.to.informAboutLanguageChange();
        }
    }
    public String getLanguage()
    {
        // With sd: the user record's language, where <default> maps to the bundle's language.
        // Without a record: nothing chosen and no browser language gives the global environment
        // language or German; a user choice gives the session bundle object's language; otherwise
        // the browser language. Without sd: German when nothing is set, else the browser language,
        // else the bundle's language.
        String globalEnvLang = ANglobalEnv.getGlobalLanguage();

        if (this.sd != null)
        {
            if (this.sd.udb() != null && this.sd.udb().getUser() != null)
            {
    	        if (this.sd.udb().getUser().getLanguage().equals("<default>"))
                {
                   return LanguageBundle.getLanguage();
                }
                else
                {
                  return this.sd.udb().getUser().getLanguage();
                }
            }
            else
            {
              if (!this.langActivatedByUser && this.browserLanguage == null)
              {
                  if (globalEnvLang != null && !globalEnvLang.equals(""))
                  {
                      return globalEnvLang;
                  }
                  else
                  {
                      return "German";
                  }
              }
              else if (this.langActivatedByUser)
              {
                  return this.sd.lbo().lang();
              }
              else
              {
                  return this.browserLanguage;
              }
            }
        }
        else
        {
          if (!this.langActivatedByUser && this.browserLanguage == null)
          {
            return "German";
          }
          else if (this.browserLanguage != null)
          {
            return this.browserLanguage;
          }
          else
          {
            return LanguageBundle.getLanguage();
          }
        }
    }
    public String lang()
    {
      // The language most HTML builders use: the session bundle object's language, else the bundle
      // default. Unlike getLanguage it ignores the user record and the browser language.
      if (this.sd != null && this.sd.lbo() != null)
      {
        return this.sd.lbo().lang();
      }
      else
      {
        return LanguageBundle.getLanguage();
      }
    }
    public boolean languageActivatedByUser()
    {
      return this.langActivatedByUser;
    }
    public String getISO3Language()
    {
        // Short language code derived from lang().
        return LanguageBundle.convertToShortName(lang());
    }

    public void setLoginUserObject(LoginUserObject luo)
    {
        this.luo = luo;
    }
    public LoginUserObject getLoginUserObject()
    {
        return this.luo;
    }
    public void setAutoRefresh(int secs)
    {
        // A negative value means use the server interval when one of zero or more is configured,
        // else 30 seconds; e.g. -1 with a server interval of 60 stores 60. Zero is stored as given
        // and makes autoRefreshON false. Every call also marks the user as active.
        if (secs < 0)
        {
            if (this.sd != null && this.sd.srvObjs() != null &&
                this.sd.srvObjs().getAutoRefreshInterval() >= 0)
            {
                this.autoRefresh = this.sd.srvObjs().getAutoRefreshInterval();
            }
            else
            {
                this.autoRefresh = 30;
            }
        }
        else
        {
            this.autoRefresh = secs;
        }
        if (this.luo != null)
        {
            this.luo.setActvity();
        }
    }
    public boolean autoRefreshON()
    {
        return (this.autoRefresh > 0);
    }
    public int getAutoRefresh()
    {
        // A configured server interval of zero or more replaces the stored value on every call;
        // e.g. stored 10 with server interval 60 gives 60.
        int autoRefresh = this.autoRefresh;

        if (this.sd != null && this.sd.srvObjs() != null &&
            this.sd.srvObjs().getAutoRefreshInterval() >= 0)
        {
            autoRefresh = this.sd.srvObjs().getAutoRefreshInterval();
        }
        return autoRefresh;
    }
    public int getAutoRefreshNonActive()
    {
        // Faktor fuer das AutoRefresh-Intervall; waechst mit der Inaktivitaet
        // des Benutzers (hoechstens cMAXNUM_OF_EMPTY_RUNS).
        int nonActiveValue = 1;
        int autoRefresh = this.autoRefresh;

        if (this.sd != null && this.sd.srvObjs() != null &&
            this.sd.srvObjs().getAutoRefreshInterval() >= 0)
        {
            autoRefresh = this.sd.srvObjs().getAutoRefreshInterval();
        }

        // The factor only grows when the interval is above 2 seconds and a login user object
        // exists. E.g. 12 inactive minutes give (12-5)/2+1 = 4, so a 30-second interval becomes
        // 120; 20 minutes give 8, capped at 6; 5 minutes or less keep 1.
        if (autoRefresh > 2 && this.luo != null)
        {
            int minsInactive = this.luo.inactiveTimeInMin();
            debug("@@@@@@ User '" + getUsername() + "' is yet inactive for " +
                  minsInactive + " minutes (getAutoRefreshNonActive())");
            if (minsInactive > 5)
            {
                minsInactive -= 5;
                nonActiveValue = ((minsInactive/2) + 1);
                if (nonActiveValue <= 0)
                {
                    nonActiveValue = 1;
                }
                if (nonActiveValue > this.cMAXNUM_OF_EMPTY_RUNS)
                {
                    nonActiveValue = this.cMAXNUM_OF_EMPTY_RUNS;
                }
                if (nonActiveValue > 1)
                {
                    debug("@@@@@@ User '" + getUsername() + "': getAutoRefreshNonActive, result value=" +
                          nonActiveValue + " => AutoRefresh-Interval elongated to " +
                          nonActiveValue*autoRefresh + " seconds");
                }
            }
        }
        return nonActiveValue;
    }
    public boolean getTopicsAutoRefresh()
    {
        // True only in the new-style UI.
        if (!webcheckInNewStyle())
        {
            return false;
        }
        return true;
    }

    public int getUsersTreeWidth()
    {
        // 200 without a user record.
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getTreeWidth();
        }
        return 200;
    }
    public void setUsersTreeWidth(int treewidth)
    {
        // Widths outside 20..500 are ignored without notice; e.g. 10 leaves the stored width
        // unchanged.
        if (treewidth < 20 ||
            treewidth > 500)
        {
            return;
        }
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setTreeWidth(treewidth);
            if (this.to != null)
            {
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public boolean getUsersTreeCollapsed()
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getTreeCollapsed();
        }
        return false;
    }
    public void setUsersTreeCollapsed(boolean treecollapsed)
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setTreeCollapsed(treecollapsed);
            if (this.to != null)
            {
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public int getUsersTopicInfosHeight()
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getTopicInfosHeight();
        }
        // 40 without a user record.
        return 40;
    }
    public void setUsersTopicInfosHeight(int topicinfosheight)
    {
        // Heights outside 30..500 are ignored without notice.
        if (topicinfosheight < 30 ||
            topicinfosheight > 500)
        {
            return;
        }
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setTopicInfosHeight(topicinfosheight);
            if (this.to != null)
            {
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public boolean getUsersTopicInfosCollapsed()
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getTopicInfosCollapsed();
        }
        return false;
    }
    public void setUsersTopicInfosCollapsed(boolean treecollapsed)
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setTopicInfosCollapsed(treecollapsed);
            if (this.to != null)
            {
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public int getUsersPoollistHeight()
    {
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            return this.sd.udb().getUser().getPoollistHeight();
        }
        // 200 without a user record.
        return 200;
    }
    public void setUsersPoollistHeight(int listheight)
    {
        // Heights outside 100..800 are ignored without notice.
        if (listheight < 100 ||
            listheight > 800)
        {
            return;
        }
        if (this.sd.udb() != null && this.sd.udb().getUser() != null)
        {
            this.sd.udb().setPoollistHeight(listheight);
            if (this.to != null)
            {
                this.to.realizeUserSettings(this.sd.udb());
            }
        }
    }
    public void setEMail(String email)
    {
        if (this.sd == null)
        {
            return;
        }
        this.sd.setEmail(email);
    }
    public String getEMail()
    {
        if (this.sd == null)
        {
            return "";
        }
        // These e-mail getters return "" without sd.
        return this.sd.email();
    }
    public String getEMail(String forHost)
    {
        if (this.sd == null)
        {
            return "";
        }
        return this.sd.email(forHost);
    }
    public String userEMail()
    {
        // Null without user infos; getHtml_from turns that into "".
        if (getUserInfos() == null)
        {
            return null;
        }
        return getUserInfos().getEMail();
    }
    public String getHtml_from()
    {
        String from = userEMail();
        if (from == null)
        {
            return "";
        }
        return from;
    }

    public String getHtml_tocc()
    {
        // Starts from the session e-mail. A non-empty CC on the selected topic overrides it; e.g.
        // a session value of ON with an empty topic CC gives "".
        String tocc = getEMail();
        // "ON"/"ENABLE" sind Schalter, keine Adressen
        if (tocc.equalsIgnoreCase("ON") || tocc.equalsIgnoreCase("ENABLE"))
        {
            tocc = "";
        }
        ANtopicObject tobj = getSelectedTopic();
        if (tobj != null && tobj.getCC() != null && tobj.getCC().length() > 0)
        {
            // CC des Topics hat Vorrang
            tocc = tobj.getCC();
        }
        if (tocc == null)
        {
            return "";
        }
        return tocc;
    }
    public void setSMTPServer(String smtpservername)
    {
        this.sd.setSmtpServerName(smtpservername);
    }
    public String getSMTPServer()
    {
        return this.sd.smtpServerName();
    }
    public void setSMTPUser(String smtpuser)
    {
        this.sd.setSmtpUser(smtpuser);
    }
    public String getSMTPUser()
    {
        return this.sd.smtpUser();
    }
    public void setSMTPPwd(String smtpwd)
    {
        this.sd.setSmtpPwd(smtpwd);
    }
    public String getSMTPPwd()
    {
        return this.sd.smtpPwd();
    }
    public void setMaxUploadSizeInMB(int maxUploadSizeMB)
    {
        // Zero and negative sizes leave the stored value unchanged.
        if (maxUploadSizeMB > 0)
        {
            this.sd.setMaxUploadSizeInMB(maxUploadSizeMB);
        }
    }
    public int getMaxUploadSizeInMB()
    {
        return this.sd.maxUploadSizeInMB();
    }
    public String getHtml_contenttypes()
    {
        // Archives are always allowed for this template list; getContentTypesSuffixes lets the
        // caller decide.
        return Uploaddata.getSpecifiedFormats(this, true /* allow archives per default */);
    }
    public String getContentTypesSuffixes(boolean withArchives)
    {
        return Uploaddata.getSpecifiedFormatsSuffixes(this, withArchives);
    }

    public String getGlobalURIEncoding()
    {
        // The session value when non-empty, else ISO-8859-1. This is separate from the static
        // URIEncoding.
        if (this.sd != null &&
            (this.sd.getGlobalURIEncoding() != null &&
             this.sd.getGlobalURIEncoding().length() > 0))
        {
            return this.sd.getGlobalURIEncoding();
        }
        return "ISO-8859-1";
    }

    public boolean getGlobalPassiveConnectionMode()
    {
        if (this.sd == null)
        {
            return false;
        }
        return this.sd.getGlobalPassivConnectionMode();
    }

    public int getGlobalSocketReadTimeoutSecs()
    {
        if (this.sd == null)
        {
            return -1;
        }
        return this.sd.getGlobalSocketReadTimeoutSecs();
    }
    public static void setURIEncoding(String uriEncoding)
    {
        // Null and empty values keep the previous encoding.
        if (uriEncoding != null && uriEncoding.length() > 0)
        {
            URIEncoding = uriEncoding;
        }
    }
    public static String getURIEncoding()
    {
        if (URIEncoding != null && URIEncoding.length() > 0)
        {
            return URIEncoding;
        }
        return "ISO-8859-1";
    }
    public static boolean URIEncodingIsLATIN1()
    {
        // Exact, case-sensitive comparisons with the encoding name returned by getURIEncoding.
        return (getURIEncoding().equals("ISO-8859-1"));
    }

    public static boolean URIEncodingIsUTF8()
    {
        return (getURIEncoding().equals("UTF-8"));
    }

    public boolean viewSimpleAnnoOnly()
    {
        // Alias for isSimpleViewerMode() with the current item.
        return isSimpleViewerMode();
    }

    public boolean enableViewerAnno()
    {
        // False without session, user infos or topic, and for topic type 3; otherwise the user's
        // read-annotation right.
        if (sd() == null || sd().userInfos() == null || getTopic() == null)
        {
            return false;
        }
        if (getTopic().getTopicType() == 3)
        {
            return false;
        }
        return sd().userInfos().getReadAnno();
    }

    public boolean enableEditAnno()
    {
        if (sd() == null || sd().userInfos() == null || getTopic() == null)
        {
            return false;
        }
        if (getTopic().getTopicType() == 3)
        {
            return false;
        }
        return sd().userInfos().getReadAnno();
    }

    public boolean enableDeleteAnno()
    {
        // Also false for topic type 3 and in the simple viewer; otherwise the user's
        // delete-annotation right.
        if (sd() == null || sd().userInfos() == null || getTopic() == null)
        {
            return false;
        }
        if (getTopic().getTopicType() == 3)
        {
            return false;
        }
        if (viewSimpleAnnoOnly())
        {
            return false;
        }
        return sd().userInfos().getDeleteAnno();
    }

    public boolean getVersionArrayDefined()
    {
        // False for topic type 3 and in the simple viewer; otherwise the viewer helper decides.
        // getSolbevio creates that helper on first use.
        if (getSolbevio() == null || getTopic() == null)
        {
            return false;
        }
        if (getTopic().getTopicType() == 3 || isSimpleViewerMode())
        {
            return false;
        }
        return getSolbevio().getVersionArrayDefined();
    }

    public boolean getVersionArrayRightDefined()
    {
        if (getSolbevio() == null || getTopic() == null)
        {
            return false;
        }
        if (getTopic().getTopicType() == 3 || isSimpleViewerMode())
        {
            return false;
        }
        return getSolbevio().getVersionArrayRightDefined();
    }

    /**
     * Returns null, not an empty string, when there is no solbevio or in simple viewer mode.
     */
    public String getAllowedStates(String topicId, int topicType)
    {
        if (getSolbevio() == null)
        {
            return null;
        }
        if (isSimpleViewerMode())
        {
            return null;
        }
        return getSolbevio().getAllowedStates(topicId, topicType);
    }
    public String getBlockingStates(String topicId, int topicType)
    {
        if (getSolbevio() == null)
        {
            return null;
        }
        if (isSimpleViewerMode())
        {
            return null;
        }
        return getSolbevio().getBlockingStates(topicId, topicType);
    }
    /**
     * -1 when there is no helper or in the simple viewer.
     */
    public int getRequiredViewedMarks()
    {
        if (getSolbevio() == null)
        {
            return -1;
        }
        if (isSimpleViewerMode())
        {
            return -1;
        }
        return getSolbevio().getRequiredViewedMarks();
    }

    public boolean enableMeasureColor()
    {
        // False in the simple viewer. With user infos, true only for a color measure value above
        // 0. True when there are no infos.
        if (isSimpleViewerMode())
        {
            return false;
        }
        if (sd() != null && sd().userInfos() != null)
        {
                return (sd().userInfos().getColorM() > 0);
        }
        return true;
    }

    public void requestItemRevisionDoneList(String itemid)
    {
        // Runs only with revision active on the topic; an explicit non-empty id overrides the
        // stored itemID.
        if (getTopic() == null || !getTopic().getRevisionActive())
        {
            return;
        }
        String myitemid = getItemID();
        if (itemid != null && itemid.length() > 0)
        {
            myitemid = itemid;
        }
        getTopic().requestItemRevisionDone(myitemid);
    }
    public boolean getShowRevisionDone()
    {
        if (getTopic() == null)
        {
            return false;
        }
        ANitemRevisionDoneList ird = getTopic().getItemRevisionDone();
        // True when the list exists, asks to be shown, and the current user has not marked the
        // revision done yet.
        return (ird != null && ird.getShowRevisionDone() && !ird.getUserRevisionDone(getUsername()));
    }

    public boolean enableRevisionDoneButton(String itemid)
    {
        if (getTopic() == null)
        {
            return false;
        }
        // The list is requested first, so getShowRevisionDone reads data for the given item.
        requestItemRevisionDoneList(itemid);
        return (getTopic().getRevisionActive() && getShowRevisionDone());
    }

    public boolean enableRevisionDoneButton()
    {
        return enableRevisionDoneButton(null);
    }

    public boolean enableRevisionDoneUserlist(String itemid)
    {
        if (getTopic() == null || !getTopic().getRevisionActive())
        {
            return false;
        }
        requestItemRevisionDoneList(itemid);
        return (getTopic().getItemRevisionDone() != null);
    }

    public boolean enableRevisionDoneUserlist()
    {
        return enableRevisionDoneUserlist(null);
    }

    public String getRevisionDoneUserlist_JSON(String itemid)
    {
        // "[]" when the revision user list is not enabled.
        if (enableRevisionDoneUserlist(itemid))
        {
            return ANitemRevisionDoneList.getListAsJSON(this, getTopic().getItemRevisionDone());
        }
        return "[]";
    }

	 
	 
	 /*******************************************************************
	  * Copies a file into the given destination directory.
	  * A relative file name is taken from the customer directory.
	  * @param file The name of the source file.
	  * @param destDir The destination directory.
	  * @param onlyIfNotExist Copy only if the destination file does not exist yet.
	  * @return The name of the destination file or an empty string.
	  *******************************************************************/
	 public static String copyFile(String file, String destDir, boolean onlyIfNotExist)
	 {
		 // A null destination yields "" at once.
		 if (destDir == null)
			 return "";
		 String srcfname = "";
		 // A name whose first non-blank character is not the separator is taken from /customer;
		 // e.g. logo.png becomes /customer/logo.png and lands as destDir/logo.png.
		 if (file.trim().charAt(0) != File.separatorChar)
			 srcfname = "/customer" + File.separatorChar + file;
		 else
			 srcfname = file;
		 if (DirAcces.fileExists(srcfname))
		 {
			 try
			 {
				 String basename = DirAcces.excludePath(srcfname);
				 String dstfname = DirAcces.includePath(destDir, basename);
				 // With onlyIfNotExist an existing target is left alone, but its path is still
				 // returned.
				 if (!onlyIfNotExist || (onlyIfNotExist && !DirAcces.fileExists(dstfname)))
				 {
					 String[] cmd = {"cp", srcfname, destDir};
					 // The copy runs as a separate cp process.
					 Process cp = Runtime.getRuntime().exec(cmd);
					 //wait for the copy process to finish
					 try
					 {
						 // cp has finished before the target's permissions are changed.
						 cp.waitFor();
					 }
					 catch (InterruptedException ie) {}
					 // After the copy the target is made readable and writable for owner, group
					 // and others.
					 DirAcces.chMod(dstfname, "666");
				 }
				 return dstfname;
			 }
			 catch (IOException e)
			 {
				 e.printStackTrace();
				 // An IOException from starting cp yields ""; a missing source file also yields ""
				 // below.
				 return "";
			 }
		 }
		 return "";
	 }
	 
	 /*******************************************************************
	  * Sets the customer logo.
	  * @param customerLogo The logo file.
	  *******************************************************************/
	 public void setCustomerLogo(String customerLogo)
	 {
		 HTMLlogo.setCustomerLogo(sd(), applicationRootDir, customerLogo);
	 }
	 
	 /*******************************************************************
	  * Takes over the user-specific settings into the topic.
	  *******************************************************************/
	 private void activateUserPreferences()
	 {
		 // Requires to to be set; setTopic calls this right after assigning it.
		 to.realizeUserSettings(sd.udb());
	 }
	 
		/*******************************************************************
		 * Generates the HTML-text for an empty input-list.
		 * @return The string with the HTML-code.
		 *******************************************************************/
	  public String emitEmptyList() 
	  {
		    // The emit* helpers wrap a localized message from section Userdata in a red h3.
		    return "<h3 color=\"#FF0000\">" +getMsgHtml(lang(),"Userdata","listEmpty")+"</h3>";
	   }
		
		//#############################################################################
		
	  /*******************************************************************
				* Generates the HTML-text, that asks the user to select an 
				* order.
				* @return The string with the HTML-code.
				*******************************************************************/
	  public String emitNoOrderSelected() 
	  {
		    return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","selectOrder") + "</h3>";
	  }
		  
  /*******************************************************************
		  * Generates the HTML-text, that informs the user, that no order
		  * items available are.
		  * @return The string with the HTML-code.
		  *******************************************************************/
  public String emitNoOrders() 
  {
	    return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","hasNoOrders") + "</h3>";
  }
	
	   /*******************************************************************
			 * Generates the HTML-text, that asks the user to select a 
			 * preprint-folder.
			 * @return The string with the HTML-code.
			 *******************************************************************/
 public String emitNoFolderSelected() 
 {
		  return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","selectFolder") + "</h3>";
	}
		
 /********************************************************************
		  * Generates the HTML-text, that informs the user, that no folder 
		  * items available are.
		  * @return The string with the HTML-code.
		  *******************************************************************/
 public String emitNoFolder() 
 {
	  return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","hasNoFolder") + "</h3>";
	}

	
/*******************************************************************
		 * Generates the HTML-text that asks the user to select a
		 * different order.
		 * @return The string with the HTML-code.
		 *******************************************************************/
 public String emitSelectOtherOrder()
 {
		return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(),"Userdata","selectOtherOrder") +"</h3>";
 }
	
/*******************************************************************
		 * Generates the HTML-text that asks the user to select a
		 * different order [and to use the menu button].
		 * @return The string with the HTML-code.
		 *******************************************************************/
 public String emitSelectOtherOrderForFlatplan()
 {
		// Adds a second line naming the menu button and draws that button's glyph inline.
		return "<h3 color=\"#FF0000\">" 
		+ getMsgHtml(lang(),"Userdata","selectOtherOrder")
		+ "<br/>" +  getMsgHtml(lang(),"Userdata","usefollowingbutton") + ":"
		+ "&nbsp;<span class=\"w3-button w3-large w3-pale-green w3-hover-pale-green\">&#9776;</span>"
		+ "</h3>";
 }
		
/*******************************************************************
		* Sets the complete user-specific order-list...
		* @param orders The list of the orders.
		*******************************************************************/
 public void setOrderlist(ANorderList orders) 
 {
	 orderlist = orders;
     // A new list starts with nothing selected; the other three list setters do the same.
     if (orderlist!=null)
		   orderlist.deselectAll();
 }
	
/**************************************************************************
		 *Returns the complete user-specific order-list...
		 *@return The list of the orders.
		 **************************************************************************/
 public ANorderList getOrderlist() 
 {
   return orderlist;
 }
	
	
/*******************************************************************
		 * Generates the HTML-text for the complete order-list...
		 * @return The list of orders as an HTML-table.
		 *******************************************************************/
 
 public String getHtml_order_list()
 {
 	// Empty unless user infos exist and allow viewing orders, and the list has entries.
 	if ((sd == null)||(sd.userInfos() == null))
 		return "";
 	if (!sd.userInfos().allowViewOrder())
	{
		return "";
	}
	if ((orderlist == null)||(orderlist.isEmpty()))
	{
		return "";
	}
	// The current group display preference is set on the list before it renders.
	orderlist.setGroupDisplayMode(getGroupDisplayMode());
	String mess = orderlist.toHtml(lang(),withJavaScript(),topiclist_bigbuttOn());
	return mess;
 }
	
	//###################################################################################
	private String groupID = null;
	
	/**
	 * Group for getHtml_order_list_onegroup; null until set.
	 */
	public void setSelectedGroup(String groupID)
		{ this.groupID = groupID; }
	
	public String getHtml_order_list_onegroup()
	{
		if ((sd == null)||(sd.userInfos() == null))
			return "";
		if (!sd.userInfos().allowViewOrder())
		{
			return "";
		}
		if ((orderlist == null)||(orderlist.isEmpty()))
		{
			return "";
		}
		
		// Unlike getHtml_order_list, this does not refresh the group display mode on the list.
		return orderlist.toHtml(lang(),withJavaScript(),groupID,topiclist_bigbuttOn());
	}
	
/*******************************************************************
		* Sets the complete user-specific workflow-list...
		* @param workflow The list of the workflow-folders.
		*******************************************************************/
 public void setWorkflowlist(ANworkflowList workflow) 
 {
   workflowlist = workflow;
   if (workflowlist!=null)
	   workflowlist.deselectAll();
 }
	
/**************************************************************************
		 * Returns the complete user-specific workflow-folder-list...
		 * @return The list of the workflow-folders.
		 **************************************************************************/
 public ANworkflowList getWorkflowlist() 
 {
   return workflowlist;
 }
	
/*******************************************************************
		 * Generates the HTML-text for the complete workflow-folder-list...
		 * @return The list of workflow-folders as an HTML-table.
		 *******************************************************************/
 public String getHtml_workflow_list()
 {
	 if ((sd == null) || (sd.userInfos() == null))
		 return "";
	 if (!sd.userInfos().allowViewWorkflow())
		return "";
	 if ((workflowlist == null)||(workflowlist.isEmpty()))
		return "";
	 return workflowlist.toHtml(lang(),withJavaScript(),topiclist_bigbuttOn());
	}
	
/*******************************************************************
		 * Generates the HTML-text for the complete workflow-folder-list...
		 * @return The list of workflow-folders as an HTML-table.
		 *******************************************************************/
 public String getHtml_folder_list()
	{
		// Same output as getHtml_workflow_list.
		return getHtml_workflow_list();
	}

//######################################################################################
/*******************************************************************
	 * Sets the complete user-specific preprint-folder-list...
	 * @param treefolder The list of the preprint-folders.
	 *******************************************************************/
public void setPreprintFolderlist(ANtreeFolderList treefolder) 
{
	preprintlist = treefolder;
  if (preprintlist!=null)
	   preprintlist.deselectAll();
}

/**************************************************************************
 * Returns the complete user-specific preprint-folder-list...
 * @return The list of the preprint-folders.
 **************************************************************************/
public ANtreeFolderList getPreprintFolderlist() 
{
  return preprintlist;
}

/*******************************************************************
 * Generates the HTML-text for the complete preprint-folder-list...
 * @return The list of preprint-folders as an HTML-table.
 *******************************************************************/
public String getHtml_treefolder_list()
{

if ((sd == null) || (sd.userInfos() == null))
	 return "";
 if (!sd.userInfos().allowViewTreeFolder())
	return "";
  if ((preprintlist == null)||(preprintlist.isEmpty()))
	  return "";
  return preprintlist.toHtml(lang(),withJavaScript(),topiclist_bigbuttOn());
}

//######################################################################################
/*******************************************************************
	 * Sets the complete user-specific i2kPortal-folder-list...
	 * @param i2kportal The list of the i2kPortal-folders.
	 *******************************************************************/
public void setI2KPortalFolderlist(ANi2kPortalList i2kportal) 
{
	i2kportallist = i2kportal;
  if (i2kportallist!=null)
	   i2kportallist.deselectAll();
}

/**************************************************************************
 * Returns the complete user-specific i2kPortal-folder-list...
 * @return The list of the i2kPortal-folders.
 **************************************************************************/
public ANi2kPortalList getI2KPortalFolderlist() 
{
  return i2kportallist;
}

/*******************************************************************
 * Generates the HTML-text for the complete i2kPortal-folder-list...
 * @return The list of i2kPortal-folders as an HTML-table.
 *******************************************************************/
public String getHtml_i2kportalfolder_list()
{
	debug("getHtml_i2kportalfolder_list()...");
	// Unlike the other list renderers, this one also renders an empty list; only a missing list
	// gives "".
	if ((sd == null) || (sd.userInfos() == null) || (!sd.userInfos().allowViewI2KPortal()))
	 {
		debug("getHtml_i2kportalfolder_list(), allowViewI2KPortal()==false!");
		return "";
	 }
	  if (i2kportallist != null)
	  {
		  debug("getHtml_i2kportalfolder_list(), i2kportallist.toHtml()...");
		  return i2kportallist.toHtml(lang(),withJavaScript(),topiclist_bigbuttOn());
	  }
	  return "";  
}
//######################################################################################

 /*******************************************************************
		 * Generates the HTML-text for the currently selected level of the 
		 * tree of a preprint-folder at one page.
		 * (No submenu level. Only the items of the actual level are
		 * emitted.)
		 * @return The tree as an HTML-table.
		 *******************************************************************/
  public String getHtml_treenode_list()
  { 
  		  if ( (sd == null) || (sd.userInfos() == null) || (!sd.userInfos().allowViewTreeFolder()) )
  					return "";
  		  // Only the items of the tree's current level.
  		  if ((to == null) || (!to.hasTree()))
  					return "";
  		  return to.getTree().toHtmlForActualLevel(lang());
  }
	
 /*******************************************************************
			* Returns the tree-folder-("Ordner")-tree as HTML-text.
			* @return The <code>String</code> with the HTML-code.
			*******************************************************************/
 public String getHtml_treefolder_tree()
 {
	  if ((sd == null) || (sd.userInfos() == null))
	  return "";
		if (!sd.userInfos().allowViewTreeFolder())
		 return "";
		if ((to == null) ||(!to.hasFolderTree()))
				 return "";
		// The plain tree passes false for all three flags; the _JS variant below passes true for
		// all three.
		return to.getFolderTree().toHtmlAsTree(lang(),false,false,false);
	}


 /*******************************************************************
		* Returns the tree-folder-("Ordner")-tree as HTML-text with JavaScript-functionality.
		* @return The <code>String</code> with the HTML-code.
		*******************************************************************/
public String getHtml_treefolder_tree_JS()
{
	if ((sd == null) || (sd.userInfos() == null))
		 return "";
 if (!sd.userInfos().allowViewTreeFolder())
	return "";
 
 if ((to == null) ||(!to.hasFolderTree()))
			 return "";
	return to.getFolderTree().toHtmlAsTree(lang(),true,true,true);
}

//#########################################################################################
  /*******************************************************************
		 * Returns the flatplan-tree as HTML-text with JavaScript-functionality.
		 * @return The <code>String</code> with the HTML-code.
		 *******************************************************************/
  
 public String getHtml_flatplan_tree_JS()
 {	
   if ((sd == null) || (sd.userInfos() == null))
    return "";
 	if (!sd.userInfos().allowViewTreeFolder())
		 return "";
 	if ((to == null) ||(!to.hasFlatplanTree()))
				 return "";
		return to.getFlatplanTree().toHtmlAsTree(lang(),true,true,true);
 }

//###########################################################################################
 public String getHtml_treemenue()
 {
	 debug("getHtml_treemenue()....");
	 return "@@@@treemenue area";
 }
 
 //###########################################################################################
 public String getHtml_treetopicinfos()
 {
	 // The local to shadows the field. The same message is used when there is no topic, no
	 // selected tree folder, or no topic object.
	 ANtopic to = getTopic();
	 if ((to == null) || (getSelectedTreeFolder() == null))
		 return getMsgHtml(lang(),"noNodeSelected");
	 ANtopicObject obj = to.topic();
	 if (obj != null)
		 return obj.getInfosHTML(lang(),webcheckInNewStyle()) + "\n";
	 else
		 return getMsgHtml(lang(),"noNodeSelected");
 }
	
/*******************************************************************
	 * Returns the topicObject that represents the order or the preprintFolder (lists)
	 * that correspond to the given topic-ID.
	 * @return The topicObject; could be null!
	 *******************************************************************/
 public ANtopicObject searchTopic(String topicID, int topictype)
 {	
	  // Types 0 and 1 search the order and workflow lists; 2 and 3 search the preprint and portal
	  // lists recursively; any other type yields null.
	  switch (topictype)
	 {
 	case 0: 
 					if (orderlist == null)
 						return null;
 					// While the list is still being built, up to three tries pause via
 					// ANbase.sleep(1); after the third try the search runs anyway.
 					for (int count = 1;count < 4;count++)
 					{
 						if (!orderlist.inProgress())
 						{
 							//Real search only after finishing creation process...
 							return orderlist.searchTopic(topicID);
 						}
 						warn("searchTopic, trial=" + count + ", " + 
 								"orderlist creation still in progress!!");
 						ANbase.sleep(1);
 					}
 					//We must search even if creation is still in progress...
 					return orderlist.searchTopic(topicID);
 	case 1: 
 					if (workflowlist == null)
 						return null;
 					for (int count = 1;count < 4;count++)
 					{
 						if (!workflowlist.inProgress())
 						{
 							//Real search only after finishing creation process...
 							return workflowlist.searchTopic(topicID);
 						}
 						warn("searchTopic, trial=" + count + ", " + 
 								"workflowlist creation still in progress!!");
 						ANbase.sleep(1);
 					}
 					//We must search even if creation is still in progress...
 					return workflowlist.searchTopic(topicID);
 	case 2: 
 					if (preprintlist == null)
 						return null;
 					// Here the wait loop is entered only when the list is in progress at the first
 					// check.
 					if (preprintlist.inProgress())
 					{
 	 					for (int count = 1;count < 4;count++)
 	 					{
 	 						if (!preprintlist.inProgress())
 	 						{
 	 							//Real search only after list-creation...
 	 							return preprintlist.searchTopicRecursive(topicID);
 	 						}
 	 						warn("searchTopic, trial=" + count + ", " + 
 	 								"preprintlist creation still in progress!!");
 	 						ANbase.sleep(1);
 	 					}
 					}
 					//We must search even if creation is still in progress...
 					return preprintlist.searchTopicRecursive(topicID);
 	case 3: 
 					if (i2kportallist == null)
 						return null;
 					if (i2kportallist.inProgress())
 					{
  	 					for (int count = 1;count < 4;count++)
 	 					{
 	 						if (!i2kportallist.inProgress())
 	 						{
 	 							//Real search only after list-creation...
 	 							return i2kportallist.searchTopicRecursive(topicID);
 	 						}
 	 						warn("searchTopic, trial=" + count + ", " + 
 	 								"i2kportallist creation still in progress!!");
 	 						ANbase.sleep(1);
 	 					}
  					}
 					//We must search even if creation is still in progress...
 					return i2kportallist.searchTopicRecursive(topicID);
 	default: 
 					return null;
 	 }
 }
 
 /*******************************************************************
	 * Generates the HTML-text for the topicpath.
	 * @return The topicpath as string.
	 *******************************************************************/
 public String getHtml_topicpath()
 {
	 // Same text as getHtml_topicinfos: the heading.
	 String desc = getHeading();
   return desc;
 }
 
 
 public String getHtml_topicinfos()
 {
	 return getHeading();
 }


 /*******************************************************************
 	 * Sets the topic...
 	 *@param to The topic.
 	 *******************************************************************/
 		public void setTopic(ANtopic to) 
 		{
 			// A null topic is ignored, so setTopic(null) keeps the current topic; nullTopic clears
 			// it.
 			if (to == null)
 				return;
 			this.to = to;
 			/* If you set the topic then only you can take over the
    			user-specific settigs...
    			*/
   			activateUserPreferences();
   			// Preferences are applied before the items are deselected, so a new topic starts with
   			// no selected items.
   			if (this.to.getTopicItems() != null)
   			this.to.getTopicItems().deselectAll();
 		}
 		
 		/*******************************************************************
 		 * Erases the topic...
 		 *******************************************************************/
 		public void nullTopic() 
 		{
 			to = null;
 		}
 		
	 //-----------------------------------------------------------------------------------------------------
	 private String getHeading()
	 {
     // Order mode uses the selected order's description, or its name when the description is
     // empty, plus the plate id in brackets; e.g. Issue with plate P7 gives Issue [P7]. Workflow
     // mode does the same without a plate id.
     if (to == null)
					 return "";
     String heading = "";
     ANtopicObject obj = null;
     if (isOrderMode())
     {
						 if (orderlist != null)
						 	obj = orderlist.selected();
     	else
					 return "";
						 if ((obj != null)&&(obj.getDesc() != null))
    						 			{
    							 			if (obj.getDesc().length()>0)
    							 			    heading = obj.getDesc();
    							 			else
    							 				heading = obj.getName();
    							 			if ((obj.getPlateID() != null) && (obj.getPlateID().length()>0))
    							 				heading += " [" + obj.getPlateID() + "]";
    						 			}
						 else
						 	return "";
     }
     else if (isWorkflowMode())
     {
    	 	 if (workflowlist != null)
    						 	obj = workflowlist.selected();
     	else
    		 return "";
    	 if ((obj != null)&&(obj.getDesc() != null))
    						 {
    				 			if (obj.getDesc().length()>0)
    				 			    heading = obj.getDesc();
    				 			else
    				 				heading = obj.getName();
    	    				 }
    	 else
    		 return "";
     }
     else if (isPreprintFolderMode())
     {
    	 	// In preprint mode the flatplan editor name wins, then the tree's description path;
    	 	// both return at once. Only without a tree is the list selection used.
    	 	if (inFlatplanEditor())
    	 	{
    	 		heading = getFlatplanDisplayName();
    	 		return heading;
    	 	}
    	 	ANtree atree = to.getTree();
 				if (atree != null)
 				{
 						heading = atree.getDescPath();
 						return heading;
 				}
    	 	if (preprintlist != null)
    		 			obj = preprintlist.selected();
     	else
    		 return "";
    	 
    	 if ((obj != null)&&(obj.getDesc() != null))
    						 {
    				 			if (obj.getDesc().length()>0)
    				 			    heading = obj.getDesc();
    				 			else
    				 				heading = obj.getName();
    	    				 }
    	 else
    		 return "";
     }
     else if (isI2KPortalMode())
     {
    	 // Portal mode prefers the tree path; with no tree and no usable selection it returns ???.
    	 ANtree atree = to.getTree();
				if (atree != null)
					heading = atree.getDescPath();
				else
				{
    	 			if (i2kportallist != null)
    		 			obj = i2kportallist.selected();
    	 			if ((obj != null) && (obj.getDesc() != null))
    				 {
    	 				if (obj.getDesc().length()!=0)
    				 	    heading = obj.getDesc();
    	 				else
    	 				 	heading = obj.getName();
    	 			}
    	 			else
    	 				return "???";
				}
     }
     else
    	 heading = "";
     // Text that reaches this point goes through ANencoding.escapeHtml; an empty heading gives "".
     if ((heading!=null) && (heading.length()>0))
    	return ANencoding.escapeHtml(heading);
     else
    	 return "";
	 }
	 //----------------------------------------------------------------------------------------------------------------

  private String getDeadlineAndFirstTrade()
	{
		String s = "";
		ANtopicObject topObj = null;
     // "&nbsp;" rather than an empty string is the no-data result. getHtml_page_table_heading_JS
     // appends a non-empty result, so a timeline div is left out only when this returns "&nbsp;".
     if (to == null)
				 return "&nbsp;";
     // The topic object comes from the list selection of the current mode; in preprint mode the
     // tree's actual node is preferred.
     if (to.isOrderMode())
     {
      if (orderlist!=null)
         topObj = orderlist.selected();
     }
     else if (to.isWorkflowMode())
     {
      if (workflowlist!=null)
         topObj = workflowlist.selected();
     }
     else if (to.isPreprintFolderMode())
     {
       ANtree atree = to.getTree();
 			 if (atree != null)
  				topObj = atree.getActualNode();
 			 else
 			 {
         if (preprintlist != null)
           topObj = preprintlist.selected();
 			 }
     }
     else if (to.isI2KPortalFolderMode())
     {
       if (i2kportallist != null)
         topObj = i2kportallist.selected();
     }
    
     if (topObj == null)
     	return "&nbsp;";
     
     boolean statusOkay = topObj.getPageStatusOkay();
     String deadline = topObj.getDeadlineStr(lang(),false);
     String firstTrade = topObj.getFirstTradeStr(lang(),false);
     String revisionDate = topObj.getRevisionDateStr(lang(),true);
     boolean dataCameFromXML = topObj.getXMLgenerated();
     //------------------------------------------------------------------------------------------------
     
     if ((deadline.length() == 0)&&(firstTrade.length()==0))
	   		return "&nbsp;";
     // Deadline part: label and date in the deadline color, then the time left in brackets,
     // wrapped in an anchor named blink when the topic object asks for blinking.
     if (deadline.length() > 0)
     {
      	String color = topObj.getDeadlineColor(statusOkay);
      	String title = topObj.getDeadlineBubbleHelp(lang());
      	 String diffcolor = topObj.getDeadlineColor(statusOkay);
      	 boolean blink = topObj.getDeadlineBlink(statusOkay);
      	String diff = "";
      	 diff += ANbase.getActualDateDifference(lang(), topObj.getDeadlineTime(),smallScreen());
         	 s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + color + ">" + 
         		  getMsgHtml(lang(),"html.deadline") + ": " + deadline + "</font>";
         	 s += " ["; 
         	 if (blink)
         	 	 	s += "<a name=\"blink\" href=\"#\">";
         	 s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + diffcolor + ">" + diff + "</font>";
          if (blink)
              s += "</a>";
         	 s += "]";
     } 
     // Three spaces separate deadline and first trade only when both exist.
     if ((firstTrade.length() > 0)&&(deadline.length() > 0))
     		s += "&nbsp;&nbsp;&nbsp;";
     // First trade part: label and date in black, then the difference in brackets in the first
     // trade color.
     if (firstTrade.length() > 0)
     {
    	 	 String color = " color=\"black\"";
       String title = topObj.getFirstTradeBubbleHelp(lang());
       String diffcolor = topObj.getFirstTradeColor();
       	String diff = " [";
        diff +=ANbase.getActualDateDifference(lang(),topObj.getFirstTradeTime(),smallScreen());
       	diff += "]";
       	s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + color + ">" + 
          	 getMsgHtml(lang(),"html.firsttrade") + ": " + firstTrade + "</font>";
       	s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + diffcolor + ">" + diff + "</font>";
     }
     
     if (  ((firstTrade.length() > 0) || (deadline.length() > 0)) 
    		 	&& (to.isPreprintFolderMode()) && to.isFlatplan() && (revisionDate.length() > 0))
     	  s += "&nbsp;&nbsp;&nbsp;";
     // The revision date appears only for flat plans in preprint mode; XML-generated data gets a
     // different label.
     if (  (to.isPreprintFolderMode()) && to.isFlatplan() && (revisionDate.length() > 0)  )
     {
 		String color = " color=\"black\"";
  	 	String title = topObj.getRevisionDateBubbleHelp(lang());
  	 	String revlabel = getMsgHtml(lang(),"html.revisiondate");
  	 	if (dataCameFromXML)
  	 		revlabel = getMsgHtml(lang(),"html.revisiondateJD");
  	 	s += "<font title=\"" + ANencoding.escapeHtml(title) + "\" " + color + ">" + 
  	 		 revlabel + ": " + revisionDate + "</font>";
     }
     // Any non-empty result is wrapped in a timeline div.
     return "<div class=\"timeline\">" + s + "</div>";
	}
	 
	  //----------------------------------------------------------------------------------------------------------------
		//Returns a message if no topic is selected, otherwise null
		private String getNoTopicMess()
		{
			// Three outcomes: "" when there is no topic or no list for the mode; the select prompt
			// when nothing, or an entry with an empty description, is selected; and null when
			// rendering may go on. Callers only test for non-null, so "" also stops them, with
			// empty output.
			String mess = null;
			if (to == null)
	        return "";
    
     if (to.isOrderMode())
     {
      if (orderlist == null)
        return "";
      if ((orderlist.selected() == null) || (orderlist.selected().getDesc().equals("") ))
			{
         mess = emitNoOrderSelected();
			}
     }
     else if (to.isWorkflowMode())
     {
      if (workflowlist == null)
        return "";
      if ((workflowlist.selected() == null) || (workflowlist.selected().getDesc().equals("") ))
			{
         mess = emitNoFolderSelected();
			}
     }
     else if (to.isPreprintFolderMode())
     {
      if (preprintlist == null)
        return "";
      if ((preprintlist.selected() == null) || (preprintlist.selected().getDesc().equals("") ))
			{
         mess = emitNoFolderSelected();
			}
     }
     else if (to.isI2KPortalFolderMode())
     {
      if (i2kportallist == null)
        return "";
      if ((i2kportallist.selected() == null) || (i2kportallist.selected().getDesc().equals("") ))
			{
         mess = emitNoFolderSelected();
			}
     }
     return mess;
		}
		
 //---------------------------------------------------------------------------------------------------------
 //---... at the beginning of every page: ------------------------------------------------------------------
 /** Returns the formated text of the current topics items in a HTML-table form...
 	 * @params withHeading shows, if the heading should be added
 	 */
 		public String getHtml_page_table_text(boolean withHeading)
 		{ 
 			if (to == null)
 				return "";
 			
 			String mess = getNoTopicMess();
 			if (mess!=null)
 				return mess;
 			StringBuffer buf = new StringBuffer();
 			//set layout
 			if ((sd != null)&&(sd.udb()!=null)&&(sd.udb().getUser() != null))
 			{
 	 			// The text variant stores list type 0 in the user record and re-applies it before
 	 			// rendering, so calling it also changes the saved preference; the icon variant
 	 			// stores 1.
 	 			sd.udb().getUser().setPageListType(0);
 	 			to.realizeUserSettings(sd.udb());
 			}
 			if (to!=null)
 			    buf.append(to.getItemListHtml(withHeading,withAllItems));
 			return buf.toString();
 		}
 		
 	/** Returns the formated icon of the current topics items in a HTML-table form...
 	 * @params withHeading shows, if the heading should be added
 	 */
 		public String getHtml_page_table_icon(boolean withHeading)
 		{ 
  			if (to == null)
 				return "";
 			String mess = getNoTopicMess();
 			if (mess!=null)
 				return mess;
 			StringBuffer buf = new StringBuffer();
 			//set layout
 			if ((sd != null)&&(sd.udb()!=null)&&(sd.udb().getUser() != null))
 				{
 	 			sd.udb().getUser().setPageListType(1);
 	 			to.realizeUserSettings(sd.udb());
 				}
 			if (to!=null)
 			    buf.append(to.getItemListHtml(withHeading,withAllItems));
 			return buf.toString();
 		}
 		
 		/** Returns the heading of the itemlist
 		 * 
 		 */
 		public String getHtml_page_table_heading_JS()
 		{
 	   // Empty in the new-style UI.
 	   if (webcheckInNewStyle())
     		return "";
     
 			StringBuffer buf = new StringBuffer();
 			buf.append("<h3>" + getHeading() + "</h3>");
      String timeline = getDeadlineAndFirstTrade();
      // getDeadlineAndFirstTrade never returns "", so the timeline, or &nbsp;, is always appended.
      if ((timeline!=null) && (!timeline.equals("")))
  			    buf.append(timeline);
     	
 			return buf.toString();
 		}
 	
 	 //-------------------------------------------------------------------------------------------------
 /** Returns the formated text of the current topics items as html-text. 
 	 */
 		public String getHtml_page_table()
 		{ 
 			StringBuffer buf = new StringBuffer();
      // Resets withAllItems to false and always includes the heading; any list type other than 0
      // renders the icon table.
      withAllItems = false;
      //(based on the layout-preferences in the user-profile:)
 			if (getPageListType() == 0)
 			{
  			buf.append(getHtml_page_table_text(true));
 			}
 			else
 			{
  			buf.append(getHtml_page_table_icon(true));
 			}
 	 	return buf.toString();
 		}
 		
 		public String getHtml_balloon_content()
 		{
 			if (to == null)
 				return "";
 			StringBuffer buf = new StringBuffer();
 			buf.append(to.getItemListBalloonContent(withAllItems));
 			return buf.toString();
 		}
 		
 		public String getHtml_topic_balloon_content()
 		{
 			StringBuffer buf = new StringBuffer();
 			// Concatenates the balloon content of every list that exists.
 			if (orderlist != null)
 				buf.append(orderlist.getBalloonContent());
 			if (workflowlist != null)
 				buf.append(workflowlist.getBalloonContent());
 			if (preprintlist != null)
 				buf.append(preprintlist.getBalloonContent());
 			if (i2kportallist != null)
 				buf.append(i2kportallist.getBalloonContent());
 			return buf.toString();
 		}
 		
 /** Returns the heading of the flatplan as html-text. 
 	 */

  public String getHtml_page_table_heading_flatplan_JS()
 		{
 	   if (webcheckInNewStyle())
     		return "";
 			String s = "";
 			s+="<TABLE><TBODY>\n";
 			s+="<TR><TD align=\"left\">";
 			s+="<img src=\"flatplan80x50.png\">";
 			s+="</TD>";
 			s+="<TD>";
 			String dispname = getFlatplanDisplayName();
 		    // The tree's description path replaces the flat plan display name when the topic has a
 		    // tree.
 		    if ((getTopic() != null)&&(getTopic().getTree() != null))
 		    {
 		    	dispname = getTopic().getTree().getDescPath();
 		    }
 			s+="<h3>" + getMsgHtml(lang(),"flatplan") + ": " + "'" + 
 								ANencoding.escapeHtml(dispname) + "'" + "</h3>";
 			String timeline = getDeadlineAndFirstTrade();
 			if ((timeline == null) || (timeline.equals("")))
 				s += "";
 			else
 				s += timeline;
 			
 			s+="</TD></TR>\n";
 			s+="</TABLE></TBODY>\n";
 			return s;
 		}
 		
 		public String getHtml_page_table_JS()
 		{
      StringBuffer buf = new StringBuffer();
      // Sets withAllItems and leaves the heading out.
      withAllItems = true;
      
      //(based on the layout-preferences in the user-profile:)
     	if (getPageListType() == 0)
 	    {
 	    	buf.append(getHtml_page_table_text(false));
 	    }
 	    else 
 	    {
 	    	buf.append(getHtml_page_table_icon(false));
 	    }
     	return buf.toString();
    }
 		
 		public String getHtml_deadline_and_firsttrade(){
      	String timeline = getDeadlineAndFirstTrade();
			return timeline;
		}


	public String getHtml_itemmenu_top_JS() {
		if (webcheckInNewStyle()) {
			
			// In the new-style UI, no topic, preprint mode and portal mode get the item menubar
			// builder, which branches by mode itself; order and workflow topics get the production
			// menubar.
			boolean archmode = (to != null && to.isPreprintFolderMode());
			
			if (to == null || archmode) {
				return getHtml_itemmenubar_HTML5();
			} else if (to != null && to.isI2KPortalFolderMode()) {
				return getHtml_itemmenubar_HTML5();
			}
			return getHtml_prodwfmenubar_HTML5();
		}
		if (to == null) {
			return null;
		}
		String s = null;
		// Old UI: null without a topic or when the topic has no top menu; otherwise a one-row
		// table with the menu cells and, when available, the search field on the right.
		s = to.getItemMenu_AtTop(true,
				"mymenubarid");
		if (s == null || s.equals("")) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		if (buf == null) {
			return null;
		}
		buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
		buf.append("<TBODY>\n");
		buf.append("<TR>\n");
		buf.append(s);
		s = "";
		s = get_searchfieldHTML(false, false, "goForIt()");

		if (s != null && s.length() > 0) {
			buf.append("<TD align=\"right\">\n");
			buf.append(s);
			buf.append("</TD>\n");
		}
		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");

		s = buf.toString();

		return s;

	}

	public String getHtml_itemmenu_bottom_JS() {
		if (to == null) {
			return null;
		}
		String s = "";
		// Null without a topic or when the bottom menu is empty.
		s += to.getItemMenu_AtBottom(true, "mymenubarid2");
		if (s == null || s.equals("")) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		if (buf == null) {
			return null;
		}
		buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
		buf.append("<TBODY>\n");
		buf.append("<TR>\n");
		buf.append(s);
		// Old UI only: the bottom info cell (&nbsp; when empty), a loading cell, and a refresh
		// cell when auto refresh is active; their anchor ids are filled with &nbsp; here.
		if (!webcheckInNewStyle()) {
			s = to.getInfo_AtBottom();
			if (s == null || s.length() <= 0) {
				s = "&nbsp;";
			}
			buf.append("<TD align=\"right\">\n");
			buf.append("<div id=\"anchor-for-bottom-info\">" + s + "</div>\n");
			buf.append("</TD>\n");
	

			buf.append("<TD align=\"right\" width=\"30px\">\n");
			buf.append("<div id=\"anchor-for-bottom-refresh-loading\">");
			// autorefresh loading gif
			buf.append("&nbsp;");
			buf.append("</div>\n");
			buf.append("</TD>\n");

			if (getAutoRefresh() > 0) {
				buf.append("<TD align=\"right\">\n");
				buf.append("<div id=\"anchor-for-bottom-refresh-img\">"); 
				// autorefresh green image
				buf.append("&nbsp;");
				buf.append("</div>\n");
				buf.append("</TD>\n");
			}
		}
		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");

		s = buf.toString();

		return s;

	}

	public String getHtml_item_bottominfo_JS() {
		if (to == null) {
			return null;
		}
		return to.getInfo_AtBottom();
	}

	/**
	 * Builds the message line: the error message of the topic if there is one,
	 * otherwise the wall message (editable for wall message admins).
	 * 
	 * @return HTML of the message line, empty without a topic
	 */
	public String getHtml_treefolder_messageline_JS() {
		if (to == null) {
			return "";
		}
		String errmsg = to.getErrorMsg();
		String wallmsg = to.getTopicMessage();
		int wallcolor = to.getTopicMessageColor();
		String wallcolrgb = to.getTopicMessageColorRGB();
		StringBuffer buf = new StringBuffer();

		// onclick and title start as the clear-error action and are reassigned for the wall
		// message controls below.
		String onclick = " onclick=\"xmlhttp.clearMessageline();\"";
		String title = " title=\"" + getMsg (lang(), "clearmessage") + "\"";

		buf.append("<div>");
		// An error message on the topic takes precedence over any wall message.
		if (errmsg != null && errmsg.length() > 0) {
			buf.append("<div align=\"center\">");
			
			buf.append("<img class=\"w3-image logo-img itemlist-status-iconsize\" src=\"" + ANiconTab.checkName("errorArrow_8x12.png") + "\">");
			buf.append("&nbsp;&nbsp;");
			
			buf.append("<font color=\"red\"><b>"
					+ LanguageBundle.escapeHtml(errmsg) + "</b></font>");
			buf.append("&nbsp;&nbsp;");

			buf.append("<a " + onclick + " href=\"#\">");
			buf.append("<img class=\"w3-image logo-img itemlist-status-iconsize\"" + title + " src=\"" + ANiconTab.checkName("clearError_16x12.png") + "\">");
			buf.append("</a>");

			buf.append("</div>");
		} else if (to.topic() != null && to.topic().getShowWallMessage() && getUserInfos().isWallMessageAllowed()) {
			// the topic shows wall messages and the user may see them

			if (getUserInfos().isWallMessageAdmin()) {
				// Wall message admins get an edit icon whose onclick passes the message, every
				// color as JSON and the current color number; both strings go through
				// escapeHtmlEntity because they sit inside single-quoted arguments of the
				// attribute.
				String myjson = ANtopicMessageObject.getAllColorsAsJSON(lang());
				buf.append("<div align=\"center\">");
				title = " title=\"" + getMsg (lang(), "editwallmessage") + "\"";
				onclick = " onclick=\"wallmessage_open('"
						+ ANencoding.escapeHtmlEntity(wallmsg) + "','" + ANencoding.escapeHtmlEntity(myjson) + "',"
						+ wallcolor + ");\"";
				buf.append("<a " + onclick + " href=\"#\">");
				
				buf.append("<img class=\"w3-image w3-margin-right logo-img itemlist-status-iconsize\"" + title+ " style=\"height:24px;margin-bottom:-5px;\" src=\"" + "edit_it.svg" + "\">");
				buf.append("</a>");
				// The clear icon appears only when there is a message to clear.
				if (wallmsg != null && wallmsg.length() > 0) {
					if (wallcolrgb != null && wallcolrgb.length() > 0) {
						buf.append("<font style=\"color: " + wallcolrgb
									+ ";\">");
					}
					buf.append("<b>" + LanguageBundle.escapeHtml(wallmsg) + "</b>");
					if (wallcolrgb != null && wallcolrgb.length() > 0) {
						buf.append("</font>");
					}
					title = " title=\"" + getMsg (lang(), "clearwallmessage") + "\"";
					onclick = " onclick=\"wallmessage_clearandsend();\"";
					buf.append("&nbsp;&nbsp;");
					buf.append("<a " + onclick + " href=\"#\">");
					buf.append("<img class=\"w3-image w3-margin-left logo-img itemlist-status-iconsize\"" + title + " style=\"height:24px;margin-bottom:-5px;\" src=\"" + "clearError_new.svg" +"\">");
					buf.append("</a>");
				}
			
				buf.append("</div>");
			} else {
				// Other users see a non-empty message, colored when an RGB value is set, and no
				// controls.
				if (wallmsg != null && wallmsg.length() > 0) {
					// user cannot edit messages, simply display
					buf.append("<div align=\"center\">");
					if (wallcolrgb != null && wallcolrgb.length() > 0) {
						buf.append("<font style=\"color: " + wallcolrgb
								+ ";\">");
					}
					buf.append("<b>" + LanguageBundle.escapeHtml(wallmsg) + "</b>");
					if (wallcolrgb != null && wallcolrgb.length() > 0) {
						buf.append("</font>");
					}
					buf.append("</div>");
				}
			} // if user is admin

		} else {
			buf.append("&nbsp;");
		}
		buf.append("</div>");

		return buf.toString();
	}

	/**
	 * Builds the menu entries for all wall message colors.
	 * 
	 * @return HTML of the color menu entries, empty without a topic
	 */
	public String getHtml_wallmessage_colormenue_JS() {
		if (to == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		
		String name = ""; 
		// One entry per color number 1 to 7, each calling wallmessage_changecolor with its number.
		for (int col=1; col<=7; col++) {
			name = ANtopicMessageObject.getColorName(lang(), col);
			buf.append("<a href=\"#\" class=\"w3-bar-item w3-button\" onclick=\"wallmessage_changecolor(" + col + ")\">");
			buf.append(name);
			buf.append("</a>");
		}
		return buf.toString();
	}


	/**
	 * Builds the bottom info container with the topic's bottom info.
	 */
	public String getHtml_info() {

		StringBuffer buf = new StringBuffer();
		buf.append("<div id=\"anchor-for-bottom-info\">");
		String s = null;
		// Same bottom info container as in the old-UI bottom menu, &nbsp; when empty.
		if (to != null) {
			s = to.getInfo_AtBottom();
		}
		if (s == null || s.length() <= 0) {
			s = "&nbsp;";
		}
		buf.append(s);
		buf.append("</div>");

		return buf.toString();

	}

	/**
	 * Builds the wall message text of the current topic, prefixed with the topic name.
	 * 
	 * @return topic name and wall message text
	 */
	public String getHtml_wallmessage() {
		debug ("getHtml_wallmessage()....");
		StringBuffer buf = new StringBuffer();
		String str = null;
		String rgb = null;
		String topicid = null;

		if (getTopic() != null) {
			topicid = getTopic().getTopicName();
		}

		// Asks the topic for the current message of this topic name; the text follows "name: ",
		// and only the name part appears when there is no message.
		if (topicid != null) {
			ANtopicMessageObject obj = to
					.requestTopicMessage(topicid);
			debug ("getHtml_wallmessage(), obj=" + obj);
			if (obj != null) {
				str = obj.getText();
				rgb = obj.getColorAsRGBString();
			}
		}
		if (str != null && str.length() > 0) {
			buf.append(topicid + ": " + str);
		} else {
			buf.append(topicid + ": ");
		}

		return buf.toString();
	}

	public String getHtml_autorefresh() {

		StringBuffer buf = new StringBuffer();

		// Two empty placeholders carrying the refresh anchor ids.
		buf.append("<span id=\"anchor-for-bottom-refresh-loading\">"); // autorefresh
																		// loading
																		// gif
		buf.append("&nbsp;");
		buf.append("</span>");
		buf.append("<span id=\"anchor-for-bottom-refresh-img\">"); // autorefresh
																	// green
																	// image
		buf.append("&nbsp;");
		buf.append("</span>");
		return buf.toString();
	}

	public String getHtml_selectitems() {
		StringBuffer buf = new StringBuffer();
		if (to == null) {
			return null;
		}
		String onclick = "";
		String title = "";
		String icon = "";
		String cls =  " class=\"itemlist-bottommenu-iconsize\"";
		
		// Select-all and select-none icons only in the icon list; in the text list the result is
		// "".
		if (dispAsIcon()) {

			// select all
			onclick = " onclick=\"xmlhttp.selectAll(true);\"";
			title = " title=\"" + getMsg (lang(), "html.selectall") + "\"";
			buf.append("<span class=\"hovered\" style=\"float:left;\">");
			buf.append("<a" + onclick + title + " href=\"#\">");
			icon = "select4.svg";
			buf.append("<img " + cls + " src=\"" + icon + "\">");
			buf.append("</a>");
			buf.append("</span>");
			// select none
			onclick = " onclick=\"xmlhttp.selectNone();\"";
			title = " title=\"" + getMsg (lang(), "html.selectnone") + "\"";
			buf.append("<span  class=\"hovered\" style=\"float:left; padding-left:8px;\">");
			buf.append("<a" + onclick + title + " href=\"#\">");
			icon = "unselect4.svg";
			buf.append("<img " + cls + " src=\"" + icon + "\">");
			buf.append("</a>");
			buf.append("</span>");

		} // dispAsIcon()
		return buf.toString();
	}
	public String getHtml_prodwf_itemmenu_top_JS() {
		return getHtml_itemmenu_top_JS();
	}
	public String getHtml_prodwf_itemmenu_bottom_JS() {
		return getHtml_itemmenu_bottom_JS();
	}

	public String getHtml_tordano_menu_top_JS() {
		if (to == null)
			return null;
		StringBuffer buf = new StringBuffer();
		buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
		buf.append("<TBODY>\n");
		buf.append("<TR>\n");
		// The topic's flatplan menu cells, then the plan's display name as a gray label.
		buf.append(to.getTordanoMenu_AtTop());
		buf.append("<TD align=\"left\">\n");
		buf.append("<div id=\"anchor-for-name\"><font color=\"gray\"><b>- "
				+ getMsgHtml ( lang(), "flatplan" ) + ": '" + getFlatplanDisplayName()
				+ "' -</b></font>" + "</div>\n");	
		buf.append("</TD>\n");
		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");
		return buf.toString();
	}
		
	public String getHtml_tordano_menu_bottom_JS() {
		if (to == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		buf.append("<TABLE style=\"background: transparent; width: 95%;\" border = \"0\">\n");
		buf.append("<TBODY>\n");
		buf.append("<TR>\n");
		// In the new style the bottom tordano menu is left out, and the message and info cells
		// still follow.
		if (!webcheckInNewStyle()) {
			buf.append(to.getTordanoMenu_AtBottom());
		}
		// The flatplan message cell appears only with a message; the hidden msg2 cell and the info
		// cell are always present.
		String msg = to.getFlatplanMsg();
		if (msg != null && msg.length() > 0) {
			buf.append("<TD style=\"white-space: nowrap;\">\n");
			buf.append("<div id=\"anchor-for-bottom-msg\">" + msg + "</div>\n");
			buf.append("</TD>\n");
		}
		
		buf.append("<TD style=\"white-space: nowrap;\">\n");
		buf.append("<div class=\"font-red\" id=\"anchor-for-bottom-msg2\" style=\"display:none;\">&nbsp;</div>\n");
		buf.append("</TD>\n");
		
		buf.append("<TD style=\"width: 5%; white-space: nowrap;\">\n");
		buf.append("<div id=\"anchor-for-bottom-info\">" + to.getInfo_AtBottom_Flatplan(getFlatplan()) + "</div>\n");
		buf.append("</TD>\n");
		
		buf.append("<TD style=\"width: 30px;\">\n");
		buf.append("<div id=\"anchor-for-bottom-refresh-loading\">");
		// autorefresh loading gif
		buf.append("&nbsp;");
		buf.append("</div>\n");
		buf.append("</TD>\n");

		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");

		return buf.toString();		
	}

	public String getHtml_tordano_selecttoggle_JS() {
		// Four icons: select all and none for side 1 floated left, then select none and all for
		// side 2 floated right.
		StringBuffer buf = new StringBuffer();
		if (to == null) {
			return null;
		}
		String onclick = "";
		String title = "";
		String icon = "";
		String cls =  " class=\"itemlist-bottommenu-iconsize\"";
		
		
		// left: select all
		onclick = " onclick=\"xmlhttp.selectFlatplanAll(true, 1);\"";
		title = " title=\"" + getMsg (lang(), "html.selectall") + "\"";
		buf.append("<span class=\"hovered\" style=\"float:left;\">");
		buf.append("<a" + onclick + title + " href=\"#\">");
		icon = "select4.svg";
		buf.append("<img " + cls + " src=\"" + icon + "\">");
		buf.append("</a>");
		buf.append("</span>");

		// left: select none
		onclick = " onclick=\"xmlhttp.selectFlatplanAll(false, 1);\"";
		title = " title=\"" + getMsg (lang(), "html.selectnone") + "\"";
		buf.append("<span  class=\"hovered\" style=\"float:left; padding-left:8px;\">");
		buf.append("<a" + onclick + title + " href=\"#\">");
		icon = "unselect4.svg";
		buf.append("<img " + cls + " src=\"" + icon + "\">");
		buf.append("</a>");
		buf.append("</span>");
		
		// right: select none
		onclick = " onclick=\"xmlhttp.selectFlatplanAll(false, 2);\"";
		title = " title=\"" + getMsg (lang(), "html.selectnone") + "\"";
		buf.append("<span  class=\"hovered\" style=\"float:right; padding-right:8px;\">");
		buf.append("<a" + onclick + title + " href=\"#\">");
		icon = "unselect4.svg";
		buf.append("<img " + cls + " src=\"" + icon + "\">");
		buf.append("</a>");
		buf.append("</span>");
		// right side: select all
		onclick = " onclick=\"xmlhttp.selectFlatplanAll(true, 2);\"";
		title = " title=\"" + getMsg (lang(), "html.selectall") + "\"";
		buf.append("<span class=\"hovered\" style=\"float:right;\">");
		buf.append("<a" + onclick + title + " href=\"#\">");
		icon = "select4.svg";
		buf.append("<img " + cls + " src=\"" + icon + "\">");
		buf.append("</a>");
		buf.append("</span>");

		return buf.toString();

	}

	public boolean getDisplayOnly() {
		// without a topic everything is display only
		if (to == null) {
			return true;
		}
		return to.getDisplayOnly();
	}

	public boolean isDir() {
		return false;
	}

	private boolean hasCommonGroup() {
		return true;
	}

	private boolean canEditPreprintNodes() {
		// The edit, admin and create helpers need an editable topic and the matching right;
		// hasFlatplanGroup only needs any flat plan right.
		return (!getDisplayOnly() && getUserInfos() != null && getUserInfos()
				.canEditPreprintNodes());
	}

	private boolean canAdminPreprintNodes() {
		return (!getDisplayOnly() && getUserInfos() != null && getUserInfos()
				.canAdminPreprintNodes());
	}

	private boolean hasFlatplanGroup() {
		return (getUserInfos() != null && (getUserInfos().canViewFlatplan()
				|| getUserInfos().canEditFlatplan() || getUserInfos()
				.canCreateFlatplan()));
	}

	private boolean canEditFlatplans() {
		return (!getDisplayOnly() && getUserInfos() != null && (getUserInfos()
				.canEditFlatplan() || getUserInfos().canCreateFlatplan()));
	}

	private boolean canCreateFlatplans() {
		return (!getDisplayOnly() && getUserInfos() != null && (getUserInfos()
				.canCreateFlatplan()));
	}

	private boolean hasTopicActions() {
		return (getTopic() != null) && getTopic().hasTopicActions();
	}

	public boolean isSuperuser() {
		// user type 2: superuser
		return (getUserInfos() != null && getUserInfos().getUserType() == 2);
	}

	public boolean isMultiuser() {
		// user type 1: multiuser
		return (getUserInfos() != null && getUserInfos().getUserType() == 1);
	}

	public boolean canDoPageflip() {
		// Only the value 1 grants page flip or pageboard.
		return (getUserInfos() != null && getUserInfos().getPageflip() == 1);
	}

	public boolean canDoPageboard() {
		return (getUserInfos() != null && getUserInfos().getPageboard() == 1);
	}

	public boolean colorTagsVisible() {
		// Tag visibility comes from the selected topic object; false when nothing is selected.
		ANtopicObject tobj = getSelectedTopic();
		return tobj != null && tobj.getColorTagsVisible();
	}

	public boolean usernameTagsVisible() {
		ANtopicObject tobj = getSelectedTopic();
		return tobj != null && tobj.getUsernameTagsVisible();
	}

	public String getNodeContextMenu_JS() {
		
		// The context menu methods below pass the topic, user infos and, where needed, language
		// and JavaScript flag to HTMLcontextMenu.
		return HTMLcontextMenu.getNodeContextMenu_JS(getTopic(), getUserInfos(), lang(), withJavaScript());
	}
	public String getFlatplanNodeContextMenu_JS() {
		
		return HTMLcontextMenu.getFlatplanNodeContextMenu_JS(getTopic(), getUserInfos(), lang(), withJavaScript());
	}

	public String getNodeContextMenuEnableIndex_nonFPnode() {
		
		return HTMLcontextMenu.getNodeContextMenuEnableIndex_nonFPnode(getTopic(), getUserInfos());
	}
	public String getNodeContextMenuEnableIndex_nonFPnodeNED() {
		
		return HTMLcontextMenu.getNodeContextMenuEnableIndex_nonFPnodeNED(getTopic(), getUserInfos());

	}

	public String getNodeContextMenuEnableIndex_FPnode() {
		
		return HTMLcontextMenu.getNodeContextMenuEnableIndex_FPnode(getTopic(), getUserInfos());
	}

	public String getNodeContextMenuEnableIndex_FPnodeNED() {
		
		return HTMLcontextMenu.getNodeContextMenuEnableIndex_FPnodeNED(getTopic(), getUserInfos());
	}

	public String getNodeContextMenuEnableIndex_FPsheet() {
		
		return HTMLcontextMenu.getNodeContextMenuEnableIndex_FPsheet(getTopic(), getUserInfos());
	}

	public String getNodeContextMenuEnableIndex_FPsheetNED() {
		
		return HTMLcontextMenu.getNodeContextMenuEnableIndex_FPsheetNED(getTopic(), getUserInfos());
	}
	
	/**
	 * Builds the toggle menu of the current topic as JSON.
	 * 
	 * @return JSON String
	 */
	public String getToggleMenu_JSON() {
		
		return HTMLcontextMenu.getToggleMenu_JSON(getTopic(), getUserInfos(), lang(), withJavaScript());
	}

	public String getHtml_togglemenuDIV_JS() {

		return HTMLcontextMenu.getHtml_togglemenuDIV_JS(getUserInfos(), withJavaScript());
	}

	/**
	 * Builds the toggle menu DIV for the flatplan.
	 * 
	 * @return String with HTML content of the DIV entry
	 */
	public String getHtml_FPtogglemenuDIV_JS() {

		return HTMLcontextMenu.getHtml_FPtogglemenuDIV_JS(getUserInfos(), withJavaScript());
	}

	public String getHtml_togglemenubutton_JS() {

		return HTMLcontextMenu.getHtml_togglemenubutton_JS(getUserInfos(), withJavaScript());
	}


	private boolean myFlatplanIsSelected (ANtopicObject selobj) { 
		return selobj.isFlatplan();
	}
	
	public String checkForOwnFlatplan() {
		// Three results: "" when the check does not apply (no topic, order, workflow or portal
		// mode, or no preprint list); the prompt when no usable entry or a flat plan itself is
		// selected; null when the selected entry may be used.
		if (to == null) {
			return "";
		}
		if (to != null && to.isOrderMode ()) {
			return "";
		}
		if (to != null && to.isWorkflowMode ()) {
			return "";
		}
		if ((to != null && to.isI2KPortalFolderMode ())) {
			return "";
		}
		if (preprintlist == null)
			return "";
		ANtopicObject obj = getSelectedTopic();
		if (obj == null || obj.getDesc().equals("") || myFlatplanIsSelected(obj)) 
		{
			return emitSelectOtherOrderForFlatplan(); //change order
		}
		return null; //continue with my order
	}

	
	public String getHtml_flatplan_pagepool_JS() {
		debug ("getHtml_flatplan_pagepool_JS...");
		ANtopic topic = to; 
		if (topic == null)
			return "";
		StringBuffer buf = new StringBuffer();
		
		buf.append (topic.getFlatplanPoolListHtml());
		
		return buf.toString();
	}		
	
	public String getHtml_flatplan_JS() {
		if (to == null) {
			return "";
		}
		// Stops with getNoTopicMess' result when it is non-null; an empty plan shows a gray
		// placeholder word.
		String mess = getNoTopicMess ();
		if (mess != null) {
			return mess;
		}
		StringBuffer buf = new StringBuffer();
		
		String s = to.getFlatplanHtml ();
		if (s != null && s.length() > 0) {
			buf.append (s);
		} else {
			buf.append("<font color=\"gray\"><b>flatplan</b></font>");
		}
		
		return buf.toString();
	}


public String getHtml_pdf()
{
StringBuffer buf = new StringBuffer();

// Without a selected item the page shows copyPageFailed. With one, the file in the data pool must
// be readable before an OBJECT tag pointing at base URL, order name and file name is emitted.
if (getSelectedItem() == null)
	{buf.append("<br /><h1 color=\"#FF0000\">"+getMsgHtml(lang(), "Userdata", "copyPageFailed")+"</h1>\n");}
else
	{              
	if ((getTopic() == null)||(getTopic().getDataPool()==null)) {return "";}
	String fullPdfName = getTopic().getDataPool().getFullname()+File.separator+getSelectedItem().getPdfName();
	File f = new File(fullPdfName);
	if (!f.canRead())
		{
		buf.append("<br /><h1 color=\"#FF0000\">"+getMsgHtml(lang(), "Userdata", "cannotReadPage")+": "+f.getAbsolutePath()+"</h1>\n");
		}
	else
		{
		String pdfName = getBaseURL()+File.separator+getSelectedOrder().getName()+File.separator+getSelectedItem().getPdfName();
		
		buf.append("<OBJECT\n");
		buf.append("    id=\"pdf_view\"\n");
		buf.append("    type=\"application/pdf\"\n");
		buf.append("    data=\""+pdfName+"\">\n");
		buf.append("...cannot load PDF ["+pdfName+"]!\n");
		buf.append("</OBJECT>\n"); 
		}
	}
return buf.toString();
}

// Setzen der gewaehlten Seite (also des Topic-Index):
public void setPgcount(String pgCount)
{
itemId = -1;
if (pgCount == null) return;
itemId =  Integer.parseInt(pgCount);
debug("setPgCount, ItemID: "+itemId);
}    

public void setPgid(String id)  // Setzen der gewaehlten Seite ueber ihre ID
  {
  // Null or empty clears the id; other values are decoded as request parameters.
  if ((id != null)&&(id.length() > 0))
    {itemID = ANencoding.decodeRequestParameterString(id);}
  else
    {itemID = "";}
  debug("setPgId, ItemID: "+itemID);
  }     

public void setIgnoreerror(String ans)  // Setzen des Ignore-Error-Wertes
  {
  // Null keeps the previous value; any answer except yes, in any letter case, sets false.
  if (ans == null) return;
  ignoreError = ans.equalsIgnoreCase("yes");
  debug("setIgnoreError="+ignoreError); 
  }

public static void setErrorMess(String lang, String headline, String mes, String serverErr)
{
// The headline is stored as given. A non-empty server error adds a line break, the localized label
// and the escaped server text in bold red; e.g. mes Copy failed with server text a<b ends in
// <b>a&lt;b</b>.
error_headline = headline;
if ((serverErr != null)&&(!serverErr.equals("")))
	{
	error_mes_html = mes+", <br />"+getMsgHtml(lang, "serverErrorMes")+"="+"<font color=red><b>"+escapeHtmlText(serverErr)+"</b></font>";
	}
else
	{error_mes_html = mes;}
}    

private static String escapeHtmlText(String s)
{
// Null gives "". The five characters < > & " ' become entities; e.g. it's <x> becomes it&#39;s
// &lt;x&gt;.
if (s == null) return "";
StringBuffer out = new StringBuffer(s.length());
for (int i = 0; i < s.length(); i++)
	{
	char c = s.charAt(i);
	switch (c)
		{
		case '<': out.append("&lt;"); break;
		case '>': out.append("&gt;"); break;
		case '&': out.append("&amp;"); break;
		case '"': out.append("&quot;"); break;
		case '\'': out.append("&#39;"); break;
		default: out.append(c);
		}
	}
return out.toString();
}

public String getHtml_errorheadline()
 {
  if (error_headline == null) return "";
  return error_headline;
  }
 
public String getHtml_errormes() 
  {
  if (error_mes_html == null) return ""; 
  return error_mes_html;
  }    
    
public String encodeIDforHTML(String name)
{return ANencoding.encodeIDforHTML(name);}

public String encodeURIforHTML(String name)
{return ANencoding.encodeURIforHTML(name);}

public boolean isSpecDisplayMode(ANitemObject obj) 
  {
  // A negative display mode on the object defers to the topic setting; modes 1, 2 and 3 open the
  // solbevio viewer, any other value the plain PDF viewer.
  if ((obj==null)||(obj.getDisplayMode()<=-1)) return to.isSpecDispMode();
  return ((obj.getDisplayMode()==2)||(obj.getDisplayMode()==1)||(obj.getDisplayMode()==3));
  }
  
public boolean isSpecDisplayMode(ANdoubleObject dbl) 
  {
  // Same rule for double pages; with a null object or a negative mode the topic in to must be set.
  if ((dbl==null)||(dbl.getDisplayMode()<=-1)) return to.isSpecDispMode();
  return ((dbl.getDisplayMode()==2)||(dbl.getDisplayMode()==1)||(dbl.getDisplayMode()==3));
  }
  
public String get_displaypdf(boolean forDisplayPDF)
{
// Returns the URL the JSP should open for the current item: the PDF display name, a solbevio
// viewer URL, a check-log PDF in the pool, or errorpage.jsp after setErrorMess. The steps run in
// this order: activity update, login check, item lookup, error handling, cache and status checks,
// copy for the PDF viewer, result.
ANitemObject obj = null;
String errmessid = "";
String directerrmess = null; // direkte Fehlermeldung statt Message-ID
boolean cannotCopy = false;
boolean errorDetected = false;

debug("get_displaypdf, forDisplayPDF="+forDisplayPDF+"...");

String sessionID = null;
if (getTopic() != null) {sessionID = getTopic().getSessionID();}

// Activity is recorded even for a request that then fails the login check.
LoginUserList.activity(sessionID, getUsername()); // Update activity for the user.

debug("get_displaypdf sessionID="+sessionID);

if (!getLoggedIn())
	{
	debugl("get_displaypdf NOT loggedIn!");
	setErrorMess(lang(), getMsg(lang(), "", "msg.error"), getMsg(lang(), "", "loggedOut"), ""); 
	return "errorpage.jsp";
	}

// Only for display requests: no numeric and no text id means nothing to copy; in PDF viewer mode
// this later becomes the cannotReadPage message.
if (forDisplayPDF) cannotCopy = ((itemId < 0)&&((itemID == null)||(itemID.length() <= 0)));

errorDetected = cannotCopy;

if ((!errorDetected)&&(getTopic() != null)&&(getTopic().getTopicItems()!= null))
	{
	// A text id wins over the numeric index.
	if ((itemID != null)&&(itemID.length() > 0))
		{
		debugl("get_displaypdf.PageIndex(itemID)="+itemID);
		obj = getTopic().findItem(itemID);
		}
	else
		{
		debugl("get_displaypdf.PageIndex(itemId)="+itemId);
		obj = getTopic().findItem(itemId);
		}
	} 
else
	{
	debugl("get_displaypdf no Topic!"); 
	errmessid = "noTopic"; 
	errorDetected = true;
	}

if ((!errorDetected)&&(obj == null))
	{
	errmessid = "objectNotFound";
	debugl("get_displaypdf obj is null!");
	errorDetected = true;
	}    

debug("get_displaypdf errorDetected="+errorDetected+", errmessid="+errmessid);

if ((!errorDetected)&&(getTopic().getDataPool()!= null))
	{
	// The first branch runs when the item has no preflight, callas or item error, or when those
	// may be ignored, which needs both the item's ignoreBadStatus and the request's
	// ignoreerror=yes; e.g. a preflight error with ignoreerror=no goes to the else branch.
	if (!((obj.hasPreflightError()||obj.hasCallasPreflightError()||obj.hasItemError())&&!(obj.ignoreBadStatus()&&ignoreError)))
		{
		// Even on this path a variant-diff error fetches the error list and may redirect to its
		// log.
		if (obj.hasCheckVariantDiffError())
			{
			debug("get_displaypdf, VariantDiffError detected. getItemError...");
			if ((sd == null)||(sd.srvConn() == null))	{}
			else
			 	{
				Vector errlist = null;
				if (obj.hasCheckVariantDiffError())
					{errlist = getTopic().getItemError(obj, 2, 8, getTopic().getDataPool().getFullname());}
				if (errlist != null)
					{
					ANerrorObject err = (ANerrorObject) errlist.get(0);        
					String logfilename = err.getLogfilename(); 
					if ((logfilename != null) && (!logfilename.equals("")))
						{        
						// file vorhanden:
						debug("get_displaypdf, errorlog="+logfilename);
						// A log file redirects to pools/<pool id>/<log file>; display requests get
						// a random x parameter added.
						String pdfNameForDisplayJSP = DirAcces.includePath(DirAcces.includePath("pools", getTopic().getDataPool().getPagePoolID()), logfilename);
						debug("get_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
						if (forDisplayPDF)
							{return pdfNameForDisplayJSP+"?x="+Math.random();} // Pruef-PDF durch Refresh anzeigen
						else
							{return pdfNameForDisplayJSP;}
						}
					else  
						{
						// kein logfile vorhanden:
						if ((err.getErrMsg() != null) && (!err.getErrMsg().equals("")))  
							{  
							// Without a log file but with a message, the message and the topic's
							// last server error go to the error page; with neither, processing
							// continues normally.
							String serverErrorMsg = getTopic().getLastError();
							setErrorMess(lang(), getMsg(lang(), "", "msg.error"), escapeHtmlText(err.getErrMsg()), serverErrorMsg); 
							return "errorpage.jsp";
							}
						}
					}      
				}
			}
		}
	else
		{
		if (obj.hasItemError())
			{debug("get_displaypdf, itemErrorKind detected. getItemError...");}
		else if (obj.hasPreflightError())
			{debug("get_displaypdf, preFlightError detected. getItemError...");}
		else
			{debug("get_displaypdf, callasPreFlightError detected. getItemError...");}

		if ((sd == null)||(sd.srvConn() == null))	{}
		else
	 		{
			Vector errlist = null;
			// The error list is requested with arguments that differ by error kind, checked in
			// this order: item error, callas preflight, plain preflight.
			if (obj.hasItemError())
				{errlist = getTopic().getItemError(obj, 3, obj.getItemErrorKind(), getTopic().getDataPool().getFullname());}
			else if (obj.hasCallasPreflightError())
				{errlist = getTopic().getItemError(obj, 2, 7, getTopic().getDataPool().getFullname());}
			else
				{errlist = getTopic().getItemError(obj, 2, 2, getTopic().getDataPool().getFullname());}
			if (errlist != null)
				{
				ANerrorObject err = (ANerrorObject) errlist.get(0);        
				String logfilename = err.getLogfilename(); 
				if ((logfilename != null) && (!logfilename.equals("")))
					{        
					// file vorhanden:
					debug("get_displaypdf, errorlog="+logfilename);
					String pdfNameForDisplayJSP = DirAcces.includePath(DirAcces.includePath("pools", getTopic().getDataPool().getPagePoolID()), logfilename);
					debug("get_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
					if (forDisplayPDF)
						{return pdfNameForDisplayJSP+"?x="+Math.random();} // Pruef-PDF durch Refresh anzeigen
					else
						{return pdfNameForDisplayJSP;}
					}
				else  
					{
					// kein logfile vorhanden:
					debug("get_displaypdf: errlist == null!");
					if ((err.getErrMsg() != null) && (!err.getErrMsg().equals("")))  
						{  
						String serverErrorMsg = getTopic().getLastError();
						setErrorMess(lang(), getMsg(lang(), "", "msg.error"), escapeHtmlText(err.getErrMsg()), serverErrorMsg); 
						return "errorpage.jsp";
						}
					}
				}     
			}    
		}
	}

if ((!errorDetected)&&(obj != null))
	{
	// Outside preprint and portal mode a missing cache file is an error. Inside them a bad status
	// not marked ignorable becomes the item's own bubble help text. This test does not consult
	// ignoreError.
	if ((!(getTopic().isPreprintFolderMode()||getTopic().isI2KPortalFolderMode())&&!obj.hasCacheFile()))
		{
		errmessid = "cacheFileMissing";
		debug("get_displaypdf cache status: "+"PAGE_NOT_EXIST");
		errorDetected = true;
		}
	else if ((getTopic().isPreprintFolderMode()||getTopic().isI2KPortalFolderMode())&&obj.badStatus() && !obj.ignoreBadStatus())
		{
		String msg = obj.badStatusBubbleHelp(lang());
		debug("get_displaypdf, treeFolderMode (badStatus): "+msg);
		errmessid = ""; directerrmess=msg; errorDetected = true;
		}
	}

debugl("get_displaypdf isSpecDisplayMode(obj)="+isSpecDisplayMode(obj));

// In solbevio mode no copy is made here; the viewer JSP fetches the page itself.
if (!isSpecDisplayMode(obj))
	{
	debugl("get_displaypdf PDF viewer mode detected...");

	// PDF viewer mode: the item is selected and, when server connections exist, copied into the
	// data pool directory; without connections the copy step is skipped. The item is unselected
	// again afterwards.
	if ((!errorDetected)&&(obj != null)&&(getTopic().getDataPool()!= null))
		{
		setSelectedItem(obj);
		
		debugl("get_displaypdf requesting PDF from ANserver...");
		
		if ((sd == null)||(sd.srvConn() == null))	{}
		else
	 		{
			if (getTopic() == null)  {errmessid = "noTopic"; errorDetected = true;}
			else  if (!getTopic().copyItem(obj, getTopic().getDataPool().getFullname())) {errmessid = "copyPageFailed"; cannotCopy = true; errorDetected = true;}
			}
		if (obj != null)
			{
			debugl("get_displaypdf.page="+ANencoding.decodeURIfromHTML(obj.getPdfName()));
			obj.setUnselected();
			}
		else
			{debug("get_displaypdf obj=null!");}    
		}
	// cannotCopy replaces any earlier id with cannotReadPage; e.g. a failed copy first sets
	// copyPageFailed and ends as cannotReadPage.
	if (cannotCopy) {errmessid = "cannotReadPage"; errorDetected = true;}
	}

if (errorDetected)
	{
	// Error path: clear the selection, fall back to id ??? when none was set, let a direct message
	// replace the looked-up text, and pass the topic's last server error along.
	setSelectedItem(null);
	String serverErrorMsg = (getTopic() != null) ? getTopic().getLastError() : null;
	if ((errmessid == null) || (errmessid.equals(""))) {errmessid="???";}    
	String mes = getMsg(lang(), "Userdata", errmessid);
	if (directerrmess != null) {mes = directerrmess;}
	debug("get_displaypdf "+mes+" -> errorpage.jsp");
	setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes, serverErrorMsg); 
	return "errorpage.jsp";
	}

// The display JSP name is stored URI-encoded and decoded here.
String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(obj.getPDFdisplayJSPName());

String name="";

if (!isSpecDisplayMode(obj))
	{
	debug("get_displaypdf, PDF viewer displaying of "+pdfNameForDisplayJSP+" ...");
	// Display requests get a random x parameter; getPDFNameForID asks without it.
	if (forDisplayPDF)
		{name = pdfNameForDisplayJSP+"?x="+Math.random();}
	else
		{name = pdfNameForDisplayJSP;}
	debug("get_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
	}
else
	{
	// Solbevio-Viewer mit den Parametern der Seite aufrufen:
	debug("get_displaypdf, opening Solbevio for "+pdfNameForDisplayJSP);
	String jspname = getViewerJSPname();
	// The solbevio URL carries both itemId and itemID; itemID is re-encoded because setPgid
	// decodes request parameters, so the viewer round-trips to the same selection. ignoreerror=no
	// resets the flag for the next request.
	name = jspname+"?topic="+pdfNameForDisplayJSP+"&pgcount="+itemId+"&pgid="+ANencoding.encodeIDforHTML(itemID)+"&ignoreerror=no"; // Fuer's Soft-Proof
	}
	
debug("get_displaypdf Datei anzeigen... "+name);
return name;
}

/**
 * Sets the text id and returns the plain name, without the random parameter.
 */
public String getPDFNameForID(String itemID)
  {setItemID(itemID); return get_displaypdf(false);}
  
public String getHtml_displaypdf()
  {return get_displaypdf(true);}

public String getHtml_displaydoublepdf()
{ 
// bei true fuehrt ein schlechter Status der Doppelseite zur Fehlerseite:
final boolean BREAK_ON_BAD_STATUS = false;

// Double-page counterpart of get_displaypdf: needs a text id, finds the double object, checks the
// cache, copies in PDF viewer mode, and returns a display or viewer URL, or errorpage.jsp.
ANdoubleObject dbl = null;
String errmessid = "";
String directerrmess = null; // direkte Fehlermeldung statt Message-ID
boolean cannotCopy = false;
boolean errorDetected = false;

String sessionID = null;
if (getTopic() != null) {sessionID = getTopic().getSessionID();}

LoginUserList.activity(sessionID, getUsername()); // Update activity for the user.

debug("getHtml_displaydoublepdf:start");
if (!getLoggedIn())
{
setErrorMess(lang(), getMsg(lang(), "", "msg.error"), getMsg(lang(), "", "loggedOut"), ""); 
return "errorpage.jsp";
}
cannotCopy = (itemId < 0);
cannotCopy = ((itemID == null)||(itemID.length() <= 0));
errorDetected = cannotCopy;

debug("getHtml_displaydoublepdf, itemId="+itemID);
// Requires the topic's item list view; otherwise the error is noTopic.
if ((!errorDetected)&&(getTopic() != null)&&(getTopic().getTopicItemListView()!= null))
	{
	dbl = getTopic().findDoubleItem(itemID);

	if (dbl == null)
		{
		errmessid = "objectNotFoundDouble";
		debug("getHtml_displaydoublepdf dblobj is null!");
		errorDetected = true;
		}
	else 
		{debug("getHtml_displaydoublepdf.PageIndex="+itemID+" dblobj="+dbl);}

	if ((!errorDetected)&&(dbl != null))
		{
		// With BREAK_ON_BAD_STATUS false, only the cache check can fail here.
		if (!(getTopic().isPreprintFolderMode()||getTopic().isI2KPortalFolderMode())&&!dbl.hasCacheFile())
			{
			errmessid = "cacheFileMissing";
			debug("getHtml_displaydoublepdf cache status: "+"PAGE_NOT_EXIST");
			errorDetected = true;
			}
		else if (BREAK_ON_BAD_STATUS&&(getTopic().isPreprintFolderMode()||getTopic().isI2KPortalFolderMode())&&dbl.badStatus() && !dbl.emptyPages())
			{
			String msg = dbl.badStatusBubbleHelp(lang());
			
			// status bad:
			debug("getHtml_displaydoublepdf, treeFolderMode: "+msg);
			errmessid = ""; directerrmess=msg; errorDetected = true;
			}
		}

	if (!isSpecDisplayMode(dbl))
		{
		debug("getHtml_displaydoublepdf. NOT isSpecDispMode");
		// In PDF viewer mode a missing pool counts as a copy failure; without server connections
		// the copy is skipped.
		ANpagePool pool = getTopic().getDataPool();
		if ((!errorDetected)&&(dbl != null)&&(pool != null))
			{
			if ((sd == null)||(sd.srvConn() == null))	{}
			else
		 		{
				// Doppelseite in das DataPool-Verzeichnis kopieren:
				if (getTopic() == null)  {errmessid = "noTopic"; errorDetected = true;}
				else
					{
					debug("getHtml_displaydoublepdf, copying double item...");
					cannotCopy = !getTopic().copyDoubleItem(dbl, pool.getFullname()); 
					if (cannotCopy) {errmessid = "copyDoubleFailed"; errorDetected = true;}
					}
				}
			if ((!errorDetected)&&(dbl != null))
				{
				debug("getHtml_displaydoublepdf.page="+ANencoding.decodeURIfromHTML(dbl.getPdfName()));
				}
			}
		else
			{errmessid = "copyDoubleFailed"; errorDetected = true;}
		}
	}  
else
	{errmessid = "noTopic"; errorDetected = true;}

if (errorDetected)
	{ 
	setSelectedItem(null);
	String serverErrorMsg = (getTopic() != null) ? getTopic().getLastError() : null;
	if ((errmessid == null) || (errmessid.equals(""))) {errmessid="???";}    
	String mes = getMsg(lang(), "Userdata", errmessid);
	if (directerrmess != null) {mes = directerrmess;}
	debug("getHtml_displaydoublepdf "+mes+" -> errorpage.jsp");
	setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes, serverErrorMsg); 
	return "errorpage.jsp";
	}

debug("getHtml_displaydoublepdf: DoubleSide-PDF");

String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(dbl.getDisplayJSPName());
String name="";

if (!isSpecDisplayMode(dbl))
  {
  // The PDF viewer URL always carries a random x parameter.
  name = pdfNameForDisplayJSP+"?x="+Math.random();//Hier wird das PDF durch den Refresh direkt angezeigt
  
  }
else
  {
  // Solbevio-Viewer fuer die Doppelseite aufrufen:
 String jspname = getViewerJSPname(); 
 debug("getHtml_displaydoublepdf: "+jspname+" itemId="+itemID);
 
 // Unlike the single-page viewer URL, the topic name here is encoded as well.
 name = jspname+"?topic="+ANencoding.encodeIDforHTML(pdfNameForDisplayJSP)+"&pgcount="+itemId+"&pgid="+ANencoding.encodeIDforHTML(itemID)+"&ignoreerror=no"; 

 }

debug("getHtml_displaydoublepdf Datei anzeigen... "+name);
return name;
}

// Setzen des gewaehlten Booklets (also des Topic-Index):
public void setFormcount(String formCount)
{
itemId = -1;
// Null or empty leaves -1; other values must be integers.
if ((formCount == null) || (formCount.length() <= 0)) return;
itemId =  Integer.parseInt(formCount);
debug("setFormCount, ItemID: "+itemId);
}   

public String getHtml_displaybookletpdf()
{
ANbookletObject bookobj = null;
String errmessid = "";

debug("getHtml_displaybookletpdf:start");
if (!getLoggedIn())
{
setErrorMess(lang(), getMsg(lang(), "", "msg.error"), getMsg(lang(), "", "loggedOut"), ""); 
return "errorpage.jsp";
}

// Booklet flow: find by the numeric index from setFormcount, copy when connections exist and use
// the copied object, else fail to the error page with the collected id.
boolean cannotCopy = (itemId < 0);
if ((!cannotCopy)&&(getTopic() != null)&&(getTopic().getTopicBooklets()!= null))
	{
	bookobj = (ANbookletObject) getTopic().getTopicBooklets().findItem(itemId);
	if (bookobj == null) 
		{
		errmessid = "objectNotFoundBooklet";
		debug("getHtml_displaybookletpdf obj is null!");
		cannotCopy = true;
		}
	else 
		{debug("getHtml_displaybookletpdf.PageIndex="+itemId+" bookobj="+bookobj);}
	}  
else
	{errmessid = "noTopic"; cannotCopy = true;}

cannotCopy = cannotCopy || (bookobj == null);

if ((!cannotCopy)&&(bookobj != null)&&(getTopic().getDataPool()!= null))
	{
	setSelectedItem(bookobj);
	if ((sd == null)||(sd.srvConn() == null))	{}
	else
	 	{
		if (getTopic() == null)  {cannotCopy = true;}
		else
			{
			ANbookletObject myobj = getTopic().copyBooklet(bookobj, getTopic().getDataPool().getFullname());
			// A successful copy returns the object to display, which replaces the found one.
			if (myobj == null) {errmessid = "copyBookletFailed"; cannotCopy = true;} else {bookobj = myobj;}
			}
		}
	if (bookobj != null)
		{
		debug("getHtml_displaybookletpdf.page="+ANencoding.decodeURIfromHTML(bookobj.getPdfName()));
		}
	}
else
	{errmessid = "copyBookletFailed"; cannotCopy = true;}

if (cannotCopy)
	{
	setSelectedItem(null);
	String serverErrorMsg = (getTopic() != null) ? getTopic().getLastError() : null;
	debug("getHtml_displaybookletpdf "+getMsg(lang(), "Userdata", errmessid)+" -> errorpage.jsp");
	setErrorMess(lang(), getMsg(lang(), "", "msg.error"), getMsg(lang(), "Userdata", errmessid), serverErrorMsg); 
	return "errorpage.jsp";
	}
  
debug("getHtml_displaybookletpdf, getPDFdisplayJSPName()="+bookobj.getPDFdisplayJSPName());
String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(bookobj.getPDFdisplayJSPName());

// No random parameter is added for booklets.
String name = pdfNameForDisplayJSP;

debug("XXXXXXX getHtml_displaybookletpdf Datei anzeigen, name=["+name+"]");
return name;
}

private void appendOption(StringBuffer buf, String cls, int actvalue, int menuvalue, String dispvalue)
{
String sel = "";
// Marks the option whose value equals the current setting; with a stored value not in the list,
// e.g. 10, no option is marked.
if (actvalue == menuvalue) {sel = " selected";}
buf.append("<option "+cls+sel+" value=\""+menuvalue+"\">"+dispvalue+"</option>\n");
}
    
private String getHtml_linesdispopts(String cls)
{
StringBuffer buf = new StringBuffer();

// Line counts 4 to 128 plus 1000 labeled as all, the value displayAllLines treats as every line.
int actval =  getPageListDispLen();
appendOption(buf, cls, actval, 4, "4");
appendOption(buf, cls, actval, 8, "8");
appendOption(buf, cls, actval, 16, "16");
appendOption(buf, cls, actval, 24, "24");
appendOption(buf, cls, actval, 32, "32");
appendOption(buf, cls, actval, 48, "48");
appendOption(buf, cls, actval, 64, "64");
appendOption(buf, cls, actval, 128, "128");
appendOption(buf, cls, actval, 1000, getMsgHtml(lang(), "Userdata", "html.all"));

return buf.toString();
}

public String getHtml_linesdispopts()
{ 
// The an-optmenu class serves list-page menus, med-select the preference-page variants.
return getHtml_linesdispopts("class=\"an-optmenu\"");
}

public String getHtml_linesdispopts_pref()
{ 
return getHtml_linesdispopts("class=\"med-select\"");
}


	private String getHtml_iconlinesdispopts(String cls)
	{
		StringBuffer buf=new StringBuffer(); int actval=0;
		actval=getIconPageListDispLen();
		appendOption(buf,cls,actval,4,"4");
		appendOption(buf,cls,actval,8,"8");
		appendOption(buf,cls,actval,16,"16");
		appendOption(buf,cls,actval,24,"24");
		appendOption(buf,cls,actval,32,"32");
		appendOption(buf,cls,actval,48,"48");
		appendOption(buf,cls,actval,64,"64");
		appendOption(buf,cls,actval,128,"128");
		appendOption(buf,cls,actval,1000,getMsgHtml(lang(),"Userdata","html.all"));
		return buf.toString();
	}
	public String getHtml_iconlinesdispopts() { return getHtml_iconlinesdispopts("class=\"an-optmenu\""); }
	public String getHtml_iconlinesdispopts_pref() { return getHtml_iconlinesdispopts("class=\"med-select\""); }

	private String get_colsdispopts(String cls,boolean onlyone)
	{
		// onlyone gives a single selected option 1; the list-type-dependent callers pass it for
		// list type 0.
		if (onlyone) { return("<option selected value=\"1\"> 1 </option>\n"); }
		StringBuffer buf=new StringBuffer(); int actval=0;
		actval=getPageListDispCols();
		appendOption(buf,cls,actval,1,"1");
		appendOption(buf,cls,actval,2,"2");
		appendOption(buf,cls,actval,3,"3");
		appendOption(buf,cls,actval,4,"4");
		appendOption(buf,cls,actval,5,"5");
		appendOption(buf,cls,actval,6,"6");
		appendOption(buf,cls,actval,7,"7");
		appendOption(buf,cls,actval,8,"8");
		appendOption(buf,cls,actval,9,"9");
		appendOption(buf,cls,actval,10,"10");
		return buf.toString();
	}
	public String getHtml_colsdispopts() { return get_colsdispopts("class=\"an-optmenu\"",getPageListType()==0); }
	public String getHtml_allcolsdispopts() { return get_colsdispopts("class=\"an-optmenu\"",false); }
	public String getHtml_colsdispopts_pref() { return get_colsdispopts("class=\"med-select\"",getPageListType()==0); }
	public String getHtml_allcolsdispopts_pref() { return get_colsdispopts("class=\"med-select\"",false); }

	// jetzt fuer Icon View Mode:
	private String getHtml_iconcolsdispopts(String cls)
	{
		StringBuffer buf=new StringBuffer(); int actval=0;
		// Icon lists offer 1 to 15 columns.
		actval=getIconPageListDispCols();
		appendOption(buf,cls,actval,1,"1");
		appendOption(buf,cls,actval,2,"2");
		appendOption(buf,cls,actval,3,"3");
		appendOption(buf,cls,actval,4,"4");
		appendOption(buf,cls,actval,5,"5");
		appendOption(buf,cls,actval,6,"6");
		appendOption(buf,cls,actval,7,"7");
		appendOption(buf,cls,actval,8,"8");
		appendOption(buf,cls,actval,9,"9");
		appendOption(buf,cls,actval,10,"10");
		appendOption(buf,cls,actval,11,"11");
		appendOption(buf,cls,actval,12,"12");
		appendOption(buf,cls,actval,13,"13");
		appendOption(buf,cls,actval,14,"14");
		appendOption(buf,cls,actval,15,"15");
		return buf.toString();
	}

	public String getHtml_iconcolsdispopts() { return getHtml_iconcolsdispopts("class=\"an-optmenu\""); }
	public String getHtml_iconcolsdispopts_pref() { return getHtml_iconcolsdispopts("class=\"med-select\""); }

	public String getHtml_sortingopts(String cls)
	{
		boolean orderMode=(to!=null && to.isOrderMode());
		boolean treefolderMode=(to!=null && to.isPreprintFolderMode());
		boolean i2kportalMode=(to!=null && to.isI2KPortalFolderMode());

		StringBuffer buf=new StringBuffer();
		int sort=0;
		// The selected sort comes from the topic, not from the user record; 0 without a topic.
		if (to!=null) { sort=to.getSort(); }

		if (sort==0) { buf.append("<option "+cls+" selected value=\""+0+"\">"+getMsgHtml(lang(),"Userdata","html.sortbystatus")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+0+"\">"+getMsgHtml(lang(),"Userdata","html.sortbystatus")+"</option>\n"); }

		if (sort==8) { buf.append("<option "+cls+" selected value=\""+8+"\">"+getMsgHtml(lang(),"Userdata","html.sortbystatusInv")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+8+"\">"+getMsgHtml(lang(),"Userdata","html.sortbystatusInv")+"</option>\n"); }
		
		if (sort==1) { buf.append("<option "+cls+" selected value=\""+1+"\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumUp")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+1+"\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumUp")+"</option>\n"); }

		if (sort==2) { buf.append("<option "+cls+" selected value=\""+2+"\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumDown")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+2+"\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumDown")+"</option>\n"); }

		if (sort==5) { buf.append("<option "+cls+" selected value=\""+5+"\">"+getMsgHtml(lang(),"Userdata","html.sortbynameAZ")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+5+"\">"+getMsgHtml(lang(),"Userdata","html.sortbynameAZ")+"</option>\n"); }

		if (sort==6) { buf.append("<option "+cls+" selected value=\""+6+"\">"+getMsgHtml(lang(),"Userdata","html.sortbynameZA")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+6+"\">"+getMsgHtml(lang(),"Userdata","html.sortbynameZA")+"</option>\n"); }
		
		if (sort==3) { buf.append("<option "+cls+" selected value=\""+3+"\">"+getMsgHtml(lang(),"Userdata","html.sortbydateyoungest")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+3+"\">"+getMsgHtml(lang(),"Userdata","html.sortbydateyoungest")+"</option>\n"); }

		if (sort==4) { buf.append("<option "+cls+" selected value=\""+4+"\">"+getMsgHtml(lang(),"Userdata","html.sortbydateoldest")+"</option>\n"); }
		else { buf.append("<option "+cls+" value=\""+4+"\">"+getMsgHtml(lang(),"Userdata","html.sortbydateoldest")+"</option>\n"); }
		
		// Sort values 7, 12 and 13 are offered only in order mode.
		if (orderMode) { if (sort==7) { buf.append("<option "+cls+" selected value=\""+7+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyform")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+7+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyform")+"</option>\n"); } }

		if (orderMode) { if (sort==12) { buf.append("<option "+cls+" selected value=\""+12+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyformdown")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+12+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyformdown")+"</option>\n"); } }
		if (orderMode) { if (sort==13) { buf.append("<option "+cls+" selected value=\""+13+"\">"+getMsgHtml(lang(),"Userdata","html.sortbygroup")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+13+"\">"+getMsgHtml(lang(),"Userdata","html.sortbygroup")+"</option>\n"); } }

		if (sort==10) { buf.append("<option "+cls+" selected value=\""+10+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyannostatus")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+10+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyannostatus")+"</option>\n"); }
		if (sort==11) { buf.append("<option "+cls+" selected value=\""+11+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyannostatusinv")+"</option>\n"); } else { buf.append("<option "+cls+" value=\""+11+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyannostatusinv")+"</option>\n"); }

		return buf.toString();
	}

	public String getHtml_sortingopts() { return getHtml_sortingopts("class=\"an-optmenu\""); }
	public String getHtml_sortingopts_pref() { return getHtml_sortingopts("class=\"med-select\""); }

	public String getHtml_topicsortingopts(String cls)
	{
		StringBuffer buf=new StringBuffer();
		int sort=0; String sel="";
		// Topic sorting values 0 to 6, read from the user record.
		sort=getTopicSorting();
		if (sort==0) {sel=" selected"; }else {sel=""; }
		buf.append("<option "+cls+sel+" value=\""+0+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyonameAZ")+"</option>\n");
		if (sort==1) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+1+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyonameZA")+"</option>\n");
		if (sort==2) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+2+"\">"+getMsgHtml(lang(),"Userdata","html.sortbycompanyAZ")+"</option>\n");
		if (sort==3) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+3+"\">"+getMsgHtml(lang(),"Userdata","html.sortbycompanyZA")+"</option>\n");
		if (sort==4) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+4+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyserverAZ")+"</option>\n");
		if (sort==5) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+5+"\">"+getMsgHtml(lang(),"Userdata","html.sortbyserverZA")+"</option>\n");
		if (sort==6) {sel=" selected"; }else {sel=""; }
		buf.append("<option  "+cls+sel+" value=\""+6+"\">"+getMsgHtml(lang(),"Userdata","html.sortbymaster")+"</option>\n");
		
		return buf.toString();
	}
	public String getHtml_topicsortingopts() { return getHtml_topicsortingopts("class=\"an-optmenu\""); }
	public String getHtml_topicsortingopts_pref() { return getHtml_topicsortingopts("class=\"med-select\""); }

	// issue display options
	private String emit_topicdispnamemenu(int dispmode,boolean enableEmpty,boolean withAdditionalOptions,String cls)
	{
		String s="";
		String sel="";
		// Option 0 (empty) only when allowed, 1 to 4 always, 5 to 14 only with the additional
		// options; 8 also needs ANglobalEnv.getDisplayServername().
		if (enableEmpty) 
		{
			if (dispmode==0) {sel=" selected"; }else {sel=""; }
			s=s+"<option "+cls+sel+" value=\""+0+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeempty")+"</option>\n";
		}
		if (dispmode==1) {sel=" selected"; }else {sel=""; }
		s=s+"<option  "+cls+sel+" value=\""+1+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeshortname")+"</option>\n";
		if (dispmode==2) {sel=" selected"; }else {sel=""; }
		s=s+"<option "+cls+sel+" value=\""+2+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodedesc")+"</option>\n";
		if (dispmode==3) {sel=" selected"; }else {sel=""; }
		s=s+"<option "+cls+sel+" value=\""+3+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodenum")+"</option>\n";
		if (dispmode==4) {sel=" selected"; }else {sel=""; }
		s=s+"<option "+cls+sel+" value=\""+4+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodepid")+"</option>\n";
		if (withAdditionalOptions)
		{
			if (dispmode==5) {sel=" selected"; }else {sel=""; }
			s=s+"<option "+cls+sel+" value=\""+5+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodedate")+"</option>\n";
			if (dispmode==6) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+6+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodecompany")+"</option>\n";
			if (dispmode==7) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+7+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodegroup")+"</option>\n";
			if (ANglobalEnv.getDisplayServername())
			{
				if (dispmode==8) { sel=" selected"; } else { sel=""; }
				s=s+"<option "+cls+sel+" value=\""+8+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeserver")+"</option>\n";
			}
			if (dispmode==9) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+9+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodemasterorder")+"</option>\n";
			if (dispmode==10) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+10+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeordtype")+"</option>\n";
			if (dispmode==11) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+11+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeupload")+"</option>\n";
			if (dispmode==12) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+12+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeordvar1")+"</option>\n";
			if (dispmode==13) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+13+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeordvar2")+"</option>\n";
			if (dispmode==14) { sel=" selected"; } else { sel=""; }
			s=s+"<option "+cls+sel+" value=\""+14+"\">"+getMsgHtml(lang(),"Userdata","html.dispmodeordvar3")+"</option>\n";
		}
		return s;
	}

	private String getHtml_topicdispnamesel_select(String cls,String modestr,int col)
	{
		// name generieren
		StringBuffer buf=new StringBuffer();		
		int topictype=0; if (to!=null) { topictype=to.getTopicType(); }
		// Column col's mode is parsed from the mode string for the topic type. Column 1 with mode
		// 0 shows as 1; column 2 and up offer the empty entry; columns 4 and up add the additional
		// options.
		int mode=User.getTopicDispNameMode(topictype,modestr,col);
		if (col==1 && mode<=0) { mode=1; } // for display name 1, no "nothing" is possible
		boolean withEmpty=col>1;
		boolean withAdditionals=col>3;
		buf.append("<select "+cls+" name=\"dispname-"+col+"\">\n");
		buf.append(emit_topicdispnamemenu(mode,withEmpty,withAdditionals,cls));
		buf.append("</select>\n");
		return(buf.toString());
	}

	private String getHtml_topicdispnamesel(String cls)
	{
		StringBuffer buf=new StringBuffer();		
		// Ten selects named dispname-1 to dispname-10, joined by +.
		int maxDispColumns=10;
		String modestr=getTopicDispNameMode();
		for (int col=1;col<=maxDispColumns;++col)
		{
			if (col>1) buf.append(" + ");
			buf.append(getHtml_topicdispnamesel_select(cls,modestr,col));
		}
		return(buf.toString());
	}

	public String getHtml_topicdispnamesel() { return getHtml_topicdispnamesel("class=\"an-selmenu\""); }
	public String getHtml_topicdispnamesel_pref() { return getHtml_topicdispnamesel("class=\"med-select\""); }



	public String getHtml_email_adr()
	{
		// The mailto target is encoded as numeric HTML codes; the localized mail text is both
		// subject and link text.
		if (sd==null || sd.email().equals("")) return("");
		StringBuffer buf=new StringBuffer();
		String encoded=ANencoding.encodeStringNumHTMLCode("mailto:"+sd.email());
		String corr=getMsg(lang(),"dradanix","mail");
		buf.append("<A HREF="+encoded+"?subject="+corr+">"+corr+"</A>");
		return buf.toString();
	}




	/* Fehleradministration ************************************************/

	public static void setErrorMsg(String msgId) { errorMsgId=msgId; debug("setErrorMsg, msgId="+errorMsgId); }
	/**
	 * Prefix that marks stored literal text for getHtml_error_msg.
	 */
	public static void setErrorText(String text) { setErrorMsg("_TEXT_"+text); }
	public static void clearErrorMsg() { errorMsgId=""; debug("clearErrorMsg, msgId="+errorMsgId); }


  public String getHtml_error_msg()
  {
    if (errorMsgId != null && !errorMsgId.equals(""))
    {
      StringBuffer buf = new StringBuffer();
      if (sd != null)
        debug("getHtml_error_msg: " + sd.locale() + " id=" + errorMsgId);
      else
        debug("getHtml_error_msg: id=" + errorMsgId);
      // An id starting with _TEXT_ is shown as the text after the prefix. When lang() differs from
      // the browser language, the id is looked up directly in the browser language bundle, else
      // through getMsg. A failed lookup leaves the text empty.
      String error = "";
      // error message text?
      if (errorMsgId.indexOf("_TEXT_") > -1)
      {
        // message itself
        error = errorMsgId.substring("_TEXT_".length());
      }
      else if (!lang().equals(browserLanguage))
      {
        // message id in browser language
        try 
        {
          ResourceBundle myResources = ResourceBundle.getBundle("dradanix", LanguageBundle.getLocale(browserLanguage));
          error = myResources.getString(errorMsgId);            
        }
        catch (Exception e)
        {
          debug("getHtml_error_msg...");
          e.printStackTrace();
        }        
      }
      else
        error = getMsg(lang(), "", errorMsgId);      
      // The text is escaped and shown in a red table row with an arrow icon.
      buf.append("<tr>");
      buf.append("<td valign=\"top\">\n");
      buf.append("  <font color=\"#ff0000\"><img src=\"errorArrow_8x12.png\" width=\"8\" height=\"12\" hspace=\"0\" vspace=\"0\" alt=\" \" border=\"0\" title=\"\">\n");
      buf.append("    " + LanguageBundle.escapeHtml(error) + "\n");
      buf.append("  </font>\n");
      buf.append("</td>");
      buf.append("</tr>\n");
      return buf.toString();
    }
    else
    {
      return "";
    }
  }
  
  public String getHtml_home_selected()
  {
    // Navigation class: nav-selected for the matching page, plain otherwise.
    if (jspName != null && jspName.equalsIgnoreCase("dradanix_home.jsp"))
      return "nav-selected";
    else
      return "plain";
  }

  /**
   * The order entry is also highlighted on dradanix_home.jsp, so on that page both home and order
   * show "nav-selected".
   */
  public String getHtml_order_selected()
  {
    if (jspName != null && (jspName.equalsIgnoreCase("dradanix_home.jsp") || jspName.equalsIgnoreCase("dradanix_home_onegroup.jsp")))
      return "nav-selected";
    else
      return "plain";
  }

  public String getHtml_check_selected()
  {
    if (jspName != null && (jspName.equalsIgnoreCase("dradanix_pages.jsp") || jspName.equalsIgnoreCase("dradanix_pages_JS.jsp") || jspName.equalsIgnoreCase("dradanix_treenode.jsp") || jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp")))
      return "nav-selected";
    else
      return "plain";
  }

  public String getHtml_prefer_selected()
  {
    if (jspName != null && (jspName.equalsIgnoreCase("dradanix_prefer.jsp") || jspName.equalsIgnoreCase("dradanix_prefer_topic.jsp")))
      return "nav-selected";
    else
      return "plain";
  }

  public String getHtml_protocol_selected()
  {
    if (jspName != null && jspName.equalsIgnoreCase("dradanix_protocol.jsp"))
      return "nav-selected";
    else
      return "plain";
  }

  public String getHtml_help_selected()
  {
    if (jspName != null && jspName.equalsIgnoreCase("dradanix_help.jsp"))
      return "nav-selected";
    else
      return "plain";
  }
  
  public String getHtml_about_selected()
  {
    if (jspName != null && (jspName.equalsIgnoreCase("dradanix_about.jsp") || jspName.equalsIgnoreCase("dradanix_about_HTML5.jsp")))
      return "nav-selected";
    else
      return "plain";
  }
  
  public String getHtml_upload_selected()
  {
    if (jspName != null && jspName.equalsIgnoreCase("upload.jsp"))
      return "nav-selected";
    else
      return "plain";
  }
  
  public String getHtml_lang_german()
  {
    // Language menu marks: selected when lang() matches case-insensitively, norm otherwise.
    if (lang().equalsIgnoreCase("German"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_english()
  {
    if (lang().equalsIgnoreCase("English"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_french()
  {
    if (lang().equalsIgnoreCase("French"))
      return "selected";
    else
      return "norm";
  }


  public String getHtml_lang_espanhol()
  {
    if (lang().equalsIgnoreCase("Espanol"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_brasil()
  {
    if (lang().equalsIgnoreCase("Brasil"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_italian()
  {
    if (lang().equalsIgnoreCase("Italian"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_polish()
  {
    if (lang().equalsIgnoreCase("Polish"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_catalan()
  {
    if (lang().equalsIgnoreCase("Catalan"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_german_login()
  {
    // Login page marks use lang() after an explicit choice, else the browser language, else
    // German; e.g. browser English with no choice marks English.
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("German"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_english_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("English"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_french_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("French"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_espanhol_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Espanol"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_brasil_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Brasil"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_italian_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Italian"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_polish_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Polish"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_catalan_login()
  {
    String lang = null;
    if (langActivatedByUser)
      lang = lang();
    else
      lang = browserLanguage;
    // default language
    if (lang == null || lang.equals(""))
      lang = "German";
    if (lang.equalsIgnoreCase("Catalan"))
      return "selected";
    else
      return "norm";
  }

  public String getHtml_lang_german_onclick()
  {
    // The onclick calls setlang only with JavaScript on a preprint or portal topic; elsewhere it
    // is the literal text null.
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('deu')";
    }
    return "null";
  }

  public String getHtml_lang_english_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('eng')";
    }
    return "null";
  }

  public String getHtml_lang_french_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('fra')";
    }
    return "null";
  }
  
  public String getHtml_lang_espanhol_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('spa')";
    }
    return "null";
  }

  public String getHtml_lang_italian_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('ita')";
    }
    return "null";
  }

  public String getHtml_lang_brasil_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('por')";
    }
    return "null";
  }

  public String getHtml_lang_polish_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('pol')";
    }
    return "null";
  }
  
  public String getHtml_lang_catalan_onclick()
  {
    if (withJavaScript())
    {
      if (to != null)
        if (to.isPreprintFolderMode() || to.isI2KPortalFolderMode())
          return "setlang('cat')";
    }
    return "null";
  }

  public String getHtml_list_text_checked()
  {
    // The text list is checked for type 0 and whenever there is no user record; the icon list only
    // for type 1, so type 2 checks neither.
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPageListType() != 0)
    {
      return "";
    }
    else
      return "checked=\"checked\"";
  }

  public String getHtml_list_icon_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPageListType() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }
  
  public String getHtml_list_text_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPageListType() != 0)
    {
      return "";
    }
    else
      return "selected=\"selected\"";
  }

  public String getHtml_list_icon_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPageListType() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }
  
  public String getHtml_newwindow_checked()
  {
    // New window only when stored true; same window is checked otherwise, including without a user
    // record.
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && sd.udb().getUser().getPDFinNewWindow())
      return "checked=\"checked\"";
    else
      return "";
    
  }

  public String getHtml_samewindow_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPDFinNewWindow())
    {
      return "";
    }
    else
      return "checked=\"checked\"";
  }
  
  public String getHtml_newwindow_selected()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && sd.udb().getUser().getPDFinNewWindow())
      return "selected=\"selected\"";
    else
      return "";

  }
  
  public String getHtml_samewindow_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getPDFinNewWindow())
    {
      return "";
    }
    else
      return "selected=\"selected\"";
  }

  public String getHtml_processCommon_checked()
  {
    // Both processing options need a user record, so neither is marked without one, although
    // getCommonProcessing falls back to true.
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && sd.udb().getUser().getCommonProcessing())
      return "checked=\"checked\"";
    else
      return "";
    
  }

  public String getHtml_processSeparat_checked()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && !sd.udb().getUser().getCommonProcessing())
      return "checked=\"checked\"";
    else
      return "";
  }
  
  public String getHtml_processCommon_selected()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && sd.udb().getUser().getCommonProcessing())
      return "selected=\"selected\"";
    else
      return "";
    
  }

  public String getHtml_processSeparat_selected()
  {
    if (sd != null && sd.udb() !=null && sd.udb().getUser() != null && !sd.udb().getUser().getCommonProcessing())
      return "selected=\"selected\"";
    else
      return "";
  }

  
  // upload mode ?
  public String getHtml_htmluploader_checked()
  {
    // Upload mode 0 for the html getters, 1 for the applet getters, 2 for the jQuery getters;
    // nothing is marked without a user record.
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_appletuploader_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_jqueryuploader_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 2)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_htmluploader_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_appletuploader_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }
  
  public String getHtml_jqueryuploader_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicUploadMode() == 2)
      return "selected=\"selected\"";
    else
      return "";
  }

  // pageflip mode ?
  public String getHtml_pageflipflash_checked()
  {
    // Pageflip mode 0 for the flash getters, 1 for the HTML5 getters.
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipMode() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pagefliphtml5_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipMode() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipflash_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipMode() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_pagefliphtml5_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipMode() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  // pageflip pagetype mode ?
  public String getHtml_pageflipbrutto_checked()
  {
    // Page type 0 brutto, 1 netto; unlike getBruttoPageflip, nothing is marked without a user
    // record.
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageType() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipnetto_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageType() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipbrutto_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageType() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_pageflipnetto_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageType() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  // pageflip lowres version ?
  public String getHtml_pageflipuselowresonl_checked()
  {
    // Page use 1 for low resolution only, 0 for automatic.
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageUse() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipuseauto_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageUse() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_pageflipuselowresonly_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageUse() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_pageflipuseauto_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getTopicPageflipPageUse() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_normalsize_checked()
  {
    // Normal size is marked whenever getSmallSize is false, including without a user record.
    if (getSmallSize() == false)
    {
      return "checked=\"checked\"";
    }
    else    
      return "";
  }
  
  public String getHtml_smallsize_checked()
  {
    if (getSmallSize() == true)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_normalsize_selected()
  {
    if (getSmallSize() == false)
    {
      return "selected=\"selected\"";
    }
    else    
      return "";
  }
  
  public String getHtml_smallsize_selected()
  {
    if (getSmallSize() == true)
      return "selected=\"selected\"";
    else
      return "";
  }  

  public String getHtml_groupsoff_checked()
  {
    // Groups off is marked for every mode except 1.
    if (getGroupDisplayMode() != 1)
    {
      return "checked=\"checked\"";
    }
    else    
      return "";
  }

  public String getHtml_groupson_checked()
  {
    if (getGroupDisplayMode() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_groupsoff_selected()
  {
    if (getGroupDisplayMode() != 1)
    {
      return "selected=\"selected\"";
    }
    else    
      return "";
  }

  public String getHtml_groupson_selected()
  {
    if (getGroupDisplayMode() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_topiclisttable_checked()
  {
    // Based on getTopicListDisplayMode, so the button variant is marked whenever the new layout
    // forces 1.
    if (getTopicListDisplayMode() == 0)
    {
      return "checked=\"checked\"";
    }
    else    
      return "";
  }

  public String getHtml_topiclistbutton_checked()
  {
    if (getTopicListDisplayMode() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_topiclisttable_selected()
  {
    if (getTopicListDisplayMode() == 0)
    {
      return "selected=\"selected\"";
    }
    else
      return "";
  }

  public String getHtml_topiclistbutton_selected()
  {
    if (getTopicListDisplayMode() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_uistyleclassic_checked()
  {
    // Based on getUIStyle, which is forced to 1 in the new-style UI.
    if (getUIStyle() == 0)
    {
      return "checked=\"checked\"";
    }
    else    
      return "";
  }

  public String getHtml_uistylemodern_checked()
  {
    if (getUIStyle() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_uistyleclassic_selected()
  {
    if (getUIStyle() == 0)
    {
      return "selected=\"selected\"";
    }
    else
      return "";
  }

  public String getHtml_uistylemodern_selected()
  {
    if (getUIStyle() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_groupingnone_checked()
  {
    // Grouping 0 to 3 for the none, byformnum, bygroupid and bystate getters.
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_groupingbyformnum_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 1)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_groupingbygroupid_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 2)
      return "checked=\"checked\"";
    else
      return "";
  }
  
  public String getHtml_groupingbystate_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 3)
      return "checked=\"checked\"";
    else
      return "";
  }
  
  public String getHtml_groupingnone_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 0)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_groupingbyformnum_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 1)
      return "selected=\"selected\"";
    else
      return "";
  }

  public String getHtml_groupingbygroupid_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 2)
      return "selected=\"selected\"";
    else
      return "";
  }
  
  public String getHtml_groupingbystate_selected()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getGrouping() == 3)
      return "selected=\"selected\"";
    else
      return "";
  }
  
  public String getHtml_iconposleft_checked()
  {
    // Tile type 3 for left, 2 for bottom, 0 for top, 1 for right.
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getItemTileType() == 3)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_iconposbottom_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getItemTileType() == 2)
      return "checked=\"checked\"";
    else
      return "";
  }

  public String getHtml_iconpostop_checked()
  {
    if (sd != null &&
        sd.udb() !=null &&
        sd.udb().getUser() != null &&
        sd.udb().getUser().getItemTileType() == 0)
      return "checked=\"checked\"";
    else
      return "";
  }


    public String getHtml_iconposright_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 1) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_iconposleft_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 3) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_iconposbottom_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 2) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_iconpostop_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 0) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_iconposright_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 1) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_balloontipson_checked() {
        // Balloon tips follow the stored flag; nothing is marked without a user record.
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getImgBalloonTips()) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_balloontipsoff_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && !sd.udb().getUser().getImgBalloonTips()) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_balloontipson_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getImgBalloonTips()) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_balloontipsoff_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && !sd.udb().getUser().getImgBalloonTips()) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_textListWithOvw_checked() {
        // Fixed to match getTextListWithOvw, which is always true.
        return "checked=\"checked\"";
    }

    public String getHtml_textListWithoutOvw_checked() {
        return "";
    }

    public String getHtml_textListWithOvw_selected() {
        return "selected=\"selected\"";
    }

    public String getHtml_textListWithoutOvw_selected() {
        return "";
    }

    public String getHtml_iconpagesAsSingle_checked() {
        // Single when the double-page flag is false, double when it is true.
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && !sd.udb().getUser().getIconPagesAsDouble()) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_iconpagesAsDouble_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getIconPagesAsDouble()) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_iconpagesAsSingle_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && !sd.udb().getUser().getIconPagesAsDouble()) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_iconpagesAsDouble_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getIconPagesAsDouble()) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_listform_stdhtml_checked() {
        // Reads the stored list form type, not the forced getListFormType value.
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getListFormType() == 0) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_listform_layman_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getListFormType() == 1) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_listform_stdhtml_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getListFormType() == 0) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_listform_layman_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getListFormType() == 1) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getLogin_label() {
        // Filled by initResources; the bundle lookup here runs only while the field is still null.
        if (loginloginLabel == null) {
            loginloginLabel = LanguageBundle.getMsgHtml(lang(), "", "login.loginLabel");
        }
        return loginloginLabel;
    }

    public String getLogin_title() {
        if (logintitle == null) {
            logintitle = LanguageBundle.getMsgHtml(lang(), "", "login.title");
        }
        return logintitle;
    }

    public String getLogin_user() {
        if (loginuser == null) {
            loginuser = LanguageBundle.getMsgHtml(lang(), "", "login.user");
        }
        return loginuser;
    }

    public String getLogin_pw() {
        if (loginpw == null) {
            loginpw = LanguageBundle.getMsgHtml(lang(), "", "login.pw");
        }
        return loginpw;
    }

    public String getLogin_cookieenable() {
        if (logincookieenable == null) {
            logincookieenable = LanguageBundle.getMsgHtml(lang(), "", "login.cookieenable");
        }
        return logincookieenable;
    }

    public String getLogin_release() {
        if (loginrelease == null) {
            loginrelease = LanguageBundle.getMsgHtml(lang(), "", "login.release");
        }
        return loginrelease;
    }

    public String getLogin_actuser() {
        // Name from a hyperlink login, "" otherwise.
        if (loginactuser != null && loginactuser.length() > 0) {
            return loginactuser;
        }
        return "";
    }

    public String getOrderdesc() {
        if (getSelectedOrder() == null) {
            return "";
        }
        return getSelectedOrder().getDesc();
    }

    public String gethtml_username() {
        // The user record's name when a record exists; the fixed admin label only without a
        // record.
        if (sd != null && sd.udb() != null  && sd.udb().getUser() != null) {
            return sd.udb().getUser().getName();
        }
        if (getAdminLogin()) {
            return "AdMin";
        }
        return "";
    }

    public String gethtml_version() {
        return VersionNum.get();
    }

    public String gethtml_release() {
        // Release tag read relative to the application root.
        return VersionNum.getACReleaseTag(applicationRootDir);
    }

    public String gethtml_versionShort() {
        // The short version, with the release tag as tooltip.
        return "<div title=\"" + getLogin_release() + ": " + gethtml_release() + "\">"
                + "&nbsp;&nbsp;" + VersionNum.getShortHTML()
                + "</div>";
    }

    private String aboutcolumn(String cont, boolean left) {
        // A left or right floated span followed by a line break.
        if (left) {
            return "<span class=\"w3-left\" style=\"white-space:nowrap;\">" + cont + "</span><br>";
        }
        return "<span class=\"w3-right\" style=\"white-space:nowrap;\">" + cont + "</span><br>";
    }

    public String getHtml_aboutwebcheck() {
        StringBuffer buf = new StringBuffer();
        buf.append("<header class=\"w3-container\">");
        buf.append("<h2 class=\"w3-wide\"><b>WebCheck</b></h2>");
        buf.append("<span>");
        buf.append("<b>" + getMsgHtml(lang(), "about.version") + ":&nbsp;</b>");
        buf.append(gethtml_version());
        buf.append("</span>");
        buf.append("<br>");
        buf.append("<span>");
        buf.append("<b>REL:&nbsp;</b>");
        buf.append(gethtml_release());
        buf.append("</span>");
        buf.append("</header>");

        String cls = "w3-btn";
        String switchCmd = "accordion('contact')";
        buf.append("<div onclick=\"" + switchCmd + "\" class=\"" + cls + "\">" + getMsgHtml(lang(), "about.contact") + "..." + "</div>");
        buf.append("<div id=\"contact\" class=\"w3-hide w3-animate-zoom\">");
        buf.append("<div class=\"w3-container\">");
        buf.append("<p>");
        buf.append("<b>Examplesoft Inc</b><br>");
        buf.append("Musterweg 1<br>");
        buf.append("12345 Musterstadt<br>");
        buf.append("Germany/Deutschland");
        buf.append("</p>");
        buf.append("</div>");
        buf.append("<div class=\"w3-row w3-margin-left w3-margin-right\" style=\"\">");
        // 	Links:
        buf.append("<div class=\"w3-col w3-left w3-container w3-hide-small m5 l3\">"); // bei Mobilen ausgeblendet
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.fone") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.fax") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.email") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.support") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.internet") + ":", true));
        buf.append("</div>");

        // Rechts:
        buf.append("<div class=\"w3-col w3-right w3-container m7 l9\">");
        buf.append(aboutcolumn("+49 123 45678-0", false));
        buf.append(aboutcolumn("+49 123 45678-10", false));
        buf.append(aboutcolumn("<img src=\"mail.png\" style=\"height:12px;margin-bottom:0px;\" alt=\"eMail Examplesoft Inc\" />"
                + "&nbsp;<a href=\"&#109;&#97;&#105;&#108;&#116;&#111;&#58;&#115;&#97;&#108;&#101;&#115;&#64;&#101;&#120;&#97;&#109;&#112;&#108;&#101;&#115;&#111;&#102;&#116;&#46;&#101;&#120;&#97;&#109;&#112;&#108;&#101;\" target=\"_self\">sales&#64;examplesoft.example</a>", false));
        buf.append(aboutcolumn("<img src=\"mail.png\" style=\"height:12px;margin-bottom:0px;\" alt=\"eMail Examplesoft Inc\" />"
                + "&nbsp;<a href=\"&#109;&#97;&#105;&#108;&#116;&#111;&#58;&#115;&#117;&#112;&#112;&#111;&#114;&#116;&#64;&#101;&#120;&#97;&#109;&#112;&#108;&#101;&#115;&#111;&#102;&#116;&#46;&#101;&#120;&#97;&#109;&#112;&#108;&#101;\" target=\"_self\">support&#64;examplesoft.example</a>", false));
        buf.append(aboutcolumn("<a href=\"https://www.examplesoft.example/\">https://www.examplesoft.example</a>", false));
        buf.append("</div>");

        buf.append("</div>");
        buf.append("</div>");
        buf.append("<br>");

        cls = "w3-btn";
        switchCmd = "accordion('design')";
        buf.append("<div onclick=\"" + switchCmd + "\" class=\"" + cls + "\">" + getMsgHtml(lang(), "about.designtitle") + "..." + "</div>");
        buf.append("<div id=\"design\" class=\"w3-hide w3-animate-zoom\">");
        buf.append("<div class=\"w3-row w3-margin-left w3-margin-right\" style=\"\">");
        // 	Links:
        buf.append("<div class=\"w3-col w3-left w3-container w3-hide-small m5 l3\">"); // bei Mobilen ausgeblendet
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.design") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.programming") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.translation") + ":", true));
        buf.append(aboutcolumn("&nbsp;", true));
        buf.append(aboutcolumn("&nbsp;", true));
        buf.append(aboutcolumn("&nbsp;", true));
        buf.append("</div>");

        // Rechts:
        buf.append("<div class=\"w3-col w3-right w3-container m7 l9\">");
        buf.append(aboutcolumn("Examplesoft<sup>&reg;</sup>Inc", false));
        buf.append(aboutcolumn("Examplesoft<sup>&reg;</sup>Inc", false));
        buf.append(aboutcolumn("eng,fra<sup>*)</sup>,por<sup>*)</sup>: Examplesoft<sup>&reg;</sup>Inc", false));
        buf.append(aboutcolumn("spa: Translator A &amp; Examplesoft<sup>&reg;</sup>Inc; pl<sup>*)</sup>: Translator B", false));
        buf.append(aboutcolumn("cat: Translator C &amp; Examplesoft<sup>&reg;</sup>Inc", false));
        buf.append(aboutcolumn("<sup>*)</sup>: " + getMsgHtml(lang(), "about.notcompleted"), false));
        buf.append("</div>");

        buf.append("</div>");
        buf.append("</div>");

        buf.append("<footer class=\"w3-container w3-margin-bottom\">");
        buf.append("<span>");
        buf.append("<a class=\"w3-tiny\" title=\"www.examplesoft.example\""
                + "href=\"https://www.examplesoft.example\">");
        buf.append("<img class=\"small-icon\" src=\"ArtCom_logo.gif\" alt=\"Examplesoft Inc im Internet\"/>"
                + "WebCheck, Copyright &copy; 2006-2019 by Examplesoft<sup>&reg;</sup> Inc");
        buf.append("</a>");
        buf.append("</span>");
        buf.append("</footer>");

        return buf.toString();
    }

    /**
     * Erzeugen eines InfoButton mit Onclick-Popup-Funktion.
     */
    public String gethtml_aboutbutton() {
        // The onclick opens the notify modal for id about and returns false, so the image input
        // does not submit its form.
        final String id = "about";
        String onclick
                = "onclick=\"xmlhttp.modalInit('notify', '" + id + "')"
                + " ; notify_open(-1, false); return false;\"";
        return "<input type=\"image\"" // Button
                + onclick
                + " title=\"" + getMsgHtml(lang(), "about.info") + "\""
                + " value=\"" + getMsgHtml(lang(), "ANtopic", "info") + "\""
                + " src=\"info_blue.svg\""
                + " style=\"height:20px;\""
                + "/>";
    }

    public String gethtml_copyright() {
        return "<b>WebCheck</b>&nbsp;&copy;&nbsp;Examplesoft Inc&nbsp;<img src=\"logo.jpg\" height=\"16px\"/>";
    }

    /**
     * Ausfiltern des/der Servernamen.
     */
    public String gethtml_server() {

        // ?? without server objects.
        if (sd() == null || sd().srvObjs() == null) {
            return "??";
        }

        String allserver="";
        // Multi-server mode lists each active server the user may access, by description or else
        // name, marking the master with [M]; e.g. master A and server B give A[M], B. Otherwise
        // the hosts of connected, authorized clients are listed. -- when nothing qualifies.
        if (sd != null && sd.srvConn() != null && sd().srvConn().multiServerMode()) {
            debug("gethtml_server, multiserver...");
            // Mehrere ANserverObj-Eintraege vorhanden:
            ANserverObj srv = sd.srvObjs().first();
            while (srv != null) {
                if (srv.getActive()
                        && srv.getUserAccess()) {
                    if (!allserver.equals("")) {
                        allserver+=", ";
                    }
                    if (!srv.getServerDesc().equals("")) {
                        allserver+=srv.getServerDesc();
                    } else {
                        allserver+=srv.getServerName();
                    }
                    if (srv.isMaster()) {
                        allserver+= "[M]";
                    }
                }
                srv = sd.srvObjs().next(srv);
            }
        } else {
            // Verbundene Server ueber die Client-Verbindungen:
            debug("gethtml_server, singleserver...");
            if (sd().srvConn() != null) {
                ANclient con = sd().srvConn().first();
                while (con != null) {
                    if (con.isConnected() && con.userHasAuthorization()) {
                        if (!allserver.equals("")) {
                            allserver+=", ";
                        }
                        allserver+=con.getHost();
                    }
                    con = sd().srvConn().next(con);
                }
            }
        }
        if (!allserver.equals("")) {
            return allserver;
        }
        return "--";
    }

    public String getHtml_serverinfoanddate() {
        String s = "";
        s += "<span style=\"padding-left:50px;\">";
        s += gethtml_server();
        s += "&nbsp;&nbsp;&nbsp;";
        s += gethtml_date();
        s += "</span>";
        return s;
    }

    public String gethtml_topicname() {
        if (getTopic() != null && getTopic().getTopicName() != null) {
            return getTopic().getTopicName();
        }
        return "";
    }

    /**
     * Generieren der Ueberschrift des gelisteten Topics.
     */
    public String gethtml_topicdesc() {
        return "<h3>" + getHeading() + "</h3>";
    }

    public String gethtml_date() {
        Calendar rightNow = Calendar.getInstance();
        // Day.month.year without zero padding; Calendar.MONTH counts from 0, hence the +1.
        return (rightNow.get(Calendar.DATE) // day of month
                + "."
                + (rightNow.get(Calendar.MONTH) + 1) // month
                + "."
                + rightNow.get(Calendar.YEAR));      // year
    }

    public String getPageListOptPage() {
        // Option page by list type: text for 0, icon otherwise.
        if (getPageListType() == 0) {
            debug("getPageListOptPage: TEXT-LIST-TYPE");
            return "dradanix_pages_textlistopt.jsp";
        }
        debug("getPageListOptPage: ICON-LIST-TYPE");
        return "dradanix_pages_iconlistopt.jsp";
    }

    public String getPagesButtons() {
        // Full button set when a topic is selected and the topic has items.
        if (getSelectedTopic() != null && to.hasTopicItems()) {
            debug("gethtml_pagesmenue: Alle Knoepfe");
            return "dradanix_pages_buttons.jsp";
        }
        debug("gethtml_pagesmenue: Keine listenspezifischen Knoepfe");
        return "dradanix_pages_nobuttons.jsp";
    }

    public static String checkForFileInCustomer(String logo){
        // Both lookups delegate to ANbase.checkForSVGorJPGorGIForPNG with the customer or the
        // application directory.
        return ANbase.checkForSVGorJPGorGIForPNG("/customer", logo);
    }

    public static String checkForFileInPacketRoot(String applicationRootDir, String logo){
        return ANbase.checkForSVGorJPGorGIForPNG(applicationRootDir, logo);
    }

    // ***************************************************
    // LOGIN-SPEZIFIK
    // ***************************************************
    public String getLoginLogoPage() {
        return HTMLlogo.getLoginLogoPage(sd(), applicationRootDir);
    }

    public String getHtml_loginMiniLogo() {
        return HTMLlogo.getHtml_loginMiniLogo(sd(), applicationRootDir);
    }

    public String getHtml_background_body_style() {
        return HTMLlogo.getHtml_login_body_style(sd(), applicationRootDir);
    }

    public String gethtml_loginlogofilename() {
        return HTMLlogo.gethtml_loginlogofilename(sd());
    }

    // ***************************************************
    // FIRMENLOGO-SPEZIFIK
    // ***************************************************
    public String getCustomerLogoPage() {
        return HTMLlogo.getCustomerLogoPage(sd(), applicationRootDir, getSmallSize(), getAdminLogin());
    }

    public String gethtml_customerlogofilename() {
        return HTMLlogo.gethtml_customerlogofilename(sd());
    }

    public String gethtml_clientlogofilename() {
        return HTMLlogo.gethtml_clientlogofilename(sd());
    }

    public static void syncCustFiles(String applicationRootDir, boolean silent) {
        String dummy = "";
        // Syncs the touch icon, then the boot files; both results are ignored.
        dummy = CustomerFilesSync.syncFile(silent, applicationRootDir, "apple-touch-icon.png", null);
        dummy = CustomerFilesSync.synccustfilesonboot(applicationRootDir);
    }

    public String getHtml_synccustfilesonboot() {
        return CustomerFilesSync.synccustfilesonboot(applicationRootDir);
    }


    public String gethtml_uploadbutton() {
        final ANtopicObject topObj= getSelectedTopic();
        // Button only when the topic has property 0 for the selected topic object.
        if (topObj != null && to.hasProperty(0, topObj)) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(), "dradanix", "uploadButton");
            buf.append("<span>");
            buf.append("  <input class=\"button-gray\" type=\"submit\" name=\"upload\"");
            buf.append("         value=\"" + buttontext + "\" />");
            buf.append("</span>");
            debug("gethtml_uploadbutton: UPLOADABLE" + buttontext);
            return buf.toString();
        }
        debug("gethtml_uploadbutton: NOT UPLOADABLE");
        return "";
    }



/**
 * Ergibt true, wenn fuer das aktuelle Topic ein MAILBUTTON ENABLED Status aktiv werden soll...
 */
public boolean enableMailButton() {
    // A non-empty CC on the selected topic enables the button; otherwise the session e-mail
    // enables it only with ANclient.getTopicListIsOldVersion set.
    if (getSelectedTopic() != null
            && getSelectedTopic().getCC() != null
            && getSelectedTopic().getCC().length() > 0) {
        return getSelectedTopic() != null
                && getSelectedTopic().getCC() != null
                && getSelectedTopic().getCC().length() > 0;
    }

    if (ANclient.getTopicListIsOldVersion && sd != null) {
        return sd.email().length() > 0;
    }

    return false;
}

    /**
     * Mail-Button, eingeblendet wenn enableMailButton() zutrifft
     */
    public String gethtml_mailbutton() {
        boolean enableMailButton = enableMailButton();
        if (enableMailButton) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(),"dradanix", "mailButton");
            buf.append("<div id=\"dradanix-iconbutton2\">");
            buf.append("<span id=\"dradanix-iconbutton-mail\" class=\"plain\">");
            buf.append("  <input type=\"image\" name=\"mail\"");
            buf.append("         value=\"" + buttontext + "\"");
            buf.append("         src=\"transparent-1x1.png\" style=\"width: 48px; height: 48px;\"");
            buf.append("         title=\"" + buttontext + "\"");
            buf.append("         align=\"middle\" />");
            buf.append("</span>");
            buf.append(" </div>");
            return buf.toString();
        }
        debug("gethtml_mailbutton: KEIN BUTTON");
        return "";
    }



    /**
     * Auf der Home- oder Start-List-Page der Upload-fuehler innerhalb der Tableiste
     */
    public String innerHtml_uploadcard() {
        // Returns a single space, not "", when hidden; topic type 2 never shows the card.
        if (!showUploadcard()) {
            debug("gethtml_uploadcard: NOT UPLOADABLE");
            return " ";
        }

        final ANtopicObject topObj= getSelectedTopic();
        if (to != null && to.getTopicType() == 2) {
            return " ";
        }
        boolean hasProp = to.hasProperty(0, topObj);
        if (topObj != null && hasProp) {
            StringBuffer buf = new StringBuffer();

            final String buttontext = getMsgHtml(lang(),"dradanix", "menu.upload");

            buf.append("<li id=\"artnettab-upload\"");
            buf.append("    class=\"" + getHtml_upload_selected() + "\">");
            // getAppletUpload is always false, so the submit input is the one emitted.
            if (withJavaScript() && getAppletUpload()) {
                String onclick
                        = " onclick=\"xmlhttp.sendAction('upload');\"";
                buf.append("  <input  type=\"button\" " + onclick);
                buf.append(" value=\"" + buttontext + "\"/>");

            } else {
                buf.append("  <input type=\"submit\" name=\"upload\"");
                buf.append(" value=\"" + buttontext + "\"/>");
            }
            buf.append("</li>");
            debug("gethtml_uploadcard: topic [" + topObj.getDesc() + "] UPLOADABLE");
            return buf.toString();
        }
        debug("gethtml_uploadcard: NOT UPLOADABLE");
        return " ";
    }


    public String gethtml_uploadcard() {
        StringBuffer buf = new StringBuffer();
        buf.append(innerHtml_uploadcard());
        return buf.toString();
    }

    /**
     * Creates HTML-Code for a Check-Button (short version)
     *
     * @return     HTML Code
     */

    public String gethtml_checkcard() {
        // No check card on the order side; the protocol card follows the same rule.
        if (onOrderJSP) {
            debug("gethtml_checkcard: NO CHECK-CARD");
            return "";
        }
        StringBuffer buf = new StringBuffer();
        String buttontext = getMsgHtml(lang(), "dradanix", "menu.check");
        buf.append("<li id=\"artnettab-check\"");
        buf.append("    class=\""+getHtml_check_selected()+"\">");
        buf.append("  <input type=\"submit\" name=\"menu-selected-check\"");
        buf.append("         value=\""+buttontext+"\"/>");
        buf.append("</li>");
        debug("gethtml_checkcard: CHECK-CARD");
        return buf.toString();
    }


    /**
     * Creates HTML-Code for a Prot-Button (short version)
     *
     * @return     HTML Code
     */

    public String gethtml_protocolcard() {
        if (onOrderJSP) {
            debug("gethtml_protocolcard: NO PROTOCOL-CARD");
            return "";
        }
        StringBuffer buf = new StringBuffer();
        String buttontext = getMsgHtml(lang(), "dradanix", "menu.protocol");
        buf.append("<li id=\"artnettab-protocol\"");
        buf.append("    class=\""+getHtml_protocol_selected()+"\">");
        buf.append("  <input type=\"submit\" name=\"menu-selected-protocol\"");
        buf.append("         value=\""+buttontext+"\"/>");
        buf.append("</li>");
        debug("gethtml_protocolcard: PROTOCOL-CARD");
        return buf.toString();
    }



    /**
     * Creates HTML-Code for a Prefer-Button (short version)
     *
     * @return     HTML Code
     */

    public String gethtml_prefercard() {
        // HTML List item
        StringBuffer buf = new StringBuffer();
        String buttontext = getMsgHtml(lang(), "dradanix", "menu.envset");
        String name = "";
        // The submit name differs by side: menu-selected-envset on the order side,
        // menu-selected-envset-pages elsewhere.
        if (onOrderJSP) {
            name = "menu-selected-envset";
        } else {
            name = "menu-selected-envset-pages";
        }
        buf.append("<li id=\"artnettab-prefer\"");
        buf.append("    class=\""+getHtml_prefer_selected()+"\">");
        buf.append("  <input type=\"submit\" name=\""+name+"\"");
        buf.append("         value=\""+buttontext+"\"/>");
        buf.append("</li>");
        debug("gethtml_prefercard: PREFER-CARD");
        return buf.toString();
    }

    /**
     * Build HTML list with all information of the protokoll from all modifications in the orders
     * (called from the JSP)
     *
     *
     * @return         HTML code for the content of the protokoll
     */
    public String getHistory_list_nopager() {
        String s = "";
        // Both history lists need a topic and sd; the no-pager variant passes true.
        if (to == null || sd == null){
            return s;
        }
        return to.getHistoryHtml(true);
    }

    /**
     * Build HTML code of the string with all history data for an order.
     * (called from the JSP)
     *
     *
     * @return         HTML code of the string with all history data
     */
    public String getHtml_history_list() {
        String s = "";
        if (to == null || sd == null) {
            return s;
        }
        return to.getHistoryHtml(false);
    }

    // get the JSP with the buttons at the top of the page
    public String getHistory_buttons_atTop() {
        String ret = "dradanix_protocol_buttons.jsp";
        return ret;
    }

    // Get the JSP with the buttons to show at the bottom of the page
    public String getHistory_buttons_atBottom() {
        String ret = "";
        if (to!= null && to.getHistorylist() != null) {
            debug("getHistory_buttons_atBottom, size()="+to.getHistorylist().size());
        }
        // Bottom buttons only for more than 10 entries; e.g. 11 entries repeat the top buttons, 10
        // get the no-buttons page.
        if (to != null && sd != null && to.getHistorylist() != null && to.getHistorylist().size() > 10) {
            ret = getHistory_buttons_atTop();
        } else {
            ret = "dradanix_pages_nobuttons.jsp";
            debug("getHistory_buttons_atBottom, display nobuttons");
        }
        return ret;
    }

    /**
     * Build HTML code of a Table with all content of a booklet
     *
     * @return         HTML code of a booklet
     */

    public String getHtml_booklet_table() {
	return getHtml_booklet_table(true);
    }
    public String getHtml_booklet_table(boolean withHeadline) {
        if (to == null){
            return "";
        }
        StringBuffer buf = new StringBuffer();
        buf.append("");
        // Empty without an order list; without a selection the select-order prompt is returned.
        if (orderlist == null){
            return buf.toString();
        }
        if (orderlist.selected() == null || orderlist.selected().equals("")) { 
            // no selection
            buf.append(emitNoOrderSelected());
            return buf.toString();
        }
        debug("getHtml_booklet_table, starting...");
        // The HTML5 variant passes false and leaves the heading to the title bar.
        if (withHeadline) {
            buf.append("<h3>"+getHeading()+"</h3>");
        }
        String pagerJS = to.getBookletHtml();
        buf.append(pagerJS);
        debug("...end [getHtml_booklet_table].");
        return buf.toString();
    }

    /**
     * sets value of itemID
     *
     * @param      itemID
     */

    public void setItemID(String itemID) {
        // Stored as given; setPgid is the variant that decodes.
        this.itemID = itemID;
    }

    /**
     * Return current value of itemID
     *
     * @return     itemID
     */

    public String getItemID() {
        return this.itemID;
    }


    /*
     * getPgId()
     */
    public String getPgId() { return getItemID(); }


    /**
     * Encode itemID to a string suitable for Java Script/SVG.
     * Escaps some HTML Chars like '@'<br>
     * (e.g. some Javascript and SVG methods can't use the @ char
     * correctly in ID names)
     *
     * @return     ready encoded itemID
     */

    public String getEncodedItemID() {
        return ANencoding.encodeIDforHTML(itemID);
    }

    /**
     * Tells, if an Item exists for the itemID in the selected topic
     * @return true if an Item with itemID could be found in the itemlist of the
     *              selected topic, else false
     */
    public boolean hasActualItem() {
        // Looks up the stored text id in the topic.
        return (getTopic() != null && getTopic().findItem(itemID) != null);
    }

    /**
     * Get the Item (if already produced) referenced by itemid parameter
     * @return the ANitemObject referenced by the parameter or
     *         the one referenced by user.itemID
     */
    public ANitemObject getActualItem(String itemid) {
        ANitemObject obj = null;
        debug("getActualItem...");
        if (getTopic() == null )
            return null;
        // A non-empty argument wins over the stored itemID.
        if (itemid != null && itemid.length()>0) {
            obj = getTopic().findItem(itemid);
        } else {
            obj = getTopic().findItem(itemID);
        }
        debug("getActualItem, obj="+obj);
        return obj;
    }

    public ANdoubleObject getActualDoubleItem(String itemid) {
        ANdoubleObject dbl = null;
        debug("getActualItem...");
        if (getTopic() == null )
            return null;
        if (itemid != null && itemid.length()>0) {
            dbl = getTopic().findDoubleItem(itemid);
        } else {
            dbl = getTopic().findDoubleItem(itemID);
        }
        debug("getActualDouble dbl="+dbl);
        return dbl;
    }

    /**
     * The solbevio helper is created on first use and then reused for this user.
     */
    public Solbevio getSolbevio() {
        if (solbevio == null) {
            solbevio = new Solbevio(this);
        }
        return solbevio;
    }

    public boolean isSolbevioMode(String itemid) {
        // In double-page display the double object decides, else the single item. A set mode (not
        // -1) of 1 means solbevio and any other set mode means not; only a missing or unset object
        // leaves the decision to the topic. E.g. mode 2 gives false here, while isSpecDisplayMode
        // accepts 2.
        boolean usedbl = false;
        if (getTopic() != null){
            usedbl = getTopic().getDispAsDoublePages();
        }
        if (usedbl) {
            ANdoubleObject dbl = getActualDoubleItem(itemid);
            // A display mode of -1 on the item means "not set", so the decision falls through to
            // the topic's solbevio setting; 1 means solbevio.
            if (dbl != null && dbl.getDisplayMode() != -1) {
                return( dbl.getDisplayMode() == 1 );
            }
        } else {
            ANitemObject obj = getActualItem(itemid);
            if (obj != null && obj.getDisplayMode() != -1) {
                return( obj.getDisplayMode() == 1 );
            }
        }
        if (getTopic() != null) {
            return( getTopic().isSolbevioMode() );
        }
        return false;
    }

    public boolean isSolbevioMode() {
        return isSolbevioMode(null);
    }
    public boolean isSimpleViewerMode(String itemid) {
        boolean usedbl = false;
        if (getTopic() != null){
            usedbl = getTopic().getDispAsDoublePages();
        }
        // Unlike solbevio mode there is no topic fallback here: an item that cannot be found
        // always yields false, and only mode 3 counts as simple viewer.
        if (usedbl) {
            ANdoubleObject dbl = getActualDoubleItem(itemid);
            if (dbl != null) {
                return( dbl.getDisplayMode() == 3 );
            }
        } else {
            ANitemObject obj = getActualItem(itemid);
            if (obj != null) {
                return( obj.getDisplayMode() == 3 );
            }
        }
        return false;
    }
    public boolean isSimpleViewerMode() {
        return isSimpleViewerMode(null);
    }

    // ===============================================================
    // YES / NO (Ja/Nein) Dialog
    // ===============================================================


    public void setYesNo_Msg(String icon, String title, String msg) {
        yesno_icon = icon;
        yesno_title = title;
        yesno_msg = msg;
    }
    public void setYesNo_IDs(String formid, String yesid, String noid) {
        yesno_formid = formid;
        yesno_yesid = yesid;
        yesno_noid = noid;
    }

    public String getyesno_icon() {
        // Default icon when none is set.
        if  (yesno_icon != null && !yesno_icon.equals("")) {
            return yesno_icon;
        }
        return "icon_frage.png";
    }
    public String getyesno_title() {
        // Localized question title when none is set.
        if  (yesno_title != null && !yesno_title.equals("")) {
            return yesno_title;
        }
        return  LanguageBundle.getMsgHtml(lang(), "", "msg.question");
    }
    public String getyesno_msg() {
        return yesno_msg;
    }
    public String getyesno_noid() {
        return yesno_noid;
    }
    public String getyesno_yesid() {
        return yesno_yesid;
    }
    public String getyesno_formaction() {
        // With no form id set the dialog posts to dradanix_home.
        if (yesno_formid != null && !yesno_formid.equals("")) {
            return yesno_formid;
        }
        return "dradanix_home";
    }

    // ===============================================================
    // Page Flip
    // ===============================================================

    public boolean getUseOnlyLowResImagesInPageFlip() {
        // Same test as getUseLowresOnlyPageflip, but false without a user record.
        if (sd != null && sd.udb() != null && sd.udb().getUser() != null) {
            return sd.udb().getUser().getTopicPageflipPageUse() == 1;
        }
        return false;
    }

    public void setPageFlip(PageFlip pf) {
        this.pf = pf;
    }

    public String getHtml_pageflipbutton() {
        boolean enablePageflipButton = false;
        // Only in order mode, and never on iPad.
        if (to != null) {
            enablePageflipButton = to.isOrderMode();
        }
        // hier mal hart ein abschalten des Pageflip-Buttons für iPad
        if (enablePageflipButton && !isIPad()) { 
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(), "dradanix", "pageflipButton");
            String image = "<img style=\"border-width:0px;\""+
                        "src=\"transparent-1x1.png\" alt=\""+buttontext+"\""+
                        "width=\"48px\" height=\"48px\""+
                        "title=\""+buttontext+"\">";
            // The link opens a sized new window and returns false, so the page itself does not
            // follow it.
            String windowControls = "toolbar=no,menubar=no,location=yes,directories=yes,"+
                                     "resizable=yes,scrollbars=yes,width=700,height=600";
            buf.append("<div id=\"dradanix-iconbutton2\">\n");
            buf.append("<span id=\"dradanix-iconbutton-pageflip\" class=\"plain\">\n");
            buf.append("<a href='dradanix_home?pageflip=pageflip' nowrap=\"nowrap\" onclick=\"window.open(this.href, '_blank', '"+windowControls+"'); return false;\" >\n" 
                                                                                  +image+"</a>\n");
            buf.append("</span>\n");
            buf.append("</div>\n");
            debug("gethtml_pagflipbutton: JA");
            return buf.toString();
        } else {
            debug("gethtml_pageflipbutton: KEIN BUTTON");
            return "";
        }
    }

    public boolean getPageflipInNewWindow() {
        // Always true, so the close button is always emitted.
        return true;
    }

    public String getHtml_pageflipObject() {
        // pf must be set through setPageFlip before this is called.
        return pf.getHtmlSnippet(applicationRootDir+"/"+"files");
    }

    public String getHtml_pageflipCloseButton() {
        // HTML Code
        String s = "";
        if (!getPageflipInNewWindow()) {
            return "";
        }
        s +=    "<input class=\"button-gray\" type=\"submit\" name=\"close-pageflip\"";
        s +=    " value=\""+getMsgHtml(lang(), "close")+"\"";
        s +=    " onclick=\"window.close()\"";
        s +=    " align=\"middle\"/>";
        return s;
    }

    // Get the whole context menu for the folders as HTML
    // Attention: JavaScript is needed
    public String getHtml_helpmenu() {
        return  HTMLcontextMenu.getHtml_helpmenu(getTopic(), lang(), man, getJavaScriptEnabled(), jspName);
    }

    /*
     * Returns the HTML code as string with all needed Java Script
     * for the context menu in the folders
     */
    public String getHtml_helpmenu_JS() {
        return HTMLcontextMenu.getHtml_helpmenu_JS(getTopic(), lang(), man);
    }

    /*
     * Returns the JSON code as string object
     * for the context menu in the folders
     */
    public String getHelpMenuJSON() {
        return HTMLcontextMenu.getHelpMenuJSON(getTopic(), lang(), man);
    }

    public String getManualName(String manualId) {
        // man must be set. The path is the base URL, a separator and the decoded file name, or ""
        // when the id is unknown.
        ANmanualObject obj = man.searchId(manualId);
        if (obj != null) {
            return getBaseURL() + File.separator + ANencoding.decodeURIfromHTML(obj.getFullname());
        }
        return "";
    }
    public String getMsgForJS(String sectionN, String msgid) {
        // Messages for scripts use the HTML form; the one-argument variant reads section Userdata.
        return getMsgHtml(lang(),sectionN,msgid);
    }
    public String getMsgForJS(String msgid) {
        return getMsgForJS("Userdata", msgid);
    }

    // ===============================================================
    // JumpLoader
    // ===============================================================

    public String getHtml_jumploaderapplet() {
        return "" ;
    }

    /*
     * Hilfsmethode für den Topic-Flatplan
     * Erzeugt die Tabellenköpfe 
     */
    private String emitFlatplanNew_TableHead(String lang) {
        // Three header cells at 30, 50 and 20 percent width, the last one blank.
        String s ="";
        s += "<THEAD>\n";
        s += "<TR>\n";
        // Column 1
        s += "<TD class=\"flatplannew-header\" width=\"30%\">";
        s += getMsgHtml(lang(), "html.needed");
        s += "</TD>\n";
        // Column 2
        s += "<TD class=\"flatplannew-header\" width=\"50%\">";
        s += getMsgHtml(lang(), "html.checkby");
        s += "</TD>\n";
        // Column 3
        s += "<TD class=\"flatplannew-header\" width=\"20%\">";
        s += " ";
        s += "</TD>\n";
        s += "</TR>\n";
        s += "</THEAD>\n";
        return s;
    }

    /*
     * Hilfsmethode für den Topic-Flatplan
     * Erzeugt das Menü zum Auswählen der Kunden
     */
    private String emitFlatplanNew_Menu(String id, int kind) {
        String s ="";
        String style = "";
        // Element id and select name are id plus kind; options are valued customer0, customer1 and
        // so on in list order, each calling menuclicked with its kind and name.
        String idstr = id + kind;
        String onclick ="";
        s += "<div"+style+" id=\""+idstr+"\">\n";
        s += "<select class=\"an-selmenu\" name=\""+idstr+"\">\n";
        String cust = getAllCustomer(); 
        if (cust != null && cust.length() > 0) {
            String[] customers = cust.split(",");
            for (int i=0; i<customers.length;i++){
                String value = "customer"+i;
                String text = customers[i];
                onclick = " onclick=\"menuclicked("+kind+",'"+text+"')\"";
                s += "  <option class=\"an-optmenu\" value=\""+value+"\""+onclick+">";
                s += text;
                s += "  </option>\n";
            }
        }
        s += "</select>\n";
        s += "</div>\n";
        return s;
    }

    /*
     * Erzeugt das Sichtfeld um mit Hilfe der Tastatur durch Eingabe 
     * der Seitenzahl zu der entsprechenden Seite zu springen
     */
    private String get_searchfieldHTML(boolean withLabel, boolean pagnumasid, String onclickCB){ 
        // Go-to-page controls; "" without a topic.
        if (getTopic() == null) {
            return "";
        }
        String s = "";
        // The form-number select appears only in order mode with grouping 1 and an item list,
        // listing every form number after a hidden placeholder and an all entry.
        boolean withformnum = (isOrderMode() && (getGrouping() == 1)); // GUI Hilfe: Falls nach Bogen gewählt ist
        ANitemList itemlist = getTopic().itemlist();

        if (withLabel) {
        s += getMsgHtml(lang(), "html.gotopage")+"&nbsp;";
        }
        String title = " title=\""+getMsgHtml(lang(), "balloon.goto")+"\"";
        if (pagnumasid) {
            s += "<input type=\"text\" id=\"gotopagenum\" name=\"pagenum\" size=\"8\"" +title+"/>";
        } else {
            s += "<input type=\"text\" name=\"pagenum\" size=\"8\"" +title+"/>";
        }
        if (withformnum && itemlist != null) {
            Vector v = itemlist.getAllFormNums();
            if (v != null) {
                s += "<select id=\"gotoformnum\">";
                s += "<option value=\"Form\" hidden>Form</option>";
                s += "<option value=\"all\">Alle</option>";
                for (int i = 0; i < v.size(); i++) {
                    String val = (String)v.get(i);
                    s += "<option value=\"" + val + "\">" + val + "</option>";
                }
                s += "</select>";
            }
        }
        String onclick = "";
        String mytype = " type=\"submit\"";
        // With a callback the go button is a plain button calling it; without one it submits the
        // form.
        if (onclickCB != null && onclickCB.length() > 0) {
            onclick= " onclick=\""+onclickCB+"\"";
            mytype = " type=\"button\"";
        } 
        s += "<input"+mytype+" class=\"gotopage\""
           + " name=\"gotopage\""
           + " value=\""+ getMsgHtml(lang(), "html.go") + "\""+ onclick + "/>";

        // The open button always calls xmlhttp.openPagenum.
        onclick = " onclick=\"xmlhttp.openPagenum()\"";
        mytype = " type=\"button\"";
        s += "<input"+mytype+" class=\"gotopage\""
           + " name=\"openpage\""
           + " value=\""+ getMsgHtml(lang(), "html.open") + "\""+ onclick + "/>";

        return s;
    }
    // Alte Methode
    public String getHtml_searchfield() {
        // When every line is shown the field needs JavaScript and the goForIt callback; in paged
        // mode it submits the form.
        if (displayAllLines()) {
            if (getJavaScriptEnabled()) {
                return get_searchfieldHTML(true, false, "goForIt()");
            } else {
                return "";
            }
        } else {
            return get_searchfieldHTML(true, false, "");
        }
    }
    // nur mit Javascript
    public String getHtml_searchfield_JS() {
        if (getJavaScriptEnabled()) {
            return get_searchfieldHTML(false, false, "goForIt()");
        } else {
            return "";
        }
    }
    // für HTML5
    public String getHtml_searchfield_HTML5() {
        // The HTML5 field gets the gotopagenum id and the gotoPagenum2 callback.
        return get_searchfieldHTML(false, true, "xmlhttp.gotoPagenum2()");
    }

    public void clearLoginErrMsg() {
        loginErrMsg = "";
    }
    public void setLoginErrMsg(String errmsg) {
        loginErrMsg = errmsg;
    }
    public String getHtml_login_err_msg() {
        return loginErrMsg;
    }
    public void setFlatplanId(String id) {
        this.flatplanID = id;
    }
    public String getFlatplanId() {
        return this.flatplanID;
    }


    //****************************************************************************************************
    // LayoutManager für die Bestellungen und die Workflow-Listen
    //****************************************************************************************************

    public boolean orderAndWorkflowWithLayoutManager() {
        // Layout manager only with a stored list form type of 1, JavaScript, and a topic of type 0
        // or 1.
        if (sd != null && sd.udb() != null && sd.udb().getUser().getListFormType() != 1) {
          return false;
        } else {
            if (withJavaScript()) { // erst mal nur mit JavaScript
                // topic types 0 and 1: orders and workflow lists
                if (to != null && (to.getTopicType() == 0 ||
                                   to.getTopicType() == 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    //****************************************************************************************************
    // HTML Dialog 
    //****************************************************************************************************
    public String getHtml_dialog() {
        return HTMLdialog.getHtml_withSubmitAndCancel();
    }
    public String getHtml_dialog2() {
        return HTMLdialog.getHtml_onlyCancel();
    }
    public String getHtml_dialog3() {
        return HTMLdialog.getHtml_withLayoutManager();
    }

    //****************************************************************************************************
    // HTML Notes-Dialog 
    //****************************************************************************************************

    public String getTopicnotes_innerHTML() {
        return HTMLnotes.getTopicnotes_innerHTML(getTopic(), lang());
    }
    public String getHtml_topicnotes_dialog() {
        return HTMLnotes.getHtml_topicnotes_dialog(getTopic(),lang());
    }

    //****************************************************************************************************
    // HTML Newnode (New Folder or Mail) 
    //****************************************************************************************************

    public String getHtml_newnode() {
        return HTMLnewnode.getHtml_newnode(getTopic(), lang());
    }

    public String getNewnode_innerHTML() {
        return HTMLnewnode.getNewnode_innerHTML(getTopic(), lang());
    }

    public String getHtml_newnode_dialog() {
        return HTMLnewnode.getHtml_newnode_dialog(getTopic(), lang());
    }
    //****************************************************************************************************
    // HTML für die vertikale Ansicht der Settings 
    //****************************************************************************************************

    public String getHtml_topicsettings(Vector ts) {
        if (getTopic() == null) { return null; }
        // The CSS3 flag follows the new tile layout switch.
        boolean useCSS3 = enableNewItemListTileLayout();
	return HTMLsettings.get_topicsettings(lang(), useCSS3, ts); 
    }
    public String getHtml_topicsettings() {
        if (getTopic() == null) { return null; }
        return getHtml_topicsettings(getTopic().topicSettings());
    }



    //****************************************************************************************************
    // HTML Settings-Dialog 
    //****************************************************************************************************

    public String getHtml_topicsettings_dialog() {
        if (getTopic() == null) { return null; }
        return HTMLsettings.getHtml_topicsettings_dialog(getTopic(), lang());
    }

    //************************** Plantlist **********************************************************
    public String getPlantList_JSON() {
	// "[]" without a topic.
	if (getTopic() == null) { return "[]"; } 
	return HTMLprintPlant.getPlantList_JSON(getTopic().getPrintPlantList());
    }
    public String getHtml_printplantconf() {
	if (getTopic() == null) { return null; }
	return HTMLprintPlant.get_printplantconf(lang(), isIPad(), getTopic().getPrintPlantList());
    }
    /*
     * HTMLMenu für die Auswahl der Print plant
     * @param selectednames diese werden als selected markiert
     * @param fromparent
     * @result string, result select Menu in HTML
     */
    public String get_printplantselect(String selectednames, boolean fromparent) {
        return HTMLprintPlant.get_printplantselect(getTopic(),lang(), selectednames, fromparent);
    }
    public String get_topicprintplantselect() {
	return HTMLprintPlant.get_topicprintplantselect(getTopic(),lang());
    }
    public String getHtml_printplantselect(String selectednames, boolean fromparent) {
        if (getTopic() == null) { return null; }
	String ret =  get_printplantselect(selectednames, fromparent);
        return ret;
    }
    public String getHtml_contenttypeselect(String selectednames){
        if (getTopic() == null) { return null; }
        return HTMLcontentType.getSelectHtml(getTopic(), lang(), selectednames, false);
    }

    //************************** Sichtbarkeit **********************************************************
    /*
     * HTMLMenu für die Auswahl der Firmen und User
     * @ param selectedjsonstr
     */
    public String getHtml_visibilityselect(String selectedjsonstr) {
        if (getTopic() == null) { return null; }
        return HTMLvisibility.get_companyanduserselect(getTopic(), lang(), getUsername(),selectedjsonstr);
    }

    //************************** ProtokollListe **********************************************************


    public String get_topicerrorlist(ANtopicErrorList tel, boolean withReRead) {
        // The new layout flag is true only when both the new-style UI and the new tile layout are
        // on.
        return HTMLerror.get_topicerrorlist(lang(), webcheckInNewStyle() && enableNewItemListTileLayout(), smallScreen(), withReRead, tel);
    }


    public String getHtml_topicerrorlist (boolean withReRead) {
        if (getTopic() == null) { return null; }
        return HTMLerror.get_topicerrorlist(lang(), webcheckInNewStyle() && enableNewItemListTileLayout(), smallScreen(), withReRead, getTopic().getTopicErrorList());
    }

    public String getHtml_topicerrorlist_title() {
        return HTMLerror.getHtml_topicerrorlist_title(getTopic(),lang());
    }


    public String get_topicerrorlist4(ANtopicErrorList tel) {
        if (getTopic() == null) { return null; }
        // "" for a null list; null without a topic.
        if (tel==null) return "";
        return HTMLerror.get_topicerrorlist4(getTopic(), smallScreen(),tel);
    }

    // Auswahl von Seiten
    public boolean enableTreeContextMenu() {
        return withJavaScript(); 
    }
    public boolean enableNotes() {
        return false;
    }

    public String getHtml_treefolder_msg() {
        // Shown only with the tree context menu and not on iPad; Safari and Mac get their own
        // text.
        if (enableTreeContextMenu() && !isIPad()) {
            String title = "";
            if (isSafari() || isMac()) {
                return "<div class=\"tree-message\""+title+">"+getMsgHtml(lang(), "html.menumessage_safari")+"</div>";
            } else {
                return "<div class=\"tree-message\""+title+">"+getMsgHtml(lang(), "html.menumessage")+"</div>";
            }
        } else {
            return "";
        }
    }

	
	/**
	 * Html fragment display the selected-sheet in detail.
	 */
	public String getHtml_displaySheetAssi(String clickednodeid) {

		// Starts from the current plan. With a topic, the plan of the clicked node is loaded and,
		// on success, gets the user's slot and pool column counts, becomes the current plan and is
		// cached in the topic data. A failed load leaves fp null, which is still passed on.
		Flatplan fp= getFlatplan();

		if( getTopic() != null ) { 
			fp= getTopic().loadFlatplan(clickednodeid, false);
			if( fp == null ) {
				debug("getHtml_displaySheetAssi: cannot load flat plan (old ANserver? old plan syntax?)");
			} else {
				//TODO test, do the cols > 0?
				fp.setSlotCols(getSlotColumns());
				fp.setItemlistCols(getPagePoolColumns());
				setFlatplan(fp);
				
				getTopic().topicData().setFlatplan(fp); // cache flatplan
		}
		}
		return HTMLflatplanSheetAssi.getHtml(getTopic(), lang(), fp);
	}

	/**
	 * Html fragment to display the flat plan.
	 */
	public String getHtml_flatplancontentlist(String clickednodeid) {
		Flatplan fp= getFlatplan();

		if( getTopic() != null ) { 
			fp= getTopic().loadFlatplan(clickednodeid, false);
			if( fp == null ) {
				debug("getHtml_flatplancontentlist: cannot load flat plan (old ANserver? old plan syntax?)");
			} else {
				//TODO test, do the cols > 0?
				fp.setSlotCols(getSlotColumns());
				fp.setItemlistCols(getPagePoolColumns());
				setFlatplan(fp);
				
				getTopic().topicData().setFlatplan(fp); // cache flatplan
			}
		}
		
		// Here a missing plan gives "".
		if( fp == null )	return "";
		
 		String name= fp.getDisplayName();
  		debug("getHtml_flatplancontentlist, name=" + name);
		return HTMLflatplanContentList.getHtml(getTopic(), lang(), smallScreen(), fp);
	}

	public String getHtml_flatplanaddpages(String funcid) {

		// Uses the current plan without reloading.
		Flatplan fp= getFlatplan();

		if( fp == null ) {
			debug("getHtml_flatplanaddpages, plan ist null!!!");
			return "";
		}

 		String name= fp.getDisplayName();
  		debug("getHtml_flatplanaddpages, name=" + name);
		return HTMLflatplanDialogs.getAddPagesHtml(getTopic(), lang(), smallScreen(), funcid, fp);
	}

	public String getHtml_preprintbookletlist(String clickednodeid) {
		return HTMLbookletList.getHtml(getTopic(), lang(), smallScreen(), bigbuttOn(), supportsHTML5(), clickednodeid);
	}
	
	public String getHtml_productionformlist(String nodeid) {
		return HTMLformSelList.getHtml(getTopic(), lang(), smallScreen(), bigbuttOn(), supportsHTML5(), nodeid);
	}
	
	/**
	 * Page responsibilities of the user as json string, "[]" without topic.
	 */
	public String getPageResponsibilities_JSON() {
		
		if( getTopic() == null ) return "[]";
		
		return HTMLpageResponsiblilities.getUserResponsibitilies_JSON(this, getTopic().getPageResponsibilities());
	}
	
	public String getHtml_pageresponsibilitiesconf() {

 		if( getTopic() == null) return null;

 		return HTMLpageResponsiblilities.get_pageresponsibilitiesconf (this, lang(), isIPad(), getTopic().getPageResponsibilities());
 	}
	
	/**
	 * Image width of the page flip, 650 if unknown.
	 */
	public int getHtml_PageFlip_PageWidth() {
		// Image size from the page flip when positive, else 650 by 850.
		if( pf!=null && pf.getImageWidth()>0) return pf.getImageWidth();
		else return 650;
	}

	/*
	 * Image height of the page flip, 850 if unknown.
	 */
	public int getHtml_PageFlip_PageHeight() {
		if( pf!=null && pf.getImageHeight()>0 ) return pf.getImageHeight();
		else return 850;
	}

	/**
	 * Reference to the page flip data file
	 */
	public String getHtml_PageFlip_PageDataFile() {
		return "pageflip5_book.html" + "?" + getSessionTimestamp();
	}

	public String getHtml_PageFlip_HTML() {
		if(pf==null) return "";
		return pf.getHTML();
	}
	
	/**
	 * One line form description.
	 */
	public String getFormDescription(int formnr) {
		
		if( formnr<0 || getTopic()==null ) return "";
		
		// Localized form label and number, plus the form info description when one is found, in
		// bold.
		String str= "";
		str= getMsgHtml(lang(), "html.formnum") + " " + formnr;

		ANformInfoObject fio= getTopic().searchTopicFormInfos (formnr);
		if( fio != null ) {
			if( fio.getDesc().length()>=0 ) {
				str= str + ": " + fio.getDesc();
			}
		}

		return "<b>" + str + "</b>";
	}

	/**
	 * One line group description.
	 */
	public String getGroupDescription(String segmentValue) {
		// Empty for null or empty values; otherwise a localized label, colon and value in bold.
		if( segmentValue == null || segmentValue.length()<=0 )
			return "";
		
		String str= getMsgHtml(lang(), "ANitemListView", "html.group") + ": " + segmentValue;
		
		return "<b>" + str + "</b>";
	}
	
	public String getStatusDescription(String segmentValue) {
		if( segmentValue == null || segmentValue.length()<=0 )
			return "";
		
		String str= getMsgHtml(lang(), "ANitemListView", "html.status") + ": " + segmentValue;
		
		return "<b>" + str + "</b>";
	}

	public String getHtml_prodovwbutton(boolean bigbuttOn) {

		// No button in big-button mode; otherwise only with the production overview right.
		if( bigbuttOn )	return "";
		
		if( getUserInfos() != null && getUserInfos().getProductionOverview() ) {
			return HTMLprodOvw.get_prodovwbutton(lang(), bigbuttOn(), supportsHTML5());
		}
		
		return "";
	}

	public String getHtml_prodovwbutton() {
		return getHtml_prodovwbutton( topiclist_bigbuttOn());
	}

	/**
	 * Production overview form.
	 */
	public String getHtml_zenlevan_form(boolean onlyInnerHtml) {		
		return HTMLprodOvw.getHtml(sd(), getUserInfos(), lang(), getUsername(), 
				bigbuttOn(), supportsHTML5(), onlyInnerHtml);			
	}
	
	public String getHtml_zenlevan_form() {
		return getHtml_zenlevan_form(false);
	}
	
	/**
	 * True if the production overview is the start page.
	 */
	public boolean getAutoScrolling() {
		// True when user infos ask for the production overview as start page.
		boolean scroll= getUserInfos() != null && getUserInfos().getZenleVanAsStartpage();
		return scroll;
	}

	/**
	 * Result of topic-action as HTML.
	 */
	public String get_topicactionresults(Vector v) {
		
		String str= HTMLtopicActionResults.getHtml(getTopic(), lang(), smallScreen(), bigbuttOn(), supportsHTML5(), v);
		return str;
	}
	
	public String get_manubookletpagelist() {

		return HTMLmanuBookletList.getHtml(getTopic(), lang(), smallScreen(), bigbuttOn(), supportsHTML5());
	}
	
	public boolean bigbuttOn() {
		
		// Always big buttons in the new-style UI; otherwise UI style 1 with a user record.
		if( webcheckInNewStyle() ) {
			return true;
		}

		if( sd != null && sd.udb() != null && sd.udb().getUser() != null ) 
			return getUIStyle()==1;

		return false;
	}

	public boolean topiclist_bigbuttOn() {

		// Topic list display mode 1 with a user record.
		if( sd != null && sd.udb() != null && sd.udb().getUser() != null ) 
			return getTopicListDisplayMode() == 1;

		return false;
	}

	private static String emit_closebutton (boolean bigbuttOn, boolean supportsHTML5, String name, String value, String onclick) {

	    String str = "";

	    // Big buttons need both the big button style and HTML5; the small variant ignores
	    // onclick.
	    if( bigbuttOn && supportsHTML5 ) {
	    //BigButton
	      String myonclick = "";
	      if( onclick!=null && onclick.length()>0 ) 
	    	  myonclick = " onclick=\"" + onclick + "\"";
	      
	      // Big variant: a single input with class big-butt-sep and the optional onclick.
	      str += "<input class=\"big-butt-sep\"" + myonclick + " type=\"submit\"" + 
	    		  " name=\"" + name + "\"" + " value=\"" + value + "\"" +
	    		  	" align=\"middle\" />" + "\n"; 	    	  
	    } else {
	//SmallButton		  
	      str += "<div id=\"dradanix-button\">" + "\n";
	      str += "<span id=\"dradanix-butt\" class=\"plain\">" + "\n";

	      // Small variant: a plain submit input inside the dradanix-button div and span.
	      str += "<input type=\"submit\" name=\"" + name + "\"" + " value=\"" + value + "\"" + " align=\"middle\" />" + "\n"; 

	      str += "</span>" + "\n";
	      str += "</div>";
	    }
	    return str;
	  }

	private static String emit_closebutton (boolean bigbuttOn, boolean supportsHTML5, String name, String value) {
		return emit_closebutton(bigbuttOn, supportsHTML5, name, value, null);
	}
	
	/**
	 * Reload button.
	 */
	public String getHtml_reloadbutton() {
		String str = "";
		
	    str += "<div class=\"big-butt-frame-invisible\">";
	    
	    // With the new topic list layout the reload button is always big and posts through
	    // xmlhttp.buttonAction; otherwise it follows the current button style.
	    if(newTopiclistLayout()) {
			String onclick = "xmlhttp.buttonAction('dradanix_home', 'rereadOrd');";
			str += emit_closebutton(true, true, "rereadOrd", getMsgHtml(lang(), "balloon.reload"), onclick);
		}
	    else {
	    	str += emit_closebutton(bigbuttOn(), supportsHTML5(), "rereadOrd", getMsgHtml(lang(), "balloon.reload"));
	    }

	    str += "</div>";

		return str;
	}
	
	public String getHtml_homebutton() {		
		// The home, close, closeback and back buttons differ only by submit name; all carry the
		// close label.
		return emit_closebutton(bigbuttOn(), supportsHTML5(), "home", getMsgHtml(lang(), "close"));
	}
	
	public static String getHtml_homebutton (String lang, boolean bigbuttOn, boolean supportsHTML5) {
		return emit_closebutton(bigbuttOn, supportsHTML5, "home", getMsgHtml(lang, "close"));
	}

	public String getHtml_closebutton() {
		return emit_closebutton(bigbuttOn(), supportsHTML5(), "close", getMsgHtml(lang(), "close"));
	}

	public static String getHtml_closebutton (String lang, boolean bigbuttOn, boolean supportsHTML5) {
		return emit_closebutton(bigbuttOn, supportsHTML5, "close", getMsgHtml(lang, "close"));
	}

	public String getHtml_closebackbutton() {

		return emit_closebutton(bigbuttOn(), supportsHTML5(),"closeback", getMsgHtml(lang(), "close"));
	}
	
	public String getHtml_backbutton() {
		return emit_closebutton(bigbuttOn(), supportsHTML5(),"back", getMsgHtml(lang(), "close"));
	}

	public ANdownloadList getDlist() {
		return dlist;
	}

	public void setDlist (ANdownloadList dlist) {
		this.dlist= dlist;
	}

	/**
	 * Download list as HTML.
	 */
 	public String getHtml_downloadlist() {
 		return HTMLdownload.getHtml(lang(), bigbuttOn(), supportsHTML5(), getDlist());
 	}
 	
	private String addHour (String label, String hour) {
		// One list button that puts the hour value into numberfield and recomputes the new
		// deadline shown in newdatestr; e.g. addHour("-6") is labeled and valued -6.
		return "<li>" +
				 "<input type=\"button\"" + " onclick=\"putvalue('" + hour + 
				 						"','numberfield'); putnewdate(" + hour + ", 'newdatestr');\"" +
												" value=\"" + label + "\" />" +
				 "</li>";
	}
	
	private String addHour (String hour) {
		return addHour (hour, hour);
	}

	public String getHtml_timeshift(String clickednodeid) {

		String str="";
		// Needs a topic object with a positive deadline, else "".
		ANtopicObject topic = getTopic().topic();
		
		 if (topic != null) {
			if (topic.getDeadlineTime() > 0) {
					
				long deadline = topic.getDeadlineTime();
				String datestr = ANbase.getDateAndTime (lang ( ), deadline);
				int curval = topic.getDeadlineShiftHours();
				
				// The hidden deadline field carries the deadline in milliseconds.
				str += "<input type=\"hidden\" name=\"content\" value=\"timeshiftform\"/>\n";
				str += "<input type=\"hidden\" id=\"deadline\" name=\"deadline\" value=\"" + deadline + "\"/>\n";
				
				str += "<br/>";
				str += getMsgHtml (lang(), "html.actdeadline") + ": " + datestr;

				str += "<br/>";
				
				if (topic.deadlineAlreadyShifted() == true)			
					{
					str += "<font color=\"red\">!!" + getMsgHtml (lang(), "ANtopic", "alreadyShifted") + "!!" + "</font>" ; 
					str += "<br/>";
					}
					
				
				str += "<br/>";
				str += "<label for=\"numberfield\">" ;
				str += getMsgHtml (lang(), "html.howmanyhours"); 
				str += "</label>" ;
				// The number input starts at the current shift and is limited to -24..24 in steps
				// of 1.
				str += "<input onchange=\"putnewdate(this.value, 'newdatestr');\" " + "class=\"mystepper\" " + 
						"name=\"shifthours\" " + "id=\"numberfield\"" + 
						" type=\"number\" value=\"" + curval + "\"/" + " min=\"-24\"" +
						" max=\"24\" step=\"1\" />";
				
				str += "<br/>";
				str += "<br/>";
				str += getMsgHtml (lang(), "ANtopic", "earlier") + ":";
				
				str += "<ul class=\"timeshift\">";

				str += addHour ("-24");
				str += addHour ("-18");
				str += addHour ("-12");
				str += addHour ("-8");
				str += addHour ("-6");
				str += addHour ("-4");
				str += addHour ("-3");
				str += addHour ("-2");
				str += addHour ("-1");
				str += "<li class=\"litext\">Std</li>";
				str += "</ul>";
				str += "<br/><br/>";
				str += getMsgHtml (lang(), "ANtopic", "later") + ":";
				
				str += "<ul class=\"timeshift\">";

				str += addHour ("1");
				str += addHour ("2");
				str += addHour ("3");
				str += addHour ("4");
				str += addHour ("6");
				str += addHour ("8");
				str += addHour ("12");
				str += addHour ("18");
				str += addHour ("24");
				str += "<li class=\"litext\">Std</li>";
				str += "</ul>";
				
				str += "<br/><br/>";
				str += getMsgHtml (lang(), "ANtopic", "deadlinereset") + ":";
				str += "<ul class=\"timeshift-mid\">";
				// Reset puts 0, under a localized label.
				str += addHour (getMsgHtml (lang(), "html.deadlinereset"), "0");
				str += "</ul>";

				str += "<br/><br/>";
				
				str += "<div class=\"framed-green\">";
				// The new deadline display starts equal to the current one.
				str += getMsgHtml (lang(), "html.newdeadline") + ": " + "<span id=\"newdatestr\">" + datestr + "</span>";
				str += "</div>";
					
				return str;
				
 			} else {
 				return "";
			}
		  } else {
			return "";
			  
		  }  	
	}
	
	private String addLineStart() {
		
		return "<tr class=\"prefer-line\">\n";
	}
		
	private String addLineEnd() {
			
		return "</tr>\n";
	}
	
	private String addColumnCheckbox( String labeltxt, int value) {
		String str="";
		// Shown when no column set is stored, or when the bit is set and the column is neither
		// omitted nor omitted by mode; disabled for columns that cannot be switched or are
		// omitted. E.g. value 3 with its bit set and switchable is checked and gets the onchange
		// handler.
		boolean shown= getTextListColumnsShown()==null 
							|| ( getTextListColumnsShown().hasBitSet(value) 
										&& !HTMLitemList.columnOmited(value)
										&& !HTMLitemList.columnOmitedByMode(this, value) 
										);
		boolean disabled= HTMLitemList.columnNotSwitchable(value) || HTMLitemList.columnOmitedByMode(this, value) || HTMLitemList.columnOmited(value);

		String dis="";
		String cls="";
		if(disabled) {dis= " disabled=disabled"; cls= " class=\"option-disabled\"";} // manche Felder werden vom Benutzer nicht geschaltet
		String chk="";
		if(shown) chk= " checked=checked";
		String onchange= "";
		// Disabled boxes get no onchange handler.
		if(!disabled) onchange= " onchange=\"checktextlistradio (this)\"";
		String label= "<label style=\"white-space:nowrap;\"" + " for=\"listcolumncheckbox_" + value + "\">" + 
					labeltxt +
				 	"</label>";

		str += "<td class=\"prefer-cell-right\">\n";
		str += "<input type=\"checkbox\" listcolumncheckbox=listcolumncheckbox" +
					" name=\"listcolumncheckbox_" + value + "\"" +
					" id=\"listcolumncheckbox_" + value + "\"" +
					cls +
					dis +
					chk + 
					onchange +
					" value=\"" + value + "\">" + "\n";
		str += "</td>\n";
		str += "<td class=\"prefer-cell-left\">\n";
		str += "<span" + cls + ">" + label + "</span>";
		str += "</td>\n";

		return str;
	}
	
	private String getHtml_textListColumnsConf_Treefolder(String clickednodeid, String lang) {
		
		String str = "";
	
		// Tree folder layout: columns 0 to 18, two per row; (*) is part of the label text only.
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.select")								, 0 ); //generell "icon"/status column
			str += addColumnCheckbox( getMsgHtml (lang, "html.contenttyp") + "(*)"					, 1 ); //generell "text" column
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.flatplanRef") + "(*)", 2 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.ovwimg")			, 3 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.pagename")							, 4 );
			str += addColumnCheckbox( getMsgHtml (lang, "html.pagina")								, 5 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.group") + "(*)"		, 6 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.nutzen") + "(*)"	, 7 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.formnum")								, 8 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.version")		, 9 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.regdate")			, 10 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.credate") 			, 11 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.moddate") 			, 12 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.acti") 			, 13 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.annostat") 	, 14 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.viewed") + "(*)" 				, 15 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.status") 		, 16 );
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.newstatus") 	, 17 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "Userdata", "html.subpath") + "(*)"  	, 18 );
	    str += addLineEnd();
	  
		return str;
	}
	
	private String getHtml_textListColumnsConf_I2KPortal(String clickednodeid, String lang) {
		
		String str = "";
	  
		// Portal topics use the tree folder layout unchanged.
		str = getHtml_textListColumnsConf_Treefolder( clickednodeid, lang);
	  
		return str;
	}
	
	private String getHtml_textListColumnsConf_OrderWorkflow(String clickednodeid, String lang) {
	  
		String str = "";
		
		// Order and workflow layout: a subset of the columns, one per row.
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.select")								, 0 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.ovwimg")			, 3 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.pagename")							, 4 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.pagina")								, 5 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.group") + "(*)"		, 6 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.nutzen") + "(*)"	, 7 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "html.formnum") + "(*)"						, 8 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "balloon.annostat") 		, 14 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.status") 			, 16 );
		str += addLineEnd();
		str += addLineStart();
			str += addColumnCheckbox( getMsgHtml (lang, "ANitemListView", "html.newstatus") 		, 17 );
		str += addLineEnd();

		return str;
	}
	
	public String getHtml_textListColumnsConf(String clickednodeid, String lang) {

		// getTopic() must not be null here.
		getTopic().topic(); // result unused
		String str = "";

		str += "<input type=\"hidden\" name=\"content\" value=\"textlistcolumnsconfform\"/>\n";

		str += "<b>" + getMsgHtml (lang, "ANitemListView", "html.colconf-title") + "..." + "</b><br/><br/>";

		str += "<table class=\"prefer-table\">";
			str += "<tbody>";
			
		// Portal mode is tested first, then preprint; anything else uses the order and workflow
		// layout.
		if(isI2KPortalMode()) { 
			str += getHtml_textListColumnsConf_I2KPortal(clickednodeid, lang);
		}
		else
			if(isPreprintFolderMode()) { 
				str += getHtml_textListColumnsConf_Treefolder(clickednodeid, lang);
			}
			else {
				str += getHtml_textListColumnsConf_OrderWorkflow(clickednodeid, lang);
			}
	    
		str += "</tbody>";
			str += "</table>";
		
		str += "<br/>";
		str += getMsgHtml (lang, "ANitemListView", "html.colconf-subtitle");

		return str;

	}
		
	/**
	 * New-style web check-in, in preprint folder mode only.
	 */
	public boolean webcheckInNewStylePrePrintOnly() {
		return to != null && to.isPreprintFolderMode() && webcheckInNewStyle();
	}

	public boolean textlistInNewStyle() {
		// The text list counts as new style with either the new UI or HTML5 support.
		return webcheckInNewStyle() || supportsHTML5();
	}

	public boolean iconlistInNewStyle() {
		// The icon list also needs the new tile layout.
		return textlistInNewStyle() && enableNewItemListTileLayout();
	}
	
	public boolean inFlatplanEditor() {
		return getTopic() != null && getTopic().inFlatplanEditor();
	}


  public boolean onTopicView()
  {
     return (getTopic() != null) && getTopic().onTopicView();
  }

  /**
   * Get the language list for the menu bar
   */
  public String getHtml_languagemenu(boolean showCurrentLang)
  {
    return HTMLlanguage.getHtml_languagemenu(this, lang(), showCurrentLang,
                                             supportsHTML5());
  }

  /**
   * Complete SideAndTitleBar.
   */
  public String getHtml_sideandtitlebar()
  {
    return HTMLmenubars.getHtmlSideAndTitlebar(this);
  }

  /**
   * Sidebar, depending on the current view
   */
  public String getHtml_sidebar()
  {
     // Flatplan editor first, then topic view (index 0), else index 1; the titlebar below uses the
     // same order.
     if (inFlatplanEditor ())
       return HTMLmenubars.getHtml_sidebar_flatplanEd(this, lang());
    if (onTopicView())
      return HTMLmenubars.getHtml_sidebar(this, lang(), 0);
    else
        return HTMLmenubars.getHtml_sidebar(this, lang(), 1);
  }

  /**
   * Titlebar, depending on the current view
   */
  public String getHtml_titlebar()
  {
   if (inFlatplanEditor ())
       return HTMLmenubars.getHtml_titlebar_flatplanEd(this, lang());
    if (onTopicView())
      return HTMLmenubars.getHtml_titlebar(this, lang(), 0);
    else
      return HTMLmenubars.getHtml_titlebar(this, lang(), 1);
  }


  /**
   * Get the ItemList for the menu bar.
   */
  public String getHtml_itemmenubar_HTML5()
  {
    ANitemList itl = null;
    if (getTopic() != null) itl = getTopic().itemlist();
    // Portal, then preprint, else the production and workflow menubar.
    if (isI2KPortalMode())
      return HTMLitemList.getHtml_i2kportalmenubar(this, itl);
    else if (isPreprintFolderMode())
      return HTMLitemList.getHtml_itemmenubar(this, itl);
    else
      return HTMLitemList.getHtml_prodwfmenubar(this, itl);
  }
  
  /**
   * Get the special Flatplan Menubar.
   */
  public String getHtml_flatplanmenubar_HTML5()
  {
    return HTMLitemList.getHtml_flatplanmenubar(this);
  }

  /**
   * Sidebar for the ProdWFLists
   */
  public String getHtml_prodwf_sidebar()
  {
    // Fixed view indexes as used here: 0 topic lists, 1 production and workflow lists, 2 one
    // group, 3 user list, 4 booklet list, 5 double pages.
    return HTMLmenubars.getHtml_sidebar(this, lang(), 1);
  }

  /**
   * Titlebar for the ProdWFLists
   */
  public String getHtml_prodwf_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar(this, lang(), 1);
  }

  /**
   * Get the ProdWFList for the menu bar.
   */
  public String getHtml_prodwfmenubar_HTML5()
  {
    ANitemList itl = null;
    if (getTopic() != null) itl = getTopic().itemlist();
    return HTMLitemList.getHtml_prodwfmenubar(this, itl);
  }
   
  public String getHtml_topicsmenubar_HTML5()
  {
   ANitemList itl = null;
    if (getTopic() != null) itl = getTopic().itemlist();
    return HTMLitemList.getHtml_topicsmenubar(this);
  }

  /**
   * Sidebar for the Topic Lists
   */
  public String getHtml_topics_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar(this, lang(), 0);
  }


  /**
   * Titlebar for the Topic Lists
   */
  public String getHtml_topics_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar(this,  lang(), 0);
  }


  public String getHtml_topics_onegroup_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar(this, lang(), 2);
  }


  public String getHtml_topics_onegroup_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar(this,  lang(), 2);
  }


  /**
   * Sidebar for the double pages
   */
  public String getHtml_doublepages_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar_common(this, lang(), 5);
  }


  /**
   * Titlebar for the double pages
   */
  public String getHtml_doublepages_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar_common(this,  lang(), 5);
  }

  // get a mini logo - image header for the application (default is the "itemlist_menulogo.png"-File)
  public String getCustomerMiniLogo()
  {
      String logo = "";

    // Logo fallbacks in order: I2K mini logo, customer SVG, customer PNG, login mini logo, then a
    // fixed default file.
    logo = HTMLlogo.getCustomerMiniLogoFromI2K(sd(), applicationRootDir);
    if ((logo == null) || (logo.length() <= 0))
        logo = HTMLlogo.getHtml_logoFile(sd(), applicationRootDir,
                                        "dradanix_menulogo.svg");
    if ((logo == null) || (logo.length() <= 0))
        logo = HTMLlogo.getHtml_logoFile(sd(), applicationRootDir,
                                        "dradanix_menulogo.png");


    if ((logo == null) || (logo.length() <= 0))
      logo = HTMLlogo.getHtml_loginMiniLogo(sd(), applicationRootDir);
    if ((logo == null) || (logo.length() <= 0))
      logo = "itemlist_menulogo.png";
    return logo;
  }

  /**
   * This function detects (in case of a flatplan), that a zero-sheet variant is applicable.
   */
  public boolean isZeroSheetsFlatplanMode(String topicid, int topictype)
  {
    ANtopic to = getTopic();
    if (to == null) return false;
    ANtopicObject tobj = null;
    if ((topicid != null) && (topicid.length() > 0))
    {
      // Node by id when one is given, else the topic's own object.
      tobj = to.findNode(topicid);
    }
    if (tobj == null) tobj = to.topic();
    // True for a flat plan whose parameters may be edited but which may be neither deleted nor
    // given subtopics, and which is not a sheet or sheet side.
    return ((tobj != null) && tobj.canEditTopicParams() && !tobj.canDeleteTopic() &&
            !tobj.canCreateSubtopic() && tobj.isFlatplan() &&
            !tobj.isFlatplanSheet() && !tobj.isFlatplanSheetSide());
  }       

  public boolean isZeroSheetsFlatplanMode()
  {
      return isZeroSheetsFlatplanMode(null, -1);
  }

  /**
   * Sidebar for the user list
   */
  public String getHtml_userlist_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar_common(this, lang(), 3);
  }    


  /**
   * Titlebar for the user list
   */
  public String getHtml_userlist_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar_common(this,  lang(), 3);
  }


  /**
   * Returns the Html for the Userlist (plain).
   */
  public String getHtml_userlist()
  {
    return HTMLadminList.getUserlistHtml(this, bigbuttOn(), supportsHTML5(), false);
  }


  /**
   * Returns a midtext for the titlebar for the Userlist (plain) for user logins.
   */
  public String getHtml_userlist_titlebar_midtext()
  {
    // Localized counts of authorized and active logins.
    return getMsgHtml(lang(), "userlist-login-1") + " "+
      LoginUserList.countAuthorized() + ", "+
      getMsgHtml(lang(), "userlist-login-2") + " "+
      LoginUserList.countActive();
  }
  
  /**
   * Sidebar for the booklet list
   */
  public String getHtml_prodbookletlist_sidebar()
  {
    return HTMLmenubars.getHtml_sidebar_common(this, lang(), 4);
  }

  /**
   * Titlebar for the booklet list
   */
  public String getHtml_prodbookletlist_titlebar()
  {
    return HTMLmenubars.getHtml_titlebar_common(this, lang(), 4);
  }

  /**
   * returns the headline as midtext for the booklet-titlebar.
   */
  public String getHtml_prodbookletlist_titlebar_midtext()
  {
    return getHeading();
  }

  /**
   * returns the booklet table.
   */
  public String getHtml_booklet_table_HTML5()
  {
    return getHtml_booklet_table(false);
  }

  /**
   * Get the pagination list (I2K portal mode only)
   */
  public String getHtml_paginationlist(String clickednodeid)
  {
    // getTopic() must not be null; the local to shadows the field. Only topic objects in I2K
    // portal mode get a list.
    ANtopicObject to = getTopic().topic();
    if ((to != null) && to.getI2KPortalMode())
    {
      ANitemList itl = null;
      if (getTopic() != null) itl = getTopic().itemlist();
      return HTMLpagination.getHtml(this, itl, false);
    }  
    else

    return "";
  }    

  private String myTestHtml (Userdata ud)
  {
    String s = "";

    s += "<div class=\"mytreeview\" id=\"mytreeview\">";
    s += "  <ul>";
    s += "    <li>";
    s += "      <input type=\"checkbox\" id=\"node-0\" checked=\"checked\">";
    s += "          Pageflip";
    s += "      </input>";
    s += "      <ul>";
    s += "        <li>";
    s += "          <input type=\"checkbox\" id=\"node-0-0\" checked=\"checked\">";
    s += "              part-1";
    s += "          </input>";
    s += "        </li>";
    s += "        <li>";
    s += "          <input type=\"checkbox\" id=\"node-0-1\" checked=\"checked\">";
    s += "              part-2";
    s += "          </input>";
    s += "          <ul>";
    s += "            <li>";
    s += "              <input type=\"checkbox\" id=\"node-0-1-0\" checked=\"checked\">";
    s += "                  part-2-a";
    s += "              </input>";
    s += "              <ul>";
    s += "                <li>";
    s += "                  <input type=\"checkbox\" id=\"node-0-1-0-0\" checked=\"checked\">";
    s += "                      part-2-a-1";
    s += "                  </input>";
    s += "                </li>";
    s += "                <li>";
    s += "                  <input type=\"checkbox\" id=\"node-0-1-0-1\" checked=\"checked\">";
    s += "                      part-2-a-2";
    s += "                  </input>";
    s += "                </li>";
    s += "              </ul>";
    s += "            </li>";
    s += "            <li>";
    s += "              <input type=\"checkbox\" id=\"node-0-1-1\" checked=\"checked\">";
    s += "                  part-2-b";
    s += "              </input>";
    s += "            </li>";
    s += "          </ul>";
    s += "        </li>";
    s += "        <li>";
    s += "          <input type=\"checkbox\" id=\"node-0-2\" checked=\"checked\">";
    s += "              part-3";
    s += "          </input>";
    s += "        </li>";
    s += "      </ul>";
    s += "    </li>";
    s += "  </ul>";
    s += "</div><p></p>";

    return s;
  }

    private static String htmlEscape(String s)
    {
        // Null stays null here, unlike escapeHtmlText; the same five characters are replaced.
        if (s == null) return s;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private boolean myIsFlatplan (TreeNode tn)
    {
        // True for a node whose user object is a flat plan topic.
        return ((tn != null) && ((ANtopicObject)tn.getUserObject() != null) &&
            ((ANtopicObject)tn.getUserObject()).isFlatplan());
    }
  private String doitForChilds (TreeNode act)
  {
    // Recursive: only flat plan children are listed, each as a checked child_checkbox with its
    // escaped id and description; other children are skipped together with their subtrees. E.g.
    // children A (a flat plan) and B (not one) give only A's item.
    if (act.getChildCount() <= 0) return "";
    String s = "";

    s += "  <ul class=\"w3-ul w3-border-0 w3-left-align\">\n";
    for (int i = 0; i < act.getChildCount(); i++)
    {
      TreeNode chld = act.getChildAt(i);
      if ((chld != null) && myIsFlatplan(chld))
      {
          ANtopicObject obj = (ANtopicObject)chld.getUserObject();
          if ((obj != null) && obj.isFlatplan())
          {
              String id = htmlEscape(obj.getUniqueID());
              String desc = htmlEscape(obj.getDesc());

              s += "  <li class=\"w3-padding-large w3-border-0\">\n";
              s += "    <label for=\""+id+"\">";

              s += "    <input type=\"checkbox\" style=\"margin-right:10px;\" id=\""+id+"\"" +
                  " name=\"child_checkbox\"" +
                  " checked=\"checked\"/>";
              s += desc+"</label>";
          }
          if (chld.getChildCount() > 0)
            s += doitForChilds (chld);
          s += "  </li>\n";
      }
    }
    s += "  </ul>\n";
    return s;
  }

  public String getHtml_treesegment(String clickednodeid, int actioninx)
  {
   debug("getHtml_treesegment, clickednodeid="+clickednodeid+", actioninx="+actioninx);

    // Only a preprint-mode topic object yields output; every other case gives "".
    if (getTopic() == null) return "";

    ANtopicObject to = getTopic().topic();
    if ((to != null) && isPreprintFolderMode())
    {
      String s = "";
      ANtree tree = getTopic().getTree();
      TreeNode act = null;

      // Clicked node by id, else the tree's actual node; a missing node returns a fixed text.
      if ((clickednodeid != null) && (clickednodeid.length() > 0))
        act = tree.findNode(clickednodeid);
      else act = tree.getActual();

      if (act == null) return "no topic selected!";
                 
        // to pass a actioninx-parameter
      s += "<input type=\"hidden\" id=\"actioninx\" name=\"actioninx\" value=\""+actioninx+"\"/>\n";
      // The action description is escaped and shown in an input.
      String actiondesc = "";
      if (getTopic().searchTopicAction(actioninx) != null)
          actiondesc = htmlEscape(getTopic().searchTopicAction(actioninx).getDescForDisplay());
      
      s += "<div class=\"w3-container\">";
      s += "<input class=\"w3-xlarge w3-border-0 w3-center\" id=\"actiondesc\" style=\"width:90%;\" value=\""+
              actiondesc+"\"/>";
      s += "</div>\n";
      s += "<br/>";
      s += "<div id=\"mytree\" class=\"w3-container\">";
      s += "  <ul class=\"w3-ul w3-border-0 w3-left-align\">\n";
                  
       ANtopicObject obj = (ANtopicObject)act.getUserObject();
       if (obj != null)
        {
         String id = htmlEscape(obj.getUniqueID());
         String desc = htmlEscape(obj.getDesc());
         // The root checkbox is forall_checkbox and calls commondialog_toggleSelectCB on click.
         String onclick = " onclick=\"commondialog_toggleSelectCB();\"";
              
         
          s += "  <li class=\"w3-padding-large w3-border-0\">\n";
         s += "    <label for=\""+id+"\">";

         s += "    <input type=\"checkbox\"" +
             " name=\"forall_checkbox\""+
             " id=\""+id+"\""+
             onclick + " style=\"margin-right:10px;\""+
             " checked=\"checked\"/>";
         s += "       "+desc+"</label>\n";
        }
	   s += doitForChilds (act);
		s += "  </ul>\n";
        s += "</div>";
        return s;
    }
    return "";
  }

  /**
   * List of PageItems for a problem Topic.
   */
  public String getProblemList(String pageid, int pagecount)
  {
    debug("getProblemList, pageid="+pageid+", pagecount="+pagecount);
    ANitemList itl = null;
    // Pagina counts as required when there is no topic.
    boolean paginaRequired = true;
    if (getTopic() != null) 
    {
        itl = getTopic().itemlist();
        paginaRequired = getTopic().paginaRequired();
    }
    return HTMLproblemTable.getHtml_problemtable(this, isI2KPortalMode(),
                                                 paginaRequired, itl,
                                                 pageid, pagecount);
  }

  public void setPageBoard (PageBoard pb)
  {
      this.pb = pb;
  }
  
  public PageBoard getPageBoard ()
  {
      return pb;
  }

  public String getHtml_pageboard()
  {
        // pb must be set through setPageBoard first.
        return pb.getHtmlSnippet(applicationRootDir+"/"+"files");
  }

    private boolean GUI_ISSUE6432checked = false;
    private boolean WEBCHECK_IN_NEW_STYLE = true;
    public boolean webcheckInNewStyle()
    {
        // Without HTML5 this is false, and the file check is not cached yet. Otherwise
        // ANbase.existsInCustomer is asked once per Userdata and the answer kept; the switch file
        // selects the old UI.
        if (!supportsHTML5()) return false;
        if (!GUI_ISSUE6432checked)
        {
            WEBCHECK_IN_NEW_STYLE =
                !ANbase.existsInCustomer("OLDGUI_ISSUE6432");
            if (!WEBCHECK_IN_NEW_STYLE) maininfo("webcheckInNewStyle(), /customer/OLDGUI_ISSUE6432 is set. Using old UI...");
            GUI_ISSUE6432checked = true;
        }
        return WEBCHECK_IN_NEW_STYLE;
    }

    private boolean PAGEBOARD_FUNCTION_checked = false;
    private boolean PAGEBOARD_FUNCTION_enabled = true;
    public boolean enablePageBoard()
    {
        // Same per-instance caching; the switch file disables the pageboard.
        if (!supportsHTML5()) return false;
        if (!PAGEBOARD_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DISABLE_PAGEBOARD");
            if (switchexists) maininfo("enablePageBoard(), /customer/DISABLE_PAGEBOARD is set. Disabling Pageboard function...");
            PAGEBOARD_FUNCTION_checked = true;
            PAGEBOARD_FUNCTION_enabled = !switchexists;
        }
        return PAGEBOARD_FUNCTION_enabled;
    }

    private boolean PAGEFLIP_FUNCTION_checked = false;
    private boolean PAGEFLIP_FUNCTION_enabled = true;
    public boolean enablePageFlip()
    {
        // No HTML5 gate here; the switch file disables page flip.
        if (!PAGEFLIP_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DISABLE_PAGEFLIP");
            if (switchexists) maininfo("enablePageFlip(), /customer/DISABLE_PAGEFLIP is set. Disabling Pageflip function...");
            PAGEFLIP_FUNCTION_checked = true;
            PAGEFLIP_FUNCTION_enabled = !switchexists;
        }
        return PAGEFLIP_FUNCTION_enabled;
    }

    private boolean NEWITEMSLISTTILE_FUNCTION_checked = false;
    private boolean NEWITEMSLISTTILE_FUNCTION_enabled = true;
    public boolean enableNewItemListTileLayout()
    {
        // Needs HTML5 and the new-style UI; the switch file selects the old tile display.
        if (!supportsHTML5() || !webcheckInNewStyle()) return false;
        if (!NEWITEMSLISTTILE_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("OLDSTYLETILESDISPLAY");
            if (switchexists) maininfo("enableNewItemListTileLayout(), /customer/OLDSTYLETILESDISPLAY is set. Displaying Items in old mode...");
            NEWITEMSLISTTILE_FUNCTION_checked = true;
            NEWITEMSLISTTILE_FUNCTION_enabled = !switchexists;
        }
        return NEWITEMSLISTTILE_FUNCTION_enabled;
    }
    private boolean NEWFLATPLANLAYOUT_FUNCTION_checked = false;
    private boolean NEWFLATPLANLAYOUT_FUNCTION_enabled = true;
    public boolean newFlatplanLayout()
    {
        // Needs HTML5 and the new-style UI; the switch file keeps the old flat plan layout.
        if (!supportsHTML5() || !webcheckInNewStyle()) return false;
        if (!NEWFLATPLANLAYOUT_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("OLD_FLATPLAN_LAYOUT");
            if (switchexists) maininfo("newFlatplanLayout(), /customer/OLD_FLATPLAN_LAYOUT is set. Displaying old flatplan layout...");
            NEWFLATPLANLAYOUT_FUNCTION_checked = true;
            NEWFLATPLANLAYOUT_FUNCTION_enabled = !switchexists;
        }
        return NEWFLATPLANLAYOUT_FUNCTION_enabled;
    }

    private boolean DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_checked = false;
    private boolean DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_enabled = true;
    public boolean showDoublePagesSwitch()
    {
        // The cached field holds whether the file exists and the result is its negation, so the
        // switch is shown unless the file exists.
        if (!supportsHTML5()) return false;
        if (!DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DONTSHOWDOUBLEPAGESSWITCH");
            if (switchexists) maininfo("showDoublePagesSwitch(), /customer/DONTSHOWDOUBLEPAGESSWITCH is set. Disabling function access button...");
            DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_checked = true;
            DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_enabled = switchexists;
        }
        return !DONTSHOWDOUBLEPAGESSWITCH_FUNCTION_enabled;
    }

    private boolean DONTSHOWPRODUCTONOVW_FUNCTION_checked = false;
    private boolean DONTSHOWPRODUCTONOVW_FUNCTION_enabled = false;
    public boolean showProductionOvw()
    {
        // Same inverted pattern: the overview button shows unless the file exists.
        if (!supportsHTML5()) return false;
        if (!DONTSHOWPRODUCTONOVW_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DONTSHOWPRODUCTONOVW");
            if (switchexists) maininfo("showDoublePagesSwitch(), /customer/DONTSHOWPRODUCTONOVW is set. Disabling production overview button...");
            DONTSHOWPRODUCTONOVW_FUNCTION_checked = true;
            DONTSHOWPRODUCTONOVW_FUNCTION_enabled = switchexists;
        }
        return !DONTSHOWPRODUCTONOVW_FUNCTION_enabled;
    }

    private boolean DISABLE_LOGINDENIED_DEFAULT_FUNCTION_checked = false;
    private boolean DISABLE_LOGINDENIED_DEFAULT_FUNCTION_enabled = true;
    public boolean disableLoginDeniedDefault()
    {
        // Returns whether the switch file exists.
        if (!DISABLE_LOGINDENIED_DEFAULT_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("DISABLE_LOGINDENIED_DEFAULT");
            if (switchexists) maininfo("disableLoginDeniedCount, /customer/DISABLE_LOGINDENIED_DEFAULT is set. Disabling failed login attempt restriction...");
            DISABLE_LOGINDENIED_DEFAULT_FUNCTION_checked = false;
            DISABLE_LOGINDENIED_DEFAULT_FUNCTION_enabled = switchexists;
        }
        return DISABLE_LOGINDENIED_DEFAULT_FUNCTION_enabled;
    }    

    private static boolean NEW_TOPICLIST_LAYOUT_FUNCTION_checked = false;
    private static boolean NEW_TOPICLIST_LAYOUT_FUNCTION_enabled = true;
    public static boolean newTopiclistLayout()
    {
        // Static cache: checked once for the loaded class and shared by every Userdata; no HTML5
        // gate.
        if (!NEW_TOPICLIST_LAYOUT_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("OLD_TOPICLIST_LAYOUT");
            if (switchexists) maininfo("newTopiclistLayout(), /customer/OLD_TOPICLIST_LAYOUT is set. Displaying topic lists in old mode...");
            NEW_TOPICLIST_LAYOUT_FUNCTION_checked = true;
            NEW_TOPICLIST_LAYOUT_FUNCTION_enabled = !switchexists;
        }
        return NEW_TOPICLIST_LAYOUT_FUNCTION_enabled;
    }

    private static boolean NEWVIEWERLAYOUT_FUNCTION_checked = false;
    private static boolean NEWVIEWERLAYOUT_FUNCTION_enabled = true;
    public boolean newViewerLayout()
    {
        // Opt-in switch: the new viewer is used only when the file exists. It is cached in static
        // fields after the HTML5 and new-style gate.
        if (!supportsHTML5() || !webcheckInNewStyle()) return false;
        if (!NEWVIEWERLAYOUT_FUNCTION_checked)
        {
            boolean switchexists = ANbase.existsInCustomer("NEW_VIEWER_LAYOUT");
            if (switchexists) maininfo("newViewerLayout(), /customer/NEW_VIEWER_LAYOUT is set. Enabling the new viewer-1.0 layout...");
            NEWVIEWERLAYOUT_FUNCTION_checked = true;
            NEWVIEWERLAYOUT_FUNCTION_enabled = switchexists;
        }
        return NEWVIEWERLAYOUT_FUNCTION_enabled;
    }
}

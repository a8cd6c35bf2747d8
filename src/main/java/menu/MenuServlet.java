/*
 * Answers the menu servlet's GET and POST requests by matching the request against a table of
 * action names built in the constructor, which yields an integer action code, and then branching
 * on that code. doGet checks the session for Userdata and a connected ANclients entry before it
 * runs any action. It handles logout, list layout, language, modal setup and image actions itself,
 * and passes every other code to processEvent, which fills dialogs, changes nodes and flatplans,
 * and sets filters. Each branch builds a result string that sendResult writes back. Results take
 * forms such as "redirect-to:<jsp>", "open-window:<url>", "error-msg:<text>",
 * "open_dialog...:<num>" followed by "###anchor_..._title:...###anchor_..._content:...###"
 * segments, or "###innerhtml&<id>=<html>###" segments for modal dialogs. State is kept in the
 * session: Userdata with its current topic and flatplan, optional Maildata, and a
 * "savedclicknodeid" attribute that a topic action sets and the tree-status-change dialog reads.
 */
package menu;

import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANpagePool;
import dradanix.ANservletOps;
import dradanix.ANtopic;
import dradanix.ANuserInfos;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.ANpools;
import base.DirAcces;
import base.HtmlErrMsg;

import download.ANdownloadList;
import download.ANdownloadObject;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANhistoryList;
import lists.ANitemList;
import lists.ANplantList;
import lists.ANtopicErrorList;
import lists.ANuserResponsibilities;

import login.LoginUserList;
import login.LoginUserObject;

import mail.Maildata;

import objects.ANactionObject;
import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANnewNodeObject;
import objects.ANtopicMessageObject;
import objects.ANtopicObject;
import objects.ANuploaderObject;

import tordano.Flatplan;

import upload.UploadServlet;

/**
 * Mapped to /menu. Every request that reaches this class is resolved through the ANformActions
 * table in the actions field before anything else happens.
 */
@WebServlet(name = "Menu", urlPatterns = { "/menu" })
/**
 * Dradanix-Servlet main interface
 */
public class MenuServlet extends DradanixServlet {

	// Section name that the no-argument constructor passes to DradanixServlet.
	private static final String sectionN = "MenuServlet";

	// Action codes that registerActions binds to request names. Several names may share one code,
	// as "reread"/"redispitems" or "logout"/"menu-selected-logout" do. doGet, processEvent and
	// processInitModal each switch on these codes, and Java rejects duplicate case labels, so a
	// new code must not reuse a value already handled in the same switch.
	private static final int ACTION_NO_ACTION		=         0;
	private static final int ACTION_LOGOUT			=         1;
	private static final int ACTION_REREAD_PAGES	=         5;
	private static final int ACTION_REDISPLAYITEMS	=         6;
	private static final int ACTION_MAIL			=        23;
	private static final int ACTION_LISTTYPEICON	=        25;
	private static final int ACTION_LISTTYPETEXT	=        24;
	private static final int ACTION_LISTTYPEDOUBLEPAGES	=        46;
	private static final int ACTION_LISTTYPESINGLEPAGES	=        47;
	private static final int ACTION_AUTOREFRESH		=        48;
	private static final int ACTION_TREEWIDTHCHANGED=        49;
	private static final int ACTION_AUTOREFRESH_NEW	=        50;
	private static final int ACTION_POOLLISTHEIGHTCHANGED=     51;
	private static final int ACTION_ENTER_KEY       =       52;
	private static final int ACTION_AUTOREFRESH_GETREFRESHCOUNT =    53;
	private static final int ACTION_TREECOLLAPSECHANGED  =   54;
	private static final int ACTION_AUTOREFRESH_ON		 =   55;
	private static final int ACTION_AUTOREFRESH_OFF		 =   56;
	private static final int ACTION_REREAD_TOPICS			=        57;

	private static final int ACTION_DISPSTATE_ALL	=        71;
	private static final int ACTION_DISPSTATE_EMPTY	=        72;
	private static final int ACTION_DISPSTATE_ID	=        73;
	private static final int ACTION_ACTION			=        74;	
	private static final int ACTION_SETSTATE_ID		=        75;
	private static final int ACTION_SENDAGAIN		=        76;
	private static final int ACTION_SORT			=        77;
	private static final int ACTION_TABLE_SORT		=        78;
	private static final int ACTION_SETSTATE4ALL_ID	=        79;
	private static final int ACTION_SELECTALL		=        80;
	private static final int ACTION_SELECTNONE		=        81;
	private static final int ACTION_SENDSTATE		=        82;
	private static final int ACTION_UPLOAD			=        83;
	private static final int ACTION_SEND			=        84;
	private static final int ACTION_TOPICSETTINGS	=        85;
	private static final int ACTION_FLATPLAN		=        86;
	private static final int ACTION_SHIFTHOURS		=        87;
	private static final int ACTION_BALLONTIPS_ON			=        88;
	private static final int ACTION_BALLONTIPS_OFF			=        89;

	private static final int ACTION_MANUAL_ID		=        90;
	private static final int ACTION_GOTO_PAGENUM	=        91;
	private static final int ACTION_OPEN_PAGENUM	=        92;
	// Public dialog numbers passed to openDialog and getContent. getContent turns 5 into the
	// anchor suffix "2" and 6 into "3", so the anchor ids they produce must match the client's
	// "anchor_for_dialog", "anchor_for_dialog2" and "anchor_for_dialog3" elements.
	public static final int DIALOG_NOTES			=         1;
	public static final int DIALOG_NEWNODE			=         2;
	public static final int DIALOG_SETTINGS			=         3;
	public static final int DIALOG_COMMON			=         4;
	public static final int DIALOG_COMMON2			=         5;
	public static final int DIALOG_COMMON3			=         6;
	private static final int ACTION_NUMCOLS			=        95;
	private static final int ACTION_NUMROWS			=        96;
	private static final int ACTION_ICONPOS			=        97;
	private static final int ACTION_CREATENODE		=        98;
	private static final int ACTION_NOTES			=        99;
	private static final int ACTION_SETTINGS		=       100;
	private static final int ACTION_CHANGENODE		=       101;
	private static final int ACTION_DELETENODE		=       102;
	private static final int ACTION_PRINTPLANTCONF	=       103;
	private static final int ACTION_BUTTONPRESSED	=       104;
	private static final int ACTION_OPENERRORLIST	=       105;
	private static final int ACTION_OPEN3ERRORLIST	=       106;
	private static final int ACTION_OPEN4ERRORLIST	=       107;
	private static final int ACTION_CREATESHEET		=       108;
	private static final int ACTION_CHANGESHEET		=       109;
	private static final int ACTION_DELETESHEET		=       110;
	private static final int ACTION_DELETEFLATPLAN	=       111;
	private static final int ACTION_CREATEFLATPLAN	=       112;
	private static final int ACTION_DISPLAYSHEET_ASSI	=   113;
	private static final int ACTION_MARKMASTER		=       114;
	private static final int ACTION_UNMARKMASTER	=       115;
	private static final int ACTION_OPENFLATPLANCONTENTLIST	       =    116;
	private static final int ACTION_OPENPROTOCOLLIST=       117;
	private static final int ACTION_OPENMANUBOOKLET =       118;

	private static final int ACTION_BOOKLETS        =       120;
	private static final int ACTION_UPLOAD_JQ		=        121;
	private static final int ACTION_DOWNLOAD_ITEMPDF=        122;
	private static final int ACTION_PAGEFLIPBYFORMS = 123;

	private static final int ACTION_TOPICINFOSHEIGHTCHANGED   = 130;
	private static final int ACTION_TOPICINFOSCOLLAPSECHANGED = 131;

	private static final int ACTION_TOPICACTION		=       150;
	private static final int ACTION_PAGERESPONSIBILITIES   = 152;
	
	private static final int ACTION_MENUSELECTED    =       160;
	private static final int ACTION_LANG            =       161;
	private static final int ACTION_DEADLINESHIFT   =       162;
	private static final int ACTION_TEXTLISTCONF    =       163;
	private static final int ACTION_FILTERLIST      =       164;
	private static final int ACTION_DELETEALLANNO   =       165;
	
	private static final int ACTION_RESETATTEMPTS   =       170;
	private static final int ACTION_PAGINATE        =       171;
	private static final int ACTION_INIT_MODAL01    =       180;
	private static final int ACTION_INIT_MODALYESNO =       181;
	private static final int ACTION_INIT_MODALCOMMONDIALOG =182;
	private static final int ACTION_INIT_MODALNOTIFY=	    183;
	
	private static final int ACTION_OPENPDF_ID      =       190;
	private static final int ACTION_ERRORLOG_ID     =       191;
	private static final int ACTION_GETSELIMAGES    =       192;	
	private static final int ACTION_GETVIEWERIMAGE  =       193;
	
	private static final int ACTION_STATUSICONS_PERMANENT  = 200;
	private static final int ACTION_STATUSICONS_HOVER      = 201;
	private static final int ACTION_STATUSICONS_EXTRALINE  = 202;	

	private static final int ACTION_CLOSEBACK       =       210;	
	
	private static final int ACTION_OPENITEMPDF_ID  =       220;
	private static final int ACTION_SENDAPPROVED    =       225;
	private static final int ACTION_TAGG            =       226;	// same as ACTION_(COLOR)TAGG
	private static final int ACTION_TAGUSERNAME     =       227;
	private static final int ACTION_UNTAGUSERNAME   =       228;
	
	private static final int ACTION_WALLMESSAGE_OKAY=       230;
	
	// Name-to-code table. Each constructor builds it once, and after that findAction and getAction
	// in doGet and doPost only read it.
	private ANformActions actions = null;
	
    // --------------------------------------------------------------------------- 
    /**
     * constructor
     */
    public MenuServlet(String sectionN) {
        // Both constructors pass the section name to DradanixServlet and then build the action
        // table, so a servlet built either way resolves the same request names.
        super(sectionN);
    	actions = registerActions();
    }

    // --------------------------------------------------------------------------- 
    /**
     * constructor
     */
    public MenuServlet() {
        // Same setup as the other constructor, using the class's own section name.
        super(sectionN);
    	actions = registerActions();
    }
    
	// Builds the table that maps request action names to codes. Entries ending in "*" are
	// patterns, and their handlers read the variable part from action.value(). For example,
	// ACTION_NUMCOLS parses it with Integer.parseInt, and ACTION_TOPICACTION splits it at a colon.
	// Some patterns overlap exact names: "send*" also fits "sendagain", "sendstate" and
	// "sendapproved". Which entry a request resolves to depends on how ANformActions matches, so
	// check that before adding or reordering entries. The table is returned and stored in the
	// actions field.
	private ANformActions registerActions()	{
		ANformActions actions = new ANformActions();
		actions.register("reread",							ACTION_REREAD_PAGES);
		actions.register("redispitems",						ACTION_REDISPLAYITEMS);
		actions.register("backtoitemlist",					ACTION_REDISPLAYITEMS);
		actions.register("menu-selected-logout",			ACTION_LOGOUT);
		actions.register("logout",							ACTION_LOGOUT);
		
		actions.register("mail",					         ACTION_MAIL);
		actions.register("listtypeicon",					 ACTION_LISTTYPEICON);
		actions.register("listtypetext",					 ACTION_LISTTYPETEXT);
		actions.register("listtypedoublepages",			 ACTION_LISTTYPEDOUBLEPAGES);
		actions.register("listtypesinglepages",			 ACTION_LISTTYPESINGLEPAGES);

		actions.register("dispstate_all",				    ACTION_DISPSTATE_ALL);
		actions.register("dispstate_empty",				  ACTION_DISPSTATE_EMPTY);
		actions.register("dispstate_id*",				    ACTION_DISPSTATE_ID);

		actions.register("action_*",					  ACTION_ACTION);
		actions.register("sortby_*",					     ACTION_SORT);

		actions.register("setstate_id*",				   ACTION_SETSTATE_ID);
		actions.register("setstate4all_id*",			    ACTION_SETSTATE4ALL_ID);
		
		actions.register("sendagain",					ACTION_SENDAGAIN);

		actions.register("ballontips_on",                   ACTION_BALLONTIPS_ON);
		actions.register("ballontips_off",                  ACTION_BALLONTIPS_OFF);

		actions.register("notes",							ACTION_NOTES);	

		actions.register("markmaster",				ACTION_MARKMASTER);
		actions.register("unmarkmaster",				ACTION_UNMARKMASTER);	
		
		actions.register("selectall",						ACTION_SELECTALL);
		actions.register("selectnone",						ACTION_SELECTNONE);
		actions.register("sendstate",						ACTION_SENDSTATE);
		actions.register("sendapproved",						ACTION_SENDAPPROVED);
		actions.register("upload",							ACTION_UPLOAD);
		actions.register("uploadJQ",							ACTION_UPLOAD_JQ);		
		actions.register("booklets",						ACTION_BOOKLETS);		
		actions.register("topicsettings",					ACTION_TOPICSETTINGS);

		// Short alias for "topicsettings". Both land in processEvent, where the topic-settings
		// code is rewritten to ACTION_SETTINGS.
		actions.register("tsett",							ACTION_TOPICSETTINGS);

		actions.register("rereadOrd",						ACTION_REREAD_TOPICS);

		actions.register("pageflipbyforms",				ACTION_PAGEFLIPBYFORMS);
		
		actions.register("autorefresh",				ACTION_AUTOREFRESH);
		actions.register("autorefresh-new",			ACTION_AUTOREFRESH_NEW);
		actions.register("autorefresh-getrefreshcount", ACTION_AUTOREFRESH_GETREFRESHCOUNT);	
		actions.register("autorefreshON",					ACTION_AUTOREFRESH_ON);
		actions.register("autorefreshOFF",					ACTION_AUTOREFRESH_OFF);	
				
		actions.register("treewidthchanged_*",															ACTION_TREEWIDTHCHANGED);
		actions.register("treecollapsechanged_*",														ACTION_TREECOLLAPSECHANGED);
		actions.register("poollistheightchanged_*",													ACTION_POOLLISTHEIGHTCHANGED);
		
		actions.register("topicinfosheightchanged_*",												ACTION_TOPICINFOSHEIGHTCHANGED);
		actions.register("topicinfoscollapsechanged_*",												ACTION_TOPICINFOSCOLLAPSECHANGED);
			
		actions.register("tablesort_*",							ACTION_TABLE_SORT);
		actions.register("shifthours_*",						ACTION_SHIFTHOURS);
		actions.register("numcols-*",				ACTION_NUMCOLS);
		actions.register("numrows-*",				ACTION_NUMROWS);	
		actions.register("iconpos-*",				ACTION_ICONPOS);	
		
		// Broad prefix pattern. Whatever follows "send" is given to ACTION_SEND, which opens it as
		// a window reference.
		actions.register("send*",					ACTION_SEND);	
		actions.register("flatplan-*",				ACTION_FLATPLAN);	
	
	
		actions.register("createnode", 				ACTION_CREATENODE);	
		actions.register("changenode", 				ACTION_CHANGENODE);	
		actions.register("deletenode", 				ACTION_DELETENODE);	
		
		actions.register("tosettings", 				ACTION_SETTINGS);	
		actions.register("settings", 				ACTION_SETTINGS);	
		actions.register("printplantconf", 			ACTION_PRINTPLANTCONF);	
		actions.register("pageresponsibilities", 		ACTION_PAGERESPONSIBILITIES);	
		
		actions.register("createflatplan", 			ACTION_CREATEFLATPLAN);	
		actions.register("deleteflatplan", 			ACTION_DELETEFLATPLAN);	
		actions.register("createsheet", 			ACTION_CREATESHEET);	
		actions.register("changesheet", 			ACTION_CHANGESHEET);	
		actions.register("deletesheet", 			ACTION_DELETESHEET);	
		
		actions.register("topicaction_*",			ACTION_TOPICACTION);	

		actions.register("manual_id*", ACTION_MANUAL_ID );	
		actions.register("errorlog_id*", ACTION_ERRORLOG_ID );	
		actions.register("openpdf_id*", ACTION_OPENPDF_ID );
		actions.register("openitempdf_id*", ACTION_OPENITEMPDF_ID );		
		
		actions.register("gotoPagenum", ACTION_GOTO_PAGENUM);
		actions.register("openPagenum", ACTION_OPEN_PAGENUM);
		
		actions.register("buttonPressed",			ACTION_BUTTONPRESSED);
		actions.register("openerrorlist",			ACTION_OPENERRORLIST);
		actions.register("open3errorlist",			ACTION_OPEN3ERRORLIST);
		actions.register("open4errorlist",			ACTION_OPEN4ERRORLIST);

		actions.register("openflatplancontentlist",			ACTION_OPENFLATPLANCONTENTLIST);
		actions.register("openprotocollist",		ACTION_OPENPROTOCOLLIST);
		actions.register("openmanubooklet",			ACTION_OPENMANUBOOKLET);		
		actions.register("download",					ACTION_DOWNLOAD_ITEMPDF);
		
		actions.register("enter-key",		ACTION_ENTER_KEY);
		
		actions.register("displaysheetassi",     ACTION_DISPLAYSHEET_ASSI);
		
		actions.register("menu-selected-*",		ACTION_MENUSELECTED );
		actions.register("filter_*",			ACTION_FILTERLIST );
		
		actions.register("lang_*",		ACTION_LANG );
		
		actions.register("tagit_*",		ACTION_TAGG );
		actions.register("tagwithmyname", ACTION_TAGUSERNAME );
		actions.register("untagname",     ACTION_UNTAGUSERNAME );
		
		actions.register("deadlineshift",		ACTION_DEADLINESHIFT );
		actions.register("textlistconf",		ACTION_TEXTLISTCONF );
		actions.register("deleteallanno",		ACTION_DELETEALLANNO );
		
		actions.register("resetattempts_*",		ACTION_RESETATTEMPTS );
		actions.register("paginate",			ACTION_PAGINATE );
		actions.register("initmodal01",			ACTION_INIT_MODAL01 );
		actions.register("initmodalyesno",		ACTION_INIT_MODALYESNO );		
		actions.register("initmodalcommondialog",ACTION_INIT_MODALCOMMONDIALOG );
		actions.register("initmodalnotify",ACTION_INIT_MODALNOTIFY );
		
		actions.register("getselimages",			 ACTION_GETSELIMAGES);
		actions.register("getviewerimage",			 ACTION_GETVIEWERIMAGE);
		actions.register("statusiconspermanent",	ACTION_STATUSICONS_PERMANENT );
		actions.register("statusiconshover",	    ACTION_STATUSICONS_HOVER );
		actions.register("statusiconsextraline",	ACTION_STATUSICONS_EXTRALINE );
		
		actions.register("wallmessage-okay",	ACTION_WALLMESSAGE_OKAY  );
		
		actions.register("closeback",	ACTION_CLOSEBACK  );
		
		return actions;
	}
	  
	//////--------------------------------------------------------------------
	private int getNewItemsSort(int oldsort, String value) {
				// Turns a clicked column name into a new sort code, given the current code. Each
				// column toggles between two codes: if the list is already sorted by the column's
				// first code it switches to the second, otherwise it picks the first. Example:
				// current 1 with "items-sortByPage" gives 2, and current 2 gives 1 again. A column
				// name not listed here leaves the default 5. A null value throws at the first
				// equals call.
				int newsort = 5;
				
				if(value.equals("items-sortByName")) {			
					if(oldsort == 5)
						newsort = 6;
					else
						newsort = 5;
				} else
				if(value.equals("items-sortByPage")) {  	
					if(oldsort == 1)
						newsort = 2;
					else
						newsort = 1;
				} else
				if(value.equals("items-sortByForm")) { 	
					if(oldsort == 7)
						newsort = 12;
					else
						newsort = 7;
				} else
				if(value.equals("items-sortByStat")) { 	
					// Status and activity share the same pair of codes, 0 and 8, so switching
					// between those two columns only toggles.
					if(oldsort == 0)
						newsort = 8;
					else
						newsort = 0;
				} else
				if(value.equals("items-sortByDate")) { 	
					if(oldsort == 3)
						newsort = 4;
					else
						newsort = 3;
				} else
				if(value.equals("items-sortByAnno")) { 	
					if(oldsort == 10)
						newsort = 11;
					else
						newsort = 10;
				} else 
				if(value.equals("items-sortByActivity")) { 	
					if(oldsort == 0)
						newsort = 8;
					else
						newsort = 0;
				} else
				if(value.equals("items-sortBySubpath")) { 	
					// Subpath has no second code, so repeated clicks keep sort 20.
					newsort = 20;				
				} 
				
				return newsort;
	}
	
	//////--------------------------------------------------------------------
	private String getTopicId(Userdata ud) 
	{
		// Uses the name of the user's current topic as the id. There is no null check, so callers
		// need a current topic. ACTION_FLATPLAN calls this only when the request value carries no
		// explicit id.
		String id = null;
		id = ud.getTopic().getTopicName();
		return id;
	}
	
	//////--------------------------------------------------------------------
	private boolean isFlatplan(Userdata ud) 
	{
		// Safe when ud or its topic is null: both cases count as not a flatplan.
		if(ud != null && ud.getTopic() != null)
			return ud.getTopic().isFlatplan();
		else
			return false;
	}
	
	//////--------------------------------------------------------------------
	private Object findItem(Userdata ud, int pgnr, String pgnm, int frm, boolean doublepage)
	{
		// Returns null when no page number (-1 or less) and no name pattern are given. pgnm must
		// be non-null because its length is read. A page number greater than -1 takes priority
		// over the pattern. The returned object is an ANdoubleObject when doublepage is true and
		// an ANitemObject otherwise, so the caller must cast to the type matching the flag it
		// passed.
		if(pgnr <= -1 && pgnm.length() <= 0)
			return null;
		
		debug("findItem, pgnr=" + pgnr + ", pgnm=" + pgnm + ", frm=" + frm);	
	
		if(doublepage) {
			ANdoubleObject dblitem = null;
			
			if(pgnr > -1) {
				dblitem = ud.getTopic().searchDoublePagenum(pgnr, frm);
			} else {
				dblitem = ud.getTopic().searchDoublePattern(pgnm, frm);
			}
				
			return dblitem;
		} else {
			ANitemObject item = null;
			if(pgnr > -1) {
				item = ud.getTopic().searchPagenum(pgnr, frm);
			} else {
				item = ud.getTopic().searchPattern(pgnm, frm);
			}	
				
			return item;	
		}	
	}
	
	//////--------------------------------------------------------------------
	private String gotoPageNum(HttpServletRequest request, Userdata ud) 
	{
		String res = null;
		String divid = null;
		
		// searchfor is required: both branches of the parse below read its first character, so a
		// missing or empty parameter throws before any search.
		String pattern = request.getParameter("searchfor");
		String formnum = request.getParameter("formnum");
		debug("gotoPageNum, pattern=" + pattern + ", formnum=" + formnum);
		
		int pgnr = -1;
		String pgnm = "";
		int frm = -1;
		
		// Parses the search text. "12" searches page number 12. A leading zero forces a name
		// search without the zero, so "012" looks for the name "12". Any other text, such as "A3",
		// is a name pattern. A digit string that ANbase.isANumber accepts but that exceeds int
		// range makes parseInt throw.
		if(ANbase.isANumber(pattern) && pattern.charAt(0) != '0') {
			pgnr = Integer.parseInt(pattern);
		} else {
			if(pattern.charAt(0) == '0') {
				pgnm = pattern.substring(1);
			} else {
				pgnm = pattern;
			}
		}
		
		// The form number is optional. A missing or non-numeric value leaves frm at -1.
		if(formnum != null && ANbase.isANumber(formnum)) {
			frm = Integer.parseInt(formnum);
		}
		
		debug("gotoPageNum, pgnr=" + pgnr + ", pgnm=" + pgnm + ", frm=" + frm);
		
		// Double-page mode follows the topic's item list view. Without a view the single-page
		// search is used.
		boolean doublepage = (ud.getTopic().itemlistview() != null && ud.getTopic().itemlistview().getDispAsDoublePages());
		if(doublepage) {
			ANdoubleObject dblitem = (ANdoubleObject) findItem(ud, pgnr, pgnm, frm, doublepage);
			if(dblitem != null) {
				divid = dblitem.getDIVId();
			}
		} else {
			ANitemObject item = (ANitemObject) findItem(ud, pgnr, pgnm, frm, doublepage);
			if(item != null) {
				divid = item.getDIVId();
			}
		}
		
		debug("gotoPageNum, divid=" + divid);
			int topLine = 0;
			int dispCols = 1;
			boolean textmode = false;
			int count = -1;
			
			// No matching div. The reply names what was searched, for example
			// "error-msg:<pageNotFound text> ( 12 )" for a number, or the pattern for a name
			// search.
			if(divid == null) {
				String msg_pagenotfound = "";

				if(pgnr > -1) {
					msg_pagenotfound = getMsg(ud.lang(), "pageNotFound");
					res = "error-msg:" + msg_pagenotfound + " ( " + pgnr + " )";
				} else {
					msg_pagenotfound = getMsg(ud.lang(), "patternNotFound");
					res = "error-msg:" + msg_pagenotfound + " ( " + pgnm + " )";
				}
			}
			
		if(divid != null) {
			// Picks the scroll command for the client. The tests run in order and the first match
			// wins: portal mode, then new-style web check in order or workflow mode (both give
			// "goto-portaldiv:"), then display-all-lines ("goto-itemdivid:"), then preprint folder
			// mode ("goto-item2divid:"), and otherwise "goto-item1divid:".
			if(ud.isI2KPortalMode()) {
				debug("gotoPageNum isI2KPortalMode(), divid="+divid+"...");
				res = "goto-portaldiv:" +  divid;
			} else 
			if(ud.webcheckInNewStyle() && (ud.isOrderMode() || ud.isWorkflowMode())) {
				
				if(ud.isOrderMode()) 
					debug("gotoPageNum , isOrderMode(), divid="+divid+"...");
				else
					debug("gotoPageNum , isWorkflowMode(), divid="+divid+"...");
				
				res = "goto-portaldiv:" +  divid;
				
			} else {
				if(ud.displayAllLines() && divid != null) {
					debug("gotoPageNum, displayAllLines() with divid "+ divid +"...");
					res = "goto-itemdivid:" +  divid;
				} else
				if(divid != null) {
					debug("gotoPageNum with divid...");
					
					if(ud.getTopic().isPreprintFolderMode()) {
						debug("gotoPageNum, goto-item2divid:divid="+divid);
						res = "goto-item2divid:" +  divid;
					} else {
						debug("gotoPageNum, goto-item1divid:divid="+divid);
						res = "goto-item1divid:" +  divid;
					}
				} else {
					
					debug("gotoPageNum, without divid...");
				
					if(pgnr > -1)
						count = ud.getTopic().searchListPosition(pgnr);
					else
						count = ud.getTopic().searchListPosition(pgnm);
					
					if(count > -1) {
						debug("gotoPageNum, count="+count);
						
						if(ud.getTopic().itemlistview() != null) {
							dispCols = ud.getTopic().itemlistview().getDispCols();
							textmode = !ud.getTopic().itemlistview().getAsIcon();
						}
							
						topLine = count / dispCols;
						debug("gotoPageNum, topLine="+topLine);
						// line heights in pixels: text list vs. icon list
						if(textmode) {
							res = "goto-itemline:" +  (topLine * 30);			
						} else {
							res = "goto-itemline:" +  (topLine * 208);
						}
					}
				}
			}

		}
		
		return res;
	}
	
	//////--------------------------------------------------------------------
	private String openPageNum(HttpServletRequest request, Userdata ud) 
	{
		String res = null;
		
		// Parses searchfor and formnum with the same rules as gotoPageNum, so the same
		// precondition holds: searchfor must be a non-empty string.
		String pattern = request.getParameter("searchfor");
		String formnum = request.getParameter("formnum");
		debugl("openPageNum, pattern=" + pattern + ", formnum=" + formnum);
		
		int pgnr = -1;
		String pgnm = "";
		int frm = -1;
		
		if(ANbase.isANumber(pattern) && pattern.charAt(0) != '0') {
			pgnr = Integer.parseInt(pattern);
		} else {
			if(pattern.charAt(0) == '0') {
				pgnm = pattern.substring(1);
			} else {
				pgnm = pattern;
			}
		}
		
		if(formnum != null && ANbase.isANumber(formnum)) {
			frm = Integer.parseInt(formnum);
		}
		
		debugl("openPageNum, pgnr=" + pgnr + ", pgnm=" + pgnm + ", frm=" + frm);
		
		// Unlike gotoPageNum, a page that is not found gives a null result instead of an error
		// message.
		boolean doublepage = (ud.getTopic().itemlistview() != null && ud.getTopic().itemlistview().getDispAsDoublePages());
		if(doublepage) {
			ANdoubleObject dblitem = (ANdoubleObject) findItem(ud, pgnr, pgnm, frm, doublepage);
			if(dblitem != null) {
				
				// The reply has the form "openwin###<display page reference>###<window
				// properties>". The client splits it at "###" to open the page in a new window.
				String displayJSP = ANdoubleObject.emitDisplayJSPwithPageRef(dblitem, false);	
				String winProps = ANitemObject.emitOpenWindowProperties();
				res = "openwin###" + displayJSP + "###" + winProps;
			}
		} else {
			ANitemObject item = (ANitemObject) findItem(ud, pgnr, pgnm, frm, doublepage);
			if(item != null) {
				
				String displayJSP = ANitemObject.emitDisplayJSPwithPageRef(item, false, false);	
				String winProps = ANitemObject.emitOpenWindowProperties();
				res = "openwin###" + displayJSP + "###" + winProps;	
			}	
			
		}
		
		return res;
	}
	
	//////--------------------------------------------------------------------
		public String openDialog(HttpServletRequest request, Userdata ud, String name, int dialognum, String data) 
		{
			// Builds a dialog command. Example: name "newnode", number 2 and data
			// "###anchor_for_newnode_title:..." give
			// "open_dialog-newnode:2###anchor_for_newnode_title:...". An empty or null name gives
			// "open_dialog:2". Data is appended as is only when it is non-empty.
			String res = null;
			if(name != null && name.length() > 0)
				res = "open_dialog-" + name + ":" + dialognum;
			else {
				res = "open_dialog:" + dialognum;
			}
				
			if(data != null && data.length() > 0) {
				res += data;
			}
			
			return res;
		}
		
		//////--------------------------------------------------------------------
		public String openDialog(HttpServletRequest request, Userdata ud, String name, int dialognum) 
		{
			// Opens a dialog with no content segments, for example "open_dialog-topicnotes:1" for
			// the notes dialog.
			return openDialog(request,ud,name,dialognum,null);
		}
		
		//////--------------------------------------------------------------------
		public boolean isRootNode(Userdata ud, String clickednodeid)
		{
			// The answer comes from the topic tree's own current-node state. It is false when
			// there is no topic or the topic has no tree.
			if(ud.getTopic() != null && ud.getTopic().hasTree())
				return ud.getTopic().getTree().isRootNode();
			else
				return false;
		}
		
		//////--------------------------------------------------------------------
		private String getContent(Userdata ud, String contentid, String nodeid, String iconname, int dialognum, String title, String mess, boolean redmess) 
		{
			// Builds the title and content segments for a small message dialog: an icon next to
			// the message, optionally wrapped in a red-font div. mess and iconname are inserted as
			// raw HTML, so callers escape any user-supplied text in them themselves, as the delete
			// branch does with the node name.
			String data = "";
			String messstr = mess;
			String numstr = "";
			
			if(redmess) {
				messstr = "<div class=\"font-red\">" + mess + "</div>";
			}
			
			// Chooses the anchor suffix from the dialog number: 1 to 4 give no suffix, 5 gives "2"
			// (so "anchor_for_dialog2_title"), and 6 gives "3". Numbers above 6 also get no
			// suffix.
			if(dialognum <= 4)
				numstr = "";
			else if (dialognum == 5)
				numstr = "2";
			else if (dialognum == 6)
				numstr = "3";
			
			data += "###anchor_for_dialog"+numstr+"_title:" + title + "###anchor_for_dialog" + numstr + "_content:"; 
			// contentid and nodeid become escaped hidden inputs inside the dialog content, so the
			// form that confirms the dialog sends them back. Each is omitted when empty, as in
			// getAttentionMess, which passes "".
			if(contentid != null && contentid.length() > 0)
				data += "<input type=\"hidden\" name=\"content\" value=\"" + ANencoding.escapeHtmlEntity(contentid) + "\"/>\n"; 
			if(nodeid != null && nodeid.length() > 0)
				data += "<input type=\"hidden\" name=\"nodeid\" value=\"" + ANencoding.escapeHtmlEntity(nodeid) + "\"/>\n"; 
			data += "<table class=\"dialog-table\"><tr><td><img src=\"" + iconname + "\" border=\"0\"/></td>" +
					"<td valign=\"middle\">" + messstr + "</td>" +
					"</tr></table>";
			data += "###";
			return data;
		}
		
		//////--------------------------------------------------------------------
		public String getAttentionMess(Userdata ud, int dialognum, String mess) 
		{
    		// Warning variant: stop icon, localized "attention" title, and message in red. Most
    		// refusal paths in processEvent pass DIALOG_COMMON2 with it.
    		return getContent(ud, "", "", "icon_stop_klein.png", dialognum, getMsg(ud.lang(), "Userdata", "attention"), mess, true);			
		}
		
		//////--------------------------------------------------------------------
		public String getQuestionMess(Userdata ud, String contentid, String nodeid, int dialognum, String title, String mess) 
		{			
    		// Question variant with the question icon. It is the only wrapper that passes content
    		// and node ids, which the delete confirmation relies on.
    		return getContent(ud, contentid, nodeid, "icon_frage.png" , dialognum, title, mess, false);			
		}
		
		public String getNoteMess(Userdata ud, int dialognum, String mess) 
		{			
    		// Information variant with the info icon, localized "note" title and no hidden fields.
    		return getContent(ud, "", "", "icon_info.png" , dialognum, getMsg(ud.lang(), "Userdata", "note"), mess, false);			
		}
		
	//////--------------------------------------------------------------------
	private String activateFlatplanTree(String id, Userdata ud, String sessionID) 
	{
		// Returns null on success or when the node is already active. Otherwise it returns the
		// result of ANservletOps.getItemsForNode, and the edit branch of ACTION_FLATPLAN treats
		// any non-null result as an error text.
		String msg = null;
		
		if(ud == null) {
			msg = "invalid userData (ud==null)";
			return msg;
		}
		
		debug("activateFlatplanTree for ["+id+"]...");
		// The topic's flatplan tree must be set before it is asked whether the node is active.
		ud.getTopic().setFlatplanTree();
		if(!ud.getTopic().getFlatplanTree().isActiveNode(id)) {
			debug("ACTION_FLATPLAN-edit: activating node "+id);
			ud.getTopic().getTree().activateNode(id);
			msg = ANservletOps.getItemsForNode(ud);
		}	
		
		return msg;
	}
	
	//////--------------------------------------------------------------------
	private boolean noItemSelected(Userdata ud)
	{
		// Returns true when any link from topic to item list is null, or when the list reports no
		// selection. Only a real selection counts.
		if(ud.getTopic() != null && ud.getTopic().topicData() != null 
				&& ud.getTopic().topicData().getItemList() != null) {
			if(ud.getTopic().topicData().getItemList().selected() != null)
				return false;
			else
				return true;
		} else
			return true;
	}
	
	//////--------------------------------------------------------------------
	private String prepareDoResendAction(Userdata ud, HttpServletRequest request)
	{
		// Checks whether a resend can run, in this order: an item is selected, the current node is
		// not the root, and the topic is in preprint folder or flatplan mode. The first failed
		// check answers with a warning dialog and stops. When all pass, it fetches the node's
		// print plants and opens the plant selection dialog.
		String res = null;
		String data = null;
		String clickednodeid = null;
		
		debug("prepareDoResendAction, ACTION_RESEND...");
		
		// With no current topic none of these checks run. clickednodeid stays null, so the method
		// ends in the "noNodeSelected" warning at the bottom.
		if(ud.getTopic() != null) {
			if(noItemSelected(ud)) {
				data = getAttentionMess(ud,DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noItemSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
			}
			
			clickednodeid = ud.getTopic().getTopicName();
			
			if(isRootNode(ud, clickednodeid)) {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);
				return res;
			} else
			if(!(ud.getTopic().isPreprintFolderMode() || ud.getTopic().isFlatplan())) {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);
				return res;
			}
		}
					
		if(clickednodeid != null && clickednodeid.length() > 0) {
			Vector myplantlist = null;

			// A non-empty last error from this request wins over the plant list, so a failing
			// request shows "requestNotSupported: <error>" even if a list came back.
			myplantlist = ud.getTopic().requestTopicPrintPlants(clickednodeid);
															
			debug("ACTION_PRINTPLANTCONF,getLastError="+ud.getTopic().getLastError());
			if(ud.getTopic().getLastError()!= null && ud.getTopic().getLastError().length() > 0) {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "MenuServlet", "requestNotSupported") + ": "+ud.getTopic().getLastError());
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);
				return res;
			}

			
			debug("ACTION_PRINTPLANTCONF, myplantlist="+myplantlist);
			// An empty plant list gets its own warning instead of an empty selection dialog.
			if(myplantlist.size() <= 0) {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "html.noprintplantsinnode") );
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);				
				return res;
			}
 			
			// The list is stored on the topic first, because the selection HTML rendered next
			// takes no list argument.
			ud.getTopic().setTopicPrintPlants(myplantlist);
			data = "###anchor_for_dialog_title:" + Userdata.getMsgHtml(ud.lang(),"html.plantselect") + "###anchor_for_dialog_content:" + ud.get_topicprintplantselect() + "###";
			
			res = openDialog(request, ud, "resend-printplanselect", DIALOG_COMMON, data);				
			return res;
	
		} else {
			data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
			res = openDialog(request, ud, "", DIALOG_COMMON2, data);				
		return res;
		}
		
	}
	
	//////--------------------------------------------------------------------
	private boolean topicActionPossible(Userdata ud, int actioninx, String uniqueID)  {
		// A topic action is allowed only when the topic has a tree, the node with this unique id
		// is found in it, and that node permits the action id that the index maps to. Any missing
		// piece returns false.
		if(ud != null && ud.getTopic() != null) {
			ANtopicObject node = null;
			if(ud.getTopic().hasTree()) {
				node = ud.getTopic().getTree().searchTopic(uniqueID);
			}
			if(node == null)
				return false;
			
			String actionID = ud.getTopic().getActionID(actioninx);
			return node.actionAllowed(actionID);
		} else
			return false;
	}
	
	//////--------------------------------------------------------------------
	public String doTopicAction(Userdata ud, HttpServletRequest request, int actioninx, String clickednodeid, String uniqueID) {
		// Runs a topic action on a node after the permission check, then reports the results in
		// the third dialog. Returns null when the action yields no result entries.
		String res = null;
		String data = null;
		
		if(ud.getTopic() != null) {
			ANtopicObject node = ud.getTopic().getTree().searchTopic(uniqueID);
			if(node == null) {
				node = ud.getTopic().getTree().searchTopic(clickednodeid);
			}
			// Permission is decided by the unique id alone, not by the clicked node id.
			if(!topicActionPossible(ud, actioninx, uniqueID)) {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "actionNotAllowedOnNode"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);
				return res;
			}
			
		
			// The action runs on the clicked node id. A non-empty last error afterwards is shown
			// as a "requestNotSupported" warning.
			Vector v = ud.getTopic().doTopicAction(clickednodeid, actioninx);														
			debug("doTopicAction, getLastError="+ud.getTopic().getLastError());
			if(ud.getTopic().getLastError()!= null && ud.getTopic().getLastError().length() > 0) {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "MenuServlet", "requestNotSupported") + ": "+ud.getTopic().getLastError());
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);
				return res;
			}
			
			// When results come back, the folder tree is renewed before refreshTreeOnly renders
			// it, so the dialog shows the tree after the action. The reply starts with
			// "open_dialog3-topicactionresults:1".
			if(v != null && v.size() > 0) {
				
				if(ud.getTopic() != null) {
					ud.getTopic().renewFolderTree();
				}
				
				data = "###anchor_for_dialog3_title:" + Userdata.getMsgHtml(ud.lang(),"html.actionresult") + "###anchor_for_dialog3_content:" + ud.get_topicactionresults(v) +
							ud.getTopic().refreshTreeOnly(false) + 
						"###";
				
				res = "open_dialog3-topicactionresults:1";
				if(data != null && data.length() > 0) {	
					res += data;
				}
			} 

		}
		
		return res;
	}
	
	//////--------------------------------------------------------------------
	private String processTopicActionRequest(HttpServletRequest request, Userdata ud, String clickednodeid, String actionID, String addinfo)
	{
		// Chooses how a topic action runs from its kind. Kinds 1 and 2 run at once through
		// doTopicAction, with addinfo as the unique node id. Kind 3 asks the client to open the
		// tree-status-change dialog, for example
		// "open_commondialog:treestatuschange:4:<description>" for index 4, without the last part
		// when there is no description. Any other kind, or a missing user or topic, gives null.
		String res = null;
		String data = "";
		
		if(ud != null && ud.getTopic() != null) {
			int actionkind = ud.getTopic().getActionKind(actionID);
			int actioninx = ud.getTopic().getActionIndex(actionID);
			
			if(actionkind == 1 || actionkind == 2) {

				if(actionkind == 1)
					debug("processTopicActionRequest, ACTION_LIDLOPTIMIZE...");
				else
					debug("processTopicActionRequest, ACTION_LIDLUNOPTIMIZE...");
				
				res = doTopicAction(ud, request, actioninx, clickednodeid, addinfo);
				
				
			} else if(actionkind == 3) {	
				debug("processTopicActionRequest, ACTION_SETALLITEMSTATUSES sub-action="+actionID+"...");
				String actiondesc = null;
				
				if(ud.getTopic().searchTopicAction(actioninx) != null) {
					actiondesc = ud.getTopic().searchTopicAction(actioninx).getDescForDisplay();
				}
				
				data = ":" +  actioninx;
				if(actiondesc != null && actiondesc.length() > 0)
					data += ":" + actiondesc;
				
				res = "open_commondialog:treestatuschange" + data;		
			}	
			
			return res;
			
		} else
			return null;
		
	}
	
	// --------------------------------------------------------------------------- 
	private String processEvent(Userdata ud, HttpServletRequest request, HttpServletResponse response, ANformAction action, String sessionID, String jspName) throws ServletException, IOException {		
		// Handles every action code that doGet does not handle itself. It returns the string that
		// doGet passes to sendResult, or null. A few branches redirect or write the response
		// directly before returning.
		String res = null;
		String msg = null;
		String clickednodeid = null;
 
		String data = "";
		String title = "";
		String mess = "";
		
		int actiontyp = -1;
		
		// Cleared on every event, so a node id saved by ACTION_TOPICACTION survives only until the
		// next processed event. The tree-status-change modal, which is built outside this method,
		// reads it in between.
		request.getSession().removeAttribute("savedclicknodeid");
		
		debug("processEvent: action: id=" + action.id() + ", name=" + action.name() + ", value=" + action.value()); 	
		
		int actionid = action.id();
		String value = action.value();
		String addinfo = action.addinfo();
		
		debug("processEvent: value=" + value + ", addinfo=" + addinfo);
		
		// Both "topicsettings" and "tsett" are handled by the ACTION_SETTINGS branch below.
		if(actionid == ACTION_TOPICSETTINGS)
			actionid = ACTION_SETTINGS;
		
		switch(actionid) {
			
			// Reloads the topics. Without JavaScript the browser is redirected directly and res
			// stays null. With JavaScript the client gets "redirect-to:<page>".
			case ACTION_REREAD_TOPICS: {
				LoginUserList.activity(sessionID, ud.getUsername());
				doReReadOrd(ud, sessionID);
				String destJSP = ud.getJspName();
				debug("ACTION_REREAD_TOPICS, redirecting to "  + destJSP);
				if(!ud.getJavaScriptEnabled()) {
					redirect(ud.getBaseURL(), destJSP, response);
				} else {
					res = "redirect-to:"+destJSP;
				}
			}
			break;			

			// The three display-filter actions share one handler. The id variant builds the filter
			// name from the value, for example value 3 gives "pagestate_3". "Empty" shows only
			// empty entries, and the all variant turns filtering off.
			case ACTION_DISPSTATE_ALL:
			case ACTION_DISPSTATE_EMPTY:
			case ACTION_DISPSTATE_ID:		
				if(ud.getTopic() == null)
					return null;
				
                LoginUserList.activity(sessionID, ud.getUsername());
				if(action.id() == ACTION_DISPSTATE_ID)  { 
					res = ud.getTopic().setDisplayFilter("pagestate_" + action.value());
                } else
                if(action.id() == ACTION_DISPSTATE_EMPTY)  {
                	res = ud.getTopic().setDisplayFilter("Empty");
                } else {
                	res = ud.getTopic().disableDisplayFilter();
                }
				break;			

			// The value names an item action. Actions that need a print plant choice go through
			// prepareDoResendAction. Other known actions run through the action object. A name
			// that is not found is passed as text to doAction.
			case ACTION_ACTION:  {
				    LoginUserList.activity(sessionID, ud.getUsername());
					if(ud.getTopic() == null) {
						return null;
					}	
					ANactionObject actobj = ud.getTopic().searchItemAction(value);
					if(actobj != null) {
					
						if(actobj.getPrintPlantSel()) {
							res = prepareDoResendAction(ud, request);
						} else {
							if(actobj.getKind() == 1) {
								res = ud.getTopic().doAction(actobj);
							} else {
								res = ud.getTopic().doAction(actobj);
							}
						}
					} else {
						res = ud.getTopic().doAction(value);
					}
			}
			break;	
			
			// Falls through to the set-for-all case. Only the two boolean flags and the flatplan
			// check below differ between the two codes.
			case ACTION_SETSTATE_ID:	
				debug("ACTION_SETSTATE_ID...");
			case ACTION_SETSTATE4ALL_ID: {
				
					if(action.id() == ACTION_SETSTATE4ALL_ID) 
						debug("ACTION_SETSTATE4All_ID...");
					
					LoginUserList.activity(sessionID, ud.getUsername());
					if(ud.getTopic() == null) {
						return null;
					}
					
					// The && short-circuits, so the value is parsed only for set-for-all. There it
					// must be numeric, and 9 marks a confirmation that came from the flatplan. For
					// the single-id action any value is accepted here.
					boolean cameFromFlatplanOkay = (action.id() == ACTION_SETSTATE4ALL_ID) && (Integer.parseInt(action.value()) == 9);
					
					int myid = action.id();
					res = ud.getTopic().setStatusForAll(action.value(), myid == ACTION_SETSTATE4ALL_ID, myid == ACTION_SETSTATE4ALL_ID, cameFromFlatplanOkay);
			}
			break;		
		
			case ACTION_SORT: {
                LoginUserList.activity(sessionID, ud.getUsername());
				if(ud.getTopic() == null) {
					return null;
				}
				
				// Hands the raw value to the topic as the new sort key. ACTION_TABLE_SORT uses the
				// toggle logic instead.
				res = ud.getTopic().newsort(action.value());
			}
			break;						
			
			case ACTION_TABLE_SORT: {
				debug("ACTION_TABLE_SORT...");
				
				LoginUserList.activity(sessionID, ud.getUsername());
				if(ud.getTopic() == null) {
					return null;
				}
				
				// The current sort and the clicked column give the next code. Example: current 3
				// with "items-sortByDate" gives 4. ANtopic.intsort then converts the code into the
				// form that newsort expects.
				int newsort = getNewItemsSort(ud.getTopic().getSort(), value);
				res = ud.getTopic().newsort(ANtopic.intsort(newsort));
            }
			break;						
						
			case ACTION_SELECTALL:
				if(ud.getTopic() == null) {
					return null;
				}
                LoginUserList.activity(sessionID, ud.getUsername());
				// The same call selects all items with true and clears the selection with false.
				res = ud.getTopic().selectAll(ud, true, null);
				break;				

			case ACTION_SELECTNONE:
				if(ud.getTopic() == null) {
					return null;
				}
                LoginUserList.activity(sessionID, ud.getUsername());
				res = ud.getTopic().selectAll(ud, false, null);
				break;				

			case ACTION_SENDSTATE:	
				debug("ACTION_SENDSTATE...");
                LoginUserList.activity(sessionID, ud.getUsername());
				if(ud.getTopic() == null) {
					return null;
				}
				// Sends the state of the current topic. ACTION_SENDAPPROVED makes the same call.
				res = ud.getTopic().sendState(false);
				
				break;				

			case ACTION_UPLOAD: { //////--------	
                LoginUserList.activity(sessionID, ud.getUsername());
				String uploadid="";
				String destdir="";
				
				// Registers a new uploader entry for the current topic with an empty destination
				// directory before redirecting. A current topic is required here because it is
				// read without a check.
				ANuploaderObject uo = new ANuploaderObject(destdir, ud.getTopic().getTopicName(), ud.getTopic().getTopicType());
				uploadid = ud.getUploader().putNew(uo);
				debug("uploadid= " + uploadid);
				
				// uploaderType is fixed at 2, so its test is true. The JQuery upload page is
				// chosen when the new web-check style is on, or when JavaScript and JQuery upload
				// are both enabled.
				int uploaderType = 2;
				
				if(ud.webcheckInNewStyle() 
						|| (ud.getJavaScriptEnabled() && uploaderType > 0 && ud.getJQueryUpload())
						) {
	        		String destJSP = ud.getUploadJQJSPname();
					res =  "redirect-to:"+destJSP;
	        	} else if(!ud.getJavaScriptEnabled()) {
					redirect(ud.getBaseURL(), "upload.jsp", response);
				} else {
					res = "redirect-to:upload_JS.jsp";				
				}				
				}
				break;				

			case ACTION_SEND:		{ //////--------
				debug("action.value="+value);
               	// The value is used unchanged as the window reference, for example "sendmail"
               	// gives "open-window:mail".
               	String ref = value;
               	debug("send received, ref="+ref); 
                res =  ""+"open-window:"+ref+"";
			}
			break;						
			
			case ACTION_TOPICSETTINGS: {	//////--------
                LoginUserList.activity(sessionID, ud.getUsername());
				if(ud.getTopic() == null) {
					return null;
				}
				debug("requestTopicSettings...");
				ud.getTopic().requestTopicSettings();			
							
				if(ud.getTopic().topicSettings() != null)	{
					if(!ud.getJavaScriptEnabled()) {
						redirect(ud.getBaseURL(), "dradanix_topic_settings.jsp", response);
					} else
						res =  "redirect-to:"+"dradanix_topic_settings.jsp";
				}
			}
			break;


			case ACTION_FLATPLAN: {				
				/*action.value() contains: "new" or "edit" or "delete" or "copy" or "okay" */
				debug("ACTION_FLATPLAN...");
                LoginUserList.activity(sessionID, ud.getUsername());
				debug("ACTION_FLATPLAN, msg...");
				msg = "";
				
				// Every flatplan operation needs JavaScript. Without it null is returned and
				// nothing changes.
				if(!ud.getJavaScriptEnabled()) {
					debug("ACTION_FLATPLAN, JavaScript not enabled. aborting...!!");
					return null;
				}

				
        		debug("ACTION_FLATPLAN, Topic...");
				
        		debug("ACTION_FLATPLAN, splitted...");
        		// The value has the form "<operation>" or "<operation>:<id>". For example
        		// "edit:fp7" edits fp7. Plain "edit" uses the current topic, which must then be a
        		// flatplan. Plain "new" requires a topic that is not a flatplan. Otherwise the
        		// reply is "" and nothing happens.
        		String[] splitted = value.split(":");
        		String id = null;
        		boolean isFlatplan = false;
        		value = splitted[0];
        		
        		debug("ACTION_FLATPLAN, splitted=" + splitted);
        		
				if(splitted.length > 1) {
					id = splitted[1];
				} else {
					id = getTopicId(ud);
					
					debug("ACTION_FLATPLAN, id=" + id);
					
					if(!isFlatplan(ud) && !"new".equals(value) ) {
						debug("ACTION_FLATPLAN, select flatplan!");
						return "";
    				} else
    				if(isFlatplan(ud) && "new".equals(value)) {
    					debug("ACTION_FLATPLAN, select normal node!");
    					return "";						
    				}
				}
				
				// A missing id ends the request: null when there is no topic, tree or selection,
				// and "" when a topic is needed.
				if(id == null) {
					if(ud.getTopic() == null || ud.getTopic().getTree() == null || ud.nothingSelected()) {
            			debug("ACTION_FLATPLAN: no accessable (root) node found!");
						return null;								
					} else {
    					debug("ACTION_FLATPLAN, select topic!");
						return "";
					}
				}
				
				debug("ACTION_FLATPLAN, value="+value+", topicid="+id);

				// Remembered for every operation below, so a later return from the flatplan pages
				// can go back to the page that started it.
				ud.setBackwardJspName(jspName);
				if("edit".equals(value) == true) {
					debug("ACTION_FLATPLAN-edit...");
					
            		// The flatplan tree must have the node active before the plan is loaded. An
            		// error from activation is answered as "ACTION_FLATPLAN-edit: Error: <msg>".
            		msg = activateFlatplanTree(id, ud, sessionID);
            		if(msg != null) {
						res = "ACTION_FLATPLAN-edit: Error: "+msg;
						sendResult(response, res);
						return res;
					}

            		ud.setFlatplanId(id);
            		
            		Flatplan fp;
            		
					debug("ACTION_FLATPLAN-edit: loadFlatplan (true)...");
					fp = ud.getTopic().loadFlatplan(id);
				
					debug("ACTION_FLATPLAN-edit, fp="+fp);
					// An id that yields no plan gives "" and no redirect.
					if(fp == null) {
						return "";
					}
					
					// transfer flatplan display preferences from user into flatplan object!
					fp.setSlotCols(ud.getSlotColumns());
					fp.setItemlistCols(ud.getPagePoolColumns());
					
					// User data and topic data both refer to the same plan object, so edits made
					// through either one are seen by both.
					ud.setFlatplan(fp);
					if(ud.getTopic() != null)
						ud.getTopic().topicData().setFlatplan(fp);
					else
						debug("ACTION_FLATPLAN-edit ud.getTopic() == null!");

        			String destjsp = ud.getFlatplanJSPname();
        			debug("ACTION_FLATPLAN-edit, redirection to "+destjsp+"...");
                	res = "redirect-to:"+destjsp;
					
            	} else if("new".equals(value) == true) {
            		// Remembers the parent topic for the new plan. A plan still held by the user
            		// has its assignments removed and its modified flag reset before
            		// flatplan_new.jsp opens.
            		ud.setFlatplanParentTopic(id);
            		if(ud.getFlatplan() != null) {
            			ud.getFlatplan().delAllAssignment(false);
            			ud.getFlatplan().resetModified();
            		}
            		res =  "redirect-to:"+"flatplan_new.jsp";
            	} else if("copy".equals(value) == true) {
					debug("ACTION_FLATPLAN-copy: copying fp...");

            		// Copy loads the source plan and proposes its name plus "_copy", for example
            		// "Spring" becomes "Spring_copy". It then reuses the new-plan page.
            		Flatplan fp = ud.getTopic().loadFlatplan(id);
            		debug("ACTION_FLATPLAN-copy, fp="+fp);
            		ud.setFlatplan(fp);
            		
            		String myname = fp.getFlatplanTopicname()+"_copy";
            		ud.setFlatplanTopic(myname);
            		res =  "redirect-to:"+"flatplan_new.jsp";
            	} else if("delete".equals(value)==true) {
					debug("ACTION_FLATPLAN-delete: deleting fp...");
            		// Loaded with false as the second argument. A plan with unsaved modifications
            		// is not deleted and the reply is "".
            		Flatplan fp = ud.getTopic().loadFlatplan(id, false);
            		debug("ACTION_FLATPLAN-delete, fp="+fp);
            		if(fp.modified()) {
            			debug("removeFlatplan: plan has unsaved modifications");
						return "";
					}
            		
					// The topic data drops its plan only when removal succeeds. The tree and items
					// are redisplayed either way.
					if(ud.getTopic().removeFlatplan(id)) {
						if(ud.getTopic() != null) {
							ud.getTopic().topicData().setFlatplan(null);
						}							
					}
					
            		res = redisplayTreeAndItems(request, response, ud);
            	} else if("okay".equals(value)==true) {
            		res = redisplayTreeAndItems(request, response, ud);
            	}
			}
			break;				

			case ACTION_SHIFTHOURS:	
                LoginUserList.activity(sessionID, ud.getUsername());
				if(ud.getTopic() == null) {
					return null;
				}
				
				// The value must parse as an int. parseInt accepts a sign, so "-2" shifts the
				// deadline by minus two hours.
				int shifthours = Integer.parseInt(value);
				debug("ACTION_SHIFTHOURS, shifthours="+shifthours);
				
				res = ud.getTopic().shiftDeadline(shifthours);
                break;


			case ACTION_MANUAL_ID: {
				 LoginUserList.activity(sessionID, ud.getUsername());
				 // Resolves the value to a manual reference through user data and opens it in a
				 // window.
				 String ref = ud.getManualName(action.value());	
				 res =  ""+"open-window:"+ref+"";
			}
                break;

			case ACTION_GOTO_PAGENUM: {
				debug("ACTION_GOTO_PAGENUM...");
				
				LoginUserList.activity(sessionID, ud.getUsername());
				res = gotoPageNum(request, ud);
			}
            break;

			case ACTION_OPEN_PAGENUM: {
				debug("ACTION_OPEN_PAGENUM...");
				
				LoginUserList.activity(sessionID, ud.getUsername());
				res = openPageNum(request, ud);
			}
            break;
            
			case ACTION_NUMCOLS: /////
			case ACTION_NUMROWS: {	
                LoginUserList.activity(sessionID, ud.getUsername());
				if(ud.getTopic() == null) {
					return null;
				}
				
				// The value must be numeric. The first flag is true for columns and false for
				// rows, so "numcols-4" and "numrows-4" share this code path.
				int colORrow = Integer.parseInt(value);
				debug("ACTION_NUMCOLS/NUMROWS, colORrow="+colORrow);
				res = ud.getTopic().newcolrow((action.id()==ACTION_NUMCOLS), colORrow);
			}
			break; 
				
			case ACTION_ICONPOS: {	
                LoginUserList.activity(sessionID, ud.getUsername());
				if(ud.getTopic() == null) {
					return null;
				}
				res = ud.getTopic().newIconPos(value);
            }
			break; 
			
			case ACTION_CREATESHEET: /////
			case ACTION_CHANGESHEET: /////
			case ACTION_CHANGENODE:	     /////
			case ACTION_CREATENODE: {     /////

				// The two codes give four combinations: create node (create), create sheet (create
				// and sheet), change sheet (sheet), and change node (neither). The first
				// zero-sheets flag is only used for logging and is recomputed for the node below.
				boolean createmode = (action.id() == ACTION_CREATENODE || action.id() == ACTION_CREATESHEET);
				boolean sheetmode  = (action.id() == ACTION_CREATESHEET || action.id() == ACTION_CHANGESHEET);
				boolean zeroSheetsFlatplanMode = action.id() == ACTION_CHANGENODE && ud.isZeroSheetsFlatplanMode();	
				
				if(createmode) {
					if(sheetmode)
						debug("MenuServlet: ACTION_CREATESHEET...");
					else
						debug("MenuServlet: ACTION_CREATENODE...");
				} else {
					if(sheetmode)
						debug("MenuServlet: ACTION_CHANGESHEET...");
					else
						debug("MenuServlet: ACTION_CHANGENODE...");
				}
				
				if(zeroSheetsFlatplanMode)
					debug("        ....ZeroSheetsFlatplanMode!!");
				
                LoginUserList.activity(sessionID, ud.getUsername());
                // addinfo is expected as "<node id>:<rest>", and the node id is the text before
                // the first colon. A non-null addinfo without a colon makes substring throw.
                clickednodeid = addinfo;
                if(clickednodeid != null) 
                	clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
                
				if(ud.getTopic() == null) {
					return null;
				}
				
				// Without a clicked node the current topic is used. It is refused when it is the
				// root, when the topic is not in preprint folder mode, or when its node is not
				// editable.
				if(clickednodeid == null || clickednodeid.length() <= 0) {
					if(ud.getTopic() != null) {
						clickednodeid = ud.getTopic().getTopicName();	
						if(isRootNode(ud, clickednodeid))
						{
							data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
							res = openDialog(request, ud, "", DIALOG_COMMON2, data);
							return res;
						}
						else
						if(!ud.getTopic().isPreprintFolderMode() || !ud.getTopic().topic().getNodeEditable()) {
							data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
							res = openDialog(request, ud, "", DIALOG_COMMON2, data);
							return res;
						}
					}
				}
				if(clickednodeid != null && clickednodeid.length() > 0) {
					zeroSheetsFlatplanMode = ud.isZeroSheetsFlatplanMode(clickednodeid, 2);
					// The folder parameters are stored as the topic's new-node object before
					// getHtml_newnode renders the dialog. The "selectcompanyanduser" button later
					// reads this object as well.
					ANnewNodeObject obj = ud.getTopic().requestFolderParameters(createmode, sheetmode, clickednodeid);
					obj.setZeroSheetsFlatplanMode(zeroSheetsFlatplanMode); 
					ud.getTopic().setNewNode(obj);
					
					if(createmode)
					   if(sheetmode)
					      title = Userdata.getMsgHtml(ud.lang(), "html.createsheet");
					   else
					      title = Userdata.getMsgHtml(ud.lang(), "html.createdir");
					else
					   if(sheetmode)
					      title = Userdata.getMsgHtml(ud.lang(), "html.changesheet");
					   else
					      title = Userdata.getMsgHtml(ud.lang(), "html.changedir");	
						
					// Uses the dedicated newnode anchors, so the reply looks like
					// "open_dialog-newnode:2###anchor_for_newnode_title:<title>###anchor_for_newnode_content:<form>###".
					String data2 = 	"###anchor_for_newnode_title:" + title + 
  	                				"###anchor_for_newnode_content:" +
						        	ud.getHtml_newnode() +
						        	"###";
						
					res = openDialog(request, ud,"newnode", DIALOG_NEWNODE, data2);	
					
				} else {
					data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
					res = openDialog(request, ud, "", DIALOG_COMMON2, data);
					return res;
				}				
			}
			break; 

			case ACTION_NOTES: {	
				debug("ACTION_NOTES...");
                LoginUserList.activity(sessionID, ud.getUsername());
				res = openDialog(request, ud, "topicnotes", DIALOG_NOTES);
                debug("ACTION_NOTES, res="+res);
	        
			}
			break; 

			
		case ACTION_SETTINGS:	////
			{
				debug("ACTION_SETTINGS...");
                LoginUserList.activity(sessionID, ud.getUsername());
                // Takes the node id from addinfo the same way as the node actions, so the same
                // colon rule applies.
                clickednodeid = addinfo;
                
                if(clickednodeid != null) 
                	clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
                
                if(ud.getTopic() == null) {
					return null;
				}
                
				// Without a clicked node, a flatplan topic uses the name of the user's flatplan,
				// which must exist, and any other topic uses its own name. The root is refused.
				if(clickednodeid == null || clickednodeid.length() <= 0) {
					if(isFlatplan(ud)) {
						clickednodeid = ud.getFlatplan().getFlatplanTopicname();
					} else
						clickednodeid = ud.getTopic().getTopicName();

					if(isRootNode(ud, clickednodeid))
					{
						data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
						res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
						return res;
					}

				}
					
				if(clickednodeid != null && clickednodeid.length() > 0) {
					debug("ACTION_SETTINGS, requestTopicSettings with id "+clickednodeid+"...");
					Vector mytopicSettings = null;

					mytopicSettings = ud.getTopic().requestTopicSettings(ud.lang(), clickednodeid);															

					// When no settings come back the reply stays null and no dialog opens.
					if(mytopicSettings != null) {
						data = 	"###anchor_for_topicsettings_content:" + ud.getHtml_topicsettings(mytopicSettings) +
								"###";
					
						res = openDialog(request, ud, "topicsettings", DIALOG_SETTINGS, data);
					}
				} else {
					data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
					res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
					return res;
				}
			}
			break; // ACTION_SETTINGS

		case ACTION_DELETEFLATPLAN: ////
		case ACTION_DELETESHEET: ////
		case ACTION_DELETENODE:	{     ////
			
			// Only a confirmation dialog is built here. The node name is escaped before it goes
			// into the raw message HTML. All three modes pass "reallydeletenode" as the content id
			// and the node id as a hidden field, so the confirming post carries both.
			boolean delnodemode = action.id() == ACTION_DELETENODE;
			boolean delflatplanmode = action.id() == ACTION_DELETEFLATPLAN;
			String actionstr = "";
			if(delnodemode)
				actionstr = "ACTION_DELETENODE";
			else
			if(delflatplanmode)
				actionstr = "ACTION_DELETEFLATPLAN";
			else
				actionstr = "ACTION_FLATPLAN_DELETESHEET";
			debug(actionstr+"...");
			
			LoginUserList.activity(sessionID, ud.getUsername());
			// Same colon-separated node id as in the create and change branches.
			clickednodeid = addinfo;
			if(clickednodeid != null) 
				clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
			
            if(ud.getTopic() == null) {
				return null;
			}
			
			if(clickednodeid == null || clickednodeid.length() <= 0) {
				if(ud.getTopic() != null) {
					clickednodeid = ud.getTopic().getTopicName();
					if(isRootNode(ud, clickednodeid)) {
						data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
						res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
						return res;
					} else
				    if(!ud.getTopic().isPreprintFolderMode() || !ud.getTopic().topic().getNodeEditable()) {
						data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
						res = openDialog(request, ud, "", DIALOG_COMMON2, data);
						return res;
					}
				}
            }
				
			if(clickednodeid != null && clickednodeid.length() > 0) {
				String userid = ud.getUsername();

				debug(actionstr+", user="+userid+", clickednodeid="+clickednodeid);

				String mymsg = "";
				
				if(delnodemode)  {				
					title = Userdata.getMsgHtml(ud.lang(),"html.deletedir");
					mymsg = Userdata.getMsgHtml(ud.lang(), "MenuServlet", "reallydeletenode");
				} else
				if(delflatplanmode)  {				
					title = Userdata.getMsgHtml(ud.lang(),"html.deleteflatplan");
					mymsg = Userdata.getMsgHtml(ud.lang(), "MenuServlet", "reallydeleteflatplan");
				} else {
					title = Userdata.getMsgHtml(ud.lang(),"html.deletesheet");
					mymsg = Userdata.getMsgHtml(ud.lang(), "MenuServlet", "reallydeletesheet");
				}
				String nodename = ud.getTopic().getNodeDisplayName(clickednodeid, null);
				mess = "<b>'"+ANencoding.escapeHtmlEntity(nodename)+"'</b>" + ": " + mymsg;
				data = getQuestionMess(ud, "reallydeletenode", clickednodeid, DIALOG_COMMON, title, mess);					
				res = openDialog(request, ud, "", DIALOG_COMMON, data);
						
			} else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);
				return res;
			}				
		}
		break; // ACTION_DELETENODE/ACTION_DELETESHEET/ACTION_DELETEFLATPLAN


	case ACTION_PRINTPLANTCONF:	////
			{
				debug("ACTION_PRINTPLANTCONF...");
                LoginUserList.activity(sessionID, ud.getUsername());
                // Same node-id rules as the create and change branches. Request errors here use
                // DIALOG_COMMON rather than DIALOG_COMMON2.
                clickednodeid = addinfo;
                if(clickednodeid != null) 
                	clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
                
                if(ud.getTopic() == null) {
					return null;
				}
				
				if(clickednodeid == null || clickednodeid.length() <= 0) {
					if(ud.getTopic() != null) {
						clickednodeid = ud.getTopic().getTopicName();	
						if(isRootNode(ud, clickednodeid)) {
							data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
							res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
							return res;
						} else
					    if(!ud.getTopic().isPreprintFolderMode() || !ud.getTopic().topic().getNodeEditable()) {
							data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
							res = openDialog(request, ud, "", DIALOG_COMMON2, data);
							return res;
						}
					}
                }
					
				if(clickednodeid != null && clickednodeid.length() > 0) {
					ANplantList myplantlist = null;

					myplantlist = ud.getTopic().requestPrintPlantList(clickednodeid);
																	
					debug("ACTION_PRINTPLANTCONF,getLastError="+ud.getTopic().getLastError());
					if(ud.getTopic().getLastError()!= null && ud.getTopic().getLastError().length() > 0) {
						data = getAttentionMess(ud, DIALOG_COMMON, getMsgHtml(ud.lang(), "MenuServlet", "requestNotSupported") + ": "+ud.getTopic().getLastError());
						res = openDialog(request, ud, "", DIALOG_COMMON, data);
						return res;
					}
 
					debug("ACTION_PRINTPLANTCONF, myplantlist="+myplantlist);
	 				
					// The list must be stored before the JSON and HTML getters below run, because
					// they take no list argument.
					ud.getTopic().setPrintPlantList(myplantlist);
					
					String setglobals  = "";
					// The "#set-globals:plantlist=<json>" prefix comes before the dialog segments.
					// It hands the plant list to the client's script together with the dialog
					// HTML.
					setglobals  = "#set-globals:plantlist=" + ud.getPlantList_JSON();
					
					data = setglobals + "###anchor_for_dialog_title:" + Userdata.getMsgHtml(ud.lang(),"plantconfig") + "###anchor_for_dialog_content:" + ud.getHtml_printplantconf() + "###";
					
					res = openDialog(request, ud, "printplanconf", DIALOG_COMMON, data);
						
				} else {
					data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
					res = openDialog(request, ud, "", DIALOG_COMMON2, data);
					return res;
				}				
			}
			break; // ACTION_PRINTPLANTCONF


		case ACTION_BUTTONPRESSED: {
			debug("ACTION_BUTTONPRESSED...");
		    LoginUserList.activity(sessionID, ud.getUsername());
		    
		    // A button id is required. It chooses which selection dialog to open, and an unknown
		    // id is echoed back, escaped, in a warning.
		    String buttonid = getEncodedString(request, "buttonid");
		    if(buttonid.equals("selectprintplant")) {
			    String selectednames = getEncodedString(request, "selectednames");
			    String fromparent = getEncodedString(request, "fromparent");
			    // Inheritance is on for "true" or "yes" in any letter case. A missing parameter or
			    // any other text turns it off.
			    boolean inheritance = fromparent != null && (fromparent.equalsIgnoreCase("true") || fromparent.equalsIgnoreCase("yes"));
			    
			    debug("ACTION_BUTTONPRESSED, selectprintplant, selectednames="+selectednames);
				data = "###anchor_for_dialog_title:" + Userdata.getMsgHtml(ud.lang(),"html.plantselect") + "###anchor_for_dialog_content:" + ud.getHtml_printplantselect(selectednames, inheritance) + "###";
				res = openDialog(request, ud, "printplanselect", DIALOG_COMMON, data);		   
		    } else
	    	if(buttonid.equals("selectcompanyanduser")) {
			    
	    		String selectedcompany = getEncodedString(request, "selectedcompany");
	    		
	    		// The visibility dialog needs the new-node object stored by an earlier create or
	    		// change request. Without one the reply is null.
	    		ANnewNodeObject nnObj = ud.getTopic().getNewNode();
			    if(nnObj != null) {
			    	debug("ACTION_BUTTONPRESSED, selectcompanyanduser, newNodeObj="+nnObj);
			    	data = "###anchor_for_dialog_title:" + Userdata.getMsgHtml(ud.lang(),"html.visibility") + "###anchor_for_dialog_content:" + ud.getHtml_visibilityselect(selectedcompany) + "###";
			    	res = openDialog(request, ud, "visibilities", DIALOG_COMMON, data);		    	
			    }
	    	} else
	    	if(buttonid.equals("selectcontenttype")) {
	    		String selectedname = getEncodedString(request, "selectedname");
			    debug("ACTION_BUTTONPRESSED, selectcontenttype, selectedname="+selectedname);
				data = "###anchor_for_dialog_title:" + Userdata.getMsgHtml(ud.lang(),"html.contentselect") + "###anchor_for_dialog_content:" + ud.getHtml_contenttypeselect(selectedname) + "###";
				res = openDialog(request, ud, "contenttypeselect", DIALOG_COMMON, data);			    		    		
	    	} else {
            	data = getAttentionMess(ud,DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "unknownButtonAction")+" '"+ANencoding.escapeHtmlEntity(buttonid)+"'");
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);
				return res;		    		
		    }
		}
		
		break;
		
		case ACTION_OPENERRORLIST: {	
            debug("ACTION_OPENERRORLIST...");
			LoginUserList.activity(sessionID, ud.getUsername());
			// Fetches and stores the topic's errors, then opens dradanix_errorlist.jsp in an 800
			// by 600 window. A last error is only logged, and the window opens anyway.
			String topicid = ud.getTopic().getTopicName();
			String topicdesc = ud.getTopic().getTopicDesc();
			
            if(topicid != null && topicid.length() > 0 && !isRootNode(ud, topicid)) {
            	ANtopicErrorList mytopicerrorlist = null;
            		
				mytopicerrorlist = ud.getTopic().requestTopicErrors(topicid);																												

				if(ud.getTopic().getLastError().length() > 0) {
					debug("ACTION_OPENERRORLIST,getLastError="+ud.getTopic().getLastError());
				}
				
				ud.getTopic().setTopicErrorList(mytopicerrorlist);
				res = "open-window[width=800,height=600]:"+"dradanix_errorlist.jsp";
            } else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
            }			
		}
		break; 

		case ACTION_OPEN3ERRORLIST: {	
            debug("ACTION_OPEN3ERRORLIST...");
			LoginUserList.activity(sessionID, ud.getUsername());
			String topicid = ud.getTopic().getTopicName();
			String topicdesc = ud.getTopic().getTopicDesc();
			
            if(topicid != null && topicid.length() > 0  && !isRootNode(ud, topicid)) {
            	ANtopicErrorList mytopicerrorlist3 = null;
            		
				mytopicerrorlist3 = ud.getTopic().requestTopicErrors(topicid);																												

				if(ud.getTopic().getLastError().length() > 0) {
					debug("ACTION_OPEN3ERRORLIST,getLastError="+ud.getTopic().getLastError());
				}
				
				ud.getTopic().setTopicErrorList(mytopicerrorlist3);		
				data = 	"###anchor_for_dialog3_title:" + Userdata.getMsgHtml(ud.lang(),"topicerrorlist") + " ["+ANencoding.escapeHtmlEntity(topicdesc)+"]"+
						"###anchor_for_dialog3_content:" + ud.get_topicerrorlist(mytopicerrorlist3,true) + "###";
				
				// The error list is embedded in the third dialog instead of a new window, with the
				// topic description escaped in the title.
				res = "open_dialog3";
				if(data != null && data.length() > 0) {	
					res += data;
				}
            } else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
            }			
		}
		break;

		case ACTION_OPEN4ERRORLIST: {
            debug("ACTION_OPEN4ERRORLIST...");
			LoginUserList.activity(sessionID, ud.getUsername());
			String topicid = ud.getTopic().getTopicName();
			String topicdesc = ud.getTopic().getTopicDesc();
			
            if(topicid != null && topicid.length() > 0  && !isRootNode(ud, topicid)) {
            	ANtopicErrorList mytopicerrorlist4 = null;
            		
				mytopicerrorlist4 = ud.getTopic().requestTopicErrors(topicid);																												

				if(ud.getTopic().getLastError().length() > 0) {
					debug("ACTION_OPEN4ERRORLIST,getLastError="+ud.getTopic().getLastError());
				}
				
				ud.getTopic().setTopicErrorList(mytopicerrorlist4);
				
				// Uses dialog2 anchors, matching DIALOG_COMMON2 (5). The reply reads
				// "open_dialog-openerrorlist:5###anchor_for_dialog2_title:...".
				data = 	"###anchor_for_dialog2_title:" + Userdata.getMsgHtml(ud.lang(),"topicerrorlist") + " ["+ANencoding.escapeHtmlEntity(topicdesc)+"]"+
						"###anchor_for_dialog2_content:" + ud.get_topicerrorlist4(mytopicerrorlist4) + "###";
				res = openDialog(request, ud, "openerrorlist", DIALOG_COMMON2, data);
            } else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
            }			
		}
		break; 

		case ACTION_DISPLAYSHEET_ASSI: {
            debug("ACTION_DISPLAYSHEET_ASSI...");
            LoginUserList.activity(sessionID, ud.getUsername());
            // Same node-id fallback as ACTION_SETTINGS, including the user's flatplan name for
            // flatplan topics.
            clickednodeid = addinfo;
            
            if(clickednodeid != null) 
            	clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
            
            if(ud.getTopic() == null) {
				return null;
			}
            
			if(clickednodeid == null || clickednodeid.length() <= 0) {
				if(isFlatplan(ud)) {
					clickednodeid = ud.getFlatplan().getFlatplanTopicname();
				} else
					clickednodeid = ud.getTopic().getTopicName();

				if(isRootNode(ud, clickednodeid)) {
					data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
					res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
					return res;
				}
			}
				
			if(clickednodeid != null && clickednodeid.length() > 0) {
				String uid = ud.getUsername();
				
				debug("ACTION_DISPLAYSHEET_ASSI, user="+uid+", clickednodeid="+clickednodeid);
				
				title = Userdata.getMsgHtml(ud.lang(), "html.displaysheetassi");
				String data3 = "###anchor_for_dialog2_title:" + title +
						"###anchor_for_dialog2_content:" + ud.getHtml_displaySheetAssi(clickednodeid) +
						"###";
				
				res = openDialog(request, ud, "", DIALOG_COMMON2, data3);
			} else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
			}
		}
		break;

		case ACTION_MARKMASTER:
		case ACTION_UNMARKMASTER: {
			// Sets or clears master-marking mode on the topic, then returns the item refresh so
			// the marks show at once.
			boolean markit = action.id() == ACTION_MARKMASTER;
			if(markit)
				debug("ACTION_MARKMASTER...");
			else
				debug("ACTION_UNMARKMASTER...");
			
			LoginUserList.activity(sessionID, ud.getUsername());
			if(ud.getTopic() != null) {
				ud.getTopic().setMasterMarkMode(markit);
			}
			res = redisplayItems(request, response, ud);
		}
		break;
		
		case ACTION_OPENFLATPLANCONTENTLIST: {
            debug("ACTION_OPENFLATPLANCONTENTLIST...");
            LoginUserList.activity(sessionID, ud.getUsername());
            clickednodeid = addinfo;
            
            if(clickednodeid != null) 
            	clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
            
            if(ud.getTopic() == null) {
				return null;
			}
            
			if(clickednodeid == null || clickednodeid.length() <= 0) {
				if(isFlatplan(ud)) {
					clickednodeid = ud.getFlatplan().getFlatplanTopicname();
				} else
					clickednodeid = ud.getTopic().getTopicName();

				if(isRootNode(ud, clickednodeid)) {
					data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
					res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
					return res;
				}
			}
				
			if(clickednodeid != null && clickednodeid.length() > 0) {
				String uid = ud.getUsername();
				
				debug("ACTION_OPENFLATPLANCONTENTLIST, user="+uid+", clickednodeid="+clickednodeid);
		
				data = "###anchor_for_dialog3_title:" + Userdata.getMsgHtml(ud.lang(),"flatplancontentlist") +
						"###anchor_for_dialog3_content:" + ud.getHtml_flatplancontentlist(clickednodeid) +
						"###";
				
				res = "open_dialog3";
				if(data != null && data.length() > 0) {	
					res += data;
				}
			} else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
			}
		}
		break;			

		case ACTION_OPENPROTOCOLLIST: {
            data = "";
            debug("ACTION_OPENPROTOCOLLIST...");
            LoginUserList.activity(sessionID, ud.getUsername());
            String topicid;
                        
            // In the flatplan editor the history belongs to the plan being edited. Elsewhere it
            // belongs to the current topic. A failed history fetch gives a "couldnotGetHistory"
            // warning.
            if(ud.inFlatplanEditor()) {
            	topicid = ud.getFlatplanId();
            } else {
            	topicid = ud.getTopic().getTopicName();             	
            }
            String topicdesc = ud.getTopic().getTopicDesc();
            
            debugl("ACTION_OPENPROTOCOLLIST, topicid=" + topicid+", topicdesc="+topicdesc);
            
            if(topicid != null && topicid.length() > 0  && !isRootNode(ud, topicid)) {
            	
            	if(!ANservletOps.getTopicHistory(ud,topicid)) {
    				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "DradanixServlet", "couldnotGetHistory"));
    				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
    				return res;
            	}
            	
            	data = "###anchor_for_dialog3_title:" + Userdata.getMsgHtml(ud.lang(),"topicprotocollist") + " ["+ANencoding.escapeHtmlEntity(topicdesc)+"]"+
            			"###anchor_for_dialog3_content:" + 
            			ud.getHistory_list_nopager() +
            			"###";     		
    			
    			res = "open_dialog3";
    			if(data != null && data.length() > 0) {	
    				res += data;
    			}
            } else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
            }			
		}
		break; 	

		case ACTION_OPENMANUBOOKLET: {
            data = "";
            debug("ACTION_OPENMANUBOOKLET...");
			LoginUserList.activity(sessionID, ud.getUsername());
			String topicid = ud.getTopic().getTopicName();
			String topicdesc = ud.getTopic().getTopicDesc();
            if(topicid != null && topicid.length() > 0  && !isRootNode(ud, topicid)) {
            	Vector bookletNames = null;

				// The booklet names, fetched with argument 1, are stored and the booklet item list
				// is generated before the page list HTML is built from them.
				bookletNames = ud.getTopic().requestTopicBookletNames(topicid, 1);
				ud.getTopic().setTopicBookletNames(bookletNames);
				ud.getTopic().generateBookletItemlist();
				data = 	"###anchor_for_dialog3_title:" + Userdata.getMsgHtml(ud.lang(),"manubooklet") + " ["+ANencoding.escapeHtmlEntity(topicdesc)+"]"+
						"###anchor_for_dialog3_content:" + 
						ud.get_manubookletpagelist() +
						"###";     		
			
				res = "open_dialog3";
				if(data != null && data.length() > 0) {	
					res += data;
				}
            } else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
            }			
		}
		break; 		
		
		case ACTION_BOOKLETS: {
			debug("ACTION_BOOKLETS...");
			LoginUserList.activity(sessionID, ud.getUsername());
			clickednodeid = addinfo;
            
            if(clickednodeid != null) 
            	clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
            
            if(ud.getTopic() == null) {
				return null;
			}
            
			// Unlike the node actions, booklets are also allowed for flatplan topics, not only in
			// preprint folder mode.
			if(clickednodeid == null || clickednodeid.length() <= 0) {
				if(ud.getTopic() != null) {
					clickednodeid = ud.getTopic().getTopicName();	
					if(isRootNode(ud, clickednodeid)) {
						data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
						res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
						return res;
					} else
				    if(!(ud.getTopic().isPreprintFolderMode() || ud.getTopic().isFlatplan())) {
						data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
						res = openDialog(request, ud, "", DIALOG_COMMON2, data);
						return res;
					}
				}
            }
				
			if(clickednodeid != null && clickednodeid.length() > 0) {
				String uid = ud.getUsername();
				
				debug("ACTION_BOOKLETS, user="+uid+", clickednodeid="+clickednodeid);
		
				String topicdesc = ud.getTopic().getTopicDesc();
				debug("requestBooklets...");
				
				ud.getTopic().requestBooklets(clickednodeid);
					
				// When the topic reports no booklets the reply stays null.
				if(ud.getTopic().getBooklets() != null) {
					data = 	"###anchor_for_dialog3_title:" + Userdata.getMsgHtml(ud.lang(),"bookletlist") + " ["+ANencoding.escapeHtmlEntity(topicdesc)+"]"+
							"###anchor_for_dialog3_content:" + ud.getHtml_preprintbookletlist(clickednodeid) +
							"###";
					
					res = "open_dialog3";
					if(data != null && data.length() > 0) {	
						res += data;
					}
				}
			} else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
			}
		}
		break;		
	
		case ACTION_UPLOAD_JQ: { //////--------	
			LoginUserList.activity(sessionID, ud.getUsername());
			String uploadid="";
			String destdir="";
			
			ANuploaderObject uo = new ANuploaderObject(destdir, ud.getTopic().getTopicName(), ud.getTopic().getTopicType());
			uploadid = ud.getUploader().putNew(uo);
			debug("uploadid2= " + uploadid);
			
			String destJSP = ud.getUploadJQJSPname();
			res =  "redirect-to:"+destJSP;	
		}
		break;				
		
		case ACTION_DOWNLOAD_ITEMPDF: { // PDF(line) downloading (--> .jsp)		
            data = "";
			debug("ACTION_DOWNLOAD_ITEMPDF...");
			LoginUserList.activity(sessionID, ud.getUsername());
			String topicid = ud.getTopic().getTopicName();
			String topicdesc = ud.getTopic().getTopicDesc();
			String topicdir=null;
			if(ud.getTopic().getDataPool() != null)
				topicdir = ud.getTopic().getDataPool().getDirname();
            if(topicid != null && topicid.length() > 0  && !isRootNode(ud, topicid)) {
            	// Collects every selected item of the current list into a download list. Each
            	// entry is marked selected with status 1, and the list is stored in user data for
            	// download.jsp. The redirect happens even when nothing is selected, and topicdir
            	// stays null when the topic has no data pool.
            	ANdownloadList idList = new ANdownloadList(-1);
				ANdownloadObject dobj;
				ANitemList itemlist;
				ANitemObject item;

				itemlist = ud.getTopic().itemlist();
				
				if(itemlist != null && itemlist.selected() != null) {			
    		 		for(int i=0; i<itemlist.size(); i++) {					
    					item = (ANitemObject) itemlist.get(i);
    					if(item != null && item.getSelected()) {
            				dobj = new ANdownloadObject(topicdir, item.getId(), item.getPageNumString(), item.getFilename(),  item.getOrigSize());
    						if(dobj != null) {
    							dobj.setSelected();
								dobj.setStatus(1);
								idList.add(dobj);
							}	
    					}
    		 		}
    		 	}
				
				idList.dump();
				
		 		ud.setDlist(idList);	
				res =  "redirect-to:"+"download.jsp";					
            } else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
            }			
		}
		break; 		

		case ACTION_PAGEFLIPBYFORMS: {	
            data = "";
			debug("ACTION_PAGEFLIPBYFORMS...");
			LoginUserList.activity(sessionID, ud.getUsername());
			if(ud.getTopic() == null) {
				return null;
			}
					
			if(ud.getTopic().itemlist() == null) {
				debug("itemlist == null");					
			}
			
			// A missing item list is only logged. The form list is still rendered for the current
			// topic name.
			clickednodeid = ud.getTopic().getTopicName(); 
				  
			data = 	"###anchor_for_dialog3_title:" + Userdata.getMsgHtml(ud.lang(),"pageflipformlist") + 
					"###anchor_for_dialog3_content:" + ud.getHtml_productionformlist(clickednodeid) +
					"###";
			
			res = "open_dialog3";
			if(data != null && data.length() > 0) {	
				res += data;
			}

		}
		break;			

		case ACTION_AUTOREFRESH:
		case ACTION_AUTOREFRESH_NEW: {
			
			if(ud.getTopic() == null)
				return null;
			
			// The true flag selects the "autorefresh-new" variant. doGet turns off "AutoRefresh"
			// logging around the plain variant. Neither variant records user activity.
			res = ud.getTopic().autoRefresh((action.id() == ACTION_AUTOREFRESH_NEW));
			break; 
			}

		case ACTION_AUTOREFRESH_ON:
		case ACTION_AUTOREFRESH_OFF: {
			if(ud == null)
				return null;
			
			// Only the stored auto-refresh value changes: -1 for on, 0 for off. The reply is null.
			if(action.id() == ACTION_AUTOREFRESH_ON) {
				ud.setAutoRefresh(-1);
				info("User " + ud.getUsername() + " has switched ON AutoRefresh");
			} else {
				ud.setAutoRefresh(0);
				info("User " + ud.getUsername() + " has switched OFF AutoRefresh !!");
			}
		}
		break;

		case ACTION_TREEWIDTHCHANGED: {
			debug("ACTION_TREEWIDTHCHANGED...");
			// Layout preferences from the client are stored in user data without a reply and
			// without recording activity. Each value must be numeric, and "1" means collapsed for
			// the collapse actions.
			int val = Integer.parseInt(value);
			debug("ACTION_TREEWIDTHCHANGED, value="+val);
			ud.setUsersTreeWidth(val);
		}
		break;
	
		case ACTION_TREECOLLAPSECHANGED: {
			boolean collapsed = Integer.parseInt(value) == 1;
			ud.setUsersTreeCollapsed(collapsed);
		}
		break;
	
		case ACTION_POOLLISTHEIGHTCHANGED: {
			ud.setUsersPoollistHeight(Integer.parseInt(value));
		}
		break;
	
		case ACTION_TOPICINFOSHEIGHTCHANGED: {
			ud.setUsersTopicInfosHeight(Integer.parseInt(value));
		}
		break;
	
		case ACTION_TOPICINFOSCOLLAPSECHANGED: {
			boolean tiCollapsed = Integer.parseInt(value) == 1;
			ud.setUsersTopicInfosCollapsed(tiCollapsed);
		}
		break;
	
		case ACTION_AUTOREFRESH_GETREFRESHCOUNT: {
			// Returns the topic's count from its auto-refresh state as the whole reply.
			res = ud.getTopic().getAutoRefreshNonActiveCount();
		}
		break;

		//////--------------------------------------------------------------------
		case ACTION_TOPICACTION:
			LoginUserList.activity(sessionID, ud.getUsername());
			// When no separate addinfo came with the request, the value "<actionID>:<node>" is
			// split at its first colon. For example "act3:node7" gives action "act3" and node
			// "node7".
			String actionID = action.value();
			
			if(addinfo== null && actionID.indexOf(":") >= 0) {
				addinfo = actionID.substring(actionID.indexOf(":") + 1);
				actionID = actionID.substring(0, actionID.indexOf(":"));
			}
			
			clickednodeid = addinfo;
			clickednodeid = ANtopicObject.stripServername(clickednodeid);
			if(clickednodeid == null || clickednodeid.length() <= 0) {
				// Without a node, a flatplan uses its topic name. Any other topic uses its name,
				// and also its topic id as the unique id that doTopicAction checks permissions
				// with.
				if(isFlatplan(ud)) {
					clickednodeid = ud.getFlatplan().getFlatplanTopicname();
				} else
					if(ud.getTopic() != null) {
					   clickednodeid = ud.getTopic().getTopicName();
					   addinfo = ud.getTopic().getTopicID();
					}

			}
			if(clickednodeid != null && clickednodeid.length() > 0) {
				debug("ACTION_TOPICACTION, actionID="+ actionID +", clickednodeid=" + clickednodeid + ", addinfo=" + addinfo);
				// Saved for the tree-status-change dialog, which reads and removes this attribute
				// when kind-3 actions open it.
				request.getSession().setAttribute("savedclicknodeid", clickednodeid);
				res = processTopicActionRequest(request, ud, clickednodeid, actionID, addinfo);
			} else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
			}
			break;

		//////--------------------------------------------------------------------
		case ACTION_PAGERESPONSIBILITIES:
			debug("ACTION_PAGERESPONSIBILITIES...");
            LoginUserList.activity(sessionID, ud.getUsername());
            // Same node-id rules as the print plant branch. Only preprint folder mode is required
            // here, with no editable-node check.
            clickednodeid = addinfo;
            
            if(clickednodeid != null) 
            	clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
            
            if(ud.getTopic() == null) {
				return null;
			}
            
			if(clickednodeid == null || clickednodeid.length() <= 0) {
				if(ud.getTopic() != null) {
					clickednodeid = ud.getTopic().getTopicName();	
					if(isRootNode(ud, clickednodeid)) 
					{
						data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
						res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
						return res;
					}
					else
					if(!ud.getTopic().isPreprintFolderMode()) {
						data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
						res = openDialog(request, ud, "", DIALOG_COMMON2, data);
						return res;
					}
				}
            }
				
			if(clickednodeid != null && clickednodeid.length() > 0) {
				ANuserResponsibilities myur = null;

				myur = ud.getTopic().requestPageResponsibilities(clickednodeid);
																
				debug("ACTION_PAGERESPONSIBILITIES, getLastError="+ud.getTopic().getLastError());
				if(ud.getTopic().getLastError()!= null && ud.getTopic().getLastError().length() > 0) {
					data = getAttentionMess(ud, DIALOG_COMMON, getMsgHtml(ud.lang(), "MenuServlet", "requestNotSupported") + ": "+ud.getTopic().getLastError());
					res = openDialog(request, ud, "", DIALOG_COMMON, data);
					return res;
				}

				
				debug("ACTION_PAGERESPONSIBILITIES, myur="+myur);
				
				ud.getTopic().setPageResponsibilities(myur);
				
				String setglobals  = "";
				// As with the plant list, a "#set-globals" JSON prefix comes before the dialog
				// segments.
				setglobals  = "#set-globals:pageresponsibilities=" + ud.getPageResponsibilities_JSON();
				
				data = setglobals + "###anchor_for_dialog_title:" + Userdata.getMsgHtml(ud.lang(),"pageresponsibilities") + "###anchor_for_dialog_content:" + ud.getHtml_pageresponsibilitiesconf() + "###";
				res = openDialog(request, ud, "pageresponsibilities", DIALOG_COMMON, data);
					
			} else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);
				return res;
			}					
			break; // ACTION_PAGERESPONSIBILITIES

		case ACTION_DEADLINESHIFT: {
			debug("ACTION_DEADLINESHIFT...");
	        data = "";
	        LoginUserList.activity(sessionID, ud.getUsername());

	        String topicid = ud.getTopic().getTopicName();
	        String topicdesc = ud.getTopic().getTopicDesc();

	        if(topicid != null && topicid.length() > 0  && !isRootNode(ud, topicid)) {

	        	// The deadline dialog always concerns the current topic, never a clicked node.
	        	clickednodeid = ud.getTopic().getTopicName();
				
				data = 	"###anchor_for_dialog_title:" + Userdata.getMsgHtml(ud.lang(),"html.deadline") + " ["+ANencoding.escapeHtmlEntity(topicdesc)+"]"+
						"###anchor_for_dialog_content:" +
						ud.getHtml_timeshift(clickednodeid) +
						"###";     		
		
				res = openDialog(request, ud, "", DIALOG_COMMON, data);
			} else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
	        }			
		}
		break; 
		
		case ACTION_TEXTLISTCONF:	{
			debug("ACTION_TEXTLISTCONF...");
	        data = "";
	        LoginUserList.activity(sessionID, ud.getUsername());

	        String topicid = ud.getTopic().getTopicName();
	        String topicdesc = ud.getTopic().getTopicDesc();

	        // Opens the text-list column configuration for the current topic when it is not the
	        // root.
	        if(topicid != null && topicid.length() > 0  && !isRootNode(ud, topicid)) {

	        	clickednodeid = ud.getTopic().getTopicName();
				
				data = 	"###anchor_for_dialog_title:" + Userdata.getMsgHtml(ud.lang(),"ANitemListView", "html.colconf") +
						"###anchor_for_dialog_content:" +
						ud.getHtml_textListColumnsConf(clickednodeid, ud.lang()) +
						"###"; 		
		
				res = openDialog(request, ud, "", DIALOG_COMMON, data);
				
				if(data != null && data.length() > 0) {	
					res += data;
				}
	        } else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
	        }			
		}
		break;
		
		case ACTION_FILTERLIST: {		
			debug("ACTION_FILTERLIST...");
			if(ud.getTopic() == null) {
				return null;
			}
			
			LoginUserList.activity(sessionID, ud.getUsername());
			// "off" in any letter case removes the filter. Any other value is used as the filter
			// name.
			if(action.value().equalsIgnoreCase("off")) {
				res = ud.getTopic().disableDisplayFilter();	
			} else {
				res = ud.getTopic().setDisplayFilter(action.value());
			}
		}
		break; 
		
		case ACTION_DELETEALLANNO: {
			debug("ACTION_DELETEALLANNO...");
	        data = "";
	        LoginUserList.activity(sessionID, ud.getUsername());

	        String topicid = ud.getTopic().getTopicName();
	        String topicdesc = ud.getTopic().getTopicDesc();

	        if(topicid != null && topicid.length() > 0  && !isRootNode(ud, topicid)) {
	        	clickednodeid = ud.getTopic().getTopicName();
	        	// The items are redisplayed whether or not deleting the annotations succeeded.
	        	if(!deletaAllAnno(ud)) {
	        	}
	        	
	        	res = redisplayItems(request, response, ud);
	        } else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
	        }			
		}
		break; 				

		case ACTION_PAGINATE: {
			debug("ACTION_PAGINATE...");
	        LoginUserList.activity(sessionID, ud.getUsername());
	        data = "";

	        String topicid = ud.getTopic().getTopicName();
	        String topicdesc = ud.getTopic().getTopicDesc();

	        if(topicid != null && topicid.length() > 0  && !isRootNode(ud, topicid)) {

	        	clickednodeid = ud.getTopic().getTopicName();
				
				// Builds the pagination dialog for the current topic, with the escaped topic
				// description in its title.
				data = 	"###anchor_for_dialog_title:" + Userdata.getMsgHtml(ud.lang(),"ANtopic", "paginate") + " ["+ANencoding.escapeHtmlEntity(topicdesc)+"]"+
						"###anchor_for_dialog_content:" +
						ud.getHtml_paginationlist(clickednodeid) +
						"###";     		
		
				res = openDialog(request, ud, "", DIALOG_COMMON, data);
			} else {
				data = getAttentionMess(ud, DIALOG_COMMON2, getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
				res = openDialog(request, ud, "", DIALOG_COMMON2, data);	
				return res;
	        }			
		}
		break; 

		case ACTION_OPENPDF_ID:
		case ACTION_ERRORLOG_ID:
		case ACTION_OPENITEMPDF_ID: {
			LoginUserList.activity(sessionID, ud.getUsername());
			
			if(actionid == ACTION_OPENITEMPDF_ID)
				debugl("ACTION_OPENPDF_ID, action.value=" + action.value());
			else
			if(actionid == ACTION_ERRORLOG_ID)
				debugl("ACTION_ERRORLOG_ID, action.value=" + action.value());
			else
				debugl("ACTION_OPENPDF_ID, action.value=" + action.value());
			
			// All three codes resolve the value to a PDF reference through user data. On a Mac
			// without the new-window preference, "open-no-new-win:" keeps it in the current
			// window. An empty reference gives null.
			String pdfref = ud.getPDFNameForID(action.value());
			if(pdfref != null && pdfref.length() > 0) {
				debugl("ACTION_OPENPDF_ID, open-window with url=" + pdfref);
				if(ud.isMac() && !ud.getPDFinNewWindow()) {
					res = "open-no-new-win:" + pdfref;
				} else {
					res = "open-window:" + pdfref;
				}
			}
		}
		break;

		case ACTION_SENDAPPROVED: {
			debug("ACTION_SENDAPPROVED...");
            LoginUserList.activity(sessionID, ud.getUsername());
			if(ud.getTopic() == null) {
				return null;
			}
			res = ud.getTopic().sendState(false);
		}
		break;

		case ACTION_TAGG: {
			debug("ACTION_TAGG...");
			if(ud.getTopic() == null) {
				return null;
			}
			debug("ACTION_(COLOR)TAGG, value=" + action.value());
			// The value is the color tag to apply, with false as the second argument.
			res = ud.getTopic().setColorTags(action.value(), false);
		}
		break;

		case ACTION_TAGUSERNAME:
		case ACTION_UNTAGUSERNAME:
			if(action.id() == ACTION_TAGUSERNAME)
				debug("ACTION_TAGUSERNAME...");
			else
				debug("ACTION_(UN)TAGUSERNAME...");
			
			if(ud.getTopic() == null) {
				return null;
			}
			
			// Tagging writes the user's own name. Untagging writes an empty name.
			if(action.id() == ACTION_TAGUSERNAME)
				res = ud.getTopic().setUsernameTags(ud.getUsername(), false);
			else
				res = ud.getTopic().setUsernameTags("", false);
			break;
			
		default:
			break;
	}

	return res;
} // processEvent

//////--------------------------------------------------------------------
private boolean checkAndAskForOpenAnnos(Userdata ud, String clickednodeid) 
{
	 // Calls openAnnos and discards its result. Returns true whenever a topic exists.
	 if(ud != null && ud.getTopic() != null) {
		 ud.getTopic().openAnnos();
		 return true;
	 } else
		 return false;
}

//////--------------------------------------------------------------------
private boolean deletaAllAnno(Userdata ud) 
{
	 // Returns whether the topic deleted all annotations. Returns false when there is no user or
	 // topic.
	 if(ud != null && ud.getTopic() != null) {
		 return ud.getTopic().deleteAllAnnos();
	 } else
		 return false;
}

//////--------------------------------------------------------------------
private String processInitModalYesNo(Userdata ud, String funcid) 
{
	 // Fills the yes/no modal as one "###innerhtml&modalidyesno_content=<html>###" segment. An
	 // unknown function id, or a null or empty one, gives null.
	 String res = null;
	 String clickednodeid = null;
	 String topicdesc = null;
	 
	 if(funcid != null && funcid.length() > 0 ) {
		 if(ud != null && ud.getTopic() != null) {
				clickednodeid = ud.getTopic().getTopicName();
				topicdesc = ud.getTopic().getTopicdesc();
		 } 
		  
		 if(funcid.equalsIgnoreCase("deleteallanno")) {
			 if(ud == null || ud.getTopic() == null) {
					return null;
			 }
			 
			 // Lists the annotations that are still open, one public name per line, before the
			 // delete-all question. With no open annotations only the question is shown.
			 Vector annos = ud.getTopic().openAnnos();
			 
			 res = "###innerhtml&modalidyesno_content=";			
			 if(annos == null) {
				 res += "";
			 }  else {
				 String list = "";
				 for(int i=0; i<annos.size(); i++) {
					 ANitemObject obj = (ANitemObject) annos.get(i);
					 if(obj != null) {
						 list += obj.getPublicName(ud.lang())+"<br/>";
					 }
				 }
				 if(list.length() > 0) {
					 res += "<span class=\"w3-large\">";
					 res += Userdata.getMsgHtml(ud.lang(), "ANtopic", "stillopenannos") + ":</span>";
					 res += "<br/><br/>" + list;
					 res += "<br/>";
				 } 
			 }
			
			 res += "<span class=\"w3-large\">";
			 res += Userdata.getMsgHtml(ud.lang(), "ANtopic", "deleteallannoQuest") + "</span>";
			 res += "###";
		 } else
		 if(funcid.equalsIgnoreCase("action_delete")) {
			 if(ud == null || ud.getTopic() == null) {
					return null;
				}
			 
			 ANitemList items = ud.getTopic().getTopicItems();
			 int selitems = ud.getSelectedItems();
			 
			 res = "###innerhtml&modalidyesno_content=";
			 
			 res += "<div class=\"w3-responsive\">";
			 
			 // With 30 or more selected items, the taller "modal-height" container is used instead
			 // of the half-height one.
			 if(items != null && selitems >= 30) {
				 res += "<div class=\"modal-height\">";
			 } else
				 res += "<div class=\"modal-height-half\">";
			 
			 if(items == null)  {
				 res += "<span class=\"w3-large\">";
				 res += Userdata.getMsgHtml(ud.lang(), "listEmpty") + "</span>";
			 } else {
				 if(selitems <= 0) {
					 res += "<span class=\"w3-large\">";
					 res += Userdata.getMsgHtml(ud.lang(), "nosel") + "</span>";
				 }	 
				 else {
					 String list = "";
					 int count = 0;
					 boolean moreIntoList = true;
					 
					 // Only selected items with a non-empty file name are listed. Names are
					 // escaped because they go into raw HTML.
					 for(int i=0; i<items.size(); i++) {
						 ANitemObject obj = (ANitemObject) items.get(i);
						 if(obj != null && obj.getSelected()) {
							 String filename = obj.getFilename();
							 if(filename != null && filename.length() > 0) {
								if(moreIntoList) { 
									 list += "<li>";
									 list += ANencoding.escapeHtmlEntity(obj.getFilename());
									 list += "</li>";
								}	 
								count++;
							}
						}
					}
					if(list.length() > 0) {
						res += "<span class=\"w3-large\">";
						res += Userdata.getMsgHtml(ud.lang(), "ANtopic", "deletethis") + ":</span>";
						res += "<br/><br/>" + "<ul style=\"list-style-type:none;text-align:left;\">" + list + "</ul>";
					}

				}
			 }
			 
			 res += "</div>";
			 res += "</div>";
			 res += "###";
		 }
		 
		 if(res == null || res.length() <= 0)
			 res = null;

		 return res;
		 
	 } else
		 return null;
}

//////--------------------------------------------------------------------
private String processInitModalNotify(Userdata ud, String funcid) 
{
	 // Fills the notify modal. "about" puts in the about text. "tsett" puts in the current topic's
	 // settings inside a scrollable container. Each reply starts with "###setvalue&content=<id>"
	 // so the client knows which content it holds.
	 String res = null;
	 String clickednodeid = null;
	 String topicdesc = null;
	 
	 if(funcid != null && funcid.length() > 0 ) {
		 if(ud != null && ud.getTopic() != null) {
				clickednodeid = ud.getTopic().getTopicName();
				topicdesc = ud.getTopic().getTopicdesc();
		 } 
		  
		 
		 if(funcid.equalsIgnoreCase("about")) {
			 res = "###setvalue&content=about"; 
			 res += "###innerhtml&modalidnotify_content=";
			 res += ud.getHtml_aboutwebcheck();	
			 res += "###";
		 } else if (funcid.equalsIgnoreCase("tsett")) {
			 
			 String str = null;
			 
				if(ud != null && ud.getTopic() != null) {
					debug("funcid == tsett, requestTopicSettings with id "+clickednodeid+"...");
					Vector mytopicSettings = null;

					// The settings are requested for the current topic's name, which was read
					// above when a topic exists.
					mytopicSettings = ud.getTopic().requestTopicSettings(ud.lang(), clickednodeid);															

					if(mytopicSettings != null) {
						str = ud.getHtml_topicsettings(mytopicSettings);
					}
				} else {
					debug("funcid == tsett: ud == null || ud.getTopic() == null !!");
				}

				 res = "###setvalue&content=tsett"; 
				 res += "###innerhtml&modalidnotify_content=";
				 res += "<div class=\"w3-responsive\">";
				 res += "<div class=\"modal-height\">";
				 res += str;
				 res += "</div>";
				 res += "</div>";
				 res += "###";
		
		 }
		 
		 if(res == null || res.length() <= 0)
			 res = null;

		 return res;
				
	 } else
		 return null;
}

//////--------------------------------------------------------------------
private String getPageNum(String pagenum)
{
	// Takes the part after the first underscore, so "page_12" gives "12" and "a_b_c" gives "b".
	// Text without an underscore comes back unchanged. Null or empty gives "".
	if(pagenum != null && pagenum.length() > 0)  {
		String num = "";
		if(pagenum != null) {
			String[] s = pagenum.split("_");
			if(s.length >= 2)
				num = s[1];
			else if(s.length == 1)
				num = pagenum;
			else
				num = "";
		}
		
		return num;
		 
	} else
		return "";
}

//////--------------------------------------------------------------------
private String processInitModalCommonDialog(HttpServletRequest request, Userdata ud, String funcid) 
{
	 String res = null;
	 String msg = null;

	 // Requires a current topic, because its name and description are read before any branch.
	 String clickednodeid = ud.getTopic().getTopicName();
	 String topicdesc = ud.getTopic().getTopicdesc();
	 String topicpath = ud.getHtml_topicpath();
	 
	 debug("processInitModalCommonDialog, funcid="+funcid+", clickednodeid="+clickednodeid+", topicdesc="+topicdesc);
	 
	 
	 // Every branch builds
	 // "###setvalue&content=<kind>###innerhtml&modalidcommondialog_content=<html>###". Pagination
	 // also adds "###initaction&cmd=initcheckallpaginas", which asks the client to run that
	 // command after inserting the HTML.
	 if(funcid != null && funcid.equalsIgnoreCase("paginate")) {
		 res = "###setvalue&content=paginationlist";
		 res += "###innerhtml&modalidcommondialog_content="; 
		 res += "<span class=\"w3-large\">";
		 res += Userdata.getMsgHtml(ud.lang(), "ANtopic", "paginate")+" ["+ANencoding.escapeHtmlEntity(topicpath)+"]"+":</span>";				 
		 res += ud.getHtml_paginationlist(clickednodeid);
		 res += "###initaction&cmd=initcheckallpaginas";
		 res += "###";
	 } else 
	 if(funcid != null && funcid.equalsIgnoreCase("errorlist")) {
		 res = "###setvalue&content=errorlist";
		 res += "###innerhtml&modalidcommondialog_content=";
		 res += "<span class=\"w3-large\">";
		 res += Userdata.getMsgHtml(ud.lang(), "ANtopic", "errorlist") +" ["+ANencoding.escapeHtmlEntity(topicpath)+"]"+":</span>";			
		
		ANtopicErrorList mytopicerrorlist3 = null;
		
		mytopicerrorlist3 = ud.getTopic().requestTopicErrors(clickednodeid);																												
		if(ud.getTopic().getLastError().length() > 0) {
			debug("ACTION_OPEN3ERRORLIST,getLastError="+ud.getTopic().getLastError());
		}
		
		ud.getTopic().setTopicErrorList(mytopicerrorlist3);	 
	 		
		// The error list is wrapped in the dialog3 content id, so scripts that address that
		// element also find it inside this modal.
		res += "<div id=\"anchor_for_dialog3_content\">";
		res += ud.get_topicerrorlist(mytopicerrorlist3,false);
		res += "</div>";
		
		res += "###";
	}	  
	else {
		 
		 if(funcid != null && funcid.equalsIgnoreCase("treestatuschange")) {
			
			 // A node saved by ACTION_TOPICACTION replaces the current topic. It is removed here,
			 // so it is used only once.
			 String sessionclicknodeid = (String) request.getSession().getAttribute("savedclicknodeid");
			 if(sessionclicknodeid != null && sessionclicknodeid.length() > 0) {
				 clickednodeid = sessionclicknodeid;
				 request.getSession().removeAttribute("savedclicknodeid");
			 }
				 
			 res = "###setvalue&content=" + funcid;
			 res += "###innerhtml&modalidcommondialog_content=";	
			 res += ud.getHtml_treesegment(clickednodeid, ud.getTopic().getFirstOfKindActionIndex(3));
			 res += "###";
		 } else
	 
		 if(funcid != null && funcid.equalsIgnoreCase("openprotocollist")) {
			 	String pagenum = request.getParameter("pagenum"); 
				String pagename = request.getParameter("pagename");
				
				debug("processInitModalCommonDialog, pagename="+pagename);
				
				// A failed history fetch gives "error-msg:<text>" instead of the modal.
				if(!ANservletOps.getTopicHistory(ud)) {
					debug("openprotocollist getTopicHistory failed!");
					msg = getMsg(ud.lang(), "DradanixServlet", "couldnotGetHistory");
					res = "error-msg:" + msg;
					return res;
				}
			
				// A page filter such as pagenum "p_5" limits the history list to page "5" and the
				// given page name before it is rendered.
				if(pagenum != null && pagenum.length() > 0) {
					String num = getPageNum(pagenum);
					ANhistoryList historylist = ud.getTopic().getHistorylist();
					historylist.setOnlyForPageNum(num);
					historylist.setOnlyForPageName(pagename);
				}	
				String mydesc = ud.getHtml_topicinfos();
						
				res = "###setvalue&content=protocollist";
				res += "###innerhtml&modalidcommondialog_content="; 
				res += "<div class=\"w3-large w3-padding\">";
				res += Userdata.getMsgHtml(ud.lang(), "topicprotocollist")+" ["+ANencoding.escapeHtmlEntity(mydesc)+"]"+":</div>";				 
				res += ud.getHistory_list_nopager();
				res += "###";
		 } else
		 if(funcid != null && funcid.equalsIgnoreCase("openproblemlist")) {
			 String pageid = request.getParameter("pageid");
			 String pagenum = request.getParameter("pagenum");
			 int pagenumber = -1;
			 // pagenum must be numeric when present. Without it, -1 is passed.
			 if(pagenum != null && pagenum.length() > 0)
				 pagenumber = Integer.parseInt(pagenum);
			 
			 debug("processInitModalCommonDialog, openproblemlist: pageid="+pageid+", pagenumber="+pagenumber);
				res = "###setvalue&content=problemlist";
				res += "###innerhtml&modalidcommondialog_content="; 
				res += ud.getProblemList(pageid, pagenumber);
				res += "###";
		 } else
		 if(funcid != null && funcid.equalsIgnoreCase("textlistconf")) {
			 res = "###setvalue&content=textlistconf";
			 res += "###innerhtml&modalidcommondialog_content="; 
			 res += "<div class=\"w3-large w3-padding\">";
			 res += Userdata.getMsgHtml(ud.lang(), "ANitemListView", "html.colconf") + "</div>";
			 res += ud.getHtml_textListColumnsConf(clickednodeid, ud.lang());
		     res += "###";
		 } else
		 if(funcid != null && funcid.equalsIgnoreCase("booklets")) {
		    debug("requestBooklets...");
			ud.getTopic().requestBooklets(clickednodeid);
			topicdesc = ud.getTopic().getTopicDesc();
			// When the topic reports no booklets the reply stays null.
			if(ud.getTopic().getBooklets() != null) {
				res = "###setvalue&content=booklets";
				res += "###innerhtml&modalidcommondialog_content=";
				 
				res += "<div class=\"w3-large w3-padding\">";
				res += Userdata.getMsgHtml(ud.lang(), "bookletlist") + " ["+ANencoding.escapeHtmlEntity(topicdesc)+"]"+":</div>";
				res += ud.getHtml_preprintbookletlist(clickednodeid);
				res += "###";	
			}
		 } else
		 if(funcid != null && funcid.equalsIgnoreCase("pageflipbyforms")) {
			 if(ud.getTopic() == null) {
					return null;
				}
				
			 if(ud.getTopic().itemlist() == null) {
					debug("processInitModalCommonDialog, funcid == pageflipbyforms: itemlist == null");	
			 }

				res = "###setvalue&content=pageflipbyforms";
				res += "###innerhtml&modalidcommondialog_content=";
				res += "<div class=\"w3-large w3-padding\">";
				res += Userdata.getMsgHtml(ud.lang(), "pageflipformlist")+"</div>";
				res += ud.getHtml_productionformlist(clickednodeid);
				res += "###";
		} else
		 if(funcid != null && funcid.equalsIgnoreCase("flatplan_addpages")) {
			 debug("processInitModalCommonDialog, funcid="+funcid+", clicknodeid="+clickednodeid);
			 if(ud.getTopic() == null) {
					return null;
			 }
			 res = "###setvalue&content=" + funcid;
			 res += "###innerhtml&modalidcommondialog_content=";
			 res += "<div class=\"w3-large w3-padding\">";
			 res += Userdata.getMsgHtml(ud.lang(), "flatplan-addpages")+"</div>";
			 // The function id itself is passed to the add-pages renderer.
			 res += ud.getHtml_flatplanaddpages(funcid);
			 res += "###";
		 }
		 
	 }

	 // An empty reply is turned into null.
	 if(res == null || res.length() <= 0)
		 res = null;

	 return res;
}

//////--------------------------------------------------------------------
private String processInitModal(Userdata ud, Maildata md, HttpServletRequest request, HttpServletResponse response, ANformAction action, String sessionID, String jspName) throws ServletException, IOException {		
	// Builds the content for the modal dialogs. Unlike processEvent, res starts as "", so a yes/no
	// or notify request without a function id gets an empty reply instead of null.
	String res = "";
	int actionid = action.id();
	String value = action.value();
	String addinfo = action.addinfo();
	String data = null;
	String clickednodeid = null;
	String funcid = null;
    LoginUserList.activity(sessionID, ud.getUsername());
	
	// In the flatplan editor, the folder parameters of the open plan are stored as the topic's
	// new-node object in sheet mode (create false, sheet true) before any branch runs.
	if(ud.inFlatplanEditor()) {
		String id = ud.getFlatplanId();
		ANnewNodeObject newnode = ud.getTopic().requestFolderParameters(false, true, id);
		ud.getTopic().setNewNode(newnode);
	}
		
    switch(actionid) {
      case ACTION_INIT_MODAL01:
           debug("ACTION_INIT_MODAL01...");
           data = "";            									
           // Fills the mail dialog's recipient field with the trimmed to/cc text as
           // "###setvalue&modalid01_to=<addresses>###". doGet has already copied the mail
           // information when Maildata exists.
           data = "###setvalue&modalid01_to=" + ud.getHtml_tocc().trim();
           data += "###";

           if(data != null && data.length() > 0) {	
			     res += data;
	       }
	       break; 						
      
	  case ACTION_INIT_MODALYESNO:	
		  debug("ACTION_INIT_MODALYESNO...");
		  data = "";
		  funcid = request.getParameter("funcid");
		  
		  debug("ACTION_INIT_MODALYESNO, funcid="+funcid);
		  
		  if(funcid != null) {
			  res = processInitModalYesNo(ud, funcid);	
		  }
		  break;
	  
	  case ACTION_INIT_MODALCOMMONDIALOG:	
		  debug("ACTION_INIT_MODALCOMMONDIALOG...");
		  data = "";
		  funcid = request.getParameter("funcid");
		  
		  debug("ACTION_INIT_MODALCOMMONDIALOG, funcid="+funcid);
		  
		  // The common dialog also needs a non-empty function id. The other two accept any
		  // non-null id.
		  if(funcid != null && funcid.length() > 0) {
			  res = processInitModalCommonDialog(request, ud, funcid);	
		  }
		  break;

	  case ACTION_INIT_MODALNOTIFY:
		  debug("ACTION_INIT_MODALNOTIFY...");
		  data = "";
		  funcid = request.getParameter("funcid");
		  
		  debug("ACTION_INIT_MODALNOTIFY, funcid="+funcid);
		  
		  if(funcid != null) {
			  res = processInitModalNotify(ud, funcid);	
		  }
		  break;

	       
    } // switch(actionid)
	
	return res;
}

//////--------------------------------------------------------------------
protected String redisplayItems(HttpServletRequest request, HttpServletResponse response, Userdata ud) throws IOException
{
		// Without a topic the client is sent to the home page. Otherwise the reply is the topic's
		// item refresh, requested with true.
		String result = "";		
		if(ud.getTopic() == null) {
			 return "redirect-to:"+ud.getHomeJSPname();
			} 
 		result = ud.getTopic().autoRefresh(true);				
		return result;		
}	

protected String redisplayTreeAndItems(HttpServletRequest request, HttpServletResponse response, Userdata ud) throws IOException
{
		// Same fallback as redisplayItems, but autoRefresh also gets a second true, which is the
		// variant the tree-changing actions use.
		if(ud.getTopic() == null) {
			 return "redirect-to:"+ud.getHomeJSPname();
		}
		String result = "";
		result = ud.getTopic().autoRefresh(true, true);				
		return result;
}
	
//////--------------------------------------------------------------------
private String processMenuAction(Userdata ud, HttpServletRequest request, HttpServletResponse response, ANformAction action, String jspName) throws ServletException, IOException {		
	// Handles "menu-selected-*" entries by the value after the prefix.
	String res = null;
	String msg = null;
	String clickednodeid = null;
	
	String data = "";
	String title = "";
	String mess = "";
	
	// A missing user or action sends the client to the HTML5 home page instead of failing.
	if(ud==null || action==null)  {
		error("processMenuAction, ud == null!!");
		return "redirect-to:" + "dradanix_home_HTML5.jsp";	
	}
	
	
	debug("processMenuAction: action: id=" + action.id() + ", name=" + action.name() + ", value=" + action.value()); 	
	
	int actionid = action.id();
	String value = action.value();
	String addinfo = action.addinfo();
	
	debug("processMenuAction: value=" + value + ", addinfo=" + addinfo);
	
	// Going home clears the selected item, deactivates the topic, and turns off the start-page
	// setting in the user infos.
	if("home".equals(value)) {
		debug("processMenuAction: home...");	
		ud.setSelectedItem(null);
		ud.deactivateSelectedTopic();
		
		ANuserInfos ui = ud.getUserInfos();
		if(ui != null) {
			ui.setZenleVanAsStartpage(false);
		}
		
		debug("processMenuAction: home, redirecting to "+ud.getHomeJSPname()+"...");
		res = "redirect-to:"+ud.getHomeJSPname();
	} else
	if("itemlistview".equals(value)) {
		// The item list view needs no server change, so the reply is null.
		debug("processMenuAction: itemlistview...");
	} else
	if("envset-pages".equals(value)) {
		debug("processMenuAction: envset-pages...");	
		ud.setSelectedItem(null);
		
		// Clients with HTML5 and large buttons share one settings page. Others get the page
		// settings or topic settings page.
		if(ud.supportsHTML5() && ud.bigbuttOn()) {
			 res = "redirect-to:"+"prefer.jsp";
		} else {
			 res = "redirect-to:"+"dradanix_prefer.jsp";
		}

	} else
	if("envset-topics".equals(value)) {
		debug("processMenuAction: envset-topics...");
		ud.setSelectedItem(null);
		ud.deactivateSelectedTopic();
		if(ud.supportsHTML5() && ud.bigbuttOn()) {
			 res = "redirect-to:"+"prefer.jsp";
		} else {
			 res = "redirect-to:"+"dradanix_prefer_topic.jsp";
		}
	} else
	if("about".equals(value)) {
    	debug("processMenuAction: about...");
		ud.setSelectedItem(null);
		ud.setBackwardJspName(jspName);
		String destjsp = ud.getAboutJSPname();
    	res =  "redirect-to:"+destjsp;
	 } else 
	if("protocol".equals(value)) {
    	debug("processMenuAction: protocol...");
    	String destjsp = null;
    	// When the history cannot be fetched, HtmlErrMsg writes an error page that links back to
    	// the page type in use, and null is returned.
    	if(!ANservletOps.getTopicHistory(ud)) {
		    // The fallback page starts as the order workflow page. The checks then run in order
		    // and the first true one wins: tree node page, flatplan page, portal page.
		    destjsp = ud.getOrderWorkflowJSPname();
			if(ud.isTreeNodeJSP())
				destjsp = ud.getTreeNodeJSPname();
			else
			if(ud.isFlatplanJSP())
				destjsp = ud.getFlatplanJSPname();
			else	
			if(ud.isI2KPortalJSP())
				destjsp = ud.getI2KPortalJSPname();
				
    		msg = getMsg(ud.lang(), "couldnotGetHistory");
    		new HtmlErrMsg(request, ud.lang(), msg, destjsp, response);
			return null;							
    	}
    	
		res = "redirect-to:"+"dradanix_protocol.jsp";
	} else
	if("openloggedinuser".equals(value)) {
    	debug("processMenuAction: openloggedinuser...");
    	
    	String destjsp = null;
		// HTML5 clients with large buttons get the HTML5 user list. Others get the classic one.
		if(ud.supportsHTML5() && ud.bigbuttOn()) {
			 destjsp = "admin_userlist_HTML5.jsp";
		} else {
			 destjsp = "admin_userlist.jsp";
		}
    	
    	res = "redirect-to:"+destjsp;
    	} 

	return res;

} // processMenuAction

// --------------------------------------------------------------------------- 
private void dumpNames(String label, Vector v) {
	// Writes a numbered list to the debug log. Every element of v must be a String, because each
	// one is cast.
	String name;
	
	debug("------------------------");
	debug(label);
	debug("------------------------");	
	for(int i=0; i<v.size(); i++) {
		name = (String) v.get(i);
		debug((i+1)+": "+name);
	}
	debug("------------------------");	
}

// --------------------------------------------------------------------------- 
private String processGetSelImages(Userdata ud, HttpServletRequest request, HttpServletResponse response, ANformAction action, String jspName) 
{
	// Copies each selected item's profiled image into the pool directory and returns their
	// relative paths joined with "@@". For example two items give "<path1>@@<path2>", and no
	// selection gives "". Returns null when there is no topic.
	debug("processGetSelImages....");
	if(ud.getTopic() == null) {
		return null;
	}
	
	debug("processGetSelImages, getTopic() definied...");
	
	String topicid = ud.getTopic().getTopicName();
	int topictype = ud.getTopic().getTopicType();
	String topicdesc = ud.getTopic().getTopicDesc();
	String topicdir=null;
	if(ud.getTopic().getDataPool() != null) {
		topicdir = ud.getTopic().getDataPool().getDirname();
	}
	
	if(topicid != null && topicid.length() > 0 && isRootNode(ud, topicid)) {
	}

	debug("processGetSelImages, topicid="+topicid+", topictype="+topictype+", topicdesc="+topicdesc+", topicdir="+topicdir);


	String destdir = "";
	ANtopicObject[] topic = new ANtopicObject[1];
	
	// Target directory: if the topic is found, use its pool by id, or else the current data pool.
	// If the topic is not found, use the data pool's full name, or leave it empty without a pool.
	topic[0] = ud.searchTopic(topicid, topictype);

	if(topic[0] == null) {
		debug("processGetSelImages, topic == null!!!");
		if(ud.getTopic().getDataPool() != null)
			destdir = ud.getTopic().getDataPool().getFullname();
	} else {
		String poolID = topic[0].getPoolID();
		ANpagePool pool = ANpools.search(poolID);
		if(pool == null) {
			pool = ud.getTopic().getDataPool();
		}	
		if(pool != null) {
			destdir = pool.getFullname();
		}
	}
	
	debug("processGetSelImages: destdir="+destdir);
	
	ANitemObject item;
	Vector idList = new Vector(10);
	ANitemList itemlist;
	

	int channelMask = 65535;
	

	itemlist = ud.getTopic().itemlist();
				
	if(itemlist != null && itemlist.selected() != null) {			
		 for(int i=0; i<itemlist.size(); i++) {					
			item = (ANitemObject) itemlist.get(i);
			if(item != null && item.getSelected()) {
				// Each processed item is unselected, so a second request returns nothing until
				// items are selected again.
				item.setUnselected();	
				
				String myname = ud.getTopic().copyProfiledItem(topicid, topictype, item, destdir, channelMask);
				
				// The returned path is rebuilt relative to the pools: directory removed,
				// pool-relative path prepended, then "highres-65535.jpg" appended as a further
				// path part. This reads the topic's data pool without a check, so one is required.
				String relpath = ud.getTopic().getDataPool().getRelativePathWithPools();
				myname = DirAcces.excludePath(myname);
				myname = DirAcces.includePath(relpath, myname);		
				myname = DirAcces.includePath(myname, "highres-"+ channelMask +".jpg");
				  
				if(myname != null && myname.length() > 0) {
					idList.add( myname);
				}
			}
		 }
	}
	

	
	String namearr="";
	
	if(idList.size() > 0) {
		for(int i=0; i<idList.size(); i++) {
			String name = (String) idList.get(i);
		
			if(namearr.length() > 0)
				namearr += "@@";
			namearr += name;				
		}
	}	
	
	
	
	return namearr;

}

// --------------------------------------------------------------------------- 
private String processGetViewerImage(Userdata ud, HttpServletRequest request, HttpServletResponse response, ANformAction action, String jspName) 
{
	debug("processGetViewerImage....");
	if(ud == null || ud.getTopic() == null) {
		return null;
	}
	
	debug("processGetViewerImage, getTopic() definied...");
	
	// Produces the viewer image path for one item, named by the paginaid parameter. The item is
	// searched only when the list reports a selection, so with no selection the reply is null.
	String paginaid = request.getParameter("paginaid");
	
	String topicid = ud.getTopic().getTopicName();
	int topictype = ud.getTopic().getTopicType();
	String topicdesc = ud.getTopic().getTopicDesc();
	String topicdir=null;
	if(ud.getTopic().getDataPool() != null)
		topicdir = ud.getTopic().getDataPool().getDirname();
	
	if(topicid != null && topicid.length() > 0 && isRootNode(ud, topicid)) {
	}
	
	debug("processGetViewerImage, topicid="+topicid+", topictype="+topictype+", topicdesc="+topicdesc+", topicdir="+topicdir+
			", paginaid="+paginaid);

	String destdir = "";
	ANtopicObject[] topic = new ANtopicObject[1];
	
	topic[0] = ud.searchTopic(topicid, topictype);

	if(topic[0] == null) {
		// Chooses the destination directory by the same topic-then-pool fallback as
		// processGetSelImages.
		debug("processGetViewerImage, topic == null!!!");
		if(ud.getTopic().getDataPool() != null)
			destdir = ud.getTopic().getDataPool().getFullname();
	} else {
		String poolID = topic[0].getPoolID();
		ANpagePool pool = ANpools.search(poolID);
		if(pool == null) {
			pool = ud.getTopic().getDataPool();
		}	
		if(pool != null) {
			destdir = pool.getFullname();
		}
	}
	
	debug("processGetViewerImage: destdir="+destdir);
	
	ANitemObject item = null;
	ANitemList itemlist = null;
	

	int channelMask = 65535;
	
	itemlist = ud.getTopic().itemlist();
				
	if(itemlist != null && itemlist.selected() != null) {			
		item = itemlist.findItem(paginaid);
	}
	
	if(item == null) {
		debug("processGetViewerImage: item '"+paginaid+"' not found!");
		return null;
	}
	
	debug("processGetViewerImage: item="+item);
	
	String myname;
	String imgnamehigh = "highres-"+ channelMask +".jpg";
	String imgnamelow = "lowres-"+ channelMask +".jpg";
	// The high-resolution name is the one appended to the returned path.
	String imgname = imgnamehigh;
	
	debug("processGetViewerImage: starting copyProfiledItem...");
	debug("                    ...for image "+imgname);

			myname = ud.getTopic().copyProfiledItem(topicid, topictype, item, destdir, channelMask);

	debug("....done [copyProfiledItem] -> myname="+myname);
				
	// The path is rebuilt only when the copy returned a name. Otherwise null goes back to doGet.
	if(myname != null) {
		String relpath = ud.getTopic().getDataPool().getRelativePathWithPools();
		myname = DirAcces.excludePath(myname);
		myname = DirAcces.includePath(relpath, myname);		
		myname = DirAcces.includePath(myname, imgname);	
	}

	
	debug("processGetViewerImage returning "+myname);
	
	return myname;
	
}

// --------------------------------------------------------------------------- 
private String processWallMessage(Userdata ud, HttpServletRequest request, HttpServletResponse response, ANformAction action, String jspName) throws ServletException, IOException
{
	// Stores a message for the current topic from the walltext and wallcolor parameters. wallcolor
	// must be numeric. On success the reply is a tree-and-items refresh. On failure it is
	// "error-msg:" with the localized "couldNotSendTopicMessage" text.
	debug("processWallMessage....");
	if(ud == null || ud.getTopic() == null) {
		return null;
	}
	
	String res = null;
	String msg = null;
	String topicid = ud.getTopic().getTopicName();
	int topictype = ud.getTopic().getTopicType();
	
	String walltext = request.getParameter("walltext");
	String wallcolorstr = request.getParameter("wallcolor");
	int wallcolor = Integer.parseInt(wallcolorstr);
	
	ANtopicMessageObject obj = new ANtopicMessageObject(wallcolor, walltext);
		
	if(!ud.getTopic().setTopicMessage(topicid, obj)) {
		debug("processWallMessage, wallcolor="+wallcolor+", walltext="+walltext);
		debug("processWallMessage setTopicMessage failed!");
		msg = getMsg(ud.lang(), "DradanixServlet", "couldNotSendTopicMessage");
		res = "error-msg:" + msg;
	} else {
		res = redisplayTreeAndItems(request, response, ud);		
	}	
	
	
	return res;
}

// --------------------------------------------------------------------------- 
  /** 
   * DradanixServlet event handling function<br>
   * properties for handling ACTIONs in respective servlet 
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    
	    String result;
	    String msg = "";
	    Userdata ud = null;
	    Maildata md = null;
	    int topictype;
	    ANclients srvConns;
	    
	    debug("########### MenuServlet:doGet() ############");
	    
	    // The action is resolved before any session check. An unknown request gets an empty reply
	    // and nothing else runs.
	    ANformAction action = (ANformAction) actions.findAction(request, false);
	    
	 	if(action == null) {
	 		debug("I don't know anything about this action! aborting...");
	 		debugListRequestElements(request);
	 	
	 		sendResult(response, "");
	 		return;
	 	}
	 	
	 	debugListRequestElements(request);

		// Logging for "AutoRefresh" is turned off only after the early return above, so the
		// finally block below, which turns it back on, runs for every request that turned it off.
		if(action.id() == ACTION_AUTOREFRESH)
			ANlogger.disableLogging("AutoRefresh");
		
		debug("found Action: " + action.name());
	
		HttpSession httpSession;
		try {
			debug("doGet(), checking Http-Session...");
		    httpSession = request.getSession();
		    if(httpSession == null) {
				actionOnInvalidSession(request,"doGet(), httpSession is null", response);
				return;
		    }
		    debug("...done [doGet(): Http-Session].");
		
		    String realPath = httpSession.getServletContext().getRealPath("/");
		    debug("doGet(), realPath="+realPath);
		    
		    String sessionID = httpSession.getId();

		    debug("doGet(): Maildata aus Session holen...");
			// Maildata is optional. Only the mail actions use it, and without it they fall back to
			// other results.
			md = (Maildata) httpSession.getAttribute("Maildata");
			if(md == null) {
				info("doGet(): Maildata aus Session ist NULL => keine Mails moeglich!");
			}	
			debug("...done [doGet(): Maildata]");
			
			debug("doGet(), Userdata aus Session holen...");
			// Userdata and a connected ANclients entry are both required. If either is missing,
			// actionOnInvalidSession handles the request and no action runs.
			ud = (Userdata) httpSession.getAttribute("Userdata");
			if(ud == null) {
				actionOnInvalidSession(request,"doGet(), Userdata is null", response);
				return;
			}	
			debug("...done [doGet(): Userdata]");
    
			topictype = -1;
		    ANtopic topic = ud.getTopic();
		    result = null;
			
			if(topic != null) {
				topictype = topic.getTopicType();
			}	
		    
		    debug("doGet(), Connection to ANserver aus Session holen...");
			srvConns = (ANclients) httpSession.getAttribute("myConnection");
			if(srvConns == null || !srvConns.isConnected()) {
				actionOnInvalidSession(request,"doGet(), srvConns is null or isConnected is FALSE", response);
				return;
			}
			debug("...done [Connection to ANserver]");
			
			debug("doGet(), Init UploadServlet values...");
	    	// The upload size limit is set from the user's data on every request, before any
	    	// action can redirect to the upload pages.
	    	UploadServlet.initMaxUploadSize(ud);
	    	debug("...done [Init UploadServlet] => UploadServlet.getMaxFileSize()="+UploadServlet.getMaxFileSize());
		 	
			// The user's current page, used as the redirect target after a language change or an
			// attempts reset, and as the backward page for flatplans and "about".
			String jspName = ud.getJspName();
		 	
		 	debug("ACTION="+action);
	        if(action == null) {
	           sendResult(response, "");
	           return;
	        } else {
	    	 	// The codes handled here write their own results. Every other code goes to
	    	 	// processEvent in the default branch.
	    	 	switch(action.id()) {
		 	 		case ACTION_LOGOUT: /////-----------------------------------------------------
		 	 				  debug("ACTION_LOGOUT...");	
		 	 				  // Logout clears the logged-in flag and the selected topic before
		 	 				  // DradanixServlet.logout runs, then sends the client to index.jsp.
		 	 				  ud.setLoggedIn(false);
		 	 				  ud.deactivateSelectedTopic();                    
		 	 				  Userdata.clearErrorMsg(); 
		                      DradanixServlet.logout(request);	                  
		                      result = "redirect-to:"+"index.jsp"; debug("ACTION_LOGOUT, result="+result);
		                      sendResult(response, result);
		 	 	        	  break;
		 	 	         
                    case ACTION_REREAD_PAGES:
                    
                          LoginUserList.activity(sessionID, ud.getUsername());
                          result = redisplayItems(request, response, ud);
           				  sendResult(response, result);
                          
                          break;
                          
                    case ACTION_REDISPLAYITEMS:
                    	
                    	    // Returns to the order workflow page, or to the tree node page when
                    	    // that page is in use.
                    	    String jspname =  ud.getOrderWorkflowJSPname(); 
            	        	if(ud.isTreeNodeJSP()) 
            	        		jspname =  ud.getTreeNodeJSPname();
            	        	
            	        	result = "redirect-to:"+jspname;
        		 	        sendResult(response, result);
        		 	        break;
	                 
		 	 	case ACTION_MAIL: /////-----------------------------------------------------
                      debug("ACTION_MAIL...");
                      LoginUserList.activity(sessionID, ud.getUsername());	
            		  // With Maildata present, the mail information is copied for the request and
            		  // mail.jsp opens. Without it, the item list is simply refreshed.
            		  if(md != null) {
							super.tranferMailInfos(ud, request, md, false, false);					
							result = "redirect-to:"+"mail.jsp";
				      } else
				    	  result = redisplayItems(request, response, ud); 
            		  sendResult(response, result);
		              break;
		   	 		  
		 	 	case ACTION_LISTTYPETEXT:  /////-----------------------------------------------------
		 	 	case ACTION_LISTTYPEICON:  
			 	 		// The text list stores type 0 and forces single pages, since double pages
			 	 		// are set only with the icon list. The icon list stores type 1.
			 	 		if(action.id() == ACTION_LISTTYPETEXT) {
			 	 			debug("LISTTYPE changed to TEXT");
			 	 			ud.setPageListType(0);
			 	 			ud.getTopic().getTopicItemListView().setDispAsSinglePages();
			 	 		} else {
			 	 			debug("LISTTYPE changed to ICON");
			 	 			ud.setPageListType(1);
			 	 		}	
            		    result = redisplayItems(request, response, ud);
            		    sendResult(response, result);
						break;   		
					
			 	 case ACTION_LISTTYPEDOUBLEPAGES:  /////--------------------------------------
			 	 case ACTION_LISTTYPESINGLEPAGES:  
			 		if(action.id() == ACTION_LISTTYPEDOUBLEPAGES)				
			 			ud.getTopic().setDispAsDoublePages(true);
			 		else
			 		    ud.getTopic().setDispAsSinglePages(true);
			 		
			 		result = redisplayItems(request, response, ud);
            		sendResult(response, result);                        
                    break;
			 	 	
			 	case ACTION_BALLONTIPS_ON:
			 	case ACTION_BALLONTIPS_OFF:
				 	   LoginUserList.activity(sessionID, ud.getUsername());
				 	   // One code turns balloon tips on and the other turns them off, followed by
				 	   // an item refresh.
				 	   ud.getTopic().setImgBalloontips((action.id() == ACTION_BALLONTIPS_ON));
				 	   result = redisplayItems(request, response, ud);
				       sendResult(response, result);
			 		   break;

                case ACTION_MENUSELECTED: /////--------------------------------------------
                        debug("ACTION_MENUSELECTED...");
                        LoginUserList.activity(sessionID, ud.getUsername());
                        result = processMenuAction(ud, request, response, action, jspName);
                        
        				sendResult(response, result);
                        break;
			 	 		
	           case ACTION_LANG:
            	   			
						debug("ACTION_LANG...");
		                LoginUserList.activity(sessionID, ud.getUsername());
						
						String mylang = action.value();
						
						debug("ACTION_LANG, mylang="+mylang);
						
						// The language setting gets the HTTP session, and then the client reloads
						// its current page in the new language.
						ud.setLanguage(mylang, httpSession);
					
						debug("ACTION_LANG, switching to pg "+jspName);
						
						result =  "redirect-to:"+jspName;
							
                        sendResult(response, result);
                                
            	  		break;
                         
	                 case ACTION_RESETATTEMPTS:
		             	
	                	 	debug("ACTION_RESETATTEMPTS...");
	                	 	LoginUserList.activity(sessionID, ud.getUsername());
			            	
		 	 				String userid = action.value();

		 	 				debug("ACTION_RESETATTEMPTS, userid=" + userid);
		 	 				if(userid != null) {
		 	 					// Resets the login attempts of the user named by the value, if the
		 	 					// login list finds that user for this session.
		 	 					LoginUserObject user = LoginUserList.search(sessionID, userid);
		 	 					if(user != null) {
		 	 						debug("  ...found. resetting attempts...");
		 	 						user.resetAttempts();
		 	 					}
		 	 				}
			             	
			             	result =  "redirect-to:"+jspName;
					        sendResult(response, result);
                            
		             		break;
		         			
	                 case ACTION_INIT_MODAL01:
	                	 debug("ACTION_INIT_MODAL01 (Mail per CSS3)...");	
	  
	 	   	 	         // For the mail modal, the mail information is copied with true as the
	 	   	 	         // last argument before the recipient field is filled.
	 	   	 	         if(md != null) {
	 	   	 	        	super.tranferMailInfos(ud, request, md, false, true);	
	 	   	 	         }
	         	  
	 	           	     result = processInitModal(ud, md, request, response, action, sessionID, jspName);
	        			 sendResult(response, result);
	        			 break;
        			 
	                 case ACTION_INIT_MODALYESNO:	
	                 case ACTION_INIT_MODALCOMMONDIALOG:
	                 case ACTION_INIT_MODALNOTIFY:	
	                
	                	 if(action.id() == ACTION_INIT_MODALYESNO)
	                		 debug("ACTION_INIT_MODALYESNO...");
	                	 else 
	                		 if(action.id() == ACTION_INIT_MODALNOTIFY)
			                	 debug("ACTION_INIT_MODALNOTIFY...");
	                	 	 else
	                	 		 debug("ACTION_INIT_MODALCOMMONDIALOG...");
	  
	 	           	     result = processInitModal(ud, md, request, response, action, sessionID, jspName);
	        			 sendResult(response, result);
	        			 break;
	        			                      			 
	                 case ACTION_GETSELIMAGES:
	                	 debug("ACTION_GETSELIMAGES...");
	                	 LoginUserList.activity(sessionID, ud.getUsername());
	                	 
	                	 result = processGetSelImages(ud, request, response, action, jspName);

	        			 sendResult(response, result);
	        			 break;
	        			 
	                 case ACTION_GETVIEWERIMAGE:
	                	 debug("ACTION_GETVIEWERIMAGE...");
	                	 LoginUserList.activity(sessionID, ud.getUsername());
	                	 
	                	 result = processGetViewerImage(ud, request, response, action, jspName);
	                	 
	                	 debug("ACTION_GETVIEWERIMAGE, sending result "+result);

	        			 sendResult(response, result);
	        			 break;
	        			 
	                 case ACTION_STATUSICONS_PERMANENT:
	                 case ACTION_STATUSICONS_HOVER:
	                 case ACTION_STATUSICONS_EXTRALINE:	
	                 	
	                	 if(action.id() == ACTION_STATUSICONS_PERMANENT)
	                		 debug("ACTION_STATUSICONS_PERMANENT...");
	                	 else 
	                		 if(action.id() == ACTION_STATUSICONS_HOVER)
			                	 debug("ACTION_STATUSICONS_HOVER...");
	                	 	 else
	                	 		 debug("ACTION_STATUSICONS_EXTRALINE...");
	                	 
	                	 // Permanent and hover status icons both move icons to the left. The
	                	 // extra-line mode turns permanent display on and moves icons to the
	                	 // bottom.
	                	 if(action.id() == ACTION_STATUSICONS_PERMANENT) { 
	                		 ud.getTopic().setDispStatusPermanent(true);
	                		 result = ud.getTopic().newIconPos("left");
	                	 } else
	                	 if(action.id() == ACTION_STATUSICONS_HOVER) {	                		 
	                		 ud.getTopic().setDispStatusHover(true);
	                		 result = ud.getTopic().newIconPos("left");
	                	 } else {
	                		 ud.getTopic().setDispStatusPermanent(true);
	                		 result = ud.getTopic().newIconPos("bottom");
	                	 }
	                	 
	        			 sendResult(response, result);
	        			 break; 
	        			                      			 	 	         				 
	     	        case ACTION_CLOSEBACK:
	     	        	LoginUserList.activity(sessionID, ud.getUsername());
	     	        	// Returns to the last page in use, or to the home page when none is
	     	        	// recorded.
	     	        	if(ud.getLastJspName() != null && ud.getLastJspName().length() > 0) {
	     	        		result = "redirect-to:"+ud.getLastJspName();
	     	        	} else {
	     	        		result = "redirect-to:"+ud.getHomeJSPname();
	     	        	}
	     	        	sendResult(response, result);
	     	        	break; 
	     	        	
	     	        case ACTION_WALLMESSAGE_OKAY:
	     	        	
	                	 debug("ACTION_WALLMESSAGE_OKAY...");
	        			 
	     	        	result = processWallMessage(ud, request, response, action, jspName);
		        	  
        			 	sendResult(response, result);
        			 	break;  
	     	        	
	                   default: 
	                	 debug("processing event...");
	                     result = processEvent(ud, request, response, action, sessionID, jspName);
 				         sendResult(response, result);
			        	
		 	         } // switch
				  } // action==null
		} // try
		catch(Exception e) {
			// Any exception from a handler, including parseInt on a non-numeric value, ends here.
			// It is logged, and status 500 is sent only if the response is not yet committed.
			error("doGet(), exception while processing action: " + e);
			if(!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			return;
        }
  	    finally {

  	    	// action is non-null here, because the null case returned before the try.
  	    	if(action.id() == ACTION_AUTOREFRESH)
				ANlogger.enableLogging();

  	    }
  	
  } // doGet
  
@Override
protected void debugListRequestElements(HttpServletRequest request) 
{
	// Delegates unchanged to DradanixServlet.
	super.debugListRequestElements(request);
}

  
// --------------------------------------------------------------------------- 
  /** 
   * DradanixServlet event handling function<br>
   * properties for handling ACTIONs in respective servlet 
   */

@Override
protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	 
	String msg = "";
	
	debug("########### MenuServlet:doPost() ############");

	debug("checking Http-Session...");
	// POST requests check the session, Userdata and server connection the same way doGet does,
	// before any action lookup.
	HttpSession httpSession = request.getSession();
    if(httpSession == null) {
    	actionOnInvalidSession(request,"doPost(), httpSession is null", response);
 		return;
    }
    debug("...done [Http-Session].");

    String sessionID = httpSession.getId();

 	debug("getting Userdata from Session...");
	Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
	if(ud == null) {
		actionOnInvalidSession(request,"doPost(), Userdata is null", response);
		return;
	}	
	debug("...done [Userdata]");
			
	debug("Connection to ANserver aus Session holen...");
	ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
	if(srvConns == null || !srvConns.isConnected()) {
	    actionOnInvalidSession(request,"doPost(), srvConns is null or isConnected is FALSE", response);
	    return;
	}
	debug("...done [Connection to ANserver]");
	
	// An exact lookup is tried first. If it fails, getAction is tried, and the Enter key is
	// answered here by redisplayPages, which ends the request.
	ANformAction action = (ANformAction) actions.findAction(request, false);
	
	if(action == null) {
		action = (ANformAction) actions.getAction(request, false);
		
		if(action != null && action.id() == ACTION_ENTER_KEY) {
			
			action = new ANformAction(ACTION_GOTO_PAGENUM, "gotoPagenum", "");
			
			debug("doPost, getAction, ACTION_ENTER_KEY konvertiert in: " + action);
			debugListRequestElements(request);
	 					  
			redisplayPages(request, response, ud);
			return;
		}
	}

	// Every other POST, whether or not an action was found, is handed to DradanixServlet.doPost.
	if(action != null) {
		debug("doPost, action "+ action.value()+" not found. Calling superclass DradanixServlet...");
		super.doPost(request,response);
	} else {
		// Repeats the Enter-key check for a request that findAction did not resolve. Anything else
		// goes to the superclass.
		action = (ANformAction) actions.getAction(request, false);
		
		if(action != null && action.id() == ACTION_ENTER_KEY) {
			

			action = new ANformAction(ACTION_GOTO_PAGENUM, "gotoPagenum", "");
			
			debug("doPost, getAction, ACTION_ENTER_KEY konvertiert in: " + action);
			debugListRequestElements(request);
	 					  
			redisplayPages(request, response, ud);
			return;
		}
		
		debug("doPost, action == null!! Calling superclass DradanixServlet...");
		super.doPost(request,response);
	}

  } // doPost
}

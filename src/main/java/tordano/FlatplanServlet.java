/*
 * Handles requests to /tordano for viewing and editing a flat plan, which is kept in the session's
 * Userdata together with its topic and target page names. The constructor builds a table that maps
 * request action names to integer ids. doGet and doPost both find the action, check the
 * HttpSession, the Userdata attribute and the server connection, and refresh the topic's new-node
 * parameters. doGet then passes the action to processEvent and sends back the string it returns.
 * doPost handles its own cases directly, mostly by redirecting. Requests with no matching action
 * go to MenuServlet.
 */
package tordano;

import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANservletOps;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANlogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginUserList;

import menu.MenuServlet;

import objects.ANnewNodeObject;

/**
 * Servlet implementation class Flatplan
 */
@WebServlet(
        name = "Flatplan", 
        urlPatterns = { 
                "/tordano"
        })
public class FlatplanServlet extends MenuServlet {

	// Passed to the MenuServlet constructor as this servlet's section name.
	private static final String sectionN = "FlatplanServlet";

	// Ids returned by ANformAction.id() and used as case labels in the processEvent and doPost
	// switches. They must stay distinct, because duplicate case constants will not compile. Gaps
	// in the numbering do no harm.
	private static final int ACTION_NO_ACTION  = 0;
	private static final int ACTION_PLAN_CREATE = 1;
	private static final int ACTION_PLAN_EDIT   = 2;
	private static final int ACTION_PLAN_SAVE     = 3;
	private static final int ACTION_REREAD_PAGES  = 5;
	private static final int ACTION_PLAN_RENAME   = 6;
	private static final int ACTION_PLAN_CHANGE   = 7;

	// Registered under the pattern dragdrop_*. processEvent expects the action value to hold the
	// source and destination element ids, separated by a comma.
	private static final int ACTION_DRAGDROP  = 10; 
	
	// The variants new, change, save, savebutt, saveas and close are read from action.value() in
	// processEvent.
	private static final int ACTION_FLATPLAN_FILE  = 11; // new/change/save/saveas/close
	private static final int ACTION_FLATPLAN_EDIT  = 12; // assign/delete all/sel
	
	// For this id and ACTION_SLOT_COLS, action.value() must be an integer column count, because it
	// goes straight to Integer.parseInt.
	private static final int ACTION_PAGEPOOL_COLS  = 13; // columns for pagepool
	private static final int ACTION_SLOT_COLS      = 14; // columns for Slotlist
	
	private static final int ACTION_FLATPLAN_DELSLOTS = 15; 

	// The answers of the yes/no dialog. The close branch of processEvent registers closeyes and
	// closeno as the dialog's return ids, and doPost handles all three.
	private static final int CLOSE_YES    = 20; // dowhat: yes/no/abort
	private static final int CLOSE_NO     = 21; // dowhat: yes/no/abort
	private static final int CLOSE_ABORT  = 22; // dowhat: yes/no/abort

	private static final int ACTION_CLOSE = 36;

	// doGet switches ANlogger off for this id and switches it back on in a finally block, so
	// logging is restored on every exit from the try, returns included.
	private static final int ACTION_AUTOREFRESH   = 48;
	
	// Not handled here. processEvent forwards it to MenuServlet.doGet.
	private static final int ACTION_SETTINGS = 85;
	
	// Sent by client-side script. Each one reads a nodetype parameter that selects the list (0
	// undefined, 1 pool/DDsrc, 2 slots/DDslot).
	private static final int JS_ACTION_SELECTITEM = 71;
	private static final int JS_ACTION_SELECTALL  = 72;
	private static final int JS_ACTION_SELECTNONE = 73;

	// Handled in doPost by doCommon, which reads the request parameter content.
	private static final int ACTION_COMMON_DIALOG = 80;

	/**
	 * Flag: Flatplan nach assign/delete sofort speichern?
	 */
	private boolean saveImmediately = false;

	/** stores all form actions of this servlet */
	private ANformActions actions = null;

	// The action table is built once here and only read afterwards by doGet and doPost.
	public FlatplanServlet() {
		super(sectionN);
		this.actions = registerActions();
	}

	// Maps request names to action ids. Names ending in * are patterns, and their handlers take
	// the variant from action.value(), for example save or assignsel for file-* and edit-*.
	private ANformActions registerActions() {
		ANformActions actions = new ANformActions();
		// ACTIONS FROM MENUS:
		actions.register( "reread"   , ACTION_REREAD_PAGES  );
		actions.register( "close"    , ACTION_CLOSE);
		actions.register( "create"   , ACTION_PLAN_CREATE   );
		actions.register( "edit"     , ACTION_PLAN_EDIT     );
		actions.register( "save"     , ACTION_PLAN_SAVE     );
		actions.register( "rename"   , ACTION_PLAN_RENAME   );
		actions.register( "change"   , ACTION_PLAN_CHANGE   );
		actions.register( "dragdrop_*", ACTION_DRAGDROP     );
		actions.register( "file-*"   , ACTION_FLATPLAN_FILE );
		actions.register( "edit-*"   , ACTION_FLATPLAN_EDIT );
		// ACTIONS FROM THE SETTINGS MENU
		actions.register("settings"    , ACTION_SETTINGS);
		actions.register("pp_numcols-*", ACTION_PAGEPOOL_COLS);
		actions.register("slt_numcols-*", ACTION_SLOT_COLS);
		actions.register("flatplan_delslots", ACTION_FLATPLAN_DELSLOTS); 
		// ACTIONS FROM JAVA_SCRIPT
		actions.register("closeyes"    , CLOSE_YES); 
		actions.register("closeno"     , CLOSE_NO);
		actions.register("closeabort"  , CLOSE_ABORT);
		actions.register("selectItemWithCount", JS_ACTION_SELECTITEM);
		actions.register("selectall_js", JS_ACTION_SELECTALL);
		actions.register("selectnone_js", JS_ACTION_SELECTNONE);

      actions.register( "commondialog", ACTION_COMMON_DIALOG);
		return actions;
	}

	// Validates the fields of the new-plan form and stores name and page range in Userdata, where
	// ACTION_PLAN_CREATE reads them back. A missing name rejects the form. An explicit pagerange
	// is taken as given. Otherwise one is built from pages, for example pages=16 gives "1-16".
	// When neither is usable (pages < 0), the method returns false and Userdata is left unchanged.
	private boolean checkNewplanOptions(Userdata ud, HttpServletRequest request) {
		if (ud == null) return false;
		String s = "";
		String name = getEncodedString(request, "name");
		if (name == null) return false;
		int pages = -1;
		pages = getNaturalNumberAsInt(request, "pages");
		
		String range = getEncodedString(request, "pagerange");
		// An empty pagerange counts as missing, so only then is pages consulted.
		if (range == null || range.length() <= 0) {
			if (pages < 0) return false;
			range = "1-" + pages;
		}
		ud.setFlatplanTopic(name);
		ud.setFlatplanPageRange(range);
        return true;
	}

	// Only replaces the plan's topic name in Userdata. Saving is left to the caller, as in the
	// ACTION_PLAN_RENAME case of doPost.
	private boolean checkRenameplanOptions(Userdata ud, HttpServletRequest request) {
		if (ud == null) return false;
		String newname = getEncodedString(request, "newname");
		if (newname == null) return false;
        ud.setFlatplanTopic(newname);
        return true;
	}
	
	// A null plan is ignored silently. Otherwise pages are inserted at position through
	// Flatplan.insertRange.
	private void changePageRange(Flatplan fp, int position, int pages) {
		if (fp == null) return;
		fp.insertRange(position, pages);
	}

	// Applies a page-count change from the form fields newpagenum and newposition. newpagenum must
	// be at least 2 and newposition must not be negative. For example, newpagenum=1 returns false
	// and the plan is left untouched.
	private boolean checkPagerangeChangeplanOptions(Userdata ud, HttpServletRequest request, Flatplan fp) {
		if (ud == null) return false;
		String s = "";
		int newpagenum = getNaturalNumberAsInt(request, "newpagenum");
		int newposition = getNaturalNumberAsInt(request, "newposition");
		if (newpagenum < 2) return false;
		if (newposition < 0) return false;
		changePageRange(fp, newposition, newpagenum);
		return true;
	}

	/**
	 * Returns the part of a drag&drop element id following "DDsrc_" or "DDslot_", otherwise an empty string.
	 * @param id
	 * @return
	 */
	private String getValue(String id) {
		// 6 is the length of "DDsrc_", so "DDsrc_12" yields "12". DDsrc_ is tested first, so it
		// wins when an id contains both prefixes.
		if (id.indexOf("DDsrc_") > -1) {
			return id.substring(id.indexOf("DDsrc_") + 6); 
		} else if (id.indexOf("DDslot_") > -1) {
			// 7 is the length of "DDslot_", so "DDslot_3" yields "3".
			return id.substring(id.indexOf("DDslot_") + 7); 
		}
		return "";
	}

	// Saves the plan held in Userdata through the topic. It returns false only when saveFlatplan
	// fails. With no plan loaded it returns true and nothing is saved.
	private boolean saveThePlan(Userdata ud) {
		Flatplan fp = ud.getFlatplan();
		if (fp != null) {
			if (!ud.getTopic().saveFlatplan(fp)) return false;
         if (ud.getTopic() != null) {
            // After a successful save, the saved plan is also stored in the topic's data.
            ud.getTopic().topicData().setFlatplan(fp);
         } else {
            debug("saveThePlan: ud.getTopic() == null!!");
         }
		}
		return true;
	}

// -----------------------------------------------------------------
// --- (processEvent) -----------------------------------------------
// -----------------------------------------------------------------
   /**
    * Handles a single form action.
    * @return If return-value != null: it will be sent to the client, including the command
    *         "redirect-to:nextJSPname"
    */
   private String processEvent(Userdata ud, HttpServletRequest request, 
                               HttpServletResponse response, ANformAction action, String sessionID) 
                               throws ServletException,IOException {
      // A null result means the action produced nothing for the client. doGet still passes it to
      // sendResult.
      String res = null;
      debug("processEvent: action: id=" + action.id() + ", name=" + action.name() + ", value=" + action.value());
      String value = action.value();
      String jspName = ud.getJspName();
   	Flatplan fp = null;
   	switch (action.id()) {
      // An empty refresh argument. The column cases pass REFRESH-ITEMS or REFRESH-SLOTS to limit
      // the refresh to one list.
      case ACTION_REREAD_PAGES:
    		res = ud.getTopic().doRefreshForFlatplan("");
    		break;
      case ACTION_DRAGDROP:
      	String dstid = "";
      	String srcid = "";
      	// The value is expected to look like "src=DDsrc_4,dst=DDslot_7". If it has no comma,
      	// splitted[1] throws, and the exception is logged by doGet's catch.
      	String[] splitted = value.split(",");
      	
      	srcid = splitted[0].trim().substring(splitted[0].indexOf("=")+1);
      	dstid = splitted[1].trim().substring(splitted[1].indexOf("=")+1);
      	
      	// Strips the DDsrc_/DDslot_ prefix, so the example above gives srcval "4" and dstval "7".
      	String srcval = getValue(srcid);
      	String dstval = getValue(dstid);
      	debug("ACTION_DRAGDROP, srcid=" + srcid + ", srcval=" + srcval + ", dstid=" + dstid + ", dstval=" + dstval);
      	boolean srcIsDDsrc = srcid.indexOf("DDsrc_") > -1;
      	boolean dstIsDDsrc = dstid.indexOf("DDsrc_") > -1;
      	// A drag within the same list, pool to pool or slot to slot, changes nothing and leaves
      	// res null.
      	if ((srcIsDDsrc && dstIsDDsrc) || (!srcIsDDsrc && !dstIsDDsrc)) {
            debug("ACTION_DRAGDROP: xchange");
      		break;
      	} else if (!srcIsDDsrc && dstIsDDsrc) {
      		debug("ACTION_DRAGDROP: remove");
      		res = ud.getTopic().removeFromFlatplan(Integer.parseInt(srcval));
      	} else {
      		debug("ACTION_DRAGDROP: assign");
      		res = ud.getTopic().assignToFlatplan(srcval, dstval);
      		debug("[done] ...assign in ACTION_DRAGDROP");
      	}
      	break;
      case ACTION_FLATPLAN_FILE:
      	// new, change and saveas each fix the parent topic before opening their dialog page. It is
      	// taken from the loaded plan, or else kept from Userdata.
      	if ("new".equals(value)) {
      	   debug("ACTION_FLATPLAN_FILE: new...");
      	   String id = "";
      	   if (ud.getFlatplan() != null) {
      	      id = ud.getFlatplan().getParentTopicname();
      		} else {
      	      id = ud.getFlatplanParentTopic();
      		}
      	   ud.setFlatplanParentTopic(id);
      	   res = "redirect-to:flatplan_new.jsp";
      	} else if ("change".equals(value)) {
      		String id = "";
      	   if (ud.getFlatplan() != null) {
      	      id = ud.getFlatplan().getParentTopicname();
      		} else {
      	      id = ud.getFlatplanParentTopic();
      		}
      	   ud.setFlatplanParentTopic(id);
      		res = "redirect-to:flatplan_change.jsp";
      	} else if ("save".equals(value) || "savebutt".equals(value)) {
      	   debug("doPost: ACTION_FLATPLAN_FILE-save/savebutt...");
      		// On failure the topic's own error message is preferred, and the generic
      		// flatplan-save-failed text is used only when that is empty. In both cases the lists
      		// are then redrawn and refreshed.
      		if (!saveThePlan(ud)) {
      	      debug("doPost: ACTION_FLATPLAN_FILE-save, failed to save flat plan "
      		            + ud.getFlatplanTopic() + " !!");
      			if (ud.getTopic().getErrorMsg().length() > 0) {
      			   ud.getTopic().setFlatplanMsg(1, ud.getTopic().getErrorMsg());
      			} else {
      			   ud.getTopic().setFlatplanMsg(1, getMsg("", "flatplan-save-failed"));
      			}
      	   } else {
      	      debug("doPost: ACTION_FLATPLAN_FILE-save: " + ud.getFlatplan() + " saved");
      	   }
      		redisplayItems(request, response, ud);
       		res = ud.getTopic().doRefreshForFlatplan("");
      	} else if ("saveas".equals(value)) {
      		String id = "";
      	   if (ud.getFlatplan() != null) {
      	      id = ud.getFlatplan().getParentTopicname();
      		} else {
      	      id = ud.getFlatplanParentTopic();
      		}
      	   ud.setFlatplanParentTopic(id);
      		res = "redirect-to:flatplan_saveas.jsp";
      	} else if ("close".equals(value)) {
      		debug("ACTION_FLATPLAN_FILE: close...");
            // The folder tree is renewed before leaving the plan, whichever target page follows.
            if (ud.getTopic() != null) ud.getTopic().renewFolderTree();
      		fp = ud.getFlatplan();
      		// Closing with no loaded flat plan skips the dialog. With
      		// unsaved changes the user is sent to the yes/no dialog, whose answers come back to
      		// this servlet as "closeyes" or "closeno" and are handled in doPost.
      		if (fp != null && fp.modified()) {
      			String text = getMsg(ud.lang(), "unsavedchanges");
      			ud.setYesNo_Msg("", "", text);
      			ud.setYesNo_IDs("tordano", "closeyes", "closeno");
               // Returns at once, so none of the tree-node activation below runs until the user
               // answers the dialog.
               return "redirect-to:yesno.jsp";
      		} else {
      		   // With no topic, the home page is the only possible target.
      		   if (ud.getTopic() == null) {
      		      ud.setJspName(ud.getHomeJSPname());
      				res = "redirect-to:" + ud.getHomeJSPname();
      		   } else {
      		      String id = ud.getFlatplanId();
      		      // Activates the plan's tree node, unless it is already active, and reloads that
      		      // node's items so the tree page matches. An error from getItemsForNode is only
      		      // logged.
      		      if (id != null && id.length() > 0 && !ud.getTopic().getFolderTree().isActiveNode(id)) {
      		         debug("ACTION_FLATPLAN_FILE-close: activating node " + id);
      		         ud.getTopic().getFolderTree().activateNode(id);
      			      String msg = ANservletOps.getItemsForNode(ud);
      			      if (msg != null) {
      			         debug("ACTION_FLATPLAN-close: Error: " + msg);
      			      }
      		      }
            		String destjsp = ud.getTreeNodeJSPname0();
            		ud.setJspName(destjsp);
               if (ud.getTopic() != null) ud.getTopic().setForcetree();
            		res = "redirect-to:" + destjsp;
      		   }
      		}
      	}
      	break;
      case ACTION_FLATPLAN_EDIT:
         // Every edit variant needs a loaded plan. Without one the method returns null and the
         // client receives nothing useful.
         fp = ud.getFlatplan();
         if (fp == null) {
         	debug("doPost: ACTION_FLATPLAN_EDIT: fp == null!");
            return res;
         }
         if ("assignsel".equals(value) || "assignselbutt".equals(value)) {
            // The second argument is true for the selection variants and false for assignall. The
            // save below runs only when the assignment reports success.
            if (ud.getTopic().assignItemsToFlatplan(fp, true)) {
               // With saveImmediately false, the change stays only in memory until a save action.
               // With it true, a failed save is reported through setFlatplanMsg.
               if (saveImmediately && !ud.getTopic().saveFlatplan(fp)) {
            	   debug("ACTION_FLATPLAN_EDIT-assignall, couldn't save flatplan");
      			   if (ud.getTopic().getErrorMsg().length() > 0) {
      			      ud.getTopic().setFlatplanMsg(1, ud.getTopic().getErrorMsg());
      			   } else {
      			      ud.getTopic().setFlatplanMsg(1, getMsg("", "flatplan-save-failed"));
      			   }
               }
            }
            res = ud.getTopic().doRefreshForFlatplan("");
         } else if ("assignall".equals(value)) {
            debug("ACTION_FLATPLAN_EDIT-assignall, ANtopic.assignItemsToFlatplan...");
            if (ud.getTopic().assignItemsToFlatplan(fp, false)) {
            	debug("...ANtopic.assignItemsToFlatplan done");
               if (saveImmediately && !ud.getTopic().saveFlatplan(fp)) {
            	   debug("ACTION_FLATPLAN_EDIT-assignall, couldn't save flatplan");
      			   if (ud.getTopic().getErrorMsg().length() > 0) {
      			      ud.getTopic().setFlatplanMsg(1, ud.getTopic().getErrorMsg());
      			   } else {
      			      ud.getTopic().setFlatplanMsg(1, getMsg("", "flatplan-save-failed"));
      			   }
               }
            }
            res = ud.getTopic().doRefreshForFlatplan("");
         } else if ("deletesel".equals(value) || "deleteselbutt".equals(value)) {
            // true removes only the selected assignments. deleteall below passes false to remove
            // them all.
            fp.delAllAssignment(true);
            if (saveImmediately && !ud.getTopic().saveFlatplan(fp)) {
         	   debug("ACTION_FLATPLAN_EDIT-deletesel, couldn't save flatplan");
   			   if (ud.getTopic().getErrorMsg().length() > 0) {
   			      ud.getTopic().setFlatplanMsg(1, ud.getTopic().getErrorMsg());
   			   } else {
   			      ud.getTopic().setFlatplanMsg(1, getMsg("", "flatplan-save-failed"));
   			   }
         	}
          res = ud.getTopic().doRefreshForFlatplan("");
         } else if ("deleteall".equals(value)) {
            fp.delAllAssignment(false);
            if (saveImmediately && !ud.getTopic().saveFlatplan(fp)) {
         	   debug("ACTION_FLATPLAN_EDIT-deleteall, couldn't save flatplan");
   			   if (ud.getTopic().getErrorMsg().length() > 0) {
   			      ud.getTopic().setFlatplanMsg(1, ud.getTopic().getErrorMsg());
   			   } else {
   			      ud.getTopic().setFlatplanMsg(1, getMsg("", "flatplan-save-failed"));
   			   }
         	}
				res = ud.getTopic().doRefreshForFlatplan("");
         }
         break;
               
      case ACTION_SETTINGS:
      	// handled by the superclass
         super.doGet(request, response);
      	break;

      case ACTION_PAGEPOOL_COLS:
      	debug("ACTION_PAGEPOOL_COLS...");
      	fp = ud.getFlatplan();
      	if (fp == null) {
      		debug("processEvent: ACTION_PAGEPOOL_COLS: fp == null!");
      		return res;
      	}
      	int itemcols = -1;
     		// Stored both in the plan and in Userdata. Only the item list is then refreshed.
     		itemcols = Integer.parseInt(value);
     		fp.setItemlistCols(itemcols);
      	ud.setPagePoolColumns(itemcols);
      	res = ud.getTopic().doRefreshForFlatplan("REFRESH-ITEMS");
      	break;
      case ACTION_SLOT_COLS:
      	debug("ACTION_SLOT_COLS...");
      	fp = ud.getFlatplan();
      	if (fp == null) {
      		debug("processEvent: ACTION_SLOT_COLS: fp == null!");
      		return res;
      	}
      	int slotcols = -1;
     		// A non-numeric value throws here, before either setter runs, so the previous column
     		// count is kept.
     		slotcols = Integer.parseInt(value);
      	fp.setSlotCols(slotcols);
      	ud.setSlotColumns(slotcols);
      	res = ud.getTopic().doRefreshForFlatplan("REFRESH-SLOTS");
      	break;
      case ACTION_FLATPLAN_DELSLOTS:
      	debug("ACTION_FLATPLAN_DELETESLOTS...");
      	// processFlatplanFunction acts only when the value equals flatplan_addpages or
      	// flatplan_delslots, ignoring case. Any other value leaves res null.
      	res = processFlatplanFunction(ud, action.value(), request, response);
      	break;

      case JS_ACTION_SELECTITEM:
      	debug("processEvent: JS_ACTION_SELECTITEM...");
      	int count = -1;
         String item = getEncodedString(request, "item");
         // selid is only logged. The selection is driven by item, nodetype and the modifier keys.
         String selid = request.getParameter("selid");
         int nt = getNaturalNumberAsInt(request, "nodetype");
         if (nt < 0) nt = 0; // 0 = UNDEFINED

         String shiftkeystr = request.getParameter("shiftkey");
         String ctrlkeystr = request.getParameter("ctrlkey");
         String altkeystr = request.getParameter("altkey");
         String metakeystr = request.getParameter("metakey");
         // A modifier counts as pressed whenever its parameter is present, whatever its value.
         boolean shiftkey = shiftkeystr != null;
         boolean ctrlkey = ctrlkeystr != null;
         boolean altkey = altkeystr != null;
         boolean metakey = metakeystr != null;
         // On a Mac, Option or Command act as Ctrl, and the sent ctrlkey flag is ignored.
         if (ud.isMac()) {
            ctrlkey = altkey || metakey;
         }
      	debug("processEvent: JS_SELECTITEM: id=" + action.id() + " value=" + action.value()
            + ", shiftkey=" + shiftkey + ", ctrltkey=" + ctrlkey);
      		debug("processEvent: JS_ACTION_SELECTITEM: item=" + item);
      		debug("processEvent: JS_ACTION_SELECTITEM: selid=" + selid);
      		debug("processEvent: JS_ACTION_SELECTITEM: nodetype(0:undef, 1:DDsrc, 2:DDslot)=" + nt);
      		// item is the zero-based count of the clicked entry. A missing item leaves res null,
      		// while a non-numeric one throws from parseInt.
      		if (item != null) {
      			count = Integer.parseInt(item);
      			res = ud.getTopic().selectItemForFlatplan(count, nt, shiftkey, ctrlkey); // nt = DDsrc/DDsl.
      		}
      	break;
      case JS_ACTION_SELECTALL:
      case JS_ACTION_SELECTNONE:
      	if (action.id() == JS_ACTION_SELECTALL) {
      		debug("processEvent: JS_ACTION_SELECTALL...");
      	} else {
      		debug("processEvent: JS_ACTION_SELECTNONE...");
      	}
      	int nt2 = getNaturalNumberAsInt(request, "nodetype");
      	if (nt2 < 0) nt2 = 0; // 0 = UNDEFINED
    		debug("processEvent: nodetype(0:undef, 1:Poollist, 2:Slotlist)=" + nt2
              + ", on=" + (action.id() == JS_ACTION_SELECTALL));
      	// The boolean is true for selectall_js and false for selectnone_js, so one call covers
      	// both.
      	res = ud.getTopic().selectAllFP(ud, nt2, action.id() == JS_ACTION_SELECTALL); // nt = DDsrc/DDsl.
     	break;

      default:
      	break;
   	}
   	return res;
	}
   
   /**
    * Checks the session and the server connection, then processes the event
    * (call processEvent()) and sends its result to the client.
    */
  	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
      String msg = "";
   	String result = null;

   	debug("########### FlatplanServlet:doGet() ############");
      
      // doGet matches with findAction only. doPost tries getAction first.
      ANformAction action = actions.findAction(request, false);
   	
      if (action != null) {
         if (action.id() == ACTION_AUTOREFRESH) ANlogger.disableLogging("AutoRefresh");
         debug("doGet(), found Action: " + action.name());
         try {
            debug("doGet(), checking Http-Session...");
            // getSession() creates a session when none exists. A fresh session has no Userdata and
            // so ends in actionOnInvalidSession below.
            HttpSession httpSession = request.getSession();
            if (httpSession == null) {
               actionOnInvalidSession(request, "doGet(), httpSession is null", response);
               return;
            }
            debug("...done [Http-Session].");
            String sessionID = httpSession.getId();
            
            debug("doGet(), Userdata aus Session holen...");
            Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
            if (ud == null) {
               actionOnInvalidSession(request, "doGet(), Userdata is null", response);
               return;
            }
            debug("...done [Userdata]");
            
            int topictype = -1;
            ANtopic topic = ud.getTopic();
            if (topic != null) {
               topictype = topic.getTopicType();
               // Messages left over from the previous request are cleared, so any message shown
               // afterwards comes from this action.
               topic.clearFlatplanMsg();
            }
            
            debug("doGet(), Connection to ANserver aus Session holen...");
            // doGet reads the connection from the session attribute myConnection, while doPost
            // reads it through ud.sd().srvConn().
            ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
            if (srvConns == null || !srvConns.isConnected()) {
               actionOnInvalidSession(request,
                     "doGet(), srvConns is null or isConnected is FALSE", response);
               return;
            }
            debug("...done [Connection to ANserver]");

            LoginUserList.activity(sessionID, ud.getUsername());

            // Get info about current (!) topic
            String id = ud.getFlatplanId();
            // The topic's folder parameters are refreshed for the plan's id on every request.
            // processFlatplanFunction later reads them through getNewNode.
            ANnewNodeObject newnode = ud.getTopic().requestFolderParameters(false, true, id);
            ud.getTopic().setNewNode(newnode);

            switch (action.id()) {
               // No response is written for this id.
               case ACTION_NO_ACTION:
                                    // doesn't do anything
                  break;

               default:
                  debug("doGet(), processing event...");
                  result = processEvent(ud, request, response, action, sessionID);
                  sendResult(response, result);
                  break;
            }
         } catch (Exception e) {
            debug("doGet(), got Exception...");
            e.printStackTrace();
         } finally {
            if (action.id() == ACTION_AUTOREFRESH) ANlogger.enableLogging();
         }
      } else { // action == null
         // action is always null in this branch, so the message shows "null".
         debug("doGet(), action " + action + " not found. Calling superclass MenuServlet...");
         super.doGet(request, response);
      }
	}

   /**
    * Redirects to the flat plan page, or to the tree node page when coming from flatplan_new.jsp.
    */
   public void redisplayFlatplan(HttpServletRequest request,
                           HttpServletResponse response, Userdata ud) 
   				throws IOException {
   	if (ud.getJspName().equals("flatplan_new.jsp")) {
	      redirect(ud.getBaseURL(), "dradanix_treenode_JS.jsp", response);
	      return;
   	}
   	// In every other case the user returns to the plan page named in Userdata.
   	String destjsp = ud.getFlatplanJSPname();
      redirect(ud.getBaseURL(), destjsp, response);
   }
  
   // Runs one plan operation named by content, saves the changed plan and returns the slot-list
   // refresh string. It returns null only when ud is null or content names no operation.
   private String processFlatplanFunction(Userdata ud, String content, HttpServletRequest request,
           HttpServletResponse response) throws ServletException, IOException {
      if (ud == null) return null;
      String res = null;
      String id = ud.getFlatplanId();
debug("processFlatplanFunction flatplan-id=" + id + ", content" + content + "...");
    	ANnewNodeObject newnode = ud.getTopic().getNewNode();
    	boolean okay = false;
    	if (content.equalsIgnoreCase("flatplan_addpages")) {
				// Missing or invalid numbers come back negative from getNaturalNumberAsInt. Only
				// pagesToInsert is checked before use.
				int startPos = getNaturalNumberAsInt(request, "startpos");
				int pagesToInsert = getNaturalNumberAsInt(request, "pagestoinsert");
				int contentKind = getNaturalNumberAsInt(request, "contentkind");
				// Page numbers are always renumbered after an insert, with number type 0.
				boolean changepagenums = true; // Seitennummern neu anpassen
				int numbertype = 0;
				newnode.getContentTypeRange();
				// A count of zero or less inserts nothing and skips the save, but the slot list is
				// still refreshed.
				if (pagesToInsert > 0) {
					Flatplan fp = ud.getFlatplan();
					if (fp != null) {
						if (pagesToInsert > 0) {
							fp.insertSlots(
									startPos,
									pagesToInsert,
									contentKind,
									changepagenums,
									numbertype);
						}
						fp.dumpContent("processFlatplanFunction, flatplan_addpages");
						ud.setFlatplan(fp);
						okay = ud.getTopic().saveFlatplan(fp);
					}
				}
				res = ud.getTopic().doRefreshForFlatplan("REFRESH-SLOTS");
        		
			} else if (content.equalsIgnoreCase("flatplan_delslots")) {
				Flatplan fp = ud.getFlatplan();
				if (fp != null) {
					// Pages are renumbered in automatic mode, or when isIneinandergesteckt is
					// false. For example, automatic false and isIneinandergesteckt true gives
					// false, and the existing page numbers are kept.
					boolean changepagenums = fp.getAutomaticMode() || !fp.isIneinandergesteckt();
					fp.deleteSelSlots(changepagenums);
					fp.dumpContent("processFlatplanFunction, flatplan_delslots");
					ud.setFlatplan(fp);
					okay = ud.getTopic().saveFlatplan(fp);
				}
				// Refreshed even when no plan is loaded, so the client always gets a reply.
				res = ud.getTopic().doRefreshForFlatplan("REFRESH-SLOTS");
    	}
    	return res;
    }

   // Entry point for the common dialog. It accepts only content=flatplan_addpages, and anything
   // else is logged and returns null. Deleting slots goes through ACTION_FLATPLAN_DELSLOTS in
   // processEvent instead.
   private String doCommon(Userdata ud, HttpServletRequest request,
                           HttpServletResponse response) 
				throws ServletException, IOException {
   	if (ud == null) return null;
   	String res = null;
   	
   	String content = request.getParameter("content");
   	if (content == null) {
   		debug("doCommon, parameter 'content' is not defined!");
   		return null;
   	}
   	if (content.equalsIgnoreCase("flatplan_addpages")) {
   		res = processFlatplanFunction(ud, content, request, response);
   	} else {
   		debug("doCommon, unknown content id " + content);
   	}
   	
   	return res;
   }
	  
   /**
    * Checks the session and the server connection, then handles the posted action.
    * Unknown actions are passed to the superclass.
    */
   @Override
   protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
   	String msg = "";
   	String result = null;
   	debug("########### FlatplanServlet:doPost() ############");

      // Tries getAction first and falls back to findAction. If neither matches, the request
      // parameters are logged and the request goes to MenuServlet.doPost below.
      ANformAction action = actions.getAction(request, false);
      if (action == null) {
         action = actions.findAction(request, false);
         if (action == null) {
         	super.debugListRequestElements(request);
         	debug("requested action not found!");
         }
      }
   	if (action != null) {
   		debug("checking Http-Session...");
   		HttpSession httpSession = request.getSession();
   		if (httpSession == null) {
   			actionOnInvalidSession(request, "doGet(), httpSession is null", response);
   			return;
   		}
   		debug("...done [Http-Session].");

   		debug("Userdata aus Session holen...");
   		Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
   		if (ud == null) {
   			msg = getMsg("", "invalidSession");
   			actionOnInvalidSession(request, "doGet(), Userdata is null", response);
   			return;
   		}
   		debug("...done [Userdata]");
   		
   		debug("Connection to ANserver aus Session holen...");
   		
   		// A missing or disconnected server connection is handled as an invalid session.
   		if (ud.sd().srvConn() == null || !ud.sd().srvConn().isConnected()) {
   			actionOnInvalidSession(request,
   					"doGet(), srvConns is null or isConnected is FALSE", response);
   			return;
   		}
   		debug("...done [Connection to ANserver]");
   		
   		if (ud.getTopic() != null) ud.getTopic().clearFlatplanMsg();
   		
   		// Get info about current (!) topic
   		String id = ud.getFlatplanId();
   		// The same refresh as in doGet, so that doCommon and the cases below see the current node
   		// parameters.
   		ANnewNodeObject newnode = ud.getTopic()
   				.requestFolderParameters(false, true, id);
   		ud.getTopic().setNewNode(newnode);

			debugListRequestElements(request);
			debug("ACTION=" + action);
			Flatplan fp = null;
         int itemcount = -1;
      switch (action.id()) {
      	case ACTION_PLAN_CREATE:
      		debug("doPost: ACTION_PLAN_CREATE...");
            // checkNewplanOptions stores name and page range in Userdata, and the constructor
            // below reads them back together with the other plan settings kept there.
            if (checkNewplanOptions(ud, request)) {
            	// create a new flat plan
            		fp = null;
            		if (fp == null) {
                     fp = new Flatplan(null,
                        			        ud.lang(),
                        			        ud.getFlatplanParentTopic(),
                        			        ud.getFlatplanTopic(),
                                     ud.getFlatplanDisplayName(),
                                     ud.getFlatplanSheet(),
                   		               ud.getFlatplanPagerange(),
                   		               ud.getFlatplanSheetCount(),
                   		               ud.getFlatplanAutomaticMode());
            		}
            		// On failure the new plan is not handed to the topic data. The page is redrawn
            		// with the error message, and the loop ends with break.
            		if (!ud.getTopic().saveFlatplan(fp)) {
                     debug("doPost: ACTION_PLAN_CREATE, failed to save flat plan "
                           + ud.getFlatplanTopic() + " !!");
         			if (ud.getTopic().getErrorMsg().length() > 0) {
         			   ud.getTopic().setFlatplanMsg(1, ud.getTopic().getErrorMsg());
         			} else {
         			   ud.getTopic().setFlatplanMsg(1, getMsg("", "flatplan-save-failed"));
         			}
                  redisplayPages(request,response,ud);
         			break;
         		}
               if (ud.getTopic() != null) {
                  ud.getTopic().topicData().setFlatplan(fp);
               } else {
                  debug("doPost: ud.getTopic() == null!!");
               }
               debug("doPost: ACTION_PLAN_CREATE: " + ud.getFlatplan() + " saved");
               redisplayPages(request,response,ud);
            }
      		break;
      	// Only logged. The case writes no response.
      	case ACTION_PLAN_EDIT:
      		debug("doPost: ACTION_PLAN_EDIT...");
      		break;
      	case ACTION_PLAN_SAVE:
            debug("doPost: ACTION_PLAN_SAVE...");
            // Success and failure both redraw the page. A failure also sets the plan message
            // first.
            if (!saveThePlan(ud)) {
               debug("doPost: ACTION_PLAN_SAVE, failed to save flat plan "
                     + ud.getFlatplanTopic() + " !!");
      			if (ud.getTopic().getErrorMsg().length() > 0) {
      			   ud.getTopic().setFlatplanMsg(1, ud.getTopic().getErrorMsg());
      			} else {
      			   ud.getTopic().setFlatplanMsg(1, getMsg("", "flatplan-save-failed"));
      			}
               redisplayPages(request,response,ud);
               break;
            }
            debug("doPost: ACTION_PLAN_SAVE: " + ud.getFlatplan() + " saved");
            redisplayPages(request,response,ud);
      		break;
      	case ACTION_PLAN_RENAME:
         // Rename topic of Flatplan
            debug("doPost: ACTION_PLAN_RENAME...");
            fp = ud.getFlatplan();
            // With no plan loaded, the method returns without writing a response.
            if (fp == null) return;
            if (checkRenameplanOptions(ud, request)) {
               // rename/set new name to Flatplan
                  if (!ud.getTopic().saveFlatplan(fp)) {
                     debug("doPost: ACTION_PLAN_RENAME, failed to save flat plan "
                           + ud.getFlatplanTopic() + " !!");
            			if (ud.getTopic().getErrorMsg().length() > 0) {
            			   ud.getTopic().setFlatplanMsg(1, ud.getTopic().getErrorMsg());
            			} else {
            			   ud.getTopic().setFlatplanMsg(1, getMsg("", "flatplan-save-failed"));
            			}
                  redisplayPages(request,response,ud);
                  break;
               }
               if (ud.getTopic() != null) {
                  ud.getTopic().topicData().setFlatplan(fp);
               } else {
                  debug("doPost: ud.getTopic() == null!!");
               }
               debug("doPost: ACTION_PLAN_RENAME: " + ud.getFlatplan() + " saved");
               redisplayPages(request,response,ud);
            }
      		break;

            case ACTION_CLOSE:
         	   debug("doPost: ACTION_PLAN_CLOSE, redisplayFlatplan...");
         		// Sends the user back to the plan page, or to the tree node page when coming from
         		// flatplan_new.jsp.
         		redisplayFlatplan(request,response,ud);
         		break;
            case CLOSE_YES:
            case CLOSE_NO:
               // Yes saves before leaving. If saving fails, the user stays on the plan page with
               // the message. No leaves without saving.
               if (action.id() == CLOSE_YES) {
                  // save Flatplan
                  debug("doPost: CLOSE_YES...");
                  if (!saveThePlan(ud)) {
                     debug("doPost: CLOSE_YES, failed to save flat plan "
                           + ud.getFlatplanTopic() + " !!");
            			if (ud.getTopic().getErrorMsg().length() > 0) {
            			   ud.getTopic().setFlatplanMsg(1, ud.getTopic().getErrorMsg());
            			} else {
            			   ud.getTopic().setFlatplanMsg(1, getMsg("", "flatplan-save-failed"));
            			}
                     redisplayFlatplan(request,response,ud);
                     break;
                  }
                  debug("doPost: CLOSE_YES: " + ud.getFlatplan() + " saved");
               }
            // Without a topic, the user goes straight to the home page.
            if (ud.getTopic() == null) {
               redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
               break;
            }
            id = ud.getFlatplanId();
            // Same node activation as the close branch in processEvent, but through getTree() and
            // redirecting to getTreeNodeJSPname().
            if (id != null && id.length() > 0 && !ud.getTopic().getTree().isActiveNode(id)) {
               debug("ACTION_FLATPLAN_FILE-close: activating node " + id);
               ud.getTopic().getTree().activateNode(id);
              msg = ANservletOps.getItemsForNode(ud);
              if (msg != null) {
                 debug("ACTION_FLATPLAN-close: Error: " + msg);
              }
            }
         	String destjsp = ud.getTreeNodeJSPname();
      	   redirect(ud.getBaseURL(), destjsp, response);
            break;
            case CLOSE_ABORT:
            	// Abort returns to the plan page with nothing saved or closed.
            	destjsp = ud.getFlatplanJSPname();
            	redirect(ud.getBaseURL(), destjsp, response);
            	break;
            case JS_ACTION_SELECTITEM:
            	debug("doPost: JS_ACTION_SELECTITEM...");
               fp = ud.getFlatplan();
               // Needs a loaded plan. Otherwise the method returns without writing a response.
               if (fp == null) return; // ************** RETURN *****************
            	itemcount = -1;
               String shiftkeystr = request.getParameter("shiftkey");
               String ctrlkeystr = request.getParameter("ctrlkey");
               String altkeystr = request.getParameter("altkey");
               String metakeystr = request.getParameter("metakey");
               int nt = getNaturalNumberAsInt(request, "nodetype");
               if (nt < 0) nt = 0; // 0 = UNDEFINED
               boolean shiftkey = shiftkeystr != null;
               boolean ctrlkey = ctrlkeystr != null;
               boolean altkey = altkeystr != null;
               boolean metakey = metakeystr != null;
               if (ud.isMac()) {
                  ctrlkey = altkey || metakey;
               }
            	debug("doPost: JS_SELECTITEM_WITH_COUNT: id=" + action.id() + " value=" + action.value()
                  + ", shiftkey=" + shiftkey + ", ctrltkey=" + ctrlkey);
         		// Unlike processEvent, the item count comes from action.value() and not from an
         		// item parameter. A non-numeric value throws out of doPost, because nothing here
         		// catches it.
         		itemcount = Integer.parseInt(action.value());
         		if (itemcount > -1 && ud.getTopic() != null) {
         		   result = ud.getTopic().selectItemForFlatplan(itemcount, nt, shiftkey, ctrlkey); // nt = DDsrc/DDsl.
         		}
               // An empty string is sent when nothing was selected, so the script always gets a
               // reply.
               if (result == null) result = ""; // Error
               sendResult(response, result);
               break;

            case ACTION_COMMON_DIALOG:
              debug("ACTION_COMMON_DIALOG...");
              try {
                 // A null result sends nothing. Exceptions from doCommon are swallowed without
                 // logging.
                 result               = doCommon(ud, request, response);
                 if (result!=null) sendResult(response, result);
              } catch (Exception e) {
              }
           	break;

            default:
               break;
         } // switch
   	} else { // action == null
   		// Actions not registered here are left to the superclass chain.
   		debug("doPost, action not found. Calling superclass MenuServlet and DradanixServlet...");
   		super.doPost(request, response);
   	}

   }

}

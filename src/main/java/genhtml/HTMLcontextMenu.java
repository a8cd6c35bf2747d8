/*
 * Generates the markup and JSON that drive a topic tree's context menus, toggle buttons and help
 * menus. getNodeContextMenu emits the visible menu entries as backslash-escaped JSON objects, each
 * tagged with a group and a running index. The getNodeContextMenuEnableIndex_* methods walk the
 * same entry order for different node kinds and list only the entries to enable. Wherever an entry
 * is hidden, they still advance the counter, so each entry keeps the same index in both lists. The
 * permission helpers combine the topic's display-only state with the user's rights, and the help
 * methods turn an ANmanual lookup into an HTML menu, a button or JSON.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.ANuserInfos;
import dradanix.Userdata;

import help.ANmanual;
import help.ANmanualObject;

import java.util.ArrayList;
import java.util.Vector;

import menu.ANmenu;

import objects.ANtopactObject;

public final class HTMLcontextMenu { // static methods
	
	/**
	 * The private constructor keeps the class from being instantiated; every member is static.
	 */
	private HTMLcontextMenu(){};
 
	/**
	 * The result depends only on withJavaScript, and ui is ignored. Every script-related method
	 * below gates on this and returns null or empty markup when it is false.
	 */
	public static boolean enableTreeContextMenu(ANuserInfos ui, boolean withJavaScript) {

		if (withJavaScript) return true;
		return false;			
	}
	
	/**
	 * A null topic counts as display-only, so every edit or admin check built on it fails for a
	 * missing topic.
	 */
	private static boolean getDisplayOnly(ANtopic to) { if(to==null) return true; return to.getDisplayOnly(); }
	/**
	 * A preprint node is one in preprint folder mode that is not a flatplan; null gives false.
	 */
	private static boolean isPreprintNode(ANtopic to) { 
		if(to==null) {
			return false;
		}
		return to.isPreprintFolderMode() && !to.isFlatplan();
	}
	/**
	 * Delegates to the wrapped topic(); a null at either level gives false.
	 */
	private static boolean isPageResponsable(ANtopic to) {
		if(to==null || to.topic()==null) return false;
		return to.topic().isPageResponsable();
	}

	public static boolean isDir(ANtopic to) { return false; }
	/**
	 * Returns true for every topic, so the common group is always emitted and the flatplan group
	 * always gets group number 1.
	 */
	private static boolean hasCommonGroup(ANtopic to) { // for all preprint folders
		return true; 
	} 
	/**
	 * Requires an editable topic, a non-null user and the edit right; all three must hold.
	 */
	private static boolean canEditPreprintNodes(ANtopic to, ANuserInfos ui) { // for printart folders only
		return !getDisplayOnly(to) && ui!=null && ui.canEditPreprintNodes();
	}
	private static boolean canAdminPreprintNodes(ANtopic to, ANuserInfos ui) {
		return !getDisplayOnly(to) && ui!=null && ui.canAdminPreprintNodes();
	}
	/**
	 * All five conditions must hold: editable topic, preprint (non-flatplan) node,
	 * page-responsible topic, non-null user and page-responsibility admin right.
	 */
	private static boolean canAdminPrePrintPageResponsibilities(ANtopic to, ANuserInfos ui) {
		Userdata.debug("##### canAdminPrePrintPageResponsibilities? -> "+ui.printPageResponsibilityPerm());
		Userdata.debug("##### node "+to.topic().getName()+" isPageResponsable) -> "+isPageResponsable(to));
		return !getDisplayOnly(to) && isPreprintNode(to) && isPageResponsable(to) && ui!=null && ui.isPageResponsibilityAdmin(); 
	}
	/**
	 * The topic is not consulted; any one of the view, edit or create flatplan rights shows the
	 * flatplan group.
	 */
	private static boolean hasFlatplanGroup(ANtopic to, ANuserInfos ui) {
		return ui!=null && (ui.canViewFlatplan() || ui.canEditFlatplan() || ui.canCreateFlatplan());
	} 
	/**
	 * Either the edit or the create right is enough to edit flatplans.
	 */
	private static boolean canEditFlatplans(ANtopic to, ANuserInfos ui) {
		return !getDisplayOnly(to) && ui!=null && (ui.canEditFlatplan() || ui.canCreateFlatplan());
	}
	private static boolean canCreateFlatplans(ANtopic to, ANuserInfos ui) {
		return !getDisplayOnly(to) && ui!=null && ui.canCreateFlatplan();
	}
	private static boolean hasTopicActions(ANtopic to) {
		return to!=null && to.hasTopicActions();
	}

	/**
	 * Builds one menu item as a JSON object whose quotes are escaped with backslashes, so the text
	 * can be embedded inside a quoted string. When name is null or empty, the part of id after the
	 * first "@" is shown in brackets, for example "tordano@createnode" gives "[createnode]". If
	 * there is no "@", the whole id is bracketed. Neither id nor name is escaped.
	 */
	private static String addToMenuJSON(String id, String name, int groupid, int enaindex) {
		if(name==null || name.length()<=0) {
			if (id.indexOf("@") > -1) name = "["+id.substring(id.indexOf("@") + 1)+"]";
		    else name = "["+id+"]";
		};
		// For example, ("x", "N", 0, 2) yields
		// {\"id\":\"x\",\"name\":\"N\",\"groupid\":0,\"enaindex\":2}. Label entries pass enaindex
		// -1 so they take no position.
		return "{\\\"id\\\":\\\""+id+"\\\""+",\\\"name\\\":\\\""+name+"\\\""+",\\\"groupid\\\":"+groupid+",\\\"enaindex\\\":"+enaindex+"}";
	}
	
	// for ENABLING/DISABLING context-menu entries
	private static String addToIndexJSON(String id, int index, int groupid, int actionnum) {
		// Fixed entries pass actionnum -1; topic actions pass their position in the action vector.
		return "{\\\"enaindex\\\":"+index+",\\\"groupid\\\":"+groupid+",\\\"actionnum\\\":"+actionnum+",\\\"id\\\":\\\""+id+"\\\""+"}";
	}

	/**
	 * Returns a comma-separated entry list without brackets, which callers add. Each id is
	 * prefixed with servlet plus "@" and suffixed with s. Within each group, count numbers the
	 * entries from 0 in the order emitted, and labels take no number.
	 */
	public static String getNodeContextMenu(ANtopic topic, ANuserInfos ui, String lang, String servlet, boolean withlabel, String s, boolean forFlatplan) {
		String result = "";
		String servletid = "";
		// A null or empty servlet means no prefix; "abc" turns "createnode" into "abc@createnode".
		if(servlet!=null && servlet.length()>0) servletid=servlet+"@";
		
		int group = 0;
		int count = 0;
		if(hasCommonGroup(topic)) { // for all preprint folders
			if(withlabel) {
				// The comma goes in only when something precedes it, so the list never starts with
				// a comma.
				if(result.length()>0) result += ",";
				if(forFlatplan) result += addToMenuJSON("", Userdata.getMsg(lang,"common")+"(FP):", group, -1); // common entries
				else            result += addToMenuJSON("", Userdata.getMsg(lang,"common")+"(NORM):", group, -1); // common entries
			}
			// The commas between these three entries are unconditional, because result is
			// non-empty once createnode is appended.
			if(canEditPreprintNodes(topic, ui)) { // for printart folders only
				if(result.length()>0) result += ",";
				result += addToMenuJSON(servletid+"createnode"+s, Userdata.getMsg(lang,"createnode"), group, count); count++;
				 						result += ","; 
				result += addToMenuJSON(servletid+"changenode"+s, Userdata.getMsg(lang,"changenode"), group, count); count++;
				                        result += ","; 
				result += addToMenuJSON(servletid+"deletenode"+s, Userdata.getMsg(lang,"deletenode"), group, count); count++;
			}
			if(result.length()>0) result += ",";
			// Always present. Its index is 0 without edit rights and 3 with them. With edit and
			// admin rights, the order is createnode 0, changenode 1, deletenode 2, tosettings 3,
			// printplantconf 4, pageresponsibilities 5, then actions from 6.
			result += addToMenuJSON(servletid+"tosettings"+s, Userdata.getMsg(lang,"topicsettings"), group, count); count++;
			if(canAdminPreprintNodes(topic, ui)) {
				if(result.length()>0) result += ",";
				result += addToMenuJSON(servletid+"printplantconf"+s, Userdata.getMsg(lang,"plantconfig"), group, count); count++;
			}
			if(result.length()>0) result += ",";
			// Always present in the common group; no permission check gates it here.
			result += addToMenuJSON(servletid+"pageresponsibilities"+s, Userdata.getMsg(lang,"pageresponsibilities"), group, count); count++;
			if (hasTopicActions(topic)) {
				// Entries are cast to ANtopactObject. Null entries are skipped and use up no
				// index, and each id becomes "topicaction_" plus the action's ID, labelled by its
				// description.
				Vector v = topic.getTopicActions();
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
					   ANtopactObject actobj = (ANtopactObject) v.get(i);
					   if (actobj != null) {
							if(result.length()>0) result += ",";
	                        String action = "topicaction_"+actobj.getID();
							result += addToMenuJSON(servletid+action+s, actobj.getDesc(), group, count); count++;
					   }
					}  
				}
			}
			group++;
		}
		// The index restarts for each group, so enaindex is a position within its group.
		count = 0; 
		// for flatplans only
		if(hasFlatplanGroup(topic, ui)) {
			if(withlabel) {
				if(result.length()>0) result += ",";				
			    result += addToMenuJSON("", Userdata.getMsg(lang,"flatplan")+":", group, -1); // flatplan label
			}
			// flatplan edit / delete, sheet create / change / delete
			if(canEditFlatplans(topic, ui)) {
				if(result.length()>0) result += ",";
				result += addToMenuJSON(servletid+"flatplan-edit"+s, Userdata.getMsg(lang,"flatplan-edit"),  group, count); count++;
				if(result.length()>0) result += ",";
				result += addToMenuJSON(servletid+"deleteflatplan"+s, Userdata.getMsg(lang,"flatplan-delete"),  group, count); count++;
				if(result.length()>0) result += ",";
				result += addToMenuJSON(servletid+"createsheet"+s, Userdata.getMsg(lang,"flatplan-createsheet"), group, count); count++;
				if(result.length()>0) result += ",";
				result += addToMenuJSON(servletid+"changesheet"+s, Userdata.getMsg(lang,"flatplan-changesheet"), group, count); count++;
				if(result.length()>0) result += ",";
				result += addToMenuJSON(servletid+"deletesheet"+s, Userdata.getMsg(lang,"flatplan-deletesheet"), group, count); count++;
			}
			if(result.length()>0) result += ",";
			result += addToMenuJSON(servletid+"displaysheetassi"+s, Userdata.getMsg(lang,"displaysheetassi"), group, count); count++;
			if(result.length()>0) result += ",";
			result += addToMenuJSON(servletid+"openflatplancontentlist"+s, Userdata.getMsg(lang,"flatplancontentlist"), group, count); count++;

			group++;
		}        
		count = 0;
		return result;
	}
	
	public static String getNodeContextMenu_JS(ANtopic topic, ANuserInfos ui, String lang, boolean withJavaScript) {
		if(!enableTreeContextMenu(ui, withJavaScript)) return null;
		// Uses no servlet prefix, includes labels and marks the common group "(NORM)".
		return "[" + getNodeContextMenu(topic, ui, lang, null, true, "", false) + "]";
	}
	// for flatplan subnodes this method will be called
	public static String getFlatplanNodeContextMenu_JS(ANtopic topic, ANuserInfos ui, String lang, boolean withJavaScript) {
		if(!enableTreeContextMenu(ui, withJavaScript)) return null;
		// Differs from the plain tree menu only in the "(FP)" common label.
		return "[" + getNodeContextMenu(topic, ui, lang, null, true, "", true) + "]";
	}

	/**
	 * Lists every common-group entry the user sees, numbered exactly as in getNodeContextMenu; no
	 * flatplan-group entry is listed.
	 */
	public static String getNodeContextMenuEnableIndex_nonFPnode(ANtopic to, ANuserInfos ui) { // enable index list
		String result = "";
		int count = 0;
		int group = 0;
		count = 0;
		if(hasCommonGroup(to)) {
			if(canEditPreprintNodes(to, ui)) {
				if(result.length()>0) result += ",";				
				result += addToIndexJSON("createnode", count, group, -1); count++;
				if(result.length()>0) result += ",";				
				result += addToIndexJSON("changenode", count, group, -1); count++;
				if(result.length()>0) result += ",";				
				result += addToIndexJSON("deletenode", count, group, -1); count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("topicsettings", count, group, -1); count++;
			if(canAdminPreprintNodes(to, ui)) {
				if(result.length()>0) result += ",";				
				result += addToIndexJSON("printplantconf", count, group, -1); count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("pageresponsibilities", count, group, -1); count++;
			if (hasTopicActions(to)) {
				Vector v = to.getTopicActions();
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
					   ANtopactObject actobj = (ANtopactObject) v.get(i);
					   if (actobj != null) {
						   if(result.length()>0) result += ","; 
						   // actionnum is the vector position, including skipped nulls, while
						   // count advances only for non-null actions. With the actions base at 6,
						   // a vector [a, null, b] gives enaindex 6 with actionnum 0 and enaindex
						   // 7 with actionnum 2.
						   result += addToIndexJSON(actobj.getID(), count, group, i); count++;
					   }
					}  
				}
			}
			group++;
		}
		count = 0;
		// for flatplans only
		if(hasFlatplanGroup(to, ui)) {
			// flatplan edit / delete
			if(canEditFlatplans(to, ui)) {
				if(canCreateFlatplans(to, ui));
				count++;
				count++;
				count++;
				count++;
				count++;
			}
			count++;
			count++;
			group++;
		}        
		return "["+result+"]";
	}

	/**
	 * Lists only topicsettings, pageresponsibilities and topic actions. The bare increments stand
	 * in for hidden entries so positions still match; with edit rights, topicsettings is therefore
	 * 3.
	 */
	public static String getNodeContextMenuEnableIndex_nonFPnodeNED(ANtopic to, ANuserInfos ui) { // enable index list
		// NED = non editable
		String result = "";
		int count = 0;
		int group = 0;
		count = 0;
		if(hasCommonGroup(to)) {
			if(canEditPreprintNodes(to, ui)) {
				count++;
				count++;
				count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("topicsettings", count, group, -1); count++;
			if(canAdminPreprintNodes(to, ui)) {
				count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("pageresponsibilities", count, group, -1); count++;
			if (hasTopicActions(to)) {
				Vector v = to.getTopicActions();
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
					   ANtopactObject actobj = (ANtopactObject) v.get(i);
					   if (actobj != null) {
						   if(result.length()>0) result += ","; 
						   result += addToIndexJSON(actobj.getID(), count, group, i); count++;
					   }
					}  
				}
			}
			group++;
		}
		count = 0;
		// for flatplans only
		if(hasFlatplanGroup(to, ui)) {
			// flatplan edit / delete
			if(canEditFlatplans(to, ui)) {
				if(canCreateFlatplans(to, ui));
				count++;
				count++;
				count++;
				count++;
				count++;
			}
			count++;
			count++;
			group++;
		}        
		return "["+result+"]";
	}
	
	/**
	 * In the common group it lists topicsettings, printplantconf and actions, skipping
	 * pageresponsibilities. In the flatplan group it lists flatplan-edit, deleteflatplan and
	 * createsheet, then the display entries.
	 */
	public static String getNodeContextMenuEnableIndex_FPnode(ANtopic to, ANuserInfos ui) { // enable index list
		// FP: flatplan
		String result = "";
		int count = 0;
		int group = 0;
		count = 0;
		if(hasCommonGroup(to)) {
			if(canEditPreprintNodes(to, ui)) {
				count++;
				count++;
				count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("topicsettings", count, group, -1); count++;
			if(canAdminPreprintNodes(to, ui)) {
				if(result.length()>0) result += ","; 
				result += addToIndexJSON("printplantconf", count, group, -1); count++;
			}			
			count++; // skips the pageresponsibilities entry
			if (hasTopicActions(to)) {
				Vector v = to.getTopicActions();
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
					   ANtopactObject actobj = (ANtopactObject) v.get(i);
					   if (actobj != null) {
						   if(result.length()>0) result += ","; 
						   result += addToIndexJSON(actobj.getID(), count, group, i); count++;
					   }
					}  
				}
			}
			group++;
		}
		count = 0;
		// for flatplans only
		if(hasFlatplanGroup(to, ui)) {
			if(canEditFlatplans(to, ui)) {
				// flatplan edit / delete
				if(canCreateFlatplans(to, ui));
				if(result.length()>0) result += ","; 
				result += addToIndexJSON("flatplan-edit", count, group, -1); count++;
				if(result.length()>0) result += ","; 
				result += addToIndexJSON("deleteflatplan", count, group, -1); count++;
				if(result.length()>0) result += ","; 
				result += addToIndexJSON("createsheet", count, group, -1); count++;
				// These two increments skip changesheet and deletesheet at 3 and 4, so
				// displaysheetassi lands on 5 as in the full menu.
				count++;
				count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("displaysheetassi", count, group, -1); count++;
			if(result.length()>0) result += ","; 
			result += addToIndexJSON("openflatplancontentlist", count, group, -1); count++;
			group++;
		}        
		return "["+result+"]";
	}

	/**
	 * Like the flatplan-node list, but among the editing entries it enables only flatplan-edit at
	 * 0, with indices 1 to 4 skipped.
	 */
	public static String getNodeContextMenuEnableIndex_FPnodeNED(ANtopic to, ANuserInfos ui) { // enable index list
		// FP: flatplan
		// NED = not editable
		String result = "";
		int count = 0;
		int group = 0;
		count = 0;
		if(hasCommonGroup(to)) {
			if(canEditPreprintNodes(to, ui)) {
				count++;
				count++;
				count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("topicsettings", count, group, -1); count++;
			if(canAdminPreprintNodes(to, ui)) {
				count++;
			}
			count++; // skips the pageresponsibilities entry
			if (hasTopicActions(to)) {
				Vector v = to.getTopicActions();
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
					   ANtopactObject actobj = (ANtopactObject) v.get(i);
					   if (actobj != null) {
						   if(result.length()>0) result += ","; 
						   result += addToIndexJSON(actobj.getID(), count, group, i); count++;
					   }
					}  
				}
			}
			group++;
		}
		count = 0;
		// for flatplans only
		if(hasFlatplanGroup(to, ui)) {
			if(canEditFlatplans(to, ui)) {
				// flatplan edit / delete
				if(canCreateFlatplans(to, ui));
				if(result.length()>0) result += ","; 
				result += addToIndexJSON("flatplan-edit", count, group, -1); count++;
				// Skips deleteflatplan, createsheet, changesheet and deletesheet, which keeps
				// displaysheetassi at 5 and openflatplancontentlist at 6.
				count++;
				count++;
				count++;
				count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("displaysheetassi", count, group, -1); count++;
			if(result.length()>0) result += ","; 
			result += addToIndexJSON("openflatplancontentlist", count, group, -1); count++;
			group++;
		}        
		return "["+result+"]";
	}
	
	/**
	 * For a sheet, flatplan-edit and deleteflatplan at 0 and 1 are skipped, and createsheet,
	 * changesheet and deletesheet are listed at 2, 3 and 4; the two display entries are not
	 * listed.
	 */
	public static String getNodeContextMenuEnableIndex_FPsheet(ANtopic to, ANuserInfos ui) { // enable index list
		// FP: flatplan
		String result = "";
		int count = 0;
		int group = 0;
		count = 0;
		if(hasCommonGroup(to)) {
			if(canEditPreprintNodes(to, ui)) {
				count++;
				count++;
				count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("topicsettings", count, group, -1); count++;
			if(canAdminPreprintNodes(to, ui)) {
				if(result.length()>0) result += ","; 
				result += addToIndexJSON("printplantconf", count, group, -1); count++;
			}
			count++; // skips the pageresponsibilities entry
			if (hasTopicActions(to)) {
				Vector v = to.getTopicActions();
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
					   ANtopactObject actobj = (ANtopactObject) v.get(i);
					   if (actobj != null) {
						   if(result.length()>0) result += ","; 
						   result += addToIndexJSON(actobj.getID(), count, group, i); count++;
					   }
					}  
				}
			}
			group++;
		}
		count = 0;
		// for flatplans only
		if(hasFlatplanGroup(to, ui)) {
			if(canEditFlatplans(to, ui)) {
				// sheet create / change / delete
				if(canCreateFlatplans(to, ui));
				// Skips flatplan-edit and deleteflatplan so createsheet gets index 2 as in the
				// full menu.
				count++;
				count++;
				if(result.length()>0) result += ","; 
				result += addToIndexJSON("createsheet", count, group, -1); count++;
				if(result.length()>0) result += ","; 
				result += addToIndexJSON("changesheet", count, group, -1); count++;
				if(result.length()>0) result += ","; 
				result += addToIndexJSON("deletesheet", count, group, -1); count++;
			}
			count++;
			count++;
			group++;
		}        
		return "["+result+"]";
	}

	/**
	 * Only common-group entries (topicsettings and topic actions) are listed; the flatplan group
	 * contributes nothing.
	 */
	public static String getNodeContextMenuEnableIndex_FPsheetNED(ANtopic to, ANuserInfos ui) { // enable index list
		// FP: flatplan
		// NED = not editable
		String result = "";
		int count = 0;
		int group = 0;
		count = 0;
		if(hasCommonGroup(to)) {
			if(canEditPreprintNodes(to, ui)) {
				count++;
				count++;
				count++;
			}
			if(result.length()>0) result += ",";
			result += addToIndexJSON("topicsettings", count, group, -1); count++;
			if(canAdminPreprintNodes(to, ui)) {
				count++;
			}
			count++; // skips the pageresponsibilities entry
			if (hasTopicActions(to)) {
				Vector v = to.getTopicActions();
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
					   ANtopactObject actobj = (ANtopactObject) v.get(i);
					   if (actobj != null) {
						   if(result.length()>0) result += ","; 
						   result += addToIndexJSON(actobj.getID(), count, group, i); count++;
					   }
					}  
				}
			}
			group++;
		}
		count = 0;
		// for flatplans only
		if(hasFlatplanGroup(to, ui)) {
			if(canEditFlatplans(to, ui)) {
				// flatplan edit / delete
				if(canCreateFlatplans(to, ui));
				count++;
				count++;
				count++;
				count++;
				count++;
			}
			count++;
			count++;
			group++;
		}        
		return "["+result+"]";
	}
	
	/**
	 * Same menu as the tree context menu, but ids are prefixed with "tordano@".
	 */
	public static String getToggleMenu_JSON(ANtopic topic, ANuserInfos ui, String lang, boolean withJavaScript) {
		String servlet = "tordano";
		String servletid = "";    
		String result = "";
		// Returns null when JavaScript is off, matching the other _JS builders.
		if(!enableTreeContextMenu(ui, withJavaScript)) return null;
		if(servlet.length()>0) servletid=servlet+"@";
		// getNodeContextMenu builds the "@" prefix itself from servlet, so ids come out as
		// "tordano@createnode" and so on.
		result += getNodeContextMenu(topic, ui, lang, servlet, true, "", false);
		return "["+result+"]";
	}

	/**
	 * Emits an empty menu container with id "treenodemenu" and an empty list, or "" when
	 * JavaScript is off.
	 */
	public static String getHtml_togglemenuDIV_JS(ANuserInfos ui, boolean withJavaScript) {
		String s = "";
		if(enableTreeContextMenu(ui, withJavaScript)) {
			s += "<div id=\"treenodemenu\" class=\"yuimenu\">";
		    s += "    <div class=\"bd\">";
		    s += "        <ul class=\"first-of-type\">";
		                
		    s += "        </ul>";            
		    s += "    </div>";
		    s += "</div>";   // treenodemenu
		}		
		return s;
	}

	/**
	 * The same empty container under id "treenodemenuFP", used for flatplan nodes.
	 */
	public static String getHtml_FPtogglemenuDIV_JS(ANuserInfos ui, boolean withJavaScript) {
		String s = "";
		if(enableTreeContextMenu(ui, withJavaScript)) {
			s += "<div id=\"treenodemenuFP\" class=\"yuimenu\">";
		    s += "    <div class=\"bd\">";
		    s += "        <ul class=\"first-of-type\">";
		                
		    s += "        </ul>";            
		    s += "    </div>";
		    s += "</div>";   // treenodemenuFP
		}
		return s;
	}

	/**
	 * A right-aligned "+" button with id "menutoggle", emitted only when JavaScript is on.
	 */
	public static String getHtml_togglemenubutton_JS(ANuserInfos ui, boolean withJavaScript) {
		String s = "";
		if(enableTreeContextMenu(ui, withJavaScript)) {
			s += "<div align=\"right\">\n";
			s += "  <button id=\"menutoggle\" style=\"font-size:100%\" type=\"button\">+</button>\n";
			s += "</div>\n";
		}		
		return s;
	}

	/**
	 * Returns null when man is null or no manuals are found. The topic type picks the manual mode:
	 * 0 to 1, 1 to 3, 2 to 2, 3 to 4. A null topic or any other type keeps mode 0.
	 */
	public static ArrayList getListOfAvailableManuals(ANtopic topic, String lang, ANmanual man) {
		ArrayList list = null;
		int mode = 0;
		if(man!=null) {
			if(topic!=null) {
				int topictype = topic.getTopicType(); // topic type -> manual mode
				if(topictype==0) mode = 1;
				else if(topictype==1) mode = 3;
				else if(topictype==2) mode = 2; 
				else if(topictype==3) mode = 4;
			}
			// When lang has no manuals, the count falls back to English. For example, type 1 with
			// no German but some English manuals still counts above 0 for mode 3.
			int count = man.hasManuals(mode, lang);
			if(count<=0) count = man.hasManuals(mode, "English");
			if(count>0) { // manuals available
				list = man.getManuals(mode, lang);
				// When the lang list is null, the English list is fetched instead, so a language
				// with no manuals of its own can still show English ones.
				if (list==null && !lang.equals("English")) {
					list = man.getManuals(mode, "English");
				}
			}  
		}	
		return list;
	}

	/**
	 * Returns "" for a null or empty list. Otherwise it builds a submenu under the icon with a
	 * header, a separator and one item per manual whose id is "manual_id" plus its id. Each open
	 * call is paired with a close before toHtml.
	 */
	private static String getHelpMenuJS(String lang, ArrayList list) {
		if(list==null || list.size()==0) return "";
		ANmenu menu = new ANmenu();
		menu.setNoIconSizeLimit(); 
		menu.setNoLeftLine();
		if(menu==null) Userdata.debug("getHelpMenuJS: internal error: menu creation failed (=null)!!");
		menu.openMenu("cssmenu3");
		menu.openSubmenu(" ", "frage_20x20.png");
		menu.menuItem(null, Userdata.getMsg(lang, "dradanix", "manuals")+":");
		menu.HLine();
		for(int i=0;i<list.size();i++) {
			ANmanualObject obj = (ANmanualObject) list.get(i);
		    menu.menuItem("manual_id"+obj.getId(), obj.getDisplayName());
		}
		menu.closeSubmenu();
		menu.closeMenu();
		return menu.toHtml();
	}

	/**
	 * Only the listed page names, compared case-insensitively, get a help menu; any other name,
	 * including null, yields "".
	 */
	public static String getHtml_helpmenu(ANtopic topic, String lang, ANmanual man, boolean getJavaScriptEnabled, String jspName) {
		String s = "";
		
		if(jspName==null) return "";
	    // The empty branch means the name is accepted; every other name returns at once.
	    if(
	    		jspName.equalsIgnoreCase("dradanix_pages.jsp") 
	    		|| jspName.equalsIgnoreCase("dradanix_pages_JS.jsp")
				|| jspName.equalsIgnoreCase("dradanix_home.jsp")
	    		|| jspName.equalsIgnoreCase("dradanix_treenode.jsp") 
	    		|| jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp")
	    		|| jspName.equalsIgnoreCase("dradanix_treenode_HTML5.jsp")
	    		|| jspName.equalsIgnoreCase("flatplan.jsp")
	    		|| jspName.equalsIgnoreCase("flatplan_HTML5.jsp")
	    ) {
	    } else return "";
	    ArrayList list = getListOfAvailableManuals(topic, lang, man);
	    
	    // On the JavaScript tree page and flatplan.jsp, only the toggle button is emitted, when
	    // manuals exist; the menu content comes from the JSON and container methods.
	    if(getJavaScriptEnabled && (jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp") || jspName.equalsIgnoreCase("flatplan.jsp")) && list!=null) {
			s  += "<button id=\"helpmenutoggle\" type=\"button\">";
			s  += "<img src=\"frage_20x20.png\"/>";
			s  += "</button>\n";	
	    } else {
	    	// Elsewhere, with manuals found, it returns "" if JavaScript is off and the full HTML
	    	// menu if it is on; with no manuals, it returns "".
	    	if(list!=null) {
	    		if(!getJavaScriptEnabled) {
	    			Userdata.debug("getHtml_helpmenu, JavaScript is OFF!");
			    	Userdata.debug("getHtml_helpmenu, actually no manuals if JavaScript is OFF!");
			    	return "";
	    		}
	    		s += getHelpMenuJS(lang, list);
			}
	    }
	    return s;
	}

	/**
	 * The container "helpbasicmenu" appears whenever the manual lookup returns a list, even an
	 * empty one.
	 */
	public static String getHtml_helpmenu_JS(ANtopic topic, String lang, ANmanual man) {
		String s = "";	
		if(getListOfAvailableManuals(topic, lang, man)!=null) {
			s += "<div id=\"helpbasicmenu\" class=\"yuimenu\">";
		    s += "    <div class=\"bd\">";
		    s += "        <ul class=\"first-of-type\">";
		                
		    s += "        </ul>";            
		    s += "    </div>";
		    s += "</div>";   // helpbasicmenu
		}
		return s;
	}


	
	/**
	 * Returns "[]" for no list. Each manual becomes a group-0 entry whose index is its list
	 * position, and a label entry with index -1 is appended last. Two manuals give indices 0 and
	 * 1, followed by the label.
	 */
	public static String getHelpMenuJSON(ANtopic topic, String lang, ANmanual man) {
		String s = "";
		String id = "";
		String nm = "";
		int gi = 0;
		
		ArrayList list = getListOfAvailableManuals(topic, lang, man);
		if(list!=null) {
		    for(int i=0;i<list.size();i++) {
			    ANmanualObject obj = (ANmanualObject) list.get(i);
			    id = "manual_id"+obj.getId();
			    nm = obj.getDisplayName();
			    gi = 0;
			    if(i>0) s+=",";
			    s+=addToMenuJSON(id, nm, gi, i);
		    }
		    if(list.size()>0) {
			    nm = Userdata.getMsg(lang, "dradanix", "manuals");
			    gi = 0;
		        s += ","+addToMenuJSON("", nm, gi, -1);
		    }
		}
		return "["+s+"]";
	}

}

package dradanix;

import base.ANencoding;
import base.ANiconTab;
import base.LanguageBundle;
import genhtml.HTMLcontextMenu;
import java.io.Serializable;
import lists.ANtreeFolderList;
import objects.ANtopicMessageObject;
import objects.ANtopicObject;

// Builds HTML fragments for menus, wall messages, flatplan bars and context menus,
// and holds small permission checks on the current user.
public class Userdata
		implements Serializable {

	private ANtreeFolderList preprintlist = null;
	private ANtopic to = null;

	/**
	 * In the new web style the choice is by folder mode: no topic, preprint folder mode and I2K
	 * portal folder mode get the item menu bar, every other mode gets the production workflow menu
	 * bar. The old style needs a topic and returns null without one.
	 */
	public String getHtml_itemmenu_top_JS() {
		if (webcheckInNewStyle()) {
			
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
		// Null or empty top menu HTML gives null for the whole bar, so no empty table is emitted.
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
		// The search field is optional; its cell is added only when the field HTML is non-empty,
		// and it always sits right of the menu cells.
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
		// Concatenating onto "" turns a null menu into the text "null", which is non-empty, so the
		// check below does not return null in that case.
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
		// Bottom info, loading and refresh cells belong only to the old style; in the new style
		// the bar holds just the menu cells.
		if (!webcheckInNewStyle()) {
			s = to.getInfo_AtBottom();
			if (s == null || s.length() <= 0) {
				// A non-breaking space keeps the info div from collapsing, so the client can still
				// find and fill it by id.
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

			// The refresh image cell is emitted only while auto refresh is on, so client code must
			// allow the anchor to be missing.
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

		String onclick = " onclick=\"xmlhttp.clearMessageline();\"";
		String title = " title=\"" + getMsg (lang(), "clearmessage") + "\"";

		buf.append("<div>");
		// An error message takes priority over the wall message; only one of the two is ever
		// shown.
		if (errmsg != null && errmsg.length() > 0) {
			buf.append("<div align=\"center\">");
			
			// The error text is HTML-escaped before output, so markup in it is shown as plain
			// text.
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
				// Admins always get the edit icon, even with an empty message, so they can write a
				// first message.
				String myjson = ANtopicMessageObject.getAllColorsAsJSON(lang());
				buf.append("<div align=\"center\">");
				title = " title=\"" + getMsg (lang(), "editwallmessage") + "\"";
				// Message text and color JSON go into a single-quoted JavaScript argument inside
				// an HTML attribute, so both are entity-escaped first. The color number is passed
				// as is.
				onclick = " onclick=\"wallmessage_open('"
						+ ANencoding.escapeHtmlEntity(wallmsg) + "','" + ANencoding.escapeHtmlEntity(myjson) + "',"
						+ wallcolor + ");\"";
				buf.append("<a " + onclick + " href=\"#\">");
				
				buf.append("<img class=\"w3-image w3-margin-right logo-img itemlist-status-iconsize\"" + title+ " style=\"height:24px;margin-bottom:-5px;\" src=\"" + "edit_it.svg" + "\">");
				buf.append("</a>");
				// The clear icon appears only when there is a message to clear.
				if (wallmsg != null && wallmsg.length() > 0) {
					// The color is applied only when an RGB string exists; otherwise the text
					// keeps the default color.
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
		// Colors are numbered 1 to 7 inclusive. The same number is passed to
		// wallmessage_changecolor, so these bounds must match the numbers ANtopicMessageObject
		// accepts.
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
		// Without a topic, or with empty info, a non-breaking space keeps the anchor div present
		// for client updates.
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

		// The message is read from the field to, while the topic name comes from getTopic(). With
		// a name but a null to, the request throws.
		if (getTopic() != null) {
			topicid = getTopic().getTopicName();
		}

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
			// With no topic name the output starts with "null: ". With no message text it still
			// ends in ": ".
			buf.append(topicid + ": " + str);
		} else {
			buf.append(topicid + ": ");
		}

		return buf.toString();
	}

	public String getHtml_autorefresh() {

		StringBuffer buf = new StringBuffer();

		// Both spans start empty with fixed ids, so client script can put the loading and refresh
		// images into them.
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
		
		// Without icon display the result is an empty string, not null; null is returned only
		// without a topic.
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
		String msg = to.getFlatplanMsg();
		// The message cell is added only for a non-empty message. The hidden msg2 div is always
		// emitted so the client can show text in it later.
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
		// Edit rights need both a writable topic and the user right; a read-only topic overrides
		// the user's permissions.
		return (!getDisplayOnly() && getUserInfos() != null && getUserInfos()
				.canEditPreprintNodes());
	}

	private boolean canAdminPreprintNodes() {
		return (!getDisplayOnly() && getUserInfos() != null && getUserInfos()
				.canAdminPreprintNodes());
	}

	private boolean hasFlatplanGroup() {
		// Viewing needs no writable topic. Any one of view, edit or create rights is enough.
		return (getUserInfos() != null && (getUserInfos().canViewFlatplan()
				|| getUserInfos().canEditFlatplan() || getUserInfos()
				.canCreateFlatplan()));
	}

	private boolean canEditFlatplans() {
		// A create right also counts as an edit right.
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
		// Only the value 1 enables the feature; any other value disables it.
		return (getUserInfos() != null && getUserInfos().getPageflip() == 1);
	}

	public boolean canDoPageboard() {
		return (getUserInfos() != null && getUserInfos().getPageboard() == 1);
	}

	public boolean colorTagsVisible() {
		ANtopicObject tobj = getSelectedTopic();
		return tobj != null && tobj.getColorTagsVisible();
	}

	public boolean usernameTagsVisible() {
		ANtopicObject tobj = getSelectedTopic();
		return tobj != null && tobj.getUsernameTagsVisible();
	}

	public String getNodeContextMenu_JS() {
		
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
		// selobj must not be null; the only caller checks for null first.
		return selobj.isFlatplan();
	}
	
	/**
	 * An empty string means nothing needs to be emitted. null means the caller keeps the current
	 * order. Otherwise the result is the HTML for choosing another order.
	 */
	public String checkForOwnFlatplan() {
		if (to == null) {
			return "";
		}
		// Order, workflow and I2K portal folder modes never ask for an order change here.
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
		// With no selected topic, an empty description or a selected flatplan, the user must pick
		// another order. The description must not be null, or equals throws.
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
		// A message for a missing topic replaces the flatplan HTML completely.
		String mess = getNoTopicMess ();
		if (mess != null) {
			return mess;
		}
		StringBuffer buf = new StringBuffer();
		
		String s = to.getFlatplanHtml ();
		if (s != null && s.length() > 0) {
			buf.append (s);
		} else {
			// Placeholder text shown when the topic gives no flatplan HTML, so the area is never
			// empty.
			buf.append("<font color=\"gray\"><b>flatplan</b></font>");
		}
		
		return buf.toString();
	}
	

}

/*
 * Static builders for HTML snippets of menu bars, sidebar icon buttons and menu item rows. Each
 * public method is a thin wrapper that fixes flags on one of three private builders. Clicks run
 * either a caller-supplied onclick script or xmlhttp.buttonAction or buttonActionPost with a
 * servlet id and an item id. An icon name without a suffix, as judged by DirAcces.hasSuffix, is
 * drawn as a div carrying an icon-<name> CSS class, and otherwise as an img whose src is the name.
 */
package genhtml;

import base.ANlogger;
import base.DirAcces;

public final class HTMLmenuBasics {
	public static final String sectionN = "HTMLmenuBasics";
	private HTMLmenuBasics(){}
	private static void debug(String msg) {
		ANlogger.debug(sectionN+": "+msg);
	}

	/**
	 * Builds a menu bar entry of icon plus text inside a link. An empty or null servletid becomes
	 * "menu". The click action is myonclick if given, else buttonAction with iconid; disabled
	 * drops both the click action and myhref and adds the w3-disabled class.
	 */
	private static String _emitIconWithText(String iconname,
											String iconid,
											String servletid,
											String text,
											String myonclick,
											String myhref,
											boolean disabled) {
		String s = "";
		String onclick = "";
		String href = "";

		String height = " height=\"20px\"";
		String spancls = "";

		boolean imgbyclass = !DirAcces.hasSuffix(iconname);

		if (servletid == null || servletid.length() <= 0)
			servletid = "menu";
		if (!disabled) {
			if (myonclick != null && myonclick.length() > 0)
				onclick = " onclick=\""+myonclick+"\"";
			else if (iconid != null && iconid.length() > 0) 
				onclick = " onclick=\"xmlhttp.buttonAction('"+servletid+"','"+iconid+"');\"";
		}
		boolean usehref = false;
		if (!disabled) {
			if (myhref != null && myhref.length() > 0) {
				href = myhref;
				usehref = true;
			}
		}
		else
			spancls = " class=\"w3-disabled\"";

		// When a link target is used, the onclick is left off the span even if one was built, and
		// the link opens in a new tab.
		if (usehref)
			s += "<span" + spancls + ">";
		else
			s += "<span" + onclick + spancls + ">";

		if (usehref)
			s += "<a href=\"" + href + "\" target=\"_blank\">";
		else
			s += "<a href=\"#\">";

		s += "<span>";

		// With or without an iconid the same classes are emitted, only in a different order.
		if (iconid != null && iconid.length() > 0) {
			if (imgbyclass)
				s += "<div class=\"itemlist-menubar-iconsize icon-"+iconname+"\""+">&nbsp;</div>";
			else
				s += "<img src=\""+iconname+"\""+height+">";
		}
		else if (imgbyclass)
			s += "<div class=\"icon-"+iconname+" itemlist-menubar-iconsize\""+">&nbsp;</div>";
		else
			s += "<img src=\""+iconname+"\""+height+">";
		// The text is inserted unescaped, so callers must pass markup-ready text.
		s += "<div class=\"icon-text\">"+text+"</div>";
		s += "</span>";

		s += "</a>";
		s += "</span>";
		return s;
	}

	public static String emitIconWithText(String iconname,
										  String iconid,
										  String servletid,
										  String text,
										  String myonclick,
										  String myhref) {
		return _emitIconWithText(iconname, iconid, servletid, text, myonclick, myhref, false);
	}
	public static String emitIconWithText_Disabled(String iconname,
												   String iconid,
												   String servletid,
												   String text,
												   String myonclick,
												   String myhref) {
		return _emitIconWithText(iconname, iconid, servletid, text, myonclick, myhref, true);
	}

	/**
	 * Builds a sidebar button whose class is chosen as red first, then redonhover, then active.
	 * Its onclick is onclickaction if non-empty; otherwise a null servletid is passed to the
	 * script as JS null instead of defaulting to "menu", and aspost switches to buttonActionPost.
	 * Example: servletid edit, iconid save, aspost false gives xmlhttp.buttonAction('edit',
	 * 'save').
	 */
	private static String emitIconAsButton_(String servletid, String iconname, String iconid, String onclickaction,
											boolean active, boolean red, boolean aspost, boolean redonhover) {
		String s = "";
		String cls = "";
		String onclick = "";
		// Sidebar images are 30px high, against 20px for menu bar icons.
		String height = " height=\"30px\"";
		boolean imgbyclass = !DirAcces.hasSuffix(iconname);
		if (red)
			cls = " class=\"red\"";
		else if (redonhover) {
			cls = " class=\"redbgonhover\"";
		} else if (active)
			cls = " class=\"active\"";
		if (onclickaction != null && onclickaction.length() > 0)
			onclick = " onclick=\""+onclickaction+"\"";
		else if (servletid == null) {
			if (aspost)
				onclick += " onclick=\"xmlhttp.buttonActionPost(null, '"+iconid+"');\"";
			else
				onclick += " onclick=\"xmlhttp.buttonAction(null, '"+iconid+"');\"";
		}
		else {
			if (aspost)
				onclick += " onclick=\"xmlhttp.buttonActionPost('"+servletid+"', '"+iconid+"');\"";
			else
				onclick += " onclick=\"xmlhttp.buttonAction('"+servletid+"', '"+iconid+"');\"";
		}
		s += "<span"+onclick+">";
		s += "<a href=\"#\""+cls+">";
		if (iconid != null && iconid.length() > 0) {
			if (imgbyclass)
				s += "<div class=\"icon-"+iconname+" sidebar-iconsize\""+">&nbsp;</div>";
			else
				s += "<img src=\""+iconname+"\""+height+">";
		}
		else if (imgbyclass)
			s += "<div class=\"icon-"+iconname+" sidebar-iconsize\""+">&nbsp;</div>";
		else
			s += "<img src=\""+iconname+"\""+height+">";
		s += "</a>\n";
		s += "</span>";
		return s;
	}

	/**
	 * The overloads without a servlet id pass null, so the script call gets null as its first
	 * argument.
	 */
	public static String emitIconAsButton(String iconname, String iconid, boolean active) {
		return emitIconAsButton_(null, iconname, iconid, null, active, false, false, false);
	}

	public static String emitIconAsButton(String iconname, String iconid, boolean active, boolean red) {
		return emitIconAsButton_(null, iconname, iconid, null, active, red, false, false);
	}

	public static String emitIconAsButton(String iconname, String iconid, String onclickaction, boolean active) {
		return emitIconAsButton_(null, iconname, iconid, onclickaction, active, false, false, false);
	}

	public static String emitIconAsButtonToServlet(String servletid, String iconname, String iconid, boolean active) {
		return emitIconAsButton_(servletid, iconname, iconid, null, active, false, false, false);
	}

	public static String emitIconAsButtonToServlet(String servletid, String iconname, String iconid, boolean active, boolean red) {
		return emitIconAsButton_(servletid, iconname, iconid, null, active, red, false, false);
	}

	/**
	 * The only wrapper that sets aspost, so it alone uses buttonActionPost.
	 */
	public static String emitIconAsButtonToServletPost(String servletid, String iconname, String iconid, boolean active) {
		return emitIconAsButton_(servletid, iconname, iconid, null, active, false, true, false);
	}

	public static String emitIconAsButtonToServlet(String servletid,
			String iconname,
			String iconid,
			boolean active,
			boolean red,
			boolean redonhover) {
		return emitIconAsButton_(servletid, iconname, iconid, null, active, red, false, redonhover);
	}

	/**
	 * Builds one drop-down menu row as a div with optional icon, label, tooltip and submenu arrow.
	 * An empty or null servletid becomes "menu". A caller onclickaction wins over the default
	 * buttonAction call, and a disabled row gets no click handler at all.
	 */
	private	static String emitMenuItem(String servletid, String id, String icon, String label, String myselid, String onclickaction, String bubblehelp,
			boolean submenu, boolean disabled) {
		String s = "";
		String onclick = "";
		String cls = "";
		String myid = "";
		String attribs = "";
		String style = "";
		String myicon = "";
		String submenuicon = "";
		String localtitle = "";
		boolean titletext = false;

		if (servletid == null || servletid.length() <= 0)
			servletid = "menu";
		// A row with a label but no id that is not a submenu is rendered as a title: disabled and
		// grey, but its icon is not dimmed.
		if (id == null && label != null && !submenu) {
			disabled = true;
			titletext = true;
		}
		if (bubblehelp != null && bubblehelp.length() > 0)
			localtitle = " title=\""+bubblehelp+"\"";

		String iconstyler = "";
		// The id attribute is a styling hook shared by every row, menuitem or menuitem-dis, not a
		// unique element id.
		myid = " id=\"menuitem\"";	// for style
		if (disabled) {
			myid = " id=\"menuitem-dis\"";
			if (!titletext)
				iconstyler = " style=\"opacity:0.3;\"";
		}
		if (!disabled) {
			if (onclickaction != null && onclickaction.length() > 0)
				onclick = " onclick=\""+onclickaction+"\"";
			else if (id != null && id.length() > 0)
				onclick = " onclick=\"xmlhttp.buttonAction('"+servletid+"', '"+id+"');return false;\"";
		}
		if (icon != null && icon.length() > 0)
			myicon = "<span style=\"float:left;\"><img src=\""+icon+"\" height=\"16px\""+iconstyler+">"+"</span>";
		if (disabled)
			attribs += "color:gray;";
		attribs += "white-space:nowrap;";
		attribs += "width:99%;";
		style = " style=\""+attribs+"\"";
		// The row is highlighted when myselid equals its id ignoring case; a null id never
		// matches.
		if (myselid != null && myselid.length() > 0 && myselid.equalsIgnoreCase(id))
			cls = " class=\"selected\"";
		else
			cls = " class=\"norm\"";

		String style2 = "";
		// myicon is never null here, so only its emptiness decides whether the label gets a left
		// margin.
		if  (myicon != null && myicon.length() > 0)
			style2 = " style=\"float:left;margin-left:5px;\"";
		else
			style2 = " style=\"float:left;\"";
		label = "<span"+style2+localtitle+">" + label+ "</span>";
		if (submenu)
			submenuicon = "<span style=\"float:right;\"><img src=\"submenuArrow_8x12.png\" height=\"12px\"></span>";

		s += "<div"+myid+onclick+cls+style+">"+ myicon + label + submenuicon + "</div>";
		return s;
	}

	public static String emitActionMenuItem(String servletid, String id, String icon, String label, String myselid, String bubblehelp) {
		return emitMenuItem(servletid, id, icon, label, myselid, null, bubblehelp, false, false);
	}
	public static String emitActionMenuItem_Disabled(String servletid, String id, String icon, String label, String myselid, String bubblehelp) {
		return emitMenuItem(servletid, id, icon, label, myselid, null, bubblehelp, false, true);
	}
	/**
	 * Marking the row as a submenu adds the right-hand arrow and keeps a row without an id from
	 * being treated as a title.
	 */
	public static String emitActionMenuItem_Sub(String servletid, String id, String icon, String label, String myselid, String bubblehelp) {
		return emitMenuItem(servletid, id, icon, label, myselid, null, bubblehelp, true, false);
	}
	public static String emitActionMenuItem_onclick(String servletid, String id, String icon, String label, String myselid, String onclickaction, String bubblehelp) {
		return emitMenuItem(servletid, id, icon, label, myselid, onclickaction, bubblehelp, false, false);
	}
	public static String emitActionMenuItem_onclick_Disabled(String servletid, String id, String icon, String label, String myselid, String onclickaction, String bubblehelp) {
		return emitMenuItem(servletid, id, icon, label, myselid, onclickaction, bubblehelp, false, true);
	}
}

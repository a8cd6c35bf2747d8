/*
 * Builds the HTML for a language drop-down: a header with the current language's flag and optional
 * label, followed by one clickable entry per offered language. Each flag comes from icon(), which
 * picks an SVG for HTML5 pages and a bitmap otherwise. Each entry's onclick passes its language id
 * and the user's ISO3 language to xmlhttp.setLang in the browser, and the entry matching ud.lang()
 * gets the "selected" class.
 */
package genhtml;

import dradanix.Userdata;

public final class HTMLlanguage {
	public static final String sectionN = "HTMLlanguage";
	private HTMLlanguage() {}

	// returns the flag icon file for a language id
	private static String icon(String id, boolean isHTML5) {
		// Matching ignores case and a null id matches nothing, so any id not listed here falls
		// back to the English flag at the end; e.g. "polish" gives fl-pol.svg for HTML5, while
		// "Dutch" gives fl-eng.svg.
		if (("German").equalsIgnoreCase(id)) {
			if(isHTML5) return "fl-deu.svg";
			else            return "fl-deu.gif";
		}
		if (("English").equalsIgnoreCase(id)) {
			if(isHTML5) return "fl-eng.svg";
			else            return "fl-eng.gif";
		}

		if (("Espanol").equalsIgnoreCase(id)) {
			if(isHTML5) return "fl-es.svg";
			else            return "fl-es.jpg";
		}
		if (("French").equalsIgnoreCase(id)) {
			if(isHTML5) return "fl-fra.svg";
			else            return "fl-fra.gif";
		}
		
		if (("Brasil").equalsIgnoreCase(id)) {
			if(isHTML5) return "fl-por.svg";
			else            return "fl-por.gif";
		}
		
		if (("Italian").equalsIgnoreCase(id)) {
			if(isHTML5) return "fl-ita.svg";
			else            return "fl-ita.gif";
		}
		
		if (("Catalan").equalsIgnoreCase(id)) {
			if(isHTML5) return "fl-ca_ES.svg";
			else            return "fl-ca_ES.png";
		}
		
		if (("Polish").equalsIgnoreCase(id)) {
			if(isHTML5) return "fl-pol.svg";
			else            return "fl-pol.png";
		}
		 

		if(isHTML5) return "fl-eng.svg";
		else            return "fl-eng.gif";
	}

	/**
	 * The class comes from comparing ud.lang() with id, ignoring case, so only the user's current
	 * language is marked "selected" and every other entry gets "norm".
	 */
	private static String menuitem (Userdata ud, String label, String id, boolean isHTML5, boolean last) {
		String cls = "";
		String br  = "";
		String onclick = "";
		String style = "";
		String myselid= ud.lang();
		if (myselid.equalsIgnoreCase(id)) {
			cls = " class=\"selected\"";
		} else {
			cls = " class=\"norm\"";
		}

		if (!last) {
			br = "<br/>";
		}
		br = "";

		String l3;
		// The ISO3 code sent with the click is the user's current one, not one derived from id, so
		// every entry carries the same second argument to setLang.
		l3 = ud.getISO3Language();
		onclick  = " onclick=\"xmlhttp.setLang('"+id+"','"+l3+"');return false;\"";
		return "<div"+ cls+ onclick +style+ ">"+ "<img src=\"" + icon(id, isHTML5) + "\">" + "&nbsp;&nbsp;"+ label + br + "</div>"; 			
	}

	/**
	 * The header flag and label follow the lang argument, while the selected mark inside the
	 * entries follows ud.lang(); small drops the localized "language" label and keeps only the
	 * flag.
	 */
	public static String getHtml_languagemenu(Userdata ud, String lang, boolean small, boolean isHTML5) {
		StringBuffer buf = new StringBuffer();
		buf.append("<div class=\"dropdown\">");
		String label = "";
		if (!small) label = "&nbsp;" + Userdata.getMsg(lang, "language");
		buf.append("<span><img src=\"" + icon(lang, isHTML5) + "\">" + label + "</span>");
		buf.append("<div class=\"dropdown-content-right\">");
		buf.append(          menuitem(ud, "Deutsch",        "German"   , isHTML5, false));
		buf.append(          menuitem(ud,  "English",       "English"  , isHTML5, false));
		buf.append(          menuitem(ud, "Espa&ntilde;ol", "Espanol"  , isHTML5, false));
		buf.append(          menuitem(ud, "Fran&ccedil;ais", "French" , isHTML5, false));
		buf.append(          menuitem(ud, "Portugu&ecirc;s", "Brasil" , isHTML5, false));
		buf.append(          menuitem(ud, "Catal&agrave;"   , "Catalan"  , isHTML5, false));
		buf.append(          menuitem(ud, "Polski"   , "Polish"  , isHTML5, true));
		buf.append("</div>");
		buf.append("</div>");
		
		
		return buf.toString();
	}
}

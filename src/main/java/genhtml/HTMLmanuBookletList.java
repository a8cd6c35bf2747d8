/*
 * Builds the HTML fragment for the booklet dialog of a topic: a hidden content marker, an optional
 * booklet-set selector, select-all and select-none links, a table of the topic's booklet items
 * with checkboxes, a name field and a create button. getHtml drives the whole output and calls the
 * private helpers for the selector, the table header and the escaping of item names inside onclick
 * handlers. Every user action is wired to an xmlhttp function named in an onclick attribute, and
 * no state is kept between calls.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;

import java.util.Vector;

import lists.ANitemList;

import objects.ANitemObject;

public final class HTMLmanuBookletList {
	private HTMLmanuBookletList() {
	}

	/**
	 * Escapes a value for a single-quoted JavaScript string literal that sits inside a
	 * double-quoted HTML attribute, so both the JS and the HTML layer must be covered; null yields
	 * an empty string. Example: a'b\c becomes a\x27b\\c.
	 */
	private static String jsStringInAttribute(String value) {
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				// Written as the \x27 escape so no literal quote reaches the markup or the script
				// to end the JS literal early.
				case '\'': sb.append("\\x27"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				// HTML entities are needed for these because the browser decodes the attribute
				// before the script runs. For example, a"b becomes a&quot;b in the markup and
				// reaches JS as a"b.
				case '"': sb.append("&quot;"); break;
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Header row for the four item columns: an unlabeled checkbox column, then page, page name and
	 * proposal, with labels looked up for lang. The column widths 1, 5, 74 and 20 percent add up
	 * to the full table width.
	 */
	private  static  String emitManuBookletTableHead(String lang) {
		 String s = "";
		 s += "<THEAD>\n";
		 s += "  <colgroup>";
		 s += "    <col width=\"1%\">";	// checkbox
		 s += "    <col width=\"5%\">";
		 s += "    <col width=\"74%\">";
		 s += "    <col width=\"20%\">";
		 s += "  </colgroup>";
		 s += "<TR>\n";
		 s += "<TD class=\"dialog-table-header\">\n";
		 s += "</TD>\n";
		 s += "<TD class=\"dialog-table-header\">\n";
		 s += Userdata.getMsgHtml(lang, "html.pagina");
		 s += "</TD>\n";
		 s += "<TD class=\"dialog-table-header\">\n";
		 s += Userdata.getMsgHtml(lang, "html.pagename");
		 s += "</TD>\n";
		 s += "<TD class=\"dialog-table-header\">\n";
		 s += Userdata.getMsgHtml(lang, "html.proposal");
		 s += "</TD>\n";
		 s += "</TR>\n";
		 s += "</THEAD>\n";
		 return s;
	}

	/**
	 * Label plus drop-down of booklet set names, each name HTML-escaped; the med-* classes are set
	 * only when big buttons and HTML5 are both on.
	 */
	private static String emitBookletSetNameSelect(Vector bookletNames, String lang, boolean bigbuttOn, boolean supportsHTML5) {
		String s = "";
		String cls = "";
		if (bigbuttOn && supportsHTML5)
			cls = " class=\"med-text\"";
		s += "<LABEL"+cls+" for=\"bookletsetname\">"+Userdata.getMsgHtml(lang, "html.bookletset")+"</LABEL>";
		if (bigbuttOn && supportsHTML5)
			cls = " class=\"med-select\"";
		s += "<SELECT id=\"bookletsetname\""+cls+" name=\"bookletsetname\">\n";
		String sel = "";
		// Only a single-entry list gets an explicit selected option; with several names none is
		// marked and the browser shows the first. Options carry no value attribute, so the
		// submitted value is the option text.
		if (bookletNames.size()==1)
			sel = " selected=\"selected\"";
		for (int i=0; i<bookletNames.size(); i++) {
			s += "<OPTION"+cls+sel+">"+ANencoding.escapeHtmlEntity((String)bookletNames.get(i))+"</OPTION>\n";
		}
		s += "</SELECT>";
		return s;
	}

	/**
	 * smallScreen drops the outer margin div and the spacing line breaks; the other flags only
	 * pick styling. The item table is filled from topic.getBookletItemlist and skips null entries.
	 */
	public static String getHtml(ANtopic topic, String lang, boolean smallScreen, boolean bigbuttOn, boolean supportsHTML5) {
		StringBuffer buf = new StringBuffer();

		buf.append("<input type=\"hidden\" name=\"content\" value=\"manubooklet\"/>\n");

		if (!smallScreen) buf.append("<div style=\"margin: 5px;\">");
		String chk = "";
		String style = "";
		String onclick = "";
		String title = "";
		String cls = "";
		String icon = "";
		Vector bookletNames = topic.getTopicBookletNames();
		// The selector is left out entirely when the topic has no booklet names.
		if (bookletNames != null && bookletNames.size() > 0)
			buf.append(emitBookletSetNameSelect(bookletNames, lang, bigbuttOn, supportsHTML5));
		if (!smallScreen) buf.append("<br><br>");

		// buttons for select all, select none
		buf.append("<div align=\"left\">");
		onclick = " onclick=\"xmlhttp.selectAllItemForBooklet()\"";
		title = " title=\""+Userdata.getMsgHtml(lang, "html.selectall")+"\"";
		buf.append("<a href=\"#\""+onclick+">");
		icon = "select4.svg";
		buf.append("<img "+cls+" src=\""+icon+"\">");
		buf.append(Userdata.getMsgHtml(lang, "html.selectall"));
		buf.append("</a>");
		onclick = " onclick=\"xmlhttp.selectNoneItemForBooklet()\"";
		title = " title=\""+Userdata.getMsgHtml(lang, "html.selectnone")+"\"";
		buf.append("<a href=\"#\""+onclick+">");
		icon = "unselect4.svg";
		buf.append("<img "+cls+" src=\""+icon+"\">");
		buf.append(Userdata.getMsgHtml(lang, "html.selectnone"));
		buf.append("</a>");
		buf.append("</div>");

		buf.append("<table class=\"dialog-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");
		 buf.append(emitManuBookletTableHead(lang));
		 buf.append("<tbody>\n");

		 ANitemObject item;
		 chk = "";
		 style = "";
		 onclick = "";
		 title = "";
		 cls = "";
		 
			ANitemList itemlist = topic.getBookletItemlist();
			if (itemlist != null)
				for (int i=0; i<itemlist.size(); i++) {
					item = (ANitemObject) itemlist.get(i);
					if (item != null) {
						onclick = "";
						// Each row's background comes from the item's displayColor.
						style = " style=\"background-color:"+item.displayColor()+";\"";
						buf.append("<TR"+style+">\n");
						 buf.append("<TD>\n");
						 // Items with a bad status get an empty first cell and so cannot be
						 // chosen, unless the item says its bad status is ignored.
						 if (!item.badStatus() || item.ignoreBadStatus()) {
							 if (item.getSelected())
								 chk = " checked=\"checked\"";
							 else 
								 chk = "";
							 // The click handler receives the item's unique name, while the
							 // checkbox value is its unique id.
							 onclick = " onclick=\"xmlhttp.selectItemForBooklet('"+jsStringInAttribute(item.getUniqName())+"')\"";
							 buf.append("<INPUT type=\"checkbox\" name=\"select_\"" +onclick+
							            " value=\"" +item.getUniqueId()+ "\"" +chk+ ">");
							 onclick = "";
						 }
						 buf.append("</TD>\n");

						 buf.append("<TD>\n");
						 // A page string, when present, wins over the numeric page number.
						 if (item.getPageNumString() == null)
							 buf.append(item.getPageNum());
						 else
							 buf.append(ANencoding.escapeHtmlEntity(item.getPageNumString()));
						 buf.append("</TD>\n");

						 buf.append("<TD>\n");
						 buf.append(ANencoding.escapeHtmlEntity(item.getFilename()));
						 buf.append("</TD>\n");
						 buf.append("<TD>\n");
						 buf.append(ANencoding.escapeHtmlEntity(item.getProposalName()));
						 buf.append("</TD>\n");
						buf.append("</TR>\n");
					}
				}
		buf.append("</tbody></table>\n");

		// feld zu eingabe eines labels fuer das booklet
		 if (!smallScreen) buf.append("<br>");
		// The med-* classes are used only when big buttons are on and the client supports HTML5.
		// Otherwise the plain dradanix-button wrapper is used.
		if (bigbuttOn && supportsHTML5) cls=" class=\"med-text\""; else cls="";
		buf.append("<LABEL"+cls+" for=\"outputname\">"+Userdata.getMsgHtml(lang,"html.bookletaddon")+"</LABEL>");
		buf.append     ("<input"+cls+" type=\"text\" id=\"outputname\" size=\"30\"");
		// The booklet name is limited to 60 characters and marked required for the browser.
		buf.append(" maxlength=\"60\" required=\"required\"");
		buf.append(" placeholder=\""+"["+Userdata.getMsgHtml(lang,"html.nameplaceholder")+"]"+"\"");
		buf.append(">");
		if (!smallScreen) buf.append("<br><br>");
		 buf.append("<DIV align=\"center\">\n");
		// Both button variants call the same xmlhttp.createBooklet; they differ only in wrapper
		// markup and class.
		if (bigbuttOn && supportsHTML5) buf.append(  "<input type=\"button\" class=\"med-butt-sep\" value=\"" +Userdata.getMsgHtml(lang,"html.create")+"\"" +" onclick=\"xmlhttp.createBooklet()\" />\n");
		else {
			 buf.append("<div id=\"dradanix-button\">\n");
			 buf.append("<span id=\"dradanix-butt\" class=\"plain\">\n");
			 buf.append(  "<input type=\"button\" value=\"" +Userdata.getMsgHtml(lang,"html.create")+"\"" +" onclick=\"xmlhttp.createBooklet()\" />\n");
			 buf.append("</span>\n");
			 buf.append("</div>");
		}
		 buf.append("</DIV>\n");

		// Closes the margin div opened at the start under the same smallScreen test, keeping the
		// markup balanced.
		if (!smallScreen) buf.append("</div>");
		return buf.toString();
	}


}

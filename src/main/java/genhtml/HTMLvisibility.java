/*
 * Builds the HTML fragment for editing which companies and users may see a topic's new node.
 * get_companyanduserselect is the only public entry point. It writes hidden inputs with the login
 * name and the visibility list as JSON, then a left list with one entry per company from
 * emitCompany, then a right list with the users of the selected company from emitAllUser and
 * emitUser. Checkbox and name clicks call functions on a page-side visibilities object and pass
 * ids such as company_<name> or user_<name>. Company names, user names, the login name and the
 * JSON all go through escapeHtml before insertion.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import java.util.Vector;

import objects.ANcompanyObject;
import objects.ANcompanyUserObject;
import objects.ANnewNodeObject;

final public class HTMLvisibility {


	private HTMLvisibility() {

	}

	/**
	 * Replaces the five characters that matter in HTML text and quoted attributes with entities,
	 * so a<b becomes a&lt;b; null is returned as is.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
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

	private static String escapeJs(String s) {
		if (s == null)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}



	/**
	 * The name must match exactly, including case; a null or empty selection matches no company,
	 * so nothing is highlighted and the user list stays empty.
	 */
	private static boolean companySelected(ANcompanyObject co, String company) {
		if (company == null)
			return false;
		if (company.length() <= 0)
			return false;
		if (company.equals(co.getCompanyName()))
			return true;
		return false;

	}

	/**
	 * Emits one list item per company; a null company yields the literal text ??? instead of
	 * markup.
	 */
	private static String emitCompany(String lang, ANcompanyObject co, String selectedcompany) {
		String str = "";

		if (co == null)
			return "???";

		String checked = "";
		String onclick = "";
		String myid = escapeHtml(co.getCompanyName());

		// The selected company is marked by a red border and a myselected="yes" attribute.
		if (companySelected(co, selectedcompany)) {
			str = str + "<li id=\"" + myid + "\"" + " class=" + "\"w3-left-align w3-border w3-border-red w3-light-grey"
					+ " w3-padding-small mynowrap" + "\"" + " myselected=" + "\"yes\">";

		} else {
			str = str + "<li id=\"" + myid + "\"" + " class=" + "\"w3-left-align w3-border-0 w3-padding-small mynowrap"
					+ "\">";
		}

		if (co.isVisibleForCompany())
			checked = " checked=\"checked\"";


		myid= "company_"+escapeHtml(co.getCompanyName());
		str += "<div>";
		String title = " title=\"" + Userdata.getMsgHtml(lang, "html.visibleforcompany") + "\"";
		onclick = " onclick=\"visibilities.togglevisibleforcompany(this.id);\"";
		str += "<input id=\"" + myid + "\"" + onclick + title
				+ " class=\"w3-check w3-margin-right\" type=\"checkbox\"" + checked + "/>";

		// The name is first escaped for the single-quoted JavaScript argument and then for HTML,
		// because the handler sits in a double-quoted attribute; the browser removes the HTML
		// layer before running the script.
		onclick = " onclick=\"visibilities.selectcompany('" + escapeHtml(escapeJs(co.getCompanyName())) + "');\"";
		str += "<span id=\"" + myid + "\"" + onclick + ">" + escapeHtml(co.getCompanyName()) + "</span>";

		str += "</div>";
		str = str + "</li>\n";



		return str;
	}

	/**
	 * Emits the select-all checkbox with the fixed id user_@ALL@; isall decides whether it starts
	 * checked.
	 */
	private static String emitAllUser(String lang, boolean isall) {
		String str = "";
		str = str + "<li class=" + "\"w3-left-align w3-border-0 w3-padding-small mynowrap" + "\">";

		String checked = "";
		String onclick = "";
		String myid = "user_@ALL@";

		if (isall)
			checked = " checked=\"checked\"";

		str += "<div>";
		onclick = " onclick=\"visibilities.selectuser_ALL(this.id);\"";
		str += "<input id=\"" + myid + "\"" + onclick + " class=\"w3-check w3-margin-right\" type=\"checkbox\""
				+ checked + "/>";
		str += Userdata.getMsgHtml(lang, "html.all");
		str += "</div>";

		str = str + "</li>\n";

		return str;
	}




	/**
	 * When showdisabled is true, the checkbox is disabled and the name is greyed; the caller
	 * passes true for the entry whose name equals the login user name.
	 */
	private static String emitUser(String lang, ANcompanyUserObject cuo, boolean showdisabled) {
		String str = "";

		if (cuo == null)
			return "???";

		str = str + "<li class=" + "\"w3-left-align w3-border-0 w3-padding-small mynowrap" + "\">";
		String checked = "";
		String disabled = "";
		String onclick = "";
		String myid = "user_" + escapeHtml(cuo.getUsername());

		if (cuo.isVisibleForUser())
			checked = " checked=\"checked\"";
		if (showdisabled)
			disabled = " disabled";


		str += "<div>";
		String title = " title=\"" + Userdata.getMsgHtml(lang, "html.visibleforuser") + "\"";
		onclick = " onclick=\"visibilities.togglevisibleforuser(this.id);\"";
		str += "<input id=\"" + myid + "\"" + onclick + title + " class=\"w3-check w3-margin-right\""
				+ " type=\"checkbox\"" + checked + disabled + "/>";
		if (showdisabled)
			str += "<span class=\"w3-text-grey\">" + escapeHtml(cuo.getUsername()) + "</span>";
		else
			str += "" + escapeHtml(cuo.getUsername());
		str += "</div>";

		str += "</li>\n";
		return str;
	}

	/**
	 * True only for a non-empty list whose entries are all non-null and visible; a null or empty
	 * list gives false, so the select-all box starts unchecked.
	 */
	private static boolean allUserHaveVisble(Vector userlist) {
		if (userlist == null)
			return false;
		if (userlist.size() > 0) {
			for (int j = 0; j < userlist.size(); j++) {
				ANcompanyUserObject cuo = (ANcompanyUserObject) userlist.get(j);
				if (cuo == null || !cuo.isVisibleForUser())
					return false;
			}
		} else
			return false;

		return true;
	}

	



	/**
	 * Returns an empty string when the topic or its new node is missing, and only a localized
	 * message when the node has no visibility entries.
	 */
	public static String get_companyanduserselect(ANtopic topic, String lang, String loginusername,
			String selectedcompany) {
		StringBuffer buf = new StringBuffer();
		String onchange = "";
		String checked = "";

		buf.append("<input type=\"hidden\" name=\"content\" value=\"visibilities\"/>\n");

		ANnewNodeObject obj = topic != null ? topic.getNewNode() : null;

		String loginname = "";
		if (topic != null && topic.ud() != null)
			loginname = topic.ud().getUsername();
		buf.append("<input type=\"hidden\" id=\"loginname\" value=\"" + escapeHtml(loginname) + "\"/>\n");
		// Returning here discards the hidden inputs already written to buf.
		if (obj == null) {
			return "";
		}

		Vector visibility = obj.getVisibility();

		if (visibility != null && visibility.size() > 0) {
			String json = ANnewNodeObject.getVisibilityAsJSON(visibility);
			// The JSON sits in a single-quoted attribute; escapeHtml also encodes apostrophes, so
			// quotes inside the JSON cannot end the value.
			buf.append("<input type=\"hidden\" id=\"visibilityjsonstr\" name=\"visibilityjsonstr\" value='" + escapeHtml(json)
					+ "'/>\n");
			buf.append("<div class=\"w3-container\" style=\"width:90%;margin-left:auto:margin-right:auto;\">\n");

			buf.append("<div class=\"w3-cell-row\">\n");
			buf.append("<div class=\"w3-container w3-cell w3-cell-top\">\n");

			buf.append("<h2>" + Userdata.getMsgHtml(lang, "html.dispmodecompany") + "</h2>\n");
			buf.append("<ul id=\"visibility-companylist\" class=\"w3-ul\" style=\"height:600px; overflow:auto;\">\n");

			for (int i = 0; i < visibility.size(); i++) {
				ANcompanyObject co = (ANcompanyObject) visibility.get(i);
				if (co != null) {
					buf.append(emitCompany(lang, co, selectedcompany));

				}
			}

			buf.append("</ul>\n");

			buf.append("</div>\n");

			buf.append("<div class=\"w3-container w3-cell w3-cell-top\">\n");

			buf.append("<h2>" + Userdata.getMsgHtml(lang, "html.ftpuser") + "</h2>\n");
			String listid = "visibility-userlist";
			buf.append("<ul id=\"" + listid + "\"" + " class=\"w3-ul\"" + " style=\"height:600px; overflow:auto;\">\n");

			// A second pass over the same vector; only companies whose name equals the selection
			// contribute users, so two entries with the same name would both list theirs.
			for (int i = 0; i < visibility.size(); i++) {
				ANcompanyObject co = (ANcompanyObject) visibility.get(i);
				if (co != null && companySelected(co, selectedcompany)) {

					Vector v = co.getUserlist();

					if (v != null) {
						boolean isall = allUserHaveVisble(v);
						// The select-all entry appears only for two or more users.
						if (v.size() > 1) {
							buf.append(emitAllUser(lang, isall));
						}
						for (int j = 0; j < v.size(); j++) {
							ANcompanyUserObject cuo = (ANcompanyUserObject) v.get(j);
							// Compares against the loginusername parameter, not the loginname read
							// from topic.ud() above.
							boolean myself = cuo.getUsername().equals(loginusername);
							buf.append(emitUser(lang, cuo, myself));

						}
					}
				}
			}

			buf.append("</ul>\n");

			buf.append("</div>\n");

			buf.append("</div>\n");

			buf.append("</div>\n");
			return buf.toString();

		} // if visibility exists
		else {
			return "<br/>" + Userdata.getMsgHtml(lang, "html.novisibilityinnode") + "<br/>";

		}
	}

}

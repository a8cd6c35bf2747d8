package genhtml;

import base.LanguageBundle;

/**
*   HTML-View:<br>
*    the common dialogs of the item pages. The servlets answer "open_dialog..." and fill title
*    and content through the anchors anchor_for_dialog[2|3]_title and _content (MenuServlet,
*    DialogServlet); the form posts the dialog's fields to the dialog servlet as "commondialog".
*    The pages take no language here, so the button texts are those of the server's language.
* */
public final class HTMLdialog {
  private HTMLdialog() {
  }

  /**
   * Dialog container "dialog&lt;num&gt;" with its title and content anchors and the buttons in
   * the footer. The layout variant puts the content into a scrolling layout unit for long lists.
   */
  private static String emitDialog (String num, boolean withSubmit, boolean withLayout) {
    String lang = LanguageBundle.getLanguage();
    // num "" gives "dialog", so the ids become "container-dialog", "anchor_for_dialog_title" and
    // so on. The servlets fill exactly these ids.
    String dlg  = "dialog" + num;
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"container-" + dlg + "\">\n");
    buf.append("<div id=\"" + dlg + "\" class=\"yui-pe-content\">\n");
    buf.append("<div class=\"hd\" id=\"anchor_for_" + dlg + "_title\"></div>\n");
    buf.append("<div class=\"bd\">\n");
    // The action is relative, so the form posts to "dialog" under the path of the current page.
    buf.append("<form name=\"" + dlg + "\" action=\"dialog\" method=\"post\">\n");
    buf.append("<input type=\"hidden\" name=\"action\" value=\"commondialog\"/>\n");
    // overflow:auto makes long content scroll inside layout_dialog3 instead of stretching the
    // dialog.
    if (withLayout) buf.append("<div id=\"layout_" + dlg + "\" style=\"overflow:auto;\">\n");
    buf.append("<div id=\"anchor_for_" + dlg + "_content\"></div>\n");
    if (withLayout) buf.append("</div>\n");
    // The buttons sit inside the form, so submit sends the dialog's fields.
    buf.append(emitButtons(lang, dlg, withSubmit));
    buf.append("</form>\n");
    buf.append("</div>\n");
    buf.append("</div>\n");
    buf.append("</div>\n");
    return buf.toString();
  }

  /**
   * Footer of the form of dialog "dlg": its submit button (withSubmit) and the cancel button that
   * hides the dialog. The topic notes, new node and topic settings dialogs use it too.
   */
  static String emitButtons (String lang, String dlg, boolean withSubmit) {
    StringBuffer buf = new StringBuffer();
    buf.append("<div class=\"ft\">\n");
    if (withSubmit)
      buf.append("<input type=\"submit\" name=\"submit\" value=\"" + LanguageBundle.getMsgHtml(lang, "HTMLdialog", "submit") + "\"/>\n");
    buf.append("<input type=\"button\" name=\"cancel\" value=\"" + LanguageBundle.getMsgHtml(lang, "HTMLdialog", "cancel") + "\"" +
               " onclick=\"document.getElementById('" + dlg + "').style.display='none';\"/>\n");
    buf.append("</div>\n");
    return buf.toString();
  }

  /** "dialog": questions and settings forms, to be sent or cancelled */
  public static String getHtml_withSubmitAndCancel () {
    return emitDialog("", true, false);
  }

  /** "dialog2": displays only, to be closed */
  public static String getHtml_onlyCancel () {
    return emitDialog("2", false, false);
  }

  /** "dialog3": long lists (error list, protocol, booklets) in a scrolling layout */
  public static String getHtml_withLayoutManager () {
    return emitDialog("3", false, true);
  }
}

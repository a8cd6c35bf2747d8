package dradanix;
import base.ANencoding;
import base.LanguageBundle;
import genhtml.HTMLcontentType;
import genhtml.HTMLcontextMenu;
import genhtml.HTMLdialog;
import genhtml.HTMLerror;
import genhtml.HTMLnewnode;
import genhtml.HTMLnotes;
import genhtml.HTMLprintPlant;
import genhtml.HTMLsettings;
import genhtml.HTMLvisibility;

import help.ANmanual;
import help.ANmanualObject;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;
import lists.ANitemList;
import lists.ANorderList;
import lists.ANtopicErrorList;
import objects.ANdoubleObject;
import objects.ANitemObject;

import pageflip.PageFlip;

import solbevio.Solbevio;

public class Userdata implements Serializable {

    SessionData sd = null;
    ANmanual man = null;
    private ANtopic to = null;
    private ANorderList orderlist = null;
    private String loginErrMsg ="";
    private String applicationRootDir = null;
    private boolean isSafari = false;
    private boolean isIPad = false;
    private boolean isMac = false;
    private String jspName = "";
    private String itemID = "";
    private boolean onOrderJSP = true;
    private PageFlip pf = null;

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
        // Check and protocol tabs are suppressed on the order page; on other pages they are
        // rendered.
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
        // The prefer tab posts a different field name depending on the page, so the receiving
        // handler can tell the order page from the pages view.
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
        // The bottom button bar is repeated only when the history has more than 10 entries;
        // shorter lists get the no-buttons page.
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
    /**
     * Returns "" when there is no topic or no order list, so callers get empty output rather than
     * null.
     */
    public String getHtml_booklet_table(boolean withHeadline) {
        if (to == null){
            return "";
        }
        StringBuffer buf = new StringBuffer();
        buf.append("");
        if (orderlist == null){
            return buf.toString();
        }
        // A null or empty selection shows the no-order message instead of the booklet, and the
        // headline is not written.
        if (orderlist.selected() == null || orderlist.selected().equals("")) { 
            // no selection
            buf.append(emitNoOrderSelected());
            return buf.toString();
        }
        debug("getHtml_booklet_table, starting...");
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
        // False when there is no topic or no item matches the stored itemID.
        return (getTopic() != null && getTopic().findItem(itemID) != null);
    }

    /**
     * Get the Item (if already produced) referenced by itemid parameter
     * @return the ANitemObject referenced by the parameter or
     *         the one referenced by user.itemID
     */
    public ANitemObject getActualItem(String itemid) {
        // A null or empty itemid falls back to the stored itemID; no topic gives null.
        ANitemObject obj = null;
        debug("getActualItem...");
        if (getTopic() == null )
            return null;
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
// ##########################################
// Solbevio
// ##########################################

    private Solbevio solbevio = null;

    /**
     * The solbevio helper is created on first use and then reused for this user.
     */
    public Solbevio getSolbevio() {
        if (solbevio == null) {
            solbevio = new Solbevio(this);
        }
        return solbevio;
    }

    /**
     * The double-page flag of the topic decides whether the item is looked up as a double page or
     * as a single item; a null or empty itemid uses the stored itemID.
     */
    public boolean isSolbevioMode(String itemid) {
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
        // A null or empty icon falls back to the default question icon, and an empty title falls
        // back to the localized question text.
        if  (yesno_icon != null && !yesno_icon.equals("")) {
            return yesno_icon;
        }
        return "icon_frage.png";
    }
    public String getyesno_title() {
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

    public String yesno_icon = null;
    public String yesno_title = "";
    public String yesno_msg = "";
    public String yesno_formid = null;
    public String yesno_yesid = null;
    public String yesno_noid = null;

    // ===============================================================
    // Page Flip
    // ===============================================================

    public boolean getUseOnlyLowResImagesInPageFlip() {
        // Low-resolution pages are used only when the user's page flip setting is 1; missing
        // session, database or user means false.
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
            String windowControls = "toolbar=no,menubar=no,location=yes,directories=yes,"+
                                     "resizable=yes,scrollbars=yes,width=700,height=600";
            buf.append("<div id=\"dradanix-iconbutton2\">\n");
            buf.append("<span id=\"dradanix-iconbutton-pageflip\" class=\"plain\">\n");
            // The click opens the link in a new window with fixed controls and returns false, so
            // the current page does not navigate; without JavaScript the link opens in place.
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
        return true;
    }

    /**
     * Assumes setPageFlip was called first; with pf still null this call fails.
     */
    public String getHtml_pageflipObject() {
        return pf.getHtmlSnippet(applicationRootDir+"/"+"files");
    }

    public String getHtml_pageflipCloseButton() {
        // HTML Code
        String s = "";
        // getPageflipInNewWindow always returns true, so the close button is always produced.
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
        ANmanualObject obj = man.searchId(manualId);
        if (obj != null) {
            // Returns "" for an unknown id; assumes man is set, otherwise the lookup fails.
            return getBaseURL() + File.separator + ANencoding.decodeURIfromHTML(obj.getFullname());
        }
        return "";
    }
    public String getMsgForJS(String sectionN, String msgid) {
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
        // The kind number is appended to the id, so each menu kind gets its own element id and
        // form field name.
        String idstr = id + kind;
        String onclick ="";
        s += "<div"+style+" id=\""+idstr+"\">\n";
        s += "<select class=\"an-selmenu\" name=\""+idstr+"\">\n";
        String cust = getAllCustomer(); 
        if (cust != null && cust.length() > 0) {
            // The customer string is split on commas; each entry gets a positional value, e.g.
            // "A,B" gives customer0 and customer1.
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
        if (getTopic() == null) {
            return "";
        }
        String s = "";
        // The form-number menu is only offered in order mode when grouping is 1; any other
        // grouping shows just the page-number field.
        boolean withformnum = (isOrderMode() && (getGrouping() == 1)); // GUI Hilfe: Falls nach Bogen gewählt ist
        ANitemList itemlist = getTopic().itemlist();

        if (withLabel) {
        s += getMsgHtml(lang(), "html.gotopage")+"&nbsp;";
        }
        String title = " title=\""+getMsgHtml(lang(), "balloon.goto")+"\"";
        // Only the HTML5 variant asks for the id, because its callback looks the field up by id;
        // the other variants find it by name.
        if (pagnumasid) {
            s += "<input type=\"text\" id=\"gotopagenum\" name=\"pagenum\" size=\"8\"" +title+"/>";
        } else {
            s += "<input type=\"text\" name=\"pagenum\" size=\"8\"" +title+"/>";
        }
        // If the topic has no item list or no form numbers, the select is left out entirely rather
        // than rendered empty.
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
        if (onclickCB != null && onclickCB.length() > 0) {
            // A non-empty callback turns the go button into a plain button, so the click runs the
            // script instead of submitting the form; with null or "" it stays a submit button and
            // the form posts.
            onclick= " onclick=\""+onclickCB+"\"";
            mytype = " type=\"button\"";
        } 
        s += "<input"+mytype+" class=\"gotopage\""
           + " name=\"gotopage\""
           + " value=\""+ getMsgHtml(lang(), "html.go") + "\""+ onclick + "/>";

        // The open button always calls the page script, whatever callback was given, so it does
        // nothing useful without JavaScript.
        onclick = " onclick=\"xmlhttp.openPagenum()\"";
        mytype = " type=\"button\"";
        s += "<input"+mytype+" class=\"gotopage\""
           + " name=\"openpage\""
           + " value=\""+ getMsgHtml(lang(), "html.open") + "\""+ onclick + "/>";

        return s;
    }
    // Alte Methode
    public String getHtml_searchfield() {
        // With all lines displayed, the field is only useful through the script callback, so
        // without JavaScript nothing is emitted; paged display falls back to a submitting form.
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

    private String flatplanID = "";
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
        // Any list form type other than 1 disables the layout manager; with no session data or
        // user database the check is skipped and JavaScript and topic type decide.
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
        // These settings, print plant and selection builders return null when no topic is
        // selected, while the plant list returns an empty JSON array.
        if (getTopic() == null) { return null; }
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
	// An empty JSON array keeps script consumers working when no topic is selected.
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
        // A null error list gives "" but no topic gives null.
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
        // The tree message is shown only when the context menu is enabled and not on the iPad;
        // Safari and Mac get their own text.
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

}

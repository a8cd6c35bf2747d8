package dradanix;

import base.ANbase;
import base.LanguageBundle;
import genhtml.HTMLlogo;
import java.io.Serializable;
import java.util.Calendar;

import login.CustomerFilesSync;
import objects.ANtopicObject;

/**
 * Bean for the page templates: every getter returns a finished HTML fragment or attribute text,
 * and falls back to "" (or a placeholder) when the session or user is missing, so a template never
 * receives null from the preference getters.
 */
public class Userdata implements Serializable {
    SessionData sd = null;
    private ANtopic to = null;

    /**
     * Tile type 1 is reported both here and by getHtml_iconposright_selected, one for a radio
     * button and one for a select option; a new tile type needs both getter styles.
     */
    public String getHtml_iconposright_checked() {
        // The full null chain sd, udb() and getUser() guards each preference getter, so a page
        // rendered before login shows nothing preselected instead of failing.
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 1) {
            return "checked=\"checked\"";
        }
        return "";
    }

    /**
     * Tile type 3 selects the left option, 2 the bottom and 0 the top; any other value leaves
     * every position option unselected.
     */
    public String getHtml_iconposleft_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 3) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_iconposbottom_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 2) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_iconpostop_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 0) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_iconposright_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getItemTileType() == 1) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_balloontipson_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getImgBalloonTips()) {
            return "checked=\"checked\"";
        }
        return "";
    }

    /**
     * The on and off variants read the same flag, so exactly one of them is marked once a user is
     * known and neither is marked without one.
     */
    public String getHtml_balloontipsoff_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && !sd.udb().getUser().getImgBalloonTips()) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_balloontipson_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getImgBalloonTips()) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_balloontipsoff_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && !sd.udb().getUser().getImgBalloonTips()) {
            return "selected=\"selected\"";
        }
        return "";
    }

    /**
     * These text-list getters ignore the user: "with overview" is always the marked choice and
     * "without" never is.
     */
    public String getHtml_textListWithOvw_checked() {
        return "checked=\"checked\"";
    }

    public String getHtml_textListWithoutOvw_checked() {
        return "";
    }

    public String getHtml_textListWithOvw_selected() {
        return "selected=\"selected\"";
    }

    public String getHtml_textListWithoutOvw_selected() {
        return "";
    }

    /**
     * Single and double pages are the two states of one flag, so a known user always gets exactly
     * one of them marked.
     */
    public String getHtml_iconpagesAsSingle_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && !sd.udb().getUser().getIconPagesAsDouble()) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_iconpagesAsDouble_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getIconPagesAsDouble()) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_iconpagesAsSingle_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && !sd.udb().getUser().getIconPagesAsDouble()) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_iconpagesAsDouble_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getIconPagesAsDouble()) {
            return "selected=\"selected\"";
        }
        return "";
    }

    /**
     * List form 0 is standard HTML and 1 is layman; other values leave both unmarked.
     */
    public String getHtml_listform_stdhtml_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getListFormType() == 0) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_listform_layman_checked() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getListFormType() == 1) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_listform_stdhtml_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getListFormType() == 0) {
            return "selected=\"selected\"";
        }
        return "";
    }

    public String getHtml_listform_layman_selected() {
        if (sd != null
                && sd.udb() != null && sd.udb().getUser() != null
                && sd.udb().getUser().getListFormType() == 1) {
            return "selected=\"selected\"";
        }
        return "";
    }
    private String loginloginLabel = null;
    private String logintitle = null;
    private String loginuser = null;
    private String loginpw = null;
    private String loginactuser = null;
    private String logincookieenable = null;
    private String loginrelease = null;

    /**
     * Each login label is looked up once and cached in its field for the life of this object, so a
     * later change of lang() does not reach a label that was already read.
     */
    public String getLogin_label() {
        if (loginloginLabel == null) {
            loginloginLabel = LanguageBundle.getMsgHtml(lang(), "", "login.loginLabel");
        }
        return loginloginLabel;
    }

    public String getLogin_title() {
        if (logintitle == null) {
            logintitle = LanguageBundle.getMsgHtml(lang(), "", "login.title");
        }
        return logintitle;
    }

    public String getLogin_user() {
        if (loginuser == null) {
            loginuser = LanguageBundle.getMsgHtml(lang(), "", "login.user");
        }
        return loginuser;
    }

    public String getLogin_pw() {
        if (loginpw == null) {
            loginpw = LanguageBundle.getMsgHtml(lang(), "", "login.pw");
        }
        return loginpw;
    }

    public String getLogin_cookieenable() {
        if (logincookieenable == null) {
            logincookieenable = LanguageBundle.getMsgHtml(lang(), "", "login.cookieenable");
        }
        return logincookieenable;
    }

    public String getLogin_release() {
        if (loginrelease == null) {
            loginrelease = LanguageBundle.getMsgHtml(lang(), "", "login.release");
        }
        return loginrelease;
    }

    /**
     * loginactuser is returned only when non-empty; null and empty both give "".
     */
    public String getLogin_actuser() {
        if (loginactuser != null && loginactuser.length() > 0) {
            return loginactuser;
        }
        return "";
    }
    private String applicationRootDir = null;

    /**
     * getSelectedOrder() is called twice, so it must return the same order both times for the null
     * check to cover the second call.
     */
    public String getOrderdesc() {
        if (getSelectedOrder() == null) {
            return "";
        }
        return getSelectedOrder().getDesc();
    }

    /**
     * A logged-in user's name wins; the fixed admin label shows only when no user is present and
     * getAdminLogin() holds.
     */
    public String gethtml_username() {
        if (sd != null && sd.udb() != null  && sd.udb().getUser() != null) {
            return sd.udb().getUser().getName();
        }
        if (getAdminLogin()) {
            return "AdMin";
        }
        return "";
    }

    public String gethtml_version() {
        return VersionNum.get();
    }

    public String gethtml_release() {
        return VersionNum.getACReleaseTag(applicationRootDir);
    }

    /**
     * The release tag goes into the tooltip, while the visible text comes from
     * VersionNum.getShortHTML().
     */
    public String gethtml_versionShort() {
        return "<div title=\"" + getLogin_release() + ": " + gethtml_release() + "\">"
                + "&nbsp;&nbsp;" + VersionNum.getShortHTML()
                + "</div>";
    }

    /**
     * Left cells hold labels and right cells hold values; each ends in <br>, so the two columns
     * line up row by row only while both get the same number of calls.
     */
    private String aboutcolumn(String cont, boolean left) {
        if (left) {
            return "<span class=\"w3-left\" style=\"white-space:nowrap;\">" + cont + "</span><br>";
        }
        return "<span class=\"w3-right\" style=\"white-space:nowrap;\">" + cont + "</span><br>";
    }

    public String getHtml_aboutwebcheck() {
        StringBuffer buf = new StringBuffer();
        buf.append("<header class=\"w3-container\">");
        buf.append("<h2 class=\"w3-wide\"><b>WebCheck</b></h2>");
        buf.append("<span>");
        buf.append("<b>" + getMsgHtml(lang(), "about.version") + ":&nbsp;</b>");
        buf.append(gethtml_version());
        buf.append("</span>");
        buf.append("<br>");
        buf.append("<span>");
        buf.append("<b>REL:&nbsp;</b>");
        buf.append(gethtml_release());
        buf.append("</span>");
        buf.append("</header>");

        String cls = "w3-btn";
        String switchCmd = "accordion('contact')";
        // The text passed to accordion() must match the id of the hidden div that follows, here
        // "contact".
        buf.append("<div onclick=\"" + switchCmd + "\" class=\"" + cls + "\">" + getMsgHtml(lang(), "about.contact") + "..." + "</div>");
        buf.append("<div id=\"contact\" class=\"w3-hide w3-animate-zoom\">");
        buf.append("<div class=\"w3-container\">");
        buf.append("<p>");
        buf.append("<b>Examplesoft Inc</b><br>");
        buf.append("Musterweg 1<br>");
        buf.append("12345 Musterstadt<br>");
        buf.append("Germany/Deutschland");
        buf.append("</p>");
        buf.append("</div>");
        buf.append("<div class=\"w3-row w3-margin-left w3-margin-right\" style=\"\">");
        // 	Links:
        buf.append("<div class=\"w3-col w3-left w3-container w3-hide-small m5 l3\">"); // bei Mobilen ausgeblendet
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.fone") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.fax") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.email") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.support") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.internet") + ":", true));
        buf.append("</div>");

        // Rechts:
        buf.append("<div class=\"w3-col w3-right w3-container m7 l9\">");
        // Five values here pair with the five labels on the left, in the same order: phone, fax,
        // sales mail, support mail, web.
        buf.append(aboutcolumn("+49 123 45678-0", false));
        buf.append(aboutcolumn("+49 123 45678-10", false));
        buf.append(aboutcolumn("<img src=\"mail.png\" style=\"height:12px;margin-bottom:0px;\" alt=\"eMail Examplesoft Inc\" />"
                + "&nbsp;<a href=\"&#109;&#97;&#105;&#108;&#116;&#111;&#58;&#115;&#97;&#108;&#101;&#115;&#64;&#101;&#120;&#97;&#109;&#112;&#108;&#101;&#115;&#111;&#102;&#116;&#46;&#101;&#120;&#97;&#109;&#112;&#108;&#101;\" target=\"_self\">sales&#64;examplesoft.example</a>", false));
        buf.append(aboutcolumn("<img src=\"mail.png\" style=\"height:12px;margin-bottom:0px;\" alt=\"eMail Examplesoft Inc\" />"
                + "&nbsp;<a href=\"&#109;&#97;&#105;&#108;&#116;&#111;&#58;&#115;&#117;&#112;&#112;&#111;&#114;&#116;&#64;&#101;&#120;&#97;&#109;&#112;&#108;&#101;&#115;&#111;&#102;&#116;&#46;&#101;&#120;&#97;&#109;&#112;&#108;&#101;\" target=\"_self\">support&#64;examplesoft.example</a>", false));
        buf.append(aboutcolumn("<a href=\"https://www.examplesoft.example/\">https://www.examplesoft.example</a>", false));
        buf.append("</div>");

        buf.append("</div>");
        buf.append("</div>");
        buf.append("<br>");

        cls = "w3-btn";
        switchCmd = "accordion('design')";
        // Same accordion pattern as the contact block, keyed on the "design" id.
        buf.append("<div onclick=\"" + switchCmd + "\" class=\"" + cls + "\">" + getMsgHtml(lang(), "about.designtitle") + "..." + "</div>");
        buf.append("<div id=\"design\" class=\"w3-hide w3-animate-zoom\">");
        buf.append("<div class=\"w3-row w3-margin-left w3-margin-right\" style=\"\">");
        // 	Links:
        buf.append("<div class=\"w3-col w3-left w3-container w3-hide-small m5 l3\">"); // bei Mobilen ausgeblendet
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.design") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.programming") + ":", true));
        buf.append(aboutcolumn(getMsgHtml(lang(), "about.translation") + ":", true));
        // The three blank label cells pad the left column to the six rows of the right column.
        buf.append(aboutcolumn("&nbsp;", true));
        buf.append(aboutcolumn("&nbsp;", true));
        buf.append(aboutcolumn("&nbsp;", true));
        buf.append("</div>");

        // Rechts:
        buf.append("<div class=\"w3-col w3-right w3-container m7 l9\">");
        buf.append(aboutcolumn("Examplesoft<sup>&reg;</sup>Inc", false));
        buf.append(aboutcolumn("Examplesoft<sup>&reg;</sup>Inc", false));
        buf.append(aboutcolumn("eng,fra<sup>*)</sup>,por<sup>*)</sup>: Examplesoft<sup>&reg;</sup>Inc", false));
        buf.append(aboutcolumn("spa: Translator A &amp; Examplesoft<sup>&reg;</sup>Inc; pl<sup>*)</sup>: Translator B", false));
        buf.append(aboutcolumn("cat: Translator C &amp; Examplesoft<sup>&reg;</sup>Inc", false));
        buf.append(aboutcolumn("<sup>*)</sup>: " + getMsgHtml(lang(), "about.notcompleted"), false));
        buf.append("</div>");

        buf.append("</div>");
        buf.append("</div>");

        buf.append("<footer class=\"w3-container w3-margin-bottom\">");
        buf.append("<span>");
        buf.append("<a class=\"w3-tiny\" title=\"www.examplesoft.example\""
                + "href=\"https://www.examplesoft.example\">");
        buf.append("<img class=\"small-icon\" src=\"ArtCom_logo.gif\" alt=\"Examplesoft Inc im Internet\"/>"
                + "WebCheck, Copyright &copy; 2006-2019 by Examplesoft<sup>&reg;</sup> Inc");
        buf.append("</a>");
        buf.append("</span>");
        buf.append("</footer>");

        return buf.toString();
    }

    /**
     * Erzeugen eines InfoButton mit Onclick-Popup-Funktion.
     */
    public String gethtml_aboutbutton() {
        final String id = "about";
        // The id given to modalInit names the content to load into the 'notify' modal; return
        // false keeps the image input from submitting the form.
        String onclick
                = "onclick=\"xmlhttp.modalInit('notify', '" + id + "')"
                + " ; notify_open(-1, false); return false;\"";
        return "<input type=\"image\"" // Button
                + onclick
                + " title=\"" + getMsgHtml(lang(), "about.info") + "\""
                + " value=\"" + getMsgHtml(lang(), "ANtopic", "info") + "\""
                + " src=\"info_blue.svg\""
                + " style=\"height:20px;\""
                + "/>";
    }

    public String gethtml_copyright() {
        return "<b>WebCheck</b>&nbsp;&copy;&nbsp;Examplesoft Inc&nbsp;<img src=\"logo.jpg\" height=\"16px\"/>";
    }

    /**
     * Ausfiltern des/der Servernamen.
     */
    public String gethtml_server() {

        // "??" means no session or no server list, unlike "--", which means no server qualifies.
        if (sd() == null || sd().srvObjs() == null) {
            return "??";
        }

        String allserver="";
        // In multi-server mode only active servers the user may access are listed, by description
        // or by name when the description is empty, with "[M]" after the master; e.g. "Main[M],
        // srv2".
        if (sd != null && sd.srvConn() != null && sd().srvConn().multiServerMode()) {
            debug("gethtml_server, multiserver...");
            // Mehrere ANserverObj-Eintraege vorhanden:
            ANserverObj srv = sd.srvObjs().first();
            while (srv != null) {
                if (srv.getActive()
                        && srv.getUserAccess()) {
                    if (!allserver.equals("")) {
                        allserver+=", ";
                    }
                    if (!srv.getServerDesc().equals("")) {
                        allserver+=srv.getServerDesc();
                    } else {
                        allserver+=srv.getServerName();
                    }
                    if (srv.isMaster()) {
                        allserver+= "[M]";
                    }
                }
                srv = sd.srvObjs().next(srv);
            }
        } else {
            // Verbundene Server ueber die Client-Verbindungen:
            debug("gethtml_server, singleserver...");
            // Otherwise the hosts of connected clients the user is authorized on are listed, comma
            // separated.
            if (sd().srvConn() != null) {
                ANclient con = sd().srvConn().first();
                while (con != null) {
                    if (con.isConnected() && con.userHasAuthorization()) {
                        if (!allserver.equals("")) {
                            allserver+=", ";
                        }
                        allserver+=con.getHost();
                    }
                    con = sd().srvConn().next(con);
                }
            }
        }
        if (!allserver.equals("")) {
            return allserver;
        }
        return "--";
    }

    public String getHtml_serverinfoanddate() {
        String s = "";
        s += "<span style=\"padding-left:50px;\">";
        s += gethtml_server();
        s += "&nbsp;&nbsp;&nbsp;";
        s += gethtml_date();
        s += "</span>";
        return s;
    }

    public String gethtml_topicname() {
        if (getTopic() != null && getTopic().getTopicName() != null) {
            return getTopic().getTopicName();
        }
        return "";
    }

    /**
     * Generieren der Ueberschrift des gelisteten Topics.
     */
    public String gethtml_topicdesc() {
        return "<h3>" + getHeading() + "</h3>";
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1; the result has no zero padding, e.g. 5.3.2019.
     */
    public String gethtml_date() {
        Calendar rightNow = Calendar.getInstance();
        return (rightNow.get(Calendar.DATE) // day of month
                + "."
                + (rightNow.get(Calendar.MONTH) + 1) // month
                + "."
                + rightNow.get(Calendar.YEAR));      // year
    }

    public String getPageListOptPage() {
        if (getPageListType() == 0) {
            debug("getPageListOptPage: TEXT-LIST-TYPE");
            return "dradanix_pages_textlistopt.jsp";
        }
        debug("getPageListOptPage: ICON-LIST-TYPE");
        return "dradanix_pages_iconlistopt.jsp";
    }

    public String getPagesButtons() {
        // Relies on getSelectedTopic() setting or matching the field to; if to is null here,
        // hasTopicItems() throws.
        if (getSelectedTopic() != null && to.hasTopicItems()) {
            debug("gethtml_pagesmenue: Alle Knoepfe");
            return "dradanix_pages_buttons.jsp";
        }
        debug("gethtml_pagesmenue: Keine listenspezifischen Knoepfe");
        return "dradanix_pages_nobuttons.jsp";
    }

    /**
     * Looks for the logo under /customer, with whichever of SVG, JPG, GIF or PNG ANbase finds.
     */
    public static String checkForFileInCustomer(String logo){
        return ANbase.checkForSVGorJPGorGIForPNG("/customer", logo);
    }

    public static String checkForFileInPacketRoot(String applicationRootDir, String logo){
        return ANbase.checkForSVGorJPGorGIForPNG(applicationRootDir, logo);
    }

    // ***************************************************
    // LOGIN-SPEZIFIK
    // ***************************************************
    public String getLoginLogoPage() {
        return HTMLlogo.getLoginLogoPage(sd(), applicationRootDir);
    }

    public String getHtml_loginMiniLogo() {
        return HTMLlogo.getHtml_loginMiniLogo(sd(), applicationRootDir);
    }

    public String getHtml_background_body_style() {
        return HTMLlogo.getHtml_login_body_style(sd(), applicationRootDir);
    }

    public String gethtml_loginlogofilename() {
        return HTMLlogo.gethtml_loginlogofilename(sd());
    }

    // ***************************************************
    // FIRMENLOGO-SPEZIFIK
    // ***************************************************
    public String getCustomerLogoPage() {
        return HTMLlogo.getCustomerLogoPage(sd(), applicationRootDir, getSmallSize(), getAdminLogin());
    }

    public String gethtml_customerlogofilename() {
        return HTMLlogo.gethtml_customerlogofilename(sd());
    }

    public String gethtml_clientlogofilename() {
        return HTMLlogo.gethtml_clientlogofilename(sd());
    }

    /**
     * Syncs the touch icon first and then the boot set of customer files; both results are
     * discarded.
     */
    public static void syncCustFiles(String applicationRootDir, boolean silent) {
        String dummy = "";
        dummy = CustomerFilesSync.syncFile(silent, applicationRootDir, "apple-touch-icon.png", null);
        dummy = CustomerFilesSync.synccustfilesonboot(applicationRootDir);
    }

    public String getHtml_synccustfilesonboot() {
        return CustomerFilesSync.synccustfilesonboot(applicationRootDir);
    }


    public String gethtml_uploadbutton() {
        final ANtopicObject topObj= getSelectedTopic();
        // Property 0 of the selected topic decides whether the upload button appears.
        if (topObj != null && to.hasProperty(0, topObj)) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(), "dradanix", "uploadButton");
            buf.append("<span>");
            buf.append("  <input class=\"button-gray\" type=\"submit\" name=\"upload\"");
            buf.append("         value=\"" + buttontext + "\" />");
            buf.append("</span>");
            debug("gethtml_uploadbutton: UPLOADABLE" + buttontext);
            return buf.toString();
        }
        debug("gethtml_uploadbutton: NOT UPLOADABLE");
        return "";
    }



/**
 * Ergibt true, wenn fuer das aktuelle Topic ein MAILBUTTON ENABLED Status aktiv werden soll...
 */
public boolean enableMailButton() {
    // A non-empty CC on the selected topic enables the mail button; otherwise it is enabled only
    // for old-version topic lists with a non-empty session email.
    if (getSelectedTopic() != null
            && getSelectedTopic().getCC() != null
            && getSelectedTopic().getCC().length() > 0) {
        return getSelectedTopic() != null
                && getSelectedTopic().getCC() != null
                && getSelectedTopic().getCC().length() > 0;
    }

    if (ANclient.getTopicListIsOldVersion && sd != null) {
        return sd.email().length() > 0;
    }

    return false;
}

    /**
     * Mail-Button, eingeblendet wenn enableMailButton() zutrifft
     */
    public String gethtml_mailbutton() {
        boolean enableMailButton = enableMailButton();
        if (enableMailButton) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(),"dradanix", "mailButton");
            buf.append("<div id=\"dradanix-iconbutton2\">");
            buf.append("<span id=\"dradanix-iconbutton-mail\" class=\"plain\">");
            buf.append("  <input type=\"image\" name=\"mail\"");
            buf.append("         value=\"" + buttontext + "\"");
            // The image input uses a transparent 1x1 picture stretched to 48 by 48, so the visible
            // icon must come from the stylesheet of the enclosing span.
            buf.append("         src=\"transparent-1x1.png\" style=\"width: 48px; height: 48px;\"");
            buf.append("         title=\"" + buttontext + "\"");
            buf.append("         align=\"middle\" />");
            buf.append("</span>");
            buf.append(" </div>");
            return buf.toString();
        }
        debug("gethtml_mailbutton: KEIN BUTTON");
        return "";
    }



    /**
     * Auf der Home- oder Start-List-Page der Upload-fuehler innerhalb der Tableiste
     */
    public String innerHtml_uploadcard() {
        // Returns a single space instead of "" in every case where no tab is built.
        if (!showUploadcard()) {
            debug("gethtml_uploadcard: NOT UPLOADABLE");
            return " ";
        }

        final ANtopicObject topObj= getSelectedTopic();
        // Topic type 2 never gets an upload tab.
        if (to != null && to.getTopicType() == 2) {
            return " ";
        }
        // hasProperty runs before topObj is checked for null, and to is dereferenced even when the
        // check above found it null.
        boolean hasProp = to.hasProperty(0, topObj);
        if (topObj != null && hasProp) {
            StringBuffer buf = new StringBuffer();

            final String buttontext = getMsgHtml(lang(),"dradanix", "menu.upload");

            buf.append("<li id=\"artnettab-upload\"");
            buf.append("    class=\"" + getHtml_upload_selected() + "\">");
            // With JavaScript and applet upload the tab sends the action through xmlhttp;
            // otherwise a plain submit named "upload" posts the form, the same name the upload
            // button uses.
            if (withJavaScript() && getAppletUpload()) {
                String onclick
                        = " onclick=\"xmlhttp.sendAction('upload');\"";
                buf.append("  <input  type=\"button\" " + onclick);
                buf.append(" value=\"" + buttontext + "\"/>");

            } else {
                buf.append("  <input type=\"submit\" name=\"upload\"");
                buf.append(" value=\"" + buttontext + "\"/>");
            }
            buf.append("</li>");
            debug("gethtml_uploadcard: topic [" + topObj.getDesc() + "] UPLOADABLE");
            return buf.toString();
        }
        debug("gethtml_uploadcard: NOT UPLOADABLE");
        return " ";
    }


}

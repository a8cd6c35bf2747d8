/*
 * Handles POST requests from the preference and profile pages of a logged-in session. It maps the
 * submitted control to an action id, then redirects to the matching JSP, saves preferences or a
 * new password through superclass helpers, or passes the request on to DradanixServlet.doPost. The
 * action table is built once in the constructor and is shared by every request. Per-request state
 * comes from the session's "Userdata" attribute, which supplies the base URL, the current and
 * previous page and the language. A session without a logged-in Userdata is sent to index.jsp.
 */
package prefer;

import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.HtmlErrMsg;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginUserList;

/***
* Session-Aktionen (Einstellungen und Profil)
***/
@WebServlet(name = "Prefer", urlPatterns = {"/prefer"} )
public class PreferServlet extends DradanixServlet {
    // Section name handed to the DradanixServlet constructor.
    private static final String sectionN     = "PreferServlet";

    // Action ids dispatched by the switch in doPost; registerActions binds request names to them.
    private static final int ACTION_NO_ACTION        =  0;
    private static final int ACTION_BACK             =  2;   // eine Seite zurueck
    private static final int ACTION_LANG             =  3;   // Sprachenwahl aktualisieren
    private static final int ACTION_HOME             =  7;   // Home

    private static final int ACTION_PREF_VIEW        = 10;   // Button "Darstellung"
    private static final int ACTION_PREF_LIST        = 11;   // Button "Listen"
    private static final int ACTION_PREF_CONFIG      = 12;   // Button "Weiteres"
    private static final int ACTION_PREF_NEWPW       = 13;   // Button "neues Passwort"

    private static final int ACTION_PROFILE          = 14;   // Menu-Button: "Profil"

    // The three save ids are handled identically: record activity, store the submitted
    // preferences, then return to prefer.jsp.
    private static final int ACTION_PREFER_VIEW_SAVE   = 30;
    private static final int ACTION_PREFER_LISTS_SAVE  = 31;
    private static final int ACTION_PREFER_CONFIG_SAVE = 32;
    private static final int ACTION_PREFER_CANCEL      = 33;

    // Ids for the password and profile panels; the two cancel ids lead to different pages.
    private static final int ACTION_PROFILE_SETNEWPW   = 34;
    private static final int ACTION_PROFILE_CANCEL     = 35;  // "Zurueck" im Anmeldung-Panel
    private static final int ACTION_PROFILE_NEWPASS_CANCEL = 36; // "Zurueck" im neues-Passwort-Panel

    // Built once by the constructor and only read afterwards, so every request to this servlet
    // instance uses the same table.
    private ANformActions actions = null;
    private ANformAction  action  = null;

    // Both "lang*" and "lang" resolve to ACTION_LANG; doPost reads the language from the matched
    // action's value.
    private ANformActions registerActions() {
        ANformActions actions = new ANformActions();
        actions.register("menu-selected-home",  ACTION_HOME);
        actions.register("menu-selected-back",  ACTION_BACK);
        actions.register("lang*",               ACTION_LANG);
        actions.register("lang",                ACTION_LANG);
        actions.register("back",                ACTION_BACK);

        actions.register("prefview",            ACTION_PREF_VIEW);
        actions.register("preflist",            ACTION_PREF_LIST);
        actions.register("prefconfig",          ACTION_PREF_CONFIG);
        actions.register("prefnewpw",           ACTION_PREF_NEWPW);
        actions.register("profile",             ACTION_PROFILE);

        actions.register("prefer-view-save",    ACTION_PREFER_VIEW_SAVE);
        actions.register("prefer-lists-save",   ACTION_PREFER_LISTS_SAVE);
        actions.register("prefer-config-save",  ACTION_PREFER_CONFIG_SAVE);
        actions.register("prefer-cancel",       ACTION_PREFER_CANCEL);

        actions.register("profile-setnewpw",    ACTION_PROFILE_SETNEWPW);
        actions.register("profile-cancel",      ACTION_PROFILE_CANCEL);
        actions.register("profile-newpass-cancel", ACTION_PROFILE_NEWPASS_CANCEL);
        return actions;
    }

    // The section name must reach the superclass before the action table is built.
    public PreferServlet() {
        super(sectionN);
        actions = registerActions();
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
                                                 throws ServletException, IOException {
        // die wichtigsten Daten & Objekte
        String         msg = "";
        // Logs the incoming request elements for debugging before any checks.
        debugListRequestElements(request);

        debug("checking Http-Session...");
        HttpSession httpSession = request.getSession();
        // A null session leads to a redirect to "../dradanix" with no base URL, because there is no
        // Userdata to supply one.
        if (httpSession == null) {
            Userdata.setErrorMsg("_ALL.invalidSession");
            msg = getMsg("","invalidSession"); // keine HTML-msg da kein Userdata-Objekt
            error("httpSession is null: " + msg);
            redirect("", "../dradanix", response);
            return;
        }
        debug("...done [Http-Session].");

        // Used to record user activity in LoginUserList on the save and password actions.
        String sessionID = httpSession.getId();

        // Actions are processed only when this attribute exists and reports a logged-in user;
        // otherwise the else branch at the end runs.
        Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
        debug("Userdata aus Session holen...");
        if (ud != null && ud.getLoggedIn()) {
            debug("...done [Userdata]");

            httpSession.getServletContext().getRealPath("");
            // Current page: the redirect target after a language switch and the page HtmlErrMsg
            // reports an error on.
            String jspName = ud.getJspName();
            debug("jspName=" + jspName);

            // Aktion rausfinden

            ANformAction action = actions.getAction(request,false);
            // getAction is tried first; findAction is the fallback when it matches nothing.
            if (action == null)
                action = actions.findAction(request,false);  // Ausnahme
            debug("action checked!");
            // A pending error message is cleared for every recognized action except BACK, so going
            // back a page still shows the error.
            if (action != null && action.id() != ACTION_BACK)
                Userdata.clearErrorMsg();
            debug("ACTION=" + action);
            if (action != null) {
                switch (action.id()) {
                case ACTION_BACK:
                    // Falls back to the home page when the previous page name is null or empty.
                    if (ud.getLastJspName() != null && ud.getLastJspName().length() > 0)
                        redirect(ud.getBaseURL(), ud.getLastJspName(), response);
                    else
                        redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                    break;
                case ACTION_LANG:
                    /*************** Sprache herausfinden *******/
                    String lang = action.value(); // Parameter der Aktion
                    // The session is passed along with the language; redirecting to the same page
                    // makes it render in the new language.
                    ud.setLanguage(lang, httpSession);
                    debug("ACTION_LANG, switching to pg " + jspName);
                    redirect(ud.getBaseURL(), jspName, response);
                    break;
                case ACTION_HOME:
                    redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                    break;

                /*********  Seiten-Aktionen *********/
                case ACTION_PREF_VIEW:
                    redirect(ud.getBaseURL(), "prefer_view.jsp", response);
                    break;
                case ACTION_PREF_LIST:
                    redirect(ud.getBaseURL(), "prefer_lists.jsp", response);
                    break;
                case ACTION_PREF_CONFIG:
                    redirect(ud.getBaseURL(), "prefer_config.jsp", response);
                    break;
                case ACTION_PREF_NEWPW:
                    redirect(ud.getBaseURL(), "profile_newpass.jsp", response);
                    break;
                case ACTION_PROFILE:
                    redirect(ud.getBaseURL(), "profile.jsp", response);
                    break;

                // The true flag is passed unchanged for all three save variants.
                case ACTION_PREFER_VIEW_SAVE:
                    LoginUserList.activity(sessionID,ud.getUsername());
                    super.processUserPreferences(ud, request, true);
                    redirect(ud.getBaseURL(), "prefer.jsp", response);
                    break;
                case ACTION_PREFER_LISTS_SAVE:
                    LoginUserList.activity(sessionID,ud.getUsername());
                    super.processUserPreferences(ud, request, true);
                    redirect(ud.getBaseURL(), "prefer.jsp", response);
                    break;
                case ACTION_PREFER_CONFIG_SAVE:
                    LoginUserList.activity(sessionID,ud.getUsername());
                    super.processUserPreferences(ud, request, true);
                    redirect(ud.getBaseURL(), "prefer.jsp", response);
                    break;
                case ACTION_PREFER_CANCEL:
                    // prefer.jsp anzeigen
                    redirect(ud.getBaseURL(), "prefer.jsp", response);
                    break;
                // Validates and stores the new password through the superclass; the returned
                // message decides the outcome.
                case ACTION_PROFILE_SETNEWPW:   // Benutzer hat Passwort geaendert
                    LoginUserList.activity(sessionID,ud.getUsername());
                    msg = super.checklogin(request, ud); // prueft ob Daten vollständig
                    // A non-empty message means failure: HtmlErrMsg renders it for the current
                    // page and the return skips the redirect. A null or empty message counts as
                    // success.
                    if (msg != null && msg.length() > 0) {
                        new HtmlErrMsg(request, ud.lang() , msg, jspName, response);
                        return;
                    }
                    // Daten wurden gespeichert, profile.jsp wieder anzeigen
                    redirect(ud.getBaseURL(), "profile.jsp", response);
                    break;
                // Cancel on the profile panel goes back to the preferences page, not to the
                // profile page.
                case ACTION_PROFILE_CANCEL:
                    redirect(ud.getBaseURL(), "prefer.jsp", response);
                    break;
                case ACTION_PROFILE_NEWPASS_CANCEL:
                    redirect(ud.getBaseURL(), "profile.jsp", response);
                    break;
                // Action ids that are registered but not handled here, together with unknown
                // requests, are passed to DradanixServlet.doPost.
                default:
                    debug("doPost, action not found. Calling superclass DradanixServlet...");
                    super.doPost(request, response);
                    break;
                }
            }
            else {
                // No registered name matched the request, so the superclass gets the whole
                // request.
                debug("doPost, action not found. Calling superclass DradanixServlet...");
                super.doPost(request, response);
            }
        }
        else {
            // User is not logged in.
            String lang = null;
            // Without Userdata the message falls back to German; a Userdata that is not logged in
            // supplies its own language.
            if (ud == null)
                lang = "German";
            else
                lang = ud.lang();
            Userdata.setErrorMsg("_ALL.invalidSession");
            msg = getMsg(lang,"invalidSession"); // keine HTML-msg da kein Userdata-Objekt
            error("...Userdata ist null: " + msg);
            // The redirect uses no base URL. The session is kept, but its "myConnection" attribute
            // is removed.
            redirect("",                "index.jsp", response);
            httpSession.removeAttribute("myConnection");
        }
    } // doPost
} // class

package login;

import admin.AdminData;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANserverList;
import dradanix.ANserverObj;
import dradanix.ANtopicIcons;
import dradanix.ANuserInfos;
import dradanix.BaseHttpServlet;
import dradanix.CommonFunctionLayer;
import dradanix.Doublepagedata;
import dradanix.Userdata;
import dradanix.VersionNum;

import base.ANbase;
import base.ANiconTab;
import base.ANlogger;
import base.ANnetBase;
import base.ANpools;
import base.HtmlErrMsg;
import base.LanguageBundle;

import genhtml.HTMLitemTiles;

import help.ANmanual;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANi2kPortalList;
import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;

import mail.Maildata;

/**
 * Servlet for user authorisation (authorizeUser).
 * 
 * <br/>
 * The servlet is called using "../dradanix/login". It
 * <ul>
 * <li>receives user account and password ('username' and 'password') from the
 * login page,</li>
 * <li>checks first if this is an administrator login. If not, it gets or
 * establishes the connections 'srvCons' to the configured ANservers,</li>
 * <li>checks the password at every connected ANserver. As long as the user has
 * permission on at least one server, the access is permitted and the user's
 * start page is displayed,</li>
 * <li>otherwise an error message is set and the user is redirected back to the
 * login page.</li>
 * </ul>
 */
@WebServlet(name = "Login", urlPatterns = { "/login" })
public class LoginServlet extends CommonFunctionLayer {
	private static final String sectionN = "LoginServlet";
	private static final int ACTION_NO_ACTION = 0;
	private static final int ACTION_LOGIN = 1;
	private static final int ACTION_LANG = 2;
	private static final int ACTION_BACK = 3;
	private static final int ACTION_ENTER_KEY = 4;
	private static final int ACTION_HOME = 5;
	/**
	 * Default Localhostname, falls nichts anderes ermittelt werden konnte
	 */
	private static final String DEFAULT_LOCAL_HOST = "webcheck";

	// Both fields are instance state of the servlet, so every request handled by this instance
	// reads and overwrites the same values. doPost stores the parsed action here before the helper
	// methods read it.
	private ANformActions actions = null;
	private ANformAction action = null;
	// Holds a language chosen by ACTION_LANG until adminLogin or userLogin applies it and resets
	// it to the empty string.
	private String languageSwitched = "";
	// Der Header mit der aktuellen Version wird nur bei jedem sechsten Aufruf
	// ins Logfile geschrieben
	private static int infoHeaderDisplayed = 5;

	/**
	 * Constructor mit dem Default-Sektionsnamen des LoginServlets.
	 */
	public LoginServlet() {
		super(sectionN);
		Userdata.clearErrorMsg();
		actions = registerActions();
	} // LoginServlet

	/**
	 * Constructor mit frei waehlbarem Sektionsnamen.
	 * 
	 * @param str
	 *            Sektionsname des Servlets
	 */
	public LoginServlet(String str) {
		super(str);
		Userdata.clearErrorMsg();
		actions = registerActions();
	} // LoginServlet

	@Override
	public void init(ServletConfig conf) throws ServletException {
		super.init(conf);

		ServletContext serverContext = conf.getServletContext();
		serverContext.getRealPath("");

		// Resets the per-instance state so a reinitialised servlet starts with no pending action
		// or language switch.
		action = null;
		languageSwitched = "";
	} // init

	@Override
	public void destroy() {
		super.destroy();
	} // destroy

	/**
	 * Registrierung der zulaessigen Aktions. enter-key wird in doPost() wie
	 * ACTION_LOGIN behandelt.
	 */
	private ANformActions registerActions() {
		ANformActions actions = new ANformActions();
		actions.register("lang*", ACTION_LANG);
		actions.register("lang", ACTION_LANG);
		actions.register("toartnet", ACTION_BACK);
		actions.register("login", ACTION_LOGIN);
		actions.register("enter-key", ACTION_ENTER_KEY);
		actions.register("menu-selected-home", ACTION_HOME);

		return actions;
	} // registerActions

	/**
	 * doGet wird bei URLs mit explizitem <b><i>".../dradanix/login...."</i></b>
	 * aufgerufen und leitet auf die index.jsp der zuletzt verwendeten
	 * Basis-URL weiter.
	 * 
	 * @param request
	 *            Requestobjekt
	 * @param response
	 *            Responseobjekt
	 * @throws ServletException
	 *             Servlet-Fehler
	 * @throws IOException
	 *             Ein-/Ausgabefehler
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		debug("doGet()...");

		// GET never logs in. It only sends the browser back to the login page of the last base
		// URL.
		redirect(getLastTimeBaseURL(), "index.jsp", response);
		// An empty root directory suppresses the release line of the header.
		infoHeader("");
	} // doGet

	/**
	 * Setzt fuer einen bestimmten Servernamen den "Master", falls noch keiner
	 * definiert ist.
	 * 
	 * @param servername
	 *            Der gegebene Servername
	 * @param srvObjs
	 *            Liste aller aus der server.cfg ausgelesenen Server...
	 */
	private void setMaster(String servername, ANserverList srvObjs) {
		// Only the first server whose names contain servername becomes master, and only while the
		// list has no master yet. Later successful servers leave it unchanged.
		if (srvObjs != null && !srvObjs.hasDefinedMaster()) {
			ANserverObj srv;

			for (srv = srvObjs.first(); srv != null; srv = srvObjs.next(srv)) {
				if (srv.containsServerName(servername)) {
					srvObjs.setMaster(srv);
					return;
				}
			}
		}
	} // setMaster

	/**
	 * Speichert fuer einen bestimmten Server Namen, dass der Benutzer da Zugriff hat.
	 * 
	 * @param servername
	 *            Der gegebene Servername
	 * @param srvObjs
	 *            Liste aller aus der server.cfg ausgelesenen Server...
	 */
	private void setUserHasAccess(String servername, ANserverList srvObjs) {
		if (srvObjs == null)
			return;

		ANserverObj srv;
		// Unlike setMaster, this marks every matching server, not just the first.
		for (srv = srvObjs.first(); srv != null; srv = srvObjs.next(srv)) {
			if (srv.containsServerName(servername)) {
				srv.setUserAccess(true);
			}
		}
	} // setUserHasAccess

	/**
	 * Prueft, ob die verwendete URL dem Benutzer den Zugriff erlaubt.
	 * 
	 * @param onlyExternalURLAccess
	 *            Ist die URL ausschliesslich von AUSSERHALB zulaessig?
	 * @param onlyInternalURLAccess
	 *            Ist die URL ausschliesslich von INNERHALB zulaessig?
	 * @param userHasOnlyIntranetAccess
	 *            Ist der Benutzer ausschliesslich in der Lage INNERHALB, d.h.
	 *            vom Intranet auf WebCheck zuzugreifen?
	 * @param userHasOnlyInternetAccess
	 *            Ist der Benutzer ausschliesslich in der Lage AUSSERHALB, d.h.
	 *            vom Internet auf WebCheck zuzugreifen?
	 * @return true, wenn durch die aktuelle URL ein Zugriff auf die
	 *         Datenbankverbindung allgemein bzw. fuer den Benutzer moeglich
	 *         ist.
	 */
	private boolean URLallowsUserAccess(boolean onlyExternalURLAccess, boolean onlyInternalURLAccess,
			boolean userHasOnlyIntranetAccess, boolean userHasOnlyInternetAccess) {
		// Keine Restriktionen
		if ((userHasOnlyIntranetAccess && userHasOnlyInternetAccess)
				|| (!userHasOnlyIntranetAccess && !userHasOnlyInternetAccess)) {
			// Being restricted to both sides or to neither means no restriction. For example, a
			// user marked both intranet-only and internet-only is treated like an unrestricted
			// one. A user restricted to one side passes only where the matching only-flag of the
			// URL is set.
			return true;
		}

		// Intranet Zugang erzwingen?!
		if (userHasOnlyIntranetAccess) {
			// Zugriff nur innerhalb?
			return onlyInternalURLAccess;
		}

		// Internet Zugang erzwingen?!
		else if (userHasOnlyInternetAccess) {
			// Zugriff nur ausserhalb?
			return onlyExternalURLAccess;
		}

		return true;
	} // URLallowsUserAccess

	/**
	 * Authorisation über Server.
	 * 
	 * <br/>
	 * Ein Admin-Login wird direkt akzeptiert. Sonst wird das Passwort bei jedem
	 * verbundenen Server geprueft; der Benutzer ist angemeldet, sobald ihn
	 * mindestens ein Server akzeptiert. Intranet-/Internet-Beschraenkungen des
	 * Benutzers und der Server werden dabei beruecksichtigt.
	 * 
	 * @param userlogin
	 *            Login-Objekt des Benutzers (null bei Admin)
	 * @param ui
	 *            Benutzerinfos (evtl. null)
	 * @param userID
	 *            Username
	 * @param password
	 *            Password
	 * @param serverConns
	 *            Die Verbindungen zu den Servern
	 * @param srvObjs
	 *            Ggf. vorgeladene Menge der Server (mit Zusatzeigenschaften),
	 *            evtl. null.
	 * @param ud
	 *            Benutzerdaten
	 * @return true, wenn mindestens ein Server den Benutzer akzeptiert hat.
	 */
	private boolean authorizeUser(LoginUserObject userlogin, ANuserInfos ui, String userID,
			String password, ANclients serverConns, ANserverList srvObjs, Userdata ud) {
		// -1 means not authorized. The result is the permission of the first server that accepts,
		// not the highest one.
		int userPermission = -1;
		// Overwritten by every server that returns a LoginObject, so the value of the last such
		// server is kept.
		boolean changePasswordPossible = true;
		boolean externalURLAccess = true;
		boolean onlyExternalURLAccess = false;
		boolean onlyInternalURLAccess = false;
		boolean userHasOnlyIntranetAccess = false;
		boolean userHasOnlyInternetAccess = false;

		// These list-wide flags are only defaults. Inside the loop each configured server replaces
		// them with its own, and an unconfigured one resets them to unrestricted.
		if (srvObjs != null) {
			externalURLAccess = !srvObjs.getIntranetOnly();
			onlyExternalURLAccess = srvObjs.getInternetOnly();
			onlyInternalURLAccess = srvObjs.getIntranetOnly();
		}

		if (ui != null) {
			userHasOnlyIntranetAccess = ui.getOnlyIntranetAccess();
			userHasOnlyInternetAccess = ui.getOnlyInternetAccess();
		}

		// werte Ergebnis des logins pro Server aus
		if (isAdminLogin(userID, password)) {
			userPermission = 1;
		} else {
			debug("authorizeUser, normal Login...");
			userPermission = -1;

			int perm = -1;

			// The loop does not stop at the first success. Every connection must get
			// setUserAuthorization and be added to userlogin, rejected ones included.
			for (ANclient srvCon = serverConns.first(); srvCon != null; srvCon = serverConns.next(srvCon)) {
				boolean urlAccess = true;
				ANserverObj srvObj = null;

				if (srvObjs != null) {
					// Servers are matched by the connection's host. A host without configuration
					// is treated as unrestricted.
					srvObj = srvObjs.search(srvCon.getHost());
				}

				// Zugang ueber nicht gestattete URL?
				if (srvObj != null) {
					externalURLAccess = !srvObj.getIntranetOnly();
					onlyExternalURLAccess = srvObj.getInternetOnly();
					onlyInternalURLAccess = srvObj.getIntranetOnly();

					urlAccess = URLallowsUserAccess(onlyExternalURLAccess, onlyInternalURLAccess,
							userHasOnlyIntranetAccess, userHasOnlyInternetAccess);
				} else { // wenn noch keine Konfiguration fuer den Server
							// definiert wurde, keine Beschraenkung annehmen
					externalURLAccess = true;
					onlyExternalURLAccess = false;
					onlyInternalURLAccess = false;
					urlAccess = true;
				}

				// gebe ggf. einen Fehler aus...
				if (!urlAccess) {
					if (userHasOnlyIntranetAccess)
						warn("...FAILED: authorizeUser user '" + userID
								+ "' is configured for internal access only but"
								+ " has used an external (from Internet) URL!");
					else
						warn("...FAILED: authorizeUser user '" + userID
								+ "' is configured for internet access only but"
								+ " has used an internal (from Intranet) URL!");
					// A server reached through a disallowed URL counts as a rejection, and
					// checkPassword is never called on it.
					perm = -1;
				} else {
					LoginObject lo = srvCon.checkPassword(userID, password);

					if (lo != null) {
						perm = lo.perm();
						changePasswordPossible = lo.changePasswordPossible();
					} else
						perm = -1;
				}

				// Only the first accepting server sets userPermission and the master, so server
				// order decides both. A later server with another permission does not change the
				// result.
				if ((perm >= 0) && (userPermission < 0)) {
					userPermission = perm;

					setMaster(srvCon.getHost(), srvObjs);
				}

				// Records the outcome for this user on each connection, true or false.
				srvCon.setUserAuthorization(userID, perm >= 0);

				if (perm >= 0) {
					setUserHasAccess(srvCon.getHost(), srvObjs);
				}

				if (userlogin != null)
					userlogin.addServer(srvCon.getHost());
			}
		}

		// werte Erfolgswert aus
		if ((ud != null) && (userPermission >= 0)) {
			debug("authorizeUser, Authorisation bei mind. einem Server...");

			// The admin check is repeated because userPermission alone does not tell an admin from
			// a user.
			if (isAdminLogin(userID, password)) {
				ud.setAdminLogin(userID);
			} else {
				ud.setUserLogin(userID, userPermission, changePasswordPossible, ui.getExpireDate());

				if (userlogin != null)
					userlogin.setLoggedIn();
			}
		} else {
			debug("authorizeUser, Authorisation nicht erfolgreich...");

			// Attempts are counted only for a registered user, only when at least one connection
			// exists, and only when the login did not come via hyperlink.
			if ((userlogin != null) && (serverConns.first() != null) && (!ud.isHyperlinkLogin())) {
				debug("authorizeUser, Einlogg-Versuche hochzaehlen");
				userlogin.attempted();
			}
		}

		// mache bestimmte Daten persistent
		if (userlogin != null) {
			debug("authorizeUser, userlogin.attempts=" + userlogin.getAttempts());

			if (ui != null) {
				userlogin.setUserInfos(ui);
			}

			// Stored on the Userdata after a successful login and after a failed one.
			ud.setLoginUserObject(userlogin);
		} else {
			debug("authorizeUser, userlogin == null!");
		}

		return userPermission >= 0;
	} // authorizeUser

	/**
	 * Ermittelt den Localhost Namen.
	 * 
	 * @param quiet
	 *            Falls true: 'Stille'Ausgabe (ohne Debug)
	 * @return Der Hostname bis vor einen evtl. enthaltenen '/' (z.B.
	 *         host1.example). Kann er nicht ermittelt werden, dann
	 *         DEFAULT_LOCAL_HOST.
	 */
	private String getLocalHostName(boolean quiet) {
		String localHost = ANnetBase.getLocalHost();

		if ((localHost == null) || (localHost.length() == 0)) {
			if (!quiet)
				debug("   getLocalHostName: cannot determine host name, using default " + DEFAULT_LOCAL_HOST);

			localHost = DEFAULT_LOCAL_HOST;
		} else {
			// Everything from the first '/' is dropped. For example, 'host1.example/x' gives
			// 'host1.example'. A value starting with '/' is kept whole because index 0 is not
			// greater than 0.
			if (localHost.indexOf('/') > 0) {
				localHost = localHost.substring(0, localHost.indexOf('/'));
			}

			if (!quiet) {
				debug("   getLocalHostName: using host name " + localHost);
			}
		}

		return localHost;
	} // getLocalHostName

	// ---------------------------------------------------------------------------------------
	// Dumpet ein paar Servlet-Infos
	private void DumpServletInfos(HttpServletRequest request, HttpSession httpSession, String virtRoot) {
		String lang = System.getenv("LANG");

		debug("--- ServletInfos: ----------------------");
		debug("Local Host=" + getLocalHostName(true));
		debug("LANG=" + lang);
		debug("Virtual ROOT=" + virtRoot);
		debug("   Server HOST=" + request.getServerName());
		debug("   Server PORT=" + request.getServerPort());
		debug("   Remote HOST=" + request.getRemoteHost());
		debug("   Remote ADR=" + request.getRemoteAddr());
		debug("   Remote USER=" + request.getRemoteUser());
		debug("Context Path=" + request.getContextPath());
		debug("Method=" + request.getMethod());
		debug("Extra-Path Info=" + request.getPathInfo());
		debug("Path translated=" + request.getPathTranslated());
		debug("Query String=" + request.getQueryString());
		debug("Remote User=" + request.getRemoteUser());
		debug("SessionID(request)=" + request.getRequestedSessionId());
		debug("SessionID(HttpSession)=" + httpSession.getId());
		// Session times are in milliseconds and are divided by 1000 to pass seconds.
		debug("SessionID(creation time)=" + ANbase.getDateTime(null, httpSession.getCreationTime() / 1000));
		debug("SessionID(last access time)=" + ANbase.getDateTime(null, httpSession.getLastAccessedTime() / 1000));
		// The interval is in seconds. For example, 1800 gives 30.
		debug("SessionID(valid minutes)=" + httpSession.getMaxInactiveInterval() / 60);
		debug("Request URI=" + request.getRequestURI());
		debug("Request URL=" + request.getRequestURL().toString());
		debug("Servlet Path=" + request.getServletPath());

		try {
			URL url = new URL(request.getRequestURL().toString());

			debug("URL-File=" + url.getFile());
			debug("URL-Path=" + url.getPath());
			debug("URL-Anchor=" + url.getRef());
			debug("URL-User Info=" + url.getUserInfo());
			debug("URL-Host=" + url.getHost());
			debug("URL-Port=" + url.getPort());
			debug("URL-Protocol=" + url.getProtocol());
			debug("URL-Query=" + url.getQuery());
		} catch (Exception e) {
			// If the request URL cannot be parsed, the URL lines and the closing separator line
			// are skipped.
			return;
		}

		debug("----------------------------------------");
	} // DumpServletInfos

	/**
	 * Ermittelt die Benutzerinfos ueber die Serververbindungen.
	 * 
	 * @param ud
	 *            Userdaten
	 * @param srvConns
	 *            Serververbindungen
	 * @param username
	 *            Username
	 * @return Userinfos (evtl. null)
	 */
	private ANuserInfos userInfos(Userdata ud, ANclients srvConns, String username) {
		ANuserInfos ui = srvConns.getUserInfos(ud, username, false);

		return ui;
	}

	/**
	 * Fuehrt den Admin-Login aus, d.h. uebernimmt ggf. eine umgeschaltete
	 * Sprache.
	 * 
	 * @param ud
	 *            alle userspezifischen Daten
	 * @param httpSession
	 *            HTTP Session
	 * @return true (es gab kein Problem), false wenn keine Userdaten vorhanden
	 *         sind
	 */
	private boolean adminLogin(Userdata ud, HttpSession httpSession) {
		if (ud == null) {
			error("userLogin: ERROR: ud is null!!!");
			return false;
		}

		// A pending language switch wins over the stored language. It is applied and cleared only
		// when it differs from the current language.
		String ulang = ud.getLanguage();
		if (!languageSwitched.equals("")) {
			ulang = languageSwitched;
		}
		debug("AdminUsers Language=" + ulang);

		if (!ulang.equals(ud.lang()) && !languageSwitched.equals("")) {
			ud.setLanguage(ulang, httpSession);
			languageSwitched = "";
		}

		return true;
	} // adminLogin

	/**
	 * Fuehrt den Benutzer-Login aus: setzt die Sprache, liest die
	 * Benutzerinfos und holt die Listen (Auftraege, Workflows, Ordner,
	 * I2K-Portal), die der Benutzer sehen darf.
	 * 
	 * @param ud
	 *            alle userspezifischen Daten
	 * @param httpSession
	 *            HTTP Session
	 * @param srvConns
	 *            Die Verbindungen zu den Servern
	 * @return true (es gab kein Problem), false bei einem Fehler in der
	 *         Kommunikation mit dem Server
	 */
	private boolean userLogin(Userdata ud, HttpSession httpSession, ANclients srvConns) {
		if (ud == null) {
			error("userLogin: ERROR: ud is null!!!");
			return false;
		}

		String sessionID = httpSession.getId();
		String ulang = ud.getLanguage();
		if (!languageSwitched.equals("")) {
			ulang = languageSwitched;
		}
		debug("userLogin: Users Language=" + ulang);

		// The bundle is re-registered whenever the effective language differs from the current
		// one. Only a pending switch is written back to the Userdata.
		if (!ulang.equals(ud.lang())) {
			if (ud.sd() != null)
				ud.sd().register(ulang, httpSession);
			if (!languageSwitched.equals("")) {
				ud.setLanguage(ulang, httpSession);
				languageSwitched = "";
			}
		}

		// setze Optionen aus Userdaten
		int sort = ud.getTopicSorting();
		String dispnamemode = ud.getTopicDispNameMode();

		ANuserInfos ui = null;

		// The info is read back from the Userdata after storing it, so the checks below use what
		// Userdata holds.
		ui = userInfos(ud, srvConns, ud.getUsername());
		ud.setUserInfos(ui);
		ui = ud.getUserInfos();
		if (ui == null) {
			warn("userLogin: 'UserInfos' is null!!");
		}

		srvConns.checkAndEmitUserInfosWarning(ud, ud.getUsername());

		// hole die entsprechende(n) Orderliste(n)
		if ((ui != null) && ui.allowViewOrder()) {
			// A null list means a server protocol error. The whole login aborts with false, and
			// lists fetched earlier in this method stay set.
			ANorderList orderlist = srvConns.getOrderList(ud, sessionID, ud.getUsername());

			if (orderlist == null) {
				error("userLogin: ANserver (Protocol-)Error: " + srvConns.gibErklaerung());

				ud.setOrderlist(null);
				return false;
			}

			orderlist.setSortBy(sort);
			orderlist.setDispNameMode(dispnamemode);

			ud.setOrderlist(orderlist);
		} else {
			// Cleared when not allowed, so a list from an earlier login in this session is not
			// shown.
			ud.setOrderlist(null);
		}

		// hole die entsprechende(n) Workflowliste(n)
		if ((ui != null) && ui.allowViewWorkflow()) {
			ANworkflowList workflowlist = srvConns.getWorkflowList(ud, sessionID, ud.getUsername());

			if (workflowlist == null) {
				error("userLogin: ANserver (Protocol-)Error: " + srvConns.gibErklaerung());

				ud.setWorkflowlist(null);
				return false;
			}

			workflowlist.setSortBy(sort);
			workflowlist.setDispNameMode(dispnamemode);

			ud.setWorkflowlist(workflowlist);
		} else {
			ud.setWorkflowlist(null);
		}

		// hole die entsprechende(n) Ordnerliste(n)
		if ((ui != null) && ui.allowViewTreeFolder()) {
			debug("userLogin, getting Treefolderlist...");

			ANtreeFolderList treefolderlist = srvConns.getTreeFolderList(ud, sessionID, ud.getUsername());

			if (treefolderlist == null) {
				error("userLogin: ANserver (Protocol-)Error: " + srvConns.gibErklaerung());

				ud.setPreprintFolderlist(null);
				return false;
			}

			treefolderlist.setSortBy(sort);
			treefolderlist.setDispNameMode(dispnamemode);

			ud.setPreprintFolderlist(treefolderlist);
		} else {
			if (ui != null) {
				debug("userLogin, getting Treefolderlist not allowed for " + ui.getUsername());
			} else {
				debug("userLogin, getting Treefolderlist not allowed");
			}
			ud.setPreprintFolderlist(null);
		}

		// hole die entsprechende(n) i2KPortalliste(n)
		if ((ui != null) && ui.allowViewI2KPortal()) {
			debug("userLogin, getting I2KPortallist...");

			ANi2kPortalList i2kportallist = srvConns.getI2KPortalList(ud, sessionID, ud.getUsername());

			if (i2kportallist == null) {
				error("userLogin: ANserver (Protocol-)Error: " + srvConns.gibErklaerung());

				ud.setI2KPortalFolderlist(null);
				return false;
			}

			debug("userLogin, ...got I2KPortallist!");

			i2kportallist.setSortBy(sort);
			i2kportallist.setDispNameMode(dispnamemode);

			ud.setI2KPortalFolderlist(i2kportallist);
		}

		return true;
	} // userLogin

	/**
	 * Prüft ob die UserData vorhanden sind.
	 * 
	 * <br/>
	 * Ist ein ACTION_LOGIN anhängig, so werden fehlende Userdaten neu angelegt,
	 * anderenfalls wird ein Session-Fehler gesetzt und null geliefert.
	 * 
	 * @param ud
	 *            UserDaten
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @param httpSession
	 *            HTTP Session
	 * @return die UserData oder null
	 * @throws ServletException
	 * @throws IOException
	 */
	private Userdata checkUserdata(Userdata ud, HttpServletRequest request, HttpServletResponse response,
			HttpSession httpSession) throws ServletException, IOException {
		String msg = "";

		// zuerst suchen, ob nicht doch bereits Userdata mit im httpSession gespeichert sind.
		if (ud == null)
			ud = (Userdata) httpSession.getAttribute("Userdata");

		if (ud == null) {
			debug("    ...Userdata NOT defined in httpSession[checkUserdata]");

			// Only ACTION_LOGIN may create a new Userdata. Any other action without one is treated
			// as an invalid session, and the stored connections are dropped as well.
			if ((action == null) || (action.id() != ACTION_LOGIN)) {
				Userdata.setErrorMsg("_ALL.invalidSession");
				msg = getMsg("", "invalidSession");

				debug("    ...Userdata ist null: " + msg);

				httpSession.setAttribute("myConnection", null);
				httpSession.removeAttribute("myConnection");

				return null;
			}
			// Hier: Action ist ACTION_LOGIN
			// Initialisiere UserData...
			else {
				debug("    ...Userdata ist null. Generiere neues Userdata...");

				ud = new Userdata();
				httpSession.setAttribute("Userdata", ud);

				debug("    ...direktes Neu-Login wird durchgefuehrt...");
			}
		} else {
			debug("    ...Userdata defined in httpSession[checkUserdata]");
		}

		/* aktualisiere immer den Wert in der httpSession mit bekannten UserData */
		httpSession.setAttribute("Userdata", ud);

		return ud;
	} // checkUserdata

	private Maildata checkMaildata(HttpSession httpSession) {
		Maildata md = (Maildata) httpSession.getAttribute("Maildata");

		if (md == null) {
			info("    ...Maildata not valid yet =>  initialising Maildata...");

			md = new Maildata();

			httpSession.setAttribute("Maildata", md);
		}

		return md;
	} // checkMaildata

	private AdminData checkAdminData(Userdata ud, boolean adminMode, HttpSession httpSession) {
		AdminData ad = (AdminData) httpSession.getAttribute("AdminData");

		// Every admin login builds a fresh AdminData. A user login only creates one when the
		// session has none.
		if (adminMode || (ad == null)) {
			if (ad == null)
				info("...AdminData not valid yet =>  initializasing AdminData...");
			else
				info("...Admin-Mode =>  initialising AdminData...");

			ad = new AdminData(ud.lang());

			if ((ad != null) || (ud.sd().serverConf() != null))
				ad.setServerConf(ud.sd().serverConf());

			httpSession.setAttribute("AdminData", ad);
		}

		return ad;
	} // checkAdminData

	private Doublepagedata checkDoublepagedata(HttpSession httpSession) {
		Doublepagedata dpd = (Doublepagedata) httpSession.getAttribute("Doublepagedata");

		if (dpd == null) {
			info("    ...Doublepagedata not valid yet =>  initialising Doublepagedata...");

			dpd = new Doublepagedata();

			httpSession.setAttribute("Doublepagedata", dpd);
		}

		return dpd;
	} // checkDoublepagedata

	private void checkLanguageBundle(HttpServletRequest request, HttpSession httpSession) {
		Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
		String lang = getEncodedString(request, "lang");

		// Order of precedence is the 'lang' request parameter, then the value of ACTION_LANG, then
		// the user's language, then German.
		if (lang == null) {
			if ((action != null) && (action.id() == ACTION_LANG)) {
				lang = action.value();
			} else {
				info("checkLanguageBundle, lang == null --> switching to the default language");

				if (ud != null)
					lang = ud.getLanguage();
				else
					lang = "German";
			}
		}

		// A language the user activated is not overwritten by re-registering the bundle.
		if ((ud != null) && (ud.languageActivatedByUser())) {
			info("checkLanguageBundle, LanguageBundle exists...");
		} else {
			LanguageBundle.regCatalog("dradanix");
			info("checkLanguageBundle, initializasing LanguageBundle for Language " + lang + "...");

			if (ud != null)
				ud.sd().register(lang, httpSession);
			else
				LanguageBundle.register(lang, httpSession);
		}
	} // checkLanguageBundle

	private void checkCookieEnabled(HttpServletRequest request, HttpServletResponse response) {
	} // checkCookieEnabled

	/**
	 * Besorgt die Serververbindungen aus der Session oder erzeugt sie.
	 * 
	 * @param adminMode
	 *            Admin-Login (Verbindungsfehler werden dann nicht gemeldet)
	 * @param ud
	 *            Userdata
	 * @param baseurl
	 *            Basis-URL
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @param httpSession
	 *            HTTP Session
	 * @return Objekt, das die Verbindungen zu den Servern verwaltet, oder null
	 */
	private ANclients checkServerConnection(boolean adminMode, Userdata ud, String baseurl,
			HttpServletRequest request, HttpServletResponse response,
			HttpSession httpSession) {
		String msg = "";
		ANclients srvCons = null;

		info("   checkServerConnection, trying to get Connections from sessionAttr...");

		// Connections are created once per session and then reused from the 'myConnection'
		// attribute. The session is entered in 'clients' only when they are newly created.
		srvCons = (ANclients) httpSession.getAttribute("myConnection");

		if (srvCons == null) {
			info("   no Connections yet, trying to establishConnection...");

			srvCons = establishConnections(ud);

			if (srvCons == null) {
				info("   ...no active connections found [establishConnection]");

				// For a normal user a failure ends here with an error page. An admin continues
				// without connections.
				if (adminMode == false) {
					if (ud.sd().srvObjs() == null) {
						error("    ...creating a connection FAILED (no server object found)");
						msg = getMsg(ud.lang(), "connectFailedNoSrv");
					} else {
						Object[] objects = new Object[20];
						int inx = 0;
						ANserverObj srvObj;

						for (srvObj = ud.sd().srvObjs().first(); srvObj != null; srvObj = ud.sd().srvObjs()
								.next(srvObj)) {
							error("    ...creating a connection to ANserver on " + srvObj.getServerNames() + " FAILED!");

							// Server names fill the message parameters in list order.
							objects[inx] = srvObj.getServerNames();
							inx++;
						}

						msg = getMsg(ud.lang(), "connectFailed", objects);

						/* Wenn vorhanden dann noch dazufuegen... */
						if ((getConnectErrMsg() != null) && (getConnectErrMsg().length() > 0)) {
							msg += "\n" + getConnectErrMsg();
						}
					}

					new HtmlErrMsg(request, ud.lang(), msg, "index.jsp", response);

					return null;
				}

				info("    ...creating AdMin special connection...");

				if ((baseurl != null) && (!baseurl.equals(""))) {
					info("    ...established AdMin special connection, baseURL " + baseurl);
				} else
					info("    ...AdMin special connection, baseURL empty !");
			}

			// For an admin with no connections this stores null, so the next request tries to
			// establish them again.
			httpSession.setAttribute("myConnection", srvCons);

			// main session hash table: the applets, which come without the session cookie, find the
			// session by its id (GetAppletMessagesServlet); logout removes it
			ServletContext context = httpSession.getServletContext();
			// HashMap is not synchronized, so writes lock the ServletContext. Other access to
			// 'clients' needs the same lock.
			synchronized (context) {
				@SuppressWarnings("unchecked")
				HashMap<String, HttpSession> clients = (HashMap<String, HttpSession>) context.getAttribute("clients");
				if (clients == null)
					context.setAttribute("clients", clients = new HashMap<String, HttpSession>());
				clients.put(httpSession.getId(), httpSession);
			}

			ud.sd().setSrvConn(srvCons);
		} else {
			info("   got connections from session!");
		}

		debug("  => OK, resulting srvConnections= " + srvCons);
		info("   ...done [checkServerConnection]");

		return srvCons;
	} // checkServerConnection

	private String checkJavaScriptEnabled(HttpServletRequest request, HttpServletResponse response) {
		// Only presence counts. Any value, even an empty one, switches JavaScript off.
		String nojavascript = getEncodedString(request, "nojavascript");
		String javascript = null;

		if (nojavascript == null) {
			// kein nojavascript-Parameter gesetzt => Standard: JavaScript==on
			javascript = "on";
		} else {
			javascript = "off";
		}

		return javascript;
	} // checkJavaScriptEnabled

	/**
	 * Fehlt der IPad Parameter, so ist der Benutzer sicherlich nicht mit einem
	 * ipad unterwegs...
	 * 
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @return ist IPad?
	 */
	private boolean checkIsIPad(HttpServletRequest request, HttpServletResponse response) {
		// The presence of the parameter decides, not its value, so 'ipad=false' still yields true.
		// The checks below follow the same rule.
		String ipad = getEncodedString(request, "ipad");

		if (ipad == null)
			return false;

		return true;
	} // checkIsIPad

	/**
	 * Fehlt der IPhone Parameter, so ist der Benutzer sicherlich nicht mit einem
	 * iphone unterwegs...
	 * 
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @return ist IPhone?
	 */
	private boolean checkIsIPhone(HttpServletRequest request, HttpServletResponse response) {
		String iphone = getEncodedString(request, "iphone");

		if (iphone == null)
			return false;

		return true;
	} // checkIsIPhone

	/**
	 * Fehlt der Safari Parameter, so ist der Benutzer sicherlich nicht mit einem
	 * Safari Browser unterwegs...
	 * 
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @return ist Safari?
	 */
	private boolean checkIsSafari(HttpServletRequest request, HttpServletResponse response) {
		String issafari = getEncodedString(request, "issafari");

		if (issafari == null)
			return false;

		return true;
	} // checkIsSafari

	/**
	 * Fehlt der Mac Parameter, so ist der Benutzer sicherlich nicht mit einem
	 * Mac unterwegs...
	 * 
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @return läuft Mac?
	 */
	private boolean checkIsMac(HttpServletRequest request, HttpServletResponse response) {
		String ismac = getEncodedString(request, "ismac");

		if (ismac == null)
			return false;

		return true;
	} // checkIsMac

	/**
	 * Fehlt der IE Parameter, so ist der Benutzer sicherlich nicht mit einem
	 * Internet Explorer unterwegs...
	 * 
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @return läuft ein Internet Explorer?
	 */
	private boolean checkIsIE(HttpServletRequest request, HttpServletResponse response) {
		String isie = getEncodedString(request, "isie");

		if (isie == null)
			return false;

		return true;
	} // checkIsIE

	/**
	 * Fehlt der Edge Parameter, so ist der Benutzer sicherlich nicht mit einem
	 * Edge Browser unterwegs...
	 * 
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @return läuft ein Microsoft Edge Browser?
	 */
	private boolean checkIsEdge(HttpServletRequest request, HttpServletResponse response) {
		String isedge = getEncodedString(request, "isedge");

		if (isedge == null)
			return false;

		return true;
	} // checkIsEdge

	/**
	 * Fehlt der Html5 Parameter, so wird davon ausgegangen, dass HTML5 nicht
	 * unterstützt wird...
	 * 
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @return Wird HTML5 Support vermutet?
	 */
	private boolean checkForHTML5(HttpServletRequest request, HttpServletResponse response) {
		String ishtml5 = getEncodedString(request, "html5");

		if (ishtml5 == null)
			return false;

		return true;
	} // checkForHTML5

	/**
	 * Ermittelt die Bildschirmbreite im Browser.
	 * 
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @return Screen Width im Browser
	 */
	private int checkForScreenW(HttpServletRequest request, HttpServletResponse response) {
		int screenw = getNaturalNumberAsInt(request, "screenw");

		return screenw;
	} // checkForScreenW

	/**
	 * Ermittelt die Bildschirmhoehe im Browser.
	 * 
	 * @param request
	 *            Request
	 * @param response
	 *            Response
	 * @return Screen Height im Browser
	 */
	private int checkForScreenH(HttpServletRequest request, HttpServletResponse response) {
		int screenh = getNaturalNumberAsInt(request, "screenh");

		return screenh;
	} // checkForScreenH

	private void doTheTest(Userdata ud, HttpServletRequest request, String virtualRoot) {
	} // doTheTest

	private void infoHeader(String applicationRootDir) {
		// Header nur bei jedem sechsten Aufruf ausgeben
		if (infoHeaderDisplayed > 0) {
			infoHeaderDisplayed--;
			return;
		}

		Runtime s_runtime = Runtime.getRuntime();
		long used_memory = (s_runtime.totalMemory() - s_runtime.freeMemory());

		maininfo("----------------------------------------------------------");
		maininfo(">>> Starting WebCheck Version: " + VersionNum.getShort() + "...");
		if ((applicationRootDir != null) && (applicationRootDir.length() > 0))
			maininfo(">>> Rel.: " + VersionNum.getACReleaseTag(applicationRootDir));
		maininfo(">>> Memory use: total=" + ANbase.mb(s_runtime.totalMemory()) + ", free="
				+ ANbase.mb(s_runtime.freeMemory()) + " => used=" + ANbase.mb(used_memory));
		maininfo("----------------------------------------------------------");

		// Reset to 5, so five calls are skipped and the sixth prints. The very first header also
		// appears only on the sixth call.
		infoHeaderDisplayed = 5;
	} // infoHeader

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String username = "", password = "";
		String msg = "";
		String javascript = null;
		boolean isIPad = false;
		boolean isIPhone = false;
		boolean isSafari = false;
		boolean isMac = false;
		boolean isIE = false;
		boolean isEdge = false;
		boolean isHTML5 = false;
		int screenw = -1;
		int screenh = -1;
		boolean adminMode = false;
		boolean serverFound = false;
		Userdata ud = null;
		String lang = "German"; /* Standard ist Deutsch */

		debug("doPost()...");

		/* das Aktionslabel abfragen... */
		action = actions.getAction(request, false);

		debug("doPost(), getAction: " + action);
		debug("doPost(), checking Http-Session...");

		HttpSession httpSession = request.getSession();

		debug("...request.getSession() done");

		if (httpSession == null) {
			Userdata.setErrorMsg("_ALL.invalidSession");

			if (ud != null)
				msg = getMsg(ud.lang(), "invalidSession");
			else
				msg = "invalid session";

			error("httpSession is null: " + msg);
			redirect(getLastTimeBaseURL(), "index.jsp", response);

			return;
		}

		debug("...done [Http-Session].");

		infoHeader(httpSession.getServletContext().getRealPath(""));

		String sessionID = httpSession.getId();

		// Converts seconds to minutes by integer division. For example, 1800 gives 30, and a
		// negative interval of -1, meaning no timeout, gives 0.
		int timeoutMinutes = httpSession.getMaxInactiveInterval() / 60;

		LoginUserList.setSessionTimeoutMinutes(timeoutMinutes);

		checkCookieEnabled(request, response);

		// This first registration may run before Userdata exists. It is repeated after
		// checkUserdata below.
		checkLanguageBundle(request, httpSession);

		/* teste ob JavaScript eingeschalten ist */
		info("Checking if JavaScriptIsEnabled...");

		javascript = checkJavaScriptEnabled(request, response);

		debug("    => It's " + javascript.toUpperCase() + " !!");
		info("...done [checking JavaScriptIsEnabled]");

		/* teste ob mit ipad */
		info("Checking if IsIPad...");

		isIPad = checkIsIPad(request, response);

		debug("    => IPad=" + isIPad + "!!");
		info("...done [checking IsIPad]");

		/* teste ob mit iphone */
		info("Checking if IsIPhone...");

		isIPhone = checkIsIPhone(request, response);

		debug("    => IPhone=" + isIPhone + "!!");
		info("...done [checking IsIPhone]");

		/* teste ob safari */
		info("Checking if IsSafari...");

		isSafari = checkIsSafari(request, response);

		debug("    => Safari=" + isSafari + "!!");
		info("...done [checking IsSafari]");

		/* teste ob mac */
		info("Checking if IsMac...");

		isMac = checkIsMac(request, response);

		debug("    => Mac=" + isMac + "!!");
		info("...done [checking IsMac]");

		/* teste ob Internet Explorer */
		info("Checking if IsIE...");

		isIE = checkIsIE(request, response);

		debug("    => IE=" + isIE + "!!");
		info("...done [checking IsIE]");

		/* teste ob Microsoft Edge Browser */
		info("Checking if IsEdge...");

		isEdge = checkIsEdge(request, response);

		debug("    => Edge=" + isEdge + "!!");
		info("...done [checking IsEdge]");

		/* teste ob HTML5... */
		info("Checking if supports HTML5...");

		isHTML5 = checkForHTML5(request, response);

		debug("    => HTML5=" + isHTML5 + "!!");
		info("...done [checking HTML5]");

		/* teste Screendims */
		info("Checking screen dims...");

		screenw = checkForScreenW(request, response);
		screenh = checkForScreenH(request, response);

		debug("    => screenw=" + screenw);
		debug("    => screenh=" + screenh);
		info("...done [checking screen dims]");

		ud = (Userdata) httpSession.getAttribute("Userdata");
		if (ud == null) {
			debug("    httpSession.getAttribute('Userdata'): Userdata is null");
		}

		/* Sprachwechsel */
		if ((action != null) && (action.id() == ACTION_LANG)) {
			// A language switch returns before any credentials are read. The value is kept in
			// languageSwitched for the next login.
			String newlang = action.value();

			if (ud != null)
				ud.setLanguage(newlang, httpSession);

			languageSwitched = newlang;

			redirect(getLastTimeBaseURL(), "index.jsp", response);
			return;
		}

		if (ud != null)
			lang = ud.lang();

		// Raises the attempt limit to 15. It is set on the class, not on one user.
		if ((ud != null) && (ud.disableLoginDeniedDefault()))
			LoginUserObject.setMaxAttempts(15);

		username = getEncodedString(request, "username");
		password = getEncodedString(request, "password");

		if (httpSession == null) {
			redirect(getLastTimeBaseURL(), "../dradanix", response);
			return;
		} else {
			// The admin check needs the password, which is then blanked until it is read again
			// after the base URL is set.
			if ((username != null) && isAdminLogin(username, password))
				adminMode = true;
			else
				adminMode = false;

			/* Das Passwort gleich wieder ueberschreiben */
			password = "";
		}

		debug("adminMode=" + adminMode);

		// Fehlermeldung zuruecksetzen, ausser bei ACTION_BACK
		if ((action != null) && (action.id() != ACTION_BACK))
			Userdata.clearErrorMsg();

		URL url = new URL(request.getRequestURL().toString());

		info("Userdata aus Session holen...");

		ud = checkUserdata(ud, request, response, httpSession);
		if (ud == null) {
			redirect("", "../dradanix", response);
			return;
		}

		info("...done [Userdata]");

		/* merke, ob JavaScript da ist... */
		ud.setJavaScriptEnabled(javascript);
		ud.setIsIPad(isIPad);
		ud.setIsIPhone(isIPhone);
		ud.setIsSafari(isSafari);
		ud.setIsMac(isMac);
		ud.setIsIE(isIE);
		ud.setIsEdge(isEdge);
		ud.setIsHTML5(isHTML5);
		ud.setScreenDims(screenw, screenh);

		// The HTMLitemTiles flag is static and is never set back to false here. One screen wider
		// than 1900 turns it on for all later requests.
		if (screenw > 1900)
			HTMLitemTiles.setXLargeScreen(true);

		// URL auf einen konfigurierten Server abbilden
		if (ud.sd().serverConf() != null) {
			info("mapping URL to server...");

			serverFound = ud.sd().mapURLtoServer(url);

			// An admin may log in through a URL that maps to no server. Everyone else is sent
			// back.
			if ((serverFound == false) && (adminMode == false)) {
				Userdata.setErrorMsg("_ALL.urlToServerMappingFailed");

				error("...mapURLtoServer failed, no server found in /customer/dradanix-server.cfg [mapping URL].");

				redirect("", "index.jsp", response);
				return;
			}

			info("...done [mapping URL]");
		}

		info("looking for baseurl...");

		// BaseURL auf den ersten Server setzen, sonst aus der Request-URL
		String baseurl = "";

		if (serverFound && (ud.sd().srvObjs() != null) && (ud.sd().srvObjs().first() != null)) {
			baseurl = ud.sd().srvObjs().first().getURL();
		} else {
			// Cut at the last '/'. For example, '.../dradanix/login' becomes '.../dradanix'.
			baseurl = url.toString();

			// schneide ggf. alles ab, was nach dem letzten slash kommt:
			baseurl = baseurl.substring(0, baseurl.lastIndexOf("/"));
		}

		ud.setBaseURL(baseurl);
		setLastTimeBaseURL(baseurl);

		info("...done, baseUrl found: " + baseurl);

		// Read again because it was blanked after the admin check.
		password = getEncodedString(request, "password");

		// Benutzername und Passwort sind erforderlich
		if ((username == null) || (username.equals("")) || (password == null) || (password.length() <= 0)) {
			// Zurueck-Aktion?
			if ((action != null) && (action.id() == ACTION_BACK)) {
				// ACTION_BACK with missing credentials just returns to the base URL without an
				// error message.
				redirect(baseurl, "", response);
				return;
			}

			if ((username == null) || (username.equals(""))) {
				Userdata.setErrorMsg("_ALL.usernameEmpty");
				msg = getMsg(ud.lang(), "usernameEmpty");

				error("invalid username: " + msg);

				redirect(baseurl, "index.jsp", response);
				return;
			} else if ((password == null) || (password.equals(""))) {
				Userdata.setErrorMsg("_ALL.passwordEmpty");
				msg = getMsg(ud.lang(), "passwordEmpty");

				error("invalid password: " + msg);

				redirect(baseurl, "index.jsp", response);
				return;
			}
		}

		/* nun erst Debugmode auf Server stellen!!! */
		if (ud.sd().srvObjs() != null) {
			ANlogger.setDebugmode(ud.sd().srvObjs().getDebugmode());
			if (ud.sd().srvObjs().getProfiling())
				ANlogger.setProfilingON();

			if (ud.sd().srvObjs().getNewLogging())
				ANlogger.setNewLoggingON();
		}

		// Anmelden des Users für seine momentane Session
		// MERKE: userlogin bleibt null, wenn ein Admin einloggt
		LoginUserObject userlogin = null;

		info("register user " + username + "...");

		// Admins are never registered, so userlogin stays null for them and no attempts are
		// counted.
		if ((username != null) && (!username.equals("")) && !isAdminName(username)) {
			userlogin = LoginUserList.register(sessionID, username, "");
		}

		info("  checking users login attemps...");
		// Exhausted attempts are rejected before any server is contacted.
		if ((userlogin != null) && !userlogin.hasMoreAttempts()) {
			password = "";

			Userdata.setErrorMsg("_ALL.maxNumOfLoginAttemptsExceeded");

			error("User " + username + ": maximal number of login attempts (" + 3
					+ ") exceeded");
			error("...user authorization rejected!");

			/* user abweisen */
			redirect("", "index.jsp", response);

			msg = getMsg(lang, "maxNumOfLoginAttemptsExceeded");
			new HtmlErrMsg(request, lang, msg, "index.jsp", response);

			return;
		}

		info("  ...done [checking users login attemps]");
		info("...done [register user]");

		info("Checking Maildata...");

		checkMaildata(httpSession);

		info("...done [Maildata]");

		info("Checking AdminData...");

		AdminData ad = checkAdminData(ud, adminMode, httpSession);

		info("...done [AdminData]");

		info("Checking DoublePageData...");

		checkDoublepagedata(httpSession);

		info("...done [DoublePageData]");

		info("Checking LanguageBundle...");

		// Second pass. Userdata now exists, so the bundle goes through ud.sd() unless the user
		// activated a language.
		checkLanguageBundle(request, httpSession);

		info("...done [LanguageBundle].");

		ANclients srvCons = null;

		// Administratoren benötigen nur dann eigene SrvCONs,
		// wenn es sich NICHT um die Sonderkonfig handelt,...
		if ((adminMode) && (ud.sd().serverConf() == null)) {
			srvCons = null;

			if (baseurl.equals("") == false) {
				ud.setBaseURL(baseurl);
				setLastTimeBaseURL(baseurl);

				info("Established AdMin special connection, baseURL " + ud.getBaseURL());
			} else
				info("AdMin special connection, baseURL empty " + ud.getBaseURL() + "!");
		} else {
			info("checking/creating Connection to ANserver...");

			srvCons = checkServerConnection(adminMode, ud, baseurl, request, response, httpSession);

			// checkServerConnection has already written the error page, so this only returns.
			if ((srvCons == null) && (adminMode == false)) {
				info("...FAILED checked/created [Connection to ANserver]");
				return;
			}

			if (adminMode)
				info("...AdMin: checked/created [Connection to ANserver]");
			else
				info("...checked/created [Connection to ANserver]");
		}

		String virtualRoot = httpSession.getServletContext().getRealPath("");

		info("WebCheck (Paket-)Root-Verzeichnis=" + virtualRoot);

		// gebe nun das Rootverzeichnis an alle die weiter, die es
		// brauchen...
		ud.setApplicationRootDir(virtualRoot);

		// lege ein temp Verzeichnis an, z.B. auch fuer Kundenlogos etc....
		String tempDir = ANbase.createTempDir(ud);

		// A result equal to the root marks that the temp directory could not be created.
		if (tempDir.equals(virtualRoot)) {
			error("Temp-Verzeichnis temp konnte nicht angelegt werden!");
		} else {
			info("Temp-Verzeichnis (fuer Kundenlogos etc.)=" + tempDir);
		}

		// evtl. alle Laufzeitpools einmal aufraeumen
		ANpools.init(virtualRoot);
		ANpools.cleanup();
		UserDatabase.cleanup();

		debug("syncing all manuals...");
		ANmanual man = new ANmanual("", virtualRoot, ud.getJavaScriptEnabled());
		man.syncManuals();
		man.dumpList();

		ud.setManuals(man);

		debug("syncing all product icons...");
		ANtopicIcons topicons = new ANtopicIcons(virtualRoot);
		topicons.syncIcons();
		topicons.dumpList();

		ud.setTopicIcons(topicons);

		debug("syncing some /customer files...");
		Userdata.syncCustFiles(virtualRoot, false);

		/* Kleine Uebersicht zu ein paar Infos... */
		DumpServletInfos(request, httpSession, virtualRoot);

		doTheTest(ud, request, virtualRoot);

		String jspName = ud.getJspName();

		boolean newStyleUI = (ud.webcheckInNewStyle() && ud.enableNewItemListTileLayout());
		ANiconTab.init(virtualRoot, newStyleUI);

		// Without a recognised action the request ends after the session setup, with no redirect.
		if (action == null)
			return;

		if (action.id() == ACTION_ENTER_KEY) {
			// ohne Passwort nur die Login-Seite neu anzeigen
			if ((password == null) || (password.equals(""))) {
				redirect(ud.getBaseURL(), "index.jsp", response);
				return;
			}

			// enter-key wie ACTION_LOGIN behandeln
			action = new ANformAction(ACTION_LOGIN, action.name(), action.value());

			debug("getAction, ACTION_ENTER_KEY konvertiert in: " + action);
		}

		switch (action.id()) {
			case ACTION_HOME:
				ud.setUserLogout();

				redirect(ud.getBaseURL(), "index.jsp", response);
				break;

			case ACTION_BACK: {
				debug("ACTION_BACK, redirection URL=" + ud.getBaseURL());
				debug("ACTION_BACK, baseurl=" + baseurl);

				if ((jspName != null) && (!jspName.equals("")))
					redirect(ud.getBaseURL(), jspName, response);
				else
					redirect(ud.getBaseURL(), "../dradanix", response);
			}
				break;

			case ACTION_LANG:
				String newlang = action.value();

				ud.setLanguage(newlang, httpSession);

				languageSwitched = newlang;

				redirect(ud.getBaseURL(), "index.jsp", response);
				break;

			case ACTION_LOGIN:
				// A second login on an already logged-in Userdata clears the login and returns to
				// the start page. The user has to submit again.
				if (ud.getLoggedIn() && !adminMode) {
					maininfo(sectionN,
							"ACTION_LOGIN: User [" + username + "] is allready logged in. Warning...");

					Userdata.setErrorMsg("LoginServlet.allreadyLoggedInTryAgain");
					ud.setJspName("");
					ud.setLoggedIn(false);

					redirect(ud.getBaseURL(), "", response);
					break;
				}

				/*
				 * jetzt direkt an die entsprechende ANServer-Verbindung
				 * anknuepfen
				 */
				// Administratoren benötigen nur dann eigene SrvCONs,
				// wenn es sich NICHT um die Sonderkonfig handelt,...
				if ((adminMode == false) || ((ud.sd().serverConf() != null) && (srvCons != null))) {
					debug("ACTION_LOGIN: Connection to ANserver....");

					for (ANclient srvCon = srvCons.first(); srvCon != null; srvCon = srvCons.next(srvCon)) {
						// Disconnected servers are reconnected once. Those that stay down are
						// skipped and get no session init.
						if (srvCon.isConnected() == false)
							srvCon.connect();

						if (srvCon.isConnected()) {
							debug("ACTION_LOGIN: initServerConnection using srvCon=" + srvCon);

							srvCon.initServerConnection(sessionID, getLocalHostName(false), username);
						}
					}

					debug("...done (ACTION_LOGIN: Connection to ANserver).");
				}

				ANuserInfos ui = null;

				if (adminMode == false) {
					maininfo(sectionN, "ACTION_LOGIN: PreReading user infos for user [" + username + "]...");

					// Read before authorizeUser so that its intranet and internet flags can limit
					// which servers accept the user.
					ui = userInfos(ud, srvCons, username);
				}

				maininfo(sectionN, "ACTION_LOGIN: Authorizing user [" + username + "]...");

				boolean loginFailed = (!authorizeUser(userlogin, ui, username, password, srvCons, ud.sd().srvObjs(),
						ud));

				// Passwort nicht laenger im Speicher halten
				password = "****************";
				password = "";

				LoginUserList.dump();

				// Authorisierung fehlgeschlagen, darüber informieren
				if (loginFailed) {
					Userdata.setErrorMsg("Userdata.invalidLoginData2");

					addConnectErrMsg(ud, getMsg(ud.lang(), "noServerForUser") + " '" + username + "'");

					// bleibe nach dem falschen Password auf der Login-Seite
					ud.setJspName("");

					maininfo(sectionN, " ACTION_LOGIN: Authorizing FAILED, redirection URL=" + ud.getBaseURL());
					maininfo(sectionN, " resetting connection...");

					BaseHttpServlet.logout(request);

					redirect(ud.getBaseURL(), "", response);
				}
				// alles OK, dann auf das Default Menu vom User wechseln
				else {
					Userdata.clearErrorMsg();

					maininfo(sectionN, "...done (ACTION_LOGIN: Authorizing).");

					// Decides below between the page prepared from the UUID data and the user's
					// home page.
					boolean hyperlinkCall = ud.isHyperlinkLogin();

					if (ud.getAdminLogin() == false) {
						info("User [" + ud.getUsername() + "] has been logged in");

						if (!userLogin(ud, httpSession, srvCons)) {
							Userdata.setErrorMsg("_ALL.serverError");
							redirect("", "../dradanix", response);
							break;
						}

						ui = ud.getUserInfos();
						if (ui != null) {
							// ist entsprechend das zenlevan-jsp eingetragen?
							if (ui.getZenleVanAsStartpage()) {
								// zenlevan-jsp als start setzen
								ud.setJspName("zenlevan.jsp");

								debug("ACTION_LOGIN: redirecting to " + ud.getBaseURL() + "/zenlevan.jsp");
								redirect(ud.getBaseURL(), "zenlevan.jsp", response);
								break;
							}
						}

						// Default Fall
						if (hyperlinkCall) {
							debug("ACTION_LOGIN: UUID-URL Login...");
							jspName = prepareUUIDdataAndGetJSPName(ud, request, response, sessionID, "doPost()");
							// When the UUID data yields no page, the user goes back to the login
							// page and is logged out. The redirect below is then skipped because
							// jspName is empty.
							if ((jspName == null) || (jspName.length() <= 0)) {
								redirect("", "index.jsp", response);
								BaseHttpServlet.logout(request);
							}
						} else
							jspName = ud.getHomeJSPname();

						if ((jspName != null) && (jspName.length() > 0)) {
							ud.setJspName(jspName);

							debug("ACTION_LOGIN: redirecting to " + ud.getBaseURL() + "/" + jspName);
							redirect(ud.getBaseURL(), jspName, response);
						}
					}
					// Admin-Login
					else {
						info("AdMin user logged in");

						// Request fuer die Admin-Seite merken
						ad.setRequest(request, httpSession, virtualRoot, url);

						if (!adminLogin(ud, httpSession)) {
							Userdata.setErrorMsg("_ALL.serverError");
							redirect("", "../dradanix", response);
							break;
						}

						// und nun auf die AdMin-Userauswahl redirecten
						ud.setJspName("admin.jsp");

						redirect(ud.getBaseURL(), "admin.jsp", response);
					} // else
				}

				break;
		} // switch
	} // doPost
} // class LoginServlet

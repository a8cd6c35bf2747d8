/*
 * Handles every POST to the admin page and turns the submitted button into one of the integer
 * action ids registered in the constructor. Each request must find the `Userdata` and `AdminData`
 * objects already stored in the HTTP session, or it is sent to an error page or back to the login
 * area. The `switch` in `doPost` then adds users, edits, renames, saves and deletes server
 * entries, tests SMTP and mail settings, switches the language, resets login attempts or logs out.
 * Each case ends with a redirect or a message page. `Userdata` carries the current and backward
 * page names between requests, and a server awaiting deletion is parked in a session attribute
 * until the yes/no page answers.
 */
package admin;

import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANserverList;
import dradanix.ANserverObj;
import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import base.ANlogger;
import base.ANnetBase;
import base.HtmlErrMsg;
import base.HtmlNotify;

import java.io.IOException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginUserList;
import login.LoginUserObject;

import mail.MailBase;
import mail.MailSender;

/**
 * Only `doPost` is overridden here, so the admin forms must post to this mapping.
 */
@WebServlet(name = "Admin", urlPatterns = { "/admin" })

public class AdminServlet extends BaseHttpServlet
{
	// Section name handed to the base servlet constructor.
	private static final String sectionN = "AdminServlet";

	// Placeholder name given to a freshly created server by the add-server action.
	// `checkFormContent` refuses to save while the server field still holds it, so the user must
	// enter a real name first.
	private static final String NEW_SERVER_NAME = "<newservername>";

	// Action ids only serve as keys for the `switch` in `doPost`. Id 0 is handled there but is not
	// registered to any form field below.
	private static final	int	ACTION_NO_ACTION		= 0;
	private static final	int	ACTION_ADDUSER			= 1;
	private static final	int	ACTION_DELUSER			= 2;
	private static final	int ACTION_LOGOUT			= 3;
	private static final	int	ACTION_LISTALL			= 4;
	private static final	int ACTION_CANCEL			= 5;
	private static final	int ACTION_NEW_PASSWORD		= 6;
	private static final	int ACTION_BACK				= 7;
	private static final	int	ACTION_INFO				= 8;
	private static final	int ACTION_HOME				= 9;
	private static final	int ACTION_INFOCANCEL		= 10;
	private static final	int	ACTION_STARTCONF		= 11;
	private static final	int	ACTION_ADDSERVER		= 12;
	private static final	int ACTION_EDITSERVER		= 13;
	private static final	int ACTION_OKAY				= 14;
	private static final	int ACTION_LANG				= 15;
	private static final	int ACTION_EDITSMTP			= 16;
	private static final	int ACTION_SMTPOKAY			= 17;
	private static final	int ACTION_DELETESERVER		= 18;
	private static final	int ACTION_PORTDEFAULT		= 19;
	private static final	int ACTION_RENAMESERVER		= 20;
	private static final	int ACTION_SMTPTEST			= 21;
	private static final	int ACTION_MAILTEST			= 22;
	private static final	int ACTION_USERLIST			= 23;
	private static final	int ACTION_DELETESERVER_YES	= 24;
	private static final	int ACTION_DELETESERVER_NO	= 25;
	private static final	int ACTION_RESETATTEMPTS	= 26;

	private static final	int	ACTION_DEL				= 99;


	// Built once per servlet instance and read by every request, so registrations must finish in
	// the constructor before any request is served.
	private ANformActions	actions	= null;
	// Store used by the add-user action; it is created once with an empty string argument and
	// shared by all requests.
	private UserDB			userDB	= null;


	public AdminServlet()
	{
		super(sectionN);
		// Must be created before `registerActions()`, which fills it.
		actions = new ANformActions();

		// generate associations between html-formular fields
		// and servlet actions
		registerActions();

		// generate userDB-Object
		userDB	= new UserDB("");
	}

	// Maps form field names to action ids. Several names may share one id: `back` and `toartnet`
	// both go back, and `logout` exists both as a menu entry and as a button.
	private void registerActions()
	{
		// register actions for the menu (navbars, tab-buttons)
		actions.register("menu-selected-info",			ACTION_INFO);
		actions.register("menu-selected-logout",		ACTION_LOGOUT);
		actions.register("menu-selected-back",			ACTION_BACK);
		actions.register("menu-selected-home",			ACTION_HOME);
		actions.register("menu-selected-userlist",		ACTION_USERLIST);

		// register actions from jsp pages (buttons, form elements)
		actions.register("AddUser",						ACTION_ADDUSER);
		actions.register("DelUser",						ACTION_DELUSER);
		actions.register("logout",						ACTION_LOGOUT);
		actions.register("listall",						ACTION_LISTALL);
		actions.register("Cancel",						ACTION_CANCEL);
		actions.register("NewPassword",					ACTION_NEW_PASSWORD);
		actions.register("back",						ACTION_BACK);
		// Second button name leading to the same back action.
		actions.register("toartnet",					ACTION_BACK);
		actions.register("return",						ACTION_INFOCANCEL);
		actions.register("startconf",					ACTION_STARTCONF);
		actions.register("addserver",					ACTION_ADDSERVER);
		actions.register("editserver",					ACTION_EDITSERVER);
		actions.register("editsmtp",					ACTION_EDITSMTP);
		actions.register("okay",						ACTION_OKAY);
		actions.register("smtpokay",					ACTION_SMTPOKAY);
		actions.register("deleteserver",				ACTION_DELETESERVER);
		actions.register("portdefault",					ACTION_PORTDEFAULT);
		actions.register("renameserver",				ACTION_RENAMESERVER);
		actions.register("smtptest",					ACTION_SMTPTEST);
		actions.register("mailtest",					ACTION_MAILTEST);
		actions.register("deleteserver_yes",			ACTION_DELETESERVER_YES);
		actions.register("deleteserver_no",				ACTION_DELETESERVER_NO);
		actions.register("del",							ACTION_DEL);
		// Wildcard entry; the reset handler reads the user id from the `resetattempts_` parameter
		// or, failing that, from `action.value()`.
		actions.register("resetattempts_*",				ACTION_RESETATTEMPTS);

		// sprachumschaltung
		actions.register("lang*",						ACTION_LANG);
		actions.register("lang",						ACTION_LANG);
	}


	/**  store jsp-pagename, call receiving jsp-page, set the backwards jsp-pagename
	 *
	 */
	private void display (String srcJspName, String destJspName, Userdata ud, HttpServletResponse response)
		throws ServletException, IOException
	{
		// Remembers the page being left so that a later `returnFrom` can send the user back to it.
		ud.setBackwardJspName(srcJspName);
		redirect(ud.getBaseURL(), destJspName, response);
	}


	/**  return from a sub-page to the calling page.
	 */
	private void returnFrom (HttpServletResponse response, Userdata ud)
		throws ServletException, IOException
	{
		// With no remembered page nothing is redirected, so the caller's response stays untouched.
		if ( (ud.getBackwardJspName() == null) || (ud.getBackwardJspName().equals("")) )
		{
			return;
		}
		// The backward name is read for the redirect before it is cleared. Clearing it afterwards
		// makes a second cancel or back a no-op.
		ud.setJspName(ud.getBackwardJspName());
		redirect(ud.getBaseURL(), ud.getBackwardJspName(), response);
		ud.setBackwardJspName("");
	}


	/**
	 *  parse form parameters from admin_addserver.jsp page
	 *  and check if the form fields content is ok
	 */
	private String checkFormContent (HttpServletRequest request, AdminData ad, String lang)
	{
		// Collects every validation message instead of stopping at the first one; an empty return
		// means the form is valid. For example, an empty server name plus port "abc" gives
		// "emptyServer-text\n, illegalFormat-text\n".
		String	s = "";
		String	msg;

		// handle all form parameters from the formular
		String server  		= request.getParameter("server");
		String active  		= request.getParameter("active");
		String url     		= request.getParameter("url");
		String proxy   		= request.getParameter("proxy");
		String desc    		= request.getParameter("desc");
		String email   		= request.getParameter("email");
		String port   		= request.getParameter("port");

		// Resets the status before the fields are copied into `ad`.
		ad.setStatus(0);

		if ((server == null) || (server.equals("")))
		{
			msg = getMsg(lang, "emptyServer");
			if ( s.length() > 0 )
			{
				s = s + ", ";
			}
			s = s + msg + "\n";
		}

		else
			if (server.equals(NEW_SERVER_NAME))
			{
				msg = getMsg(lang, "defaultName");
				if ( s.length() > 0 )
				{
					s = s + ", ";
				}
				s = s + msg + "\n";
			}

			else
			{
				// The name is stored only when it is neither empty nor the placeholder; otherwise
				// `ad` keeps its previous name.
				ad.setServer(server);
			}

		// Only the value "1" makes the server active; "0" or any other integer leaves it inactive.
		ad.setActive(Integer.parseInt(active) == 1);

		if((url == null) || (url.equals("")))
		{
			msg = getMsg(lang, "emptyURL");
			if ( s.length() > 0 )
			{
				s = s + ", ";
			}
			s = s + msg + "\n";
		}

		else
		{
			ad.setURL(url);
		}

		// Proxy and description are copied without checks and may be null.
		ad.setProxy(proxy);

		ad.setDesc(desc);

		// E-mail is optional: an empty or missing field is accepted and leaves `ad` unchanged,
		// while a non-empty one must pass the address format check.
		if (!(email == null) && !(email.equals("")))
		{
			if (MailBase.validateEMailAddress(email))
			{
				ad.setEMail(email);
			}
			else
			{
				msg = getMsg(lang, "illegalFormat");
				if ( s.length() > 0 )
				{
					s = s + ", ";
				}
				s = s + msg + "\n";
			}
		}

		// "default" in any letter case stores -1 rather than a port number.
		if ((port != null) && port.equalsIgnoreCase("default"))
		{
			ad.setPort(-1);
		}

		else
		{
			try
			{
				// "8080" stores 8080. An empty, missing or non-numeric port raises
				// `NumberFormatException` and adds the format message instead.
				ad.setPort(Integer.parseInt(port));
			}
			catch (NumberFormatException nfe)	// also an empty or missing port
			{
				msg = getMsg(lang, "illegalFormat");
				if ( s.length() > 0 )
				{
					s = s + ", ";
				}
				s = s + msg + "\n";
			}
		}

		return s;
	}


	// Sends one test mail through the given SMTP host. Callers treat an empty returned string as
	// success and show any other string as the error text.
	private String testSMTP (String smtp, String email)
	{
		String		to;

		if ((smtp == null) || (smtp.equals("")))
		{
			// Fixed error text returned without contacting any server when no host is given.
			return "no SMTP server configured!";
		}

		to = email;
		if ((to == null) || (to.equals("")))
		{
			// Fallback recipient used when no address is supplied, as in the SMTP test action.
			to = "noreply@mailer.example";
		}

		MailSender	mailer = new MailSender(smtp);

		String smtpAuthUser = null;
		String smtpAuthPwd = null;

		if (!(smtpAuthUser == null) && !smtpAuthUser.equals(""))
		{
			MailSender.setAuthenticatorData(smtpAuthUser, smtpAuthPwd);
		}

		mailer.setRecipients(to);
		mailer.setSubject("Test of Mailserver '" + smtp + "'");
		mailer.setText("...send successfully!");
		// The recipient address doubles as the sender, so one address is enough for the test.
		mailer.setFrom(to);
		mailer.setCC("");
		mailer.setBCC("");

		return (mailer.send());
	}


	/**  create new config file, write default setup entries
	 *
	 */
	private boolean generateEmptyConfig (AdminData ad)
	{
		if (ad == null)
		{
			return false;
		}

		// first check if conf file exist or have to generate a new one?
		if ((ad.getServerConf() != null) && ad.getServerConf().exist())
		{
			return true;	// use existing config
		}
		if ( !ad.newServerConf())
		{
			return false;
		}

		return true;
	}


	/**  Benutzer ausloggen - Session abmelden
	 *   - Attribut 'Userdata' aus der Session entfernen
	 */
	private void logout(Userdata ud, HttpServletRequest request)
	{
		HttpSession		httpSession;
		String			username;


		httpSession = request.getSession();
		if (httpSession == null)
		{
			return;
		}

		username = "";
		if (ud != null)
		{
			username = ud.getUsername();
			ud.setUserLogout();
			ud.setLoggedIn(false);
			if (ud.sd() != null)
			{
				ud.sd().setSrvConn(null);
			}
		}

		info("User " + username + " has been logged out!");

		// remove 'myConnection' from HttpSession object
		// AND CLOSE THE CONNECTIONS !!
		ANclients	srvConns = (ANclients)httpSession.getAttribute("myConnection");
		if (srvConns != null)
		{
			srvConns.closeConnections();
			httpSession.setAttribute("myConnection", null);
		}
		httpSession.removeAttribute("myConnection");

		if (ud != null)
		{
			if (ud.sd() != null)
			{
				ud.sd().setSrvConn(null);
			}
			// Sets the page the user lands on after logging out.
			ud.setJspName("dradanix_login.jsp");
		}

		// Clears both objects that `doPost` requires, so any later POST in this session gets the
		// invalid-session handling.
		httpSession.setAttribute("AdminData", null);
		httpSession.setAttribute("Userdata",  null);

		Userdata.clearErrorMsg();

		ANlogger.close();
	}


	/**  dump the network infos of all known servers
	 */
	private void dumpNetworkInfos(Userdata ud)
	{
		ANserverList	srvObjs;
		ANserverObj		up;

		if (ud == null || ud.sd() == null)
		{
			debug("dumpNetworkInfos: ud == null, Session invalid!!");
			return;
		}

		// dump info for all network servers
		srvObjs = ud.sd().srvObjs();
		if (srvObjs == null)
		{
			debug("dumpNetworkInfos: srvObjs == null!!");
			return;
		}
		for (up  = srvObjs.first();
		     up != null;
		     up  = srvObjs.next(up))
		{
			ANnetBase.dumpNetworkInfos(up.getServerName());
		}
	}


	// Verarbeitet die vom Browser zugesendeten "POST" Daten
	// nahezu alles ist gekapselt in dieses eine doPost() Method.
	protected void doPost (HttpServletRequest request,
						   HttpServletResponse response)
		throws ServletException, IOException
	{
		URL				url;
		StringBuffer	urlbuf;
		HttpSession		httpSession;
		AdminData		ad;
		Userdata		ud = null;
		String			sessionID;
		String			jspName;
		String			password;
		String			newPassword;
		String			newPassword2;
		String			errmes;
		String			msg;
		String			msg1;
		String			msg2;
		String			contentMsg;
		String			virtualRoot;
		String			un;

		String			username;
		String			deletename;


		if (request == null)
		{
			debug("doPost: HttpServletRequest request == null!!!");
			return;
		}

		// parse and list all request elements
		debugListRequestElements(request);


		// get the button that submitted the form
		ANformAction action = actions.getAction(request, false);
		if (action == null)
		{
			action = actions.findAction(request, false);

			if (action ==  null)
			{
				debugListRequestElements(request);

				debug("requested action not found!");
				return;
			}
		}


		//-------------------------------------------------------
		// define the httpSession-Object
		//-------------------------------------------------------
		info("Checking httpSession...");
		httpSession = request.getSession();
		if (httpSession == null)
		{
			msg = super.getMsg(null, "invalidSession");
			debug("httpSession ist null: " + msg);

			// A logout with no usable session goes straight to the login area instead of an error
			// page.
			if (action.id() != ACTION_LOGOUT)
			{
				// if userid not correct display error message
				new HtmlErrMsg(request, "", msg, "index.jsp", response);
			}
			else
			{
				redirect("", "../dradanix", response);
			}

			return;
		}

		info("...done [httpSession]");
		sessionID = httpSession.getId();

		//-------------------------------------------------------
		// also check if our request is valid
		//-------------------------------------------------------
		url = null;
		info("Checking Request URL...");
		// Failure to build the request URL is only logged; `url` stays null and is still passed to
		// `ad.setRequest`.
		try
		{
			if (request == null)
			{
				debug("...request == null");
			}
			else
			{
				debug("...request is okay " + request);
			}

			urlbuf = request.getRequestURL();

			if (urlbuf == null)
			{
				debug("... getRequestURL() == null");
			}
			else
			{
				debug("... getRequestURL() is okay");
			}

			if ((request != null) && (urlbuf != null))
			{
				url = new URL(urlbuf.toString());

				if (url == null)
				{
					debug("...URL is null");
				}
			}
			else
			{
				debug("...request.getRequestURL() == null!!");
			}

			info("...done [RequestURL]");
		}
		catch(Exception e)
		{
			debug("...request.getRequestURL() failed!");
			url = null;
		}


		// `Userdata` has to be placed in the session before this servlet is reached; without it
		// only the invalid-session handling runs.
		ud = (Userdata)httpSession.getAttribute("Userdata");
		if (ud == null)
		{
			msg = super.getMsg(null, "invalidSession");
			debug("...Userdata ist null: " + msg);

			if (action.id() != ACTION_LOGOUT)
			{
				// if userid not correct display error message
				new HtmlErrMsg(request, "", msg, "index.jsp", response);
			}
			else
			{
				redirect("", "../dradanix", response);
			}

			return;
		}


		info("Checking AdminData...");
		// A missing `AdminData` sends the user to the login area without an error message.
		ad = (AdminData)httpSession.getAttribute("AdminData");
		if (ad == null)
		{
			debug("...AdminData ist null");
			redirect("", "../dradanix", response);
			return;
		}

		//-------------------------------------------------------
		// our session seems to be valid ...
		// wake up AdminData-Object!
		//-------------------------------------------------------
		virtualRoot = httpSession.getServletContext().getRealPath("");
		// Must run before any action, because the handlers below read and write server data
		// through `ad` using this request context.
		ad.setRequest(request, httpSession, virtualRoot, url);
		info("...done [AdminData]");


		//-------------------------------------------------------
		// start evaluating form data
		//-------------------------------------------------------
		jspName = ud.getJspName();
		ad.setJspName(jspName);

		username = "";
		password = "";
		newPassword = "";
		newPassword2 = "";
		errmes = "";
		contentMsg = "";

		// get the button that submitted the form
		if (action == null)
		{
			return;
		}


		// debug message
		debug("ACTION=" + action);
		dumpNetworkInfos(ud);

		switch (action.id())
		{
			case ACTION_NO_ACTION:
				{
					break;
				}

			// Checks run in order: empty user name, new password given without confirmation, then
			// mismatch. When both new password fields are empty, all checks pass and the user is
			// added with an empty password.
			case ACTION_ADDUSER:

				// check username
				username = request.getParameter("username");
				password = request.getParameter("password");
				newPassword = request.getParameter("newpassword");
				newPassword2 = request.getParameter("newpassword2");

				if (username.equals(""))
				{
					msg = getMsg(ud.lang(), "usernameEmpty");
					new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
					return;
				}

				if ((!newPassword.equals("")) && (newPassword2.equals("")))
				{
					msg = getMsg(ud.lang(), "passwordEmpty");
					new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
					return;
				}

				if (!newPassword.equals(newPassword2))
				{
					msg = getMsg(ud.lang(), "passwordsDiffer");
					new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
					return;
				}

				try
				{
					userDB.addUser(username, newPassword);
				}
				catch (IOException ioe)
				{
					// I/O errors while storing the user propagate out of `doPost` to the
					// container.
					throw ioe;
				}
				catch (NoSuchAlgorithmException nsae)
				{
				}

				// zuruek zur 'Home' Seite
				password = "";
				newPassword = "";
				newPassword2 = "";

				redirect(ud.getBaseURL(), "admin.jsp", response);
				break;


			case ACTION_DELUSER:

				// check username
				username = request.getParameter("username");
				if (username.equals(""))
				{
				}

				// zuruek zur 'Home' Seite
				redirect(ud.getBaseURL(), "admin.jsp", response);
				break;


			// The redirect is set before `logout` runs, so the response already points to the
			// login target while the session is being cleared.
			case ACTION_LOGOUT:
				//-------------------------------------------------------
				// remove the HttpSession-Object and it's attributes
				//-------------------------------------------------------
				un = ud.getUsername();
				if ((ud != null) && ud.getAdminLogin())
				{
					debug("AdMin-User has been logged out!");
				}
				else
				{
					debug("User [" + un + "] has been logged out!");
				}

				if (ud != null)
				{
					ud.setJspName("dradanix_login.jsp");
					redirect(ud.getBaseURL(), "", response);
				}
				else
				{
					redirect("", "../dradanix", response);
				}

				logout(ud, request);
				break;


			case ACTION_LISTALL:
				break;


			case ACTION_CANCEL:
				returnFrom(response, ud);
				break;


			// `checklogin` returns a non-empty message when the check fails; that message is shown
			// on the current page.
			case ACTION_NEW_PASSWORD:
				msg = super.checklogin(request, ud);

				if ((msg!=null) && msg.length() > 0)
				{
					new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
					return;
				}

				returnFrom(response, ud);
				break;


			case ACTION_BACK:
				// Clears the static error message before going back.
				Userdata.clearErrorMsg();

				returnFrom(response, ud);
				break;


			//------------------------------------------------------------
			// Information "Hilfe / Info"
			//------------------------------------------------------------
			case ACTION_INFO:
				ad.setJspName("admin_servletinfos.jsp");
				redirect(ud.getBaseURL(), "admin_servletinfos.jsp", response);
				break;


			case ACTION_HOME:
				ad.setJspName("admin.jsp");
				redirect(ud.getBaseURL(), "admin.jsp", response);
				break;


			case ACTION_INFOCANCEL:
				ad.setJspName("admin.jsp");
				redirect(ud.getBaseURL(), "admin.jsp", response);
				break;


			//------------------------------------------------------------
			// Start conf or add server page
			//------------------------------------------------------------
			case ACTION_STARTCONF:
				debug("StartConf...");

				// generate an empty config if none exists yet
				if (!generateEmptyConfig(ad))
				{
					msg = getMsg(ud.lang(), "cannotWriteConfig");
					new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
					return;
				}
				ad.setJspName("admin.jsp");
				redirect(ud.getBaseURL(), "admin.jsp", response);
				break;


			// The new entry carries the placeholder name until the form is saved with a real name.
			case ACTION_ADDSERVER:
				ad.newServer(NEW_SERVER_NAME);
				redirect(ud.getBaseURL(), "admin_addserver.jsp", response);
				break;


			case ACTION_EDITSERVER:
				{
					// The server name comes from the value attached to the submitted action.
					String	srvname = action.value();
					debug("EditServer, srvname=" + srvname);

					ad.selectServer(srvname);
					redirect(ud.getBaseURL(), "admin_addserver.jsp", response);
					break;
				}


			// Validation, then assignment to the server list, then writing to disk. Any validation
			// message returns the user to the server form, and a failed write shows an error on
			// the current page.
			case ACTION_OKAY:
				contentMsg = checkFormContent(request, ad, ud.lang());
				if ( !contentMsg.equals("") )
				{
					msg = contentMsg;
					new HtmlErrMsg(request, ud.lang(), msg, "admin_addserver.jsp", response);
					return;
				}

				ad.assignServer();

				// save server conf to harddisk
				boolean	saved = ad.saveServerConf();
				if (!saved)
				{
					msg = getMsg(ud.lang(), "cannotWriteConfig");
					new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
					return;
				}

				ad.setJspName("admin.jsp");
				redirect(ud.getBaseURL(), "admin.jsp", response);
				break;


			// After storing the language in both `Userdata` and `AdminData`, the same page is
			// shown again so it reloads in the new language.
			case ACTION_LANG:
				String lang = action.value();
				debug("ACTION_LANG --> " + lang);

				ud.setLanguage(lang, httpSession);

				ad.setLang(lang);
				// show again the same jsp page
				debug("ACTION_LANG, switching to pg " + jspName);
				redirect(ud.getBaseURL(), jspName, response);
				break;


			case ACTION_EDITSMTP:
				{
					// The SMTP name is only logged; the SMTP page opens regardless of its value.
					String	smtpname = action.value();
					debug("EditSMTP, smtpname=" + smtpname);

					redirect(ud.getBaseURL(), "admin_addsmtp.jsp", response);
					break;
				}


			case ACTION_SMTPOKAY:
				// The host is stored and saved without a test mail; use the SMTP test action for
				// that.
				String smtp = request.getParameter("smtp");

				ad.assignSMTP(smtp);

				// save server conf to harddisk
				boolean	savedSmtp = ad.saveServerConf();
				if (!savedSmtp)
				{
					msg = getMsg(ud.lang(), "cannotWriteConfig");
					new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
					return;
				}

				ad.setJspName("admin.jsp");
				redirect(ud.getBaseURL(), "admin.jsp", response);
				break;


			// The name to delete is kept in the session because the yes/no page posts back to
			// "admin" with only `deleteserver_yes` or `deleteserver_no`, which carry no server
			// name.
			case ACTION_DELETESERVER:
				// check if really delete the server
				deletename = action.value();
				// kept in the session until the answer
				httpSession.setAttribute("AdminServlet.deletename", deletename);

				msg2 = getMsg(ud.lang(), "reallyDelete") + " [" + deletename + "]";

				ud.setYesNo_Msg("", "", msg2);
				ud.setYesNo_IDs("admin", "deleteserver_yes", "deleteserver_no");
				redirect(ud.getBaseURL(), "yesno.jsp", response);
				// Returns instead of breaking, since the confirmation page is the whole response.
				return;


			// Only "yes" reads the stored name, deletes the server and saves the config. "No"
			// falls through to the home page without changes, and neither answer removes the
			// session attribute.
			case ACTION_DELETESERVER_YES:
			case ACTION_DELETESERVER_NO:
				// do the deletion of the server

				if (action.id() == ACTION_DELETESERVER_YES)
				{
					deletename = (String)httpSession.getAttribute("AdminServlet.deletename");
					debug("Deleteserver, name=" + deletename);
					if (!ad.deleteServer(deletename))
					{
						msg = getMsg(ud.lang(), "cannotDeleteItem") + " [" + deletename + "]";
						new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
						return;
					}

					// save server conf to harddisk
					boolean	savedDel = ad.saveServerConf();
					if (!savedDel)
					{
						msg2 = getMsg(ud.lang(), "cannotWriteConfig");
						new HtmlErrMsg(request, ud.lang(), msg2, jspName, response);
						return;
					}
				}

				ad.setJspName("admin.jsp");
				redirect(ud.getBaseURL(), "admin.jsp", response);
				break;


			// Resets the port of the server being edited, then shows the server form again.
			case ACTION_PORTDEFAULT:
				ad.portDefault();
				redirect(ud.getBaseURL(), "admin_addserver.jsp", response);
				break;


			case ACTION_RENAMESERVER:
				String newname = request.getParameter("server");
				debug("RenameServer, newname=" + newname);

				// An empty new name leaves the server name unchanged, but the form is still
				// redisplayed.
				if (!newname.equals(""))
				{
					ad.renameServer(newname);
				}

				redirect(ud.getBaseURL(), "admin_addserver.jsp", response);
				break;


			// The empty test address makes `testSMTP` use its fallback recipient. The host is
			// stored in `ad` only after the mail was sent, and the SMTP page is shown with a
			// notice.
			case ACTION_SMTPTEST:
				// test the SMTP server!
				String smtpField = request.getParameter("smtp");
				String testEmail = "";
				errmes = testSMTP(smtpField, testEmail);

				if (!errmes.equals(""))
				{
					Object objects[] = {smtpField};
					msg2 = getMsg(ud.lang(), "cannotSendTestMail", objects);
					new HtmlErrMsg(request, ud.lang(), msg2 + "\n" + errmes, "admin_addsmtp.jsp", response);
					return;
				}

				ad.assignSMTP(smtpField);

				msg1 = getMsg(ud.lang(), "mailTransportOk");
				new HtmlNotify(request, ud.lang(), msg1, "admin_addsmtp.jsp", response);
				break;


			// Uses the SMTP host already stored in `ad`. The address is stored only after a test
			// mail to it succeeds.
			case ACTION_MAILTEST:
				// test email address of the current server
				String smtpServer = ad.getSMTP();
				String email = request.getParameter("email");

				if ((email == null) || (email.equals("")))
				{
					msg = getMsg(ud.lang(), "emptyEMail");
					new HtmlErrMsg(request, ud.lang(), msg, "admin_addserver.jsp", response);
					return;
				}

				errmes = testSMTP(smtpServer, email);

				if (!errmes.equals(""))
				{
					Object objects[] = {email};
					msg1 = getMsg(ud.lang(), "cannotSendWithMailAdress", objects);
					new HtmlErrMsg(request, ud.lang(), msg1 + "\n" + errmes, "admin_addserver.jsp", response);
					return;
				}

				ad.setEMail(email);

				msg = getMsg(ud.lang(), "mailAdressOk");
				new HtmlNotify(request, ud.lang(), msg, "admin_addserver.jsp", response);
				break;


			case ACTION_USERLIST:
				ad.setJspName("admin_userlist.jsp");
				redirect(ud.getBaseURL(), "admin_userlist.jsp", response);
				break;


			// The user id comes from the `resetattempts_` parameter, or from the matched action's
			// value when that parameter is absent. Lookup is by session id and user id; an unknown
			// user is skipped silently and the user list is shown again.
			case ACTION_RESETATTEMPTS:		// error attempts counter for a specific username
				String userid = null;

				userid = request.getParameter("resetattempts_");
				if (userid == null)
				{
					userid = action.value();
				}

				debug("userid=" + userid);

				if (userid != null)
				{
					LoginUserObject user = LoginUserList.search(sessionID, userid);
					if (user != null)
					{
						debug("  ...found. resetting attempts...");
						user.resetAttempts();
					}
				}

				redirect(ud.getBaseURL(), "admin_userlist.jsp", response);
				break;
		}
	}
}

/*
 * Base servlet that tags log lines and localized message lookups with a section name set at
 * construction. It also gives subclasses shared helpers for reading request parameters, sending
 * plain-text replies, redirecting and tearing down sessions. Instance loggers prefix sectionN,
 * while the static ones prefix the fixed text "BaseHttpServlet" because they have no instance to
 * read it from. logout takes a session apart in a set order: it marks Userdata logged out, closes
 * server connections, clears per-user tables and the session temp directory, detaches session
 * attributes, drops the session from the context-wide "clients" map and finally invalidates it.
 * actionOnInvalidSession chains logout, an error log entry and a "redirect-to:" reply sent through
 * sendResult.
 */
package dradanix;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginUserList;

public class BaseHttpServlet extends HttpServlet {

	// section name
	protected String		sectionN = null;

	public BaseHttpServlet(String sectionN) {
		this.sectionN = sectionN;
	}

	/**
	 * Returns msg unchanged, so a caller can log a text and reuse it in the same expression.
	 */
	protected String debug(String msg) {
		ANlogger.debug(sectionN + ": " + msg);
		return msg;
	}

	protected void debugl(String msg) {
		ANlogger.debug_low(sectionN + ": " + msg);
	}

	/**
	 * Static variant for static callers such as logout, which have no sectionN and so log under
	 * the class name instead.
	 */
	protected static void debug_s(String msg) {
		ANlogger.debug("BaseHttpServlet: " + msg);
	}

	protected void info(String msg) {
		ANlogger.info(sectionN + ": " + msg);
	}

	protected static void maininfo(String msg) {
		ANlogger.maininfo("BaseHttpServlet: " + msg);
	}

	protected static void maininfo(String sectionN, String msg) {
		ANlogger.maininfo(sectionN + ": " + msg);
	}

	protected static void info_s(String msg) {
		ANlogger.info("BaseHttpServlet: " + msg);
	}

	protected void error(String msg) {
		ANlogger.error(sectionN + ": " + msg);
	}

	protected void warn(String msg) {
		ANlogger.warn(sectionN + ": " + msg);
	}

	/**
	 * Looks msgID up in the bundle section named by this servlet's sectionN. The three-argument
	 * overload below lets a caller name another section, as checklogin does with "AdminServlet".
	 */
	protected String getMsg(String lang, String msgID) {
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}

	protected String getMsg(String lang, String msgID, Object[] objects) {
		return LanguageBundle.getMsg(lang, sectionN, msgID, objects);
	}

	protected String getMsg(String lang, String sectionN, String msgID) {
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}

	public static String getMsgHtml(String lang, String mysectionN, String msgID) {
		return LanguageBundle.getMsgHtml(lang, mysectionN, msgID);
	}

	/**
	 * Logs the logout banner and memory figures. Used memory is total minus free: with 512 MB
	 * total and 200 MB free it logs 312 MB used, each value formatted through ANbase.mb.
	 */
	protected static void infoFooter(String username) {
		// FOOTER LOG
		Runtime s_runtime = Runtime.getRuntime();
		long used_memory = s_runtime.totalMemory() - s_runtime.freeMemory();
		info_s("----------------------------------------------------------");
		// A null or empty username selects the anonymous logout line.
		if (username != null && !username.equals(""))
			maininfo(">>> User " + username + " is logging out from WebCheck.");
		else
			maininfo(">>> Logging out from WebCheck.");
		info_s(">>> Memory use: total=" + ANbase.mb(s_runtime.totalMemory()) + ", free=" + ANbase.mb(s_runtime.freeMemory()) + " => used=" + ANbase.mb(used_memory));
		info_s("...done [logout] <<<<--------------------------- !!!!! ---");
	}
	
	/**
	 * Handles a password change from the request fields and returns "" on success or a localized
	 * text from the "AdminServlet" section on failure. The checks run in order: empty new fields,
	 * then mismatch, then the change on the session's ANclients. A later check is reached only
	 * when every earlier one passed.
	 */
	protected String checklogin(	HttpServletRequest request, Userdata ud) {
		String msg = null;
		HttpSession httpSession = request.getSession();
		if (httpSession == null) {
			debug_s("   http session is already null. exiting...");
			return "http session is already null. exiting...";
		}
		ANclients srvCons = (ANclients) httpSession.getAttribute("myConnection");
		request.getParameter("username");
		String password = request.getParameter("password");
		String newPassword = request.getParameter("newpassword");
		String newPassword2 = request.getParameter("newpassword2");
		// If either new field is empty, "passwordEmpty" is returned before the two fields are
		// compared.
		if (newPassword.equals("") || newPassword2.equals("")) {
			password = "*********************"; password = null;
			newPassword = "*********************"; newPassword = null;
			newPassword2 = "*********************"; newPassword2 = null;
			msg = getMsg(ud.lang(), "AdminServlet", "passwordEmpty");
			return msg;
		}
		// The comparison is case-sensitive, so "Secret1" against "secret1" gives
		// "passwordsDiffer".
		if (!newPassword.equals(newPassword2)) {
			password = "*********************"; password = null;
			newPassword = "*********************"; newPassword = null;
			newPassword2 = "*********************"; newPassword2 = null;
			msg = getMsg(ud.lang(), "AdminServlet", "passwordsDiffer");
			return msg;
		}
		// With no connection in the session the change cannot be made, so the error text is
		// returned.
		if (srvCons == null || !srvCons.changePassword(ud.getUsername(), password, newPassword)) {
			password = "*********************"; password = null;
			newPassword = "*********************"; newPassword = null;
			newPassword2 = "*********************"; newPassword2 = null;
			msg = getMsg(ud.lang(), "AdminServlet", "couldNotChangePassword");
			return msg;
		}
		password = "*********************"; password = null;
		newPassword = "*********************"; newPassword = null;
		newPassword2 = "*********************"; newPassword2 = null;
		
		// An empty string, not null, is what tells the caller the change succeeded.
		return "";
	}

	/**
	 * Tears down the request's session; every step that reads the session runs before invalidate
	 * at the end.
	 */
	public static void logout(HttpServletRequest request) {
		String username = null;
		
		debug_s("logout: starting logout...");
		Userdata ud;
		HttpSession httpSession = request.getSession();
		if (httpSession == null) {
			debug_s("   http session is already null. exiting...");
			return;
		}
		debug_s("   getting Userdata and mark user as logged out...");
		// A missing Userdata is tolerated: the user-specific steps are skipped and username stays
		// null, so LoginUserList is not called and the footer logs the anonymous line.
		ud = (Userdata) httpSession.getAttribute("Userdata");
		if (ud != null) {
			username = ud.getUsername();
			ud.setUserLogout();
			// mark user as "logged out"
			ud.setLoggedIn(false);
		}
		debug_s("   closing all ANserver connections...");
		ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
		if (srvConns != null) {
			srvConns.closeConnections();
		}

		debug_s("   clearing PageFlip's image/page hash tab...");
		// clear PageFlip's image/page hash table before closing session
		if (ud != null && (ud.itab() != null))
			ud.itab().clear();
		// logout from the login user table
		if (username != null && !username.equals(""))
			LoginUserList.logout(httpSession.getId(), username);
		
		// remove session depend temp directory content!
		debug_s("   removing session depend temp dir...");
		// Each session has its own temp directory, named by the session id under
		// ANbase.getTempDir(); it is removed only when it exists.
		String destDir = DirAcces.includePath(ANbase.getTempDir(), httpSession.getId());
		if (DirAcces.dirExists(destDir)) {
			DirAcces.rmDir(destDir);
			debug_s("   ...done [depend temp dir], " + destDir + " removed.");
		}
		debug_s("   removing connection object from session...");
		httpSession.setAttribute("myConnection", null);
		httpSession.removeAttribute("myConnection");
		debug_s("   setting Userdata's session objects to null...");
		// Resets the Userdata's session data and topic and points its JSP name at the login page,
		// so any code still holding this object sees the logged-out state.
		if (ud != null) {
			if (ud.sd() != null) {
				ud.sd().setSrvConn(null);
			}
			ud.nullSD(); ud.nullTopic();
			ud.setJspName("dradanix_login.jsp");
		}
		httpSession.setAttribute("Userdata", null);
		infoFooter(username);
		
		// remove from main session hash table
		debug_s("   removing session from main session hash-table...");
		// The context attribute "clients" maps session ids to sessions. The entry is removed here,
		// while the session id can still be read.
		ServletContext context = httpSession.getServletContext();
		if (context != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, HttpSession> clients = (HashMap<String, HttpSession>) context.getAttribute("clients");
			if (clients != null) {
				clients.remove(httpSession.getId());
			}
		}
		debug_s("   invalidate actual session...");
		// Done last because, under the Servlet API, reading ids or attributes of an invalidated
		// session throws IllegalStateException.
		httpSession.invalidate();
		debug_s("...done [logout].");
	}

	/**
	 * With an empty baseURL the target is dest alone; otherwise a slash joins them, so "app" and
	 * "page.jsp" give "app/page.jsp".
	 */
	protected void redirect(	String baseURL, String dest, HttpServletResponse response) throws IOException {
		String url = "";

		if (baseURL.equals(""))
			url = dest;
		else
			url = baseURL + "/" + dest;
		debug("redirection to " + dest + "...");
		response.encodeRedirectURL(url);
		response.sendRedirect(url);
	}

	/**
	 * Writes result as UTF-8 plain text and closes the stream, so nothing else can be written to
	 * this response afterwards (a later call writes nothing); a null result is sent as an empty body.
	 */
	protected void sendResult(HttpServletResponse response, String result) throws IOException {
		if (response == null || response.isCommitted())
			return;
		if (result == null)
			result = "";
		response.setContentType("text/plain;charset=UTF-8");
		ServletOutputStream os = response.getOutputStream();
		if (os == null)
			return;
		// The bytes are encoded as UTF-8 to match the charset declared in the content type.
		os.write(result.getBytes("UTF-8"));
		os.close();
	}

	/**
	 * logout runs first, so the session is gone before the reply is written. The "invalidSession"
	 * text is looked up with an empty language in this servlet's section, and the plain-text body
	 * "redirect-to:index.jsp" is sent.
	 */
	protected void actionOnInvalidSession(HttpServletRequest request, String submess, HttpServletResponse response) throws IOException {
		logout(request);
		String msg = getMsg("", "invalidSession");
		error(submess + ": " + msg);
		Userdata.setErrorMsg("_ALL.invalidSession");
		sendResult(response, "redirect-to:" + "index.jsp");
	}

	/**
	 * Returns null for a missing parameter; otherwise returns its value after ANencoding decoding.
	 */
	public String getEncodedString(HttpServletRequest request, String parameter) {
		String str = request.getParameter(parameter);
		if (str == null) {
			return null;
		}
		str = ANencoding.decodeRequestParameterString(str);
		return str;
	}
	
	/**
	 * Decodes every value of the array returned by getParameterValues in place and returns that
	 * same array, or null when the parameter is absent.
	 */
	public String[] getEncodedValues(HttpServletRequest request, String parameter) {
		String str = "";
		String[] strs = request.getParameterValues(parameter);
		if (strs == null) {
			return null;
		}
		for (int i = 0; i < strs.length; i++) {
			str = strs[i];
			strs[i] = ANencoding.decodeRequestParameterString(str);
			str = strs[i];
		}
		return strs;
	}
	
	/**
	 * Returns -1 for a missing or unparsable value and otherwise returns the parsed int as is:
	 * "42" gives 42, and "4x" gives -1 plus a debug line.
	 */
	protected int getNaturalNumberAsInt(HttpServletRequest request, String parameter) {
		int number = -1;
		String string = request.getParameter(parameter);
		if (string == null) {
			return number;
		}
		boolean nan = false;
		try {
			number = Integer.parseInt(string);
		} catch (NumberFormatException nfe) {
			nan = true;
			number = -1;
		}
		if (nan) {
			debug("Parameter " + parameter + " '" + string + "' is not a natural number");
		}
		return number;
	}

	/**
	 * Returns the original text only when it parses to zero or more: "007" gives "007", while
	 * "-3", "abc" and a missing parameter give null. The debug line is written only for a present
	 * value when debug is true.
	 */
	protected String getNaturalNumberAsString(HttpServletRequest request, String parameter, boolean debug) {
		int number = -1;
		String string = request.getParameter(parameter);
		if (string == null) {
			return null;
		}
		try {
			number = Integer.parseInt(string);
		} catch (NumberFormatException nfe) {
			number = -1;
		}
		if (number < 0) {
			if (debug)
				debug("Parameter " + parameter + " '" + string + "' is not a natural number");
			return null;
		}
		return string;
	}

	/**
	 * Only the exact lower-case "true" counts; "TRUE", "1" or a missing parameter give false.
	 */
	protected boolean getBoolean(HttpServletRequest request, String parameter) {
		boolean bool = false;

		String string = request.getParameter(parameter);
		if (string != null && string.equals("true")) {
			bool = true;
		}
		return bool;
	}

	/**
	 * Logs each parameter name with its first value, as returned by getParameter.
	 */
	protected void debugListRequestElements(HttpServletRequest request) {
		debug("--- listRequestElement: ------------------");
		Enumeration<?> e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			if (name != null && ! name.equals("")) {
				// keep password values, and the print plants with their FTP passwords, out of the log
				String value = (name.toLowerCase().contains("password") || name.equals("plantlist")) ? "********" : request.getParameter(name);
				debug ("   Element: name=" + name + ", value=" + value);
			}
			else debug("   Element: name=null oder Leerstring");
		}
		debug("----------------------------------------");
	}

	/**
	 * Writes request, session and URL details to the debug log. Session times arrive in
	 * milliseconds and are divided by 1000 before formatting. The inactive interval arrives in
	 * seconds and is shown in minutes, so 1800 becomes 30.
	 */
	protected void dumpServletInfos(HttpServletRequest request, HttpSession httpSession, String virtRoot) {
		debug("--- ServletInfos: ----------------------");
		debug("Virtual ROOT=" + virtRoot);
		debug("   Server HOST=" + request.getServerName());
		debug("   Server PORT=" + request.getServerPort());
		debug("   Remote HOST=" + request.getRemoteHost());
		debug("   Remote ADR="  + request.getRemoteAddr());
		debug("   Remote USER=" + request.getRemoteUser());
		debug("Context Path="	+ request.getContextPath());
		debug("Method="		+ request.getMethod());
		debug("Extra-Path Info=" + request.getPathInfo());
		debug("Path translated=" + request.getPathTranslated());
		debug("Query String="	+ request.getQueryString());
		debug("Remote User=" + request.getRemoteUser());
		debug("SessionID(request)=" + request.getRequestedSessionId());
		debug("SessionID(HttpSession)=" + httpSession.getId());
		debug("SessionID(creation time)=" + ANbase.getDateTime(null, httpSession.getCreationTime() / 1000));
		debug("SessionID(last access time)=" + ANbase.getDateTime(null, httpSession.getLastAccessedTime() / 1000));
		debug("SessionID(valid minutes)=" + httpSession.getMaxInactiveInterval() / 60);
		debug("Request Content-Length=" + request.getHeader("Content-Length") + " Bytes");
		debug("Request URI=" + request.getRequestURI());
		debug("Request URL=" + request.getRequestURL().toString());
		debug("Servlet Path=" + request.getServletPath());
		// If the request URL cannot be parsed, the method returns before writing the closing
		// separator line.
		try {
			URL url = new URL( request.getRequestURL().toString() );
			debug("URL-File=" + url.getFile());
			debug("URL-Path=" + url.getPath());
			debug("URL-Anchor=" + url.getRef());
			debug("URL-User Info=" + url.getUserInfo());
			debug("URL-Host=" + url.getHost());
			debug("URL-Port=" + url.getPort());
			debug("URL-Protocol=" + url.getProtocol());
			debug("URL-Query=" + url.getQuery());
		} catch (Exception e) {
			return;
		}
		debug("----------------------------------------");
	}
}

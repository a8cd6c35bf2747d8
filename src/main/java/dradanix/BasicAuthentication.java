/*
 * Servlet that guards doGet with HTTP Basic authentication. It reads the Authorization header,
 * strips the scheme word, Base64-decodes the rest and looks the decoded text up in validUsers. On
 * failure it replies 401 with a WWW-Authenticate challenge naming realmstr; on success it hands
 * off to doIt. Subclasses can override doIt and checkPassword to change the reply or the
 * credential check.
 */
package dradanix;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import login.LoginConnection;

import org.apache.commons.codec.binary.Base64;

public class BasicAuthentication extends LoginConnection {

	private static final String	HEADER_BASIC		= "BASIC";	//$NON-NLS-1$

	private String							realmstr				= "Basic authentication";

	private Hashtable validUsers = new Hashtable();

	private boolean							loggedIn				= false;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public BasicAuthentication(String sectionN) {
		super(sectionN);
	}

	/**
	 * A null or empty realm falls back to the default "Basic authentication".
	 */
	public void setRealmStr(String realmstr) {
		if (realmstr == null || realmstr.length() <= 0)
			this.realmstr = "Basic authentication";
		else
			this.realmstr = realmstr;
	}

	public boolean getLoggedIn() {
		return loggedIn;
	}

	protected boolean checkPassword(HttpServletRequest req, HttpServletResponse res, String userpassDecoded) {
		// A decoded credential passes only when validUsers maps it to the exact string
		// "authorized"; a missing entry or any other value rejects it.
		if ("authorized".equals(validUsers.get(userpassDecoded))) {
			return true;
		}
		return false;
	}

	private boolean allowUser(	HttpServletRequest req, HttpServletResponse res, String auth) throws IOException {

		// loggedIn is reset at the start, so every early rejection leaves it false.
		loggedIn = false;
		if (auth == null) {
			return false; // Keine Authentifizierung ermittelt
		}

		// The scheme check ignores case, so a header starting with "basic" is also accepted.
		if (!auth.toUpperCase().startsWith(HEADER_BASIC)) {
			return false; // Wir nutzen nur BASIC Authentifizierung
		}

		// "BASIC" is five characters; the rest of the header, trimmed, is the encoded credential.
		String userpassEncoded = auth.substring(HEADER_BASIC.length()).trim();
		Base64 dec = new Base64();
		String userpassDecoded = new String(dec.decode(userpassEncoded));

		boolean allowed = checkPassword(req, res, userpassDecoded);
		loggedIn = allowed;
		return allowed;
	}

	protected void doIt(HttpServletRequest req, HttpServletResponse res) throws IOException {
		PrintWriter out = res.getWriter();
		out.println("BasicAuth.: Authentifizierung erfolgreich!");
	}

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		res.setContentType("text/html"); //$NON-NLS-1$
		String auth = req.getHeader("Authorization"); //$NON-NLS-1$
		if (!allowUser(req, res, auth)) {
			res.setHeader("WWW-Authenticate", HEADER_BASIC + " realm=\"" + realmstr + "\""); //$NON-NLS-1$
			res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		} else {
			doIt(req, res);
		}
	}
}

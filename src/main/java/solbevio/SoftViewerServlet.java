/*
 * Serves GET requests at /softviewer and dispatches on the "action" parameter: marking an item's
 * revision done or to-do, listing the users who marked it done, or fetching an item's annotations.
 * doGet gets the HTTP session and its Userdata, checks that the session attribute "myConnection"
 * holds a connected ANclients, and then hands over to processEvent. processEvent returns the reply
 * text, which sendResult writes out. A null return means failure, and the client then gets a reply
 * starting with "#" that carries the text helpers stored through errormsg.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANservletOps;
import dradanix.ANtopic;
import dradanix.Userdata;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

@WebServlet (name="SoftViewer", urlPatterns="/softviewer") 
public class SoftViewerServlet extends GetAnotherImageServlet {
	private final static String sectionN = "SoftViewerServlet";
	// Holds the latest error text from errormsg; doGet clears it at the start and appends it to
	// the "#Error" reply when processEvent returns null.
	private String errmsg = "";

	public SoftViewerServlet() {
		super(sectionN);
		debug("SoftViewerServlet, done!");
	}

	private void errormsg(String errmsg) {
		this.errmsg = errmsg;
	}

	/**
	 * Holt Annotations von einem Bild(ausschnitt) als JSON (anotations)
	 * 
	 * @param ud
	 * @param request
	 */
	private String getItemAnnotations(Userdata ud, HttpServletRequest request) {
		String topicId = getTopicId(request);
		int topictype = getTopicType(request);
		String itemID = getItemId(request);
		int majorNum = getNaturalNumberAsInt(request, "majorNum"); // major
																	// number/id
		int minorNum = getNaturalNumberAsInt(request, "minorNum"); // minor
																	// number

		debug("getItemAnnotations: itemID=" + itemID + ", majorNum=" + majorNum + ", minorNum=" + minorNum);

		ud.getTopic();
		// Finds the topic by id and type in the user's data; if none is found, the error text is
		// recorded and null makes doGet send the "#Error" reply.
		ANtopicObject topic = ud.searchTopic(topicId, topictype);
		if (topic == null) {
			errormsg(debug("getItemAnnotations(): ud.searchTopic '" + topicId + "' not found"));
			return null;
		}
		ANclient srvConn = getServerConnection(ud, topic);
		debug("ANserver=" + srvConn);
		// With no connection for the topic, the method stops with "no accessable server" before
		// any annotations are fetched.
		if (srvConn == null) {
			debug("getItemAnnotations: no accessable server");
			errormsg("no accessable server");
			return null;
		}

		String annotations = ANservletOps.getItemAnnotation(ud, itemID, majorNum, minorNum);
		if (topic != null) {
			// The fetched annotations are stored on the topic's sio, and the reply below reads
			// them back from there.
			topic.sio().setAnnotations(annotations);
		}

		debug("anno=" + topic.sio().getAnnotations());

		// The reply is built by hand with a single-quoted key and the annotation text inserted
		// verbatim, e.g. "[]" gives "{\n'annotations' : []\n}".
		String result = "{\n'annotations' : " + topic.sio().getAnnotations() + "\n" + "}";

		return result;
	}

	private String processEvent(Userdata ud, HttpServletRequest request, HttpServletResponse response, String action,
			String sessionID) throws ServletException, IOException {
		debug("SoftViewerServletprocessEvent, action=" + action);
		if (action == null)
			return null;
		if (action.equalsIgnoreCase("setrevisiondone") || action.equalsIgnoreCase("setrevisiontodo")) {
			// Both actions share one path; doDone is true only for setrevisiondone and is passed
			// on to setItemRevisionDone.
			boolean doDone = action.equalsIgnoreCase("setrevisiondone");

			String topicId = getTopicId(request);
			int topictype = getTopicType(request);
			String itemID = getItemId(request);

			String user = ud.getUsername(); // user identifiziert (the session's user)

			// A null or empty username becomes "", so setItemRevisionDone always receives a
			// non-null user.
			if (user == null || user.length() <= 0)
				user = "";

			ANtopic actTopic = ud.getTopic();

			// The topic id goes to setItemRevisionDone only after stripServername has been applied
			// to it.
			topicId = ANtopicObject.stripServername(topicId);

			if (doDone) {
				debug("processEvent, setrevisiondone: topicId=" + topicId + ", itemID=" + itemID);
			} else {
				debug("processEvent, setrevisiontodo: topicId=" + topicId + ", itemID=" + itemID);
			}

			actTopic.setItemRevisionDone(topicId, topictype, itemID, user, doDone);

			// The reply is the user list read after the update, so the client sees its own change.
			String json = ud.getRevisionDoneUserlist_JSON(itemID);

			if (doDone) {
				debug("processEvent, setrevisiondone, json=" + json);
			} else {

				debug("processEvent, setrevisiontodo, json=" + json);
			}

			return json;
		}
		else if (action.equalsIgnoreCase("openitemrevisiondonelist")) {
			String itemID = getItemId(request);

			debug("processEvent, openitemrevisiondonelist: itemID=" + itemID);
			String json = ud.getRevisionDoneUserlist_JSON(itemID);

			debug("SoftViewerServletprocessEvent, openitemrevisiondonelist, json=" + json);
			return json;
		}
		else if (action.equalsIgnoreCase("getitemannotations")) {
			return getItemAnnotations(ud, request); // nur der Ertrag wird
													// zurückgeschickt
		}
		else return null;

	}

	/**
	 * The doGet method of the servlet. <br>
	 * Possible actions: setrevisiondone, setrevisiontodo, openitemrevisiondonelist, getitemannotations
	 *
	 * @param request  the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException      if an error occurred
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String errmsg = "";
		this.errormsg("");

		debug("SoftViewerServlet::doGet()");
		String action = null;

		action = request.getParameter("action");
		debug("SoftViewerServlet action=" + action);

		// If no session is obtained, the method returns without writing anything to the response
		// here.
		HttpSession httpSession = getHttpSession(request, response, true);

		if(httpSession == null) {
			debug("SoftViewerServlet httpSession == null");
			return;
		}

		Userdata ud = getUserdata(httpSession, response, true);
		if(ud == null)
			return;


		String sessionID = httpSession.getId();

		debug("Connection to ANserver aus Session holen...");
		ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
		// A missing or disconnected connection marks the user as logged out and replies with "#"
		// plus the localized noValidServerConnection message, so no action is processed.
		if (srvConns == null || !srvConns.isConnected()) {
			ud.setLoggedIn(false);
			Userdata.setErrorMsg("_ALL.noValidServerConnection");
			errmsg = "#" + Userdata.getMsg(ud.lang(), "noValidServerConnection");
			sendResult(response, errmsg);
			return;
		}
		debug("...done [Connection to ANserver]");

		// Online, weitermachen:
		debug("Processing request...");

		// A null or unknown action also yields null, giving "#Error in SoftViewerServlet(): " with
		// an empty error text.
		String result = processEvent(ud, request, response, action, sessionID);

		// ---- Resultat an Client senden ----
		if (result == null) {
			sendResult(response, "#Error in SoftViewerServlet(): " + this.errmsg);
			return;
		}

		sendResult(response, result);
	}

}

/*
 * Serves the topic error table as one string of three JSON parts to GET and POST requests that
 * carry the registered "getdatatable" action. Both paths need a session holding Userdata and a
 * connected ANclients under "myConnection". Otherwise actionOnInvalidSession logs the user out and
 * replies with a redirect marker. Before the table is built, activity for the session and user is
 * recorded in LoginUserList.
 */
package dradanix;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANtopicErrorList;

import login.LoginUserList;

/**
 * Answers AJAX requests for a topic's data table; requests without a registered action go to
 * DradanixServlet.
 */
@WebServlet(name = "Datatable", urlPatterns = {"/datatable"})
public class DatatableServlet extends DradanixServlet {

	private final static String	sectionN = "DatatableServlet";

	private final static int	ACTION_NO_ACTION              = 0x0000;
	// Id that registerActions binds to the request action name "getdatatable"; processEvent and
	// doPost switch on it.
	private final static int	ACTION_GET_DATATABLE      	  = 0x0001;

	// Built once in the constructor and then only read by request handlers.
	private ANformActions actions = null;
	
	public DatatableServlet() {
		// call superclass to set their sectionN...
		super("DatatableServlet");

		// register all actions
		actions = registerActions();
	}

	private ANformActions registerActions() {
		ANformActions actions = new ANformActions();

		actions.register("getdatatable",	ACTION_GET_DATATABLE);

		return actions;
	}

	// Builds the reply for the topic error table by joining the data, column definitions and
	// response schema, in that order, with "###", for example "[rows]###[cols]###{schema}". It
	// returns null when ud is null, when which names anything other than "topicerrortable"
	// (ignoring case), or when the topic has no error list. The Userdata must hold a topic.
	private String processGetDatatable(Userdata ud, HttpServletRequest request, HttpServletResponse response) {
		
		if (ud == null)
			return null;
		
		debug("processGetDatatable...");
		String res = null;
		String topicid = getEncodedString(request,"topicid");
		String which = getEncodedString(request,"which");
		// A missing or empty topicid defaults to the name of the Userdata's current topic.
		if (topicid == null || topicid.length() <= 0) {
			topicid = ud.getTopic().getTopicName();
		}
		// A missing or empty which defaults to "topicerrortable".
		if (which == null || which.length() <= 0) {
			which = "topicerrortable";
		}
		debug("processGetDatatable: topicid=" + topicid + ", which=" + which);
		if ( which != null && which.length() > 0 && 
			which.equalsIgnoreCase("topicerrortable")) {
			// get topic error list
			ANtopicErrorList tel = null;
			tel = ud.getTopic().getTopicErrorList();
			if (tel != null) {
		        String datajsonstr = tel.getListAsJSON(ud.lang());
		        String coldefsjsonstr = tel.getColumnDefsAsJSON();
		        String respschemajsonstr = tel.getRespSchemaAsJSON();
		        debug("processGetDatatable: datajsonstr=" + datajsonstr +
		        	", coldefsjsonstr=" + coldefsjsonstr +
		        	", respschemajsonstr=" + respschemajsonstr);
		        res = datajsonstr + "###" + coldefsjsonstr + "###" + respschemajsonstr; 
			}
		}
		return res;
	}
	
	// Dispatches on the action id; an id not listed leaves the result null, which sendResult in
	// doGet sends as an empty body.
	private String processEvent(Userdata ud, HttpServletRequest request, HttpServletResponse response, ANformAction action, String sessionID) throws ServletException, IOException {
		String res = null;
		
		debug("processEvent: action: id=" + action.id() + ", name=" + action.name() + ", value=" + action.value());
		String value = action.value();
		String addinfo = action.addinfo();
		debug("processEvent: value=" + value + ", addinfo=" + addinfo);
		switch (action.id()) {
		case ACTION_GET_DATATABLE:
			debug("ACTION_GET_DATATABLE...");
			LoginUserList.activity(sessionID, ud.getUsername());
			res = processGetDatatable(ud, request, response);
			break;
		}
		return res;
	}

	/**
	 * Handles the HTTP. <code>GET</code> method.
	 * @param request  servlet request
	 * @param response servlet response
	 * @throws ServletException if a servlet-specific error occurs
	 * @throws IOException if an I/O error occurs
	 */
	@Override
	protected void doGet(	HttpServletRequest request, HttpServletResponse response)
										throws ServletException, IOException {
		String msg = "";
		
		debug("########### DatatableServlet:doGet() ############");

		debugListRequestElements(request);
		// A matched action is handled here and the method returns whatever happens; only an
		// unmatched request is passed to DradanixServlet.doGet.
		ANformAction action = actions.findAction(request, true);
		if (action != null) {
			// simple action, handle them directly
			try {
				// CHECK: http session
				debug("doGet(), checking Http-Session...");
				HttpSession httpSession = request.getSession();
				if (httpSession == null) {
					actionOnInvalidSession(request, "doGet(), httpSession is null", response);
					return;
				}
				debug("...done [Http-Session].");

				// get session id
				String sessionID = httpSession.getId();

				// Actual userdata object from http session
				debug("doGet(), Userdata aus Session holen...");
				Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
				if (ud == null) {
					actionOnInvalidSession(request, "doGet(), Userdata is null", response);
					return;
				}
				debug("...done [Userdata]");
				String result = null;
				
				// topic may contains additional info
				int topictype = -1;
				ANtopic topic = ud.getTopic();
				if (topic != null) {
					topictype = topic.getTopicType();
				}

				// CHECK: is ANserver connection object in actual http session? 
				debug("doGet(), Connection to ANserver aus Session holen...");
				ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
				// A connection object that exists but reports itself not connected is treated the
				// same as a missing one.
				if (srvConns == null || srvConns.isConnected() == false) {
					actionOnInvalidSession(request, "doGet(), srvConns is null or isConnected is FALSE", response);
					return;
				}
				debug("...done [Connection to ANserver]");

				// ------------------------------------------------------------------------------
				// get action type
				// ------------------------------------------------------------------------------
				debug("ACTION=" + action);
				if (action == null) {
					sendResult(response, "");
					return;
				}
				// Every action id goes through the default branch, so processEvent alone decides
				// what is done.
				switch (action.id()) {
					default:
						debug("processing event...");
						result = processEvent(ud, request, response, action, sessionID);
						sendResult(response, result);
					break;
				}
			} catch (Exception e) {
				error("doGet(), exception: " + e);
				// A 500 is sent only if nothing is committed yet; once sendResult has closed the
				// stream the response is committed, and only the log entry remains.
				if (!response.isCommitted())
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			return;
		}
		debug("doPost, action not found. Calling superclass DradanixServlet...");
		super.doGet(request, response);
	}

	/**
	 * Handles the HTTP. <code>POST</code> method.
	 * @param request  servlet request
	 * @param response servlet response
	 * @throws ServletException if a servlet-specific error occurs
	 * @throws IOException if an I/O error occurs
	 */
	@Override
	protected void doPost(	HttpServletRequest request, HttpServletResponse response)
											throws ServletException, IOException {

		String msg = "";
		Userdata ud = null;
		String lang = "German";
		debug("########### DatatableServlet:doPost() ############");	

		// ------------------------------------------------------------------------------
		// CHECK Prüfen, ob alles gültig ist!
		// ------------------------------------------------------------------------------
		if (request == null) {
			debug("doPost: HttpServletRequest request == null!!!");
			return;
		}

		debugListRequestElements(request);
		// With no action table the method returns without writing any response.
		if (actions == null) {
			debug("no action defined (registerActions() is empty?)!");
			return;
		}
		// getAction is tried first and findAction second. If neither matches, the request goes to
		// DradanixServlet.doPost before any session check.
		ANformAction action = actions.getAction(request, false);
		if (action == null) {
			action = actions.findAction(request, false);
			if (action == null) {
				debug("requested action not found!");
				super.doPost(request, response);
				return;
			}
		}

		// CHECK: http session
		debug("checking Http-Session...");
		HttpSession httpSession = request.getSession();
		if (httpSession == null) {
			actionOnInvalidSession(request, "doPost(), httpSession is null", response);
			return;
		}
		debug("...done [Http-Session].");

		// get session id
		String sessionID = httpSession.getId();

		// Actual userdata object from http session
		debug("getting Userdata from Session...");
		ud = (Userdata) httpSession.getAttribute("Userdata");
		if (ud == null) {
			actionOnInvalidSession(request, "doPost(), Userdata is null", response);
			return;
		}
		debug("...done [Userdata]");

		// CHECK: is ANserver connection object in actual http session? 
		debug("Connection to ANserver aus Session holen...");
		ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
		if (srvConns == null || srvConns.isConnected() == false) {
			actionOnInvalidSession(request, "doPost(), srvConns is null or isConnected is FALSE", response);
			return;
		}
		debug("...done [Connection to ANserver]");

		// ------------------------------------------------------------------------------
		// get action type
		// ------------------------------------------------------------------------------
		if (action != null) {
			// simple action, handle them directly
			ud.getJspName();
			String result = null;

			debug("ACTION=" + action);
			String res = null; // (synch) answer to client
			switch(action.id()) {
				// Only this id is handled; any other id leaves the switch and returns without
				// writing a body.
				case ACTION_GET_DATATABLE:
					debug("ACTION_ACTION_GET_DATATABLE...");
					LoginUserList.activity(sessionID, ud.getUsername());
					res = processGetDatatable(ud, request, response);
					try {
						// Unlike doGet, a null result sends nothing here. A failure while writing
						// is caught, so doPost still returns normally.
						if (res != null)
							sendResult(response, res);
					} catch (Exception e) {
					}
					break;
			}
			return;
		}
		debug("doPost, action not found. Calling superclass DradanixServlet...");
		super.doPost(request, response);
	}
}

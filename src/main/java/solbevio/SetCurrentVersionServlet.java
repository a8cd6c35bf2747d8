/*
 * Serves /setcurrentversion: it makes a given major/minor version current for an item and returns
 * the updated image data. doGet clears the stored error text and checks the session and server
 * connections. setCurrentVersionRequest then resolves the topic and its server connection, sets
 * the version on the session's current topic, and builds the reply through the inherited
 * anotherImageResult. Failure replies start with "#" and carry the reason recorded in errmsg.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANtopic;
import dradanix.Userdata;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANitemObject;
import objects.ANtopicObject;

@WebServlet(name = "SetCurrentVersion", urlPatterns = "/setcurrentversion")
public class SetCurrentVersionServlet extends GetAnotherImageServlet
{
  final private static String sectionN = "SetCurrentVersionServlet";

  /**
   * Holds the failure reason set by setCurrentVersionRequest. doGet resets it before each request
   * and appends it to the error reply.
   */
  private String errmsg = "";
  
  public SetCurrentVersionServlet() {
      super(sectionN);
      debug("SetCurrentVersionServlet, done!");
  }
  
  private void errormsg( String errmsg ) {
    this.errmsg = errmsg;
  }
  
  /**
   * Returns null when the topic or server connection is missing, or when anotherImageResult
   * produces nothing; the first two cases also record a reason in errmsg.
   */
  private String setCurrentVersionRequest(Userdata ud, HttpServletRequest request) {
      String topicId = getTopicId(request);
      int topictype = getTopicType(request);
      boolean doublePage = getDoublePage(request);
      String itemID = getItemId(request);
      getLeftId(request);
      int majorNum = getNaturalNumberAsInt(request, "majorNum");
      int minorNum = getNaturalNumberAsInt(request, "minorNum");
        
      ANtopic actTopic = ud.getTopic();
      
      ANtopicObject topic = ud.searchTopic(topicId, topictype);
      if(topic == null) { 
        errormsg(debug("setCurrentVersionRequest(): ud.searchTopic '"+topicId+"' not found")); 
        return null;
      }
      
      ANclient srvConn = getServerConnection(ud,topic);
      
      debug("SetCurrentVersionServlet: ANserver="+srvConn);
      if (srvConn==null) {
        debug("SetCurrentVersionServlet: no accessable server"); errormsg("no accessable server");
        return null;
      }

      // The version is set on the session's current topic, not on the topic found by ID; the
      // returned item supplies the ID for the reply.
      ANitemObject obj = actTopic.setCurrentItemVersion(itemID, majorNum, minorNum);

      // Reuses the superclass's image-result builder with the fixed arguments "next", "" and
      // false, so the reply has the same shape as that servlet's.
      String answer =
        anotherImageResult(ud, actTopic, topic, obj, topicId, topictype, doublePage, itemID, obj.getId(), "next", "", false);
      // An empty answer is treated as failure, so doGet sends the "#Error" text instead of an
      // empty body.
      if (answer==null || answer.length()<=0) answer = null;    
      return answer;
  }

  /**
   * Standard HTTP Servlet
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    String msg = ""; errormsg("");
    
    debug("SetCurrentVersionServlet::doGet()");
    
    HttpSession httpSession = getHttpSession(request, response, true);
    if (httpSession==null) return;
    Userdata ud = getUserdata(httpSession,response, true);
    if(ud == null) return;
 
    // Verbindung zum Server holen und prüfen...
    debug("Connection to ANserver aus Session holen...");
    ANclients srvConns = (ANclients)httpSession.getAttribute("myConnection");
    if (srvConns==null || !srvConns.isConnected()) {
      ud.setLoggedIn(false);
      Userdata.setErrorMsg("_ALL.noValidServerConnection");
      // Unlike the sibling servlets, this one uses the noValidServerConnection message and
      // prefixes it with "#", matching the error reply below.
      msg = "#"+Userdata.getMsg(ud.lang(), "noValidServerConnection");
      sendResult(response, msg);
      return;
    }
    debug("...done [Connection to ANserver]");
      
    debug("setting current version...");
    String result = setCurrentVersionRequest(ud,request);
    if( result == null) {
      sendResult( response, "#Error in SetCurrentVersionServlet(): "+errmsg );
      return;
    }
    sendResult( response, result );
  }
}

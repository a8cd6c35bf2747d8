/*
 * Serves /getpixelcolor: it returns the colour values sampled at a clicked position in an item
 * image. doGet first checks the session, the user data and the server connections stored under
 * "myConnection". It then calls sendPixelColorRequest, which reads the topic, item, version and
 * position parameters, picks the left or right object on a double page, and asks the topic's
 * server connection for the colour. The reply is formatted as a bracketed list, or as a JSON
 * object with R, G and B values. A null from the helper is turned into a fixed error text.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.Userdata;

import client_server.SReqObj;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANitemObject;
import objects.ANtopicObject;
import objects.ANversionObject;

@WebServlet(name = "GetPixelColor", urlPatterns = "/getpixelcolor")
public class GetPixelColorServlet extends SolbevioUploadServlet
{
    /**
     * Section name handed to the superclass constructor.
     */
    final private static String sectionN = "GetPixelColorServlet";
    
    public GetPixelColorServlet() {
        super(sectionN);
        debug("GetPixelColorServlet, done!");
    }
        
    /**
     * Collects all request parameters up front, then resolves the topic, server connection, image
     * object and item in that order; each failed step returns null (or debug's return value),
     * which doGet turns into an error reply.
     */
    private String sendPixelColorRequest(Userdata ud, HttpServletRequest request) {
      String topicId = getTopicId(request);
      int topictype = getTopicType(request);
      boolean doublePage = getDoublePage(request);
      String itemID = getItemId(request);
      String leftId = getLeftId(request);
      String rightId = getRightId(request);
      int leftVersion = getNaturalNumberAsInt(request, "leftVersion"); 
      int rightVersion = getNaturalNumberAsInt(request, "rightVersion");
      int posx = getNaturalNumberAsInt(request, "posx");
      int posy = getNaturalNumberAsInt(request, "posy");
      int radius = getNaturalNumberAsInt(request, "radius");
      int width = getNaturalNumberAsInt(request, "width");
      int chans = getNaturalNumberAsInt(request, "chans");
      // posx is deliberately not checked here, because on a double page its sign selects the page
      // half.
      if( posy<0 || radius<0 || width<0 || chans<0) {
        debug("sendPixelColorRequest: illegal position, radius or width!");
        return null;
      }
        
      ANtopicObject topic = ud.searchTopic(topicId, topictype);
      
      // The connection is chosen per topic, so different topics may be served by different
      // servers.
      ANclient srvConn = getServerConnection(ud,topic);
      
      debug("sendPixelColorRequest: ANserver="+srvConn);  
      if (srvConn == null) {
        debug("sendPixelColorRequest: no accessable server");
        return null;
      }

      // Softproofimage-Objekt holen
      SolbevioImageObject sio = topic.sio();
      // The image object is only required to exist; none of its values are read in this method.
      if(sio == null) 
        return debug("sendPixelColorRequest(): SolbevioImageObject '"+topicId+"' not found");
      debug("sendPixelColorRequest(): ...got sio" +sio);

      debug("sendPixelColorRequest(): itemID="+itemID+", leftId="+leftId+", rightId="+rightId+", leftVersion="+leftVersion+", rightVersion="+rightVersion);

      String objId;
      int objVersion;
      if (!doublePage) { 
        // ST-Seite, nur ein Objekt
        debug("sendPixelColorRequest: SINGLE page...");
        objId = leftId; objVersion = leftVersion; 
      } else {
        // DWPG: negatives posx bedeutet Klick auf die rechte Seite,
        // entsprechend wird das linke oder rechte Objekt verwendet...
        debug("sendPixelColorRequest: DOUBLE page...");
        debug("sendPixelColorRequest: width="+width+" posx="+posx);             
        // Example: posx=-120 selects rightId and rightVersion, and the server is then asked about
        // posx=120.
        boolean rightHalf = (posx<0);
        if (posx<0) posx = -posx;
        if (rightHalf) { objId = rightId; objVersion = rightVersion; }
        else { objId = leftId; objVersion = leftVersion; }
        debug("sendPixelColorRequest: new posx="+posx+", newposy="+posy);
      }
      // A click with no object behind it is not an error: the reply is a list of chans zeros, for
      // example chans=3 gives "[0,0,0]" and chans=0 gives "[]".
      if (objId==null || objId.length()<=0) {
        debug("sendPixelColorRequest: click is outside and will be ignored!");
        String white = ""; for (int i=0; i<chans; i++) { if (i>0) white=white+","; white=white+"0"; }
        return ("["+white+"]");
      }
      
      // Check Object...
      ANitemObject obj = topic.findItem(objId);
      if (obj == null) { 
        debug("sendPixelColorRequest: no object found! (objId="+objId+")"); return null; 
      }
      

      // Hole Farbe...
      SReqObj result = null;
      // Major and minor numbers come from the object's version array only when a version index is
      // given and the array exists; otherwise -1/-1 is sent in their place.
      if (objVersion>-1 && obj.hasVersionArray()) {
        ANversionObject versobj = obj.getVersion(objVersion);
        if (versobj==null) { 
          debug("sendPixelColorRequest: Versionsarray indexing error, index="+objVersion); 
          return null; 
        }
        int major = versobj.getMajorNumber();
        int minor = versobj.getMinorNumber();
        debug("sendPixelColorRequest: major="+major+", minor="+minor);
        
        result=srvConn.requestGetItemPixelColor(topic.getName(), topictype, objId, major, minor, posx, posy, radius);
      } else {
        result=srvConn.requestGetItemPixelColor(topic.getName(), topictype, objId, -1, -1, posx, posy, radius);
      }
      if(result == null) {
        debug("sendPixelColorRequest(), Request failed (result==null)!");
        return null;
      }
      
      // Element 0 of the reply is an integer array that is joined without spaces, for example
      // values 12, 34 and 56 become "[12,34,56]".
      String array = "[";
      SReqObj arrObj = result.getElement(0);
      int nColors = arrObj.getArrayLen();
      for (int i=0; i<nColors; i++) { if (i>0) array=array+","; int value=arrObj.getIntElement(i); array=array+value; }
      array=array+"]";      
      String answer;
      int elements = result.getArrayLen();
      // A one-element reply returns the bare list. With more elements, element 1 must hold at
      // least three integers, giving for example { "color":[12,34,56], "R":200, "G":10, "B":5 }.
      if (elements == 1) {
          answer = array;
      } else {
        arrObj = result.getElement(1);
        int r = arrObj.getIntElement(0);
        int g = arrObj.getIntElement(1);
        int b = arrObj.getIntElement(2);
        answer = "{ \"color\":"+array+", \"R\":"+r+", \"G\":"+g+", \"B\":"+b+" }";
      }
      
      debug("sendPixelColorRequest(), result: "+answer);
      return answer;
  }

  /*--------------------------*
   * Standard HTTP Servlet    *
   *--------------------------*/
  
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    String msg = "";
    
    debug("GetPixelColorServlet::doGet()");
    
    // If either session helper yields null, doGet returns without writing anything itself.
    HttpSession httpSession = getHttpSession(request, response, true);
    if (httpSession==null) return;
    Userdata ud = getUserdata(httpSession,response, true);
    if(ud == null) return;
 
    // Verbindung zum Server holen und prüfen...
    debug("Connection to ANserver aus Session holen...");
    ANclients srvConns = (ANclients)httpSession.getAttribute("myConnection");
    // A missing or disconnected connection set marks the user logged out, and the localized
    // message is sent as an ordinary result body.
    if (srvConns==null || !srvConns.isConnected()) {
      ud.setLoggedIn(false);
      Userdata.setErrorMsg("_ALL.invalidSession");
      msg = getMsg(ud.lang(), "invalidSession");
      sendResult(response, msg);
      return;
    }
    debug("...done [Connection to ANserver]");
        
    debug("Uploading pixel coordinates...");
    String result = sendPixelColorRequest(ud,request);
    // Every failure inside sendPixelColorRequest collapses into this single text.
    if( result == null) {
        sendResult( response, "Error in sendPixelColorRequest().");
        return;
    }
    
    sendResult( response, result );
  }

}

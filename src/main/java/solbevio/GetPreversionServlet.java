/*
 * Serves /getpreversion: it describes how to display a chosen image version. After the same
 * session and connection checks, getPreversionImage resolves the object ID, which comes from the
 * next double item on double pages or from the item itself otherwise. It asks the session's
 * Solbevio for the display image name of the requested version, mask and side. It then combines
 * the pool path, timestamps and the topic's image object into a single-quoted, JavaScript-style
 * object literal. A null result becomes a fixed error text in doGet.
 */
package solbevio;

import dradanix.ANclients;
import dradanix.ANpagePool;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANpools;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

@WebServlet(name = "GetPreversion", urlPatterns = "/getpreversion")
public class GetPreversionServlet extends SolbevioUploadServlet
{
    final private static String sectionN = "GetPreversionServlet";
    
    public GetPreversionServlet() {
        super(sectionN);
        debug("GetPreversionServlet, done!");
    }
        
    /**
     * Returns null or debug's return value on lookup failures. When the display image name is
     * missing, it returns a plain message instead, which doGet forwards as if it were a result.
     */
    private String getPreversionImage(Userdata ud, HttpServletRequest request) {
      String topicId = getTopicId(request);
      int topicType = getTopicType(request);
      boolean doublePage = getDoublePage(request);
      String itemID = getItemId(request);
      String mask = getMask(request);
      int version = getVersion(request);
      String versionSide = getVersionSide(request);

      ANtopic actTopic = ud.getTopic();

      ANtopicObject topic = ud.searchTopic(topicId, topicType);
      topic.getName();
      String objectId = "";
              
      if( doublePage ) {
        // Im Servlet ANobject-ID des linken Doppelseitenobjekts bestimmen...
        ANdoubleObject dbl =  topic.findNextDoubleItem(itemID);
        if(dbl == null) return debug("getPreversionImage(), no double item '"+itemID+"' found!");
        objectId = dbl.getId();
      } else {
        // Im Servlet ANobject-ID des Objekts bestimmen...
        ANitemObject obj =  topic.findItem(itemID);
         if(obj == null) return debug("getPreversionImage(), no single item '"+itemID+"' found!");
        objectId = obj.getId();
      }
      
      Solbevio solbevio = ud.getSolbevio();
      if(solbevio == null) 
        return debug("getPreversionImage(), solbevio object is null");

      // Must run before the image object and path are read, because it yields the image name
      // embedded in both URLs.
      String imgSrcName = solbevio.getDisplayImageVersion(topicId, topicType, doublePage, itemID, objectId, mask, version, versionSide );
      if(imgSrcName == null)
          return("error while in request 'getDisplayImageVersion()'!");

      SolbevioImageObject sio = topic.sio();
      if(sio == null) 
        return debug("getPreversionImage(): SolbevioImageObject '"+imgSrcName+"' not found");

      debug("getPreversionImage(): ...got sio" +sio);

      String poolID = topic.getPoolID();
      // The topic's own pool is preferred; if it is not registered, the pool falls back to the
      // session's current topic.
      ANpagePool pool = ANpools.search(poolID);
      if (pool==null) {
        pool = actTopic.getDataPool(); 
      }
      String imgPath = pool.getRelativePathWithPools();
      // Guarantees a trailing slash, for example "pools/a" becomes "pools/a/". An empty path stays
      // empty, so the name is then used on its own.
      if (imgPath.length()>0 && imgPath.charAt(imgPath.length()-1)!='/') imgPath=imgPath+"/";
      
      int imgTimestamp = sio.getImageTimestamp();
      String iccTimestamp = solbevio.getIccTimestamp();
      // The stamp joins the image timestamp, ICC timestamp, version and mask, for example 42, 7, 3
      // and "m" give "42-7-3-m". The URLs therefore differ whenever any of these changes.
      String stamps = imgTimestamp+"-"+iccTimestamp+"-"+version+"-"+mask;
      String suffH = sio.getSuffixHighres();
      String suffL = sio.getSuffixLowres();
    
      String pixelX = sio.getImageWidthPixel();
      String pixelY = sio.getImageHeightPixel();
      String annotations = sio.getAnnotations();
      
      // With path "p/", name "img", stamps "42-7-3-m" and high-res suffix ".jpg", imgName becomes
      // the encoded "p/img" followed by "/highres42-7-3-m.jpg". The boxes, transforms and
      // annotations are inserted unquoted, exactly as the image object returns them.
      String result = "{\n"+"'imgName' : '"+ud.encodeURIforHTML(imgPath+imgSrcName)+"/highres"+stamps+suffH+"',\n"+
        "'ovwName' : '"+ud.encodeURIforHTML(imgPath+imgSrcName)+"/lowres"+stamps+suffL+"',\n"+
        "'relBoxes' : "+sio.getImageTrimBox()+",\n"+
        "'typeBoxes' : "+sio.getImageTypeArea()+",\n"+
        "'imgOrigSize' : { 'w': "+pixelX+", 'h': "+pixelY+" },\n"+
        "'imageDoubleToLeft'  : "+sio.getImageDoubleToLeftTransArr()+",\n"+
        "'imageDoubleToRight' : "+sio.getImageDoubleToRightTransArr()+",\n"+
        "'annotations' : "+annotations+"\n"+"}";
      return result;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String msg = "";
        
        debug("GetPreversionServlet::doGet()");
        
        HttpSession httpSession = getHttpSession(request, response, true);
        if (httpSession==null) return;
        Userdata ud = getUserdata(httpSession,response, true);
        if(ud == null) return;
        
        // Verbindung zum Server holen und prüfen...
        debug("Connection to ANserver aus Session holen...");
        ANclients srvConns = (ANclients)httpSession.getAttribute("myConnection");
        // Same connection guard as the other servlets: the user is marked logged out and the
        // localized message is sent as the result.
        if (srvConns==null || !srvConns.isConnected()) {
          ud.setLoggedIn(false);
          Userdata.setErrorMsg("_ALL.invalidSession");
          msg = getMsg(ud.lang(), "invalidSession");
          sendResult(response, msg);
          return;
        }
        debug("...done [Connection to ANserver]");
            
        debug("Processing request...");
        String result = getPreversionImage(ud,request);
        if( result == null) {
            sendResult( response, "Error in getPreversionImage().");
            return;
        }
        
        sendResult( response, result );
    }

}

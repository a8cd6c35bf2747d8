/*
 * Serves /colorrequest: it reports the colour-management settings of the displayed image. doGet
 * checks only the session and user data, with no server-connection guard. sendColorsRequest asks
 * the session's Solbevio for the display image of the given topic, item, left object and mask. It
 * then reads the profile, paper, intent and suffix data from the topic's image object and returns
 * them as a 15-entry single-quoted list. Any failure yields null, which doGet reports as a fixed
 * error text.
 */
package solbevio;

import dradanix.Userdata;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

@WebServlet(name = "RequestColors", urlPatterns = "/colorrequest")
public class RequestColorsServlet extends SolbevioUploadServlet
{
    final private static String sectionN = "RequestColorsServlet";
    
    public RequestColorsServlet() {
        super(sectionN);
        debug("RequestColorsServlet, done!");
    }

  /**
   * Farbprofilnamen lesen zur Anzeige im HTML-Browser:
   */
  private String sendColorsRequest(Userdata ud, HttpServletRequest request) {
        String topicId = getTopicId(request);
        int topicType = getTopicType(request);
        boolean doublePage = getDoublePage(request);
        String leftId = getLeftId(request);
        String itemID = getItemId(request);
        String mask = getMask(request);
        debug("sendColorsRequest, topicId="+topicId+" topicType="+topicType+" itemID="+itemID+" dbl="+doublePage);
        
        // The topic is looked up before the display-image request but checked for null only
        // afterwards, so that request is still made for an unknown topic.
        ANtopicObject topic = ud.searchTopic(topicId, topicType);
        
        Solbevio solbevio = ud.getSolbevio();
        if (solbevio==null) { debug("sendColorsRequest(), solbevio==null"); return null; }
        
        // A null result aborts before the image object is consulted.
        String result = solbevio.getDisplayImage( topicId, topicType, doublePage, itemID, leftId, mask);
        if(result == null) {
          debug("sendColorsRequest(), getDisplayImage request failed.");
          return null;
        }
        
        if (topic==null) { debug("sendColorsRequest(), topic '"+topicId+"' not found"); return null; }
        SolbevioImageObject sio = topic.sio();
        if(sio == null) 
          return debug("sendColorsRequest(): SolbevioImageObject '"+itemID+"' not found");
        
        debug("sendColorsRequest(): ...got sio" +sio);
      
        // The client relies on positions: print profile, display profile, rendering intent,
        // timestamp, ICC error, paper, high-res suffix, low-res suffix, RGB value, correction
        // profile, second print profile, second paper, check-output-intent, output intent and
        // second output intent. Values are quoted but not escaped.
        String answer = "['"+sio.getImagePrintProfileName()+"','"+sio.getImageDisplayProfileName()+"','"+sio.getImageRenderingIntent()+"','"+sio.getImageTimestamp()+"','"+solbevio.getIccErrorMsg()+"','"+sio.getImagePaperName()+"','"+sio.getSuffixHighres()+"','"+sio.getSuffixLowres()+"','"+sio.getImageRGBValue()+"','"+sio.getCorrectionProfileUsed()+"','"+sio.getImagePrintProfileName2()+"','"+sio.getImagePaperName2()+"','"+sio.getImageCheckOutputIntent()+"','"+sio.getImageOutputIntent()+"','"+sio.getImageOutputIntent2()+"']";
        
        return answer;
  }

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String msg = "";
    debug("#### doGet()...");
        
    // No "myConnection" check follows, so this request proceeds on a valid session alone.
    HttpSession httpSession = getHttpSession(request, response, true);
    if (httpSession==null) return;
    Userdata ud = getUserdata(httpSession,response, true);
    if(ud == null) return;
        
    debug("doGet, Uploading color mask...");
    String result = sendColorsRequest(ud,request);
    if( result == null) {
        sendResult( response, "Error in sendColorsRequest().");
        return;
      }
    sendResult( response, result );
  }
}

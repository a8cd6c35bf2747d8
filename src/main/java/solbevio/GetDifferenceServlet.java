/*
 * Answers a GET on /getdifference with an object literal naming the high- and low-resolution
 * images of the difference between two versions of an item. doGet checks the session, the user
 * data and the server connection, then calls getDifferenceImage. That method resolves the topic
 * and item and asks the user's Solbevio object for the difference image name. It then builds both
 * image names from the pool path, that name, a stamp string and the file suffixes.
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

/**
 * Delivers the difference image of two versions as json-String
 *
 */
@WebServlet(name="GetDifferenceServlet", urlPatterns={"/getdifference"})
public class GetDifferenceServlet extends SolbevioUploadServlet {
  // Passed to the superclass constructor as this servlet's name.
  private static final String sectionN  = "GetDifferenceServlet";

  public GetDifferenceServlet() {
   super(sectionN);
   debug(sectionN+", done!");
  }

  /**
   * json-String zum Anzeigen des geforderten Bildes aus topic holen
   *
   * @param ud
   * @param request
   * @return
   */
  private String getDifferenceImage(Userdata ud, HttpServletRequest request) {
   String topicId = getTopicId(request);
   int topicType = getTopicType(request);
   boolean doublePage = getDoublePage(request);
   String itemID  = getItemId(request);
   String mask    = getMask(request);
   // Both versions are read as natural numbers and go into the image request and into the stamp
   // string.
   int version1   = getNaturalNumberAsInt(request,"version1");
   int version2   = getNaturalNumberAsInt(request,"version2");
   String versionSide = getVersionSide(request);

   ANtopic actTopic = ud.getTopic();
   // An unknown topic ends the request with the debug text, with the id escaped.
   ANtopicObject topic = ud.searchTopic(topicId, topicType);
   if (topic==null)
     return debug("getDifferenceImage(): ud.searchTopic '"+escapeHtml(topicId)+"' not found");
   // The returned name is not used.
   topic.getName();
   String objectId = "";
   // calculate difference only with the next objectID which is allways the left calculatable item

   if (doublePage)
   {
     ANdoubleObject dbl = topic.findNextDoubleItem(itemID);
     // Returns the debug text, with the item id escaped, when no double item follows the given id.
     if (dbl==null) return debug("getDifferenceImage(), no double item '" + escapeHtml(itemID) + "' found!");
     objectId = dbl.getId();
   }
   else
   {
     ANitemObject obj = topic.findItem(itemID);
     // Returns the debug text, with the item id escaped, when the id matches no single item.
     if (obj==null) return debug("getDifferenceImage(), no single item '" + escapeHtml(itemID) + "' found!");
     objectId = obj.getId();
   }

   // ---------------------------------- Cut out result-values of found new item ---------------------------------------
   Solbevio solbevio = ud.getSolbevio();
   if (solbevio==null)
   {
     return debug("getDifferenceImage(), solbevio object is null");
   }

   // Gets both the requested item id and the resolved object id; a null result returns a plain
   // error string.
   String imgSrcName = solbevio.getDisplayImageDifference(topicId, topicType,  doublePage, itemID, objectId, mask, version1, version2, versionSide);
   if (imgSrcName==null)
     return "error while in request 'getDisplayImageDifference()'!";

   // Image metadata comes from the topic, not from imgSrcName.
   SolbevioImageObject sio = topic.sio();
   if (sio==null) return debug("getDifferenceImage(): SolbevioImageObject '"+imgSrcName+"' not found");
   debug("getDifferenceImage(): ...got sio"+sio );

   int imgTimestamp = sio.getImageTimestamp();
   String poolID = topic.getPoolID();
   ANpagePool pool = ANpools.search(poolID);
   // Falls back to the current topic's pool; the next line reads the path from the pool.
   if (pool==null) pool = actTopic.getDataPool();
   String imgPath = pool.getRelativePathWithPools()   ;
   // Adds a trailing slash to a non-empty path, e.g. "pools/a" becomes "pools/a/".
   if ((imgPath.length()>0) && (imgPath.charAt(imgPath.length()-1)!='/'))
     imgPath += "/";

   String iccTimestamp = solbevio.getIccTimestamp();
   // Joins the stamps with dashes, e.g. timestamp 17, ICC "5", versions 1 and 2, mask "65535" give
   // "17-5-1-2-65535".
   String stamps  = imgTimestamp + "-" + iccTimestamp + "-" + version1 + "-" + version2 + "-" + mask;
   String suffH = sio.getSuffixHighres();
   String suffL = sio.getSuffixLowres();

   String pixelX = sio.getImageWidthPixel();  String pixelY = sio.getImageHeightPixel();
   // Only path plus name pass through encodeURIforHTML; "/highres" or "/lowres", the stamps and
   // the suffix are appended unencoded.
   String result =
"{\n"+
"'imgName' : '"+ud.encodeURIforHTML(imgPath + imgSrcName )+"/highres"+stamps+suffH +"',\n" +
"'ovwName' : '"+ud.encodeURIforHTML(imgPath + imgSrcName )+"/lowres"+stamps+suffL+"',\n" +
"'imgOrigSize' : { 'w': "+pixelX+", 'h': "+pixelY+" },\n" +
"'relBoxes' : "+sio.getImageTrimBox()+",\n"+
"'typeBoxes' : "+sio.getImageTypeArea()+",\n"+
"'imageDoubleToLeft'  : "+sio.getImageDoubleToLeftTransArr()+",\n"+
"'imageDoubleToRight' : "+sio.getImageDoubleToRightTransArr()+"\n"+
"}";
   return result;
  }

  // Replaces the five HTML-special characters with entities and returns null for null, e.g. "x&y"
  // becomes "x&amp;y".
  private static String escapeHtml(String s) {
   if (s==null)
     return null;
   StringBuilder sb = new StringBuilder(s.length());
   for (char c : s.toCharArray()) {
     switch (c) {
       case '<':  sb.append("&lt;"); break;
       case '>':  sb.append("&gt;"); break;
       case '&':  sb.append("&amp;"); break;
       case '"':  sb.append("&quot;"); break;
       case '\'': sb.append("&#39;"); break;
       default:   sb.append(c);
     }
   }
   return sb.toString();
  }


  /**
   * override doGet()
   *
   * @param request
   * @param response
   * @throws ServletException
   * @throws IOException
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
                                 throws ServletException, IOException {
   // Filled only in the invalid-connection branch.
   String msg    = "";
   debug(sectionN+"::doGet()");

   // -------------- aktuelle HttpSession aus Request holen -----------------------------------------------------------------------------------
   HttpSession httpSession = getHttpSession(request, response, true);
   if (httpSession==null)
     return;
   // -----------------------------------------------------------------------------------------------------------------------------------------

   Userdata ud = getUserdata(httpSession, response, true);
   if (ud==null)
     return;

   // Connection zu Server aus Http-Session laden und bei allen Request-Anfängen auf Gültigkeit
   // testen; falls ungültig, dann Fehlermeldung => Client hat disconnect gemacht
   ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
   // If the connection is missing or disconnected, the user is marked logged out, the static error
   // key is set and the localized invalid-session message is sent.
   if ((srvConns == null) || !(srvConns.isConnected()))
   {
     ud.setLoggedIn(false);
     Userdata.setErrorMsg("_ALL.invalidSession");
     msg = getMsg(ud.lang(), "invalidSession");
     sendResult(response, msg);
     return;
   }

   // -------------- Request bearbeiten uns fertiges Ergebniss holen --------------
   String result = getDifferenceImage(ud, request);
   // Only null becomes the generic error text; error strings returned by getDifferenceImage are
   // sent as they are.
   if (result==null)
   {
     sendResult(response, "Error in getDifferenceImage().");
     return;
   }

   sendResult(response, result);
  }

}

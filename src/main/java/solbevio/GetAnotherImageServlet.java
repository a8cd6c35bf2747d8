/*
 * Answers a GET on /getanotherimage with an object literal (single-quoted keys) that describes one
 * image of a topic, either a single page or a double page. doGet checks the HTTP session, the user
 * data and the server connection. It then calls getAnotherImage, which reads the request
 * parameters and resolves the topic. anotherImageResult picks the item, by expected id or by page
 * number, finds its neighbours and assembles the fields from the topic's SolbevioImageObject, the
 * page pool and the user's Solbevio object. Failures come back as the text that debug returns, or
 * as a localized message prefixed with '#'.
 */
package solbevio;

import dradanix.ANclients;
import dradanix.ANpagePool;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANpools;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Delivers the previous or next image of a topic as json-String
 *
 */
@WebServlet(name="GetAnotherImage", urlPatterns={"/getanotherimage"})
public class GetAnotherImageServlet extends SolbevioUploadServlet {

 // Passed to the superclass constructor and used as the message-bundle section in every getMsg
 // lookup of this class.
 private static final String sectionN  = "GetAnotherImageServlet";

 public GetAnotherImageServlet() {
  super(sectionN);
  debug(sectionN+", done!");
 }

 // Unlike the no-argument constructor, passes the caller's name to the superclass and writes no
 // debug line.
 public GetAnotherImageServlet(String serv) {
  super(serv);
 }
 
 /**
  * json-String zum Anzeigen des geforderten Bildes aus topic holen
  *
  * @param ud
  * @param request
  * @return
  */
 private String getAnotherImage(Userdata ud, HttpServletRequest request) {
  String topicId = getTopicId(request);
  int topicType = getTopicType(request);
  boolean doublePage = getDoublePage(request);
  String oldItemID = getItemId(request);
  // Null when the "expected" parameter is absent; that switches the servlet into page-number mode
  // below.
  String expectedItemId = getEncodedString(request, "expected");
  debug("getAnotherImage(), expectedItemId     ="+expectedItemId);
  String imageString= request.getParameter("image");
  String pagenumString = request.getParameter("pagenum");
  
  // Page-number mode means the client sent no expected item id, so the "pagenum" parameter must
  // pick the page instead.
  boolean gotoPgNumMode = (expectedItemId==null);
  // The user's current topic; later it is used only as the fallback source of the page pool.
  ANtopic actTopic = ud.getTopic();
  ANtopicObject topic = ud.searchTopic(topicId, topicType);
  
  // An unknown topic ends the request with the debug text, with the topic id escaped.
  if (topic==null)
    return debug("getAnotherImage(): ud.searchTopic '"+escapeHtml(topicId)+"' not found");
  
  // findItem runs even with a null id in page-number mode. In that mode the single-page branch
  // replaces obj, or returns "page not found", and the double-page branch never reads obj.
  String result = anotherImageResult( ud, actTopic, topic, topic.findItem(expectedItemId),
                                      topicId, topicType,
                                      doublePage, oldItemID, expectedItemId,
                                      imageString, pagenumString, gotoPgNumMode
                                     );
  return result;
 }

 // Replaces the five HTML-special characters with entities and returns null for null, e.g. "a<b'"
 // becomes "a&lt;b&#39;".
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
  * Builds the json-String of the requested image (single or double page)
  */
  protected String anotherImageResult( Userdata ud, ANtopic actTopic, ANtopicObject topic, ANitemObject obj,
                                       String topicId, int topicType,
                                       boolean doublePage, String oldItemID, String expectedItemId,
                                       String imageString, String pagenumString, boolean gotoPgNumMode
                                     ) {
   // Protected, so subclasses can build the result with their own inputs. Ids and page numbers
   // must already be decoded.
   if (gotoPgNumMode)
     debug("getAnotherImage(), gotoPgNumMode, pagenum="+pagenumString);
   if (   topicId==null
       || (imageString==null)
       || (gotoPgNumMode && pagenumString==null)
      ) // ---------------- parameter in request missing ---------------------------------------------
   {
     // Missing parameters are reported in a fixed order: pagenum first, then topicid, then image.
     if ((gotoPgNumMode) && (pagenumString==null))
       return debug("getAnotherImage(), Request incomplete, parameter pagenum missing");
     if (topicId==null)
       return debug("getAnotherImage(), Request incomplete, parameter topicid missing");
     if (imageString==null)
       return debug("getAnotherImage(), Request incomplete, parameter image missing");
     return debug("getAnotherImage(), Request incomplete, parameter missing");
   }                    // ----------------------------------------------------------------------------

   // -------- imageString =>  "previous" or "next" ---------
   boolean previous;
   // The match is exact and case-sensitive; any other value ends the request. The direction
   // chooses the error message and the double item to step to.
   if (imageString.equals("previous"))
        previous = true;
   else if (imageString.equals("next")) previous = false;
        else return debug("getAnotherImage(), parameter image with unknown value '"+escapeHtml(imageString)+"'");
   // ---------------------------------------------------------------------------

   if (gotoPgNumMode)
     expectedItemId=null;
   // In page-number mode the single item found by its page number replaces obj and supplies the
   // id; if none matches, expectedItemId stays null.
   if (gotoPgNumMode && (!doublePage))
   {
     ANitemObject myobj = topic.findItemByPagenumString(pagenumString);
     if (myobj!=null)
     {
       expectedItemId = myobj.getId();
       obj = myobj;
     }
   }
   // Only the id is taken here; the double item itself is looked up again by that id further down.
   if (gotoPgNumMode && doublePage)
   {
     ANdoubleObject mydbl = topic.findDoubleItemByPagenumString(pagenumString);
     if (mydbl!=null)
     {
       expectedItemId = mydbl.getId();
     }
   }
   
   // A page number that matched nothing returns a '#'-prefixed localized message that includes the
   // escaped page number.
   if (gotoPgNumMode && (expectedItemId==null))
     return "#"+getMsg(ud.lang(), sectionN, "pagenotfound") + ": "+escapeHtml(pagenumString)+" !";

   // The returned name is not used.
   topic.getName();
   int statusValue = -1;
   String newItemID="";
   String prevItemID="";
   String nextItemID="";
   String newLeftId="";
   String newRightId="";
   Vector versions;
   int versionCount;
   boolean isDoublePage;
   // -1 makes the user's required-viewed-marks setting fill this value before output.
   int requiredViewedMarks = -1;
   String pagenumStr= "";
   int errorIgnored=0;

   // Single page: the found item is shown, its neighbours become prev/next, and the right id stays
   // empty.
   if (!doublePage) // -------------------------------- Single Image --------------------------------------------------------------------------
   {
    versions = null;
    versionCount = -1;
    if (!gotoPgNumMode)
      debug("getAnotherImage(), snglPage, expectedId="+expectedItemId);
    else
      debug("getAnotherImage(), snglPage, pagenum="+pagenumString);
    debug("getAnotherImage(), snglPage, topic="+topic);
    // With no item there is nothing to show, so a '#'-prefixed localized message is returned.
    if (obj==null)
      debug("getAnotherImage(), snglPage, obj==null");
    else debug("getAnotherImage(), snglPage, validPage");
    // ---------------- no object found with the given expectedId ----------------------------------
    if (obj==null)
     return "#"+debug(getMsg(ud.lang(), sectionN,(previous ? "previmagenotfoundsngl" : "nextimagenotfoundsngl")) + "(expectedItemId=" + escapeHtml(expectedItemId));

    // Sent as 0 or 1 in the 'errorIgnored' field.
    errorIgnored=0;
    if ( obj.ignoreBadStatus() )
       errorIgnored=1;

    newItemID = obj.getId();
    statusValue = obj.getStatusValue();
    versionCount = obj.getCurrentVersion();
    versions = obj.getVersions();
    pagenumStr = obj.getPageNumString();
    debug("getAnotherImage(), snglPage, searching neightbours...");
    // true asks for the previous neighbour; a missing neighbour leaves the id as "".
    ANitemObject prevObj = topic.getNeighbourItem(true, newItemID);
    if (prevObj!=null)
      prevItemID = prevObj.getId();
    ANitemObject nextObj = topic.getNeighbourItem(false, newItemID);
    if (nextObj!=null)
      nextItemID = nextObj.getId();

    // On a single page the item itself fills the left slot, which is later passed to
    // getDisplayImage.
    newLeftId = newItemID;
    newRightId = "";

    debug("getAnotherImage(), snglPage, ...actual="+newItemID+" -> found neighbours: left="+prevItemID +", right="+nextItemID+"  -> newLeftId="+newLeftId);
    // ------------------------------------------------------------------------------------------------------

    isDoublePage = false;
   }
   // -------------------------------- Single Image --------------------------------------------------------------------------

   else   //------------------------------ Double Image --------------------------------------------------------------------------
   {
     if (!gotoPgNumMode)
       debug("getAnotherImage(), dblPage, expectedId="+expectedItemId);
     else
       debug("getAnotherImage(), dblPage, pagenum="+pagenumString);
     // If the double item has invalid pages and its bad status is not ignored, the code steps one
     // double item in the requested direction. The new one is not checked again.
     ANdoubleObject dbl = topic.findDoubleItem(expectedItemId);
     if ((dbl!=null) && (!dbl.areValidPages()) && (!dbl.ignoreBadStatus()) )
     {
       debug("getAnotherImage(), dblPage, dbl defined...");
       dbl = topic.getNeighbourDoubleItem(previous, dbl.getId());
     }
     // Returns a '#'-prefixed localized message when no double item remains, e.g. at the end of
     // the topic.
     if (dbl==null)
      return "#"+debug(getMsg(ud.lang(), sectionN,(previous ? "previmagenotfounddbl" : "nextimagenotfounddbl")) + "(expectedItemId=" + escapeHtml(expectedItemId));

    errorIgnored=0;
    if ( dbl.ignoreBadStatus() )
       errorIgnored=1;

     newItemID = dbl.getId();
     statusValue = dbl.getStatusValue();
     versionCount = dbl.getCurrentVersion();
     // With no version list of its own, the version array below falls back to
     // solbevio.getVersionArray().
     versions = null;
     pagenumStr = dbl.getPagenumString();
     ANdoubleObject prevObj = topic.getNeighbourDoubleItem(true, newItemID);
     if (prevObj!=null)
       prevItemID = prevObj.getId();
     ANdoubleObject nextObj = topic.getNeighbourDoubleItem(false, newItemID);
     if (nextObj!=null)
        nextItemID = nextObj.getId();

     // Either side may be missing; its id then stays "".
     ANitemObject left = dbl.leftItem();
     ANitemObject right= dbl.rightItem();
     if (left!=null)
       newLeftId = left.getId();
     if (right!=null)
       newRightId = right.getId();

     isDoublePage = true;
   }
   // ---------------------------------- Double Image ---------------------------------------------------------------

   // ---------------------------------- Cut out result-values of found new item ---------------------------------------
   Solbevio solbevio = ud.getSolbevio();
   // Without the user's Solbevio object no image can be rendered, so the request ends here.
   if (solbevio==null)
     return debug("getAnotherImage, solbevio object is null");

   // Uses the left id, or the right id when the left one is empty, e.g. a double page with only a
   // right item. "65535" is also sent as the 'mask' field.
   String imgSrcName = solbevio.getDisplayImage(topicId, topicType,  isDoublePage, newItemID, (newLeftId.length()!=0 ? newLeftId : newRightId ), "65535");

   // The image metadata comes from the topic; imgSrcName is used only in the error text and in the
   // output.
   SolbevioImageObject sio = topic.sio();

   if (sio==null) return debug("getAnotherImage(): SolbevioImageObject '"+imgSrcName+"' not found");
   debug("getAnotherImage(): ...got sio"+sio );

   String imgDesc = sio.getImageFilename();
   String destdir = "";
   String poolID = topic.getPoolID();
   // The topic's own pool is preferred. If the pool is still null afterwards, 'imgPath' is sent as
   // an empty string.
   ANpagePool pool = ANpools.search(poolID);
   if (pool==null)
   {
     debug("getAnotherImage(): pool==null. getting pool from actTopic...");
     pool = actTopic.getDataPool();
   }

   String pixelX = sio.getImageWidthPixel();  String pixelY = sio.getImageHeightPixel();
   String widthMM= sio.getImageWidthMM();     String heightMM= sio.getImageHeightMM();
   String lpCMx=sio.getImageLinesPerCMX();    String lpCMy=sio.getImageLinesPerCMY();

   // The number of colours is passed in; the result is inserted into the output unquoted.
   String approximatedSpotcolors = sio.getApproximatedSpotcolorsAsArray( sio.getImageNumberOfColorsAsInt() );
   boolean correctionProfileUsed = sio.getCorrectionProfileUsed();

   //-- current versions of left and right item ---
   String versionstr = null;
   String versionstr2 = null;
   // Each version array is filled only when its user-data flag is set; a null or empty array
   // becomes "[]".
   if (ud.getVersionArrayDefined())
   {
     if (versions!=null)
       versionstr = solbevio.getVersionArray(versions);
     else versionstr = solbevio.getVersionArray();
   }
   if ((versionstr==null) || (versionstr.length()<=0))
     versionstr = "[]";
   if (ud.getVersionArrayRightDefined())
     versionstr2 = solbevio.getVersionArrayRight();
   if ((versionstr2==null) || (versionstr2.length()<=0))
     versionstr2 = "[]";
   // -----------------------------------------------

   if (requiredViewedMarks<=0)
     requiredViewedMarks = ud.getRequiredViewedMarks();

   // Ids pass through encodeIDforHTML, paths through encodeURIforHTML, and the page number and
   // description through escapeEcmaScript; all other values are inserted unchanged. 'dbl' echoes
   // the request flag, not isDoublePage.
   String result =
"{ 'itemID' : '"+ud.encodeIDforHTML(newItemID)+"',\n" +
"'dbl' : "+doublePage+",\n" +
"'leftId' : '"+ud.encodeIDforHTML(newLeftId)+"',\n" +
"'rightId' : '"+ud.encodeIDforHTML(newRightId)+"',\n"+
"'prevItemID' : '"+ud.encodeIDforHTML(prevItemID)+"',\n"+
"'nextItemID' : '"+ud.encodeIDforHTML(nextItemID)+"',\n" +
"'pagenumStr' : '"+StringEscapeUtils.escapeEcmaScript(pagenumStr)+"',\n" +
"'annotations' : "+solbevio.getAnnotations(topicId,topicType)+",\n"+
"'annotationsBlocked' : "+solbevio.getAnnotationsBlocked(topicId,topicType)+",\n"+
"'reqViewMarks' : "+requiredViewedMarks+",\n"+
"'imgPath' : '"+ (pool!=null ? ud.encodeURIforHTML(pool.getRelativePathWithPools()) : "")+"',\n"+
"'imgSrcName' : '"+ud.encodeURIforHTML(imgSrcName)+"',\n"+
"'imgDesc' : '"+StringEscapeUtils.escapeEcmaScript(imgDesc)+"',\n"+
"'imgOrigSize' : { 'w': "+pixelX+", 'h': "+pixelY+" },\n" +
"'imgOrigSizeMM' : { 'w': "+widthMM+", 'h': "+heightMM+" },\n" +
"'imgResolution' : { 'w': "+lpCMx+", 'h': "+lpCMy+" },\n"+
"'imageChannels' : "+sio.getImageNumberOfColors()+",\n"+
"'imageColors' : "+sio.getImageColors()+",\n"+
"'mask' : '65535',\n"+
"'imageCMYKApprox' : "+sio.getImageCMYKApprox()+",\n"+
"'imageRGBValue' : "+sio.getImageRGBValue()+",\n"+
"'colorMask' : 65535,\n"+
"'imageStatus' : "+statusValue+",\n"+
"'versions' : "+versionCount+",\n"+
"'versionArray' : "+versionstr+",\n"+
"'rightVersions' : "+versionstr2+",\n"+
"'relBoxes' : "+sio.getImageTrimBox()+",\n"+
"'typeBoxes' : "+sio.getImageTypeArea()+",\n"+
"'imageDoubleToLeft'  : "+sio.getImageDoubleToLeftTransArr()+",\n"+
"'imageDoubleToRight' : "+sio.getImageDoubleToRightTransArr()+",\n"+
"'allowedStates' : "+ud.getAllowedStates(topicId, topicType)+",\n"+
"'viewedBlockedStatus' : "+ud.getBlockingStates(topicId, topicType)+",\n"+
"'imagePrintProfileName' : '"+sio.getImagePrintProfileName()+"',\n"+
"'imagePaperName' : '"+sio.getImagePaperName()+"',\n"+
"'imagePrintProfileName2' : '"+sio.getImagePrintProfileName2()+"',\n"+
"'imagePaperName2' : '"+sio.getImagePaperName2()+"',\n"+
"'imageDisplayProfileName' : '"+sio.getImageDisplayProfileName()+"',\n"+
"'imageRenderingIntent' : '"+sio.getImageRenderingIntent()+"',\n"+
"'imageTimestamp' : '"+sio.getImageTimestamp()+"',\n"+
"'imgSuffix' : '"+sio.getSuffixHighres()+"',\n"+
"'ovwSuffix' : '"+sio.getSuffixLowres()+"',\n"+
"'approximatedSpotcolors' : "+approximatedSpotcolors+",\n"+
"'correctionProfileUsed' : "+correctionProfileUsed+",\n"+
"'useICC' : "+ud.isSolbevioMode(newItemID)+",\n"+
"'iccErrorMsg' : '"+solbevio.getIccErrorMsg()+"',\n"+
"'imageCheckOutputIntent' : "+sio.getImageCheckOutputIntent()+",\n"+
"'imageOutputIntent' : '"+sio.getImageOutputIntent()+"',\n"+
"'imageOutputIntent2' : '"+sio.getImageOutputIntent2()+"',\n"+
"'viewMeasureColor' : "+ud.enableMeasureColor()+",\n"+
"'viewRevisionDone' : "+ud.enableRevisionDoneButton(newItemID)+",\n"+
"'viewRevisionDoneList' : "+ud.enableRevisionDoneUserlist(newItemID)+",\n"+
"'errorIgnored' : "+errorIgnored+"\n"+
"}";
   return result;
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
  // Returns without sending a result here when no session is available.
  if (httpSession==null)
    return;
  // -----------------------------------------------------------------------------------------------------------------------------------------

  Userdata ud = getUserdata(httpSession, response, true);
  if (ud==null)
    return;

  // Connection zu Server aus Http-Session laden und bei allen Request-Anfängen auf Gültigkeit
  // testen; falls ungültig, dann Fehlermeldung => Client hat disconnect gemacht
  debug("Connection to ANserver aus Session holen...");
  // The server connection stored in the session under "myConnection". If it is missing or
  // disconnected, the user is marked logged out and gets the localized invalid-session message.
  ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
  if ((srvConns == null) || !(srvConns.isConnected()))
  {
    ud.setLoggedIn(false);
    // Static call, so the error key is set on the Userdata class rather than on this user.
    Userdata.setErrorMsg("_ALL.invalidSession");
    msg = getMsg(ud.lang(), "invalidSession");
    sendResult(response, msg);
    return;
  }
  debug("...done [Connection to ANserver]");

  // -------------- Request bearbeiten uns fertiges Ergebniss holen --------------
  debug("Processing request...");

  // Error strings from getAnotherImage are sent as they are; only null is turned into the generic
  // error text.
  String result = getAnotherImage(ud, request);
  if (result==null)
  {
    sendResult(response, "Error in getAnotherImage().");
    return;
  }
  sendResult(response, result);
 }


}

package solbevio;

import dradanix.ANclient;
import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import base.ANbase;
import base.DirAcces;

import galvetra.GalveTraException;
import galvetra.GalveTraValues;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

import third_party.multipartrequest.MultipartRequest;
import third_party.multipartrequest.ServletMultipartRequest;

/**
 * Receives the monitor profile that the applet / JNLP posts (multipart field 'profile', with
 * 'lastProfile' and optionally the station correction values wt..bs) and makes it the display
 * profile of the session's softproof viewer; a new icc timestamp tells the viewer's poll.
 * Base of the viewer servlets: session and Userdata lookup and the viewer's request parameters.
 *
 */
@WebServlet(name="SolbevioUpload", urlPatterns={"/uploadicc"})
public class SolbevioUploadServlet extends BaseHttpServlet {

 // Default section name; the viewer servlets built on this class pass their own name through the
 // second constructor.
 private static final String sectionN  = "SolbevioUploadServlet";

 public SolbevioUploadServlet() {
  super(sectionN);
 }

 public SolbevioUploadServlet(String sectionN) {
  super(sectionN);
 }

 /**
  * Http-Session of the request; when there is none the client is sent to the login page and null
  * is returned. verbose logs the steps.
  */
 protected HttpSession getHttpSession(HttpServletRequest request, HttpServletResponse response, boolean verbose)
                                 throws IOException {
  if (verbose)
    debug("checking Http-Session...");
  HttpSession httpSession = request.getSession();
  if (httpSession==null)
  {
    actionOnInvalidSession(request, "httpSession is null", response);
    return null;
  }
  if (verbose)
    debug("...done [Http-Session].");
  return httpSession;
 }

 /**
  * Userdata of the session; when there is none the client is sent to the login page (as
  * actionOnInvalidSession does) and null is returned.
  */
 protected Userdata getUserdata(HttpSession httpSession, HttpServletResponse response, boolean verbose)
                                 throws IOException {
  if (verbose)
    debug("Userdata aus Session holen...");
  Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
  if (ud==null)
  {
    error("Userdata is null: " + getMsg("", "invalidSession"));
    // The error key is set before the redirect answer so that the login page has a message to
    // show.
    Userdata.setErrorMsg("_ALL.invalidSession");
    // A "redirect-to:" answer sends the client to the page named after the colon.
    sendResult(response, "redirect-to:" + "index.jsp");
    return null;
  }
  if (verbose)
    debug("...done [Userdata]");
  return ud;
 }

 // ---- request parameters of the viewer ----
 protected String getTopicId(HttpServletRequest request) {
  return getEncodedString(request, "topicId");
 }

 protected int getTopicType(HttpServletRequest request) {
  return getNaturalNumberAsInt(request, "topicType");
 }

 protected String getItemId(HttpServletRequest request) {
  return getEncodedString(request, "itemID");
 }

 protected boolean getDoublePage(HttpServletRequest request) {
  return getBoolean(request, "dbl");
 }

 protected String getLeftId(HttpServletRequest request) {
  return getEncodedString(request, "leftId");
 }

 protected String getRightId(HttpServletRequest request) {
  return getEncodedString(request, "rightId");
 }

 protected String getMask(HttpServletRequest request) {
  return request.getParameter("mask");
 }

 protected int getVersion(HttpServletRequest request) {
  return getNaturalNumberAsInt(request, "version");
 }

 protected String getVersionSide(HttpServletRequest request) {
  return request.getParameter("versionSide");
 }

 /**
  * connection to the server of the topic (in multi-server mode by the topic's server name), null
  * for a null topic
  */
 protected ANclient getServerConnection(Userdata ud, ANtopicObject topic) {
  return ud.getSolbevio().getServerConnection(ud, topic);
 }

 /**
  * The station correction values sent with the profile go to the server of the viewer's topic.
  */
 private void setDisplayCorrection(Userdata ud, MultipartRequest parser) {
  GalveTraValues values = new GalveTraValues();
  try {
    // Values that cannot be read are only logged; the server keeps its current correction, and the
    // profile upload still goes on.
    values.loadRequest(parser);
  } catch (GalveTraException e) {
    error("station correction: " + e.getMessage());
    return;
  }
  // The topic is looked up by the viewer's topic id, but with the topic type of the session's
  // current topic.
  ANtopicObject topic = ud.searchTopic(ud.getSolbevio().getTopicId(), ud.getTopic().getTopicType());
  ANclient srvConn = getServerConnection(ud, topic);
  // A missing connection and a refused setting are both only logged; doPost still answers "ok".
  if (srvConn==null || !srvConn.setDisplayCorrection(
        values.getWhiteTemperaturAsDouble(), values.getWhiteGreenAsDouble(),
        values.getRedHueAsDouble(), values.getRedSaturationAsDouble(),
        values.getGreenHueAsDouble(), values.getGreenSaturationAsDouble(),
        values.getBlueHueAsDouble(), values.getBlueSaturationAsDouble()))
    error("station correction not applied");
 }

 /**
  * upload of the monitor profile
  *
  * @param request
  * @param response
  * @throws ServletException
  * @throws IOException
  */
 @Override
 protected void doPost(HttpServletRequest request, HttpServletResponse response)
                                throws ServletException, IOException {
  debug(sectionN+"::doPost()");

  HttpSession httpSession = getHttpSession(request, response, true);
  if (httpSession==null)
    return;
  Userdata ud = getUserdata(httpSession, response, true);
  if (ud==null)
    return;

  // the profile goes into the session's temp dir, as the uploads do, where the server fetches it
  String destDir = DirAcces.includePath(ANbase.getTempDir(), httpSession.getId());
  if (!DirAcces.dirExists(destDir))
    DirAcces.mkDir(destDir);
  // Integer.MAX_VALUE puts no practical limit on the size of the post.
  MultipartRequest parser = new ServletMultipartRequest(request, destDir, Integer.MAX_VALUE, 0, null);
  File profile = (File) parser.getFileParameter("profile", 4);
  if (profile==null)
  {
    // Without the file the viewer's state stays as it was, and the client gets the debug text as
    // its answer.
    sendResult(response, debug("doPost(), Request incomplete, file 'profile' missing"));
    return;
  }
  debug("doPost(), profile "+parser.getBaseFilename("profile")+" saved as "+profile.getAbsolutePath());

  Solbevio solbevio = ud.getSolbevio();
  solbevio.setIccProfileName(parser.getBaseFilename("profile"));
  solbevio.setIccProfilePathname(profile.getAbsolutePath());
  // Clears any error left from an earlier profile, so the new one starts without one.
  solbevio.setIccErrorMsg("");
  String lastProfile = parser.getURLParameter("lastProfile");
  // The saved profile path is changed only when the client sends one.
  if (lastProfile!=null)
    ud.sd().udb().setLastICCProfile(lastProfile);
  // A "wt" value means the correction fields were sent, so that value alone decides whether the
  // correction is applied.
  if (parser.getURLParameter("wt")!=null)
    setDisplayCorrection(ud, parser);
  // last: the poll answers as soon as the timestamp has changed, and the next image is made
  // with the new profile (distributeProfileToServer)
  solbevio.newIccTimestamp();

  sendResult(response, "ok");
 }
}

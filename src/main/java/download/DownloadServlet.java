/*
 * Delivers files to the browser for logged-in sessions in three ways. It can send one file named
 * by the request path under the application root. It can send one page copied from an ANserver
 * when the srv/tpc/nme parameters are present. It can stream several files as a zip archive. doGet
 * routes each request: path info goes to doIt, GETFILES with ZIP goes to doItZipped (which copies
 * each listed id through the session topic), and ZIP alone goes to doOnlyZip (which zips files
 * already on disk). doPost copies one item from the topic, updates the session download list and
 * answers with a text result. Two ThreadLocal flags carry per-request state: whether an error
 * status was already sent, and whether the browser aborted the transfer.
 */
package download;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANformActions;
import dradanix.ANpagePool;
import dradanix.SharePointServlet;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.ANpools;
import base.DirAcces;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Servlet für den Download einzelner Dateien (direkt oder per URL-Download von einem ANserver)
 * sowie für den Download mehrerer Dateien als Zip-Archiv.
 */
@WebServlet(name = "Download", urlPatterns = {"/download"})
public class DownloadServlet extends SharePointServlet {
    
    // Section name handed to the superclass constructor.
    final private static String sectionN = "DownloadServlet";
    // Buffer size used by doIt when response.getBufferSize() reports 0 or less.
    private final static int DEFAULT_BUFFER_SIZE = 10240; // 10KB.
    // Action codes; only ACTION_ZIPDOWNLOAD is registered in registerActions.
    private final static int ACTION_NO_ACTION   = 0;
    private final static int ACTION_ZIPDOWNLOAD = 1;

    // Built once in the constructor and shared by all requests, since one servlet instance serves
    // many threads.
    private ANformActions actions = null;
    // Parent directory for new File(filePath, name); while it is null, that constructor treats
    // name as the whole path.
    private String filePath = null;
    // per request: each request runs in its own thread
    private final ThreadLocal<Boolean> downloadAbortedInBrowser = ThreadLocal.withInitial(() -> false);  // Flag für Download-Abort
    // Set to true by sendError/setStatus so that a second status or error page is not written for
    // the same request; cleared by resetError().
    private final ThreadLocal<Boolean> responseAlreadyCommited = ThreadLocal.withInitial(() -> false);

    public DownloadServlet() {
        super(sectionN);
        // The realm string is handed to the superclass, which uses it for its login handling.
        super.setRealmStr("Download URL...");
        actions = registerActions();
    }

    private ANformActions registerActions() {
        // Only the request action name "zipdownload" is mapped, to ACTION_ZIPDOWNLOAD.
        ANformActions actions = new ANformActions();
        actions.register("zipdownload", ACTION_ZIPDOWNLOAD);
        return actions;
    }

    /**
     * Liefert downloadAbortedInBrowser nach der Auswertung von Exceptions innerhalb
     * des Download-Vorgangs zurück. Der Flag wird u.a. in @see close() gesetzt, wenn
     * beim Schließen des Streams ein Abbruch seitens des Browsers erkannt wird.
     *
     * @return true, falls der Download seitens des Browsers abgebrochen wurde, false, sonst
     */
    public boolean downloadAbortedByUser() {
        // Returns the value for the calling thread, so it reflects the download that thread ran
        // most recently.
        return downloadAbortedInBrowser.get();
    }


    // Container threads serve many requests and a ThreadLocal keeps its value between them, so
    // each handler calls this first; otherwise a status sent in an earlier request would suppress
    // errors in this one.
    private void resetError() {
        responseAlreadyCommited.set(false);
    }

    // Only the first error of a request is sent; for example, the 403 sent by requestFile is not
    // followed by doIt's 404.
    private void sendError(HttpServletResponse response, int error) throws IOException {
        if (responseAlreadyCommited.get()) return;
        response.sendError(error);
        responseAlreadyCommited.set(true);
    }

    private void setStatus(HttpServletResponse response, int status) throws IOException {
        if (responseAlreadyCommited.get()) return;
        response.setStatus(status);
        responseAlreadyCommited.set(true);
    }

    /**
    * Wird zum schließen der OutputStreams verwendet und behandelt eine
     * IOException beim schließen, sofern der Download abgebrochen bzw.
     * der Socket im Browser geschlossen wird. In diesem Fall wird der
     * Flag downloadAbortedInBrowser auf true gesetzt, um dem Aufrufer zu signalisieren,
     * dass die IOException umgangen wurde und das Ziel-File
     * nicht vollständig seitens des Browsers abgeladen wurde.
    *
    * @param closeable Ein mit dem Interface Closeable ausgestattetes Objekt, das geschlossen werden soll (OutputStream)
    */
    private void close(Closeable closeable) {
        // A null argument is ignored, so finally blocks can pass streams that never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (java.net.SocketException se) {
                debug("########SocketException in close() !!");
                downloadAbortedInBrowser.set(true);
            } catch (IOException e) {
                // Servlet containers may wrap a client disconnect in an IOException. The cause is
                // matched by simple class name only, so any cause class named ClientAbortException
                // or SocketException counts as an abort.
                String simpleName = null;
                if (e.getCause() != null && e.getCause().getClass() != null) {
                    simpleName = e.getCause().getClass().getSimpleName();
                }
                if (simpleName != null && (simpleName.equals("ClientAbortException") || simpleName.equals("SocketException"))) {
                    debug("#######ClientAbort-/SocketException in close() !!, simpleName="+simpleName);
                    downloadAbortedInBrowser.set(true);
                } else {
                     // Other IOExceptions are only logged and swallowed, and the abort flag keeps
                     // its value.
                     debug("########IOException in close() !!");
                }
            }
        }
    }  // close()

   private ANpagePool assertPagePool(String sessionID, String server, String userID, String topic, int topictype, String poolbase) {

        // Looks the pool up by an ID built from session, user, server, topic and topic type. If
        // the pool is unknown, a minimal pool is created and registered so that later requests in
        // the session find it. assertExistence() is then asked to create the pool directory, and
        // the pool is returned whatever it reports.
        ANpagePool pool;
        // first check if Page Pool already exists:
        String poolID = ANpagePool.getPagePoolID(sessionID, userID, server, topic, topictype, true);
        pool = ANpools.search(poolID);
        if (pool == null) {
            // if not, fake it (only basic information needed)
            pool = new ANpagePool(sessionID, poolID, poolbase, false);
            if (pool != null) {
                ANpools.register(pool);
            }
        }
        if (!pool.assertExistence()) {  // create pool directory, if necessary
        }
        return pool;
    }

    private boolean downloadAllowed(ANclient srvCon, String server) {
        // True only when URL downloads are enabled and either no proxy name is set or it equals
        // the requested server name; for example, proxy "dmz" allows server "dmz" but rejects
        // "main".
        if (srvCon.getURLdownloadsAllowed()) {
            String downloadProxyName = srvCon.getURLdownloadProxyName();
            if (downloadProxyName == null || (downloadProxyName != null && downloadProxyName.equals(server)))
                return true;
        }
        return false;
    }

    private boolean renameCopiedFile(String filenameV, String filename) {
        // Identical names need no rename and count as success. Otherwise the result of
        // DirAcces.rename is returned, and callers then fall back to the versioned name.
        if (filename.equals(filenameV))
            return true;
        debugl("renameCopiedFile(), renaming " + filenameV + " to " + filename + " ...");
        return DirAcces.rename(filenameV, filename);
    }

    private File requestFile(String sessionID, ANclients srvCons, Userdata ud, String server, String topic, String fileId, String virtualRoot, HttpServletResponse response) throws IOException {
        // Topic type for web pages, passed both to the pool lookup and to copyTopicFile.
        final int topictypeWebpages = 2;
        boolean okay = false;
        File file = null;
        // Starts as the requested server name; it is replaced by the connection's host when a
        // proxy name is set, so the page pool is keyed by the real host.
        String realserver = server;
        // Copied pages land in pools below the application root.
        String poolbase = virtualRoot + "/pools";

        debug("requestFile, server=" + server + ", topic=" + topic + ", fileId=" + fileId + ", poolbase=" + poolbase);
        // Every failure returns null. Only a rejected connection also writes a status (403); in
        // the other cases doIt reports 404 itself.
        if (srvCons == null) {
            error("requestFile: couldn't establish a connection to ANserver!");
            return null;
        }
        if (ud == null) {
            error("requestFile: Userdata is undefined!");
            return null;
        }

        ANclient srvCon = srvCons.searchConnection(server, true);
        if (srvCon != null) {
            if (srvCon.getURLdownloadProxyName() != null) {
                realserver = srvCon.getHost();
            }

            if (downloadAllowed(srvCon, server)) {
                info("requestFile, connection to " + realserver + " found:" + srvCon + ", userID=" + srvCon.getUserID());

                // The pool supplies both the destination directory (its relative path under
                // poolbase) and the topic directory for the copy.
                ANpagePool pp = assertPagePool(sessionID, realserver, srvCon.getUserID(), topic, topictypeWebpages, poolbase);
                if (pp == null) {
                    debug("requestFile: couldn't assert/create page pool!");
                    return null;
                }

                String dest = poolbase + '/' + pp.getRelativePath();
                debug("requestFile, dest=" + dest);

                String topicdir = pp.getDirname();
                String topicname = topic;

                String filenameV = null;
                String filename = null;
                String errmsg = null;

                // Copies the page named by fileId into dest. A null result means failure, and the
                // reason is then read from srvCon.gibErklaerung() for the log.
                ANdownloadObject dlo = srvCon.copyTopicFile(topicdir, topicname, topictypeWebpages, /*headingVector*/null, /*pagename*/fileId, dest);
                if (dlo != null) {   // If copied file is usable
                    filenameV = dlo.getFullNameVers();  // (Dateiname inkl. Versionsangabe)
                    filename = dlo.getFullName();
                }
                else
                    errmsg = srvCon.gibErklaerung();

                // Success is judged by the versioned file name alone.
                if (filenameV != null && filenameV.length() > 0) {
                    // Kopiertes File ggf. umbenennen (löscht die Versionsangabe)
                    if (!renameCopiedFile(filenameV, filename)) {
                        warn("requestFile, renameCopiedFile() failed!");
                        // When the rename fails, the versioned name is kept so the returned File
                        // points at the file that was actually written.
                        filename = filenameV;
                    }
                    String requestedFile = filename;
                    info("requestFile: file ID " + fileId + " found on server "+ srvCon.getHost());
                    info("requestFile: => resulted file: "+ requestedFile);
                    file = new File(filePath, requestedFile);
                    return file;
                } else {
                    debug("requestFile: page " + fileId + " does not exist on Server!");
                    if (errmsg != null && errmsg.length() > 0)
                        debug("requestFile: errmsg: " + errmsg);
                    debug("requestFile: file id " + fileId + " not found!");
                    return null;
                }
            } else {
                error("requestFile: connection to " + realserver + " (via " + server + ") rejected!");
                // The 403 marks the response as committed, which makes doIt return instead of
                // adding a 404.
                sendError(response, HttpServletResponse.SC_FORBIDDEN);
                return null;
            }
        } else {
            error("requestFile: no connection to " + server + " found!");
        }
        return null;
    }

    @Override
    protected void doIt(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Each request starts with the committed flag cleared.
        resetError();

        String msg = null;
        HttpSession httpSession = request.getSession();
        if (httpSession == null){
            msg = getMsg("", "invalidSession");
            error("doIt, error: "+msg);
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        // Real path of the context root; used both to resolve requested names and to bound them.
        String virtualRoot = (String)httpSession.getServletContext().getRealPath("");
        Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
        // Decoded path info after the servlet mapping; for example, "/download/docs/a.pdf" gives
        // "/docs/a.pdf".
        String requestedFile = ANencoding.decodeRequestParameterString(request.getPathInfo());
        String srv = getEncodedString(request, "srv");  // name of ANserver (no longer necessarily a hostname) to be accessed
        String tpc = getEncodedString(request, "tpc");  // name of topic
        String nme = getEncodedString(request, "nme");  // name of page
        debug("doIt(), requestedFile=" + requestedFile + "  + (in case of URL-Download) srv=" + srv + ", tpc=" + tpc + ", nme=" + nme);

        File file = null;
        // Any one of the three parameters selects a URL download, and then all three must be
        // non-empty or the answer is 400.
        boolean urlDownload = (srv != null || tpc != null || nme != null);

        if (!urlDownload) {
            debug("doIt(), normaler Download...");
            if (requestedFile == null || requestedFile.equals("/")) {
                error("doIt(): file name or path info empty!");
                sendError(response, HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            // Handling of special parameters (&timestamp=0.73652345) appended to file name
            if (requestedFile.indexOf("&timestamp") > -1)
                requestedFile = requestedFile.substring(0, requestedFile.indexOf("&timestamp"));
            // Prüfen, ob der Pfad mit einem / beginnt, und dieses
            // führende / ggf. löschen
            if (requestedFile.charAt(0) == '/')
                requestedFile = requestedFile.substring(1);
            debug("doIt(), requestedFile=" + requestedFile);
            // The relative name is combined with virtualRoot by DirAcces.includePath; a null or
            // one-character result leaves file null and leads to a 404.
            requestedFile = DirAcces.includePath(virtualRoot, requestedFile);

            if (requestedFile != null && requestedFile.length() > 1)
                file = new File(filePath, requestedFile);
            else
                file = null;
            // A name that normalizes outside the root, for example through "../" segments, is
            // treated as not found.
            if (file != null && !isInsideRoot(virtualRoot, file)) {
                error("doIt(): requested file is outside of the application root!");
                file = null;
            }
        }
        else {
            debug("doIt(), URL Download from server " + srv + "...");
            if (srv == null || srv.length() <= 0 || tpc == null || tpc.length() <= 0 || nme == null || nme.length() <= 0) {
                sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return;
            }

            // The session's server connections are stored under "myConnection". Without them, file
            // stays null and the answer is 404.
            ANclients srvCons = (ANclients)httpSession.getAttribute("myConnection");
            if (srvCons != null) {
                debug("requesting file '" + tpc + '/' + nme + "' from ANserver " + srv + "...");
                file = requestFile(httpSession.getId(), srvCons, ud, srv, tpc, nme, virtualRoot, response);
                // If requestFile already sent 403, returning here avoids a second status.
                if (file == null && responseAlreadyCommited.get())
                    return;
            }
            else {
                error("doIt(): no Connections defined (srcCons==null)!");
            }
        }

        if (file != null && file.exists()) {

            // Reset for this transfer so downloadAbortedByUser() reports only the current
            // download.
            downloadAbortedInBrowser.set(false); // Flag für Abort des Downloads seitens des Browsers

            debug("doIt(), sending file content to Browser...");
            // The MIME type is looked up by file name; unknown types fall back to a generic binary
            // type.
            String contentType = getServletContext().getMimeType(file.getName());
            if (contentType == null)
                contentType = "application/octet-stream";
            
	    response.setContentType(contentType);
       	    response.setContentLength((int) file.length());
       	    // The attachment disposition makes the browser save the file under its own name
       	    // instead of displaying it.
       	    response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"" );
            debug("doIt(), file.getName()="+file.getName()+", file.length()="+(int) file.length());

            BufferedInputStream input = null;
            BufferedOutputStream output = null;
            ServletOutputStream os = null;

            // Uses the container's response buffer size when it reports one, so the stream buffers
            // and read chunks match it.
            int bufsize = DEFAULT_BUFFER_SIZE;
            if (response.getBufferSize() > 0)
                bufsize = response.getBufferSize();

            try {
              // Open streams.
              input = new BufferedInputStream(new FileInputStream(file), bufsize);
              output = new BufferedOutputStream(response.getOutputStream(), bufsize);

              // Write file contents to response.
              debug("doIt(), write file content to response...");
              byte[] buffer = new byte[bufsize];
              int length;
              // read() returns -1 at end of file, and zero-length reads write nothing.
              // Thread.sleep(1) adds at least 1 ms per chunk, so a 10 MB file in 10240-byte chunks
              // (1024 chunks) takes at least about one second.
              while ((length = input.read(buffer)) > -1) {
                  if (length > 0) {
                    output.write(buffer, 0, length);
                    Thread.sleep(1);
                  }
              }
              debug("doIt(), all bytes written");
          } catch (java.net.SocketException se) {   // Der Browser hat den Downloadvorgang abgebrochen
              debug("########SocketException");
              downloadAbortedInBrowser.set(true);
          } catch (IOException ioe) {
              // Die eigentliche Ursache der IOException wird anhand des Klassennamens
              // der per getCause() gelieferten Exception bestimmt, um einen Abbruch
              // seitens des Clients (ClientAbortException/SocketException) zu erkennen.
              String simpleName = null;
              if (ioe.getCause() != null && ioe.getCause().getClass() != null) {
                  simpleName = ioe.getCause().getClass().getSimpleName();
              }
              if (simpleName != null && (simpleName.equals("ClientAbortException") || simpleName.equals("SocketException"))) {
                  debug("#######ClientAbort-/SocketException");
                  downloadAbortedInBrowser.set(true);
              } else {   // Problem
                  // A non-abort IOException is logged with its stack trace; whatever was already
                  // written stays in the response.
                  debug("########IOException, simpleName="+simpleName);
                  ioe.printStackTrace();
            }
          } catch (Exception e) {   // Problem
              debug("########Exception");
              e.printStackTrace();
          } finally {
              // close() sets the abort flag when a disconnect surfaces only at close time; any
              // other exception while flushing or closing is ignored.
              try {
                  close(input);
                  output.flush();
                  close(output);
                  if (os != null) {
                      os.flush();
                      os.close();
                  }
              } catch (Exception e) {
                    // close fails, just ignore
              }
          }
        } else {
            if (file == null)
                error("doIt(): file not found (file==null)!");
            else
                error("doIt(): file not found " + file.getName() + "!");
            // Sends 404 unless a status was already sent in this request.
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        }
    }  // doIt()

    private static boolean isInsideRoot(String virtualRoot, File file) {
        try {
            // Both paths are made absolute and normalized before comparing. Path.startsWith
            // compares whole name elements, so "/srv/app2/x" is not inside "/srv/app", and
            // "/srv/app/d/../../etc/x" normalizes to "/srv/etc/x" and is rejected. A null root
            // means the current working directory, and an unparsable path counts as outside.
            Path base = Paths.get(virtualRoot == null ? "" : virtualRoot).toAbsolutePath().normalize();
            Path path = file.toPath().toAbsolutePath().normalize();
            return path.startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    private static String stripApplicationRoot(String virtualRoot, String filename) {
        // Removes the root plus one separator character; for example, root "/srv/app" and
        // "/srv/app/pools/p1/a.pdf" give "pools/p1/a.pdf". Names not starting with the root are
        // returned unchanged.
        if (filename.startsWith(virtualRoot))
            return filename.substring(virtualRoot.length()+1);
        else
            return filename;
    }

    protected boolean isGetFilesDownload(HttpServletRequest request) {
        // Only the presence of the parameter counts; any value, even an empty one, returns true.
        String getfiles = request.getParameter("GETFILES");
        return (getfiles != null);
    }

    protected boolean isZipDownload(HttpServletRequest request) {
        // Same presence test as isGetFilesDownload, for the ZIP parameter.
        String zip = request.getParameter("ZIP");
        return (zip != null);
    }

    private Vector getFilesFromJSON(String jsonstr, String idstr) {

        Vector v;
        // Expects a JSON array of objects and collects the value under idstr from each non-null
        // entry; for example, [{"id":"7"},{"id":"9"}] with "id" gives ["7","9"]. An object without
        // the key adds a null element. Null or empty input, or an array with no usable entries,
        // gives null.
        if (jsonstr != null && jsonstr.length() > 0) {
            v = new Vector();
            Object obj=JSONValue.parse(jsonstr);
            JSONArray array=(JSONArray)obj;
            for (int i=0; i<array.size(); i++) {
                JSONObject jobj = (JSONObject) array.get(i);
                if (jobj != null) {
                    String fname = (String) jobj.get(idstr);
                    v.add(fname);
                }
            }
        } else
            return null;

        if (v.size() <= 0)
            return null;
        return v;
    }

    private String lastNameFromDesc(String desc) {

        if (desc != null && desc.length() > 0) {
            // Keeps the text after the last " - "; for example, "Sales - Europe - Reports" gives
            // "Reports". A description without the separator is returned whole, trimmed, and null
            // or empty gives "".
            String[] splitted = desc.split(" - ");
            return splitted[splitted.length-1].trim();
        } else
            return "";
    }

    private String getZipName(Userdata ud, Vector files) {

        String zipname = "";
        String topic = "";
        // The archive name is built from the last part of the current topic's description, falling
        // back to "webcheck-download". The date and time string for the user's language is
        // appended after "_", the result is passed through DirAcces.requireExtension with ".zip",
        // and spaces, including any in the time string, become underscores.
        topic = lastNameFromDesc(ud.getTopic().getTopicDesc());

        if (topic == null || topic.length() <= 0)
            topic = "webcheck-download";

        long now = ANbase.rightNowSecs();
        String timestr = ANbase.getDateAndTime(ud.lang(), now);
        zipname = topic + "_" + timestr;
        zipname = DirAcces.requireExtension(zipname, ".zip");

        return zipname.replace(' ', '_');
    }

    // schreibt eine Liste von Files in einen Zip
    private void writeFilesToZip(HttpServletResponse response, Vector files, String zipname) throws ServletException, IOException {
        // Files that do not exist are logged and left out. A file that vanishes between the
        // exists() check and opening still gets an entry, containing an error text instead of its
        // bytes. Entries are named by base name only, so two files with the same name make
        // putNextEntry throw a ZipException, which ends the archive early.
        debug("writeFilesToZip() trying to assign "+files.size()+" files to '"+zipname+"'...");

        response.setContentType("Content-type: text/zip");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + zipname + "\"" );

        ServletOutputStream out =  response.getOutputStream();
        // Entries are compressed straight into the response stream; nothing is staged on disk.
        ZipOutputStream zos = new ZipOutputStream( new BufferedOutputStream(out));
        // One 1024-byte buffer is reused for every entry.
        byte[] buffer = new byte[1024];
        try {
        for (int i=0; i<files.size(); i++) {
            File file = (File)files.get(i);
            if (file != null && file.exists()) {
              debug("writeFilesToZip(), Adding " + file.getName() + " to Zip");
              zos.putNextEntry(new ZipEntry(file.getName()));

              // Create a FileInputStream.
              FileInputStream fis = null;
              try {
                  fis = new FileInputStream(file);
              } catch (FileNotFoundException fnfe) {
                  // The entry opened just above must be closed before continuing, or the next
                  // putNextEntry would write into it.
                  zos.write(("writeFilesToZip() ERROR could not find file "+file.getName()).getBytes());
                  zos.closeEntry();
                  continue;
              }

              // Create a BufferedInputStream for reading from the file stream
              BufferedInputStream fif = new BufferedInputStream(fis);

              // Now write the contents of the file to the ZIP file
              int length=0;
              try {
                  while ( (length = fif.read(buffer)) > -1 ) {
                      zos.write(buffer, 0, length);
                  }

                  zos.closeEntry();
              } finally {
                  // Close the file
                  fif.close();
              }
            } else if (file != null) {
               error("writeFilesToZip() the file "+file.getName()+" doesn't exist!");
            }
        }

        // Closing writes the zip's central directory. The finally block calls close() again, which
        // has no effect on an already closed ZipOutputStream but catches a browser abort when the
        // first close never ran.
        zos.close();
        } finally {
            close(zos);
        }
        debug("writeFilesToZip() '"+zipname+"' finished!");
    }

    private void doItZipped(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Clears the committed flag left by an earlier request on this thread.
        resetError();

        debug("######### doItZipped()....");
        String result = null;
        HttpSession httpSession = request.getSession();
        // Without a session the method returns and nothing is written.
        if (httpSession == null)
            return;

        String virtualRoot = (String)httpSession.getServletContext().getRealPath("");
        Userdata ud = (Userdata)httpSession.getAttribute("Userdata");

        String jsonstr = getEncodedString(request, "filelist");   // Liste der geladenen Files
        boolean onlyZipIt = false;
        // "filelist" takes precedence; "ziponlylist" is read only when filelist is absent.
        if (jsonstr == null) {
            onlyZipIt = (getEncodedString(request, "ziponlylist") != null);
            if (onlyZipIt)
                jsonstr = getEncodedString(request, "ziponlylist");  // Ausgewählte Zeilen zippen
        }
        debug("doItZipped(), jsonstr" + jsonstr);
        // Null or empty input yields no ids, and an archive with no entries is still sent.
        Vector ids = getFilesFromJSON(jsonstr, "id");

        //download files and construct a file vector
        Vector files = new Vector();

        if (ids != null) {

            for (int i=0; i<ids.size(); i++) {
                String itemid = (String)ids.get(i);

                String filenameV = null;
                String filename = null;
debug("doItZipped(): getting file itemid="+itemid+" from ANserver...");
                // Each id is copied from the session's current topic; failures are logged and that
                // file is left out of the archive.
                ANdownloadObject dlo = ud.getTopic().copyTopicFile(itemid);
                if (dlo != null) {  // kopieren hat geklappt
                    filenameV = dlo.getFullNameVers();  // (Dateiname inkl. Versionsangabe)
                    filename = dlo.getFullName();
                }
debug("doItZipped() => resulting filenameVers="+filenameV);
                if (filenameV != null && filenameV.length() > 0) {    // Kopiertes File ggf. umbenennen (löscht die Versionsangabe)
                    // As in requestFile, a failed rename falls back to the versioned name so the
                    // File points at the copied file.
                    if (!renameCopiedFile(filenameV, filename)) {
                        warn("doItZipped(), renameCopiedFile() failed!");
                        filename = filenameV;
                    }
                    files.add(new File(filename));
                } else {
                    String msg = getMsg("", "copyPageFailed");
                    if (ud.getTopic().getErrorMsg() != null)
                        msg += " " + ud.getTopic().getErrorMsg();
                    debug("doItZipped(), error: " + msg);
                    result = "error=" + msg;
                }
            }
        }

        String zipname = getZipName(ud, files);

        //write our file vector into the servlet response object
        writeFilesToZip(response, files, zipname);
    }

    private void doOnlyZip(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Unlike doItZipped, nothing is copied here; only files already on disk are zipped.
        resetError();

        debug("######### doOnlyZip()....");
        String result = null;
        HttpSession httpSession = request.getSession();
        if (httpSession == null)
            return;
        String virtualRoot = (String)httpSession.getServletContext().getRealPath("");
        Userdata ud = (Userdata)httpSession.getAttribute("Userdata");

        String jsonstr = getEncodedString(request, "ziponlylist");

        // Files vector erzeugen
        Vector files = new Vector();

        if (jsonstr != null) {
            debug("doOnlyZip(), jsonstr.length=" + jsonstr.length());
            // Names come from the "name" field of each list entry and are resolved against the
            // application root by DirAcces.includePath.
            Vector names = getFilesFromJSON(jsonstr, "name");
            if (names != null) {
                for (int i=0; i<names.size(); i++) {
                    String name = (String)names.get(i);
                    name = DirAcces.includePath(virtualRoot, name);
                    if (name == null)
                        continue;
                    File f = new File(name);
                    // A name outside the root is skipped, and the rest of the archive is still
                    // built.
                    if (!isInsideRoot(virtualRoot, f)) {
                        error("doOnlyZip(): file is outside of the application root, skipped!");
                        continue;
                    }
                    files.add(f);
                }
            }
        } else {  // jsonstr==null
            debug("doOnlyZip(), jsonstr is null. Trying to use ud.getDlist...");
            // When no list is posted, the session's download list supplies the files, and only
            // entries marked as copied are used.
            ANdownloadList dlist = ud.getDlist();
            if (dlist != null) {
                for (int i=0; i<dlist.size(); i++) {
                    ANdownloadObject obj = (ANdownloadObject)dlist.get(i);
                    if (obj != null && obj.isCopied()) {
                        String name = obj.getFullName();
                        name = DirAcces.includePath(virtualRoot, name);
                        files.add(new File(name));
                    }
                }
            }
        }

        debug("doOnlyZip(), files size=" + files.size());

        String zipname = getZipName(ud, files);

        debug("doOnlyZip(), starting writeFilesToZip()...");
        writeFilesToZip(response, files, zipname);
    }  // doOnlyZip

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

      debug("doGet()...");
      String msg = "";

      debug("doGet(), checking Http-Session...");
      // An invalid session is answered with 500.
      HttpSession httpSession = request.getSession();
      if (httpSession == null){
          msg = getMsg("", "invalidSession");
          error("doGet, error: "+msg);
          sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
          return;
      }
      debug("...done [Http-Session].");

      String virtualRoot = (String)httpSession.getServletContext().getRealPath("");

      debug("doGet(), Userdata aus Session holen...");
      Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
      // Only a logged-in session is served. Path info takes precedence over the zip parameters,
      // and GETFILES without ZIP matches no branch, so the response is left empty.
      if (ud != null && ud.getLoggedIn()) {
          debug("...done [Userdata]");

          String requestedFile = ANencoding.decodeRequestParameterString(request.getPathInfo());
          if (requestedFile != null) {
              doIt(request, response);
          } else if (isGetFilesDownload(request) && isZipDownload(request)) {
              doItZipped(request, response);
          } else if (isZipDownload(request)) {
              doOnlyZip(request, response);
          }
          return;
      }

      // Es gibt die Sitzung schon, wir müssen Ad-hoc-mäßig einloggen!
      debug("doGet(), Session-Userdata ist null, neu generieren, Ad-hoc-login durchführen...");
      // Without a logged-in Userdata, the superclass doGet performs the login; if it still reports
      // not logged in, the answer is 401.
      super.doGet(request, response);
      if (!super.getLoggedIn()) { // Login failed...
          error("doGet(), Login failed!");
          sendError(response, HttpServletResponse.SC_UNAUTHORIZED);
      }
      debug("...done [new Userdata]");
    }

    // Statt return ein sendResult!
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      // Copies the item named by "copydownloadfile" from the session topic and records the outcome
      // in the matching download-list entry. On success it replies "filename=<path relative to
      // root>###basename=<name>###size=<ANbase.mb value>"; on failure it replies
      // "error=<message>". Errors are answered through sendResult, not an HTTP error status.
      String msg = "";
      String result = "";
      debug("########### DownloadServlet:doPost() ############");

      debug("doPost(), checking Http-Session...");
      HttpSession httpSession = request.getSession();
      if (httpSession == null){
          msg = getMsg("", "invalidSession");
          debug("doPost, error: "+msg);
          result = "error=" + msg;
          sendResult(response, result);
          return;
      }
      debug("...done [Http-Session].");

      debug("doPost(), Userdata aus Session holen...");
      Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
      if (ud == null){
          msg = getMsg("", "invalidUserData");
          debug("doPost, error: "+msg);
          result = "error=" + msg;
          sendResult(response, result);
          return;
      }
      debug("...done [Userdata].");

      String virtualRoot = (String)httpSession.getServletContext().getRealPath("");

      // The session's download list is searched below so its entry can record the copy.
      ANdownloadList idList = ud.getDlist();
      String itemid = getEncodedString(request, "copydownloadfile");
      String filenameV = null;
      String filename = null;
      String topicdir = null;

      debug("doPost(), getting file itemid="+itemid+" from ANserver...");
      ANdownloadObject dlo = ud.getTopic().copyTopicFile(itemid);
      debug("          ...got ANdownloadObject dlo="+dlo);

      if (dlo != null) {   // kopieren hat geklappt
          filenameV = dlo.getFullNameVers();   // (Dateiname inkl. Versionsangabe)
          filename = dlo.getFullName();
          topicdir = dlo.getTopicdir();
          // The copy object is marked as copied, and so is the matching list entry below; that
          // flag is what doOnlyZip uses to pick files.
          dlo.setCopied(true);
      }

      ANdownloadObject fobj = null;
      if (idList != null) {
          fobj = idList.searchId(itemid);
      }
      if (fobj != null) {
          debugl("doPost(): found itemid " + itemid + " in Formular download list");
          if (dlo != null) {   // kopieren hat geklappt
              // The list entry first gets the versioned and plain names. After the rename and root
              // stripping below, its plain name is replaced by the relative path.
              fobj.setFullName(filenameV, filename);
              fobj.setTopicdir(topicdir);
              fobj.setCopied(true);
          } else {
              // A failed copy is recorded as not copied, so a later doOnlyZip skips the entry.
              fobj.setCopied(false);
          }
      } else
          debugl("doPost() fobj == null: itemid " + itemid + " not found in download list of form!");

      debug("=> resulting filenameV (with Version)="+filenameV);

      if (filenameV != null && filenameV.length() > 0) {

          // Kopiertes File ggf. umbenennen (löscht die Versionsangabe)
          if (!renameCopiedFile(filenameV, filename)) {
              warn("doPost(), renameCopiedFile(): renaming failed!");
              filename = filenameV;
          }
          // The size is read from the full path before the root is stripped.
          long size = DirAcces.size(filename);

          // For example, "/srv/app/pools/p1/a.pdf" becomes "pools/p1/a.pdf"; the base name comes
          // from DirAcces.excludePath.
          filename = stripApplicationRoot(httpSession.getServletContext().getRealPath(""), filename);
          String basename = DirAcces.excludePath(filename);
          if (filename != null && filename.length() > 0) {
              if (fobj != null)
                  fobj.setFullName(fobj.getFullNameVers(), filename);
              // Fields are "key=value" pairs joined by "###". If the stripped name is empty,
              // result stays "" and an empty reply is sent.
              result = "filename="+filename +"###"+ "basename"+"="+basename+"###"+ "size"+"="+ANbase.mb(size);
              debug("doPos(), result ="+ result);
          }

      } else {  // filename == null
          // The failure message combines the localized "copyPageFailed" text with the topic's own
          // error message when it has one.
          msg = getMsg("", "copyPageFailed");
          if (ud.getTopic().getErrorMsg() != null)
              msg += " " + ud.getTopic().getErrorMsg();
           error("doPost(), error: " + msg);

          result = "error=" + msg;

      }

      // The result string is sent whether it holds the file details, an error, or is empty.
      sendResult(response, result);
    }

}  // class DownloadServlet

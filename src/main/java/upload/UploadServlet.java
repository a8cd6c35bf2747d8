/*
 * Receives multipart upload posts for a logged-in session, stores the files in a per-session
 * temporary directory and reports them to the session's topic. doPost checks the session,
 * Userdata, Uploaddata and server connection, and builds the MultipartRequest parser through
 * activateParser. It then picks a form action by matching registered button names against the
 * request parameters. For an upload, uploadFiles renames each accepted temporary file, records it
 * in an ANuploadedFileList and hands the list to myInformServer. jQuery File Upload requests get a
 * JSON answer from getUploadersJSONresponse; all other requests are redirected to a JSP page. The
 * static maxUploadSize is shared by all requests and is reset at the start of each doPost.
 */
package upload;

import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.ANiconTab;
import base.DirAcces;
import base.HtmlErrMsg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANuploadedFileList;

import objects.ANuploadedFileObject;
import objects.ANuploaderObject;

import third_party.multipartrequest.MultipartRequest;
import third_party.multipartrequest.ServletMultipartRequest;

/**
 * Mapped to the "/upload" path; only doPost does real work, while doGet only logs the request.
 */
@WebServlet(name="Upload" , urlPatterns = { "/upload"})
public class UploadServlet extends DradanixServlet {

	// Section name handed to the DradanixServlet constructor by the no-argument constructor.
	private static final String sectionN = "UploadServlet";
	
	/** Maximalgroesse = 250 MB */
	public static final int    DEF_MAX_UPLOAD_SIZE_IN_MB = 250;     // default 250 MB
	// 1024*1024 = 1,048,576 bytes; this is the divisor in getMaxUploadSizeStr and the multiplier
	// for the per-user megabyte limits.
	public static final int    ONE_MB                    = 1024*1024;
	// 1024 MB = 1,073,741,824 bytes, which still fits in an int.
	public static final int    ONE_GB                    = ONE_MB*1024;
	// 250 * 1,048,576 = 262,144,000 bytes; this is the fallback limit when the user has no
	// positive megabyte limit.
	public static final int    MAX_READ_BYTES            = ONE_MB*250;
	// Static, so one value is shared by every servlet instance and request; initMaxUploadSize
	// overwrites it on each doPost, and jQuery uploads raise it afterwards.
	public static long         maxUploadSize             = MAX_READ_BYTES;    // max. Uploadgroesse in Bytes
	
	// Action ids stored in the ANformActions registry and dispatched in the switch of doPost;
	// ACTION_NO_ACTION is not registered.
	private static final int   ACTION_NO_ACTION = 0;
	private static final int   ACTION_UPLOAD    = 1;
	private static final int   ACTION_BACK      = 2;
	private static final int   ACTION_LANG      = 3;
	private static final int   ACTION_LOGOUT    = 4;
	private static final int   ACTION_HELP      = 5;
	private static final int   ACTION_CANCEL    = 6;
	private static final int   ACTION_HOME      = 7;
	
	// Per-instance state: it holds the file path of the last accepted upload and is overwritten by
	// every request this servlet instance handles.
	private String lastUsedPath = "";
	// Button-name-to-id registry built once in the constructor and read by getAction on each post.
	private ANformActions  actions = null;
	
	/** Random-Generator zur Erzeugung von eindeutigen IDs */
	private static Random rand = new Random();
	
	// Line feed that joins several error messages into one errorStr; getUploadersJSONresponse
	// later splits on it.
	public static final char   LF              = '\n';
	// Declared as a char with value 16 and widened to int when it sizes the errorline array, so
	// one JSON file entry can carry at most 16 error lines.
	public static final char   MAX_SPLIT_STRINGS   = 16;         // Maximale Anzahl von Fehlerzeilen
	
	// Lets a subclass pass its own section name; like the no-argument constructor it registers the
	// form actions immediately.
	public UploadServlet(String sectionN) {
		super(sectionN);
		actions = registerActions();
	}
	public UploadServlet() {
		super(sectionN);
		actions = registerActions();
	}


	// Returns the shared static limit, so the value depends on which request last ran
	// initMaxUploadSize or the jQuery branch of doPost.
	public static long getMaxFileSize() {
		return maxUploadSize;
	}
	
	// Converts bytes to whole megabytes and switches to GB only above 1000 MB, using decimal
	// thousands: 262,144,000 bytes gives 250 and " 250 MB", while 2048 MB gives 2048/1000 = 2 and
	// " 2 GB". The result starts with a space.
	public static String getMaxUploadSizeStr() {
		long maxuploadsizeinmb = getMaxFileSize() / ONE_MB;
		if (maxuploadsizeinmb > 1000)
			return " " + (maxuploadsizeinmb / 1000) + " GB";
		else
			return " " + (maxuploadsizeinmb) + " MB";
	}
	
	// A null user or a limit of zero or below falls back to MAX_READ_BYTES; otherwise the megabyte
	// limit is multiplied by ONE_MB, e.g. 100 MB gives 104,857,600 bytes.
	public static void initMaxUploadSize(Userdata ud) {
		if ((ud==null) || (ud.getMaxUploadSizeInMB() <= 0)) {
			maxUploadSize = MAX_READ_BYTES;
		}
		else {
			maxUploadSize = (long)(ud.getMaxUploadSizeInMB() * ONE_MB);
		}
	}
	
	// The order of registration matters, because getAction returns the first registered name found
	// among the request parameters.
	private ANformActions registerActions() {
		ANformActions actions = new ANformActions();
		actions.register("menu-selected-home",   ACTION_HOME);
		actions.register("menu-selected-logout", ACTION_LOGOUT);
		actions.register("menu-selected-help",   ACTION_HELP);
		actions.register("menu-selected-cancel", ACTION_CANCEL);
		actions.register("send",                 ACTION_UPLOAD);
		actions.register("cancel",               ACTION_CANCEL);
		actions.register("lang",                 ACTION_LANG);
		return actions;
	}
	
	// Stores the calling page as the return target before redirecting, so returnFromMsg can go
	// back to it.
	private void displayMsg(String srcJspName, String destJspName, Userdata ud, HttpServletResponse response) throws ServletException, IOException {
		ud.setBackwardJspName(srcJspName);
		redirect(ud.getBaseURL(), destJspName, response);
	}

	// Does nothing when no return page was stored; otherwise makes that page current, redirects to
	// it and clears the stored name.
	private void returnFromMsg(HttpServletResponse response, Userdata ud) throws ServletException, IOException {
		if (ud.getBackwardJspName().equals("")) // kein Ruecksprungsname
			return;
		ud.setJspName(ud.getBackwardJspName());
		redirect(ud.getBaseURL(), ud.getBackwardJspName(), response);
		ud.setBackwardJspName("");
	}
	
	
	/** Aktion ermitteln [= Name der Submit-Buttons]:
	 *  Die erste registrierte Aktion, deren Name als URL-Parameter im Parser vorkommt,
	 *  erhaelt dessen Wert und wird zurueckgegeben; sonst null.
	 */
	protected ANformAction getAction(ANformActions actions, MultipartRequest parser) {
		// A failed parser activation yields null, so no action is chosen and doPost falls back to
		// its redirect logic.
		if (parser == null) {
			return null;
		}
		ANformAction   action = null;
		String value   = null;
		// A match only needs the parameter to be present; its value, for example the selected
		// language for "lang", is copied into the returned action.
		Iterator it = actions.iterator();
		while (it.hasNext()) {
			action = (ANformAction)it.next();
			value  = parser.getURLParameter(action.name());
			if (value != null) {
				action.setValue(value);
				return action;
			}
		}
		return null;
	}
	
	
	// ***************************************************
	// activateParser():
	// Instanz des MultipartRequest-Parsers erzeugen
	// (aktiviert das Hochladen der Dateien, die nun
	//  mit dem RawFilename-Parameter zur Verfuegung stehen.)
	// ***************************************************
	protected MultipartRequest activateParser(Userdata ud, HttpServletRequest request, HttpServletResponse response, long maxUploadSize, String destDir) {
		// The parser writes the uploaded parts into destDir as it reads the request, so by the
		// time the constructor returns, the files are on disk or the read has failed.
		MultipartRequest parser = null;
		String msg = "";
		boolean ok = true;
		try {
			debug("activateParser, started with...");
			debug("   destDir= "+destDir);
			debug("   maxUploadSize= "+maxUploadSize+" Bytes");
			debug("   IGNORE_FILES_IF_MAX_BYES_EXCEEDED=true");
			debug("   request content length= "+request.getHeader("Content-Length")+" Bytes");
			// The limit is cast to int for the parser; 101 and the null argument are passed
			// through as given.
			parser = new ServletMultipartRequest(request,destDir,(int)maxUploadSize,101, null);
		} catch(IllegalArgumentException e) {
			msg = "ServletMultipartRequest IllegalArgumentException";
			error("..."+msg);
			e.printStackTrace();
			ok = false;
		} catch(UnsupportedEncodingException e) {
			msg = "ServletMultipartRequest UnsupportedEncodingException";
			error("..."+msg);
			e.printStackTrace();
			ok = false;
		} catch(java.io.IOException e) {
			msg = "ServletMultipartRequest IOException: Directory "+destDir+" is invalid or cannot be written to";
			error("..."+msg);
			e.printStackTrace();
			ok = false;
		} catch(Exception e) {
			error("...uploading of files (by calling the MultipartRequest-Parser) failed!");
			msg = getMsg(ud.lang(),"uploadingFilesFailed");
			e.printStackTrace();
			ok = false;
		}
		// After any parser failure, the rest of the request body is read and dropped before
		// returning null; doPost then stops without a response body.
		if (!ok) {
			// restliche Bytes des Requests verwerfen
			try {
				InputStream in = request.getInputStream();
				// Reads byte by byte until end of stream; exceptions while draining are ignored
				// because null is returned either way.
				while (in.read() != -1) {}
			} catch(Exception e2) {}
			return null;
		}
		return parser;
	}

	
	//***********************************************
	//* private String patchContentType(contenttype)
	//***********************************************
	private String patchContentType(String suffix, String contenttype) {
		// Only PDF suffixes are corrected: for example ".PDF" sent as "binary/octet-stream"
		// becomes "application/pdf", while the same type with ".jpg" is returned unchanged.
		String oldcontenttype = contenttype;
		if (   suffix.equalsIgnoreCase(".pdf")
			&& (   (contenttype.equals("binary/octet-stream"))
		        || (contenttype.equals("pdf/application"))
		        || (contenttype.equals("application/x-download"))
		        || (contenttype.equals("application/save-as"))
		        || (contenttype.equals("text/html")) )
		   ) {
			contenttype = "application/pdf";
			debug("getUploadersJSONresponse, patching contentType "+oldcontenttype+" => "+contenttype);
		}
		return contenttype;
	}
	
	
	//***************************************************
	//* private boolean contentTypeAllowed(...):
	//* Prueft, ob myContentType in den zulaessigen
	//* ContentTypen (spezifizierte Formate, ergaenzt
	//* um additional) enthalten ist.
    //* PARAMETERS
	//* - myContentType - MIME-Typ , der geprueft werden muss
	//* - additional    - zusaetzlich zulaessige Werte
	//***************************************************
	private boolean contentTypeAllowed(Userdata ud, String myContentType, String additional, boolean withArchives) {
		// The allowed list is a single string of formats from Uploaddata, with or without archive
		// types depending on withArchives.
		String contentType = Uploaddata.getSpecifiedFormats(ud, withArchives);
		debug("contentTypeAllowed, allowed="+contentType+" , actual="+myContentType);
		// Extra types are appended with ", " only when the base list is non-empty, e.g.
		// "application/pdf" plus "image/png" gives "application/pdf, image/png".
		if ((additional != null) && (additional.length()>0)) {
			if ((contentType!=null) && (contentType.length()>0))
				contentType = contentType +", ";
			contentType = contentType + additional;
		}
		// This is a substring test on the joined list, not an exact match per entry, so
		// "image/png" is accepted when the list contains it anywhere.
		return contentType.indexOf(myContentType) > -1;
	}
	
	// Turns the random long into a non-negative decimal after "ID": -42 becomes "ID42", and 0
	// takes the else branch and gives "ID0".
	private String getUniqueID() {
		long l = rand.nextLong();
		if (l > 0) {
			return "ID"+l;
		}
		else {
			return "ID"+(-l);
		}
	}
	
	// Produces the final file name used by renameFile from the client's name.
	private String prepareFilename(String rawfilename) {
		String suffix   = DirAcces.suffixOf(rawfilename);
		String base     = DirAcces.stripAnySuffix(rawfilename);
		// A base name equal to "image" in any case, as some clients send for pasted pictures, gets
		// a random ID: "image.jpg" becomes "image_ID<number>" with the ".jpg" suffix.
		if (base.equalsIgnoreCase("image")) {
			String prefix   = this.getUniqueID();
			rawfilename     = DirAcces.requireExtension(base+"_"+prefix,suffix);
			info("...name 'image': adding ID to rawFilename -> "+rawfilename);
		}
		// Spaces become underscores, e.g. "my scan.pdf" becomes "my_scan.pdf".
		if (rawfilename.contains(" ")) {
			rawfilename = rawfilename.replaceAll(" ","_");
			info("...converting <spaces> in rawFilename -> "+rawfilename);
		}
		return rawfilename;
	}
	
	// Umbenennen auf den aufbereiteten RawFilename; falls basisname = image => ID dazu.
	// Leerzeichen werden durch '_' ersetzt.
	private String renameFile(String tmpfilename, String rawfilename) {
		// The temporary file stays in the directory the parser chose; only its name changes, and
		// on any failure the temporary path is returned, so the caller still has a valid path.
		String newname  = tmpfilename;
		String basedir  = DirAcces.excludeName(newname);
		String suffix   = DirAcces.suffixOf(rawfilename);
		String base     = DirAcces.stripAnySuffix(rawfilename);
		debug("renameFile "+tmpfilename+" -> "+rawfilename+"...");
		// The name is prepared before it is joined to the directory, so the containment check
		// below sees the name that will actually be used.
		rawfilename = prepareFilename(rawfilename);
		newname = DirAcces.includePath(basedir,rawfilename);
		// Rejects names that would land outside the temp directory or in a subdirectory, e.g.
		// "../x.pdf" or "sub/x.pdf", and keeps the temporary name.
		if (!isDirectChildOf(basedir, newname)) {
			error("   ...invalid filename "+rawfilename+", leaving: "+tmpfilename);
			return tmpfilename;
		}
		debug("   renaming "+tmpfilename+" to "+newname);
		// Rename failure also keeps the temporary name, so the upload entry still points at an
		// existing file.
		if (!DirAcces.rename(tmpfilename,newname)) {
			error("   ...renaming failed! leaving: "+tmpfilename);
			return tmpfilename;
		}
		debug("   chMod 666 on "+newname);
		// DirAcces.done reports the result of this chMod call; a failed chMod is only logged and
		// the new name is still returned.
		DirAcces.chMod(newname,"666");
		if (!DirAcces.done) {
			error("   ...chMod failed!");
		}
		return newname;
	}
	

	// Canonical paths resolve "..", "." and symbolic links before comparing, so the target's real
	// parent must equal the real directory.
	private boolean isDirectChildOf(String dir, String path) {
		try {
			File base   = new File(dir).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			// Any IOException while resolving paths counts as "not a child", which makes
			// renameFile keep the temporary name.
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	// Returns errorStr unchanged on success; callers compare the returned string with the one they
	// passed in to detect a failed report.
	private String myInformServer(Userdata ud, String topicname, int topictype, ANuploadedFileList list, Uploaddata uld, String errorStr) {

		String msg = "";
		// A missing topic counts as failure, just like informFilesUploaded returning false.
		if (   (ud.getTopic() != null)
			&& (ud.getTopic().informFilesUploaded(topicname, topictype, ud.lang(), list))
		   ) {
			// Alles OK => in die Upload-Liste uebernehmen...
			if ((uld != null) && (uld.getUploadList()!=null)) {
				// Only reports that succeed add their entries to the session's Uploaddata list;
				// informServer passes null here, so it never adds entries.
				uld.getUploadList().addAll(list.getVector());
			}
		}
		else { // Fehler an errorStr anhaengen
			msg = getMsg(ud.lang(),"informANserverFailed");
			error("myInformServer, "+msg);
			// New messages are joined with LF, e.g. "a.pdf: unsupported" plus the failure text
			// gives "a.pdf: unsupported\n<list>: <msg>".
			if (!errorStr.equals("")) {
				errorStr += LF;
			}
			errorStr = errorStr + list.toString() + ": " + msg;
		}
		return errorStr;
	}
	
	
	/**
	 * Ermittelt die URL der Vorschau-Bilddatei fuer ausgewaehlte aufgelistete Suffixe.
	 * @param suffix
	 * @return leerer String wenn Bilddatei fuer den Suffix keine Vorschau hat.
	 */
	private String getStdOvwImage(Userdata ud, String suffix) {
		// The suffix check ignores case; ".JPEG" and ".jpg" share one icon, and suffixes not
		// listed get no icon.
		String thumbnailURL = "";
 	    if (suffix.equalsIgnoreCase(".pdf")) {
		    thumbnailURL = ANiconTab.checkName("image_pdf_checked_70x70.png");
		}
 	    else if (   suffix.equalsIgnoreCase(".jpg")
 	    		 || suffix.equalsIgnoreCase(".jpeg")
 	    		) {
		    thumbnailURL = ANiconTab.checkName("image_jpg_checked_70x70.png");
		}
 	    else if (suffix.equalsIgnoreCase(".png")) {
		    thumbnailURL = ANiconTab.checkName("image_png_checked_70x70.png");
		}
 	    else if (   suffix.equalsIgnoreCase(".tif")
	    		 || suffix.equalsIgnoreCase(".tiff")
	    		) {
		    thumbnailURL = ANiconTab.checkName("image_tif_checked_70x70.png");
		}
 	    else if (suffix.equalsIgnoreCase(".zip")) {
		    thumbnailURL = ANiconTab.checkName("image_zip_checked_70x70.png");
		}
 	    else if (suffix.equalsIgnoreCase(".tar")) {
		    thumbnailURL = ANiconTab.checkName("image_tar_checked_70x70.png");
		}
 	    
 	    // An empty name, either for an unknown suffix or when ANiconTab.checkName returns empty,
 	    // yields "" instead of a bare base URL.
 	    if (thumbnailURL.length() <= 0) {
 	        return "";
 	    }
 	    return ud.getBaseURL()+"/"+thumbnailURL;
	}
	
	
	/**
	 * Ermittelt die URL der Vorschau-Bilddatei fuer den Fehler-Fall.
	 * @param suffix
	 * @return leerer String wenn keine Bilddatei vorhanden ist.
	 */
	private String getErrOvwImage(Userdata ud, String suffix) {
		// The suffix is not used; every failed file gets the same error icon, or "" when the icon
		// name comes back empty.
		String thumbnailURL = ANiconTab.checkName("image_uploaderror_70x70.png");
 	    
 	    if (thumbnailURL.length() <= 0) {
 	        return "";
 	    }
 	    return ud.getBaseURL()+"/"+thumbnailURL;
	}
	
	
    // Escapes each "/" as "\/" for the JSON output, e.g. "a/b.png" becomes "a\/b.png"; "\/" is a
    // legal JSON escape for a slash.
    private String escapeSlash(String pathname) {
    	return pathname.replace("/", "\\/");
    }

    // Logs whether the message contains a line feed, then runs String.replaceAll with a regex
    // replacement string.
    private String replaceLF(String msg) {
    	if (msg.indexOf('\n') >= 0)
    		debug("replaceLF has LF");
    	return msg.replaceAll("\n", "\\n");
    }
    
	//***********************************************************************
    // HINWEIS: die Spec sagt:
    //          Response: The jQuery File Upload plugin expects a JSON (not JSONP) result of the upload in this format:
    //         {"files": [
    //           {
    //             "url": "http://example.org/files/picture1.jpg",
    //             "thumbnailUrl": "http://example.org/files/thumbnail/picture1.jpg",
    //             "name": "picture1.jpg",
    //             "type": "image/jpeg",
    //             "size": 123456,
    //             "deleteUrl": "http://example.org/files/picture1.jpg",
    //             "deleteType": "DELETE"
    //           },
    //           {
    //             "url": "http://example.org/files/picture2.jpg",
    //             "thumbnailUrl": "http://example.org/files/thumbnail/picture2.jpg",
    //             "name": "picture2.jpg",
    //             "type": "image/jpeg",
    //             "size": 654321,
    //             "deleteUrl": "http://example.org/files/picture2.jpg",
    //             "deleteType": "DELETE"
    //           }
    //         ]}
    /**
     * Json-Antwort für den Fall Upload mit jQuery.fileupload.js
     * 
     * @param ud
     * @param parser
     * @param response
     * @param list
     * @param errorStr
     * @return JSON-String
     */
	private String getUploadersJSONresponse(Userdata ud, MultipartRequest parser, HttpServletResponse response, 
			                                ANuploadedFileList list, String errorStr) 
	{

		// The string and type locals are overwritten for each file parameter; json gathers the
		// comma-separated file objects.
		String msg         = "";
		String json        = "";
		String nameid      = "";
		String tmpfilename = "";
		String rawfilename = "";
		long   size        = 0;
		String encoding    = "";
		String contenttype = "";
		String url         = "";
	    String thumbnailURL= "";
	    String deleteURL   = "";
	    String deleteType  = "";
		String addContType = "image/png";
		
    	boolean witharchives = true;
    	
		// Sets the JSON content type before any output; doPost later writes the returned string
		// through sendResult.
		if (response != null)
			response.setContentType("application/json");
		String lang = "German";
		if (ud != null) {
			lang = ud.lang();
		}
		Enumeration files = null;
		if (parser != null) {
			files = parser.getFileParameterNames();
		}
		// A missing parser or a post without file parts gives a single error object instead of the
		// "files" array.
		if ((files==null) || !files.hasMoreElements()) { // no file => Exception
			msg = getMsg(lang,"noFilenameSelected");
			error("getUploadersJSONresponse, "+msg);
			if ((errorStr != null) && (errorStr.length()>0)) {
				errorStr += LF;
			}
			errorStr += msg;
			return "{\"name\":\"\",\"size\":0,\"error\":\""+ errorStr +"\"," +
				    "}";
		}
		// Read once for the unsupported-type message; contentTypeAllowed fetches the list again
		// for each file.
		String allowedContentType = Uploaddata.getSpecifiedFormats(ud, witharchives);
		while (files.hasMoreElements()) {
			nameid = (String)files.nextElement();
			rawfilename = parser.getRawFilename(nameid);
			// The decoded name goes through encodeString2Unicode to become the JSON "name"; the
			// suffix is taken from the decoded name.
			rawfilename = ANencoding.decodeRequestParameterString(rawfilename);
			String name = ANencoding.encodeString2Unicode(rawfilename);
			ANuploadedFileObject ufo = null;
			if (list != null) {
				// The lookup uses the same escapeString form that uploadFiles stored, so a file
				// found here was accepted and reported; a file not found was rejected or its
				// report failed.
				ufo = list.search(ANencoding.escapeString(parser.getRawFilename(nameid)));
			}
			size        = parser.getFileSize(nameid);
			encoding    = parser.getEncoding();
			contenttype = parser.getContentType(nameid);
			String suffix = DirAcces.suffixOf(rawfilename);
			
    	    // The type is corrected here the same way as in uploadFiles, so both methods judge a
    	    // PDF the same.
    	    contenttype = patchContentType(suffix, contenttype);
    	    url         = "";
    	    thumbnailURL= "";
    	    deleteURL   = "";
    	    deleteType  = "DELETE";
	
			// Unlike uploadFiles, this check adds "image/png" to the allowed list, so a PNG
			// rejected earlier is handled in this branch as a file that failed to upload.
			if (contentTypeAllowed(ud, contenttype, addContType, witharchives)) {
        	    thumbnailURL = getStdOvwImage(ud, suffix);
        	    if (json.length() > 0) {
        	    	json += ",";
        	    }
        	    final int maxsplitstrings = MAX_SPLIT_STRINGS; 
        	    // Each slot holds one complete "key":"value", fragment or "", so unused slots add
        	    // nothing to the object.
        	    String[] errorline = new String[maxsplitstrings]; // jeweils mit ","
        	    for (int i=0; i<maxsplitstrings; i++) {
                    errorline[i] = "";
        	    }
        	    String err = null;
        	    // The file is treated as failed: the collected errors are shown, or a general
        	    // failure text when errorStr is empty or null.
        	    if (ufo == null) { // Datei nicht in der Liste => nicht erfolgreich hochgeladen
        	    	err = ((errorStr != null) && (errorStr.length()>0)) ? errorStr : getMsg(lang,"uploadingFilesFailed");
        	    }
        	    else if (   (ufo.getServererror()!=null)
        	    	     && (ufo.getServererror().length()>0)
        	            ) {
        	    	err = ufo.getServererror();
        	    }
        	    // The page number is read only when a list entry exists; files not in the list get
        	    // 0.
        	    if (err != null)
                { 
        			int pag = (ufo != null) ? ufo.getServerpagina() : 0;
        			// Alle ERRORs mit \n-Zeichen splitten und als Array bereitstellen
            		String[] splitted = err.split("\n");
                    // String.split drops trailing empty strings, so a message made only of line
                    // feeds gives an empty array and the whole text goes into "error".
                    if ((splitted == null) || (splitted.length <= 0)) { // je nur ein Fehler
                        errorline[0] =  "\"error\":\""+err+"\","; // gesamten Fehler in Zeile0
                    }
                    else { // mehrere Fehlerzeilen
                    	// Several lines become "error", "error2", "error3" and so on, e.g. "a\nb"
                    	// gives "error":"a", and "error2":"b",; empty lines and lines past 16 are
                    	// dropped.
                    	for (int i=0; i<maxsplitstrings; i++) {
                        	if (   (i < splitted.length)
                        		&& (splitted[i]!=null) 
                        		&& (splitted[i].length()>0)
                        	   ) {
                        		if (i == 0) {
                        			errorline[i] =  "\"error" + "\":\""+splitted[i]+"\","; 
                        		}
                        		else {
                        			errorline[i] =  "\"error" + (i+1) +"\":\""+splitted[i]+"\","; 
                        		}
                        	}
           	        	}
                    }
                    // Failed entries show the error icon instead of the file-type icon.
                    thumbnailURL = getErrOvwImage(ud, suffix);
        	    }
        	    // Error fragments come first, each ending in a comma, followed by name, size, url,
        	    // thumbnailUrl, deleteUrl and deleteType; url and deleteUrl are empty strings
        	    // here.
        	    json += "{" + 
            		errorline[0] + 
            		errorline[1] + 
            		errorline[2] + 
            		errorline[3] + 
            		errorline[4] + 
            		errorline[5] + 
            		errorline[6] + 
            		errorline[8] + 
            		errorline[9] + 
            		errorline[10] + 
            		errorline[11] + 
            		errorline[12] + 
            		errorline[13] + 
            		errorline[14] + 
            		errorline[15] + 
            			"\"name\":\""+name+"\"" + 
    				 	",\"size\":"+size+"" +
		        		",\"url\":\""+escapeSlash(url)+"\"," +
	            		"\"thumbnailUrl\":\""+escapeSlash(thumbnailURL)+"\"," +
	            		"\"deleteUrl\":\""+escapeSlash(deleteURL)+"\"," +
	            		"\"deleteType\":\""+deleteType+"\"" +
		              "}";
			}
			else { // Ungueltiger ContentType
				// When the file has no content type, the message shows a placeholder in place of
				// the allowed list; the actual type is appended after the text.
				Object[] objects1 = { allowedContentType };
				if ((contenttype==null) || contenttype.equals(""))
					objects1[0] = "[nothing specified!!]";
				msg = getMsg(lang,"unsupportedMIMEtyp",objects1);
				// The same message is added to errorStr, so files after this one that are missing
				// from the list report it as their error.
				msg = msg + contenttype;
				debug("getUploadersJSONresponse, "+msg);
				if (!errorStr.equals("")) {
					errorStr += LF;
				}
				errorStr = errorStr + rawfilename + ": " + msg;
        	    thumbnailURL = getErrOvwImage(ud, suffix);
        	    if (json.length() > 0) {
        	    	json += ",";
        	    }
            	json += "{" + 
		          		"\"error\":\""+ getMsg(lang,"error") + ": "  + msg + "\"," +
			          	"\"name\":\""+name+"\"" + 
				 	    ",\"size\":"+size+"" +
			        		",\"url\":\""+""+"\"," +
		            		"\"thumbnailUrl\":\""+escapeSlash(thumbnailURL)+"\"," +
		            		"\"deleteUrl\":\""+""+"\"," +
		            		"\"deleteType\":\""+deleteType+""+"\"" +
			              "}";
			}
		}
		// Wraps all entries in the {"files":[...]} envelope expected by the client.
		json = "{\"files\":[" + json + "]}";
		debug("getUploadersJSONresponse, json="+json);
		return json;
	}
	
	
	
	/**
	 * Werte der Upload-Files aus dem Parser in die Upload-Liste uebertragen.
	 * 
	 * @param ud
	 * @param parser
	 * @param uploadid
	 * @param uld
	 * @param informServer
	 * @param jQueryFileUpload = Upload mit jQuery => Dateinamen in JSON-Format an Client melden
	 * @param response -> wenn jQueryFileUpload ist true
	 * @return Fehlermeldungen bzw. JSON-Antwort bei jQueryFileUpload
	 */
	protected String uploadFiles(Userdata ud, boolean jQueryFileUpload, MultipartRequest parser, String uploadid, Uploaddata uld, boolean informServer, HttpServletResponse response) {

		// These locals are reused across files; errorStr gathers messages joined by LF and is also
		// the return value when there is no jQuery request.
		String strname      = "";
		String tmpfilename = "";
		String rawfilename = "";
		String msg         = "";
		String errorStr    = "";
		ANuploadedFileList list = null;
		ANuploaderObject   uo   = null;
		String             topicname = "";
		int                topictype = -1;
		String             filepath = "";
		String             contentType = "";
		String additional = "";
    	boolean witharchives = true;

		// A known UPLOADID takes topic and file list from that uploader object, so several
		// uploaders in one session keep separate lists.
		if ((uploadid!=null) && !uploadid.equals("")) {
			debug("uploadFiles, UPLOADID="+uploadid);
			uo = ud.getUploader().get(uploadid);
			if (uo!=null) {
			    topicname = uo.getTopicname();
			    topictype = uo.getTopictype();
				list      = uo.getUploadesFileList();
				debug("uploadFiles, UploaderObject defined: topicname= "+topicname+", topictype= "+topictype);
				debug("uploadFiles: list= "+list);
			}
		}
		// Without an uploader object, the topic comes from the session's current topic.
		if ((topicname==null) || topicname.equals("")) {
		    topicname = ud.getTopic().getTopicName();
		    topictype = ud.getTopic().getTopicType();
			debug("uploadFiles, NO UploaderObject: topicname= "+topicname+", topictype= "+topictype);
		}
		// (Notnagel)
		if ((list==null)) {
			// Results are still collected in a new list when the uploader has none; that list is
			// not stored on any uploader.
			list = new ANuploadedFileList();
		}
		// For jQuery requests an empty form is not handled here; getUploadersJSONresponse turns it
		// into a JSON error.
		Enumeration files = parser.getFileParameterNames();
		if (!jQueryFileUpload && !files.hasMoreElements()) { // no file => Exception
			msg = getMsg(ud.lang(),"noFilenameSelected");
			debug("uploadFiles, "+msg);
			if (!errorStr.equals("")) {
				errorStr += LF;
			}
			errorStr += msg;
			return errorStr;
		}
		// Alle Files aus Parser in die interne Liste uebertragen..
		while (files.hasMoreElements()) {
			strname = (String)files.nextElement();
			debug("uploadFiles, INPUT type=file name="+strname);
			rawfilename = parser.getRawFilename(strname);
			debug("uploadFiles, rawfilename="+rawfilename);
			debug("uploadFiles, rawfilename(HEX)="+ANbase.getHexString(rawfilename));
			// The escaped name is the key that getUploadersJSONresponse later searches for, so
			// both must use the same escaping.
			rawfilename = ANencoding.escapeString(rawfilename);
			debug("uploadFiles, escaped rawfilename="+rawfilename);
			if (rawfilename != null) {
				debug("uploadFiles, fd erzeugen");
				// A null file means the parser kept no file for this part; it is reported as a
				// size error and the loop moves on.
				File fd = (java.io.File)parser.getFileParameter(strname,4);
				if (fd == null) {
					msg = getMsg(ud.lang(),"unsupportedFilesize");
					debug("uploadFiles, "+msg);
					if (!errorStr.equals("")) {
						errorStr += LF;
					}
					errorStr += rawfilename + ": " + msg;
					tmpfilename = "";
					continue; // nextFile
				}
				// The parser's temporary file name is the starting point for renameFile.
				tmpfilename = fd.getAbsolutePath();
				// The base file name, not the raw one, gives the suffix and the new name.
				String basefilename = parser.getBaseFilename(strname);
				debug("uploadFiles, basefilename="+basefilename);
				basefilename = ANencoding.escapeString(basefilename);
				debug("uploadFiles, escaped basefilename="+basefilename);
				String suffix = DirAcces.suffixOf(basefilename);
				
				// Form fields such as filePath, fileName and mypagina belong to the whole request,
				// so every file in the post gets the same values.
				filepath = parser.getURLParameter("filePath"); // Uebertragen aus Input-Feld
				contentType = parser.getContentType(strname);	
				debug("    filePath    = "+filepath);
				debug("    baseFilename= "+basefilename);
				debug("    suffix      = "+suffix);
				debug("    rawFilename = "+rawfilename);
				debug("    tmpFilename = "+tmpfilename);
				debug("    fileSize    = "+parser.getFileSize(strname));
				debug("    encoding    = "+parser.getEncoding());
				debug("    contentType = "+contentType);
				// Logs the type as sent, then corrects it before the permission check.
				contentType = patchContentType(suffix, contentType);

				String fileName    = parser.getURLParameter("fileName");
				String mypagina    = parser.getURLParameter("mypagina");
				if ((fileName!=null) && (fileName.length()>0)) {
					debug("    Metadata: fileName= "+fileName);
				}
				if ((mypagina!=null) && (mypagina.length()>0)) {
					debug("    Metadata: mypagina= "+mypagina);
				}
				
				// No extra types are allowed here, unlike in the JSON response.
				additional = "";
				// Only accepted files are renamed and added to the list; rejected files stay under
				// their temporary names and only produce an error line.
				if (contentTypeAllowed(ud,contentType,additional,witharchives)) { // mit umbenennen...
					// realname is either the new path or the unchanged temporary path if renaming
					// failed.
					String realname = renameFile(tmpfilename,basefilename);
					ANuploadedFileObject uObj = new ANuploadedFileObject(ud.lang(),rawfilename,realname);
					uObj.setDateTime(new Date());
					uObj.setTopic(topicname);
					if ((fileName!=null) && (fileName.length()>0)) {
						uObj.setFileName(fileName);
					}
					if ((mypagina!=null) && (mypagina.length()>0)) {
						uObj.setPagina(mypagina);
					}
					// An empty but present filePath still counts and updates lastUsedPath.
					if (filepath!=null) {
						uObj.setFilePath(filepath);
						lastUsedPath = uObj.getFilePathPath();
					}
					list.add(uObj);
				}
				else { // ungueltiger Filetyp
					String contType = Uploaddata.getSpecifiedFormats(ud, witharchives);
					debug("uploadFiles, contType="+contType);
					Object[] objects1 = { contType };
					if ((contType==null) || contType.equals(""))
						objects1[0] = "[nothing specified!!]";
					msg = getMsg(ud.lang(),"unsupportedFilefomat",objects1);
					debug("uploadFiles, "+msg);
				    if (!errorStr.equals("")) {
				    	errorStr += LF;
				    }
					errorStr = errorStr + rawfilename + ": " + msg;
				}
			}
		} // nextFile...
		// The server is only contacted when at least one file was accepted.
		if (informServer && list.size() > 0) {
			debug("uploadFiles, informFilesUploaded -> ANserver...");
			String errBefore = errorStr;
			errorStr = myInformServer(ud, topicname, topictype, list, uld, errorStr);
			// A changed errorStr means the report failed; the list is replaced by an empty one so
			// the JSON response marks every file as failed.
			if (!errorStr.equals(errBefore)) { // Meldung an ANserver fehlgeschlagen
				list = new ANuploadedFileList();
			}
		}
		// Both the file list and the collected errors go to the JSON builder; its result replaces
		// errorStr as the return value.
		if (jQueryFileUpload && (list.size()>=0)) {
			errorStr = getUploadersJSONresponse(ud, parser, response, list, errorStr);
		}
	    // Without jQuery this is the joined error text, or "" when all files were accepted and
	    // reported.
	    return errorStr;
	}
	
	
	/** Letztverwendeter uploade-Pfad
	 */
	public String lastUsedPath() {
		// Returns the path kept by uploadFiles for this servlet instance, or "" before any upload
		// with a filePath.
		return lastUsedPath;
	}

	
	/** Liste der hochgeladenen Dateien leeren. 
	 */
	protected void clearUploadedFilesList(Userdata ud, String uploadid) {
		// Only a known UPLOADID that has a list is cleared; other calls do nothing.
		ANuploaderObject uo = null;
		if ((uploadid!=null) && !uploadid.equals("")) {
			debug("uploadFiles, UPLOADID="+uploadid);
			uo = ud.getUploader().get(uploadid);
			if ((uo!=null) && (uo.getUploadesFileList()!=null)) {
				uo.getUploadesFileList().clear();
			}
		}
	}
	
	
	/**
	 * Geladene Dateien an den ANserver melden.
	 * Dabei wird die Liste uploadedFileList nicht geloescht.
	 * @param ud
	 * @param uploadid
	 * @param errorStr
	 * @return moegliche Fehlermeldungen
	 */
	protected String informServer(Userdata ud, String uploadid, String errorStr) {
		// Reports the files already in the uploader's list without clearing it or adding them to
		// Uploaddata.
		ANuploaderObject uo = null;
		String             topicname = "";
		int                topictype = -1;
		String msg         = "";
		ANuploadedFileList list = null;
		
		if ((uploadid!=null) && !uploadid.equals("")) {
			debug("uploadFiles, UPLOADID="+uploadid);
			uo = ud.getUploader().get(uploadid);
			if (uo!=null) {
			    topicname = uo.getTopicname();
			    topictype = uo.getTopictype();
				list      = uo.getUploadesFileList();
			}
		}
		// An uploader with a list, even an empty one, is reported; a missing uploader or list adds
		// a fixed message.
		if (list != null) {
			debug("informServer: informFilesUploaded -> ANserver...");
			errorStr = myInformServer(ud, topicname, topictype, list, null, errorStr);
		}
		else {
			// The message is appended directly with no LF separator.
			errorStr += "uploadedFileList is empty!";
		}
		return errorStr;
	}
	

	/** ListParserURLElements.
	 *  Aktuelle Parameter und Dateien des Parsers anzeigen.
	 */
	protected void debugListParserURLElements(MultipartRequest parser) {
		// A null parser is only logged.
		if (parser == null) {
			debug("debugListParserURLElements, parser == null!");
			return;
		}
		debug("--- ListParserURLElements: --------------");
		String    name = "";
		// Lists plain form parameters with their values, then file parameters with their base file
		// names.
		Enumeration e = parser.getParameterNames();
		while (e.hasMoreElements()) {
			name=(String)e.nextElement();
			if ((name==null) || name.equals("")) {
				debug("   Element: name=null oder Leerstring");
			}
			else {
				debug("   Element: name="+name+", value="+parser.getURLParameter(name));
			}
		}
		debug("----------------------------------------");
		// The enumeration is reused for the file parameters after the form parameters are done.
		e = parser.getFileParameterNames();
		while (e.hasMoreElements()) {
			name=(String)e.nextElement();
			if ((name==null) || name.equals("")) {
				debug("   Element: name=null oder Leerstring");
			}
			else {
				debug("   Element: name="+name+", value="+parser.getBaseFilename(name));
			}
		}
		debug("----------------------------------------");
	}

	
	//************************************
	//* protected void doPost(request,response)
	//************************************
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	    throws ServletException, IOException 
	{
		String msg = "";
		Userdata ud;
		MultipartRequest parser = null;
		
		// Only logs the incoming parameters; the multipart body is read later by the parser.
		debugListRequestElements(request); // Aktuelle Parametern des Reqests

		debug("doPost, checking Http-Session...");
		HttpSession httpSession = request.getSession();
		// Without a session a plain HTML error is written and processing ends.
		if (httpSession==null) {
			msg = getMsg("", "invalidSession");
			new HtmlErrMsg(request, "", msg, "", response);
			return;
		}
		debug("...done [Http-Session].");
		dumpServletInfos(request, httpSession, httpSession.getServletContext().getRealPath(""));


		debug("doPost, Userdata aus Session holen...");
		// A missing or logged-out user is sent to index.jsp and the session attribute
		// "myConnection" is removed.
		ud = (Userdata)httpSession.getAttribute("Userdata");
		if ((ud==null) || (!ud.getLoggedIn())) {
		    String lang = null;
			if (ud==null)
		        lang = "German";
			else
				lang = ud.lang();
			// Called on the Userdata class, not on an instance, because ud may be null here.
			Userdata.setErrorMsg("_ALL.invalidSession");
			msg = getMsg("", "invalidSession");
			error("...Userdata ist null: "+msg);
			redirect("", "index.jsp", response);
			httpSession.removeAttribute("myConnection");
			return;
		}
		debug("...done [Userdata]");
		String sessionID =  httpSession.getId();

		// Uploaddata aus der Session holen, oder wenn keine da, dann ein Neues in die Session stellen
		debug("doPost, Uploaddata aus Session holen...");
		// Uploaddata is created once per session and linked to the current Userdata on every post.
		Uploaddata uld = (Uploaddata)httpSession.getAttribute("Uploaddata");
		if (uld == null) {
			if (ud==null) {
				msg = getMsg("", "invalidSession");
				new HtmlErrMsg(request, "", msg, "index.jsp", response);
				return;
			}
			debug("    ...Uploaddata is null. Generating new Uploaddata...");
			uld = new Uploaddata();
			httpSession.setAttribute("Uploaddata",uld);
			debug("    ...generation completed, lang="+ud.lang()+"!");
		}
		if ((ud!=null) && (uld!=null)) {
			uld.setUserdata(ud);
		}
		debug("...done [Uploaddata].");
		
		// Resets the shared static limit from this user's settings; the next line computes the
		// same value locally for this request's parser.
		initMaxUploadSize(ud);
		// A limit of zero or below falls back to 262,144,000 bytes; 100 MB gives 104,857,600
		// bytes.
		long reqMaxUploadSize = ((ud.getMaxUploadSizeInMB() <= 0) ? MAX_READ_BYTES : (long)(ud.getMaxUploadSizeInMB() * ONE_MB));
		ud.debug("UploadServlet", "doPost(), initMaxUploadSize(), maxUploadSizeInMB="+ud.getMaxUploadSizeInMB()+" MB");
		
		// Verbindung zum ANserver pruefen
		debug("doPost, Connection to ANserver aus Session holen...");
		// A lost server connection logs the user out and redirects before the body is read.
		if (ud.sd().srvConn()==null || !ud.sd().srvConn().isConnected()) {	
			ud.setLoggedIn(false);
			msg = getMsg(ud.lang(), "invalidSession");
			debug("...isConnected=FALSE "+msg);
			redirect("","../dradanix",response);
			return;
		}
		debug("...done [Connection to ANserver]");

		String baseDataPath     = httpSession.getServletContext().getRealPath("");
		Locale locale = (Locale)httpSession.getAttribute("myLocale");

		// destDir ist temp/Session-ID
		String destDir = DirAcces.includePath(ANbase.getTempDir(), sessionID);
		// Each session gets its own subdirectory of the temp directory, named after the session
		// id, so file names from different sessions do not collide.
		if (!DirAcces.dirExists(destDir)) // Session-ID-Directory evt. mit anlegen...
			DirAcces.mkDir(destDir);
		debug("doPost, sessionID="+sessionID+", destDir="+destDir+", exist="+DirAcces.dirExists(destDir));

		// Datein auf Server hochladen:
		debug("doPost, trying to activate MultipartRequest-Parser...");
		// The parser stores the files into destDir here, before the action is known, so an upload
		// takes up disk space even if a non-upload button was pressed.
		parser = activateParser(ud,request,response,reqMaxUploadSize, destDir); 
		debugListParserURLElements(parser);
		// No response is written here; the failure is only logged.
		if (parser == null) {
			error("doPost(): Error while parsing upload request: parser == null");
			return; // Abbruch
		}
		debug("doPost, MultipartRequest-Parser activated!");

		// UPLOADID selects the uploader object; the flag is true only when the parameter equals
		// "true" exactly.
		String uploadid = parser.getURLParameter("UPLOADID");
		boolean jQueryFileUpload = (parser.getURLParameter("jQuery-file-uploader")!=null) && (parser.getURLParameter("jQuery-file-uploader").equals("true") );
		debug("doPost, jQuery-File-Upload="+jQueryFileUpload);
		
		// Action aus dem Parser
		
		ANformAction   action = null;
		
		if (parser!= null) {
			action = getAction(actions, parser);
		}
		// jQuery posts may lack a submit button name, so they are treated as "send".
		if ((action==null) && jQueryFileUpload) { // kann in diesem Fall nicht NULL sein
			action = new ANformAction(ACTION_UPLOAD,"send", "send");
		}
		
		// Raises the shared static limit to 500 MB, 524,288,000 bytes, for later readers of
		// getMaxFileSize; this request's parser already used reqMaxUploadSize.
		if (jQueryFileUpload) {
			if (maxUploadSize > Integer.MIN_VALUE) {
				maxUploadSize = 500 * ONE_MB;
				debug("doPost, jQuery-File-Upload => maxUploadSize is limited to 500 MB");
			}
		}
		
		// Every action except logout sets the error key; logout and a missing action clear it.
		if ((action != null) && (action.id() != ACTION_LOGOUT)) {
			Userdata.setErrorMsg("_ALL.invalidSession");
		}
		else {
			Userdata.clearErrorMsg(); 
		}

		String jspName = ud.getJspName();
		debug("jspName= "+jspName);
		debug("doPost, ACTION="+action);

		// Without an action the user gets the upload page matching the client: the stored JSP
		// first, then the plain page without JavaScript, the JS page, or the jQuery page.
		if (action == null) {
			if ((jspName!=null) && !jspName.equals("")) {
				debug("...unknown action!, redirecting to "+jspName+" ...");
				redirect(ud.getBaseURL(), jspName, response);
			}
			else if (!ud.getJavaScriptEnabled()) {
				redirect(ud.getBaseURL(), "upload.jsp", response);
			}
			else if (!(ud.webcheckInNewStyle() || ud.getJQueryUpload())) {
			    redirect(ud.getBaseURL(), "upload_JS.jsp", response);
	    	}
			else { // jQuery-Upload
				redirect(ud.getBaseURL(), "upload_jQ.jsp", response);
			}
			return;
		}

		// Ids come from registerActions, or from the jQuery default created above.
		switch (action.id()) {
				// upload verschickt die hochgeladenen Daten auch gleich zum ANserver
			    case ACTION_UPLOAD:
				    if (jQueryFileUpload) {
				    	debug("jQuery-File-Upload - Uploading...");
				    }
				    else {
				    	debug("Uploading...");
				    }
				    // Passing true makes uploadFiles report accepted files to the server in the
				    // same request.
				    String res = uploadFiles(ud, jQueryFileUpload, parser, uploadid, uld, true, response); // send-Button
				    // A non-empty result that does not start with '{' is error text, not JSON.
				    if (   (res!=null) 
				    	&& (res.length()>0)
				    	&& (res.trim().charAt(0) != '{') // JSON-Antwort ist kein Fehler
				       )
				    {
				    	if (jQueryFileUpload) {
						    error("doPost, ACTION_UPLOAD, jQuery-File-Upload: "+res);
				    	}
				    	else {
				    		error("doPost, ACTION_UPLOAD: "+res);
					    }					
				    	// Without jQuery, processing stops after the HTML error; with jQuery it
				    	// continues into the branches below.
				    	new HtmlErrMsg(request,ud.lang(),res,jspName,response);
					    if (!jQueryFileUpload) {
					    	return;
					    }
				    }
				    // A JSON result is sent as the response body instead of a redirect.
				    if (jQueryFileUpload && (res!=null) && (res.length()>0) && (res.trim().charAt(0) == '{')) {
				    	sendResult(response, res);
				    }
				    else {
					    // Otherwise the client is redirected in the same order of choices as when
					    // no action was found.
					    if ((jspName!=null) && (jspName.length()>0)) {
					    	debug("...uploaded!. redirecting to "+jspName+" ...");
						    redirect(ud.getBaseURL(), jspName, response);
					    }
					    else if (!ud.getJavaScriptEnabled()) {
							redirect(ud.getBaseURL(), "upload.jsp", response);
						}
				    	else if (!(ud.webcheckInNewStyle() || ud.getJQueryUpload())) {
					        redirect(ud.getBaseURL(), "upload_JS.jsp", response);
			    	    }
						else { // jQuery-Upload
							redirect(ud.getBaseURL(), "upload_jQ.jsp", response);
						}
				    }
					break;
				case ACTION_HELP: // Menu oder Publishbar
					// Setting the JSP name and the return target lets ACTION_BACK come back to the
					// page the user came from.
					ud.setJspName("dradanix_help.jsp");
					displayMsg(jspName, "dradanix_help.jsp", ud, response);
					break;
				case ACTION_BACK:
					// Goes to the page saved by displayMsg, or does nothing if none was saved.
					returnFromMsg(response, ud);
					break;
				case ACTION_LANG: // Sprache waehlen mit reload der aktuellen Seite, daher redirect
					// The button's parameter value holds the chosen language; the current page is
					// then reloaded by redirect.
					String lang = action.value(); // Wert des von der Aktion ausgewaehlten Buttons (Menu oder Publishbar)
			    	ud.setLanguage(lang, httpSession);
					redirect(ud.getBaseURL(), jspName, response);
					break;
				case ACTION_CANCEL:
					// Cancel is handled by the inherited redisplayPages.
					redisplayPages(request, response, ud);
					break;
				case ACTION_HOME: // Menu
					redirect(ud.getBaseURL(), jspName, response);
					break;
				default:
					break;
		} // Ende switch (action)

	}

	
	//***********************************
	//* protected void doGet(request, response) 
	//***********************************
	@Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    	throws ServletException, IOException
    {
        // Only logs the parameters and writes no response body.
        debugListRequestElements(request); // Aktuelle Parametern des Request
    }


}

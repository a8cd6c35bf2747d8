package dradanix;
import base.ANencoding;
import base.DirAcces;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;
import login.LoginUserList;

import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANerrorObject;
import objects.ANitemObject;

public class Userdata implements Serializable
{
SessionData sd = null;

private ANtopic to = null;

// Variablen fuer PageList:
private int itemId = -1;
private String itemID = "";
private boolean ignoreError = false;

// Variablen fuer ErrorHandling:
private static String error_headline = null;
private static String error_mes_html = null;

public String getHtml_pdf()
{
StringBuffer buf = new StringBuffer();

if (getSelectedItem() == null)
	{buf.append("<br /><h1 color=\"#FF0000\">"+getMsgHtml(lang(), "Userdata", "copyPageFailed")+"</h1>\n");}
else
	{              
	// Returns an empty string, not an error heading, when no topic or data pool is available.
	if ((getTopic() == null)||(getTopic().getDataPool()==null)) {return "";}
	String fullPdfName = getTopic().getDataPool().getFullname()+File.separator+getSelectedItem().getPdfName();
	File f = new File(fullPdfName);
	if (!f.canRead())
		{
		buf.append("<br /><h1 color=\"#FF0000\">"+getMsgHtml(lang(), "Userdata", "cannotReadPage")+": "+f.getAbsolutePath()+"</h1>\n");
		}
	else
		{
		// The link uses the order name under the base URL, while the readability check above uses
		// the data pool directory on disk; both must refer to the same file.
		String pdfName = getBaseURL()+File.separator+getSelectedOrder().getName()+File.separator+getSelectedItem().getPdfName();
		
		buf.append("<OBJECT\n");
		buf.append("    id=\"pdf_view\"\n");
		buf.append("    type=\"application/pdf\"\n");
		buf.append("    data=\""+pdfName+"\">\n");
		buf.append("...cannot load PDF ["+pdfName+"]!\n");
		buf.append("</OBJECT>\n"); 
		}
	}
return buf.toString();
}

// Setzen der gewaehlten Seite (also des Topic-Index):
public void setPgcount(String pgCount)
{
itemId = -1;
if (pgCount == null) return;
// A non-numeric value throws NumberFormatException; itemId stays -1 in that case because it was
// reset first.
itemId =  Integer.parseInt(pgCount);
debug("setPgCount, ItemID: "+itemId);
}    

public void setPgid(String id)  // Setzen der gewaehlten Seite ueber ihre ID
  {
  if ((id != null)&&(id.length() > 0))
    {itemID = ANencoding.decodeRequestParameterString(id);}
  else
    {itemID = "";}
  debug("setPgId, ItemID: "+itemID);
  }     

public void setIgnoreerror(String ans)  // Setzen des Ignore-Error-Wertes
  {
  if (ans == null) return;
  // Any value other than "yes", in any case, clears the flag; null leaves it unchanged.
  ignoreError = ans.equalsIgnoreCase("yes");
  debug("setIgnoreError="+ignoreError); 
  }

/**
 * The error texts are static, so they are shared by every Userdata instance and the last call wins
 * across sessions.
 */
public static void setErrorMess(String lang, String headline, String mes, String serverErr)
{
error_headline = headline;
if ((serverErr != null)&&(!serverErr.equals("")))
	{
	// Only the server error text is escaped here; mes is inserted as given and callers escape it
	// where needed.
	error_mes_html = mes+", <br />"+getMsgHtml(lang, "serverErrorMes")+"="+"<font color=red><b>"+escapeHtmlText(serverErr)+"</b></font>";
	}
else
	{error_mes_html = mes;}
}    

private static String escapeHtmlText(String s)
{
if (s == null) return "";
StringBuffer out = new StringBuffer(s.length());
for (int i = 0; i < s.length(); i++)
	{
	char c = s.charAt(i);
	switch (c)
		{
		case '<': out.append("&lt;"); break;
		case '>': out.append("&gt;"); break;
		case '&': out.append("&amp;"); break;
		case '"': out.append("&quot;"); break;
		case '\'': out.append("&#39;"); break;
		default: out.append(c);
		}
	}
return out.toString();
}

public String getHtml_errorheadline()
 {
  if (error_headline == null) return "";
  return error_headline;
  }
 
public String getHtml_errormes() 
  {
  if (error_mes_html == null) return ""; 
  return error_mes_html;
  }    
    
public String encodeIDforHTML(String name)
{return ANencoding.encodeIDforHTML(name);}

public String encodeURIforHTML(String name)
{return ANencoding.encodeURIforHTML(name);}

public boolean isSpecDisplayMode(ANitemObject obj) 
  {
  // A negative display mode on the object defers to the topic setting; modes 1, 2 and 3 open the
  // solbevio viewer, any other value the plain PDF viewer.
  if ((obj==null)||(obj.getDisplayMode()<=-1)) return to.isSpecDispMode();
  return ((obj.getDisplayMode()==2)||(obj.getDisplayMode()==1)||(obj.getDisplayMode()==3));
  }
  
public boolean isSpecDisplayMode(ANdoubleObject dbl) 
  {
  if ((dbl==null)||(dbl.getDisplayMode()<=-1)) return to.isSpecDispMode();
  return ((dbl.getDisplayMode()==2)||(dbl.getDisplayMode()==1)||(dbl.getDisplayMode()==3));
  }
  
public String get_displaypdf(boolean forDisplayPDF)
{
ANitemObject obj = null;
String errmessid = "";
String directerrmess = null; // direkte Fehlermeldung statt Message-ID
boolean cannotCopy = false;
boolean errorDetected = false;

debug("get_displaypdf, forDisplayPDF="+forDisplayPDF+"...");

String sessionID = null;
if (getTopic() != null) {sessionID = getTopic().getSessionID();}

LoginUserList.activity(sessionID, getUsername()); // Update activity for the user.

debug("get_displaypdf sessionID="+sessionID);

if (!getLoggedIn())
	{
	debugl("get_displaypdf NOT loggedIn!");
	setErrorMess(lang(), getMsg(lang(), "", "msg.error"), getMsg(lang(), "", "loggedOut"), ""); 
	return "errorpage.jsp";
	}

// For the display call a page must be given by index or by ID; getPDFNameForID passes false, so
// this check is skipped there and lookup failure is reported as objectNotFound instead.
if (forDisplayPDF) cannotCopy = ((itemId < 0)&&((itemID == null)||(itemID.length() <= 0)));

errorDetected = cannotCopy;

if ((!errorDetected)&&(getTopic() != null)&&(getTopic().getTopicItems()!= null))
	{
	// A non-empty itemID wins over the numeric itemId when both are set.
	if ((itemID != null)&&(itemID.length() > 0))
		{
		debugl("get_displaypdf.PageIndex(itemID)="+itemID);
		obj = getTopic().findItem(itemID);
		}
	else
		{
		debugl("get_displaypdf.PageIndex(itemId)="+itemId);
		obj = getTopic().findItem(itemId);
		}
	} 
else
	{
	debugl("get_displaypdf no Topic!"); 
	errmessid = "noTopic"; 
	errorDetected = true;
	}

if ((!errorDetected)&&(obj == null))
	{
	errmessid = "objectNotFound";
	debugl("get_displaypdf obj is null!");
	errorDetected = true;
	}    

debug("get_displaypdf errorDetected="+errorDetected+", errmessid="+errmessid);

if ((!errorDetected)&&(getTopic().getDataPool()!= null))
	{
	// The error branch is taken only when a preflight, callas preflight or item error exists and
	// the item does not both allow a bad status and have ignoreError set by the request. A clean
	// item, or an ignored error, falls through here to the variant-diff check.
	if (!((obj.hasPreflightError()||obj.hasCallasPreflightError()||obj.hasItemError())&&!(obj.ignoreBadStatus()&&ignoreError)))
		{
		if (obj.hasCheckVariantDiffError())
			{
			debug("get_displaypdf, VariantDiffError detected. getItemError...");
			if ((sd == null)||(sd.srvConn() == null))	{}
			else
			 	{
				Vector errlist = null;
				if (obj.hasCheckVariantDiffError())
					{errlist = getTopic().getItemError(obj, 2, 8, getTopic().getDataPool().getFullname());}
				if (errlist != null)
					{
					ANerrorObject err = (ANerrorObject) errlist.get(0);        
					String logfilename = err.getLogfilename(); 
					if ((logfilename != null) && (!logfilename.equals("")))
						{        
						// file vorhanden:
						debug("get_displaypdf, errorlog="+logfilename);
						// The error log path is built as pools/<pagePoolID>/<logfilename> relative
						// to the web root, and is returned instead of the page itself so the check
						// PDF is shown.
						String pdfNameForDisplayJSP = DirAcces.includePath(DirAcces.includePath("pools", getTopic().getDataPool().getPagePoolID()), logfilename);
						debug("get_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
						// The random query value makes each URL distinct so the browser does not
						// serve a cached copy of the PDF.
						if (forDisplayPDF)
							{return pdfNameForDisplayJSP+"?x="+Math.random();} // Pruef-PDF durch Refresh anzeigen
						else
							{return pdfNameForDisplayJSP;}
						}
					else  
						{
						// kein logfile vorhanden:
						if ((err.getErrMsg() != null) && (!err.getErrMsg().equals("")))  
							{  
							String serverErrorMsg = getTopic().getLastError();
							setErrorMess(lang(), getMsg(lang(), "", "msg.error"), escapeHtmlText(err.getErrMsg()), serverErrorMsg); 
							return "errorpage.jsp";
							}
						}
					}      
				}
			}
		}
	else
		{
		if (obj.hasItemError())
			{debug("get_displaypdf, itemErrorKind detected. getItemError...");}
		else if (obj.hasPreflightError())
			{debug("get_displaypdf, preFlightError detected. getItemError...");}
		else
			{debug("get_displaypdf, callasPreFlightError detected. getItemError...");}

		if ((sd == null)||(sd.srvConn() == null))	{}
		else
	 		{
			Vector errlist = null;
			if (obj.hasItemError())
				{errlist = getTopic().getItemError(obj, 3, obj.getItemErrorKind(), getTopic().getDataPool().getFullname());}
			else if (obj.hasCallasPreflightError())
				{errlist = getTopic().getItemError(obj, 2, 7, getTopic().getDataPool().getFullname());}
			else
				{errlist = getTopic().getItemError(obj, 2, 2, getTopic().getDataPool().getFullname());}
			if (errlist != null)
				{
				ANerrorObject err = (ANerrorObject) errlist.get(0);        
				String logfilename = err.getLogfilename(); 
				if ((logfilename != null) && (!logfilename.equals("")))
					{        
					// file vorhanden:
					debug("get_displaypdf, errorlog="+logfilename);
					String pdfNameForDisplayJSP = DirAcces.includePath(DirAcces.includePath("pools", getTopic().getDataPool().getPagePoolID()), logfilename);
					debug("get_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
					if (forDisplayPDF)
						{return pdfNameForDisplayJSP+"?x="+Math.random();} // Pruef-PDF durch Refresh anzeigen
					else
						{return pdfNameForDisplayJSP;}
					}
				else  
					{
					// kein logfile vorhanden:
					debug("get_displaypdf: errlist == null!");
					if ((err.getErrMsg() != null) && (!err.getErrMsg().equals("")))  
						{  
						String serverErrorMsg = getTopic().getLastError();
						setErrorMess(lang(), getMsg(lang(), "", "msg.error"), escapeHtmlText(err.getErrMsg()), serverErrorMsg); 
						return "errorpage.jsp";
						}
					}
				}     
			}    
		}
	}

if ((!errorDetected)&&(obj != null))
	{
	// Outside the preprint and portal folder modes a page without a cache file cannot be shown;
	// inside those modes the cache file is not required but a bad status stops display unless the
	// item allows it.
	if ((!(getTopic().isPreprintFolderMode()||getTopic().isI2KPortalFolderMode())&&!obj.hasCacheFile()))
		{
		errmessid = "cacheFileMissing";
		debug("get_displaypdf cache status: "+"PAGE_NOT_EXIST");
		errorDetected = true;
		}
	else if ((getTopic().isPreprintFolderMode()||getTopic().isI2KPortalFolderMode())&&obj.badStatus() && !obj.ignoreBadStatus())
		{
		String msg = obj.badStatusBubbleHelp(lang());
		debug("get_displaypdf, treeFolderMode (badStatus): "+msg);
		// directerrmess replaces the message looked up from errmessid, so the bubble help text is
		// shown verbatim.
		errmessid = ""; directerrmess=msg; errorDetected = true;
		}
	}

debugl("get_displaypdf isSpecDisplayMode(obj)="+isSpecDisplayMode(obj));

// In solbevio mode no copy is made here; the viewer JSP fetches the page itself.
if (!isSpecDisplayMode(obj))
	{
	debugl("get_displaypdf PDF viewer mode detected...");

	if ((!errorDetected)&&(obj != null)&&(getTopic().getDataPool()!= null))
		{
		setSelectedItem(obj);
		
		debugl("get_displaypdf requesting PDF from ANserver...");
		
		if ((sd == null)||(sd.srvConn() == null))	{}
		else
	 		{
			if (getTopic() == null)  {errmessid = "noTopic"; errorDetected = true;}
			else  if (!getTopic().copyItem(obj, getTopic().getDataPool().getFullname())) {errmessid = "copyPageFailed"; cannotCopy = true; errorDetected = true;}
			}
		if (obj != null)
			{
			debugl("get_displaypdf.page="+ANencoding.decodeURIfromHTML(obj.getPdfName()));
			obj.setUnselected();
			}
		else
			{debug("get_displaypdf obj=null!");}    
		}
	if (cannotCopy) {errmessid = "cannotReadPage"; errorDetected = true;}
	}

if (errorDetected)
	{
	// Clearing the selection on every error keeps getHtml_pdf from showing a page from an earlier
	// request.
	setSelectedItem(null);
	String serverErrorMsg = (getTopic() != null) ? getTopic().getLastError() : null;
	// An empty message ID is mapped to "???" so the lookup always has a key.
	if ((errmessid == null) || (errmessid.equals(""))) {errmessid="???";}    
	String mes = getMsg(lang(), "Userdata", errmessid);
	if (directerrmess != null) {mes = directerrmess;}
	debug("get_displaypdf "+mes+" -> errorpage.jsp");
	setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes, serverErrorMsg); 
	return "errorpage.jsp";
	}

String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(obj.getPDFdisplayJSPName());

String name="";

if (!isSpecDisplayMode(obj))
	{
	debug("get_displaypdf, PDF viewer displaying of "+pdfNameForDisplayJSP+" ...");
	if (forDisplayPDF)
		{name = pdfNameForDisplayJSP+"?x="+Math.random();}
	else
		{name = pdfNameForDisplayJSP;}
	debug("get_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
	}
else
	{
	// Solbevio-Viewer mit den Parametern der Seite aufrufen:
	debug("get_displaypdf, opening Solbevio for "+pdfNameForDisplayJSP);
	String jspname = getViewerJSPname();
	// The solbevio URL carries both itemId and itemID; itemID is re-encoded because setPgid
	// decodes request parameters, so the viewer round-trips to the same selection. ignoreerror=no
	// resets the flag for the next request.
	name = jspname+"?topic="+pdfNameForDisplayJSP+"&pgcount="+itemId+"&pgid="+ANencoding.encodeIDforHTML(itemID)+"&ignoreerror=no"; // Fuer's Soft-Proof
	}
	
debug("get_displaypdf Datei anzeigen... "+name);
return name;
}

public String getPDFNameForID(String itemID)
  {setItemID(itemID); return get_displaypdf(false);}
  
public String getHtml_displaypdf()
  {return get_displaypdf(true);}

public String getHtml_displaydoublepdf()
{ 
// bei true fuehrt ein schlechter Status der Doppelseite zur Fehlerseite:
final boolean BREAK_ON_BAD_STATUS = false;

ANdoubleObject dbl = null;
String errmessid = "";
String directerrmess = null; // direkte Fehlermeldung statt Message-ID
boolean cannotCopy = false;
boolean errorDetected = false;

String sessionID = null;
if (getTopic() != null) {sessionID = getTopic().getSessionID();}

LoginUserList.activity(sessionID, getUsername()); // Update activity for the user.

debug("getHtml_displaydoublepdf:start");
if (!getLoggedIn())
{
setErrorMess(lang(), getMsg(lang(), "", "msg.error"), getMsg(lang(), "", "loggedOut"), ""); 
return "errorpage.jsp";
}
cannotCopy = (itemId < 0);
// This assignment overwrites the one above, so only an empty itemID marks the double page as
// missing; a negative itemId alone does not stop the lookup.
cannotCopy = ((itemID == null)||(itemID.length() <= 0));
errorDetected = cannotCopy;

debug("getHtml_displaydoublepdf, itemId="+itemID);
if ((!errorDetected)&&(getTopic() != null)&&(getTopic().getTopicItemListView()!= null))
	{
	dbl = getTopic().findDoubleItem(itemID);

	if (dbl == null)
		{
		errmessid = "objectNotFoundDouble";
		debug("getHtml_displaydoublepdf dblobj is null!");
		errorDetected = true;
		}
	else 
		{debug("getHtml_displaydoublepdf.PageIndex="+itemID+" dblobj="+dbl);}

	if ((!errorDetected)&&(dbl != null))
		{
		if (!(getTopic().isPreprintFolderMode()||getTopic().isI2KPortalFolderMode())&&!dbl.hasCacheFile())
			{
			errmessid = "cacheFileMissing";
			debug("getHtml_displaydoublepdf cache status: "+"PAGE_NOT_EXIST");
			errorDetected = true;
			}
		else if (BREAK_ON_BAD_STATUS&&(getTopic().isPreprintFolderMode()||getTopic().isI2KPortalFolderMode())&&dbl.badStatus() && !dbl.emptyPages())
			{
			String msg = dbl.badStatusBubbleHelp(lang());
			
			// status bad:
			debug("getHtml_displaydoublepdf, treeFolderMode: "+msg);
			errmessid = ""; directerrmess=msg; errorDetected = true;
			}
		}

	if (!isSpecDisplayMode(dbl))
		{
		debug("getHtml_displaydoublepdf. NOT isSpecDispMode");
		ANpagePool pool = getTopic().getDataPool();
		if ((!errorDetected)&&(dbl != null)&&(pool != null))
			{
			if ((sd == null)||(sd.srvConn() == null))	{}
			else
		 		{
				// Doppelseite in das DataPool-Verzeichnis kopieren:
				if (getTopic() == null)  {errmessid = "noTopic"; errorDetected = true;}
				else
					{
					debug("getHtml_displaydoublepdf, copying double item...");
					// The double page is copied into the data pool directory before its display
					// JSP name is used below.
					cannotCopy = !getTopic().copyDoubleItem(dbl, pool.getFullname()); 
					if (cannotCopy) {errmessid = "copyDoubleFailed"; errorDetected = true;}
					}
				}
			if ((!errorDetected)&&(dbl != null))
				{
				debug("getHtml_displaydoublepdf.page="+ANencoding.decodeURIfromHTML(dbl.getPdfName()));
				}
			}
		else
			{errmessid = "copyDoubleFailed"; errorDetected = true;}
		}
	}  
else
	{errmessid = "noTopic"; errorDetected = true;}

if (errorDetected)
	{ 
	setSelectedItem(null);
	String serverErrorMsg = (getTopic() != null) ? getTopic().getLastError() : null;
	if ((errmessid == null) || (errmessid.equals(""))) {errmessid="???";}    
	String mes = getMsg(lang(), "Userdata", errmessid);
	if (directerrmess != null) {mes = directerrmess;}
	debug("getHtml_displaydoublepdf "+mes+" -> errorpage.jsp");
	setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes, serverErrorMsg); 
	return "errorpage.jsp";
	}

debug("getHtml_displaydoublepdf: DoubleSide-PDF");

String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(dbl.getDisplayJSPName());
String name="";

if (!isSpecDisplayMode(dbl))
  {
  name = pdfNameForDisplayJSP+"?x="+Math.random();//Hier wird das PDF durch den Refresh direkt angezeigt
  
  }
else
  {
  // Solbevio-Viewer fuer die Doppelseite aufrufen:
 String jspname = getViewerJSPname(); 
 debug("getHtml_displaydoublepdf: "+jspname+" itemId="+itemID);
 
 // Unlike the single-page call, the topic parameter is encoded here.
 name = jspname+"?topic="+ANencoding.encodeIDforHTML(pdfNameForDisplayJSP)+"&pgcount="+itemId+"&pgid="+ANencoding.encodeIDforHTML(itemID)+"&ignoreerror=no"; 

 }

debug("getHtml_displaydoublepdf Datei anzeigen... "+name);
return name;
}

// Setzen des gewaehlten Booklets (also des Topic-Index):
public void setFormcount(String formCount)
{
itemId = -1;
if ((formCount == null) || (formCount.length() <= 0)) return;
// An empty string is treated like null here, unlike setPgcount, which would throw on it.
itemId =  Integer.parseInt(formCount);
debug("setFormCount, ItemID: "+itemId);
}   

public String getHtml_displaybookletpdf()
{
ANbookletObject bookobj = null;
String errmessid = "";

debug("getHtml_displaybookletpdf:start");
if (!getLoggedIn())
{
setErrorMess(lang(), getMsg(lang(), "", "msg.error"), getMsg(lang(), "", "loggedOut"), ""); 
return "errorpage.jsp";
}

boolean cannotCopy = (itemId < 0);
if ((!cannotCopy)&&(getTopic() != null)&&(getTopic().getTopicBooklets()!= null))
	{
	bookobj = (ANbookletObject) getTopic().getTopicBooklets().findItem(itemId);
	if (bookobj == null) 
		{
		errmessid = "objectNotFoundBooklet";
		debug("getHtml_displaybookletpdf obj is null!");
		cannotCopy = true;
		}
	else 
		{debug("getHtml_displaybookletpdf.PageIndex="+itemId+" bookobj="+bookobj);}
	}  
else
	{errmessid = "noTopic"; cannotCopy = true;}

// Booklet errors share one flag, so noTopic, not-found and copy failures all end on the error page
// with their own message ID.
cannotCopy = cannotCopy || (bookobj == null);

if ((!cannotCopy)&&(bookobj != null)&&(getTopic().getDataPool()!= null))
	{
	setSelectedItem(bookobj);
	if ((sd == null)||(sd.srvConn() == null))	{}
	else
	 	{
		if (getTopic() == null)  {cannotCopy = true;}
		else
			{
			ANbookletObject myobj = getTopic().copyBooklet(bookobj, getTopic().getDataPool().getFullname());
			// On success the copied booklet replaces the found one, so the returned name refers to
			// the copy.
			if (myobj == null) {errmessid = "copyBookletFailed"; cannotCopy = true;} else {bookobj = myobj;}
			}
		}
	if (bookobj != null)
		{
		debug("getHtml_displaybookletpdf.page="+ANencoding.decodeURIfromHTML(bookobj.getPdfName()));
		}
	}
else
	{errmessid = "copyBookletFailed"; cannotCopy = true;}

if (cannotCopy)
	{
	setSelectedItem(null);
	String serverErrorMsg = (getTopic() != null) ? getTopic().getLastError() : null;
	debug("getHtml_displaybookletpdf "+getMsg(lang(), "Userdata", errmessid)+" -> errorpage.jsp");
	setErrorMess(lang(), getMsg(lang(), "", "msg.error"), getMsg(lang(), "Userdata", errmessid), serverErrorMsg); 
	return "errorpage.jsp";
	}
  
debug("getHtml_displaybookletpdf, getPDFdisplayJSPName()="+bookobj.getPDFdisplayJSPName());
String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(bookobj.getPDFdisplayJSPName());

String name = pdfNameForDisplayJSP;

debug("XXXXXXX getHtml_displaybookletpdf Datei anzeigen, name=["+name+"]");
return name;
}

private void appendOption(StringBuffer buf, String cls, int actvalue, int menuvalue, String dispvalue)
{
String sel = "";
if (actvalue == menuvalue) {sel = " selected";}
buf.append("<option "+cls+sel+" value=\""+menuvalue+"\">"+dispvalue+"</option>\n");
}
    
private String getHtml_linesdispopts(String cls)
{
StringBuffer buf = new StringBuffer();

int actval =  getPageListDispLen();
appendOption(buf, cls, actval, 4, "4");
appendOption(buf, cls, actval, 8, "8");
appendOption(buf, cls, actval, 16, "16");
appendOption(buf, cls, actval, 24, "24");
appendOption(buf, cls, actval, 32, "32");
appendOption(buf, cls, actval, 48, "48");
appendOption(buf, cls, actval, 64, "64");
appendOption(buf, cls, actval, 128, "128");
// 1000 stands for showing all lines and is labelled with the localized "all" text.
appendOption(buf, cls, actval, 1000, getMsgHtml(lang(), "Userdata", "html.all"));

return buf.toString();
}

public String getHtml_linesdispopts()
{ 
return getHtml_linesdispopts("class=\"an-optmenu\"");
}

public String getHtml_linesdispopts_pref()
{ 
return getHtml_linesdispopts("class=\"med-select\"");
}
}

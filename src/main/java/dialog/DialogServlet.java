package dialog;

import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANservletOps;
import dradanix.ANtopic;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.BITSET;

import genhtml.HTMLitemList;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANhistoryList;
import lists.ANitemList;
import lists.ANnotes;
import lists.ANplantList;
import lists.ANtopicErrorList;
import lists.ANuserResponsibilities;

import login.LoginUserList;

import objects.ANcompanyObject;
import objects.ANcompanyUserObject;
import objects.ANftpObject;
import objects.ANitemObject;
import objects.ANnewNodeObject;
import objects.ANnfsObject;
import objects.ANplantObject;
import objects.ANtopicObject;
import objects.ANuserResponsibility;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import tree.ANtree;
import tree.TreeNode;

/**
 * Servlet Klasse fuer die Realisierung der Dialog-Funktionen (ergaenzende Eintragungen im Inhaltsverzeichnis)
 *
 */
@WebServlet(
	name="Dialog",
	urlPatterns="/dialog"
)
public class DialogServlet
  extends DradanixServlet        // Superklasse
{
  // Section-Name (fuer Log-File-Ausgabe)
  private static final String sectionN = "DialogServlet";
  // Dialog-TAB-Actions-Enums
  private static final int ACTION_NO_ACTION                    = 0;
  private static final int ACTION_NEWNODE                      = 11;
  private static final int ACTION_TOPIC_NOTES                  = 12;
  private static final int ACTION_TOPIC_SETTINGS               = 13;
  private static final int ACTION_COMMON_DIALOG                = 14;
  // Fehler-Status-Enums
  private static final int ACTION_NEWSORT                      = 30;
  private static final int ACTION_TOPICERROR_RELOAD            = 31;
  private static final int ACTION_CONTENTLIST_NEWSORT          = 35;
  private static final int ACTION_CONTENTLIST_RELOAD           = 36;
  private static final int ACTION_BOOKLET_SELECT               = 40;
  private static final int ACTION_TOPICHISTORY_NEWSORT         = 41;
  private static final int ACTION_TOPICHISTORY_RELOAD          = 42;
  private static final int ACTION_TOPICHISTORY_LOADFORPAGE     = 43;
  private static final int ACTION_TOPICHISTORY_RELOADFORPAGE   = 44;
  private static final int ACTION_CREATE_BOOKLET               = 50;
  private static final int ACTION_SELECTNONE_FORBOOKLET        = 51;
  private static final int ACTION_SELECTALL_FORBOOKLET         = 52;
  // Die fuer diese Klasse registrierten "action"-Tags
  private ANformActions actions = null;
  
  
  //CONSTRUCTOR
  /**
   * Konstruktor. Registriert die fuer die Unterklasse gueltigen "action"-Tags. Ausserdem wird der Section-Name gesetzt.
   */
  public DialogServlet()
  {
    super( sectionN );
    // Actions are registered once per servlet instance. doPost relies on this table to map request
    // tags to the ACTION_ ids.
    actions = registerActions();
  }
  
  
  // registerActions():   liefert die formAction's fuer diese Unterklasse
  /**
   * Erzeugt und fuellt die Klasse der fuer die Klasse gueltigen "action"-Tags mit "werten".
   *
   * @return  die mit "aktions" gefuellte ANformActions-Klasse
   */
  private ANformActions registerActions()
  {
    // Every id registered here needs a matching case in doPost. An unmatched id reaches the
    // default case and gets no reply.
    ANformActions actions = new ANformActions();
    actions.register( "newnode",                ACTION_NEWNODE );
    actions.register( "topicnotes",             ACTION_TOPIC_NOTES );
    actions.register( "topicsettings",          ACTION_TOPIC_SETTINGS );
    actions.register( "commondialog",           ACTION_COMMON_DIALOG );
    // Fehler-Liste Sort und Reload
    actions.register( "topicerrornewsort",           ACTION_NEWSORT );
    actions.register( "topicerrorreload",            ACTION_TOPICERROR_RELOAD );
    // Content-Liste (im Booklet-Dialog) Sort und Reload
    actions.register( "contentlistnewsort",          ACTION_CONTENTLIST_NEWSORT );
    actions.register( "contentlistreload",           ACTION_CONTENTLIST_RELOAD );
    // Booklet-Dialog
    actions.register( "bookletselect",               ACTION_BOOKLET_SELECT );
    actions.register( "createbooklet",               ACTION_CREATE_BOOKLET );
    // Booklet-Tool-Set
    actions.register( "selectnoneforbooklet",        ACTION_SELECTNONE_FORBOOKLET );
    actions.register( "selectallforbooklet",         ACTION_SELECTALL_FORBOOKLET );
    // Topic-History und Reload
    actions.register( "topichistorynewsort",         ACTION_TOPICHISTORY_NEWSORT );
    actions.register( "topichistoryreload",          ACTION_TOPICHISTORY_RELOAD );
    actions.register( "topichistoryloadforpage",     ACTION_TOPICHISTORY_LOADFORPAGE );
    actions.register( "topichistoryreloadforpage",   ACTION_TOPICHISTORY_RELOADFORPAGE );
    return actions;
  }

  
  //
  // Alle Aktionen, die eine Message zum Server senden.
  //
  
  // redisplayItems():      Funktionen, die eine Operation am Server durchfuehren (also dort Aendern),
  //                        muessen diese Methode aufrufen.
  /**
   * Erzeugt einen evtl. neuen Text auf dem Server in der Client-Klasse ANtopic, so dass der AutoRefresh die neue Information in Form eines JSON-Strings
   * zum Client BROWSER senden kann.
   * <p>Der Parameter "forcetree" dient dem ANtopic, beim AutoRefresh auch gleich den Tree zu senden (das geschieht u.a. bei Aenderungen im
   * Tree)
   *
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @param ud     userdata (die Session-Klasse mit dem Client-Zustand)
   * @param forcetree   <code>true</code> = der Tree wird auch mit gesendet; <code>false</code> wird nur gesendet, wenn sich im ANtoic was geaendert hat
   * @return      String mit JSON-Daten zur Info-Ueberbringung an den Client
   * @throws IOException IO-Excpetion
   */
  protected String redisplayItems( HttpServletRequest req, HttpServletResponse res, Userdata ud, boolean forcetree )
    throws IOException
  {
    String result = "";
    // Without a loaded topic there is nothing to refresh. The client is sent a "redirect-to:"
    // instruction pointing at the home page instead.
    if (ud.getTopic() == null) // Trotzdem logout, wenn kein Thema geladen geladen
      return "redirect-to:"+ud.getHomeJSPname();
    // The first argument is always true here. forcetree decides whether the tree goes along even
    // when nothing else changed.
    result = ud.getTopic().autoRefresh( true, forcetree );
    return result;
  }
  
  
  //
  // DIALOGS
  //
  // ProcessXX-Methoden: Holen die Daten aus der Servlet-Klasse und erzeugen entsprechende Client-Aktionen.
  // Die Verarbeitung findet dann jeweils in einer Server-Methode statt (in Klasse ANtopic).
  //
  // ProcessNewTopicNote()
  // ProcessNewNode()
  // ProcessTopicSettings()
  /**
   * Holt aus der Servlet-Klasse die mit dem Dialog "paraNewNote" erzeugte neue Notiz zu dem Topic.
   * <br>Das darf nur geschehen, wenn die Notiz nicht leer ist.
   * <br>Ruft anschliessend die Serverklasse <code>ANtopic</code> auf, die dann die Operation durchfuehrt.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   * @see lists/ANnotes
   */
  private String processNewTopicNote( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    String newnote = req.getParameter( "newnote" );
    debug( "processNewTopicNote, newnote="+newnote );
    if ( newnote != null && newnote.length()>0 )
    {
      // A note is stored only when it is non-empty. It gets the current user and the current time
      // in milliseconds, and then the whole notes object is sent.
      ANnotes notes = ud.getTopic().getNotes();
      // The first note of a topic makes its notes, with the title the dialog asks for then.
      if ( notes == null )
        notes = new ANnotes( getEncodedString( req, "newtitle" ) );
      String user = ud.getUsername();
      long date = ANbase.rightNow().getTime();
      notes.setNewNote( user, date, newnote );
      // senden an ANserver
      res2 = ud.getTopic().sendNotes( notes );
    }
    return res2;
  }
  
  
  // prnArr():          liefert alle werte des Stringarrays aneinandgereiht
  /**
   * Erzeugt alle "Werte" als Komma-separierte Liste zu einem Stringarray.
   *
   * @param v    Stringarray
   * @return      komma-separierte Liste der Strings; die Liste wird in Klammern gesetzt
   */
  private String prnArr( String[] v )
  {
    // A null array gives "null". Empty and null entries are skipped, so {"a","","b"} gives
    // "[a,b]".
    if ( v == null ) return "null";
    String s = "";
    String name;
    for ( int i=0; i<v.length; i++ ) // Ueber alle Strings
    {
      name = v[i];
      if ( name!=null && name.length()>0 )
      {
        if ( s.length()>0 ) s += ",";
        s += name;
      }
    }
    return "["+s+"]";
  }
  
  
  /**
   * Holt aus der Servlet-Klasse die mit dem Dialog "paraNewNode" erzeugten Daten zu einem neuen Verzeichnis.
   * <br>Ruft anschliessend die Serverklasse <code>ANtopic</code> auf, die dann die Operation durchfuehrt.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   * @see objects/ANnewNodeObject
   */
  private String processNewNode( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    debug( "processNewNode...." );
    if ( ud == null ) return null;
    String res2       = null; 
    ANnewNodeObject obj  = null;
    if ( ud.getTopic() != null )
      obj  = ud.getTopic().getNewNode();
    String topicname  = "", formmode;
    if ( obj != null )
    {
      // The parent id comes from the topic's prepared new-node object, not from the request.
      // Without that object it stays "".
      topicname = obj.getParentNode(); // Uebergibt den mit der Quelltopic vorbelegten Parent-Id
    }
    //
    formmode = getEncodedString( req, "mode" );
    // Create mode covers "createmode" and "createsheetmode". Sheet mode covers "createsheetmode"
    // and "changesheetmode". So "createsheetmode" sets both flags.
    boolean createmode = ( formmode!=null && (formmode.equals("createmode") || formmode.equals("createsheetmode")) );
    boolean sheetmode  = ( formmode!=null && (formmode.equals("createsheetmode") || formmode.equals("changesheetmode")) );
    //
    String fromparent = getEncodedString( req, "fromparent" );
    // Inheritance from the parent is on only for "true" or "yes", in any letter case. Any other
    // value or a missing parameter means false.
    boolean inherited = (fromparent!=null && (fromparent.equalsIgnoreCase("true") || fromparent.equalsIgnoreCase("yes")) );

    String dirname = getEncodedString( req, "dirname" );
    int pages=-1;
    // The page count is parsed only when the parameter is present and non-empty. Otherwise pages
    // stays -1, which the later rounding and range steps treat as "no count".
    String s1 = req.getParameter( "pages" ); // Kann leer sein!
    if ( s1!=null && s1.length()>0 )
      pages = getNaturalNumberAsInt( req, "pages" );
    // In sheet mode an odd page count is raised to the next even number, because sheets carry
    // pages in pairs: 5 becomes 6, 6 stays 6. Counts of 0 or below, including the -1 used for a
    // missing value, are left alone.
    if ( sheetmode && pages>0 && pages%2>0 )  // Seitenanzahl muss gerade sein (2,4,6.., ..16, 18,..)
      pages++;
    String range = req.getParameter( "pagerange" ); // Kann leer sein! Dann (und im Sheet-Modus) wird "1-<pages>" daraus gemacht.
    // In sheet mode the client's page range is always replaced with "1-<pages>". In other modes it
    // is replaced only when the client sent none. Example: pages=6 gives "1-6". With pages at -1
    // the client's range, or null, is passed on unchanged.
    if ( (sheetmode || range==null || range.length()<=0) && pages>0 )
      range = "1-"+pages;
    //
    String schemeid = getEncodedString( req, "scheme"); // Kann leer sein! Dann wird keine Seitennummern Generierung durchgefuehrt
    String schemeFN = null;
    // An empty scheme id is the list's "zero entry". It stays "" and is not looked up, so schemeFN
    // stays null. A missing id or "zeroscheme" becomes null. Only any other id is looked up in the
    // new-node object.
    if ( schemeid!=null && schemeid.length()<=0 ) // Eintrag "Zero-Eintrag"  ist in Clientliste leer !!!
      schemeid = "";
    else if ( schemeid==null || schemeid.equals("zeroscheme") )
      schemeid = null;
    else
      if ( obj!=null )
        schemeFN = obj.searchPgNumSchemeFN( schemeid );
    // Liste mit FTP Destinationen (Ziel FTP-Server!)
    String names = getEncodedString( req, "ftpnames"); // Kann leer sein!
    String []ftp = null;
    // FTP destinations arrive as one comma-separated string. "a,b" becomes {"a","b"}. A missing
    // parameter leaves the array null.
    if ( names!=null )
      ftp = names.split( "," );
    // User-Gruppe
    String []usergroup = getEncodedValues( req, "usergroup[]");
    
    //Position
    int position = -1;
    // Position is read only when creating in sheet mode. "posbefore" gives 0, "posbehind" gives 1.
    // Any other value, or any other mode, keeps -1.
    if (createmode && sheetmode)
    {
      String pos = req.getParameter( "position" ); // Kann leer sein!
      if ( pos!=null && pos.length()>0)
      {
        if (pos.equalsIgnoreCase( "posbefore" ))
          position = 0;
        else if (pos.equalsIgnoreCase( "posbehind" ))
          position = 1;
      }
    }        
    //Inhaltsart
    String contentType = getEncodedString( req, "contenttype"); // Kann leer sein! Dann standard seite
    int contentTypeIndex = 0;
    if (contentType!=null && obj!=null)
      contentTypeIndex = obj.searchContentTypeIndex( ud.lang(),contentType );
    
    //Sichtbarkeiten
    Vector visibilities = null;
    if (obj!=null && obj.getVisibilityEnable())
      visibilities = obj.getVisibility();
    
    // INFO:  wenn "schemeid = null" ist in clientseitiger Liste der Seitennummerierungsschemen
    //        "kein" selektiert -> es wird kein schemeFN gesendet.
    debug( "processNewNode, mode="+formmode+" parentnode="+topicname+" dirname="+dirname+" pages="+pages+
           " pagerange="+range+" schemeid="+schemeid+" => schemeFN="+schemeFN+" fromparent="+fromparent+
           " ftp="+prnArr(ftp)+" usergroup="+prnArr(usergroup)+" position="+position+" contentType="+contentType+
           " contentTypeIndex="+contentTypeIndex+" visibilities="+ANnewNodeObject.visibilitiesToStr( visibilities ) );
    // Senden an ANserver
    if ( ud.getTopic()!=null )
      res2 = ud.getTopic().sendNewFolderParameter( topicname, dirname, dirname, range, pages, 
                                                   schemeFN, inherited, ftp, usergroup, position, contentTypeIndex, visibilities );
    return res2;
  }
  
  
  /**
   * Veraendert Topic-Einstellungen (TESTMETHODE!!!).<br> 
   * Zur Zeit ohne Funktion.<br> 
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   */
  private String processTopicSettings( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    
    return res2;
  }


  /**
   * Liest die FTP-Konfiguration (Server, User, Passwort) aus dem Request.<br>
   * Zur Zeit wird nur protokolliert.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   */
  private String processFTPconfig( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    String ftpserver = getEncodedString( req, "ftpserver" );
    String ftpuser   = getEncodedString( req, "ftpuser" );
    String ftppw     = getEncodedString( req, "ftppw" );
    debug( "processFTPconfig, ftpserver="+ftpserver+", ftpuser="+ftpuser );
    return res2;
  }


  //
  // Druckdienst-Aktionen
  //
  // ProcessPrintPlants()
  // ProcessSelPrintPlants()
  // ProcessPageResponsebilities()
  /**
   * Erzeugt aus den Eintragungen  in der Jsp-Seite in Form eines JSON-Strings ein ANplantList-Objekt
   *
   * @param jsonstr     der JSON-String mit den eingetragenen Plant-Daten aus der Jsp-Seite
   * @return            ANplantList mit den Plant-Objekten
   * @see objects/ANplantObject
   * @see lists/ANplantList
   */
  private ANplantList getPlantListFromJSON( String jsonstr )
  {
    ANplantList list = new ANplantList( "" );
    String server    = "", proddir   = "", user      = "", password  = "";
    int transmode    = -1;
    String asynctmpdir = "";
    int method       = -1;
    ANplantObject pobj = null;
    Object obj = JSONValue.parse( jsonstr );
    JSONArray JSONplantlist = (JSONArray) obj;
    for ( int i=0; i<JSONplantlist.size(); i++ ) // Ueber alle Eintraege der Liste
    {
      // method and transmode are reset to 0 for each entry, so values from the previous entry do
      // not carry over.
      method = 0;
      transmode = 0;
      JSONObject jobj = (JSONObject)JSONplantlist.get( i ); // 1 Eintrag = 1 Objekt
      String name = (String)jobj.get( "name" );
      String methodstr = (String)jobj.get( "method" );
      // Entries without a method are logged and skipped. If no entry remains, null is returned
      // instead of an empty list.
      if ( methodstr!=null && methodstr.length()>0 )
      {
        method = Integer.parseInt( methodstr );
        // Methods 2 and 3 build an FTP object with server and credentials. Every other method
        // value builds an ANnfsObject from the production dir, transfer mode and async temp dir.
        if ( method!=2 && method!=3 ) // NFS oder CIFS
        {
          proddir = (String)jobj.get( "proddir" );
          String tmodestr = (String)jobj.get( "transmode" );
          if ( tmodestr!=null && tmodestr.length()>0 )
            transmode = Integer.parseInt( tmodestr );
          asynctmpdir = (String)jobj.get( "asynctmpdir" );
          debug( "getPlantListFromJSON, NFS/CIFS: name="+name+", method="+method+", proddir="+proddir+", transmode="+transmode+", asynctmpdir="+asynctmpdir );
          pobj = new ANnfsObject( name, transmode, proddir, asynctmpdir );
        }
        else
        {
          // FTP
          server   = (String)jobj.get( "server" );
          proddir  = (String)jobj.get( "proddir" );
          user     = (String)jobj.get( "user" );
          password = (String)jobj.get( "password" );
          debug( "getPlantListFromJSON, FTP: name="+name+", method="+method+", server="+server+", proddir="+proddir+", user="+user );
          pobj = new ANftpObject( method, name, server, proddir, user, password );
        }
        list.add( pobj );
      }
      else
        debug( "getPlantListFromJSON: no method. Ignoring element "+name+" !!" );
    }
    if ( list.size()<=0 ) return null;
    return list;
  }
  
  
  /**
   * Erzeugt mit Hilfe des Dialogs "paraPrintPlantConfig"eine neue Druckanlagenliste.
   * <br>Ruft anschliessend die Serverklasse <code>ANtopic</code> auf, die dann die Operation durchfuehrt.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   * @see objects/ANplantObject
   * @see lists/ANplantList
   */
  private String processPrintPlants( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    ANplantList currplantlist = null, modiplantlist=null;
    String plantlist = getEncodedString( req, "plantlist" ); // JSON-String mit den Druckanlagendaten aus der Dialogseite
    debug( "processPrintPlants, plantlist length="+(plantlist!=null ? plantlist.length() : 0) );
    modiplantlist = getPlantListFromJSON( plantlist );
    currplantlist = ud.getTopic().getPrintPlantList();
    // A non-empty existing plant list is synced with the posted one. Otherwise the posted list is
    // taken as is, marked modified with op 0. That list may be null, and then nothing is sent.
    if ( currplantlist!=null && currplantlist.size()>0 )
    {
      // Liste Synchronisieren 
      if ( currplantlist!=null )
        currplantlist = currplantlist.sync( modiplantlist );
    }
    else // Keine alte Liste vorhanden, ergo: nimm die neue Liste (ist vielleicht zufaellig auch null)
    {
      if ( currplantlist!=null && modiplantlist!=null )
        modiplantlist.setTopicID( currplantlist.getTopicID() );
      if ( modiplantlist!=null )
      {
        modiplantlist.setModified( true );
        modiplantlist.setOp( 0 ); 
      }
      currplantlist = modiplantlist;
    }
    if ( currplantlist!=null )
    {
      String topicname = currplantlist.getTopicID();
      // An empty topic id is logged as an error, but the list is still sent.
      if ( topicname==null || topicname.length()<=0 )
        error( "processPrintPlants, 'sendPrintPlantList': topicname is empty!" );
      if ( ud.getTopic() != null )
        // Senden an ANserver
        res2 = ud.getTopic().sendPrintPlantList( topicname, currplantlist );
    }
    return res2;
  }

  
  /**
   * Uebernimmt die mit dem Dialog "paraPrintPlantSelect" selektierten Druckanlagen als FTP-Ziele in das
   * ANnewNodeObject des Topics.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   * @see objects/ANnewNodeObject
   * @see lists/ANplantList
   */
  private String processSelPrintPlants( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    Vector plantlist  = new Vector();
    ANnewNodeObject obj  = ud.getTopic().getNewNode();
    // Without a new-node object the reply is "". If no plants are selected the reply is null and
    // the FTP destinations stay as they were.
    if (obj==null) return "";
    
    obj.getFTPdestinationRange(); // Obsolet
    String plantsel[] = getEncodedValues( req, "plantsel[]" );
    debug( "processSelPrintPlants, plantsel[]="+prnArr(plantsel) );
    if ( plantsel==null )
      return null;
    String name;
    for ( int i=0; i<plantsel.length; i++ ) // Ueber alle selektierten Eintraege
    {
      name = plantsel[i];
      // Name eines schon vorhandenen Plants
      if ( name!=null )
        plantlist.add(name);
    }
    // The selected plant names replace the node's FTP destinations completely, and null entries
    // are dropped.
    obj.setFTPdestination( plantlist );
    return res2;
  }
  
  
  /**
   * Bereitet den Print-Resend Vorgang von aus dem Print-Dialog ausgewaehlten Druckanlagen vor.<br>
   * Dazu wird ein Vector von Strings erzeugt, der den Namen der Druckanlagen entspricht.<br>
   * Die Operation selbst wird dann ueber den Aufruf von <code>ud.getTopic().doAction(..)</code>erzeugt.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   * @see lists/ANplantList
   */
  private String processResendSelPrintPlants( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    Vector plantlist  = new Vector();
    String plantsel[] = getEncodedValues( req, "plantsel[]" );
    debug( "processResendSelPrintPlants, plantsel[]="+prnArr(plantsel) );
    // A resend with no selected plants only logs a warning, and no action is started.
    if ( plantsel==null || plantsel.length<=0 )
    {
      warn( "processResendSelPrintPlants, no plants selected!" );
      return null;
    }
    String name;
    for ( int i=0; i<plantsel.length; i++ ) // Ueber alle selektierten Eintraege
    {
      name = plantsel[i];
      // Name eines schon vorhandenen Plants
      if ( name!=null )
        plantlist.add(name);
    }
    // The plant names go in as action info only for this "resend" call. They are cleared right
    // after so later actions do not see them.
    ud.getTopic().setActionInfo( plantlist );
    res2 = ud.getTopic().doAction( "resend" );
    ud.getTopic().setActionInfo( null );
    return res2;
  }
  
  
  //
  // processPageResponsebilities()
  // Erzeugt aus den Eintragungen  in der Jsp-Seite mit Hilfe des JSON-Parsers ein ANuserResponsibilities-Objekt
  /**
   * Erzeugt aus den Eintragungen  in der Jsp-Seite in Form eines JSON-Strings einen ANuserResponsibilities mit ANuserResponsibility-Objekten
   *
   * @param jsonstr     der JSON-String mit den eingetragenen Daten aus der Jsp-Seite
   * @return            ANuserResponsibilities mit den ANuserResponcibility-Objekten
   * @see objects/ANuserResponsibility
   * @see lists/ANuserResponsibilities
   */
  private ANuserResponsibilities getPageResponsebilitiesFromJSON( String jsonstr )
  {
    ANuserResponsibilities ur = new ANuserResponsibilities( "", "" );
    String  username = "", pagelist  = "", revdone   = "", revtodo   = ""; 
    ANuserResponsibility uobj = null;
    Object obj = JSONValue.parse( jsonstr );
    JSONArray array = (JSONArray) obj;
    JSONObject jobj;
    for ( int i=0; i<array.size(); i++ ) // Ueber alle Eintraege der Liste
    {
      jobj = (JSONObject)array.get( i ); // 1 Eintrag = 1 Objekt
      username = (String)jobj.get( "user" );
      pagelist = (String)jobj.get( "pages" );
      revdone  = (String)jobj.get( "revdone" );
      revtodo  = (String)jobj.get( "revtodo" );
      // Entries without a user name are skipped. If no entry remains, null is returned and nothing
      // is sent.
      if ( username!=null && username.length()>0 )
      {
        uobj = new ANuserResponsibility( username, pagelist, revdone );
        if ( uobj!=null )
          ur.add( uobj );
      }
      else
        debug( "getPageResponsebilitiesFromJSON: user name empty. Ignoring element !!" );
    }
    if ( ur!=null && ur.size()>0 )
      return ur;
    else
      return null;
  }
  
  
  /**
   * Sendet neue Seitenzustaendigkeiten an den Server. 
   * <br>Das darf nur geschehen, wenn Topic-Level vorhanden ist.
   * <br>Ruft anschliessend die Serverklasse <code>ANtopic</code> auf, die dann die Operation durchfuehrt.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   * @see objects/ANuserResponsibility
   * @see lists/ANuserResponsibilities
   */
  private String processPageResponsebilities( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    ANuserResponsibilities  newpageresponcibilities  = null;
    String pageresponsibilities = getEncodedString( req, "userresponsibility" ); // JSON-String mit den Seitenlisten
    debug( "processPageResponsebilities, pageresponsibilities-JSON="+pageresponsibilities );
    newpageresponcibilities = getPageResponsebilitiesFromJSON( pageresponsibilities );
    if ( newpageresponcibilities!=null )
    {
      String topicname = null;
      if ( ud.getTopic() != null )
      {
        debug( "processPageResponsebilities, newur="+newpageresponcibilities );
        // to the node whose responsibilities the dialog shows (its menu's node), else the selected one
        ANuserResponsibilities shown = ud.getTopic().getPageResponsibilities();
        topicname = shown != null && shown.getTopicID() != null ? shown.getTopicID() : ud.getTopic().getTopicName();
        // Responsibilities are sent only when the topic has a non-empty name.
        if ( topicname!=null && topicname.length()>0 )
          // Senden an ANserver
          res2 = ud.getTopic().sendPageResponsibilities( topicname, newpageresponcibilities );
        else
          error( "processPageResponsebilities, 'sendPageResponsibilities': topicname is empty!" );
      }
    }
    return res2;
  }


  // processRemoveFolder():        "loescht" den Folder mit dem Namen am Server
  /**
   * Erhaelt aus einem vorherigen Modal-Dialog die Id eines "zu loeschenden" Folder-Nodes und sendet diesen Auftrag an den Server weiter.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   */
  private String processRemoveFolder( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    String nodeid = getEncodedString(req,"nodeid");
    if ( nodeid!=null && nodeid.length()>0 )
    {
      // Only a non-empty node id leads to a remove request. Otherwise null is returned and no
      // reply is sent.
      res2 = ud.getTopic().removeFolder( nodeid );
    }
    return res2;
  }

  
  /**
   * Erhaelt einen Stundenwert aus dem Zeitschieber und sendet diesen zum Server, der dann den Zustand + Hinweis anzeigt.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @return      statusstring, redirect-url, fehlerausgabe
   */
  private String processTimeShift( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    String r = null;
    String shifthours = getEncodedString(req,"shifthours");
    debug( "processTimeShift, shifthours="+shifthours);
    // Without a shifthours parameter nothing is changed and no reply is sent.
    if ( shifthours==null ) return null;
    ANtopic to = ud.getTopic();
    ANtopicObject topic = ( to!=null ? to.topic() : null );
    if ( to != null )
    {
      int hours = Integer.parseInt(shifthours);
      debug( "processTimeShift, hours="+hours);
      // For a non-zero shift the deadline is reset to 0 first. The new hour value is then applied
      // from the unshifted state, not added to an earlier shift.
      if (hours != 0)
      {
        // Erst mal zurueck setzen!
        r = to.shiftDeadline( 0 );
      }
      res2 = to.shiftDeadline( hours ); // Hier wird die Zeit shift gesetzt...
      debug( "processTimeShift, new time="+topic.getDeadlineStr(ud.lang(),true) );
    }
    return res2;
  }
  
  
  //
  // processTextListColumnsConf()
  /**
   * Setzt die in den durch den Read-Dialog "paraTextListColumnsConf" uebergebenen Spaltenwerte in den Userdata.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @throws ServletException   um Servlet-Exceptions weiter zu geben
   * @throws IOException        um IO-Exceptions weiter zu geben
   * @return      Ergebnis von redisplayItems()
   * @see Userdata
   */
  private String processTextListColumnsConf( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  throws ServletException, IOException
  {
    if ( ud == null ) return null;
    String res2 = null;
    BITSET bs = ud.getTextListColumnsShown();
    if ( bs==null )
    {
      // With no saved column set, a fresh bitset is cleared and then flipped, and that becomes the
      // starting state before the request's checkboxes are applied.
      bs = new BITSET();
      bs.clear();
      bs.flip();
    }
    // check, ob das von der Custom Column-Dialogseite oder von der "richtigen" TextList-Dialogseite aufgerufen wurde
    String fromCommonDialog = getEncodedString( req, "fromcommondialog" );
    
    // Bits 0 to 31 are checked. Columns that are not switchable, or are omitted by mode or in
    // general, keep whatever state the bitset already had.
    for ( int bit=0; bit<=31; bit++ )
    {
      if ( HTMLitemList.columnNotSwitchable( bit ) ||
           HTMLitemList.columnOmitedByMode( ud, bit ) ||
           HTMLitemList.columnOmited( bit ) ) // Kein Switch zugestanden?
        continue;
      String checkbox = getEncodedString( req, "listcolumncheckbox_"+bit );
      // The two dialogs differ on a missing checkbox. From the common dialog, a missing checkbox
      // leaves the column unchanged. From the text-list dialog, a missing checkbox switches the
      // column off, since browsers leave out unchecked boxes.
      if ( fromCommonDialog!=null )     // Spalten kommen von "Common-Dialog" -> bleiben unveraendert, wenn nicht uebergeben!
      {
        if ( checkbox!=null )         // Spalte Selektiert?
        {
          if ( checkbox.equalsIgnoreCase( "on" ) )
            bs.INCL( bit );
          else
            bs.EXCL( bit );
        }
      }
      else                            // Spalten kommen von "richtiger TextList-Dialog" -> fehlende Checkbox = aus
      {
        if ( checkbox==null )
          bs.EXCL( bit );
        else
          bs.INCL( bit );
      }
    }
    // The changed set is stored back in Userdata before redisplay, so the refresh is built with
    // the new columns.
    ud.setTextListColumnsShown( bs );
    res2 = redisplayItems( req, res, ud, false );
    return res2;
  }
  
  
  /**
   * Erzeugt einen String zur Anzeige der verschiedenen fehlerhaft gesetzten Seitennummern.
   *
   * @param list    <code>ANitemList</code>
   * @param pagerange    BITSET mit dem Seitenbereich
   * @param lang String mit der Sprachenoption (Engl.,deut.)
   * @return      Fehlertext (leer, wenn alles in Ordnung ist)
   * @see lists/ANitemList
   */
  private String newPageNumsOkay( ANitemList list, BITSET pagerange, String lang )
  {
    // An empty or missing list gives the "listEmpty" message. The caller treats that as an error.
    if ( list==null || list.isEmpty() )
      return Userdata.getMsg(lang,"listEmpty");
    String errmsg = "";
    String  pagerangetxt = "", doublepagetxt  = "";
    BITSET used = new BITSET();
    Iterator it = list.iterator();
    ANitemObject obj;
    while (it.hasNext())
    {
      obj = (ANitemObject)it.next();
      if ( obj!=null && obj.getPageNumEditable() && !obj.isMultipage() && obj.getPageNum()>0 )
      {
        if ( pagerange!=null && !pagerange.get( obj.getPageNum() ) )
          pagerangetxt += (pagerangetxt.length()>0 ? ", " : "")+obj.getPageNum();
        if ( used.get( obj.getPageNum() ) )
          doublepagetxt += (doublepagetxt.length()>0 ? ", " : "")+obj.getPageNum();
        used.set( obj.getPageNum() );
      }
    }
    // Texts are added only when non-empty. An empty result means the page numbers passed.
    if ( pagerangetxt.length()>0 )
      errmsg += " "+Userdata.getMsg(lang,"outsidepagerange")+": "+pagerangetxt;
    if ( doublepagetxt.length()>0 )
      errmsg += " "+Userdata.getMsg(lang,"multiplepages")+": "+doublepagetxt;
    return errmsg;
  }
  
  
  /**
   * Verarbeitet die verschiedenen Eintragungen zu den veraenderten Seitennummern.<br>
   * Fuer jedes Element der Liste mit editierbarer Seitennummer wird der Parameter <code>newpagenum_&lt;count&gt;</code>
   * gelesen und als neue Seitennummer gesetzt. Manuell gesetzte Seitennummern werden anschliessend zum Server geschickt.
   *
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @throws ServletException   um Servlet-Exceptions weiter zu geben
   * @throws IOException        um IO-Exceptions weiter zu geben
   * @return      statusstring, redirect-url, fehlerausgabe
   * @see lists/ANitemList
   * @see objects/ANitemObject
   */
  private String processPagePagination( Userdata ud, HttpServletRequest req, HttpServletResponse res )
    throws ServletException, IOException
  {
    if ( ud == null ) return null;
    String res2 = null;
    debug( "processPagePagination..." );
    ANitemList list = ud.getTopic().itemlist();
    String newpg = "";
    if ( list!=null )
    {
      Iterator it = list.iterator();
      ANitemObject obj ;
      while (it.hasNext())
      {
        obj = (ANitemObject)it.next();
        if ( obj!=null && obj.getPageNumEditable() )
        {
          // Each editable item reads its value from "newpagenum_<count>", using the item's count.
          // A missing or empty value leaves that item's page number unchanged.
          newpg = getEncodedString( req, "newpagenum_"+obj.getCount() );
          debug( "processPagePagination, newpg="+newpg );
          if ( newpg!=null && newpg.length()>0)
          {
            int newpgint = Integer.parseInt(newpg);
            if (obj.isMultipage())
            {
              debug( "processPagePagination, **MultiPage**, newpgint="+newpgint );
            }
            else
              debug( "processPagePagination, newpgint="+newpgint );
            obj.setNewPageNum( newpgint );
          }
        }
      }
    }
    else
      debug( "processPagePagination, list==null" );
    BITSET pagerange = null;
    if ( ud.getTopic().topic()!=null )
      pagerange = ud.getTopic().topic().getPageRangeBitset();
    String errstr = newPageNumsOkay( list, pagerange, ud.lang() );
    // A non-empty check result is returned as "error-msg:<text>", and then no page numbers are
    // sent.
    if ( errstr!=null && errstr.length()>0 ) // Fehler bei verwendeten Seitennummern?
    {
      debug( "processPagePagination, error: "+errstr );
      res2 = "error-msg:"+errstr;
    }
    else // Richtige Seitennummern?
    {
      boolean send = false;
      // Page numbers go to the server only if at least one was set by hand. A redisplay follows
      // either way.
      if ( list.countManuallySetPageNums()>0 ) // Wurden Seitennummern weitergegeben?
        send = ud.getTopic().setPageNumbers( list ); // ...dann ins ANserver schicken!
      res2 = redisplayItems( req, res, ud, false );
    }
	return res2;
  }
  
  
  /**
   * Wandelt den von der Website geholten JSON-String (Dialog-Sichtbarkeiten)
   * in ein Vector-Array von ANcompanyObjects,
   * wobei jedes ANcompanyObject den Firmennamen, die Firmen-Sichtbarkeit und einen Vector von ANcompanyUserObjects enthaelt.
   *
   * @param json     der JSON-String mit den eingetragenen Sichtbarkeitsdaten aus der Jsp-Seite
   * @return      Vector-Liste mit den Company-Objekten
   * @see ANcompanyObject
   * @see ANcompanyUserObject
   */
  private Vector getVisibilitiesFromJSON( String json )
  {
    Vector v = new Vector(10);
    ANcompanyObject co = null;
    Object obj = JSONValue.parse( json );
    JSONArray array = (JSONArray) obj;
    debug( "getVisibilitiesFromJSON, array.size()="+array.size() );
    
    for ( int i=0; i<array.size(); i++ ) // Ueber alle Eintraege (Companies) der Liste
    {
      Vector uvec = new Vector(10);
      JSONObject jobj = (JSONObject)array.get( i ); // 1 Eintrag = 1 Objekt
      String companyname       = (String)jobj.get( "cn" );
      String visibleforcompany = (String)jobj.get( "vfc" );
      JSONArray ularray = (JSONArray) jobj.get("ul");
      Object obj2 = JSONValue.parse(ularray.toString());
      JSONArray uarray = (JSONArray) obj2;
      JSONObject uobj=null;
      ANcompanyUserObject cuo = null;
      debug( "getVisibilitiesFromJSON, companyname="+companyname+", visibleforcompany="+visibleforcompany+", uarray.size()="+uarray.size() );
      for ( int j=0; j<uarray.size(); j++ ) // Ueber alle Eintraege (CompanyUser) der Liste
      {
        uobj = (JSONObject)uarray.get( j ); // 1 Eintrag = 1 CompanyUser
        String username       = (String)uobj.get( "un" );
        String visibleforuser = (String)uobj.get( "vfu" );
        debug( "        username="+username+", visibleforuser="+visibleforuser );
        // Visibility flags are the strings "1" for visible. Any other value means not visible.
        cuo = new ANcompanyUserObject( username, (visibleforuser.equals("1") ? true:false ) );
        uvec.add( cuo );
      }
      boolean vfc = visibleforcompany.equals("1") ? true : false;
      co = new ANcompanyObject( companyname, vfc, uvec );
      debug( "getVisibilitiesFromJSON, ANcompanyObject="+co );
      v.add( co );
    }
    // An empty company array gives null, not an empty Vector. That null is what gets stored as the
    // node visibility.
    if ( v.size() <= 0 ) return null;
    return v;
  }
  
  
  /**
   * Erzeugt aus den Eintragungen in der Jsp-Seite mit Hilfe des JSON-Parsers einen Vector mit "Sichtbarkeiten".
   * Eine "Sichtbarkeit" besteht aus einem Firmen- und dabei optional pro "User" einem Sichtbarkeiten-Indikator.
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @throws ServletException   um Servlet-Exceptions weiter zu geben
   * @throws IOException        um IO-Exceptions weiter zu geben
   * @return      statusstring, redirect-url, fehlerausgabe
   * @see objects/ANnewNodeObject
   */
  private String processVisibilities( Userdata ud, HttpServletRequest req, HttpServletResponse res )
    throws ServletException, IOException
  {
    String res2 = null;
    debugl( "processVisibilities..." );
    String json = getEncodedString( req, "visibilityjsonstr" );
    Vector newv = getVisibilitiesFromJSON( json );
    ANnewNodeObject obj = ud.getTopic().getNewNode();
    obj.setVisibility( newv );
    // The changed new-node object is set back on the topic after setting the visibility.
    ud.getTopic().setNewNode( obj );
    debugl( "processVisibilities, ANnewNodeObject="+obj );
    res2 = redisplayItems( req, res, ud, false );
    return res2;
  }
  
  
  //
  // processTreeStatuschange (Liste checkbox.jsp: TEXTLIST)
  /**
   * Erhaelt aus der Folder-Status-Liste die IDs der selektierten Tree-Nodes und sendet fuer jedes Blatt die Node-ID
   * zusammen mit der gewuenschten Aktion "actioninx" an den Server.
   * @param ud    userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req    der Http-Request
   * @param res    die Http-Response
   * @throws ServletException   um Servlet-Exceptions weiter zu geben
   * @throws IOException        um IO-Exceptions weiter zu geben
   * @return      statusstring, redirect-url, fehlerausgabe
   * 
   */
  private String processTreeStatuschange( Userdata ud, HttpServletRequest req, HttpServletResponse res )
    throws ServletException, IOException
  {
    if ( ud == null ) return null;
    String res2 = null, treeselid;
    debug( "processTreeStatuschange..." );
    int actioninx = getNaturalNumberAsInt(req,"actioninx"); // Hier kommt das "actiontype" als CheckboxString an
    ANtree tree1 = ud.getTopic().getTree();
    if ( tree1 == null )
    {
      debug( "processTreeStatuschange, tree is null!" );
      return null;
    }
    TreeNode no;
    String uniqueID, nodeid;
    Vector v;
    int inx=0;
    treeselid = getEncodedString( req, "treeselid_"+inx );
    // Selected node ids come as treeselid_0, treeselid_1 and so on. The loop stops at the first
    // missing index, so the ids must be numbered without gaps.
    while ( treeselid != null )
    {
      debug( "processTreeStatuschange, treeselid="+treeselid );
      no = tree1.searchID( treeselid );
      if ( no==null )
        debug( "processTreeStatuschange, node not found!" );
      if ( no != null )
      {
        // Only leaf nodes trigger a server action. Inner nodes that are selected are skipped
        // without a message.
        if ( no.isLeaf() ) // <<<======== Sonderfall ISLEAF!!!
        {
          debug( "processTreeStatuschange, "+treeselid+" -> isLeaf!" );
          uniqueID = treeselid;
          // The node id is the text before the last ':'. For example, "abc:12" gives "abc".
          nodeid = treeselid.substring(0, treeselid.lastIndexOf(":")); // Teil vor dem letzten ':'
          v = ud.getTopic().doTopicAction( nodeid, actioninx ); 
          debug( "processTreeStatuschange, getLastError="+ud.getTopic().getLastError() );
          // A server error on one node is only logged. The loop goes on with the remaining
          // selected nodes.
          if ( ud.getTopic().getLastError()!=null && ud.getTopic().getLastError().length()>0 )
            error( "processTreeStatuschange, nodeid="+nodeid+", Request Error: "+ud.getTopic().getLastError() );
          if ( v!=null && v.size()>0 )
            debug( "processTreeStatuschange action results="+ud.get_topicactionresults(v) );
        }
      }
      treeselid = getEncodedString( req, "treeselid_"+(++inx) );
    }
    // Tree checkbox changes force the tree to be sent with the auto-refresh, since the tree state
    // on the client has changed.
    res2 = redisplayItems( req, res, ud, true ); // true: Nach Checkbox-Klick wird der Tree angefordert
    return res2;
  }
  
  
  // doCommon()
  /**
   * Prueft die in dem Modal-dialog uebergebenen "Einstellungen" und ruft die zugehoerige Methode
   * (processXXXX) auf, die ihrerseits dann mit den Daten in den ANxxx-Objekten an den Server weiterlaeuft.<br>
   *
   * @param ud         userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req        Http-Request
   * @param res        Http-Response
   * @throws ServletException   um Servlet-Exceptions weiter zu geben
   * @throws IOException        um IO-Exceptions weiter zu geben
   * @return           statusstring, redirect-url, fehlerausgabe
   *
   */
  private String doCommon( Userdata ud, HttpServletRequest req, HttpServletResponse res )
    throws ServletException, IOException
  {
    if ( ud == null ) return null;
    String res2 = null;
    String content = req.getParameter( "content" );
    // Without a "content" parameter no sub-dialog can be picked, so null is returned and no reply
    // goes out.
    if ( content==null )
    {
      debug( "doCommon, parameter 'content' is not defined!" );
      return null;
    }
    // Sub-dialogs are chosen by the "content" parameter, ignoring letter case. Several ids are
    // accepted on purpose with a null result, and unknown ids are only logged. Both return null,
    // so no reply is sent.
    if ( content.equalsIgnoreCase("topicnotes") ) // Dialog um neue Topic-Notiz einzutragen
      res2 = processNewTopicNote( ud, req, res );
    else if ( content.equalsIgnoreCase("newnode") ) // Dialog um (Sheet-)Folder zu erzeugen
      res2 = processNewNode( ud, req, res );
    else if ( content.equalsIgnoreCase("topicsettings") ) // Dialog um Topic-Einstellungen zu veraendern
      res2 = processTopicSettings( ud, req, res );
    
    else if ( content.equalsIgnoreCase("printplantconf") ) // Konfiguration der Druckanlagen
      res2 = processPrintPlants( ud, req, res );
    else if ( content.equalsIgnoreCase("printplantselect") ) // Selektion der Druckanlage, die angesprochen werden
      res2 = processSelPrintPlants( ud, req, res );
    else if ( content.equalsIgnoreCase("resend-printplantselect") ) // Selektion der Druckanlage, die fuer Resend angesprochen werden sollen
      res2 = processResendSelPrintPlants( ud, req, res );
    else if ( content.equalsIgnoreCase("topicerrorlist") ) // Topic-Fehlerliste: hier keine Verarbeitung
      res2 = null;
    else if ( content.equalsIgnoreCase("reallydeletenode") ) // Dialog zum endgueltigen Loeschen eines Folders!!
      res2 = processRemoveFolder( ud, req, res );
    else if ( content.equalsIgnoreCase("pageresponsibilitiesconf") ) // Konfiguration der Seitenzustaendigkeiten
      res2 = processPageResponsebilities( ud, req, res );
    else if ( content.equalsIgnoreCase("timeshiftform") )
      res2 = processTimeShift( ud, req, res );
    

    // TextList-Dialoge
    else if ( content.equalsIgnoreCase("textlistcolumnsconfform") ) // von Custom-Columns-Dialogseite
      res2 = processTextListColumnsConf( ud, req, res );
    else if ( content.equalsIgnoreCase("textlistconf") ) // von "richtiger" TextList-Dialogseite
      res2 = processTextListColumnsConf( ud, req, res );
    else if ( content.equalsIgnoreCase("paginationlist") ) // TextList Page Pagination
      res2 = processPagePagination( ud, req, res );
    else if ( content.equalsIgnoreCase("protocollist") ) // hier keine Verarbeitung
      res2 = null;
    else if ( content.equalsIgnoreCase("errorlist") ) // hier keine Verarbeitung
      res2 = null;
    else if ( content.equalsIgnoreCase("treestatuschange") ) // Status-Aenderung ueber Checkboxen im Tree
      res2 = processTreeStatuschange( ud, req, res );
    
    else if ( content.equalsIgnoreCase("tsett") ) // hier keine Verarbeitung
      res2 = null;
    else if ( content.equalsIgnoreCase("booklets") ) // hier keine Verarbeitung
      res2 = null;
    else if ( content.equalsIgnoreCase("pageflipbyforms") ) // hier keine Verarbeitung
      res2 = null;

    else if ( content.equalsIgnoreCase("visibilities") ) // Sichtbarkeiten
      res2 = processVisibilities( ud, req, res );
    
    else
     debug( "doCommon, unknown content id "+content );

    return res2;
  }
  

  /**
   * Erzeugt je nach Auswahl bestimmter Sort-Werte fuer die Topic-Fehlerliste einen neuen Lister aus dem Server.
   *
   * @param ud         userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req        Http-Request
   * @param res        Http-Response
   * @return          statusstring, redirect-url, fehlerausgabe
   *
   */
  private String processNewSort( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    String sortkind = req.getParameter( "sortkind" );
    // The sortkind parameter has the form "<prefix>_<id>". For example, "sort_3" gives the id "3".
    // A value without '_' returns null and changes nothing.
    String []s = sortkind.split( "_" ); // syntax: sort_sortlistid
    if ( s.length<2 ) return null;
    ANtopicErrorList topicerrorlist = ud.getTopic().getTopicErrorList();
    if ( topicerrorlist != null ) // Sicherheitsnetz
    {
      // getSortID maps the client id to a sort key. A negative result means unknown, and then no
      // sort is set and null is returned.
      int sort = topicerrorlist.getSortID( Integer.parseInt( s[1] ) );
      if ( sort>=0 )
      {
        debug( "processNewSort, setting sort to "+sort+"..." );
        topicerrorlist.setSort( sort );
        res2 = "";
        // Replies that replace dialog content use the frame
        // "###anchor_for_dialog3_content:<html>###". The trailing "###" closes the last section.
        res2 += "###anchor_for_dialog3_content:"+ud.get_topicerrorlist( topicerrorlist, false );
        if ( res2!=null && res2.length()>0 )
          res2+= "###";
      }
    }
    return res2;
  }
  
  
  /**
   * Fordert die Fehlerliste neu vom Server an und erzeugt daraus die Anzeige.
   *
   * @param ud         userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req        Http-Request
   * @param res        Http-Response
   * @return          statusstring, redirect-url, fehlerausgabe
   *
   */
  private String processErrorlistReload( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null || ud.getTopic()==null ) return null;
    String res2 = null;
    ANtopicErrorList topicerrorlist = ud.getTopic().getTopicErrorList();
    if ( topicerrorlist != null )
    {
      String topicid = topicerrorlist.getTopicname();
      // The current sort is kept before reloading, because requestTopicErrors returns a new list.
      // It is applied to that list so the user's order survives the reload.
      int sort=topicerrorlist.getSort();
      topicerrorlist = ud.getTopic().requestTopicErrors( topicid );
      if ( topicerrorlist != null )
      {
        topicerrorlist.setSort( sort ); // alte Sortierung beibehalten
        // The reloaded list replaces the stored one, so later sort requests work on the fresh
        // data.
        ud.getTopic().setTopicErrorList( topicerrorlist );
        res2 = "";
        res2 += "###anchor_for_dialog3_content:"+ud.get_topicerrorlist( topicerrorlist, true );
        if ( res2!=null && res2.length()>0 )
          res2+= "###";
      }
    }
    return res2;
  }


  /**
   * Setzt je nach Auswahl bestimmter Sort-Werte die Sortierung der Topic-History und erzeugt die neue Anzeige.
   *
   * @param ud         userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req        Http-Request
   * @param res        Http-Response
   * @return          statusstring, redirect-url, fehlerausgabe
   *
   */
  private String processHistorylistNewSort( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    String sortkind = req.getParameter( "sortkind" );
    String []s = sortkind.split( "_" ); // syntax: sort_sortlistid
    if ( s.length<2 ) return null;
    ANhistoryList historylist = ud.getTopic().getHistorylist();
    if ( historylist != null )
    {
      int sort = historylist.getSortID( Integer.parseInt( s[1] ) );
      if ( sort>=0 )
      {
        debug( "processHistorylistNewSort, setting sort to "+sort+"..." );
        historylist.setSortBy( sort );
        res2 = "";
        res2 += "###anchor_for_dialog3_content:"+ud.getHistory_list_nopager();
        if ( res2!=null && res2.length()>0 )
          res2+= "###";
      }
    }
    return res2;
  }


  /**
   * Laedt die Topic-History neu vom Server und erzeugt die Anzeige mit der bisherigen Sortierung.
   *
   * @param ud         userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req        Http-Request
   * @param res        Http-Response
   * @return          statusstring, redirect-url, fehlerausgabe
   *
   */
  private String processHistorylistReload( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null || ud.getTopic()==null ) return null;
    String res2 = null;
    // -1 means there was no previous list, and then the sort of the reloaded list is left as it
    // is.
    int sort = -1;
    ANhistoryList historylist = ud.getTopic().getHistorylist();
    if ( historylist != null )
      sort = historylist.getSortBy();
    // If fetching the history fails, res2 becomes "". A blank reply is then sent, not none. A list
    // still present afterwards overwrites it below.
    if ( !ANservletOps.getTopicHistory( ud ) )
      res2 = "";
    // The list is read again after the fetch, because getTopicHistory replaces the topic's history
    // list.
    historylist = ud.getTopic().getHistorylist();
    if ( historylist != null )
    {
      if ( sort>-1 )
        historylist.setSortBy( sort ); // alte Sortierung beibehalten
      res2 = "";
      res2 += "###anchor_for_dialog3_content:"+ud.getHistory_list_nopager();
      if ( res2!=null && res2.length()>0 )
        res2+= "###";
    }
    return res2;
  }


  /**
   * Laedt (ggf. neu vom Server) die Topic-History, beschraenkt sie auf eine Seite und oeffnet damit den Dialog.
   *
   * @param ud                 userdata (die Session-Klasse mit dem Client-Zustand)
   * @param reloadFromServer   <code>true</code> = History wird immer neu vom Server geholt
   * @param req                Http-Request
   * @param res                Http-Response
   * @return          statusstring, redirect-url, fehlerausgabe
   *
   */
  private String processHistorylistLoadForPage( Userdata ud, boolean reloadFromServer, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null || ud.getTopic()==null ) return null;
    String pagenum  = req.getParameter( "pagenum" );
    String pagename = req.getParameter( "pagename" );
    String res2 = null;
    String num = "";
    if ( pagenum != null )
    {
      // pagenum is either "<prefix>_<num>" or just "<num>". For example, "p_12" and "12" both give
      // "12". A null pagenum leaves num as "".
      String []s = pagenum.split( "_" ); // syntax: prefix_pagenum oder nur pagenum
      if ( s.length>=2 )
        num = s[1];
      else if ( s.length==1 )
        num = pagenum;
      else
        num = "";
    }
    ANhistoryList historylist = ud.getTopic().getHistorylist();
    // The history is fetched when none is loaded yet, or always when reloadFromServer is true. The
    // reload-for-page variant below fetches only when none is loaded.
    if ( (historylist==null || reloadFromServer) && !ANservletOps.getTopicHistory( ud ) )
      res2 = "";
    historylist = ud.getTopic().getHistorylist();
    if ( historylist != null )
    {
      // The page filter is stored on the list, so later sorts and reloads keep showing only this
      // page until it is set again.
      historylist.setOnlyForPageNum( num );
      historylist.setOnlyForPageName( pagename );
      res2 = "";
      String topicdesc = ud.getTopic().getTopicDesc();
      String data = "";
      data += "###anchor_for_dialog3_title:"+Userdata.getMsgHtml( ud.lang(), "topicprotocollist" )
              +" ["+ANencoding.escapeHtmlEntity( topicdesc )+"]";
      data += "###anchor_for_dialog3_content:"+ud.getHistory_list_nopager()+"###";
      // "open_dialog3" comes first, followed by title and content sections, so the client opens
      // the dialog before filling it.
      res2 = "open_dialog3";
      if ( data!=null && data.length()>0 )
        res2 += data;
    }
    return res2;
  }


  /**
   * Beschraenkt die vorliegende (oder falls nicht vorhanden vom Server geholte) Topic-History auf eine Seite
   * und erzeugt die neue Anzeige.
   *
   * @param ud         userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req        Http-Request
   * @param res        Http-Response
   * @return          statusstring, redirect-url, fehlerausgabe
   *
   */
  private String processHistorylistReloadForPage( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null || ud.getTopic()==null ) return null;
    String pagenum  = req.getParameter( "pagenum" );
    String pagename = req.getParameter( "pagename" );
    String res2 = null;
    String num = "";
    if ( pagenum != null )
    {
      String []s = pagenum.split( "_" ); // syntax: prefix_pagenum oder nur pagenum
      if ( s.length>=2 )
        num = s[1];
      else if ( s.length==1 )
        num = pagenum;
      else
        num = "";
    }
    ANhistoryList historylist = ud.getTopic().getHistorylist();
    if ( historylist==null && !ANservletOps.getTopicHistory( ud ) )
      res2 = "";
    historylist = ud.getTopic().getHistorylist();
    if ( historylist != null )
    {
      historylist.setOnlyForPageNum( num );
      historylist.setOnlyForPageName( pagename );
      res2 = "";
      res2 = "###anchor_for_dialog3_content:"+ud.getHistory_list_nopager();
      if ( res2!=null && res2.length()>0 )
        res2+= "###";
    }
    return res2;
  }
  

  /**
   * Wertet den Sort-Wert fuer die Content-Liste aus (zur Zeit ohne weitere Funktion).
   *
   * @param ud         userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req        Http-Request
   * @param res        Http-Response
   * @return          statusstring, redirect-url, fehlerausgabe
   *
   */
  private String processContentListNewSort( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null;
    String sortkind = req.getParameter( "sortkind" );
    String []s = sortkind.split( "_" ); // syntax: sort_sortlistid
    // A sortkind without '_' returns early. Any valid value also returns null, so this action
    // never sends a reply.
    if ( s.length<2 ) return null;
    return res2;
  }
  
  
  /**
   * Fordert die Booklets an, kopiert das ausgewaehlte Booklet und liefert die Anweisung zum Oeffnen
   * des Booklets im Browser.
   *
   * @param ud          userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req         Http-Request
   * @param res         Http-Response
   * @return           statusstring, redirect-url, fehlerausgabe
   *
   */
  private String processBookletSelect( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null, mydata = "";
    String bookletid  = getEncodedString( req, "bookletid" );
    String pagerange  = getEncodedString( req, "pagerange" );
    boolean onlyunsolved = getBoolean( req, "onlyunsolved" );
    if ( bookletid != null && bookletid.length()>0 )
    {
      debug( "processBookletSelect, requestBooklets..." );
      // The booklets are requested from the server before copying, so copyBooklet works on the
      // current list.
      ud.getTopic().requestBooklets( ud.getTopic().getTopicName() ); // Anforderung der Booklets
      
      mydata  = "";
      String fullname  = ud.getTopic().copyBooklet( bookletid, onlyunsolved, pagerange );
      debug( "######processBookletSelect, fullname="+fullname );
      // An empty or null file name means the booklet could not be copied. The client gets an error
      // message naming the requested id.
      if ( fullname!=null && fullname.length()>0 )
      {
        // On a Mac, unless the user chose PDFs in a new window, the booklet opens in the current
        // window.
        if ( ud.isMac() && !ud.getPDFinNewWindow() )
          res2 = mydata+"open-no-new-win[fullscreen=yes]:"+fullname;
        else
          res2 = mydata+"open-window[fullscreen=yes]:"+fullname;
      }
      else
        res2 = mydata+"error-msg: '"+bookletid+"' "+Userdata.getMsg(ud.lang(),"nomoreexist")+" [ DialogServlet.processBookletSelect() ] !!";
    }
    return res2;
  }
  
  
  /**
   * Erzeugt "manuelle Booklets" aus den selektierten Elementen der Liste.<br>
   *
   * @param ud         userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req        Http-Request
   * @param res        Http-Response
   *
   * @return           statusstring, redirect-url, fehlerausgabe
   */
  private String processCreateBooklet( Userdata ud, HttpServletRequest req, HttpServletResponse res )
  {
    if ( ud == null ) return null;
    String res2 = null, mydata = "";
    String bookletsetname  = getEncodedString( req, "bookletsetname" );
    String bookletnameaddon  = getEncodedString( req, "bookletnameaddon" );
    debug( "processCreateBooklet, bookletsetname="+bookletsetname+", bookletnameaddon="+bookletnameaddon );
    // The name addon is required. Without it an error is returned and nothing is generated. A null
    // set name or a missing booklet item list gives no reply.
    if ( bookletnameaddon != null && bookletnameaddon.length()>0 )
    {
      if ( bookletsetname!=null && ud.getTopic().getBookletItemlist()!=null )
      {
        boolean okay = ud.getTopic().generateManualBooklet( bookletsetname, bookletnameaddon );
        if ( !okay )
          res2 = mydata+"error-msg:"+Userdata.getMsg(ud.lang(),"errorOnBookletCreate")+": "+ud.getTopic().getLastError()+" !!";
        else
          res2 = "error-msg:"+Userdata.getMsg(ud.lang(),"bookletCreationSend");
      }
    }
    else
      res2 = mydata+"error-msg:"+"'"+Userdata.getMsg(ud.lang(),"html.bookletaddon")+"':"+Userdata.getMsg(ud.lang(),"mustnotbeempty")+"!!";
    return res2;
  }
    
    
  /**
   * Selektiert alle bzw. keine der in der Bookletliste hinterlegten Elemente.<br>
   *    
   *
   * @param ud         userdata (die Session-Klasse mit dem Client-Zustand)
   * @param req        Http-Request
   * @param res        Http-Response
   * @param selectNone <code>true</code> = alle deselektieren; <code>false</code> = alle selektieren
   *
   * @return           statusstring, redirect-url, fehlerausgabe
   */  
  private String processSelectItemsForBooklet( Userdata ud, HttpServletRequest req, HttpServletResponse res, boolean selectNone )
  {
    if ( ud == null ) return null;
    String res2 = "";
    // A non-null error text goes back when there is no topic or booklet item list. A normal run
    // returns "", which is still sent.
    if ( ud.getTopic()==null || ud.getTopic().getBookletItemlist() == null )
      res2 = "error-msg:no booklet items definied!!";
    else
    {
      if ( selectNone )
        ud.getTopic().getBookletItemlist().deselectAll();
      else
      {
        // After selecting all, predeselectBookletItems runs second. That lets it remove items from
        // the full selection, and swapping the order would undo it.
        ud.getTopic().getBookletItemlist().selectAll();
        ud.getTopic().predeselectBookletItems();
      }
    }
    return res2;
  }
  
  
  /**
   * doGet liest ueber den Suchbefehl "findAction()" (Basisklasse) den Request ein.<br>
   * Wird keine Aktion gefunden, wird die Superklasse aufgerufen.
   *
   * @param req        Http-Request
   * @param res        Http-Response
   * @throws ServletException   um Servlet-Exceptions weiter zu geben
   * @throws IOException        um IO-Exceptions weiter zu geben
   *
   */
  protected void doGet (HttpServletRequest req, HttpServletResponse res)
                         throws ServletException, IOException
  {
    String msg = "";
    debug( "########### DialogServlet:doGet() ############" );
    debugListRequestElements( req );

    // doGet only looks up and logs the action. Requests with a known action get no reply here, and
    // only unknown ones go to the superclass.
    ANformAction action = actions.findAction( req, false );

    if ( action!=null )
      debug( "found Action: "+action.name() );
    else
    {
      debug( "doGet, action not found. Calling superclass DradanixServlet..." );
      super.doGet( req, res );
    }
  }
  
  
  /**
   * doPost ermittelt die angeforderte Aktion, prueft Http-Session, Userdata und Server-Verbindung
   * und ruft dann die zugehoerige Verarbeitungsmethode auf.<br>
   * Das Ergebnis der Verarbeitung wird, falls vorhanden, an den Client gesendet.
   *
   * @param req        Http-Request
   * @param res        Http-Response
   * @throws ServletException   um Servlet-Exceptions weiter zu geben
   * @throws IOException        um IO-Exceptions weiter zu geben
   *
   */
  protected void doPost (HttpServletRequest req, HttpServletResponse res)
                         throws ServletException, IOException
  {
    String msg = "";
    Userdata ud = null;
    // The language starts as "German" until Userdata is available.
    String lang = "German";
    debug( "########### DialogServlet:doPost() ############" );

    if ( req==null )
    {
      debug( "doPost: HttpServletRequest request == null!!!" );
      return;
    }    
    debugListRequestElements( req );
    if ( actions==null )
    {
      debug( "no action defined (registerActions() is empty?)!" );
      return;
    }   

    // 1) Section-Action herausfinden
    ANformAction action = actions.getAction( req, false );
    if ( action==null )
    {
      action = actions.findAction( req, false );
      if ( action==null )
      {
        debug( "requested action not found!" );
        return; // Erkennen, dass wir diese Section nicht brauchen
      }
    }
    
    // 2) Http-Session pruefen
    debug( "checking Http-Session..." );
    // The checks run in this order: session, then Userdata, then server connection. Each failure
    // is handed to actionOnInvalidSession and stops processing.
    HttpSession httpSession = req.getSession();
    if ( httpSession==null )
    {
      actionOnInvalidSession( req, "doPost(), httpSession is null", res );
      return;
    }
    debug( "...done [Http-Session]." );
    String sessionID = httpSession.getId();

    // 3) Userdata holen
    debug( "getting Userdata from Session..." );
    ud = (Userdata)httpSession.getAttribute( "Userdata" );
    if ( ud==null )
    {
      actionOnInvalidSession(req, "doPost(), Userdata is null", res);
      return;
    }
    debug( "...done [Userdata]" );
    // 4) Verbindung zum ANserver pruefen
    debug( "Connection to ANserver aus Session holen..." );
    ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
    // Actions run only with a connected server link stored in the session. Otherwise the session
    // is treated as invalid.
    if ( srvConns != null && srvConns.isConnected() )
    {
      debug( "...done [Connection to ANserver]" );
      // 5) alles o.k. --> Workflow starten
      if ( action!=null )  // Section-Action abarbeiten
      {
        String jspname  = ud.getJspName();
        String result   = null;
        debug( "ACTION="+action );  
        String res2 = null;     
        switch (action.id())
        {
          case ACTION_NEWNODE: // Neuer Folder oder neue Seite(n)
            debug( "doPost(), ACTION_NEWNODE" );
            // Every handled action records user activity for this session first.
            LoginUserList.activity( sessionID, ud.getUsername() );
            res2 = processNewNode( ud, req, res );
            try
            {
              // A null result means no reply is written. Exceptions from sending are swallowed, so
              // a failed write does not break the request.
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_TOPIC_NOTES:
            LoginUserList.activity( sessionID, ud.getUsername() );
            res2 = processNewTopicNote( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_TOPIC_SETTINGS:
            LoginUserList.activity( sessionID, ud.getUsername() );
            res2 = processTopicSettings( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_COMMON_DIALOG: // Hier werden alle Dialog- und Checkboxinfos bearbeitet
            debug( "ACTION_COMMON_DIALOG..." );
            LoginUserList.activity( sessionID, ud.getUsername() );
            // Unlike the other cases, the processing call is inside the try. So exceptions thrown
            // by doCommon are swallowed too.
            try
            {
              res2 = doCommon( ud, req, res );
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_NEWSORT:
            LoginUserList.activity( sessionID, ud.getUsername() );
            debug( "ACTION_NEWSORT..." );
            res2 = processNewSort( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_TOPICERROR_RELOAD:
            LoginUserList.activity( sessionID, ud.getUsername() );
            debug( "ACTION_TOPICERROR_RELOAD..." );
            res2 = processErrorlistReload( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_CONTENTLIST_NEWSORT:
            LoginUserList.activity( sessionID, ud.getUsername() );
            debug( "ACTION_CONTENTLIST_NEWSORT..." );
            res2 = processContentListNewSort( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_BOOKLET_SELECT:
            LoginUserList.activity( sessionID, ud.getUsername() );
            debug( "ACTION_BOOKLET_SELECT..." );
            res2 = processBookletSelect( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          // TOPICHISTORY Dialog
          case ACTION_TOPICHISTORY_NEWSORT:
            LoginUserList.activity( sessionID, ud.getUsername() );
            debug( "ACTION_TOPICHISTORY_NEWSORT..." );
            res2 = processHistorylistNewSort( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_TOPICHISTORY_RELOAD:
            LoginUserList.activity( sessionID, ud.getUsername() );
            debug( "ACTION_TOPICHISTORY_RELOAD..." );
            res2 = processHistorylistReload( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_TOPICHISTORY_LOADFORPAGE: // Nur PageNum und PageName bekannt; Neuladen der History
            LoginUserList.activity( sessionID, ud.getUsername() );
            debug( "ACTION_TOPICHISTORY_LOADFORPAGE..." );
            res2 = processHistorylistLoadForPage( ud, true, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_TOPICHISTORY_RELOADFORPAGE: // History liegt vor, muss aber noch reduziert werden
            LoginUserList.activity( sessionID, ud.getUsername() );
            debug( "ACTION_TOPICHISTORY_RELOADFORPAGE..." );
            res2 = processHistorylistReloadForPage( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_CREATE_BOOKLET:
            LoginUserList.activity( sessionID, ud.getUsername() );
            debug( "ACTION_CREATE_BOOKLET..." );
            res2 = processCreateBooklet( ud, req, res );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          case ACTION_SELECTNONE_FORBOOKLET:
          case ACTION_SELECTALL_FORBOOKLET:
            LoginUserList.activity( sessionID, ud.getUsername() );
            if ( action.id() == ACTION_SELECTNONE_FORBOOKLET )
              debug( "ACTION_SELECTNONE_FORBOOKLET..." );
            else
              debug( "ACTION_SELECTALL_FORBOOKLET..." );
            // One handler serves both booklet actions. The flag is true only for "select none".
            res2 = processSelectItemsForBooklet( ud, req, res, (action.id() == ACTION_SELECTNONE_FORBOOKLET) );
            try
            {
              if ( res2 != null )
                sendResult( res, res2 );
            }
            catch (Exception e)
            {}
          break;
          default:
          break;
        }
      }
      else
      {
        debug( "doPost, action not found. Calling superclass DradanixServlet..." );
        super.doPost( req, res );
      }
    }
    else
      actionOnInvalidSession( req, "doPost(), srvConns is null or isConnected is FALSE", res );
  }
}

package objects;

import dradanix.ANtopicData;
import dradanix.Userdata;

import base.ANbase;
import base.ANlogger;
import base.Attribute;
import base.BITSET;
import base.LanguageBundle;
import base.PageRange;

import java.io.Serializable;
import java.util.Vector;

import lists.ANitemList;
import lists.ANnotes;

import solbevio.SolbevioImageObject;

import tordano.Flatplan;

import viewer.ANitemListView;

public class ANtopicObject implements Serializable
{
    // flags for property bitset
    public final static String sectionN = "ANtopicObject";
    public final static int UPLOADABLE = 0;
    public final static int DOWNLOADABLE = 1;
    public final static int PAGERESPONSABLE = 2;

    public final static int SP_UNDEFINED = -1;
    public final static int SP_PDFVIEWER = 0;
    public final static int SP_SOLBEVIO = 1;
    public final static int SP_WEBCHECKVIEWER = 2;
    public final static int SP_SIMPLEVIEWER = 3;
    
   // edition property
    public final static int UNDEF_EDITION = 0;
    public final static int STANDARD_EDITION = 1;
    public final static int MASTER_EDITION = 2;
    public final static int VARIANT_EDITION = 3;
    
   // csvAutoVariantType property
    public final static int CSVAUTO_NOTDEFINED = -1;
    public final static int CSVAUTO_STANDARD = 0;
    public final static int CSVAUTO_FORMSBYCHANGES = 1;
    public final static int CSVAUTO_FORMSBYNUMBERS = 2;
    public final static int CSVAUTO_FORMSBYNUMBERSANDORDERCHANGES = 3;

    public final static int UNKNOWN_KIND = -1;
    public final static int FOLDER_KIND = 0;
    public final static int FLATPLAN_KIND = 1;
    public final static int FLATPLANSHEET_KIND = 2;
    public final static int FLATPLANSHEETSIDE_KIND = 3;
    public final static int IMPORTFOLDER_KIND = 4;

   // webEditablebitset property
    public final static int TOPIC_PARAMS_EDITABLE = 0;
    public final static int TOPIC_DELETABLE = 1;
    public final static int SUBTOPIC_CREATABLE = 2;

    public final static int UNKNOWN_STATUS = 0;
    public final static int EMPTY_STATUS = 1;
    public final static int WAITINGFORUSER_STATUS = 2;
    public final static int OKAY_STATUS = 3;
    public final static int ERROR_STATUS = 4;
    public final static int INITIAL_STATUS = 5;
    
   // column IDs
    public final static int INACTIVE_COLUMN = -1;
    public final static int VARIANTTYPE_COLUMN = 1;
    public final static int NAME_COLUMN = 2;
    public final static int SERVERNAME_COLUMN = 3;
    public final static int BOOKLET_COLUMN = 4;
    public final static int MASTERNAME_COLUMN = 5;
    public final static int SOLBEVIO_COLUMN = 6;
    public final static int TREE_NODETYPE_COLUMN = 7;
    public final static int UPLOAD_COLUMN = 8;
    public final static int TITLEIMAGE_COLUMN = 9;
    public final static int DESC_COLUMN = 10;
    public final static int NUMBER_COLUMN = 11;
    public final static int PLATEID_COLUMN = 12;
    public final static int DATE_COLUMN = 13;
    
   // relations for final deadline := actual time
    public static int DATE_URGENT = 3;      // within 3 hours
    public static int DATE_WARN = 6;        // within 6 hours
    public static int DATE_PREWARN = 12;    // within 12 hours
    public static int DATE_INTIME = 24;     // within 24 hours
    public static int DATE_EXPIRED = 12;    // passed more than 12 hours

    // property flags for handling pageClearance
    public final static int PAGECLEARANCE_UNKNOWN = 0;
    public final static int PAGECLEARANCE_AUTOMATIC = 1;
    public final static int PAGECLEARANCE_ALLPAGESMANUALLY = 2;

    // class variables
    private String topicname = null;  // topicname
    private String serverName = null;  // servername
    private String id = null;         // is unique and constructed:  topicname + servername
    private String topicdesc = null; // topic description
    private String sortingname = null; // name for sorting the topic
    private BITSET property = new BITSET();  // possible values: UPLOADABLE, DOWNLOADABLE, PAGERESPONSABLE
    private boolean booklets = false;
    private int displayMode = -1;           // getDisplayMode()/SP_xxx: PDFVIEWER, SOLBEVIO, WEBCHECKVIEWER, SIMPLEVIEWER
    private String companyName = null;
    private int edition = -1;        // getEdition()/getVariantPriority(): master, standard, variant; prio-Wert innerhalb Edition
    private int variantPriority = -1; // getVariantPriority()
    private int r,g,b;
    private String displayColor = null;    // Farbe RGB als String
    private long deadlineTime = -1;       // Deadline time
    private long deadlineTimeOrig = -1;   // Deadline time original, nur bei topiclisten
    private long firstTradeTime = -1;      // first trade time
    private ANnotes notes = null;             // ANnotes
    private String groupName = null;                // Name der Gruppe fuer TopicListen (nur ANnodetitelObject), default:= "".
    private long creationTime = -1;       // Erstellungs Zeit
    private boolean isRoot = false;         // sagt, dass der ANtopicOject das Wurzelelement im Baum ist (der Knoten)
    private String titleImage = null;       // zeigt an, ob ein Thumbnail (titleImage als ddfp-file) existiert
    private String pageRange = null;        // Seiten im Template "1-12"
    private int status = UNKNOWN_STATUS;
    private String cc = null;               // Cc
    private String bcc = null;              // Bcc
    private String multiuser = null;        // groupIDdHTMLname

    private int csvAutoVariantType = CSVAUTO_NOTDEFINED; // Flag f. CSV-Daten (automatisches Variant-Anlegen)
    private int formCount = -1;                               // Anzahl Seiten f. CSV-Daten (automatisches Variant-Anlegen)
    private String plateID = null;                            // plate id f. CSV-Daten / Fettdruck
    private Vector orderVars = null;           // Membervariable fuer Order-Variable-Values, only in Topic, NOT in Stueckzahl

    private boolean isFlatplan = false;       // ANtopicOject ist ein Flatplan, old style

    private int nodeKind = UNKNOWN_KIND;             // nodeKind: Folder, Flatplan, Flatplansheet, Flatplansheetside, Importfolder
    private long revisionDate = -1;           // Revisionsdatum, early or late...

    private boolean xmlGenerated = false;     // ob xml-Datei erzeugt ist (fuer Flatplannodes): automatisch fuer xml-baup um PDF erzeugen zu koennen
    private int requiredViewedMarks = -1;     // 'erf. gesichtete Pt.', Anzahl Viewings im Flatplan-PDFviewer, Default=-1, only Flatplans/working flatplans, only is master.
    private boolean nodeEditable = false;     // only Flatplans/working flatplans. 'editable'---> obj.nodeEditable. Datenbankfeld editable: 0=false, 1=true
    private BITSET webEditablebitset = new BITSET();    // bedeutet: canEditTopicParams, canDeleteTopic, canCreateSubtopic, only Folders/master flatplans
    private Vector allowedActionIDs = null;         // any permission rights for actions which should be enabled in tree for this topic (topicID equal actionID)
    private int displayFlatplanRefs = -1;           // indicate if flatplan references should be displayed (1=display, 0=don't, -1=undefined), for UID webflatplan=true

    private boolean manualBookletPossible = false;    // obj hat Bool fuer manuelles Buchen, only latest flatplans/working master flatplans

    private boolean inactive = false;               // indicate that the job was moved or deleted; only for topics (view-tree)

    private boolean i2kPortalMode = false;      // Merker fuer den irgendwie das Portal einschaltet
    
    private boolean paginaRequired = true;      // abgeholtes Flag: default ist true = alles mit Paginadaten
    private int pageClearanceMode = PAGECLEARANCE_UNKNOWN;      // unknown/automatic/AllPagesManually

    private boolean revisionProcedure = false;  // Flag, ob eine Feedback-Revisionsprozedur durchgefuehrt wird oder nicht

    private boolean colorTagsVisible = false;   // Anzeige von Color-Tags; nur beim Initialisieren mithilfe von Userdata-Daten zu setzen 
    private boolean showWallMessage = false;    // Anzeige Warnhinweis in Portal, nur optional
    private boolean usernameTagsVisible = false; // Anzeige von Username-Tags; nur beim Initialisieren mithilfe von Userdata-Daten zu setzen 

    private boolean selected = false;           // ANtopicObject in Sortierfenster anklicken (nur im RemListDlg verwendet)
    private boolean hasVisibleSettings = false; // Sichtbare Settings (nur im RemListDlg verwendet)
    private boolean useJavaScript = true;               // default = true, otherwise use ANtopicObjectnoJS (no JavaScript)
    private int count = -1;   // Anzahl Stueckzahlen, fuer TopicTreeMenuBar "Anzahl"

    private Userdata ud = null;
    private ANtopicData td = null;
    private SolbevioImageObject sio = null;


    public ANtopicObject(Userdata ud) {
        td = new ANtopicData();
        sio = new SolbevioImageObject();
        this.ud = ud;
    }

    // constructor with name, description, cc, bcc, booklets, deadlines and count
    public ANtopicObject(Userdata ud, String serverName, String topicname, String topicdesc,
                         String sortingname, BITSET property, String cc, String bcc, boolean booklets,
                         String companyName, long deadlineTime, long firstTradeTime, int count)
    {
      this.selected = false;
      this.serverName = serverName;
      this.topicname = topicname;
      // The description is stored with sorting markers removed; setDesc applies the same rule, so
      // both paths keep topicdesc free of "@...@" segments.
      this.topicdesc = stripSorting(topicdesc);
      this.sortingname = sortingname;
      // The old property bitset is cleared before being replaced by a copy of the argument; the
      // argument must not be null or copy() throws.
      this.property.clear();
      this.property = property.copy();
      this.cc = cc;
      this.bcc = bcc;
      this.booklets = booklets;
      // The unique id must be built after topicname and serverName are assigned, since
      // constructUniqueID reads both fields.
      this.id = constructUniqueID();
      this.companyName = companyName;
      this.edition = UNDEF_EDITION;
      this.displayColor = null;
      this.deadlineTime = deadlineTime;
      // deadlineTimeOrig keeps the unshifted deadline so shiftDeadlineTime(0) can revert and
      // deadlineAlreadyShifted can compare against it.
      this.deadlineTimeOrig = deadlineTime;
      this.firstTradeTime = firstTradeTime;
      this.hasVisibleSettings = false;
      this.count = count;

      this.td = new ANtopicData();
      this.td.setName(topicname);

      this.sio = new SolbevioImageObject();
      this.variantPriority = -1;
      this.notes = null;
      this.ud = ud;
      this.isFlatplan = false;
      this.nodeKind = UNKNOWN_KIND;
      this.requiredViewedMarks = -1;
      this.xmlGenerated = false;
      this.revisionDate = -1;
      this.nodeEditable = false;
      this.webEditablebitset.clear();
      this.groupName="";
      this.creationTime = -1;
      this.allowedActionIDs = null;
      this.displayFlatplanRefs = -1;
      this.manualBookletPossible=false;
      this.csvAutoVariantType = CSVAUTO_NOTDEFINED;
      this.formCount = -1;
      this.isRoot = false;
      this.titleImage = null;
      this.pageRange = null;
      this.i2kPortalMode = false;
      this.paginaRequired = true;
      this.status = UNKNOWN_STATUS;
    }

  public ANtopicObject copy() {
    // The constructor resets many fields to defaults, so every field that should carry over must
    // be set again below; fields not listed (status, plateID, orderVars, inactive, portal and
    // pagina flags, pageRange and others) come back at their constructor defaults.
    ANtopicObject cp = new ANtopicObject(getUserdata(), getServerName(), getName(), getDesc(),
                              getSortingName(), getProperty(), getCC(), getBCC(), getBooklets(),
                              getCompanyName(), getDeadlineTime(), getFirstTradeTime(),getCount());

    if (getSelected()) {
       cp.setSelected();
    }
    else {
       cp.setUnselected();
    }

    cp.setDisplayMode(getDisplayMode());
    cp.setEdition(getEdition());
    // The color is copied through r, g, b rather than the string, so setDisplayColor recomputes
    // displayColor; if any component is below 0 the copy gets "" even when the source string was
    // null.
    cp.setDisplayColor(getR(), getG(), getB());
    cp.setVisibleSettings(getVisibleSettings());
    cp.setVariantPriority(getVariantPriority());
    // Notes are passed by reference, so both objects share the same ANnotes instance.
    cp.setNotes(getNotes());
    cp.setXMLgenerated(getXMLgenerated());
    cp.setRevisionDate(getRevisionDate());

    cp.setIsFlatplan(isFlatplan());
    cp.setRequiredViewedMarks(getRequiredViewedMarks());
    cp.setNodeEditable(getNodeEditable());
    cp.setNodeKind(getNodeKind());
    cp.setWebEditable(getWebEditable());
    cp.setGroupName(getGroupName());
    cp.setCreationTime(getCreationTime());
    cp.setAllowedActionIDs(getAllowedActionIDs());
    cp.setDisplayFlatplanRefs(getDisplayFlatplanRefs());
    cp.setManualBookletPossible(getManualBookletPossible());
    cp.setCsvAutoVariantType(getCsvAutoVariantType());
    cp.setFormCount(getFormCount());
    cp.setTitleImage(getTitleImage());

    return cp;
  }

  private void debug(String msg) {
    ANlogger.debug("ANtopicObject: " + msg);
  }

  protected String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }
      
  protected String getMsg(String lang, String msgID, Object[] args) {
    return LanguageBundle.getMsg(lang, sectionN, msgID, args);
  }

  protected String getMsg(String lang, String section, String msgID) {
    return LanguageBundle.getMsg(lang, section, msgID);
  }

  public static String getMsgHtml(String lang, String msgID) {
    return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
  }

  public static String getMsgHtml(String lang, String mysectionN, String msgID) {
    return LanguageBundle.getMsgHtml(lang, mysectionN, msgID);
  }

  /**
   * Id is "topicname:serverName", or just topicname when serverName is null or empty. Example:
   * "news" and "srv1" give "news:srv1". A null topicname with a server yields "null:srv1".
   */
  public static String constructUniqueID(String topicname, String serverName) {
      String id = topicname;
      if (serverName != null && serverName.length() > 0) {
         id += ":" + serverName;
      }
      return id;
  }

  private String constructUniqueID() {
    return constructUniqueID(this.topicname, this.serverName);
  }


  // static, strip Sorting in pathname
  public static String stripSorting(String pathname) {
    if (pathname == null)  return null;
    String s = pathname;

    // alles zwischen den @'s inklusive der @'s wegschneiden
    while (s.indexOf('@', s.indexOf('@')+1) > 0) {
      int inx1 = s.indexOf('@');
      if (inx1 >= 0) {
        int inx2 = s.indexOf('@', inx1+1);
        if (inx2 > 0) {
          s = s.substring(0,inx1) + s.substring(inx2+1);
        }
      }
    }
    return s;
  }

  public void setANtopicData(ANtopicData td) {
    this.td = td;
  }

  public ANtopicData getANtopicData() {
    return td;
  }


  public void setSio(SolbevioImageObject sio) {
    this.sio = sio;
  }

  public SolbevioImageObject sio() {
    return sio;
  }

  public Userdata getUserdata() {
    return ud;
  }


  public void setSelected() {
    selected = true;
  }

  public void setUnselected() {
    selected = false;
  }

  public boolean getSelected() {
    return selected;
  }

  public void setServerName(String serverName) {
      this.serverName = serverName;
      this.id = constructUniqueID();
  }

  public String getServerName() {
        return serverName;
  }

  public void setDisplayMode(int displayMode) {
    this.displayMode = displayMode;
  }

  public int getDisplayMode() {
    return displayMode;
  }


  public String getDisplayModeAsString(String lang) {
    String s = "?????";
    switch (displayMode) {
       case -1:                    s = "?????"; break;          // undefiniert Werte
       case SP_PDFVIEWER:          s = getMsg(lang, "html.pdfviewer"); break;
       case SP_SOLBEVIO:          s = getMsg(lang, "html.solbevio"); break;
       case SP_WEBCHECKVIEWER:     s = getMsg(lang, "html.webcheckviewer"); break;
       case SP_SIMPLEVIEWER:       s = getMsg(lang, "html.simpleviewer"); break;

       default: break;
    }
    return s + " [" + displayMode + "]";
  }


  public boolean getUseJavaScript() {
      return useJavaScript;
  }



  // set Name of Topic
  public void setTopicname(String topicname) {
      this.topicname = topicname;
      // The id depends on topicname, so it is rebuilt here (and in setServerName).
      this.id = constructUniqueID();
      // Keeps the name in the topic data in step with the topicname field; td must not be null
      // here.
      td.setName(topicname);              // updating topicname in topicdata
  }

  // get Name of Topic:
  // if topicname = null -> overridden by ANtopicObject with '...' or TopicListsObject ...
  public String getName() {
    return topicname;
  }

  // set Topic Description
  public void setDesc(String topicdesc) {
    this.topicdesc = stripSorting(topicdesc);
  }

  // get Topic Description
  public String getDesc() {
    return topicdesc;
  }


  // set Sorting Name
  public void setSortingName(String sortingname) {
    this.sortingname = sortingname;
  }

  // get new Sorting Name
  public String getSortingName(){
    return sortingname;
  }

  // number is not used here
  public void setNumber(String number) {
  }

  public String getNumber() {
    return "";
  }

  // set cc Parameter
  public void setCC(String cc) {
    this.cc = cc;
  }

  // set bcc Parameter
  public void setBCC(String bcc) {
    this.bcc = bcc;
  }

  // get cc Parameter
  public String getCC() {
    return cc;
  }

  // get bcc Parameter
  public String getBCC() {
    return bcc;
  }

  // set MultiuserMailAdresse
  public void setMultiuserMailAdr(String multiuser) {
    this.multiuser = multiuser;
  }

  // get MultiuserMailAdresse
  public String getMultiuserMailAdr() {
    return multiuser;
  }

  // set Booklet Parameter
  public void setBooklets(boolean booklets) {
    this.booklets = booklets;
  }

   // get Booklet Parameter
  public boolean getBooklets() {
    return booklets;
  }

  // type is not used here
  public void setType(int type) {
  }

  // get Objecttyp: Topic, Format, Query, ...
  // overridden by ANnodetitelObject
  public int getType() {
    return -1;
  }

  // session and user IDs are not used here
  public void setSessionID(String sessionID) {
  }

  public void setUserID(String userID) {
  }

  public void setIsRoot(boolean isroot) {
    this.isRoot = isroot;}

  public boolean isRoot() {
    return isRoot;
  }

  public void setWithSeparateSubTreeRQs(boolean withSeparateSubTreeRQs){}

  // implemented in node objects
  public String getBubbleHelp(String lang, int column) {
    if (column == -1)                    return "";
    else if (column == SERVERNAME_COLUMN)    return getMsg(lang, "server");
    else if (column == MASTERNAME_COLUMN)  return getMsg(lang, "master");
    else if (column == SOLBEVIO_COLUMN) {
      if (getDisplayMode() == SP_SOLBEVIO)    return getMsg(lang, "solbevio");
      else if (getDisplayMode() == SP_WEBCHECKVIEWER)    return getMsg(lang, "webcheckviewer");
      else if (getDisplayMode() == SP_SIMPLEVIEWER)     return getMsg(lang, "simpleviewer");
      else if (getDisplayMode() == SP_PDFVIEWER)     return getMsg(lang, "pdfviewer");
    }
    else if (column == UPLOAD_COLUMN) {
      if (hasProperty(UPLOADABLE))          return getMsg(lang, "upload");
      else                                    return getMsg(lang, "noupload");
    }
    return "";
  }

  // overridden by folders, topics, flatplans,...
  public String getTypeName() {
    return "";
  }

  // overridden by folders, topics, flatplans,...
  public String getTypeIconName() {
    return "";
  }

  public void setMasterName(String masterName) {
  }

  public String getMasterName() {
    return "";
  }

  // name for group when displaying
  public void setGroupName(String groupName) {
    this.groupName=groupName;
  }

  public String getGroupName() {
    return groupName;
  }

  public String getGroupID() {
    return "";
  }

  // set Properties (siehe SPstyle)
  public void setProperty(int bitsetint) {
    property.setValue(bitsetint);
  }

  public void setProperty(BITSET bitset) {
    this.property = bitset.copy();
  }

  // get Properties (siehe SPstyle)
  public BITSET getProperty() {
      return property;
  }

  public boolean hasProperty(int bit) {
    if (property == null) return false;
    return property.hasBitSet(bit);
  }

  public String getUploadName() {
    if (hasProperty(UPLOADABLE))
      return "U";
    else
      return "";
  }

  public boolean noProperty() {
      return property == null || property.isEmpty();
  }

  public boolean isUploadable() {
    return hasProperty(UPLOADABLE);
  }

  public boolean isDownloadable() {
    return hasProperty(DOWNLOADABLE);
  }

  public boolean isPageResponsable() {
    return property.hasBitSet(PAGERESPONSABLE);
  }

  public static String getPropertyString(BITSET property) {
      String s = "";
      if (property != null && !property.isEmpty()) {
          if (property.hasBitSet(UPLOADABLE))          s += " UPLOADABLE";
          if (property.hasBitSet(DOWNLOADABLE))        s += " DOWNLOADABLE";
          if (property.hasBitSet(PAGERESPONSABLE))     s += " PAGERESPONSABLE";
      }
      else  s += " NO_PROPERTY";
      return s;
  }

  public String getPropertyString()  {
      return getPropertyString(property);
  }

  // ANtopicObject and title node: return topicname: topicdesc
  public String getNameDesc(int maxlen) {
    String s = null;
    // getName() must not be null here, or equals throws; a null description shows as the text
    // "null" in the result.
    if (!getName().equals("")) {
      s = getName() + ": " + getDesc();
    } else {
      s = getDesc();
    }
    // check for string truncation
    if(maxlen > 0 && s.length() > maxlen)     // nur truncaten, wenn > 0
    {
        s = s.substring(0,maxlen);
    }
    return s;
  }

  public String getNameDesc() {
      return getNameDesc(-1);
  }

  public String getDisplayID() {
      return getNameDesc();
  }

  // method for unique id: toplicname + servername
  public String getUniqueID()   {
      return id;
  }

  // method for unique id: toplicname + servername without servername
  public String getUniqueIDWithoutServername()   {
      return stripServername(id);
  }

  /**
   * Cuts at the first ':', while getIdFromUniqueID cuts at the last one; they differ when the
   * topic name itself holds a ':'.
   */
  public static String stripServername(String uniqueID) {
      if (uniqueID != null && uniqueID.indexOf(":") >= 0) {
          return uniqueID.substring(0, uniqueID.indexOf(":"));
      }
      return uniqueID;
  }

  // method for unique topic id: toplicname + servername
  public String getTopicID(){
      return constructUniqueID(this.topicname, this.serverName);
  }

  public static String getServerNameFromUniqueID(String uniqueId){
      if(uniqueId == null)  return null;
      // The substring starts after the last ':', so "news:srv1" gives "srv1"; with no ':' there
      // is no server name and null is returned.
      if (uniqueId.lastIndexOf(":") < 0)  return null;
      return uniqueId.substring(uniqueId.lastIndexOf(":") + 1);
  }

  // topicID mit Servername wegschneiden
  public static String getIdFromUniqueID(String uniqueId) {
      if (uniqueId == null || uniqueId.lastIndexOf(":") < 0)   return uniqueId;
      return uniqueId.substring(0,uniqueId.lastIndexOf(":"));
  }

  // class variable: Firmenname
  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }
  // returns class variable: Firmenname
  public String getCompanyName() {
    return companyName;
  }

  // set titleImage Parameter
  public void setTitleImage(String titleImage) {
    this.titleImage = titleImage;
  }

   // get titleImage Parameter
  public String getTitleImage() {
    return titleImage;
  }

  // set pageRange Parameter
  public void setPageRange(String pageRange) {
    this.pageRange = pageRange;
  }

   // get pageRange Parameter
  public String getPageRange() {
    return pageRange;
  }

  public BITSET getPageRangeBitset() {
      if (pageRange == null || pageRange.length() <= 0) return null;
      BITSET bs = new BITSET();
      bs.or(new PageRange(pageRange));
      return bs;
  }

  // i2kPortalMode ist fuer kundenabhaengigen Portalaufruf verantwortlich
  public void setI2KPortalMode(boolean mode) {
    this.i2kPortalMode = mode;
  }

  public boolean getI2KPortalMode() {
    return this.i2kPortalMode;
  }

  public boolean getPaginaRequired() {
    return this.paginaRequired;
  }

  public void setPaginaRequired(boolean paginaRequired) {
    this.paginaRequired = paginaRequired;
  }

  // pageClearanceMode: unknown/automatic/AllPagesManually
  public int getPageClearanceMode() {
    return this.pageClearanceMode;
  }

  public void setPageClearanceMode(int pageClearanceMode) {
    this.pageClearanceMode = pageClearanceMode;
  }

  // Flag, ob eine Feedback-Revisionsprozedur durchgefuehrt wird oder nicht
  public boolean getRevisionProcedure() {
    return this.revisionProcedure;
  }

  public void setRevisionProcedure(boolean revisionProcedure) {
    this.revisionProcedure = revisionProcedure;
  }

  // Anzeige von Color-Tags; nur beim Initialisieren mithilfe von Userdata-Daten zu setzen
  public boolean getColorTagsVisible() {
    return this.colorTagsVisible;
  }

  public void setColorTagsVisible(boolean tagsVisible) {
    this.colorTagsVisible = tagsVisible;
  }

  // Anzeige Warnhinweis in Portal, optional
  public boolean getShowWallMessage() {
    return this.showWallMessage;
  }

  public void setShowWallMessage(boolean showWallMessage) {
    this.showWallMessage = showWallMessage;
  }

  // Anzeige von Username-Tags; nur beim Initialisieren mithilfe von Userdata-Daten zu setzen
  public boolean getUsernameTagsVisible() {
    return this.usernameTagsVisible;
  }

  public void setUsernameTagsVisible(boolean tagsVisible) {
    this.usernameTagsVisible = tagsVisible;
  }

  // portal mode without pagina data and with automatic page clearance
  public boolean portalInFTPMode() {
    return getI2KPortalMode() && !getPaginaRequired() && getPageClearanceMode() == PAGECLEARANCE_AUTOMATIC;
  }

  public void setStatus(int status) {
      this.status = status;
  }

  public int getStatus() {
      return this.status;
  }

  public String getStatusAsString(String lang) {
      String s = "?????";
      switch (status) {
          case UNKNOWN_STATUS:        s = getMsg(lang, "html.unknownstat"); break;
          case EMPTY_STATUS:          s = getMsg(lang, "html.emptystat"); break;
          case WAITINGFORUSER_STATUS: s = getMsg(lang, "html.waitingforuserstat"); break;
          case OKAY_STATUS:           s = getMsg(lang, "html.okaystat"); break;
          case ERROR_STATUS:          s = getMsg(lang, "html.errorstat"); break;
          case INITIAL_STATUS:        s = getMsg(lang, "html.initialstat"); break;
          default: break;
      }
      return s;
  }

  public static String getStatusAsStr(int status) {
    String s =  "?????";
    switch (status)   {
    case UNKNOWN_STATUS:        s = "unknownStat"; break;
    case EMPTY_STATUS:          s = "emptyStat"; break;
    case WAITINGFORUSER_STATUS: s ="waitingForUserStat"; break;
    case OKAY_STATUS:           s = "okayStat"; break;
    case ERROR_STATUS:          s = "errorStat"; break;
    case INITIAL_STATUS:        s = "initialStat"; break;
    default: break;
    }
    return s + " (" + status + ")";
  }


  // set Anzahl
  public void setCount(int count) {
      this.count = count;
  }

  // get Anzahl
  public int getCount() {
      return this.count;
  }

  public void setEdition(int edition) {
      this.edition = edition;
  }

  public int getEdition() {
      return this.edition;
  }

  public boolean isMaster() {
      return (this.edition == MASTER_EDITION);
  }

  public boolean isVariant() {
      return (this.edition == VARIANT_EDITION);
  }

  // set CsvAutoVariantType Wert
  public void setCsvAutoVariantType(int csvAutoVariantType) {
      this.csvAutoVariantType = csvAutoVariantType;
  }

  // get CsvAutoVariantType Wert
  public int getCsvAutoVariantType() {
      return this.csvAutoVariantType;
  }

  // formsByChanges ?
  public boolean formsByChanges() {
      return (this.csvAutoVariantType == CSVAUTO_FORMSBYCHANGES);
  }

  // formsByNumbers ?
  public boolean formsByNumbers() {
      return (this.csvAutoVariantType == CSVAUTO_FORMSBYNUMBERS);
  }

  // formsByNumbersAndOrderChanges ?
  public boolean formsByNumbersAndOrderChanges() {
      return (this.csvAutoVariantType == CSVAUTO_FORMSBYNUMBERSANDORDERCHANGES);
  }

  // set formCount Wert
  public void setFormCount(int formNum) {
      this.formCount = formNum;
  }

  // get formCount
  public int getFormCount() {
      return this.formCount;
  }

  public void setDisplayColor(int r, int g, int b) {
      this.r = r;
      this.g = g;
      this.b = b;
      // Any negative component marks the color as undefined and yields an empty display string
      // instead of a color value.
      if (r > -1 && g > -1 && b > -1) {
          String color = ANstatusObject.colorIntToStr(r, g, b);
          this.displayColor = color;
      }
      else {
          this.displayColor = "";
      }
  }

  public int getR() {
      return this.r;
  }

  public int getG() {
      return this.g;
  }

  public int getB() {
      return this.b;
  }

  public String getDisplayColor() {
      return displayColor;
  }

  public void setPlateID(String plateID) {
      this.plateID = plateID;
  }

  public String getPlateID() {
      return plateID;
  }

  // set Inactive Parameter
  public void setInactive(boolean inactive) {
    this.inactive = inactive;
  }

  // get Inactive Parameter
  public boolean getInactive() {
    return inactive;
  }

  // sonst wird nur die Referenz auf die Member-Variable uebergeben
  private Vector myclone(Vector vars) {
    Attribute attr = null;
    Vector v = new Vector(vars.size());
    for (int i=0; i < vars.size(); i++) {
       attr = (Attribute)vars.elementAt(i);
       if (attr != null) {
           Attribute newattr = (Attribute)attr.clone();
           v.add(newattr);
       }
    }
    if (v.size() <= 0)    return null;
    return v;
  }


  public void setOrderVars(Vector vars)
  {
    // A null or empty vector leaves any earlier orderVars in place; the list cannot be cleared
    // this way.
    if (vars == null || vars.size() <= 0) return;
    orderVars = myclone(vars);
  }
  public Vector getOrderVars()
  {
    return orderVars;
  }

  public boolean hasOrderVars()
  {
    if (orderVars == null || orderVars.size() <= 0) return false;
    else return true;
  }

  // maximal allowed value of virual order attribute index (= anzahl Order-Variable)
  public int maxOrderVars()
  {
    if (orderVars == null || orderVars.size() <= 0) return 0;
    return orderVars.size();
  }

  public String getOrderVarValue(int i)
  {
    // Index i is 1-based: valid values are 1 through maxOrderVars(); 0, negatives and values past
    // the end give null.
    if (!hasOrderVars() || i <= 0 || i > orderVars.size()) return null;
    else
    {
        Attribute a = (Attribute)orderVars.elementAt(i-1);
        if (a != null) return a.value();
        else return null;
    }
  }

  public String getOrderVarName(int i)
  {
    if (!hasOrderVars() || i <= 0 || i > orderVars.size()) return null;
    else
    {
        Attribute a = (Attribute)orderVars.elementAt(i-1);
        if (a != null) return a.attribute();
        else return null;
    }
  }

  // static method, can be called with other vectors:
  public static String orderVarsAsString(Vector orderVars)
  {
      String s = "";
      if (orderVars == null) return "<empty>";
      for (int i=1; i<=orderVars.size(); i++)
      {
          Attribute a = (Attribute)orderVars.elementAt(i-1);
          if (a != null)
          {
              if (s.length() > 0) s += " ";
              s += a.attribute() + "=[" + a.value() + "]";
          }
      }
      return "[" + s + "]";
  }



  public void setAllowedActionIDs(Vector alids)
  {
      // A shallow copy: the vector is new but the ID strings are shared. Null or empty input
      // leaves the previous list unchanged.
      if (alids != null && alids.size() > 0) this.allowedActionIDs = (Vector)alids.clone();
  }

  public Vector getAllowedActionIDs()
  {
      return allowedActionIDs;
  }

  public boolean hasAllowedActionIDs()
  {
      if (allowedActionIDs == null || allowedActionIDs.size() <= 0) return false;
      else  return true;
  }

  // check 2 instances for equal contents
  public boolean equalAllowedActionIDs(ANtopicObject obj)
  {
    if (allowedActionIDs == null &&  obj.getAllowedActionIDs() == null) return true;
    if (allowedActionIDs == null ||  obj.getAllowedActionIDs() == null) return false;

    if (allowedActionIDs.size() !=  obj.getAllowedActionIDs().size()) return false;

    // Comparison is by position and is case-sensitive, unlike actionAllowed which ignores case;
    // the same IDs in another order count as different. A null element in this list throws.
    for (int inx=0; inx < allowedActionIDs.size(); inx++) {
        String s1 = (String)allowedActionIDs.elementAt(inx);
        String s2 = (String)obj.getAllowedActionIDs().elementAt(inx);
        if ( !s1.equals(s2) ) return false;
    }
    return true;
  }


  /** check if given actionID is allowed */
  public boolean actionAllowed(String actionID)
  {
    if (allowedActionIDs == null) return false;
    int i;
    for (i=0; i < allowedActionIDs.size(); i++)
    {
        String s = (String)allowedActionIDs.elementAt(i);
        if (s != null && s.equalsIgnoreCase(actionID)) return true;
    }
    return false;
  }

  public void dumpAllowedActionIDs()
  {
    debug("--- AllowedActionIDs: -------------");
    if (allowedActionIDs == null) debug("<empty>");
    else
    for (int i=0; i < allowedActionIDs.size(); i++)
    { String s = (String)allowedActionIDs.elementAt(i);
      debug(s);
    }
    debug("-----------------------------------");
  }


  // static method, can be called with other vectors:
  public static String allowedActionIDsAsString(Vector allowedActionIDs)
  {
      String s = "";
      if (allowedActionIDs == null) return "<empty>";
      for (int i=0; i<allowedActionIDs.size(); i++)
      {
          if (s.length() > 0) s += " ";
          s += (String)allowedActionIDs.elementAt(i);
      }
      return "[" + s + "]";
  }

  /** returns bitset for allowed actionIDs, for debugging */
  public BITSET getAllowedActionIDsAsBitset()
  {
      BITSET b = new BITSET();
      if (allowedActionIDs != null) {
        for (int i=0; i < allowedActionIDs.size(); i++) {
            String actionid = (String)allowedActionIDs.elementAt(i);
            if (actionid != null && actionid.length() > 0) {
                int bit = -1;
                if (ud != null && ud.getTopic() != null) {
                    bit = ud.getTopic().getActionBit(actionid);       // Webclient
                }
                // Action bits from getActionBit are taken as 1-based, so bit n sets bitset
                // position n-1; 0 or negative results are skipped.
                if (bit > 0)  b.set(bit-1);
            }
        }
      }
      debug("######getAllowedActionIDsAsBitset, id=" + id +", allowedActions=" + allowedActionIDsAsString(allowedActionIDs));
      debug("         => b=" + b);
      return b;
  }

  protected String getDateAsStr(String lang, long time, boolean shortform,
                             boolean tzshort, boolean notz) {

    // Negative times are rendered as a fixed marker string rather than formatted.
    if (time < 0) return "< 1.1.1970!!";
    String str = "";
    if (shortform)    str = ANbase.getDateOrTime(lang, time);
    else              str = ANbase.getDateAndTime(lang, time);

    // add timezone:
    if ( !notz)
        str += " (" + LanguageBundle.getTimeZone(lang, tzshort) + ")";
    return str;
  }


  // set Deadline Time
  public void setDeadlineTime(long deadlineTime) {
      // Setting a new deadline also resets the original, which discards any shift already applied.
      this.deadlineTime = deadlineTime;
      this.deadlineTimeOrig = deadlineTime;
  }

  public boolean deadlineAlreadyShifted()
  {
      return (this.deadlineTime != deadlineTimeOrig);
  }

  // shift deadline time for user
  // 0 to revert shift, otherwise hours to shift
  public void shiftDeadlineTime(int shiftHours)
  {
      if (shiftHours == 0) {
          this.deadlineTime = deadlineTimeOrig;           // revert shift
          return;
      }
      // deadlineTime is handled in seconds here: one hour adds 3600. Example: shifting by -2
      // subtracts 7200. Shifts add up: two calls of +1 give +7200.
      this.deadlineTime += shiftHours*60*60;
  }

  public int getDeadlineShiftHours()
  {
      if (this.deadlineTime == deadlineTimeOrig)      return 0;
      int hours=0;
      long d = this.deadlineTime - deadlineTimeOrig;
      // The cast applies to d before the division, so a difference past the int range wraps;
      // within range, truncation toward zero drops partial hours, such as 5400 s giving 1.
      hours = (int)d/(60*60);
      return hours;
  }


  // get Deadline Time
  public long getDeadlineTime()
  {
    return this.deadlineTime;
  }

  // returns deadline time as string
  public String getDeadlineStr(String lang, boolean shortform)
  {
    if (deadlineTime > 0)
       return getDateAsStr(lang, deadlineTime, shortform, true, false);
    else
       return "";
  }


  // returns color for Deadline Time
  public String getDeadlineColor(boolean statusOkay) {
    if (deadlineTime > 0)
    {
       if (ANbase.timePassed(deadlineTime))
       {     // DEADLINE reached !!
            // Within DATE_EXPIRED hours after the deadline the color still reflects status; later
            // it turns gray no matter the status.
            if (ANbase.inIntervalAfterReached(deadlineTime, DATE_EXPIRED))
                return (statusOkay ? " color=\"green\"" : " color=\"red\"");
            else return " color=\"gray\"";
       }
       else
       {    // no deadline yet
            // Checks go from the narrowest window outward, so the first match wins: within 3 h it
            // is status-colored, within 6 h orange, within 12 h violet, otherwise black.
            if (ANbase.inIntervalBeforeReached(deadlineTime, DATE_URGENT))      // 3h vor Deadline !!
                return (statusOkay ? " color=\"green\"" : " color=\"red\"");
            else if (ANbase.inIntervalBeforeReached(deadlineTime, DATE_WARN))   // 6h vor Deadline
                return " color=\"#FF8000\"";        // dunkelorange
            else if (ANbase.inIntervalBeforeReached(deadlineTime, DATE_PREWARN))// 12h vor Deadline
                return " color=\"#8747FF\"";        // violett
            else
                return " color=\"black\"";
       }
    }
    else
    {
        return "";
    }
  }


  public static boolean getDeadlineBlink(long deadlineTime, boolean statusOkay) {
    if (deadlineTime > 0 && !statusOkay)
    {
        // Blinks only for a status that is not okay, within DATE_WARN hours either side of the
        // deadline.
        return (ANbase.inIntervalAfterReached(deadlineTime, DATE_WARN) ||
                (!ANbase.timePassed(deadlineTime) && ANbase.inIntervalBeforeReached(deadlineTime, DATE_WARN)) );   // 6h vor Deadline
    }
    return false;
  }

  public boolean getDeadlineBlink(boolean statusOkay) {
     return getDeadlineBlink(deadlineTime, statusOkay);
  }


  // get Deadline bubble help
  public String getDeadlineBubbleHelp(String lang) {
      if(deadlineTime <= 0)   return "";
      String s = "";

      s += getDateAsStr(lang, deadlineTime, false, false, false );
      return s;
  }

  // returns true if deadline is within DATE_URGENT hours before or after now
  public boolean deadlineIsUrgent() {
     if (deadlineTime > 0)
     {
        return (ANbase.inIntervalAfterReached(deadlineTime, DATE_URGENT) ||
                (!ANbase.timePassed(deadlineTime) && ANbase.inIntervalBeforeReached(deadlineTime, DATE_URGENT)) );   // 3h vor Deadline
     }
     return false;
  }

  // returns true if deadline is already passed
  public boolean deadlineIsPassed() {
     if (deadlineTime > 0)
     {
        // Uses the DATE_URGENT window after the deadline, so this is true only for up to that many
        // hours past it, not for any time after.
        return ANbase.inIntervalAfterReached(deadlineTime, DATE_URGENT);
     }
     return false;
  }


  // set First Trade Time
  public void setFirstTradeTime(long firstTradeTime) {
      this.firstTradeTime = firstTradeTime;
  }

  // get First Trade Time
  public long getFirstTradeTime()
  {
    return this.firstTradeTime;
  }

  // returns First Trade Time as string
  public String getFirstTradeStr(String lang, boolean shortform)
  {
    if (firstTradeTime > 0)
       return getDateAsStr(lang, firstTradeTime, shortform, true, false);
    else
       return "";
  }

  // returns color for FirstTradeTime
  public String getFirstTradeColor()
  {
    if (firstTradeTime > 0)
    {
       if (ANbase.timePassed(firstTradeTime))
       {     // passed!!
            if (ANbase.inIntervalAfterReached(firstTradeTime, DATE_EXPIRED))
                return " color=\"maroon\"";      // braun
            else return " color=\"gray\"";
       }
       else
       {
            if (ANbase.inIntervalBeforeReached(firstTradeTime, DATE_URGENT))    // 3h vor ?
                return " color=\"red\"";
            else if (ANbase.inIntervalBeforeReached(firstTradeTime, DATE_WARN))  // 6h vor ?
                return " color=\"#FF8000\"";         // dunkelorange
            else if (ANbase.inIntervalBeforeReached(firstTradeTime, DATE_PREWARN))   // 12h vor ?
                return " color=\"green\"";
            else
                return " color=\"black\"";
       }
    }
    else
    {
        return "";
    }
  }

  // get First Trade bubble help
  public String getFirstTradeBubbleHelp(String lang) {
      if(firstTradeTime <= 0)   return "";
      String s = "";
      s += getDateAsStr(lang, firstTradeTime, false, false, false );
      return s;
  }

  // set CreationTime
  public void setCreationTime(long creationTime) {
      this.creationTime = creationTime;
  }

  // get CreationTime
  public long getCreationTime() {
    return this.creationTime;
  }

  // returns Creation Time as string
  public String getCreationStr(String lang, boolean shortform) {
    // Unlike the other times, creation time 0 counts as valid; only negatives are treated as
    // unset.
    if (creationTime >= 0)
       return getDateAsStr(lang, creationTime, shortform, true, true);
    else
       return "";
  }

  // get CreationTime bubble help
  public String getCreationBubbleHelp(String lang) {
      if(creationTime < 0)   return "";
      String s = "";

      s += getDateAsStr(lang, creationTime, false, false, false );
      return s;
  }


  // class variable: notes set
  public void setNotes(ANnotes notes) {
    this.notes = notes;
  }
  // returns class variable: notes
  public ANnotes getNotes() {
    return notes;
  }
  // notes gleich ?
  public boolean equalNotes(ANtopicObject newobj){
    boolean erg = false;
    // Returns false when this object's notes are null, even if the other notes are also null.
    if((notes != null) && (newobj != null))
      erg = (this.notes.equal(newobj.getNotes()));
    return erg;
  }


  // class variable: set hasVisibleSettings
  public void setVisibleSettings(boolean on) {
    hasVisibleSettings = on;
  }
  // returns class variable: hasVisibleSettings
  public boolean getVisibleSettings() {
    return hasVisibleSettings;
  }


  // class variable: topic priority in variant
  // only used when getEdition() is VARIANT_EDITION
  public void setVariantPriority(int prio) {
    variantPriority = prio;
  }
  // returns class variable: topic priority in variant
  public int getVariantPriority() {
    return variantPriority;
  }


  // set and get revision Date
  public void setRevisionDate(long revisionDate) {
      this.revisionDate = revisionDate;
  }

  public long getRevisionDate() {
    return this.revisionDate;
  }

    // returns Revision Date as string
  public String getRevisionDateStr(String lang, boolean shortform) {
    if (revisionDate > 0)
       return getDateAsStr(lang, revisionDate, shortform, true, false);
    else
       return "";
  }

  // get revisionDate bubble help
  public String getRevisionDateBubbleHelp(String lang) {
      if(revisionDate <= 0)   return "";
      String s = "";
      s += getDateAsStr(lang, revisionDate, false, false, false );
      return s;
  }


  // set and get xml file exists for baupinformation xml file
  public void setXMLgenerated(boolean on) {
      this.xmlGenerated = on;
  }

  public boolean getXMLgenerated() {
    return this.xmlGenerated;
  }


  // set isFlatplan Wert, true oder false
  public void setIsFlatplan(boolean on) {
    this.isFlatplan = on;
  }

  // set nodeKind Wert
  public void setNodeKind(int nodekind) {
    this.nodeKind = nodekind;
  }

  // get nodeKind Wert
  public int getNodeKind() {
    return this.nodeKind;
  }

  public String getNodeKindAsString(String lang) {
      switch (nodeKind) {
            case -1:                           return "?????";
            case FOLDER_KIND:                       return getMsg(lang, "html.folderkind");
            case FLATPLAN_KIND:                     return getMsg(lang, "html.flatplankind");
            case FLATPLANSHEET_KIND:                return getMsg(lang, "html.flatplansheetkind");
            case FLATPLANSHEETSIDE_KIND:            return getMsg(lang, "html.flatplansheetsidekind");
            case IMPORTFOLDER_KIND:                 return getMsg(lang, "html.importfolderkind");
            default: return "";
      }
  }


  // warning: we're still using both mechanisms: isFlatplan old style, nodeKind new style (3 types)
  // all types of flatplan nodes. Old style: use of isFlatplan flag
  public boolean isFlatplan() {
    // A set nodeKind (0 or above) decides; only while nodeKind is UNKNOWN_KIND does the old
    // isFlatplan flag apply. FOLDER_KIND and IMPORTFOLDER_KIND count as not flatplan even if the
    // flag is true.
    if (nodeKind > -1)
        return (nodeKind == FLATPLAN_KIND || nodeKind == FLATPLANSHEET_KIND || nodeKind == FLATPLANSHEETSIDE_KIND);
    else
        return this.isFlatplan;
  }

  // flatplan sheet node, new style: use of nodeKind
  public boolean isFlatplanSheet() {
    return (nodeKind == FLATPLANSHEET_KIND);
  }

  // flatplan sheet side node, new style: use of nodeKind
  public boolean isFlatplanSheetSide() {
    return (nodeKind == FLATPLANSHEETSIDE_KIND);
  }


  // set limit of required page views
  // -1: no limit, >0: absolute limit
  public void setRequiredViewedMarks(int limit) {
      this.requiredViewedMarks = limit;
  }

  // get limit of required page view
  // -1: no limit, >0: absolute limit
  public int getRequiredViewedMarks() {
    return this.requiredViewedMarks;
  }

  public void setNodeEditable(boolean yes) {
    this.nodeEditable = yes;
  }

  public boolean getNodeEditable() {
    return this.nodeEditable;
  }

  // Eigenschaft bleibt zunaechst nur in Datenbank gespeichert
  public void setDisplayFlatplanRefs(int val) {
      this.displayFlatplanRefs = val;
  }

  public int getDisplayFlatplanRefs() {
      return this.displayFlatplanRefs;
  }

  // Eigenschaft bleibt zunaechst nur in Datenbank gespeichert
  public boolean displayFlatplanRefs() {
      return (this.displayFlatplanRefs == 1);
  }


  /** setting/getting manual booking property for master/flatplan
  *    this property means: there is a bool for indicating that the job was booked manually
  */
  public void setManualBookletPossible(boolean manualBookletPossible) {
      this.manualBookletPossible = manualBookletPossible;
  }

  public boolean getManualBookletPossible() {
      return this.manualBookletPossible;
  }

  // set BITSET für Webpoolparms
  public void setWebEditable(int bitsetint) {
    webEditablebitset.setValue(bitsetint);
  }

  public void setWebEditable(BITSET bitset) {
    this.webEditablebitset = bitset.copy();
  }

  // get BITSET für Webpoolparms
  public BITSET getWebEditable() {
      return this.webEditablebitset;
  }

  public boolean webEditable(int bit) {
    if (webEditablebitset == null) return false;
    return webEditablebitset.hasBitSet(bit);
  }

  public boolean canEditTopicParams() {
    return webEditable(TOPIC_PARAMS_EDITABLE);
  }

  public boolean canDeleteTopic() {
    return webEditable(TOPIC_DELETABLE);
  }

  public boolean canCreateSubtopic() {
    return webEditable(SUBTOPIC_CREATABLE);
  }

  public static String printWebEditable(BITSET webEditablebitset) {
      String s = "";
      if (webEditablebitset == null) {
          s = "not defined";
      }
      else {
        if (webEditablebitset.hasBitSet(TOPIC_PARAMS_EDITABLE)) s += "canEditTopicParams";
        if (webEditablebitset.hasBitSet(TOPIC_DELETABLE))       s += "+ canDeleteTopic";
        if (webEditablebitset.hasBitSet(SUBTOPIC_CREATABLE))    s += "+ canCreateSubtopic";
      }
      return s;
  }


  /** must be overridden by topics */
  public int getTopicType() {
    return -1;
  }

  /** must be overridden by subclass */
  public String statusColor() {
    return "";
  }

  /** return poolID, must be overridden by topics, format and queries */
  public String getPoolID()
  {
    return null;
  }


  // for items in topic, convenient methods

  public ANtopicData td()
  {
    return this.td;
  }

  public boolean hasTopicItems()
  {
    // Unlike the other item helpers this does not check td for null.
    return (td.getItemList() != null && td.getItemList().size() > 0);
  }

  public ANitemList getTopicItems()
  {
    if (td == null) return null;
    return td.getItemList();
  }

  public ANitemObject searchId(String name)
  {
    if (td == null || td.getItemList() == null) return null;
    return td.getItemList().searchId(name);
  }

  public ANdoubleObject findDoubleItem(String id) {
    if (td == null || td.getItemListView() == null) return null;
    return td.getItemListView().findDoubleItem(id);
  }

  public ANdoubleObject findDoubleItemByPagenumString(String pagenumString) {
    if (td == null || td.getItemListView() == null) return null;
    // Checks the item list view before using it, since it may still be null.
    return td.getItemListView().findDoubleItemPagenumString(pagenumString);
  }

  // searching with only start of Id for AllPagesView, case chapterwise
  public ANdoubleObject searchWithOneHalfId(String id) {
    if (td == null || td.getItemListView() == null) return null;
    return td.getItemListView().searchWithOneHalfId(id);
  }

  public ANdoubleObject findPreviousDoubleItem(int id) {
    if (td == null || td.getItemListView() == null) return null;
    return td.getItemListView().findPreviousDoubleItem(id);
  }

  public ANdoubleObject findPreviousDoubleItem(String id) {
    if (td == null || td.getItemListView() == null) return null;
    return td.getItemListView().findPreviousDoubleItem(id);
  }

  public ANdoubleObject findNextDoubleItem(int id) {
    if (td == null || td.getItemListView() == null) return null;
    return td.getItemListView().findNextDoubleItem(id);
  }

  public ANdoubleObject findNextDoubleItem(String id) {
    if (td == null || td.getItemListView() == null) return null;
    return td.getItemListView().findNextDoubleItem(id);
  }

  public ANitemListView getTopicItemListView()  {
    if (td == null || td.getItemListView() == null) return null;
    return td.getItemListView();
  }

  // set flatplan root object in TopicData
  public void setTopicFlatplan(Flatplan flatplan)
  {
    // The flatplan is only stored for flatplan nodes; for others the call does nothing.
    if (td == null || !isFlatplan()) return;
    td.setFlatplan(flatplan);
  }

  public Flatplan getTopicFlatplan()
  {
    if (td == null || !isFlatplan()) return null;
    return td.getFlatplan();
  }


  public ANitemObject findItem(int count)
  {
    if (td == null || td.getItemList() == null) return null;
    return td.getItemList().findItem(count);
  }

  public ANitemObject findItem(String id)
  {
    if (td == null || td.getItemList() == null) return null;
    return td.getItemList().findItem(id);
  }

  public ANitemObject findItemByPagenumString(String pagenumString) {
    if (td == null || td.getItemList() == null) return null;
    return td.getItemList().searchPagenumString(pagenumString);
  }

  public boolean getPageStatusOkay() {
    if (td == null || td.getItemList() == null) return false;
    return td.getItemList().getPageStatusOkay();
  }

  public ANitemObject getNeighbourItem(boolean previous,String itemId)
  {
    ANitemObject obj=null;
    // Steps over items with a bad page status unless they are marked to ignore it; ends at the
    // first acceptable item or at the end of the list (null).
    do
    {
        if (getTopicItems() == null) return null;
        if (previous) obj = getTopicItems().findPreviousItem(itemId);
        else          obj = getTopicItems().findNextItem(itemId);

        if (obj != null)
        {
            itemId = obj.getId();
            // ud must not be null when logging here.
            debug("####### getNeighbourItem():  itemId=" + itemId + ", previous item=" + previous +
                   ", badStatus=" + obj.badStatusBubbleHelp(ud.lang()));
        }
    } while (obj != null && !obj.isValidPage() && !obj.ignoreBadStatus());    // find first item with good page status
    return obj;
  }


  public ANdoubleObject getNeighbourDoubleItem(boolean previous,String itemId)
  {
    ANdoubleObject dbl=null;

    do
    {
        if (previous) dbl = findPreviousDoubleItem(itemId);
        else          dbl = findNextDoubleItem(itemId);

        if (dbl == null || dbl.areValidPages()) break;

        // If the search gives back the same invalid item, the walk would not move, so it stops and
        // returns null.
        if (dbl.getId() != null && itemId.equals(dbl.getId()))
        {       // uups, dieser fehlerhafte item wird nochmal geliefert.. da wir aber nur weiter suchen brauchen wir in diesem Falle abzubrechen:
                return null;
        }

        itemId = dbl.getId();
    } while (dbl != null && !dbl.areValidPages());

    return dbl;
  }

  private String getNeighbourItemId(String itemId, boolean doublepage, boolean previous)
  {
    String neighbourId = "";
    if (doublepage)
    {
        ANdoubleObject dbl = getNeighbourDoubleItem(previous, itemId);
        if (dbl != null) neighbourId = dbl.getId();
    }
    else
    {
        ANitemObject obj = getNeighbourItem(previous, itemId);
        if (obj != null) neighbourId = obj.getId();
    }
    return neighbourId;
  }

  public String getPrevItemId(String itemId, boolean doublepage)
  {
    return getNeighbourItemId(itemId, doublepage, true);
  }

  public String getNextItemId(String itemId, boolean doublepage)
  {
    return getNeighbourItemId(itemId, doublepage, false);
  }

  public String toHtml()
  {
    // topic: name, desc
    return getDisplayID();
  }

  /** returns given value, or the display ID if value is empty */
  public String toHtml(String value) {
    if (value == null || value.equals("")) return getDisplayID();
    return value;
  }


  public String toHtmlNoJS()
  {
    return getDisplayID();
  }

  /** returns given value, or the display ID if value is empty */
  public String toHtmlNoJS(String value)
  {
    if (value == null || value.equals("")) return getDisplayID();
    return value;
  }

  /** booklet mode */
  public String toHtml_booklet()
  {
    return "";
  }

  public String getInfosHTML(String lang, boolean newUI)
  {
    return "";
  }
  
  public String toString() {
      String revDate = "";
      String addinfos = "";
      // Extra fields are only added at debug level 3 or above.
      boolean allinfos = ANlogger.getDebugmode() >= 3;
      if (allinfos) {
        addinfos += " nodeEditable=" + nodeEditable;
        addinfos += ", nodeKind=" + nodeKind;
        addinfos += ", property="+ property;
        addinfos += ", webEditablebitset=" + printWebEditable(webEditablebitset) + "(" + getPropertyString() + ")";
        addinfos += ", inactive="+ inactive;
        addinfos += ", titleImage="+ titleImage;
        addinfos += ", pageRange="+ pageRange;
        addinfos += ", i2kPortalMode="+ i2kPortalMode;
        addinfos += ", paginaMode="+ paginaRequired;
        addinfos += ", status="+ status;
      }

      if (getANtopicData() != null) {
          // revDate is always empty here, so it adds nothing to the output.
          if (allinfos) return getNameDesc() + revDate + ", ANtopicData=" + getANtopicData() + addinfos;
          else          return getNameDesc() + revDate + addinfos;
      }

      return getNameDesc() + revDate + ",  ANtopicData=null" + addinfos;
  }


}

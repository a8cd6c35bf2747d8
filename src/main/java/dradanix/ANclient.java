/*
 * Converts the nested reply arrays that ANprotocol returns into the client's list and item
 * objects, and sends edits from those objects back to the server. Each public method calls one or
 * more inherited request methods and treats a null reply as failure. It then reads elements by
 * position, checking getArrayLen before each optional index so that shorter replies still parse
 * with defaults. Many methods try a newer request version first and fall back to older ones when
 * the reply is null. getTopicInfos parses topic entries and getTopicItem parses item entries for
 * the list builders, and the subtree capability check is cached per client. Most methods wrap
 * their request in a Profiling object that is stopped on success and cancelled on every early
 * return.
 */
package dradanix;

import base.ANbase;
import base.ANlogger;
import base.Attribute;
import base.BITSET;
import base.DirAcces;
import base.PageRange;
import base.Profiling;
import base.RomanNum;

import client_server.ANprotocol;
import client_server.SReqObj;

import download.ANdownloadList;
import download.ANdownloadObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANfileList;
import lists.ANhistoryList;
import lists.ANi2kPortalList;
import lists.ANitemList;
import lists.ANitemRevisionDoneList;
import lists.ANnotes;
import lists.ANorderList;
import lists.ANpageList;
import lists.ANplantList;
import lists.ANtopicErrorList;
import lists.ANtreeFolderList;
import lists.ANuploadedFileList;
import lists.ANuserResponsibilities;
import lists.ANworkflowList;

import login.LoginObject;

import objects.ANactionObject;
import objects.ANbookletObject;
import objects.ANcompanyObject;
import objects.ANdescriptionsObject;
import objects.ANdoubleObject;
import objects.ANerrorObject;
import objects.ANfileObject;
import objects.ANflatplanRef;
import objects.ANformInfoObject;
import objects.ANftpObject;
import objects.ANhistoryObject;
import objects.ANi2kPortalObject;
import objects.ANitemObject;
import objects.ANnewNodeObject;
import objects.ANnfsObject;
import objects.ANorderObject;
import objects.ANpageContentObject;
import objects.ANpageObject;
import objects.ANplantObject;
import objects.ANrootFolderObject;
import objects.ANsettingsObject;
import objects.ANstatusObject;
import objects.ANtopactObject;
import objects.ANtopactResult;
import objects.ANtopicErrorObject;
import objects.ANtopicMessageObject;
import objects.ANtopicObject;
import objects.ANuploadedFileObject;
import objects.ANuserResponsibility;
import objects.ANuuidObject;
import objects.ANversionObject;
import objects.ANworkflowObject;

import pageboard.PageBoard;
import pageboard.PageboardFilesObject;

import zenlevan.ANoverviewList;
import zenlevan.ANprodList;
import zenlevan.ANprodObject;
import zenlevan.ANprodPeriod;

import tordano.Flatplan;

import tree.ANtree;
import tree.TreeNode;

/**
 * Each public method returns null or false when the matching request method yields no reply
 * object. No error details reach the caller, so a refused request, a request the server does not
 * know and a transport failure all look the same from outside.
 */
public class ANclient extends ANprotocol implements Serializable {

  private static final long serialVersionUID = -8717671986526504937L;


  private static final String sectionN = "ANclient";


  /**
   * Static, so it is shared by every client in the JVM. getTopicInfos sets it to true whenever a
   * topic entry has three or fewer elements. Nothing in this class sets it back to false, so after
   * one short entry from any server it stays true for the rest of the run.
   */
  public static boolean getTopicListIsOldVersion = false;



  /**
   * Holds the values last passed to setUserAuthorization. Until that call they stay an empty ID
   * and false. The class only stores and returns them; no request here reads them.
   */
  private String userID         = "";
  private boolean userAuthorized = false;


  /**
   * Tri-state cache for whether the server supports GET_SUBTOPICLIST: -1 means not asked yet, 0
   * means no, 1 means yes. separateSubTreeRequestKnown fills it on first use, so the server is
   * queried at most once per client.
   */
  private int separateSubTreeRQs = -1;
  /**
   * Plain settings kept for callers through the getters and setters below. No request method in
   * this class reads them.
   */
  private boolean urlDownloadsAllowed = false;
  private String urlDownloadProxyName = null;


  /**
   * The constructors reset the subtree capability cache to unknown. The first tree listing on each
   * new client therefore asks the server again.
   */
  public ANclient(String host, int serverPort, String encoding) {
    super(host, serverPort, encoding);
    separateSubTreeRQs = -1;
  }
    
  /**
   * Convenience constructor that fixes port 5620 and ISO-8859-1 as the encoding for the given
   * host.
   */
  public ANclient(String host) {
    super(host, 5620, "ISO-8859-1");
    separateSubTreeRQs = -1;
  }



  /**
   * The logging helpers add the "ANclient: " prefix so that lines from this class can be told
   * apart in the shared log. debugl writes at the low-detail debug level.
   */
  private void debug(String msg) {
    ANlogger.debug("ANclient: "+msg);
  }
  private void debugl(String msg) {
    ANlogger.debug_low("ANclient: "+msg);
  }
  private void warn(String msg) {
    ANlogger.warn("ANclient: "+msg);
  }
  private void error(String msg) {
    ANlogger.error("ANclient: "+msg);
  }
  /**
   * Returns the logger's current debug level. getTreeFolderList and getTreeSubFolderList switch on
   * their per-entry output only at level 3 or higher.
   */
  private int debugmode() {
    return ANlogger.getDebugmode();
  }


  /**
   * Sets the user ID and the permission flag together, so the pair always comes from one call.
   */
  public void setUserAuthorization(String userID, boolean hasPermission) {
    this.userID         = userID;
    this.userAuthorized = hasPermission;
  }

  public boolean userHasAuthorization() {
    return this.userAuthorized;
  }

  public String getUserID() {
    return this.userID;
  }

  public void setURLdownloadsAllowed(boolean yes) {
    this.urlDownloadsAllowed = yes;
  }
  public boolean getURLdownloadsAllowed() {
    return this.urlDownloadsAllowed;
  }
  public void setURLdownloadProxyName(String name) {
    this.urlDownloadProxyName = name;
  }
  public String getURLdownloadProxyName() {
    return this.urlDownloadProxyName;
  }


  /**
   * Asks the server whether it supports the named request. The first integer of the reply counts
   * as a boolean: any nonzero value means supported. A null reply gives false, the same as an
   * explicit 0. For example, a reply of [1] returns true and a reply of [0] returns false with a
   * warning.
   */
  public boolean requestKnown(String requestID) {
    SReqObj result=null;
    int bs = 0;
    boolean erg = false;

    debugl("requestKnown, asking ANserver...");

    result = super.requestSupportedVersions(requestID);

    if (result == null) {
      erg = false;
    }
    else {
      bs = result.getIntElement(0);
      debugl("requestKnown, bs="+bs);
      if (bs != 0) {
        debugl("requestKnown: Okay, request " + requestID + " could be used");
      }
      else {
        warn("requestKnown: ANserver doesn't understand request " + requestID + "!!");
      }
      erg = bs != 0;
    }
    return erg;
  }

  /**
   * Only the first call costs a server round trip. Later calls read the cached 0 or 1. That
   * matters because getTreeFolderList calls this inside its per-entry loop.
   */
  private boolean separateSubTreeRequestKnown() {
    if (separateSubTreeRQs < 0) {
      if (requestKnown("GET_SUBTOPICLIST")) {
        separateSubTreeRQs = 1;
      }
      else {
        separateSubTreeRQs = 0;
      }
    }
    return separateSubTreeRQs>0;
  }



  /**
   * Sends the session ID unchanged. The reply is not checked, so no failure can be seen here.
   */
  public void sendClientID(String sessionId) {
    super.requestSendClientID(sessionId);
  }

  /**
   * Forwards the host name to the server after logging it. Like sendClientID, it gives no sign of
   * success.
   */
  public void setHostName(String hostName) {
    debug("setHostName: Sending hostName [" + hostName + "] to ANserver!");
    super.requestSetHostName(hostName);
  }

  /**
   * Tries the newer check first (flag true). Only a null reply leads to the older form (flag
   * false), so a server that knows both never gets the second request. On success, element 0 is
   * the permission value and element 1, when present, is the login method; otherwise the method is
   * 0. For example, a reply [5] gives LoginObject(5, 0). A null reply from both forms returns
   * null.
   */
  public LoginObject checkPassword(String userID, String password) {
    boolean version2=false;
    SReqObj result=null;
    int perm=0;
    int loginmethod=0;


    result = super.requestCheckPassword(userID, password,true);
    if (result!=null) {
      version2 = true;
    }
    if (!version2) {
      result = super.requestCheckPassword(userID, password,false);
    }

    password="*****************";password=null;

    if (result==null) {
      debug("checkPassword: access for "+userID+" on server "+super.getHost()+" denied!");
      return null;
    }
    else {
      debug("checkPassword: access for "+userID+" on server "+super.getHost()+" granted");
      perm = result.getIntElement(0);
      if (result.getArrayLen()>1) {
        loginmethod = result.getIntElement(1);
      }
      LoginObject lo = new LoginObject(perm,loginmethod);
      return lo;
    }
  }
  
  /**
   * Uses the same newer-then-older fallback as checkPassword. The result is true only when a reply
   * exists and its exit code is 0, so a reply carrying a nonzero exit code also returns false.
   */
  public boolean changePassword(String userID, String oldPassword,
                                String newPassword) {
    boolean version2=false;
    SReqObj result=null;

    result = super.requestChangePassword(userID, oldPassword, newPassword,true);
    if (result!=null) {
      version2 = true;
    }
    if (!version2) {
      result = super.requestChangePassword(userID, oldPassword, newPassword, false);
    }

    oldPassword = "**************";
    oldPassword = null;
    newPassword = "**************";
    newPassword = null;

    if (result == null) {
      debug("changePassword: Access for " + userID + " denied!");
      return false;
    }

    debug("changePassword: ...passwort changed!");
    return result.getExitCode()==0;
  }


  /**
   * Only writes log lines and changes no state. getTopicInfos calls it only when per-entry output
   * is on and a non-empty label is given. host and masterName must not be null, because both are
   * compared with equals.
   */
  private void debugRequestTopicList(String methodStr, int topicType, int inx, String s, BITSET prop,
                                    String d, String host, String cc, String bcc, String multiuser,
                                    boolean hasBooklets, int variantType, String masterName,
                                    boolean solbevioDefined,
                                    int displayMode, String companyName, String number, int edition,
                                    int r, int g, int b, long deadlineTime, long firstTradeTime,
                                    String titleImage, boolean hasVisibleSettings, boolean isFlatplan,
                                    int requiredViewedMarks, int variantPriority,
                                    long revisionDate,
                                    boolean canCreateSubnodes,
                                    BITSET webEditablebitset,
                                    int nodekind,
                                    String groupID,
                                    long creationTime,
                                    Vector allowedactions,
                                    int displayFlatplanRefs,
                                    boolean manualBookletPossible,
                                    int csvAutoVariantType,
                                    int formCount,
                                    String plateID,
                                    Vector orderVars,
                                    boolean inactive,
                                    String pageRange,
                                    boolean i2kPortalMode,
                                    int status,
                                    boolean paginaRequired,
                                    int pageClearanceMode,
                                    boolean revisionProcedure,
                                    boolean colorTagsVisible,
                                    boolean showWallMessage,
                                    boolean usernameTagsVisible
                    ) {
    debug(methodStr+": Element["+inx+"]: "+s);
    // Unlabelled topic types write no type line, and the remaining fields are still logged.
    if (topicType==I2K_ORDER) {
      debug(methodStr+":            topicType: "+"I2K_ORDER");
    }
    else if (topicType==WORKFLOW_FOLDER) {
      debug(methodStr+":            topicType: "+"WORKFLOW_FOLDER");
    }
    else if (topicType==PREPRINT_FOLDER) {
      debug(methodStr+":            topicType: "+"PREPRINT_FOLDER");
    }
    else if (topicType==I2KPORTAL_FOLDER) {
      debug(methodStr+":            topicType: "+"I2KPORTAL_FOLDER");
    }

    debug(methodStr+":            prop= "+ANtopicObject.getPropertyString(prop));
    debug(methodStr+":            desc= "+d);

    debug(methodStr+":            number= "+number);

    if (!host.equals("")) {   
      debugl(methodStr+":            host= "+host);
    }
    debugl(methodStr+":            cc= "+cc);
    debugl(methodStr+":            bcc= "+bcc);
    debugl(methodStr+":            multiuser= "+multiuser);

    // Variant type and master name are logged only for order topics. A variant type of -1 or an
    // empty master name is left out.
    if (topicType==I2K_ORDER) {
      debugl(methodStr+":            hasBooklets= "+hasBooklets);
      if (variantType>-1) {
        debugl(methodStr+":            orderType= "+variantType);
      }
      if (!masterName.equals("")) {
        debugl(methodStr+":            masterName= "+masterName);
      }
    }
    // The display mode labels apply only when getTopicInfos saw a solbevio flag or an explicit
    // mode. Otherwise "UNDEF" is logged, which matches the case where the topic's display mode is
    // left alone.
    if (solbevioDefined) {
      if (displayMode==0) {
        debugl(methodStr+":            displayMode: PDF-Viewer");
      }
      else if (displayMode==1) {
        debugl(methodStr+":            displayMode: Solbevio (w/ ICC)");
      }
      else if (displayMode==2) {
        debugl(methodStr+":            displayMode: WebCheck-Viewer");
      }
      else if (displayMode==3) {
        debugl(methodStr+":            displayMode: Simple-Viewer");
      }
      else {
        debugl(methodStr+":            displayMode: unknown mode");
      }
    }
    else {
      debugl(methodStr+":            solbevio= UNDEF");
    }
    debugl(methodStr+":            company= "+companyName);
    // An edition of -1 writes nothing. Values 0 to 3 get names, and any other value is logged as
    // unknown.
    if (edition>-1) {
      if (edition==0) {
        debugl(methodStr+":            edition=undefEdition");
      }
      else if (edition==1) {
        debugl(methodStr+":            edition=standardEdition");
      }
      else if (edition==2) {
        debugl(methodStr+":            edition=masterEdition");
      }
      else if (edition==3) {
        debugl(methodStr+":            edition=variantEdition");
      }
      else {
        debugl(methodStr+":            edition=unknown value");
      }
    }
    // Only all three channels negative counts as no colour. A mixed value such as (-1, 0, 0) is
    // still printed as an rgb triple.
    if ((r<0) && (g<0) && (b<0)) {
      debugl(methodStr+":            status color=OFF");
    }
    else {
      debugl(methodStr+":            status color=rgb("+r+", "+g+", "+b+")");
    }
    debugl(methodStr+":            deadlineTime="+deadlineTime);
    debugl(methodStr+":            firstTradeTime="+firstTradeTime);
    debugl(methodStr+":            hasVisibleSettings="+hasVisibleSettings);
    debugl(methodStr+":            isFlatplan="+isFlatplan);
    debugl(methodStr+":            requiredViewedMarks="+requiredViewedMarks);
    debugl(methodStr+":            variantPriority="+variantPriority);
    debugl(methodStr+":            revisionDate="+revisionDate);
    debugl(methodStr+":            canCreateSubnodes="+canCreateSubnodes);
    debugl(methodStr+":            nodekind="+nodekind);
    debugl(methodStr+":            groupID="+groupID);
    debugl(methodStr+":            creationTime="+creationTime);
    debugl(methodStr+":            allowedactions="+ANtopicObject.allowedActionIDsAsString(allowedactions));
    debugl(methodStr+":            displayFlatplanRefs="+displayFlatplanRefs);
    debugl(methodStr+":            manualBookletPossible="+manualBookletPossible);
    debugl(methodStr+":            csvAutoVariantType="+csvAutoVariantType);
    debugl(methodStr+":            formCount="+formCount);
    debugl(methodStr+":            plateID="+plateID);
    debugl(methodStr+":            orderVars="+ANtopicObject.orderVarsAsString(orderVars));
    debugl(methodStr + ":            webEditablebitset=" + ANtopicObject.printWebEditable(webEditablebitset));

    debug(methodStr + ":            inactive=" + inactive);
    if ((titleImage!=null) && (titleImage.length()>0)) {
      debugl(methodStr + ":            titleImage=" + titleImage);
    }
    else {
      debugl(methodStr + ":            titleImage=<nicht definiert>");
    }

    debug(methodStr + ":            pageRange=" + pageRange);
    debug(methodStr + ":            i2kPortalMode=" + i2kPortalMode);
    debug(methodStr + ":            status=" + ANtopicObject.getStatusAsStr(status));
    debug(methodStr + ":            paginaRequired=" + paginaRequired);
    debug(methodStr + ":            pageClearanceMode=" + pageClearanceMode);
    debug(methodStr + ":            revisionProcedure=" + revisionProcedure);
    debug(methodStr + ":            colorTagsVisible=" + colorTagsVisible);
    debug(methodStr + ":            showWallMessage=" + showWallMessage);
    debug(methodStr + ":            usernameTagsVisible=" + usernameTagsVisible);
    debug(methodStr + ":     ----------------------");
  }

  private boolean testswitch=false;
  private long justacounter=0;

  /**
   * Fills the caller's fresh topic object from one positional entry of a topic list reply and
   * returns it. It returns null when the entry is missing or its name is empty. The locals start
   * at defaults, and each index from 3 upward is read only when the array is long enough. A reply
   * from an older server with, say, 12 elements therefore sets the first 12 fields and leaves the
   * rest at their defaults. topictype and inx affect only the debug output and the stored count.
   */
  private ANtopicObject getTopicInfos(String debugLabel,
                                      boolean debuginfos,
                                      int topictype,
                                      String host,
                                      int inx,
                                      SReqObj arrObj,
                                      ANtopicObject to) {
    if (arrObj==null) {
      return null;
    }

    int i=-1;
    boolean boo=false;
    String s =null;
    String d           = "";
    String topicnumber = "";
    BITSET prop=new BITSET();
    prop.clear();
    String cc = null;
    String bcc = null;
    String multiuser     = null;
    boolean hasBooklets = false;
    int variantType = -1;
    String masterName = "";
    boolean solbevioCapability = false;
    boolean solbevioDefined = false;
    String companyName = null;
    int displayMode = -1;
    int edition = 1;
    int r = -1;
    int g = -1;
    int b = -1;
    long deadlineTime = -1;
    long firstTradeTime = -1;
    long revisionDate = -1;
    boolean hasVisibleSettings = false;
    boolean isFlatplan = false;
    int requiredViewedMarks = -1;
    int variantPriority = -1;
    boolean nodeEditable = false;
    BITSET webEditablebitset = new BITSET();
    webEditablebitset.clear();
    int nodekind = -1;
    String groupID=null;
    long creationTime = -1;
    Vector allowedactions = new Vector();
    int displayFlatplanRefs = -1;
    boolean manualBookletPossible = false;
    int csvAutoVariantType = -1;
    int formCount = -1;
    String plateID = "";
    Vector orderVars = new Vector();
    boolean inactive = false;

    String pageRange=null;
    boolean i2kPortalMode = false;
    boolean paginaRequired = true;
    int pageClearanceMode = -1;
    boolean revisionProcedure = false;

    int status     = -1;
    boolean colorTagsVisible = false;
    boolean showWallMessage = false;
    boolean usernameTagsVisible = false;

    String titleImage="";
    ANnotes notes = null;

    // Indexes 0 to 2 (name, description and property bits) are read without a length check, so
    // every entry must hold at least these three.
    s             = arrObj.getStringElement(0);
    d             = arrObj.getStringElement(1);

    int propInt=arrObj.getIntElement(2);
    prop.setValue(propInt);

    cc = null;
    bcc = null;
    // cc and bcc are read as a pair once the length passes 3, so a four-element entry would need
    // index 4 as well. A three-element entry marks the static old-version flag.
    if (arrObj.getArrayLen()>3) {
      cc = arrObj.getStringElement(3);
      bcc = arrObj.getStringElement(4);
    }
    else {
      getTopicListIsOldVersion = true;
    }

    hasBooklets=false;
    if (arrObj.getArrayLen()>5) {
      hasBooklets=arrObj.getBoolElement(5);
    }

    variantType=-1;
    masterName="";
    // Index 7 is read only when the variant type at 6 is positive. With variant type 0 the master
    // name stays "" even if index 7 exists.
    if (arrObj.getArrayLen()>6) {
      variantType=arrObj.getIntElement(6);
      if (variantType>0) {
        masterName=arrObj.getStringElement(7);
      }
    }

    solbevioDefined=false;
    if (arrObj.getArrayLen()>8) {
      solbevioCapability=arrObj.getBoolElement(8);
      solbevioDefined=true;
    }
    companyName="";
    if (arrObj.getArrayLen()>9) {
      companyName=arrObj.getStringElement(9);
    }
    // The default display mode comes from the solbevio flag: mode 1 when solbevio is supported,
    // mode 0 otherwise. Index 10, when present, replaces this default and also marks solbevio as
    // defined.
    if (!solbevioCapability) {
      displayMode = 0;
    }
    else {
      displayMode = 1;
    }

    if (arrObj.getArrayLen()>10) {
      displayMode = arrObj.getIntElement(10);
      solbevioDefined = true;
    }

    topicnumber="";
    if (arrObj.getArrayLen()>11) {
      topicnumber=arrObj.getStringElement(11);
    }

    multiuser     = null;
    if (arrObj.getArrayLen()>12) {
      multiuser=arrObj.getStringElement(12);
    }

    edition=1;
    if (arrObj.getArrayLen()>13) {
      edition=arrObj.getIntElement(13);
    }

    r=-1;
    g=-1;
    b=-1;
    // The colour at index 14 is a nested triple. When that element is null the channels stay at
    // -1, which the debug output reports as colour OFF.
    if (arrObj.getArrayLen()>14) {
      SReqObj colArrObj = arrObj.getElement(14);
      if (colArrObj!=null) {
        r=colArrObj.getIntElement(0);
        g=colArrObj.getIntElement(1);
        b=colArrObj.getIntElement(2);
      }
    }

    deadlineTime = -1;
    if (arrObj.getArrayLen()>15) {
      // Times arrive through getIntElement and are widened to long, so each one is limited to the
      // 32-bit integer range the reply carries.
      deadlineTime=arrObj.getIntElement(15);
    }

    firstTradeTime=-1;
    if (arrObj.getArrayLen()>16) {
      firstTradeTime=arrObj.getIntElement(16);
    }

    hasVisibleSettings=false;
    if (arrObj.getArrayLen()>17) {
      hasVisibleSettings=arrObj.getBoolElement(17);
    }

    isFlatplan = false;
    if (arrObj.getArrayLen()>18) {
      isFlatplan=arrObj.getBoolElement(18);
    }

    // The declared default of -1 is replaced with 0 here, so an entry without index 19 reports 0
    // required viewed marks.
    requiredViewedMarks = 0;
    if (arrObj.getArrayLen()>19) {
      requiredViewedMarks=arrObj.getIntElement(19);
    }

    variantPriority = -1;
    if (arrObj.getArrayLen()>20) {
      variantPriority=arrObj.getIntElement(20);
    }

    revisionDate = -1;
    if (arrObj.getArrayLen()>21) {
      revisionDate=arrObj.getIntElement(21);
    }

    nodeEditable     = false;
    // Only the value 2 at index 22 makes the node editable. Any other number, including 1, leaves
    // it false.
    if (arrObj.getArrayLen()>22) {
      i=arrObj.getIntElement(22);
      nodeEditable=(i==2);
    }

    nodekind = -1;
    if (arrObj.getArrayLen()>23) {
      nodekind=arrObj.getIntElement(23);
    }

    webEditablebitset.clear();
    // An explicit bit mask at index 24 wins. Without it, the cleared set is flipped when the node
    // is editable. An editable node from an older server therefore gets every web-editable bit
    // set, and a non-editable one gets none.
    if (arrObj.getArrayLen()>24) {
      int webEditableInt = arrObj.getIntElement(24);
      webEditablebitset.setValue(webEditableInt);
    }
    else {
      if (nodeEditable) {
        webEditablebitset.flip();
      }
    }

    groupID = "";
    if (arrObj.getArrayLen()>25) {
      groupID=arrObj.getStringElement(25);
    }

    creationTime = -1;
    if (arrObj.getArrayLen()>26) {
      creationTime=arrObj.getIntElement(26);
    }

    // Action IDs at index 27 are a nested string array. The vector is cleared first, so it holds
    // only this entry's IDs even though it was created empty.
    allowedactions.clear();
    if (arrObj.getArrayLen()>27) {
      SReqObj actArrObj   = arrObj.getElement(27);
      int actIDs = actArrObj.getArrayLen();
      for (int idInx=0; idInx<actIDs; idInx++) {
        if (debuginfos) {
          debugl("  getTopicInfos: allowedaction ["+idInx+"]="+actArrObj.getStringElement(idInx));
        }
        allowedactions.add(actArrObj.getStringElement(idInx));
      }
    }

    displayFlatplanRefs = -1;
    manualBookletPossible = false;
    if (arrObj.getArrayLen()>28) {
      manualBookletPossible=arrObj.getBoolElement(28);
    }
    csvAutoVariantType = -1;
    if (arrObj.getArrayLen()>29) {
      csvAutoVariantType=arrObj.getIntElement(29);
    }
    formCount = -1;
    if (arrObj.getArrayLen()>30) {
      formCount=arrObj.getIntElement(30);
    }
    plateID = "";
    if (arrObj.getArrayLen()>31) {
      plateID = arrObj.getStringElement(31);
    }
    orderVars.clear();
    // Each order variable is a nested [name, value] pair wrapped in an Attribute. Pairs whose name
    // and value are both empty are still added; only their debug line is left out.
    if (arrObj.getArrayLen()>32) {
      SReqObj ordArrObj   = arrObj.getElement(32);
      int actVars = ordArrObj.getArrayLen();
      for (int ordInx=0; ordInx<actVars; ordInx++) {
        SReqObj attrArrObj = ordArrObj.getElement(ordInx);
        String n = attrArrObj.getStringElement(0);
        String v = attrArrObj.getStringElement(1);
        Attribute orderVar = new Attribute(n,v);
        if ( debuginfos &&
             (
              ((orderVar.attribute()!=null) && (orderVar.attribute().length()>0)) ||
              ((orderVar.value()!=null) && (orderVar.value().length()>0))
              )
             )
        {
          debugl("  getTopicInfos: ordervars ["+ordInx+"] "+
                 " attr="+orderVar.attribute()+ ", value="+orderVar.value());
        }

        orderVars.add(orderVar);
      }
    }

    inactive=false;
    if (arrObj.getArrayLen()>33) {
      inactive=arrObj.getBoolElement(33);
    }

    // titleImage is null, not empty, when index 34 is absent. The debug output shows a placeholder
    // text for both null and empty.
    titleImage = null;
    if (arrObj.getArrayLen() > 34) {
      titleImage = arrObj.getStringElement(34);
    }

    pageRange = "";
    if (arrObj.getArrayLen()>35) {
      pageRange = arrObj.getStringElement(35);
    }

    i2kPortalMode = false;
    if (arrObj.getArrayLen()>36) {
      i2kPortalMode = arrObj.getBoolElement(36);
    }

    status = 0;
    if (arrObj.getArrayLen()>37) {
      status = arrObj.getIntElement(37);
    }

    // paginaRequired keeps its initial true when index 38 is missing. pageClearanceMode keeps -1
    // and the last three flags stay false, because none of them is reassigned before its check.
    if (arrObj.getArrayLen()>38) {
      paginaRequired = arrObj.getBoolElement(38);
    }

    if (arrObj.getArrayLen() > 39) {
      pageClearanceMode = arrObj.getIntElement(39);
    }

    if (arrObj.getArrayLen() > 40) {
      revisionProcedure = arrObj.getBoolElement(40);
    }
    if (arrObj.getArrayLen() > 41) 
      colorTagsVisible = arrObj.getBoolElement(41);
    if (arrObj.getArrayLen() > 42) 
      showWallMessage = arrObj.getBoolElement(42);
    if (arrObj.getArrayLen() > 43) 
      usernameTagsVisible = arrObj.getBoolElement(43);


    if (debuginfos == true) {
      debugl("requestTopicInfos/getTopicInfos, topic="+s+" ...");
    }
    // The full field dump needs both the debug switch and a non-empty label. getTreeSubFolderList
    // passes a null label when its detail output is off.
    if ( (debuginfos==true) && (debugLabel!=null) && (debugLabel.length()>0) ) {
      debugRequestTopicList(debugLabel, topictype,inx, s, prop, d, host, cc,  bcc, multiuser,
                            hasBooklets, variantType, masterName, solbevioDefined, displayMode,
                            companyName, topicnumber, edition, r,g,b,
                            deadlineTime, firstTradeTime, titleImage,
                            hasVisibleSettings,
                            isFlatplan,
                            requiredViewedMarks,
                            variantPriority,
                            revisionDate,
                            nodeEditable,
                            webEditablebitset,
                            nodekind,
                            groupID,
                            creationTime,
                            allowedactions,
                            displayFlatplanRefs,
                            manualBookletPossible,
                            csvAutoVariantType,
                            formCount,
                            plateID,
                            orderVars,
                            inactive,
                            pageRange,
                            i2kPortalMode,
                            status,
                            paginaRequired,
                            pageClearanceMode,
                            revisionProcedure ,
                            colorTagsVisible,
                            showWallMessage, 
                            usernameTagsVisible
                            );
    }

    // The caller's object is filled only when the name is non-empty; otherwise null is returned,
    // so callers cannot tell a nameless entry from a missing one. The description also serves as
    // the sorting name.
    if ( (s!=null) && (s.equals("")==false) ) {
      to.setServerName(host);
      to.setTopicname(s);
      to.setDesc(d);
      to.setSortingName(d);
      to.setNumber(topicnumber);

      to.setProperty(prop);
      to.setCC(cc);
      to.setBCC(bcc);

      to.setMultiuserMailAdr(multiuser);
      to.setBooklets(hasBooklets);
      to.setType(variantType);
      to.setMasterName(masterName);
      to.setCompanyName(companyName);

      // Display mode 2 also absorbs any value outside 0, 1 and 3. When solbevio is undefined, the
      // object's own default display mode is left unchanged.
      if (solbevioDefined) {
        if (displayMode==0) {
          to.setDisplayMode(0);
        }
        else if (displayMode==1) {
          to.setDisplayMode(1);
        }
        else if (displayMode==3) {
          to.setDisplayMode(3);
        }
        else {
          to.setDisplayMode(2);
        }
      }

      // The entry's position in the reply is stored as the count. The XML-generated flag is always
      // set to false for objects built from a reply.
      to.setEdition(edition);
      to.setDisplayColor(r,g,b);
      to.setDeadlineTime(deadlineTime);
      to.setFirstTradeTime(firstTradeTime);

      to.setCount(inx);
      to.setVisibleSettings(hasVisibleSettings);
      to.setIsFlatplan(isFlatplan);
      to.setRequiredViewedMarks(requiredViewedMarks);
      to.setVariantPriority(variantPriority);
      to.setXMLgenerated(false);
      to.setRevisionDate(revisionDate);
      to.setNodeKind(nodekind);
      to.setNodeEditable(nodeEditable);
      to.setWebEditable(webEditablebitset);
      to.setGroupName(groupID);
      to.setCreationTime(creationTime);
      to.setAllowedActionIDs(allowedactions);
      to.setDisplayFlatplanRefs(displayFlatplanRefs);
      to.setManualBookletPossible(manualBookletPossible);
      to.setCsvAutoVariantType(csvAutoVariantType);
      to.setFormCount(formCount);
      to.setPlateID(plateID);
      to.setOrderVars(orderVars);
      to.setInactive(inactive);
      to.setTitleImage(titleImage);
      to.setPageRange(pageRange);
      to.setI2KPortalMode(i2kPortalMode);
      to.setStatus(status);
      to.setPaginaRequired(paginaRequired);
      to.setPageClearanceMode(pageClearanceMode);
      to.setRevisionProcedure(revisionProcedure);
      to.setColorTagsVisible(colorTagsVisible);
      to.setShowWallMessage(showWallMessage); 
      to.setUsernameTagsVisible(usernameTagsVisible);
    }
    else {
      to = null;
    }

    return to;
  }



  /**
   * Requests the order topic list and parses each entry into a new ANorderObject through
   * getTopicInfos. Entries that fail to parse are logged as errors and skipped, so the list can
   * hold fewer entries than the reply. The group display mode comes from the user data, or -1 when
   * that is null. setStart and setReady bracket all additions.
   */
  public ANorderList getOrderList(Userdata ud, String sessionID, String userID,
                                  boolean multiServerMode, boolean useJavaScript) {
    ANorderList list;
    ANorderObject obj;
    SReqObj result=null;
    String host="";
    boolean debuginfos=true;

    debug("getOrderList: requesting topicList...");

    Profiling pobj=new Profiling("ANclient: getOrderList");

    host = getHost();

    result = super.requestTopicList(userID, ANprotocol.I2K_ORDER);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    int inx;
    int arrayLen = result.getArrayLen();
    int groupMode = -1;
    if (ud!=null) {
      groupMode=ud.getGroupDisplayMode();
    }
    list=new ANorderList(ud, useJavaScript, groupMode);
    list.setStart();

    for (inx=0; inx<arrayLen; inx++) {
      SReqObj arrObj = (SReqObj)result.getElement(inx);
      // Each entry gets its own new object, because getTopicInfos fills the object it is given.
      // The cast relies on getTopicInfos returning that same object or null.
      obj = (ANorderObject)getTopicInfos("getOrderList", debuginfos, ANprotocol.I2K_ORDER, host, inx, arrObj, new ANorderObject(ud));
      if (obj != null) {
        debug("getOrderList:            => uniqueID= "+obj.getUniqueID());
        list.add(obj);
      }
      else {
        error("getOrderList: error: couldn't get all infos from request");
      }
    }

    list.setReady();

    pobj.stopp();

    debug("getOrderList: done!");

    return list;
  }


  /**
   * Same flow as getOrderList for the workflow folder topic type, without a group display mode.
   * Failed entries are logged only at debug level here, not as errors.
   */
  public ANworkflowList getWorkflowList(Userdata ud, String sessionID, String userID,
                                        boolean multiServerMode, boolean useJavaScript) {
    ANworkflowList list;
    ANworkflowObject obj;
    SReqObj result=null;
    String host="";
    boolean debuginfos=true;

    if (debuginfos) {
      debug("getWorkflowList: requesting topicList...");
    }

    Profiling pobj=new Profiling("ANclient: getWorkflowList");

    host = getHost();

    result = super.requestTopicList(userID, ANprotocol.WORKFLOW_FOLDER);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    int inx;
    int arrayLen = result.getArrayLen();
    list=new ANworkflowList(ud, useJavaScript);
    list.setStart();

    for (inx=0; inx<arrayLen; inx++) {
      SReqObj arrObj = (SReqObj)result.getElement(inx);
      obj = (ANworkflowObject)getTopicInfos("getWorkflowList", debuginfos, ANprotocol.WORKFLOW_FOLDER, host, inx, arrObj, new ANworkflowObject(ud));
      if (obj != null) {
        if (debuginfos) {
          debug("getWorkflowList:            => uniqueID= "+obj.getUniqueID());
        }
        list.add(obj);
      }
      else if (debuginfos) {
        debug("getWorkflowList: error: couldn't strip infos from request");
      }
    }

    list.setReady();

    pobj.stopp();

    if (debuginfos) {
      debug("getWorkflowList: done!");
    }

    return list;
  }


  /**
   * Builds one portal object per root ID. The ID is derived from description, name and host, so
   * two entries that yield the same ID produce only the first object and later ones are passed
   * over. In the argument slot where getTreeFolderList passes the server's subtree capability,
   * this method passes true, and it never runs the capability check.
   */
  public ANi2kPortalList getI2KPortalList(Userdata ud, String sessionID, String userID,
                                          boolean multiServerMode, boolean useJavaScript) {
    ANi2kPortalList list;
    ANi2kPortalObject obj;
    SReqObj result=null;
    String host="";
    boolean debuginfos=true;
    String id, topicname, topicdesc, sortingname;
    int topictype = ANprotocol.I2KPORTAL_FOLDER;
    ANtopicObject topicobj;

    if (debuginfos) {
      debug("getI2KPortalList: requesting portalList...");
    }

    Profiling pobj=new Profiling("ANclient: getI2KPortalList");

    host = getHost();

    result = super.requestTopicList(userID, topictype);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    int inx;
    topicname=null;
    topicdesc="";
    sortingname="";
    int arrayLen = result.getArrayLen();
    list=new ANi2kPortalList(ud, useJavaScript);
    list.setStart();

    topicobj = null;
    for (inx=0; inx<arrayLen; inx++) {
      topicname=null;
      topicdesc="";
      sortingname="";
      SReqObj arrObj = (SReqObj)result.getElement(inx);
      topicobj = getTopicInfos("getI2KPortalList", debuginfos, topictype, host, inx, arrObj, new ANtopicObject(ud));
      if (topicobj != null) {
        topicname = topicobj.getName();
        topicdesc=topicobj.getDesc();
        sortingname=topicobj.getSortingName();
      }
      else if (debuginfos) {
        debug("getI2KPortalList: error: couldn't strip infos from request");
      }

      // Entries that failed to parse also end up here, since topicname stays null when
      // getTopicInfos returns null.
      if ( (topicname==null) || (topicname.equals("")) ) {
        continue;
      }

      id = ANtree.getRootId(topicdesc,topicname,host);
      if (debuginfos) {
        debugl("getI2KPortalList:            getRootId="+id+" topicname="+topicname+" topicdesc="+topicdesc);
      }
      obj = (ANi2kPortalObject)list.search(id);
      if (obj==null) {
        if (debuginfos) {
          debugl("getI2KPortalList:            Portal-RootID "+id+" does not exist, generating new portal object (root)...");
        }
        // topicobj is non-null here, because a null result would have left topicname null and
        // skipped the entry above.
        obj = new ANi2kPortalObject(ud, sessionID, userID, host, topictype, topicname, topicdesc, sortingname,
                                    topicobj.getProperty(),
                                    topicobj.getCC(),
                                    topicobj.getBCC(),
                                    topicobj.getMultiuserMailAdr(),
                                    topicobj.getBooklets(),
                                    topicobj.getCompanyName(),
                                    topicobj.getDisplayMode(),
                                    true,
                                    topicobj.getDeadlineTime(),
                                    topicobj.getFirstTradeTime(),
                                    topicobj.getVisibleSettings(),
                                    topicobj.getTitleImage(),
                                    topicobj.getCount(),
                                    topicobj.getPaginaRequired(),
                                    topicobj.getPageClearanceMode()
                                    );
        // The constructor takes only part of the parsed fields. assignValues is then called with
        // the whole parsed topic object, and only then is the portal object added to the list.
        obj.assignValues(topicobj,true);
        if (debuginfos) {
          debugl("getI2KPortalList: adding ANrootFolderObject (Tree) "+obj+" to list");
        }
        list.add(obj);
      }
      if (debuginfos) {
        debugl("getI2KPortalList:            => TreeID= "+id);
      }
    }

    list.setReady();

    pobj.stopp();

    if (debuginfos) {
      debug("getI2KPortalList: done!");
    }

    return list;
  }



  /**
   * Requests the preprint folder topic list and groups the entries into one ANrootFolderObject per
   * root ID. When the server lacks separate subtree requests, each entry is also added as a node
   * of its root's tree right away. Otherwise the trees stay empty here and getTreeSubFolderList
   * fills them later. Per-entry debug output needs debug level 3.
   */
  public ANtreeFolderList getTreeFolderList(Userdata ud, String sessionID, String userID,
                                       boolean multiServerMode, boolean useJavaScript) {
    ANtreeFolderList list;
    ANrootFolderObject treeobj;
    SReqObj result=null;
    String host="";
    boolean debuginfos = debugmode() >= 3;
    if (!debuginfos) {
      warn("getTreeFolderList: debug info output is switched off!");
    }
    int topictype = ANprotocol.PREPRINT_FOLDER;
    String topicname;
    String topicdesc;
    String sortingname;
    String id;
    Profiling pobj=new Profiling("ANclient: getTreeFolderList");

    if (debuginfos) {
      debug("getTreeFolderList: requesting topicList...");
      if (useJavaScript)
        debugl("           -> useJavaScript == TRUE");
      else
        debugl("           -> useJavaScript == FALSE");
    }

    host = getHost();

    result = super.requestTopicList(userID, topictype);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    int i,inx;
    topicname=null;
    topicdesc="";
      sortingname="";
    int arrayLen = result.getArrayLen();
    list = new ANtreeFolderList(ud, useJavaScript);

    list.setStart();

    ANtopicObject topicobj = null;

    for (inx=0; inx<arrayLen; inx++) {
      topicname=null;
      topicdesc="";
      sortingname="";
      SReqObj arrObj = (SReqObj)result.getElement(inx);

      topicobj = getTopicInfos("getTreeFolderList", debuginfos, topictype, host, inx, arrObj, new ANtopicObject(ud));
      if (debuginfos) {
        debugl("getTreeFolderList: behind getTopicInfos");
      }
      if (topicobj != null) {
        topicname = topicobj.getName();
        topicdesc=topicobj.getDesc();
          sortingname=topicobj.getSortingName();
      }
      else if (debuginfos) {
        debug("getTreeFolderList: error: couldn't strip infos from request");
      }

      if ( (topicname==null) || (topicname.equals("")) ) {
        continue;
      }

      if (debuginfos) {
        debugl("getTreeFolderList: checking SUPPORTED_VERSIONS for ANprotocol.GET_SUBTOPICLIST...");
      }
      // Called inside the loop, but only the first call reaches the server; after that the cached
      // answer is returned.
      boolean withSeparateSubTreeRQs = separateSubTreeRequestKnown();
      if (debuginfos) {
        debugl("getTreeFolderList, check result="+withSeparateSubTreeRQs);
      }

      // Entries with the same root ID share one root object. With no subtree support, each of them
      // then adds its own node to that root's tree below.
      id = ANrootFolderObject.getRootId(topicdesc,topicname,host);
      if (debuginfos) {
        debugl("getTreeFolderList:            getRootId="+id+" topicname="+topicname+" topicdesc="+topicdesc);
      }
      treeobj = (ANrootFolderObject)list.search(id);
      if (treeobj==null) {
        if (debuginfos) {
          debugl("getTreeFolderList:            TreeID "+id+" not found...");
        }
        treeobj = new ANrootFolderObject(ud, sessionID, userID, host, topictype, topicname, topicdesc, sortingname,
                                         topicobj.getProperty(),
                                         topicobj.getCC(),
                                         topicobj.getBCC(),
                                         topicobj.getMultiuserMailAdr(),
                                         topicobj.getBooklets(),
                                         topicobj.getCompanyName(),
                                         topicobj.getDisplayMode(),
                                         withSeparateSubTreeRQs,
                                         topicobj.getDeadlineTime(),
                                         topicobj.getFirstTradeTime(),
                                         topicobj.getVisibleSettings(),
                                         topicobj.getTitleImage(),
                                         topicobj.getCount()
                                         );
        if (debuginfos) {
          debugl("getTreeFolderList: adding ANrootFolderObject (Tree) "+treeobj+" to list");
        }
        list.add(treeobj);
      }

      if (debuginfos) {
        debugl("getTreeFolderList:            => TreeID= "+id);
      }

      if (!withSeparateSubTreeRQs) {
        if (debuginfos) {
          debugl("getTreeFolderList: generating (sub)nodes...");
        }

        // lastindex is true only for the final entry of the whole reply, not the last entry of
        // each root, and createNode receives it as given.
        boolean lastindex = (inx==arrayLen-1);
        boolean debuginfos2 = false;
        ANtree tree1 = treeobj.getFolderTree();
        tree1.createNode(ud, host, topicname, topicdesc, sortingname,
                         topicobj,
                         debuginfos2,
                         lastindex);

        if (debuginfos) {
          debugl("getTreeFolderList: done [generating (sub)nodes]!");
        }
      }
    }

    list.setReady();

    pobj.stopp();

    // The tree dump runs for every root object regardless of the debug level, after setReady.
    for (i=0; i<(int)list.size(); i++) {
      ANrootFolderObject dumpobj = (ANrootFolderObject)list.get(i);
      ANtree tree1 = dumpobj.getFolderTree();
      if (tree1 != null) {
        tree1.debugDump();
      }
      else {
          debugl("getTreeFolderList, debugDump: tree==null !!!");
      }
    }

    if (debuginfos) {
      debug("getTreeFolderList: done!");
    }

    return list;
  }

  /**
   * Fetches one topic's subtree and adds its nodes to rootNode. It tries request versions 3, 2 and
   * 1. A version 2 or 3 reply is [changed, list], and changed false returns null without touching
   * the tree. Nodes are built only when useJavaScript is true; otherwise rootNode comes back with
   * no new nodes. The debuginfos argument is ignored and replaced by the logger level check.
   */
  public ANtree getTreeSubFolderList(Userdata ud, String sessionID, String userID,
                                     String topicName, boolean useJavaScript,
                                     boolean fromAutorefresh,
                                     String lang, boolean debuginfos, ANtree rootNode) {
    SReqObj result=null;
    String host="";
    boolean version2or3 = true;

    debuginfos = debugmode() >= 3;
    if (!debuginfos) {
      warn("getTreeSubFolderList (GET_SUBTOPICLIST): debug info output is switched off!");
    }

    String topicname;
    String topicdesc;
    String sortingname;
    boolean isflatplan = false;
    boolean changed=true;
    SReqObj listObj = null;

    if (debuginfos) {
      debugl("getTreeSubFolderList (GET_SUBTOPICLIST): start requesting topicList...");
      debugl("      topicName="+topicName+", userID="+userID+", fromAutorefresh="+fromAutorefresh+", lang="+lang);
    }
    Profiling pobj=new Profiling();
    pobj.start("ANclient","getTreeSubFolderList (GET_SUBTOPICLIST) start");

    host = getHost();

    // request versions 3, 2, 1 in turn; version 1 answers without the "changed" flag
    result = super.requestSubTopicList(3, topicName, 2,
                                       userID, fromAutorefresh, lang);
    if (result==null) {
      result = super.requestSubTopicList(2, topicName, 2,
                                         userID, fromAutorefresh, lang);
    }
    if (result==null) {
      version2or3 = false;
      result = super.requestSubTopicList(1, topicName, 2,
                                         userID, fromAutorefresh, lang);
    }
    if (result==null) {
      pobj.cancel();
      return null;
    }

    int inx;
    topicname=null;
    topicdesc="";
    sortingname="";
    int arrayLen = 0;

    // rootNode is checked only after the request has been sent, so a null root still costs one
    // server round trip.
    if (rootNode == null) {
      warn("getTreeSubFolderList: error: root node is null!!");
      pobj.cancel();
      return null;
    }

    if (debuginfos) {
      debugl("getTreeSubFolderList:            => TreeID= "+rootNode.getDesc());
    }

    if (version2or3) {
      changed = result.getBoolElement(0);
      if (!changed) {
        if (debuginfos) {
          debugl("getTreeSubFolderList: done [(sub)nodes not changed]!");
        }
        pobj.stopp("ANclient","getTreeSubFolderList (GET_SUBTOPICLIST) **tree not changed**!");
        return null;
      }
      listObj = (SReqObj)result.getElement(1);
    }
    else {
      // A version 1 reply has no flag, so it is always treated as changed and the reply itself is
      // the node list.
      changed = true;
      listObj = result;
    }

    arrayLen = listObj.getArrayLen();

    pobj.interTime("ANclient","ANserver.requestSubTopicList (GET_SUBTOPICLIST) got "+arrayLen+" tree elements from ANserver! Building tree...");

    if (debuginfos) {
      debugl("getTreeSubFolderList: generating "+arrayLen+" (sub)nodes...");
    }

    ANtopicObject obj = null;
    String debuglabel = null;

    if (useJavaScript) {
      Profiling pobj2=new Profiling();
      pobj2.start("ANclient","######tree-generation (GET_SUBTOPICLIST) start -> arraylen="+arrayLen);
      for (inx=0; inx<arrayLen; inx++) {
        topicname=null;
        topicdesc="";
        sortingname="";
        isflatplan = false;
        SReqObj arrObj = (SReqObj)listObj.getElement(inx);

        if (debuginfos) {
          debuglabel = "getTreeSubFolderList";
        }
        // The literal topic type 2 reaches getTopicInfos only for debug labels. debuglabel stays
        // null unless detail output is on, which suppresses the per-entry field dump.
        obj = getTopicInfos(debuglabel, debuginfos, 2, host, inx, arrObj, new ANtopicObject(ud));
        if (obj != null) {
          topicname = obj.getName();
          topicdesc=obj.getDesc();
          sortingname=obj.getSortingName();
          isflatplan=obj.isFlatplan();
        }
        else {
          warn("getTreeSubFolderList: error: couldn't strip infos from request");
        }

        if ( (topicname!=null) && (topicname.length()>0) ) {
          boolean lastindex = (inx==arrayLen-1);
          rootNode.createNode(ud, host, topicname, topicdesc,
                              sortingname, obj, debuginfos, lastindex);
        }
      }
      pobj2.stopp("ANclient","######tree-generation (GET_SUBTOPICLIST) stop");
      if (debuginfos) {
        debugl("getTreeSubFolderList (GET_SUBTOPICLIST): done [generating (sub)nodes]!");
      }
    }

    pobj.stopp("ANclient","getTreeSubFolderList (GET_SUBTOPICLIST) gesamt");

    if ( (debuginfos == true) && (rootNode!=null) ) {
      rootNode.debugDump();
    }

    if (rootNode!=null) {
      // After building, single-child chains below the root's current node are opened so the user
      // does not have to expand them one by one.
      expandIfOnlyOneNode(rootNode.getActual());
    }

    return rootNode;
  }

  /**
   * Recursively expands nodes while each has exactly one child. For a node with one child A, where
   * A has children B and C, the node is expanded and the recursion stops at A. A is not expanded,
   * because it has two children. A null node or a node with zero or several children ends the
   * chain.
   */
  private void expandIfOnlyOneNode(TreeNode node) {
    if (node==null) return;
    if (node.getChildCount()==1) {
      node.expand();
      expandIfOnlyOneNode(node.getFirstChild());
    }
  }

  /**
   * Each version entry is [[major, minor], date, cachedata flag, display string]. All four
   * positions are read without length checks, so every entry must be complete. The returned vector
   * keeps the reply order.
   */
  private Vector getVersionArray(SReqObj versArrObj) {
    Vector versions = new Vector();
    int actvers   = versArrObj.getArrayLen();
    for (int vInx=0; vInx<actvers; vInx++) {
      SReqObj vArrObj   = versArrObj.getElement(vInx);
      SReqObj numArrObj = vArrObj.getElement(0);
      int major         = numArrObj.getIntElement(0);
      int minor         = numArrObj.getIntElement(1);
      int versDate      = vArrObj.getIntElement(1);
      boolean cachedata = vArrObj.getBoolElement(2);

      String displayVersionStr  = vArrObj.getStringElement(3);

      ANversionObject versObj = new ANversionObject(major, minor, displayVersionStr, versDate, cachedata);
      versions.add(versObj);
    }
    return versions;
  }

  /**
   * Parses element inx of arrObj into a page object (topic type 0) or a file object (any other
   * type), with a status class that matches the type. Indexes 0 to 3 are required, and later
   * fields are read only when the entry is long enough. It returns null when the element is
   * missing or its id is null. Both getTopicItems and setCurrentItemVersion use it, the latter
   * passing the whole reply as arrObj.
   */
  private ANitemObject getTopicItem(SReqObj arrObj, int inx,
                                   String servername,
                                   String topicdir,
                                   String topicname,
                                   int topictype,
                                   int nodekind, String lang) {
    ANitemObject obj = null;
    int    statusint=-1;
    String id=null;
    String filename=null;
    ANstatus status = null;
    ANannoStatus annostatus = null;
    int    annostatusint = -1;
    int    cachestatus   = 0;

    boolean stateEditable=true;
    int registrationDate = -1;
    int creationDate     = -1;
    int modificationDate = -1;
    long deadline = -1;
    // Clearing and then flipping leaves every status bit set. An entry without index 7 therefore
    // allows every status.
    BITSET allowedstatusbitset = new BITSET();
    allowedstatusbitset.clear();
    allowedstatusbitset.flip();
    Vector allowedactions = new Vector();
    allowedactions.clear();
    Vector actionstatus = new Vector();
    actionstatus.clear();
    Vector activitystatus = new Vector();
    activitystatus.clear();
    int pagina=-1, pageindex=-1;
    String pagenumstr=null;
    int pagecontenttype=-1;
    String pagedesc="";
    int version=-1;
    String versionstr = null;
    int variantMergeStatus = -1;
    int edition = -1;
    int currentVersion = -1;
    boolean preflightLogWatched = false;
    boolean preflightWarningOverridden = false;
    boolean checkVariantDiffLogWatched = false;
    boolean checkVariantDiffWarningOverridden = false;
    int itemErrorKind = 0;
    int requiredViewedMarks = -1;
    int displayMode=-1;
    Vector versions = new Vector();
    Vector viewedMarks = new Vector();
    Vector flatplanrefs = new Vector();
    boolean isProposal = false;
    String proposalGroupName = null;
    String proposalName = null;
    long origSize = -1;
    boolean currentVersionSettable = false;
    boolean pageNumEditable = false;
    int pageCount = 1;
    boolean newVersionRejected = false;
    int colorTagVal = 0;
    boolean inactive = false;
    String usernameTagVal = null;

    SReqObj pgarrObj=(SReqObj)arrObj.getElement(inx);

    if (pgarrObj!=null) {
      id         = pgarrObj.getStringElement(0);
      filename   = pgarrObj.getStringElement(1);
      statusint  = pgarrObj.getIntElement(2);
      cachestatus= pgarrObj.getIntElement(3);
      if (pgarrObj.getArrayLen() > 4) {
        stateEditable = pgarrObj.getBoolElement(4);
      }
      if (pgarrObj.getArrayLen() > 5) {
        annostatusint = pgarrObj.getIntElement(5);
      }
      // Registration date, allowed status mask and action IDs (indexes 6 to 8) are read as a group
      // once the length passes 6.
      if (pgarrObj.getArrayLen() > 6) {
        registrationDate  = pgarrObj.getIntElement(6);
        int allowedstatusbitsetint = pgarrObj.getIntElement(7);
        allowedstatusbitset.setValue(allowedstatusbitsetint);
        SReqObj actArrObj   = pgarrObj.getElement(8);
        int actIDs = actArrObj.getArrayLen();
        for (int idInx=0; idInx<actIDs; idInx++) {
          allowedactions.add(actArrObj.getStringElement(idInx));
        }
      }
      // Action status (9) and activity status (10) arrive together; both are integer arrays stored
      // as Integer objects.
      if (pgarrObj.getArrayLen() > 9) {
        SReqObj actArrObj   = pgarrObj.getElement(9);
        int actIDs = actArrObj.getArrayLen();
        for (int idInx=0; idInx<actIDs; idInx++) {
          actionstatus.add(new Integer(actArrObj.getIntElement(idInx)));
        }
        actArrObj   = pgarrObj.getElement(10);
        actIDs = actArrObj.getArrayLen();
        for (int idInx=0; idInx<actIDs; idInx++) {
          int activityValue = actArrObj.getIntElement(idInx);
          activitystatus.add(new Integer(activityValue));
        }
      }
      if (pgarrObj.getArrayLen() > 11) {
        pagina = pgarrObj.getIntElement(11);
      }
      if (pgarrObj.getArrayLen() > 12) {
        version = pgarrObj.getIntElement(12);
      }
      if (pgarrObj.getArrayLen() > 13) {
        variantMergeStatus = pgarrObj.getIntElement(13);
      }
      if (pgarrObj.getArrayLen() > 14) {
        edition = pgarrObj.getIntElement(14);
      }
      if (pgarrObj.getArrayLen() > 15) {
        currentVersion = pgarrObj.getIntElement(15);
      }
      if (pgarrObj.getArrayLen() > 16) {
        preflightLogWatched = pgarrObj.getBoolElement(16);
      }
      if (pgarrObj.getArrayLen() > 17) {
        preflightWarningOverridden = pgarrObj.getBoolElement(17);
      }
      if (pgarrObj.getArrayLen() > 18) {
        versionstr = pgarrObj.getStringElement(18);
      }
      if (pgarrObj.getArrayLen() > 19) {
        SReqObj versArrObj = pgarrObj.getElement(19);
        versions = getVersionArray(versArrObj);
      }
      if (pgarrObj.getArrayLen() > 20) {
        SReqObj viewedMarksArrObj = pgarrObj.getElement(20);
        int actviewmarks = viewedMarksArrObj.getArrayLen();
        for (int vInx=0; vInx<actviewmarks; vInx++) {
          String user = viewedMarksArrObj.getStringElement(vInx);
          viewedMarks.add(user);
        }
      }
      // The page index and the page number string (21 and 22) are read as a pair.
      if (pgarrObj.getArrayLen() > 21) {
        pageindex = pgarrObj.getIntElement(21);
        pagenumstr = pgarrObj.getStringElement(22);
      }
      if (pgarrObj.getArrayLen() > 23) {
        pagecontenttype = pgarrObj.getIntElement(23);
      }
      if (pgarrObj.getArrayLen() > 24) {
        pagedesc = pgarrObj.getStringElement(24);
      }
      if (pgarrObj.getArrayLen() > 25) {
        requiredViewedMarks = pgarrObj.getIntElement(25);
      }
      if (pgarrObj.getArrayLen() > 26) {
        displayMode = pgarrObj.getIntElement(26);
      }
      if (pgarrObj.getArrayLen() > 27) {
        checkVariantDiffLogWatched = pgarrObj.getBoolElement(27);
      }
      if (pgarrObj.getArrayLen() > 28) {
        checkVariantDiffWarningOverridden = pgarrObj.getBoolElement(28);
      }
      if (pgarrObj.getArrayLen() > 29) {
        itemErrorKind = pgarrObj.getIntElement(29);
      }
      if (pgarrObj.getArrayLen() > 30) {
        creationDate = pgarrObj.getIntElement(30);
      }
      if (pgarrObj.getArrayLen() > 31) {
        modificationDate = pgarrObj.getIntElement(31);
      }
      if (pgarrObj.getArrayLen() > 32) {
        // Each flatplan reference is [display name, page number, page status]. They are added in
        // reply order.
        SReqObj flatplanRefArrObj = pgarrObj.getElement(32);
        int fprefs = flatplanRefArrObj.getArrayLen();
        String fpdispname="", fppagenum="";
        int fppagestatus = -1;
        ANflatplanRef refobj;

        for (int vInx=0; vInx<fprefs; vInx++) {
          SReqObj flatplanRefObj = flatplanRefArrObj.getElement(vInx);
          fpdispname = flatplanRefObj.getStringElement(0);
          fppagenum  = flatplanRefObj.getStringElement(1);
          fppagestatus = flatplanRefObj.getIntElement(2);
          refobj = new ANflatplanRef(fpdispname, fppagenum, fppagestatus);
          flatplanrefs.add(refobj);
        }
      }

      isProposal = false;
      if (pgarrObj.getArrayLen() > 33) {
        isProposal = pgarrObj.getBoolElement(33);
      }
      proposalGroupName = null;
      if (pgarrObj.getArrayLen() > 34) {
        proposalGroupName = pgarrObj.getStringElement(34);
      }
      proposalName = null;
      if (pgarrObj.getArrayLen() > 35) {
        proposalName = pgarrObj.getStringElement(35);
      }
      origSize = -1;
      if (pgarrObj.getArrayLen() > 36) {
        // the size comes as 64-bit or 32-bit integer, depending on the server
        if ( ((SReqObj)pgarrObj.getElement(36)).getType() == 8 ) {
          origSize = pgarrObj.getLongElement(36);
        }
        else {
          origSize = pgarrObj.getIntElement(36);
        }
      }
      currentVersionSettable = false;
      if (pgarrObj.getArrayLen() > 37) {
        currentVersionSettable = pgarrObj.getBoolElement(37);
      }
      pageNumEditable = false;
      if (pgarrObj.getArrayLen() > 38) {
        pageNumEditable = pgarrObj.getBoolElement(38);
      }
      pageCount = 1;
      if (pgarrObj.getArrayLen() > 39) {
        pageCount = pgarrObj.getIntElement(39);
      }

      newVersionRejected=false;
      if (pgarrObj.getArrayLen() > 40) {
        newVersionRejected=pgarrObj.getBoolElement(40);
      }


      colorTagVal = 0;
      if (pgarrObj.getArrayLen() > 41) {
        colorTagVal = pgarrObj.getIntElement(41);
      }

      inactive=false;
      if (pgarrObj.getArrayLen() > 42) {
        inactive=pgarrObj.getBoolElement(42);
      }

      usernameTagVal = "";
      if (pgarrObj.getArrayLen() > 43) {
        usernameTagVal = pgarrObj.getStringElement(43);
      }

    }

    // The id is the one required field. An entry with a null id produces no object even when the
    // other fields are present.
    if ( (pgarrObj!=null) && (id!=null) ) {
      if (annostatusint > -1) {
        annostatus = new ANannoStatus(annostatusint);
      }
      // Topic type 0 gets page status and a page object. Types 1 and 3 get their own status
      // classes, and every other type gets tree status. All non-zero types produce file objects.
      if (topictype==0) {
        status = new ANpageStatus(ANpageStatusTypes.getInstance(servername, lang),statusint);
        obj = new ANpageObject(topicdir,
                               topicname,
                               topictype,
                               id,
                               filename,
                               status,
                               cachestatus,
                               inx);
      }
      else {
        if (topictype==1) {
          status = new ANfileStatus(ANfileStatusTypes.getInstance(servername, lang),statusint);
        }
        else {
          if (topictype==3) {
            status = new ANi2kportalStatus(ANi2kportalStatusTypes.getInstance(servername, lang),statusint);
          }
          else {
            status = new ANtreeStatus(ANtreeStatusTypes.getInstance(servername, lang),statusint);
          }
        }
        obj =     new ANfileObject(topicdir,
                                   topicname,
                                   topictype,
                                   id,
                                   filename,
                                   status,
                                   cachestatus,
                                   inx);
      }


      obj.setStateEditable(stateEditable);
      if (annostatus != null) {
        obj.setAnnoStatus(annostatus);
      }
      obj.setRegDate(registrationDate);
      obj.setCreDate(creationDate);
      obj.setModDate(modificationDate);
      obj.setDeadline(deadline);
      // Order matters: setOrigAllowedStatus receives the set before EXCL(9) removes bit 9 for
      // setAllowedStatus.
      obj.setOrigAllowedStatus(allowedstatusbitset);
      allowedstatusbitset.EXCL(9);
      obj.setAllowedStatus(allowedstatusbitset);
      obj.setAllowedActionIDs(allowedactions);
      obj.setActionStatus(actionstatus);
      obj.setActivityStatus(activitystatus);
      // With both a page index and a number string, the string is parsed as a Roman or Arabic
      // number. A result of 0 or less, or a parse failure, falls back to index + 1. For example,
      // "iv" gives 4, while "A3" fails to parse and with index 5 gives 6. Without both values, the
      // page number is taken as sent.
      if ( (pageindex>=0) && (pagenumstr!=null) ) {
        int mypgnum=-1;
        if ( (pagenumstr!=null) && (pagenumstr.length()>0)) {
          try {
            if (RomanNum.isRomanNum(pagenumstr)) {
              mypgnum = RomanNum.romanToArab(pagenumstr);
            }
            else {
              mypgnum = Integer.parseInt(pagenumstr);
            }
          }
          catch (Exception ex) {
            System.err.println("getTopicItems, Can't convert '"+pagenumstr+"' to a number (int)!");
            System.err.println(ex);
            mypgnum = -1;
          }
        }

        if (mypgnum<=0) {
          obj.setPageNum(pageindex+1);
        }
        else {
          obj.setPageNum(mypgnum);
        }
      }
      else {
        obj.setPageNum(pagina);
      }
      obj.setPageIndex(pageindex);
      // A missing number string is rebuilt for display: first from the page number as sent, then
      // from index + 1, else empty. For example, page number -1 with index 2 gives "3".
      if ( (pagenumstr==null) || (pagenumstr.length()<=0) ) {
        if (pagina>-1) {
          pagenumstr = ""+pagina;
        }
        else if (pageindex>-1) {
          pagenumstr = ""+(pageindex+1);
        }
        else {
          pagenumstr = "";
        }
      }
      obj.setPageNumString(pagenumstr);

      ANpageContent pagecontent =
        new ANpageContent(ANpageContentTypes.getInstance(servername, lang),pagecontenttype);
      obj.setPageContentType(pagecontent);
      obj.setPageDesc(pagedesc);
      // A version string from index 18 takes precedence over the integer version from index 12.
      if (versionstr!=null) {
        obj.setVersion(versionstr);
      }
      else {
        obj.setVersion(version);
      }
      if (variantMergeStatus > -1) {
        obj.setVariantMergeStatus(variantMergeStatus);
      }
      obj.setEdition(edition);
      obj.setCurrentVersion(currentVersion);
      if (versions.size()>0) {
        obj.setVersions(versions);
      }
      obj.setPreflightLogWatched(preflightLogWatched);
      obj.setPreflightWarningOverridden(preflightWarningOverridden);
      obj.setCheckVariantDiffLogWatched(checkVariantDiffLogWatched);
      obj.setCheckVariantDiffWarningOverridden(checkVariantDiffWarningOverridden);
      obj.setItemErrorKind(itemErrorKind);
      obj.setRequiredViewedMarks(requiredViewedMarks);
      if (viewedMarks.size()>0) {
        obj.setViewedMarks(viewedMarks);
      }
      obj.setFlatplanRefs(flatplanrefs);
      if (displayMode > -1) {
        obj.setDisplayMode(displayMode);
      }
      String odesc="";
      if (topictype==0) {
        odesc="Page-Object";
      }
      else {
        odesc="File-Object";
      }
      // The node kind is applied only to preprint and portal folder items, and only when it is not
      // -1.
      if (
          ( (topictype==ANprotocol.PREPRINT_FOLDER) || (topictype==ANprotocol.I2KPORTAL_FOLDER) )
          && (nodekind!=-1)
           ) {
        obj.setNodeKind(nodekind);
      }

      obj.setIsProposal(isProposal);
      obj.setProposalGroupName(proposalGroupName);
      obj.setProposalName(proposalName);
      obj.setOrigSize(origSize);
      obj.setCurrentVersionSettable(currentVersionSettable);
      obj.setPageNumEditable(pageNumEditable);
      obj.setPageCount(pageCount);
      obj.setNewVersionRejected(newVersionRejected);
      obj.setColorTagValue(colorTagVal);
      obj.setInactive(inactive);
      obj.setUsernameTagValue(usernameTagVal);

      debugl("  getTopicItems: "+odesc+"["+inx+"]: id="+id+" nodekind="+nodekind+" servername="+servername+" pagina="+pagina+" pageindex="+pageindex+" pagenumstr="+pagenumstr+" pagecontenttype="+pagecontent+" pagedesc="+pagedesc+" allowedstatus="+obj.getOrigAllowedStatus()+" filename="+filename+" topictype="+topictype+" cachestatus="+obj.cacheStatusName()+" status="+status+" statusint="+statusint+" stateEditable="+stateEditable+" annostatus="+annostatus+" allowedActionsIDs="+ANitemObject.allowedActionIDsAsString(allowedactions)+" displayMode="+displayMode+" variantMergeStatus="+obj.toStringVariantMergeStatus()+" setting edition to "+edition+" (0: Undef, 1: Standard, 2:Master, 3:Variante)"+" checkVariantDiffLogWatched="+checkVariantDiffLogWatched+" checkVariantDiffWarningOverridden="+checkVariantDiffWarningOverridden+" itemErrorKind="+itemErrorKind+" currentVersion="+currentVersion+" isProposal="+isProposal+" proposalGroupName="+proposalGroupName+" proposalName="+proposalName+" origSize="+origSize+" currentVersionSettable="+currentVersionSettable+" pageNumEditable="+pageNumEditable+" pageCount ( >1 Multipage-PDF )="+pageCount+" newVersionRejected="+newVersionRejected+" colorTagValue="+colorTagVal + " inactive=" + inactive + " usernameTagValue=" + usernameTagVal + "");
    }
    else {
      obj = null;
    }

    // Both failure paths write a debug line: no element at inx, or an element without an id.
    if (obj==null) {
      if (pgarrObj == null) {
        debug("getTopicItems: Fehler Daten-\u00c3\u009cbertragung vom Server: keine PageInfos");
      }
      else {
        debug("getTopicItems: KEINE Objekt-Erzeugung:  id=null filename="+filename+" statusint="+statusint+" cache="+cachestatus+" stateEditable="+stateEditable+" annostatusint="+annostatusint);
      }
    }

    return obj;
  }


  /**
   * Sends one item request and parses element 0 of the reply through getTopicItem. Topic type 0
   * gets an ANpageList, type 1 an ANfileList whose second flag is false, and all other types a
   * flag of true. Items that fail to parse are skipped. An empty result returns null. Page marker
   * infos are set only on non-empty lists, after setReady. Profiling measures request time and
   * list building separately.
   */
  private ANitemList getTopicItems(String topicdir,
                                   String topicname,
                                   int topictype,
                                   int nodekind,
                                   String lang, int sort) {
    ANitemObject obj;
    SReqObj result=null;
    String servername="";
    SReqObj arrObj=null;
    int items;
    Profiling pobj = new Profiling();

    pobj.start();

    servername = super.getHost();

    result = super.requestTopicItems(topicname, topictype);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    pobj.stopp("ANclient","getTopicItems for server "+servername+" and lang "+lang+", request time");

    pobj.start();

    arrObj=(SReqObj)result.getElement(0);
    if (arrObj==null) {
      pobj.cancel();
      return null;
    }

    items=arrObj.getArrayLen();

    ANitemList list = null;
    if (topictype==0) {
      list=new ANpageList(0);
    }
    else {
      if (topictype==1) {
        list=new ANfileList(sort, false);
      }
      else if (topictype==3) {
        list=new ANfileList(sort, true);
      }
      else {
        list=new ANfileList(sort, true);
      }
    }
    list.setStart();

    int inx;

    debug("##### getTopicItems #######");

    for (inx=0; inx<items; inx++) {
      obj = getTopicItem(arrObj,
                         inx,
                         servername,
                         topicdir,
                         topicname,
                         topictype,
                         nodekind, lang);

      if (obj!=null) {
        list.add(obj);
      }
    }

    list.setReady();

    pobj.stopp("ANclient","getTopicItems, building item list");

    if (list.size() <= 0) {
      list = null;
    }

    if (list != null) {
      list.setPageMarkerInfos();
    }

    return list;
  }


  /**
   * Loads the order's pages, then asks for form, page, one-up and group data in one more request
   * and pairs the reply entries with the pages by position. If the second request fails, the pages
   * are returned without that data. A null reply entry does not advance the iterator. The list is
   * resorted at the end because the page numbers may have changed.
   */
  public ANpageList getOrderPages(String topicdir, String orderName, String lang) {
    ANitemList itemlist;
    ANpageList list = null;
    ANpageObject pgObj;
    SReqObj result=null;
    SReqObj resArrObj=null;
    Iterator it;
    int formNumber=-1;
    int pageNum=-1;
    int oneupNum=-1;
    int arrayLen=0;
    int inx;
    String groupDesc="";

    debug("getOrderPages: requesting topicItems...");

    // The cast relies on getTopicItems building an ANpageList for the order topic type.
    itemlist = (ANpageList)getTopicItems(topicdir,
                                         orderName,
                                         ANprotocol.I2K_ORDER,
                                         -1,
                                         lang,
                                         -1);

    if (itemlist==null) {
      debug("getOrderPages: getTopicItems lieferte null");
      return null;
    }

    list = (ANpageList)itemlist;

    Profiling pobj = new Profiling("ANclient: getPageInfos");

    debugl("getOrderPages requesting special order/page infos...");

    result = super.requestPageInfos(orderName, list);
    if (result==null) {
      pobj.cancel();
      return list;
    }

    it = list.iterator();

    arrayLen = result.getArrayLen();
    for (inx=0; inx<arrayLen; inx++) {
      resArrObj = (SReqObj)result.getElement(inx);

      if (resArrObj!=null) {
        formNumber=resArrObj.getIntElement(0);
        pageNum=resArrObj.getIntElement(1);
        oneupNum=resArrObj.getIntElement(2);
        if (resArrObj.getArrayLen() >3) {
          groupDesc=resArrObj.getStringElement(3);
        }
        else {
          groupDesc="";
        }

        if (it.hasNext()) {
          pgObj = (ANpageObject)it.next();
          // A page number of -1 leaves the page unchanged, while the iterator has still moved past
          // it.
          if ( (pgObj!=null) && (pageNum>-1) ) {
            pgObj.setFormNum(formNumber);
            pgObj.setPageNum(pageNum);
            pgObj.setOneupNum(oneupNum);
            pgObj.setGroupDesc(groupDesc);
          }
          debugl("  getOrderPages: Element["+inx+"]: "+pgObj);
        }
      }
      else {
        debugl("  getOrderPages: Protokollproblem (resArrObj == null): Infos fehlen!");
      }
    }

    debugl("  getOrderPages: resorting...");
    list.resort();

    pobj.stopp();

    debug("getOrderPages: done!");

    return list;
  }

  /**
   * Loads workflow folder items without a node kind or sort order (both -1) and resorts them. null
   * means the request failed or the folder is empty.
   */
  public ANfileList getWorkflowFiles(String topicdir, String topicName, String lang) {
    ANitemList itemlist;
    ANfileList list;

    debug("getWorkflowFiles: requesting topicItems...");

    itemlist = (ANfileList)getTopicItems(topicdir,
                                         topicName,
                                         ANprotocol.WORKFLOW_FOLDER,
                                         -1,
                                         lang,
                                         -1);

    if (itemlist==null) {
      debug("  getWorkflowFiles: getTopicItems liefert null!");
      return null;
    }

    list = (ANfileList)itemlist;

    debugl("  getWorkflowFiles: resorting...");
      list.resort();

    debug("getWorkflowFiles: done!");

    return list;
  }


  /**
   * Loads preprint folder items for the given node kind and sort order, then resorts them. A
   * failed request and an empty folder both give null.
   */
  public ANfileList getTreeFolderFiles(String topicdir,
                                       String topicName, int nodeKind,
                                       String lang, int sort) {
      ANitemList itemlist;
      ANfileList list;

      debug("getTreeFolderFiles: requesting topicItems...");

      itemlist = (ANfileList)getTopicItems(topicdir,
                                           topicName,
                                           ANprotocol.PREPRINT_FOLDER,
                                           nodeKind, lang, sort);
      if (itemlist==null) {
        debug("  getTreeFolderFiles: getTopicItems liefert null!");
        return null;
      }

      list = (ANfileList)itemlist;

      list.resort();

      debug("getTreeFolderFiles: done!");

      return list;
  }

  /**
   * Same as getTreeFolderFiles, for the portal folder topic type.
   */
  public ANfileList getI2KPortalFiles(String topicdir,
                                      String topicName, int nodeKind,
                                      String lang, int sort) {
      ANitemList itemlist;
      ANfileList list;

      debug("getI2KPortalFiles: requesting topicItems...");

      itemlist = (ANfileList)getTopicItems(topicdir,
                                           topicName,
                                           ANprotocol.I2KPORTAL_FOLDER,
                                           nodeKind, lang, sort);
      if (itemlist==null) {
        debug("  getI2KPortalFiles: getTopicItems liefert null!");
        return null;
      }

      list = (ANfileList)itemlist;

      list.resort();

      debug("getI2KPortalFiles: done!");

      return list;
  }



  /**
   * Copies one page's file to destdir on the server side. The reply's first string is stored on
   * the object passed in, which is returned, so the caller's object is changed.
   */
  public ANpageObject copyPage(String topicname, ANpageObject obj, String destdir) {
    Profiling pobj=new Profiling("ANclient: copyPage");

    SReqObj result = super.requestCopyItem(topicname, ANprotocol.I2K_ORDER, obj, destdir);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    String name=result.getStringElement(0);
    obj.setPdfName(name);

    pobj.stopp();

    return obj;
  }

  /**
   * Same as copyPage, for any topic type and a file object.
   */
  public ANfileObject copyFile(String topicname, int topictype, ANfileObject obj, String destdir) {
    Profiling pobj=new Profiling("ANclient: copyFile");

    SReqObj result = super.requestCopyItem(topicname, topictype, obj, destdir);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    String name=result.getStringElement(0);
    obj.setPdfName(name);

    pobj.stopp();

    return obj;
  }


  /**
   * A half with bad status is sent as null unless it is marked to ignore that status. The copy
   * then includes only the usable halves, and the returned object is the one passed in with the
   * new name set.
   */
  public ANdoubleObject copyDoublePage(String topicname, int topictype,
                                       ANdoubleObject dblobj, String destdir) {
    Profiling pobj=new Profiling("ANclient: copyDoublePage");

    ANitemObject leftItem = dblobj.leftItem();
    ANitemObject rightItem = dblobj.rightItem();

    if ( (leftItem!=null) && (leftItem.badStatus()) && (leftItem.ignoreBadStatus()==false) ) {
      leftItem = null;
    }
    if ( (rightItem!=null) && (rightItem.badStatus()) && (rightItem.ignoreBadStatus()==false) ) {
      rightItem = null;
    }

    SReqObj result = super.requestCopyDoubleItem(topicname, topictype,
                                                 leftItem, rightItem, destdir);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    String name=result.getStringElement(0);
    dblobj.setPdfName(name);

    pobj.stopp();

    return dblobj;
  }



  /**
   * Success means only that a reply arrived; the reply's contents, including any exit code, are
   * not read.
   */
  public boolean setPageStatus(String ordername, ANitemList list) {
    SReqObj result;

    result = super.requestSetItemStatus(ordername, ANprotocol.I2K_ORDER, list);

    if (result==null) {
      return false;
    }

    return true;
  }


  /**
   * Same as setPageStatus for any topic type. A non-null reply counts as success.
   */
  public boolean setFileStatus(String topicname, int topictype, ANitemList list) {
    SReqObj result=null;

    result = super.requestSetItemStatus(topicname, topictype, list);

    if (result==null) {
      return false;
    }

    return true;
  }


  /**
   * Runs the action without a print plant list. doResendItemAction is the form that passes one.
   */
  public boolean doItemAction(String topicname, int topictype, String actionid, ANitemList list) {
    SReqObj result=null;

    Profiling pobj=new Profiling("ANclient: doItemAction");

    result = super.requestDoItemAction(topicname, topictype, actionid, list,null);
    if (result==null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();

    return true;
  }


  /**
   * Same request as doItemAction, with the plant list added.
   */
  public boolean doResendItemAction(String topicname, int topictype, String actionid, ANitemList list, Vector plantList) {
    SReqObj result=null;

    Profiling pobj=new Profiling("ANclient: doResendItemAction");

    result = super.requestDoItemAction(topicname, topictype, actionid, list,plantList);

    if (result==null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();

    return true;
  }


  /**
   * Reply element 0 holds [region, message, error message] triples, one ANtopactResult each. A
   * failed request and an empty result both return null, so a caller cannot tell them apart.
   */
  public Vector doTopicAction(String topicname, int topictype, String actionid, String language) {
    SReqObj result=null;
    SReqObj resArrObj=null;
    SReqObj regionArrObj=null;
    int inx, arrayLen=0;
    Vector results;
    ANtopactResult obj;
    String regionname=null;
    String msg="";
    String errmsg="";

    Profiling pobj=new Profiling("ANclient: doTopicAction");

    result = super.requestDoTopicAction(topicname, topictype, actionid, language);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    results = new Vector();

    resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj!=null) {
      arrayLen=resArrObj.getArrayLen();
      for (inx=0; inx<arrayLen; inx++) {
        regionArrObj=(SReqObj)resArrObj.getElement(inx);
        regionname=regionArrObj.getStringElement(0);
        msg=regionArrObj.getStringElement(1);
        errmsg=regionArrObj.getStringElement(2);
        debugl("doTopicAction, inx="+inx+", regionname="+regionname+", msg="+msg+", errmsg="+errmsg);
        obj = new ANtopactResult(regionname,
                                 msg,
                                 errmsg);
        results.add(obj);
      }
    }

    pobj.stopp();

    if ( (results!=null) && (results.size()>0) ) {
      return results;
    }

    return null;
  }



  /**
   * Tries the overview image requests from V4 down to the oldest form. V4 sends the trimming value
   * itself, while V3 only sends whether it is positive; for example, trimming 0 sends false. The
   * reply holds one file name per list item by position. Each name is joined to destdir and stored
   * on items that have a cache file, through the page-flip setters when forpageflip is set.
   */
  private ANitemList copyTopicOvwImages(String topicdir,
                                       String topicname, int topictype,
                                       ANitemList list, String destdir,
                                       boolean forpageflip,
                                       int ovwtrimming) {
    SReqObj result=null;
    int inx;
    Profiling pobj=new Profiling("ANclient: copyTopicOvwImages");

    // fall back to older request versions if the server doesn't know the newer ones
    result = super.requestCopyTopicOvwImages_V4(topicname, topictype, list, destdir,
                                                false,
                                                ovwtrimming
                                                );
    if (result == null) {
      result = super.requestCopyTopicOvwImages_V3(topicname, topictype, list, destdir,
                                                 false,
                                                 (ovwtrimming>0)
                                                 );
    }
    if (result == null) {
      result = super.requestCopyTopicOvwImages_V2(topicname, topictype, list, destdir,
                                                  false
                                                  );
    }

    if (result == null) {
      result = super.requestCopyTopicOvwImages(topicname, topictype, list, destdir);
    }

    if (result==null) {
      pobj.cancel();
      return null;
    }

    String s=null;

    // The loop runs over the list and reads the reply by the same index, so the reply must be at
    // least as long as the list.
    for (inx=0; inx<list.size(); inx++) {
      s = result.getStringElement(inx);
      if ( (s!=null) && (s.length()>0) ) {
        ANitemObject obj = (ANitemObject)list.get(inx);
        if ( (obj!=null) && (obj.hasCacheFile()) ) {
            String fn = DirAcces.includePath(destdir, s);
          if (forpageflip) {
            obj.setOvwNamePF(topicdir, fn, s);
            obj.setOvwTrimmingPF(ovwtrimming);
          }
          else {
            obj.setOvwName(topicdir, fn, s);
            obj.setOvwTrimming(ovwtrimming);
          }
        }
        else if (obj==null) {
          debug("copyTopicOvwImages: Element["+inx+"]: obj ist null!");
        }
        else {
          debug("copyTopicOvwImages: Element["+inx+"]: cache file doesn't exist!");
        }
      }
    }

    pobj.stopp();

    return list;
  }



  /**
   * Calls copyTopicOvwImages with the order topic type and casts the same list back.
   */
  public ANpageList copyOrderOvwImages(String topicdir,
                                       String ordername,
                                       ANpageList list, String destdir,
                                       boolean forpageflip,
                                       int ovwtrimming) {
    debug("copyOrderOvwImages: requesting topicOvwImages...");
    return (ANpageList)copyTopicOvwImages(topicdir,
                                          ordername, ANprotocol.I2K_ORDER,
                                          list, destdir, forpageflip,
                                          ovwtrimming);
  }

  /**
   * Calls copyTopicOvwImages with the workflow folder topic type.
   */
  public ANfileList copyWorkflowOvwImages(String topicdir,
                                          String foldername,
                                          ANfileList list, String destdir,
                                          boolean forpageflip,
                                          int ovwtrimming) {
    debug("copyWorkflowOvwImages: requesting topicOvwImages...");
    return (ANfileList)copyTopicOvwImages(topicdir,
                                          foldername, ANprotocol.WORKFLOW_FOLDER,
                                          list, destdir, forpageflip,
                                          ovwtrimming);
  }

  /**
   * Calls copyTopicOvwImages with the preprint folder topic type.
   */
  public ANfileList copyPreprintFolderOvwImages(String topicdir, String treename, ANfileList list, String destdir,
                                                boolean forpageflip,
                                                int ovwtrimming) {
    debug("copyPreprintFolderOvwImages: requesting topicOvwImages...");
    return (ANfileList)copyTopicOvwImages(topicdir, treename, ANprotocol.PREPRINT_FOLDER, list, destdir, forpageflip, ovwtrimming);
  }

  /**
   * Calls copyTopicOvwImages with the portal folder topic type.
   */
  public ANfileList copyI2KPortalFolderOvwImages(String topicdir, String treename, ANfileList list, String destdir,
                                                boolean forpageflip,
                                                int ovwtrimming) {
    debug("copyI2KPortalFolderOvwImages: requesting topicOvwImages...");
    return (ANfileList)copyTopicOvwImages(topicdir, treename, ANprotocol.I2KPORTAL_FOLDER, list, destdir, forpageflip, ovwtrimming);
  }



  /**
   * High-resolution counterpart of copyTopicOvwImages. The versioned requests get true for the
   * high-resolution flag, and the final fallback is a separate high-resolution request. Names are
   * stored through the HiRes setters, while trimming uses the same setters as the standard
   * overview.
   */
  private ANitemList copyTopicHiResOvwImages(String topicdir,
                                            String topicname, int topictype,
                                            ANitemList list, String destdir,
                                            boolean forpageflip,
                                            int ovwtrimming) {
    SReqObj result=null;
    int inx;

    Profiling pobj=new Profiling("ANclient: copyTopicHiResOvwImages");


    result = super.requestCopyTopicOvwImages_V4(topicname, topictype, list, destdir,
                                                true,
                                                ovwtrimming
                                                );
    if (result == null) {
      result = super.requestCopyTopicOvwImages_V3(topicname, topictype, list, destdir,
                                                true,
                                                (ovwtrimming > 0)
                                                );
    }
    if (result == null) {
      result = super.requestCopyTopicOvwImages_V2(topicname, topictype, list, destdir,
                                                true
                                                );
    }
    if (result == null) {
      debug("copyTopicHiResOvwImages, (old) ANserver told: V2 & V3 & V4 requests are not possible, falling back to the old-style 'COPY_TOPICHIGHOVWIMAGES'-request...");
      result = super.requestCopyTopicHiResOvwImages(topicname, topictype, list, destdir);
    }
    if (result == null) {
      pobj.cancel();
      return null;
    }

    String s=null;

    for (inx=0; inx<list.size(); inx++) {
      s = result.getStringElement(inx);
      if ( (s!=null) && (s.equals("")==false) ) {
        ANitemObject obj = (ANitemObject)list.get(inx);
        if ( (obj!=null) && (obj.hasCacheFile()) ) {
          String fn = DirAcces.includePath(destdir, s);
          if (forpageflip) {
            obj.setHiResOvwNamePF(topicdir, fn, s);
            obj.setOvwTrimmingPF(ovwtrimming);
          }
          else {
            obj.setHiResOvwName(topicdir, fn, s);
            obj.setOvwTrimming(ovwtrimming);
          }
        }
        else {
          debug("copyTopicHiResOvwImages: Element["+inx+"]: obj ist null!");
        }
      }
    }

    pobj.stopp();

    return list;
  }

  /**
   * Calls copyTopicHiResOvwImages with the order topic type.
   */
  public ANpageList copyOrderHiResOvwImages(String topicdir,
                                            String ordername,
                                            ANpageList list, String destdir,
                                            boolean forpageflip,
                                            int ovwtrimming) {
    debug("copyOrderHiResOvwImages: requesting topicHiResOvwImages...");
    return (ANpageList)copyTopicHiResOvwImages(topicdir,
                                               ordername, ANprotocol.I2K_ORDER,
                                               list, destdir, forpageflip,
                                               ovwtrimming);
  }

  /**
   * Calls copyTopicHiResOvwImages with the preprint folder topic type.
   */
  public ANfileList copyPreprintFolderHiResOvwImages(String topicdir, String treename,
                                                     ANfileList list, String destdir,
                                                     boolean forpageflip,
                                                     int ovwtrimming) {
    debug("copyPreprintFolderHiResOvwImages: requesting topicHiResOvwImages...");
    return (ANfileList)copyTopicHiResOvwImages(topicdir, treename, ANprotocol.PREPRINT_FOLDER,
                                               list, destdir, forpageflip, ovwtrimming);
  }

    /**
     * Calls copyTopicHiResOvwImages with the portal folder topic type.
     */
    public ANfileList copyI2KPortalFolderHiResOvwImages(String topicdir,
                                                        String treename,
                                                        ANfileList list, String destdir,
                                                        boolean forpageflip,
                                                        int ovwtrimming) {
      debug("copyI2KPortalFolderHiResOvwImages: requesting topicHiResOvwImages...");
      return (ANfileList)copyTopicHiResOvwImages(topicdir, treename, ANprotocol.I2KPORTAL_FOLDER,
                                                 list, destdir, forpageflip, ovwtrimming);
    }


  /**
   * Asks the server to copy the listed files into destdir. The reply is read by list position: a
   * plain string gives one name used for both paths, and a nested pair gives a main and an
   * alternative name. Items with a usable name get both full paths and are marked copied. Items
   * without one keep their earlier state.
   */
  public ANdownloadList copyTopicFiles(String topicdir,
                                       String topicname, int topictype,
                                       ANdownloadList list, String destdir) {
    Profiling pobj=new Profiling("ANclient: copyTopicFiles");
    pobj.start();
    SReqObj result = null;

    result = super.requestCopyTopicFiles(topicname, topictype, list, destdir);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    SReqObj nmArr=null;
    String fileName = null;
    String altFileName = null;
    for (int inx=0; inx<list.size(); inx++) {
      nmArr = (SReqObj)result.getElement(inx);
      // A missing reply element clears fileName, so that item is skipped below; altFileName is not
      // used for it.
      if (nmArr==null) {
        fileName = null;
      }
      // a plain string element carries one name, otherwise a pair of names
      else if (nmArr.getType()==3) {
        fileName = result.getStringElement(inx);
        altFileName = fileName;
      }
      else {
        fileName = nmArr.getStringElement(0);
        altFileName = nmArr.getStringElement(1);
      }
      if ( (fileName!=null) && (fileName.equals("")==false) ) {
        ANdownloadObject obj = (ANdownloadObject)list.get(inx);
        if (obj != null) {
          String fn  = DirAcces.includePath(destdir, fileName);
          String fn2 = DirAcces.includePath(destdir, altFileName);
          obj.setFullName(topicdir, fn, fn2);
          obj.setCopied(true);
        }
        else {
          debug("copyTopicFiles: item["+inx+"]: obj is null!");
        }
      }
    }

    pobj.stopp();

    return list;
  }

  /**
   * Wraps a single file in a one-element list for copyTopicFiles and returns the element read back
   * from that list, or null when the copy request fails.
   */
  public ANdownloadObject copyTopicFile(String topicdir, String topicname, int topictype,
                                        String pagenumstr, String fileid, String destdir) {
    ANdownloadList list = new ANdownloadList(-1);
    ANdownloadObject obj = new ANdownloadObject(topicdir, fileid, pagenumstr, "", (long)0);
    list.add(obj);
    list = copyTopicFiles(topicdir, topicname, topictype, list, destdir);
    if ( (list!=null) && (list.size()>0) ) {
      obj = (ANdownloadObject)list.get(0);
      return obj;
    }
    return null;
  }


  /**
   * Requests the user's settings, passing the temp directory, and builds ANuserInfos. Indexes 0 to
   * 4 are required and the rest are optional with defaults. Several values are then clamped: a
   * negative allowedTopics becomes 1 and a negative flatplan view becomes 0. When index 10 is
   * missing, the flatplan permission is 7.
   */
  public ANuserInfos getUserInfos(String userID) {
    ANuserInfos userInfos;
    SReqObj result;

    Profiling pobj=new Profiling("ANclient: getUserInfos");

    pobj.start();

    result=super.requestGetUserInfos(userID,ANbase.getTempDir());
    if (result==null) {
      pobj.cancel();
      return null;
    }

    int i=-1, perm=-1;
    String email="", company="", logo="";
    int allowedTopics = -1;
    boolean readanno   = true;
    boolean deleteanno = true;
    String  annoperms  = null;
    int usertype       = -1;
    int pageflip       = -1;
    int pageboard      = -1;
    int colorM         = -1;
    int flatplanView   = -1;
    boolean deadlineModification = false;
    int browserEditPerm = -1;
    int urlAccess       = 0;
    boolean productionOverview = false;
    int startPage      = 0;
    int pageResponsibilityPerm = 0;
    long  expireDate = -1;
    int wallMessagePerm = 1;

      perm=result.getIntElement(0);
      email=result.getStringElement(1);
      company=result.getStringElement(2);
      logo=result.getStringElement(3);
      allowedTopics=result.getIntElement(4);
    // The two annotation flags and the annotation permission string (5 to 7) are read together.
    if (result.getArrayLen()>5) {
      readanno =result.getBoolElement(5);
      deleteanno=result.getBoolElement(6);
      annoperms=result.getStringElement(7);
    }
    if (result.getArrayLen()>8) {
      usertype=result.getIntElement(8);
    }
    if (result.getArrayLen()>9) {
      colorM=result.getIntElement(9);
    }
    flatplanView = 7;
    if (result.getArrayLen()>10) {
      flatplanView=result.getIntElement(10);
    }
    if (result.getArrayLen()>11) {
      deadlineModification=result.getBoolElement(11);
    }
    browserEditPerm = 1;
    if (result.getArrayLen()>12) {
      browserEditPerm=result.getIntElement(12);
    }
    urlAccess = 0;
    if (result.getArrayLen()>13) {
      urlAccess=result.getIntElement(13);
    }
    productionOverview = false;
    if (result.getArrayLen()>14) {
      productionOverview=result.getBoolElement(14);
    }
    startPage = 0;
    if (result.getArrayLen()>15) {
      startPage=result.getIntElement(15);
    }
    pageResponsibilityPerm = 0;
    if (result.getArrayLen()>16) {
      pageResponsibilityPerm=result.getIntElement(16);
    }
    // The expire date stays -1 unless index 17 is present, and it is read as a 32-bit value.
    if (result.getArrayLen()>17) {
      expireDate=result.getIntElement(17);
    }
    if (result.getArrayLen()>18) {
      pageflip=result.getIntElement(18);
    }
    if (result.getArrayLen()>19) {
      pageboard=result.getIntElement(19);
    }
    if (result.getArrayLen()>20) {
      wallMessagePerm=result.getIntElement(20);
    }

      debugl("getUserInfos: liefert"+
             " perm="+perm+" email="+email+" company="+company+" logo="+logo+
             " allowedTopics="+allowedTopics+" usertype="+usertype+" pageflip="+pageflip+" pageboard="+pageboard+" colorMeas="+colorM+
             " flatplanView="+flatplanView+" deadlineModification="+deadlineModification+
             " browserEditPerm="+browserEditPerm+" urlAccess="+urlAccess+
             " productionOverview="+productionOverview+" startPage="+startPage+" pageResponsibilityPerm="+pageResponsibilityPerm+
             " expireDate="+ANbase.getDateAndTime("German",expireDate)+" annoperms="+annoperms+ " wallMessagePerm="+wallMessagePerm+""
             );


      userInfos = new ANuserInfos(userID);
      userInfos.setPermissions(perm);
      userInfos.setEMail(email);
      userInfos.setCompany(company);
      userInfos.setBrowserEditPermissions(browserEditPerm);
      // A logo name is stored under the "temp" directory prefix; an empty or null name becomes "".
      if ( (logo!=null) && (logo.equals("")==false) ) {
        userInfos.setLogo(DirAcces.includePath("temp", logo));
      }
      else {
        userInfos.setLogo("");
      }
      if (allowedTopics<0) {
        allowedTopics = 1;
      }
      userInfos.setAllowedTopics(allowedTopics);
      if (flatplanView<0) {
        userInfos.setFlatplanPermissions(0);
      }
      else {
        userInfos.setFlatplanPermissions(flatplanView);
      }
      userInfos.setDeadlineModification(deadlineModification);
      userInfos.setAnno(readanno, deleteanno, annoperms);
      userInfos.setPageflip(pageflip);
      userInfos.setPageboard(pageboard);
      userInfos.setColorMeasure(colorM);
      userInfos.setUserType(usertype);
      userInfos.setUrlAccess(urlAccess);
      userInfos.setProductionOverview(productionOverview);
      userInfos.setStartPage(startPage);
      userInfos.setPageResponsibilityPerm(pageResponsibilityPerm);
      userInfos.setWallMessagePerm(wallMessagePerm);

      userInfos.setExpireDate(expireDate);

    debugl("getUserInfos: infos="+userInfos);

    pobj.stopp();

    return userInfos;
  }

  /**
   * Uses the V2 request only when a language is given, with the plain request as fallback. V2
   * entries are [description, [r, g, b], menu position, locked flag]; plain entries are just
   * strings without colour. The status ID is the entry's position, so an entry without a
   * description leaves a gap in the IDs. An empty result returns null.
   */
  public Vector getStatusDescriptions(String topicname, int topictype, String language) {
    Vector list;
    ANstatusObject obj;
    String desc=null;
    SReqObj result=null, resArrObj=null, descArrObj=null, colorArrObj=null;
    int arrayLen, valueid;
    int red=-1, green=-1, blue=-1;
    boolean version2=false;
    boolean lockedByStatus=false;
    String iconname = null;
    int posInMenu=-1;

    if ( (language!=null) && (language.equals("")==false) ) {
      result=super.requestGetStatusDescriptions_V2(topicname,topictype,language);
      if (result!=null) {
        version2=true;
      }
    }
    if (version2==false) {
      result=super.requestGetStatusDescriptions(topicname,topictype);
    }
    if (result==null) {
      return null;
    }

    list = new Vector();

    resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj!=null) {
      arrayLen=resArrObj.getArrayLen();
      debugl("getStatusDescriptions. arrayLen="+arrayLen);

      for (valueid=0; valueid<arrayLen; valueid++) {
        if (version2) {
          // Colour, menu position and lock flag are reset for each entry so that values from the
          // previous entry do not carry over.
          red=-1;green=-1;blue=-1;

          posInMenu = -1;
          lockedByStatus=false;
          descArrObj=(SReqObj)resArrObj.getElement(valueid);
          if (descArrObj!=null) {
            desc=descArrObj.getStringElement(0);
            colorArrObj=(SReqObj)descArrObj.getElement(1);
            if (colorArrObj!=null) {
              red=colorArrObj.getIntElement(0);
              green=colorArrObj.getIntElement(1);
              blue=colorArrObj.getIntElement(2);
            }
            if (descArrObj.getArrayLen()>2) {
              posInMenu=descArrObj.getIntElement(2);
            }
            if (descArrObj.getArrayLen()>3) {
              lockedByStatus=descArrObj.getBoolElement(3);
            }

            iconname = null;
            debugl("getStatusDescriptions V2: Element["+valueid+"]"+
                " desc="+desc+
                " color="+ANdescriptionsObject.colorIntToStr(red, green, blue)+
                " posInMenu="+posInMenu+
                " lockedByStatus="+lockedByStatus
                );
          }
          else {
            debugl("getStatusDescriptions V2, error: descArrObj==null!");
          }
        }
        else {
          desc=resArrObj.getStringElement(valueid);
          debugl("getStatusDescriptions: Element["+valueid+"]: "+desc);
        }

        if (desc!=null) {
          obj = new ANstatusObject();

          obj.setId(valueid);
          obj.setDispName(language, desc);
          obj.setColor(red, green, blue);
          obj.setPosInMenu(posInMenu);
          obj.setLockedByStatus(lockedByStatus);
          obj.setIconname(iconname);
          list.add(obj);
        }
      }
    }

    if (list.size() <= 0) {
      list = null;
    }

    return list;
  }


  /**
   * Entries are [description, optional [r, g, b]], and the ID is the position in the reply. An
   * empty result returns null.
   */
  public Vector getPageContentDescriptions(String topicname, int topictype, String language) {
    SReqObj result, resArrObj, descArrObj, colorArrObj;
    Vector list;
    int arrayLen,valueid;
    String desc = null;
    int red = -1;
    int green = -1;
    int blue = -1;
    ANpageContentObject obj;

    result=super.requestGetPageContentDescriptions(topicname, topictype, language);
    if (result == null) {
      return null;
    }

    list = new Vector();

    resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj!=null) {
      arrayLen=resArrObj.getArrayLen();
      for (valueid=0; valueid<arrayLen; valueid++) {
        descArrObj=(SReqObj)resArrObj.getElement(valueid);
        if (descArrObj!=null) {
          desc=descArrObj.getStringElement(0);
          if (descArrObj.getArrayLen()>1) {
            colorArrObj=(SReqObj)descArrObj.getElement(1);
            if (colorArrObj!=null) {
              red=colorArrObj.getIntElement(0);
              green=colorArrObj.getIntElement(1);
              blue=colorArrObj.getIntElement(2);
            }
          }
          debugl("getPageContentDescriptions: Element["+valueid+"]"+
              " desc="+desc+
              " color=R:"+red
              +",G:"+green
              +",B:"+blue
              );
        }
        else {
          debugl("getPageContentDescriptions, error: descArrObj==null!");
        }

        if (desc!=null) {
          obj = new ANpageContentObject();
          obj.setId(valueid);
          obj.setDispName(language, desc);
          obj.setColor(red, green, blue);
          list.add(obj);
        }
      }
    }

    if (list.size() <= 0) {
      list = null;
    }

    return list;
  }


  /**
   * Form numbers here are 1-based: the first description becomes form 1. Every form is created
   * with page flip on. null means failure or no forms.
   */
  public Vector getFormDescriptions(String topicname, int topictype) {
    Vector list;
    ANformInfoObject obj;
    String desc=null;
    SReqObj result=null, resArrObj=null;
    int arrayLen, valueid;

    result=super.requestGetFormDescriptions(topicname,topictype);

    if (result==null) {
      return null;
    }

    list = new Vector();

    resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj!=null) {
      arrayLen=resArrObj.getArrayLen();
      for (valueid=0; valueid<arrayLen; valueid++) {
        desc=resArrObj.getStringElement(valueid);
        debugl("getFormDescriptions: Element[Form="+(valueid+1)+"]"+
            " desc='"+  desc+"'");

        if (desc!=null) {
          obj = new ANformInfoObject(valueid+1, desc, null, true);

          list.add(obj);
        }
      }
    }

    if (list.size() <= 0) {
      list = null;
    }

    return list;
  }

  /**
   * Unlike getFormDescriptions, form numbers here are 0-based positions. Each entry is
   * [description, group names, page-flip flag]. An empty group array becomes null rather than an
   * empty vector.
   */
  public Vector getFormInfos(String topicname, int topictype) {
    Vector list;
    ANformInfoObject obj;
    String desc=null, grpdesc=null;
    SReqObj result=null, infArrObj=null, grpArrObj=null;
    int frm, aLen, grp;

    result=super.requestGetFormInfos(topicname,topictype);

    if (result==null) {
      return null;
    }

    list = new Vector();

    int arrayLen = result.getArrayLen();
    for (frm=0; frm<arrayLen; frm++) {
      infArrObj=(SReqObj)result.getElement(frm);
      if (infArrObj!=null) {
        desc = infArrObj.getStringElement(0);
        Vector groups = new Vector();
        grpArrObj=(SReqObj)infArrObj.getElement(1);
        if (grpArrObj!=null) {
          aLen = grpArrObj.getArrayLen();
          for (grp = 0; grp<aLen; grp++) {
            grpdesc = grpArrObj.getStringElement(grp);
              groups.add(grpdesc);
          }
          if (groups.size() <= 0) {
            groups = null;
          }
        }
        boolean usepageflip = infArrObj.getBoolElement(2);
          obj = new ANformInfoObject(frm, desc, groups, usepageflip);
          debugl("getFormInfos: Element[Form="+frm+"]"+
                  " obj='"+  obj+"'");
          list.add(obj);
        }
      }

    if (list.size() <= 0) {
      list = null;
    }

    return list;
  }


  /**
   * Each action entry is [id, description, kind, optional plant-selectable flag]. Entries without
   * an id are dropped, but the position passed to the object is still the reply index. Dropping
   * the second of three entries therefore leaves positions 0 and 2.
   */
  public Vector getItemActions(String topicname, int topictype, String language) {
    Vector list;
    ANactionObject obj;
    String desc=null, id=null;
    boolean printplantselectable=false;
    SReqObj result=null, resArrObj=null, actArrObj=null;
    int inx, arrayLen;
    String iconname=null;
    int kind=-1;

    result=super.requestGetItemActions(topicname,topictype,language);

    if (result==null) {
      return null;
    }

    list = new Vector();

    resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj!=null) {
      arrayLen=resArrObj.getArrayLen();
      for (inx=0; inx<arrayLen; inx++) {
        id=null;
        desc=null;
        printplantselectable=false;
        actArrObj=(SReqObj)resArrObj.getElement(inx);
        if (actArrObj!=null) {
          id   = actArrObj.getStringElement(0);
          desc = actArrObj.getStringElement(1);
          kind = actArrObj.getIntElement(2);

          if (actArrObj.getArrayLen()>3) {
            printplantselectable = actArrObj.getBoolElement(3);
          }
          iconname = null;
          debugl("getItemActions: Element["+inx+"]"+
                 " id="+id+
                 " desc="+desc+
                 " kind="+kind+
                 " printplantselectable="+printplantselectable
                 );
        }
        if ( (id!=null) && (id.equals("")==false) ) {
          obj = new ANactionObject(id, desc, kind, printplantselectable,
                                   iconname, inx);

          list.add(obj);
        }
      }
    }

    if (list.size() <= 0) {
      list = null;
    }

    return list;
  }


  /**
   * Same shape as getItemActions without the plant flag. The kind is reset to -1 for each entry.
   */
  public Vector getTopicActions(String topicname, int topictype, String language) {
    Vector list;
    ANtopactObject tao;
    String desc=null, id=null;
    SReqObj result=null, resArrObj=null, actArrObj=null;
    int inx, arrayLen;
    int kind=-1;

    result=super.requestGetTopicActions(topicname,topictype,language);

    if (result==null) {
      return null;
    }

    list = new Vector();

    resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj!=null) {
      arrayLen=resArrObj.getArrayLen();
      for (inx=0; inx<arrayLen; inx++) {
        id=null;
        desc=null;
        kind=-1;
        actArrObj=(SReqObj)resArrObj.getElement(inx);
        if (actArrObj!=null) {
          id   = actArrObj.getStringElement(0);
          desc = actArrObj.getStringElement(1);
          kind = actArrObj.getIntElement(2);
          debugl("getTopicActions: Element["+inx+"]"+
                 " id="+id+
                 " desc="+desc+
                 " kind="+kind
                 );
        }
        if ( (id!=null) && (id.equals("")==false) ) {
          tao = new ANtopactObject(id, desc, kind, inx);

          list.add(tao);
        }
      }
    }

    if (list.size() <= 0) {
      list = null;
    }

    return list;
  }


  /**
   * Entries are [attribute, value] pairs kept with their reply position. Entries with an empty
   * attribute are left out.
   */
  public Vector getTopicSettings(String topicname, int topictype, String language) {
    Vector list;
    ANsettingsObject so;
    String attr=null, value=null;
    SReqObj result=null, resArrObj=null, attrArrObj=null;
    int inx, arrayLen;

    result=super.requestGetTopicSettings(topicname,topictype,language);

    if (result==null) {
      return null;
    }

    list = new Vector();

    resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj!=null) {
      arrayLen=resArrObj.getArrayLen();
      for (inx=0; inx<arrayLen; inx++) {
        attrArrObj=(SReqObj)resArrObj.getElement(inx);
        if (attrArrObj!=null) {
          attr   = attrArrObj.getStringElement(0);
          value = attrArrObj.getStringElement(1);
        }
        if ( (attr!=null) && (attr.equals("")==false) ) {
          so = new ANsettingsObject(attr, value, inx);

          list.add(so);
        }
      }
    }

    if (list.size() <= 0) {
      list = null;
    }

    return list;
  }


  /**
   * Each error entry is [item name, message, log file name]. An entry is kept when any one of the
   * three is non-empty. When no entries survive, an empty vector is returned rather than null.
   */
  public Vector getItemError(String topicname, int topictype, String language,
                             ANitemObject obj, int mainerror, int suberror, String destdir) {
    Vector list;
    ANerrorObject err;
    SReqObj result=null;
    String itemname, errmsg, logfilename;

    result=super.requestGetItemError(topicname,topictype,language,obj,mainerror,suberror,destdir);

    if (result==null) {
      return null;
    }


    list = new Vector();

    SReqObj resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj!=null) {
      int arrayLen=resArrObj.getArrayLen();
      for (int inx=0; inx<arrayLen; inx++) {
        SReqObj errArrObj=(SReqObj)resArrObj.getElement(inx);
        itemname  = errArrObj.getStringElement(0);
        errmsg    = errArrObj.getStringElement(1);
        logfilename  = errArrObj.getStringElement(2);

        debugl("getItemError: Element["+inx+" von "+arrayLen+"]"+
               " itemname="+itemname+
               " errmsg="+errmsg+
               " logfilename="+logfilename
               );
        if ( ( (itemname!=null) && (itemname.equals("")==false) ) ||
             ( (errmsg!=null) && (errmsg.equals("")==false) ) ||
             ( (logfilename!=null) && (logfilename.equals("")==false) )
             )
        {
          err = new ANerrorObject(itemname, errmsg, logfilename);
          list.add(err);
        }
      }
    }

    return list;
  }


  /**
   * Tries version 2 and then version 1 of the notice. Each reply entry is [full web name, server
   * error], matched to the uploaded list by web name. Matched files get the error text and a page
   * number of -1. Unmatched names are passed over, and the result is true whenever a reply
   * arrived.
   */
  public boolean informFilesUploaded(String topicname, int topictype, String lang,
                                     ANuploadedFileList list) {
    int inx;
    String fullwebname=null, servererror=null;
    int pagina;
    SReqObj result, pgArrObj;
    ANuploadedFileObject ufo;

    result=super.requestInformFilesUploaded(2,topicname,topictype,lang,list);
    if (result==null) {
      result=super.requestInformFilesUploaded(1,topicname,topictype,lang,list);
    }

    if (result==null) {
      return false;
    }

    SReqObj resArrObj=(SReqObj)result.getElement(0);

    if ( (resArrObj!=null) && (resArrObj.getArrayLen()>0) ) {
      for (inx=0; inx<resArrObj.getArrayLen(); inx++) {
        pgArrObj=(SReqObj)resArrObj.getElement(inx);
        if ( (pgArrObj!=null) && (pgArrObj.getArrayLen()>0) ) {
          fullwebname=pgArrObj.getStringElement(0);
          servererror=pgArrObj.getStringElement(1);
          pagina=-1;
          if ( (fullwebname != null) && (fullwebname.length() > 0) ) {
            ufo = list.searchFullWebName(fullwebname);
            if (ufo != null) {
              ufo.setServererror(servererror);
              ufo.setServerpagina(pagina);
            }
          }
        }
      }
    }

    return true;
  }

  /**
   * Builds a sorted history list. Entries with fewer than four elements are the older [seconds,
   * item, message] layout and get kind -1 with no page number. Newer entries start with the kind
   * and may carry a page number at index 4. Entries without an item name are dropped, and an empty
   * list returns null.
   */
  public ANhistoryList getTopicHistory(String topicname,int topictype,
                                       BITSET actionMask, String language) {
    int inx, arrayLen;
    ANhistoryList list;
    ANhistoryObject obj;
    SReqObj result, resArrObj, entryArrObj;
    int kind=0;
    long secs=0;
    Date date=null;
    String itemname=null;
    String mess="";
    String pageNum=null;

    debugl("getTopicHistory: requesting topic history...");

    Profiling pobj=new Profiling("ANclient: getTopicHistory");

    result=super.requestGetTopicHistory(topicname, topictype, language);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    list = new ANhistoryList();
    resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj == null) {
      pobj.cancel();
      return null;
    }
    arrayLen=resArrObj.getArrayLen();
    for (inx=0; inx<arrayLen; inx++) {
      entryArrObj=(SReqObj)resArrObj.getElement(inx);
      if (entryArrObj!=null) {
        kind=0;
        secs=0;
        date=null;
        itemname=null;
        mess="";

        // older servers send entries without the kind field
        if (entryArrObj.getArrayLen() <4) {
          secs=entryArrObj.getIntElement(0);
          // secs is a long, so multiplying by 1000 cannot overflow. For example, 1,000,000 seconds
          // becomes 1,000,000,000 milliseconds.
          date=new Date(secs*1000);
          itemname=entryArrObj.getStringElement(1);
          mess=entryArrObj.getStringElement(2);
          kind=-1;
          pageNum = null;
        }
        else {
          kind=entryArrObj.getIntElement(0);
          secs=entryArrObj.getIntElement(1);
          date=new Date(secs*1000);
          itemname=entryArrObj.getStringElement(2);
          mess=entryArrObj.getStringElement(3);
          pageNum = "";
          if (entryArrObj.getArrayLen() > 4) {
            pageNum = entryArrObj.getStringElement(4);
          }
        }
        if ( (itemname != null) && (itemname.equals("")==false) ) {
          obj = new ANhistoryObject(kind, date, itemname, mess, pageNum);
          list.add(obj);
        }
      }
    }

    if (list.size() <= 0) {
      pobj.cancel();
      return null;
    }

    list.sort();

    pobj.stopp();

    return list;
  }






  /**
   * Each booklet entry is [id, file, form number, page numbers, actual date, last download date,
   * optional display name]. Positive dates are seconds and become milliseconds; zero and negative
   * values are kept as sent, so 0 stays 0. Every booklet starts with status 0. Null entries are
   * logged and skipped.
   */
  public ANbookletList getBooklets(String applrootdir, String topicdir, String topicname,
                                   int topictype) {
    ANbookletList list;
    ANbookletObject obj;
    SReqObj result=null;
    String id=null;
    String filename=null;
    String displayname=null;
    int formnum=-1;
    String pagenums=null;
    long actualDate=-1;
    long lastDownloadDate=-1;
    ANstatus status;
    int    statusint=0;

    Profiling pobj=new Profiling("ANclient: getBooklets");

    result = super.requestBooklets(topicname, topictype);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    int items, inx;
    SReqObj bookarrObj,arrObj=(SReqObj)result.getElement(0);
    if (arrObj==null) {
      pobj.cancel();
      return null;
    }

    int actualInt;

    items=arrObj.getArrayLen();

    list=new ANbookletList(7);

    for (inx=0; inx<items; inx++) {
      statusint = 0;
      bookarrObj=(SReqObj)arrObj.getElement(inx);
      if (bookarrObj!=null) {
        id=bookarrObj.getStringElement(0);
        filename=bookarrObj.getStringElement(1);
        formnum=bookarrObj.getIntElement(2);
        pagenums=bookarrObj.getStringElement(3);
        actualInt=bookarrObj.getIntElement(4);
        if (actualInt>0) {
          actualDate = (long)actualInt *1000;
        }
        else {
          actualDate = (long)actualInt;
        }
        lastDownloadDate=bookarrObj.getIntElement(5);
        if (lastDownloadDate>0) {
          lastDownloadDate = (long)lastDownloadDate *1000;
        }
        displayname = null;
        if (bookarrObj.getArrayLen() > 6) {
          displayname=bookarrObj.getStringElement(6);
        }
      }
      else {
        filename=null;
      }

      if (filename!=null) {
        status = new ANbookletStatus(statusint);
        obj = new ANbookletObject(applrootdir, topicdir, topicname, id, filename, formnum,
                                  pagenums, actualDate, lastDownloadDate, status, inx);
        if (obj != null) {
          obj.setDisplayName(displayname);
        }
        debugl("  getBooklets: Booklet-Objekt["+inx+"]:"+
               " id="+id+
               " filename="+filename+
               " status="+status+
               " formnum="+formnum+
               " pageNums="+pagenums+
               " actualDate="+actualDate+
               " lastDownloadDate="+lastDownloadDate
               );
        list.add(obj);
      }
      else {
        if (bookarrObj!=null) {
          debugl("getBooklets: keine Infos aus Request lesbar!");
        }
        else {
          debugl("getBooklets: KEINE Objekt-Erzeugung:  id=null filename="+filename+" pageNums="+pagenums);
        }
      }
    }

    pobj.stopp();

    return list;
  }



  /**
   * Copies one booklet into destdir and marks it downloaded. The object passed in is updated and
   * returned, and a null object returns null without a request.
   */
  public ANbookletObject copyBooklet(String topicname,int topictype,
                                     ANbookletObject obj,String destdir) {
    String name;

    if (obj==null) {
      return null;
    }

    Profiling pobj=new Profiling("ANclient: copyBooklet");

    SReqObj result = super.requestCopyBooklet(topicname, topictype, obj, destdir);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    name=result.getStringElement(0);
    obj.setPdfName(destdir, name);
    obj.setDownloaded();

    pobj.stopp();

    return obj;
  }



  /**
   * Always sent as a preprint folder request, for the given parent topic and plan name. A non-null
   * reply counts as success.
   */
  public boolean setFlatplan(String parenttopicname, String flatplanname,
                             String pageRange, Flatplan fp) {
    SReqObj result;

    Profiling pobj=new Profiling("ANclient: setFlatplan");

    result=super.requestSetFlatplan(parenttopicname, ANprotocol.PREPRINT_FOLDER,
                                    flatplanname, pageRange, fp);
    if (result==null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();

    return true;
  }




  /**
   * Converts 0-based assignment indices into a 1-based page range string. Indices 0, 1, 2 and 5
   * add 1, 2, 3 and 6. The final string comes from PageRange.asString, and a null array gives "".
   */
  private String getRange(SReqObj assigArrObj) {
    if (assigArrObj== null) return "";
    PageRange range = new PageRange("");
    for (int i = 0; i < assigArrObj.getArrayLen(); i++) {
      SReqObj planPagesArrObj = (SReqObj)assigArrObj.getElement(i);
      if (planPagesArrObj != null){
        int assindex = planPagesArrObj.getIntElement(0);
        range.addRange("" + (assindex+1));
      }
    }
   return range.asString();
  }


  /**
   * The reply must contain parameters, sheets and assignments as elements 0 to 2, or null is
   * returned. The plan is built from the parameters and the page range from getRange. Then sheets
   * are set with mode 1 and assignments are loaded, optional fields 6 to 9 defaulting to 0, false,
   * null and false. The item list is attached, and resetModified comes after all these setters.
   */
  public Flatplan getFlatplan(String flatplantopicid, ANitemList itemlist, String lang) {


    SReqObj result;
    String servername = super.getHost();

    Profiling pobj=new Profiling("ANclient: getFlatplan from Server "+servername);

    result=super.requestGetFlatplan(flatplantopicid, ANprotocol.PREPRINT_FOLDER);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    SReqObj paramArrObj=(SReqObj)result.getElement(0);
    if (paramArrObj==null) {
      pobj.cancel();
      return null;
    }

    SReqObj sheetsArrObj=(SReqObj)result.getElement(1);
    if (sheetsArrObj==null) {
      pobj.cancel();
      return null;
    }

    SReqObj assigArrObj=(SReqObj)result.getElement(2);
    if (assigArrObj==null) {
      pobj.cancel();
      return null;
    }

    String displayname = paramArrObj.getStringElement(0);
    String parenttopic = paramArrObj.getStringElement(1);
    int sheet          = paramArrObj.getIntElement(2);
    int sheetCount     = paramArrObj.getIntElement(3);
    boolean automaticMode = paramArrObj.getBoolElement(4);

    String pagerange = getRange(assigArrObj);

    debugl("getFlatplan, generating Flatplan "+displayname+" with pagerange="+pagerange+"...");

    Flatplan fp = new Flatplan(servername,
                               lang,
                               parenttopic,
                               flatplantopicid,
                               displayname,
                               sheet, pagerange, sheetCount, automaticMode);


    for (int i=0; i< sheetsArrObj.getArrayLen(); i++){
       SReqObj planSheetArrObj=(SReqObj)sheetsArrObj.getElement(i);
       int sheetindex = planSheetArrObj.getIntElement(0);
       String sheetdisplayname = planSheetArrObj.getStringElement(1);
       int mode = 1;
       fp.setSheet(sheetindex, sheetdisplayname, mode);
    }

    for (int i=0; i< assigArrObj.getArrayLen(); i++){
      SReqObj planPagesArrObj=(SReqObj)assigArrObj.getElement(i);
      if (planPagesArrObj != null){
        int assindex         = planPagesArrObj.getIntElement(0);
        int asssheetindex    = planPagesArrObj.getIntElement(1);
        int contentkind      = planPagesArrObj.getIntElement(2);
        String pagina        = planPagesArrObj.getStringElement(3);
        String reftopicname  = planPagesArrObj.getStringElement(4);
        String refitemid     = planPagesArrObj.getStringElement(5);

        int sheetside=0;
        if (planPagesArrObj.getArrayLen()>6) {
          sheetside          = planPagesArrObj.getIntElement(6);
        }
        boolean isPassedDown = false;
        if (planPagesArrObj.getArrayLen()>7) {
          isPassedDown       = planPagesArrObj.getBoolElement(7);
        }
        String itemname      = null;
        if (planPagesArrObj.getArrayLen()>8) {
          itemname           = planPagesArrObj.getStringElement(8);
        }
        boolean inactive     = false;
        if (planPagesArrObj.getArrayLen()>9) {
          inactive           = planPagesArrObj.getBoolElement(9);
        }

        ANpageContent pagecontent =
          new ANpageContent(ANpageContentTypes.getInstance(servername, lang),contentkind);
        debugl("getFlatplan: "+" index="+assindex+", pagina="+pagina+", sheetindex="+asssheetindex
               +", sheetside="+sheetside
               +", pagecontent="+pagecontent
               +", reftopicname="+reftopicname
               +", refitemid="+refitemid
               +", isPassedDown="+isPassedDown
               +", itemname="+itemname
               +", slot inactive="+inactive
               );
        fp.initAssignment(assindex, asssheetindex, pagecontent, pagina, reftopicname, refitemid, sheetside, isPassedDown,itemname, inactive);
      }
    }

    debugl("getFlatplan: assigning itemlist to plan...");
    fp.setItemlist(itemlist);
    fp.resetModified();

    pobj.stopp();

    return fp;
  }




  /**
   * Removes the flatplan under the preprint folder topic type. A non-null reply means success.
   */
  public boolean removeFlatplan(String topicname) {
    SReqObj result;

    result=super.requestRemoveFlatplan(topicname, ANprotocol.PREPRINT_FOLDER);
    if (result==null) {
      return false;
    }

    return true;
  }


  /**
   * Removes the folder under the preprint folder topic type. The reply content is not read.
   */
  public boolean removeFolder(String topicname) {
    SReqObj result;

    result=super.requestRemoveFolder(topicname, ANprotocol.PREPRINT_FOLDER);
    if (result==null) {
      return false;
    }

    return true;
  }

  /**
   * Every element must be an int[], since each is cast. Empty arrays add nothing, so [[1,2],[]]
   * logs as "[ [ 1 2 ] ]".
   */
  private void debugVectorValues(String msg,Vector v) {
    String s="[";
    if (v!=null) {
      for (int i=0;i<v.size();i++) {
        int[] arr=(int[])v.get(i);
        if (arr.length>0) {
          s+=" [";
          for (int j=0;j<arr.length;j++) {
            s+=" "+arr[j];
          }
          s+=" ]";
        }
      }
    }
    s+=" ]";
    debug(msg+s);
  }

  /**
   * Reads the whole file in one call into an array sized by the file length cast to int. A missing
   * file gives null and an error line.
   */
  private byte[] getFileContent(String filename) {
    File file=new File(filename);
    if (file.exists()==false) {
      error("getFileContent: "+filename+" doesn't exist!");
      return null;
    }
    byte[] data=null;
    try {
      FileInputStream f=new FileInputStream(file);
      data=new byte[(int)file.length()];
      f.read(data);
      f.close();
    }
    catch (IOException e) { error("getFileContent: "+e.getStackTrace()); }

    return data;
  }


  /**
   * Sends both profile byte arrays and the source colours. Reply element 0 is a list of integer
   * arrays, one per colour in order. A missing list or a missing colour entry makes the whole
   * result null.
   */
  private Vector myTransformColors(byte[] srcprofiledata,byte[] dstprofiledata,Vector srcColors) {
    SReqObj result;
    SReqObj colorArrObj;
    SReqObj rgbArrObj;
    int i,j;
    int rgb[];
    Vector dstColors;

    Profiling pobj=new Profiling("ANclient: transformColors");

    if (srcprofiledata==null || dstprofiledata==null)
      error("transformColors: profilename(s) doesn't exist!");
    result=super.requestTransformColors(srcprofiledata,dstprofiledata,srcColors);

    if (result==null) {
      pobj.cancel();
      return null;
    }

    dstColors=new Vector();

    colorArrObj=(SReqObj)result.getElement(0);
    if (colorArrObj==null) {
      pobj.cancel();
      return null;
    }

    for(i=0;i<colorArrObj.getArrayLen();i++) {
      rgbArrObj=(SReqObj)colorArrObj.getElement(i);
      if (rgbArrObj==null) {
        pobj.cancel();
        return null;
      }
      rgb=new int[rgbArrObj.getArrayLen()];
      for(j=0;j<rgbArrObj.getArrayLen();j++) {
        rgb[j]=rgbArrObj.getIntElement(j);
      }
      dstColors.add(rgb);
    }
    pobj.stopp();

    return dstColors;
  }


  /**
   * Loads both profiles from disk and passes their bytes on. A missing file is logged and handed
   * on as null.
   */
  public Vector transformColors(String srcProfile,String dstProfile,Vector srcColors) {
    Vector dstColors;
    byte[] srcprofiledata;
    byte[] dstprofiledata;

    debug("transformColors...");
    debug("    srcProfile="+srcProfile);
    debug("    dstProfile="+dstProfile);
    debugVectorValues("    srcColors=",srcColors);
    srcprofiledata=getFileContent(srcProfile);
    dstprofiledata=getFileContent(dstProfile);
    dstColors=myTransformColors(srcprofiledata,dstprofiledata,srcColors);
    debugVectorValues("  => resulting dstColors=",dstColors);
    debug("...done [transformColors]");

    return dstColors;
  }

  /**
   * The profile arrays must not be null, because their lengths are logged before the request.
   */
  public Vector<int[]> transformColors(byte[] srcprofiledata,byte[] dstprofiledata,Vector srcColors) {
    Vector dstColors;

    debug("transformColors...");
    debug("    srcProfile-Data length="+srcprofiledata.length);
    debug("    dstProfile-Data length="+dstprofiledata.length);
    debugVectorValues("    srcColors=",srcColors);
    dstColors=myTransformColors(srcprofiledata,dstprofiledata,srcColors);
    debugVectorValues("  => resulting dstColors=",dstColors);
    debug("...done [transformColors]");

    return dstColors;
  }


  /**
   * Sends the eight correction values in the given order. Success means only that a reply arrived.
   */
  public boolean setDisplayCorrection(double temperature, double greenPurple,
                                      double redHue, double redChroma,
                                      double greenHue, double greenChroma,
                                      double blueHue, double blueChroma) {
    SReqObj result;

    Profiling pobj=new Profiling("ANclient: setDisplayCorrection");
    debug("setDisplayCorrection...");

    result=super.requestSetDisplayCorrection(temperature, greenPurple, redHue, redChroma,
                                      greenHue, greenChroma, blueHue, blueChroma);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;
  }

  /**
   * Copies a fixed test item from a fixed test topic into destdir. It returns destdir, the
   * platform separator, the reply's name and a trailing "/". For example, destdir "/tmp" and name
   * "x" give "/tmp/x/" on a system that uses "/".
   */
  public String getDisplayCorrectionImage(String destdir){

    SReqObj result;
    String name,imagedir,annotations;
    name="";
    result=super.requestCopyProfiledItem("<DISPLAY_CORRECTION_TEST>",
                                         ANprotocol.PREPRINT_FOLDER,
                                         "<IMAGE 1>", "Image-1", destdir, 
                                         65535);

    if (result==null) {
      return null;
    }

    name=result.getStringElement(0);
    imagedir=destdir+File.separator+name+"/";

    debug("getDisplayCorrectionImage: imagedir="+imagedir);

    annotations="[]";
    annotations=result.getStringElement(1);
    if (annotations==null || annotations.length()==0)
      annotations="[]";

    return imagedir;
  }



  /**
   * Copies one item with the given channel mask and returns the directory path built as in
   * getDisplayCorrectionImage. Indexes 1 to 3 are read only when present.
   */
  public String copyProfiledItem(String topicname, int topictype,
                                 ANitemObject obj, String destdir,
                                 int channelMask) {

    SReqObj result;
    String name, imagedir, annotations=null;
    boolean annotationsBlocked = false;
    boolean annotationsVersioned = false;

    result=super.requestCopyProfiledItem(topicname, topictype,
                                         obj, destdir, channelMask); 

    if (result==null) {
      return null;
    }

    name=result.getStringElement(0);
    imagedir=destdir+File.separator+name+"/";

    debug("copyProfiledItem: imagedir="+imagedir);

    if (result.getArrayLen()>1) {
      annotations=result.getStringElement(1);
    }
    if (result.getArrayLen()>2) {
      annotationsBlocked = result.getBoolElement(2);
    }
    if (result.getArrayLen()>3) {
      annotationsVersioned = result.getBoolElement(3);
    }

    if (annotations==null || annotations.length()==0) {
      annotations="[]";
    }
    return imagedir;
  }



  /**
   * Forwards all report parameters in one request. The boolean reports only whether a reply came
   * back.
   */
  public boolean sendReportMail(int mode, String companyname, String username, String hostname, int displayindex, int date, Vector attachments)
  {

    SReqObj result;

    result = super.requestSendReportMail(mode, companyname, username, hostname, displayindex, date, attachments);
    if (result==null) {
      return false;
    }

    return true;
  }



  /**
   * Sets one parameter on a topic. The Profiling label includes the parameter type so each type
   * can be timed on its own.
   */
  public boolean setTopicParameter(String topicname, int topictype, int parametertype, int value) {
    SReqObj result;

    Profiling pobj=new Profiling("ANclient: setTopicParameter, paramType="+parametertype);

    result=super.requestSetTopicParameter(topicname, topictype, parametertype, value);
    if (result==null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();

    return true;
  }



  /**
   * Loads the folder dialog settings. Elements 0 to 3 are mandatory, and any of them missing
   * returns null: display name, page range, page number scheme and FTP destinations, each led by
   * an enable flag. Content type (4) and per-company visibility (5) are optional. In sheet create
   * mode, page range and content type are always enabled afterwards, whatever the server sent.
   */
  public ANnewNodeObject getFolderParameters(boolean createmode, boolean sheetmode, String topicname) {
    Boolean dispNameEnable = false;
    String  dispName       = null;
    Boolean pageRangeEnable = false;
    String  pageRange = null;
    Boolean pageNumberSchemeEnable = false;
    String pageNumberScheme = null;
    Vector pageNumberSchemeRange = new Vector(10);
    Boolean ftpDestinationEnable = false;
    Vector ftpDestination = new Vector(5);
    Vector ftpDestinationRange   = new Vector(10);
    Boolean  contentTypeEnable = false;
    int contentTypeIndex = 0;
    boolean  visibilityEnable = false;
    SReqObj companiesArrObj = null;
    Vector visibility = null;

    Profiling pobj=new Profiling("ANclient: getFolderParameters for "+topicname);

    SReqObj result = super.requestGetFolderParameters(topicname);
    if (result==null) {
      pobj.cancel();
      return null;
    }


    SReqObj dispNameArrObj = (SReqObj)result.getElement(0);
    if (dispNameArrObj==null) {
      pobj.cancel();
      return null;
    }
    dispNameEnable = dispNameArrObj.getBoolElement(0);
    dispName       = dispNameArrObj.getStringElement(1);

    SReqObj pageRangeArrObj = (SReqObj)result.getElement(1);
    if (pageRangeArrObj==null) {
      pobj.cancel();
      return null;
    }
    pageRangeEnable = pageRangeArrObj.getBoolElement(0);
    pageRange       = pageRangeArrObj.getStringElement(1);

    SReqObj pageNumberSchemeArrObj = (SReqObj)result.getElement(2);
    if (pageNumberSchemeArrObj==null) {
      pobj.cancel();
      return null;
    }
    pageNumberSchemeEnable = pageNumberSchemeArrObj.getBoolElement(0);
    pageNumberScheme       = pageNumberSchemeArrObj.getStringElement(1);
    SReqObj pageNumberSchemeRangeArrObj = (SReqObj)pageNumberSchemeArrObj.getElement(2);
    if (pageNumberSchemeRangeArrObj!=null) {
      for (int i=0;i<pageNumberSchemeRangeArrObj.getArrayLen();i++) {
        String value = pageNumberSchemeRangeArrObj.getStringElement(i);
        if ((value!=null)&&(value.length()>0))
          pageNumberSchemeRange.add(value);
      }
    }
    // The current scheme is appended to the option list when it is not already there. For example,
    // scheme "A" with options ["B"] gives ["B", "A"].
    if ((pageNumberScheme!=null) && (pageNumberScheme.length()>0) && 
         ( pageNumberSchemeRange.isEmpty() || (pageNumberSchemeRange.indexOf(pageNumberScheme)<0 ) ) )
        pageNumberSchemeRange.add(pageNumberScheme);
    

    SReqObj ftpDestinationArrObj = (SReqObj)result.getElement(3);
    if (ftpDestinationArrObj==null) {
      pobj.cancel();
      return null;
    }
    ftpDestinationEnable = ftpDestinationArrObj.getBoolElement(0);

    SReqObj ftpDestValuesArrObj = (SReqObj)ftpDestinationArrObj.getElement(1);
    if (ftpDestValuesArrObj!=null) {
      for (int i=0;i<ftpDestValuesArrObj.getArrayLen();i++) {
        String value = ftpDestValuesArrObj.getStringElement(i);
        if ((value!=null)&&(value.length()>0))
        ftpDestination.add(value);
      }
    }
    SReqObj ftpDestRangeArrObj = (SReqObj)ftpDestinationArrObj.getElement(2);
    if (ftpDestRangeArrObj==null) {
      pobj.cancel();
      return null;
    }
    // Unlike the FTP values above, the FTP range array is required: a null range returns null.
    for (int i=0;i<ftpDestRangeArrObj.getArrayLen();i++) {
      String value = ftpDestRangeArrObj.getStringElement(i);
      if ((value!=null)&&(value.length()>0))
        ftpDestinationRange.add(value);
    }
    if (result.getArrayLen()>4) {
      SReqObj contentTypeArrObj     = (SReqObj)result.getElement(4);
      if (contentTypeArrObj==null) {
        pobj.cancel();
        return null;
      }
      contentTypeEnable = contentTypeArrObj.getBoolElement(0);
      contentTypeIndex  = contentTypeArrObj.getIntElement(1);
    }

    if (result.getArrayLen()>5) {
      SReqObj visibilityArrObj  = (SReqObj)result.getElement(5);
      if (visibilityArrObj==null) {
        pobj.cancel();
        return null;
      }
      visibilityEnable = visibilityArrObj.getBoolElement(0);
      companiesArrObj = (SReqObj)visibilityArrObj.getElement(1);
      if ( (companiesArrObj!=null) && (companiesArrObj.getArrayLen()>0) ) {
        visibility = new Vector(10);
        String companyname="";
        boolean visibleForCompany=false;
        SReqObj userArrObj=null;
        // Each company entry is [name, visible flag, user list], and each user is [name, visible
        // flag]. The companies keep the reply order.
        for (int i=0; i<companiesArrObj.getArrayLen(); i++) {
          SReqObj compArrObj=(SReqObj)companiesArrObj.getElement(i);
          if (compArrObj!=null) {
            companyname=compArrObj.getStringElement(0);
            visibleForCompany=compArrObj.getBoolElement(1);
            userArrObj=(SReqObj)compArrObj.getElement(2);
          }
          ANcompanyObject co=new ANcompanyObject(companyname, visibleForCompany);
          SReqObj uArrObj=null;
          String username="";
          boolean visibleForUser=false;
          if ( (userArrObj!=null) && (userArrObj.getArrayLen()>0) ) {
            for (int j=0; j<userArrObj.getArrayLen(); j++) {
              uArrObj=(SReqObj)userArrObj.getElement(j);
              if (uArrObj!=null) {
                username=uArrObj.getStringElement(0);
                visibleForUser=uArrObj.getBoolElement(1);
                co.addUser(username, visibleForUser);
              }
            }
          }
          visibility.add(co);
        }
      }
    }

    ANnewNodeObject obj=new ANnewNodeObject(createmode, topicname);
    obj.setDispname(dispNameEnable.booleanValue(), dispName);
    obj.setPgRange(pageRange);
    obj.setPgRangeEnable(pageRangeEnable);
    obj.setPgNumScheme(pageNumberSchemeEnable.booleanValue(), pageNumberScheme, pageNumberSchemeRange);
    obj.setFTPdestination(ftpDestinationEnable.booleanValue(), ftpDestination, ftpDestinationRange);
    if (createmode)
       obj.setCreateMode();
    else
       obj.setChangeMode();
    obj.setSheetMode(sheetmode);
    obj.setContentType(contentTypeIndex);
    obj.setContentTypeEnable(contentTypeEnable);
    obj.setVisibilityEnable(visibilityEnable);
    obj.setVisibility(visibility);

    // These flags are applied after the ones set from the reply, so they override the server's
    // values.
    if (sheetmode && createmode){
      obj.setPgRangeEnable(true);
      obj.setContentTypeEnable(true);
    }

    debugl("getFolderParameters, ANnewNodeObject: "+obj);

    pobj.stopp();

    return obj;
  }



  /**
   * Sends the dialog values back. In create mode a non-empty display name becomes the new
   * subdirectory, and in sheet mode an empty name sends the auto-number placeholder. The page
   * range goes only when enabled. Sheet mode and zero-sheet flatplan mode send a page count
   * instead and no range. FTP sites are sent only when enabled. The request is tried with the flag
   * true, then false.
   */
  public boolean setFolderParameters(String topicname, ANnewNodeObject obj){
    if (obj==null) return false;
    Profiling pobj=new Profiling("ANclient: setFolderParameters for "+topicname);
    boolean createMode     = obj.createMode();
    boolean sheetMode      = obj.sheetMode();
    boolean zeroSheetsFlatplanMode =  obj.zeroSheetsFlatplanMode();
    String newsubdir=null;
    if (createMode && obj.getDispname()!=null && obj.getDispname().length()>0)
      newsubdir      = obj.getDispname();
    if (sheetMode && ( obj.getDispname()==null || obj.getDispname().length()<=0) )
    {
      newsubdir="<autoSheetNumber>";
    }

    String displayName    = obj.getDispname();
    String pageRangeStr   = "";
    if (obj.getPgRangeEnabled() && obj.getPgRange()!=null ) {
      if (obj.getPgRange()!=null)
        pageRangeStr = obj.getPgRange().asString();
    }
    else pageRangeStr=null;

    int pages = -1;
    if (sheetMode) {
      pages=obj.getPages();
      pageRangeStr = null;
    }
    if (zeroSheetsFlatplanMode) {
      pages=obj.getPages();
      pageRangeStr = null;
    }
    String pageNumberScheme = obj.getPgNumSchemeFN();
    Vector ftpSites = null;
    if (obj.getFTPdestinationEnabled())
       ftpSites       = obj.getFTPdestination();
    int position = obj.getPosition();

    int contentTypeIndex = obj.getContentTypeIndex();
    Vector visibilities = obj.getVisibility();

    debugl("setFolderParameters, super.requestSetFolderParameters()....");
    SReqObj result = super.requestSetFolderParameters(true, topicname, newsubdir, displayName,
                                                      pageRangeStr,
                                                      pages,
                                                      pageNumberScheme,
                                                      ftpSites,
                                                      position, contentTypeIndex, visibilities);
    if (result==null) {
      result=super.requestSetFolderParameters(false, topicname, newsubdir, displayName,
                                              pageRangeStr,
                                              pages,
                                              pageNumberScheme, ftpSites,position, contentTypeIndex, visibilities);
      if (result==null) {
        pobj.cancel();
        return false;
      }
    }
    pobj.stopp();

    return true;
  }




  /**
   * Builds the plant list from reply entries led by a name and a transfer method. Methods 2 and 3
   * read server, directory, user and password, and a submode of 1 turns method 2 into 3. Method 1
   * reads transfer mode, directory and temp directory. A null entry returns null for the whole
   * list.
   */
  public ANplantList getPrintPlantList(String topicname, int topictype) {
    SReqObj result;
    SReqObj plantsArrObj;
    ANplantList printplantlist;
    ANplantObject obj = null;
    String plantName = null;
    String servername= null;
    String prodDir = null;
    String asyncTmpDir = null;
    String user = null;
    String password = null;
    int transferMode = -1;
    int submode = -1;
    int transferMethod = -1;

    Profiling pobj=new Profiling("ANclient: getPrintPlantList for "+topicname);

    result = super.requestGetPrintPlantList(topicname, topictype);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    printplantlist = new ANplantList(topicname);

    for (int i=0; i<result.getArrayLen(); i++) {
      plantsArrObj=(SReqObj)result.getElement(i);
      if (plantsArrObj==null) {
        pobj.cancel();
        return null;
      }
      plantName        =plantsArrObj.getStringElement(0);
      transferMethod   = plantsArrObj.getIntElement(1) ;
      // methods 2 and 3 are FTP plants, method 1 is an NFS plant
      if ( (transferMethod == 2) ||
           (transferMethod == 3)
           ) {
        servername     = plantsArrObj.getStringElement(2) ;
        prodDir        = plantsArrObj.getStringElement(3) ;
        user           = plantsArrObj.getStringElement(4);
        password       = plantsArrObj.getStringElement(5);
        if (plantsArrObj.getArrayLen()>6) {
          submode        = plantsArrObj.getIntElement(6) ;
        }
        if (submode == 1) {
          transferMethod = 3;
        }
        obj = new ANftpObject(transferMethod, plantName, servername, prodDir, user, password);
      }
      else if (transferMethod == 1) {
        transferMode   = plantsArrObj.getIntElement(2) ;
        prodDir        = plantsArrObj.getStringElement(3) ;
        asyncTmpDir    = plantsArrObj.getStringElement(4) ;
        obj = new ANnfsObject(plantName, transferMode, prodDir, asyncTmpDir);
      }
      if (obj!=null) {
        printplantlist.add(obj);
      }
    }

    pobj.stopp();

    return printplantlist;
  }



  /**
   * Returns true without a request when the list is null or nothing in it was modified. true
   * therefore also means nothing needed sending.
   */
  public boolean setPrintPlantList(String topicname, int topictype, ANplantList plantlist) {
    SReqObj result;

    Profiling pobj=new Profiling("ANclient: setPrintPlantList for "+topicname);

    debugl("setPrintPlantList, plantlist="+plantlist);

    if ((plantlist==null) || (plantlist.minOneModified()==false)) {
      debug("setPrintPlantList, nothing to send (no modification)!");
      pobj.cancel();
      return true;
    }
    result=super.requestSetPrintPlantList(topicname, topictype, plantlist);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;

  }



  /**
   * The reply is a flat array of plant names. Null names are skipped, and an empty vector is
   * returned when there are none.
   */
  public Vector getTopicPrintPlants(String topicname, int topictype) {
    SReqObj result;
    String plantName=null;
    Vector printplants;


    Profiling pobj=new Profiling("ANclient: getTopicPrintPlants for "+topicname);

    result=super.requestGetTopicPrintPlants(topicname, topictype);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    printplants = new Vector();

    for (int i=0; i<result.getArrayLen(); i++) {
      plantName=result.getStringElement(i);
      if (plantName!=null) {
        printplants.add(plantName);
      }
    }

    pobj.stopp();

    return printplants;
  }



  /**
   * Element 0 holds column [name, description] pairs, the first marked specially. Element 1 holds
   * rows of [date, file, page number, [[on, date], ...]]. Fixed column widths are set per row: 75,
   * 150 and 40 for the first three columns and 140 for each error column at position 3 + n. No
   * column descriptions means null. A null row aborts with null, and the rows are sorted when any
   * exist.
   */
  public ANtopicErrorList getTopicErrors(String topicname, int topictype, String lang) {
    SReqObj result;
    SReqObj coldescArrObj;
    SReqObj colArrObj;
    SReqObj errorsArrObj;
    SReqObj lineArrObj;
    SReqObj errArrObj;
    SReqObj errObj;
    ANtopicErrorList topicerrorlist;
    String dispname = null;
    String desc = null;
    String filename = null;
    int pagenum = -1;
    long maindate = -1;
    String pagenumstr = "";
    boolean on = false;
    long date = -1;
    ANtopicErrorObject teo;

    Profiling pobj=new Profiling("ANclient: getTopicErrors for "+topicname);

    result=super.requestGetTopicErrors(topicname, topictype, lang);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    topicerrorlist = new ANtopicErrorList(topicname);

    coldescArrObj=(SReqObj)result.getElement(0);
    if ( (coldescArrObj == null) || (coldescArrObj.getArrayLen() <= 0) ) {
      pobj.cancel();
      debug("getTopicErrors, "+topicname+" has no errors!");
      return null;
    }
    errorsArrObj=(SReqObj)result.getElement(1);
    int columnCount = coldescArrObj.getArrayLen();
    for (int i=0; i<columnCount; i++) {
      colArrObj=(SReqObj)coldescArrObj.getElement(i);
      if (colArrObj==null) {
        pobj.cancel();
        return null;
      }
      dispname=colArrObj.getStringElement(0);
      desc=colArrObj.getStringElement(1);
      topicerrorlist.addColumnDesc(dispname, desc, i==0);
    }

    if (errorsArrObj!=null) {
      for (int i=0; i<errorsArrObj.getArrayLen(); i++) {
        lineArrObj=(SReqObj)errorsArrObj.getElement(i);
        if (lineArrObj==null) {
          pobj.cancel();
          return null;
        }
        maindate=lineArrObj.getIntElement(0);
        topicerrorlist.setColumnDefs(0, 75, true, true);
        filename=lineArrObj.getStringElement(1);
        topicerrorlist.setColumnDefs(1, 150, true, true);
        pagenumstr=lineArrObj.getStringElement(2);
        topicerrorlist.setColumnDefs(2, 40, false, true);

        teo = new ANtopicErrorObject(filename, pagenumstr, maindate);

        errArrObj=(SReqObj)lineArrObj.getElement(3);
        for (int col=0; col<errArrObj.getArrayLen(); col++) {
          errObj=(SReqObj)errArrObj.getElement(col);
          if (errObj != null) {
            on=errObj.getBoolElement(0);
            date=errObj.getIntElement(1);
            teo.setError(on, date);
            topicerrorlist.setColumnDefs(3+col, 140, true, true);
          }
        }
        if (teo != null) {
          topicerrorlist.add(teo);
        }
      }
      if ( (topicerrorlist != null) && (topicerrorlist.size() > 0) ) {
        topicerrorlist.sort();
      }
    }

    pobj.stopp();

    return topicerrorlist;
  }




  /**
   * The reply is [tag type, text]. A missing or empty message array returns null, with the timing
   * still recorded.
   */
  public ANtopicMessageObject getTopicMessage(String topicname, int topictype) {

    SReqObj msgArrObj = null;
    SReqObj result = null;
    ANtopicMessageObject topicmessage = null;
    int tagtype = -1;
    String text = null;

    debug("getTopicMessage, topicname="+topicname);

    Profiling pobj=new Profiling("ANclient: getTopicMessage for "+topicname);

    result = super.requestGetTopicMessage(topicname, topictype);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    msgArrObj = (SReqObj)result.getElement(0);
    if ( (msgArrObj == null) || (msgArrObj.getArrayLen() <= 0) ) {
      pobj.stopp();
      debug("getTopicMessage, "+topicname+" has no message");
      return null;
    }

    tagtype = msgArrObj.getIntElement(0);
    text    = msgArrObj.getStringElement(1);

    topicmessage = new ANtopicMessageObject(tagtype, text);

    debug("getTopicMessage, topicmessage-Object="+topicmessage);

    pobj.stopp();
    return topicmessage;
  }




  /**
   * A null message returns true without a request. Otherwise tag type and text are sent as they
   * are.
   */
  public boolean setTopicMessage(String topicname, int topictype, ANtopicMessageObject topicmessage) {
    SReqObj result;

    Profiling pobj=new Profiling("ANclient: setTopicMessage for "+topicname);

    debugl("setTopicMessage, topicmessage="+topicmessage);

    if (topicmessage == null) {
      debug("setTopicMessage, nothing to send!");
      pobj.cancel();
      return true;
    }
    int tagtype = 0;
    String text = null;
    if (topicmessage != null) {
      tagtype = topicmessage.getTagType();
      text = topicmessage.getText();
    }
    result=super.requestSetTopicMessage(topicname, topictype, tagtype, text);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;

  }



  /**
   * Needs at least one period, and the reply holds one sub-array per period in the same order.
   * Each topic entry has 9 fixed fields plus an optional topic name and sort priority. Sheet
   * numbers are shifted to 1-based. Each period's list is sorted when non-empty and added even
   * when empty, so overview positions match the periods. The server name is kept only in
   * multi-server mode.
   */
  public ANoverviewList getProductionOverview(int topictype, String user, boolean multiServer,
                                              String lang, Vector periods) {
    SReqObj result;
    SReqObj overviewsArrObj;
    SReqObj periodArrObj;
    SReqObj infosArrObj;
    ANoverviewList overviews;
    ANprodList prodlist;
    ANprodObject obj;
    ANprodPeriod periobj;
    String topicname = "";
    String node = "";
    String object = "";
    String issue = "";
    int sortprio = -1;
    int sheetnum = -1;
    long deadline = -1;
    int planned = -1;
    int actual = -1;
    int passed = -1;
    int flatplanokay = -1;
    String servername = null;

    Profiling pobj=new Profiling("ANclient: getProductionOverview for user "+user);

    if ( (periods == null) || (periods.size() <= 0) ) {
      debug("getProductionOverview, nothing to send (no period defined)!");
      pobj.cancel();
      return null;
    }
    result = super.requestGetProductionOverview(topictype, user, lang, periods);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    servername = super.getHost();

    if (!multiServer) {
      servername = null;
    }

    overviews = new ANoverviewList();

    overviewsArrObj=(SReqObj)result.getElement(0);

    if (overviewsArrObj==null) {
      pobj.cancel();
      return null;
    }

    int ovwCount = overviewsArrObj.getArrayLen();
    for(int ovw=0; ovw<ovwCount; ovw++) {
      periodArrObj=(SReqObj)overviewsArrObj.getElement(ovw);
      if (periodArrObj==null) {
        pobj.cancel();
        return null;
      }
      // The reply must not hold more periods than were sent, and the periods vector must contain
      // ANprodPeriod objects.
      periobj = (ANprodPeriod)periods.get(ovw);
      prodlist = new ANprodList(servername, periobj);
      for(int topic=0; topic<periodArrObj.getArrayLen(); topic++) {
        obj = null;
        infosArrObj=(SReqObj)periodArrObj.getElement(topic);
        if ( (infosArrObj!=null) && (infosArrObj!=null) ) {
          node=infosArrObj.getStringElement(0);
          object=infosArrObj.getStringElement(1);
          issue=infosArrObj.getStringElement(2);
          sheetnum = infosArrObj.getIntElement(3);
          deadline = infosArrObj.getIntElement(4);
          planned = infosArrObj.getIntElement(5);
          actual = infosArrObj.getIntElement(6);
          passed = infosArrObj.getIntElement(7);
          flatplanokay = infosArrObj.getIntElement(8);
          if (infosArrObj.getArrayLen() > 9) {
            topicname = infosArrObj.getStringElement(9);
          }
          if (infosArrObj.getArrayLen() > 10) {
            sortprio = infosArrObj.getIntElement(10);
          }

          obj = new ANprodObject(servername, topicname, node, object, issue, sheetnum + 1,
                                 deadline, planned, actual, passed, flatplanokay, sortprio);
        }
        if (obj != null) {
          prodlist.add(obj);
        }
      }
      if (prodlist.isEmpty() == false) {
        prodlist.sort();
      }
      overviews.add(prodlist);
    }

    pobj.stopp();

    return overviews;
  }



  /**
   * Names are kept in reply order, including nulls. An empty result returns null.
   */
  public Vector getTopicBookletNames(String topicname, int topictype, int bookletColumns) {
    SReqObj result;
    Vector names = null;
    String name = null;
    SReqObj resArrObj;
    int inx, arrayLen;

    Profiling pobj=new Profiling("ANclient: getTopicBookletNames for "+topicname);

    result=super.requestGetTopicBookletNames(topicname, topictype, bookletColumns);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    names = new Vector();

    resArrObj=(SReqObj)result.getElement(0);
    if (resArrObj!=null) {
      arrayLen=resArrObj.getArrayLen();
      for (inx=0; inx<arrayLen; inx++) {
        name=resArrObj.getStringElement(inx);
        debug("getTopicBookletNames, inx="+inx+", name="+name);
        names.add(name);
      }
    }

    pobj.stopp();


    if ( (names!=null) && (names.size()>0) ) {
      return names;
    }

    return null;
  }





  /**
   * Checks its inputs before any request: an empty name addon or an empty item ID list returns
   * false without contacting the server.
   */
  public boolean generateManualBooklet(String topicname, int topictype, String bookletID,
                                       String bookletNameAddon, Vector itemids) {
    SReqObj result;

    debug("generateManualBooklet...");

    Profiling pobj=new Profiling("ANclient: generateManualBooklet for topicname="+topicname+", bookletID="+bookletID+", bookletNameAddon="+bookletNameAddon);

    if ( (bookletNameAddon == null) || (bookletNameAddon.length() <= 0) ) {
      debug("generateManualBooklet, bookletNameAddon must not be empty!");
      pobj.cancel();
      return false;
    }
    if ( (itemids == null) || (itemids.size() <= 0) ) {
      debug("generateManualBooklet, nothing to send (no item ids)!");
      pobj.cancel();
      return false;
    }
    result=super.requestGenerateManualBooklet(topicname, topictype, bookletID, bookletNameAddon, itemids);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;
  }



  /**
   * The reply is treated as a list of items, and its element 0 is parsed as the updated item
   * through getTopicItem. The returned object is a new one and is not linked to any existing list.
   */
  public ANitemObject setCurrentItemVersion(String topicdir, String topicname, int topictype,
                                            String itemid, String lang, int nodekind,
                                            int majornum, int minornum) {
    SReqObj result;
    ANitemObject obj;

    Profiling pobj=new Profiling("ANclient: setCurrentItemVersion for topicname="+topicname+", itemid="+itemid+", major.minor="+majornum+"."+minornum);

    result=super.requestSetCurrentItemVersion(topicname, topictype, itemid,
                                              majornum,  minornum);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    String servername = super.getHost();

    obj = getTopicItem(result,
                       0,
                       servername,
                       topicdir,
                       topicname,
                       topictype,
                       nodekind, lang);

    pobj.stopp();

    return obj;
  }



  /**
   * The reply is [page range, user entries, existing pages]. Each user entry is [name, pages,
   * revision-done pages]. A missing user array returns null.
   */
  public ANuserResponsibilities getPageResponsibilities(String topicname, int topictype) {
    SReqObj result;
    ANuserResponsibilities ur = null;
    String pageRange = "";
    String existingPages = "";
    SReqObj userRespArrObj;
    SReqObj userArrObj;
    int arrayLen = 0;
    String userName = "";
    String pagesResponsibleFor = "";
    ANuserResponsibility uro;
    String revisionDoneFor = "";

    result=super.requestGetPageResponsibilities(topicname, topictype);
    debug("getPageResponsibilities, result != null : "+(result != null));


    if (result==null) {
      return null;
    }

    pageRange=result.getStringElement(0);
    userRespArrObj=(SReqObj)result.getElement(1);
    existingPages = result.getStringElement(2);
    debug("getPageResponsibilities, pageRange="+pageRange+", existingPages="+existingPages);
    if (userRespArrObj==null) {
      return null;
    }
    ur = new ANuserResponsibilities(pageRange, existingPages);
    ur.setTopicID(topicname);
    arrayLen = userRespArrObj.getArrayLen();
    debug("getPageResponsibilities, userNum="+arrayLen);
    for (int inx=0; inx<arrayLen; inx++) {
      userArrObj=(SReqObj)userRespArrObj.getElement(inx);
      if (userArrObj != null) {
        userName = userArrObj.getStringElement(0);
        pagesResponsibleFor = userArrObj.getStringElement(1);
        revisionDoneFor = userArrObj.getStringElement(2) ;
        debug("getPageResponsibilities, userName="+userName+", pagesResponsibleFor="+pagesResponsibleFor+", revisionDoneFor="+revisionDoneFor);
        uro = new ANuserResponsibility(userName, pagesResponsibleFor, revisionDoneFor);
        if (uro != null) {
          ur.add(uro);
        }
      }


    }
    return ur;
  }



  /**
   * Sends the current and the new responsibilities together. A non-null reply counts as success.
   */
  public boolean setPageResponsibilities(String topicname, int topictype, ANuserResponsibilities actur,
                                         ANuserResponsibilities newur) {
    SReqObj result;

    Profiling pobj=new Profiling("ANclient: setPageResponsibilities for topicname="+topicname+", newur="+newur);

    result=super.requestSetPageResponsibilities(topicname, topictype, actur, newur);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;
  }


  /**
   * The reply is [show flag, [[user, done], ...]]. null is returned when the user array is missing
   * or holds no valid entries.
   */
  public ANitemRevisionDoneList getItemRevisionDone(String topicname, int topictype, String itemid) {
    SReqObj result;
    ANitemRevisionDoneList ird = null;
    String userName = "";
    boolean revisionDone = false;
    SReqObj respUsersArrObj;
    SReqObj userArrObj;
    boolean showRevisionDone = false;

    result=super.requestGetItemRevisionDone(topicname, topictype, itemid);
    debug("getItemRevisionDone, result != null : "+(result != null));
    if (result==null) {
      return null;
    }

    showRevisionDone =result.getBoolElement(0);
    respUsersArrObj=(SReqObj)result.getElement(1);
    debug("getItemRevisionDone, showRevisionDone="+showRevisionDone);
    if (respUsersArrObj==null) {
      return null;
    }
    ird = new ANitemRevisionDoneList(showRevisionDone);
    for (int inx=0; inx<respUsersArrObj.getArrayLen(); inx++) {
      userArrObj=(SReqObj)respUsersArrObj.getElement(inx);
      if (userArrObj != null) {
        userName = userArrObj.getStringElement(0);
        revisionDone   = userArrObj.getBoolElement(1);
        debug("getItemRevisionDone, userName="+userName+", revisionDone="+revisionDone);
        ird.add(userName, revisionDone);
      }
    }

    if ( (ird != null) && (ird.size() > 0) ) {
      return ird;
    }

    return null;
  }



  /**
   * Sends one user's revision-done flag for one item. Success means only that a reply arrived.
   */
  public boolean setItemRevisionDone(String topicname, int topictype, String itemid, String username,
                                     boolean revdone) {
    SReqObj result;

    Profiling pobj=new Profiling("ANclient: setItemRevisionDone for topicname="+topicname+", itemid="+itemid+", username="+username+", revdone="+revdone);

    result=super.requestSetItemRevisionDone(topicname, topictype, itemid, username, revdone);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;
  }


  /**
   * Works like getTopicItems for one form and group. Type 0 gives a page list and type 3 a file
   * list with flag true. Any other type gets flag true only when it is 2. Unlike getTopicItems, it
   * does not set page marker infos. An empty result returns null.
   */
  public ANitemList getPageFlipItems(String topicdir, String topicname, int topictype,
                                     int nodekind, String lang, int formnum, String groupdesc) {
    ANitemList list;
    ANitemObject obj;
    SReqObj result;
    String servername="";
    SReqObj arrObj;
    int items;
    Profiling pobj = new Profiling();

    pobj.start();

    servername = super.getHost();

    result = super.requestGetPageFlipItems(topicname, topictype, formnum, groupdesc);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    pobj.stopp("ANclient","getPageFlipItems for server "+servername+" and lang "+lang+", request time");

    pobj.start();

    arrObj=(SReqObj)result.getElement(0);
    if (arrObj==null) {
      pobj.cancel();
      return null;
    }

    items=arrObj.getArrayLen();

    if (topictype==0) {
      list=new ANpageList(-1);
    }
    else if (topictype==3) {
      list=new ANfileList(-1, true);
    }
    else {
      list=new ANfileList(-1, topictype==2);
    }
    list.setStart();

    for (int inx=0; inx<items; inx++) {
      obj = getTopicItem(arrObj,
                         inx,
                         servername,
                         topicdir,
                         topicname,
                         topictype,
                         nodekind,
                         lang);

      if (obj!=null) {
        list.add(obj);
      }
    }

    list.setReady();

    pobj.stopp("ANclient","getPageFlipItems, building pageflip item list");

    if (list.size() <= 0) {
      list = null;
    }

    return list;
  }



  /**
   * Returns false without a request when no page number was set by hand, so false does not always
   * mean a failed request.
   */
  public boolean setPageNumbers(String topicname, int topictype, ANitemList list) {
    SReqObj result;

    if ( (list == null) || (list.countManuallySetPageNums() <= 0) ) {
      return false;
    }

    Profiling pobj=new Profiling("ANclient: setPageNumbers for topicname="+topicname+", countManuallySetPageNums="+list.countManuallySetPageNums());
    result=super.requestSetPageNumbers(topicname, topictype, list);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;

  }



  /**
   * Sends the tags of every item in the list. A null list returns false.
   */
  public boolean setItemTags(String topicname, int topictype, ANitemList list) {
    SReqObj result;

    if (list == null) {
      return false;
    }

    Profiling pobj=new Profiling("ANclient: setItemTags for topicname="+topicname);
    result=super.requestSetItemTags(topicname, topictype, list);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;
  }



  /**
   * Sends a copy of the one item in a new single-element list, so the caller's object is not added
   * to any list.
   */
  public boolean setItemTag(String topicname, int topictype, ANitemObject obj) {
    SReqObj result;
    ANitemList mylist;

    if (obj == null) {
      return false;
    }

    Profiling pobj=new Profiling("ANclient: setItemTag for Item="+obj.getId());
    mylist = new ANitemList(-1);
    mylist.add(obj.copy());
    result=super.requestSetItemTags(topicname, topictype, mylist);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;
  }



  /**
   * Replaces the item's annotations with the literal "[]".
   */
  public boolean deleteAllAnnos(String topicname, int topictype,  String itemid) {
    SReqObj result = null;

    Profiling pobj=new Profiling("ANclient: deleteAllAnnos for topicname="+topicname);
    result = super.requestSetItemAnnotations(topicname, topictype, itemid, "[]");
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;
  }



  /**
   * Tries the newer annotation request, then the older one. Every failure, including an empty
   * annotation string, gives "[]", so callers always get a string.
   */
  public String getItemAnnotation(String topicname, int topictype, String itemid, int major, int minor) {
    SReqObj result;
    SReqObj arrObj;
    String anno = null;
    boolean annotationsBlocked = false;
    boolean annotationsVersionied = false;

    Profiling pobj=new Profiling("ANclient: getItemAnnotation for topicname="+topicname+", itemid="+itemid+", major="+major+", minor="+minor);
    result = super.requestGetItemAnnotations(true, topicname, topictype, itemid, major, minor);
    if (result==null) {
      result = super.requestGetItemAnnotations(false, topicname, topictype, itemid, major, minor);
    }
    if (result==null) {
      pobj.cancel();
      return "[]";
    }
    arrObj=(SReqObj)result.getElement(0);
    if (result.getArrayLen()>1) {
      annotationsBlocked = result.getBoolElement(1);
    }
    if (result.getArrayLen()>2) {
      annotationsVersionied  = result.getBoolElement(2);
    }
    if (arrObj==null) {
      pobj.cancel();
      return "[]";
    }
    anno = arrObj.getStringElement(0);
    pobj.stopp();
    if ( (anno == null) || (anno.length() <= 0) ) {
      anno = "[]";
    }
    return anno;
  }



  /**
   * Reply entries are [id, overview, scribbled overview, scribbling path], matched to the list by
   * position. Each name is applied only when non-empty and when its bit (0, 1 or 2) is set in the
   * requested file kinds. An item whose id is non-empty and not the empty-page id, with both
   * overview names missing, is flagged as an error.
   */
  public ArrayList copyPageboardFiles(String topicdir, String topicname, int topictype,
                                       ArrayList list, String destdir, int fileKindSetInt) {

    if (list == null) {
      return null;
    }
    BITSET fileKindSet;
    String id, ovwFile, scribbledOvwFile, scribblingPathFile;
    SReqObj result;
    SReqObj arrObj;
    String fn="";
    PageboardFilesObject obj = null;
    Profiling pobj = new Profiling();

    pobj.start();

    result = super.requestCopyPageboardFiles(topicname, topictype, list, destdir, fileKindSetInt);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    pobj.stopp("ANclient","copyPageboardFiles, request time");
    pobj.start();
    fileKindSet = new BITSET();
    fileKindSet.setValue(fileKindSetInt);
    for (int inx=0; inx<list.size(); inx++) {
      id = null;
      ovwFile= null;
      scribbledOvwFile = null;
      scribblingPathFile = null;
      arrObj=(SReqObj)result.getElement(inx);
      if (arrObj!=null) {
        id          = arrObj.getStringElement(0);
        ovwFile     = arrObj.getStringElement(1);
        scribbledOvwFile = arrObj.getStringElement(2);
        scribblingPathFile  = arrObj.getStringElement(3);
        debugl("###copyPageboardFiles: Element["+inx+"]:"+
               " id="+id+
               " ovwFile="+ovwFile+
               " scribbledOvwFile="+scribbledOvwFile+
               " scribblingPathFile="+scribblingPathFile
               );
        obj = (PageboardFilesObject)list.get(inx);
        if (obj != null) {
          if ( (ANbase.notEmpty(ovwFile)) && (fileKindSet.hasBitSet(0)) ) {
            fn = DirAcces.includePath(destdir, ovwFile);
            obj.setOvwFile(fn);
          }
          if ( (ANbase.notEmpty(scribbledOvwFile)) && (fileKindSet.hasBitSet(1)) ) {
            fn = DirAcces.includePath(destdir, scribbledOvwFile);
            obj.setScribbledOvwFile(fn);
          }
          if ( (ANbase.notEmpty(scribblingPathFile)) && (fileKindSet.hasBitSet(2)) ) {
            fn = DirAcces.includePath(destdir, scribblingPathFile);
            obj.setScribblingPathFile(fn);
          }
          if ( (ANbase.notEmpty(id)) && (PageBoard.isEmptyPageId(id)==false) &&
               (ANbase.empty(ovwFile)) && (ANbase.empty(scribbledOvwFile)) ) {
            obj.setHasError(true);
          }
        }
        else {
          debug("copyPageboardFiles: Element["+inx+"]:"+" obj is null!");
        }
      }
    }
    pobj.stopp("ANclient","copyPageboardFiles, building files list");

    if (list.size() <= 0) {
      list = null;
    }

    return list;
  }



  /**
   * An empty or null list returns false without a request. Otherwise success means only that a
   * reply arrived.
   */
  public boolean savePageboardFiles(String topicname, int topictype, ArrayList list) {
    SReqObj result;

    if ( (list == null) || (list.size() <= 0) ) {
      return false;
    }

    Profiling pobj=new Profiling("ANclient: savePageboardFiles for topicname="+topicname+", filelist number="+list.size());
    result=super.requestSavePageboardFiles(topicname, topictype, list);
    if (result==null) {
      pobj.cancel();
      return false;
    }
    pobj.stopp();
    return true;
  }



  /**
   * The reply element is [user name, topic kind, topic name, root directory]. The host stored with
   * the result is this client's own host. A missing element gives null.
   */
  public ANuuidObject queryHyperlinkUUID(String uuid) {
    SReqObj result;
    ANuuidObject uo = null;
    SReqObj resObj=null;
    String username = null;
    int topickind = -1;
    String topicname = null;
    String rootdir = null;

    Profiling pobj=new Profiling("ANclient: queryHyperlinkUUID for uiid="+uuid);

    pobj.start();

    result=super.requestQueryHyperlinkUUID(uuid);
    if (result==null) {
      pobj.cancel();
      return null;
    }

    resObj=(SReqObj)result.getElement(0);
    if (resObj!=null) {
      username = resObj.getStringElement(0);
      topickind = resObj.getIntElement(1);
      topicname = resObj.getStringElement(2);
      rootdir = resObj.getStringElement(3);
      debugl (     "queryHyperlinkUUID: username="+username+
                  " topickind="+topickind+
                  " topicname="+topicname+
                  " servername="+getHost()+
                  " rootdir (PrePrint)="+rootdir);
      uo = new ANuuidObject(getHost(), username, topickind, topicname, rootdir);
    }

    pobj.stopp();

    return uo;
  }

}

/*
 * Client-side request layer for an item and topic server, built on SClient. Each public request
 * method clears the stored error text and builds an SReqObj through createRequest from a request
 * name, a protocol version and an element count. It then appends typed elements in the exact order
 * the server reads them, sends the request, and normally returns the reply only when one came back
 * with exit code 0. Failures return null and usually leave a message in fehlerErklaerung, which
 * callers read through gibErklaerung. Nested data such as id lists, version pairs or per-item
 * tuples is built as separate array SReqObj values and attached with setElement.
 * initServerConnection stores session data in a ServerInfo and registers reconnectCB so the base
 * class can replay user name, client id, host name and display profile.
 */
package client_server;

import base.ANcallback;
import base.ANencoding;
import base.ANlogger;

import basiccolor.BasICColorReportAttachmentObject;

import download.ANdownloadList;
import download.ANdownloadObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import lists.ANitemList;
import lists.ANpageList;
import lists.ANplantList;
import lists.ANuploadedFileList;
import lists.ANuserResponsibilities;

import objects.ANbookletObject;
import objects.ANcompanyObject;
import objects.ANcompanyUserObject;
import objects.ANftpObject;
import objects.ANitemObject;
import objects.ANnewNodeObject;
import objects.ANnfsObject;
import objects.ANplantObject;
import objects.ANuploadedFileObject;
import objects.ANuserResponsibility;

import pageboard.PageboardFilesObject;

import zenlevan.ANprodPeriod;

import tordano.Flatplan;
import tordano.FlatplanObject;

/**
 * SClient supplies createRequest, sendRequest, getError and getEncoding; this class only fixes
 * request names, version numbers and element layouts. Every request built here passes true as the
 * last createRequest argument except the client id and host name requests, which pass false.
 * Because all public methods share the single fehlerErklaerung field, the error text always
 * belongs to the most recent request.
 */
public class ANprotocol extends SClient implements Serializable
{
    // to identify different versions during serialization and preventing invalid deserialization
    private static final long serialVersionUID = -8717671986526504937L;
    private static final String sectionN="ANprotocol";
    //---------------------- Defines für Ordner-/Topicarten -------------------
    public static final int I2K_ORDER = 0;
    /**
     * Topic-type codes 0 to 3, starting with I2K_ORDER above, are sent unchanged as the topictype
     * int element of most requests; getTopicTypeStr turns them back into names for log lines only.
     */
    public static final int WORKFLOW_FOLDER = 1;
    public static final int PREPRINT_FOLDER = 2;
    public static final int I2KPORTAL_FOLDER = 3;

    public static final int UNKNOWN_ACT = 0;
    public static final int PASSED_ACT = 1;
    public static final int REFUSED_ACT = 2;
    public static final int UPLOAD_ACT = 3;

    public static final int PB_BIT_OVWFILE              = 0;
    public static final int PB_BIT_SCRIBBLEDOVWFILE     = 1;
    public static final int PB_BIT_SCRIBBLINGPATHFILE   = 2;

    public static final int ANrcFile_deadlineParam = 19;

    //----------------------- Request-Namen --------------------------
    private static final String SUPPORTED_VERSIONS = "SUPPORTED_VERSIONS";
    /**
     * Each request name is paired with one or more _V constants holding the version numbers that
     * the request methods pass as literals to createRequest. Most request-name strings are
     * private, so outside code reaches them only through the request methods, while the version
     * numbers are public for callers that pick a layout.
     */
    public static final int SUPPORTED_VERSIONS_V = 1;
    
    public static final String CLIENTID = "CLIENTID";
    public static final int CLIENTID_V = 1;
    
    public static final String CONNECTCONNECTOR = "CONNECT_CONNECTOR";
    public static final int CONNECTCONNECTOR_V = 1;
    
    public static final String HOSTNAME = "SET_HOSTNAME";
    public static final int HOSTNAME_V = 1;
    
    public static final String USERNAME = "SET_USERNAME";
    public static final int USERNAME_V = 1;
    
    // requests for password checking & changing
    private static final String CHECK_PASSWORD = "CHECK_PASSWORD";
    public static final int CHECK_PASSWORD_V = 1;
    public static final int CHECK_PASSWORD_V2 = 2;
    
    private static final String CHANGE_PASSWORD = "CHANGE_PASSWORD";
    public static final int CHANGE_PASSWORD_V = 1;
    public static final int CHANGE_PASSWORD_V2 = 2;
    
    private static final String GET_TOPICLIST = "GET_TOPICLIST";
    public static final int GET_TOPICLIST_V = 1;
    
    public static final String GET_SUBTOPICLIST = "GET_SUBTOPICLIST";
    public static final int GET_SUBTOPICLIST_V = 1;
    public static final int GET_SUBTOPICLIST_V2 = 2;              // Version 2: mit Autorefresh-Flag
    public static final int GET_SUBTOPICLIST_V3 = 3;              // Version 3: mit userLang-String
    
    
 // Topic-Detail-Requests
    private static final String GET_TOPICITEMS = "GET_TOPICITEMS";
    public static final int GET_TOPICITEMS_V = 1;
    
    private static final String GET_PAGEINFOS              = "GET_PAGEINFOS";
    public static final int GET_PAGEINFOS_V = 1;
    
    
 // Requests für Items (Seiten)
    private static final String COPY_ITEM = "COPY_ITEM";
    public static final int COPY_ITEM_V = 1;
    
    private static final String COPY_ITEMDIFF = "COPY_ITEMDIFF";
    public static final int COPY_ITEMDIFF_V = 1;
    public static final int COPY_ITEMDIFF_V2 = 2;
    
    private static final String COPY_PROFILEDITEM = "COPY_PROFILEDITEM";
    public static final int COPY_PROFILEDITEM_V = 1;
    
    private static final String COPY_PROFILEDDOUBLEITEM = "COPY_PROFILEDDOUBLEITEM";
    public static final int COPY_PROFILEDDOUBLEITEM_V = 1;
    
    private static final String COPY_PROFILEDITEMVERSION = "COPY_PROFILEDITEMVERSION";
    public static final int COPY_PROFILEDITEMVERSION_V = 1;
    public static final int COPY_PROFILEDITEMVERSION_V2 = 2;
    
    private static final String COPY_PROFILEDDOUBLEITEMVERSION = "COPY_PROFILEDDOUBLEITEMVERSION";
    public static final int COPY_PROFILEDDOUBLEITEMVERSION_V = 1;
    
    private static final String COPY_DOUBLEITEMDIFF = "COPY_DOUBLEITEMDIFF";
    public static final int COPY_DOUBLEITEMDIFF_V = 1;
    
    private static final String SET_DISPLAYPROFILE = "SET_DISPLAYPROFILE";
    public static final int SET_DISPLAYPROFILE_V = 1;
    
    private static final String SET_ITEMANNOTATIONS = "SET_ITEMANNOTATIONS";
    public static final int SET_ITEMANNOTATIONS_V = 1;
    
    private static final String GET_ITEMANNOTATIONS = "GET_ITEMANNOTATIONS";
    public static final int GET_ITEMANNOTATIONS_V = 1;
    public static final int GET_ITEMANNOTATIONS_V2 = 2;              // Version 2 mit spezifizierbarer
                                                                     // Item-Version
    
    private static final String SET_DOUBLEITEMANNOTATIONS = "SET_DOUBLEITEMANNOTATIONS";
    public static final int SET_DOUBLEITEMANNOTATIONS_V = 1;
    
    private static final String SET_ITEMSTATUS = "SET_ITEMSTATUS";
    public static final int SET_ITEMSTATUS_V = 1;
    
    private static final String COPY_TOPICOVWIMAGES = "COPY_TOPICOVWIMAGES";
    public static final int COPY_TOPICOVWIMAGES_V = 1;
    public static final int COPY_TOPICOVWIMAGES_V2 = 2;                  // Version 2 mit opt.Param.
                                                                        // 'highresolution'
    public static final int COPY_TOPICOVWIMAGES_V3 = 3;
    public static final int COPY_TOPICOVWIMAGES_V4 = 4;                  // Version 4 Trimming
    
    public static final String COPY_TOPICHIGHOVWIMAGES = "COPY_TOPICHIGHOVWIMAGES";
    public static final int COPY_TOPICHIGHOVWIMAGES_V = 1;
    
    private static final String COPY_TOPICFILES = "COPY_TOPICFILES";
    public static final int COPY_TOPICFILES_V = 1;

    private static final String GET_USERINFOS = "GET_USERINFOS";
    /**
     * Only version 2 is defined for this request, and requestGetUserInfos always builds it with
     * that number.
     */
    public static final int GET_USERINFOS_V = 2;
    
    private static final String GET_STATUSDESCRIPTIONS = "GET_STATUSDESCRIPTIONS";
    public static final int GET_STATUSDESCRIPTIONS_V = 1;
    public static final int GET_STATUSDESCRIPTIONS_V2 = 2;               // Version 2 mit Sprache
    
    private static final String GET_PAGECONTENTDESCRIPTIONS = "GET_PAGECONTENTDESCRIPTIONS";
    public static final int GET_PAGECONTENTDESCRIPTIONS_V = 1;
    
    private static final String GET_FORMDESCRIPTIONS = "GET_FORMDESCRIPTIONS";
    public static final int GET_FORMDESCRIPTIONS_V = 1;
    
    private static final String GET_FORMINFOS = "GET_FORMINFOS";
    public static final int GET_FORMINFOS_V = 1;
    
    public static final String INFORM_FILES_UPLOADED = "INFORM_FILES_UPLOADED";
    public static final int INFORM_FILES_UPLOADED_V = 1;
    public static final int INFORM_FILES_UPLOADED_V2 = 2;                 // Version 2 mit Sprache

    private static final String GET_TOPICHISTORY = "GET_TOPICHISTORY";
    public static final int GET_TOPICHISTORY_V = 1;
    public static final int GET_TOPICHISTORY_V2 = 2;                      // Version 2 mit Sprache
    
    private static final String GET_TOPICBOOKLETS = "GET_TOPICBOOKLETS";
    public static final int GET_TOPICBOOKLETS_V = 1;
    
    private static final String COPY_BOOKLET = "COPY_BOOKLET";
    public static final int COPY_BOOKLET_V = 1;
    public static final int COPY_BOOKLET_V2 = 2;                // Version 2 mit Booklet-Optionen
    
    private static final String SET_BOOKLETSTATUS = "SET_BOOKLETSTATUS";
    public static final int SET_BOOKLETSTATUS_V = 1;
    
    private static final String GET_ITEMPIXELCOLOR = "GET_ITEMPIXELCOLOR";
    public static final int GET_ITEMPIXELCOLOR_V = 1;
    public static final int GET_ITEMPIXELCOLOR_V2 = 2;
    
    private static final String COPY_DOUBLEITEM = "COPY_DOUBLEITEM";
    public static final int COPY_DOUBLEITEM_V = 1;
    
    private static final String GET_ITEMACTIONS = "GET_ITEMACTIONS";
    public static final int GET_ITEMACTIONS_V = 1;
    
    private static final String DO_ITEMACTION = "DO_ITEMACTION";
    public static final int DO_ITEMACTION_V = 1;                     // request enthält nur ein IDarray
    public static final int DO_ITEMACTION_V2 = 2;                    // request enthält zusätzlich
                                                                     // eine Druckerei-Liste
    
    private static final String GET_ITEMERROR = "GET_ITEMERROR";
    public static final int GET_ITEMERROR_V = 1;
    
//------------------ Request für Topic-Aktionen --------------------  
 // Requests für I2K-Aktionen
    private static final String GET_TOPICACTIONS  = "GET_TOPICACTIONS";
    public static final int GET_TOPICACTIONS_V = 2;                     // Version 2 verwendet
                                                                        // Parameter in anderer Reihenfolge!!
    private static final String DO_TOPICACTION          = "DO_TOPICACTION";
    public static final int DO_TOPICACTION_V = 1;
    
    
    private static final String GET_TOPICSETTINGS         = "GET_TOPICSETTINGS";
    public static final int GET_TOPICSETTINGS_V = 1;
    
    private static final String GET_FLATPLAN              = "GET_FLATPLAN";
    public static final int GET_FLATPLAN_V = 1;
    
    private static final String SET_FLATPLAN              = "SET_FLATPLAN";
    public static final int SET_FLATPLAN_V = 1;
    
    private static final String REMOVE_FLATPLAN              = "REMOVE_FLATPLAN";
    public static final int REMOVE_FLATPLAN_V = 1;

    private static final String REMOVE_FOLDER              = "REMOVE_FOLDER";
    public static final int REMOVE_FOLDER_V = 1;

    private static final String TRANSFORM_COLORS              = "TRANSFORM_COLORS";
    public static final int TRANSFORM_COLORS_V = 1;
    
    private static final String SET_DISPLAYCORRECTION              = "SET_DISPLAYCORRECTION";
    public static final int SET_DISPLAYCORRECTION_V = 1;
    
    private static final String SEND_REPORTMAIL              = "SEND_REPORTMAIL";
    public static final int SEND_REPORTMAIL_V = 1;
    
    private static final String SET_TOPICPARAMETER              = "SET_TOPICPARAMETER";
    public static final int SET_TOPICPARAMETER_V = 1;
    
    private static final String GET_FOLDERPARAMETERS              = "GET_FOLDERPARAMETERS";
    public static final int GET_FOLDERPARAMETERS_V = 1;

    private static final String SET_FOLDERPARAMETERS              = "SET_FOLDERPARAMETERS";
    public static final int SET_FOLDERPARAMETERS_V = 1;
    public static final int SET_FOLDERPARAMETERS_V2 = 2;         // Version2: mit Position
    
    private static final String GET_PRINTPLANTLIST              = "GET_PRINTPLANTLIST";
    public static final int GET_PRINTPLANTLIST_V = 1;    
    
    private static final String SET_PRINTPLANTLIST              = "SET_PRINTPLANTLIST";
    public static final int SET_PRINTPLANTLIST_V = 1;    
    
    private static final String GET_TOPICPRINTPLANTS              = "GET_TOPICPRINTPLANTS";
    public static final int GET_TOPICPRINTPLANTS_V = 1;

    private static final String GET_TOPICERRORS              = "GET_TOPICERRORS";
    public static final int GET_TOPICERRORS_V = 1;    
    
    private static final String GET_TOPIC_MESSAGE              = "GET_TOPIC_MESSAGE";
    public static final int GET_TOPIC_MESSAGE_V = 1;
    
    private static final String SET_TOPIC_MESSAGE              = "SET_TOPIC_MESSAGE";
    public static final int SET_TOPIC_MESSAGE_V = 1;

    private static final String GET_PRODUCTIONOVERVIEW        = "GET_PRODUCTIONOVERVIEW";
    public static final int GET_PRODUCTIONOVERVIEW_V = 1;

    private static final String GET_TOPICBOOKLETNAMES        = "GET_TOPICBOOKLETNAMES";
    public static final int GET_TOPICBOOKLETNAMES_V = 1;

    private static final String GENERATE_MANUALBOOKLET        = "GENERATE_MANUALBOOKLET";
    public static final int GENERATE_MANUALBOOKLET_V = 1;

    private static final String SET_CURRENTITEMVERSION        = "SET_CURRENTITEMVERSION";
    public static final int SET_CURRENTITEMVERSION_V = 1;

    private static final String GET_PAGERESPONSIBILITIES        = "GET_PAGERESPONSIBILITIES";
    public static final int GET_PAGERESPONSIBILITIES_V = 1;

    private static final String SET_PAGERESPONSIBILITIES        = "SET_PAGERESPONSIBILITIES";
    public static final int SET_PAGERESPONSIBILITIES_V = 1;

    private static final String GET_ITEM_REVISIONDONE           = "GET_ITEM_REVISIONDONE";
    public static final int GET_ITEM_REVISIONDONE_V = 1;

    private static final String SET_ITEM_REVISIONDONE           = "SET_ITEM_REVISIONDONE";
    public static final int SET_ITEM_REVISIONDONE_V = 1;

    private static final String GET_PAGEFLIPITEMS           = "GET_PAGEFLIPITEMS";
    public static final int GET_PAGEFLIPITEMS_V = 1;

    private static final String SET_PAGENUMBERS           = "SET_PAGENUMBERS";
    public static final int SET_PAGENUMBERS_V = 1;

    private static final String COPY_PAGEBOARDFILES           = "COPY_PAGEBOARDFILES";
    public static final int COPY_PAGEBOARDFILES_V = 1;

    private static final String SAVE_PAGEBOARDFILES           = "SAVE_PAGEBOARDFILES";
    public static final int SAVE_PAGEBOARDFILES_V = 1;

    private static final String QUERY_HYPERLINK_UUID           = "QUERY_HYPERLINK_UUID";
    public static final int QUERY_HYPERLINK_UUID_V = 1;

    private static final String SET_ITEMTAGS           = "SET_ITEMTAGS";
    public static final int SET_ITEMTAGS_V = 1;

    public static final int ANExitCode_cannotFetchFile = 108;
    public static final int ANExitCode_cannotOpenProfile = 117;
    public static final int ANExitCode_noRGBProfile = 118;
    public static final int ANExitCode_profileExpired = 119;
    public static final int ANExitCode_profileLuminanceTooSmall = 123;
    public static final int ANExitCode_illegalProfileWhitePoint = 124;

    /**
     * Last error text. It is null until the constructor copies the base class error, is reset to
     * "" by clearError at the start of most requests, and is replaced by error() or copied again
     * from super.getError() after the client id and host name requests. gibErklaerung turns null
     * into "" so callers never see null.
     */
    private String fehlerErklaerung = null;


    /**
     * Session data replayed after a reconnect. It stays null until initServerConnection runs, so a
     * display profile set before that call is not remembered for reconnects.
     */
    private ServerInfo reconnectCBinfo = null;
    
    /**
     * Callback registered with the base class together with reconnectCBinfo. It sends the user
     * name first and gives up with false if that reply is null, so the client id and host name
     * requests, which are built with false as their last createRequest argument, only follow a
     * successful user name. The client id and host name calls return nothing, so their outcome
     * does not affect the callback's return value.
     */
    private final ANcallback reconnectCB =  new ANcallback()
                                            {
                                                public boolean cb(Object info)
                                                {
                                                  clearError();
                                                  info("reconnectCB (doing SetUserName, SendClientID, SetHostName, SetDisplayProfil)...");
                                                    SReqObj result = null;
                                                    // The info argument is the ServerInfo passed to
                                                    // setReconnectCB; a null value ends the callback
                                                    // with false before anything is sent.
                                                    ServerInfo obj = (ServerInfo)info;
                                                    if(obj == null)
                                                    {
                                                        debug("    obj==null");
                                                        return false;
                                                    }
                                                    debug("    requestSetUserName...");
                                                    result = requestSetUserName(obj.getUserName());
                                                    if(result == null)
                                                    {
                                                        debug("    failed");
                                                        return false;
                                                    }
                                                    debug("    requestSendClientID...");
                                                    requestSendClientID(obj.getClientID());
                                                    debug("    requestSetHostName...");
                                                    requestSetHostName(obj.getHostName());
                                                    // The display profile is replayed only when one was
                                                    // recorded; initServerConnection starts with an
                                                    // empty profile, so nothing is sent until
                                                    // requestSetDisplayProfile has stored a name.
                                                    // Because requestSetDisplayProfile returns its reply
                                                    // even when the exit code is not 0, only a missing
                                                    // reply makes the callback return false here.
                                                    if(obj.getICCProfile() != null && !obj.getICCProfile().equals("") )
                                                    {
                                                        debug("    requestSetDisplayProfile...");
                                                        result = requestSetDisplayProfile(obj.getICCProfile());
                                                        if(result == null)
                                                        {
                                                            debug("    failed");
                                                            return  false;
                                                        }
                                                    }
                                                    info("...done [reconnectCB]");
                                                    return true;
                                                }
                                            };


    /**
     * Passes null as the first SClient argument and selects passive connection mode, then copies
     * whatever error text the base class holds after construction, so gibErklaerung can report a
     * setup problem before any request is made.
     */
    public ANprotocol(String host, int serverPort, String encoding)
    {
        super(null, host, serverPort, encoding, Connection.PASSIVE_CONNECTION_MODE);
       fehlerErklaerung = super.getError();
   }
    

    private void debug(String msg)
    {
        ANlogger.debug("ANprotocol: " + msg);
    }
    

    private void info(String msg)
    {
        ANlogger.info("ANprotocol: " + msg);
    }
    

    /**
     * Stores the message and logs it. Each call replaces the previous text, so when several
     * error() calls follow each other only the last one remains readable through gibErklaerung.
     */
    private void error(String errorMsg)
    {
        fehlerErklaerung = errorMsg;
        ANlogger.error("ANprotocol: "+fehlerErklaerung);
    }
    

    /**
     * Overrides the base class hook and sets the field to "" rather than null; most request
     * methods call it first so gibErklaerung reports only the current request's failure.
     */
    @Override
    protected void clearError()
    {
        fehlerErklaerung = "";
    }
    

    /**
     * Returns the last error text, or "" when none is stored, so the result is never null.
     */
    public String gibErklaerung()
    {
        if (fehlerErklaerung!=null && fehlerErklaerung.length()>0)
            return fehlerErklaerung;
        else return "";
    }
    
    /**
     * Mutable holder for the values reconnectCB needs. Its fields start as empty strings, but the
     * constructor stores whatever it is given, so userName is null when initServerConnection is
     * called without a user id. requestSetDisplayProfile updates iccProfile later through
     * setICCProfile.
     */
    class ServerInfo
    {
        private String clientID = "";
        private String hostName = "";
        private String userName = "";
        private String iccProfile = "";       
        
        public ServerInfo(String clientID, String hostName, 
                          String userName, String iccProfile)
        {
            this.clientID = clientID;
            this.hostName = hostName;
            this.userName = userName;
            this.iccProfile = iccProfile;
        }

        public void setClientID(String clientID)
        {
            this.clientID = clientID;
        }

        public String getClientID()
        {
            return clientID;
        }

        public void setHostName(String hostName)
        {
            this.hostName = hostName;
        }

        public String getHostName()
        {
            return hostName;
        }

        public void setICCProfile(String profile)
        {
            this.iccProfile = profile;
        }

        public String getICCProfile()
        {
            return iccProfile;
        }
        
        public void setUserName(String userName)
        {
            this.userName = userName;
        }
        
        public String getUserName()
        {
            return userName;
        }
    }
    


   /**
    * Sends requestID as the single string element of version 1 of SUPPORTED_VERSIONS and returns
    * the reply for the caller to read. A null reply or a non-zero exit code gives null with the
    * reason stored in fehlerErklaerung.
    */
   public SReqObj requestSupportedVersions(String requestID)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
     //set SUPPORTED VERSIONS and counting array elements,
     //iv is set in request
       request = super.createRequest(SUPPORTED_VERSIONS,1,1,true);  // true for INTERNAL REQUEST!
                                                                    // -> no Login needed
       request.setStringElement(requestID);
       debug("  requestSupportedVersions with ["+requestID+"]");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSupportedVersions:" + result.getExitMsg());               
           return null;
       }
       else
       {
           return result;
       }
   }
    


   /**
    * Sends five elements: the session id, a fixed name literal and three int zeros, in that order.
    * The reply is not examined; success or failure can only be seen through the base class error
    * copied into fehlerErklaerung afterwards.
    */
   public void requestSendClientID(String sessionId)
   {
       clearError();
       SReqObj request = null;
     //set CLIENTID using the broadcasted sessionId
     //iv is set in request
       request = super.createRequest(CLIENTID,1,5,false);     // false for NO INTERNAL REQUEST!
                                                             // -> Login needed (after reconnect)
       request.setStringElement(sessionId);
       request.setStringElement("DradaNix.ear");
       request.setIntElement(0);
       request.setIntElement(0);
       request.setIntElement(0);
                        
       debug("  requestSendClientID with ["+sessionId+"]");

       // Passes true as the second sendRequest argument, unlike almost all other requests here,
       // and discards the returned reply.
       super.sendRequest(request, true);
       fehlerErklaerung = super.getError();
   }
    


   /**
    * Sends the host name as the only element. Like requestSendClientID it ignores the reply and
    * copies the base class error text, so callers must check gibErklaerung to learn whether it
    * failed.
    */
   public void requestSetHostName(String hostName)
   {
       clearError();
       SReqObj request = null;
       request = super.createRequest(HOSTNAME,1,1,false); // false for NO INTERNAL REQUEST!
                                                          //-> Login needed (after reconnect)
       request.setStringElement(hostName);
       
       debug("  requestSetHostName with ["+hostName+"]");
       
       super.sendRequest(request, true);
       fehlerErklaerung = super.getError();
   }
    

   /**
    * Private because only initServerConnection and reconnectCB use it. A null return means either
    * no usable reply or a non-zero exit code; both cases leave an error message.
    */
   private SReqObj requestSetUserName(String userName)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(USERNAME,1,1,true);    // true for INTERNAL REQUEST!
                                                            // --> no login needed
       request.setStringElement(userName);
       
       debug("  requestSetUserName with ["+userName+"]");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("setting userid after reconnect failed:"+result.getExitMsg()); 
           return null;
       }
       else
       {
           return result;
       }
   }

   /**
    * Sends client id, host name and, when a user id is given, the user name, in that order, and
    * then registers the reconnect data. None of the three outcomes stops the registration, so the
    * stored ServerInfo reflects the arguments, not what the server accepted. The profile starts as
    * "", which makes reconnectCB skip the display profile until one is set.
    */
   public void initServerConnection(String sessionId, String webCheckHostName,
                                    String userid)
   {
       requestSendClientID(sessionId);
       requestSetHostName(webCheckHostName);
       if (userid != null)
       {
           if(requestSetUserName(userid) == null)
           {
              // failure is only logged by requestSetUserName
           }
       }
       reconnectCBinfo = new ServerInfo(sessionId, webCheckHostName, userid, "");
       super.setReconnectCB(reconnectCB, reconnectCBinfo);
   }
    


   /**
    * Version 2 sends the password through ANencoding.obscure, version 1 sends it as given; both
    * use two string elements, user id then password. Example: v2 with "abc" sends [userID,
    * obscure("abc")], while an empty password in either version sends a string made of two
    * double-quote characters, unobscured. The password must not be null because its length is read
    * first. Any non-zero exit code produces the same generic login message instead of the server's
    * text.
    */
   public SReqObj requestCheckPassword(String userID,String password, boolean v2)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       if (v2)
       {
           request = super.createRequest(CHECK_PASSWORD,2,2,true);
       }
       else
       {
           request = super.createRequest(CHECK_PASSWORD,1,2,true);
       }
       
       request.setStringElement(userID);
       
       if (password.length()>0)
       {
           if (v2)
           {
               request.setStringElement(ANencoding.obscure(password));
           }
           else
           {
               request.setStringElement(password);
           }
       }
       else
       {
           request.setStringElement("\"\"");
       }
       // These assignments only replace the method's local reference; the caller's String object
       // is not touched.
       password="*******************";
       password=null;
       
       debug("CheckPassword for "+userID);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("Login failed message from ANserver (maybe: wrong password?)");  
           return null;
       }
       else
           return result;
   }


   /**
    * An empty new password is refused before any request is built, with error text set and null
    * returned. Otherwise three strings are sent: user id, old password and new password. Version 2
    * obscures both passwords with ANencoding.obscure, except that an empty old password is always
    * sent as two double-quote characters. Neither password may be null, since their lengths are
    * read.
    */
   public SReqObj requestChangePassword(String userID, String oldPassword, 
                                        String newPassword, boolean v2)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       if(!(newPassword.length() > 0))
       {
           oldPassword="*****************";
           oldPassword=null;
           newPassword="*****************";
           newPassword=null;
           error("changePassword: Password too short (minimum 5 chars)");
           return null;
       }
       
       if (v2)
       {
           request = super.createRequest(CHANGE_PASSWORD,2,3,true);
       }
       else
       {
           request = super.createRequest(CHANGE_PASSWORD,1,3,true);
       }
       
       request.setStringElement(userID);
       
       if (oldPassword.length() > 0)
       {
           if (v2)
           {
               request.setStringElement(ANencoding.obscure(oldPassword));
           }
           else
           {
               request.setStringElement(oldPassword);
           }
       }
       else
       {
           request.setStringElement("\"\"");
       }
       
       if (v2)
       {
           request.setStringElement(ANencoding.obscure(newPassword));
       }
       else
       {
           request.setStringElement(newPassword);
       }
       // As in requestCheckPassword, only the local references are replaced; the strings already
       // placed in the request are unaffected.
       oldPassword="*****************";
       oldPassword=null;
       newPassword="*****************";
       newPassword=null;
       
       debug("Change Password for "+userID);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("changePassword: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("changePassword:"+result.getExitMsg());  
           return null;
       }
       else
           return result;
   }


  /**
   * Used only for log text. Example: 2 gives "PREPRINT_FOLDER", while 7 gives "unknown topic type:
   * 7"; no value causes an exception.
   */
  private String getTopicTypeStr(int topicType)
  {
      if(topicType==I2K_ORDER)         { return "I2K_ORDER"; }
      if(topicType==WORKFLOW_FOLDER)   { return "WORKFLOW_FOLDER"; }
      if(topicType==PREPRINT_FOLDER)   { return "PREPRINT_FOLDER"; }
      if(topicType==I2KPORTAL_FOLDER)   { return "I2KPORTAL_FOLDER"; }

      return "unknown topic type: "+topicType;
  }
  

   /**
    * Sends user id and topic type as version 1 with two elements and returns the reply only on
    * exit code 0. The topic type is logged through getTopicTypeStr.
    */
   public SReqObj requestTopicList(String userID, int topicType)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_TOPICLIST,1,2,true);
       request.setStringElement(userID);
       request.setIntElement(topicType);
       
       String topicStr = getTopicTypeStr(topicType);
       debug("  requestTopicList for "+userID+", topicType="+topicStr);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("  requestTopicList: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("  requestTopicList: Exit-Code<>0, exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }


   /**
    * The layout grows with the version: vers 1 sends [topicName, topicType, userID]; 2 adds an int
    * flag (1 when called from autorefresh, otherwise 0); 3 also appends the language string.
    * Example: vers 2 with fromAutorefresh true sends [name, type, user, 1], and lang is not sent.
    * Expected values for vers are 1, 2 or 3.
    */
   public SReqObj requestSubTopicList(int vers, String topicName, int topicType, String userID,
                                      boolean fromAutorefresh, String lang)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;

       if (vers == 3)
       {
           request = super.createRequest(GET_SUBTOPICLIST,3,5,true);
       }
       else if (vers == 2)
       {
           request = super.createRequest(GET_SUBTOPICLIST,2,4,true);
       }
       else
       {
           request = super.createRequest(GET_SUBTOPICLIST,1,3,true);
       }
         
       request.setStringElement(topicName);
       request.setIntElement(topicType);
       request.setStringElement(userID);
       if (vers >= 2)
       {
           if (fromAutorefresh)                // Server erwartet hier 0/1
           {
               request.setIntElement(1);
           }
           else
           {
               request.setIntElement(0);
           }
        }
        // The language string is appended only for version 3, so lang may be null for the older
        // layouts without affecting the request.
        if (vers >= 3)
        {
        	request.setStringElement(lang);
        }
       getTopicTypeStr(topicType);
       
       // versStr is used only in log and error text so a failure shows which layout was sent.
       String versStr = "";
       if (vers == 3)
       {
    	   versStr = "V3";
       }
       else if (vers == 2)
       {
           versStr = "V2";
       }
       else
       {
           versStr = "V1";
       }
       debug("  requestSubTopicList (GET_SUBTOPICLIST "+versStr+") for "+topicName
    		   +", userID="+userID+", fromAutorefresh="+fromAutorefresh+
    		   ", lang="+lang);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("  requestSubTopicList(GET_SUBTOPICLIST "+versStr+"): Illegal answer from server!!"+
                 super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("  requestSubTopicList(GET_SUBTOPICLIST "+versStr+"): Exit-Code<>0, exitMsg="+
                 result.getExitMsg());
           return null;
       }
       else
           return result;
   }


   /**
    * Sends topic name and topic type as two elements; an unknown type is still sent and only its
    * log name differs.
    */
   public SReqObj requestTopicItems(String topicName, int topicType)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_TOPICITEMS,1,2,true);      // true for INTERNAL REQUEST!
                                                                    // -> no Login needed
       request.setStringElement(topicName);
       request.setIntElement(topicType);
       
       String topicStr = getTopicTypeStr(topicType);
       debug("requestTopicItems fuer Topic: "+topicName+", topicType="+topicStr);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestTopicItems: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestTopicItems: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }


    /**
     * Builds an array of item ids sized to the list and sends [orderName, idArray]. Null entries
     * in the list are skipped, so the array then holds fewer ids than its declared size. The list
     * must not be null.
     */
    public SReqObj requestPageInfos(String orderName, ANpageList list)
    {
        clearError();
        SReqObj result = null;
        SReqObj request = null;
        request = super.createRequest(GET_PAGEINFOS,1,2,true);
		
	debug("GET_PAGEINFOS: "+orderName);
		
        SReqObj pageArray = new SReqObj(getEncoding());
        if (pageArray==null) { error("requestPageInfos: cannot create request object!"); return null; }
        pageArray.setArray(list.size());
        
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            ANitemObject pgObj = (ANitemObject)it.next();
			if (pgObj!=null)
			{
                pageArray.setStringElement(pgObj.getId());
			}
        }
        
        request.setStringElement(orderName);
        request.setElement(pageArray);
        
        result = super.sendRequest(request, false);
        if (result==null)
        {
            error("requestPageInfos: Illegal answer from server!!"+super.getError());
            return null;
        }
        if(result.getExitCode() != 0)
        {
            error("requestPageInfos: exitMsg="+result.getExitMsg());
            return null;
        }
        else
        {
            return result;
        }
    }


   /**
    * Sends [topicname, topictype, item id, destdir]; obj must not be null because its id is read.
    * obj's own string form appears only in the debug line.
    */
   public SReqObj requestCopyItem(String topicname, int topictype, 
                                  ANitemObject obj, String destdir)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(COPY_ITEM,1,4,true);
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(obj.getId());
       request.setStringElement(destdir);
       
       debug("copyItem : "+obj+", topictype="+topictype+", nach "+destdir);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("copyItem: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("copyItem: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   


   /**
    * Sends five elements: topic name, type, item id, destination directory and channel mask.
    * displayName is used only in the log line. A null request from createRequest is reported as an
    * error instead of causing an exception.
    */
   public SReqObj requestCopyProfiledItem(String topicname, int topictype, 
                                          String itemId, String displayName,
                                          String destdir, int channelMask)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(COPY_PROFILEDITEM,1,5,true);
       if (request==null) { error("requestCopyProfiledItem: 'request' is null!"); return null; }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(itemId);
       request.setStringElement(destdir);
       request.setIntElement(channelMask);
       
       debug("requestCopyProfiledItem: "+displayName+" nach "+destdir);
       
       result=super.sendRequest(request, false);
       if (result==null)
       {
           error("requestCopyProfiledItem: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("requestCopyProfiledItem: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   

   
   /**
    * Convenience overload that reads id and display name from the item and delegates; obj must not
    * be null.
    */
   public SReqObj requestCopyProfiledItem(String topicname, int topictype, 
                                          ANitemObject obj, String destdir, int channelMask)
   {
       return requestCopyProfiledItem(topicname, topictype, obj.getId(), obj.getDisplayName(), 
                                      destdir, channelMask);
   }   
   
   
   /**
    * Version 1 layout with a single int item version placed between item id and destination:
    * [topic, type, id, version, destdir, mask].
    */
   public SReqObj requestCopyProfiledItemVersion(String topicname, int topictype, ANitemObject obj, 
                                                 String destdir, int channelMask, int itemVersion)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(COPY_PROFILEDITEMVERSION,1,6,true);
       if (request==null) { error("requestCopyProfiledItemVersion: 'request' is null!"); 
                            return null; }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(obj.getId());
       request.setIntElement(itemVersion);
       request.setStringElement(destdir);
       request.setIntElement(channelMask);
       
       debug("requestCopyProfiledItemVersion: "+obj.getDisplayName()+" nach "+destdir);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestCopyProfiledItemVersion: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestCopyProfiledItemVersion: exitMsg="+result.getExitMsg());
           return null;
       }
       else { return result; }
   }   



   /**
    * Version 2 replaces the single version int with a two-element [major, minor] array in the same
    * position, keeping six top-level elements. Example: version 3.1 is sent as [3, 1].
    */
   public SReqObj requestCopyProfiledItemVersion(String topicname, int topictype, 
                                                 ANitemObject obj, String destdir, 
                                                 int channelMask, 
                                                 int itemVersionMajor, int itemVersionMinor)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request=super.createRequest(COPY_PROFILEDITEMVERSION,2,6,true);
       if (request==null) { error("requestCopyProfiledItemVersion: 'request' is null!"); 
                            return null; }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(obj.getId());
       
       SReqObj versArrObj = new SReqObj(getEncoding());
       if(versArrObj == null) { error("requestCopyProfiledItemVersion: cannot create array object!");
                                return null; }
       versArrObj.setArray(2);
       versArrObj.setIntElement(itemVersionMajor);
       versArrObj.setIntElement(itemVersionMinor);
       request.setElement(versArrObj);       
       
       request.setStringElement(destdir);
       request.setIntElement(channelMask);
       
       debug("requestCopyProfiledItemVersion: "+obj.getDisplayName()+" nach "+destdir);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestCopyProfiledItemVersion: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("requestCopyProfiledItemVersion: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   


   /**
    * Version 1 diff request: both item versions are sent as plain ints after the item id, in the
    * order itemVersion1 then itemVersion2, followed by destdir and channel mask.
    */
   public SReqObj requestCopyItemDiff(String topicname, int topictype, 
                                      ANitemObject obj, String destdir, int channelMask,
                                      int itemVersion1, int itemVersion2)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(COPY_ITEMDIFF,1,6,true);
       if (request==null) { error("requestCopyItemDiff: 'request' is null!"); return null; }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(obj.getId());
       request.setIntElement(itemVersion1);
       request.setIntElement(itemVersion2);
       request.setStringElement(destdir);
       request.setIntElement(channelMask);
       
       debug("requestCopyItemDiff: "+obj.getDisplayName()+" nach "+destdir);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestCopyItemDiff: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("requestCopyItemDiff: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }  

   /**
    * Version 2 diff request: each of the two item versions is sent as its own [major, minor]
    * array, so the request stays at six top-level elements while carrying four version numbers.
    */
   public SReqObj requestCopyItemDiff(String topicname, int topictype, ANitemObject obj, String destdir, int channelMask,
                                      int itemVersion1Major, int itemVersion1Minor, 
                                      int itemVersion2Major, int itemVersion2Minor)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request=super.createRequest(COPY_ITEMDIFF,2,6,true);
       if (request==null) { error("requestCopyItemDiff: 'request' is null!"); return null; }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(obj.getId());
       
       SReqObj vers1ArrObj = new SReqObj(getEncoding());
       if(vers1ArrObj == null) { error("requestCopyProfiledItemVersion: cannot create array object!");
                                 return null; }
       vers1ArrObj.setArray(2);
       vers1ArrObj.setIntElement(itemVersion1Major);
       vers1ArrObj.setIntElement(itemVersion1Minor);
       request.setElement(vers1ArrObj);         
           
       SReqObj vers2ArrObj = new SReqObj(getEncoding());
       if(vers2ArrObj == null) { error("requestCopyProfiledItemVersion: cannot create array object!"); 
                                 return null; }
       vers2ArrObj.setArray(2);
       vers2ArrObj.setIntElement(itemVersion2Major);
       vers2ArrObj.setIntElement(itemVersion2Minor);
       request.setElement(vers2ArrObj);         
       request.setStringElement(destdir);
       request.setIntElement(channelMask);
       
       debug("requestCopyItemDiff: "+obj.getDisplayName()+" nach "+destdir);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestCopyItemDiff: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("requestCopyItemDiff: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   
   


   /**
    * Sends six elements; either item may be null and is then sent as an empty id, so the server
    * receives a placeholder in that position. Display names are gathered only for the log line.
    */
   public SReqObj requestCopyProfiledDoubleItem(String topicname, int topictype, 
                                                ANitemObject obj1, ANitemObject obj2,
                                                String destdir, int channelMask)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(COPY_PROFILEDDOUBLEITEM,1,6,true);
       if (request==null) { error("requestCopyProfiledDoubleItem: 'request' is null!"); 
                            return null; }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       // a missing item is sent as empty id
       if (obj1!=null) request.setStringElement(obj1.getId());
       else            request.setStringElement("");
         
       if (obj2!=null) request.setStringElement(obj2.getId());
       else            request.setStringElement("");
       
       request.setStringElement(destdir);
       request.setIntElement(channelMask);
       
       String n1="";
       String n2="";
       if (obj1!=null) n1 = obj1.getDisplayName();
       if (obj2!=null) n2 = obj2.getDisplayName();
       debug("requestCopyProfiledDoubleItem: copying result of "+n1+" & "+n2+" to "+destdir);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestCopyProfiledDoubleItem: Illegal answer from server!!"+super.getError()); 
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("requestCopyProfiledDoubleItem: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   
                                                                                                           

   /**
    * Eight elements in the order topic, type, id1, version pair 1, id2, version pair 2, destdir,
    * mask. A missing item is sent as an empty id with the version pair [-1, -1], whatever version
    * numbers were passed. Example: obj2 null with versions 2.0 and 5.3 sends id2 "" and pair [-1,
    * -1].
    */
   public SReqObj requestCopyProfiledDoubleItemVersion(String topicname, int topictype, 
                                                       ANitemObject obj1, ANitemObject obj2,
                                                       String destdir, int channelMask, 
                                                       int itemVersionMajor1, int itemVersionMinor1,
                                                       int itemVersionMajor2, int itemVersionMinor2)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request=super.createRequest(COPY_PROFILEDDOUBLEITEMVERSION,1,8,true);
       if (request==null) { error("requestCopyProfiledDoubleItemVersion: 'request' is null!"); 
                            return null; }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       if(obj1 == null) { request.setStringElement(""); }
       else             { request.setStringElement(obj1.getId()); }
           
       SReqObj versArrObj = new SReqObj(getEncoding());
       if(versArrObj == null) { error("requestCopyProfiledDoubleItemVersion: cannot create array object 1!");
                                return null; }
       versArrObj.setArray(2);
       
       if(obj1 == null)
       {
           versArrObj.setIntElement(-1);
           versArrObj.setIntElement(-1);
       }
       else
       {
           versArrObj.setIntElement(itemVersionMajor1);
           versArrObj.setIntElement(itemVersionMinor1);
       }
       request.setElement(versArrObj);
       
       if(obj2 == null) { request.setStringElement(""); }
       else             { request.setStringElement(obj2.getId()); }
       
       // A fresh array object is needed for the second pair, because the first one has already
       // been attached to the request.
       versArrObj=new SReqObj(super.getEncoding());
       if(versArrObj == null) { error("requestCopyProfiledDoubleItemVersion: cannot create array object 2!"); 
                                return null; }
       versArrObj.setArray(2);
       
       if(obj2 == null)
       {
           versArrObj.setIntElement(-1);
           versArrObj.setIntElement(-1);
       }
       else
       {
           versArrObj.setIntElement(itemVersionMajor2);
           versArrObj.setIntElement(itemVersionMinor2);
       }
       request.setElement(versArrObj);
       
       request.setStringElement(destdir);
       request.setIntElement(channelMask);

       String n1="";
       String n2="";
       if (obj1!=null) n1 = obj1.getDisplayName();
       if (obj2!=null) n2 = obj2.getDisplayName();
       debug("requestCopyProfiledDoubleItemVersion: copying result of "+n1+" & "+n2+" to "+destdir);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestCopyProfiledDoubleItemVersion: Illegal answer from server!!"+
                 super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("requestCopyProfiledDoubleItemVersion: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   
   

   /**
    * Nine elements: topic, type, id1, its two version pairs, id2, its two version pairs, destdir
    * and mask. The first pair of each item is the older side of the diff as passed in, the second
    * the newer. A null item is sent as an empty id and both of its pairs as [-1, -1].
    */
   public SReqObj requestCopyDoubleItemDiff(String topicname, int topictype, ANitemObject obj1, ANitemObject obj2,
                                            String destdir, int channelMask, 
                                            int itemVersion1_1Major, int itemVersion1_1Minor,
                                            int itemVersion1_2Major, int itemVersion1_2Minor,
                                            int itemVersion2_1Major, int itemVersion2_1Minor,
                                            int itemVersion2_2Major, int itemVersion2_2Minor)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request=super.createRequest(COPY_DOUBLEITEMDIFF,1,9,true);
       if (request==null) { error("requestCopyDoubleItemDiff: 'request' is null!"); return null; }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       if(obj1 == null) { request.setStringElement(""); }
       else             { request.setStringElement(obj1.getId()); }
       
       SReqObj vers1ArrObj = new SReqObj(getEncoding());
       if(vers1ArrObj == null) { error("requestCopyDoubleItemDiff: cannot create array object 1-1!"); 
                                 return null; }
       vers1ArrObj.setArray(2);
       
       if(obj1 == null)
       {
           vers1ArrObj.setIntElement(-1);
           vers1ArrObj.setIntElement(-1);
       }
       else
       {
           vers1ArrObj.setIntElement(itemVersion1_1Major);
           vers1ArrObj.setIntElement(itemVersion1_1Minor);
       }
       request.setElement(vers1ArrObj);         
       SReqObj vers2ArrObj = new SReqObj(getEncoding());
       
       if(vers2ArrObj == null) { error("requestCopyDoubleItemDiff: cannot create array object 1-2!"); 
                                 return null; }
       vers2ArrObj.setArray(2);
       
       if(obj1 == null)
       {
           vers2ArrObj.setIntElement(-1);
           vers2ArrObj.setIntElement(-1);
       }
       else
       {
           vers2ArrObj.setIntElement(itemVersion1_2Major);
           vers2ArrObj.setIntElement(itemVersion1_2Minor);
       }
       request.setElement(vers2ArrObj);         
       
       if(obj2 == null) { request.setStringElement(""); }
       else             { request.setStringElement(obj2.getId()); }
       
       // vers1ArrObj and vers2ArrObj are reassigned to new objects for the second item, since the
       // earlier ones are already attached to the request.
       vers1ArrObj = new SReqObj(getEncoding());
       if(vers1ArrObj == null) { error("requestCopyDoubleItemDiff: cannot create array object 2-1!"); 
                                 return null; }
       vers1ArrObj.setArray(2);
       
       if(obj2 == null)
       {
           vers1ArrObj.setIntElement(-1);
           vers1ArrObj.setIntElement(-1);
       }
       else
       {
           vers1ArrObj.setIntElement(itemVersion2_1Major);
           vers1ArrObj.setIntElement(itemVersion2_1Minor);
       }
       request.setElement(vers1ArrObj);         
       
       vers2ArrObj = new SReqObj(getEncoding());
       if(vers2ArrObj == null) { error("requestCopyDoubleItemDiff: cannot create array object 2-2!"); 
                                 return null; }
       vers2ArrObj.setArray(2);
       
       if(obj2 == null)
       {
           vers2ArrObj.setIntElement(-1);
           vers2ArrObj.setIntElement(-1);
       }
       else
       {
           vers2ArrObj.setIntElement(itemVersion2_2Major);
           vers2ArrObj.setIntElement(itemVersion2_2Minor);
       }
       request.setElement(vers2ArrObj);         
       
       request.setStringElement(destdir);
       request.setIntElement(channelMask);
       
       String n1 = "";
       String n2 = "";
       if(obj1 != null) { n1 = obj1.getDisplayName(); }
       if(obj2 != null) { n2 = obj2.getDisplayName(); }
       debug("requestCopyDoubleItemDiff: copying result of "+n1+" & "+n2+" to "+destdir);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestCopyDoubleItemDiff: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("requestCopyDoubleItemDiff: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   
   


   /**
    * The profile name is stored in reconnectCBinfo before the request is sent, so a reconnect
    * replays it even if this request fails. Unlike most methods, a reply with a non-zero exit code
    * is still returned, with the error text set, so callers must check getExitCode themselves.
    */
   public SReqObj requestSetDisplayProfile(String filename)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       if(reconnectCBinfo != null)
       {
           reconnectCBinfo.setICCProfile(filename);
       }
       
       request = super.createRequest(SET_DISPLAYPROFILE,1,3,true);
       request.setStringElement(filename);
       
       debug("setDisplayProfile fuer Profil: "+filename);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetDisplayProfile: Illegal answer from server!! "+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("requestSetDisplayProfile: exitMsg ["+result.getExitCode()+"]: "+result.getExitMsg());
       }
       return result;
   }   


   /**
    * Sends [topicname, topictype, item id, annotation text] as version 1 and returns the reply
    * only on exit code 0.
    */
   public SReqObj requestSetItemAnnotations(String topicname, int topictype, String objId, String annotations)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(SET_ITEMANNOTATIONS,1,4,true);

       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(objId);
       request.setStringElement(annotations);
       
       debug("setItemAnnotations fuer topic="+topicname+", Item: "+objId+", anno: "+annotations);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("setItemAnnotations: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("setItemAnnotations: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   
   
   /**
    * Version 2 adds a [major, minor] version array after the item id; version 1 sends only topic,
    * type and id, so major and minor then appear only in the log line.
    */
   public SReqObj requestGetItemAnnotations(boolean v2, String topicname, int topictype, 
                                            String objId, int major, int minor)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       if (v2)
       {
           request = super.createRequest(GET_ITEMANNOTATIONS,2,4,true);
       }
       else
       {
           request = super.createRequest(GET_ITEMANNOTATIONS,1,3,true);
       }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(objId);
       
       if (v2)
       {
           SReqObj versArrObj = new SReqObj(getEncoding());
           if(versArrObj != null)
           {
               versArrObj.setArray(2);
               versArrObj.setIntElement(major);
               versArrObj.setIntElement(minor);
               request.setElement(versArrObj);
           }
       }
       
       debug("getItemAnnotations f\u00c3\u00bcr topic="+topicname+
             ", Item: "+objId+", major="+major+", minor="+minor);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getItemAnnotations: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getItemAnnotations: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   

   /**
    * Stores one annotation text for a pair of items: [topic, type, id1, id2, annotations]. The ids
    * are sent exactly as given, so null or empty ids reach the server unchanged.
    */
   public SReqObj requestSetDoubleItemAnnotations(String topicname, int topictype, 
                                                  String objId1, String objId2,
                                                  String annotations)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(SET_DOUBLEITEMANNOTATIONS,1,5,true);
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(objId1);
       request.setStringElement(objId2);
       request.setStringElement(annotations);
       
       debug("setDoubleItemAnnotations f\u00c3\u00bcr topic="+topicname+", Item1 "+
             objId1+", Item2 "+objId2+": "+annotations);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("setDoubleItemAnnotations: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("setDoubleItemAnnotations: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   

   /**
    * Returns null for a null or empty list after clearError, so gibErklaerung is empty in that
    * case. The outer array is declared with the full list size, but only items whose commit flag
    * is set contribute a [id, status value, comment] tuple. Items must not be null, since
    * getCommitNeeded is called on each.
    */
   public SReqObj requestSetItemStatus(String topicname, int topictype, ANitemList list)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       SReqObj mainArrObj;
         
       if(list == null) return null;
       if(list.size() <= 0) return null;
       
       request = super.createRequest(SET_ITEMSTATUS,1,3,true);
       mainArrObj = new SReqObj(getEncoding());
       if(mainArrObj == null)
           return null;
       
       mainArrObj.setArray(list.size());
       
       for (Iterator it = list.iterator(); it.hasNext();)
       {
           ANitemObject obj = (ANitemObject)it.next();
           
           if(obj.getCommitNeeded())
           {                           
               debug("requestSetItemStatus: <"+obj.getId()+"> will be commited");
               SReqObj statArrObj = new SReqObj(getEncoding());
               if(statArrObj != null)
               {
                   statArrObj.setArray(3);
                   statArrObj.setStringElement(obj.getId());
                   statArrObj.setIntElement(obj.getStatus().getValue());
                   statArrObj.setStringElement(obj.getComment());
                   
                   mainArrObj.setElement(statArrObj);                   
               }
           }
       }   
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setElement(mainArrObj);
       
       debug("setItemStatus fuer Topic: "+topicname);
       
       result = super.sendRequest(request, false);      
       if (result==null)
       {
           error("setItemStatus: Illegal answer from server!! "+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("setItemStatus: exitMsg ["+result.getExitCode()+"]: "+result.getExitMsg());
           return null;
       }
       return result;
   }   


   /**
    * Shared worker for the four public overview-image requests; the wrappers check the list and
    * clear the error first. Besides building the request, it clears the overview file name on each
    * item (the high-resolution name when highresolution is true), changing the caller's objects
    * before the server answers.
    */
   private SReqObj copyTopicOvwImages(int vers, String topicname, int topictype, ANitemList list, 
                                      String destdir, boolean highresolution, int ovwtrimming)
   {
       SReqObj result = null;
       SReqObj request = null;
       // Version decides element count: 4 and 3 use six elements, 2 uses five, 1 uses four. The
       // fifth element is the highresolution flag; the sixth is the trimming value, sent as a
       // boolean in version 3 and as an int from version 4 on.
       if(vers >= 4)
       {
           request = super.createRequest(COPY_TOPICOVWIMAGES, 4, 6, true);
       }
       else if(vers >= 3)
       {
           request = super.createRequest(COPY_TOPICOVWIMAGES, 3, 6, true);
       }
       else if(vers >= 2)
       {
           request = super.createRequest(COPY_TOPICOVWIMAGES, 2, 5, true);
       }
       else
       {
           request = super.createRequest(COPY_TOPICOVWIMAGES, 1, 4, true);
       }
       
       SReqObj mainArrObj = new SReqObj(getEncoding());
       if(mainArrObj == null)
           return null;
       
       mainArrObj.setArray(list.size());
       
       for (Iterator it = list.iterator(); it.hasNext();)
       {
           ANitemObject obj = (ANitemObject)it.next();
           if(obj != null)
           {
               if(highresolution)
               {
                   obj.setHiResOvwName("", "", "");
               }
               else
               {
                   obj.setOvwName("", "", ""); //lowresovw-dateiname muss leer sein,
                                                         // damit Server div. Varianten bearbeitet
               }
               mainArrObj.setStringElement(obj.getId());
           }
       }   
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setElement(mainArrObj);
       request.setStringElement(destdir);
       if(vers >= 2)
       {
           request.setBoolElement(highresolution);
       }
       // Example: vers 3 with ovwtrimming 1 sends true, with 0 sends false; vers 4 with trimming 2
       // sends the int 2 unchanged.
       if(vers >= 3)
       {
           if(vers == 3)
           {
               request.setBoolElement(ovwtrimming > 0);
           }
           else
           {
               request.setIntElement(ovwtrimming);
           }
       }
       String dbgstr = "";
       if(vers >= 4)
       {
           dbgstr = "copyTopicOvwImages_V4";
       }
       else if(vers >= 3)
       {
           dbgstr = "copyTopicOvwImages_V3";
       }
       else if(vers >= 2)
       {
           dbgstr = "copyTopicOvwImages_V2";
       }
       else
       {
           dbgstr = "copyTopicOvwImages";
       }
       debug(dbgstr+" fuer Topic:"+topicname+", "+
                                  "highresolution="+highresolution+", trimming="+ovwtrimming);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("copyTopicOvwImages: Illegal answer from server!! "+super.getError());
           return null;
       }
       // On a non-zero exit code several hint lines are logged through error(), each replacing
       // fehlerErklaerung, so the exit message is stored again at the end to make gibErklaerung
       // report it instead of the last hint line.
       if(result.getExitCode() != 0)
       {
           error("copyTopicOvwImages: exitMsg="+result.getExitMsg());
           error("---- >> check this: >> ---------------------------------");
           error(" 1. ANserver is running and running as 'user'?");
           error(" 2. 'ssh <webcheck server>' as 'user' on the Impose server");
           error("    works without warnings & not asking for password etc.??");
           error("------------------------------------------------ << ----");
           fehlerErklaerung = "copyTopicOvwImages: exitMsg="+result.getExitMsg();
           return null;
       }
       else
           return result;
   }   


   /**
    * The list checks come before clearError, so a null or empty list returns null while the
    * previous error text stays readable. Sends version 1 without the resolution flag.
    */
   public SReqObj requestCopyTopicOvwImages(String topicname, int topictype, ANitemList list, String destdir)
   {
       if(list == null) return null;
       if(list.size() <= 0) return null;
       
       clearError();
       return copyTopicOvwImages(1, topicname, topictype, list, destdir, false, 0);
   }   


   /**
    * Version 2 adds the highresolution flag; trimming is passed as 0 and is not sent in this
    * layout.
    */
   public SReqObj requestCopyTopicOvwImages_V2(String topicname, int topictype, ANitemList list, 
                                               String destdir, boolean highresolution)
   {
       if(list == null) return null;
       if(list.size() <= 0) return null;

       clearError();
       return copyTopicOvwImages(2, topicname, topictype, list, destdir, highresolution, 0);
   }   


   /**
    * Maps fordoublepages to trimming 1 or 0, which copyTopicOvwImages sends as the boolean sixth
    * element of version 3.
    */
   public SReqObj requestCopyTopicOvwImages_V3(String topicname, int topictype, 
                                               ANitemList list, String destdir, 
                                               boolean highresolution, boolean fordoublepages)
   {
       if(list == null) return null;
       if(list.size() <= 0) return null;
       
       clearError();
       if(fordoublepages)
       {
           return copyTopicOvwImages(3, topicname, topictype, list, destdir, 
                                     highresolution, 1);
       }
       else
       {
           return copyTopicOvwImages(3, topicname, topictype, list, destdir, 
                                     highresolution, 0);
       }
   }   


   /**
    * Version 4 passes the trimming int through unchanged, so values other than 0 and 1 reach the
    * server.
    */
   public SReqObj requestCopyTopicOvwImages_V4(String topicname, int topictype, ANitemList list, 
                                               String destdir, boolean highresolution, int trimming)
   {
       if(list == null) return null;
       if(list.size() <= 0) return null;
       
       clearError();
       return copyTopicOvwImages(4, topicname, topictype, list, destdir, highresolution, trimming);
   }   


   /**
    * Uses the separate COPY_TOPICHIGHOVWIMAGES request rather than the highresolution flag, and
    * clears each item's high-resolution overview name before sending [topic, type, idArray,
    * destdir].
    */
   public SReqObj requestCopyTopicHiResOvwImages(String topicname, int topictype, 
                                                 ANitemList list, String destdir)
   {
       if(list == null) return null;
       if(list.size() <= 0) return null;

       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(COPY_TOPICHIGHOVWIMAGES,1,4,true);
       
       SReqObj mainArrObj = new SReqObj(getEncoding());
       if(mainArrObj == null)
           return null;
       
       mainArrObj.setArray(list.size());
       
       for (Iterator it = list.iterator(); it.hasNext();)
       {
           ANitemObject obj = (ANitemObject)it.next();
           
           if(obj != null)
           {
               obj.setHiResOvwName("", "", "");
               mainArrObj.setStringElement(obj.getId());
           }
       }   
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setElement(mainArrObj);
       request.setStringElement(destdir);
       
       debug("copyTopicOvwImages fuer Topic: "+topicname);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("copyTopicOvwImages: Illegal answer from server!! "+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("copyTopicHiResOvwImages: Request failed: " + result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   

   /**
    * Clears each download object's full name before sending its id, so the caller's objects lose
    * their old names even if the request then fails. Null entries are skipped, leaving the id
    * array shorter than its declared size.
    */
   public SReqObj requestCopyTopicFiles(String topicname, int topictype, ANdownloadList list, String destdir)
   {
       if(list == null) return null;
       if(list.size() <= 0) return null;
       
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
         request = super.createRequest(COPY_TOPICFILES,1,4,true);
         
         SReqObj mainArrObj = new SReqObj(getEncoding());
         
         if(mainArrObj == null)
             return null;
         
         mainArrObj.setArray(list.size());
         
         for (Iterator it = list.iterator(); it.hasNext();)
         {
             ANdownloadObject obj = (ANdownloadObject)it.next();
             
             if(obj != null)
             {
                 obj.setFullName("", "");
                 mainArrObj.setStringElement(obj.getId());
             }
         }  
         
         request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setElement(mainArrObj);
       request.setStringElement(destdir);
       
       debug("copyTopicFiles fuer Topic:"+topicname);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("copyTopicFiles: Illegal answer from server!! "+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("copyTopicFiles: exitMsg="+result.getExitMsg());
           error("---- >> check this: >> ---------------------------------");
           error(" 1. ANserver is running and running as 'user'?");
           error(" 2. 'ssh <webcheck server>' as 'user' on the Impose server");
           error("    works without warnings & not asking for password etc.??");
           error("------------------------------------------------ << ----");
           fehlerErklaerung = "copyTopicFiles: exitMsg="+result.getExitMsg();
           return null;
       }
       else
           return result;
   }   
   

   /**
    * params starts at 1 and is incremented once, so the request is always version 2 with two
    * elements: user id and destination directory.
    */
   public SReqObj requestGetUserInfos(String userID, String destdir)
   {
       clearError();
 
       SReqObj result = null;
       SReqObj request = null;
       int params = 1;
 
       params++;
 
       request = super.createRequest(GET_USERINFOS,2,params,true);
       
       if(request == null) return null;
       
       request.setStringElement(userID);
       request.setStringElement(destdir);
       
       debug("getUserInfos for "+userID+", destDir= "+destdir);
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getUserInfos ["+userID+"]: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getUserInfos: Request failed: "+ result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   

   /**
    * Version 1 sends only topic name and type; requestGetStatusDescriptions_V2 adds a language.
    */
   public SReqObj requestGetStatusDescriptions(String topicname, int topictype)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_STATUSDESCRIPTIONS,1,2,true);
       
       if(request == null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       debug("getStatusDescriptions: "+topicname);
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getStatusDescriptions: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getStatusDescriptions: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   

   /**
    * Same as requestGetStatusDescriptions with the language string as third element; errors use
    * the same message prefix as version 1.
    */
   public SReqObj requestGetStatusDescriptions_V2(String topicname, int topictype, String language)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_STATUSDESCRIPTIONS,2,3,true);
       
       if(request == null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(language); 
       debug("getStatusDescriptions_V2: "+topicname);
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getStatusDescriptions: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getStatusDescriptions: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   

   /**
    * Sends topic name, type and language; a null createRequest result returns null without error
    * text.
    */
   public SReqObj requestGetPageContentDescriptions(String topicname, int topictype, String language)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_PAGECONTENTDESCRIPTIONS,1,3,true);
       
       if(request == null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(language);
       
       debug("getPageContentDescriptions: "+topicname);
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getPageContentDescriptions: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getPageContentDescriptions: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   
   
   /**
    * Sends topic name and type as version 1 and returns the reply only on exit code 0.
    */
   public SReqObj requestGetFormDescriptions(String topicname, int topictype)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_FORMDESCRIPTIONS,1,2,true);
       
       if(request == null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       debug("getFormDescriptions: "+topicname);
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getFormDescriptions: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getFormDescriptions: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   

   /**
    * Same two-element layout as requestGetFormDescriptions under the GET_FORMINFOS name.
    */
   public SReqObj requestGetFormInfos(String topicname, int topictype)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_FORMINFOS,1,2,true);
       
       if(request == null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       debug("getFormInfos: "+topicname);
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getFormInfos: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getFormInfos: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   
   /**
    * Sends topic name, type and language and returns the reply only on exit code 0.
    */
   public SReqObj requestGetItemActions(String topicname, int topictype, String language)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_ITEMACTIONS,1,3,true);
       
       if(request == null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(language);
       
       debug("getItemActions: topicname="+topicname+" , topictype="+topictype
               +" , language="+language);
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getItemActions: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getItemActions: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   

   /**
    * Version 2 expects the elements in the order topic type, language, topic name, unlike most
    * requests here, which start with the topic name.
    */
   public SReqObj requestGetTopicActions(String topicname, int topictype, String language)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;

       request = super.createRequest(GET_TOPICACTIONS,2,3,true);

       if(request == null) return null;

       request.setIntElement(topictype);
       request.setStringElement(language);
       request.setStringElement(topicname);
       
       debug("getTopicActions: topictype="+topictype+" , language="+language);
       result = super.sendRequest(request, false);
       if(result == null)
       {
           error("getTopicActions: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getTopicActions: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }
   

   /**
    * Sends topic name, type and language as three elements of version 1.
    */
   public SReqObj requestGetTopicSettings(String topicname, int topictype, String language)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_TOPICSETTINGS,1,3,true);
       
       if(request == null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(language);
       
       debug("getTopicSettings: "+topicname+" "+topictype+" "+language);
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getTopicSettings: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getTopicSettings: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   

   /**
    * Six elements: topic, type, language, item id ("" when obj is null), a [mainerror, suberror]
    * pair and the destination directory.
    */
   public SReqObj requestGetItemError(String topicname, int topictype, 
                                      String language, ANitemObject obj, 
                                      int mainerror, int suberror, String destdir)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_ITEMERROR,1,6,true);
       
       if(request == null) { return null; }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(language);
       if(obj == null) { request.setStringElement(""); }
       else            { request.setStringElement(obj.getId()); };
       
       SReqObj errorArray = new SReqObj(getEncoding());
       if(errorArray == null) { error("requestGetItemError: cannot create array object!"); 
                                return null; }
       errorArray.setArray(2);
       errorArray.setIntElement(mainerror);
       errorArray.setIntElement(suberror);
       request.setElement(errorArray);
       request.setStringElement(destdir);
       
       debug("getItemError: "+topicname+" "+topictype+" "+language);
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("getItemError: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("getItemError: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   


   /**
    * Version 1 (no plant list) sends three elements; a non-null plantList switches to version 2
    * with a fourth element holding the plant names. Each item contributes an [id, actionid,
    * multipage flag] tuple, null items are skipped. A null or empty item list returns null before
    * any request is built.
    */
   public SReqObj requestDoItemAction(String topicname, int topictype, 
                                      String actionid, 
                                      ANitemList list, Vector plantList)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       SReqObj actArrObj;
       SReqObj plantArrObj = null;
       
       if(list == null)
       {
           return null;
       }
       
       if(list.size() <= 0)
       {
           return null;
       }
       
       if(plantList == null)
       {
           request = super.createRequest(DO_ITEMACTION,1,3,true);
       }
       else
       {
           request = super.createRequest(DO_ITEMACTION,2,4,true);
       }
       if(request == null) return null;
       
       actArrObj = new SReqObj(getEncoding());
       if(actArrObj == null)
       {
           return null;
       }
       
       actArrObj.setArray(list.size());
       
       for (Iterator it = list.iterator(); it.hasNext();)
       {
           ANitemObject obj = (ANitemObject)it.next();
           if(obj != null)
           {                           
               debug("requestDoItemActions: <"+obj.getId()+"> with action <"
                       +actionid+"> will be commited");
               SReqObj statArrObj = new SReqObj(getEncoding());
               if(statArrObj != null)
               {
                   statArrObj.setArray(3);
                   statArrObj.setStringElement(obj.getId());
                   statArrObj.setStringElement(actionid);
                   statArrObj.setBoolElement(obj.isMultipage());
                   
                   actArrObj.setElement(statArrObj);                   
               }
           }
       }
       
       // Null plant names are sent as "" so each name keeps its position in the array.
       if(plantList != null)
       {
           plantArrObj = new SReqObj(getEncoding());
           if(plantArrObj != null)
           {
               plantArrObj.setArray(plantList.size());
               for (Iterator it2 = plantList.iterator(); it2.hasNext();)
               {
                   String str = (String)it2.next();
                   if(str != null)
                   {
                       plantArrObj.setStringElement(str);
                   }
                   else
                   {
                       plantArrObj.setStringElement("");
                   }
               }
           }
       }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setElement(actArrObj);
       if(plantList != null && plantArrObj != null)
       {
           request.setElement(plantArrObj);
       }
       
       debug("doItemActions fuer Topic: "+topicname + " sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("doItemActions: Illegal answer from server!! "+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("doItemActions: exitMsg ["+result.getExitCode()+"]: "+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   
   

   public SReqObj requestDoTopicAction(String topicname, int topictype, String actionid, String language)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;

       request = super.createRequest(DO_TOPICACTION,1,4,true);

       if(request == null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(actionid);
       request.setStringElement(language);
       
       debug("doTopicActions fuer Topic: "+topicname + " sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("doTopicActions: Illegal answer from server!! "+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("doTopicActions: exitMsg ["+result.getExitCode()+"]: "+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   
   


    /**
     * vers above 1 selects version 2, which appends the language as fourth element; otherwise
     * three elements are sent. Files are written at explicit indexes, and a null entry is sent as
     * the placeholder "???", so every list position is filled. The list checks come before
     * clearError.
     */
    public SReqObj requestInformFilesUploaded(int vers, String topicname, int topictype, 
                                              String lang, ANuploadedFileList list)
    {
        if(list == null) return null;
        if(list.size() <= 0) return null;
        
        clearError();
        SReqObj result = null;
        SReqObj request = null;
        
        if(vers > 1)
        {
            request = super.createRequest(INFORM_FILES_UPLOADED,2,4,true);
        }
        else
        {
            request = super.createRequest(INFORM_FILES_UPLOADED,1,3,true);
        }
        if(request == null) { return null; }
        
        SReqObj mainArrObj = new SReqObj(getEncoding());
        if(mainArrObj == null)
            return null;
        
        mainArrObj.setArray(list.size());
        
        int inx = 0;
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            ANuploadedFileObject obj = (ANuploadedFileObject)it.next();
            if(obj != null)
            {
                mainArrObj.setStringElement(inx, obj.getFullwebname());
            }
            else
            {
                mainArrObj.setStringElement(inx, "???");
            }
            inx++;
        }  
        request.setStringElement(topicname);
        request.setIntElement(topictype);
        request.setElement(mainArrObj);
        if(vers > 1)
        {
            request.setStringElement(lang);
        }
        debug("informFilesUploaded fuer Topic: "+topicname);
        
        result = super.sendRequest(request, false);
        if (result==null)
        {
            error("informFilesUploaded: Illegal answer from server!! "+super.getError());
            return null;
        }
        if(result.getExitCode() != 0)
        {
            error("informFilesUploaded: exitMsg="+result.getExitMsg());
            return null;
        }
        else
            return result;
    }   


    /**
     * Always builds version 2, which carries the language as third element.
     */
    public SReqObj requestGetTopicHistory(String topicname, int topictype, String language)
    {
        clearError();
        SReqObj result = null;
        SReqObj request = null;
        
        request = super.createRequest(GET_TOPICHISTORY,2,3,true);
        if(request == null) { return null; }
        
        request.setStringElement(topicname);
        request.setIntElement(topictype);
        request.setStringElement(language);
        debug("requestGetTopicHistory fuer Topic: "+topicname +", language= "+language);
        
        result = super.sendRequest(request, false);
        if (result==null)
        {
            error("requestGetTopicHistory: Illegal answer from server!! "+super.getError());
            return null;
        }
        if(result.getExitCode() != 0)
        {
            error("requestGetTopicHistory: exitMsg="+result.getExitMsg());
            return null;
        }
        else
            return result;
    }   


   /**
    * The int parameter is the topic type and is sent as the second element after the topic name.
    */
   public SReqObj requestBooklets(String topicName, int topic)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_TOPICBOOKLETS,1,2,true);
       if (request==null) return null;
       request.setStringElement(topicName);
       request.setIntElement(topic);
       
       debug("  requestBooklets fuer Topic: "+topicName);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("  requestBooklets: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("  requestBooklets: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   


   /**
    * Tries version 2 with five elements first; only if createRequest returns null does it fall
    * back to version 1 with four elements. Version 2 adds a [onlyUnsolvedAnnos, pagerange] options
    * array after the destination directory. obj must not be null.
    */
   public SReqObj requestCopyBooklet(String topicname, int topictype, 
                                     ANbookletObject obj, String destdir)
       {
           clearError();
           SReqObj result = null;
           SReqObj request = null;
           int vers = 2;
           
           request = super.createRequest(COPY_BOOKLET,vers,5,true);
           if(request == null)
           {
             // fall back to version 1
               vers = 1;
               request = super.createRequest(COPY_BOOKLET,vers,4,true);
           }
           if(request == null)
               return null;
           
           request.setStringElement(topicname);
           request.setIntElement(topictype);
           request.setStringElement(obj.getId());
           request.setStringElement(destdir);
           if(vers > 1)
           {
               SReqObj bookArrObj = new SReqObj(getEncoding());
               if(bookArrObj != null)
               {
                   bookArrObj.setArray(2);
                   
                   bookArrObj.setBoolElement(obj.isOnlyUnsolvedAnnos());
                   bookArrObj.setStringElement(obj.getPagerange());
               }
               request.setElement(bookArrObj);
           }
           
           debug("copyBooklet : "+obj.getId()+" nach "+destdir);
           // Logs the whole request object, showing the exact elements sent.
           debug("copyBooklet : "+request);
           
           result = super.sendRequest(request, false);
           if (result==null)
           {
               error("copyBooklet: Illegal answer from server!! "+super.getError());
               return null;
           }
           
           if(result.getExitCode() != 0)
           {
               error("copyBooklet: exitMsg="+result.getExitMsg());
               return null;
           }
           else
           {
               return result;
           }
       }
   

   /**
    * Same tuple layout as requestSetItemStatus, [id, status value, comment], but null entries are
    * skipped as well as entries without the commit flag. A null or empty list returns null after
    * clearError.
    */
   public SReqObj requestSetBookletStatus(String topicname, int topictype, ANitemList list)
   {
       clearError();
       
       if(list == null)
       {
           return null;
       }
       
       if(list.size() <= 0)
       {
           return null;
       }
       
       SReqObj result = null;
       SReqObj request = super.createRequest(SET_BOOKLETSTATUS,1,3,true);
       if(request == null) { return null; }
       
       SReqObj mainArrObj = new SReqObj(getEncoding());
       if(mainArrObj == null)
       {
           return null;
       }
       
       mainArrObj.setArray(list.size());
       
       for (Iterator it = list.iterator(); it.hasNext();)
       {
           ANbookletObject obj = (ANbookletObject)it.next();
           
           if(obj != null && obj.getCommitNeeded())
           {                           
               debug("requestSetBookletStatus: <"+obj.getId()+"> will be commited");
               SReqObj statArrObj = new SReqObj(getEncoding());
               if(statArrObj != null)
               {
                   statArrObj.setArray(3);
                   statArrObj.setStringElement(obj.getId());
                   statArrObj.setIntElement(obj.getStatus().getValue());
                   statArrObj.setStringElement(obj.getComment());
                   
                   mainArrObj.setElement(statArrObj);                   
               }
           }
       }   
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setElement(mainArrObj);
       
       debug("setBookletStatus fuer Topic: "+topicname);
       
       result = super.sendRequest(request, false);      
       if (result==null)
       {
           error("setBookletStatus: Illegal answer from server!! "+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("setBookletStatus: exitMsg ["+result.getExitCode()+"]: "+
                 result.getExitMsg());
           return null;
       }
       return result;
   }   

   /**
    * Version 2 inserts a [major, minor] array after the item id; version 1 omits it. Both then
    * send posX, posY and radius, so the requests carry five or four elements.
    */
   private SReqObj requestGetItemPixelColor(boolean v2, String topicname, int topictype, 
                                            String objId, int itemVersionMajor, 
                                            int itemVersionMinor, int posX, int posY, int radius)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;

       if (v2)
       {
           request = super.createRequest(GET_ITEMPIXELCOLOR,2,5,true);
       }
       else
       {
           request=super.createRequest(GET_ITEMPIXELCOLOR,1,4,true);
       }
       if(request == null)
       {
           return null;
       }
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(objId);
       if (v2)
       {
           SReqObj versArrObj = new SReqObj(getEncoding());
           if(versArrObj == null) { error("requestGetItemPixelColor: cannot create version array object!");
                                    return null; }
           versArrObj.setArray(2);
           versArrObj.setIntElement(itemVersionMajor);
           versArrObj.setIntElement(itemVersionMinor);
           request.setElement(versArrObj);
       }
       request.setIntElement(posX);
       request.setIntElement(posY);
       request.setIntElement(radius);   
       
       debug("requestGetItemPixelColor: "+objId+" posX="+posX+" posY="+posY+" radius="+radius);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetItemPixelColor: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("requestGetItemPixelColor: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   

   
   /**
    * Tries version 2 first and, on any null result, whether from no reply or a non-zero exit code,
    * repeats the request as version 1 with -1 for both version numbers. The error text left behind
    * is the one from the last attempt.
    */
   public SReqObj requestGetItemPixelColor(String topicname, int topictype, 
                                           String objId, int itemVersionMajor,
                                           int itemVersionMinor, int posX, int posY, int radius)
   {
       SReqObj result = null;
       result = requestGetItemPixelColor(true, topicname, topictype, objId,
                                         itemVersionMajor, itemVersionMinor, posX, posY, radius);
       if(result == null)
       {
           debug("requestGetItemPixelColorV: ANserver didn't understand version 2 request. falling back to Vers. 1...");
           result = requestGetItemPixelColor(false, topicname, topictype, objId,
                                             -1, -1, posX, posY, radius);
       }
       return result;
   }


   /**
    * A missing left or right item is sent as "<blank>" rather than the empty string used by the
    * profiled double-item requests. obj's string forms appear only in the debug line.
    */
   public SReqObj requestCopyDoubleItem(String topicname, int topictype, 
                                        ANitemObject leftobj, ANitemObject rightobj, 
                                        String destdir)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(COPY_DOUBLEITEM,1,4,true);
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       if(leftobj == null) { request.setStringElement("<blank>");}
       else                { request.setStringElement(leftobj.getId()); }
       
       if(rightobj == null) { request.setStringElement("<blank>"); }
       else                 { request.setStringElement(rightobj.getId()); }
       
       request.setStringElement(destdir);
       
       debug("copyDoubleItem : "+leftobj+" + "+rightobj+" nach "+destdir);
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("copyDoubleItem: Illegal answer from server!!"+super.getError());
           return null;
       }
       
       if(result.getExitCode() != 0)
       {
           error("copyDoubleItem: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   } 


   /**
    * Only the topic name is sent; the request is declared with a single element.
    */
   public SReqObj requestGetFlatplan(String topicname, int topictype)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_FLATPLAN,1,1,true);
       if (request==null)
       {
           return null;
       }
       
       request.setStringElement(topicname);
       debug("requestGetFlatplan, (topicname="+topicname+") sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetFlatplan: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetFlatplan: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   

   /**
    * Declared with two parameters: the flat plan id and one array of slot entries. A plan name
    * without its parent (a new or renamed plan) is sent below parenttopicname; topictype and
    * pagerange are not sent.
    */
   public SReqObj requestSetFlatplan(String parenttopicname, int topictype,
                                     String flatplanname, String pagerange, Flatplan fp)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(SET_FLATPLAN,1,2,true);
       if (request == null)
       {
           return null;
       }
       
       // plannedPages sizes the outer array, numOfSlots drives the loop and numOfAssigns is only
       // logged.
       int plannedPages, numOfAssigns, numOfSlots;
       plannedPages = fp.plannedPages();
       numOfAssigns = fp.usedPages();
       numOfSlots = fp.size();
       debug("requestSetFlatplan, plannedPages="+plannedPages+", numOfSlots="+numOfSlots+
               ", numOfAssigns="+numOfAssigns);
       
       SReqObj planPagesArrObj = new SReqObj(getEncoding());
       if (planPagesArrObj==null) { return null; }
       planPagesArrObj.setArray(plannedPages);
       
       for (int i=0; i < numOfSlots; i++)
       {
           FlatplanObject obj = fp.get(i);
           if (obj==null || obj==null) continue;
           
           debug("requestSetFlatplan, left ["+i+"] has assignment "+obj);
           debug("        Index="+obj.getIndex());
           debug("        Topicname="+obj.getRefTopicname());
           debug("        Itemname="+obj.getRefItemname());
           debug("        AssignItem="+obj.getAssignment());
           debug("        Pagina="+obj.getPagina());
           debug("        SheetIndex="+obj.getSheetIndex());
           debug("        ContentKind="+obj.getContentKind());
           // Each slot becomes a six-element tuple: index, referenced topic, referenced item,
           // pagina, sheet index and content kind. Slots without an assignment send "" for both
           // references.
           SReqObj pageArrObj1 = new SReqObj(getEncoding());
           pageArrObj1.setArray(6);
           pageArrObj1.setIntElement(obj.getIndex());     
           if(obj.hasAssignment() == true)
           {
               pageArrObj1.setStringElement(obj.getRefTopicname());
               pageArrObj1.setStringElement(obj.getRefItemname());
           }
           else
           {
               pageArrObj1.setStringElement("");
               pageArrObj1.setStringElement("");
           }          
           pageArrObj1.setStringElement(obj.getPagina());
           // When the plan has no sheets the sheet index is sent as -1 instead of the slot's
           // stored value.
           if(fp.getSheetCount() <= 0)
           {
               pageArrObj1.setIntElement(-1); 
           }
           else
           {
               pageArrObj1.setIntElement(obj.getSheetIndex());
           }
           pageArrObj1.setIntElement(obj.getContentKind());
           planPagesArrObj.setElement(pageArrObj1);
       }
       
       // Example: parent "A" with name "plan1" sends "A/plan1", while "A/plan1" is sent unchanged;
       // a name starting with another parent, such as "B/plan1", becomes "A/B/plan1".
       request.setStringElement(flatplanname.startsWith(parenttopicname+"/") ? flatplanname : parenttopicname+"/"+flatplanname);
       request.setElement(planPagesArrObj);
       
       debug("requestSetFlatplan, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetFlatplan: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetFlatplan: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Only the topic name is sent, as the single element of version 1.
    */
   public SReqObj requestRemoveFlatplan(String topicname, int topictype)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(REMOVE_FLATPLAN,1,1,true);
       if (request==null)
       {
           return null;
       }
       
       request.setStringElement(topicname);
       debug("requestRemoveFlatplan, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestRemoveFlatplan: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestRemoveFlatplan: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   
   /**
    * Same one-element layout as requestRemoveFlatplan under the REMOVE_FOLDER name.
    */
   public SReqObj requestRemoveFolder(String topicname, int topictype)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(REMOVE_FOLDER,1,1,true);
       if (request == null)
       {
           return null;
       }
       
       request.setStringElement(topicname);
       debug("requestRemoveFolder, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestRemoveFolder: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestRemoveFolder: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }   


   /**
    * Sends the raw source and destination profile bytes, then one array per colour whose length
    * comes from that colour's int array, so colours with different component counts can be mixed.
    * Example: a colour {0, 50, 100, 0} becomes a four-int array. A null vector is refused; an
    * empty one sends an empty array.
    */
   public SReqObj requestTransformColors(byte[] srcprofiledata, 
                                         byte[] dstprofiledata, 
                                         Vector srcColors)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       if(srcColors == null)
       {
           error("requestTransformColors: 'srcColors' must not be empty!");
           return null;
       }
       request = super.createRequest(TRANSFORM_COLORS,1,3,true);
       request.setDataElement(srcprofiledata);
       request.setDataElement(dstprofiledata);
       
       SReqObj colorArrObj = new SReqObj(getEncoding());
       if(colorArrObj == null) { error("requestTransformColors: cannot create color array object!");
                                 return null; }
       colorArrObj.setArray(srcColors.size());
       for(int i = 0; i < srcColors.size(); i++)
       {
           int[] cmyk = (int[])srcColors.get(i);
           SReqObj cmykArrObj = new SReqObj(getEncoding());
           if(cmykArrObj == null) { error("requestTransformColors: cannot create cmyk array object!");
                                    return null; }
           cmykArrObj.setArray(cmyk.length);
           for(int j = 0; j < cmyk.length; j++)
           {
               cmykArrObj.setIntElement(cmyk[j]);
           }
           colorArrObj.setElement(cmykArrObj);
       }
       request.setElement(colorArrObj);       
       
       debug("requestTransformColors, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestTransformColors: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestTransformColors: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   

   /**
    * Sends the eight correction values as doubles in the fixed order temperature, green-purple,
    * then hue and chroma for red, green and blue.
    */
   public SReqObj requestSetDisplayCorrection(double temperature, 
                                              double greenPurple, 
                                              double redHue, 
                                              double redChroma, 
                                              double greenHue, 
                                              double greenChroma, 
                                              double blueHue, 
                                              double blueChroma)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(SET_DISPLAYCORRECTION,1,8,true);
       
       request.setDoubleElement(temperature);
       
       request.setDoubleElement(greenPurple);
       request.setDoubleElement(redHue);
       request.setDoubleElement(redChroma);
       request.setDoubleElement(greenHue);
       request.setDoubleElement(greenChroma);
       request.setDoubleElement(blueHue);
       request.setDoubleElement(blueChroma);
       
       debug("requestSetDisplayCorrection, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetDisplayCorrection: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetDisplayCorrection: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }



   /**
    * Seven elements: mode, company name, user name, host name, display index, date int and an
    * attachments array. Each attachment becomes a [name, data] pair. attachments must be non-null
    * and contain only report attachment objects, since size() and the cast are applied without
    * checks.
    */
   public SReqObj requestSendReportMail(int mode, String companyname, String username, 
                                        String hostname, int displayindex, 
                                        int date, Vector attachments)
       {
           clearError();
           SReqObj result = null;
           SReqObj request = null;
           request = super.createRequest(SEND_REPORTMAIL,1,7,true);
           
           request.setIntElement(mode);
           request.setStringElement(companyname);
           request.setStringElement(username);
           request.setStringElement(hostname);
           request.setIntElement(displayindex);
           request.setIntElement(date);
           SReqObj attsArrObj = new SReqObj(getEncoding());
           if(attsArrObj == null) { error("requestSendReportMail: cannot create attachements array object!");
                                    return null; }
           attsArrObj.setArray(attachments.size());
           for(int i = 0; i < attachments.size(); i++)
           {
               BasICColorReportAttachmentObject attobj = (BasICColorReportAttachmentObject)attachments.get(i);
               SReqObj attArrObj = new SReqObj(getEncoding());
               if(attArrObj == null) { error("requestSendReportMail: cannot create attachment tupel object!");
                                        return null; }
               attArrObj.setArray(2);
               attArrObj.setStringElement(attobj.getName());
               attArrObj.setDataElement(attobj.getData());
               attsArrObj.setElement(attArrObj);
           }
           request.setElement(attsArrObj);
           
           result = super.sendRequest(request, false);
           if (result==null)
           {
               error("requestSendReportMail: Illegal answer from server!!"+super.getError());
               return null;
           }
           if(result.getExitCode() != 0)
           {
               error("requestSendReportMail: exitMsg="+result.getExitMsg());
               return null;
           }
           else
               return result;
       }
   


   /**
    * Sends [topic, type, parameter type, int value]; the String overload below uses the same name
    * and version with a string value.
    */
   public SReqObj requestSetTopicParameter(String topicname, int topictype, 
                                           int parametertype, int value)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(SET_TOPICPARAMETER,1,4,true);
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setIntElement(parametertype);
       request.setIntElement(value);
       
       debug("requestSetTopicParameter, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetTopicParameter: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetTopicParameter: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Same as the int overload but the value is sent as a string element.
    */
   public SReqObj requestSetTopicParameter(String topicname, int topictype, 
                                           int parametertype, String value)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       request = super.createRequest(SET_TOPICPARAMETER,1,4,true);
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setIntElement(parametertype);
       request.setStringElement(value);
       
       debug("requestSetTopicParameter, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetTopicParameter: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetTopicParameter: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }

   /**
    * Sends only the topic name as the single element of version 1.
    */
   public SReqObj requestGetFolderParameters(String topicname)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       request = super.createRequest(GET_FOLDERPARAMETERS,1,1,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       debug("requestGetFolderParameters, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetFolderParameters: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetFolderParameters: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Version 2 appends the position int as fourth top-level element; both versions send topic
    * name, new subdirectory and a seven-element parameter array. Within that array, a null page
    * range, page number scheme or ftp site list is sent as a void element rather than an empty
    * string. visibilities must not be null.
    */
   public SReqObj requestSetFolderParameters(boolean v2, String topicname, String newsubdir, 
                                             String displayName, String pageRangeStr, 
                                             int pages, String pageNumberScheme, Vector ftpSites, 
                                             int position, int contentTypeIndex, Vector visibilities)

   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       debug("requestSetFolderParameters, topicname="+topicname+", newsubdir="+newsubdir+
               ", displayName="+displayName+", pageRangeStr="+pageRangeStr+", pages="+pages+
               ", pageNumberScheme="+pageNumberScheme+", ftpSites="+ftpSites+", position="+position+
               ", contentTypeIndex="+contentTypeIndex+", visibilities="+
               ANnewNodeObject.visibilitiesToStr(visibilities));
       boolean sheetMode = (pages > -1) && (pageRangeStr == null || pageRangeStr.length() <= 0);
       boolean createMode = (sheetMode && position > -1) || (newsubdir != null && newsubdir.length() > 0);
       if (v2)
       {
           request = super.createRequest(SET_FOLDERPARAMETERS,2,4,true);
       }
       else
       {
           request = super.createRequest(SET_FOLDERPARAMETERS,1,3,true);
       }
       request.setStringElement(topicname);
       request.setStringElement(newsubdir);
       
       SReqObj paraArrObj = new SReqObj(getEncoding());
       if(paraArrObj == null) { error("requestSetFolderParameters: cannot create parameters array object!"); 
                                return null; }
       paraArrObj.setArray(7);
       
    // array element 1
       paraArrObj.setStringElement(displayName);
       
    // array element 2
       if (pageRangeStr == null) paraArrObj.setVoidElement();
       else                      paraArrObj.setStringElement(pageRangeStr);
       
    // array element 3
       if (pageNumberScheme == null) paraArrObj.setVoidElement();
       else                          paraArrObj.setStringElement(pageNumberScheme);
      
    // array element 4
       debug("paraArrObj="+paraArrObj);
       // Each ftp site entry is cast to String, so the vector must contain only strings.
       if (ftpSites == null) paraArrObj.setVoidElement();
       else                  
       {
           SReqObj ftpArrObj = new SReqObj(getEncoding());
           if(ftpArrObj == null) { error("requestSetFolderParameters: cannot create ftp params array object!"); 
                                   return null; }
           ftpArrObj.setArray(ftpSites.size());
           String name;
           for (int i=0; i < ftpSites.size(); i++)
           {
               name = (String)ftpSites.get(i);
               ftpArrObj.setStringElement(name);
           }
           paraArrObj.setElement(ftpArrObj);
           
       }
       
     // array element 5
       paraArrObj.setIntElement(pages);
       
     // array element 6
       paraArrObj.setIntElement(contentTypeIndex);
       
     // array element 7
       SReqObj visArrObj = new SReqObj(getEncoding());
       // One [companyName, users] pair is added for each company marked visible; its size comes
       // from countVisibleCompanies so it matches the companies added by the loop.
       visArrObj.setArray(ANnewNodeObject.countVisibleCompanies(visibilities));
       ANcompanyObject co;
       for(int i = 0; i < visibilities.size(); i++)
       {
           co = (ANcompanyObject)visibilities.get(i);
           if(co != null && co.isVisibleForCompany() == true)
           {
               SReqObj companyArrObj = new SReqObj(getEncoding());
               companyArrObj.setArray(2);
               
               companyArrObj.setStringElement(co.getCompanyName());
               SReqObj userArrObj = new SReqObj(getEncoding());
               // An empty user array means the company's folder is visible to all its users;
               // otherwise only usernames marked visible are listed.
               if(co.hasVisibleForAllUser() == true)
               {
                   userArrObj.setArray(0);
               }
               else
               {
                   userArrObj.setArray(co.countVisibleForUser());
                   Vector userlist = co.getUserlist();
                   if(userlist != null)
                   {
                       ANcompanyUserObject cuo;
                       for(int j = 0; j < userlist.size(); j++)
                       {
                           cuo = (ANcompanyUserObject)userlist.get(j);
                           if(cuo != null && cuo.isVisibleForUser() == true)
                           {
                               userArrObj.setStringElement(cuo.getUsername());
                           }
                       }
                   }
               }
               companyArrObj.setElement(userArrObj);
               visArrObj.setElement(companyArrObj);
           }
       }
       paraArrObj.setElement(visArrObj);
       request.setElement(paraArrObj);       
       // The position is sent only in version 2, so version 1 ignores the position argument.
       if (v2)
       {
           request.setIntElement(position);
       }
       
       debug("request="+request+", paraArrObj="+paraArrObj);
       debug("requestSetFolderParameters, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetFolderParameters: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetFolderParameters: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   
   /**
    * Sends topic name and type as version 1 and returns the reply only on exit code 0.
    */
   public SReqObj requestGetPrintPlantList(String topicname, int topictype)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGetPrintPlantList, topicname="+topicname);
       
       request = super.createRequest(GET_PRINTPLANTLIST,1,2,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       debug("requestGetPrintPlantList, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetPrintPlantList: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetPrintPlantList: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }


   /**
    * Only modified plants are sent, and the array size comes from countModified. Each ftp or sftp
    * entry has eight slots: name, op, method, server, production dir, user, password and submode.
    * Other plants have six: name, op, method, transfer mode, production dir and async temp dir.
    * plantlist must not be null.
    */
   public SReqObj requestSetPrintPlantList(String topicname, int topictype, ANplantList plantlist)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestSetPrintPlantList, topicname="+topicname);
       
       request=super.createRequest(SET_PRINTPLANTLIST,1,3,true);
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       SReqObj plantArrObj = new SReqObj(getEncoding());
       if(plantArrObj == null) { error("requestSetPrintPlantList: cannot create parameters array object!"); 
                                 return null; }
       plantArrObj.setArray(plantlist.countModified());
       
       for(int i = 0; i < plantlist.size(); i++)
       {
           ANplantObject obj = (ANplantObject)plantlist.get(i);
           if(obj.getModified())
           {
               SReqObj paraArrObj = new SReqObj(getEncoding());
               if(paraArrObj == null) { error("requestSetPrintPlantList: cannot create sub parameters array object!"); 
                                        return null; }
               if(obj.ftpMethod() || obj.sftpMethod())
               {
                   paraArrObj.setArray(8);
               }
               else
               {
                   paraArrObj.setArray(6);
               }
               
            // array element 1
               paraArrObj.setStringElement(obj.getName());
               
            // array element 2
               paraArrObj.setIntElement(obj.getOp());
               
            // array element 3; method 3 is sent as method 2 with submode 1
               int mymethod = obj.getMethod();
               int submode = 0;
               if(mymethod == 3)
               {
                   mymethod = 2;
                   submode = 1;
               }
               paraArrObj.setIntElement(mymethod);
               
            // array element 4
               if(obj.ftpMethod() || obj.sftpMethod())
               {
                   // An entry reporting an ftp or sftp method must be an ANftpObject, any other an
                   // ANnfsObject, otherwise the casts fail.
                   paraArrObj.setStringElement(((ANftpObject)obj).getServername());
                   paraArrObj.setStringElement(((ANftpObject)obj).getProductionDir());
                   paraArrObj.setStringElement(((ANftpObject)obj).getUserName());
                   paraArrObj.setStringElement(((ANftpObject)obj).getPassword());
               }
               else
               {
                   paraArrObj.setIntElement(((ANnfsObject)obj).getTransferMode());
                   paraArrObj.setStringElement(((ANnfsObject)obj).getProductionDir());
                   paraArrObj.setStringElement(((ANnfsObject)obj).getAsyncTmpDir());
               }
               // The submode is only transmitted for ftp and sftp entries.
               if(obj.ftpMethod() || obj.sftpMethod())
               {
                // array element 5
                   paraArrObj.setIntElement(submode);
               }
               plantArrObj.setElement(paraArrObj);
           }
       }
       request.setElement(plantArrObj);       
       
       debug("requestSetPrintPlantList, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetPrintPlantList: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetPrintPlantList: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }   
   
   /**
    * Sends topic name and type as two elements of version 1.
    */
   public SReqObj requestGetTopicPrintPlants(String topicname, int topictype)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGetTopicPrintPlants, topicname="+topicname);
       
       request = super.createRequest(GET_TOPICPRINTPLANTS,1,2,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       debug("requestGetTopicPrintPlants, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetTopicPrintPlants: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetTopicPrintPlants: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Sends topic name, type and language; a null createRequest result returns null without error
    * text.
    */
   public SReqObj requestGetTopicErrors(String topicname, int topictype, String lang)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGetTopicErrors, topicname="+topicname);
       
       request = super.createRequest(GET_TOPICERRORS,1,3,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(lang);
       
       debug("requestGetTopicErrors, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetTopicErrors: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetTopicErrors: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Sends topic name and type as two elements of version 1.
    */
   public SReqObj requestGetTopicMessage(String topicname, int topictype)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGetTopicMessage, topicname="+topicname);
       
       request = super.createRequest(GET_TOPIC_MESSAGE,1,2,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       debug("requestGetTopicMessage, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetTopicMessage: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetTopicMessage: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * The message goes as a [tagtype, text] array after topic name and type, giving three top-level
    * elements.
    */
   public SReqObj requestSetTopicMessage(String topicname, int topictype, 
                                         int tagtype, String text)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestSetTopicMessage, topicname="+topicname);
       
       request = super.createRequest(SET_TOPIC_MESSAGE,1,3,true);
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       SReqObj msgArrObj = new SReqObj(getEncoding());
       if(msgArrObj == null) { error("requestSetTopicMessage: cannot create parameters array object!");
                               return null; }
       msgArrObj.setArray(2);
       msgArrObj.setIntElement(tagtype);
       msgArrObj.setStringElement(text);
       request.setElement(msgArrObj);
       
       debug("requestSetTopicMessage, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetTopicMessage: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetTopicMessage: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Sends topic type, user and language, then one entry per non-null period carrying from and to
    * as ints and the finished-topics flag. periods must not be null.
    */
   public SReqObj requestGetProductionOverview(int topictype, String user, String lang, Vector periods)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGetProductionOverview, user="+user);
       
       request = super.createRequest(GET_PRODUCTIONOVERVIEW,1,4,true);
       if (request==null) return null;
       
       request.setIntElement(topictype);
       request.setStringElement(user);
       request.setStringElement(lang);
       
       SReqObj periodArray = new SReqObj(getEncoding());
       if(periodArray == null) { error("requestGetProductionOverview: cannot create request period array object!");
                                 return null; }
       periodArray.setArray(periods.size());
       for(Iterator it = periods.iterator(); it.hasNext();)
       {
           ANprodPeriod p = (ANprodPeriod)it.next();
           if(p != null)
           {
               SReqObj period = new SReqObj(getEncoding());
               period.setArray(2);
               if(period == null) { error("requestGetProductionOverview: cannot create request period object!");
                                        return null; }
               period.setIntElement(p.fromInt());
               period.setIntElement(p.toInt());
               period.setBoolElement(p.getWithFinishedTopics());
               periodArray.setElement(period);
           }
       }
       request.setElement(periodArray);
       
       debug("requestGetProductionOverview, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetProductionOverview: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetProductionOverview: exitMsg="+result.getExitMsg());
           return null;
       }
       else return result;
   }
   

   /**
    * Sends topic name, type and the booklet column count as three elements.
    */
   public SReqObj requestGetTopicBookletNames(String topicname, int topictype, 
                                              int bookletColumns)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGetTopicBookletNames, topicname="+topicname);
       
       request = super.createRequest(GET_TOPICBOOKLETNAMES,1,3,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setIntElement(bookletColumns);
       
       debug("requestGetTopicBookletNames, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetTopicBookletNames: Illegal answer from server!!"
                   +super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetTopicBookletNames: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Sends topic, type, booklet id, name addon and an array of item ids; null ids are skipped.
    * itemids must not be null.
    */
   public SReqObj requestGenerateManualBooklet(String topicname, int topictype, 
                                               String bookletID, String bookletNameAddon, Vector itemids)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGenerateManualBooklet, topicname="+topicname);
       
       request = super.createRequest(GENERATE_MANUALBOOKLET,1,5,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(bookletID);
       request.setStringElement(bookletNameAddon);
       
       SReqObj itemidArray = new SReqObj(getEncoding());
       if(itemidArray == null) { error("requestGenerateManualBooklet: cannot create request itemid array object!");
                                 return null; }
       itemidArray.setArray(itemids.size());
       for(int i = 0; i < itemids.size(); i++)
       {
           String id = (String)itemids.get(i);
           if(id != null)
           {
               itemidArray.setStringElement(id);
           }
       }
       
       request.setElement(itemidArray);
       
       debug("requestGenerateManualBooklet, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGenerateManualBooklet: Illegal answer from server!!"
                   +super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetTopicBookletNames: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }

   /**
    * The new current version goes as a [major, minor] array after the item id.
    */
   public SReqObj requestSetCurrentItemVersion(String topicname, int topictype, 
                                               String itemid, int majornum, int minornum)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestSetCurrentItemVersion, topicname="+topicname);
       
       request = super.createRequest(SET_CURRENTITEMVERSION,1,4,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(itemid);
       
       SReqObj versArray = new SReqObj(getEncoding());
       if(versArray == null) { error("requestSetCurrentItemVersion: cannot create request new version array object!");
                                 return null; }

       versArray.setArray(2);
       versArray.setIntElement(majornum);
       versArray.setIntElement(minornum);

       request.setElement(versArray);
       
       debug("requestSetCurrentItemVersion, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetCurrentItemVersion: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetCurrentItemVersion: exitMsg="+result.getExitMsg());
           return null;
       }
       else
       {
           return result;
       }
   }
   

   /**
    * Sends only topic name and type; the reply carries the responsibilities.
    */
   public SReqObj requestGetPageResponsibilities(String topicname, int topictype)
   {
     //-------- Vers. 1 -------------
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGetPageResponsibilities, topicname="+topicname);
       
       request = super.createRequest(GET_PAGERESPONSIBILITIES,1,3,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       debug("requestGetPageResponsibilities, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetPageResponsibilities: Illegal answer from server!!"
                   +super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetPageResponsibilities: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }


   /**
    * For each entry in newur, the same user's current entry is looked up in actur by user name.
    * Each user is sent as [name, pages, old revision-done, new revision-done]; when the user is
    * absent from actur both revision-done strings are sent empty. Both lists must be non-null.
    */
   public SReqObj requestSetPageResponsibilities(String topicname, int topictype, 
                                                 ANuserResponsibilities actur,
                                                 ANuserResponsibilities newur)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestSetPageResponsibilities, topicname="+topicname+", userResp="+newur);
       
       request = super.createRequest(SET_PAGERESPONSIBILITIES,1,3,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       SReqObj respArray = new SReqObj(getEncoding());
       if(respArray == null) { error("requestSetPageResponsibilities: cannot create requests user responsibilities array object!");
                               return null; }
       respArray.setArray(newur.size());
       for(int i = 0; i < newur.size(); i++)
       {
           ANuserResponsibility nobj = (ANuserResponsibility)newur.get(i);
           if(nobj != null)
           {
               ANuserResponsibility aobj = actur.getUserResponsibility(nobj.getUserName());
               SReqObj userArray = new SReqObj(getEncoding());
               if(userArray == null) { error("requestSetPageResponsibilities: cannot create requests user array object!");
                                       return null; }
               String oldrevdone = "";
               String newrefdone = "";
               if(aobj != null)
               {
                   oldrevdone = aobj.getRevisionDoneFor();
                   newrefdone = nobj.getRevisionDoneFor();
               }
               userArray.setArray(4);
               userArray.setStringElement(nobj.getUserName());
               userArray.setStringElement(nobj.getPagesResponsibleFor());
               userArray.setStringElement(oldrevdone);
               userArray.setStringElement(newrefdone);
               respArray.setElement(userArray);
           }
       }
       request.setElement(respArray);       
       
       debug("requestSetPageResponsibilities, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetPageResponsibilities: Illegal answer from server!!"
                   +super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetPageResponsibilities: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Sends topic, type and item id as three elements of version 1.
    */
   public SReqObj requestGetItemRevisionDone(String topicname, int topictype, String itemid)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGetItemRevisionDone, topicname="+topicname+", itemid="+itemid);
       
       request = super.createRequest(GET_ITEM_REVISIONDONE,1,3,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(itemid);
       
       debug("requestGetItemRevisionDone, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetItemRevisionDone: Illegal answer from server!!"
                   +super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetItemRevisionDone: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Sends topic, type, item id, user name and the revision-done flag as a boolean element.
    */
   public SReqObj requestSetItemRevisionDone(String topicname, int topictype, 
                                             String itemid,String username,boolean revdone)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestSetItemRevisionDone, topicname="+topicname+", itemid="+itemid+
               ", username="+username+", revdone="+revdone);
       
       request = super.createRequest(SET_ITEM_REVISIONDONE,1,5,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setStringElement(itemid);
       request.setStringElement(username);
       request.setBoolElement(revdone);
       
       debug("requestSetItemRevisionDone, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetItemRevisionDone: Illegal answer from server!!"
                   +super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetItemRevisionDone: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Sends topic, type, form number and group description as four elements of version 1.
    */
   public SReqObj requestGetPageFlipItems(String topicname, int topictype, 
                                          int formnumber, String groupdesc)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestGetPageFlipItems, topicname="+topicname+", fornnumber="+formnumber+", groupdesc="+groupdesc);
       
       request = super.createRequest(GET_PAGEFLIPITEMS,1,4,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       request.setIntElement(formnumber);
       request.setStringElement(groupdesc);
       
       debug("requestGetPageFlipItems, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestGetPageFlipItems: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestGetPageFlipItems: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Only items whose page number was set by hand are sent, each as [id, page number, multipage
    * flag]; the array size comes from countManuallySetPageNums. list must not be null.
    */
   public SReqObj requestSetPageNumbers(String topicname, int topictype, ANitemList list)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestSetPageNumbers, topicname="+topicname);
       
       request = super.createRequest(SET_PAGENUMBERS,1,3,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       SReqObj pageArray = new SReqObj(getEncoding());
       if(pageArray == null) { error("requestSetPageNumbers: cannot create requests pages array object!");
                                        return null; }
       pageArray.setArray(list.countManuallySetPageNums());
       
       for(int i = 0; i < list.size(); i++)
       {
           ANitemObject obj = (ANitemObject)list.get(i);
           
           if(obj != null && obj.getManuallySetPageNum() == true)
           {
               debug("requestSetPageNumbers, manuallySetPageNum for "+obj.getId());
               SReqObj pArray = new SReqObj(getEncoding());
               if(pArray == null) { error("requestSetPageNumbers: cannot create requests p array object!");
                                    return null; }
               pArray.setArray(3);
               pArray.setStringElement(obj.getId());
               pArray.setIntElement(obj.getPageNum());
               pArray.setBoolElement(obj.isMultipage());
               
               debug("requestSetPageNumbers, pArray=["+obj.getId()+", "+obj.getPageNum()+
                       ", multiPage="+obj.isMultipage()+"]");
               
               pageArray.setElement(pArray);
           }
       }   
       request.setElement(pageArray);
       
       debug("requestSetPageNumbers, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetPageNumbers: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetPageNumbers: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Each non-null item is sent as [id, colour tag int, username tag string], with no filtering by
    * a modified flag.
    */
   public SReqObj requestSetItemTags(String topicname, int topictype, ANitemList list)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestSetItemTags, topicname="+topicname);
       
       request = super.createRequest(SET_ITEMTAGS,1,3,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       SReqObj pageArray = new SReqObj(getEncoding());
       if(pageArray == null) { error("requestSetItemTags: cannot create requests pages array object!");
                                        return null; }
       pageArray.setArray(list.size());
       
       for(int i = 0; i < list.size(); i++)
       {
           ANitemObject obj = (ANitemObject)list.get(i);
           
           if(obj != null)
           {
               SReqObj pArray = new SReqObj(getEncoding());
               if(pArray == null) { error("requestSetItemTags: cannot create requests p array object!");
                                    return null; }
               pArray.setArray(3);
               pArray.setStringElement(obj.getId());
               pArray.setIntElement(obj.getColorTagValue());
               pArray.setStringElement(obj.getUsernameTagValue());
               
               pageArray.setElement(pArray);
           }
       }   
       request.setElement(pageArray);
       
       debug("requestSetItemTags, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSetItemTags: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSetItemTags exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Sends an id array of the pageboard objects, null entries skipped, followed by the destination
    * directory and the file-kind int passed through unchanged.
    */
   public SReqObj requestCopyPageboardFiles(String topicname, int topictype, ArrayList list,
                                            String destdir, int fileKindSetInt)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestCopyPageboardFiles, topicname="+topicname);
       
       request = super.createRequest(COPY_PAGEBOARDFILES,1,5,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       SReqObj itemArray = new SReqObj(getEncoding());
       if(itemArray == null) { error("requestCopyPageboardFiles: cannot create requests item array object!");
                                        return null; }
       itemArray.setArray(list.size());
       
       for(int i = 0; i < list.size(); i++)
       {
           PageboardFilesObject obj = (PageboardFilesObject)list.get(i);
           
           if(obj != null)
           {
               itemArray.setStringElement(obj.getId());
           }
       }   
       request.setElement(itemArray);
       request.setStringElement(destdir);
       request.setIntElement(fileKindSetInt);
       
       debug("requestCopyPageboardFiles, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestCopyPageboardFiles: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestCopyPageboardFiles: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Each non-null pageboard object becomes [id, scribbled overview file, scribbling path file]
    * with the full file names.
    */
   public SReqObj requestSavePageboardFiles(String topicname, int topictype, ArrayList list)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestSavePageboardFiles, topicname="+topicname);
       
       request = super.createRequest(SAVE_PAGEBOARDFILES,1,3,true);
       if (request==null) return null;
       
       request.setStringElement(topicname);
       request.setIntElement(topictype);
       
       SReqObj pageArray = new SReqObj(getEncoding());
       if(pageArray == null) { error("requestSavePageboardFiles: cannot create requests page array object!");
                                        return null; }
       pageArray.setArray(list.size());
       
       for(int inx = 0; inx < list.size(); inx++)
       {
           PageboardFilesObject obj = (PageboardFilesObject)list.get(inx);
           
           if(obj != null)
           {
               SReqObj filesArray = new SReqObj(getEncoding());
               if(filesArray == null) { error("requestSavePageboardFiles: cannot create requests files array object!");
                                        return null; }
               filesArray.setArray(3);
               filesArray.setStringElement(obj.getId());
               filesArray.setStringElement(obj.getFullScribbledOvwFile());
               filesArray.setStringElement(obj.getFullScribblingPathFile());
               
               pageArray.setElement(filesArray);
           }
       }   
       request.setElement(pageArray);
       
       debug("requestSavePageboardFiles, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestSavePageboardFiles: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestSavePageboardFiles: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
   

   /**
    * Sends the UUID as the single element of version 1 and returns the reply only on exit code 0.
    */
   public SReqObj requestQueryHyperlinkUUID(String uuid)
   {
       clearError();
       SReqObj result = null;
       SReqObj request = null;
       
       debug("requestQueryHyperlinkUUID, uuid="+uuid);
       
       request = super.createRequest(QUERY_HYPERLINK_UUID,1,1,true);
       if (request==null) return null;
       
       request.setStringElement(uuid);
       
       debug("requestQueryHyperlinkUUID, sending request...");
       
       result = super.sendRequest(request, false);
       if (result==null)
       {
           error("requestQueryHyperlinkUUID: Illegal answer from server!!"+super.getError());
           return null;
       }
       if(result.getExitCode() != 0)
       {
           error("requestQueryHyperlinkUUID: exitMsg="+result.getExitMsg());
           return null;
       }
       else
           return result;
   }
}

package dradanix;

import base.ANlogger;
import base.ANnetBase;
import base.Profiling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import lists.ANi2kPortalList;
import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;

import objects.ANorderObject;
import objects.ANuuidObject;

import zenlevan.ANoverviewList;
import zenlevan.ANprodList;

/** A collection of workflow clients. */
public class ANclients implements Serializable {
    private static final long serialVersionUID = -8717671986526504937L;
    private static final String sectionN = "ANclients";

    private final static boolean SEND_WARNING_MAILS= false;

    private ArrayList clients= null;
    private int last=0;
    private ANuserInfos ui= null;  // user and access definition, repeated on every starting server (user infos). If relations differ show warning message
    private String uiHost= "";     // where user infos are read the first time over all clients, if differ user infos between servers -> use first
    private int userInfosCongurationDiff= 0;  	 // if not 0 allso find a differs in user infos between servers
    private String userInfosCongurationDiffHost= "";  	 // host with differs in user infos between servers 

    /* configuration of warning mail
     */
    private static boolean warningMail= true;
    private static Hashtable lastmails= new Hashtable();

    /** Constructor */
    public ANclients() {
	clients= new ArrayList();
    }

    private void debug(String msg) {ANlogger.debug("ANclients: "+msg);}
    private void debugl(String msg) {ANlogger.debug_low("ANclients: "+msg);}
    private void debug_force(String msg) { ANlogger.debug_force( "ANclients: "+ msg); }
    private void warn(String msg) {ANlogger.warn("ANclients: "+msg);}
    private void error(String msg) {ANlogger.error("ANclients: "+msg);}

    public void add(ANclient conn) {clients.add(conn); }
    public int clientNum() {return clients.size(); }
    /** Ermittelt wieviele Server korrekt angesprochen werden konnten, sein korrekter User eingeloggt und authorisiert wurde */
    public int accessableServer() {
	int count=0;
	ANclient cl= null;

	for (int inx=0; inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx);
	    if (cl != null) count++;
	}
	return count;
    }

    /** User and access definition are repeated on every starting server (user infos)
	PRECONDITION: user has authorisation to use workflow
	PRECONDITION: user has authorisation to use i2k
    */
    public ANuserInfos getUserInfos(Userdata ud, String userID, boolean onlyValidLogins) {
	// With no clients, or none with a non-null entry, nothing is merged and the cached infos are
	// left as they were.
	if (clientNum() <= 0) return null;
	if (accessableServer() <= 0) return null;

	// Reset the per-call state so a diff or host left over from an earlier call cannot trigger a
	// warning in checkAndEmitUserInfosWarning.
	userInfosCongurationDiff= 0;
	int diff= 0;
	ANclient cl= null;
	ANuserInfos ui= null;
	this.ui= null;
	uiHost= "";

	for (int inx=0; inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx);
	    if (cl == null) continue;
		    
	    // With onlyValidLogins false, servers where the user is not authorized still contribute
	    // user infos.
	    if (!onlyValidLogins || cl.userHasAuthorization()) {
		debug("### getUserInfos for user@host ["+userID+"@"+cl.getHost()+
                      "], onlyForValidLogins="+onlyValidLogins+", userHasAuthorization="+cl.userHasAuthorization()+" ...");
		ui= cl.getUserInfos(userID);
		if (ui != null) {
                    // The first server returning non-null infos becomes the reference; later
                    // servers only fill gaps or widen limits, they never replace it.
                    if (this.ui== null) {
                        // first entry always counts
                        debug("    Uebernahme als erster Eintrag!");
                        this.ui= ui;
                        uiHost= cl.getHost();
                    } else {
                        // Only the last differing host and its diff code are kept, so with three
                        // servers a later mismatch overwrites an earlier one.
                        diff= this.ui.differsTo(ui);
                        if (diff != 0) {
                            // only show warning
                            debug("    Diff between host "+uiHost+"  and  "+cl.getHost()+" -> "+ANuserInfos.printDiffersResult(diff));
                            userInfosCongurationDiffHost= cl.getHost();
                            userInfosCongurationDiff= diff;
                        } else {
                            debug("    Diff -> "+ANuserInfos.printDiffersResult(diff));
                        }

                        // Korrekturen, dass wenigstens bestimmte Infos vollständig sind
                        if (this.ui != null) { // that really has something to say...
                            // The logo is taken from the first later server that has a non-empty
                            // one, and only while the reference has none.
                            if ((this.ui.getLogo() == null || this.ui.getLogo().length() <= 0)
                                && ui != null && ui.getLogo() != null && ui.getLogo().length() > 0) {
                                this.ui.setLogo(ui.getLogo());
                            }

                            // Merge rules: start pages and expire date keep the maximum, page
                            // responsibility keeps the minimum, wall message keeps the maximum.
                            // For example, reference 2 start pages and another server 5 gives 5.
                            if (this.ui.getStartPage() < ui.getStartPage()) { // immer die maximale Anzahl an Startseiten nehmen
                                this.ui.setStartPage(ui.getStartPage());
                            }
                            if (this.ui.getExpireDate() < ui.getExpireDate()) { // immer das letzte Ablaufdatum nehmen
                                this.ui.setExpireDate(ui.getExpireDate());
                            }
                            if (this.ui.getPageResponsibilityPerm() > ui.getPageResponsibilityPerm()) { // immer nur min. behalten
                                this.ui.setPageResponsibilityPerm(ui.getPageResponsibilityPerm());
                            }
                            if (this.ui.getWallMessagePerm() < ui.getWallMessagePerm()) { // immer nur max. behalten
                                this.ui.setWallMessagePerm(ui.getWallMessagePerm());
                            }
                        }
		    }
		}
	    }
	}

	// Returns the merged infos object that is also cached in this.ui for getUserType; null if no
	// server returned infos.
	return this.ui;
    }

    /** Sollte nur im DebugModus verwendet werden!! */
    private String getRecipients(Userdata ud) {
	// Returns the first non-empty CC address found; the comma-joining below is never reached
	// because the first hit returns immediately.
	if (ud == null) return null;

	String recipients= null;
	ANorderList orderlist= ud.getOrderlist();
	if (orderlist == null || orderlist.isEmpty() == true) return null;

	for (int i=0; i< orderlist.size(); i++) {
	    ANorderObject obj= (ANorderObject)orderlist.get(i);
	    if (obj == null || obj.getCC() == null || obj.getCC().equals("")) continue;
	    if (recipients == null || recipients.contains(obj.getCC()) == false) {
		if (recipients == null || recipients.equals("")) { // simply send to EMAIL_CC address
		    recipients= obj.getCC(); 
		    return recipients;
		}
		recipients+= ","+obj.getCC();
	    }
	}

	return recipients;
    }

    private String getWarnmailBody(String userID, int diff, String host) {
        StringBuffer buf= new StringBuffer();
        buf.append("\n");
        buf.append("------------------------------------------------------\n");
        buf.append("***  Impose2000: WebCheck configuration warning!!  ***\n");
        buf.append("------------------------------------------------------\n");
        buf.append("\n");
        buf.append("There is a configuration problem for the user '"+userID+"'\n");
        buf.append("The configured user infos for this user are different\n");
        buf.append("between two or more connected Impose2000 servers!\n");
        buf.append("\n");
        buf.append("   cause: '"+ANuserInfos.printDiffersResult(diff)+"'\n");
        buf.append("   on server: '"+host+"'\n");
        buf.append("   user: '"+userID+"'\n");
        buf.append("\n");
        buf.append("This is only a warning, but this problem may cause\n");
        buf.append("unexpected behaviour with the user settings...\n");
        buf.append("\n");
        buf.append("This is an automated mail from your WebCheck server,\n"+
                   "please don't reply\n");
        buf.append("have a nice day...\n");
        return buf.toString();
    }

    /**
     * Allows at most one mail per user within 24 hours. The timestamp is recorded even when
     * warningMail is false, so the daily window still advances.
     */
    private boolean itsTimeForAMail(String userID) {
        long onehour=  60*60*1000L;
        long halfday= 12*onehour;
        long oneday=  24*onehour;
        debug("itsTimeForAMail: userID="+userID);

	// !1x pro Tag ein Mail verschicken!!
        Long timestamp= (Long)lastmails.get(userID);
        if (timestamp != null) {
            long timestampval= timestamp.longValue();
            long yetBeforeOneday= new Date().getTime()-oneday;
            // For example, a mail sent 23 hours ago has a timestamp later than now minus 24 hours,
            // so it returns false.
            if (timestampval > yetBeforeOneday) {
                // vor noch vor keinem Tag war das Mail versendet worden ...
                debug("itsTimeForAMail: ...no user info warning mail needed yet");
                return false;
            }
        }

        long timestampval= new Date().getTime();
        lastmails.put(userID, new Long(timestampval));
        return warningMail;
    }

    /** Warne als Administration, da unterschiedliche Konfiguration an Servern vorliegen.
        Es wird nur eine Warnung ins Log geschrieben.
    */
    private void warnDifferentUserInfos(Userdata ud, String userID, int diff, String diffhost) {
	// Only the diff code is logged here; ud, userID and diffhost are not used.
	warn("user infos are different ("+
             ANuserInfos.printDiffersResult(diff)+") between two or more server!");
    }

    /** User and access definition is repeated on every starting server (user infos) */
    public void checkAndEmitUserInfosWarning(Userdata ud, String userID) {
	// With zero or one client there is nothing to compare, so no warning is emitted.
	if (clientNum() <= 1) return;

	// Relies on state left by the last getUserInfos call, so that call must come first.
	if (userInfosCongurationDiff != 0) {
	    warnDifferentUserInfos(ud, userID, userInfosCongurationDiff, userInfosCongurationDiffHost);
	}
    }

    private int getUserType() {
	// Before getUserInfos has run, ui is null and the type defaults to 0.
	if (ui == null) return 0; // nothing defined at first request!
	return ui.getUserType();
    }

    public ANorderList getOrderList(Userdata ud, String sessionID, String userID) {
	if (clientNum() <= 0) return null;
	if (accessableServer() <= 0) {
	    return null;
	}

	// The multiServer flag is true for more than one configured client, not more than one
	// authorized one, and is passed to each client.
	boolean multiServer= multiServerMode();
	getUserType(); // first time null -> normal user
	int inx=0;
	int count=0;
	boolean useJavaScript= true;
	int groupMode= -1;

	Profiling pobj= new Profiling("ANclients: getOrderList");
	if (ud != null) {
	    useJavaScript= ud.withJavaScript();
	    groupMode= ud.getGroupDisplayMode();
	}
	ANorderList list= new ANorderList(ud, useJavaScript, groupMode);
	// Results from every authorized client are appended between setStart and setReady; a client
	// returning null is skipped.
	list.setStart();

	ANclient cl= null;
	for (;inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx);
	    if (cl == null) continue;
	    if (!cl.userHasAuthorization()) {
		continue;
	    }

	    ANorderList l= cl.getOrderList(ud, sessionID, userID, multiServer, useJavaScript);
	    if (l != null) {
		list.addAll(l);
		count++;
	    }
	}

	list.setReady();

	pobj.stopp();
	return list;
    }

    public ANworkflowList getWorkflowList(Userdata ud, String sessionID, String userID) {
	if (clientNum() <= 0) return null;
	if (accessableServer() <= 0) {
	    return null;
	}

	boolean multiServer= multiServerMode();
	getUserType(); // first time null -> normal user
	int inx=0;
	int count=0;

	boolean useJavaScript= true;

	Profiling pobj= new Profiling("ANclients: getWorkflowList");
	if (ud != null) useJavaScript= ud.withJavaScript();
	ANworkflowList list= new ANworkflowList(ud,useJavaScript);
	list.setStart();

	ANclient cl= null;
	for (;inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx);
	    if (cl == null) continue;
	    if (!cl.userHasAuthorization()) {
		continue;
	    }

	    ANworkflowList l= cl.getWorkflowList(ud, sessionID, userID, multiServer, useJavaScript);
	    if (l != null) {
		list.addAll(l);
		count++;
	    }
	}

	list.setReady();
	pobj.stopp();

	return list;
    }

    /** ALLE Server durchsuchen (USER-Unabhaengig), da Loginname eventuell
	nicht zutrifft... **/
    public ANtreeFolderList getTreeFolderList(Userdata ud, String sessionID, String userID) {
	if (clientNum() <= 0) return null;
	if (accessableServer() <= 0) {
	    return null;
	}

	boolean multiServer= multiServerMode();
	getUserType(); // first time null -> normal user
	int inx=0;
	int count=0;

	boolean useJavaScript= true;
	Profiling pobj= new Profiling("ANclients: getTreeFolderList (alle Server befragen)");
	if (ud != null) useJavaScript= ud.withJavaScript();
	ANtreeFolderList list= new ANtreeFolderList(ud,useJavaScript);
	// A constructor never returns null, so this check never fires.
	if (list == null) return null;
	list.setStart();

	ANclient cl= null;
	for (;inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx);
	    if (cl == null) continue;
	    if (!cl.userHasAuthorization()) {
		continue;
	    }

	    ANtreeFolderList l= cl.getTreeFolderList(ud, sessionID, userID, multiServer, useJavaScript);
	    if (l != null) {
		list.addAll(l);
		count++;
	    }
	}

	list.setReady();
	pobj.stopp();
	return list;
    }


    /** ALLE Server durchsuchen (USER-Unabhaengig), da Loginname eventuell
	nicht zutrifft... **/
    public ANi2kPortalList getI2KPortalList(Userdata ud, String sessionID, String userID) {
	if (clientNum() <= 0) return null;
	if (accessableServer() <= 0) {
	    return null;
	}

	boolean multiServer= multiServerMode();
	getUserType(); // first time null -> normal user
	int inx=0;
	int count=0;

	boolean useJavaScript= true;
	Profiling pobj= new Profiling("ANclients: getI2KPortalList (alle Server befragen)");
	if (ud != null) useJavaScript= ud.withJavaScript();
	ANi2kPortalList list= new ANi2kPortalList(ud,useJavaScript);
	if (list == null) return null;
	list.setStart();

	ANclient cl= null;
	for (;inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx);
	    if (cl == null) continue;
	    if (!cl.userHasAuthorization()) {
		continue;
	    }
	    ANi2kPortalList l= cl.getI2KPortalList(ud, sessionID, userID, multiServer, useJavaScript);
	    if (l != null) {
		list.addAll(l);
		count++;
	    }
	}

	list.setReady();
	pobj.stopp();
	return list;
    }

    /** ALLE Server durchsuchen (USER-Unabhaengig), da Loginname eventuell
	nicht zutrifft, sonst gibt's im Overview lauter Saecke... **/
    public ANoverviewList getProductionOverview(int topictype, String userID, String lang, Vector periods) {
	if (clientNum() <= 0) return null;
	if (accessableServer() <= 0) {
	    return null;
	}

	boolean multiServer= multiServerMode();
	int inx=0;
	int accessableServer=0;

	ANoverviewList list= new ANoverviewList();

	debug("getProductionOverview...");

	ANclient cl= null;
	for (;inx < clientNum(); inx++) {
	    debugl("getProductionOverview, client inx "+inx);
	    cl= (ANclient)clients.get(inx);
	    if (cl == null) continue;
	    if (!cl.userHasAuthorization()) {
		continue;
	    }

	    debugl("getProductionOverview, authorized. Requesting user="+userID+"...");
	    ANoverviewList l= cl.getProductionOverview(topictype, userID, multiServer, lang, periods);
	    if (l != null) {
		list.addAll(l);
		accessableServer++;
	    }
	}

	// Counts the servers that returned a list. When at most one did, server names are cleared so
	// results are not labelled by server.
	if (accessableServer <= 1) {
	    // if single server remove the servername -> will not be shown inside results
	    for (int i=0; i< list.size(); i++) {
		ANprodList pl= (ANprodList)list.get(i);
		pl.setServername(null);
	    }
	}

	debug("...done [getProductionOverview}");
	return list;
    }

    /** ALLE Server durchsuchen bis alle drin oder einer hat's gefunden... **/
    public ANuuidObject queryHyperlinkUUID(String uuid) {
	if (clientNum() <= 0) return null;
	if (accessableServer() <= 0) {
	    return null;
	}

	if (uuid == null || uuid.length() <= 0) return null;

	int inx=0;
	ANclient cl= null;
	ANuuidObject uo= null;
	Profiling pobj= new Profiling("ANclients: queryHyperlinkUUID (alle Server befragen)");

	for (;inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx);
	    // Once a client finds the uuid, the loop keeps running but does not query any further
	    // clients, so the first match wins.
	    if (cl != null && uo == null) { // alle durchsuchen bis dieser gfunden ist
		uo= cl.queryHyperlinkUUID(uuid);
	    }
	}

	pobj.stopp();
	return uo;
    }


    public String gibErklaerung() {
	// Uses the index last set by first or next; it throws if that index is past the end of the
	// list.
	ANclient cl= (ANclient)clients.get(last);
	if (cl == null) return "";
	return cl.gibErklaerung();
    }

    public boolean isConnected() {
	if (clientNum() <= 0) return false;
	if (accessableServer() <= 0) {
	    return false;
	}

	ANclient cl= null;
	for (int inx=0; inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx);
	    // Connected means at least one client that is both authorized and connected.
	    if (cl != null && cl.userHasAuthorization() && cl.isConnected()) return true;
	}
	return false;
    }

    public boolean changePassword(String username, String password, String newPassword) {
	int inx=0;
	boolean success= true;
	ANclient cl= null;

	if (clientNum() <= 0) return false;
	// Stops at the first failing server, so servers before it already have the new password and
	// later ones keep the old one. With no eligible servers the result is true.
	for (;inx<clientNum() && success==true; inx++) {
	    cl= (ANclient)clients.get(inx);
	    if (cl != null && cl.userHasAuthorization() && cl.isConnected()) {
                debug("sending changePassword to host "+cl.getHost()+"...");
		success= cl.changePassword(username, password, newPassword);
                if (success) debug("...done [changePassword]");
		else debug("...[changePassword] FAILED!");
            }
	}
	return success;
    }

    /** Beendet die Verbindungen ins Backend. **/
    public void closeConnections() {
	if (clientNum() <= 0) return;

	ANclient cl= null;
	String h="";

	int inx=0;
	for (;inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx);
	    if (cl != null) {
		h= cl.getHost();
		cl.closeConnection();
		debug("closeConnection for host:"+h+"...done!");
	    }
	}
    }

    /** Returns true, if mode support multiple workflow servers **/
    public boolean multiServerMode() {
	// Counts configured clients, including null entries and ones the user is not authorized for.
	if (clientNum() > 1) return true;
	else return false;
    }

    /** Hole erste Verbindung, damit andere holen mit next(ANclient o). **/
    public ANclient first() {
	if (clientNum() <= 0) return null;
	last= 0;
	return (ANclient)clients.get(0);
    }

    /** Hole nchste Verbindung für einen Host, auf den eigene Serverroutinen
     	zugreifen können. **/
    public ANclient next(ANclient curr) {
	if (clientNum() <= 0 || curr == null || clients == null) return null;
	// lastIndexOf uses equals; if the same client was added twice, iteration continues after the
	// last copy.
	int inx= clients.lastIndexOf(curr);
	if (inx+1 >= clientNum()) return null; // keine weiteren Eintraege
	last= inx+1;
	return (ANclient)clients.get(inx+1);
    }

    /** Vergleich mit Hostnamen ecc.. **/
    private boolean isServerName(ANclient cl, String serverName) {
	// The host match ignores case, but the download proxy name must match exactly.
	if (cl.getHost().equalsIgnoreCase(serverName)) return true;
	if (cl.getURLdownloadProxyName() != null &&
	    cl.getURLdownloadProxyName().equals(serverName)) return true;
	return false;
    }

    /** 
     * If serverName is null return first connection. 
     * If authorizedOnly is true, search only authorized servers;
     * Otherwise search all.
     **/
    public ANclient searchConnection(String serverName, boolean authorizedOnly) {
	if (clientNum() <= 0) return null;

	if (serverName == null || serverName.equals("") == true) {
	    // Uses the first connection even if the user is not authorized on it, regardless of
	    // authorizedOnly.
	    debug("searchConnection, serverName empty, using first connection="+first().getHost());
	    return first();
	}

	ANclient cl= null;
	for (int inx=0; inx < clientNum(); inx++) {
	    cl= (ANclient)clients.get(inx); 
	    if (cl != null) {
		debug("searchConnection, serverName="+cl.getHost()+", "+"searching for "+serverName+" !");
		// servername ist authorized und es ist der servername...
		if ((authorizedOnly==false || cl.userHasAuthorization() == true) &&
		    isServerName(cl, serverName) == true) {
		    debug("      ..."+serverName+" found, using that connection...");
		    return cl;
		}
	    }
	}

	return null;
    }  

    public String toString() {
	String s="";
	// Advances the shared cursor last, which affects a later gibErklaerung call.
	for (ANclient cl=first(); cl != null; cl=next(cl)) {
	    if (s.length() > 0) s+= ", ";
	    s+= cl.getHost()+"(IP="+ANnetBase.getIP(cl.getHost())+")";
    	}
	return s;
    }
}

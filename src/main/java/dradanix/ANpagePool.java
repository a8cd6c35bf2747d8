package dradanix;

import base.ANbase;
import base.ANlogger;
import base.DirAcces;
import base.Directory;

import java.io.File;

/***
 * Klasse zum Verwalten einzelner PagePools
 ***/
public class ANpagePool extends Directory {
    private static final String sectionN = "ANpagePool";


    public static final String poolDir = "pools";

    private String basePath = null;
    private String sessionID = null;

    //---------------------------------------------------------------------

    private static void debug(String msg) {
        ANlogger.debug(sectionN + ": " + msg);
    }

    private static void debugl(String msg) {
        ANlogger.debug_low(sectionN + ": " + msg);
    }

    /*********** Constructor ***********************/

    public ANpagePool(String sessionID, String pagePoolID, String poolBasePath, boolean debugInfos) {
        // pagePool als Subdir des Pool-Basisverzeichnisses
        super(poolBasePath, pagePoolID);

        basePath = poolBasePath;
        this.sessionID = sessionID;

        if (debugInfos) {
            debugl("Constructor, poolBasePath=" + basePath);
            debugl("           + subdirname=" + getDirname());
            debugl("           + subdirname(HEX)=" + ANbase.getHexString(getDirname()));
            debugl("           =>fullpath=" + getFullname());
        }
    }

    /*************** class Methods ********************/

    public static String getPagePoolID(String sessionID, String userID, String topicserver, String topicname, int topictype, boolean debuginfos) {
        if (debuginfos) debugl("makeName: sessionID=" + sessionID + ", userID=" + userID + ", topicserver=" + topicserver + ", topicname=" + topicname);
        // Example: "s1","u2","srv","t" gives "s1-u2-srv_t". topictype is not used in the ID.
        return sessionID + "-" + userID + "-" + topicserver + "_" + topicname;
    }

    /*************** public Methods *************************/

    /**
     * Verz. des PagePools erzeugen, falls noch nicht exist.
     **/
    public boolean assertExistence() {
        boolean ok = true;

        if (!DirAcces.dirExists(super.getFullname()))
            ok = super.mkDir();

        // Permissions are set even when mkDir failed or the directory already existed.
        DirAcces.chMod(super.getFullname(), "777");   // Verzeichnis fuer alle zugreifbar machen

        return ok;
    }


    /***
     * Stellt relativen Pfad bereit
     * @return String: relativer Pfad
     ***/
    public String getRelativePath() {
        return getDirname();
    }

    /**
     * Stellt relativen Pfad mit dem subdirname bereit
     **/
    public String getPagePoolID() {
        return getRelativePath();
    }

    /**
     * relativen Pfad mit dem Pool-Verzeichnis davor bereitstellen
     **/
    public String getRelativePathWithPools() {
        return DirAcces.includePath(poolDir, getRelativePath());
    }

    public String getSessionID() {
        return sessionID;
    }

    public boolean hasSessionID(String sessionID) {
        return (getSessionID() != null && getSessionID().equals(sessionID));
    }

    /**
     * oberstes Verzeichnis des Subdirs im Basisverzeichnis loeschen
     **/
     public boolean rm() {
        // nur das erste Pfadelement des subdirname verwenden
        String toDel = getDirname();
        if (toDel != null && toDel.length() > 0) {

            // Only the first element of the relative path is deleted, so the whole tree below it
            // is removed, not just the leaf.
            int inx = toDel.indexOf(File.separator);
            if (inx > -1) {
            	toDel = toDel.substring(0, inx);
            }
            String toDelAbs = DirAcces.includePath(basePath, toDel);
            return DirAcces.rmDir(toDelAbs);
        }

        // A null or empty dirname deletes nothing.
        return false;
    }       
}

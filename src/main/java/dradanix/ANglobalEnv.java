package dradanix;

import base.ANbase;
import base.ANlogger;
import base.Attribute;
import base.DataIO;
import base.DirAcces;

import java.io.IOException;
import java.io.Serializable;

/***
 * Klasse zur Behandlung der globalen Dradanix-Environment-Datei
 ****/
public class ANglobalEnv
        implements Serializable {

    private static final String sectionN = "ANglobalEnv";

    private static final String BASE_PATH = "/customer";
    private static final String BASE_NAME = "dradanix-env.cfg";

    public static final String filename = BASE_PATH + "/" + BASE_NAME;

    private static final String SECTION_NAME_GLOBAL_ENV = "GLOBAL_ENV";
    private static final String SECTION_BEGIN_GLOBAL_ENV = SECTION_NAME_GLOBAL_ENV + " = {";
    private static final String GLOBAL_DISPLAY_SERVERNAME = "DISPLAY_SERVERNAME";
    private static final String GLOBAL_LANGUAGE = "LANGUAGE";
    private static final String SECTION_END = "}";
    private static final String COMMENT = "#";

    // Speichervariablen
    private static boolean displayServername = false;
    private static String language = "";

    // Fehlervariablen
    private static String error = "";

    // private static instance of class ANglobalEnv
    private static ANglobalEnv instance = new ANglobalEnv();

    // Initialisierungsflag (beim erstmaligen Instanzieren der Klasse init()-Methode rufen..)
    private static boolean _init = false;

    // Zeitstempel : wann das letzte mal geschrieben/gelesen
    private static long readStamp = -1;


    //***************** Konstruktoren  *********************
    private ANglobalEnv() {
        super();
    }

    /**
     * Verzeichnis und Datei anlegen, Arnet-Env belegen
     ***/
    private static void init() {

        // Verzeichnis zur Configuration ggf anlegen
        DirAcces.mkDir(BASE_PATH);
        // The directory is opened to mode 777 every time init runs.
        DirAcces.chMod(BASE_PATH, "777");

        error = "";

        // Defaults
        language = "";
        // Defaults are set before read(), so they stay in effect when the file is missing or has
        // no valid section.
        displayServername = false;

        // anschliessend versuchen ANglobalEnv zu laden
        read();

        // Set after read(), so the first getter call also pays for the first file load.
        _init = true;
    }


    //***************** Messages  *********************

    private static void debug(String msg) {
        ANlogger.debug("ANglobalEnv: " + msg);
    }

    private static void error(String msg) {
        error = msg;
        ANlogger.error("ANglobalEnv: " + msg);
    }

    protected static void clearError() {
        error = "";
    }

    //***************** 'Private' static Methodes ********************

    /**
     * instance der Klasse zurueckgeben
     **/
    public static ANglobalEnv getInstance() {
        if (instance == null)
            instance = new ANglobalEnv();

        // Verzeichnis und Datei anlegen, Env setzen
        if (!_init) init();

        return instance;
    }

    /***
     * ANglobalEnv aus der File in die Membervariablen lesen
     * @param fd, DataIO : Dateihandle
     * @return boolean true, wenn OK, false bei Fehler
     * */
    private static boolean readGlobalEnv(DataIO fd) throws IOException {
        boolean done = false;

        Attribute attr = null;

        String lang = "";
        boolean dispSrvname = false;

        attr = fd.readAttribute();

        // Reads attributes until the closing "}". Unknown keys are skipped.
        while (attr != null && !attr.is(SECTION_END)) {
            if (attr.is(GLOBAL_LANGUAGE))
                lang = attr.getValueAsStr();
            else if (attr.is(GLOBAL_DISPLAY_SERVERNAME))
                dispSrvname = attr.getValueAsBool();

            attr = fd.readAttribute();
        }

        // Section beendet
        if (attr != null) {
            // Werte zuweisen
            ANglobalEnv.language = lang;
            // Values are applied only if the section was closed. If EOF comes first, the old
            // values stay and the method returns false.
            ANglobalEnv.displayServername = dispSrvname;

            debug("readGlobalEnv: LANGUAGE=" + lang + " DISP_SERVERNAME=" + dispSrvname);
            done = true;
        }
        return done;
    }

    /**
     * Liest die ANglobalEnv aus der Datei in die Membervariablen
     *
     * @return boolean true, wenn OK, false bei Fehler
     **/
    private static boolean read() {
        clearError();
        boolean done = false;

        String fname = filename;
        try {
            DataIO fd = new DataIO(fname, true);
            if (fd != null) {

                Attribute sectionID = fd.readSection();
                if (sectionID != null && !sectionID.isEmpty()) {

                    // Only accepts a first section named GLOBAL_ENV (case-insensitive). Any other
                    // section is ignored.
                    if (sectionID.is("{") && sectionID.value().equalsIgnoreCase(SECTION_NAME_GLOBAL_ENV)) {
                        done = readGlobalEnv(fd);
                    }
                }

                // Zeitstempel : wann das letzte mal geschrieben/gelesen
                readStamp = ANbase.rightNow().getTime();

                // The stamp is set even when parsing failed, so an unchanged file is not reread on
                // every access.
                fd.close();
            } else {
                error("cannot open " + fname + " for reading");
            }
        } catch (IOException e) {
            error("IOException while reading " + fname);
            e.printStackTrace();
        }

        return done;
    }


    /**
     * Schreibt die Section GLOBAL_ENV in die Datei
     **/
    private static void writeGlobalEnv(DataIO fd) throws IOException {
        fd.writeLn();
        fd.setIndent(0);
        fd.writeSectionBegin(SECTION_BEGIN_GLOBAL_ENV);
        fd.writeAttribute(new Attribute(GLOBAL_LANGUAGE, language));
        // DISPLAY_SERVERNAME is written only when true. On reading, a missing key means false.
        if (displayServername)
            fd.writeAttribute(new Attribute(GLOBAL_DISPLAY_SERVERNAME, displayServername));
        fd.writeSectionEnd();
    }

    /**
     * Beschreibt die Datei mit den Membervariablen
     **/
    private static void write() {

        String fname = filename;
        try {
            DataIO fd = new DataIO(fname, false);
            writeGlobalEnv(fd);
            fd.close();
            // Written files get mode 666 after closing.
            DirAcces.chMod(fname, "666");

            // Zeitstempel : wann das letzte mal geschrieben/gelesen
            readStamp = ANbase.rightNow().getTime();
        } catch (IOException e) {
            error("IOException while writing " + fname);
        }

    }

    /**
     * angepasste ANglobalEnv wieder in die Datei schreiben
     **/
    private static void modify() {
        debug("modify: Environment actualized");
        write();
    }

    /**
     * ANglobalEnv nachladen,falls einen andere Instanze geschrieben hat
     **/
    private static void actualize() {
        // Reloads only when the file timestamp is newer than the last read or write, so changes by
        // other instances are picked up.
        long tStamp = DirAcces.timeStamp(filename);

        // falls Zeitstempel der Datei bzw. des Verzeichnisses groesser als der ZS beim letzten Lesen
        if (tStamp > readStamp) read();
    }

    /***
     * existenz der globalEnv abfragen
     * @return boolean true, wenn Datei bereits existiert
     ***/
    public static boolean exist() {
        return DirAcces.fileExists(filename);
    }

    //***************** public Methodes ********************//

    public static String getGlobalLanguage() {
        if (instance == null) instance = new ANglobalEnv();

        // Verzeichnis und Datei anlegen, Env setzen
        if (!_init) init();

        actualize();
        return language;
    }

    public static void setGlobalLanguage(String lang) {
        if (instance == null) instance = new ANglobalEnv();

        // Verzeichnis und Datei anlegen, Env setzen
        if (!_init) init();

        actualize();

        // Writes only on a real change. A null lang throws in equals and is not compared.
        if (!language.equals(lang)) {
            language = lang;
            modify();
        }
    }

    public static boolean getDisplayServername() {
        if (instance == null) instance = new ANglobalEnv();

        // Verzeichnis und Datei anlegen, Env setzen
        if (!_init) init();

        actualize();

        return displayServername;
    }

    public static void setDisplayServername(boolean dispSrvname) {
        if (instance == null) instance = new ANglobalEnv();

        // Verzeichnis und Datei anlegen, Env setzen
        if (!_init) init();

        // Refreshes first, so the change check compares against the values currently on disk.
        actualize();

        if (!(displayServername == dispSrvname)) {
            displayServername = dispSrvname;
            modify();
        }
    }


    public String toString() {
        return language + ", dispServername=" + displayServername;
    }
}//ANglobalEnv

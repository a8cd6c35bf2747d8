package dradanix;

import base.ANlogger;

import java.util.Hashtable;

/**
 * Klasse, die I2kportalstatustypen verwaltet
 * Eintrittspunkt (oeffnet) ANi2kportalStatusType
 ***/
//---------------------------------------------------------------------
public class ANi2kportalStatusTypes {
    private static final String sectionN = "ANi2kportalStatusTypes";

    /** Liste der StatusTypes  key=servername-Language + Value=ANi2kportalStatusType ***/
    private static Hashtable statusTypes = new Hashtable();

    /************  Private Methods *******************/
    private ANi2kportalStatusTypes() {
        super();
    }

    private static void debug(String msg) {
        ANlogger.debug("ANi2kportalStatusTypes: " + msg);
    }


    /**
     * Example: "srv" with "en" gives "srv-en". An empty lang gives just "srv".
     */
    static private String getKey(String servername, String lang) {
        String key = servername;
        if (lang != null && lang.length() > 0) key += "-" + lang;
        return key;
    }

    /************** Public Methods  ******************/

    /***
     * Instance liefern
     * @param servername, String : Server
     * @param lang, String : Sprache
     * @return ANi2kportalStatusType
     ***/
    static public ANi2kportalStatusType getInstance(String servername, String lang) {
        ANi2kportalStatusType mystatustype = null;

        // A null or empty servername gives null.
        if (statusTypes == null || servername == null || servername.length() <= 0) return null;

        String key = getKey(servername, lang);

        // aus Liste holen
        mystatustype = (ANi2kportalStatusType) statusTypes.get(key);
        debug("getInstance, key=" + key + ", statusTypes=" + mystatustype);
        // Each distinct server and language key gets its own lazily created type. The check and
        // insert are not atomic.
        if (mystatustype == null) {                  // wenn nicht drin, dann neu
            mystatustype = new ANi2kportalStatusType();
            statusTypes.put(key, mystatustype);          // und in Liste uebernehmen
        }

        return mystatustype;
    }
}

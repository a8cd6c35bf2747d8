package dradanix;

import java.util.Hashtable;

public class ANfileStatusTypes {
    private static final String sectionN = "ANfileStatusTypes";

    /**
     * Liste der StatusTypes  key=servername-Language + Value=ANfileStatusType
     ***/
    private static Hashtable statusTypes = new Hashtable();

    /************  Private Methods *******************/
    private ANfileStatusTypes() {
        super();
    }

    /**
     * Example: servername "srv" with lang "de" gives "srv-de". A null or empty lang gives just
     * "srv", so these requests share one entry.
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
     * @return ANfileStatusType
     ***/
    static public ANfileStatusType getInstance(String servername, String lang) {
        ANfileStatusType contenttype = null;

        // A null or empty servername returns null instead of creating an entry.
        if (statusTypes == null || servername == null || servername.length() <= 0) return null;

        String key = getKey(servername, lang);

        // aus Liste holen
        contenttype = (ANfileStatusType) statusTypes.get(key);
        // Check-then-put is not atomic across the two Hashtable calls, so concurrent first calls
        // may create two instances.
        if (contenttype == null) {                  // wenn nicht drin, dann neu
            contenttype = new ANfileStatusType();
            statusTypes.put(key, contenttype);          // und in Liste uebernehmen
        }

        return contenttype;
    }
}

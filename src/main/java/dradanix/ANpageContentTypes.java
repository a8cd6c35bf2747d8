package dradanix;

import java.util.Hashtable;

/**
 * Klasse, die Contenttypen verwaltet
 * Eintrittspunkt (oeffnet contenttypen)
 ***/
//---------------------------------------------------------------------
public class ANpageContentTypes {
    private static final String sectionN = "ANpageContentTypes";

    /** Liste der ContentTypes  key=servername-Language + Value=ANpageContentType ***/
    private static Hashtable contentTypes = new Hashtable();

    /************  Private Methods *******************/
    private ANpageContentTypes() {
        super();
    }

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
     * @return ANpageContentType
     ***/
    static public ANpageContentType getInstance(String servername, String lang) {
        ANpageContentType contenttype = null;

        // A null or empty servername returns null.
        if (contentTypes == null || servername == null || servername.length() <= 0) return null;

        String key = getKey(servername, lang);

        // aus Liste holen
        contenttype = (ANpageContentType) contentTypes.get(key);
        // One instance per key, created lazily. The check and insert are not atomic.
        if (contenttype == null) {                  // wenn nicht drin, dann neu
            contenttype = new ANpageContentType();
            contentTypes.put(key, contenttype);          // und in Liste uebernehmen
        }

        return contenttype;
    }
}

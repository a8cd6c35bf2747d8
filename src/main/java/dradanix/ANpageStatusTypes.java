/*
 * Caches one ANpageStatusType per server name and language in a static Hashtable, creating each
 * one on first request.
 */
package dradanix;

import java.util.Hashtable;

public class ANpageStatusTypes {

    private static final String sectionN = "ANpageStatusTypes";
    private static Hashtable statusTypes = new Hashtable();

    private ANpageStatusTypes() {
        super();
    }

    private static String getKey(String servername, String lang) {
        String key = servername;
        // A null or empty lang gives just the server name; for example "srv" with "de" gives
        // "srv-de".
        if (lang != null && lang.length() > 0) {
            key += "-" + lang;
        }
        return key;
    }


    /*
     * Liefert je Server und Sprache eine eigene, bei Bedarf neu angelegte Instanz
     */
    public static ANpageStatusType getInstance(String servername, String lang) {
        // A null or empty server name returns null and creates nothing.
        if (statusTypes != null && servername != null && servername.length() > 0) {
            ANpageStatusType contenttype = null;
            String key = getKey(servername, lang);
            contenttype = (ANpageStatusType)statusTypes.get(key);
            if (contenttype == null) {
                contenttype = new ANpageStatusType();
                statusTypes.put(key,contenttype);
            }
            return contenttype;
        }
        return null;
    }

}

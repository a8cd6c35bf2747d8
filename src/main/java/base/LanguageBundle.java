/*
 * Keeps a static, process-wide registry of LanguageBundleObject instances, one per language, and
 * routes message, date and locale lookups to them. Language names map through index to one of ten
 * array slots. Lookups go through search, which treats null, empty and <default> as German.
 * register creates the object in a slot, or reuses it, and activates it with the catalog names
 * collected by regCatalog. The first init, made by getMsg, register and several other entry
 * points, registers German with no session. When a slot is empty, the date and locale helpers fall
 * back to formatters and locales built directly from the language name.
 */
package base;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;

public class LanguageBundle implements Serializable {
    private static final String sectionN          = "LanguageBundle";
    
    public static final String DRADANIX_STD_CATALOG = "dradanix";
    public static final String DEFAULT_LANGUAGE   = "German";
    public static final String DEFAULT_VALUE      = "<default>";
    public static final String LANG_DE            = "German";
    public static final String LANG_EN            = "English";
    public static final String LANG_FR            = "French";
    public static final String LANG_ES            = "Espanol";
    public static final String LANG_PT            = "Brasil";
    public static final String LANG_IT            = "Italian";
    public static final String LANG_PL            = "Polish";
    public static final String LANG_CA            = "Catalan";

    
    private static Locale locale        = Locale.GERMANY;
    /**
     * Static language name read by getLanguage and getLangAsShort(); it starts as German.
     */
    private static String language      = LanguageBundle.LANG_DE;
    /**
     * Shared zone read only by the fallback formatters below and by getTimeZone. Registered
     * objects format with their own zone.
     */
    private static TimeZone tz          = TimeZone.getDefault();
    /**
     * Catalog base names gathered by regCatalog. register hands this same Vector to every object
     * it activates, and activation adds the default catalog to it while it is empty.
     */
    private static Vector catalogs      = new Vector(10);
    
    //static
    private static LanguageBundle  instance = null;
    /**
     * Slots are filled through index, which yields 0 to 7, with German at 0 and English at 1.
     */
    private static LanguageBundleObject[] languages = new LanguageBundleObject[10];

    
    private LanguageBundle()
    {
    }


    private static void debug(String msg)
    {
        ANlogger.debug("LanguageBundle: "+msg);
    }
    
    private static void init()
    {
        // instance is set before register runs, so the init call inside register finds it set and
        // returns without recursing.
        if (instance==null)  {
            instance = new LanguageBundle();
            
            languages = new LanguageBundleObject[10];
            // Preloads German with no session, so any search for German, or for a null or empty
            // name, finds an object.
            register( LanguageBundle.DEFAULT_LANGUAGE, null);
        }
    }    
    
    /**
     * Uses HTML 4 entities, e.g. <b> becomes &lt;b&gt;.
     */
    public static String escapeHtml(String input) {
        return StringEscapeUtils.escapeHtml4(input);
    }

    /**
     * Reverses escapeHtml, e.g. &amp; becomes &.
     */
    public static String unescapeHtml(String input) {
        return StringEscapeUtils.unescapeHtml4(input);
    }    
    
    /**
     * Maps a language name to its slot, ignoring case. null and unrecognized names get 1, the
     * English slot, so a lookup for Klingon reads the English object.
     */
    private static int index(String lang) {
        int i = 1;
        if (lang!=null) {
            if (lang.equalsIgnoreCase(LanguageBundle.LANG_DE) || lang.equalsIgnoreCase("Deutsch") ) {
                i = 0;
            }
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_EN))
                i = 1;
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_FR))
                i = 2;        
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_ES) ||
                     lang.equalsIgnoreCase("Spanish"))
                i = 3;   
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_PT) ||
                     lang.equalsIgnoreCase("Portugues"))
                i = 4;  
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_IT))
                i = 5;
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_PL))
                i = 6;  
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_CA) ||
                     lang.equalsIgnoreCase(LanguageBundle.LANG_CA) )
                i = 7; 
        }
        return i;
    }
    

    
    public static void setTimeZone(TimeZone timeZone) {
        tz = timeZone;
    }
    
    /**
     * return locale for language
     * 
     * @param lang
     * @return
     */
    public static Locale constructLocale(String lang)
    {
        // <default> is matched as German.
        if ((lang!=null) && (lang.equals(LanguageBundle.DEFAULT_VALUE))) {
            lang = LanguageBundle.DEFAULT_LANGUAGE;
        }

        // A null name keeps this JVM default.
        Locale locale = Locale.getDefault();

        if (lang!=null) {
            if (lang.equalsIgnoreCase(LanguageBundle.LANG_DE) ||
                lang.equalsIgnoreCase("Deutsch"))
                locale = Locale.GERMANY;
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_EN))
                locale = new Locale("en","EN");
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_FR))
                locale = Locale.FRANCE;
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_ES) ||
                     lang.equalsIgnoreCase("Spanish"))            
                locale = new Locale("es","ES");
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_CA) ||
                    lang.equalsIgnoreCase(LanguageBundle.LANG_CA) )            
               locale = new Locale("ca","ES");                      
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_PT) ||
                     lang.equalsIgnoreCase("Portugues") ||
                     lang.equalsIgnoreCase("Brasil")) 
                locale = new Locale("pt","BR"); 
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_IT)) 
                locale = Locale.ITALIAN;  
            else if (lang.equalsIgnoreCase(LanguageBundle.LANG_PL)) 
                locale = new Locale("pl","PL");
            else
            {
                // Unknown names take the JVM default, but en_US is swapped for en_EN to match the
                // English branch above. So an unknown name on a US JVM yields en_EN.
                locale = Locale.getDefault();
                if (locale.equals(new Locale("en", "US"))) //avoid differ spelling in catalog-name
                    locale = new Locale("en","EN");
            }
        }

        return locale;
    }    
    
    
    /**
     * Returns the three-letter ISO 639-2 code of the built locale, e.g. French gives fra. lang
     * must not be null here.
     */
    public static String convertToShortName(String lang) {
        if (lang.equals(DEFAULT_VALUE))
            lang = DEFAULT_LANGUAGE;

        Locale locale = constructLocale(lang);
        
        return locale.getISO3Language();
    }
    
    /**
     * Maps an ISO or browser language tag to a long name, using only the part before the first
     * hyphen. For example, pt-BR gives Brasil. Empty, null and unlisted codes give null.
     */
    public static String convertToLang(String ISOLanguageString)
    {    	
        if (ISOLanguageString!=null) {
            if (ISOLanguageString.equals(""))
                return null;
            // A hyphen at position 0 is not split off, because the check needs an index above 0.
            String ilanguage = ISOLanguageString;  
            if (ISOLanguageString.indexOf('-')>0) { // falls die ISOLanguage aus 2 strings besteht,
                ilanguage = ISOLanguageString.substring(0, ISOLanguageString.indexOf('-'));  // wird der erste Text in ilanguage gespeichert
            } 
            
            if (ilanguage.equalsIgnoreCase("de"))
                return LANG_DE;
            else if (ilanguage.equalsIgnoreCase("en"))
                return LANG_EN;
            else if (ilanguage.equalsIgnoreCase("fr"))
                return LANG_FR;
            else if (ilanguage.equalsIgnoreCase("es"))
                return LANG_ES;            
            else if (ilanguage.equalsIgnoreCase("ca"))
                return LANG_CA;
            else if (ilanguage.equalsIgnoreCase("pt"))
                return LANG_PT;
            else if (ilanguage.equalsIgnoreCase("it"))
                return LANG_IT;
            else if (ilanguage.equalsIgnoreCase("pl"))
                return LANG_PL;
            else return null;
        }
        else
            return null;
    }    
    


    /**
     * Short codes pass through lowercased, e.g. FR gives fr. Long names map to their two-letter
     * code. Anything else, including Deutsch or Spanish, gives en. lang must not be null.
     */
    public static String getLangAsShort(String lang)
    {
        if (isShort(lang))
            return lang.toLowerCase();
        else if (lang.equalsIgnoreCase(LANG_DE))
            return "de";
        else if (lang.equalsIgnoreCase(LANG_EN))
            return "en";
        else if (lang.equalsIgnoreCase(LANG_FR))
            return "fr";
        else if (lang.equalsIgnoreCase(LANG_ES))
            return "es";
        else if (lang.equalsIgnoreCase(LANG_CA))
            return "ca";    
        else if (lang.equalsIgnoreCase(LANG_PT))
            return "pt";    
        else if (lang.equalsIgnoreCase(LANG_IT))
            return "it";
        else if (lang.equalsIgnoreCase(LANG_PL))
            return "pl";
        else
            return "en";
    }
    
    
    /**
     * Accepts only the eight two-letter codes this class supports, ignoring case.
     */
    public static boolean isShort(String lang)
    {
        if (lang.equalsIgnoreCase("de") ||
            lang.equalsIgnoreCase("en") ||
            lang.equalsIgnoreCase("fr") ||
            lang.equalsIgnoreCase("es") ||
            lang.equalsIgnoreCase("ca") ||
            lang.equalsIgnoreCase("pt") ||
            lang.equalsIgnoreCase("it") ||
            lang.equalsIgnoreCase("pl")  )
            return true;
        else
            return false;
    }    

    
    /**
     * Works on the static language field, so with its German start value this returns de.
     */
    public static String getLangAsShort()
    {
        return getLangAsShort(language);
    }    
    

    /**
     * Returns the three-letter ISO code through convertToShortName, e.g. German gives deu.
     */
    public static String getLangAs3(String lang)
    {
        return convertToShortName( lang );
    }    

    
    /**
     * Decodes the content of a http-header with the name "Accept-Language".
     * 
     * @param browserlang
     * @return the decoded language or empty string.
     */
    public static String decodeBrowserLang(String browserlang)
    { 
        String lang    = "";
        if ((browserlang == null) || browserlang.equals("")) {
            return "";
        }
       
        // Entries are tried in header order. The quality value after a semicolon is cut off, not
        // weighed. For example, xx,de;q=0.8 skips xx and returns German.
        String[] splitted = browserlang.split(",");
        for ( int i=0; i<splitted.length; i++ ) { 
            String l = splitted[i]; 
            if (l!=null)
            {
                if (l.indexOf(';')>0)  
                    l = l.substring(0, l.indexOf(';'));  
            }
            lang = convertToLang(l);  
            if ((lang!=null) && !lang.equals(""))
                return lang;
        }
        
        return "";
    }    
    
    
    /**
     * return the message for msgID in the given language; falls back to English
     * if the message is empty.
     * 
     * static-version
     *  
     * @param sectionN
     * @param msgID
     */
    public static String getMsg(String lang, String sectionN, String msgID)
    { 
        // Ensures German is registered before the lookup.
        init();
       
        String value = ""; 
        LanguageBundleObject lbo = search(lang);
        if (lbo != null) {
            value = lbo.getMsg(sectionN, msgID);
            // The English fallback applies only when the value is null or empty. A missing key
            // already comes back as a non-empty not-found text from LanguageBundleObject, so that
            // text is returned as is. If no English object is registered, the empty or null value
            // stays.
            if ((value==null) || value.length()<= 0) {
                lbo = search(LANG_EN);
                if (lbo!=null)
                    value = lbo.getMsg(sectionN, msgID);
            }
        }
        
        return value;
    }
    
    
    public static String getMsgHtml(String lang, String sectionN, String msgID)
    {
        return escapeHtml(getMsg(lang, sectionN, msgID));
    }
    
    
    /**
     * return the message for msgID in the given language, formatted with args.
     * 
     * static-version
     *  
     * @param sectionN
     * @param msgID
     */
    public static String getMsg(String lang, String sectionN, String msgID, Object []args)
    {
        // Unlike the overload above, this tries no English fallback and does not call init. It
        // gives an empty string when the language's slot holds no object.
        String res = "";
        LanguageBundleObject lbo = search(lang);
        if (lbo!=null)
            res = lbo.getMsg(sectionN, msgID, args);
        
        return res;
    }
  
    
    public static String getMsgHtml(String lang, String sectionN, String msgID, Object []args)
    {
        return escapeHtml(getMsg(lang, sectionN, msgID, args));
    }    
    
    
    /**
     * Returns key = value lines for one section of the language's catalogs, or an empty string
     * when the slot holds no object.
     */
    public static String getAllMessages(String lang, String sectionN)
    {
        init();
        String result = "";
        LanguageBundleObject lbo = search(lang);
        if (lbo != null)
            result = lbo.getAllMessages(sectionN);
        
        return result;
    }
    
    public static String getAllMessagesHtml(String lang, String sectionN)
    {
        return escapeHtml(getAllMessages(lang, sectionN));
    }    
    
    public static String getDateTime(String lang, Date date)
    {
        // A null lang skips search. The fallback then builds a formatter for the JVM default
        // locale instead of using the German object.
        LanguageBundleObject lbo = null;
        if (lang != null)
            lbo = search(lang);
        
        if (lbo == null) {
            // Medium date with short time, the same styles LanguageBundleObject uses, so both
            // paths produce the same shape.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, constructLocale(lang));
            df.setTimeZone(tz);        
            return df.format(date);
        }
        else 
            return lbo.getDateTime(date);
    }   
   
    public static String getDateTime(String lang, long millisecs)
    {
        LanguageBundleObject lbo = null;
        if (lang != null)
            lbo = search(lang);
        
        if (lbo == null) {
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, constructLocale(lang));
            df.setTimeZone(tz);
            return df.format(new Date(millisecs));
        } else
            return lbo.getDateTime(millisecs);
    }   
    
    public static String getTime(String lang, long millisecs)
    {
        LanguageBundleObject lbo = null;
        if (lang != null)
            lbo = search(lang);
        
        if (lbo == null) {
            // Time only, short style, in the static zone.
            DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT, constructLocale(lang));
            tf.setTimeZone(tz);
            return tf.format(new Date(millisecs));
        } else
            return lbo.getTime(millisecs);
    }
    
    public static String getDate(String lang, long millisecs)
    {
        LanguageBundleObject lbo = null;
        if (lang != null)
            lbo = search(lang);
        
        if (lbo == null) {
            // Date only, medium style, in the static zone.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, constructLocale(lang));
            df.setTimeZone(tz);
            return df.format(new Date(millisecs));
        } else
            return lbo.getDate(millisecs);
    }
    
    public static String getTimeZone(String lang, boolean shortform)
    {
        // 0 and 1 are the values of TimeZone.SHORT and TimeZone.LONG. The name is requested in its
        // daylight-saving form.
        int style = 0;
        if (!shortform) {
            style = 1;
        }
        // Without a language, the JVM default locale and the long standard-time name are used, and
        // shortform has no effect.
        if (lang != null)
            return tz.getDisplayName(true, style, constructLocale(lang)); 
        else
            return tz.getDisplayName();
    }
    
    public static LanguageBundle getInstance() {
        init();        
        return instance;
    }
    
    /**
     * Lists the non-null slots through their toString, for debug output.
     */
    private static String dumpLanguages() {
        String s = "languages=[ ";
        for (int i=0; i<languages.length; i++) {
            if (languages[i]!=null)
                s += " "+languages[i];
        }
        s += " ]";
        return s;
    }
    
    private static LanguageBundleObject search(String lang) {
        // null, empty and <default> all resolve to German, slot 0.
        if ((lang==null) || lang.equals(LanguageBundle.DEFAULT_VALUE) || lang.equals(""))
            lang = LanguageBundle.DEFAULT_LANGUAGE;
        return languages[ index(lang)];
    }

    private static void enter(String lang, LanguageBundleObject lbo) {
        languages[index(lang)] = lbo;
    }    
    
    
    /**
     * Duplicates are ignored. Objects already registered load a newly added catalog only when
     * register activates them again.
     */
    public static void regCatalog(String newcatalog) {
        if (!catalogs.contains(newcatalog)) {
            catalogs.add(newcatalog);
        }        
    }
    
    /**
     * Normalizes the name, then reuses the slot's object or creates one. It then activates the
     * object with the shared catalog list and the session. Reactivation merges the catalogs into
     * the existing message table. When a session is given, keys starting in lower case are copied
     * into it.
     */
    public static LanguageBundleObject register(String lang, HttpSession session) {
        debug("register, init...");
        init();    
        debug("register, init done");
        
        if ((lang==null) || (lang.equals(LanguageBundle.DEFAULT_VALUE))) {
            lang = LanguageBundle.DEFAULT_LANGUAGE;
        }
        
        LanguageBundleObject lbo = search(lang);
        // The new object is entered into its slot before activation. Catalog load failures are
        // caught inside activation, so the object stays registered even if they occur.
        if (lbo==null) {
            debug("register, lbo not found");
            lbo = new LanguageBundleObject(lang);
            enter(lang, lbo);
        }
        debug("register, using lbo "+lbo);
        
        if (lbo!=null) {
            lbo.activateLanguage(lang, session, catalogs);
        }
        
        return lbo;
    }
    
    
    public static Locale getLocale(String lang)
    {
        init();
        
        // null answers Germany directly, without consulting the registry.
        if (lang == null)
            return Locale.GERMANY;

        LanguageBundleObject lbo = search(lang);
        if (lbo!=null) {
            return lbo.getLocale();  
        } else {
            return LanguageBundle.constructLocale(lang);
        }
    }
    
 
    /**
     * Returns the static language field, which is German from class load.
     */
    public static String getLanguage() {
        init();
        return language;
    }    
    
    
    /**
     * Country of the registered object's locale, or of a locale built from the name. For example,
     * French gives FR, while Italian gives an empty string because its locale carries no country.
     * null resolves to German's slot through search.
     */
    public static String getCountryCode(String lang)
    {
        init();

        LanguageBundleObject lbo = search(lang);
        if (lbo!=null) {
            return lbo.getLocale().getCountry();  
        } else {
            return LanguageBundle.constructLocale(lang).getCountry();
        }
    }    
    
} //end class

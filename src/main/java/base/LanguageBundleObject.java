/*
 * Holds one language's messages and formatters. Activation loads each named ResourceBundle catalog
 * for the object's locale into one Hashtable, with later catalogs overwriting earlier keys, and
 * then rebuilds the date, time and date-time formatters. Message lookups join section and id into
 * a dotted key, fall back to the _ALL section, and finally to a not-found text. Activation runs
 * through activateLanguage, which LanguageBundle.register calls, or lazily on the first message
 * lookup. All three formatters share the object's time zone, which setTimeZone changes.
 */
package base;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Diese Klasse bindet ein ResourceBundle ein und stellt die
 * gewünschten Methoden dafür zur Verfügung
 */
public class LanguageBundleObject implements Serializable {
    private static final String sectionN          = "LanguageBundleObject";
    public static final String DRADANIX_STD_CATALOG = "dradanix";

    private static final String ALL_SECTION       = "_ALL";
    
    public static final String DEFAULT_LANGUAGE   = "German";
    public static final String FALLBACK_LANGUAGE   = "English";
    public static final String DEFAULT_VALUE      = "<default>";
    public static final String LANG_DE            = "German";
    public static final String LANG_EN            = "English";
    public static final String LANG_FR            = "French";
    public static final String LANG_ES            = "Espanol";
    public static final String LANG_PT            = "Brasil"; 
    public static final String LANG_IT            = "Italian";
    public static final String LANG_PL            = "Polish";
    public static final String LANG_CA            = "Catalan";

    
    /**
     * Set once any activation has run, even if every catalog failed to load. It stops message
     * lookups from activating again.
     */
    private boolean  activated  = false;
    private Locale   locale     = Locale.GERMANY;
    private String   lang       = DEFAULT_LANGUAGE;
    private TimeZone tz         = TimeZone.getDefault();
    /**
     * Catalog base names last passed to activateLanguage; null until then.
     */
    private Vector   catalogs   = null;    
    /**
     * Merged keys of all loaded catalogs. Activation adds to this table and never clears it, so
     * keys from an earlier activation remain.
     */
    private Hashtable messages  = new Hashtable();
    private DateFormat dtf      = null;
    private DateFormat tf       = null;
    private DateFormat df       = null;
    
    
    /**
     * Only the locale and formatters are set up here; catalogs load on activation.
     */
    public LanguageBundleObject(String lang)
    {
        super();

        this.lang = lang;
        this.locale = constructLocale(lang);        

        InitFormater(this.locale);
    }
    
    
    private void InitFormater(Locale locale)
    {
        dtf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
        tf = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);

        // Applies the current tz, so a zone set earlier survives the rebuild in activateLocale.
        dtf.setTimeZone(tz);
        tf.setTimeZone(tz);
        df.setTimeZone(tz);
    }
    
    
    private void debug(String msg)
    {
        ANlogger.debug("LanguageBundleObject: "+msg);
    }
    private static void debug2(String msg)
    {
        ANlogger.debug("LanguageBundleObject: "+msg);
    }
    private void error(String msg)
    {
        ANlogger.error("LanguageBundleObject: "+msg);
    }
    
    
    public void setTimeZone(TimeZone tz) {
        this.tz = tz;
        dtf.setTimeZone(this.tz);
        tf.setTimeZone(this.tz);
        df.setTimeZone(this.tz);
    }
    
    
    /**
     * Copies every key of the bundle into messages, overwriting equal keys, and returns that same
     * table.
     */
    private static Hashtable assignBundle(ResourceBundle bundle, HttpSession session, Hashtable messages)
    {
        debug2("assignBundle, Hash-#ofKeys="+messages.size()+" ..."); 
        
        Enumeration e = bundle.getKeys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = bundle.getString(key);
            // keys starting in lower case are also exposed as session attributes
            if ((session!=null) && (Character.isLowerCase( key.charAt(0))) ) {
                session.setAttribute( key, value);
            }
            
            messages.put(key, value);
        }        

        debug2("...done [assignBundle], Hash-#ofKeys="+messages.size()); 
        
        return messages;
    }
    
    
    /**
     * For example, htmlMessages and ok give htmlMessages.ok. An empty section gives the bare id,
     * so a call with an empty section looks up keys like msg.message.
     */
    private static String constructKey(String sectionN, String msgID)
    {
        if (!sectionN.equals(""))
            return sectionN +"." + msgID;
        else
            return msgID;
    }
    
    
    private void activateLocale(Locale locale, HttpSession session, Vector catalogs)
    {
        if (session == null)
            debug("activateLocale: session is null");
       
        // With no catalogs given, the default catalog is added to the passed Vector itself. When
        // that Vector is LanguageBundle's shared list, the shared list gains the default catalog
        // too.
        if (catalogs == null)
            catalogs = new Vector();
        if (catalogs.size()==0)
            catalogs.add( LanguageBundle.DRADANIX_STD_CATALOG );
        
        for (int i=0; i<catalogs.size(); i++)
        {
            // A failing catalog, such as one missing for this locale, is printed and skipped, so
            // the remaining catalogs still load.
            try {
                debug("activateLocale: getBundle, cat="+(String)catalogs.elementAt(i)+",  locale="+locale.getDisplayLanguage());
                ResourceBundle bundle = ResourceBundle.getBundle((String)catalogs.elementAt(i), locale);               
                debug("activateLocale: assignBundle, bundle="+bundle+"...");
                messages = assignBundle( bundle, session, messages );
                bundle = null;
            } catch (Exception e) {
              e.printStackTrace();
            }
        }
        // The locale and formatters switch only after all catalogs have been processed.
        activated = true;
        this.locale = locale;   
        
        InitFormater(locale);
    }
    
 
    /**
     * Same mapping as LanguageBundle.constructLocale. <default> means German, null gives the JVM
     * default, and unknown names give the JVM default with en_US replaced by en_EN.
     */
    public static Locale constructLocale(String lang)
    {
        if ((lang != null) && lang.equals(LanguageBundleObject.DEFAULT_VALUE)) {
            lang = LanguageBundleObject.DEFAULT_LANGUAGE;
        }

        Locale locale = Locale.getDefault();

        if (lang != null) {
            if (lang.equalsIgnoreCase(LanguageBundleObject.LANG_DE)
                    || lang.equalsIgnoreCase("Deutsch"))
                locale = Locale.GERMANY;
            else if (lang.equalsIgnoreCase(LanguageBundleObject.LANG_EN))
                locale = new Locale("en", "EN");
            else if (lang.equalsIgnoreCase(LanguageBundleObject.LANG_FR))
                locale = Locale.FRANCE;
            else if (lang.equalsIgnoreCase(LanguageBundleObject.LANG_ES)
                    || lang.equalsIgnoreCase("Spanish"))
                locale = new Locale("es", "ES");
            else if (lang.equalsIgnoreCase(LanguageBundleObject.LANG_CA)
                    || lang.equalsIgnoreCase(LanguageBundleObject.LANG_CA))
                locale = new Locale("ca", "ES");
            else if (lang.equalsIgnoreCase(LanguageBundleObject.LANG_PT)
                    || lang.equalsIgnoreCase("Portugues")
                    || lang.equalsIgnoreCase("Brasil"))
                locale = new Locale("pt", "BR");
            else if (lang.equalsIgnoreCase(LanguageBundleObject.LANG_IT))
                locale = Locale.ITALIAN;
            else if (lang.equalsIgnoreCase(LanguageBundleObject.LANG_PL)
                    || lang.equalsIgnoreCase(LanguageBundleObject.LANG_PL))
                locale = new Locale("pl", "PL");
            else {
                locale = Locale.getDefault();
                if (locale.equals(new Locale("en", "US"))) // avoid differ spelling in catalog-name
                    locale = new Locale("en", "EN");
            }
        }
        
        return locale;
    }    
    
    
    /**
     * return the message for msgID from the loaded catalogs; falls back to the
     * "_ALL" section and to an error text if not found.
     * 
     * non static-version
     *  
     * @param sectionN
     * @param msgID
     */
    public String getMsg(String sectionN, String msgID)
    {
        if (!activated) {
            // Lazy activation uses a null session; catalogs is null on this path, so only the
            // default catalog is loaded.
            activateLocale( this.locale, null, catalogs); 
        }
        
        if (messages == null) {
            return null;
        }
        
        String key     = constructKey(sectionN, msgID); 
        // For example, section htmlMessages and id x give htmlMessages: Message [x] not found!.
        // With an empty section, the text starts with a colon.
        String errmsg  = sectionN + ": " + "Message ["+msgID+"] not found!";
        // An empty id returns the not-found text without any lookup.
        if (msgID.equals(""))
            return errmsg;
        else {       
            String value   = (String)messages.get(key);
            if( value == null ) {//msgID not found
                // Second try uses the same id under the _ALL section, e.g. _ALL.ok, a key shared
                // by all sections.
                value = (String)messages.get(constructKey( "_ALL", msgID ));
                if( value == null ) {
                    return errmsg;
                }
            }
            
            return value;
        }
    }    
    
    
    public String getAllMessages(String sectionN)
    {
        if (!activated) {
            activateLocale( this.locale, null, catalogs); 
        }
        
        if (messages == null) {
            return "";
        }
        
        // Only keys starting with the section plus a dot match, so an empty section matches keys
        // that begin with a dot. Output order follows Hashtable enumeration and is unspecified.
        String  keyStart = sectionN+".";
        String  result = "";
        Enumeration keys = messages.keys();
        while( keys.hasMoreElements() ) {
            String key     = (String) keys.nextElement(); 
            if (key.startsWith(keyStart))
            {
                String value   = (String) messages.get(key);
                result += key + " = " +value + "\n";
            }
        }
        return result;
    }    
    
 
    /**
     * return the message for msgID from the loaded catalogs, formatted with args.
     * 
     * @param sectionN
     * @param msgID
     */
    public String getMsg(String sectionN, String msgID, Object []args)
    {
        // Formats with String.format in this locale, so catalog texts need % specifiers. For
        // example, %d files with 3 gives 3 files. On a format error, or with null or empty text or
        // null args, the raw text comes back.
        String s = getMsg(sectionN, msgID);
        if ((s!=null) && (!s.equals("")) && (args!=null)) {
            try {
                return String.format(locale, s, args);
            } catch (Exception e) {
                return s;
            }
        }
        return s;
    }
    
    
    /**
     * return date and time formatted for this language.
     * 
     * @param date
     * @return
     */
    public String getDateTime(Date date)
    {
        // Medium date with short time, in this object's locale and zone.
        return dtf.format(date);
    }
    
    /**
     * return datetime formatted for this language.
     * 
     * @param millisecs
     * @return
     */
    public String getDateTime(long millisecs)
    {
        return getDateTime(new Date(millisecs));
    }  
    
    
    public String getTime(long millisecs)
    {
        return tf.format(new Date(millisecs));
    } 
 
    
    public String getDate(long millisecs)
    {
        return df.format(new Date(millisecs));
    }     
    
    /**
     * activate a new or modified language and load its catalogs.
     * 
     * @param lang
     * @param session
     * @param catalogs
     */
    public void activateLanguage(String lang, HttpSession session, Vector catalogs) {
        // lang must not be null; <default> means German.
        if (lang.equals(LanguageBundleObject.DEFAULT_VALUE)) {
            lang = LanguageBundleObject.DEFAULT_LANGUAGE;
        }
        
        this.locale = constructLocale(lang);
        this.lang   = lang;
        // Keeps a reference to the caller's Vector, not a copy.
        this.catalogs = catalogs;
        
        activateLocale( this.locale, session, this.catalogs);      
    }
    
    
    public String lang() {
      return lang;
    }
    
    public Locale getLocale()
    {
        return this.locale;
    }
    
    public String getCountryCode() {
        return this.locale.getCountry();
    }
    
    public TimeZone getTimeZone() {
        return tz;
    }
    
    
    /**
     * Shows the language and activation state, as used in LanguageBundle's debug output.
     */
    @Override
    public String toString() {
        return "(language="+lang+", activated="+activated+")";
    }
    
    
} //end class

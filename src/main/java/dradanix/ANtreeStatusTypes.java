package dradanix;

import base.ANlogger;

import java.util.Hashtable;

/**
 *
 * <p>Title: ANtreeStatusTypes</p>
 * <p>Description: Handles a list of ANTree status types. Each list is hold in
 * a static list of type ANtreeStatusType (type, color, names, ...)</p>
 *
 */


public class ANtreeStatusTypes {
  private static final String sectionN = "ANtreeStatusTypes";

  private static Hashtable statusTypes = new Hashtable();

  private ANtreeStatusTypes() {
  }

  /**
   * Print debug info.
   * @param msg String message text
   */
  private static void debug(String msg) {
      ANlogger.debug(sectionN + ": " + msg);
  }

  /**
    * Return a unique key for the given servername.
    * @param servername String
    * @return key String
    */
   private static String getKey(String servername, String lang) {
     String key = servername;
     if (lang != null && lang.length() > 0) {
       // A null or empty language gives the bare servername as key, e.g. "srv" and "srv-de" are
       // separate entries.
       key += "-" + lang;
     }
     return key;
   }

  /**
   * Gets the instance of ANtreeStatusType. If the type is not found in the list,
   * a new instance is returned.
   * @param servername String
   * @param lang String national language token
   * @return ANtreeStatusType
   */
  public static ANtreeStatusType getInstance(String servername, String lang) {
    // No key can be formed without a servername, so null is returned and nothing is cached.
    if (statusTypes == null || servername == null || servername.length() <= 0) {
      return null;
    }

    ANtreeStatusType mystatustype = null;
    String key = getKey(servername, lang);

    /* try to register a new content type */
    mystatustype = (ANtreeStatusType) statusTypes.get(key);
    debug("getInstance, key=" + key + ", contenttype=" + mystatustype);
    // First request for a key creates a default type and stores it; later calls return the same
    // object. Hashtable synchronises each get and put, but not this check-then-put pair.
    if (mystatustype == null) {
      mystatustype = new ANtreeStatusType();
      statusTypes.put(key, mystatustype);
    }

    return mystatustype;
  }


}

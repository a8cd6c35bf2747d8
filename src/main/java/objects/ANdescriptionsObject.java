/*
 * Describes one status or category entry by numeric id, a colour in "rgb(r, g, b)" form, an
 * optional message ID and display names per language. Display names live in a table keyed by the
 * short language code from LanguageBundle, with a single fallback name used when no language is
 * given. An entry counts as unused once it has no message ID and every stored name is empty, and
 * setUnused brings it to that state.
 */
package objects;

import base.ANlogger;
import base.LanguageBundle;

import java.util.Enumeration;
import java.util.Hashtable;

public class ANdescriptionsObject {

  private static final String sectionN = "ANdescriptionsObject";

  private int id = -1;
  private int count = -1;
  private String color = null;
  private String dispName = null;
  /**
   * Maps a short language code to a display name; setDispName writes it and getDispName reads it.
   */
  private Hashtable dispNames = new Hashtable();
  private String msgID = null;

  public ANdescriptionsObject(int id, String color, String msgID) {
    this.id = id;
    this.count = -1;
    this.msgID = msgID;
    this.color = color;
    this.dispName = "";
    this.dispNames.clear();
  }

  public ANdescriptionsObject() {
    this.id = -1;
    this.count = -1;
    this.msgID = null;
    this.color = null;
    this.dispName = "";
    this.dispNames.clear();
  }

  private static void debug(String msg) {
    ANlogger.debug(sectionN+": " + msg);
  }


  /**
   * Convert three int-values (red, green, blue color channels) to HTML colorentry
   * @param r red chan
   * @param g green chan
   * @param b blue chan
   * @return HTML color, eg "rgb(10, 11, 12)"
   */
  public static String colorIntToStr(int r, int g, int b) {
    return ("rgb(" + r + ", " + g + ", " + b + ")");
  }

  /**
   *
   * @param s "rgb(10, 11, 12)"
   * @return String-Array [ "10", "11", "12" ]
   */
  private static String[] splitit(String s) {
    // Keeps the text between the first "(" and the last ")" and splits it at commas, so the parts
    // after the first keep their leading space.
    s = s.substring(s.indexOf("(") + 1);
    s = s.substring(0, s.lastIndexOf(")"));
    return s.split(",");
  }

  /**
   * r, g and b take parts 0, 1 and 2 of that split and return 0 for a null or empty colour.
   */
  private static int r(String color) {
    if (color == null || color.equals("")) {
      return 0;
    } else {
      String[] splitted = splitit(color);
      return Integer.parseInt(splitted[0]);
    }
  }

  private static int g(String color) {
    if (color == null || color.equals("")) {
      return 0;
    } else {
      String[] splitted = splitit(color);
      return Integer.parseInt(splitted[1]);
    }
  }

  private static int b(String color) {
    if (color == null || color.equals("")) {
      return 0;
    } else {
      String[] splitted = splitit(color);
      return Integer.parseInt(splitted[2]);
    }
  }


  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return this.id;
  }

  public void setColor(String color) {
    this.color = color;
  }

  /**
   * Accepts only non-negative channels; if any is negative, the previous colour stays.
   */
  public void setColor(int r, int g, int b) {
    if (r>-1 && g>-1 && b>-1) {
      this.color=colorIntToStr(r, g, b);
    }
  }

  public String getColor() {
    return this.color;
  }

  public void setCount(int count) {
    this.count = count;
  }

  /**
   * Until setCount is given a non-negative value, the id is returned as the count.
   */
  public int getCount() {
    if (this.count < 0) {
      return this.id;
    } else {
      return this.count;
    }
  }

  /**
   * Keeps every language key but blanks its value, so the table's set of languages is unchanged.
   */
  private void setAllNamesToEmpty() {
    for (Enumeration keys = dispNames.keys(); keys.hasMoreElements(); ) {
      String key = (String)keys.nextElement();
      dispNames.put(key, "");
    }
  }

  private boolean allNamesAreEmpty() {
    for (Enumeration keys = dispNames.keys(); keys.hasMoreElements(); ) {
      String key = (String)keys.nextElement();
      String value = (String)dispNames.get(key);
      if (value != null && !value.equals("")) {
        return false;
      }
    }
    return true;
  }


  /**
   * Always replaces the fallback name. With a language, an empty name blanks all languages while a
   * non-empty one is stored under the short code; an empty lang is not shortened and is used as
   * the key as is.
   */
  public void setDispName(String lang, String dispName) {
    this.dispName = dispName;
    if (lang==null || dispName==null) return;
    if (lang!=null && !lang.equals("")) {
      lang=LanguageBundle.getLangAsShort(lang);
    }
    if (dispName.equals("")) {
      setAllNamesToEmpty();
    } else {
      dispNames.put(lang, dispName);
    }
  }

  /**
   * With a non-null language only the table is read, so the fallback name is returned only for a
   * null language; a missing or empty name yields "".
   */
  public String getDispName(String lang) {
    String value = this.dispName;
    if (lang != null && !lang.equals("")) {
      lang = LanguageBundle.getLangAsShort(lang);
    }
    if (lang != null) {
      value = (String)this.dispNames.get(lang);
    }
    if (value != null && value.length() > 0) {
      return value;
    } else {
      return "";
    }
  }


  public String getMsgID() {
    return this.msgID;
  }

  public void setMsgID(String msgID) {
    this.msgID = msgID;
  }




  /**
   * An empty table counts as all names empty, so an entry with no message ID and no names is
   * unused.
   */
  public boolean unused() {
    if ((msgID == null || msgID.equals("")) &&
        allNamesAreEmpty()
        ) return true;
    return false;
  }

  public void setUnused() {
    msgID = "";
    dispName = "";
    setAllNamesToEmpty();
  }

  /**
   * Only id 9 counts as this state; noAllowedCheckNeeded returns the same result.
   */
  public static boolean isStruct_okayState(int statid) {
    return (statid == 9);
  }

  public boolean isStruct_okayState() {
    return isStruct_okayState(this.id);
  }

  public boolean noAllowedCheckNeeded() {
    return isStruct_okayState();
  }

  public String getDispNameHtml(String lang) {
    return LanguageBundle.escapeHtml(this.getDispName(lang));
  }

  private String dumpNames() {
    String s = "";
    for (Enumeration keys = dispNames.keys(); keys.hasMoreElements(); ) {
      String key = (String)keys.nextElement();
      String value = (String)dispNames.get(key);
      if (!s.equals("")) {
        s += " ";
      }
      s += value + "[" + key + "]";
    }
    return s;
  }

  public String toString() {
    return "id=" + getId() +
        ", dispName=" + dispName +
        ", dispNames=" + dumpNames() +
        ", msgID=" + msgID +
        ", unused()=" + unused();
  }


}

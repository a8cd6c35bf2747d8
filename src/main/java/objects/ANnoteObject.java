/*
 * Holds a note's timestamp, author and text; the date is divided by 1000 before it is formatted
 * through ANbase.
 */
package objects;

import base.ANbase;

public class ANnoteObject
{
  private static final String sectionN = "ANnoteObject";
  private long date = -1;
  private String user = null;
  private String note = null;

  
  public ANnoteObject(long date, String user, String note)
  {
    this.date = date;
    this.user = user;
    this.note = note;
  }



  public long getDate()
  {
    return date;
  }
  
  
  public String getDateAsString(String lang)
  {
    return ANbase.getDateAndTime(lang, date / 1000);
  }


  public String getUser()
  {
    return user;
  }


  public String getNote()
  {
    return note;
  }
  
  
  /**
   * Compares all three fields; this object's user and note must not be null.
   */
  public boolean equal(ANnoteObject newobj)
  {
    return 
        date == newobj.getDate() &&
        user.equals(newobj.getUser()) &&
        note.equals(newobj.getNote());
  }

  
  public String toString()
  {
    // Formats the date using the "German" language setting.
    return user + ", " + getDateAsString("German") + ": " + note;
  }
}

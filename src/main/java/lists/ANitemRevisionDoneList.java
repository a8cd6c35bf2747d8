package lists;

import dradanix.Userdata;

import base.Attribute;

import java.util.ArrayList;

import org.json.simple.JSONValue;

/**
 * For one item: the users who take part in its revision, each with whether he has done it,
 * and whether the revision-done button is shown at all.
 */
public class ANitemRevisionDoneList extends ArrayList
{
  private boolean showRevisionDone = false;

  public ANitemRevisionDoneList(boolean showRevisionDone)
  {
    this.showRevisionDone = showRevisionDone;
  }

  public void add(String user, boolean done)
  {
    // Every element is an Attribute of user and done flag. The lookups cast to Attribute, so add
    // elements only through this method.
    super.add(new Attribute(user, done));
  }

  public boolean getShowRevisionDone()
  {
    return showRevisionDone;
  }

  /** @return true if the user is in the list and has done the revision. */
  public boolean getUserRevisionDone(String user)
  {
    for (int i=0; i<size(); i++)
    {
      Attribute a = (Attribute) get(i);
      // The first entry of a user decides; later entries of the same user are ignored.
      if (a.attribute().equals(user))
        return a.getValueAsBool();
    }
    return false;
  }

  /**
   * [{"user":"name","done":true},...]; "[]" for a missing or empty list. ud is not read.
   */
  public static String getListAsJSON(Userdata ud, ANitemRevisionDoneList list)
  {
    StringBuffer buf = new StringBuffer();
    if (list != null)
    {
      for (int i=0; i<list.size(); i++)
      {
        Attribute a = (Attribute) list.get(i);
        if (buf.length() > 0) buf.append(",");
        // Names are escaped, so quotes or backslashes in a name keep the JSON valid. done is
        // written as a bare true or false.
        buf.append("{\"user\":\"" + JSONValue.escape(a.attribute()) + "\",\"done\":" + a.getValueAsBool() + "}");
      }
    }
    return "[" + buf.toString() + "]";
  }
}

/*
 * A status value paired with its status type. The type holds the display name, color, icon and
 * menu rendering for each value, and this class forwards to it with its own value. copy returns a
 * new status that shares the same type object.
 */
package dradanix;

import base.BITSET;

import java.io.Serializable;

public class ANstatus implements Serializable
{
  /**
   * Every display, count and menu method calls into this type, so they need it to be non-null.
   */
  private ANstatusType  type  = null;
  private int           value = -1;


  public ANstatus(ANstatusType atype, int avalue)
  {
    type  = atype;
    value = avalue;
  } // ANstatus


  public ANstatus copy()
  {
    return new ANstatus(type, value);
  }

  public void join(ANstatus tojoin)
  {
    // nix
  }



  public void setValue(int value)
  {
    this.value = value;
  } // setValue

  public int getValue()
  {
    return value;
  } // getValue



  public ANstatusType getType()
  {
    return type;
  } // getType

  public int getCount()
  {
    return type.getCount(value);
  }


  public String getDispName(String lang)
  {
    return type.getDispName(lang, value);
  }

  public String getDispColor()
  {
    return type.getDispColor(value);
  }

  /**
   * Overloads that take a value ask the type about that value instead of this status's own value.
   */
  public String getDispColor(int value)
  {
    return type.getDispColor(value);
  }

  public String getIconname()
  {
    return type.getIconname(value);
  }

  public String getIconname(int value)
  {
    return type.getIconname(value);
  }

  public String getIconBubbleHelp()
  {
    return "";
  } // getIconBubbleHelp


  /**
   * Passes this status's value as the current value, so that option is shown selected in the
   * rendered menu.
   */
  public String getHtmlMenuSegment(String lang, int count, boolean colored, BITSET allowedStatus, boolean withJS, String clsstr, boolean direct, boolean dblpagesjsp)
  {
    return type.getHtmlMenuSegment(lang, count, value, colored, allowedStatus, withJS, clsstr, direct, dblpagesjsp);
  } // getHtmlMenuSegment


  @Override
  public String toString()
  {
    return  getDispName("") +
            "[" + value + "]" +
            " of " + "(" + type + ")";
  }

} // class ANstatus

/*
 * A registry of status values built on ANdescriptionsType. register stores an ANstatusObject under
 * each value id, holding color, message id, selectable flag, icon, menu position and lock flag.
 * Lookups by value return the icon name and whether the value is selectable. getHtmlMenuSegment
 * renders an HTML SELECT for one item: it walks the entries either by menu position or in storage
 * order and emits one OPTION per entry through emitStatusChangeMenuOption. That helper drops
 * entries the item may not switch to.
 */
package dradanix;

import base.ANlogger;
import base.BITSET;

import java.io.Serializable;

import objects.ANstatusObject;

public class ANstatusType extends ANdescriptionsType implements Serializable
{
  private final static String sectionN = "ANstatusType";

  public final static int ALL             = -1;
  public final static boolean SELECTABLE  = true;
  public final static boolean NOT_SELECTABLE  = false;


  private static void debug(String msg)
  {
    ANlogger.debug("ANstatusType: " + msg);
  } // debug



  /**
   * A posInMenu below 0 keeps the entry out of position-based ordering, which searchStatObj and
   * hasPositions rely on.
   */
  public void register(int valueid, String color, String msgID, boolean selectable, String iconname, int posInMenu, boolean lockedByStatus)
  {
    ANstatusObject obj = new ANstatusObject(valueid, color, msgID, selectable, iconname);

    if (obj != null)
    {

      obj.setColor(color);
      obj.setPosInMenu(posInMenu);
      obj.setLockedByStatus(lockedByStatus);

      super.register(valueid, obj);
    } // if

  } // register


  /**
   * Linear scan for the entry whose menu position equals value, skipping null and unused entries
   * and entries without a position (below 0). It returns null if none matches; for example,
   * positions 0 and 2 with value 1 give null.
   */
  public ANstatusObject searchStatObj(int value)
  {
    for (int v=0; v < size(); v++)
    {
      ANstatusObject sobj = (ANstatusObject)get(v);

      if (sobj != null && !sobj.unused() && sobj.getPosInMenu() > -1 && (sobj.getPosInMenu() == value))
        return sobj;
    }

    return null;

  } // searchStatObj


  /**
   * Unknown values give an empty icon name rather than null.
   */
  public String getIconname(int value)
  {
    ANstatusObject so = (ANstatusObject)lookup(value);
    if (so == null)
      return "";
    else
      return so.getIconname();
  } // getIconname


  /**
   * Unknown values count as selectable.
   */
  public boolean getSelectable(int value)
  {
    ANstatusObject so = (ANstatusObject)lookup(value);
    if (so == null)
      return true;
    else
      return so.getSelectable();
  } // getSelectable



  /**
   * True when at least one entry, used or not, has a menu position of 0 or more;
   * getHtmlMenuSegment uses this to choose its ordering.
   */
  public boolean hasPositions()
  {
    ANstatusObject sobj = null;

    for (int v=0; v < size(); v++)
    {
      sobj = (ANstatusObject)get(v);

      if (sobj != null && sobj.getPosInMenu() > -1)
        return true;
    }

    return false;

  }





  /**
   * Builds one OPTION for sObj, or returns an empty string when the entry cannot be chosen because
   * it is not selectable or its bit is clear in allowedStatus. The item's current value is an
   * exception: it is always emitted and marked selected. For example, with currvalue 3, a
   * selectable entry 5 whose bit 5 is clear gives "", while entry 3 gives a selected option
   * whatever its flags. allowedStatus must be non-null whenever a selectable entry is checked.
   */
  private String emitStatusChangeMenuOption(ANstatusObject sObj, String lang, int currvalue, boolean colored, BITSET allowedStatus, boolean withJS, int count)
  {
    if (sObj == null)
      return "";

    String s = "";
    String js = "";
    int actualstatus = sObj.getId();
    String color = getDispColor(actualstatus);
    String sel = "";
    String style = "";
    String classid = "";
    String val = "";
    String disabled = "";
    boolean noEntry = false;

    if (actualstatus == currvalue)
    {
      sel = " selected ";
    }
    else
    {
      sel = "";
    }

    if (colored)
      style = " style=\"background-color: "+ color +"; border-width: 0;\" ";
    else
      style = " style=\"border-width: 0;\" ";


    if (!sObj.getSelectable() && actualstatus != currvalue)
    {
      val = "";
      disabled = " disabled";
      noEntry = true;
    }
    else
    {
      val = "" + actualstatus;
      if (!allowedStatus.hasBitSet(actualstatus) && actualstatus != currvalue)
      {
        disabled = " disabled";
        noEntry = true;
      }
      else
      {
        disabled = "";
      }
    }

    if (noEntry)
      return "";


    if (!disabled.equals(""))
      classid = " class=\"option-disabled\"";
    else
      classid = "";

    s += "<OPTION " + disabled + classid + style + sel + " value=\"" + val + "\"" + js + ">"  + getDispName(lang, actualstatus) + "</OPTION>\n";

    return s;
  } // emitStatusChangeMenuOption



  /**
   * Renders a complete SELECT named item plus count, for example item7 for count 7, colored by the
   * current value when colored is set. With withJS an onchange handler is added: the double-page
   * handler takes precedence over direct, which takes precedence over the plain handler. A
   * non-empty clsstr replaces the whole default class attribute, so it must contain the class=
   * text itself.
   */
  public String getHtmlMenuSegment(String lang, int count, int currvalue, boolean colored, BITSET allowedStatus, boolean withJS, String clsstr, boolean direct, boolean dblpagesjsp)
  {
    String s = "";
    String name = " name=\"item" + count + "\"";
    String style = "";
    String cls = " class=\"status-menu\"";

    if (colored)
      style = " style=\"background-color: "+ getDispColor(currvalue) +"; \"";
    else
      style = "";

    String js = "";
    
    if (withJS)
    {
      if (dblpagesjsp)
        js = " onchange=\"xmlhttp.selectOptionOnchangeDP(this.name+'='+this.value);\"";
      else
	    {
	      if (direct)
	      {
	        js = " onchange=\"xmlhttp.selectOptionOnchangeDirect(this.name+'='+this.value, true);\"";
	      }
	      else
	      {
	        js = " onchange=\"xmlhttp.selectOptionOnchange(this.name+'='+this.value);\"";
	      }
	    }
    }

    if (clsstr != null && clsstr.length() > 0)
      cls = clsstr;

    s = "<SELECT " + cls + style + name + js + ">\n";

    ANstatusObject sObj = null;
    

    // With positions, index i is used as a menu position, so slots run from 0 to size()-1 and an
    // entry whose position is size() or more is not emitted. Without positions, entries appear in
    // storage order.
    for (int i=0; i < size(); i++)
    {
      if (hasPositions())
        sObj = searchStatObj(i);
      else
        sObj = (ANstatusObject)super.get(i);
        

      if (sObj != null && !sObj.unused())
      {
        s += emitStatusChangeMenuOption(sObj, lang, currvalue, colored, allowedStatus, withJS, count);
      } // if
    } // for

    s += "</SELECT>\n";

    return s;

  } // getHtmlMenuSegment


  @Override
  public String toString()
  {
    String s = "[ ";
    String nm = "";

    for (int i=0; i < size(); i++)
    {
      ANstatusObject sObj = (ANstatusObject)super.get(i);

      // This text is built with the language "German"; an empty name is shown as <leer> followed
      // by a space instead of a comma.
      nm = sObj.getDispName("German");

      if (nm.equals(""))
        s = s + sObj.getId() + ":" + "<leer>" + " ";
      else
        s = s + sObj.getId() + ":" + nm + ", ";

      s += sObj.getColor();

      s += " ";
    } // for

    return (s + "]");
  } // toString


} // class ANstatusType

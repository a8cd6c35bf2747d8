package objects;

import base.Attribute;

/**
 * One topic setting (attribute and value) as the server lists it for the topic settings dialog.
 * The index is the setting's position in the server's list; the list itself keeps that order.
 */
public class ANsettingsObject extends Attribute
{
  /**
   * Only attribute and value are kept; the position comes from the order of the list.
   */
  public ANsettingsObject(String attr, String value, int index)
  {
    super(attr, value);
  }

  public String getAttr()
  {
    return attribute();
  }

  public String getValue()
  {
    return value();
  }
}

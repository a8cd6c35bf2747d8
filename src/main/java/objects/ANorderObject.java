/*
 * Order entry built on ANtopicObject that adds a variant type, a master name and a number. A type
 * of 0 or below is a standard order, while types 1 and 2 are variants whose master name feeds the
 * tooltips; the type also selects short labels and icon names. The object renders itself as an
 * HTML link or submit button for selecting the order or its booklets, escaping each inserted
 * value.
 */
package objects;

import dradanix.Userdata;

import base.BITSET;

import java.io.Serializable;

public class ANorderObject extends ANtopicObject implements Serializable
{
  /**
   * -1 until the full constructor sets it to 0; for values above 2, labels and icon names are
   * empty.
   */
  private int type = -1;
  private String masterName = null;
  private String number = "";

  
  
  /**
   * Leaves type at -1, master name null and number "".
   */
  public ANorderObject(Userdata ud)
  {
    super(ud);
  }

  
  
  /**
   * Sets type to 0 and the master name and number to empty strings.
   */
  public ANorderObject(Userdata ud, String serverName, String name, String desc, String sortingname,
    BITSET property, String cc, String bcc, boolean booklets, String companyName,
    boolean useJavaScript, long deadlineTime, long firstTradeTime, int count)
  {
    super(ud, serverName, name, desc, sortingname, property, cc, bcc, booklets, companyName,
      deadlineTime, firstTradeTime, count);
    this.type = 0;
    this.masterName = "";
    this.number = "";
  }
  
  
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  
  
  public int getType()
  {
    return this.type;
  }
  
  
  
  /**
   * Example: group "g" with server "s" gives "g:s", without a server just "g", and without a group
   * "".
   */
  public String getGroupID()
  {
    if (getGroupName() == null || getGroupName().length() <= 0)
      return "";
    else if (getServerName() == null || getServerName().length() <= 0)
      return getGroupName();
    else
      return getGroupName() + ":" + getServerName();
  }
  
  
  /**
   * Column 5 marks variants, column 6 names the viewer for display modes 0 to 2, and the listed
   * columns name the order kind, inserting the master name for types 1 and 2. Any other case, such
   * as another display mode or type, falls back to the superclass.
   */
  public String getBubbleHelp(String lang, int column)
  {
    if (column == 5)
    {
      if (this.type <= 0)
        return "";
      else
        return getMsg(lang, "master");
    }
    else if (column == 6)
    {
      if (getDisplayMode() == 1)
        return getMsg(lang, "solbevio");
      else if (getDisplayMode() == 2)
        return getMsg(lang, "webcheckviewer");
      else if (getDisplayMode() == 0)
        return getMsg(lang, "pdfviewer");
    }
    else if (column == 2 || column == 10 || column == 11 || column == 3 ||
             column == 4 || column == 1 || column == 12)
    {
      if (this.type <= 0)
      {
        return getMsg(lang, "standard");
      }
      else
      {
        Object[] obj = new Object[]{getMasterName()};
        if (this.type == 1)
          return getMsg(lang, "languageVari", obj);
        else if (this.type == 2)
          return getMsg(lang, "imprintingVari", obj);
      }
    }
    return super.getBubbleHelp(lang, column);
  }


  
  public String getTypeName()
  {
    if (this.type <= 0)
      return "";
    else if (this.type == 1)
      return "L";
    else if (this.type == 2)
      return "I";
    else
      return "";
  }

  
   
  public String getTypeIconName()
  {
    if (this.type <= 0)
      return "";
    else if (this.type == 1)
      return "topic_edition_L.png";
    else if (this.type == 2)
      return "topic_edition_I.png";
    else
      return "";
  }



  public void setMasterName(String masterName)
  {
    this.masterName = masterName;
  }
  
  

  public String getMasterName()
  {
    return this.masterName;
  }


 
  public void setNumber(String number)
  {
    this.number = number;
  }
  
  

  public String getNumber()
  {
    return this.number;
  }


  
  public int getTopicType()
  {
    return 0;
  }

  

  /**
   * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b; null stays
   * null.
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return null;
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i ++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }



  private static String escapeJsString(String s)
  {
    if (s == null)
      return null;
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i ++)
    {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20)
        sb.append(String.format("\\u%04x", (int)c));
      else
        sb.append(c);
    }
    return sb.toString();
  }



  private String toHtml(String value, boolean useJavaScript)
  {
    String style = "";
    String statusColor = statusColor();
    String onclick = "";
    String uniqueID = getUniqueID();
    // The ID is JS-escaped for the single-quoted argument and then HTML-escaped for the
    // double-quoted attribute.
    if (useJavaScript)
      onclick = " onclick=\"xmlhttp.sendActionTo('dradanix_home', 'selectorder:" + escapeHtml(escapeJsString(uniqueID)) + "')\"";
    String value_for_INPUT = getDisplayID();
    // A non-empty value replaces the display ID as the visible text.
    if (value != null && !value.equals(""))
      value_for_INPUT = value;
    if (!statusColor.equals(""))
      style = " style=\"background-color:" + statusColor + ";\" ";
    // With JavaScript an anchor is returned; without it, a submit input named selectorder:<id> is
    // returned and the onclick string stays empty.
    if (useJavaScript)
	    return "  <A class=\"order-item\" " + style + " href=\"#selectorder:" + escapeHtml(uniqueID) + "\"" + onclick + ">" +
	         escapeHtml(value_for_INPUT) + "</A>";
    else
      return "  <INPUT class=\"order-item\" " + style + onclick + "\n" + 
           "         name=\"selectorder" + ":" + escapeHtml(uniqueID) + "\"\n" +
           "         value=\"" + escapeHtml(value_for_INPUT) + "\"\n" +
           "         type=\"submit\"/>\n";
  }


  public String toHtml(String value)
  {
    return toHtml(value, true);
  }
  

  
  public String toHtml()
  { 
    // Passes an empty value, so the display ID is shown.
    return toHtml("");
  }

  
  public String toHtmlNoJS(String value)
  {
    return toHtml(value, false);
  }

  
  
  public String toHtmlNoJS()
  { 
    return toHtmlNoJS("");
  }

  
  
   /**
    * Booklet button named selectbooklet:<id>, disabled when the order has no booklets and styled
    * with the same status color.
    */
   public String toHtml_booklet()
   {
     String style = "";
     String onMouseEvent = "";
     String disabled = "";
     String cl = "";

     if (!getBooklets())
       disabled = " disabled=\"disabled\"\n";
     String statusColor = statusColor();

     if (!statusColor.equals(""))
       style = "style=\"background-color:" + statusColor + ";\" ";
     
     cl = " class=\"order-item-booklet-button\"";
     
     return "  <INPUT " + cl + style + onMouseEvent + "\n" + 
               "         name=\"selectbooklet:" + escapeHtml(getUniqueID()) + "\"\n" + disabled +
               "         value=\"" + "Booklets" + "\"\n" +
               "         type=\"submit\"/>\n";
   }
}

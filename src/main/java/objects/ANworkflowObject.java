package objects;

import dradanix.Userdata;

import base.BITSET;

import java.io.Serializable;

/**
   Contains a workflow entry. Is normally a order process like print or online etc.
*/
public class ANworkflowObject extends ANtopicObject implements Serializable
{
  /**
   * Creates an entry with only the user data. Every other value is left at the base class
   * defaults.
   */
  public ANworkflowObject (Userdata ud)
  {
    super (ud);
  }

  public ANworkflowObject (Userdata ud,
                           String serverName,
                           String name, 
                           String desc,
                           String sortingname,
                           BITSET property,
                           String cc,
                           String bcc,
                           boolean booklets,
                           String companyName,
                           boolean useJavaScript,
                           long deadlineTime,
                           long firstTradeTime,
                           int count
                           )
  {
    // useJavaScript is not stored. The rendering mode is chosen by calling toHtml or toHtmlNoJS.
    super (ud,
           serverName,
           name,
           desc,
           sortingname,
           property,
           cc,
           bcc,
           false,
           companyName,
           deadlineTime,
           firstTradeTime,
           count);
  }

  /**
   * @return the topic type of a workflow
   */
  @Override
  public int getTopicType()
  {
    // Workflows report topic type 1. Tree folders report 2.
    return 1;
  }


  /**
   Returns a HTML text for the object.
   This method is used to show a tree in a browser.
   @param value          value for button in HTML-page
   @param useJavaScript  true: a link with onclick handler, false: a submit button
  */
  private String toHtml(String value, boolean useJavaScript)
  {
    String style="";
    String statusColor=statusColor();
    String onclick="";
    if (useJavaScript)
    {
      // The click sends "selectworkflow:" plus the unique ID to "dradanix_home" through an xmlhttp
      // object the page must provide.
      onclick=" onclick=\"xmlhttp.sendActionTo('dradanix_home', '"+"selectworkflow"+":"+this.getUniqueID()+"')\"";
    }
    String value_for_INPUT=this.getDesc();
    // The label falls back to getDesc() when value is null or empty. Either text is inserted
    // without encoding.
    if (value!=null && value.equals("")==false) value_for_INPUT=value;
    if (statusColor.equals("")==false) style=" style=\"background-color:"+statusColor+";\" ";
    // With JavaScript the result is a link whose href repeats the action. Without it, the result
    // is a submit button whose name carries the action, and onclick stays empty.
    if (useJavaScript)
    {
      return "  <A class=\"order-item\" "+style+" href=\"#"+"selectworkflow"+":"+getUniqueID()+"\""+
          onclick+">"+value_for_INPUT+"</A>"+
          "   <br />\n";  
    }
    else 
    {
      return "  <INPUT class=\"folder-item\""+style+onclick+"\n"+
          "         name=\""+"selectworkflow"+":"+getUniqueID()+"\"\n"+
          "         value=\""+value_for_INPUT+"\"\n"+
          "         type=\"submit\"/>\n"+
          "   <br />\n";  
    }
  }

  /***************************************************************************/
  /**
   Returns a HTML text for the object.
   This method is used to show a tree in a browser. 
  */
  @Override
  public String toHtml(String value)
  {
    // The default rendering uses JavaScript. toHtmlNoJS gives the plain submit button.
    return toHtml(value, true);
  }

  @Override
  public String toHtml()
  {
    return toHtml("");
  }

  /**
   Returns a HTML text for the object without JavaScript.
   This method is used to show a tree in a browser. 
  */
  @Override
  public String toHtmlNoJS(String value)
  {
    return toHtml(value, false);
  }

  @Override
  public String toHtmlNoJS()
  {
    return toHtmlNoJS("");
  }
}

package viewer;

import dradanix.ANstatus;
import dradanix.Userdata;

import base.ANencoding;

import objects.ANdoubleObject;
import objects.ANitemObject;

public class ANitemListView
{
  private Userdata ud = null;
  int statusIconPos = 3; 
  
   
  private String emitIconElement_Sw(ANitemObject obj, boolean moreThanOneFormnum,
                                  boolean minOneHasDate, boolean minOneHasPageContent,
                                  int maxCols, int currCols, int requiredViewedMarks)
  {
    // statusIconPos picks the layout: 0 and 2 go to emitIconElement_3, every other value goes to
    // emitIconElement_4. The boolean passed on is true only for 0 or 3, so each pair shares a
    // method and differs by that one flag; with the default 3 the _4 variant runs with the flag
    // set.
    if ((statusIconPos == 0) || (statusIconPos == 2))
      return emitIconElement_3 (obj, moreThanOneFormnum, minOneHasDate, minOneHasPageContent, 
                                maxCols, currCols, requiredViewedMarks, statusIconPos == 0);
    else
      return emitIconElement_4 (obj, moreThanOneFormnum, minOneHasDate, minOneHasPageContent, 
                                maxCols, currCols, requiredViewedMarks, statusIconPos == 3);
  } // emitIconElement_Sw

  
  private String emitIconStatus(ANstatus stat)
  {
    String s = "";
    s += "<DIV class=\"status-menu\">" + stat.getDispName(lang()) + "</DIV>";
    return(s);
  } // emitIconStatus()
  
  private String emitIconEmptyStatus()
  {
    String s = "";
    s += "<DIV class=\"status-menu\">&nbsp;</DIV>";
    return(s);
  } // emitIconEmptyStatus()

  private String pageOvwName(ANitemObject obj)
  {
    // Pages for which pageDefined is false give an empty overview name, not the object's stored
    // name.
    if (ANdoubleObject.pageDefined(obj))
      return obj.getOvwName();
    else
      return("");
  } // pageOvwName()
  
  

  public String emitDisplayJSPwith2SinglePagesRefs(ANdoubleObject dbl, boolean booklet)
  {
    String s = "";
    String formnumstr = "";
    // Passed as false to every page link, so both links are built the same way.
    boolean ignoreError=false;
    
    if (dbl.leftItem()!=null) {
      // A form number of 0 or less adds no suffix; 3 gives " (3)", shown as "[ page 7 (3) ]".
      if (dbl.leftItem().getFormNum()>0) formnumstr  = " (" +dbl.leftItem().getFormNum()+")";
      s += "<a target=\"_blank\" href=\" "
        + ANitemObject.emitDisplayJSPwithPageRef(dbl.leftItem(), booklet, ignoreError)
        + "\">";
      s += "    [ "+getMsg("html.page")+" "+dbl.leftItem().getDisplayNumber()+formnumstr+" ] </a>";
    }
    
    // Reset so the left page's form number does not carry over to a right page that has none.
    formnumstr = "";
    if (dbl.rightItem() != null) {
      if (dbl.rightItem().getFormNum() > 0) formnumstr  = " (" +dbl.rightItem().getFormNum()+")";
      s += "<a target=\"_blank\" href=\" "
        + ANitemObject.emitDisplayJSPwithPageRef(dbl.rightItem(), booklet, ignoreError)
        + "\">";
      s += "    [ "+getMsg("html.page")+" "+dbl.rightItem().getDisplayNumber()+formnumstr+" ] </a>";
    }

    return(s);
  } // emitDisplayJSPwith2SinglePagesRefs()
  
  
  private String getPageNumString(ANdoubleObject dbl)
  {
    String pagenum  = "";

    // A null double object or one with no pages gives an empty string, so the link text can be
    // blank.
    if (dbl==null)
      return "";
    if ((dbl.leftItem()==null) && (dbl.rightItem()==null))
      return "";
    
    pagenum = "[ "+getMsg("html.page") + " ";
    if (dbl.leftItem() !=null)
      pagenum += dbl.leftItem().getDisplayNumber();
    // Both pages are joined with "+", for example "[ page 4+5 ]"; a single page shows just its
    // number.
    if (dbl.rightItem()!=null) {
      if (dbl.leftItem() !=null)
        pagenum += "+" + dbl.rightItem().getDisplayNumber();
      else
        pagenum += dbl.rightItem().getDisplayNumber();
    }
    pagenum += " ]";

    return pagenum;
  } // getPageNumString()
  
  
  private String emitDisplayJSPwithPagesRefs_ForDoublePDF(ANdoubleObject dbl)
  {
    String s = "";

    s += "<a target=\"_blank\" href=\"displaydoublePDF.jsp"
      + "?pgcount=" + dbl.getCount()
      + "&pgid=" + ANencoding.encodeIDforHTML(dbl.getId())
      + "\">\n"
      + getPageNumString(dbl)
      + "</a>\n";

    return(s);
  } // emitDisplayJSPwithPagesRefs_ForDoublePDF

  
  private String emitGoDoubleIcon(boolean webcheckInNewStyle, ANdoubleObject dbl)
  {
    String s = "";
        
    String name="startdoublepages";
    String value = "-1";

    String onclick = "";
    String title = "";
            
    // The right page's number is preferred over the left; if neither page exists the value stays
    // "-1", giving the action name "startdoublepages-1".
    if (dbl.rightItem()!=null) {  
      value = "" +dbl.rightItem().getDisplayNumber();  
    } else {
      if (dbl.leftItem()!=null) {  
        value = "" +dbl.leftItem().getDisplayNumber();  
      }
    }


    title = " title=\"" + ANencoding.escapeHtml(getMsg("html.dispDoublePage")) + "\"";
    if (webcheckInNewStyle) {
      onclick =
        " onclick=\""
            + "xmlhttp.sendActionTo('dradanix_home', '" + name + value + "')\"";
      // With webcheckInNewStyle the click goes through xmlhttp.sendActionTo with the action
      // name+value, for example "startdoublepages12"; otherwise a form image input submits the
      // same name, so the receiving side sees one key either way.
      s += "<div class=\"\"" + onclick + title + ">";
      s += "<img src=\"go_double_view16x16.png\" width=\"20\" height=\"20\">";
      s += "</div>";
    } else {
      s += "<input type=\"image\"" + title
          + " name=\"" + name + value + "\""
          + " value=\""+ value +"\""
          + " src=\"go_double_view.png\""
          + " width=\"20\" height=\"20\""
          + " />";
    }
    
    return s;
  } // emitGoDoubleIcon()
  
  

  
  private String emitTwoPages(ANdoubleObject dbl, boolean leftdef, boolean rightdef,
                              boolean leftPageComesFromMaster, boolean rightPageComesFromMaster)
  {
    String s = "";
    
    s += "<table class=\"boxgrid\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";
    s += "  <tr>\n";
    
    // With neither page defined the table has one centered cell instead of two.
    if ((leftdef==false) && (rightdef==false)) {
      s += "    <td align=\"center\">\n";
      s += emitNotThereImage();
      s += "    </td>\n";
      
    } else {
      String statusColor = "";
      
      // statusColor is reset only when an item exists; when the left item is null the style
      // attribute is empty, and the right cell likewise starts from the left cell's color if its
      // own item is null.
      if (dbl.leftItem() != null)
        statusColor = " background-color: " + dbl.leftItem().displayColor();
      s += "    <td style=\"" + statusColor + "\"" + " align=\"right\">\n";   
      
      // A missing item or one flagged pageIsNotThere gets a placeholder, not an image: an empty
      // image on the first or last half of a spread, the not-there image elsewhere.
      if ((dbl.leftItem() != null) && (!dbl.leftItem().pageIsNotThere())) {
        debug("left=["+dbl.leftItem().getFilename()+"]");

        // An item with an empty filename still takes the cell but shows the empty image, so the
        // two-column layout keeps its width.
        if (dbl.leftItem().getFilename().equals(""))
          s += emitEmptyImage();
        else {
          // The opening div and the closing div below test the same condition, so they always pair
          // up; any change to one test must be made to the other or the markup is left unbalanced.
          if ((leftdef) && (dbl.isVariant())
              && (leftPageComesFromMaster)
              && (ud.getTopic() != null)
              && (ud.getTopic().getMasterMarkMode())) {
              String mytitle = " title=\"" + getMsg("balloon.frommaster") + "\"";
              s += "<div style=\"opacity: 0.3;\"" + mytitle + ">";
          }
          s += emitIconNewWindow(dbl.leftItem(), dbl, true);
          if ((leftdef) && (dbl.isVariant())
              && (leftPageComesFromMaster)
              && (ud.getTopic() != null)
              && (ud.getTopic().getMasterMarkMode())) {
              s += "</div>";
          }
        }
      } else {
        if (dbl.isFirstOrLastHalf())
          s += emitEmptyImage();
        else
          s += emitNotThereImage();
      }  
      s += "    </td>\n";

      if (dbl.rightItem() != null)
        statusColor = " background-color: " + dbl.rightItem().displayColor();
      s += "    <td style=\"" + statusColor + "\"" + " align=\"left\">\n";
      
      if ((dbl.rightItem() != null) && (!dbl.rightItem().pageIsNotThere())) {
        debug("right=["+dbl.rightItem().getFilename()+"]");
        if (dbl.rightItem().getFilename().equals(""))
          s += emitEmptyImage();
        else {
          if ((rightdef) && (dbl.isVariant())
              && (rightPageComesFromMaster)
              && (ud.getTopic() != null)
              && (ud.getTopic().getMasterMarkMode())) {
              String mytitle = " title=\"" + getMsg("balloon.frommaster") + "\"";
            s += "<div style=\"opacity: 0.3;\"" + mytitle + ">";
          }
          s += emitIconNewWindow(dbl.rightItem(), dbl, true);
          if ((rightdef) && (dbl.isVariant())
              && (rightPageComesFromMaster)
              && (ud.getTopic() != null)
              && (ud.getTopic().getMasterMarkMode())) {
            s += "</div>";
          }
        }
      } else {
        if (dbl.isFirstOrLastHalf())
          s += emitEmptyImage();
        else
          s += emitNotThereImage();
      }
      s += "    </td>\n";   
    }
        
    s += "  </tr>\n";
    s += "</tbody></table>\n";

    return(s);
    
  } // emitTwoPages()
  
  
  
  private String emitTwoPagesContentColor(ANdoubleObject dbl, boolean leftdef, boolean rightdef)
  {
    String s = "";
    
    s += "<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";
    s += "  <tr>\n";
        
    String title = "";
    String mycolor = "";
    
    if (dbl.leftItem()!=null) {
      mycolor = dbl.leftItem().pageContentColor();
      // A negative content-type value means no tooltip; the cell still draws with the item's
      // color, or with an empty color when the item is null.
      if (dbl.leftItem().getPageContentType().getValue()>=0)
        title = " title=\"" + ANencoding.escapeHtml(dbl.leftItem().getPageContentType().getBubbleHelp(lang())) + "\"";  
    }
    s += "    <td height=6px" + title + " style=\"background-color: "+mycolor+"\"" + ">\n";
      
    s += "    </td>\n";
    
    title = "";
    mycolor = "";
    if (dbl.rightItem()!=null) {
      mycolor = dbl.rightItem().pageContentColor();
      if (dbl.rightItem().getPageContentType().getValue()>=0)
        title = " title=\"" + ANencoding.escapeHtml(dbl.rightItem().getPageContentType().getBubbleHelp(lang())) + "\"";  
    }
    s += "    <td height=6px" + title + " style=\"background-color: "+mycolor+"\"" + ">\n";
      
    s += "    </td>\n";
    
    s += "  </tr>\n";
    s += "</tbody></table>\n";
    
    return(s);
    
  } // emitTwoPagesContentColor()
  
  

} // class ANitemListView

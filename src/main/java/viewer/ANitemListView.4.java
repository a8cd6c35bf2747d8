package viewer;

import dradanix.Userdata;
import base.ANencoding;
import base.ANiconTab;
import base.DirAcces;
import objects.ANitemObject;

public class ANitemListView
{
  /**
   * This may be null. Every use below that reads flatplan or topic data guards against that.
   */
  private Userdata ud           = null;

  //------------------------------------------------------------
  // Display modes                                              
  private boolean dispContentTextOverIcon =  true;
  
  /**
   * When set, an unreferenced page shows a warning icon instead of an empty reference cell.
   */
  boolean displayNoRefsWarnIcon = false;

  /*****************************************************************************
   * Emit the HTML icon element (thumbnail box) of one page
   * @param obj   page data
   * @return      HTML fragment
   *****************************************************************************/
  private String emitIconElement_3( 
      ANitemObject obj              // Data
      , boolean  moreThanOneFormnum
      , boolean  minOneHasDate
      , boolean  minOneHasPageContent
      , int         maxCols
      , int         currCols
      , int     requiredViewedMarks
      , boolean  iconsAtTop
      )
  {
    // A null item yields an empty fragment, so callers can concatenate without checking.
    if ( obj == null) return ""; 

    String s          = "";
    boolean smallScreen       = false;
    if ( ud != null ) smallScreen = ud.smallScreen();
    
    String title      = "";
    String iconname   = "";
    String texttitle  = "";
    String textcolor_ON   = "";
    String textcolor_OFF  = "";
    // This is false whenever there is no user data or no flatplan. The master mark and the final
    // dimming depend on it.
    boolean pageComesFromMaster = ( (ud != null) && (ud.getFlatplan()!=null) &&  ud.getFlatplan().isPassedDown( obj) );
    // Preprint means topic type 2. It enables the protocol link and the flatplan reference cell.
    boolean preprint            = ( (ud != null) && (ud.getTopic() !=null)   &&  ud.getTopic().getTopicType() == 2); 
    
    
    //---- Fehlerbottschaft ermitteln
    if ( obj != null ) 
    {
      if ( obj.badStatus() ) 
      {
        texttitle = " title=\""+ ANencoding.escapeHtml( obj.badStatusBubbleHelp( ud.lang())) +"\"";
      }
      
      if (    obj.hasPreflightError() 
           || obj.hasCallasPreflightError() 
           || obj.hasCheckVariantDiffError()
           || obj.hasItemError()
         )
      { 
        // Any preflight, Callas preflight, variant-difference or item error colours the name red
        // and bold.
        textcolor_ON  = "<font color=\"red\"><b>";
        textcolor_OFF = "</font></b>";
      }
    }
    
    // Flatplan reference counts are shown only for preprint topics, when that display is switched
    // on, for pages not yet placed in the flatplan whose status is okay or whose bad status is
    // ignored.
    boolean dispFlatplanRefs = 
      (  (preprint) 
      && (getDisplayFlatplanRefs())
      && (!obj.isPageInFlatplan())
      && (    obj.okayStatus()
           || obj.ignoreBadStatus() 
         )
      );
    
    boolean webcheckInNewStyle    = (ud != null) && (ud.webcheckInNewStyle());
    
    // Truncation width scales with the column ratio. With maxCols 4 and currCols 2, the
    // 30-character base becomes 60, so wider cells show longer names.
    int    chars          =  30; 
    boolean withAnnoStatusIcon = ( (getSpecDispMode()) && (obj.getAnnoStatus() != null) );
    
    // Anzahl der Zeichen in Beziehung zur Anzahl der Spalten
    chars = (chars*maxCols)/currCols;
    
    s += "<TABLE class=\"module\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
    s += "<TBODY>\n";
    
    // NEU selektieren
    String toggleAttr = obj.getAttributsForDIV("itemselector");
    
    s += "<TR style=\"\">\n";
    
    s += "  <TD class=\"topl_g\" nowrap=\"nowrap\""+toggleAttr+">\n";
    
    // The centring opened here for non-selectable items is closed at line 218 under the same
    // condition.
    if ( !obj.selectable()) s += "      <center>\n";
    s += "\n";
    
    // BEGIN: Selektor-Table;
    s += "     <TABLE class=\"toggle_table\" style=\"background-color: transparent;\" align=\"left\">\n";
    s += "       <TBODY><TR>\n";
    
    // X-Mark
    if ( obj.selectable())
    {
      s += "         <TD style=\"width:10%\">\n";
      s += obj.emitToggle();
      s += "         </TD>\n";
      s += "         <TD style=\"width:80%\" nowrap=\"nowrap\">\n";
    }
    else
    {
      s += "         <TD style=\"width:100%\" nowrap=\"nowrap\">\n";
    }
    
    // A negative number means the item has no page position, so the page label, sheet info, master
    // mark and protocol link are all skipped.
    if ( obj.getNumber() >=0 )
    {
      s += "       <DIV class=\"txt-small\">\n";
      s += "         <center>";
      s += "<b>";
      
      boolean ignoreError = false;
      
      if ( obj.selectable() )
      {
        s += "<a target=\"_blank\" href=\" "
          + ANitemObject.emitDisplayJSPwithPageRef(obj, false,  ignoreError)+"\">";
      }
      
      // The form number replaces the sheet information whenever more than one form number occurs
      // in the list. Small screens drop the labels to save width.
      s += " ["+getMsg("html.page")+" "+obj.getDisplayNumber();
      if ( moreThanOneFormnum)
      {
        if ( smallScreen )
          s += ", " + obj.getFormNum();
        else
          s += ", "+getMsg("html.formnum")+" "+obj.getFormNum();      
      }   
      else
      {
        // These default to -1, so without user data or a flatplan the sheet number and side are
        // omitted by the checks below.
        int sheetnum  = -1;
        int sheetside = -1;
        if ( (ud != null) && (ud.getFlatplan()!=null) )
        {
          sheetnum    =  ud.getFlatplan().getSheetNumber( obj);
          sheetside   =  ud.getFlatplan().getSDWD( obj);
        }
        // Only positive sheet numbers and sides are printed. Zero or negative values add nothing.
        if ( sheetnum > 0 ) 
        {
          if ( smallScreen )
            s += ", " + sheetnum;
          else
            s += ", "+getMsg("html.sheetnum")+" "+sheetnum;
        }
        if ( sheetside > 0 )
        {
          s += ", " + getSheetSideStr(sheetnum, sheetside, smallScreen);
        }
      }
      s += "]";      
      
      if ( obj.selectable() )
      {
         s += "</a>";
      }
                
      s += "</b>";
      s += "         </center>";
      s += "       </DIV>\n";
      s += "       </TD>\n";

      // This empty 10% cell balances the toggle cell on the left so the page label stays centred.
      if ( obj.selectable())
      {
        s += "         <TD style=\"width:10%\">\n";
        s += "         </TD>\n";
      }
 
      s += emitFlatplanRefs( dispFlatplanRefs, obj);
 
      s += "       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
      
      // The master mark appears only for variant pages passed down from the master.
      if ( obj.isVariant()&& pageComesFromMaster)
      {
        s += "    <img class=\"icon-img\" valign=\"center\" src=\"master_mark.png\" title=\""
                        +        getMsg("balloon.frommaster") +"\""
                        +" border=\"0\" height=\"12px\">\n";
        s+= "       </TD>\n";
      }
      
      if ( preprint )
      {
        s+= "<TD style=\"width:14px\" nowrap=\"nowrap\">\n";
        title= " title=\""+          getMsg("balloon.protocol")+"\"";
        
        // The protocol link loads the topic history for this page by its number.
        s += "<a onclick=\"xmlhttp.topicHistoryLoadForPage('pagenum_"+obj.getNumber()+"')\"" + " href=\"#\">\n";
        
        s+= 
            "<img class=\"logo-img\""
          +           " style=\"width:14px;height:14px\""
          +                  title
          +           " src=\"prototiny.png\">\n"
          +"</a>"
        ;
        
        s+= "</TD>\n";
      }            
    }
    else
    {
      s += "       <DIV class=\"txt-small\">";
      s += emitFlatplanRefs( dispFlatplanRefs, obj);
      s += "       </DIV>\n";  
      
      s += "       </TD>\n";
    }
    
    s += "     </TR></TBODY>\n</TABLE>\n";    
    if ( !obj.selectable()) s += "      </center>\n";
    
      // END: Selektor-Table;
    s += "  </TD>\n";
    s += "  <TD class=\"topr_g\"></TD>\n";
    s += "</TR>\n";
       
    // Farbbalken fuer den Seiteninhalt
    if ( minOneHasPageContent)
    {
      // The title is reset, so a tooltip from the header row does not leak into the content bar. A
      // tooltip appears only for a non-negative content type.
      title = "";
      String mycolor = "";
      mycolor = obj.pageContentColor();
      if ( obj.getPageContentType().getValue() >= 0 )
        title = "title=\"" + ANencoding.escapeHtml( obj.getPageContentType().getBubbleHelp( lang())) + "\"";
      
      s += "<TR style=\"\">\n";
      s += "  <TD class=\"boxmid\" height=6px " + title + ">\n"; 
      s += "  <DIV class=\"content-bar\" style=\"background-color: " + mycolor + "\">"
        + "</DIV>\n";
      s += "  </TD>\n";
      s += "  <TD class=\"boxmidr\"" + title + "></TD>\n";
      s += "</TR>\n";
    }
    
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"boxmid\">\n";
    
    //--- Dateiname ausgeben ---------------------------------------
    
    String name = "";
    String title2 = ""; String style2 = " class=\"txt-small\"";
    // A bad-status message takes precedence over the page-content balloon as the name tooltip.
    if ( (texttitle != null) && (texttitle.length() >0) )
      title2 = texttitle;
    else if ( obj.hasPageContentDisplayBalloon())
      title2 = " title=\""
                  + ANencoding.encodeString2HexHTMLCode( obj.getPageContentDisplayBalloon( lang()))
                  + "\"";
      
    // The name comes from the page table name when a cache file or filename exists, truncated to
    // the scaled width. Otherwise the content description is used, but only when content text is
    // not already drawn over the icon.
    if ( obj.hasCacheFile())
    {
      name  = ANencoding.encodeString2HexHTMLCode( emitPageTableNameString(lang(), obj));
      name  = DirAcces.alignString( name, chars);
    }
    else if ((obj.getFilename() != null) && (obj.getFilename().length()>0))
    {
      name  = ANencoding.encodeString2HexHTMLCode( emitPageTableNameString(lang(), obj));
      name  = DirAcces.alignString( name, chars);
    }
    else if ( !dispContentTextOverIcon && (obj.getPageDesc() != null || obj.getPageContentTypeValid()))
    {
      name = ANencoding.encodeString2HexHTMLCode( obj.getPageContentDisplayName( lang()));
      style2 = " class=\"txt-smaller\"";
    }   
      
    s += "    <DIV"+style2+title2+">\n";
    s += "      <center>\n";

    // A bad-status page that exists becomes a link opening in a new window. Missing pages and
    // pages in good status show plain text.
    if ( (obj.badStatus()) && (!obj.pageIsNotThere()) )
    {
      String          label = textcolor_ON+name+textcolor_OFF;
      boolean ignoreErrorDisp = false;
      s += emitPageTableNameButtonNewWindow_text( obj, label, ignoreErrorDisp);
    }
    else
    {
      s += textcolor_ON;
      s += "    "+name;
      s += textcolor_OFF;
    }
    s += "      </center>\n";
    s += "    </DIV>\n";

    s += "  </TD>\n";
    s += "  <TD class=\"boxmidr\"></TD>\n";
    s += "</TR>\n";
    
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"boxmid\">\n";
    
    // BEGIN: Picture Table;
    s += "    <div class=\"boxgrid\">\n";
    s += "      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
    
    String rel = "";
    // The rel attribute names the balloon by the item's count, so each item on the page gets its
    // own balloon.
    rel = " rel=\"balloon" + obj.getCount() + "\"";
        
    // Thumbnail
    s += "        <div class=\"thumb\">\n";
    s += "          <center>\n";
    
    // ---- Balloon -----------------------------------------------------------------
    if ( (!obj.badStatus()) || (obj.ignoreBadStatus()) )
    if ( getImgBalloontips() )
    {
      s += "          <div" + rel + " >\n";
    }
                      
    //---------------
    boolean ignoreError = true;
    if ( getPDFinNewWindow())
      s+= emitIconNewWindow( obj, null /*dbl*/, ignoreError);
    else
      s+= emitIconSameWindow( obj);
    
    //---------------
    
    if ( (!obj.badStatus()) || (obj.ignoreBadStatus()) )
    if ( getImgBalloontips() )
    {
        s += "\n          </div>\n";
    }
  
    
    s += "          </center>\n";  
    s += "        </div>\n"; 
    
    // The version, annotation, viewed-mark, preflight and action icon strip appears only in tree
    // or portal mode. Line 515 covers the opposite case, so the annotation and viewed-mark icons
    // are never emitted twice.
    if (    treeMode() 
         || i2kPortalMode()
       )
    
    {
    s += "\n";
    s += "     <TABLE style=\"background-color: transparent;\">\n";
    s += "       <TBODY>\n";
    s += "         <TR>\n";
    
    // Ausgabe: Versionsnummer;
    if (    (obj.getVersion()!= null) 
         && (!obj.getVersion().equals(""))
       )
    {
      String align = "left";
      title ="";
      if ( obj.getVersion().equals("") )
      {
        title= getMsg("balloon.versionunknown");
      }
      else 
      {
        title= getMsg("balloon.version")+": "+obj.getVersion();
      }
      s += "<TD class=\"txt-small-bold\" align=\""+align+"\" title=\""+ANencoding.escapeHtml(title)+"\">";
      if ( obj.getVersion()!= null )
        s += ANencoding.escapeHtml( obj.getVersion());
      s += "</TD>\n";
    }
    else
    {
      s += "<TD class=\"txt-small-bold\" align=\"left\" title=\"\">";
      s += "&nbsp;";
      s += "</TD>\n";
    }      
    
    String icon = null;
    String bubl = "";
    
    s += "<TD align=\"left\">";
    
    if ( withAnnoStatusIcon)
    {
        String ansIcon  = ANiconTab.checkName( obj.getAnnoStatusIconname());
        String ansBubl  = obj.getAnnoStatusIconBubbleHelp( lang());
        
        if ( (ansIcon != null) && (!ansIcon.equals("")) )
          s += "      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""
            +ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" height=\"16px\">\n";
    }
                  
                  
    // Viewed marks are shown only when a target count is set and the page is in good status or its
    // bad status is ignored.
    if ( requiredViewedMarks > 0)
    { // Nur anzeigen, wenn es einen Zielwert von Viewed Marks gibt
      if (    (!obj.badStatus())
           || (obj.ignoreBadStatus())
         )
      {  
        String ansIcon = obj.getViewedMarksIconname( requiredViewedMarks);
        String ansBubl = obj.getViewedMarksIconBubbleHelpString( lang(), requiredViewedMarks);
          
        if ( (ansIcon != null) && (!ansIcon.equals("")) )
          s += "      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""
            +ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" height=\"16px\">\n";
      }
    }
    
    // Preflight and variant-difference icons appear only when their warnings were overridden.
    if ( obj.getPreflightWarningOverridden())
    {
      icon = obj.getPreflightStatusIcon();
      bubl = obj.getPreflightStatusBubbleHelp( lang());
      
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img class=\"icon-img\" src=\""+icon+"\""
        +" title=\""+ANencoding.escapeHtml(bubl) +"\""
        +" border=\"0\""
        +" height=\"16px\""
        +">\n";
    }
    if ( obj.getCheckVariantDiffWarningOverridden())
    {
      icon = obj.getCheckVariantDiffStatusIcon();
      bubl = obj.getCheckVariantDiffStatusBubbleHelp( lang());
      
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img class=\"icon-img\" src=\""+icon+"\""
        +" title=\""+ANencoding.escapeHtml(bubl) +"\""
        +" border=\"0\""
        +" height=\"16px\""
        +">\n";
    }

    
    s+= "</TD>";
   
    // Ausgabe: AktionsStatus  =============================================
    icon = null;
    bubl = "";
        
    s+= "<TD align=\"right\">";
    
    // Action status icons use slots 2 and 3. An empty or null icon name emits nothing.
    if ( obj.hasActionStatus())
    {

      // Icon 1
      icon= obj.getActionStatusIcon( 2) ;
      bubl= obj.getActionStatusBubbleHelp( lang(), 2) ;
            
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img"
          +         " class=\"icon-img\""
          +         " src=\""+icon+"\""
          +         " title=\""+ANencoding.escapeHtml(bubl) +"\""
          +         " border=\"0\""
          +         " height=\"16px\""
          +">\n";
      
      // Icon 2
      icon= obj.getActionStatusIcon( 3) ;
      bubl= obj.getActionStatusBubbleHelp( lang(), 3) ;
            
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img"
          +         " class=\"icon-img\""
          +         " src=\""+icon+"\""
          +         " title=\""+ANencoding.escapeHtml(bubl) +"\""
          +         " border=\"0\""
          +         " height=\"16px\""
          +">\n";
      
    }
    
    if ( obj.isVariant())
    {
      // Icon 1
      icon= obj.getVariantMergeStatusIcon() ;
      bubl= obj.getVariantMergeStatusBubbleHelp( lang() );
            
      if ( (icon != null) && ( !icon.equals("") ) )
        s += "<img"
          +         " class=\"icon-img\""
          +         " src=\""+icon+"\""
          +         " title=\""+ANencoding.escapeHtml(bubl) +"\""
          +         " border=\"0\""
          +         " height=\"16px\""
          +">\n";
    }    
            
    s+= "</TD>";
            
    s+= "         </TR>\n";
    s+= "       </TBODY>\n";
    s+= "     </TABLE>\n";           
    }
    
      
    s += "      </DIV>\n";
    
    // Ausgabe: DATUM =================================================
    if (    (minOneHasDate)              // Datum vorhanden!
         && (obj.getRegDate()>0)         // Date positiv!
       )
    {
      title = getMsg("balloon.moddate")
              +": "
              +obj.getRegDateAsStr(  lang(), false  /*compact*/);
      
      s += "      <DIV class=\"txt-small\" title=\""+title+"\">";
      s += "      <center>\n";      
      s += obj.getRegDateAsStr( lang(), true /*compact*/);
      s += "      </center>\n";  
      s += "      </DIV>\n";
    }

    // Auswahloptionen fuer ToplWerkzeug ----------------------------------------------------
    s += "     <DIV class=\"optionbox\">\n";
    
    s += "      <center>\n";

    // Outside tree and portal mode, the annotation and viewed-mark icons move into the option box
    // because the strip above was skipped.
    if (    (!treeMode()) 
         && (!i2kPortalMode())
       )
    {
      if ( withAnnoStatusIcon)
      {
        String ansIcon  = ANiconTab.checkName( obj.getAnnoStatusIconname());
        String ansBubl  = obj.getAnnoStatusIconBubbleHelp( lang());
        if ( (ansIcon != null) && (!ansIcon.equals("")) )
          s += "      <img src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" width=\"16px\" height=\"16px\">\n";
      }
      
      if ( requiredViewedMarks > 0)
      // Nur anzeigen, wenn es einen Zielwert von Viewed Marks gibt
      {
        if (    (!obj.badStatus())
             || (obj.ignoreBadStatus())
           )
        {  
          String ansIcon = obj.getViewedMarksIconname( requiredViewedMarks);
          String ansBubl = obj.getViewedMarksIconBubbleHelpString( lang(), requiredViewedMarks);
          
          if ( (ansIcon != null) && (!ansIcon.equals("")) )
          s += "      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""
            +ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" height=\"16px\">\n";
        }
      }
    }
           
    name = obj.getFilename();
    // The status control is skipped when the item has no status, is not editable, or has no cache
    // file. Display-only mode or a locked status shows read-only status text. Only an item with a
    // filename gets the change menu.
    if (    obj.getStatus() == null )
    {
      // no question mark if there is no page
      s += "";
    }
    else if ( !obj.getStateEditable())
    {
      s += "";
    }
    else if ( !obj.hasCacheFile()) 
    {
      s += "";
    }
    else if ( displayOnly() || obj.noStatusChangeAllowed())
    {
      s += obj.emitStatus( lang(), "");
    }      
    else
    {
      if ((name != null) && (name.length()>0) )
      {
        s += emitIconStatusChangeMenu( obj, false /*colored*/);
      }
      else 
      {
        s+="???";
      }
    }
    
    s += "      </center>\n";
    s += "\n     </DIV>\n"; 
      
    s += "    </DIV>\n"; 
    
    // == END: Picture Table
    
    s += "  </TD>\n";
    s += "  <TD class=\"boxmidr\"></TD>\n";
    
    
    
    s += "</TR>\n";
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"botl\"></TD>\n";
    s += "  <TD class=\"botr\"></TD>\n";
    
    
    s += "</TR>\n";
    s += "</TBODY>\n";
    s += "</TABLE>\n";
    
    // This runs last so the whole finished table sits inside the faded wrapper. A variant page
    // passed down from the master is dimmed only when the topic enables master-mark mode. Any
    // markup appended after this point would not be dimmed.
    if ( obj.isVariant() && pageComesFromMaster && (ud.getTopic() != null) && (ud.getTopic().getMasterMarkMode()) )
    {
      title="";
      title=" title=\""+         getMsg("balloon.frommaster") +"\"";
      s= "<div style=\"opacity: 0.3;\""+title+">"+s+"</div>";
    }
    
    // END: Split-Table
    
    return s;
  } // END: emitIconElement_3
  
  /**
   * Returns a transparent 16px-high placeholder that keeps icon rows aligned. The title is added
   * only for non-empty help text.
   */
  private String emitIconEmptyCell( String bubl)
  {
    String title = "";
    if ( (bubl != null) && (bubl.length() >0))
      title = " title=\""+ANencoding.escapeHtml(bubl)+"\"";
      
    
    return    "<img class=\"icon-img\""
            +" src=\"transparent-1x1.png\""
            +             title
            +" border=\"0\""
            +" height=\"16px\""
            +">\n";
  }
  private String emitIconEmptyCell()
  {
     return emitIconEmptyCell( null);     
  }
  
  /**
   * Returns a table cell only when display is enabled; otherwise it returns a bare non-breaking
   * space with no cell. The bubble help is encoded before the check, even when it is not used.
   */
  private String emitFlatplanRefs( boolean dispFlatplanRefs, ANitemObject obj)
  {
    String s = "";
    
    String title = "";
    String iconname = "";
    
    title=" title=\""
          +          ANencoding.encodeString2HexHTMLCode( obj.getFlatplanRefsBubbleHelp( lang()))
          +"\"";
    
    if ( dispFlatplanRefs ) 
    {
      s+= "<TD "+title
      +        " align=\"right\""
      +        " style=\"width:14px\""
      +        " nowrap=\"nowrap\""
      +         ">"
      +    "<CENTER>\n";
    
      // A positive count is printed as text. A count of zero shows the warning icon only when
      // displayNoRefsWarnIcon is set; otherwise the cell stays empty.
      if ( obj.flatplanRefs() > 0)
      {
        s += "<DIV class=\"txt-small\">"
                  +obj.flatplanRefs()+"</DIV>";
      }
      else if ( displayNoRefsWarnIcon)
      {
        iconname = "noref_0.png";
        s+= "    <img class=\"icon-img\""
           +                " valign=\"center\""
           +                " src=\""+iconname+"\""
           +" border=\"0\""
           +" height=\"12px\""
           +">\n"
           ;
      }
        
      
      s+= "</CENTER></TD>\n";     
    }
    else
    {
      s+="&nbsp;";
    }
    
    return s;
  }
  
} // END: class ANitemListView

package viewer;

import dradanix.ANstatus;
import dradanix.Userdata;

import base.ANencoding;
import base.BITSET;

import lists.ANdoubleList;
import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;

public class ANitemListView extends Object {
    
    public boolean useJavaScript = false;
    
    public ANitemList itemlist = null;
    
    
    public ANlistPager pager = null;
    
    private Userdata ud = null;
    
    private ANdoubleList doublelist = null;
    
    private String groupingSegmentValue = null;
    
    private boolean  dispContentTextOverIcon = true;
    
    /**
     * Emits the paged text table of the item list.
     */
    protected String getHtml_page_table_text()
    {
        StringBuffer buf = new StringBuffer();
        int linecounter = 1;
        
        // An empty or missing list gives the empty-list markup instead of a table, so the loop
        // below can assume at least one item.
        if ((this == null) || (itemlist == null) || (listSize() <= 0))
            { 
                buf.append(emitEmptyList());
                return (buf.toString()); 
            }
        
 
        
        boolean ovwColumn = getTextListWithOvw();
        boolean annoColumn = getSpecDispMode();
        boolean pagenumColumn = orderMode();
        boolean activityColumn = false;
        // The multiuse column appears only in order mode and only when the list is not commonly
        // processed.
        boolean multiuseColumn = orderMode() && (itemlist != null) && (!itemlist.getCommonProcessing()); 
        boolean formnumColumn = orderMode();
        boolean actstatColumn = true;
        boolean newstatColumn = true;
        boolean versionColumn = minOneHasVersionStr();
        boolean regDateColumn = true;
        boolean creDateColumn = false;
        boolean modDateColumn = true;
        boolean viewedColumn = minOneHasRequiredViewedMarks();
        boolean pageContentColumn = minOneHasPageContent(); 
        // Flatplan reference warnings are not shown as a column when the current node is itself a
        // flatplan node.
        boolean flatplanRefsColumn = minOneHasFlatplanRefsWarning() && !isFlatplanNode();

        boolean groupColumn = minOneHasGroup(ud());
        boolean badStatusColumn = minOneHasBadStatus(itemlist);
        
        // compute grouping infos
        ///////////////////////////////
        String segmentValue = "";
        // The segment value is used only when a grouping mode is set and the stored segment is
        // non-empty; otherwise the empty segment is passed on.
        int groupingMode = getGrouping();
        if ((groupingMode != 0) &&
            (groupingSegmentValue != null) && (groupingSegmentValue.length() > 0)) 
            { segmentValue = ""+groupingSegmentValue; }

        int numItems = 0;
        if (itemlist != null)
             itemlist.getNumOfGroupedItems(groupingMode, segmentValue); 
       
        if (groupingMode != 0)
             debug("getHtml_page_table_icon_all, groupingMode="+ groupingMode +", segmentValue="+ segmentValue + ", numItems="+numItems);

        // The pager is resized to the grouped item count when grouping is active, otherwise it is
        // reset to the plain list, so pager.first() and dispLines() below match the chosen mode.
        if (groupingMode != 0) 
             pager.newSize(0, numItems, -1, numItems);
        else pager.resetSize();
        
        // HTML-representation of pageTable now comes here
        //////////////////////////////////////////////////
        
        boolean pagingNeeded = ((pager != null) && (pager.linesInList() > pager.dispLines()));
        buf.append(emitPageTablePager_icon(true, true));

        buf.append("\n<TABLE class=\"page-table-text\" id=\"item-table\" border = \"0\" cellspacing=\"1\" cellpadding=\"1\">\n");

        // emit pageTableHead
        buf.append(emitPageTableHead(ovwColumn, annoColumn, pagenumColumn, activityColumn, multiuseColumn, 
                                     formnumColumn, actstatColumn, newstatColumn, versionColumn, regDateColumn,
                                     creDateColumn, modDateColumn, viewedColumn, pageContentColumn, flatplanRefsColumn,
                                     groupColumn, badStatusColumn));
        
         if (pager != null)
             { 
             } 

        buf.append("<TBODY>\n");
        
        // now emit itemlist;
      
        if (itemlist != null) 
           {
           }

        if ((itemlist != null) && (listSize() > 0)) {
        
        // without grouping only the current page range is shown, with grouping the whole list
        int lastIndex = Math.min(pager.first() + (pager.dispLines() * pager.dispColumns()), listSize()) -1;
        // With grouping the whole list is walked, because passedGrouping decides each row and the
        // pager was sized for the grouped count.
        if (groupingMode != 0) lastIndex = listSize()-1;
        for (int i= pager.first(); i<=lastIndex; i++) 
            {
              ANitemObject obj = null;
              ANdoubleObject dbl = null;
              
              // In double page mode the same index i reads doublelist, while the loop bound still
              // comes from listSize().
              if (getDispAsDoublePages() && (doublelist != null)) 
                 {
                    dbl = (ANdoubleObject) doublelist.get(i);
                    if (dbl != null && dbl.passedFilter()) 
                    {
                     // linecounter counts only the rows actually emitted, so filtered items leave
                     // no gaps in the row markers.
                     buf.append("<!-- Start Zeile " + linecounter + " -->\n");
                     buf.append( ("<TR id=\""+ dbl.getDIVId() + "\""+ " style=\"background-color: "+ dbl.displayColor() +"\">\n"));
                     buf.append(emitTextElement_Double((ANdoubleObject) dbl));
                     buf.append("</TR>\n");
                     linecounter++;
                    }
                 }
              else
                 {
                  obj =  (ANitemObject) itemlist.get(i);
                   // A row is emitted only if the item passes both the filter and the grouping
                   // segment. With grouping mode 0 the segment is the empty string.
                   if ((obj != null) && (obj.passedFilter()) && (obj.passedGrouping(groupingMode, segmentValue))) 
                   {
                    buf.append("<!-- Start Zeile " + linecounter + " -->\n");
                    buf.append( ("<TR id=\""+ obj.getDIVId() + "\""+ " style=\"background-color: "+ obj.displayColor() +"\">\n"));
                    buf.append(emitTextElement_3(obj, ovwColumn, annoColumn, pagenumColumn, activityColumn,
                                                 multiuseColumn, formnumColumn, actstatColumn, newstatColumn, 
                                                 versionColumn, regDateColumn, creDateColumn, modDateColumn,
                                                 viewedColumn, pageContentColumn, flatplanRefsColumn, groupColumn, badStatusColumn));
                    buf.append("</TR>\n");
                    linecounter++;
                   }
              }
           }
        }
         
        buf.append("</TBODY>\n");
        buf.append("</TABLE>\n");
        
        // The top pager is always emitted; the bottom one only when more lines exist than fit on
        // one screen.
        buf.append(emitPageTablePager_icon(false, pagingNeeded));
        return(buf.toString());

    }
    
    
    /**
     * Emits the text table of the whole item list without paging.
     */
    protected String getHtml_page_table_text_all()
    {
        StringBuffer buf = new StringBuffer();
       
        int linecounter = 1;
        // define display columns here(!)
        
        if ((this == null) || (itemlist == null)) { return (null); } 
               
        boolean ovwColumn = getTextListWithOvw();
        boolean annoColumn = getSpecDispMode();
        // The unpaged view also shows page numbers in tree and portal modes, and always shows the
        // activity and version columns.
        boolean pagenumColumn = orderMode() || treeMode()
            || i2kPortalMode();
        boolean activityColumn = true;
        boolean multiuseColumn = orderMode() && (itemlist != null) && (!itemlist.getCommonProcessing()); 
        boolean formnumColumn = orderMode();
        boolean actstatColumn = true;
        boolean newstatColumn = true;
        boolean versionColumn = true;
        boolean regDateColumn = true;
        boolean creDateColumn = false;
        boolean modDateColumn = true;
        boolean viewedColumn = minOneHasRequiredViewedMarks();
        boolean pageContentColumn = minOneHasPageContent();
        boolean flatplanRefsColumn = minOneHasFlatplanRefsWarning() && !isFlatplanNode();

        boolean groupColumn = minOneHasGroup(ud());
        boolean badStatusColumn = minOneHasBadStatus(itemlist);
        
        // compute grouping infos
        ///////////////////////////////
        String segmentValue = "";
        int groupingMode = getGrouping();
        if ((groupingMode != 0) &&
            (groupingSegmentValue != null) && (groupingSegmentValue.length() > 0)) 
            { segmentValue = ""+ groupingSegmentValue; }
        
        int numItems = 0;
        if (itemlist != null)
             itemlist.getNumOfGroupedItems(groupingMode, segmentValue); 
       
        if (groupingMode != 0)
             debug("getHtml_page_table_icon_all, groupingMode="+ groupingMode +", segmentValue="+ segmentValue + ", numItems="+numItems);
        
        // HTML-representation of pageTable now comes here
        //////////////////////////////////////////////////
        
        buf.append("\n<TABLE class=\"page-table-text\" id=\"item-table\" border = \"0\" cellspacing=\"1\" cellpadding=\"1\">\n");
        
        // emit pageTableHead
        
        buf.append(emitPageTableHead(ovwColumn, annoColumn, pagenumColumn, activityColumn, multiuseColumn, 
                                     formnumColumn, actstatColumn, newstatColumn, versionColumn, regDateColumn,
                                     creDateColumn, modDateColumn, viewedColumn, pageContentColumn, flatplanRefsColumn, groupColumn, badStatusColumn));
        
        buf.append("<TBODY>\n");
        
        int listsize = listSize();
        String s = null;
        
        String title = "";
        
        // display all elements;
        
        if (listsize > 0) {
        // Every index is visited; rows are still dropped by the filter and grouping checks below.
        for (int num=0; (num < listsize); num++)
            {
              ANitemObject obj = null;
              ANdoubleObject dbl = null;
              
              if (getDispAsDoublePages() && (doublelist != null)) 
                 {
                  if (doublelist != null) dbl = (ANdoubleObject) doublelist.get(num);
                  else                    dbl = null;
                  if (dbl != null && dbl.passedFilter()) 
                    {
                     buf.append("<!-- Start Zeile " + linecounter + " -->\n");
                     buf.append( ("<TR id=\""+ dbl.getDIVId() + "\""+ " style=\"background-color: "+ dbl.displayColor() +"\">\n"));
                     buf.append(emitTextElement_Double((ANdoubleObject) dbl));
                     buf.append("</TR>\n");
                     linecounter++;
                    }
                 }
              else
                 {
                  if (itemlist != null) obj = (ANitemObject) itemlist.get(num);
                  else                  obj = null;
                  if ((obj != null) && obj.passedFilter() && obj.passedGrouping(groupingMode, segmentValue)) 
                   {
                    buf.append("<!-- Start Zeile " + linecounter + " -->\n");
                    buf.append( ("<TR id=\""+ obj.getDIVId() + "\""+ " style=\"background-color: "+ obj.displayColor() +"\">\n"));         
                    buf.append(emitTextElement_3(obj, ovwColumn, annoColumn, pagenumColumn, activityColumn,
                                                 multiuseColumn, formnumColumn, actstatColumn, newstatColumn, 
                                                 versionColumn, regDateColumn, creDateColumn, modDateColumn,
                                                 viewedColumn, pageContentColumn, flatplanRefsColumn, groupColumn, badStatusColumn));
                    buf.append("</TR>\n");
                    linecounter++;
                   }
              }
           }
        }
        
        buf.append("</TBODY>\n");
        buf.append("</TABLE>\n");
        
        return(buf.toString());
    }
    

   
    private boolean isValidName(String fullname) 
    {
        return (true);
    }
    
    private String getClassStr(ANitemObject obj)
    {
        // The order matters: a bad status that is not ignored wins over double page mode, which
        // wins over the page format. A page that is neither portrait nor landscape gets the plain
        // class.
        if (obj.badStatus() && !obj.ignoreBadStatus()) 
            { return("ovw-image-badstatus"); }
        else if (getDispAsDoublePages()) 
            { return("ovw-image-doublepage"); }
        else if (obj.hasPortraitFormat()) 
            { return("ovw-image-portrait"); }
        else if (obj.hasLandscapeFormat()) 
            { return("ovw-image-landscape"); }
        else
            { return("ovw-image"); }
    }

    // status-count-allowedStatus
    private String emitIconStatusChangeMenu(ANstatus stat, int count, boolean colored, BITSET allowedStatus)
    {
       // The menu follows the user's JavaScript setting from ud, so ud must be set before any
       // status menu is emitted.
       return stat.getHtmlMenuSegment(lang(), count, colored, allowedStatus, ud.getJavaScriptEnabled(), "", false, false);
    }
    
    /**
     * Status, count and allowed statuses are taken from the item itself.
     */
    private String emitIconStatusChangeMenu(ANitemObject obj, boolean colored)
    { return emitIconStatusChangeMenu(obj.getStatus(), obj.getCount(),
                                      colored, obj.getAllowedStatus());
    }
    
  
    /**
     * Status, count and allowed statuses are taken from the double page, not from its single
     * items.
     */
    private String emitIconStatusChangeMenu(ANdoubleObject dbl, boolean colored)
    { return emitIconStatusChangeMenu(dbl.getStatus(), dbl.getCount(),
                                      colored, dbl.getAllowedStatus());
    }

    
    private String emitIconSameWindow(ANitemObject obj)
    {
        String s = "";
        String ovwname = obj.uniqueOvwName();
        String imagename = "";
        String title = "";
        int    count = obj.getCount();
        String alt = "";
        String mytype = null;
        
        mytype = " type=\"image\"";

        // A bad status shows the status icon and its bubble help instead of the overview image,
        // unless the item is marked to ignore it.
        if (obj.badStatus() && !obj.ignoreBadStatus())
            {
              imagename = obj.badStatusIcon();
              title = obj.badStatusBubbleHelp(lang());
              alt = " alt=\""+ ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg(lang())) +"\"";
              title = " title=\""+  ANencoding.escapeHtml(title) +"\"";
            }
        else
            {
              imagename = ovwname;
              alt = " alt=\""+ ANencoding.escapeHtml(obj.getFilename()); 
              // Only items with a non-negative number get the display number appended to the alt
              // text.
              if (obj.getNumber() >= 0) { alt += "["+ obj.getDisplayNumber() +"]"; }
              alt = alt + "\"";
              title = " title=\""+  ANencoding.escapeHtml(obj.getFilename()) +"\"";
            }
        String pageContentDisplayName = obj.getPageContentDisplayName(lang());
        // The content name is laid over the icon only when the page is not there and the name is
        // non-empty. The wrapping div is positioned relative so the inner absolute div anchors to
        // the icon.
        boolean dispContText  = dispContentTextOverIcon && obj.pageIsNotThere() && (pageContentDisplayName != null) && (pageContentDisplayName.length() > 0);
        
        if (dispContText) 
            {
             s += "<div style=\"position:relative;top:0px;left:0px;\">\n";
             // In that case a grey placeholder icon replaces the overview image.
             imagename = "icon_frage_lightgray.png";
            }
        // The input name and value carry the item count, which ties a submitted click to this
        // item.
        s = s + "<input class=\""+ getClassStr(obj) +"\""+ mytype + " name=\"icon_copypage"+ count +"\""
                             + " value=\""+ count +"\""
                             + alt + title
                             + " src=\""+ imagename +"\"";
        s = s + "/>";
        if (dispContText) 
            {
             s += "  <div style=\"position:absolute;bottom:0px;left:0px;text-align:center\">";
             // The display name is written as hex HTML codes rather than raw text.
             s += ANencoding.encodeString2HexHTMLCode(pageContentDisplayName);
             s += "</div>\n";
            }
        // This closes the relative wrapper opened above; it must stay after the overlay div.
        if (dispContText) 
            {
             s += "</div>\n";
            }
        return(s);
    }
    
    private String emitIconNewWindow(ANitemObject obj, ANdoubleObject dbl, boolean ignoreError)
    {
        String s = "";
        String ovwname = obj.uniqueOvwName();
        String imagename = "";
        String title = "";

        // Without JavaScript a plain link opens the display page in a new window. With JavaScript
        // a div handles mouseup instead.
        if (!useJavaScript) 
           {
            s = s + "<a style=\"border-width: 0\" target=\"_blank\""; 
            s = s +   "   href=\"";
            if (dbl != null)
                   s = s + ANdoubleObject.emitDisplayJSPwithPageRef(dbl, ignoreError);
            else   s = s + ANitemObject.emitDisplayJSPwithPageRef(obj, false, ignoreError);
            s = s + "\">";
           }
        else
           {
            String onmouseup = ""; 
            // A bad status on a page that exists opens the error log menu for this item instead of
            // the display page.
            if (obj.badStatus() && !obj.pageIsNotThere() && !obj.ignoreBadStatus()) 
                  // show the error log menu
                  {
                    // The item id is encoded for HTML before it becomes part of the JavaScript
                    // action name.
                    String itemid = ANencoding.encodeIDforHTML(obj.getId());
                    String js_action = "errorlog_id" + itemid;
                    onmouseup = "xmlhttp.buttonAction('menu','" + js_action + "');return false;";
                  } 
            else 
               {
                onmouseup = "window.open('";
                if (dbl != null) onmouseup = onmouseup + ANdoubleObject.emitDisplayJSPwithPageRef(dbl, ignoreError);
                else             onmouseup = onmouseup + ANitemObject.emitDisplayJSPwithPageRef(obj, false, ignoreError);
                String target = null;
                // The PDF setting decides whether the display page opens in a new window or
                // replaces the current one.
                if (getPDFinNewWindow()) target = "_blank"; 
                else                     target = "_self";
                onmouseup = onmouseup + "','"+ target +"',";
                onmouseup = onmouseup +"'"+ "location=no"
                                           + ",menubar=no"       + ",personalbar=no"   + ",status=yes"
                                           + ",toolbar=no"       + ",scrollbars=yes"   + ",resizable=yes"
                                           + ",alwaysRaised=yes" + "'"
                                      +")";
               }
            s = s +             "    <div onmouseup=\""+onmouseup+"\" style='cursor:pointer;'"+ ">\n";
           }
        if (useJavaScript)
           s = s + "     <noscript>" + getMsg("html.noscript") + "</noscript>\n";

        // icon
        String classStr = "class=\""+ getClassStr(obj) +"\"";
        // The class is cleared here, so only bad status icons below get a class attribute.
        classStr = "";
        if (obj.badStatus() && !obj.ignoreBadStatus()) 
            {
             imagename = obj.badStatusIcon();
             title = obj.badStatusBubbleHelp(lang());
             classStr = "class=\""+ getClassStr(obj) +"\"";
            }
        else
            {
             imagename = ovwname;
             // use representative content
             if (obj.hasPageContentDisplayBalloon())
                  title = obj.getPageContentDisplayBalloon(lang());
            }
        String alt = "";
        // When there is no overview name the alt text says the image was not found. Otherwise it
        // is the file name, if there is one.
        if ((ovwname == null) || ovwname.equals("")) 
           { alt = " alt=\""+ ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg(lang())); }
        else if (obj.getFilename() != null && obj.getFilename().length() > 0)
           { alt = " alt=\""+ ANencoding.escapeHtml(obj.getFilename()); }
        if (obj.getNumber() >= 0) { alt += "["+ obj.getDisplayNumber() +"]"; }
        alt = alt + "\"";
        String date = "";
        // For items without a shown bad status and with a file name, the title becomes the file
        // name plus the registration date, replacing any content balloon set above. The date is
        // added only when the registration date is positive.
        if ((!obj.badStatus() || obj.ignoreBadStatus()) && 
            (obj.getFilename().length() > 0)) 
           { if (obj.getRegDate() > 0) { date = " ("+ obj.getRegDateAsStr(lang(), false) +")"; }
             title = obj.getFilename() +date; 
           }
        title = " title=\""+  ANencoding.escapeHtml(title) +"\"";
        String pageContentDisplayName = obj.getPageContentDisplayName(lang());
        boolean dispContText  = dispContentTextOverIcon && obj.pageIsNotThere() && (pageContentDisplayName != null) && (pageContentDisplayName.length() > 0);
        if (dispContText) 
            {
             s += "<div style=\"position:relative;top:0px;left:0px;\">\n";
             imagename = "icon_frage_lightgray.png";
            }

        s = s + "<img "+ classStr + alt + title
                +      " src=\""+ imagename +"\""; 
        s = s + "/>\n";
        if (dispContText) 
            {
             s += "  <div style=\"position:absolute;bottom:0px;left:0px;text-align:center\">";
             s += ANencoding.encodeString2HexHTMLCode(pageContentDisplayName);
             s += "</div>\n";
            }

        if (dispContText) 
            {
             s += "</div>\n";
            }
        // This closing tag must match the opening element chosen by useJavaScript above.
        if (!useJavaScript)
             s = s + "</a>\n";
        else s = s + "     </div>\n";
        return(s);
    }
   
    private String emitEmptyImage()
    {
        String classStr = "class=\"ovw-image-doublepage\"";
        classStr = "";
        // A transparent 1x1 image fills an empty slot in a double page.
        return("<img "+ classStr + " src=\"transparent-1x1.png\" border=\"0\" "+ "alt=\"blank page\"/>");
    }

    private String emitNotThereImage()
    {
        String classStr = "class=\"ovw-image-doublepage\"";
        classStr = "";
        // This marks a missing page with its own icon, and the not-found message appears as the
        // title.
        return("<img " + classStr + " src=\"" + "icon_emptypage.png" + "\" border=\"0\""+ " alt=\"blank page\"" + " title=\""+ ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg(lang())) +"\"/>");
    }

    private String emitIconViewOnly(ANitemObject obj)
    {
        String s = "";
        String ovwname = obj.uniqueOvwName();
        String imagename = ovwname;
        String title = null;
        
        // As in the other icon emitters, a bad status swaps in the status icon and help text
        // unless it is ignored.
        if (obj.badStatus() && !obj.ignoreBadStatus()) 
            {
             imagename = obj.badStatusIcon();
             title = obj.badStatusBubbleHelp(lang());
            }
        s = s + "<img class=\""+ getClassStr(obj) +"\"";
        s = s +    " src=\""+ imagename +"\"";
        
        if (obj.badStatus() && !obj.ignoreBadStatus()) 
            {
             s = s + " alt=\""+ ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg(lang())) +"\"";
             s = s + " title=\""+  ANencoding.escapeHtml(title) +"\"";
            }
        else
            {
             s = s + " alt=\""+ ANencoding.escapeHtml(obj.getFilename());
                                // The display number is appended inside the alt attribute, before
                                // its closing quote.
                                if (obj.getNumber() >= 0) { s = s + "["+ obj.getDisplayNumber() +"]"; }
             s = s + "\"";
             s = s + " title=\""+  ANencoding.escapeHtml(obj.getFilename()) +"\"";
            }
        s = s + "/>\n";
        return(s);
    }
    
    // short label for the sheet side: 1 gives the "sd" message, any other positive side the "wd" message
    private String getSheetSideStr(int sheetnum, int sheetside, boolean smallScreen)
    {
        String s = "";
        if (sheetside > 0) 
           {
            if (sheetside == 1) 
               {
                if (!smallScreen && (sheetnum <= 0)) s = s + getMsg("html.sd");
                else                                 s = s + getMsg("html.sd-small");
               }
            else if (!smallScreen && (sheetnum <= 0)) s = s + getMsg("html.wd");
            else                                      s = s + getMsg("html.wd-small");
           }
        return(s);
    }
    
}

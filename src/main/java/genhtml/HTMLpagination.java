/*
 * Renders the pagination list as a table with one row per item. Each row has a selection checkbox,
 * the page name, optional multipage icon and page-count cells, and a page-number input. getHtml
 * adds a hidden content marker and, unless only the inner HTML is wanted, a scroll container.
 * getHtml_paginationlist writes the page-range line and the table, using emitPageTableHead for the
 * header and getHtml_itemobject for each row. One multipage flag is passed to both, so header and
 * rows get the same columns.
 */
package genhtml;

import dradanix.Userdata;

import lists.ANitemList;

import objects.ANitemObject;

import viewer.ANitemListView;

/** 
*   HTML-View:<br> 
*    Page pagination 
* */
public final class HTMLpagination {
  /**
   * Static-only helper; the private constructor prevents instances.
   */
  private HTMLpagination() {
  }

  /**
   * Returns true as soon as one non-null item is multipage; returns false for a null or empty
   * list, or when no item is multipage.
   */
  private static boolean minOneIsMultipage (ANitemList list) {
     if (list == null) return false;
     for (int i=0; i<list.size(); i++) {
         ANitemObject obj = (ANitemObject) list.get(i);
         if ((obj != null) && obj.isMultipage())
            return true;
     }
     return false;
  }

  /**
   * Column widths depend on the multipage flag: with it they are 5+60+5+10+20, without it 5+75+20,
   * each totalling 100 percent. The first header cell holds the select-all checkbox, which calls
   * selectallnone.
   */
  private static String emitPageTableHead (Userdata ud, String lang, boolean hasMinOneMultipage) {
    String s = "";
    s += "<THEAD width=\"20%\">\n";
    s += "<TR>\n";
    s += "<TD class=\"prodlist-header\" width=\"5%\""
         + "title=\"" + Userdata.getMsgHtml(lang, "ANitemListView", "balloon.selallnone") + "\">";
    s += "<input " + " id=\"selectallornone\" type=\"checkbox\" " +
                      " onclick=\"selectallnone(this);\"/>\n";
    s += "</TD>\n";
    if (hasMinOneMultipage)
       s += "<TD class=\"prodlist-header-left\" width=\"60%\" title=\"" + Userdata.getMsgHtml(lang, "html.pagename") + "\">";
    else
       s += "<TD class=\"prodlist-header-left\" width=\"75%\" title=\"" + Userdata.getMsgHtml(lang, "html.pagename") + "\">";
    s += Userdata.getMsgHtml(lang, "html.pagename");
    s += "</TD>\n";

    if (hasMinOneMultipage) {
       s += "<TD class=\"prodlist-header\" width=\"5%\" title=\"" + Userdata.getMsgHtml(lang, "ANitemObject", "multipage") + "??" + "\">";
       s += "&nbsp;";
       s += "</TD>\n";

       s += "<TD class=\"prodlist-header\" width=\"10%\" title=\"" + Userdata.getMsgHtml(lang, "ANitemListView", "balloon.multipagenumbers") + "\">";
       s += Userdata.getMsgHtml(lang, "Userdata", "html.pages");
       s += "</TD>\n";
    }

    s += "<TD class=\"prodlist-header\" width=\"20%\" title=\"" + Userdata.getMsgHtml(lang, "html.pagename") + "\">";
    s += Userdata.getMsgHtml(lang, "html.pagina");
    s += "</TD>\n";

    s += "</TR>\n";
    s += "</THEAD>\n";
    return s;
  }

  /**
   * Returns the cells of one row, not the TR. count is the item's position in the list and forms
   * the selpag_ and pagtoggle_ ids, while obj.getCount() supplies the submitted field names and
   * paginacount. Items whose page number is not editable have their name and number wrapped in
   * gray.
   */
  private static String getHtml_itemobject (Userdata ud,
                                            ANitemObject obj,
                                            int count,
                                            String lang,
                                            boolean hasMinOneMultipage) {
    if (obj == null) return "";
    String s = "";
    String classstr = "";
    String textcolor_ON = "";
    String textcolor_OFF = "";
    String title = "";
    String iconname = "";
    if (!obj.getPageNumEditable()) {
        textcolor_ON = "<font color=\"gray\">";
        textcolor_OFF = "</font>";
    }

    // selektion-checkbox
    boolean withToggle = (!obj.isMultipage() && obj.getPageNumEditable() && !obj.pageIsNotThere() );
    {
      // The checkbox is written only when withToggle holds, meaning a single-page item with an
      // editable page number that is not marked as missing; other rows get an empty cell.
      title = "";
      String selected = "";
      String style = "";
      String val = "";
      String id = "selpag_" + count;
      String onclick = "selectpagina(event, this);";
      String name = "";
      s += "<TD" + title + " class=\"prodlist-cell-nowrap\" width=\"5%\">\n";
      if (withToggle) {
          // The name pagtoggle_ plus getCount is handed to obj.getAttributsForDIV, and the text it
          // returns is placed inside the input tag.
          name = "pagtoggle_" + obj.getCount();
          s += "<div id=\"pagtoggle_" + count + "\">\n";
          s += "<input " + selected + style
               + " type=\"checkbox\" "
               + " class=\"pagtoggle\""
               + " id=\"" + id + "\""
               + " value=\"" + val + "\""
               + obj.getAttributsForDIV(name)
               + " onclick=\"" + onclick + "\""
               + "/>\n";
          s += "</div>\n";
      }
      s += "</TD>\n";
    }

    // pagina-name
    title = "";
    // The name column is 60 percent wide when the multipage columns exist, and 75 percent
    // otherwise.
    if (hasMinOneMultipage)
       s += "<TD" + title + " class=\"prodlist-cell-nowrap-left\" width=\"60%\">\n";
    else
       s += "<TD" + title + " class=\"prodlist-cell-nowrap-left\" width=\"75%\">\n";
    s += textcolor_ON;
    s += ANitemListView.emitPageTableNameString(lang, obj);
    s += textcolor_OFF;
    s += "</TD>\n";

    // icon
    title = "";
    String icon = "";
    // The icon and page-count cells exist only with the multipage flag. A running split takes
    // precedence, setting the in-progress title and processing.svg, but the img is written only
    // when the item is multipage.
    if (hasMinOneMultipage) {
       if (obj.multiPageSplitRunning()) {
           title = " title=\"" + Userdata.getMsgHtml(lang, "ANitemObject", "multipage.inprogress");
           icon = "processing.svg";
       }
       else
       if (obj.isMultipage()) {
           title = " title=\"" + Userdata.getMsgHtml(lang, "ANitemObject", "multipage");
           icon = "flash-bgred_tiny.svg";
       }
       else
           title = "";

       s += "<TD class=\"prodlist-cell-nowrap\" width=\"5%\"" + title + "\">";
       if (obj.isMultipage())
           s += "<img class=\"w3-image itemlist-status-iconsize\" " + "src=\"" + icon + "\">";
       else
           s += "&nbsp;";
       s += "</TD>\n";

       // pagecount
       title = "";
       String pagecount = "";
       // Only multipage items show a count; an item with 4 pages shows 4, with a tooltip naming
       // the page count.
       if (obj.isMultipage()) {
          title = " title=\"" + Userdata.getMsgHtml(lang, "ANitemListView", "balloon.multipagenumbers") + " " + Userdata.getMsgHtml(lang, "Userdata", "html.pages") + "\"";
          pagecount = "" + obj.getPageCount();
       }
       else {
          title = "";
          pagecount = "";
       }
       s += "<TD class=\"prodlist-cell-nowrap\" width=\"10%\"" + title + ">";
       s += pagecount;
       s += "</TD>\n";
    }

    // pagenum
    title = "";
    s += "<TD class=\"prodlist-cell\" width=\"20%\"><center>\n";
    {
        String value = "";
        // min 1 and max 1024 are added to the input only when the page number is editable.
        int min = 1;
        int max = 1024;
        String onchange = "";
        String type = "";
        String minmax = "";
        String readonly = "";
        String cls = "";
        String pageNumEditable = "";
        String isMultipage = "";
        String isEmptyPage = "";

        title = "";

        // Page numbers of 0 or below display as empty. lastvalue starts equal to value, so page 7
        // gives value="7" lastvalue="7".
        if (obj.getPageNum()>0)
            value = "" + obj.getPageNum();
        else
            value = "";

        // isemptypage, ismultipage and pagenumeditable are marker attributes, present only when
        // their condition holds.
        if (obj.pageIsNotThere()) {
            isEmptyPage = " isemptypage=\"isemptypage\"";
        }

        if (obj.isMultipage()) {
            isMultipage = " ismultipage=\"ismultipage\"";
            title = " title=\"" + Userdata.getMsgHtml(lang, "ANitemListView", "balloon.enterstartpage") + "\"";
        }
        // An editable number becomes a number input with min/max that calls setpagina on change;
        // otherwise it is a read-only text input with the readonly style class.
        if (obj.getPageNumEditable()) {
            onchange = " onchange=\"setpagina (this)\"";
            type = " type=\"number\"";
            minmax = " min=\"" + min + "\" max=\"" + max + "\"";
            pageNumEditable = " pagenumeditable=\"pagenumeditable\"";
            cls = " class=\"pagenums small-input\"";
        }
        else {
            type = " type=\"text\"";
            readonly = " readonly=\"readonly\"";
            cls = " class=\"pagenums small-input-readonly\"";
        }
        s += textcolor_ON;
        // Each row's input has the id pagenums, so rows are told apart by the name newpagenum_
        // plus getCount and by the paginacount attribute.
        s += "<input " + cls
             + " id=\"pagenums\""
             + " name=\"newpagenum_" + obj.getCount() + "\""
             + " value=\"" + value + "\""
             + " lastvalue=\"" + value + "\""
             + " paginacount=" + obj.getCount()
             + readonly
             + onchange
             + type + minmax
             + pageNumEditable
             + isEmptyPage
             + isMultipage
             + title
             + ">";
        s += textcolor_OFF;
    }
    s += "</center></TD>\n";
    return s;
  }

  /**
   * A null or empty list yields only the listEmpty message and no table. Otherwise the topic's
   * page range, read through ud.getTopic().topic() with a null check at each step, is written as a
   * hidden input when non-empty and as visible text, which is -- when the range is absent.
   */
  private static String getHtml_paginationlist (Userdata ud, ANitemList list, String lang) {
    StringBuffer buf = new StringBuffer();
    boolean preprint = (ud!=null) && (ud.getTopic()!=null) && (ud.getTopic().isPreprintFolderMode());
    String pagerange = null;
    if ((ud != null) && (ud.getTopic() != null) && (ud.getTopic().topic() != null))
       pagerange = ud.getTopic().topic().getPageRange();
    // Fixed to true, so the multipage header and row columns are rendered for every list.
    boolean hasMultipage = true;
    if ((list==null) || list.isEmpty()) {
        buf.append("<br/><DIV class=\"prodlist-empty\">" + Userdata.getMsgHtml(lang, "listEmpty") + "</DIV><br/>");
    } else {
        if ((pagerange != null) && (pagerange.length() > 0)) {
           buf.append ("<input type=\"hidden\" id=\"pagerange\" name=\"pagerange\" value=\"" + pagerange + "\"/>\n");
        }
        String pr = "--";
        if ((pagerange != null) && (pagerange.length() > 0)) {
           pr = pagerange;
        }
        buf.append("<div>");
        buf.append(Userdata.getMsgHtml(lang, "html.pagerange") + ":" + "&nbsp;" + pr);
        buf.append("</div>") ;
        buf.append("<TABLE id=\"pagination-table\" class=\"prodlist-table\"");
        buf.append("      width=\"20%\">\n");
        buf.append(emitPageTableHead(ud, lang, hasMultipage));
        buf.append("<TBODY>\n");
        if (list != null) {
          // Null entries are skipped, but the list index i is passed as count, so ids follow list
          // positions even when some entries are skipped.
          for (int i=0; i<list.size(); i++) {
              ANitemObject obj = (ANitemObject) list.get(i);
              if (obj != null) {
                  // The row id is PAG_ followed by the item's getDIVId value.
                  buf.append("<TR id=\"PAG_" + obj.getDIVId() + "\"" + " class=\"prodlist-line\">\n");
                  buf.append(getHtml_itemobject(ud, obj, i, lang, hasMultipage));
                  buf.append("</TR>\n");
              }
          }
        }
        buf.append("</TBODY>\n");
        buf.append("</TABLE>\n");
    }
    return buf.toString();
  }

   /**
    * ud must not be null, since ud.lang() is called directly. With onlyInnerHtml the content
    * marker and the list are returned without the scroll container and the
    * anchor-for-paginationlist div; otherwise both wrappers enclose the list.
    */
   public static String getHtml (Userdata ud, ANitemList list, boolean onlyInnerHtml) {
     StringBuffer buf = new StringBuffer();
     boolean webcheckInNewStyle = (ud != null) && ud.webcheckInNewStyle();
     int formheight = 500;
     buf.append ("<input type=\"hidden\" name=\"content\" value=\"paginationlist\"/>\n");
     if (!onlyInnerHtml) {
         buf.append ("<div class=\"pagecontent modal-height\" style=\"margin-top: 5px; background: white; overflow: auto;\">");
         buf.append ("  <div id=\"anchor-for-paginationlist\">");
     }
     buf.append (HTMLpagination.getHtml_paginationlist(ud, list, ud.lang()));
     if (!onlyInnerHtml) {
         buf.append ("  </div>");
         buf.append ("  <br/>");
         buf.append ("</div>");
     }
     return buf.toString();
  }


}

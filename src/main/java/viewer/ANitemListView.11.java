package viewer;
import dradanix.Userdata;

import base.ANencoding;
import base.DirAcces;

import genhtml.HTMLflatplan;
import lists.ANitemList;
import objects.ANitemObject;
import objects.ANtopicObject;

import tordano.Flatplan;
import tordano.FlatplanObject;

public class ANitemListView {

    public ANitemList itemlist =  null;

    private Userdata ud = null;

    private int dispCols           = -1;

    /**
     * Builds one tile as nested tables: an optional status colour bar, a page/form number header,
     * a name row, then the thumbnail and an optional deadline row. It returns an empty string for
     * a null object, and callers treat an empty result as "no cell".
     */
    private static String emitIconElement_flatplan(Userdata ud,
        ANitemObject obj, String titlestr, String lang, 
        boolean withStatus, boolean withSelectToggle, int altSelToggleID, 
        boolean moreThanOneFormnum, boolean minOneHasDate, boolean isInFlatplan, 
        boolean getImgBalloontips, int maxCols, int currCols, boolean isSlot, boolean pageComesFromMaster)
    {
        if (obj == null) return "";

        String s = "";
        String pageNr="", formNr="";
        String color = obj.displayColor();
        // number of name characters shown, scaled by the column ratio
        int chars = 16;
        // Scales the name width by maxCols/currCols, so 15 max columns shown in 5 gives 16*15/5 =
        // 48 characters. If either value is zero or negative, the width stays at 16.
        if ((maxCols>0) && (currCols>0))
          chars = chars * maxCols / currCols;

        // Non-slot tiles always get 14 characters, which overrides the scaling above. As a result,
        // only slots use the column ratio, and pool tiles never do.
        if (!isSlot) 
          chars = 14;

      if (titlestr != null && titlestr.length()>0)
        titlestr = " title=\"" + ANencoding.escapeHtml(titlestr) + "\"";

      String id = " id=\"DDsrc_"+obj.getDIVId()+"\"";
      if (isSlot)
        s += "<DIV class=\"tordano-icon-table tordano-overflow-hidden\""+id+">";
      else
        s += "<DIV class=\"tordano-icon-table\""+id+">";
      if (isSlot)
        s += "<TABLE class=\"tordano-icon-noborder tordano-overflow-hidden\""
          + titlestr + 
          " cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
      else
        s += "<TABLE class=\"tordano-icon-noborder\""
          + titlestr + 
          " cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";

      s += "<TBODY>\n";

      if (withStatus)
      {
        String title = "";
        String mycolor = color;
        s += "<TR style=\"\">\n";
        s += "  <TD height=10px "+title+" style=\"background-color: "+mycolor+"\">\n";
        if (pageComesFromMaster)
          s+="    <img class=\"icon-img-overlap\" align=\"right\" src=\"master_mark.png\" title=\""+getMsgL(lang,"balloon.frommaster")+"\""+
          " border=\"0\" height=\"10px\">\n";
        s += "  </TD>\n";
        s += "</TR>\n";
      }

      s += "<TR style=\"\">\n";
      s += "  <TD nowrap=\"nowrap\">\n";
      if (!obj.selectable())
        s += "      <center>\n";
      s += "\n";
      s += "     <TABLE class=\"toggle_table\" style=\"background-color: transparent;\" align=\"left\">\n";
      s += "       <TBODY><TR>\n";
      if (obj.selectable())
      {
        s += "         <TD style=\"width:20%\">\n";
        s += emitToggle_flatplan(obj, !withSelectToggle, altSelToggleID);
        s += "         </TD>\n";
        s += "         <TD style=\"width:80%; overflow:hidden;\" nowrap=\"nowrap\">\n";
      }
      else
      {
        s += "         <TD style=\"width:100%; overflow:hidden;\" nowrap=\"nowrap\">\n";
      }
        if (obj.getNumber() >= 0)
        {
            String title3 = "title=\"" + getMsgL(lang, "html.page") + ": " + obj.getDisplayNumber() + "\"";
            pageNr = obj.getDisplayNumber();
            if (moreThanOneFormnum)
              formNr = "" + obj.getFormNum();

            s += "       <DIV align=\"center\" " + title3 + " class=\"txt-small\">\n";
            s += "<b>";
            // formNr stays empty unless moreThanOneFormnum is set, so the bracket spacing follows
            // that flag: "[3 ]" versus "[ 3 (2) ]".
            if (formNr.length() <= 0)
            {
              s += " ["+pageNr;
            } else
            {
              s += " [ "+pageNr;
            }
            if (moreThanOneFormnum)
              s += " ("+formNr+")";
            s += " ]";
            s += "</b>";
          s += "       </DIV>\n";
          // Each branch closes the cell opened above, so a change to either branch has to keep
          // this closing tag.
          s += "       </TD>\n";
        }
                else
        {
            s += "       <DIV class=\"txt-small\">";
          s += "&nbsp;";
            s += "       </DIV>\n";
            s += "       </TD>\n";
        }
        s += "     </TR></TBODY>\n</TABLE>\n";
      if (!obj.selectable())
      s += "      </center>\n";
      s += "  </TD>\n";
      s += "</TR>\n";

      String name="", title2="", style2=" class=\"txt-small\"";
      
      String pageContentDisplayname = obj.getPageContentDisplayName(lang);
      // The content label is drawn over the image only for a slot whose page is missing and whose
      // display name is non-empty. In that case the name row below stays blank so the text is not
      // shown twice.
      boolean dispContText = isSlot && obj.pageIsNotThere() && ((pageContentDisplayname != null) && (pageContentDisplayname.length()>0));

      s += "<TR style=\"\">\n";
      s += "  <TD class=\"tordano-namebox tordano-overflow-hidden\">\n";
      if (obj.hasPageContentDisplayBalloon())
        title2=" title=\""+ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayBalloon(lang))+"\"";
      // A cache file or a filename both give an aligned page name. Otherwise, the content type
      // name is shown in the smaller style, but only when it is valid and not already overlaid on
      // the thumbnail.
      if (obj.hasCacheFile())
      {
        name = DirAcces.alignFilename(ANencoding.encodeString2HexHTMLCode(emitPageTableNameString(lang,obj)), chars);
      }
      else if (obj.getFilename()!=null && obj.getFilename().length()>0)
      {
        name = DirAcces.alignFilename(ANencoding.encodeString2HexHTMLCode(emitPageTableNameString(lang,obj)), chars);
      }
      else if (!dispContText)
      {
        if (obj.getPageContentTypeValid())
          {
            name = ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayName(lang));
            style2=" class=\"txt-smaller\"";
          }
      }
            else
            {
              name = "";
            }

      s += "    <DIV"+style2+title2+">\n";
      s += "      <center>\n";
      s += "    "+name;
s += "      </center>\n";
      s += "    </DIV>\n";
      s += "  </TD>\n";
      s += "</TR>\n";

      s += "<TR style=\"\">\n";
      s += "<TD>\n";

      // This relative wrapper anchors the absolutely positioned label at the bottom of the
      // thumbnail. Its closing tag depends on the same dispContText flag.
      if (dispContText)
        s+= "<div style=\"position:relative;top:0px;left:0px;\">";

      String rel="";

      rel=" rel=\"balloon"+obj.getCount()+"\"";
      s += "        <div class=\"tordano-pool-thumb\">\n";
      s += "          <center>\n";

      // This condition must match the one that closes the span, otherwise the balloon markup is
      // left unbalanced.
      if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips)
      {
        s += "          <span"+rel+" >\n";
      }
      s += emitFlatplanImg(lang, obj, dispContText);

      if ((!obj.badStatus()  || obj.ignoreBadStatus()) && getImgBalloontips)
      {
        s += "\n"+"          </span>\n";
      }
       s += "          </center>\n";
            s += "        </div>\n";

      if (dispContText)
      {
        s+="<div class=\"txt-smaller\" style=\"position:absolute;bottom:0px;left:0px;text-align:center;\">";
      s+=ANencoding.encodeString2HexHTMLCode(pageContentDisplayname);
      s+="</div>";
      }
      if (dispContText)
      s+="</div>";
      
      // statusOkay is always false at the point it is passed into the blink check.
      boolean blink = false, statusOkay = false;
      blink = ANtopicObject.getDeadlineBlink(obj.getDeadline(), statusOkay);
      // The deadline row appears only for a positive deadline. A zero or negative value suppresses
      // it entirely.
      if (obj.getDeadline() > 0)
      {
        String title = getMsgL(lang,"balloon.deadline")+": "
          + obj.getDeadlineAsStr(lang,false);
        s += "      <BR />\n";
        s += "      <DIV class=\"tordano-namebox tordano-overflow-hidden\">\n";
        s += "        <DIV class=\"txt-small\" title=\""+ANencoding.escapeHtml(title)+"\">\n";
        s += "        <center>";
        // The blink anchor wraps only the short deadline text. The full text goes in the title.
        if (blink)
          s += "<a name=\"blink\" href=\"#\">";
        s += obj.getDeadlineAsStr(lang,true);

        if (blink)
          s+= "</a>";

        s += "</center>\n";
        s += "        </DIV>\n";
        s += "      </DIV>\n";
      }
      s += "</TD>\n";
      s += "</TR>\n";

      s += "</TBODY>\n";
      s += "</TABLE>\n";
    s += "</DIV>";
      return s;
    }



    public static String emitIconElement_flatplan_Pool(Userdata ud,
        ANitemObject obj, String titlestr, String lang, 
        boolean withStatus, boolean withSelectToggle, int altSelToggleID, 
        boolean moreThanOneFormnum, boolean minOneHasDate, boolean isInFlatplan, 
        boolean getImgBalloontips, int maxCols, int currCols, boolean pageComesFromMaster)
    {
      if (ud.enableNewItemListTileLayout())
        return HTMLflatplan.emitIconElement_flatplan2(ud, null, obj, titlestr, lang, withStatus, withSelectToggle, -1, moreThanOneFormnum, minOneHasDate, isInFlatplan, getImgBalloontips, maxCols, currCols,false, pageComesFromMaster, false);


        // Pool tiles never have an alternate toggle ID (-1) and are never slots, so their name
        // width is fixed at 14 characters.
        return emitIconElement_flatplan(ud, obj, titlestr, lang, withStatus, withSelectToggle, -1, 
        moreThanOneFormnum, minOneHasDate, isInFlatplan, 
        getImgBalloontips, maxCols, currCols, false, pageComesFromMaster);
    }


    public static String emitIconElement_flatplan_Slot(Userdata ud,
        FlatplanObject fobj, String titlestr, String lang, 
        boolean withStatus, boolean withSelectToggle, int altSelToggleID,
        boolean moreThanOneFormnum, boolean minOneHasDate,
        boolean getImgBalloontips, int maxCols, int currCols, boolean pageComesFromMaster)
    {

      // Slot tiles use the slot index as the toggle ID and always pass isInFlatplan as false.
      if (ud.enableNewItemListTileLayout())
        return HTMLflatplan.emitIconElement_flatplan2(ud, fobj, fobj.getAssignment(), titlestr, lang, withStatus, withSelectToggle, fobj.getIndex(), moreThanOneFormnum, minOneHasDate, false, getImgBalloontips, maxCols, currCols, true, pageComesFromMaster, false);


        return emitIconElement_flatplan(ud, fobj.getAssignment(),
                                                                titlestr, lang, withStatus, withSelectToggle, fobj.getIndex(),
                                                                moreThanOneFormnum, minOneHasDate,
                                                                false,
                                                                getImgBalloontips, maxCols, currCols, true, pageComesFromMaster);
    }

    protected String emitFlatplanIconPage(ANitemObject obj,
        String titlestr,
        boolean moreThanOneFormnum,
        boolean minOneHasDate,
        boolean isInFlatplan
      )
    {
        StringBuffer buf = new StringBuffer();
        // The status label is appended to the bubble help only when that help is non-empty.
        // Otherwise the cell gets no title at all.
        String style="", color="", title="", statusname="", statuslabel=", "+getMsg("html.actstatus")+"=";

        String ddId = "";
        String opacity = "";
        boolean pageComesFromMaster = ud!=null && ud.getFlatplan()!=null && ud.getFlatplan().isPassedDown(obj);

        if (obj == null)
          return "";

        title = obj.getBubbleHelp(1);
        statusname = statuslabel+obj.getStatusName(lang(),obj.getStatus());
        if (title != null && !title.equals(""))
        {
          title = " title=\""+ANencoding.escapeHtml(title+statusname)+"\"";
        }
          else
        {
          title="";
        }

        color=obj.displayColor();
        ddId = obj.getDIVId();
        boolean isProposal = obj.isProposal() || obj.hasProposal();

        // Items already placed in the flatplan, and proposals, are rendered with the opacity class
        // so they stand out from free items.
        if (isInFlatplan || isProposal)
          opacity = " opacity";

        buf.append(
            "  <TD"+
            " id=\""+ddId+"\""+
            " align=\"center\""+
            title +
            style+
            ">\n"
          );

        buf.append("\n\n");


        buf.append("    <DIV id=\"DragSrc\""+ opacity +">");
        // The maximum column count is fixed at 15 here, while the current column count comes from
        // the view's dispCols.
        buf.append(
            emitIconElement_flatplan_Pool( ud, 
                              obj, titlestr, lang(),
                              true,
                              true,
                              -1,
                              moreThanOneFormnum,
                              minOneHasDate,
                              isInFlatplan,
                              getImgBalloontips(), 15, dispCols, pageComesFromMaster)
            );
        buf.append("    </DIV>\n");

        buf.append("\n\n");

        buf.append("  </TD>\n");
        return  buf.toString();
    }

    public String getHtmtFlatplanPoolList(Userdata ud, ANitemList list, Flatplan fp, int displayCols)
    {
      // Returns an empty string when the view's item list is unset. The loop reads this field, not
      // the list argument.
      if (itemlist == null)
        return "";

      StringBuffer buf = new StringBuffer();

      debug("getHtmtFlatplanPoolList, start...");

      String s=null;
      String style = "";

      if (ud.newFlatplanLayout())
      {
        style = "style=\"padding:4px; background-color:transparent\"";
      }

      buf.append("<TABLE class=\"tordano-pool-table\" id=\"item-table\"" + style + " border = \"0\">\n");

      buf.append("<TBODY>\n");
              
      boolean isInFlatplan = false;
              
      int listsize = itemlist.size();
      ANitemObject obj;
      int dispCols2=0;
      if (listsize > 0)
      {
        int num=0, col=0, line=0;

        // A positive displayCols overrides the view's own column count. Zero or negative falls
        // back to dispCols.
        if (displayCols>0)
          dispCols2=displayCols;
        else
          dispCols2=dispCols;

        for (; num < listsize; num++)
        {
          obj = (ANitemObject) itemlist.get(num);
          // Null entries and entries that fail the filter are skipped without using a column. An
          // item whose cell comes out empty is skipped the same way.
          if (obj==null) continue;

          if (obj.passedFilter())
          {
            // An item counts as placed when the flatplan finds it by topic, id and filename.
            isInFlatplan = fp.searchItem(obj.getTopicname(), obj.getId(), obj.getFilename()) != null;
            s=emitFlatplanIconPage(obj, "", moreThanOneFormNum(), minOneHasDate(), isInFlatplan);
            if (s!=null && !s.equals(""))
            {
              // A row opens at column 0 and closes once dispCols2 cells are written. If dispCols2
              // is 0 or less, every cell gets its own row.
              if (col==0)
              {
                buf.append("<TR>\n");
                col=0;
              }
              buf.append(s);
              col++;
              if (col>=dispCols2)
              {
                buf.append("</TR>\n");
                col=0;
                line++;
              }
            }
          }
        }
        // pad a short single row with empty cells
        if (listsize < dispCols2 && col > 0 && col < dispCols2)
        {
          for (int i=col;i<dispCols2;i++)
            buf.append("<TD><div class=\"tordano-pool-thumb\">&nbsp;</div></TD>\n");
        }
        // Closes a final partial row. A row that filled exactly was already closed inside the
        // loop.
        if (col > 0 && col < dispCols2)
          buf.append("\n</TR>\n");
      }

      buf.append("</TBODY>\n");
      buf.append("</TABLE>\n");

      return buf.toString();
    }

}

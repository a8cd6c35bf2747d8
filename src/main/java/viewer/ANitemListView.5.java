package viewer;
import dradanix.Userdata;

import base.ANencoding;
import base.ANiconTab;
import base.DirAcces;
import objects.ANitemObject;

/**
 * Builds the HTML for the item list view; this part renders one item as a bordered table box with
 * header, content bar, name, date/version, preview and status rows.
 */
public class ANitemListView {
    private Userdata ud = null;
    private boolean dispContentTextOverIcon = true;

    // Emits the HTML box of one item in the icon view.
    private String emitIconElement_4(ANitemObject obj,
                                  boolean moreThanOneFormnum,
                                  boolean minOneHasDate,
                                  boolean minOneHasPageContent,
                                  int maxCols, int currCols,
                                  int requiredViewedMarks,
                                  boolean iconsOnLeftSide) {
        if (obj == null)
          return "";
        String s = "";
        String title = "";
        String iconname = "";
        String texttitle = "";
        String textcolor_ON = "";
        String textcolor_OFF = "";
        boolean smallScreen = false;
        if (ud != null)
          smallScreen = ud.smallScreen();
        // True only when a flatplan exists and reports the item as passed down; combined with
        // isVariant it drives the master mark and the dimming at the end.
        boolean pageComesFromMaster = (ud!=null && ud.getFlatplan()!=null && ud.getFlatplan().isPassedDown(obj));
        boolean preprint = (ud!=null && ud.getTopic()!=null && ud.getTopic().getTopicType()==2);
        if (obj != null) {
          if (obj.badStatus())
            texttitle = " title=\""+ANencoding.escapeHtml(obj.badStatusBubbleHelp(ud.lang()))+"\"";
          if (obj.hasPreflightError() || obj.hasCallasPreflightError() ||
              obj.hasCheckVariantDiffError() || obj.hasItemError()) {
            textcolor_ON = "<font color=\"red\"><b>";
            // The closing tags are in the reverse order of nesting; callers wrap every label with
            // this pair, so both strings must change together.
            textcolor_OFF = "</font></b>";
          }
        }
        // Flatplan references are shown only in a preprint topic (topic type 2), for pages not
        // placed in the flatplan whose status is okay or whose bad status is ignored.
        boolean dispFlatplanRefs = (preprint && getDisplayFlatplanRefs() && !obj.isPageInFlatplan() &&
                                    (obj.okayStatus()||obj.ignoreBadStatus()));
        boolean webcheckInNewStyle = (ud!= null && ud.webcheckInNewStyle());

        int chars = 30;
        boolean withAnnoStatusIcon = (getSpecDispMode() &&
                                      obj.getAnnoStatus() != null);
        // Widens the name budget when fewer columns are used: with maxCols 6 and currCols 3 the
        // limit becomes 30*6/3 = 60 characters. currCols must not be zero, or this throws
        // ArithmeticException.
        chars = (chars * maxCols)/currCols;
        s += "<TABLE class=\"module\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
        s += "<TBODY>\n";
        s += "<TR style=\"\">\n";

        // Attributes for the item selector go on the header cell so the whole header acts as the
        // toggle area.
        String toggleAttr = obj.getAttributsForDIV("itemselector");
        s += "  <TD class=\"topl_g\" nowrap=\"nowrap\""+toggleAttr+">\n";
        // Non-selectable items get no toggle cell, so the header content is centered instead; the
        // matching close tag is written after the inner table.
        if (obj.selectable() == false)
          s += "      <center>\n";
        s += "\n";
        s += "     <TABLE class=\"toggle_table\" style=\"background-color: transparent;\" align=\"left\">\n";
        s += "       <TBODY><TR>\n";
        if (dispFlatplanRefs)
          title = " title=\""+ANencoding.encodeString2HexHTMLCode(obj.getFlatplanRefsBubbleHelp(lang()))+"\"";
        if (obj.selectable()) {
          s += "         <TD style=\"width:10%\">\n";
          s += obj.emitToggle();
          s += "         </TD>\n";
          s += "         <TD style=\"width:80%\""+title+" nowrap=\"nowrap\">\n";
        } else {
          s += "         <TD style=\"width:100%\""+title+" nowrap=\"nowrap\">\n";
        }
        // A negative number means the item is not a numbered page: no page label, master mark or
        // protocol link is shown, only flatplan references.
        if (obj.getNumber() >= 0)
        {
          s += "       <DIV class=\"txt-small\">\n";
          s += "         <center>";
          s += "<b>";
          boolean ignoreError = false;
          if (obj.selectable()) {
            s += "<a target=\"_blank\" href=\" "+ANitemObject.emitDisplayJSPwithPageRef(obj,false,ignoreError)+"\">";
          }
          s += " ["+getMsg("html.page")+" "+obj.getDisplayNumber();
          // With several form numbers the form number identifies the page; otherwise sheet number
          // and side come from the flatplan, and each is shown only when positive.
          if (moreThanOneFormnum) {
            if (smallScreen)
              s += ", "+obj.getFormNum();
            else
              s += ", "+getMsg("html.formnum")+" "+obj.getFormNum();
          } else {
            int sheetnum = -1;
            int sheetside = -1;
            if (ud!=null && ud.getFlatplan()!=null) {
              sheetnum = ud.getFlatplan().getSheetNumber(obj);
              sheetside = ud.getFlatplan().getSDWD(obj);
            }
            if (sheetnum > 0) {
              if (smallScreen)
                s += ", "+sheetnum;
              else
                s += ", "+getMsg("html.sheetnum")+" "+sheetnum;
            }
            if (sheetside > 0) {
              s += ", "+getSheetSideStr(sheetnum,sheetside,smallScreen);
            }
          }
          s += "]";
          if (obj.selectable())
            s += "</a>";
          s += "</b>";
          s += "         </center>";
          s += "       </DIV>\n";
          s += "       </TD>\n";
          // Empty filler cell keeps the 10/80/10 width split matching the toggle cell on the left.
          if (obj.selectable()) {
            s += "         <TD style=\"width:10%\">\n";
            s += "         </TD>\n";
          }
          s += emitFlatplanRefs(dispFlatplanRefs,obj);
          if (obj.isVariant() && pageComesFromMaster) {
            s += "       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
            s += "    <img class=\"icon-img\" valign=\"center\" src=\"master_mark.png\" title=\""+getMsg("balloon.frommaster")+"\""+" border=\"0\" height=\"12px\">\n";
            s += "       </TD>\n";
          }
          if (preprint) {
            s += "<TD style=\"width:14px\" nowrap=\"nowrap\">\n";
            title = " title=\""+getMsg("balloon.protocol")+"\"";
            s += "<a onclick=\"xmlhttp.topicHistoryLoadForPage('pagenum_"+obj.getNumber()+"')\""+" href=\"#\">\n";
            s += "<img class=\"logo-img\""+" style=\"width:14px;height:14px\""+title+" src=\"prototiny.png\">\n";
            s += "</a>";
            s += "</TD>\n";
          }  
        } else {
          s += "       <DIV class=\"txt-small\">";
          s += emitFlatplanRefs(dispFlatplanRefs,obj);
          s += "       </DIV>\n";
          s += "       </TD>\n";
        }
        s += "     </TR></TBODY>\n</TABLE>\n";
        if (obj.selectable() == false)
          s += "      </center>\n";
        s += "  </TD>\n";
        s += "  <TD class=\"topr_g\"></TD>\n";
        s += "</TR>\n";

        // The content bar row is emitted for every item once any item in the list has page
        // content, keeping the boxes the same height.
        if (minOneHasPageContent == true) {
          title = "";
          String mycolor = "";
          mycolor = obj.pageContentColor();
          // A negative content type value has no bubble help, so the row gets no title.
          if (obj.getPageContentType().getValue() >= 0)
            title = "title=\""+ANencoding.escapeHtml(obj.getPageContentType().getBubbleHelp(lang()))+"\"";
          s += "<TR style=\"\">\n";
          s += "  <TD class=\"boxmid\" height=6px "+title+">\n";
          s += "  <DIV class=\"content-bar\" style=\"background-color: "+mycolor+"\">"+"</DIV>\n";
          s += "  </TD>\n";
          s += "  <TD class=\"boxmidr\" height=6px "+title+"></TD>\n";
          s += "</TR>\n";
        }

        s += "<TR style=\"\">\n";
        s += "  <TD class=\"boxmid\">\n";
        String name = "";
        String title2 = "";
        String style2 = " class=\"txt-small\"";
        // A bad-status message takes priority over the page content balloon as the name tooltip.
        if (texttitle != null && texttitle.length() > 0) {
          title2 = texttitle;
        } else if (obj.hasPageContentDisplayBalloon()) {
          title2 = " title=\""+ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayBalloon(lang()))+"\"";
        }
        // Items with a cache file or a filename show the aligned page name; otherwise the content
        // display name is shown only when content text is not drawn over the icon.
        if (obj.hasCacheFile()) {
          name = DirAcces.alignString(ANencoding.encodeString2HexHTMLCode(emitPageTableNameString(lang(), obj)), chars);
        } else if (obj.getFilename() != null && obj.getFilename().length() > 0) {
          name = DirAcces.alignString(ANencoding.encodeString2HexHTMLCode(emitPageTableNameString(lang(), obj)), chars);
        } else if (!dispContentTextOverIcon &&
                   (obj.getPageDesc() != null ||
                    obj.getPageContentTypeValid())) {
          name = ANencoding.encodeString2HexHTMLCode(obj.getPageContentDisplayName(lang()));
          style2 = " class=\"txt-smaller\"";
        }
        s += "    <DIV" + style2 + title2 + ">\n";
        s += "      <center>\n";
        // A bad-status page that exists gets its name as a link opening it in a new window, so the
        // error can be inspected.
        if (obj.badStatus() && !obj.pageIsNotThere()) {
          String label = textcolor_ON+name+textcolor_OFF;
          boolean ignoreErrorDisp = false;
          s += emitPageTableNameButtonNewWindow_text(obj,label,ignoreErrorDisp);
        } else {
          s += textcolor_ON;
          s += "    " + name;
          s += textcolor_OFF;
        }
        s += "      </center>\n";
        s += "    </DIV>\n";
        s += "  </TD>\n";
        s += "  <TD class=\"boxmidr\"></TD>\n";
        s += "</TR>\n";

        String icon = null;
        String bubl = "";
        s += "<TR style=\"\">\n";
        s += "  <TD class=\"boxmid\">\n";
        // The date/version row is always written so rows line up across boxes; its inner table
        // only appears when versions or dates can be shown.
        if (treeMode() == true || i2kPortalMode() || minOneHasDate == true) {
          s += "  <TABLE style=\"background-color: transparent;\" align=\"left\">\n";
          s += "    <TBODY>\n";
          s += "      <TR style=\"\">\n";
          // The non-empty check above means the versionunknown branch below is never taken.
          if ((treeMode() == true || i2kPortalMode()) && obj.getVersion() != null && !obj.getVersion().equals("")) {
            title = "";
            if (obj.getVersion().equals(""))
              title = getMsg("balloon.versionunknown");
            else
              title = getMsg("balloon.version")+": "+obj.getVersion();
            s += "      <TD class=\"txt-small-bold\" align=\"left\" title=\""+ANencoding.escapeHtml(title)+"\">";
            if (obj.getVersion() != null)
              s += ANencoding.escapeHtml(obj.getVersion());
            s += "      </TD>\n";
          }
          // A date is shown only when positive; zero or negative counts as missing.
          if (minOneHasDate == true && 
              obj.getRegDate() > 0) {
            title = getMsg("balloon.moddate")+": "+obj.getRegDateAsStr(lang(),false);
            s += "      <TD class=\"txt-small\" title=\""+title+"\">";
            s += "      <center>\n";
            s += obj.getRegDateAsStr(lang(),true);
            s += "      </center>\n";
            s += "      </TD>\n";
          }
          s += "      </TR>\n";
          s += "    </TBODY></TABLE>\n";
        }
        s += "  </TD>\n";
        s += "  <TD class=\"boxmidr\"></TD>\n";
        s += "</TR>\n";

        s += "<TR style=\"\">\n";
        s += "  <TD class=\"boxmid\">\n";
        // Tree and portal modes put the preview in a cell spanning 7 rows beside a column of
        // status icons; keep the number of icon rows at 7 (first row plus six below) when adding
        // or removing one.
        if (treeMode() == true || i2kPortalMode()) {
          s += "\n";
          s += "     <TABLE style=\"background-color: transparent;\" align=\"left\">\n";
          s += "       <TBODY>\n";
          s += "<TR style=\"\">\n";
          // The annotation icon goes to the left or right of the preview; only one of the two
          // branches writes it.
          if (iconsOnLeftSide) {
            s += "  <TD width=\"10%\">\n";
            if (withAnnoStatusIcon == true) {
              String ansIcon = ANiconTab.checkName(obj.getAnnoStatusIconname());
              String ansBubl = obj.getAnnoStatusIconBubbleHelp(lang());
              if (ansIcon != null && ansIcon.equals("") == false)
                s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\" title=\"" + ANencoding.escapeHtml(ansBubl) + "\" border=\"0\" height=\"16px\">\n";
              else
                s += emitIconEmptyCell();
            } else {
              s += emitIconEmptyCell();
            }
            s += "  </TD>\n";
          }
          // ++ Preview:
          s += "  <TD rowspan=7>\n";
          s += "    <div class=\"boxgrid\">\n";
          s += "      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
          String rel = "";
          rel = " rel=\"balloon"+obj.getCount()+"\"";
          s += "        <div class=\"thumb\">\n";
          s += "          <center>\n";
          // The balloon wrapper opens and closes on the same condition, so the two checks must
          // stay identical or the markup becomes unbalanced.
          if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips() == true)
            s += "          <div"+rel+" >\n";
          boolean ignoreError = true;
          if (getPDFinNewWindow())
            s += emitIconNewWindow(obj,null,ignoreError);
          else
            s += emitIconSameWindow(obj);
          if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips() == true)
            s += "\n          </div>\n";
          s += "          </center>\n";
          s += "        </div>\n";
          s += "  </TD>\n";
          // ++ ~Preview
          if (!iconsOnLeftSide) {
            s += "  <TD>\n";
            if (withAnnoStatusIcon == true) {
              String ansIcon = ANiconTab.checkName(obj.getAnnoStatusIconname());
              String ansBubl = obj.getAnnoStatusIconBubbleHelp(lang());
              if (ansIcon != null && ansIcon.equals("") == false)
                s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\" title=\"" + ANencoding.escapeHtml(ansBubl) + "\" border=\"0\" height=\"16px\">\n";
              else
                s += emitIconEmptyCell(ansBubl);
            } else {
              s += emitIconEmptyCell();
            }
            s += "  </TD>\n";
          }
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          // Viewed marks are shown only when required and the item is okay or its bad status is
          // ignored.
          if (requiredViewedMarks > 0 &&
              (!obj.badStatus() || obj.ignoreBadStatus())) {
            String ansIcon = obj.getViewedMarksIconname(requiredViewedMarks);
            String ansBubl = obj.getViewedMarksIconBubbleHelpString(lang(),requiredViewedMarks);
            if (ansIcon != null && ansIcon.equals("") == false)
              s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\" title=\"" + ANencoding.escapeHtml(ansBubl) + "\" border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(ansBubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          // Each icon row writes a placeholder cell when no icon applies, so the column keeps its
          // height.
          if (obj.getPreflightWarningOverridden()) {
            icon = obj.getPreflightStatusIcon();
            bubl = obj.getPreflightStatusBubbleHelp(lang());
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\"" +
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          if (obj.hasActionStatus()) {
            // Action status is drawn in two rows, for arguments 2 and 3.
            icon = obj.getActionStatusIcon(2);
            bubl = obj.getActionStatusBubbleHelp(lang(),2);
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\""+
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          if (obj.hasActionStatus()) {
            icon = obj.getActionStatusIcon(3);
            bubl = obj.getActionStatusBubbleHelp(lang(),3);
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\"" +
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          if (obj.isVariant()) {
            icon = obj.getVariantMergeStatusIcon();
            bubl = obj.getVariantMergeStatusBubbleHelp(lang());
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\"" +
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "<TR style=\"\">\n";
          s += "  <TD>\n";
          if (obj.getCheckVariantDiffWarningOverridden()) {
            icon = obj.getCheckVariantDiffStatusIcon();
            bubl = obj.getCheckVariantDiffStatusBubbleHelp(lang());
            if (icon != null && icon.equals("") == false)
              s += "<img class=\"icon-img\" src=\"" + icon + "\"" +
                        " title=\""+ANencoding.escapeHtml(bubl)+"\"" +
                        " border=\"0\" height=\"16px\">\n";
            else
              s += emitIconEmptyCell(bubl);
          } else {
            s += emitIconEmptyCell();
          }
          s += "  </TD>\n";
          s += "</TR>\n";
          s += "     </TBODY>\n</TABLE>\n";
        } else {
          // Outside tree and portal modes the preview stands alone and the status icons go into
          // the option box below instead.
          s += "    <div class=\"boxgrid\">\n";
          s += "      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
          String rel = "";
          rel = " rel=\"balloon"+obj.getCount()+"\"";
          s += "        <div class=\"thumb\">\n";
          s += "          <center>\n";
          if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips() == true)
            s += "          <div"+rel+" >\n";
          boolean ignoreError = true;
          if (getPDFinNewWindow())
            s += emitIconNewWindow(obj,null,ignoreError) + "\n";
          else
            s += emitIconSameWindow(obj) + "\n";
          if ((!obj.badStatus() || obj.ignoreBadStatus()) && getImgBalloontips() == true)
            s += "\n          </div>\n";
          s += "          </center>\n";
          s += "        </div>\n";
          s += "      </div>\n";
          s += "    </div>\n";
        }
        s += "  </TD>\n";
        s += "  <TD class=\"boxmidr\"></TD>\n";
        s += "</TR>\n";

        s += "<TR style=\"\">\n";
        s += "  <TD class=\"boxmid\">\n";
        s += "     <DIV class=\"optionbox\">\n";
        s += "      <center>\n";
        // The annotation and viewed-mark icons are added here only when they were not already
        // drawn beside the preview.
        if (treeMode() == false && i2kPortalMode() == false)
        {
          if (withAnnoStatusIcon == true) {
            String ansIcon = ANiconTab.checkName(obj.getAnnoStatusIconname());
            String ansBubl = obj.getAnnoStatusIconBubbleHelp(lang());
            if (ansIcon != null && ansIcon.equals("") == false) {
              s += "      <img src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" width=\"16px\" height=\"16px\">\n";
            }
          }
          if (requiredViewedMarks > 0 &&
              (!obj.badStatus() || obj.ignoreBadStatus())) {
            String ansIcon = obj.getViewedMarksIconname(requiredViewedMarks);
            String ansBubl = obj.getViewedMarksIconBubbleHelpString(lang(),requiredViewedMarks);
            if (ansIcon != null && ansIcon.equals("") == false) {
              s += "      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""+ANencoding.escapeHtml(ansBubl)+"\" border=\"0\" height=\"16px\">\n";
            }
          }
        }
        name = obj.getFilename();
        // The status area stays empty when there is no status, the state is not editable, or there
        // is no cache file; checked in this order.
        if (obj.getStatus() == null) {
          s += "";
        } else if (!obj.getStateEditable()) {
          s += "";
        } else if (!obj.hasCacheFile()) {
          s += "";
        } else if (displayOnly() ||
                   obj.noStatusChangeAllowed()) {
          s += "";
          if (displayOnly()) {
          }
          s += obj.emitStatus(lang(),"");
        } else if (name != null && name.length() > 0) {
          s += emitIconStatusChangeMenu(obj,false);
        } else {
          // Reached only for an editable cached item without a filename.
          s += "???";
        }
        s += "      </center>\n";
        s += "\n";
        s += "     </DIV>\n";
        s += "  </TD>\n";
        s += "  <TD class=\"boxmidr\"></TD>\n";
        s += "</TR>\n";

        s += "<TR style=\"\">\n";
        s += "  <TD class=\"botl\"></TD>\n";
        s += "  <TD class=\"botr\"></TD>\n";
        s += "</TR>\n";
        s += "</TBODY>\n";
        s += "</TABLE>\n";

        // pages passed down from the master are shown dimmed
        if (obj.isVariant() && pageComesFromMaster && 
            ud.getTopic()!=null && ud.getTopic().getMasterMarkMode()) {
          title = " title=\""+getMsg("balloon.frommaster")+"\"";
          // Wrapping happens after the closing TABLE so the whole box, header to bottom border, is
          // dimmed; it needs variant, master origin and master mark mode all true.
          s = "<div style=\"opacity: 0.3;\""+title+">"+s+"</div>";
        }
        return s;
    }  
}

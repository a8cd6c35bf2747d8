package viewer;
import dradanix.Userdata;

import base.ANencoding;
import base.ANiconTab;
import base.DirAcces;

import objects.ANdoubleObject;

/**
*A class for information handling in item listings.
*It may be a simple item list or the more complex double page list
*and also the tree-borne variant of either.
*<br>
*A good deal of HTML producing functions
*are contained in this class, too.
*/
public class ANitemListView {

    /**
    *The user data for the gui.
    */
    private Userdata ud = null;

    /**
    *Emits one table row containing one double entry
    *in a thumbnail list.
    */
    private String emitIconElement_Double_Vert(ANdoubleObject dbl,
       boolean moreThanOneFormnum, boolean minOneHasDate,
       boolean oneHasContentType,
       int maxCols, int currCols, int requiredViewedMarks,
       boolean iconsOnLeftSide) {

        // The markup is built by repeated string concatenation. Every opening tag added below has
        // a matching closing tag added later under the same condition.
        String s = "";
        boolean smallScreen = false;
        if (ud != null) smallScreen = ud.smallScreen();
        // A null double entry yields an empty string, so the caller can append the result without
        // a check.
        if (dbl == null) return "";
        boolean preprint = (ud != null) && (ud.getTopic() != null) &&
            (ud.getTopic().getTopicType() == 2);
        boolean i2kportal = (ud != null) && (ud.getTopic() != null) &&
            (ud.getTopic().getTopicType() == 3);
        boolean leftdef = (dbl.leftItem() != null) &&
            (!pageOvwName(dbl.leftItem()).equals(""));
        boolean rightdef = (dbl.rightItem() != null) &&
            (!pageOvwName(dbl.rightItem()).equals(""));
        boolean leftPageComesFromMaster =
                (dbl.leftItem() != null) && (ud != null) &&
                (ud.getFlatplan() != null) &&
                (ud.getFlatplan().isPassedDown(dbl.leftItem()));
        boolean rightPageComesFromMaster =
                (dbl.rightItem() != null) && (ud != null) &&
                (ud.getFlatplan() != null) &&
                (ud.getFlatplan().isPassedDown(dbl.rightItem()));
        boolean webcheckInNewStyle = ud.webcheckInNewStyle();

        // The name width starts at 30 characters. A visible status bar takes 8 of them, and the
        // rest is scaled by maxCols/currCols with integer division. Example: with a status icon,
        // 22 * 4 / 2 = 44. currCols must not be zero, or the division throws ArithmeticException.
        int chars = 30; // Breite/Laenge bestimmen
        boolean withStatusIcon = getSpecDispMode() &&
            (dbl.getAnnoStatus() != null);
        if (withStatusIcon) chars -= (8); // Platz schaffen fuer den Statusbalken
        chars = (chars * maxCols) / currCols; // Breite an die Spaltenzahl anpassen

        ////////////////////////////////////////////////////////////////////
        //element completely
        //(together with dbl selector
        //               statusbar
        //               standard views (2 icons)
        //               double page view (two icons + link) )
        s = s + "\n\n<TABLE cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"module\">\n";
        s = s + "<TBODY>\n";
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"topl_g\">\n";
        s = s+"     <TABLE style=\"background-color: transparent;\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"toggle_table\"><TBODY>\n";
        s = s+"       <TR>\n";
        // The header row holds the selector, the sheet label and the go-icon only when the entry
        // has a number and is selectable. Otherwise a single blank cell keeps the row height.
        if ((dbl.getNumber() != null) && (dbl.selectable())) {

            //selector
            s = s+"       <TD style=\"width:10%\">\n";
            s = s + dbl.emitToggle_Double() + "\n";
            s = s+"       </TD>\n";
            if (leftdef &&
                    dbl.isVariant() && leftPageComesFromMaster) {
                s = s+"       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
                s = s+"    <img class=\"icon-img\" valign=\"center\" src=\"master_mark.png\" title=\""+this.getMsg("balloon.frommaster")+"\" border=\"0\" height=\"12px\">\n";
                s = s+"       </TD>\n";
            }
            String numstr = "";
            String title = "";
            // When several form numbers exist, the form number is shown. The sheet number and its
            // sides are used only otherwise, and only when a flatplan is present.
            if (moreThanOneFormnum) {
                numstr = getMsg("html.formnum")+" "+dbl.getFormNum();
                title = " title=\""+numstr+"\"";
            }
            else
            if ((ud != null) && (ud.getFlatplan() != null)) {
                numstr = getMsg("html.sheetnum")+" "+
                        ud.getFlatplan().getSheetNumber(dbl);
                int ln = ud.getFlatplan().getSDWDleft(dbl);
                int rn = ud.getFlatplan().getSDWDright(dbl);
                // The sides are rendered as "left&right". A side that is zero or less is shown as
                // "--", so a missing side stays visible. For example, only a left side gives
                // "<left>&--".
                if ((ln > 0) || (rn > 0)) {
                    if ((ln > 0) && (rn > 0))
                        numstr = numstr+" "+getSheetSideStr(-1,ln,true)+"&"+getSheetSideStr(-1,rn,true);
                    else
                    if (ln > 0)
                        numstr = numstr+" "+getSheetSideStr(-1,ln,true)+"&--";
                    else
                        numstr = numstr+" --&"+getSheetSideStr(-1,rn,true);
                }
                title = " title=\""+numstr+"\"";
            }
            s = s+"       <TD style=\"width:75%\""+title+" nowrap=\"nowrap\">\n";
            //text
            s = s+"    <DIV class=\"txt-small\">";
            s = s+"      <center>\n";
            s = s+"        <p>";
            // In special display mode the two single pages are linked separately. Otherwise the
            // link points to the double-page PDF.
            if (getSpecDispMode()) {
                s = s+"          "+
                    emitDisplayJSPwith2SinglePagesRefs(dbl,false);
            }
            else {
                s = s+"          "+
                    emitDisplayJSPwithPagesRefs_ForDoublePDF(dbl);
            }
            s = s+"        </p>\n";
            s = s+"      </center>\n";
            s = s+"    </DIV>";
            s = s+"       </TD>\n";
            if (leftdef &&
                    dbl.isVariant() && rightPageComesFromMaster) {
                s = s+"       <TD style=\"width:14px\" nowrap=\"nowrap\">\n";
                s = s+"    <img class=\"icon-img\" valign=\"center\" src=\"master_mark.png\" title=\""+this.getMsg("balloon.frommaster")+"\" border=\"0\" height=\"12px\">\n";
                s = s+"       </TD>\n";
            }

            //emit webcheck symbol if page has link to webcheck
            s = s+"       <TD style=\"width:10%\" align=\"right\">\n";
            if (leftdef || rightdef) {
                s = s+emitGoDoubleIcon(webcheckInNewStyle,dbl);
            }
            s = s+"       </TD>\n";
        }
        else {
            s = s+"<TD>\n";
            //empty text
            s = s+"    <DIV class=\"txt-small\">";
            s = s+"      <center>\n";
            s = s+"        <p>";
            s = s+"&nbsp;";
            s = s+"        </p>\n";
            s = s+"      </center>\n";
            s = s+"    </DIV>\n";
            s = s+"</TD>\n";
        }
        s = s+"     </TR></TBODY></TABLE>\n";
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"topr_g\">";
        s = s+"  </TD>\n";
        s = s+"</TR>\n";

        //content color bar
        if (oneHasContentType) {
            s = s+"<TR style=\"\">\n";
            // A double page gets one bar per side. A single page gets one bar coloured by its left
            // item and nothing if that item is absent.
            if (!dbl.isSinglePage()) {
                //the double page case: two color bars
                s = s+"  <TD class=\"boxmid\" height=6px >\n";
                s = s+emitTwoPagesContentColor(dbl, leftdef, rightdef);
                s = s+"  </TD>\n";
            }
            else
            if (dbl.leftItem() != null) {
                String title = "";
                String mycolor = "";
                mycolor = dbl.leftItem().pageContentColor();
                // A tooltip is added only for a content type value of zero or more. Negative
                // values get the colour without a bubble.
                if (dbl.leftItem().getPageContentType().getValue() >= 0)
                    title = " title=\""+ANencoding.escapeHtml(dbl.leftItem().
                        getPageContentType().getBubbleHelp(lang()))+"\"";
                s = s+"  <TD class=\"boxmid\" height=6px "
                        +title
                        +" style=\"background-color: "+mycolor+"\""
                        +">\n";
                s = s+"  </TD>\n";
            }
            s = s+"  <TD class=\"boxmidr\" >";
            s = s+"  </TD>";
            s = s+"</TR>\n";
        } // if has content

        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"boxmid\" nowrap=\"nowrap\">\n";
        // text in row 1
        s = s+"    <DIV class=\"txt-small\">\n";
        // The opening tag here and the closing tag further down use the same condition, so the
        // center element stays balanced. hasCacheFile must give the same answer both times.
        if ((!withStatusIcon) || (!dbl.hasCacheFile()))
            s = s+"      <center>\n";
        // When a cache file exists, the page names are shown, padded to the computed width.
        // Otherwise a bracketed page, form and sheet description is shown, or the unknown text
        // when there is no number.
        if (dbl.hasCacheFile()) {
            String name = DirAcces.alignString(
                    emitName(lang(),dbl.getPagenames()),chars);
            s = s+"    "+
                ANencoding.escapeHtml(name);
        }
        else
        if (dbl.getNumber() != null) {
           s = s+"[";
           s = s+getMsg("html.page")+" "+dbl.getNumber();
           if (moreThanOneFormnum)
            s = s+", "+getMsg("html.formnum")+" "+dbl.getFormNum();
           if ((ud != null) && (ud.getFlatplan() != null)) {
                s = s+", "+getMsg("html.sheetnum")+" "+
                        ud.getFlatplan().getSheetNumber(dbl);
            int ln = ud.getFlatplan().getSDWDleft(dbl);
            int rn = ud.getFlatplan().getSDWDright(dbl);
            if ((ln > 0) || (rn > 0)) {
                if ((ln > 0) && (rn > 0))
                    s = s+", "+getSheetSideStr(-1,ln,true)+"&"
                                +getSheetSideStr(-1,rn,true);
                else
                if (ln > 0)
                    s = s+", "+getSheetSideStr(-1,ln,true)+"&--";
                else
                    s = s+", --&"+getSheetSideStr(-1,rn,true);
            }
           }
           s = s+"]\n";
        }
        else
        {
            s = s+getMsg("html.unknown");
        }
        if ((!withStatusIcon) || (!dbl.hasCacheFile()))
            s = s+"      </center>\n";
        s = s+"    </DIV>";

        s = s+"  </TD>\n";
    // right part
        s = s+"  <TD class=\"boxmidr\" >";
        s = s+"  </TD>";
        s = s+"</TR>\n";

        // second row text: version and date

        String icon = null;
        String bubl = "";
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"boxmid\">\n";
        // The version/date table is emitted only in tree or portal mode, or when some entry in the
        // list has a date. Otherwise the row stays empty but keeps its place.
        if (treeMode() || i2kPortalMode() || minOneHasDate) {
            s = s+"  <TABLE style=\"background-color: transparent;\" align=\"left\">\n";
            s = s+"    <TBODY>\n";
            s = s+"      <TR style=\"\">\n";
            // The version cell appears only in tree or portal mode and only for a non-empty
            // version.
            if ((treeMode() || i2kPortalMode()) && (dbl.getVersion() != null) &&
                    (!dbl.getVersion().equals(""))) {
                String title = "";
                if (dbl.getVersion().equals(""))
                    title = getMsg("balloon.versionunknown");
                else
                    title = getMsg("balloon.version")+": "+dbl.getVersion();
                s = s+"      <TD class=\"txt-small-bold\" align=\"left\" title=\""+ANencoding.escapeHtml(title)+"\">";
                if (dbl.getVersion() != null)
                    s = s + dbl.getVersion();
                s = s+"      </TD>\n";
            }
            // The date cell needs both the list-wide flag and a date on this entry. The tooltip
            // uses the long form of the date and the cell uses the short form.
            if (minOneHasDate && dbl.hasDate()) {
                String title = getMsg("balloon.moddate")+": "+
                    dbl.getDateAsStr(lang(),false);
                s = s+"      <TD class=\"txt-small\" title=\""+title+"\">";
                s = s+"      <center>\n";
                s = s + dbl.getDateAsStr(lang(),true);
                s = s+"      </center>\n";
                s = s+"      </TD>\n";
            }
            s = s+"      </TR>\n";
            s = s+"    </TBODY></TABLE>\n";
        }
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"boxmidr\"></TD>\n";
        s = s+"</TR>\n";

        // center part
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"boxmid\">\n";


        // Plain lists show only the thumbnail. Tree and portal mode wrap the thumbnail in a table
        // beside a column of status icons.
        if (!treeMode() && !i2kPortalMode()) {
            s = s+"    <div class=\"boxgrid\">\n";
            s = s+"      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
            // center normal part

              String rel = "";
            // The rel value links the span to the balloon with the same count number, so each
            // entry's count must be unique within the page.
            rel = " rel=\"balloon"+dbl.getCount()+"\"";
            s = s+"        <div class=\"thumb_double\">\n";

            s = s+"           <center>\n";
            // The balloon span is opened and later closed under the same condition (not bad status
            // and balloon tips enabled). Both checks must stay identical.
            if ((!dbl.badStatus()) && (getImgBalloontips()))
                s = s+"          <span"+rel+" >\n";

            //page image is not in a <div> to have the
            //balloon not relative to background fixed
            if (!dbl.isSinglePage())
                s = s+emitTwoPages(dbl,
                        leftdef,rightdef,
                        leftPageComesFromMaster, rightPageComesFromMaster);
            else
            if (dbl.leftItem() != null) {
                // In master-mark mode, a variant's left page inherited from the master is dimmed
                // to 30 % opacity with an explanatory title. The closing div below repeats the
                // condition exactly so the tags pair up.
                if (leftdef &&
                        dbl.isVariant() && leftPageComesFromMaster &&
                        (ud.getTopic()!=null) &&
                        (ud.getTopic().getMasterMarkMode())) {
                    String mytitle = " title=\""+
                            this.getMsg("balloon.frommaster")+"\"";
                    s = s+"<div style=\"opacity: 0.3;\""+mytitle+">";
                }
                s = s+emitIconNewWindow(dbl.leftItem(), null, true);
                if (leftdef &&
                        dbl.isVariant() && leftPageComesFromMaster &&
                        (ud.getTopic()!=null) &&
                        (ud.getTopic().getMasterMarkMode())) {
                    s = s+"</div>";
                }
            }
            else
                s = s+emitNotThereImage();

            if ((!dbl.badStatus()) && (getImgBalloontips()))
                s = s+"\n          </span>\n";
            s = s+"           </center>\n";

            s = s+"        </div>\n";

            s = s+"        </div>\n";
        }
        else { // treemode or i2kPortalMode
            s = s+"\n";
            s = s+"     <TABLE style=\"background-color: transparent;\" align=\"left\">\n";
            s = s+"       <TBODY>\n";

            s = s+"<TR style=\"\">\n";
            // The optional left icon cell exists only in the first row. The following status rows
            // carry a single cell each next to the spanning thumbnail.
            if (iconsOnLeftSide) {
                s = s+"  <TD width=\"10%\">\n";
                if (withStatusIcon) {
                    // The annotation status icon name is passed through checkName before use. An
                    // empty or null name falls back to an empty cell so the column width is kept.
                    String ansIcon = ANiconTab.checkName(dbl.getAnnoStatusIconname());
                    String ansBubl = dbl.getAnnoStatusIconBubbleHelp(lang());
                    if ((ansIcon == null) || (ansIcon.equals(""))) {
                        s = s + emitIconEmptyCell();
                    }
                    else {
                        s = s+"      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""+ansBubl+"\" border=\"0\" height=\"16px\">\n";
                    }
                }
                else {
                    s = s + emitIconEmptyCell();

                }
                s = s+"  </TD>\n";
            }

            //thumbnail cell
            s = s+"  <TD rowspan=6>\n";

            s = s+"    <div class=\"boxgrid\">\n";
            s = s+"      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
            // center normal part

              String rel = "";
            rel = " rel=\"balloon"+dbl.getCount()+"\"";
            s = s+"        <div class=\"thumb_double\">\n";

            s = s+"           <center>\n";
            if ((!dbl.badStatus()) && (getImgBalloontips()))
                s = s+"          <span"+rel+" >\n";

            //page image is not in a <div> to have the
            //balloon not relative to background fixed
            if (!dbl.isSinglePage())
                s = s+emitTwoPages(dbl,
                        leftdef,rightdef,
                        leftPageComesFromMaster, rightPageComesFromMaster);
            else
            if (dbl.leftItem() != null) {
                if (leftdef &&
                        dbl.isVariant() && leftPageComesFromMaster &&
                        (ud.getTopic()!=null) &&
                        (ud.getTopic().getMasterMarkMode())) {
                    String mytitle = " title=\""+
                            this.getMsg("balloon.frommaster")+"\"";
                    s = s+"<div style=\"opacity: 0.3;\""+mytitle+">";
                }
                s = s+emitIconNewWindow(dbl.leftItem(), null, true);
                if (leftdef &&
                        dbl.isVariant() && leftPageComesFromMaster &&
                        (ud.getTopic()!=null) &&
                        (ud.getTopic().getMasterMarkMode())) {
                    s = s+"</div>";
                }
            }
            else
                s = s+emitNotThereImage();

            if ((!dbl.badStatus()) && (getImgBalloontips()))
                s = s+"\n          </span>\n";
            s = s+"           </center>\n";

            s = s+"        </div>\n";

            s = s+"        </div>\n";

            s = s+"  </TD>\n";
            s = s+"</TR>\n";

            // viewed marks
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            // Viewed marks are shown only when a positive number of marks is required and the
            // entry's status is not bad.
            if ( (requiredViewedMarks > 0)
                 && (!dbl.badStatus()) ) {
                String ansIcon = dbl.getViewedMarksIconname(requiredViewedMarks);
                String ansBubl = dbl.getViewedMarksIconBubbleHelpString(lang(), requiredViewedMarks);
                if ((ansIcon == null) || (ansIcon.equals(""))) {
                    s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"      <img class=\"icon-img\" src=\""+ansIcon+"\" title=\""+ansBubl+"\" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s + emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            // preflight status
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            // The preflight icon appears only when the preflight warning has been overridden.
            if (dbl.getPreflightWarningOverridden()) {
                icon = dbl.getPreflightStatusIcon();
                bubl = dbl.getPreflightStatusBubbleHelp(lang());
                if ((icon == null) || (icon.equals(""))) {
                        s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"<img class=\"icon-img\" src=\""+icon+"\""
                                          +" title=\""+ANencoding.escapeHtml(bubl)+"\""
                                          +" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s+emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            // action status, kind 2
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            // Action status kinds 2 and 3 are read from the same hasActionStatus flag but give
            // different icons and bubbles.
            if ( (dbl.hasActionStatus()) ) {
                icon = dbl.getActionStatusIcon(2);
                bubl = dbl.getActionStatusBubbleHelp(lang(), 2);
                if ((icon == null) || (icon.equals(""))) {
                        s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"<img class=\"icon-img\" src=\""+icon+"\""
                                          +" title=\""+ANencoding.escapeHtml(bubl)+"\""
                                          +" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s+emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            // action status, kind 3
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            if (dbl.hasActionStatus()) {
                icon = dbl.getActionStatusIcon(3);
                bubl = dbl.getActionStatusBubbleHelp(lang(), 3);
                if ((icon == null) || (icon.equals(""))) {
                        s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"<img class=\"icon-img\" src=\""+icon+"\""
                                          +" title=\""+ANencoding.escapeHtml(bubl)+"\""
                                          +" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s+emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            // variant merge status
            s = s+"<TR style=\"\">\n";
            s = s+"  <TD>\n";
            // The merge status applies only to variants. Other entries keep an empty cell so every
            // row keeps its height.
            if (dbl.isVariant()) {
                icon = dbl.getVariantMergeStatusIcon();
                bubl = dbl.getVariantMergeStatusBubbleHelp(lang());
                if ((icon == null) || (icon.equals(""))) {
                        s = s + emitIconEmptyCell();
                }
                else {
                    s = s+"<img class=\"icon-img\" src=\""+icon+"\""
                                          +" title=\""+ANencoding.escapeHtml(bubl)+"\""
                                          +" border=\"0\" height=\"16px\">\n";
                }
            }
            else {
                s = s+emitIconEmptyCell();
            }
            s = s+"  </TD>\n";
            s = s+"</TR>\n";
            s = s+"     </TBODY>\n</TABLE>\n";

        } // else from if treemode
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"boxmidr\"></TD>\n";
        s = s+"</TR>\n";


        // status row
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"boxmid\">\n";
        // The status control appears only outside portal mode and when at least one side has a
        // page overview name. Otherwise an empty option box keeps the layout.
        if (!i2kportal && (leftdef || rightdef)) {
        s = s+"      <div class=\"optionbox\">\n";
        s = s+"         <center>\n";
            String name = dbl.getFilename();
            // No status gives the empty-status icon. A non-editable status is shown read-only, and
            // without a cache file nothing is shown.
            if (dbl.getStatus() == null) {
                s = s+emitIconEmptyStatus();
            }
            else
            if (!dbl.getStateEditable())
                s = s+emitIconStatus(dbl.getStatus());
            else
            if (!dbl.hasCacheFile()) {
                s = s+"";
            }
            else {
                // The change menu is offered only when editing is allowed, the entry permits a
                // status, and a file name exists.
                if ((!displayOnly()) && (!dbl.noStatusAllowed())) {
                    if ((name != null) && (name.length() > 0)) {
                        s = s+emitIconStatusChangeMenu(dbl,false);
                    }
                    else
                        s = s+"???";
                }
                else {
                    s = s+emitIconStatus(dbl.getStatus());
                }
            }
        s = s+"         </center>\n";
        s = s+"\n    </div>\n";
        }
        else {
        s = s+"      <div class=\"optionbox\">\n";
        s = s+"         <center>\n";
        s = s+"&nbsp;";
        s = s+"         </center>\n";
        s = s+"\n    </div>\n";
        }
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"boxmidr\" >";
        s = s+"  </TD>";
        s = s+"</TR>\n";
        // The bottom row closes the rounded box with its left and right corner cells.
        s = s+"<TR style=\"\">\n";
        s = s+"  <TD class=\"botl\">";
        s = s+"  </TD>\n";
        s = s+"  <TD class=\"botr\">";
        s = s+"  </TD>\n";
        s = s+"</TR>\n";
        s = s+"</TBODY>";
        s = s+"</TABLE>\n\n";
        return s;
    } // of emitIconElement_Double_Vert(
}

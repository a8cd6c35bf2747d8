package dradanix;

import base.ANiconTab;
import base.LanguageBundle;
import lists.ANitemList;

import menu.ANmenu;
import menu.ANmenuYUI;

import objects.ANactionObject;
import objects.ANitemObject;
import objects.ANstatusObject;

import tordano.Flatplan;

public class ANtopic  
{
    private Userdata ud = null;
    
    public String getInfo_AtBottom() {
        ANitemList items = itemlist();
        // A non-breaking space keeps the bottom cell from collapsing when there is no item list.
        if (items == null) return "&nbsp;";
        String  label = "";
        // The "Items:" label is left out on small screens to save width.
        if (!smallScreen()) label = getMsgHtml("items")+": ";
        // all is the full item count, exist the existing items, filtered the items left after the
        // display filter.
        int all=items.size(), exist=items.existSize(), filtered=items.filteredSize();
        // With an active filter the count is wrapped in a highlighted span with a warning icon and
        // a tooltip, showing filtered / all, e.g. "Items: 12 / 40".
        if (activeDisplayFilter()) {
            String  title = " title=\"" + Userdata.getMsgHtml(ud().lang(),"ANitemListView","balloon.filteractive") + "\"",
                    style = " style=\"color: black;font-weight: bold;margin-left:5px;\"",
                    res;
            res = "<span"+title+">" +
                        "<img src=\"warntiny.png\" height=\"16px\">" +
                        "<span class=\"marker-background\"" +style+">"+
                            label+"&nbsp;" +
                            filtered + " / " + all+"&nbsp;"+
                        "</span>"+
                  "</span>";
            return res;
        }
        else if (activeDisplayFilter()) return label + filtered + " / " +all;
        else return label + exist + " / " +all;
    }
    
    
    public String getInfo_AtBottom_Flatplan(Flatplan fp) {
        if (fp == null) return "&nbsp;";
        String  label = getMsgHtml("items")+": ";
        // Planned against used pages, e.g. 24 used of 32 planned gives "Items: 24 / 32".
        int all=fp.plannedPages(), exist=fp.usedPages();
        
            return label+exist+" / "+all;
    }
    
    
    
    /**
     * Marks the entry as selected when its id equals the currently active id, e.g. the current
     * sort or filter.
     */
    private void myMenuItem(ANmenu menu, String id, String msg, String selid) {
        if (id.equals(selid)) menu.menuItem(id, msg, true);
        else menu.menuItem(id, msg, false);
    }
    
    
    /**
     * Maps the stored tile type 0 to 3 to an icon-position id; any other value falls back to the
     * bottom position.
     */
    private String getItemTileTypeId(int type) {
        if      (type == 0) return "iconpos-top";
        else if (type == 1) return "iconpos-right";
        else if (type == 2) return "iconpos-bottom";
        else if (type == 3) return "iconpos-left";
        else                return "iconpos-bottom";
    }
    
    
    /**
     * Walks the item list in flatplan mode only; in any other mode the result is true.
     */
    public boolean getPassedDownConfirmed() {
        if (isFlatplan() && itemlist() != null) // at the moment only for flatplan
        {
            for (int i=0; i<itemlist().size(); i++) {
                ANitemObject obj = (ANitemObject)itemlist().get(i);
                if (obj != null) {
                    if (!obj.isVariant()) return true; // at least one master folio
                    else if (ud().getFlatplan().isPassedDown(obj)) ; // one passed down folio found -> next folio
                }
            }
            return true;
        }
        else return true;   // no flatplan
    }
    
    
    // number of selectable and allowed states
    private int statusNumToBeDisplayed() {
        if (statusdescs() == null) return 0;
        int count=0;
        ANstatusObject statobj=null;
        for (int i=0; i<statusdescs().size(); i++) {
            // With menu positions in use, the status is looked up by position through
            // searchStatObj; otherwise the list index is used directly.
            if (hasOneWithPositionInMenu()) statobj=searchStatObj(i);
            else statobj=(ANstatusObject)statusdescs().get(i);
            if (statobj != null && !statobj.unused() && statobj.getSelectable()
                && overallAllowedStatus() != null && overallAllowedStatus().hasBitSet(statobj.getId()) ) count++;
        }
        return count;
    }
    
    /**
     * The status argument is treated as a list position, not a status id; statusdescs() must be
     * non-null when positions are not in use.
     */
    private boolean isInAllowedStatus(int status) {
        ANstatusObject statobj=null;
        if (hasOneWithPositionInMenu()) statobj=searchStatObj(status);
        else statobj=(ANstatusObject)statusdescs().get(status);
        if (statobj != null && !statobj.unused() && statobj.getSelectable()
            && overallAllowedStatus() != null && overallAllowedStatus().hasBitSet(statobj.getId()) ) return true;
        return false;
    }
    
    
    // this method returns the html code for the menu at top of itemlist view
    public String getItemMenu_AtTop(boolean yuimenu, String rootid)
    {
        boolean displayOnly=false, hasPageNumbering=true,
                topicSelected = (ud!=null && ud.getSelectedTopic()!=null),
                itemSelected = false,
                hasNotes = false,
                statusInMenu = (smallScreen() || statusNumToBeDisplayed() > 3);
        ANmenu menu=null;
        // ud is dereferenced here directly, so this method needs a Userdata even though
        // topicSelected tests it for null.
        String dname, lang=LanguageBundle.getLangAsShort( ud.lang() );
        int uid=-1;
        
        if (itemlist() != null) {
            displayOnly=itemlist().getDisplayOnly();
            hasPageNumbering=itemlist().hasPageNums();
            // Without an item list, the defaults stay: not display-only, page numbering shown,
            // nothing selected.
            itemSelected=(itemlist().selected()!=null);
        }
        
        if (yuimenu) menu = new ANmenuYUI();
        else menu = new ANmenu();
        if (menu==null) {
            error("getItemMenu_AtTop: internal error: menu creation failed (=null)!!");
            return "getItemMenu_AtTop: internal error: menu creation failed (=null)!!";
        }
        
        menu.openMenu(rootid);
        
        // reload
        menu.menuItem("reread",null, "reload16x16.png", getMsg("balloon.reload"));
        
        // notes
        if (ud.enableNotes() && topicSelected) { // notes only when a topic is selected
            String notes, notesimg;
            notes=getNewestNoteBubbleHelp();
            if (hasNotes) notesimg="noteRd.png"; else notesimg="noteWr.png";
            menu.menuItem("notes",null,notesimg, notes);
        }
        
        // balloontips on/off
        if (!getImgBalloontips()) menu.menuItem("ballontips_on",null,"balloontipOff16x16.png", getMsg("balloon.balloontipON"));
        else menu.menuItem("ballontips_off",null,"balloontipOn16x16.png", getMsg("balloon.balloontipOFF"));
        
        // sortieren
        menu.openSubmenu(" ","sort16x16.png");
        menu.menuItem(null, getMsg("sort")+"...");
        // The active sort id is compared against each entry id below to mark the current sort.
        String actSort = getSortId(getSort());
        
        if (hasPageNumbering) {
            // Page-number sorting is only offered when the list has page numbers.
            myMenuItem(menu, "sortby_pgnumup",getMsg("Userdata","html.sortbypgnumUp"), actSort);
            myMenuItem(menu, "sortby_pgnumdown",getMsg("Userdata","html.sortbypgnumDown"), actSort);
        }
        myMenuItem(menu, "sortby_nameaz",getMsg("Userdata","html.sortbynameAZ"), actSort);
        myMenuItem(menu, "sortby_nameza",getMsg("Userdata","html.sortbynameZA"), actSort);
        myMenuItem(menu, "sortby_status",getMsg("Userdata","html.sortbystatus"), actSort);
        myMenuItem(menu, "sortby_statusinv",getMsg("Userdata","html.sortbystatusInv"), actSort);
        myMenuItem(menu, "sortby_dateyoungest",getMsg("Userdata","html.sortbydateyoungest"), actSort);
        myMenuItem(menu, "sortby_dateoldest",getMsg("Userdata","html.sortbydateoldest"), actSort);
        if (isOrderMode()) {
            myMenuItem(menu, "sortby_formup",getMsg("Userdata","html.sortbyform"), actSort);
            myMenuItem(menu, "sortby_formdown",getMsg("Userdata","html.sortbyformdown"), actSort);
            myMenuItem(menu, "sortby_oneup",getMsg("sortbyoneup"), actSort);
        }
        myMenuItem(menu, "sortby_annostatus",getMsg("Userdata","html.sortbyannostatus"), actSort);
        myMenuItem(menu, "sortby_annostatusinv",getMsg("Userdata","html.sortbyannostatusinv"), actSort);
        if (isPreprintFolderMode()) {
            myMenuItem(menu, "sortby_subpath",getMsg("Userdata","html.sortbysubpath"), actSort);
        }
        menu.closeSubmenu();
        
        // display format
        menu.menuItem("listtypeicon",null, "icon_view16x16.png", getMsg("balloon.listAsIcon"));
        // The text view is hidden while double pages are shown.
        if (!getDispAsDoublePages()) menu.menuItem("listtypetext",null, "text_view16x16.png", getMsg("balloon.listAsText"));
        
        if (doublePagesFeature()) {
            // double-pages feature only in icon-mode, not for grouped item-lists
            if (!getAsText() && !getGrouped()) {
                if (!getDispAsDoublePages()) menu.menuItem("listtypedoublepages",null, "doublepage_view16x16.png", getMsg("balloon.doublePages"));
                else menu.menuItem("listtypesinglepages",null, "singlepage_view16x16.png", getMsg("balloon.singlePages"));
            }
        }
        
        // The text-list configuration entry needs HTML5 support in the client.
        if (getAsText() && ud() != null && ud().supportsHTML5()) {
            menu.menuItem("textlistconf",null, "listconf20x20.png", Userdata.getMsgHtml(ud.lang(),"ANtopic","balloon.config"));
        }
        
        int numcols=ud.getDispCols(), numrows=ud.getDispLines();
        String iconpos = getItemTileTypeId(ud.getItemTileType());
        // 1000 stands for "display all lines" and matches the "numrows-1000" entry below, so that
        // entry shows as selected.
        if (ud.displayAllLines()) numrows=1000;
        
        // submenu for numcols, numrows, iconpos
        debug("getItemMenu_AtTop, numcols="+numcols+", numrows="+numrows+", iconpos="+iconpos);
        menu.openSubmenu("","sel_numcols16x16.png");
        // The column count only applies to icon view.
        if (!ud.dispAsText()) {
            // numcols
            menu.openSubmenu(getMsg("numcols"),null);
            menuItem(menu, "numcols-", 1, numcols);
            menuItem(menu, "numcols-", 2, numcols);
            menuItem(menu, "numcols-", 3, numcols);
            menuItem(menu, "numcols-", 4, numcols);
            menuItem(menu, "numcols-", 5, numcols);
            menuItem(menu, "numcols-", 6, numcols);
            menuItem(menu, "numcols-", 7, numcols);
            menuItem(menu, "numcols-", 8, numcols);
            menuItem(menu, "numcols-", 9, numcols);
            menuItem(menu, "numcols-", 10, numcols);
            menu.closeSubmenu();
        }
        // The row-count submenu is left out in preprint-folder, portal-folder and layout-manager
        // modes.
        if (!(isPreprintFolderMode() || isI2KPortalFolderMode() || ud.orderAndWorkflowWithLayoutManager())) {
            // numrows
            menu.openSubmenu(getMsg("numrows"),null);
            menuItem(menu, "numrows-", 4, numrows);
            menuItem(menu, "numrows-", 8, numrows);
            menuItem(menu, "numrows-", 16, numrows);
            menuItem(menu, "numrows-", 32, numrows);
            menuItem(menu, "numrows-", 48, numrows);
            menuItem(menu, "numrows-", 64, numrows);
            menuItem(menu, "numrows-", 128, numrows);
            menuItem(menu, "numrows-", 256, numrows);
            // Compared as a string because myMenuItem marks the entry whose id equals the current
            // value; "numrows-1000" equals "1000" only when prefixed the same way the other
            // entries are.
            myMenuItem(menu, "numrows-1000", getMsg("dispstate_all"), ""+numrows);
            menu.closeSubmenu();
        }
        if (isPreprintFolderMode() || isI2KPortalFolderMode()) {
            // icon-pos
            menu.openSubmenu(getMsg("iconpos"),null);
            // Only bottom (2) and left (3) icon positions are offered here; a stored top or right
            // type is still mapped to its own id, so neither entry shows as selected.
            myMenuItem(menu, getItemTileTypeId(2), getMsg("iconposBott"), iconpos);
            myMenuItem(menu, getItemTileTypeId(3), getMsg("iconposLeft"), iconpos);
            menu.closeSubmenu();
        }
        menu.closeSubmenu();
        
        
        // display filter
        String menulabel = getFilterMenuLabel();
        // The active filter id marks the current filter entry as selected.
        String actFilter = getFilterId();
        menu.openSubmenu( menulabel, "items_states.png", getMsg("balloon.items_states"));
            myMenuItem(menu, "dispstate_all", getMsg("dispstate_all"), actFilter);
            // if wf/order-mode then leeren ausblenden
            if ( !isOrderMode() && !isWorkflowMode() )
                myMenuItem(menu,"dispstate_empty",getMsg("dispstate_empty"), actFilter);
            if (statusdescs()!=null) {
                ANstatusObject statobj=null;
                for (int i=0; i<statusdescs().size(); i++) {
                    dname=null;
                    // uid starts as the loop index and is replaced by the status id when a status
                    // object is found, so the filter id is "dispstate_id" plus the id, not the
                    // position.
                    uid=i;
                    
                    // Only allowed and selectable states become filter entries; dname stays null
                    // otherwise, and no item is written.
                    if (isInAllowedStatus(i)) {
                        if (hasOneWithPositionInMenu()) statobj=searchStatObj(i);
                        else statobj=(ANstatusObject)statusdescs().get(i);

                        if ( statobj!=null && !statobj.unused() ) {
                            dname=statobj.getDispName(lang);
                            uid=statobj.getId();
                        }
                        else if (isOrderMode()) {
                            dname=ANpageStatusType.getInstance().getDispName(ud.lang(), i);
                            uid=i;
                        }
                    }
                    if (dname != null)  myMenuItem(menu, "dispstate_id"+uid, dname, actFilter);
                }
            }
        menu.closeSubmenu();
        
        
        // item-actions (manual and order)
        if (itemactions()!=null) {
            menu.HSpace();
            menu.openSubmenu(getMsg("action"),null);
            if (hasPrinterActions()) {
                menu.menuItem(null, getMsg("action_print")+":");
                for (int i=0; i<itemactions().size(); i++) {
                    ANactionObject actobj=(ANactionObject)itemactions().get(i);
                    // if printaction then
                    if ( actobj != null && actobj.getKind() == 2 )
                        menu.menuItem("action_"+actobj.getID(), actobj.getDesc());
                }
                // A label heads the remaining actions in the YUI menu; the plain menu uses a line
                // instead.
                if (itemactions().size() > 0) {
                    if (yuimenu) menu.menuItem(null, getMsg("action_other")+":");
                    else menu.HLine();
                }
            }
            
            // Display-only users see no action entries beyond printer actions.
            if (!displayOnly) {
                int count=0;
                for (int i=0; i<itemactions().size(); i++) {
                    // For each action, all kinds 0 to 9 are tested in turn; an action whose kind
                    // is 10 or higher, or negative, never gets an entry in this loop.
                    for (int pos=0; pos<10; pos++) {
                        // Kinds 1 and 2 are skipped here because printer actions (kind 2) are
                        // listed in their own block above and workflow-manager actions (kind 1)
                        // are appended after this loop, so each action appears in only one place.
                        if (pos==2) continue;  // allowedactionen, wm und printer getrennt behandlen
                        if (pos==1) continue;
                        ANactionObject actobj=(ANactionObject)itemactions().get(i);
                        // Allowed actions are checked by list index i, not by action id, so the
                        // bit set must be kept in the same order as the action list.
                        if (actobj != null && actobj.getKind() == pos && overallAllowedActions() != null && overallAllowedActions().hasBitSet(i)) {
                            menu.menuItem("action_"+actobj.getID(), actobj.getDesc());
                            count++;
                        }
                    }
                }
                // now, at last: wm (=workflow-manager) menu-entries
                for (int i=0; i<itemactions().size(); i++) {
                    ANactionObject actobj=(ANactionObject)itemactions().get(i);
                    if (actobj != null && actobj.getKind() == 1 && overallAllowedActions() != null && overallAllowedActions().hasBitSet(i)) {
                        // The separator goes in before the first workflow-manager entry only, and
                        // only if at least one ordinary action was listed; resetting count stops a
                        // second separator.
                        if (count > 0) {
                            menu.menuItem(null, " ");
                            menu.HLine();
                            count=0;
                        }
                        menu.menuItem("action_"+actobj.getID(), actobj.getDesc());
                    }
                }
            }
            menu.closeSubmenu();
        }
        
        
        
        
        // item-status        
        if (statusdescs()!=null && !displayOnly && (!isOrderMode() || itemSelected)) {
            boolean menuopened=false;
            ANstatusObject statobj=null;
            ANpageStatusType inst = ANpageStatusType.getInstance();
            for (int i=0; i<statusdescs().size(); i++) {
                if (hasOneWithPositionInMenu()) statobj=searchStatObj(i);
                else statobj=(ANstatusObject)statusdescs().get(i);
                debug("getItemMenu_AtTop, overallAllowedStatus="+overallAllowedStatus());
                // Allowed states are checked by status id, unlike actions, so a reordered status
                // list does not change which states are offered.
                if (statobj != null && !statobj.unused() && statobj.getSelectable()
                    && overallAllowedStatus() != null && overallAllowedStatus().hasBitSet(statobj.getId()) ) {
                    // The "state" submenu is opened lazily on the first entry that qualifies, so
                    // no empty submenu is written when nothing is allowed.
                    if ( statusInMenu ) {
                        if (!menuopened) {
                            menu.openSubmenu( getMsg("state"), null );
                            menuopened=true;
                        }
                    }
                    if (!smallScreen()) menu.HSpace();
                    // The struct-okay state gets a "setstate4all" id so it is applied to all
                    // variants of a layout; in a variant it shows only while master-mark mode is
                    // on.
                    if (statobj.isStruct_okayState() && isFlatplan()) { // jetzt in *alle* Varianten eines Layouts setzen
                        debug("getItemMenu_AtTop, getAllowedStructOkay()="+(itemlist() != null && itemlist().getAllowedStructOkay()));
                        // The whole condition reads itemlist() again because the debug line above
                        // does not guard anything.
                        if (itemlist() != null && itemlist().getAllowedStructOkay() && (!isVariant() || getMasterMarkMode()))
                            menu.menuItem(("setstate4all_id"+statobj.getId()), statobj.getDispName(lang),
                            ANiconTab.checkName(statobj.getIconname()));
                    } else {
                        menu.menuItem(("setstate_id"+statobj.getId()), statobj.getDispName(lang),
                        ANiconTab.checkName(statobj.getIconname()));
                    }
                }
                else if (isOrderMode()) {
                    if ( statusInMenu ) {
                        if (!menuopened) {
                            menu.openSubmenu( getMsg("state"), null );
                            menuopened=true;
                        }
                    }
                    if (!smallScreen()) menu.HSpace();
                    dname = inst.getDispName(ud.lang(), i);
                    uid = i;
                    String iconname = ANiconTab.checkName( inst.getIconname(i) );
                    boolean selectable = inst.getSelectable(i);
                    if ( selectable )  menu.menuItem(("setstate_id"+uid), dname, iconname );
                }
            }
            // Closes the lazily opened submenu; without the menuopened test a close with no
            // matching open would be written.
            if ( statusInMenu && menuopened ) { menu.closeSubmenu(); menuopened=false; }
        } else if (displayOnly) {
            menu.HSpace();
            if (smallScreen()) menu.labelWarn(getMsg("dispOnlyUserSmall"));
            else menu.labelWarn(getMsg("dispOnlyUser"));
        }
        
        
        
        // deadline-shift
        if (!displayOnly && userCanShiftDeadline()) {
            menu.openSubmenu("","plusminus.png",getMsg("deadlineshift"));
            menu.menuItem(null, getMsg("deadline")+":");
            menu.openSubmenu(getMsg("earlier"),null);
            menu.menuItem("shifthours_-1","-1h");
            menu.menuItem("shifthours_-2","-2h");
            menu.menuItem("shifthours_-3","-3h");
            menu.menuItem("shifthours_-4","-4h");
            menu.menuItem("shifthours_-6","-6h");
            menu.menuItem("shifthours_-8","-8h");
            menu.menuItem("shifthours_-12","-12h");
            menu.menuItem("shifthours_-18","-18h");
            menu.menuItem("shifthours_-24","-24h");
            menu.closeSubmenu();
            menu.openSubmenu(getMsg("later"),null);
            menu.menuItem("shifthours_1","+1h");
            menu.menuItem("shifthours_2","+2h");
            menu.menuItem("shifthours_3","+3h");
            menu.menuItem("shifthours_4","+4h");
            menu.menuItem("shifthours_6","+6h");
            menu.menuItem("shifthours_8","+8h");
            menu.menuItem("shifthours_12","+12h");
            menu.menuItem("shifthours_18","+18h");
            menu.menuItem("shifthours_24","+24h");
            menu.closeSubmenu();
            menu.menuItem("shifthours_0",getMsg("deadlinereset"));
            menu.closeSubmenu();
        }
        
        
        // mark as master
        if (!displayOnly && isFlatplan()) { // flatplan-mode
            // Master marking is a toggle: the id, icon and tooltip switch with the current
            // master-mark mode.
            if (isVariant()) { // variant-mode
                String id="", txt="", icon="", title="";
                if ( getMasterMarkMode() ) { // nun ausschalten
                    id="unmarkmaster";
                    title=getMsg("balloon.unmarkmaster");
                    if (smallScreen()) txt=getMsg("markmaster-small");
                    else txt=getMsg("markmaster");
                    icon="select3.png";
                } else {
                    id="markmaster";
                    title=getMsg("balloon.markmaster");
                    if (smallScreen()) txt=getMsg("markmaster-small");
                    else txt=getMsg("markmaster");
                    icon="unselect3.png";
                }
                menu.menuItem(id, txt, icon, title);
            }
        }
        
        
        menu.closeMenu();
        return menu.toHtml();
    }
    
    
    // plain (non-yui) menu with root id "cssmenu1"
    public String getItemMenu_AtTop() {
        return getItemMenu_AtTop(false, "cssmenu1");
    }
}

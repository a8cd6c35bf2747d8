package dradanix;
import java.util.Vector;

import menu.ANmenu;
import menu.ANmenuYUI;
import objects.ANtopicObject;

import tordano.Flatplan;
import tordano.FlatplanObject;

/**
 *  Managing a topic.
 **/


public class ANtopic {
        
    private Userdata ud   = null;     // user data and settings
    private ANtopicObject topic = null;


     /**
     * Search the first used page's topic name (if not exist: null)
     */  
    private String searchFirstPageTopic(Flatplan fp) {
        // Returns null when no page is in use yet.
        FlatplanObject obj = fp.searchFirstUsedPage();
        if (obj != null)  {
            return obj.getRefTopicname();
        }
        return null;
    }

    // Item-menu at the bottom of the item list
    public String getItemMenu_AtBottom(boolean yuimenu, String rootid) {
        boolean displayOnly = true;
        boolean haspagenums = false;
        boolean topicSelected = false;
        boolean canCreateNodes = false;
        boolean hastopicsettings = true;
        boolean hasbooklets = false;
        boolean manualBookletPossible = false;
        boolean downloadPossible = false;
        boolean uploadPossible = false;
        boolean hasDiffFormNums = false;
        ANmenu menu2 = null;
        ANtopicObject topObj = null;
        String fpservletid = "tordano@";
        String balloonhelp = "";

        if (ud != null) {
            topicSelected = ud != null && ud.getSelectedTopic() != null;
        }
        topObj = topic();
        if (topObj == null && ud != null)
            topObj = ud.getSelectedTopic();

        if (itemlist() != null) {
            displayOnly     = itemlist().getDisplayOnly();
            haspagenums     = itemlist().hasPageNums();
            hasDiffFormNums = itemlist().hasDifferentFormNums();
        }
        if (topObj != null) {
            hastopicsettings      = topObj.getVisibleSettings();
            hasbooklets           = topObj.getBooklets();
            // Property index 0 decides whether uploading is offered for this topic.
            uploadPossible        = hasProperty(0, topObj);
            manualBookletPossible = topObj.getManualBookletPossible();
            downloadPossible      = topObj.isDownloadable();
        }
        // Nothing below reads this flag.
        canCreateNodes = true;

        if (yuimenu)
            menu2 = new ANmenuYUI();
        else
            menu2 = new ANmenu();

        // Each constructor call above returns an object, so this error branch is never taken. On
        // failure it would return the error text as the menu HTML.
        if (menu2 == null) {
            error("getItemMenu_AtBottom: internal error: menu creation failed (=null)!!");
            return "getItemMenu_AtBottom: internal error: menu creation failed (=null)!!";
        }

        menu2.openMenu(rootid);
            if (hastopicsettings) {
                menu2.menuItem("tsett", null, "info_blue.png", getMsg("balloon.topicsettings"));
            }
            // From here on ud is dereferenced without a null check. The earlier null guards on ud
            // only protect the flags, so a null ud still fails at this line.
            if (!ud.textlistInNewStyle() || ud.dispAsIcon()) {
                if (smallScreen()) {
                    menu2.menuItem("selectall", getMsg("selectallsmall"), "select2.png");
                    menu2.menuItem("selectnone", getMsg("selectnonesmall"), "deselect.png");
                } else {
                    menu2.menuItem("selectall", getMsg("selectall"), "select2.png");
                    menu2.menuItem("selectnone", getMsg("selectnone"), "deselect.png");
                    menu2.HSpace();
                }
            }
            if (!displayOnly) {
                String sndmsg = getMsg("sendstate");
                if (smallScreen())
                    sndmsg = getMsg("sendstatesmall");
                // highlighted when there are uncommitted items
                String style = getSendBackgroundAttribute(false, hasUncommitedItems());
                if (style != null && style.length() > 0) {
                    menu2.menuItemWithStyle("sendstate", sndmsg, "items_arrow_right.png", style);
                } else {
                    menu2.menuItem("sendstate", sndmsg, "items_arrow_right.png");
                }
            }
            if (topObj != null && uploadPossible) {
                balloonhelp = "";
                if (ud.getHTMLUpload()) {
                    balloonhelp = getMsg("balloon.htmlupload");
                } else if (ud.getJQueryUpload()) {
                    balloonhelp = getMsg("balloon.html5");
                } else if (ud.getAppletUpload()) {
                    balloonhelp = getMsg("balloon.upload") + " " + getMsg("balloon.popupwarn");
                }
                menu2.menuItem("upload", getMsg("upload"), "upload.png", balloonhelp);
                // The extra HTML5 upload entry is offered only when the main upload entry does not
                // already use the HTML5 path.
                if (!ud.getJQueryUpload()) {
                    balloonhelp = getMsg("balloon.html5upload");
                    menu2.menuItem("uploadJQ", getMsg("upload") + "(HTML5)", "items_arrow_up.png", balloonhelp);
                }
            }
            // Booklets are hidden in order mode and in workflow mode.
            if (!isOrderMode() && !isWorkflowMode() && hasbooklets) {
                balloonhelp = getMsg("balloon.booklets");
                menu2.menuItem("booklets", getMsg("booklets"), "booklets.png", balloonhelp);
            }

            // On an iPad the page flip entry appears only when HTML5 page flip is enabled; other
            // devices always get it. When ud is null the flag is false, so the entry is hidden.
            boolean enableEvenIfIsIPad = ud != null && (!ud.isIPad() || ud.getHTML5Pageflip());
            boolean hasDiffForms = isOrderMode() && hasDiffFormNums;
            if (haspagenums && enableEvenIfIsIPad) {
                // In order mode with differing form numbers, page flipping is done per form.
                // Otherwise the generated page flip link is inserted raw, preceded by a space.
                if (hasDiffForms) {
                    balloonhelp = getMsg("balloon.pageFlipByForms");
                    menu2.menuItem("pageflipbyforms", null, "pageflip_form.png", balloonhelp);
                } else {
                    String hrefcode = emitPageFlipCode(ud().getPageflipInNewWindow());
                    menu2.HSpace();
                    menu2.rawCode(hrefcode);
                }
            }

            debug("getItemMenu_AtBottom, canViewFlatplan="+ud.getUserInfos().canViewFlatplan());
            debug("getItemMenu_AtBottom, isFlatplan()="+isFlatplan());
            // The flatplan edit entry needs all of these: a user who is not view-only, create or
            // edit rights on flatplans, a flatplan topic, and an item list whose structure is not
            // yet okay. The servlet prefix sends the action to the tordano servlet.
            if (!ud.getUserInfos().isViewOnlyUser()
                    && (ud.getUserInfos().canCreateFlatplan() || ud.getUserInfos().canEditFlatplan()) && isFlatplan()
                    && itemlist() != null && !itemlist().getStructOkay()) {
                if (smallScreen())
                    menu2.menuItem(fpservletid + "flatplan-edit", getMsg("Userdata","flatplan-edit-small"), "flatplan.png");
                else
                    menu2.menuItem(fpservletid + "flatplan-edit", getMsg("Userdata","flatplan-edit"), "flatplan.png");
            }
            if (hasTopicErrors()) {
                balloonhelp = "";
                balloonhelp = getMsg("balloon.errorlist");
                menu2.menuItem("open3errorlist", getMsg("errorlist"), "flashtiny.png", balloonhelp);
            }
            if (topicSelected) {
                balloonhelp = getMsg("balloon.protocol");
                menu2.menuItem("openprotocollist", null, "prototiny.png", balloonhelp);
            }
            if (!displayOnly && !isOrderMode() && !isWorkflowMode() && manualBookletPossible) {
                balloonhelp = getMsg("balloon.manubooklet");
                if (smallScreen())
                    menu2.menuItem("openmanubooklet", null, "i_tool.png", balloonhelp);
                else
                    menu2.menuItem("openmanubooklet", getMsg("manubooklet"), "i_tool.png", balloonhelp);
            }
            // Download needs a selected topic, an editable list, neither order mode nor workflow
            // mode, and the topic's download flag.
            if (topicSelected && !displayOnly && !isOrderMode() && !isWorkflowMode() && downloadPossible) {
                balloonhelp = getMsg("balloon.download");
                if (smallScreen())
                    menu2.menuItem("download", null, "download.png", balloonhelp);
                else
                    menu2.menuItem("download", getMsg("download"), "download.png", balloonhelp);
            }
            if (isOrderMode() || isWorkflowMode()) {
                menu2.menuItem("mail", "Mail", "mail.png", getMsg("balloon.sendmail"));
            }
        menu2.closeMenu();
        return menu2.toHtml();
    }

    // ********************* Tordano Stuff **************************************

    public String getItemMenu_AtBottom() {
        // Defaults to the plain, non-YUI menu under the root id "cssmenu2".
        return getItemMenu_AtBottom(false, "cssmenu2");
    }

    // Item-menu at the top: from prodWF menu-list
    public String getProdWFItemMenu_AtTop(boolean yuimenu, String rootid) {
        return getItemMenu_AtTop(yuimenu, rootid);
    }

    // Item-menu at the bottom: from prodWF menu-list
    public String getProdWFItemMenu_AtBottom(boolean yuimenu, String rootid) {
        return getItemMenu_AtBottom(yuimenu, rootid);
    }

    public String getTordanoMenu_AtTop() {
        boolean displayOnly = false;
        // Page pool offers columns 4 to 20 and slots offer 3 to 10. A stored value outside these
        // ranges leaves no entry marked as selected.
        int pp_numcols, slt_numcols;
        
        if (itemlist() != null) {
            displayOnly   = itemlist().getDisplayOnly();
        }    
        String rootid    = "mymenubarid";
        String servletid = "tordano@";
        // The top structure plan menu always uses the YUI variant, so the null check below always
        // passes.
        ANmenu menu1  = new ANmenuYUI();
        
        if (menu1 != null) {
            menu1.openMenu(rootid);
                menu1.menuItem(servletid + "reread", null, "reload16x16.png", "Reload");
                
                menu1.openSubmenu(getMsg("Userdata","flatplan-file"), null);
                    if (!displayOnly)
                        menu1.menuItem(servletid + "file-save", getMsg("Userdata","flatplan-file-save"));
                    if (!displayOnly)
                        menu1.menuItem(servletid + "file-saveas", getMsg("Userdata","flatplan-file-saveas"));
                    menu1.menuItem(servletid + "file-close", getMsg("Userdata","flatplan-file-close"));
                menu1.closeSubmenu();

                if (!displayOnly) {
                    menu1.openSubmenu(getMsg("Userdata","flatplan-editstr"), null);
                        menu1.menuItem(null, getMsg("Userdata","flatplan-edit-label")+":");
                        menu1.menuItem(servletid + "edit-assignsel", getMsg("Userdata","flatplan-edit-assignsel"));
                        menu1.menuItem(servletid + "edit-assignall", getMsg("Userdata","flatplan-edit-assignall"));
                        menu1.menuItem(servletid + "edit-deletesel", getMsg("Userdata","flatplan-edit-deletesel"));
                        menu1.menuItem(servletid + "edit-deleteall", getMsg("Userdata","flatplan-edit-deleteall"));
                    menu1.closeSubmenu();
                }
                
                pp_numcols = ud.getPagePoolColumns();
                slt_numcols = ud.getSlotColumns();
                debug("getTordanoMenu_AtTop, pp_numcols="+pp_numcols+", slt_numcols="+slt_numcols);
                // An empty title makes this an icon-only submenu.
                menu1.openSubmenu("", "sel_numcols16x16.png");   // icon-menu: without title!
                    menu1.openSubmenu(getMsg("Userdata","flatplan-pagepoolnum-label"), null);
                        menuItem(menu1, servletid + "pp_numcols-", 4, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 5, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 6, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 7, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 8, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 9, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 10, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 11, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 12, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 13, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 14, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 15, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 16, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 17, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 18, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 19, pp_numcols);
                        menuItem(menu1, servletid + "pp_numcols-", 20, pp_numcols);
                    menu1.closeSubmenu();
                    menu1.openSubmenu(getMsg("Userdata","flatplan-slotnum-label"), null);
                        menuItem(menu1, servletid + "slt_numcols-", 3, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 4, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 5, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 6, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 7, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 8, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 9, slt_numcols);
                        menuItem(menu1, servletid + "slt_numcols-", 10, slt_numcols);
                    menu1.closeSubmenu();
                menu1.closeSubmenu();

            menu1.closeMenu();
            return menu1.toHtml();
        }
        
        error("tordano_menu_top_JS: internal error: menu creation failed (=null)!!");
        
        return "tordano_menu_top_JS: internal error: menu creation failed (=null)!!";
    }

    // adds a numbered menu entry, marked when it is the selected number
    private void menuItem(ANmenu menu1, String id, int num, int selnum) {
        // The item id is the prefix followed by the number, e.g. "tordano@pp_numcols-7". The
        // entry whose number matches the current setting is marked as selected.
        if (num == selnum)
            menu1.menuItem(id+num, ""+num, true);
        else
            menu1.menuItem(id+num, ""+num, false);
    }
    
    public String getTordanoMenu_AtBottom() {
        boolean displayOnly     = false;
        boolean hastopicsettings = false;
        
        if (itemlist() != null) {
            displayOnly   = itemlist().getDisplayOnly();
        }    
        // Topic settings are shown only when a topic is selected and its settings are visible.
        if (ud != null && ud.getSelectedTopic() != null) {
            hastopicsettings = ud.getSelectedTopic().getVisibleSettings();
        }
        String rootid    = "mymenubarid2";
        String servletid = "tordano@";
        ANmenu menu1  = new ANmenuYUI();
        
        if (menu1 != null) {
            menu1.openMenu(rootid);
                if (hastopicsettings) {
                    menu1.menuItem(servletid + "settings", null, "info_blue.png", getMsg("Userdata","flatplan_balloon_settings"));
                }
                menu1.menuItem(servletid + "file-close", getMsg("Userdata","flatplan-close"), "delete.png"); 

                if (!displayOnly) {
                    // save button
                    String style = getSaveBackgroundAttribute(false);
                    String helptext = null;
                    if (flatplanIsModified())
                        helptext = getMsg("Userdata","flatplan_balloon_ismodified");
                    if (style != null && style.length() > 0) {
                        menu1.menuItemWithStyle(servletid + "file-savebutt", getMsg("Userdata","flatplan-file-save"), "save16x16.png", helptext, style, false);
                    } else {
                        menu1.menuItem(servletid + "file-savebutt", getMsg("Userdata","flatplan-file-save"), "save16x16.png");
                    }
                }
                // Assign and remove are offered only while list items, or flatplan slots
                // respectively, are selected.
                if (!displayOnly && flatplanItemsSelected()) {
                    menu1.menuItem(servletid + "edit-assignselbutt", getMsg("Userdata","flatplan-assign"), "items_arrow_down.png");
                }
                if (!displayOnly && flatplanSlotsSelected()) {
                    menu1.menuItem(servletid + "edit-deleteselbutt", getMsg("Userdata","flatplan-remove"), "delete16.png");
                }

            menu1.closeMenu();
            return menu1.toHtml();
        }
        
        error("tordano_menu_bottom_JS: internal error: menu creation failed (=null)!!");
        
        // Unlike the other menu builders, this one returns an empty string on failure instead of
        // the error text.
        return "";
    }
    
    

    // ***************************** ITEMLIST FUNCTIONS **************************************
    
    
    private String getItemListHtml_NotGrouped(boolean withHeading, boolean withAllItems) {
        StringBuffer buf = new StringBuffer();
        
        // The heading differs between flatplan topics and ordinary item lists.
        if (withHeading) {
            if (isFlatplan()) {
                buf.append( ud.getHtml_page_table_heading_flatplan_JS()); // table heading for flatplans
            } else {
                buf.append( ud.getHtml_page_table_heading_JS()); // table heading for all items
            }    
        }
        
        // With withAllItems the pager is bypassed, so every item is rendered on one page.
        if (withAllItems) {
            buf.append( itemlistview().getHtmlWithAllItems(ud, itemlist(), null) );
        } else {
            buf.append( itemlistview().getHtml(ud, itemlist(), listpager()) );
        }    
        
        return buf.toString();
    }

    
    
    private String getItemListHtml_GroupedByForm(boolean withHeading, boolean withAllItems) {
        StringBuffer buf = new StringBuffer();
        int nrOfForms = getFormCount();

        // A form count of zero or less from getFormCount() falls back to the count stored in the
        // item list. If both are 1 or less, the list is rendered ungrouped.
        if (nrOfForms <= 0 && itemlist() != null)
            nrOfForms = itemlist().getNumOfForms();
        
        debug("getItemListHtml_GroupedByForm: number of definied forms (-1:undefined): "+nrOfForms);
        
        if (nrOfForms > 1) {    // more then one form?
            debug("getItemListHtml_GroupedByForm: multiform display ("+nrOfForms+" forms)");
            // Forms are numbered from 1 up to and including nrOfForms. The segment value is the
            // form number as text, e.g. "2" for the second form, and it selects which items go
            // into each group.
            for (int frm=1; frm<=nrOfForms; frm++) {
                String segmentValue = ""+frm;
                buf.append( "\n" );
                if (!smallScreen())
                    buf.append( "<br/>" );
                buf.append( "<div class=\"itemlist-grouping-header\">"+ud.getFormDescription(frm)+"</div>" );
                if (!smallScreen())
                    buf.append( "<br/>" );
                buf.append( "\n" );
                // Paging applies only to the non-icon view when not all items are requested. The
                // icon view and the all-items request always render every item of the group,
                // ignoring the pager.
                if (!withAllItems && !itemlistview().getAsIcon())  // no icon view!
                    buf.append( itemlistview().getHtmlGroup(ud, itemlist(), listpager(), segmentValue) );
                else
                    buf.append( itemlistview().getHtmlWithAllItems(ud, itemlist(), segmentValue) );
            }
        } else {
            debug("getItemListHtml_GroupedByForm: all-items list display, withAllItems="+withAllItems);
            buf.append( getItemListHtml_NotGrouped(withHeading, withAllItems) );
        }    

        return buf.toString();
    }

    private String getItemListHtml_GroupedByGroupID(boolean withHeading, boolean withAllItems) {
        StringBuffer buf = new StringBuffer();
        Vector groups = null;

        if (itemlist() != null)
            groups = itemlist().getGroups();
        
        if (groups != null) {
            debug("getItemListHtml_GroupedByGroupID: multigroup display ("+groups.size()+" groupIDs)");
            // Null entries in the group list are skipped. An empty but non-null list therefore
            // produces no output at all, not the ungrouped fallback.
            for (int grp=0; grp<groups.size(); grp++) {
                String segmentValue = (String) groups.get(grp);
                if (segmentValue != null) {
                    buf.append( "\n" );
                    if (!smallScreen())
                        buf.append( "<br/>" );
                    buf.append( "<div class=\"itemlist-grouping-header\">"+ud.getGroupDescription(segmentValue)+"</div>" );
                    if (!smallScreen())
                        buf.append( "<br/>" );
                    buf.append( "\n" );
                    if (!withAllItems && !itemlistview().getAsIcon())  // no icon view!
                        buf.append( itemlistview().getHtmlGroup(ud, itemlist(), listpager(), segmentValue) );
                    else
                        buf.append( itemlistview().getHtmlWithAllItems(ud, itemlist(), segmentValue) );
                }
            }
        } else {
            debug("getItemListHtml_GroupedByGroupID: all-items list display, withAllItems="+withAllItems);
            buf.append( getItemListHtml_NotGrouped(withHeading, withAllItems) );
        }    

        return buf.toString();
    }

    private String getItemListHtml_GroupedByState(boolean withHeading, boolean withAllItems) {
        StringBuffer buf = new StringBuffer();
        Vector statusList = null;
        
        if (itemlist() != null)
            statusList = itemlist().getStatusList(ud.lang());
        
        if (statusList != null) {
            debug("getItemListHtml_GroupedByState: multistate display ("+statusList.size()+" status vals)");
            for (int stat=0; stat<statusList.size(); stat++) {
                String segmentValue = null;
                String statustext = null;
                String statusvalname = (String) statusList.get(stat);
                if (statusvalname != null) {
                    String[] splitted = statusvalname.split(":");
                    // Splitting on ":" takes the text before the first colon as the segment key
                    // and the text after it as the status text. An entry without a colon makes
                    // splitted[1] throw ArrayIndexOutOfBoundsException. With more than one colon,
                    // everything after the second one is dropped, e.g. "3:ready:x" gives key "3"
                    // and text "ready".
                    segmentValue = splitted[0];
                    statustext   = splitted[1];
                }    
                // Entries that are null yield no segment key and are skipped entirely.
                if (segmentValue != null) {
                    buf.append( "\n" );
                    if (!smallScreen())
                        buf.append( "<br/>" );
                    buf.append( "<div class=\"itemlist-grouping-header\">"+ud.getStatusDescription(statustext)+"</div>" );
                    if (!smallScreen())
                        buf.append( "<br/>" );
                    buf.append( "\n" );
                    if (!withAllItems && !itemlistview().getAsIcon())  // no icon view!
                        buf.append( itemlistview().getHtmlGroup(ud, itemlist(), listpager(), segmentValue) );
                    else
                        buf.append( itemlistview().getHtmlWithAllItems(ud, itemlist(), segmentValue) );
                }    
            }
        } else {
            debug("getItemListHtml_GroupedByState: all-items list display, withAllItems="+withAllItems);
            buf.append( getItemListHtml_NotGrouped(withHeading, withAllItems) );
        }
        
        return buf.toString();
    }

    
    public String getItemListHtml(boolean withHeading, boolean withAllItems) {
        debug("getItemListHtml: withHeading="+withHeading+", withAllItems="+withAllItems);

        // Without an item list view there is nothing to render, so the result is an empty string
        // rather than null.
        if (itemlistview() == null)
            return "";
        
        StringBuffer buf = new StringBuffer();
        buf.append("");
        
        // Only one grouping applies, checked in this order: by form, then by group ID, then by
        // state. Any other case falls back to the plain list.
        if (getGroupedByForms()) {
            buf.append( getItemListHtml_GroupedByForm(withHeading, withAllItems) );
        } else
        if (getGroupedByGroupID()) {
            buf.append( getItemListHtml_GroupedByGroupID(withHeading, withAllItems) );
        } else
        if (getGroupedByState()) {
            buf.append( getItemListHtml_GroupedByState(withHeading, withAllItems) );
        } else {
            debug("getItemListHtml: all-items list display, withAllItems="+withAllItems);
            buf.append( getItemListHtml_NotGrouped(withHeading, withAllItems) );
        }    
        
        return buf.toString();
    }
    
    

    
    
    // ********************************************************************************

    
    // make the selected item active
    // RESULT: true = okay
    private boolean myActivate(String id) {
        // This uses the topic held by the user data, not this instance.
        ANtopic topOb = null; 
        if (ud != null) {
            topOb = ud.getTopic();
        }
        if (topOb != null && topOb.hasTree()) {
            // Returns false when the tree cannot activate a node for the given id.
            if (!topOb.getTree().activateNode(id))  // marks the group of item with <id> as active node
                return false;
            // A non-null message means reading the node's items failed, and activation counts as
            // failed even though the node is already active.
            String msg = ANservletOps.getItemsForNode(ud); // reads items of the newly active node
            if (msg != null) {
                debug("myactivate, Error: "+msg);
                return false;
            }    
            return true; // no error
        }    
        // Also returned when ud is null or the topic has no tree.
        return false;   // no tree
    }
    

    
}

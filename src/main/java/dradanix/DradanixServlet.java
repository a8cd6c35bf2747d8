/*
 * Serves the application's main pages after login. Each request names a form action, which a
 * registry built at construction turns into a numeric id, and doPost or doGet switches on that id.
 * Handlers work on the session's Userdata (selected topic, its item list, list sorting, display
 * preferences) and on the Doublepagedata, Maildata and Uploaddata session attributes. They then
 * redirect to a JSP or, for script requests, write a text result. Checkbox and status fields are
 * copied into the item objects by assignNewStatus before any step that inspects commit flags or
 * sends statuses to the server, and unknown GET actions fall through to LoginServlet.
 */
package dradanix;

import base.ANbase;
import base.ANencoding;
import base.DirAcces;
import base.HtmlErrMsg;
import base.HtmlStrMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANdoubleList;
import lists.ANfileList;
import lists.ANhistoryList;
import lists.ANi2kPortalList;
import lists.ANitemList;
import lists.ANorderList;
import lists.ANpageList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;

import login.LoginServlet;
import login.LoginUserList;

import mail.MailBase;
import mail.MailSender;
import mail.Maildata;

import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANfileObject;
import objects.ANformInfoObject;
import objects.ANitemObject;
import objects.ANpageObject;
import objects.ANtopicObject;

import pageflip.PageFlip;

import tree.ANtree;

import upload.Uploaddata;

/**
 * Requests to /dradanix_home reach this servlet under the name Dradanix. POST carries the regular
 * form actions, and GET carries page-flip requests plus a smaller set of actions whose answer is
 * sent back as text.
 */
@WebServlet(
   name = "Dradanix",
   urlPatterns = {"/dradanix_home"}
)
public class DradanixServlet extends LoginServlet {
    // Holds the same section name that the no-argument constructor passes to LoginServlet as a
    // literal.
    private static final String sectionN = "DradanixServlet";
    // Action ids held by the registry. The registerActions calls and the switch statements in
    // processEvent and doPost use the bare numbers, not these names. Changing a value here alone
    // therefore changes no behaviour; all three places must agree. Id 0 is not registered for any
    // name.
    private static final int ACTION_NO_ACTION = 0;
    private static final int ACTION_LOGOUT = 1;
    private static final int ACTION_NEW_PASSWORD = 2;
    private static final int ACTION_SELECT_ORDER = 3;
    private static final int ACTION_SEND_SELECTIONS = 4;
    // Public, like ACTION_GOTOPAGE, so code outside this class can refer to these two ids; the
    // others are private.
    public static final int ACTION_REREAD_PAGES = 5;
    private static final int ACTION_COPYPAGE = 6;
    private static final int ACTION_MENU_SELECTED = 7;
    private static final int ACTION_HOME = 8;
    private static final int ACTION_ORDER = 9;
    private static final int ACTION_HELP = 10;
    private static final int ACTION_LANG = 11;
    private static final int ACTION_BACK = 12;
    private static final int ACTION_SCROLL_LIST_BACKWARD = 13;
    private static final int ACTION_SCROLL_LIST_FORWARD = 14;
    private static final int ACTION_REDISPLAY = 15;
    private static final int ACTION_PAGES = 16;
    private static final int ACTION_PREFER_TOPICS = 17;
    private static final int ACTION_SCROLL_LIST_ONE_BACKWARD = 18;
    private static final int ACTION_SCROLL_LIST_START = 19;
    private static final int ACTION_SCROLL_LIST_ONE_FORWARD = 20;
    private static final int ACTION_SCROLL_LIST_END = 21;
    private static final int ACTION_REREAD_TOPICS = 22;
    private static final int ACTION_MAIL = 23;
    private static final int ACTION_LISTTYPETEXT = 24;
    private static final int ACTION_LISTTYPEICON = 25;
    private static final int ACTION_ICON_COPYPAGE = 26;
    private static final int ACTION_PDFNEWWINDOW = 27;
    private static final int ACTION_PDFSAMEWINDOW = 28;
    private static final int ACTION_PREF_OKAY = 29;
    private static final int ACTION_PREF_CANCEL = 30;
    private static final int ACTION_ABOUT = 31;
    private static final int ACTION_SELECT_WORKFLOW = 32;
    private static final int ACTION_UPLOAD = 33;
    private static final int ACTION_HISTORY = 34;
    private static final int ACTION_REREAD_HISTORY = 35;
    private static final int ACTION_CLOSE = 36;
    private static final int ACTION_STATUS_FORPRINT = 37;
    private static final int ACTION_STATUS_FORCORRECTION = 38;
    private static final int ACTION_SELECT_BOOKLET = 39;
    private static final int ACTION_COPYBOOKLET = 40;
    private static final int ACTION_LOGOUT_SAVESTATUS = 41;
    private static final int ACTION_LOGOUT_DONTSAVESTATUS = 42;
    private static final int ACTION_LOGOUT_ABORT = 43;
    private static final int ACTION_PAGEFLIP = 44;
    private static final int ACTION_PAGEFLIPCLOSE = 45;
    private static final int ACTION_LISTTYPEDOUBLEPAGES = 46;
    private static final int ACTION_LISTTYPESINGLEPAGES = 47;
    private static final int ACTION_START_DOUBLEPAGES = 48;
    private static final int ACTION_COPYDOUBLEPAGE = 49;
    private static final int ACTION_SELECT_TREEFOLDER = 50;
    private static final int ACTION_SELECT_TREENODE = 51;
    private static final int ACTION_TOPICLIST_SORT_BY_NAME = 52;
    private static final int ACTION_TOPICLIST_SORT_BY_COMPANY = 53;
    private static final int ACTION_TOPICLIST_SORT_BY_SERVER = 54;
    private static final int ACTION_TOPICLIST_SORT_BY_MASTER = 55;
    private static final int ACTION_PREFER_PAGES = 56;
    private static final int ACTION_SELECT_ALL_ITEMS = 57;
    private static final int ACTION_SELECT_NO_ITEMS = 58;
    private static final int ACTION_HISTORYLIST_SORT_BY_DATE = 59;
    private static final int ACTION_HISTORYLIST_SORT_BY_NAME = 60;
    private static final int ACTION_HISTORYLIST_SORT_BY_KIND = 61;
    private static final int ACTION_SCROLL_HISTORYLIST_BACKWARD = 62;
    private static final int ACTION_SCROLL_HISTORYLIST_FORWARD = 63;
    private static final int ACTION_SCROLL_HISTORYLIST_ONE_BACKWARD = 64;
    private static final int ACTION_SCROLL_HISTORYLIST_START = 65;
    private static final int ACTION_SCROLL_HISTORYLIST_ONE_FORWARD = 66;
    private static final int ACTION_SCROLL_HISTORYLIST_END = 67;
    private static final int ACTION_VERSION = 68;
    private static final int ACTION_TOPICLIST_SORT_BY_DEADLINE = 69;
    // The plate id and order-variable sorts use ids 160 to 163, outside the 52 to 99 range of the
    // other topic-list sorts. They still share the same doPost case and go through getNewSort like
    // the rest.
    private static final int ACTION_TOPICLIST_SORT_BY_PLATEID = 160;
    private static final int ACTION_TOPICLIST_SORT_BY_ORDERVAR1 = 161;
    private static final int ACTION_TOPICLIST_SORT_BY_ORDERVAR2 = 162;
    private static final int ACTION_TOPICLIST_SORT_BY_ORDERVAR3 = 163;
    private static final int ACTION_SELECT_GROUP = 70;
    private static final int ACTION_SELECT_I2KPORTAL = 170;
    // Ids 71 to 76 serve requests sent by page scripts. Their doPost cases answer with sendResult
    // text instead of a redirect; 73 and 74 share a case with the form actions 57 and 58, and only
    // those two also redirect.
    private static final int JS_ACTION_SELECTITEM_WITH_COUNT = 71;
    private static final int JS_ACTION_SELECTSTATUS = 72;
    private static final int JS_ACTION_SELECT_ALL_ITEMS = 73;
    private static final int JS_ACTION_SELECT_NO_ITEMS = 74;
    private static final int JS_ACTION_SELECTITEMFORBOOKLET = 75;
    private static final int JS_ACTION_CLEARMESSAGELINE = 76;
    private static final int ACTION_BALLONTIPS_ON = 88;
    private static final int ACTION_BALLONTIPS_OFF = 89;
    private static final int ACTION_ITEMLIST_SORT_BY_NAME = 90;
    private static final int ACTION_ITEMLIST_SORT_BY_PAGE = 91;
    private static final int ACTION_ITEMLIST_SORT_BY_FORM = 92;
    private static final int ACTION_ITEMLIST_SORT_BY_STAT = 93;
    public static final int ACTION_GOTOPAGE = 94;
    private static final int ACTION_TOPICLIST_SORT_BY_DESC = 95;
    private static final int ACTION_TOPICLIST_SORT_BY_NUMBER = 96;
    private static final int ACTION_TOPICLIST_SORT_BY_NOSORT = 97;
    private static final int ACTION_TOPICLIST_SORT_BY_GROUP = 98;
    private static final int ACTION_TOPICLIST_SORT_BY_CREATION = 99;
    // Never dispatched under this id: doPost replaces it with a fresh gotopage action before its
    // switch.
    private static final int ACTION_ENTER_KEY = 100;
    private static final int ACTION_HISTORYLIST_SORT_BY_PAGE = 101;
    private static final int ACTION_HIST_GOTOPAGE = 102;
    private static final int ACTION_HIST_ALLPAGES = 103;
    private static final int ACTION_PREFTOPIC_OKAY = 111;
    private static final int ACTION_PREFTOPIC_CANCEL = 112;
    private static final int ACTION_SYSTEM_VALIDATION = 120;
    private static final int ACTION_SYSTEM_CALIBRATION = 121;
    private static final int ACTION_ZENLEVAN = 130;
    private static final int ACTION_RELOAD_ZENLEVAN = 131;
    private static final int ACTION_RESTART_ZENLEVAN = 132;
    private static final int ACTION_GOTONODE_ZENLEVAN = 133;
    private static final int ACTION_CLOSEBACK = 150;
    // Ids 198 and 199 only redirect to test.jsp and test_CSS3.jsp, in both doGet and doPost.
    private static final int ACTION_TEST = 198;
    private static final int ACTION_TEST2 = 199;
    // Name-to-id registry. It is built once by either constructor and afterwards only read by
    // doGet and doPost, so every request handled by this instance shares the same mapping.
    private ANformActions actions = null;

    // Lets a caller choose the LoginServlet section name; the registry is built the same way as in
    // the no-argument constructor.
    public DradanixServlet(String sectionN) {
        super(sectionN);
        this.actions = this.registerActions();
    }

    // Servlet containers create the instance through this constructor, which uses the fixed
    // section name DradanixServlet.
    public DradanixServlet() {
        super("DradanixServlet");
        this.actions = this.registerActions();
    }

    // Builds the table that doGet and doPost use to turn a submitted name into an id. Each literal
    // matches one ACTION_ constant above, e.g. 8 is ACTION_HOME and 94 is ACTION_GOTOPAGE. A name
    // added here needs a matching case in doPost, or in processEvent for GET requests; otherwise
    // it lands in the default branch and the request gets no redirect from this class.
    private ANformActions registerActions() {
        ANformActions actions = new ANformActions();
        // Several names share one id, so different buttons run the same handler: home and
        // menu-selected-home give 8, logout and menu-selected-logout give 1, back and toartnet
        // give 12, and both lang and lang* give 11.
        actions.register("home", 8);
        actions.register("menu-selected-home", 8);
        actions.register("menu-selected-order", 9);
        actions.register("menu-selected-check", 16);
        actions.register("menu-selected-envset", 17);
        actions.register("menu-selected-envset-pages", 56);
        actions.register("menu-selected-logout", 1);
        actions.register("menu-selected-help", 10);
        actions.register("menu-selected-about", 31);
        actions.register("menu-selected-protocol", 34);
        actions.register("menu-selected-version", 68);
        actions.register("logout", 1);
        actions.register("newpw", 2);
        // Every entry ending in '*' belongs to a handler that takes a per-item value from
        // action.value(), such as a topic id, an item count or a language. Some plain names read a
        // value as well, for example selectItemWithCount, selectStatus and gotonodeprodovw.
        actions.register("selectorder*", 3);
        actions.register("selectworkflow*", 32);
        actions.register("selecttreefolder*", 50);
        actions.register("selecttreenode*", 51);
        actions.register("selecti2kportal*", 170);
        actions.register("sendselections", 4);
        actions.register("reread", 5);
        actions.register("rereadOrd", 22);
        actions.register("rereadHisto", 35);
        actions.register("mail", 23);
        actions.register("upload", 33);
        actions.register("selectgroup*", 70);
        actions.register("copypage*", 6);
        actions.register("icon_copypage*", 26);
        actions.register("copydoublepage*", 49);
        actions.register("lang*", 11);
        actions.register("lang", 11);
        actions.register("sysval", 120);
        actions.register("syscal", 121);
        // Item-list scroll buttons. Ids 13, 14 and 18 to 21 reach one doPost case, which first
        // saves the form's selections and then moves the topic's pager.
        actions.register("scrolllist-backward", 13);
        actions.register("scrolllist-one-backward", 18);
        actions.register("scrolllist-start", 19);
        actions.register("scrolllist-forward", 14);
        actions.register("scrolllist-one-forward", 20);
        actions.register("scrolllist-end", 21);
        // History-list scroll buttons use ids 62 to 67 and move the topic's history view instead
        // of its item pager.
        actions.register("hist-scrolllist-backward", 62);
        actions.register("hist-scrolllist-one-backward", 64);
        actions.register("hist-scrolllist-start", 65);
        actions.register("hist-scrolllist-forward", 63);
        actions.register("hist-scrolllist-one-forward", 66);
        actions.register("hist-scrolllist-end", 67);
        actions.register("listtypetext", 24);
        actions.register("listtypeicon", 25);
        actions.register("listtypedoublepages", 46);
        actions.register("listtypesinglepages", 47);
        actions.register("pdfnewwindow", 27);
        actions.register("pdfsamewindow", 28);
        actions.register("prefokay", 29);
        actions.register("prefcancel", 30);
        actions.register("preftopicokay", 111);
        actions.register("preftopiccancel", 112);
        actions.register("status-forprint", 37);
        actions.register("status-forcorrection", 38);
        actions.register("selectbooklet*", 39);
        actions.register("copybooklet*", 40);
        actions.register("startdoublepages*", 48);
        actions.register("pageflip", 44);
        actions.register("close-pageflip", 45);
        actions.register("logoutsavestatus", 41);
        actions.register("logoutdontsavestatus", 42);
        actions.register("logoutabort", 43);
        // Topic-list sort buttons. Clicking the same column again toggles between a pair of sort
        // codes in getNewSort, while sortByNoSort (97) keeps the current code.
        actions.register("sortByName", 52);
        actions.register("sortByDesc", 95);
        actions.register("sortByNumber", 96);
        actions.register("sortByCompany", 53);
        actions.register("sortByServer", 54);
        actions.register("sortByMaster", 55);
        actions.register("sortByDeadline", 69);
        actions.register("sortByPlateID", 160);
        actions.register("sortByOrdervar1", 161);
        actions.register("sortByOrdervar2", 162);
        actions.register("sortByOrdervar3", 163);
        actions.register("sortByCreation", 99);
        actions.register("sortByGroup", 98);
        actions.register("sortByNoSort", 97);
        // History sort names carry the hist- prefix; hist-sortByMess maps to
        // ACTION_HISTORYLIST_SORT_BY_KIND.
        actions.register("hist-sortByDate", 59);
        actions.register("hist-sortByName", 60);
        actions.register("hist-sortByMess", 61);
        actions.register("hist-sortByPage", 101);
        // Item-list sorts change the selected topic's own sort code through getNewItemsSort, not
        // the topic lists.
        actions.register("items-sortByName", 90);
        actions.register("items-sortByPage", 91);
        actions.register("items-sortByForm", 92);
        actions.register("items-sortByStat", 93);
        // gotopage, hist_gotopage and enter-key take the number the user typed from the searchfor
        // or hist_pagenum request parameters, not from the action value.
        actions.register("gotopage", 94);
        actions.register("hist_gotopage", 102);
        actions.register("hist_allpages", 103);
        actions.register("enter-key", 100);
        actions.register("ballontips_on", 88);
        actions.register("ballontips_off", 89);
        actions.register("back", 12);
        actions.register("toartnet", 12);
        actions.register("redisplay", 15);
        actions.register("close", 36);
        actions.register("closeback", 150);
        actions.register("selectall", 57);
        actions.register("selectnone", 58);
        actions.register("zenlevan", 130);
        actions.register("reloadprodovw", 131);
        actions.register("restartprodovw", 132);
        actions.register("gotonodeprodovw", 133);
        // Names used by page scripts; their handlers answer with a text fragment for the script to
        // insert, not with a new page.
        actions.register("selectItemWithCount", 71);
        actions.register("selectStatus", 72);
        actions.register("selectall_js", 73);
        actions.register("selectnone_js", 74);
        actions.register("selectItemForBooklet", 75);
        actions.register("clearMessageline", 76);
        actions.register("test", 198);
        actions.register("test2", 199);
        return actions;
    }

    // Reports whether the selected topic's item list has items not yet committed, as judged by
    // hasUncommitedItems for the given status. It gives false when there is no topic or no list.
    // Callers pass -1 and run assignNewStatus first, so the commit flags already reflect the form
    // just submitted.
    private boolean hasNewStatus(Userdata ud, HttpServletRequest request, int forStatus) {
        if (ud.getTopic() == null) {
            return false;
        } else {
            ANitemList list = ud.getTopic().getTopicItems();
            return list == null ? false : list.hasUncommitedItems(forStatus);
        }
    }

    // Finds out whether at least one item is both waiting for commit and in a negative status;
    // this decides whether the mail form is prefilled. The topic must be set: the only caller
    // reaches here after hasNewStatus returned true, which requires a topic.
    private boolean hasNewBadStatus(Userdata ud) {
        ANitemList list = ud.getTopic().getTopicItems();
        if (list == null) {
            return false;
        } else {
            Iterator it = list.iterator();

            ANitemObject obj;
            // Stops at the first item that both needs a commit and has a negative status and
            // returns true; when the iterator runs out first the answer is false.
            do {
                if (!it.hasNext()) {
                    return false;
                }

                obj = (ANitemObject)it.next();
            } while(!obj.getCommitNeeded() || !obj.hasNegativeStatus());

            return true;
        }
    }

    // Copies the list checkboxes of the posted form into the items' selected flags and reports
    // whether any item ended up selected. Only items that are editable, allow a status change and
    // have a cache file can be selected. For example, items with counts 3 and 4 plus the parameter
    // sel_item3=on select item 3 only, the count becomes 1 and the result is true.
    public boolean assignSelectedFlag(Userdata ud, HttpServletRequest request, ANitemList list) {
        if (list == null) {
            return false;
        } else {
            int selected = 0;
            Iterator it = list.iterator();

            // The body of the outer loop ends in a return, so it runs once; the inner loop walks
            // the whole list.
            while(true) {
                while(it.hasNext()) {
                    ANitemObject obj = (ANitemObject)it.next();
                    if (obj != null) {
                        if (obj.getStateEditable() && !obj.noStatusChangeAllowed() && obj.hasCacheFile()) {
                            // Checkbox names are sel_item plus the item's count, e.g. sel_item12
                            // for count 12; any non-empty value counts as checked.
                            String sel = request.getParameter("sel_item" + obj.getCount());
                            if (sel != null && !sel.equals("")) {
                                obj.setSelected();
                                ++selected;
                            }
                        } else {
                            // Items that cannot take a status change are always cleared, while
                            // editable items whose checkbox is absent keep the flag they had.
                            obj.setUnselected();
                        }
                    }
                }

                this.debug("###assignSelectedFlag, selected items: " + selected);
                return selected > 0;
            }
        }
    }

    // Same rules as assignSelectedFlag, applied to double-page entries. Checkboxes are named
    // sel_item plus the double entry's own count, so a page form and a double-page form use the
    // same parameter scheme.
    public boolean assignSelectedFlag_double(Userdata ud, HttpServletRequest request, ANdoubleList doublelist) {
        if (doublelist == null) {
            return false;
        } else {
            int selected = 0;
            Iterator it = doublelist.iterator();

            while(true) {
                while(it.hasNext()) {
                    ANdoubleObject dbl = (ANdoubleObject)it.next();
                    if (dbl != null) {
                        if (dbl.getStateEditable() && !dbl.noStatusChangeAllowed() && dbl.hasCacheFile()) {
                            String sel = request.getParameter("sel_item" + dbl.getCount());
                            if (sel != null && !sel.equals("")) {
                                dbl.setSelected();
                                ++selected;
                            }
                        } else {
                            dbl.setUnselected();
                        }
                    }
                }

                this.debug("assignSelectedFlag_double, selected items: " + selected);
                return selected > 0;
            }
        }
    }

    // Reads the posted form into the selected topic's items in two steps. First the selection
    // flags come from the sel_item checkboxes; with onlySelect the method stops there and returns
    // whether anything is selected. Otherwise every selected entry's status field item<count> is
    // parsed, and a value that differs from the current status replaces it, marks the entry for
    // commit and sets its mailing flag from hasNegativeStatus. The result is whether at least one
    // status changed. The user's activity is logged in either case.
    private boolean assignNewStatus(Userdata ud, String sessionID, HttpServletRequest request, boolean onlySelect) {
        if (ud != null && ud.getTopic() != null) {
            boolean oneSelected = false;
            int newStatusCount = 0;
            String sel = "";
            LoginUserList.activity(sessionID, ud.getUsername());
            // Topic type 0 shown as double pages takes statuses from the double-page view, so the
            // double entries, not the single items, get the new values.
            if (ud.getTopic().getTopicType() == 0 && ud.getTopic().getDispAsDoublePages()) {
                ANdoubleList doublelist = ud.getTopic().getItemListView().getDoublelist();
                if (doublelist == null) {
                    return false;
                } else {
                    // Selection flags are settled before statuses are read, because only selected
                    // entries take a new status below.
                    oneSelected = this.assignSelectedFlag_double(ud, request, doublelist);
                    if (onlySelect) {
                        return oneSelected;
                    } else {
                        Iterator it = doublelist.iterator();
                        String item = "";
                        newStatusCount = 0;

                        while(it.hasNext()) {
                            ANdoubleObject dbl = (ANdoubleObject)it.next();
                            if (dbl != null && dbl.getSelected()) {
                                // Status fields are named item plus the entry count; an entry with
                                // a missing or empty field keeps its status.
                                item = request.getParameter("item" + dbl.getCount());
                                if (dbl != null && item != null && !item.equals("")) {
                                    // Integer.parseInt throws NumberFormatException for a
                                    // non-numeric field, and nothing here catches it, so it leaves
                                    // the request handler.
                                    int status = Integer.parseInt(item);
                                    this.debug("assignNewStatus, doublepage, status=" + status + ", dbl.getStatusValue=" + dbl.getStatusValue());
                                    // Resubmitting an unchanged form sets no flags. Example:
                                    // current status 0 with item7=2 sets status 2, marks the entry
                                    // for commit and counts it; item7=0 leaves it untouched.
                                    if (status != dbl.getStatusValue()) {
                                        dbl.setStatusValue(status);
                                        dbl.setCommitNeeded(true);
                                        // Only a negative status asks for a mail, so changing a
                                        // status back to a non-negative value also clears a
                                        // mailing request set earlier.
                                        dbl.setMailingNeeded(dbl.hasNegativeStatus());
                                        ++newStatusCount;
                                    }
                                }
                            }
                        }

                        this.debug("assignNewStatus, doublepage elements with new status: " + newStatusCount);
                        return newStatusCount > 0;
                    }
                }
            } else {
                // Single-page and file topics work on the topic's item list; the double-page view
                // is not touched.
                ANitemList list = ud.getTopic().getTopicItems();
                if (list == null) {
                    return false;
                } else {
                    oneSelected = this.assignSelectedFlag(ud, request, list);
                    if (onlySelect) {
                        return oneSelected;
                    } else {
                        Iterator it = list.iterator();
                        String item = "";

                        while(it.hasNext()) {
                            ANitemObject obj = (ANitemObject)it.next();
                            if (obj != null && obj.getSelected()) {
                                item = request.getParameter("item" + obj.getCount());
                                if (item != null && !item.equals("")) {
                                    int status = Integer.parseInt(item);
                                    // Same change test as for double pages; an item whose posted
                                    // status equals its current one is not marked for commit.
                                    if (status != obj.getStatusValue()) {
                                        obj.setStatusValue(status);
                                        obj.setCommitNeeded(true);
                                        obj.setMailingNeeded(obj.hasNegativeStatus());
                                        ++newStatusCount;
                                    }
                                }
                            }
                        }

                        this.debug("assignNewStatus, elements with new status: " + newStatusCount);
                        return newStatusCount > 0;
                    }
                }
            }
        } else {
            return false;
        }
    }

    // Used where only the side effects matter: selections and changed statuses are stored in the
    // items and the boolean result is dropped.
    private void assignNewStatus(Userdata ud, String sessionID, HttpServletRequest request) {
        this.assignNewStatus(ud, sessionID, request, false);
    }

    // Selections only: with onlySelect set, statuses in the form are not read and no commit flag
    // changes.
    private boolean assignSelections(Userdata ud, String sessionID, HttpServletRequest request) {
        return this.assignNewStatus(ud, sessionID, request, true);
    }

    // Remembers the page the user came from, so that a later back action (returnFromMsg) can
    // return to it, then opens the message page.
    private void displayMsg(String srcJspName, String destJspName, Userdata ud, HttpServletResponse response) throws ServletException, IOException {
        ud.setBackwardJspName(srcJspName);
        this.redirect(ud.getBaseURL(), destJspName, response);
    }

    // Returns to the page stored by displayMsg and clears the stored name, so a second back
    // request does nothing. When no name is stored, this method sends no redirect at all. The
    // stored name must not be null, since equals is called on it.
    private void returnFromMsg(HttpServletResponse response, Userdata ud) throws ServletException, IOException {
        if (!ud.getBackwardJspName().equals("")) {
            ud.setJspName(ud.getBackwardJspName());
            this.redirect(ud.getBaseURL(), ud.getBackwardJspName(), response);
            ud.setBackwardJspName("");
        }
    }

    // Lists the pages whose mailing flag is set, for mail subject and body. The cast to ANpageList
    // holds only in order mode, which getCorrectedItems checks before calling. With numOnly, pages
    // 3 and 5 give " <pages>= [ 3, 5 ]", with <pages> the localized word. Without it, each page
    // adds "file(<pagenum>= 3)" and a newline. No flagged page gives an empty string.
    private String getCorrectedPages(Userdata ud, HttpServletRequest request, boolean numOnly) {
        String s = "";
        if (ud.getTopic() != null && ud.getTopic().getTopicItems() != null) {
            ANpageList list = (ANpageList)ud.getTopic().getTopicItems();
            Iterator it = list.iterator();

            while(it.hasNext()) {
                ANpageObject pgObj = (ANpageObject)it.next();
                if (pgObj.getMailingNeeded()) {
                    if (numOnly) {
                        // The first page opens the bracket with its label; later pages are only
                        // separated by a comma.
                        if (s.equals("")) {
                            s = s + " " + getMsg(ud.lang(), "pages") + "= [ ";
                        } else {
                            s = s + ", ";
                        }

                        s = s + pgObj.getPageNum();
                    } else {
                        s = s + pgObj.getFilename() + "(" + getMsg(ud.lang(), "pagenum") + "= " + pgObj.getPageNum() + ")\n";
                    }
                }
            }

            // The closing bracket is added only when at least one page was listed, so an empty
            // result stays empty.
            if (numOnly && !s.equals("")) {
                s = s + " ]";
            }

            return s;
        } else {
            return "";
        }
    }

    // File counterpart of getCorrectedPages, used outside order mode: the names of files marked
    // for mailing, one per line, or an empty string when there is no topic or item list.
    private String getCorrectedFiles(Userdata ud, HttpServletRequest request) {
        String s = "";
        if (ud.getTopic() != null && ud.getTopic().getTopicItems() != null) {
            ANfileList list = (ANfileList)ud.getTopic().getTopicItems();
            Iterator it = list.iterator();

            while(it.hasNext()) {
                ANfileObject fObj = (ANfileObject)it.next();
                if (fObj.getMailingNeeded()) {
                    s = s + fObj.getFilename() + "\n";
                }
            }

            return s;
        } else {
            return "";
        }
    }

    // Same output format as getCorrectedPages, but it picks pages by their selected flag instead
    // of their mailing flag. It serves the standard mail, which reports what the user selected
    // rather than what changed.
    private String getSelectedPages(Userdata ud, HttpServletRequest request, boolean numOnly) {
        String s = "";
        if (ud.getTopic() != null && ud.getTopic().getTopicItems() != null) {
            ANpageList list = (ANpageList)ud.getTopic().getTopicItems();
            Iterator it = list.iterator();

            while(it.hasNext()) {
                ANpageObject pgObj = (ANpageObject)it.next();
                if (pgObj.getSelected()) {
                    if (numOnly) {
                        if (s.length() <= 0) {
                            s = s + " " + getMsg(ud.lang(), "pages") + "= [ ";
                        } else {
                            s = s + ", ";
                        }

                        s = s + pgObj.getPageNum();
                    } else {
                        s = s + pgObj.getFilename() + "(" + getMsg(ud.lang(), "pagenum") + "= " + pgObj.getPageNum() + ")\n";
                    }
                }
            }

            if (numOnly && s.length() > 0) {
                s = s + " ]";
            }

            return s;
        } else {
            return "";
        }
    }

    // Names of the selected files, one per line; empty when there is no topic, no item list or no
    // selection.
    private String getSelectedFiles(Userdata ud, HttpServletRequest request) {
        String s = "";
        if (ud.getTopic() != null && ud.getTopic().getTopicItems() != null) {
            ANfileList list = (ANfileList)ud.getTopic().getTopicItems();
            Iterator it = list.iterator();

            while(it.hasNext()) {
                ANfileObject fObj = (ANfileObject)it.next();
                if (fObj.getSelected()) {
                    s = s + fObj.getFilename() + "\n";
                }
            }

            return s;
        } else {
            return "";
        }
    }

    // Chooses the page or file variant by the topic's mode; the topic must be set. In file mode
    // numOnly has no effect and the full name list, newlines included, is returned for both uses.
    private String getCorrectedItems(Userdata ud, HttpServletRequest request, boolean numOnly) {
        return ud.getTopic().isOrderMode() ? this.getCorrectedPages(ud, request, numOnly) : this.getCorrectedFiles(ud, request);
    }

    // Selected counterpart of getCorrectedItems, with the same mode switch and the same need for a
    // topic.
    private String getSelectedItems(Userdata ud, HttpServletRequest request, boolean numOnly) {
        return ud.getTopic().isOrderMode() ? this.getSelectedPages(ud, request, numOnly) : this.getSelectedFiles(ud, request);
    }

    // Checks whether one comma-separated list entry equals the given text, ignoring surrounding
    // blanks and letter case. Example: contains(" Foo ", "bar, foo") gives true. A null argument
    // gives false.
    private boolean contains(String add, String list) {
        if (add == null || list == null) {
            return false;
        } else {
            String item = add.trim().toLowerCase();
            String[] splitted = list.split(",");
            if (splitted == null || splitted.length <= 0) {
                return false;
            } else {
                for(int i = 0; i < splitted.length; ++i) {
                    String listItem = splitted[i].trim().toLowerCase();
                    if (item.equals(listItem)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    // Merges a comma-separated address list into another without repeating entries. Existing
    // entries of destMaillist stay first, and each new entry from srcMaillist is appended in order
    // unless contains finds it already. Example: src "a,b" and dest "b" give "b,a"; src "a,a" and
    // dest null give "a". Entries are appended untrimmed, so src "a, b" into an empty dest gives
    // "a, b". An empty or null src returns dest unchanged.
    private String insertIfNotAlreadyExist(String srcMaillist, String destMaillist) {
        if (srcMaillist != null && !srcMaillist.equals("")) {
            String[] srcArr = srcMaillist.split(",");
            if (srcArr != null && srcArr.length > 0) {
                String res = destMaillist;

                for(int i = 0; i < srcArr.length; ++i) {
                    if (!this.contains(srcArr[i], res)) {
                        if (res != null && !res.equals("")) {
                            res = res + "," + srcArr[i];
                        } else {
                            res = srcArr[i];
                        }
                    }
                }

                return res;
            } else {
                return destMaillist;
            }
        } else {
            return destMaillist;
        }
    }

    // Prefills the mail form (Maildata) with data of the topic in use. The topic object is the
    // selected order, workflow or root folder according to the topic's mode. Its description, CC,
    // BCC and multi-user addresses feed the header fields; the subject and page list come from the
    // selected items when standardMail is set, otherwise from the corrected ones. doPost always
    // passes false for both flags. Nothing happens when ud or md is null.
    protected void tranferMailInfos(Userdata ud, HttpServletRequest request, Maildata md, boolean standardMail, boolean html5Form) {
        if (ud != null && md != null) {
            ANtopicObject top = null;
            this.debug("transferMailInfos...");
            if (ud.getTopic() != null && ud.getTopic().isOrderMode()) {
                top = ud.getSelectedOrder();
            } else if (ud.getTopic() != null && ud.getTopic().isWorkflowMode()) {
                top = ud.getSelectedWorkflow();
            } else if (ud.getTopic() != null) {
                top = ud.getSelectedRootFolder();
            }

            // Without a topic object the description stays "---" and the CC stays null.
            String topdesc = "---";
            String topCC = null;
            if (top != null) {
                topdesc = top.getDesc();
                topCC = top.getCC();
            }

            this.debug("    Desc=" + topdesc + ", CC=" + topCC);
            md.setOrderdesc(topdesc);
            if (ud.getUserInfos() != null) {
                this.debug("    from=" + ud.getUserInfos().getEMail());
                md.setFrom(ud.getUserInfos().getEMail());
            } else {
                // Without user infos the sender, recipient and BCC are blanked first; the steps
                // below may still set To and BCC again.
                md.setFrom("");
                md.setTo("");
                md.setBCC("");
            }

            // An empty user mail setting sends the mail to the topic's CC list and sets no CC;
            // otherwise the user setting is the recipient and the topic CC goes to CC.
            if (ud.getEMail().equals("")) {
                md.setTo(topCC);
                this.debug("    to=" + topCC);
                this.debug("    cc=leer");
            } else {
                String tostr = "";
                // For the HTML5 form the values ON and ENABLE are switches, not addresses, so the
                // To field is left empty for the user to fill in.
                if (html5Form && (ud.getEMail().equalsIgnoreCase("ON") || ud.getEMail().equalsIgnoreCase("ENABLE"))) {
                    tostr = "";
                } else {
                    tostr = ud.getEMail();
                }

                md.setTo(tostr);
                this.debug("    to=" + tostr);
                if (topCC != null) {
                    md.setCC(topCC);
                    this.debug("    cc=" + topCC);
                } else {
                    this.debug("    cc=leer");
                }
            }

            String topBCC = null;
            if (top != null && top.getBCC() != null) {
                topBCC = top.getBCC();
            }

            String topMultiuserMailAdr = null;
            if (top != null && top.getMultiuserMailAdr() != null) {
                topMultiuserMailAdr = top.getMultiuserMailAdr();
            }

            // Multi-user addresses join the BCC without duplicates, e.g. BCC "x" and multi-user
            // "x,y" give "x,y".
            if (topMultiuserMailAdr != null && !topMultiuserMailAdr.equals("")) {
                this.debug("    bcc=" + topBCC + " + ");
                this.debug("    multiuser=" + topMultiuserMailAdr);
                topBCC = this.insertIfNotAlreadyExist(topMultiuserMailAdr, topBCC);
                this.debug("    resulting bcc=" + topBCC);
            }

            // When no BCC results, md keeps the BCC it already had, or the blank one set above
            // when user infos were missing.
            if (topBCC != null) {
                md.setBCC(topBCC);
            }

            this.debug("    bcc=" + topBCC);
            String lines = "";
            String msg = getMsg(ud.lang(), "Maildata", "forCorrection");
            lines = lines + msg + ": ";
            // Subject form: localized "forCorrection", a colon, the topic name, then the page
            // numbers; the stored subject starts with a newline.
            if (top != null) {
                lines = lines + top.getName() + " ";
            }

            if (standardMail) {
                lines = lines + this.getSelectedItems(ud, request, true);
            } else {
                lines = lines + this.getCorrectedItems(ud, request, true);
            }

            this.debug("    subject=" + lines);
            md.setSubject("\n" + lines);
            this.debug("    username=" + ud.getUsername());
            md.setUsername(ud.getUsername());
            if (ud.getUserInfos() == null) {
                this.debug("    company=");
                md.setCompany("");
            } else {
                this.debug("    company=" + ud.getUserInfos().getCompany());
                md.setCompany(ud.getUserInfos().getCompany());
            }

            // No phone number is supplied, so the field is always cleared.
            md.setFone("");
            if (standardMail) {
                md.setPages(this.getSelectedItems(ud, request, false));
            } else {
                md.setPages(this.getCorrectedItems(ud, request, false));
            }

            msg = getMsg(ud.lang(), "Maildata", "fillintext");
            // The message body is only a localized placeholder in angle brackets for the user to
            // replace.
            md.setMessage("\n<" + msg + ">\n");
            this.debug("...done [transferMailInfos]");
        }
    }

    // Two page items count as the same page when page number, file name and PDF index all match;
    // used in order mode by enterForAll. A null argument gives false, and a non-null item must
    // have a file name.
    private boolean equivalentPages(ANitemObject obj1, ANitemObject obj2) {
        if (obj1 != null && obj2 != null) {
            return obj1.getNumber() == obj2.getNumber() && obj1.getFilename().equals(obj2.getFilename()) && obj1.getPdfIndex() == obj2.getPdfIndex();
        } else {
            return false;
        }
    }

    // Outside order mode items match on file name and PDF index only, so the number plays no part.
    private boolean equivalentItems(ANitemObject obj1, ANitemObject obj2) {
        if (obj1 != null && obj2 != null) {
            return obj1.getFilename().equals(obj2.getFilename()) && obj1.getPdfIndex() == obj2.getPdfIndex();
        } else {
            return false;
        }
    }

    // Marks an item for commit and, when the list uses common processing, copies its status to
    // every equivalent item that differs and marks those too. Equivalence is equivalentPages in
    // order mode and equivalentItems otherwise. Example: two entries for the same file and PDF
    // index with statuses 0 and 2; entering the one with 2 sets the other to 2. The topic's item
    // list must not be null.
    private void enterForAll(Userdata ud, ANitemObject obj) {
        if (ud.getTopic() == null) {
            return;
        }

        ANitemList list = ud.getTopic().getTopicItems();
        if (list.getCommonProcessing()) {
            Iterator it = list.iterator();

            while(it.hasNext()) {
                ANitemObject multiPgObj = (ANitemObject)it.next();

                boolean equiItems;
                if (ud.getTopic().isOrderMode()) {
                    equiItems = this.equivalentPages(multiPgObj, obj);
                } else {
                    equiItems = this.equivalentItems(multiPgObj, obj);
                }

                // The item itself is in the list too, but its status equals its own, so it is
                // skipped here and marked afterwards.
                if (equiItems && multiPgObj.getStatus().getValue() != obj.getStatus().getValue()) {
                    multiPgObj.setStatusValue(obj.getStatus().getValue());
                    multiPgObj.setCommitNeeded(true);
                    this.debug("enterForAll: equivalentPages found!");
                }
            }
        }

        obj.setCommitNeeded(true);
    }

    // Sets one status on all selected items and sends the result to the server. The onlyselected
    // argument is replaced by whether the form selected anything, so with no selection nothing
    // changes. A selected item with status 0 or 2 becomes 1 when ready is true, unless its
    // annotation status is 1 or 2; when ready is false it becomes 2. The order-mode branch and the
    // other branch apply the same rule. The result is the topic's sendStatus(false) outcome.
    private boolean changeStatusForAll(Userdata ud, String sessionID, HttpServletRequest request, boolean ready, boolean onlyselected) {
        if (ud.getTopic() == null) {
            return false;
        } else {
            boolean changed = false;
            boolean refusedByAnnotations = false;
            onlyselected = this.assignSelections(ud, sessionID, request);
            ANitemList list = ud.getTopic().getTopicItems();
            Iterator it = list.iterator();

            while(it.hasNext()) {
                changed = false;
                ANitemObject obj = (ANitemObject)it.next();
                if (onlyselected && obj.getSelected()) {
                    int status = obj.getStatusValue();
                    // Example: ready=true, status 2 and annotation status 1 leave the item at 2
                    // and unchanged; without an annotation status it becomes 1.
                    refusedByAnnotations = obj.getAnnoStatus() != null && (obj.getAnnoStatus().getValue() == 1 || obj.getAnnoStatus().getValue() == 2);
                    if (ud.getTopic().isOrderMode()) {
                        if (status == 0 || status == 2) {
                            if (ready) {
                                if (!refusedByAnnotations) {
                                    obj.setStatusValue(1);
                                    changed = true;
                                }
                            } else {
                                obj.setStatusValue(2);
                                changed = true;
                            }
                        }
                    } else if (status == 0 || status == 2) {
                        if (ready) {
                            if (!refusedByAnnotations) {
                                obj.setStatusValue(1);
                                changed = true;
                            }
                        } else {
                            obj.setStatusValue(2);
                            changed = true;
                        }
                    }
                }

                // Every item is unselected, changed or not, so the next list starts with no
                // selection.
                obj.setUnselected();
                if (changed) {
                    obj.setCommitNeeded(true);
                    obj.setMailingNeeded(obj.hasNegativeStatus());
                    this.debug("changeStatus: pages/files modified!");
                }
            }

            boolean okay = ud.getTopic().sendStatus(false);
            return okay;
        }
    }

    // Builds and sends a mail listing corrected items without going through the mail form. The
    // sender is the server's replacement address, with the user's address as reply-to when set.
    // Otherwise the sender is the user's address, or failing that the user mail setting. The
    // recipients follow the same rule as in tranferMailInfos, and the BCC is merged with the
    // multi-user addresses. The result is the text returned by MailSender.send, or a reason text
    // when there is no topic, sender or recipient.
    private String sendAutomatedCorrectionMail(Userdata ud, String userID, HttpServletRequest request) {
        String items = this.getCorrectedItems(ud, request, false);
        String inums = this.getCorrectedItems(ud, request, true);
        ANtopicObject topobj = ud.getSelectedTopic();
        if (topobj == null) {
            return "topic == null";
        } else {
            this.debug("sendAutomatedCorrectionMail, topic found, desc=" + topobj.getDesc());
            // The order name heads the subject, e.g. "[name] <forCorrection>: <pages>= [ 3, 5 ]",
            // and also fills the body built by MailBase.generateMailbody.
            String order = ud.getTopic().getTopicname();
            String desc = ud.getTopic().getTopicDesc();
            String user = userID;
            String company = topobj.getCompanyName();
            String phone = "";
            String text = getMsg(ud.lang(), "Maildata", "autoCorrMail");
            String from = null;
            String myreplyto = null;
            if (ud != null && ud.sd() != null && ud.sd().srvObjs() != null) {
                from = ud.sd().srvObjs().getReplacementFrom();
            }

            // With a replacement sender the user's own address moves to reply-to, so answers still
            // reach the user.
            if (from != null && !from.equals("")) {
                if (ud.getUserInfos() != null && !ud.getUserInfos().getEMail().equals("")) {
                    myreplyto = ud.getUserInfos().getEMail();
                }
            } else if (ud.getUserInfos() != null && !ud.getUserInfos().getEMail().equals("")) {
                from = ud.getUserInfos().getEMail();
            } else {
                from = ud.getEMail();
            }

            if (from != null && !from.equals("")) {
                String to = null;
                String mycc = null;
                if (ud.getEMail().equals("")) {
                    to = topobj.getCC();
                    this.debug("    to=" + to);
                    this.debug("    cc=leer");
                } else {
                    to = ud.getEMail();
                    this.debug("    to=" + ud.getEMail());
                    if (topobj.getCC() != null) {
                        mycc = topobj.getCC();
                        this.debug("    cc=" + mycc);
                    } else {
                        this.debug("    cc=leer");
                    }
                }

                // An empty recipient stops here with a warning, and no connection to the SMTP
                // server is made.
                if (to != null && !to.equals("")) {
                    String replyto = null;
                    if (myreplyto != null) {
                        replyto = myreplyto;
                    }

                    String cc = "";
                    if (mycc != null) {
                        cc = mycc;
                    }

                    String bcc = topobj.getBCC();
                    if (topobj.getMultiuserMailAdr() != null && !topobj.getMultiuserMailAdr().equals("")) {
                        bcc = this.insertIfNotAlreadyExist(topobj.getMultiuserMailAdr(), bcc);
                    }

                    String subject = "[" + order + "] " + getMsg(ud.lang(), "Maildata", "forCorrection") + ": " + inums;
                    String body = MailBase.generateMailbody(1, order, desc, user, company, phone, items, text, ud.lang());
                    this.debug(new StringBuilder().append("sendAutomatedCorrectionMail: to= ").append(to).append(" cc=").append(cc).append(" bcc=").append(bcc).append(" from=").append(from).append(" replyto=").append(replyto).append(" subject=").append(subject).append(" ").append(" company=").append(company).append("\n").append(body).toString());
                    String smtpServer = ud.getSMTPServer();
                    String smtpAuthUser = ud.getSMTPUser();
                    String smtpAuthPwd = ud.getSMTPPwd();
                    MailSender mail = new MailSender(smtpServer);
                    // Authentication data are passed only when an SMTP user is configured; the
                    // call goes to MailSender as a class, not to the mail instance.
                    if (smtpAuthUser != null && !smtpAuthUser.equals("")) {
                        MailSender.setAuthenticatorData(smtpAuthUser, smtpAuthPwd);
                    }

                    mail.setRecipients(to);
                    mail.setSubject(subject);
                    mail.setText(body);
                    mail.setFrom(from);
                    mail.setReplyTo(replyto);
                    mail.setCC(cc);
                    mail.setBCC(bcc);
                    return mail.send();
                } else {
                    this.warn("automated correction mail: no recipients! mail not send!");
                    return "automated correction mail: no recipients! mail not send!";
                }
            } else {
                this.warn("automated correction mail: no 'from' email adr! mail not send!");
                return "automated correction mail: no 'from' email adr! mail not send!";
            }
        }
    }

    // Sends the statuses entered in the form to the server. It needs a topic with a server
    // connection; without one it returns false before reading the form. assignNewStatus runs first
    // so the commit flags match the form, then enterForAll passes each committed status on to
    // equivalent items. The topic's sendStatus(false) gives the result.
    private boolean sendStatus(Userdata ud, String sessionID, HttpServletRequest request) {
        boolean sendCorrectedMail = true;
        ANtopic top = ud.getTopic();
        ANclient srvConn = top.getServerConnection();
        if (srvConn == null) {
            this.debug("    ...topic hasn't a valid server connection...");
            this.debug("                    ...done!");
            return false;
        } else {
            this.assignNewStatus(ud, sessionID, request);
            String item = "";
            ANitemList list = top.getTopicItems();
            Iterator it = list.iterator();

            while(it.hasNext()) {
                ANitemObject obj = (ANitemObject)it.next();
                // Items flagged by enterForAll during this loop are also visited if they come
                // later in the list, and get the same status again.
                if (obj.getCommitNeeded()) {
                    this.debug("sendStatus: <" + obj.getId() + ", newStatus=" + obj.statusName(ud.lang()) + "> will be marked for commit...");
                    this.enterForAll(ud, obj);
                }
            }

            boolean okay = ud.getTopic().sendStatus(false);
            return okay;
        }
    }

    // Applies the list layout numbers from the form (lines and columns for text and icon lists)
    // and the item sort code. A value of -1 or less from getNaturalNumberAsInt is ignored, so the
    // setting is kept, and setters run only for real changes. The result is false only when ud is
    // null.
    private boolean checkItemListOptions(Userdata ud, HttpServletRequest request) {
        if (ud == null) {
            return false;
        } else {
            int ld = this.getNaturalNumberAsInt(request, "linesdisp");
            if (ld > -1 && ud.getPageListDispLen() != ld) {
                ud.setPageListDispLen(ld);
            }

            ld = this.getNaturalNumberAsInt(request, "colsdisp");
            if (ld > -1 && ud.getPageListDispCols() != ld) {
                ud.setPageListDispCols(ld);
            }

            ld = this.getNaturalNumberAsInt(request, "iconlinesdisp");
            if (ld > -1 && ud.getIconPageListDispLen() != ld) {
                ud.setIconPageListDispLen(ld);
            }

            ld = this.getNaturalNumberAsInt(request, "iconcolsdisp");
            if (ld > -1 && ud.getIconPageListDispCols() != ld) {
                ud.setIconPageListDispCols(ld);
            }

            int sort = this.getNaturalNumberAsInt(request, "sorting");
            // The sort code goes to the selected topic, so it is skipped when no topic is active.
            if (sort > -1 && ud.getTopic() != null && ud.getTopic().getSort() != sort) {
                ud.getTopic().setSort(sort);
            }

            return true;
        }
    }

    // Applies the topic-list options of the form. A topicsorting value goes to the order, workflow
    // and tree-folder lists the user may view and is stored on Userdata; Integer.parseInt throws
    // on a non-numeric value. The name display mode is then built from the dispname-1 to
    // dispname-25 fields and pushed to the same lists. User infos must be set, and each list the
    // user may view must exist.
    private boolean checkTopicListOptions(Userdata ud, HttpServletRequest request) {
        if (ud == null) {
            return false;
        } else {
            String sortStr = request.getParameter("topicsorting");
            if (sortStr != null) {
                int sort = Integer.parseInt(sortStr);
                if (ud.getUserInfos().allowViewOrder()) {
                    ud.getOrderlist().setSortBy(sort);
                }

                if (ud.getUserInfos().allowViewWorkflow()) {
                    ud.getWorkflowlist().setSortBy(sort);
                }

                if (ud.getUserInfos().allowViewTreeFolder()) {
                    ud.getPreprintFolderlist().setSortBy(sort);
                }

                if (ud.getTopicSorting() != sort) {
                    ud.setTopicSorting(sort);
                }
            }

            int val1 = -1;
            int val2 = -1;
            int val3 = -1;
            String mstr = "";

            // Field names run from dispname-1 to dispname-25; each value of 0 or more is added
            // through addTopicDispNameMode, e.g. dispname-2=4 adds mode 4.
            for(int i = 1; i <= 25; ++i) {
                int val = this.getNaturalNumberAsInt(request, "dispname-" + i);
                if (val > -1) {
                    mstr = ud.addTopicDispNameMode(mstr, val);
                }
            }

            // An empty result keeps the stored mode, and the stored mode, old or new, is then
            // handed to the lists.
            if (mstr != null && mstr.length() > 0) {
                ud.setTopicDispNameMode(mstr);
            }

            String modestr = ud.getTopicDispNameMode();
            if (ud.getUserInfos().allowViewOrder()) {
                ud.getOrderlist().setDispNameMode(modestr);
            }

            if (ud.getUserInfos().allowViewWorkflow()) {
                ud.getWorkflowlist().setDispNameMode(modestr);
            }

            if (ud.getUserInfos().allowViewTreeFolder()) {
                ud.getPreprintFolderlist().setDispNameMode(modestr);
            }

            return true;
        }
    }

    // Applies the settings forms to Userdata. The list option readers always run; page and list
    // settings are read only when the request does not come from dradanix_prefer_topic.jsp, and
    // upload, page-flip and look settings only when it does. checkall reads both groups. For a
    // radio group a missing parameter keeps the setting, and setters run only when the value
    // changes.
    public void processUserPreferences(Userdata ud, HttpServletRequest request, boolean checkall) {
        if (ud == null) {
            return;
        }
        boolean fromTopicForm = ud.getJspName().equalsIgnoreCase("dradanix_prefer_topic.jsp");
        this.debug("processUserPreferences: came from jsp: " + ud.getJspName());
        // Both option readers run for either form, and a false result leads to no other step.
        if (!this.checkItemListOptions(ud, request)) {
        }

        if (!this.checkTopicListOptions(ud, request)) {
        }

        String listtype;
        if (!fromTopicForm || checkall) {
            listtype = request.getParameter("listtype");
            if (listtype != null) {
                // "text" selects list type 0; any other value, not only "icon", selects 1.
                if (listtype.equals("text")) {
                    if (ud.getPageListType() != 0) {
                        ud.setPageListType(0);
                    }
                } else if (ud.getPageListType() != 1) {
                    ud.setPageListType(1);
                }
            }

            String pdfdisp = request.getParameter("pdfdisp");
            if (pdfdisp != null) {
                if (pdfdisp.equals("pdfnewwindow")) {
                    if (!ud.getPDFinNewWindow()) {
                        ud.setPDFinNewWindow(true);
                    }
                } else if (ud.getPDFinNewWindow()) {
                    ud.setPDFinNewWindow(false);
                }
            }

            String paginaproc = request.getParameter("paginaproc");
            if (paginaproc != null) {
                if (paginaproc.equals("common")) {
                    if (!ud.getCommonProcessing()) {
                        ud.setCommonProcessing(true);
                    }
                } else if (ud.getCommonProcessing()) {
                    ud.setCommonProcessing(false);
                }
            }

            // Four known values map to grouping 0 to 3; an unknown value keeps the current
            // grouping.
            String grouping = request.getParameter("grouping");
            if (grouping != null) {
                if (grouping.equals("groupingnone")) {
                    if (ud.getGrouping() != 0) {
                        ud.setGrouping(0);
                    }
                } else if (grouping.equals("groupingbyformnum")) {
                    if (ud.getGrouping() != 1) {
                        ud.setGrouping(1);
                    }
                } else if (grouping.equals("groupingbygroupid")) {
                    if (ud.getGrouping() != 2) {
                        ud.setGrouping(2);
                    }
                } else if (grouping.equals("groupingbystate") && ud.getGrouping() != 3) {
                    ud.setGrouping(3);
                }
            }

            // left gives tile type 3, bottom 2, top 0 and right 1; an unknown value falls back to
            // 2, as for bottom.
            String iconpos = request.getParameter("iconpos");
            if (iconpos != null) {
                if (iconpos.equals("left")) {
                    if (ud.getItemTileType() != 3) {
                        ud.setItemTileType(3);
                    }
                } else if (iconpos.equals("bottom")) {
                    if (ud.getItemTileType() != 2) {
                        ud.setItemTileType(2);
                    }
                } else if (iconpos.equals("top")) {
                    if (ud.getItemTileType() != 0) {
                        ud.setItemTileType(0);
                    }
                } else if (iconpos.equals("right")) {
                    if (ud.getItemTileType() != 1) {
                        ud.setItemTileType(1);
                    }
                } else if (ud.getItemTileType() != 2) {
                    ud.setItemTileType(2);
                }
            }

            String balloontips = request.getParameter("balloontips");
            if (balloontips != null) {
                if (balloontips.equals("on")) {
                    if (!ud.getImgBalloontips()) {
                        ud.setImgBalloontips(true);
                    }
                } else if (ud.getImgBalloontips()) {
                    ud.setImgBalloontips(false);
                }
            }

            String textlist = request.getParameter("textlist");
            if (textlist != null) {
                if (textlist.equals("withovw")) {
                    if (!ud.getTextListWithOvw()) {
                        ud.setTextListWithOvw(true);
                    }
                } else if (ud.getTextListWithOvw()) {
                    ud.setTextListWithOvw(false);
                }
            }

            String iconpagesas = request.getParameter("iconpagesas");
            if (iconpagesas != null) {
                if (iconpagesas.equals("asdouble")) {
                    if (!ud.getIconPagesAsDouble()) {
                        ud.setIconPagesAsDouble(true);
                    }
                } else if (ud.getIconPagesAsDouble()) {
                    ud.setIconPagesAsDouble(false);
                }
            }
        }

        if (fromTopicForm || checkall) {
            listtype = request.getParameter("uploader");
            if (listtype != null) {
                // Applet (mode 1) and jQuery (mode 2) uploads need JavaScript. Any other value, or
                // either choice with JavaScript off, selects the HTML upload (mode 0). Example:
                // jqueryuploader with JavaScript off gives mode 0.
                if (listtype.equals("appletuploader") && ud.getJavaScriptEnabled()) {
                    if (!ud.getAppletUpload()) {
                        ud.setUploaderMode(1);
                    }
                } else if (listtype.equals("jqueryuploader") && ud.getJavaScriptEnabled()) {
                    if (!ud.getJQueryUpload()) {
                        ud.setUploaderMode(2);
                    }
                } else if (!ud.getHTMLUpload()) {
                    ud.setUploaderMode(0);
                }
            }

            listtype = request.getParameter("pageflip");
            if (listtype != null) {
                // The HTML5 page flip (mode 1) needs JavaScript; any other value, or JavaScript
                // off, selects mode 0.
                if (listtype.equals("withhtml5") && ud.getJavaScriptEnabled()) {
                    if (!ud.getHTML5Pageflip()) {
                        ud.setPageflipMode(1);
                    }
                } else if (!ud.getFlashPageflip()) {
                    ud.setPageflipMode(0);
                }
            }

            listtype = request.getParameter("pageflip-pgtype");
            if (listtype != null) {
                // "brutto" with JavaScript gives page type 0; every other case gives 1.
                if (listtype.equals("brutto") && ud.getJavaScriptEnabled()) {
                    if (!ud.getBruttoPageflip()) {
                        ud.setPageflipPageType(0);
                    }
                } else if (!ud.getNettoPageflip()) {
                    ud.setPageflipPageType(1);
                }
            }

            listtype = request.getParameter("pageflip-pguse");
            if (listtype != null) {
                // "lowresonly" with JavaScript gives page use 1; every other case gives 0.
                if (listtype.equals("lowresonly") && ud.getJavaScriptEnabled()) {
                    if (!ud.getUseLowresOnlyPageflip()) {
                        ud.setPageflipPageUse(1);
                    }
                } else if (!ud.getUseAutoPageflip()) {
                    ud.setPageflipPageUse(0);
                }
            }

            // An unchecked checkbox is not sent with a form, so a missing smallsize clears the
            // option only when the prefer-config-save button shows that the settings form itself
            // was submitted.
            listtype = request.getParameter("smallsize");
            if (listtype != null) {
                if (listtype.equals("small")) {
                    ud.setSmallSize(1);
                } else {
                    ud.setSmallSize(0);
                }
            } else if (request.getParameter("prefer-config-save") != null) {
                ud.setSmallSize(0);
            }

            // Same checkbox handling as smallsize, keyed to the prefer-lists-save button of the
            // list settings.
            listtype = request.getParameter("groupdisp");
            if (listtype != null) {
                if (listtype.equals("on")) {
                    ud.setGroupDisplayMode(1);
                } else {
                    ud.setGroupDisplayMode(0);
                }
            } else if (request.getParameter("prefer-lists-save") != null) {
                ud.setGroupDisplayMode(0);
            }

            // "button" gives topic list display mode 1, any other value 0; a missing parameter
            // keeps the mode.
            listtype = request.getParameter("topiclistdisp");
            if (listtype != null) {
                if (listtype.equals("button")) {
                    ud.setTopicListDisplayMode(1);
                } else {
                    ud.setTopicListDisplayMode(0);
                }
            }

            // "stdhtml" gives list form type 0, any other value 1.
            listtype = request.getParameter("listform");
            if (listtype != null) {
                if (listtype.equals("stdhtml")) {
                    if (ud.getListFormType() != 0) {
                        ud.setListFormType(0);
                    }
                } else if (ud.getListFormType() != 1) {
                    ud.setListFormType(1);
                }
            }

            // "modern" gives UI style 1, any other value 0.
            listtype = request.getParameter("uistyle");
            if (listtype != null) {
                if (listtype.equals("modern")) {
                    ud.setUIStyle(1);
                } else {
                    ud.setUIStyle(0);
                }
            }
        }

    }

    // Copies the chosen double page into the topic's data pool and shows it. The index comes from
    // the copydoublepage parameter, or the action value when that is missing. Success redirects to
    // the double page's display JSP, through solbevio.jsp in special display mode. Failure shows
    // an error page naming the left and right item ids and the topic's last error. A found double
    // page without a cache file ends the method with no response written here.
    private void openDoublePagePDFHandler(Userdata ud, String jspName, ANformAction action, HttpServletRequest request, HttpServletResponse response) throws IOException {
        boolean cannotCopy = false;
        int dblcount = -1;
        String itemID = "";
        ANdoubleObject dblobj = null;
        this.debug("openDoublePagePDFHandler: COPYDOUBLEPAGE");
        String selDoublePageIndex = request.getParameter("copydoublepage");
        if (selDoublePageIndex == null) {
            selDoublePageIndex = action.value();
        }

        if (selDoublePageIndex != null && !selDoublePageIndex.equals("")) {
            this.debug("DoublePageIndex vor=" + selDoublePageIndex);
            // Integer.parseInt throws on a non-numeric index. A negative index keeps cannotCopy
            // set even if an item is then found and copied, so it always ends on the error page.
            dblcount = Integer.parseInt(selDoublePageIndex);
            cannotCopy = dblcount < 0;
            dblobj = ud.getTopic().findDoubleItem(dblcount);
            if (dblobj == null) {
                this.debug("DoubleItemsuche mit " + dblcount + " liefert null!");
            } else {
                this.debug("DoubleItemsuche mit " + dblcount + " erfolgreich");
            }

            if (dblobj != null && !dblobj.hasCacheFile()) {
                return;
            }

            if (dblobj != null) {
                itemID = dblobj.getId();
            }
            if (dblobj != null && ud.getTopic().getDataPool() != null) {
                this.debug("copying double page " + dblobj);
                // The copy target is the full path of the topic's data pool; a failed copy and a
                // missing pool both lead to the error message.
                if (!ud.getTopic().copyDoubleItem(dblobj, ud.getTopic().getDataPool().getFullname())) {
                    cannotCopy = true;
                }
            } else {
                cannotCopy = true;
            }
        } else {
            if (selDoublePageIndex == null) {
                this.warn("openDoublePagePDFHandler: selDoublePageIndex ist null!!");
            }

            cannotCopy = true;
        }

        if (cannotCopy) {
            String msg = getMsg(ud.lang(), "copyDoublePageFailed");
            if (dblobj != null) {
                msg = msg + "\n'";
                if (dblobj.leftItem() != null) {
                    msg = msg + dblobj.leftItem().getId() + " ";
                }

                if (dblobj.rightItem() != null) {
                    msg = msg + dblobj.rightItem().getId();
                }

                msg = msg + "'";
                if (ud.getTopic().getLastError() != null && !ud.getTopic().getLastError().equals("")) {
                    msg = msg + " (" + ud.getTopic().getLastError() + ")";
                }
            }

            new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
        } else {
            // dblobj is not null here, since cannotCopy stays false only after a found item was
            // copied.
            String pdfJSPname = dblobj.getDisplayJSPName();
            if (ud.getTopic().isSpecDispMode()) {
                // Topic name and item id are encoded for HTML before they go into the query
                // string.
                this.redirect(ud.getBaseURL(), "solbevio.jsp?topic=" + ANencoding.encodeURIforHTML(pdfJSPname) + "&pgcount=" + dblcount + "&pgid=" + ANencoding.encodeIDforHTML(itemID) + "&ignoreerror=no", response);
            } else {
                this.debug("opening double PDF " + dblobj.getPdfName());
                this.redirect(ud.getBaseURL(), pdfJSPname, response);
            }

        }
    }

    // Redirects back to the page list that fits the current state. With a topic and a selection
    // the target is the order/workflow page, or the tree-node, flatplan or portal page when one of
    // those is active; overview images are first copied for every target except the tree-node
    // page. Without a selection the target is the active special page or home. Failing to copy
    // images drops the selection and shows an error that leads home.
    public void redisplayPages(HttpServletRequest request, HttpServletResponse response, Userdata ud) throws IOException {
        ANtopic topOb = ud.getTopic();
        if (topOb != null && !ud.nothingSelected()) {
            String destjsp = ud.getOrderWorkflowJSPname();
            // Images are fetched only for topics that have items; the tree-node page never needs
            // them.
            boolean getovw = topOb.hasTopicItems();
            if (ud.isTreeNodeJSP()) {
                destjsp = ud.getTreeNodeJSPname();
                getovw = false;
            } else if (ud.isFlatplanJSP()) {
                destjsp = ud.getFlatplanJSPname();
            } else if (ud.isI2KPortalJSP()) {
                destjsp = ud.getI2KPortalJSPname();
            }

            if (getovw) {
                ANitemList itemlist = topOb.getTopicItems();
                itemlist = ANservletOps.copyOvwImages(ud, itemlist, false, false);
                if (itemlist == null) {
                    // The selection is dropped before the error page so that home does not show a
                    // topic whose images are missing.
                    ud.setSelectedItem(null);
                    ud.deactivateSelectedTopic();
                    String msg = getMsg(ud.lang(), "couldnotCopyOvw");
                    new HtmlErrMsg(request, ud.lang(), msg, ud.getHomeJSPname(), response);
                    return;
                }
            }

            this.redirect(ud.getBaseURL(), destjsp, response);
        } else if (ud.isTreeNodeJSP()) {
            this.redirect(ud.getBaseURL(), ud.getTreeNodeJSPname(), response);
        } else if (ud.isFlatplanJSP()) {
            this.redirect(ud.getBaseURL(), ud.getFlatplanJSPname(), response);
        } else if (ud.isI2KPortalJSP()) {
            this.redirect(ud.getBaseURL(), ud.getI2KPortalJSPname(), response);
        } else {
            this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
        }

    }

    // Works out the topic-list sort code for a sort click from the current code. Most columns
    // toggle between a pair, so a second click flips the order. Example: company with current code
    // 2 gives 3; clicked again, 3 is not 2 and gives 2. Creation toggles 12 to 16 and anything
    // else to 12, and plate id toggles 18 to 17 and anything else to 18. Master, deadline and the
    // three order variables always set one code, no-sort keeps the current one, and an unknown id
    // gives 0.
    private int getNewSort(int oldsort, ANformAction action) {
        int newsort = 0;
        switch (action.id()) {
            case 52:
                if (oldsort == 0) {
                    newsort = 1;
                } else {
                    newsort = 0;
                }
                break;
            case 53:
                if (oldsort == 2) {
                    newsort = 3;
                } else {
                    newsort = 2;
                }
                break;
            case 54:
                if (oldsort == 4) {
                    newsort = 5;
                } else {
                    newsort = 4;
                }
                break;
            case 55:
                newsort = 6;
                break;
            case 69:
                newsort = 7;
                break;
            case 95:
                if (oldsort == 8) {
                    newsort = 9;
                } else {
                    newsort = 8;
                }
                break;
            case 96:
                if (oldsort == 10) {
                    newsort = 11;
                } else {
                    newsort = 10;
                }
                break;
            case 97:
                newsort = oldsort;
                break;
            case 98:
                if (oldsort == 13) {
                    newsort = 14;
                } else {
                    newsort = 13;
                }
                break;
            case 99:
                if (oldsort == 12) {
                    newsort = 16;
                } else {
                    newsort = 12;
                }
                break;
            case 160:
                if (oldsort == 18) {
                    newsort = 17;
                } else {
                    newsort = 18;
                }
                break;
            case 161:
                newsort = 19;
                break;
            case 162:
                newsort = 20;
                break;
            case 163:
                newsort = 21;
        }

        return newsort;
    }

    // History counterpart of getNewSort: date toggles 2 and 3, name 0 and 1, page 5 and 6, and
    // kind always gives 4. Example: page with current 5 gives 6. An unknown id gives 0.
    private int getNewHistSort(int oldsort, ANformAction action) {
        int newsort = 0;
        switch (action.id()) {
            case 59:
                if (oldsort == 2) {
                    newsort = 3;
                } else {
                    newsort = 2;
                }
                break;
            case 60:
                if (oldsort == 0) {
                    newsort = 1;
                } else {
                    newsort = 0;
                }
                break;
            case 61:
                newsort = 4;
                break;
            case 101:
                if (oldsort == 5) {
                    newsort = 6;
                } else {
                    newsort = 5;
                }
        }

        return newsort;
    }

    // Item-list counterpart with 5 as the result for an unknown id. Name toggles 5 and 6, page 1
    // and 2, form 7 and 12, and status 0 and 8. Example: status with current 0 gives 8, and any
    // other current code gives 0.
    private int getNewItemsSort(int oldsort, ANformAction action) {
        int newsort = 5;
        switch (action.id()) {
            case 90:
                if (oldsort == 5) {
                    newsort = 6;
                } else {
                    newsort = 5;
                }
                break;
            case 91:
                if (oldsort == 1) {
                    newsort = 2;
                } else {
                    newsort = 1;
                }
                break;
            case 92:
                if (oldsort == 7) {
                    newsort = 12;
                } else {
                    newsort = 7;
                }
                break;
            case 93:
                if (oldsort == 0) {
                    newsort = 8;
                } else {
                    newsort = 0;
                }
        }

        this.debug("getNewItemsSort, oldsort=" + ANitemList.displaySort(oldsort) + " => newsort=" + ANitemList.displaySort(newsort));
        return newsort;
    }

    // Nothing happens when no order list is loaded; otherwise the new code is derived from that
    // list's own current code.
    private void setOrderlistSort(Userdata ud, ANformAction action) {
        if (ud.getOrderlist() == null) {
            return;
        }

        ud.getOrderlist().setSortBy(this.getNewSort(ud.getOrderlist().getSortBy(), action));
    }

    // Same as setOrderlistSort for the workflow list.
    private void setWorkflowlistSort(Userdata ud, ANformAction action) {
        if (ud.getWorkflowlist() == null) {
            return;
        }

        ud.getWorkflowlist().setSortBy(this.getNewSort(ud.getWorkflowlist().getSortBy(), action));
    }

    // Same as setOrderlistSort for the tree-folder list.
    private void setTreeFolderlistSort(Userdata ud, ANformAction action) {
        if (ud.getPreprintFolderlist() == null) {
            return;
        }

        ud.getPreprintFolderlist().setSortBy(this.getNewSort(ud.getPreprintFolderlist().getSortBy(), action));
    }

    // Needs a topic with a history list; otherwise the call is ignored.
    private void setHistorylistSort(Userdata ud, ANformAction action) {
        if (ud != null && ud.getTopic() != null && ud.getTopic().getHistorylist() != null) {
            ud.getTopic().getHistorylist().setSortBy(this.getNewHistSort(ud.getTopic().getHistorylist().getSortBy(), action));
        }
    }

    // The sort code lives on the topic, not on the list, but a topic without items is left alone.
    private void setItemlistSort(Userdata ud, ANformAction action) {
        if (ud != null && ud.getTopic() != null && ud.getTopic().getTopicItems() != null) {
            int sort = this.getNewItemsSort(ud.getTopic().getSort(), action);
            ud.getTopic().setSort(sort);
        }
    }

    // Moves the item list to what was typed in searchfor. Input that fails ANbase.isANumber gives
    // false. Digits not starting with '0' are a page number, and a leading '0' marks a page name,
    // which is the text after that zero. Example: "12" calls gotoPage(12) and "012" calls
    // gotoPage("12"). Integer.parseInt throws for values beyond int range such as "9999999999".
    private boolean gotoPageNum(HttpServletRequest request, Userdata ud) {
        if (ud != null && ud.getTopic() != null) {
            String pattern = request.getParameter("searchfor");
            if (!ANbase.isANumber(pattern)) {
                return false;
            } else {
                int pagenum = -1;
                String pagename = "";
                if (ANbase.isANumber(pattern) && pattern.charAt(0) != '0') {
                    pagenum = Integer.parseInt(pattern);
                } else if (pattern.charAt(0) == '0') {
                    pagename = pattern.substring(1);
                } else {
                    pagename = pattern;
                }

                // The topic's gotoPage result is passed on; false makes doPost show the
                // illegalPageNum message.
                return pagenum > -1 ? ud.getTopic().gotoPage(pagenum) : ud.getTopic().gotoPage(pagename);
            }
        } else {
            return false;
        }
    }

    // Filters the history list to one page, or with allpages removes the filter. The page number
    // comes from hist_pagenum and must pass ANbase.isANumber. The result is false without a topic,
    // without a history list or with a non-numeric number.
    private boolean gotoHistPageNum(HttpServletRequest request, Userdata ud, boolean allpages) {
        if (ud != null && ud.getTopic() != null) {
            ANhistoryList hlist = ud.getTopic().getHistorylist();
            if (hlist == null) {
                return false;
            } else {
                if (allpages) {
                    hlist.resetFilter();
                } else {
                    String pgnr = request.getParameter("hist_pagenum");
                    if (!ANbase.isANumber(pgnr)) {
                        return false;
                    }

                    hlist.setOnlyForPageNum(pgnr);
                }

                return true;
            }
        } else {
            return false;
        }
    }

    // Formats an array for logging, e.g. {"a","b"} gives "[ [a] [b] ]" and an empty array gives "[
    // ]"; a null array throws.
    private static String stringArrayAsString(String[] s) {
        String str = "";

        for(int i = 0; i < s.length; ++i) {
            str = str + " [" + s[i] + "]";
        }

        return "[" + str + " ]";
    }

    // Handles GET actions; the returned text is sent back as the response ("redirect-to:<jsp>" or HTML fragments)
    private String processEvent(Userdata ud, Doublepagedata dpd, HttpServletRequest request, HttpServletResponse response, ANformAction action, String sessionID) throws ServletException, IOException {
        // Only ids 3, 22, 32, 39, 48, 50, 70, 130, 131, 133, 170, 198 and 199 produce a result;
        // every other id returns null, which doGet hands to sendResult as it is. Redirect results
        // have the form "redirect-to:<jsp>", and ids 22 and 131 return HTML fragments framed by
        // "###" markers.
        String res = null;
        String msg = null;
        LoginUserList.activity(sessionID, ud.getUsername());
        this.debug("processEvent: action: id=" + action.id() + ", name=" + action.name() + ", value=" + action.value());
        String value = action.value();
        this.debug("processEvent: value=" + value);
        String selOrder;
        String selWorkflow;
        String mymymydestjsp;
        String destjsp;
        int pg;
        String selDblPageIndex;
        String selTreeFolder;
        String treefolderdestjsp;
        String selGroup;
        String topicandserver;
        String topicid;
        String servername;
        String nodeid;
        String portaldestjsp;
        String selI2KPortal;
        switch (action.id()) {
            case 3:
                // getTopicID extracts the order id from the action value; when processOrderAction
                // returns null, no redirect text is produced.
                selOrder = getTopicID(action.value());
                this.debug("doGet: ACTION_SELECT_ORDER: selOrder=" + selOrder);
                if (selOrder != null && !selOrder.equals("")) {
                    destjsp = this.processOrderAction(ud, request, response, selOrder, sessionID, "doGet");
                    if (destjsp != null) {
                        this.debugl("doGet: ACTION_SELECT_ORDER: redirecting to " + destjsp + " ...");
                        res = "redirect-to:" + destjsp;
                    }
                }
                break;
            case 22:
                LoginUserList.activity(sessionID, ud.getUsername());
                this.debug("doGet: ACTION_REREAD_TOPICS");
                // Only the portal list is re-read. The fragment is returned when the user may view
                // portals; otherwise the result stays null.
                if (this.doReReadOrd_PortalOnly(ud, sessionID)) {
                    res = this.getRereadTopicsResult(ud);
                }
                break;
            case 32:
                selWorkflow = getTopicID(action.value());
                if (selWorkflow != null && !selWorkflow.equals("")) {
                    destjsp = this.processWorkflowAction(ud, request, response, selWorkflow, sessionID, "doGet");
                    if (destjsp != null) {
                        this.debugl("doGet: ACTION_SELECT_WORKFLOW: redirecting to " + destjsp + " ...");
                        res = "redirect-to:" + destjsp;
                    }
                }
                break;
            case 39:
                this.debug("doGet(): ACTION_SELECT_BOOKLET...");
                mymymydestjsp = null;
                LoginUserList.activity(sessionID, ud.getUsername());
                // The booklet handler gets the whole action, not an extracted id.
                mymymydestjsp = this.processBookletAction(ud, request, response, action, sessionID, "doGet()");
                if (mymymydestjsp != null) {
                    this.debug("doGet(): ACTION_SELECT_I2KPORTAL: redirecting to " + mymymydestjsp + " ...");
                    res = "redirect-to:" + mymymydestjsp;
                }
                break;
            case 48:
                this.debug("processEvent(): ACTION_START_DOUBLEPAGES...");
                LoginUserList.activity(sessionID, ud.getUsername());
                // Without a selection the answer leads home; without Doublepagedata in the session
                // it leads back to the order/workflow page.
                if (ud.nothingSelected()) {
                    destjsp = ud.getHomeJSPname();
                    res = "redirect-to:" + destjsp;
                } else if (dpd == null) {
                    destjsp = ud.getOrderWorkflowJSPname();
                    res = "redirect-to:" + destjsp;
                } else {
                    pg = -1;
                    selDblPageIndex = request.getParameter("startdoublepages");
                    if (selDblPageIndex == null) {
                        selDblPageIndex = action.value();
                    }

                    // The start page comes from the startdoublepages parameter or the action
                    // value; Integer.parseInt throws when both are missing or non-numeric.
                    pg = Integer.parseInt(selDblPageIndex);
                    if (ud.getTopic().hasTopicItems()) {
                        dpd.setItemlist(ud, ud.getTopic().getTopicItems());
                        dpd.gotoPage(pg);
                    }

                    // The current page is stored as the back target, as displayMsg does in the
                    // POST variant of this action.
                    ud.setBackwardJspName(ud.getJspName());
                    destjsp = ud.getDoublePagesJSPname();
                    res = "redirect-to:" + destjsp;
                }
                break;
            case 50:
                this.debug("doGet(): ACTION_SELECT_TREEFOLDER...");
                treefolderdestjsp = null;
                LoginUserList.activity(sessionID, ud.getUsername());
                selTreeFolder = getTopicID(action.value());
                this.debug("doGet: ACTION_SELECT_TREEFOLDER selTreeFolder=" + selTreeFolder);
                if (selTreeFolder != null && selTreeFolder.length() > 0) {
                    treefolderdestjsp = this.processTreefolderAction(ud, request, response, selTreeFolder, sessionID, "doGet");
                    if (treefolderdestjsp != null) {
                        this.debug("doGet: ACTION_SELECT_I2KPORTAL: redirecting to " + treefolderdestjsp + " ...");
                        res = "redirect-to:" + treefolderdestjsp;
                    }
                }
                break;
            case 70:
                // getGroupID extracts the group name; an empty name gives no result.
                selGroup = getGroupID(action.value());
                this.debug("doGet: selGroup=" + selGroup);
                if (selGroup != null && selGroup.length() > 0) {
                    this.debug("doGet: ACTION_SELECT_GROUP: groupname=" + selGroup);
                    ud.setSelectedGroup(selGroup);
                    destjsp = ud.getHomeGroupJSPname();
                    res = "redirect-to:" + destjsp;
                }
                break;
            case 130:
                LoginUserList.activity(sessionID, ud.getUsername());
                res = "redirect-to:zenlevan.jsp";
                break;
            case 131:
                this.debug("ACTION_RELOAD_ZENLEVAN...");
                // Answers with the zenlevan form HTML between "###anchor-for-zenlevan:" and "###";
                // nothing in the session changes.
                String data = "###anchor-for-zenlevan:" + ud.getHtml_zenlevan_form(true) + "###";
                res = data;
                break;
            case 133:
                this.debug("ACTION_GOTONODE_ZENLEVAN...");
                topicandserver = request.getParameter("topicid");
                this.debug("doGet: ACTION_GOTONODE_ZENLEVAN: =topicandserver" + topicandserver);
                if (topicandserver != null && topicandserver.length() > 0) {
                    topicid = null;
                    servername = null;
                    // The topicid parameter has the form id:server, split at the last colon.
                    // Example: "a:b:c" gives topic "a:b" and server "c". Without a colon, or with
                    // the only colon first, the whole text is the topic id and the server stays
                    // null.
                    if (topicandserver.lastIndexOf(":") > 0) {
                        topicid = topicandserver.substring(0, topicandserver.lastIndexOf(":"));
                        servername = topicandserver.substring(topicandserver.lastIndexOf(":") + 1);
                    } else {
                        topicid = topicandserver;
                    }

                    this.debug("doGet: ACTION_GOTONODE_ZENLEVAN, topicid=" + topicid + ", servername=" + servername);
                    destjsp = this.gotoNode_Preprint(request, response, ud, topicid, servername, sessionID, "processEvent()");
                    if (destjsp != null) {
                        res = "redirect-to:" + destjsp;
                    }
                }
                break;
            case 170:
                portaldestjsp = null;
                LoginUserList.activity(sessionID, ud.getUsername());
                // The portal handler receives both the raw action value and the topic id extracted
                // from it.
                nodeid = action.value();
                selI2KPortal = getTopicID(action.value());
                portaldestjsp = this.processPortalAction(ud, request, response, nodeid, selI2KPortal, sessionID, "doGet");
                if (portaldestjsp != null) {
                    this.debug("doGet: ACTION_SELECT_I2KPORTAL: redirecting to " + portaldestjsp + " ...");
                    res = "redirect-to:" + portaldestjsp;
                }
                break;
            case 198:
            case 199:
                String destjsp2 = "";
                if (action.id() == 198) {
                    this.debug("ACTION_TEST...");
                    destjsp2 = "test.jsp";
                } else {
                    this.debug("ACTION_TEST2...");
                    destjsp2 = "test_CSS3.jsp";
                }

                res = "redirect-to:" + destjsp2;
                break;
            default:
                break;
        }

        return res;
    }

    // Frames the portal folder list HTML as "###anchor_for_i2kportalfolder_list:<html>###". The
    // string starts with the anchor text, so it is never empty and always gets the closing marker.
    private String getRereadTopicsResult(Userdata ud) {
        String res = "";
        res = res + "###anchor_for_i2kportalfolder_list:" + ud.getHtml_i2kportalfolder_list();
        if (res != null && res.length() > 0) {
            res = res + "###";
        }

        return res;
    }

    // Prepares the page-flip view for one form and group of the selected topic. It copies
    // low-resolution overview images into the data pool and, unless only those are to be used, the
    // high-resolution ones too. The Flash variant reads from the files folder below the
    // application root; the HTML5 variant reads from the root itself and also gets the pool's
    // relative path. Without a topic, a data pool or a page list nothing is prepared, but the
    // caller still redirects.
    private void preparePageFlipData(Userdata ud, String relPoolDir, int formnum, String groupdesc, boolean useOnlyLowResImages, PageFlip pgflp) {
        if (ud != null && ud.getTopic() != null && ud.getTopic().getDataPool() != null) {
            String destdir = ud.getTopic().getDataPool().getFullname();
            this.debug("ACTION_PAGEFLIP: topicpath=" + destdir);
            this.debug("                 relatpath=" + ud.getTopic().getDataPool().getDirname());
            this.debug("                 relPoolDir =" + relPoolDir);
            this.debug("                 formnum  =" + formnum);
            this.debug("                 groupdesc=" + groupdesc);
            String srcDir = ud.getApplicationRootDir() + "/" + "files";
            ANitemList pagefliplist = ud.getTopic().getPageFlipItems(formnum, groupdesc);
            if (pagefliplist == null) {
                this.error("pageflip: list of pages is empty!");
            } else {
                // A topic without page numbers is only logged; preparation goes on.
                if (!pagefliplist.hasPageNums()) {
                    this.debug("pageflip doesn't work without any page number in topic!");
                }

                pagefliplist = ANservletOps.copyOvwImages(ud, pagefliplist, true, true);
                if (!useOnlyLowResImages) {
                    pagefliplist = ANservletOps.copyHiResOvwImages(ud, pagefliplist, true);
                }

                int csvAutoVariantType = ud.getTopic().getCsvAutoVariantType();
                if (pgflp != null) {
                    if (ud.getFlashPageflip()) {
                        this.debug("preparePageFlip for Flash (csvAutoVariantType=" + csvAutoVariantType + ")...");
                        pgflp.preparePageFlip(srcDir, pagefliplist, destdir, ud.lang());
                    } else {
                        this.debug("preparePageFlip5 for HTML5 (csvAutoVariantType=" + csvAutoVariantType + ")...");
                        srcDir = ud.getApplicationRootDir();
                        pgflp.preparePageFlip5(ud.itab(), srcDir, pagefliplist, destdir, relPoolDir, ud.lang());
                    }
                }

            }
        }
    }

    // Returns the form info at index formnum, or null when the vector is null or empty or the
    // index is outside it. Example: three entries and formnum 3 give null.
    private static ANformInfoObject getFIO(Vector formInfos, int formnum) {
        if (formInfos != null && formInfos.size() > 0 && formnum >= 0 && formnum < formInfos.size()) {
            ANformInfoObject fio = (ANformInfoObject)formInfos.get(formnum);
            return fio;
        } else {
            return null;
        }
    }

    // Logs each list entry as "index:[name]" between two separator lines.
    private void dumpAl(ArrayList al) {
        this.debug("--- Liste der Pageboardnamen: ---");

        for(int i = 0; i < al.size(); ++i) {
            String name = (String)al.get(i);
            this.debug(i + ":[" + name + "]");
        }

        this.debug("---------------------------------");
    }

    // GET entry point. It needs a session with Userdata and a connected server; otherwise
    // actionOnInvalidSession handles the request. A pageflip value in pageflip or doaction builds
    // the page flip and redirects to its JSP, and doaction=pageboard ends with no response. Every
    // other request is resolved through the registry and either handed to LoginServlet or answered
    // with processEvent's text.
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String msg = "";
        Userdata ud = null;
        this.debug("doGet(), checking Http-Session...");
        // getSession() creates a session when none exists, so a request from someone not logged in
        // shows up as a missing Userdata attribute below.
        HttpSession httpSession = request.getSession();
        if (httpSession == null) {
            this.actionOnInvalidSession(request, "doGet(), httpSession is null", response);
        } else {
            this.info("doGet(), Userdata aus Session holen...");
            ud = (Userdata)httpSession.getAttribute("Userdata");
            if (ud == null) {
                this.actionOnInvalidSession(request, "doGet(), Userdata is null", response);
            } else {
                this.info("...done [doGet(), Userdata]");
                String sessionID = httpSession.getId();
                this.debug("doGet(), Connection to ANserver aus Session holen...");
                if (ud.sd().srvConn() != null && ud.sd().srvConn().isConnected()) {
                    this.debug("...done [Connection to ANserver]");
                    this.debug("doGet(): Doublepagedata aus Session holen...");
                    Doublepagedata dpd = (Doublepagedata)httpSession.getAttribute("Doublepagedata");
                    // A missing Doublepagedata is only logged; processEvent then steers the
                    // double-page action back to the order/workflow page.
                    if (dpd == null) {
                        this.info("doGet(): Doublepagedata aus Session ist NULL!");
                    }

                    this.debug("...done [doGet(): Doublepagedata]");
                    this.debugListRequestElements(request);
                    String param = request.getParameter("pageflip");
                    String doaction = request.getParameter("doaction");
                    String formnumstr = request.getParameter("formnum");
                    int formnum = -1;
                    if (formnumstr != null && formnumstr.length() > 0) {
                        // Integer.parseInt throws for a non-numeric formnum or groupindex; empty
                        // or missing values stay -1.
                        formnum = Integer.parseInt(formnumstr);
                    }

                    String groupindexstr = request.getParameter("groupindex");
                    int groupindex = -1;
                    if (groupindexstr != null && groupindexstr.length() > 0) {
                        groupindex = Integer.parseInt(groupindexstr);
                    }

                    String groupdesc = "";
                    // The group description is looked up only with a group index and a topic;
                    // getFIO returns null for a form number out of range, and the description then
                    // stays empty.
                    if (groupindex > -1 && ud.getTopic() != null) {
                        Vector forminfos = ud.getTopic().getTopicFormInfos();
                        ANformInfoObject fio = getFIO(forminfos, formnum);
                        if (fio != null && fio.groupCount() > 0) {
                            groupdesc = fio.getGroup(groupindex);
                        }
                    }

                    // iPad clients always get low-resolution page-flip images, whatever the user
                    // setting says.
                    boolean useOnlyLowResImages = ud.getUseOnlyLowResImagesInPageFlip() || ud.isIPad();
                    this.debug("doGet(), ####### useOnlyLowResImages=" + useOnlyLowResImages);
                    String relPoolDir;
                    if ((param == null || !param.equals("pageflip")) && (doaction == null || !doaction.equals("pageflip"))) {
                        if (doaction != null && doaction.equals("pageboard")) {
                            return;
                        }

                        this.debug("########### DradanixServlet:doGet() ############");
                        // GET resolves names with findAction only, while doPost tries getAction
                        // first.
                        ANformAction action = this.actions.findAction(request, false);
                        if (action == null) {
                            this.debug("doGet(): I don't know anything about this action! calling super class' doGet()...");
                            super.doGet(request, response);
                            return;
                        }

                        this.debug("doGet():found Action: " + action.name());
                        String result = null;
                        int topictype = -1;
                        ANtopic topic = ud.getTopic();
                        if (topic != null) {
                            topictype = topic.getTopicType();
                        }

                        String value = action.value();
                        this.debug("doGet: action: id=" + action.id() + ", name=" + action.name() + ", value=" + value);
                        // Every recognised action is answered with processEvent's text; a null
                        // result goes to sendResult unchanged.
                        switch (action.id()) {
                            default:
                                this.debug("processing event...");
                                result = this.processEvent(ud, dpd, request, response, action, sessionID);
                                this.sendResult(response, result);
                                return;
                        }
                    } else {
                        PageFlip pgflp = new PageFlip(useOnlyLowResImages);
                        // The page-flip data go below the pools directory in the topic's data pool
                        // folder, so a topic with a data pool is required here.
                        relPoolDir = DirAcces.includePath("pools", ud.getTopic().getDataPool().getDirname());
                        this.debug("doGet(), ####### useOnlyLowResImages, relPoolDir=" + relPoolDir);
                        this.preparePageFlipData(ud, relPoolDir, formnum, groupdesc, useOnlyLowResImages, pgflp);
                        ud.setPageFlip(pgflp);
                        // The Flash page flip is served from its own pool folder, the HTML5 one
                        // from pageflip5.jsp at the base URL.
                        if (ud.getFlashPageflip()) {
                            this.redirect(ud.getBaseURL(), DirAcces.includePath(relPoolDir, "pageflip.jsp"), response);
                        } else {
                            this.redirect(ud.getBaseURL(), "pageflip5.jsp", response);
                        }

                    }
                } else {
                    this.actionOnInvalidSession(request, "doGet(), srvConns is null or isConnected is FALSE", response);
                }
            }
        }
    }

    // Reloads from the server every topic list the user may view (orders, workflows, tree folders,
    // portal folders), sets each list the user may not view to null, and then clears the selected
    // topic. A new list keeps the sort code of the old one. The sort variable carries over between
    // kinds: with an order list sorted 3 and no workflow list yet, the new workflow list also gets
    // 3.
    public void doReReadOrd(Userdata ud, String sessionID) {
        int sort = 0;
        if (ud.getUserInfos().allowViewOrder()) {
            if (ud.getOrderlist() != null) {
                sort = ud.getOrderlist().getSortBy();
            }

            ANorderList orderlist = ud.sd().srvConn().getOrderList(ud, sessionID, ud.getUsername());
            orderlist.setSortBy(sort);
            ud.setOrderlist(orderlist);
        } else {
            ud.setOrderlist(null);
        }

        if (ud.getUserInfos().allowViewWorkflow()) {
            if (ud.getWorkflowlist() != null) {
                sort = ud.getWorkflowlist().getSortBy();
            }

            ANworkflowList workflowlist = ud.sd().srvConn().getWorkflowList(ud, sessionID, ud.getUsername());
            workflowlist.setSortBy(sort);
            ud.setWorkflowlist(workflowlist);
        } else {
            ud.setWorkflowlist(null);
        }

        if (ud.getUserInfos().allowViewTreeFolder()) {
            if (ud.getPreprintFolderlist() != null) {
                sort = ud.getPreprintFolderlist().getSortBy();
            }

            ANtreeFolderList treefolderlist = ud.sd().srvConn().getTreeFolderList(ud, sessionID, ud.getUsername());
            treefolderlist.setSortBy(sort);
            ud.setPreprintFolderlist(treefolderlist);
        } else {
            ud.setPreprintFolderlist(null);
        }

        if (ud.getUserInfos().allowViewI2KPortal()) {
            if (ud.getI2KPortalFolderlist() != null) {
                sort = ud.getI2KPortalFolderlist().getSortBy();
            }

            ANi2kPortalList i2kportallist = ud.sd().srvConn().getI2KPortalList(ud, sessionID, ud.getUsername());
            i2kportallist.setSortBy(sort);
            ud.setI2KPortalFolderlist(i2kportallist);
        } else {
            ud.setI2KPortalFolderlist(null);
        }

        ud.deactivateSelectedTopic();
    }

    // Portal-only version of doReReadOrd, used by the GET reread action. The sort code carries
    // over only to a non-empty new list. The result is true whenever the user may view portals,
    // even if the server returns no list, and the selected topic is cleared in either case.
    public boolean doReReadOrd_PortalOnly(Userdata ud, String sessionID) {
        boolean done = false;
        int sort = 0;
        if (ud.getUserInfos().allowViewI2KPortal()) {
            if (ud.getI2KPortalFolderlist() != null) {
                sort = ud.getI2KPortalFolderlist().getSortBy();
            }

            ANi2kPortalList i2kportallist = ud.sd().srvConn().getI2KPortalList(ud, sessionID, ud.getUsername());
            if (i2kportallist != null && i2kportallist.size() > 0) {
                i2kportallist.setSortBy(sort);
            }

            ud.setI2KPortalFolderlist(i2kportallist);
            done = true;
        } else {
            ud.setI2KPortalFolderlist(null);
        }

        ud.deactivateSelectedTopic();
        return done;
    }

    // POST entry point for the form actions. It resolves the action, takes Maildata,
    // Doublepagedata, Uploaddata and Userdata from the session, requires a logged-in user with a
    // connected server, and then runs one case per action id. Most cases end in a redirect. Script
    // cases write text with sendResult, and error cases show HtmlErrMsg pages that lead back to a
    // given JSP.
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String msg = "";
        this.debug("########### DradanixServlet:doPost() ############");
        Userdata ud = null;
        boolean cannotCopy = false;
        boolean getovw = true;
        String destjsp = "dradanix_home.jsp";
        String lang = "German";
        if (request == null) {
            this.debug("doPost: HttpServletRequest request == null!!!");
        } else {
            // getAction is tried first and findAction second; when neither knows the request, the
            // parameters are logged and no response is written.
            ANformAction action = this.actions.getAction(request, false);
            if (action == null) {
                action = this.actions.findAction(request, false);
                if (action == null) {
                    this.debugListRequestElements(request);
                    this.debug("requested action not found!");
                    return;
                }
            }

            // Every action except back clears the stored error message here; the back case clears
            // it inside its own branch.
            if (action.id() != 12) {
                Userdata.clearErrorMsg();
            }

            this.debug("doPost: checking Http-Session...");
            HttpSession httpSession = request.getSession();
            if (httpSession == null) {
                // A logout needs no invalid-session message, so only other actions set one before
                // redirecting to the login page.
                if (action.id() != 1) {
                    Userdata.setErrorMsg("_ALL.invalidSession");
                } else {
                    Userdata.clearErrorMsg();
                }

                msg = getMsg(lang, "", "invalidSession");
                this.error("doPost(), httpSession ist null: " + msg);
                this.redirect("", "../dradanix", response);
            } else {
                this.debug("...done [doPost: Http-Session].");
                String sessionID = httpSession.getId();
                this.debug("doPost: Maildata aus Session holen...");
                Maildata md = (Maildata)httpSession.getAttribute("Maildata");
                // Without Maildata the mail action skips preparing mail and returns to the current
                // page.
                if (md == null) {
                    this.info("doPost: Maildata aus Session ist NULL => keine Mails moeglich!");
                }

                this.debug("...done [doPost: Maildata]");
                this.debug("doPost: Doublepagedata aus Session holen...");
                Doublepagedata dpd = (Doublepagedata)httpSession.getAttribute("Doublepagedata");
                if (dpd == null) {
                    this.info("doPost: Doublepagedata aus Session ist NULL!");
                }

                this.debug("...done [doPost: Doublepagedata]");
                this.debug("doPost: Userdata aus Session holen...");
                ud = (Userdata)httpSession.getAttribute("Userdata");
                if (ud != null && ud.getLoggedIn()) {
                    this.debug("...done [doPost: Userdata]");
                    destjsp = ud.getHomeJSPname();
                    this.debug("doPost: Connection to ANserver aus Session holen...");
                    if (ud.sd().srvConn() != null && ud.sd().srvConn().isConnected()) {
                        this.debug("...done [doPost: Connection to ANserver]");
                        Locale locale = (Locale)httpSession.getAttribute("myLocale");
                        this.debug("doPost: Uploaddata aus Session holen...");
                        Uploaddata uld = (Uploaddata)httpSession.getAttribute("Uploaddata");
                        // The upload state is given the current Userdata on each POST.
                        if (uld != null && ud != null) {
                            uld.setUserdata(ud);
                        }

                        this.debug("...done [doPost: Uploaddata].");
                        // The page the request came from, used as the return target of error and
                        // message pages.
                        String jspName = ud.getJspName();
                        int itemcount = -1;
                        String result = null;
                        String nodeid = null;
                        this.debug("doPost: ACTION=" + action);
                        // the enter key is handled like "gotopage"
                        if (action.id() == 100) {
                            // The new action carries an empty value; gotoPageNum reads the
                            // searchfor parameter instead.
                            action = new ANformAction(94, "gotopage", "");
                            this.debug("getAction, ACTION_ENTER_KEY konvertiert in: " + action);
                        }

                        if (action == null) {
                            return;
                        }

                        String itemID;
                        String pdfNameForDisplayJSP;
                        ANbookletObject mybkl;
                        String topicname;
                        String mydestjsp;
                        boolean useOnlyLowResImages;
                        String order;
                        String mydestjsp2;
                        String destdir;
                        String reldir;
                        ANitemList list;
                        PageFlip pgflp;
                        int pg;
                        String selDblPageIndex;
                        String selOrder;
                        String selWorkflow;
                        String selTreeFolder;
                        String selGroup;
                        String mymydestjsp;
                        String mylang;
                        boolean paged;
                        int count;
                        switch (action.id()) {
                            case 1:
                                // Statuses in the submitted form are stored first, so unsent
                                // changes count when checking for uncommitted items.
                                this.assignNewStatus(ud, sessionID, request);
                                // On a page list with uncommitted changes the user is asked first;
                                // the two answers return as logoutsavestatus (41) and
                                // logoutdontsavestatus (42).
                                if (ud.isPagesJSP(ud.getJspName()) && this.hasNewStatus(ud, request, -1)) {
                                    msg = getMsg(ud.lang(), "notCommitted");
                                    ud.setYesNo_Msg("", "", msg);
                                    ud.setYesNo_IDs("dradanix_home", "logoutsavestatus", "logoutdontsavestatus");
                                    this.redirect(ud.getBaseURL(), "yesno.jsp", response);
                                    return;
                                }

                                // The user is marked as logged out and the topic is released
                                // before the login session ends; the redirect goes to the base URL
                                // itself.
                                ud.setLoggedIn(false);
                                ud.deactivateSelectedTopic();
                                Userdata.clearErrorMsg();
                                this.redirect(ud.getBaseURL(), "", response);
                                LoginServlet.logout(request);
                                break;
                            case 2:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Users who may not change their password get an error page that
                                // leads back to the current page.
                                if (ud.canChangePassword()) {
                                    this.displayMsg(jspName, "newpw.jsp", ud, response);
                                } else {
                                    msg = getMsg(ud.lang(), "couldNotModifyPassword");
                                    new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
                                }
                                break;
                            case 3:
                                this.debugl("ACTION_SELECT_ORDER...");
                                LoginUserList.activity(sessionID, ud.getUsername());
                                selOrder = getTopicID(action.value());
                                // An empty topic id sends no response; when processOrderAction
                                // returns null, that method has already dealt with the response.
                                if (selOrder != null && !selOrder.equals("")) {
                                    this.debug("ACTION_SELECT_ORDER: ordername=" + selOrder);
                                    mydestjsp = this.processOrderAction(ud, request, response, selOrder, sessionID, "doPost()");
                                    if (mydestjsp == null) {
                                        return;
                                    }

                                    this.debugl("doPost(): ACTION_SELECT_ORDER: redirecting to " + mydestjsp + " ...");
                                    this.redirect(ud.getBaseURL(), mydestjsp, response);
                                }
                                break;
                            case 4:
                                // The form is stored before the permission check, so the
                                // selections survive even when the user may not edit.
                                this.assignNewStatus(ud, sessionID, request);
                                if (!ud.hasEditPermission()) {
                                    this.displayMsg(jspName, "dradanix_noperm.jsp", ud, response);
                                    return;
                                }

                                // With nothing changed the user gets a plain message instead of a
                                // server round trip.
                                if (!this.hasNewStatus(ud, request, -1)) {
                                    msg = getMsg(ud.lang(), "noStatusChanged");
                                    new HtmlStrMsg(request, ud.lang(), msg, jspName, response);
                                    return;
                                }

                                // A failed send is only logged; the user returns to the list, and
                                // the topic's last error may appear there.
                                if (!this.sendStatus(ud, sessionID, request)) {
                                    String error = ud.getTopic().getLastError();
                                    if (error != null && error.length() > 0) {
                                        this.debug("ACTION_SEND_SELECTIONS, error=" + error);
                                    }
                                }

                                this.redirect(ud.getBaseURL(), ud.getOrderWorkflowJSPname(), response);
                                break;
                            case 5:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // The form is stored, then the items are read again and the commit
                                // and mailing flags are cleared, so changes not yet sent are
                                // dropped.
                                this.assignNewStatus(ud, sessionID, request);
                                ud.getTopic().readItems(false, true);
                                ANitemList itemlist = ud.getTopic().getTopicItems();
                                if (itemlist == null) {
                                    msg = getMsg(ud.lang(), "pagelistNIL");
                                    new HtmlErrMsg(request, ud.lang(), msg, ud.getHomeJSPname(), response);
                                } else {
                                    itemlist.clearCommitStatus();
                                    itemlist.clearMailingStatus();
                                }

                                this.redisplayPages(request, response, ud);
                                break;
                            case 6:
                            case 26:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                cannotCopy = false;
                                itemcount = -1;
                                itemID = "";
                                ANitemObject obj = null;
                                String selPageIndex;
                                // A text-list click (6) carries the count in the action value; an
                                // icon click (26) prefers the icon_copypage parameter.
                                if (action.id() == 6) {
                                    this.debug("COPYPAGE*");
                                    selPageIndex = action.value();
                                } else {
                                    this.debug("ICON_COPYPAGE*");
                                    this.debug("action.value=" + action.value());
                                    selPageIndex = request.getParameter("icon_copypage");
                                    this.debug("ICON_COPYPAGE* icon_copypage, selPageIndex=" + selPageIndex);
                                    if (selPageIndex == null) {
                                        selPageIndex = action.value();
                                    }
                                }

                                if (selPageIndex == null || selPageIndex.equals("")) {
                                    if (selPageIndex == null) {
                                        this.warn("doPost(), ICON_COPYPAGE: selPageIndex ist null!!");
                                    }

                                    cannotCopy = true;
                                } else {
                                    this.debug("PageIndex vor=" + selPageIndex);
                                    // Integer.parseInt throws for a non-numeric count. A negative
                                    // count keeps cannotCopy set, so it ends on the error page
                                    // unless the topic is in special display mode.
                                    itemcount = Integer.parseInt(selPageIndex);
                                    cannotCopy = itemcount < 0;
                                    obj = ud.getTopic().findItem(itemcount);
                                    if (obj == null) {
                                        this.debug("Itemsuche mit PgNum " + itemcount + " liefert null!");
                                    } else {
                                        this.debug("Item found with PgNum " + itemcount + " " + obj);
                                    }

                                    if (obj != null) {
                                        itemID = obj.getId();
                                    }
                                    // Items in a bad state whose state may not be ignored are
                                    // shown through displayPDF.jsp with the error; the random x
                                    // parameter makes each URL unique so browsers do not serve a
                                    // cached page.
                                    if (obj != null && obj.badStatus() && !obj.ignoreBadStatus()) {
                                        this.debug("badStatus [" + obj.badStatusBubbleHelp(ud.lang()) + "]: redirecting to displayPDF.jsp...");
                                        this.redirect(ud.getBaseURL(), "displayPDF.jsp?pgcount=" + itemcount + "&pgid=" + ANencoding.encodeIDforHTML(itemID) + "&ignoreerror=no" + "&x=" + Math.random(), response);
                                        return;
                                    }

                                    // Pages are copied into the data pool only outside special
                                    // display mode; there solbevio.jsp shows them without a copy.
                                    if (obj != null && ud != null && ud.getTopic() != null && !ud.getTopic().isSpecDispMode()) {
                                        this.debug("getting page from server...");
                                        if (obj != null && ud.getTopic().getDataPool() != null) {
                                            this.debug("copying page " + obj.getId() + ", topictype=" + ud.getTopic().getTopicType());
                                            if (!ud.getTopic().copyItem(obj, ud.getTopic().getDataPool().getFullname())) {
                                                cannotCopy = true;
                                            }
                                        } else {
                                            this.debug("...cannot copy 1");
                                            cannotCopy = true;
                                        }
                                    } else {
                                        if (ud.getTopic() == null) {
                                            this.debug("...cannot copy: ud.getTopic()==null");
                                        } else if (ud.getTopic().isSpecDispMode()) {
                                            this.debug("...cannot copy: isSpecDispMode()");
                                        } else {
                                            this.debug("...cannot copy: obj==null etc.");
                                        }

                                        cannotCopy = true;
                                    }
                                }

                                // In special display mode cannotCopy is true, yet the page is
                                // still shown through solbevio.jsp whenever the item was found.
                                if ((!cannotCopy || ud.getTopic().isSpecDispMode()) && obj != null) {
                                    this.debug("displaying page...");
                                    pdfNameForDisplayJSP = obj.getPDFdisplayJSPName();
                                    if (ud.getTopic().isSpecDispMode()) {
                                        this.debug("  solbevio.jsp...");
                                        this.redirect(ud.getBaseURL(), "solbevio.jsp?topic=" + pdfNameForDisplayJSP + "&pgcount=" + itemcount + "&pgid=" + ANencoding.encodeIDforHTML(itemID) + "&ignoreerror=no" + "&x=" + Math.random(), response);
                                    } else {
                                        this.debug("  pdfNameForDisplayJSP... [" + pdfNameForDisplayJSP + "]");
                                        this.redirect(ud.getBaseURL(), pdfNameForDisplayJSP + "?x=" + Math.random(), response);
                                    }
                                    break;
                                }

                                // Reached when the copy failed or no item matched; the message
                                // names the item id and the topic's last error.
                                this.debug("displaying errormsg...");
                                msg = getMsg(ud.lang(), "copyPageFailed");
                                if (obj != null) {
                                    msg = msg + "\n'" + obj.getId() + "'";
                                }

                                if (ud.getTopic().getLastError() != null && !ud.getTopic().getLastError().equals("")) {
                                    msg = msg + " (" + ud.getTopic().getLastError() + ")";
                                }

                                new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
                                return;
                            case 8:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Going home drops the item selection and the topic and turns off
                                // zenlevan as the start page, so home is shown on the next start.
                                ud.setSelectedItem(null);
                                ud.deactivateSelectedTopic();
                                ANuserInfos ui = ud.getUserInfos();
                                if (ui != null) {
                                    ui.setZenleVanAsStartpage(false);
                                }

                                this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                break;
                            case 9:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Same as home except that the zenlevan start page setting stays
                                // as it is.
                                ud.setSelectedItem(null);
                                ud.deactivateSelectedTopic();
                                this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                break;
                            case 10:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                ud.setSelectedItem(null);
                                this.displayMsg(jspName, "dradanix_help.jsp", ud, response);
                                break;
                            case 11:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // The action value is the language name; the same page is shown
                                // again in the new language.
                                mylang = action.value();
                                this.debug("ACTION_LANG --> " + mylang);
                                ud.setLanguage(mylang, httpSession);
                                this.debug("ACTION_LANG, switching to pg " + jspName);
                                this.redirect(ud.getBaseURL(), jspName, response);
                                break;
                            case 12:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                Userdata.clearErrorMsg();
                                this.returnFromMsg(response, ud);
                                break;
                            case 13:
                            case 14:
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Selections and statuses are stored before paging so they are not
                                // lost when other rows come into view.
                                this.assignNewStatus(ud, sessionID, request);
                                paged = false;
                                // Backward moves (13 previous page, 18 previous line, 19 start)
                                // and forward moves (14, 20, 21) call the matching pager method.
                                if (action.id() != 13 && action.id() != 18 && action.id() != 19) {
                                    switch (action.id()) {
                                        case 14:
                                            paged = ud.getTopic().getPager().nextPage();
                                            break;
                                        case 20:
                                            paged = ud.getTopic().getPager().nextLine();
                                            break;
                                        case 21:
                                            paged = ud.getTopic().getPager().toEnd();
                                    }
                                } else {
                                    switch (action.id()) {
                                        case 13:
                                            paged = ud.getTopic().getPager().prevPage();
                                            break;
                                        case 18:
                                            paged = ud.getTopic().getPager().prevLine();
                                            break;
                                        case 19:
                                            paged = ud.getTopic().getPager().toStart();
                                    }
                                }

                                this.redirect(ud.getBaseURL(), ud.getOrderWorkflowJSPname(), response);
                                break;
                            case 15:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // The option reader fails only without Userdata; in that case the
                                // user is logged out and sent to the login page.
                                if (!this.checkItemListOptions(ud, request)) {
                                    msg = getMsg(ud.lang(), "pagelistNIL");
                                    new HtmlErrMsg(request, ud.lang(), msg, "../dradanix", response);
                                    ud.setLoggedIn(false);
                                    return;
                                } else {
                                    this.redirect(ud.getBaseURL(), jspName, response);
                                }
                                break;
                            case 16:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                ud.setSelectedItem(null);
                                this.redisplayPages(request, response, ud);
                                break;
                            case 17:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                ud.setSelectedItem(null);
                                // The topic is released before the topic settings page is opened;
                                // HTML5 clients with big buttons get prefer.jsp instead.
                                ud.deactivateSelectedTopic();
                                if (ud.supportsHTML5() && ud.bigbuttOn()) {
                                    this.redirect(ud.getBaseURL(), "prefer.jsp", response);
                                } else {
                                    this.redirect(ud.getBaseURL(), "dradanix_prefer_topic.jsp", response);
                                }
                                break;
                            case 22:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // All topic lists are read again and the current page is shown
                                // anew.
                                this.doReReadOrd(ud, sessionID);
                                String destJSP = ud.getJspName();
                                ud.setJspName(destJSP);
                                this.redirect(ud.getBaseURL(), destJSP, response);
                                break;
                            case 23:
                                // With changed statuses the mail form is filled only when a new
                                // negative status exists, and the changes are then sent. This
                                // happens before sendStatus, while the mailing flags set by
                                // assignNewStatus are still in place. Without changes the form is
                                // filled anyway, so the user can still write a mail.
                                this.assignNewStatus(ud, sessionID, request);
                                if (this.hasNewStatus(ud, request, -1)) {
                                    boolean hasNewBad = this.hasNewBadStatus(ud);
                                    if (hasNewBad && md != null) {
                                        this.tranferMailInfos(ud, request, md, false, false);
                                    }

                                    if (!this.sendStatus(ud, sessionID, request)) {
                                        String error = ud.getTopic().getLastError();
                                        if (error != null && error.length() > 0) {
                                            this.debug("ACTION_MAIL, error=" + error);
                                        }
                                    }
                                } else if (md != null) {
                                    this.tranferMailInfos(ud, request, md, false, false);
                                }

                                // The mail page opens only when Maildata exists; otherwise the
                                // current page is shown again.
                                if (md != null) {
                                    this.redirect(ud.getBaseURL(), "mail.jsp", response);
                                } else {
                                    jspName = ud.getJspName();
                                    this.redirect(ud.getBaseURL(), jspName, response);
                                }
                                break;
                            case 24:
                            case 25:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                request.getParameter("listtypetext");
                                // The text list also switches the topic to single pages, since
                                // double pages are only offered in the icon list.
                                if (action.id() == 24) {
                                    this.debug("LISTTYPE changed to TEXT");
                                    ud.setPageListType(0);
                                    ud.getTopic().getTopicItemListView().setDispAsSinglePages();
                                } else {
                                    this.debug("LISTTYPE changed to ICON");
                                    ud.setPageListType(1);
                                }

                                this.redisplayPages(request, response, ud);
                                break;
                            case 27:
                            case 28:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // 27 opens PDFs in a new window and 28 in the same one.
                                ud.setPDFinNewWindow(action.id() == 27);
                                this.redisplayPages(request, response, ud);
                                break;
                            case 29:
                            case 30:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Only OK (29) applies the form; cancel (30) returns without
                                // changes.
                                if (action.id() == 29) {
                                    this.processUserPreferences(ud, request, false);
                                }

                                this.redisplayPages(request, response, ud);
                                break;
                            case 31:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                mydestjsp = ud.getAboutJSPname();
                                // Asking for the about page while on it shows the list again
                                // instead of storing the about page as its own back target.
                                if (ud.getJspName().equals(mydestjsp)) {
                                    this.redisplayPages(request, response, ud);
                                    return;
                                }

                                ud.setSelectedItem(null);
                                this.displayMsg(jspName, mydestjsp, ud, response);
                                break;
                            case 32:
                                this.debugl("ACTION_SELECT_WORKFLOW...");
                                LoginUserList.activity(sessionID, ud.getUsername());
                                selWorkflow = getTopicID(action.value());
                                if (selWorkflow != null && !selWorkflow.equals("")) {
                                    this.debug("doPost(): ACTION_SELECT_WORKFLOW: workflow name=" + selWorkflow);
                                    mydestjsp = this.processWorkflowAction(ud, request, response, selWorkflow, sessionID, "doPost()");
                                    if (mydestjsp == null) {
                                        return;
                                    }

                                    this.debugl("doPost(): ACTION_SELECT_WORKFLOW: redirecting to " + mydestjsp + " ...");
                                    this.redirect(ud.getBaseURL(), mydestjsp, response);
                                }
                                break;
                            case 33:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Without JavaScript the HTML upload page opens, with jQuery
                                // upload upload_jQ.jsp, and otherwise upload_JS.jsp.
                                if (!ud.getJavaScriptEnabled()) {
                                    this.redirect(ud.getBaseURL(), "upload.jsp", response);
                                } else if (ud.getJQueryUpload()) {
                                    this.redirect(ud.getBaseURL(), "upload_jQ.jsp", response);
                                } else {
                                    this.redirect(ud.getBaseURL(), "upload_JS.jsp", response);
                                }
                                break;
                            case 34:
                            case 35:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // The history is loaded for both the menu entry and the reread
                                // button; on failure the error page leads back to whichever list
                                // page is active.
                                if (!ANservletOps.getTopicHistory(ud)) {
                                    destjsp = ud.getOrderWorkflowJSPname();
                                    if (ud.isTreeNodeJSP()) {
                                        destjsp = ud.getTreeNodeJSPname();
                                    } else if (ud.isFlatplanJSP()) {
                                        destjsp = ud.getFlatplanJSPname();
                                    } else if (ud.isI2KPortalJSP()) {
                                        destjsp = ud.getI2KPortalJSPname();
                                    }

                                    msg = getMsg(ud.lang(), "couldnotGetHistory");
                                    new HtmlErrMsg(request, ud.lang(), msg, destjsp, response);
                                    return;
                                }

                                this.redirect(ud.getBaseURL(), "dradanix_protocol.jsp", response);
                                break;
                            case 36:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                this.redisplayPages(request, response, ud);
                                break;
                            case 37:
                            case 38:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Editing rights are checked first; then 37 sets the ready status
                                // and 38 the correction status through changeStatusForAll.
                                if (!ud.hasEditPermission()) {
                                    this.displayMsg(jspName, "dradanix_noperm.jsp", ud, response);
                                    return;
                                }

                                if (!this.changeStatusForAll(ud, sessionID, request, action.id() == 37, false)) {
                                    String error = ud.getTopic().getLastError();
                                    if (error != null && error.length() > 0) {
                                        this.debug("ACTION_STATUS_FORPRINT, error=" + error);
                                    }
                                }

                                this.redirect(ud.getBaseURL(), ud.getOrderWorkflowJSPname(), response);
                                break;
                            case 39:
                                this.debug("ACTION_SELECT_BOOKLET...");
                                LoginUserList.activity(sessionID, ud.getUsername());
                                order = getTopicID(action.value());
                                if (order != null && !order.equals("")) {
                                    this.debug("ACTION_SELECT_BOOKLET: ordername=" + order);
                                    // The order is activated as topic type 0; a topic that is not
                                    // in order mode ends the request with no response written
                                    // here.
                                    msg = this.activateSelectedTopic(order, ud, sessionID, 0);
                                    if (ud.getTopic() != null && !ud.getTopic().isOrderMode()) {
                                        return;
                                    }

                                    // A null message means success; a later booklet lookup may
                                    // still produce an error text.
                                    if (msg == null) {
                                        msg = this.getBookletsForSelectedTopic(ud);
                                    }

                                    if (msg != null) {
                                        new HtmlErrMsg(request, ud.lang(), msg, ud.getHomeJSPname(), response);
                                        return;
                                    }

                                    cannotCopy = false;
                                    // With booklets the booklet page opens; without them, or
                                    // without a topic, the user returns home.
                                    if (ud.getTopic() != null && ud.getTopic().hasBooklets()) {
                                        this.redirect(ud.getBaseURL(), ud.getOrderBookletsJSPname(), response);
                                        return;
                                    }

                                    this.debug("ACTION_SELECT_BOOKLET: topic == null oder keine Booklets!!");
                                }

                                this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                break;
                            case 40:
                                this.debug("ACTION_COPYBOOKLET...");
                                LoginUserList.activity(sessionID, ud.getUsername());
                                ANbookletObject bkl = null;
                                cannotCopy = false;
                                // The booklet count comes from the copybooklet parameter, or the
                                // action value when that is missing.
                                String selBookletIndex = request.getParameter("copybooklet");
                                if (selBookletIndex == null) {
                                    selBookletIndex = action.value();
                                }

                                if (selBookletIndex == null || selBookletIndex.equals("")) {
                                    if (selBookletIndex == null) {
                                        this.warn("doPost(), COPYBOOKLET: selBookletIndex is null!!");
                                    }

                                    cannotCopy = true;
                                }

                                if (!cannotCopy) {
                                    this.debug("BookletIndex vor=" + selBookletIndex);
                                    count = -1;
                                    // Integer.parseInt throws for a non-numeric count; a negative
                                    // count keeps cannotCopy set, so the error page follows.
                                    count = Integer.parseInt(selBookletIndex);
                                    cannotCopy = count < 0;
                                    bkl = (ANbookletObject)ud.getTopic().getTopicBooklets().findItem(count);
                                    if (bkl == null) {
                                        this.debug("Booklet-Itemsuche mit " + count + " liefert null!");
                                    } else {
                                        this.debug("ermittelter BookletIndex=" + selBookletIndex);
                                    }
                                }

                                if (bkl != null && ud.getTopic().getDataPool() != null) {
                                    this.debug("copying booklet " + bkl.getFilename());
                                    // The booklet is marked as loading before the copy. On success
                                    // the returned object replaces it, and only that returned
                                    // object is used afterwards.
                                    bkl.setStartLoading();
                                    mybkl = ud.getTopic().copyBooklet(bkl, ud.getTopic().getDataPool().getFullname());
                                    if (mybkl == null) {
                                        cannotCopy = true;
                                    } else {
                                        bkl = mybkl;
                                    }
                                } else {
                                    cannotCopy = true;
                                }

                                if (cannotCopy) {
                                    msg = getMsg(ud.lang(), "copyBookletFailed");
                                    if (bkl != null) {
                                        msg = msg + "\n'" + bkl.getId() + "'";
                                    }

                                    new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
                                } else {
                                    this.redirect(ud.getBaseURL(), ud.getOrderBookletsJSPname(), response);
                                }
                                break;
                            case 41:
                            case 42:
                            case 43:
                                // 41 sends the statuses before logging out, 42 logs out without
                                // sending, and 43 cancels and returns to the list.
                                if (action.id() == 41) {
                                    if (!this.sendStatus(ud, sessionID, request)) {
                                    }
                                } else if (action.id() == 43) {
                                    this.redirect(ud.getBaseURL(), ud.getOrderWorkflowJSPname(), response);
                                    return;
                                }

                                ud.setLoggedIn(false);
                                ud.deactivateSelectedTopic();
                                Userdata.clearErrorMsg();
                                this.redirect(ud.getBaseURL(), "", response);
                                LoginServlet.logout(request);
                                break;
                            case 44:
                                this.debug("doPost(), ACTION_PAGEFLIP....");
                                if (ud == null) {
                                    return;
                                }

                                destdir = null;
                                reldir = "";
                                list = null;
                                topicname = "";
                                // Page-flip data go to the topic's data pool; without a topic or
                                // pool nothing is prepared and the request falls through to the
                                // steps below.
                                if (ud.getTopic() != null && ud.getTopic().getDataPool() != null) {
                                    destdir = ud.getTopic().getDataPool().getFullname();
                                    reldir = ud.getTopic().getDataPool().getDirname();
                                }

                                this.debug("doPost(), ACTION_PAGEFLIP: topicpath=" + destdir);
                                this.debug("                           relatpath=" + reldir);
                                String srcDir = ud.getApplicationRootDir() + "/" + "files";
                                if (ud.getTopic() != null) {
                                    list = ud.getTopic().getTopicItems();
                                    topicname = ud.getTopic().getTopicName();
                                }

                                // This POST path always prepares the Flash page flip over the
                                // whole item list and opens pageflip.jsp in the topic's folder.
                                if (destdir != null && list != null) {
                                    ud.getTopic().getCsvAutoVariantType();
                                    useOnlyLowResImages = ud.getUseOnlyLowResImagesInPageFlip();
                                    pgflp = new PageFlip(useOnlyLowResImages);
                                    pgflp.preparePageFlip(srcDir, list, destdir, ud.lang());
                                    ud.setPageFlip(pgflp);
                                    this.redirect(ud.getBaseURL(), topicname + "/" + "pageflip.jsp", response);
                                    break;
                                }

                                // The JSP names carry a "../" prefix here, as in the
                                // close-pageflip case.
                                if (ud.nothingSelected()) {
                                    this.redirect(ud.getBaseURL(), "../" + ud.getHomeJSPname(), response);
                                    break;
                                }

                                this.redisplayPages(request, response, ud);
                                break;
                            case 45:
                                if (ud.nothingSelected()) {
                                    this.redirect(ud.getBaseURL(), "../" + ud.getHomeJSPname(), response);
                                } else {
                                    mydestjsp2 = ud.getOrderWorkflowJSPname();
                                    this.redirect(ud.getBaseURL(), "../" + mydestjsp2, response);
                                }
                                break;
                            case 46:
                            case 47:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                if (ud.getTopic() != null && !ud.nothingSelected()) {
                                    // Switching the view needs Doublepagedata in the session;
                                    // without it the user is sent home.
                                    if (dpd == null) {
                                        this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                    } else {
                                        if (action.id() == 46) {
                                            ud.getTopic().setDispAsDoublePages(true);
                                        } else {
                                            ud.getTopic().setDispAsSinglePages(true);
                                        }

                                        this.redisplayPages(request, response, ud);
                                    }
                                } else {
                                    this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                }
                                break;
                            case 48:
                                this.debug("doPost(), ACTION_START_DOUBLEPAGES...");
                                LoginUserList.activity(sessionID, ud.getUsername());
                                if (ud.nothingSelected()) {
                                    this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                } else if (dpd == null) {
                                    this.redirect(ud.getBaseURL(), ud.getOrderWorkflowJSPname(), response);
                                } else {
                                    // Same start-page rule as in processEvent; parseInt throws
                                    // when neither the parameter nor the value holds a number.
                                    pg = -1;
                                    selDblPageIndex = request.getParameter("startdoublepages");
                                    if (selDblPageIndex == null) {
                                        selDblPageIndex = action.value();
                                    }

                                    pg = Integer.parseInt(selDblPageIndex);
                                    if (ud.getTopic().hasTopicItems()) {
                                        dpd.setItemlist(ud, ud.getTopic().getTopicItems());
                                        dpd.gotoPage(pg);
                                    }

                                    this.displayMsg(jspName, "dradanix_doublepages.jsp", ud, response);
                                }
                                break;
                            case 49:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                this.openDoublePagePDFHandler(ud, jspName, action, request, response);
                                break;
                            case 50:
                                this.debugl("doPost(), ACTION_SELECT_TREEFOLDER...");
                                LoginUserList.activity(sessionID, ud.getUsername());
                                selTreeFolder = getTopicID(action.value());
                                if (selTreeFolder != null && !selTreeFolder.equals("")) {
                                    // Without JavaScript the folder is activated as topic type 2
                                    // and its overview images are fetched here; with JavaScript
                                    // processTreefolderAction does the work and picks the target
                                    // page.
                                    if (!ud.withJavaScript()) {
                                        this.debug("ACTION_SELECT_TREEFOLDER: treeFolder name=" + selTreeFolder);
                                        msg = this.activateSelectedTopic(selTreeFolder, ud, sessionID, 2);
                                        if (msg == null) {
                                            msg = this.getItemOvwImagesForSelectedTopic(ud);
                                        }

                                        // On any failure the topic is released so home does not
                                        // show a half-loaded folder.
                                        if (msg != null) {
                                            ud.deactivateSelectedTopic();
                                            this.debug("ACTION_SELECT_TREEFOLDER: Fehler: " + msg);
                                            new HtmlErrMsg(request, ud.lang(), msg, ud.getHomeJSPname(), response);
                                        } else {
                                            mydestjsp = ud.getOrderWorkflowJSPname();
                                            this.redirect(ud.getBaseURL(), mydestjsp, response);
                                        }
                                    } else {
                                        this.debugl("ACTION_SELECT_TREEFOLDER: action-value=" + action.value());
                                        this.debugl("ACTION_SELECT_TREEFOLDER: treeNode name=" + selTreeFolder);
                                        mydestjsp = this.processTreefolderAction(ud, request, response, selTreeFolder, sessionID, "doPost()");
                                        if (mydestjsp == null) {
                                            return;
                                        }

                                        this.debugl("doPost(): ACTION_SELECT_TREEFOLDER: redirecting to " + mydestjsp + " ...");
                                        this.redirect(ud.getBaseURL(), mydestjsp, response);
                                    }
                                }
                                break;
                            case 51:
                                this.debugl("ACTION_SELECT_TREENODE...");
                                LoginUserList.activity(sessionID, ud.getUsername());
                                nodeid = action.value();
                                this.debug("ACTION_SELECT_TREENODE: nodeID (action-value)=" + nodeid);
                                if (ud.getTopic() == null) {
                                    this.debug("ACTION_SELECT_TREENODE: topic == null!");
                                    this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                } else {
                                    ANtree tree = ud.getTopic().getTree();
                                    this.debug("ACTION_SELECT_TREENODE: tree=" + tree);
                                    if (tree != null) {
                                        // The node's unique id is reduced to its plain id before
                                        // the tree activates it; a failed activation is only
                                        // logged.
                                        String selTreeNode = getTopicID(nodeid);
                                        String id = ANtopicObject.getIdFromUniqueID(selTreeNode);
                                        msg = null;
                                        this.debug("ACTION_SELECT_TREENODE, activating node " + id + "...");
                                        boolean activated = tree.activateNode(id);
                                        if (activated) {
                                            this.debug("...done [activating node]");
                                        } else {
                                            this.debug("...failed! [activating node]");
                                        }

                                        // A leaf node loads its items and shows the item list; an
                                        // inner node shows the tree-node page so the user can go
                                        // deeper. Without a tree no response is written here.
                                        if (tree.activeNodeIsLeaf()) {
                                            this.debug("ACTION_SELECT_TREENODE, activeNodeIsLeaf!");
                                            msg = ANservletOps.getItemsForNode(ud);
                                            if (msg != null) {
                                                ud.deactivateSelectedTopic();
                                                this.debug("ACTION_SELECT_TREENODE: Fehler: " + msg);
                                                new HtmlErrMsg(request, ud.lang(), msg, ud.getHomeJSPname(), response);
                                            } else {
                                                mydestjsp = ud.getOrderWorkflowJSPname();
                                                this.redirect(ud.getBaseURL(), mydestjsp, response);
                                            }
                                        } else {
                                            this.redirect(ud.getBaseURL(), ud.getTreeNodeJSPname(), response);
                                        }
                                    }
                                }
                                break;
                            case 52:
                            case 53:
                            case 54:
                            case 55:
                            case 69:
                            case 95:
                            case 96:
                            case 97:
                            case 98:
                            case 99:
                            case 160:
                            case 161:
                            case 162:
                            case 163:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Each list the user may view gets a new code derived from its own
                                // current code, so lists can end up with different codes after the
                                // same click.
                                if (ud.getUserInfos().allowViewOrder()) {
                                    this.setOrderlistSort(ud, action);
                                }

                                if (ud.getUserInfos().allowViewWorkflow()) {
                                    this.setWorkflowlistSort(ud, action);
                                }

                                if (ud.getUserInfos().allowViewTreeFolder()) {
                                    this.setTreeFolderlistSort(ud, action);
                                }

                                this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                break;
                            case 56:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                ud.setSelectedItem(null);
                                // HTML5 clients with big buttons get prefer.jsp; others get the
                                // page settings form, which processUserPreferences recognises by
                                // its JSP name.
                                if (ud.supportsHTML5() && ud.bigbuttOn()) {
                                    this.redirect(ud.getBaseURL(), "prefer.jsp", response);
                                } else {
                                    this.redirect(ud.getBaseURL(), "dradanix_prefer.jsp", response);
                                }
                                break;
                            case 57:
                            case 58:
                            case 73:
                            case 74:
                                result = null;
                                LoginUserList.activity(sessionID, ud.getUsername());
                                String segmentvalue = request.getParameter("segmentvalue");
                                this.debug("JS_ACTION_SELECT_*_ITEMS, segmentvalue=" + segmentvalue);
                                // 57 and 73 select all items and 58 and 74 clear the selection;
                                // segmentvalue is passed on to the topic's selectAll.
                                if (action.id() != 57 && action.id() != 73) {
                                    this.debug("SELECT_NO_ITEMS");
                                } else {
                                    this.debug("SELECT_ALL_ITEMS");
                                }

                                if (ud.getTopic() != null) {
                                    result = ud.getTopic().selectAll(ud, action.id() == 57 || action.id() == 73, segmentvalue);
                                }

                                // Only the form buttons (57, 58) redirect; the script ids (73, 74)
                                // get the text from selectAll, or an empty text when it returns
                                // null.
                                if (action.id() == 57 || action.id() == 58) {
                                    this.redirect(ud.getBaseURL(), ud.getOrderWorkflowJSPname(), response);
                                }

                                if (result == null) {
                                    result = "";
                                }

                                this.sendResult(response, result);
                                break;
                            case 59:
                            case 60:
                            case 61:
                            case 101:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // The history view is re-sorted and the protocol page shown again.
                                this.setHistorylistSort(ud, action);
                                this.redirect(ud.getBaseURL(), "dradanix_protocol.jsp", response);
                                break;
                            case 62:
                            case 63:
                            case 64:
                            case 65:
                            case 66:
                            case 67:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Backward moves (62 page, 64 line, 65 start) and forward moves
                                // (63, 66, 67) go to the topic's history methods.
                                if (action.id() != 62 && action.id() != 64 && action.id() != 65) {
                                    switch (action.id()) {
                                        case 63:
                                            paged = ud.getTopic().nextHistoryPage();
                                            break;
                                        case 66:
                                            paged = ud.getTopic().nextHistoryLine();
                                            break;
                                        case 67:
                                            paged = ud.getTopic().toHistoryEnd();
                                    }
                                } else {
                                    switch (action.id()) {
                                        case 62:
                                            paged = ud.getTopic().prevHistoryPage();
                                            break;
                                        case 64:
                                            paged = ud.getTopic().prevHistoryLine();
                                            break;
                                        case 65:
                                            paged = ud.getTopic().toHistoryStart();
                                    }
                                }

                                this.redirect(ud.getBaseURL(), "dradanix_protocol.jsp", response);
                                break;
                            case 68:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Asking for the version page while on it shows the list again, as
                                // for the about page.
                                if (ud.getJspName().equals("dradanix_version.jsp")) {
                                    this.redisplayPages(request, response, ud);
                                } else {
                                    ud.setSelectedItem(null);
                                    this.displayMsg(jspName, "dradanix_version.jsp", ud, response);
                                }
                                break;
                            case 70:
                                this.debugl("ACTION_SELECT_GROUP...");
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // An empty group name writes no response.
                                selGroup = getGroupID(action.value());
                                this.debug("doPost: selGroup=" + selGroup);
                                if (selGroup != null && selGroup.length() > 0) {
                                    this.debug("doGet: ACTION_SELECT_GROUP: groupname=" + selGroup);
                                    ud.setSelectedGroup(selGroup);
                                    this.redirect(ud.getBaseURL(), ud.getHomeGroupJSPname(), response);
                                }
                                break;
                            case 71:
                                result = null;
                                itemcount = -1;
                                LoginUserList.activity(sessionID, ud.getUsername());
                                String shiftkeystr = request.getParameter("shiftkey");
                                String ctrlkeystr = request.getParameter("ctrlkey");
                                String altkeystr = request.getParameter("altkey");
                                String metakeystr = request.getParameter("metakey");
                                // A modifier counts as pressed when its parameter is present at
                                // all. On a Mac, ctrl is replaced by alt or meta, so a request
                                // with metakey alone selects as with ctrl.
                                boolean shiftkey = shiftkeystr != null;
                                boolean ctrlkey = ctrlkeystr != null;
                                boolean altkey = altkeystr != null;
                                boolean metakey = metakeystr != null;
                                if (ud.isMac()) {
                                    ctrlkey = altkey || metakey;
                                }

                                this.debug("JS_SELECTITEM_WITH_COUNT: id=" + action.id() + " value=" + action.value() + ", shiftkey=" + shiftkey + ", ctrltkey=" + ctrlkey);
                                // The action value is the item count; parseInt throws for a
                                // non-numeric value, and a negative count leaves an empty result.
                                itemcount = Integer.parseInt(action.value());
                                if (itemcount > -1 && ud.getTopic() != null) {
                                    result = ud.getTopic().selectItem(ud, itemcount, shiftkey, ctrlkey);
                                }

                                if (result == null) {
                                    result = "";
                                }

                                this.sendResult(response, result);
                                break;
                            case 72:
                                String directvalue;
                                result = null;
                                LoginUserList.activity(sessionID, ud.getUsername());
                                this.debug("JS_ACTION_SELECTSTATUS, id=" + action.id() + " value=" + action.value());
                                // The value has the form <prefix><count>=<status>, and four
                                // leading characters are dropped from the part before '='.
                                // Example: "xxxx12=3" gives count 12 and status 3. A value without
                                // '=' or with a negative count ends with no response.
                                String[] splitted = action.value().split("=");
                                if (splitted.length < 2) {
                                    return;
                                }

                                itemcount = Integer.parseInt(splitted[0].substring(4));
                                int stat = Integer.parseInt(splitted[1]);
                                if (itemcount < 0) {
                                    return;
                                }

                                this.debug(action.value() + " -> itemcount=" + itemcount + ", stat=" + stat);
                                directvalue = request.getParameter("direct");
                                boolean sendDirectly = false;
                                // direct=on (any case) sends the status to the server at once;
                                // otherwise it is only chosen in the item list.
                                sendDirectly = directvalue != null && directvalue.equalsIgnoreCase("on");

                                this.debug("JS_ACTION_SELECTSTATUS, sendDirectly=" + sendDirectly);
                                if (sendDirectly) {
                                    result = ud.getTopic().sendStatusByCount(itemcount, stat);
                                } else {
                                    result = ud.getTopic().selectStatusByCount(itemcount, stat);
                                }

                                if (result == null) {
                                    result = "";
                                }

                                this.sendResult(response, result);
                                break;
                            case 75:
                                result = null;
                                itemID = "";
                                LoginUserList.activity(sessionID, ud.getUsername());
                                this.debug("JS_SELECTITEMFORBOOKLET: id=" + action.id() + " value=" + action.value());
                                // The action value is the item id; the topic selects it among its
                                // booklet items.
                                itemID = action.value();
                                if (itemID != null && ud.getTopic() != null) {
                                    result = ud.getTopic().selectItemInBookletItems(ud, itemID);
                                }

                                if (result == null) {
                                    result = "";
                                }

                                this.sendResult(response, result);
                                break;
                            case 76:
                                result = null;
                                ud.getTopic().clearError();
                                result = ud.getTopic().actualizeMessageLine();
                                // The message line is closed with "###" unless it already ends
                                // with '#'; an empty line is left empty.
                                if (result.length() > 0 && result.charAt(result.length() - 1) != '#') {
                                    result = result + "###";
                                }

                                if (result == null) {
                                    result = "";
                                }

                                this.sendResult(response, result);
                                break;
                            case 88:
                            case 89:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // The balloon-tip setting is kept on the topic (88 on, 89 off);
                                // without a topic or selection the user is sent home.
                                if (ud.getTopic() != null && !ud.nothingSelected()) {
                                    ud.getTopic().setImgBalloontips(action.id() == 88);
                                    this.redisplayPages(request, response, ud);
                                } else {
                                    this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                }
                                break;
                            case 90:
                            case 91:
                            case 92:
                            case 93:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // The topic gets its new sort code and the list is shown again.
                                this.setItemlistSort(ud, action);
                                this.redisplayPages(request, response, ud);
                                break;
                            case 94:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // An invalid or unknown page number shows an error page that leads
                                // back to the current page.
                                if (!this.gotoPageNum(request, ud)) {
                                    msg = getMsg(ud.lang(), "illegalPageNum");
                                    new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
                                    return;
                                } else {
                                    this.redisplayPages(request, response, ud);
                                }
                                break;
                            case 102:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Same check for the history filter; the protocol page opens on
                                // success.
                                if (!this.gotoHistPageNum(request, ud, false)) {
                                    msg = getMsg(ud.lang(), "illegalPageNum");
                                    new HtmlErrMsg(request, ud.lang(), msg, jspName, response);
                                    return;
                                } else {
                                    this.redirect(ud.getBaseURL(), "dradanix_protocol.jsp", response);
                                }
                                break;
                            case 103:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Resetting the filter cannot fail once a history list exists, and
                                // the protocol page opens either way.
                                if (!this.gotoHistPageNum(request, ud, true)) {
                                }

                                this.redirect(ud.getBaseURL(), "dradanix_protocol.jsp", response);
                                break;
                            case 111:
                            case 112:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Only OK (111) applies the topic settings; both buttons return
                                // home.
                                if (action.id() == 111) {
                                    this.processUserPreferences(ud, request, false);
                                }

                                this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                break;
                            case 120:
                            case 121:
                                this.debug("ACTION_SYSTEM_VALIDATION, ACTION_SYSTEM_CALIBRATION...");
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // 120 opens lansaRex.jsp and 121 opens lansaRexCal.jsp, each with
                                // the current page as back target.
                                if (action.id() == 120) {
                                    this.displayMsg(jspName, "lansaRex.jsp", ud, response);
                                } else {
                                    this.displayMsg(jspName, "lansaRexCal.jsp", ud, response);
                                }
                                break;
                            case 130:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                this.redirect(ud.getBaseURL(), "zenlevan.jsp", response);
                                break;
                            case 132:
                                this.debug("ACTION_RESTART_ZENLEVAN...");
                                this.redirect(ud.getBaseURL(), "zenlevan.jsp", response);
                                break;
                            case 133:
                                this.debug("ACTION_GOTONODE_ZENLEVAN...");
                                // POST only logs the topic id and records activity; it writes no
                                // response.
                                order = action.value();
                                this.debug("topicid=" + order);
                                LoginUserList.activity(sessionID, ud.getUsername());
                                break;
                            case 150:
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Returns to the last page shown, or home when none is recorded.
                                if (ud.getLastJspName() != null && ud.getLastJspName().length() > 0) {
                                    this.redirect(ud.getBaseURL(), ud.getLastJspName(), response);
                                } else {
                                    this.redirect(ud.getBaseURL(), ud.getHomeJSPname(), response);
                                }
                                break;
                            case 170:
                                this.debugl("ACTION_SELECT_I2KPORTAL...");
                                mymydestjsp = null;
                                LoginUserList.activity(sessionID, ud.getUsername());
                                // Same portal handling as in processEvent; when
                                // processPortalAction returns null, no redirect is sent here.
                                nodeid = action.value();
                                String selI2KPortal = getTopicID(action.value());
                                mymydestjsp = this.processPortalAction(ud, request, response, nodeid, selI2KPortal, sessionID, "doPost");
                                if (mymydestjsp != null) {
                                    this.debug("ACTION_SELECT_I2KPORTAL: redirecting to " + mymydestjsp + " ...");
                                    this.redirect(ud.getBaseURL(), mymydestjsp, response);
                                }
                                break;
                            case 198:
                            case 199:
                                if (action.id() == 198) {
                                    this.debug("ACTION_TEST...");
                                    this.redirect(ud.getBaseURL(), "test.jsp", response);
                                } else if (action.id() == 199) {
                                    this.debug("ACTION_TEST2...");
                                    this.redirect(ud.getBaseURL(), "test_CSS3.jsp", response);
                                } else {
                                    this.redirect(ud.getBaseURL(), "tordano.jsp", response);
                                }
                                break;
                            default:
                                break;
                        }

                    } else {
                        // The server connection is gone, so the user is logged out and sent to the
                        // login page with an invalid-session message, unless the request was a
                        // logout.
                        ud.setLoggedIn(false);
                        if (action.id() != 1) {
                            Userdata.setErrorMsg("_ALL.invalidSession");
                        } else {
                            Userdata.clearErrorMsg();
                        }

                        msg = getMsg(ud.lang(), "invalidSession");
                        this.debug("...isConnected=FALSE " + msg);
                        this.redirect("", "../dradanix", response);
                    }
                } else {
                    // No Userdata, or a user who is not logged in: the message language falls back
                    // to German, the user goes to index.jsp, and the session loses its
                    // myConnection attribute.
                    if (action.id() != 1) {
                        Userdata.setErrorMsg("_ALL.invalidSession");
                    } else {
                        Userdata.clearErrorMsg();
                    }

                    if (ud == null) {
                        lang = "German";
                    } else {
                        lang = ud.lang();
                    }

                    msg = getMsg(lang, "", "invalidSession");
                    this.error("doPost(), ...Userdata ist null: " + msg);
                    this.redirect("", "index.jsp", response);
                    httpSession.removeAttribute("myConnection");
                }
            }
        }
    }
}

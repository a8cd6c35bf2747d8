/*
 * Holds one row of a production list (node, object, issue, sheet, deadline in epoch seconds,
 * planned, actual and passed page counts, and a flatplan state) and renders it as HTML table
 * cells. toHtml emits the cells chosen by its column flags. It fills the deadline cell through the
 * date helpers and adds a warning or okay icon. It ends with the cell built by getProgressDIVs.
 * toHtml and the progress bar both judge urgency through isNear and completion through
 * allPagesPassed or the flatplan getters, so they agree on what counts as late or done. All texts
 * come from LanguageBundle under the ANprodList section, and setDeadlineTime is the only setter.
 */
package zenlevan;

import base.ANbase;
import base.ANencoding;
import base.LanguageBundle;

import objects.ANtopicObject;

public class ANprodObject
{
   public static final String sectionN = "ANprodObject";

   /**
    * Besides these three states, the getters below read 2 as SD only and 3 as WD only, while 1
    * means both are approved.
    */
   public static final int FLATPLANOKAY_UNDEFINED = -1;
   public static final int FLATPLANOKAY_FALSE = 0;
   public static final int FLATPLANOKAY_TRUE = 1;

   String servername = null;
   String nodeid = null;
   String nodename = null;
   String objectname = null;
   String issue = null;
   int    sortprio = -1;
   int    sheetnum = -1;
   /**
    * Epoch seconds, compared with ANbase.rightNowSecs in isNear; the string getters treat 0 or
    * less as no deadline at all.
    */
   long   deadlineTime = -1;
   int    plannedPages = -1;
   int    actualPages = -1;
   int    passedPages = -1;
   /**
    * One of the FLATPLANOKAY_* values, or 2 (SD only) or 3 (WD only); in the HTML output -1 and 0
    * both read as no.
    */
   int flatplanOkay = -1;

   public ANprodObject(String servername, String nodeid, String nodename, String objectname,
                        String issue, int sheetnum, long deadlineTime, int plannedPages,
                        int actualPages, int passedPages, int flatplanOkay, int sortprio)
   {
      this.servername = servername;
      this.nodeid = nodeid;
      this.nodename = nodename;
      this.objectname = objectname;
      this.issue = issue;
      this.sheetnum = sheetnum;
      this.deadlineTime = deadlineTime;
      this.plannedPages = plannedPages;
      this.actualPages = actualPages;
      this.passedPages = passedPages;
      this.flatplanOkay = flatplanOkay;
      this.sortprio = sortprio;
   }
   
   //---------------------------------------------------------------------------------------------
   private String getMsgHtml(String lang, String section, String msgID)
   { return LanguageBundle.getMsgHtml(lang, section, msgID); }

   //-----------------------------------------------------------------------------------------------   
   public String getServerName() { return servername; }

   public String getNodeID() { return nodeid; }

   public String getNodeName() { return nodename; }

   /**
    * The progress bar id below still uses the raw nodename, not this stripped display form.
    */
   public String getDisplayNodeName() { return ANtopicObject.stripSorting(getNodeName()); }

   public String getObjectName() { return objectname; }

   public String getIssue() { return issue; }
   
   public int getSortPrio() { return sortprio; }

   public int getSheetNum() { return sheetnum; }
   
   public void setDeadlineTime(long deadlineTime) { this.deadlineTime = deadlineTime; }

   public long getDeadlineTime() { return deadlineTime; }

   public int getPlannedPages() { return plannedPages; }

   public int getActualPages() { return actualPages; }

   public int getPassedPages() { return passedPages; }

   public int getFlatplanOkayInt() { return flatplanOkay; }

   public boolean getFlatplanOkaySDandWD() { return (flatplanOkay == FLATPLANOKAY_TRUE); }

   /**
    * True for states 1, 2 and 3, that is for any flatplan approval; -1 and 0 give false.
    */
   public boolean getFlatplanOkaySDorWD() {return (getFlatplanOkaySDandWD() || (getFlatplanOkaySD()) || (getFlatplanOkayWD())); }

   public boolean getFlatplanOkaySD() { return (flatplanOkay == (FLATPLANOKAY_TRUE+1)); }

   public boolean getFlatplanOkayWD() { return (flatplanOkay == (FLATPLANOKAY_TRUE+2)); }

   //-----------------------------------------------------------------------------------------------
   protected String getDateAsStr(String lang, long time, boolean shortform, boolean tzshort, boolean notz)
   {
      // Only negative times are caught here; the deadline callers already filter out zero and
      // below before calling.
      if (time < 0) return "< 1.1.1970!!";

      String str = "";
      if (shortform) str = ANbase.getDateOrTime(lang, time);
      else str = ANbase.getDateAndTime(lang, time);
      // tzshort picks the short or long zone name, and notz drops the zone suffix entirely.
      if (!notz) str += " (" + LanguageBundle.getTimeZone(lang, tzshort) + ")";
      return str;
   }

   public String getDeadlineStr(String lang, boolean shortform)
   {
      // Zero counts as unset here, so an undefined deadline yields an empty string rather than the
      // warning text from getDateAsStr.
      if (deadlineTime > 0)
         return getDateAsStr(lang, deadlineTime, shortform, true, false);
      return "";
   }

   public String getDeadlineBubbleHelp(String lang)
   {
      if (deadlineTime <= 0) return "";
      String s = "";
      // Always the long date-and-time form with the full zone name, because toHtml puts it into
      // the deadline cell's title attribute.
      s += getDateAsStr(lang, deadlineTime, false, false, false);
      return s;
   }

   public String getDeadlineHourMinute(String lang)
   {
      if (deadlineTime > 0)
      {
         return ANbase.getTime(lang, deadlineTime);
      }
      return "";
   }

   public String getDeadlineDateHourMinute(String lang)
   {
      if (deadlineTime > 0)
      {
         return ANbase.getDate(lang, deadlineTime) + " - " + ANbase.getTime(lang, deadlineTime);
      }
      return "";
   }


   //-----------------------------------------------------------------------------------------------   
   private String yesno(String lang, boolean yes)
   {
      if (yes) return getMsgHtml(lang, "ANprodList", "yes"); 
      return getMsgHtml(lang, "ANprodList", "no"); 
   }

   //-----------------------------------------------------------------------------------------------   
   private boolean allPagesPassed()
   {
      // Done only when pages were planned and every planned page both exists and has passed; e.g.
      // 8/8/8 is done, while 8/8/7 and 0/0/0 are not.
      return (plannedPages > 0 &&
              plannedPages == actualPages &&
              actualPages == passedPages);
   }
   
   //-----------------------------------------------------------------------------------------------   
   private boolean isNear(long deadline)
   {
      // Deadline and now are both in seconds, so 600 means ten minutes; deadline = now + 599 is
      // near, now + 600 is not, and an unset deadline of -1 or 0 always counts as near.
      long now = ANbase.rightNowSecs();

      if (now + 600 > deadline) return true;  // less than ten minutes left or already passed
      return false; //gar nicht, es ist noch mehr Zeit...
   }

   //----------------------------------------------------------------------------------------------
   private String getSecondColor(int plannedPages, int actualPages, int passedPages)
   {
      // Checked in order with integer halves; e.g. planned 8, actual 6, passed 3: 3 < 4 gives
      // yellow, while with passed 4 the actual test 6 < 4 also fails and the result is green.
      if (plannedPages <= 0) return "LightGray";
      if (actualPages <= 0) return "gray";
      if (passedPages < plannedPages / 2) return "rgb(255,255,65)";
      if (actualPages < plannedPages / 2) return "red";
      return "rgb(65,255,65)";
   }

   //----------------------------------------------------------------------------------------------
   private String getProgressDIVs(String lang, int day, boolean flatplanOkayColumn)
   {
      String s = "";
      String id = "";
      String mynodeid = "";
      String style = "";
      boolean subDivs = true;  // z.B. "planned" nicht nur Farbe, sondern auch part.
      boolean subDivSD = false;
      String myname = "";
      String numbers = "";
      String sdwd = "";
      String title = "";
      String color2 = "gray";
      
      // Branches are tried in order, so earlier states win: no pages, then all passed without any
      // flatplan approval, then full approval (state 1), then partial approval (states 2 or 3),
      // else the normal bar; subDivs and subDivSD then decide which inner spans follow.
      if (getActualPages() <= 0) // no pages at all!
      {
         if (isNear(deadlineTime))
         {
            style += " background-color: rgb(255,65,65);";
            title = " title=\"" + getMsgHtml(lang, "ANprodList", "noPages") +
                       " " + getMsgHtml(lang, "ANprodList", "deadlinepassed") + "\"";

         }
         else
         {
            style += " background-color: LightGray;";
            title = " title=\"" + getMsgHtml(lang, "ANprodList", "noPages") + "\"";
         }
         subDivs = false;
      }
      else if (allPagesPassed() && !getFlatplanOkaySDorWD())
      {
         // Red here only when a flatplan column is shown, since page completion alone is then not
         // the finished state.
         if (flatplanOkayColumn && isNear(deadlineTime))
         {
            style += " background-color: rgb(255,65,65);";
            title = " title=\"" + getMsgHtml(lang, "ANprodList", "allPassed") +
                       " " + getMsgHtml(lang, "ANprodList", "deadlinepassed") + "\"";
         }
         else
         {
            style += " background-color: rgb(65,255,65);";
            title = " title=\"" + getMsgHtml(lang, "ANprodList", "allPassed") + "\"";
         }
         subDivs = false;
      }
      else if (getFlatplanOkaySDandWD())
      {
         style += " background-color: DarkGreen;";
         title = " title=\"" + getMsgHtml(lang, "ANprodList", "columnFlatplanOkay") + "\"";
         subDivs = false;
      }
      else if (getFlatplanOkaySDorWD())
      {
         // sd or wd set
         color2 = getSecondColor(plannedPages, actualPages, passedPages);
         // Only states 2 and 3 reach this branch because state 1 was taken above; for SD the
         // getSecondColor colour fills the outer bar and the sdbar span is DarkGreen, for WD it is
         // the reverse.
         if (getFlatplanOkaySD()) style += " background-color: " + color2 + ";";
         else if (getFlatplanOkayWD()) style += " background-color: DarkGreen;";
         String str =getMsgHtml(lang, "ANprodList", "SD") + ":" + yesno(lang, getFlatplanOkaySD()) + " / "
                   + getMsgHtml(lang, "ANprodList", "WD") + ":" + yesno(lang, getFlatplanOkayWD());
         title = " title=\"" + getMsgHtml(lang, "ANprodList", "columnFlatplanOkay") + ": " + str + "\"";
         sdwd = " sdwd=\"1\"";
         subDivs = false;
         subDivSD = true;
      }
      else
      {
         // normal case: planned pass actual
         if (isNear(deadlineTime))
         {
            style += " background-color: rgb(255,65,65);";
            title = " title=\"" + getMsgHtml(lang, "ANprodList", "columnPlanned") +
                       " " + getMsgHtml(lang, "ANprodList", "deadlinepassed") + "\"";
         }
         else
         {
            style += " background-color: gray;";
            title = " title=\"" + getMsgHtml(lang, "ANprodList", "columnPlanned") + "\"";
         }
         // Only the normal bar exports its counts as planned,actual,passed, e.g. numbers="8,6,3";
         // no widths are set on the inner spans here.
         numbers = " numbers=\"" + plannedPages + "," + actualPages + "," + passedPages + "\"";

         subDivs = true;
      }
   
      // Key for the bar and its span ids: node id, or node name when the id is null or empty,
      // joined with day and sheet, e.g. abc_0_2 for id abc, day 0, sheet 2, and HTML-escaped
      // because it lands inside attributes.
      if (nodeid != null && nodeid.length() > 0) mynodeid = ANencoding.escapeHtmlEntity(nodeid + "_" + day + "_" + sheetnum);
      else mynodeid =  ANencoding.escapeHtmlEntity(nodename + "_" + day + "_" + sheetnum);

      if (style.length() > 0) style = " style=\"" + style + "\"";
      id = " id=\"progressbar\" name=\"progressbar\"";
      myname = " myname=\"" + mynodeid + "\"";
      s += "<DIV class=\"prodlist-progress\"" + title + id + myname + style + numbers + sdwd + ">";

   
      if (subDivs)
      {
         //actual-dpt
         style = "";
         // Each inner span resets style, id and title so nothing carries over from the outer DIV;
         // the passed span's z-index 2 sits above the actual span's z-index 1.
         id = "";
         title = "";
         // A title appears only when the count is positive, with the deadline note added once the
         // deadline is near.
         if (actualPages > 0)
         {
            if (isNear(deadlineTime))
            {
               title = " title=\"" + getMsgHtml(lang, "ANprodList", "columnActual") +
                          " " + getMsgHtml(lang, "ANprodList", "deadlinepassed") + "\"";
            }
            else
            {
               title = " title=\"" + getMsgHtml(lang, "ANprodList", "columnActual") + "\"";
            }
         }
         else title = "";
         id = " id=\"actualbar_" + mynodeid + "\"";
         style = " style=\"background-color: rgb(255,255,65); z-index: 1;\"";
         s += "<span class=\"prodlist-progress-part\"" + id + title + style + ">" +
                      "&nbsp;</span>";

         //passed-dpt
         style = "";
         id = "";
         title = "";
         if (passedPages > 0)
         {
            if (isNear(deadlineTime))
            {
               title = " title=\"" + getMsgHtml(lang, "ANprodList", "columnPassed") +
                          " " + getMsgHtml(lang, "ANprodList", "deadlinepassed") + "\"";
            }
            else
            {
               title = " title=\"" + getMsgHtml(lang, "ANprodList", "columnPassed") + "\"";
            }
         }
         else title = "";
         id = " id=\"passedbar_" + mynodeid + "\"";
         style = " style=\"background-color: rgb(65,255,65); z-index: 2;\"";
         s += "<span class=\"prodlist-progress-part2\"" + id + title + style + ">" +
                      "&nbsp;</span>";
      }

      // style still holds the outer attribute at this point, but states 2 and 3, the only ones
      // that set subDivSD, both overwrite it.
      if (subDivSD) // base bar
      {
         title = "";
         id = " id=\"sdbar_" + mynodeid + "\"";
         if (getFlatplanOkaySD()) style = " style=\"background-color: Darkgreen; z-index: 1;\"";
         else if (getFlatplanOkayWD()) style = " style=\"background-color: " + color2 + "; z-index: 1;\"";
         
         s += "<span class=\"prodlist-progress-part\"" + id + title + style + ">" +
                      "&nbsp;</span>";
      }


      s += "</DIV>";
      return s;
   }

   //-----------------------------------------------------------------------------------------------   
   public String toHtml(String lang, int day, boolean startPageMode, boolean withDate,
                        boolean nodeColumn, boolean objectColumn, boolean issueColumn,
                        boolean sheetColumn,  boolean flatplanOkayColumn)
   {
      String s = "";
      String title = "";
      
      // Cells come out in a fixed order: node, object, issue and sheet only when their flags are
      // set, then deadline, planned, actual and passed always, the flatplan cell when its flag is
      // set, and the progress bar last.
      if (nodeColumn)
      {
         if (objectColumn) s += "<TD class=\"prodlist-cell-nowrap-left\" width=\"2%\">"; //normal
         else s += "<TD class=\"prodlist-cell-nowrap-left\" width=\"2%\">";
         // On the start page the name is plain text; otherwise it is a clickable DIV whose handler
         // gets the node id, suffixed with :server when a server name is set, e.g. abc:srv1.
         if (startPageMode) s += ANencoding.escapeHtml(getDisplayNodeName());
         else
         {
            // This local variable shadows the nodename field, which stays untouched.
            String nodename = ANencoding.escapeString(getNodeID());
            if (getServerName() != null && getServerName().length() > 0)
               nodename +=  ":" + getServerName();
            s += "<DIV class=\"prodlist-clickname\" onclick=\"xmlhttp.gotoNodeZenleVan('" +
                       ANencoding.escapeHtmlEntity(nodename) + "');\">" + ANencoding.escapeHtml(getDisplayNodeName()) + "</DIV>";
         }
        s += "</TD>";
      }
      if (objectColumn)
      {
         s += "<TD class=\"prodlist-cell-nowrap\" width=\"2%\">" + ANencoding.escapeHtml(getObjectName()) + "</TD>";
      }
      if (issueColumn)
      {
         s += "<TD class=\"prodlist-cell\" width=\"10%\">" + ANencoding.escapeHtml(getIssue()) + "</TD>";
      }
      if (sheetColumn)
      {
         s += "<TD class=\"prodlist-cell\" width=\"5%\">";
         // Sheet numbers of zero or below leave the cell empty.
         if (getSheetNum() > 0)
            s += "" + getSheetNum();
         s += "</TD>";
      }
      title = " title=\"" + getDeadlineBubbleHelp(lang) + "\"";

      String img = "";
      String filler = " <img src=\"transparent-1x1.png\" width=\"16px\">";
      // A warning is shown when the deadline is near and the row is not finished, where finished
      // means state 1 if the flatplan column is shown and allPagesPassed otherwise. A finished row
      // gets the okay icon whether or not the deadline is near. Anything else gets a transparent
      // filler of the same 16px width.
      if (isNear(deadlineTime) &&
              (!flatplanOkayColumn || !getFlatplanOkaySDandWD()) &&
              (flatplanOkayColumn || !allPagesPassed()))
      {// Deadline passed but not all pages passed yet!!
         img = " <img title=\"" + getMsgHtml(lang, "ANprodList", "deadlinepassed") +
                             "\" src=\"warntiny.png\" width=\"16px\">";
      }
      else if ((flatplanOkayColumn && getFlatplanOkaySDandWD()) || (!flatplanOkayColumn && allPagesPassed()))
      { // okay: all pages passed and in time
         img = " <img title=\"" + getMsgHtml(lang, "ANprodList", "intimeokay") +
                             "\" src=\"okaytiny.png\" width=\"16px\">";
      }
      else img = filler;

      String deadline = getDeadlineHourMinute(lang);
      // withDate replaces the bare time with date plus time; both return an empty string when no
      // deadline is set.
      if (withDate) deadline = getDeadlineDateHourMinute(lang);
      // The filler always precedes the deadline text, and the icon or a second filler follows it.
      s += "<TD class=\"prodlist-cell\" width=\"5%\"" + title + ">" + filler + deadline + img + "</TD>";

      s += "<TD class=\"prodlist-cell\" width=\"5%\">" + getPlannedPages() + "</TD>";

      s += "<TD class=\"prodlist-cell\" width=\"5%\">" + getActualPages() + "</TD>";

      s += "<TD class=\"prodlist-cell\" width=\"5%\">" + getPassedPages() + "</TD>";

      if (flatplanOkayColumn)
      {
         String str = "";
         
         // States 2 and 3 get an SD/WD breakdown; otherwise only state 1 reads yes.
         if (!getFlatplanOkaySDandWD() && (getFlatplanOkaySD() || getFlatplanOkayWD()))
            str = getMsgHtml(lang, "ANprodList", "SD") + ":" + yesno(lang, getFlatplanOkaySD()) + " / "
                   + getMsgHtml(lang, "ANprodList", "WD") + ":" + yesno(lang, getFlatplanOkayWD());
         else str = yesno(lang, getFlatplanOkaySDandWD()); 
         s += "<TD class=\"prodlist-cell\" width=\"5%\">" + str + "</TD>";
      }
      
      s += "<TD class=\"prodlist-cell-nowrap\" width=\"1%\">" +
              getProgressDIVs(lang, day, flatplanOkayColumn) + "</TD>";
      return s;
   }
}

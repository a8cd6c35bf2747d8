/*
 * Renders the production overview page. requestProductionOverview assembles a vector of
 * ANprodPeriod time windows, the session's server connection turns it into an ANoverviewList,
 * getHtml_zenlevan writes a toolbar, heading, clock and the list, and getHtml wraps that in a
 * frame. Static settings shared by all callers decide whether still-open items from past days and
 * upcoming items are included. The future window is part of the first request only when
 * displayFutureDaysInAllCases is set; otherwise it is sent as a second request when the first
 * result is empty.
 */
package genhtml;

import dradanix.ANuserInfos;
import dradanix.SessionData;
import dradanix.Userdata;

import base.ANbase;
import base.LanguageBundle;

import java.util.Vector;

import zenlevan.ANoverviewList;
import zenlevan.ANprodPeriod;

public final class HTMLprodOvw 
{
 private HTMLprodOvw() { ; }

 /**
  * These settings are static, so they are shared by every session and changed only through the
  * setters below.
  */
 private static boolean displayAllWithTimelinePassedButStillOpened = true;  // Alle grundsätzlich offenen aus der Vergangenheit (bis passedDays Tage alt)

 private static int passedDays = 14; // siehe Bemerkung bei displayAllWithTimelinePassedButStillOpened

 private static boolean displayAllWithTimelineInFuture = true;              // Alle zukünftigen aus der nahen Zukunft (bis daysInFuture Tage lang)
 private static int daysInFuture = 14;                                      // zukünftige Termine

 private static boolean displayFutureDaysInAllCases = false;                // Zukünftige Termine immer, nicht nur bei leerer Liste

 
 public static void setDisplayAllWithTimelinePassed (boolean on) { displayAllWithTimelinePassedButStillOpened = on; }
 /**
  * Both day setters ignore values of zero or less and keep the previous count.
  */
 public static void setPassedDays (int days) { if (days > 0) passedDays = days; }

 public static void setDayInFuture   (int days) { if (days > 0) daysInFuture = days; }
 /**
  * Switching this on also forces displayAllWithTimelineInFuture on. Switching it off leaves that
  * flag unchanged, so the future window moves to the fallback request.
  */
 public static void setWithFutureDays (boolean on) 
 { displayFutureDaysInAllCases = on; 
   if (on) displayAllWithTimelineInFuture = true;
 }
 
 /**
  * When both bigbuttOn and supportsHTML5 are set, a single styled submit button is produced;
  * otherwise a plain button is wrapped in a div and a span. Both submit under the name zenlevan
  * with the localized label.
  */
 public static String get_prodovwbutton (String lang, boolean bigbuttOn, boolean supportsHTML5)
 { String s = "";
   if (bigbuttOn && supportsHTML5)
   { s = s + "<input class=\"big-butt-sep\" type=\"submit\" name=\"zenlevan\" value=\"" + Userdata.getMsgHtml (lang, "ANprodList", "label") + "\"" + " align=\"middle\" />\n";
   }
   else
   { s = s + "<div id=\"dradanix-button\">\n";
     s = s + "<span id=\"dradanix-butt\" class=\"plain\">\n";
     s = s + "<input type=\"submit\" name=\"zenlevan\" value=\"" + Userdata.getMsgHtml (lang, "ANprodList", "label") + "\"" + " align=\"middle\" />\n";
     s = s + "</span>\n";
     s = s + "</div>";
   }
   return s;
 }

 /**
  * Returns null without a session or server connection. The vector holds today and tomorrow, plus
  * the day after tomorrow on Fridays, the still-open window of the last passedDays days, and the
  * next daysInFuture days when that is enabled for all cases. With the defaults on a Friday this
  * gives four periods.
  */
 public static Vector requestProductionOverview (SessionData sd, String lang, String username, int topictype)
 { Userdata.debug("requestProductionOverview...");
   if ((sd == null) || (sd.srvConn() == null)) return null;

   String lng = LanguageBundle.getLangAsShort(lang);
   String user = username;
   Vector v = new Vector();
   boolean todayIsFriday = ANprodPeriod.todayIsFriday();

   ANprodPeriod today = ANprodPeriod.getToday();
   v.add (today);
   ANprodPeriod tomorrow = ANprodPeriod.getTomorrow();
   v.add(tomorrow);
   if (todayIsFriday) 
   { ANprodPeriod aftertomorrow = ANprodPeriod.getAfterTomorrow();
     v.add(aftertomorrow);
   }
   if (displayAllWithTimelinePassedButStillOpened)
   { ANprodPeriod lasttwoweeks = ANprodPeriod.allStillOpenFromLastDays(passedDays);
     v.add(lasttwoweeks);
   }
   if (displayFutureDaysInAllCases)
   { ANprodPeriod nexttwoweeks = ANprodPeriod.allInFutureDays(daysInFuture);
     v.add(nexttwoweeks);
   }
   return v;
 }

 /**
  * This fallback adds the future window only when it was not already part of the first request;
  * otherwise an empty vector is still sent. Returns null without a session or connection.
  */
 public static ANoverviewList requestAdditionalIfEmpty (SessionData sd, String lang, String username, int topictype)
 { Userdata.debug("requestAdditionalIfEmpty...");
   if ((sd == null) || (sd.srvConn() == null)) return null;

   String lng = LanguageBundle.getLangAsShort(lang);
   String user = username;
   Vector v = new Vector();
   if ((! displayFutureDaysInAllCases) && displayAllWithTimelineInFuture)
   { ANprodPeriod nexttwoweeks = ANprodPeriod.allInFutureDays(daysInFuture);
     v.add(nexttwoweeks);
   }
   ANoverviewList ovws = sd.srvConn().getProductionOverview (2, username, lng, v);
            
   return ovws;
 }

 /**
  * Asks for the overview with topic type 2 and falls back to requestAdditionalIfEmpty when the
  * list is empty. In start-page mode, users with a type above zero also get restart and back
  * buttons, and everyone gets autoscroll and logout. Otherwise only the back button is shown.
  */
 public static String getHtml_zenlevan (SessionData sd, String lang, String username, ANuserInfos ui)
 { String lng = LanguageBundle.getLangAsShort(lang);
   
   Vector v = requestProductionOverview (sd, lang, username, 2);
   ANoverviewList ovws = sd.srvConn().getProductionOverview (2, username, lng, v);

   // A null first answer returns an empty string, so neither the toolbar nor the heading is
   // written.
   if (ovws == null) { Userdata.debug("getHtml_zenlevan, ovws == null!"); return ""; }
   if (ovws.listIsEmpty()) // Falls keine automatischen Zeitlisten vorliegen ...
   { ovws = requestAdditionalIfEmpty (sd, lang, username, 2);
   }
   
   boolean startPageMode = (ui != null) && ui.getZenleVanAsStartpage();
   boolean couldEscape   = (ui != null) && (ui.getUserType() > 0);
   
   StringBuffer buf = new StringBuffer();
   
   if (startPageMode)
   { 
     buf.append("<DIV align=\"right\">");
     if (couldEscape) // d.h. Der Benutzer kann ins Topic zurück!
     { buf.append("<input type=\"image\" src=\"restart16x16.png\" value=\"restartprodovw\" name=\"restartprodovw\" title=\"" + Userdata.getMsgHtml (lang, "ANprodList", "restart") + "\" onclick=\"null\"/>" + 
                  "&nbsp;");
       buf.append("<input type=\"image\" src=\"goback16x16.png\" value=\"totopiclist\" name=\"home\" title=\"-> Topiclist\" onclick=\"null\"/>&nbsp;");
     }                                                                          
     buf.append("<img src=\"autoscroll16x16.png\" title=\"" + Userdata.getMsgHtml (lang, "ANprodList", "autoscroll") + "\" onclick=\"zenlevan.switchAutoScroll()\"/>" + 
                "&nbsp;");
     buf.append("<input type=\"image\" src=\"exit16x16.png\" value=\"exitprodovw\" name=\"logout\" title=\"" + Userdata.getMsgHtml (lang, "ANprodList", "logout") + "\" onclick=\"null\"/>" + 
                "&nbsp;");
     buf.append("</DIV>");
   } else
   { buf.append("<DIV align=\"right\">");
     buf.append("<input type=\"image\" src=\"goback16x16.png\" value=\"totopiclist\" name=\"home\" title=\"-> Topiclist\" onclick=\"null\"/>&nbsp;");
     buf.append("</DIV>");
   }
   buf.append("<h1>" + Userdata.getMsgHtml (lang, "ANprodList", "label") + "</h1>");
   String time = "<SPAN id=\"myclock\">" + ANbase.getTime(lang, ANbase.rightNowSecs()) + "</SPAN>";
   buf.append("<DIV align=\"right\">" + time + "&nbsp;" + Userdata.getMsgHtml (lang, "ANprodList", "time") + "</DIV>");

   // The fallback request may return null, which is treated like an empty list here.
   if ((ovws == null) || ovws.listIsEmpty()) 
   { buf.append("<br/><br/>" + Userdata.getMsgHtml (lang, "ANprodList", "alllistsempty") + "<br/><br/>");
   }
   else 
   { buf.append(ovws.toHtml(lang,startPageMode));
   }
   return buf.toString();
 }

 /**
  * With onlyInnerHtml set, the frame, anchor div and home button are left out and only the
  * overview content is returned. Otherwise the frame class follows start-page mode, and the home
  * button is added only outside that mode.
  */
 public static String getHtml (SessionData sd, ANuserInfos ui, String lang, String username, boolean bigbuttOn, boolean supportsHTML5, boolean onlyInnerHtml)
 { boolean startPageMode = (ui != null) && ui.getZenleVanAsStartpage();
   
   StringBuffer buf = new StringBuffer();
   
   if (! onlyInnerHtml)
   { 
     if (startPageMode) buf.append("<DIV class=\"prodlist-frame-fullscreen\">"); // Ohne Homebutton
     else               buf.append("<DIV class=\"prodlist-frame\">"); // Mit Homebutton
     buf.append("  <div id=\"anchor-for-zenlevan\">");
   }
   
   buf.append(HTMLprodOvw.getHtml_zenlevan (sd, lang, username, ui));
   
   if (! onlyInnerHtml)
   { buf.append("  </div>");
     buf.append("  <br/>");
   
     if (! startPageMode) buf.append(Userdata.getHtml_homebutton (lang, bigbuttOn, supportsHTML5));
   
     buf.append("</DIV>");
   }
   
   return buf.toString();
 }
}

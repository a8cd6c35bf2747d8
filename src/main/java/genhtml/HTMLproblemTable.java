/*
 * Builds an HTML fragment for one item of an item list: a table of check categories, each with an
 * okay or warning icon, followed by an overall verdict. getHtml_problemtable finds the item and
 * fetches its annotation JSON only when the item has an open annotation status, then hands both to
 * emitProblemTable. That method writes one row per check that applies. Which rows appear depends
 * on the i2kportal flag and on whether the item is a variant. Any row that reports a problem
 * clears a local flag, and that flag picks the closing verdict.
 */
package genhtml;

import dradanix.ANservletOps;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.ANiconTab;
import base.DirAcces;

import lists.ANitemList;

import objects.ANitemObject;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class HTMLproblemTable 
{
 public final static String sectionN = "HTMLproblemTable";
  
 /**
  * Private constructor, so the class is only used through its static methods.
  */
 private HTMLproblemTable() { ; }

 /**
  * Compares the JSON state name case-insensitively with the seven known names and returns the
  * localized label under the matching html.* key. Any other value yields the literal "????". A
  * null state would throw, so the only caller checks for null first.
  */
 private static String jsonStateToDispString (String lang, String statefromjson)
 { if      (statefromjson.equalsIgnoreCase("statePredef"))               return Userdata.getMsgHtml(lang, "html.statePredef");
   else if (statefromjson.equalsIgnoreCase("stateNew"))                 return Userdata.getMsgHtml(lang, "html.stateNew");
   else if (statefromjson.equalsIgnoreCase("stateWork"))                return Userdata.getMsgHtml(lang, "html.stateWork");
   else if (statefromjson.equalsIgnoreCase("stateReady"))               return Userdata.getMsgHtml(lang, "html.stateReady");
   else if (statefromjson.equalsIgnoreCase("stateNote"))                return Userdata.getMsgHtml(lang, "html.stateNote");
   else if (statefromjson.equalsIgnoreCase("stateViewed"))              return Userdata.getMsgHtml(lang, "html.stateViewed");
   else if (statefromjson.equalsIgnoreCase("stateInvisible"))           return Userdata.getMsgHtml(lang, "html.stateInvisible");
   else                                                                 return "????";
 }

 /**
  * Null, empty or "[]" input gives an empty string. Otherwise the text is parsed as a JSON array,
  * and one paragraph is added for each entry whose actualVersion is "yes" and whose state is
  * statePredef, stateNew or stateWork. Example: an entry in stateReady and an entry in stateWork,
  * both current, give a single paragraph.
  */
 private static String emitAnnotationList (String lang, String jsonstr)
 { if ((jsonstr != null) && (jsonstr.length() > 0) && (! jsonstr.equals("[]")))
   { String s = "";
     Object obj = JSONValue.parse (jsonstr);
     // The cast assumes the top-level JSON value is an array; it sits outside the per-entry try
     // block.
     JSONArray array = (JSONArray)obj;
     for (int i=0; i < array.size(); i++)
     { JSONObject jobj = (JSONObject)array.get(i);
       // An exception while reading one entry is swallowed, so that entry adds nothing and the
       // loop goes on. Examples are a missing id or date, which fails when unboxed, or a field of
       // another type.
       try
       { if (jobj != null)
         { jobj.put ("dots", "[]");
           long myid              =  (Long)jobj.get("id");
           // The stored date is in milliseconds; it is divided by 1000 because getDateAndTime is
           // given seconds.
           long date              =  (Long)jobj.get("date");
           String state           =  (String)jobj.get("state");
           String actualVersion   =  (String)jobj.get("actualVersion");
           String user            =  (String)jobj.get("user");
           String desc            =  (String)jobj.get("desc");
           String text            =  (String)jobj.get("text");
           // The user and description are HTML-escaped, while the state is never echoed raw and
           // only appears as its mapped label.
           if (((actualVersion != null) && actualVersion.equalsIgnoreCase("yes")) &&
               ((state != null) && (state.equalsIgnoreCase("statePredef") || 
                                    state.equalsIgnoreCase("stateNew")    || 
                                    state.equalsIgnoreCase("stateWork"))))
           { s += "<p class=\"w3-margin-left\">" + ANbase.getDateAndTime (lang, date/1000L) + ", " + 
                          Userdata.getMsgHtml(lang, "html.text") + "=" + ANencoding.escapeHtml(desc) + ", " +
                          Userdata.getMsgHtml(lang, "html.ftpuser") + "=" + ANencoding.escapeHtml(user) + ", " +
                          Userdata.getMsgHtml(lang, "ANitemListView","html.status") + "=" + jsonStateToDispString(lang, state) + "</p>";
           }
         }
       }
       catch (java.lang.Exception e) { ; }
     }
     return s;
   }
   return "";
 }
 
 /**
  * The icon file name goes through ANiconTab.checkName before it is placed in the src attribute.
  */
 private static String emitCheckSym (boolean notokay)
 { String icon = "";
   
   if (notokay)  icon = ANiconTab.checkName ("warntiny.png"); 
   else          icon = ANiconTab.checkName ("okaytiny.png"); 
   return "<img src=\"" + icon + "\" class=\"itemlist-menubar-iconsize\">";
 }
 
 /**
  * Returns an empty string if ud or obj is null. The header shows the page number only when it is
  * above zero, then the file name without its suffix, or "????" if there is none. nullProblemo
  * starts true and is never set back to true, so a single flagged row decides the verdict.
  */
 private static String emitProblemTable(Userdata ud, boolean i2kportal, ANitemObject obj, String anno, boolean paginaRequired)
 { if ((ud == null) || (obj == null)) return "";
   StringBuffer buf = new StringBuffer();
  
   String msg = "";
   boolean myHasProblem = false;
   boolean nullProblemo = true; // Nullproblemo ist guter Ausgang, keine Fehlermarkierung.

   buf.append("<div class=\"w3-center w3-large\">");
   buf.append("<b>");
   if (obj.getPageNum() > 0) buf.append (ANencoding.escapeHtmlEntity(obj.getPageNumString()) + ": ");
   String pgname = null;
   if ((obj.getFilename() != null) && (obj.getFilename().length() > 0))
     pgname = DirAcces.stripAnySuffix(obj.getFilename());
   if ((pgname != null) && (pgname.length() > 0)) buf.append(pgname);
   else                                           buf.append("????");
   buf.append("</b>");
   buf.append("</div>");

   buf.append("<div class=\"w3-large w3-padding\">");
   buf.append(Userdata.getMsgHtml (ud.lang(), "problemlisttitle") + ":");
   buf.append("</div>");
   buf.append("<table class=\"w3-table w3-bordered\">");
   //-----------------------------------------------------------------------------------------------------------
   buf.append("<tr>");
   buf.append("<th>");
   buf.append(Userdata.getMsgHtml (ud.lang(), "ANitemListView", "html.status") + "?");
   buf.append("</th>");
   buf.append("<th>");
   buf.append(Userdata.getMsgHtml (ud.lang(), "category"));
   buf.append("</th>");
   buf.append("</tr>");

   // ------------- Vorverarbeitung: Fehler oder schlechter Status des Items
   myHasProblem = (! obj.isMultipage()) && (obj.hasItemError() || obj.badStatus());
   // A multipage item always gets the okay icon in this row, whatever its error or status.
   buf.append("<tr>");
   buf.append("<td>");
   buf.append (emitCheckSym(myHasProblem));
   buf.append("</td>");
   buf.append("<td>");
   msg = Userdata.getMsgHtml (ud.lang(), "preprocessing");
   if (myHasProblem) 
   { buf.append(msg);
     String badstatustxt = obj.badStatusBubbleHelp(ud.lang());
     buf.append("<p class=\"w3-margin-left\">" + badstatustxt + "</p>");
     nullProblemo = false; // Es muss also fehlen!
   }
   else
   { buf.append(msg); // Check as Okay 
   }
   buf.append("</td>");
   buf.append("</tr>");

   // ---------------- Seitennummern
   if (i2kportal)
   { myHasProblem = obj.hasPageNumProblem(paginaRequired) || obj.getNewVersionRejected();
     buf.append("<tr>");
     buf.append("<td>");
     buf.append (emitCheckSym(myHasProblem));
     buf.append("</td>");
     buf.append("<td>");
     msg = Userdata.getMsgHtml (ud.lang(), "DradanixServlet", "pagenum");
     if (myHasProblem)
     { buf.append(msg);
       String pagetxt = "", pagetxt2 = "", pagetxt3 = "", pagetxt4 = "";
       // A multipage item gets only the non-split message. Otherwise each set flag adds its own
       // paragraph, so several can appear together. If hasPageNumProblem alone caused the problem,
       // only the label is shown.
       if (obj.isMultipage()) pagetxt = Userdata.getMsgHtml (ud.lang(), "ANitemListView", "balloon.nonsplittedmultipage");
       else
       { if (obj.getWithoutPageNum())     pagetxt2 = Userdata.getMsgHtml (ud.lang(), "ANitemListView", "balloon.pagewithoutnumber");
         if (obj.getMultiplePageNum())    pagetxt3 = Userdata.getMsgHtml (ud.lang(), "ANitemListView", "balloon.multiplepagenumbers");
         if (obj.getNewVersionRejected()) pagetxt4 = Userdata.getMsgHtml (ud.lang(), "ANitemListView", "balloon.newversionrejected");
       }
       if (pagetxt.length() > 0)  buf.append("<p class=\"w3-margin-left\">" + pagetxt + "</p>");
       if (pagetxt2.length() > 0) buf.append("<p class=\"w3-margin-left\">" + pagetxt2 + "</p>");
       if (pagetxt3.length() > 0) buf.append("<p class=\"w3-margin-left\">" + pagetxt3 + "</p>");
       if (pagetxt4.length() > 0) buf.append("<p class=\"w3-margin-left\">" + pagetxt4 + "</p>");
       nullProblemo = false; // Es muss also fehlen!
     }
     else
     { buf.append(msg); // "Check as Okay" 
     }
     buf.append("</td>");
     buf.append("</tr>");
   }
   
   // --------------- hasOpenAnnoStatus => liegen Annotationen nicht abgeschlossen vor.
   if (! i2kportal)
   { myHasProblem = obj.hasOpenAnnoStatus();
     buf.append("<tr>");
     buf.append("<td>");
     buf.append (emitCheckSym(myHasProblem));
     buf.append("</td>");
     buf.append("<td>");
     if (myHasProblem) buf.append(Userdata.getMsgHtml (ud.lang(), "ANbookletListView", "anno"));
     else              buf.append(Userdata.getMsgHtml (ud.lang(), "ANannoStatusType", "empty"));
     if (myHasProblem) 
     { buf.append("<p class=\"w3-margin-left\">" + obj.getAnnoStatusIconBubbleHelp(ud.lang()) + "</p>");
       buf.append(emitAnnotationList(ud.lang(), anno));
       nullProblemo = false; // Es muss also fehlen!
     }
     buf.append("</td>");
     buf.append("</tr>");
   }
   // -------------------------------------------------------------------------------------------------------------
   if (obj.isVariant())
   { myHasProblem = (obj.getVariantMergeStatus() == 3) ||
                    (obj.getVariantMergeStatus() == 2);
     buf.append("<tr>");
     buf.append("<td>");
     buf.append (emitCheckSym(myHasProblem));
     buf.append("</td>");
     buf.append("<td>");
     buf.append(Userdata.getMsgHtml (ud.lang(), "ANitemObject", "varmerg.title"));
     buf.append("<p class=\"w3-margin-left\">" + obj.getVariantMergeStatusBubbleHelp(ud.lang()) + "</p>");
     if (myHasProblem) nullProblemo = false; // Es muss also fehlen!
     buf.append("</td>");
     buf.append("</tr>");
   }
   // --------- Ansichtsmarkierungen ---------------
   if (! i2kportal)
   { myHasProblem = obj.getRequiredViewedMarks() > obj.getDefinedViewedMarks();
     buf.append("<tr>");
     buf.append("<td>");
     buf.append (emitCheckSym(myHasProblem));
     buf.append("</td>");
     buf.append("<td>");
     if (obj.getRequiredViewedMarks() <= 0) buf.append(Userdata.getMsgHtml (ud.lang(), "ANtopicObject", "html.viewmarksUndefined"));
     else                                   buf.append(Userdata.getMsgHtml (ud.lang(), "ANtopicObject", "html.viewmarks"));
     if (myHasProblem) 
        buf.append("<p class=\"w3-margin-left\">" + obj.getViewedMarksIconBubbleHelpString(ud.lang(), obj.getRequiredViewedMarks()) + "</p>");
     buf.append("</td>");
     buf.append("</tr>");
     if (myHasProblem) nullProblemo = false;
   }
   myHasProblem = false;

   buf.append("</table>");
   buf.append("<div class=\"w3-margin-top w3-large w3-center\">");
   buf.append(Userdata.getMsgHtml (ud.lang(), "totalstatus") + ": ");
   // With no flagged row the verdict is the amber "approvable" label. Otherwise
   // onlyCachFileWarning chooses between amber "preparing" and the red label, which reads "not
   // approvable" outside portal mode and "not transferable" inside it.
   if (nullProblemo) // d.h. Ziel liegt enweder als approved oder approvable vor
   { boolean pageChecked = false;
     if (pageChecked) 
     { buf.append("<span class=\"w3-pale-green\">");
       buf.append(Userdata.getMsgHtml (ud.lang(), "approved"));
       buf.append("</span>");
     }
     else // todo: pageChecked wird noch nie gesetzt!
     { buf.append("<span class=\"w3-amber\">");
       buf.append(Userdata.getMsgHtml (ud.lang(), "approvable"));
       buf.append("</span>");
     }
   }
   else if (ANitemObject.onlyCachFileWarning (obj)) // im Notfall fehlen nur die Dateien im Cache
   { buf.append("<span class=\"w3-amber\">");
     buf.append(Userdata.getMsgHtml (ud.lang(), "preparing"));
     buf.append("</span>");
   }
   else
   { buf.append("<span class=\"w3-pale-red w3-border w3-border-red\">");
     if (! i2kportal) buf.append(Userdata.getMsgHtml (ud.lang(), "notApprovable") + "!");
     else             buf.append(Userdata.getMsgHtml (ud.lang(), "notTransferable") + "!");
     buf.append("</span>");
   }
   buf.append("</div>");

   // ------------------------------------------------------------------------------------------------------------
   return buf.toString();
 }

 /**
  * Returns an empty string if the list is null or no item matches. The id is tried first, and the
  * page number is used only when the id finds nothing. The two -1 arguments ask for annotations
  * without versions. Items without an open annotation status get "[]", which emitAnnotationList
  * renders as nothing.
  */
 public static String getHtml_problemtable (Userdata ud, boolean i2kportal, boolean paginaRequired, ANitemList list, String id, int pagenum)
 { String str = "";

   String anno = "[]"; // Es braucht bei leer nicht unbedingt "[]" sein! 

   if (list == null) return "";
   // Es wird zuerst per ID gesucht. Falls nicht gefunden, wird per PgNum gesucht.
   ANitemObject obj = list.findItem(id);
   if (obj == null) obj = list.searchPagenum(pagenum);

   if (obj != null)
   { if (obj.hasOpenAnnoStatus()) 
          anno = ANservletOps.getItemAnnotation(ud, obj.getId(), -1, -1); // ohne Versionen
     else anno = "[]";
     str+=emitProblemTable (ud, i2kportal, obj, anno, paginaRequired);
   }
   return str;
 }
}

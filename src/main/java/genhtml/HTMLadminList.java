/*
 * Builds the HTML for an admin table of login users. getUserlistHtml can wrap the table in page
 * containers. getHtml_userlist walks LoginUserList through its first()/next() cursor, writing the
 * header from emitUserTableHead and one row per user from emitUserTableLine. A row gets a reset
 * button from emitAttemptButton when that user has failed attempts. Visible labels and tooltips
 * are looked up with Userdata.getMsgHtml, mostly from the AdminData group, in the requested
 * language.
 */
package genhtml;

import dradanix.Userdata;

import base.ANencoding;

import login.LoginUserList;
import login.LoginUserObject;

public final class HTMLadminList
{
  /**
   * Private constructor: the class holds only static methods and is never instantiated.
   */
  private HTMLadminList() {}

/* ##########################################################################
 * emitUserTableHead
   ----------------------------------------------------------------------- */

private static String emitUserTableHead(String lang)
{
  // Builds nine header cells that line up with the nine cells emitUserTableLine writes per row;
  // their widths add up to 100%. Each title attribute is a tooltip taken from a balloon.* key.
  String s = "";

  s = s + "<THEAD width=\"20%\">\n";
  s = s + "<TR>\n";
  s = s + "<TD class=\"prodlist-header\" width=\"5%\" " +
          "title=\"" +
          Userdata.getMsgHtml(lang, "AdminData", "balloon.userid") + "\">";
  s = s + Userdata.getMsgHtml(lang, "AdminData", "table.userid");
  s = s + "</TD>\n";
  // Header of the login color-box column: it carries a tooltip but no visible text.
  s = s + "<TD class=\"prodlist-header\" width=\"5%\" " +
          "title=\"" +
          Userdata.getMsgHtml(lang, "AdminData", "balloon.loginstatus") + "\">";
  s = s + "</TD>\n";
  s = s + "<TD class=\"prodlist-header\" width=\"10%\" " +
          "title=\"" +
          Userdata.getMsgHtml(lang, "AdminData", "balloon.company") + "\">";
  s = s + Userdata.getMsgHtml(lang, "AdminData", "table.company");
  s = s + "</TD>\n";
  s = s + "<TD class=\"prodlist-header\" width=\"5%\" " +
          "title=\"" +
          Userdata.getMsgHtml(lang, "AdminData", "balloon.loginstartpage") + "\">";
  // The start-page column label is a fixed string, not a message key.
  s = s + "StartPg";
  s = s + "</TD>\n";
  s = s + "<TD class=\"prodlist-header\" width=\"25%\" " +
          "title=\"" +
          Userdata.getMsgHtml(lang, "AdminData", "balloon.loginstatus") + "\">";
  s = s + Userdata.getMsgHtml(lang, "AdminData", "table.loginstatus");
  s = s + "</TD>\n";
  s = s + "<TD class=\"prodlist-header\" width=\"10%\" " +
          "title=\"" +
          Userdata.getMsgHtml(lang, "AdminData", "balloon.inactivetime") + "\">";
  s = s + Userdata.getMsgHtml(lang, "AdminData", "table.inactivetime");
  s = s + "</TD>\n";
  s = s + "<TD class=\"prodlist-header\" width=\"10%\" " +
          "title=\"" +
          Userdata.getMsgHtml(lang, "AdminData", "balloon.time") + "\">";
  s = s + Userdata.getMsgHtml(lang, "AdminData", "table.time");
  s = s + "</TD>\n";
  s = s + "<TD class=\"prodlist-header\" width=\"10%\" " +
          "title=\"" +
          Userdata.getMsgHtml(lang, "AdminData", "balloon.attempts") + "\">";
  s = s + Userdata.getMsgHtml(lang, "AdminData", "table.attempts");
  s = s + "</TD>\n";
  // Header of the reset-button column, left blank with a non-breaking space so the cell keeps its
  // height.
  s = s + "<TD class=\"prodlist-header\" width=\"20%\">";
  s = s + "&nbsp;";
  s = s + "</TD>\n";

  s = s + "</TR>\n";
  s = s + "</THEAD>\n";

  return s;
}

/* ##########################################################################
 * emitAttemptButton
   ----------------------------------------------------------------------- */

private static String emitAttemptButton(LoginUserObject obj, String lang)
{
  // The button name is resetattempts_ followed by the user ID, and the onclick passes that same
  // string to xmlhttp.buttonAction, so the name and the action argument always agree; for user ID
  // 42 both are resetattempts_42.
  String s = "";
  String onclick = "", id = "";

  id = "resetattempts_" + obj.getUserID();
  onclick = " onclick=\"xmlhttp.buttonAction('', '" + id + "');\"";
  s = s + "<INPUT class=\"med-butt\"" + onclick + " name=\"" + id + "\"" +
          " value=\"" +
          Userdata.getMsgHtml(lang,"AdminData","table.reset") + "\"" + ">";
  s = s + "</INPUT>\n";

  return s;
}

/* ##########################################################################
 * emitUserTableLine
   ----------------------------------------------------------------------- */

private static String emitUserTableLine(Userdata ud, LoginUserObject obj,
                                        String lang)
{
  // Writes only the TD cells of one row; the enclosing TR with the user ID comes from
  // getHtml_userlist.
  String s = "", t = "";
  // Grey is the default colour for a user who is neither denied nor logged in.
  String color = "rgb(215, 215, 215)";
  String style = "";
  String title = "";

  // Denial is tested first, so a denied user shows red even if isLoggedIn is also true. A
  // logged-in user shows green when active and orange when inactive.
  if (obj.isLoginDenied() == true)
  {
    color = "rgb(215, 150, 150)";
  } else
  if (obj.isLoggedIn() == true)
  {
    if (obj.isActive() == true)
         color = "rgb(150, 215, 150)";
    else color = "rgb(255, 220, 80)"; // orange
  }

  // The style is applied only to the color-box DIV in the second cell.
  style = " style=\"background-color: " + color + "\"";

//----- USERID

  s = s + "<TD class=\"prodlist-cell\" width=\"5%\">" +
          "<center>" + obj.getUserID() + "</center></TD>\n";

//----- LoginIcon

  s = s + "<TD class=\"prodlist-cell\" width=\"5%\">" +
          "<center>\n";
  s = s + "<DIV class=\"prodlist-colorbox\"" + style + ">";
  s = s + "&nbsp;";
  s = s + "</DIV>";
  s = s + "</center></TD>\n";

//----- Company

  String txt = obj.getCompany();

  // The company name is HTML-escaped before output; a null value is left null for the test below.
  if (txt != null)
      txt = ANencoding.escapeHtmlEntity(txt);

  // A bracketed role label replaces the company when it is null, or when it is empty and the user
  // is logged in. The role flags are read from ud, not from obj; if ud is neither superuser nor
  // multiuser, txt is left as it was.
  if ((txt == null) || (txt.length() <= 0 && obj.isLoggedIn()))
  {
    if (ud.isSuperuser()    == true)
    {
      txt = "[" +
            Userdata.getMsgHtml(lang, "superuser") + "]";
    }
    else if (ud.isMultiuser()    == true)
    {
      txt = "[" +
            Userdata.getMsgHtml(lang, "multiuser") + "]";
    }
  }

  s = s + "<TD class=\"prodlist-cell\" width=\"10%\">" +
          txt + "</TD>\n";

//----- startpage

  txt = "";
  // Default: empty cell with the "no start page" tooltip; only the ZenleVan case below changes the
  // text and the tooltip.
  title = " title=\"" + Userdata.getMsgHtml(lang, "AdminData", "balloon.startpageNone") + "\"";

  if (obj.hasZenleVanAsStartpage() == true)
  {
    title = " title=\"" + Userdata.getMsgHtml(lang, "AdminData", "balloon.startpageZenleVan") + "\"";
    txt = "[ZenleVan]";
  }

  s = s + "<TD class=\"prodlist-cell\" width=\"5%\"" + title + "><center>\n";
  s = s + txt;
  s = s + "</center></TD>\n";

  s = s + "<TD class=\"prodlist-cell\" width=\"25%\">" +
          obj.getStatus(lang) + "</TD>\n";

  // Title is reset so that only the numeric inactive-time case gets a tooltip.
  title = "";
  if (obj.isLoggedIn() == true)
  {
    // Minutes since last activity are mapped to text. Below 0 gives "--" and 0 gives "< 1 min".
    // Above the session timeout gives "--"; otherwise the number is shown with a tooltip naming
    // delayBeforInaktivMin. With a 30-minute timeout, 12 gives "12 min" and 45 gives "--".
    int it = obj.inactiveTimeInMin();

    if      (it <  0)                                 t = "--";
    else if (it == 0)                                 t = "< 1 min";
    else if (it > LoginUserList.getSessionTimeoutMinutes())
         t = "--";
    else
    {
      title = " title=\"" +
              Userdata.getMsgHtml(lang, "AdminData", "balloon.invalid") + " " +
              LoginUserObject.delayBeforInaktivMin() + " min\"";
      t = it + " min";
    }
  }
  else
     t = "--";


  s = s + "<TD class=\"prodlist-cell\"" + title + " width=\"10%\">" +
          t + "</TD>\n";
  s = s + "<TD class=\"prodlist-cell\" width=\"10%\">" +
          obj.getTime(lang) + "</TD>\n";

  // "--" appears only for a user who is not denied and has no attempts; a denied user always shows
  // the count, even 0.
  if (obj.isLoginDenied() == false && obj.getAttempts() <= 0)
       s = s + "<TD class=\"prodlist-cell\" width=\"10%\">--</TD>\n";
  else s = s + "<TD class=\"prodlist-cell\" width=\"10%\">" +
               obj.getAttempts() + "</TD>\n";

  {
    s = s + "<TD class=\"prodlist-cell\" width=\"20%\">";

       // The reset button depends only on attempts > 0, not on denial, so a denied user with 0
       // attempts gets an empty cell.
       if (obj.getAttempts() > 0)
       {
         s = s + emitAttemptButton(obj, lang);
       }

    s = s + "</TD>\n";
  }

  return s;
}

/* ##########################################################################
 * getHtml_userlist
   ----------------------------------------------------------------------- */

private static String getHtml_userlist(Userdata ud, String lang)
{
  // An empty LoginUserList, detected by first() returning null, produces a message DIV instead of
  // a table.
  StringBuffer buf         = new StringBuffer();
  LoginUserObject obj      = null;

  if (LoginUserList.first() == null)
  {
    buf.append("<br/><DIV class=\"prodlist-empty\">" +
               Userdata.getMsgHtml(lang, "listEmpty") + "</DIV><br/>");
    return buf.toString();
  }

  buf.append("<TABLE id=\"user-table\" class=\"prodlist-table\"");
  buf.append("      width=\"20%\">\n");

//THEAD

  buf.append(emitUserTableHead(lang));

//TBODY

  buf.append("<TBODY>\n");

  // first() is called again here, which restarts the list cursor after the emptiness check above;
  // next() returns null after the last user and ends the loop.
  for (obj  = LoginUserList.first();
       obj != null;
       obj  = LoginUserList.next())
  {
    // The row id is the user ID, so each row can be addressed per user.
    buf.append("<TR id=\"" + obj.getUserID() + "\"" + " class=\"prodlist-line\">\n");
    buf.append(emitUserTableLine(ud, obj, lang));
    buf.append("</TR>\n");
  }

  buf.append("</TBODY>\n");

  buf.append("</TABLE>\n");

  return buf.toString();
}

/* ##########################################################################
 * getUserlistHtml
   ----------------------------------------------------------------------- */

public static String getUserlistHtml(Userdata ud,
                                     boolean bigbuttOn      /* unused */,
                                     boolean supportsHTML5  /* unused */,
                                     boolean onlyInnerHtml)
{
  // With onlyInnerHtml true, only the list markup is returned. Otherwise it is enclosed in the
  // pagecontent DIV and the anchor-for-itemlist div.
  StringBuffer buf = new StringBuffer();
  boolean webcheckInNewStyle = (ud != null) && (ud.webcheckInNewStyle());

  if (onlyInnerHtml == false)
  {
    buf.append("<DIV class=\"pagecontent\" style=\"margin-top: 5px;\">");

// anchor for dynamic scrolling

      buf.append("  <div id=\"anchor-for-itemlist\">");
  }

  // The language is taken from ud, so ud must be non-null here.
  buf.append(getHtml_userlist(ud, ud.lang()));

  if (onlyInnerHtml == false)
  {
      // Closes the anchor div; this block and the opening one test the same flag, so the tags
      // always pair.
      buf.append("  </div>");

      buf.append("  <br/>");

    buf.append("</DIV>");
  }

  return buf.toString();
}

//##########################################################################

} // end of HTMLadminList

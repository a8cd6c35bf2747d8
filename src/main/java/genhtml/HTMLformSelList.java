/*
 * Builds the production form list: a column of large buttons, each linking to a page flip of one
 * form, headed by a button for all forms. getHtml_productionformlist writes buttons only when the
 * topic is in order mode. It takes the form count from the topic, or from its item list when that
 * count is not set, and calls emitPageFlipCode for form 0 and then for forms 1 up to the count.
 * emitPageFlipCode takes its text from Userdata form descriptions and adds form numbers when
 * equalFormNames finds the descriptions identical. It adds a group selector from emitGroupMenu
 * when the form's info object has more than one group.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;
import base.ANiconTab;

import java.util.Vector;

import objects.ANformInfoObject;

/**
 * Very small, just page flip to certain forms.
 * 
 */
public final class HTMLformSelList
{

  private HTMLformSelList()
  {

  }

  /**********************************************************************************************/
  /**
   * emit header for table of forms
   * 
   * @return String with the table header
   */
  private static String emitFormListTableHead()
  {
    // The head holds only a colgroup with a single full-width column and no header row.
    String s = "";
    s += "<THEAD>\n";
    s += "  <colgroup>";
    s += "    <col width=\"100%\">";
    s += "  </colgroup>";

    s += "</THEAD>\n";
    return s;
  } // emitFormListTableHead

  /**********************************************************************************************/
  /**
   * boolean, if this form contains groups (=groups field in the fio contains more than 1 element)
   */

  private static boolean hasGroups(ANformInfoObject fio)
  {
    // A form counts as having groups only with two or more; a single group gives false.
    Vector groups = null;

    if (fio != null)
    {
      if (fio.groupCount() > 0)
      {
        groups = fio.getGroups();
      }
    }
    // groups is non-null only when fio is non-null, so the short-circuit keeps fio.groupCount()
    // from running on a null fio.
    return ((groups != null) && (fio.groupCount() > 1));
  } // hasGroups

  /**********************************************************************************************/
  /**
   * emitGroupMenu
   * 
   * @param lang
   * @param formnum
   * @param fio
   * @return String
   */

  private static String emitGroupMenu(String lang, int formnum, ANformInfoObject fio)
  {
    // Always writes a select. With at most one group it is disabled and grey but still lists that
    // single group, and with no groups it is an empty disabled select.
    StringBuffer buf = new StringBuffer();
    Vector groups = null;
    String groupdesc = "";
    String disabled = "";

    if (fio != null)
    {
      if (fio.groupCount() > 0)
      {
        groups = fio.getGroups();
      }
    }
    // The id and name carry the form number, so form 3 gives groupsel_3.
    String groupid = "groupsel_" + formnum;
    String style = " style=\"color: black; height: 25px; width: 140px;\"";
    if (groups == null || fio.groupCount() <= 1)
    {
      disabled = " disabled";
      style = " style=\"color: gray; height: 25px; width: 140px;\"";
    }
    buf.append("<select " + disabled + style +
        " class=\"med-select-transp\"" +
        " id=\"" + groupid + "\"" + " name=\"" + groupid + "\">\n");
    // option for all groups
    if (groups != null && fio.groupCount() > 1)
    {
      // With more than one group, an all-groups option with value -1 comes first, then one option
      // per group carrying its index; two groups give -1, 0, 1.
      buf.append("<option class=\"med-select-transp\" value=\"-1\">");
      buf.append(Userdata.getMsgHtml(lang, "html.allgroupstr"));
      buf.append("</option>\n");
    }
    if (groups != null)
    {
      for (int grp = 0; grp < fio.groupCount(); grp++)
      {
        groupdesc = (String) groups.get(grp);
        buf.append("<option class=\"med-select-transp\" value=\"" + grp + "\">");
        buf.append(groupdesc != null ? ANencoding.escapeHtmlEntity(groupdesc) : groupdesc);
        buf.append("</option>\n");
      }
    }
    buf.append("</select>\n");

    return buf.toString();
  } // emitGroupMenu

  /**********************************************************************************************/
  /**
   * emitPageFlipCode
   * 
   * @param ud
   * @param fio
   * @param lang
   * @param formnum
   * @param equalnames
   * @return String
   */

  private static String emitPageFlipCode(Userdata ud, ANformInfoObject fio, String lang, int formnum, boolean equalnames)
  {
    StringBuffer buf = new StringBuffer();
    String image = "";
    String cl = " class=\"big-butt\"";
    String st = " style=\"text-align: center; vertical-align: middle; width: 90%\"";
    String text = "";
    String onclick = "";

    String icon = ANiconTab.checkName("pageflip.png");
    // The click handler passes formnum to openWindowWithLink and returns false, which stops the
    // browser from following the link when the script runs. The href carries the same formnum.
    onclick = " onclick=\"openWindowWithLink(this, " + (formnum) + "); return false;\"";
    // Form number 0 or below is the all-forms button; every other number gets the form icon and a
    // form-specific label.
    if (formnum <= 0)
    {
      text = Userdata.getMsgHtml(lang, "html.allforms");
    }
    else
    {
      icon = ANiconTab.checkName("pageflip_form.png");
      // A non-empty description becomes the escaped label; with no description the label is the
      // localized form-number text plus the number, for example that text followed by 2.
      if (ud != null && ud.getFormDescription(formnum) != null && ud.getFormDescription(formnum).length() > 0)
      {
        text = ANencoding.escapeHtmlEntity(ud.getFormDescription(formnum));
        // When all descriptions match, the number is prefixed to tell the buttons apart, so form 2
        // with description Main reads as the form-number text, 2, then Main in parentheses.
        if (equalnames)
        {
          text = Userdata.getMsgHtml(lang, "html.formnum") + " " + formnum + " (" + text + ")";
        }
      }
      else
      {
        text = Userdata.getMsgHtml(lang, "html.formnum") + " " + formnum;
      }
    }
    buf.append("<div id=\"valign-parent\" " + cl + st + ">\n");
    buf.append("<span id=\"valign-child\" style=\"float:left; margin-left:5px;margin-top:5px;width:65%\"" + onclick + ">");
    buf.append("<a href='dradanix_home?pageflip=pageflip&formnum=" + formnum + "'" + " nowrap=\"nowrap\" >" + image + text + "</a>\n");
    buf.append("</span>");
    // right aligned group menu
    if (hasGroups(fio))
    {
      // Form 0 also has an info object at index 0, so the all-forms button can carry a group menu
      // too.
      buf.append("<span id=\"valign-child\" style=\"float:right; margin-right:5px;margin-top:5px;width:30%\">");
      buf.append(emitGroupMenu(lang, formnum, fio));
      buf.append("</span>");
    }
    buf.append("</div>");

    return buf.toString();
  } // emitPageFlipCode

  /**********************************************************************************************/
  /**
   * equalformnames
   * 
   * @param ud
   * @param formCount
   * @return boolean
   */

  private static boolean equalFormNames(Userdata ud, int formCount)
  {
    // Compares the descriptions of forms 1 to formCount, skipping null or empty ones. It returns
    // false at the first non-empty text that differs from the earlier ones, so A, empty, A gives
    // true and A, B gives false.
    if (ud != null && formCount > 0)
    {
      String lasttext = null;
      String text = null;
      for (int frm = 1; frm <= formCount; frm++)
      {
        text = ud.getFormDescription(frm);
        if (text != null && text.length() > 0)
        {
          if (lasttext == null || lasttext.equals(text))
          {
            lasttext = text;
          }
          else
          {
            return false;
          }
        }
      }
    }
    // A null Userdata, a count of zero, or descriptions that are all empty also give true.
    return true;
  } // equalFormNames

  /**********************************************************************************************/
  /**
   * getFIO
   * 
   * @param formInfos
   * @param formnum
   * @return ANformInfoObject
   */

  private static ANformInfoObject getFIO(Vector formInfos, int formnum)
  {
    // Returns the entry at formnum only when that index is within the vector, otherwise null. The
    // caller asks for indexes 0 to the form count, so the last form has an info object only if the
    // vector holds count plus one entries.
    if (formInfos != null)
    {
      if (formInfos.size() > 0)
      {
        if (formnum >= 0 && formnum < formInfos.size())
        {
          return (ANformInfoObject) formInfos.get(formnum);
        }
      }
    }
    return null;
  } // getFIO

  /**********************************************************************************************/
  /**
   * getHtml_productionformlist
   * 
   * @param topic
   * @param lang
   * @param smallScreen
   * @param bigbuttOn
   * @param supportsHTML5
   * @param clickednodeid
   * @return String
   */

  private static String getHtml_productionformlist(ANtopic topic, String lang, boolean smallScreen, boolean bigbuttOn, boolean supportsHTML5,
      String clickednodeid)
  {
    StringBuffer buf = new StringBuffer();

    // The hidden field is appended first, but when the topic is null or not in order mode the
    // method returns an empty string and the field is dropped with it.
    buf.append("<input type=\"hidden\" name=\"content\" value=\"productionformlist\"/>\n");
    if (topic != null && topic.isOrderMode())
    {
      String classstr = "";
      String title = "";
      String disabled = "";

      Userdata ud = topic.ud();

      if (!smallScreen)
      {
        buf.append("<div style=\"margin: 5px;\"><center>");
      }
      buf.append("<div class=\"big-butt-frame\" style=\"width:90%;\"><center>");

      int fnums = topic.getFormCount();
      // A form count of zero or less falls back to the item list's form count when an item list
      // exists.
      if (fnums <= 0)
      { // when formcount has not been set...
        if (topic.itemlist() != null)
        {
          fnums = topic.itemlist().getNumOfForms();
        }
      }
      Vector forminfos = topic.getTopicFormInfos();
      ANformInfoObject fio = null;
      // If no forms are found either way, only the empty button frame is written.
      if (fnums > 0)
      {
        boolean eq = equalFormNames(ud, fnums);
        fio = getFIO(forminfos, 0);
        buf.append(emitPageFlipCode(ud, fio, lang, 0, eq));
        // Forms are numbered from 1 and the loop includes fnums, so three forms give buttons 1, 2
        // and 3 after the all-forms button.
        for (int i = 1; i <= fnums; i++)
        {
          fio = getFIO(forminfos, i);
          buf.append(emitPageFlipCode(ud, fio, lang, i, eq));
        }
      }

      buf.append("</center></div>");

      if (!smallScreen)
      {
        buf.append("</center></div>");
      }
      return buf.toString();
    }
    return "";
  } // getHtml_productionformlist

  /**********************************************************************************************/
  /**
   * getHtml
   * 
   * @param topic
   * @param lang
   * @param smallScreen
   * @param bigbuttOn
   * @param supportsHTML5
   * @param nodeid
   * @return String
   */

  public static String getHtml(ANtopic topic, String lang, boolean smallScreen, boolean bigbuttOn, boolean supportsHTML5, String nodeid)
  {
    return getHtml_productionformlist(topic, lang, smallScreen, bigbuttOn, supportsHTML5, nodeid);
  } // getHtml

  /**********************************************************************************************/
} // HTMLformSelList

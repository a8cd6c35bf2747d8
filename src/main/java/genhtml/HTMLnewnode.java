/*
 * Builds the HTML for a dialog that creates or changes a node or sheet in a topic's tree, driven
 * by the ANnewNodeObject the topic returns from getNewNode. getHtml_newnode_dialog checks the
 * topic type and wraps getNewnode_innerHTML, which builds the form shell with its hidden action
 * field and buttons and embeds getHtml_newnode. getHtml_newnode picks one of five small wrappers
 * from the sheet and change flags and the parent's flatplan state, and each wrapper calls
 * get_newnode. get_newnode emits a table of labelled rows, each shown only when a flag on the node
 * object enables it, using the small helpers for individual inputs and selects. No state is kept
 * between calls, and user-visible names pass through ANencoding.encodeString2HexHTMLCode before
 * entering the markup.
 */
package genhtml;

import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.DirAcces;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import objects.ANnewNodeObject;
import objects.ANpageContentObject;
import objects.ANtopicObject;

import tree.TreeNode;


/**
 * Static-only helper class; the private constructor below keeps it from being instantiated.
 */
public final class HTMLnewnode
{
  private HTMLnewnode() { }

  
  // new node

  private static boolean isFlatplanNode(ANtopic topic, ANnewNodeObject obj)
  {
    // True only when the parent node is found in the topic tree and its ANtopicObject is a
    // flatplan but neither a flatplan sheet nor a sheet side; a null object, a topic without a
    // tree, an unknown parent id or a node without a user object all give false.
    if (obj == null)
      return false;

    String parentnodeid = obj.getParentNode();

    if (topic != null && topic.hasTree())
    {
      TreeNode tn = topic.getTree().findNode(parentnodeid);
      // The tree's user objects are cast to ANtopicObject, so a node carrying another type would
      // throw ClassCastException here.
      if (tn != null && tn.getUserObject() != null)
        return (((ANtopicObject)tn.getUserObject()).isFlatplan() &&
               !((ANtopicObject)tn.getUserObject()).isFlatplanSheet() &&
               !((ANtopicObject)tn.getUserObject()).isFlatplanSheetSide());
    }

    return false;
  }

  /**
   * Prefers the parent's description from the tree and falls back to the raw parent id when there
   * is no tree or no matching node; both are HTML-encoded, and a null object gives an empty
   * string.
   */
  private static String getHtml_newnode_parentname(ANtopic topic, ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String parentnodeid = obj.getParentNode();
    
    
    if (topic != null && topic.hasTree())
    {
      TreeNode tn = topic.getTree().findNode(parentnodeid);
      if (tn != null && tn.getUserObject() != null)
      {
        return (ANencoding.encodeString2HexHTMLCode(((ANtopicObject)tn.getUserObject()).getDesc()));
      }
      
    }
    return (ANencoding.encodeString2HexHTMLCode(parentnodeid));


  }


  /**
   * Text form of the page range from asString, or empty when there is no object or no range.
   */
  private static String getHtml_newnodepagerange(ANnewNodeObject obj)
  {
    if (obj == null || obj.getPgRange() == null)
      return ("");

    return (obj.getPgRange().asString());

  }

  /**
   * Page count from pageNums turned into text by concatenation with an empty string, e.g. 8
   * becomes "8"; empty when the range is missing.
   */
  private static String getHtml_newnodepages(ANnewNodeObject obj)
  {
    if (obj == null || obj.getPgRange() == null)
      return ("");

    return ("" + obj.getPgRange().pageNums());

  }





  /**
   * Builds the single-choice select of page numbering schemes, where value is the current scheme
   * and range holds all candidate entries.
   */
  private static String getHtml_newnodeschemes(String lang, ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String s = "";

    String value = obj.getPgNumScheme();
    Vector range = obj.getPgNumSchemeRange();

    String sel = "";


      if (range != null && range.size() > 0)
      {
        // Sorts the Vector returned by getPgNumSchemeRange in place, comparing entries after
        // DirAcces.excludePath and stripAnySuffix and lowercasing, so the order ignores case; the
        // same two calls reduce each entry to its option name below.
        Collections.sort(range, new Comparator()
        {
          public int compare(Object o1, Object o2)
          {
            String s1 = DirAcces.stripAnySuffix(DirAcces.excludePath((String)o1)).toLowerCase ();
            String s2 = DirAcces.stripAnySuffix(DirAcces.excludePath((String)o2)).toLowerCase ();
            return s1.compareTo(s2);
          }
        }
        );


        for (int i=0; i<range.size(); i++)
        {
          String name = (String)range.get(i);
          name = DirAcces.stripAnySuffix(DirAcces.excludePath(name));

          if (name != null && name.length() > 0)
          {
            sel = "";
            // Selection uses exact, case-sensitive equality with the stored scheme, although the
            // sort above ignores case.
            if (name.equals(value))
              sel = " selected=\"selected\"";
            String encname = ANencoding.encodeString2HexHTMLCode(name);
            s += "    <option value=\"" + encname +"\"" + sel + ">" + encname + "</option>\n";
          }
        }
      }       
      
      // The zeroscheme placeholder is put first even when there are no schemes, so the select is
      // always emitted; it has no selected attribute, so a browser shows it when no scheme
      // matched.
      s = "<option value=\"zeroscheme\">[" + Userdata.getMsgHtml(lang, "html.noscheme") + "]" + "</option>\n" + s;
      
      if (s.length() > 0)
      {
        s = "  <select id=\"scheme\" name=\"scheme\" size=\"1\">\n" +
             s + 
             "  </select>\n";
      }
      
 
    return (s);

  }




  /**
   * Builds a multiple select of FTP destinations: range lists every choice and values the chosen
   * ones, and an option is marked selected when ANbase.nameIsInValues finds its name among them.
   */
  private static String getHtml_newnodeftplist(ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String s = "";

    String onchange = "";


    Vector values = obj.getFTPdestination();
    Vector range = obj.getFTPdestinationRange();

    if (range != null && range.size() > 0)
    {
      // Case-insensitive sort of the range Vector in place, e.g. "beta", "Alpha" becomes "Alpha",
      // "beta".
      Collections.sort(range, new Comparator()
      {
        public int compare(Object o1, Object o2)
        {
          String s1 = ((String)o1).toLowerCase ();
          String s2 = ((String)o2).toLowerCase ();
          return s1.compareTo(s2);
        }
      }
      );

      for (int i=0; i<range.size(); i++)
      {

        String name = (String)range.get(i);

        if (name != null && name.length() > 0)
        {
          String sel = "";
          if (ANbase.nameIsInValues(name, values))
            sel = " selected=\"selected\"";
          String encname = ANencoding.encodeString2HexHTMLCode(name);
          s += "    <option value=\"" + encname +"\"" + sel + ">" + encname + "</option>\n";

        }
      }

      // Returns an empty string when the range is missing, empty or holds only empty names, since
      // no select is built then.
      if (s.length() > 0)
      {
        // The change handler passes the select name and 'ftpnames', the name of the text input
        // built by getHtml_newnodeftpfield.
        onchange = " onchange=\"newnodes.selectchanged ('ftp[]', 'ftpnames')\"";

        s = "  <select id=\"ftp\" name=\"ftp[]\" size=\"4\" multiple=\"multiple\"" + onchange + ">\n" +
            s +
            "  </select>\n";
      }
    }


    return (s);

  }




  /**
   * Read-only text input named ftpnames holding the chosen destinations joined by commas, e.g.
   * ["a", "b"] gives "a,b"; the loop expects getFTPdestination to return a non-null Vector.
   */
  private static String getHtml_newnodeftpfield(ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String s = "";

    String v = "";

    String readonly = "";


    Vector values = obj.getFTPdestination();

    for (int i=0; i<values.size(); i++)
    {
      if (v.length() > 0)
        v = v + ",";
      v = v + (String)values.get(i);
    }

    readonly = " readonly=\"readonly\"";

    s += "<input type=\"text\" name=\"ftpnames\" size=\"15\" value=\"" + ANencoding.encodeString2HexHTMLCode(v) + "\"" + readonly + "/>\n";


    return (s);
  }




  /**
   * Read-only text input filled from getVisibleForStr; get_newnode places it next to a select
   * button that starts the choice of companies and users.
   */
  private static String getHtml_newnodevisibleforfield(ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String s = "";

    String readonly = "";

    String values = obj.getVisibleForStr();

    readonly = " readonly=\"readonly\"";

    s += "<input type=\"text\" id=\"visiblefornames\" name=\"visiblefornames\" size=\"35\" value=\"" + ANencoding.encodeString2HexHTMLCode(values) + "\"" + readonly + "/>\n";


    return (s);
  }




  /**
   * Same scheme as the FTP list: case-insensitive in-place sort, selection through nameIsInValues,
   * and an onchange handler naming the 'usergroups' input from getHtml_newnodeusergroupfield.
   */
  private static String getHtml_newnodeusergrouplist(ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String s = "";

    String onchange = "";


    Vector values = obj.getUsergroup();
    Vector range = obj.getUsergroupRange();

    if (range != null && range.size() > 0)
    {
      Collections.sort(range, new Comparator()
      {
        public int compare(Object o1, Object o2)
        {
          String s1 = ((String)o1).toLowerCase ();
          String s2 = ((String)o2).toLowerCase ();
          return s1.compareTo(s2);
        }
      }
      );      
      
      
      for (int i=0; i<range.size(); i++)
      {
        String name = (String)range.get(i);

        if (name != null && name.length() > 0)
        {
          String sel = "";
          if (ANbase.nameIsInValues(name, values))
            sel = " selected=\"selected\"";
          String encname = ANencoding.encodeString2HexHTMLCode(name);
          s += "    <option value=\"" + encname +"\"" + sel + ">" + encname + "</option>\n";

        }
      }

      if (s.length() > 0)
      {
        onchange = " onchange=\"newnodes.selectchanged('usergroup[]', 'usergroups')\"";

        s = "  <select id=\"usergroup\" name=\"usergroup[]\" size=\"4\" multiple=\"multiple\"" + onchange + ">\n" +
            s +
            "</select>\n"; 
      }      
              
    }
    
    return (s);
            
  }




  /**
   * Comma-joined user groups in a text input that, unlike the FTP field, is not read-only;
   * getUsergroup must return a non-null Vector.
   */
  private static String getHtml_newnodeusergroupfield(ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String s = "";

    String v = "";


    Vector values = obj.getUsergroup();

    for (int i=0; i<values.size(); i++)
    {
      if (v.length() > 0)
        v = v + ",";
      v = v + (String)values.get(i);
    }

    s += "<input type=\"text\" name=\"usergroups\" size=\"15\" value=\"" + ANencoding.encodeString2HexHTMLCode(v) + "\"/>\n";


    return (s);
  }




  /**
   * Two radio buttons for placing a new sheet; posbehind is always pre-checked, and the node
   * object is only checked for null.
   */
  private static String getHtml_newnodeposition(String lang, ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String s = "";

    String checked = " checked=\"checked\"";

    s += "<input type=\"radio\" name=\"position\" value=\"posbefore\"/>" + Userdata.getMsgHtml(lang, "html.before") + "\n";

    s += "<input type=\"radio\" name=\"position\"" + checked + " value=\"posbehind\"/>" + Userdata.getMsgHtml(lang, "html.behind") + "\n";


    return (s);
  }




  /**
   * Builds a content type select from ANpageContentObject entries in their given order, unsorted,
   * labelled by getDispName(lang); an option is selected when ANbase.nameIsValue matches it
   * against getContentTypeStr(lang).
   */
  private static String getHtml_newnodecontenttypelist(String lang, ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String res = "";
    String s = "";

    String onchange = "";


    String value = obj.getContentTypeStr(lang);
    Vector range = obj.getContentTypeRange();


    if (range != null && range.size() > 0)
    {
      for (int i=0; i<range.size(); i++)
      {
        ANpageContentObject cobj = (ANpageContentObject)range.get(i);

        String name = cobj.getDispName(lang);

        if (name != null && name.length() > 0)
        {
          String sel = "";
          if (ANbase.nameIsValue(name, value))
            sel = " selected=\"selected\"";
          String encname = ANencoding.encodeString2HexHTMLCode(name);
          s += "    <option value=\"" + encname +"\"" + sel + ">" + encname + "</option>\n";

        }
      }

      // res stays empty unless at least one named option was built; the select lacks the multiple
      // attribute, so only one type can be chosen.
      if (s.length() > 0)
      {
        onchange = " onchange=\"newnodes.selectchanged('contenttype[]', 'contenttype')\"";

        res = "  <select id=\"contenttypes\" name=\"contenttype[]\" size=\"4\"" + onchange + ">\n" +
              s + 
              "</select>\n";
      }
    }


    return (res);

  }


  /**
   * Text input named contenttype prefilled with the localized content type string from the node
   * object.
   */
  private static String getHtml_newnodecontenttypefield(String lang, ANnewNodeObject obj)
  {
    if (obj == null)
      return ("");

    String s = "";

    String v = obj.getContentTypeStr(lang);


    s += "<input type=\"text\" name=\"contenttype\" size=\"15\" value=\"" + ANencoding.encodeString2HexHTMLCode(v) + "\"/>\n";


    return (s);
  }





  /**
   * Builds the form table for the current node object; every row and label is chosen from the
   * object's flags, not from which wrapper called this.
   */
  private static String get_newnode(ANtopic topic, String lang)
  {
    if (topic == null || topic.getNewNode () == null)
      return ("");

    ANnewNodeObject obj = topic.getNewNode ();

    
    if (obj == null)
      return ("");

    String s = "";

    topic.topic ();


    boolean changemode = obj.changeMode ();

    boolean sheetmode = obj.sheetMode ();

    boolean flatplannode = isFlatplanNode(topic, obj);

    boolean zeroSheetsFlatplanMode = obj.zeroSheetsFlatplanMode();


    StringBuffer buf = new StringBuffer ();
    String title = "";


    // Maps the two flags to one of four modes, e.g. changemode true and sheetmode false give
    // "changemode", sheetmode true alone gives "createsheetmode".
    String val = "createmode";
    
    if (changemode)
    {
      if (sheetmode)
        val = "changesheetmode";
      else
        val = "changemode";  
    }
    else
    {
      if (sheetmode)
        val = "createsheetmode";
      else
        val = "createmode";
    }


    // The hidden mode field sends that choice back with the form; fromparent is always sent as
    // false.
    buf.append ("<input type=\"hidden\" name=\"mode\" value=\"" + val + "\"/>\n");
    buf.append ("<input type=\"hidden\" name=\"fromparent\" value=\"false\"/>\n");


    buf.append ("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");


    // The parent row appears only when creating, and for sheets only under a flatplan parent,
    // where the label reads as flat or sheet.
    if (!changemode && (!sheetmode || flatplannode))
    {
      buf.append ("<tr>\n");


      buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
      if (sheetmode)
        buf.append ("  <label>" + Userdata.getMsgHtml(lang, "html.flatorsheet") + ":</label>");
      else
        buf.append ("  <label>" + Userdata.getMsgHtml(lang, "html.parentnode") + ":</label>");
      buf.append ("</td>\n");

      buf.append ("<td align=\"left\">\n");
      buf.append (getHtml_newnode_parentname(topic, obj));
      buf.append ("</td>\n");



      buf.append ("</tr>\n");
    }


    // The name row is always shown when creating and, when changing, only if the display name is
    // enabled; the title set here for sheet creation stays in the variable and is reused on the
    // pages label further down.
    if (!changemode || obj.getDispnameEnabled())
    {
      buf.append ("<tr>\n");


      buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
      if (sheetmode)
      {
        if (!changemode)
          title = " title=\"" + Userdata.getMsgHtml(lang, "html.dirname_info1") + "\"";

        buf.append ("  <label for=\"dirname\">" + Userdata.getMsgHtml(lang, "html.sheetname") + ":</label>");
      }
      else
        buf.append ("  <label for=\"dirname\">" + Userdata.getMsgHtml(lang, "html.dirname") + ":</label>");
      buf.append ("</td>\n");

      buf.append ("<td align=\"left\" " + title + ">\n");

      String value = "";
      // The name is prefilled only in change mode and only when a non-empty display name exists.
      if (changemode && obj.getDispname() != null && obj.getDispname().length() > 0)
        value = " value=\"" + ANencoding.encodeString2HexHTMLCode(obj.getDispname()) + "\"";
      buf.append("  <input id=\"dirname\" type=\"textbox\" name=\"dirname\"" + value + " />\n");
      buf.append("</td>\n");



      buf.append ("</tr>\n");
    }


    // The visibility row pairs the read-only names field with a button that calls
    // xmlhttp.buttonPressed('selectcompanyanduser').
    if (obj.getVisibilityEnable())
    {
      buf.append ("<tr>\n");


      buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append ("  <label for=\"visiblefor\">" + Userdata.getMsgHtml(lang, "html.visiblefor") + "...:</label>");
      buf.append ("</td>\n");

      buf.append ("<td align=\"left\">\n");


      buf.append("<table class=\"dialog-table\"><tr><td>\n");
      buf.append(getHtml_newnodevisibleforfield(obj));      
      buf.append("</td><td>\n");
      buf.append("<input type=\"button\" value=\"" + Userdata.getMsgHtml(lang, "html.select") + "\"" + 
                    " onclick=\"xmlhttp.buttonPressed('selectcompanyanduser')\"/>\n");
      buf.append("</td></tr></table>\n");



      buf.append ("</td>\n");



      buf.append ("</tr>\n");
    }



    // The numbering scheme row is never shown for sheets.
    if (!sheetmode && obj.getPgNumSchemeEnabled())
    {
      buf.append ("<tr>\n");


      buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append ("  <label for=\"scheme\">" + Userdata.getMsgHtml(lang, "html.scheme") + ":</label>");
      buf.append ("</td>\n");


      buf.append ("<td align=\"left\">\n");

      buf.append (getHtml_newnodeschemes(lang, obj));

      buf.append ("</td>\n");



      buf.append ("</tr>\n");
    }


    if (obj.getPgRangeEnabled())
    {
      String readonly = "";
      buf.append ("<tr>\n");


      // Creating a sheet, or zero-sheets flatplan mode, shows only the page count input with id
      // pages; every other case shows a page range plus a page count.
      if ((sheetmode && !changemode) || zeroSheetsFlatplanMode)
      {
        buf.append ("<td align=\"left\" nowrap=\"nowrap\"" + title + ">\n");
        buf.append ("  <label for=\"pages\">" + Userdata.getMsgHtml(lang, "html.pages") + ":</label>");
        buf.append ("</td>\n");

        title = " title=\"" + Userdata.getMsgHtml(lang, "html.pages_info4") + "\"";
        buf.append ("<td align=\"left\"" + title + " nowrap=\"nowrap\">\n");
        buf.append ("  <input id=\"pages\" name=\"pages\" type=\"text\" size=\"4\"" + title + " value=\"" + getHtml_newnodepages(obj) + "\"/>\n");
        buf.append ("</td>\n");

      }
      else
      {
        // Sheets get a read-only range, since the range is only displayed there; for non-sheets
        // title is replaced by the pages_info2 hint for the label and cell.
        if (sheetmode)
          readonly = " readonly=\"readonly\"";
        else
          title = " title=\"" + Userdata.getMsgHtml(lang, "html.pages_info2") + "\"";


        buf.append ("<td align=\"left\" nowrap=\"nowrap\"" + title + ">\n");
        buf.append ("  <label for=\"pagerange\">" + Userdata.getMsgHtml(lang, "html.pagerange") + ":</label>");
        buf.append ("</td>\n");

        buf.append ("<td align=\"left\"" + title + " nowrap=\"nowrap\">\n");


        // The range input gets the pages_info3 hint only for non-sheets; sheets keep the title
        // left from earlier, which is empty in sheet change mode.
        if (!sheetmode)
          title = " title=\"" + Userdata.getMsgHtml(lang, "html.pages_info3") + "\"";

        buf.append ("  <input id=\"pagerange\" name=\"pagerange\" type=\"text\" size=\"15\"" + title + " value=\"" + getHtml_newnodepagerange(obj) + "\"" + readonly + "/>\n");
        
        buf.append(Userdata.getMsgHtml(lang, "html.pages") + ":");
        title = " title=\"" + Userdata.getMsgHtml(lang, "html.pages_info4") + "\"";        
        buf.append ("  <input name=\"pages\" type=\"text\" size=\"4\"" + title + " value=\"" + getHtml_newnodepages(obj) + "\"/>\n");


        buf.append ("</td>\n");
      }

      buf.append ("</tr>\n");
    }


    // The content type row shows the text field plus a button calling selectcontenttype; the
    // select list helper is not used in this row.
    if (obj.getContentTypeEnabled())
    {
      buf.append ("<tr>\n");


      buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append ("  <label for=\"ftp\">" + Userdata.getMsgHtml(lang, "html.contenttyp") + ":</label>");
      buf.append ("</td>\n");

      buf.append ("<td align=\"left\">\n");


      buf.append ("<table class=\"dialog-table\"><tr><td>\n");
      buf.append (getHtml_newnodecontenttypefield(lang, obj));
      buf.append ("</td><td>\n");


      buf.append ("<input type=\"button\" value=\"" + Userdata.getMsgHtml(lang, "html.select") + "\"" +
      " onclick=\"xmlhttp.buttonPressed('selectcontenttype')\"/>");


      buf.append ("</td></tr></table>\n");


      buf.append ("</td>\n");


      buf.append ("</tr>\n");
    }


    // The FTP row shows the read-only destinations field and a button calling selectprintplant.
    if (obj.getFTPdestinationEnabled())
    {
      buf.append ("<tr>\n");


      buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append ("  <label for=\"ftp\">" + Userdata.getMsgHtml(lang, "html.ftp") + ":</label>");
      buf.append ("</td>\n");

      buf.append ("<td align=\"left\">\n");


      buf.append ("<table class=\"dialog-table\"><tr><td>\n");
      buf.append (getHtml_newnodeftpfield(obj));
      buf.append ("</td><td>\n");


      buf.append ("<input type=\"button\" value=\"" + Userdata.getMsgHtml(lang, "html.select") + "\"" +
      " onclick=\"xmlhttp.buttonPressed('selectprintplant')\"/>\n");


      buf.append ("</td></tr></table>\n");


      buf.append ("</td>\n");


      buf.append ("</tr>\n");
    }


    // The user group row, skipped for sheets, shows the editable field next to the multiple select
    // whose onchange handler writes into it.
    if (!sheetmode && obj.getUsergroupEnabled())
    {
      buf.append ("<tr>\n");


      buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append ("  <label for=\"usergroup\">" + Userdata.getMsgHtml(lang, "html.visiblefor") + ":</label>");
      buf.append ("</td>\n");

      buf.append ("<td align=\"left\">\n");


      buf.append ("<table class=\"dialog-table\"><tr><td>\n");
      buf.append (getHtml_newnodeusergroupfield(obj));
      buf.append ("</td><td>\n");



      buf.append (getHtml_newnodeusergrouplist(obj));



      buf.append ("</td><td>\n");


      buf.append ("</td></tr></table>\n");


      buf.append ("</td>\n");


      buf.append ("</tr>\n");
    }


    // The position row appears only when creating a sheet: under a flatplan parent it is fixed
    // text for placing behind the last sheet, otherwise radio buttons followed by the parent's
    // name.
    if (sheetmode && !changemode)
    {
      buf.append ("<tr>\n");


      buf.append ("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append ("  <label for=\"scheme\">" + Userdata.getMsgHtml(lang, "html.position") + ":</label>");
      buf.append ("</td>\n");


      buf.append ("<td align=\"left\">\n");


      if (flatplannode)
        buf.append (Userdata.getMsgHtml(lang, "html.behind"));
      else	
        buf.append (getHtml_newnodeposition(lang, obj));


      if (flatplannode)
        buf.append ("&nbsp;" + Userdata.getMsgHtml(lang, "html.lastsheet"));
      else
      {
        buf.append ("&nbsp;" + Userdata.getMsgHtml(lang, "html.sheet") + "&nbsp;" + getHtml_newnode_parentname(topic, obj));
      }



      buf.append ("</td>\n");


      buf.append ("</tr>\n");
    }


    buf.append ("</table>\n");

    s = buf.toString ();

    return (s);

  }






  // create node

  private static String get_createnode(ANtopic topic, String lang)
  {
    // Each of the five wrappers returns get_newnode unchanged, and get_newnode reads the modes
    // from the node object itself, so the chosen wrapper does not alter the output.
    return (get_newnode(topic, lang));
  }




  // create sheet

  private static String get_createsheet(ANtopic topic, String lang)
  {
    return (get_newnode(topic, lang));
  }




  // create inserted sheet

  private static String get_createinsertedsheet(ANtopic topic, String lang)
  {
    return (get_newnode(topic, lang));
  }




  // change node

  private static String get_changenode(ANtopic topic, String lang)
  {

    return (get_newnode(topic, lang));

  }




  // change sheet

  private static String get_changesheet(ANtopic topic, String lang)
  {
    return (get_newnode(topic, lang));
  }


  
  /**
   * Dispatches on the flags: sheet mode under a flatplan parent always goes to get_createsheet,
   * even when changing; sheet mode otherwise goes to change or inserted-sheet creation; e.g.
   * sheetmode true, flatplan false, changemode true picks get_changesheet.
   */
  public static String getHtml_newnode(ANtopic topic, String lang)
  {
    if (topic == null || topic.getNewNode () == null)
      return ("");

    ANnewNodeObject obj = topic.getNewNode ();

    if (obj == null)
      return ("");

    topic.topic ();


    boolean changemode = obj.changeMode ();

    boolean sheetmode = obj.sheetMode ();


    boolean flatplannode = isFlatplanNode(topic, obj);

    if (sheetmode)
    {
      if (flatplannode)
        return (get_createsheet(topic, lang));
      else
      {
        if (changemode)
          return (get_changesheet(topic, lang));
        else 
          return (get_createinsertedsheet(topic, lang));  
      }
    }

    {
      // Reached only when sheet mode is off, choosing between change and create.
      if (changemode)
        return (get_changenode(topic, lang));
      else 
        return (get_createnode(topic, lang));
    }
    
    
  }
  
  
  
  /**
   * Builds the dialog markup with header and body divs and a form posting to "dialog" with action
   * newnode; a null topic still gives the shell, with empty content.
   */
  public static String getNewnode_innerHTML(ANtopic topic, String lang)
  {
    StringBuffer buf = new StringBuffer ();
    
    buf.append("<div id=\"newnode\" class=\"yui-pe-content\">\n");



    buf.append("<div class=\"hd\" id=\"anchor_for_newnode_title\">" + Userdata.getMsgHtml(lang, "html.createnewdir") + "</div>\n");
    buf.append("<div class=\"bd\">\n");
    
    buf.append("<form name=\"newnode\" action=\"dialog\" method=\"post\">\n");
    buf.append("<input type=\"hidden\" name=\"action\" value=\"newnode\"/>\n");
    
    // The generated table sits in its own div with an id, apart from the buttons from
    // HTMLdialog.emitButtons.
    buf.append("<div id=\"anchor_for_newnode_content\">");
        
    buf.append(getHtml_newnode(topic, lang) + "\n");
    
    buf.append("</div>\n");
    
    buf.append(HTMLdialog.emitButtons(lang, "newnode", true));
    
    buf.append("</form>\n");
    
    buf.append("</div>\n");
    
    
    
    buf.append("</div>\n");  //newnode

    return (buf.toString());
  }
  
  
  
  

  /**
   * Returns an empty string unless the topic exists and its type is 2; otherwise wraps the inner
   * dialog in the container-newnode div.
   */
  public static String getHtml_newnode_dialog(ANtopic topic, String lang)
  {
    if (topic == null || topic.getTopicType () != 2)
      return ("");

    StringBuffer buf = new StringBuffer ();

    
    buf.append("<div id=\"container-newnode\">\n");
    
    buf.append(getNewnode_innerHTML(topic, lang));
    
    buf.append("</div>\n");

    return (buf.toString());
  }




}

/*
 * Holds one history entry for an item in one of two forms: an action record with user, action code
 * and success flag, or a newer record with an entry kind, message and page number. version2()
 * tells the forms apart, and toHtml renders the matching form as HTML table cells for one row.
 * Labels come from LanguageBundle under this class's section, and dates are formatted through
 * LanguageBundle.getDateTime. The selected flag is plain state that callers switch on and off.
 */
package objects;

import dradanix.ANtopic;

import base.ANencoding;
import base.DirAcces;
import base.LanguageBundle;

import java.io.Serializable;
import java.util.Date;

public class ANhistoryObject implements Serializable
{
	private static final String sectionN = "ANhistoryObject";

	/**
	 * Entry kinds for the second constructor; within this class, only ENTRY_ERROR changes the
	 * output, by colouring the message red.
	 */
	private static final int ENTRY_UNKNOWN = 0;
	private static final int ENTRY_STATUSCHANGE = 1;
	private static final int ENTRY_UPLOAD = 2;
	private static final int ENTRY_ACTION = 3;
	private static final int ENTRY_ERROR = 4;
	private static final int ENTRY_NEWITEMVERSION = 5;

	private Date date = null;
	private String name = null;
	private String username = null;
	private int action = -1;
	private boolean successful = false;
	private int kind = -1;
	private String mess = null;
	private String pageNum = "";
	private boolean selected = false;


/**
 * Leaves kind at -1 and mess null, so the entry counts as version 2 only if username is null.
 */
public ANhistoryObject(Date date, String username, String name, int action, boolean successful)
{
	this.date = date;
	this.username = username;
	this.name = name;
	this.action = action;
	this.successful = successful;
	selected = false;
	kind = -1;
	mess = null;
	pageNum = "";
}

/**
 * username is set to null, which makes version2() true even when mess is null. action stays -1 and
 * successful stays false.
 */
public ANhistoryObject(int kind, Date date, String itemname, String mess, String pageNum)
{
	username = null;
	this.kind = kind;
	this.date = date;
	name =itemname;
	this.mess = mess;
	this.pageNum = pageNum;
}

public boolean version2()
{
	// Example: an action entry with username "bob" and no message is version 1, while any entry
	// with a message is version 2.
	return mess != null ||
		username == null;
}

private String getMsg(String lang, String msgID)
{
	return LanguageBundle.getMsg(lang, sectionN, msgID);
}

private String getMsg(String lang, String section, String msgID)
{
	return LanguageBundle.getMsg(lang, section, msgID);
}

public void setSelected()
{
	selected = true;
}

public void setUnselected()
{
	selected = false;
}

public boolean getSelected()
{
	return selected;
}

public String getName()
{
	return name;
}

public String getPageNum()
{
	return pageNum;
}

public String getNameWithoutVersionSort()
{
	String nm="";
	nm = DirAcces.stripAnySuffix(name);
	// Every "_#" becomes "_}". For example, "plan_#2" becomes "plan_}2", and in a plain String
	// comparison it then orders after "plan_b", because '}' has a higher code than letters and
	// digits.
	if(nm.lastIndexOf("_#")>-1)
	{
		nm = nm.replace("_#", "_}");
	}
	return nm;
}

public String getNameWithoutVersion()
{
	String nm="";
	nm = DirAcces.stripAnySuffix(name);
	if(nm.lastIndexOf("_#")>-1)
	{
		// Cuts at the first "_#" once the suffix has been stripped. For example, "plan_#2" gives
		// "plan".
		nm = nm.substring(0,nm.indexOf("_#"));
	}
	return nm;
}

public String getItemname()
{
	return name;
}

public int getKind()
{
	return kind;
}

public Date getDate()
{
	return date;
}

public boolean after(ANhistoryObject obj)
{
	// If either date is null, after() returns true and before() returns false, so an undated entry
	// is never reported as earlier than another.
	if(date != null && obj.date!=null)
		return date.after(obj.date);
	return true;
}

public boolean before(ANhistoryObject obj)
{
	if(date != null && obj.date!=null)
		return date.before(obj.date);
	return false;
}

public String getDateTime(String lang)
{
	return LanguageBundle.getDateTime(lang, date);
}


public String getUsername()
{
	return username;
}


public int getAction()
{
	return action;
}

public String getActionName(String lang, int act)
{
	String msgId = "unknownAct";
	// Action codes: 1 is passed, 2 is refused and 3 is upload. Code 0 and every other value fall
	// back to unknownAct.
	switch(act)
	{
		case 0:
			msgId = "unknownAct";
			break;
		case 1:
			msgId = "passedAct";
			break;
		case 2:
			msgId = "refusedAct";
			break;
		case 3:
			msgId = "uploadAct";
			break;
		default:
			msgId = "unknownAct";
			break;
	}
	return getMsg(lang, msgId);
}

public String getActionName(String lang)
{
	return getActionName(lang, action);
}

public String getErrorPrefix(String lang)
{
	// Entries built with the second constructor always have successful false, so they always get
	// this prefix if it is requested.
	if(successful) return "";
	return getMsg(lang, "", "msg.error") + ": ";
}

public String statusColor()
{
	String color = "rgb(255, 255, 255)";		// white
	return "";
}


private String displayname()
{
	return name + "  [" + username + ", " + getDateTime(null) + "]";
}

private String balloonHelp()
{
	return displayname();
}

/**
 * Produces one cell whatever the column flags say. Name and user are HTML-escaped but stay null
 * when unset.
 */
private String toHtml_V1(ANtopic to, boolean dateColumn, boolean nameColumn, boolean messColumn)
{
	String s="";
	String lang = to.ud().lang();
	String dispname = name == null ? null : ANencoding.escapeHtml(name);
	String user = username == null ? null : ANencoding.escapeHtml(username);

	// actions 1 and 2: passed / refused
	if(to.isOrderMode() && (action == 1 || action == 2))
	{
		// In order mode, the name is treated as an item id. If the item is found, the shown name
		// becomes the html.page label with the item number, plus the html.nutzen label and
		// getOneupNum() when that is above 1.
		ANitemObject io = to.searchId(name);
		if(io != null)
		{
			dispname = getMsg(lang, "ANitemListView", "html.page") + " " + io.getNumber();
			if(io.getOneupNum() > 1)
			{
				dispname += ", " + getMsg(lang, "ANitemListView", "html.nutzen") + " " + io.getOneupNum();
			}
		}
	}

	s += "  <TD>\n";
	if(successful)
	{
		// Example output: "<date>: [<passed label>] <actionBy label> bob <-- plan.pdf".
		s += getDateTime(lang) + ": [" + getActionName(lang) + "] " + getMsg(lang, "actionBy") + " " + user + " <-- " + dispname;
	}
	else
	{
		// A failed action shows the same text in red, preceded by the error prefix.
		s += "<font color=\"red\">" +
		getErrorPrefix(lang) +  getDateTime(lang) + ": [" + getActionName(lang) + "] " + getMsg(lang, "actionBy") + " " + user + " <-- " + dispname +
		"</font>";
	}
	s += "  </TD>\n";
	return s;
}

/**
 * Adds one cell for each enabled flag; the widths add up to 99%. Name and message are
 * HTML-escaped, pageNum is not.
 */
private String toHtml_V2(ANtopic to, boolean dateColumn, boolean nameColumn, boolean messColumn, boolean pageColumn)
{
	String s="";
	String lang = to.ud().lang();

	if(dateColumn)
	{
		s += "<TD class=\"prodlist-cell-nowrap-left\" width=\"10%\">" + getDateTime(lang) + "</TD>";
	}

	if(nameColumn)
	{
		s += "<TD class=\"prodlist-cell-left prodlist-coldist\" width=\"20%\">" + ANencoding.escapeHtml(name) + "</TD>";
	}

	if(pageColumn)
	{
		s += "<TD class=\"prodlist-cell-nowrap prodlist-coldist\" width=\"5%\">" + pageNum + "</TD>";
	}

	if(messColumn)
	{
		s += "<TD class=\"prodlist-cell-left prodlist-coldist\" width=\"64%\">";
		if(kind == ENTRY_ERROR)
		{
			s += "<font color=\"red\">" +  ANencoding.escapeHtml(mess) + "</font>";
		}
		else
		{
			s += ANencoding.escapeHtml(mess);
		}
		s += "</TD>\n";
	}

	return s;
}

public String toHtml(ANtopic to, boolean dateColumn, boolean nameColumn, boolean messColumn, boolean pageColumn)
{
	// pageColumn takes effect only for version 2 entries.
	if(version2()) return toHtml_V2(to, dateColumn, nameColumn, messColumn, pageColumn);
	else return toHtml_V1(to, dateColumn, nameColumn, messColumn);
}

public String toString()
{
	return displayname() + ": " + getDateTime(null);
}


}

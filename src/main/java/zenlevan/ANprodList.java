/*
 * Keeps a list of ANprodObject entries for one server and one time period, sorts them by one of
 * several stored sort modes, and renders them as an HTML label plus table. Each sort mode maps to
 * a chain of comparators: deadline, then a switch on object name, then node, object, issue, sort
 * priority or sheet number as tie-breakers. toHtml first scans the entries to decide which
 * optional columns to show. It then emits a header row and one row per entry, passing the same
 * column flags to each ANprodObject so the cells follow the header. Rows appear in current list
 * order, so sort() or setSortBy should run before rendering.
 */
package zenlevan;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Elements are held as raw objects and cast to ANprodObject wherever they are read; the scanning
 * loops and toHtml skip null entries, and sort() pushes them to the end.
 */
public class ANprodList extends ArrayList
{
/**
 * Section key passed to every LanguageBundle lookup, so all message IDs used below must exist
 * under this section.
 */
public static final String sectionN = "ANprodList";

/**
 * sort() only acts on the six values SORTBYDATE through SORTBYOBJECT_Z_A; NOSORT or any other
 * value leaves the list order unchanged.
 */
public static final int NOSORT = -1;
public static final int SORTBYDATE = 0;
public static final int SORTBYDATE_INV = 1;
public static final int SORTBYNODE_A_Z = 2;
public static final int SORTBYNODE_Z_A = 3;
public static final int SORTBYOBJECT_A_Z = 4;
public static final int SORTBYOBJECT_Z_A = 5;

ANprodPeriod period = null;
/**
 * Starts as SORTBYDATE, but the constructor does not sort; the mode is applied only when sort() or
 * setSortBy runs.
 */
int sort = SORTBYDATE;
String servername = null;

/**
 * Konstruktor.
 * @param servername Servername
 * @param period Zeitraum (wird kopiert)
 */
public ANprodList(String servername, ANprodPeriod period)
{
	this.servername = servername;
	// Stores period.copy() rather than the caller's object; a null period fails here with a
	// NullPointerException.
	this.period = period.copy();
} // ANprodList


private static void debug(String msg)
{
	ANlogger.debug("ANprodList: "+msg);
}

private String getMsg(String lang, String msgID)
{
	return LanguageBundle.getMsg(lang, sectionN, msgID);
}
 
private String getMsgHtml(String lang, String msgID)
{
	return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
}

public boolean isEmpty()
{
	return size() <= 0;
} // isEmpty

public void setServername(String servername)
{
	this.servername = servername;
}

public String getServername()
{
	return servername;
} // getServername

/**
 * Zeitraum der Liste
 * @return Zeitraum
 */
public ANprodPeriod getPeriod()
{
	return period;
} // getPeriod

/**
 * Startzeit fuer den angegebenen Tag
 * @return Zeitstempel als long
 */
public long getStartDate()
{
	// Start of the stored period; getDayDesc formats this value as the displayed date.
	return period.from();
} // getStartDate

/**
 * Endzeit fuer den angegebenen Tag
 * @return Zeitstempel als long
 */
public long getEndDate()
{
	return period.to();
} // getEndDate


//---------------------------------------------------------------------------------------------

static final Comparator cmpBySheet = new Comparator()
{
	// Orders by ascending sheet number and is the final tie-breaker of the name and issue
	// comparators; for sheets 3 and 5 it returns -2, so sheet 3 comes first.
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		int s1 = po1.getSheetNum();
		int s2 = po2.getSheetNum();
		if (s1 == s2)
			return 0;
		return (s1 - s2);
	}
};

static final Comparator cmpBySortprio = new Comparator()
{
	// Ascending sort priority, used by cmpSwitch when object name and issue are both equal.
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		int s1 = po1.getSortPrio();
		int s2 = po2.getSortPrio();
		if (s1 == s2)
			return 0;
		return (s1 - s2);
	}
};

static final Comparator cmpBySortprioInv = new Comparator()
{
	// Descending sort priority: for priorities 1 and 4 it returns 4 - 1 = 3, so priority 4 sorts
	// first.
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		int s1 = po1.getSortPrio();
		int s2 = po2.getSortPrio();
		if (s1 == s2)
			return 0;
		return (s2 - s1);
	}
};

static final Comparator cmpByObjectAZ = new Comparator()
{
	// Ascending object-name order by raw char values, compared position by position, with sheet
	// number as tie-breaker.
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		//+Zeichenkettenvergleich ohne String.compareTo
		String n1 = po1.getObjectName();
		String n2 = po2.getObjectName();
		// Object names must be non-null here, since n1.equals is called directly; identical names
		// defer to ascending sheet order.
		if (n1.equals(n2))
			return cmpBySheet.compare(o1,o2);

		int len1 = n1.length();
		int len2 = n2.length();
		int i;
		int n = Math.min(len1, len2);

		for (i = 0; i < n; i++)
		{
			char c1 = n1.charAt(i);
			char c2 = n2.charAt(i);
			// Compares UTF-16 code units, so case matters: 'B' (66) against 'a' (97) gives -31 and
			// uppercase names sort first.
			if (c1 != c2)
				return (c1-c2);
		}
		// One name is a prefix of the other: "Ab" against "Abc" ends the loop after two chars and
		// returns 2 - 3 = -1, so the shorter name sorts first.
		return (len1-len2);
		//-Zeichenkettenvergleich ohne String.compareTo
	}
};

static final Comparator cmpByObjectZA = new Comparator()
{
	// Mirror of cmpByObjectAZ with both differences negated, giving descending names; identical
	// names still fall back to ascending sheet order, not reversed.
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		//+Zeichenkettenvergleich ohne String.compareTo
		String n1 = po1.getObjectName();
		String n2 = po2.getObjectName();
		if (n1.equals(n2))
			return cmpBySheet.compare(o1,o2);

		int len1 = n1.length();
		int len2 = n2.length();
		int i;
		int n = Math.min(len1, len2);

		for (i = 0; i < n; i++)
		{
			char c1 = n1.charAt(i);
			char c2 = n2.charAt(i);
			if (c1 != c2)
				return (c2-c1);
		}
		return (len2-len1);
		//-Zeichenkettenvergleich ohne String.compareTo
	}
};

static final Comparator cmpByNodeAZ = new Comparator()
{
	// Three-level key: node name ascending, then object name ascending, then sheet number
	// ascending. Node names must be non-null.
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		//+Zeichenkettenvergleich ohne String.compareTo
		String n1 = po1.getNodeName();
		String n2 = po2.getNodeName();
		if (n1.equals(n2))
			return cmpByObjectAZ.compare(o1,o2);

		int len1 = n1.length();
		int len2 = n2.length();
		int i;
		int n = Math.min(len1, len2);

		for (i = 0; i < n; i++)
		{
			char c1 = n1.charAt(i);
			char c2 = n2.charAt(i);
			if (c1 != c2)
				return (c1-c2);
		}
		return (len1-len2);
		//-Zeichenkettenvergleich ohne String.compareTo
	}
};

static final Comparator cmpByNodeZA = new Comparator()
{
	// Node name descending, with ties passed to cmpByObjectZA, so object names also run Z to A
	// while sheets stay ascending.
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		//+Zeichenkettenvergleich ohne String.compareTo
		String n1 = po1.getNodeName();
		String n2 = po2.getNodeName();
		if (n1.equals(n2))
			return cmpByObjectZA.compare(o1,o2);

		int len1 = n1.length();
		int len2 = n2.length();
		int i;
		int n = Math.min(len1, len2);

		for (i = 0; i < n; i++)
		{
			char c1 = n1.charAt(i);
			char c2 = n2.charAt(i);
			if (c1 != c2)
				return (c2-c1);
		}
		return (len2-len1);
		//-Zeichenkettenvergleich ohne String.compareTo
	}
};

static final Comparator cmpByIssue = new Comparator()
{
	@Override
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		//+Zeichenkettenvergleich ohne String.compareTo
		String n1 = po1.getIssue();
		String n2 = po2.getIssue();
		if (n1.equals(n2))
			return cmpBySheet.compare(o1,o2);

		int len1 = n1.length();
		int len2 = n2.length();
		int i;
		int n = Math.min(len1, len2);

		for (i = 0; i < n; i++)
		{
			char c1 = n1.charAt(i);
			char c2 = n2.charAt(i);
			if (c1 != c2)
				return (c1-c2);
		}
		return (len1-len2);
		//-Zeichenkettenvergleich ohne String.compareTo
	}
};

static final Comparator cmpByIssueInv = new Comparator()
{
	@Override
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		//+Zeichenkettenvergleich ohne String.compareTo
		String n1 = po1.getIssue();
		String n2 = po2.getIssue();
		if (n1.equals(n2))
			return cmpBySheet.compare(o1,o2);

		int len1 = n1.length();
		int len2 = n2.length();
		int i;
		int n = Math.min(len1, len2);

		for (i = 0; i < n; i++)
		{
			char c1 = n1.charAt(i);
			char c2 = n2.charAt(i);
			if (c1 != c2)
				return (c2-c1);
		}
		return (len2-len1);
		//-Zeichenkettenvergleich ohne String.compareTo
	}
};

//---------------------------------------------------------------------------------------------
/**
 * Comparator fuer den Umschalter: Je nach Objekt sollte nach Node, oder Printissue,
 *                                 oder nach Sortprio sortiert werden
 */
static final Comparator cmpSwitch = new Comparator()
{
	@Override
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;

		String objectname1 = po1.getObjectName();
		String objectname2 = po2.getObjectName();
		// Any missing or empty object name, or two different names, sends the pair to cmpByNodeAZ:
		// objects "A" and "B", or both "", are ordered by node, then object, then sheet.
		if ((objectname1 == null) || (objectname1.length() <= 0) || (objectname2 == null) || (objectname2.length() <= 0)
			|| (objectname1.equals(objectname2) == false))
		{
			return cmpByNodeAZ.compare(o1,o2);
		}

		String issue1 = po1.getIssue();
		String issue2 = po2.getIssue();
		// Reached only when both object names are equal and non-empty; the issues must then be
		// non-null.
		if (issue1.equals(issue2))
			return cmpBySortprio.compare(o1,o2);
		return cmpByIssue.compare(o1,o2);
	}
};

static final Comparator cmpSwitchInv = new Comparator()
{
	@Override
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;

		String objectname1 = po1.getObjectName();
		String objectname2 = po2.getObjectName();
		if ((objectname1 == null) || (objectname1.length() <= 0) || (objectname2 == null) || (objectname2.length() <= 0)
			|| (objectname1.equals(objectname2) == false))
		{
			return cmpByNodeZA.compare(o1,o2);
		}

		String issue1 = po1.getIssue();
		String issue2 = po2.getIssue();
		if (issue1.equals(issue2))
			return cmpBySortprioInv.compare(o1,o2);
		return cmpByIssueInv.compare(o1,o2);
	}
};

//---------------------------------------------------------------------------------------------

static final Comparator cmpByDate = new Comparator()
{
	// Ascending deadline; equal deadlines fall through to cmpSwitch. Returning 1 or -1 instead of
	// date1 - date2 avoids narrowing a long difference to int.
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		long date1 = po1.getDeadlineTime();
		long date2 = po2.getDeadlineTime();
		if (date1 == date2)
			return cmpSwitch.compare(o1,o2);
		return (date1 > date2) ? 1 : -1;
	}
};

static final Comparator cmpByDateInv = new Comparator()
{
	// Descending deadline, with ties resolved by cmpSwitchInv so every level of the order is
	// reversed.
	public int compare(Object o1, Object o2)
	{
		ANprodObject po1 = (ANprodObject) o1;
		ANprodObject po2 = (ANprodObject) o2;
		long date1 = po1.getDeadlineTime();
		long date2 = po2.getDeadlineTime();
		if (date1 == date2)
			return cmpSwitchInv.compare(o1,o2);
		return (date1 > date2) ? -1 : 1;
	}
};

/**
 * Liste von &lt;ANprodObject&gt; Objekten sortieren.
 */
public void sort()
{
	Comparator cmp = null;

	// Maps the stored mode to its comparator; unlisted values leave cmp null and the method
	// returns without touching the list.
	switch (sort)
	{
		case SORTBYDATE:
			cmp = cmpByDate;
			break;
		case SORTBYDATE_INV:
			cmp = cmpByDateInv;
			break;
		case SORTBYNODE_A_Z:
			cmp = cmpByNodeAZ;
			break;
		case SORTBYNODE_Z_A:
			cmp = cmpByNodeZA;
			break;
		case SORTBYOBJECT_A_Z:
			cmp = cmpByObjectAZ;
			break;
		case SORTBYOBJECT_Z_A:
			cmp = cmpByObjectZA;
			break;
	}

	if (cmp != null)
		Collections.sort(this, Comparator.nullsLast(cmp));
} //sort


/**
 * Setzen der Reihenfolge, nach der die Liste sortiert werden soll.
 */
public void setSortBy(int sort)
{
	// Stores the mode and sorts immediately; entries added later are not placed until sort() runs
	// again.
	this.sort = sort;
	sort();
} // setSortBy

/**
 * Liefert die Reihenfolge, nach der die Liste sortiert werden soll.
 */
public int getSortBy()
{
	return this.sort;
} // getSortBy


/**
 * Wochentag als String
 * @param lang Sprache
 * @return Wochentag als String
 */
private String getNameOfTheDay(String lang)
{
	String s = "";
	// dayofweek values 1 to 7 map to Monday through Sunday; Sunday is wrapped in a salmon-coloured
	// font, and any other value shows "???".
	switch (period.dayofweek())
	{
		case 1: s += getMsgHtml(lang, "monday");    break;
		case 2: s += getMsgHtml(lang, "tuesday");   break;
		case 3: s += getMsgHtml(lang, "wednesday"); break;
		case 4: s += getMsgHtml(lang, "thursday");  break;
		case 5: s += getMsgHtml(lang, "friday");    break;
		case 6: s += getMsgHtml(lang, "saturday");  break;
		case 7: s += "<font color=\"Salmon\">" + getMsgHtml(lang, "sunday") + "</font>"; break;
		default: s += "???"; break;
	}
	return s;
} // getNameOfTheDay

/**
 * Liefert den Intervall mit Datum als String
 * @param lang Sprache
 * @return DatumsAnzeigeinfo als String
 */
private String getDayDesc(String lang)
{
	String s = "";
	// For a time interval only the length is shown, as a day count plus the translated "days"
	// label; weekday and date are left out.
	if (period.getTimeInterval())
	{
		//Zeitintervall: Nur Angabe, wie viele Tage im Intervall enthalten sind?
		if (period.getDays() < 0)
			s += (-period.getDays()) + " " + getMsgHtml(lang, "days");
		else
			s += (period.getDays()) + " " + getMsgHtml(lang, "days");
		return s;
	}
	// Day offsets 0, 1 and 2 get their own labels; any other offset shows the "today" label with
	// the number appended, for example offset 5 gives the today text followed by "(5)".
	switch (period.day())
	{
		case  0:
			s += getMsgHtml(lang, "today");
			break;
		case  1:
			s += getMsgHtml(lang, "tomorrow"); 
			break;
		case  2:
			s += getMsgHtml(lang, "aftertomorrow");
			break;
		default:
			s += getMsgHtml(lang, "today")+"("+period.day()+")";
			break;
	}
	// Weekday and start date follow the day label, each separated by two non-breaking spaces.
	s += ",&nbsp;&nbsp;" + getNameOfTheDay(lang);
	s += "&nbsp;&nbsp;" + ANbase.getDate(lang, getStartDate());
	return s;
} // getDayDesc

/**
 * Liefert den Intervall als String
 * @param lang Sprache
 * @return Intervall Bezeichnung als String
 */
private String getIntervallDesc(String lang)
{
	String s = "";
	// Gives the period's interval description, or "" when it is null or empty, so callers only
	// need a length check.
	if ((period.getIntervalDesc() != null) && (period.getIntervalDesc().length() > 0))
		s += period.getIntervalDesc();
	return s;
} // getIntervallDesc


/**
 * Liegt der Intervall in der Vergangenheit?
 */
private boolean isIntervalInPast()
{
	return period.isIntervalInPast();
} // isIntervalInPast

/**
 * Liegt der Intervall in der Zukunft?
 */
private boolean isIntervalInFuture()
{
	return period.isIntervalInFuture();
} // isIntervalInFuture


private String emitColumnSortSwitch(boolean sel, String name, String id)
{
	String s = "";
	s = name;
	// Returns only the HTML-escaped caption, which is placed directly inside a header cell.
	return ANencoding.escapeHtml(s);
} // emitColumnSortSwitch

/**
 * Liefert den Tabellenkopf der Seitentabelle mit allen Spaltenueberschriften.
 *
 * @param lang    Sprache
 * @param withDate     Angabe der Datumsbezoge
 * @param nodeColumn   Kennzeichen, ob Node-Spalte verwendet wird
 * @param objectColumn Kennzeichen, ob Objekt-Spalte verwendet wird
 * @param sheetColumn  Kennzeichen, ob Bogen-Spalte verwendet wird
 */
private String emitPageTableHead(String lang, boolean withDate,
	boolean nodeColumn, boolean objectColumn, boolean numberColumn, boolean sheetColumn, boolean flatplanOkayColumn)
{
	// Builds the header cells in a fixed order: node, object, number, sheet, deadline, planned,
	// actual, passed, flatplan, progress. Node, object, number, sheet and flatplan appear only
	// when their flags are set.
	String s = "";
	boolean sel = false;

	s += "<THEAD width=\"20%\">\n";
	s += "<TR>\n";
	if (nodeColumn)
	{
		sel = false;
		// Without an object column the node header uses the left-aligned class, as it is then the
		// only name column.
		if (objectColumn)
			s += "<TD class=\"prodlist-header\" width=\"2%\">";
		else
			s += "<TD class=\"prodlist-header-left\" width=\"2%\">";
		s += emitColumnSortSwitch(sel, getMsg(lang, "columnNode"), "prodlist-sortNode");
		s += "</TD>\n";
	}

	if (objectColumn)
	{
		sel = false;
		s += "<TD class=\"prodlist-header\" width=\"2%\">";
		s += emitColumnSortSwitch(sel, getMsg(lang, "columnObject"), "prodlist-sortObject");
		s += "</TD>\n";
	} // objectColumn

	if (numberColumn)
	{
		sel = false;
		s += "<TD class=\"prodlist-header\" width=\"10%\">";
		s += emitColumnSortSwitch(sel, getMsg(lang, "columnNumber"), "prodlist-sortNumber");
		s += "</TD>\n";
	} // numberColumn

	if (sheetColumn)
	{
		sel = false;
		s += "<TD class=\"prodlist-header\" width=\"5%\">";
		s += emitColumnSortSwitch(sel, getMsg(lang, "columnSheet"), "prodlist-sortSheet");
		s += "</TD>\n";
	} // sheetColumn

	sel = false;
	// With dates shown the deadline column is given 10% width instead of 5%, leaving room for a
	// date next to the time.
	if (withDate)
	{
		s += "<TD class=\"prodlist-header\" width=\"10%\">";
	}
	else
	{
		s += "<TD class=\"prodlist-header\" width=\"5%\">";
	}
	s += emitColumnSortSwitch(sel, getMsg(lang, "columnDeadline"), "prodlist-sortDeadline");
	s += "</TD>\n";

	sel = false;
	s += "<TD class=\"prodlist-header\" width=\"5%\">";
	s += emitColumnSortSwitch(sel, getMsg(lang, "columnPlanned"), "prodlist-sortPlanned");
	s += "</TD>\n";

	sel = false;
	s += "<TD class=\"prodlist-header\" width=\"5%\">";
	s += emitColumnSortSwitch(sel, getMsg(lang, "columnActual"), "prodlist-sortActual");
	s += "</TD>\n";

	sel = false;
	s += "<TD class=\"prodlist-header\" width=\"5%\">";
	s += emitColumnSortSwitch(sel, getMsg(lang, "columnPassed"), "prodlist-sortPassed");
	s += "</TD>\n";

	if (flatplanOkayColumn)
	{
		sel = false;
		s += "<TD class=\"prodlist-header\" width=\"5%\">";
		s += emitColumnSortSwitch(sel, getMsg(lang, "columnFlatplanOkay"), "prodlist-sortFlatplanOkay");
		s += "</TD>\n";
	} // flatplanOkayColumn

	sel = false;
	s += "<TD class=\"prodlist-header\" width=\"1%\">";
	s += emitColumnSortSwitch(sel, getMsg(lang, "columnProgress"), "prodlist-progressOkay");
	s += "</TD>\n";

	s += "</TR>\n";
	s += "</THEAD>\n";

	return s;
} // emitPageTableHead

/**
 * Reports which name column has the longer text: 0 when the longest node name is longer than the
 * longest object name, otherwise 1.
 */
private int maxColumnWidth()
{
	ANprodObject  obj;
	int nodecolwidth = 0;
	int objectcolwidth = 0;

	for (int i=0; i<size(); i++)
	{
		obj = (ANprodObject) get(i);
		if (obj != null)
		{
			if ((obj.getNodeName() != null) && (obj.getNodeName().length() > nodecolwidth))
				nodecolwidth = obj.getNodeName().length();
			if ((obj.getObjectName() != null) && (obj.getObjectName().length() > objectcolwidth))
				objectcolwidth = obj.getObjectName().length();
		}
	}

	// Node "Server01" (8 chars) against object "X" (1 char) returns 0; equal lengths, including an
	// empty list, return 1.
	return (nodecolwidth > objectcolwidth) ? 0 : 1;
} // maxColumnWidth

/**
 * Liefert die Aussage, ob das Objekt in minimum 1 Element
 * (ANprodObject) der Liste mit einem Objektnamen belegt ist.
 *
 * @return true: Minimum 1 Element der Liste ist mit einem Objektnamen belegt. Ansons: false
 */
private boolean minOneHasObject()
{
	ANprodObject  obj;

	for (int i=0; i<size(); i++)
	{
		obj = (ANprodObject) get(i);
		if (obj != null)
			if ((obj.getObjectName() != null) && (obj.getObjectName().length() > 0))
				return true;
	}

	return false;
} // minOneHasObject

private boolean minOneHasIssue()
{
	ANprodObject  obj;

	for (int i=0; i<size(); i++)
	{
		obj = (ANprodObject) get(i);
		if (obj != null)
			if ((obj.getIssue() != null) && (obj.getIssue().length() > 0))
				return true;
	}

	return false;
} // minOneHasIssue

/**
 * Starts below every real sheet number so that the maximum over the entries is found; null entries
 * are ignored.
 */
private boolean minOneHasSheets()
{
	int maxsheetnum = -1;
	ANprodObject  obj;

	for (int i=0; i<size(); i++)
	{
		obj = (ANprodObject) get(i);
		if (obj != null)
			if (obj.getSheetNum() > maxsheetnum)
				maxsheetnum = obj.getSheetNum();
	}

	// Only a sheet number above zero counts: a list whose entries all have sheet 0 yields
	// maxsheetnum 0 and returns false.
	return maxsheetnum > 0;
} // minOneHasSheets

private boolean minOneHasFlatplanOkay()
{
	ANprodObject  obj;

	for (int i=0; i<size(); i++)
	{
		obj = (ANprodObject) get(i);
		if (obj != null)
			if (obj.getFlatplanOkayInt() != -1)
				return true;
	}

	return false;
} // minOneHasFlatplanOkay

/**
 * Darstellung des Inhaltes der Liste in HTML.
 *
 * @param lang          Sprache
 * @param startPageMode Kennzeichen fuer die Darstellung auf der Startseite
 * @return Die Tabellenzeile(n) in HTML-Form
 */
public String toHtml(String lang, boolean startPageMode)
{
	String daystr;
	String intervaldesc;
	StringBuffer buf = new StringBuffer();
	ANprodObject obj;

	// The node column is always shown; the other optional columns appear only when at least one
	// entry has data for them.
	boolean nodeColumn   = true;
	boolean objectColumn = minOneHasObject();
	boolean issueColumn  = minOneHasIssue();
	boolean sheetColumn  = minOneHasSheets();
	boolean flatplanOkayColumn  = minOneHasFlatplanOkay();
	// Dates are shown whenever the interval lies wholly in the past or the future.
	boolean withDate     = isIntervalInPast() || isIntervalInFuture();

	// An empty list for a past interval produces no output at all, not even the label.
	if (isEmpty() && isIntervalInPast())
		return "";

	daystr = getDayDesc(lang);
	intervaldesc = getIntervallDesc(lang);
	buf.append("<DIV class=\"prodlist-label\">");

	// Past intervals get a red "overtimed" prefix and no interval description; other intervals get
	// the "overview" prefix plus the bracketed description when one exists.
	if (isIntervalInPast())
		//Anzeige fuer Intervall, der in der Vergangenheit enden UND anfangen kann
		buf.append("<span><font color=\"Red\">" + getMsgHtml(lang, "overtimed") + "</font>&nbsp;&nbsp;</span>" + daystr);
	else
	{
		//Anzeige fuer Intervall, in Zukunft
		buf.append("<span>" + getMsgHtml(lang, "overview") + "&nbsp;&nbsp;</span>" + daystr);
		if ((intervaldesc != null) && (intervaldesc.length() > 0))
			buf.append("&nbsp;&nbsp;<span>[" + intervaldesc + "&nbsp;" + getMsgHtml(lang, "time") + "]</span>");
	}
	// The server name is appended in parentheses only when it is set and non-empty.
	if ((servername != null) && (servername.length() > 0))
		buf.append("&nbsp;&nbsp;<span align=\"right\">(" + servername + ")</span>");
	buf.append("</DIV>");

	// An empty list that is not in the past shows the label followed by the "listEmpty" message
	// instead of a table.
	if (isEmpty())
	{
		buf.append("<br/><DIV class=\"prodlist-empty\">" + getMsgHtml(lang, "listEmpty") + "</DIV><br/>");
		return buf.toString();
	} // isEmpty

	buf.append("<TABLE class=\"prodlist-table\"");
	buf.append("      width=\"20%\">\n");

	// issueColumn fills the numberColumn parameter, so the "columnNumber" header appears when any
	// entry has an issue.
	buf.append(emitPageTableHead(lang, withDate, nodeColumn, objectColumn, issueColumn, sheetColumn, flatplanOkayColumn));

	buf.append("<TBODY>\n");
	// Rows follow the current list order, and null entries produce no row.
	for (int i=0; i<size(); i++)
	{
		obj = (ANprodObject) get(i);
		if (obj != null)
		{
			buf.append("<TR class=\"history-line\">\n");
			// Each row gets the same column flags used for the header, plus the period's day
			// offset.
			buf.append(obj.toHtml(lang, period.day(), startPageMode, withDate, nodeColumn, objectColumn, issueColumn, sheetColumn, flatplanOkayColumn));
			buf.append("</TR>\n");
		} // if vorhanden
	} // for alle Elementen der Liste (Objekte)

	buf.append("</TBODY>\n");
	buf.append("</TABLE>\n");

	return buf.toString();
} // toHtml

} // ANprodList

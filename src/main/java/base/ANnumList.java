/*
 * Keeps Integer values in ascending order and converts to and from compact range text such as
 * "1-3,5". The String constructor expands each range into single entries. addNum keeps the list
 * sorted and free of duplicates, and asString folds consecutive runs back into ranges.
 */
package base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ANnumList extends ArrayList
{
	private static final String sectionN = "ANnumList";

	public ANnumList()
	{
		super();
	}

	public ANnumList (String nums)
	{
		super();
		if ((nums != null) && !nums.equals(""))
			decodePageNums(nums);
	}

	public ANnumList copy()
	{
		return((ANnumList)clone());
	}

	private void debug(String msg)
	{
		ANlogger.debug("ANnumList: " + msg);
	}

	private static void debug_s(String msg)
	{
		ANlogger.debug("ANnumList: " + msg);
	}

	/**
	 * Ascending order by int value, computed as the difference of the two values.
	 */
	static final Comparator cmpByNum = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			Integer po1 = (Integer)o1;
			Integer po2 = (Integer)o2;
			final int s1 = po1;
			final int s2 = po2;
			return(s1-s2);
		}
	};

	private void sort()
	{
		Comparator cmp = cmpByNum;

		if (cmp != null)
		{
			Collections.sort(this, cmp);
		}
	}

	/**
	 * Splits on commas and expands each "a-b" inclusively, e.g. "3,1-2" yields 1,2,3. Duplicates
	 * such as "1-2,2" are kept, a reversed range like "5-2" adds nothing, and a non-numeric part
	 * throws NumberFormatException. Sorting after each part keeps the list ordered.
	 */
	private void decodePageNums(String pagenums)
	{
		String []splitted = null, range = null;
		int pg;

		if ((pagenums != null) && !pagenums.equals(""))
		{
			splitted = pagenums.split(",");
			for (int i=0; i<splitted.length; i++)
			{
				if (splitted[i].contains("-"))
				{
					range = splitted[i].split("-");
					int s = Integer.parseInt(range[0]);
					int e = Integer.parseInt(range[1]);
					for (pg=s; pg<=e; pg++) add(new Integer(pg));
				} else
				{
					pg = Integer.parseInt(splitted[i]);
					add(new Integer(pg));
				}
				sort();
			}
		}
	}

	/**
	 * Relies on ascending order. A run is extended while each value is at most one past its end,
	 * and a gap starts a new run. Example: 1,2,3,5 gives "1-3,5", and an empty list gives "".
	 */
	private String encodePageNums()
	{
		String str = "";
		Integer i;
		int val, s=0, e=0;

		if (this != null && (size() > 0))
		{
			i = (Integer)get(0);
			val = i;
			s = val;
			e = s;

			for (int inx=1; inx<=size()-1; inx++)
			{
				i = (Integer)get(inx);
				val = i;

				if (val > e+1)
				{
					if (!str.equals("")) str += ",";
					if (s == e) str += ""+s; else str += s+"-"+e;
					s = val;
					e = s;
				} else
					e = val;
			}

			if (!str.equals("")) str += ",";
			if (s == e) str += ""+s; else str +=s+"-"+e;
		}

		return(str);
	}

	private int search(int num)
	{
		Integer i;

		for (int inx=0; inx<=size()-1; inx++)
		{
			i = (Integer)get(inx);
			if (i.intValue() == num) return (inx);
		}

		return (-1);
	}

	/**
	 * The linear search comes first, so a number already present is ignored; a new number is
	 * appended and the whole list is resorted.
	 */
	public void addNum(int num)
	{
		int inx = search(num);
		if (inx <= -1)
		{
			add(new Integer(num));
			sort();
		}
	}

	/**
	 * Returns true whether or not the number was present.
	 */
	public boolean removeNum(int num)
	{
		int inx = search(num);
		if (inx > -1)
		{
			remove(inx);
		}

		return(true);
	}

	public boolean removeAllNums()
	{
		clear();
		return(true);
	}

	public boolean containsNum(int num)
	{
		return((search(num) > -1));
	}

	/**
	 * Collects each number of num1 that is absent from num2 through addNum, so the result is
	 * sorted and duplicate-free; e.g. "1-5" minus "2,4" gives "1,3,5".
	 */
	public static ANnumList difference(ANnumList num1, ANnumList num2)
	{
		Integer i;
		int num;
		ANnumList diff = new ANnumList();

		for (int inx=0; inx<=num1.size()-1; inx++)
		{
			i = (Integer)num1.get(inx);
			num = i.intValue();
			if (!num2.containsNum(num)) diff.addNum(num);
		}

		return(diff);
	}

	public String asString()
	{
		return(encodePageNums());
	}

	public String toString()
	{
		return(asString());
	}
}

package lists;

import base.ANbase;
import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import objects.ANdoubleObject;
import objects.ANitemObject;

/** 
 * The list of all double-objects of pages list for a given folder.
 * Left and right elements of the double-objects are associated 
 * images of the left and right instance of the same page in a facsimile 
 * (which is an image reproduction of a print page).
 * Function `generateList()` establishes the doubles.  
 */
public class ANdoubleList extends ArrayList 
{
    private static final String sectionN = "ANdoubleList";

    public static final int DEFAULT_SORT = 0;
    public static final int NOSORT = -1;

    public static final int SORTBYSTATUS = 0;
    public static final int SORTBYPGNUM_UP = 1;  // ascending
    public static final int SORTBYPGNUM_DOWN = 2;
    public static final int SORTBYDATE_YOUNGESTFIRST = 3;	
    public static final int SORTBYDATE_OLDESTFIRST = 4;	
    public static final int SORTBYNAME_A_Z = 5;	
    public static final int SORTBYNAME_Z_A = 6;
    public static final int SORTBYSTATUS_INV = 8;	
    public static final int SORTBYANNOSTATUS = 10;	
    public static final int SORTBYANNOSTATUS_INV = 11;	

    /**
     * Overwritten in the constructor by the item list's sort code.
     */
    private int sort = 1;

/**
* Constructor.
* param itemlist a sorted instance of 'ANitemList',  
* which belongs to a folder on a certain tab panel.
*/
    public ANdoubleList(ANitemList itemlist) 
    {
        super();
        // The sort code must be set before generateList, which sorts at its end.
        this.sort = itemlist.getSort();
        generateList(itemlist);
    }
    
    private static void debug(String msg) 
    {
		ANlogger.debug("ANdoubleList: " + msg);
	}

	/**
	 * Messages are looked up under this class's section name.
	 */
	private static String getMsg(String lang, String msgID) 
/**
* Retrieves Message from the Bundle according to local language specifications.
* @param lang the current language 
* @param msgID a string which identifies the message
*/		
	{
		return LanguageBundle.getMsg(lang, "ANdoubleList", msgID);
	} 

    private boolean discretePageNumOrder(ANitemList itemlist) 
    /**
    * Whether all Page Numbers in the list are discrete, so that there is
    * no need to divide the list into separate items depending on their form.
    * Currently always reports the page numbers as discrete.
    */
    {
    	Iterator it = itemlist.iterator();
    	
    	while (it.hasNext())
    	{
    		ANitemObject obj = (ANitemObject) it.next();
    	}
    	
		return true;
	}	


    /**
     * A missing half is ignored; a double with no items counts as form 0.
     */
    private static int maxFormNum(ANdoubleObject obj) 
    // The maximum form number of obj's items.
    {
        if ((obj.leftItem() == null) && (obj.rightItem() == null)) return 0;
        if (obj.leftItem() == null) return obj.rightItem().getFormNum();
        if (obj.rightItem() == null) return obj.leftItem().getFormNum();
        if (obj.leftItem().getFormNum() < obj.rightItem().getFormNum())
            return obj.rightItem().getFormNum();
        else    
            return obj.leftItem().getFormNum();
    }
    
    private static int minPageNum(ANdoubleObject obj) 
    // The minimum page number of obj's items.
    {
		// 99999 stands in for a missing half, so the present half always wins; a double with no
		// items yields 99999.
		int left = 99999, right = 99999;
		if (obj.leftItem() != null) left = obj.leftItem().getNumber(); 
        if (obj.rightItem() != null) right = obj.rightItem().getNumber(); 
        if (left < right)
            return left;
        else    
            return right;
    }
    	
	private static int youngest(ANdoubleObject obj)
	/**
	* The latest registration date of obj's items.
	* @return the date, or -1 if none is known
	*/	
	{
		int left = -1, right = -1; 
		if (obj.leftItem() != null) left = obj.leftItem().getRegDate();
		if (obj.rightItem() != null) right = obj.rightItem().getRegDate();
		// With both halves missing this returns -1, which the date comparators treat as unknown.
		if (left > right) return left;
		else return right;
	}
	
	private static int oldest(ANdoubleObject obj)
	/**
	* The earliest known registration date of obj's items.
	* @return the date, or -1 if none is known
	*/	
	{
		int left = -1, right = -1; 
		if (obj.leftItem() != null) left = obj.leftItem().getRegDate();
		if (obj.rightItem() != null) right = obj.rightItem().getRegDate();
		// A negative date means unknown, so the known half wins; if both are unknown -1 is
		// returned.
		if (left < 0) return right;
		if (right < 0) return left;
		if (left < right) return left;
		else return right;
	}
	
	static final Comparator cmpByFormNumUp = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				int num1 = maxFormNum(do1), num2 = maxFormNum(do2);
				return (num1 - num2);
			}
		};
		
	static final Comparator cmpByFormNumDown = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				int num1 = maxFormNum(do1), num2 = maxFormNum(do2);
				return (num2 - num1);
			}
		};
		
 	static final Comparator cmpByPageNumUp = new Comparator()
		// Sorting by page numbers; the form number comparison is overridden.
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;
				// The form-number result is reset to zero right after, so only page numbers decide
				// the order; the empty-double branch returns -1 for do1 before do2 is checked, so
				// two empty doubles are not ordered consistently.
				int cmp = cmpByFormNumUp.compare(o1, o2);
				cmp = 0;
				if (cmp == 0)
				{
					if ((do1.leftItem() == null) && 
		                (do1.rightItem() == null)) return -1;
		            if ((do2.leftItem() == null) && 
		                (do2.rightItem() == null)) return 1;
			        int s1 = minPageNum(do1), s2 = minPageNum(do2);
				    if (s1 == s2) 
						return 0;
					else  
						return (s1 - s2);
				}
				else 
				 	return cmp;
			} 
		};	
			
	static final Comparator cmpByPageNumDown = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;
				int cmp = cmpByFormNumUp.compare(o1, o2);
				cmp = 0;
				if (cmp == 0)
				{
					if ((do1.leftItem() == null) && 
		                (do1.rightItem() == null)) return -1;
		            if ((do2.leftItem() == null) && 
		                (do2.rightItem() == null)) return 1;
			        int s1 = minPageNum(do1), s2 = minPageNum(do2);
				    if (s1 == s2) 
						return 0;
					else  
						return (s2 - s1);
				}
				else 
				 	return cmp;
			} 
		};		

	static final Comparator cmpByDateYoungFirst = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				int date1 = youngest(do1), date2 = youngest(do2);
				// Only when both doubles lack a date does page order decide; if just one lacks it,
				// its value -1 or 0 sorts it after dated doubles here and before them in the
				// oldest-first order.
				if ((date1 <= 0) && (date2 <= 0))					
					return cmpByPageNumUp.compare(o1, o2);
				else  
					return (date2 - date1);
			} 
		};

	static final Comparator cmpByDateOldFirst = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				int date1 = oldest(do1), date2 = oldest(do2);
				if ((date1 <= 0) && (date2 <= 0)) 
					return cmpByPageNumUp.compare(o1, o2);
				else  
					return (date1 - date2);
			} 
		};	
	
 	/**
 	 * Orders ascending by the double's status sort key; equal keys return 0, so Collections.sort,
 	 * being stable, keeps their generation order.
 	 */
 	static final Comparator cmpByStatus = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				int s1 = do1.getStatusSort(), 
				    s2 = do2.getStatusSort();
				if (s1 == s2) 
					return 0;
				else 
					return (s1 - s2);
			} 
		};
		
	/**
	 * Same ordering as cmpByStatus, used as the tie-breaker when file names are equal.
	 */
	static final Comparator cmpByStatusTerminal = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				int s1 = do1.getStatusSort(), 
				    s2 = do2.getStatusSort();
				return (s1 - s2);
			} 
		};
		
	static final Comparator cmpByStatusInv = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				int s1 = do1.getStatusSort(), 
				    s2 = do2.getStatusSort();
				if (s1 == s2) 
					return 0;
				else 
					return (s2 - s1);
			} 
		};
		
	static final Comparator cmpByAnnoStatus = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				int s1 = do1.getAnnoStatusSort(), 
				    s2 = do2.getAnnoStatusSort();
				if (s1 == s2) 
					return 0;
				else 
					return (s1 - s2);
			} 
		};	

	static final Comparator cmpByAnnoStatusInv = new Comparator()
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				int s1 = do1.getAnnoStatusSort(), 
				    s2 = do2.getAnnoStatusSort();
				if (s1 == s2) 
					return 0;
				else 
					return (s2 - s1);
			} 
		};			

	/**
	 * Compares char by char on UTF-16 values, so it is case-sensitive and uppercase sorts before
	 * lowercase; a shorter prefix comes first, e.g. "ab" before "abc".
	 */
	static final Comparator cmpByNameAZ = new Comparator()
		// Sorting by alphabetically by file names:
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				String n1 = do1.getFilename(); 
		        String n2 = do2.getFilename();
		        if (n1.equals(n2)) 
		        {
		        	int res = cmpByStatusTerminal.compare(o1, o2);
		        	return res;
		        }
				int c, len1 = n1.length(), len2 = n2.length();
				int n = Math.min(len1, len2);
				for (int i = 0; i < n; i++) 
				{
					char c1 = n1.charAt(i);
					char c2 = n2.charAt(i);
					if (c1 != c2) 
					{
						c = c1 - c2;
						return c;
					} 
				}
				return len1 - len2;	
			} 
		};
		
	/**
	 * Puts a double without a cache file after one that has it; when both lack it the result is -1
	 * either way round, so that pair has no consistent order.
	 */
	static final Comparator cmpByNameAZ_EqualStatus = new Comparator()
		// Sorting by alphabetically by file names;
		// items without cache file to the end.
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				boolean hcf1 = do1.hasCacheFile(), hcf2 = do2.hasCacheFile();
				if (!hcf2) return -1;
				if (!hcf1) return 1; 
				return cmpByNameAZ.compare(o1, o2);
			} 
		};
		
	/**
	 * Mirror of cmpByNameAZ with every difference negated, so longer names with a common prefix
	 * come first.
	 */
	static final Comparator cmpByNameZA = new Comparator()
		// Sorting by alphabetically by file names:
		{
			public int compare (Object o1, Object o2) 
			{
				ANdoubleObject do1 = (ANdoubleObject) o1;
				ANdoubleObject do2 = (ANdoubleObject) o2;	
				String n1 = do1.getFilename(); 
		        String n2 = do2.getFilename();
		        if (n1.equals(n2)) 
		        {
		        	int res = cmpByStatusTerminal.compare(o1, o2);
		        	return res;
		        }
			    int c, len1 = n1.length(), len2 = n2.length();
				int n = Math.min(len1, len2);
				for (int i = 0; i < n; i++) 
				{
					char c1 = n1.charAt(i);
					char c2 = n2.charAt(i);
					if (c1 != c2) 
					{
						c = c2 - c1;
						return c;
					} 
				}
				return len2 - len1;	
			} 
		};

 	/**
 	 * Chooses the comparator from the sort code taken from the item list; unknown codes fall back
 	 * to ascending page numbers.
 	 */
 	private void sort()
 	{
 		debug("'sort()' called with sortkind=" + ANitemList.displaySort(sort) + " !");
 		Comparator cmp = null;
 	
 	
 		switch(sort)
        {
        	case NOSORT: 					return;	
        	
        	case SORTBYSTATUS:				cmp = cmpByStatus; 				break;	
        	case SORTBYPGNUM_UP: 			cmp = cmpByPageNumUp; 			break;
        	case SORTBYPGNUM_DOWN:			cmp = cmpByPageNumDown;  		break; 
        	case SORTBYDATE_YOUNGESTFIRST: 	cmp = cmpByDateYoungFirst;  	break; 
        	case SORTBYDATE_OLDESTFIRST:	cmp = cmpByDateOldFirst;  	  	break;
        	case SORTBYNAME_A_Z:			cmp = cmpByNameAZ; 		    	break; 
        	case SORTBYNAME_Z_A:			cmp = cmpByNameZA;  		  	break;	
            case SORTBYSTATUS_INV:			cmp = cmpByStatusInv;			break; 
            
            // The annotation sort codes are mapped to the annotation status comparators.
            case SORTBYANNOSTATUS:			cmp = cmpByAnnoStatus;			break; 
            case SORTBYANNOSTATUS_INV:		cmp = cmpByAnnoStatusInv;		break;

            default:                        cmp = cmpByPageNumUp;
        }
 		if (cmp != null)
	 		Collections.sort(this, cmp);
	 }

    /**
     * Pairs by parity: an odd page goes right with page-1 on the left, an even page goes left with
     * page+1 on the right. A partner is taken only if it is still unmarked, and both halves are
     * marked once a double is built, so no item lands in two doubles. Example: items 3, 4, 5 give
     * (null|3) if 2 is absent, then (4|5).
     */
    private void generateList(ANitemList itemlist) 
/**
* Generates the ANdoubleList from an ANitemList.
* Every unmarked item is paired with its neighbouring page
* (even page left, odd page right).
*
* @param itemlist the items to be paired into doubles
*/
    {
        if (itemlist == null) return;
        boolean formwise = false;    
		int nrOfForms = itemlist.getNumOfForms();
		// Clears marks left by earlier use; a stale mark would make items skipped here and leave
		// pages out of every double.
		itemlist.unmark();
		
        if ((nrOfForms > 1) && (!discretePageNumOrder(itemlist)))
        	formwise = true;

     	else formwise = false;
        // The per-form loop body is empty, so the block below always does the pairing, whatever
        // formwise holds.
        if (formwise) // not in use!
        	for (int form = 1; form <= nrOfForms; form++) 
        	{
        	}
        	{
        		
        	int first = itemlist.getFirstNumber();
    		int last = itemlist.getLastNumber();
    		
    		// 999999 and a value of 0 or less are the bounds an item list reports when it has no
    		// page numbers, as in ANfileList; then the list stays empty and no sort runs.
    		if ((first >= 999999) || (last <= 0))
			{
    		  	return;
    		 }
    		
            ANitemObject left = null, right = null;
            // Counts start at 10000 and grow by one per double in generation order, before
            // sorting, so findItem(int) finds a double regardless of the later sort order.
            int count = 10000;
            for (Iterator it = itemlist.iterator(); it.hasNext();)
            {
            	ANitemObject obj = (ANitemObject) it.next();
                if (obj.getMarked()) continue;
                
                // A double touching the lowest or highest page number in the list is flagged, e.g.
                // pages 1..20 flag the doubles holding 1 and 20.
                boolean firstOrLast = ((obj.getNumber() <= first) ||
                                       (obj.getNumber() >= last));
                if (ANbase.odd(obj.getNumber())) 
                {
                    right = obj;
                    left = itemlist.searchPageNumUnmarked(obj.getNumber() - 1);
                 } 
                else 
                {
                    left = obj;
                    right = itemlist.searchPageNumUnmarked(obj.getNumber() + 1); 
                } 
                if (left != null) left.mark();
                if (right != null) right.mark(); 
                ANdoubleObject dblobj = 
                          new ANdoubleObject(left, right);
                dblobj.setCount(count);              
        		dblobj.setFirstOrLastHalf(firstOrLast);
                count++;
	           	add(dblobj);    
           }	
		}
		// Sorting happens only after all doubles exist, since pairing depends on page-number
		// lookups, not list order.
		sort();
		// Unmarks again so the caller's item list ends with no marks set by this pairing.
		itemlist.unmark(); // restored to original state
    } // end of ANdoubleList.generateList
    
    public ANdoubleObject findItem(int count) 
	{
		for (int i = 0; i < this.size(); i++) 
		{
			ANdoubleObject dblobj = (ANdoubleObject) get(i);
			if (dblobj.getCount() == count) return dblobj;
		}
		return null;
	}
	
	public ANdoubleObject findItem(String id)
	{
		return searchId(id);
	}
    
    public ANdoubleObject searchId(String id)
    // find Doubleobject that contains id
    {
        for (int i = 0; i < this.size(); i++) {
            ANdoubleObject dblobj = (ANdoubleObject) get(i);
            // Assumes every stored double is non-null with a non-null id; a null id throws here.
            if (dblobj.getId().equals(id)) return dblobj;
        }     
        return null;
    }
    
    public ANdoubleObject searchPagenumString(String pagenumString)
    // returns the first ANdoubleObject containing the same pageNumString.
    // Non-specific if both halves of the double have same pageNumString
    {
        for (int i = 0; i < this.size(); i++) 
        {
            ANdoubleObject dblobj = (ANdoubleObject) get(i);
            if (dblobj != null)
            {
            	if ((dblobj.getPagenumString() != null) && dblobj.getPagenumString().equals(pagenumString)) 
            		return dblobj;
            	if ((dblobj.getLeftPagenumString() != null) && dblobj.getLeftPagenumString().equals(pagenumString)) 
            		return dblobj;
            	if ((dblobj.getRightPagenumString() != null) && dblobj.getRightPagenumString().equals(pagenumString)) 
            		return dblobj;
           }
        }     
        return null;
    }    
        
        
    public ANdoubleObject searchWithOneHalfId (String id)
    // finds first ANdoubleObject containing id in either left or right half
    {
     	ANitemObject left = null, right = null;
    	for (int i = 0; i < this.size(); i++)
    	{
    		ANdoubleObject dblobj = (ANdoubleObject) get(i);
    		if (dblobj != null)
    		{
    			left = dblobj.leftItem();
    			right = dblobj.rightItem();
    			if ((left != null) && left.getId().equals(id)) return dblobj;
    			if ((right != null) && right.getId().equals(id)) return dblobj;
            }
    	}
    	return null;
    }        
          
    public ANdoubleObject searchId(ANdoubleObject dbl)
    // find Doubleobject that contains same id
    {
        return searchId(dbl.getId());
    } 

    public int searchListPosition(int pgnum)
    // find list item that contains pagenum
    // returns index
    {
        for (int i = 0; i < this.size(); i++) 
        {
            ANdoubleObject dblobj = (ANdoubleObject) get(i);
            if (dblobj.hasPageNum(pgnum)) return i; 
          } 
          return -1;   
    }
    
    public int searchListPosition(String pattern)
    // find list item whose page name contains pattern
    // returns index
    {
        for (int i = 0; i < this.size(); i++) 
        {
            ANdoubleObject dblobj = (ANdoubleObject) get(i);
            if (dblobj.pagenameContains(pattern)) return i; 
          } 
          return -1;   
    }

    public ANdoubleObject searchPagenum(int pagenum, int formnum)
    // find a doubleobject with pagenum in a certain form 
    // return null if does not exist
    // Search irrespective of the form, if formnum <= 0.
    {
        for (int i = 0; i < this.size(); i++) 
        {
            ANdoubleObject dblobj = (ANdoubleObject) get(i);
            if ((dblobj != null) && dblobj.hasPageNum(pagenum) && 
                (((formnum <= 0)) || (dblobj.getFormNumber() == formnum)))
                return dblobj; 
          } 
          return null;   
    }
    
    public ANdoubleObject searchPagenum(int pagenum)
    // find a doubleobject with pagenum in any form 
    //  return null if none exists.
    {
        return searchPagenum(pagenum, -1);
    }
    
    public ANdoubleObject searchPattern(String pattern, int formnum)
    // find a doubleobject with pattern in a certain form
    // view of formnum see previous function
    // consider pattern as possible pagenum
    {
        if ((pattern == null) || (pattern.length() <= 0)) return null;
    	pattern = pattern.trim();
    	if (pattern.length() <= 0) return null;
    	int pagenum = -1;
    	// A leading zero marks a variant name, not a page number: it is dropped and the rest is
    	// matched against page names. Numbers of 1 or below also fall through to name matching.
    	if (ANbase.isANumber(pattern) && (pattern.charAt(0) != '0')) // not a variant string
    		pagenum = Integer.parseInt(pattern);
    	else if (pattern.charAt(0) == '0')
	    	{
    			pattern = pattern.substring	(1);
    		}
    	if (pagenum > 1) 
            return searchPagenum(pagenum, formnum);
        for (int i = 0; i < this.size(); i++) 
        {
            ANdoubleObject dblobj = (ANdoubleObject) get(i);

            if ((dblobj != null) && dblobj.pagenameContains(pattern) && 
                (((formnum <= 0)) || (dblobj.getFormNumber() == formnum)))
            {
                  return dblobj;
            }  
          } 
          return null; 
    }

   public ANdoubleObject searchPattern(String pattern)
    // find a doubleobject with pattern, irrespective of formnum 
    {
        return searchPattern(pattern, -1);
    }

    
    /**
     * obj is matched in the next slot by id or DIV id, but only id counts for the first slot, so a
     * DIV-id match in the first slot is not seen as first. Assumes non-null ids on stored doubles.
     */
    public ANdoubleObject searchPredecessor(ANdoubleObject obj)
    // returns predecessor of double-page obj
    // null if it is the first double in the list
    {
        if (obj == null) return null;
        String objid = obj.getId();  // or DIV-id?
        if ((objid == null) || (objid.length() <= 0)) return null;
        for (int i = 0; i < size(); i++)
        {
            ANdoubleObject obj1 = (ANdoubleObject) get(i);

            if ((obj1 != null) && obj1.getId().equals(objid)) {
                return null; // obj is the first double in the list
            }
            
            // Stops before reading past the end; the last element has no successor slot to test.
            if (i + 1 >= size()) return null;
            ANdoubleObject obj2 = (ANdoubleObject) get(i + 1);
            if ((obj1 != null) && (obj2 != null) && 
                 (obj2.getId().equals(objid) || obj2.getDIVId().equals(objid)))
            {
                return obj1;
            }
        }
        return null;
    }

    public ANdoubleObject searchSuccessor(ANdoubleObject obj)
    // returns successor of double-page obj
    // null if it is the last double in the list
    {
        if (obj == null) return null;
        String objid = obj.getId();  // or DIV-id?
        if ((objid == null) || (objid.length() <= 0)) return null;
        for (int i = 0; i < this.size(); i++)
        {
            ANdoubleObject obj1 = (ANdoubleObject) get(i);
            if ((obj1 != null) && (obj1.getId() != null) && (obj1.getId().length() > 0) && obj1.getId().equals(objid) )  
            {
                if (i + 1 >= this.size()) 
                	return null; 
                else
                    {
                     return (ANdoubleObject) get(i + 1);  
                    }    
            }
        }
        return null;
    }
    
    public ANdoubleObject findPreviousItem(String id) 
	{
		ANdoubleObject curr = searchId(id);
		return searchPredecessor(curr);
	}		
	
	public ANdoubleObject findNextItem(String id) 
	{
		ANdoubleObject curr = searchId(id);
		return searchSuccessor(curr);
	}
	
	/**
	 * Toggles the selection of matching doubles that passed the filter; an itemcount of -1 or less
	 * toggles all of them.
	 */
	public void select(int itemcount)
	// Marks a certain items as selected or as unselected.
	{
		Iterator it = this.iterator();
		while (it.hasNext())
		{
			ANdoubleObject dbl = (ANdoubleObject) it.next();
			if ((dbl != null) && dbl.passedFilter() && 
			   ((itemcount <= -1) || (dbl.getCount() == itemcount)))
			{
				if (!dbl.getSelected()) dbl.setSelected();
				else dbl.setUnselected();
				// Flags the double as modified with code 3 after its selection changed.
				dbl.setModified(3);
			}	
		}
	}


    // Logs the list for debugging.
    public void dump()
    {
    	debug("dump, resulting list:");
    	Iterator it = iterator();
    	while(it.hasNext())
    	{
    		ANdoubleObject dblobj = (ANdoubleObject) it.next();
    	 	debug("    DblObj= " + dblobj);
    	}  
    	debug("dump done [resulting list]");	
    }
}

/*
 * Keeps a list of page error rows and the column layout of the table that shows them, and can sort
 * the rows, walk through them and render both as JSON. A sort code picks one of the comparators,
 * and `setSort` stores it, marks the matching column as the only selected one and re-sorts in
 * place. `getSortID` turns a clicked column into the next sort code, so a second click on a column
 * flips its direction. `getFirstError` and `getNextError` share one cursor field, which `equal`,
 * `getListAsJSON` and `toString` all move. Column descriptions are kept by position, and that
 * position is the number used by the `COLUMN_NUM` constants and by the `fieldN` keys in the JSON.
 */
package lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import objects.ANtopicErrorObject;

public class ANtopicErrorList extends ArrayList {
    
    private static final String sectionN = "ANtopicErrorList";
    /**
     * Sort code that leaves the rows in their current order. `setSort` never stores it because it
     * is negative, so it only takes effect if the field already holds it.
     */
    private static final int NOSORT      = -1;
    
    /**
     * Sort codes come in pairs of one ascending and one inverted code per column, which lets
     * `getSortID` toggle between them.
     */
    public static final int SORTBY_PAGENAME_AZ = 2;
    public static final int SORTBY_PAGENAME_ZA = 3;
    public static final int SORTBY_PAGENUM     = 4;
    public static final int SORTBY_PAGENUM_INV = 5;
    public static final int SORTBY_DATE        = 6;
    public static final int SORTBY_DATE_INV    = 7;
    
    /**
     * Each error sort code is 20 plus the error flag index passed to `isError`, so code 23 sorts
     * on `isError(3)`.
     */
    public static final int SORTBY_HASERROR_COL0    = 20;
    public static final int SORTBY_HASERROR_COL1    = 21;
    public static final int SORTBY_HASERROR_COL2    = 22;
    public static final int SORTBY_HASERROR_COL3    = 23;
    public static final int SORTBY_HASERROR_COL4    = 24;
    public static final int SORTBY_HASERROR_COL5    = 25;
    public static final int SORTBY_HASERROR_COL6    = 26;
    public static final int SORTBY_HASERROR_COL7    = 27;
    
    /**
     * Column positions in `columndescs`, so the descriptions have to be added in this order for
     * `setExclSelected` to highlight the sorted column. An error column n sits at position n+3.
     */
    public static final int COLUMN_NUM_DATE         = 0;
    public static final int COLUMN_NUM_PAGENAME     = 1;
    public static final int COLUMN_NUM_PAGENUM      = 2;
    public static final int COLUMN_NUM_ERROR_COL0   = 3;
    public static final int COLUMN_NUM_ERROR_COL1   = 4;
    public static final int COLUMN_NUM_ERROR_COL2   = 5;
    public static final int COLUMN_NUM_ERROR_COL3   = 6;
    public static final int COLUMN_NUM_ERROR_COL4   = 7;
    public static final int COLUMN_NUM_ERROR_COL5   = 8;
    public static final int COLUMN_NUM_ERROR_COL6   = 9;
    public static final int COLUMN_NUM_ERROR_COL7   = 10;
    
    private String topicname  = null;
    /**
     * Column descriptions in display order, and the index of each is its column number.
     */
    private Vector columndescs = null;
    /**
     * Current sort code, by default newest date first.
     */
    private int sort           = SORTBY_DATE;
    private int col            = -1;
    /**
     * Shared iteration cursor for `getFirstError` and `getNextError`. It starts at -1, so a
     * `getNextError` call without a prior `getFirstError` returns row 0.
     */
    private int inx            = -1;
    
    
    /**
     * Display settings for one table column, as used by `getColumnDefsAsJSON`.
     */
    private class ColumnDesc {
        private String  dispname  = "";
        private String  desc      = "";
        private boolean sel       = false;
        private boolean resize    = false;
        private boolean sortable  = false;
        /**
         * A width of -1, or any value of 0 or below, means no width is sent in the column JSON.
         */
        private int     widthInPx = -1;
        
        
        public ColumnDesc(String dispname, String desc) {
            this.dispname  = dispname;
            this.desc      = desc;
        }
        public String getDispname() {
            return dispname;
        }
        public String getDesc() {
            return desc;
        }
        public String getBubbleHelp() {
            return getDesc();
        }
        /**
         * Is false for a null or empty description, which keeps the "abbr" key out of the column
         * JSON.
         */
        public boolean hasBubbleHelp() {
            return (getBubbleHelp() != null) && (getBubbleHelp().length()>0);
        }
        public void setResize(boolean resize) {
            this.resize = resize;
        }
        public boolean isResizeable() {
            return resize;
        }
        public void setSortable(boolean sortable) {
            this.sortable = sortable;
        }
        public boolean isSortable() {
            return sortable;
        }
        public void setWidth(int inPixel) {
            this.widthInPx = inPixel;
        }
        public int getWidth() {
            return widthInPx;
        }
        public void setSelected(boolean sel) {
            this.sel = sel;
        }
        public boolean isSelected() {
            return sel;
        }
    }
    
    public ANtopicErrorList(String topicname) {
        this.topicname  = topicname;
        this.columndescs = new Vector();
    }
    
    
    /**
     * Returns -1 for any text that `Integer.parseInt` rejects, including null. The comparators
     * therefore treat "-1" and every other negative number as non-numeric text.
     */
    private static int parseInt(String s) {
        int res = -1;
        try {
            res = Integer.parseInt(s);
        } catch(Exception e) {
            res = -1;
        }
        return res;
    }
    
    
    /**
     * Orders rows by `getPgNum` from low to high, and serves as the tie-breaker for file name A to
     * Z.
     */
    final static Comparator cmpByPgNum = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject obj1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject obj2 = (ANtopicErrorObject)o2;
            final int p1 = obj1.getPgNum();
            final int p2 = obj2.getPgNum();
            return p1 - p2;
        }
    };
    
    
    final static Comparator cmpByPgNumInv = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject obj1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject obj2 = (ANtopicErrorObject)o2;
            final int p1 = obj1.getPgNum();
            final int p2 = obj2.getPgNum();
            return p2 - p1;
        }
    };
    
    
    /**
     * Orders rows by file name using plain char comparison, so "ab" comes before "abc" (length
     * difference -1) and "a" before "b". Rows with equal names go by page number, low first.
     */
    final static Comparator cmpByPageNameAZ = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final String n1 = no1.getFilename();
            final String n2 = no2.getFilename();
            
            // Equal names would make the loop below return 0, so the page number decides instead.
            if (n1.equals(n2)) {
                // compare the page number
                final int res = cmpByPgNum.compare(o1,o2);
                return res;
            }
            
            // On the first differing char the char difference decides. If one name is a prefix of
            // the other, the shorter one comes first.
            final int len1 = n1.length();
            final int len2 = n2.length();
            final int n = Math.min(len1, len2);
            for (int i = 0; i < n; i++) {
                final char c1 = n1.charAt(i);
                final char c2 = n2.charAt(i);
                if (c1 != c2)
                    return c1 - c2;
            }
            return len1 - len2;
        }
    };
    
    
    /**
     * Mirror of the A to Z order: "b" comes before "a", and "abc" before "ab". Rows with equal
     * names go by page number, high first.
     */
    final static Comparator cmpByPageNameZA = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final String n1 = no1.getFilename();
            final String n2 = no2.getFilename();
            
            if (n1.equals(n2)) {
                // compare the page number
                final int res = cmpByPgNumInv.compare(o1,o2);
                return res;
            }
            
            final int len1 = n1.length();
            final int len2 = n2.length();
            final int n = Math.min(len1, len2);
            for (int i = 0; i < n; i++) {
                final char c1 = n1.charAt(i);
                final char c2 = n2.charAt(i);
                if (c1 != c2)
                    return c2 - c1;
            }
            return len2 - len1;
        }
    };
    
    
    /**
     * Sorts by the page-number text. Rows with the same text are ordered by file name A to Z. If
     * both texts parse as non-negative ints they are compared as numbers, so "9" comes before
     * "10". A number comes before any other text, and other texts are compared char by char,
     * so "10" comes before "9a".
     */
    final static Comparator cmpByPageNum = new Comparator() {
        // Traced example: the texts "x", "", "10" and "9" end up as "9", "10", "x", "".
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final String n1 = no1.getPageNum();
            final String n2 = no2.getPageNum();
            
            if (n1.equals(n2)) {
                // compare the filename
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            // no page number at all should be at the end of the list
            if (n1.length() <= 0) 
                return 1;
            if (n2.length() <= 0) 
                return -1;
            
            // A result of -1 means not a non-negative int, so only when both are above -1 are they
            // compared as numbers.
            final int num1 = parseInt(n1);
            final int num2 = parseInt(n2);
            if ((num1 > -1) && (num2 > -1)) {
                return (num1 - num2);
            }
            // A number wins against any non-numeric text.
            if (num1 > -1)
                return -1;
            if (num2 > -1)
                return 1;
            
            final int len1 = n1.length();
            final int len2 = n2.length();
            final int n = Math.min(len1, len2);
            for (int i = 0; i < n; i++) {
                final char c1 = n1.charAt(i);
                final char c2 = n2.charAt(i);
                if (c1 != c2)
                    return c1 - c2;
            }
            return len1 - len2;
        }
    };
    
    
    /**
     * Full reverse of `cmpByPageNum`: "9", "10", "x" and "" end up as "", "x", "10", "9". Rows
     * with equal page numbers go by file name Z to A.
     */
    final static Comparator cmpByPageNumInv = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final String n1 = no1.getPageNum();
            final String n2 = no2.getPageNum();
            
            if (n1.equals(n2)) {
                // compare the filename
                final int res = cmpByPageNameZA.compare(o1,o2);
                return res;
            }
            
            // no page number at all comes first in the inverted order
            if (n1.length() <= 0) 
                return -1;
            if (n2.length() <= 0) 
                return 1;
            
            // Both numeric gives num2 - num1, so "10" against "9" yields -1 and "10" comes first.
            final int num1 = parseInt(n1);
            final int num2 = parseInt(n2);
            if ((num1 > -1) && (num2 > -1)) {
                return (num2 - num1);
            }
            // In this order non-numeric text comes before any number.
            if (num1 > -1)
                return 1;
            if (num2 > -1)
                return -1;
            
            final int len1 = n1.length();
            final int len2 = n2.length();
            final int n = Math.min(len1, len2);
            for (int i = 0; i < n; i++) {
                final char c1 = n1.charAt(i);
                final char c2 = n2.charAt(i);
                if (c1 != c2)
                    return c2 - c1;
            }
            return len2 - len1;
        }
    };
    
    
    /**
     * Orders by date, newest first, so the dates 300, 0 and 100 end up as 300, 100, 0. Rows with
     * equal dates go by file name A to Z.
     */
    final static Comparator cmpByDate = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final long n1 = no1.getDate();
            final long n2 = no2.getDate();
            
            if (n1 == n2) {
                // then sort by name
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            // no date at all should be at the end of the list
            if (n1 <= 0) 
                return 1;
            if (n2 <= 0) 
                return -1;
            
            // Both dates are positive here, and the arguments are swapped so that the larger
            // (later) value sorts first.
            return Long.compare(n2, n1);
        }
    };
    
    
    /**
     * Oldest first, with non-positive dates ahead of all others, so 300, 0 and 100 end up as 0,
     * 100, 300. Ties still go by file name A to Z, not Z to A.
     */
    final static Comparator cmpByDateInv = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final long n1 = no1.getDate();
            final long n2 = no2.getDate();
            
            if (n1 == n2) {
                // then sort by name
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            // no date at all comes first in the inverted order
            if (n1 <= 0) 
                return -1;
            if (n2 <= 0) 
                return 1;
            
            return Long.compare(n1, n2);
        }
    };
    
    
    /**
     * Rows whose flag 0 is set come before rows without it. Within each group the rows go by file
     * name A to Z, then by page number.
     */
    final static Comparator cmpByHasError_col0 = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final boolean b1 = no1.isError(0);
            final boolean b2 = no2.isError(0);
            
            if (b1 == b2) {
                // then sort by pagename
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            if (b1)
                return -1;
            else
                return 1;
        }
    };
    
    
    /**
     * Same as the flag 0 order but on `isError(1)`, with flagged rows first.
     */
    final static Comparator cmpByHasError_col1 = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final boolean b1 = no1.isError(1);
            final boolean b2 = no2.isError(1);
            
            if (b1 == b2) {
                // then sort by pagename
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            if (b1)
                return -1;
            else
                return 1;
        }
    };
    
    
    /**
     * Same pattern on `isError(2)`.
     */
    final static Comparator cmpByHasError_col2 = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final boolean b1 = no1.isError(2);
            final boolean b2 = no2.isError(2);
            
            if (b1 == b2) {
                // then sort by pagename
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            if (b1)
                return -1;
            else
                return 1;
        }
    };
    
    
    /**
     * Same pattern on `isError(3)`.
     */
    final static Comparator cmpByHasError_col3 = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final boolean b1 = no1.isError(3);
            final boolean b2 = no2.isError(3);
            
            if (b1 == b2) {
                // then sort by pagename
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            if (b1)
                return -1;
            else
                return 1;
        }
    };
    
    
    /**
     * Same pattern on `isError(4)`.
     */
    final static Comparator cmpByHasError_col4 = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final boolean b1 = no1.isError(4);
            final boolean b2 = no2.isError(4);
            
            if (b1 == b2) {
                // then sort by pagename
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            if (b1)
                return -1;
            else
                return 1;
        }
    };
    
    
    /**
     * Same pattern on `isError(5)`.
     */
    final static Comparator cmpByHasError_col5 = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final boolean b1 = no1.isError(5);
            final boolean b2 = no2.isError(5);
            
            if (b1 == b2) {
                // then sort by pagename
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            if (b1)
                return -1;
            else
                return 1;
        }
    };
    
    
    /**
     * Same pattern on `isError(6)`.
     */
    final static Comparator cmpByHasError_col6 = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final boolean b1 = no1.isError(6);
            final boolean b2 = no2.isError(6);
            
            if (b1 == b2) {
                // then sort by pagename
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            if (b1)
                return -1;
            else
                return 1;
        }
    };
    
    
    /**
     * Same pattern on `isError(7)`, the last error flag that has a sort code.
     */
    final static Comparator cmpByHasError_col7 = new Comparator() {
        public int compare(Object o1, Object o2) {
            final ANtopicErrorObject no1 = (ANtopicErrorObject)o1;
            final ANtopicErrorObject no2 = (ANtopicErrorObject)o2;
            final boolean b1 = no1.isError(7);
            final boolean b2 = no2.isError(7);
            
            if (b1 == b2) {
                // then sort by pagename
                final int res = cmpByPageNameAZ.compare(o1,o2);
                return res;
            }
            
            if (b1)
                return -1;
            else
                return 1;
        }
    };
    
    
    /**
     * Re-sorts the rows in place using the comparator chosen by the current sort code.
     * `Collections.sort` is stable, so rows the comparator rates equal keep their relative order.
     */
    public void sort() {
        Comparator cmp = null;
        switch (sort) {
            case NOSORT:
                return;
            case SORTBY_PAGENAME_AZ:
                cmp = cmpByPageNameAZ;
                break;
            case SORTBY_PAGENAME_ZA:
                cmp = cmpByPageNameZA;
                break;
            case SORTBY_PAGENUM:
                cmp = cmpByPageNum;
                break;
            case SORTBY_PAGENUM_INV:
                cmp = cmpByPageNumInv;
                break;
            case SORTBY_DATE:
                cmp = cmpByDate;
                break;
            case SORTBY_DATE_INV:
                cmp = cmpByDateInv;
                break;
            case SORTBY_HASERROR_COL0:
                cmp = cmpByHasError_col0;
                break;
            case SORTBY_HASERROR_COL1:
                cmp = cmpByHasError_col1;
                break;
            case SORTBY_HASERROR_COL2:
                cmp = cmpByHasError_col2;
                break;
            case SORTBY_HASERROR_COL3:
                cmp = cmpByHasError_col3;
                break;
            case SORTBY_HASERROR_COL4:
                cmp = cmpByHasError_col4;
                break;
            case SORTBY_HASERROR_COL5:
                cmp = cmpByHasError_col5;
                break;
            case SORTBY_HASERROR_COL6:
                cmp = cmpByHasError_col6;
                break;
            case SORTBY_HASERROR_COL7:
                cmp = cmpByHasError_col7;
                break;
            // An unknown code selects no comparator and the list is left as it is, with no error
            // raised.
            default:
                cmp = null;
                break;
        }
        if (cmp != null)
            Collections.sort(this, cmp);
    }
    
    
    /** Setzt die Sortierung, markiert die zugehoerige Spalte und sortiert die Liste.
     */
    public void setSort(int sort) {
        // Negative codes such as -1 from `getSortID` keep the previous sort, but the column
        // marking and the re-sort below still run.
        if (sort >= 0)
            this.sort = sort;
        setExclSelected(getColNumber(sort));
        sort();
    }
    public int getSort() {
        return sort;
    }
    
    /**
     * Maps a clicked column to the sort code to apply next. For the date column the result is
     * `SORTBY_DATE_INV` (7) when the current sort is `SORTBY_DATE` (6), and 6 otherwise, including
     * from 7. Error columns have one direction only, and an unknown column gives -1.
     */
    public int getSortID(int columnNr) {
        switch (columnNr) {
            case COLUMN_NUM_PAGENAME:
                return (sort == SORTBY_PAGENAME_AZ) ? SORTBY_PAGENAME_ZA : SORTBY_PAGENAME_AZ;
                
            case COLUMN_NUM_PAGENUM:
                return (sort == SORTBY_PAGENUM) ? SORTBY_PAGENUM_INV : SORTBY_PAGENUM;
                
            case COLUMN_NUM_DATE:
                return (sort == SORTBY_DATE) ? SORTBY_DATE_INV : SORTBY_DATE;
                
            case COLUMN_NUM_ERROR_COL0:
                return SORTBY_HASERROR_COL0;
            case COLUMN_NUM_ERROR_COL1:
                return SORTBY_HASERROR_COL1;
            case COLUMN_NUM_ERROR_COL2:
                return SORTBY_HASERROR_COL2;
            case COLUMN_NUM_ERROR_COL3:
                return SORTBY_HASERROR_COL3;
            case COLUMN_NUM_ERROR_COL4:
                return SORTBY_HASERROR_COL4;
            case COLUMN_NUM_ERROR_COL5:
                return SORTBY_HASERROR_COL5;
            case COLUMN_NUM_ERROR_COL6:
                return SORTBY_HASERROR_COL6;
            case COLUMN_NUM_ERROR_COL7:
                return SORTBY_HASERROR_COL7;
            default:
                return -1;
        }
    }
    
    /**
     * The result comes from the stored sort code in the field. A code of -1 and unknown codes fall
     * back to the date column 0.
     */
    public int getColNumber(int sort) {
        int col = 0;
        
        switch (this.sort) {
            case NOSORT:
                col = COLUMN_NUM_DATE;
                break;
            case SORTBY_DATE:
            case SORTBY_DATE_INV:
                col = COLUMN_NUM_DATE;
                break;
                
            case SORTBY_PAGENAME_AZ:
            case SORTBY_PAGENAME_ZA:
                col = COLUMN_NUM_PAGENAME;
                break;
                
            case SORTBY_PAGENUM:
            case SORTBY_PAGENUM_INV:
                col = COLUMN_NUM_PAGENUM;
                break;
            case SORTBY_HASERROR_COL0:
                col = COLUMN_NUM_ERROR_COL0;
                break;
            case SORTBY_HASERROR_COL1:
                col = COLUMN_NUM_ERROR_COL1;
                break;
            case SORTBY_HASERROR_COL2:
                col = COLUMN_NUM_ERROR_COL2;
                break;
            case SORTBY_HASERROR_COL3:
                col = COLUMN_NUM_ERROR_COL3;
                break;
            case SORTBY_HASERROR_COL4:
                col = COLUMN_NUM_ERROR_COL4;
                break;
            case SORTBY_HASERROR_COL5:
                col = COLUMN_NUM_ERROR_COL5;
                break;
            case SORTBY_HASERROR_COL6:
                col = COLUMN_NUM_ERROR_COL6;
                break;
            case SORTBY_HASERROR_COL7:
                col = COLUMN_NUM_ERROR_COL7;
                break;
            default:
                col = COLUMN_NUM_DATE;
                break;
        }
        return col;
    }
    
    public void setTopicname(String topicname) {
        this.topicname = topicname;
    }
    public String getTopicname() {
        return topicname;
    }
    
    
    /**
     * Appends a column at the next position. The order of calls therefore fixes the column numbers
     * used everywhere else.
     */
    public void addColumnDesc(String dispname, String desc, boolean sel) {
        final ColumnDesc cobj = new ColumnDesc(dispname, desc);
        cobj.setSelected(sel);
        if (cobj != null)
            columndescs.add(cobj);
    }
    /**
     * `inx` must name a column that has already been added, since `Vector.get` throws
     * `ArrayIndexOutOfBoundsException` for any other index.
     */
    public void setColumnDefs(int inx, int width, boolean resize, boolean sortable) {
        if (columndescs == null) return;
        final ColumnDesc cobj = (ColumnDesc)columndescs.get(inx);
        if (cobj != null) {
            cobj.setWidth(width);
            cobj.setResize(resize);
            cobj.setSortable(sortable);
        }
    }
    
    
    /**
     * Number of column descriptions added so far, and also the number of `fieldN` entries produced
     * by both column JSON methods.
     */
    public int getColumnNum() {
        if (columndescs == null)
            return 0;
        return columndescs.size();
    }
    /**
     * Returns "" when the list or the stored entry is null. An index outside the added columns
     * still throws from `Vector.get`.
     */
    public String getColumnDispname(int inx) {
        if (columndescs == null)
            return "";
        final ColumnDesc cobj = (ColumnDesc)columndescs.get(inx);
        if (cobj != null)
            return cobj.getDispname();
        return "";
    }
    public String getColumnDesc(int inx) {
        if (columndescs == null)
            return "";
        final ColumnDesc cobj = (ColumnDesc)columndescs.get(inx);
        if (cobj != null)
            return cobj.getDesc();
        return "";
    }
    public boolean isSelectedColumn(int inx) {
        if (columndescs == null)
            return false;
        final ColumnDesc cobj = (ColumnDesc)columndescs.get(inx);
        if (cobj != null)
            return cobj.isSelected();
        return false;
    }
    /**
     * Clears the selection mark on every column, including ones that are not sortable.
     */
    public void unselectAll() {
        for (int i=0; i<columndescs.size(); i++) {
            final ColumnDesc cobj = (ColumnDesc)columndescs.get(i);
            if (cobj != null)
                cobj.setSelected(false);
        }
    }
    /**
     * Adds a mark without clearing the others, unlike `setExclSelected`. The column index must
     * exist.
     */
    public void setSelected(int col) {
        final ColumnDesc cobj = (ColumnDesc)columndescs.get(col);
        if (cobj != null)
            cobj.setSelected(true);
    }
    /**
     * Marks exactly column `col` and clears the rest. A `col` outside the range, or an empty
     * column list, leaves every column unmarked without an exception.
     */
    public void setExclSelected(int col) {
        for (int i=0; i<columndescs.size(); i++) {
            final ColumnDesc cobj = (ColumnDesc)columndescs.get(i);
            if (cobj != null)
                cobj.setSelected((i==col));
        }
    }
    
    
    /**
     * Appends a new row at the end without re-sorting, so `sort()` has to run again to restore the
     * chosen order.
     */
    public void setTopicError(String filename, String pagina, long date) {
        final ANtopicErrorObject teo = new ANtopicErrorObject(filename, pagina, date);
        add(teo);
    }
    /**
     * Resets the shared cursor to row 0. For an empty list it returns null and leaves the cursor
     * unchanged.
     */
    public ANtopicErrorObject getFirstError() {
        if (size() <= 0)
            return null;
        inx = 0;
        return (ANtopicErrorObject)get(inx);
    }
    /**
     * Advances the shared cursor by one. Past the end it returns null and the cursor stays beyond
     * the last row until `getFirstError` resets it.
     */
    public ANtopicErrorObject getNextError() {
        if (size() <= 0)
            return null;
        inx++;
        if (inx >= size())
            return null;
        else
            return (ANtopicErrorObject)get(inx);
    }
    
    
    /**
     * Compares row by row in the current order, so the same rows in a different order count as
     * unequal. Two empty lists are equal. The walk moves the cursors of both lists.
     */
    public boolean equal(ANtopicErrorList newtopiclist) {
        if ((size()<=0) && (newtopiclist.size()<=0))
            return true;
        // Equal sizes are checked first, so both cursors run out at the same step and `o2` is
        // never null while `o1` is not.
        if ((size()>0) && (newtopiclist.size()>0) && (size() == newtopiclist.size())) {
            ANtopicErrorObject o1 = this.getFirstError();
            ANtopicErrorObject o2 = newtopiclist.getFirstError();
            while (o1 != null) {
                if (o1.equal(o2) == false)
                    return false;
                o1 = this.getNextError();
                o2 = newtopiclist.getNextError();
            }
            return true;
        }
        return false;
    }
    
    
    /**
     * Joins the JSON of each row with commas inside brackets, so an empty list gives "[]". The
     * walk leaves the shared cursor past the end.
     */
    public String getListAsJSON(String lang) {
        StringBuffer buf = new StringBuffer();
        for (ANtopicErrorObject obj=getFirstError(); obj!=null; obj=getNextError()) {
            if (buf.length()>0)
                buf.append(",");
            buf.append(obj.getAsJSON(lang));
        }
        return "[" + buf.toString() + "]";
    }
    
    /**
     * Builds one JSON object per column. For example, a first column with the label "Date", width
     * 80, resizing on and no description gives
     * `{"key":"field1","label":"Date","resizeable":"true","width":80}`.
     */
    public String getColumnDefsAsJSON() {
        StringBuffer buf = new StringBuffer();
        // The loop's own `inx` shadows the cursor field, so building the column JSON does not
        // disturb a row walk in progress.
        for (int inx=0; inx<columndescs.size(); inx++) {
            final ColumnDesc cobj = (ColumnDesc)columndescs.get(inx);
            if (cobj != null) {
                if (buf.length()>0)
                    buf.append(",");
                // Keys are 1-based, so column position 0 becomes "field1". `getRespSchemaAsJSON`
                // uses the same keys, which keeps the two outputs aligned.
                buf.append("{\"key\":\"field" + (inx+1) + "\"");
                buf.append(",\"label\":\"" + cobj.getDispname() + "\"");
                if (cobj.hasBubbleHelp())
                    buf.append(",\"abbr\":\"" + cobj.getBubbleHelp() + "\"");
                if (cobj.isResizeable())
                    buf.append(",\"resizeable\":\"true\"");
                // A width of 0 or below, such as the default -1, is left out of the output.
                if (cobj.getWidth() > 0)
                    buf.append(",\"width\":" + cobj.getWidth());
                if (cobj.isSortable())
                    buf.append(",\"sortable\":\"true\"");
                buf.append("}");
            }
        }
        return "[" + buf.toString() + "]";
    }
    
    
    /**
     * Lists only the `fieldN` keys, one per column in the same order as `getColumnDefsAsJSON`, for
     * example `[{"key":"field1"},{"key":"field2"}]` for two columns.
     */
    public String getRespSchemaAsJSON() {
        StringBuffer buf = new StringBuffer();
        for (int inx=0; inx<columndescs.size(); inx++) {
            final ColumnDesc cobj = (ColumnDesc)columndescs.get(inx);
            if (cobj != null) {
                if (buf.length()>0)
                    buf.append(",");
                buf.append("{\"key\":\"field" + (inx+1) + "\"");
                buf.append("}");
            }
        }
        return "[" + buf.toString() + "]";
    }
    
    
    /**
     * Lists the topic name and then each row in brackets. Because it walks the rows with the
     * shared cursor, calling it during another walk resets that walk.
     */
    @Override
    public String toString() {
        String s = "";
        
        s += "topicname=" + topicname;
        s += ", errobj=";
        for (ANtopicErrorObject teo = this.getFirstError(); teo!=null; teo=this.getNextError())
            s += " [" + teo + "]";
        
        return s;
    }
    
}

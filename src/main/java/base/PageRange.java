/*
 * Holds a set of page numbers as the bits of a BitSet, built from a comma-separated range string
 * and encoded back as sorted, merged runs such as "1-3,5". decode parses segments into bits and
 * encode walks the set bits to collapse consecutive runs. first/next and firstPair/nextPair share
 * one cursor, pg, so iteration is stateful and a call to first or firstPair restarts it. leftRange
 * and rightRange split the encoded segments into halves.
 */
package base;

import java.util.BitSet;

/**
 * Set of page numbers, read from and written as a range string like "1-3,5".
 */

public class PageRange extends BitSet{

  private final static String sectionN="PageRange";

  private void debug(String msg){
    ANlogger.debug(sectionN+": "+msg);
  }

  /**
   * i % 2 is -1 for negative odd numbers, so this is true only for positive odd values; callers
   * pass only pg >= 0.
   */
  private boolean ODD(int i){
    return i % 2 >0;
  }

  /**
   * The bounds tests are evaluated before get, so a page above the highest set bit returns false
   * without probing the bit.
   */
  public boolean isDefinied(int pgnum){
    return (pgnum >=super.nextSetBit(0) &&
            pgnum <super.length() &&
            super.get(pgnum) );
  }

  /**
   * length() is the highest set bit plus one, so a candidate reaching beyond our last page is
   * rejected outright. Otherwise any shared page is enough; full containment is not required.
   * Example: this "1-5" with "4" gives true, and with "3,9" gives false because 10 > 6.
   */
  public boolean rangeInRange(PageRange tocheck){
    if (tocheck == null || tocheck.length()>super.length()) return false;
    return super.intersects(tocheck);
  }

  /**
   * Construcor
   * @param pagerangestr page range as string
   */
  public PageRange(String pagerangestr){
    // 256 is only the initial bit capacity; BitSet grows when higher pages are set.
    super(256);
    if (pagerangestr !=null && pagerangestr.length()>0)
      this.decode(pagerangestr);
  }

  private void decode(String rangestr ){
    int start=-1, end=-1;
    String[] split2;

    // Each comma segment is either one number or "a-b". Non-numeric text makes parseInt throw
    // NumberFormatException, which propagates out of the constructor or addRange.
    String[] splitted= rangestr.split(",");
    for (int i=0;i<splitted.length;i++){
      String range=splitted[i].trim();
      if (range.indexOf("-")<=-1){
        start= Integer.parseInt(range);
        end=start;
      } else {
        split2=range.split("-");
        start= Integer.parseInt(split2[0]);
        end=  Integer.parseInt(split2[1]);
      }
      // The upper bound of set(from, to) is exclusive, hence end+1: "2-4" sets 2, 3 and 4. A
      // reversed range such as "5-3" makes BitSet throw IndexOutOfBoundsException.
      if (end<=0)
        super.set(start);
      else
        super.set(start,end+1);
    }
  }

  private String encode(){
    String str="";
    int val,s=-1, e=-1;

    // s and e hold the current run, and a gap larger than one flushes it. Example: bits {1,2,3,5}
    // give run 1..3, which is flushed as "1-3" when 5 arrives, and the final append yields
    // "1-3,5".
    for (int i = super.nextSetBit(0); i >= 0; i = super.nextSetBit(i + 1)) {
      val=i;
      if (s<0) {
        s=val;
        e=s;
      } else if ( val>e+1) {
        // append segment
        if (str.length() > 0)
          str += ",";
        if (s==e)
          str +=  "" + s ;
        else
          str +=  "" + s + "-" + e;
        // reset range
        s = val;
        e=s;
      } else {
        // in normal range, extend it
        e=val;
      }
    }
    //append last range (none when the range is empty)
    if (s<0) return str;
    if (str.length()>0)
      str +=",";
    if (s==e)
      str +=  "" + s ;
    else
      str +=  "" + s + "-" + e;
    return str;
  }

  public void addRange(String pagerangestr){
    this.decode(pagerangestr);
  }


  public void clear(){
    super.clear();
  }

  public int pageNums(){
    return super.cardinality();
  }
  public int firstPage(){
    return super.nextSetBit(0);
  }
  /**
   * Scans every bit up to size(), the capacity, rather than using length()-1; returns -1 when
   * empty.
   */
  public int lastPage(){
    int last=-1;
    for (int i=0;i<super.size();i++)
      if (super.get(i)) {
        last=i;
      }
    return last;
  }
  /**
   * Shared iteration cursor. -1 means not started or exhausted, so the next call to next or
   * nextPair restarts from the first page.
   */
  private int pg=-1;

  /**
   * Pairs pages as even left and odd right. An odd page gives [-1, pg]; an even page with its
   * successor set gives [pg, pg+1] and advances pg past the partner. Example {2,3,5}: firstPair
   * returns [2,3], then nextPair returns [-1,5], then null.
   */
  public int[] firstPair(){
    int[] ii=new int[2];
    pg=super.nextSetBit(0);
    if (pg<0) return null;
    if (ODD(pg)){
      ii[0]=-1;
      ii[1]=pg;
    }
    else {
      ii[0] = pg;
      if (super.get(pg+1)){
        ii[1]=pg+1;
        pg++;
      }
      else ii[1]=-1;
    }
    return ii;
  }

  public int[] nextPair(){
    if (pg<0)  return this.firstPair();
    int[] ii=new int[2];
    pg=super.nextSetBit(pg+1);
    if (pg<0) return null;
    if (ODD(pg)){
      ii[0]=-1;
      ii[1]=pg;
    }
    else {
      ii[0]=pg;
      ii[1]=-1;
      if (super.get(pg+1)){
        ii[1]=pg+1;
        pg++;
      } else ii[1]=-1;
    }
    return ii;
  }

   public int first(){
    pg=super.nextSetBit(0);
    return pg;
  }

   public int next(){
    if (pg<0)  return this.first();
    pg=super.nextSetBit(pg+1);
    if (pg<0) return -1;
    return pg;
  }
   /**
    * Joins the elements from start to end inclusive with commas, skipping indexes past the array
    * end.
    */
   private String glueit(String[] splitted, int start, int end){
    String s="";
    for (int i=start;i<=end;i++)
      if (i<splitted.length)  {
        if (s.length()>0)
      
          s+=",";
        s+=splitted[i];
      }
    return s;
  }

   /**
    * Works on encoded segments, not pages. With n segments it returns indexes 0 to n/2-1, so
    * "1,3,5" gives "1". A single segment is returned whole, and an empty set gives null.
    */
   public String leftRange(){
    String range=this.asString();
    if (range != null && range.length()>0) {
      String[] splitted = range.split(",");
      if (splitted.length==1) return splitted[0];
      if (splitted.length > 1)
        return glueit(splitted, 0, splitted.length / 2 - 1);
     return null;
    }
    return null;
  }


  /**
   * Returns indexes n/2 to n-1, so "1,3,5" gives "3,5". A single segment gives null, so left and
   * right together cover every segment exactly once.
   */
  public String rightRange(){
    String range=this.asString();
    if (range != null && range.length()>0) {
      String[] splitted = range.split(",");
      if (splitted.length>1)
        return glueit(splitted, splitted.length/2, splitted.length - 1);
     return null;
    }
    return null;
  }

  public String asString(){
    return this.encode();
  }

  /**
   * Overrides BitSet's "{1, 2}" form with the range string.
   */
  public String toString (){
    return this.asString();
  }

}

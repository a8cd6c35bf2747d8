/*
 * Describes a reporting period as two epoch-second bounds plus a day offset from today, a
 * description, a multi-day interval flag and a flag for including finished topics. Static
 * factories build common periods from the local Calendar. The date-based ones take day boundaries
 * at 0:00:00 and 23:59:59, and the single-day ones give start and end the same date. getDaysAfter
 * and myGetDaysBefore do the date arithmetic, while the other factories only fix their arguments.
 * After construction, only the description, interval and finished-topics fields can change,
 * through their setters.
 */
package zenlevan;

import base.ANbase;
import base.ANlogger;

import java.util.Calendar;

public class ANprodPeriod
{
   public static final String sectionN = "ANprodPeriod";

   /**
    * Day offsets relative to today, matching the day values the factories store; e.g. getYesterday
    * stores -1 and getTomorrow stores 1.
    */
   public static final int BEFORE_YESTERDAY = -2;  
   public static final int YESTERDAY = -1;  
   public static final int TODAY = 0;
   public static final int TOMORROW = 1;
   public static final int AFTER_TOMORROW = 2;
   
   long fromDate = -1;
   long toDate = -1;
   String desc = "";
   /**
    * Negative for past periods and positive for future ones; for intervals it is the day count
    * passed to the factory, carrying that sign.
    */
   int day = 0;
   boolean timeInterval = false;
   boolean withFinishedTopics = true;

   private static void debug(String msg) { ANlogger.debug("ANprodPeriod: " + msg); }
   
   public ANprodPeriod(long fromDate, long toDate, int day, String desc, boolean timeInterval,
                       boolean withFinishedTopics)
   {
      this.fromDate = fromDate;
      this.toDate = toDate;
      this.day = day;
      this.desc = desc;
      this.timeInterval = timeInterval;
      this.withFinishedTopics = withFinishedTopics;
   }
   
   //-----------------------------------------------------------------------------------------------
   public ANprodPeriod copy()
   {
      // Copies all six fields into a new instance, so later setter calls on one do not affect the
      // other.
      return new ANprodPeriod(from(), to(), day(), getIntervalDesc(), getTimeInterval(), getWithFinishedTopics());
   }
   
   //-----------------------------------------------------------------------------------------------
   // Typecast an long to an int, throwing an exception on overflow. The upper and lower bounds are
   // Integer.MIN_VALUE and Integer.MAX_VALUE respectively.
   public static int safeLongToInt(long l)
   {
       if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)
           throw new IllegalArgumentException
               (l + " cannot be cast to int without changing its value.");
       return (int) l;
   }
   
   //-----------------------------------------------------------------------------------------------
   public long from() { return fromDate; }
   
   public long to() { return toDate; }

   public int day() { return day; }
   
   public void setTimeInterval(boolean yes) { timeInterval = yes; }
   
   public boolean getTimeInterval() { return timeInterval; }

   /**
    * For intervals this is day() with its sign, so allStillOpenFromLastDays(3) gives -3; a single
    * day always counts as 1.
    */
   public int getDays() { if (getTimeInterval()) return day(); return 1; }
   
   public boolean isIntervalInPast()
   { return (getTimeInterval() && (day() < 0)); }
   
   public boolean isIntervalInFuture()
   { return (getTimeInterval()  && (day() > 0)); }
   
   // Monday=1 ... Sunday=7; -1 for time intervals
   public int dayofweek()
   {
      if (timeInterval) return -1;
      
      int res = -1;
      
      // Moves today by the day offset in local time and pins the result to noon before reading the
      // weekday; e.g. day -1 on a Monday gives 7.
      Calendar rightNow = Calendar.getInstance();
      Calendar myTime = (Calendar)rightNow.clone();

      myTime.add(Calendar.DATE, day);
      int y = myTime.get(Calendar.YEAR);
      int m = myTime.get(Calendar.MONTH);
      int d = myTime.get(Calendar.DATE);
      myTime.set(y, m, d, 12, 0, 0);

      int dow = myTime.get(Calendar.DAY_OF_WEEK);
      // Remaps Calendar's Sunday-first numbering, where Sunday is 1, to Monday=1 through Sunday=7.
      switch (dow)
      {
         case Calendar.SUNDAY: res = 7; break;
         case Calendar.MONDAY: res = 1; break;
         case Calendar.TUESDAY: res = 2; break;
         case Calendar.WEDNESDAY: res = 3; break;
         case Calendar.THURSDAY: res = 4; break;
         case Calendar.FRIDAY: res = 5; break;
         case Calendar.SATURDAY: res = 6; break;
      }
     
      return res;
   }
   
   public void setIntervallDesc(String desc) { this.desc = desc; }
   
   public String getIntervalDesc() { return desc; }

   public void setWithFinishedTopics(boolean yes) { withFinishedTopics = yes; }

   public boolean getWithFinishedTopics() { return withFinishedTopics; }
   
   //-----------------------------------------------------------------------------------------------
   // call this method only if you are sure from and to are within the int interval!   
   public int fromInt() throws IllegalArgumentException { return safeLongToInt(fromDate); }
      
   // call this method only if you are sure from and to are within the int interval!
   public int toInt() throws IllegalArgumentException { return safeLongToInt(toDate); }

   //-----------------------------------------------------------------------------------------------
   public static ANprodPeriod allTillYet()
   { return new ANprodPeriod(1, ANbase.rightNowSecs(), TODAY, "all till yet", false, true); }
   
   //-----------------------------------------------------------------------------------------------
   public static boolean todayIsFriday()
   { 
      // getDaysAfter uses this to jump over the weekend when a future interval starts behind
      // tomorrow.
      Calendar rightNow = Calendar.getInstance();  
      int dow = rightNow.get(Calendar.DAY_OF_WEEK);
      return (dow == Calendar.FRIDAY); 
   }
   
   //-----------------------------------------------------------------------------------------------
   public static ANprodPeriod getToday()
   {
      Calendar rightNow = Calendar.getInstance();
      Calendar myTime = (Calendar)rightNow.clone();

      int y = myTime.get(Calendar.YEAR);
      int m = myTime.get(Calendar.MONTH);
      int d = myTime.get(Calendar.DATE);
      myTime.set(y, m, d, 0, 0, 0);
      // Calendar.set leaves the millisecond field at its current value, but dividing by 1000 drops
      // it, so start is exactly midnight in whole seconds.
      long start = myTime.getTimeInMillis()/1000;
   
   
      // The last whole second of the day, so the period covers 0:00:00 to 23:59:59.
      myTime.set(y, m, d, 23, 59, 59);
      long end = myTime.getTimeInMillis()/1000;
   
      return new ANprodPeriod(start, end, 0, "0:00 - 24:00", false, true);
   }
   
   //-----------------------------------------------------------------------------------------------
   public static ANprodPeriod getDaysAfter(int days, boolean timeInterval, boolean startbehindTomorrow)
   {
      Calendar rightNow = Calendar.getInstance();
      
      int y1;
      int m1;
      int d1;
      Calendar myTime = null;
      
      // The start is normally tomorrow; for an interval starting behind tomorrow it is the day
      // after tomorrow, or Monday when today is Friday.
      Calendar startDay = (Calendar)rightNow.clone();

      // does the interval start behind tomorrow?
      if (startbehindTomorrow && timeInterval)
      {
         if (todayIsFriday())
         {
            startDay.add(Calendar.DATE, 3);  // if it is Friday, start at Monday
         }
         else
         {
            startDay.add(Calendar.DATE, 2);
         }
      }
      else startDay.add(Calendar.DATE, 1);
      y1 = startDay.get(Calendar.YEAR);
      m1 = startDay.get(Calendar.MONTH);
      d1 = startDay.get(Calendar.DATE);

      // does the interval start behind tomorrow?
      if (startbehindTomorrow && timeInterval) myTime = (Calendar)startDay.clone();
      else myTime = (Calendar)rightNow.clone();
      // For such intervals the end counts from the start day, otherwise from today; e.g. on a
      // Wednesday allInFutureDays(3) runs from Friday 0:00 to Monday 23:59:59.
      myTime.add(Calendar.DATE, days);

      int y2 = myTime.get(Calendar.YEAR);
      int m2 = myTime.get(Calendar.MONTH);
      int d2 = myTime.get(Calendar.DATE);
      
      // Single days drop the start computed above and use the end date for both bounds, so
      // getDaysAfter(2, false, false) covers only the day after tomorrow.
      if (!timeInterval)
      { // only 1 day
         y1 = y2;
         m1 = m2;
         d1 = d2;
      }
      myTime.set(y1, m1, d1, 0, 0, 0);
      long start = myTime.getTimeInMillis()/1000;
      myTime.set(y2, m2, d2, 23, 59, 59);
      long end = myTime.getTimeInMillis()/1000;
      return new ANprodPeriod(start, end, days, "0:00 - 24:00", timeInterval, true);
   }   

   //-----------------------------------------------------------------------------------------------
   public static ANprodPeriod getTomorrow()
   {
      return getDaysAfter(1, false, false);
   }
   
   public static ANprodPeriod getAfterTomorrow()
   {
      return getDaysAfter(2, false, false);
   }
   
   
   //-----------------------------------------------------------------------------------------------
   private static ANprodPeriod myGetDaysBefore(int days, boolean timeInterval, boolean withFinished)
   {
      Calendar rightNow = Calendar.getInstance();

      // The end of a past interval is always yesterday, so today itself is left out.
      Calendar yesterday = (Calendar)rightNow.clone();
      yesterday.add(Calendar.DATE, -1); //yesterday
      int y2 = yesterday.get(Calendar.YEAR);
      int m2 = yesterday.get(Calendar.MONTH);
      int d2 = yesterday.get(Calendar.DATE);

      Calendar myTime = (Calendar)rightNow.clone();
      // The start lies days back from today; e.g. allStillOpenFromLastDays(3) runs from three days
      // ago 0:00 to yesterday 23:59:59, while getDaysBefore(3) covers only the day three days ago.
      myTime.add(Calendar.DATE, -days);

      int y1 = myTime.get(Calendar.YEAR);
      int m1 = myTime.get(Calendar.MONTH);
      int d1 = myTime.get(Calendar.DATE);

      if (!timeInterval)
      { // only 1 day
         y2 = y1;
         m2 = m1;
         d2 = d1;
      }

      myTime.set(y1, m1, d1, 0, 0, 0);
      long start = myTime.getTimeInMillis()/1000;

      myTime.set(y2, m2, d2, 23, 59, 59);
      long end = myTime.getTimeInMillis()/1000;

      
      // The offset is stored negated, so past periods keep negative day values.
      return new ANprodPeriod(start, end, -days, "0:00 - 24:00", timeInterval, withFinished);
   }
   
   //-----------------------------------------------------------------------------------------------
   public static ANprodPeriod getDaysBefore(int days)
   {
      return myGetDaysBefore(days, false, true);
   }
   
   public static ANprodPeriod getYesterday()
   {
      return getDaysBefore(1);
   }

   //-----------------------------------------------------------------------------------------------
   public static ANprodPeriod allStillOpenFromLastDays(int days)
   {
      // The only factory here that passes false for finished topics.
      return myGetDaysBefore(days, true, false);
   }

   //-----------------------------------------------------------------------------------------------
   public static ANprodPeriod allInFutureDays(int days)
   {
      // A future interval starting behind tomorrow, with day set to the given count.
      return getDaysAfter(days, true, true);
   }
   
//-------------------------------------------------------------------------------------------------
}

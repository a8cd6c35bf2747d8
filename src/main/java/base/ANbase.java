package base;

import dradanix.Userdata;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
This class provides very basic utility methods, which
can be used all over the other classes.
*/


public class ANbase
{
 private final static String sectionN = "ANbase";
 public final static String CUSTOMER_DIR="/customer";

 public final static long MILLISECS_PER_MINUTE =   60L        * 1000L;
 public final static long MILLISECS_PER_HOUR   =   60L * 60L  * 1000L;
 /**
  * A day is counted as 24 * 60 minutes, so daylight-saving changes are ignored;
  * MILLISECS_PER_MONTH below is a flat 30 days.
  */
 public final static long MILLISECS_PER_DAY    =   24L * 60L * MILLISECS_PER_MINUTE;
 public final static long MILLISECS_PER_MONTH  =   30L * MILLISECS_PER_DAY;

 /**
  * Unlike the MILLISECS_ constants, ONE_DAY is in seconds (86400), matching the seconds values
  * passed to isFromYesterday.
  */
 public final static long ONE_DAY = 24*60*60;
// if time is <= 3 hours next day, it is still the same
 private final static long SAME_DAY_IN_SECONDS = 3*60*60;
 
 public final static String TEMP_DIR_NAME = "temp";
 private static String tempName = "./";

 private static void debug(String msg) { ANlogger.debug("ANbase: "+msg);} 
 private static void error(String msg) { ANlogger.error("ANbase: "+msg);} 

 private static String getMsg(String lang, String msgID)
 {
  return LanguageBundle.getMsg(lang, sectionN, msgID);
 }

/**
 To check whether a number is odd
 @param num the number to check
 @return true, if num is odd
*/
 public static boolean odd(int num)   
 { 
  return (num % 2) != 0;
 }

/**Conversion methods*/

 public static String mb(long inbytes)
 {
  long inMB = inbytes / (1024 * 1024);
  if (inMB < 1) return (inbytes / 1024) + " KB";
  if (inMB > 2048.0) return (long)(inMB/(1024.0) * 100.0)/(100.0) + " GB";
  return (long)(inbytes / (1024.0 * 1024.0) * 100.0)/(100.0) + " MB"; 
 }

 public static void sleep(int sleeptime_secs)
 {
  try
  { 
   Thread.sleep(sleeptime_secs * 1000);
  }
  catch(InterruptedException e)
  {
  }
 }

/*===============  Tglobs abstraction  =========================*/

 public static boolean empty(String s)
 { 
  if (s==null) return true;
  else if (s.length() <=0) return true;
  else return false;
 }

 public static boolean notEmpty(String s)
 { 
  return !empty(s);
 }

/*======== right now =======================*/

 public static java.util.Date rightNow()
 {
  return new java.util.Date();
 }

 public static long rightNowSecs()
 {
  return System.currentTimeMillis()/1000;
 }

 public static long dateToSecs(java.util.Date d)
 {
  return d.getTime()/1000;
 }

//===========================================================
/**
    Ist der Zeitpunkt nahe am aktuellem dran? Nahe bedeutet +/- die intervalsecs
    @param secs Einzelzeit, die gepr&uuml;ft werden soll
    @param intervalsecs Zeitfenster
    @return true, wenn die uebergebene Zeit im Zeitfenster liegt
*/

public static boolean isNear(long secs, long intervalsecs)   
{ 
 if (rightNow().before(new java.util.Date((secs + intervalsecs)*1000)) &&    
     rightNow().after(new java.util.Date((secs - intervalsecs)*1000))) 
    return true; 
 else
    return false;
}//-isNear

/**
 * isFromYesterday
 * @param secs long
 * @return boolean
 */
public static boolean isFromYesterday(long secs)
{
	// Integer division gives whole days since the epoch in UTC, so the day boundary is UTC
	// midnight, not local midnight. Example: secs 100000 gives day 1, and the next midnight is
	// 172800.
	long midnightsSince1970 = secs/ONE_DAY;

	// 0:00 Uhr des Folgetages
	long secsOfMidnightBehindFiletime = (midnightsSince1970 + 1)*ONE_DAY;
	
	// True only once the current time is past the first midnight after secs, so anything from the
	// current UTC day counts as not yesterday.
	return rightNow().after(new Date(secsOfMidnightBehindFiletime*1000));
}

/**
 * ist ein Zeitpunkt schon erreicht?
 * @param secs long
 * @return boolean
 */
public static boolean timePassed(long secs)
{
	// Zero or negative times count as never reached.
	if (secs <= 0) return(false);
	return rightNow().after(new Date(secs*1000));
}


/**
 * ist ein Zeitpunkt in einem Intervall, das noch nicht erreicht wurde ?
 * @param timesecs long
 * @param hoursbefore int
 * @return boolean
 */
public static boolean inIntervalBeforeReached(long timesecs, int hoursbefore)
{
	// Positive when timesecs lies in the future; both sides are in milliseconds.
	long diff = timesecs*1000 - rightNow().getTime();
	
	// negativer Abstand: Intervall nicht mehr
	if ( diff < 0) return (false);

    // Whole hours are truncated, so a difference of 2h59m counts as 2 hours and still passes when
    // hoursbefore is 2.
    long diffhours = diff/ MILLISECS_PER_HOUR;
    if (diffhours <= hoursbefore) return(true);
    return(false);
}

/**
 * ist ein Zeitpunkt nicht weiter als abzu entferntt?
 * @param timesecs long
 * @param hoursbehind int
 * @return boolean
 */
public static boolean inIntervalAfterReached(long timesecs, int hoursbehind)
{
	long diff = rightNow().getTime() - timesecs*1000;
	
	// negativer Abstand: Intervall noch nicht erreicht
	if ( diff < 0) return (false);

    // Truncation here too: 3h59m after the time still counts as within hoursbehind 3.
    long diffhours = diff/ MILLISECS_PER_HOUR;
    if (diffhours <= hoursbehind) return(true);
    return(false);
}



private static String formatMinutes(long val)
{
 return val < 10 ? ("0"+val) : ("" + val);
}

private static String formatHours(long val)
{
 return formatMinutes(val);
}

/**
 * getDateDifference
 * @param lang String
 * @param d1 long
 * @param d2 long
 * @param shortform boolean
 * @return String
 */
public static String getDateDifference(String lang,long d1, long d2, boolean shortform)
{
	String s = "";
    // d1 and d2 are in milliseconds; a negative difference means d2 lies in the past, and only the
    // magnitude is split up below.
    long diff = d2 - d1;
    boolean neg = (diff < 0);
    if (neg) diff = -diff;

    // Each unit is taken off before the next smaller one is computed. Example: 32 days and 2 hours
    // gives months 1, days 2, hours 2, minutes 0, using 30-day months.
    long months = diff / MILLISECS_PER_MONTH;
    diff -= months * MILLISECS_PER_MONTH;
    long days = diff / MILLISECS_PER_DAY;
    diff -= days * MILLISECS_PER_DAY;
    long hours = diff / MILLISECS_PER_HOUR;
    diff -= hours * MILLISECS_PER_HOUR;
    long minutes = diff / MILLISECS_PER_MINUTE;
    diff -= minutes * MILLISECS_PER_MINUTE;

    // "since" is used for the past; "still" is used only for a future difference of at least one
    // minute, so a future difference under a minute gets no prefix.
    if (neg)
 	{ s += getMsg(lang, "since") + " ";
	}
	else
	 if (months > 0 || days > 0 || hours > 0 || minutes > 0)
 	 { s += getMsg(lang, "still") + " ";
 	 }

	if (shortform == false)
	{
	  if (months > 0) s += months + " " + getMsg(lang, "months");
	  // The detail thresholds nest: days appear only below 5 months, hours only below 5 days,
	  // minutes only below 10 hours.
	  if (months < 5) // don't need this detail in days and hours
	  {	  
 	    if (days > 0) s += " " + days + " " + getMsg(lang, "days");
    	if (days < 5) // don't need this detail in hours and minutes
        {	  
          if (hours > 0 ) s += " " +hours + " " + getMsg(lang, "hours");
          if (hours < 10) // don't need this detail in minutes
          {
            if (hours > 0 || minutes > 0) s += " " +minutes + " " + getMsg(lang, "minutes");
			else
			 s += " < 1 " + getMsg(lang, "minutes");
		  }
		}
	  }
	}
	else
	{
	  if (months > 0) s += months + getMsg(lang, "months-short");
	  if (months < 5) // don't need this detail in days and hours
	  {	  
 	    if (days > 0) s += " " + days + getMsg(lang, "days-short");
    	if (days < 5) // don't need this detail in hours and minutes
        {	  
          // The short form writes hours below 10 as hh:mm followed by the hours-short text.
          // Example: 3h 7m gives " 03:07" plus that text. At 10 hours or more, only the hour count
          // is written.
          if (hours <= 0 && minutes <= 0) s += " < 1" + getMsg(lang, "minutes-short");
          else if (hours < 10)
          {
            // hh:mm form
            if (hours >= 0)
            {
              s += " " + formatHours(hours) + ":";
              if (minutes >= 0) s += "" + formatMinutes(minutes) + getMsg(lang, "hours-short");
            }
          }
          else
           s += " " + hours + getMsg(lang, "hours-short");
		}
	  }
	}
  return s;
}

public static String getActualDateDifference(String lang, long secs, boolean shortform)
{
 // secs is in seconds and is scaled to milliseconds; the current time is d1, so a past secs gives
 // the "since" form.
 return getDateDifference(lang, rightNow().getTime(), secs * 1000, shortform);
}

public static String getDateTime(String lang, long secs)
{
 // Times from the current UTC day show only the time; anything older shows date and time.
 if (!isFromYesterday(secs))
  return LanguageBundle.getTime(lang, secs*1000l);
 else
  return LanguageBundle.getDateTime(lang, secs*1000l);
}

public static String getDateTime(String lang, java.util.Date date)
{
 return getDateTime(lang, date.getTime()/1000);
}


public static String getDateOrTime(String lang, long secs)
{
 // Same day rule as getDateTime, but older times show only the date.
 if (!isFromYesterday(secs))
  return LanguageBundle.getTime(lang, secs*1000l);
 else
  return LanguageBundle.getDate(lang, secs*1000l);
}

/**
 * getDateOrTime
 * @param lang String
 * @param date Date
 * @return String
 */
public static String getDateOrTime(String lang, java.util.Date date)
{
 return getDateOrTime(lang, date.getTime()/1000);
}

/**
 * getTime
 * @param lang String
 * @param secs long
 * @return String
 */
public static String getTime(String lang, long secs)
{
 return LanguageBundle.getTime(lang, secs*1000l);
}

/**
 * getDate
 * @param lang String
 * @param secs long
 * @return String
 */
public static String getDate(String lang, long secs)
{
 return LanguageBundle.getDate(lang, secs*1000l);
}

/**
 * getDateAndTime
 * @param lang String
 * @param secs long
 * @return String
 */
public static String getDateAndTime(String lang, long secs)
{
 return LanguageBundle.getDateTime(lang, secs*1000l);
}

/**
 * getDateAndTime
 * @param lang String
 * @param date Date
 * @return String
 */
public static String getDateAndTime(String lang, java.util.Date date)
{
 return getDateAndTime(lang, date.getTime()/1000);
}


 /**
  * This sets the shared tempName that getTempDir returns. If the temp folder cannot be created, it
  * falls back to the application root.
  */
 public static String createTempDir(Userdata ud)
 { 
  tempName = ud.getApplicationRootDir()+ File.separator + TEMP_DIR_NAME;
  if (!DirAcces.dirExists(tempName)) 
  { if (!DirAcces.mkDir(tempName)) 
     tempName = ud.getApplicationRootDir();
   }
  return(tempName);
 }//-createTempdir

/**
 * This returns "./" until createTempDir has run.
 */
public static String getTempDir() { return(tempName); }

public static String getHexString(byte[] b) throws Exception {
  String result = "";
  for (int i=0; i < b.length; i++) {
    // Adding 0x100 forces three hex digits, and substring(1) keeps the low two, so byte 5 becomes
    // "05". Each byte gets a leading space.
    result +=
          " " +Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
  }
  return result;
}

public static String getHexString(String str)
{
 String res="";
 try
 {
  // ISO-8859-1 maps chars 0-255 to single bytes. On any exception the result stays "".
  byte bts[] = str.getBytes("ISO-8859-1");
  res = getHexString(bts);
 }
 catch(Exception e)
 {

 }
 return res;
}

/**
 is this a filename of html or jsp?
 @param name the filename to be checked
 @return true, if HTML or JSP
*/
public static boolean isHTMLorJSP(String name)
{
 String suffix = DirAcces.suffixOf(name);
 // This compares the whole suffix including its dot, ignoring case.
 return (!suffix.equals("") && 
  (suffix.equalsIgnoreCase(".html") || suffix.equalsIgnoreCase(".jsp") 
  || suffix.equalsIgnoreCase(".htm")));
}

/**
 is this a filename of JPG, GIF, SVG or PNG?
 @param name the filename to be checked
 @return true, if icon format
*/
public static boolean isIconFormat(String name)
{
 String suffix = DirAcces.suffixOf(name);
 return (!suffix.equals("") && 
  (suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".png") 
  || suffix.equalsIgnoreCase(".gif") 
  || suffix.equalsIgnoreCase(".svg")));
}

/**
 is this a filename of SVG?
 @param name the filename to be checked
 @return true, if SVG
*/
public static boolean isSVG(String name)
{
 String suffix = DirAcces.suffixOf(name);
 return ( suffix.equalsIgnoreCase(".svg"));
}

//===============================================
/**
   Check, if an image file exists and return the first one,
   where the following scheme is used:
   <ol>
   <li>take the name as-is
   <li>strip the suffix and take a .svg, .jpg, .png or .gif appendix
   </ol>
   So 'abc.svg' will return 'abc.svg', but also 'abc.jpg'
   if 'abc.svg' doesn't exist.
   Same for 'abc.jpg', but also 'abc.png' or 'abc.gif' are possible.
   Example: For flag.de.jpg it will return flag.de.jpg, flag.de.svg, flag.de.png, ...
   For flag.rumanian it will return flag.rumanian.svg, flag.rumanian.jpg, ...
   @param path the path of the file to be checked
   @param defaultname filename to be checked
   @return a valid filename (complete path) or empty string, in case of not found anything
*/
public static String checkForSVGorJPGorGIForPNG(String path, String defaultname)   
{
 // The name as given is tried first. After that the suffix is stripped, and lower-case variants
 // win over upper-case ones, in the order svg, jpg, png, gif.
 String fname = DirAcces.includePath(path, defaultname);
 if (DirAcces.fileExists(fname)) return fname;
 
 String name = DirAcces.stripAnySuffix(defaultname);
 fname = DirAcces.includePath(path, name);
 
 if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".svg")) || DirAcces.fileExists(DirAcces.addSuffix(fname, ".SVG"))) 
 {  
  if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".svg")))  
    return DirAcces.addSuffix(fname, ".svg");
  else
    return DirAcces.addSuffix(fname, ".SVG"); 
 }
 
 if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".jpg")) || DirAcces.fileExists(DirAcces.addSuffix(fname, ".JPG"))) 
 {  
  if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".jpg"))) 
    return DirAcces.addSuffix(fname, ".jpg");
  else
    return DirAcces.addSuffix(fname, ".JPG"); 
 }   
 
 if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".png")) || DirAcces.fileExists(DirAcces.addSuffix(fname, ".PNG"))) 
 {  
  if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".png"))) 
    return DirAcces.addSuffix(fname, ".png");
  else
    return DirAcces.addSuffix(fname, ".PNG"); 
 }   
 
 if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".gif")) || DirAcces.fileExists(DirAcces.addSuffix(fname, ".GIF"))) 
 {  
  if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".gif"))) 
    return DirAcces.addSuffix(fname, ".gif");
  else
    return DirAcces.addSuffix(fname, ".GIF"); 
 }   
 
 return "";
}

//===============================================
/**
   Check, if a document file exists and return the first one,
   where the following scheme is used:
   <ol>
   <li>take the name as-is
   <li>strip the suffix and take a .pdf, .html appendix
   </ol>
   Example: For flag.de.pdf it will return flag.de.pdf, flag.de.html, ...
   @param path the path of the file to be checked
   @param defaultname filename to be checked
   @return a valid filename (complete path) or empty string, in case of not found anything
*/
public static String checkForPDForHTML(String path, String defaultname)   
{
 // The name as given is tried first, then pdf before html, with the lower-case suffix preferred.
 String fname = DirAcces.includePath(path, defaultname);
 if (DirAcces.fileExists(fname)) return fname;
 
 String name = DirAcces.stripAnySuffix(defaultname);
 fname = DirAcces.includePath(path, name);
 
 if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".pdf")) || DirAcces.fileExists(DirAcces.addSuffix(fname, ".PDF"))) 
 {  
  if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".pdf")))  
    return DirAcces.addSuffix(fname, ".pdf");
  else
    return DirAcces.addSuffix(fname, ".PDF"); 
 }
 
 if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".html")) || DirAcces.fileExists(DirAcces.addSuffix(fname, ".HTML"))) 
 {  
  if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".html"))) 
    return DirAcces.addSuffix(fname, ".html");
  else
    return DirAcces.addSuffix(fname, ".HTML"); 
 }   
 
 return "";
}


//===============================================
/**
   Check, a file in customer dir exists
   @param basefilename filename with relative path name to look for.
          A '/' will be added before
   @return true, if the wanted file exists
*/
public static boolean existsInCustomer(String basefilename)
{
 String fname = DirAcces.includePath(CUSTOMER_DIR, basefilename);
 return DirAcces.fileExists(fname);
}
  
//===========================================================
/**
   Return '.png' or '.jpg', when the preview is to show in UI
   @param imgDir name of the Imagedir
   @param imgSrcName imagefilename
   @param stamps timetamp string
   @param forhighres is high res wanted?
   @return the file suffix of preview
*/
public static String getANserverFilenameSuffix(String imgDir, String imgSrcName, String stamps, boolean forhighres)
{
 String suff = ".png";
 // This uses File.separator, the directory separator of the platform.
 String res = File.separator + "lowres";
 if (forhighres) res = File.separator + "highres";
 
 String name = imgDir + File.separator + imgSrcName + res + stamps;
 File fd = new File(name + suff);
 // Any missing .png file yields ".jpg"; whether a .jpg exists is never checked.
 if (!fd.exists()) suff = ".jpg";
 
 return suff;
}


/**
 * This is shared static state: one readImage result at a time, and concurrent callers overwrite
 * each other.
 */
private static int image_width = -1;
private static int image_height = -1;

//===========================================================
/**
    Read the image file's size with help of imageIO.
    To get the width or height of the image, use several times
    the methods getImageWidth() and getImageHeight().

    @param imagename filename of the image
    @return true, if reading is success, false otherwise
*/

public static boolean readImage(String imagename)   
{          
 // Resetting first means a failed read leaves -1 in place rather than the previous image's size.
 image_width = -1;
 image_height = -1;
 try
 {
  BufferedImage bi = ImageIO.read(new File(imagename));
  // ImageIO.read returns null for formats it has no reader for; the size then stays -1, and the
  // method returns false without logging.
  if (bi != null)
  {  // cannot read .tif images with more than 3 channels
   image_width = bi.getWidth();
   image_height = bi.getHeight();
  }
 }
catch(Exception e) { error("cannot open image " + imagename + " maybe more than 3 channels?"); return(false); }

 return (image_width > 0 && image_height > 0); 
}


//===========================================================
/**
   @return the width of the previously read image, or -1
*/
public static int getImageWidth()
{
 return image_width;
}  

//===========================================================
/**
   @return the height of the previously read image, or -1
*/
public static int getImageHeight()
{
 return image_height;
}  

//===========================================================
/**
   Checks the parameter, if it is an Integer-number
   @param numstr number as string to be checked
   @return true, if it is a number (only by its integer part)
*/
public static boolean isANumber(String numstr)   
{
 if (numstr == null || numstr.length() <= 0) return false;
 
 try
  {
   // This accepts only what parseInt accepts, so "1.5", values beyond the int range, and
   // surrounding blanks all give false.
   Integer.parseInt(numstr);
  }
 catch(Exception e) { return false; }

 return true;
}


//===========================================================
/**
   Checks the substring parameter, if it is an Integer-number
   @param s string to be checked
   @param begininx start of substring
   @param endinx end of substring
   @return true, if it is a number
*/
public static boolean isANumber(String s, int begininx, int endinx)   
{
 // Indices follow String.substring, with endinx exclusive; out-of-range indices throw instead of
 // returning false.
 return isANumber(s.substring(begininx, endinx));
}


//===========================================================
/**
   Search a name in a Vector of Strings
   @param name the name to search
   @param values the Vector of strings to be searched in
   @return true, if found, false otherwise
*/
public static boolean nameIsInValues(String name, Vector values)   // on heap instance: values
{
 if (values == null || values.size() <= 0) return false;

 String value;
 for (int i=0;i<values.size();i++)
 {
  value = (String)values.get(i);
  // Null entries are skipped; a null name never matches.
  if (value != null && value.equals(name)) return true;
 }
 return false;
}//-nameIsInValues

//===========================================================
/**
   Search a name in single string (this should be the value)
   @param name the name to search
   @param value the 1st string to be compared with
   @return true, if found, false otherwise
*/
public static boolean nameIsValue(String name, String value)   // on heap instance: values
{
 if (value == null) return false;

 return (value.equals(name));
}//-nameIsValue


//===========================================================
/**
   Search a name in an array of Strings
   @param name the name to search
   @param values the array of strings to be searched in
   @return true, if found, false otherwise
*/
public static boolean nameIsInArray(String name, String[] values)   // on heap instance: values
{
 if (values == null || values.length <= 0) return false;

 String value;
 for (int i=0;i<values.length;i++)
 {
  value = values[i];
  if (value != null && value.equals(name)) return true;
 }
 return false;
}//-nameIsInArray

//===========================================================
/**
   Search a name in an String which is seperated by ","
   @param name the name to search
   @param values the string, which might be seperated by comma
   @return true, if found, false otherwise
*/
public static boolean nameIsInString(String name, String values)   // on heap instance: values
{
 if (values == null || values.length() <= 0) return false;

 // Items are compared exactly, so blanks around commas become part of an item, and "a, b" does not
 // contain "b".
 String[] splitted_value = values.split(",");
 return nameIsInArray(name, splitted_value);
}//-nameIsInString

}

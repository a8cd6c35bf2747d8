package base;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is a static cache of the icon file names found directly in one folder, filled by init
 * and refreshed by reread.
 */
public final class ANiconTab
{
 private final static String sectionN = "ANiconTab";

 private static String applicationRootDir = "";
 private static Hashtable tab = null;	
 /**
  * newStyle is always true here, because init does not copy its newStyleUI argument into it.
  */
 private static boolean newStyle = true;

 private static void debug(String msg) { ANlogger.debug(sectionN+": "+msg);}
 private static void debugl(String msg) { ANlogger.debug_low(sectionN+": "+msg);}

/**
  * constructor
  * @param applicationRootDir String
 */
 private ANiconTab(String applicationRootDir) {}

/**
 * init
 * @param applRootDir String the base icons folder
 * @param newStyleUI boolean new style userinterface
 */
public static void init(String applRootDir, boolean newStyleUI) 
{
 applicationRootDir = applRootDir;

 // Every init creates a fresh table, so entries from an earlier folder are dropped.
 tab = new Hashtable();
 
 initTab();
}

private static void initTab()
{
 Directory dir = null;

 if (DirAcces.dirExists(applicationRootDir)) 
 {
  dir = new Directory(applicationRootDir, "");
 }

 // If the folder is missing, the table stays empty and checkName returns names unchanged.
 if (dir != null)
 {
  String[] files = dir.getFileList();
  for(int i=0;i<files.length;i++)
  { 
   if (ANbase.isIconFormat(files[i]))
    enter(tab, files[i]);
  }
 }
}

/** delete the hashtable*/
private static void clear()
{
 tab.clear();
}

public static void reread()
{
 // clear needs a table created by init; calling reread before init throws a NullPointerException.
 clear();
 initTab();
}
  
/**
 * enter
 * @param tab Hashtable
 * @param fname String
 */
private static void enter(Hashtable tab, String fname)
{
 // The key keeps its suffix, so the same base name with different suffixes gives separate entries.
 // The first entry stored for a key is kept.
 String key = fname; // beim import .svg drinnen behalten !!
 String s = (String) tab.get(key);
 if (s == null)      		  
    tab.put(key, fname);
}

//==========================================
/**
 * exist
 * @param tab Hashtable
 * @param fname String
 * @return boolean
 */
private static boolean exist(Hashtable tab, String fname)  
{ 
 if (tab == null || tab.size() <= 0) return false; 

 String key = fname;	
 String s = (String)tab.get(key);
 
 return (s != null && s.length() > 0);
}

//==========================================
/**
  Check, if the wanted icon file is in table.
  <br>
  If so, return the existing filename,
  if there is a .svg file with the same basename, take this as
  return value. Same for .png, when there is no .svg.
  <br>
  Wenn in Liste, Datei-Name zurueckgeben (File hat passende Dateiendung)
  ansonsten, gibt es .svg, .png, .jpg und .gif zum find-namen ? (english: png then jpg, gif)
  * @param name file name to be exist in base icon folder
  * @return either parameter name or the same filename, but different suffix
*/

public static String checkName(String name)   
{
 if (tab == null || tab.size() <= 0) return name;
 if (!newStyle) return name;

 // The return value is unused; the lookup depends only on the stripped base name.
 DirAcces.suffixOf(name);

 String s = DirAcces.stripAnySuffix(name);

 // Lookups are case-sensitive, preferring svg, then png, jpg and gif; the requested suffix is
 // ignored, so an existing .svg wins over an existing requested .png.
 if (exist(tab, DirAcces.addSuffix(s, ".svg"))) return DirAcces.addSuffix(s, ".svg");
 if (exist(tab, DirAcces.addSuffix(s, ".png"))) return DirAcces.addSuffix(s, ".png");
 if (exist(tab, DirAcces.addSuffix(s, ".jpg"))) return DirAcces.addSuffix(s, ".jpg");
 if (exist(tab, DirAcces.addSuffix(s, ".gif"))) return DirAcces.addSuffix(s, ".gif");

 return name;
}//-checkName

public static void dumpTable()
{
 Enumeration keys = tab.keys();
 debugl("---- Table icons found: ----------------");
 debugl("  tab size=" + tab.size());

 String s;
 int count = 1;
 for(Enumeration e=keys; e.hasMoreElements(); ) 
 {
  // Key and value are the same file name, so both fields print the same name.
  s = (String)tab.get(e.nextElement());     
  if (s != null)
   debugl(count + ": key=" + s + ", image=" + s);
  else 
   debugl("null");
  count++;
 }
 debugl("---------------------------------------");
}


}

package dradanix;

import base.ANlogger;
import base.DirAcces;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

public class VersionNum implements Serializable {
  private static final String sectionN = "VersionNum";
  private static final String AC_RELEASE_TAG_FILE = "ACReleaseTag";
  private static String	majorVersion	= "2";
  private static boolean notReleasable = true;   // set to false for released versions
  /**
   * The version is taken from this keyword string. The revision after the first comma, minus its
   * major part, becomes the minor version: ",v 1.877 2019..." gives "877 2019-12-04 ...".
   */
  private static String  version = "$Id: VersionNum.java,v 1.877 2019-12-04 12:24:35 user Exp $";
  private static VersionNum instance = null;
  private static BufferedReader br = null;
  private static String  acReleaseTag = null;

  private VersionNum () {}

  private static String stripCVSversionString () {
    String vStr = version;
    String[] splitted = vStr.split(",");
    if (splitted.length > 1) {
      vStr = splitted[1];
      // String.split takes a regex, so "." matches every character. The result is unused; only the
      // substring on the next line affects vStr.
      splitted = vStr.split(".");
      vStr = vStr.substring(vStr.indexOf(".") + 1);
    }
    return vStr;
  }

  public static String get () {
    if (instance == null) instance = new VersionNum();
    return "$ V" + majorVersion + "." + stripCVSversionString();
  }

  /**
   * For example, major "2" and revision "877" give 2.877f. This follows text order, so 2.9
   * compares larger than 2.877.
   */
  public static float getAsFloat () {
    if (instance == null) instance = new VersionNum();
    String[] splitted = stripCVSversionString().split(" ");
    return Float.parseFloat(majorVersion + "." + splitted[0]);
  }


  private static String getShort (boolean html) {
    if (instance == null) instance = new VersionNum();
    String preVer = "";
    if (notReleasable) {
      if (html) preVer = "<font color=\"red\">-PRE</font>";
      else preVer = "-PRE";
    }
    String[] splitted = stripCVSversionString().split(" ");
    // Expects at least one space after the revision, because splitted[1] is the date part. Without
    // it this throws ArrayIndexOutOfBoundsException.
    return "V" + majorVersion + "." + splitted[0] + preVer + "  " + splitted[1];
  }

  public static String getShort () {
    return getShort(false);
  }

  public static String getShortHTML () {
    return getShort(true);
  }

  /**
   * getACReleaseTag reads the release tag from the file "ACReleaseTag" in the
   * given application root directory (read once, then cached)
   *
   * @return release-tag when successful, else "" (no file or IOError)
   */
  public static String getACReleaseTag (String applRootDir) {
    if (instance == null) instance = new VersionNum();
    String acReleaseTagFile = applRootDir + "/" + AC_RELEASE_TAG_FILE;
    // only if we have a real file
    if (DirAcces.fileExists(acReleaseTagFile)) {
      // Only the first line is read, once per JVM and for any root directory. After an I/O error
      // the exception text is cached, so later calls return that text instead of "".
      if (acReleaseTag == null) {
        try {
          if (br == null) br = new BufferedReader(new FileReader(acReleaseTagFile));
          if (br != null) {
            acReleaseTag = br.readLine();
            ANlogger.debug(sectionN + ": " + acReleaseTag);
            br.close();
            br = null;
          }
        } catch (IOException e) {
          ANlogger.debug(sectionN + ": " + e.toString());
          acReleaseTag = e.toString();
          return "";
        }
      }
      return acReleaseTag;
    }
    return "";
  }

  /**
   * setPreVersion: marks the version as not releasable (shown with "-PRE")
   *
   * @param on
   *        on = true -> version is not released yet
   */
  public static void setPreVersion (boolean on) {
    notReleasable = on;
  }

}

package dradanix;

import base.ANbase;
import base.ANlogger;
import base.DirAcces;
import base.Directory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * <p>Title: ANtopicIcons</p>
 * <p>Description: Synchronise topic icons in costumer directory (source) with
 * applicationRoot-Directory (destination). The list of files, found in the
 * destination directory is builded and can be used for searching in DradaNix.</p>
 *
 */

public class ANtopicIcons {
    private static final String sectionN="ANtopicIcons";
    /**
     * Directory name for the topic images.
     */
    public static final String DIRNAME = "product-icons";
    /**
     * Path to the source directory.
     */
    private static final String BASE_PATH =
            "/customer" + File.separator + "webcheck";
    /**
     * Default path to the source directory (containing the icons).
     */
    private static final String DEFAULT_PATH =
            BASE_PATH + File.separator + DIRNAME;

    private String applicationRootDir = "";
    private Directory srcdir = null;
    private Directory dstdir = null;
    private ArrayList list = null;

  /**
   * Constructor of ANtopicIcons.
   * @param applicationRootDir String
   */
    public ANtopicIcons(String applicationRootDir) {
        this.applicationRootDir = applicationRootDir;
        // srcdir stays null unless both the base path and the icon directory exist; syncIcons then
        // does nothing.
        if (DirAcces.dirExists(BASE_PATH))
            if (DirAcces.dirExists(DEFAULT_PATH))
          {
                  srcdir = new Directory(BASE_PATH, DIRNAME);
          }
          dstdir = null;
    }

    /**
     * Print debug info.
     * @param msg String
     */
    private void debug(String msg) {
        ANlogger.debug(sectionN + ": " + msg);
    }

    private void error(String errorMsg) {
        ANlogger.error(sectionN + ": " + errorMsg);
    }

    /**
     * Check if a specified file exists, in the given directory, with the given
     * filename. If the file not exists, try check for all picture types (svg,
     *  jpg, gif. png). Return "", if can't find one.
     * @param dir Directory directory to search in.
     * @param file String
     * @return file with path or "" as error
     */
    private String checkForFile(Directory dir, String file) {
        return ANbase.checkForSVGorJPGorGIForPNG(dir.getFullname(), file);
    }

    /**
     * Copy a file. Include full path for srcfname
     * @param srcfname String File to copy
     * @param destDir String destination directory (include full path!)
     * @return boolean ok
     */
    public boolean copyFile(String srcfname, String destDir) {
        if (destDir == null)
            return false;
        if (DirAcces.fileExists(srcfname)) {
            debug("    copyFile, srcfname="+srcfname+" to "+destDir);
            try {
                String basename = DirAcces.excludePath(srcfname);
                String dstfname = DirAcces.includePath(destDir, basename);
                // Only used for the debug line; the exec below gets the arguments as an array, so
                // blanks in a path do not split it.
                String cmd = "cp " + srcfname + " " + destDir;
                debug("    copyFile, cmd= " + cmd);
                // pass the arguments separately, so paths with blanks stay intact
                Process cp = Runtime.getRuntime().exec(new String[] {"cp", srcfname, destDir});

                // the copy is finished before the destination file's mode is changed
                try {
                    cp.waitFor();
                }
                catch(InterruptedException ie) {
                }
                debug("    copyFile, chMod 666");
                // The mode is set on the name the copy is expected to produce (destination
                // directory plus base name of the source), not on destDir itself.
                DirAcces.chMod(dstfname, "666");
                // Returns true once cp was started; a failing cp or chMod is not seen here.
                return true;
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        debug("    copyFile, srcfname="+srcfname+" existiert nicht!!");
        return false;
    }

    /**
     * Copy all files specified in files (relativ to given srcdir) to dir
     * @param src Directory
     * @param dst Directory
     * @param files String[] files must be relative to given dir
     * @return boolean ok
     */
    private boolean copyAllFiles(Directory src, Directory dst, String[] files) {
        boolean copied = false;
        debug("    copyAllFiles, copying " + files.length + " files...");
        for (int i = 0; i < files.length; i++) {
            // Either name may come back as "" when no picture with that name exists in the
            // directory.
            String fileInCust = checkForFile(src, files[i]);
            String fileInRoot = checkForFile(dst, files[i]);
            // Copy when the icon is missing in the destination, or when the customer copy is newer
            // or has another size.
            if (fileInRoot.equals("") ||
                DirAcces.isNewer(fileInCust, fileInRoot) ||
                DirAcces.sizesDiffer(fileInCust, fileInRoot))
              {
                // The copy is attempted first, so an earlier success never skips later files; the
                // result is true if at least one copy was started.
                copied = copyFile(fileInCust, dst.getFullname()) || copied;
            }
        }  // for
        debug("    ... done [copyAllFiles]");

        return copied;
    }

  /**
   * Build a list of the destination files.
   * @param dstfiles String[] List of detination files.
   * @return ArrayList list of files or null, if empty
   */
    private ArrayList buildFileList(String[] dstfiles) {
      ArrayList list = new ArrayList(dstfiles.length);
      for (int i=0; i < dstfiles.length; i++) {
        list.add(dstfiles[i]);
      }

    // An empty destination yields null instead of an empty list, so callers test getIcons() and
    // searchIcon() results for null only.
    if (list.size() <= 0) {
      return null;
    }

    return list;
    }

    /**
     * Main function of this class. Copy all files from source dir
     * (/customer/webcheck/product-icons) to destination dir
     * (applicationRootDir/product-icons).
     */
    public void syncIcons() {
        boolean copied=false;
        if (srcdir != null) {
          String[] srcfiles = srcdir.getFileList();
          if (srcfiles != null) {
            // dstdir keeps its previous value when the application root is gone, so a later call
            // may still sync into the earlier destination.
            if (DirAcces.dirExists(applicationRootDir)) {
              dstdir = new Directory(applicationRootDir, DIRNAME);
            }
            if (dstdir != null) {
              copied = copyAllFiles(srcdir, dstdir, srcfiles);
            }
          } else {
            debug("syncIcons: no files in source directory "+ DEFAULT_PATH+" !");
          }

          // The list is rebuilt only after something was copied or when none was built yet;
          // otherwise the cached list from an earlier call is kept.
          if (copied || (list == null)) {
            if (dstdir != null) {
              String[] dstfiles = dstdir.getFileList();
              list = buildFileList(dstfiles);
            } else {
              list = null;
            }

          }

        } else {
          debug("syncIcons source directory "+ DEFAULT_PATH+" not valid / unused!");
        }
    }

    /**
     * Get the copied icons (Files) from destination directory.
     * Call syncIcons() first to synchronz source with destination.
     * @return ArrayList
     */
    public ArrayList getIcons() {
        return list;
    }

    /**
     * Return the icon name with the relativ path, starting from root
     * (product-icons/filename)
     * @param iconname String
     * @return String relativ path/icon name
     */
    public String searchIcon(String iconname) {
        if (list == null) {
            return null;
        }
        // Compares base names only and returns the first match; the result is relative, e.g.
        // "product-icons/okaytiny.png" for "okaytiny.png" on a system using "/".
        for (int i=0; i < list.size() ; i++) {
          String fname = (String) list.get(i);
          if (fname != null && fname.length() > 0) {
              String name = DirAcces.excludePath(fname);
              if (name.equals(iconname)) {
                  return DIRNAME + File.separator + name;
              }
          }
      }
        return null;
    }


  /**
   * Print debug info.
   * @param labeltext String
   */
  public void dumpList(String labeltext) {
    debug("dumpList [" + labeltext + "]:");
    if (list == null) {
      return;
    }
    String fname = null;
    String tmp = "";
    for (int i=0; i < list.size() ; i++) {
      fname = (String) list.get(i);
      tmp = (i+1) + ":  " + fname;
      debug(tmp);
    }
    debug("...done [dumpList]");
  }

  /**
   * Print debug info.
   */
  public void dumpList() {
    dumpList("");
  }

}

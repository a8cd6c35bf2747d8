/*
 * Copies customer-supplied files from the /customer directory into the application root directory.
 * synccustfilesonboot drives this at startup: five named stylesheets go through syncFile and the
 * customer_icons directory goes through syncDir. syncFile copies a file only when the application
 * root has none, or the customer copy is newer or differs in size. It delegates the copy to
 * copyFile, which runs an external cp process, waits for it and then sets mode 666 on the target.
 * Failures are logged through Userdata and reported as an empty string rather than an exception.
 */
package login;

import dradanix.Userdata;

import base.ANbase;
import base.DirAcces;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public final class CustomerFilesSync
{
  public static final String sectionN = "CustomerFilesSync";

  private CustomerFilesSync() { }


  /**
   * Looks up the name in /customer through ANbase.checkForSVGorJPGorGIForPNG. syncFile treats an
   * empty result as no file found.
   */
  public static String checkForFileInCustomer(String logo)
  {
    return( base.ANbase.checkForSVGorJPGorGIForPNG("/customer", logo) );
  }

  //gibt PFAD + Filename zurueck:
  public static String checkForFileInPacketRoot(String applicationRootDir, String logo)
  {
    return( base.ANbase.checkForSVGorJPGorGIForPNG(applicationRootDir, logo) );
  }

  /**
   * Relative names are taken under /customer and absolute ones as given. Returns the destination
   * path (destDir joined with the source's base name by DirAcces.includePath), or "" when destDir
   * is null, the source is missing or the process cannot be started. With onlyIfNotExist true and
   * the target already present, nothing is copied but the target path is still returned. Example:
   * copyFile("logo.gif", "/app", false) copies /customer/logo.gif into /app and returns the joined
   * path.
   */
  public static String copyFile(String file, String destDir, boolean onlyIfNotExist)
  {
    if (destDir == null) return("");

    String srcfname = "";
    String dstfname;
    if (file.trim().charAt(0) != File.separatorChar)
         srcfname = "/customer" + File.separatorChar + file;
    else srcfname = file;

    if (DirAcces.fileExists(srcfname))
    {
      try
      {
        String basename = DirAcces.excludePath(srcfname);
        dstfname = DirAcces.includePath(destDir, basename);

        if ( (onlyIfNotExist == false) ||
             (onlyIfNotExist == true && !DirAcces.fileExists(dstfname)) )
        {
          String[] cmd = { "cp", srcfname, destDir };
          // The exit status of cp is never checked.
          Process cp = Runtime.getRuntime().exec(cmd);

          //Da Runtime.getRuntime().exec asynchron ausgefuehrt wird,
          //mit wait o.ae pausieren bis cp fertig ist:
          try { cp.waitFor(); } catch (java.lang.InterruptedException ie) { };

          // chmod runs on the expected target path even if cp has failed.
          DirAcces.chMod(dstfname, "666");
        }

        return( dstfname );
      }
      catch (java.io.IOException e)
      {
        e.printStackTrace();
        return("");
      }
    }
    else return("");
  }


  /**
   * Returns the path of the file in the application root after syncing, or "" when the source or
   * the target directory is missing. A null dstdir means the application root itself. silent
   * suppresses the debug output, but info messages about failures are always logged.
   */
  public static String syncFile(boolean silent, String applicationRootDir, String srcfile, String dstdir)
  {
    if (!silent)
    {
      Userdata.debug("syncFile: applicationRoot=" + applicationRootDir);
    }
    if (dstdir == null)
    {
      if (!silent)
      {
        Userdata.debug("syncFile: dstdir=" + dstdir + " => will be set to applicationRoot...");
      }
      dstdir = applicationRootDir;
    }
    else
    {
      if (!silent)
      {
        Userdata.debug("syncFile: dstdir=" + dstdir);
      }
    }

    String custname = srcfile;
    // Relative names are resolved under /customer only for this existence check. An absolute name
    // is reduced to its base name below, so both lookups search by base name.
    if (!srcfile.startsWith("/")) custname = DirAcces.includePath("/customer", srcfile);
    if (DirAcces.dirExists(dstdir) &&
        DirAcces.fileExists(custname))
    {
      //applicationRootDir/MyCompany.gif gibt es evtl. schon,
      //customer/MyCompany.gif gibt es immer:

      if (srcfile.startsWith("/")) srcfile = DirAcces.excludePath(srcfile);
      String fileInCust    = checkForFileInCustomer(srcfile);
      String fileInAppRoot = checkForFileInPacketRoot(applicationRootDir, srcfile); //Verzeichnis+Filename!

      if (!silent)
      {
        Userdata.debug("syncFile: fileInCust=" + fileInCust);
        Userdata.debug("syncFile: fileInAppRoot=" + fileInAppRoot);
      }

      // Copies when the application root has no match, or the customer file is newer, or the sizes
      // differ. Otherwise the existing application-root file is kept and returned.
      if ( (fileInAppRoot == null) ||
           (fileInAppRoot.equals("") ||                     //kein File in applicationRootDir vorhanden
            DirAcces.isNewer(fileInCust, fileInAppRoot) ||  //file in customer ist neu
            DirAcces.sizesDiffer(fileInCust, fileInAppRoot) //odere nich das gleiche Fine
           ) )
      {
        // An empty customer lookup skips copying, so whatever was found in the application root is
        // returned unchanged.
        if (!fileInCust.equals(""))
        {
          if (!silent)
          {
            Userdata.debug("syncFile: copying " + fileInCust + "...");
          }
          if (!silent)
          {
            Userdata.debug("syncFile, copying " + fileInCust + " to " + dstdir + " ...");
          }
          String dstname = copyFile(fileInCust, dstdir, false);
          if (dstname != null && !dstname.equals(""))
          {
            if (!silent)
            {
              Userdata.debug("syncFile: file " + fileInCust + " copied.");
            }
          }
          else Userdata.info("syncFile: Couldn't copy file " + fileInCust + " to " + dstdir + " !!");

          // A failed copy yields "", which then becomes the return value.
          fileInAppRoot = dstname;
        }
        //sonst wird man das was in APPROOT vorhanden ist benutzen...
      }

      if (!silent)
      {
        Userdata.debug("syncFile: resulting file in AppRoot=" + fileInAppRoot);
      }
      return(fileInAppRoot);
    }
    else if (!DirAcces.fileExists(custname))
    {
      Userdata.info("syncFile: " + custname + " doesn't exist!");
      return("");
    }
    else
    {
      Userdata.info("syncFile: dir " + dstdir + " is not there or not acessable!");
      return("");
    }
  }

  //  das Verzeichnis srcdir (inkl. Inhalt) nach dstdir kopieren;
  //  srcdir ist dabei ein Verzeichnis uner /customer !

  //  akt. arbeitet syncDir nur fuer das Verz. customer_icons ==> spezialisieren!!
  private static String syncDir(boolean silent, String applicationRootDir, String srcdir, String dstdir)
  {
    if (!silent)
    {
      Userdata.debug("syncDir: applicationRoot=" + applicationRootDir +
                            " srcdir=" + srcdir + " dstdir=" + dstdir);
    }

    // A null or empty source gives "" before any destination directory is created.
    if (srcdir == null || srcdir.length() <= 0) return("");

    File destpath = null;

    // A null dstdir copies into the application root itself, so the boot call with
    // "customer_icons/" places the icons directly in the root. A named dstdir is a subdirectory of
    // the root, created with a single mkdir when missing.
    if (dstdir == null) destpath = new File(applicationRootDir);
    else
    {
      destpath = new File(DirAcces.includePath(applicationRootDir, dstdir));
      if (destpath.exists() == false) { destpath.mkdir(); }
    }

    File custpath = null;
    if (!srcdir.startsWith("/")) custpath = new File(DirAcces.includePath("/customer", srcdir));
    else                         custpath = new File(srcdir);

    if (custpath == null || custpath.exists() == false)
    {
      Userdata.info("syncDir: source dir " + srcdir + " doesn't exist!");
      return("");
    }
    if (destpath == null || custpath == null)
    {
      Userdata.info("syncDir: destpath == null || custpath == null!");
      return("");
    }

    if (!silent)
    {
      Userdata.debug("syncDir: custpath=" + custpath.getAbsolutePath() +
                            " destpath=" + destpath.getAbsolutePath());
    }


    boolean okay = true;

    // Skips subdirectories, so only files at the top level of the source directory are copied.
    File[] f = custpath.listFiles((FileFilter) null);
    for (int i=0; i<f.length; i++)
    {
      //keine Verzeichnisse => zum Einen nicht benoetigt, zum Anderen keine
      //Garantie, oder Verz.-Struktur wieder geschaffen werden kann:
      if (f[i].isDirectory() == false)
      {
        // fileInAppRoot = Verzeichnis+Filename:
        final File fileInAppRoot =
                new File(DirAcces.includePath(destpath.getAbsolutePath(),
                                              DirAcces.excludePath(f[i].getAbsolutePath())));
        // For each file, this condition reduces to copying when DirAcces.isNewer or
        // DirAcces.sizesDiffer reports a difference against the same-named file in the
        // destination.
        if ( (fileInAppRoot == null) ||                              //kein File in applicationRootDir vorhanden
             (!fileInAppRoot.equals("")) &&
             (DirAcces.isNewer(f[i], fileInAppRoot) || DirAcces.sizesDiffer(f[i], fileInAppRoot))
                                                                    //odere nich das gleiche Fine
           )
        {
          //OK, non-exist. oder neu in customer => uebernehmen:
          if (!silent)
          {
            Userdata.debug("syncDir, copying " + f[i].getAbsolutePath() + " to " + destpath.getAbsolutePath());
          }
	        DirAcces.cp(f[i].getAbsolutePath(), destpath.getAbsolutePath(), false);
          // okay holds the DirAcces.done result of the most recent copy only and feeds just the
          // debug message.
          okay = DirAcces.done;

          if (!silent)
          {
            if (okay)
              Userdata.debug("      ...done.");
            else
              Userdata.debug("      ...FAILED!");
          }
        }
        else
        {
          if (!silent)
          {
            Userdata.info("syncDir: '" + DirAcces.excludePath(f[i].getAbsolutePath()) + "' already exists and is up-to-date.");
          }
        }
      }
    }
    if (!silent)
    {
      Userdata.debug("syncDir, returning " + destpath.getAbsolutePath());
    }
    // Returns the destination directory's absolute path whether or not the individual copies
    // succeeded.
    return(destpath.getAbsolutePath());
  }


  /**
   *  Beim Start den Inhalt des Verzeichnisses 'customer' mit dem
   *  Applikationsverzeichnis abgleichen (Dateien kopieren).
   **/
  public static String synccustfilesonboot(String applicationRootDir)
  {
    // The results of the individual syncs are not inspected, and the method always returns "".
    String result = "";
    String result2 = "";

    //updating customer_defs.css:
    result = syncFile(false, applicationRootDir, "customer_defs.css", null);

    //updating customer.css:
    result = syncFile(false, applicationRootDir, "customer.css", null);

    //updating customer-viewer.css:
    result = syncFile(false, applicationRootDir, "customer-viewer.css", null);

    //updating customer_icons.css:
    result = syncFile(false, applicationRootDir, "customer_icons.css", null);

    //updating customer-viewer_icons.css:
    result2 = syncFile(false, applicationRootDir, "customer-viewer_icons.css", null);

    //updating customer_icons:
    Userdata.info("Installing CUSTOMER ICONS from /customer/customer_icons.css...");
    result = syncDir(false, applicationRootDir, "customer_icons/", null);

    return("");
  }
}

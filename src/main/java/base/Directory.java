package base;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.Serializable;

/**
 * Wraps a subdirectory below a base directory and creates both on construction. As a
 * FilenameFilter, it restricts getFileList to names ending in filetype when filetype is set.
 */
public class Directory implements FilenameFilter, Serializable {
/*
    Verzeichnis in einem bestimmten Katalog
 */

   private String basedirname = null;
   private String newsubdirname = null;
   private File newsubdir = null;
   private String filetype = "";

   private static void debug(String msg) {
      ANlogger.debug("Directory: " + msg);
   }

   /**
    * erzeuge ein Verzeichnis im basedir
    *
    * @param basedirname Basisverzeichnis
    * @param dirname Name des neuen Unterverzeichnisses
    *
    */
   public Directory(String basedirname, String dirname) {
      mkDir(basedirname, dirname);
   }

   /**
    * erzeuge ein Verzeichnis im basedir
    *
    * @param basedirname Basisverzeichnis
    * @param dirname Name des neuen Unterverzeichnisses
    * @param suffix z.B. .html: eine zugehörige Liste wird NUR .html-Dateien betrachten
    */
   public Directory(String basedirname, String dirname, String suffix) {
      // A null or empty suffix keeps filetype as "", which accept treats as matching every name.
      if (suffix != null && !suffix.equals("")) {
         filetype = suffix;
      }
      mkDir(basedirname, dirname);
   }

   /**
    * versuche, ein neues Unterverzeichnis zu erzeugen
    *
    * @return das Unterverzeichnis
    */
   private File getNewDir(File dir, String name) {
      boolean done = false;
      File f = null;
      f = new File(dir.getPath() + File.separator + DirAcces.stripLeadingSlash(name));
      done = true;
      if (done) {
         if (!f.exists()) {
            try {
               f.mkdirs();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
      return (f);
   }

   /**
    * erzeuge ein Verzeichnis im basedir
    *
    * @param basedirname Basisverzeichnis
    * @param newsubdirname Name des neuen Unterverzeichnisses
    *
    */
   public boolean mkDir(String basedirname, String newsubdirname) {
      //leg das neue Verzeichnis im Verzeichnis basedir an
      this.basedirname = basedirname;
      File basedir = new File(this.basedirname);
      if (!basedir.exists()) {
         basedir.mkdirs();
         // Only a newly created base directory gets chmod 777; an existing one keeps its
         // permissions.
         DirAcces.chMod(basedir.getAbsolutePath(), DirAcces.DIR_ALL); //alle dürfen
      }
      if (newsubdirname == null || newsubdirname.equals("")) {
         // With no subdirectory name, newsubdir is the base directory itself, and newsubdirname
         // keeps its earlier value.
         this.newsubdir = new File(basedir.getPath());
         return (basedir.exists());
      }
      this.newsubdir = new File(basedir.getPath() + File.separator + DirAcces.stripLeadingSlash(newsubdirname));
      if (!this.newsubdir.exists()) {
         try {
            this.newsubdir.mkdirs();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      if (this.newsubdir.exists()) {
         // newsubdirname is set only when the directory exists. rmDir depends on this to refuse to
         // act after a failed creation.
         this.newsubdirname = newsubdirname;
         DirAcces.chMod(this.newsubdir.getAbsolutePath(), DirAcces.DIR_ALL); //alle dürfen
      } else {
         this.newsubdirname = null;
         return (false);
      }
      return (this.newsubdir.exists());
   }

   /**
    * erzeuge das Verzeichnis basedir/dirname
    *
    * @return true, wenn es erzeugt werden konnte oder schon existierte,
    * ansonsten false
    */
   public boolean mkDir() {
      //leg das neue Unterverzeichnis this.newsubdirname(=dirname) im Verzeichnis this.basedirname(=basedir) an
      //oder erzeuge die Objekte neu
      return (this.mkDir(this.getBasedirname(), this.getDirname()));
   }

   /**
    * liefere den kompletten Pfad, insbesondere Basisverzeichnis, dessen Name ja
    * nie leer ist, und das neue/existierende Verzeichnis
    */
   public String getFullname() {
      // Throws NullPointerException after remove(), which sets newsubdir to null.
      return (this.newsubdir.getAbsolutePath());
   }

   public String getBasedirname() {
      return (this.basedirname);
   }

   public String getDirname() {
      return (this.newsubdirname);
   }

   public String[] getFileList() {
      if ((this.newsubdir == null) || (this.newsubdir.exists() == false)) {
         debug("*** getFileList, this.newsubdir should be defined but isn't!");
         return (null);
      }
      if (this.filetype != null && this.filetype.length() > 0) {
         return (this.newsubdir.list(this));
      }
      return (this.newsubdir.list());
   }

   /**
    * Verzeichnis bleibt existieren, aber wird entleert
    *
    */
   public boolean removeContent() {
      boolean okay = true;
      if (this.newsubdir.exists()) {
         File[] f = this.newsubdir.listFiles((FileFilter) null);
         // listFiles can return null if the directory cannot be read, which would throw here. okay
         // reflects only the last subdirectory removed, and failed file deletes are not counted.
         for (int i = 0; i < f.length; ++i) {
            if (f[i].isDirectory()) {
               okay = DirAcces.rmDir(f[i].getAbsolutePath());
            } else {
               f[i].delete();
            }
         }
      }
      return (okay);
   }

   /**
    * Verzeichnis wird entfernt
    *
    */
   public boolean remove() {
      if (removeContent()) {
         try {
            // The result of delete is ignored, so true is returned even if the directory remains.
            newsubdir.delete();
         } catch (Exception e) {
            e.printStackTrace();
            return (false);
         }
         newsubdir = null;
         newsubdirname = null;
         return (true);
      }
      return (false);
   }

   // ---- wg. interface FilenameFilter
   public boolean accept(File dir, String name) {
      // Matches the suffix literally and is case sensitive: ".html" does not match "X.HTML".
      return (this.filetype.equals("") || name.endsWith(this.filetype));
   }

   public boolean rmDir() {
      //lösche das neue Unterverzeichnis this.newsubdir (samt allem dort ggf. enthaltenen Dateien!!)
      if (this.newsubdirname == null) {
         return (false);
      }
      return (DirAcces.rmDir(this.newsubdir.getAbsolutePath()));
   }

}

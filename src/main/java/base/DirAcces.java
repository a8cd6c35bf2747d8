package base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Static helpers for file and directory access. Most methods report their outcome through the
 * shared static flag done, so concurrent callers can overwrite each other's result.
 */
public class DirAcces {
   /*
    Allgemeine Routinen zum Verzeichnis- und bzw. oder Dateizugriff
 */

   private static final String sectionN = "DirAcces";
   public static final String DIR_ALL = "777";
   public static final String FILE_ALL = "666";
   public static final String READ_ONLY = "READ_ONLY";

   private static void Debug(String msg) {
      ANlogger.debug("DirAcces: " + msg);
   }

   /**
    * Set by most methods here to report the last outcome. It is a single static flag for all
    * threads, so read it right after the call it belongs to.
    */
   public static boolean done = false;

   public static boolean isShellMetaChar(char c) {
      return (c == ' '
              || c == '\t'
              || c == '`'
              || c == '!'
              || c == '#'
              || c == '$'
              || c == '&'
              || c == '|'
              || c == '\\'
              || c == ';'
              || c == '`' //backtick
              || c == '\''
              || c == '"'
              || c == '('
              || c == ')'
              || c == '{'
              || c == '}'
              || c == '['
              || c == ']'
              || c == '<'
              || c == '>'
              || c == '*'
              || c == '?');
   }

   /**
    * Prefixes every character matched by isShellMetaChar with a backslash, so "a b" becomes "a\
    * b". Null returns null and an empty string returns an empty string. outLength is counted but
    * never read.
    */
   public static String escapeShellMetaChars(String s) {
      if (s == null) {
         return null;
      }
      String result = "";
      int outLength = 0;
      for (int i = 0; i < s.length(); i++) {
         if (isShellMetaChar(s.charAt(i))) {
            result += '\\';
            result += s.charAt(i);
            outLength += 2;
         } else {
            result += s.charAt(i);
            outLength += 1;
         }
      }
      return result;
   }

   public static String stripLeadingSlash(String name) {
      //schneide den führenden '/' ab
      if (name == null) {
         return null;
      }
      String strippedname = name;
      if (name.length() > 0) {
         // File.pathSeparatorChar is the list separator (':' or ';'), not the directory separator.
         // Only one leading character is removed, so "//x" becomes "/x".
         if (name.charAt(0) == '/' || name.charAt(0) == File.pathSeparatorChar) {
            strippedname = name.substring((int) 1);
         }
      }
      return strippedname;
   }

   public static String backslashToSlash(String fname) {
      //ersetze '\' durch '/'
      if (fname == null) {
         return null;
      }
      String fnameNew = fname.replace('\\', '/');
      return fnameNew;
   }

   public static void chMod(String fname, String mode) {
      //setze die Zugriffsbits mit mode
      done = true;
      if (fname == null || mode == null) {
         done = false;
         return;
      }
      // READ_ONLY is handled in Java with no external process. Any other mode string is passed
      // unchanged to chmod as its mode argument.
      if (mode.equals(READ_ONLY)) {
         File f = new File(fname);
         f.setReadOnly();
      } else {
         // The command is given as an array, so fname reaches chmod as a single argument without
         // shell parsing.
         String[] cmd = {"chmod", mode, fname};
         try {
            Process p = Runtime.getRuntime().exec(cmd);
            p.waitFor(); //warte auf die Ausführung des Befehls
         } catch (Exception e) {
            done = false;
            Debug("...failed: chmod " + mode + " " + fname);
            e.printStackTrace();
         }
      }
   }

   public static boolean fileExists(String fname) {
      //prüfe, ob die Datei fname existiert
      done = true;
      if ((fname == null) || (fname.length() < 1)) {
         return (false);
      }
      File f = new File(fname);
      return (f.exists() && f.isFile());
   }

   public static boolean dirExists(String dir) {
      //prüfe, ob das Verzeichnis dir existiert
      done = true;
      if ((dir == null) || (dir.length() < 1)) {
         return (false);
      }
      File f = new File(dir);
      return (f.exists() && f.isDirectory());
   }

   public static boolean mkDir(String dir) {
      // versucht, das Verzeichnis dir zu erstellen,
      // falls notwendig
      done = true;
      if ((dir == null) || (dir.length() < 1)) {
         done = false;
         return (false);
      }
      try {
         File f = new File(dir);
         if (!f.exists()) {
            // mkdirs creates any missing parents as well. If dir already exists, done stays true
            // and no chmod happens.
            done = f.mkdirs();
            if (done) {
               // erstelle das Verzeichnis mit allen Zugriffsrechten
               chMod(dir, DIR_ALL);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return (false);
      }
      return (done);
   }
   
   /**
    * Depth first: the contents of a directory must be gone before File.delete can remove it.
    * Failed deletes are ignored, and a null listing (unreadable directory) returns without
    * deleting path itself. A symbolic link is removed itself, not the directory it points to.
    */
   private static void deleteTree(File path) {
      if (path == null)
         return;
      if (path.isDirectory() && !Files.isSymbolicLink(path.toPath())) {
         File[] fs = path.listFiles((FileFilter) null);
         if (fs == null)
            return;
         for (int i=0; i<fs.length; i++) {
            File file = fs[i];
            if (file != null) {
               if (file.isDirectory())
                  deleteTree(file);
               else
                  file.delete();
            }
         }
      }
      path.delete();
   }

   public static boolean rmDir(String dir) {
      //entfernt ein Verzeichnis samt den darin enthaltenen Dateien
      if (dir == null) {
         return (false);
      }
      try {
      deleteTree(new File(dir));
      // Returns true even when some entries could not be deleted, because deleteTree ignores the
      // results of delete.
      return (true);
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   public static boolean rename(String oldname, String newname) {
      //benennt eine Datei oder ein Verzeichnis um
      done = false;
      try {
         File f = new File(oldname);
         if (f != null) {
            // fileExists is true only for regular files, so an existing directory at newname is
            // not deleted first and renameTo decides what happens.
            if (!fileExists(newname)) {
               done = f.renameTo(new File(newname));
            } else {
               File n = new File(newname);
               // The target is replaced by the move; if the move fails, the old target stays.
               done = (Files.move(f.toPath(), n.toPath(), StandardCopyOption.REPLACE_EXISTING) != null);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         done = false;
      }
      return (done);
   }

   public static void copy(String from, String to) {
      //copiere eine Datei
      //to kann ein Verzeichnis oder eine Datei sein;
      //ist to eine Datei, wird die Original-Datei ersetzt
      done = false;
      try {
         // Bytes are copied as they are. On an exception, done stays false and the streams are not
         // closed.
         BufferedInputStream fr = new BufferedInputStream(new FileInputStream(from));
         File f = new File(to);
         String dest = to;
         if (f.isDirectory()) {
            // When to is a directory, the source's base name is appended to it, so "a/b.txt"
            // copied to "out" becomes "out/b.txt".
            dest = to+File.separator+excludePath(from);
         }
         BufferedOutputStream fw = new BufferedOutputStream(new FileOutputStream(dest));
         int c;
         while ((c = fr.read()) != -1) {
            fw.write(c);
         }
         fr.close();
         fw.close();
         done = true;
      } catch (FileNotFoundException e) {
      } catch (IOException e) {
      }
   }

   public static String cp(String srcfname, String dstfname, boolean onlyIfNotExist) {
      //copiere eine Datei
      //gleichbedeutend wie copy, gibt aber den ganzen Pfadnamen der kopierten Datei zurück
      //ist dstfname ein Verzeichnis, so wird der Pfadname aus dstfname erzeugt
      //ist onlyIfNotExist == true, so wird halt nur kopiert, wenn dstfname nicht existiert
      done = false;
      String basename = null;
      if ((srcfname != null) && (srcfname.length() > 0)) {
         basename = excludePath(srcfname); 
      }
      // A base name of exactly "*" stands for all files of the source's directory.
      boolean wildcardname = (basename != null && basename.equals("*"));
      if (!(wildcardname || fileExists(srcfname))) {
         return (""); //existiert nicht
      }
      try {
         String destDir = (String) null;
         if (wildcardname) {
            // For a wildcard source, dstfname is used directly as the target directory and is also
            // what gets returned.
            destDir = dstfname;
         } else if (dirExists(dstfname)) {
            destDir = dstfname;
            dstfname = includePath(destDir, basename);
         } else {
            // dstfname names the file to write, whether it exists or not
            destDir = dstfname;
         }
         // Taken as a whole, this is true only for a non-wildcard source with onlyIfNotExist set
         // when dstfname already exists.
         if (!(wildcardname) && onlyIfNotExist && (!(onlyIfNotExist) || fileExists(dstfname))) {
            return (dstfname); // existiert bereits
         }
         Process p = Runtime.getRuntime().exec(command("cp", srcfname, wildcardname, destDir));
         int exitcode = p.waitFor();   // warte, bis cmd beendet ist
         // A successful cp exits with 0; a negative value is accepted as success too.
         if (exitcode <= 0) {
            // copy done
            if (!wildcardname) {
               chMod(dstfname, FILE_ALL);
            }
            done = true;
            return (dstfname);
         }
         done = false;
      } catch (Exception e) {
         e.printStackTrace();
         return (""); // fehlgeschlagen!
      }
      return ("");  // cp ist fehlgeschlagen
   }

   /**
    * The command with each path as one argument; a wildcard source name is matched against the
    * files of its directory, as a shell would expand it.
    */
   private static String[] command(String cmd, String srcfname, boolean wildcardname, String dest) throws IOException {
      ArrayList<String> args = new ArrayList<String>();
      args.add(cmd);
      if (wildcardname) {
         try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(excludeName(srcfname)), excludePath(srcfname))) {
            for (Path file : files)
               args.add(file.toString());
         }
      } else {
         args.add(srcfname);
      }
      args.add(dest);
      return args.toArray(new String[0]);
   }

   public static boolean ln(String srcfname, String dstfname) {
      //verlinke eine Datei
      //try to use real link
      done = false;
      String basename = null;
      if ((srcfname != null) && (srcfname.length() > 0)) {
         basename = excludePath(srcfname);
      }
      // Unlike cp, any "*" in the base name before its last suffix counts as a wildcard, so
      // "*.txt" matches but "a.*" does not.
      boolean wildcardname = (basename != null && stripAnySuffix(basename).indexOf("*") >= 0);
      if (!(wildcardname || fileExists(srcfname))) {
         return (false); //existiert nicht
      }
      try {
         // dstfname is always used as the link target unchanged; the checks below have no effect.
         String destDir = dstfname;
         if (dirExists(destDir)) {
         } else if (fileExists(dstfname)) {
         }
         Process p = Runtime.getRuntime().exec(command("ln", srcfname, wildcardname, destDir));
         int exitcode = p.waitFor();   // warte, bis cmd beendet ist
         if (exitcode <= 0) {
            // link done
            if (!wildcardname) {
               chMod(dstfname, FILE_ALL);
            }
            done = true;
         } else {
            done = false;
            return (false);
         }
      } catch (Exception e) {
         e.printStackTrace();
         done = false;
      }
      return (done);
   }
   
   /**
    * One trailing separator is dropped first, so "a/b/" is treated as "a/b". With getname set, the
    * part after the last separator is returned, otherwise the part before it. Null or empty input
    * returns "".
    */
   private static String separate(String fullname, boolean getname) {
      // trenne Dateiname und Verzeichnis
      if ((fullname == null) || (fullname.length() < 1)) {
         return ("");
      }
      String fn = "";
      if (fullname.charAt(fullname.length() - 1) == File.separatorChar) {
         fn = fullname.substring((int) 0, (int) (fullname.length() - 1));
      } else {
         fn = fullname;
      }
      if (getname) {
         if (fn.lastIndexOf(File.separator) > -1) {
            String name = fn.substring((int) (fn.lastIndexOf(File.separator) + 1)); //Dateiname incl. Suffix
            return (name);
         }
         return (fn); //kein Verzeichnis enthalten, nur der Name
      }
      if (fn.lastIndexOf(File.separator) > -1) {
         String path = fn.substring((int) 0, (int) fn.lastIndexOf(File.separator)); // Verzeichnisname
         return (path);
      }
      return (""); // kein Verzeichnis angegeben
   }

   public static String includePath(String path, String name) {
      //füge das Verzeichnis path dem Dateinamen name voran
      if ((path == null)||(path.length()<1)) return(name);
      if ((name == null)||(name.length()<1)) return(path);
      // Only a leading '/' (or path separator) is stripped from name; no check is made for a
      // trailing separator on path.
      return ( path+File.separator+DirAcces.stripLeadingSlash(name));
   }

   public static String excludePath(String fullname) {
      //extrahiere den Dateinamen aus dem Pfad
      return(separate(fullname, true));
   }

   public static String excludeName(String fullname) {
      //extrahiere das Verzeichnis aus dem Pfad
      return(separate(fullname, false));
   }

   public static String suffixOf(String fullname) {
      // bestimme das Suffix eines Dateinamens name
      if ((fullname == null) || (fullname.length() < 1)) {
         return ("");
      }
      // The last '.' anywhere in the string counts, even inside a directory name: "dir.v1/file"
      // gives ".v1/file".
      if (fullname.lastIndexOf(".") > -1) {
         return (fullname.substring(fullname.lastIndexOf(".")));
      }
      return ("");
   }

   public static boolean hasSuffix(String fullname) {
      //hat der Dateiname name ein Suffix?
      return (DirAcces.suffixOf(fullname) != null && DirAcces.suffixOf(fullname).length() > 0);
   }

   public static String stripAnySuffix(String fullname) {
      //entferne das Suffix eines Dateinamens
      if ((fullname == null) || (fullname.length() < 1)) {
         return (fullname);
      }
      if (fullname.lastIndexOf(".") > -1) {
         return (fullname.substring((int) 0, (int) fullname.lastIndexOf(".")));
      }
      return (fullname);
   }

   public static String addSuffix(String fullname, String suffix) {
      //füge ein Suffix an fullname
      if (fullname == null) {
         return (""); // fullname falsch angegeben
      }
      if (suffix == null) {
         return (fullname);   // suffix falsch angegeben, aber fullname ggf. korrekt
      }
      // da wir nicht sicher sind, ob suffix .suffix oder suffix ist, prüfen wir dies
      if (suffix.charAt(0) != '.') {
         suffix = "." + suffix; // es ist doch .suffix ...
      }
      return (fullname + suffix);
   }

   public static String requireExtension(String fullname, String suffix) {
      //ersetze das Suffix von fullname
      if (fullname == null) {
         return (""); // fullname falsch angegeben
      }
      if (suffix == null) {
         return (fullname);   // suffix falsch angegeben, aber fullname ggf. korrekt
      }
      // da wir nicht sicher sind, ob suffix .suffix oder suffix ist, prüfen wir dies
      if (suffix.charAt(0) != '.') {
         suffix = "." + suffix; // es ist doch .suffix ...
      }
      return (stripAnySuffix(fullname) + suffix);
   }

   private static String align(String input, int maxleng, boolean suffOff) {
      //kürze die Anzeige des eingegebenen Strings, wenn es über maxleng (Zeichen) lang ist
      if (input == null || input.equals("") || input.length() <= maxleng || maxleng < 0) {
         return (input);
      }
      String head = "";
      String tail = "";

      String basename = input;
      if (suffOff) {
         basename = stripAnySuffix(input); // entferne aus input den optionalen Suffix
         if (basename.length() <= maxleng) {
            return (basename);   // passt
         }
      }
      // This reduces to maxleng - 3, since three characters are reserved for "...".
      int charsRemaining = basename.length() - (basename.length() - maxleng) - 3; // 3 für ...
      if (charsRemaining < 3) {
         return (input);   // auch ohne Suffix paßt input nicht
      }
      // A quarter of the kept characters come from the start and the rest from the end. With
      // maxleng 20, 17 are kept: 4 at the head and 13 at the tail, 20 characters in total.
      head = basename.substring(0, charsRemaining / 4); // nur 1/4 Anfang

      int reststart = basename.length() - (charsRemaining - charsRemaining / 4);
      tail = basename.substring((int) reststart); // rest: Ende des Namens
      return (head + "..." + tail);
   }

   public static String alignFilename(String fname, int maxleng) {
      //kürze die Anzeige von fname, wenn es über maxleng (Zeichen) lang ist
      //dabei wird der optionale Suffix abgeschnitten
      if (maxleng > 0) {
         return (align(fname, maxleng, true));
      }
      return (fname);
   }
   
   public static String alignString(String input, int maxleng) {
      //kürze die Anzeige von input, wenn es über maxleng (Zeichen) lang ist
      if (maxleng > 0) {
         return (align(input, maxleng, false));
      }
      return (input);
   }

   public static long size(String fname) {
      //ermittle die Größe der Datei fname
      done = true;
      // File.length returns 0 for a missing file, so a missing file looks the same as an empty
      // one.
      long leng = -1;
      File f = new File(fname);
      if (f != null) {
         leng = (long) f.length();
      }
      return (leng);
   }

   public static long timeStamp(String fname) {
      //ermittle den Zeitstempel der Datei fname
      done = true;
      File f = new File(fname);
      if (f == null) {
         return ((long) -1);
      }
      // lastModified returns 0 for a missing file.
      return (f.lastModified());
   }

   public static boolean isNewer(File f1, File f2) {
      //prüfe, ob die Datei f1 neuer als f2 ist
      done = true;
      if (f1 == null || f2 == null) {
         done = false;
         return (false);
      }
      return (f1.lastModified() > f2.lastModified());
   }

   public static boolean isNewer(String name1, String name2) {
      //prüfe, ob die Datei name1 neuer als name2 ist
      return (isNewer(new File(name1), new File(name2)));
   }

   public static boolean sizesDiffer(File f1, File f2) {
      //prüfe, ob die Dateien f1 und f2 unterschiedlich lang sind
      done = true;
      if (f1 == null || f2 == null) {
         done = false;
         return (false);
      }
      // Missing files have length 0, so two missing files, or one missing file and one empty file,
      // do not differ.
      return (f1.length() != f2.length());
   }

   public static boolean sizesDiffer(String name1, String name2) {
      //prüfe, ob die Dateien name1 und name2 unterschiedlich lang sind
      return (size(name1) != size(name2));
   }
}

/*
 * Compares two key/value message files and writes a report of the entries that do not match. main
 * passes two file names to diffofproperties, which loads each through read into a list of
 * Attribute objects, drops every key whose entries in both lists satisfy equalAttribute, and
 * builds a list of report lines. write sends those lines to a named file or to standard output.
 * The br and bw fields are shared by the read and write methods and are reset to null after each
 * successful close.
 */
package msg;

import base.ANbase;
import base.Attribute;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class Diff {
  private BufferedWriter bw = null;
  private BufferedReader br = null;
  /**
   * Holds the message most recently passed to emitError, prefixed with "Diff."; each call
   * overwrites it.
   */
  private String error      = "";

  /**
   * Inner (non-static) holder, so an instance needs an enclosing Diff; its values are set only by
   * the constructor, and num defaults to -1.
   */
  public class NumMsgObject {
    private int num = -1;
    private String msg = null;
    private boolean hasSucc = false;
    public NumMsgObject( int num, String msg, boolean hasSucc ) {
      this.num = num;
      this.msg = msg;
      this.hasSucc = hasSucc;
    }
    public int getNum() {
      return num;
    }
    public String getMsg() {
      return msg;
    }
    public boolean hasSucc() {
      return hasSucc;
    }    
  }
    
  protected void emitError( String msg ) {
    this.error = "Diff."+msg;
    System.out.println( error );
  }

  private static boolean fileExists( String fname ) {
    File f = new File( fname );
    return f.exists();
  }

  private static void usage() {
    System.out.println( "usage: Diff x.properties y.properties [result [result_2]]");
  }

  /**
   * Returns null for a null, empty or nonexistent name, but records an error only for a non-empty
   * name that does not exist. The file is decoded as ISO-8859-1. Each line is trimmed, and blank
   * lines and lines starting with '#' are skipped. Lines that Attribute reports as undefined are
   * logged and dropped, so the list holds only defined entries. Any IOException discards the lines
   * already read and returns null.
   */
  private ArrayList read( String filename ) {
    String  line = null;
    Attribute attr = null;
    ArrayList list = new ArrayList();
    if( filename==null || filename.equals( "" ) || !fileExists( filename ) ) {
      if( filename!=null && !filename.equals( "" ) )
        emitError( "read: file " +filename+ " not exists!" );
      return null;
    }
    try {
      br = new BufferedReader( new InputStreamReader( new FileInputStream( filename ), "ISO-8859-1" ) );
      if( br==null ) {
        emitError( "read: file "+filename+" not opened for reading!" );
        return null;
      }
      line = br.readLine();
      while( line!=null ) {
        line = line.trim();
        if( line.length()!=0 && line.charAt( 0 ) != '#' ) {
          attr = new Attribute( line );
          if( attr.isUndef() ) {
            emitError( "illegal attribute-value spec. (missing '=' ??): "+line );
          } else {
            list.add( attr );
          }
        }
        line = br.readLine();
      }
      br.close();
      br = null;
    } catch( IOException e ) {
      emitError( "read, exception: "+e.toString() );
      return null;
    }
    return list;
  }

  /**
   * Linear scan with exact, case-sensitive String.equals on the key, skipping null entries. Only
   * the first match is returned: for keys a, b, a, a search for "a" yields the first entry, so
   * later duplicates are never seen here.
   */
  private Attribute search( String attribute, ArrayList list ) {
    Iterator it = list.iterator();
    Attribute attr = null;
    while( it.hasNext() ) {
      attr = (Attribute)it.next();
      if( attr!=null && attr.attribute().equals( attribute ) ) {
        return attr;
      }
    }
    return null;
  }
  
  /**
   * Appends to listC and returns that same list, so the caller's reassignment keeps the same
   * object. Each entry becomes key, " = " and the value wrapped in ## markers; for example, key
   * title with value Hello gives "title = ##Hello##". An empty input list adds a single
   * placeholder line instead.
   */
  private ArrayList addtolist( ArrayList list, ArrayList listC ) {
    if( list.size()<=0 ) {
      listC.add( "#                            >>> none <<<" );
    } else {
      Attribute attr = null;
      String line = "";
      Iterator it = list.iterator();
      while( it.hasNext() ) {
        attr = (Attribute)it.next();
        if( attr !=null ) {
          line = attr.attribute()+" = "+ 
                 "##"+attr.value()+"##";
          listC.add(line);
        }
      }
    }
    return listC;
  }

  private ArrayList diffofproperties( String nameA, String nameB ) {
    String line = null;
    ArrayList listA = null, listB = null, listC = new ArrayList();
    Attribute attrA = null, attrB = null;
    Iterator it = null;

    listA = read( nameA );
    listB = read( nameB );

    // duplicates eliminiieren:
    if( listA != null && listB != null ) {
      // Runs only when both files were read. A key is removed from both lists only when search
      // finds it in B and equalAttribute holds. A key present in both lists with unequal entries
      // stays in both, so it appears in both missing sections below. A's entry is removed through
      // the iterator so the loop can continue.
      it = listA.iterator();
      while( it.hasNext() ) {
        attrA = (Attribute)it.next();
        if( attrA!=null ) {
          attrB = search( attrA.attribute(), listB );
          if( attrB != null ) {
            if( attrB.equalAttribute( attrA ) ) {
              listB.remove( (Object)attrB );
              it.remove();
            }
          }
        }
      }
    }

    // Eintragen:
    if( listA==null ) {
      // With A unreadable, the result is an empty list, which main still hands to write, so the
      // output has no lines.
      return listC;
    }
    listC.add( "#--------------------------------------------------------------------------" );
    listC.add( "#  ** Comparing "+nameA+" and "+nameB+" **" );
    listC.add( "#     Date: "+ANbase.getDateAndTime( "eng", ANbase.rightNow()) );
    listC.add( "#--------------------------------------------------------------------------" );

    listC.add( "#" );
    listC.add( "# note for translating:" );
    listC.add( "# please translate all text between '##' and '##' line by line into your" );
    listC.add( "# language directly into these file or a copy (exchange the part between" );
    listC.add( "# the '##'s). But leave the rest and the line structure unchanged!" );
    listC.add( "#" );
    listC.add( "#            ** The file encoding must be ISO8859_1 ! **" );
    listC.add( "#" );
    listC.add( "# aviso al traducir:" );
    listC.add( "# por favor, traduzca todo el texto entre '##' y '##' l\u00c3\u00adnea a l\u00c3\u00adnea en su" );
    listC.add( "# idioma directamente en este fichero o copie el texto (cambiando lo que" );
    listC.add( "# est\u00c3\u00a1 entre los '##'). \u00c2\u00a1Sin embargo deje el resto y la estructura de la" );
    listC.add( "# l\u00c3\u00adnea sin cambiar!" );
    listC.add( "#" );
    listC.add( "#         ** El c\u00c3\u00b3digo del fichero debe ser ISO8859_1 ! **" );
    listC.add( "#" );

    // Reached only when every entry of both files had a matching counterpart, leaving both pruned
    // lists empty.
    if( listA != null && listA.size()==0 &&
      listB != null && listB.size()==0   ) {
      listC.add( "#          >>> Okay, messages are up to date in both lists <<<" );
      listC.add( "#------------------------------ [done] ------------------------------------" );
      return listC;
    }
    listC.add( "#--- Missing messages in "+nameB+": >>> " );
    listC = (ArrayList)addtolist( listA, listC );
    // listB is null when B could not be read. In that case the pruning pass was skipped, so every
    // entry of A is listed and the second section is omitted.
    if( listB != null ) {
      listC.add( "#" );
      listC.add( "#--- Missing messages in "+nameA+": >>>" );
      listC = (ArrayList)addtolist( listB, listC );
    }
    listC.add( "#------------------------------ [done] ------------------------------------" );
    return listC;
  }

  /**
   * A null or empty name writes to standard output without an explicit charset; otherwise the file
   * is written in ISO-8859-1. Null lines are skipped, and an IOException is passed to emitError.
   */
  private boolean write( String filename, ArrayList list ) {
    try {
      if( filename!=null && !filename.equals( "" ) ) {
        bw = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( filename ), "ISO-8859-1" ) );
      } else {
        bw = new BufferedWriter( new OutputStreamWriter( System.out ) );
      }
      if( bw==null ) {
        emitError( "write: file " +filename+ "not opened for writing!" );
        return false;
      }
      String line; 
      Iterator it = list.iterator();
      while( it.hasNext() ) {
        line = (String)it.next();
        if( line!=null ) {
          bw.write( line );
          bw.newLine();
        }
      }
    bw.close();
    bw = null;
    } catch( IOException e ) {emitError( "write: "+e.toString() );}
    if( filename!=null && !filename.equals( "" ) )
      System.out.println( "...okay, output written to "+filename+" !" );
    return true;
  }

  /**
   * Substrings are tested in a fixed order and the first hit wins; for example,
   * "msg_de_x.properties" gives "deu". A name with none of the four markers gives null.
   */
  private static String getLanguageId( String propertiesName ) {
    if( propertiesName.indexOf( "_ca_" ) > -1 )
      return "cat";
    if( propertiesName.indexOf( "_de_" ) > -1 )
      return "deu";
    if( propertiesName.indexOf( "_en_" ) > -1 )
      return "eng";
    if( propertiesName.indexOf( "_es_" ) > -1 )
      return "spa";
    return null;
  }
  
  /**
   * Strips the leading quote and everything from the last quote onward, but only when the string
   * starts with a quote and contains a later one. For example, "\"abc\" x" becomes "abc". A lone
   * "\"" stays unchanged because its last quote is at index 0.
   */
  private static String reduce( String attr ) {
    if( attr.indexOf( "\"" )==0 && attr.lastIndexOf( "\"" )!=0 )
      return attr.substring( 1, attr.lastIndexOf( "\"" ) );
    else  
      return attr;
  }
  
  /**
   * Keeps only trimmed lines that start with "this._" followed by langid and end with ';' or '+';
   * for langid "deu" the prefix is "this._deu". Unlike read, it opens the file with FileReader's
   * default charset.
   */
  private ArrayList read2( String filename, String langid ) {
    String  pattern       = null;
    String  line          = null;
    Attribute attr            = null;
    ArrayList list        = new ArrayList();
    if( filename==null || filename.equals("") || !fileExists(filename) ) {
      if( filename!=null && !filename.equals("") )
        emitError( "read2: file " +filename+ " not exists!" );
      return null;
    }
    pattern = "this._" + langid;
    try {
      br = new BufferedReader( new FileReader( filename ) );
      if( br==null ) {
        emitError( "read: file "+filename+" not opened for reading!" );
        return null;
      }
      line = br.readLine();
      while( line!=null ) {
        line = line.trim();
        if( line.length()!=0 && line.indexOf( pattern )==0 
            && (line.endsWith( ";" ) || line.endsWith( "+" ) ) ) {
          attr = new Attribute( line );
          if( attr.isUndef() ) {
            emitError( "illegal attribute-value spec. (missing '=' ??): "+line );
          } else {
            list.add(attr);
          }
        }
        line = br.readLine();
      }
      br.close();
      br = null;
    } catch( IOException e ) {
      emitError( "read, exception: "+e.toString() );
      return null;
    }
    return list;
  }

  private ArrayList diffoflangjs( String langA, String langB ) {
    if( langA==null && langB==null )
      return null;
    ArrayList listA = null, listB = null, listC = new ArrayList();
    Iterator it = null;
    String line = null;

    listA = read2( "../SolbevioWeb/lang.js", langA );
    listB = read2( "../SolbevioWeb/lang.js", langB );
    
    return null;
  }

  private boolean write2( String filename, ArrayList list ) {
    return true;
  }

  /**
   * With exactly two arguments nameC stays empty, so the report goes to standard output; a third
   * argument names the output file.
   */
  public static void main( String[] args ) {
    String nameA;
    String nameB;
    String nameC = "";
    String nameD = "";
    ArrayList resultlist = null;
    if( args.length<2 ) {
      System.out.println( "too few arguments!" );
      usage();
      return;
    }
    nameA = args[0];
    nameB = args[1];
    if( args.length>2 ) {
      nameC = args[2];
      nameD = nameC + "_2";
    }
    if( args.length>3 ) {
      nameD = args[3];
    }
    Diff d = new Diff();
    resultlist = d.diffofproperties( nameA, nameB );
    if( resultlist != null )
      d.write( nameC, resultlist );
  }

} //class Diff

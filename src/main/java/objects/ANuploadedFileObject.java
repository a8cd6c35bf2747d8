package objects;

import base.ANencoding;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import java.io.Serializable;
import java.util.Date;

/**
   Information about an uploaded file (containing name, page number
   and information about the status).
*/
public class ANuploadedFileObject implements Serializable
{
  private static final String sectionN="ANuploadedFileObject";
  
  /**
   * The display name is built once, in the constructor.
   */
  private String  name=null;     /** display name built from browser name, topic and date */
  private String  browsername=null;
  private String  fullwebname=null;
  private String  topic=null;    /** topic where this file was uploaded, e.g. Orders.marketing */
  private Date    date=null;
  private long    filesize=-1;   /** -1: the file was not checked for the file-size. */
  private String  encoding=null; 
  private String  contentType=null;
  private int     status=-1;     /** check status of the file */
  private String  servererror=null; /** a string with a single error or null. The error was found while processing the client information on the server. */
  private int     serverpagina=-1; /** page number found on the server, or -1 */
  private boolean selected=false;  /** true = the file is selected, false = not selected */
  private String  fileName = null; /** file name (name on server side), e.g. ANtest-1700607-AD-1.pdf */
  private String  pagina   = null; /** page number as string */
  private String  filePath = null; /** path of the file, e.g. d:\temp\dir1\ANtest.pdf */
  
    
  private static void debug (String in) {ANlogger.debug(sectionN+": "+in);}

  /**
  Constructor with name and topic, filesize is set -1.
  */
  public ANuploadedFileObject(String lang, String _browsername, String _fullwebname)
  {
    // name is computed below while topic is still null. setTopic and setDateTime do not rebuild
    // it, so getName keeps the text built here. toHtml calls displayname again and reflects later
    // changes.
    selected=false;
    this.browsername=_browsername;
    this.fullwebname=_fullwebname;
    topic=null;
    // The creation time is used in the display name and the tooltip until setDateTime replaces it.
    date=new Date();
    filesize=-1;
    encoding=null;
    contentType=null;
    status=-1;
    name=displayname(lang);
    fileName=null;
    pagina=null;
    filePath=null;
    servererror=null;
  }

  public String getServererror()
  {
    return servererror;
  }
  
  public void setServererror (String _servererror)
  {
    this.servererror=_servererror;
  }
  
  public int getServerpagina ()
  {
    return serverpagina;
  }
  
  public void setServerpagina (int servpagina)
  {
    this.serverpagina=servpagina;
  }

  /** mark the entry as selected */
  public void setSelected()   {selected=true;}
  /** mark the entry as unselected */
  public void setUnselected() {selected=false;}
  /** @return true of the entry is marked as selected.  */
  public boolean getSelected() {return selected;}
  /** set date and time */
  public void setDateTime (Date _date)
  {
    this.date=_date;
  }
  /** Sets the filesize. */
  public void setFilesize (long _filesize)
  {
    this.filesize=_filesize;
  }
  /** set the topic name. e.g. 'Orders.Marketing' */
  public void setTopic (String _topic)
  {
    this.topic=_topic;
  }
  public void setFileName (String _fileName)
  {
    this.fileName=_fileName;
  }
  public void setPagina (String _pagina)
  {
    this.pagina=_pagina;
  }
  public void setFilePath (String _filePath)
  {
    this.filePath=_filePath;
  }

  public String getName () {return name;} 
  public String getBrowsername() {return browsername;}
  public String getFullwebname() {return fullwebname;}
  public long   getFileSize () {return filesize;}
  public int    getStatus() {return status;}
  public String getFileName() {return fileName;}
  public String getPagina  () {return pagina;}
  public String getFilePath() {return filePath;}
  
  /**
   * Returns "" when no path is set. Backslashes are turned into slashes before excludeName, so
   * Windows paths are split the same way as other paths.
   */
  public String getFilePathPath()
  {
    if (filePath==null) return "";
    String path=DirAcces.backslashToSlash(filePath);
    debug("getFilePathPath, path="+path);
    return DirAcces.excludeName(path);
  }

  /**
   * Always returns "", so toHtml never adds a background style.
   */
  public String statusColor()
  {
    String color="rgb(255, 255, 255)";//white
    return "";
  }

  /**
  Builds a name for displaying this object.
    e.g.: Test2.pdf [2013_MyTopic.Lokal, 31.01.2013 10:21 Uhr]
    (file name, topic, created date)
   */
  private String displayname (String lang)
  {
    // Uses topic and date at the moment of the call. A null topic appears as "null".
    return browsername+"  ["+topic+", "+LanguageBundle.getDateTime(lang,date)+"]";
  }

  /**
  Builds a text for the tooltip of this object.
   */
  private String balloonHelp (String lang)
  {
    return LanguageBundle.getDateTime(lang,date)+": "+getBrowsername()+"  -->  "+topic;
  }
  
  /**
    Generates a HTML text for a file object.
  @param lang       language
  @return HTML text
*/
  public String toHtml(String lang)
  {
    String style="";
    String onMouseEvent = "";
    String statusColor=statusColor();
    if (statusColor.equals("")==false) style="style=\"background-color:"+statusColor+";\" ";
    // Every file button submits the same name, "selectUploadFile". Files are told apart only by
    // the encoded value.
    return "  <INPUT class=\"folder-item\" "+style+onMouseEvent+"\n"+
           "         name=\"selectUploadFile\"\n"+
           "         value=\""+ANencoding.encodeString2HexHTMLCode(displayname(lang))+"\"\n"+
           "         title=\""+ANencoding.encodeString2HexHTMLCode(balloonHelp(lang))+"\"\n"+
           "         type=\"submit\">\n"+
           "  </INPUT>\n";
  }
  
  /**
  Produces a description of the object.
  */
  @Override public String toString()
  {
    // A null language is passed to the date formatting.
    String res=getBrowsername()+": "+getFullwebname()+"\n"+
               "  ["+topic+", "+LanguageBundle.getDateTime(null,date)+"]";
    // The error is appended only when it is non-empty.
    if (servererror!=null && servererror.length()>0) res+=", ERROR: "+servererror;
    return res;
  }
}

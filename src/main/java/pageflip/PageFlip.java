package pageflip;

import base.ANbase;
import base.ANencoding;
import base.ANimageTab;
import base.ANlogger;
import base.LanguageBundle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import lists.ANitemList;

import objects.ANitemObject;

/**
 * This class prepares a book in a divis directory to be used with PageFlip.
 */
public class PageFlip
{

  /** To be used as section name with the language bundle. */
  private static final String sectionN            = "PageFlip";

  /** Size of the largest image in the book. */
  private int                 maxImageWidth       = -1;
  private int                 maxImageHeight      = -1;

  private int                 minPagenum          = 99999;
  private int                 maxPagenum          = -1;

  /** Set to true to use only the low res file, even if a hig res file is available. */
  private boolean             useOnlyLowResImages = false;

  /** Static HTML snippet of the last generated PageFlip5 book. */
  private String              myhtml              = "";


  public PageFlip()
  {
    useOnlyLowResImages = false;
  }


  public PageFlip(boolean useOnlyLowResImages)
  {
    this.useOnlyLowResImages = useOnlyLowResImages;
  }


  /**
   * Trace a debug message.
   * 
   * @param msg
   */
  private void debug(String msg)
  {
    ANlogger.debug("PageFlip: " + msg);
  }


  /**
   * Get a message from the language bundle.
   * 
   * @param lang
   * @param msgID
   */
  private String getMsg(String lang, String msgID)
  {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }


  /**
   * Trace an error message.
   * 
   * @param msg
   */
  private void error(String msg)
  {
    ANlogger.error("PageFlip: " + msg);
  }


  /**
   * Get the width of the largest image in the book.
   * 
   * @return The width.
   */
  public int getImageWidth()
  {
    return maxImageWidth;
  }


  /**
   * Get the height of the largest image in the book.
   * 
   * @return The height.
   */
  public int getImageHeight()
  {
    return maxImageHeight;
  }


  /**
   * Get the the min and max value of the page numbers.
   * 
   * @param pl The list of images.
   */
  private boolean getMinMaxPagenum(ANitemList pl)
  {

    // Both fields are reset on every call, so the result reflects only the given list. 99999 and
    // -1 act as "not found" markers.
    minPagenum = 99999;
    maxPagenum = -1;

    for (int inx = 0; inx < pl.size(); inx++)
    {
      ANitemObject obj = (ANitemObject) pl.get(inx);

      if (obj != null)
      {
        if (obj.getPageNum() >= 0)
        {
          if (obj.getPageNum() > maxPagenum)
          {
            maxPagenum = obj.getPageNum();
          }

          if (obj.getPageNum() < minPagenum)
          {
            minPagenum = obj.getPageNum();
          }

        }
      }

    }

    // This returns false when no object has a non-negative page number, which includes an empty
    // list. Negative page numbers never count toward min or max.
    return (minPagenum < 99999 && maxPagenum > -1);
  }


  /**
   * Check if a directory is writeable.
   * 
   * @param dir The directory to check.
   * @return True if the directory is writeable.
   */
  private boolean istDirWriteable(String dir)
  {

    String msg = "Directory '" + dir;
    String testname = dir + File.separatorChar + "test";

    try
    {

      // Writability is tested by actually creating a file named "test" in the directory. Any file
      // already there with that name is overwritten and then deleted.
      FileOutputStream fos = new FileOutputStream(testname);
      fos.write(1);
      fos.close();

      File f = new File(testname);

      // A test file that cannot be deleted is only logged. The directory still counts as writeable
      // because the write itself succeeded.
      if (!f.delete())
      {
        debug("failed to re-delete 'isWritable' test file! ignoring...");
      }

      debug(msg + "' writeable");
      return true;
    }
    catch (Exception e)
    {
      debug(msg + "' not writeable");
      return false;
    }

  }


  /**
   * Copy a file from a directory to another, keep same name.
   * 
   * @param dsn Name of file to copy.
   * @param dirIn Directory name to copy from.
   * @param dirOut Directory name to copy to.
   * @return True if copy was successful.
   */
  private boolean copyFile(String dsn, String dirIn, String dirOut)
  {

    String msg = "Copying file '" + dsn + "' from '" + dirIn + "' to '" + dirOut;

    try
    {
      FileInputStream fis = new FileInputStream(new File(dirIn + File.separatorChar + dsn));
      FileOutputStream fos = new FileOutputStream(new File(dirOut + File.separatorChar + dsn));

      byte[] buf = new byte[1024];
      int i = 0;

      // read returns -1 at end of stream. Only the i bytes actually read are written, so the last
      // partial buffer is copied correctly.
      while ((i = fis.read(buf)) != -1)
      {
        fos.write(buf, 0, i);
      }

      // OK, we're finished.
      fis.close();
      fos.close();

      debug(msg + "' successful");
      return true;

    }
    catch (FileNotFoundException e1)
    {
      error(e1.toString());
    }
    catch (IOException e2)
    {
      error(e2.toString());
    }

    debug(msg + "' unsuccessful");
    return false;
  }


  /**
   * Is there a hi-res version of this image available, and should it be used.
   * 
   * @param obj The image object.
   * @return True if there is a hi-res version, and it should be used.
   */
  private boolean hasHiRes(ANitemObject obj)
  {

    if (useOnlyLowResImages || obj == null)
    {
      return false;
    }

    else
    {
      String hiresname = obj.getHiResOvwNamePF();
      return (hiresname != null && hiresname.length() > 0);
    }

  }


  /**
   * Build map index from poolname and image file name.
   * 
   * @param dirIn Directory with files to put on web server.
   * @param poolname Name of pool directory on the web server.
   * @param blankname Name of blank page on the web server.
   * @param obj Image object.
   * @return Key to be used with the map.
   */
  private String buildTabKey(String dirIn, String poolname, String blankname, ANitemObject obj)
  {

    String key = null;

    String name = obj.getOvwNamePF();
    String hiresname = obj.getHiResOvwNamePF();

    // A missing or empty low-res name falls back to the blank name, and the hi-res name is
    // replaced by it too. A blank page therefore never keys on a stale hi-res name.
    if (name == null || name.equals(""))
    {
      name = blankname;
      hiresname = name;
    }

    // A hi-res name, when allowed, takes priority. The key and the image path stay in step only
    // because buildImageFullname applies the same rule.
    if (hasHiRes(obj))
    {
      key = poolname + hiresname;
    }

    else
    {
      key = poolname + name;
    }

    return key;
  }


  /**
   * Build full name of image file from poolname and image file name.
   * 
   * @param dirIn Directory with files to put on web server.
   * @param poolname Name of pool directory on the web server.
   * @param blankname Name of blank page on the web server.
   * @param obj Image object.
   * @return Name of the image file.
   */
  private String buildImageFullname(String dirIn, String poolname, String blankname, ANitemObject obj)
  {

    String fname = null;

    String name = obj.getOvwNamePF();
    String hiresname = obj.getHiResOvwNamePF();

    if (name == null || name.equals(""))
    {
      name = blankname;
      hiresname = name;
    }

    // The path is relative to dirIn, while the key from buildTabKey omits dirIn. Both get the same
    // pool prefix and name choice.
    if (hasHiRes(obj))
    {
      fname = dirIn + File.separatorChar + poolname + hiresname;
    }

    else
    {
      fname = dirIn + File.separatorChar + poolname + name;
    }

    return fname;

  }


  /**
   * Enter all images of the list into the image table and determine the
   * maximum image width and height for the pool.
   * 
   * @return The image table, or null if none was given.
   */
  private ANimageTab getMaxWH(ANimageTab itab, ANitemList list, String dirIn, String p, String blankname, String errorname)
  {

    maxImageWidth = -1;
    maxImageHeight = -1;
    if (itab == null)
    {
      return null;
    }

    int w = -1;
    int h = -1;

    String imagename = "";
    String key = "";

    String nodeid = p;
    String myblankname = blankname;

    if (list != null)
    {
      for (int i = 0; i < list.size(); i++)
      {
        ANitemObject obj = (ANitemObject) list.get(i);

        if (obj != null)
        {
          // An object flagged as an error uses the error image as its fallback, instead of the
          // blank page, when it has no name of its own.
          if (obj.likeAnError())
          {
            myblankname = errorname;
          }
          else
          {
            myblankname = blankname;
          }
          key = buildTabKey(dirIn, nodeid, myblankname, obj);
          imagename = buildImageFullname(dirIn, nodeid, myblankname, obj);

          itab.enter(key, imagename, nodeid, hasHiRes(obj));

        }
      }
    }

    // Read out max. dims. from map by key:

    maxImageWidth = itab.getMaxW(nodeid);
    maxImageHeight = itab.getMaxH(nodeid);

    return itab;
  }


  /**
   * Copy PageFlip files from a directory to another, keep same names.
   * 
   * @param dirIn Directory name to copy from.
   * @param dirOut Directory name to copy to.
   * @return True if copy was successful.
   */
  private boolean copyPageFlipFiles(String dirIn, String dirOut)
  {

    String msg = "Copying PageFlip files from '" + dirIn + "' to '" + dirOut;
    int i = 0;

    if (istDirWriteable(dirOut))
    {
      // All five of these files must copy for success. The three sound files below are copied too
      // but do not count toward the total.
      if (copyFile("AC_RunActiveContent.js", dirIn, dirOut))
      {
        i++;
      }
      if (copyFile("blankPage.png", dirIn, dirOut))
      {
        i++;
      }
      if (copyFile("pageflip.jsp", dirIn, dirOut))
      {
        i++;
      }
      if (copyFile("pageflip_loader.swf", dirIn, dirOut))
      {
        i++;
      }
      if (copyFile("pageflip_v36.swf", dirIn, dirOut))
      {
        i++;
      }

      copyFile("pf1.mp3", dirIn, dirOut); // might not be present!
      copyFile("pf2.mp3", dirIn, dirOut); // might not be present!
      copyFile("pf3.mp3", dirIn, dirOut); // might not be present!

    }

    // When the directory is not writeable, nothing is copied, i stays 0, and the result is false.
    if (i == 5)
    {
      debug(msg + "' successful");
    }

    else
    {
      debug(msg + "' unsuccessful");
    }

    return (i == 5);
  }


  /**
   * Read pageflip HTML snippet.
   * 
   * @param dirIn Directory to get file from.
   * @return The snippet.
   */
  public String getHtmlSnippet(String dirIn)
  {

    StringBuffer sb = new StringBuffer();

    String dsn = dirIn + File.separatorChar + "webpage.html";

    debug("Retrieving HtmlSnippet from ' " + dsn + "'");

    try
    {

      String ls = System.getProperty("line.separator");
      BufferedReader br = new BufferedReader(new FileReader(dsn));
      String line = "";

      // readLine strips line endings, and each line gets the platform separator back. The result
      // always ends with a separator unless the file is empty.
      while ((line = br.readLine()) != null)
      {
        sb.append(line).append(ls);
      }

      br.close();
    }
    catch (FileNotFoundException e1)
    {
      error(e1.toString());
    }
    catch (IOException e2)
    {
      error(e2.toString());
    }

    // When the file is missing or unreadable, this returns whatever was read so far, which may be
    // an empty string.
    return sb.toString();
  }


  /**
   * Generate the language section of file pagedata36.xml, using the current language.
   * 
   * @param lang The name of the language, e.g., 'en' or 'de'.
   * @return The section to add to file pagedata36.xml.
   */
  private String generateLanguageSection(String lang)
  {

    StringBuffer sb = new StringBuffer();
    String ls = System.getProperty("line.separator");

    sb.append(ls);
    sb.append("<!-- Up to here the file was a copy of pagedataInput.xml;").append(ls);
    sb.append("     from here to the end, the file is automatically generated -->").append(ls);
    sb.append(ls);

    sb.append("	<Language").append(ls);
    sb.append("       SoundLoadingText=\"" + getMsg(lang, "soundLoadingText") + "\"").append(ls);
    sb.append("       ZoomLoadingText=\"" + getMsg(lang, "zoomLoadingText") + "\"").append(ls);
    sb.append("       PrintLoadingText=\"" + getMsg(lang, "printLoadingText") + "\"").append(ls);
    sb.append("       PagerText=\"" + getMsg(lang, "pagerText") + "\"").append(ls);
    sb.append("       ZoomPagerText=\"" + getMsg(lang, "zoomPagerText") + "\"").append(ls);
    sb.append("       ThumbnailPagerSingle=\"" + getMsg(lang, "thumbnailPagerSingle") + "\"").append(ls);
    sb.append("       ThumbnailPager=\"" + getMsg(lang, "thumbnailPager") + "\"").append(ls);
    sb.append("       ThumbnailPreviousPageButtonHelp=\"" + getMsg(lang, "thumbnailPreviousPageButtonHelp") + "\"").append(ls);
    sb.append("       ThumbnailNextPageButtonHelp=\"" + getMsg(lang, "thumbnailNextPageButtonHelp") + "\"").append(ls);
    sb.append("       PreviousPageButtonHelp=\"" + getMsg(lang, "previousPageButtonHelp") + "\"").append(ls);
    sb.append("       NextPageButtonHelp=\"" + getMsg(lang, "nextPageButtonHelp") + "\"").append(ls);
    sb.append("       ZoomLeftButtonHelp=\"" + getMsg(lang, "zoomLeftButtonHelp") + "\"").append(ls);
    sb.append("       ZoomRightButtonHelp=\"" + getMsg(lang, "zoomRightButtonHelp") + "\"").append(ls);
    sb.append("       PrintLeftButtonHelp=\"" + getMsg(lang, "printLeftButtonHelp") + "\"").append(ls);
    sb.append("       PrintRightButtonHelp=\"" + getMsg(lang, "printRightButtonHelp") + "\"").append(ls);
    sb.append("       ThumbnailButtonHelp=\"" + getMsg(lang, "thumbnailButtonHelp") + "\"").append(ls);
    sb.append("       PDFButtonHelp=\"" + getMsg(lang, "pdfButtonHelp") + "\"").append(ls);
    sb.append("       StartAutoFlipHelp=\"" + getMsg(lang, "startAutoFlipHelp") + "\"").append(ls);
    // Unlike the earlier attributes, these three are appended without a line separator. The
    // attributes therefore run together on one line in the generated XML.
    sb.append("       StopAutoFlipHelp=\"" + getMsg(lang, "stopAutoFlipHelp") + "\"");
     
    sb.append("       FullScreenOnButtonHelp=\"" + getMsg(lang, "fullScreenOnButtonHelp") + "\"");
    sb.append("       FullScreenOffButtonHelp=\"" + getMsg(lang, "fullScreenOffButtonHelp") + "\"");

    sb.append(">").append(ls);

    sb.append(" </Language>").append(ls);

    return sb.toString();
  }


  /**
   * Helper to generate XML code for blank page.
   * 
   * @param sb The string buffer to be appended the page entry to.
   * @param blankname Name of the blank page.
   * @param ls Line separator.
   */
  private void appendBlankPageXML(StringBuffer sb, String blankname, String ls)
  {
    sb.append("\t\t<PageData PageFile=\"blankPage.png\" PageName=\"blankPage.png\" />");
    sb.append(ls);
  }


  /**
   * Helper to generate XML code for regular page.
   * 
   * @param sb The string buffer to be appended the page entry to.
   * @param pg The page number (0-based).
   * @param blankname Name of the blank page.
   * @param obj The corresponding image object.
   * @param ls Line separator.
   */
  private void appendRegularPageXML(StringBuffer sb, int pg, String blankname, ANitemObject obj, String ls)
  {

    boolean isblank = false;
    String name = null;
    String hiresname = null;

    name = obj.getOvwNamePF();
    hiresname = obj.getHiResOvwNamePF();

    // hasHiRes is computed before the blank substitution below, while isblank is still false. For
    // an object with no low-res name, it reflects the object's own hi-res name and not the blank
    // name.
    boolean hasHiRes = !isblank && (hiresname != null) && (hiresname.length() > 0);

    if (name == null || name.length() <= 0)
    {
      name = blankname;
      hiresname = name;
      isblank = true;
    }
    debug("generatePageOrderSection, page " + pg + ", name=" + name);
    debug("                 hiresname=" + hiresname);
    String s = "";

    String fnameHiRes = "";
    String fnameLowRes = "";
    
    
    // Names are URL-escaped but forward slashes are kept, so pool subpaths still resolve as paths
    // in the PageFile and LargeFile attributes.
    fnameLowRes = ANencoding.urlEscapeKeepingForwardSlashURI(name);
    
    if (hasHiRes)
    {
      fnameHiRes = ANencoding.urlEscapeKeepingForwardSlashURI(hiresname);
    }
    else
    {
      fnameHiRes = "";
    }

    // Compose line: <PageData PageFile="Seite_001.jpg" PageName="Seite 001" />
    // ex: <PageData PageFile="Seite_001.jpg" LargeFile="Seite_001hq.jpg" PageName="Seite 001" />

    s = s + "PageFile=\"" + fnameLowRes + "\"";

    if (hasHiRes)
    {
      s = s + " LargeFile=\"" + fnameHiRes + "\"";
    }

    // PageName uses only the last path segment of the name, encoded for HTML. For example,
    // "sub/Seite_001.jpg" gives "Seite_001.jpg".
    File f = new File(name);
    
    String pname = ANencoding.encodeURIforHTML(f.getName());
    
    s = s + " PageName=\"" + pname + "\"";

    sb.append("\t\t<PageData " + s + " />");
    sb.append(ls);
  }


  /**
   * Generate the page order section of file pagedata36.xml.
   * 
   * @param list The list of image objects.
   * @return The section to add to file pagedata36.xml.
   */
  private String generatePageOrderSection(ANitemList list)
  {

    String ls = System.getProperty("line.separator");

    String blankname = "blankPage.png";
    StringBuffer sb = new StringBuffer();
    sb.append(ls);
    sb.append("	<PageOrder>");
    sb.append(ls);


    // get min and max page numbers
    getMinMaxPagenum(list);

    // Each list index becomes one page entry in list order. The numbers returned by getPageNum do
    // not affect the order. A null slot produces a blank page, so the page count always equals
    // list.size().
    for (int pg = 0; pg < list.size(); pg++)
    {
      ANitemObject obj = (ANitemObject) list.get(pg);
      if (obj == null)
      {
        debug("generatePageOrderSection, added blank page for missing page " + pg);
        appendBlankPageXML(sb, blankname, ls);
      }

      else
      {
        appendRegularPageXML(sb, pg, blankname, obj, ls);
      }
    }

    sb.append("	</PageOrder>").append(ls).append(ls);
    // This closes the root element that pagedataInput.xml opens. Nothing after this section may be
    // written to the file.
    sb.append("</PageflipDataSet>").append(ls);
    return sb.toString();
  }


  /**
   * Generate the XML file pagedata36.xml in the division directory.
   * Copy the previously generated contents of file pagedataInput.xml.
   * Then add the 'Language Section' and the 'Page Order Section'.
   * 
   * @param list The list of image objects.
   * @param dirIn Directory to read file pagedataInput.xml from.
   * @param dirOut Directory to write file pagedata36.xml to.
   * @param lang The name of the language, e.g., 'en' or 'de'.
   * @return True if successful.
   */
  private boolean generatePageFlipXml(ANitemList list, String dirIn, String dirOut, String lang)
  {

    String languageSection = generateLanguageSection(lang);
    String endOfFile = generatePageOrderSection(list);

    try
    {

      /* Copy original file */

      BufferedReader br = new BufferedReader(new FileReader(dirIn + File.separatorChar + "pagedataInput.xml"));

      BufferedWriter bw = new BufferedWriter(new FileWriter(dirOut + File.separatorChar + "pagedata36.xml"));

      String line = "";

      // The input file is copied line by line with the platform line separator. The generated
      // Language and PageOrder sections are then appended after it, so pagedataInput.xml must
      // leave the PageflipDataSet element open.
      while ((line = br.readLine()) != null)
      {
        bw.write(line);
        bw.newLine();
      }

      /* Append missing part */

      bw.write(languageSection);
      bw.newLine();
      bw.write(endOfFile);
      bw.flush();

      br.close();
      bw.close();

      return true;
    }
    catch (FileNotFoundException e1)
    {
      error(e1.toString());
    }
    catch (IOException e2)
    {
      error(e2.toString());
    }

    return false;
  }


  /**
   * High level method: prepare all files needed by PageFlip.
   * 
   * @param dirIn Directory with files to put on web server.
   * @param list The list of image objects.
   * @param dirOut Directory to write file pagedata36.xml to.
   * @param lang The name of the language, e.g., 'en' or 'de'.
   */
  public void preparePageFlip(String dirIn, ANitemList list, String dirOut, String lang)
  {

    // The copy result is ignored. The XML is generated even when the support files could not be
    // copied.
    copyPageFlipFiles(dirIn, dirOut);

    debug("generatePageFlipXml...");

    if (!generatePageFlipXml(list, dirIn, dirOut, lang))
    {
      error("preparePageFlip, could not generate page file pagedata36.xml");
    }

  }


  /**
   * Emit an HTML section for an image.
   * 
   * @param currentPage The page number.
   * @param fn The file name for the image. 
   * @param blankpage True if it is the blank image.
   * @param margintop Top margin in pixels, used only if positive.
   * @return The HTML code for the section.
   */
  private String emitImg(int currentPage, String fn, boolean blankpage, int margintop)
  {

    String ls = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer();

    // Odd page numbers above zero align left and all others align right, so page 0 is always
    // right-aligned. This gives alternating left and right pages in the spread.
    if (currentPage > 0 && ANbase.odd(currentPage))
    {
      sb.append("<div align=\"left\">").append(ls);
    }
    else
    {
      sb.append("<div align=\"right\">").append(ls);
    }

    String style = "";

    // A blank page with known maxima is sized to the largest image so the spread keeps its shape.
    // For a blank page the margin is then ignored. A non-blank page takes the margin only when it
    // is positive.
    if (blankpage && maxImageWidth > 0 && maxImageHeight > 0)
    {
      style = " style=\"width:" + maxImageWidth + "px;" + " height:" + maxImageHeight + "px; \"";
    }
    else
    {
      if (margintop > 0)
      {
        style = " style=\"margin-top:" + margintop + "px;\"";
      }
    }

    sb.append("  <img " + style + " src=\"" + fn + "\" />").append(ls);
    sb.append("</div>").append(ls);
    return sb.toString();
  }


  /**
   * Copy the blank and error page images needed by PageFlip5.
   * 
   * @param dirIn Directory name to copy from.
   * @param dirOut Directory name to copy to.
   * @return True if both files were copied.
   */
  private boolean copyPageFlip5Files(String dirIn, String dirOut)
  {

    String msg = "Copying PageFlip HTML5 files from '" + dirIn + "' to '" + dirOut;
    int i = 0;

    if (istDirWriteable(dirOut))
    {
      // The error image is only tried after the blank image copies. i reaches 1 only when both
      // succeed.
      if (copyFile("blankPage.png", dirIn, dirOut))
      {
        if (copyFile("errorPage.png", dirIn, dirOut))
        {
          i++;
        }
      }
    }

    if (i == 1)
    {
      debug(msg + "' successful");
    }

    else
    {
      debug(msg + "' unsuccessful");
    }

    return (i == 1);
  }


  /**
   * Helper to generate HTML code for blank page for PageFlip5.
   * 
   * @param pg The page number (0-based).
   * @param p The relative pool path.
   * @param blankname Name of the blank page.
   * @param ls Line separator.
   */
  private void appendBlankPage5(StringBuffer sb, int pg, String p, String blankname, String ls)
  {
    sb.append("<div class=\"page\" data-thumbnail-image=\"" + blankname + "\">" + ls);
    sb.append(emitImg(pg, p + blankname, true, -1));
    sb.append("</div>" + ls);
  }


  /**
   * Helper to generate HTML code for regular page for PageFlip5.
   * 
   * @param pg The page number (0-based).
   * @param poolname The relative pool path.
   * @param blankname Name of the blank page.
   * @param obj The corresponding image object.
   * @param ls Line separator.
   */
  private void appendRegularPage5(StringBuffer sb, ANimageTab itab, String dirIn, int pg, String poolname, String blankname, ANitemObject obj,
                                  String ls)
  {

    // A null object adds nothing here. The caller already emits a blank page for null slots.
    if (obj == null)
    {
      return;
    }

    boolean isblank = false;
    String name = null;
    String hiresname = null;

    isblank = false;
    name = obj.getOvwNamePF();
    hiresname = obj.getHiResOvwNamePF();

    if (name == null || name.length() <= 0)
    {
      name = blankname;
      hiresname = name;
      isblank = true;
    }

    int w = -1;
    int h = -1;

    int margintop = 0;
    h = 0;
    // The key must be built the same way as in getMaxWH, with the same pool prefix and blank name,
    // or getH will miss the entry. Both callers pass the error name when obj.likeAnError() is
    // true.
    String key = buildTabKey(dirIn, poolname, blankname, obj);
    h = itab.getH(key);
    // When the table has no positive height for this key, the page is treated as full height. The
    // centring step then computes no margin for it.
    if (h <= 0)
    {
      h = maxImageHeight;
    }

    String nameHiRes = "";
    String nameLowRes = "";

    nameLowRes = ANencoding.urlEscapeKeepingForwardSlashURI(name);
    if (hasHiRes(obj))
    {
      nameHiRes = ANencoding.urlEscapeKeepingForwardSlashURI(hiresname);
    }
    else
    {
      nameHiRes = "";
    }

    String imglow = null;
    String imghi = null;

    imglow = poolname + nameLowRes;
    if (hasHiRes(obj))
    {
      imghi = poolname + nameHiRes;
    }

    sb.append("<div class=\"page\" data-thumbnail-image=\"" + imglow + "\">" + ls);
    String img = imglow;
    {
      if (hasHiRes(obj))
      {
        img = imghi;
      }
    }

    // center smaller images vertically
    if (h > 0 && maxImageHeight > h)
    {
      // Vertical centring: the gap is split evenly above and below, and integer division drops the
      // odd pixel. With a max height of 1000 and this page at 800, the top margin is (1000 - 800)
      // / 2 = 100 px.
      margintop = (maxImageHeight - h) / 2;
    }

    sb.append(emitImg(pg, img, isblank, margintop));
    sb.append("</div>" + ls);
  }


  /**
   * Generate various sections specific for PageFlip5.
   * Add the 'Page Order Section'.
   * 
   * @param list The list of image objects.
   * @return The section to add to the html file.
   */
  private String generatePageOrderSectionPageFlip5(ANimageTab itab, ANitemList list, String dirIn, String relPoolDir)
  {


    maxImageWidth = -1;
    maxImageHeight = -1;

    minPagenum = 99999;
    maxPagenum = -1;


    String ls = System.getProperty("line.separator");
    // The pool prefix ends with the platform separator and is used both in table keys and in img
    // src paths.
    String p = relPoolDir + File.separatorChar;
    String blankname = "blankPage.png";
    String errorname = "errorPage.png";
    // This fills the image table and sets maxImageWidth and maxImageHeight. It has to run before
    // the page loop, because emitImg and the centring in appendRegularPage5 read those fields. If
    // itab is null, it returns null and leaves both maxima at -1.
    itab = getMaxWH(itab, list, dirIn, p, blankname, errorname);

    StringBuffer sb = new StringBuffer();

    // get min and max page numbers
    getMinMaxPagenum(list);

    for (int pg = 0; pg < list.size(); pg++)
    {
      String myblankname = blankname;
      ANitemObject obj = (ANitemObject) list.get(pg);
      if (obj == null)
      {
        debug("generatePageOrderSectionPageFlip5, added blank page for missing page " + pg);
        appendBlankPage5(sb, pg, p, myblankname, ls);
      }
      else
      {
        if (obj.likeAnError())
        {
          myblankname = errorname;
        }
        debug("generatePageOrderSectionPageFlip5, adding regular page " + pg + " with obj ID " + obj.getId());
        appendRegularPage5(sb, itab, dirIn, pg, p, myblankname, obj, ls);

      }
    }

    return sb.toString();
  }


  /**
   * Generate the html file for PageFlip5.
   * Construct the 'Page Order Section' of section.
   * 
   * @param list The list of image objects.
   * @param dirIn Directory to write file pageflip5_book.html to.
   * @param dirOut Not used.
   * @param lang Not used.
   * @return True if successful.
   */

  private boolean generatePageFlip5Book(ANimageTab itab, ANitemList list, String dirIn, String dirOut, String relPoolDir, String lang)
  {

    // The HTML book is written into dirIn, not dirOut.
    String nameOut = dirIn + File.separatorChar + "pageflip5_book.html";
    debug("###### generatePageFlip5Book, nameOut=" + nameOut);

    String text = generatePageOrderSectionPageFlip5(itab, list, dirIn, relPoolDir);
    // The snippet is kept even if the file write below fails, so getHTML still returns it.
    myhtml = text;

    try
    {

      BufferedWriter bw = new BufferedWriter(new FileWriter(nameOut));

      bw.write(text);

      bw.flush();
      bw.close();

      return true;
    }
    catch (FileNotFoundException e1)
    {
      error(e1.toString());
    }
    catch (IOException e2)
    {
      error(e2.toString());
    }

    return false;
  }


  public String getHTML()
  {
    return myhtml;
  }


  /**
   * High level method: prepare all files needed by the embedded quasi-PageFlip.
   * 
   * @param dirIn Directory with files to put on web server.
   * @param list The list of image objects.
   * @param dirOut Directory to copy the blank and error page images to.
   * @param lang The name of the language, e.g., 'en' or 'de'.
   */
  public void preparePageFlip5(ANimageTab itab, String dirIn, ANitemList list, String dirOut, String relPoolDir, String lang)
  {

    // The copy result is ignored. The book is generated regardless of whether the blank and error
    // images were copied.
    copyPageFlip5Files(dirIn, dirOut);

    debug("generatePageFlip5Book...");

    if (!generatePageFlip5Book(itab, list, dirIn, dirOut, relPoolDir, lang))
    {
      error("preparePageFlip5, could not generate page file pageflip5_book.html");
    }
  }

}

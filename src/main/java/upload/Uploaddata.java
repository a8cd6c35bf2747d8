/*
 * Holds a user's upload list and the Userdata it belongs to, and builds the strings the upload
 * pages show. Static helpers build the accepted content types by merging the built-in PDF, image
 * and optionally archive types with the server-configured type through includeFormat. The getHtml
 * methods read the upload list and the user's language, falling back to German while no Userdata
 * has been set.
 */
package upload;

import dradanix.Userdata;

import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;

import lists.ANuploadedFileList;

/**
 * class Uploaddata
 * holds user specific data like upload list.
 */
public class Uploaddata implements Serializable
{
  private static final String sectionN = "Uploaddata";

  public static final String CONTENT_TYPE_PDF = "application/pdf,image/jpeg,image/tiff";
  public static final String CONTENT_TYPE_ARCHIV = "application/tar,application/x-tar,application/zip";

  Userdata ud = null;
  private ANuploadedFileList uploadlist = new ANuploadedFileList();

  /**
   * The language of ud is logged here, so ud must not be null.
   */
  public void setUserdata(Userdata ud)
  { this.ud = ud;
    debug("setUserdata, lang="+ud.lang());
  }

  private static void debug(String msg)
  { ANlogger.debug("Uploaddata: "+msg);
  }
  private static void warn(String msg)
  { ANlogger.warn("Uploaddata: "+msg);
  }
  private String getMsg(String lang, String msgID)
  { return LanguageBundle.getMsg(lang, "Uploaddata", msgID);
  }

  /* general helper functions */
  public static String includeFormat(String base, String toBeIncluded)
  { if (base == null || base.equals(""))
    { return toBeIncluded;
    }
    // Appends each comma-separated entry that does not already occur as a substring, so including
    // "image/png,application/pdf" in "application/pdf" gives "application/pdf,image/png".
    String res = base;
    String[] splitted = toBeIncluded.split(",");
    for (int i=0; i < splitted.length; i++)
    { if (res.indexOf(splitted[i]) < 0)
      {
        res = res+","+splitted[i];
      }
    }
    return res;
  }
  /**
   * Removes the first occurrence of each entry; for "a,b,c" removing "b" gives "a," plus "c",
   * which is "a,c", and removing the last entry "c" also cuts its leading comma, giving "a,b".
   */
  public static String excludeFormat(String base, String toBeExcluded)
  { if (base == null || base.equals(""))
    { return base;
    }
    String res = base;
    String[] splitted = toBeExcluded.split(",");
    for (int i=0; i < splitted.length; i++)
    { int start = res.indexOf(splitted[i]);
      // Any match, including an entry at position 0, is removed.
      if (start >= 0)
      { int end = res.indexOf(',', start+splitted[i].length());
        if (end < 0) // last entry: drop it together with its leading comma
          res = (start > 0) ? res.substring(0, start-1).trim() : "";
        else
          res = res.substring(0, start).trim()+res.substring(end+1).trim();
      }
    }
    return res;
  }

  /* end of general helper functions */

  public static String getSpecifiedFormats(Userdata ud, boolean withArchives)
  { String contentType = "";
    // A non-empty server-configured content type is merged into these defaults; otherwise the
    // defaults are used unchanged.
    String defaultContentType = CONTENT_TYPE_PDF;
    if (withArchives)
    {
      defaultContentType = defaultContentType+","+CONTENT_TYPE_ARCHIV;
    }
    String serverCfgContentType = null;
    if (ud.sd() != null)
    { serverCfgContentType = ud.sd().getContentType();
    }
    if (serverCfgContentType != null && !serverCfgContentType.equals(""))
    { contentType = includeFormat(defaultContentType, serverCfgContentType);
    }
    else
    { contentType = defaultContentType;
    }
    // Added in every case after the merge, so the result always ends with the generic binary type.
    contentType = contentType+",application/octet-stream"; // append also this general type

    debug("getSpecifiedFormats, returned contenttype="+contentType);
    return contentType;
  }

  /**
   * Returns a fixed semicolon-separated list; ud is not used.
   */
  public static String getSpecifiedFormatsSuffixes(Userdata ud, boolean withArchives)
  { String suffixes = "*.pdf;*.jpg;*.tif";
    if (withArchives)
    {
      suffixes = suffixes+";*.zip;*.tar";
    }
    return suffixes;
  }

  public ANuploadedFileList getUploadList()
  { return uploadlist;
  }

  //  ############### M E T H O D S   F O R   U P L O A D   L I S T ########### -->

  private String emitNoUploadList()
  { String m = "";
    // Without Userdata the message is taken in German.
    if (ud == null)
      m = getMsg("German", "listEmpty");
    else
      m = getMsg(ud.lang(), "listEmpty");
    return "<h3 color=\"#FF0000\">"+m+"</h3>";
  }

  public String getHtml_lastname()
  {
    return "*.pdf";
  }

  public String getHtml_uploadlist()
  { String lang = "German";
    if (ud != null)
    { lang = ud.lang();
    }
    // A null or empty upload list gives an empty string.
    if (uploadlist == null || uploadlist.isEmpty())
    { return "";
    }
    return uploadlist.toHtml(lang);
  }

  public String getHtml_maxuploadsize()
  { return UploadServlet.getMaxUploadSizeStr();
  }

  public String getHtml_maxfilesize()
  { return ""+UploadServlet.getMaxFileSize();
  }

}

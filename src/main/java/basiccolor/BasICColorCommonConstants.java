/*
 * Shared string constants for formatting, file extensions, patch data markers, the servlet result
 * code, the multipart parameter names read by the servlet, and the mode codes.
 */
package basiccolor;

/**
 * Common constants of client servlet and applet.
 * 
 */
public class BasICColorCommonConstants {
   public static final String CHAR_QUOTATION_MARK="'";
   public static final String NEW_LINE="\n";
   public static final String TAB_FOUR_SPACES="    ";
   public static final String EMPTY_STRING="";
   public static final String FILE_EXT_XML="xml";
   public static final String FILE_EXT_HTML="html";
   public static final String PATCHES_BEGIN_DATA="BEGIN_DATA";
   public static final String PATCHES_END_DATA="END_DATA";
   /**
    * Written as the whole response line when the servlet succeeds; failures write a line starting
    * "servlet error:" instead.
    */
   public static final String SERVLET_RC_OK="ok";
   /**
    * Placeholder in uploaded file names that the servlet replaces with the session's company name
    * before mailing.
    */
   public static final String FILE_NAME_FIELD_COMPANY_NAME="#field2#";

   public static final String SERVLET_POST_PARAM_PROFILE_MONITOR="ProfileMonitor";
   public static final String SERVLET_POST_PARAM_PROFILE_CMYK="ProfileCMYK";
   public static final String SERVLET_POST_PARAM_PATCHES_FILE="PatchesFile";
   /**
    * Read by the servlet's getMode; a missing or non-numeric value falls back to validation.
    */
   public static final String SERVLET_POST_PARAM_REPORT_MODE="mode";
   public static final String SERVLET_POST_PARAM_REPORT_HOST_NAME="host";
   public static final String SERVLET_POST_PARAM_REPORT_USER_NAME="user";
   public static final String SERVLET_POST_PARAM_REPORT_MONITOR_INDEX="monitor";
   public static final String SERVLET_POST_PARAM_REPORT_VALIDATION_FILE_PDF="filePdf";
   public static final String SERVLET_POST_PARAM_REPORT_VALIDATION_FILE_TXT="fileTxt";
   public static final String SERVLET_POST_PARAM_REPORT_VALIDATION_FILE_HTML="fileHtml";
   public static final String SERVLET_POST_PARAM_REPORT_VALIDATION_FILE_XML="fileXmlVal";
   public static final String SERVLET_POST_PARAM_REPORT_CALIBRATION_FILE_XML="fileXmlCal";

   /**
    * Compared as strings against the servlet's parsed mode, where "0" triggers a profile reset and
    * the XSL conversion of a single upload.
    */
   public static final String MODE_CALIBRATION="0";
   public static final String MODE_VALIDATION="1";
}

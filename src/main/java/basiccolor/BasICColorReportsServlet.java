/*
 * Handles multipart POST uploads of report files. It looks up the session Userdata and its
 * connected ANclient, parses the body, resets the profile in calibration mode, then mails the
 * files through sendReportMail with mode, company, user, host, monitor and a seconds timestamp. A
 * lone calibration upload is first transformed to HTML with an XSL stylesheet. Failures reach the
 * client as a plain-text "servlet error: ..." line rather than an HTTP error status, and success
 * writes "ok".
 */
package basiccolor;

import dradanix.ANclient;
import dradanix.Userdata;

import lansaRex.UnicodeBOMInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import third_party.multipartrequest.ServletMultipartRequest;

/**
 * Servlet to create calibration reports and send them over to DradaNix.
 * 
 */
@WebServlet(name = "BasICColorReportsServlet",
urlPatterns = {"/basiccolorreportsservlet"})
public class BasICColorReportsServlet extends HttpServlet {
    private static final long serialVersionUID = 6409896997520187865L;
    // Key under which Userdata sits in the session; getUserdata, getUserName and getCompanyname
    // all read it.
    private static final String SESSION_ATTRIBUTE_USERDATA="Userdata";
    // System property name whose value separates the web root from the stylesheet name.
    private static final String FILE_SEPARATOR="file.separator";
    private static final String FILE_PROTOCOL="file";
    private static final String TAB_TWO_SPACES="  ";
    private static final String XSL_TEMPLATE="BasICColorCalibration.xsl"; 
    
    // Integer form of the calibration mode, compared against getMode's parsed result in
    // getAttachments.
    private static final int MODE_CALIBRATION_INT = 0;

    public BasICColorReportsServlet() {
        super();
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        resp.setContentType("text/plain");
        PrintWriter out = resp.getWriter();
        Logger log = Logger.getLogger(this.getClass().getName());
        log.info("doPost entering");
        
        try {
            // The session user and connected client are checked before the body is parsed.
            Userdata ud=getUserdata(req,log);
            ANclient client=getANclient(ud,log);
            ServletMultipartRequest request=parseRequest(req,log);
            // getMode returns an int, so it is turned back into a string to compare with "0". The
            // reset happens before sendReports, so a later failure still leaves the profile reset.
            if (String.valueOf(getMode(request,log)).equals(BasICColorCommonConstants.MODE_CALIBRATION)){
               ud.getSolbevio().resetProfile(client);
            }
            sendReports(req,request,client,log);
            out.println(BasICColorCommonConstants.SERVLET_RC_OK);
        } catch (BasICColorException e) {
            String msg="error: "+e.getMessage();
            if (e.getCause()!=null)
                msg+=": "+e.getCause().getMessage();
            log.info(msg);
            out.println("servlet "+msg);
        }
        
        out.close();
        log.info("doPost exiting");
    }
    
    protected Userdata getUserdata(HttpServletRequest req,Logger log) throws BasICColorException {
        log.info("  getUserdata entering");
        HttpSession session=req.getSession();
        if (session==null)
            throw new BasICColorException("invalid session: session is null");

        // A new session carries no Userdata attribute, so this check rejects requests without a
        // prepared session.
        Userdata ud = (Userdata)session.getAttribute(SESSION_ATTRIBUTE_USERDATA);
        if (ud==null)
            throw new BasICColorException("invalid session: user data is null");
        log.info("  getUserdata exiting");
        return ud;
    }
    
    protected ANclient getANclient(Userdata ud,Logger log) throws BasICColorException{
        log.info("  getANclient entering");
        ANclient client=ud.getANserver();
        if (client==null)
            throw new BasICColorException("invalid session: ANclient is null");
        // The client must be both present and connected before anything is sent.
        if (!client.isConnected())
            throw new BasICColorException("invalid session: ANclient is not connected");
        log.info("  getANclient exiting");
        return client;
    }
       
    protected ServletMultipartRequest parseRequest(HttpServletRequest req,Logger log) throws BasICColorException{
        log.info("  parseRequest entering");
        ServletMultipartRequest request;
        try {
            // Integer.MAX_VALUE is passed as the size limit, together with the request's own
            // character encoding. Parse failures of either kind are wrapped with their cause.
            request=new ServletMultipartRequest(
                req,
                Integer.MAX_VALUE,
                req.getCharacterEncoding()
            );
        } catch (IllegalArgumentException e) {
            throw new BasICColorException("error when parsing request",e);
        }catch (IOException e) {
            throw new BasICColorException("error when parsing request",e);
        }
        
        // A request without any file part is rejected.
        if (!request.getFileParameterNames().hasMoreElements())
            throw new BasICColorException("no files received");
        log.info("  parseRequest exiting");
        return request;
    }
    
    private void sendReports(
        HttpServletRequest req,
        ServletMultipartRequest request, 
        ANclient client,
        Logger log
    ) 
    throws BasICColorException{
        log.info("  sendReports entering");
        // Fetched once so the same value serves as the mail field and as the file-name placeholder
        // replacement.
        String companyName=getCompanyname(req,log);
        // Arguments are evaluated left to right, so the values are logged in that order and
        // getAttachments, which reads the uploads, runs last. Any exception among them prevents
        // the mail.
        client.sendReportMail(
            getMode(request,log),
            companyName,
            getUserName(req,request,log),
            getHostName(request,log),
            getMonitor(request,log),
            new Long(System.currentTimeMillis()/1000).intValue(),
            getAttachments(request,log,companyName)
        );
        log.info("  sendReports exiting");
    }
    
    private Vector<BasICColorReportAttachmentObject> getAttachments(ServletMultipartRequest request,Logger log, String companyName) throws BasICColorException {
        Vector<BasICColorReportAttachmentObject> out=new Vector<BasICColorReportAttachmentObject>();
        Enumeration<String> files=request.getFileParameterNames();
        while (files.hasMoreElements()) {
            String key=files.nextElement();
            String dsn = request.getBaseFilename(key);
            // For example, an upload named "#field2#_report.xml" becomes "<company>_report.xml".
            dsn = dsn.replace(
               BasICColorCommonConstants.FILE_NAME_FIELD_COMPANY_NAME,
               companyName
            );

            // Each upload is read fully into memory.
            byte[] file=getInputStreamAsByteArray(request.getFileContents(key));
            BasICColorReportAttachmentObject attach=new BasICColorReportAttachmentObject(dsn,file);
            out.add(attach);
        }
        // Conversion is tried only for exactly one file in mode 0. getMode is called again here,
        // so the mode is logged a second time.
        if (out.size()==1 && getMode(request,log)==BasICColorReportsServlet.MODE_CALIBRATION_INT)
        {
            BasICColorReportAttachmentObject in=out.firstElement();
            BasICColorReportAttachmentObject html=getCalibrationReportAsHtml(in,log);
            // The converter returns the very same object on failure, so reference inequality means
            // the HTML was produced.
            if (in != html) 
            {// create html report was successful, so replace xml report by html report
                out.removeAllElements();
                out.add(html);
            }
        }
        log.info("  "+out.size()+" attachments received");

        return out;
    }

    private BasICColorReportAttachmentObject getCalibrationReportAsHtml(
        BasICColorReportAttachmentObject in, Logger log
    ) 
    {
       log.info("  getCalibrationReportAsHtml entering");
       try 
       {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          TransformerFactory tFactory = TransformerFactory.newInstance();
          // the uploaded report must not pull in external DTDs or entities
          try {
             tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
          } catch (IllegalArgumentException e) {
             // The transformation still continues; only this log line records it.
             log.info("getCalibrationReportAsHtml: external DTD access cannot be restricted");
          }
          InputStream is=new ByteArrayInputStream(in.getData());
          // The byte-order mark is skipped so the XML parser sees the declaration first.
          UnicodeBOMInputStream bis = new UnicodeBOMInputStream(is);
          bis.skipBOM();
          Source xmlSource = new StreamSource(bis);
          // The stylesheet is read from the web application's real path on disk as a file: URL. If
          // the path or file is unavailable, opening it throws, and the catch below handles it.
          String ctx=getServletContext().getRealPath("")+System.getProperty(BasICColorReportsServlet.FILE_SEPARATOR);
          Source xslSource = new StreamSource(new URL(BasICColorReportsServlet.FILE_PROTOCOL,"",ctx+BasICColorReportsServlet.XSL_TEMPLATE).openStream());
          Transformer transformer = tFactory.newTransformer(xslSource);
          transformer.transform(xmlSource, new StreamResult(out));
          String dsn = in.getName();
          // "report.xml" loses its last three characters and becomes "report.html". Other names
          // are kept unchanged even though the content is now HTML.
          if (dsn.endsWith(BasICColorCommonConstants.FILE_EXT_XML))
          {
             dsn = dsn.substring(0,dsn.length()-3);
             dsn += BasICColorCommonConstants.FILE_EXT_HTML;
          }
          log.info("  getCalibrationReportAsHtml exiting");
          return new BasICColorReportAttachmentObject(dsn,out.toByteArray());
       }
       catch (Exception e) 
       {
          // Any failure, including parsing, a missing stylesheet or the transform, falls back to
          // the original attachment, so the mail is still sent.
          log.info("getCalibrationReportAsHtml error: "+e.toString());
          return in;
       }
    }

    private String getHostName(ServletMultipartRequest req,Logger log){
        String host=req.getURLParameter(BasICColorCommonConstants.SERVLET_POST_PARAM_REPORT_HOST_NAME);
        if (host==null)
            host="";
        log.info("  --host name: "+getStringInQuotationMarks(host));
        return host;
    }
    
    private String getUserName(HttpServletRequest req,ServletMultipartRequest request,Logger log) throws BasICColorException {
        HttpSession session=req.getSession();
        if (session==null)
            throw new BasICColorException("invalid session: session is null");

        Userdata ud = (Userdata)session.getAttribute(SESSION_ATTRIBUTE_USERDATA);
        if (ud==null)
            throw new BasICColorException("invalid session: user data is null");

        // The session username is preferred. The "user" URL parameter is used only when it is null
        // or empty, and a still-null value becomes "".
        String user=ud.getUserInfos().getUsername();
        if (user==null||user.equals(""))
            user=request.getURLParameter(BasICColorCommonConstants.SERVLET_POST_PARAM_REPORT_USER_NAME);
        if (user==null)
            user="";
        log.info("  --user name: "+getStringInQuotationMarks(user));
        return user;
    }
    
    // Copies the stream in 1024-byte chunks until read returns -1, leaving the stream open.
    protected byte[] getInputStreamAsByteArray(InputStream is) throws BasICColorException{
        int size=1024;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[size];
        int len;
        try {
            while ((len = is.read(buf,0,size)) != -1)
                bos.write(buf,0,len);
            bos.flush();
        } catch (IOException e) {
        throw new BasICColorException("cannot read uploaded file",e);
        }
        
        buf=bos.toByteArray();
        return buf;
    }

    private int getMonitor(ServletMultipartRequest req,Logger log){
        // parseInt(null) also throws NumberFormatException, so both a missing and a non-numeric
        // parameter leave the default monitor 1.
        int mon=1;
        try{
           mon=Integer.parseInt(req.getURLParameter(BasICColorCommonConstants.SERVLET_POST_PARAM_REPORT_MONITOR_INDEX));
        }catch (NumberFormatException e)
        {
            /* no number - set default values */
        }
        log.info("  --monitor: "+getStringInQuotationMarks(String.valueOf(mon)));
        return mon;
    }
    
    private int getMode(ServletMultipartRequest req,Logger log){
        // Starts at 1 (validation), and the catch sets that same value again, so only a numeric
        // parameter changes it.
        int mode=1;
        try{
            mode=Integer.parseInt(req.getURLParameter(BasICColorCommonConstants.SERVLET_POST_PARAM_REPORT_MODE));
        } catch (NumberFormatException e){
            /* default to validation */
            mode = Integer.parseInt(
               BasICColorCommonConstants.MODE_VALIDATION
            );
        }
        log.info("  --mode: "+getStringInQuotationMarks(String.valueOf(mode)));
        return mode;
    }
    
    private String getCompanyname(HttpServletRequest req,Logger log) throws BasICColorException {
        HttpSession session=req.getSession();
        if (session==null)
            throw new BasICColorException("invalid session: session is null");

        Userdata ud = (Userdata)session.getAttribute(SESSION_ATTRIBUTE_USERDATA);
        if (ud==null)
            throw new BasICColorException("invalid session: user data is null");

        // A null company becomes "", so the file-name placeholder is then replaced by nothing.
        String company=ud.getUserInfos().getCompany();
        if (company==null)
            company="";
        log.info("  --company name: "+getStringInQuotationMarks(company));
        return company;
    }
    
    private String getStringInQuotationMarks(String in){
        return BasICColorCommonConstants.CHAR_QUOTATION_MARK+in+BasICColorCommonConstants.CHAR_QUOTATION_MARK;
    }
    
    // Builds one line per uploaded file with its base name and byte size.
    private String echoRequest(ServletMultipartRequest request,Logger log){
        log.info("  echoRequest entering");
        StringBuffer sb=new StringBuffer();
        Enumeration<String> files=request.getFileParameterNames();
        while (files.hasMoreElements()) {
            String key=files.nextElement();
            String dsn = request.getBaseFilename(key);
            long size = request.getFileSize(key);
            sb.append(dsn + " is " + size + " bytes long\n");
        }
        log.info("  echoRequest exiting");
        return sb.toString();
    }

}

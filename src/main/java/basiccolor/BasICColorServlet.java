/*
 * Answers an upload of a patches file and two colour profiles with the monitor RGB values of each
 * CMYK patch, all as plain text. doPost gets the user data, server client and parsed multipart
 * request from inherited helpers, reads the patches with getPatches, and passes their colours with
 * the bytes of both profiles to the client's transformColors. Each failure on that path is raised
 * as a BasICColorException, so the one catch turns it into a single error line in place of the
 * answer.
 */
package basiccolor;

import dradanix.ANclient;
import dradanix.Userdata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import third_party.multipartrequest.ServletMultipartRequest;

/**
 * Servlet giving the applet the monitor RGB values of the CMYK patches: the patches of the posted
 * patches file are transformed by the server from the posted CMYK profile into the posted monitor
 * profile. Answers "ok", a line break and one line per patch (sample id, sample location, control,
 * R, G, B), or an error message.
 * 
 */
@WebServlet(name = "BasICColorServlet",
urlPatterns = {"/basiccolorservlet"})
public class BasICColorServlet extends BasICColorReportsServlet {
    private static final long serialVersionUID = -3204478816353911521L;
    private static final String TAB="\t";

    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        resp.setContentType("text/plain");
        PrintWriter out = resp.getWriter();
        Logger log = Logger.getLogger(this.getClass().getName());
        log.info("doPost entering");

        try {
            Userdata ud=getUserdata(req,log);
            ANclient client=getANclient(ud,log);
            ServletMultipartRequest request=parseRequest(req,log);
            Vector<BasICColorCMYKPatches> patches=getPatches(request,log);
            // Colours are added in patch order, so element i of the result belongs to patch i.
            Vector colors=new Vector();
            for (int i=0;i<patches.size();i++)
                colors.add(patches.get(i).getColors());
            Vector<int[]> rgb=client.transformColors(
                getFile(request,BasICColorCommonConstants.SERVLET_POST_PARAM_PROFILE_CMYK),
                getFile(request,BasICColorCommonConstants.SERVLET_POST_PARAM_PROFILE_MONITOR),
                colors
            );
            // A null result or a different count would misalign patches and RGB rows, so it is
            // rejected before "ok" is written and no partial answer goes out.
            if (rgb==null || rgb.size()!=patches.size())
                throw new BasICColorException("transformation of the patches failed");
            out.println(BasICColorCommonConstants.SERVLET_RC_OK);
            for (int i=0;i<patches.size();i++) {
                BasICColorCMYKPatches p=patches.get(i);
                int[] c=rgb.get(i);
                // Only the first three values of each returned array are written, e.g. "A1 1 0 128
                // 64 255" with tabs between fields.
                out.println(p.getSampleId()+TAB+p.getSampleLoc()+TAB+p.getControl()+TAB+c[0]+TAB+c[1]+TAB+c[2]);
            }
        } catch (BasICColorException e) {
            String msg="error: "+e.getMessage();
            // The cause is appended, e.g. "error: cannot read uploaded file ...: " followed by the
            // IOException's message.
            if (e.getCause()!=null)
                msg+=": "+e.getCause().getMessage();
            log.info(msg);
            // An error answer has no "ok" line, so the first line tells the client which case it
            // got.
            out.println("servlet "+msg);
        }

        // Only reached after success or a BasICColorException; other exceptions leave doPost
        // before this line.
        out.close();
        log.info("doPost exiting");
    }

    private byte[] getFile(ServletMultipartRequest request,String key) throws BasICColorException{
        InputStream is=request.getFileContents(key);
        if (is==null)
            throw new BasICColorException("file "+key+" not received");
        return getInputStreamAsByteArray(is);
    }

    /**
     * The patches are the lines between BEGIN_DATA and END_DATA of the patches file:
     * sample id, sample location, control, C, M, Y, K (per cent).
     */
    private Vector<BasICColorCMYKPatches> getPatches(ServletMultipartRequest request,Logger log) throws BasICColorException{
        Vector<BasICColorCMYKPatches> out=new Vector<BasICColorCMYKPatches>();
        try {
            InputStream is=request.getFileContents(BasICColorCommonConstants.SERVLET_POST_PARAM_PATCHES_FILE);
            if (is==null)
                throw new BasICColorException("file "+BasICColorCommonConstants.SERVLET_POST_PARAM_PATCHES_FILE+" not received");
            BufferedReader br=new BufferedReader(new InputStreamReader(is,"UTF-8"));
            // Lines before BEGIN_DATA are skipped; END_DATA stops reading even if it comes first,
            // which leaves no patches.
            boolean data=false;
            String line;
            while ((line=br.readLine())!=null) {
                line=line.trim();
                if (line.equals(BasICColorCommonConstants.PATCHES_BEGIN_DATA))
                    data=true;
                else if (line.equals(BasICColorCommonConstants.PATCHES_END_DATA))
                    break;
                else if (data && line.length()>0) {
                    // Fields are split on any run of whitespace, so "A1 1 0 10 20 30 0" gives
                    // seven fields.
                    String[] f=line.split("\\s+");
                    // Fewer than seven fields is an error; fields after the seventh are ignored.
                    if (f.length<7)
                        throw new BasICColorException("invalid patch "+BasICColorCommonConstants.CHAR_QUOTATION_MARK+line+BasICColorCommonConstants.CHAR_QUOTATION_MARK);
                    out.add(new BasICColorCMYKPatches(f[0],f[1],f[2],f[3],f[4],f[5],f[6]));
                }
            }
            br.close();
        } catch (IOException e) {
            // Read errors are wrapped with their cause so the caller's message includes it.
            throw new BasICColorException("cannot read uploaded file "+BasICColorCommonConstants.SERVLET_POST_PARAM_PATCHES_FILE,e);
        }
        // A file without data lines is refused here rather than sent on to the transformation.
        if (out.size()==0)
            throw new BasICColorException("no patches received");
        log.info("  "+out.size()+" patches received");
        return out;
    }
}

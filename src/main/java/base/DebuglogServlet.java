/*
 * Relays log messages sent by browser-side JavaScript to the server log. A GET to /debuglog
 * carries section, msgtype and msg parameters; processIt chooses a log level from msgtype and
 * writes the message through ANlogger under the section name, and the request is then answered
 * through sendResult with an empty result.
 */
package base;

import dradanix.BaseHttpServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class DebuglogServlet
 */


@WebServlet(name ="Debuglog", urlPatterns={"/debuglog"})

public class DebuglogServlet extends BaseHttpServlet {
	private final static String sectionN = "DebuglogServlet";
	
	public DebuglogServlet() {
		super(sectionN);
	}


    private static void debug(String section, String msg) {
      ANlogger.debug(section + ": " + msg);
    }

    private static void error(String section, String msg) {
          ANlogger.error(section + ": " + msg);
    }
 
    private static void info(String section, String msg) {
        ANlogger.info(section + ": " + msg);
    }
    
    private void processIt(HttpServletRequest request) {
        String section = getEncodedString(request, "section");
        String msgtype = getEncodedString(request, "msgtype");
        String msg = getEncodedString(request, "msg");
          
        // A caller-supplied section gets a (JavaScript) suffix, so Motor becomes
        // Motor(JavaScript); a missing or empty section falls back to this servlet's name.
        if((section != null) && (section.length() > 0)) {
            section += "(JavaScript)";
        } else {
            section = sectionN;
        }
        
        // The comparisons start from the literal, so a missing msgtype causes no exception and,
        // like any value other than debug or error, is logged at info level.
        if("debug".equals(msgtype)) {
          debug(section, msg);
        } else if("error".equals(msgtype)) {
          error(section, msg);
        } else {
          info(section, msg);
        }
    }
    
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    debug("#### doGet()...");
		HttpSession httpSession = request.getSession();
	    if(httpSession == null) {
	        return; 
	    }
	    
		
	    processIt(request);
	    

		sendResult(response, "");
	}
}

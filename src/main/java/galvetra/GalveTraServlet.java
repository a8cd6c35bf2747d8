package galvetra;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.Userdata;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

/**
 * small helper servlet which reads the station correction values from the request and
 * passes them as display correction to the server connection of the current topic.
 * answers "ok" or an error message as plain text
 *
 */
@WebServlet(name="GalveTraServlet",urlPatterns={"/stationcorrectionservlet"} )
public class GalveTraServlet extends HttpServlet{

	private static final long serialVersionUID = -6586670714805534689L;

	private static final String SESSION_ATTRIBUTE_USERDATA = "Userdata";
	private static final String TAB_TWO_SPACES = "  ";
	
	
	/**
	 * 
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)throws ServletException, IOException 
	{
		// Errors are written into the body as "error: ..." text. The HTTP status is not changed,
		// so callers must check whether the body equals "ok".
		pResponse.setContentType("text/plain");
		// return text == single string ok or a string with the error message
        PrintWriter pw = pResponse.getWriter();
		Logger log = Logger.getLogger(this.getClass().getName());
		
		log.info("doGet entering");
		
		// The order matters. The monitor profile is checked before the connection lookup, and
		// every parameter is validated before anything is sent. A failure in any step means
		// setDisplayCorrection is never called.
		try
		{
			Userdata ud = getUserdata(pRequest, log);
			checkMonitorProfileLoaded(ud, log);
			ANclient client = getANclientForTopic(ud, log);
			GalveTraValues values = readParamsFromRequest(pRequest, log);
			setDisplayCorrection(client, values, log);
			pw.print(GalveTraCommonConstants.SERVLET_RC_OK);
		}
		catch (GalveTraException se)
		{
			String errorStr = "error: " + se.getMessage();
			// When there is a cause, the reply becomes "error: <message>: <cause message>".
			if (se.getCause() != null)
			{
				errorStr += ": " + se.getCause().getMessage();
			}
			
			log.info(errorStr);
			pw.print(errorStr);
		}

        pw.close();
        
		log.info("doGet exiting");
	}

	// Returns the Userdata stored in the session, or throws if it is absent.
	private Userdata getUserdata(HttpServletRequest pRequest, Logger log) throws GalveTraException
	{
		log.info(TAB_TWO_SPACES + "getUserdata entering");
		Userdata out = null;
		// getSession() creates a session when none exists. A new session therefore reaches the
		// "user data is null" branch, not the "session is null" one.
		HttpSession session = pRequest.getSession();
		Userdata ud = null;
		if (session !=null)
		{
			ud = (Userdata) session.getAttribute(SESSION_ATTRIBUTE_USERDATA );
			if (ud == null)
			{
				throw new GalveTraException("invalid session: user data is null");
			}
			else
			{
				out = ud;
			}
		}
		else
		{
			throw new GalveTraException("invalid session: session is null");
		}
		log.info(TAB_TWO_SPACES + "getUserdata exiting");
		return out;
	}

    /**
     * utility method used by others to get an server connection for the given topic
     * @param userdata
     * @param topic
     * @return the connection to the appropriate server, if there is a multi-server  setup
     *         otherwise this returns the unique default connection. If the topic is null,
     *         null is returned.
     */
    protected ANclient getServerConnection(Userdata userdata, ANtopicObject topic)
    {
    	// A null topic yields null, and getANclientForTopic reports that as "ANclient is null".
    	if (topic == null)
    	{
    		return null;
    	}
    	else
    	{
	        ANclient out = null;
	        ANclients srvConns = userdata.sd().srvConn();
	        
	        if(srvConns.multiServerMode())
	        {
	            // in multi-server setup search the connection with the right name
	            String serverName = topic.getServerName();
	            // The connection is looked up by the topic's server name. A null result is
	            // reported by the caller.
	            out = srvConns.searchConnection(serverName, true);
	        }
	        else
	        {
	            // in standard setup this is the (unique) default connection
	            out = srvConns.first();
	        }
	        return out;
    	}
    }

	// Resolves the current topic and returns its server connection. It throws unless the
	// connection exists and is connected.
	private ANclient getANclientForTopic(Userdata ud, Logger log) throws GalveTraException 
	{
		log.info(TAB_TWO_SPACES + "getANclientForTopic entering");
		ANclient out = null;
		
			if (ud == null)
			{
				throw new GalveTraException("invalid session: Userdata is null");
			}
			else
			{
				// The topic id comes from the solbevio state, but the type comes from the current
				// topic. Both must refer to the same topic for the lookup to succeed.
				String topicId = ud.getSolbevio().getTopicId();
				int topicType = ud.getTopic().getTopicType();
				ANtopicObject topic = ud.searchTopic(topicId, topicType);
				if (topic != null)
				{
					ANclient client = this.getServerConnection(ud, topic);
					if (client != null)
					{
						if (client.isConnected())
						{
							out = client;
						}
						else
						{
							throw new GalveTraException("invalid session: ANclient is not connected");
						}
					}
					else
					{
						throw new GalveTraException("invalid session: ANclient is null");
					}
				}
				else
				{
					throw new GalveTraException("invalid topic: ANtopicObject is null");
				}
			}
			
		log.info(TAB_TWO_SPACES + "getANclientForTopic exiting");
		return out;
	}
	
	// Fails on the first missing or empty parameter. Values are not range-checked or
	// number-checked here.
	private GalveTraValues readParamsFromRequest(HttpServletRequest pRequest, Logger log) throws GalveTraException
	{
		log.info(TAB_TWO_SPACES + "readParamsFromRequest entering");
		GalveTraValues out = new GalveTraValues();
		
		/*
		 * values
		 * 	wt	whiteTemperatur
		 *  wg	whiteGreen
		 *  rh	redHue
		 *  rs	redSaturation
		 *  gh	greenHue
		 *  gs	greenSaturation
		 *  bh	blueHue
		 *  bs	blueSaturation
		 */
		out.loadRequest(pRequest);
		out.printValues();
		log.info(TAB_TWO_SPACES + "readParamsFromRequest exiting");
		return out;
	}

	// Passes all eight values as doubles in the fixed order white temperatur, white green, then
	// hue/saturation for red, green, blue. A false result becomes an error reply.
	private void setDisplayCorrection(ANclient client, GalveTraValues pValues, Logger log)throws GalveTraException 
	{
		log.info(TAB_TWO_SPACES + "setDisplayCorrection entering");
		boolean rc  = client.setDisplayCorrection(
				pValues.getWhiteTemperaturAsDouble(), pValues.getWhiteGreenAsDouble(), 
				pValues.getRedHueAsDouble(), pValues.getRedSaturationAsDouble(),
				pValues.getGreenHueAsDouble(), pValues.getGreenSaturationAsDouble(),
				pValues.getBlueHueAsDouble(), pValues.getBlueSaturationAsDouble());
	
		if (!rc)
		{
			throw new GalveTraException("setDisplayCorrection returned false");
		}
		log.info(TAB_TWO_SPACES + "setDisplayCorrection exiting");
	}

	// Station correction requires a non-empty monitor ICC profile name. Null and "" are both
	// rejected.
	private void checkMonitorProfileLoaded(Userdata ud, Logger pLog) throws GalveTraException
	{
		pLog.info(TAB_TWO_SPACES + "checkMonitorProfileLoaded entering");
		String monProfile = ud.getSolbevio().getIccProfileName();
		if (monProfile == null || monProfile.equals(GalveTraCommonConstants.EMPTY_STRING))
		{
			throw new GalveTraException("the station correction functionality is only available with a loaded monitor profile");
		}
		else
		{
			pLog.info(TAB_TWO_SPACES + "monitor profile in use: '" + monProfile + "'");
		}
		pLog.info(TAB_TWO_SPACES + "checkMonitorProfileLoaded exiting");
	}

}

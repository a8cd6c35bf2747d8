/*
 * Holds eight correction values as strings, each starting at "0", and fills them from one of two
 * sources. Loading from a request is strict: the first missing or empty parameter throws a
 * GalveTraException naming that value, but the content is not checked as a number or range.
 * Loading from Properties is lenient: a missing, non-integer or out-of-range entry becomes "0",
 * with bounds -1000..1000 for the two white values and -20..20 for the six hue and saturation
 * values. GalveTraServlet loads from the request, logs the values with printValues, then reads the
 * AsDouble getters to send them to the server connection.
 */
package galvetra;

import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import third_party.multipartrequest.MultipartRequest;

public class GalveTraValues
{
	/**
	 * Initial value of every field, the fallback in getValue and getStringAsDouble, and the string
	 * that haveAllKeysTheDefaultValue compares against.
	 */
	private static final String DEFAULT_VALUE = "0";
	private static final String SEPARATOR = "; ";
	
	/**
	 * Inclusive bounds used only by loadProperties; request loading applies no range.
	 */
	private static final int VALUE_MIN_1000 = -1000;
	private static final int VALUE_MAX_1000 = 1000;
	private static final int VALUE_MIN_20 = -20;
	private static final int VALUE_MAX_20 = 20;

	private static final String LBL_WHITE_TEMPERATUR = "white temperatur";
	private static final String LBL_WHITE_GREEN = "white green";
	private static final String LBL_RED_HUE = "red hue";
	private static final String LBL_RED_SATURATION = "red saturation";
	private static final String LBL_GREEN_HUE = "green hue";
	private static final String LBL_GREEN_SATURATION = "green saturation";
	private static final String LBL_BLUE_HUE = "blue hue";
	private static final String LBL_BLUE_SATURATION = "blue saturation";
	/**
	 * Appended to a label to form the exception message, e.g. "red hue not valid/present in the
	 * request".
	 */
	private static final String LBL_ERROR = " not valid/present in the request";
	
	private String whiteTemperatur = DEFAULT_VALUE;
	private String whiteGreen = DEFAULT_VALUE;
	private String redHue = DEFAULT_VALUE;
	private String redSaturation = DEFAULT_VALUE;
	private String greenHue = DEFAULT_VALUE;
	private String greenSaturation = DEFAULT_VALUE;
	private String blueHue = DEFAULT_VALUE;
	private String blueSaturation = DEFAULT_VALUE;
	
	public GalveTraValues() 
	{
	}

	/**
	 * Reads the eight parameters in a fixed order and stops at the first one that fails
	 * checkString. Fields set before the failure keep their new values, so a partly loaded object
	 * is left behind. Text such as "abc" passes this check, is stored as is, and is later read as
	 * 0.0 by the AsDouble getters.
	 */
	public void loadRequest(HttpServletRequest pRequest) throws GalveTraException
	{
		String s = pRequest.getParameter(GalveTraCommonConstants.REQ_PARAM_WHITE_TEMPERATUR);
		if (this.checkString(s))
		{
			this.setWhiteTemperatur(s);
		}
		else
		{
			throw new GalveTraException(LBL_WHITE_TEMPERATUR + LBL_ERROR);
		}
		
		s = pRequest.getParameter(GalveTraCommonConstants.REQ_PARAM_WHITE_GREEN);
		if (this.checkString(s))
		{
			this.setWhiteGreen(s);
		}
		else
		{
			throw new GalveTraException(LBL_WHITE_GREEN + LBL_ERROR);
		}
		
		s = pRequest.getParameter(GalveTraCommonConstants.REQ_PARAM_RED_HUE);
		if (this.checkString(s))
		{
			this.setRedHue(s);
		}
		else
		{
			throw new GalveTraException(LBL_RED_HUE + LBL_ERROR);
		}
		
		s = pRequest.getParameter(GalveTraCommonConstants.REQ_PARAM_RED_SATURATION);
		if (this.checkString(s))
		{
			this.setRedSaturation(s);
		}
		else
		{
			throw new GalveTraException(LBL_RED_SATURATION + LBL_ERROR);
		}
		
		s = pRequest.getParameter(GalveTraCommonConstants.REQ_PARAM_GREEN_HUE);
		if (this.checkString(s))
		{
			this.setGreenHue(s);
		}
		else
		{
			throw new GalveTraException(LBL_GREEN_HUE + LBL_ERROR);
		}
		
		s = pRequest.getParameter(GalveTraCommonConstants.REQ_PARAM_GREEN_SATURATION);
		if (this.checkString(s))
		{
			this.setGreenSaturation(s);
		}
		else
		{
			throw new GalveTraException(LBL_GREEN_SATURATION + LBL_ERROR);
		}
		
		s = pRequest.getParameter(GalveTraCommonConstants.REQ_PARAM_BLUE_HUE);
		if (this.checkString(s))
		{
			this.setBlueHue(s);
		}
		else
		{
			throw new GalveTraException(LBL_BLUE_HUE + LBL_ERROR);
		}
		
		s = pRequest.getParameter(GalveTraCommonConstants.REQ_PARAM_BLUE_SATURATION);
		if (this.checkString(s))
		{
			this.setBlueSaturation(s);
		}
		else
		{
			throw new GalveTraException(LBL_BLUE_SATURATION + LBL_ERROR);
		}
	}
	
	/**
	 * Same sequence and messages as the HttpServletRequest overload, but each value is taken with
	 * getURLParameter of the multipart request.
	 */
	public void loadRequest(MultipartRequest pRequest) throws GalveTraException
	{
		String s = pRequest.getURLParameter(GalveTraCommonConstants.REQ_PARAM_WHITE_TEMPERATUR);
		if (this.checkString(s))
		{
			this.setWhiteTemperatur(s);
		}
		else
		{
			throw new GalveTraException(LBL_WHITE_TEMPERATUR + LBL_ERROR);
		}
		
		s = pRequest.getURLParameter(GalveTraCommonConstants.REQ_PARAM_WHITE_GREEN);
		if (this.checkString(s))
		{
			this.setWhiteGreen(s);
		}
		else
		{
			throw new GalveTraException(LBL_WHITE_GREEN + LBL_ERROR);
		}
		
		s = pRequest.getURLParameter(GalveTraCommonConstants.REQ_PARAM_RED_HUE);
		if (this.checkString(s))
		{
			this.setRedHue(s);
		}
		else
		{
			throw new GalveTraException(LBL_RED_HUE + LBL_ERROR);
		}
		
		s = pRequest.getURLParameter(GalveTraCommonConstants.REQ_PARAM_RED_SATURATION);
		if (this.checkString(s))
		{
			this.setRedSaturation(s);
		}
		else
		{
			throw new GalveTraException(LBL_RED_SATURATION + LBL_ERROR);
		}
		
		s = pRequest.getURLParameter(GalveTraCommonConstants.REQ_PARAM_GREEN_HUE);
		if (this.checkString(s))
		{
			this.setGreenHue(s);
		}
		else
		{
			throw new GalveTraException(LBL_GREEN_HUE + LBL_ERROR);
		}
		
		s = pRequest.getURLParameter(GalveTraCommonConstants.REQ_PARAM_GREEN_SATURATION);
		if (this.checkString(s))
		{
			this.setGreenSaturation(s);
		}
		else
		{
			throw new GalveTraException(LBL_GREEN_SATURATION + LBL_ERROR);
		}
		
		s = pRequest.getURLParameter(GalveTraCommonConstants.REQ_PARAM_BLUE_HUE);
		if (this.checkString(s))
		{
			this.setBlueHue(s);
		}
		else
		{
			throw new GalveTraException(LBL_BLUE_HUE + LBL_ERROR);
		}
		
		s = pRequest.getURLParameter(GalveTraCommonConstants.REQ_PARAM_BLUE_SATURATION);
		if (this.checkString(s))
		{
			this.setBlueSaturation(s);
		}
		else
		{
			throw new GalveTraException(LBL_BLUE_SATURATION + LBL_ERROR);
		}
	}

	/**
	 * A null or empty Properties leaves all fields unchanged. Otherwise all eight fields are
	 * overwritten, so a key absent from a non-empty Properties resets that field to "0" rather
	 * than keeping its earlier value.
	 */
	public void loadProperties(Properties prop)
	{
		if (prop != null && !prop.isEmpty())
		{
			this.setWhiteTemperatur(this.getValue(prop, GalveTraCommonConstants.REQ_PARAM_WHITE_TEMPERATUR, VALUE_MIN_1000, VALUE_MAX_1000));
			this.setWhiteGreen(this.getValue(prop, GalveTraCommonConstants.REQ_PARAM_WHITE_GREEN, VALUE_MIN_1000, VALUE_MAX_1000));
			this.setRedHue(this.getValue(prop, GalveTraCommonConstants.REQ_PARAM_RED_HUE, VALUE_MIN_20, VALUE_MAX_20));
			this.setRedSaturation(this.getValue(prop, GalveTraCommonConstants.REQ_PARAM_RED_SATURATION, VALUE_MIN_20, VALUE_MAX_20));
			this.setGreenHue(this.getValue(prop, GalveTraCommonConstants.REQ_PARAM_GREEN_HUE, VALUE_MIN_20, VALUE_MAX_20));
			this.setGreenSaturation(this.getValue(prop, GalveTraCommonConstants.REQ_PARAM_GREEN_SATURATION, VALUE_MIN_20, VALUE_MAX_20));
			this.setBlueHue(this.getValue(prop, GalveTraCommonConstants.REQ_PARAM_BLUE_HUE, VALUE_MIN_20, VALUE_MAX_20));
			this.setBlueSaturation(this.getValue(prop, GalveTraCommonConstants.REQ_PARAM_BLUE_SATURATION, VALUE_MIN_20, VALUE_MAX_20));
		}
	}
	
	/**
	 * Compares strings, not numbers: "0" matches, but "00", "-0" or "0.0" stored through a setter
	 * or loadRequest count as non-default. Values from loadProperties are normalised in getValue,
	 * so there a numeric zero always reads as "0".
	 */
	public boolean haveAllKeysTheDefaultValue()
	{
		boolean out = false;
		if (this.getWhiteTemperatur().equals(DEFAULT_VALUE))
		{
			if (this.getWhiteGreen().equals(DEFAULT_VALUE))
			{
				if (this.getRedHue().equals(DEFAULT_VALUE))
				{
					if (this.getRedSaturation().equals(DEFAULT_VALUE))
					{
						if (this.getGreenHue().equals(DEFAULT_VALUE))
						{
							if (this.getGreenSaturation().equals(DEFAULT_VALUE))
							{
								if (this.getBlueHue().equals(DEFAULT_VALUE))
								{
									if (this.getBlueSaturation().equals(DEFAULT_VALUE))
									{
										out = true;
									}
								}
							}							
						}						
					}					
				}				
			}			
		}
		return out;
	}

	/**
	 * Returns the property as a normalised integer string, or "0". Traces with range -20..20: "-7"
	 * gives "-7", "25" is out of range and gives "0", "abc" and " 5" throw NumberFormatException
	 * and give "0", an absent key gives "0".
	 */
	private String getValue(Properties prop, String key, int valueMin, int valueMax)
	{
		String out = DEFAULT_VALUE;
		String value = prop.getProperty(key);
		if (checkString(value))
		{
			try 
			{
			    int i = Integer.parseInt(value);
			    if (i >= valueMin && i <= valueMax)
			    {
			    	// String.valueOf rewrites the parsed number, so "+5" becomes "5" and "007"
			    	// becomes "7".
			    	out  = String.valueOf(i);
			    }
			}
			catch (NumberFormatException nfe)
			{
				// not a number, keep the default
				out  = DEFAULT_VALUE;
			}
		}
		return out;
	}

	/**
	 * True for any non-null, non-empty string, including one made only of spaces.
	 */
	private boolean checkString(String in)
	{
		return in == null || in.equals(GalveTraCommonConstants.EMPTY_STRING) ? false : true;
	}
	
	/**
	 * Logs a single line of label=value pairs joined by "; ", with no separator after the last
	 * pair, e.g. "white temperatur=0; white green=0; ... blue saturation=0".
	 */
	public void printValues()
	{
		Logger log = Logger.getLogger(this.getClass().getName());
		
		StringBuffer sb = new StringBuffer();
		sb.append(LBL_WHITE_TEMPERATUR).append(GalveTraCommonConstants.CHAR_EQUAL).append(this.whiteTemperatur).append(SEPARATOR);
		sb.append(LBL_WHITE_GREEN).append(GalveTraCommonConstants.CHAR_EQUAL).append(this.whiteGreen).append(SEPARATOR);
		sb.append(LBL_RED_HUE).append(GalveTraCommonConstants.CHAR_EQUAL).append(this.redHue).append(SEPARATOR);
		sb.append(LBL_RED_SATURATION).append(GalveTraCommonConstants.CHAR_EQUAL).append(this.redSaturation).append(SEPARATOR);
		sb.append(LBL_GREEN_HUE).append(GalveTraCommonConstants.CHAR_EQUAL).append(this.greenHue).append(SEPARATOR);
		sb.append(LBL_GREEN_SATURATION).append(GalveTraCommonConstants.CHAR_EQUAL).append(this.greenSaturation).append(SEPARATOR);
		sb.append(LBL_BLUE_HUE).append(GalveTraCommonConstants.CHAR_EQUAL).append(this.blueHue).append(SEPARATOR);
		sb.append(LBL_BLUE_SATURATION).append(GalveTraCommonConstants.CHAR_EQUAL).append(this.blueSaturation);
		log.info(sb.toString());
	}

	public String getWhiteTemperatur() 
	{
		return whiteTemperatur;
	}

	/**
	 * Each AsDouble getter converts its stored string through getStringAsDouble, so an unparsable
	 * value turns into 0.0 instead of an exception.
	 */
	public double getWhiteTemperaturAsDouble() 
	{
		return this.getStringAsDouble(this.whiteTemperatur);
	}
	
	public void setWhiteTemperatur(String whiteTemperatur) 
	{
		this.whiteTemperatur = whiteTemperatur;
	}

	public String getWhiteGreen() 
	{
		return whiteGreen;
	}

	public double getWhiteGreenAsDouble() 
	{
		return this.getStringAsDouble(this.whiteGreen);
	}
	
	public void setWhiteGreen(String whiteGreen) 
	{
		this.whiteGreen = whiteGreen;
	}

	public String getRedHue() 
	{
		return redHue;
	}
	
	public double getRedHueAsDouble() 
	{
		return this.getStringAsDouble(this.redHue);
	}

	public void setRedHue(String redHue) 
	{
		this.redHue = redHue;
	}

	public String getRedSaturation() 
	{
		return redSaturation;
	}
	
	public double getRedSaturationAsDouble() 
	{
		return this.getStringAsDouble(this.redSaturation);
	}

	
	public void setRedSaturation(String redSaturation) 
	{
		this.redSaturation = redSaturation;
	}

	public String getGreenHue() 
	{
		return greenHue;
	}

	public double getGreenHueAsDouble() 
	{
		return this.getStringAsDouble(this.greenHue);
	}
	
	public void setGreenHue(String greenHue) 
	{
		this.greenHue = greenHue;
	}

	public String getGreenSaturation() 
	{
		return greenSaturation;
	}
	
	public double getGreenSaturationAsDouble() 
	{
		return this.getStringAsDouble(this.greenSaturation);
	}

	public void setGreenSaturation(String greenSaturation) 
	{
		this.greenSaturation = greenSaturation;
	}

	public String getBlueHue() 
	{
		return blueHue;
	}

	public double getBlueHueAsDouble() 
	{
		return this.getStringAsDouble(this.blueHue);
	}

	public void setBlueHue(String blueHue) 
	{
		this.blueHue = blueHue;
	}

	public String getBlueSaturation() 
	{
		return blueSaturation;
	}

	public double getBlueSaturationAsDouble() 
	{
		return this.getStringAsDouble(this.blueSaturation);
	}
	
	public void setBlueSaturation(String blueSaturation) 
	{
		this.blueSaturation = blueSaturation;
	}
	
	/**
	 * Double.parseDouble accepts decimals, exponents and surrounding whitespace, so "1.5", "1e2"
	 * and " 3 " become 1.5, 100.0 and 3.0; a string that is not a number falls through to the
	 * catch.
	 */
	private double getStringAsDouble(String in)
	{
		double d = 0.0D;
		
		try 
		{
		    d = Double.parseDouble(in);
		} 
		catch (NumberFormatException nfe)
		{
			// Parsing DEFAULT_VALUE keeps the fallback tied to that constant, giving 0.0 with the
			// current "0".
			d = Double.parseDouble(DEFAULT_VALUE);
		}
		
		return d;
	}
}

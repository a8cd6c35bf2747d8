package galvetra;

/**
 * Shared string constants. The parameter names below are also used as property keys by
 * GalveTraValues.loadProperties.
 */
public class GalveTraCommonConstants {
	
	public static final String CHAR_EQUAL = "=";
	public static final String EMPTY_STRING = "";
	public static final String SERVLET_RC_OK = "ok";
	
	// request parameter names of the station correction values
	public static final String REQ_PARAM_WHITE_TEMPERATUR = "wt";
	public static final String REQ_PARAM_WHITE_GREEN = "wg";
	public static final String REQ_PARAM_RED_HUE = "rh";
	public static final String REQ_PARAM_RED_SATURATION = "rs";
	public static final String REQ_PARAM_GREEN_HUE = "gh";
	public static final String REQ_PARAM_GREEN_SATURATION = "gs";
	public static final String REQ_PARAM_BLUE_HUE = "bh";
	public static final String REQ_PARAM_BLUE_SATURATION = "bs";

}

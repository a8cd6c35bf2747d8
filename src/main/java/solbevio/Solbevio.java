/*
 * Prepares page images for a colour-proof viewer, one instance per user session, and exposes their
 * properties as strings for the web layer. getDisplayImage, getDisplayImageVersion and
 * getDisplayImageDifference each follow the same path. They find the topic and its server
 * connection, ask the server to copy a rendered image into the pool directory, parse the info.txt
 * the server wrote there with readImageInfos, rename the high- and low-resolution files with
 * stamps, and hand the result to the topic's image object. The field sio keeps the object produced
 * by the latest of these calls, and most getters read it. ICC display-profile state is pushed to
 * each host by distributeProfileToServer, which caches per-host outcomes in serverInfos.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANpagePool;
import dradanix.ANstatusType;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;
import base.ANlogger;
import base.ANpools;
import base.Attribute;
import base.BITSET;
import base.LanguageBundle;

import client_server.SReqObj;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANstatusObject;
import objects.ANtopicObject;
import objects.ANversionObject;

public class Solbevio {
	/**
	 * Section key passed to LanguageBundle so that message IDs are looked up under this class's
	 * section.
	 */
	private static final String sectionN = "Solbevio";

	/**
	 * Session data: the source of the current topic, the topic search, the language and the server
	 * connections.
	 */
	private Userdata ud;
	/**
	 * Set once in the constructor to the creation time in milliseconds, as a decimal string.
	 */
	private String sessionTimestamp = "";
	private String iccProfileName  = "";
	/**
	 * While null, distributeProfileToServer returns at once without contacting any server;
	 * resetProfile sets it to an empty string, not back to null.
	 */
	private String iccProfilePathname = null;
	/**
	 * Compared with each host's cached timestamp to decide whether the profile must be sent again,
	 * and embedded in the renamed image file names.
	 */
	private String iccTimestamp = "";
	/**
	 * HTML message describing the outcome of the last profile distribution; an empty string after
	 * a successful upload.
	 */
	private String iccErrorMsg = "";
	
	/**
	 * Recorded by getDisplayImage; setAnnotations ignores any call whose topic and object IDs
	 * differ from this pair.
	 */
	private String lastDisplayImageTopicId = null;
	private String lastDisplayImageObjectId = null;
	/**
	 * Item selected by the last getDisplayImage call; the left/right item, page number and version
	 * methods all resolve against it.
	 */
	private String itemId = null;
	
	/**
	 * Filename of the item shown by the last getDisplayImage call, copied into the image object
	 * after parsing.
	 */
	private String imageFileName = "";

	/**
	 * Maps a host name, as returned by getHost(), to its ServerInfo record; entries are added and
	 * never removed.
	 */
	Hashtable serverInfos = new Hashtable(); 

	
	/**
	 * Fallback image object used when a topic lookup fails; each display call replaces it with the
	 * object readImageInfos returns.
	 */
	private SolbevioImageObject sio = new SolbevioImageObject();
 

	
	/**
	 * Stores the session data and stamps the session creation time.
	 */
	public Solbevio(Userdata ud) {
		this.ud = ud;
		sessionTimestamp = createTimestamp();
	}

    
    
    
    /**
     * Logging helpers that prefix each message with the class name before passing it to ANlogger.
     */
    private static void debug(String msg){
    	ANlogger.debug("Solbevio: " + msg);
    }
    private static void debugl(String msg){
    	ANlogger.debug_low("Solbevio: " + msg);
    }
    private static void warn(String msg){
    	ANlogger.warn("Solbevio: " + msg);
    }
    private static void error(String msg){
    	ANlogger.error("Solbevio: " + msg);
    }

    
   
    /**
     * Looks up a localized message in this class's section for the given language.
     */
    public String getMsg(String lang, String msgID) {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }
    
    public String getMsgHtml(String lang, String msgID){
        return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
    }
    /**
     * Stores the image object on the topic when the topic is found; otherwise it replaces this
     * instance's fallback object.
     */
    public void setSio(String topicId, int topicType, SolbevioImageObject sio){
    	ANtopicObject topic = ud.searchTopic(topicId, topicType);
    	if(topic==null){
    		this.sio = sio;
    		return;
    	}
    	topic.setSio(sio);
    }
    
    /**
     * Counterpart of setSio: returns the topic's image object, or the fallback field when no topic
     * matches.
     */
    public SolbevioImageObject sio(String topicId, int topicType){
    	ANtopicObject topic = ud.searchTopic(topicId, topicType);
    	if(topic==null){
    		return sio;
    	}
    	return topic.sio();
    }
    
	/**
	 * Returns a two-element offset array holding zeros; the DOUBLE_TO_*_OFFSET parsing fills it
	 * in.
	 */
	private int[] initOffs(){
		int[] t = new int[2];
		
		if(t!=null){
			t[0]=0;
			t[1]=0;
		}
		return t;
	}
    
    /**
     * Parses a key=value info file read in the given encoding, then writes the values into sio, or
     * into a new object when sio is null. Blank lines and lines starting with '#' are skipped, and
     * unknown keys are ignored. Some errors throw and end the whole parse: a line Attribute
     * reports as undefined, an empty value, a non-numeric value for a numeric key, a COLORNAMES
     * line before CHANNELS, or an unreadable file. The method then returns null, and every caller
     * treats that as failure. Errors in channel, box or offset entries are only reported on
     * stderr.
     */
    private SolbevioImageObject readImageInfos(SolbevioImageObject sio, 
    										String filename, String fileencoding){
    	int imageWidthPixel = 0;
    	int imageHeightPixel = 0;
    	double imageWidthCM = 0;
        double imageHeightCM = 0;
        double imageLinesPerCMX = 0;
        double imageLinesPerCMY = 0;
        int imageChannels = 0;
        String[] imageColorNames = null;
        double[] imageCMYKApprox = null;
        double[] imageRGBValue = null;
        float[]  imageTrimBox = null;
        float[]  imageTypeArea = null;
        String   imagePrintProfileName = null;
        String   imagePaperName = null;
        String   imagePrintProfileName2 = null;
        String   imagePaperName2 = null;
        String   imageDisplayProfileName = null;
        String   imageRenderingIntent = null;
        int      imageTimestamp = 0;
        String   imgSuffix = null;
        String   ovwSuffix = null;
        BITSET   approximatedSpotcolors = new BITSET();
        boolean  correctionProfileUsed = false;
        int[]    imageDoubleToLeftOffset = null;
		int[]    imageDoubleToRightOffset = null;
        boolean  imageCheckOutputIntent  = false;
		String   imageOutputIntent  = null;
        String   imageOutputIntent2 = null;
        
        String bezeichner = null;
        String wert = null;
		int spotcolors = -1;
		String boolValue = null;

		debugl("readImageInfos: reading image infos from " + filename+ "...");
    	
		try {
		    File infoFile = new File(filename);
		    InputStreamReader info = new InputStreamReader(new FileInputStream(infoFile), fileencoding);
		    BufferedReader bufferedReader = new BufferedReader(info);
		    
		    // One-based line counter used only in error messages; it also counts blank and comment
		    // lines, so it matches the line numbers of the file.
		    int count = 1;
		    String line = bufferedReader.readLine();
			while (line != null) {
			    line = line.trim();
			    
			    if (line.length() > 0 && line.charAt(0) != '#') {
			        Attribute attr = new Attribute(line);
			        
			        if (attr.isUndef()) {
			            throw new Exception("Illegal attribute-value spec. (zeile:" + count + ", maybe missing '='?): " + line);
			        }
			        
			        bezeichner = attr.attribute().trim();
			        wert = attr.value().trim();
			        
			        // An empty value aborts the whole parse through the catch below, so one
			        // incomplete line discards the entire file.
			        if (wert == null || wert.length() <= 0) {
			            throw new Exception("Illegal format for image info '" + filename + "' (zeile:" + count + "): '=<value>' expected.");
			        }
			        else if (bezeichner.equals("PIXEL_X")) {
			            imageWidthPixel = Integer.parseInt(wert);
					}
					else if (bezeichner.equals("PIXEL_Y")) {
			            imageHeightPixel = Integer.parseInt(wert);
					}
					else if (bezeichner.equals("SIZECM_X")) {
			            // Sizes and resolutions are parsed as float and widened to double, so they
			            // carry float precision only.
			            imageWidthCM = Float.parseFloat(wert);
					}
					else if (bezeichner.equals("SIZECM_Y")) {
			            imageHeightCM = Float.parseFloat(wert);
					}
				    else if (bezeichner.equals("LINESCM_X")) {
					    imageLinesPerCMX = Float.parseFloat(wert);
				    }
				    else if (bezeichner.equals("LINESCM_Y")) {
					    imageLinesPerCMY = Float.parseFloat(wert);
					}
				    else if (bezeichner.equals("CHANNELS")) {
					    // Allocates four CMYK slots and three RGB slots per channel and fills them
					    // with -1 to mark channels that have no value. For example, CHANNELS=5
					    // yields 20 CMYK and 15 RGB entries. A second CHANNELS line would
					    // reallocate both arrays and drop the values read so far, so per-channel
					    // lines must follow the last CHANNELS line.
					    imageChannels = Integer.parseInt(wert);
					    imageCMYKApprox = new double[imageChannels * 4];
					    imageRGBValue = new double[imageChannels * 3];
					    for (int k = 0; k < imageChannels * 4; k++)
					        imageCMYKApprox[k] = -1;
					    for (int k = 0; k < imageChannels * 3; k++)
					        imageRGBValue[k] = -1;
				    }
				    else if (bezeichner.equals("COLORNAMES")) {
				        // The names array is sized from CHANNELS, so that key must appear first
				        // and be positive; otherwise the whole parse fails.
				        if (imageChannels <= 0) {
				            throw new Exception("Illegal format for image info '" + filename + "': CHANNELS must be "
				                                + "specified before COLORNAMES and must not be zero.");
				        }
					    // Trace for 3 channels and the value Cyan,Spot\,1,,Black: "Cyan" is stored
					    // at 0; the backslash keeps the next comma, giving "Spot,1" at 1; the
					    // empty field between the two commas is skipped; "Black" is stored at 2
					    // after the loop. Names past the channel count are dropped, and slots left
					    // unfilled stay null.
					    imageColorNames = new String[imageChannels];
					    // comma separated names, a backslash escapes the next character, empty names are skipped
					    int colorIndex = 0;
					    boolean escaped = false;
					    String colorName = "";
					    for (int k = 0; k < wert.length(); k++) {
					        char c = wert.charAt(k);
					        if (escaped) {
					            colorName += c;
					            escaped = false;
					        }
					        else if (c == '\\') {
					            escaped = true;
					        }
					        else if (c == ',') {
					            if (colorName.length() > 0) {
					                imageColorNames[colorIndex++] = colorName;
					                // Once every slot is filled the loop stops, and the check
					                // after the loop then adds nothing more.
					                if (colorIndex >= imageChannels)
					                    break;
					                colorName = "";
					            }
					        }
					        else {
					            colorName += c;
					        }
					    }
					    if (colorIndex < imageChannels && colorName.length() > 0) {
					        imageColorNames[colorIndex++] = colorName;
					    }
				    }
				    else if (bezeichner.startsWith("CMYK_APPROX_CHANNEL_")) {
					    // Strips the 20-character prefix "CMYK_APPROX_CHANNEL_" to get the channel
					    // number; a non-numeric suffix throws and aborts the parse.
					    String channelString = bezeichner.substring(20);
					    int channel = Integer.parseInt(channelString);
					    if (imageChannels == 0) {
					        System.err.println("Ignoring CMYK_APPROX specified before CHANNELS in '" + filename + "'");
					    }
					    else if (imageChannels < channel) {
					        System.err.println("Ignoring CMYK_APPROX for channel '+channel+' > CHANNELS in '" + filename + "'");
					    }
					    else {
					    	// The limit of 4 allows at most four pieces, so exactly single spaces
					    	// are expected. With a double space, for example "1  2 3 4", an empty
					    	// piece is produced and parseFloat throws, which aborts the whole
					    	// parse. Channel c writes slots c*4 to c*4+3.
					    	String[] approx = wert.split(" ", 4);
					    	if (approx.length == 4) {
					    	    for (int k = 0; k < 4; k++)
							        imageCMYKApprox[channel*4+k] = Float.parseFloat(approx[k]);
						    }
					    	else {
					    	    System.err.println("Ignoring " + bezeichner + " with strange number of values in " + filename + "'");
					    	}
						}
				    }
				    else if (bezeichner.startsWith("RGB_VALUE_CHANNEL_")) {
					    // Strips the 18-character prefix "RGB_VALUE_CHANNEL_"; the three values
					    // for channel c go to slots c*3 to c*3+2.
					    String channelString = bezeichner.substring(18);
					    int channel = Integer.parseInt(channelString);
					    if (imageChannels == 0) {
					        System.err.println("Ignoring RGB_VALUE specified before CHANNELS in '" + filename + "'");
					    }
					    else if (imageChannels < channel) {
					        System.err.println("Ignoring RGB_VALUE for channel '+channel+' > CHANNELS in '" + filename + "'");
					    }
					    else {
					    	String[] value = wert.split(" ", 3);
					    	if (value.length == 3) {
					    	    for (int k = 0; k < 3; k++)
							        imageRGBValue[channel*3+k] = Float.parseFloat(value[k]);
						    }
					    	else {
					    	    System.err.println("Ignoring " + bezeichner + " with strange number of values in " + filename + "'");
					    	}
					    }
					}
					else if (bezeichner.equals("TRIMBOX")) {
					    // Splits the value on any whitespace into at most eight numbers. The inner
					    // do-while collects one token and leaves k on the whitespace that ended
					    // it, and the outer k++ then steps past it. For example, "0 0 210 297"
					    // gives l=4 and a four-element box. Eight numbers are kept as they are,
					    // and any other count leaves the trim box null with a message.
					    float[] box = new float[8];
					    int k = 0;
					    int l = 0;
					    for (; k < wert.length() && l < 8; k++) {
					        char c = wert.charAt(k);
					        if (!Character.isWhitespace(c)) {
					            String number= "";
					            do {
					                number += c;
					                ++k;
					            }
					            while (k < wert.length() && !Character.isWhitespace(c=wert.charAt(k)));
					            box[l++] = Float.parseFloat(number);
					        }
					    }
					    if (l == 4) {
					        imageTrimBox = new float[4];
					        for (k=0; k < 4; k++) {
					            imageTrimBox[k] = box[k];
					        }
					    }
					    else if (l == 8) {
					        imageTrimBox = box;
					    }
					    else {
					        System.err.println("Syntaxerror in TRIMBOX in '" + filename + "': Expecting either 4 or 8 numbers.");
					    }
					}
					else if (bezeichner.equals("TYPEAREA")) {
					    // Same tokenizer and 4-or-8 rule as TRIMBOX, applied to the type area.
					    float[] box = new float[8];
					    int k = 0;
					    int l = 0;
					    for (; k < wert.length() && l < 8; k++) {
					        char c = wert.charAt(k);
					        if (!Character.isWhitespace(c)) {
					            String number= "";
					            do {
					                number += c;
					                ++k;
					            }
					            while (k < wert.length() && !Character.isWhitespace(c=wert.charAt(k)));
					            box[l++] = Float.parseFloat(number);
					        }
					    }
					    if (l == 4) {
					        imageTypeArea = new float[4];
					        for (k=0; k < 4; k++) {
					            imageTypeArea[k] = box[k];
					        }
					    }
					    else if (l == 8) {
					        imageTypeArea = box;
					    }
					    else {
					        System.err.println("Syntaxerror in TYPEAREA in '" + filename + "': Expecting either 4 or 8 numbers.");
					    }
					}
					else if (bezeichner.equals("PRINTPROFILENAME")) {
					    imagePrintProfileName = wert;
					}
					else if (bezeichner.equals("PAPERNAME")) {
					    imagePaperName = wert;
					}
					else if (bezeichner.equals("PRINTPROFILENAME2")) {
					    imagePrintProfileName2 = wert;
					}
					else if (bezeichner.equals("CHECK_OUTPUTINTENT")) {
					    boolValue = wert;
					    // Only a case-insensitive "true" sets the flag; any other value leaves it
					    // false.
					    imageCheckOutputIntent = boolValue.equalsIgnoreCase("true");
					}
					else if (bezeichner.equals("OUTPUTINTENT")) {
					    imageOutputIntent = wert;
					}
					else if (bezeichner.equals("OUTPUTINTENT2")) {
					    imageOutputIntent2 = wert;
					}
					else if (bezeichner.equals("PAPERNAME2")) {
					    imagePaperName2 = wert;
					}
					else if (bezeichner.equals("IMGSUFFIX")) {
					    imgSuffix = wert;
					}
					else if (bezeichner.equals("OVWSUFFIX")) {
					    ovwSuffix = wert;
					}
					else if (bezeichner.equals("DISPLAYPROFILENAME")) {
					    imageDisplayProfileName = wert;
					}
					else if (bezeichner.equals("RENDERINGINTENT")) {
					    imageRenderingIntent = wert;
					}
					else if (bezeichner.equals("TIMESTAMP")) {
					    imageTimestamp = Integer.parseInt(wert);;
					}
					else if (bezeichner.equals("APPROXIMATED_SPOTCOLORS")) {
					    spotcolors = Integer.parseInt(wert);
					    // The integer value is loaded into the bit set, one bit per approximated
					    // spot colour as BITSET interprets it.
					    approximatedSpotcolors.setValue(spotcolors);
					}
					else if (bezeichner.equals("CORRECTION_PROFILE_USED")) {
					    boolValue = wert;
					    correctionProfileUsed = (boolValue.equalsIgnoreCase("true")) ? true : false;
					}
					else if(bezeichner.equals("DOUBLE_TO_LEFT_OFFSET")){
						// Parses space-separated integers into the two-slot array. Unlike the
						// other keys, any failure here is caught locally, whether a non-integer
						// token or more tokens than the array holds. The offset becomes null and
						// the file keeps being read.
						imageDoubleToLeftOffset = initOffs();
						try{
							String[] splitted = wert.split(" ");
						    for (int k = 0; k < splitted.length; k++){
					        	imageDoubleToLeftOffset[k] = Integer.parseInt(splitted[k].trim());								
						    }
						}catch(Exception e){
							e.printStackTrace();
						    System.err.println("Syntaxerror in DOUBLE_TO_LEFT_TRANS in '" 
						    					+ filename + "': Expecting either 4 numbers.");
    					    imageDoubleToLeftOffset = null;							
						}
					}
					else if(bezeichner.equals("DOUBLE_TO_RIGHT_OFFSET")){
						// Same parsing and local error handling as the left offset.
						imageDoubleToRightOffset = initOffs();
						try{
							String[] splitted = wert.split(" ");
						    for (int k = 0; k < splitted.length; k++){
					        	imageDoubleToRightOffset[k] = Integer.parseInt(splitted[k].trim());								
						    }
						}catch(Exception e){
							e.printStackTrace();
						    System.err.println("Syntaxerror in DOUBLE_TO_RIGHT_TRANS in '" 
						    					+ filename + "': Expecting either 4 numbers.");
    					    imageDoubleToRightOffset = null;							
						}
					}
				}
			    
			    line = bufferedReader.readLine();
			    count++;
			}
			
			// The readers are closed only after the whole file has been read.
			bufferedReader.close();
			info.close();
		}
		catch (Exception ex) {
			System.err.println("readImageInfos, Can't read image info from '" + filename +"'");
			System.err.println(ex);
		    return null;
		}
		
		// Non-positive dimensions are clamped to 1, so the resolution division below can never
		// divide by zero.
		if (imageWidthPixel <= 0) 
			imageWidthPixel=1;
		if(imageHeightPixel <= 0) 
			imageHeightPixel=1;
		if (imageWidthCM <= 0) 
			imageWidthCM=1;
		if (imageHeightCM <= 0) 
			imageHeightCM=1;
		
		// A missing resolution is derived from the pixel size and the physical size. For example,
		// 2480 pixels across 21 cm gives about 118.1 lines per cm.
		if (imageLinesPerCMX <= 0)
	        imageLinesPerCMX = (double) imageWidthPixel / (double) imageWidthCM;
	    if (imageLinesPerCMY <= 0)
			imageLinesPerCMY = (double) imageHeightPixel / (double) imageHeightCM;
		  
		// A null target gets a new object with empty strings for its first two constructor
		// arguments. Otherwise the existing object is updated in place, so a topic's image object
		// passed in by a caller sees the new values.
		if(sio == null){
		  sio = new SolbevioImageObject("", "",
					    imageWidthPixel, imageHeightPixel,
					    imageWidthCM, imageHeightCM,
					    imageLinesPerCMX, imageLinesPerCMY,
					    imageChannels, imageColorNames,
					    imageCMYKApprox, imageTrimBox,imageTypeArea,
					    imagePrintProfileName, imageDisplayProfileName,
					    imageRenderingIntent, imageTimestamp);
		}
		else{
			sio.setImageWidthPixel(imageWidthPixel);
			sio.setImageHeightPixel(imageHeightPixel);
			sio.setImageWidthCM(imageWidthCM);
			sio.setImageHeightCM(imageHeightCM);
			sio.setImageLinesPerCMX(imageLinesPerCMX);
			sio.setImageLinesPerCMY(imageLinesPerCMY);
			sio.setImageChannels(imageChannels);
			sio.setImageColorNames(imageColorNames);
			sio.setImageCMYKApprox(imageCMYKApprox);
			sio.setImageTrimBox(imageTrimBox);
			sio.setImageTypeArea(imageTypeArea);
			sio.setImagePrintProfileName(imagePrintProfileName);
			sio.setImageDisplayProfileName(imageDisplayProfileName);
			sio.setImageRenderingIntent(imageRenderingIntent);
			sio.setImageTimestamp(imageTimestamp);
	
		}
		// These values are not part of the constructor, so both branches set them here.
		sio.setImagePrintProfileName2(imagePrintProfileName2);
		sio.setImageCheckOutputIntent(imageCheckOutputIntent);
		sio.setImageOutputIntent(imageOutputIntent);
		sio.setImageOutputIntent2(imageOutputIntent2);
		sio.setImagePaperName(imagePaperName);
		sio.setImagePaperName2(imagePaperName2);

		// Suffixes are overwritten only when the file names one, so a reused object keeps its
		// previous suffix otherwise.
		if(imgSuffix!=null)
			sio.setSuffixHighres(imgSuffix);
		if(ovwSuffix!=null)
			sio.setSuffixLowres(ovwSuffix);
		
		sio.setApproximatedSpotcolors(approximatedSpotcolors);
		sio.setCorrectionProfileUsed(correctionProfileUsed);
		sio.setImageRGBValue(imageRGBValue);
		sio.setImageDoubleToLeftRightOffset(imageDoubleToLeftOffset, imageDoubleToRightOffset);
	    
        return sio;
    }

    
    
    /**
     * Per-host record of the ICC timestamp last sent to that server and the error message that
     * attempt produced.
     */
    class ServerInfo {
    	protected String hostname;
    	protected String iccTimestamp;
    	protected String iccErrorMsg;
    	
    	public ServerInfo(String hostname, String iccTimestamp, String iccErrorMsg) {
    		this.hostname = hostname;
    		this.iccTimestamp = iccTimestamp;
    		this.iccErrorMsg = iccErrorMsg;
    	}

    	public String getHostname() {
    		return hostname;
    	}

    	public String getIccTimestamp() {
    		return iccTimestamp;
    	}

    	public void setIccTimestamp(String iccTimestamp) {
    		this.iccTimestamp = iccTimestamp;
    	}

    	public String getIccErrorMsg() {
    		return iccErrorMsg;
    	}

    	public void setIccErrorMsg(String iccErrorMsg) {
    		this.iccErrorMsg = iccErrorMsg;
    	}
    }
    


    /**
     * Sends the current display profile to the connected server unless that host already has a
     * record with the same ICC timestamp; in that case the recorded error message is reused. The
     * outcome is recorded whether the upload succeeds or fails, so a failed upload is not retried
     * until newIccTimestamp changes the timestamp. When there is no connection, only the error
     * message is set and nothing is recorded.
     */
    public void distributeProfileToServer(ANclient srvConn) {
       	String profilePathname = getIccProfilePathname(); 
       	if (profilePathname == null) {
       		return;
       	}
    	
        if (srvConn != null && srvConn.isConnected()) {
            String serverHostname = srvConn.getHost();
            ServerInfo serverInfo = (ServerInfo) serverInfos.get(serverHostname);
            if (serverInfo != null) {
            	String serverIccTimestamp = serverInfo.getIccTimestamp();
            	if (serverIccTimestamp.equals(iccTimestamp)) {
            		iccErrorMsg = serverInfo.getIccErrorMsg();
                    debug("Der Server " + serverHostname + " hat das ICC-Profil " + 
                            getIccProfileName() + " bereits erhalten.");
                    return;
            	}
            }
            iccErrorMsg = "";
            SReqObj result = srvConn.requestSetDisplayProfile(profilePathname);
            // A null result means the server could not be reached. Each known non-zero exit code
            // maps to its own message key, and any other code falls back to icc.unexpected.
            if(result==null || result.getExitCode()!=0){
                if(result==null){
                	iccErrorMsg = getMsgHtml(ud.lang(), "icc.anserver");
                }
                else if (result.getExitCode()==108){
                	iccErrorMsg = getMsgHtml(ud.lang(), "icc.cantFetch");
                }
                else if (result.getExitCode()==117){
                	iccErrorMsg = getMsgHtml(ud.lang(), "icc.cantOpen");
                }
                else if (result.getExitCode()==118){
                	iccErrorMsg = getMsgHtml(ud.lang(), "icc.noRGB");
                }
                else if (result.getExitCode()==119){
                	iccErrorMsg = getMsgHtml(ud.lang(), "icc.expired");
                }
                else if (result.getExitCode()==123){
                	iccErrorMsg = getMsgHtml(ud.lang(), "icc.luminanceTooSmall");
                }
                else if (result.getExitCode()==124){
                	iccErrorMsg = getMsgHtml(ud.lang(), "icc.wrongWhitepoint");
                }
                else{
                   	iccErrorMsg = getMsgHtml(ud.lang(), "icc.unexpected");
                }
            debug ("uploadFiles, Upload des ICC profiles "+ getIccProfileName()+ " auf den Server "
			         + srvConn.getHost() + " ist fehlgeschlagen: "+ iccErrorMsg);
            }
            // Updates the existing host record, or creates one, with the timestamp just sent and
            // the error message, which is empty on success.
            if (serverInfo != null) {
            	serverInfo.setIccTimestamp(iccTimestamp);
            	serverInfo.setIccErrorMsg(iccErrorMsg);                	
            }
            else {
            	serverInfo = new ServerInfo(serverHostname, iccTimestamp, iccErrorMsg);
            	serverInfos.put(serverHostname, serverInfo);
            }
        }
        else {
            iccErrorMsg = getMsgHtml(ud.lang(), "icc.anserver");
        }
    }

     /**
      * Clears the profile name, path and timestamp, sets the calibration hint as the message, and
      * asks the server to clear its profile with an empty path. srvConn must not be null. The path
      * becomes empty rather than null, so a later distributeProfileToServer still sends a request
      * unless the host's cached timestamp is also empty.
      */
     public void resetProfile(ANclient srvConn) {
    	debugl("reseting ICC Profile...");          
        final String EMPTY_STRING = "";
        setIccProfileName(EMPTY_STRING);
        setIccProfilePathname(EMPTY_STRING);
        setIccTimestamp(EMPTY_STRING);
        setIccErrorMsg(getMsgHtml(ud.lang(), "icc.calibration"));
        srvConn.requestSetDisplayProfile(EMPTY_STRING);
    }

	
    /**
     * Assumes the session has a current topic, because its result is dereferenced without a check.
     */
    public String getTopicId() {
    	ANtopic actTopic = ud.getTopic();
        
    	String topicID = actTopic.getTopicID();
    	return topicID;
    }
    
    /**
     * HTML-encodes the current topic ID; a null ID is returned unchanged.
     */
    public String getEncodedTopicId(){
    	String topicID=getTopicId();
    	if(topicID!=null){
    		topicID = ANencoding.encodeIDforHTML(topicID);
    	}
    	return topicID;
    }

    
    /**
     * In double-page mode this returns the left half of the double item that matches itemId;
     * otherwise it returns the single item itself. It returns null when there is no current topic
     * or no item has been selected yet.
     */
    public ANitemObject getLeftItem(){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	ANitemObject obj;
    	
    	if(actTopic==null || itemid==null)
    		return null;
    	
    	if(actTopic.getDispAsDoublePages()){
    			ANdoubleObject dbl = actTopic.findDoubleItem(itemid);
    			if(dbl!=null){
    				obj = dbl.leftItem();
    				return obj;
				}
    			else{
    				return null;
    			}
    		} 
    		else{
    		return actTopic.findItem(itemid);	
    	}
    		
    }
    
    /**
     * Returns an empty string instead of null when no left item exists.
     */
    public String getLeftId(){
    	ANitemObject obj = getLeftItem();
    	
    	if(obj!=null){
    		return obj.getId();
    	}
    	else{
    		return "";
    	}
    }
    
    /**
     * Only double-page topics have a right item; in single-page mode this always returns null.
     */
    public ANitemObject getRightItem(){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	ANitemObject obj;
    	
    	if(actTopic==null || itemid==null)
    		return null;
    	
    	if(actTopic.getDispAsDoublePages()){
    		ANdoubleObject dbl = actTopic.findDoubleItem(itemid);
    		if(dbl!=null){
    			obj = dbl.rightItem();
    			return obj;
    		}
    	}
   		return null;
    }
    
    public String getRightId(){
    	ANitemObject obj = getRightItem();
    	
    	if(obj!=null){
    		return obj.getId();
    	}
    	else{
    		return "";
    	}
    }
    
  
    /**
     * Single-item access goes through the left item, which in single-page mode is the item itself.
     */
    public ANitemObject getItem() {
		return getLeftItem();
    }
    
    
    /**
     * A matching double item supplies its own page-number string. If none matches, even in
     * double-page mode, the single-item lookup is tried, and null is returned when that fails too.
     */
    public String getPagenumString(){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	ANitemObject obj = null;
    	
    	if(actTopic==null || itemid==null){
    		return null;
    	}
    	else if(actTopic.getDispAsDoublePages()){
    		ANdoubleObject dbl = actTopic.findDoubleItem(itemid);
    		if(dbl!=null){
    			return dbl.getPagenumString();		
    		}
    	}
    	
    	obj = actTopic.findItem(itemid);		
    	if(obj!=null){
    		return obj.getPageNumString();		
    	}
    	else{
    		return null;
    	}		
   	}
    
    /**
     * Returns the larger of the left and right items' values, with -1 standing for a missing item.
     * For example, left 2 and right absent gives 2. When both are negative, the current topic's
     * default is used, so a current topic must exist in that case.
     */
    public int getRequiredViewedMarks(){
        int ln = -1;
        int rn = -1;
        if(getLeftItem()!=null){
            ln = getLeftItem().getRequiredViewedMarks();
        }
        if(getRightItem()!=null){
            rn = getRightItem().getRequiredViewedMarks();
        }
        if(ln<0&&rn<0){
            ANtopic actTopic = ud.getTopic();
            return actTopic.requiredViewedMarks();
        }
        else{
            if(ln>rn){
                return ln;
            }
            else{
          		return rn;
            }
        }
    }
    
    
    /**
     * Encodes the left ID for HTML; when there is no left item, the empty string is encoded.
     */
    public String getEncodedLeftId(){
    	String result = getLeftId();
    	if(result!=null){
    		result = ANencoding.encodeIDforHTML(result);
    	}
    	return result;
    }
    
    public String getEncodedRightId(){
    	String result = getRightId();
    	if(result!=null){
    		result = ANencoding.encodeIDforHTML(result);
    	}
    	return result;
    }
    
    /**
     * True only when the topic shows double pages and a double item matches itemId; all other
     * cases return false.
     */
    private boolean displayDoublePage(ANtopic topic, String itemId){
		ANdoubleObject dbl=null;
		ANitemObject obj = null;
	
		if(topic.getDispAsDoublePages()){
			dbl = topic.findDoubleItem(itemId);
			if(dbl!=null){
				return true;
			}
			obj = topic.findItem(itemId);
		}
		else{
			obj = topic.findItem(itemId);
		}
		return false;
	}
    
    /**
     * In multi-server mode the connection is chosen by the topic's server name; otherwise the
     * first connection is used. A null topic yields null.
     */
    protected ANclient getServerConnection(Userdata ud, ANtopicObject topic){
        if(topic==null)
            return null;
        
        ANclients srvConns = ud.sd().srvConn();
        ANclient srvConn;
        if(srvConns.multiServerMode()) {
            String serverName = topic.getServerName();
            srvConn = srvConns.searchConnection(serverName,true); 
        }
        else {
            srvConn = srvConns.first();
        }
        return  srvConn;
    }
   
    /**
     * Renames the file the server wrote, imagedir + res + "-" + mask + suffix, to imagedir + res +
     * stamps + suffix. Without a given suffix, .png is tried first and then .jpg. For example,
     * with imagedir "/p/a/", mask "15" and stamps "12-34-15", highres-15.jpg becomes
     * highres12-34-15.jpg. A failed rename is only logged.
     */
    private void renameANserverFile(String imagedir, String mask, String stamps, String insuff, boolean forhighres){
    	String suff = ".png";
    	String res = "lowres";
    	
    	if(forhighres){
    		res = "highres";	
    	}

    	File fdAct = null;
    	if (insuff != null && insuff.length() > 0){
            suff = insuff;
            fdAct = new File(imagedir+res+"-"+mask+suff);
        } 
        else {
            fdAct = new File(imagedir+res+"-"+mask+suff);
            if (!fdAct.exists()){
            	suff = ".jpg";
            	fdAct = new File(imagedir+res+"-"+mask+suff);
            }
        }

        if (fdAct.exists()){
			File fdNew = new File(imagedir+res+stamps+suff);
			if(!fdAct.renameTo(fdNew)){
				error("Error while renaming "+res+"image from '"+fdAct+"' to '"+fdNew+"'!!");				
			}
        }
        else{
        	error("Error while renaming: source file '"+fdAct+"' doesn't exist!!");
        }    		
    }
    
    
    
    /**
     * Produces the display image for one single or double page and returns the server-side
     * directory name, or null on failure. The selection fields are updated before any check, so
     * even a call that fails changes the current item.
     */
    public String getDisplayImage(String topicId, int topicType, boolean doublePage,
    							  String itemID, String objectId, String mask) {
        String name;
        String imagedir;
        String encoding;

        int imgTimestamp;
        String annotations = "[]";
        boolean annotationsBlocked;
        boolean annotationsVersioned;
        BITSET allowedStati = new BITSET();
        int imageStatus = -1;

        debug("getDisplayImage...");
        lastDisplayImageTopicId = topicId;
        lastDisplayImageObjectId = objectId;
        itemId = itemID;

        // The default mask 0xffff is 65535. A mask starting with a digit is parsed as an integer
        // and throws if the rest is not numeric. Any other mask, including null, is replaced by
        // "65535", so file names always carry the numeric form.
        int channelMask=0xffff;
        if (mask == null){
            mask = "";
        }
        if(mask.length()>0 && Character.isDigit(mask.charAt(0))){
            channelMask=Integer.parseInt(mask);
        }
        else{
            mask = Integer.toString(channelMask);
        }
        // The current topic is used only as the fallback source of the data pool.
        ANtopic actTopic = ud.getTopic();
        ANtopicObject topic = ud.searchTopic(topicId, topicType);
        if(topic==null){
            debug("getDisplayImage: Topic with ID "+topicId+" not found!");
            return null;
        }
        String topicName = topic.getName();
        ANclient srvConn = getServerConnection(ud, topic);

        if (srvConn == null) { 
            debug("getDisplayImage: no accessable server");
            return null;
        }

        // The profile is sent before the copy request, so the server renders with the current
        // profile, and the iccTimestamp used in the file names matches it.
        distributeProfileToServer(srvConn);
        encoding = srvConn.getEncoding();
        String destdir = "";
        // The destination is the topic's own pool, or the current topic's data pool; it stays
        // empty when neither exists.
        String poolID = topic.getPoolID();
        ANpagePool pool = ANpools.search(poolID);
        if (pool==null){
            pool = actTopic.getDataPool();
        }
		if(pool!=null){
            destdir = pool.getFullname();
		}

        if(topic.getTopicItems()==null){
            debug("getDisplayImage: getTopicItems() failed");
            return null;
        }

        
	    SReqObj result = null;
    
		// Single page: status, a copy of the allowed set and the filename come from the item
		// before the server copies the profiled image.
		if(!doublePage) {
    		ANitemObject obj = topic.findItem(itemID);
    		if (obj!=null){
    		    imageStatus = obj.getStatusValue();
    		    allowedStati = obj.getAllowedStatus().copy();
    		    imageFileName = obj.getFilename();
    		}
    		else{
    		    debug("getDisplayImage: no object found! (itemId="+itemID+")");
    		    return null;
    		}
    	
    		result = srvConn.requestCopyProfiledItem(topicName, topicType, obj, destdir, channelMask);
    		
            int currentVersion = obj.getCurrentVersion();
            if(currentVersion<0){
                currentVersion = 0;
            }
    		
		}
		else{
    		// Double page: status data comes from the double item, and a half that is not a
    		// defined page is sent to the server as null.
    		ANdoubleObject dbl = topic.findDoubleItem(itemID);
    		if(dbl!=null){
    	        imageStatus = dbl.getStatusValue();
    	        allowedStati = dbl.getAllowedStatus().copy();   
    	        imageFileName = dbl.getFilename();
        		ANitemObject leftobj = dbl.leftItem();
        		ANitemObject rightobj = dbl.rightItem();
        		
        		if(!ANdoubleObject.pageDefined(leftobj)){
        			leftobj = null;
        		}
        		if(!ANdoubleObject.pageDefined(rightobj)){
        			rightobj = null;
        		}
        		
                result = srvConn.requestCopyProfiledDoubleItem(topicName, topicType, leftobj, rightobj, 
                												destdir, channelMask);
                int currentVersion = 0;
    		}
    		else{
        	    debug("getDisplayImage: no double object found! (itemId="+itemID+")");
        	    return null;
    		}
		}
     
    	
        if(result==null){
            debug("getDisplayImage: request result is null!!");
        	return null;
        }
        
    	// Element 0 is the directory name under destdir and element 1 the annotations; the two
    	// flags are read only when the result array is long enough.
    	name = result.getStringElement(0);
        imagedir = destdir + File.separator + name + "/";
    	
    	annotations = result.getStringElement(1);
        annotationsBlocked = false;
        if(result.getArrayLen()>2){
        		annotationsBlocked = result.getBoolElement(2);
        }
        annotationsVersioned = false;
        if(result.getArrayLen()>3) {
        		annotationsVersioned = result.getBoolElement(3);
        }
        
        debug("getDisplayImage, annotations="+annotations+", "+
        		"annotationsBlocked="+annotationsBlocked+", "+
        		"annotationsVersioned="+annotationsVersioned);
        // Missing annotations become "[]", an empty array literal.
        if(annotations == null || annotations.length()==0){
            annotations = "[]";
        }
        
		// Parses the server's info.txt into the topic's image object, or the fallback, and makes
		// the result the current sio; a parse failure makes the whole call return null.
		sio = readImageInfos(sio(topicId, topicType), imagedir+"info.txt", encoding);
		if(sio==null){
			return null;
		}
		else{
            imgTimestamp = sio.getImageTimestamp();
            String suffH = sio.getSuffixHighres();
            String suffL = sio.getSuffixLowres();
		    // For example, image timestamp 12, ICC timestamp "34" and mask "15" give the stamp
		    // "12-34-15", so a new profile or mask yields a distinct file name.
		    String stamps = imgTimestamp+"-"+iccTimestamp+"-"+mask;
            renameANserverFile(imagedir,mask,stamps,suffH,true);
            renameANserverFile(imagedir,mask,stamps,suffL,false);
		}        
		// Item-specific values are set after parsing, because readImageInfos does not touch them.
		sio.setImageFilename(imageFileName);
		sio.setImgSrcName(name);
    	sio.setImageStatus(imageStatus);
    	sio.setAllowedStati(allowedStati);
    	sio.setAnnotations(annotations);
    	sio.setAnnotationsBlocked(annotationsBlocked);
    	sio.setAnnotationsVersioned(annotationsVersioned);

		topic.sio().assign(sio);
    	
    	
        return name;
    }


    
    /**
     * Fetches one stored version of a page. The mask must be numeric, since it is parsed directly.
     * Unlike getDisplayImage, this method neither distributes the profile nor changes the
     * selection or annotation-guard fields. When the item has a version array, version is an index
     * used to look up major and minor numbers; otherwise it is sent as it is.
     */
    public String getDisplayImageVersion(String topicId, int topicType, boolean doublePage,
    									 String itemID, String objectId, String mask, int version,
    									 String versionSide) {
    
    	String name;
		int channelMask = Integer.parseInt(mask);
		String imagedir;
		String encoding;
        int imgTimestamp;
        String suffH;
        String suffL;
        String annotations = "[]";


        ANtopic actTopic = ud.getTopic();
        ANtopicObject topic = ud.searchTopic(topicId, topicType);
        if(topic==null){
            debug("getDisplayImageVersion: Topic mit der ID "+topicId+" nicht gefunden.");
            return null;
        }
        String topicName = topic.getName();
        ANclient srvConn = getServerConnection(ud, topic);
        if (srvConn == null) { 
            debug("getDisplayImageVersion: keinen zugreifbaren Server gefunden");
            return null;
        }
        if(topic.getTopicItems()==null){
            debug("getDisplayImageVersion: getTopicItems() failed");
            return null;
        }


        String destdir = "";
        String poolID = topic.getPoolID();
        ANpagePool pool = ANpools.search(poolID);
        if (pool==null){
            pool = actTopic.getDataPool();
        }
        
	    SReqObj result = null;
        
       	if(pool!=null){
       		destdir = pool.getFullname();
       	}        
		// Double-page handling is chosen from the topic's item-list view; the doublePage parameter
		// is not consulted.
		if(!topic.getANtopicData().getItemListView().getDispAsDoublePages()) {
    		ANitemObject obj = topic.findItem(itemID);
    		
    		if(obj==null){
    		    debug("getDisplayImageVersion: no (single page) object found! (itemId="+itemID+")");
    		    return null;
    		}
    		if(obj.hasVersionArray()){
    			int index = version;
    			ANversionObject versobj = obj.getVersion(index);
    			if(versobj==null){
    			    debug("getDisplayImageVersion: Versionsarray indexing error, index="+index);
    				return null;
    			}
    			int major = versobj.getMajorNumber();
    			int minor = versobj.getMinorNumber();
        		result = srvConn.requestCopyProfiledItemVersion(topicName, topicType, obj, destdir, 
	    													channelMask, major, minor);
    		}
    		else{
        		result = srvConn.requestCopyProfiledItemVersion(topicName, topicType, obj, destdir, 
        													channelMask, version);
    		}
		}
		else{

    		ANdoubleObject dbl = topic.findDoubleItem(itemID);
    		if(dbl==null){
    		    debug("getDisplayImageVersion: no (double page) object found! (itemId="+itemID+")");
        	    return null;
    		}
    		// A double item without a version array leaves result null, so the method returns
    		// null.
    		if(dbl.hasVersionArray()){
    			int index = version;
    			ANitemObject obj1 = dbl.leftItem();
    			ANitemObject obj2 = dbl.rightItem();
    			
    			int leftmajor=-1; 
    			int leftminor=-1; 
    			int rightmajor=-1;
    			int rightminor=-1;

    			ANversionObject versobj = null;
    			ANversionObject versobj2 = null;
    			// "both" reads left and right at the same index and requires both to exist; a
    			// single side reads only that side.
    			if(ANdoubleObject.isBoth(versionSide)){
    				versobj = dbl.getVersion("left", index);
    				versobj2 = dbl.getVersion("right", index);
    			}
    			else{
    				versobj = dbl.getVersion(versionSide, index);
    			}
    			if(versobj==null){
    			    debug("getDisplayImageVersion: double page Versionsarray indexing error, index="+index);
    				return null;
    			}
    			if(ANdoubleObject.isBoth(versionSide) && versobj2==null){
    			    debug("getDisplayImageVersion (both-RIGHT): double page Versionsarray indexing error, index="+index);
    				return null;
    			}
    			// Major and minor numbers of the side not requested stay -1 in the request.
    			if(ANdoubleObject.isLeft(versionSide)){
        			leftmajor = versobj.getMajorNumber();
        			leftminor = versobj.getMinorNumber();
    			}
    			else if(ANdoubleObject.isRight(versionSide)){
    				rightmajor = versobj.getMajorNumber();
        			rightminor = versobj.getMinorNumber();
    			}
    			else if(ANdoubleObject.isBoth(versionSide)){
    				leftmajor = versobj.getMajorNumber();
        			leftminor = versobj.getMinorNumber();
        			if(versobj2!=null){
        				rightmajor = versobj2.getMajorNumber();
	        			rightminor = versobj2.getMinorNumber();
        			}
    			}
    				
    			
        		result = srvConn.requestCopyProfiledDoubleItemVersion(topicName, topicType, obj1, obj2, 
        															destdir, channelMask, leftmajor,
        															leftminor, rightmajor, rightminor);
    		}
		}
    	if(result==null){
            debug("getDisplayImageVersion: request result is null!!");
    		return null;
    	}

        name = result.getStringElement(0);
    	imagedir = destdir + File.separator + name + "/";
        annotations = result.getStringElement(1);
        if(annotations == null || annotations.length()==0){
            annotations = "[]";
        }



        encoding = srvConn.getEncoding();
		sio = readImageInfos(sio(topicId, topicType), imagedir+"info.txt", encoding);
		if(sio==null){
			return null;
		}
		else{
            imgTimestamp = sio.getImageTimestamp();
            suffH = sio.getSuffixHighres();
            suffL = sio.getSuffixLowres();
		    // The version is part of the stamp, for example "12-34-2-15", so each version gets its
		    // own file names.
		    String stamps = imgTimestamp+"-"+iccTimestamp+"-"+version+"-"+mask;
            renameANserverFile(imagedir,mask,stamps,suffH,true);
            renameANserverFile(imagedir,mask,stamps,suffL,false);
		}        
		

    	if(sio!=null){
    		// Annotations are stored on the topic's image object before assign; the blocked and
    		// versioned flags are not read in this path.
    		topic.sio().setAnnotations(annotations); 
    	}
		
		topic.sio().assign(sio);
    	

        return(name);
    }


    /**
     * Asks the server for a difference image between two versions, with the same topic, pool,
     * parsing and renaming steps as getDisplayImageVersion. The mask must be numeric, and the
     * double-page choice comes from the item-list view. For indexed versions, both entries must
     * exist on the chosen side. With "both", the right pair is sent only when both right entries
     * exist and otherwise stays -1.
     */
    public String getDisplayImageDifference(String topicId, int topicType, boolean doublePage,
											String itemID, String objectId, String mask, 
											int version1, int version2, String versionSide) {
    
        String name;
        String imagedir;
        String encoding;
        int imgTimestamp;
        String suffH;
        String suffL;
        
        int channelMask = Integer.parseInt(mask);

        ANtopic actTopic = ud.getTopic();
        ANtopicObject topic = ud.searchTopic(topicId, topicType);
        if(topic==null){
            debug("getDisplayImageDifference: Topic mit der ID "+topicId+" nicht gefunden.");
            return null;
        }
        String topicName = topic.getName();
        ANclient srvConn = getServerConnection(ud, topic);
        if (srvConn == null) { 
            debug("getDisplayImageDifference: keinen zugreifbaren Server gefunden");
            return null;
        }
        if(topic.getTopicItems()==null){
            debug("getDisplayImageDifference: getTopicItems() failed");
            return null;
        }
        
        String destdir = "";
        String poolID = topic.getPoolID();
        ANpagePool pool = ANpools.search(poolID);
        if (pool==null){
            pool = actTopic.getDataPool();
        }
		if(pool!=null){
		    destdir = pool.getFullname();
		}        
    	
    	SReqObj result = null;
    	
		if(!topic.getANtopicData().getItemListView().getDispAsDoublePages()) {
    		ANitemObject obj = topic.findItem(itemID);
    		if(obj==null){
	    	    debug("getDisplayImageDifference: no object found! (itemID="+itemID+")");
	    	    return null;
    		}
    		if(obj.hasVersionArray()){
    			int index1 = version1;
    			int index2 = version2;
    			ANversionObject versobj1 = obj.getVersion(index1);
    			ANversionObject versobj2 = obj.getVersion(index2);
    			if(versobj1==null || versobj2==null){
    			    debug("getDisplayImageDifference: Versionsarray indexing error, "+
    			    		"index="+index1+", "+index2);
    				return null;
    			}
    			int major1 = versobj1.getMajorNumber();
    			int minor1 = versobj1.getMinorNumber();
    			int major2 = versobj2.getMajorNumber();
    			int minor2 = versobj2.getMinorNumber();
    			result = srvConn.requestCopyItemDiff(topicName, topicType, obj, destdir, 
																channelMask, major1,
																minor1, major2, minor2);
    		}
    		else{
        		result = srvConn.requestCopyItemDiff(topicName, topicType, obj, destdir, 
														channelMask, version1, version2);
    		}
		}
		else{
    		ANdoubleObject dbl = topic.findDoubleItem(itemID);
    		if(dbl==null){
    		    debug("getDisplayImageDifference: no (double page) object found! (itemId="+itemID+")");
    		    return null;
    		}
    		if(dbl.hasVersionArray()){
    			int index1 = version1;
    			int index2 = version2;
    			ANitemObject obj1 = dbl.leftItem();
    			ANitemObject obj2 = dbl.rightItem();
    			
    			int leftmajor_1=-1; 
    			int leftminor_1=-1;
    			int leftmajor_2=-1; 
    			int leftminor_2=-1;
    			int rightmajor_1=-1;
    			int rightminor_1=-1;
    			int rightmajor_2=-1;
    			int rightminor_2=-1;

    			ANversionObject versobj1 = null;
    			ANversionObject versobj2 = null;
    			ANversionObject versobj1_2 = null;
    			ANversionObject versobj2_2 = null;
    			if(ANdoubleObject.isBoth(versionSide)){
    				versobj1 = dbl.getVersion("left", index1);
    				versobj2 = dbl.getVersion("left", index2);
    				versobj1_2 = dbl.getVersion("right", index1);
    				versobj2_2 = dbl.getVersion("right", index2);
    			}
    			else{
    				versobj1 = dbl.getVersion(versionSide, index1);
    				versobj2 = dbl.getVersion(versionSide, index2);
    			}
    			if(versobj1==null||versobj2==null){
    			    debug("getDisplayImageDifference: double page Versionsarray indexing error, "+
    			    		"index="+index1+", "+index2+
    			    		", versionSide="+versionSide);
    				return null;
    			}
    			if(ANdoubleObject.isLeft(versionSide)){
        			leftmajor_1 = versobj1.getMajorNumber();
        			leftminor_1 = versobj1.getMinorNumber();
        			leftmajor_2 = versobj2.getMajorNumber();
        			leftminor_2 = versobj2.getMinorNumber();
    			}
    			else if(ANdoubleObject.isRight(versionSide)){
    				rightmajor_1 = versobj1.getMajorNumber();
        			rightminor_1 = versobj1.getMinorNumber();
        			rightmajor_2 = versobj2.getMajorNumber();
        			rightminor_2 = versobj2.getMinorNumber();
    			}
    			else if(ANdoubleObject.isBoth(versionSide)){
    				leftmajor_1 = versobj1.getMajorNumber();
        			leftminor_1 = versobj1.getMinorNumber();
        			leftmajor_2 = versobj2.getMajorNumber();
        			leftminor_2 = versobj2.getMinorNumber();
        			if(versobj1_2!=null && versobj2_2!=null){
        				rightmajor_1 = versobj1_2.getMajorNumber();
	        			rightminor_1 = versobj1_2.getMinorNumber();
	        			rightmajor_2 = versobj2_2.getMajorNumber();
	        			rightminor_2 = versobj2_2.getMinorNumber();
        			}
    			}
    				
    			
        		result = srvConn.requestCopyDoubleItemDiff(topicName, topicType, obj1, obj2, 
        															destdir, channelMask, leftmajor_1,
        															leftminor_1, leftmajor_2, leftminor_2,
        															rightmajor_1, rightminor_1, 
        															rightmajor_2, rightminor_2);
    		}
		}
    	if(result==null){
    	    debug("getDisplayImageDifference: request result is null!!");
    	    return null;
    	}

        encoding = srvConn.getEncoding();
   		name = result.getStringElement(0);
    	
        imagedir = destdir + File.separator + name + "/";

    	sio = readImageInfos(sio(topicId, topicType), imagedir+"info.txt", encoding);
		if(sio==null){
			return null;
		}
		else{
            imgTimestamp = sio.getImageTimestamp();
            suffH = sio.getSuffixHighres();
            suffL = sio.getSuffixLowres();
		    // Both versions go into the stamp, for example "12-34-1-2-15".
		    String stamps = imgTimestamp+"-"+iccTimestamp+"-"+version1+"-"+version2+"-"+mask;
            renameANserverFile(imagedir,mask,stamps,suffH,true);
            renameANserverFile(imagedir,mask,stamps,suffL,false);
		}        

    	topic.sio().assign(sio);

        return(name);     
	
    }

    
    
    /**
     * Like the getters that follow, this reads the image object from the most recent display call
     * and returns null when there is none.
     */
    public String getImageFilename(String name) {
        if (sio == null)
        	return null;
    	return sio.getImageFilename();
    }

    
    public String getImageWidthPixel( ) {
    	if (sio == null)
        	return null;
    	return sio.getImageWidthPixel();
        }

 
    public String getImageHeightPixel( ) {
    	if (sio == null)
    		return null;		
    	return sio.getImageHeightPixel();
    }


    public String getImageWidthCM( ) {
    	if (sio == null)
    		return null;		
    	return sio.getImageWidthCM();
    }


    public String getImageHeightCM( ) {
    	if (sio == null)
    		return null;		
    	
    	return sio.getImageHeightCM();
    }


    public String getImageWidthMM() {
    	if (sio == null)
    		return null;
    	return sio.getImageWidthMM();
    }


    public String getImageHeightMM() {
    	if (sio == null)
    		return null;		
    	
    	return sio.getImageHeightMM();
    }


    public String getImageLinesPerCMX() {
    	if (sio == null)
    		return null;		
    	return sio.getImageLinesPerCMX();
    }


    public String getImageLinesPerCMY() {
    	if (sio == null)
    		return null;		
    	
    	return sio.getImageLinesPerCMY();
    }


    public String getImageNumberOfColors() {
    	if (sio == null)
    		return null;		
    	
    	return sio.getImageNumberOfColors();
    }


    public String getImageColors() {
    	if (sio == null)
    		return null;		
    	
    	return sio.getImageColors();
    }


    public String getImageCMYKApprox() {
    	if (sio == null)
    		return null;		
    	
        return sio.getImageCMYKApprox();
    }

    public String getImageRGBValue() {
        if (sio == null)
            return null;
        
        return sio.getImageRGBValue();
    }

    public String getImageTrimBox() {
        if (sio == null)
            return null;
        
        return sio.getImageTrimBox();
    }

    public String getImageTypeArea() {
        if (sio == null)
            return null;
        
        return sio.getImageTypeArea();
    }

    /**
     * With no image object, this returns the four-character string "null" rather than a null
     * reference.
     */
    public String getImageDoubleToLeftTransArr() {
        if (sio == null)
            return "null";
        
        return sio.getImageDoubleToLeftTransArr();
    }

    public String getImageDoubleToRightTransArr() {
        if (sio == null)
            return "null";
        
        return sio.getImageDoubleToRightTransArr();
    }

    /**
     * Builds an array literal with single-quoted keys (major, minor, display, date), with the date
     * in the session language and entries separated by commas. A null or empty vector, or one
     * holding only nulls, yields an empty string rather than "[]".
     */
    public String getVersionArray(Vector v){
    	if(v==null || v.size()<=0){
    		return "";
    	}
    	String result = "";
    	for(int i=0; i<v.size(); i++){
    		ANversionObject versobj = (ANversionObject) v.get(i);
    		if(versobj!=null){
    			if(result!=null && result.length()>0){
    				result += ",\n";
    			}
    			result += "\n  {  'major' :" + versobj.getMajorNumber() + ",\n"
    					+ "     'minor' :" + versobj.getMinorNumber() + ",\n"
    					+ "     'display' :'" + versobj.getDisplayName() + "',\n"
    					+ "     'date' :'" + versobj.getDate(ud.lang()) + "'\n"
    					+ "  }\n";
    		}
    	}
    	if(result!=null && result.length()>0){
    		return "[" + result + "]";
    	}
    	return result;
    }

    /**
     * Lists the versions of the selected single item, or the left half; returns "[]" when nothing
     * is selected or the item has no versions.
     */
    public String getVersionArray(){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	if(actTopic==null || itemid==null){
    		return "[]";
    	}
    	String result = "[]";
    	ANitemObject obj = getItem();
    	if(obj!=null && obj.getVersions()!=null){
    		Vector v = obj.getVersions();
    		result = getVersionArray(v);
    	}
    	return result;
    }

    /**
     * In double-page mode it is enough for either half to have versions.
     */
    public boolean getVersionArrayDefined(){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	if(actTopic==null || itemid==null){
    		return false;
    	}
    	if(displayDoublePage(actTopic, itemid)){
    		ANitemObject obj1 = getLeftItem();
    		ANitemObject obj2 = getRightItem();
    		if((obj1!=null && obj1.getVersions()!=null) || (obj2!=null && obj2.getVersions()!=null)){
    			return true;
    		}
    	}
    	else{
    		ANitemObject obj = getItem();
    		if(obj!=null && obj.getVersions()!=null){
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Returns the current version number of the selected item or double item, or -1 when none
     * matches. The current topic must exist, because displayDoublePage dereferences it.
     */
    public int getVersionCount(){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	if(!displayDoublePage(actTopic, itemid)){
    		ANitemObject obj = actTopic.findItem(itemid);
    		if(obj!=null){
    			int count = obj.getCurrentVersion();
    			return count;
    		}
    	}
    	else{
    		ANdoubleObject dbl = actTopic.findDoubleItem(itemid);
    		if(dbl!=null){
    			int count = dbl.getCurrentVersion();
    			return count;
    		}
    	}
    	return -1;
    }

    /**
     * Lists the versions of the right half; it returns "[]" outside double-page mode, because
     * there is no right item then.
     */
    public String getVersionArrayRight(){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	if(actTopic==null){
    		return "[]";
    	}
    	String result = "[]";
    	ANitemObject obj = getRightItem();
    	if(obj!=null && obj.getVersions()!=null){
    		Vector v = obj.getVersions();
    		result = getVersionArray(v);
    	}
    	return result;
    }

    public boolean getVersionArrayRightDefined(){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	if(actTopic!=null && displayDoublePage(actTopic, itemid)){
    		ANitemObject obj = getRightItem();
    		return obj!=null && obj.getVersions()!=null;
    	}
    	return false;
    }

    public boolean getCurrentVersionSettable(){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	if(actTopic!=null && itemid!=null){
    		ANitemObject obj = getItem();
    		return obj!=null && obj.getCurrentVersionSettable();
    	}
    	return false;
    }

    /**
     * Lets the topic switch the item's current version and returns the updated version list. When
     * the topic returns no item, the result is an empty string, not "[]".
     */
    public String setCurrentItemVersion(int major, int minor){
    	ANtopic actTopic = ud.getTopic();
    	String itemid = itemId;
    	if(actTopic==null || itemid==null){
    		return "[]";
    	}
    	String result = "[]";
    	ANitemObject obj = actTopic.setCurrentItemVersion(itemid, major, minor);
    	Vector v = null;
    	if(obj!=null){
    		v = obj.getVersions();
    	}
    	result = getVersionArray(v);
    	return result;
    }

    /**
     * Profile, paper and intent getters return an empty string when there is no image object or no
     * value.
     */
    public String getImagePrintProfileName() {
    	if (sio != null && sio.getImagePrintProfileName() != null)
    		return sio.getImagePrintProfileName();
    	return "";
    }

    public String getImagePaperName() {
    	if (sio != null && sio.getImagePaperName() != null)
    		return sio.getImagePaperName();
    	return "";
    }

    public String getImagePrintProfileName2() {
    	if (sio != null && sio.getImagePrintProfileName2() != null)
    		return sio.getImagePrintProfileName2();
    	return "";
    }

    public String getImagePaperName2() {
    	if (sio != null && sio.getImagePaperName2() != null)
    		return sio.getImagePaperName2();
    	return "";
    }

    public String getImageDisplayProfileName() {
    	if (sio != null && sio.getImageDisplayProfileName() != null)
    		return sio.getImageDisplayProfileName();
    	return "";
    }

    public String getImageRenderingIntent() {
    	if (sio != null && sio.getImageRenderingIntent() != null)
    		return sio.getImageRenderingIntent();
    	return "";
    }

    public boolean getImageCheckOutputIntent() {
    	if (sio == null)
    		return false;
    	return sio.getImageCheckOutputIntent();
    }

    public String getImageOutputIntent() {
    	if (sio != null && sio.getImageOutputIntent() != null)
    		return sio.getImageOutputIntent();
    	return "";
    }

    public String getImageOutputIntent2() {
    	if (sio != null && sio.getImageOutputIntent2() != null)
    		return sio.getImageOutputIntent2();
    	return "";
    }

    /**
     * Annotations are read from the topic's image object, not from the sio field.
     */
    public String getAnnotations(String topicId, int topicType) {
    	ANtopicObject topic = ud.searchTopic(topicId, topicType);
    	if(topic==null){
    		return null;
    	}
    	else{
    		return topic.sio().getAnnotations();
    	}
    }

    public boolean getAnnotationsBlocked(String topicId, int topicType) {
    	ANtopicObject topic = ud.searchTopic(topicId, topicType);
    	if(topic==null){
    		return false;
    	}
    	else{
    		return topic.sio().getAnnotationsBlocked();
    	}
    }

    /**
     * Accepted only for the topic and object last shown by getDisplayImage; both IDs must be
     * non-null, because equals is called on them.
     */
    public void setAnnotations(String topicId, int topicType, String objectId, String an) {
    	if (!topicId.equals(lastDisplayImageTopicId) 
    		|| !objectId.equals(lastDisplayImageObjectId)){
    		return;
    	}
    	
    	ANtopicObject topic = ud.searchTopic(topicId, topicType);
    	if(topic!=null){
    		topic.sio().setAnnotations(an);;
    	}
		
	}
    

    /**
     * Refreshes the topic image object's status and allowed set from the item, or from the double
     * item, and returns the status; -1 means no server, no items or no match. topic must not be
     * null.
     */
    public int getImageStatus(ANtopicObject topic, boolean doublePage, String itemID){
    	String topicName = topic.getName();
    	ANclient srvConn = getServerConnection(ud, topic);
    	if (srvConn == null) { 
    		debug("getImageStatus: keinen zugreifbaren Server gefunden");
    		return -1;
    	}

    	if(topic.getTopicItems()==null){
    		debug("getImageStatus: getTopicItems() failed");
    		return -1;
    	}
    	
        int topicType = topic.getTopicType();
	
	    if(!doublePage) {
    		ANitemObject obj = topic.findItem(itemID);
    		if(obj==null){
	    	    debug("getImageStatus: no object found! (itemID="+itemID+")");
	    	    return -1;
    		}
		topic.sio().setImageStatus(obj.getStatusValue());
		topic.sio().setAllowedStati(obj.getAllowedStatus().copy());
    	}
		else{
    		ANdoubleObject dbl = topic.findDoubleItem(itemID);
    		if(dbl==null){
    		    debug("getImageStatus: no double object found! (itemID="+itemID+")");
        	    return -1;
    		}
	
		topic.sio().setImageStatus(dbl.getStatusValue());
		topic.sio().setAllowedStati(dbl.getAllowedStatus().copy());
		}
	return topic.sio().getImageStatus();
    }

    /**
     * Passes the search result straight on, so an unknown topic ID fails inside the overload
     * rather than returning -1.
     */
    public int getImageStatus(String topicId, int topicType, boolean doublepage, String itemID){
    	ANtopicObject topic = ud.searchTopic(topicId, topicType);
    	return getImageStatus(topic, doublepage, itemID);
    }
 
    /**
     * Builds a JSON array of the statuses offered to the user, each with state, desc, color and
     * blocking. Status definitions come from the current topic, while the image status and allowed
     * set come from the searched topic's image object. In display-only mode the array is empty.
     */
    public String getAllowedStates(String topicId, int topicType){
        
    ANtopic actTopic = ud.getTopic();
    ANtopicObject topic = ud.searchTopic(topicId, topicType);
    if(topic==null){
        debug("getAllowedStates: Topic mit der ID "+topicId+" nicht gefunden.");
        return null;
    }
		 
    ANstatusType statusType = actTopic.getStatusTypeInstance();
	boolean displayOnly = actTopic.getDisplayOnly();
	boolean first = true;
	int actualstatus = -1;
	String result = "[";
	
	int imageStatus = topic.sio().getImageStatus();
    BITSET allowedStati = topic.sio().getAllowedStati().copy();
    
    if (!displayOnly) {
		for(int i=0; i< statusType.size(); i++) {
		    ANstatusObject sObj;
		    // With positions, statuses are taken in position order; otherwise they are taken in
		    // stored order.
		    if (statusType.hasPositions()) {
		        sObj = statusType.searchStatObj(i);
		    } else {
		        sObj = (ANstatusObject) statusType.get(i);
		    }
		    if (sObj != null) {
			    actualstatus = sObj.getId();
		    }
			// A status is listed if it is in use, and it is either selectable or the image's
			// current status, and it is either allowed (or no set exists) or the current status;
			// the current status always stays visible.
			if (sObj != null && !sObj.unused() 
							 && (sObj.getSelectable() || actualstatus == imageStatus)
							 && (allowedStati == null 
							 	 || allowedStati.hasBitSet(actualstatus) 
							 	 || actualstatus == imageStatus) ) {
		    if (first)
		        first = false;
		    else
		        result += ",";
		    result += "\n  { \"state\": "+"\""+actualstatus+"\",\n";
		    String description = statusType.getDispName(ud.lang(), actualstatus);
		    result += "    \"desc\" : "+"\""+description+"\",\n";
		    String color = statusType.getDispColor(actualstatus);
		    result += "    \"color\": "+"\""+color+"\",\n";
	            boolean locked = sObj.getLockedByStatus();
		    if (locked)
				result += "    \"blocking\": \"true\"\n";		
		    else
				result += "    \"blocking\": \"false\"\n";		
		    result += "  }";
			}
    	}
    }
    result += "\n]";
    return result;
    }

    
    /**
     * For single pages, each given set goes to the topic's image object and to the item; when both
     * are given, b2 is applied last and wins. For double pages, the two sets are joined and
     * applied to the double item found through either half's ID.
     */
    public void setAllowedStates(String topicId, int topicType, String objectId, boolean dbl, BITSET b1, BITSET b2){
    	ANtopicObject topic = ud.searchTopic(topicId, topicType);
    	BITSET b;
    	
    	if(topic!=null){
    		if(b1!=null){
    			topic.sio().setAllowedStati(b1);
  			if (!dbl){
    	    		ANitemObject obj = topic.searchId(objectId);
    				if(obj!=null){
    	    			obj.setAllowedStatus(b1);
    	    		}
    			}
    		}
    		if(b2!=null){
    			topic.sio().setAllowedStati(b2);
                if(!dbl){
                    ANitemObject obj = topic.searchId(objectId);
    				if(obj!=null){
    	    			obj.setAllowedStatus(b2);
    	    		}
    			}
    		}
		if(dbl){
    			b = ANdoubleObject.joinBitsets(b1, b2);
    			ANdoubleObject dobj = topic.searchWithOneHalfId(objectId);
    			if(dobj!=null){
    				dobj.setAllowedStatus(b);
    			}
    		}
    	}
    }
    /**
     * Double-page form with separate sets for the left and right halves.
     */
    public void setAllowedStates(String topicId, int topicType, String objectId, BITSET b1, BITSET b2){
    	setAllowedStates(topicId, topicType, objectId, true, b1, b2);
	}
	/**
	 * Single-page form with one allowed set.
	 */
	public void setAllowedStates(String topicId, int topicType, String objectId, BITSET b){
				setAllowedStates(topicId, topicType, objectId, false, b, null);
    }
	
	
	
    /**
     * Returns the IDs of statuses that lock the item, for example "[3,7]", or "[]" in display-only
     * mode.
     */
    public String getBlockingStates(String topicId, int topicType){
        
    ANtopic actTopic = ud.getTopic();
    ANtopicObject topic = ud.searchTopic(topicId, topicType);
    if(topic==null){
        debug("getBlockingStates: Topic with ID "+topicId+" not found.");
        return null;
    }
    debugl("getBlockingStates...");
		
    	ANstatusType statusType = actTopic.getStatusTypeInstance();
		String lang = ud.lang();
		boolean displayOnly = actTopic.getDisplayOnly();
		boolean first = true;
		int actualstatus = -1;
		String result = "";
		int imageStatus = topic.sio().getImageStatus();
	    BITSET allowedStati = topic.sio().getAllowedStati().copy();
	if (!displayOnly) {
		for(int i=0; i< statusType.size(); i++) {
		    ANstatusObject sObj;
		    if (statusType.hasPositions()) {
		        sObj = statusType.searchStatObj(i);
		    } else {
		        sObj = (ANstatusObject) statusType.get(i);
		    }
		    if (sObj != null && sObj.getLockedByStatus()) {
				if (result.length() > 0)
		    		result += ",";
				result += sObj.getId() ;
			}
	
		}
	}
	return "["+result+"]";
    }

	/**
	 * Returned as the text "true" or "false" for direct use in the page.
	 */
	public String getOwnWindow(){
        return ud.getPDFinNewWindow() ? "true" : "false";
	}

    /**
     * Builds a relative JSP link carrying the page count and the HTML-encoded item ID; the
     * doublePage flag selects the single- or double-page page and lookup.
     */
    public String getDisplayURL(String topicId, int topicType, boolean doublePage, String itemID){
        
        if (ud == null)
        	return null;
        ud.getTopic();
        ANtopicObject topic = ud.searchTopic(topicId, topicType);
        if(topic==null){
        	debug("getDisplayURL: Topic with ID "+topicId+" not found!");
        	return null;
        }
        String url=null;
        if(!doublePage){
    		ANitemObject obj = topic.findItem(itemID);
    		if(obj==null){
	    	    debug("getDisplayURL: no single page object found! (itemID="+itemID+")");
	    	    return null;
    		}
    		url = "displayPDF.jsp?pgcount="+obj.getCount()+"&pgid="+ANencoding.encodeIDforHTML(obj.getId());
		}
		else{
	   		ANdoubleObject dbl = topic.findDoubleItem(itemID);
	   		if(dbl==null){
	   		    debug("getDisplayURL: no double page object found! (itemID="+itemID+")");
	       	    return null;
	   		}
	   		url = "displaydoublePDF.jsp?pgcount="+dbl.getCount()+"&pgid="+ANencoding.encodeIDforHTML(dbl.getId());
		}
        return url;
    }

    /**
     * Current time in milliseconds as a decimal string.
     */
    public static String createTimestamp() {
		long timestamp = System.currentTimeMillis();
		return Long.toString(timestamp);
    }
    
    
    /**
     * A new timestamp no longer matches any host's cached value, so the next
     * distributeProfileToServer resends the profile, and newly renamed files get new names.
     */
    public String newIccTimestamp() {
    	iccTimestamp = createTimestamp();
        return iccTimestamp;
    }
    
    
    public String getIccTimestamp() {
        return iccTimestamp;
    }

    public void setIccTimestamp(String in) {
    	iccTimestamp = in;
    }

    public String getIccProfileName() {
		return iccProfileName;
    }

    public void setIccProfileName(String profile) {
      iccProfileName = profile;
    }

    
    public String getIccProfilePathname() {
    	return iccProfilePathname;
    }
    
    
    public void setIccProfilePathname(String pathname) {
    	iccProfilePathname = pathname;
    }
    /**
     * Never returns null; a null message reads as an empty string.
     */
    public String getIccErrorMsg() {
    	if (iccErrorMsg == null){
    		return "";
    	}
    	return iccErrorMsg;

    }

    public void setIccErrorMsg(String error) {
    	iccErrorMsg = error;
    }
    
    public String getSessionTimestamp() {
        return sessionTimestamp;
    }
    
    /**
     * Uses the configured viewer background when the whole configuration chain exists and the
     * value is non-empty; otherwise it uses a dark grey CSS colour.
     */
    public String getBackground(){
        String background = null;
        if( this.ud!=null && 
                this.ud.sd()!=null &&
                this.ud.sd().serverConf()!=null &&
                this.ud.sd().serverConf().getSolbevio()!=null){
            
            background = this.ud.sd().serverConf().getSolbevio().getSolbevioBackground();
        }
        if(background==null || background.length()==0){
            background = "rgb(78,78,78)";
        }
        return background;
    }
}

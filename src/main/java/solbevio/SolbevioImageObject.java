/*
 * Holds the metadata of one image and turns much of it into JSON-like text for callers. The
 * metadata covers pixel and centimetre size, resolution, channel names, CMYK and RGB values, trim
 * box and type area, print and display profiles, paper names, output intents, annotations and
 * status. Each constructor takes the shared static counter as the instance id and then increments
 * it, so ids follow creation order. copy() and assign() carry every field across, but arrays and
 * BITSET objects are shared by reference, so a change to an element shows in both objects. Getters
 * return numbers as strings, null strings as "", and null arrays as "null" or "[]".
 */
package solbevio;

import base.ANlogger;
import base.BITSET;

public class SolbevioImageObject {
	private final static String sectionN = "SolbevioImageObject";
	/**
	 * Puts the class section name before every message so these log lines can be told apart.
	 */
	private static void debug(String msg) {
		ANlogger.debug(sectionN + ": " + msg);
	}

	/**
	 * static variables
	 */
	private static int count = 0;

	/**
	 * instance variables
	 */
	private int myid = -1;
	/**
	 * Stored as ints, but the public getters return them as decimal strings, for example 1200
	 * becomes "1200".
	 */
	private int imageWidthPixel = 0;
	private int imageHeightPixel = 0;
	/**
	 * Physical size in centimetres; getImageWidthMM and getImageHeightMM derive millimetres from
	 * these by multiplying by 10.
	 */
	private double imageWidthCM = 0.0;
	private double imageHeightCM = 0.0;
	private double imageLinesPerCMX = 0.0;
	private double imageLinesPerCMY = 0.0;
	/**
	 * getImageColors reads exactly this many names, so a non-null imageColorNames must hold at
	 * least imageChannels entries.
	 */
	private int imageChannels = 0;
	private String[] imageColorNames = null;
	private double[] imageCMYKApprox = null;
	private double[] imageRGBValue = null;
	/**
	 * Both arrays are flat groups of four floats per box, read as x1, y1, x2, y2; the getters turn
	 * each group into x, y, w, h with y measured from the top.
	 */
	private float[] imageTrimBox = null;
	private float[] imageTypeArea = null;
	private String imagePrintProfileName = null;
	private String imagePaperName = null;
	private String imagePrintProfileName2 = null; // print profile 2 für rechts
	private String imagePaperName2 = null; // paper name 2 für rechts
	private String imageDisplayProfileName = null;
	private String imageRenderingIntent = null;
	// Print with custom print/output Intent
	private boolean imageCheckOutputIntent = false;
	private String imageOutputIntent = null;
	private String imageOutputIntent2 = null;
	// --------------------------------------
	private int imageTimestamp = 0;
	/**
	 * Starts as an empty JSON array text and is handed back unchanged by getAnnotations.
	 */
	private String annotations = "[]";
	private boolean annotationsBlocked = false;
	private boolean annotationsVersioned = false;
	/**
	 * Starts as a fresh BITSET, but setAllowedStati, copy and assign replace it by reference, so
	 * one set can be shared by several objects.
	 */
	private BITSET allowedStati = new BITSET();
	/**
	 * Stays -1 until setImageStatus or assign sets it.
	 */
	private int imageStatus = -1;
	private String imageFileName = "";
	private String imgSrcName = "";
	/**
	 * Null or empty suffixes make the suffix getters fall back to ".jpg".
	 */
	private String suffixhighres = null;
	private String suffixlowres = null;
	/**
	 * Package-private, and null until a setter or copy fills it; the array getters treat null like
	 * an empty set.
	 */
	BITSET approximatedSpotcolors = null;
	boolean correctionProfileUsed = false;
	/**
	 * Two-element arrays read as [x, y] by the TransArr getters.
	 */
	private int[] imageDoubleToLeftOffset = null;
	private int[] imageDoubleToRightOffset = null;

	/**
	 * Sets only the id; every other field keeps its initializer default.
	 */
	public SolbevioImageObject() {
		myid = count;
		count++;
	}

	/**
	 * The array arguments are stored as given, so the caller and this object share them;
	 * annotations, status and suffixes keep their initializer defaults.
	 */
	public SolbevioImageObject(String imageFileName, String imgSrcName, int imageWidthPixel, int imageHeightPixel,
			double imageWidthCM, double imageHeightCM, double imageLinesPerCMX, double imageLinesPerCMY,
			int imageChannels, String[] imageColorNames, double[] imageCMYKApprox, float[] imageTrimBox, float[] imageTypeArea,
			String imagePrintProfileName, String imageDisplayProfileName, String imageRenderingIntent,
			int imageTimestamp) {
		myid = count;
		count++;

		debug("SolbevioImageObject, generating object " + myid + "...");

		this.imageFileName = imageFileName;
		this.imgSrcName = imgSrcName;
		this.imageWidthPixel = imageWidthPixel;
		this.imageHeightPixel = imageHeightPixel;
		this.imageWidthCM = imageWidthCM;
		this.imageHeightCM = imageHeightCM;
		this.imageLinesPerCMX = imageLinesPerCMX;
		this.imageLinesPerCMY = imageLinesPerCMY;
		this.imageChannels = imageChannels;
		this.imageColorNames = imageColorNames;
		this.imageCMYKApprox = imageCMYKApprox;
		this.imageTrimBox = imageTrimBox;
		this.imageTypeArea = imageTypeArea;
		this.imagePrintProfileName = imagePrintProfileName;
		this.imageDisplayProfileName = imageDisplayProfileName;
		this.imageRenderingIntent = imageRenderingIntent;
		this.imageTimestamp = imageTimestamp;
		// Print with custom print/output Intent
		this.imagePaperName = null;
		this.imagePrintProfileName2 = null;
		this.imagePaperName2 = null;
		this.imageDoubleToLeftOffset = null;
		this.imageDoubleToRightOffset = null;
		this.imageCheckOutputIntent = false;
		this.imageOutputIntent = null;
		this.imageOutputIntent2 = null;
	}

	/**
	 * Goes through the full constructor, so the copy gets a new id and logs a debug line; the
	 * fields the constructor does not take are then copied one by one.
	 */
	public SolbevioImageObject copy() {
		SolbevioImageObject sio = new SolbevioImageObject(this.imageFileName, this.imgSrcName, this.imageWidthPixel,
				this.imageHeightPixel, this.imageWidthCM, this.imageHeightCM, this.imageLinesPerCMX,
				this.imageLinesPerCMY, this.imageChannels, this.imageColorNames, this.imageCMYKApprox,
				this.imageTrimBox, this.imageTypeArea,
				this.imagePrintProfileName, this.imageDisplayProfileName, this.imageRenderingIntent,
				this.imageTimestamp);
		sio.annotations = this.annotations;
		sio.annotationsBlocked = this.annotationsBlocked;
		sio.annotationsVersioned = this.annotationsVersioned;
		sio.approximatedSpotcolors = this.approximatedSpotcolors;
		sio.correctionProfileUsed = this.correctionProfileUsed;
		sio.allowedStati = this.allowedStati;
		sio.imageStatus = this.imageStatus;
		sio.imagePaperName = this.imagePaperName;
		sio.imagePrintProfileName2 = this.imagePrintProfileName2;
		sio.imagePaperName2 = this.imagePaperName2;
		sio.suffixhighres = this.suffixhighres;
		sio.suffixlowres = this.suffixlowres;
		sio.imageRGBValue = this.imageRGBValue;
		sio.imageDoubleToLeftOffset = this.imageDoubleToLeftOffset;
		sio.imageDoubleToRightOffset = this.imageDoubleToRightOffset;
		// Print with custom print/output Intent
		sio.imageCheckOutputIntent = this.imageCheckOutputIntent;
		sio.imageOutputIntent = this.imageOutputIntent;
		sio.imageOutputIntent2 = this.imageOutputIntent2;

		return sio;
	}

	/**
	 * Overwrites every field except myid, so the target keeps its own id and its toString still
	 * shows that id.
	 */
	public void assign(SolbevioImageObject src) {

		this.imageFileName = src.imageFileName;
		this.imgSrcName = src.imgSrcName;
		this.imageWidthPixel = src.imageWidthPixel;
		this.imageHeightPixel = src.imageHeightPixel;
		this.imageWidthCM = src.imageWidthCM;
		this.imageHeightCM = src.imageHeightCM;
		this.imageLinesPerCMX = src.imageLinesPerCMX;
		this.imageLinesPerCMY = src.imageLinesPerCMY;
		this.imageChannels = src.imageChannels;
		this.imageColorNames = src.imageColorNames;
		this.imageCMYKApprox = src.imageCMYKApprox;
		this.imageTrimBox = src.imageTrimBox;
		this.imageTypeArea = src.imageTypeArea;
		this.imagePrintProfileName = src.imagePrintProfileName;
		this.imageDisplayProfileName = src.imageDisplayProfileName;
		this.imageRenderingIntent = src.imageRenderingIntent;
		this.imageTimestamp = src.imageTimestamp;
		this.annotations = src.annotations;
		this.annotationsBlocked = src.annotationsBlocked;
		this.annotationsVersioned = src.annotationsVersioned;
		this.approximatedSpotcolors = src.approximatedSpotcolors;
		this.correctionProfileUsed = src.correctionProfileUsed;
		this.allowedStati = src.allowedStati;
		this.imageStatus = src.imageStatus;
		this.imagePaperName = src.imagePaperName;
		this.imagePrintProfileName2 = src.imagePrintProfileName2;
		this.imagePaperName2 = src.imagePaperName2;
		this.suffixhighres = src.suffixhighres;
		this.suffixlowres = src.suffixlowres;
		this.imageRGBValue = src.imageRGBValue;
		this.imageDoubleToLeftOffset = src.imageDoubleToLeftOffset;
		this.imageDoubleToRightOffset = src.imageDoubleToRightOffset;
		// Print with custom print/output Intent
		this.imageCheckOutputIntent = src.imageCheckOutputIntent;
		this.imageOutputIntent = src.imageOutputIntent;
		this.imageOutputIntent2 = src.imageOutputIntent2;

	}

	public void setImageFilename(String imageFilename) {
		this.imageFileName = imageFilename;
	}

	public String getImageFilename() {
		return this.imageFileName;
	}

	/**
	 * Sets imgSrcName, which is separate from imageFileName despite the parameter name.
	 */
	public void setImgSrcName(String imageFilename) {
		this.imgSrcName = imageFilename;
	}

	public String getImgSrcName() {
		return this.imgSrcName;
	}

	public void setSuffixLowres(String suffix) {
		this.suffixlowres = suffix;
	}

	/**
	 * Returns the stored suffix only when it has at least one character; null or "" gives ".jpg".
	 */
	public String getSuffixLowres() {
		if (this.suffixlowres != null && this.suffixlowres.length() > 0) {
			return this.suffixlowres;
		}
		return ".jpg";
	}

	public void setSuffixHighres(String suffix) {
		this.suffixhighres = suffix;
	}

	public String getSuffixHighres() {
		if (this.suffixhighres != null && this.suffixhighres.length() > 0) {
			return this.suffixhighres;
		}
		return ".jpg";
	}

	public void setImageWidthPixel(int imageWidthPixel) {
		this.imageWidthPixel = imageWidthPixel;
	}

	public String getImageWidthPixel() {
		return (new Integer(this.imageWidthPixel)).toString();
	}

	public void setImageHeightPixel(int imageHeightPixel) {
		this.imageHeightPixel = imageHeightPixel;
	}

	public String getImageHeightPixel() {
		return (new Integer(this.imageHeightPixel)).toString();
	}

	public void setImageWidthCM(double imageWidthCM) {
		this.imageWidthCM = imageWidthCM;
	}

	public String getImageWidthCM() {
		// The double is narrowed to float before printing, so 29.7 prints as "29.7" even when the
		// double carries tiny rounding digits.
		return (new Float(this.imageWidthCM)).toString();
	}

	public void setImageHeightCM(double imageHeightCM) {
		this.imageHeightCM = imageHeightCM;
	}

	public String getImageHeightCM() {
		return (new Float(this.imageHeightCM)).toString();
	}

	public String getImageWidthMM() {
		// Multiplies by 10 in double and then narrows to float, for example 21.0 cm gives "210.0".
		return (new Float(10.0 * this.imageWidthCM)).toString();
	}

	public String getImageHeightMM() {
		return (new Float(10.0 * this.imageHeightCM)).toString();
	}

	public void setImageLinesPerCMX(double imageLinesPerCMX) {
		this.imageLinesPerCMX = imageLinesPerCMX;
	}

	public String getImageLinesPerCMX() {
		return (new Float(this.imageLinesPerCMX)).toString();
	}

	public void setImageLinesPerCMY(double imageLinesPerCMY) {
		this.imageLinesPerCMY = imageLinesPerCMY;
	}

	public String getImageLinesPerCMY() {
		return (new Float(this.imageLinesPerCMY)).toString();
	}

	public void setImageChannels(int imageChannels) {
		this.imageChannels = imageChannels;
	}

	public String getImageNumberOfColors() {
		return (new Integer(this.imageChannels)).toString();
	}

	public int getImageNumberOfColorsAsInt() {
		return this.imageChannels;
	}

	public void setImageColorNames(String[] imageColorNames) {
		this.imageColorNames = imageColorNames;
	}

	/**
	 * Loops over imageChannels, not over the array length, and puts each name in double quotes.
	 * For example, 2 channels with names Cyan and Magenta give ["Cyan","Magenta"]. A null array
	 * gives "[]".
	 */
	public String getImageColors() {
		String result = "[";
		if (this.imageColorNames != null) {
			for (int i = 0; i < this.imageChannels; i++) {
				if (i > 0)
					result += ",";
				result += '"' + this.imageColorNames[i] + '"';
			}
		}
		result += "]";
		return result;
	}

	public void setImageCMYKApprox(double[] imageCMYKApprox) {
		this.imageCMYKApprox = imageCMYKApprox;
	}

	/**
	 * Lists every element in double string form, for example {0.0, 1.0} becomes "[0.0,1.0]"; a
	 * null array gives "[]".
	 */
	public String getImageCMYKApprox() {
		String result = "[";
		if (this.imageCMYKApprox != null) {
			for (int i = 0; i < this.imageCMYKApprox.length; i++) {
				if (i > 0)
					result += ",";
				result += this.imageCMYKApprox[i];
			}
		}
		result += "]";
		return result;
	}

	public void setImageRGBValue(double[] imageRGBValue) {
		this.imageRGBValue = imageRGBValue;
	}

	/**
	 * Same layout as getImageCMYKApprox, taken from the RGB array.
	 */
	public String getImageRGBValue() {
		String result = "[";
		if (this.imageRGBValue != null) {
			for (int i = 0; i < this.imageRGBValue.length; i++) {
				if (i > 0)
					result += ",";
				result += this.imageRGBValue[i];
			}
		}
		result += "]";
		return result;
	}

	public void setImageTrimBox(float[] imageTrimBox) {
		this.imageTrimBox = imageTrimBox;
	}

	/**
	 * A null trim box gives the literal text "null" rather than an empty array.
	 */
	public String getImageTrimBox() {
		if (this.imageTrimBox == null)
			return "null";
		String result = "[ ";
		// Integer division means leftover floats that do not fill a group of four are ignored.
		for (int box = 0; box < this.imageTrimBox.length / 4; box++) {
			if (box > 0)
				result += ", ";
			int index = box * 4;
			float x = imageTrimBox[index++];
			float y = imageTrimBox[index++];
			// The width and height come from the corner differences. Traced with 0.1, 0.2, 0.9,
			// 0.7: x is 0.1, w is 0.8, h is 0.5, and then y becomes 1 - 0.7 = 0.3, give or take
			// float rounding.
			float w = imageTrimBox[index++] - x;
			float h = imageTrimBox[index] - y;
			y = 1.0f - (y + h); // Rand oben
			result += "{ \"x\":" + x + ",\"y\":" + y + ",\"w\":" + w + ",\"h\":" + h + " }";
		}
		result += " ]";
		return result;
	}

	public void setImageTypeArea(float[] imageTypeArea) {
		this.imageTypeArea = imageTypeArea;
	}

	/**
	 * Works exactly like getImageTrimBox on the type-area array, flipping y so it is measured from
	 * the top.
	 */
	public String getImageTypeArea() {
		if (this.imageTypeArea == null)
			return "null";
		String result = "[ ";
		for (int box = 0; box < this.imageTypeArea.length / 4; box++) {
			if (box > 0)
				result += ", ";
			int index = box * 4;
			float x = imageTypeArea[index++];
			float y = imageTypeArea[index++];
			float w = imageTypeArea[index++] - x;
			float h = imageTypeArea[index] - y;
			y = 1.0f - (y + h);
			result += "{ \"x\":" + x + ",\"y\":" + y + ",\"w\":" + w + ",\"h\":" + h + " }";
		}
		result += " ]";
		return result;
	}

	/**
	 * Sets the Offsets for the doppelbruden to Left and Right.
	 * 
	 * @param imageDoubleToLeftOffset
	 *            number[2] as [ left-x, left-y ]
	 * @param imageDoubleToRightOffset
	 *            number[2] as [ right-x, right-y ]
	 */
	public void setImageDoubleToLeftRightOffset(int[] imageDoubleToLeftOffset, int[] imageDoubleToRightOffset) {
		// Both arrays are stored as given, not cloned, while the getters below return clones.
		this.imageDoubleToLeftOffset = imageDoubleToLeftOffset;
		this.imageDoubleToRightOffset = imageDoubleToRightOffset;
	}

	public int[] getImageDoubleToLeftOffset() {
		if (this.imageDoubleToLeftOffset == null)
			return null;
		// Returns a clone, so changing the returned array does not alter the stored offsets.
		return this.imageDoubleToLeftOffset.clone();
	}

	public int[] getImageDoubleToRightOffset() {
		if (this.imageDoubleToRightOffset == null)
			return null;
		return this.imageDoubleToRightOffset.clone();
	}

	/**
	 * Reads only the first two elements, so the array needs at least two. For example, [5, -3]
	 * becomes [ { "offx":5,"offy":-3 } ]. A null array gives "null".
	 */
	public String getImageDoubleToLeftTransArr() {
		if (this.imageDoubleToLeftOffset == null)
			return "null";
		String result = "[ ";

		int inx = 0;
		int offx = this.imageDoubleToLeftOffset[inx++];
		int offy = this.imageDoubleToLeftOffset[inx++];
		result += "{ \"offx\":" + offx + ",\"offy\":" + offy + " }";
		result += " ]";

		return result;
	}

	/**
	 * Same layout as the left variant, taken from the right offsets.
	 */
	public String getImageDoubleToRightTransArr() {
		if (this.imageDoubleToRightOffset == null)
			return "null";
		String result = "[ ";

		int inx = 0;
		int offx = this.imageDoubleToRightOffset[inx++];
		int offy = this.imageDoubleToRightOffset[inx++];
		result += "{ \"offx\":" + offx + ",\"offy\":" + offy + " }";
		result += " ]";

		return result;
	}

	public void setImageTimestamp(int imageTimestamp) {
		this.imageTimestamp = imageTimestamp;
	}

	public int getImageTimestamp() {
		return this.imageTimestamp;
	}

	public void setImagePrintProfileName(String imagePrintProfileName) {
		this.imagePrintProfileName = imagePrintProfileName;
	}

	/**
	 * This getter and the other string getters below return "" in place of null, so callers can
	 * concatenate without checks.
	 */
	public String getImagePrintProfileName() {
		if (this.imagePrintProfileName == null)
			return "";
		return this.imagePrintProfileName;
	}

	public void setImagePrintProfileName2(String imagePrintProfileName2) {
		this.imagePrintProfileName2 = imagePrintProfileName2;
	}

	public String getImagePrintProfileName2() {
		if (this.imagePrintProfileName2 == null)
			return "";
		return this.imagePrintProfileName2;
	}

	/**
	 * Only stored and returned here; it has no effect on the output-intent getters.
	 */
	public void setImageCheckOutputIntent(boolean check) {
		this.imageCheckOutputIntent = check;
	}

	public boolean getImageCheckOutputIntent() {
		return this.imageCheckOutputIntent;
	}

	public void setImageOutputIntent(String imageOutputIntent) {
		this.imageOutputIntent = imageOutputIntent;
	}

	public String getImageOutputIntent() {
		if (this.imageOutputIntent == null)
			return "";
		return this.imageOutputIntent;
	}

	public void setImageOutputIntent2(String imageOutputIntent2) {
		this.imageOutputIntent2 = imageOutputIntent2;
	}

	public String getImageOutputIntent2() {
		if (this.imageOutputIntent2 == null)
			return "";
		return this.imageOutputIntent2;
	}

	public void setImagePaperName(String imagePaperName) {
		this.imagePaperName = imagePaperName;
	}

	public String getImagePaperName() {
		if (this.imagePaperName == null)
			return "";
		return this.imagePaperName;
	}

	public void setImagePaperName2(String imagePaperName2) {
		this.imagePaperName2 = imagePaperName2;
	}

	public String getImagePaperName2() {
		if (this.imagePaperName2 == null)
			return "";
		return this.imagePaperName2;
	}

	public void setImageDisplayProfileName(String imageDisplayProfileName) {
		this.imageDisplayProfileName = imageDisplayProfileName;
	}

	public String getImageDisplayProfileName() {
		if (this.imageDisplayProfileName == null)
			return "";
		return this.imageDisplayProfileName;
	}

	public void setImageRenderingIntent(String imageRenderingIntent) {
		this.imageRenderingIntent = imageRenderingIntent;
	}

	public String getImageRenderingIntent() {
		if (this.imageRenderingIntent == null)
			return "";
		return this.imageRenderingIntent;
	}

	public void setAnnotations(String annotations) {
		this.annotations = annotations;
	}

	public String getAnnotations() {
		return this.annotations;
	}

	public void setAnnotationsBlocked(boolean annotationsBlocked) {
		this.annotationsBlocked = annotationsBlocked;
	}

	public boolean getAnnotationsBlocked() {
		return this.annotationsBlocked;
	}

	public void setAnnotationsVersioned(boolean annotationsVersioned) {
		this.annotationsVersioned = annotationsVersioned;
	}

	public boolean getAnnotationsVersioned() {
		return this.annotationsVersioned;
	}

	/**
	 * Stored by reference, so later changes to the passed BITSET show through getAllowedStati.
	 */
	public void setAllowedStati(BITSET allowedStati) {
		this.allowedStati = allowedStati;
	}

	public BITSET getAllowedStati() {
		return this.allowedStati;
	}

	public void setImageStatus(int imageStatus) {
		this.imageStatus = imageStatus;
	}

	public int getImageStatus() {
		return this.imageStatus;
	}

	public void setApproximatedSpotcolors(BITSET approximatedSpotcolors) {
		// Unlike setAllowedStati, stores the result of copy() on the argument rather than the
		// argument itself.
		this.approximatedSpotcolors = approximatedSpotcolors.copy();
	}

	public BITSET getApproximatedSpotcolors() {
		return this.approximatedSpotcolors;
	}

	public int getApproximatedSpotcolorsAsInt() {
		return this.approximatedSpotcolors.intValue();
	}

	public String getApproximatedSpotcolorsAsArray() {
		// A null or empty set gives "[]"; otherwise the text comes from the BITSET's bitArray().
		if (this.approximatedSpotcolors == null || this.approximatedSpotcolors.isEmpty()) {
			return "[]";
		}
		return this.approximatedSpotcolors.bitArray();
	}

	/**
	 * Generiert eine 'leere' Konstellation der Art '[0,0,0,0]' mit der
	 * angegebenen Zahl.
	 * 
	 * @param channels
	 *            Anzahl der Kanäle.
	 */
	private String fillup(int channels) {
		// Adds a comma only once s is non-empty. For example, 3 gives "[0,0,0]", and 0 or a
		// negative count gives "[]".
		String s = "";
		for (int i = 0; i < channels; i++) {
			if (s.length() > 0)
				s += ",";
			s += 0;
		}
		return "[" + s + "]";
	}

	/**
	 * With no approximated spot colours it still returns an all-zero array as wide as channels, so
	 * callers get one entry per channel either way.
	 */
	public String getApproximatedSpotcolorsAsArray(int channels) {
		if (this.approximatedSpotcolors == null || this.approximatedSpotcolors.isEmpty()) {
			return fillup(channels);
		}
		return this.approximatedSpotcolors.bitArray(channels);
	}

	public void setCorrectionProfileUsed(boolean correctionProfileUsed) {
		this.correctionProfileUsed = correctionProfileUsed;
	}

	public boolean getCorrectionProfileUsed() {
		return this.correctionProfileUsed;
	}

	@Override
	public String toString() {
		// Shows only the id, the source name and the timestamp, which is enough to tell instances
		// apart in debug output.
		return "[sio id=" + myid + "]: name=" + this.imgSrcName + ", imageTimestamp=" + this.imageTimestamp;
	}
}

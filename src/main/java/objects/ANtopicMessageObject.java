package objects;

import dradanix.Userdata;

/**
 * Klasse zur Verwaltung von Messages für eine Seite.
 */

public class ANtopicMessageObject {
	
	private static final String sectionN = "ANtopicMessageObject";
	
	/**
	 * Tag levels run from 0 (no tag) to 7; only values above 0 count as an active message.
	 */
	public static final int MESSAGE_NOTAG = 0;
	public static final int MESSAGE_REDTAG = 1;
	public static final int MESSAGE_ORANGETAG = 2;
	public static final int MESSAGE_YELLOWTAG = 3;
	public static final int MESSAGE_GREENTAG = 4;
	public static final int MESSAGE_BLUETAG = 5;
	public static final int MESSAGE_PURPLETAG = 6;
	public static final int MESSAGE_GRAYTAG = 7;
	
	private int tagtype = MESSAGE_NOTAG;
	private String text = null;
	
	/**
	 * ANtopicMessageObject Konstruktor.
	 */
	public ANtopicMessageObject() {
		this.tagtype = MESSAGE_NOTAG;
		this.text = null;
	}
	
	
	/**
	 * ANtopicMessageObject Konstruktor.
	 * @param tagtype Farbwert für Messagestufe
	 * @param text Messagetext
	 */
	public ANtopicMessageObject(int tagtype, String text) {
		this.tagtype = tagtype;
		this.text = text;
	}
	
	
	/**
	 * get Farbwert für Messagestufe
	 * @return Farbwert für Messagestufe
	 */
	public int getTagType() {
		return this.tagtype;
	}
	
	
	/**
	 * set Farbwert für Messagestufe
	 * @param tagtype Farbwert für Messagestufe
	 */
	public void setTagType(int tagtype) {
		this.tagtype = tagtype;
	}
	
	
	/**
	 * get Messagetext
	 * @return Messagetext
	 */
	public String getText() {
		return this.text;
	}
	
	
	/**
	 * set Messagetext
	 * @param text Messagetext
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	
	/**
	 * teste, ob aktive Message
	 * @return true, if message exists, false - otherwise
	 */
	public boolean activeMessage() {
		// A message is active only with a tag above NOTAG and non-empty text.
		return (this.tagtype > MESSAGE_NOTAG && this.text != null && this.text.length() > 0);
	}
	
	
	/**
	 * get Textrepresentation des Messagefarbwertes
	 * @param tagtype Farbwert für Messagestufe
	 * @return Textrepresentation des Messagefarbwertes
	 */
	private static String getTagTypeAsString(int tagtype) {
		switch(tagtype) {
			case MESSAGE_NOTAG:
				return "notag";
			case MESSAGE_REDTAG:
				return "redtag";
			case MESSAGE_ORANGETAG:
				return "orangetag";
			case MESSAGE_YELLOWTAG:
				return "yellowtag";
			case MESSAGE_GREENTAG:
				return "greentag";
			case MESSAGE_BLUETAG:
				return "bluetag";
			case MESSAGE_PURPLETAG:
				return "purpletag";
			case MESSAGE_GRAYTAG:
				return "graytag";
			default:
				// Unknown tag values give "???", which getColorName then looks up as "html.???".
				return "???";
		}
	}
	
	
	/**
	 * get rgb String des Messagefarbwertes zum Setzen in Browser
	 * @param tagtype Farbwert für Messagestufe
	 * @return rgb String des Messagefarbwertes
	 */
	private static String getColorAsRGBString(int tagtype) {
		// Each tag maps to a fixed browser rgb string; unknown values fall back to black like
		// NOTAG.
		switch (tagtype) {
			case MESSAGE_NOTAG:
				return "rgb(0,0,0)";
			case MESSAGE_REDTAG:
				return "rgb(255,0,0)";
			case MESSAGE_ORANGETAG:
				return "rgb(255,131,0)";
			case MESSAGE_YELLOWTAG:
				return "rgb(254,213,85)";
			case MESSAGE_GREENTAG:
				return "rgb(0,230,0)";
			case MESSAGE_BLUETAG:
				return "rgb(0,139,255)";
			case MESSAGE_PURPLETAG:
				return "rgb(139,0,130)";
			case MESSAGE_GRAYTAG:
				return "rgb(130,130,130)";
			default:
				return "rgb(0,0,0)";
		}
	}
	
	
	/**
	 * get rgb String des Farbwertes zum Setzen in Browser
	 * @return rgb String des Farbwertes
	 */
	public String getColorAsRGBString() {
		return getColorAsRGBString(this.tagtype);
	}
	
	
	/**
	 * get Name des Messagefarbwertes
	 * @param lang languagecode of user interface
	 * @param tagtype Farbwert für Messagestufe
	 * @return Name des Messagefarbwertes
	 */
	public static String getColorName(String lang, int tagtype) {
		// Names come from the "ANitemObject" message section, keyed "html." plus the tag name,
		// e.g. "html.redtag".
		return Userdata.getMsgHtml(lang, "ANitemObject", "html." + getTagTypeAsString(tagtype));
	}
	
	
	/**
	 * get rgb String aller Messagefarben als JSON
	 * @return String aller Messagefarben als rgb String als JSON
	 */
	public static String getAllColorsAsJSON(String lang) {
		String json = "";
		String name = "";
		// Lists tags 1 to 7 only; NOTAG is left out, so the array always has seven entries in tag
		// order.
		for (int col = MESSAGE_REDTAG; col <= MESSAGE_GRAYTAG; col++) {
			name = ANtopicMessageObject.getColorName(lang, col);
			if (json.length() > 0) json += ",";
			// Localized names go into the JSON unescaped.
			json += "{\"name\":\"" + name + "\"" + "," + "\"rgb\":\"" + ANtopicMessageObject.getColorAsRGBString(col) + "\"" + "}";
		}
		return "[" + json + "]";
	}
	
	
	public String toString() {
		return "tagtype="+ANtopicMessageObject.getTagTypeAsString(this.tagtype)+", text="+this.text;
	}
	
	
}

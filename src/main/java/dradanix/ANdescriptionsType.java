package dradanix;

import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;
import java.util.ArrayList;

import objects.ANdescriptionsObject;

/** Infos für ein Modul beispielsweise
	[InterfaceTextField]  myTextfieldType= textfieldType(white,black)
*/
public class ANdescriptionsType extends ArrayList implements Serializable {
    private static final String sectionN= "ANdescriptionsType";

    public static final String DEFAULT_COLOR="rgb(255, 255, 255)";
    public static final String DISABLED_COLOR="rgb(196, 196, 196)"; 
    public static final String GREEN="rgb(175, 215, 175)";
    public static final String RED="rgb(215, 175, 175)";
    public static final String BLUE="rgb(175, 175, 215)";
    public static final String YELLOW="rgb(215, 215, 155)";
    public static final String WHITE="rgb(255, 255, 155)";
    public static final String LIGHTGRAY="rgb(235, 235, 235)";

    public static final int ALL= -1;
    public static final boolean SELECTABLE= true;
    public static final boolean NOT_SELECTABLE= false;

    /**
     * counter assigns an insertion count to each new entry; clear resets it to 0, so counts
     * restart after a clear.
     */
    private int counter= -1;


    /** Constructor */
    public ANdescriptionsType() { 
	counter=0; 
    }


    public void clear() { 
	super.clear(); 
	counter= 0;
    }

    /** Looks up the message with an empty module name **/
    private String getMsg(String lang, String msgID) {
	return LanguageBundle.getMsgHtml(lang, "", msgID);
    }

    private static void debug(String msg) { 
	ANlogger.debug("ANdescriptionsType: "+msg); 
    }

    /** Maximal count of types */
    public int maxValue() { 
	// Returns size minus 1, so an empty list gives -1. This is the last index, not the largest id.
	return size()-1; 
    }

    /** searches an describtion for that value 
	@return null if no describtion is found **/
    public ANdescriptionsObject lookup(int valueid) {
	ANdescriptionsObject sObj;
	for (int i=0; i< size(); i++)  {
	    sObj= (ANdescriptionsObject)get(i); // ArrayList
	    if (sObj != null && sObj.getId() == valueid) return sObj;
	}
	return null;
    }

    /** searches an index for that value 
	@return -1 if no describtion is found **/
    public int lookupIndex(int valueid) {
	ANdescriptionsObject sObj;
	for (int i=0; i< size(); i++)  {
	    sObj= (ANdescriptionsObject)get(i);  // ArrayList
	    if (sObj != null && sObj.getId() == valueid) return i;
	}
	return -1;
    }

    /** Registers an valueid within the list of descriptions for that class
	Lookup if such an entry exists. If not create or overwrite
	(regobj.getDispName())
    **/
    public void register(int valueid, ANdescriptionsObject regobj) {
	ANdescriptionsObject obj= lookup(valueid);
	int index= lookupIndex(valueid);
      
	// A new id is appended and gets the next counter value. For example, with ids 5 and 9
	// registered, a new id 3 gets count 2 at index 2.
	if (obj == null) {
	    regobj.setCount(counter);
	    regobj.setId(valueid);
	    add(regobj); // always at the end
	    counter++;
	} else if (index > -1) { // entry already exists
	    // On replacement the old count is kept, so an entry's position number survives
	    // re-registration.
	    regobj.setCount(obj.getCount()); // preserve old count
	    // if new color and/or msgID are not set then use old values
	    if (regobj.getMsgID() == null || regobj.getMsgID().length() <= 0) {
		regobj.setMsgID(obj.getMsgID());
	    }
	    if (regobj.getColor() == null || regobj.getColor().length() <= 0) {
		regobj.setColor(obj.getColor());
	    }
	    regobj.setId(valueid);
	    set(index, regobj);
	}
    }


    public void setDescription(String lang, int value, String description) {
	ANdescriptionsObject so= lookup(value);
	if (so != null) {
	    so.setDispName(lang, description);
	}
    }

    public void setUnused(int value) {
	ANdescriptionsObject so= lookup(value);
	if (so != null) {
	    so.setUnused();
	}
    }

    public void setColor(int value, String color) {
	ANdescriptionsObject so= lookup(value);
	if (so != null) {
	    so.setColor(color);
	}
    }

    public int getCount(int value) {
	ANdescriptionsObject so= lookup(value);
	if (so == null) { 
	    return -1; 
	}
	return so.getCount();
    }

    /**
     * An unknown value shows as ???(value). An explicit display name takes precedence over the
     * message lookup, and ??? is shown if neither is set.
     */
    public String getDispName(String lang, int value) {
	ANdescriptionsObject so= lookup(value);
	if (so == null) { 
	    return "???("+value+")"; 
	} else {
	    // im Kalender: DispName nicht übernehmen, sondern Message besorgen und anzeigen
	    String dname= so.getDispName(lang);
	    if (dname != null && dname.length() > 0) {
		// nur, wenn ausdrücklich noch als dname angegeben ist wird dieser übernommen!
		return so.getDispNameHtml(lang);
	    }
	    if (so.getMsgID() != null && so.getMsgID().length() > 0) {
		return getMsg(lang, so.getMsgID());
	    }
	    return "???";
	}
    }

    public String getDispColor(int value) {
	ANdescriptionsObject so= lookup(value);
	if (so == null) { 
	    // Unknown values fall back to white.
	    return DEFAULT_COLOR; 
	}
	return so.getColor();
    }  

    public String getMsgID(int value) {
	ANdescriptionsObject so= lookup(value);
	if (so == null) { 
	    return "";
	}
	return so.getMsgID();
    }   

    /** DEBUG. language = "German" **/
    public String toString() {     
	String s="[", nm="";
	for (int i=0; i< size(); i++)  {
	    ANdescriptionsObject sObj= (ANdescriptionsObject)super.get(i);

	    if (sObj == null) nm= null;
	    else nm= sObj.getDispName("German");

	    if (nm != null && nm.equals("") == false) {
		s+= sObj.getId()+":"+ nm;
	    }
	    else s+= sObj.getId()+":"+"<leer>";
	    s+= " ";
	}
	return s+"]";
    }
}

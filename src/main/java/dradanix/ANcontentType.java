package dradanix;

import base.ANlogger;

import objects.ANpageContentObject;

/** Infos für ein Modul [PageContent] in workflow.conf
    (s.a. ANinterfaceTextField) **/
public class ANcontentType extends ANdescriptionsType {
    private static final String sectionN = "ANcontentType";

    private static void debug(String msg) { ANlogger.debug("ANcontentType: "+msg); }

    /** Fill an entry with all default values **/
    public void register(int valueid, String color, String msgID) {
	// Registering an existing valueid replaces that entry but keeps its count, and keeps the old
	// color or msgID where the new ones are empty.
	ANpageContentObject obj= new ANpageContentObject(valueid, color, msgID);
	super.register(valueid, obj);
    }

    /** Hole das erste verwendete Objekt. */
    public ANpageContentObject searchObj(int value) {
	for (int v=0; v<size(); v++) {
	    ANpageContentObject sobj= (ANpageContentObject)get(v);
	    if (sobj != null && sobj.unused() == false)
		return sobj;
	}
	return null;
    }
}

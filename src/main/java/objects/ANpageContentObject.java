/*
 * Adds no state to ANdescriptionsObject; its constructors only hand their values on to the parent.
 */
package objects;

public class ANpageContentObject extends ANdescriptionsObject {
	
	private static final String sectionN = "ANpageContentObject";
	
	public ANpageContentObject(int valueid, String color, String msgID) {
		super(valueid, color, msgID);
	}
	
	public ANpageContentObject() {
		
	}

}

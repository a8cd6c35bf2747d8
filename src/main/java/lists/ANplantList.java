package lists;

import base.ANlogger;

import java.util.ArrayList;

import objects.ANplantObject;

/**
 * Elements are stored untyped and cast to ANplantObject on every read, so any other element type
 * fails with a ClassCastException in these methods.
 */
public class ANplantList extends ArrayList {
	
	private static final String sectionN = "ANplantList";
	/**
	 * The topic ID is handed on to each list that sync builds.
	 */
	private String topicid = null;
	
	public ANplantList(String topicid) {
		this.topicid = topicid;
	}

	private void debug(String msg) {
		ANlogger.debug(sectionN + ": "+msg);
	}
	
	public void setTopicID(String topicid) {
		this.topicid = topicid;		
	}
	
	public String getTopicID() {
		return topicid;		
	}
	
	
	public int countModified() {
		int count = 0;
		ANplantObject obj = null;
		
		for (int i = 0; i < size(); i++) {
			obj = (ANplantObject)get(i);
			if (obj.getModified()) {count++;};
		}
		
		return count;
	}
	
	public void setModified(boolean val) {
		ANplantObject obj = null;
		
		for (int i = 0; i < size(); i++) {
			obj = (ANplantObject)get(i);
			obj.setModified(val);
		}
	}
	
	/**
	 * Gives every element a modified flag of false.
	 */
	public void resetModified() {
		setModified(false);
	}
	
	public void setOp(int op) {
		ANplantObject obj = null;
		
		for (int i = 0; i < size(); i++) {
			obj = (ANplantObject)get(i);
			obj.setOp(op);
		}
	}
	
	/**
	 * Scans in order and returns the first element whose name equals the given one; null entries
	 * are skipped.
	 */
	public ANplantObject search(String name) {
		if (name == null) { return null;};
		
		ANplantObject newobj = null;
		
		for (int i = 0; i < size(); i++) {
			newobj = (ANplantObject)get(i);
			if (newobj == null) continue;
			
			if (name.equals(newobj.getName())) { // equals = Strings are equal
				return newobj;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns a new list with newlist's objects in their order, flagged in place: a name found
	 * here with an unequal object gets op 1, a missing name gets op 0, and an equal object keeps
	 * its flags.
	 */
	public ANplantList sync(ANplantList newlist) {
		if (newlist == null) { return null;};
		
		ANplantObject newobj = null;
		ANplantObject oldobj = null;
		
		ANplantList synclist = new ANplantList(topicid);
		
		for (int i = 0; i < newlist.size(); i++) {
			newobj = (ANplantObject)newlist.get(i);
			if (newobj == null) continue;
			
			oldobj = search(newobj.getName());
			
			if (oldobj != null) {
				debug("sync, comparing newobj="+newobj+"with oldobj="+oldobj);
				if ( !(newobj.equals(oldobj)) ) {
					newobj.setModified(true);
					newobj.setOp(1); // modify
					debug("....NOT equal -> MODI");
				} else {
					debug("....equal");
				}
			} else {
				// not found -> add
				newobj.setModified(true);
				newobj.setOp(0); // add
			}

			// Unchanged objects are kept too, so callers must check the modified flag.
			synclist.add(newobj);
		}
		
		return synclist;
	}
	
	
	public boolean minOneModified() {
		return (countModified() > 0);
	}
	
	@Override
	public String toString() {
		ANplantObject obj = null;
		String s = "";
		
		for (int i = 0; i < size(); i++) {
			obj = (ANplantObject)get(i);
			if (s.length() > 0) {s = s + " , ";};
			s = s + obj;
		}
		
		return "[ "+s+" ]";
	}


}

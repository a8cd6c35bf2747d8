/*
 * Describes one topic action by id, description, integer kind and index. The display text falls
 * back to the id, and toString shows the kind as a label.
 */
package objects;

public class ANtopactObject {

	public static final String sectionN = "ANtopactObject";

	public static final int ACTION_UNKNOWN = 0;
	public static final int ACTION_LIDL_OPTIMIZE = 1;
	public static final int ACTION_LIDL_UNOPTIMIZE = 2;
	public static final int ACTION_SETALLITEMSTATUSES = 3;
	
	/**
	 * -1 matches none of the ACTION constants; the constructor always overwrites it.
	 */
	private int kind = -1;
	private String id = null;
	private String desc = null;
	private int index = 0;

	public ANtopactObject(String id, String desc, int kind, int index) {
		this.id = id;
		this.desc = desc;
		this.kind = kind;
		this.index = index;
	}

	public String getID() {
		return this.id;
	}
	public String getDesc() {
		return this.desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	/**
	 * A null or empty description shows the id in brackets, so id "x1" gives "[x1]".
	 */
	public String getDescForDisplay() {
		if (this.desc != null && this.desc.length() > 0) return this.desc;
		return "[" + this.id + "]";
	}
	
	public int getKind() {
		return this.kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	/**
	 * Only toString uses this. The initial -1 and any other unlisted kind give "unknown", the same
	 * label as ACTION_UNKNOWN.
	 */
	private static String actionKindAsStr(int kind) {
		switch (kind) {
			case ANtopactObject.ACTION_UNKNOWN:
				return "unknown";
			case ANtopactObject.ACTION_LIDL_OPTIMIZE:
				return "lidl_optimize";
			case ANtopactObject.ACTION_LIDL_UNOPTIMIZE:
				return "lidl_unoptimize";
			case ANtopactObject.ACTION_SETALLITEMSTATUSES:
				return "set_all_item_statuses";
			default:
				return "unknown";
		}
	}
	
	public String toString() {
		return "index="+this.index+", id="+this.id
				+", desc="+this.desc
				+", kind="+actionKindAsStr(this.kind);
	}
	
}

/*
 * Read-only holder for one action result: a name, a message and an error message, each taken as
 * given and possibly null.
 */
package objects;

public class ANtopactResult {

	public static final String sectionN = "ANtopactResult";

	private String name = null;
	private String msg = null;
	private String errmsg = null;

	public ANtopactResult(String name, String msg, String errmsg) {
		this.name = name;
		this.msg = msg;
		this.errmsg = errmsg;
	}

	public String getName() {
		return this.name;
	}
	public String getMsg() {
		return this.msg;
	}
	public String getErrmsg() {
		return this.errmsg;
	}
	
}

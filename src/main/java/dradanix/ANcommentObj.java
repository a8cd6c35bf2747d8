/*
 * Holds one comment line of a server configuration with a mode such as COMMENT_LINE, COMMENT_START
 * or COMMENT_END, and renders it back with a leading '#'.
 */
package dradanix;

import java.io.Serializable;

/** Impose Server Configurator Object for a comment line **/
public class ANcommentObj extends ANserverConfObj implements Serializable {
    public static final int COMMENT_LINE= 0;
    public static final int COMMENT_START= 1;
    public static final int COMMENT_END= 2;
  
    private String comment="";
    /**
     * The constructor always overwrites this default with its own mode argument.
     */
    private int mode=COMMENT_LINE;
  
    /** Create comment object **/
    public ANcommentObj(int mode, String line) {
	super(1);
	this.mode= mode;
	comment= line;
    }
  
    public String getComment() {return comment; }
    public int getMode() {return mode; }
    public String toString() {return "#"+comment; }
}

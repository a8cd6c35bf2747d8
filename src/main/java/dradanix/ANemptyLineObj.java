package dradanix;

import java.io.Serializable;

/** Impose Server Configurator Object for an empty line **/
public class ANemptyLineObj extends ANserverConfObj implements Serializable {

    /** Create empty line object **/
    public ANemptyLineObj() {
	// Code 2 passed to the base class marks an empty line; it prints as an empty string.
	super(2);
    }
  
    public String toString() {return ""; }
}

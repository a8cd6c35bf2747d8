/*
 * Keeps a type code that is fixed at construction and not checked against the TYPE_ constants.
 */
package dradanix;

import java.io.Serializable;

public class ANserverConfObj implements Serializable {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_ANSERVER = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_EMPTYLINE = 2;

    private int type = TYPE_UNKNOWN;


    public ANserverConfObj(int type) {
        super();
        this.type = type;
    }

    public int getType() {
        return type;
    }

}

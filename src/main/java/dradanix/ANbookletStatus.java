package dradanix;

import java.io.Serializable;

/***
 * Status eines Booklets: die Werte, Farben und Icons von ANfileStatusType
 * (0 ungeprueft, 1 okay, 2 fehler).
 ***/
public class ANbookletStatus extends ANstatus implements Serializable {

    public ANbookletStatus(int value) {
        // All booklet statuses share the one ANfileStatusType instance, and with it its values,
        // colors and icons.
        super(ANfileStatusType.getInstance(), value);
    }

}

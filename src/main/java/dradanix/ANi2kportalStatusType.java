/*
 * Defines the two portal status codes, WAITING and APPROVED. On construction it registers each
 * with the ANstatusType base, giving each a colour, a message key, an icon and further arguments.
 */
package dradanix;

import java.io.Serializable;

public class ANi2kportalStatusType extends ANstatusType implements Serializable {
    private static final String sectionN = "ANi2kportalStatusType";

    public static final int WAITING = 0;
    public static final int APPROVED = 1;

    private static ANi2kportalStatusType instance = new ANi2kportalStatusType();

    public ANi2kportalStatusType() {
        super();
        init();
    }

    private void init() {
        ////  Stati
        // 0=waiting
        register(WAITING, "rgb(235, 235, 235)", "ANi2kportalStatusType.waiting", false, "eyetiny.png", -1, false);

        // 1=approved
        register(APPROVED, "rgb(175, 215, 175)", "ANi2kportalStatusType.approved", true, "okaytiny.png", -1, true);
    }

    //*************  Instancemethodes ********************/

    public void clear() {
        super.clear();
        // Re-registers the two entries after the base registry is cleared, so a cleared type is
        // back at its defaults.
        init();
    }

    /************* Static  Methodes  *******************/
    public static ANi2kportalStatusType getInstance() {
        if (instance == null) instance = new ANi2kportalStatusType();

        return instance;
    }

}

/*
 * Defines the integer codes of a file status. On construction it registers each of UNGEPRUEFT,
 * FEHLER and OKAY with the ANstatusType base, giving each a colour, a message key, an icon and
 * further arguments.
 */
package dradanix;

import java.io.Serializable;

public class ANfileStatusType extends ANstatusType implements Serializable {
    private static final String sectionN = "ANfileStatusType";

    public static final int UNGEPRUEFT = 0;
    public static final int OKAY = 1;
    public static final int FEHLER = 2;

    public static final int FLATPLAN_OK = 9;

    private static ANfileStatusType instance = new ANfileStatusType();

    public ANfileStatusType() {
        super();
        // Every constructor call registers the entries, so each new instance starts with the three
        // codes.
        init();
    }

    private void init() {
        ////  Stati
        //0=Ungeprueft
        register(UNGEPRUEFT, "rgb(215, 215, 155)", "ANfileStatusType.unchecked", false, "eyetiny.png", -1, false);
        //2=Fehler
        register(FEHLER, "rgb(215, 175, 175)", "ANfileStatusType.error", true, "stoptiny.png", -1, false);
        // 1=Okay
        register(OKAY, "rgb(175, 215, 175)", "ANfileStatusType.okay", true, "okaytiny.png", -1, true);
    }

    //*************  Instancemethodes ********************/

    public void clear() {
        super.clear();
        // clear empties the base registry first, then init restores the three default entries.
        init();
    }

    /************* Static  Methodes  *******************/
    public static ANfileStatusType getInstance() {
        // The field is set when the class loads, so this branch only matters if the field is null.
        if (instance == null) instance = new ANfileStatusType();

        return instance;
    }

}

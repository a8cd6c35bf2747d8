/*
 * Registers the four page status codes, each with a colour, a resource key, an icon file and two
 * flags. The constructor and clear() both run init, so a cleared registry gets the same four
 * entries back. getInstance returns one shared object, while ANpageStatusTypes keeps further
 * instances per server and language.
 */
package dradanix;

import java.io.Serializable;

public class ANpageStatusType extends ANstatusType implements Serializable {

    private static final String sectionN = "ANpageStatusType";
    /**
     * Codes 0 to 3 are the values that ANpageStatus.join switches on.
     */
    public static final int UNGEPRUEFT = 0;
    public static final int FREIGEGEBEN = 1;
    public static final int KORREKTUR   = 2;
    public static final int KORRIGIERT  = 3;

    private static ANpageStatusType instance = new ANpageStatusType();

    public ANpageStatusType() {
        super();
        init();
    }

    private void init() {
        // Statuswerte eintragen:
        final boolean hasTimeStamp = false;
        final boolean hasComments = true;
        // Only KORREKTUR and FREIGEGEBEN get the time-stamp flag set, and only FREIGEGEBEN gets
        // the comments flag.
        register(KORRIGIERT,"rgb(175, 175, 215)", "ANpageStatusType.corrected",hasTimeStamp,"atteyetiny.png",-1,!hasComments);
        register(UNGEPRUEFT,"rgb(215, 215, 155)", "ANpageStatusType.unchecked",hasTimeStamp,"eyetiny.png",-1,!hasComments);
        register(KORREKTUR, "rgb(215, 175, 175)", "ANpageStatusType.forcorrection",!hasTimeStamp,"stoptiny.png",-1,!hasComments);
        register(FREIGEGEBEN,"rgb(175, 215, 175)", "ANpageStatusType.ready",!hasTimeStamp,"okaytiny.png",-1,hasComments);
    }

    @Override
    public void clear() {
        super.clear();
        init();
    }

    public static ANpageStatusType getInstance() {
        if (instance == null) {
            instance = new ANpageStatusType();
        }
        return instance;
    }


}

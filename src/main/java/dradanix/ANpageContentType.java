/*
 * Defines the page content codes 0 to 8. On construction it registers a display colour and a
 * message key for the first five codes, UNKNOWN to CUSTOM02, with the ANcontentType base.
 */
package dradanix;

import java.io.Serializable;

public class ANpageContentType extends ANcontentType implements Serializable {
    private static final String sectionN = "ANpageContentType";

    public static final int UNKNOWN = 0;
    public static final int EDITORIAL = 1;
    public static final int ADVERTISING = 2;
    public static final int CUSTOM01 = 3;
    public static final int CUSTOM02 = 4;
    public static final int CUSTOM03 = 5;
    public static final int CUSTOM04 = 6;
    public static final int CUSTOM05 = 7;
    public static final int CUSTOM06 = 8;

    private static ANpageContentType instance = new ANpageContentType();

    public ANpageContentType() {
        super();
        init();
    }

    /**
     * Codes CUSTOM03 to CUSTOM06 (5 to 8) get no entry here.
     */
    private void init() {
        // 0=unknown
        register(UNKNOWN, "rgb(235, 235, 235)", "ANpageContentType.unknown");

        // 1=Editorial
        register(EDITORIAL, "rgb(175, 175, 215)", "ANpageContentType.story");

        // 2=Werbung
        register(ADVERTISING, "rgb(175, 215, 175)", "ANpageContentType.advertisement");

        // 3=Mischung
        register(CUSTOM01, "rgb(215, 175, 175)", "ANpageContentType.contentmix");

        // 4=Programmseite
        register(CUSTOM02, "rgb(215, 215, 155)", "ANpageContentType.program");
    }

    //*************  Instancemethodes ********************/

    public void clear() {
        super.clear();
        // clear removes all base entries, then init puts the five defaults back.
        init();
    }

    /************* Static  Methodes  *******************/
    public static ANpageContentType getInstance() {
        // The instance is built when the class loads; this only recreates it if the field is null.
        if (instance == null) instance = new ANpageContentType();

        return instance;
    }

}

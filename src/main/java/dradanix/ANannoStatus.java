package dradanix;

import java.io.Serializable;

/***
 * Status der Annotationen einer Seite:
 * 0 keine, 1 neu, 2 in Arbeit, 3 erledigt, 5 nur Notiz.
 * Die Werte, Farben, Texte und Icons stehen in einem eigenen Statustyp.
 ***/
public class ANannoStatus extends ANstatus implements Serializable {

    public static final int NONE   = 0;
    public static final int NEW    = 1;
    public static final int INWORK = 2;
    public static final int READY  = 3;
    public static final int NOTE   = 5;

    /** Registration order is the sort order (getCount) of the anno status sort. */
    private static final ANstatusType annoType = new ANstatusType();
    static {
        // NONE has an empty icon name, so getIconname gives "" for it.
        annoType.register(NONE,   ANdescriptionsType.LIGHTGRAY, "ANannoStatusType.empty",  false, "",              -1, false);
        annoType.register(NEW,    ANdescriptionsType.RED,       "ANannoStatusType.new",    false, "warntiny.png",  -1, false);
        annoType.register(INWORK, ANdescriptionsType.YELLOW,    "ANannoStatusType.inwork", false, "eyetiny.png",   -1, false);
        annoType.register(READY,  ANdescriptionsType.GREEN,     "ANannoStatusType.ready",  false, "okaytiny.png",  -1, false);
        annoType.register(NOTE,   ANdescriptionsType.BLUE,      "ANannoStatusType.note",   false, "noteRd.png",    -1, false);
    }

    /** Join weights, lowest first: an open state outweighs a note, a note outweighs ready. */
    private static final int[] JOINORDER = { NONE, READY, NOTE, INWORK, NEW };

    public ANannoStatus(int value) {
        super(annoType, value);
    }

    //****************************** Display-Methods  ********************************/

    /***
     * Icon fuer den Annotationsstatus; ohne Status oder bei 'keine' ein leerer Name.
     ***/
    public static String getIconname(ANstatus status) {
        if (status == null) return "";
        return status.getIconname();
    }

    /***
     * Hilfetext fuer Bubblehelp bereitstellen,
     * @param lang, String : Sprache
     ***/
    public static String getIconBubbleHelp(String lang, ANstatus status) {
        if (status == null) return "";
        return status.getDispName(lang);
    }

    /*************************** Runtime-Methods  *********************************/

    private static int weight(int value) {
        for (int i = 0; i < JOINORDER.length; i++)
            if (JOINORDER[i] == value) return i;
        return -1;
    }

    /***
     * Verbindet zwei Annotationsstatus (Doppelseite): der dringendere gewinnt,
     * also neu vor in Arbeit vor Notiz vor erledigt vor keine.
     * Ein fehlender oder unbekannter Status zaehlt nicht.
     * @return der Wert des verbundenen Status
     ***/
    public static int join(ANstatus status, ANstatus tojoin) {
        // With both missing the result is -1.
        if (tojoin == null) return (status == null) ? -1 : status.getValue();
        if (status == null) return tojoin.getValue();
        // Example: join(READY, NOTE) gives NOTE (weight 2 against 1), and join(NEW, INWORK) gives
        // NEW (4 against 3). Equal weights, including two unknown values, keep status.
        if (weight(tojoin.getValue()) > weight(status.getValue())) return tojoin.getValue();
        return status.getValue();
    }

}

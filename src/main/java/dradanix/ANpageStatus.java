/*
 * Holds the review state of a page as one of the four ANpageStatusType codes and merges two such
 * states into an overall state. The static join returns the merged code and changes neither
 * argument. The instance join applies the same table to its own value and stores the result with
 * setValue. In the table UNGEPRUEFT wins over everything, FREIGEGEBEN takes the other side's
 * value, equal states stay, and KORREKTUR mixed with KORRIGIERT gives UNGEPRUEFT. Both variants
 * log their inputs through debug.
 */
package dradanix;

import base.ANlogger;

import java.io.Serializable;

public class ANpageStatus extends ANstatus implements Serializable {

    private static final String sectionN = "ANpageStatus";


    public ANpageStatus(ANpageStatusType pagestatustype, int value) {
        super(pagestatustype, value);
    }

    /**
     * Prefixes every log line with the class name so join traces can be told apart from other
     * status classes.
     */
    private static void debug(String msg) {
        ANlogger.debug("ANpageStatus: " + msg);
    }

    /**
     * Uses the status's display name in the requested language as the bubble help text.
     */
    public String getIconBubbleHelp(String lang) {
        return super.getDispName(lang);
    }

    /*
    * verknüpft zwei Seitenstatus und liefert den Gesamtstatus
    * Merge-Richtlinien: Sobald ein Status ungeprüft ist, ist der Gesamtstatus auch ungeprüft.
    *                    Korrigiert und Korrektur gemischt ergibt ungeprüft, freigegeben ergibt
    *                    jeweils den anderen Status
    */
    public static int join(ANstatus mstatus, ANstatus tojoin) {
        // Stays -1 when tojoin is null or either code is not one of the four constants, so callers
        // get -1 as the result for "no merged status".
        int res = -1;
        if (tojoin != null) {
            debug("**join PageStatus: value=" + mstatus + ", tojoin=" + tojoin);
            // The table is symmetric: mstatus KORREKTUR with tojoin FREIGEGEBEN gives KORREKTUR,
            // and FREIGEGEBEN with KORREKTUR gives KORREKTUR as well.
            switch (mstatus.getValue()) {
                case ANpageStatusType.UNGEPRUEFT:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORREKTUR: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORRIGIERT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        default:
                            break;
                    }
                    break;
                case ANpageStatusType.FREIGEGEBEN:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN: res = ANpageStatusType.FREIGEGEBEN;
                            break;
                        case ANpageStatusType.KORREKTUR: res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORRIGIERT: res = ANpageStatusType.KORRIGIERT;
                            break;
                        default:
                            break;
                    }
                    break;
                case ANpageStatusType.KORREKTUR:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN: res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORREKTUR: res = ANpageStatusType.KORREKTUR;
                            break;
                        // KORREKTUR with KORRIGIERT gives UNGEPRUEFT, and the reverse pair under
                        // KORRIGIERT gives the same.
                        case ANpageStatusType.KORRIGIERT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        default:
                            break;
                    }
                    break;
                case ANpageStatusType.KORRIGIERT:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN: res = ANpageStatusType.KORRIGIERT;
                            break;
                        case ANpageStatusType.KORREKTUR: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORRIGIERT: res = ANpageStatusType.KORRIGIERT;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /*
    * bindet den übergebenen Seitenstatus an den eigenen (gleiche Regeln wie oben)
    */
    @Override
    public void join(ANstatus tojoin) {
        // Only matters inside the branch below; a null tojoin never reaches setValue, so the own
        // value is left unchanged.
        int res = -1;
        if (tojoin != null) {
            debug("**join PageStatus: value=" + this + ", tojoin=" + tojoin);
            // Same table as the static join; a rule changed in one method has to be changed in the
            // other too, or the two joins give different results.
            switch (getValue()) {
                case ANpageStatusType.UNGEPRUEFT:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORREKTUR: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORRIGIERT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        default:
                            break;
                    }
                    break;
                case ANpageStatusType.FREIGEGEBEN:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN: res = ANpageStatusType.FREIGEGEBEN;
                            break;
                        case ANpageStatusType.KORREKTUR: res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORRIGIERT: res = ANpageStatusType.KORRIGIERT;
                            break;
                        default:
                            break;
                    }
                    break;
                case ANpageStatusType.KORREKTUR:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN: res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORREKTUR: res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORRIGIERT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        default:
                            break;
                    }
                    break;
                case ANpageStatusType.KORRIGIERT:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN: res = ANpageStatusType.KORRIGIERT;
                            break;
                        case ANpageStatusType.KORREKTUR: res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORRIGIERT: res = ANpageStatusType.KORRIGIERT;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // If the own code or the given code is outside the four constants, -1 is stored as the
            // new value.
            setValue(res);
        }
        // Logged even when tojoin was null and nothing was changed.
        debug("...joined status= " + this + " !");
    }



}

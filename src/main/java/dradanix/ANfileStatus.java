/*
 * Holds one file status value against an ANfileStatusType and combines two such statuses with
 * join. The join is a fixed lookup over the three codes UNGEPRUEFT, OKAY and FEHLER. An unchecked
 * side makes the result unchecked; otherwise an error on either side gives FEHLER, and only OKAY
 * with OKAY stays OKAY. The result overwrites this object's own value through the setValue
 * inherited from ANstatus.
 */
package dradanix;

import base.ANlogger;

import java.io.Serializable;

/***
 * kleine Klasse, die 'einfache' Status abspeichert
 ***/
public class ANfileStatus extends ANstatus implements Serializable {
    private static final String sectionN = "ANfileStatus";

    /**
     * The type object supplies the display data for the value, and both are handed unchanged to
     * ANstatus.
     */
    public ANfileStatus(ANfileStatusType type, int value) {
        super(type, value);
    }

    /*************************** Messages  *********************************/

    private static void debug(String msg) {
        ANlogger.debug("ANfileStatus: " + msg);
    }

    //****************************** Display-Methods  ********************************/

    /***
     * Hilfetext fuer Bubblehelp bereitstellen,
     * @param lang, String : Sprache
     * @return String : HelpText
     ***/
    public String getIconBubbleHelp(String lang) {
        // Bubble help is the inherited display name of the current value in the given language.
        return super.getDispName(lang);
    }

    /*************************** Runtime-Methods  *********************************/

    /***
     * Runtimefunc, die einen Status mit einem anderen 'logisch' verbindet
     * @param tojoin ANstatus
     ***/
    public void join(ANstatus tojoin) {
        // -1 is the fallback result. It stays when tojoin is null or when either value is not one
        // of the three known codes, and setValue below then stores it.
        int res = -1;

        if (tojoin != null) {
            debug("**join FileStatus: value=" + this + ", tojoin=" + tojoin);

            // The nested switch is symmetric, so the order of the operands does not change the
            // result; for example, OKAY joined with FEHLER and FEHLER joined with OKAY both give
            // FEHLER (2).
            switch (getValue()) {
                //---------  ungeprueft
                case ANfileStatusType.UNGEPRUEFT: {
                    switch (tojoin.getValue()) {
                        case ANfileStatusType.UNGEPRUEFT: {
                            res = ANfileStatusType.UNGEPRUEFT;
                            break;
                        } // ungeprueft+ungeprueft=ungeprueft
                        //--------- ungepr. + Okay = Ungeprueft
                        case ANfileStatusType.OKAY: {
                            res = ANfileStatusType.UNGEPRUEFT;
                            break;
                        }
                        //--------- ungepr. + Fehler = ungeprueft
                        case ANfileStatusType.FEHLER: {
                            res = ANfileStatusType.UNGEPRUEFT;
                            break;
                        }
                    }
                    break;
                }
                //------------- Okay
                case ANfileStatusType.OKAY: {
                    switch (tojoin.getValue()) {
                        //---------- ok + ungeprueft = ungeprueft
                        case ANfileStatusType.UNGEPRUEFT: {
                            res = ANfileStatusType.UNGEPRUEFT;
                            break;
                        }
                        case ANfileStatusType.OKAY: {
                            res = ANfileStatusType.OKAY;
                            break;
                        }
                        //---------- ok+fehler = fehler
                        case ANfileStatusType.FEHLER: {
                            res = ANfileStatusType.FEHLER;
                            break;
                        }
                    }
                    break;
                }
                //-----------------  Fehler
                case ANfileStatusType.FEHLER: {
                    // FEHLER gives way only to UNGEPRUEFT; joined with OKAY or FEHLER it stays
                    // FEHLER.
                    switch (tojoin.getValue()) {
                        //------- fehler+ungeprueft = ungeprueft
                        case ANfileStatusType.UNGEPRUEFT: {
                            res = ANfileStatusType.UNGEPRUEFT;
                            break;
                        }

                        case ANfileStatusType.OKAY: {
                            res = ANfileStatusType.FEHLER;
                            break;
                        }
                        case ANfileStatusType.FEHLER: {
                            res = ANfileStatusType.FEHLER;
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // This also runs when tojoin is null, so a null join sets the value to -1.
        setValue(res);
        debug("...joined status= " + this + " !");
    }

}

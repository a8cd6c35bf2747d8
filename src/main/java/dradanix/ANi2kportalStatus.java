/*
 * Holds one portal status value against an ANi2kportalStatusType and merges another status into it
 * with join. The merge knows only WAITING and APPROVED. WAITING on either side wins, and APPROVED
 * remains only when both sides are APPROVED.
 */
package dradanix;

import base.ANlogger;

import java.io.Serializable;

/***
 * klasse, die 'einfache' I2Kportalstatus abspeichert
 ***/
public class ANi2kportalStatus extends ANstatus implements Serializable {
    private static final String sectionN = "ANi2kportalStatus";


    public ANi2kportalStatus(ANi2kportalStatusType type, int value) {
        super(type, value);
    }

    /*************************** Messages  *********************************/

    private static void debug(String msg) {
        ANlogger.debug("ANi2kportalStatus: " + msg);
    }

    //****************************** Display-Methods  ********************************/

    /***
     * Hilfetext fuer Bubblehelp bereitstellen,
     * @param lang, String : Sprache
     * @return String : HelpText
     ***/
    public String getIconBubbleHelp(String lang) {
        return super.getDispName(lang);
    }


    /*************************** Runtime-Methods  *********************************/

    /***
     * Runtimefunc, die einen Status mit einem anderen 'logisch' verbindet
     * @param tojoin ANstatus
     ***/
    public void join(ANstatus tojoin) {
        // This stays -1 if either value is neither WAITING nor APPROVED, and that -1 is then
        // stored.
        int res = -1;

        // Unlike the file status, a null tojoin leaves the current value untouched, because
        // setValue sits inside this check.
        if (tojoin != null) {
            debug("**join I2Kportal Status: value=" + this + ", tojoin=" + tojoin);

            // Example: APPROVED (1) joined with WAITING (0) takes the APPROVED branch and then the
            // WAITING case, giving 0.
            switch (getValue()) {
                case ANi2kportalStatusType.WAITING: // waiting
                {
                    switch (tojoin.getValue()) {
                        case ANi2kportalStatusType.WAITING: {
                            res = ANi2kportalStatusType.WAITING;
                            break;
                        }  // waiting + waiting = waiting
                        case ANi2kportalStatusType.APPROVED: {
                            res = ANi2kportalStatusType.WAITING;
                            break;
                        }  // waiting + approved = waiting
                    }
                    break;
                }

                case ANi2kportalStatusType.APPROVED: // approved
                {
                    switch (tojoin.getValue()) {
                        case ANi2kportalStatusType.WAITING: {
                            res = ANi2kportalStatusType.WAITING;
                            break;
                        }  // approved + waiting = waiting
                        case ANi2kportalStatusType.APPROVED: {
                            res = ANi2kportalStatusType.APPROVED;
                            break;
                        }  // approved + approved = approved
                    }
                    break;
                }
            }
            // The join result replaces this status's own value; the argument is only read.
            setValue(res);
        }
        // This logs in both cases, so a null join still reports the unchanged status.
        debug("...joined status= " + this + " !");
    }

}

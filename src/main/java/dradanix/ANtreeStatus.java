package dradanix;

import base.ANlogger;

import java.io.Serializable;

/**
 *
 * <p>Description: ANTree status handler. Handles the status of an ANTree, holds information about the
 status value and it's color.</p>
 *
 */


public class ANtreeStatus extends ANstatus implements Serializable  {
  private static final String sectionN = "ANtreeStatus";

  /**
   * Constructor of ANtreeStatus.
   * @param type ANtreeStatusType
   * @param value int
   */
  public ANtreeStatus(ANtreeStatusType type, int value){
     super(type, value);
  }

  /**
   * Print debug info.
   * @param msg String message text
   */
  private static void debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  /* getter/setter */
  /**
   * Return the Text of the Bubble-Help for the icon (national language)
   * @param lang String national language token
   * @return String
   */
  public String getIconBubbleHelp(String lang) {
    return super.getDispName(lang);
  }


  /**
   * join the current statustype with another statustype, using
   * only the poorest status.
   * @param tojoin ANstatus
   */
  public void join(ANstatus tojoin) {
    // -1 is never stored; it is overwritten whenever tojoin is present.
    int res = -1;
    if (tojoin != null) {
      debug("**join TreeStatus: value=" + this + ", tojoin=" + tojoin);
      // Keeps the smaller of the two values, e.g. values 2 and 1 join to 1; a null argument leaves
      // this status unchanged.
      if (getValue() < tojoin.getValue()) {
        res = getValue();
      } else {
        res = tojoin.getValue();
      }
      setValue(res);
    }

    debug("...joined status= "+this + " !");
  }

}

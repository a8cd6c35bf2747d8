package dradanix;

import java.io.Serializable;

/**
 *
 * <p>Title: ANtreeStatusType</p>
 * <p>Description: ANtree status type handler. Handles only the ANTree status type,
 * holds information about the type value and it's color.</p>
 *
 */


public class ANtreeStatusType extends ANstatusType implements Serializable {
  private static final String sectionN = "ANtreeStatusType";

  /* default statustypes */
  public static final int UNGEPRUEFT = 0; //0
  public static final int OKAY = 1; //1
  public static final int FEHLER = 2; //2

  public static final int FLATPLAN_OKAY = 9;

  /**
   * Created when the class loads, so the null check in getInstance only matters if this field is
   * cleared.
   */
  private static ANtreeStatusType instance = new ANtreeStatusType();

  /**
   * Constructor of ANtreeStatusType.
   */
  public ANtreeStatusType() {
    init();
  }

  /**
   * Set default values.
   */
  private void init() {
     /* definiere den Default-Statustype */
     register(UNGEPRUEFT, "rgb(215, 215, 155)", "ANtreeStatusType.unchecked", false, "eyetiny.png", -1, false); //0
     // Registration order differs from the numeric order; the value passed in, not the order,
     // identifies each type.
     register(FEHLER, "rgb(215, 175, 175)", "ANtreeStatusType.error", true, "stoptiny.png",  -1, false); //2
     register(OKAY, "rgb(175, 215, 175)", "ANtreeStatusType.okay", true, "okaytiny.png", -1, true); //1
  }

  /**
   * clear list of status definitionen. Set default after clearing.
   */
  public void clear() {
    // The defaults are registered again after clearing, so a cleared type still knows the three
    // default states.
    super.clear();
    /* setze Default-Werte */
    init();
  }

  /**
   * Get the instance of ANtreeStatusType.
   * @return ANtreeStatusType
   */
  public static ANtreeStatusType getInstance(){
    if (instance == null) {
      instance = new ANtreeStatusType();
    }

    return instance;
  }



}

package viewer;

import dradanix.Userdata;

import lists.ANitemList;

/**
 * Ausgabe - Methoden für die Anzeige der Dateien eines Workflow- oder Vorstufen-Ordners.
 */
public class ANfileListView extends ANitemListView {

  /**
   * Konstruktor der Klasse <code>ANfileListView</code>
   * @param ud Nutzerdaten
   * @param filelist zu zeigende Dateiliste
   */
  public ANfileListView(Userdata ud, ANitemList filelist, ANlistPager pager, boolean useJavaScript,
      boolean dispAsDoublePages, boolean imgBalloontips) {
    // All of the output comes from ANitemListView; this class only gives folder file lists their
    // own type.
    super(ud, filelist, pager, useJavaScript, dispAsDoublePages, imgBalloontips);
  }
}

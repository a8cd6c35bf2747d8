package viewer;

import dradanix.Userdata;

import lists.ANitemList;

/**
 * Ausgabe - Methoden für die Anzeige der Seiten eines Auftrags (Bestellmodus).
 */
public class ANpageListView extends ANitemListView {

  /**
   * Konstruktor der Klasse <code>ANpageListView</code>
   * @param ud Nutzerdaten
   * @param pagelist zu zeigende Seitenliste
   */
  public ANpageListView(Userdata ud, ANitemList pagelist, ANlistPager pager, boolean useJavaScript,
      boolean dispAsDoublePages, boolean imgBalloontips) {
    // All of the output comes from ANitemListView; this class only gives the page lists of an
    // order their own type.
    super(ud, pagelist, pager, useJavaScript, dispAsDoublePages, imgBalloontips);
  }
}

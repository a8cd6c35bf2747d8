package viewer;

import dradanix.Userdata;

import base.ANencoding;
import base.ANiconTab;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import lists.ANbookletList;

import objects.ANbookletObject;
import objects.ANitemObject;

/**
 * Ausgabe - Methoden für die Anzeige von r-Dokumenten
 * <ul>
 *  <li> <code> ANbookletListView(Userdata ud, ANbookletList bookletlist, ANlistPager pager, boolean useJavaScript) </code>
 *  <li> <code> emitBookletTableNameString</code>
 *  <li> (private) <code> emitBookletTableNameButton</code>
 *  <li> (private) <code> emitDisplayBookletJSP</code>
 *  <li> (private) <code> emitBookletTableNameButtonNewWindow</code>
 *  <li> (private) <code> emitBookletName</code>
 *  <li> (private) <code> emitBookletItem</code>
 *  <li> (private) <code> getType</code>
 *  <li> (private) <code> getUploadStatus</code>
 *  <li> (private) <code> getStatus</code>
 *  <li> (private) <code> getActionName</code>
 *  <li> (private) <code> emitBookletActionButton</code>
 *  <li> (private) <code> emitBookletTableLine</code>
 *  <li> (private) <code> emitIconElement</code>
 *  <li> (private) <code> getHtmlText</code>
 *  <li> (private) <code> emitIconTableLine</code>
 *  <li> (private) <code> getHtmlIcon</code>
 *  <li> <code> getHtml</code>
 * </ul>
 */
public class ANbookletListView extends ANitemListView {
  private static final String sectionN = "ANbookletListView";

  /**
   * Konstruktor der Klasse <code>ANbookletListView</code>
   * @param ud Nutzerdaten
   * @param bookletlist zu zeigende Liste
   */
  public ANbookletListView(Userdata ud, ANbookletList bookletlist, ANlistPager pager, boolean useJavaScript) {
    super(ud, bookletlist, pager, useJavaScript, false, false);
  }

  @Override
  public String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, ANbookletListView.sectionN, msgID);
  }

  @Override
  public void debug(final String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  /**
   * Liefert den Anzeigemodus, hier immer <code>0</code> (Bestellmodus).
   * @return int
   */
  @Override
  protected int getMode() { return 0; }

  /**
   * Prüft, ob der Bestellmodus (<code>getMode() == 0</code>) aktiv ist
   * @return boolean - true, falls Bestellmodus
   */
  private boolean orderMode() {
    return getMode() == 0;
  }

  /**
   * Maskiert die HTML-Sonderzeichen eines Textes für die Ausgabe in Inhalt und Attributen
   * @param text String
   * @return String
   */
  private static String escapeHtml(final String text) {
    // Null input yields null, not an empty string, so callers that concatenate would print the
    // word "null".
    if (text == null) return null;
    final StringBuilder sb = new StringBuilder(text.length());
    for (int k = 0; k < text.length(); k++) {
      final char c = text.charAt(k);
      switch (c) {
        // The ampersand must be handled like every other character in this single pass; a second
        // replace pass over the output would double-escape entities such as "&lt;".
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        // Both quote kinds are escaped, so the result fits inside single- or double-quoted
        // attribute values as well as element content.
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  //-------------------------Dokumentenliste------------------------------------------------
  /**
   * Erzeugt den <i>Tabellenkopf</i> für alle Tabellenbereiche
   * @param lang String mit der Sprache
   * @return String mit Text
   */
  private String emitBookletTableHead(final String lang) {
    // The COL elements and the header cells must follow the same orderMode() checks, so that each
    // column definition lines up with one header cell and with the cells of emitBookletTableLine.
    String s = "";
    // Type column, present only in order mode; since getMode() always returns 0 here, it is always
    // emitted.
    if (orderMode()) s += "<COL width=\"0*\" align=\"center\">\n";
    s += "<COL width=\"0*\" align=\"center\">\n";
    s += "<COL width=\"1*\" align=\"left\">\n";
    // Page-numbers column, likewise present only in order mode.
    if (orderMode()) s += "<COL width=\"0*\" align=\"left\">\n";
    s += "<COL width=\"0*\" align=\"center\">\n";

    // Tabellenkopfzeile
    s += "<THEAD>\n";
    s += "<TR>\n";
    if (orderMode()) {
      s += "<TD nowrap=\"nowrap\">";
      s += getMsg(lang, "html.type");
      s += "</TD>";
    };
    s += "<TD nowrap=\"nowrap\">";
    s += getMsg(lang, "html.load");
    s += "</TD>";
    s += "<TD nowrap=\"nowrap\">";
    s += getMsg(lang, "html.pdf");
    s += "</TD>";
    if (orderMode()) {
      s += "<TD nowrap=\"nowrap\">";
      s += getMsg(lang, "html.pagenums");
      s += "</TD>";
    };
    s += "<TD nowrap=\"nowrap\">";
    s += getMsg(lang, "html.date");
    s += "</TD>";
    s += "</TR>\n";
    s += "</THEAD>\n";
    return s;
  }

  //-----------------Liste als Buttonliste----------------------------------------------

  /**
   * Erzeugt einen String bestehend aus dem Namen des <i>r-überichtes</i>
   * zur Verwendung als Tabelleninhalt der Liste mit Namen der <i>r-üdokumente</i>
   * @param obj ANbookletObject
   * @return s - String, resultierender
   */
  public String emitBookletTableNameString(final ANbookletObject obj) {
    // Prints the escaped file name, or the "html.unknown" message when the name is null or empty;
    // the fallback text is not wrapped in the div.
    String s = "";
    final String name = obj.getFilename();
    if ((name != null) && (name.length() > 0)) {
      s += "<div class=\"booklet-item\"> " +
          escapeHtml(name) +
          "</div>";
    } else {
      s += super.getMsg("html.unknown");
    }
    s += "\n";
    return s;
  }

  /**
   * Erzeugt einen String bestehend aus dem Namen des <i>r-überichtes<i> zur Verwendung als Button in der Liste mit Namen der <i>r-üdokumente<i>
   * @param obj ANbookletObject
   * @param i int
   * @return s - String, resultierender
   */
  private String emitBookletTableNameButton(final ANbookletObject obj, int i) {
    String s = "";
    final int count = obj.getCount();
    // The submit field name carries the object's count, for example "copybooklet7", so the form
    // receiver can tell which booklet was chosen from the field name alone.
    s += "<input class=\"booklet-item\" style=\"border-width:0px; background-color: " + obj.displayColor() + "\";\n" +
         "type=\"submit\" " +
         "name=\"copybooklet" + count + "\" " +
         "value=\"";
    final String name = obj.getFilename();
    if ((name != null) && (name.length() > 0)) {
      // The name goes inside the value attribute, so it is escaped to keep quotes from ending the
      // attribute early.
      s += escapeHtml(name);
    } else {
      s += super.getMsg("html.unknown");
    }
    s += "\"/>\n";
    return s;
  }

  /**
   * Erzeugt einen String für die <i>DisplayBooklet - jsp</i>
   * @param obj  ANbookletObject
   * @return String
   */
  private String emitDisplayBookletJSP(final ANbookletObject obj) {
    //booklet is not in the folder
    return ANitemObject.emitDisplayJSPwithPageRef(obj, true, false);
  }

  /**
   * Erzeugt einen String bestehend aus dem Namen des <i>r-überichtes<i> zur Verwendung als Link in einem neuen Fenster mit Namen der <i>r-üdokumente<i>
   * @param obj ANbookletObject
   * @return s - String, resultierender
   */
  private String emitBookletTableNameButtonNewWindow(final ANbookletObject obj) {
    String s = "";
    final int count = obj.getCount();
    final String name = obj.getFilename();

    // The link is built only from a non-empty file name; otherwise only the unknown text is
    // written, with no anchor.
    if ((name != null) && (name.length() > 0)) {
      final String pooltopicdir = obj.getPoolTopicDir();
      String fname;
      // The file name is URI-encoded for the href and joined onto the pool topic directory; the
      // visible link text is HTML-escaped separately.
      fname = DirAcces.includePath(pooltopicdir, ANencoding.encodeURIforHTML(name));
      // Zufallsparameter verhindert das Laden aus dem Browser-Cache
      s += "<a class=\"booklet-item\" target=\"_blank\" href=\"" + fname + "?x=" + Math.random() + "\">" + escapeHtml(name);
      s += "</a>\n";
    } else {
      s += super.getMsg("html.unknown");
    }
    return s;
  }

  /**
   * Bereitstellung des Icons abhängig von der Art des Dokuments und davon, ob eine neuere Version existiert
   *
   * @param obj ANbookletObject
   * @return String
   */
  private String booklet_iconfilename(final ANbookletObject obj) {
    String name = "";
    // The checks run in order form, order, annotation, so the first matching flag decides the base
    // name; any other booklet falls back to "booklet".
    if (obj.isFormBooklet()) {
      name = "formbooklet";
    } else if (obj.isOrderBooklet()) {
      name = "booklet";
    } else if (obj.isAnnotationBooklet()) {
      name = "annotationbooklet";
    } else {
      name = "booklet";
    }
    // The suffix picks the variant, for example "formbooklet_new.png" when a newer version exists,
    // and "formbooklet_actual.png" otherwise.
    if (obj.newerVersionExist()) {
      name += "_new.png";
    } else {
      name += "_actual.png";
    }
    return ANiconTab.checkName(name);
  }

  /**
   * Erzeugt einen String bestehend aus dem Namen des <i>r-üaufragobjektes<i> zur Verwendung als Tabelleninhalt der Liste mit Namen der <i>r-üdokumente<i>
   * @param obj ANbookletObject
   * @return s - String, resultierender
   */
  private String emitBookletName(ANbookletObject obj) {
    String s = "";
    final int count = obj.getCount();
    final String name = obj.getFilename();
    if ((name != null) && (name.length() > 0)) {
      // The display JSP link is the default; it is replaced by a direct path to the file only when
      // the booklet file exists.
      String href = emitDisplayBookletJSP(obj);
      if (obj.bookletExists()) {
        final String pooltopicdir = obj.getPoolTopicDir();
        href = DirAcces.includePath(pooltopicdir, ANencoding.encodeURIforHTML(name));
      }
      s += "<a class=\"booklet-item\"  href=\"" + href + "\"" +
          " type=\"application/pdf\">" + escapeHtml(name);
      s += "</a>\n";
    } else {
      s += super.getMsg("html.unknown");
    }
    return s;
  }

  /**
   * Erzeugt einen String bestehend aus dem Icon des Dokuments,
   * zur Verwendung in einem Tabelleninhalt der Liste mit Icon(Bild) der <i>r-üdokumente<i>
   * @param ud Userdata
   * @param obj ANbookletObject
   * @return s - String, resultierender
   */
  private String emitBookletItem(final Userdata ud, final ANbookletObject obj) {
    String s = "";
    final int count = obj.getCount();
    final String name = obj.getFilename();
    // The image tag is built before the name check, but it is used only when a name is present.
    final String img = "<img src=\"" + booklet_iconfilename(obj) + "\" width=\"150px\">";

    final String pooltopicdir = obj.getPoolTopicDir();
    if ((name != null) && (name.length() > 0)) {
      String href = emitDisplayBookletJSP(obj);
      String target = "";
      // A new-window target is added only when both the Mac flag and the user's PDF-in-new-window
      // setting are on.
      if (ud.isMac() && ud.getPDFinNewWindow()) {
        target = " target=\"_blank\"";
      }
      if (obj.bookletExists()) {
        href = DirAcces.includePath(pooltopicdir, ANencoding.encodeURIforHTML(name));
      }
      s += "<a class=\"booklet-item\" " + target + " href=\"" + href + "\"" +
          " type=\"application/pdf\">" + img;
      s += "</a>\n";
    } else {
      s += super.getMsg("html.unknown");
    }
    return s;
  }

  /**
   * Erzeugt einen String der den type des Dokuments anzeigt(Bestellung, Formular mit laufender Nummer oder Annotation)
   * @param obj  ANbookletObject
   * @param lang String mit der Sprache
   * @return String
   */
  private String getType(final ANbookletObject obj, final String lang) {
    // A form number of 0 means an order, a positive number means a form shown with its number (for
    // example "form 3"), and a negative number means an annotation.
    if (obj.getFormNum() == 0) return getMsg(lang, "order");
    if (obj.getFormNum() > 0) return getMsg(lang, "form") + " " + obj.getFormNum();
    else return getMsg(lang, "anno");
  }

  /**
   * Erzeugt einen String der den Uploadstatus des <i>DrkS</i> anzeigt
   * <li> obj.getUploadStatus()==0  - noch nicht geladen
   * <li> obj.getUploadStatus()==1  - schon geladen
   * <li> obj.getUploadStatus()==2  - veraltet
   * <li> obj.getUploadStatus()==3  - wird geladen
   * @param obj  ANbookletObject
   * @param lang String mit der Sprache
   * @return String
   */
  private String getUploadStatus(final ANbookletObject obj, final String lang) {
    String s = "";
    final int count = obj.getCount();
    String title = "";
    String icon = "";
    boolean button = true;
    // Status 3 (loading) is checked first and has an empty title. Any value not listed, including
    // 1, falls into the "loaded" branch.
    if (obj.getUploadStatus() == 3) {
      title = "";
      icon = "ajax-loder.gif";
    } else if (obj.getUploadStatus() == 0) {
      title = getMsg(lang, "status.notloaded");
      icon = "search_arrow.gif";
    } else if (obj.getUploadStatus() == 2) {
      title = getMsg(lang, "status.old");
      icon = "warntiny.png";
    } else {
      title = getMsg(lang, "status.loaded");
      icon = "okaytiny.png";
      // Only the loaded state shows a plain image; every other state renders a clickable image
      // input that submits "copybookletN".
      button = false;
    }
    if (button) {
      // The name matches the one from emitBookletTableNameButton, so clicking the icon or the name
      // triggers the same copy request.
      s += "<input type=\"image\" title=\"" + title + "\" " +
          "name=\"copybooklet" + count + "\" " +
          "value=\"" + count + "\" src=\"" + icon + "\" " +
          "width=\"16\" height=\"16\" />";
    } else {
      s += "<img src=\"" + icon + "\" title=\"" + title + "\" alt=\"\" " +
          "width=\"16\" height=\"16\" />";
    }
    return s;
  }

  /**
   * <code>getStatus</code>
   * @param obj ANbookletObject
   * @return status
   */
  private String getStatus(final ANbookletObject obj) {
    return " ";
  }

  /**
   * <code>getActionName</code>
   * @param obj ANbookletObject
   * @return ActionName
   */
  private String getActionName(final ANbookletObject obj) {
    return "Aktion";
  }

  /**
   * <code>emitBookletActionButton</code>
   * @param obj ANbookletObject
   * @param count int
   * @return button
   */
  private String emitBookletActionButton(final ANbookletObject obj, int count) {
    String s = "";
    s += "<input class=\"booklet-item\" type=\"submit\" name=\"bookletaction" + count + "\" " +
        "value=\"" + getActionName(obj) + "\"/>\n";
    return s;
  }

  /**
   * Erzeugt einen String bestehend aus dem Tabellenbereich eines in der Liste der <i>r-üdokumente<i> angezeigten Dokuments
   * @param ud Userdata
   * @param obj  ANbookletObject
   * @param lang String mit der Sprache
   * @param i int
   * @return String
   */
  private String emitBookletTableLine(final Userdata ud, final ANbookletObject obj, final String lang, final int i) {
    String s = "";
    // The cells here must match the columns from emitBookletTableHead: type, load, pdf, page
    // numbers, date.
    s += "<TD class=\"prodlist-cell\" nowrap=\"nowrap\">\n" + getType(obj, lang) + "</TD>\n";
    s += "<TD class=\"prodlist-cell\">\n" + getUploadStatus(obj, lang) + "</TD>\n";
    // Aktuellste Version
    s += "<TD class=\"prodlist-cell\">\n";
    // The file is linked only once it has been uploaded (status 1); in every other state the cell
    // stays empty.
    if (obj.getUploadStatus() == 1) {
      s += emitBookletTableNameButtonNewWindow(obj);
    } else {
      s += "";
    }
    s += "</TD>\n";

    // Empty or null page numbers are shown as "--" so that the column never collapses.
    if (obj.getPagenums() != null && obj.getPagenums().length() > 0)
      s += "<TD class=\"prodlist-cell\"><div class=\"booklet-item\">\n" + escapeHtml(obj.getPagenums()) + "</div></TD>\n";
    else
      s += "<TD class=\"prodlist-cell\">\n" + "--" + "</TD>\n";
    // The date here uses the session language from ud(), while emitIconElement uses the lang
    // argument.
    s += "<TD class=\"prodlist-cell\">\n" + obj.getActualDate(super.ud().lang()) + "</TD>\n";
    return s;
  }

  //-------------- Spalten Icon Tab ------------------------------------

  /**
   * Erzeugt einen String bestehend aus dem Tabellenbereich für ein in einer Icon-Liste der r-versanddokumente angezeigtes Objekt, zur Anzeige eines Icons für das Dokument
   * @param ud Userdata
   * @param obj ANbookletObject
   * @param lang String mit der Sprache
   * @param i int
   * @return String
   */
  
  private String emitIconElement(final Userdata ud, final ANbookletObject obj, final String lang, final int i) {
    String s = "";
    s += "<TABLE class=\"module\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
    s += "<TBODY>\n";
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"topl_g\" nowrap=\"nowrap\">\n";
    s += getType(obj, lang);
    s += "  </TD>\n";
    s += "  <TD class=\"topr_g\">";
    s += "  </TD>\n";
    s += "</TR>\n";
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"boxmid\">\n";
    // linke Seite
    s += "    <DIV class=\"txt-small\">";
    s += "      <center>\n";
    // Null page numbers reach escapeHtml, which returns null, and concatenation then prints
    // "null".
    s += getMsg(lang, "html.pages") + ": " + escapeHtml(obj.getPagenums());
    s += "      </center>\n";
    s += "    </DIV>";
    s += "  </TD>\n";
    // rechte Seite
    s += "  <TD class=\"boxmidr\" >";
    s += "  </TD>\n";
    s += "</TR>\n";
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"boxmid\">\n";
    s += "    <div class=\"boxgrid\">\n";
    s += "      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
    s += "        <div class=\"thumb\">\n";
    s += "          <center>\n";
    s += emitBookletItem(ud, obj);
    s += "          </center>\n";
    s += "        </div>\n";
    s += "      </DIV>\n";
    s += "    </DIV>\n";
    s += "  </TD>\n";
    // rechte Seite
    s += "  <TD class=\"boxmidr\" >";
    s += "  </TD>";
    s += "</TR>\n";
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"boxmid\">\n";
    // linke Seite
    s += "    <DIV class=\"txt-small\">";
    s += "      <center>\n";

    s += emitBookletName(obj);

    s += "      </center>\n";
    s += "    </DIV>";
    s += "  </TD>\n";
    // rechte Seite
    s += "  <TD class=\"boxmidr\" >";
    s += "  </TD>\n";
    s += "</TR>\n";

    s += "<TR style=\"\">\n";
    s += "  <TD class=\"boxmid\">\n";
    // linke Seite
    s += "    <DIV class=\"txt-small\">";
    s += "      <center>\n";
    s += obj.getActualDate(lang);
    s += "      </center>\n";
    s += "    </DIV>";
    s += "  </TD>\n";
    // rechte Seite
    s += "  <TD class=\"boxmidr\" >";
    s += "  </TD>\n";
    s += "</TR>\n";

    s += "<TR style=\"\">\n";
    s += "  <TD class=\"botl\">";
    s += "  </TD>\n";
    s += "  <TD class=\"botr\">";
    s += "  </TD>\n";
    s += "</TR>\n";
    s += "</TBODY>";
    s += "</TABLE>\n";
    return s;
  }

  //-------------------------Dokumentenliste------------------------------------------------

  /**
   * Erzeugt einen String bestehend aus dem Tabellenbereich einer in der Liste mit Namen der <i>r-üdokumente<i>
   * @param ud Userdata
   * @param list zu zeigende Liste
   * @return String
   */
  private String getHtmlText(final Userdata ud, final ANbookletList list, ANlistPager pager) {
    itemlist = list;
    this.pager = pager;
    // Sets the shared itemlist and pager fields as a side effect, before any rendering.
    final StringBuffer buf = new StringBuffer();
    // A null or empty list renders emitEmptyList() in place of a table.
    if ((this == null)
        || (itemlist == null)
        || (itemlist.size() <= 0)) {
      buf.append(emitEmptyList());
    } else {
      buf.append("<TABLE class=\"prodlist-table\"");
      buf.append("      width=\"20%\">\n");
      buf.append(emitBookletTableHead(ud.lang()));
      buf.append("<TBODY>\n");
      if ((itemlist != null) && (itemlist.size() > 0)) {
        final int firstIndex = 0;
        final int lastIndex = itemlist.size() - 1;
        ANbookletObject bkl;
        int i;
        // Every item is rendered, from index 0 to size-1; the pager's first and dispLines do not
        // limit the rows here.
        for (i = firstIndex; i <= lastIndex; i++) {
          bkl = (ANbookletObject) itemlist.get(i);
          // Null entries are skipped, which leaves no row for them.
          if (bkl != null) {
            buf.append("<TR class=\"prodlist-line\" style=\"background-color: " + bkl.displayColor() + "\">\n");
            buf.append(emitBookletTableLine(ud, bkl, ud.lang(), i));
            buf.append("</TR>\n");
          }
        }
      }
      buf.append("</TBODY>\n");
      buf.append("</TABLE>\n");
    }
    return buf.toString();
  }

  /**
   * Erzeugt einen String bestehend aus einer Zelle der Icon-Liste
   * @param ud Userdata
   * @param bkl anzuzeigendes Dokument
   * @param lang String mit der Sprache
   * @param i int
   * @return String
   */
  private String emitIconTableLine(final Userdata ud, final ANbookletObject bkl, final String lang, final int i) {
    final StringBuffer buf = new StringBuffer();
    buf.append("  <TD style=\"background-color:rgb(215,215,215);\" width=\"200px\">\n");
    buf.append(emitIconElement(ud, bkl, lang, i));
    buf.append("  </TD>\n");
    return buf.toString();
  }

  /**
   * Erzeugt einen String bestehend aus dem Tabellenbereich der Icon-Liste
   * @param ud Userdata
   * @param list  zu zeigende Liste
   * @return String
   */
  private String getHtmlIcon(final Userdata ud, final ANbookletList list, ANlistPager pager) {
    itemlist = list;
    this.pager = pager;
    final StringBuffer buf = new StringBuffer();
    if ((this == null)
        || (itemlist == null)
        || (itemlist.size() <= 0)) {
      buf.append(emitEmptyList());
    } else {
      buf.append("<TABLE class=\"booklet-table-icon\" border = \"0\">\n");

      buf.append("<TBODY>\n");
      // Five icon cells per table row.
      final int dispCols = 5;
      if (itemlist != null) {
        // The loop is bounded by listSize() but reads entries through itemlist.get(num), so the
        // two must agree on the number of elements.
        final int listsize = listSize();
        if (listsize > 0) {
          int i, num = 0, line = 0, col = 0;
          String s = null;
          ANbookletObject bkl;
          for (num = 0; num < listsize; num++) {
            bkl = (ANbookletObject) itemlist.get(num);
            if (bkl != null) {
              s = emitIconTableLine(ud, bkl, ud.lang(), num);
              // Leere Elemente werden nicht erzeugt!
              if ((s != null) && (!s.equals(""))) {
                // A row is opened before its first cell and closed after the fifth. With 7 items
                // you get a full row of 5, then 2 cells in a row that is closed after the loop.
                if (col == 0) {
                  buf.append("<TR>\n");
                  col = 0;
                }
                buf.append(s);
                col++;
                if (col >= dispCols) {
                  buf.append("</TR>\n");
                  col = 0;
                  line++;
                }
              }
            }
          }
          // Filler cells are added only when the whole list is shorter than one row, so with 3
          // items there are 2 spacers. A short last row of a longer list is not padded.
          if (((listsize < dispCols)) && (col > 0) && (col < dispCols)) {
            // Auffüllen der Tabelle!
            for (i = col; i < dispCols; i++) buf.append("<TD><div class=\"thumb\" width=\"200px\">&nbsp;</div></TD>\n");
          }

          // Closes a row that was left partly filled; a row closed inside the loop leaves col at
          // 0, so it is not closed twice.
          if ((col > 0) && (col < dispCols)) buf.append("\n</TR>\n");
        }
      }
      buf.append("</TBODY>\n");
      buf.append("</TABLE>\n");
    }

    return buf.toString();
  }

  /**
   * Erzeugt die Icon-Tabelle der Liste
   * @param ud Userdata
   * @param list  zu zeigende Liste
   * @return String
   */
  public String getHtml(final Userdata ud, final ANbookletList list, ANlistPager pager) {
    // The public entry point always returns the icon grid; the text table from getHtmlText is not
    // used here.
    return getHtmlIcon(ud, list, pager);

  }

}

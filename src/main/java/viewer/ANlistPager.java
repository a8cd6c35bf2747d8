package viewer;

import base.ANlogger;

/**
 * Seiten-/ Scrollbuttons verwaltet verschiedene Seiten oder Scroll-Operationen. <br>
 * Die Seite wird beschrieben durch die Variable <code>int first</code>. 
 * Bei gleicher Reihung der Elemente ist <code> dispColumns = 1</code> wird die <i>i</i> dargestellte Zeile durch das Element: <code>first + i</code> markiert. 
 * Die Anzahl der angezeigten Zeilen wird mit der Variablen <code>int dispLines</code> beschrieben.
 *
 */
public class ANlistPager {

  private static final String sectionN = "ANlistPager";

  /**
   * Vorgabe für die Anzahl anzuzeigender Listenzeilen
   */
  public static final int MIN_LIST_DISP_LENGTH = 8;
  
  
  /**
   * The default values apply when the constructor receives non-positive columns or lines.
   */
  private int dispLines = MIN_LIST_DISP_LENGTH;
  private int dispColumns = 1;
  private int first = 0;
  /**
   * The *Orig fields keep a position that resetSize() can restore.
   */
  private int size = 1;
  
  private int dispColumnsOrig;
  private int dispLinesOrig;
  private int sizeOrig;
  private int firstOrig;

  /**
   * Konstruktor des <code>ANlistPager</code>.
   * @param len int, Anzahl der Elemente
   * @param dispColumns int - Anzahl der Spalten in aktueller Darstellung (1 für konventionelle Listen, &gt;1 für Kachelanzeige)
   * @param dispLines int - Anzahl der Zeilen im anzuzeigenden Listenausschnitt 
   */
  public ANlistPager(final int len, final int dispColumns, final int dispLines) {
    debug("ANlistPager, setting len=" + len+", dispCols= "+dispColumns+", dispLins= "+dispLines);
    // Non-positive values are ignored, so the defaults of 1 column and 8 lines stay in place.
    if (dispColumns > 0) 
      this.dispColumns = dispColumns;
    if (dispLines > 0)   
      this.dispLines = dispLines; 
    this.first = 0; 
    this.size = len;
    // set original values
    this.dispColumnsOrig = this.dispColumns;
    this.dispLinesOrig = this.dispLines;
    this.sizeOrig = size;
    this.firstOrig = first;
  }

  public void debug(final String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }
  
  // Manuelles Setzen aller Listen-Rahmendaten 
  public void newSize(final int dispColumns, final int dispLines) {
    debug("newSize Param: dispColumns="+dispColumns+", dispLines="+dispLines);
    if (dispColumns > 0) 
      setDispCols(dispColumns);
    if (dispLines > 0)   
      setDispLen(dispLines); 
  }

  // Manuelles Setzen aller Listen-Rahmendaten 
  public void newSize(final int first, final int len, 
      final int dispColumns, final int dispLines) {
    debug("newSize Param: first="+first+", len="+len+", dispColumns="+dispColumns+
        ", dispLines="+ dispLines);
    // the setters below store the new bounds as the originals; these are kept for resetSize()
    final int columnsOrig = dispColumnsOrig, linesOrig = dispLinesOrig, savedFirstOrig = firstOrig;
    // Only a positive len changes first or size; a negative first leaves first unchanged but still
    // updates size.
    if (len > 0) {
      if (first >= 0) {
        // firstOrig is set to the previous first here, and put back at the end to the value it
        // had before the call.
        firstOrig = this.first;
        debug("newSize firstOrig="+firstOrig);
        this.first  = first; } 
      this.size  = len;
    }
    // Delegates only when at least one display dimension is positive; each one is still checked on
    // its own.
    if ((dispColumns > 0)||(dispLines>0)) newSize(dispColumns, dispLines);
    dispColumnsOrig = columnsOrig;
    dispLinesOrig = linesOrig;
    firstOrig = savedFirstOrig;
  }
  
  public void resetSize() {
    debug("resetSize to firstO="+firstOrig+
        ", sizeO="+sizeOrig+", dispColumnsO="+dispColumnsOrig+", dispLinesO="+dispLinesOrig);
    // Passes the saved values back through newSize, so the same positivity rules apply.
    newSize(firstOrig, sizeOrig, dispColumnsOrig, dispLinesOrig);
  }
  
  // Nur Größe der Liste neu Setzen, ohne Listendarstellung (insbes. first) zu beeinflussen
  public void setNumbersOfElements(final int len) {
    debug("setNumbersOfElements, setting to len="+len);
    this.size = len;
    this.sizeOrig = size;
  }

  public int linesInList() {
    if (dispColumns > 1) {
      // Rounds up: 11 items in 5 columns gives 3 lines.
      int count = size / dispColumns;
      if (size % dispColumns > 0) count++;
      return count;
    }
    return size;
  }
  
  private int mysize() {
    // The size padded to full lines: 11 items in 5 columns gives 15.
    return linesInList() * dispColumns;
  }
  
  /**
   * Setzen der anzuzeigenden Listen-Länge, gemessen in <b>Listenzeilen!</b>
   * @param lines int, Anzahl anzuzeigender Listenzeilen
   * @see ANlistPager#MIN_LIST_DISP_LENGTH
   */
  public void setDispLen(final int lines) {
    // An unchanged value returns early and keeps first where it is.
    if (lines == dispLines) 
      return;
    this.dispLines = lines;
    this.dispLinesOrig = dispLines;
    // Aligns first down to a page boundary: with 3 lines, 5 columns and first 22, the page holds
    // 15 slots, so first becomes 15. A line count of 0 would divide by zero here.
    final int count = first / (dispLines * dispColumns);
    first = count * (dispLines * dispColumns);
    this.firstOrig = first;
  }
  
  /**
   * Rückgabe der anzuzeigenden Listen-Länge, gemessen in <b>Listenzeilen!</b>
   * @return int
   * @see ANlistPager#MIN_LIST_DISP_LENGTH
   */
  public int getDispLen() {
    return dispLines; 
  }
  
  /**
   * Setzen der Spaltenanzahl
   * @param columns int
   */
  public void setDispCols(final int columns) {
    this.dispColumns = columns;
    this.dispColumnsOrig = dispColumns;
    if (dispColumns > 1) {
      // Aligns first down to a row start: with 4 columns and first 10, it becomes 8.
      final int count = first / dispColumns;
      first = count * (dispColumns);  
      this.firstOrig = first;
    }
  }
  
  /**
   * Liefert das Element, das die erste Zeile der Anzeige bestimmt 
   * bzw. gleich dem ersten darzustellenden Element ist, sofern der Pager-Balken nicht angezeigt wird
   * @return int
   */
  public int first() {
    return first;
  }

  /**
   * Anzahl der Listenzeilen
   * @return int
   */
  public int dispLines() {
    return dispLines;
  }
 
  /**
   * Anzahl der Listenspalten (gleichzeitig dargestellte Objekte innerhalb 
   *  einer Zeile, &gt;1 für Kachelanzeige)
   * @return int
   */
  public int dispColumns() {
    return dispColumns;
  }

  /**
   * Anzeigen einer neuen Seite
   * @return boolean - true, falls ok
   */
  public boolean nextPage() {
    debug("nextPage, dispColumns="+dispColumns+", dispLines="+dispLines+
        ", first="+first+", mySize()="+mysize());
    // Moves forward only when a full page remains after first. The new first is capped so the last
    // page ends at mysize().
    if (first < mysize() - dispLines * dispColumns) {
      first = Math.min(first+ dispLines * dispColumns,mysize()- dispLines * dispColumns);
      this.firstOrig = first;
      debug("nextPage,   => new first="+first+", firstO="+firstOrig);
      return true;
    }
    return false;
  }
 
  /**
   * Blättern eine Zeile nach unten
   * @return boolean - true, falls ok
   */
  public boolean nextLine() {
    debug("nextLine");
    if (first < mysize() -  dispLines * dispColumns) {
      first += dispColumns;
      this.firstOrig = first;
      return true;
    }
    return false;
  }

  /**
   * Blättern zum Ende der Liste
   * @return boolean - true, falls ok
   */
  public boolean toEnd() {
    debug("toEnd");
    // A list shorter than one page ends on its first page.
    if (first != Math.max(0, mysize() - dispLines * dispColumns)) {
      first = Math.max(0, mysize() - dispLines * dispColumns);
      this.firstOrig = first;
      return true;
    }
    return false;
  }
  
  /**
   * Anzeigen der vorhergehenden Seite
   * @return boolean - true, falls ok
   */
  public boolean prevPage() {
    debug("prevPage, dispColumns="+dispColumns+", dispLines="+dispLines+
        ", first="+first+", mySize()="+mysize());
    // When first is below one row, the else branch goes back to the start of the list.
    if (first >= dispColumns) {
      if (first > 0) {
        first = Math.max(0,first - dispColumns * dispLines);
        this.firstOrig = first;
        debug("prevPage,   => new first="+first+", firstO="+firstOrig);
        return true;
      } else {
        return false; }
    } else {
      if (first <= 0)
        return false;
      first = Math.max(0, first - dispLines * dispColumns);
      this.firstOrig = first;
      debug("prevPage,   => new first="+first);
      return true;
    }
  } 
  
  /**
   * Blättern eine Listenzeile nach oben
   * @return boolean - true, falls ok
   */
  public boolean prevLine() {
    debug("prevLine");
    // Moves up one row only when at least a full row lies above first.
    if (first >= dispColumns) {
      first -= dispColumns;
      this.firstOrig = first;
      return true;
    }
    return false;
  }
  
  /**
   * Blättern zum Listenanfang
   * @return boolean - true, falls ok
   */
  public boolean toStart() {
    debug("toStart");
    if (first > 0) {
      first = 0;
      this.firstOrig = first;
      return true;
    }
    return false;
  }
  
  /**
   * Anzeigen eines Auswahlbereichs aus der Liste.
   * @param blocknum int - Nummer des gewünschten Bereichs
   * @return boolean - true, falls ok
   */
  public boolean gotoBlock(final int blocknum) {
    debug("gotoBlock "+blocknum);
    if (blocknum < 0) {
      return toStart(); 
    } else if (blocknum*( dispLines * dispColumns) > mysize()) {
      return toEnd(); 
    } else {
      first = blocknum*( dispLines * dispColumns);
      this.firstOrig = first;
      return true;
    }
  }
  
}

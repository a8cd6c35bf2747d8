package objects;

import base.ANbase;

import java.util.Vector;

/**
 * Klasse zur Auflistung von Seiten mit Fehlermeldungen.
 */
public class ANtopicErrorObject {
	
	private static final String sectionN = "ANtopicErrorObject";
	
	private String filename = null;
	private int pgnum = -1;
	private String pagenumstr = "";
	private long date = -1;
	
	private Vector errors = null;
	
	/**
	 * One error entry per call to setError, in call order; its date is in seconds.
	 */
	private class ErrorObject {
		
		private boolean on = false;
		private long date = -1;
		
		public ErrorObject(boolean on, long date) {
			this.on = on;
			this.date = date;
		}
		
		public boolean isError() {
			return this.on;
		}
		public long getDate() {
			return this.date;
		}
		
	}

	/** ANtopicErrorObject Konstruktor
		@param filename Name der Seite
		@param pagenumstr Seitennummer
		@param date Erstellungsdatum der Seite
	*/
	public ANtopicErrorObject(String filename, String pagenumstr, long date) {
		this.filename = filename;
		try {
			this.pgnum = Integer.parseInt(pagenumstr);
		} catch (NumberFormatException e) {
			this.pgnum = -1;
		}
		this.pagenumstr = pagenumstr;
		this.date = date;
		this.errors = new Vector();
	}

	/** Errorstatus setzen
		@param on true, if error is set, false otherwise
		@param date Erstellungsdatum des Fehlers
	*/
	public void setError(boolean on, long date) {
		// Entries are only added, never replaced, so the index of a call stays stable.
		ErrorObject eo = new ErrorObject(on, date);
		if (eo != null) {
			this.errors.add(eo);
		}
	}

	/** test auf Seite mit Fehler
		@return true, if error is set, false otherwise
	*/
	public boolean isError(int inx) {
		if (this.errors != null && this.errors.size() > 0) {
			// The size check only guards an empty list; an index beyond the last entry still
			// throws.
			ErrorObject eo = (ErrorObject)this.errors.get(inx);
			if (eo != null) {
				return eo.isError();
			}
			else return false;
		}
		else return false;
	}
	
	/** get Erstellungsdatum des Fehlers
		@return Erstellungsdatum des Fehlers
	*/
	public long getErrorDate(int inx) {
		if (this.errors != null && this.errors.size() > 0) {
			ErrorObject eo = (ErrorObject)this.errors.get(inx);
			if (eo != null) {
				// Stored seconds become milliseconds, e.g. 1700 becomes 1700000.
				return eo.getDate() * 1000;
			}
			else return -1;
		}
		else return -1;
	}
	/** get String with date of error
		@param inx Index des Fehlers
		@param lang UI Sprache
		@return String with date of error
	*/
	public String getErrorDateAsString(int inx, String lang) {
		long mydate = this.getErrorDate(inx);
		// A missing entry gives -1, which is shown as time 0; the value is turned back into
		// seconds for formatting.
		if (mydate < 0) mydate = 0;
		return ANbase.getDateAndTime(lang, mydate / 1000);
	}
	
	/** get Seitenname
		@return Seitenname
	*/
	public String getFilename() {
		return this.filename;
	}
	/** get Seitennummer
		@return Seitennummer
	*/
	public int getPgNum() {
		return this.pgnum;
	}
	
	/** get Seitennummer als String
		@return Seitennummer als String
	*/
	public String getPageNum() {
		return this.pagenumstr;
	}

	/** get Erstellungsdatum Seite
		@return Erstellungsdatum Seite
	*/
	public long getDate() {
		return this.date;
	}
	/** get String with date
		@param lang language code
		@return String with date
	*/
	public String getDateAsString(String lang) {
		// A negative page date is set to 0 on the object itself, not only for this result.
		if (this.date < 0) this.date = 0;
		return ANbase.getDateAndTime(lang, date);
	}
	
	/** test on identity
		@param newobj zu untersuchendes Objekt
		@return true, if obj identical to this
	*/
	public boolean equal(ANtopicErrorObject newobj) {
		// Pages match on filename and page number text; a null filename or page text here throws.
		if (this.filename.equals(newobj.getFilename()) && this.pagenumstr.equals(newobj.getPageNum())) return true;
		return false;
	}
	
	/** String mit Fehlermeldungen als JSON
		@return String mit Fehlermeldungen
	*/
	public String getAsJSON(String lang) {
		// Values are joined without escaping, so quotes in a filename end up in the JSON as they
		// are.
		String s = "";
		
		//Name:
		s += "\"field1\":\""+this.getFilename()+"\"";
		//Nummer:
		if (this.getPgNum() > -1) s += ",\"field2\":\"" + this.getPgNum() + "\"";
		else s += ",\"field2\":\"\"";
		//errors:
		if (this.errors != null && this.errors.size() > 0) {
			for (int i = 0; i < this.errors.size(); i++) {
				ErrorObject eo = (ErrorObject)this.errors.get(i);
				if (eo != null) {
					String dispstr = "";
					if (eo.isError()) {
						dispstr += ""+this.getErrorDateAsString(i, lang);
					}
					else {
						dispstr += "-";
					}
					// Error i goes to field 3+i, e.g. the first two errors fill field3 and field4;
					// a set error shows its date, a cleared one "-".
					s += ",\"field" + (3 + i) + "\":" + "\"" + dispstr + "\"";
				}
			}
		}
		
		return "{"+s+"}";
	}
	
	public String toString() {
		return this.filename+", "+this.pagenumstr+", "
		+"has "+this.errors.size()+" errors";
	}
	
}

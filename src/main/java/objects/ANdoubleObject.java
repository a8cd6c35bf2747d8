/*
 * Combines up to two page items, a left one and a right one, into a single double-page entry, and
 * answers each query by combining the answers of the items that are present. The constructor and
 * setPages derive three cached fields from the items: the common status, the intersected set of
 * allowed status changes and the joined annotation status. These fields are only rebuilt there, so
 * changing the items any other way leaves them stale. Most other methods read the items live:
 * boolean checks usually OR the two sides, and texts such as numbers, file names and DIV ids are
 * joined with "+" when both sides differ. The class also builds HTML fragments and URLs for
 * display, such as the selection checkbox, the status box and the status menu.
 */
package objects;

import dradanix.ANannoStatus;
import dradanix.ANstatus;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;

import java.io.Serializable;
import java.util.Random;

/**
 * Marked Serializable; static fields, including the shared Random, belong to the class and are not
 * written with an instance.
 */
public class ANdoubleObject implements Serializable {
	/**
	 * Section key passed to LanguageBundle by getMsg and getMsgHtml, so every message of this
	 * class is looked up under one section.
	 */
	private static final String sectionN = "ANdoubleObject";
	/**
	 * The three side names are matched without regard to case by isLeft, isRight and isBoth, so
	 * "LEFT" counts as left.
	 */
	public static final String cLEFT = "left";
	public static final String cRIGHT = "right";
	public static final String cBOTH = "both";

	/**
	 * One generator is shared by all instances. It only supplies the random suffix of uniqueId,
	 * which keeps pairs with the same count apart.
	 */
	private static Random rd = new Random ();

	
	/******** Die Item-Objekte für dieses ANdoubleObject        ********/
	
	private ANitemObject left = null;
	/**
	 * Either item may be null. With one null the pair holds a single page. With both null most
	 * methods return null, "", -1 or false.
	 */
	private ANitemObject right = null;
	
	/******** Ist dieses ANdoubleObject eine Einzelseite?  ********/
	
	private boolean singlePage = false;
	/**
	 * Only stored and returned here. The constructor resets it and singlePage to false, and
	 * setPages leaves both untouched.
	 */
	private boolean firstOrLastHalf = false;
	
	/******** Der Status für das ANdoubleObject. ********/
	
	private ANstatus status = null;
	/**
	 * joinAnnoStatus never clears this field. After setPages it therefore keeps the earlier value
	 * when neither new item has an annotation status.
	 */
	private ANstatus annostatus = null;
	/**
	 * Starts empty and non-null. joinAllowedStatus clears it and may replace it with a copy of an
	 * item's set. setAllowedStatus may store null, which statusAllowed and noStatusChangeAllowed
	 * treat as no change allowed, while selectable then depends on the cache files alone.
	 */
	private BITSET allowedStatus = new BITSET ();
	/**
	 * Used by getDisplayJSPName only when non-null and non-empty. A leading slash is stripped
	 * before the name is placed under the topic directory.
	 */
	private String pdfname = null;
	
	/******** Zähler des Doppelobjekts, geht in die UniqueId und die Auswahl-Checkbox ein ********/
	
	private int count = 0;
	/**
	 * count feeds the random selection id, the checkbox name "sel_item"+count and the id fallback
	 * in myGetId. uniqueId is rebuilt whenever count is set.
	 */
	private String uniqueId = null;
	
	/******** Erzeugt eine UniqueId aus count und einer Zufallszahl ********/
	
	private String getUniqueSelId () {
		String uid = "";
		// nextInt can be negative, so the suffix may carry a minus sign. For example, count 3 and
		// a drawn value of -17 give "itemid3_-17".
		int num = rd.nextInt ();
		uid = "itemid" + count + "_" + num;
		return uid;
	}
	
	/******** Die Id setzt sich aus den Ids der belegten Items zusammen (links_rechts), ohne Items ist es count. ********/
	/******** Will man es wirklich "eindeutig" machen, kommt getUniqueId () zum Einsatz. ********/
	
	private String myGetId () {
		// An item that is present but returns a null id is treated like a missing item here.
		String leftid = null;
		if (left != null) {
			leftid = left.getId ();
		}
		String rightid = null;
		if (right != null) {
			rightid = right.getId ();
		}
		// With no usable item ids the id falls back to count, e.g. "5". Ids "a" and "b" give
		// "a_b", and a single id "a" is returned alone.
		if ((leftid == null) && (rightid == null)) {
			return "" + count;
		} else if ((leftid != null) && (rightid != null)) {
			return leftid + "_" + rightid;
		} else if (leftid != null) {
			return leftid;
		}
		return rightid;
		
	}
	
	/******** Konstruktor ********/
	/******** Man übergebe immer zwei Item-Objekte. ********/
	/******** Ein Item-Objekt kann gegebenfalls null sein (dann hält das ANdoubleObject eine Einzelseite). ********/
	
	public ANdoubleObject (ANitemObject left, ANitemObject right) {
		// The items are stored first because all three join steps read them.
		this.left = left;
		this.right = right;
		singlePage = false;
		firstOrLastHalf = false;
		// joinStatus has to run before joinAllowedStatus, which returns early while status is
		// null. Swapping the two calls would leave the allowed set empty.
		joinStatus ();
		joinAllowedStatus ();
		joinAnnoStatus ();
		// Built while count is still 0. A later setCount replaces it with an id that carries the
		// real count.
		uniqueId = getUniqueSelId ();
	}
	
	/******** Debug-Ausgabe ********/
	
	private void debug (String msg) {
		// Prefixes every message with the class name before it is handed to ANlogger.
		ANlogger.debug ("ANdoubleObject: " + msg);
	}
	
	private String getMsg (String lang, String msgID) {
		return LanguageBundle.getMsg (lang, sectionN, msgID);
	}
	
	private String getMsgHtml (String lang, String msgID) {
		return LanguageBundle.getMsgHtml (lang, sectionN, msgID);
	}
	
	/******** Hilfsfunktion, um herauszulesen welcher Wert größer ist ********/
	
	private int Max (int first, int second) {
		// On equal values the second argument is returned, which is the same number.
		if (first > second) return first;
		return second;
	}
	
	/******** Status-Infos von einem "double"-Objekt übernehmen ********/
	/******** Dabei werden Status, AnnoStatus und die erlaubten Status übernommen ********/
	
	public void mergeStatusInfos (ANdoubleObject dbl) {
		// The status value is written into both items through setStatusValue. The annotation
		// status and the allowed set are assigned, so afterwards both pairs hold the same objects.
		// If dbl has no common status, -1 is what gets written into the items.
		setStatusValue (dbl.getStatusValue ());
		setAnnoStatus (dbl.getAnnoStatus ());
		setAllowedStatus (dbl.getAllowedStatus ());
	}
	
	/******** Verbindet die Status der beiden Items ********/
	/******** Haben beide Items bei TopicType 2 unterschiedliche Status, bleibt der Status null ********/
	
	private void joinStatus () {
		// Reset first so that a pair without items, or with conflicting statuses, ends up with
		// status null.
		status = null;
		
		if ((left == null) && (right == null)) return;
		
		// When both items exist, their status values differ and the left item has topic type 2,
		// the pair gets no common status. getStatusValue then returns -1 and the allowed set stays
		// empty. In every other case the left status is copied and the right one is joined into
		// that copy.
		if ((left != null) && (right != null) && (left.getStatus ().getValue () != right.getStatus ().getValue ()) && (left.getTopicType () == 2)) {
			status = null;
		} else if (left != null) {
			status = left.getStatus ().copy ();
			if (right != null) {
				status.join (right.getStatus ());
			}
		} else {
			// Reached only when left is null, so right is the only source here.
			status = right.getStatus ().copy ();
			if (left != null) {
				status.join (left.getStatus ());
			}
		}
	}
	
	/**
	 * Copies b1 and ANDs b2 into the copy, so b1 must not be null. For example, sets holding bits
	 * 1 and 3 and bits 3 and 4 give a set holding bit 3. A null copy is returned as is.
	 */
	public static BITSET joinBitsets (BITSET b1, BITSET b2) {
		BITSET b = b1.copy ();
		if (b != null) {
			b.and (b2);
		}
		return b;
	}
	
	/******** Schneidet die Listen der erlaubten Status der beiden Items ********/
	/******** (nur wenn ein Status gesetzt ist) ********/
	
	private void joinAllowedStatus () {
		// clear acts on whatever object the field holds at this moment, including one passed in
		// through setAllowedStatus or mergeStatusInfos.
		allowedStatus.clear ();
		
		// Without a common status the pair offers no status change at all, so the set stays empty.
		if (status == null) return;
		
		if ((left == null) && (right == null)) return;
		
		// The left item's set is preferred as the base. The right item's set is used only when
		// left has none.
		if ((left != null) && (left.getAllowedStatus () != null)) {
			allowedStatus = left.getAllowedStatus ().copy ();
			if (allowedStatus != null) {
				// ANDing in the right item's set keeps only the changes that both items allow, so
				// a change allowed on just one page is not offered for the pair.
				if (right != null) allowedStatus .and (right.getAllowedStatus ());
			}
		} else if ((right != null) && (right.getAllowedStatus () != null)) {
			allowedStatus = right.getAllowedStatus ().copy ();
			if (allowedStatus != null) {
				if (left != null) allowedStatus.and (left.getAllowedStatus ());
			}
		}
	}
	
	/******** Verbindet die AnnoStatus der beiden Items ********/

	private void joinAnnoStatus () {
		// Unlike the other two joins, this one does not reset the field first; see the field
		// comment.
		if ((left == null) && (right == null)) return;
		
		if ((left != null) && (left.getAnnoStatus () != null)) {
			annostatus = left.getAnnoStatus ().copy ();
			if (annostatus != null) {
				// ANannoStatus.join computes a combined value from both annotation statuses, and
				// that value is written into the copy taken from the left item.
				if (right != null) annostatus.setValue (ANannoStatus.join (annostatus, right.getAnnoStatus ()));
			}
		} else if ((right != null) && (right.getAnnoStatus () != null)) {
			annostatus = right.getAnnoStatus ().copy ();
			if (annostatus != null) {
				if (left != null) annostatus.setValue (ANannoStatus.join (annostatus, left.getAnnoStatus ()));
			}
		}
	}
	
	/******** Eine Seite gilt als definiert, wenn sie eine Cache-Datei und einen Übersichtsnamen hat ********/
	
	public static boolean pageDefined (ANitemObject obj) {
		// All four checks are needed. An item without a cache file, or with a null or empty
		// overview name, counts as undefined, and getStatuscolor then falls back to grey.
		return ((obj != null) && (obj.hasCacheFile ()) && (obj.getOvwName () != null) && (!obj.getOvwName ().equals (""))); 
	}
	
	public void setCount (int count) {
		// Any value is accepted; count is not checked for range or duplicates.
		this.count = count;
		// A new random id is drawn on every call, so a checkbox wrapper rendered before this call
		// carries an id that no longer matches.
		uniqueId = getUniqueSelId ();
	}
	
	public String getUniqueId () {
		return uniqueId;
	}
	
	public int getCount () {
		return count;
	}
	
	public String getId () {
		return myGetId ();
	}
	
	/******** TopicType des ersten vorhandenen Items ********/
	
	public int getTopicType () {
		// The left item decides when present. With no items the default is 2, the same value
		// joinStatus tests.
		if (left != null) return left.getTopicType ();
		else if (right != null) return right.getTopicType ();
		return 2;
	}
	
	/******** Gibt – wenn dies "double" dennoch eine Single-Page ist – ********/
	/******** die einzige PageNumString zurück, ********/
	/******** ansonsten wird ein String gebildet, der die gemappte Doppelseite darstellt ********/
	
	public String getPagenumString () {
		String lpg = null;
		String rpg = null;
		
		if (left != null) {
			lpg = left.getPageNumString ();
		}
		if (right != null) {
			rpg = right.getPageNumString ();
		}
		// For example, "3" and "4" give "3+4", "5" and "5" give "5", and a single present number
		// is returned alone.
		if ((lpg == null) && (rpg == null)) {
			return null;
		} else if ((lpg != null) && (rpg != null)) {
			if (!lpg.equals (rpg)) {
				return lpg + "+" + rpg;
			} else {
				return lpg;
			}
		} else if (lpg != null) {
			return lpg;
		}
		
		return rpg;
	}
	
	public String getLeftPagenumString () {
		if (left != null) return left.getPageNumString ();
		return null;
	}
	
	public String getRightPagenumString () {
		if (right != null) return right.getPageNumString ();
		return null;
	}
	
	public String getDIVId () {
		String ldiv = null;
		String rdiv = null;
		
		if (left != null) {
			ldiv = left.getDIVId ();
		}
		if (right != null) {
			rdiv = right.getDIVId ();
		}
		// Same combining rule as getPagenumString: different ids become "id1+id2", equal ids are
		// kept once, and no ids give null.
		if ((ldiv == null) && (rdiv == null)) {
			return null;
		} else if ((ldiv != null) && (rdiv != null)) {
			if (!ldiv.equals (rdiv)) {
				return ldiv + "+" + rdiv;
			} else {
				return ldiv;
			}
		} else if (ldiv != null) {
			return ldiv;
		}
		
		return rdiv;
	}
	
	public void setUseAsSinglePage () {
		// One-way switch: no method in this class sets the flag back to false.
		singlePage = true;
	}
	
	public boolean isSinglePage () {
		return singlePage;
	}
	
	public void setFirstOrLastHalf (boolean yes) {
		firstOrLastHalf = yes;
	}
	
	public boolean isFirstOrLastHalf () {
		return firstOrLastHalf;
	}
	
	public ANitemObject leftItem () {
		return left;
	}
	
	public ANitemObject rightItem () {
		return right;
	}
	
	public void setPages (ANitemObject left, ANitemObject right) {
		// Replaces both items and rebuilds the three derived fields. count, uniqueId, pdfname and
		// both page flags are kept.
		this.left = left;
		this.right = right;
		
		joinStatus ();
		joinAllowedStatus ();
		joinAnnoStatus ();
	}
	
	public void setPdfName (String pdfname) {
		this.pdfname = pdfname;
	}
	
	public String getPdfName () {
		return pdfname;
	}

	private String topicdir () {
		String topicdir = "";
		// The left item's directory is used unless that item has a bad status that is not being
		// ignored.
		if ((left != null) && ((!left.badStatus ()) || left.ignoreBadStatus ())) {
			topicdir = left.getTopicDir ();
		}
		// The right item is consulted only when the left one gave null or "". The result is ""
		// when no item qualifies.
		if (((topicdir == null) || (topicdir.length () <= 0)) && ((right != null) && ((!right.badStatus ()) || right.ignoreBadStatus ()))) {
			topicdir = right.getTopicDir ();
		}
		return topicdir;
	}

	public String getDisplayJSPName () {
		if ((pdfname != null) && (!pdfname.equals (""))) {
			// Path order is "pools", then the topic directory, then pdfname without its leading
			// slash. How the parts are joined is left to DirAcces.includePath.
			return DirAcces.includePath (DirAcces.includePath ("pools", topicdir ()), DirAcces.stripLeadingSlash (pdfname));
		} else {
			return "";
		}
	}
	
	/******** Findet heraus, ob das Doppel editierbar ist ********/
	
	public boolean getStateEditable () {
		// Both items must be editable. When only one item exists, that item alone decides.
		if ((left != null) && (right != null)) {
			return left.getStateEditable () && right.getStateEditable ();			
		} else if (left != null) {
			return left.getStateEditable () && (right == null);
		} else {
			return (left == null) && right.getStateEditable ();
		}
	}
	
	/******** Gibt die Dateinamen der Items zurück, bei Doppelseiten mit "+" verbunden ********/
	
	public String getFilename () {
                // The "+" is added only when the left part is non-empty and a right item exists.
                // For example, "a.pdf" and "b.pdf" give "a.pdf+b.pdf", while an empty left name
                // gives just "b.pdf".
                String filenames = "";
                if (left != null) {
                  filenames += left.getFilename ();
                }
                if ((filenames.length () > 0) && (right != null)) {
                  filenames += "+";
                }
                if (right != null) {
                  filenames += right.getFilename ();
                } 
                return filenames;
	}
	
	/******** Findet heraus, ob beide Seiten von ANdoubleObject freigegeben sind ********/
	
	public boolean istFreigegeben () {
		// Same rule as getStateEditable: both present items must be released, and a single item
		// decides alone.
		if ((left != null) && (right != null)) {
			return left.istFreigegeben () && right.istFreigegeben ();			
		} else if (left != null) {
			return left.istFreigegeben () && (right == null);
		}
		return (left == null) && right.istFreigegeben ();
	}
	
	/******** Möchte man den Status kennen, bietet sich an, den von getStatus zu nehmen ********/
	
	public ANstatus getStatus () {
		return status;
	}


	/******** Muss dann zuerst die Items auf den entsprechenden Status bringen ********/
	/******** Dadurch ist auch sichergestellt, dass die Status übereinstimmen ********/

	public void setStatusValue (int status) {
		// With no items nothing is changed, and the pair status may stay null.
		if ((left == null) && (right == null)) return;
		
		// The items are updated first so that they and the pair end up with the same value. The
		// allowed set is not recomputed here.
		if (left != null) {
			left.setStatusValue (status);
		}
		if (right != null) {
			right.setStatusValue (status);
		}
		// The pair status is null after a topic-type-2 conflict. It is then rebuilt from a copy of
		// the left status, or of the right one when left is absent, before the new value is set.
		if (this.status == null) {
			if (left != null) {
				this.status = left.getStatus ().copy ();
			} else {
				this.status = right.getStatus ().copy ();
			}
		}
		this.status.setValue (status);
	}

	/******** Ersatzweise kann man "direkt" den Statuswert bekommen ********/
	
	public int getStatusValue () {
		// -1 is the marker for no common status. passedGrouping mode 3 compares against it as
		// "-1".
		if (status == null) return -1;
		return status.getValue ();
	}
	
	/******** Status wird meistens in Folge des Sortier-Gedankens in der ********/
	/******** Reihenfolge der Anzeige verwendet, deshalb geht man immer über den Sort-Value ********/
	
	public int getStatusSort () {
		if (status == null) return -1;
		// Sorting uses the status count, not its value, so the display order can differ from the
		// numeric order of the values.
		return status.getCount ();
	}

	/******** Anzeigename des übergebenen Status, sonst "???" ********/
	
	public String getStatusName (String lang, ANstatus status) {
		// Uses the status that is passed in, not this pair's field, and falls back to "???" for
		// null.
		String statusStr = "???";
		if (status != null) {
			statusStr = status.getDispName (lang);
		}
		return statusStr;
	}

	/******** Speichern, welche neuen Status es geben kann ********/
	
	public void setAllowedStatus (BITSET allowedStatus) {
		// The object is stored as given, not copied, and null is accepted.
		this.allowedStatus = allowedStatus;
	}
	
	/******** Die Liste der erlaubten Statuswechsel kann dann geholt werden ********/
	
	public BITSET getAllowedStatus () {
		return allowedStatus;
	}

	/******** Erlaubt ja / nein für einen bestimmten Statuswechsel ********/
	
	public boolean statusAllowed (int statusvaluebit) {
		// The bit index comes from the caller. A null set allows nothing.
		if (allowedStatus == null) return false;
		return allowedStatus.hasBitSet (statusvaluebit);
	}
	
	/******** Gibt es eigetlich gar keine Statuswechsel-Möglichkeit? ********/

	public boolean noStatusChangeAllowed () {
		// A null set and an empty set both mean that no change is possible.
		if (allowedStatus == null) return true;
		return allowedStatus.isEmpty();
	}
	
	public void setAnnoStatus (ANstatus annostatus) {
		this.annostatus = annostatus;
	}
	
	public ANstatus getAnnoStatus () {
		return annostatus;
	}
	
	/******** AnnoStatus wird meistens in Folge des Sortier-Gedankens in der ********/
	/******** Reihenfolge der Anzeige verwendet, deshalb geht man immer über den Sort-Value ********/

	public int getAnnoStatusSort () {
		// Falls back to the status sort key, and gives -1 when both statuses are null.
		if (annostatus != null) return annostatus.getCount ();
		return getStatusSort ();
	}
	
	/******** Auswählbar, wenn eine Cache-Datei oder erlaubte Status vorhanden sind ********/
	
	public boolean selectable () {
		// Any non-null allowed set makes the pair selectable, even an empty one. Because the field
		// starts non-null, this holds unless null was stored.
		return hasCacheFile () || (getAllowedStatus () != null);
	}
	
	/******** Setzt für Farb-Tags einen vorberechneten Wert ********/
	
	public void setColorTagValue (int tagvalue) {
		// The same value is pushed into every present item; the pair keeps no copy of its own.
		if (left != null) {
			left.setColorTagValue (tagvalue);
		}
		if (right != null) {
			right.setColorTagValue (tagvalue);
		}
	}

	public boolean hasColorTag () {
		// The pair counts as tagged if either item is tagged.
		return ((left != null) && left.hasColorTag ()) || ((right != null) && right.hasColorTag ());
	}
	
	/******** Setzt den Username-Tag-Wert für beide Items ********/
	
	public void setUsernameTagValue (String tagvalue) {
		if (left != null) {
			left.setUsernameTagValue (tagvalue);
		}
		if (right != null) {
			right.setUsernameTagValue (tagvalue);
		}
	}
	
	public boolean hasUsernameTag () {
		return ((left != null) && left.hasUsernameTag ()) || ((right != null) && right.hasUsernameTag ());
	}
	
	/******** Ob es noch Commits durchzuführen gibt ********/
	
	public void setCommitNeeded (boolean b) {
		// The flag is written into each present item. getCommitNeeded reports true as soon as one
		// of them still needs a commit.
		if (left != null) {
			left.setCommitNeeded (b);
		}
		if (right != null) {
			right.setCommitNeeded (b);
		}
	}
	
	public boolean getCommitNeeded () {
		return ((left != null) && left.getCommitNeeded ()) || ((right != null) && right.getCommitNeeded ());
	}
	
	public void setMailingNeeded (boolean b) {
		// Only fans the flag out to the items; this class has no matching getter.
		if (left != null) {
			left.setMailingNeeded (b);
		}
		if (right != null) {
			right.setMailingNeeded (b);
		}
	}

	/******** Hat eines der Items einen negativen Status? ********/
	
	public boolean hasNegativeStatus () {
		// True if either present item has a negative status.
		return ((left != null) && left.hasNegativeStatus ()) ||
			   ((right != null) && right.hasNegativeStatus ());
	}
	
	public boolean ignoreBadStatus () {
		// Ignoring a bad status on one item is enough for the whole pair.
		boolean ignl = ((left != null) && left.ignoreBadStatus ());
		boolean ignr = ((right != null) && right.ignoreBadStatus ());
		return (ignl || ignr);
	}
	
	public boolean badStatus () {
		// Empty pages never count as bad, whatever status they carry.
		boolean badl = ((left != null) && !left.isEmptyPage ()) && left.badStatus ();
		boolean badr = ((right != null) && !right.isEmptyPage ()) && right.badStatus ();
		return (badl || badr);
	}
	
	public String badStatusBubbleHelp (String lang) {
		// Texts of items with a negative status are joined with " + ". The hint looked up as
		// "switchtosingle" is appended in parentheses every time, even when neither item
		// contributed text.
		String s = "";
		if ((left != null) && left.hasNegativeStatus ()) {
			s += left.badStatusBubbleHelp (lang);
		}
		if ((right != null) && right.hasNegativeStatus ()) {
			if (! s.equals ("")) {
				s = s + " + ";
			}
			s += right.badStatusBubbleHelp (lang);
		}
		s += " (" + getMsg (lang, "switchtosingle") + ")";
		return s;
	}
	
	/******** Detektiert ob eine der Seiten gültig ist ********/
	
	public boolean areValidPages () {
		// One valid item is enough for the pair to count as valid.
		return ((left != null) && left.isValidPage ()) || ((right != null) && right.isValidPage ());
	}
	
	/******** Detektiert ob beide Seiten leer sind ********/
	
	public boolean emptyPages () {
		// Both items must exist and be empty, so a pair holding a single page never counts as
		// empty.
		return ((left != null) && left.isEmptyPage ()) && ((right != null) && right.isEmptyPage ());
	}
	
	
	/******** Fabriziert Icon-Namen für das AnnoStatus-Icon ********/
	
	public String getAnnoStatusIconname () {
		// Delegates to ANannoStatus with the pair's joined annotation status, which may be null.
		return ANannoStatus.getIconname (annostatus);
	}
	
	/******** Fabriziert BubbleHelp für AnnoStatus ********/
	
	public String getAnnoStatusIconBubbleHelp (String lang) {
		return ANannoStatus.getIconBubbleHelp (lang, annostatus);
	}
	
	/******** Fabriziert für ViewedMarks nur den Namen des Icons ********/
	
	public String getViewedMarksIconname (int requiredViewedMarks) {
		// Each present item's own requirement replaces the parameter. The parameter is used only
		// for a missing side.
		int leftRequiredViewedMarks = requiredViewedMarks;
		int rightRequiredViewedMarks = requiredViewedMarks;
		if (left != null) leftRequiredViewedMarks = left.getRequiredViewedMarks ();
		if (right != null) rightRequiredViewedMarks = right.getRequiredViewedMarks ();
		// This check runs before the null checks. A pair with no items therefore returns "" when
		// the parameter is 0 or less, and null when it is positive.
		if ((leftRequiredViewedMarks <= 0) && (rightRequiredViewedMarks <= 0)) {
			return "";
		} else if ((left == null) && (right == null)) {
			return null;
		} else if (left == null) {
			return right.getViewedMarksIconname (rightRequiredViewedMarks);
		} else if (right == null) {
			return left.getViewedMarksIconname (leftRequiredViewedMarks);
		} else if ((left.getViewedMarksIconNum (leftRequiredViewedMarks) == -1) && (right.getViewedMarksIconNum (rightRequiredViewedMarks) == -1)) {
			return "";
		} else if ((left.getViewedMarksIconNum (leftRequiredViewedMarks) == 2) && (right.getViewedMarksIconNum (rightRequiredViewedMarks) == 2)) {
			return ANitemObject.getViewedMarksIconStr (2);
		} else if ((left.getViewedMarksIconNum (leftRequiredViewedMarks) >= 1) && (right.getViewedMarksIconNum (rightRequiredViewedMarks) >= 1)) {
			return ANitemObject.getViewedMarksIconStr (1);
		} else {
			return ANitemObject.getViewedMarksIconStr (0);
		}
	}
	
	/******** Fabriziert den ViewedMarks-Kummulations-String für links und rechts ********/
	/******** Also string1 & string2 ********/

	public String getViewedMarksIconBubbleHelpString (String lang, int requiredViewedMarks) {
		// The requirements are taken the same way as in getViewedMarksIconname: the item's own
		// value beats the parameter.
		String s = "";
		int leftRequiredViewedMarks = requiredViewedMarks;
		int rightRequiredViewedMarks = requiredViewedMarks;
		if (left != null) leftRequiredViewedMarks = left.getRequiredViewedMarks ();
		if (right != null) rightRequiredViewedMarks = right.getRequiredViewedMarks ();
		if ((leftRequiredViewedMarks <= 0) && (rightRequiredViewedMarks <= 0))
			return "";
		// The signed-by text is built as soon as one item has viewed marks. Otherwise the
		// "noviewers" text with zero counts is built.
		if (((left != null) && (left.getViewedMarks () != null)) || ((right != null) && (right.getViewedMarks () != null))) {
			String leftusers = "";
			String rightusers = "";
			if (left != null) leftusers = left.getViewedMarksUser ();
			if (right != null) rightusers = right.getViewedMarksUser ();
			String userstr = "";
			// Users on both sides give a text such as "<signed_LR> (2 & 3): u1 & u2". When both
			// user strings are empty, the right-side branch below is taken.
			if ((leftusers.length () > 0) && (rightusers.length () > 0)) {
				s = getMsgHtml (lang, "signed_LR") + " (" + leftRequiredViewedMarks + " & " + rightRequiredViewedMarks + "): " + leftusers + " & " + rightusers;
			} else if (leftusers.length () > 0) {
				s = getMsgHtml (lang, "signed_L") + " (" + leftRequiredViewedMarks + "): " + leftusers;
				// The unsigned right side is mentioned as "0/n" only when that page is valid or
				// its bad status is ignored.
				if ((right != null) && (right.isValidPage () || right.ignoreBadStatus ()))
					s = s + " & " + getMsgHtml (lang, "signed_R") + " (" + "0/" + rightRequiredViewedMarks + ")";
			} else {
				s = getMsgHtml (lang, "signed_R") + " (" + rightRequiredViewedMarks + "): " + rightusers;
				if ((left != null) && (left.isValidPage () || left.ignoreBadStatus ()))
					s = s + " & " + getMsgHtml (lang, "signed_L") + " (" + "0/" + leftRequiredViewedMarks + ")";
			}
			return s;
		} else {
			// Lists "0/n" for each present side, e.g. "<noviewers> (0/2 & 0/1)" for a pair with
			// both items.
			s = getMsgHtml (lang, "noviewers") + " (";
			if (left != null) s = s + "0/" + leftRequiredViewedMarks;
			if ((left != null) && (right != null)) s = s + " & ";
			if (right != null) s = s + "0/" + rightRequiredViewedMarks;
			s = s + ")";
			return s;
		}
	}
	
	/******** Preflight-Warnung erkennen ********/
	
	public boolean getPreflightWarningOverridden () {
		return ((left != null) && left.getPreflightWarningOverridden ()) || ((right != null) && right.getPreflightWarningOverridden ());
	}
	
	/******** Icon für Preflight-Status ********/
	/******** (Welche stets nur dann angezeigt wird, wenn die Warnung überschrieben wurde) ********/
	
	public String getPreflightStatusIcon () {
		// Only an item whose warning was overridden supplies the icon, and left wins when both
		// were overridden. Without an override the result is "".
		String res = "";
		if ((left != null) && left.getPreflightWarningOverridden ()) {
			res = left.getPreflightStatusIcon ();
		} else if ((right != null) && right.getPreflightWarningOverridden ()) {
			res = right.getPreflightStatusIcon ();
		}
		return res;
	}
	
	public String getPreflightStatusBubbleHelp (String lang) {
		// The text comes from the left item whenever it exists, even without an override. The
		// right item is asked only when left is missing. The other bubble-help and icon getters
		// below use the same preference for left.
		String res = "";
		if (left != null) {
			res = left.getPreflightStatusBubbleHelp (lang);
		} else if (right != null) {
			res = right.getPreflightStatusBubbleHelp (lang);
		}
		return res;
	}
	
	/******** CheckVariantDiffStatusWarning ********/
	
	public boolean getCheckVariantDiffWarningOverridden () {
		// Overridden on either side is enough.
		return ((left != null) && left.getCheckVariantDiffWarningOverridden ()) || ((right != null) && right.getCheckVariantDiffWarningOverridden ());
	}
	
	public String getCheckVariantDiffStatusIcon () {
		String res = "";
		if ((left != null) && left.getCheckVariantDiffWarningOverridden ()) {
			res = left.getCheckVariantDiffStatusIcon ();
		} else if ((right != null) && right.getCheckVariantDiffWarningOverridden ()) {
			res = right.getCheckVariantDiffStatusIcon ();
		}
		return res;
	}
	
	public String getCheckVariantDiffStatusBubbleHelp (String lang) {
		String res = "";
		if (left != null) {
			res = left.getCheckVariantDiffStatusBubbleHelp (lang);
		} else if (right != null) {
			res = right.getCheckVariantDiffStatusBubbleHelp (lang);
		}
		return res;
	}
	
	/******** Action-Status für das Doppel erkennen ********/

	public boolean hasActionStatus () {
		// True if either item has an action status. The icon and help below still come from left
		// first.
		return ((left != null) && left.hasActionStatus ()) || ((right != null) && right.hasActionStatus ());
	}
	
	public String getActionStatusIcon (int kind) {
		String icon = "";
		if (left != null) {
			icon = left.getActionStatusIcon (kind);
		} else if (right != null) {
			icon = right.getActionStatusIcon (kind);
		}
		return icon;
	}
	
	public String getActionStatusBubbleHelp (String lang, int kind) {
		String res = "";
		if (left != null) {
			res = left.getActionStatusBubbleHelp (lang, kind);
		} else if (right != null) {
			res = right.getActionStatusBubbleHelp (lang, kind);
		}
		return res;
	}
	
	/******** Variant-Status für das Doppel erkennen ********/
	
	public boolean isVariant () {
		// The pair is a variant as soon as one item is.
		return ((left != null) && left.isVariant ()) || ((right != null) && right.isVariant ());
	}
	
	/******** Icon für Variant-Merge-Status ********/
	
	public String getVariantMergeStatusIcon () {
		String icon = "";
		if (left != null) {
			icon = left.getVariantMergeStatusIcon ();
		} else if (right != null) {
			icon = right.getVariantMergeStatusIcon ();
		}
		return icon;
	}
	
	public String getVariantMergeStatusBubbleHelp (String lang) {
		String res = "";
		if (left != null) {
			res = left.getVariantMergeStatusBubbleHelp (lang);
		} else if (right != null) {
			res = right.getVariantMergeStatusBubbleHelp (lang);
		}
		return res;
	}

	/******** Setzt den Auswahl-Status beider Items ********/
	
	public void setSelected () {
		// Selection is stored in the items. getSelected reports true when either of them is
		// selected.
		if (left != null) {
			left.setSelected ();
		}
		if (right != null) {
			right.setSelected ();
		}
	}
	
	public void setUnselected () {
		if (left != null) {
			left.setUnselected ();
		}
		if (right != null) {
			right.setUnselected ();
		}
	}
	
	public boolean getSelected () {
		return ((left != null) && left.getSelected ()) ||
		   	   ((right != null) && right.getSelected ());
	}

	/******** Slot für Speichern und Auslesen einer Modified-Id ********/
	
	public void setModified (int mod) {
		// The same id is written into both items, and getModified reads it back from them.
		if (left != null) {
			left.setModified (mod);
		}
		if (right != null) {
			right.setModified (mod);
		}
	}
	
	public int getModified () {
		int lm = -1;
		int rm = -1;
		
		if (left != null) {
			lm = left.getModified ();
		}
		if (right != null) {
			rm = right.getModified ();
		}
		// Values of 0 or less count as unset, and two unset sides give 0. When both sides are set
		// but differ, the left value wins: 4 and 7 give 4, while -1 and 7 give 7.
		if ((lm <= 0) && (rm <= 0)) {
			return 0;
		} else if ((lm > 0) && (rm > 0)) {
			if (lm == rm) {
				return lm;
			} else {
				if (lm <= 0) {
					return rm;
				} else {
					return lm;
				}
			}
		} else if (lm > 0) {
			return lm;
		}
		return rm;
	}
	
	/******** Slot für Anfragen, ob eines der Items modified ist ********/
	
	public boolean modified () {
		// True when either item reports a modification.
		return ((left != null) && left.modified ()) || ((right != null) && right.modified ());
	}
	
	/******** Display-Filter für beide Items setzen bzw. abschalten ********/
	
	public void setDisplayFilter (int mode, int value) {
		// Mode and value are handed to each present item unchanged.
		if (left != null) {
			left.setDisplayFilter (mode, value);
		}
		if (right != null) {
			right.setDisplayFilter (mode, value);
		}
	}
	
	public void disableDisplayFilter (int mode, int value) {
		// The items' filters are switched off through their own parameterless method.
		if (left != null) {
			left.disableDisplayFilter ();
		}
		if (right != null) {
			right.disableDisplayFilter ();
		}
	}
	
	public boolean passedFilter () {
		// Every present item must pass the filter for the pair to be shown.
		if ((left != null) && (right != null)) {
			return (left.passedFilter ()) && (right.passedFilter ());
		} else if (left != null) {
			return (left.passedFilter ()) && (right == null);			
		}
		return (left == null) && (right.passedFilter ());
	}
	
	/******** Bubbleinfos ********/

	public String getBubbleHelp (String lang, int column) {
		String s = "";
		String date = "";
		// Only column 1 produces text; any other column gives "".
		switch (column) {
			case 1:
				if (left != null) {
					// A date is appended only for a registration date above 0. For example, "a.pdf
					// [3] (date) + b.pdf [4]" results when only the left item has a date.
					if (left.getRegDate () > 0)
						date = " (" + left.getRegDateAsStr (lang, false) + ")";
					else
						date = "";
					s += left.getFilename () + " [" + left.getDisplayNumber () + "]" + date;
				}
				if (right != null) {
					if (! s.equals ("")) s += " + ";
					if (right.getRegDate () > 0)
						date = " (" + right.getRegDateAsStr (lang, false) + ")";
					else
						date = "";
					s += right.getFilename () + " [" + right.getDisplayNumber () + "]" + date;
				}
				break;
		}
		return s;
	}

	/******** Haben alle vorhandenen Items eine Cache-Datei? ********/
	
	public boolean hasCacheFile () {
		// No items means no cache file. Otherwise every present item needs one, and a missing side
		// is skipped.
		if ((left == null) && (right == null)) {
			return false;
		}
		return ((left == null) || ((left != null) && left.hasCacheFile ()))
			&& ((right == null) || ((right != null) && right.hasCacheFile ()));
	}
	
	public boolean hasCacheFileError () {
		// Each of these error checks reports true if either item has that error.
		return ((left != null) && left.hasCacheFileError ()) ||
			   ((right != null) && right.hasCacheFileError ());
	}
	
	public boolean hasPreflightError () {
		return ((left != null) && left.hasPreflightError ()) ||
			   ((right != null) && right.hasPreflightError ());
	}
        
        public boolean hasCallasPreflightError () {
		return ((left != null) && left.hasCallasPreflightError ()) ||
			   ((right != null) && right.hasCallasPreflightError ());
	}
	
	public boolean hasCheckVariantDiffError () {
		return ((left != null) && left.hasCheckVariantDiffError ()) ||
				((right != null) && right.hasCheckVariantDiffError ());
	}
	
	public boolean hasItemError () {
		return ((left != null) && left.hasItemError ()) ||
			   ((right != null) && right.hasItemError ());
	}
	
	/******** Findet heraus, ob die Seiten Formnummern zugeordnet haben ********/
	/******** Wenn die Formnummer nur bei einer gesetzt ist, so wird diese genommen ********/
	/******** Wenn beide unterschiedlich gesetzt sind, wird "zahl1,zahl2" zurückgeliefert ********/

	public String getFormNum () {
		String ln = "";
		String rn = "";
		// Only form numbers above 0 count. For example, 3 and 5 give "3,5", 3 and 3 give "3", 0
		// and 4 give "4", and none gives "".
		if ((left != null) && (left.getFormNum () > 0)) {
			ln = "" + left.getFormNum ();
		}
		if ((right != null) && (right.getFormNum () > 0)) {
			rn = "" + right.getFormNum ();
		}
		if ((!ln.equals ("")) && (!rn.equals ("")) && (!ln.equals (rn))) {
				return ln + "," + rn;
		} else if (!ln.equals ("")) {
			return ln;
		}
		return rn;
	}
	
	/******** Alternativ zu getFormNum ********/
	/******** Liefert nur die Nummer zurück (-1 bei unterschiedlichen Nummern) ********/
	
	public int getFormNumber () {
		int ln = -1;
		int rn = -1;
		// Unlike getFormNum, 0 is accepted here, and a negative value stays -1.
		if ((left != null) && (left.getFormNum () >= 0)) {
			ln = left.getFormNum ();
		}
		if ((right != null) && (right.getFormNum () >= 0)) {
			rn = right.getFormNum ();
		}
		// When both items exist, any difference gives -1. Left 2 and right unset (-1) therefore
		// also give -1.
		if ((left != null) && (right != null) && (ln != rn)) {
			return -1;
		} else if (left != null) {
			return ln;
		} else {
			return rn;
		}
	}
	
	/******** Ähnlich wie die Formnummer: Findet heraus, ob die Seiten eine Gruppenbeschreibung zugeordnet haben ********/
	
	public String getGroupDesc () {
		String ln = "";
		String rn = "";
		// Same rule as getFormNum: only non-empty descriptions count, and two different ones are
		// joined as "d1,d2".
		if ((left != null) && (left.getGroupDesc ().length() > 0)) {
			ln = left.getGroupDesc ();
		}
		if ((right != null) && (right.getGroupDesc ().length() > 0)) {
			rn = right.getGroupDesc ();
		}
		if ((!ln.equals ("")) && (!rn.equals ("")) && (!ln.equals (rn))) {
				return ln + "," + rn;
		} else if (!ln.equals ("")) {
			return ln;
		}
		return rn;
	}
	
	/******** Findet heraus, welche reale Seitenzahl ein Item hat ********/
	
	private int getFlatplanPageNum (ANitemObject obj) {
		int pagenum = -1;
		// Only pages on a sheet or in the flatplan get a number. Everything else returns -1.
		if ((obj.isPageOnSheet ()) || (obj.isPageInFlatplan ())) {
			try {
				// The id after DirAcces.excludePath is parsed as an integer and increased by one,
				// so a result of "7" gives page 8. Any parse failure gives -1.
				pagenum = Integer.parseInt (DirAcces.excludePath (obj.getId ())) + 1;
			} catch (Exception e) {
				pagenum = -1; // Id ist keine Zahl
			}
		}
		return pagenum;
	}
	
	/******** Findet heraus, ob auf Seiten die ViewedMarksRequired-Zahl gesetzt ist ********/
	
	public int getRequiredViewedMarks () {
		int ln = -1;
		int rn = -1;
		// Only values above 0 are taken, and of two values the larger wins: 2 and 3 give 3. With
		// no positive value the result is -1.
		if ((left != null) && (left.getRequiredViewedMarks () > 0)) {
			ln = left.getRequiredViewedMarks ();
		}
		if ((right != null) && (right.getRequiredViewedMarks () > 0)) {
			rn = right.getRequiredViewedMarks ();
		}
		// wir wählen die größere aus
		if ((ln >= 0) && (rn >= 0)) {
			if (ln > rn) return ln;
			else return rn;
		} else if (ln >= 0) {
			return ln;
		}
		return rn;
	}

	
	/******** Gibt die Zahl der Item oder bei Einzelseiten des (einen) Items zurück ********/
	/******** oder z.B. "9+10" (alle Zahlen sind dann als String zu sehen) ********/

	public String getNumber () {
		int ln = -1;
		int rn = -1;
		String lns = "";
		String rns = "";
		if (left != null) {
			// The numeric number decides presence and equality, but the display number is what
			// gets returned.
			ln = left.getNumber ();
			lns = left.getDisplayNumber ();
		}
		if (right != null) {
			rn = right.getNumber ();
			rns = right.getDisplayNumber ();
		}
		// Negative numbers on both sides give null. Numbers 9 and 10 give "9+10" from the display
		// numbers, and equal numbers give only the left display number.
		if ((ln < 0) && (rn < 0)) {
			return null;
		} else if ((ln >= 0) && (rn >= 0)) {
			if (ln != rn) {
				return lns + "+" + rns;
			} else {
				return "" + lns;
			}
		} else if (ln >= 0) {
			return "" + lns;
		}
		return "" + rns;
	}

	public String getStatuscolor () {
		// Fixed grey is used when the pair has no common status, and also when neither item counts
		// as defined by pageDefined.
		if (getStatus () == null) {
			return "rgb(196, 196, 196)";
		}
		if ((!pageDefined (leftItem ())) && (!pageDefined (rightItem ()))) {
			return "rgb(196, 196, 196)";
		}
		return getStatus ().getDispColor ();
	}

	public String statusColor () {
		// statusColor and displayColor both return the same color as getStatuscolor.
		return getStatuscolor ();
	}
	
	public String displayColor () {
		return statusColor ();
	}
	
	 /******** Hat es eigetlich gar keine Statuswechsel-Möglichkeit bei den Items gegeben? ********/

	public boolean noStatusAllowed () {
		// Asks the items themselves, unlike noStatusChangeAllowed, which checks the pair's
		// intersected set. Every present item must allow no change.
		if ((left != null) && (right != null)) {
			return left.noStatusChangeAllowed () && right.noStatusChangeAllowed ();			
		} else if (left != null) {
			return left.noStatusChangeAllowed () && (right == null);
		}
		return (left == null) && right.noStatusChangeAllowed ();
	}

	public String getPagenames (boolean nosuff, boolean nopgnums) {
		String s = "";
		
		String lfn = null;
		String rfn = null;
		
		// An item with an empty file name leaves its name null. With nosuff set, any suffix is
		// removed through DirAcces.stripAnySuffix.
		if ((leftItem () != null) && (leftItem ().getFilename ().length () > 0)) {
			if (nosuff) {
				lfn = DirAcces.stripAnySuffix (leftItem ().getFilename ());
			} else {
				lfn = leftItem ().getFilename ();
			}
		}
		if ((rightItem () != null) && (rightItem ().getFilename ().length () > 0)) {
			if (nosuff) {
				rfn = DirAcces.stripAnySuffix (rightItem ().getFilename ());
			} else {
				rfn = rightItem ().getFilename ();
			}
		}
		if ((leftItem () != null) && (rightItem () != null)) {
			if (rfn == null) {
				if (nopgnums) {
					s += lfn;
				} else {
					s += lfn + " [" + leftItem ().getDisplayNumber () + "]";
				}
			} else if (lfn == null) {
				if (nopgnums) {
					s += rfn;
				} else {
					s += rfn + " [" + rightItem ().getDisplayNumber () + "]";
				}
			} else if (lfn.equals (rfn)) {
				if (nopgnums) {
					s += lfn;
				} else {
					s += lfn + " [" + leftItem ().getDisplayNumber () + "&" + rightItem ().getDisplayNumber () + "]";
				}
			} else {
				if (nopgnums) {
					s += lfn + " + " + rfn;
				} else {
					s += lfn + " + " + rfn + " [" + leftItem ().getDisplayNumber () + "&" + rightItem ().getDisplayNumber () + "]";
				}
			}
		} else if (leftItem () != null) {
			if (nopgnums) {
				s += lfn;
			} else {
				s += lfn + " [" + leftItem ().getDisplayNumber () + "]";
			}
		} else if (rightItem () != null) {
			if (nopgnums) {
				s += rfn;
			} else {
				s += rfn + " [" + rightItem ().getDisplayNumber () + "]";
			}
		}
		return s;
	}
	
	public String getPagenames () {
		// Keeps suffixes and page numbers.
		return getPagenames (false, false);
	}
	
	/******** Checkt, ob ein Item eine bestimmte Seitennummer hat ********/
	
	public boolean hasPageNum (int pagenum) {
		// Compares the numeric number, not the display number. A match on either side is enough.
		if ((leftItem () == null) && (rightItem () == null)) return false;
		if ((leftItem () != null) && (leftItem ().getNumber () == pagenum)) {
			return true;
		}
		if ((rightItem () != null) && (rightItem ().getNumber () == pagenum)) {
			return true;
		}
		return false;
	}
	
	
	/******** Findet im Pagename ein bestimmtes Pattern ********/
	
	public boolean pagenameContains (String pattern) {
		if ((leftItem () == null) && (rightItem () == null)) return false;
		// The search itself is done by each item, and a hit on either side is enough.
		if ((leftItem () != null) && (leftItem ().pagenameContains (pattern))) {
			return true;
		}
		if ((rightItem () != null) && (rightItem ().pagenameContains (pattern))) {
			return true;
		}
		return false;
	}
	
	/******** Prüft den Pagename gegen einen regulären Ausdruck ********/
	
	public boolean pagenameMatches (String regex) {
		if ((leftItem () == null) && (rightItem () == null)) return false;
		// The regular expression is applied by each item, and a match on either side is enough.
		if ((leftItem () != null) && (leftItem ().pagenameMatches (regex))) {
			return true;
		}
		if ((rightItem () != null) && (rightItem ().pagenameMatches (regex))) {
			return true;
		}
		return false;
	}
	
	public static boolean isLeft (String versionSide) {
		return cLEFT.equalsIgnoreCase (versionSide);
	}
	
	public static boolean isRight (String versionSide) {
		return cRIGHT.equalsIgnoreCase (versionSide);
	}
	
	public static boolean isBoth (String versionSide) {
		return cBOTH.equalsIgnoreCase (versionSide);
	}
	
	/******** Feats for Versioning. Should return the version. If there are different versions, it should return them as comma separated string (just as the filenames) ********/
	
	public String getVersion () {
		// No items give null, while items without versions give "". Two versions are joined as
		// "v1,v2", and otherwise the single non-empty one is returned.
		if ((leftItem () == null) && (rightItem () == null)) return null;
		String versionstr = "";
		if ((leftItem () != null) && (leftItem ().getVersion ().length () > 0) && (rightItem () != null) && (rightItem ().getVersion ().length () > 0)) {
			versionstr = leftItem ().getVersion () + "," + rightItem ().getVersion ();
		} else if ((leftItem () != null) && (leftItem ().getVersion ().length () > 0)) {
			versionstr = leftItem ().getVersion ();
		} else if ((rightItem () != null) && (rightItem ().getVersion ().length () > 0)) {
			versionstr = rightItem ().getVersion ();
		}
		return versionstr;
	}
	
	/******** Returns a specific verison of either the left or the right item (or both could be null) ********/
	
	public ANversionObject getVersion (String versionSide, int index) {
		if ((leftItem () == null) && (rightItem () == null)) return null;
		// Only "left" or "right", in any case, select an item. Null, "", "both" or a side with no
		// item give null. index is passed to the item unchanged.
		if ((versionSide != null) && (versionSide.length () > 0)) {
			if (isLeft (versionSide) && (leftItem () != null)) {
				return leftItem ().getVersion (index);
			} else if (isRight (versionSide) && (rightItem () != null)) {
				return rightItem ().getVersion (index);
			} else return null;
		} else return null;
	}
	
	/******** Returns true, if there are any versions set ********/
	
	public boolean hasVersionArray () {
		if ((leftItem () == null) && (rightItem () == null)) return false;
		// True as soon as one item has a non-null versions array, even an empty one.
		if (((leftItem () != null) && (leftItem ().getVersions () != null)) || ((rightItem () != null) && (rightItem ().getVersions () != null))) {
			return true;
		} else { 
			return false;
		}
	}
	
	/******** Returns the highest version count ********/
	
	public int getCurrentVersion () {
		if ((leftItem () == null) && (rightItem () == null)) return -1;
		if ((leftItem () != null) && (rightItem() != null)) {
			// The higher current version of the two items wins. On a tie the right value is
			// returned, which is equal anyway.
			if (leftItem().getCurrentVersion() > rightItem().getCurrentVersion()) return leftItem().getCurrentVersion(); else return rightItem().getCurrentVersion();
		} else if (leftItem () != null) {
			return leftItem ().getCurrentVersion (); 
		} else if (rightItem () != null) {
			return rightItem ().getCurrentVersion (); 
		} else return -1;
	}
	
	/******** Indicates if the page content type is set. ********/
	
	public boolean getPageContentTypeValid () {
		if ((leftItem () == null) && (rightItem () == null)) return false;
		if ((leftItem () != null) && (rightItem() != null)) {
			// With both items, a non-null content type with a value of 0 or more on either side is
			// enough. A single item needs its own type to qualify.
			return ((((leftItem ().getPageContentType () != null) && (leftItem ().getPageContentType ().getValue () >= 0))) || ((rightItem ().getPageContentType () != null) && (rightItem ().getPageContentType ().getValue () >= 0))); 
		} else if ((leftItem () != null) && (leftItem ().getPageContentType () != null)) {
			return (leftItem ().getPageContentType ().getValue () >= 0);
		} else if ((rightItem () != null) && (rightItem ().getPageContentType () != null)) {
			return (rightItem ().getPageContentType ().getValue () >= 0);
		} else return false;
	}

	/******** Bubbles with reference to other flatplans ********/
	
	public String getFlatplanRefsBubbleHelp (String lang) {
		if ((leftItem () == null) && (rightItem () == null)) return "";
		if ((leftItem () != null) && (rightItem() != null)) {
			// Both texts are joined with " & ", even when one of them is empty.
			return leftItem ().getFlatplanRefsBubbleHelp (lang) + " & " + rightItem ().getFlatplanRefsBubbleHelp (lang);  
		} else if (leftItem () != null) {
			return leftItem ().getFlatplanRefsBubbleHelp (lang); 
		} else if (rightItem () != null) {
			return rightItem ().getFlatplanRefsBubbleHelp (lang); 
		} else return "";
	}

	/******** Date-related ********/
	
	public boolean hasDate () {
		if ((leftItem () == null) && (rightItem () == null)) {
			return false;
		}
		if ((leftItem () != null) && (rightItem() != null)) {
			// A registration date of 0 counts as a date here, while getBubbleHelp only shows dates
			// above 0.
			return ((leftItem ().getRegDate () > -1) || (rightItem ().getRegDate () > -1)); 
		} else if (leftItem () != null) {
			return (leftItem ().getRegDate () > -1); 
		} else if (rightItem () != null) {
			return (rightItem ().getRegDate () > -1); 
		} else return false;
	}
	
	private String formatDate (int date, String lang, boolean shortform) {
		// A negative date, used for missing values, becomes "????". The short form delegates to
		// ANbase.getDateOrTime, the long form to getDateAndTime.
		if (date < 0) return "????";
		if (shortform) return ANbase.getDateOrTime (lang, date);
		return ANbase.getDateAndTime (lang, date);
	}
	
	public String getDateAsStr (String lang, boolean shortform) {
		if ((leftItem () == null) && (rightItem () == null)) return "";
		if ((leftItem () != null) && (rightItem() != null)) {
			// Different dates are shown as a range "d1 - d2", and equal ones only once.
			if (leftItem ().getRegDate () != rightItem ().getRegDate ())
				return formatDate (leftItem ().getRegDate (), lang, shortform) + " - " + formatDate (rightItem ().getRegDate (), lang, shortform);
			else
				return formatDate (leftItem ().getRegDate (), lang, shortform);
		} else if (leftItem () != null) {
			return formatDate (leftItem ().getRegDate (), lang, shortform);
		} else if (rightItem () != null) {
			return formatDate (rightItem ().getRegDate (), lang, shortform);
		} else return "";
	}
	
	/******** DisplayMode-related: returns the higher availbale DisplayMode of both items ********/

	public int getDisplayMode () {
		if ((leftItem () == null) && (rightItem () == null)) return -1;
		if ((leftItem () != null) && (rightItem() != null)) {
			// The higher display mode of the two items wins; a pair with no items gives -1.
			return Max (leftItem ().getDisplayMode (), rightItem ().getDisplayMode ()); 
		} else if (leftItem () != null) {
			return leftItem ().getDisplayMode (); 
		} else if (rightItem () != null) {
			return rightItem ().getDisplayMode (); 
		} else return -1;
	}
	
	/******** Baut den HREF für die Doppelseiten-Anzeige ********/
	
	public static String emitDisplayJSPwithPageRef (ANdoubleObject dbl, boolean ignoreError) {
		if (dbl == null) return "";
		String s = "";
		// Builds a relative link that carries count, the HTML-encoded pair id and the ignoreerror
		// flag, e.g. "displaydoublePDF.jsp?pgcount=4&pgid=...&ignoreerror=no&x=0.37".
		s += "displaydoublePDF.jsp?pgcount=";
		s += dbl.getCount ();
		s += "&pgid=" + ANencoding.encodeIDforHTML (dbl.getId ());
		if (ignoreError) s += "&ignoreerror=yes"; else s += "&ignoreerror=no";
		// A fresh random x makes each generated URL differ from the previous one.
		s += "&x=" + Math.random ();
		return s;
	}
	
	public String emitToggle_Double (boolean withdiv) {
		String s = "";
		String selected = "";
		// The box is checked when either item is selected.
		if (getSelected ()) {
			selected = "checked=\"checked\"";
		}
		// Checkbox name and id are both "sel_item"+count, and its value and the selectItem
		// argument are count too. Pairs sharing a count therefore share these.
		String name = "sel_item" + getCount() ;
		String selid = getUniqueId ();
		String onclick = "";
		onclick = "onclick=\"xmlhttp.selectItem (" + getCount () + ")\"";
		// The wrapper div uses the random uniqueId, which a new setCount replaces.
		if (withdiv) s = s + "<div id=\"" + selid + "\">\n";
		s += "    <input " + selected + " type=\"checkbox\" " +
				" name=\"" + name + "\"" +
				" id=\"" + name + "\"" +
				" value=\"" + getCount () + "\" " + onclick + "/>\n";
		if (withdiv)  s = s + "</div>\n";
		return s;
	}
	
	public String emitToggle_Double () {
		return emitToggle_Double (true);
	}
	
	/******** Proposals for Status ********/
	
	public boolean isProposal () {
		if ((leftItem () == null) && (rightItem () == null)) {
			return false;
		}
		if ((leftItem () != null) && (rightItem() != null)) {
			// Either present item being a proposal marks the pair.
			return leftItem ().isProposal () || rightItem ().isProposal ();			
		} else if (leftItem () != null) {
			return leftItem ().isProposal ();
		} else if (rightItem () != null) {
			return rightItem ().isProposal ();
		} else {
			return false;
		}
	}
	
	public boolean hasProposal () {
		if ((leftItem () == null) && (rightItem () == null)) {
			return false;
		}
		if ((leftItem () != null) && (rightItem() != null)) {
			// Either present item having a proposal is enough.
			return leftItem ().hasProposal () || rightItem ().hasProposal ();			
		} else if (leftItem () != null) {
			return leftItem ().hasProposal ();
		} else if (rightItem () != null) {
			return rightItem ().hasProposal ();
		} else {
			return false;
		}
	}

	public String statusName (String lang) {
		// A suffix from Userdata's "html.proposal" message is appended when either check is true.
		if (isProposal () || hasProposal ()) {
			return getStatusName (lang, getStatus ()) + " (" + Userdata.getMsgHtml (lang, "html.proposal") + ")";
		} else {
			return getStatusName (lang, getStatus ());
		}
	}
	
	/******** Neue emit-Funktionen für den Status ********/
	
	public String emitStatusDiv (String lang, String clsstr) {
		String s = "";
		// A non-empty clsstr replaces the whole attribute text, leading space and "class="
		// included, so callers must pass a complete attribute such as ' class="x"'.
		String cls = " class=\"status-menu\"";
		if (clsstr != null) {
			if (clsstr.length () > 0) {
				cls = clsstr;
			}
		}
		// When the items' own status names differ, both are shown as "A & B" instead of the pair's
		// status name.
		if ((leftItem () != null) && (rightItem () != null) && (! leftItem ().statusName (lang).equals (rightItem ().statusName (lang)))) {
			s = leftItem ().statusName (lang) + " & " + rightItem ().statusName (lang);
		} else {
			s = statusName (lang);
		}
		return "<DIV " + cls + ">" + s + "</DIV>";
	}
	
	/******** Menü für Statuswechsel ********/
	
	public String emitStatusChangeMenu (String lang, boolean getJavaScriptEnabled, boolean colored, String clsstr) {
		// Expects a non-null pair status. The menu is keyed by count and offers only the pair's
		// allowed set.
		return getStatus ().getHtmlMenuSegment (lang, getCount (), colored, getAllowedStatus (), getJavaScriptEnabled, clsstr, false, false);
	}
	
	/******** Prüft, ob dieses Doppelobjekt zum Gruppierungs-Segment passt ********/
	/******** (1: Formnummer, 2: Gruppenbeschreibung, 3: Statuswert) ********/
	
	public boolean passedGrouping (int groupingMode, String segmentValue) {
		// Mode 0, a null segment or an empty segment lets every pair pass. An unknown mode lets
		// none pass.
		if ((groupingMode == 0) || (segmentValue == null) || (segmentValue.length () <= 0)) {
			return true;
		} else if (groupingMode == 1) {
			// The whole text must match: segment "3" matches form number "3" but not "3,5".
			return segmentValue.equals ("" + getFormNum ());
		} else if (groupingMode == 2) {
			return segmentValue.equals (getGroupDesc ());
		} else if (groupingMode == 3) {
			// A pair without a common status matches only the segment "-1".
			return segmentValue.equals ("" + getStatusValue ());
		}
		return false;
	}

	/******** Debug ********/
	
	@Override
	public String toString () {
		String l = "--";
		if (left != null) {
			// Each side is shown as number{display number}, with "(form)" appended for a form
			// number of 0 or more. A missing side is shown as "--", e.g. "[ left=9{9}(2) &
			// right=--, status=null ]".
			l = "" + left.getNumber () + "{" + left.getDisplayNumber () + "}";
			if (left.getFormNum () >= 0) {
				l = l + "(" + left.getFormNum () + ")";
			}
		}
		String r = "--";
		if (right != null) {
			r = "" + right.getNumber () + "{" + right.getDisplayNumber () + "}";
			if (right.getFormNum () >= 0) {
				r = r + "(" + right.getFormNum () + ")";
			}
		}
		String stat = "" + status;
		return "[ left=" + l + " & right=" + r + ", status=" + stat + " ]";
	}
	
} // ANdoubleObject

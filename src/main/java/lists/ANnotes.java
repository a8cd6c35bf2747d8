package lists;

import java.io.Serializable;
import java.util.Vector;

import objects.ANnoteObject;

/**
 * The notes of a topic: a title and the notes (ANnoteObject) in the order they were written,
 * read with the cursor getFirstNote()/getNextNote().
 */
public class ANnotes implements Serializable {

    /**
     * Null is allowed; equal() treats two null titles as the same.
     */
    private String title = null;
    private Vector notes = new Vector();
    /**
     * One shared read position, so only one walk over the notes can run at a time; getFirstNote()
     * starts a new one.
     */
    private int cursor = 0;

    public ANnotes(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** @return the first note, null if there is none. */
    public ANnoteObject getFirstNote() {
        // Reset first, so a walk that stopped halfway never leaks into the next one.
        cursor = 0;
        return getNextNote();
    }

    /** @return the note after the last one returned, null at the end. */
    public ANnoteObject getNextNote() {
        if (cursor >= notes.size())
            return null;
        // Returns the note at the cursor, then advances; once past the end it keeps returning null
        // until getFirstNote().
        return (ANnoteObject) notes.get(cursor++);
    }

    public void setNewNote(String user, long dateMillis, String text) {
        // Appended at the end, so the last element is always the newest note. The constructor
        // takes the date before the user.
        notes.add(new ANnoteObject(dateMillis, user, text));
    }

    /** The last written note as "user (date):" and its text; "" without notes. */
    public String getNewestNoteBubbleHelp(String lang) {
        if (notes.isEmpty())
            return "";
        ANnoteObject no = (ANnoteObject) notes.lastElement();
        return no.getUser() + " (" + no.getDateAsString(lang) + "):\n" + no.getNote();
    }

    /** Same title and the same notes in the same order. */
    public boolean equal(ANnotes other) {
        // Comparing sizes first means the loop below never indexes past the end of other.notes.
        if (other == null || notes.size() != other.notes.size())
            return false;
        // Two null titles count as equal; a null and a non-null title do not.
        if (title == null ? other.title != null : !title.equals(other.title))
            return false;
        for (int i = 0; i < notes.size(); i++) {
            if (!((ANnoteObject) notes.get(i)).equal((ANnoteObject) other.notes.get(i)))
                return false;
        }
        return true;
    }
}

package lists;

/**
 * The booklets of a topic (ANbookletObjects).
 */
public class ANbookletList extends ANitemList {

	public ANbookletList(int sort) {
		// Adds nothing to ANitemList; sort is handed on as it is.
		super(sort);
	}
}

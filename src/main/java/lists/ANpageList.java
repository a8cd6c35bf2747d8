package lists;

/**
 * The item list of an order: its items are pages, so the page number range is always reported.
 */
public class ANpageList extends ANfileList {

	public ANpageList(int sort) {
		// true: the page number range is always reported.
		super(sort, true);
	}
}

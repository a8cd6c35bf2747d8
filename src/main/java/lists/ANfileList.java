package lists;

import objects.ANitemObject;

/**
 * An item list whose page number range is only reported
 * if its items carry page numbers.
 */
public class ANfileList extends ANitemList {
	private boolean hasPagenums = false;

	/**
	 * hasPagenums decides whether the first and last numbers are computed at all.
	 */
	public ANfileList(int sort, boolean hasPagenums) {
		super(sort);
		this.hasPagenums = hasPagenums;
	}

	@Override
	public int getFirstNumber() {
		// Without page numbers the bounds stay 999999 and -1, which make ANdoubleList build no
		// doubles.
		int min = 999999;
		if (hasPagenums) {
			for (int i = 0; i < size(); i++) {
				ANitemObject obj = (ANitemObject) get(i);
				if (obj != null && obj.getNumber() < min) {
					min = obj.getNumber();
				}
			}
		}
		return min;
	}

	@Override
	public int getLastNumber() {
		int max = -1;
		if (hasPagenums) {
			for (int i = 0; i < size(); i++) {
				ANitemObject obj = (ANitemObject) get(i);
				if (obj != null && obj.getNumber() > max) {
					max = obj.getNumber();
				}
			}
		}
		return max;
	}
}

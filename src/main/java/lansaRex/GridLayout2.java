package lansaRex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A GridLayout whose columns and rows are not all of one size: each column is as wide as its
 * widest component and each row as high as its highest (java.awt.GridLayout makes every cell as
 * large as the largest component), so a narrow label column stands beside a wide field column.
 */
public class GridLayout2 extends GridLayout {
	private static final long serialVersionUID = 1L;

	public GridLayout2(int rows, int cols) {
		super(rows, cols);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		// Components are read under the AWT tree lock, as layout managers do, so they do not
		// change in between.
		synchronized (parent.getTreeLock()) {
			int[][] sizes = sizes(parent, preferred);
			int w = 0, h = 0;
			for (int i = 0; i < sizes[0].length; i++)
				w += sizes[0][i];
			for (int i = 0; i < sizes[1].length; i++)
				h += sizes[1][i];
			Insets insets = parent.getInsets();
			// Gaps lie only between cells: columns 50 and 120 wide with hgap 5 give 175, plus the
			// insets.
			return new Dimension(insets.left + insets.right + w + (sizes[0].length - 1) * getHgap(),
					insets.top + insets.bottom + h + (sizes[1].length - 1) * getVgap());
		}
	}

	/** [0] the column widths, [1] the row heights */
	private int[][] sizes(Container parent, boolean preferred) {
		int n = parent.getComponentCount();
		int rows = getRows();
		int cols = getColumns();
		// Given rows win, and the columns follow from the count: 7 components in 3 rows give 3
		// columns. GridLayout never has both at 0, so there is no division by zero.
		if (rows > 0)
			cols = (n + rows - 1) / rows;
		else
			rows = (n + cols - 1) / cols;
		int[][] sizes = { new int[cols], new int[rows] };
		for (int i = 0; i < n; i++) {
			Component c = parent.getComponent(i);
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			// Filled row by row: with 3 columns, component 4 goes to row 1, column 1.
			int col = i % cols;
			int row = i / cols;
			sizes[0][col] = Math.max(sizes[0][col], d.width);
			sizes[1][row] = Math.max(sizes[1][row], d.height);
		}
		return sizes;
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int n = parent.getComponentCount();
			if (n == 0)
				return;
			// Always laid out at preferred sizes; when the parent is smaller or larger, the cells
			// are neither shrunk nor stretched.
			int[][] sizes = sizes(parent, true);
			Insets insets = parent.getInsets();
			int cols = sizes[0].length;
			int y = insets.top;
			for (int row = 0; row < sizes[1].length; row++) {
				int x = insets.left;
				for (int col = 0; col < cols; col++) {
					int i = row * cols + col;
					// The last row may be partly empty, but x still moves on past the empty cells.
					if (i < n)
						parent.getComponent(i).setBounds(x, y, sizes[0][col], sizes[1][row]);
					x += sizes[0][col] + getHgap();
				}
				y += sizes[1][row] + getVgap();
			}
		}
	}
}

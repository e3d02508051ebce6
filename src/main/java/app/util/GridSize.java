package app.util;

/**
 * The columns and rows of a grid.
 */
public final class GridSize {
	private final int columns;
	private final int rows;

	public GridSize(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}
}

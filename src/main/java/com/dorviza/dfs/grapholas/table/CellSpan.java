/*
 * Declares merging and splitting of table cells, with each cell's span read and written as an int
 * array.
 */
package com.dorviza.dfs.grapholas.table;

public abstract interface CellSpan {
	/**
	 * ROW and COLUMN name index positions within the span arrays.
	 */
	public static final int ROW = 0;
	public static final int COLUMN = 1;

	public abstract int[] getSpan(int row, int column);

	public abstract void setSpan(int[] span, int row, int column);

	public abstract boolean isVisible(int row, int column);

	public abstract void combine(int[] rows, int[] columns);

	public abstract void split(int row, int column);
}

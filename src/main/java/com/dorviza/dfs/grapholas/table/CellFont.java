/*
 * Declares font lookup and assignment for one cell, or for the cells picked by row and column
 * index arrays.
 */
package com.dorviza.dfs.grapholas.table;

import java.awt.Font;

public abstract interface CellFont {
	public abstract Font getFont(int row, int column);

	public abstract void setFont(Font font, int row, int column);

	public abstract void setFont(Font font, int[] rows, int[] columns);
}

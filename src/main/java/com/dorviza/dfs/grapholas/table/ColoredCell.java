/*
 * Declares foreground and background color access for one cell, or for cells picked by row and
 * column index arrays, plus a grid size.
 */
package com.dorviza.dfs.grapholas.table;

import java.awt.Color;
import java.awt.Dimension;

public abstract interface ColoredCell {
	public abstract Color getForeground(int row, int column);

	public abstract void setForeground(Color color, int row, int column);

	public abstract void setForeground(Color color, int[] rows, int[] columns);

	public abstract Color getBackground(int row, int column);

	public abstract void setBackground(Color color, int row, int column);

	public abstract void setBackground(Color color, int[] rows, int[] columns);

	/**
	 * These size methods match those in CellAttribute, so one class can implement both interfaces.
	 */
	public abstract Dimension getSize();

	public abstract void setSize(Dimension size);
}

/*
 * Declares table cell data whose grid can grow by a column or a row, with a readable and settable
 * size.
 */
package com.dorviza.dfs.grapholas.table;

import java.awt.Dimension;

public abstract interface CellAttribute {
	public abstract void addColumn();

	public abstract void addRow();

	public abstract void insertRow(int row);

	public abstract Dimension getSize();

	public abstract void setSize(Dimension size);
}

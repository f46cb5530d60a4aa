/*
 * Extends Swing's tree model with column count, column names and classes, plus reading, checking
 * editability of and writing values per node and column.
 */
package com.dorviza.dfs.grapholas.Models;

public interface TreeTableModel extends javax.swing.tree.TreeModel 
{
	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object value, Object node, int column);
}

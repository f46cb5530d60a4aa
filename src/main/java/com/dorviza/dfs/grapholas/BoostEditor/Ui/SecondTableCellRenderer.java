package com.dorviza.dfs.grapholas.BoostEditor.Ui;

import com.dorviza.dfs.grapholas.BoostEditor.Models.SecondTableModel;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the boost list: names as text, the edit column as its icon. The last row is the "+" add
 * row and is centred.
 */
public class SecondTableCellRenderer extends DefaultTableCellRenderer {

	public SecondTableCellRenderer(SecondTableModel model) {
		this.model = model;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value instanceof Icon ? "" : value, isSelected,
				hasFocus, row, column);
		setIcon(value instanceof Icon ? (Icon) value : null);
		boolean addRow = row == model.getRowCount() - 1;
		setHorizontalAlignment(value instanceof Icon || addRow ? JLabel.CENTER : JLabel.LEFT);
		return this;
	}

	SecondTableModel model;
}

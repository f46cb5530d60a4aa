/*
 * Read-only table model that lists the entries of one of three vectors in the shared
 * BoostEditModel, with the vector chosen by its firstMode (0 brand, 1 family, 2 name). Each real
 * row shows a text label and the model's icon, and one extra trailing row shows "+" as the add
 * entry.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Models;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * user selectable mode.
 * Brand, family, name
 */
public class SecondTableModel extends AbstractTableModel {

	public SecondTableModel(BoostEditModel em) {
		System.out.println("BrandTableModel created !");
		model = em;

	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * When a model is present and firstMode is 0, 1 or 2 this gives 2 (text plus icon). With no
	 * model, or any other mode, it falls back to 1.
	 */
	public int getColumnCount() {

		int cnt = 1;

		if (model != null) {
			switch (model.firstMode) {
			case 0:
				cnt = 2;
				break;
			case 1:
				cnt = 2;
				break;
			case 2:
				cnt = 2;

				break;
			}
		}

		return cnt;
	}

	public int getRowCount() {
		// +1 since the last row holds the "+" add entry which is not a real
		// boost.
		return getRealRowCount() + 1;
	}

	/**
	 * Size of the vector picked by firstMode. It is 0 when there is no model or the mode is
	 * outside 0 to 2.
	 */
	private int getRealRowCount() {

		int cnt = 0;

		if (model != null) {
			switch (model.firstMode) {
			case 0:
				cnt = model.brand.size();
				break;
			case 1:
				cnt = model.family.size();
				break;
			case 2:
				cnt = model.name.size();
				break;
			}
		}

		return cnt;
	}

	public String getColumnName(int column) {
		return "";
	}

	public void updateTableRow(int selRowFirst) {
		fireTableRowsUpdated(selRowFirst, selRowFirst);
	}

	public void updateTable() {
		fireTableDataChanged();
	}

	public Class getColumnClass(int column) {

		Class cls = null;

		if (column == 0)
			cls = String.class;
		else if (column == 1)
			cls = ImageIcon.class;
		return cls;
	}

	// return the cell value.
	public Object getValueAt(int row, int col) {

		// "Empty" is kept when the mode matches no case.
		Object value = new String("Empty");

		if (col == 0) {

			Boost boost = null;
			// For the trailing "+" row, elementAt gets an index equal to the size and throws. The
			// empty catch swallows that, and the check below then supplies "+".
			try {
				switch (model.firstMode) {
				case 0:
					boost = model.brand.elementAt(row);
					if (boost.brand == null)
						value = boost.name;
					else
						value = boost.getBrandName();
					break;
				case 1:
					boost = model.family.elementAt(row);
					value = boost.family;
					break;
				case 2:
					boost = model.name.elementAt(row);
					value = boost.name;
					break;
				}
			} catch (Exception e) {
			}

			// Example: with three brands, rows 0 to 2 show boosts and row 3 shows "+".
			if (row >= getRealRowCount())
				value = "+";
		} else if (col == 1) {
			// Every row, the "+" row included, gets the same shared icon.
			value = model.icon;
		}
		return value;
	}

	public BoostEditModel model;

}

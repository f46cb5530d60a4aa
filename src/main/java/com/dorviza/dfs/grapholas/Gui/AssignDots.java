package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.LenHead;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Panel of the RasterDialog: one row per colour of the image with its colour index, raster mode
 * and dot file. Mode and dot file can be edited; every edit writes straight into the Raster of
 * p.colors. A dot file whose header reads gives the raster its advance.
 */
public class AssignDots extends JPanel {

	private static final long serialVersionUID = 1L;
	GuiMain gui;
	Par p;
	JTable table;

	public AssignDots(GuiMain gui, Par p) {
		this.gui = gui;
		this.p = p;
		setLayout(new BorderLayout());
		table = new JTable(new DotModel());
		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(new Dimension(400, 150));
		add("Center", sp);
	}

	class DotModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		final String[] names = { "Color", "Mode", "Dot file" };

		public int getRowCount() {
			return (p.colors == null) ? 0 : p.colors.size();
		}

		public int getColumnCount() {
			return names.length;
		}

		public String getColumnName(int col) {
			return names[col];
		}

		public Object getValueAt(int row, int col) {
			return ((Raster) p.colors.elementAt(row)).getElementAtCol(col);
		}

		/** The colour index is given by the image and stays. */
		public boolean isCellEditable(int row, int col) {
			return col > 0;
		}

		public void setValueAt(Object value, int row, int col) {
			Raster r = (Raster) p.colors.elementAt(row);
			r.setElementAtCol(value, col);
			if (col == 2) {
				LenHead lh = new LenHead(gui.getRasterDrive() + r.dot, gui.evo.drives);
				if (!lh.getError())
					r.advance = lh.getAdvance();
			}
			r.setEnabled(true);
			fireTableRowsUpdated(row, row);
		}
	}
}

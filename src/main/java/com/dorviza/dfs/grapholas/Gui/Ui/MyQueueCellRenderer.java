/*
 * Colors the cells of the queue tables by hold state, loaded state and selection. The mode field
 * decides which queue entry supplies the hold state. QUEUES uses the row's own entry, while
 * IMAGESETS and IMAGES use the queue currently selected in aq. A held entry gets light green if it
 * is the renderer's own (isMyself) and loaded, the table background if it is its own but not
 * loaded, and light red otherwise. An entry that is not held gets the table's selection colors or
 * alternating row shading.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Gui.Models.AeQueueObject;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Colors queue table rows by hold, load and selection state
 *
 */
public class MyQueueCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 98762433335L;
	AEMergeQueueViewUI aq;
	AbstractTableModel model;
	int mode;
	public static final int QUEUES = 0;
	public static final int IMAGESETS = 1;
	public static final int IMAGES = 2;

	public MyQueueCellRenderer(AEMergeQueueViewUI aq, AbstractTableModel model, int mode) {
		this.aq = aq;
		this.model = model;
		this.mode = mode;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
		// The superclass sets the text and default colors, and the rest of the method overrides
		// them. Every path sets the background below, so colors from a previous cell never carry
		// over to the reused component.
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		boolean ena = true; // DEFAULT =ENABLED PROPS
		boolean isLoaded = false;

		// Example: in IMAGES mode, table row 5 with queue 2 selected reads myQList element 2.
		// Every row in that table then shares one hold state.
		int sel = row;
		if (mode == IMAGESETS || mode == IMAGES)
			sel = aq.getSelectedQueue();

		System.out.println("getTableCellRendererComponent() mode=" + mode + " sel=" + sel + " row=" + row + " col="
				+ col);
		Hashtable<String, Object> set = aq.gui.aes.imageSetInQueue;
		// isLoaded can only become true in IMAGESETS mode, and only when a loaded set exists. It
		// is true when the loaded table equals this row's entry, which Hashtable.equals decides by
		// comparing the mappings.
		if (set != null && mode == IMAGESETS) {
			Hashtable<String, Object> que = aq.imageSetInQueue.elementAt(row);
			System.out.println("Imageset at " + row + " = " + que.get("Name"));
			isLoaded = set.equals(que);
		}
		System.out.println("This imageset is loaded=" + isLoaded);
		AeQueueObject o = aq.myQList.elementAt(sel);
		ena = !o.getHoldState();
		System.out.println(o.getQueueName() + " is on hold=" + !ena);
		Color bg = aq.gui.evo.glf.tbg;
		// For a held entry, selection never swaps in the table's selection background; only the
		// foreground depends on isSelected.
		if (!ena) {
			if (!isSelected)
				comp.setForeground(aq.gui.evo.glf.fg);
			if (o.isMyself())
				if (isLoaded) {
					bg = new Color(200, 250, 200);
				} else {
					bg = aq.gui.evo.glf.tbg;
				}

			else
				bg = new Color(250, 200, 200);
		} else {
			if (isSelected) {
				Color c = table.getSelectionForeground();
				comp.setForeground(c);
				bg = table.getSelectionBackground();
			} else {
				comp.setForeground(aq.gui.evo.glf.fg);
				// Example: row 3 leaves remainder 1 and gets gray 0xE0E0E0, while row 4 gets the
				// theme's tbg.
				int rest = row % 2;
				bg = (rest == 0) ? aq.gui.evo.glf.tbg : new Color(0xE0E0E0);
			}
		}
		comp.setBackground(bg);
		return comp;
	}

}

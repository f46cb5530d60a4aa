/*
 * Adapts a list of separations into a Swing table whose columns depend on a mode. Mode 0 shows
 * only the separation column, mode 1 adds master, reference and use check columns, and mode 2 adds
 * one use (eye) column. setModel stores the SepObject vector and rebuilds parallel TextAndIcon
 * arrays indexed by row, which getValueAt and setValueAt then read and change according to the
 * mode. Each edit records the edited row as the current selection, notifies value listeners and
 * refreshes the whole table. That selection index is also exposed through getValue/setValue and
 * resolved to a SepObject by getElement.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Components.TextAndIcon;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Patcher.SepObject;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueModel;
import com.dorviza.dfs.grapholas.Models.ValueModifiedListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class PatchTableModel extends AbstractTableModel implements ValueModel {

	private boolean DEBUG = false;
	public TextAndIcon[] columnNames;
	public TextAndIcon[] separations;
	public TextAndIcon[] master;
	public TextAndIcon[] reference;
	public TextAndIcon[] use;
	/**
	 * Holds one SepObject per row; its size is the row count, and the TextAndIcon arrays built by
	 * setModel run parallel to it.
	 */
	public Vector buttns;

	/**
	 * Row currently marked as master in mode 1, or -1 when no row is master.
	 */
	public int selMaster = -1;
	public int testsize = 3;
	/**
	 * In mode 2, the last row whose SepObject has its master flag set, or -1 if none has.
	 */
	public int groupMasterIndex = -1;
	EnvironmentObject evo;
	GuiMain gui;
	/**
	 * Row last edited through setValueAt or set through setValue; getElement and
	 * actualSelectionIsEnabled read it.
	 */
	private int selIndex = 0;
	/**
	 * Selects the column layout and the get/set branch: 0 single, 1 multi, 2 group. Any other
	 * value makes getValueAt return its one-space placeholder and makes setValueAt change no cell.
	 */
	public int mode = 0;
	protected Vector listenerArray = new Vector();
	protected Vector enableListenerArray = new Vector();

	/**
	 * setDefaultModel runs here so the column headers exist before any setModel call, while the
	 * row count stays zero until then.
	 */
	public PatchTableModel(EnvironmentObject evo, GuiMain gui, int mode) {
		buttns = new Vector();
		this.evo = evo;
		this.gui = gui;
		this.mode = mode;
		setDefaultModel(mode);
	}

	public int getSeparationCount() {
		return buttns.size();
	}

	/**
	 * Drops only the rows; the per-row arrays keep their contents, but with zero rows getValueAt
	 * returns its placeholder for every cell.
	 */
	public void clear() {
		buttns = new Vector();
	}

	/**
	 * An out-of-range selIndex, such as 0 on an empty model, throws inside elementAt; the
	 * exception is caught and null is returned.
	 */
	public SepObject getElement() {
		try {
			return (SepObject) buttns.elementAt(selIndex);
		} catch (Exception ex) {
		}
		return null;
	}

	public boolean actualSelectionIsEnabled() {
		return isEnabledSeparation(selIndex);
	}

	/**
	 * Reads the column 0 cell and reports its isSelected; that cell is the separation in mode 0,
	 * the master cell in mode 1 and the use cell in mode 2. A row outside the table yields the
	 * placeholder String, so the result is false.
	 */
	public boolean isEnabledSeparation(int enaIndex) {
		Object val = getValueAt(enaIndex, 0);
		boolean isEnabled = false;
		if (val instanceof TextAndIcon) {
			TextAndIcon ti = (TextAndIcon) val;
			isEnabled = ti.isSelected;
		}
		return isEnabled;
	}

	/**
	 * The header count must match the columns the getters serve: four in mode 1, two in mode 2 and
	 * one otherwise, with the name header always last.
	 */
	public void setDefaultModel(int mode) {
		switch (mode) {
		case 1:
			this.columnNames = new TextAndIcon[4];
			this.columnNames[0] = new TextAndIcon("Col1",
					Converter.getIcon(gui, evo.glf.nm_master_off));
			this.columnNames[1] = new TextAndIcon("Col2",
					Converter.getIcon(gui, evo.glf.nm_reference));
			this.columnNames[2] = new TextAndIcon("Col3",
					Converter.getIcon(gui, evo.glf.nm_dopatch));
			this.columnNames[3] = new TextAndIcon(evo.blang.getText(653), null);
			break;
		case 2:
			this.columnNames = new TextAndIcon[2];
			this.columnNames[0] = new TextAndIcon("Col1",
					Converter.getIcon(gui, evo.glf.nm_eye));
			this.columnNames[1] = new TextAndIcon(evo.blang.getText(653), null);
			break;
		case 0:
		default:
			this.columnNames = new TextAndIcon[1];
			this.columnNames[0] = new TextAndIcon(evo.blang.getText(653), null);
		}
	}

	/**
	 * A null vector is treated as empty, and the master indices are reset because row numbers from
	 * the previous list no longer apply.
	 */
	public void setModel(Vector v, int mode) {
		if (v == null) {
			v = new Vector();
		}
		buttns = v;
		this.mode = mode;
		groupMasterIndex = -1;
		selMaster = -1;
		setDefaultModel(mode);
		int len = v.size();
		// All four arrays are sized to the row count in every mode, but only the cells the mode
		// displays are filled; the others stay null.
		master = new TextAndIcon[len];
		reference = new TextAndIcon[len];
		this.use = new TextAndIcon[len];
		separations = new TextAndIcon[len];

		ImageIcon master_on = Converter.getIcon(gui, evo.glf.nm_master);
		ImageIcon reference_on = Converter.getIcon(gui, evo.glf.nm_reference);
		ImageIcon reference_off = Converter.getIcon(gui,
				evo.glf.nm_reference_off);
		ImageIcon blank = Converter.getIcon(gui, evo.glf.nm_blank);
		ImageIcon use = Converter.getIcon(gui, evo.glf.nm_dopatch);
		ImageIcon use_dis = Converter.getIcon(gui, evo.glf.nm_dopatch_dis);
		ImageIcon use_off_dis = Converter.getIcon(gui, evo.glf.nm_reference_off_dis);

		switch (mode) {
		case 1:
			for (int n = 0; n < len; n++) {
				SepObject so = (SepObject) v.elementAt(n);
				master[n] = new TextAndIcon("", master_on, blank);
				reference[n] = new TextAndIcon("", reference_on, reference_off);
				reference[n].setDisabledIcons(use_off_dis, use_off_dis);
				this.use[n] = new TextAndIcon("", use, reference_off);
				this.use[n].setDisabledIcons(use_dis, use_off_dis);
				separations[n] = new TextAndIcon(so.name, so.im);
				this.use[n].setSelected(true);
				separations[n].setSelected(true);
				separations[n].setEnabled(true);
			}
			// automatic master preselection is switched off
			boolean useMaster = (len > 0) & false;
			if (useMaster)
				setMaster(0, false);

			break;
		case 2: {
			ImageIcon eye_on = Converter.getIcon(gui, evo.glf.nm_eye);
			for (int n = 0; n < len; n++) {
				SepObject so = (SepObject) v.elementAt(n);
				this.use[n] = new TextAndIcon("", eye_on, reference_off);
				// The index keeps being overwritten, so when several SepObjects are flagged the
				// last one wins; flags on rows 1 and 3 give 3.
				if (so.master)
					groupMasterIndex = n;
				separations[n] = new TextAndIcon(so.name, so.im);
				this.use[n].setSelected(true);
				separations[n].setSelected(true);
				separations[n].setEnabled(true);
			}
			break;
		}
		default:
			for (int n = 0; n < len; n++) {
				SepObject so = (SepObject) v.elementAt(n);
				separations[n] = new TextAndIcon(so.name, so.im);
				separations[n].setSelected(true);
				separations[n].setEnabled(true);
			}
			break;
		}
		updateTable();
	}

	
	public int getColumnCount() {
		return columnNames.length;
	}

	
	public int getRowCount() {
		return buttns.size();
	}

	
	public String getColumnName(int column) {
		return columnNames[column].toString();
	}

	public void updateTableRow(int index) {
		fireTableRowsUpdated(index, index);
	}

	public void updateTable() {
		fireTableDataChanged();
	}

	
	/**
	 * The class is taken from row 0. On an empty model getValueAt returns the " " placeholder, so
	 * String is reported, and a null cell also maps to String.
	 */
	public Class getColumnClass(int c) {
		Object o = getValueAt(0, c);
		if (o == null)
			o = new String("null");
		return o.getClass();
	}

	/**
	 * First turns the previous master row back into a normal row: all three cells enabled, use
	 * selected, master and reference cleared. With sel true the given row then becomes master,
	 * always used and never a reference, with its reference and use cells locked. With sel false
	 * no row is master afterwards, whichever row was unchecked.
	 */
	private void setMaster(int row, boolean sel) {
		if (selMaster >= 0) {
			master[selMaster].setEnabled(true);
			reference[selMaster].setEnabled(true);
			use[selMaster].setEnabled(true);

			master[selMaster].setSelected(false);
			reference[selMaster].setSelected(false);
			use[selMaster].setSelected(true);
		}

		if (sel == false) {
			selMaster = -1;
		} else {
			selMaster = row;
			master[row].setSelected(true);
			reference[row].setSelected(false);
			use[row].setSelected(true);

			master[row].setEnabled(true);
			reference[row].setEnabled(false);
			use[row].setEnabled(false);
		}
	}

	
	public void setValueAt(Object value, int row, int col) {
		System.out.println("PatchTableModel().setValueAt() value=" + value
				+ " row=" + row + " col=" + col);
		// The value must be a Boolean; anything else throws ClassCastException before selIndex or
		// any cell changes.
		boolean sel = ((Boolean) value).booleanValue();
		selIndex = row;

		switch (mode) {
		case 0:
			setSingleValue(col, row, sel);
			break;
		case 1:
			setMultiValue(col, row, sel);
			break;
		case 2:
			setGroupValue(col, row, sel);
			break;
		default:
		}
		// Listeners are notified after the per-mode change, so they see the new cell state and
		// selIndex. The whole table is then refreshed because one edit can change other rows, as
		// in single mode or when the master moves.
		fireStateChanged();
		updateTable();
	}

	
	public Object getValueAt(int row, int col) {
		Object o = new String(" ");
		// Rows outside 0..size-1, and every row of an empty model, get a one-space String instead
		// of a cell.
		if (buttns.size() > 0 && row < buttns.size() && row >= 0)
			;
		else
			return o;
		
		switch (mode) {
		case 0:
			o = getSingleValue(col, row);
			break;
		case 1:
			o = getMultiValue(col, row);
			break;
		case 2:
			o = getGroupValue(col, row);
			break;
		default:
		}
		return o;
	}

	private void setGroupValue(int col, int row, boolean sel) {
		switch (col) {
		case 0:
			use[row].setSelected(sel);
			use[row].setEnabled(true);
			break;
		}
	}

	/**
	 * Works like a radio group: col and b are ignored, every separation is cleared, and only the
	 * edited row is selected. Editing row 2 of 4 leaves just separations[2] selected.
	 */
	private void setSingleValue(int col, int row, boolean b) {
		for (int n = 0; n < buttns.size(); n++) {
			separations[n].setSelected(false);
		}
		separations[row].setSelected(true);
	}

	private void setMultiValue(int col, int row, boolean sel) {
		switch (col) {
		case 0:
			setMaster(row, sel);
			break;
		case 1:
			// The master row can never be a reference, so ticking its reference cell is forced
			// back to false.
			if (row != selMaster)
				reference[row].setSelected(sel);
			else
				reference[row].setSelected(false);
			break;
		case 2:
			// Edits to the master row's use cell are ignored. Unticking use also clears and
			// disables the row's reference, and ticking it again re-enables the reference without
			// restoring its tick.
			if (row != selMaster) {
				use[row].setSelected(sel);
				use[row].setEnabled(true);
				if (!sel) {
					reference[row].setSelected(false);
					reference[row].setEnabled(false);
				} else
					reference[row].setEnabled(true);
			}
			break;
		}
	}

	private Object getSingleValue(int col, int row) {
		return separations[row];
	}

	/**
	 * Column 1 is the name and any other column is the use cell. An exception, such as a row
	 * beyond the arrays, yields null, which getColumnClass maps to String.
	 */
	private Object getGroupValue(int col, int row) {
		Object o = null;
		try {
			switch (col) {
			case 1:
				o = separations[row];
				break;
			default:
				o = use[row];
			}
		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * Column 0 and any column past 3 fall through to the master cell.
	 */
	private Object getMultiValue(int col, int row) {
		Object o = null;
		try {
			switch (col) {
			case 1:
				o = reference[row];
				break;
			case 2:
				o = use[row];
				break;
			case 3:
				o = separations[row];
				break;
			default:
				o = master[row];
			}
		} catch (Exception e) {
		}
		return o;
	}

	
	public void addChangeListener(ValueChangeListener l) {
		listenerArray.addElement(l);
	}

	
	public void fireStateChanged() {
		for (int i = 0; i < listenerArray.size(); i++) {
			ValueChangeListener l = (ValueChangeListener) listenerArray
					.elementAt(i);
			l.valueChanged(new ValueChangeEvent(this));
		}
	}

	
	/**
	 * The new listener is called once at once, so it can take the current state when it registers.
	 */
	public void addStateListener(StateChangeListener l) {
		enableListenerArray.addElement(l);
		l.stateChanged(new StateChangeEvent(this));
	}
	
	/**
	 * The haschanged argument is not read; every registered listener is called.
	 */
	public void fireEnableStateChanged(boolean haschanged) {
		for (int i = 0; i < enableListenerArray.size(); i++) {
			StateChangeListener l = (StateChangeListener) enableListenerArray
					.elementAt(i);
			l.stateChanged(new StateChangeEvent(this));
		}
	}
	
	public Object getValue() {
		return new Integer(selIndex);
	}

	
	/**
	 * v must be an Integer. The index is not checked against the row count, so getElement may then
	 * return null.
	 */
	public void setValue(Object v) throws IllegalArgumentException {
		this.selIndex = ((Integer) v).intValue();
		fireStateChanged();
	}

	
	public void addModifiedListener(ValueModifiedListener l) {
	}

	public void fireModified(Object item, int index) {
	}
}

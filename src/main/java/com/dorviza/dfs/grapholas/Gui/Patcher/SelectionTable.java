/*
 * A single-selection table over the patcher model's table model that draws TextAndIcon values with
 * its own header and cell renderers and reacts to mouse presses. The constructor installs the
 * renderers, sizes columns from sample values in epm.longValues and selects row 0 when buttns has
 * entries. Cells are highlighted by the row number the table model reports through getValue(), not
 * by the table's own selection, using the colours captured at construction. A single left click
 * toggles a cell through both gui.gb and the table model, while a double click in model mode 0
 * starts patch output and sets a busy flag that blocks further double clicks.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Components.TextAndIcon;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.PatchTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SelectionTable extends JTable {

	private boolean DEBUG = false;

	EskoPatcherModel epm;
	GuiMain gui;
	/**
	 * Row under the most recent left-button press, set by ListMouseListener.
	 */
	int selRow;
	Color bg;
	Color fg;

	public SelectionTable(GuiMain gui, EskoPatcherModel model) {
		super(model.tabelModel);
		this.gui=gui;
		epm=model;
						// Captured before any renderer runs, so the cell renderer can restore
						// plain colours on rows that are not highlighted.
						bg = this.getBackground();
						fg = this.getForeground();
		this.setPreferredScrollableViewportSize(new Dimension(210, 70));
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setRowSelectionAllowed(true);
		MyTableHeaderCellRenderer iconHeaderRenderer = new MyTableHeaderCellRenderer();
		for (int n = 0; n < model.tabelModel.columnNames.length; n++) {
		this.getTableHeader().getColumnModel().getColumn(n).setHeaderRenderer(
		    iconHeaderRenderer);
		}
		// Header values come from columnNames, so a TextAndIcon entry with an icon appears as an
		// icon-only header.
		for (int n = 0; n < model.tabelModel.columnNames.length; n++) {
		this.getColumnModel().getColumn(n).setHeaderValue(
			model.tabelModel.columnNames[n]);
		}
		this.initColumnSizes(this, epm.tabelModel);
		this.setColumnSelectionAllowed(false);
						MyTableCellRenderer cellrenderer = new MyTableCellRenderer();
		this.setDefaultRenderer(TextAndIcon.class, cellrenderer);
		ListMouseListener lml = new ListMouseListener(this);
		this.addMouseListener(lml);
		// Selection is attempted only when buttns has entries, because setRowSelectionInterval
		// throws IllegalArgumentException for a row outside the table.
		if(epm.tabelModel.buttns.size()>0){
			this.setSelectedRow(0);
		}
	}

	/**
	 * Width stays fixed at 210 and only the viewport height changes.
	 */
	public void setTHeight(int height) {
		this.setPreferredScrollableViewportSize(new Dimension(210, height));
	}
	public void setEnable(boolean enabled) {
		this.setEnabled(enabled);
	}

	public void setSelectedRow(int row) {
		this.setRowSelectionInterval(row, row);
	}

	/**
	 * Renders epm.longValues[i] as an unselected row-0 cell and uses that component's preferred
	 * width as column i's preferred width; headerWidth stays 0, so the sample cell alone decides.
	 */
	public void initColumnSizes(JTable table, PatchTableModel model) {
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		for (int i = 0; i < model.columnNames.length; i++) {
			column = table.getColumnModel().getColumn(i);
			comp = table.getDefaultRenderer(model.getColumnClass(i))
					.getTableCellRendererComponent(table,
							epm.longValues[i], false, false, 0, i);

			// Centring column 3's label before measuring assumes that column's renderer is a
			// JLabel, as DefaultTableCellRenderer is.
			if(i==3)
				((JLabel) comp).setHorizontalAlignment(SwingConstants.CENTER);
			cellWidth = comp.getPreferredSize().width;

			column.setPreferredWidth(Math.max(headerWidth, cellWidth));
		}
	}
	
	/**
	 * One instance serves every column, so each property is set again on every call before the
	 * renderer returns itself.
	 */
	class MyTableHeaderCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
	boolean isSelected, boolean hasFocus, int row, int column) {

	// Inherit the colors and font from the header component
	if (table != null) {
	    JTableHeader header = table.getTableHeader();
	    if (header != null) {
		setForeground(header.getForeground());
		setBackground(header.getBackground());
		setFont(header.getFont());
	    }
	}

	if (value instanceof TextAndIcon) {
	    // Put values onto the cell as required
	    TextAndIcon ti = (TextAndIcon) value;
	    if (ti.icon == null) {
			setText((value == null) ? "" : ti.text);
			setIcon(null);
	    } else {
			setIcon(ti.icon);
			setText("");
	    }
	} else {
	    // Umm, it's not really ours, so do the best we can on it
	    setText((value == null) ? "" : value.toString());
	    setIcon(null);
	}
	setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	setHorizontalAlignment(SwingConstants.CENTER);
	return this;
    	}
	}

	/**
	 * Every property is set on each call because this one renderer instance is reused for every
	 * TextAndIcon cell.
	 */
	class MyTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
	boolean isSelected, boolean hasFocus, int row, int column) {

	if (value instanceof TextAndIcon) {
	    TextAndIcon ti = (TextAndIcon) value;
	    Icon icon = ti.getIcon();
	    setIcon(icon);
	    setText(ti.text);
	    setToolTipText(ti.text);
	    // Icon-only cells with empty text are centred; cells with text are left-aligned.
	    if(ti.text.length()<=0)
	    	setHorizontalAlignment(SwingConstants.CENTER);
	    else
	    	setHorizontalAlignment(SwingConstants.LEFT);
	    if (epm.tabelModel.mode == EskoPatcherModel.SINGLEMODE && isSelected) {
			Border bdr = BorderFactory.createLineBorder(java.awt.Color.blue, 1);
			this.setBorder(bdr);
	    }
	} else {
	    setText((value == null) ? "" : value.toString());
	    setIcon(null);
	    setHorizontalAlignment(SwingConstants.LEFT);
	}
	
	// For example, if getValue() returns 2, every cell in row 2 uses the selection colours and
	// every other row uses bg and fg, whatever isSelected says.
	int sel=((Integer)epm.tabelModel.getValue()).intValue();
	if(sel==row){
		setBackground(getSelectionBackground());
		setForeground(getSelectionForeground());
	}else{
		setBackground(bg);
		setForeground(fg);
	}	
	
	// Resets the border in every other case so a blue border from an earlier call does not stay on
	// the next cell drawn.
	if (!(value instanceof TextAndIcon && epm.tabelModel.mode == EskoPatcherModel.SINGLEMODE && isSelected))
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	return this;
	}
	}

	class ListMouseListener extends MouseAdapter {
    JTable tableView;

    public ListMouseListener(JTable tableView) {
	this.tableView = tableView;
    }

    @Override
    public void mousePressed(MouseEvent e) {

	int button_now = e.getModifiers();
	if ((button_now & epm.gui.left_Button_Mask) > 0){
		TableColumnModel columnModel = tableView.getColumnModel();
		// The x position gives a view column, which is converted to a model index so reordered
		// columns still address the right model data.
		int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		viewColumn = tableView.convertColumnIndexToModel(viewColumn);
		selRow = tableView.rowAtPoint(e.getPoint());
		Object value = epm.tabelModel.getValueAt(selRow, viewColumn);
		// A double click first arrives as a press with click count 1, so it also toggles the
		// clicked cell before the count-2 branch runs.
		if (e.getClickCount() == 1) {
			// A single click toggles the selection state of the clicked cell
			if (value instanceof TextAndIcon) {
				TextAndIcon ti = (TextAndIcon) value;
				if(!ti.isEnabled)
					return;
				boolean b=ti.isSelected;
				// For example, a selected cell records addSelectCommand(row, col, false) and then
				// writes Boolean false into the model.
				epm.gui.gb.addSelectCommand(selRow, viewColumn, !b);
				epm.tabelModel.setValueAt(new Boolean(!b), selRow, viewColumn);
				if(epm.tabelModel.mode==EskoPatcherModel.SINGLEMODE){
				}
			}
			return;
		}
		else if(e.getClickCount() > 1 && !gui.ep.busyGeneratingPatches ){
			System.out.println("Double click in table column="+viewColumn+" selRow="+selRow);
			if(epm.mode==0){
				epm.bm[9].setEnabled(false);
				gui.ep.busyGeneratingPatches=true;
				epm.startPatchOutput();
			}
		}
	}
    }
}

	
	/**
	 * Both minimum and preferred size follow the current size of gui.ep.tool.
	 */
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(gui.ep.tool.getSize());
	}

	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}

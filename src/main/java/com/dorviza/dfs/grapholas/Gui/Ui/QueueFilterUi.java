/*
 * Lists the queues held in gui.aq.myQList in a one-column table and tints each row by the queue's
 * hold state. The table model reads that list directly on every call, so updateTable must be
 * called after the list changes for the rows to refresh. Selecting a row calls
 * gui.aq.selectQueue(). The constructor fills columnNames before building the table, because the
 * model and the renderer loop both read it.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Models.AeQueueObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class QueueFilterUi extends JPanel {

	public final Color limeGreen = new Color(0xADBE1B);
	public final Color white = Color.WHITE;

	private static final long serialVersionUID = 98764343243L;
	JPanel top;
	JScrollPane body;
	Font font;
	Font hfont;
	JCheckBox[] cb;
	JTable first;
	JScrollPane scroll;
	ServerModel model; // thats the table model!
	int firstRowHeight = 40;
	GuiMain gui;
	public int preferredWidth = 250;
	String columnNames[];

	public QueueFilterUi(GuiMain gui) {
		this.gui = gui;
		columnNames = new String[1];
		columnNames[0] = gui.evo.blang.getText(383);
		setLayout(new BorderLayout());
		String fontName = "Verdana";
		font = new Font(fontName, Font.PLAIN, 12);
		hfont = new Font(fontName, Font.PLAIN, 14);
		scroll = new JScrollPane();
		setTopPanel(gui);
		setNewBodyPanel(gui);
		add("North", top);
		// Adds the scroll pane built in setNewBodyPanel, which replaced the one created above.
		// Adding before that call would show a pane without the table.
		add("Center", scroll);
	}

	private void setNewBodyPanel(GuiMain gui) {
		model = new ServerModel(gui);
		first = new JTable(model);
		// The table is kept 30 pixels shorter than its scroll pane: with the defaults, the pane is
		// 250 by 480 and the table 250 by 450.
		Dimension d = new Dimension(preferredWidth, 480);
		Dimension t = new Dimension(preferredWidth, d.height - 30);
		first.setSize(t);
		first.setMinimumSize(t);
		first.setPreferredScrollableViewportSize(t);
		first.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		first.setRowHeight(firstRowHeight);
		first.setShowGrid(false);
		first.setRowSelectionAllowed(true);
		scroll = new JScrollPane(first);
		scroll.setSize(d);
		scroll.setMinimumSize(d);
		scroll.setPreferredSize(d);

		ListSelectionModel cellSelectionModel = first.getSelectionModel();

		// The event carries no row to the callee. selectQueue is called for each selection event,
		// including those fired while a selection is still adjusting.
		cellSelectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				QueueFilterUi.this.gui.aq.selectQueue();
			}
		});

		// A single renderer instance serves every column.
		QueueCellRenderer rend = new QueueCellRenderer();
		TableColumnModel cm = first.getColumnModel();
		for (int n = 0; n < columnNames.length; n++) {
			cm.getColumn(n).setCellRenderer(rend);
		}
	}


	/**
	 * Signals that all rows may have changed, so the row count and the queue names are read again
	 * from gui.aq.myQList.
	 */
	public void updateTable() {
		model.fireTableDataChanged();
	}


	private void setTopPanel(GuiMain gui) {
		top = new JPanel();
		top.setLayout(new BorderLayout());
		JLabel la = new JLabel(gui.evo.blang.getText(1077));
		JButton b = new JButton(gui.evo.blang.getText(23));
		top.add("West", la);
	}

	// the tables (table model)

	public class ServerModel extends AbstractTableModel {
		private static final long serialVersionUID = -199596013510997208L;

		public ServerModel(GuiMain gui) {
	
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		/**
		 * A null queue list counts as empty, so the table shows no rows and the renderer is not
		 * called.
		 */
		public int getRowCount() {
			if (gui.aq.myQList != null) {
				return gui.aq.myQList.size();
			} else {
				return 0;
			}
		}

		public Object getValueAt(int row, int col) {
			if (gui.aq.myQList != null) {
				AeQueueObject o = gui.aq.myQList.elementAt(row);
				return o.getQueueName();
			} else {
				return null;
			}

		}

	}

	class QueueCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 4163081966554446519L;

		public QueueCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

			Color bg = gui.evo.glf.tbg;
			// row ist die nummer der queue ==>> pruefen, ob on hold !

			AeQueueObject o = gui.aq.myQList.elementAt(row);
			// A queue on hold is tinted green when isMyself is true and red otherwise. A queue
			// that is not on hold gets neither tint.
			boolean ena = !o.getHoldState();
			boolean green = !ena && o.isMyself();
			boolean red = !ena && !o.isMyself();

			// Selection colors take precedence over the hold tints, so a selected held queue looks
			// like any other selected row.
			if (isSelected) {
				Color c = table.getSelectionForeground();
				comp.setForeground(c);
				bg = table.getSelectionBackground();
			} else {
				comp.setForeground(gui.evo.glf.fg);
				if (green) {
					bg = gui.aq.green;
				} else if (red) {
					bg = gui.aq.red;
				} else {
					// Rows without a tint alternate: even rows keep gui.evo.glf.tbg and odd rows
					// use gui.aq.white. For example, row 3 gives 3 % 2 = 1 and is drawn white.
					int rest = row % 2;
					bg = ((rest == 0) ? bg : gui.aq.white);
				}
			}

			comp.setBackground(bg);

			return comp;
		}

	} // end cell renderer

}

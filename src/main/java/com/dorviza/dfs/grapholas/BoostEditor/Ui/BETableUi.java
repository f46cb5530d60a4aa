/*
 * Builds the editor's four side-by-side panes from a BoostTableModel: a selectable list, a boost
 * table, an input form and a read-only text display. The model's fModel and bModel feed the two
 * tables. Selection and click events in those tables go back to model.firstSelected and
 * model.secondSelected. The constructor must run before getUi, because it fills all four panes and
 * creates the model's text area.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Ui;

import com.dorviza.dfs.grapholas.BoostEditor.Models.BoostTableModel;
import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BETableUi {

	public BETableUi(BoostTableModel model) {

		this.model = model;

		// Both the buttons and the dimension panels read indexes 0 and 1, so model.sm and model.dm
		// need at least two entries.
		mbt = new MyButton[2];

		for (int i = 0; i < 2; i++) {
			mbt[i] = new MyButton(model.sm[i]);
		}

		dtp = new DimensionTextPanel[2];

		for (int i = 0; i < 2; i++) {
			dtp[i] = new DimensionTextPanel(model.dm[i]);
		}

		cc = new CellConstraints();

		// user selectable rows/families/names
		// user selectable boosts
		// boost input
		// boost output

		Dimension d = new Dimension(200, 400);

		// user selectable rows.
		{
			first = new JTable(model.fModel);
			first.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			first.setRowHeight(firstRowHeight);
			first.setShowGrid(false);
			first.setRowSelectionAllowed(true);
			// The initial selection is made before the listener below is attached, so it does not
			// trigger model.firstSelected.
			first.setRowSelectionInterval(0, 0);

			Font font = new Font("Helvetica", Font.BOLD, 14);
			first.setFont(font);

			pane1 = new JScrollPane(first);

			pane1.setSize(d);
			pane1.setMinimumSize(d);
			pane1.setPreferredSize(d);

			ListSelectionModel cellSelectionModel = first.getSelectionModel();

			cellSelectionModel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Only the first selected row is forwarded, and only when a row is selected.
					int[] selectedRow = first.getSelectedRows();
					if (selectedRow.length > 0)
						model.firstSelected(selectedRow[0]);
				}
			});
		}

		// user selectable techniques.
		{
			second = new JTable(model.bModel);
			second.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			second.setRowHeight(rowHeight);
			second.setShowGrid(false);
			second.setRowSelectionAllowed(true);
			int width = 20;
			// Column 1 holds the icon, so it is capped at 20 pixels. This is skipped when the
			// model reports a single column.
			if (model.bModel.getColumnCount() > 1) {
				second.getColumnModel().getColumn(1).setMaxWidth(width);
			}
			second.setRowSelectionInterval(0, 0);

			// A press in any column past 0 calls secondSelected with true. Row changes from the
			// selection listener call it with false, so one click on the icon column can produce
			// both calls.
			second.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {

					int selRow = second.rowAtPoint(e.getPoint());
					int selCol = second.columnAtPoint(e.getPoint());

					// click on edit icon.
					if (selCol > 0) {

						model.secondSelected(selRow, selCol, true);
					}
				}
			});

			// One renderer class is registered for both the String and the ImageIcon column
			// classes, so text and icon cells share its drawing.
			second.setDefaultRenderer(String.class, new SecondTableCellRenderer(model.bModel));
			second.setDefaultRenderer(ImageIcon.class, new SecondTableCellRenderer(model.bModel));

			ListSelectionModel cellSelectionModel = second.getSelectionModel();

			cellSelectionModel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					int[] selectedRow = second.getSelectedRows();
					int[] selectedColumns = second.getSelectedColumns();

					// -1 is passed on for row or column when nothing is selected.
					int row = -1;
					int col = -1;

					if (selectedRow.length > 0)
						row = selectedRow[0];
					if (selectedColumns.length > 0)
						col = selectedColumns[0];
					model.secondSelected(row, col, false);
				}
			});

			pane2 = new JScrollPane(second);
			pane2.setSize(d);
			pane2.setMinimumSize(d);
			pane2.setPreferredSize(d);
		}
		{
			// getInputPane uses dtp and cc, so both must already be set up, as they are above.
			input = getInputPane(model);

			pane3 = new JScrollPane(input);

			pane3.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

			pane3.setSize(d);
			pane3.setMinimumSize(d);
			pane3.setPreferredSize(d);
		}
		{
			pane4 = getDisplayPane();
			pane4.setSize(d);
			pane4.setMinimumSize(d);
			pane4.setPreferredSize(d);
		}
	}

	/**
	 * Each call returns a new panel with the four panes in their fixed order.
	 */
	public JPanel getUi() {

		JPanel p = new JPanel();

		p.add(pane1);
		p.add(pane2);
		p.add(pane3);
		p.add(pane4);
		return p;

	}

	public JScrollPane getDisplayPane() {

		// This assigns the model's text area, replacing any earlier one each time the method is
		// called.
		model.tb = new JTextArea(12, 100);

		model.tb.setLineWrap(true);
		model.tb.setWrapStyleWord(true);

		JScrollPane p = new JScrollPane(model.tb);

		model.tb.setEditable(false);

		return p;
	}

	public JComponent getInputPane(BoostTableModel model) {

		// The columns are a gap, the label, a gap and the field. Rows 3 and 5 hold content, with
		// rows 1, 2 and 4 left as spacing.
		FormLayout l = new FormLayout("2dlu, left:pref," + "2dlu, pref",
				"p, 5dlu, p, 15dlu, p, 15dlu,");

		PanelBuilder builder = new PanelBuilder(l);
		builder.setDefaultDialogBorder();

		// Starting at 3 and stepping by 2 places the two dimension panels on form rows 3 and 5.
		int row = 3;

		builder.add(dtp[0].la, cc.xy(2, row));
		builder.add(dtp[0].ptf, cc.xy(4, row));

		row += 2;

		builder.add(dtp[1].la, cc.xy(2, row));
		builder.add(dtp[1].ptf, cc.xy(4, row));

		return builder.getPanel();
	}

	public JPanel getOldNavigationPanel(BoostTableModel model) {

		int frame = 5;
		int rframe = 5;

		// The columns between the buttons (3 and 5) stay empty, so mbt[1] sits at the left edge
		// and mbt[0] at the right.
		FormLayout l = new FormLayout("left:pref," + frame + "dlu,pref," + 5 + "dlu,pref," + rframe + "dlu,pref",
				"p, 15dlu");

		PanelBuilder builder = new PanelBuilder(l);
		builder.setDefaultDialogBorder();

		int row = 1;

		builder.add(mbt[1], cc.xy(1, row));
		builder.add(mbt[0], cc.xy(7, row));

		return builder.getPanel();
	}

	public JPanel getNavigationPanel(BoostTableModel model) {

		JPanel p = new JPanel();

		// Places mbt[1] before mbt[0], in the same left-to-right order as the form version.
		p.add(mbt[1]);
		p.add(mbt[0]);

		return p;
	}

	public JTable first;
	public JTable second;

	public JComponent input;

	public JPanel display;

	JScrollPane pane1;
	JScrollPane pane2;
	JScrollPane pane3;
	JScrollPane pane4;

	public MyButton[] mbt;
	public DimensionTextPanel[] dtp;

	/**
	 * Rows in the first table are twice as tall as those in the second.
	 */
	int firstRowHeight = 50;
	int rowHeight = 25;

	BoostTableModel model;
	CellConstraints cc;
}

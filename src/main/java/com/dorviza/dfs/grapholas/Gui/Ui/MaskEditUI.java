/*
 * Builds a mask-editing panel from a MaskEditModel. The constructor first wraps the model's
 * entries in widgets: a directory selector, two buttons, three check boxes, one combo box and two
 * dimension panels. It then places a form in the North region and the two buttons in the South
 * region. The fields must be filled before getAlternateUI and getNavigation run, because both read
 * them. The model's choosable and doCompression flags decide which optional form rows appear.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboBox;
import com.dorviza.dfs.grapholas.Gui.Models.MaskEditModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * a hard UI for mask editing
 *
 */
public class MaskEditUI extends JPanel {

	DirSelectionPanel dsp;
	DimensionTextPanel dtp;
	MyButton[] mbt;
	MyCheckBox[] dcb;
	MyComboBox[] combo;
	DimensionTextPanel ru, fu;

	public MaskEditUI(MaskEditModel bd) {
		this.setLayout(new BorderLayout());
		dsp = new DirSelectionPanel(bd.pm);
		// The array sizes fix how many model entries are read, so bd.bm needs at least 2 elements,
		// bd.sm 3 and bd.cm 1, or construction throws ArrayIndexOutOfBoundsException.
		mbt = new MyButton[2];
		for (int n = 0; n < mbt.length; n++) {
			mbt[n] = new MyButton(bd.bm[n]);
		}
		dcb = new MyCheckBox[3];
		for (int n = 0; n < dcb.length; n++) {
			dcb[n] = new MyCheckBox(bd.sm[n]);
		}
		combo = new MyComboBox[1];
		for (int n = 0; n < combo.length; n++) {
			combo[n] = new MyComboBox(bd.cm[n]);
		}
		ru = new DimensionTextPanel(bd.res);
		fu = new DimensionTextPanel(bd.frame);
		// Both builders read the widget fields, so these calls must stay after all widgets are
		// created.
		add("North", getAlternateUI(bd));
		add("South", getNavigation(bd));
	}

	private JComponent getAlternateUI(MaskEditModel bd) {
		// Column 1 only anchors the title separator, which spans all 8 columns. Column 3 holds
		// right-aligned labels, column 5 is a fixed 120dlu field column, and column 7 holds a
		// trailing button or unit. Rows alternate a content row with a gap, so content sits on odd
		// rows.
		FormLayout layout = new FormLayout(
				"left:pref,15dlu,r:pref,3dlu,120dlu,3dlu,pref,3dlu", // columns
				"p, 15dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 10dlu," +
						"p, 1dlu," +
						"p, 10dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu"); // rows

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		// Row advances by 2 so each widget lands on a content row and skips the gap row after it.
		int row = 1;

		builder.addSeparator(bd.basicString, cc.xyw(1, row, 8));
		row += 2;
		builder.add(dsp.la, cc.xy(3, row));
		builder.add(dsp.ptf, cc.xy(5, row));
		builder.add(dsp.browse, cc.xy(7, row));
		row += 2;
		builder.add(fu.la, cc.xy(3, row));
		builder.add(fu.ptf, cc.xy(5, row));
		builder.add(fu.uni, cc.xy(7, row));
		row += 2;
		builder.add(ru.la, cc.xy(3, row));
		builder.add(ru.ptf, cc.xy(5, row));
		builder.add(ru.uni, cc.xy(7, row));
		row += 2;
		// A skipped optional row does not advance the row counter, so later widgets move up with
		// no empty row. With choosable false and doCompression true, combo[0] lands on row 9,
		// dcb[1] on 11 and dcb[2] on 13.
		if (bd.choosable) {
			builder.add(dcb[0], cc.xy(5, row));
			row += 2;
		}
		// The combo shows if either flag is set, so choosable alone is enough to show it.
		if (bd.doCompression || bd.choosable) {
			builder.add(combo[0], cc.xy(5, row));
			row += 2;
		}
		builder.add(dcb[1], cc.xy(5, row));
		row += 2;
		builder.add(dcb[2], cc.xy(5, row));

		return builder.getPanel();
	}

	/**
	 * The buttons are added in array order to a default-layout panel.
	 */
	public JPanel getNavigation(MaskEditModel bd) {
		final JPanel p = new JPanel();
		p.add(mbt[0]);
		p.add(mbt[1]);
		return p;
	}
}

/*
 * Builds a mask-editing panel with a layer choice, from a MaskEditWFModel. It follows the same
 * two-step pattern as the plain mask editor: wrap the model's entries in widgets, then lay out a
 * form in the North region and a navigation button row in the South region. It adds a combo at the
 * top, set off by a blank separator, and a check box that is always shown. The combo panels and
 * both dimension panels are public so other code can reach them after construction.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Models.MaskEditWFModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * a hard UI for mask editing with layer selection
 *
 */
public class MaskEditWFUI extends JPanel {

	DirSelectionPanel dsp;
	DimensionTextPanel dtp;
	MyButton[] mbt;
	MyCheckBox[] dcb;
	public MyComboPanel[] combo;
	public DimensionTextPanel ru, fu;

	public MaskEditWFUI(MaskEditWFModel bd) {
		this.setLayout(new BorderLayout());
		dsp = new DirSelectionPanel(bd.pm);
		// The model must provide at least 4 entries in bm, 4 in sm and 2 in cm, matching these
		// array sizes.
		mbt = new MyButton[4];
		for (int n = 0; n < mbt.length; n++) {
			mbt[n] = new MyButton(bd.bm[n]);
		}
		dcb = new MyCheckBox[4];
		for (int n = 0; n < dcb.length; n++) {
			dcb[n] = new MyCheckBox(bd.sm[n]);
		}
		combo = new MyComboPanel[2];
		for (int n = 0; n < combo.length; n++) {
			combo[n] = new MyComboPanel(bd.cm[n]);
		}
		ru = new DimensionTextPanel(bd.res);
		fu = new DimensionTextPanel(bd.frame);
		// This must follow widget creation, because the layout reads the fields set above.
		add("North", getAlternateUI(bd));
		add("South", getNavigation(bd));
	}

	private JComponent getAlternateUI(MaskEditWFModel bd) {
		// Columns 9 and 11 extend the grid so combo[1] can span wider than the 120dlu field
		// column. The separators span columns 1 to 11. In the fullest case content ends at row 21,
		// well within the 14 content rows declared here.
		FormLayout layout = new FormLayout(
				"left:pref,15dlu,r:pref,3dlu,120dlu,3dlu,pref,3dlu, pref, 3dlu, pref, 3dlu", // columns
				"p, 15dlu," +
						"p, 10dlu," +
						"p, 10dlu," +
						"p, 10dlu," +
						"p, 1dlu," +
						"p, 10dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu," +
						"p, 3dlu"); // rows

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row = 1;

		builder.addSeparator(bd.basicString, cc.xyw(1, row, 11));
		row += 2;
		builder.add(combo[1].la, cc.xy(3, row));
		// Spans columns 5 to 9, so this combo is wider than the other field widgets below it.
		builder.add(combo[1].combo, cc.xyw(5, row, 5));
		row += 2;

		// A separator with an empty title draws a plain dividing line between the layer choice and
		// the path fields.
		builder.addSeparator("", cc.xyw(1, row, 11));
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
		// dcb[3] is always placed on row 13, ahead of the optional rows.
		builder.add(dcb[3], cc.xy(5, row));
		row += 2;
		// A skipped optional row does not advance the row counter. With both flags false, dcb[1]
		// lands on row 15 and dcb[2] on row 17.
		if (bd.choosable) {
			builder.add(dcb[0], cc.xy(5, row));
			row += 2;
		}
		if (bd.doCompression || bd.choosable) {
			// Only the combo part of combo[0] is placed, without its label.
			builder.add(combo[0].combo, cc.xy(5, row));
			row += 2;
		}
		builder.add(dcb[1], cc.xy(5, row));
		row += 2;
		builder.add(dcb[2], cc.xy(5, row));
		return builder.getPanel();
	}

	public JPanel getNavigation(MaskEditWFModel bd) {
		final JPanel p = new JPanel();
		// Buttons are shown in the order 0, 2, 3, 1, so mbt[1] always comes last.
		p.add(mbt[0]);
		p.add(mbt[2]);
		p.add(mbt[3]);
		p.add(mbt[1]);
		return p;
	}
}

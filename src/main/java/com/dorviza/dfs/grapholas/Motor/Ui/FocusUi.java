/*
 * Builds a Swing panel of focus settings in which each widget wraps one entry of the FocusModel's
 * sub-model arrays (bm, tgm, dm, tm, im, tim, sm) and the plate tree combo built from md and ptm.
 * The constructor creates every widget first and then lays them out in three bands: toggle buttons
 * on top, a FormLayout grid in the center and two buttons at the bottom, all inside a content
 * panel with side margins. The layout methods read the widget fields, so they must run after those
 * fields are filled. setVisability shows or hides parts of the grid by mode and by the current
 * drum's type.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Components.PlateTreeCombo;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Motor.Models.FocusModel;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used to set focus parameters.
 */
public class FocusUi extends JPanel {
	private static final long serialVersionUID = 996248864L;
	public MyButton mbt[];
	public MyToggleButton mtgb[];
	DimensionTextPanel dtp[];
	TextInputPanel mtf[];
	MyCheckBox mcb;
	DoubleValTextPanel dvtp[];
	IntValTextPanel itp[];
	PlateTreeCombo ptc;


	/**
	 * Kept so that setVisability can later look up the current drum through model.evo.
	 */
	FocusModel model;
	public FocusUi(final FocusModel model) {
		this.model = model;
		
		// The combo is registered on ptm both as a change listener and as a model-changed
		// listener, and it then shows the current selection right away.
		ptc = new PlateTreeCombo(model.md,model.ptm);
		model.ptm.addChangeListener(ptc);
		model.ptm.addModelChangedListener(ptc);
		ptc.displaySelectedItem();
		
		
		// The array sizes here fix how many model entries are read, so model.bm needs at least 2
		// entries, tgm 3, dm 7, tm 2, and im, tim and sm 1 each.
		mbt = new MyButton[2];
		int bh = 25;
		Dimension dim = new Dimension(80, bh);
	
		for (int i = 0; i < 2; i++) {
			mbt[i] = new MyButton(model.bm[i]);
			GLF.setButtonSizeForToolbar(mbt[i],dim);
		}

		dim = new Dimension(80, bh);
		mtgb = new MyToggleButton[3];
		
	
		for (int i = 0; i < 3; i++) {
			mtgb[i] = new MyToggleButton(model.tgm[i]);
			GLF.setButtonSizeForToolbar(mtgb[i],dim);
		}

		dtp = new DimensionTextPanel[7];
		for (int i = 0; i < 7; i++) {
			dtp[i] = new DimensionTextPanel(model.dm[i]);
		}

		dvtp = new DoubleValTextPanel[2];
		for (int i = 0; i < 2; i++) {
			dvtp[i] = new DoubleValTextPanel(model.tm[i]);
		}

		itp = new IntValTextPanel[1];
		for (int i = 0; i < 1; i++) {
			itp[i] = new IntValTextPanel(model.im[i]);
		}

		mtf = new TextInputPanel[1];
		for (int i = 0; i < 1; i++) {
			mtf[i] = new TextInputPanel(model.tim[i]);
		}

		// dtp[6] and mtf[0] only display values, because their text fields are made read-only.
		dtp[6].ptf.setEditable(false);
		mtf[0].ptf.setEditable(false);

		mcb = new MyCheckBox(model.sm[0]);


		final JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		
		// Each band is built from fields filled above, so these calls must stay after widget
		// creation.
		content.add(BorderLayout.NORTH, doTopLayout(model));
		content.add(BorderLayout.CENTER, doCenterLayout(model));
		content.add(BorderLayout.SOUTH, doBottomLayout(model));

		int b = 30;
		content.setBorder(BorderFactory.createEmptyBorder(0, b, 0, b));
		add(content);



	}

	public JPanel doTopLayout(FocusModel model) {
		JPanel p = new JPanel();
		p.add(mtgb[0]);
		p.add(mtgb[1]);
		// mtgb[2] is always created, but it is added only when uFold is true.
		if (model.md.model.uFold) {
			p.add(mtgb[2]);
		}
		return p;
	}

	public JPanel doBottomLayout(FocusModel model) {
		JPanel p = new JPanel();
		p.add(mbt[0]);
		p.add(mbt[1]);
		return p;

	}

	public JComponent doCenterLayout(FocusModel model) {

		// Columns 2, 5 and 8 hold labels and fields, 3, 6 and 9 hold units, and 4 and 7 are 15dlu
		// gaps. Components sit on odd rows with spacer rows between them, which is why row steps
		// by 2. For example, rows 1, 3, 5, …, 23 hold the two separators, the combo's caption
		// label and then alternating label and field rows.
		final FormLayout layout = new FormLayout(
				"2dlu, L:pref, pref, 15dlu, L:pref, pref, 15dlu, L:pref,pref, 2dlu", // columns
				"p, 5dlu,p, 1dlu, p, 5dlu, p, 1dlu, p, 5dlu,p, 1dlu, p, 10dlu,p, 10dlu, p, 1dlu, p, 5dlu, p, 1dlu, p, 10dlu, p, 20dlu"); // rows

		// Grouping the unit columns gives them equal widths, so the three field blocks line up.
		layout.setColumnGroups(new int[][] { { 3, 6 ,9} });


		final PanelBuilder builder = new PanelBuilder(layout);

		final CellConstraints cc = new CellConstraints();
		int row = 1;
		builder.addSeparator("", cc.xyw(1, row, 9));
		row += 2;
		builder.add(new JLabel(model.evo.blang.getText(140)
				+ ":"), cc.xy(2, row));
		row += 2;
		builder.add(ptc, cc.xyw(2, row, 4));
		// The check box spans columns 8 to 10.
		builder.add(mcb, cc.xyw(8, row, 3));
		row += 2;
		
		// Each text panel contributes its label la on this row and its field ptf (plus its unit
		// uni in the next column) on the row below. mtf[0] has no unit, so column 6 stays empty on
		// that row.
		builder.add(dtp[6].la, cc.xy(2, row));
		builder.add(mtf[0].la, cc.xy(5, row));
		builder.add(dtp[0].la, cc.xy(8, row));
	
		row += 2;
		builder.add(dtp[6].ptf, cc.xy(2, row));
		builder.add(dtp[6].uni, cc.xy(3, row));
		builder.add(mtf[0].ptf, cc.xy(5, row));
		builder.add(dtp[0].ptf, cc.xy(8, row));
		builder.add(dtp[0].uni, cc.xy(9, row));
		row += 2;
		builder.add(dtp[2].la, cc.xy(2, row));
		builder.add(dtp[3].la, cc.xy(5, row));
		builder.add(dtp[1].la, cc.xy(8, row));

		row += 2;
		builder.add(dtp[2].ptf, cc.xy(2, row));
		builder.add(dtp[2].uni, cc.xy(3, row));
		builder.add(dtp[3].ptf, cc.xy(5, row));
		builder.add(dtp[3].uni, cc.xy(6, row));
		builder.add(dtp[1].ptf, cc.xy(8, row));
		builder.add(dtp[1].uni, cc.xy(9, row));
		row += 2;



		builder.addSeparator("", cc.xyw(1, row, 9));
		row += 2;
		builder.add(dvtp[0].la, cc.xy(2, row));
		builder.add(dvtp[1].la, cc.xy(5, row));

		row += 2;
		builder.add(dvtp[0].ptf, cc.xy(2, row));
		builder.add(dvtp[0].uni, cc.xy(3, row));
		builder.add(dvtp[1].ptf, cc.xy(5, row));
		builder.add(dvtp[1].uni, cc.xy(6, row));
		row += 2;

		builder.add(itp[0].la, cc.xy(2, row));
		builder.add(dtp[4].la, cc.xy(5, row));
		builder.add(dtp[5].la, cc.xy(8, row));

		row += 2;
		builder.add(itp[0].ptf, cc.xy(2, row));
		builder.add(dtp[4].ptf, cc.xy(5, row));
		builder.add(dtp[4].uni, cc.xy(6, row));
		builder.add(dtp[5].ptf, cc.xy(8, row));
		builder.add(dtp[5].uni, cc.xy(9, row));
		row += 2;






		JComponent j = builder.getPanel();

		// Using the same 420x350 size for the actual, preferred and minimum sizes pins the grid to
		// that size.
		final Dimension maxDim = new Dimension(420, 350);
		j.setSize(maxDim);
		j.setPreferredSize(maxDim);
		j.setMinimumSize(maxDim);

		return j;

	}
	
	/**
	**Shows the extra fields only when the mode is 1 and hides the
	**check box when the current drum is a sleeve (drum type 4).
	*@param  m : mode
	**/
	public void setVisability(int m){
		// Any mode other than 1, for example 0, hides these seven panels. dtp[0], dtp[2], dtp[6],
		// mtf[0] and the combo are not touched here.
		dtp[3].setVisible(m == 1);
		dtp[1].setVisible(m == 1);
		dtp[4].setVisible(m == 1);
		dtp[5].setVisible(m == 1);
		dvtp[0].setVisible(m == 1);
		dvtp[1].setVisible(m == 1);
		itp[0].setVisible(m == 1);
	
		boolean sleeve = false;
		// A missing drum entry leaves sleeve false, so the check box stays visible.
		DrumEntry de = model.evo.ps.getDrumElement(model.evo.drumId);
		if (de != null){
			if (de.getDrumType() == 4){
				sleeve = true;
			}
		}
		mcb.setVisible(!sleeve);
	}

}

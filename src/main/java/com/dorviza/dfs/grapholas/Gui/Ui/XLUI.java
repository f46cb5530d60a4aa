/*
 * Builds the settings panel for an XLModel: an XlOverviewImage preview in the center with an
 * 80-pixel strut on its left, and a form below it. The constructor creates fixed numbers of
 * widgets from the matching model arrays (6 combos, 7 dimension panels, 18 check boxes, 2 drop
 * panels), so each array must be at least that long. It also creates two directory selectors and a
 * text field. getAlternateUI places the widgets on a grid with label, field and unit columns. When
 * evo.dProp.doDualACM is set, it adds one extra check box row and a second directory selector.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyDropPanel;
import com.dorviza.dfs.grapholas.Components.MyTextField;
import com.dorviza.dfs.grapholas.Gui.Models.XLModel;
import com.dorviza.dfs.grapholas.Gui.Plugins.XlOverviewImage;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class XLUI extends JPanel {
	MyComboPanel[] mcp;

	public DimensionTextPanel[] dtp;

	MyCheckBox[] mcb;

	DirSelectionPanel dsp;

	MyButton[] mbt;

	public DirSelectionPanel kdsp, kdsp2;

	MyTextField mtm2, mtm3;

	public XlOverviewImage xlov;

	public MyDropPanel[] mdb;

	public JLabel nameL;

	public XLUI(XLModel xdm) {
		super();
		setLayout(new BorderLayout());
		// The label shows only the base name that Converter derives from the workflow's wfname.
		nameL = new JLabel(Converter.getBaseName(xdm.wf.wfname));
		mcp = new MyComboPanel[6];
		for (int i = 0; i < 6; i++) {
			mcp[i] = new MyComboPanel(xdm.cm[i]);
		}
		dtp = new DimensionTextPanel[7];
		for (int i = 0; i < 7; i++) {
			dtp[i] = new DimensionTextPanel(xdm.dm[i]);
		}
		mcb = new MyCheckBox[18];
		for (int i = 0; i < 18; i++) {
			mcb[i] = new MyCheckBox(xdm.sm[i]);
		}
		mdb = new MyDropPanel[2];
		for (int i = 0; i < 2; i++) {
			mdb[i] = new MyDropPanel(xdm.dbm[i]);
		}
		mtm2 = new MyTextField(xdm.tmm,8);

		kdsp = new DirSelectionPanel(xdm.kpm);
		kdsp2 = new DirSelectionPanel(xdm.kpm2);

		xlov = new XlOverviewImage(xdm.wf, xdm.bgColor);
		Dimension size;

		size = new Dimension(-1, 32);

		// Combo 1 gets its toolbar size through GLF before it is placed in the form.
		GLF.setComponentSizeForToolbar(mcp[1].combo, size);

		doMyLayout(xdm);
	}

	private void doMyLayout(XLModel xdm) {
		JPanel ncp = new JPanel();
		ncp.setLayout(new BorderLayout());
		ncp.add("West", Box.createHorizontalStrut(80));
		ncp.add("Center", xlov);
		ncp.add("South", getAlternateUI(xdm));
		add(ncp);

	}

	private JComponent getAlternateUI(XLModel xdm) {

		String gap = "1dlu";
		String line = "p" + "," + gap + ",";
		// 21 pairs of "p,1dlu" plus a final "p,4dlu" give content rows 1 through 43. Without
		// doDualACM the form steps y 19 times, from 1 to 39. With it, two more steps bring the
		// last row to exactly 43.
		String longline = line + line + line + line + line + line + line + line
				+ line + line + line + line + line + line + line + line + line
				+ line + line + line + line;

		FormLayout layout;

		// The columns match TypePanelUi's form, except for a 54dlu gap before the right-hand
		// labels.
		layout = new FormLayout( "left:pref,15dlu,r:pref,3dlu,pref,pref,54dlu,r:pref,3dlu,pref,pref",

		longline + "p" + ",4dlu"

		);

		// Field columns 5 and 10 are forced to the same width.
		layout.setColumnGroups(new int[][] { { 5, 10 } });

		// Create a builder that assists in adding components to the container.
		// Wrap the panel with a standardized border.

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		// Obtain a reusable constraints object to place components in the
		// grid.

		CellConstraints cc = new CellConstraints();

		// Fill the grid with components; the builder offers to create
		// frequently used components, for example separators with titles.
		int x = 1;
		int y = 1;
		x = 1;
		// Separators span all eleven columns.
		int sew = 11;
		builder.addSeparator(xdm.wfText, cc.xyw(x, y, sew));
		y += 2;
		builder.add(mcp[2].la, cc.xy(3, y));
		builder.add(mcp[2].combo, cc.xyw(5, y, 7));
		y += 2;

		builder.addSeparator(xdm.basicText, cc.xyw(x, y, sew));

		y += 2;
		builder.add(mcp[1].la, cc.xy(3, y));
		builder.add(mcp[1].combo, cc.xy(5, y));
		// The drop panel shows no text in its combo; its label sits in column 8 instead.
		mdb[0].combo.setTextVisible(false);
		builder.add(mdb[0].combo, cc.xy(10, y));
		builder.add(mdb[0].la, cc.xy(8, y));

		y += 2;
		builder.add(dtp[5].la, cc.xy(3, y));
		builder.add(dtp[5].ptf, cc.xy(5, y));
		builder.add(dtp[5].uni, cc.xy(6, y));
		builder.add(dtp[6].la, cc.xy(8, y));
		builder.add(dtp[6].ptf, cc.xy(10, y));
		builder.add(dtp[6].uni, cc.xy(11, y));

		y += 2;
		builder.add(dtp[1].la, cc.xy(3, y));
		builder.add(dtp[1].ptf, cc.xy(5, y));
		builder.add(dtp[1].uni, cc.xy(6, y));

		builder.add(dtp[2].la, cc.xy(8, y));
		builder.add(dtp[2].ptf, cc.xy(10, y));
		builder.add(dtp[2].uni, cc.xy(11, y));

		y += 2;
		builder.add(dtp[0].la, cc.xy(3, y));
		builder.add(dtp[0].ptf, cc.xy(5, y));
		builder.add(dtp[0].uni, cc.xy(6, y));

		builder.add(mcp[5].la, cc.xy(8, y));
		builder.add(mcp[5].combo, cc.xy(10, y));

		y += 2;
		builder.add(mcb[3], cc.xy(5, y));
		builder.add(mcb[15], cc.xy(10, y));

		y += 2;
		builder.add(mcb[8], cc.xy(5, y));
		builder.add(mcb[2], cc.xy(10, y));

		y += 2;
		builder.add(mcb[6], cc.xy(5, y));
		builder.add(mcb[7], cc.xy(10, y));

		y += 2;
		builder.add(mcb[17], cc.xy(5, y));
		builder.add(mcb[17], cc.xy(10, y));
		// This check box row exists only when doDualACM is set.
		if (xdm.evo.dProp.doDualACM) {
			y += 2;
			builder.add(mcb[14], cc.xy(10, y));
		}

		y += 2;
		builder.add(kdsp.la, cc.xy(3, y));
		// The path field spans columns 5 and 6, and the browse button sits in column 8.
		builder.add(kdsp.ptf, cc.xyw(5, y, 2));
		builder.add(kdsp.browse, cc.xy(8, y));
		// The second directory selector is added only in the same doDualACM case.
		if (xdm.evo.dProp.doDualACM) {
			y += 2;
			builder.add(kdsp2.la, cc.xy(3, y));
			builder.add(kdsp2.ptf, cc.xyw(5, y, 2));
			builder.add(kdsp2.browse, cc.xy(8, y));
		}
		y += 2;
		// This separator title is a fixed string, while the others come from the model.
		builder.addSeparator("Device configuration", cc.xyw(1, y, sew));
		y += 2;
		builder.add(mcp[4].la, cc.xy(3, y));
		builder.add(mcp[4].combo, cc.xy(5, y));
		y += 2;
		// Combo 3 spans columns 5 to 7, followed by a label showing xdm.mat and the text field in
		// column 10.
		builder.add(mcp[3].combo, cc.xyw(5, y,3));
		builder.add(new javax.swing.JLabel(xdm.mat), cc.xy(8, y));
		builder.add( mtm2,cc.xy(10, y));

		y += 2;
		builder.addSeparator(xdm.text, cc.xyw(1, y, sew));
		y += 2;
		builder.add(dtp[3].la, cc.xy(3, y));
		builder.add(dtp[3].ptf, cc.xy(5, y));
		builder.add(dtp[3].uni, cc.xy(6, y));
		builder.add(mcb[13], cc.xy(10, y));

		y += 2;
		builder.add(mcb[0], cc.xy(5, y));
		builder.add(mcb[5], cc.xy(10, y));

		y += 2;
		builder.add(mcb[12], cc.xy(5, y));
		builder.add(mcb[16], cc.xy(10, y));

		y += 2;
		builder.add(mcb[10], cc.xy(5, y));
		// Like mdb[0], this drop panel hides its combo text and keeps its label in column 8.
		mdb[1].combo.setTextVisible(false);
		builder.add(mdb[1].combo, cc.xy(10, y));
		builder.add(mdb[1].la, cc.xy(8, y));

		return builder.getPanel();

	}
}

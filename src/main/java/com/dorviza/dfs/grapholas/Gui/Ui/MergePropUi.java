/*
 * Builds the merge-properties form from a MergeDataModel. The constructor wraps the model's
 * entries in widgets and then calls doMyLayout, which puts one form panel in the North region.
 * Which rows the form shows depends on the stagSO flag and on values of the model's environment
 * object: suiteNo, allowDFSExplorer, disableUniqueId(), hasSec and def.allowRotate. The font
 * picker is created only when the suite is not 4 and stagSO is false; in every other case the
 * public pick field stays null. Choosing a font passes the chosen name to the environment through
 * setSelectedFont.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyRadioPanel;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Models.MergeDataModel;
import com.dorviza.dfs.grapholas.Tools.FontPicker;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * common UI elements needed for Merge Properties Dialog..
 *
 */
public class MergePropUi extends JPanel {

	int x;
	int y;

	MyComboPanel[] mcp;
	DimensionTextPanel[] dtp;
	MyCheckBox[] mcb;
	DirSelectionPanel dsp;
	MyRadioPanel mrp;
	MyButton[] myb;
	MyCheckBox[] pmcb;
	MyCheckBox[] omcb;
	MyToggleButton[] mtb;
	IntValTextPanel itp, lim;
	boolean stagSO;
	public TextInputPanel mtf;
	public FontPicker pick;
	EnvironmentObject evo;

	public MergePropUi(
			MergeDataModel mdm,
			boolean stagSO) {

		this.setLayout(new BorderLayout());
		evo = mdm.evo;
		this.stagSO = stagSO;

		itp = new IntValTextPanel(mdm.ivm);
		lim = new IntValTextPanel(mdm.dlim);

		myb = new MyButton[1];
		for (int n = 0; n < myb.length; n++) {
			myb[n] = new MyButton(mdm.bm[n]);
		}
		// The model must supply at least 8 entries in cm, 7 in sm, and 1 each in bm, dm and tb.
		mcp = new MyComboPanel[8];
		for (int n = 0; n < mcp.length; n++) {
			mcp[n] = new MyComboPanel(mdm.cm[n]);
		}
		// mcp[6] and mcp[7] are rebuilt with the two-argument constructor, replacing the panels
		// made in the loop. mcp[6] receives its model's unit text and mcp[7] receives an empty
		// string.
		mcp[6] = new MyComboPanel(mdm.cm[6],
				mdm.cm[6].getUnitText());
		mcp[7] = new MyComboPanel(mdm.cm[7],
				"");
		dtp = new DimensionTextPanel[1];
		for (int n = 0; n < dtp.length; n++) {
			dtp[n] = new DimensionTextPanel(mdm.dm[n]);
		}
		mcb = new MyCheckBox[7];
		for (int n = 0; n < mcb.length; n++) {
			mcb[n] = new MyCheckBox(mdm.sm[n]);
		}
		mrp = new MyRadioPanel(mdm.rm);
		mtf = new TextInputPanel(mdm.ipm);

		mtb = new MyToggleButton[1];
		for (int n = 0; n < mtb.length; n++) {
			mtb[n] = new MyToggleButton(mdm.tb[n]);
		}
		doMyLayout(mdm);
	}

	private void doMyLayout(MergeDataModel mdm) {
		add("North", getAlternateUI(mdm));
	}

	private JComponent getAlternateUI(MergeDataModel mdm) {
		// Columns 3 and 8 hold right-aligned labels, and columns 5 and 10 hold the fields. Column
		// 6 holds units that follow column 5. Separators span columns 1 to 11.
		FormLayout lo = new FormLayout(
				"left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 3dlu, pref",
				"p, 5dlu," +
						"p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu," +
						" p, 3dlu, p, 3dlu, p, 3dlu," +
						" p,3dlu, p,3dlu, p,3dlu, p,3dlu, p,3dlu," +
						" p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
						" p");
		// Grouping columns 5 and 10 gives both field columns the same width, so the two halves of
		// the form line up.
		lo.setColumnGroups(new int[][] { { 5, 10 } });

		PanelBuilder builder = new PanelBuilder(lo);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		// Content sits on odd rows, so the counter steps by 2 past each gap row.
		int adder = 2;
		int row = 1;

		boolean isPPso = (mdm.evo.suiteNo == 4);

		builder.addSeparator(mdm.basicText, cc.xyw(1, row, 11));
		row += adder;
		builder.add(mcp[2].la, cc.xy(3, row));
		builder.add(mcp[2].combo, cc.xy(5, row));
		builder.add(mcp[3].la, cc.xy(8, row));
		builder.add(mcp[3].combo, cc.xy(10, row));
		row += adder;
		builder.add(mcp[4].la, cc.xy(8, row));
		builder.add(mcp[4].combo, cc.xy(10, row));
		row += adder;
		JLabel la = new JLabel(mdm.rm
				.getLabelText());
		builder.add(la, cc.xy(3, row));
		JPanel pa = new JPanel();
		for (int ib = 0; ib < mrp.group.rb.length; ib++)
			pa.add(mrp.group.rb[ib]);
		builder.add(pa, cc.xy(5, row));
		// With stagSO set, mcb[3] takes this cell. Otherwise mcb[1] takes it, and mcb[3] moves to
		// the next block, which only appears when suiteNo is not 4.
		if (!stagSO)
			builder.add(mcb[1], cc.xy(10, row));
		else
			builder.add(mcb[3], cc.xy(10, row));
		row += adder;
		if (!isPPso && !stagSO) {
			builder.add(dtp[0].la, cc.xy(3, row));
			builder.add(dtp[0].ptf, cc.xy(5, row));
			builder.add(dtp[0].uni, cc.xy(6, row));
			builder.add(mcb[3], cc.xy(10, row));
			row += adder;
			builder.add(mcb[5], cc.xy(5, row));
			builder.add(mcb[4], cc.xy(10, row));
			row += adder;
			// The row advances even when mcb[6] is not added. This leaves an empty row but keeps
			// the unique-id toggle and font picker on a fixed row.
			if (evo.allowDFSExplorer) {
				builder.add(mcb[6], cc.xy(5, row));
			}
			row += adder;
			if (!mdm.evo.disableUniqueId())
				builder.add(mtb[0], cc.xy(5, row));

			// font
			pick = new FontPicker(15, true);
			pick.setSelectedItem(evo.fontName);
			// Each action on the picker casts the selected item to String and passes it to
			// evo.setSelectedFont.
			pick.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String fName = (String) pick.getSelectedItem();
					System.out.println(fName);
					evo.setSelectedFont(fName);
				}
			});
			pick.setToolTipText(evo.blang.getHelp(556));
			// When monospaced is set, the picker and its label are hidden but still hold their
			// cells.
			pick.setVisible(!evo.dProp.monospaced);
			builder.add(pick, cc.xy(10, row));
			final JLabel laF = new JLabel(evo.blang.getText(337));
			laF.setVisible(!evo.dProp.monospaced);
			builder.add(laF, cc.xy(8, row));
			row += adder;
		}

		if (!stagSO) {
			builder.add(mcp[6].la, cc.xy(3, row));
			builder.add(mcp[6].combo, cc.xy(5, row));
			builder.add(mcp[6].uni, cc.xy(6, row));
		}

		// mtf is left out for suite 4, suite 6, or when stagSO is set. mcp[6] depends only on
		// stagSO, so it can appear on this row without mtf.
		boolean MachineOrPPSO = isPPso || mdm.evo.suiteNo == 6 || stagSO; 

		if (!MachineOrPPSO) {
			builder.add(mtf.la, cc.xy(8, row));
			builder.add(mtf.ptf, cc.xy(10,  row));
		}

		row += adder;
		if (mdm.evo.hasSec && !stagSO) {
			builder.add(myb[0], cc.xy(5, row));
			row += adder;
		}
		// This second increment always leaves one empty row before the limit row. With stagSO set,
		// the limit row ends up on row 13; in the fullest case it lands on row 23.
		row += adder;
		builder.add(lim.la, cc.xy(3, row));
		builder.add(lim.ptf, cc.xy(5, row));
		builder.add(lim.uni, cc.xy(6, row));
		builder.add(mcp[7].la, cc.xy(8, row));
		builder.add(mcp[7].combo, cc.xy(10, row));

		row += adder;
		// The automatic section is skipped both for suite 4 and when stagSO is set. In the fullest
		// case its last content row is 29, within the 21 content rows declared.
		if (mdm.evo.suiteNo != 4 && !stagSO) {

			builder.addSeparator(mdm.getAutoPanelText(), cc.xyw(1, row, 11));
			row += adder;
			builder.add(mcp[5].la, cc.xy(3, row));
			builder.add(mcp[5].combo, cc.xy(5, row));
			if (mdm.evo.def.allowRotate) {
				builder.add(mcb[0], cc.xy(10, row));
			}
			row += adder;
			builder.add(itp.la, cc.xy(3, row));
			builder.add(itp.ptf, cc.xy(5, row));
			builder.add(itp.uni, cc.xy(6, row));

			row += adder;
		}

		return builder.getPanel();
	}
}

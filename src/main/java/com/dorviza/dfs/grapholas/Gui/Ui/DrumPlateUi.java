/*
 * Builds a Swing form panel showing drum, plate, support and work settings from a DrumModel and a
 * PlatePanelModel. The constructor wraps entries of both models in components (combo panels, check
 * boxes, text panels, a button, a label) and stores them in fields. It then calls doFormLayout,
 * which places those components in a JGoodies FormLayout grid and adds the result at the top of a
 * BorderLayout. Which rows appear depends on flags read from the models' evo objects.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.Models.DrumModel;
import com.dorviza.dfs.grapholas.Gui.Models.PlatePanelModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DrumPlateUi extends JPanel {
	public MyComboPanel[] mcb;
	public DimensionTextPanel[] dtp;
	public JLabel lockLabel;
	public MyComboPanel[] dcp;
	MyCheckBox[] dcb;
	MyCheckBox[] pcb;
	DimensionTextPanel[] ddtp;
	DoubleValTextPanel[] dvtp;
	IntValTextPanel[] ivtp;
	public MyButton[] mbt;
	JComponent panel;
	public TextInputPanel tip;

	public DrumPlateUi(PlatePanelModel model, DrumModel drm) {
		this.setLayout(new BorderLayout());
		this.tip = new TextInputPanel(drm.tim);
		// A slot stays null wherever drm.cm holds null, so dcp can be partly filled.
		this.dcp = new MyComboPanel[4];

		int istart;
		// The same unit from drm.evo.def is passed to every drum combo panel.
		String unit = drm.evo.def.unit;
		for (istart = 0; istart < 4; ++istart) {
			if (drm.cm[istart] != null) {
				this.dcp[istart] = new MyComboPanel(drm.cm[istart], unit);
			}
		}

		this.mbt = new MyButton[1];

		for (istart = 0; istart < 1; ++istart) {
			this.mbt[istart] = new MyButton(drm.bm[istart]);
		}

		this.dcb = new MyCheckBox[1];

		for (istart = 0; istart < 1; ++istart) {
			this.dcb[istart] = new MyCheckBox(drm.sm[istart]);
		}

		this.pcb = new MyCheckBox[1];

		for (istart = 0; istart < 1; ++istart) {
			// Unlike dcb, this check box wraps the plate model's entry, not the drum model's.
			this.pcb[istart] = new MyCheckBox(model.sm[istart]);
		}

		this.ddtp = new DimensionTextPanel[1];

		for (istart = 0; istart < 1; ++istart) {
			this.ddtp[istart] = new DimensionTextPanel(drm.dm[istart]);
		}

		this.dvtp = new DoubleValTextPanel[1];

		for (istart = 0; istart < 1; ++istart) {
			this.dvtp[istart] = new DoubleValTextPanel(drm.tm[istart]);
		}

		this.ivtp = new IntValTextPanel[1];

		for (istart = 0; istart < 1; ++istart) {
			this.ivtp[istart] = new IntValTextPanel(drm.itm[istart]);
		}

		this.mcb = new MyComboPanel[1];

		for (istart = 0; istart < 1; ++istart) {
			this.mcb[istart] = new MyComboPanel(model.cm[istart]);
		}

		this.lockLabel = new JLabel(drm.lockLabel);
		this.dtp = new DimensionTextPanel[2];

		for (istart = 0; istart < 2; ++istart) {
			this.dtp[istart] = new DimensionTextPanel(model.dm[istart]);
		}

		// The layout must run last because doFormLayout reads the components from the fields set
		// above, not from the models.
		this.panel = this.doFormLayout(model, drm);
		this.add("North", this.panel);
	}

	public void refreshUi(PlatePanelModel pm, DrumModel dm) {
	}

	private JComponent doFormLayout(PlatePanelModel pm, DrumModel dm) {
		// Columns 3 and 8 take right-aligned labels, 5 and 10 the fields, 6 and 11 the units.
		// Content rows alternate with gap rows, so r1 steps by 2 to stay on content rows.
		FormLayout flayout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref", "p, 5dlu," +
				"p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu," + //6
				"p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu, " +
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
				"p, 3dlu,p, 3dlu");
		// Grouping columns 5 and 10 gives both field columns the same width.
		flayout.setColumnGroups(new int[][]{new int[]{5, 10}});
		PanelBuilder builder = new PanelBuilder(flayout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int r1 = 1;
		builder.addSeparator(dm.drumLabel, cc.xyw(1, r1, 11));
		r1 += 2;
		System.out.println("DrumPlateUi() providesDrumParameter="+pm.evo.providesDrumParameter);
		// When the drum parameter is provided, dcp[0] is added without checking drm.cm[0].
		// Otherwise it is added only if that entry exists.
		if (!pm.evo.providesDrumParameter) {
			if (dm.cm[0]!=null) {
				builder.add(this.dcp[0].la, cc.xy(3, r1));
				builder.add(this.dcp[0].combo, cc.xy(5, r1));
			} 
		} else {
			builder.add(this.dcp[0].la, cc.xy(3, r1));
			builder.add(this.dcp[0].combo, cc.xy(5, r1));
		}

		r1 += 2;
		builder.add(this.ddtp[0].la, cc.xy(3, r1));
		builder.add(this.ddtp[0].ptf, cc.xy(5, r1));
		builder.add(this.ddtp[0].uni, cc.xy(6, r1));
		builder.add(this.lockLabel, cc.xy(8, r1));
		r1 += 2;
		builder.add(this.ivtp[0].la, cc.xy(3, r1));
		builder.add(this.ivtp[0].ptf, cc.xy(5, r1));
		builder.add(this.ivtp[0].uni, cc.xy(6, r1));
		builder.add(this.dvtp[0].la, cc.xy(8, r1));
		builder.add(this.dvtp[0].ptf, cc.xy(10, r1));
		builder.add(this.dvtp[0].uni, cc.xy(11, r1));
		r1 += 2;
		builder.addSeparator(pm.plateLabel, cc.xyw(1, r1, 11));
		r1 += 2;
		// A suiteNo of 7 removes the plate choice row and its row step.
		boolean film = pm.evo.suiteNo == 7;
		if (!film) {
			// The plate combo shows only when the drum parameter is not provided and getDevIndex()
			// is negative. For example, with providesDrumParameter false and index 2, the partial
			// check box shows instead, and only if allowPartial is set.
			if (!pm.evo.providesDrumParameter & pm.evo.getDevIndex() < 0) {
				builder.add(this.mcb[0].la, cc.xy(3, r1));
				builder.add(this.mcb[0].combo, cc.xy(5, r1));
			} else if (dm.evo.def.allowPartial) {
				builder.add(this.pcb[0], cc.xy(5, r1));
			}

			// The row advances even when neither control was added, which leaves an empty row.
			r1 += 2;
		}

		builder.add(this.dtp[0].la, cc.xy(3, r1));
		builder.add(this.dtp[0].ptf, cc.xy(5, r1));
		builder.add(this.dtp[0].uni, cc.xy(6, r1));
		// Only the second plate dimension field has listenToFocusLost cleared. The first keeps its
		// setting.
		this.dtp[1].ptf.listenToFocusLost = false;
		builder.add(this.dtp[1].la, cc.xy(8, r1));
		builder.add(this.dtp[1].ptf, cc.xy(10, r1));
		builder.add(this.dtp[1].uni, cc.xy(11, r1));
		// The support section needs suiteNo other than 6 or 7 and hasPreMount set, and it uses
		// dcp[1] to dcp[3] with their units.
		if (dm.evo.suiteNo != 6 && dm.evo.suiteNo != 7 && dm.evo.hasPreMount) {
			r1 += 2;
			builder.addSeparator(dm.suppLabel, cc.xyw(1, r1, 11));
			r1 += 2;
			builder.add(this.dcp[1].la, cc.xy(3, r1));
			builder.add(this.dcp[1].combo, cc.xy(5, r1));
			builder.add(this.dcp[1].uni, cc.xy(6, r1));
			builder.add(this.dcp[2].la, cc.xy(8, r1));
			builder.add(this.dcp[2].combo, cc.xy(10, r1));
			builder.add(this.dcp[2].uni, cc.xy(11, r1));
			r1 += 2;
			builder.add(this.dcp[3].la, cc.xy(3, r1));
			builder.add(this.dcp[3].combo, cc.xy(5, r1));
			builder.add(this.dcp[3].uni, cc.xy(6, r1));
			if (!film && !dm.evo.ppSo && dm.evo.hasPreMount && dm.evo.def.allowPMEdit) {
				builder.add(this.mbt[0], cc.xy(10, r1));
			}
		}

		// With every optional section shown, the last row used is 23, which is inside the 38 rows
		// declared.
		r1 += 2;
		builder.addSeparator(dm.workLabel, cc.xyw(1, r1, 11));
		r1 += 2;
		// The text input label spans six columns, from 5 through 10.
		builder.add(this.tip.la, cc.xyw(5, r1, 6));
		return builder.getPanel();
	}
}

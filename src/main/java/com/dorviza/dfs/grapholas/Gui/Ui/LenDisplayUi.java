/*
 * Builds a Swing panel from a LenDisplayModel with four dimension displays, a line-count input,
 * two position fields and optional overlay controls. The constructor wraps each model entry in a
 * component at the same index. doFormLayout then places them in a JGoodies form, choosing rows by
 * flags in ldm.evo.dProp and ldm.evo.def, so some components are built but never added.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionDisplay;
import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Models.LenDisplayModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LenDisplayUi extends JPanel{
	MyComboPanel mcp[];
	public DimensionTextPanel dtp[];
	DimensionDisplay ddis[];
	MyCheckBox mcb[];
	MyButton mbt[];
	LinecountInputPanel mtf;
	public LenDisplayUi(LenDisplayModel ldm){
		setLayout(new BorderLayout());
		
		mcp = new MyComboPanel[2];
		for (int i = 0; i < mcp.length; i++) {
			mcp[i] = new MyComboPanel(ldm.cm[i]);
		}
		dtp = new DimensionTextPanel[2];
		for (int i = 0; i < dtp.length; i++) {
			dtp[i] = new DimensionTextPanel(ldm.dm[i]);
		}
		mcb = new MyCheckBox[2];
		for (int i = 0; i < mcb.length; i++) {
			mcb[i] = new MyCheckBox(ldm.sm[i]);
		}
		ddis = new DimensionDisplay[4];
		for (int i = 0; i < ddis.length; i++) {
			ddis[i] = new DimensionDisplay(ldm.ddm[i]);
		}
		mbt = new MyButton[3];
		for (int i = 0; i < mbt.length; i++) {
			mbt[i] = new MyButton(ldm.bm[i]);
		}
		// With enableAll off, stateChanged no longer touches mtf's label or unit; only the panel's
		// own enabled flag follows the model.
		mtf = new LinecountInputPanel(ldm.tm);
		
		mtf.setEnableAll(false);
		add(BorderLayout.NORTH, doFormLayout(ldm));
	}
	// JGoodies form layout
	private JComponent doFormLayout(LenDisplayModel ldm){
		// Fifteen content rows on odd numbers up to 29. A 5dlu gap follows rows 1, 13 and 23 and a
		// 3dlu gap the others.
		FormLayout for1 = new FormLayout(
				"left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref",
				  "p, 5dlu,"
				+  "p, 3dlu,"
				+  "p, 3dlu,"
				+  "p, 3dlu,"
				+  "p, 3dlu,"
				+  "p, 3dlu,"
				
				+  "p, 5dlu,"
				+  "p, 3dlu," 
				+  "p, 3dlu,"
				+  "p, 3dlu,"
				+  "p, 3dlu,"
				
				+ "p, 5dlu, "
				+ "p, 3dlu, "
				+ "p, 3dlu, "
				+ "p, 3dlu");
		
		for1.setColumnGroups(new int[][] { { 5,10}});
		PanelBuilder bui1 = new PanelBuilder(for1);
		bui1.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row=1;
		// Separators here span all 11 columns.
		bui1.addSeparator(ldm.imageLabel, cc.xyw(1, row, 11));
		row += 2;
		// The combo spans columns 3 to 8 and has no label.
		bui1.add(mcp[0].combo,cc.xyw(3, row, 6));
		row += 2;
		bui1.add(ddis[0].la,cc.xy(3, row));
		bui1.add(ddis[0].value,cc.xy(5, row));
		bui1.add(ddis[0].uni,cc.xy(6, row));
		bui1.add(ddis[2].la,cc.xy(8, row));
		bui1.add(ddis[2].value,cc.xy(10, row));
		bui1.add(ddis[2].uni,cc.xy(11, row));

		row += 2;
		bui1.add(ddis[1].la,cc.xy(3, row));
		bui1.add(ddis[1].value,cc.xy(5, row));
		bui1.add(ddis[1].uni,cc.xy(6, row));
		bui1.add(ddis[3].la,cc.xy(8, row));
		bui1.add(ddis[3].value,cc.xy(10, row));
		bui1.add(ddis[3].uni,cc.xy(11, row));

		row += 2;
		// The title is the label text read at layout time; the separator keeps it afterwards.
		bui1.addSeparator(mtf.la.getText(), cc.xyw(1, row, 11));
		
		row += 2;
		// The non-short-circuit | and & evaluate every flag. In test mode with quality or
		// resolution switching on, combo mcp[1] is shown. Otherwise doQuality alone shows the
		// line-count field. Example: doQuality false, doResSwitch true, test mode false picks
		// neither branch, and row 11 stays empty.
		if((ldm.evo.dProp.doQuality | ldm.evo.dProp.doResSwitch) & ldm.evo.dProp.ABS_TestMode){
			bui1.add(mcp[1].la,cc.xy(3, row));
			bui1.add(mcp[1].combo,cc.xy(5, row));
		}else if(ldm.evo.dProp.doQuality){
			bui1.add(mtf.la,cc.xy(3, row));
			bui1.add(mtf.ptf,cc.xy(5, row));
			bui1.add(mtf.uni,cc.xy(6, row));
			
			// Only this branch advances row, pushing later sections down one content row. With
			// this branch and overlay on, the overlay buttons land on row 25, otherwise 23.
			row += 2;
			if(ldm.evo.def.allowTestform){
				bui1.add(mcb[0],cc.xy(5, row));
			}
		}
		
		row += 2;
		bui1.addSeparator(ldm.posLabel, cc.xyw(1, row, 11));
		row += 2;
		bui1.add(dtp[0].la,cc.xy(3, row));
		bui1.add(dtp[0].ptf,cc.xy(5, row));
		bui1.add(dtp[0].uni,cc.xy(6, row));
		bui1.add(dtp[1].la,cc.xy(8, row));
		bui1.add(dtp[1].ptf,cc.xy(10, row));
		bui1.add(dtp[1].uni,cc.xy(11, row));
		
		row += 2;
		bui1.add(mbt[0],cc.xy(5, row));
		row += 2;
		
		// Overlay controls appear only when the definition allows them.
		if(ldm.evo.def.allowOverlay){
			bui1.addSeparator(ldm.overlayLabel, cc.xyw(1, row, 11));
			
			row += 2;
			bui1.add(mcb[1],cc.xy(5, row));
			row += 2;
			bui1.add(mbt[1],cc.xy(5, row));
			bui1.add(mbt[2],cc.xy(10, row));
		}

		return bui1.getPanel();
		
	}
	
}

/*
 * Builds a Swing settings panel from an XLDataModel. The constructor wraps the model's combo,
 * dimension and switch entries in matching components, then lays a fixed subset of them out in a
 * two-section JGoodies form placed at the top of a BorderLayout. The component arrays must be
 * filled before the layout step, because the form picks components by fixed index.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Models.XLDataModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class KongsBergUI extends JPanel {
	MyComboPanel mcp[];
	DimensionTextPanel dtp[];
	MyCheckBox mcb[];
	DirSelectionPanel dsp;
	public KongsBergUI(final XLDataModel xdm){
		setLayout(new BorderLayout());
		
		// Each component takes the model entry at the same index, so the model arrays cm, dm and
		// sm need at least 4, 7 and 10 entries; shorter arrays make these loops throw
		// ArrayIndexOutOfBoundsException.
		mcp = new MyComboPanel[4];
		for (int i = 0; i < mcp.length; i++) {
			mcp[i] = new MyComboPanel(xdm.cm[i]);
		}
		dtp = new DimensionTextPanel[7];
		for (int i = 0; i < dtp.length; i++) {
			dtp[i] = new DimensionTextPanel(xdm.dm[i]);
		}
		mcb = new MyCheckBox[10];
		for (int i = 0; i < mcb.length; i++) {
			mcb[i] = new MyCheckBox(xdm.sm[i]);
		}
		// Runs last because the form reads the arrays built above.
		doMyLayout(xdm);
				
	}
	private void doMyLayout(XLDataModel xdm){
		add(BorderLayout.NORTH,getAlternateUI(xdm));
	}
	// Alternate UI built with a JGoodies FormLayout
	private JComponent getAlternateUI(XLDataModel xdm){
		// Column 1 is a gutter; columns 3, 5, 6 and 8, 10, 11 form two label/field/unit groups.
		// Rows alternate a pref row with a 3dlu gap, so content sits on odd rows and each step
		// adds 2 to row.
		FormLayout for1 = new FormLayout(
				"left:pref,15dlu,r:pref,3dlu,pref,pref,6dlu,r:pref,3dlu,pref,pref",
				"p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu");
		// Grouping columns 5 and 10 gives both field columns the same width.
		for1.setColumnGroups(new int[][] { { 5,10}});
		PanelBuilder bui1 = new PanelBuilder(for1);
		bui1.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row = 1;
		// The separator spans columns 1 to 10, stopping before the last unit column.
		bui1.addSeparator(xdm.basicText, cc.xyw(1, row, 10));
		row += 2;
		bui1.add(mcp[3].la,cc.xy(3, row));
		bui1.add(mcp[3].combo,cc.xy(5, row));
		row += 2;
		bui1.add(dtp[5].la,cc.xy(3, row));
		bui1.add(dtp[5].ptf,cc.xy(5, row));
		bui1.add(dtp[5].uni,cc.xy(6, row));
		bui1.add(dtp[6].la,cc.xy(8, row));
		bui1.add(dtp[6].ptf,cc.xy(10, row));
		bui1.add(dtp[6].uni,cc.xy(11, row));
		row += 2;
		bui1.add(dtp[1].la,cc.xy(3, row));
		bui1.add(dtp[1].ptf,cc.xy(5, row));
		bui1.add(dtp[1].uni,cc.xy(6, row));
		bui1.add(dtp[2].la,cc.xy(8, row));
		bui1.add(dtp[2].ptf,cc.xy(10, row));
		bui1.add(dtp[2].uni,cc.xy(11, row));
		row += 2;
		bui1.add(dtp[0].la,cc.xy(3, row));
		bui1.add(dtp[0].ptf,cc.xy(5, row));
		bui1.add(dtp[0].uni,cc.xy(6, row));

		// Checkboxes go straight into the field columns 5 and 10, with no label in column 3.
		row += 2;
		bui1.add(mcb[8],cc.xy(5, row));
		bui1.add(mcb[2],cc.xy(10, row));

		row += 2;
		bui1.add(mcb[6],cc.xy(5, row));
		bui1.add(mcb[7],cc.xy(10, row));
				
		row += 2;
		// The second section starts at row 17; the last content row used is 25, within the 28 rows
		// the spec defines.
		bui1.addSeparator(xdm.text, cc.xyw(1, row, 10));
		row += 2;

		
		bui1.add(mcp[0].la,cc.xy(3, row));
		bui1.add(mcp[0].combo,cc.xy(5, row));
		bui1.add(mcp[2].la,cc.xy(8, row));
		bui1.add(mcp[2].combo,cc.xy(10, row));
		row += 2;
		bui1.add(dtp[4].la,cc.xy(3, row));
		bui1.add(dtp[4].ptf,cc.xy(5, row));
		bui1.add(dtp[4].uni,cc.xy(6, row));
		bui1.add(dtp[3].la,cc.xy(8, row));
		bui1.add(dtp[3].ptf,cc.xy(10, row));
		bui1.add(dtp[3].uni,cc.xy(11, row));
		row += 2;
		bui1.add(mcp[1].la,cc.xy(3, row));
		bui1.add(mcp[1].combo,cc.xy(5, row));
		row += 2;
		bui1.add(mcb[0],cc.xy(5, row));
		bui1.add(mcb[1],cc.xy(10, row));

		row += 2;
		bui1.add(mcb[5],cc.xy(5, row));
		bui1.add(mcb[4],cc.xy(10, row));


		// FormLayout rejects a cell past its grid, so more content rows require the row spec to be
		// lengthened.
		return bui1.getPanel();
		
	}
	
}

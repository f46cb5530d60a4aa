/*
 * Lays out one combo box and four check boxes backed by a PatcherDataModel on a JGoodies form
 * placed at the top of the panel. The constructor builds the components from pdm.cm[0] and
 * pdm.sm[0..3] first, because getAlternateUI only places components that already exist, under two
 * separators.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Models.PatcherDataModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PatchPropUi extends JPanel {
	MyComboPanel[] mcp;	
	DimensionTextPanel[] dtp;
	MyCheckBox[] mcb;
	
	public PatchPropUi(PatcherDataModel pdm){
		setLayout(new BorderLayout());
		mcp = new MyComboPanel[1];
		for(int x=0; x<1;x++){
			mcp[x] = new MyComboPanel(pdm.cm[x]);
		}
		// pdm.sm needs at least four entries for this loop.
		mcb = new MyCheckBox[4];
		for(int x=0; x<4;x++){
			mcb[x] = new MyCheckBox(pdm.sm[x]);
		}
		doMyLayout(pdm);
	}
	
	private void doMyLayout(PatcherDataModel pdm){
		add("North", getAlternateUI(pdm));
	}
	
	private JComponent getAlternateUI(PatcherDataModel pdm)	{
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref",
				"p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p,3dlu, p");
		
		// Columns 5 and 10 share one width, so the check boxes placed in them line up in two even
		// columns.
		layout.setColumnGroups(new int[][]{{5, 10}});
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		
		CellConstraints cc = new CellConstraints();

		// y advances by 2 for each content row. The first separator is on row 1, the combo on row
		// 3, mcb[3] on row 5 and the second separator on row 7. Row 9 is passed over, mcb[0] lands
		// on row 11, and mcb[1] and mcb[2] share row 13.
		int y = 1; 
		builder.addSeparator(pdm.basicText,cc.xyw(1,y,11)); y= y+2;
		builder.add(mcp[0].la,cc.xy(8,y));
		builder.add(mcp[0].combo,cc.xy(10,y));

		y= y+2; 
		builder.add(mcb[3], cc.xy(5, y));
		
		y= y+2; 
		builder.addSeparator(pdm.macroFlex,cc.xyw(1,y,11)); 
		y= y+2;
		
		y= y+2; 
		builder.add(mcb[0], cc.xy(10,y)); 
		y= y+2;  
		builder.add(mcb[1], cc.xy(5, y)); builder.add(mcb[2], cc.xy(10,y));

		return builder.getPanel();
	}
	
}

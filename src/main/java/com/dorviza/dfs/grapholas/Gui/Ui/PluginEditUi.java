/*
 * Shows two dimension fields backed by a PluginEditModel, under a title separator and a second
 * separator whose text comes from mdm.evo.blang. Each field contributes three parts, placed in
 * columns 3, 5 and 6 of a JGoodies form that is added at the top of the panel.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Gui.Models.PluginEditModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PluginEditUi extends JPanel {
	DimensionTextPanel[] dtp;
	
	public PluginEditUi(PluginEditModel mdm){
		setLayout(new BorderLayout());
		// mdm.dm must hold at least two entries for this loop.
		dtp = new DimensionTextPanel[2];
		for(int x=0; x<2;x++){
			dtp[x] = new DimensionTextPanel(mdm.dm[x]);
		}
		doMyLayout(mdm);
	}
	
	private void doMyLayout(PluginEditModel mdm){
		add("North", getAlternateUI(mdm));
	}
	
	private JComponent getAlternateUI(PluginEditModel mdm)	{
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 3dlu, pref",
				"p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu");
		// Columns 5 and 10 of the form share one width.
		layout.setColumnGroups(new int[][]{{5, 10}});
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		
		int y = 1; 
		builder.addSeparator(mdm.titleText,cc.xyw(1,y,11)); y= y+2;
		builder.addSeparator(mdm.evo.blang.getText(968),cc.xyw(1, y, 11)); y=y+2;
		
		// dtp[1] is placed first, on row 5, and dtp[0] goes below it on row 7. The display order
		// is therefore the reverse of the model order.
		int x = 1; 
		builder.add(dtp[x].la, cc.xy(3, y)); 
		builder.add(dtp[x].ptf, cc.xy(5, y));
		builder.add(dtp[x].uni,cc.xy(6,y)); 
		
		x = 0;
		y= y+2; 
		builder.add(dtp[x].la, cc.xy(3, y)); 
		builder.add(dtp[x].ptf, cc.xy(5, y));
		builder.add(dtp[x].uni,cc.xy(6,y));
		
		return builder.getPanel();
	}
	
	
}

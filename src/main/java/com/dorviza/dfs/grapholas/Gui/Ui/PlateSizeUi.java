/*
 * Shows one combo box above two dimension fields, all backed by a PlatePanelModel. The constructor
 * builds the components from model.cm[0] and model.dm[0..1] before doMyLayout adds them.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Models.PlatePanelModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PlateSizeUi extends JPanel {
	MyComboPanel[] mcb;	
	DimensionTextPanel[] dtp;
	
	public PlateSizeUi(PlatePanelModel model){
		setLayout(new BorderLayout());
		mcb = new MyComboPanel[1];
		for(int x=0; x<1;x++){
			mcb[x] = new MyComboPanel(model.cm[x]);
		}
		dtp = new DimensionTextPanel[2];
		for(int x=0; x<2;x++){
			dtp[x] = new DimensionTextPanel(model.dm[x]);
		}
		doMyLayout(model);
	}
	
	private void doMyLayout(PlatePanelModel model){
		setLayout(new BorderLayout());
		JPanel top = new JPanel(); 
		top.add(mcb[0]);
		// A plain JPanel uses FlowLayout by default, so the two fields sit side by side in one
		// row.
		JPanel bottom = new JPanel(); 
		bottom.add(dtp[0]);
		bottom.add(dtp[1]);
		add("North", top);
		add("South", bottom);
	}
}

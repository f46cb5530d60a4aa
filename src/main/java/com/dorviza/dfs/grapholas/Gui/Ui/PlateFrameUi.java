/*
 * Shows five dimension fields and one check box from a FramePanelModel. The first four sit in a
 * 2-by-2 grid at the top, and the fifth sits beside the check box at the bottom.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Gui.Models.FramePanelModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class PlateFrameUi extends JPanel {
	MyCheckBox[] mcb;	
	DimensionTextPanel[] dtp;
	
	public PlateFrameUi(FramePanelModel model){
		setLayout(new BorderLayout());
		
		mcb = new MyCheckBox[1];
		for(int x=0; x<1;x++){
			mcb[x] = new MyCheckBox(model.sm[x]);
		}
		
		// model.dm must hold at least five entries; index 4 goes to the bottom row.
		dtp = new DimensionTextPanel[5];
		for(int x=0; x<5;x++){
			dtp[x] = new DimensionTextPanel(model.dm[x]);
		}
		doMyLayout(model);
	}
	
	private void doMyLayout(FramePanelModel model){
		setLayout(new BorderLayout());
		JPanel top = new JPanel(); 
		// GridLayout fills row by row, so dtp[0] and dtp[1] form the first row and dtp[2] and
		// dtp[3] the second.
		top.setLayout(new GridLayout(2,2));
		top.add(dtp[0]);
		top.add(dtp[1]);
		top.add(dtp[2]);
		top.add(dtp[3]);
		JPanel bottom = new JPanel();
		bottom.add(dtp[4]);
		bottom.add(mcb[0]);
		
		add("North", top);
		add("South", bottom);
	}
	
	
}

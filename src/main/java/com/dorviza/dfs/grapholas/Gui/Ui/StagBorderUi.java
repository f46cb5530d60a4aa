/*
 * Lays out a form for four dimension fields over a row of two buttons. The constructor only wraps
 * the model's dimension and button models in components and sets a 4-pixel empty border. Nothing
 * is added to this panel itself; callers get the visible panel from getUi, which stacks
 * addUiComponents above addExitComponents in a BorderLayout.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Gui.Models.StagBorderModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class StagBorderUi extends JPanel {
	
public DimensionTextPanel[] dtp;
public MyButton[] mbt;
Dimension  minSize;
	
	public StagBorderUi(StagBorderModel model) {
		
		int b = 4;
		setBorder(BorderFactory.createEmptyBorder(b, b, b, b));
		
		// Requires model.dm to hold at least 4 entries and model.bm at least 2.
		dtp = new DimensionTextPanel[4];
		for(int i = 0; i < 4; i++) {
			dtp[i] = new DimensionTextPanel(model.dm[i]);
		}
		
		mbt = new MyButton[2];
		for(int i = 0; i < 2; i++) {
			mbt[i] = new MyButton(model.bm[i]);
		}

	}
	
	public JPanel getUi(StagBorderModel model) {
		
		JPanel p  = new JPanel();
		p.setLayout(new BorderLayout());
		p.add("North",addUiComponents(model));
		p.add("South",addExitComponents(model));
		
		return(p);
	}
	
	public JPanel addExitComponents(StagBorderModel model) {
		
		JPanel p  = new JPanel();
		p.add(mbt[0]);
		p.add(mbt[1]);
		return(p);
	}
	
	/**
	 * Each DimensionTextPanel is split into its label, text field and unit parts in columns 1, 3
	 * and 5, so fields line up across rows.
	 */
	public JComponent addUiComponents(StagBorderModel model) {
		
		JComponent jc;
		FormLayout layout=null;
		layout = new FormLayout(
	       		"left:pref,15dlu,r:pref,3dlu,pref,",     //Koloone
	       		"p, 5dlu, p, 5dlu, p, 5dlu, p, 15dlu, p, 5dlu"   //Vrstice
	        );
	        PanelBuilder builder = new PanelBuilder(layout);
	        builder.setDefaultDialogBorder();
	        CellConstraints cc = new CellConstraints();
	        int nr=1;
	        
	        builder.add(dtp[0].la, cc.xy(1, nr));
	        builder.add(dtp[0].ptf, cc.xy(3, nr));
	        builder.add(dtp[0].uni, cc.xy(5, nr));

	        nr+=2; 
	        builder.add(dtp[1].la, cc.xy(1, nr));
	        builder.add(dtp[1].ptf, cc.xy(3, nr));
	        builder.add(dtp[1].uni, cc.xy(5, nr));

	        // dtp[3] is placed before dtp[2], so dtp[2] sits on row 7, above the wider gap.
	        nr+=2; 
	        builder.add(dtp[3].la, cc.xy(1, nr));
	        builder.add(dtp[3].ptf, cc.xy(3, nr));
	        builder.add(dtp[3].uni, cc.xy(5, nr));
	        
	        nr+=2;
	        builder.add(dtp[2].la, cc.xy(1, nr));
	        builder.add(dtp[2].ptf, cc.xy(3, nr));
	        builder.add(dtp[2].uni, cc.xy(5, nr));
	        
	        jc=builder.getPanel();
	        
	        return(jc);
	}
}

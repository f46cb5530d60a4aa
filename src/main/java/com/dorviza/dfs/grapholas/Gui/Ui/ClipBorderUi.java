/*
 * Builds a form for two size fields and three buttons, each bound to the matching entry of a
 * ClipBorderModel. The constructor creates the widgets once; getUi then puts the field form above
 * the button row, so it relies on the arrays the constructor filled.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Gui.Models.ClipBorderModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ClipBorderUi extends JPanel {


	public DimensionTextPanel[] dtp;
	public MyButton[] mbt;
	Dimension minSize;
	
	
	/**
	 * The model must offer at least two dm and three bm entries, or these loops fail with an index
	 * error.
	 */
	public ClipBorderUi(ClipBorderModel model) {
		int b = 4;
		setBorder( BorderFactory.createEmptyBorder(b, b, b, b));
		// one panel per size field of the model
		dtp = new DimensionTextPanel[2];
		for(int n = 0; n < 2; n++) {
			dtp[n] = new DimensionTextPanel(model.dm[n]);
		}
		// one button per button model
		mbt = new MyButton[3];
		for(int n=0; n < 3; n++) {
			mbt[n] = new MyButton(model.bm[n]);
		}
	}
	
	
	public JPanel getUi(ClipBorderModel model) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add("North", addUiComponents(model));
		p.add("South", addExitComponents(model));
		return p;
	}
	
	
	public JPanel addExitComponents(ClipBorderModel model) {
		JPanel p = new JPanel();
		// Buttons are placed in the order 0, 2, 1, not in array order.
		p.add(mbt[0]);
		p.add(mbt[2]);
		p.add(mbt[1]);
		return p;
	}
	

	public JComponent addUiComponents( ClipBorderModel model) {
		FormLayout layout = null;
		
		// Columns are label, gap, right-aligned field, gap, unit; only rows 1 and 3 of the ten row
		// specs get components.
		layout = new FormLayout( "left:pref,15dlu,r:pref,3dlu,pref,",
			      	"p, 5dlu, p, 5dlu, p, 5dlu, p, 15dlu, p, 5dlu");
		
		// Work with the JGoodies PanelBuilder
		PanelBuilder builder = new PanelBuilder( layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row = 1;
		builder.add(dtp[0].la,  cc.xy( 1, row)); 
		builder.add(dtp[0].ptf, cc.xy( 3, row));
		builder.add(dtp[0].uni, cc.xy( 5, row));
		row = row + 2;                                                 
		builder.add(dtp[1].la,  cc.xy( 1, row));	
		builder.add(dtp[1].ptf, cc.xy( 3, row));
		builder.add(dtp[1].uni, cc.xy( 5, row));

		return builder.getPanel();
	}
	

}

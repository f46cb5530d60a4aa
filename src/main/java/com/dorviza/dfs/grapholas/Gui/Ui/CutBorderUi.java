/*
 * Builds a Swing form from a CutBorderModel. The constructor wraps two dimension models and three
 * button models in components. getUi then returns a new panel with the two dimension rows and the
 * third button on top, and the first two buttons in a row below. This object only holds those
 * components and a 4-pixel empty border; the returned panel is a separate container.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Gui.Models.CutBorderModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CutBorderUi extends JPanel {

	
	public DimensionTextPanel[] dtp;
	public MyButton[] mbt;
	Dimension minSize;
	/**
	 * The loops need gdm.dm to hold at least two entries and gdm.bm at least three, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public CutBorderUi(CutBorderModel gdm){
		int border = 4;
		this.setBorder(BorderFactory.createEmptyBorder(border,border,border,border));
		dtp = new DimensionTextPanel[2];
		for(int i=0; i<dtp.length; i++){
			dtp[i] = new DimensionTextPanel(gdm.dm[i]);
		}
		mbt = new MyButton[3];
		for(int i=0; i<mbt.length; i++){
			mbt[i] = new MyButton(gdm.bm[i]);
		}
	}
	
	
	public JPanel getUi(CutBorderModel gdm){
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(BorderLayout.NORTH, addUiComponents(gdm));
		p.add(BorderLayout.SOUTH, addExitComponents(gdm));
		return p;
	}

	
	public JPanel addExitComponents(CutBorderModel gdm) {
		JPanel p2 = new JPanel();
		p2.add(mbt[0]);
		p2.add(mbt[1]);
		return p2;
	}

	
	public JComponent addUiComponents(CutBorderModel gdm) {
		FormLayout layout = new FormLayout("left:pref,15dlu,"+
											"r:pref,3dlu,"+
											"pref,",
											"p, 5dlu, " +
											"p, 15dlu, " +
											"p, 5dlu, " +
											"p, 5dlu, " +
											"p, 5dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		
		int row = 1;
		// Columns 1, 3 and 5 take label, field and unit. The second dimension comes first, on row
		// 1, then the first dimension on row 3 and the third button on row 5.
		builder.add(dtp[1].la, cc.xy(1, row));
		builder.add(dtp[1].ptf, cc.xy(3, row));
		builder.add(dtp[1].uni, cc.xy(5, row));
		
		row +=2;
		builder.add(dtp[0].la, cc.xy(1, row));
		builder.add(dtp[0].ptf, cc.xy(3, row));
		builder.add(dtp[0].uni, cc.xy(5, row));
		
		row +=2;
		builder.add(mbt[2], cc.xy(1, row));
		
		return builder.getPanel();
	}

}

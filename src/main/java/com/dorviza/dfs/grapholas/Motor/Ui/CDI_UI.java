/*
 * Places a menu strip of height hmenu across the top of a panel sized to HawkLandF.dimRaw, with
 * model.md.ui directly below it at HawkLandF.dim size.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;

import java.awt.Dimension;

import javax.swing.JPanel;

public class CDI_UI extends JPanel{
	private static final long serialVersionUID = 97624323232L;
	Dimension size=HawkLandF.dimRaw;
	JPanel menu;

	public CDI_UI(ExposeModel model) {

		setSize(size);
		setMinimumSize(size);
		setPreferredSize(size);
		setLayout(null);
	
		menu= new JPanel();
		menu.setLayout(null);
		Dimension md=new Dimension(size.width, model.hlf.hmenu);
		menu.setBounds(0,0 , md.width, md.height);
		
	
		menu.setBackground(model.hlf.menuBGcolor);
		
		
		
		add(menu);
		Dimension d=new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		model.md.ui.setBounds(0, model.hlf.hmenu, d.width, d.height);
		// Adding md.ui here takes it out of any container it was in before, because a Swing
		// component has only one parent.
		add(model.md.ui);
		
	}
	
}

/*
 * Builds the top-level screen: a menu strip lf.hmenu high across the full width, with the
 * Exposer's uih panel placed directly below it at HawkLandF.dim size. Both are absolutely
 * positioned in a null layout.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Exposer;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;

import java.awt.Dimension;

import javax.swing.JPanel;

public class XPS_UI extends JPanel {

	private static final long serialVersionUID = 130941470637252401L;
	Dimension size=HawkLandF.dimRaw; 
	
	JPanel menu; 
	public XPS_UI (Exposer g) {
		
		setSize(size); 
		setMinimumSize(size); 
		setPreferredSize(size);
		setLayout(null); 
		menu=new JPanel(); 
		menu.setLayout(null); 
		Dimension md=new Dimension(size.width,g.modelh.lf.hmenu);
		menu.setBounds(0,0,md.width,md.height); 
		menu.setBackground(g.modelh.lf.menuBGcolor); 


		
		// The HawkMenuBar fills the menu panel and is stored on g.uih, so uih holds it before uih
		// itself is added.
		g.uih.menu=new HawkMenuBar(menu,g.def.showClock,g.def.h24,g.modelh.lf,g.modelh.mbt,g.modelh.lf.fonts,g.uih); 	
		add(menu); 
		
		Dimension d=new Dimension (HawkLandF.dim.width,HawkLandF.dim.height); 
		g.uih.setBounds(0,
							g.modelh.lf.hmenu,
							d.width,
							d.height
										 );
		
		add(g.uih); 
	}
	
}

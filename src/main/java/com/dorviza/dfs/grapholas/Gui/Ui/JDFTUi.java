/*
 * Builds a toolbar panel from a JDFTableModel. Three push buttons, one toggle button and one
 * labelled text field are made from the model's button, toggle and text entries, sized for a
 * toolbar, and split across two toolbars inside the public toolBar panel.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyRadioPanel;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.JDFTable.JDFTableModel;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class JDFTUi {

	MyButton[] mbt;
	MyToggleButton[] mtb;
	DimensionTextPanel[] dtp;
	public MyComboPanel[] dcp;
	DoubleValTextPanel[] dvd;
	TextInputPanel mtm;
	MyRadioPanel mrp;
	
	Dimension minSize;
	
	public JPanel toolBar;
	public JPanel secondBar;
	
	JDFTableModel model;
	
	public JDFTUi( JDFTableModel model) {
		
		this.model = model;
		
		// Buttons are 30 by 20, and the text field is 80 wide with the same 20 height.
		Dimension pref = new Dimension( 30, 20);
		
		mtm = new TextInputPanel( model.tm[ 0]);
		GLF.setComponentSizeForToolbar( mtm.ptf, new Dimension( 80, pref.height));
		
		mbt = new MyButton[ 3];
		for( int n = 0; n < mbt.length; n++) {
			mbt[ n] = new MyButton( model.bm[ n]);
			GLF.propertiesButtonForToolbar( mbt[ n], 0);
			GLF.setComponentSizeForToolbar( mbt[ n], new Dimension( pref.width, pref.height));
			mbt[ n].setContentAreaFilled( false);
		}
		
		mtb = new MyToggleButton[ 1];
		for( int n = 0; n < mtb.length; n++) {
			mtb[ n] = new MyToggleButton( model.sm[ n]);
			GLF.propertiesButtonForToolbar( mtb[ n], 0);
			GLF.setComponentSizeForToolbar( mtb[ n], new Dimension( pref.width, pref.height));
			mtb[ n].setContentAreaFilled( false);
		}

		// This must come after the loops, since the layout reads mbt, mtb and mtm.
		toolBar = doAlternateBarLayout( model);
	}

	/**
	 * The left toolbar sits at its preferred width and the right one takes the remaining width,
	 * with 10-pixel struts between items. Calling this again moves the same buttons into the new
	 * panel, because a Swing component can have only one parent.
	 */
	public JPanel doAlternateBarLayout(JDFTableModel model) {
		
		JPanel toolBar = new JPanel();
		
		JToolBar leftBar = model.evo.glf.EG_TToolbar(); 
		JToolBar rightBar = model.evo.glf.EG_TToolbar();
		
		int strut = 10;
		
		// LEFT toolbar part
		leftBar.add( mbt[ 0]);
		leftBar.add( Box.createHorizontalStrut( strut));
		leftBar.add( mbt[ 1]);
		leftBar.add( Box.createHorizontalStrut( strut));
		leftBar.add( mbt[ 2]);
		
		// RIGHT toolbar part
		rightBar.add( Box.createHorizontalStrut( strut));
		rightBar.add( mtm.la);
		rightBar.add( mtm.ptf);
		
		rightBar.add( Box.createHorizontalStrut( strut));
		rightBar.add( mtb[ 0]);
		rightBar.add( Box.createHorizontalStrut( strut));
		
		toolBar.setLayout( new BorderLayout());
		toolBar.setBorder( BorderFactory.createEmptyBorder());
		toolBar.add( "West", leftBar);
		toolBar.add( "Center", rightBar);
		
		return toolBar;
	}
}

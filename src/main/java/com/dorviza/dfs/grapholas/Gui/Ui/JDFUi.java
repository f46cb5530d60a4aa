/*
 * Status panel for a JDFStatusModel. The model's own component jsp goes at the top, and a one-row
 * form at the bottom holds a labelled text field and a dimension field with its unit, each made
 * from the first model entry.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.Models.JDFStatusModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JDFUi extends JPanel {

	DimensionTextPanel[] dtp;
	TextInputPanel[] mtf;
	
	public JDFUi( JDFStatusModel model) {
		
		dtp = new DimensionTextPanel[ 1];
		for( int n = 0; n < dtp.length; n++) {
			dtp[ n] = new DimensionTextPanel( model.dm[ n]);
		}
		
		mtf = new TextInputPanel[ 1];
		for( int n = 0; n < mtf.length; n++) {
			mtf[ n] = new TextInputPanel( model.tim[ n]);
		}
		doMyLayout( model);
	}
	
	private void doMyLayout( JDFStatusModel model) {

		setLayout( new BorderLayout());
		
		JComponent top = doFormLayout( model);
		
		
		this.add( "South", top);
		this.add( "North", model.jsp);
	}

	private JComponent doFormLayout( JDFStatusModel model) {
		
        // Uses the same eleven-column scheme as the frame and label form, with columns 5 and 10
        // equal in width. The text label and field go in columns 3 and 5, and the dimension label,
        // field and unit go in columns 8, 10 and 11. Only row 1 of the three declared rows is
        // used.
        FormLayout layout = new FormLayout(
                "left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref",        		
        		"p, 5dlu,p"
                  );     
        
        layout.setColumnGroups( new int[][] {{5, 10}});
        
        // Create a panel builder
        PanelBuilder builder = new PanelBuilder( layout);
        builder.setDefaultDialogBorder();      
        CellConstraints cc = new CellConstraints();

        int row = 1;
        
        builder.add( mtf[ 0].la, cc.xy( 3, row));
        builder.add( mtf[ 0].ptf, cc.xy( 5, row));
        builder.add( dtp[ 0].la, cc.xy( 8, row));
        builder.add( dtp[ 0].ptf, cc.xy( 10, row));
        builder.add( dtp[ 0].uni, cc.xy( 11, row));
        
        return builder.getPanel();
    }

}

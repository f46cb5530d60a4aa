/*
 * Builds a settings panel for frame and label options from two models. Each Swing component is
 * made from one model entry: five dimension fields and one checkbox come from the frame model, and
 * two checkboxes, one button and one combo come from the label model. doFormLayout then places
 * them on a JGoodies form grid. The frame rows are laid out in every case, but the label section
 * is added only when the label model allows labels. The finished form goes in the North slot of a
 * BorderLayout, so it keeps its preferred height.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Models.FramePanelModel;
import com.dorviza.dfs.grapholas.Gui.Models.LabelPanelModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Creates the GUI for the frame and label options.
 */
public class FrameLabelUi extends JPanel {

	public MyComboPanel[] mcp;
	MyCheckBox[] mcb;
	MyButton[] mbt;
	public MyCheckBox[] f_mcb;
	DimensionTextPanel[] dtp;
	
	/**
	 * Every component array must be filled before doFormLayout runs, because it reads them by
	 * index. Each loop expects its model array to hold at least as many entries as the size chosen
	 * here.
	 */
	public FrameLabelUi( LabelPanelModel ldm, FramePanelModel model)  {
		setLayout( new BorderLayout()); 
		mcp = new MyComboPanel[ 1];
		for( int n = 0; n < mcp.length; n++) {
			mcp[ n] = new MyComboPanel( ldm.cm[ n]);
		}
		mcb = new MyCheckBox[ 2];
		for( int n = 0; n < mcb.length; n++) {
			mcb[ n] = new MyCheckBox( ldm.sm[ n]);
		}
		mbt = new MyButton[ 1];
		for( int n = 0; n < mbt.length; n++) {
			mbt[ n] = new MyButton( ldm.bm[ n]);
		}
		f_mcb = new MyCheckBox[ 1];
		for( int n = 0; n < f_mcb.length; n++) {
			f_mcb[ n] = new MyCheckBox( model.sm[ n]);
		}
		dtp = new DimensionTextPanel[ 5];
		for( int n = 0; n < dtp.length; n++) {
			dtp[ n] = new DimensionTextPanel( model.dm[ n]);
		}

		add( "North",  doFormLayout( ldm, model));

		// for the frame option only show when we NOT force the crop marks
		f_mcb[0].setVisible( !ldm.evo.def.forceCropMarks);
	}
	
	/**
	 * There are eleven columns: a left column for separators, an indent, then two label/field/unit
	 * groups split by a 10dlu gap. Odd rows hold content and even rows are gaps, which is why row
	 * advances by 2. Any row used must lie within the 32 rows declared here.
	 */
	private JComponent doFormLayout( LabelPanelModel ldm, FramePanelModel model)
    {
		// GUI layout
        FormLayout layout = new FormLayout(
                "left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref",        		
        		"p, 5dlu,"    // frame separator
                   +"p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p," // dimensions
                   +" 5dlu,p," // label separator
                   +" 3dlu,p,"
                   + " 3dlu,p,"
                   + " 3dlu,p,"
                   + " 3dlu,p,"
                   + " 5dlu,"
                   + " p, 3dlu,"
                   + " p, 3dlu,"
                   + " p, 3dlu"
                );     
        
        // Columns 5 and 10 get the same width, so the value fields of both groups line up.
        layout.setColumnGroups( new int[][] {{5, 10}});
        
        // Create a panel builder
        PanelBuilder builder = new PanelBuilder( layout);
        builder.setDefaultDialogBorder();      
        CellConstraints cc = new CellConstraints();
        
        // FRAME
        int row = 1;
        
        // frame separator
        builder.addSeparator( model.frameLabel, cc.xyw( 1, row, 11));
        
        row += 2;   // 1+2
        
        // all dimensions
        builder.add( dtp[ 0].la, cc.xy( 3, row));
        builder.add( dtp[ 0].ptf, cc.xy( 5, row));
        builder.add( dtp[ 0].uni, cc.xy( 6, row));
        builder.add( dtp[ 1].la, cc.xy( 8, row));
        builder.add( dtp[ 1].ptf, cc.xy( 10, row));
        builder.add( dtp[ 1].uni, cc.xy( 11, row));
        
        row += 2;  // 3+2
        builder.add( dtp[ 2].la, cc.xy( 3, row));
        builder.add( dtp[ 2].ptf, cc.xy( 5, row));
        builder.add( dtp[ 2].uni, cc.xy( 6, row));
        builder.add( dtp[ 3].la, cc.xy( 8, row));
        builder.add( dtp[ 3].ptf, cc.xy( 10, row));
        builder.add( dtp[ 3].uni, cc.xy( 11, row));
        
        row += 2;   // 5+2
        builder.add( dtp[ 4].la, cc.xy( 3, row));
        builder.add( dtp[ 4].ptf, cc.xy( 5, row));
        builder.add( dtp[ 4].uni, cc.xy( 6, row));
        
        // frame option
        row += 2;  // 7+2
        // Spanning columns 5 to 9 lets the checkbox text run past the field column without
        // widening it.
        builder.add( f_mcb[ 0], cc.xyw( 5, row, 5));
        
        // When labels are not allowed, the label components are never added to the panel, though
        // their declared rows stay in the grid.
        if( ldm.canUseLabel) {
	        // LABEL
	        // separator line for Layout label
	        row += 2;
	        builder.addSeparator( ldm.labelLabel, cc.xyw( 1, row, 11));
	        
	        row += 2;
	        builder.add( mcb[ 0], cc.xyw( 5, row, 5));
	        
	        row += 2;
	        builder.add( mcb[ 1], cc.xyw( 5, row, 5));
	        
	        row += 2; 
	        builder.add( mbt[ 0], cc.xy( 5, row));
	        builder.add( mcp[ 0].la, cc.xy( 8, row));
	        builder.add( mcp[ 0].combo, cc.xy( 10, row));
	        row += 2;
        }
        return builder.getPanel();
    }

}

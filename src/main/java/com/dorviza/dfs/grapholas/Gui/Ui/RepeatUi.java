/*
 * Builds the repeat-settings form from a RepeatModel. The constructor wraps each model slot in an
 * editor component: one checkbox, four dimension fields, two integer fields and an optional combo.
 * doFormLayout then places these editors under three titled separators taken from the model. The
 * model arrays must hold at least as many entries as the loops read.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Models.RepeatModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class RepeatUi extends JPanel
{

	MyCheckBox[] mcb;
	MyComboPanel[] dcp;
	DimensionTextPanel[] dtp;
	IntValTextPanel[] itp;
	
	public RepeatUi(RepeatModel model)
	{
		setLayout(new BorderLayout());
		mcb = new MyCheckBox[1];
		for(int i=0; i<1; i++)mcb[i] = new MyCheckBox(model.sm[i]);		
		
		dtp = new DimensionTextPanel[4];
		for(int i=0; i<4; i++)dtp[i] = new DimensionTextPanel(model.dm[i]);		

		itp = new IntValTextPanel[2];
		for(int i=0; i<2; i++)itp[i] = new IntValTextPanel(model.im[i]);		

		dcp = new MyComboPanel[1];
		for(int i=0; i<1; i++)
		{
			// A null combo model leaves dcp[0] null, and doFormLayout then skips its label and
			// combo.
			if(model.cm[i] != null)dcp[i] = new MyComboPanel(model.cm[i]);		
		}
		add(BorderLayout.NORTH, doFormLayout(model));

	}
	
	private JComponent doFormLayout(RepeatModel model) 
	{
		// Columns 3 and 8 hold right-aligned labels, 5 and 10 hold the fields, 11 holds the unit,
		// and 2 and 7 are gaps. Odd rows carry content and even rows are spacing.
		FormLayout layout = new FormLayout(
				"left:pref," +
				"15dlu," +
				"r:pref," +
				"3dlu,"  +
				"pref," +
				"pref," +
				"10dlu," +
				"r:pref," +
				"3dlu,"  +
				"pref," +
				"pref",
				
				"p, 5dlu," +
				"p, 3dlu," +
				"p, 3dlu," +
				"p, 3dlu," +
				"p, 3dlu," +
				"p, 3dlu," +
				"p, 3dlu," +
				"p, 5dlu," +
				"p, 3dlu," +
				"p, 3dlu," +
				"p, 3dlu," +
				"p, 3dlu," +
				"p, 5dlu, " +
				"p, 3dlu, " +
				"p, 3dlu, " +
				"p, 3dlu"
				);						
		
		// Grouping columns 5 and 10 gives both field columns the same width.
		layout.setColumnGroups(new int[][] {{5, 10}});
		

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();


		
		// row steps by 2 to skip the spacing rows, so separators land on rows 1, 5 and 9 and
		// editors on rows 3, 7, 11 and 13.
		int row = 1;
		// Each separator spans all 11 columns.
		builder.addSeparator(model.acrossLabel, cc.xyw(1, row, 11));
		row+=2;
		builder.add(this.itp[0].la,    cc.xy(3, row));
		builder.add(this.itp[0].ptf,   cc.xy(5, row));
		builder.add(this.dtp[0].la,    cc.xy(8, row));
		builder.add(this.dtp[0].ptf,   cc.xy(10, row));
		builder.add(this.dtp[0].uni,   cc.xy(11, row));


		row+=2;
		builder.addSeparator(model.aroundLabel, cc.xyw(1, row, 11));
		row+=2;
		builder.add(this.itp[1].la,  	cc.xy(3, row));
		builder.add(this.itp[1].ptf,   cc.xy(5, row));
		builder.add(this.dtp[1].la,  	cc.xy(8, row));
		builder.add(this.dtp[1].ptf,   cc.xy(10, row));
		builder.add(this.dtp[1].uni,   cc.xy(11, row));

		row+=2;
		builder.addSeparator(model.sleeveLabel, cc.xyw(1, row, 11));
		row+=2;
		// The sleeve section puts dtp[3] beside the checkbox and dtp[2] on the line below, next to
		// the optional combo.
		builder.add(this.mcb[0],  	cc.xy(5, row));
		builder.add(this.dtp[3].la,  	cc.xy(8, row));
		builder.add(this.dtp[3].ptf,   cc.xy(10, row));
		builder.add(this.dtp[3].uni,   cc.xy(11, row));

		row+=2;
		if(this.dcp[0] != null)builder.add(this.dcp[0].la,cc.xy(3, row));
		if(this.dcp[0] != null)builder.add(this.dcp[0].combo,  	cc.xy(5, row));
		builder.add(this.dtp[2].la,  	cc.xy(8, row));
		builder.add(this.dtp[2].ptf,   cc.xy(10, row));
		builder.add(this.dtp[2].uni,   cc.xy(11, row));

		return (JComponent)builder.getPanel();			
	}	
}

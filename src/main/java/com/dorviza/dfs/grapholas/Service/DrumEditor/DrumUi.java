/*
 * Builds one Swing component for each control entry of a DrumModel and lays them out in two
 * JGoodies form panels: the main drum editor and the new-drum dialog. The view arrays are sized by
 * the model's *_LAST counts, so the model's index constants select components directly. The
 * constructor must run before getUi or getNewDrumUi, which only read these arrays; the model
 * passed to them supplies index constants and the name label.
 */
package com.dorviza.dfs.grapholas.Service.DrumEditor;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyTextField;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class DrumUi 
{
MyButton[] mbt;
MyCheckBox mcb[];	
MyComboPanel mco[];
DimensionTextPanel dtp[];
MyTextField mtm;
	public DrumUi(DrumModel m) 
	{
		// Each loop fills index n with a component bound to the model entry at the same index.
		int dim=m.BT_LAST;
		mbt=new MyButton[dim];
		// Width 80 with height -1 for every toolbar-style button.
		Dimension dim1=new Dimension(80, -1);
		for(int n=0;n<m.BT_LAST;n++)
			{
				mbt[n]=new MyButton(m.bm[n]);
				GLF.propertiesButtonForToolbar( mbt[n], 1);
				GLF.setButtonSizeForToolbar( mbt[n],dim1);
			}
		
		dim=m.RB_LAST;
		mcb=new MyCheckBox[dim];
		for(int n=0;n<m.RB_LAST;n++)
			{
				mcb[n]=new MyCheckBox(m.cm[n]);
			}
		dim=m.CB_LAST;
		mco=new MyComboPanel[dim];
		for(int n=0;n<m.CB_LAST;n++)
			{
				mco[n]=new MyComboPanel(m.cb[n]);
			}
		dim=m.TF_LAST;
		dtp=new DimensionTextPanel[dim];
		for(int n=0;n<m.TF_LAST;n++)
			{
				dtp[n]=new DimensionTextPanel(m.dm[n]);
			}
		// Single name field bound to model.tm, eight columns wide.
		mtm=new MyTextField(m.tm,8);
			
		}
	public JComponent getUi(DrumModel me)
	{
		FormLayout layout = null;
		
		// Columns 1, 3, 5 and 7 hold content, 2, 4 and 6 are 3dlu gaps, and column 8 is fixed
		// 60dlu padding. Content rows are 2 to 12, each preceded by a spacer, with a 16dlu gap
		// before the Quit row.
		layout = new FormLayout("l:pref,3dlu,l:pref, 3dlu,l:pref,3dlu, l:pref, 60dlu",
				"4dlu, p, 4dlu, p, 4dlu, p, 4dlu, p,  4dlu, p,16dlu,p,4dlu");
	
		    
		
		PanelBuilder builder = new PanelBuilder(layout);
		// Gives columns 3 and 7 equal width, so the text fields and check boxes line up.
		layout.setColumnGroups(new int[][] {{3,7}});

		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row=2;
		builder.add( mco[me.CB_DRUMENTRY].la,cc.xy(1,row));
		builder.add(mco[me.CB_DRUMENTRY].combo, cc.xy(3, row));
		
		builder.add( mcb[me.RB_ENABLE],cc.xy(7,row));
		
		
		row+=2;
			builder.add( mbt[me.BT_NEW],cc.xy(3,row));
		
		
			builder.add( mbt[me.BT_DELETE],cc.xy(7,row));
		row+=2;
		
		// Each numeric row puts its label in column 1, text field in 3, unit in 5 and a related
		// check box in 7.
		builder.add( dtp[me.TF_CIRCUM].la,cc.xy(1,row));
		builder.add( dtp[me.TF_CIRCUM].ptf,cc.xy(3,row));
		builder.add( dtp[me.TF_CIRCUM].uni,cc.xy(5,row));
		builder.add( mcb[me.RB_PM],cc.xy(7,row));
		
		
		
		row+=2;
		builder.add( dtp[me.TF_OFFSET].la,cc.xy(1,row));
		builder.add( dtp[me.TF_OFFSET].ptf,cc.xy(3,row));
		builder.add( dtp[me.TF_OFFSET].uni,cc.xy(5,row));
		builder.add( mcb[me.RB_BOD],cc.xy(7,row));
		
		row+=2;
		builder.add( dtp[me.TF_AUTOOFFSET].la,cc.xy(1,row));
		builder.add( dtp[me.TF_AUTOOFFSET].ptf,cc.xy(3,row));
		builder.add( dtp[me.TF_AUTOOFFSET].uni,cc.xy(5,row));
		builder.add( mcb[me.RB_AUTOOFFSET],cc.xy(7,row));
		
		
		
		
		
		
		row+=2;
		// Row 12 follows the 16dlu spacer, setting Quit apart from the fields.
		builder.add(mbt[me.BT_QUIT],cc.xy(3,row));
		
		return builder.getPanel();
	}
	public JComponent getNewDrumUi (DrumModel me)
	{
		FormLayout layout = null;
		
		layout = new FormLayout("l:pref,3dlu,l:pref, 3dlu",
				"4dlu, p,  4dlu, p, 4dlu, p, 4dlu, p,  4dlu");
		PanelBuilder b = new PanelBuilder(layout);
		// Columns 1 and 3 share one width, so OK and Cancel are equally wide.
		layout.setColumnGroups(new int[][] {{1,3}});

		b.setDefaultDialogBorder();
		CellConstraints c = new CellConstraints();
		int row=2;
		b.add(mco[me.CB_DRUMCHOICE].la,c.xy(1,row));
		b.add( mco[me.CB_DRUMCHOICE].combo,c.xy(3,row));
               
		row+=2;
		// A new JLabel is created on each call from the model's nameLabel.
		b.add(new JLabel(me.nameLabel),c.xy(1,row));
		b.add( mtm,c.xy(3,row));
		
		row+=2;
		b.add( mbt[me.BT_OK],c.xy(1,row));
		b.add(mbt[me.BT_CANCEL], c.xy(3, row));
		return b.getPanel();
	}
}

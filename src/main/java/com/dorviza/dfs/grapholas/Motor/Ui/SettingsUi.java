/*
 * Builds a settings panel from a SettingsModel. The constructor wraps each entry of the model's
 * sub-model arrays (sm, cm, dm, tm, itm, tmm, rm) in a matching component and stores it in a field
 * array. doMyLayout then places those components by array index. Three tabs, whose titles come
 * from model.evo.blang text ids, go at the top, a message label in the centre, and two buttons at
 * the bottom. Because the tab builders index into the component arrays, all of them must be filled
 * before layout starts.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyRadioGroup;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Motor.Models.SettingsModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class SettingsUi extends JPanel{

	/**
	 * Four buttons built from model.sm[0..3]; only indexes 0 and 1 reach the bottom panel that is
	 * added to this component.
	 */
	public MyButton myb[];
	MyCheckBox cb[];
	DimensionTextPanel ddtp[];
	DoubleValTextPanel dvtp[];
	IntValTextPanel ivtp[];
	TextInputPanel tip[];
	MyRadioGroup mrg[];
	public boolean isMachine = false;
	/**
	 * Created by setTabbs and added to the NORTH region by doMyLayout.
	 */
	JTabbedPane tabb;
	boolean hasTools = false;
	
	public SettingsUi(SettingsModel model){

		setLayout(new BorderLayout());
		
		// Buttons
		myb = new MyButton[4];
		// The loop counts here and below are fixed, so each model array must hold at least that
		// many entries (4, 5, 3, 2, 2, 1, 1), or construction throws
		// ArrayIndexOutOfBoundsException.
		for(int n=0; n < 4; n++){
			myb[n] = new MyButton(model.sm[n]);
		}
		
		// CheckBoxes
		cb = new MyCheckBox[5];
		for(int n=0; n < 5; n++){
			cb[n] = new MyCheckBox(model.cm[n]);
		}
		
		// Dimensions
		ddtp = new DimensionTextPanel[3];
		for(int n=0; n < 3; n++){
			ddtp[n] = new DimensionTextPanel(model.dm[n]);
		}
		
		// Time-Values
		dvtp = new DoubleValTextPanel[2];
		for(int n=0; n < 2; n++){
			dvtp[n] = new DoubleValTextPanel(model.tm[n]);
		}
		
		// Number-Values (int)
		ivtp = new IntValTextPanel[2];
		for(int n=0; n < 2; n++){
			ivtp[n] = new IntValTextPanel(model.itm[n]);
		}
		
		// Text-Fields
		tip = new TextInputPanel[1];
		for(int n=0; n < 1; n++){
			tip[n] = new TextInputPanel(model.tmm[n]);
		}
		
		// Choices
		mrg = new MyRadioGroup[1];
		for(int n=0; n < 1; n++){
			mrg[n] = new MyRadioGroup(model.rm[n]);
			// Vertical orientation stacks the radio buttons, which getTab3UI later lifts into its
			// own panel.
			mrg[n].setVerticalOrientation();
		}
		
		// Layout runs last because getTab1UI through getTab3UI read the arrays filled above.
		doMyLayout(model);
		
	}
	
	public void setTabbs(SettingsModel model){

		tabb = new JTabbedPane(JTabbedPane.TOP);

		tabb.removeAll();
		
		// Tab order is fixed: text ids 1011, 1012 and 1006 for tabs 1, 2 and 3.
		tabb.add(model.evo.blang.getText(1011), getTab1UI(model));
		tabb.add(model.evo.blang.getText(1012), getTab2UI(model));
		tabb.add(model.evo.blang.getText(1006), getTab3UI(model));
		
	}
	
	
	/* Layout für TAB1 */
	private JComponent getTab1UI(SettingsModel model){

		int i, lines = 20;
		String rows = "";
		
		for(i=0; i < lines; i++){
			if(i < lines-1){
				if(i < lines-1){
					rows += "p, 3dlu,";
				}
				else{
					rows += "p, 100dlu,";
				}
			}
			else{
				rows += "p, 3dlu";
			}
		}

		rows += ",p, 40dlu,p,3dlu";
		
		// Thirteen columns: 3 and 8 hold right-aligned labels, 5 and 10 hold value fields, and 6
		// and 11 hold units.
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 3dlu, pref", 
				rows);
		
		// Columns 5 and 10 are grouped so both value columns share one width.
		layout.setColumnGroups(new int[][] {{5,10}});

		PanelBuilder builder = new PanelBuilder(layout);
		
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		
		// Components sit on odd rows, and each row += 2 skips the gap row between them.
		int row = 1;
		
		// 1. row

		builder.add(cb[3], cc.xy(5, row));	
		builder.add(cb[4], cc.xy(10, row));
		
		// 2. row
		
		row += 2;
		
		builder.add(ivtp[1].la, cc.xy(5, row));
		
		// 3. row
		
		row += 2;
		
		builder.add(ivtp[1].ptf, cc.xy(5, row));	
		builder.add(ivtp[1].uni, cc.xy(6, row));
		
		// 4. row
		
		row += 2;
		
		builder.add(ddtp[2].la, cc.xy(5, row));
		
		// 5. row
		
		row += 2;
		
		builder.add(ddtp[2].ptf, cc.xy(5, row));	
		builder.add(ddtp[2].uni, cc.xy(6, row));		
		
		return builder.getPanel();
		
	}
	
	/* Layout für TAB2 */
	private JComponent getTab2UI(SettingsModel model){

		int i, lines = 30;
		String rows = "";
		
		for(i=0; i < lines; i++){
			rows += "p, 3dlu";
			if(i < lines-1){
				rows += ",";
			}
		}		

		int gap = 162-60;
		
		// This spec replaces the loop result: row 1 is p, rows 2–13 alternate 3dlu/p, row 14 is
		// the 102dlu gap, then p and 3dlu, for 16 rows. Only rows 1 and 3 are filled.
		rows =  "p,"+
						" 3dlu,p,"+
						" 3dlu,p,"+
						" 3dlu,p,"+
						" 3dlu,p,"+
						" 3dlu,p,"+
						" 3dlu,p,"+
						" "+gap+"dlu,p"+
						", 3dlu";
		
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 3dlu, pref", 
				rows);
		
		layout.setColumnGroups(new int[][] {{5,10}});

		PanelBuilder builder = new PanelBuilder(layout);
		
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		
		int row = 1;
		
		// 1. row

		builder.add(dvtp[0].la, cc.xy(3, row));		
		builder.add(dvtp[0].ptf, cc.xy(5, row));		
		builder.add(dvtp[1].la, cc.xy(8, row));		
		builder.add(dvtp[1].ptf, cc.xy(10, row));
		
		// 2. row
		
		row += 2;
		
		builder.add(ivtp[0].la, cc.xy(3, row));		
		builder.add(ivtp[0].ptf, cc.xy(5, row));	

		// 3. row
		
		row += 2;
		
		return builder.getPanel();
		
	}
	
	/* Layout für TAB3 */
	private JComponent getTab3UI(SettingsModel model){

		int i, lines = 20;
		String rows = "";
		
		for(i=0; i < lines; i++){
			if(i < lines-1){
				if(i < lines-1){
					rows += "p, 3dlu,";
				}
				else{
					rows += "p, 100dlu,";
				}
			}
			else{
				rows += "p, 3dlu";
			}
		}

		rows += ",p, 40dlu,p,3dlu";
		
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 3dlu, pref", 
				rows);
		
		layout.setColumnGroups(new int[][] {{5,10}});

		PanelBuilder builder = new PanelBuilder(layout);
		
		builder.setDefaultDialogBorder();

		// Collects the non-null radio buttons of mrg[0] into one panel so the whole group fits in
		// a single cell (column 10, row 7).
		JPanel which = new JPanel();
		for(i=0; i < mrg[0].rb.length; i++){
			if(mrg[0].rb[i] != null){
				which.add(mrg[0].rb[i]);
			}
		}

		CellConstraints cc = new CellConstraints();
		
		int row = 1;
		
		// 1. row

		JLabel or = new JLabel(model.evo.blang.getText(1058));

		builder.add(cb[0], cc.xy(5, row));

		// 2. row
		
		row += 2;
		
		builder.add(cb[1], cc.xy(5, row));		
		builder.add(cb[2], cc.xy(10, row));
		
		// 3. row
		
		row += 2;
		
		builder.add(ddtp[0].la, cc.xy(3, row));
		builder.add(ddtp[0].ptf, cc.xy(5, row));
		builder.add(ddtp[0].uni, cc.xy(6, row));
		builder.add(or, cc.xy(10, row));
		
		// 4. row
		
		row += 2;
		
		builder.add(ddtp[1].la, cc.xy(3, row));
		builder.add(ddtp[1].ptf, cc.xy(5, row));
		builder.add(ddtp[1].uni, cc.xy(6, row));
		builder.add(which, cc.xy(10, row));		
		
		// 5. row
		
		row += 2;
		
		builder.add(tip[0].la, cc.xy(3, row));
		builder.add(tip[0].ptf, cc.xy(5, row));	
		
		return builder.getPanel();
		
	}
	
	private void doMyLayout(SettingsModel model){

		// setTabbs must run first so tabb is non-null when it is added at NORTH.
		setTabbs(model);
		
		
		JPanel bottom = new JPanel();
		bottom.add(myb[0]);
		bottom.add(myb[1]);
		
		JPanel top = new JPanel();
		top.add(myb[2]);
		top.add(myb[3]);
		
		add(BorderLayout.NORTH, tabb);
		add(BorderLayout.CENTER, new JLabel(model.evo.blang.getMessage(414)));
		add(BorderLayout.SOUTH, bottom);
		
	}
	
}

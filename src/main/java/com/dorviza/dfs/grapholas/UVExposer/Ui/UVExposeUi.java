/*
 * Builds the Swing panel for running a UV exposure. A plate tree in a scroll pane sits at the top.
 * Below it is a form with the plate name, circumference, speed, UV time and energy, the two joule
 * values, an enable checkbox, two radio buttons, and start and cancel buttons. The constructor
 * creates the widgets from the model's arrays, marks the derived fields read-only, and then builds
 * the layout, which addresses the widgets by the model's index constants. The panel listens to the
 * plate-tree model and shows the tree again in the scroll pane when that model fires.
 */
package com.dorviza.dfs.grapholas.UVExposer.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyPlateTree;
import com.dorviza.dfs.grapholas.Components.MyRadioGroup;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.UVExposer.Models.UVExposeModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UVExposeUi extends JPanel implements ModelChangedListener {

	public boolean State = false;
	public MyPlateTree mpt;
	DimensionTextPanel[] dtp;
	MyButton[] myb;
	MyButton[] mbt;
	TextInputPanel[] mtf;
	JScrollPane spane;

	UVExposeModel model;
	IntValTextPanel[] ivtp;
	DoubleValTextPanel[] dvd;
	MyRadioGroup mrg;
	MyCheckBox[] mcb;
	
	public UVExposeUi(JFrame parnt,UVExposeModel m) {

		this.model = m;
		
		//Build Edit Tree
		mpt = new MyPlateTree(parnt,this.model.ptm);
		// Registering here is what makes modelChanged run when the tree model fires.
		this.model.ptm.addModelChangedListener(this);

		//Build form textFields based on DimensionModel
		dtp = new DimensionTextPanel[model.dMax];
		for (int i = 0; i < model.dMax; i++) {
			dtp[i]=new DimensionTextPanel(model.dm[i]);	
		}
				
		//Navigation Buttons
		myb = new MyButton[model.bMax];
		for(int i=0; i<model.bMax;i++){
			myb[i]=new MyButton(model.bm[i]);
			// The navigation buttons, such as EDIT, are styled with GLF argument 0.
			GLF.propertiesButtonForToolbar(myb[i], 0);
		}



		/**
		 * checkbox
		 */
		mcb = new MyCheckBox[model.smMax];
		for(int i=0; i<model.smMax;i++){
			mcb[i]=new MyCheckBox(model.sm[i]);
		}
		
		
		/**
		 * borderless buttons such as start and cancel
		 */
		mbt = new MyButton[model.ibMax];
		for(int i=0; i<model.ibMax;i++){
			mbt[i]=new MyButton(model.ibm[i]);
			GLF.propertiesButtonForToolbar(mbt[i], 0);			
			// With no border and no filled content area, Swing draws only the button's text or
			// icon.
			mbt[i].setBorderPainted(false);
			mbt[i].setContentAreaFilled(false);
		}


		/**
		 * text view
		 */
		
		mtf = new TextInputPanel[model.tMax];
		for (int i = 0; i < model.tMax; i++) {
			mtf[i]=new TextInputPanel(model.tm[i]);
		}
		
		/**
		 * radiogroup
		 */
		mrg=new MyRadioGroup(model.rm);
		// A single group built from model.rm. The layout later takes only its first two buttons.
		mrg.setVerticalOrientation();
		
		
		/**
		 * lable input 
		 */
		
		dvd = new DoubleValTextPanel[model.sMAX];
		for(int i=0;i<model.sMAX;i++){
			dvd[i] = new DoubleValTextPanel(model.idim[i]);
			dvd[i].setAlignmentX(Component.LEFT_ALIGNMENT);
		}
	
		// All six fields are display-only. The indexes must be below sMAX or tMAX, since the
		// arrays were sized from those counts.
		dvd[model.SPEED].ptf.setEditable(false);
		mtf[model.NAME].ptf.setEditable(false);
		dvd[model.UVENERGY].ptf.setEditable(false);
		dvd[model.UVTIME].ptf.setEditable(false);
		dvd[model.JOULE1].ptf.setEditable(false);
		dvd[model.JOULE2].ptf.setEditable(false);
		
		doMyLayout(model);
	}

	

	private void doMyLayout(UVExposeModel m){
		{ //Set Layout
			this.setLayout(new BorderLayout());
			//Build Layout by using Form- Layout
			JComponent as = doFormLayout(m);

			spane = new JScrollPane(mpt);

			spane.setMinimumSize(model.ptm.size);					
			// The form goes in SOUTH and the tree in NORTH, so the form keeps its preferred
			// height.
			add(BorderLayout.SOUTH,as);
			add(BorderLayout.NORTH,spane);
		}
	}
	

	private JComponent doFormLayout(final UVExposeModel m) {
		// Labels sit in columns 3 and 8, fields in 5 and 10, and units in 6 and 11. Column 1 is
		// only reached by the separator that spans columns 1 to 11.
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref","p, 5dlu,p, 6dlu,p, 5dlu, p, 15dlu,p, 3dlu,p, 3dlu,p, 30dlu,p, 3dlu,p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p,3dlu,p, 5dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		// The two field columns, 5 and 10, share one width.
		layout.setColumnGroups(new int[][] {{5,10}});
		
		PanelBuilder builder;
		builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
			
		int i=1;
		
		builder.add(mtf[m.NAME].la,cc.xy(3, i));
		builder.add(mtf[m.NAME].ptf,cc.xy(5, i));		
		
		// The EDIT button sits in the right field column of the name row.
		builder.add(myb[m.EDIT],cc.xy(10, i));
		
		i += 2;
		builder.add(dtp[m.CIRCUMFERENCE].la,cc.xy(3, i));
		builder.add(dtp[m.CIRCUMFERENCE].ptf,cc.xy(5, i));
		builder.add(dtp[m.CIRCUMFERENCE].uni,cc.xy(6, i));
		
		builder.add(dvd[m.SPEED].la,cc.xy(8, i));	
		builder.add(dvd[m.SPEED].ptf,cc.xy(10, i));
		builder.add(dvd[m.SPEED].uni,cc.xy(11, i));

		//UV Exposer and Laser
		i += 2;
		builder.add(dvd[m.UVTIME].la,cc.xy(3, i));
		builder.add(dvd[m.UVTIME].ptf,cc.xy(5, i));
		builder.add(dvd[m.UVTIME].uni,cc.xy(6, i));
		builder.add(dvd[m.UVENERGY].la,cc.xy(8, i));
		builder.add(dvd[m.UVENERGY].ptf,cc.xy(10, i));
		builder.add(dvd[m.UVENERGY].uni,cc.xy(11, i));
		

		//laser output Jmin and Jmax
		i += 2;
		builder.add(dvd[m.JOULE1].la,cc.xy(3, i));
		builder.add(dvd[m.JOULE1].ptf,cc.xy(5, i));
		builder.add(dvd[m.JOULE1].uni,cc.xy(6, i));
		builder.add(dvd[m.JOULE2].la,cc.xy(8, i));
		builder.add(dvd[m.JOULE2].ptf,cc.xy(10, i));
		builder.add(dvd[m.JOULE2].uni,cc.xy(11, i));
		
	
		i += 2;
		builder.addSeparator("",cc.xyw(1, i, 11));
		
		i += 2;
		builder.add(mcb[m.ENABLE],cc.xy(5, i));
		
		JPanel pa = new JPanel();
		// The two radio buttons share one grid cell through a nested panel. model.rm must have at
		// least two entries.
		pa.add(mrg.rb[0]);
		pa.add(mrg.rb[1]);
		builder.add(pa,cc.xy(10, i));
		
		i += 2;
		builder.add(mbt[m.START],cc.xy(5, i));
		builder.add(mbt[m.CANCEL],cc.xy(10, i));
		
		return builder.getPanel(); 

	}

	@Override
	public void modelChanged(ModelChangeEvent e) {

		// Only tree-model events are handled. Resetting the viewport makes the scroll pane show
		// the tree again.
		if (e.getSource() == model.ptm){
			spane.setViewportView(mpt);
		}
	}


}

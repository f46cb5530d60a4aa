/*
 * Builds the Swing panel for editing a plate type. The panel has a plate tree in a scroll pane at
 * the top, the type radio buttons and a form grid of size, speed, UV mark and energy fields in the
 * middle, and a row of action buttons at the bottom. The constructor creates one widget per entry
 * in the model's arrays, then builds the layout, which reads those arrays by the model's index
 * constants. Before building the layout, the constructor sets hasUV on the model's evo, and the
 * form checks that flag to decide whether to add the UV rows. The panel listens to the plate-tree
 * model and shows the tree again in the scroll pane when that model fires.
 */
package com.dorviza.dfs.grapholas.UVExposer.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyPlateTree;
import com.dorviza.dfs.grapholas.Components.MyRadioGroup;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.UVExposer.Models.TypePlateEditModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TypeEditUi extends JPanel implements ModelChangedListener{
	public boolean State = false;
	public MyPlateTree mpt;
	public DimensionTextPanel[] dtp;
	public MyRadioGroup[] mrg;
	MyCheckBox[] mcb;
	MyButton[] mbt;
	public TextInputPanel mtf;
	DoubleValTextPanel[] dvd;
	JScrollPane spane;
	TypePlateEditModel model;
	public TypeEditUi(TypePlateEditModel m) {

		this.model = m;
		// This must run before doMyLayout, because doFormLayout reads getHasUV on the same evo
		// when it adds the UV mark and joule rows.
		this.model.evo.setHasUV(true);

		Dimension buds = new Dimension(60,-1);
		
		//Build radio groups
		mrg = new MyRadioGroup[model.rMax];
		// One group is built per radio model, but the layout only places buttons from the group at
		// index TYPE.
		for (int i = 0; i < model.rMax; i++) {
			mrg[i]=new MyRadioGroup(model.rm[i]);
			mrg[i].setVerticalOrientation();
		}
		
		//Build Edit Tree
		mpt = new MyPlateTree(model.g,this.model.ptm);
		// This registration is what makes modelChanged run when the tree model fires.
		this.model.ptm.addModelChangedListener(this);
				
		//Build Dimension text textFields
		dtp = new DimensionTextPanel[model.MAX];
		for (int i = 0; i < model.MAX; i++) {
			// The model's constants (THICKNESS, JOULE1, UVBT and so on) index this array, so each
			// one must be below model.MAX.
			dtp[i]=new DimensionTextPanel(model.dm[i]);	
		}		
		
		//Check boxes
		mcb = new MyCheckBox[model.cbMax];
		for(int i=0; i<model.cbMax;i++){
			mcb[i]=new MyCheckBox(model.sm[i]);
			// Checkboxes and buttons are styled through GLF with argument 1.
			GLF.propertiesButtonForToolbar(mcb[i], 1);
		}
		

		//new Buttons
		mbt = new MyButton[model.bMax];
		for(int i=0; i<model.bMax;i++){
			mbt[i]=new MyButton(model.bm[i]);
			GLF.propertiesButtonForToolbar(mbt[i], 1);
			// Every button gets the same 60-wide size, buds.
			GLF.setButtonSizeForToolbar(mbt[i], buds);
		}
		
		dvd = new DoubleValTextPanel[model.iMAX];
		for(int i=0;i<model.iMAX;i++){
			dvd[i] = new DoubleValTextPanel(model.idim[i]);
			dvd[i].setAlignmentX(Component.LEFT_ALIGNMENT);
		}
	
		 
		//Text View Name
		mtf = new TextInputPanel(model.tm);
		// The name text is shown but cannot be typed into.
		model.tm.setEditable(false);
		
		// The two joule fields are display-only. This needs dtp filled first, so it comes after
		// the loop.
		dtp[model.JOULE1].ptf.setEditable(false);
		dtp[model.JOULE2].ptf.setEditable(false);	
		
		doMyLayout(model);

	}
	

	
	private void doMyLayout(TypePlateEditModel m){
		{ //Set Layout
			this.setLayout(new BorderLayout());
			//Build Layout by using Form- Layout
			JComponent as = doFormLayout(m);
			//Build Tree MyPlateTree 
			spane = new JScrollPane(mpt);

			spane.setMinimumSize(model.ptm.size);					
			JPanel cb = new JPanel();
			// The non-short-circuit | still reads as "either flag": a model with sleeve or plate
			// gets the sleeve, plate and film buttons together.
			if (m.hasSleeve | m.hasPlate){	
				cb.add(mrg[m.TYPE].rb[m.SLEEVE]);
				cb.add(mrg[m.TYPE].rb[m.PLATE]);
				cb.add(mrg[m.TYPE].rb[m.FILM]);
			}
			
			// The metal button depends only on hasMetal, so it can appear even when the other
			// three are left out.
			if (m.hasMetal)
				cb.add(mrg[m.TYPE].rb[m.METAL]);

			
			
			JPanel bot = new JPanel();
			bot.setLayout(new BorderLayout());
			bot.add(BorderLayout.NORTH,cb);
			bot.add(BorderLayout.CENTER,as);
			
			JPanel but = new JPanel();
			but.add(mbt[model.NEW]);
			but.add(mbt[model.ACCEPT]);
			but.add(mbt[model.QUIT]);
			but.add(mbt[model.REMOVE]);
			
			add(BorderLayout.NORTH,spane);
			add(BorderLayout.CENTER,bot);
			add(BorderLayout.SOUTH,but);

		}
	}
	

	private JComponent doFormLayout(final TypePlateEditModel m) {
		// Columns 1/3/5 and 7/9/11 hold the label, field and unit of the left and right pairs.
		// Components go only on odd rows: i starts at 1 and steps by 2, skipping the gap rows
		// between them.
		FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,10dlu, left:pref,15dlu,r:pref,3dlu,pref, 3dlu, pref","p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		// Columns 3 and 9 are grouped, so both field columns share one width.
		layout.setColumnGroups(new int[][] {{3,9}});
		PanelBuilder builder;
		builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();	
		int i=1;
		
		// The name row has no unit, so column 5 stays empty there.
		builder.add(mtf.la,cc.xy(1, i));						
		builder.add(mtf.ptf,cc.xy(3, i));
		
		builder.add(dtp[m.THICKNESS].la,cc.xy(7, i));
		builder.add(dtp[m.THICKNESS].ptf,cc.xy(9, i));
		builder.add(dtp[m.THICKNESS].uni,cc.xy(11, i));
	
		i += 2;
		builder.add(dtp[m.CIRCUMFERENCE].la,cc.xy(1, i));
		builder.add(dtp[m.CIRCUMFERENCE].ptf,cc.xy(3, i));
		builder.add(dtp[m.CIRCUMFERENCE].uni,cc.xy(5, i));

		
		builder.add(dtp[m.DISTORTION].la,cc.xy(7, i));	
		builder.add(dtp[m.DISTORTION].ptf,cc.xy(9, i));
		builder.add(dtp[m.DISTORTION].uni,cc.xy(11, i));
		
		i += 2;

		builder.add(dtp[m.PLATEHEIGHT].la,cc.xy(1, i));
		builder.add(dtp[m.PLATEHEIGHT].ptf,cc.xy(3, i));
		builder.add(dtp[m.PLATEHEIGHT].uni,cc.xy(5, i));
		
		i += 2;
						
		//Speed --------------------------------------------------------------				
		builder.addSeparator("",cc.xyw(1, i, 11));	
		i += 2;
		
		builder.add(dvd[model.ISPEED].la,cc.xy(1, i));					
		builder.add(dvd[model.ISPEED].ptf,cc.xy(3, i));
		builder.add(dvd[model.ISPEED].uni,cc.xy(5, i));
		
		i += 2;
		
		//Offset --------------------------------------------------------------
		builder.addSeparator("",cc.xyw(1, i, 11));
								
		// With UV, the mark fields sit on row 13 and the joule fields on row 15.
		if (m.evo.getHasUV()){
			i += 2;
					
			//Offset UV Mark
			builder.add(dtp[model.UVMT].la,cc.xy(1, i));
			builder.add(dtp[model.UVMT].ptf,cc.xy(3, i));
			builder.add(dtp[model.UVMT].uni,cc.xy(5, i));
					
			builder.add(dtp[model.UVME].la,cc.xy(7, i));
			builder.add(dtp[model.UVME].ptf,cc.xy(9, i));
			builder.add(dtp[model.UVME].uni,cc.xy(11, i));
						
			i += 2;

			builder.add(dtp[model.JOULE1].la,cc.xy(1, i));			
			builder.add(dtp[model.JOULE1].ptf,cc.xy(3, i));
			builder.add(dtp[model.JOULE1].uni,cc.xy(5, i));			
			builder.add(dtp[model.JOULE2].la,cc.xy(7, i));			
			builder.add(dtp[model.JOULE2].ptf,cc.xy(9, i));			
			builder.add(dtp[model.JOULE2].uni,cc.xy(11, i));			
		}
			
		// The BE rows follow whatever rows came before: row 17 after the UV rows, or row 13
		// without them.
		if (m.evo.hasBE()){
			i += 2;
			builder.add(dtp[model.UVBT].la,cc.xy(1, i));
			builder.add(dtp[model.UVBT].ptf,cc.xy(3, i));
			builder.add(dtp[model.UVBT].uni,cc.xy(5, i));
					
			builder.add(dtp[model.UVBE].la,cc.xy(7, i));
			builder.add(dtp[model.UVBE].ptf,cc.xy(9, i));
			builder.add(dtp[model.UVBE].uni,cc.xy(11, i));
		}

		return builder.getPanel(); 
	}

	@Override
	public void modelChanged(ModelChangeEvent e) {
		// Events from any other source are ignored. Resetting the viewport makes the scroll pane
		// show the tree again after its model changes.
		if (e.getSource() == model.ptm){
			spane.setViewportView(mpt);
		}
	}	

}

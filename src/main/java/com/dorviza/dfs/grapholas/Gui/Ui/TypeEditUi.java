/*
 * Builds a plate type editor: a scrollable plate tree at the top, the type radio buttons and a
 * two-column form of dimension, speed and energy fields in the centre, and four action buttons at
 * the bottom. Array sizes and index constants (TYPE, THICKNESS, NEW and so on) all come from
 * TypePlateEditModel, so the model defines which component fills each slot. The panel registers
 * itself as a listener on the model's ptm, and modelChanged reinstalls the tree in the scroll pane
 * when that model fires. Optional rows depend on model flags and on evo.getHasUV and evo.hasBE.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyPlateTree;
import com.dorviza.dfs.grapholas.Components.MyRadioGroup;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.Models.TypePlateEditModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TypeEditUi extends JPanel implements ModelChangedListener {

public boolean State=false;

public MyPlateTree mpt;
public DimensionTextPanel[] dtp;
public MyRadioGroup[] mrg;
MyCheckBox[] mcb;
MyButton[] mbt;
public TextInputPanel mtf;
IntValTextPanel[]ivtp;
JScrollPane spane;
TypePlateEditModel model;

	public  TypeEditUi(TypePlateEditModel model) {
		
		this.model=model;
		int i;
		Dimension buttonSize = new Dimension(60, -1);

		//Radiogruppe
		mrg = new MyRadioGroup[model.rMax];
		for(i = 0; i < model.rMax ; i++) {
			mrg[i] = new MyRadioGroup(model.rm[i]);
			mrg[i].setVerticalOrientation();
		}
		
		//Tabela debeline
		mpt = new MyPlateTree(model.gui,this.model.ptm);
		// Registration lets modelChanged react to changes in ptm; spane is created later in
		// doMyLayout, so an event fired before then would find spane null.
		this.model.ptm.addModelChangedListener(this);

		//Polja dimenzij
		dtp = new DimensionTextPanel[model.MAX];
		for(i = 0; i < model.MAX; i++) {
			dtp[i] = new DimensionTextPanel(model.dm[i]);
		}
		
		//Checkboxi
		mcb = new MyCheckBox[model.cbMax];
		for(i = 0; i < model.cbMax; i++) {
			mcb[i] = new MyCheckBox(model.sm[i]);
			// Checkboxes and buttons get toolbar styling through GLF; buttons also get buttonSize
			// applied.
			GLF.propertiesButtonForToolbar(mcb[i],1);
		}
		
		mbt = new MyButton[model.bMax];
		for(i = 0; i < model.bMax; i++) {
			mbt[i] = new MyButton(model.bm[i]);
			GLF.propertiesButtonForToolbar(mbt[i],1);
			GLF.setButtonSizeForToolbar(mbt[i],buttonSize);
		}
		
		ivtp = new IntValTextPanel[model.iMAX];
			for(i = 0; i < model.iMAX; i++) {
				ivtp[i] = new IntValTextPanel(model.idim[i]);
		}
				
		//TextInputPanel
		mtf = new TextInputPanel(model.tm);
		// The text model is made non-editable, so the text field at the top of the form is
		// read-only.
		model.tm.setEditable(false);
		
		doMyLayout(model);
	}
	
	private void doMyLayout(TypePlateEditModel model) {
		
		JComponent p;
		JPanel bot;
		JPanel cb;
		
		setLayout(new BorderLayout());
		
		p= doFormLayout(model);
	
		spane = new JScrollPane(mpt);
		// The scroll pane's minimum size comes from ptm.size.
		spane.setMinimumSize(model.ptm.size);
		
		cb = new JPanel();
		
					// Uses the non-short-circuit | on booleans, which gives the same result as ||.
					// The sleeve, plate and film buttons appear together when either sleeve or
					// plate is available, metal appears on its own flag, and with neither flag the
					// row is empty.
					if(model.hasSleeve|model.hasPlate) {
						cb.add(mrg[model.TYPE].rb[model.SLEEVE]);
						cb.add(mrg[model.TYPE].rb[model.PLATE]);
						cb.add(mrg[model.TYPE].rb[model.FILM]);
					}
					if(model.hasMetal)
						cb.add(mrg[model.TYPE].rb[model.METAL]);
		
		bot = new JPanel();
		bot.setLayout(new BorderLayout());
		bot.add("North",cb);	
		bot.add("Center", p);
		
		JPanel but = new JPanel();
		// Button order left to right is NEW, ACCEPT, QUIT, REMOVE, taken from the model's index
		// constants.
		but.add(mbt[model.NEW]);
		but.add(mbt[model.ACCEPT]);
		but.add(mbt[model.QUIT]);
		but.add(mbt[model.REMOVE]);
		add("North",spane);
		add("Center",bot);
		add("South",but);
	
	}
	
	private  JComponent doFormLayout(TypePlateEditModel model) {
	
		 int nr;
	     FormLayout layout ;
		        // Two label/field/unit triplets, in columns 1, 3, 5 and 7, 9, 11, with columns 3
		        // and 9 grouped to equal width. The 32 rows leave room for the deepest case: row 1
		        // text and thickness, 3 circumference and distortion, 5 plate height, 7 separator,
		        // 9 energy checkbox, 11 speed and power, 13 energy, 15 separator, 17 UV, 19 BE.
		        layout = new FormLayout(
		               		"left:pref,15dlu,r:pref,3dlu,pref,10dlu, left:pref,15dlu,r:pref,3dlu,pref, 3dlu, pref",     //Koloone
		               		"p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu, p, 3dlu, p, 3dlu, p, 3dlu"
		                    );
		        layout.setColumnGroups(new int[][] { { 3, 9} });
		        PanelBuilder builder = new PanelBuilder(layout);
		        builder.setDefaultDialogBorder();
		        CellConstraints cc = new CellConstraints();
		        nr=1;
		        
		        // The text panel has no unit part, so column 5 stays empty on the first row.
		        builder.add(mtf.la, cc.xy(1, nr));
		        builder.add(mtf.ptf, cc.xy(3,nr));
		        
		        builder.add(dtp[model.THICKNESS].la, cc.xy(7, nr));
		        builder.add(dtp[model.THICKNESS].ptf, cc.xy(9, nr));
		        builder.add(dtp[model.THICKNESS].uni, cc.xy(11, nr));
		        
		        nr+=2;
		        
		        builder.add(dtp[model.CIRCUMFERENCE].la, cc.xy(1, nr));
		        builder.add(dtp[model.CIRCUMFERENCE].ptf, cc.xy(3,nr));
		        builder.add(dtp[model.CIRCUMFERENCE].uni, cc.xy(5, nr));
		        
		        builder.add(dtp[model.DISTORTION].la, cc.xy(7, nr));
		        builder.add(dtp[model.DISTORTION].ptf, cc.xy(9, nr));
		        builder.add(dtp[model.DISTORTION].uni, cc.xy(11, nr));
		        
		        
		        nr+=2;
		        
		        builder.add(dtp[model.PLATEHEIGHT].la, cc.xy(1, nr));
		        builder.add(dtp[model.PLATEHEIGHT].ptf, cc.xy(3, nr));
		        builder.add(dtp[model.PLATEHEIGHT].uni, cc.xy(5, nr));
		        
		 
		        nr+=2;
		        
		        builder.addSeparator("", cc.xyw(1, nr, 11));   //Ravna lonija   
		        
		        nr+=2;
		        
		        builder.add(mcb[model.ENERGYSEL], cc.xy(3, nr));
		        
		        nr+=2;
		        
		        builder.add(ivtp[model.ISPEED].la, cc.xy(1, nr));
		        builder.add(ivtp[model.ISPEED].ptf, cc.xy(3, nr));
		        builder.add(ivtp[model.ISPEED].uni, cc.xy(5, nr));
		        
		        builder.add(dtp[model.POWER].la, cc.xy(7, nr));
		        builder.add(dtp[model.POWER].ptf, cc.xy(9, nr));
		        builder.add(dtp[model.POWER].uni, cc.xy(11, nr));
		        
		        nr+=2;
		        
		        builder.add(dtp[model.ENERGY].la, cc.xy(1, nr));
		        builder.add(dtp[model.ENERGY].ptf, cc.xy(3, nr));
		        builder.add(dtp[model.ENERGY].uni, cc.xy(5, nr));
		        
		        nr+=2;
		        
		        
		        builder.addSeparator("", cc.xyw(1, nr, 11));   //Ravna lonija   
		        
		        if(model.evo.getHasUV()) {
				        nr+=2;
				        
				        builder.add(dtp[model.UVMT].la, cc.xy(1, nr));
				        builder.add(dtp[model.UVMT].ptf, cc.xy(3, nr));
				        builder.add(dtp[model.UVMT].uni, cc.xy(5, nr));
		        
					    builder.add(dtp[model.UVME].la, cc.xy(7, nr));
					    builder.add(dtp[model.UVME].ptf, cc.xy(9, nr));
					    builder.add(dtp[model.UVME].uni, cc.xy(11, nr));
		        }
		        // nr advances independently for each optional row, so without UV the BE row moves
		        // up to row 17.
		        if(model.evo.hasBE()) {
		        	nr+=2;
			        
			        builder.add(dtp[model.UVBT].la, cc.xy(1, nr));
			        builder.add(dtp[model.UVBT].ptf, cc.xy(3, nr));
			        builder.add(dtp[model.UVBT].uni, cc.xy(5, nr));
	        
				    builder.add(dtp[model.UVBE].la, cc.xy(7, nr));
				    builder.add(dtp[model.UVBE].ptf, cc.xy(9, nr));
				    builder.add(dtp[model.UVBE].uni, cc.xy(11, nr));
		     		    
		        }
		        
		        return( builder.getPanel());

}

	@Override
	public void modelChanged(ModelChangeEvent e) {
		// Only events from ptm are handled; the tree is set again as the viewport view so the
		// scroll pane shows its current state, and events from other sources are ignored.
		if(e.getSource()==model.ptm) {
			spane.setViewportView(mpt);
		}
		
	}
	
}

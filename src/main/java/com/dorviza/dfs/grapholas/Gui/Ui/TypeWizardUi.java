/*
 * Builds the Swing pages of a type wizard from one TypeWizardModel, using JGoodies PanelBuilder
 * and FormLayout. The constructor creates every input component once from the model's sub-models
 * and prepares one shared form layout. Each get...Pane call then places those same components into
 * a fresh panel, walking a row counter down the layout and choosing sections from device flags on
 * t.evo and from model switches. Because a Swing component can have only one parent, building a
 * page moves any shared component out of a panel built earlier. setVisible toggles the boost rows
 * in place, without rebuilding a page.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyRadioPanel;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.Models.TypeWizardModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TypeWizardUi {
	/**
	 * Buttons indexed by model constants; the navigation bar uses CANCEL, BACK, NEXT and OK, and
	 * the selection page uses COLORLIB.
	 */
	public MyButton[] mbt;
	/**
	 * Label-and-combo pairs indexed by model constants such as name, selIvt, selColor and platIvt;
	 * each page adds the la and combo parts to separate cells.
	 */
	public MyComboPanel[] mcp;
	public MyRadioPanel mrp;
	/**
	 * erp holds the energy radio buttons shown on the power page, and uvrp holds the UV radio
	 * buttons on both UV pages.
	 */
	public MyRadioPanel erp, frRp, uvrp;
	public TextInputPanel mtf;
	/**
	 * dtp and ivtp hold value fields whose label (la), text field (ptf) and unit (uni) go into
	 * columns 3, 5 and 6.
	 */
	public DimensionTextPanel[] dtp;
	public IntValTextPanel[] ivtp;
	/**
	 * One checkbox per entry of t.cb; the UV pages place them by constants such as FLATONLY and
	 * ALLOWSTANDARD.
	 */
	public MyCheckBox mcb[];
	
	
	/**
	 * One CellConstraints is reused for every add, since each xy or xyw call sets its cell before
	 * the component is added.
	 */
	CellConstraints cc;
	/**
	 * Shared by all content pages, so every page uses the same nine columns and the same row grid.
	 */
	FormLayout layout;
	/**
	 * Row of the closing separator on the fixed-height pages; the constructor sets it to 25.
	 */
	int maxRow = 0; 
	/**
	 * Column count of the layout, so a width of max makes separators and notes span the whole
	 * form.
	 */
	int max = 9;
	
	/**
	 * Creates every component before any page is built, so each get...Pane method needs this
	 * constructor to have run. t.sm must hold at least five entries and t.cm at least eight, or
	 * the loops throw ArrayIndexOutOfBoundsException.
	 */
	public TypeWizardUi(TypeWizardModel t) {
		//Some initialisations
	    maxRow = 25;
	    // The array lengths come from the model counts cBMax, MAX and iMAX, so every index
	    // constant a page uses must stay below its count.
	    mcb = new MyCheckBox[t.cBMax];
	 	for (int i = 0; i < t.cBMax; i++) {
			mcb[i] = new MyCheckBox(t.cb[i]);
		}
		// the wizard has five buttons
		mbt = new MyButton[5];
		for (int i = 0; i < 5; i++) {
			mbt[i] = new MyButton(t.sm[i]);
		}
		// and eight combo panels
		mcp = new MyComboPanel[8];
		for (int i = 0; i < 8; i++) {
			mcp[i] = new MyComboPanel(t.cm[i]);
		}
		
		mrp = new MyRadioPanel(t.rm);
		erp = new MyRadioPanel(t.energy);
		uvrp = new MyRadioPanel(t.useUvParam);
  	
   		// The name input is built from t.tm, whose editable state getNamePane sets later.
   		mtf = new TextInputPanel(t.tm);
   		mtf.setColors(t.evo.glf.tbg, t.evo.glf.bg);
   		
   		dtp = new DimensionTextPanel[t.MAX];
  		for (int i = 0; i < t.MAX; i++) {
  			dtp[i] = new DimensionTextPanel(t.dm[i]);
  		}
  		
  		ivtp = new IntValTextPanel[t.iMAX];
		for (int i = 0; i < t.iMAX; i++) {
  			ivtp[i] = new IntValTextPanel(t.idim[i]);
  		}
  		
		mtf.ptf.setBackground(Color.red);
		cc = new CellConstraints();
		
		//Define the layout
		int fbd = 60, bd = 10, md = 20, vmd = 50, s = 3; 
		// Columns: 1 left, 2 a 60dlu gap, 3 right-aligned labels, 4 a 10dlu gap, 5 fields, 6
		// units, 7 a 10dlu gap, 8 extras such as checkboxes and radio groups, 9 a 60dlu margin.
		// Odd rows are pref-height content rows and even rows are gaps, which is why pages step
		// the row counter by 2. The last gaps are 20dlu and 50dlu.
		layout = new FormLayout("left:pref," + fbd + "dlu,r:pref,"+bd+"dlu,pref, pref, "+bd+"dlu, pref," + fbd + "dlu", 
				"p, " + bd + "dlu," +
				"p, 2dlu," +
				"p, 5dlu," +
				"p, " + s + "dlu," +
				"p, " + s + "dlu,"  + 
				"p, " + s + "dlu," +  
				"p, " + s + "dlu," +
				"p, " + s + "dlu," +
				"p, " + s + "dlu," +
				"p,  " + s + "dlu," +
				"p,  " + s + "dlu," +
				"p,  " + s + "dlu," +
				"p, " + s + "dlu," +
				"p, " + s + "dlu, p, " + 
				s + "dlu, p, " + s + "dlu, p, " + s + "dlu, p, " + s + "dlu, p, " + 
				s + "dlu, p, " + s + "dlu, p, " + s + "dlu, p, " + s + "dlu," + 
				"p," + md + "dlu," +
				"p," + vmd + "dlu");
	}
	
	
	/**
	 * Uses its own seven-column layout rather than the shared one, with the four buttons in the
	 * odd columns and gaps of 50dlu or 10dlu between them.
	 */
	public JPanel getNavigationPanel(TypeWizardModel t) {
		int fbd = 50;
		FormLayout l = new FormLayout("left:pref," + fbd + "dlu,pref,10dlu,pref," + fbd + "dlu,pref", "p, 15dlu");
		PanelBuilder b = new PanelBuilder(l);
		b.setDefaultDialogBorder();
		int r = 1;
		b.add(mbt[t.CANCEL], cc.xy(1, r));

		b.add(mbt[t.BACK], cc.xy(3, r));
		b.add(mbt[t.NEXT], cc.xy(5, r));
		b.add(mbt[t.OK], cc.xy(7, r));

		return b.getPanel();
	}
	
	/**
	 * Rows in order: title separator at 3, name combo at 5, radio group at 7, closing separator at
	 * maxRow.
	 */
	public JPanel getStartPane(TypeWizardModel t) {
			PanelBuilder b = new PanelBuilder(layout);
			b.setDefaultDialogBorder();
			int r = 3;
	    	b.addSeparator(t.getPageTitle(), cc.xyw(1, r, max));
	    	r += 2;
	    	
			b.add(mcp[t.name].la, cc.xy(3, r));
			b.add(mcp[t.name].combo, cc.xy(5, r));
			r += 2;
			
			JLabel la = new JLabel(t.rm.getLabelText());
			b.add(la, cc.xy(3, r));
			// The radio buttons go into a plain JPanel (FlowLayout by default), so the whole group
			// fills the single cell in column 5.
			JPanel pa = new JPanel();
			for (int i = 0; i < this.mrp.group.rb.length; i++) {
				pa.add(mrp.group.rb[i]);
			}
			b.add(pa, cc.xy(5, r));
			r += 2;
			
			// Jumps to maxRow whatever was added: here r is 9, so r += 25 - 9 gives 25, and the
			// closing line stays at the same height on all fixed pages.
			r += maxRow - r;
			b.addSeparator("", cc.xyw(1, r, max));
		
		
			//Set the panel.
			return b.getPanel();
		}
		

	/**
	 * Title at 3, then two combo rows at 5 and 7, then the closing separator at maxRow.
	 */
	public JPanel getNewSelPane(TypeWizardModel t) {
			//Building the panel
			PanelBuilder b = new PanelBuilder(layout);
			b.setDefaultDialogBorder();
			int r = 3;
			b.addSeparator(t.getPageTitle(), cc.xyw(1, r, max));
			r += 2;
			//combo boxes:
			b.add(mcp[t.selIvt].la, cc.xy(3, r));
			b.add(mcp[t.selIvt].combo, cc.xy(5, r));
			r += 2;
			b.add(mcp[t.selItem].la, cc.xy(3, r));
			b.add(mcp[t.selItem].combo, cc.xy(5, r));
			r += maxRow - r;
			//last button with some separators for the look around
			b.addSeparator("", cc.xyw(1, r, max));
		
		
			//Set the panel.
			return b.getPanel();
		}
	
	/**
	 * The COLORLIB button sits under the color combo in the field column, at row 7.
	 */
	public JPanel getSelPane(TypeWizardModel t) {
		PanelBuilder b = new PanelBuilder(layout);
		b.setDefaultDialogBorder();
		int r = 3;
		b.addSeparator(t.getPageTitle(), cc.xyw(1, r, max));
		r += 2;
		b.add(mcp[t.selColor].la, cc.xy(3, r));
		b.add(mcp[t.selColor].combo, cc.xy(5, r));
    	r += 2;
		b.add(mbt[t.COLORLIB], cc.xy(5, r));
		r += maxRow - r;
		b.addSeparator("", cc.xyw(1, r, max));
		return b.getPanel();
	}
	
	
	/**
	 * Name at row 5, a second measure at 7, DISTORTION at 9, closing separator at maxRow.
	 */
	public JPanel getNamePane(TypeWizardModel t) {
		PanelBuilder b = new PanelBuilder(layout);
		b.setDefaultDialogBorder();
		int r = 3;
		b.addSeparator(t.getPageTitle(), cc.xyw(1, r, max));
      	r += 2;
		
		b.add(mtf.la, cc.xy(3, r));
		b.add(mtf.ptf, cc.xy(5, r));
		t.tm.setEditable(!t.editMode);  //editable if not edit mode. 
      	r += 2;
      	// Type 1 shows the CIRCUMFERENCE field and every other type shows THICKNESS; both use the
      	// same row and columns.
      	if (t.actualPe.type == 1) {
      		b.add(dtp[t.CIRCUMFERENCE].la, cc.xy(3, r));
      		b.add(dtp[t.CIRCUMFERENCE].ptf, cc.xy(5, r));
    		b.add(dtp[t.CIRCUMFERENCE].uni, cc.xy(6, r));
      	} else {
      		b.add(dtp[t.THICKNESS].la, cc.xy(3, r));
      		b.add(dtp[t.THICKNESS].ptf, cc.xy(5, r));
    		b.add(dtp[t.THICKNESS].uni, cc.xy(6, r));
      	}
      	r += 2;
    	
    	b.add(dtp[t.DISTORTION].la, cc.xy(3, r));
    	b.add(dtp[t.DISTORTION].ptf, cc.xy(5, r));
    	b.add(dtp[t.DISTORTION].uni, cc.xy(6, r));
    	r += maxRow - r;
    	
    	//last button with some separators for the look around
    	b.addSeparator("", cc.xyw(1, r, max));
    	
    
    	//Set the panel.
    	return b.getPanel();    	
    }
	
	/**
	 * Shows the energy field with its radio group, then the plate and gamma combos when either
	 * plate check on t.evo is true, and two notes below the closing line when canDoPlateID is
	 * true.
	 */
	public JPanel getPowerPane(TypeWizardModel t) {
		PanelBuilder b = new PanelBuilder(layout);
	   	b.setDefaultDialogBorder();
	   	int r = 3;
	   	b.addSeparator(t.getPageTitle(), cc.xyw(1, r, max));
	   	r += 2;
	   	  	
	   	JPanel pa = new JPanel();
		for (int i = 0; i < erp.group.rb.length; i++) {
			pa.add(erp.group.rb[i]);
		}
	
		b.add(dtp[t.ENERGY].la, cc.xy(3, r));
	   	b.add(dtp[t.ENERGY].ptf, cc.xy(5, r));
		b.add(dtp[t.ENERGY].uni, cc.xy(6, r));
		// The energy radio buttons, grouped in one JPanel, sit in column 8 on the same row as the
		// energy field.
		b.add(pa, cc.xy(8, r));
	  	r += 2;

	   	//combo boxes:
	   	boolean plateCanDoCheck = t.evo.canDoPlateID();
	   	boolean ppCanDoCheck = t.evo.canDoPPPlateID() ; 
	   	if (plateCanDoCheck || ppCanDoCheck) {
	   		String s = t.evo.blang.getText(1291);
	   		if (!plateCanDoCheck && !ppCanDoCheck) {
	   			if (!t.evo.coreCanDoPlateId) {
	   				s += "-> " + t.evo.blang.getMessage(1119);
	   			} else {
	   				s += "-> " + t.evo.blang.getMessage(1118);
	   			}
	   		}
	   		b.addSeparator(s, cc.xyw(1, r, max));
		   	r += 2;
	   		b.add(mcp[t.platIvt].la, cc.xy(3, r));
	   		b.add(mcp[t.platIvt].combo, cc.xy(5, r));
	   		// Steps of 4 leave an empty content row between the combos: they land on rows 9, 13,
	   		// 17 and 21, and r ends at 25.
	   		r += 4;
	   		b.add(mcp[t.platItem].la, cc.xy(3, r));
	   		b.add(mcp[t.platItem].combo, cc.xy(5, r));
	   		r += 4;
	   		b.add(mcp[t.gammaIvt].la, cc.xy(3, r));
	   		b.add(mcp[t.gammaIvt].combo, cc.xy(5, r));
	   		r += 4;
	   		b.add(mcp[t.gammaItem].la, cc.xy(3, r));
	   		b.add(mcp[t.gammaItem].combo, cc.xy(5, r));
	   		r += 4;
	   	}
	   	
		   //last button with some separators for the look around
	   	r += maxRow - r;
	   	b.addSeparator("", cc.xyw(1, r, max));
	   	// These notes go below the closing separator, on rows 27 and 29.
	   	if (plateCanDoCheck) {
	   		r += 2;
	   		b.addLabel(t.evo.blang.getMessage(1091), cc.xyw(1, r, max));
	   		r += 2;
	   		b.addLabel(t.evo.blang.getMessage(1092), cc.xyw(1, r, max));
	   	}

	   	//Set the panel.
	   	return b.getPanel();    	
	}
		
		
	/**
	 * Only the PLATEHEIGHT label and field are added; no unit column is used.
	 */
	public JPanel getAutoPane(TypeWizardModel t) {
			PanelBuilder b = new PanelBuilder(layout);
			b.setDefaultDialogBorder();
			int r = 3;
			b.addSeparator(t.getPageTitle(), cc.xyw(1, r, max));
	      	r += 2;
		
			b.add(dtp[t.PLATEHEIGHT].la, cc.xy(3, r));
			b.add(dtp[t.PLATEHEIGHT].ptf, cc.xy(5, r));
			r += maxRow - r;
	    	
	    	//last button with some separators for the look around
	    	b.addSeparator("", cc.xyw(1, r, max));
	    	
	    
	    	//Set the panel.
	    	return b.getPanel();    	
	}
		
		
    /**
     * Unlike the fixed pages, this page never jumps to maxRow, so its height grows with each
     * section added. Example with UV, FTRT and no other option: title 3, radios 5, separator 7,
     * UVMT 9, UVME 11, FTRT separator 13, UVMT1 15, UVME1 17, standard separator 19, checkbox 21,
     * boost separator 23, BOOST1 25, BOOST2 27, closing separator 29.
     */
    public JPanel getNewUVPane(TypeWizardModel t) {
    		PanelBuilder b = new PanelBuilder(layout);
    		b.setDefaultDialogBorder();
    		int r = 3;
    		boolean showCheckbox = false;
    		boolean usePlus = false;
    		usePlus = t.evo.xps;
    		// When t.evo.xps is true, the title and UV radio row are left out even on a UV device.
    		if (t.evo.getHasUV() && !usePlus) {
    			b.addSeparator(t.getPageTitle(), cc.xyw(1, r, max));
    			r +=2;
    			JPanel pa = new JPanel();
    			for (int i = 0; i < this.uvrp.group.rb.length; i++) {
    				pa.add(uvrp.group.rb[i]);
    			}
    			b.add(pa, cc.xy(5, r));
    			r += 2;
    		}
    		// From here on only if you have UV:
    		boolean hiFlex = false;
    		
    		// Base UV time and energy rows, only for UV devices with xps false.
    		if (t.evo.getHasUV() && !hiFlex && !usePlus) {
    			String s = t.evo.blang.getText(735);
    			b.addSeparator(s, cc.xyw(1, r, max));
        		r += 2;
    			b.add(dtp[t.UVMT].la,cc.xy(3, r));
    			b.add(dtp[t.UVMT].ptf, cc.xy(5, r));
    			b.add(dtp[t.UVMT].uni, cc.xy(6, r));
    			
    			if (showCheckbox) {
    				b.add(mcb[t.USEROUNDUV], cc.xy(8, r));
    			}
    			r += 2;
    			b.add(dtp[t.UVME].la, cc.xy(3, r));
    			b.add(dtp[t.UVME].ptf, cc.xy(5, r));
    			b.add(dtp[t.UVME].uni, cc.xy(6, r));
    			r += 2;
    		}
    			
    		// The FTRT rows need UV as well, and each section adds one separator row plus its
    		// value rows.
    		if (t.evo.getHasFTRT() && t.evo.getHasUV()) {
    			String s = t.evo.blang.getText(856);
    			// When t.validBase is false, text 884 in parentheses is appended to the section
    			// title.
    			if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";
    	    	b.addSeparator(s, cc.xyw(1, r, max));
            	r +=2;
		    	b.add(dtp[t.UVMT1].la,cc.xy(3, r));
		    	b.add(dtp[t.UVMT1].ptf, cc.xy(5, r));
		    	b.add(dtp[t.UVMT1].uni, cc.xy(6, r));
    			if (showCheckbox) {
    				b.add(mcb[t.USEFULLHDUV], cc.xy(8, r));
    			}
		    	r += 2;
		    	b.add(dtp[t.UVME1].la, cc.xy(3, r));
		    	b.add(dtp[t.UVME1].ptf, cc.xy(5, r));
		    	b.add(dtp[t.UVME1].uni, cc.xy(6, r));
            	r += 2;
				// The rotation row uses an IntValTextPanel, and it is added only when
				// showFlatSpeed is set.
				if (t.evo.dProp.showFlatSpeed) {
					b.add(ivtp[t.UVMROT1].la, cc.xy(3, r));
					b.add(ivtp[t.UVMROT1].ptf, cc.xy(5, r));
					b.add(ivtp[t.UVMROT1].uni, cc.xy(6, r));
					r += 2;
				}

		    	// This section is nested inside the FTRT one, so it also needs FTRT and UV.
		    	if (t.evo.allowFlatWithoutPixelPlus()) {
    		    	s = t.evo.blang.getText(989);
    				if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";
        	    	
        	    	b.addSeparator(s, cc.xyw(1, r, max));
                	r +=2;
    		    	b.add(dtp[t.UVMT2].la,cc.xy(3, r));
    		    	b.add(dtp[t.UVMT2].ptf, cc.xy(5, r));
    		    	b.add(dtp[t.UVMT2].uni, cc.xy(6, r));
        			if (showCheckbox) {
        				b.add(mcb[t.JUSTFLATTOPUV], cc.xy(8, r));
        			}
    		    	r += 2;
    		    	b.add(dtp[t.UVME2].la, cc.xy(3, r));
    		    	b.add(dtp[t.UVME2].ptf, cc.xy(5, r));
    		    	b.add(dtp[t.UVME2].uni, cc.xy(6, r));
                	r += 2;
    		    	if (t.evo.dProp.showFlatSpeed) {
    	    			b.add(ivtp[t.UVMROT2].la, cc.xy(3, r));
    					b.add(ivtp[t.UVMROT2].ptf, cc.xy(5, r));
    					b.add(ivtp[t.UVMROT2].uni, cc.xy(6, r));
    					r += 2;
    	    		}
		    	}
	    	}
	       
	    	// Letterpress rows need both allowHDLetterpress and UV.
	    	if (t.evo.allowHDLetterpress && t.evo.getHasUV()) {
    			String s = t.evo.blang.getText(1018);
    			if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";
    	    	b.addSeparator(s, cc.xyw(1, r, max));
    	    	
            	r +=2;
		    	b.add(dtp[t.UVMT3].la,cc.xy(3, r));
		    	b.add(dtp[t.UVMT3].ptf, cc.xy(5, r));
		    	b.add(dtp[t.UVMT3].uni, cc.xy(6, r));
    			if (showCheckbox) {
    				b.add(mcb[t.LETTERPRESS], cc.xy(8, r));
    			}
		    	r += 2;
		    	b.add(dtp[t.UVME3].la, cc.xy(3, r));
		    	b.add(dtp[t.UVME3].ptf, cc.xy(5, r));
		    	b.add(dtp[t.UVME3].uni, cc.xy(6, r));
            	r += 2;
			}

	    	
	    	if (hiFlex) {
	    		String s = t.evo.blang.getText(1059);
	    		b.addSeparator(s, cc.xyw(1, r, max));
	    		r +=2;
	    		b.add(dtp[t.UVMT4].la,cc.xy(3, r));
	    		b.add(dtp[t.UVMT4].ptf, cc.xy(5, r));
	    		b.add(dtp[t.UVMT4].uni, cc.xy(6, r));
	    		r += 2;
	    		b.add(dtp[t.UVME4].la, cc.xy(3, r));
	    		b.add(dtp[t.UVME4].ptf, cc.xy(5, r));
	    		b.add(dtp[t.UVME4].uni, cc.xy(6, r));
	    		r += 2;
	    		b.add(ivtp[t.UVMROT4].la, cc.xy(3, r));
	    		b.add(ivtp[t.UVMROT4].ptf, cc.xy(5, r));
	    		b.add(ivtp[t.UVMROT4].uni, cc.xy(6, r));
	    		r += 2;
	    	}
	    	
	    	// The back exposure time is shown whenever t.hasBE is set, and its energy row only
	    	// when t.showBEEnergy is also set.
	    	if (t.hasBE) {
	    		b.addSeparator(t.evo.blang.getText(736), cc.xyw(1, r, max));
	    		r +=2;
		    	b.add(dtp[t.UVBT].la,cc.xy(3, r));
		    	b.add(dtp[t.UVBT].ptf, cc.xy(5, r));
		    	b.add(dtp[t.UVBT].uni, cc.xy(6, r));
		    	if (showCheckbox) {
    				b.add(mcb[t.ALLOWBACKEXPOSURE], cc.xy(8, r));
    			}
		    	r += 2;
		    	if (t.showBEEnergy) {
		    		b.add(dtp[t.UVBE].la, cc.xy(3, r));
		    		b.add(dtp[t.UVBE].ptf, cc.xy(5, r));
		    		b.add(dtp[t.UVBE].uni, cc.xy(6, r));
		    		r += 2;
		    	}
	    	}

	       	// These checkbox sections have no label column; the box goes in column 8 under its
	       	// separator.
	       	if (t.evo.hasSinglePixel) {
	    		String s = t.evo.blang.getText(883);
	    		if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";
	    		b.addSeparator(s, cc.xyw(1, r, max));
	        	r +=2;
	    		b.add(mcb[t.FLATONLY], cc.xy(8, r));
	    		r += 2;
	    	}
	       	
	       	if (t.evo.speedMode) {
	    		String s = t.evo.blang.getText(1276);
	    		if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";
	    		b.addSeparator(s, cc.xyw(1, r, max));
	        	r +=2;
	    		b.add(mcb[t.OPTIKS100MODE], cc.xy(8, r));
	    		r += 2;
		    }
		
	    	// Added on every call, whatever the device flags.
	    	String s = t.evo.blang.getText(1037);
	    	b.addSeparator(s, cc.xyw(1, r, max));
	    	r +=2;
	    	b.add(mcb[t.ALLOWSTANDARD], cc.xy(8, r));
	    	r += 2;
	    	// boost values for single-pixel devices and for UV devices with FTRT
	    	boolean showBoost = t.evo.hasSinglePixel  ||
    			(t.evo.getHasFTRT() && t.evo.getHasUV());
    		if (showBoost) {
    	    	b.addSeparator(t.evo.blang.getText(1283), cc.xyw(1, r, max));
    	        	r +=2;
    			b.add(dtp[t.BOOST1].la, cc.xy(3, r));
    			b.add(dtp[t.BOOST1].ptf, cc.xy(5, r));
    			r += 2;
    			b.add(dtp[t.BOOST2].la, cc.xy(3, r));
    			b.add(dtp[t.BOOST2].ptf, cc.xy(5, r));
    			r += 2;
    		}

	    	b.addSeparator("", cc.xyw(1, r, max));

	    	//Set the panel.
	    	return b.getPanel();
	}
	
	/**
	 * Hides or shows the boost labels and fields that are already built, without rebuilding the
	 * page. It sets no unit, since the boost rows add none.
	 */
	public void setVisible(TypeWizardModel t) {
	   	boolean showBoost = t.showBoostValues();
		   					dtp[t.BOOST1].ptf.setVisible(showBoost);
		 					dtp[t.BOOST2].ptf.setVisible(showBoost);
		 					dtp[t.BOOST1].la.setVisible(showBoost);
		 					dtp[t.BOOST2].la.setVisible(showBoost);
   }
	
	
	/**
	 * With allowToDeactivatePlateProps set, the call goes to getNewUVPane. Otherwise this layout
	 * is built: it has no xps test, no boost rows and no row checkboxes, and its remaining
	 * checkboxes span columns 3 to 5.
	 */
	public JPanel getUVPane(TypeWizardModel t) {
		if (t.evo.dProp.allowToDeactivatePlateProps) {
			return getNewUVPane(t);
		} else {
			PanelBuilder b = new PanelBuilder(layout);
			b.setDefaultDialogBorder();
			int r = 3;
			//if you don't dProp.allowToDeactivatePlateProps, and you don't have UV you have nothing to do here!
			if (t.evo.getHasUV()) {
				b.addSeparator(t.getPageTitle(), cc.xyw(1, r, max));
				r +=2;
				JPanel pa = new JPanel();
				for (int i = 0; i < this.uvrp.group.rb.length; i++) {
					pa.add(uvrp.group.rb[i]);
				}
				b.add(pa, cc.xy(5, r));
				r += 2;
			}
			// From here on only if you have UV:
			if (t.evo.getHasUV()) {
				String s = t.evo.blang.getText(735);
				b.addSeparator(s, cc.xyw(1, r, max));
				r += 2;
				b.add(dtp[t.UVMT].la,cc.xy(3, r));
				b.add(dtp[t.UVMT].ptf, cc.xy(5, r));
				b.add(dtp[t.UVMT].uni, cc.xy(6, r));
				r += 2;
				b.add(dtp[t.UVME].la, cc.xy(3, r));
				b.add(dtp[t.UVME].ptf, cc.xy(5, r));
				b.add(dtp[t.UVME].uni, cc.xy(6, r));
				r += 2;
			}

			if (t.evo.getHasFTRT() && t.evo.getHasUV()) {
				String s = t.evo.blang.getText(856);
				if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";
				b.addSeparator(s, cc.xyw(1, r, max));
				r +=2;
				b.add(dtp[t.UVMT1].la,cc.xy(3, r));
				b.add(dtp[t.UVMT1].ptf, cc.xy(5, r));
				b.add(dtp[t.UVMT1].uni, cc.xy(6, r));
				r += 2;
				b.add(dtp[t.UVME1].la, cc.xy(3, r));
				b.add(dtp[t.UVME1].ptf, cc.xy(5, r));
				b.add(dtp[t.UVME1].uni, cc.xy(6, r));
				r += 2;
				if (t.evo.dProp.showFlatSpeed) {
					b.add(ivtp[t.UVMROT1].la, cc.xy(3, r));
					b.add(ivtp[t.UVMROT1].ptf, cc.xy(5, r));
					b.add(ivtp[t.UVMROT1].uni, cc.xy(6, r));
					r += 2;
				}

				if (t.evo.allowFlatWithoutPixelPlus()) {
					s = t.evo.blang.getText(989);
					if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";

					b.addSeparator(s, cc.xyw(1, r, max));
					r +=2;
					b.add(dtp[t.UVMT2].la,cc.xy(3, r));
					b.add(dtp[t.UVMT2].ptf, cc.xy(5, r));
					b.add(dtp[t.UVMT2].uni, cc.xy(6, r));
					r += 2;
					b.add(dtp[t.UVME2].la, cc.xy(3, r));
					b.add(dtp[t.UVME2].ptf, cc.xy(5, r));
					b.add(dtp[t.UVME2].uni, cc.xy(6, r));
					r += 2;
					if (t.evo.dProp.showFlatSpeed) {
						b.add(ivtp[t.UVMROT2].la, cc.xy(3, r));
						b.add(ivtp[t.UVMROT2].ptf, cc.xy(5, r));
						b.add(ivtp[t.UVMROT2].uni, cc.xy(6, r));
						r += 2;
					}
				}
			}

			if (t.evo.allowHDLetterpress && t.evo.getHasUV()) {
				String s = t.evo.blang.getText(1018);
				if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";
				b.addSeparator(s, cc.xyw(1, r, max));
				r +=2;
				b.add(dtp[t.UVMT3].la,cc.xy(3, r));
				b.add(dtp[t.UVMT3].ptf, cc.xy(5, r));
				b.add(dtp[t.UVMT3].uni, cc.xy(6, r));
				r += 2;
				b.add(dtp[t.UVME3].la, cc.xy(3, r));
				b.add(dtp[t.UVME3].ptf, cc.xy(5, r));
				b.add(dtp[t.UVME3].uni, cc.xy(6, r));
				r += 2;
			}

			if (t.hasBE) {
				b.addSeparator(t.evo.blang.getText(736), cc.xyw(1, r, max));
				r +=2;
				b.add(dtp[t.UVBT].la,cc.xy(3, r));
				b.add(dtp[t.UVBT].ptf, cc.xy(5, r));
				b.add(dtp[t.UVBT].uni, cc.xy(6, r));
				r += 2;
				if (t.showBEEnergy) {
					b.add(dtp[t.UVBE].la, cc.xy(3, r));
					b.add(dtp[t.UVBE].ptf, cc.xy(5, r));
					b.add(dtp[t.UVBE].uni, cc.xy(6, r));
					r += 2;
				}
			}

			if (t.evo.hasSinglePixel) {
				String s = t.evo.blang.getText(883);
				if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";
				b.addSeparator(s, cc.xyw(1, r, max));
				r +=2;
				// Spans columns 3 to 5 instead of sitting in column 8 as on the new page.
				b.add(mcb[t.FLATONLY], cc.xyw(3, r, 3));
				r += 2;
			}
		
	    	if (t.evo.speedMode) {
	    		String s = t.evo.blang.getText(1276);
	    		if (!t.validBase) s += "  (" + t.evo.blang.getText(884) + " )";
	    		b.addSeparator(s, cc.xyw(1, r, max));
	        	r +=2;
	    		b.add(mcb[t.OPTIKS100MODE], cc.xy(8, r));
	    		r += 2;
		    }

			String s = t.evo.blang.getText(1037);
			// This separator spans six columns, not max, so it stops before columns 7 to 9.
			b.addSeparator(s, cc.xyw(1, r, 6));
			r +=2;
			b.add(mcb[t.ALLOWSTANDARD], cc.xyw(3, r, 3));
			r += 2;

	    	
			// The closing separator comes right after the last section, because this branch also
			// does no jump to maxRow.
			b.addSeparator("", cc.xyw(1, r, max));

			//Set the panel.
			return b.getPanel();
		}
	}
	
	
}

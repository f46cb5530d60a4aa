/*
 * Builds the Swing toolbar area of a merge view from a MergeToolBarModel. The constructor wraps
 * the model's entries, by index, into buttons, toggles, labels, text panels and combos. It also
 * sizes these and several components owned by the panels under model.gui.rol, then stacks two rows
 * in one panel. The top row comes from doAlternateBarLayout. The bottom row comes from
 * getSecondBar, which shows content for the first set mode among the sm toggles, and updateBars
 * swaps that row alone. A Swing component has a single parent, so each add moves a shared
 * component into whichever bar was built last.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyLabel;
import com.dorviza.dfs.grapholas.Components.MyTableCombo;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Components.PlateTreeCombo;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.Models.DrumModel;
import com.dorviza.dfs.grapholas.Gui.Models.LenDisplayModel;
import com.dorviza.dfs.grapholas.Gui.Models.MergeToolBarModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Holds the components by index and the panels assembled from them; index numbers must match the
 * order of the model's arrays and are reused across the layout methods.
 */
public class MergeToolBarUi {
	
	MyButton mbt[];
	/**
	 * Toggles built over model.sm, the same entries getSecondBar reads as mode flags, so toggling
	 * one of these changes which mode the bottom row shows on the next rebuild.
	 */
	public MyToggleButton mtb[];
    DimensionTextPanel dtp[];
    /**
     * Sized for eight slots, but the constructor fills only indices 0 to 6; slot 7 stays null.
     */
    public MyComboPanel dcp[];
    public MyComboPanel testc;
    public MyLabel myl[];
    Dimension minSize;
    /**
     * Outer panel holding the top row in NORTH and the current bottom row in SOUTH.
     */
    public JPanel toolBar;
    /**
     * The bottom row now in toolBar's SOUTH slot; updateBars keeps this reference so it can remove
     * the row before replacing it.
     */
    public JPanel secondBar;
    /**
     * Source of every component model and of the gui and evo flags read while laying out; kept so
     * getSecondBar can rebuild later.
     */
    MergeToolBarModel model;
    public PlateTreeCombo ptc;
    public MyTableCombo mtc;
    public DimensionTextPanel ru[];
    public TextInputPanel mtf;
    public DoubleValTextPanel dvtp[];
    /**
     * Needs model.bm to have at least 26 entries, sm 20, lm 15, dm 3, cm 7 and dvm 1, else the
     * loops throw ArrayIndexOutOfBoundsException. It also needs model.gui with its rol panels
     * already built, because it sizes and listens to components inside them.
     */
    public MergeToolBarUi(MergeToolBarModel model){
    	this.model = model;
    	mbt = new MyButton[26];
        for(int i=0;i<26;i++){
        	mbt[i] = new MyButton(model.bm[i]);
            // Button 6 is the one not passed to GLF.propertiesButtonForToolbar; it is the button
            // placed alone at the right end of the top row.
            if(i!=6)
            	GLF.propertiesButtonForToolbar(mbt[i],0);
        }
        
        ru = new DimensionTextPanel[3];
        for(int i=0;i<3;i++)
        	ru[i] = new DimensionTextPanel(model.dm[i]);		
        
        mtb = new MyToggleButton[20];
        for(int i=0;i<20;i++){
        	mtb[i] = new MyToggleButton(model.sm[i]);
        	GLF.propertiesButtonForToolbar(mtb[i],0);
        }
        myl = new MyLabel[15];
        for(int i=0;i<15;i++)
        	myl[i] = new MyLabel(model.lm[i]);
        
        dvtp = new DoubleValTextPanel[1];
        for(int i=0;i<1;i++)
        	dvtp[i] = new DoubleValTextPanel(model.dvm[i]);
        
        mtf = new TextInputPanel(model.tm);
        
        dcp = new MyComboPanel[7+1];
        for(int i=0;i<7;i++){
        	// Combos 2, 4 and 5 are built with the unit their model reports; the other combos get
        	// the one-argument constructor.
        	if(i==2 || i==4 ||i==5)
        		dcp[i] = new MyComboPanel(model.cm[i],model.cm[i].getUnit());
        	else
        		dcp[i] = new MyComboPanel(model.cm[i]);
        	
        	Dimension prefl = dcp[i].combo.getPreferredSize();
        	// Width -1 with the combo's own preferred height is the size passed for combos 0, 1,
        	// 3, 4 and 6; combos 2 and 5 instead get a width of 30 with that height.
        	prefl.width = -1;
        
        	if(i==1)
        		GLF.setButtonSizeForToolbar(dcp[i].combo, prefl);
        	else if(i==2||i==5)
        		GLF.setButtonSizeForToolbar(dcp[i].combo, new Dimension(30,prefl.height));	
        	else if(i==0)    
        		GLF.setButtonSizeForToolbar(dcp[i].combo, prefl);
        	else if(i==6)
        		GLF.setButtonSizeForToolbar(dcp[i].combo, prefl);
        	else if(i==3)
	        	GLF.setButtonSizeForToolbar(dcp[i].combo, prefl);
        	
        	if(i==4){
        		GLF.setButtonSizeForToolbar(dcp[i].combo, prefl);
        	}
	    }   
        // The table combo is tied to the table of model.gui.mjt.
        mtc = new MyTableCombo(model.gui,model.gui.mjt.table);
        testc = new MyComboPanel(model.tc);
        // The 60 by 25 size is passed for the test combo and reused below for combos in other
        // panels; its height of 25 also sets the height of the three sizes that follow.
        Dimension prefl = new Dimension(60,25);
        GLF.setButtonSizeForToolbar(testc.combo, prefl);
        
        // The plate tree combo is registered as change listener and model-changed listener of the
        // shared tree model, and as component listener on the gui. displaySelectedItem runs once
        // here so it shows the current selection before any event arrives.
        ptc = new PlateTreeCombo(model.gui,model.gui.rol.pTPanel.model.ptm);
        model.gui.rol.pTPanel.model.ptm.addChangeListener(ptc);
        model.gui.rol.pTPanel.model.ptm.addModelChangedListener(ptc);
        ptc.displaySelectedItem();
        model.gui.addComponentListener(ptc);
        
        // Derived sizes: 65 by 25 for most text fields, 45 by 25 for short ones, 100 by 25 for
        // wider combos and fields.
        Dimension preptf = new Dimension(65,prefl.height);
        Dimension preptfs = new Dimension(45,prefl.height);
        Dimension prepcb = new Dimension(100,prefl.height);
        // These components belong to other panels under model.gui.rol but are added into these
        // bars later, and Container.add takes a component out of its previous parent. So sizing
        // them here applies wherever they end up shown.
        GLF.setComponentSizeForToolbar(model.gui.rol.dpp.ui.dcp[0].combo,new Dimension(100,prefl.height)); 
        GLF.setButtonSizeForToolbar(model.gui.rol.dpp.ui.dcp[1].combo, prefl);
        GLF.setButtonSizeForToolbar(model.gui.rol.dpp.ui.dcp[2].combo, prefl);
        GLF.setButtonSizeForToolbar(model.gui.rol.dpp.ui.dcp[3].combo, prefl);
        
        GLF.setComponentSizeForToolbar(model.gui.rol.dpp.ui.ddtp[0].ptf, preptf);
        GLF.setComponentSizeForToolbar(model.gui.rol.dpp.ui.ivtp[0].ptf, preptf); 
        GLF.setComponentSizeForToolbar(model.gui.rol.dpp.ui.dvtp[0].ptf, preptf);
        
        GLF.setComponentSizeForToolbar(model.gui.rol.dpp.ui.dtp[0].ptf, preptf); 
        GLF.setComponentSizeForToolbar(model.gui.rol.dpp.ui.dtp[1].ptf, preptf); 
        GLF.setComponentSizeForToolbar(ru[0].ptf, prepcb); 
        
        GLF.setComponentSizeForToolbar(model.gui.rol.flPanel.ui.dtp[2].ptf, preptf); 
        GLF.setComponentSizeForToolbar(model.gui.rol.flPanel.ui.dtp[3].ptf, preptf); 
        GLF.setComponentSizeForToolbar(model.gui.rol.flPanel.ui.dtp[0].ptf, preptf); 
        GLF.setComponentSizeForToolbar(model.gui.rol.flPanel.ui.dtp[1].ptf, preptf);
        GLF.setComponentSizeForToolbar(model.gui.rol.flPanel.ui.dtp[4].ptf, preptf);
        
        // The text input gets 300 by 25, the widest field; the field at the next lens line gets 70
        // by 25.
        GLF.setComponentSizeForToolbar(mtf.ptf, new Dimension(300,preptf.height));
        
        GLF.setButtonSizeForToolbar(model.gui.rol.flPanel.ui.mcp[0].combo, prefl);
        
        GLF.setButtonSizeForToolbar(model.gui.rol.lend.ui.mcp[0].combo, prefl);
        GLF.setComponentSizeForToolbar(model.gui.rol.lend.ui.mtf.ptf, new Dimension(70,preptf.height));
        GLF.setComponentSizeForToolbar(model.gui.rol.lend.ui.dtp[0].ptf, preptf);
        GLF.setComponentSizeForToolbar(model.gui.rol.lend.ui.dtp[1].ptf, preptf);
        
        GLF.setComponentSizeForToolbar(model.gui.rol.repPanel.ui.itp[0].ptf, preptfs);
        GLF.setComponentSizeForToolbar(model.gui.rol.repPanel.ui.dtp[0].ptf, preptf);
        GLF.setComponentSizeForToolbar(model.gui.rol.repPanel.ui.itp[1].ptf, preptfs);
        GLF.setComponentSizeForToolbar(model.gui.rol.repPanel.ui.dtp[1].ptf, preptf);
        GLF.setComponentSizeForToolbar(model.gui.rol.repPanel.ui.dtp[3].ptf, preptf);
        GLF.setComponentSizeForToolbar(model.gui.rol.repPanel.ui.dtp[2].ptf, preptf);
        GLF.setButtonSizeForToolbar(model.gui.rol.repPanel.ui.dcp[0].combo, prefl);
        
        GLF.setComponentSizeForToolbar(model.gui.rol.dpp.ui.mcb[0].combo, prepcb);
        
        GLF.setComponentSizeForToolbar(dvtp[0].ptf, preptfs);
        GLF.setComponentSizeForToolbar(ru[1].ptf, preptfs);
        GLF.setComponentSizeForToolbar(ru[2].ptf, preptf);
        
        // Toggles 11 and 14 are drawn without a filled content area; they appear in the modes
        // driven by sm[7] and sm[9].
        mtb[11].setContentAreaFilled(false);
        mtb[14].setContentAreaFilled(false);
       
        toolBar = new JPanel();
        toolBar.setLayout(new BorderLayout());
        // The top row is built before the bottom row, so mbt[1] already sits in the top row when
        // getSecondBar reads its location.
        toolBar.add(BorderLayout.NORTH, doAlternateBarLayout(model));
   		secondBar = getSecondBar();
        toolBar.add(BorderLayout.SOUTH,secondBar);
        
        // Runs after both rows are assembled, on button 13, which the bottom row holds when crop
        // is allowed.
        mbt[13].set2ndFunction();
    }
    
    /**
     * Rebuilds only the bottom row; the top row from doAlternateBarLayout is kept, so changes to
     * the flags it reads do not show here. Removing the old row first drops it from toolBar's
     * children, so the BorderLayout SOUTH slot holds only the new one.
     */
    public void updateBars(){
    	toolBar.remove(secondBar);
    	secondBar = getSecondBar();
        toolBar.add(BorderLayout.SOUTH,secondBar);
    }
    
    /**
     * Returns a panel with a WEST toolbar of crop and rotate buttons, a CENTER toolbar chosen by
     * mode, and an EAST panel only with manualAEMerger. The local toolBar shadows the field of the
     * same name.
     */
    public JPanel getSecondBar(){	
    	JToolBar toolBar = model.gui.evo.glf.EG_TToolbar();
        Point p = this.mbt[1].getLocation();
        // Fallback strut width: 59 minus 23 gives 36 pixels. It is used while mbt[1] has not been
        // laid out and its x is still 0, as when this runs inside the constructor.
        int diff = 59-23;

        // align the crop buttons below the first bar's button when it has been laid out
        if(model.gui.evo.def.allowCrop){
        	// After layout, with mbt[1] at x 120 for example, the strut is 120 pixels; before
        	// layout it is 36.
        	toolBar.add(Box.createHorizontalStrut(p.x>0?p.x:diff));
		    toolBar.add(mbt[13]);
		    toolBar.add(mbt[0]);
	    }

		if(model.gui.evo.def.allowRotate){
			toolBar.add(mbt[5]);
		}
	    JPanel toolBar3 = new JPanel();
	    toolBar3.setLayout(new BorderLayout());
	    toolBar3.add(BorderLayout.WEST, toolBar);
	    
	    JToolBar toolBar2 = model.gui.evo.glf.EG_TToolbar();

        // the content of the second bar depends on the active display mode
        if(model.sm[0].getModelValue() ){     
        	// The modes are tested in order sm[0], sm[1], sm[4], sm[6], sm[7], sm[8], sm[9]; the
        	// first true one decides the CENTER content, and if none is true that toolbar stays
        	// empty.
        	if(model.gui.evo.def.imageManipulation){
        		toolBar2.add(mbt[3]);
        		toolBar2.add(mbt[2]);
        		toolBar2.add(mbt[4]);  	
        	}

        	// Lens controls need both the evo lenticular flag and the def allowLenti flag.
        	if(model.gui.evo.lenticular&&model.gui.evo.def.allowLenti){
        		toolBar2.add(new JToolBar.Separator());
        		toolBar2.add(Box.createHorizontalStrut(5));
        		toolBar2.add(mtb[16]);
        		toolBar2.add(Box.createHorizontalStrut(7));
        		toolBar2.add(ru[0].ptf);
        		toolBar2.add(ru[0].uni);
        		toolBar2.add(Box.createHorizontalStrut(7));
        		
        		toolBar2.add(dcp[4].combo);
        		toolBar2.add(dcp[4].uni);
        	}
        	
        	if(model.evo.allowMaskOutPut){
        		toolBar2.add(new JToolBar.Separator());
        		toolBar2.add(dcp[3].la);
        		toolBar2.add(Box.createHorizontalStrut(7));
        		toolBar2.add(dcp[3].combo);
        		toolBar2.add(Box.createHorizontalStrut(7));
        		
        	}
        	// Writes 17 into model.gui.evo.machineType whenever testCo2 is set, on every build of
        	// this row, before the isCo2Machine check below.
        	if(model.gui.testCo2)
        		model.gui.evo.machineType = 17;                    
        	if(model.evo.isCo2Machine()){
        		toolBar2.add(new JToolBar.Separator());
        		toolBar2.add(mtb[17]);
        		toolBar2.add(dvtp[0].la);
        		toolBar2.add(dvtp[0].ptf); 
        		toolBar2.add(dvtp[0].uni);
        		toolBar2.add(ru[1].la);
        		toolBar2.add(ru[1].ptf);  
        		toolBar2.add(ru[1].uni);
        		toolBar2.add(new JToolBar.Separator());

        	}

		}
        else if(model.sm[1].getModelValue() ){  
        	// Suite number 7 is treated as film here and in the top row; film hides the drum combo
        	// and partial controls below.
        	boolean film = model.evo.suiteNo == 7;
        	toolBar2.add(new JToolBar.Separator());
        	toolBar2.add(Box.createHorizontalStrut(5));
        	toolBar2.add(myl[0]); 
        	toolBar2.add(model.gui.rol.dpp.ui.ddtp[0].ptf);
        	toolBar2.add(model.gui.rol.dpp.ui.ddtp[0].uni); 
        	
        	toolBar2.add(Box.createHorizontalStrut(5));

            boolean sleeve = false;
            // A null entry for the current drumId leaves sleeve false; only drum type 4 sets it.
            DrumEntry pe = model.gui.evo.ps.getDrumElement(model.gui.evo.drumId);
            if(pe!=null)
                sleeve = pe.getDrumType()==4; 
        	
            if(sleeve){
            	toolBar2.add(myl[14]); 
        	    toolBar2.add(ru[2].ptf);
        	    toolBar2.add(ru[2].uni);

            }
            
            if(model.gui.evo.dProp.doSpeedPowerWarning){
	            toolBar2.add(new JToolBar.Separator());
	        	toolBar2.add(model.gui.rol.dpp.ui.ivtp[0].ptf);
	        	toolBar2.add(model.gui.rol.dpp.ui.ivtp[0].uni); 
	        	toolBar2.add(Box.createHorizontalStrut(5));
	        	toolBar2.add(model.gui.rol.dpp.ui.dvtp[0].ptf);
	        	toolBar2.add(model.gui.rol.dpp.ui.dvtp[0].uni); 
            }            
        	
            // Sleeve mode already placed its own field block, so the separator is added only when
            // sleeve is false.
            if(!sleeve)
            	toolBar2.add(new JToolBar.Separator());  
            
            boolean doPP =  !film;
            // Uses non-short-circuit &, so model.sm[3].getModelValue() and every other operand are
            // evaluated even when film is true; doData is true only if all four hold.
            boolean doData =  model.evo.def.dbaseSelected & doPP & model.sm[3].getModelValue() & model.gui.evo.def.allowPartialDB;
            boolean newCombo = true;
       		if(!film){  		
           	    // Both sides of & are evaluated. The drum combo mcb[0] appears when no drum
           	    // parameter is provided and getDevIndex is negative; otherwise the partial toggle
           	    // mtb[3] appears if partial is allowed and not in sleeve mode.
           	    if(!model.evo.providesDrumParameter&(model.evo.getDevIndex()<0))
           	        toolBar2.add(model.gui.rol.dpp.ui.mcb[0].combo);
                else if(model.gui.evo.def.allowPartial&&!sleeve)
                    toolBar2.add(mtb[3]);
       		    
                if(doData && !newCombo){
	                 toolBar2.add(new JToolBar.Separator());  	
	                 toolBar2.add(dcp[2].combo);
	                 toolBar2.add(dcp[2].uni);
                }
                    
                // Not in sleeve mode, combo 5 with its unit is placed, plus buttons 19 and 20 when
                // partial database use is allowed.
                if(newCombo&&!sleeve){
	                 toolBar2.add(Box.createHorizontalStrut(5));   
	                 toolBar2.add(dcp[5].combo);
	                 toolBar2.add(dcp[5].uni);
	                 toolBar2.add(Box.createHorizontalStrut(5));
	                 if(model.gui.evo.def.allowPartialDB) {
	                     toolBar2.add(mbt[19]);
	                     toolBar2.add(Box.createHorizontalStrut(5));  
	                     toolBar2.add(mbt[20]);

	                 }
                }
       		}
       		
       		if(!doData&&!newCombo){  
        		toolBar2.add(new JToolBar.Separator()); 
        		toolBar2.add(myl[2]); 
				toolBar2.add(model.gui.rol.dpp.ui.dtp[1].ptf);
				toolBar2.add(model.gui.rol.dpp.ui.dtp[1].uni); 
        		toolBar2.add(new JToolBar.Separator()); 
        		toolBar2.add(myl[1]); 
				toolBar2.add(model.gui.rol.dpp.ui.dtp[0].ptf);
				toolBar2.add(model.gui.rol.dpp.ui.dtp[0].uni);        		
        		toolBar2.add(sep);
        	}
		}  
        else if(model.sm[4].getModelValue()){
        	toolBar2.add(new JToolBar.Separator());
        	toolBar2.add(Box.createHorizontalStrut(5));
			toolBar2.add(myl[3]); 
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[2].ptf);
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[2].uni); 
			toolBar2.add(new JToolBar.Separator());
			
			toolBar2.add(myl[4]); 
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[3].ptf);
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[3].uni); 
			toolBar2.add(new JToolBar.Separator());
			
			toolBar2.add(myl[5]); 
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[0].ptf);
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[0].uni);   
			toolBar2.add(new JToolBar.Separator());
			
			toolBar2.add(myl[6]); 
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[1].ptf);
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[1].uni);
			toolBar2.add(new JToolBar.Separator());
			toolBar2.add(mtb[5]);
			
			toolBar2.add(new JToolBar.Separator());
			toolBar2.add(myl[7]); 
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[4].ptf);
			toolBar2.add(model.gui.rol.flPanel.ui.dtp[4].uni);
			toolBar2.add(new JToolBar.Separator());
		}
        else if(model.sm[6].getModelValue() ){
        	toolBar2.add(new JToolBar.Separator());
        	toolBar2.add(Box.createHorizontalStrut(5));
        	// Without a pml on the drum model's evo, this mode shows only the separator and strut.
        	DrumModel drm = model.gui.rol.dpp.drm;
        	if(drm.evo.pml!=null){
        		toolBar2.add(model.gui.rol.dpp.ui.dcp[1].la);
        		toolBar2.add(model.gui.rol.dpp.ui.dcp[1].combo);  
        		toolBar2.add(model.gui.rol.dpp.ui.dcp[1].uni); 
        	
        		toolBar2.add(new JToolBar.Separator());
        		
        		toolBar2.add(model.gui.rol.dpp.ui.dcp[2].la);
        		toolBar2.add(model.gui.rol.dpp.ui.dcp[2].combo);  
        		toolBar2.add(model.gui.rol.dpp.ui.dcp[2].uni); 
        		
        		toolBar2.add(new JToolBar.Separator());
        		
        		toolBar2.add(model.gui.rol.dpp.ui.dcp[3].la);
        		toolBar2.add(model.gui.rol.dpp.ui.dcp[3].combo);  
        		toolBar2.add(model.gui.rol.dpp.ui.dcp[3].uni); 
        	}
        	
		}
        else if(model.sm[7].getModelValue() ){
        	toolBar2.add(new JToolBar.Separator());
        	toolBar2.add(Box.createHorizontalStrut(5));
        	
            toolBar2.add(mbt[21]);
            toolBar2.add(mbt[22]);
        	toolBar2.add(new JToolBar.Separator());
        	toolBar2.add(mtb[11]);
        	
        	toolBar2.add(new JToolBar.Separator());
        	
        	// These label, combo and button are owned by flPanel; adding them here moves them out
        	// of that panel.
        	toolBar2.add(model.gui.rol.flPanel.ui.mcp[0].la);
        	toolBar2.add(model.gui.rol.flPanel.ui.mcp[0].combo);  
        	
        	toolBar2.add(Box.createHorizontalStrut(5)); 
        	
        	toolBar2.add(mtf.la);
        	toolBar2.add(mtf.ptf);  
        	toolBar2.add(model.gui.rol.flPanel.ui.mbt[0]);
        	
        	toolBar2.add(Box.createHorizontalStrut(5)); 
        
        	// The plate ID toggle mtb[19] appears only when evo reports canDoPlateID.
        	if(model.gui.evo.canDoPlateID()){
        		toolBar2.add(new JToolBar.Separator());
            	toolBar2.add(mtb[19]);
            	toolBar2.add(new JToolBar.Separator());
        	}
        }
        else if(model.sm[8].getModelValue()){
        	toolBar2.add(new JToolBar.Separator()); 
        	toolBar2.add(Box.createHorizontalStrut(5)); 
        	LenDisplayModel ldm = model.gui.rol.lend.model;
        	// | and & here evaluate all three flags. The mcp[1] combo is shown when quality or
        	// resolution switching is on and test mode is on. For example, doQuality true with
        	// ABS_TestMode false falls to the next branch and shows the quality field instead.
        	if((ldm.evo.dProp.doQuality | ldm.evo.dProp.doResSwitch) & ldm.evo.dProp.ABS_TestMode){
        		toolBar2.add(model.gui.rol.lend.ui.mcp[1].la);
        		toolBar2.add(model.gui.rol.lend.ui.mcp[1].combo); 
        	}    
        	else if(ldm.evo.dProp.doQuality){
        		toolBar2.add(model.gui.rol.lend.ui.mtf.la);
            	toolBar2.add(model.gui.rol.lend.ui.mtf.ptf);  
            	toolBar2.add(model.gui.rol.lend.ui.mtf.uni); 
            	toolBar2.add(new JToolBar.Separator()); 
            	
            	// The test form control mcb[0] is added only in the quality branch and only if
            	// allowTestform is set.
            	if(ldm.evo.def.allowTestform)
            		toolBar2.add(model.gui.rol.lend.ui.mcb[0]);     

        	}
        	
        	toolBar2.add(myl[8]); 
			toolBar2.add(model.gui.rol.lend.ui.dtp[0].ptf);
			toolBar2.add(model.gui.rol.lend.ui.dtp[0].uni); 
			
			toolBar2.add(myl[9]); 
			toolBar2.add(model.gui.rol.lend.ui.dtp[1].ptf);
			toolBar2.add(model.gui.rol.lend.ui.dtp[1].uni);  
			
			toolBar2.add(mbt[17]);
			
			toolBar2.add(new JToolBar.Separator()); 
			// Overlay controls, toggle 13 and buttons 15 and 16, need allowOverlay.
			if(model.gui.evo.def.allowOverlay){
				toolBar2.add(mtb[13]);
				toolBar2.add(mbt[15]);
				toolBar2.add(mbt[16]);
				toolBar2.add(new JToolBar.Separator()); 
			}
			
			toolBar2.add(model.gui.rol.lend.ui.mcp[0].combo);  
		}
        else if(model.sm[9].getModelValue()){
        	toolBar2.add(new JToolBar.Separator());
        	toolBar2.add(Box.createHorizontalStrut(5));
     		// Each repeat group pairs an integer field from itp with a dimension field from dtp;
     		// groups 3 and 2 have no integer field.
     		toolBar2.add(myl[10]);
			toolBar2.add(model.gui.rol.repPanel.ui.itp[0].ptf);
			toolBar2.add(model.gui.rol.repPanel.ui.dtp[0].ptf);
			toolBar2.add(model.gui.rol.repPanel.ui.dtp[0].uni);  	
			
			toolBar2.add(new JToolBar.Separator());
     		toolBar2.add(myl[11]);
 			toolBar2.add(model.gui.rol.repPanel.ui.itp[1].ptf);     		
 			toolBar2.add(model.gui.rol.repPanel.ui.dtp[1].ptf);
			toolBar2.add(model.gui.rol.repPanel.ui.dtp[1].uni); 			
			
			toolBar2.add(new JToolBar.Separator());
     		toolBar2.add(myl[12]);
     		toolBar2.add(model.gui.rol.repPanel.ui.dtp[3].ptf);
			toolBar2.add(model.gui.rol.repPanel.ui.dtp[3].uni); 
			
			toolBar2.add(new JToolBar.Separator());
     		toolBar2.add(myl[13]);
     		toolBar2.add(model.gui.rol.repPanel.ui.dtp[2].ptf);
			toolBar2.add(model.gui.rol.repPanel.ui.dtp[2].uni); 
			
			toolBar2.add(new JToolBar.Separator());
			
			toolBar2.add(model.gui.rol.repPanel.ui.dcp[0].la);
			toolBar2.add(model.gui.rol.repPanel.ui.dcp[0].combo);
			
			toolBar2.add(new JToolBar.Separator());
			toolBar2.add(mtb[14]);
			
		}
	    
	    toolBar3.add(BorderLayout.CENTER, toolBar2);
	
		JPanel toolBar4 = new JPanel();
		// Any exception while reading manualAEMerger is caught and ignored, leaving the EAST slot
		// empty; toolBar4 itself is an empty panel.
		try{
			if(model.gui.evo.manualAEMerger){
				toolBar3.add(BorderLayout.EAST, toolBar4);
			}
		}
		catch(Exception exc){
			
		}
			
    	return toolBar3;	
    }
    
    /**
     * One separator instance shared by every use; since a component can have only one parent, each
     * add moves it from wherever it was.
     */
    public JToolBar.Separator sep = new JToolBar.Separator(); 

    /**
     * The constructor passes the same object as the field, so this.model and the parameter agree
     * there. Returns a panel with a WEST toolbar of actions and view toggles, a CENTER toolbar of
     * combos, and, unless standalone, an EAST toolbar holding mbt[6].
     */
    public JPanel doAlternateBarLayout(MergeToolBarModel model){
    	JToolBar toolBar = model.gui.evo.glf.EG_TToolbar();     
        boolean film = this.model.evo.suiteNo == 7;    
        // Standalone mode drops the gui.am controls, the "XL:" combo, the combos row and the
        // right-hand button.
        boolean fmode =  model.gui.isPPStandalone();

        toolBar.add(mbt[8]);
	    if(model.gui.evo.manualAEMerger){
	    	toolBar.add(mtb[18]);
	    	toolBar.add(mbt[25]);
	    }
        toolBar.add(new JSeparator(SwingConstants.VERTICAL));
        toolBar.add(mbt[1]);
        if(model.gui.evo.hasStaggeredCutOption&model.evo.def.allowStagCut)
        	toolBar.add(mbt[14]);
        if(model.gui.evo.hasLineEditor&model.evo.def.allowLineEdit)
        	toolBar.add(mbt[18]);
        if(model.gui.evo.hasPPOption)
        	toolBar.add(mbt[12]);
        
        toolBar.add(new JSeparator(SwingConstants.VERTICAL));
        toolBar.add(mtb[1]);
        toolBar.add(mtb[4]);
        toolBar.add(mtb[7]);
                
        toolBar.add(mtb[8]);
        
        if(model.gui.evo.def.allowStepRepeat)
        	toolBar.add(mtb[9]);
        // The toggle mtb[6] appears only for suites other than 6 and 7, and only when hasPreMount
        // is set.
        if(this.model.gui.evo.suiteNo!=6&&
        		this.model.gui.evo.suiteNo!=7&&this.model.gui.evo.hasPreMount)
            toolBar.add(mtb[6]);
        
        if(model.gui.evo.def.imageManipulation)
        	toolBar.add(mtb[0]);
         
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(new JSeparator(SwingConstants.VERTICAL));
        
	     // Needs a valid entry in gui.am; the two extra buttons 11 and 10 need more than one, so
	     // getHLSize must be at least 2.
	     if(!fmode&&model.gui.am.hasOneValid()){
	    	toolBar.add(new JToolBar.Separator()); 
	    	toolBar.add(mtb[2]);
	        if(model.gui.am.getHLSize()>1 ){
	        	toolBar.add(mbt[11]);
		        toolBar.add(mbt[10]);
	        }
		}
	     // Outside film mode the drum panel's combo dcp[0] and the plate tree combo are placed in
	     // this top row.
	     if(!film){
		    toolBar.add(Box.createHorizontalStrut(5));
	        if(!film){
	            toolBar.add(model.gui.rol.dpp.ui.dcp[0].combo);
	            toolBar.add(Box.createHorizontalStrut(5));
	        }
	        toolBar.add(Box.createHorizontalStrut(5));
	        
	        toolBar.add(ptc);
        
		    toolBar.add(Box.createHorizontalStrut(5));
	     }
	     else
	    	 toolBar.add(new JToolBar.Separator());
	     // Outside standalone mode, when this evo check passes, an "XL:" label and combo 1 are
	     // added.
	     if(!fmode&&model.gui.evo.hasKongsberg()){
	    	 toolBar.add(new JLabel("XL:"));
	    	 toolBar.add(Box.createHorizontalStrut(5));
	    	 toolBar.add(dcp[1].combo);
	    	 toolBar.add(Box.createHorizontalStrut(5));
	    	 toolBar.add(new JToolBar.Separator());
	     }
	     
	    JToolBar toolBar2 = model.gui.evo.glf.EG_TToolbar();
        // The combo group of dcp[0], dcp[6] and the table combo is hidden in standalone mode and
        // for suite 6.
        if(!fmode&&model.gui.evo.suiteNo!=6){
        	toolBar2.add(Box.createHorizontalStrut(5));
        	toolBar2.add(dcp[0].la);
        	toolBar2.add(Box.createHorizontalStrut(5));
         	toolBar2.add(dcp[0].combo);
         	toolBar2.add(Box.createHorizontalStrut(5));
         	toolBar2.add(dcp[6].la);
         	toolBar2.add(Box.createHorizontalStrut(5));
         	toolBar2.add(dcp[6].combo);
         	toolBar2.add(Box.createHorizontalStrut(5));
         	toolBar2.add(mtc);
         }

        JPanel toolBar3 = new JPanel();    	
        toolBar3.setLayout(new BorderLayout());
        toolBar3.setBorder(BorderFactory.createEmptyBorder());
        toolBar3.add(BorderLayout.WEST, toolBar);
        toolBar3.add(BorderLayout.CENTER, toolBar2);
        
        if(!fmode){
        	JToolBar toolBar4 = model.gui.evo.glf.EG_TToolbar();
		    toolBar4.add(new JToolBar.Separator());
		    toolBar4.add(Box.createHorizontalStrut(5));
		   
			toolBar4.add(mbt[6]);	
		    toolBar3.add(BorderLayout.EAST, toolBar4);
        }
        
    	return toolBar3;
    }
    
    /**
     * Builds a single-row toolbar from BG_TToolbar with crop, line, image, rotate, mask and pp
     * controls in one strip. It adds mbt[13], mbt[0] and the image buttons directly, so placing
     * this bar moves them out of any bar that held them.
     */
    public JToolBar doFirstBarLayout(MergeToolBarModel model){
        
        JToolBar toolBar = model.gui.evo.glf.BG_TToolbar();
        boolean fmode =  model.gui.isPPStandalone();

        toolBar.add(mbt[8]);
        toolBar.add(new JToolBar.Separator());
        // In standalone mode only mbt[8], mbt[1], the pp button and separators remain, plus the
        // mask combo when mask output is allowed.
        if(!fmode){
        	if(model.gui.evo.def.allowCrop){
        		toolBar.add(mbt[13]);
        		toolBar.add(mbt[0]);
        		toolBar.add(new JToolBar.Separator());
        	}
        		
            if(model.gui.evo.hasStaggeredCutOption&model.evo.def.allowStagCut)
            	toolBar.add(mbt[14]);
            if(model.gui.evo.hasLineEditor&model.evo.def.allowLineEdit)
            	toolBar.add(mbt[18]);
            toolBar.add(new JToolBar.Separator());
            if(model.gui.evo.def.imageManipulation){
				toolBar.add(mbt[3]);
                toolBar.add(mbt[2]);
                toolBar.add(mbt[4]);
            }

			if(model.gui.evo.def.allowRotate){
        		toolBar.add(mbt[5]);
        		toolBar.add(new JToolBar.Separator());
 	        }
           
        }
        
        toolBar.add(mbt[1]);
       
        toolBar.add(new JToolBar.Separator());
        
        if(!fmode&&model.gui.am.hasOneValid()){
	        toolBar.add(mtb[2]);
	        if(model.gui.am.getHLSize()>1 ){
	        	toolBar.add(mbt[11]);
		        toolBar.add(mbt[10]);
	        }
	        toolBar.add(new JToolBar.Separator());
		}
        toolBar.add(new JToolBar.Separator());
        
        if(!fmode&&model.gui.evo.hasKongsberg()){
        	toolBar.add(dcp[1].combo);
        	toolBar.add(Box.createHorizontalStrut(5));
        	toolBar.add(new JToolBar.Separator());
        }
        if(model.evo.allowMaskOutPut){
        	toolBar.add(dcp[3].la);
        	toolBar.add(Box.createHorizontalStrut(5));
    		toolBar.add(dcp[3].combo);
    		toolBar.add(Box.createHorizontalStrut(5));
			toolBar.add(new JToolBar.Separator());
        }
        if(model.gui.evo.hasPPOption){
        	toolBar.add(mbt[12]);
        	toolBar.add(new JToolBar.Separator());

        }
        
        // Fixed 50 pixel gap before the dcp[0] group, which is skipped in standalone mode and for
        // suites 6 and 7.
        toolBar.add(Box.createHorizontalStrut(50));
        
        if(!fmode&&model.gui.evo.suiteNo != 7 && model.gui.evo.suiteNo != 6){
    		toolBar.add(dcp[0].la);
    		toolBar.add(Box.createHorizontalStrut(5));
            toolBar.add(dcp[0].combo);
    		toolBar.add(Box.createHorizontalStrut(5));
        	toolBar.add(new JToolBar.Separator());
        }
        
        if(!fmode)
        	toolBar.add(mbt[6]);	
        
    	return toolBar;
    }
    
    /**
     * Shows combo 0 and its label only when queueView is false: val starts true, so it ends as the
     * inverse of queueView, for example queueView true hides both.
     */
    public void enableHost(MergeToolBarModel model){
    	boolean val = true;
    	val = val&!model.queueView;
		dcp[0].la.setVisible(val);
		dcp[0].combo.setVisible(val);
    }
    
	public void modelChanged(ModelChangeEvent e) {
	}
}

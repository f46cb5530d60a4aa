/*
 * Builds a settings panel from a SettingsModel. The constructor wraps the model's button,
 * checkbox, dimension and combo models in Swing components, derives the isMachine and hasTools
 * flags, then calls doMyLayout. doMyLayout calls setTabbs, which builds two or three JGoodies
 * FormLayout tabs by placing chosen checkbox indexes on a two-column grid. Several model flags
 * (film, lenticular, hasXLCut, hasPPOption, allowMaskOutPut, canDoPlateID, isHotLic) decide which
 * cells are filled. The flags and arrays must be set before layout runs, because every tab builder
 * reads them.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Gui.Models.SettingsModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class SettingsUi extends JPanel {

	/**
	 * Four buttons: doMyLayout puts indexes 2 and 3 in the row above the tabs and 0 and 1 in the
	 * row below.
	 */
	public MyButton[] myb;
	/**
	 * Each position matches the same index in model.cm, and the tab builders place boxes by these
	 * fixed indexes, so reordering the model list moves boxes between sections.
	 */
	MyCheckBox[] cb;
	MyComboPanel[]dcp; 
	DimensionTextPanel[]du;
	/**
	 * Set in the constructor; when true, tab 2 leaves out cb[17], cb[19] and the cb[21]/cb[22] row
	 * for non-film models.
	 */
	public boolean isMachine=false;
	
	JTabbedPane tabb;
	/**
	 * True only when the model has both the staggered cut option and XL cut; it adds the tools
	 * section to tab 1 and widens the bottom gap in tabs 2 and 3 from 72 to 102 dlu.
	 */
	boolean hasTools=false;
	
	public SettingsUi(SettingsModel model) {
	
		this.setLayout(new BorderLayout());

		// The loops index the model arrays directly, so model.sm needs at least 4 entries and
		// model.cm at least 33, or an ArrayIndexOutOfBoundsException is thrown.
		myb = new MyButton[4];
		for(int i = 0; i < myb.length ; i++) {
			myb[i] = new MyButton(model.sm[i]);	
		}
		
		cb = new MyCheckBox[33];
		for(int i = 0; i < cb.length ; i++) {
			cb[i] = new MyCheckBox(model.cm[i]);	
		}	

		du = new DimensionTextPanel[1];
		for(int i = 0; i < du.length ; i++) {
			du[i] = new DimensionTextPanel(model.dm[i]);
			
		}
		
		dcp= new MyComboPanel[1];
		for(int i = 0; i < dcp.length ; i++) {
			dcp[i] = new MyComboPanel(model.cb[i],model.cb[i].getUnit());
			
		}
		
		// suite number 6 is the machine suite
		isMachine=(model.evo.suiteNo==6);
		// Both flags must be assigned before doMyLayout, because the tab builders branch on them.
		hasTools=(model.evo.hasStaggeredCutOption&&model.evo.hasXLCut);
		
		doMyLayout(model);
	}
	
	 /**
	  * Creates a new tabbed pane and stores it in tabb; titles are looked up by numeric key from
	  * blang, and the third tab is added only when canDoPlateID is true.
	  */
	 public void setTabbs(SettingsModel dpm) {
		 
		 tabb = new JTabbedPane(SwingConstants.TOP);
		 tabb.removeAll();
		 
		 tabb.add(dpm.evo.blang.getText(611), getTab1UI(dpm));
		 tabb.add(dpm.evo.blang.getText(894), getTab2UI(dpm));	
		 
		 if(dpm.evo.canDoPlateID())
			 tabb.add(dpm.evo.blang.getText(1291), getTab3UI(dpm));
	 }
	 
	private JComponent getTab1UI(SettingsModel mdm) {
		
		int lines = 20, i; 
        String rows="";
     
        for (i = 0; i < lines; i++) {
        	if(i<lines-1) {
	            if(i<lines-1)
	            	rows+="p, 3dlu,";	            
	            else
	            	rows+="p, 100dlu,";	            
            }
        	else 
         	  rows+="p, 3dlu";
        } 
        
        // Row spec: 12 p/3dlu pairs (24 rows) with tools or 10 pairs (20 rows) without, one more
        // pair for XL cut, then p, 40dlu, p, 3dlu, so the 40dlu gap falls after the last row used.
        if(hasTools)
        	rows="p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu";
        else
        	rows="p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu";
        
        if(mdm.evo.hasXLCut)
        	rows+=",p, 3dlu";
        
        rows+=",p, 40dlu,p,3dlu";

        // Thirteen columns; checkboxes go only in columns 5 and 10, which the column group forces
        // to equal width, and separators span columns 1 to 11.
        FormLayout layout = new FormLayout(
       		"left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 3dlu, pref",
            rows
        );
        layout.setColumnGroups(new int[][] { { 5, 10 } });
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        // Components sit on odd rows (the p rows), so each step adds 2 to skip the gap row.
        int nr=1;
        
        // Example with isMachine true and no hotfolder: separator 632 at row 1, checkbox rows 3 to
        // 13, XL row 15, film section 17 and 19, tools 21 and 23, label at 25, which fits the 30
        // rows of the tools plus XL spec.
        boolean hasHotfolder=(cb[10]!=null)&&mdm.evo.isHotLic;
        // Non-machine suites show this separator even without the hotfolder licence.
        if(hasHotfolder||!isMachine) {
	        builder.addSeparator(mdm.evo.blang.getText(575), cc.xyw(1, nr, 11));
	        nr+=2;
	        if(hasHotfolder) {
	        	builder.add(cb[10], cc.xy(5, nr));
	        }
        }
        
        		
        builder.addSeparator(mdm.evo.blang.getText(632), cc.xyw(1, nr, 11));
    
        nr+=2;
        builder.add(cb[1], cc.xy(5, nr));
        builder.add(cb[2], cc.xy(10, nr));
        nr+=2;
        
        builder.add(cb[7], cc.xy(5, nr));
        builder.add(cb[12], cc.xy(10, nr));
        nr+=2;
        
        builder.add(cb[11], cc.xy(5, nr));
        // Film mode leaves the cell empty, but nr still advances, so later rows keep their
        // positions.
        if(!mdm.film)
        	builder.add(cb[13], cc.xy(10, nr));

        nr+=2;
        
        builder.add(cb[23], cc.xy(5, nr));
        builder.add(cb[24], cc.xy(10, nr));
 
        nr+=2;
        builder.add(cb[16], cc.xy(5, nr));
    	if(mdm.evo.lenticular)
            builder.add(cb[25], cc.xy(10, nr));
        nr+=2;
        builder.add(cb[26], cc.xy(5, nr));
        builder.add(cb[27], cc.xy(10, nr));
        // The extra row is used only when at least one of the two options exists; each checkbox
        // depends on its own flag.
        if(mdm.evo.hasXLCut||mdm.evo.hasPPOption) {
	        nr+=2;
	        if(mdm.evo.hasXLCut)
	        	builder.add(cb[28], cc.xy(5, nr));
	
	        if(mdm.evo.hasPPOption)
	        	builder.add(cb[29], cc.xy(10, nr));
        }
        nr+=2;	 
        
        if(!mdm.film) {
	        builder.addSeparator(mdm.evo.blang.getText(448), cc.xyw(1, nr, 11));
	        nr+=2;
	    	builder.add(cb[14], cc.xy(5, nr));
	    	builder.add(cb[15], cc.xy(10, nr));
	        nr+=2;
        }
        if(hasTools) {
	        builder.addSeparator(mdm.evo.blang.getText(877), cc.xyw(1, nr, 11));
	        nr+=2;
	    	builder.add(cb[8], cc.xy(5, nr));
	    	builder.add(cb[9], cc.xy(10, nr));
	        nr+=2;
        }
        // The closing message label spans the same 11 columns as the separators.
        builder.addLabel(mdm.evo.blang.getMessage(414), cc.xyw(1, nr, 11));
        
        return builder.getPanel();
    }
	
	private JComponent getTab2UI(SettingsModel mdm) {
		
		int lines = 30, i; 
        String rows="";
     
        for (i = 0; i < lines; i++) {
        	rows+="p, 3dlu";  
	        if(i<lines-1)
	            	rows+=",";	            
        } 
        
        // The gap below the last checkbox row grows by 30 dlu under the same hasTools condition
        // that adds a section to tab 1.
        int j=hasTools?102:72;
        
        // 20 rows: eight p/3dlu pairs, then p followed by the j-dlu gap, then p, 3dlu; for a
        // non-film, non-machine model cb[30] lands on row 17, just above the large gap.
        rows="p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p,3dlu,p, 3dlu, p,"+j+"dlu,p, 3dlu";

        FormLayout layout = new FormLayout(
       		"left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 3dlu, pref",
            rows
        );
        layout.setColumnGroups(new int[][] { { 5, 10 } });
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        int nr=1;
     
        builder.addSeparator(mdm.evo.blang.getText(893), cc.xyw(1, nr, 11));    
        nr+=2;
        // Film mode uses a different pairing: 17 with 19 and 20 with 22, ignoring isMachine and
        // allowMaskOutPut.
        if(!mdm.film) {
	        if(!isMachine)
	        	builder.add(cb[17], cc.xy(5, nr));
	        builder.add(cb[18], cc.xy(10, nr));
	        nr+=2;
	        
	        if(!isMachine)
	        	builder.add(cb[19], cc.xy(5, nr));
	        builder.add(cb[20], cc.xy(10, nr));
	        nr+=2;
	        
	        if(!isMachine) {
	        	builder.add(cb[21], cc.xy(5, nr));
		        if(mdm.evo.allowMaskOutPut)
		        	builder.add(cb[22], cc.xy(10, nr));
		        nr+=2;
	        }
        }
        else {
        	builder.add(cb[17], cc.xy(5, nr));
            builder.add(cb[19], cc.xy(10, nr));
            nr+=2;
          
            builder.add(cb[20], cc.xy(5, nr));
            builder.add(cb[22], cc.xy(10, nr));
            nr+=2;
      } 
        	     
        builder.addSeparator(mdm.evo.blang.getText(635), cc.xyw(1, nr, 11));
        nr+=2;
        builder.add(cb[3], cc.xy(5, nr));
        builder.add(cb[4], cc.xy(10, nr));
        nr+=2;
        builder.add(cb[5], cc.xy(5, nr));
        builder.add(cb[6], cc.xy(10, nr));
        
        nr+=2;
        
        builder.addSeparator(mdm.evo.blang.getText(894), cc.xyw(1, nr, 11));
        nr+=2;
        
    	builder.add(cb[30], cc.xy(5, nr)); nr+=2;
    	
        builder.addLabel(mdm.evo.blang.getMessage(414), cc.xyw(1, nr, 11));
        
        return builder.getPanel();
    }
	
	private JComponent getTab3UI(SettingsModel mdm) {
		
		int lines = 30, i; 
        String rows="";
     
        for (i = 0; i < lines; i++) {
        	rows+="p, 3dlu";  
	        if(i<lines-1)
	            	rows+=",";	            
        } 
        
        int j=hasTools?102:72;
        
        rows="p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p,3dlu,p, 3dlu, p,"+j+"dlu,p, 3dlu";
        

        // Same 13 columns as the other tabs plus four more, so the two message labels can span 17
        // columns.
        FormLayout layout = new FormLayout(
       		"left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref, 3dlu, pref, 20dlu, pref, 20dlu, pref",
            rows
        );
        layout.setColumnGroups(new int[][] { { 5, 10 } });
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        int nr=1;
     
        builder.addSeparator(mdm.evo.blang.getText(1291), cc.xyw(1, nr, 11)); 
        
        nr+=2;
        builder.add(cb[31], cc.xy(5, nr));
        builder.add(cb[32], cc.xy(10, nr));
        
        nr+=2;  
        builder.add(du[0], cc.xy(5, nr));
        builder.add(dcp[0], cc.xy(10, nr));
  
	
       nr+=2;
        builder.addLabel(mdm.evo.blang.getMessage(1091), cc.xyw(1, nr, 17)); 
        nr+=2;
        builder.addLabel(mdm.evo.blang.getMessage(1092), cc.xyw(1, nr, 17)); 
       
        return builder.getPanel();
    }
	
	private void doMyLayout (SettingsModel dpm) {
	
		JPanel p;
		// setTabbs must run first so tabb is non-null when it is added to the centre region.
		setTabbs(dpm);
		JPanel p0 = new JPanel();
		
		p0.add(myb[0]);	
		p0.add(myb[1]);	
		
		p = new JPanel();
		p.add(myb[2]);
		p.add(myb[3]);
		this.add("North",p);
		this.add("Center",tabb);
		this.add("South",p0);
	}
}

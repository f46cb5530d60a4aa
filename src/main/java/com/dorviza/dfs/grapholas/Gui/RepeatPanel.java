/*
 * Connects the repeat settings of the current job image to a RepeatModel and its RepeatUi. The
 * constructor registers this object as the model's listener, so valueChanged receives every
 * change. valueChanged finds which model element fired, writes the value into jobO.p[no], checks
 * the plate fit where needed, and then refreshes the model and calls gui.dp.mach().
 * doSelectSeamless turns seamless mode on or off; valueChanged calls it, and so can any other
 * caller because it is public.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.RepeatModel;
import com.dorviza.dfs.grapholas.Gui.Ui.RepeatUi;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import javax.swing.JPanel;

public class RepeatPanel implements ValueChangeListener {

	private GuiMain gui;
	
	public RepeatModel model;
	public RepeatUi ui;
	
	/**
	 * One RepeatModel is created here and shared with the RepeatUi, so both work on the same
	 * state.
	 */
	public RepeatPanel(GuiMain gui) {
		this.gui=gui;
		
		model=new RepeatModel(gui);
		model.addChangeListener(this);
		ui=new RepeatUi(model);
	}
	
	public RepeatModel getModel(){return model;}
	
    public JPanel getUI (){ return ui; }
	
	public void setEnabled(boolean b){
		model.setEnabled(b);
	}

	/** Set locale strings */
	public void setStrings(JobObject jobO){
		model.setStrings();
	}
	
	public void setUnitLabel(){
		model.setUnitLabel();
	}
	
	/**
	 * Engrave seamless from GUI or EditPanel
	 */	
	public void doSelectSeamless(JobObject jobO, boolean sel){
		boolean b=sel; // true if seamless selected 
		int no=jobO.getImageNr(); // image no. Same as page no
		if(b){
			if(model.doYSeamless(no, 0,jobO)==false){ System.out.println("Does not fit seamless!");}// Set vertical image repeats and if image fits on h and c + image gap
			else{
				// Set bot. position=0 for referencing in circumferential direction 
				jobO.p[no].gi.setYPosition(0.0);
		        // Update the position panel if it exists
				if(gui.rol.lend != null)gui.rol.lend.model.setPosition(no, jobO);
				
				double ygap =jobO.p[no].gi.getYGap();
			    // The tolerance is half the vertical resolution: a getVertRes() of 0.04 gives a
			    // range of 0.02, so a gap of 0.03 asks for confirmation and -0.01 passes silently.
			    double range=jobO.p[no].getVertRes()/2.0;
			    
			    if(Math.abs(ygap)>range){
			    	//Check if user has accepted
			        String[] txt=new String [2];
			        txt[0]=gui.evo.blang.getMessage(419)+" ( "+gui.evo.formatValueWithUnit(ygap)+" )";
			        txt[1]=gui.evo.blang.getMessage(420);
			        Alarmbox al =new Alarmbox(gui.evo,gui,txt,Alarmbox.CONFIRMATION);
			        // al.OK is read straight after the Alarmbox is built, so the answer must be
			        // known by then; any answer but OK zeroes the gap.
			        if (!al.OK){
			        	// User has cancelled, set Vertical image gap to 0
			        	jobO.p[no].gi.setYGap(0.0);
			        }
			        else{
			        	gui.evo.log.writeLog("User has accepted a circumferential gap of "+ygap+"mm with seamless engraving !");
			        }
			      }	 		    		             		    	
			}
		}
		else{
			// deselect seamless
			jobO.p[no].gi.ymode1=1; // set default values for ymode
        	jobO.p[no].gi.setOffset(0.0);
        	if(jobO.p[no].gi.getYRep()==1)jobO.p[no].gi.setYGap(0.0);
        } 
		// These refreshes run on every path, including a failed doYSeamless, so the panels show
		// whatever values were written.
		gui.rol.flPanel.model.setValues(jobO);
		gui.rol.flPanel.lpm.setValues(jobO);
		model.setValues(jobO);
		gui.dp.mach();
        jobO.setEdit(true);
	}
	
	/**
	  * Called if any state of the repeat panel has changed
	  */
	@Override
	public void valueChanged(ValueChangeEvent e) {
		if(model.ignoreEvents) return;
		
		Object o=e.getSource();
		// The job is fetched again for each event, and no selects the image entry p[no] that the
		// change applies to.
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		int no=jobO.getImageNr();

		if (o == model.cm[0]){
			int index=model.cm[0].getSelectedIndex();

			// Set new y drop mode
			jobO.p[no].ydropMode=index;
			// A new Y drop mode resets the X drop mode and yDrop to zero; gui.dp.mach() is only
			// called here when the index is above 0.
			jobO.p[no].xdropMode=0; // must be zero
			jobO.p[no].gi.yDrop=0.0; // must be zero
			
			model.setValues(jobO);
	        jobO.setEdit(true);
	        if(index>0) gui.dp.mach();
		}
		else if (o == model.sm[0]){
			doSelectSeamless(jobO, model.sm[0].getState());
		////////////////////////////////////////////////////////////
		//Input fields
		////////////////////////////////////////////////////////////
		}else if (o == model.dm[2]){
			//stagger changed event				
			jobO.p[no].gi.setStagger(model.dm[2].getModelValue());
			// The integer passed to doInputFinalisation depends on the field: 3 for stagger, 4 for
			// offset, 2 for the gaps and 1 for the repeats. The boolean is true for stagger,
			// offset, Y gap and Y repeat, and false for X gap and X repeat.
			model.doInputFinalisation(jobO, 3, true);
			gui.dp.positionChecker(no,jobO.p[no].gi.getPosition().getX().doubleValue(),jobO.p[no].getYStop(),jobO.p[no].gi.isPositioned());
			jobO.setEdit(true);

			model.setValues(jobO);
			gui.dp.mach();	
		}else if (o == model.dm[3]){
			//offset changed event			
			jobO.p[no].gi.setOffset(model.dm[3].getModelValue());
			model.doInputFinalisation(jobO, 4, true);
			gui.dp.positionChecker(no,jobO.p[no].gi.getPosition().getX().doubleValue(),jobO.p[no].getYStop(),jobO.p[no].gi.isPositioned());
			jobO.setEdit(true);

			model.setValues(jobO);
			gui.dp.mach();	
		}else if (o == model.dm[1]){
			double d=model.dm[1].getModelValue();
			DisplayRules dr=new DisplayRules(gui,gui.evo,gui);
			jobO.p[no].gi.setYGap(d);
			// When the drop mode is above 0, the stagger is recalculated from the new Y gap before
			// getCdiPixels and the fit checks run.
			if(jobO.p[no].ydropMode>0)jobO.p[no].gi.setStagger(model.calculateStagger(jobO.p[no],true));
			gui.dp.getCdiPixels(jobO);
			boolean st1=dr.checkPlateBorders(jobO.p[no],jobO.getPlateWidth(),jobO.getPlateHeight(),jobO.knifeType);
			boolean st2=dr.setImage(jobO,null);
			// A change fails when checkPlateBorders returns false, or when setImage returns false
			// while ovl_key is off. The image is marked unpositioned only when ovl_key is off, but
			// message 75 appears on any failure. For example, st1=false with ovl_key on shows the
			// message and keeps the position.
			if(!st1 || (st2==false && gui.evo.ovl_key==false)){
				if(gui.evo.ovl_key==false){
					jobO.p[no].gi.setPositioned(false);
					jobO.addSetPos(no,false);
				}
				gui.mess.setMessage(gui.evo.blang.getMessage(75),1,5);
			}
			model.doInputFinalisation(jobO, 2, true);
			gui.dp.positionChecker(no,jobO.p[no].gi.getPosition().getX().doubleValue(),jobO.p[no].getYStop(),jobO.p[no].gi.isPositioned());
			jobO.setEdit(true);
			
			model.setValues(jobO);
			gui.dp.mach();
		}else if (o == model.dm[0]){
			double d=model.dm[0].getModelValue();
			DisplayRules dr=new DisplayRules(gui,gui.evo,gui);
			jobO.p[no].gi.setXGap(d);
			gui.dp.getCdiPixels(jobO);
			boolean st1=dr.checkPlateBorders(jobO.p[no],jobO.getPlateWidth(),jobO.getPlateHeight(),jobO.knifeType);
			boolean st2=dr.setImage(jobO,null);
			if(!st1 || (st2==false && gui.evo.ovl_key==false)){
				if(gui.evo.ovl_key==false){
					jobO.p[no].gi.setPositioned(false);
					jobO.addSetPos(no,false);
				}
				gui.mess.setMessage(gui.evo.blang.getMessage(75),1,5);
			}
			model.doInputFinalisation(jobO, 2, false);
			gui.dp.positionChecker(no,jobO.p[no].gi.getPosition().getX().doubleValue(),jobO.p[no].getYStop(),jobO.p[no].gi.isPositioned());
			jobO.setEdit(true);
			
			model.setValues(jobO);
			gui.dp.mach();
		}else if (o == model.im[1]){	
			int d=model.im[1].getModelValue();
			jobO.p[no].gi.setYRep(d);
			// If we are seamless call doYSeamless() to set all parts correctly 
			if(jobO.p[no].gi.ymode1==Par.SEAMLESS){
				if(model.doYSeamless(no, 1,jobO)==false){ System.out.println("Does not fit seamless!");}// Set vert. image repeats and size for seamless
				else{
					// Set bot. position=0 for referencing in circumferential direction 
					jobO.p[no].gi.setYPosition(0.0);
					// Update the position panel if it exists
					if(gui.rol.lend != null)gui.rol.lend.model.setPosition(no, jobO);
				}
			}
			gui.dp.getCdiPixels(jobO);
			DisplayRules dr=new DisplayRules(gui,gui.evo,gui);
			boolean st1=dr.checkPlateBorders(jobO.p[no],jobO.getPlateWidth(),jobO.getPlateHeight(),jobO.knifeType);
			boolean st2=dr.setImage(jobO,null);
			if(!st1 || (st2==false && gui.evo.ovl_key==false)){			
				if(gui.evo.ovl_key==false){
					jobO.p[no].gi.setPositioned(false);
					jobO.addSetPos(no,false);
				}
				System.out.println("RepeatPanel.checkREPInput() yrep, does not fit. isPositioned="+jobO.p[no].gi.isPositioned());
				int repMax=gui.dp.dm.getYRepMax();
				// After a failed fit the count is clamped: a request of 12 with a getYRepMax() of
				// 8 becomes 8, while a count within the maximum stays as entered.
				if(jobO.p[no].gi.getYRep()>repMax)jobO.p[no].gi.setYRep(repMax);
			}
			model.doInputFinalisation(jobO, 1, true);
			gui.dp.positionChecker(no,jobO.p[no].gi.getPosition().getX().doubleValue(),jobO.p[no].getYStop(),jobO.p[no].gi.isPositioned());
			jobO.setEdit(true);
			if (gui.toolB != null) gui.toolB.canvas.mach();
			
			model.setValues(jobO);
			gui.dp.mach();
		}else if (o == model.im[0]){
			int d=model.im[0].getModelValue();
			jobO.p[no].gi.setXRep(d);
			gui.dp.getCdiPixels(jobO);
			DisplayRules dr=new DisplayRules(gui,gui.evo,gui);
			boolean st1=dr.checkPlateBorders(jobO.p[no],jobO.getPlateWidth(),jobO.getPlateHeight(),jobO.knifeType);
			boolean st2=dr.setImage(jobO,null);
			if(!st1 || (st2==false && gui.evo.ovl_key==false)){			
				if(gui.evo.ovl_key==false){
					jobO.p[no].gi.setPositioned(false);
					jobO.addSetPos(no,false);
				}
				int repMax=gui.dp.dm.getXRepMax();
				if(jobO.p[no].gi.getXRep()>repMax)jobO.p[no].gi.setXRep(repMax);
			}
			// tst is always true, so positionChecker always runs and the job is always marked
			// edited.
			boolean tst=true;
			model.doInputFinalisation(jobO, 1, false);
			if(tst)gui.dp.positionChecker(no,jobO.p[no].gi.getPosition().getX().doubleValue(),jobO.p[no].getYStop(),jobO.p[no].gi.isPositioned());
			jobO.setEdit(tst);
			if (gui.toolB != null) gui.toolB.canvas.mach();
			
			model.setValues(jobO);
			gui.dp.mach();			
		}
	}
}

/*
 * Applies plate choices to the current job when the plate-type model reports a change. Each event
 * is routed by its source: the edit control opens the plate editor, the thickness field stores the
 * new thickness, and the plate tree selects a plate. Selecting a non-default plate writes its
 * properties into the job, derives circumference, engraving speed and laser power, clamps them to
 * drum and productivity limits, applies them to the images and reports changes in one alarm box.
 * oldThickness is kept between calls so the knife is reset only when the thickness changes.
 * recalulateEnergy repeats the selection when the highest image resolution changes.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Models.TypePlateModel;
import com.dorviza.dfs.grapholas.Gui.Ui.TypePanelUi;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class TypePanel implements ValueChangeListener{


	public boolean State = false;
	/**
	 * When true, valueChanged ignores every event, in addition to the model's own ignoreEvents
	 * flag.
	 */
	public boolean noEvents = false;
	public TypePlateModel model;
	public TypePanelUi ui;
	GuiMain gui;
	public PlateTypeEditor pte;
	public PlateTypeWizard pwiz;
	/**
	 * Thickness before the latest thickness edit or plate selection; doSelectPlate compares it
	 * with the new plate thickness to decide whether the knife must be reset.
	 */
	double oldThickness=0;
	

	public TypePanel(GuiMain gui){
	   this.gui = gui;
	   // The model must exist before the listener is registered and before the UI is built from
	   // it; the listener routes the model's changes into valueChanged.
	   model = new TypePlateModel(gui, gui.am);
	   model.addChangeListener( this );
	   ui = new TypePanelUi( gui, model );
	}

	public JPanel getUI(){
		return ui;
	}

	
	public void setValues( JobObject jobO ){
		model.setValues( jobO );
	}

	public void setEnabled(boolean b){
		model.setEnabled(b);
	}

	public void setStrings(){
		model.setStrings();
	}

		
	@Override
	public void valueChanged( ValueChangeEvent e ){

		// Either flag suppresses handling, so values can be written into the model without
		// starting a plate selection.
		if (model.ignoreEvents) return;
		if (noEvents) return;
		
		Object o = e.getSource();
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		// The branch is chosen by comparing the event source, by identity, with each of the
		// model's three sub-models.
		if (o == model.bm){
			doPlateEditor(jobO);
		} else
		if (o == model.dm) {
			//this is plate thickness being changed
			double disp;
			disp = jobO.plate_t;
			// The thickness is saved before it is overwritten, so the next doSelectPlate can tell
			// whether the thickness really changed.
			oldThickness = disp;
			
			// The field's value must be a Double, or this cast throws.
			jobO.plate_t = (Double) model.dm[model.THICKNESS].getValue();
		}
		else
		if (o == model.ptm){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.ptm.getValue();
			System.out.println("TypePanel A Plate was selected node="+node);
			String plate = node.toString();
			
			boolean isDefault = gui.evo.plates.isDefaultElement( plate );
			// Only non-default plates are passed to gui.gb as a select-plate command.
			if (isDefault == false) {
			   gui.gb.addSelectPlateCommand( plate );
			}
			// The bevel warning counter is reset only when no job is being loaded.
			if (gui.evo.loadingJob==false){
			 gui.evo.bevelWarningCount=0;
			}
			// Passing true makes the plate's perimeter replace the job circumference for sleeve
			// plates.
			selectAPlate(node, true);				
			
		}
	}
	
	/**
	 * this gets called when TypePanel() "Edit" button is pressed
	 */
	public void doPlateEditor( JobObject jobO){
		
		// Without a server, message 136 is shown and no editor is opened.
		if (gui.noServer){
			String[] txt = new String[2];
			txt[0] = gui.evo.blang.getMessage(136);
			new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
		}
		else{
		boolean old = false;
		if (old){
		pte = new PlateTypeEditor( gui, gui.evo.blang.getText(191), jobO.getPlateName() );
	    try {
	      pte.setVisible(true);
	    }
	    catch (Exception e) {
	    }
		gui.rol.dpp.selectADrum(jobO);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.ptm.getValue();
		System.out.println("TypePanel A Plate was selected node="+node);
		selectAPlate(node, true);
		setValues( jobO );
		}
		else if (gui.evo.getCanDoBoostEditProtocol()== false) {
			doStartPlateEditorPart1();
			doStartPlateEditorPart2();
		} else {
			doStartPlateEditorPart2();
		}
	  }
	}
	/**
	 * Requests boost values from the currently selected merge connection; the caller opens the
	 * wizard afterwards.
	 */
	private void doStartPlateEditorPart1(){
		if (gui!=null) {
			MergeConnection mc = gui.evo.getSelectedMergeConnection();
			mc.getBoostValues();
		} else {
			doStartPlateEditorPart2();
		}	
	}
	public void updateBoostValues(){
		
	}
	/**
	 * Any exception from showing the wizard is ignored. The plate in the tree is then selected
	 * again with its perimeter, so that edits take effect on the job. A font edit also triggers a
	 * plate ID recalculation, and pwiz is cleared after use.
	 */
	private void doStartPlateEditorPart2(){
		pwiz = new PlateTypeWizard( gui, gui.evo.blang.getText(191));
	    try {
	      pwiz.setVisible(true);
	    }
	    catch (Exception e) {
	    }
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.ptm.getValue();
		selectAPlate(node, true);
        //was the font edited?
	    if (pwiz.model.fontEdited == true){
	      JobObject jobO = gui.am.getActualJobObjectAndSetUI();
	      gui.mtb.model.doRecalculatePlateID( jobO );
        }
	   pwiz = null;
	}

	/**
	 * Populate the window fields with values from the recently
	 * selected plate.
	 * @param pe
	 */
	public void updatePlateDisplay(PlateElement pe) {
		// Any exception while filling the name and thickness fields is ignored, so the rest of the
		// selection still runs.
		try {
		model.tm[model.NAME].setValue(pe.name);
		model.dm[model.THICKNESS].setValue( new Double( pe.thickness ), true );
		} catch (Exception e){}
	}
	
	public void selectAPlate( DefaultMutableTreeNode node, boolean usePlatePeri){
		// Returns without any change when no node is given or the node maps to no plate.
		if (node==null) return;
		PlateElement pe = model.ptm.getPlateFromNode(node);
		if (pe==null) return;
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		
		boolean bevel = (jobO.knifeType>0);
		boolean isDefault = gui.evo.plates.isDefaultElement( pe.getName()) | true;
		if (isDefault == false) {
			boolean valid;
        	for (int n=0; n < jobO.NumberOfImages; n++){
	        	valid = (jobO.p[n].gi.isPositioned() & (!jobO.p[n].isHidden));
	        	if (valid){
	        		if (jobO.p[n].gi.pto!=null) {
				    	if (bevel){
						    double film = jobO.p[n].gi.pto.filmgap;
						    double i = pe.thickness;
						    if ((i > film) & !gui.evo.allowBevelFrameForPatch) {
							    //If a bevel frame would be needed the image is unpositioned
							    jobO.p[n].gi.setPositioned(false);		    
							    jobO.addSetPos(n, false);
					        }
	        		    }				    	
	        	    }				    
				}
		    }
		}		
		updatePlateDisplay( pe );
		System.out.println("selectAPlate() pe="+pe.getName());
    	// These negative values can never equal a real resolution, so the next comparison in
    	// recalulateEnergy or the energy calculation sees a change.
    	jobO.lastRes = -1; //reset this so next energy calculation(s) are going work properly after plate change
		gui.dp.oldMaxRes = -10; //reset this so next energy calculation(s) are going work properly after plate change
		// The circumference may change only when the chosen plate is a sleeve.
		doSelectPlate(pe.name, jobO, pe.type == Plates.SLEEVE, usePlatePeri);
		// Computed after doSelectPlate, so it uses the circumference that doSelectPlate may just
		// have set.
		gui.evo.userSelectedPartialPlate = gui.rol.dpp.model.isPartialPlate(gui.evo.ps, pe, jobO, jobO.getCircumference());
		gui.mstb.setPlateType(jobO);
		if (gui.jdftable!=null)gui.jdftable.updateTable();
		gui.mtb.model.dm[2].setEnabled(pe.type == Plates.SLEEVE );
	}
	
	/**
	 * This overload never changes the circumference and never applies the plate perimeter.
	 */
	public boolean doSelectPlate( String item, JobObject jobO ){
		return doSelectPlate( item, jobO, false, false);
	}
	
	/**
	 * Sets the specified plate to the specified jobObject and returns true it it was a default.
	 * @param item
	 * @param jobO
	 * @return
	 */
	public boolean doSelectPlate( String item, JobObject jobO, boolean allowCircChange, boolean usePlatePeri ){
		PlateElement old_pe, pe;
		boolean update;
		// The previous plate is read before its name is overwritten; it is needed later for the
		// sleeve-to-plate snap.
		old_pe = gui.evo.plates.elementAt( jobO.getPlateName() );
        jobO.setPlateName( item );
        gui.evo.plateName = item;
        jobO.setEdit( true );
    		
		boolean isDefault = gui.evo.plates.isDefaultElement( item );
		// Thickness can be edited only while a default plate is selected.
		model.dm[model.THICKNESS].setEnabled( isDefault );
                
        // For a default plate, energy mode is turned off, the UI is refreshed and the method
        // returns early, skipping every speed and power calculation.
        if (isDefault) {
        	  jobO.isEnergySelect = false;
	          model.ptm.setToolTipText(gui.evo.blang.getHelp(100));
	          model.setValues(jobO);
	         try {
		         gui.rol.dpp.drm.tm[0].setValue(1.0);
		         gui.rol.dpp.drm.tm[0].setValue(1);
	         }
	         catch (Exception ex)   {
		    	 ex.printStackTrace();
	         }
	
	       //Values recalculated, setup UI	         
	       gui.mstb.setPlateType(jobO);
	       gui.mtb.model.setEnabled( true );
           
          return isDefault;
        }

		//If we arrive here it was NOT a default plate
 	    boolean dbg = true;
		if (dbg) gui.evo.log.writeLog("########################## Plate selection ########################");
        update = false;
        
        //OK, now it was a plate
		pe = gui.evo.plates.elementAt( jobO.getPlateName() );
		gui.mstb.setPlateElement(pe);
	    double oldTh = oldThickness;
		jobO.setPlatePropertiese(pe);
		// The knife is reset only if the thickness from the plate differs from the saved one.
		// Example: saved 1.14 and plate 1.70 calls setKnife; selecting the same plate again does
		// not.
		if (oldTh!=jobO.plate_t){
			gui.evo.setKnife(jobO, gui.evo.def.finalFrame);
		}
		oldThickness = jobO.plate_t;
		
		if (dbg) gui.evo.log.writeLog("name="+pe.name+" peri="+pe.perimeter+" thickness="+pe.thickness);
		boolean sleeve = gui.evo.enableSleeve;
		// A plate with zero thickness turns the sleeve option on, if sleeves are enabled.
		// Otherwise the option is turned off and ymode1 of each image is set to 1.
		if (jobO.plate_t == 0 && sleeve) {
		   gui.evo.def.sleeve_option = true;
		}
		else{
		  gui.evo.def.sleeve_option = false;
	       for (int w = 0; w < jobO.NumberOfImages; w++) {
			   jobO.p[w].gi.ymode1 = 1;
		   }
		}
		
		if (gui.rol.repPanel!=null) gui.rol.repPanel.model.setValues(jobO);
		
		/*
	      * keep the job circumference unless it equals the plate perimeter
	      * or the plate perimeter is requested
	      */
		double valp; 
		// Example: job circumference 600, plate perimeter 650 and usePlatePeri false give 600;
		// with usePlatePeri true they give 650.
		if ((jobO.getCircumference() != pe.perimeter) && !usePlatePeri) valp = jobO.getCircumference();
		else valp = pe.perimeter;

		boolean circWarning = false; Vector circText = new Vector();
		boolean speedWarning = false; Vector speedText = new Vector();
		boolean powerWarning = false; Vector powerText = new Vector();
		
		// The circumference is applied only when it is positive and a change is allowed. A warning
		// line is added only if the current image's circumference differs from it.
		if (valp > 0 & allowCircChange) {
	    	if (jobO.p[jobO.getImageNr()].getCircumference() != valp){
	    		String[] txt = new String[2];
	    		txt[0] = gui.evo.blang.getText(57)+" "+ gui.evo.formatValueWithUnit(valp);
	    		circWarning = true; circText.addElement(txt[0]);
	    	}
	        jobO.sleeve = true;
		    jobO.setCircumference(valp);

	        if (gui.evo.correctPositions){
			  gui.evo.correctPosition( jobO, jobO.getImageDistance(), 0, 2, 0 ); 
	        }

		    // The drum model's events are suppressed while its field is set, so this update is not
		    // handled as a user change.
		    gui.rol.dpp.drm.ignoreEvents = true;
		    gui.rol.dpp.drm.dm[0].setValue( 
	        		new Double( valp ), true );
		    gui.rol.dpp.drm.ignoreEvents = false;
		    update = true;
 	    } else {jobO.sleeve = false;} 

		double power = pe.power;
        double speed = pe.speed;

	    /*
	     * calculate speed from resolution
	     */
		double[] rs = CombineImages.findMinMaxresolution(jobO.p, jobO.NumberOfImages);
        double usedResolution = jobO.p[jobO.getImageNr()].getHorRes();
        /**
         * For Energy selection we need to use the usedResolution, 
         * if there is only one image this may be the user set resolution 
         * (activeRes = usedResolution), 
         * if there are more images we need the highest to be able to know 
         * the lowest rotational speed we need to use. 
         */
		usedResolution = rs[0];
		
		// When this check returns true, the resolution is halved before the beam count and speed
		// are derived from it.
		boolean enhanceFlag = gui.evo.checkSecuflexEnhance(usedResolution);
		if (enhanceFlag) {
			usedResolution = usedResolution / 2;
		}
		if (dbg) gui.evo.log.writeLog("PlatePanel().doSelectPlate() usedResolution="+usedResolution);
        int noOfBeams = gui.evo.getAdvBeam(usedResolution,false);

        DrumEntry de = gui.evo.getSelectedDrum(jobO);
 	    // The maximum RPM depends on the selected drum and on the plate thickness.
 	    double maxSpeed = gui.evo.getMaxRpm(0, de, pe.getThickness());
 	    
 	    // Energy mode needs a positive specific energy and machine support. The calculation below
 	    // also needs the service mode to be off and at least one beam.
 	    jobO.isEnergySelect = ((pe.lspec>0) & gui.evo.canUseEnergy );
        if (jobO.isEnergySelect & !gui.evo.serviceMode && (noOfBeams>0)) {
        	if (dbg) gui.evo.log.writeLog("PlatePanel().doSelectPlate() Using specific Engery:"+ 
        			pe.lspec+" serviceMode="+gui.evo.serviceMode+" "+
        			"doBeamSelection="+gui.evo.doBeamSelection(false)+" noOfBeams="+noOfBeams+
        			" maxPower="+gui.evo.maxPower);
        	power = gui.evo.maxPower;
        	// Speed is 6000*power divided by circumference*resolution*beams*lspec. Example: power
        	// 100, circumference 1000, resolution 0.01, 10 beams and lspec 1 give 600000/100 =
        	// 6000.
        	double z = 6000*power ;
        	
        	// Resolutions that are not positive, or equal 100000.0, count as unusable. In that
        	// case the display is refreshed and false is returned without applying speed or power.
        	if (usedResolution >0 && usedResolution != 100000.0) {
        		jobO.lastRes = usedResolution;
        		double n = jobO.p[jobO.getImageNr()].getCircumference()*usedResolution * noOfBeams * pe.lspec;
        		speed = z/n;
        		// Converts the step size into dots per inch; for example, 0.01 gives 2540.
        		double res = 25.4 / usedResolution;
        		double resdiff = res - gui.evo.maxEnergyResolution;
        		double fakespeed=speed;
        		if (dbg) gui.evo.log.writeLog("---- doSelectPlate() res="+res);
        		// When the file resolution is more than 10 above maxEnergyResolution and
        		// productivity handling is off, speed is recomputed at maxEnergyResolution. Power
        		// is scaled by fakespeed/speed, which keeps the power-to-speed ratio, so energy
        		// per revolution is unchanged.
        		if ((resdiff>10) & !gui.evo.canDoProductivity){
	        		//use the highest resolution we can to get fakespeed
	        		double usedRes = 25.4/gui.evo.maxEnergyResolution;
	        		n = jobO.p[jobO.getImageNr()].getCircumference()*usedRes * noOfBeams * pe.lspec;
	        		fakespeed = z/n;
	        		power = (power*fakespeed)/speed;
	        		if (dbg) gui.evo.log.writeLog("Resolution of the file is "+res+"DPI. That is higher than 2540 (+10 as tolerance)");
	        		if (dbg) gui.evo.log.writeLog("Power was reduced because DPI is too high. Instead of "+speed+" RPM and "+gui.evo.maxPower+"W we use "+fakespeed+" and "+power+"W");
	        		speed = fakespeed;
        		}
                if (dbg) gui.evo.log.writeLog("Perimeter="+jobO.p[jobO.getImageNr()].getCircumference()+
                		" adv_res="+usedResolution+" noOfBeams="+noOfBeams+" specEnergy="+pe.lspec);
                if (dbg) gui.evo.log.writeLog("power="+power+" -> " +"new speed="+speed+"[RPM]");

                // Clamping to maxSpeed scales power by the same ratio. Example: speed 1200,
                // maximum 1000 and power 100 give power 83.33 at speed 1000.
                if (speed>maxSpeed) {
                	power = (maxSpeed*power)/speed;
                	speed = maxSpeed;
                	if (dbg) gui.evo.log.writeLog("speed too high (max="+maxSpeed+" [RPM])");
                }
        	} else {
        		//no usable resolution, nothing can be calculated
        		gui.dp.repaint();
        		gui.dp.mach();
        		return false;
        	}
        }
        else {
        	if (dbg) gui.evo.log.writeLog("!!!! Not using specific Engery "+pe.lspec+" !!!!");
        	if (dbg) gui.evo.log.writeLog(
        			"doBeamSelection="+gui.evo.doBeamSelection(false)+" serviceMode="+gui.evo.serviceMode+
        			" noOfBeams="+noOfBeams+" singleTabBeam="+gui.evo.singeTabBeam
        			);
	        // If energy mode is on but the service mode is on or there are no beams, the table
	        // values read at the start stay in use.
	        if (!jobO.isEnergySelect) {
	            //transfer the table values into the new plate
	            power = pe.power;
	            speed = pe.speed;
	        }
        }
        
	    boolean hasProd = ((gui.evo.productivity!=null)&&(gui.evo.productivity.size()>0));
	    boolean prodWarning = false;
	    boolean doTif = (gui.evo.getDevIndex() >=0);
	    // The productivity table corrects speed and power only when getDevIndex() is negative. If
	    // no table is loaded, a productivity warning is raised instead.
	    if (gui.evo.canDoProductivity & !doTif){
		    if (hasProd){
	            double[] prod = gui.evo.checkProductivity(speed, power, 25.4 / usedResolution, noOfBeams, jobO.getCircumference());
	            double pSpeed = prod[0];
	            power = prod[1]; 
	            speed = pSpeed;
		    	if (dbg) gui.evo.log.writeLog("Productivity for "+25.4 / usedResolution+" DPI is too high limit from table is:"
		    			+prod[2]+" sqm/h");
	    	    if (dbg) gui.evo.log.writeLog("speed corrected to:"+speed+" rpm, power to:"+power+" W");	    		
	    	    if (dbg) gui.evo.log.writeLog("Selected speed="+speed+" selected power="+power);	    		
		    }
		    else{
		    	prodWarning = true;
		    }
	    }
	    
	    //Set the new speed
        double sp = speed;
        
        if (speed > 0) {
            if (sp > maxSpeed) sp = maxSpeed;
            else sp = speed;
            // Speeds are rounded half-up before comparing. Example: 999.6 becomes 1000 and,
            // against an old 1000, changes nothing.
            int newSpeed = (int) (sp+0.5);
            int oldSpeed = (int) (jobO.p[jobO.getImageNr()].engraveRPM + 0.5);
            if (newSpeed != oldSpeed){
	    		String[] txt = new String[2];
	    		txt[0] = gui.evo.blang.getText(187)+" "+gui.evo.formatIValue((int)(sp+0.5))+" "+gui.evo.blang.getText(62);
	    		speedWarning = true; speedText.addElement(txt[0]);
            	
              //if not equal one or several images get a new speed
				gui.evo.def.defSpeed = sp;
	            // With no images, only the first image slot receives the speed.
	            if (jobO.NumberOfImages <= 0){
	              jobO.p[0].engraveRPM = gui.evo.def.defSpeed;
	            }
	            else {
	              for (int w = 0; w < jobO.NumberOfImages; w++) {
	          	    if (jobO.p[w] != null) jobO.p[w].engraveRPM = gui.evo.def.defSpeed;
	              }
	            }
				update = true;
            }
        }
        
        //Set the new power
        if (power > 0) {
        	// sp differs from speed only when the speed was clamped, so power follows the same
        	// ratio.
        	if (sp != speed){
        		power = (power * sp) / speed;
        	}

            double powero = jobO.p[jobO.getImageNr()].laserPower;
            double diff = Math.abs(powero - power);
            // Power differences of 0.05 or less are ignored.
            if (diff > 0.05){ 
	    		String[] txt = new String[2];
	    		txt[0] = gui.evo.blang.getText(188)+" "+gui.evo.formatValue(power)+" "+gui.evo.blang.getText(189);
	    		powerWarning = true; powerText.addElement(txt[0]);
            	
              if (jobO.NumberOfImages <= 0){
                jobO.p[0].laserPower = power;
              }
              else {
                for (int w = 0; w < jobO.NumberOfImages; w++) {
              	  if (jobO.p[w] != null) jobO.p[w].laserPower = power;
                }
              }
				update = true;
            }
        }
        /*
         * Special function for doing a snap to the
         * appropriate plate-size when the plate was changed.
         */
        if ((old_pe.type == Plates.SLEEVE) &
            (pe.type != Plates.SLEEVE)){

          // The snap runs only when the selection switches from a sleeve to a non-sleeve plate. It
          // snaps the chosen circumference to a plate size within the configured threshold.
          int idx = gui.evo.ps.snapToFilm( valp, gui.evo.dProp.snap_threshold );
          if (dbg) System.out.println("idx="+idx);
          jobO.setPlIndex( idx );
          if (dbg) gui.evo.log.writeLog("Snap to new Plate-size: index="+idx);
        }
        
        boolean isTif = (gui.evo.getDevIndex() >=0);
        boolean doSpeedPowerWarning = gui.evo.dProp.doSpeedPowerWarning && 
        (speedWarning | powerWarning);
        
    	// Circumference, speed, power and productivity warnings are combined into one box. Speed
    	// and power lines appear only when doSpeedPowerWarning is set, and no box is shown while
    	// gui.gb is active.
    	if (!isTif && (circWarning | (doSpeedPowerWarning) | prodWarning)) {
    		Vector txts = new Vector();
    		txts.addElement(gui.evo.blang.getMessage(453));
    		txts.addElement(" ");
    		if (prodWarning){
    			txts.addElement(gui.evo.blang.getMessage(659));
    		}
    		if (circWarning){
	    		for (int n=0; n<circText.size();n++){
	    			txts.addElement(circText.elementAt(n));
	    		}
	    		txts.addElement(" ");
    		}
    		if (speedWarning & gui.evo.dProp.doSpeedPowerWarning){
	    		for (int n=0; n<speedText.size();n++){
	    			txts.addElement(speedText.elementAt(n));
	    		}
	    		txts.addElement(" ");
    		}
    		if (powerWarning & gui.evo.dProp.doSpeedPowerWarning){
	    		for (int n=0; n<powerText.size();n++){
	    			txts.addElement(powerText.elementAt(n));
	    		}    			
	    		txts.addElement(" ");
    		}
    		String[] txt = new String[txts.size()];
    		txts.copyInto(txt);
			if (!gui.gb.active) new Alarmbox( gui.evo, gui, txt, Alarmbox.ALARM);
		  }	    
        // The speed and power limits are refreshed on every non-default selection.
        gui.rol.dpp.drm.setSpeedMinMax(jobO);
        gui.rol.dpp.drm.setPowerMinMax(jobO);

        if (update){
	       // The roll panel is refreshed only if the circumference, speed or power was changed.
	       if (gui.rol != null)gui.rol.setValues( jobO );
        }
        
        // Stores the resolution and circumference used here for later comparisons. Energy mode is
        // then set again from the plate alone.
        jobO.lastRes = jobO.p[jobO.getImageNr()].getHorRes();
        jobO.lastCirc = jobO.p[jobO.getImageNr()].getCircumference();
	    jobO.isEnergySelect = (pe.lspec>0);

	    //Values recalculated, setup UI

	    if (dbg) gui.evo.log.writeLog("###################################################################");

        setValues( jobO );//update values if the were corrected
	    gui.mtb.model.setEnabled( true );

	    gui.dp.repaint();
	    gui.dp.mach();

       return isDefault;
	}
	
	/**
	 * Reselects the energy based plate when the highest
	 * resolution changed from the previous one.
	 * @param jobO
	 */
    public void recalulateEnergy( JobObject jobO ){
		// Reselects the plate through gui.rol.pTPanel only for energy-based plates, and only when
		// the highest resolution differs from the stored one. The stored value is updated first,
		// so the next call with the same resolution does nothing.
		double[] res = CombineImages.findMinMaxresolution(jobO.p, jobO.NumberOfImages);
		//if energy based plate
    	if (jobO.isEnergySelect){
			if (gui.dp.oldMaxRes!=res[0]){
				gui.dp.oldMaxRes = res[0];
		        gui.rol.pTPanel.doSelectPlate(jobO.getPlateName(),jobO);	
			}	    			
    	}
    }

}

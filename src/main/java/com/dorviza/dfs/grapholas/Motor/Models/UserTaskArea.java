/*
 * Picks which status message to show for the job at the head of model.jobs. update reads the
 * machine status code, calibration and CAPL flags, and the plate checks from checkPlateError. It
 * then chooses one task code by a fixed priority order and passes it to setTask. setTask refreshes
 * the full-auto button, builds a localized message through blang and Printf, and stores it with
 * model.setTaskText; in the default case it also calls setJobInformation. The int constants are
 * the shared task codes, and checkPlateError returns a subset of them, so update can pass its
 * result straight through.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposePanel;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;

public class UserTaskArea {
	/**
	 * The codes must stay distinct because setTask switches on them. EMPTY and MOUNTPLATE have no
	 * case of their own in setTask and are handled by its default branch.
	 */
	final static public int EMPTY = 0;
	final static public int MOUNTPLATE = 1;
	final static public int RUNNING = 2;
	final static public int FAULT =3;
	final static public int STOP= 4;
	final static public int INVALIDUVJOB = 5;
	final static public int INVALIDJOB = 6;
	final static public int PARTIALPLATE = 7;
	final static public int PLATENOTFOUND = 8;
	final static public int INVALIDMAIN=9;
	final static public int INVALIDRELIEF=10;
	final static public int INVALIDUV=11;
	final static public int NOFLOORLIST=12;
	final static public int INVALIDWASHERPROGRAMM=13;
	final static public int JOBINFO= 14; // keep job information but leave the task text unchanged
	final static public int CALIBRATE = 15;
	final static public int INTERLOCK = 16;
	final static public int CAPLCONFIG = 17;   // Restart required / CAPL config has been changed
	final static public int CONNECTING = 18;
	
	ExposeModel model;
	public UserTaskArea(ExposeModel m) {
		model= m;
	}
	
	/**
	 * Only the first job is checked. For a plate with digital flexo UV, it looks up p.base among
	 * the UV plates and maps exposable() codes 1 to 4 onto INVALIDMAIN to NOFLOORLIST; any other
	 * code gives 0. A result of 0 means no error.
	 */
	public static int checkPlateError(final ExposeModel model) {
		
		int error= 0 ;
		PlateElement p = null;
		Jobs.Job j = null;
		int ret= 0;
		try {
				j = model.jobs.firstElement();
				p = j.pe;
				int idx=0; int channel=0;
				// When the plate has no digital flexo UV, idx stays 0 and error stays 0, so the
				// plate is not reported as missing.
				if (p!= null && p.hasDigitalFlexoUV()) {
					idx =  model.md.psc.findIndexOf(p.base);
					if (idx >=0) {
						final UvPlateElement pe = model.md.psc.uvPlates.elementAt(idx);
						PlateFormat pf = pe.getPlateFormat("Default");
						error= pf.exposable();
						channel = pe.program;
					} 
				} 
				// Examples: findIndexOf returning -1 gives PLATENOTFOUND; index 2 with exposable()
				// returning 3 gives INVALIDUV.
				if (idx < 0) {
					ret = PLATENOTFOUND;
				} else {
					final int err = error;
					switch (err) {
						case 1: ret = INVALIDMAIN; break;
						case 2: ret = INVALIDRELIEF; break;
						case 3: ret = INVALIDUV; break;
						case 4 : ret = NOFLOORLIST; break;
					}
				}
				
				
				// The washer check runs only when no plate error was found. A negative program
				// channel gives INVALIDWASHERPROGRAMM, and a channel left at 0 never does.
				if (ret == 0)
				if (model.getHasWasher()) {
					
					if (channel < 0)
						ret = INVALIDWASHERPROGRAMM;
					
				}

		} catch (final Exception ex) {ret=0;};
		// Any exception thrown while reading the job or plate data resets the result to 0.
		return ret;
	}
	
	
	/**
	 * Status codes used here: 0 is idle, 1, 5 and 8 are running, 2 is stopped, 3 is interlock and
	 * 6 is fault.
	 */
	public void update() {
		
		final boolean idle = (model.getMStatus() == 0);
		final boolean empty = (model.jobs.size() <= 0);
		final boolean run =   (model.getMStatus() == 1 || model.getMStatus() == 5 || model.getMStatus() == 8);
		final boolean stop = (model.getMStatus() == 2) ;
		final boolean fault = (model.getMStatus() == 6);
		boolean notValidUV = false;
		boolean unloading= false;
		boolean caplError = false;
		final boolean calibrating =  model.isCalibrating();
		final boolean interlock =  (model.getMStatus() == 3);
		
		// With no CAPL object, unloading and caplError both stay false.
		if (model.md.capl != null) {
			unloading= model.md.capl.crystalPlateUnloading;
			caplError=  !model.fingerOK;
		}
		boolean isPartial = false;
		int err = 0;
		
		// The plate checks run only when idle. Otherwise notValidUV, err and isPartial keep their
		// defaults, so those branches cannot fire while running.
		if (idle) {
			boolean isCrystalJob = false;
			try {
				final Jobs.Job j = model.jobs.firstElement();
				isCrystalJob = model.hasCrystalUv(j);
				isPartial = (j.plate_type == 4);
			} catch (final Exception ex) {isCrystalJob=false;}
			
			// A crystal job is valid only in full auto, which needs both AutoOn and a connected
			// machine.
			final boolean fullauto =  model.md.mdef.AutoOn && model.md.pconnected;
			notValidUV =  (isCrystalJob && !fullauto);
			err = checkPlateError(model);
		}
		
		// The first matching branch wins. For example, an empty job list during calibration shows
		// CALIBRATE, and a pending recalibration outranks everything except an active calibration.
		if (model.md.cdiNeedsRecalibrate && !calibrating)
			setTask(CONNECTING);
		else
		if (empty && !calibrating && !caplError) {
			setTask(EMPTY);
		} else if (calibrating) {
			setTask(CALIBRATE);
		} else if (caplError) {
			setTask(CAPLCONFIG);
		} else if (interlock) {
			setTask(INTERLOCK);
		} else if (notValidUV
				) {			
			setTask(INVALIDUVJOB);
		} else if ( err > 0) {
			// err is one of the codes 8 to 13 from checkPlateError, so it is used directly as the
			// task type.
			setTask(err);
		} else if (isPartial && model.md.mdef.AutoOn) {
			setTask(PARTIALPLATE);
		} else if (idle) {
			// An idle machine that is still unloading a crystal plate reports RUNNING instead of
			// MOUNTPLATE.
			if (unloading) 
				setTask(RUNNING);
			else
				setTask(MOUNTPLATE);
		} else if (run) {
			setTask(RUNNING);
		} else if (stop) {
			setTask(STOP);
		} else if (fault) {
			setTask(FAULT);
		} else {
			// keep the job information only
			setTask(JOBINFO);
		}
		
		
		// Any exception while reaching the panel is swallowed, so update does not throw here.
		try {
			model.md.ui.getExposeUi().expose.repaint();
		} catch (final Exception ex) {};
	}
	
	
	/**
	 * plateName is p.base when the job has a plate element. If reading it throws, plateName falls
	 * back to the job's own plate name, and it stays "?" when there is no job.
	 */
	private void setTask(final int type) {
        String plateName="?";
	
		Jobs.Job j = null;
        PlateElement p = null;
		try {
			j = model.jobs.firstElement();
			p = j.pe; 
		    plateName= p.base;
		} catch (final Exception ex) { if (j!= null) plateName = j.getPlateName();};


        // Without an expose panel, the method returns before changing the button, the task text or
        // the job information.
        HawkExposePanel ui = null;
        try {
        	ui = model.md.ui.getExposeUi().expose;
        } catch (final Exception ex) {
        	return;
        }

        // The full-auto button is disabled for crystal jobs. The crystal flag selects the icon
        // pair, and ForceAutoOn selects the icon within the pair.
        boolean isCrystalJob = model.isCrystalJob();
        ui.fullAuto.setEnabled(!isCrystalJob);
        
        if (!isCrystalJob)
        	ui.fullAuto.setIcon(model.md.mdef.ForceAutoOn ? model.hlf.gv_3: model.hlf.gv_4 );   
        else
        	ui.fullAuto.setIcon(model.md.mdef.ForceAutoOn ? model.hlf.gv_5: model.hlf.gv_6 );
        	
		Printf pr = new Printf();
		String l= "";
		final String[] values= new String[2];
		// This prefix is put in front of every "cannot start" message below.
		final String notStart =model.md.evo.blang.getMessage(450)+" ";//  "Not able to start: ";
       
		switch (type) {
		
		// FAULT, RUNNING and STOP leave the task text unchanged when there is no job.
		case FAULT:
			 {
				final String st = model.md.evo.blang.getMessage(846);  //"Fault: ";
				if (j != null) {
					final String plateBase =Converter.getJobName(j.file);
					values[0] = plateBase;
					l = pr.print(st, values);
					model.setTaskText(l);
				}
			}

			break;
		case CALIBRATE:
			
			 {
				l = model.md.evo.blang.getMessage(1044); // "Calibrating !";
				model.setTaskText(l);
			 }
			break;
			
 		case CAPLCONFIG:
			
 			 {
 				l = model.md.evo.blang.getMessage(1061); // "Restart machine to complete CAPL configuration changes!";
 				model.setTaskText(l);
 			 }
			break;
 		case CONNECTING:
 			 {
 				l = model.md.evo.blang.getMessage(772);
 				model.setTaskText(l);
 			 }
			
			break;
		case INTERLOCK:
			 {
 				l = model.md.evo.blang.getMessage(1059); // "CAPL interlock fault!";
 				model.setTaskText(l);
 			 }
			break;
		case RUNNING:
			 {
				final String st = model.md.evo.blang.getMessage(844); // "Running: \"%0\"";
				if (j != null) {
					final String plateBase =Converter.getJobName(j.file);
					values[0]= plateBase;
					l= pr.print(st, values);
					model.setTaskText(l);
				}
			}

			break;
		case STOP:
			 {
				final String st = model.md.evo.blang.getMessage(845); // "Stopped at: \"%0\"";
				if (j != null) {
					final String plateBase =Converter.getJobName(j.file);
					values[0]= plateBase;
					l= pr.print(st, values);
					model.setTaskText(l);
				}
			 }
			break;
		case INVALIDUVJOB:
			l = model.md.evo.blang.getMessage(1020); // "Plate type not valid for this machine!";
			model.setTaskText(notStart + l);
			break;

		case PARTIALPLATE:
			l =  model.md.evo.blang.getMessage(1017);// "Partial plate not allowed!";
			model.setTaskText(notStart + l);
			break;
		case PLATENOTFOUND:
			 {
				// The plate-check messages fill their %0 placeholder with plateName through
				// values[0].
				final String st = model.md.evo.blang.getMessage(1022); // "Plate \"%0\" not found!";
				values[0]= plateName;
				l= pr.print(st,values);
				model.setTaskText(notStart + l);
			 }

			break;
		case INVALIDMAIN:
			 {
				final String st = model.md.evo.blang.getMessage(1023); //"Invalid main for \"%0\"!";
				values[0]= plateName;
				l= pr.print(st,values);
				model.setTaskText(notStart + l);
			 }


			break;
		case INVALIDRELIEF:
			 {
				final String st = model.md.evo.blang.getMessage(1024); //"Invalid relief for \"%0\"!";
				values[0]= plateName;
				l= pr.print(st,values);
				model.setTaskText(notStart + l);
			 }
			break;
		case INVALIDUV:
			 {
				final String st = model.md.evo.blang.getMessage(1025); // "Invalid UV/front for \"%0\"!";
				values[0]= plateName;
				l= pr.print(st,values);
				model.setTaskText(notStart + l);
			 }
			break;
		case NOFLOORLIST:
			 {
				final String st = model.md.evo.blang.getMessage(1026); //"No matching floor-list for \"%0\"!";
				values[0]= plateName;
				l= pr.print(st,values);
				model.setTaskText(notStart + l);
			 }
			break;
		case INVALIDWASHERPROGRAMM:
			 {
				final String st = model.md.evo.blang.getMessage(1027); //"No matching washer program for \"%0\"!";
				values[0]= plateName;
				l= pr.print(st,values);
				model.setTaskText(notStart + l);
			 }


			break;
		// This branch handles EMPTY, MOUNTPLATE, JOBINFO and any other code. Part type 2 selects
		// the partial label, part type 1 adds the control suffix, and any other part type selects
		// the loaded label.
		default:

			String st = "";
			boolean partial = false;



			if (j != null) {

				if (j.getPartType() == 2) {
					st = model.md.evo.blang.getMessage(946); // "Partial plate";
					partial = true;
				} else if (j.getPartType() == 1)  {
					st = model.md.evo.blang.getMessage(946) + model.md.evo.blang.getMessage(971);  // "Partial plate (Control)";
					partial = true;
				} else st =  model.md.evo.blang.getMessage(843); // "Loaded: ";

				final boolean fullauto =  model.md.mdef.AutoOn && model.md.pconnected;
				isCrystalJob = false;

				try {
					if (j!= null)
						isCrystalJob = model.hasCrystalUv(j);
				} catch (final Exception ex) {};

				// The warning text is appended only for a non-crystal job in full auto.
				final boolean warning = !isCrystalJob && fullauto;

				if (j!= null) {


					String alias = j.getPlateName();
					alias = Plates.stripLeadingOrTrailingSpace(alias);

					String base = null;

					values[0]= alias;



					// In xps mode, a base name that differs from the alias is shown with it; base
					// "A" and alias "B" give "A  ( B )". If the comparison throws, for example on
					// a null base, the alias alone is kept.
					if (model.md.evo.xps) {
						base = j.getPlateBaseName();

						 try {
							if (!base.equalsIgnoreCase(alias)) {
								final String xpsbase = base + "  ( "+alias+" )";
								values[0]= xpsbase;
							}
						} catch (final Exception ex) {};
					}


					values[1] = model.hlf.getSizeInUnitI(new DPoint(j.plateWidth_display, j.plateHeight_display));
					if (partial) values[1]=model.hlf.getSizeInUnitI(new DPoint(j.plateWidth_display, j.plateHeight_display));

					// Job information is updated for every code in this branch; JOBINFO only skips
					// rewriting the task text.
					model.setJobInformation(j, partial, values[1]);

					if (type != JOBINFO) {
						l = pr.print(st, values);
						if (warning)
							l+= model.md.evo.blang.getMessage(1021);
						model.setTaskText(l);

					}
				}


				break;
			} else {
				// With no job, the task text is cleared, and setJobInformation receives a null job
				// and a null size string.
				l= "";
				model.setTaskText(l);
				model.setJobInformation(j, partial, values[1]);
			}

			break;
		}

			
			

}
}

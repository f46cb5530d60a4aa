/*
 * Chooses how many advanced beams a job is exposed with, from the job's resolution, its plane, its
 * images' screen line counts and several configuration flags, and keeps the matching
 * Quality.Beamset in the bs field for later reading. selectAdvBeamFromJob gathers the images that
 * have bounds and hands their indices to selectUsedAdvBeam. That method picks one branch (flat
 * top, speed, test mode, single testform, line-count intersection or resolution switch), resolves
 * the beamset and reports through evo.addLine and evo.log. Failures are recorded in
 * evo.quality.errorCode and shown in an Alarmbox. The static helpers turn one image's line counts
 * above LINEWORK into the list of beams usable at its resolution.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.ImageObject;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.Quality;

import java.util.Vector;

import javax.swing.JFrame;

public class DoBeamSelection {
	
	/**
	 * linecounts up to this value are viewed as linework !
	 */
	public static final double LINEWORK = 2.0;
	/**
	 * Supplies the plates, flags, beam tables, the shared Quality object and the logging that
	 * every selection reads and writes.
	 */
	private EnvironmentObject evo = null;
	private JFrame parent = null;
	/**
	 * Assigned only when a selection succeeds, so it stays null until then and keeps the previous
	 * beamset after a later failed selection.
	 */
	private Quality.Beamset bs = null;
	public DoBeamSelection(EnvironmentObject evo, JFrame parent){
		this.evo = evo;
		this.parent = parent;
	}
	
	/**
	 * @return the beamset that was selected by selectUsedAdvBeam !
	 */
	public Quality.Beamset getBeamSet(){
		return bs;
	}
	
	/**
	 * it is assumed, that the beamtable was already loaded at instanciate level
	 * and is now filtered by the res of the job,
	 *  @return the adv beam to be used for expose, -1 if no beam available, 0 if invalid!!
	 */
	
	public int selectUsedAdvBeam(JobObject jobO, int[] imgs, int doLog, int userSelectedPlane){
		// imgs must hold at least one index, and the first image's horizontal resolution stands
		// for the whole job below.
		int s_no = imgs[0];
		PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
		boolean rt = pe.uvm_t>0;
		boolean ft = pe.uvm1_t>0;
		boolean jft = pe.uvm2_t>0;
		boolean letterft = pe.uvm3_t>0;
		if (evo.def.doLenti){
			ft = false;
			jft = false;
		}
		boolean isFTJob = false;
		boolean speedMode = false;
		int plane = jobO.plane;
		// A negative plane is clamped to 0, which leaves isFTJob and speedMode false so neither
		// the flat top nor the speed branch can run.
		if (plane<0) {
			plane=0;
			ft = rt = jft = false;
		} else {
			isFTJob = plane==1;
			speedMode = userSelectedPlane==UVSelection.SPEED || userSelectedPlane==UVSelection.SPEEDUV;
		}
		boolean isSingleTestform = false;
		// Only a one-image job can be a single testform; that image counts if it is a testform or
		// linework.
		if (imgs.length==1){
			boolean isLinework = isLineWork(jobO.p[s_no]);
			isSingleTestform = jobO.p[s_no].isTestform | isLinework ;
		}
		double min_res_x = jobO.p[s_no].getHorRes();
		// Converts the pixel size to DPI, e.g. 0.0125 gives 25.4/0.0125 = 2032 DPI.
		double dpires = 25.4/min_res_x;
		int usedBeam = -1;
		int max  = evo.selectMaxbeamsByRes(evo.maxBeams,dpires);
		evo.addLine("Max-Beams selected by res ("+Converter.formatDouble(dpires)+"DPI) ="+max);
		if (evo.log!=null) evo.log.writeLog("Max-Beams selected by res ("+Converter.formatDouble(dpires)+"DPI) ="+max);
		Vector beamTable = evo.selectBeamtableByRes(dpires, max);		
		String tablename = evo.getBeamtableNameByRes(dpires);
		if (evo.log!=null) evo.log.writeLog("Beamtable selected for res = "+tablename);
		evo.addLine("Beamtable selected by resolution = "+tablename );
		String tmp ="Possible beams from Beam-table= ";
		for (int n=0; n<beamTable.size();n++){
			tmp+=beamTable.elementAt(n);
			if (n<beamTable.size()-1) tmp+=", ";
		}
		evo.addLine(tmp);
		// Falls back to evo.singeTabBeam when the filtered table is empty; otherwise takes the
		// table's last entry, e.g. [16, 32, 48] gives 48.
		int defaultBeam = evo.singeTabBeam;
		if (beamTable.size()>0){
			defaultBeam = ((Integer)beamTable.elementAt(beamTable.size()-1)).intValue();
		}
		// Cleared before the branches so an error code left by an earlier call cannot block this
		// selection; the branches below may set it again.
		evo.quality.errorCode =Quality.NOERROR;
		String s_lpi = "";
		boolean invalid = false;
		boolean addedImageInfo = false;
		// The branches are tried in order, so flat top outranks speed mode, test mode, single
		// testform, line-count quality and resolution switch.
		if (isFTJob){
			// Flat top starts from evo.cuvbeams and is only replaced when a per-resolution flat
			// list exists; the log shows it as n+2.
			usedBeam = evo.cuvbeams;
			if (evo.flatBeamsPerResolution!=null && evo.flatBeamsPerResolution.size()>0){
				usedBeam = ExposeParameter.selectFlatBeamsByRes(evo.flatBeamsPerResolution, min_res_x, usedBeam, evo);
			}
			evo.addLine("Beam selected for FlatTop (n+2) = "+usedBeam+"+2");
			if (evo.log!=null) evo.log.writeLog("-#-#-#-#-#-#- BEAMSELECTION: n+2 for FlatTop :"+usedBeam+"+2"+ " -#-#-#-#-#-#-#-");
		}else if (speedMode){
			// Speed mode has no fallback: without a speed list the beam stays -1, no beamset is
			// built and -1 is returned.
			usedBeam=-1;
			if (evo.speedBeamsPerResolution!=null && evo.speedBeamsPerResolution.size()>0){
				usedBeam = ExposeParameter.selectFlatBeamsByRes(evo.speedBeamsPerResolution, min_res_x, usedBeam, evo);
			}
			evo.addLine("Beam selected for SpeedMode = "+usedBeam);
			if (evo.log!=null) evo.log.writeLog("-#-#-#-#-#-#- BEAMSELECTION: Speed Mode :"+usedBeam+ " -#-#-#-#-#-#-#-");
		}else if ((evo.dProp.doQuality | evo.dProp.doResSwitch )& evo.dProp.ABS_TestMode){
			usedBeam = evo.testbeamNo;
			if (evo.log!=null) evo.log.writeLog("Test Beam Selection (ABS_TestMode) selected Beam= "+usedBeam);
			evo.addLine("Beam selected in ABS_TestMode= "+usedBeam);
		}else if (isSingleTestform){
			// A single testform or linework image uses the default beam, reduced through
			// selectADVBeamsByRes when the installation supports advanced max beams.
			usedBeam = defaultBeam;
			if (evo.canDoADVMaxBeams){
				usedBeam = evo.selectADVBeamsByRes(defaultBeam, min_res_x);
			}
			if (doLog>0 && evo.log!=null) evo.log.writeLog("Single testform, use "+usedBeam);
			evo.addLine("Beam selected for Single testform = "+usedBeam);
		}else if (evo.dProp.doQuality){
			// Collects one beam list per screened image; the lists are intersected after the loop
			// so the chosen beam fits every image.
			Vector v = new Vector();
			int lineworkfiles = 0;
			for (int n=0; n<imgs.length; n++){
				Par p = jobO.p[imgs[n]];
				String plate =jobO.getPlateName();
				boolean testForm = p.isTestform;
				boolean isLinework = isLineWork(p);
				// Counts images that carry no usable screen, used afterwards to tell an
				// all-linework job from one with no beams.
				if (isLinework || testForm) lineworkfiles++;
				addImageInfo(p);
				addedImageInfo = true;
				// Only screened, non-test images add a beam list; linework and testforms just get
				// their info lines.
				if (!p.isTestform && !isLinework){
					LineCount[] lpi = p.getLPIs();
					if (lpi!=null && lpi.length>0){
						// The image's own resolution and line counts give its candidate beams,
						// which are then cut to the resolution's advanced maximum.
						Vector bms = getBeamsForOneImage(evo, p, evo.quality, evo.maxBeams, doLog, plate);
						if (evo.canDoADVMaxBeams){
							int nn = evo.selectADVBeamsByRes(evo.maxBeams, min_res_x);
							System.out.println("Max. possible adv beam per resolution:"+nn);
							evo.addLine("Max. possible adv beam by resolution: "+nn);
							bms = evo.clipToMax(bms, nn);
						}
						v.addElement(bms);
						if (bms!=null){
							tmp = "Beams possible for image "+p.images+" at this resolution :";
							for (int ii=0; ii<bms.size(); ii++){
								tmp+=bms.elementAt(ii);
								if (ii<bms.size()-1) tmp+=", ";
							}
						}else{
							tmp = "No beams found. (This is OK for TestForm or Linework)";
						}
						evo.addLine(tmp);
						// s_lpi gathers the line counts of every screened image, but only while
						// logging, and feeds the ASSIGNLINECOUNT error text.
						if (doLog>0){
							for (int q=0; q<lpi.length; q++){
									s_lpi+=Converter.formatDouble(lpi[q].lc);
									if (q<lpi.length-1)	s_lpi+=", ";
							}
							evo.quality.printVector(evo.log);
						}
					}else if (evo.dProp.doResSwitch){
						Vector bms = new Vector();
						int[] bmres = evo.quality.getBeamByRes(evo.maxBeams,25.4/min_res_x, beamTable);
						if (bmres==null){
							evo.quality.errorCode = Quality.NORESBEAMFORIMAGE;
							invalid = true;
							// The first image without a resolution beam stops the loop; the later
							// images are not examined and invalid makes the method return 0.
							break;
						}
						for (int z=0; z<bmres.length; z++){
							bms.addElement(new Integer(bmres[z]));
						}
						if (evo.canDoADVMaxBeams){
							int nn = evo.selectADVBeamsByRes(evo.maxBeams, min_res_x);						
							System.out.println("Max. possible adv beam per resolution:"+nn);
							bms = evo.clipToMax(bms, nn);
						}
						v.addElement(bms);
						if (doLog>0){
							evo.quality.printVector(evo.log);
						}
						if (bms!=null){
							tmp = "prop.doResSwitch activated, beams possible for image "+p.images+" at this resolution :";
							for (int ii=0; ii<bms.size(); ii++){
								tmp+=bms.elementAt(ii);
								if (ii<bms.size()-1) tmp+=", ";
							}
						}else{
							tmp ="No beams found. ";
						}						
					}
				}
			}
			// True when every image is linework or a testform.
			boolean onlyLineworks = lineworkfiles>=imgs.length;
			// With no lists collected, an all-linework job uses the default beam limited by
			// resolution; any other job gets -1.
			if (v.size()<=0){
				if (onlyLineworks) usedBeam=evo.selectADVBeamsByRes(defaultBeam,min_res_x);
				else usedBeam=-1;
			}else{
				// The last element of the intersection is used, e.g. an intersection of [32, 48]
				// selects 48; an empty intersection leaves -1.
				Vector usableBeams = evo.quality.schnittMenge(v);	
				int maxElement = 0;
				// Any exception while reading the intersection, such as a null result, falls back
				// to -1.
				try{
					if (usableBeams.size()>1) {
						maxElement = usableBeams.size()-1;
						usedBeam = (((Integer)usableBeams.elementAt(maxElement)).intValue());
					}else if (usableBeams.size()==1) {
						maxElement = 0;
						usedBeam = (((Integer)usableBeams.elementAt(maxElement)).intValue());
					}
				}catch(Exception ex){
					usedBeam = -1;
				}
				evo.addLine("---------------------------------------------------");
				if (usableBeams!=null){
					tmp = "Usable beams possible for all images :";
					for (int ii=0; ii<usableBeams.size(); ii++){
						tmp+=usableBeams.elementAt(ii);
						if (ii<usableBeams.size()-1) tmp+=", ";
					}
					tmp+=". Selected Beam:"+usedBeam;
				}else{
					tmp =" Not possible to find a usable beam!";
				}
				evo.addLine(tmp);
			}
			// Replaces any earlier code, including NORESBEAMFORIMAGE, with NOBEAMFORJOB whenever
			// no positive beam was found or the loop was cut short.
			if (usedBeam<=0 || invalid) evo.quality.errorCode = Quality.NOBEAMFORJOB;

		}else if (evo.dProp.doResSwitch){
				// Without quality selection the resolution switch takes the last entry of the
				// array getBeamByRes returns.
				int[] bmres = evo.quality.getBeamByRes(evo.maxBeams,25.4/min_res_x, beamTable);
				if (bmres==null){
					evo.quality.errorCode = Quality.NORESBEAMFORIMAGE;
					invalid = true;
				}else{
					usedBeam = bmres[bmres.length-1];
				}
				if (bmres!=null){
					tmp = "doResSwitch option in .gui.prop enabled. Usable beams possible for all images :";
					for (int ii=0; ii<bmres.length; ii++){
						tmp+=bmres[ii];
						if (ii<bmres.length-1) tmp+=", ";
					}
					tmp+=". Selected Beam:"+usedBeam;
				}else{
					tmp =" Not possible to find a usable beam!";
				}
				if (doLog>0){
				    evo.quality.printVector(evo.log);
				}
		}else{
			// usedBeam stays -1 with errorCode still NOERROR, so no beamset is built, no alarm is
			// shown and -1 is returned.
			if (doLog>0 && evo.log!=null)evo.log.writeLog("No beamsselection done, use whatever defined in expose !");
		}
		// now print file infos if not done earlier
		// do the rest, at least for logging
		if (!addedImageInfo){
			for (int n=0; n<imgs.length; n++){
				Par p = jobO.p[imgs[n]];
				addImageInfo(p);
			}
		}
		// A beamset is only built for a positive beam with no error code set.
		if (usedBeam>0 & evo.quality.errorCode==Quality.NOERROR){
			if (!isFTJob && !speedMode){
				// Loaded beam tables are searched by the resolution's table name; without them the
				// first beam configuration is passed in its place.
				if ( evo.quality.getBtables()!=null && evo.quality.getBtables().size()>0){
					bs = evo.quality.getSimpleBeam(usedBeam,evo.OptikCode,tablename);
				}else{
					bs = evo.quality.getSimpleBeam(usedBeam,evo.OptikCode,tablename, evo.getBeamConfig(0));
				}
			}else{
				// Flat top reads its beamset from the flat beam table path.
				if (isFTJob) bs = evo.quality.getSimpleBeam(usedBeam,evo.OptikCode,GetSystemPath.FLATBEAMTABLE);
				else{
					// Speed mode builds the beamset directly with the speed table name and a
					// correction of 1.0.
					bs = evo.quality.getNewBeamsetInstance();
					bs.adv_beams = usedBeam;
					bs.tablename = evo.speed_beamtable;
					bs.correction = 1.0;
				}
			}
			if (doLog>0 & !evo.dProp.ABS_TestMode & !isFTJob){
				if (evo.log!=null) evo.log.writeLog("Used Beam from Automatic-Beam-Selection: "+usedBeam);
			}
			evo.addLine("Used Beam from Automatic-Beam-Selection: "+usedBeam);

		}else{
			// The alarm and the abort log appear only when an error code is set and doLog is
			// positive; a failure without a code returns silently.
			if (evo.quality.errorCode!=Quality.NOERROR && doLog>0){ // create an errorMessage
				// indx points at the next free txt slot; ASSIGNLINECOUNT writes a second log line
				// without advancing it, and the closing message 349 goes into txt after the last
				// filled entry.
				String[] txt = new String[20];
				String[] log = new String[20];
				int indx = 0;
				switch (evo.quality.errorCode){
					case Quality.NOSIMPLETABLE:
						log[indx]="Unable to load the file: abs_beam_table";
						txt[indx++]=evo.blang.getMessage(307)+" abs_beam_table";
						break;
					case Quality.NOTABLE:
						log[indx]="Unable to load the file: abs_screen_table";
						txt[indx++]=evo.blang.getMessage(307)+" abs_screen_table";
						break;
					case Quality.NOPOSSIBLEBEAMS:
						log[indx]="Unable to find beams that this CDI can use.";
						txt[indx++]=evo.blang.getMessage(308);
						break;
					case Quality.ASSIGNLINECOUNT:
						log[indx]="Unable to select a beam for this linecount and resolution.";
						txt[indx++]=evo.blang.getMessage(309);
						log[indx] = s_lpi+"LPI at "+Converter.formatDouble(25.4/min_res_x)+" DPI";
						break;
					case Quality.ASSIGNBEAM:
						log[indx]="Unable to select this beam at the CDI. "+usedBeam;
						txt[indx++]=evo.blang.getMessage(310)+" "+usedBeam;
						break;
					case Quality.NOOPTIK:
						log[indx]="Unable to select the correct optik setting. "+evo.OptikCode;
						txt[indx++]=evo.blang.getMessage(311)+" "+evo.OptikCode;
						break;
					case Quality.NORESADV:
						log[indx]="No res/adv entrys found in table.";
						txt[indx++]=evo.blang.getMessage(319);
						break;
					case Quality.NOVALIDRESADV:
						log[indx]="No res/adv values set in table.";
						txt[indx++]=evo.blang.getMessage(320);
						break;
					case Quality.NOBEAMFORJOB:
						log[indx]="Cannot find an adv beam for this job !";
						txt[indx++]=evo.blang.getMessage(353);
						break;
					case Quality.NORESBEAMFORIMAGE:
						log[indx]="Not possible to find an adv beam for this resolution !"+min_res_x;
						txt[indx++]="Not possible to find an adv beam for this resolution !"+min_res_x;
						break;
				}

				txt[indx]= evo.blang.getMessage(349);
				new Alarmbox(evo, parent, txt, Alarmbox.MESSAGE);
				// Writes log entries up to the first null slot.
				for (int n=0; n<log.length && log[n]!=null; n++) evo.log.writeLog(log[n]);
				evo.log.writeLog("!!!!! Aborting job, no valid beam selected!");
			}

		}
		// 0 marks a job that failed during resolution lookup, as opposed to -1 for no beam
		// available.
		if (invalid) usedBeam = 0;
		return usedBeam;
	}

	/**
	 * selects the used beam for the expose command from the given LPI values
	 * (LineCount objects), by using java versions of beam selection
	 */
	public int selectUsedAdvBeamOld(Vector lpi, 
																 int optikcode, 
																 double min_res_x, 
																 String s_lpi,
																 boolean isSingleTestform){
		// Logging is enabled exactly when an LPI text is passed in.
		boolean doLog = (s_lpi!=null);
		int max  = evo.selectMaxbeamsByRes(evo.maxBeams,25.4/min_res_x);
		Vector v = evo.selectBeamtableByRes(25.4/min_res_x,max);
		int usedBeam = -1;
		int defaultBeam = evo.singeTabBeam;
		String tablename = "";
		evo.quality.errorCode =Quality.NOERROR;
		// Works like selectUsedAdvBeam but takes the line counts and optics code directly, lets
		// Quality.getBeam choose in the quality case, never returns 0 and shows its alarm as
		// Alarmbox.ALARM.
		if ((evo.dProp.doQuality | evo.dProp.doResSwitch )& evo.dProp.ABS_TestMode){
			usedBeam = evo.testbeamNo;
			evo.log.writeLog("Test Beam Selection selected Beam="+usedBeam);
		}else if (isSingleTestform){
			usedBeam = defaultBeam;
			if (doLog) evo.log.writeLog("Single testform, use "+usedBeam);
		}else if (evo.dProp.doQuality){
			if (lpi.size()>0){
				// All collected line counts are passed to a single getBeam call instead of
				// intersecting per-image lists.
				usedBeam = evo.quality.getBeam(optikcode,25.4/min_res_x, v,lpi,doLog);
				if (doLog) evo.quality.printVector(evo.log);
			}else if (evo.dProp.doResSwitch){
				int[] bmres = evo.quality.getBeamByRes(optikcode,25.4/min_res_x, v);
				if (bmres==null){
					evo.quality.errorCode = Quality.NORESBEAMFORIMAGE;
				}else{
					usedBeam = bmres[bmres.length-1];
				}
				if (doLog) evo.quality.printVector(evo.log);
			}else{
				if (doLog) evo.log.writeLog("No beams-selection done, use whatever defined in expose !");
			}
		}else{
			if (evo.dProp.doResSwitch){
				int[] bmres = evo.quality.getBeamByRes(optikcode,25.4/min_res_x, v);
				if(bmres==null){
					evo.quality.errorCode = Quality.NORESBEAMFORIMAGE;
				}else{
					usedBeam = bmres[bmres.length-1];
				}
				if (doLog)evo.quality.printVector(evo.log);
			}else{
				if (doLog)evo.log.writeLog("No beamsselection done, use whatever defined in expose !");
			}
		}
		// On success the beamset is looked up by beam number and optics code.
		if (usedBeam>0 & evo.quality.errorCode==Quality.NOERROR){
			bs = evo.quality.getSimpleBeam(usedBeam,evo.OptikCode,tablename);
			if (doLog & !evo.dProp.ABS_TestMode) evo.log.writeLog("Used Beam from automaticBeamSelection:"+usedBeam);
		}else{
			// As in the newer method, the alarm needs both a set error code and logging enabled.
			if (evo.quality.errorCode!=Quality.NOERROR && doLog){ // create an errorMessage
				String[] txt = new String[20];
				String[] log = new String[20];
				int indx = 0;
				switch (evo.quality.errorCode){
					case Quality.NOSIMPLETABLE:
						log[indx]="Unable to load the file: simple_table";
						txt[indx++]=evo.blang.getMessage(307)+" simple_table";
						break;
					case Quality.NOTABLE:
						log[indx]="Unable to load the file: table";
						txt[indx++]=evo.blang.getMessage(307)+" table";
						break;
					case Quality.NOPOSSIBLEBEAMS:
						log[indx]="Unable to find beams that this CDI can use.";
						txt[indx++]=evo.blang.getMessage(308);
						break;
					case Quality.ASSIGNLINECOUNT:
						log[indx]="Unable to select a beam for this linecount and resolution.";
						txt[indx++]=evo.blang.getMessage(309);
						log[indx] = s_lpi+"LPI at "+Converter.formatDouble(25.4/min_res_x)+" DPI";
						break;
					case Quality.ASSIGNBEAM:
						log[indx]="Unable to select this beam at the CDI. "+usedBeam;
						txt[indx++]=evo.blang.getMessage(310)+" "+usedBeam;
						break;
					case Quality.NOOPTIK:
						log[indx]="Unable to select the correct optik setting. "+optikcode;
						txt[indx++]=evo.blang.getMessage(311)+" "+optikcode;
						break;
					case Quality.NORESADV:
						log[indx]="No res/adv entrys found in table.";
						txt[indx++]=evo.blang.getMessage(319);
						break;
					case Quality.NOVALIDRESADV:
						log[indx]="No res/adv values set in table.";
						txt[indx++]=evo.blang.getMessage(320);
						break;
					case Quality.NORESBEAMFORIMAGE:
						log[indx]="Not possible to find an adv beam for this resolution !"+min_res_x;
						txt[indx++]="Not possible to find an adv beam for this resolution !"+min_res_x;
						break;
				}

				txt[indx]= evo.blang.getMessage(349);
				new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
				for (int n=0; n<log.length && log[n]!=null; n++) evo.log.writeLog(log[n]);
				evo.log.writeLog("!!!!! Aborting job, no valid beam selected!");
			}

		}
		return usedBeam;
	}

	public int selectAdvBeamFromJob(JobObject jobO, int doLog, int userSelection){
		// Only images with bounds take part, and their indices go to selectUsedAdvBeam in image
		// order.
		try{
			ImageObject[] noPos = getAllBounds(evo, evo.OptikCode, jobO, evo.quality);
			int[] imgs = new int[noPos.length];
			for (int i=0; i<noPos.length; i++) imgs[i] = noPos[i].no;
			return selectUsedAdvBeam(jobO, imgs, doLog, userSelection);
		}catch(Exception ex){
			// Any exception, including the one raised when no image has bounds and imgs is empty,
			// ends in -1.
			ex.printStackTrace();
		}
		return -1;
	}


	/**
	 * True only for a non-testform image having at least one line count at or below LINEWORK, e.g.
	 * counts [150, 1.0] give true; a testform always gives false.
	 */
	public static boolean isLineWork(Par p){
		boolean res = false;
		if (!p.isTestform){
			LineCount[] lcpis = p.getLPIs();
			if (lcpis!=null){
				for (int q=0; q<lcpis.length; q++){
					if (lcpis[q].lc<=LINEWORK){
						return true;
					}
				}
			}
		}
		return res;
	}

	/**
	 * Writes a separator, one summary line of position, clip size, DPI and flags, and then one
	 * line per screen with line count, angle and area.
	 */
	private void addImageInfo(Par p){
			DPoint pos = p.gi.getPosition();
			String s ="";
			evo.addLine("--------------------------------------------------------------------------------------------------");
			s = "Image "+p.images+" @ pos:"+Converter.formatDouble(pos.getX().doubleValue())+", "+Converter.formatDouble(pos.getY().doubleValue())+" size="+Converter.formatDouble(p.gi.getClipWidth())+","+Converter.formatDouble(p.gi.getClipHeight())+" "+25.4/p.gi.getHorRes()+" DPI";
			if (p.gi.getRotation())s+=" Rotated";
			if (p.isTestform) s+=" Testform";
			if ( p.isPreMountMother()) s+=" Premount Mother";
			if ( p.isPreMountChild()) s+=" Premount Child";
			if (p.gi.pto!=null && p.isPatched){
				s+=" Patch";
				if (p.gi.pto.frontReg) s+=" Front Register Mark";
				if (p.gi.pto.frontText) s+=" Front Text";
			}
			if (p.undercut) s+=" Undercut";
			if (evo.hasStagEditInfo(p)) s+=" Grapholas Staggered Cut";
			// The staggered-cut check receives the result of hasStagEditInfo for the same image.
			if (evo.extStaggeredCut(p, evo.hasStagEditInfo(p))) s+=" Staggered Cut";
			LineCount[] l = p.getLPIs();
			evo.addLine(s);
			if (l!=null){
				for (int q=0;q<l.length; q++) evo.addLine(Converter.formatDouble(l[q].lc)+ " lpi, "+l[q].angle+", area="+Converter.formatDouble(l[q].area));
			}
	}
	/**
	 * makes all necessary calls to qualityclass and finally gets the resulting
	 * beams that can be used for this Par-object at the current drum-resolution.
	 * @param qa
	 * @return Vector holding the beam numbers for this Par-object, null for linework
	 */
	public static Vector getBeamsForOneImage(EnvironmentObject evo, Par p, Quality qa, int maxBeams, int doLog, String plate){
		// Linework returns null at once, so callers must handle a null list.
		boolean isLinework = isLineWork(p);
		if (isLinework) return null;// it is linework, so nothing to do here
		Vector lpi = null;
		lpi = getLPIForOneImage(p, lpi); // collect all LPI-screens
		int max = evo.selectMaxbeamsByRes(maxBeams, 25.4/p.getHorRes()); // get # of Beams for this res
		Vector beamcfg = evo.selectBeamtableByRes(25.4/p.getHorRes(), max); // get all possible beam-entries for this res and max beams
		// Candidates come from the deduplicated screens, the resolution's beam maximum and the
		// matching table entries.
		return qa.getPossibleBeamsForLinecount(max, 25.4/p.getHorRes(), beamcfg,lpi, false, doLog, plate);
	}

	/**
	 * Appends to the given vector, or to a new one when null, and returns it, so screens of
	 * several images can be gathered into one list.
	 */
	public static Vector getLPIForOneImage(Par p, Vector lpi){
		if (lpi==null) lpi = new Vector();
		if (!p.isTestform){
			LineCount[] lcpis = p.getLPIs();
			if (lcpis!=null){// add image-lpis-values
				for (int q=0; q<lcpis.length; q++){
					// Line counts at or below LINEWORK and screens already present are skipped,
					// e.g. 150 at 15, 150 at 15 and 1.0 at 0 add one entry; testforms add nothing.
					if (lcpis[q].lc>LINEWORK && !contains(lpi, lcpis[q])) lpi.addElement(lcpis[q]);
				}
			}
		}
		return lpi;
	}

	/**
	 * simple method to check if same lpi and angle already in vector
	 */
	public static boolean contains(Vector v, LineCount lcp){
		// A match needs exactly equal line count and angle, compared with ==.
		for (int n=0; n<v.size(); n++){
			LineCount tmp = (LineCount)v.elementAt(n);
			if (tmp.lc== lcp.lc && tmp.angle==lcp.angle) return true;
		}
		return false;
	}


	/**
	 * Builds one ImageObject per image whose bounds exist, holding the bounds, the image index and
	 * its candidate beams as an int array, or null when it has none.
	 */
	public static ImageObject[] getAllBounds(EnvironmentObject evo, int OptikCode, JobObject jobO, Quality q){
		Vector v = new Vector();
		for (int i=0; i<jobO.NumberOfImages; i++){
			// Knife handling is passed on only when the job has a knife type and kong is active in
			// the defaults.
			DBox b = CombineImages.getImageBounds(jobO.p[i], jobO.knifeType>0 && evo.def.kongActive, jobO.p[i].gi.getFinalFrame());
			int[] bm = null;
			if (b!=null){
				Vector bms = getBeamsForOneImage(evo, jobO.p[i], q, OptikCode, 0, jobO.getPlateName());
				if (bms!=null && bms.size()>0){
					bm = new int[bms.size()];
					for (int n=0; n<bms.size(); n++){
						bm[n] = ((Integer)bms.elementAt(n)).intValue();
					}
				}
				ImageObject io = new ImageObject(b, i, bm);
				v.addElement(io);
			}
		}
		// copyInto keeps the loop order, so the indices come out ascending.
		ImageObject[] res = new ImageObject[v.size()];
		v.copyInto(res);
		return res;
	}

}

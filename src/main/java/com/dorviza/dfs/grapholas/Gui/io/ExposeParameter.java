/*
 * Picks the number of advance beams, the rotation speed and the laser power for an exposure job,
 * and buffers its decisions as log text. findUsedBeam (or findUsedBeamOld) chooses a SelectedBeam
 * from the job, its parameters and an optional beamset. findSpeed then fills in that object's
 * speed, used resolution and specific energy. findNewMaxPower and applyEnergy use those values to
 * derive power and adjust speed again. Most settings and tables come from the shared
 * EnvironmentObject; messages collect in a local buffer until flushLog copies them to the
 * environment log.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PowerElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 *  Class to calculate all expose relevant data
 */
public class ExposeParameter {
	int usedBeam;
	int productivityBeam;
	/**
	 * Formats numbers for log lines with at most three decimals.
	 */
	DecimalFormat format = new DecimalFormat("#.###");
	int maxBeams;
	boolean flat,lenticular, doTestBeam, doBeamSelection,dummy;
	int lentiLens=0;
	int testBeam=0;
	double energy,hres,circumference;
	/**
	 * Resolution-to-beam tables: each DPoint holds a resolution threshold in X and a beam count in
	 * Y. They are scanned from the last entry backward, so with X ascending the highest threshold
	 * not above the resolution wins.
	 */
	Vector<DPoint> prodBeamsPerResolution = null;
	Vector<DPoint> advbeamsPerRes = null;
	int maxADVBeams,singeTabBeam;
	boolean ok=false,init=false;
	/**
	 * Messages buffered by addLog until flushLog writes them out.
	 */
	Vector<String> log;
	/**
	 * Shared environment that supplies drum, plate, productivity and power settings and receives
	 * progress lines through addLine.
	 */
	EnvironmentObject evo;
	
	
	public ExposeParameter(EnvironmentObject evo,boolean dummy) {
		this.evo=evo;
		this.dummy=dummy;
		log = new Vector<String>();
	}
	
	/**
	 * Stores the beam tables and fallback counts that getAdvBeam and the selectors read; nothing
	 * is copied, so the caller's vectors are used directly.
	 */
	public void init(Vector<DPoint> prodBeamsPerResolution, Vector<DPoint> advbeamsPerRes, 
					int maxADVBeams, int singeTabBeam) {
		this.prodBeamsPerResolution=prodBeamsPerResolution;
		this.advbeamsPerRes=advbeamsPerRes;
		this.maxADVBeams=maxADVBeams;
		this.singeTabBeam=singeTabBeam;
	}
	public void setFlat(boolean b) {this.flat=b;}
	
	public void initLenti(int lentiLens) {this.lenticular=true;this.lentiLens=lentiLens;}
	
	public void initTestBeam(int tb) {this.doTestBeam=true;this.testBeam=tb;}
	
	
	/**
	 * Stores the energy and returns the init flag, so callers can tell whether to continue.
	 */
	public boolean convert(double energy) {
		this.energy=energy;
		if (!init) {
			return false;}
		return true;

	}
	
	/**
	 * The starting count is bcfg[maxBeams]; if bcfg is null or too short the exception is ignored
	 * and maxBeams is kept. Lenticular jobs return lentiLens, or the productivity beam when beam
	 * selection is on. Otherwise the resolution table result, capped at the starting count,
	 * replaces it only if positive. Beam selection or a test beam then overrides everything with
	 * the productivity beam, falling back to singeTabBeam when that is zero or negative.
	 */
	public int getAdvBeam(int []bcfg) {
		int noOfBeams=maxBeams;
		try {
			noOfBeams=bcfg[maxBeams];
		}catch(Exception ex) {}
		boolean doBeamsel=doBeamSelection;
		if (lenticular) {
			noOfBeams=lentiLens;
			if (doBeamsel) { 
				noOfBeams=getProductivityBeam();
			}
			return noOfBeams;
		}
		int nn=-1;
		nn=selectADVBeamsByRes(noOfBeams, advbeamsPerRes, maxADVBeams);
		if (nn>0) {noOfBeams=nn;}
		if (doBeamSelection || doTestBeam) { 
			int prodBeam=getProductivityBeam();
			if (prodBeam<=0)
				noOfBeams=singeTabBeam;
			else 
				noOfBeams=prodBeam;
		}
		return noOfBeams;
	}
		
	public int getProductivityBeam() {
		return selectProdBeamsByRes(prodBeamsPerResolution); 
	}
	
	/**
	 * hres is treated as a pitch in mm, and 25.4/hres turns it into DPI. res is set before each
	 * threshold test, so when no entry matches it ends as the first entry's Y. Example: table
	 * (1000,8),(2000,12),(3000,16) with hres 0.0127 gives 2000 DPI; index 2 fails, and index 1
	 * matches with 12. At 500 DPI the result is 8. Without a table, productivityBeam is returned.
	 */
	public int selectProdBeamsByRes(Vector<DPoint> prodBeamsPerResolution) {
		double reso=25.4/hres;
		int res=productivityBeam;
		if (prodBeamsPerResolution==null || prodBeamsPerResolution.size()<=0) 
			return res;
		try {
			for (int n=prodBeamsPerResolution.size()-1;n>=0;n--) {
				DPoint rt = prodBeamsPerResolution.elementAt(n);
				res=rt.getY().intValue();
				if (reso>=rt.getX().doubleValue()) 
					break;
			}
		}catch(Exception ex) {}
	   return res;	   
	}
	
	public int selectADVBeamsByRes(int max,Vector<DPoint> advbeamsPerRes, int maxADVBeams) {
		int res=-1;
		// A value below 1 is taken as a pitch in mm and turned into DPI; larger values are used as
		// DPI already.
		double reso=hres;
		if (reso<1)
			reso=25.4/reso;

		if (advbeamsPerRes!=null && advbeamsPerRes.size()>0) {
			try {
				// Seeds the result with the first entry's beams, so a resolution below every
				// threshold still gets a count.
				DPoint rt = advbeamsPerRes.firstElement();
				res=rt.getY().intValue();
				for (int n=advbeamsPerRes.size()-1;n>=0;n--) {
					rt = advbeamsPerRes.elementAt(n);
					if (reso>= rt.getX().doubleValue()) {
						res=rt.getY().intValue();
						break;}
				}
			}catch(Exception ex) {ex.printStackTrace();}
			addLog("selectADVBeamsByRes() res =" + res);
		}
		else { 
			// Without a table the fixed maxADVBeams applies; if that is not positive the result
			// stays -1.
			if (maxADVBeams>0) {
				res=maxADVBeams;
				addLog("selectADVBeamsByRes() maxADVBeams=" + maxADVBeams + " res=" + res);
			}
		}
		// Caps the count at the caller's limit; -1 passes through unchanged for any limit of -1 or
		// more.
		if (res>max) {
			res=max;
		}
		return res;
	}
	
	
	/**
	 * Same selection as selectADVBeamsByRes, but it reads the table and fallback from the
	 * environment and prints to standard output instead of the local buffer.
	 */
	public int selectADVBeamsByRes1(int max,double reso) {
		int res=-1;
		if (reso<1)
			reso=25.4/reso;

		if (evo.advbeamsPerRes!=null && evo.advbeamsPerRes.size()>0) {
			try {
				DPoint rt = evo.advbeamsPerRes.firstElement();
				res=rt.getY().intValue();
				for (int n=evo.advbeamsPerRes.size()-1;n>=0;n--) {
					rt = evo.advbeamsPerRes.elementAt(n);
					if (reso>= rt.getX().doubleValue()) {
						res=rt.getY().intValue();
						break;}
				}
			}catch(Exception ex) {ex.printStackTrace();}
			System.out.println("selectADVBeamsByRes() res =" + res);
		}
		else { 
			if (evo.maxADVBeams>0) {
				res=evo.maxADVBeams;
				System.out.println("selectADVBeamsByRes() maxADVBeams=" + maxADVBeams + " res=" + res);
			}
		}
		if (res>max) {
			res=max;
		}
		return res;
	}
	
	/**
	 * The first matching branch decides the beam. With rawPar the beamset's count and table are
	 * used as they are (both -1/null without a beamset). Lenticular jobs take the lens count from
	 * the defaults. Jobs with micro screens (pixelplus or plane 1 or 3) use the flat table, and
	 * speed mode uses the speed table. Any other job uses the beamset, or else the environment.
	 * Null is returned when the flat or speed beam is negative.
	 */
	public SelectedBeam findUsedBeam(JobObject jobO,Par p, Quality.Beamset bs, boolean rawPar){
		int advb;
		int flatBeam=evo.cuvbeams;
		String parBeamtable=null;
		int parBeam=advb=-1;
		boolean lenticular=evo.def.doLenti;
		SelectedBeam sb=null;
		// Flat planes 1 and 3 count as microscreen jobs and are checked before speed mode, so a
		// plane that matches both takes the flat path.
		boolean hasMicroScreens=jobO.pixelplus || jobO.plane==1 || jobO.plane==3;
		boolean speedMode=jobO.plane==UVSelection.SPEED || jobO.plane==UVSelection.SPEEDUV;
		if (rawPar) {
			if (bs!=null) advb=bs.adv_beams;
			parBeam=advb;
			if (bs!=null) parBeamtable=bs.tablename;
			addLog("advb=" + advb + " parBeamtable=" + parBeamtable + " parBeam=" + parBeam);
			System.out.println("advb=" + advb + " parBeamtable=" + parBeamtable + " parBeam=" + parBeam);
			evo.addLine("Using rawPar, advb=" + advb + " parBeamtable=" + parBeamtable + " parBeam=" + parBeam);
			return new SelectedBeam(advb,parBeamtable,parBeam);
		}
		//job is lenticular, take fixed advbeam from the defaults
		if (lenticular) { 
			advb=evo.def.lentiLens; 
			addLog("advb=" + advb + " parBeamtable=" + parBeamtable + " parBeam=" + parBeam);
			evo.addLine("Lenticular, advb=" + advb + " parBeamtable=" + parBeamtable + " parBeam=" + parBeam);
			return new SelectedBeam(advb,parBeamtable,parBeam);
		}
		
		if (hasMicroScreens) { 
			evo.addLine("This job contains images with microscreen technology.");
			// flatBeam starts as evo.cuvbeams and is only replaced when a flat table exists; a
			// negative default with no table ends in null.
			if (evo.flatBeamsPerResolution!=null && evo.flatBeamsPerResolution.size()>0) {
				flatBeam=selectFlatBeamsByRes(evo.flatBeamsPerResolution, p.advance, flatBeam,evo);
			}
			if (flatBeam<0) {
				System.out.println("CUV_FLATROUND_ADVBEAM is not defined !");
				addLog("CUV_FLATROUND_ADVBEAM is not defined !");
				return null;
			}
			advb =flatBeam;
			parBeam=flatBeam;
			parBeamtable=GetSystemPath.FLATBEAMTABLE;
			sb= new SelectedBeam(advb,parBeamtable,parBeam);
		}else if (speedMode) {
			evo.addLine("Speed mode activated");
			if (evo.speedBeamsPerResolution!=null && evo.speedBeamsPerResolution.size()>0) {
				flatBeam=selectFlatBeamsByRes(evo.speedBeamsPerResolution, p.advance, flatBeam,evo);
			}
			if (flatBeam<0) {
				System.out.println("MAX_ADVBEAMS_DPI_SPEED is not defined !");
				addLog("MAX_ADVBEAMS_DPI_SPEED is not defined !");
				return null;
			}
			advb=flatBeam;	
			parBeam=flatBeam;
			parBeamtable=evo.speed_beamtable;
			sb= new SelectedBeam(advb,parBeamtable,parBeam);
		} else {
			if (bs!=null) {
				advb=bs.adv_beams;
				if (lenticular) advb=evo.def.lentiLens;
			}
			parBeam=advb;
			// The beamset's table name is passed on only when the beam selection protocol is
			// enabled.
			if (evo.useBeamSelectionProtokoll && bs!=null)
				parBeamtable=bs.tablename;
			
			double adv = p.advance;	

			// A missing beamset leaves advb at -1, which sends the choice to the environment's own
			// resolution-based rule.
			if (advb<0) { // no beamset given, take beam from environment
				advb = evo.getAdvBeam(adv,jobO.plane==1);
				parBeam=advb;
				
			} 
			sb= new SelectedBeam(advb,parBeamtable,parBeam);
		}
			addLog("advb=" + advb + " parBeamtable=" + parBeamtable + " parBeam=" + parBeam);
		return sb;		
	}
	
	
	/**
	 * With rawPar the beamset count is returned with no table name. Otherwise a resolution-based
	 * count is taken first when the plane is not 1, the machine is not in service mode and the job
	 * is not lenticular. A beamset then overrides it. If the count is still negative, the
	 * environment supplies it, and plane 1 swaps in the flat table beam and flat table name, or
	 * returns null when that beam is negative.
	 */
	public SelectedBeam findUsedBeamOld(JobObject jobO,Par p, Quality.Beamset bs, boolean rawPar){
		int advb=-1;
		int flatBeam=evo.cuvbeams;
		String parBeamtable=null;
		int parBeam=advb;
		if (rawPar) {
			if (bs!=null) advb=bs.adv_beams;
			parBeam=advb;
			addLog("advb=" + advb + " parBeamtable=" + parBeamtable + " parBeam=" + parBeam);
			System.out.println("advb=" + advb + " parBeamtable=" + parBeamtable + " parBeam=" + parBeam);
			return new SelectedBeam(advb,parBeamtable,parBeam);
		}
		boolean lenticular=evo.def.doLenti; 
		if (jobO.plane!=1 && !evo.serviceMode && !lenticular) {
			advb=selectADVBeamsByRes1(evo.maxBeams, p.advance);
		} else {
			if (lenticular) advb=evo.def.lentiLens;
		}
		if (bs!=null) {
			advb=bs.adv_beams;
			if (lenticular) advb=evo.def.lentiLens;
		}
		parBeam=advb;
		if (evo.useBeamSelectionProtokoll && bs!=null)
			parBeamtable=bs.tablename;
		
		double adv = p.advance;		

		if (advb<0) { // no beamset given, take beam from environment
				advb = evo.getAdvBeam(adv,jobO.plane==1);
				parBeam=advb;
			if (jobO.plane==1) {
				if (evo.flatBeamsPerResolution!=null && evo.flatBeamsPerResolution.size()>0) {
					flatBeam=selectFlatBeamsByRes(evo.flatBeamsPerResolution, p.advance, flatBeam,evo);
				}
				if (flatBeam<0) {
					System.out.println("CUV_FLATROUND_ADVBEAM is not defined !");
					addLog("CUV_FLATROUND_ADVBEAM is not defined !");
					return null;
				}
				advb =flatBeam;
				parBeam=flatBeam;
				parBeamtable=GetSystemPath.FLATBEAMTABLE;
			}
		}
		
		addLog("advb=" + advb + " parBeamtable=" + parBeamtable + " parBeam=" + parBeam);
		return new SelectedBeam(advb,parBeamtable,parBeam);
	}	
	
	
	/**
	 * resu is a pitch in mm, and reso is the same value in DPI. The scan works like
	 * selectProdBeamsByRes and records the whole table plus the chosen Y in one environment line.
	 * If the table is empty or null, flatbeam comes back unchanged.
	 */
	public static int selectFlatBeamsByRes(Vector<DPoint> beamsPerResolution, double resu, int flatbeam,EnvironmentObject evo) {
		double reso=25.4/resu;
		int res=flatbeam;
		
		if (beamsPerResolution!=null && beamsPerResolution.size()>0) {
			try {
				DPoint rt = beamsPerResolution.firstElement();
				res=rt.getY().intValue();
				String tmp="flatBeamsPerResolution table: ";
				for (int n=0;n<beamsPerResolution.size();n++) {
					tmp+=(beamsPerResolution.elementAt(n));
					if (n<beamsPerResolution.size()-1) tmp+=", ";
				}
				for (int n=beamsPerResolution.size()-1;n>=0;n--) {
					rt = beamsPerResolution.elementAt(n);
					if (reso>= rt.getX().doubleValue()) {
						res=rt.getY().intValue();
						break;}
				}
				tmp+="selected beam: " + rt.getY();
				evo.addLine(tmp);
			}catch(Exception ex) {ex.printStackTrace();}
		} else
			evo.addLine("flatBeamsPerResolution is not supported");
		return res;
	}

	
	
	public int findSpeed(JobObject jobO, int n,double partialPlateRpm, SelectedBeam sb) {
		evo.addLine("################### Speed Calculation ##################");
		// Only rs[0] is used for the speed limits; the current image's own horizontal resolution
		// assigned just before is overwritten.
		double [] rs = CombineImages.findMinMaxresolution(jobO.p, jobO.NumberOfImages);
		double usedResolution = jobO.p[jobO.getImageNr()].getHorRes();
		usedResolution=rs[0];
		evo.addLine("Used resolution:" +  Converter.formatDouble(25.4/usedResolution));
		PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
		evo.addLine("Plate-Type: " + pe.getListLine());
		// With the enhance flag, usedResolution is halved before it feeds the stepper limit and
		// the productivity lookups.
		boolean enhanceFlag = evo.checkSecuflexEnhance(usedResolution);
		if (enhanceFlag) {
			evo.addLine("EnhanceFlag=true (Seculas)");
			usedResolution/=2;
		}
		
		DrumEntry de = evo.getSelectedDrum(jobO);//drum used
		double maxSpeed = evo.getMaxRpm(0, de,pe.getThickness());
		evo.addLine("Selected Drum=" + de.getName() + " maxSpeed from Drum:" + maxSpeed + " rpm");
		
		
		jobO.isEnergySelect = (pe.lspec > 0 && evo.canUseEnergy);
		// Returns before any speed, resolution or lspec is written to sb, so sb keeps its previous
		// values on this path.
		if (!jobO.isEnergySelect) return HandlePar.NOENERGY;
		sb.speed = maxSpeed;

		// Each limit below can only lower sb.speed: the partial plate rpm first, then the AOM
		// limit, then the stepper limit.
		if (evo.userSelectedPartialPlate)  {
			addLog("---- Partial Plate detected: -----");
			if (sb.speed>partialPlateRpm)
				sb.speed = partialPlateRpm;
			evo.addLine("Partial plate selected, resulting speed =" + sb.speed + " rpm");
		}
		
		Par p = jobO.p[n];
		double schaltzeit=evo.schaltzeit;
		// Example: vertical resolution 0.01, circumference 1000 and schaltzeit 0.5 give
		// 60000000*0.01/1000/0.5 = 1200 rpm.
		double aom_speed=60000000* p.getVertRes()/p.getCircumference()/schaltzeit;
		addLog("ExposeParameter.findSpeed() Schaltzeit=" + schaltzeit + " aom_speed =" + format.format(aom_speed) );
		evo.addLine("ExposeParameter.findSpeed() Schaltzeit=" + schaltzeit + " aom_speed =" + format.format(aom_speed));
		if (sb.speed >aom_speed) {
			addLog("ExposeParameter.findSpeed() selected speed=" + format.format(sb.speed) + " larger than aom-speed !");
			evo.addLine("ExposeParameter.findSpeed() selected speed=" + Converter.formatDouble(sb.speed) + " larger than aom-speed !");

			sb.speed =aom_speed;
			addLog("ExposeParameter.findSpeed() speed=" + format.format(sb.speed) + "[rpm]");
			evo.addLine("ExposeParameter.findSpeed() speed=" + Converter.formatDouble(sb.speed) + "[rpm]");

		}
		
		// The ceiling falls as resolution or beam count rises, so sb.beam must be positive for a
		// finite limit.
		double maxstepperRpm =EnvironmentObject.GSTEP*60.0*EnvironmentObject.maxAdvStepperFreq/usedResolution/sb.beam;
		addLog("maxAdvStepperFreq=" +format.format( EnvironmentObject.maxAdvStepperFreq) + " gstep=" + EnvironmentObject.GSTEP + " resulting max-speed =" + format.format(maxstepperRpm));
		evo.addLine("maxAdvStepperFreq=" +format.format( EnvironmentObject.maxAdvStepperFreq) + " gstep=" + EnvironmentObject.GSTEP + " resulting max-speed =" + format.format(maxstepperRpm));

		if (sb.speed >maxstepperRpm) {
			addLog("ExposeParameter.findSpeed() selected speed=" + sb.speed + " larger than speed calculated from MAX_ADVSTEPPER_FREQ!(" + format.format(maxstepperRpm) + "rpm)");
			evo.addLine("ExposeParameter.findSpeed() selected speed=" + Converter.formatDouble(sb.speed) + " larger than speed calculated from MAX_ADVSTEPPER_FREQ!(" + format.format(maxstepperRpm) + "rpm)");
			sb.speed =maxstepperRpm;
			addLog("ExposeParameter.findSpeed() corrected speed=" + sb.speed + "[rpm]");
			evo.addLine("ExposeParameter.findSpeed() corrected speed=" + Converter.formatDouble(sb.speed) + "[rpm]");
		}
		
		double [] prod=null;
		boolean hasRoundP=evo.productivity!=null && evo.productivity.size()>0;
		boolean hasFlatP=evo.productivity_uv2!=null && evo.productivity_uv2.size()>0;
		boolean hasFlatSleeveP=evo.productivity_uv2_sleeve!=null && evo.productivity_uv2_sleeve.size()>0;
		boolean hasSpeedP=evo.speedProductivity!=null && evo.speedProductivity.size()>0;
		int error=0;
		double old=sb.speed;
		if (evo.canDoProductivity) {
			int beam=sb.beam;
			evo.addLine("################### Productivity Calculation ##################");
			// Planes 1 and up other than 2 use flat or speed tables, and sleeves (plate type 1)
			// have their own table. Planes 0 and 2 use the round table. Missing settings or tables
			// return the matching HandlePar error code, so the caller has to check for a non-zero
			// result.
			if (jobO.plane>=1 && jobO.plane!=2) {
				boolean sleeve=false;
				if (pe!=null)
					sleeve=pe.type==1;
				boolean speedMode=jobO.plane==UVSelection.SPEED || jobO.plane==UVSelection.SPEEDUV;
				if (!speedMode) {
					if (evo.cuvbeams<=0 || evo.flatBeamTable==null || evo.productivity_uv2==null) {
						error = HandlePar.MISSINGSETTINGS;
						return error;
					}
				} else {
					// check for speed-data if speed-mode
					if (evo.speedBeamsPerResolution==null || evo.speed_beamtable==null  || evo.speedProductivity==null) {
						error = HandlePar.MISSINGSPEEDSETTINGS;
						return error;
					}
				}
				//check for plate vs. sleeve
				if (!sleeve) {
					if (speedMode) {
						if (!hasSpeedP){error=HandlePar.PRODUCTIVITY_SPEED;return error;}
						prod=evo.checkProductivity(evo.speedProductivity, sb.speed, 0, 25.4/usedResolution, 
								beam,jobO.getCircumference());
						evo.addLine("Speed Productivity, speed= " + Converter.formatDouble(prod[0]));
						
						} else {
							if (!hasFlatP){error=HandlePar.PRODUCTIVITY_UV2;return error;}
							prod=evo.checkProductivity(evo.productivity_uv2, sb.speed, 0, 25.4/usedResolution, 
									beam,jobO.getCircumference());
							evo.addLine("Flat Productivity, speed= " + Converter.formatDouble(prod[0]));
						}
				} else {
					if (!hasFlatSleeveP){error=HandlePar.PRODUCTIVITY_UV2_SLEEVE;return error;}
					prod=evo.checkProductivity(evo.productivity_uv2_sleeve, sb.speed, 0, 25.4/usedResolution, 
						beam,jobO.getCircumference());
					evo.addLine("Flat Sleeve Productivity, speed= " + Converter.formatDouble(prod[0]));
				}
			} else {
				if (!hasRoundP){error=HandlePar.PRODUCTIVITY;return error;}
				prod=evo.checkProductivity(sb.speed, 0, 25.4/usedResolution, beam,jobO.getCircumference());
				evo.addLine("Round Productivity, speed= " + Converter.formatDouble(prod[0]));
			}
			
			
			// The productivity table has the final word; prod[0] replaces the speed even if it is
			// higher than the limits applied above.
			sb.speed = prod[0];			
			evo.addLine("Final speed matching the productivity=" + Converter.formatDouble(sb.speed) + " rpm");
			addLog("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-");
			addLog("Productivity for "+  25.4/usedResolution + " DPI is too high limit from table is:" +format.format(prod[2]) + " sqm/h" );
			if (old!=sb.speed) {
				addLog("speed corrected from " +  format.format(old) + " rpm to:" + format.format(sb.speed) + " rpm");
			}
			addLog("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-");
		}
		// Resolution and specific energy are stored only on this success path, and applyEnergy
		// depends on both.
		sb.usedResolution = usedResolution ;
		sb.lspec = pe.lspec;
		return 0;
	}
	
	/**
	 * The jobO argument is not used; the environment's maxPower is scaled down for the
	 * productivity beam.
	 */
	public double findMaxPower(JobObject jobO,SelectedBeam sb,int productivityBeam) {
		return correctPowerForProductivityBeam(sb,evo.maxPower,productivityBeam);
	}

	/**
	 * Flat jobs search ppow and other jobs search pow; both look for the first entry whose
	 * adv_beam equals the given beam and return null if none matches.
	 */
	public PowerElement findPowerElement(int advbeam,boolean isFlat,Vector<PowerElement> pow,Vector<PowerElement> ppow) {
		PowerElement p = null;
		if (!isFlat)
			p=getUsedPowerElement(advbeam,pow);
		else
			p=getUsedFlatPowerElement(advbeam,ppow);
		
		return p;
	}
	
	
	/**
	 * Converts the stored pitch to DPI and looks up the power entry for sb.beam. A null jobO
	 * counts as neither flat nor speed mode, so pow is searched. With no matching entry the power
	 * is 0, unless this is a dummy instance, which reads from the first pow entry with a different
	 * second argument.
	 */
	public double findNewMaxPower(JobObject jobO,SelectedBeam sb,Vector<PowerElement> pow,Vector<PowerElement> ppow) { 

		double power = 0;

		double res = 25.4/sb.usedResolution;
		boolean isFlat= jobO!=null && (jobO.plane==1 || jobO.plane==3);
		boolean speedMode=jobO!=null && (jobO.plane==UVSelection.SPEED || jobO.plane==UVSelection.SPEEDUV);
		PowerElement p = findPowerElement(sb.beam,isFlat || speedMode,pow,ppow);
		if (p!=null)
			power=p.getPowerByRes(res,5);
		else if (dummy) {
			PowerElement po=pow.firstElement();
			power=po.getPowerByRes(res,0.1);
			addLog("This is the start of a dummy job. Not a Grapholas-Suite and connected to local host!");
		}
		
		return power;
	}
	
	/**
	 * Builds one CSV row per beam count from the fixed table. Each row holds the beam count
	 * followed by resolution;power pairs from findNewMaxPower, and the rows are saved to a fixed
	 * file path. It passes null jobO and null ppow, which works because only pow is searched in
	 * that case.
	 */
	public void testMode(Vector<PowerElement> pow) {
		 String []ss =
 {"4=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "5=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "6=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "7=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "8=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "9=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "10=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "11=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "12=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "13=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "14=2300,2394,2395,2400,2405,2406,2500,2540,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "15=2500,2534,2535,2540,2505,2506,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200",
 "16=2500,2534,2535,2540,2545,2546,2800,3200,3400,3600,3605,3606,3800,4000,4005,4006,4200"};
		 
		Vector<String> res = new Vector<String>();
		for (int n=0;n<ss.length;n++) {
			String s = ss[n];
			String[] pair = Utils.getSeparatedValuesS(s,'=');
			int beam=Converter.getInt(pair[0], 0);
			String[] val = Utils.getSeparatedValuesS(pair[1], ',');
			String tmp="";
			for (int i=0;i<val.length;i++) {
				double r = Converter.getDouble(val[i],0);
				if (i==0) tmp+=beam+";";
				
				SelectedBeam sb = new SelectedBeam(beam," ",0);
				sb.usedResolution=25.4 / r;
				double power =findNewMaxPower(null, sb, pow,null);
				tmp+=r + ";" + power;
				if (i<val.length-1) tmp+=";";
			}
			res.addElement(tmp);
		}
		Utils.save("C:\\testprotocoll.csv", "ASCII", res);
	}
	
	private PowerElement getUsedFlatPowerElement(int beam,Vector<PowerElement> pow) {
		for (int n=0; n<pow.size();n++) {
			PowerElement p=pow.elementAt(n);
			System.out.println("p.adv_beam=" + p.adv_beam);
			if (p.adv_beam==beam) {
				addLog("----------- Powertab entry found for Flat/Pixel+ used beam=" + p.adv_beam);
				return p;
			}
		}
		return null;
	}
	
	private PowerElement getUsedPowerElement(int beam,Vector<PowerElement> pow) {
		for (int n=0; n<pow.size();n++) {
			PowerElement p=pow.elementAt(n);
			if (p.adv_beam==beam) {
				addLog("----------- Powertab entry found for used beam=" + p.adv_beam);
				return p;
			}
		}
		return null;
	}
	
	
	public boolean applyEnergy(JobObject jobO,double power,SelectedBeam sb) {
		// Speed comes from power divided by circumference × resolution × beams × specific energy.
		// Example: power 10 gives z 60000; circumference 1000, resolution 0.01, 10 beams and lspec
		// 0.5 give n = 50, so the speed is 1200 rpm.
		double z = 6000 * power;

		double speed=0,maxSpeed=sb.speed;
		// Resolutions of zero or less, or exactly 100000, skip the speed calculation; sb.speed
		// then stays as it is and only the power is stored.
		if (sb.usedResolution>0 && sb.usedResolution!=100000) {
			jobO.lastRes = sb.usedResolution;
			double n =jobO.p[jobO.getImageNr()].getCircumference() * sb.usedResolution * sb.beam* sb.lspec;
			speed= z / n;
			
			double res = 25.4 / sb.usedResolution;
			
			addLog("---- doSelectPlate() res="  + res );
			addLog("Perimeter=" + jobO.p[jobO.getImageNr()].getCircumference() + " adv_res=" + sb.usedResolution + " noOfBeams=" + sb.beam + " specEnergy=" + sb.lspec);
			addLog("power=" +  power + " -> new speed="+speed  + "[RPM]") ;
			
			// Above the limit from findSpeed, the power is scaled by the same factor: with a 600
			// rpm limit, 1200 rpm and 10 W become 600 rpm and 5 W, keeping the energy per area the
			// same.
			if (speed>maxSpeed) {
				power*=(maxSpeed/speed);
				speed=maxSpeed;
					addLog("speed too high (max=" + format.format(maxSpeed) + " [RPM] power=" +format.format( power )+ "[W])");
			}
			sb.speed=speed;
		}
		sb.power=power;

		return true;
	}
	
	/**
	 * Fewer beams than the productivity beam scale power in proportion, for example 8 of 16 beams
	 * halves it; equal or higher counts leave it unchanged.
	 */
	private double correctPowerForProductivityBeam(SelectedBeam sb,double power,int productivityBeam) {
		double orig_pwr = power;
		if (sb.beam<productivityBeam) { 
			power *= (double)sb.beam / productivityBeam; //will be lower than from powertable
			addLog("HandlePar.SaveJob() adv_beams are below or equal productivityBeam, so power changes from "  + orig_pwr + " to " +power + "W");
		}
		return power;
	}
	
	private void addLog(String l) {
		log.addElement(l);
	}
	
	/**
	 * Writes nothing when the environment has no log. The buffer is not cleared, so each call
	 * writes out every message collected since construction.
	 */
	public void flushLog() {
		if (evo.log!=null) {
			evo.log.writeLog("-------------ExposeParameter LOG-------------------");
			for (int n=0;n<log.size();n++) {
				evo.log.writeLog(log.elementAt(n));
			}
			evo.log.writeLog("---------------------------------------------------");
		}
	}
}

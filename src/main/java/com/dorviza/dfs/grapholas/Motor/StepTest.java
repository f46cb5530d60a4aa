/*
 * Runs a power step test for the first queued job: isPossible checks the job, the drum width and
 * the spool folder and collects messages, doStart starts a ProgressWork on this object, and the
 * ProgressInterface callbacks doWork (which runs addStepJob) and finishWork do the work and report
 * it. addStepJob copies the job's spool files to md.stepTarget and reads the par file as key=value
 * lines. It then writes one entry per power step, each pointing at a copy of the len image stamped
 * with a label, joined by "+" lines into one par file. It records the parent job on the
 * MotorDialog and sends a delete for it; sendJob submits a par file and removeLocalJob deletes
 * every path in md.tempFiles. The static helpers find, read, change, insert and delete lines of
 * such par files.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class StepTest implements ProgressInterface {
	private MotorDialog md = null;
	/**
	 * First job of the model, captured by isPossible and used by addStepJob; it stays null if
	 * isPossible found no jobs, and addStepJob then fails at once.
	 */
	private Jobs.Job j;
	/**
	 * Messages shown by finishWork when ok is false; message 669 is always the first entry, and
	 * the list is rebuilt by both isPossible and addStepJob.
	 */
	Vector<String> errorInfo = null;
	private ProgressWork sw;
	/**
	 * length times number of steps, set by addStepJob and shown in the success message of
	 * finishWork.
	 */
	private double totalLength;

	
	static final String jobName = "Steptest";
	private static final String MATDATA	="MAT_DATA";
	private static final String MATINFO		="MAT_INFO";
	private static final String XSIZEL		="XSIZE.L";
	private static final String NAME		= "NAME";
	private static final String ADVANCEG	= "ADVANCE.G";
	private static final String UITEXT		= "UI_TEXT";
	private static final String ASTARTG="ASTART.G";
	private static final String ASTOPG="ASTOP.G";
	private static final String AXLENG="AXLEN.G";
	private static final String UIVALUE		= "UI_VALUE";
	private static final String SINGLE_PIXEL_LENGTHG = "SINGLE_PIXEL_LENGTH.G";
	private static final String POWERBAL_SINGLEPIXELG="POWERBAL_SINGLEPIXEL.G";
	private static final String SPIXBOOSTG			="SPIXBOOST.G";
	private static final String GROOVE_PIXEL_LENGTHG="GROOVE_PIXEL_LENGTH.G";
	private static final String POWERBAL_GROOVEPIXELG="POWERBAL_GROOVEPIXEL.G";
	private static final String COLTRANSG			="COLTRANS.G";
	private static final String EOF = "#EOF";
	private static final String XOFFSETG ="XOFFSET.G";
	
	
	/**
	 * Result of doWork, read by finishWork to choose between the error list and the success
	 * message.
	 */
	private boolean ok = true;

	public StepTest(MotorDialog md) {
		this.md = md;
		
	}




	public boolean isPossible() {
		// This local shadows the ok field, so the check result is only returned and never stored.
		boolean ok=true;
		errorInfo= new Vector<String>();
		errorInfo.addElement(md.evo.blang.getMessage(669)); 
		
		// The number of steps comes from the second table when POWER_ALTTAB_LOOKUP_STRICT is set;
		// addStepJob makes the same choice, so both agree on the step count.
		int amount = md.mdef.powerbal_singlepixel_amount;
		if (md.POWER_ALTTAB_LOOKUP_STRICT==true) {
			amount = md.mdef.powerbal_singlepixel_amount2;
		}
			
		// With no jobs the method returns true and j is not set.
		if (md.model.jobs.size()>0) {
			
			j =  md.model.jobs.firstElement();
			// A plane below 1 always fails the check; the head type only decides which message is
			// added, and a full size UV head with full HD adds none.
			if (j.plane<1){
				if (md.evo.getFullSizeUVhead()==true){
					if (md.evo.getFullHD()==false) errorInfo.addElement(md.evo.blang.getMessage(679));
				}else if (md.evo.hasPixelPlus==false) errorInfo.addElement(md.evo.blang.getMessage(670));
				else errorInfo.addElement(md.evo.blang.getMessage(679));
				ok=false;
			}
			if (j.jdf==true)  {
				errorInfo.addElement(md.evo.blang.getMessage(672));
				ok=false;
			}
			if (md.spoolDir==null) {
				errorInfo.addElement(md.evo.blang.getMessage(673));
				ok=false;
			}
			
			try {
				double width = j.jobsize;
				// All steps are laid out side by side on the drum, e.g. jobsize 300 with 8 steps
				// needs 2400, which fails on a drum of xsize 2000; message 1011 then reports the
				// largest width per step, 2000/8 = 250.
				double total = width*amount;
				DrumEntry de = md.evo.ps.getDrumElement(j.getDrum_Name());
				if (total > de.getXsize()) {		
					errorInfo.addElement(md.evo.blang.getMessage(671));
					String t="";
					String[] values = new String[3];
					values[0] = md.formatValueWithUnit(de.getXsize());
					values[1] = ""+amount;		
					values[2] = md.formatValueWithUnit(de.getXsize()/amount);
					t= new Printf().print(md.evo.blang.getMessage(1011),values);					
					
					errorInfo.addElement(t);	
					ok=false;
				}
							
			} catch (Exception ex) {
				errorInfo.addElement(md.evo.blang.getMessage(41));
				ok=false;
			}		
			
		}
		return ok;
	}


	public void doStart() {
		// doStart only launches the progress dialog; the work itself runs in the doWork callback.
		sw =new ProgressWork(md, this, md.evo.glf, 1);
		sw.init(false,0,100,md.evo.blang.getText(592),md.evo.blang.getText(419),null);
		try {
			sw.startWork();		
	   	} catch (Exception ex) {
		   	System.out.println("Failed !");
	   	}
		
	}

	
   
	
	public void doWork() {
		ok =  addStepJob();
	}


	/**
	 * Dropping sw makes later updateWork and bar calls do nothing.
	 */
	public void finishWork() {
		sw=null;
		if (ok==false) {
			String[] txt = new String[errorInfo.size()];
			errorInfo.copyInto(txt);
			md.Alarm(txt, Alarmbox.ALARM, null);
		} else {
			String[] txt = new String[2];
			txt[0]=md.evo.blang.getMessage(677);
			// The success text reports the total length of all steps, e.g. 100 per step times 8
			// steps gives 800.
			txt[1]= md.evo.blang.getMessage(678)+" "+md.formatValueWithUnit(totalLength);
			md.Alarm(txt, Alarmbox.MESSAGE, null);
		}
	}


	public void doAbort() {
		
	}


	public void updateWork(int v) {
		if(sw!=null) sw.setValue(v);
	}


	public void selectSecondBar(String note) {
		if (sw!=null) {
			sw.setSelectedBar(1,note);
		}		
	}
	
	public void resetSecondBar(){
		if (sw!=null) {
			sw.resetBar(1);
			sw.setSelectedBar(0);
		}		
	}	

	
	/**
	 * copy the job-files to the step target and build one par-entry per power step.
	 * read the par-file and run through, change this values
	 * <ul>
	 * <li>NAME with new name + step</li>
	 * <li>UI_VALUE length for postproduction</li>
	 * <li>SINGLE_PIXEL_LENGTH.G</li>
	 * <li>POWERBAL_SINGLEPIXEL.G</li>
	 * <li>GROOVE_PIXEL_LENGTH.G</li>
	 * <li>POWERBAL_GROOVEPIXEL.G</li>
	 * </ul>
	 * missing values are inserted before COLTRANS.G,
	 * and at last write the file
	 * @return true on success
	 */
	private boolean addStepJob() {
		if (j == null)
			return false; 		// no job
		String jobId = j.Id;		

		String charType ="UTF-8";
		// Every regular file in the spool folder whose name starts with the job id belongs to the
		// job.
		Vector<String> allFiles =	findJobFiles(jobId, md.spoolDir);
		Utils ut = new Utils();
		boolean ok = true;
		String lenfile = null; 
		String parFile = null;
		int cnt = 0;

		// A fresh list, so removeLocalJob deletes only the files written by this run.
		md.tempFiles = new Vector<String>();
	
		for (int n = 0; n < allFiles.size(); n++) {

			// The par file is renamed to Steptest.par, and other files lose their leading "id."
			// prefix.
			String nextName =removeJobId(allFiles.elementAt(n),jobName, jobId);

  			if (GetSystemPath.isLenFile(nextName)) {
				cnt++;
				lenfile = nextName;
			}

			if (nextName.endsWith(".par") ) 
				parFile = nextName;	
			
			// doCopy's result is negated, so a true return counts as a failed copy; one failure
			// makes ok false, but the remaining files are still copied.
			ok &= !ut.doCopy(new File(md.spoolDir,allFiles.elementAt(n)), md.stepTarget + nextName);
			
			// The target path is recorded even when its copy failed, so removeLocalJob still tries
			// to delete it.
			md.tempFiles.add(md.stepTarget + nextName);
		}	
		updateWork(10);
		
		// Messages from isPossible are discarded here so that only the problems of this run are
		// shown.
		errorInfo = new Vector<String>();
		errorInfo.addElement(md.evo.blang.getMessage(669)); 

		if (ok==false) {
			errorInfo.addElement(md.evo.blang.getMessage(674));	
			ok=false;
			System.out.println("Unable to copy job-files to local folder "+md.stepTarget);
		}
		
		// Exactly one len image is needed, since every step is built from it.
		if (cnt > 1) {
			errorInfo.addElement(md.evo.blang.getMessage(675));
			ok =false;
			System.out.println("too many lenfiles, steptest not possible " + cnt);
		}
			
		if (lenfile ==null) {
			errorInfo.addElement(md.evo.blang.getMessage(676));
			ok =false;
			System.out.println("No len image found, aborting...");
		}
		// Stops before the par file is read when copying failed or the len image count is not one.
		if (ok ==false) return ok;
		
		//
		// change parameters
		//	
				
			Vector<String> rawPar = Utils.readTextFile(md.stepTarget+ parFile, charType, false); 
			
			// MAT_INFO gives the plate name printed on each label.
			String plate_name = getValue(rawPar,MATINFO); 
			//solve the mat data
	
			
			
			PlateElement pe = null;
			// Both lengths start from the machine default; each is replaced by the plate's boost
			// length only when that length is positive.
			double singlePixelLength = md.mProps.single_pixel_length; //default
			double grooviePixelLength = md.mProps.single_pixel_length; //default
			// getMatData keeps the whole rest of the line, so a value that itself contains '='
			// stays intact.
			String plate_data = getMatData(rawPar,MATDATA);
			if (plate_data != null) {
				pe = new PlateElement(PlateElement.convert(plate_data));
				if (pe.getBoost1Len() >0.0) singlePixelLength = pe.getBoost1Len();
				if (pe.getBoost2Len() >0.0) grooviePixelLength = pe.getBoost2Len();
			}
			
			String sl = getValue(rawPar,XSIZEL); 
			System.out.println("Image-name ="+getValue(rawPar,"NAME")+" length="+sl);

			// Without XSIZE.L there is no step length, so the run fails with message 41.
			if (sl == null) {
				errorInfo.addElement(md.evo.blang.getMessage(41));
				ok=false;
				return ok; 
			}
			
			double length = Converter.getDouble(sl, 0.0);
			sl = getValue(rawPar,ADVANCEG); 	
			double hres = 0.0;
			// ADVANCE.G gives the resolution used for the label font; it stays 0.0 when the key is
			// absent.
			if (sl != null) hres =  Converter.getDouble(sl, 0.01);
			
			// UI_TEXT entry 8 holds job info; its first ';' field is read as space separated
			// key=value tokens: four comma separated numbers for the bounds, then the repeat
			// count, then the total height.
			String jobInfo = getUIValue(rawPar, UITEXT,8);
			String[] ji = Utils.getSeparatedValuesS(jobInfo, ';');

			DBox bounds = null; 
			int reps =1;
			double yHeight = 0.0; 
			boolean hasJobInfo = false;
			
			if (ji.length>0) {
				try {
				String line =ji[0];

				String[] iin = Utils.getSeparatedValuesS(line, ' ');
				if (iin.length>0) {
					String[] op = Utils.getSeparatedValuesS(iin[0], '=');
					String[] bd = Utils.getSeparatedValuesS(op[1], ',');
					bounds = new DBox(Converter.getDouble(bd[0],0.0), Converter.getDouble(bd[1],0.0), Converter.getDouble(bd[2],0.0), Converter.getDouble(bd[3],0.0));
					op = Utils.getSeparatedValuesS(iin[1], '=');
					reps = Converter.getInt(op[1], 0);
					op = Utils.getSeparatedValuesS(iin[2], '=');
					yHeight = Converter.getDouble(op[1], 0.0);	
					
					hasJobInfo = true;
				}
				} catch (Exception ex) {}
			}
			
			
			//
			//modify the file for all jobs
			//
			Vector<String> result = new Vector<String>();
			int amount = md.mdef.powerbal_singlepixel_amount;
			double start =md.mdef.powerbal_singlepixel_start;
			double step = md.mdef.powerbal_singlepixel_step;
			if (md.POWER_ALTTAB_LOOKUP_STRICT==true) {
				amount = md.mdef.powerbal_singlepixel_amount2;
				start =md.mdef.powerbal_singlepixel_start2;
				step = md.mdef.powerbal_singlepixel_step2;
			}
				
			// Set before the par changes so finishWork can report it, e.g. 100 times 8 steps is
			// 800.
			totalLength = length * amount;
			// ASTART, ASTOP and AXLEN are changed in rawPar before the loop, so every step entry
			// inherits them; a missing key fails the run.
			if (modifyValue(rawPar, ASTARTG, "0.0")==false) {
				errorInfo.addElement(md.evo.blang.getMessage(41));
				ok=false;
				return ok; 
			}	
			if (modifyValue(rawPar, ASTOPG, ""+length)==false) {
				errorInfo.addElement(md.evo.blang.getMessage(41));
				ok=false;
				return ok; 
			}		
			if (modifyValue(rawPar, AXLENG, ""+length)==false) {
				errorInfo.addElement(md.evo.blang.getMessage(41));
				ok=false;
				return ok; 
			}				
			int astep =20;
			updateWork(astep);
			// The loop shares 70 percent of the progress bar, e.g. 8 steps give 8 each: 28, 36 and
			// so on up to 84, then 95 after saving.
			int ost = 70 / amount;
			for (int n = 0; n < amount; n++) {
				Vector<String> tmp = new Vector<String>();
				// Strings cannot change, so setElementAt on tmp replaces lines only in this copy
				// and leaves rawPar as the template for the next step.
				tmp.addAll(rawPar);//copy
				//modify NAME
				String actualFile=md.stepTarget + lenfile;
				// Power value of this step, e.g. start 50 and step 5 give 65 for n = 3.
				double actual =  start+step*n;	
				// Each step gets its own labelled image; NAME gets the file name returned, or the
				// original len path if labelling failed.
				String usedFile = modifyFile(actualFile, actual, plate_name, hres,bounds,reps,yHeight,hasJobInfo); 
				if (modifyValue(tmp, NAME, usedFile)==false) {
					errorInfo.addElement(md.evo.blang.getMessage(41));
					ok=false;
					return ok; 
				}
				
				// UI_VALUE entry 4 receives the total length of all steps.
				if (modifyUIValue(tmp, UIVALUE, 4,totalLength)==false) {
					errorInfo.addElement(md.evo.blang.getMessage(41));
					ok=false;
					return ok; 
				}	
				
				// Without the boost edit protocol the three values are always inserted before
				// COLTRANS.G; otherwise each value is changed in place and only inserted if it is
				// missing, and the groove values are written only in this second case.
				if (md.evo.getCanDoBoostEditProtocol()==false) {
					//insert the values before COLTRANS.G
					String nK = SINGLE_PIXEL_LENGTHG+"="+singlePixelLength;
				// insertValue puts each line just above COLTRANS.G, so several inserts keep the
				// order in which they were made.
				if (insertValue(tmp, COLTRANSG, nK)==false) {
					errorInfo.addElement(md.evo.blang.getMessage(41));
					ok=false;
					return ok; 
				}
				   nK = POWERBAL_SINGLEPIXELG+"="+actual;
				if (insertValue(tmp, COLTRANSG, nK)==false) {
						errorInfo.addElement(md.evo.blang.getMessage(41));
						ok=false;
						return ok; 
					}			
				   nK = SPIXBOOSTG+"="+1;
				if (insertValue(tmp, COLTRANSG, nK)==false) {
					errorInfo.addElement(md.evo.blang.getMessage(41));
					ok=false;
					return ok; 
				}	
					
				} else {
					if (modifyValue(tmp, SPIXBOOSTG,1)==false) {	
						String nK = SPIXBOOSTG+"="+1;
						if (insertValue(tmp, COLTRANSG, nK)==false) {
							errorInfo.addElement(md.evo.blang.getMessage(41));
							ok=false;
							return ok; 
						}
					}					
					if (modifyValue(tmp, SINGLE_PIXEL_LENGTHG,singlePixelLength)==false) {	
						String nK = SINGLE_PIXEL_LENGTHG+"="+singlePixelLength;
						if (insertValue(tmp, COLTRANSG, nK)==false) {
							errorInfo.addElement(md.evo.blang.getMessage(41));
							ok=false;
							return ok; 
						}
					}
					if (modifyValue(tmp, POWERBAL_SINGLEPIXELG,actual)==false) {	
						String nK = POWERBAL_SINGLEPIXELG+"="+actual;
						if (insertValue(tmp, COLTRANSG, nK)==false) {
							errorInfo.addElement(md.evo.blang.getMessage(41));
							ok=false;
							return ok; 
						}
					}					
					if( modifyValue(tmp, GROOVE_PIXEL_LENGTHG,grooviePixelLength)==false) {	
						String nK = GROOVE_PIXEL_LENGTHG+"="+grooviePixelLength;
						if (insertValue(tmp, COLTRANSG, nK)==false) {
							errorInfo.addElement(md.evo.blang.getMessage(41));
							ok=false;
							return ok; 
						}
					}
					if (modifyValue(tmp, POWERBAL_GROOVEPIXELG,actual)==false) {	
						String nK = POWERBAL_GROOVEPIXELG+"="+actual;
						if (insertValue(tmp, COLTRANSG, nK)==false) {
							errorInfo.addElement(md.evo.blang.getMessage(41));
							ok=false;
							return ok; 
						}		
					}	
				}
				//remove the EOF
				if (deleteValue(tmp,EOF)==false) {
					errorInfo.addElement(md.evo.blang.getMessage(41));
					ok=false;
					return ok; 
				}	
				if (deleteValue(tmp,XOFFSETG)==false) {
					errorInfo.addElement(md.evo.blang.getMessage(41));
					ok=false;
					return ok; 
				}					
				// Entries are joined by a "+" line; none follows the last entry.
				if (n < amount-1) tmp.addElement("+");
				result.addAll(tmp);
				astep += ost;
				updateWork(astep);
			}
			//write the combined par-file
			if (Utils.save(md.stepTarget+ parFile, charType, result)==false) {
				errorInfo.addElement(md.evo.blang.getMessage(41));
				ok=false;
				return ok; 			
			}
			// The parent job's id and the new par path are left on the MotorDialog before the
			// delete command for the parent job is sent.
			md.removeId = j.Id; 
			md.removingStepParentJob=true;	
			md.stepJobFile = md.stepTarget+ parFile;		
			
			updateWork(95);
			md.sendInfo(Gravd_Commands.CMD_DELETE, j.Id);			
			return true;		

	}
	
	/**
	 * create a new image, create a label on the lower side
	 * 
	 * @param actualFile
	 * @param alen
	 * @return the name of the new image, or actualFile on failure
	 */
	private String modifyFile(String actualFile, double alen, String plate, double hres, DBox bounds,int reps,double yHeight, boolean hasJobInfo) {
		String sPath = Converter.getPath(actualFile);
		String sFile = Converter.getFileName(actualFile);
		String sBase = Converter.getBaseName(sFile);
		String ext = Converter.getFileType(sFile);
		
		// The step value is cut to an int for the name, e.g. 65.7 gives base_65.
		String name = sBase +"_"+(int)alen+ext;
		
		// The host address is the default label prefix; a non-empty BSL_PROJECT with its quotes
		// removed replaces it.
		String cdi =  MergeConnection.getHostAdress("127.0.0.1"); //dummy
		String serial ="";
		if (md.evo.gsp.BSL_PROJECT != null) {
			 try {serial = md.evo.gsp.BSL_PROJECT.replaceAll("\"", "");} catch (Exception ex) {serial="";}
		 }
		if (serial != null) {
			if (serial.length()>0) cdi = serial;
		}
		
		// The label reads prefix, plate name and the step value as an int; if it cannot be made,
		// the unlabelled image is used.
		String labelfile = doLabel(cdi +" "+plate+" "+(int)alen, sPath, hres);
		if (labelfile==null) return actualFile;
		
		
		
		// The bitblt command puts the len image at the origin, then the label mirrored in Y at the
		// given offset, and writes the result after "==".
		String command = "bitblt";
		String param = " ";
		param += "offset=0.0:0.0 " + actualFile+" ";  

		double xoffset = 1.0;
		double yoffset = 3.0; 
		// The label starts at y = 3.0, or lower at the job's bounds y when that is greater.
		if (hasJobInfo==true && bounds.getY().doubleValue()>yoffset) yoffset= bounds.getY().doubleValue();
		
		if (hasJobInfo==true && reps >1) {
			// The label repeats with the pitch of the job copies, e.g. height 100, 3 copies of
			// bound height 20 give (100 - 60) / 2 + 20 = 40.
			double yr = yHeight- reps*bounds.getHeight().doubleValue();
			yr /= (double)(reps-1);
			yr += bounds.getHeight().doubleValue();
			param += "offset=" + xoffset+":"+yoffset+" mirror=Y yrepeat="+reps+":0.0:"+yr+" " + labelfile+" ";
		} else param += "offset=" + xoffset+":"+yoffset+" mirror=Y " + labelfile+" ";
		
		param +=" == "+sPath+ name ;
		NilsC nc = new NilsC(null);
		String rt = nc.cscj(command, param);
		System.out.println(" rt="+rt);
		// A result starting with "!" means the tool failed, and the unlabelled image is used.
		if (rt.startsWith("!")) {
			System.out.println(" Unable to create the modified mother");
			return actualFile;
		}
		md.tempFiles.add(sPath+ name);
		// Only the bare file name is returned, while the full path goes into tempFiles for
		// cleanup.
		return name;
	}






	/**
	 * Renders the text with the merge font at resolution hres into path and turns it into a len
	 * image; returns null if the font cannot be set up or the text cannot be converted.
	 */
	public String doLabel(String text,String path, double hres) {
		String labelfile = null;
 		if (md. evo.getMergeFont().initialiseFont(hres, 2,-1)==false)return null;
		String error = ""; 
		boolean upperCase = false;

		if (md. evo.getMergeFont().convertText(text, path, upperCase) ==false) {
			System.out.println("doLabel: Can not generate the Label-lenfile"+md. evo.getMergeFont().getOutFile());
		} else { 
			labelfile = CombineImages.convertTextToLen(md.evo, error, md. evo.getMergeFont().getOutFile(),Orientation.LEFT, path, upperCase);
			
		}
		return labelfile;
		
	}



	

	
	
	
	
	
	
	
	/**
	 * send logical the file
	 * @param job
	 * @return
	 */
	public static boolean sendJob(MotorDialog md, String job) {
		// Turns a Windows path into a file URL, e.g. C:\spool\Steptest.par becomes
		// file:/C|/spool/Steptest.par, then adds the job options.
		String uString = null;
		String netPath =job;
		netPath = netPath.replaceAll(":", "|");
		
	 	String[] dirs =Utils.getSeparatedValuesS(netPath, '\\');
	 	String pa = "";
	 	
	 	for (int n = 0; n < dirs.length; n++) {
	 		if (n < dirs.length-1) pa = pa + dirs[n] + "/";
	 		else pa = pa + dirs[n];
	 	}
	 	
	 	netPath = "file:/"+pa; 
		
		try {
			URL ur =new URL(netPath);
			uString = ur.toExternalForm()+" adel=0 mode=" + 4;
		} catch (MalformedURLException e) {
			uString = netPath+" pri=9";
			md.log.writeLog("Steptest.sendJob(): "+ e + ", use "+ uString);
		}
		
		
		md.testJobWasSend =true;
		
		// The 5.0 protocol expects the URL behind a URL= key.
		if (md.evo.is50Protocoll==true) {
			uString ="URL="+uString;
		}
		
		md.sendInfo(Gravd_Commands.CMD_ADD, " "+uString);
		// Always returns true, since the send result is not checked.
		return true;		
	
	}
	
	
	/**
	 * Deletes each file named in md.tempFiles, ignoring files that cannot be removed, then clears
	 * the list so a second call does nothing.
	 */
	public static void removeLocalJob(MotorDialog md) {
		if (md.tempFiles!=null) {
			for (int n = 0; n < md.tempFiles.size(); n++) {
				File f = new File(md.tempFiles.elementAt(n));
				f.delete();
			}
			md.tempFiles = null;
		}
	} 
	
	
	
	
	/**
	 * read a single String-Value with this name from the raw-file
	 * @param raw
	 * @param key
	 * @return
	 */
	public static String getValue(Vector<String> raw, String key) {
		// Only the second field of the '='-split is returned, so a value containing '=' comes back
		// cut off; getMatData keeps the whole rest.
		int index = getValueIndex(raw, key);
		if (index >=0) {
			String line = raw.elementAt(index);
			String[] pair = Utils.getSeparatedValuesS(line, '=');
			return pair[1];
		}
		return null;	
	}
	
	/**
	 * read a String-Value with this name from the raw-file, read out the rest of the line
	 * @param raw
	 * @param key
	 * @return
	 */
	private static String getMatData(Vector<String> raw, String key) {
		int index = getValueIndex(raw, key);
		if (index >=0) {
			String line = raw.elementAt(index);
			int i = line.indexOf('=');
			// A line that begins with '=' gives null, like a missing key.
			if (i>0){
				return line.substring(i+1,line.length());
			}
		}
		return null;	
	}
	/**
	 * delete the first line with this key
	 * @param raw
	 * @param key
	 * @return
	 */
	public static boolean deleteValue(Vector<String> raw,String key) {
	
		// Scans every line, comment lines included, and removes only the first whose text before
		// '=' equals key, ignoring case.
		int index = -1;
		for (int n = 0; n < raw.size(); n++) {			
			String line = raw.elementAt(n);		
			String[] pair = Utils.getSeparatedValuesS(line, '=');  
			if (pair[0].equalsIgnoreCase(key)) {
				index =n;
				break; 				
			}
		}
		if (index >=0) {  			
			raw.removeElementAt(index);
			return true;
		}
		return false;
	}	
	
	
	/**
	 * modify the value of the first entry with this key and id
	 * @param raw
	 * @param key
	 * @param who id in front of the value
	 * @param value
	 * @return
	 */
	public static boolean modifyUIValue(Vector<String> raw,String key,int who,Object value) {
		// Matches key=id:value lines, comments included; the first line whose id equals who is
		// rewritten, e.g. UI_VALUE=4:123 with who 4 and 800.0 becomes UI_VALUE=4:800.0.
		for (int i=0;i<raw.size();i++) {
			int index = i;
			String line = raw.elementAt(index);
			String[] pair = Utils.getSeparatedValuesS(line, '=');  
			if (pair[0].equalsIgnoreCase(key)) {
				String[] vp = Utils.getSeparatedValuesS(pair[1], ':');
				if (vp.length >1) {
					int id = Converter.getInt(vp[0], -1);
					if (id == who) {					
						String li = pair[0]+"="+vp[0]+":"+value;
						raw.setElementAt(li, index);
						return true;
					}
				}
			}
		}
		return false;		
	}	
	
	/**
	 * get a value
	 * @param raw
	 * @param key
	 * @param who id in front of the value
	 * @return
	 */
	public static String getUIValue(Vector<String> raw,String key,int who) {
		for (int i=0;i<raw.size();i++) {
			String line = raw.elementAt(i);
			String[] pair = Utils.getSeparatedValuesS(line, '=');  
			if (pair[0].equalsIgnoreCase(key)) {
				String[] vp = Utils.getSeparatedValuesS(pair[1], ':');
				if (vp.length >1) {
					int id = Converter.getInt(vp[0], -1);
					if (id == who) {
						// For id 8 the whole rest of the line after "8:" is returned, since
						// UI_TEXT may contain ':' itself.
						if (who != 8) return vp[1];
						else {
							//for UI_TEXT, the rest of the line
							int idx = line.indexOf("8:");
							if (idx>0)return line.substring(idx+2,line.length());
						}
					}
				}
			}
		}
		return null;		
	}	
	
	/**
	 * modify a single String-Value with this name
	 * @param raw
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean modifyValue(Vector<String> raw,String key,Object value) {
		int index = getValueIndex(raw, key);
		if (index >=0) {
			String line = raw.elementAt(index);
			String[] pair = Utils.getSeparatedValuesS(line, '=');  
			// The value is written with toString, so a double appears as e.g. 65.0, and the key
			// keeps its case as found in the line.
			pair[1]=value.toString(); 
			String li = pair[0]+"="+pair[1];
			raw.setElementAt(li, index);
			return true;
		}
		return false;		
	}	

	
	/**
	 * modify a integer value by one Bit
	 * @param raw
	 * @param key
	 * @param state
	 * @param mask
	 * @return
	 */
	public static boolean modifyBitValue(Vector<String> raw,String key,boolean state, int mask) {
		int index = getValueIndex(raw, key);
		if (index >=0) {
			String line = raw.elementAt(index);
			String[] pair = Utils.getSeparatedValuesS(line, '=');  

			// Values are limited to 20 bits and written back as hex, e.g. 0x13 with mask 0x2 cleared
			// gives 0x11.
			int original = Converter.getInt(pair[1], 0)&0xFFFFF;
			// The mask is cleared, then set again only when state is true.
			int clrMask =(~mask)&0xFFFFF;
			
			int cleared =original&clrMask&0xFFFFF;
			System.out.println("orig=0x"+Integer.toHexString(original)+" clrMask=0x"+Integer.toHexString(clrMask));
			System.out.println("cleared=0x"+Integer.toHexString(cleared));			
			//set only if true
			int result = cleared;
			if (state == true) result = cleared | mask;
			System.out.println("result="+pair[1]);
			pair[1]="0x"+Integer.toHexString(result);
			
			
			String li = pair[0]+"="+pair[1];
			raw.setElementAt(li, index);
			return true;
		}
		return false;		
	}		
	/**
	 * insert a single String-Value before the line with this name
	 * @param raw
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean insertValue(Vector<String> raw,String key,String value) {
		// The value goes in just before the first line with this key, which moves down by one;
		// without that key nothing is inserted.
		int index = getValueIndex(raw, key);
		if (index >=0) {
			raw.insertElementAt(value,index);
			return true;
		}
		return false;		
	}	
	/***
	 *  find a position, where the value with key begins
	 * @param raw
	 * @param key
	 * @return
	 */
	public static int getValueIndex (Vector<String> raw,String key) {
		// Returns the first line whose text before '=' equals key, ignoring case; comment lines
		// and lines without '=' are skipped, and -1 means not found.
		for (int n = 0; n <raw.size(); n++) {
			String line = raw.elementAt(n);
			//ignore commentlines
			if (line.startsWith("#")==true) continue;

			String[] pair = Utils.getSeparatedValuesS(line, '=');

			if (pair!=null) {
				if (pair.length >1) {
					if (pair[0].equalsIgnoreCase(key)) {
						return n; 				
					}
				}
			}
		}
		return -1;
	}
	/**
	 * give the copied job-file its local name, the par-file gets parname
	 * @param name
	 * @return
	 */
	private static	String removeJobId( String name, String parname, String id) {
		String res = "";
		if (name.endsWith(".par")) {
			res =parname+".par";
		}else {  
			// replaceFirst takes a regular expression, so the dot after the id matches any
			// character, e.g. 1234.image.len becomes image.len.
			res = name.replaceFirst(id+".","");
		}
		
		return res;
	}

	
	
	/**
	 * find the relevant job-files
	 * @param id
	 * @param spoolDir
	 * @return
	 */
	public static Vector<String> findJobFiles(String id, String spoolDir) {
		System.out.println(spoolDir);
		String spool=spoolDir;
		
		File fi = new File(spool);
		// list() gives null for a folder that cannot be read, which yields an empty vector;
		// matching is by name prefix only.
		String[] list = fi.list(); 
		Vector<String> li = new Vector<String>();
		if(list!=null){
			for(int n=0;n<list.length;n++){ 
				File f = new File(spoolDir,list[n]);
				if(f.isFile()==true && list[n].startsWith(id)){
					li.addElement(list[n]);
				}
			}
		}
		return li;
	}
	
}

/*
 * Loads a saved job file into every hotfolder entry while a progress dialog is shown, and checks
 * that the loaded job fits the current output device, drum, plate and XL workflow. startToLoad
 * builds the ProgressWork with this object as its callback, doWork runs doLoad, and finishWork
 * saves the failure log and clears evo.loadingJob. doLoad first replaces each entry's job with a
 * new one, asks for a file when no path was given, and then for each entry calls
 * HandlePar.loadJob, loadOneJob and checkLoadedJob in that order. The flags loadFail, notExisting
 * and yesOption and the failed list live on the instance, so each image-problem dialog is shown at
 * most once per LoadJob.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.Cdid_Commands;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Hotfolder;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.Models.XLDataModel;
import com.dorviza.dfs.grapholas.Gui.Models.XLTemplate;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.com.PPServerCom;
import com.dorviza.dfs.grapholas.JDF.GrapholasEventBrokerClient;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GStaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;

public class LoadJob implements ProgressInterface {
	AutoLoad t_al;
	String t_path;
	/**
	 * File to load; when null, doLoad asks for it with a file dialog and then stores the chosen
	 * directory plus file name here.
	 */
	String path;
	ProgressWork sw;
	EnvironmentObject evo;
	Hotfolder hotf;
	JFrame parnt;
	UpdateInterface ui;
	/**
	 * Created anew in each doLoad and shared by all hotfolder entries; loadOneJob reads jFile,
	 * jPath, getDir(), image_index and error from it after loadJob and checkImage.
	 */
	HandlePar job;
	PPServerCom ppssc=null;
	GrapholasEventBrokerClient gebc;
	/**
	 * Set once the "load anyway?" confirmation has been shown; yesOption keeps that answer for
	 * every later image with an error.
	 */
	boolean loadFail=false;
	/**
	 * Set once the alarm for missing or JDF-blocked images has been shown, so it does not repeat.
	 */
	boolean notExisting=false;
	boolean yesOption=false;
	/**
	 * Lines for the load-failure log; it stays null until the first problem dialog, and finishWork
	 * saves it when non-null.
	 */
	Vector<String> failed=null;
	/**
	 * Cleared in startToLoad and set when any image is missing; checkLoadedJob then marks all
	 * images as not positioned.
	 */
	boolean posError;

	public LoadJob(PPServerCom ppserverscom,GrapholasEventBrokerClient geb,Hotfolder hl,JFrame jf,EnvironmentObject evo,UpdateInterface ui){
		hotf=hl;
		this.evo=evo;
		parnt=jf;
		this.ui=ui;
		ppssc=ppserverscom;
		gebc=geb;

	}
	/**
	 * evo.loadingJob stays true from here until finishWork clears it; the bar runs from 0 to 100
	 * in percent, which loadOneJob advances per image.
	 */
	public void startToLoad(String aktPath){
		path=aktPath;
		boolean timer=false;
		posError=false;
		evo.loadingJob=true;
		sw = new ProgressWork(parnt,this,evo.glf,1);
		sw.init(timer, 0, 100, evo.blang.getText(592), evo.blang.getText(573),null);
		// A failing start is only printed, so evo.loadingJob then stays true.
		try {sw.startWork();} catch (Exception ex) {
			System.out.println("Failed !");
		}
	}

	public synchronized void doLoad() {
		String sFile=null;
		int sSize=0;
		AutoLoad al=null;


        ui.loadJobStart();

		// Taken before any job is loaded, because checkLoadedJob may overwrite
		// evo.def.selectedXLWF; the loaded workflow is compared against this earlier value.
		String selXLWF=evo.def.selectedXLWF;

		boolean abort=false;
		int hotindex;
		// Every entry is replaced by a new job first; if ui.createNewJob returns true the whole
		// load stops here.
		for (hotindex = 0; hotindex < hotf.getHLSize(); hotindex++) {
		    al = (AutoLoad)hotf.getElementAt(hotindex);
		abort=ui.createNewJob(al.jobO,hotindex);
			if (abort) break;
		    hotf.setElementAt(al,hotindex);
		}
		if (abort) return;
		if (path==null) {
		    int gfMode = GFileDialog.LOAD;
		    // Dialog options are bit flags added onto LOAD from the device properties.
		    if (evo.dProp.getDoFileNameMatch()) gfMode |= GFileDialog.DOFILENAME;
		    if (evo.dProp.getFTPProtokoll()) gfMode |= GFileDialog.FTPPROTOKOLL;

		    GFileDialog gfd = new GFileDialog(evo,parnt, evo.SystemPath, evo.blang.getText(28),
												gfMode,evo.dProp.alwaysCopy,
										evo.dProp.alwaysMove,false);
		    gfd.setTimeout(evo.dProp.netTimeout);
			String sDir;
			// With several hotfolder entries the dialog opens in UiData; otherwise it opens in the
			// custom path of the single entry, which is the al left from the loop above.
			if(hotf.getHLSize()>1) sDir=evo.UiData;
			else sDir = al.jobO.getCustomPath();
		    // If the start directory can't be opened, the dialog root becomes the job's custom,
		    // target and len path; if even that fails, the load ends with only a log entry.
		    if (! gfd.setDirectory(sDir)) {
				al.jobO.setCustomPath(gfd.getRoot());
				al.jobO.setTargetPath(gfd.getRoot());
				al.jobO.lenPath=gfd.getRoot();
				if (! gfd.setDirectory(al.jobO.getCustomPath())) {
					evo.log.writeLog(" GuiMain : Drive: " + al.jobO.getCustomPath() +
	                                     " not accesible!");
					return;
				}
		    }
		    gfd.setFilename("");
			// Only one file type is offered: .cdi when Cdi_Plate is set, else .par.
			if (!evo.dProp.Cdi_Plate) {
				gfd.addFilter("*.par");
				gfd.selectFilter("*.par");
			} else {
				gfd.addFilter("*.cdi");
				gfd.selectFilter("*.cdi");
			}

			if (evo.def != null) gfd.setDefaults(evo.def.matchC);

		    gfd.setVisible(true);
		    sDir =  gfd.getDirectory();
			if (evo.def != null) evo.def.matchC=gfd.getMatchCase();
			GFileObject [] gfo;
		    // Only the first selected file is used.
		    if ((gfo = gfd.getFile()) != null) {
				sFile = gfo[0].getFilename();	/* gibt nur ein File */
				sSize = (int) gfo[0].getFilesize();
			}
		    else sFile=null;
			gfd.dispose();
		    // A cancelled dialog gives a null file or directory and ends the load before path is
		    // set.
		    if (sDir == null || sFile == null) return;
			String tmp=sDir+sFile;
			ui.addHistory(tmp);
			path=sDir+sFile;
		}
		if(path==null) return;
		File fdes = new File(path);
		// A missing file gives an alarm with message 17 plus the path, and nothing is loaded.
		if (!fdes.exists()==true) {
	    String txt[]=new String[1];
            txt[0] = evo.blang.getMessage(17)+path;
			new Alarmbox(evo,parnt,txt, Alarmbox.ALARM);
	    return;
		}
		GFileObject gfo = new GFileObject(sFile, sSize, true,"");
		// One HandlePar serves all entries, so its jFile, jPath and error fields always describe
		// the last loadJob or checkImage call.
		job = new HandlePar(ui,parnt,evo);
		for(hotindex=0;hotindex<hotf.getHLSize();hotindex++){
	    		al = (AutoLoad)hotf.getElementAt(hotindex);
			ui.beginStart(al.jobO);
			// Kept so that a failed load leaves the entry with the new job made above rather than
			// null.
			JobObject backup=al.jobO;
	    		al.jobO = job.loadJob(al.jobO, path, false,hotindex);
			System.out.println("LoadJob() ################# 1 kongActive="+evo.def.kongActive+" "+evo.def.selectedXLWF);
			String loadedWf=(al.jobO!=null)?al.jobO.selectedXLWF:null;
			if(evo.hasXLCut){
	    		if((loadedWf!=null)&&(!loadedWf.equalsIgnoreCase(selXLWF))){
			int sel=evo.XLwfIndexOf(loadedWf);
			// ui.selectXLWf takes a one-based index, so a workflow found at position 2 is passed
			// as 3; the same offset is used for selXLWf in checkLoadedJob.
			sel++;/* loaded is zero ->+1 */
			if(sel>=0){
				ui.selectXLWf(al.jobO,sel);
				}
			}
		}
	    // A null job or a negative image number means the file could not be read: the backup is
	    // put back, an alarm is shown and the remaining entries are left alone.
	    if ((al.jobO == null) || (al.jobO.getImageNr()<0)) {
				al.jobO=backup;
				String txt[]=new String[1];
		txt[0] = evo.blang.getMessage(17)+path;
		new Alarmbox(evo,parnt,txt, Alarmbox.ALARM);
				return;
		}
		al=loadOneJob(al,path);
		// If checkLoadedJob rejects the job, an alarm is shown and every entry is again replaced
		// by a new job, so no half-checked job stays loaded.
		boolean jobChanged=checkLoadedJob(al.jobO,selXLWF);
		if(!jobChanged){
			String txt[]=new String[1];
		        txt[0] = evo.blang.getMessage(17)+path;
			new Alarmbox(evo,parnt,txt, Alarmbox.ALARM);
			for(hotindex=0;hotindex<hotf.getHLSize();hotindex++){
				al = (AutoLoad)hotf.getElementAt(hotindex);
				abort=ui.createNewJob(al.jobO,hotindex);
				if (abort) break;
				hotf.setElementAt(al,hotindex);
			}
			return;
		}
		al.jobO.setLastTime((new java.util.Date().getTime()));
		hotf.setElementAt(al,hotindex);
		}
	}

	/**
	 * Returns a DrumEntry that carries only the circumference to use, and stores that value as the
	 * new default circumference. If the job's circumference differs from the old one, CdiType is
	 * not 4 and the output is not TIFF, an alarm is shown. A non-sleeve job then falls back to the
	 * default; a sleeve job keeps its own value. Example: job 600, default 500, no sleeve gives
	 * 500; with a sleeve it gives 600.
	 */
	public DrumEntry checkOldCircumference(JobObject jobO,double oldCirc,boolean isSleeve){
        	DrumEntry de=new DrumEntry("CircumferenceEntry",0.0,0.0,0.0);
		de.setCircumference(jobO.getCircumference());
		boolean isTifDev=(jobO.outType==1);

		if ((jobO.getCircumference()!=oldCirc)&&(evo.dProp.CdiType!=4)&&!isTifDev) {
		    String txt[]=new String[3];
		    txt[0] = evo.blang.getMessage(189);
		    if(!isSleeve)
		    txt[1] = evo.blang.getMessage(190)+"("+evo.formatUValue(evo.def.getDefUmfang())+" "+evo.def.unit+")";
		    else txt[1] = evo.blang.getMessage(370)+"("+evo.formatUValue(jobO.getCircumference())+" "+evo.def.unit+")";
		    new Alarmbox(evo,parnt,txt, Alarmbox.ALARM);
		    if(!isSleeve) de.setCircumference(evo.def.getDefUmfang());
			else{
				System.out.println("No Change on job with selected Sleeve !");
				de.setCircumference(jobO.getCircumference());
			}
		}
		evo.def.setDefUmfang(de.getCircumference());
		return de;

	}

	/**
	 * Chooses the drum for a job loaded with drum parameters and returns a copy of it, or null
	 * when the user declines. The job's drum name is looked up first: an unknown drum asks whether
	 * to reset to the old drum, and a different known drum asks whether to switch. The chosen drum
	 * is then checked against the plate, circumference, size and type of the job, and any mismatch
	 * asks again before resetting plate and images.
	 */
	public DrumEntry checkDrumChanged(JobObject jobO,DrumEntry oldDrum,DrumEntry de) {
		DrumEntry r=null;
		DrumEntry result=null;
		DrumEntry d=evo.ps.getDrumElement(de.getName());
		// The default save file always takes the drum named in it; other jobs keep the old drum
		// unless the user agrees to a change.
		boolean isDefaultJob=jobO.jFile.equalsIgnoreCase("GrapholasDefaultSaveFile_876hdfss.cdi");
		if(d==null){
			String txt[] = new String[4];
			txt[0] = evo.blang.getMessage(440);
			txt[1] = evo.blang.getMessage(441);
			txt[2] = evo.blang.getMessage(446);
			txt[3] = evo.blang.getMessage(447);
			Alarmbox al=new Alarmbox(evo,parnt, txt, Alarmbox.CONFIRMATION);
			if(al.OK){
				jobO.drumName=oldDrum.getName();
				r = resetPlateAndImages(jobO,oldDrum,de);
				result=r.cloneDrumEntry();
			}
		}else{
			if((!isDefaultJob)&&(!de.getName().equalsIgnoreCase(oldDrum.getName()))) {
				String[] txt=new String[4];
				txt[0]=evo.blang.getMessage(448);
				txt[1]=evo.blang.getMessage(449)+" ( "+de.getName()+" )";
				Alarmbox al=new Alarmbox(evo,parnt,txt,Alarmbox.CONFIRMATION);
				if(al.OK) r=evo.ps.getDrumElement(de.getName());
				else r = resetPlateAndImages(jobO,oldDrum,de);
			}else{
				if(isDefaultJob) r=d;
				else r=oldDrum;
			}
			result=r.cloneDrumEntry();
			boolean circOK=(result.getCircumference()==de.getCircumference());
			// Width may be smaller than the drum's but height must match exactly; for example, a
			// 1000 by 800 drum accepts a 900 by 800 job but not 1100 by 800.
			boolean areaOK=(de.getXsize()<=result.getXsize())&&(result.getYsize()==de.getYsize());
			boolean typeOK= (result.getDrumType()==de.getDrumType());
			String plate=jobO.getPlateName();
			boolean plateKnown=evo.plates.indexOf(plate)>=0;
			// A plate name not in the list still counts as known when it equals the default plate
			// name.
			if(!plateKnown) plateKnown= plate.equalsIgnoreCase(evo.plates.getDefaultName());
			boolean isSleeveDrum=((result.getDrumType())&DrumEntry.SLEEVE)>0;

			if(evo.providesDrumParameter){
				// When drum parameters are provided, a user-selected partial plate lifts the size
				// check.
				areaOK|=evo.userSelectedPartialPlate;
			}
			boolean physParamWrong=!plateKnown||!circOK||!areaOK||!typeOK;
			// sleeve drums only check plate and drum type
			if(isSleeveDrum) physParamWrong=!plateKnown||!typeOK;
			if(physParamWrong){
				// At most five lines: up to four mismatch messages plus the closing question 447.
				String[] txt=new String[5];
				int cnt=0;
				if(!plateKnown) 	txt[cnt++]=evo.blang.getMessage(445);
				if(!circOK&&!isSleeveDrum) 	txt[cnt++]=evo.blang.getMessage(442);
				if(!areaOK&&!isSleeveDrum)	txt[cnt++]=evo.blang.getMessage(443);
				if(!typeOK)	txt[cnt++]=evo.blang.getMessage(444);
				txt[cnt++]=evo.blang.getMessage(447);
				Alarmbox al=new Alarmbox(evo,parnt,txt,Alarmbox.CONFIRMATION);
				// Declining rejects the drum and the whole load; agreeing resets the job to the
				// chosen drum.
				if(!al.OK) result=null;
				else result = resetPlateAndImages(jobO,result,de);
			}else if(isSleeveDrum){
				result.setCircumference(de.getCircumference());
				result.setXsize(de.getXsize());
				result.setYsize(de.getYsize());
			}else{
				result.setXsize(de.getXsize());
			}
		}
		return result;
	}

	/**
	 * Returns the oldDrum argument itself, unchanged, after fitting the job to it. Every image
	 * gets ymode1 set to 1 and the plate goes back to the default name. A premount old drum also
	 * clears labels, crop marks, plate offsets and image distance. The circumference comes from
	 * oldDrum, and positions are corrected only when correctPositions is set.
	 */
	private DrumEntry resetPlateAndImages(JobObject jobO,DrumEntry oldDrum,DrumEntry de){
		boolean isPremountDrumOld=((oldDrum.getDrumType())&DrumEntry.PREMOUNT)>0;
		for (int n=0;n<jobO.NumberOfImages;n++){
			jobO.p[n].gi.ymode1=1;
			if(isPremountDrumOld) {
				jobO.p[n].setUseLabel(false);
				jobO.p[n].setCropMarks(false);
			}
		}
		jobO.setPlateName(evo.plates.getDefaultName());
		evo.plateName=evo.plates.getDefaultName();
		if(isPremountDrumOld) {
			jobO.plate_fgac=0;
			jobO.setPlate_fgaa(0);
			jobO.plate_fgec=0;
			jobO.plate_fgea=0;
			jobO.setImageDistance(0);
		}
		jobO.setCircumference(oldDrum.getCircumference());
		if(evo.correctPositions) evo.correctPosition(jobO,jobO.getImageDistance(),0.0,2,0);
		return oldDrum;
	}
	/**
	 * Returns false when the job must not be used. It checks, in order, the output type against
	 * the selected device, then the drum or circumference, then resets positions if needed, hands
	 * the job to ui.loadJobEnd, and last resolves the XL workflow and the sleeve option.
	 */
	public boolean checkLoadedJob(JobObject jobO,String oldWF){
	    int p_index = evo.plates.indexOf(jobO.getPlateName());
	    PlateElement pe = evo.plates.getElement(p_index);
		DeviceObject obj = null;
		boolean hasDev=false;
		if(jobO.p[0]!=null){
			String dev=jobO.p[0].Host;
			if (evo.devices!=null) {
	    		hasDev=evo.devices.size()>0;
	    		int index=evo.findDevIndex(dev);
	    		// A host found among the devices counts as a TIFF device being selected, and the
	    		// CDI index is cleared, so mergerHasCdiSelected below is then false.
	    		if (index>=0) {
					obj=evo.devices.elementAt(index);
					evo.setCdiIndex(-1);
				}
			}
		}

		boolean tiff=(jobO.outType==1);
		boolean tifError=false;
		boolean mergerHasTiffSelected=obj!=null;
		boolean mergerHasCdiSelected=evo.getCdiIndex()>=0;
		// A TIFF job without a matching device fails when there are no devices at all; otherwise
		// its first image is moved to the first device with a warning, and tifError later clears
		// all positions.
		if(tiff&(mergerHasCdiSelected|(!mergerHasTiffSelected))){ // CdiActive or other device selected than TIFF
			tifError=true;
			String[] txt=new String[2];
	    		txt[0]=evo.blang.getMessage(536);
	    		if (!hasDev) {
				txt[1]=evo.blang.getMessage(535);
				new Alarmbox(evo,parnt,txt, Alarmbox.ALARM);
				return false;
	    		}
		    obj = evo.devices.elementAt(0);
	    	    jobO.p[0].Host = obj.deviceName;
		    txt[1]=evo.blang.getMessage(537);
		    new Alarmbox(evo,parnt,txt, Alarmbox.ALARM);
		}else if(mergerHasTiffSelected&&(!tiff)){ // Non TIF job selected, TIF Device found
			tiff=true;
			String[] txt=new String[2];
	    		txt[0]=evo.blang.getMessage(649);
			Alarmbox al=new Alarmbox(evo,parnt,txt, Alarmbox.CONFIRMATION);
			if(!al.OK) return false;
		}
		if(evo.isPP) evo.def.setPPOutTiffSelected(tiff);
		else evo.def.setMOutTiffSelected(tiff);
		DrumEntry de=null;
		boolean isSleeve=false;
		if(pe!=null) isSleeve=(pe.type==1);
		DrumEntry oldDrum=evo.def.oldDrum;
		double oldCirc=evo.def.getDefUmfang();
		// The circumference-only check is used when no drum parameters are provided or a TIFF
		// device was matched; otherwise the full drum check runs and its null result fails the
		// load.
		boolean oldMethod=!evo.providesDrumParameter|obj!=null;
		if(oldMethod) de=checkOldCircumference(jobO,oldCirc,isSleeve);
		else{
			de=new DrumEntry(jobO.drumName,jobO.getPlateWidth(),jobO.getPlateHeight(),0.0);
		 	de.setCircumference(jobO.getCircumference());
			de.setDrumType(jobO.drumType);
			de=checkDrumChanged(jobO,oldDrum,de);
			if(de==null){
				String[] txt=new String[1];
		    		txt[0] = evo.blang.getMessage(17)+path;
		    		new Alarmbox(evo,parnt,txt, Alarmbox.ALARM);
				return false;
			}
		}
		// Missing images or a moved TIFF host invalidate every image position, not just the
		// affected ones.
		if(posError|tifError){
			for(int n=0;n<jobO.NumberOfImages;n++){
				jobO.p[n].gi.setPositioned(false);
				jobO.addSetPos(n,false);
			}
		}


		// Called before the XL workflow fields are resolved below, so loadJobEnd sees selectedXLWF
		// as read from the file (null without XL cut).
		ui.loadJobEnd(jobO,de);
		if(!evo.hasXLCut) jobO.selectedXLWF=null;
		String selWf=jobO.selectedXLWF;
		jobO.selectedXLWF=null;
		boolean invalid=false;
		// The workflow stays active only when XL cut exists; it is then looked up by name and a
		// missing or unknown name clears it with alarm 529.
		jobO.kongActive&=evo.hasXLCut;
		if(jobO.kongActive) {
			if(selWf==null) invalid=true;
			else if(selWf!=null){
				int index=evo.XLwfIndexOf(selWf);
				if(index>=0){
					jobO.selectedXLWF=evo.wfs[index];
					jobO.selXLWf=index+1;
					evo.def.kongActive=true;
					evo.def.selectedXLWF=selWf;
				}else invalid=true;
			}
			if(invalid){
				jobO.selectedXLWF=null;
				jobO.selXLWf=-1;
				evo.def.kongActive=false;
				String[] txt= new String[1];
		    		txt[0]= evo.blang.getMessage(529);
		    		new Alarmbox(evo,parnt, txt, Alarmbox.ALARM);
			}else{
				XLTemplate wf=new XLTemplate();
				String tpath = (new NetTbl()).getTemplateDrive(evo.drives).getLocalPath();
				if(wf.load(tpath, jobO.selectedXLWF, evo)){
					// A template with another knife type only gives an alarm; setKnife runs
					// anyway.
					if(jobO.knifeType!=wf.knifeType){
				    		String[] txt=new String[3];
				    		txt[0] = evo.blang.getMessage(415)+" "+XLDataModel.knifes[evo.def.knifeType];
				    		new Alarmbox(evo,parnt, txt, Alarmbox.ALARM);
					}
					evo.setKnife(jobO,evo.def.finalFrame);
				}
			}
		}else evo.resetXLWorkflow(jobO,null);
		evo.setFtFrames(jobO);
		// The sleeve option is set only when plate height equals circumference, sleeves are
		// enabled and plate_t is not above zero.
		if(jobO.getPlateHeight()==jobO.getCircumference()){
			if(evo.enableSleeve&&!(jobO.plate_t>0)){
				evo.def.sleeve_option=true;
			}else evo.def.sleeve_option=false;
		}else	evo.def.sleeve_option=false;
		return true;
	}
	/**
	 * Checks each image of the freshly read job with HandlePar.checkImage, keeping, fixing or
	 * dropping it, and rebuilds NumberOfImages from the images kept. After the loop it sets plate
	 * index, paths, history and the mylar, tape and support defaults.
	 */
	private AutoLoad loadOneJob(AutoLoad al,String path){
		al.jobO.newJob = false;
		// getImageNr() holds the last image index, so index 3 means four images.
		al.jobO.NumberOfImages=al.jobO.getImageNr()+1;
	    String sFile=job.jFile;
		al.jobO.jFile=job.jFile;
		al.jobO.jPath=job.jPath;
	    String sDir = job.getDir();
		boolean isMerger=evo.disableUniqueId();
	    File jf = new File(sDir, sFile);
	    al.jobO.jTime = jf.lastModified();
		evo.log.writeLog("Gui: Job loaded, I got sDir=" + sDir + ", sFile=" + sFile +
			" NumberOfImages="+al.jobO.NumberOfImages);
	    int n = al.jobO.NumberOfImages;
		if(job.image_index<0) n=0; // ->EMPTY JOB
	    al.jobO.setImageNr(0);
	    // NumberOfImages is counted up again from -1 as each image is accepted.
	    al.jobO.NumberOfImages = -1;
	    // Progress per image in percent, for example 25 for four images; with n of zero the loop
	    // does not run.
	    double pw_step=100.0/n;
		double percent=0;
		String jdfstatus,key=null;
		String name=null;
		try{
			// The host address is added to the JDF state command; if it can't be found, name stays
			// null and the command goes without HOST.
			InetAddress niadr=InetAddress.getLocalHost();
			name=niadr.getHostAddress();
		}catch(Exception e){}
	    for (int i = 0; i < n; i++) {
		evo.log.writeLog("LoadJob.loadJob(): checkImage nr:" + i+" ipath="+al.jobO.p[i].ipath+
				" image=" + al.jobO.p[i].images +
				" circ=" + al.jobO.p[i].getCircumference());
		System.out.println("LoadJob (1) -----> name=" + al.jobO.p[i].images+" imageHasLCInfo="+al.jobO.p[i].imageHasLCInfo+" LPI'S="+al.jobO.p[i].getLPIs());
		LineCount[] lpis=al.jobO.p[i].getLPIs();
		boolean imageHasLCInfo=al.jobO.p[i].imageHasLCInfo;
		jdfstatus=null;
		key=null;
		if(evo.hasJDF&&(ppssc!=null)){
			key=al.jobO.p[i].key;
			// The text "null" stored as a key is treated as no key; a key not found on the server
			// gives status UNKNOWN.
			if((key!=null)&&(key.equalsIgnoreCase("null"))) key=null;
			if(key!=null){
				JDFListObject jlo= ppssc.getJDFListObjectByKey(al.jobO.p[i].key);
				if(jlo!=null){
					jdfstatus=jlo.state;
				}else jdfstatus="UNKNOWN";
			}
		}
		System.out.println("loadJob() image ="+al.jobO.p[i].images);
		Par cp = null;
		cp = job.checkImage(al.jobO.p[i], evo.drives, al.jobO.p[i].crc, al.jobO.jTime, jdfstatus);
		System.out.println("loadJob() cp ="+cp);
		boolean notexistingImage=false;
		if (cp == null) {
		    evo.log.writeLog("Gui: loadJob: image " + al.jobO.p[i].ipath+al.jobO.p[i].images + " is not valid !"+
				" Noofimages:" +al.jobO.NumberOfImages+
					" imageNo="+al.jobO.getImageNr());
		    // An invalid image is dropped by shifting later images down one slot; n and i both go
		    // back one so the same index is checked again. Example: n=3 with image 1 invalid
		    // copies p[2] into p[1], n becomes 2, and the next pass checks the former image 2.
		    for (int k = i; k < n - 1; k++) al.jobO.p[k] = al.jobO.p[k].copyPar(al.jobO.p[k + 1]);
		    n--;
		    i--;
		} else {
			boolean yes = true;
			String txt[] = new String[30];
			int ne = 0;
			// job.error holds bit flags; NOTEXISTING and JDFSTATUS decide which dialog applies.
			if (job.error != 0) {
			    String addi[] = job.getErrorDescription(evo.blang, job.error);
			    boolean jdf = (job.error & HandlePar.JDFSTATUS) >
					0;
			    if ((job.error & HandlePar.NOTEXISTING) > 0)
					notexistingImage = true;

			    txt[ne++] = evo.blang.getMessage(159);
			    for (int z = 0; z < addi.length; z++) {
					if (addi[z] != null) {
					    txt[ne++] = addi[z];
					}
			    }
			    boolean ok = false;
				boolean createLog=false;
			    // Missing images and JDF status problems are never used; the alarm names the
			    // failure log file and is shown only once.
			    if (notexistingImage | jdf) {
					ok = false;
					txt[ne++] = evo.blang.getMessage(601);
					txt[ne++] = evo.getLoadfailLogFile();
					if(!notExisting){
						new Alarmbox(evo, parnt, txt,
						     Alarmbox.ALARM);
						notExisting=true;
						if(!loadFail) createLog=true;
					}
			    } else {
					// Other errors ask once whether to use the image; the answer in yesOption then
					// applies to all later images with errors.
					txt[ne++] = evo.blang.getMessage(165);
					if(!loadFail){
						Alarmbox als = new Alarmbox(evo, parnt, txt,
										Alarmbox.CONFIRMATION);
						loadFail=true;
						yesOption = als.OK;
						if(!notExisting) createLog=true;
					}
					ok = yesOption;
			    }
				// The log starts at whichever dialog comes first, with a time stamp and the job
				// file name.
				if(createLog){
					failed=new Vector<String>();
					SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
					long millis = (new Date()).getTime();
					String wert=datef.format(new Date(millis));
					failed.addElement(wert);
					failed.addElement("The following images had problems while loading job "+al.jobO.jFile);
				}
				if(failed!=null){
					String s=cp.images;
					if(ok) s=s+" was used";
					else if(notexistingImage) s=s+" was not existing";
					else s=s+" was not loaded";
					failed.addElement(s);
				}

			    if (!ok) {
					yes = false;
			    } else {
					// An image used despite errors takes the checked data with repeats set to 1,
					// stagger and gaps set to 0, clips reset and its position cleared, and the job
					// is marked edited.
					al.jobO.p[i] = al.jobO.p[i].copyPar(cp);
					al.jobO.p[i].gi.setXRep(1);
					al.jobO.p[i].gi.setYRep(1);
					al.jobO.p[i].gi.setStagger(0.0);
					al.jobO.p[i].gi.ymode1=1;
					al.jobO.p[i].gi.yDrop=0;
					al.jobO.p[i].gi.setYGap(0.0);
					al.jobO.p[i].gi.setXGap(0.0);
					al.jobO.p[i].gi.setPositioned(false);
					al.jobO.addSetPos(i,false);
					al.jobO.p[i].gi.resetClips();
					al.jobO.setEdit(true);
			    }
			}
			if (!yes) {
			    evo.log.writeLog("Gui: loadJob: image " + al.jobO.p[i].ipath+
				al.jobO.p[i].images + " is not valid !"+
				" Noofimages:" +
				al.jobO.NumberOfImages+
				" imageNo="+al.jobO.getImageNr());

			    for (int k = i; k < n - 1; k++) al.jobO.p[k] = al.jobO.p[k].copyPar(al.jobO.p[k + 1]);
			    n--;
			    i--;
			} else {
				// Line count values from the job file are kept when the checked image has none of
				// its own.
				if(!cp.imageHasLCInfo) al.jobO.p[i].setLPIs(lpis);
				al.jobO.p[i].imageHasLCInfo=imageHasLCInfo;
				al.jobO.p[i].setRipScale(cp.getRipScale());
				String uI=cp.uniqueId;
				al.jobO.p[i].uniqueId=null;
				// No unique id is kept when disableUniqueId is true, and with hasSec the id is
				// always replaced by getDefSec().
				if(!isMerger) al.jobO.p[i].uniqueId =uI;
				if(evo.hasSec) al.jobO.p[i].uniqueId=evo.getDefSec();
				al.jobO.p[i].gi.pto=cp.gi.pto;
				al.jobO.p[i].fto=cp.fto;
				al.jobO.p[i].bsltrans=cp.bsltrans;
				System.out.println("LoadJob (2) image="+al.jobO.p[i].images);
				// For TIFF images a staggered cut object is built from the job's stagger fields,
				// but it is attached only when stagLines is not empty.
				if(Converter.isImageType(al.jobO.p[i].images,".tif")){ // tiff (staggered cut)
					GStaggerCutObject stco=new GStaggerCutObject();
					stco.stagHeight=al.jobO.p[i].stagHeight;
					stco.stagHeight2=al.jobO.p[i].stagHeight2;
					stco.westLeft=al.jobO.p[i].westLeft;
					stco.westRight=al.jobO.p[i].westRight;
					stco.westOGap=al.jobO.p[i].westOGap;
					stco.westIGap=al.jobO.p[i].westIGap;
					stco.eastLeft=al.jobO.p[i].eastLeft;
					stco.eastRight=al.jobO.p[i].eastRight;
					stco.eastOGap=al.jobO.p[i].eastOGap;
					stco.eastIGap=al.jobO.p[i].eastIGap;
					stco.stagLines=al.jobO.p[i].stagLines;
					stco.stagCropE=al.jobO.p[i].stagCropE;
					stco.stagCropW=al.jobO.p[i].stagCropW;
					stco.cutLines=al.jobO.p[i].cutLines;
					stco.lineEnd=al.jobO.p[i].lineEnd;
					stco.stagShrink=al.jobO.p[i].stagShrink;
					if((al.jobO.p[i].stagLines!=null)&&(al.jobO.p[i].stagLines.size()>0)) al.jobO.p[i].gstco=stco;
				}
				try{
					al.jobO=evo.doStaggeredCut(al.jobO,i,cp,cp.gstco,false);
				}catch(Exception e){}
			    if (al.jobO.NumberOfImages < 0) al.jobO.NumberOfImages = 0;
			    al.jobO.NumberOfImages++;
			    // The current image number always points at the last accepted image.
			    al.jobO.setImageNr(al.jobO.NumberOfImages - 1);
			    al.jobO.View = true;
			    if(key!=null) {
					// With a JDF key the image's state is set to MERGE, adding the host address
					// when known.
					if(name==null) gebc.sendCommand(Cdid_Commands.CMD_SETSTATE,
					     "KEY=" + key +
					     " STATE=MERGE");
					else gebc.sendCommand(Cdid_Commands.CMD_SETSTATE,
							      "KEY=" + key +
							      " STATE=MERGE" +
							      " HOST=" + name);
			    }
			   	// The image is converted at the configured view quality and p[i] is replaced by
			   	// the converted Par.
			   	LenImage li = new LenImage(parnt, evo, null, evo.getScale(),
						       al.jobO.p[i], i,evo.def.getViewMode(al.jobO.p[i]),false);
			    li.convert(evo.dProp.viewQuality);
				al.jobO.p[i] = li.p;

			}
			// Any missing image makes checkLoadedJob clear all positions later.
			posError|=notexistingImage;
		}
		percent+=pw_step;
		updateWork((int)percent);
	    }

	    // The plate index is matched from the job's plate size.
	    al.jobO.plIndex = evo.ps.identifyFilm(al.jobO.getPlateWidth(),
						    al.jobO.getPlateHeight(), evo.dProp.CdiType!=4);
	    al.jobO.lenPath = sDir;
	    al.jobO.setCustomPath(al.jobO.lenPath);
		ui.updateHistory(al.jobO.lenPath);

	    al.jobO.setImageNr(0);
		if(evo.pml!=null){
			int sel=evo.pml.identifyMylar(al.jobO.mylarItem);
			evo.def.mylarItem=""+evo.pml.getSelectedMylar(sel);
			sel=evo.pml.identifyTape(al.jobO.tapeItem);
			evo.def.tapeItem=""+evo.pml.getSelectedTape(sel);
			sel=evo.pml.identifySupport(al.jobO.supportItem);
			evo.def.supportItem=""+evo.pml.getSelectedSupport(sel);
		}
	    // A job with no images left is not shown; otherwise the last image is selected.
	    if (al.jobO.NumberOfImages < 1) al.jobO.View = false;
	    else al.jobO.setImageNr(al.jobO.NumberOfImages - 1);
	    // The default save file is kept out of the history.
	    if (al.jobO.jFile.equalsIgnoreCase("GrapholasDefaultSaveFile_876hdfss.cdi") == false) {
			ui.addHistory(path);
	    }
		return al;
	}

	@Override
	public void doWork(){
		doLoad();
		System.out.println("LoadJob.doWork() done !");
	}
	@Override
	public void finishWork(){
		// The failure log is saved in UTF-8 only when some image problem created it.
		String f=evo.getLoadfailLogFile();
		if(failed!=null) Utils.save(f,"UTF-8",failed);
		ui.loadJobFinish(hotf);
		evo.loadingJob=false;
		System.out.println("LoadJob.finishWork() ");
		sw=null;
	}
	@Override
	public void doAbort(){}
	@Override
	public void updateWork(int v){ sw.setValue(v);}
	@Override
	public void selectSecondBar(String note){if(sw!=null) sw.setSelectedBar(1,note);}
	@Override
	public void resetSecondBar(){if(sw!=null){ sw.resetBar(1);sw.setSelectedBar(0);}}

}

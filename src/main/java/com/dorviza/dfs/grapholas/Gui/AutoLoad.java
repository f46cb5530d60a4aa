/*
 * Keeps one hotfolder's fixed settings and applies them to the job being built. Settings come from
 * a key=value property file read by loadHotfolderProperty and checked by checkIfValuesMakeSense,
 * or from program defaults in createDefaultObject; either way they end up in fset. applyFixedSet
 * copies fset into jobO, and into a fresh Par for every image slot. setFixedSet copies edits from
 * jobO back into fset, and saveHotfolderProperty writes the file format that the loader reads. The
 * static helpers at the end pick each image's scan orientation and mark a job as mixed when its
 * positioned images disagree.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.HotFolderProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBoxMenuItem;

/**
 *  Autoload holds the preset objects for
 *  a hotfolder, as well as the settings.
 *  The timeout, number of files to merge, plate height, etc.
 */
public class AutoLoad extends HotFolderProperty {
	/**
	 * Flag values for JobObject.r_mode. They are distinct powers of two, but checkMixMode below
	 * only ever assigns 0 or MIXMODE.
	 */
	public static final int MIXMODE=1;
	public static final int ALLVERT=2;
	public static final int ALLHOR=4;
	
	public static final String EMPTY="empty";
	/**
	 * Job that receives the fixed settings. presetObject replaces it with a new instance, and
	 * loadHotfolderProperty writes the AuxFrame values and the name into it directly.
	 */
	public JobObject jobO;
	 
	int misc;
	String propertyfile;
	/**
	 * Written as the magic= line of every saved property file. A loaded magic value passes through
	 * fset.magic into the magic field.
	 */
	final static String MAGICCODE="jkg865698gds89";
	String magic="";
	double seeAsFilledPercent;
    int jobFinishTimeout;
    JCheckBoxMenuItem hotf;	
    String error=null;
    /**
     * Stays null until a property file loads without errors or createDefaultObject runs;
     * applyFixedSet, halfAutomatedMode and getDefaultParObject all read it without a null check.
     */
    public FixedSet fset=null;
    String filled=null;
    /**
     * Number of image slots given to each JobObject this class creates.
     */
    int max;
    boolean requestToStart=false;
    EnvironmentObject evo;
    
    /**
     * Default
     * @param max
     */
    public AutoLoad(int max, EnvironmentObject evo){
    	// Leaves fset null, so createDefaultObject (or another way of setting fset) has to run
    	// before applyFixedSet or halfAutomatedMode.
    	this.evo=evo;
    	this.max=max;
    	this.jobO=new JobObject(max);
    }
	
	public AutoLoad(String propertyfile, EnvironmentObject evo) {
		this.evo=evo;
		misc=0;
		this.requestToStart=false;
		this.propertyfile=propertyfile;
		this.max=evo.dProp.MaxImages;
		// jobO has to exist before loading, because loadHotfolderProperty clears the job name and
		// stores the AuxFrame values in jobO while it reads the file.
		jobO = new JobObject(max);
		if (propertyfile!=null){
			fset = loadHotfolderProperty(propertyfile, evo.def, evo.dProp);
		}
		System.out.println("AutoLoad() fset="+fset);
		// valid depends only on whether the file loaded and passed the sanity checks; the loaded
		// set is not yet applied to jobO here, applyFixedSet does that.
		valid = fset!=null;
		// A fully automated hotfolder and the QuickStart property are mutually exclusive, so such
		// a set loads but is marked invalid, with a message in error.
		if (valid && fset.FullAutomated){
			valid&=evo.dProp.enableQuickStart==false;
			if (evo.dProp.enableQuickStart==true)
				error="No full automated Hotfolder possible with 'QuickStart' enabled !";
		}
	}
	
	public void printDebug(){
		System.out.println("## hotfolder="+this.getHotfolderPath());
		System.out.println("#  name = "+this.getName());
		System.out.println("# Loaded Files=");
		// Lists only the first NumberOfImages slots, not all max slots.
		for (int n=0; n<jobO.NumberOfImages; n++)
			System.out.println("# "+jobO.p[n].images);
	}
	
	public void createDefaultObject(String platefile, Deflts def, Properties dProp, Plates plates, String defHost ){
		// Builds a fixed set from the default file and program properties instead of a property
		// file. It has no hotfolder, autoMode 0 and fixed automation values (70 percent fill,
		// stable count 3, 60 second timeout).
		FixedSet fs = new FixedSet();
		fs.plate_h=def.last_plate_h;
		fs.plate_w=def.last_plate_w;
		System.out.println("createDefaultObject() from def-file: plate_h="+fs.plate_h+" plate_w="+fs.plate_w
				+" plate_name="+def.last_plate_name);
		fs.plate_fgac=def.last_plate_fgac;
		fs.plate_fgec=def.last_plate_fgec;
		fs.plate_fgaa=def.last_plate_fgaa;
		fs.plate_fgea=def.last_plate_fgea;
		fs.ramp=def.ramp;
		fs.olmk4=def.olmk4;
		fs.chmain=def.chmain;
		fs.finalFrame=def.finalFrame;
		fs.left_reserve=def.getLeft_reserve();
		fs.knifeType=def.knifeType;
		// The circumference comes from getDefUmfang here, while halfAutomatedMode takes it from
		// getCircumference.
		fs.Circumference=def.getDefUmfang();  
		 
		fs.engraveRPM=def.defSpeed;
		fs.img_dist=def.last_img_dist;
		fs.seeAsFilledPercent=70.0;
		fs.STABLE=3;
		fs.jobFinishTimeout=60;
		fs.maxLoad=dProp.MaxImages;
		fs.hotfolder=null;
		fs.name="DefaultObjectForSingleUser";
		fs.filetype=".len";
		if (plates!=null)
			fs.plate_name=plates.getDefaultName();
		else
			fs.plate_name="";
		fs.magic=MAGICCODE;
		fs.WorkingDir=def.workingDir;
		// Empty or null default paths are stored as null, so later checks only need to test for
		// null.
		if (def.previewTargetPath!=null && def.previewTargetPath.length()>=1)
			fs.TargetDir=def.previewTargetPath;
		else
			fs.TargetDir=null;
		if (def.tifoutTargetPath!=null && def.tifoutTargetPath.length()>=1)
			fs.tifoutTargetPath=def.tifoutTargetPath;
		else
			fs.tifoutTargetPath=null;
		
		fs.TargetHost=defHost;
		fs.CropMarks=def.getCropMark();
		fs.fillAcross=dProp.fillAcross;
		fs.CleanUp=dProp.cleanUp;
		fs.setRemovePositioned(dProp.getRemovePositioned());
		// CDI mode means any CdiType other than 4; the same rule is used in loadHotfolderProperty.
		fs.CDIMode=dProp.CdiType!=4;
		fs.FullAutomated=false; // else quickstart will not work !
		fs.suppressRoller=false;
		fs.renameFlag=true;
		fs.defMirror=def.defMirror;
		fs.defInvert=def.defInvert;
		fs.autoMode=0;  //not automatically
		fs.ResultFolder=dProp.ResultFolder;
		fs.repCutMode=def.repCutMode;
		// fset has to be assigned first because applyFixedSet reads all of its values from this
		// field.
		this.fset=fs;
		applyFixedSet();
	}
	
	/**
	 * Switch the fixed set to half automated mode (autoMode 1)
	 * and apply it.
	 */
	public void halfAutomatedMode(Deflts def, Properties dProp, Plates plates, String defHost ){
		// Works on the existing fset and changes it in place. In CDI mode, cleanup, plate name,
		// circumference and target host are refreshed from the defaults; otherwise only the target
		// host is cleared. autoMode then becomes 1 and the set is applied.
		fset.fillAcross=dProp.fillAcross;
		if (fset.CDIMode){
			fset.CleanUp=dProp.cleanUp;
			fset.setRemovePositioned(dProp.getRemovePositioned());
			if (plates!=null)
				fset.plate_name=plates.getDefaultName();
			else
				fset.plate_name="";
			fset.Circumference=def.getCircumference();
			fset.TargetHost=defHost;
		}else{
			fset.TargetHost=null;
		}	
		fset.autoMode=1;
		applyFixedSet();
	}
	
	/**
	 * Apply the fixed-set data to the jobObject
	 * and this object.
	 * Only fixed settings.
	 */
	public void applyFixedSet(){
		// The job-level copies are made while the load-a-job flag is set, and the flag is cleared
		// again at the end.
		jobO.setLoadAJob(true);
		jobO.setTargetHost(fset.TargetHost);
		jobO.setTargetPath(fset.TargetDir);  
		jobO.tifoutTargetPath=fset.tifoutTargetPath;
		jobO.setCDIMode(fset.CDIMode);
		jobO.setAutoMode(fset.autoMode);
		magic=fset.magic;
		seeAsFilledPercent=fset.seeAsFilledPercent;
		// STABLE and filetype are inherited fields; they are copied here so the hotfolder side
		// uses the same values as the set.
		STABLE=fset.STABLE;
		jobFinishTimeout=fset.jobFinishTimeout;
		this.setHotfolderPath(fset.hotfolder);
		filetype=fset.filetype;
		jobO.setFullAutomated(fset.FullAutomated);
		jobO.CropMarks=fset.CropMarks;
		jobO.setMaxLoad(fset.maxLoad);
		jobO.setName(fset.name); 
		jobO.jPath=fset.WorkingDir;
		jobO.setResultDir(fset.ResultFolder);
		// The working directory is used as the job path, the custom path and the len path all at
		// once.
		jobO.setCustomPath(fset.WorkingDir);
		jobO.lenPath=fset.WorkingDir;
		System.out.println("AutoLoad.applyFixedSet() lenPath="+jobO.lenPath);
		jobO.suppressRoller=fset.suppressRoller;
		jobO.renameFlag=fset.renameFlag;
		jobO.setFillAcross(fset.fillAcross);
		jobO.setRemovePositioned(fset.getRemovePositioned());
		jobO.setCleanUp(fset.CleanUp);
		jobO.setPlateHeight(fset.plate_h);
		jobO.setPlateWidth(fset.plate_w);
		System.out.println("applyFixedSet() : plate_h="+fset.plate_h+" plate_w="+fset.plate_w);
		jobO.setCircumference(fset.Circumference);
		// Replaces all max Par slots with new default objects, so any per-image settings already
		// in jobO are discarded and each slot starts from the set's speed, mirror, distance, crop
		// marks, files, frame and ramp values.
		for (int i=0; i<jobO.max; i++){
			jobO.p[i]=new Par();
			jobO.p[i].Pdefault();
			jobO.p[i].setCircumference(fset.Circumference);
			jobO.p[i].engraveRPM=fset.defSpeed;
			jobO.p[i].Focusoffset=0.0;
			jobO.p[i].mirror=fset.defMirror;
			jobO.p[i].gi.setImageDistance( fset.img_dist);
			jobO.p[i].setCropMarks(fset.CropMarks);
			jobO.p[i].cutfile=fset.cutfile;
			jobO.p[i].toolfile=fset.toolfile;
			jobO.p[i].gi.setFinalFrame(fset.finalFrame);
			jobO.p[i].setRamp(fset.ramp);
			jobO.p[i].olmk4=fset.olmk4;
			jobO.p[i].chmain=fset.chmain;
		}
		jobO.setImageDistance( fset.img_dist);
		jobO.plate_fgac=fset.plate_fgac;
		System.out.println("applyFixedSet() this.jobO.plate_fgac="+jobO.plate_fgac);
		jobO.plate_fgec=fset.plate_fgec;
		jobO.setPlate_fgaa(fset.plate_fgaa);
		jobO.plate_fgea=fset.plate_fgea;
		jobO.left_reserve=fset.left_reserve;
		jobO.knifeType=fset.knifeType;
		jobO.setPlateName( fset.plate_name);
		// The plate name is also published to the shared EnvironmentObject.
		evo.plateName=fset.plate_name;
		jobO.setLoadAJob(false);
	}
	
	public Par getDefaultParObject(){
		// Gives the same per-image defaults as the applyFixedSet loop, except final frame, ramp,
		// olmk4 and chmain, which stay at the Pdefault values.
		Par p=new Par();
		p.Pdefault();
		p.setCircumference(fset.Circumference);
		p.engraveRPM=fset.defSpeed;
		p.Focusoffset=0.0;
		p.mirror=fset.defMirror;
		p.gi.setImageDistance(fset.img_dist);
		p.setCropMarks(fset.CropMarks);
		p.cutfile=fset.cutfile;
		p.toolfile=fset.toolfile;
		return p;
	}
	
	/**
	 * Write this objects changes back to the fixedset.
	 */
	public void setFixedSet(){
		// Reverse of applyFixedSet for the job-level fields. Per-image Par values, left reserve,
		// knife type and the AuxFrame values are not copied back into fset.
		fset.TargetHost=jobO.getTargetHost();
		fset.TargetDir=jobO.getTargetPath();
		fset.CDIMode=jobO.getCDIMode();
		fset.autoMode=jobO.getAutoMode();
		fset.magic=magic;
		fset.seeAsFilledPercent=seeAsFilledPercent;
		fset.STABLE=STABLE;
		fset.jobFinishTimeout=jobFinishTimeout;
		fset.hotfolder=this.getHotfolderPath();
		fset.filetype=filetype;
		fset.FullAutomated=jobO.getFullAutomated();
		fset.CropMarks=jobO.CropMarks;
		fset.maxLoad=jobO.getMaxLoad();
		fset.name=jobO.getName();
		// WorkingDir is read back from the custom path, which is one of the three paths
		// applyFixedSet set from it.
		fset.WorkingDir=jobO.getCustomPath();
		fset.ResultFolder=jobO.getResultDir();
		fset.suppressRoller=jobO.suppressRoller;
		fset.renameFlag=jobO.renameFlag;
		fset.fillAcross=jobO.getFillAcross();
		fset.setRemovePositioned(jobO.getRemovePositioned());
		fset.CleanUp=jobO.getCleanUp();
		fset.plate_h=jobO.getPlateHeight();
		fset.Circumference=jobO.getCircumference();
		fset.plate_w=jobO.getPlateWidth();
		System.out.println("setFixedSet() : fs.plate_h="+fset.plate_h+" fs.plate_w="+fset.plate_w
				+" plate_fgac="+jobO.plate_fgac);
		fset.img_dist=jobO.getImageDistance();
		fset.plate_fgac=jobO.plate_fgac;
		fset.plate_fgec=jobO.plate_fgec;
		fset.plate_fgaa=jobO.getPlate_fgaa();
		fset.plate_fgea=jobO.plate_fgea;
		fset.plate_name=jobO.getPlateName();
	}
	
	/**
	 * Transfere all possible content from the 
	 * default-menu to this object, except for
	 * fields which are set in the Hotfolder.
	 * @param al
	 */
	public void presetObject(AutoLoad al){
		// Starts from a new default job, then copies the hotfolder identity (validity, menu item,
		// the inherited ftp and ft fields, path) and the job flags from al before presetJobObject
		// takes over al's remaining job content.
		jobO = new JobObject(max);
		jobO.setToThisdefault();
		this.valid =al.valid;
		this.hotf =al.hotf;
		this.ftp =al.ftp;
		this.ft =al.ft;
		setHotfolderPath( al.getHotfolderPath());
		jobO.cleanUp=al.jobO.cleanUp;
		jobO.setFillAcross( al.jobO.getFillAcross());
		jobO.setRemovePositioned( al.jobO.getRemovePositioned());
		jobO.setSuppressRoller( al.jobO.getSuppressRoller());
		jobO.setRenameFlag(al.jobO.getRenameFlag());
		jobO.presetJobObject(al.jobO);
	}
	
	public double getFilledPercent() {return seeAsFilledPercent;}
	public void setFilledPercent(double f) { seeAsFilledPercent=f; }
	public int getJobTimeout() { return jobFinishTimeout; }
	public void setJobTimeout(int f) { jobFinishTimeout=f; }
	public int getMisc() {return misc;}
	public void setMisc(int n) {misc=n;}
	public String getPropertyFile(){ return propertyfile; }
	public void setPropertyFile(String n){ propertyfile=n; }
	public boolean getValid() { return valid; }
	public String getError(){ return error; }
	
	public String getName(){
		// Prefers the job name and falls back to the hotfolder path when it is null, for example
		// after a file line name=null or right after loadHotfolderProperty clears the name.
		String ret =this.getHotfolderPath();
		if (jobO.getName()!=null)
			ret=jobO.getName();
		return ret;
	}
	
	public JobObject getJobObject() {return jobO;}
	public void setJobObject(JobObject o) { jobO=o; }
	public String getFileType() {return filetype;}
	public void setFileType (String type) {filetype=type;}
	
	
	/**
	 * Load a Hotfolder-Properties file to this object settings.
	 * Returns null if the file is missing, can not be read,
	 * or its values do not make sense.
	 */ 	
	public FixedSet loadHotfolderProperty(String path, Deflts def, Properties dProp) {
		// Each line has the form key=value, with an optional tab or # after the value ending it.
		// For example, "Plateheight=1100\t# Height" gives key Plateheight and value 1100. Lines
		// starting with # and lines without = are skipped, and unknown keys are ignored.
		BufferedReader br = null;
		error=null;
		jobO.setName(null);
		File fdes=new File(path);
		// A missing file ends the load with a message in error instead of an exception.
		if (fdes.exists()==false){   // new File does not exist !
			System.out.println("loadHotfolderProperty() Can not load Hotfolder settings, File does not exist !"+path);
			error="Can not load Hotfolder settings, File does not exist !"+path;
			return null;
		}
		// Opens the file as UTF-8, the same setting saveHotfolderProperty uses when writing.
		try {
			boolean utf=true;
			InputStreamReader isr = EnvironmentObject.getInputStream(fdes,utf);
			br = new BufferedReader( isr);
		} catch (Exception e) {
			System.out.println("Exception "+e);
			error=e.toString();
			return null;
		}
		int ii, q;  
		String res1,res0;
		FixedSet fs = new FixedSet();
		try {
			while ((res0 = br.readLine()) != null) {
				if (res0.startsWith("#") )
					continue;
				q = res0.indexOf('=');
				if (q<0)
					continue;
				// The search starts after the =, so a tab or # inside the key cannot cut the value
				// short.
				ii = res0.indexOf('\t', q+1);
				if (ii<=0)
					ii = res0.indexOf('#', q+1);
				if (ii<=0)
					ii = res0.length();
				res1 = res0.substring(q+1,ii).trim();
				res0 = res0.substring(0,q).trim();
				if (res0.equalsIgnoreCase("Plateheight") )
					fs.plate_h = Converter.getDouble(res1,1250);
				else
				if (res0.equalsIgnoreCase("Platewidth") )
					fs.plate_w = Converter.getDouble(res1,3000);
				else
				if (res0.equalsIgnoreCase("StartgapCircumference") )
					fs.plate_fgac = Converter.getDouble(res1,20);
				else
				if (res0.equalsIgnoreCase("StopgapCircumference"))
					fs.plate_fgec = Converter.getDouble(res1,20);
				else
				if (res0.equalsIgnoreCase("StartgapAcross"))
					fs.plate_fgaa = Converter.getDouble(res1,20);
				else
				if (res0.equalsIgnoreCase("StopgapAcross"))
					fs.plate_fgea = Converter.getDouble(res1,20);
				else
				if (res0.equalsIgnoreCase("Circumference"))
					fs.Circumference = Converter.getDouble(res1,1200);
				else
				if (res0.equalsIgnoreCase("Imagedistance"))
					fs.img_dist = Converter.getDouble(res1,10);
				else
				if (res0.equalsIgnoreCase("AuxFrame_left"))
					jobO.setAux_left( Converter.getDouble(res1,0));
				else
				if (res0.equalsIgnoreCase("AuxFrame_right"))
					jobO.aux_right= Converter.getDouble(res1,0);
				else
				if (res0.equalsIgnoreCase("AuxFrame_top"))
					jobO.aux_top= Converter.getDouble(res1,0);
				else
				if (res0.equalsIgnoreCase("AuxFrame_bottom"))
					jobO.aux_bottom= Converter.getDouble(res1,0);
				else
				if (res0.equalsIgnoreCase("SeeAsFilledPercent"))
					fs.seeAsFilledPercent= Converter.getDouble(res1,95);
				else
				if (res0.equalsIgnoreCase("stablecount"))
					fs.STABLE= Converter.getInt(res1,2);
				else
				if (res0.equalsIgnoreCase("jobFinishTimeout"))
					fs.jobFinishTimeout = Converter.getInt(res1,600);
				else
				if (res0.equalsIgnoreCase("hotfolder")){
					// Loading may create directories on disk; a path that cannot be created is
					// stored as null, which checkIfValuesMakeSense then rejects.
					fs.hotfolder=res1;
					if (checkAndCreatePath(res1)==null)
						fs.hotfolder=null;
				}else	
				if (res0.equalsIgnoreCase("name")){
					// Matches the text null that the save method writes when the name or target
					// fields are null.
					if (res1.equalsIgnoreCase("null")) res1=null;
					fs.name=res1;
				}else	
				if (res0.equalsIgnoreCase("filetype"))
					fs.filetype=res1;
				else
				if (res0.equalsIgnoreCase("Platename"))
					fs.plate_name=res1;
				else				
				if (res0.equalsIgnoreCase("magic"))
					fs.magic=res1;
				else	
				if (res0.equalsIgnoreCase("WorkingDir")){
					System.out.println("Autoload.loadHotfolderProperty() found working dir="+res1);
					fs.WorkingDir=res1;
					if (checkAndCreatePath(res1)==null)
						fs.WorkingDir=null;
				}
				else
					
				if (res0.equalsIgnoreCase("ResultFolder")){
					// A result folder shorter than two characters counts as not set.
					if (res1.length()<2) res1=null;
					fs.ResultFolder=res1; 
				}else	
				if (res0.equalsIgnoreCase("TargetDir")){
					if (res1.equalsIgnoreCase("null")) res1=null;
					fs.TargetDir=res1;
					// A null target directory is allowed here; only a non-null one has to exist or
					// be creatable.
					if (res1!=null && checkAndCreatePath(res1)==null)
						fs.TargetDir=null;
				}else				
				if (res0.equalsIgnoreCase("TargetHost")){
					if (res1.equalsIgnoreCase("null")) res1=null;
					fs.TargetHost=res1;
				}else	
				if (res0.equalsIgnoreCase("CropMarks"))
					fs.CropMarks =Converter.checkState(res1);
				else	
				if (res0.equalsIgnoreCase("fillAcross"))
					fs.fillAcross =Converter.checkState(res1);
				else	
				if (res0.equalsIgnoreCase("CleanUp"))
					fs.CleanUp =Converter.checkState(res1);
				else	
				if (res0.equalsIgnoreCase("removePositioned"))
					fs.setRemovePositioned(Converter.checkState(res1));
				else	
				if (res0.equalsIgnoreCase("suppressRoller"))
					fs.suppressRoller =Converter.checkState(res1);
				else	
				if (res0.equalsIgnoreCase("renameFlag"))
					fs.renameFlag =Converter.checkState(res1);
				else	
				if (res0.equalsIgnoreCase("FullAutomated"))
					fs.FullAutomated =Converter.checkState(res1);
				else	
				if (res0.equalsIgnoreCase("tifCompressionMode"))
					fs.tifCompressionMode =Converter.getInt(res1,4);
				else	
				if (res0.equalsIgnoreCase("maxLoad"))
					fs.maxLoad =Converter.getInt(res1,4);
			}
			// On success the reader is closed inside the try block; the catch block closes it on
			// an IOException.
			br.close();
		} catch (IOException e) {
			System.out.println("AutoLoad.loadHotfolderProperty(): "+e);
			error=e.toString();
			try { br.close(); } catch (IOException ex) { }
			return null;
		}
		
		jobO.plIndex= 0; 
		// Values the file does not store are derived here: autoMode is 2 for full automation and 1
		// otherwise, CDI mode comes from CdiType as in createDefaultObject, and speed, mirror,
		// invert, reserve and knife type come from the defaults.
		if (fs.FullAutomated )
			fs.autoMode=2;
		else
			fs.autoMode=1;
		fs.CDIMode=dProp.CdiType!=4;
		fs.engraveRPM=def.defSpeed;
		fs.defMirror=def.defMirror;
		fs.defInvert=def.defInvert;
		fs.left_reserve=def.getLeft_reserve();
		fs.knifeType=def.knifeType;
		// A set that fails the checks is dropped entirely; the reason stays in error.
		boolean bj=checkIfValuesMakeSense(fs);		
		System.out.println("AutoLoad.loadHotfolderProperty() ok="+bj+" fs="+fs);
		if (bj==false)
			fs=null;
		return fs;
	}
	
	
	/**
	 * Make sure the path exists, create it if necessary.
	 * @param path
	 * @return path if ok, else null
	 */
		
 	private String checkAndCreatePath(String path){
 		String dir=path.toLowerCase();
		// Both slash types become the platform separator, so on Windows "C:/jobs\in" becomes
		// "C:\jobs\in".
		path=path.replace('/',File.separatorChar);
		path=path.replace('\\',File.separatorChar);
		if (dir.startsWith("ftp://"))   //ftp entry
			return path;
		File fdes = new File(path);
		if (fdes.exists()==false){
			System.out.println("AutoLoad.checkAndCreatePath() Dir does not exist !");
			// mkdirs also creates missing parent directories; if it fails the method returns null.
			if (fdes.mkdirs()==false)  //fehler
				path=null;
			System.out.println("AutoLoad.checkAndCreatePath() Dir created:"+path);
		}
		return path;
	}
 	
	
	/**
	 * Write this hotfolder to disk.
	 * @param path
	 * @return true if written, else false
	 */
	public boolean saveHotfolderProperty(String path) {
		// The timestamp only goes into the header comment and is not read back by the loader.
		SimpleDateFormat datef= new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis = new Date().getTime();
		String wert = datef.format(new Date(millis));
		File fdes;
		try {
			fdes=new File(path);
			// Any existing file is moved to the same name with ~ appended before the new one is
			// written, keeping one backup.
			File fold=new File(path+"~");
			fdes.renameTo(fold);
			fdes=new File(path);
		} catch (NullPointerException ex){
			return false;
		}
		try {
			boolean utf=true;
			PrintWriter prs =EnvironmentObject.getPrintWriter(fdes,utf);
			prs.println("# Hotfolder File for Grapholasnt Merge.");
			prs.println("# , written "+wert);
			prs.println("# ----------- Hotfolder:");
			prs.println("magic="+MAGICCODE+"\t\t#to identify, that this is really a hotfolder-property file");
			prs.println("#");
			prs.println("#------------ Hotfolder settings: (do not forget to have the final File.spearator (\\) !) ------------");
			// The name and ResultFolder lines are left out when null; a missing ResultFolder line
			// leaves fset.ResultFolder unset when reading.
			if (getName()!=null)
				prs.println("name="+getName()+"\t# The name of this hotfolder (any string) ");
			prs.println("hotfolder="+this.getHotfolderPath()+"\t# from here we load the images");
			prs.println("WorkingDir="+jobO.getCustomPath()+"\t# have one dir per hotfolder (do not mix !)");
			if (jobO.getResultDir()!=null)
				prs.println("ResultFolder="+jobO.getResultDir()+"\t# The result directory for merged files");
				
			prs.println("filetype="+filetype+"\t\t# What kind of files to load");
			prs.println("stablecount="+STABLE+"\t\t# how may times this file has to be stable until we load it");
			// The CDIMode line is only informational: loadHotfolderProperty recomputes CDI mode
			// from CdiType.
			prs.println("CDIMode="+jobO.getCDIMode()+"\t\t# If this is set, the job is been generated for a CDI, else something else (to be defined, now tif)");
			prs.println("FullAutomated="+jobO.getFullAutomated()+"\t# If set load, combine and send the plates.");
			prs.println("maxLoad="+jobO.getMaxLoad()+"\t\t# the number of images to load maximal at once into the merge");
			prs.println("TargetDir="+jobO.getTargetPath()+"\t# store the resulting job in this directory");
			prs.println("TargetHost="+jobO.getTargetHost()+"\t# send a plate to this CDI");
			prs.println("#");
			// The key is written as JobFinishTimeout; the loader matches keys without regard to
			// case, so it still reads it as jobFinishTimeout.
			prs.println("JobFinishTimeout="+jobFinishTimeout+"\t# [sec] time until a plate gets started anyway");
			prs.println("SeeAsFilledPercent="+seeAsFilledPercent+"\t# % filled until the plate gets started");
			prs.println("#");
			prs.println("#------------ Roller --------------------------------------------------------------------------------");
			prs.println("Circumference="+jobO.getCircumference()+"\t# Roller circumference");
			prs.println("#");
			prs.println("#------------- Now the plate data: ------------------------------------------------------------------");
			prs.println("Platename="+jobO.getPlateName()+"\t\t# use the default values of this plate-entry for power, speed");
			prs.println("Plateheight="+jobO.getPlateHeight()+"\t# Height of the Workspace");
			prs.println("Platewidth="+jobO.getPlateWidth()+"\t# Width of the Workspace");
			prs.println("StartgapCircumference="+jobO.plate_fgac+"\t# ");
			prs.println("StopgapCircumference="+jobO.plate_fgec+"\t# ");
			prs.println("StartgapAcross="+jobO.getPlate_fgaa()+"\t# ");
			prs.println("StopgapAcross="+jobO.plate_fgea+"\t# ");
			prs.println("Imagedistance="+jobO.getImageDistance()+"\t# Frame around the images");
			prs.println("AuxFrame_left="+jobO.getAux_left()+"\t# Auxillary frame, left");
			prs.println("AuxFrame_right="+jobO.aux_right+"\t# Auxillary frame, right");
			prs.println("AuxFrame_top="+jobO.aux_top+"\t# Auxillary frame, top");
			prs.println("AuxFrame_bottom="+jobO.aux_bottom+"\t# Auxillary frame, bottom");
			prs.println("CropMarks="+jobO.CropMarks+"\t\t# if true, use cropmarks in frame");
			prs.println("fillAcross="+jobO.getFillAcross()+"\t\t# if true, fill across dir first, else circ.");
			prs.println("CleanUp="+jobO.cleanUp+"\t\t# if true, delete source files after job was send");
			prs.println("removePositioned="+jobO.getRemovePositioned()+"\t# if true, remove positioned images off the merger.");
			prs.println("suppressRoller="+jobO.getSuppressRoller()+"\t\t# If true, start without the roller Window open");
			prs.println("renameFlag="+jobO.getRenameFlag()+"\t\t# If true allow result-file-renaming");
			prs.close();
			return true;
		}catch (Exception e) {
			System.out.println("saveHotfolderProperty: "+e);
			return false;
		}
	}
	
	
	/**
	 * Runs the checks in order, and the first failure sets error and returns false. Some values
	 * are corrected in place instead of rejected: stable count below 0 becomes 2, maxLoad of 0 or
	 * less becomes 20, and a fill level of 100 or more becomes 98. For example, plate height 1250
	 * with circumference 1200 fails at the height-versus-circumference check.
	 */
	public boolean checkIfValuesMakeSense(FixedSet fs) {
		error="";
		System.out.println("AutoLoad.checkIfValuesMakeSense() ");
		if (fs.plate_h<=0){
			error="Plate height is wrong ! h="+fs.plate_h;
			return false;
		}
		if (fs.plate_w<=0){
			error="Plate width is wrong !  w="+fs.plate_w;
			return false;
		}
		if (fs.plate_h> fs.Circumference ){
			error="The plate-height is larger than the circumference : plate="+fs.plate_h+" circ="+fs.Circumference;
			return false;
		}
		// Each gap must lie in [0, size) of its direction: circumference gaps against plate
		// height, across gaps against plate width.
		if (fs.plate_fgac<0 || fs.plate_fgac >= fs.plate_h){
			error="Circumference start-gap is invalid ! gap="+fs.plate_fgac;
			return false;
		}
		if (fs.plate_fgec<0 || fs.plate_fgec >= fs.plate_h){
			error="Circumference stop-gap is invalid ! gap="+fs.plate_fgec;
			return false;
		}
		if (fs.plate_fgaa<0 || fs.plate_fgaa >= fs.plate_w){
			error="Across start-gap is invalid ! gap="+fs.plate_fgaa;
			return false;
		}
		if (fs.plate_fgea<0  || fs.plate_fgea >= fs.plate_w){
			error="Across stop-gap is invalid ! gap="+fs.plate_fgea;
			return false;
		}
		if (fs.Circumference< fs.plate_h || fs.Circumference<0){
			error=" Circumference is invalid ! circumference="+fs.Circumference;
			return false;
		}
		if (fs.img_dist<0){
			error=" Image-distance is invalid! img_dist="+fs.img_dist;
			return false;
		}
		if (fs.STABLE<0)
			fs.STABLE=2;	
		if (Converter.isValidImage(fs.filetype)==false){
			error="Unknown file-extension="+fs.filetype;
			return false;
		}
		if (fs.hotfolder==null || fs.hotfolder.length()<2){
			error="No Hotfolder directory defined !";
			return false;
		}
		if (fs.WorkingDir==null){
			error="You have to define a Working-Directory for the hotfolder!";
			return false;
		}
		// Only the working directory is tested for existence here; the hotfolder only needs at
		// least two characters.
		File fdes=new File(fs.WorkingDir);
		if (fdes.exists()==false){
			error="This Working-Directory directory does not exist:"+fs.WorkingDir;
			return false;
		}
		if (fs.WorkingDir.equals(fs.hotfolder)){
			error="Working directory and Hotfolder-Path are identical !";
			return false;
		}
		if (fs.maxLoad<=0)
			fs.maxLoad=20;
		// Half-automated sets stop here; the fill, timeout and target rules below apply only to
		// full automation.
		if (fs.FullAutomated==false)
			return true;
		// all the values for full automated
		if (fs.seeAsFilledPercent<=0.0){
			error="Plate-fill-level is set wrong ! seeAsFilledPercent="+fs.seeAsFilledPercent;
			return false;
		}
		if (fs.seeAsFilledPercent>=100){
			fs.seeAsFilledPercent=98;
		}
		if (fs.jobFinishTimeout<=0){
			error="Timeout until a job will be started is invalid:"+fs.jobFinishTimeout;
			return false;
		}
		// Full automation needs somewhere to send the result: a target host or directory in CDI
		// mode, and always a directory outside CDI mode, distinct from the working and hotfolder
		// paths.
		if (fs.CDIMode && fs.plate_name==null){
			error="When in CDI-plate mode you need to define a plate-name !";
			return false;
		}
		if (fs.TargetDir==null && fs.TargetHost==null){
			error="You have to define either a target-host or a target-directory !";
			return false;
		}
		if (!fs.CDIMode && fs.TargetDir==null){
			error="When not in CDI-Plate mode, you have to define a target-path !";
			return false;
		}	
		if (fs.WorkingDir.equals(fs.TargetDir)){
			error="Working directory and Target-Path are identical !";
			return false;
		}
		if (fs.TargetDir!=null && fs.TargetDir.equals(fs.hotfolder)){
			error="Target-Path and Hotfolder-Path are identical !";
			return false;
		}
		// On success error holds unknown instead of an empty message.
		error="unknown";
		return true;
	}

	public FixedSet getFixedSet() {
		return fset;
	}
	
	public static Par checkScanOrientation(Par p, String sFile, Properties dProp){
		// Overwrites the orientation on p and returns the same object so the call can be chained.
		p.setScanOrientation(getScanOrientation(sFile, dProp));
		return p;
	}
	 
	public static boolean getScanOrientation(String sFile,Properties dProp){
		boolean scanO=false;
		// The result is true only for tif files when CdiType is 4, the non-CDI case; the
		// non-short-circuit & always calls isImageType.
		if (dProp.CdiType==4 & Converter.isImageType(sFile, ".tif")){
			scanO=true;
		}else {
			scanO=false;
		}
		return scanO;
	}
		
	public static JobObject checkMixMode(JobObject jobO){
		// Only positioned images count. For example, orientations true, then false give mix 1,
		// then 0 ≠ 1, so r_mode becomes MIXMODE. If all agree, or none are positioned, r_mode is
		// 0.
		int r_mode=0;
		int mix=-1;
		for (int i=0; i< jobO.NumberOfImages; i++){
			if (jobO.p[i].gi.isPositioned()){
				int tmpi=jobO.p[i].getScanOrientation() ? 1 : 0;
				if (mix==-1)
					mix=tmpi;
				if (mix!=tmpi){
					r_mode=AutoLoad.MIXMODE;
					break;
				}
			}
		}
		jobO.r_mode=r_mode;
		return jobO;
	}
}

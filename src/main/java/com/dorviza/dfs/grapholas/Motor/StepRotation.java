/*
 * Builds and queues a beam-rotation test job. doWork copies the template image from the
 * installation's lib folder into the user data directory, createImages makes one labelled copy and
 * one Par per step, and addRotationJob gives each Par a rotV value, saves the set as a .par job
 * and sends it to the server by URL. isPossible creates errorInfo, so it must run before a failing
 * finishWork reads it. Every generated file is recorded in md.tempFiles for removeLocalJob, and
 * after() later reports the chosen step's rotation together with the beam count kept in
 * md.stepRotBC.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.CalcObject;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Gui.io.ExposeParameter;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PowerElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;


public class StepRotation implements ProgressInterface {
MotorDialog md=null;
/**
 * Job that supplies the plate, circumference, speed and laser power copied into every step.
 */
Jobs.Job j;
/**
 * Null until isPossible runs; its first entry is a heading message, followed by one message per
 * failed check.
 */
public Vector<String> errorInfo=null;

ProgressWork sw;

double totalLength;
FocusWindow fw;
// beam rotation value used for each exposed step
static double[] rotV = {-50.0, -25.0, 0.0, 25.0, 50.0};
static public String jobName="StepRotation";

/**
 * addRotationJob reads rotV[n] for each step, so the step count is bounded by rotV's five entries.
 */
public int STEPS;

public static final String ROTATIONFILE="BeamRotation.len";
public static final String ROTVALPARNAME="BEAMROTATION.G";


public StepRotation(MotorDialog md, Jobs.Job j) {
	this.md=md;
	this.j=j;
	this.STEPS=md.mProps.bRotateSteps;
	}




/**
 * Returns false when the configured host resolves to another address than this machine (unless
 * this machine reports loopback), when UiData is unset or when there is no job; the host check
 * adds no message, and lookup failures leave ok unchanged.
 */
public boolean isPossible() {
	boolean ok=true;
	errorInfo=new Vector<String>();
	errorInfo.addElement(md.evo.blang.getMessage(669));


     try {
        InetAddress addr= InetAddress.getLocalHost();
        InetAddress myaddr=InetAddress.getByName(md.mProps.Host);
        String ipAdr=addr.getHostAddress();
        String local=myaddr.getHostAddress();
        if(!ipAdr.equalsIgnoreCase(local) && !ipAdr.equalsIgnoreCase("127.0.0.1")) ok=false;
        } catch(Exception e) {}

 if(md.evo.UiData==null) {ok=false; errorInfo.addElement(md.evo.blang.getMessage(673));}


 if(j==null) {ok=false; errorInfo.addElement(md.evo.blang.getMessage(676));}
 return ok;
 }

public void doStart() {
	// Progress display with a single bar running from 0 to 100.
	sw=new ProgressWork(md,this,md.evo.glf,1);
	sw.init(false,0,100,md.evo.blang.getText(592),md.evo.blang.getText(419),null);
	try{
		sw.startWork();
		} catch(Exception ex) {System.out.println("Failed !");}
	}




/**
 * Written by doWork and read by finishWork. If the template copy fails, doWork sets ok to false
 * and returns early.
 */
boolean ok=true;

public void doWork() {

// Appends a trailing separator so the plain string concatenations below form valid paths.
if (!md.evo.GrapholasTop.endsWith(File.separator)) md.evo.GrapholasTop+=File.separator;
String zerotop=md.evo.GrapholasTop+"lib"+File.separator;
String lenfile=ROTATIONFILE;
String targetDir=md.evo.UiData;
// The copy result is judged by whether the target file exists afterwards, not by a return value.
Converter.copyFile(zerotop+lenfile, targetDir+lenfile);
File fdes=new File(targetDir+lenfile);
if(!fdes.exists()) {System.out.println("error copying file " + zerotop+lenfile); ok=false; return;}

// Starts a fresh temp list; the copied template goes in first, so removeLocalJob deletes it along
// with the labelled images.
md.tempFiles=new Vector<String>();
md.tempFiles.addElement(targetDir+lenfile);
				ok=addRotationJob(targetDir+lenfile);
}




public void finishWork() {
	sw=null;
	if(!ok) {
	String txt[]=new String[errorInfo.size()];
	errorInfo.copyInto(txt);
	md.Alarm(txt,Alarmbox.ALARM,null);
	}

}
public void doAbort() {}
public void updateWork(int v) {if(sw!=null) sw.setValue(v);}
public void selectSecondBar(String note) {
    if(sw!=null) {
	sw.setSelectedBar(1,note);
	}
}
public void resetSecondBar() {
    if(sw!=null) {
	sw.resetBar(1);
	sw.setSelectedBar(0);
	}
}




/**
 * Renders the label " n" and bitblts it below the image into a new file base_n.ext in the same
 * folder, e.g. step 3 of BeamRotation.len gives BeamRotation_3.len. Returns only the new file name
 * on success, but the unchanged full input path on any failure, which is how createImages detects
 * failure.
 */
private String modifyFile(String actualFile,int actual,double hres, DBox imageBounds,int yrep,double yHeight,boolean hasJobInfo)
    {
    String sPath=Converter.getPath(actualFile);
    String sFile=Converter.getFileName(actualFile);
    String sBase=Converter.getBaseName(sFile);
    String ext=Converter.getFileType(sFile);
    String name=sBase+"_"+actual+ext;

	String ll=" "+actual;
	String labelfile=doLabel(ll,sPath,hres);
if (labelfile==null) return actualFile;

 double fieldHeight=12.0;
    String command = "bitblt";
	String param=" ";

	param = param + "offset=0.0:0.0 " + actualFile + " ";
	// the label is placed below the image
	double xoffset=0.0;
	// The label sits one 12-unit field below the image height, e.g. a height of 100 gives 112.
	double yoffset=yHeight+fieldHeight;
	// With job info present the label moves down to the image's y position when that is larger;
	// createImages always passes false.
	if(hasJobInfo && imageBounds.getY().doubleValue()>yoffset) yoffset=imageBounds.getY().doubleValue();
	param = param + "offset=" + xoffset + ":" + yoffset + " color=invert " + labelfile + " ";
	// The output path follows the "==" marker, after the two offset/file inputs.
	param = param + " == bg=255 " + sPath + name;

    String rt = new NilsC(null).cscj(command,param);
    // The temporary label file is deleted on both the failure and the success path.
    if (rt.startsWith("!")) {System.out.println(" Unable to create the modified mother"); File fdes = new File(labelfile); fdes.delete();  return actualFile;}
    md.tempFiles.add(sPath+name);
    File fdes = new File(labelfile); fdes.delete();
    return name;
    }


/**
 * Initialises the merge font at the given resolution, writes the upper-case text through it, then
 * converts that output into a len file in path. Returns null if either font step fails.
 */
public String doLabel(String text,String path,double hres)
	{
	String labelfile=null;
			boolean upperCase=true;
			int fontindex=0;
			if(!md.evo.getMergeFont().initialiseFont(hres,fontindex,-1)) return null;
				String error="";
				if(!md.evo.getMergeFont().convertText(text,path,upperCase))
						 {System.out.println("doLabel: Can not generate the Label-lenfile" + md.evo.getMergeFont().getOutFile()); return null;}
				labelfile=CombineImages.convertTextToLen(md.evo,error,md.evo.getMergeFont().getOutFile(),Orientation.TOP, path,upperCase);
			return labelfile;
	}



/**
 * Reads the template header once, then for each step builds a labelled copy and a Par from that
 * copy's header. Returns null, after an alarm where a header is unreadable, on the first failing
 * step.
 */
public Par[] createImages( String lenfile)	{
String path="";
String file=lenfile;
int i=lenfile.lastIndexOf(File.separator);
// Requiring i>0 means a path whose only separator is the first character stays whole as the file
// name.
if (i>0) {file =lenfile.substring(i+1,lenfile.length()); path=lenfile.substring(0,i+1); }
System.out.println("StepRotation.createJob() lenfile="+lenfile+" path="+path+" file="+file);
LenHead lh=new LenHead(lenfile,null);
if (lh.getError()) {
	System.out.println("StepRotation.createJob(): Can not read headder from "+lenfile);
		String txt[]=new String[2];
		txt[0]=md.evo.blang.getMessage(227)+" "+lenfile;
		md.Alarm(txt,Alarmbox.MESSAGE,null);
		return null;
		}
Par[] p=new Par[STEPS];


DBox imageBounds=new DBox(0,0,lh.getXsize(),lh.getYsize());
for(int n=0;n<STEPS;n++) {
	String image=modifyFile(lenfile, n+1, lh.getAdvance(),  imageBounds, 1,  lh.getYsize(),false);
	if (image ==null || image.equals(lenfile)) return null;
	LenHead lhc=new LenHead(path+image,null);
	if (lhc.getError()) {
		System.out.println("StepRotation.createJob(): Can not read headder from "+path+image);
		String txt[]=new String[2];
		txt[0]=md.evo.blang.getMessage(227)+" "+path+image;
		md.Alarm(txt,Alarmbox.MESSAGE,null);
		return null;
		}


	p[n]=new Par();
	p[n].Pdefault();
	p[n].setIPath(path);
	p[n].setImages(image);
		p[n].gi.setUnclippedImageDimension(lhc.getXsize(),lhc.getYsize());
		// Horizontal resolution is the header advance; vertical is the reciprocal of yres.
		p[n].gi.setImageRes(lh.getAdvance(),1.0/lh.getYres());
		p[n].advance=lh.getAdvance();
		// Preset runs after the image settings; the job's circumference, speed and power are
		// applied afterwards.
		p[n].Preset();
		System.out.println("this.j.plate_type="+j.getPlateType());
		p[n].setCircumference(j.getCircumference());
		p[n].setSpeed(j.getRealSpeed());
		p[n].setLaserPower(j.getRealPower());
		p[n].setColorTrans("normal");

	}

return p;
}


/**
 * Yields -1 for non-flat jobs. For flat jobs it starts from cuvbeams and replaces it with a lookup
 * by resolution when the per-resolution table has entries.
 */
private int selectUsedBeam(EnvironmentObject evo,double xres,int maxBeams,boolean isFTJob)
{
double min_res_x = xres;
int usedBeam=-1;
		if(isFTJob) {
			usedBeam=evo.cuvbeams;
			if(evo.flatBeamsPerResolution!=null && evo.flatBeamsPerResolution.size()>0) {
			usedBeam=ExposeParameter.selectFlatBeamsByRes(evo.flatBeamsPerResolution,min_res_x,usedBeam,evo);
				}
			}
return usedBeam;
}





/**
 * Returns false if images, power element or save fail, or when netPath is null and nothing is
 * sent; otherwise true.
 */
public boolean addRotationJob(String lenfile) {
// Null means label or header creation failed; messages were already shown there.
Par[] p=createImages(lenfile);
if (p==null) return false;

JobObject jobO=new JobObject(md.evo.dProp.getMaxImages());
AutoLoad hot=new AutoLoad(md.evo.dProp.getMaxImages(),md.evo);
hot.createDefaultObject(null,md.evo.def,md.evo.dProp,null,null);
		  double xpos=0.0;
          double gap=2;

	for (int n=0;n<p.length;n++) {
		  // With five steps the images get -50, -25, 0, 25 and 50.
		  p[n].rotVal=rotV[n];
		  // xpos is reset after every image, so every step starts at x 0 and the same start
		  // position.
		  p[n].gi.setPosition(xpos,md.mdef.sr_u_start);
          p[n].setYStop(md.mdef.sr_u_start+p[n].gi.getClipHeight());
		  p[n].gi.setPositioned(true);
          jobO.setParAtIndex(p[n],n);
		  p[n].gi.setImageDistance(gap,false,1);
          xpos=0.0;
		  }
		  jobO.setNumberOfImage(p.length);


HandlePar job=new HandlePar(md.uda,md,md.evo);
PlateElement tmp = new PlateElement();
tmp.type=j.getPlateType();
jobO.setPlate_type(tmp);
PlateElement pe=md.evo.plates.elementAt(j.getPlateName());
int p_type=pe.getType();
// A plate of type 1 on a closed circumference is sent as plate type 6.
if (p_type==1 && j.getClosedCirc()) {
tmp.type=6;
jobO.setPlate_type(tmp);
}
jobO.setPlateName(j.getPlateName());

DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
// The circumference comes from the current drum entry, not from the job.
jobO.setCircumference(de.getCircumference());
jobO.drumName = de.getName();
jobO.drumType = de.getDrumType();

jobO.orig_pwr = j.getPower();
jobO.orig_rpm = j.getSpeed();

String name="StepRotation";
System.out.println("jobO.plate_type="+jobO.getPlate_type());
  // "StepRotation" has no dot, so this yields "StepRotation.par".
  int i=name.lastIndexOf(".");
  if (i>0) name=name.substring(0,i);
  name=name+".par";
  String bname    =  name;
 double min_res_x    =  jobO.p[0].getHorRes();
 	// Reciprocal scaled by 25.4, e.g. a horizontal resolution of 0.01 gives 2540.
 	double dpires=25.4/min_res_x;
	String tablename=md.evo.getBeamtableNameByRes(dpires);
	j.beamtable=tablename;
	Quality.Beamset bs=null;
	if(md.enableBeamSelection|true) {
		String beamtable= j.getBeamtable();
		int beamconfig[]=md.quality.getAllPossibleSimpleBeams(md.maxBeams,beamtable);
		// Takes the last entry of the possible beam list.
		int beam=beamconfig[beamconfig.length-1];
		bs=md.quality.getSimpleBeam(beam,md.maxBeams,beamtable);
	}


	System.out.println("StepRotation: md.enableBeamSelection="+md.enableBeamSelection+" bs="+bs);


HandlePar.SaveParams sap=job.makeSaveParams();



  boolean isFTJob = false;
  jobO.plane = 1;
  boolean ft = true;
  boolean rt = false;
  boolean jft = false;
  // plane is set to 1 just above, so isFTJob is true and the flat beam table is used.
  if (jobO.plane < 0) isFTJob = ft && !rt && !jft;
  else isFTJob = jobO.plane == 1;
  int usedBeam = selectUsedBeam(md.evo, min_res_x, md.maxBeams, isFTJob);
  // flat jobs take their beam from the flat beam table
  if (!isFTJob) sap.bs = md.evo.quality.getSimpleBeam(usedBeam, md.evo.OptikCode, tablename);
  else sap.bs = md.evo.quality.getSimpleBeam(usedBeam, md.evo.OptikCode, GetSystemPath.FLATBEAMTABLE);
  sap.setRadiusOffset(md.radiusOffset);
  sap.secuflex = false;
  sap.suppressUv = true;
  sap.cdi = false;
  sap.rawPar = false;

		  sap.revertOutput=md.revertOutput;
          sap.serverRunsLocal = true;

		  boolean disable_uv = md.mOh.hasUV || md.mOh.hasRLanUV;

		  boolean disable_beuv = md.mOh.hasUV || md.mOh.hasRLanUV;

  sap.tpl=false;
  sap.add=false;
  sap.last=true;
  sap.enableFilm=md.enableFilm;
	boolean cl=false;
	if (de!=null) cl=de.isClamp();
 sap.clamp=cl;
 sap.useBeamSelectionProtokoll=true;
 sap.selected=0;
 sap.disableUV=disable_uv;
 sap.disableUV=disable_beuv;

 sap.laserOnCol=md.laserOnCol;
 sap.machineType=md.evo.machineType;

 sap.partialPlateRpm=md.partialPlateRpm;
 sap.singeTabBeam=md.singeTabBeam;
 sap.productivityBeam=md.productivityBeam;
 sap.user=md.evo.User;
 sap.Reversion=VersionInfo.getMajorVerString();


  sap.sDir=p[0].getIPath();
  sap.sFile=name;
  sap.snap =md.evo.dProp.getSnapThreshold();
 sap.maxRpm=-1;
 sap.powerValues = null;

	// These fixed values replace the md values assigned to sap above.
	int singletabbeam=8;
	int productivityBeam=0;
	sap.singeTabBeam=singletabbeam;
	sap.productivityBeam=productivityBeam;
	boolean dummy=false;
	ExposeParameter ep= new ExposeParameter(md.evo,dummy);
	boolean isFlat = jobO.plane>0;
	// Chooses the power element by the beam set's advance beams and flatness; without one the job
	// cannot be saved.
	PowerElement poe=ep.findPowerElement(sap.bs.adv_beams ,isFlat ,md.evo.pow,md.evo.ppow);
  if(poe==null) {
	String txt[]=new String[3];
	txt[0]=md.evo.blang.getMessage(770);
	md.Alarm(txt,Alarmbox.ALARM,null);
	return false;
  }
  // The maximum beam count is also kept in md.stepRotBC, which after() sends with the chosen
  // rotation.
  int bc=poe.maxBeam;
	sap.bRotMaxBeam=bc;
	md.stepRotBC=bc;
    CalcObject co=new CalcObject();
	
	co.batch=-1;
	
    
    	// saveJob returns the saved file name, which replaces name and is sent below; null aborts
    	// with the intended path shown.
    	if((name=job.saveJob(md.evo.ps,md.evo.drives,jobO,sap,co))==null)
			{
			String txt[]=new String[3];
			txt[0]=md.evo.blang.getMessage(178);
			txt[1]=p[0].getIPath()+bname;
			md.Alarm(txt,Alarmbox.ALARM,null);
			 return false;
			}





				String netPath = "";
				boolean serverRunsLocal = true;
String serverHostID=md.mProps.ServerID;
String imgPath=p[0].getIPath();
String f=name;

// The server counts as local only when its ID is the loopback address, which decides between the
// local and the remote network path.
if (!serverHostID.equals("127.0.0.1")) serverRunsLocal = false;

	if (serverRunsLocal) netPath=(new NetTbl()).getNetPath(md.evo.drives,imgPath);
	else		netPath=(new NetTbl()).getRemotePath(md.evo.drives,imgPath,false);

	md.log.writeLog("MicroCellFocusJob.createJob(): noPath="+md.evo.dProp.getNoPath()+" netPath="+netPath);


	if(netPath!=null ) {

	md.sendInfo(Gravd_Commands.CMD_SETNAME," NAME="+md.evo.User+".ZERO");


	if(f.endsWith(".par")) {
        String uString =null;
		 try{
          URL ur=new URL(netPath+f);
		  // The URL form carries pri=9 and mode=6; the fallback for a malformed URL sends the
		  // plain path with pri=9 only.
		  uString=ur.toExternalForm()+ " pri=9"+" mode="+6;
		   } catch(MalformedURLException e) {
			   uString=netPath+f+" pri=9";
			   md.log.writeLog("StepRotation.createJob(): "+e+", use "+uString);
			   }
		md.log.writeLog("StepRotation.createJob() send cmd_add mit :"+uString);
		md.rotJobWasSend=true;
		// With the 5.0 protocol the argument must be prefixed with URL=.
		if (md.evo.is50Protocoll) uString= "URL="+uString;
		md.sendInfo(Gravd_Commands.CMD_ADD," "+uString);
		md.log.writeLog("createJob() job :"+"netPath="+netPath+", file="+f+" eingereiht, using URL="+uString );
		}
	else  {
		String[] txt=new String[2];
		txt[0]=md.evo.blang.getMessage(60);
		md.Alarm(txt,Alarmbox.ALARM,null);
		}


}

// True whenever a network path was found, even if the saved name did not end in .par and only an
// alarm was shown.
return netPath!=null;
}




/**
 * Deletes every recorded temp file and clears the list; a null list does nothing.
 */
public static void removeLocalJob(MotorDialog md)
	{
	if(md.tempFiles!=null) {
		for(int n=0;n<md.tempFiles.size();n++)
			{File f= new File(md.tempFiles.elementAt(n)); f.delete(); }
			md.tempFiles=null;
			}
	}



/**
 * bestTrack indexes rotV; an out-of-range index is caught and sends 0.0. E.g. bestTrack 3 with
 * stepRotBC 8 sends value=25.0/8.
 */
public static void after(MotorDialog md,int bestTrack)
	{
	double val=0.0;
	try {
		val= rotV[bestTrack];
	} catch (Exception e) {}
	System.out.println("StepRotation.after() val="+val+" beamcount="+md.stepRotBC);
	String tmp  =val+"/"+md.stepRotBC;
	md.sendInfo(Gravd_Commands.CMD_SETRCVALUE," name=BEAMROTATION value="+ tmp  );
}



}

/*
 * Builds the input models for a motor dialog's search form from the first job in md.model.jobs,
 * renders a reference image with a bitblt command, and queues a one-image job made from that image
 * to the server. The mode value (0, 1 or 2) chooses the title, the labels, which fields are
 * editable, the image recipe and which dialog flag is raised. A caller builds the model, then
 * calls createImageFile, whose returned path feeds createJob. createImageFile stores the drum
 * entry in dre, which createUa0ImageFile and createJob both read. Each step that raises an alarm
 * and gives up also sets error.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.CalcObject;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ZeroSearchModel
{
/**
 * Indices into dm; MAX is its length. The other constant groups index bm, tm and tim, with bMax,
 * dMAX and tMax as their lengths.
 */
public final int      CIRCUMFERENCE=0;
public final int      OFFSET=1;
public final int      START=2;
public final int      STOP=3;
public final int      MAX=4;

public final int      OK=0;
public final int      CANCEL=1;
public final int      bMax=2;

public final int      SPEED=0;
public final int      POWER=1;
public final int      dMAX=2;

public final int      JOBNAME=0;
public final int      PLATENAME=1;
public final int      tMax=2;

/**
 * Filled by the constructor; left null when it stops early for a FlatTop job in mode 1.
 */
public StateModel[]      bm;
public TextInputModel[]  tim;
public DimensionModel[]  dm;
public DoubleValModel[]  tm;

public EnvironmentObject evo;
public MotorDialog md;
public boolean enabled=true;
/**
 * Set to true by every step in this class that shows an alarm and aborts.
 */
public boolean error=false;
public boolean ignoreEvents=false;
/**
 * Local path of the first local drive, set by the image methods and used as the output file
 * prefix.
 */
String      CustomPath;
Jobs.Job    j;
public DrumEntry dre;
public int mode=0;
public String title;


 /**
  * Builds the four model arrays from the job's values. Circumference, power, speed and both names
  * are shown read-only, while offset, start and stop take input.
  */
 public ZeroSearchModel(MotorDialog md, int mode)
 {
  double		rulermax=40.0;

  this.evo=md.evo;
  this.mode=mode;

  if (mode==0) title=evo.blang.getText(660); else title=evo.blang.getText(659);

  this.md=md;

  // Only the first job is used, both here and in createJob.
  j=md.model.jobs.firstElement();

  boolean flat=false;

  // A null beam table counts as not FlatTop.
  if (j.beamtable!=null) flat=j.beamtable.equalsIgnoreCase("FlatTop");

  // In mode 1, a FlatTop job alarms and returns before any model array exists.
  if ( (mode==1) && flat)
  {
   String txt[]=new String[2];
   txt[0]="Ua0 search is not possible with FlatTop jobs!";
   md.Alarm(txt, Alarmbox.MESSAGE, null);
   error=true;
   return;
  }

  tim=new TextInputModel[tMax];

  int index=JOBNAME;

  // Keeps the text after the last slash. For example, "file:/d/jobs/a.par" gives "a.par" before
  // the base name is taken. Without a slash, the whole URL is kept.
  String tmp=j.getUrl();
  int n=tmp.lastIndexOf("/");
  if (n>=0) tmp=tmp.substring(n+1, tmp.length());

  tim[index]=new TextInputModel(Converter.getBaseName(tmp), evo.blang.getText(385), null);
  tim[index].setEditable(false);

  /*********  DIMENSIONS ************/
  dm=new DimensionModel[MAX];

  boolean unit=evo.def.unit.equalsIgnoreCase("mm");

  index=CIRCUMFERENCE; dm[index]=new DimensionModel(j.getCircumference(), 0.0, evo.maxCirc, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(57), evo.def.unit);
  dm[index].setToolTipText(evo.blang.getHelp(40));
  dm[index].setEditable(false);

  // The offset starts at the dialog's shiftOffset and may range over plus or minus one
  // circumference.
  index=OFFSET; dm[index]=new DimensionModel(md.mdef.shiftOffset, -j.getCircumference(), j.getCircumference(), unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(69), evo.def.unit);
  dm[index].setToolTipText(evo.blang.getHelp(39));

  index=START;
  String text;
  // Modes 1 and 2 share one pair of start/stop labels, and mode 0 uses another.
  text=(((this.mode==1)|(mode==2))) ? evo.blang.getText(103): evo.blang.getText(76);

  dm[index]=new DimensionModel(0.0, 0.0, rulermax, unit, evo.def.Displaydigits, evo.def.Post, text, evo.def.unit);
  dm[index].setToolTipText(evo.blang.getHelp(336));

  index=STOP;
  text=(((this.mode==1)|(mode==2))) ? evo.blang.getText(102) : evo.blang.getText(77);
  System.out.println("mode="+mode+" text="+text);

  // STOP ranges from -40 to 40 in modes 1 and 2, but only from -40 to 0 in mode 0. START always
  // ranges from 0 to 40.
  double max=(((this.mode==1)|(mode==2))) ? rulermax : 0.0;
  dm[index]=new DimensionModel(0.0, -rulermax, max, unit, evo.def.Displaydigits, evo.def.Post, text, evo.def.unit);
  dm[index].setToolTipText(evo.blang.getHelp(337));

  /*********  DOUBLE ************/
  tm=new DoubleValModel[dMAX];

  index=POWER;     tm[index]=new DoubleValModel(j.getPower(), 0.001, evo.maxPower, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(188), evo.blang.getText(189));
		  tm[index].setToolTipText(evo.blang.getHelp(112));
                  tm[index].setEditable(false);

  index=SPEED;     tm[index]=new DoubleValModel(j.getSpeed(), 0.0, evo.getMachineMaxRpm(0), evo.def.Displaydigits, evo.def.Post, evo.blang.getText(60), evo.blang.getText(62));
		  tm[index].setToolTipText(evo.blang.getHelp(42));
                  tm[index].setEditable(false);

  /*******   STRINGS ************/
  index=PLATENAME;  tim[index]=new TextInputModel(j.getPlateName(), evo.blang.getText(150), null);
                    tim[index].setEditable(false);

  /*****  Booleans ************/
  bm=new StateModel[bMax];
  index=OK;         bm[index]=new StateModel(false, evo.blang.getText(18));
                    bm[index].setToolTipText(evo.blang.getHelp(25));

  index=CANCEL;     bm[index]=new StateModel(false, evo.blang.getText(19));
		    bm[index].setToolTipText(evo.blang.getHelp(26));

	// Applies the mode-dependent enable states right after construction.
	setEnabled(true);
 }

 /**
  * Only the two buttons and the three editable dimensions report changes; the read-only models get
  * no listener.
  */
 public void addChangeListener(ValueChangeListener vcl)
 {
  bm[CANCEL].addChangeListener(vcl);
  bm[OK].addChangeListener(vcl);
  dm[STOP].addChangeListener(vcl);
  dm[START].addChangeListener(vcl);
  dm[OFFSET].addChangeListener(vcl);

 }

 /**
  * Pushes the current default unit into all four dimension models, for example after the user
  * switches between mm and another unit.
  */
 public void setUnitLabel()
 {
  boolean unit=evo.def.unit.equalsIgnoreCase("mm");
  for (int i=0;i<MAX;i++) dm[i].setNewUnit(unit, evo.def.unit);
 }

 /**
  * Refreshes the labels of speed, power and circumference only.
  */
 public void setStrings()
 {
  tm[SPEED].setLabelText(evo.blang.getText(60));
  tm[SPEED].fireEnableStateChanged(false);

  tm[POWER].setLabelText(evo.blang.getText(188));
  tm[POWER].fireEnableStateChanged(false);

  dm[CIRCUMFERENCE].setLabelText(evo.blang.getText(57));
  dm[CIRCUMFERENCE].fireEnableStateChanged();

 }

 /**
  * Enabling depends only on mode. Modes 0 and 1 enable the info fields, OFFSET only in mode 0, and
  * START/STOP only in mode 2. For example, mode 2 disables the info fields but enables start and
  * stop.
  */
 public void enableChildren(boolean state)
 {
  int  index;
  boolean ena;

  ena=(mode<2);

  index=JOBNAME; tim[index].setEnabled(ena);
  index=CIRCUMFERENCE; dm[index].setEnabled(ena);
  index=PLATENAME; tim[index].setEnabled(ena);
  index=POWER; tm[index].setEnabled(ena);
  index=SPEED; tm[index].setEnabled(ena);

  index=OFFSET; dm[index].setEnabled((mode==0));
  index=START; dm[index].setEnabled((mode==2));
  index=STOP; dm[index].setEnabled((mode==2));
 }

 public void setEnabled(boolean st)
 {
  enabled=st;
  enableChildren(st);
 }

 /**
  * Converts the advance to dots per inch, so an advance of 0.0254 gives 1000 dpi. Returns the
  * output path, or null after an alarm.
  */
 public String createImageFile(double adv)
 {
  double dpi=25.4/adv;

  // Stored for createUa0ImageFile and createJob, so this must run before createJob.
  dre=md.evo.ps.getDrumElement(md.evo.drumId);

  // Mode 1 gets the Ua0 image; modes 0 and 2 get the two-scale image built below.
  if (mode==1) return createUa0ImageFile(adv);

  String zerotop=md.evo.GrapholasTop+File.separator+"lib"+File.separator;
  String zerofile=zerotop+"scale.len";
  LenHead lh=new LenHead(zerofile, null);

  // An unreadable header shows an alarm with the file path and returns null.
  if (lh.getError())
  {
    System.out.println("ZeroSearch.createImageFile): Can not read headder from "+zerofile);
    String txt[]=new String[2];
    txt[0]=md.evo.blang.getMessage(227)+" "+zerofile;
    md.Alarm(txt, Alarmbox.MESSAGE, null);
    error=true;
    return null;
  }

  double xsize=lh.getXsize();
  double ysize=lh.getYsize();

  String zerofile1=zerotop+"scale1.len";

  lh=new LenHead(zerofile1, null);

  if (lh.getError())
  {
    System.out.println("ZeroSearch.createImageFile): Can not read headder from "+zerofile1);
    String txt[]=new String[2];
    txt[0]=md.evo.blang.getMessage(227)+" "+zerofile1;
    md.Alarm(txt, Alarmbox.MESSAGE, null);
    error=true;
    return null;
  }

  double xsize1=lh.getXsize();
  double ysize1=lh.getYsize();

  // Output goes to the first local drive. If there is none, the else branch alarms and returns
  // null.
  NetTbl.Drive drive=(new NetTbl()).getFirstLocalDrive(md.evo.drives);

  if (drive!=null)
  {
    CustomPath=drive.getLocalPath();

    // If the two scales would overlap, both are cut to half the circumference minus 1. For
    // example, circumference 500 with heights 300 and 300 gives 249 each.
    if (ysize+ysize1>j.getCircumference())
    {
      ysize1=ysize=(j.getCircumference()/2.0)-1.0;
    }

    // A negative height falls back to half the circumference.
    if (ysize<0) ysize=j.getCircumference()/2.0;
    if (ysize1<0) ysize1=j.getCircumference()/2.0;
    // Places the second scale so it ends exactly at the circumference. With 500 and 249, it starts
    // at 251.
    double ypos=j.getCircumference()-ysize1;

    String outfile=CustomPath+"Zero"+"_esko_special"+GetSystemPath.getLenExtension(zerofile);
    // The first scale is clipped at the origin. The second is clipped, mirrored in Y and shifted
    // to ypos. After "==", both are merged into one type-2 len file at the computed dpi on both
    // axes.
    String bitcontrol="clip=0.0:0.0:"+xsize+":"+ysize+" "+zerofile+" clip=0.0:0.0:"+xsize1+":"+ysize1+" mirror=Y offset=0.0:"+ypos+" "+zerofile1+" == type=len:2 dpi="+dpi+":"+dpi+" "+outfile;

    String rt=null;

    NilsC bit=new NilsC(null);

    rt=bit.cscj("bitblt ", bitcontrol);

    // A result starting with "!" is treated as a failed bitblt.
    if (rt.startsWith("!"))
    {
     String[] txt=new String[2];
     txt[0]=txt[0]=md.evo.blang.getMessage(228)+" "+outfile;
     md.Alarm(txt, Alarmbox.ALARM, null);
     this.error=true;
     return null;
    }

    return outfile;
   }
   else
   {
    String[] txt=new String[2];
    txt[0]=md.evo.blang.getMessage(229);
    md.Alarm(txt, Alarmbox.MESSAGE, null);
    this.error=true;
    return null;
   }
 }

 /**
  * Draws ua0.len twice on a plate-high canvas. It reads dre, which createImageFile sets before
  * delegating here.
  */
 public String createUa0ImageFile(double adv)
 {
  double dpi=25.4/adv;

  String zerotop=md.evo.GrapholasTop+File.separator+"lib"+File.separator;
  String zerofile=zerotop+"ua0.len";
  LenHead lh=new LenHead(zerofile, null);

  if (lh.getError())
  {
    System.out.println("ZeroSearchModel.createImageFile): Can not read headder from "+zerofile);
    String txt[]=new String[2];
    txt[0]=md.evo.blang.getMessage(227)+" "+zerofile;
    md.Alarm(txt, Alarmbox.MESSAGE, null);
    error=true;
    return null;
  }

  double xsize=lh.getXsize();
  double ysize=lh.getYsize();

  NetTbl.Drive drive=(new NetTbl()).getFirstLocalDrive(md.evo.drives);

  if (drive!=null)
  {
    CustomPath=drive.getLocalPath();
    double yoff=20.0;

    double plateHeight=dre.getYsize();
    // The second copy ends yoff before the plate height. For example, height 400 and a 30-high
    // image give ypos 350, so the copy spans 350 to 380.
    double ypos=plateHeight-yoff-ysize;

    String outfile=CustomPath+"Zero"+"_esko_special"+GetSystemPath.getLenExtension(zerofile);

    // The canvas is half an advance shorter than the plate, with the width of the reference image.
    double height=plateHeight-adv/2.0;
    String bitcontrol="offset=0.0:"+yoff+" "+zerofile+" offset=0.0:"+ypos+" "+zerofile+" == offset=0.0:0.0 size="+xsize+":"+height+" type=len:2 dpi="+dpi+":"+dpi+" "+outfile;

    System.out.println("bitcontrol="+bitcontrol);

    String rt=null;

    NilsC bit=new NilsC(null);

    rt=bit.cscj("bitblt ", bitcontrol);
    if (rt.startsWith("!"))
    {
     String[] txt=new String[2];
     txt[0]=txt[0]=md.evo.blang.getMessage(228)+" "+outfile;
     md.Alarm(txt, Alarmbox.ALARM, null);
     this.error=true;
     return null;
    }

    return outfile;
  }
  else
  {
    String[] txt=new String[2];
    txt[0]=md.evo.blang.getMessage(229);
    md.Alarm(txt, Alarmbox.MESSAGE, null);
    this.error=true;
    return null;
  }
 }
 /**
  * Wraps the len image in a default parameter set with the job's circumference, speed, power and
  * advance. It saves that as a .par job and asks the server to add it. Returns true when a net
  * path for the image directory was found.
  */
 public boolean createJob(String lenfile)
 {
  String          name;
  String netPath;
  DrumEntry	  de;
  String file;
  String path="";
  int i;

  file=lenfile;
  // Splits off the directory with its trailing separator. For example, "D:\out\Zero.len" gives
  // path "D:\out\" and file "Zero.len". A separator at index 0 leaves path empty.
  i=lenfile.lastIndexOf(File.separator);

  if (i>0)
  {
   file=lenfile.substring(i+1, lenfile.length());
   path=lenfile.substring(0,i+1);
  }

  System.out.println("ZeroSearch.createJob() lenfile="+lenfile+" path="+path+" file="+file);

  LenHead lh=new LenHead(lenfile, null);

  if (lh.getError())
  {
    System.out.println("ZeroSearch.createJob(): Can not read headder from "+lenfile);
    String txt[]=new String[2];
    txt[0]=md.evo.blang.getMessage(227)+" "+lenfile;
    md.Alarm(txt, Alarmbox.MESSAGE, null);
    error=true;
    return false;
  }

  Par p=new Par();

  p.Pdefault();

  p.setIPath(path);
  p.setImages(file);
  // Image geometry and resolution come from the len header.
  p.gi.setUnclippedImageDimension(lh.getXsize(),lh.getYsize());
  p.gi.setIXRes(lh.getAdvance());
  p.gi.setIYRes(lh.getYres());

  p.Preset();

  System.out.println("this.j.plate_type="+this.j.getPlateType());

  p.setCircumference(j.getCircumference());
  p.setSpeed(j.getRealSpeed());
  p.setLaserPower(j.getRealPower());
  p.setColorTrans("normal");
  p.setResultingAdvance(j.getAdv());
  // Clamp correction is switched off only in mode 0.
  p.noClampCorr=(mode==0);

  // The default plate name is swapped for the job's plate name while saving. It is restored both
  // on save failure and at the end.
  String tmppl=md.evo.def.getNPlateName();
  md.evo.def.setNPlateName(j.getPlateName());

  HandlePar job=new HandlePar(md.uda, md, md.evo);

  JobObject jobO=new JobObject(md.evo.dProp.getMaxImages());
  AutoLoad hot=new AutoLoad(md.evo.dProp.getMaxImages(), md.evo);

  hot.createDefaultObject(null, md.evo.def, md.evo.dProp, null, null);

  jobO.setParAtIndex(p,0);
  jobO.setNumberOfImage(1);

  PlateElement tmp=new PlateElement();
  tmp.type=j.getPlateType();

  jobO.setPlate_type(tmp);

  // Ua0 search on closed circumference jobs uses plate type 6
  if ( (mode==1) && this.j.getClosedCirc() )
  {
   tmp.type=6;
   jobO.setPlate_type(tmp);
  }

  jobO.setPlateName(j.getPlateName());
  jobO.drumName=dre.getName();
  jobO.drumType=dre.getDrumType();

  /****************  Powervalues ***********************/
  jobO.orig_pwr=j.getPower();
  jobO.orig_rpm=j.getSpeed();
  /**********************************************/

  name=p.getImages();

  System.out.println("jobO.plate_type="+jobO.getPlate_type());

  // Replaces the extension with ".par", so "Zero.len" becomes "Zero.par". A name whose only dot is
  // at index 0 just gets ".par" appended.
  i=name.lastIndexOf(".");

  if (i>0) name=name.substring(0,i);

  name=name+".par";

  String bname=name;

  Quality.Beamset bs=null;

  // The condition is true regardless of enableBeamSelection, so the beam set is always taken from
  // the job's beam count and beam table.
  if (md.enableBeamSelection | true)
  {
    int beam;

    int beamconfig[];
    String beamtable=j.getBeamtable();
    beamconfig = md.quality.getAllPossibleSimpleBeams(md.maxBeams, beamtable);

    beam = beamconfig[beamconfig.length-1];
    beam=j.getBeams();

    bs=md.quality.getSimpleBeam(beam, md.maxBeams, beamtable);
    bs.tablename=beamtable;
  }

  System.out.println("ZEROSEARCH: md.enableBeamSelection="+md.enableBeamSelection+" bs="+bs);

  // UV is disabled when the machine has either UV variant.
  boolean disableUV=md.mOh.hasUV || md.mOh.hasRLanUV;
  boolean  disableBEUV = (md.mOh.hasUV || md.mOh.hasRLanUV);

  de=evo.ps.getDrumElement(evo.drumId);
  boolean cl=false;

  // Clamping is used only when the current drum entry is found and reports a clamp.
  if (de!=null) cl=de.isClamp();

  HandlePar.SaveParams sap = job.makeSaveParams();

  jobO.plane=j.plane;

  sap.setRadiusOffset(md.radiusOffset);

  sap.secuflex = false;
  sap.suppressUv = true;
  sap.cdi = false;
  sap.revertOutput = md.revertOutput;
  sap.serverRunsLocal = true;
  sap.tpl = false;
  sap.add = false;
  sap.last = true;
  sap.enableFilm = md.enableFilm;
  sap.clamp = cl;
  sap.useBeamSelectionProtokoll = true;
  sap.disableUV = disableUV;
  sap.disableBEUV = disableBEUV;
  sap.rawPar = true;
  sap.laserOnCol = md.laserOnCol;
  sap.selected = 0;
  sap.machineType = md.evo.machineType;
  sap.partialPlateRpm = md.partialPlateRpm;
  sap.singeTabBeam = md.singeTabBeam;
  sap.productivityBeam = md.productivityBeam;
  sap.user = md.evo.User;
  sap.Reversion = VersionInfo.getMajorVerString();
  sap.sDir = p.getIPath();
  sap.sFile = name;
  sap.snap = md.evo.dProp.getSnapThreshold();
  sap. maxRpm = -1.0;
  sap.powerValues = null;
  sap.bs = bs;

  CalcObject co = new CalcObject();
  co.batch = -1;

  // saveJob returns the saved file name. On null, this alarms with the intended path, restores the
  // plate name and returns false.
  if ( (name=job.saveJob(md.evo.ps, md.evo.drives, jobO, sap, co)) == null)
  {
   String txt[]=new String[3];
   txt[0]=md.evo.blang.getMessage(178);
   txt[1]=p.getIPath()+bname;
   md.Alarm(txt, Alarmbox.ALARM, null);
   md.evo.def.setNPlateName(tmppl);
   return false;
  }

  String f=name;
  netPath="";

  boolean serverRunsLocal = true;
  String serverHostID=md.mProps.ServerID;
  if (!serverHostID.equals("127.0.0.1")) serverRunsLocal=false;

  if (serverRunsLocal)
  {
    netPath=(new NetTbl()).getNetPath(md.evo.drives, p.getIPath());
  }
  else
  {
    netPath=(new NetTbl()).getRemotePath(md.evo.drives, p.getIPath(), false);
  }

  md.log.writeLog("ZeroSearch.createJob(): noPath=" + md.evo.dProp.getNoPath()+" netPath="+netPath);

  // When no net path is found, nothing is sent and the method returns false.
  if (netPath!=null)
  {
    // Names the queue entry after the user, then adds the job.
    md.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME="+md.evo.User+".ZERO");

    if (f.endsWith(".par"))
    {
     String uString=null;
     // A well-formed URL is sent with mode=1. If parsing fails, the raw path is sent with pri=9
     // instead.
     try
     {
      URL ur=new URL(netPath+f);
      uString=ur.toExternalForm()+" mode="+1;
     }
     catch (MalformedURLException e)
     {
      uString=netPath+f+" pri=9";
      md.log.writeLog("ZeroSearch.createJob(): "+e+", use "+uString);
     }

     md.log.writeLog("ZeroSearch.createJob() send cmd_add mit :"+uString);

     // Raises the dialog flag for the running search before the add command; mode 2 raises neither
     // flag.
     if (mode==0) md.doZero=true; else if (mode==1) md.doUA0=true;

     // The protocol-50 server expects the argument prefixed with "URL=".
     if (md.evo.is50Protocoll) uString="URL="+uString;

     md.sendInfo(Gravd_Commands.CMD_ADD, " "+uString);
     md.log.writeLog("createJob() job :"+"netPath="+netPath+", file="+f+" eingereiht, using URL="+uString);
    }
    else
    {
     // A saved name not ending in ".par" only alarms, and the return value still follows netPath
     // alone.
     String txt[]=new String[2];
     txt[0]=md.evo.blang.getMessage(60);
     md.Alarm(txt, Alarmbox.ALARM, null);
    }
  }

  md.evo.def.setNPlateName(tmppl);
  return netPath!=null;
 }
}

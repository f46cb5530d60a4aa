/*
 * Watches hotfolders and fills plates from them automatically. It keeps a list of AutoLoad
 * entries, inherited from Hotfolder, built from the "hotfolder*.hot" files in the home directory,
 * or from a default entry read from plate.siz when none of them is valid. For each new file,
 * doFileAction switches to the matching entry, reconnecting to the job's target host if needed,
 * and loads the image. When the job is full-automated, it then hands over to auto-placement, which
 * calls back doActionAfterPlacement with the new fill. A job starts when the plate counts as full,
 * or when checkTimeOut finds no change for longer than the entry's timeout. The loading flag, each
 * entry's requestToStart and evo.startingAJob keep these paths from overlapping.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Ftp.GetFtpFile;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.HotFolderProperty;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;

public class Automatic 
	extends Hotfolder
{
	GuiMain gui;
	EnvironmentObject evo;
	/**
	 * Set when an added hotfolder takes all its settings from its .hot file rather than from the
	 * current environment.
	 */
	boolean hasOneFullAutomated;
	/**
	 * True while doFileAction is loading or placing a file; checkTimeOut returns at once while it
	 * is set, so a timed job start cannot cut into a load.
	 */
	boolean loading=false;
	JFrame parnt;

	public Automatic(JFrame parnt, EnvironmentObject evo, Vector drives, int timeout)
	{
		super();
		this.parnt=parnt;
		this.evo=evo;
		// The frame passed in must be a GuiMain, otherwise this cast throws ClassCastException.
		gui=(GuiMain) parnt;
		if (evo.hasHotfolder) checkHotfolderPropertyFiles();
		if (hasOneValid())
		{
			if (doStart(drives,timeout)==false)
			{String txt[]=new String[4];
				txt[0]="Unable to initialize the hotfolders.";
				new Alarmbox(evo,gui,txt,Alarmbox.ALARM);
			}
		}
		else
		{
			System.out.println("Automatic no valid Hotfolder found, create default Object:");
			// Fallback when no hotfolder is valid: one entry is built from the plate.siz file in
			// the home directory and the current environment, so the list is never empty.
			AutoLoad hot=new AutoLoad(evo.dProp.MaxImages,gui.evo);
			String pf=evo.Home+File.separator+"plate.siz";
			hot.createDefaultObject(pf,evo.def,evo.dProp,evo.plates,evo.def.connectedCDI);
			addElement(hot);
			System.out.println("Automatic() plate_name="+hot.jobO.getPlateName());
		}
		System.out.println("Automatic: Number of Elements in list now:"+getHLSize());
	}

	/**
	 * Returns the job of the current element and, when the status bar exists, shows its job name
	 * and crop marks.
	 */
	public JobObject getActualJobObjectAndSetUI()
	{
		AutoLoad al=(AutoLoad) getActualElement();
		if (gui.mstb!=null) 
		{
			gui.mstb.setJobName(al.jobO);
			gui.mstb.setCropMarks(al.jobO);
		}
		return al.jobO;
	}

	/**
	 * Swaps the job into the current element and writes the element back with setActualElement, so
	 * later reads of the list see the new job.
	 */
	public void setActualJobObjectAndSetUi(JobObject j)
	{
		AutoLoad al=(AutoLoad) getActualElement();
		if (gui.mstb!=null) gui.mstb.setJobName(j);
		al.jobO=j;
		setActualElement(al);
	}


	//check if for a valid path
	public boolean checkHotfolderPropertyFiles()
	{
		try
		{
			boolean hfa;
			File f=new File(evo.Home);
			String list[]=f.list();
			int cnt=0;
			boolean ck=true;
			hasOneFullAutomated=false;
			hfa=false;

			for (int n=0;n<list.length;n++)
			{
				File fdes=new File(evo.Home,list[n]);
				if (cnt<1)
				{
					if (fdes.isFile())
					{
						if (list[n].startsWith("hotfolder") && list[n].endsWith(".hot"))
						{
							System.out.println("checkHotfolderPropertyFiles() found a hotfolder setup:"+list[n]);
							AutoLoad hot=new AutoLoad(evo.Home+File.separator+list[n], gui.evo);
							ck=hot.valid;
							if (hot.valid)
							{
								if (hot.fset.FullAutomated==false)
								{
									hot.halfAutomatedMode(gui.evo.def, gui.evo.dProp, gui.evo.plates, gui.evo.def.connectedCDI);
									System.out.println("-----HalfAutomated Mode: CDIMode="+ hot.jobO.getCDIMode());
								}
								else
								{
									hot.applyFixedSet();//use all set in .hot-file
									hfa=true;
								}
								
								// For a valid setup this result replaces the valid flag, so the
								// entry is added only if all its configured paths are reachable.
								ck=verifyPath(hot);
							}
							if (ck)
							{
								addElement(hot);	
								hasOneFullAutomated|=hfa;
								cnt++;
							}
							else
							{System.out.println("Automatic().checkHotfolderPropertyFiles() has error's !"+hot.error);
								String txt[]=new String[4];
								txt[0]="Unable to initialize this hotfolder: "+list[n];
								txt[1]=hot.error;
								new Alarmbox(evo,gui,txt,Alarmbox.ALARM);
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("Automatic().checkHotfolderPropertyFiles() Exception "+ ex);
			ex.printStackTrace();
			return false;
		}
		System.out.println("Automatic().checkHotfolderPropertyFiles() number of hotfolders="+getHLSize());
		
		// True when the list holds at least one entry after the scan.
		return (getHLSize()>0);
	}

	/**
	 * ORs the valid flag of every entry; false for an empty list.
	 */
	public boolean hasOneValid()
	{
		boolean hasOne=false;
		for (int n=0;n<getHLSize();n++)
		{
			AutoLoad al=(AutoLoad) getElementAt(n);
			hasOne|=al.getValid();
		}
		return hasOne;
	}

	/**
	 * Entries are matched by equal hotfolder path strings; -1 when no entry has that path.
	 */
	public int findAutoLoadObjectIndex(HotFolderProperty hot)
	{
		for (int n=0;n<getHLSize();n++)
		{
			AutoLoad al=(AutoLoad) getElementAt(n);
			if (al.getHotfolderPath().equals(hot.getHotfolderPath())) return n;
		}
		return -1;
	}


	/**
	 * Does nothing in manual mode, while a file is loading, or for an empty or half-automated job.
	 * While no image is positioned, the clock is reset to now, so the timeout counts from the
	 * first positioned image. Example: jobFinishTimeout 30 gives a limit of 30000 ms, so 31000 ms
	 * since the last change starts the job.
	 */
	public void checkTimeOut(HotFolderProperty hot)
	{
		long tmp;
		if (gui.isManual || loading) return;
		int alIndex=findAutoLoadObjectIndex(hot);
		AutoLoad al=(AutoLoad) getElementAt(alIndex);
		if ( ( (al.jobO.NumberOfImages<1) | ( al.jobO.getFullAutomated()==false) ) ) return;
		if (atLeastOnePositioned(al.jobO)==false)
		{
			al.jobO.setLastTime(new Date().getTime());//reset to now...
			return;
		}
		tmp=new Date().getTime()-al.jobO.getLastTime();
		System.out.println("Automatic.checkTimeOut() "+tmp+" ms since last image was added, timeout="+(al.jobFinishTimeout*1000));
		if (tmp>=al.jobFinishTimeout*1000)
		{
			// Lets a job start already in progress finish before this one begins.
			waitUntilIdle();
			setValues();
			startJob();
			System.out.println("Automatic().checkTimeout() (END) set Element at index="+alIndex+" display content:");
			setActualJobObjectAndSetUi(al.jobO);
			setElementAt(al, alIndex);
			gui.setToNormal(gui,al.jobO);
			displayAllHotfolders();
		}
	}
	
	/**
	 * Polls every 200 ms until no job start is in progress, ignoring interrupts; it blocks the
	 * calling thread with no time limit.
	 */
	public void waitUntilIdle()//if manual/productive run then disallow any automatic activity..
	{
		while (gui.evo.startingAJob) {
			try 
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e){}
			System.out.println("Automatic.waitUntilIdle() start delayed !");
		}
	}
	
	/**
	 * Only the first NumberOfImages slots of p are checked.
	 */
	public boolean atLeastOnePositioned(JobObject jobO)
	{
		for (int n=0;n<jobO.NumberOfImages;n++)
		{
			if (jobO.p[n].gi.isPositioned()) return true;
		}
		return false;
	}

	public void doLifesign(HotFolderProperty hot)
	{
		if (gui.isManual) return;
	}

	/**
	 * Makes the hotfolder's entry current and shows the wait state. If its job names a target host
	 * whose index differs from the selected CDI, it reinitialises that merge connection and
	 * connects. On a failed connection it restores the normal UI and returns null. The entry is
	 * written back before it is returned.
	 */
	public AutoLoad switchHotfolderObject(HotFolderProperty hot)
	{
		int target;
		int alIndex=findAutoLoadObjectIndex(hot);
		if (getHotfolderIndex()!=alIndex) setHotfolderIndex(alIndex);
		AutoLoad al=(AutoLoad) getElementAt(alIndex);
		if (al==null) return null;

		// switch to wait
		gui.setToWait(gui,al.jobO);
		
		MergeConnection mc=gui.evo.getSelectedMergeConnection();
		
			target=gui.HostByName(al.jobO.getTargetHost());
	
			if (al.jobO.getTargetHost()!=null)
			{
				if (gui.evo.getCdiIndex()!=target)
				{
					gui.evo.setCdiIndex(target);
					mc=gui.evo.getSelectedMergeConnection();
					mc.init(gui.evo.User,22,VersionInfo.getMaxUiVersion(),gui.evo.dProp.disableVersionCheck,gui.evo.hasPreMount);
					if (mc.connectHost(gui,gui.evo.dProp.netTimeout, gui.evo.dProp.netTimeout)==false)
					{
						System.out.println("Automatic.switchHotfolderObject unable to connect to host:"+al.jobO.getTargetHost());
						gui.setToNormal(gui,al.jobO);
						return null;
					}
				}
			}
	
		// switch back to normal
		gui.setToNormal(gui,al.jobO);
		setElementAt(al, alIndex);

		return al;
		
	}

	/**
	 * Callback after auto-placement with the new fill percentage and the fill before loading. A
	 * change of more than 2 resets the job timer: oldfill 40 and used 43 resets it, used 41.5 does
	 * not. When checkIfPlateFull says the plate is full, the job starts at once. It ends by
	 * restoring the file-move setting from tmp and clearing loading and requestToStart.
	 */
	public void doActionAfterPlacement(double used, HotFolderProperty hot, boolean tmp, double oldfill)
	{
		boolean firstImage;
		int alIndex;
		AutoLoad al=switchHotfolderObject(hot);
		if (al==null)
		{
			System.out.println("Automatic().doActionAfterPlacement() Error AutoLoadObject is empty !");
			loading=false;
			return;
		}
		// The fill is kept as a formatted string; doFileAction reads it back as oldfill on the
		// next file.
		al.filled=Converter.formatDouble(used,5,2);
		
		double diff=used-oldfill;
		if (Math.abs(diff)>2) al.jobO.setLastTime(new Date().getTime()); 
		else if (al.jobO.NumberOfImages==0) al.jobO.setLastTime(new Date().getTime());
		setActualJobObjectAndSetUi(al.jobO);
		
		//check if plate is full, if so start job
		if (checkIfPlateFull(al, used)) {
			startJob();
			setActualJobObjectAndSetUi(al.jobO);
		}
		
		firstImage=al.jobO.NumberOfImages<=0;

		alIndex=findAutoLoadObjectIndex(hot);
		setElementAt(al,alIndex);//cause the variable can be modified during the auto placement process

		if (gui.toolB!=null) gui.toolB.canvas.mach();
		
		if (firstImage) al.jobO.setLastTime(new Date().getTime());
		
		//switch back to normal
		gui.setToNormal(gui,al.jobO);
		gui.evo.def.setDevMove(tmp);
		loading=false;
		al.requestToStart=false;
	}

	/**
	 * If a new image was added load & eventually auto-place it
	 * @param gf
	 * @param hot
	 */
	public void doFileAction(GFileObject gf,HotFolderProperty hot)
	{
		LoadImage li;
		AutoLoad al;
		int alIndex;
		boolean firstImage;
		
		// Automatic loading is skipped in manual mode or while all inputs are locked.
		if (gui.isManual || gui.lockAllInputs) return;
			
		waitUntilIdle();
		
		loading=true;
		al=switchHotfolderObject(hot);
		if (al==null)
		{
			System.out.println("Automatic().doFileAction() Error AutoLoadObject is empty !");
			loading=false;
			return;
		}
		
		// While an auto-placement for this entry is pending, a new file is not handled here.
		if (al.requestToStart==true) 
		{
			System.out.println("Automatic().doFileAction() busy starting a job ! Try later..");
			return;	
		}
		
		firstImage=al.jobO.NumberOfImages<=0;
		
		// Stops once the job holds its own maximum load, or the global auto-load maximum when that
		// is positive. For example, a global maximum of 10 with 10 images returns here, while a
		// global maximum of 0 disables that limit.
		if ( (al.jobO.NumberOfImages>=al.jobO.getMaxLoad()) | ( (al.jobO.NumberOfImages>=gui.evo.dProp.getMaxAutoLoadImages()) & (gui.evo.dProp.getMaxAutoLoadImages()>0) ) )
		{
			System.out.println("Automatic().doFileAction() automated, Number of Images >= MaxLoad !.("+al.jobO.getMaxLoad()+") gui.evo.dProp.getMaxAutoLoadImages()="+gui.evo.dProp.getMaxAutoLoadImages());
			loading=false;
			return;
		}
		
		// The current file-move setting is saved and forced on for the load; every later exit of
		// this method restores it.
		boolean tmp=gui.evo.getFileMove();
		gui.evo.def.setDevMove(true);
		
		gui.setToWait(gui,al.jobO);
		
		String me=gui.evo.blang.getMessage(1)+" "+al.jobO.p[al.jobO.getImageNr()].images+" "+gui.evo.blang.getMessage(2);
		gui.mess.setMessage(me, 5, 3);

		li=new LoadImage(gui,evo,null,null,true,false,false);

		try
		{
			li.loadAnImage(al.jobO, hot.getHotfolderPath(), gf, al.jobO.getCustomPath(), false, gui, 1, true, true);
		}
		catch (Exception ex)
		{
			System.out.println("Automatic().doFileAction() Exception "+ ex);
			ex.printStackTrace();
			gui.setToNormal(gui,al.jobO);
			gui.evo.def.setDevMove(tmp);
			loading=false;
			return;
		}

		setValues();
		gui.refreshUI(al.jobO);
		
		double oldfill=Converter.getDouble(al.filled, 0.0);
		System.out.println("Automatic().doFileAction() oldfill="+oldfill);

		// requestToStart is raised before auto-placement and cleared by doActionAfterPlacement.
		// tmp and oldfill are passed along so that callback can restore the setting and compare
		// the fill.
		if ((al.jobO.getFullAutomated()) && (al.jobO.NumberOfImages > 0))
		{
			al.requestToStart=true;//do not call a job start during auto-placement!if a job starts this change it
			new MainMethods().doAutoplacement(gui, al.jobO, false, true, hot, tmp, oldfill);
		}
		
		alIndex=findAutoLoadObjectIndex(hot);
		setElementAt(al,alIndex);//cause the variable can be modified during the auto placement process

		if (gui.toolB!=null) gui.toolB.canvas.mach();
		
		if (firstImage) al.jobO.setLastTime(new Date().getTime());
		
		//switch back to normal
		gui.setToNormal(gui,al.jobO);
		gui.evo.def.setDevMove(tmp);
		loading=false;
		return;
	}

	/**
	 * Starts the current entry's job. It raises the inherited stop flag, names the job file after
	 * the job, takes the send route from the GUI and runs MainMethods.startJob. The UI is then
	 * disabled with events locked, and enabled and unlocked again before returning.
	 */
	public void startJob()
	{
		int send[];
		
		stop=true;
		AutoLoad al=(AutoLoad) getActualElement();

		MainMethods v =new MainMethods();
		
		JobObject jobO=al.jobO;
		jobO.JobFile=jobO.getJobName();
		System.out.println("Automatic().startJob() save jobO.JobFile="+jobO.JobFile);
		
		jobO.jFile=jobO.JobFile;
		System.out.println("Automatic().startJob() startTime:"+(new Date()).getTime());
		send=gui.getSendWay(false, jobO, true, false);
		v.startJob(gui, jobO, al.fset,false,send,gui.evo.dProp.optimize);
		
		gui.refreshUI(al.jobO);
		gui.setEnable(false,jobO);
		gui.lockEvents(true);
		
		System.out.println("Automatic().startJob() done, now autoplace::"+(new Date()).getTime());
		
		if ((al.jobO.getFullAutomated()) && (al.jobO.NumberOfImages >0))
		{
			//no Autoplacement after starting a job!
		}
		
		gui.setEnable(true,al.jobO);
		gui.lockEvents(false);
	}
	
	/**
	 * Stores the final fill on the current entry and restarts its job timer.
	 */
	public void doFinalAction(double used)
	{
		AutoLoad al=(AutoLoad) getActualElement();
		al.filled=Converter.formatDouble(used,5,2);
		al.jobO.setLastTime(new Date().getTime());
		setActualJobObjectAndSetUi(al.jobO);
	}
	
	/**
	 * Example: with seeAsFilledPercent 95, a used area of 96.2 counts as full; an empty job never
	 * does.
	 */
	public boolean checkIfPlateFull(AutoLoad al, double usedArea)
	{
		if (al.jobO.NumberOfImages < 1) return false;
		
		//plate full, it can be small gaps, so 100% is not reached
		if (usedArea >= al.seeAsFilledPercent) return true;
	
		return false;
	}

	/**
	 * Copies the settings of the job's plate element into the job. A positive plate speed becomes
	 * every image's engraving RPM, capped at the job's maximum RPM: speed 1200 with a maximum of
	 * 1000 gives 1000. A positive power is applied to all images only when the current image's
	 * power differs from it.
	 */
	public void setValues()
	{
		JobObject jobO;

		jobO=getActualJobObjectAndSetUI();

		jobO.setCircumference(jobO.getCircumference());
		
		PlateElement pe=gui.evo.plates.elementAt(jobO.getPlateName());
		
		jobO.setPlatePropertiese(pe);

		double maxRpm,val,sp;
		sp=val=pe.speed;
		maxRpm=gui.rol.dpp.drm.getMaxRPM(jobO);
		if (val>0)
		{
			if (sp > maxRpm) sp=maxRpm; else sp=val;
			for (int w=0;w<jobO.NumberOfImages;w++)
			{
				if (jobO.p[w]!=null) jobO.p[w].engraveRPM=sp;
			}
		}
		val=pe.power;
		if (val>0)
		{
			if (jobO.p[jobO.getImageNr()].laserPower!=val)
			{
				for (int w=0;w<jobO.NumberOfImages;w++)
				{
					if (jobO.p[w]!=null) jobO.p[w].laserPower=val;
				}
			}
		}
		gui.setValues(jobO);
		gui.dp.mach();
		gui.toolB.canvas.mach();
	}

	/**
	 * Returns the name of the entry at the current hotfolder index and switches its hotf state on
	 * and all others off; null when the index matches no entry.
	 */
	public String getSelectedHotFolder()
	{
		String name=null;
		AutoLoad al;
		for (int n=0;n<getHLSize();n++)
		{
			al=(AutoLoad) getElementAt(n);
			if (n==getHotfolderIndex())
			{
				name=al.getName();
				if (al.hotf!=null) al.hotf.setState(true);
			}
			else
			{
				if (al.hotf!=null) al.hotf.setState(false);
			}
		}
		return name;
	}

	/**
	 * Checks the hotfolder path, the work directory (custom path, which must also map to a known
	 * drive) and the target path, raising one alarm per unreachable path. Null paths are skipped,
	 * so the result is true when every configured path is reachable.
	 */
	public boolean verifyPath(AutoLoad al)
	{
		boolean error=false;
		boolean b=false;
		JobObject jobO=al.getJobObject();
		String txt[];

		String path=al.getHotfolderPath();
	
		if (path!=null)
		{
			b=testDirectory(gui, path,false);
			if (b==false)
			{  txt=new String[4];
				txt[0]="The hotfolderpath";
				txt[1]="'"+path+"'";
				txt[2]="is not accessable !";
				new Alarmbox(evo,gui,txt,Alarmbox.ALARM);
			}
			error|=(b==false);
		}
		path=jobO.getCustomPath();
	
		if (path!=null)
		{
			b=testDirectory(gui,path,true);
			if (b==false)
			{  txt=new String[4];
				txt[0]="The Work-Directory";
				txt[1]="'"+path+"'";
				txt[2]="is not accessable !";
				new Alarmbox(evo,gui,txt,Alarmbox.ALARM);
			}
			error|=(b==false);
		}
		
		path=jobO.getTargetPath();
	
		if (path!=null)
		{
			b=testDirectory(gui,path,false);
			if (b==false)
			{  txt=new String[4];
				txt[0]="The Target Directory";
				txt[1]="'"+path+"'";
				txt[2]="is not accessable !";
				new Alarmbox(evo,gui,txt,Alarmbox.ALARM);
			}
			error|=(b==false);
		}
		
		System.out.println("Automatic.verifyPath() error="+error);
 		return !error;
	}

	public boolean testDirectory(GuiMain parent, String dir,boolean useNettbl)
	{
		GetFtpFile gff;
		NetTbl.Drive d;
		boolean b=true;
		if ((dir!=null) && (dir.length()>=1))
		{
			if (useNettbl)
			{
				new NetTbl();
				d=NetTbl.getLocalDrive(evo.drives,dir);
				if (d==null) return false;
			}
			
			if (dir.startsWith("ftp://"))
			{
				gff=new GetFtpFile();
				b=(gff.openDir(dir,parent.evo.dProp.getNetTimeout(), evo.drives))?false:true;
			}
			else
			{
				File fdes=new File(dir);
				if (fdes.exists()==false) b=false;
			}
			
			return b;
		}
		return false;
	}
}

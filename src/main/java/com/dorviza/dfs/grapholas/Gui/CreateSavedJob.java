/*
 * Loads a saved job file and runs its calculation without user interaction. main takes the job
 * location from a "-i" argument, the constructor prepares the environment, loadJob reads the job
 * into the AutoLoad object, and calculateJob passes that job to StartJob's CDI mode with the given
 * plate-id properties. loadJob must run before calculateJob, because calculateJob reads al.jobO.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.PlateIdResolution;
import com.dorviza.dfs.grapholas.Gui.com.MergeServerCom;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.StartJob;
import com.dorviza.dfs.grapholas.Gui.io.StartObject;
import com.dorviza.dfs.grapholas.Gui.io.UpdateInterface;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.framework.dfs.elements.EgFont;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;

import javax.swing.JFrame;

/**
 * This class loads a job and then determines and starts calculation of it
 * */

public class CreateSavedJob 
{
	AutoLoad al;
	EnvironmentObject evo;
	String path;
	String file; 
	
	public CreateSavedJob(String path,String file)
	{
		this.path=path;
		this.file=file;
		this.init();
	}
	/**
	 * Returns false when evo.init() reports a value above zero; the constructor ignores this
	 * result.
	 */
	public boolean init()
	{
		evo=new EnvironmentObject(null);
		evo.stagSO=false;
		if (evo.init()>0)
		{
			return false;
		}
		return true;
	}
	public boolean loadJob()
	{
		// Path and file are joined with no separator, so path must already end with one.
		String pathfile=this.path+this.file;
		al=new AutoLoad(null,evo);
		al.createDefaultObject(null,evo.def,evo.dProp,evo.plates,"");
		JFrame parnt=new JFrame();
		
		HandlePar job=new HandlePar(null,parnt,evo);
        // Replaces al.jobO with the loaded job, which calculateJob then uses.
        al.jobO=job.loadJob(al.jobO, pathfile,false,0);

        return true;
	}
	
	public boolean calculateJob(PlateIDPropertiesText pidP,PlateIdBase pidO,PlateIdResolution[] pidResolutions)
	{
		JFrame parnt=new JFrame();
		MergeServerCom msc=null;
		UpdateInterface ui=null;
		Hotfolder hotf=null;
		boolean isPP=false;
		ProgressInterface pif=null;
		
		StartJob sj=new StartJob(parnt,msc,evo,ui,hotf,isPP,pif);
		StartObject so=new StartObject();
		
		so.pa=this.path;
		so.f=this.file;
		so.actualjob=this.al.jobO;

		HandlePar job=new HandlePar(null,parnt,evo);
		
		CombineImages ci=null;

		ci=new CombineImages(evo,null);
		ci.setParent(parnt,null);
	    // The log directory for this job is set on ci before doCdiMode receives it.
	    ci.doLogDir(path,file,evo.logdir);
	    
		so=sj.doCdiMode(so, this.al.jobO, job, ci, pidP, pidO, pidResolutions);
		
		return true;
	}
	public static void main(String args[])
	{
		String file=null;
		String path=null;
		try
		{
			// Only arguments starting with "-i" are used; if several appear, the last one wins,
			// and without one path and file stay null.
			for (int n=0;n<args.length;n++)
			{	
				String tmp=args[n];				
				if (tmp!=null)
				{
					System.out.println("Par="+tmp);
					if (tmp.startsWith("-i"))
					{						
						// Dropping the two-character prefix and trimming accepts both "-ifile" and
						// "-i file" within one argument.
						String st=tmp.substring(2, tmp.length()).trim();
						
						path=Converter.getPath(st);
						file=Converter.getFileName(st);
						
					}
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{}
		
		CreateSavedJob csj=new CreateSavedJob(path,file);
		csj.al=new AutoLoad(null,csj.evo);
		
		// The text properties passed to calculateJob are built from a font at the environment's
		// Noto font path.
		EgFont f=new EgFont(csj.evo.getNotoFontPath(),12,1);
		PlateIDPropertiesText pIdP=new PlateIDPropertiesText(f);
		PlateIdBase pidO=new PlateIdBase();
		PlateIdResolution[] res=null;
				
		csj.al.createDefaultObject(null,csj.evo.def,csj.evo.dProp,csj.evo.plates,"");
		csj.loadJob();
		if (!csj.calculateJob(pIdP, pidO, res))
		{
			System.out.println("Error calculating job:"+path+file);
		}
	}

}

/*
 * Lets the user pick image files and a target directory, then copies the files one by one with
 * MainMethods.doCopyOneFile while a ProgressWork dialog shows progress. doStart keeps the job and
 * starts the dialog with this object as its ProgressInterface. doWork runs the file dialog, asks
 * for the target directory and loops over the chosen files. The progress callbacks act on sw only
 * while it is set, and finishWork clears it.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Utils;

import javax.swing.JFrame;

public class FileCopy implements ProgressInterface
{
    ProgressWork sw;
    ProgressInterface pi=null;
    EnvironmentObject evo;
    JFrame parnt;
    boolean noProgress; 
    boolean warn;
    JobObject jobO;
    /**
     * Shown in the alarm when no target directory is chosen; reset to null before each copy.
     */
    String errorinfo="";
    
    public FileCopy(JFrame parnt, EnvironmentObject evo, boolean warn) 
    {
    	this.parnt=parnt;
    	this.evo=evo;
    	this.warn=warn;
    	noProgress=false;
    }
    
    /**
     * evo must be set; a failure to start the dialog is printed and rethrown to the caller.
     */
    public void doStart(JobObject jobO) throws Exception
    {
      this.jobO=jobO;
      if (evo==null)
    	throw new Exception("EnvironmentObject is null!");
      
      boolean noProgress= false;
      if(noProgress)
      {
	doWork();
	finishWork();
      }
      else
      {
	sw=new ProgressWork(parnt,this, evo.glf,1);
	
	sw.init(false,0,100,evo.blang.getText(592),evo.blang.getText(419),evo.blang.getText(128));
	try {sw.startWork();}catch(Exception ex) { System.out.println("Failed !"); throw ex;}
      }
    }

    @Override
    public void doWork() 
    {
	    String sDir="";
	    boolean askForTargetDir=true;
	    
	    // The mode joins multi-file loading with optional flags from evo.dProp by bitwise OR.
	    int gfMode=GFileDialog.LOAD_MULTI;
	    if(evo.dProp.getDoFileNameMatch())
	    	gfMode |= GFileDialog.DOFILENAME;
	    if(evo.dProp.getFTPProtokoll())
	    	gfMode |= GFileDialog.FTPPROTOKOLL;
	    

	    GFileDialog gfd=new GFileDialog(evo,parnt,evo.SystemPath,evo.blang.getText(273),gfMode, 
	    	      evo.dProp.alwaysCopy, evo.dProp.alwaysMove,false); 
	    // If presetting the job's directory returns true, the work ends before the dialog opens.
	    if(gfd.presetDirectory(jobO.lenPath,evo.dProp.netTimeout)) return;
	    gfd.setImageFilter();
	    if(evo.def!=null) gfd.setDefaults(evo.def.matchC);
	    gfd.setVisible(true);
	    sDir=gfd.getDirectory();
	    // The match-case choice is stored back in the defaults for the next dialog.
	    if(evo.def!=null) evo.def.matchC=gfd.getMatchCase();
	    int nn=0;
	    GFileObject[] gfo=gfd.getFile();
	    // No directory or no files ends the work quietly.
	    if( sDir==null || (sDir !=null && sDir.length()<=0) || gfo==null || (gfo!=null && gfo.length<=0) ) return;
	    
	    nn=gfo.length;
	    String name;
	    String targetDir=null;
	    
	    if(askForTargetDir)
	    {
		targetDir= new Utils(parnt).askForDir(evo,jobO.lenPath, false);
	    }
	    
	    if(targetDir==null)
	    {
		String[] txt=new String[2];
	        txt[0]="Not possible to select output dir.";
	        txt[1]=errorinfo; 
	    	
	        new Alarmbox(evo,parnt, txt ,Alarmbox.ALARM);
	        return;
	    }
	    else
	    {
		evo.log.writeLog("doFileCopy : got targetDir="+targetDir+" number of files to copy ="+nn);
	        // Copying stops at the first file for which doCopyOneFile returns null; earlier copies
	        // remain. Each success stores the returned name back in its entry.
	        for(int i=0;i<nn;i++)
	        {
	            errorinfo=null;
	            name=new MainMethods().doCopyOneFile(parnt, evo, this, jobO, sDir, gfo[i], targetDir, warn, 
	            										evo.dProp.removeSpaceChar, noProgress, false);
	            if(name==null)
	            {
	        	break;
	            }
	            else
	            {
	        	gfo[i].setFilename(name);
	            }
	        }
	    }
        }

        @Override
        public void finishWork()
        {
            sw=null;
        }
        @Override
        public void doAbort() { }
        
        @Override
        public void updateWork(int v) 
        { 
            // Guarded because finishWork sets sw to null.
            if(sw!=null) sw.setValue(v);
        }
        
        @Override
        public void selectSecondBar(String note)  
        { 
            if(sw!=null)
            {
        	// Bar 1 is the second bar; resetSecondBar clears it and selects bar 0 again.
        	sw.setSelectedBar(1,note);
            }
        } 
        @Override
        public void resetSecondBar()  
        { 
            if(sw!=null)
            {
        	sw.resetBar(1); sw.setSelectedBar(0);
            }
        } 
}

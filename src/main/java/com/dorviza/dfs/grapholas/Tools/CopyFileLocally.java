package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.Language;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.swing.JFrame;

public class CopyFileLocally implements Runnable
{

	private volatile Thread readThread; // Read Thread to show progress bar
	public boolean	move; // true if the file is moved instead of copied
	public boolean error;
	public String errorinfo;
	private JFrame owner;
	//Configuration for a specific instance
	private String newPath; // Directory path to Save the downloaded file
	private String newName; //The file name after being copied
	private String sFile; // only the File name
	
	private ProgressWindow pw=null; //Download progress Window
	ProgressInterface pi=null;
	/*Global varables */
	private long filesize=0;
	private long bWritten=0;
	private final int TRANSFERRATE = 10000000; //LIMIT
	
	public String CustomPath;

	private File inputFile=null;
	Language blang;	
	public  String sDir;
    private boolean noProgressBar;
    GLF glf;
    
	public CopyFileLocally(JFrame owner,GLF glf, ProgressInterface pi, String SystemPath, Language blang,boolean move, boolean noProgressBar)
	{
		this.move = move;
		this.glf = glf;
		this.owner = owner;
		this.blang = blang;
		this.noProgressBar = noProgressBar;
		this.pi = pi; // interface 				
	}

	/**
	 * Warning: This value is available only after process finished.
	 **/
	public String getCustomPath(){return CustomPath;}
	
	/**
	 * Warning:This value is available only after download finished.
	 **/
	public String getNewName(){return newName;}

	/**
	 * Warning: This value is available only after download finished.
	 **/
	public String getNewPath(){return newPath;}
	/**
	 * Returns true if the last copy failed.
	 **/
	public boolean getError(){return error;}
	public String getErrorInfo(){return errorinfo;}
     public void copyFile(String sDir, GFileObject gfo,String newPath,Vector drives, boolean useURI)
       {
    	error = false;
     	sFile = gfo.getFilename();
     	this.sDir = sDir;
       	errorinfo = null;
       	File destFile=null;
    	if (!useURI) destFile = new File(this.sDir,sFile);
    	   // Translate the URL into a UNC path
    	   else {
    		    try {
    		           URI uri = new URI(this.sDir + sFile);
    		           destFile = new File("\\\\"+uri.getHost()+uri.getPath());
					} catch (URISyntaxException e) {
						e.printStackTrace();
						errorinfo="File URL is not accessable";
						error=true;
						return;		
					} 
    	        }
 
    	if (!destFile.exists())// test for virtual file
    	  {
    		errorinfo="File to save is not accessable";
    		error=true;
    		return;
       	  }
    	inputFile=destFile;
    	this.CustomPath=newPath;
    	newName = sFile;
    	this.newPath=newPath;
    	if (move) error = !doMove(destFile,this.newPath+newName);
    	else
    	{ 
        filesize = destFile.length(); //  Rounding up
        int i = TRANSFERRATE;
        int progressMax = (int)(filesize/i)+2;
        if (!noProgressBar) // execute copy in separate thread
        {
          pw=new ProgressWindow(owner,glf,blang.getText(348),progressMax,2); //Creates the progress window for Copy
          this.start();
          pw.setVisible(true);
        }
        else // execute in this thread
        {doWork();}
       }
       }

     
     public String getDestPath() {return newPath;}
    /**
     * Move a virtual file
     **/
     public boolean doMove(File fdes, String outname)
    {

    	errorinfo="";
    	error = false;
    	 if ( ! fdes.exists())
    		 {errorinfo+="The file tried to copy does not exist !" + fdes.getName();
    	      return false;
    		 }
          filesize = fdes.length();
          if (filesize <=0)
          {errorinfo+="This file is empty:"+ fdes.getName();
           return false;
          }
          File outFile = new File(outname);
          if (outFile.exists())outFile.delete();
          fdes.renameTo(outFile);
          File res = new File(outname);

    return res.exists();
  
    }
     
    /**
     * Does a copy for files smaller than the limit used in doCopy
     **/ 	
     private boolean doCopy(File source, String outname)
     {
       boolean ok=true;
       try {
            File target = new File(outname);
            Files.copy(source.toPath(), target.toPath(),StandardCopyOption.REPLACE_EXISTING);
           } catch (Exception ex)
           {ok = false;
           }
       
       return ok;
     }
    /**
     * Copies the file, showing the progress for large files
     * @return true if an error occurred
     **/ 	
    public boolean doCopy(File fdes, String outname, ProgressWindow pw)
    {
        double oldpercent=0;
        double percent=0;
    	errorinfo="";
    	error = false;
    	 if ( ! fdes.exists())
    		 {errorinfo+="The file tried to copy does not exist !" + fdes.getName();
    	      error = true;
    	      return true;
    		 }
          long filesize = fdes.length();
          if (filesize <=0)
            {errorinfo+="This file is empty:"+ fdes.getName()+ " length=" + filesize;
             error = true;
             return true;
            }
         
          long limit=10000000;          //10M   
          if (filesize<limit) 
          {error = !doCopy(fdes,outname);
           if (error) errorinfo="Files.copy failed!";
       
          }
        else
         {
          FileOutputStream  fos=null;
          FileInputStream fis=null;
          int buffersize =16384; //16k
          byte[] buf=new byte[buffersize];

          boolean done=false;
          bWritten=0;
          oldpercent=0.0;

          if (pw!=null) pw.stopProgress(); 
          try {
		       fos= new FileOutputStream(new File(outname));
               fis= new FileInputStream(fdes);

              int testsleep=0;
              double maxp = 99;
              int nb;
              if (testsleep>0) maxp=66;
              while ( !error && (!done) )
              {
                    nb = fis.read(buf,0,buffersize);
                    if (nb==-1) done=true;
                    else
                    {
                    	fos.write(buf,0,nb);
  	                    bWritten+=nb;
                        if (pw!=null) { //We have a progress window
  	                    if ( bWritten > 0 )
  	                    {
  	                    percent= 100.0 * bWritten / filesize;
  	                    double diff = percent - oldpercent;
  	                    if (diff>4) {oldpercent= percent;
  	                    		     pw.updateProgress(percent);}
  	                    		
  	                    }// bWritten >0
                        }
  	                    else // use progress interface
  	                    	if (pi!=null)
  	                    	{
  	                    	 percent= maxp * bWritten / filesize;
  	                    	 pi.updateWork((int)percent);
  	                    	}
                    } //nb != -1
               } //while 
               if (testsleep>0) Converter.doSleep(testsleep);
             }
          catch(EOFException e)
             {System.out.println("doCopy(): Exception" + e);
             }
          catch(IOException ex)
              { ex.printStackTrace();
                error=true;
                System.out.println("doCopy(): Exception" + ex);
                errorinfo = "doCopy(): Exception" + ex;
              }

            // Final clean-up 
             try {    
                 try { if (fis != null) fis.close(); }
            	 finally { if (fos != null) fos.close(); }
            	 } catch (IOException e)
                    {error= true;
                     System.out.println("doCopy(1) close: IOException: " + e);
                    	errorinfo = "doCopy() close: IOException: " + e;
                    		}
            	   catch (Exception ex)
                       { error = true;
                        errorinfo = "doCopy() Exception: " + ex;
                       }
          
       } //else large file
          
          File f2 = new File(outname);
          if (!f2.exists())
           {
        	errorinfo = "Target file was not created :" + outname + " ";  
            error = true;
           }
          if (error) System.out.println("CopyFileLocally errorinfo=" +errorinfo );
  

          return error;
    }
    public void start()
     { 
     try {
         if (readThread == null)
              {readThread = new Thread(this," Read Net File");
              }
     if (readThread !=null) readThread.start();
     }
     catch(IllegalThreadStateException ex) {if (readThread != null && !readThread.isAlive()) {readThread = null; start();}}
     }

    
    public void stop()
    {pw.quitProgress();
     readThread=null;
    } //stop
    /**
    * Runs the copy once in the read thread
    **/
    public void run()
    {
     Thread thisThread = Thread.currentThread();
     boolean running =true;
     while (readThread == thisThread & running)
     {doWork();
     try{thisThread.sleep(2000);} // no problem - what do you want to do in 2000 msec?
     catch (InterruptedException ex){};
     running=false; // just once
     stop();
     }
    } //run
    
    private void doWork()
    {
        doCopy(inputFile ,newPath +newName,pw);
        if (error) errorinfo+="CopyFileLocally().run() Error:";
        if (move && (!error)) // we try to delete remotely the file
           {
        	if (!inputFile.delete()) //usually works if it is a real remote file
            {
             System.out.println("run() Can not delete the file:" + sDir + File.separator + sFile);
            }
           }//move

    } //doWork
}// CopyFileLocally

package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWindow;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Class to execute bitblt and display a realistic (still alpha) Progressbar in the same time.
 *
 */
public class StepIt implements Runnable,
ActionListener
{
  Window wi;
  ProgressWindow pw;
  Timer timer;
  private volatile Thread bitbltThread;
  String inputfile;
  String outputfile;
  String prot;
  long total_size;
  double timeFactor;
  double leng;
  int dau;
  long millis;
  String command;
  boolean error;
  String rt;
  public Vector otherTags;
  public Vector linecounts;
  EnvironmentObject evo;
  JFrame parnt;
  LogFile log;
  ProgressInterface pif;
  double percent;
  double step;
  boolean requestToStop;
  public boolean noMulti=false;
  /**
   * Creates a stepit Object to show progress for external programm execution
   * @param parnt JFrame
   * @param evo EnvironmentObject
   * @param pif Object reference to inform at the smae time as the WorkDisplay
   * @param log LogFile
   * @param file String with the basedir (inputpath)
   * @param prot Proteus file string
   * @param out Outputfile path+name
   * @param total Size for time calculation
   * @param noProgress if true no Progress added
   * @param noMulti if true a -J0 is added
   */
  public StepIt(JFrame parnt,EnvironmentObject evo,ProgressInterface pif,LogFile log,
      String file,String prot,String out,long total,boolean noProgress,boolean noMulti)
  {
    this.evo=evo;
    this.pif=pif;
    this.log=log;
    this.noMulti=noMulti;
    this.parnt=parnt;
    inputfile=file;
    this.prot=prot;
    outputfile=out;
    total_size=total;
    requestToStop=false;
    // Size in decimal megabytes (1,000,000 bytes).
    leng=total_size/1000000.0;
    pw=null;
    timeFactor=evo.def.bitTimeFactor;  // is used for the look up of how much seconds a megabyte takes...
    
    File fi=new File(outputfile);
    if(fi.exists())fi.delete();
    
    // At a bitMem of 20 or less, bitblt keeps its default memory setting. Above 20, -M<bitMem> is
    // added.
    if(evo.dProp.bitMem<=20)command="bitblt -f ";
    else command="bitblt -M"+evo.dProp.bitMem+" -f ";
    if(!noProgress)
    {
    // Estimated seconds, at least 2. Example: 50 MB at 1.5 s/MB gives 75.
    dau=(int)(leng*timeFactor);
    if(dau<2)dau=2;
    String fName=out;
    int n=outputfile.lastIndexOf(File.separator);
    if(n>0)fName=outputfile.substring(n+1,outputfile.length());
    pw= new ProgressWindow(this.parnt,evo.glf,evo.blang.getText(196)+" "+fName,dau,2);
    start();
    pw.setVisible(true);
    }
    else
    {
      doWork();//The work MUST be done
    }
    //Do data fixing...
    finalizeIt();
  }
  
  public void finalizeIt()
  {
    // There is an error when there is no result or the result starts with "!".
    if((rt==null) || rt.startsWith("!")) error=true;
    else error=false;
    // millis held the start time set in doWork, so this turns it into the elapsed time.
    millis = new Date().getTime() - millis; //(Command time)
    
    File f=new File(outputfile);
    if(f.exists()&&!error)
    {
      // Learns seconds per megabyte from this run. Example: 50 MB in 100 s gives 2.0. The integer
      // division drops fractions of a second. For estimates of 2 s or less the factor is reset to
      // 2.0.
      if(dau>2)evo.def.bitTimeFactor=((double)(millis/1000))/leng;
      else evo.def.bitTimeFactor=2.0;//min value
    }
    else
    {
      error=true;
      String txt[]=new String[2];
      txt[0]="StepIt()"+evo.blang.getMessage(111);
      txt[1]=outputfile;
      new Alarmbox(evo,parnt,txt,Alarmbox.ALARM);
      if(f.exists())f.delete();
    }
  }
  /**
   * Returns true if there was an error
   * @return boolean true there was an error
   */
  public boolean getError()
  {
    return error;
  }
  public void start()
  {
    error=false;
    try
    {
      if (bitbltThread == null)
      {
        bitbltThread = new Thread(this," create bitblt output File for merge");
      }
      if (bitbltThread != null) bitbltThread.start();    
    }
    catch(IllegalThreadStateException ex)
    {
      start();
    }
  }
  
  public void stop() 
  {
    stopT();
    if (pw != null) pw.quitProgress();
    bitbltThread = null;
  }
  
  public void run()
  {
  	Thread thisThread = Thread.currentThread();
    // The body runs at most once, and only while this thread is still the registered worker.
    // stop() clears that registration.
    for (boolean flg = true; (bitbltThread == thisThread) & flg; flg = false)
  	{
        doWork();
        stop();
  	}
  }
  
  /**
   * The progress timer assumes 2.6 MB/s.
   */
  private void doWork()
  {
    millis = new Date().getTime();
    setTimer(2.6,total_size);
    String multi="";
    if(noMulti)multi=" -J0";
    System.out.println("command="+command+" inputfile="+inputfile+" "+prot+" "+multi);
    // inputfile and prot are joined with no separator, so any space must already be part of prot.
    rt=new NilsC(pw).cscj(command, inputfile+prot+multi);
    stop();
  }
  
  private Vector readLinecounts(String path,String file)
  {
    LenHead lh=new LenHead(path,file,null,1);
    if(lh.getError())
    {
      System.out.println("openTag(): Can not read headder from:"+path+file);
      return null;
    }
    Vector linecounts=new Vector();
    for(int n=0;n<lh.Tags.size();n++)
    {
      LenTag lt=lh.Tags.elementAt(n);
      if(lt.name.equalsIgnoreCase("_BSL_RIPINFO0"))
      {
        this.linecounts=lh.getLCfromTag(lt);
      }
    
    }
    return linecounts;
  }
  
  /**
   * Gets the Tag proberty from the file and saves all the tags except the linecount tag 
   * @param path String Path
   * @param file String Filename
   */
  public LenHead openTag(String path,String file)
  {
    LenHead lh=new LenHead(path,file,null,1);//1=readln
    if(lh.getError())
    {
      System.out.println("openTag(): Can not read headder from:"+path+file);
      return null;
    }
    otherTags=new Vector();
    linecounts=new Vector();
    for(int n=0;n<lh.Tags.size();n++)
    {
      LenTag lt=lh.Tags.elementAt(n);
      if(lt.name.equalsIgnoreCase("_BSL_RIPINFO0"))
      {
        linecounts=lh.getLCfromTag(lt);
      }
      else
      {
        otherTags.addElement(lt);
      }
      
    }
    return lh;
  }  

  /**
   * @param lh LenHead
   * @return boolean true if no error accurs
   */
  public boolean saveTag(LenHead lh)
  {
    Vector Tags=new Vector();
    for(int n=0;n<otherTags.size();n++)
    {
      Tags.addElement(otherTags.elementAt(n));
    }
    if(linecounts.size()>0)
    {
      LenTag lt=lh.getTagFromLinecount(linecounts);
      if(lt!=null)Tags.addElement(lt);
    }  
    //remove orignal headder
    if(!lh.deleteAllTags(lh.path+lh.file)) 
    {
      System.out.println("Error deleting Tags on file:"+lh.path+lh.file);
      return false;
    }
    //write new headder to file
    lh.Tags=Tags;
    if(lh.Tags.size()>0) if(!lh.writeAllTags(lh.path,lh.file))    
    {
      System.out.println("Save() Not possible to store the tags !");
      return false;
    }
    return true;
  }  
  
  /**
   * Ticks every 500 ms. Example: 26 MB at 2.6 MB/s is 10 s, which gives 20 ticks of 5%. Under 1 MB
   * there are 0 steps and no timer. The timer is only used when pif is set.
   */
  private void setTimer(double rate, long size)
  {
    int megabytes=(int)(size/1000000L);
    double duration=megabytes/rate;
    int interval=500;// timer interval in ms
    int steps=(int)((duration*1000.0)/interval); 
    step=100.0/((double)steps);
    percent=0;
    if(pif!=null)
    {
    if (steps>0)
    {
      timer=new Timer(interval,this);
      timer.start();
    }
    }
  }
  
  private void stopT() 
  {
    
    // Set so that ticks already queued after stopping no longer move the bar.
    requestToStop=true;
    if (timer !=null)
    {
      timer.stop();
      timer=null;
    }
  }
  public void actionPerformed(ActionEvent e)
  {
    percent+=step;
    // Capped at 99 so the bar never shows completion before the command returns.
    if(percent>99.0) percent=99.0;
    if(!requestToStop)
    {
      setBar((int)percent);
    }
  }
  private void setBar(int v)
  {
    if(pif!=null)
    {
      pif.updateWork(v);
    }  
  }

}

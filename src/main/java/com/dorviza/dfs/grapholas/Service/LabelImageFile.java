/*
 * Labels image files by stamping a text tag onto each one and writing the result as a new TIFF
 * next to the source. It runs either silently from the command line, merging one file with a given
 * tag and then exiting, or as a window where each dropped file is labelled with a fresh time-based
 * hex id, logged and shown in a LabelImageTable. In window mode the log is read from
 * ImageLabelLog.csv in the environment home at start and written back on close. Dropped files go
 * through startProgress, whose work calls doWork and so Merge, which moves the progress bar
 * through updateWork and addStep.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.FileDrop;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class LabelImageFile extends JFrame implements FileDrop.Listener, ProgressInterface
{
  ProgressWork sw;
  /**
   * Checked at the start of every file in Merge and set by doAbort; volatile so a value written on
   * another thread is seen by the loop.
   */
  volatile boolean cancel=false;
  boolean error; // holds the result of Merge(): true==ok 
  String sDir; // path to images
  GFileObject[] gfo; // filenames
  JScrollPane scroll;
  EnvironmentObject evo;
  String file; //Path to savefile
  String sTag=null;
  LabelImageTable lit;
  double percent; // percent Progress bar
  /**
   * Percent added per merged file, set to 95 divided by the number of dropped files in
   * filesDropped.
   */
  double pw_step;
  /**
   * Numeric id of the last logged element, which Merge uses to keep ids within a session strictly
   * increasing.
   */
  int lastId=0;
  boolean silent=false; // MAIN-Option
  public Vector<LogElement> log;
  
  public LabelImageFile(EnvironmentObject evo)
  {
    this(evo,null,null); 
  } 
  
  public LabelImageFile(EnvironmentObject evo,String sTag,String sFile)
  {
    this.evo=evo;
    // Silent mode needs both a tag and a file. The merge then runs inside the constructor and its
    // result is kept in error, while log, lit and the progress work stay null.
    silent=sTag!=null&&sFile!=null;
    if(silent)
    {
      this.sTag=sTag;
      gfo = new GFileObject[1]; 
      sDir=Converter.getPath(sFile);
      gfo[0] = new GFileObject(Converter.getFileName(sFile),0,false," "); // only filename
      error=Merge(sDir,gfo);
    }
    else
    {
      // The log must be loaded before the table is built, because the table model reads log
      // directly for its rows.
      file=this.evo.Home+File.separator+"ImageLabelLog.csv";
      loadLog(file);
      lit=new LabelImageTable(this);
      scroll = new JScrollPane(lit.table);
      this.getContentPane().add(scroll);
      new FileDrop(null, this,this); // init the FileDrop
      pack();
      lit.updateValues();
      // Closing the window goes through doQuit, so the log is saved before the process exits.
      addWindowListener(new WindowAdapter()   // just in case the user wants to leave this way
      {
          public void windowClosing(WindowEvent e)
          {
            doQuit();
          } 
      });
    }
  }
  
 
  public void filesDropped(File[] files,boolean copy)
  {   
    // An entry is left unset when that file's canonical path cannot be resolved.
    gfo = new GFileObject[files.length]; 
    sDir=null; // stays null if no file could be resolved, so the progress work is not started
    System.out.println("---> LabelImageFile.filesDropped()");
    for(int i = 0; i < files.length; i++ )
    {
      try
      {
        String pf=files[i].getCanonicalPath();
        gfo[i]=new GFileObject(Converter.getFileName(pf),0,false," ");
        System.out.println("File dropped:"+pf);
        // All files are merged relative to the directory of the last file that resolved.
        sDir=Converter.getPath(pf); // should be the same for all files in the bunch
      }
      catch(IOException ioe){ }
    } 
    if(gfo.length>0&&sDir!=null)
    {
      cancel=false;
      percent=0;
      // Merge first sets the bar to 5, and then each addStep adds this step starting from zero.
      // With 4 files the step is 23.75, so the bar reads 23, 47, 71 and finally 95.
      pw_step=  95.0 / gfo.length;
      startProgress();
    }
  } 
  
  public boolean isFileTypeAccepted(File[] files)
  {
    boolean ok=true;  
    String[] imagelist=new String[4];
    imagelist[0]=".len";
    imagelist[1]=".lenx";
    imagelist[2]=".tif";
    imagelist[3]=".tiff";  
    boolean isJob=false; 
    for(int n=0;n<files.length;n++)
    {
      System.out.println("isFileTypeAccepted() file="+files[n].getName()); 
      String tmp1=files[n].getName();      
      // A .cdi job file skips the image check, but it is accepted only when it is the sole dropped
      // file. Any other name is checked against the four image suffixes, and one failing file
      // rejects the whole drop.
      if(tmp1.endsWith(".cdi")){isJob=true;ok=ok&true;}
      else ok=ok&Converter.isValidImage(tmp1,imagelist);
    }
    if(isJob&&files.length>1) ok=false; // do not support compound jobs 
    return ok;
  }
 
  public boolean startProgress()
  {
    sw = new ProgressWork(this,this,evo.glf,1);
    // The range 0 to 100 matches the percentages that Merge and addStep send through updateWork.
    sw.init(false,0,100,evo.blang.getText(592),evo.blang.getText(419),evo.blang.getText(128));
    try
    {
      // Returns true once the work has started; any exception is printed and reported as false.
      sw.startWork();
      return true;
    }
    catch(Exception ex){System.out.println("Failed !");} 
    return false;
  }
  
  /**
   * Processes the files in order and returns false on the first unreadable header, label failure
   * or failed bitblt. Files merged before that stay written and logged. A cancel stops the loop
   * but still returns true.
   */
  public boolean Merge(String path,GFileObject gfo[])
  { 
    boolean ok=true;  
    if(!silent) updateWork(5);
    for(int n=0;n<gfo.length;n++)
    {
      if(cancel) break;
      LogElement e=new LogElement(gfo[n].getFilename());
      // Ids are seconds since the epoch in hex, so two files in the same second would collide. In
      // window mode an id not above lastId is raised to lastId+1; for example, lastId 100 and a
      // new id of 100 gives 101.
      if(!silent&&lastId>=e.getId())e.setId(lastId+1); 
      String basename=Converter.getJobName(e.filename);
      String extension=Converter.getFileType(e.filename);
      String ink=Converter.getInkName(e.filename);
      // prepare original           
      String tmp=extension.toLowerCase();
      boolean isTiff=tmp.startsWith(".tif");
      LenHead lh=new LenHead(path+e.filename,null);
      if(lh.getError())
      { 
        System.out.println("Merge(): Can not read headder from "+e.filename);
        return false; 
      } 
      // The label font is sized from the image header's advance value before the label file is
      // generated.
      evo.getMergeFont().initialiseFont(lh.getAdvance(),0,0);                
      String text=e.id;
      // Silent mode stamps the command-line tag instead of the generated id.
      if(silent)text=sTag;
      // vert=true makes convertTextToLen rotate the label by 90 degrees before it is merged.
      String textFile=convertTextToLen(evo.getMergeFont(),text,true,path);  // generate the ID-Number to add
      LenHead lht=new LenHead(String.valueOf(textFile),null);                  
      if(lht.getError())
      { 
        System.out.println("Merge(): Can not read headder from "+textFile); 
        if(textFile!=null) new File(textFile).delete(); // remove the temporary label file
        return false;   
      }                             
      // The label's x size is passed to bitblt as the x offset of the source image.
      double xoff=lht.getXsize();  
      String ftype="len:66";     
      isTiff=true; // output is always written as TIFF
      if(isTiff) ftype="tif:82";                                  
      // For example, basename job, text 1a2b and ink cyan give job_1A2B_cyan.tif in the source
      // directory.
      String res_name=basename+"_"+text.toUpperCase()+"_"+ink+(isTiff?".tif":extension);                
      String command="bitblt"; 
      // The parameters are the label file, the image with its offset, the == separator, the output
      // type and the output path. Each path is quoted so that spaces survive.
      String param=" \""+textFile+"\""; 
      param+=" offset="+xoff+":0.0 \""+path+e.filename+"\""; // the image
      param+=" == "; 
      param+=" type="+ftype+"";                   
      param+=" \""+path+res_name+"\"";          
      String rt=null;
      rt =new NilsC(null).cscj(command,param);                   
      System.out.println(" rt="+rt);
      // The external call reports failure with a result that starts with "!"; the temporary label
      // is removed before returning.
      if(rt.startsWith("!")) {System.out.println(" Unable to create the combined file");new File(textFile).delete();return false;}  
      if(!silent)
      {
        addStep();  
        // Logging happens only in window mode, because log and lit exist only there.
        log.addElement(e); 
        lit.updateValues();
        lastId=e.getId(); //for next file
      }
      File fi=new File(textFile);
      fi.delete(); // remove the temporary label file
    }
    return ok;
  }

  
  public String convertTextToLen(LenFont lf,String text,boolean vert,String home)
   {
    // Returns null for null or empty text, and also when font conversion, rotation or the rename
    // fails; otherwise returns the path of the generated label file.
    if(text==null||text.length()<1) return null;
    String result;
    boolean monospaced=true;
    boolean allUppercase=true; // force numeric values to upper case 
    lf.setMonospacedStyle(monospaced);
    if(!lf.convertText(text,home,allUppercase))// in case of failure
    {
      System.out.println("convertTextToLen: Can not generate the Label-lenfile"+lf.getOutFile());
      result=null;
    }
    else
    {
      result=lf.getOutFile();
      if(vert)
      {  
        String rt=null;
        // Rotation writes to a side file. The unrotated original is then deleted and the rotated
        // file is renamed to the original name, so callers see a single path.
        String rot_name=result+".rot";
        rt =new NilsC(null).cscj("rotate ","-a90 -i\""+result+"\" -o\""+rot_name+"\"");                   
        if(rt.startsWith("!"))result=null;
        else
        {   
          File fil=new File(result);// delete 
          if(!fil.delete()) System.out.println("CombineImages.convertTextToLen() cannot remove temporary file:"+result);
          fil=new File(rot_name);
          if (!fil.renameTo(new File(result))) result=null;
         }
      }                          
    }  
    lf.setMonospacedStyle(true); // reset for other font-purposes 
    return result; //return the allocated filename
  }

  private void loadLog(String pathfile)
  { 
    // When readTextFile returns null, the log simply stays empty.
    Vector<String> lines=Utils.readTextFile(pathfile,"UTF-8",true);
    log=new Vector<LogElement>();
    if(lines!=null)
    {
      for(int n=0;n<lines.size();n++)
      {
        String[] ke=Utils.getSeparatedValuesS(lines.elementAt(n),';');
        // line format: filename;id;date
        if(ke!=null&&ke.length>1)
        {
          // Only the file name and hex id are used, and the date is recomputed from the id. An id
          // that is not hex makes Integer.decode throw NumberFormatException.
          log.addElement(new LogElement(ke[0],ke[1]));        
        }
      }
    }
  } 
  
  private void saveLogFile(String pathfile)
  {  
    // An empty log writes nothing, leaving any existing file untouched.
    if(log!=null&&log.size()>0)
    {
      Vector<String> res=new Vector<String>();
      for(int n=0;n<log.size();n++)
      {
        LogElement lo=log.elementAt(n);
        res.addElement(lo.filename+";"+lo.id+";"+lo.date);
      }
      Utils.save(pathfile,"UTF-8",res); 
    }
  }


  private void doQuit()
  {
    saveLogFile(file);  
    System.exit(0);
  }

  /**
   * One entry of the label log: the file name, an id holding seconds since the epoch in hex, and a
   * date string formatted from that id.
   */
  class LogElement implements Cloneable
  {
    String filename;
    String id; // hex- representation
    String date;
    DateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    
    public LogElement(String fileName)
    {
      this.filename=fileName;
      this.id=getActualId().toUpperCase();
      int t = Integer.decode("0x"+id).intValue(); 
      setDate(t);              
    }
    
    public LogElement(String fileName,String logId)
    { 
      this.filename=fileName;
      this.id=logId;
      int t = Integer.decode("0x"+logId).intValue();  
      setDate(t);
    }
 
    private void setDate(int t)
    {    
      // Multiplying by the long literal widens first, so the product cannot overflow int.
      long mil=t*1000L; // timestamp is in seconds, this class calculates in milliseconds .
      date=df.format(new Date(mil));      
    } 
    
    public String getActualId()
    { 
     long millis = new Date().getTime(); // milliseconds
     int i=(int)(millis/1000); // to seconds 
     return Integer.toHexString(i);
    }  
    
    public int getId()
    {  
      return  Integer.decode("0x"+id).intValue();
    }
    
    public boolean isEqual(LogElement le)
    {
      int t= getId();
      int l= le.getId();
      return t==l;
    }
    /**
     * increaseId and setId store lowercase hex, and the table upper-cases ids for display. The
     * date is recomputed each time, so it always matches the id.
     */
    public void increaseId()
    {
      int t= getId();
      t++;
      id= Integer.toHexString(t);
      setDate(t);
    }
    public void setId(int t)
    { 
      id= Integer.toHexString(t);
      setDate(t);
    }
    public LogElement clone() throws CloneNotSupportedException 
    {
      return (LogElement) super.clone();
    }
  }
  
  public static void main(String[] args)  
  {
    EnvironmentObject evo=new EnvironmentObject(null);     
    evo.init();   
    String sFile=null,sTag=null;
    boolean silent=false;
    boolean help=false;
    for(int n=0;n<args.length;n++) // test if there are command line arguments, suppressed those that are not supported
    {
      if(args[n]!=null&&args.length>0)
      {
        String tmp = args[n].trim();
        // Option values follow the flag with no space; for example, -i/data/a.tif gives
        // /data/a.tif. Unknown arguments are ignored.
        if(tmp.startsWith("-i"))
        {
          System.out.println("File="+tmp);
          sFile = tmp.substring(2,tmp.length()); // the image file to label     
        }
        else if(tmp.startsWith("-?")||tmp.startsWith("?"))
        {
          System.out.println("Usage: ");
          System.out.println("LabelImageFile [-iLenfile -tTagString]");
          // A help request only prints usage; nothing is merged or shown.
          help=true;
        }
        else if(tmp.startsWith("-t"))
        {
          System.out.println("t="+tmp); 
          sTag = tmp.substring(2,tmp.length());  
          
        }
      }
    }  
    if(!help)
    {
      silent=(sTag!=null&&sFile!=null);
      if(silent)
      {  
         LabelImageFile lb= new LabelImageFile(evo,sTag,sFile);
         // The exit status is 0 when Merge succeeded and 1 otherwise.
         System.exit(lb.error?0:1); 
      }
      else
      {
        LabelImageFile lb= new LabelImageFile(evo);
        lb.pack();
        lb.setVisible(true);          
      }
    }
  } 


 
  private void addStep()
  {
    // percent is a double so fractional steps accumulate; only the value sent to the bar is
    // truncated.
    percent+=pw_step;    
    updateWork((int)percent); // -> updateWork on progress work bar
  }
  
  public void doWork()
  { 
    // Merge's result is dropped here; failures show only as console output.
    Merge(sDir,gfo);
  }
  public void finishWork()
  {
    lit.updateValues();
    // Clearing sw makes later updateWork and bar calls no-ops until a new drop starts progress.
    sw=null;
  }
  public void doAbort(){cancel=true;}
  
  // ProgressInterface
  public void updateWork(int v){ if(sw!=null) sw.setValue(v); }
  public void selectSecondBar(String note){ if(sw!=null) {sw.setSelectedBar(1,note);} }
  public void resetSecondBar(){ if(sw!=null) {sw.resetBar(1);sw.setSelectedBar(0);} }
  
}

/*
 * Writes virtual plot devices out as EPS files, either one file per device or one file holding
 * every device's data. A caller constructs it with an environment object, calls init with the
 * devices, font mode, output directory and naming options, calls convert, and then reads
 * getWrittenFiles. Each device's objects go through writeElements, which sends each one to the
 * matching EPS call, between commented sepstart, toolstart and commonstart markers. The main
 * method builds a one-text test device and runs either this converter or the ACM one.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class VDToEps
{
/**
 * Besides choosing the conversion mode, it decides whether getEpsName uses the sepname (true) or
 * the jobname (false).
 */
boolean single=true;
String path;
Vector vds;
Vector writtenFiles;
int font;
boolean upper;
/**
 * Public so a caller can set it before convert; when true the tool markers are still written but
 * the tool geometry between them is skipped.
 */
public boolean ignoreTool=false;
String fonttype;
EnvironmentObject evo;

  public VDToEps(EnvironmentObject evo)
  {
    this.evo=evo;
  }
  /**
   *
   * @param vds Vector of VirtualPlotDevices
   * @param font font mode, 0 writes plain text, anything else text pathes
   * @param path output directory
   * @param single one eps per device, else one eps for all
   * @param fonttype
   * @param u
   */
  public void init(Vector vds,int font,String path,boolean single,String fonttype,boolean u)
  {
   this.vds=vds;
   this.font=font;
   // A new list on each init, so getWrittenFiles reports only files written since the latest init.
   this.writtenFiles=new Vector();
   this.single=single;
   this.path=path;
   this.fonttype=fonttype;
   this.upper=u;
 }

  /**
   * Set by convert before any file name is built, because getEpsName reads it.
   */
  boolean biefebiPlot=false;
 /**
   * @param biefebiPlot appends "_plot" to the file names
   * @return true on error
   */
  public boolean convert(boolean biefebiPlot)
  {
   // A missing or empty device list or a null directory counts as an error and nothing is written.
   if(vds==null || vds.size()<=0)return true;
   if(path==null)return true;
   this.biefebiPlot=biefebiPlot;
   boolean err=false;

   if(single)
   {
    for(int n=0;n<vds.size();n++)
    {
     VirtualPlotDevice vplo=(VirtualPlotDevice)vds.elementAt(n);
     // Errors are OR-ed in rather than returned, so every device is still attempted and one
     // failure makes the whole result true.
     err|=convertSingle(vplo);
    }
   }else err=convertMulti();
   return err;
  }//end 'convert'

public java.util.Vector getWrittenFiles()
{
    return writtenFiles;
}

 /**
  * one eps per vplo
  *
  * @param vplo
  * @return true on error
  */
 private boolean convertSingle(VirtualPlotDevice vplo)
 {
  // The name is appended to path with no separator added, so path must already end with one.
  String filename=getEpsName(vplo);
  EPS eps=new EPS(evo,path+filename,font,fonttype,upper);
  System.out.println("convertSingle() path="+path+" file="+filename);
  try
  {
   eps.openWrite();
   eps.doHeadder(vplo.getBoundingBox());
   eps.setShift(vplo.getShift(),vplo.getScale());
   eps.addElement("% sepstart="+vplo.getSepname());
   writeElements(eps,vplo.getData());
   eps.addElement("% sepend="+vplo.getSepname());

   //write the tool
   eps.addElement("% toolstart");
   DPoint shift=vplo.getShift();
   DPoint off=vplo.getToolOffset();
   // The tool is drawn at the device shift plus the tool offset and at the tool scale; shift
   // (10,20) with offset (5,0) gives (15,20).
   eps.setShift(new DPoint(shift.getX().doubleValue()+off.getX().doubleValue(),shift.getY().doubleValue()+off.getY().doubleValue()),vplo.getToolScale());
   if(!ignoreTool)writeElements(eps,vplo.getTool());
   eps.addElement("% toolend");
   // Restores the device transform so the common data is not drawn in tool coordinates.
   eps.setShift(vplo.getShift(),vplo.getScale());

   //write the common data
   eps.addElement("% commonstart");
   writeElements(eps,vplo.getCommon());
   eps.addElement("% commonend");
   eps.doClose();
   // Only recorded after a normal close; on an exception the file is closed but not listed.
   writtenFiles.addElement(path+filename);
  }
  catch(Exception e)
  {
  e.printStackTrace();
  try{eps.doClose();}catch(Exception ce){ce.printStackTrace();}
  return true;
  }
  return false;
 }


 private void writeElements(EPS eps,Vector v)
 {
  for(int n=0;n<v.size();n++)
  {
   Object o=v.elementAt(n);
   if(o instanceof VArc)
   {
    VArc m=(VArc)o;
    double dx=m.start.getX().doubleValue()-m.center.getX().doubleValue();
    double dy=m.start.getY().doubleValue()-m.center.getY().doubleValue();
    // getAngle is applied to the start and end vectors taken relative to the center; doArc
    // receives the end result's Y, the start result's Y, then the start result's X.
    DPoint radang1=eps.getAngle(dx,dy);
    dx=m.end.getX().doubleValue()-m.center.getX().doubleValue();
    dy=m.end.getY().doubleValue()-m.center.getY().doubleValue();
    DPoint radang2=eps.getAngle(dx,dy);
    eps.doArc(m.center,radang2.getY().doubleValue(),radang1.getY().doubleValue(),radang1.getX().doubleValue(),m.b);
   }
   else if(o instanceof VArrow)
   {
    VArrow m=(VArrow)o;
    eps.doArrow(m.start,m.h,m.rot);
   }
   else if(o instanceof VCMark)
   {
    VCMark m=(VCMark)o;
    eps.doCMark(m.box);
   }
   else if(o instanceof VCrossRect)
   {
    VCrossRect m=(VCrossRect)o;
    eps.doCrossRect(m.box);
   }
   else if(o instanceof VLine)
   {
    VLine m=(VLine)o;
    eps.doLine(m.start,m.end);
   }
   else if(o instanceof VPosRect)
   {
    VPosRect m=(VPosRect)o;
    eps.doPosRect(m.box,m.length);
   }
   else if(o instanceof VRect)
   {
    VRect m=(VRect)o;
    eps.doRect(m.box);
   }
   else if(o instanceof VText)
   {
    VText m=(VText)o;
        // Any non-zero font mode draws text as paths, mode 0 as plain text; height comes from fs
        // and width from fw, both converted from millimetres to points.
        boolean pathes=font!=0;
        double fs_x=EPS.mmToPtD(m.fw);
        double fs_y=EPS.mmToPtD(m.fs);
        if(pathes)eps.doTextPathes(m.text,fs_y,fs_x,m.start,m.pen);
        else eps.doText(m.text,fs_y,fs_x,0.0,m.start);
   }
   else  System.out.println("Unknown Object "+o);
  }
 }
 /**
  * all devices into one eps
  *
  * @return true on error
  */
 private boolean convertMulti()
 {
  // The header's bounding box and the file name come from the first device only.
  VirtualPlotDevice vplo=(VirtualPlotDevice)vds.elementAt(0);
  String filename=getEpsName(vplo);
  EPS eps=new EPS(evo,path+filename,font,fonttype,upper);
  System.out.println("convertMulti() path="+path+" file="+filename);
  try
  {
   eps.openWrite();
   eps.doHeadder(vplo.getBoundingBox());
   for(int n=0;n<vds.size();n++)
   {
    vplo=(VirtualPlotDevice)vds.elementAt(n);
    eps.setShift(vplo.getShift(),vplo.getScale());
    eps.addElement("% sepstart="+vplo.getSepname());
    writeElements(eps,vplo.getData());
    eps.addElement("% sepend="+vplo.getSepname());
   }
   //write the tool
   eps.addElement("% toolstart");
   // After the loop vplo is the last device, so the tool and common data are written once, taken
   // from that device.
   DPoint shift=vplo.getShift();
   DPoint off=vplo.getToolOffset();
   eps.setShift(new DPoint(shift.getX().doubleValue()+off.getX().doubleValue(),shift.getY().doubleValue()+off.getY().doubleValue()),vplo.getToolScale());
   if(!ignoreTool)writeElements(eps,vplo.getTool());
   eps.addElement("% toolend");
   eps.setShift(vplo.getShift(),vplo.getScale());
   //write the common data
   eps.addElement("% commonstart");
   writeElements(eps,vplo.getCommon());
   eps.addElement("% commonend");
   eps.doClose();
   writtenFiles.addElement(path+filename);
  }
  catch(Exception e)
  {
   e.printStackTrace();
   try{eps.doClose();}catch(Exception ce){ce.printStackTrace();}
   return true;
  }
  return false;
 }

/**
 * Example: in single mode with sepname A and biefebiPlot true the result is A_plot.eps; in multi
 * mode the jobname replaces the sepname.
 */
private String getEpsName(VirtualPlotDevice vplo)
{
 String name=null;
 if(!single)
 {
  name=vplo.getJobname();
 }else name=vplo.getSepname();

 if(biefebiPlot)name+="_plot";
 name+=".eps";
 return name;
}

public static void main(String[] args)
{
 //-fFont -tText -sSize -e

 DPoint fontmetric=new DPoint(5.0,5.0);
 int font=1;
 String text="ABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789-*";
 boolean eps=false;

 for(int n=0;n<args.length;n++)
 {
 System.out.println("Examine "+args[n]);
 String tmp="";
  if(args[n]==null)continue;
  args[n]=args[n].trim();
  // Each flag's value follows its two-letter prefix with no space, as in -f2 or -s3.5.
  if(args[n].startsWith("-f"))
  {
   tmp=args[n].substring(2,args[n].length());
   font=Converter.getInt(tmp,0);
  }else if(args[n].startsWith("-t"))
  {
   text=args[n].substring(2,args[n].length());
  }else if(args[n].startsWith("-s"))
  {
   tmp=args[n].substring(2,args[n].length());
   // The one size value sets both width and height.
   fontmetric=new DPoint(Converter.getDouble(tmp,5.0),Converter.getDouble(tmp,5.0));
  }else if(args[n].startsWith("-e"))
  {
   eps=true;
 }else if(args[n].startsWith("-?"))
 {
  // Showing help does not end the run; the test conversion still follows.
  String[] txt=new String[9];
  txt[1]="Usage:";
  txt[2]="VDToEps [-fFont -tText -sSize -p -e] ";
  txt[3]=" ";
  txt[4]="Font: 0=automatic 1=Monospaced, 2=Monospaced only hor and vert. lines, 3=Mono, one line";
  txt[5]="Size: text height in [mm]";
  txt[6]="Text: Text to be plotted";
  txt[8]="-e do eps, else acm";
  JFrame f=new JFrame();f.setVisible(true);
  JOptionPane.showMessageDialog(f,txt);
  f.dispose();
 }
 }

 Vector data=new Vector();

 int rot=0;
 int pen=12;
 int orientation=0;
  // Height is the Y part and width the X part of fontmetric; the text starts at (10,20) with pen
  // 12.
  VText vt=new VText(text,fontmetric.getY().doubleValue(),fontmetric.getX().doubleValue(),rot,new DPoint(10.0,20.0),pen,font,orientation);

 VirtualPlotDevice vplo=new VirtualPlotDevice();


   vplo.init(null);
   vplo.setToolOffset(new DPoint(0.0,0.0));
   vplo.setToolScale(new DPoint(1.0,1.0));
   vplo.setJobname("Eps_textTest.len");
   vplo.setSepname("Eps_textTest.len");
   DBox bb=new DBox(0.0,0.0,400.0,300.0);
   data.addElement(bb);
   data.addElement(vt);
   vplo.writeValueVector(data);
   vplo.setBoundingBox(bb);

   Vector vds=new Vector();
   vds.addElement(vplo);
   String path="d:\\files\\output\\";

   EnvironmentObject evo=new EnvironmentObject(null);
   evo.init();
   // -e selects EPS output; without it the same device list goes to VDToAcm.
   if(eps)
   {
    VDToEps ct=new VDToEps(evo);
    ct.init(vds,font,path,true,"Times",false);
    ct.convert(false);
   }else
   {
    VDToAcm a=new VDToAcm();
    a.init(evo,font,vds,path,true,0.01,false,true,false);
    a.convert(false,false,false);
    }
   }
}

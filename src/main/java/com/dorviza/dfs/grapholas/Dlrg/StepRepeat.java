/*
 * Builds a step-and-repeat image for one color of the parent DLRG job by running a chain of image
 * commands through NilsC.cscj and writing a text control file for the "bitblt" command. DoIt calls
 * prepareImage once for the register mark (when useRegs is set) and once for the image. Each pass
 * may filter, then expands for the tool diameter and may add a first step, handing each output
 * name to the next step. doStepRepeat then has writeControlFile lay the copies out as a plain grid
 * (doOneImage) or, when the two sheet widths differ, as a trapezoid matrix (doOneTrapezImage).
 * Intermediate names are relative to parent.CustomPath, and error, errorinfo and allUsedFiles are
 * shared state that each DoIt call rewrites.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

public class StepRepeat
{
/**
 * Output modes for writeControlFile: REALJOB names the output with genOutName, REALDISPLAY and
 * DISPLAYONLY use display names and add a res= line, and DISPLAYONLY also writes type=1.
 */
public static final int REALJOB=0;
public static final int REALDISPLAY=1;
public static final int DISPLAYONLY=2;
DLRG parent;
/**
 * When true, DoIt deletes every file in allUsedFiles, and doFirstStep deletes its scaled file and
 * its input.
 */
boolean     CLEANUP = true;
boolean     error=false;
String      errorinfo=null;
boolean     DEBUG=false;
/**
 * Names, relative to parent.CustomPath, of the intermediate files made during one DoIt call;
 * prepareImage adds to it, so DoIt must have created it first.
 */
Vector      allUsedFiles;
/**
 * Full path of the repeated image from the last successful DoIt.
 */
String      resultImage=null;
 
 public StepRepeat(DLRG dw)
 {
  parent = dw;
  CLEANUP = parent.dProp.cleanup;  
  CLEANUP=false;
 }
 
 /**
  * A true mode makes the job output (REALJOB), false only a display result (REALDISPLAY); every
  * false return leaves errorinfo naming the step that failed.
  */
 public boolean DoIt(int num,boolean mode)
 {
  error=false;
  DlrgObject dlO = parent.getElementAt(num);
System.out.println ("StepRepeat: DoIt do now nr="+num+" dlO.dfo.nr="+dlO.dfo.nr);  
  parent.log.writeLog("StepRepeat.DoIt() now generate color "+num+" of job="+dlO.dfo.basename);
  if (num < 0 || num > parent.NumberOfColors)
  {
   errorinfo = "Invalid color number:"+num;
    parent.log.writeLog("StepRepeat.DoIt() "+errorinfo);
    error=true;
                return false;
  }
  // A fresh list on each call, so cleanup only touches files from this run.
  allUsedFiles = new Vector();
  String regfile=null;
  if (dlO.useRegs) 
  {
   // The register mark goes through the same chain of steps as the image, before it.
   regfile = prepareImage(dlO,true);
   if (regfile == null) return false;
  }
  String resultfile = prepareImage(dlO,false);
  if (resultfile == null)
  {
   error=true;
   return false;
  }
  String tmp = resultfile;
System.out.println ("Now do Step&Repeat (bitblt):");
  
  // last Param: true --> generate job-files
  // false--> Display only
  int m = REALJOB;
  if (!mode) m=REALDISPLAY;
  resultfile = doStepRepeat (dlO,resultfile,regfile,m); // last Parameter 1--> No job generate, only display
  if (resultfile == null)
  {
   errorinfo = "Unable to repeat the image:"+tmp;
    parent.log.writeLog("StepRepeat.DoIt() "+errorinfo);
    error=true;
                return false;
  }
  // resultfile is a bare name, so CustomPath is prefixed to give a usable path.
  resultImage = parent.CustomPath+resultfile;
  parent.log.writeLog("Operation completed, resulting file="+resultfile);
  
  System.out.println ("Debug: all used files are: size()="+allUsedFiles.size());
  // Files are deleted only when CLEANUP is true; a failed delete is logged but does not change the
  // return value.
  for (int z=0;z<allUsedFiles.size();z++)
  {
   System.out.println(allUsedFiles.elementAt(z));
   File fd = new File (parent.CustomPath,allUsedFiles.elementAt(z).toString());
   if (fd.exists() & CLEANUP)
   {
    if (!fd.delete())
            parent.log.writeLog("StepRepeat.DoIt() Cleanup: Unable to remove this file:"+parent.CustomPath+allUsedFiles.elementAt(z));
   }
  }
  return true;
 }
 
 /**
  * Returns the name of the last file produced, or null after setting error and errorinfo; when a
  * step is skipped the name passes through unchanged to the next one.
  */
 public String prepareImage(DlrgObject dlO,boolean doRegfile)
 {
  System.out.println ("Now do Filter:");
  String resultfile = dlO.dfo.getName();
  String tmp;
  if (doRegfile)
  {
   // The register file is chosen by size before dlO.regFile is read, then copied from libdir into
   // CustomPath so the later steps find it beside the image.
   if (dlO.useRegs) parent.setRegisterFile(dlO,dlO.getReg_Size());
   resultfile = dlO.regFile;
   errorinfo = Converter.copyFile(parent.libdir+resultfile,parent.CustomPath+resultfile);
System.out.println ("StepRep.prepareImage() copyFile:"+parent.libdir+resultfile+" to "+parent.CustomPath+resultfile);
   if (errorinfo != null)
   {
    parent.log.writeLog("StepRepeat.DoIt() "+errorinfo);
    error=true;
                  return null;
   }
   allUsedFiles.addElement(resultfile);
  }
  // doFilter returns null for a non-positive ScanFileFilter, so this check keeps a zero filter
  // from being treated as a failure.
  if (dlO.ScanFileFilter > 0.0)
  {
   resultfile = doFilter(dlO,resultfile,doRegfile);
   if (resultfile == null)
   {
    errorinfo = "Unable to do the scan-file-filter on image:"+dlO.dfo.getName();
    parent.log.writeLog("StepRepeat.DoIt() "+errorinfo);
    error=true;
                  return null;
   }
   allUsedFiles.addElement(resultfile);
  }
  parent.log.writeLog("Scan-File-Filter on image was done, filtered image ="+resultfile);
System.out.println ("Now do ExpTool:");
  tmp = resultfile;
  resultfile = doExpTool (dlO,resultfile,doRegfile);
  if (resultfile == null)
  {
   errorinfo = "Unable to expand to Tool-Diameter on image:"+tmp;
    parent.log.writeLog("StepRepeat.DoIt() "+errorinfo);
    error=true;
                return null;
  }
  allUsedFiles.addElement(resultfile);
  parent.log.writeLog("Expanding to Tool-Diameter now done, expanded file="+resultfile);
System.out.println ("Now do FirstStep:");
  tmp = resultfile;
  if (parent.dProp.NeedStep)
  {
   resultfile = doFirstStep(dlO,resultfile,doRegfile);
   if (resultfile == null)
   {
    errorinfo = "Unable to generate the First-Step on image:"+tmp;
    parent.log.writeLog("StepRepeat.DoIt() "+errorinfo);
    error=true;
    return null;
   }
   allUsedFiles.addElement(resultfile);
  }
  parent.log.writeLog("First-Step now generated, file="+resultfile);
  return resultfile;
 }
 
 public boolean error()
 {
  return !error;
 }

 /**
  * The bitblt command gets only -f and the control file path; the inputs and the output name are
  * all inside that file, and the returned name comes from writeControlFile.
  */
 public String doStepRepeat(DlrgObject dlO,String source,String regfile,int mode)
 {
  String sourcepath=parent.CustomPath;
  if (!sourcepath.endsWith(File.separator)) sourcepath += File.separator;
  String resultfile=null;
  resultfile = writeControlFile(sourcepath,source,regfile,dlO,mode);
  if (resultfile == null) return null;
  // -w xFW:yImH  -i ImageFile -o XimageFile ControlFile;
  // leave out the -i and -o Entry;
  // Replace by -f ControlFile...
  String wert = "-f \""+getControlFile()+"\"";
  // The register copy may be missing here, for example when ViewCanvas calls this method directly
  // without prepareImage, so it is copied again from libdir.
  if (regfile != null)
  {
   File te = new File (parent.CustomPath+regfile);
   if (!te.exists())
   {
    errorinfo = Converter.copyFile(parent.libdir+regfile,parent.CustomPath+regfile);
System.out.println ("StepRep.prepareImage() copyFile:"+parent.libdir+regfile+" to "+parent.CustomPath+regfile);
    if (errorinfo != null)
    {
     parent.log.writeLog("StepRepeat.DoIt() "+errorinfo);
     error=true;
     return null;
    }
   }
  }
  
  NilsC nc = new NilsC(null);
  wert = nc.cscj("bitblt",wert);
  // A reply that starts with "!" is how the native call reports failure.
  if (wert.startsWith("!"))
  {
   parent.log.writeLog("doStepRepeat(): error in native Method wert="+wert);
   return null;
  }
  if (DEBUG) testRes(parent.CustomPath,resultfile);
  
  return resultfile;
 }
  
 /**
  * writeControlFile and doStepRepeat both call this, so it must give the same path each time: Home
  * plus the dProp.sTepFile name.
  */
 public String getControlFile()
 {
  String sPath = parent.evo.Home;
  String sFile = parent.dProp.sTepFile;
  if (!sPath.endsWith(File.separator)) sPath += File.separator;
  return sPath+sFile;
 }
 
 /**
  * Writes one command per line: a header, an optional first-step fill, one block per pasted image,
  * a "== bg=0" separator, the output offset and size, mode-dependent res/type lines and finally
  * the quoted output path. Index i picks the Direct or non-Direct entry of EffectiveHeight and
  * EffectiveWidth.
  */
 public String writeControlFile(String sourcepath,String source,String regfile,DlrgObject dlO,int mode)
 {
  String resultfile=null;
  File fdes = new File (getControlFile());
  double hgap;
  try{
   boolean utf = true;
      PrintWriter prs = EnvironmentObject.getPrintWriter(fdes,utf);
   int i = dlO.Direct?1:0;

   // calculate the line gap
   double vstep;
   // Rows are spread so the first starts at 0 and the last ends at EffectiveHeight: height 100,
   // image 20 and 3 rows give v=40 and vstep=40/2+20=40, so rows sit at 0, 40 and 80.
   if (dlO.yRepeats > 1)
   {
    double j = dlO.yRepeats;
    double v = dlO.EffectiveHeight[i] - (dlO.EffImageHeight * j);
    vstep =  v/(j-1.0) + dlO.EffImageHeight;
   }
   else
   {
    vstep = 0.0;
   }
   // now look for matrix mode
   double ld,tr;
   // ld and tr are the two sheet widths, swapped when Direct; the wider one becomes the output
   // width, and deltax keeps their signed difference.
   if (dlO.Direct) {tr = dlO.PWidthNonGripper;ld = dlO.PWidthGripper;}
    else {ld = dlO.PWidthNonGripper;tr = dlO.PWidthGripper;}
   double deltax = tr - ld;  // abweichung
   double width;
   if (deltax < 0.0)
   {
    width = ld;
   }
   else
   {
    width = tr;
   }
   double horigap =  dlO.EffectiveWidth[i]-width; if (horigap < 0.0) horigap=0.0;
 
// Header
String wert = "#bitblt pantograph expansion Java Version";
  prs.println(wert);
  
// first step
  if (parent.dProp.NeedStep)
  {
   // The fill is shifted left by half the side gap, the same amount the output offset uses.
   wert = "rop=fill offset="+(-1.0 * horigap/2.0)+":0";
   wert += " fg="+parent.dProp.firstStep;
   
   wert += " "+dlO.EffectiveAdvance+":"+dlO.EffectiveHeight[i];
   prs.println(wert);
  }
  
// Paste images
  double hstep;
  double gaps=0.0;
  double gap=0.0;

// look for matrix--------------------------------------------------------
// matrix-condition true erst bei
// bei yrepeat >=2 und
// mindest einer unterschiedlicher Dorngap in deltax

  if (dlO.yRepeats >= 2 && dlO.xRepeats >= 2 && !(Math.abs(deltax) < 0.00000001))
  {
   deltax /=  2.0;
   int ch = dlO.xRepeats/2;
   // hstep and topstep are the column pitches that fit xRepeats images into ld and into tr:
   // ld=100, tr=120, image 20, 3 columns give hstep 40 and topstep 50, and deltax becomes 10.
   hstep =  (ld-(dlO.EffImageWidth*dlO.xRepeats)) / (dlO.xRepeats-1) + dlO.EffImageWidth;
   double topstep = (tr-(dlO.EffImageWidth*dlO.xRepeats)) / (dlO.xRepeats-1) + dlO.EffImageWidth;
   double dx;
   for (int col=0;col<dlO.xRepeats;col++)
   {
    int b = dlO.xRepeats&1;
    if (b == 1)
    {
     // dx is the x shift per row, so the last row reaches the tr pitch; with the numbers above and
     // 3 rows, columns 0, 1 and 2 get -5, 0 and 5, and the centre column stays straight.
     dx =  (topstep*col-deltax-hstep*col) / (dlO.yRepeats-1);
    }
    else
    {
     // With an even count, the right half mirrors the left half with the sign flipped, so the
     // shifts are symmetric about the centre.
     if (col < ch)
     {
      dx = topstep*col - deltax - hstep*col;
     }
     else
     {
      dx = topstep*(dlO.xRepeats-1-col) - deltax - hstep*(dlO.xRepeats-1-col);
      dx = -dx;
     }
     dx = dx / (dlO.yRepeats-1);
    }
    // Tiny rounding residues are set to exactly 0.
    if (Math.abs(dx) < 0.000001) dx = 0.0;
    // Register marks are pasted only beside the first and last columns.
    if (dlO.useRegs && (col == 0 || col == dlO.xRepeats-1))
    {
     doOneTrapezImage (prs,sourcepath,regfile,dlO,hstep,vstep,dx,col,deltax,true);
    }
    doOneTrapezImage (prs,sourcepath,source,dlO,hstep,vstep,dx,col,deltax,false);
   }
  } else
  {
// ---------------------------------------------------------------------

  if (dlO.xRepeats > 1)
  {
   // The plain grid spreads the columns across the full width: width 120, image 20 and 4 columns
   // give gaps 40, gap 40/3 and hstep about 33.33.
   gaps=width-(dlO.EffImageWidth*dlO.xRepeats);  // Calculate Gap between Images
   gap=gaps/(dlO.xRepeats-1);
   hstep= gap + dlO.EffImageWidth;
  }
  else
  {
   hstep= 0.0;
  }
  if (dlO.useRegs)
  {
   // The left and right register marks come from two calls; the right one is placed using width.
   doOneImage(prs,sourcepath,regfile,dlO,hstep,vstep,width,true,true);
   doOneImage(prs,sourcepath,regfile,dlO,hstep,vstep,width,true,false);
  }
  doOneImage(prs,sourcepath,source,dlO,hstep,vstep,gap,false,true);
  
  }
  
  // Half the side gap goes on each side, so the output is width+2*offs wide and starts at -offs.
  hgap = horigap/2.0;
 
  double offs = hgap;
  wert = "== bg=0";
  prs.println(wert);

System.out.println ("Resulting size: hgap = "+hgap+" offs="+offs);
  // generated off=Xoff:Yoff,size=Xsiz:Ysiz
  wert = "off="+(-offs)+":0.0 size="+(width+2.0*offs)+":"+dlO.EffectiveHeight[i];
  prs.println(wert);
  // Write result filename and / or job settings.
  if (mode == REALJOB)
  {
   resultfile = dlO.dfo.genOutName(false);
  }
  else if (mode == REALDISPLAY)
  {
   resultfile = dlO.dfo.getRealDisplayName();
   prs.println("res="+dlO.dxres+":"+dlO.dxres);
  } else if (mode == DISPLAYONLY)
  {
   resultfile = dlO.dfo.getDisplayName();
   prs.println("res="+dlO.dxres+":"+dlO.dxres);
   prs.println("type=1");
  }                   
  prs.println("\""+sourcepath+resultfile+"\"");  
  prs.close();
 
  }catch(Exception e)
  {
   parent.log.writeLog("Write .dlrg.bb: "+e+"Zugriff auf:"+getControlFile());
   return null;
  }
  return resultfile;
 }
 
 /**
  * For a register mark this writes an "or" raster op and a position outside the left or right
  * edge, centred vertically on the image height; xrepeat is written only for images, so a mark
  * repeats down the rows only.
  */
 private void doOneImage(PrintWriter prs,String sourcepath,String file,DlrgObject dlO,double hstep,double vstep,double width,boolean reg,boolean left)
 {
  double pos_x=0,pos_y=0;
  
  if ((!parent.dProp.NeedStep)== true) prs.println("color=1:255=255");
  if (dlO.Direct) prs.println("mirror=Y");
  if (reg)
  {
   prs.println("rop=or");
   if (left)
   {
    pos_x = pos_x - dlO.reg_width + (dlO.reg_width/2.0-dlO.reg_XDist);
   }
   else
   {
    pos_x = pos_x + width + (dlO.reg_XDist-dlO.reg_width);
   }
   pos_y += dlO.EffImageHeight/2.0-dlO.reg_height/2.0;
   System.out.println ("Register:hstep="+hstep+" pos_x="+pos_x+" pos_y="+pos_y);
   prs.println("pos="+pos_x+":"+pos_y);
  }
  prs.println("yrepeat="+dlO.yRepeats+":0:"+vstep);
  if (!reg)
  {
   prs.println("xrepeat="+dlO.xRepeats+":"+hstep+":0");
  }
  prs.println(sourcepath+file);
 }
 
 /**
  * A column starts at hstep*col, shifted right by deltax only when deltax is not negative; a
  * register mark then moves outside the first or last column.
  */
 private double doOneTrapezImage(PrintWriter prs,String sourcepath,String file,DlrgObject dlO,double hstep,double vstep,double dx,int col,double deltax,boolean reg)
 {
  double pos_x,pos_y=0.0;
  int ch = dlO.xRepeats/2;
  
  if ((!parent.dProp.NeedStep)== true) prs.println("color=1:255=255");
  if (dlO.Direct) prs.println("mirror=Y");
  if (deltax < 0)
  {
    pos_x = hstep*col;
  }
  else
  {
   pos_x = (hstep*col+deltax);
  }
  if (reg)
  {
   prs.println("rop=or");
   if (col == 0)
   {
     pos_x = pos_x - dlO.reg_width + (dlO.reg_width/2.0-dlO.reg_XDist);
     System.out.println("Register:pos_x="+pos_x);
   }
   else if (col == dlO.xRepeats-1)
   {
    pos_x = pos_x + dlO.EffImageWidth + (dlO.reg_XDist-dlO.reg_width/2.0);
   }
   pos_y += dlO.EffImageHeight/2.0-dlO.reg_height/2.0;
  } else
  {
   if (col == 0)
   System.out.println("Image:pos_x="+pos_x);
  }
  prs.println("pos="+pos_x+":"+pos_y);
  
  // Bestimmung zentrale Spalte
  int b = dlO.xRepeats&1;
  // With an odd count the centre column gets no x shift; every other column gets the dx computed
  // by the caller.
  if (col == ch && b == 1) // nur bei Ungerader Anzahl
  {
   prs.println("yrepeat="+dlO.yRepeats+":0:"+vstep);
  }
  else if (col < ch)
  {
   prs.println("yrepeat="+dlO.yRepeats+":"+dx+":"+vstep);
  }
  else if (col > ch || (col == ch && b==0))
  {
   prs.println("yrepeat="+dlO.yRepeats+":"+dx+":"+vstep);
  }
  prs.println(sourcepath+file);
  return pos_x;
 }
 
 /**
  * The output is dlO.dfo.getXName() for the image or base_Filter+ext for a register file, and
  * ScanFileFilter is passed as the -w value.
  */
 private String doFilter(DlrgObject dlO,String source,boolean reg)
 {
  String path = parent.CustomPath;
  String resultfile = dlO.dfo.getXName();
  String base = Converter.getBaseName(source);
  String ext = Converter.getFileType(source);
  if (reg) resultfile = base + "_Filter" + ext;
  if (dlO.ScanFileFilter <= 0.0)
  {
   return null;
  }
  String wert = "-w "+dlO.ScanFileFilter;
  wert += " -i \""+path+source+"\" -o ";
  wert += "\""+path+resultfile+"\"";
  NilsC nc = new NilsC(null);
  String rt = nc.cscj("filter",wert);
  
  if (rt.startsWith("!"))
  {
   parent.log.writeLog("doFilter: error in native Method rt="+rt);
   return null;
  }
  return resultfile;
 }
 
 /**
  * The step count is ToolDiameter / advance / 2, truncated: diameter 1.0 and advance 0.1 give 5. A
  * zero imageAdvance returns null before any division, even for register files.
  */
 private String doExpTool(DlrgObject dlO,String source,boolean reg)
 {
  String base = Converter.getBaseName(source);
  String ext = Converter.getFileType(source);
  String result = dlO.dfo.getTempName();
  if (reg) result = base + "_Expanded" + ext;
  double vorschub = dlO.imageAdvance;
  if (vorschub == 0.0) 
  {
   parent.log.writeLog("Vorschub ="+vorschub);
   return null;
  }
  // Register files always use an advance of 0.2, so a diameter of 1.0 gives 2.5, truncated to 2.
  if (reg) vorschub = 0.2;
  double st =  dlO.ToolDiameter/vorschub/2.0;
  int steps = (int)st;
  // With no steps the source is returned unchanged and no command runs.
  if (steps == 0)
  {
   return source;
  }
  String wert = "\""+parent.CustomPath+source+"\" \""+parent.CustomPath+result+"\" "+steps;
  wert += " 10";
  NilsC nc = new NilsC(null);
  String rt = nc.cscj("lenramp ",wert);
  
  if (rt.startsWith("!"))
  {
   parent.log.writeLog("doExpTool: error in native Method rt="+rt);
   return null;
  }
  if (DEBUG) testRes(parent.CustomPath,result);
  return result;
 }

 /**
  * First bitblt rescales the source to resolution 1/EffectiveAdvance by imageYres into tmp_result,
  * then lenramp builds result from that with the values 1 and 255-firstStep. A failed delete when
  * CLEANUP is true also returns null.
  */
 private String doFirstStep(DlrgObject dlO,String source,boolean reg)
 {
  String base = Converter.getBaseName(source);
  String ext = Converter.getFileType(source);
  String comb1,comb2,comb3,result = dlO.dfo.getTmpName();
  if (reg) result = base + "_FirstSt" + ext;
  String tmp_result = dlO.dfo.getPName();
  if (reg) tmp_result = base + "_Scaled" + ext;
  comb1 = parent.CustomPath+source;
  comb2=parent.CustomPath+tmp_result;
  comb3=parent.CustomPath+result;
  String wert = "color=1:255=255 \""+comb1+"\" == res=";
  wert += (1.0/dlO.EffectiveAdvance)+":"+dlO.imageYres+" \""+comb2+"\"";
  NilsC nc = new NilsC(null);
  String rt = nc.cscj("bitblt ",wert);  
  if (rt.startsWith("!"))
  {
   parent.log.writeLog("doFirstStep: error in rescaling for 1'st step rt="+rt);
   return null;
  }
  if (DEBUG) testRes(parent.CustomPath,tmp_result);
  
  wert = "\""+comb2+"\" \""+comb3+"\" 1 ";
  wert += (255-parent.dProp.firstStep);
  rt = nc.cscj("lenramp ",wert);  

  if (rt.startsWith("!"))
  {
   System.out.println("doFirstStep: error in rescaling for 1'st step rt="+rt);
   return null;
  }
  if (DEBUG) testRes(parent.CustomPath,result);
  if (CLEANUP)
  {
   File fdes = new File(comb2);
   if (!fdes.delete())
   {
    parent.log.writeLog("doFirstStep:can not delete File:"+comb2);
    return null;
   } else System.out.println ("doFirstStep: temp. file deleted:"+comb2);
   fdes = new File(comb1);
   if (!fdes.delete())
   {
    parent.log.writeLog("doFirstStep:can not delete File:"+comb1);
    return null;
   } else System.out.println ("doFirstStep: temp. file deleted:"+comb1);
  }
  return result;
 }
 
 /**
  * Debug-only: prints the advance and y resolution from the image header, and prints nothing if
  * the header cannot be read.
  */
 private void testRes (String sDir,String sFile)
 {
  LenHead lh = new LenHead(sDir,sFile,null);
  if (lh.getError()) return;
  System.out.println ("Debug test on image:"+sFile+" adv="+lh.getAdvance()+" yres="+lh.getYres());
 }
}

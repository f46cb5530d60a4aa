/*
 * Writes crop lines and corner crop marks as placement entries into a PrintWriter command stream.
 * Each entry takes three lines: colour and offset, then raster operation with optional mirror,
 * level and layer, then the image file. doCropLines narrows the box cr and calls
 * createCropLineFile twice to build a horizontal and a vertical strip with the external bitblt
 * command. It places each strip on two opposite edges, one copy mirrored. doCropMarks places one
 * mark file at all four corners. Both methods change the width of the caller's cr.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.NilsC;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

public class CropLines 
{
  /**
   * Only its Home directory is read, as the folder where generated strips are written.
   */
  EnvironmentObject evo;

  public CropLines(EnvironmentObject e)
  {
      evo=e;
  }

   /**
    * cropfile[0] is the horizontal line image and cropfile[1] the vertical one; each is tiled to
    * span cr. An early return after a failed strip leaves the entries already printed in prs.
    */
   public void doCropLines(PrintWriter prs, DBox cr, CombineImages.CropFile[] cropfile, Par p, int n, boolean neg, int laserOnCol, boolean bevel, 
		   			boolean isPP)
   {
       int reps=1;
       double xs,ys;
       double clipx=cropfile[0].width;   
       double clipy=cropfile[0].height;
       
       clipx=cropfile[0].width;
       // The width shrinks by twice getKBLR() when bevel is set and by twice getFinalFrame() when
       // isPP is false; both cuts may apply, and they change cr for the caller too.
       if(bevel)
       {
	   cr.setWidth(Double.valueOf(cr.getWidth().doubleValue()- 2.0 * p.gi.getKBLR()));
       }
       if(!isPP)
       {
	   cr.setWidth(Double.valueOf(cr.getWidth().doubleValue()- 2.0 * p.gi.getFinalFrame()));
       }
       // The far edges are read after the width cuts and are reused for every mirrored copy below.
       double endx = cr.getMaxX().doubleValue();
       double endy = cr.getMaxY().doubleValue();
       
       // A narrower line image is repeated: width 10 in a box 35 wide gives 35/10 = 3, plus 1, so
       // 4 copies. Otherwise one copy is clipped to the box width, e.g. 35 for a 40 wide image;
       // equal widths also take this branch.
       if(cropfile[0].width<cr.getWidth().doubleValue())
	   reps=(int)(cr.getWidth().doubleValue()/cropfile[0].width)+1;
       else 
       {
	   clipx=cr.getWidth().doubleValue();
       }
       // The strip height is capped at getFrame(2).
       ys=p.gi.getFrame(2);
       if(clipy>ys) clipy=ys;
       
       // Both clip sizes are floored at 0.1 so bitblt never gets a zero or negative clip.
       if(clipx<=0) clipx=0.1;
       if(clipy<=0) clipy=0.1;
       
       
      
       // The type is set before the strip is built because createCropLineFile puts cr's type into
       // the output file name.
       cr.setType(n);
       String cropFileName=createCropLineFile(true,cropfile[0].cropfile,reps,clipx,clipy,cr,n);
       if(cropFileName==null) return;
      

       String tmp="color=";
       String rop="or";
       // An "invert" colour switches the raster operation from or to replace; every entry of this
       // call shares the same colour and operation.
       String cols=HandlePar.getColorTranslation(neg, laserOnCol);
       tmp=tmp+ cols;
       if(cols.equals("invert")) rop="replace";
       
       prs.println(tmp+" offset="+cr.getX()+":"+(cr.getY()));
       prs.println(" rop="+rop+" level="+255+" layer="+p.order);
       prs.println(cropFileName);
       
       // The second copy is mirrored in Y and placed so it ends at endy: endy 500 with clipy 2
       // gives offset y 498.
       prs.println(tmp+" offset="+cr.getX()+":"+(endy-clipy));
       prs.println(" mirror=Y rop="+rop+" level="+255+" layer="+p.order);
       prs.println(cropFileName);
       
       // The vertical pass repeats the same logic along the height with cropfile[1], capping the
       // strip width at getFrame(3).
       reps=1;
       clipx=cropfile[1].width;   
       clipy=cropfile[1].height;
       if(cropfile[1].height<cr.getHeight().doubleValue())
	   reps=(int)(cr.getHeight().doubleValue()/cropfile[1].height)+1;
       else
         clipy=cr.getHeight().doubleValue();
       
       xs=p.gi.getFrame(3);
       if(clipx>xs) clipx=xs;
       
       if(clipx<=0) clipx=0.1;
       if(clipy<=0) clipy=0.1;
       

       cropFileName=createCropLineFile(false,cropfile[1].cropfile,reps,clipx,clipy,cr,n);
       if(cropFileName==null) return;
          
       // The mirrored vertical strip ends at the right edge; the plain copy starts at cr's origin,
       // as the first horizontal strip does.
       prs.println(tmp+" offset="+(endx-clipx)+":"+cr.getY());
       prs.println(" mirror=X rop="+rop+" level="+255+" layer="+p.order);
       prs.println(cropFileName);
       

       prs.println(tmp+" offset="+cr.getX()+":"+cr.getY());
       prs.println(" rop="+rop+" level="+255+" layer="+p.order);
       prs.println(cropFileName);
  }


    // Builds a repeated crop line image with bitblt; returns its path or null on failure
   	private String createCropLineFile(boolean hor, String cropline, int rep, double clipx, double clipy, DBox cr, int n)
   	{
       String cmd,param;
       String home=evo.Home;
       // A trailing separator is added so the output name can be appended directly.
       if(!home.endsWith(File.separator)) home=home+File.separator;
       cmd="bitblt";
       String resName;
       Date d=new Date();
       long millis=d.getTime();
       
       // The name joins the direction, n and cr's type combined with the current time in
       // milliseconds, so repeated runs produce new files.
       resName="cropLine_"+ (hor?"hor":"vert")+"_"+n+"_"+(cr.getType()+millis)+".len";
       param=" ";
       // The parameters read: repeat count along x or y, a clip rectangle from 0.0:0.0 to
       // clipx:clipy, the source file, the == separator, the output size and the quoted output
       // path.
       if(hor)
       {
          param=param+"xrepeat="+rep+" clip=0.0:0.0:"+clipx+":"+clipy;
       }
       else
       {
          param=param+"yrepeat="+rep+" clip=0.0:0.0:"+clipx+":"+clipy;
       } 
       param=param+ " "+cropline;
       param=param+" == ";
       
       // A horizontal strip is as wide as cr and clipy high; a vertical one is clipx wide and as
       // tall as cr.
       if(hor)
           param=param+"size="+cr.getWidth()+":"+clipy;
       else
           param=param+"size="+(clipx)+":"+cr.getHeight();
       param=param+" \""+home+resName+"\"";
       String rt=null;
       System.out.println("CombineImage.createCropLineFile() try this:"+cmd+param);
       rt=new NilsC(null).cscj(cmd,param);
       System.out.println(" rt="+rt);
       // A result starting with ! counts as failure and makes the caller stop writing entries.
       if(rt.startsWith("!"))
       {
	   System.out.println(" Unable to create the modified mother");
	   return null;
       }
       
       return home+resName;
   }

   /**
    * Nothing is tiled here: cropfile[0] is placed as it is at each corner, and cropfile[1] is not
    * read.
    */
   public void doCropMarks(PrintWriter prs, DBox cr, CombineImages.CropFile[] cropfile, Par p, boolean neg, int laserOnCol, boolean bevel,
		   		boolean isPP)
   {
       double clipx=cropfile[0].width;   
       boolean c=false;
       if(bevel)
       {
	   cr.setWidth(Double.valueOf(cr.getWidth().doubleValue()- 2.0 * p.gi.getKBLR()));
       }
       if(!isPP)
       {
	   cr.setWidth(Double.valueOf(cr.getWidth().doubleValue()- 2.0 * p.gi.getFinalFrame()));
       }
       double clipy=cropfile[0].height;   
       boolean clipToFrame = false;
       if(clipToFrame)
       {
	   double xs=p.gi.getFrame(3);
	   if(clipx>xs) {clipx=xs; c=true;}
	   
	   xs=p.gi.getFrame(2);
	   if(clipy>xs) {clipy=xs; c=true;}
	   
       }
       // Clip sizes are floored at 0.1 as in doCropLines.
       if(clipx<=0) clipx=0.1;
       if(clipy<=0) clipy=0.1;

       // Corner offsets pull the mark back by its own size: maxX 200 with clipx 5 gives endx 195,
       // so the mirrored copies end on the box edge.
       double endx = cr.getMaxX().doubleValue()-clipx;
       double endy = cr.getMaxY().doubleValue()-clipy;

       String tmp="color=";
       String rop="or";
       String cols=HandlePar.getColorTranslation(neg, laserOnCol);
       if(cols.equals("invert")) rop="replace";
       
       tmp=tmp+ HandlePar.getColorTranslation(neg, laserOnCol);
       // Corners are written at (x, y) plain, (x, endy) mirrored Y, (endx, endy) mirrored XY and
       // (endx, y) mirrored X.
       prs.println(tmp+" offset="+cr.getX()+":"+cr.getY());
       prs.println("rop="+rop+" level="+255+" layer="+p.order);
       if(c)
           prs.println("clip=0.0:0.0:"+clipx+":"+clipy);
       prs.println(cropfile[0].cropfile);
       
       prs.println(tmp+" offset="+cr.getX()+":"+(endy));
       prs.println("mirror=Y rop="+rop+" level="+255+" layer="+p.order);
       if(c)
           prs.println("clip=0.0:0.0:"+clipx+":"+clipy);
       prs.println(cropfile[0].cropfile);

       prs.println(tmp+" offset="+(endx)+":"+endy);
       prs.println("mirror=XY rop="+rop+" level="+255+" layer="+p.order);
       if(c)
           prs.println("clip=0.0:0.0:"+clipx+":"+clipy);
       prs.println(cropfile[0].cropfile);

       prs.println(tmp+" offset="+endx+":"+cr.getY());
       prs.println("mirror=X rop="+rop+" level="+255+" layer="+p.order);
       if(c)
           prs.println("clip=0.0:0.0:"+clipx+":"+clipy);
       prs.println(cropfile[0].cropfile);
   }
    
}

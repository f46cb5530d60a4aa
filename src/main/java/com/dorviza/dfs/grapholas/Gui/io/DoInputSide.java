/*
 * Writes plain-text placement directives for one placed image (a Par) to a PrintWriter: color,
 * offset, raster operation and layer, clip, repeats and the quoted image path. After the image it
 * adds crop marks, fill strips for cut patches, plate-patch registration marks or a text label,
 * and micro crosses. doInputside is the entry point and calls doPlatePatch, doLabel and
 * doMicroCross. Instances share three mutable structures with the caller: marksPerPatch and
 * marksPosPerPatch, which doPlatePatch fills, and minPoint, which doInputside lowers in place. The
 * CalcObject's output dimension is grown as a side effect, and the same object is returned.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.LabelObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.TTools;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.Microdot;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;

import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JFrame;

public class DoInputSide
{EnvironmentObject evo;
 /**
  * Running minimum of mark positions, updated in place by doInputside whenever doPlatePatch
  * returns a point; it must be non-null by then.
  */
 DPoint minPoint;
 /**
  * doPlatePatch only ever appends to this vector; nothing in this class clears it.
  */
 Vector<RmLabel> marksPerPatch; //for collecting the marks to Illuminate
 /**
  * Indexed by the patch number passed as no, so the array must have at least no+1 slots.
  */
 DPoint[] marksPosPerPatch; //for collecting position of the mark set to Illuminate
 UpdateInterface ui;   
/**
 * Copied from evo once in the constructor, so later changes to evo are not seen here.
 */
boolean tiff_xmirr, tiff_ymirr;
/**
 * Only stores references; parent must be a GuiMain, because doInputside casts it.
 */
public DoInputSide(EnvironmentObject evo, DPoint minPoint, 
		Vector<RmLabel> marksPerPatch,DPoint[] marksPosPerPatch, 
		UpdateInterface ui, JFrame parent) {
  this.evo=evo;
  this.ui=ui;
  this.parent=parent;tiff_xmirr=evo.tiff_xmirr;tiff_ymirr=evo.tiff_ymirr;
  this.minPoint=minPoint;
  this.marksPerPatch=marksPerPatch;
  this.marksPosPerPatch=marksPosPerPatch;
}



/**
 * Cast to GuiMain in doInputside for the illumination and no-marks flags; any other JFrame makes
 * that cast throw ClassCastException.
 */
JFrame parent;
/**
* Method doInputside
*   - writes the section describing the placed image, its crop marks,
*     plate patch marks or label and micro crosses, and
*     updates the output dimension of the calc object
*/
public CalcObject doInputside(CalcObject co, PrintWriter prs, Par p, int no,  
                             int p_mode, int bit_mode, 
                             boolean doTranform90, boolean neg, 
                             double a_gap, boolean isTiffType,
                             DPoint resolution) {
 //shifting within the repeats
 double usedXAFrame, usedYAFrame, usedYEFrame;
 // Bit 0 selects preview and bit 1 selects preview images; for example, p_mode 3 is a preview that
 // still writes image entries.
 boolean preview=(p_mode&1)==1, doPreviewImages=(p_mode&2)==2;
 p.gi.getYLength(0,false,0.0,true);
 double i_width = p.gi.getClipWidth();
 double i_height = p.gi.getClipHeight();
 double xgap = p.gi.getXGap();
 double ygap = p.gi.getYGap();
 DPoint start = p.gi.getClipStart(); 
 DPoint end = p.gi.getClipEnd(); 
 double clipxa = start.getX().doubleValue(); 
 double clipxe = end.getX().doubleValue(); 
 double clipya = start.getY().doubleValue();
 double clipye = end.getY().doubleValue(); 
 DPoint dim = p.gi.getUnclippedImageDimension(p.gi.getRotation());
 // Clamps the clip window to the unclipped image; for example, a clip end of 120 on a 100-wide
 // image becomes 100.
 if(clipxa<0) clipxa=0;
 if(clipya<0) clipya=0;
 if(clipxe>dim.getX().doubleValue()) clipxe=dim.getX().doubleValue();
 if(clipye>dim.getY().doubleValue()) clipye=dim.getY().doubleValue();

 int xrepeats = p.gi.getXRep();
 int yrepeats = p.gi.getYRep();
 double vertRes=p.getVertRes();
 double horRes=p.getHorRes();
 GuiMain gui=(GuiMain)parent;

 DPoint posi = p.gi.getPosition();
 double xpos, ystart;
 double usedXA, usedXE, usedYA, usedYE;// margins for positioning
 // A 90-degree transform swaps the position axes and rotates which frame side feeds each margin;
 // masters take result frames, other pars their own frames.
 if(doTranform90) {
   xpos = posi.getY().doubleValue();
   ystart = posi.getX().doubleValue();
   if(p.gi.isMaster) {
     usedYA = p.gi.getResultFrame(3); usedYE = p.gi.getResultFrame(1);
     usedXA = p.gi.getResultFrame(2); usedXE = p.gi.getResultFrame(0);
   }
   else {
     usedYA = p.gi.getFrame(3); usedYE = p.gi.getFrame(1);
     usedXA = p.gi.getFrame(2); usedXE = p.gi.getFrame(0);
   }
   // The single | evaluates both sides. Masters and grouped pars are mirrored across the group
   // height: group_xpos 10, xpos 15, group_height 50 and image width 20 give 10+50-5-20=35.
   if(p.gi.isMaster | p.group>=0) {
     double group_xpos = p.group_on_plate_y+a_gap;
   double dy=xpos-group_xpos;
   xpos=group_xpos + p.group_height-dy-p.gi.getImageWidth();
 }
}
else {
  ystart = posi.getY().doubleValue();
  xpos = posi.getX().doubleValue();
  if(p.gi.isMaster) {
    usedYA = p.gi.getResultFrame(2); usedYE = p.gi.getResultFrame(0);
    usedXA = p.gi.getResultFrame(3); usedXE = p.gi.getResultFrame(1);
  }
  else {
    usedYA = p.gi.getFrame(2); usedYE = p.gi.getFrame(0);
    usedXA = p.gi.getFrame(3); usedXE = p.gi.getFrame(1);
  }
}
 // Masters are positioned without frame margins, so their image offset is the bare position.
 if(p.gi.isMaster) { usedXAFrame= 0.0; usedYAFrame= 0.0; usedYEFrame= 0.0; }
 else { usedXAFrame= usedXA; usedYAFrame= usedYA; usedYEFrame= usedYE; }

 DPoint pos=new DPoint(xpos,ystart);
 TTools tools=new TTools();
 // The crop box is computed before batchXoffset is subtracted from xpos, so cr keeps absolute
 // coordinates while the image offset becomes batch-relative.
 DBox cr = tools.getImageDimension(p,pos,co.batchXoffset,doTranform90);
 xpos-=co.batchXoffset;
 DPoint rdim = new TTools().getRepDim(p, doTranform90);
  
 // placing of image

 double tmp = ystart +usedYAFrame;
 p.gi.getYLength(0,false,0.0,true);
 // Image height minus the absolute stagger; with height 100 and stagger -30, 70 is added to the
 // repeat height when plate stagger is on.
 double ps_addup=i_height-Math.abs(p.gi.getUsedStagger());
 double V_posx=0.0, V_posy=0.0;
 if(p.gi.getPlateStagger()) rdim.setY(rdim.getY()+ps_addup);
 boolean showImage=doPreviewImages | preview==false;
 // The pixel size is rounded to the nearest integer, for example 0.4 mm at 2 px/mm gives 1; a zero
 // size on either axis marks the image invalid and suppresses every image entry.
 int pixX=(int)(dim.getX().doubleValue()*resolution.getX().doubleValue()+0.5);
 int pixY=(int)(dim.getY().doubleValue()*resolution.getY().doubleValue()+0.5);
 boolean invalidImage=(pixX>0 && pixY>0)?false:true;
 showImage &= invalidImage==false;
 double c_xoff=p.getCarrier_xoff(), c_yoff=p.getCarrier_yoff();

 String command="";
if(isTiffType & false) {
  if(tiff_xmirr) command+=" mirror=X ";
  if(tiff_ymirr) command+=" mirror=Y ";
  prs.println(command);
}
 DPoint usedOffset=null;
// No drop and no stagger: one entry covers the whole image, and repeats are expressed by xrepeat
// and yrepeat lines.
first:
 if (p.gi.yDrop == 0.0 && p.gi.getUsedStagger() == 0.0) {
   double y_st=tmp;
   // ymode1 5 shifts the start by the par offset and later writes area=Y for the same case.
   if(p.gi.ymode1==5) y_st+=p.gi.getOffset();
   if(showImage) {
  if(neg & !preview) prs.println("color=invert");
                else prs.println("color=normal");
  } 
  // Recorded both locally and in co; the local value later anchors the micro crosses.
  usedOffset=new DPoint(xpos+usedXAFrame, y_st);
  co.usedOffset=new Point2D<Double>(usedOffset.getX(),usedOffset.getY());
  if (preview==false) {
    if(showImage) prs.println("offset=" + usedOffset.getX() + ":" +usedOffset.getY());
  }
  else {
    if(!co.patchbottomleft) c_xoff=p.getCarrier_xoff()-(p.design_w/2.0);
    c_xoff=0.0; c_yoff=0.0;
    // In preview the image sits at the patch position instead, and usedOffset becomes null when no
    // image is written, which also suppresses micro crosses.
    V_posx=c_xoff+p.patchxpos; V_posy=c_yoff+p.patchypos;
    if(showImage) {
    usedOffset=new DPoint(V_posx,V_posy); 
    prs.println("offset=" + V_posx + ":" +V_posy); 
    }
    else {
      usedOffset=null;
      }
  }

  if(showImage) {
 // last step is to write the image entry

   String trop=SaveControlFile.modes[bit_mode];
   if (evo.ovl_key) trop = SaveControlFile.modes[4];//ovl
   if(p.isPatched) {
    if(!neg) trop="or";
	   else trop="replace";
   }
  else if(co.allowToOverwrite2ndBorder) trop = "or";
  prs.println("rop=" + trop +" layer=" +p.order);
  prs.println(" level=255 ");

  if(p.gi.ymode1==5) prs.println("area=Y");
  //Clipping for the PP parts
  if (preview && evo.isPP) {
	   if (p.rightPart) prs.println("clip=" + (clipxa+evo.dProp.ppCutOverlap) + ":" +clipya+ ":" + clipxe + ":"+clipye);
	   else if (p.leftPart) prs.println("clip=" + clipxa + ":" + clipya + ":" + (clipxe-evo.dProp.ppCutOverlap) + ":" + clipye);
  }
  else if (evo.isPP && !p.rightPart) {/*Don't write anything to pipeline*/}
  else prs.println("clip=" + clipxa + ":" + clipya + ":" + clipxe + ":" + clipye);

  // Each step is image size plus gap; width 100, gap 5 and 3 repeats give xrepeat=3:105.0:0.
  if (xrepeats > 1) {
  prs.println("xrepeat="+ xrepeats + ":" + (i_width+xgap) + ":0");
  }
  if (yrepeats > 1) {
  prs.println("yrepeat="+ yrepeats + ":0:" + (i_height+ygap));
  }
  // The path is quoted here, unlike the stagger branch, which writes it bare.
  prs.println("\""+new NetTbl().toLocalPath(p.ipath)+p.images+"\"");
  }
} // end first if-part: no y-drop

else
if (p.gi.getUsedStagger() != 0.0) {
  double x, y, diff;
  int rep = yrepeats;
  double oney;
  double offset_y = tmp;
  // special part for X-drop+X-stagger
  y = offset_y;
  if(p.gi.ymode1==5) y += p.gi.getOffset();
  x = xpos+usedXAFrame; 
  oney = i_height+ygap;

  for (int n = 0; n < xrepeats; n++) {
    if (showImage) {
      prs.println("color=normal"); 
	    prs.println(" level=255 ");
      String sr = SaveControlFile.modes[bit_mode];
      if (evo.ovl_key) sr = SaveControlFile.modes[4];//ovl
            prs.println("rop=" + sr + " layer=" +p.order);
	    usedOffset=new DPoint(x,y);
      prs.println(" offset=" + x + ":"+y);
	    if(p.gi.ymode1==5) prs.println("area=Y");

      if (! evo.isPP || evo.isPP && p.rightPart) prs.println("clip=" + clipxa + ":" + clipya + ":" + clipxe + ":" + clipye);

      if (rep > 1) {
	prs.println("yrepeat="+ rep + ":0:" + oney);
      }

      // must handle drop and stagger
      // rep repeats
      // 1 starting at x, tmp
      // 2 calculate y-stagger
      // 3 calculate new center
      // 4 write ysize*(originalY - new Y)
      // 5 repeat
      prs.println(new NetTbl().toLocalPath(p.ipath)+p.images);
    }
    // Each column moves by the stagger and is wrapped back near offset_y. With offset_y 0, oney
    // 100 and stagger -30, y becomes -30, so diff is 30 and y moves to 70 with one repeat fewer,
    // unless ymode1 is 5 or plate stagger is on.
    y += p.gi.getUsedStagger();
    diff = offset_y - y;
    // Differences under half a vertical resolution step count as aligned and restore the full
    // repeat count.
    if (Math.abs(diff) < vertRes / 2)
      diff = 0;
    if (diff > 0) { // add full stagger distance and down
      y += oney;
	    	    if((p.gi.ymode1!=5) && (!p.gi.getPlateStagger()))
      		rep = yrepeats - 1;
    } else if (diff < 0) { // add full stagger distance and up
	    // Small upward shifts keep y and drop one repeat; shifts of a full repeat or more pull y
	    // back by one repeat height, and rep keeps its previous value.
	    if (-diff < oney) {
	    	  if((p.gi.ymode1!=5) && (!p.gi.getPlateStagger()))
	    		rep = yrepeats - 1;
      }
      else
	y -= oney;
    } else
      rep = yrepeats;
    x += i_width+xgap;
  }
 }
else System.out.println(" X-Stagger not implemented !");

// Crop output is written for masters or ungrouped pars outside preview when a first crop file
// exists and crop marks are enabled, or always under PP frame debugging. A NullPointerException
// anywhere in this block is swallowed, so crop output is simply skipped.
try {
 boolean use=(p.gi.isMaster | p.group<0)&!preview&&co.cropfiles[0]!=null&&p.getCropMarks();
 use |= evo.isPP&& evo.dProp.frameDebug;
 if (use) {
	CropLines cl=new CropLines(evo);
   // Several crop files produce crop lines; a single file produces crop marks.
   if(co.cropfiles.length>1) cl.doCropLines(prs, cr, co.cropfiles, p, no, neg, evo.laserOnCol, co.knifeType>0, evo.isPP);
   else cl.doCropMarks(prs, cr, co.cropfiles, p, neg, evo.laserOnCol, co.knifeType>0, evo.isPP);
       }
  } catch(NullPointerException e) {}

  // Strips are drawn only when the overlap exceeds half the 0.6 pen, that is 0.3.
  boolean isCutPatch = p.cutPosition > 0 && (p.leftPart || p.rightPart);
  double penWidth=0.6;
  if (isCutPatch && evo.dProp.ppCutOverlap > penWidth/2.0) {// draw the fillstrips for CutPosition
	    int fg=255; if (evo.def.ppExportsNeg) fg=0;
	 // The left part's strip is centred at cutPosition plus the left frame; cutPosition 200 and
	 // frame 10 give x 209.7. The upper strip is half of frame 2 tall, and the lower strip, half
	 // of frame 0 tall, sits below image height plus frame 2 plus that half.
	 if (p.leftPart) { // right side of left patch
	  DPoint cpos=new DPoint(p.cutPosition, 0.0);
	  cpos.setX(cpos.getX().doubleValue()+p.gi.getFrame(3));
    DPoint cdim=new DPoint(penWidth, p.gi.getFrame(2)/2.0);
    cpos.setX(cpos.getX().doubleValue()-cdim.getX().doubleValue()/2.0);
	  prs.println(" rop=fill fg=" + fg + " pos=" + cpos.getX() + ":" + cpos.getY() + " " + cdim.getX() +":" + cdim.getY());
    cdim.setY(p.gi.getFrame(0)/2.0);
    cpos.setY(p.gi.getImageHeight()+p.gi.getFrame(2)+cdim.getY().doubleValue());
	  prs.println(" rop=fill fg=" + fg + " pos=" + cpos.getX() + ":" + cpos.getY() + " " + cdim.getX() +":" + cdim.getY());
	 } else if (p.rightPart) {// draw line on left side of right patch
    DPoint cpos=new DPoint(evo.dProp.ppCutOverlap, 0.0);                                                  
    DPoint cdim=new DPoint(penWidth, p.gi.getFrame(2)/2.0);
    cpos.setX(cpos.getX().doubleValue()-cdim.getX().doubleValue()/2.0);
    prs.println(" rop=fill fg=" + fg + " pos=" + cpos.getX() + ":" + cpos.getY() + " " + cdim.getX() +":" + cdim.getY());
    cdim.setY(p.gi.getFrame(0)/2.0);
    cpos.setY(p.gi.getImageHeight()+p.gi.getFrame(2)+cdim.getY().doubleValue());
	  prs.println(" rop=fill fg=" + fg + " pos=" + cpos.getX() + ":" + cpos.getY() + " " + cdim.getX() +":" + cdim.getY());
    }
  }
// patch or label
 DPoint minPoint=null;

 GuiMain DGui=(GuiMain)parent;
 boolean illu=DGui.isIllu();
 boolean noMarks=DGui.hasNoMarks();
 // Marks go only to masters or ungrouped pars that are patched or a master separation, unless
 // marks are disabled; otherwise a label is written if the par has one.
 if(p.gi.isMaster | (p.group<0)) {
        if((p.isPatched|p.sepType==Par.MASTER) &! noMarks) {
          // Outside preview the patch is anchored at the crop box corner and the returned point is
          // discarded.
          if (preview==false) doPlatePatch(co,prs, cr.getX().doubleValue(), cr.getY().doubleValue(), p, no, doTranform90, neg, isTiffType, preview);
          else {
          if(p.gi.isMaster) {
            V_posx=c_xoff+p.resultGroup_x;
            V_posy=c_yoff+p.resultGroup_y;
            if(doTranform90) {
              // Rotation mirrors the group in the base height: base_h 1000, y 100 and height 200
              // give 700.
              double y=p.base_h-p.resultGroup_y-p.group_height;
              V_posy=c_xoff+p.resultGroup_x;
              V_posx=c_yoff+y;
              }
            } 
            else {
              V_posx=c_xoff+p.patchxpos; V_posy=c_yoff+p.patchypos;
              }
          DPoint delta=new DPoint(p.gi.getFrame(3),p.gi.getFrame(2));
          if(p.gi.isMaster) {
            if(doTranform90) delta=new DPoint(p.gi.getResultFrame(2),p.gi.getResultFrame(3));
            else delta=new DPoint(p.gi.getResultFrame(3),p.gi.getResultFrame(2));
          }
          else if(doTranform90) delta=new DPoint(p.gi.getFrame(2),p.gi.getFrame(3));
          // Frame margins are subtracted so the patch origin lands on the frame corner; right
          // parts move further left by the cut overlap.
          V_posx-=delta.getX().doubleValue(); 
		      if (p.rightPart) V_posx-=evo.dProp.ppCutOverlap;
          V_posy-=delta.getY().doubleValue();
          // Preview patches are always written non-negative.
          minPoint=doPlatePatch(co,prs, V_posx, V_posy, p, no,  doTranform90, false, isTiffType, preview);
       }
}
else if(p.getLabelObject() != null) 
   doLabel(prs, xpos, ystart, p, neg, evo.laserOnCol);
  }
//Now place a microcross

if(p.fto!=null) {
   if(p.fto.mode==FreeTagObject.DRILLHOLES) ; 
   else if(p.fto.mode==FreeTagObject.REGSOLUTION) {
     if(p.fto.lines!=null && evo.hasMicroCross) {
     if((p.fto.doLenMarks | evo.doTestMicrodot) && usedOffset!=null) doMicroCross(p, prs, usedOffset);
     }
   else {
      ;
	  
     }
    }
  }

  // Height grows to the crop box y plus the repeat height.
  if(p.gi.isMaster | (p.group<0)) {
    tmp=cr.getY().doubleValue()+rdim.getY().doubleValue(); //
   if(co.outDimension.getHeight().doubleValue()<tmp) 
	 co.outDimension.setHeight(tmp);
   	int index=0; if(co.batch>=0) index=co.batch;
	  // Uses the par's batch index, or 0 without a batch; any exception, such as a missing entry,
	  // leaves the flag false.
	  boolean horizontalKongsberg=false; try {horizontalKongsberg=!co.kro[index].vertical;} catch(Exception e) {}
	  boolean optimizeXEnd=false;
	  boolean tif = evo.def.getMOutTiffSelected();
	  if(evo.isPP) tif = evo.def.getPPOutTiffSelected();
     DBox innerBounds=p.gi.getInnerBounds();
     double across_x=innerBounds.getX().doubleValue(); 
	   tmp=innerBounds.getMaxX().doubleValue();
	
	if(evo.isPP) {
			boolean isMasterSep=p.sepType==Par.MASTER;
			boolean doCeckForJobLabel=(co.cropfiles==null)&!p.isPatched&
													!tif&!horizontalKongsberg;
			if(optimizeXEnd && doCeckForJobLabel) {
				tmp=cr.getX().doubleValue()-usedXE+rdim.getX().doubleValue();
				across_x=cr.getX().doubleValue()+usedXA;
				}
				else {
					rdim.getX().doubleValue();
      				// PP width is the crop x plus the repeat width, reduced for non-patched,
      				// non-master separations by the knife gap (if any), the final frame and
      				// image-distance frame 1.
      				tmp=cr.getX().doubleValue()+rdim.getX().doubleValue();
      				//apply knife gap
					if(co.knifeType>0&!p.isPatched&!isMasterSep) tmp-=p.gi.getKBLR();
      //apply final frame
					double finalFrame=p.gi.getFinalFrame();
					if(!p.isPatched&!isMasterSep) tmp-=finalFrame;

			double fr=p.gi.getImageDistance().getFrame(1);
			if(!p.isPatched&!isMasterSep) tmp-=fr;		
			across_x=cr.getX().doubleValue();
			}
		}//end of if is PP
	else {
      // Non-PP jobs take the span directly from the inner bounds.
      across_x=innerBounds.getX().doubleValue(); tmp=innerBounds.getMaxX().doubleValue();
      }
    // Both ends are made batch-relative before the dimension grows in width and shrinks in x.
    across_x-=co.batchXoffset; tmp-=co.batchXoffset;
    if(co.outDimension.getWidth().doubleValue()<tmp) co.outDimension.setWidth(tmp);
    if(across_x<co.outDimension.getX().doubleValue()) co.outDimension.setX(across_x);
  }
  
 // Merges the patch minimum into the shared field one axis at a time.
 if(minPoint!=null) {
     	if(minPoint.getX().doubleValue()<this.minPoint.getX().doubleValue()) 
       this.minPoint.setX(minPoint.getX());
     	if(minPoint.getY().doubleValue()<this.minPoint.getY().doubleValue()) 
       this.minPoint.setY(minPoint.getY());
 }
 return co;
}


/**
 * Writes one label entry at the start position plus the rendered text box origin, and stores that
 * point in p.labelPos.
 */
public void doLabel(PrintWriter prs, double startx, double starty, Par p, boolean neg, int lasoncol) {
          LabelObject l=p.getLabelObject();
            double clipx = l.getRenderedTextBox().getWidth().doubleValue();
            double clipy = l.getRenderedTextBox().getHeight().doubleValue(); // clip values
            boolean c = true;
		    final int gap=2;
		    final double tolerance=0.05;
            l.getFrame();
            String tmp = "color=";
			tmp+=HandlePar.getColorTranslation(neg, lasoncol);

        	p.labelPos=new DPoint(startx+l.getRenderedTextBox().getX().doubleValue(),
                                  starty+l.getRenderedTextBox().getY().doubleValue());
            prs.println(tmp+" offset=" + p.labelPos.getX() +
                        ":" + p.labelPos.getY());

            prs.println("rop=replace level=255 layer=" +
                        p.order);
            // The clip is reduced by one horizontal resolution step on each axis; a width of 30
            // with step 0.02 clips at 29.98.
            if(c) prs.println("clip=0.0:0.0:" +
                        (clipx - p.gi.getHorRes())+":" +
                        (clipy - p.gi.getHorRes()));
        	prs.println("\"" + l.getLabelFile() +"\"");
}

/**
 * Writes one micro-dot entry per stored center and returns false when there are no centers.
 */
public boolean doMicroCross(Par p, PrintWriter prs, DPoint usedOffset) {
  if(p.fto.centers!=null && p.fto.centers.size()>=1) {
    int mode=0;
    mode+=16;
    double lineThickness=0.08;
    double dsize=0.4;
    // A positive microsize overrides the default 0.4 size.
    if(p.fto.microsize>0.0) dsize=p.fto.microsize;
    double size=dsize;
    
    Microdot md=new Microdot(size, lineThickness, p.getHorRes(), mode);
    
    // One dot file is produced per call and reused for every center.
    String dot=md.getDot(p.ipath);
    for(int n=0;n<p.fto.centers.size();n++) {
      DPoint ctp=p.fto.centers.elementAt(n);
      if(p.gi.getRotation()) {
        double tmp=ctp.getX().doubleValue();
        // Rotation maps (x,y) to (y, clipHeight-x), so (10,20) with clipHeight 100 becomes
        // (20,90); the rotated values are written into the stored points.
        ctp.setX(ctp.getY()); ctp.setY(p.gi.getClipHeight()-tmp);
      }
      // Centres the dot on the point: offset (5,5), center (20,90) and size 0.4 give (24.8,94.8).
      DPoint lb=new DPoint(usedOffset.getX().doubleValue()+ctp.getX().doubleValue()-size/2.0,
                           usedOffset.getY().doubleValue()+ctp.getY().doubleValue()-size/2.0);
      
      prs.println("offset="+lb.getX()+":"+lb.getY());
			   prs.println(p.ipath+dot);
    }
    return true;
  }
  return false; //no test object in par
}


/**
* Method doPlatePatch
*   - This method exports the registration marks for plate or web separation
*     that are contained in the current par-object, collects the mark labels
*     and writes the job label if requested.
*   - returns the lowest x and y position used by the marks
*/
  public DPoint doPlatePatch(CalcObject co, PrintWriter prs, double image_x, double image_y, Par p, int no, 
                             boolean doTranform90, boolean neg, boolean isTiffType, boolean preview) {
    // Grouped non-master pars get no patch and return null, which the caller's merge ignores.
    if(!p.gi.isMaster)
      if(p.group>=0) return null;

   boolean drill=evo.def.ppDevice==EskoPatcherModel.HOLES;
   new PlatePatcher(ui, parent, evo);
   
   DBox patch = new DBox(0.0,0.0,0.0,0.0);
   DBox frame=new DBox(0.0,0.0,0.0,0.0);
   // Large start values so that any written mark lowers them; with no written mark,
   // (100000,100000) is returned.
   double bx=100000,by=100000; // starting points for RmLabel-definition
   PlatePatcher.setBounds(p, doTranform90, frame, patch, p.gi.isMaster);

   double reg_x = image_x;
   double reg_y = image_y;
   // Records this patch's origin under its number for later illumination.
   marksPosPerPatch[no]=new DPoint(patch.getX().doubleValue(), patch.getY().doubleValue());
   DPoint lab=new DPoint(image_x, image_y);
   for(int z=0; z<p.regp.size(); z++) {
     RegPair rp=(RegPair)p.regp.elementAt(z);
     for(int q=0; q<rp.getSize(); q++) {
       RegisterMark rm = rp.getMarkAt(q);
       if(rm!=null) {
       // The mark's offset from the patch origin is moved into frame coordinates and then image
       // coordinates. The size halves turn the centre into a corner: orig 50, patch 40, frame 5,
       // image 100 and size 4 give 113.
       DPoint vB=new DPoint(rm.getOrig_X()-patch.getX().doubleValue(),rm.getOrig_Y()-patch.getY().doubleValue());
       DPoint markV=new DPoint(frame.getX().doubleValue()+vB.getX().doubleValue(),
                               frame.getY().doubleValue()+vB.getY().doubleValue());
       reg_x = image_x+markV.getX().doubleValue()-rm.getXSize() / 2.0 ; // center
	   
	   
	   if (p.rightPart) reg_x+=evo.dProp.ppCutOverlap;
	   
       reg_y = image_y+markV.getY().doubleValue()-rm.getYSize() / 2.0 ; // mark placed in y image center
       lab=rm.getLabelOffset();
       
       lab.setX(lab.getX().doubleValue()+reg_x);
       lab.setY(lab.getY().doubleValue()+reg_y);
	   boolean helpRM=evo.def.ppDevice==EskoPatcherModel.PLOT&& evo.def.plotWithFourmarks;
       // Labels are collected for non-dummy marks that have a label or are edited, and for every
       // non-dummy mark in four-mark plot mode or on drilling devices; in four-mark mode, pairs
       // after the first get empty text.
       if(rm.dummy==false && (rm.hasLabel || helpRM || drill || rm.getEdit())) {
	   DPoint markI=new DPoint(image_x+markV.getX().doubleValue(), image_y+markV.getY().doubleValue());
       DPoint labelPos=new DPoint(lab.getX().doubleValue(), lab.getY().doubleValue());
	   RmLabel rl=new RmLabel(markI, labelPos, rm.getText(), rm.vert); //for the Mark label
	   if(helpRM &&  z>0) rl.label="";
	   rl.w=rm.getLabelWidth(); rl.h=rm.getLabelHeight(); rl.reg_w=rm.getXSize(); rl.reg_h=rm.getYSize();
	   marksPerPatch.addElement(rl);
		}
		
	   // Colliding marks are not written unless collisions are ignored.
	   boolean hasCollision=rm.collision & !evo.def.ignoreCollision;
       if(rm.dummy==false && !hasCollision) {
       String tmp = "color=";
       tmp += HandlePar.getColorTranslation(neg, evo.laserOnCol);
		if(reg_x<bx) bx=reg_x;
		if(reg_y<by) by=reg_y;
       DPoint rmpos=null;DPoint labPos=null;
	   DPoint dim=null;
	   boolean debugFM=evo.dProp.frontMarkDebug;
	   boolean test=evo.dProp.drillDebug | debugFM;
      // Drilling devices write marks only in preview or under debug; front registration suppresses
      // plot marks unless front-mark debugging is on.
      if(!drill  |preview | test) {
	   boolean addMark=!evo.def.frontReg | (evo.def.frontReg && debugFM);//These are plot marks
	   if(lab.getX().doubleValue()<bx) bx=lab.getX().doubleValue();
	   if(lab.getY().doubleValue()<by) by=lab.getY().doubleValue();
       if(addMark) {
         prs.println(tmp + " offset=" + reg_x + ":" + reg_y);
         prs.println("rop=replace " +
                      "level=255 layer=" + p.order);
         prs.println("\""+rm.filename+"\"");
			// Each written mark is registered as an occupied area; label areas are registered only
			// when the label file header reads without error.
			p.gi.addPidArea(new Box2D<Double>(Double.valueOf(reg_x), Double.valueOf(reg_y), Double.valueOf(rm.getXSize()),Double.valueOf(rm.getYSize())));
        if(rm.getRegLabelFile()!=null && !drill) {
          String trop="or";if(neg) trop="replace";
		  prs.println(tmp + " offset=" + lab.getX() + ":" + lab.getY());
          prs.println("rop=" + trop + " level=255 layer=" +p.order);
          prs.println("\""+rm.getRegLabelFile()+"\"");
		      LenHead lh=new LenHead(rm.getRegLabelFile(),null);
		      if(lh.getError()==false) p.gi.addPidArea(new Box2D<Double>(Double.valueOf(lab.getX().doubleValue()), Double.valueOf(lab.getY().doubleValue()), Double.valueOf(lh.getXsize()),Double.valueOf(lh.getYsize())));
        }
       }
	     dim=null;
         if(rm.getRegLabelFile()!=null && !drill) {
         labPos=new DPoint(lab.getX().doubleValue(),lab.getY().doubleValue());
	     }
}
		}
     }
   }
   }
  // The job label is placed with the same patch-to-frame translation as the marks and does not
  // lower bx or by.
  boolean doJobLabel=p.getDisplayJobName();
  if(doJobLabel && p.dispPos!=null) {
    DPoint vB=new DPoint(p.dispPos.getX().doubleValue()-patch.getX().doubleValue(),p.dispPos.getY().doubleValue()-patch.getY().doubleValue());
     DPoint markV=new DPoint(frame.getX().doubleValue()+vB.getX().doubleValue(),
                             frame.getY().doubleValue()+vB.getY().doubleValue());
	System.out.println("vB="+vB+" markV="+markV);
     lab.setX(image_x+markV.getX().doubleValue());
     lab.setY(image_y+markV.getY().doubleValue());
	 // Stored in co even when front text suppresses writing the label.
	 co.jobLabelPos=new DPoint(lab.getX().doubleValue(),lab.getY().doubleValue());
	 
	 if(!evo.def.getFrontText()) {
     String trop = "or";
     if(neg) trop = "replace";
	 String tmp="color=";
			tmp += HandlePar.getColorTranslation(neg, evo.laserOnCol);
     prs.println(tmp+" offset=" + lab.getX() + ":" + lab.getY());
     prs.println("rop=" + trop + " level=255 layer=" + p.order);
     if(isTiffType & false) {
       if(tiff_xmirr) prs.println("mirror=X ");
       if(tiff_ymirr) prs.println("mirror=Y ");
     }
	   LenHead lh=new LenHead(p.getJobLabelFile(),null);
       if(!lh.getError()) p.gi.addPidArea(new Box2D<Double>(Double.valueOf(lab.getX().doubleValue()), Double.valueOf(lab.getY().doubleValue()), Double.valueOf(lh.getXsize()),Double.valueOf(lh.getYsize())));
       prs.println("\"" + p.getJobLabelFile() + "\"");
	   }
  }

return new DPoint(bx,by);
 }


}

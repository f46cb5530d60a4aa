/*
 * Places one image (the job's current image number) on a plate so that it stays inside the usable
 * area and clear of the other positioned images. setImage takes the image's outer box, or the
 * whole group box for a ganged master, and clamps it to the borders from getEffABorders and
 * getEffCBorders. It writes the box back with setPos and can then snap the image into a free slot
 * of a template job through doTemplate. It ends by pushing the image off its neighbours with
 * bounceOff, and restores a saved copy of the image's Par when a step fails. Overlap tests build
 * on checkIfTwoBoxesOverlap, which runs compareMVectors once per axis. The tolerance field is
 * reset from the current image's resolution in setImage and setOvlImage, and the later overlap and
 * on-plate checks use whatever value the last such call left.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Gui.io.UpdateInterface;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * Each method reads its layout switches from evo.def (kong active, vertical alignment, both sides,
 * image allowed in the second bar). For a ganged master, position and size always come from
 * group_on_plate_x/y and the total group size instead of the image's own bounds.
 */
public class DisplayRules
{
   /**
    * Parent window for the Alarmbox dialogs that doTemplate shows. It stays null when the
    * single-argument constructor is used.
    */
   JFrame parnt;
   /**
    * Snapping and overlap tolerance: X is used along the plate width, Y along the plate height. It
    * starts at 0.01 and is replaced by half the current image's horizontal and vertical resolution
    * whenever setImage or setOvlImage runs.
    */
   DPoint tolerance=new DPoint(0.01, 0.01);
   EnvironmentObject evo;
   /**
    * Passed on to CombineImages in verifyResolution. It stays null when the single-argument
    * constructor is used.
    */
   UpdateInterface ui;

   public DisplayRules(EnvironmentObject evo)
   {
      this.evo=evo;
   }


 public DisplayRules(JFrame parnt, EnvironmentObject evo, UpdateInterface ui)
 {
    this.parnt=parnt;
    this.evo=evo;
    this.ui=ui;
 }

 /**
  * Clamps the current image into the usable plate area and stores the result, without template or
  * overlap handling. It returns true in every case.
  */
 public boolean setOvlImage(JobObject jobO, JobObject templ)
    {
       int n=jobO.getImageNr();
       final Par p=jobO.p[n];
       boolean kong_active=evo.def.getKongActive();
       Box2DD image=p.gi.getOuterBounds(jobO.knifeType, kong_active, true);
       // Example: horizontal resolution 0.2 and vertical resolution 0.1 give a tolerance of (0.1,
       // 0.05).
       tolerance=new DPoint(p.getHorRes()/2, p.getVertRes()/2);
       if(p.gi.isMaster) // Master positioned ganged image
          {
           image=new Box2DD(p.group_on_plate_x,p.group_on_plate_y, p.getResultingTotalGroupWidth(),p.getResultingTotalGroupHeight());
          }
       boolean allowToOverwrite2ndBorder=evo.def.allowToImageinSecondBar;
       DPoint aFrame=getEffABorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);
       DPoint cFrame=getEffCBorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);
       // Bottom is clamped before top. An image taller than the usable height therefore ends up
       // top-aligned, and its bottom lies below the bottom border.
       if(image.getY()<cFrame.getX()) image.setY(cFrame.getX());
       if(image.getMaxY()>jobO.getPlateHeight()-cFrame.getY())
          image.setY(jobO.getPlateHeight()-cFrame.getY()-image.getHeight());

       // The same order applies across the width: the left border first, then the right border, so
       // the right edge wins when the image is too wide.
       if(image.getX()<aFrame.getX()) image.setX(aFrame.getX());

       if(image.getMaxX()>jobO.getPlateWidth()-aFrame.getY())
          image.setX(jobO.getPlateWidth()-aFrame.getY()-image.getWidth());

        Box2DD dc=getPlateBounds(evo, jobO, evo.def.getVertical_Alignment(),evo.def.bothSides,  evo.def.getKongActive());
        DBox plateBounds=new DBox(dc.getX().doubleValue(),
                                  dc.getY().doubleValue(),
                                  dc.getWidth().doubleValue(),
                                  dc.getHeight().doubleValue());
        // setPos writes the clamped box either to the group origin or to the image's inner bounds
        // position.
        setPos(jobO.p[n], image, jobO.knifeType, plateBounds);
        return true;
    }

  /**
   * Full placement of the current image. Steps: clamp to the borders, optionally snap to a
   * template, then resolve overlaps. It returns false and restores the image's Par when the
   * template or overlap step fails. templ may be null, and then no template step runs.
   */
  public boolean setImage(JobObject jobO, JobObject templ)
   {
     boolean ok=true;
     int n=jobO.getImageNr();
     Par p=jobO.p[n];
     boolean kong_active=evo.def.getKongActive();
     Box2DD image=p.gi.getOuterBounds(jobO.knifeType, kong_active, true);
     tolerance=new DPoint(p.getHorRes()/2, p.getVertRes()/2);

     if(p.gi.isMaster) // Master positioned ganged image
        {
         image=new Box2DD(p.group_on_plate_x,p.group_on_plate_y,
                         p.getResultingTotalGroupWidth(),p.getResultingTotalGroupHeight());
        }
     boolean allowToOverwrite2ndBorder=evo.def.allowToImageinSecondBar;
     DPoint aFrame=getEffABorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);
     DPoint cFrame=getEffCBorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);

     Box2DD dc=getPlateBounds(evo, jobO, evo.def.getVertical_Alignment(),evo.def.bothSides,  evo.def.getKongActive());
     DBox plateBounds=new DBox(dc.getX().doubleValue(),
                               dc.getY().doubleValue(),
                               dc.getWidth().doubleValue(),
                               dc.getHeight().doubleValue());

     // Same bottom-then-top and left-then-right clamping as in setOvlImage, so for an oversized
     // image the top and right edges win.
     if(image.getY()<cFrame.getX()) image.setY(cFrame.getX());
     if(image.getMaxY()>jobO.getPlateHeight()-cFrame.getY())
        image.setY(jobO.getPlateHeight()-cFrame.getY()-image.getHeight());

     if(image.getX()<aFrame.getX()) image.setX(aFrame.getX());
     if(image.getMaxX()>jobO.getPlateWidth()-aFrame.getY())
        image.setX(jobO.getPlateWidth()-aFrame.getY()-image.getWidth());

     setPos(jobO.p[n], image, jobO.knifeType, plateBounds);

     // The backup is taken after the clamp, so a later restore returns the image to its clamped
     // position and not to where the caller left it.
     Par old_p=p.copyPar(p);
     if(templ!=null)
        {
         // doTemplate may replace jobO.p[n] with a new Par. That is why p is read again from the
         // job below.
         if(!doTemplate(old_p, jobO, templ))
          return false;
        }


     //Image can now be overlapping and outside borders.
     p=jobO.p[n];
     // Records in the job whether image n is now positioned.
     jobO.addSetPos(n, p.gi.isPositioned());
     boolean newMethod=true;
     boolean experimentalMethod=true;
     if(experimentalMethod)
        {
         // bounceOff moves the image off every overlapping neighbour in one pass and also checks
         // that the result lies on the plate.
         ok= bounceOff(jobO, n);
        }
     else if(newMethod)
        {
         // First try shifting along each overlap's smaller axis. If that still overlaps or leaves
         // the plate, reload the backup and retry with the larger axis.
         ok=checkAndCorrectOverlapping(jobO, n, image, true);
         if(!ok)
             {
               jobO.p[n]=p.copyPar(old_p);
               ok=checkAndCorrectOverlapping(jobO, n, image, false);
             }
        }
     else
      {
       for(int q=0; q<jobO.NumberOfImages; q++)
       {
        // Only the first overlapping image found is corrected per pass. The move is along
        // whichever axis needs the shorter shift, and it is undone if it pushes the image off the
        // plate or into another image.
        OverlapObject oo=checkOverlapping(jobO.p,n,jobO.NumberOfImages,jobO.knifeType);
        if(oo!=null && q!=n)
         {
          if(Math.abs(oo.diff.getX()) < Math.abs(oo.diff.getY()))
              {
               double oldx=image.getX();

               image.setX(image.getX()+oo.diff.getX());
               if(p.gi.isMaster)
                   p.group_on_plate_x=image.getX();
               else p.gi.setInnerBoundsPosition(jobO.knifeType, kong_active, image.getX(), true);

               oo=checkOverlapping(jobO.p,n,jobO.NumberOfImages, jobO.knifeType);
               if(image.getX() < 0 || (image.getX() + image.getWidth() > jobO.getPlateWidth()) || (oo != null))
                   {
                    if(p.gi.isMaster)
                        p.group_on_plate_x=oldx;
                    else p.gi.setInnerBoundsPosition(jobO.knifeType, kong_active, oldx, true);
                    ok=false;
                   }
               else ok=true;
              }
          else
             {
              double oldy = image.getY();

              image.setY(image.getY()+oo.diff.getY());
              if (p.gi.isMaster)
                    p.group_on_plate_y = image.getY();
              else p.gi.setInnerBoundsPosition(jobO.knifeType, kong_active, image.getY(), false);

              oo=checkOverlapping(jobO.p,n,jobO.NumberOfImages, jobO.knifeType);
              if(image.getY()<0 || (image.getY()+image.getHeight()>jobO.getPlateHeight()) || (oo != null))
                   {
                     if(p.gi.isMaster)
                        p.group_on_plate_y = oldy;
                     else p.gi.setInnerBoundsPosition(jobO.knifeType, kong_active, oldy, false);
                     ok = false;
                   }
                else ok=true;
             }
         }
      } // for q<NumberOfImages
       } //  else - not newMethod (old method)
  // Every failing path ends here with the image put back to the clamped backup.
  if(!ok) jobO.p[n]=p.copyPar(old_p);

return ok;
}

 /**
  * Returns the effective borders across the plate width: X is the border at the low-x side, Y the
  * border at the high-x side. With vertical alignment and kong active, left_reserve is added to X,
  * and with bothSides also to Y unless images may use the second bar. Example: fgaa 10, fgea 10,
  * left_reserve 5, bothSides, not allowed, gives (15, 15).
  */
 public static DPoint getEffABorders(JobObject jobO, boolean vert, boolean bothSides, boolean kongActive, boolean allowToOverwrite2ndBorder)
   {
    DPoint aFrame=null;
    if(!vert) aFrame= new DPoint(jobO.getPlate_fgaa(), jobO.plate_fgea);
    else
     {
      if(kongActive)
          {
           aFrame=new DPoint((jobO.getPlate_fgaa()+jobO.left_reserve), jobO.plate_fgea);
           if(bothSides)
               {
                aFrame=new DPoint((jobO.getPlate_fgaa()+jobO.left_reserve), (jobO.plate_fgea+(allowToOverwrite2ndBorder?0:jobO.left_reserve)));
               }
          }
      else
          aFrame= new DPoint(jobO.getPlate_fgaa(), jobO.plate_fgea);
     }

     // Each border is raised to at least the matching aux value. For example an aux_left of 20
     // turns the X of 15 above into 20.
     if(aFrame.getX() < jobO.getAux_left()) aFrame.setX(jobO.getAux_left());
     if(aFrame.getY() < jobO.aux_right) aFrame.setY(jobO.aux_right);
    return aFrame;
   }

   /**
    * Returns the effective borders along the plate height: X is the bottom border, Y the top
    * border. Here left_reserve is added only when alignment is not vertical and kong is active,
    * which is the opposite axis to getEffABorders.
    */
   public static DPoint getEffCBorders(JobObject jobO, boolean vert, boolean bothSides, boolean kongActive, boolean allowToOverwrite2ndBorder)
   {
    DPoint cFrame=null;
    if(!vert)
     {
      if(kongActive)
          {
           cFrame=new DPoint((jobO.plate_fgac+jobO.left_reserve),jobO.plate_fgec);
           if(bothSides)
               {
                cFrame=new DPoint((jobO.plate_fgac+jobO.left_reserve),(jobO.plate_fgec+(allowToOverwrite2ndBorder?0:jobO.left_reserve)));
               }
          }
      else
           cFrame=new DPoint(jobO.plate_fgac, jobO.plate_fgec);
     }
   else cFrame=new DPoint(jobO.plate_fgac, jobO.plate_fgec);

   // Both values are raised to at least aux_bottom and aux_top, so the result is never below those
   // minimums.
   if(cFrame.getX() < jobO.aux_bottom) cFrame.setX(jobO.aux_bottom);
   if(cFrame.getY() < jobO.aux_top) cFrame.setY(jobO.aux_top);

  return cFrame;
  }

  // Called to find pos in premount
 public DPoint findPremountPos(JobObject jobO, int n)
  {
    Par p=jobO.p[n];
    boolean kong_active=evo.def.getKongActive();
    // The box is used only for its width and height here; its current position does not affect the
    // result.
    Box2DD image=p.gi.getOuterBounds(jobO.knifeType, kong_active, true);
    if(p.gi.isMaster) // Master positioned ganged image
       {
        image=new Box2DD(p.group_on_plate_x,p.group_on_plate_y, p.getResultingTotalGroupWidth(),p.getResultingTotalGroupHeight());
       }

    boolean allowToOverwrite2ndBorder=evo.def.allowToImageinSecondBar;
    DPoint aFrame=getEffABorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);
    DPoint cFrame=getEffCBorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);

    if(aFrame.getX() < jobO.getAux_left()) aFrame.setX(jobO.getAux_left());
    if(aFrame.getY() < jobO.aux_right) aFrame.setY(jobO.aux_right);

    if(cFrame.getX() < jobO.aux_bottom) cFrame.setX(jobO.aux_bottom);
    if(cFrame.getY() < jobO.aux_top) cFrame.setY(jobO.aux_top);

    // Usable width and height: the plate size minus both borders on each axis.
    DPoint effPlate=new DPoint(jobO.getPlateWidth()-aFrame.getX()-aFrame.getY(),jobO.getPlateHeight()-cFrame.getX()-cFrame.getY());

    // X centres the image in the usable width as left border + (usable width - image width)/2,
    // e.g. 900 and 300 give the left border plus 300. Y starts at the bottom border. Without pto
    // the result is never null.
    DPoint pos=new DPoint(aFrame.getX()+(effPlate.getX()-image.getWidth())/2,cFrame.getX());
    boolean error=false;
    // With a premount object, the position moves left by the mother's left gap and up by its
    // bottom gap. The method then fails when the image's top, pos.y + height, exceeds the usable
    // height.
    if(p.gi.pto!=null) // Pos at bottom
      {
        pos.setX(pos.getX()-p.gi.pto.pmMother_leftGap);
        pos.setY(pos.getY()+p.gi.pto.pmMother_bottomGap);
        double ymax=pos.getY()+image.getHeight();
        if(ymax>effPlate.getY()) error=true;
      }
  // A null result tells the caller that no premount position was found.
  return error?null:pos;
  }

   /**
    * Returns the usable plate area as a box whose origin is the low-x and bottom border and whose
    * size is the plate minus both borders. Example: plate 1000x700, A borders (20, 30), C borders
    * (10, 15) give (20, 10, 950, 675).
    */
   public Box2DD getPlateBounds(EnvironmentObject evo, JobObject jobO, boolean vert, boolean both, boolean active)
   {
    boolean allowToOverwrite2ndBorder=evo.def.allowToImageinSecondBar;
    DPoint aFrame=getEffABorders(jobO, vert, both, active, allowToOverwrite2ndBorder);
    DPoint cFrame=getEffCBorders(jobO, vert, both, active, allowToOverwrite2ndBorder);

    if(aFrame.getX() < jobO.getAux_left()) aFrame.setX(jobO.getAux_left());
    if(aFrame.getY() < jobO.aux_right) aFrame.setY(jobO.aux_right);

    if(cFrame.getX() < jobO.aux_bottom) cFrame.setX(jobO.aux_bottom);
    if(cFrame.getY() < jobO.aux_top) cFrame.setY(jobO.aux_top);

    DPoint effPlate=new DPoint(jobO.getPlateWidth()-aFrame.getX()-aFrame.getY(),jobO.getPlateHeight()-cFrame.getX()-cFrame.getY());
    return (new Box2DD(aFrame.getX(), cFrame.getX(), effPlate.getX(), effPlate.getY()));
  }

/**
 * Checks only size, not position. The image, or the whole group box for a master, must not exceed
 * the usable width or height by more than half the resolution on that axis. Each failure is logged
 * and returns false.
 */
public boolean sizeCheck(JobObject jobO, int n)
   {
   Par p=jobO.p[n];
   boolean kong_active=evo.def.getKongActive();
   Box2DD image=p.gi.getOuterBounds(jobO.knifeType, kong_active, true);

   if(p.gi.isMaster)
    image=new Box2DD(p.group_on_plate_x,p.group_on_plate_y,
                    p.getResultingTotalGroupWidth(),p.getResultingTotalGroupHeight());

    boolean allowToOverwrite2ndBorder=evo.def.allowToImageinSecondBar;
    DPoint aFrame=getEffABorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);
    DPoint cFrame=getEffCBorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);

    if(aFrame.getX() < jobO.getAux_left()) aFrame.setX(jobO.getAux_left());
    if(aFrame.getY() < jobO.aux_right) aFrame.setY(jobO.aux_right);

    if(cFrame.getX() < jobO.aux_bottom) cFrame.setX(jobO.aux_bottom);
    if(cFrame.getY() < jobO.aux_top) cFrame.setY(jobO.aux_top);

    DPoint effPlate=new DPoint(jobO.getPlateWidth()-aFrame.getX()-aFrame.getY(),jobO.getPlateHeight()-cFrame.getX()-cFrame.getY());
    // Example: image width 951, usable width 950, horizontal resolution 4 gives diff1 = 1. That is
    // not more than 2, so the width check passes.
    double diff1=Math.abs(image.getWidth()-effPlate.getX());
    double diff2=Math.abs(image.getHeight()-effPlate.getY());

    if(image.getWidth() > effPlate.getX() && diff1>p.getHorRes()/2)
       {
       evo.log.writeLog("DR.sizeCheck() Not fit in adv dir: image.w="+image.getWidth()+" effPlate.x="+effPlate.getX());
       evo.log.writeLog("effPlate="+effPlate+" image="+image);
       evo.log.writeLog("diff1="+diff1+" diff2="+diff2+" p.XFramea="+p.gi.getFrame(3)+" p.XFramee="+p.gi.getFrame(1));
       evo.log.writeLog("horres="+p.getHorRes()+" vert="+p.getVertRes());
       return false;
       }

    if(image.getHeight() > effPlate.getY() && diff2>p.getVertRes()/2)
       {
       evo.log.writeLog("DR.sizeCheck() Not fit in circ dir: image.h="+image.getHeight()+" effPlate.y="+effPlate.getY());
       evo.log.writeLog("effPlate="+effPlate+" image="+image);
       evo.log.writeLog("diff1="+diff1+" diff2="+diff2+" p.YFramea="+p.gi.getFrame(2)+" p.YFramee="+p.gi.getFrame(0));
       evo.log.writeLog("horres="+p.getHorRes()+" vert="+p.getVertRes());
       return false;
       }
  return true;
}

/**
 * Writes a box position back into a Par: the group origin for a master, otherwise the box corner
 * goes to setInnerBoundsPosition. plateBounds is not read here.
 */
private void setPos(Par p, Box2DD pos, int type, DBox plateBounds)
{
    if(p.gi.isMaster)
    {
        p.group_on_plate_y = pos.getY();
        p.group_on_plate_x = pos.getX();
    }
    else
    {
        boolean kong_active=evo.def.getKongActive();
        p.gi.setInnerBoundsPosition(type, kong_active, new DPoint(pos.getX(), pos.getY()));
    }
}

/**
 * Snaps the current image into the free template slot it overlaps most. It returns false when no
 * slot overlaps, when the slot is taken or the wrong size, when the gap is negative, or when the
 * resolutions differ on a plate without energy. Every refusal except the first shows an Alarmbox.
 */
private boolean doTemplate(Par old_p, JobObject jobO, JobObject templ)
  {
   boolean ok = false;

   int n=jobO.getImageNr();
   Par p=jobO.p[n];
   // A negative result means no free template overlaps the image. The method then fails silently,
   // without a message.
   int t = snapToTemplate(p, templ, jobO); // Template with biggest overlap or -1
   if(t<0) return ok;

   int res=putImageInTemplate(jobO, p, n, templ.p[t]);
   // A nonzero result marks the slot as unusable. The message that follows is chosen by res: 2
   // means wrong size, 1 means occupied.
   if (res != 0) t = -1;

   if(t >= templ.NumberOfImages | t < 0)
       {
       String[] txt=new String[2];
       if(res==2) txt[0]=evo.blang.getMessage(242);
       else if(res==1) txt[0]=evo.blang.getMessage(691);
       else txt[0]=evo.blang.getMessage(690);
       new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
       return ok;
       }


   // The image takes its settings from the template Par, and templateOrigin remembers which slot
   // it now fills. snapToTemplate reads that field to treat the slot as occupied.
   p = SetMenus.setToTemplatePar(p, templ.p[t]);
   p.gi.templateOrigin = t;

   if (p.gi.getYGap() < 0.0)
   {
       String[] txt = new String[2];
       txt[0] = "The circumferental gap value is invalid:"+p.gi.getYGap()+"mm";
       new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
       return ok;

   }
   // A templateSnap of 0 keeps the template's own position. Any other value aligns the image
   // inside the slot with setSnapPosition.
   if (evo.dProp.templateSnap > 0)
       p = setSnapPosition(p, templ.p[t], evo.dProp.templateSnap, evo.dProp.templateSnapTop, jobO.knifeType);

   ok = verifyResolution(p, templ.p[t]);
   PlateElement pe = evo.plates.elementAt(templ.getPlateName());
   boolean hasEnergy = pe.lspec > 0.0;
   // A resolution mismatch is tolerated when the template's plate has an lspec above zero.
   // Otherwise the image is restored to old_p and the method returns false.
   if (!ok & !hasEnergy)
   {
       String[] txt = new String[2];
       txt[0] = evo.blang.getMessage(253);
       new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
       jobO.p[n] = p.copyPar(old_p);
   }
   else
   {
       ok = true;
       jobO.p[n] = p.copyPar(p);
   }

   return ok;
  }

 // Returns 0 if the image fits the template, 1 if occupied, 2 if the size does not fit
 private int putImageInTemplate(JobObject jobO, Par p, int n, Par templ)
  {
   int res=1;
     // Occupancy is tested first, so an occupied slot reports 1 even when the size would also be
     // wrong.
     if(!testIfOccupied(jobO, n, templ, evo.dProp.templateTolerance, jobO.knifeType)) // If not already occupied by another image
         {
          // evo.dProp.templateSnap==0 - none
         if(verifyImageSize(p, templ, evo.dProp.templateTolerance, evo.dProp.templateSnap)) // OK fits the space
          return 0;
         res=2;
       }
   return res;
   }

 /**
  * Shifts the image by diff along X (dir false) or Y (dir true) and writes the new coordinate into
  * the image's Par. If the shifted image overlaps another one or leaves the plate, only the
  * returned box gets its old coordinate back.
  */
 private Box2DD correctOverlap(JobObject jobO, int n, Box2DD image, double diff, boolean dir)
    {
     boolean ok=true;
     Par p=jobO.p[n];
     boolean kong_active=evo.def.getKongActive();
     if(!dir) // x
        {
         double old=image.getX();
         image.setX(image.getX()+diff);
         if(p.gi.isMaster)
             p.group_on_plate_x=image.getX();
         else p.gi.setInnerBoundsPosition(jobO.knifeType, kong_active, image.getX(),true);

         OverlapObject oo=checkOverlapping(jobO.p,n,jobO.NumberOfImages, jobO.knifeType);


         boolean fit=imageIsOnPlate(image, jobO);
         if (!fit || (oo != null))
          {
            image.setX(old);
            ok=false;
          }
       }
       else
       {
        double old=image.getY();
        image.setY(image.getY()+diff);
        if(p.gi.isMaster)
           p.group_on_plate_y=image.getY();
        else p.gi.setInnerBoundsPosition(jobO.knifeType,kong_active, image.getY(),false);

        OverlapObject oo=checkOverlapping(jobO.p,n,jobO.NumberOfImages,jobO.knifeType);
        boolean fit = imageIsOnPlate(image, jobO);


         if (!fit || (oo != null))
          {
           image.setY(old);
           ok=false;
          }
       }
     return image;
   }

 /**
  * True when the box lies inside the effective borders. The low-x and bottom sides must be exactly
  * inside, while the high-x and top sides may overshoot by less than the current tolerance.
  * Example: plate height 700, top border 15, box top 685.3, tolerance Y 0.5 gives ydiff -0.3,
  * which is accepted.
  */
 private boolean imageIsOnPlate(Box2DD image, JobObject jobO)
 {
  boolean allowToOverwrite2ndBorder=evo.def.allowToImageinSecondBar;
  DPoint aFrame=getEffABorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);
  DPoint cFrame=getEffCBorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);

  double ydiff=jobO.getPlateHeight()-cFrame.getY()-image.getMaxY();
  boolean yok=(ydiff>=0) || Math.abs(ydiff)<tolerance.getY();
  double xdiff=jobO.getPlateWidth()-aFrame.getY()-image.getMaxX();
  boolean xok=(xdiff > 0) || Math.abs(xdiff)<tolerance.getX();

  return image.getX()>=aFrame.getX() && xok &&
                   image.getY()>=cFrame.getX() && yok;
}

 /**
  * Returns the first image whose box overlaps box a, or null if none does. It skips image n
  * itself, unpositioned images, hidden images and group members that are not the master. Masters
  * are tested with their whole group box.
  */
 public OverlapObject checkOverlapping(Par[] p, int n, DBox a, int max, int type)
   {
     double[] diff=new double[2];
     OverlapObject oo=null;
     boolean kong_active=evo.def.getKongActive();

     for(int i=0; i<max; i++)
      {
       if(i==n) continue;
       if(!p[i].gi.isPositioned()) continue;
       if (p[i].isHidden) continue;
       if(!(p[i].gi.isMaster | p[i].group<0)) continue; // only masters or ungrouped images

       DBox b;
       if(p[i].gi.isMaster)
         b=new DBox(p[i].group_on_plate_x, p[i].group_on_plate_y,
                    p[i].getResultingTotalGroupWidth(), p[i].getResultingTotalGroupHeight());
       else
         {
          Box2DD bc=p[i].gi.getOuterBounds(type, kong_active, true);
          b=new DBox(bc.getX(), bc.getY(), bc.getWidth(), bc.getHeight());
         }

       diff=checkIfTwoBoxesOverlap(a, b);
       if(diff!= null)
           {
            // The stored diff holds the X and Y shifts for box a from checkIfTwoBoxesOverlap: the
            // shift on each axis that would move a clear of this box.
            oo=new OverlapObject(i, new DPoint(diff[0], diff[1]));
            return oo;
           }
     }
   return oo;
 }

 /**
  * Builds image n's own box, the group box for a master, and tests it against all other images.
  */
 public OverlapObject checkOverlapping(Par[] p, int n, int max, int type)
 {
  boolean kong_active=evo.def.getKongActive();
  DBox a;
  if (p[n].gi.isMaster)
      a = new DBox(p[n].group_on_plate_x, p[n].group_on_plate_y,
                   p[n].getResultingTotalGroupWidth(), p[n].getResultingTotalGroupHeight());
  else
      {
      Box2DD bc = p[n].gi.getOuterBounds(type, kong_active, true);
      a = new DBox(bc.getX(), bc.getY(), bc.getWidth(), bc.getHeight());
      }

      return checkOverlapping(p, n, a, max, type);
 }



/**
 * Returns the index of the first unpositioned image whose size and resolution both match the
 * template, or -1 when there is none.
 */
public int imageFitsHere(JobObject jobO, Par templ, double tolerance, int snap)
  {
   int index=-1;
   for(int n=0; n<jobO.NumberOfImages; n++)
     {
      if(!jobO.p[n].gi.isPositioned())
        {
         if(verifyImageSize(jobO.p[n], templ, tolerance, snap))
           if(verifyResolution(jobO.p[n], templ))
             {
              index=n;
              break;
             }
        }
     }
   return index;
 }

 /**
  * Moves the image inside the template slot. Its bottom always lines up with the template bottom,
  * or its top with the template top when templateSnapTop is set. Horizontally, snap 1 aligns the
  * left edges, 3 the right edges, and any other value centres it.
  */
 public Par setSnapPosition(Par p, Par tmpl, int snap, boolean templateSnapTop, int type)
 {
  boolean kong_active=evo.def.getKongActive();
  Box2DD myImage=p.gi.getOuterBounds(type, kong_active, true);
  Box2DD myTemplate=tmpl.gi.getOuterBounds(type, kong_active, true);
  double diff=myTemplate.getWidth()-myImage.getWidth();

  myImage.setY(myTemplate.getY()); // Always in line with template horiz

  switch(snap)
    {
     case 1: myImage.setX(myTemplate.getX());
             break;
     case 3: myImage.setX(myTemplate.getMaxX()-myImage.getWidth());
             break;
     case 2:
     // Centring example: template width 100 and image width 80 give diff 20, so the image starts
     // 10 in from the template's left edge.
     default: myImage.setX(myTemplate.getX()+diff/2);
              break;
    }
    p.gi.setInnerBoundsPosition(type, kong_active, myImage.getX(),true);
  if(templateSnapTop)
      p.gi.setInnerBoundsPosition(type, kong_active, myTemplate.getMaxY()-myImage.getHeight(),false);
  else
      p.gi.setInnerBoundsPosition(type, kong_active, myImage.getY(),false);

 return p;
}

 /**
  * Compares the template's image size with the image's clip size.
  */
 public boolean verifyImageSize(Par p, Par tmpl, double tolerance, int snap)
  {
   double w=tmpl.gi.getImageWidth();
   double h=tmpl.gi.getImageHeight();
   double iw=p.gi.getClipWidth();
   double ih=p.gi.getClipHeight();
   double diff=Math.abs(w-iw);
   // Without snapping, both sizes must match within the tolerance. With snapping, the image may be
   // smaller by any amount but not larger by more than the tolerance. Example: template 100, clip
   // 90, tolerance 1 fails here but passes in the snapping branch.
   if(snap==0) // None
     {
      if(diff>tolerance) return false;
      diff=Math.abs(h-ih);
      if(diff>tolerance) return false;
     }
   else
     {
      diff=iw-w;
      if(diff>tolerance) return false;
      diff=ih-h;
      if(diff>tolerance) return false;
     }

   return true;
  }

 public boolean verifyResolution(Par p, Par tmpl)
 {
  // Array order expected by resolutionIsEqual: image horizontal, template horizontal, image
  // vertical, template vertical.
  double[] res=new double[4];
  res[0]=p.getHorRes();
  res[1]=tmpl.getHorRes();
  res[2]=p.getVertRes();
  res[3]=tmpl.getVertRes();
  CombineImages ci=new CombineImages(evo, ui);
  return ci.resolutionIsEqual(p, res);
 }

 /**
  * Returns the index of the free template slot with the largest overlap area with the image, or -1
  * when none overlaps. On equal areas the earlier slot wins, because only a strictly larger area
  * replaces the best.
  */
 public int snapToTemplate(Par p, JobObject templ, JobObject jobO)
  {
   int type=jobO.knifeType;
   boolean kong_active=evo.def.getKongActive();
   Box2DD db=p.gi.getOuterBounds(type, kong_active, true);

   double x=db.getX();
   double y=db.getY();
   double xe=db.getMaxX();
   double ye=db.getMaxY();

   int best=-1;
   double btm=0;
   double dx, dy, tm;

   // The template Pars' templateOrigin is reused as "index of the image occupying this slot". It
   // is reset here, then filled from every image in the job, including the one being placed.
   for(int q=0; q<templ.NumberOfImages; q++)
      templ.p[q].gi.templateOrigin=-1;

   for(int n=0; n<jobO.NumberOfImages; n++)
      {
       int tpl=jobO.p[n].gi.templateOrigin;
       if(tpl > -1)
          templ.p[tpl].gi.templateOrigin=n;
      }
   for(int n=0; n<templ.NumberOfImages; n++)
    {
     if(templ.p[n].gi.templateOrigin<0) // Template is free
       {
        Box2DD tdb=templ.p[n].gi.getOuterBounds(type, kong_active, true);
        double tx=tdb.getX();
        double ty=tdb.getY();
        double txe=tdb.getMaxX();
        double tye=tdb.getMaxY();

        // dx is the distance from the later start to the end of the box that ends first. E.g.
        // image 10..30 and template 0..25 give 25-10=15. A dx or dy that is not positive means no
        // overlap, and the template is skipped.
        if(x>tx) dx = Math.min(txe, xe) - x;
        else dx = Math.min(xe, txe) - tx;

        if(dx > 0)
          {
           if(y > ty) dy=Math.min(tye, ye)-y;
           else dy=Math.min(ye, tye)-ty;

           if(dy>0)
             {
              tm=dx*dy;
              if(tm>btm)
                {
                 best=n;
                 btm=tm;
                }
             }
          }
       }
    }
return best;
}

 /**
  * True when the template slot counts as taken. That is the case for an unpositioned slot, or when
  * another visible, positioned image sits exactly at the slot's outer Y and either lies
  * horizontally inside the slot or starts within half the tolerance of its left edge.
  */
 public boolean testIfOccupied(JobObject jobO, int actual, Par templ, double tolerance, int type)
 {
  if(!templ.gi.isPositioned()) return true;
  boolean kong_active=evo.def.getKongActive();
  Box2DD myTemplate=templ.gi.getOuterBounds(type, kong_active, true);
  double diff=0;

  for(int n = 0; n<jobO.NumberOfImages; n++)
   {
    Par p=jobO.p[n];
    Box2DD myImage=p.gi.getOuterBounds(type, kong_active, true);
    if(n==actual) continue;
    if(p.gi.isPositioned())
      {
       if (p.isHidden) continue; // Hidden images are ignored
       // The Y test is exact equality, so an image offset vertically by any amount never counts as
       // occupying this slot.
       if(myImage.getY().doubleValue()==myTemplate.getY().doubleValue())
         {
           if(myImage.getX()>=myTemplate.getX() && myImage.getMaxX()<=myTemplate.getMaxX())
             return true;
           diff=Math.abs(myImage.getX()-myTemplate.getX());
           if(diff<=tolerance/2)
             return true;
         }
      }
   }
return false;
}

/**
 * Returns null unless the boxes overlap on both axes. Otherwise it returns six values with X
 * results at even indices and Y results at odd ones: [0]/[1] the shift that moves a clear of b,
 * [2]/[3] the start of the later box, [4]/[5] the signed overlap length.
 */
public double[] checkIfTwoBoxesOverlap(DBox a, DBox b)
    {
     double[] res=null;
     double[] var=compareMVectors(new mVector(a.getX(), a.getWidth()), new mVector(b.getX(), b.getWidth()), tolerance.getX());
     if(var!=null)
        {
         res=new double[6];
         res[0]=var[0];
         res[2]=var[1];
         res[4]=var[2];
         var=compareMVectors(new mVector(a.getY(), a.getHeight()), new mVector(b.getY(), b.getHeight()), tolerance.getY());
         if(var!=null)
           {
            res[1]=var[0];
            res[3]=var[1];
            res[5]=var[2];
           }
         else res=null;
        }
      return res;
    }

/**
 * Debug output of an array to standard output. Any exception, for example from a null array, is
 * swallowed.
 */
private void printArray(double[] v)
{
   try
      {
       for(int n=0; n<v.length; n++)
           System.out.println("v["+n+"]="+v[n]);
      }
   catch(Exception e){;}
}

  /**
   * One-axis overlap of two intervals. dx is the end of the earlier interval minus the start of
   * the later one. A result within the tolerance counts as touching and returns null.
   */
  private double[] compareMVectors(mVector a, mVector b, double tolerance)
   {
    mVector p1,p2;
    double sign;
    // sign is +1 when a starts after b, so a is moved forward, and -1 otherwise, including equal
    // starts. Example: a 10..30 and b 0..25 give dx = 25 - 10 = 15 and a shift of +15, which puts
    // a at 25.
    if (a.start>b.start)
      {
       p1=b;
       p2=a;
       sign=1;
      }
    else
      {
       p1=a;
       p2=b;
       sign=-1;
      }

     double dx=p1.start+p1.length-p2.start;
     if(Math.abs(dx)<=tolerance) dx=0;
     double[] res=null;
     if(dx>0)
      {
       res=new double[3];
       double ox=dx;
       dx=dx*sign;

       // When the later interval lies entirely inside the earlier one, the overlap is its own
       // length. Example: a 0..100 and b 10..20 give shift -90 and overlap -10.
       if(p2.start+p2.length<p1.start+p1.length)
           ox=p2.length;

       ox=sign*ox;
       res[0]=dx;
       res[1]=p2.start;
       res[2]=ox;
      }
   return res;
   }

 /**
  * Pulls an image back below px_max on the right and py_max at the top, and returns false when it
  * cannot fit without a negative coordinate. Unpositioned images return true unchanged. The
  * position is written back on every successful path, even when nothing moved.
  */
 public boolean checkPlateBorders(Par p, double px_max, double py_max, int type)
    {
     boolean kong_active=evo.def.getKongActive();
     if(!p.gi.isPositioned()) return true;
     Box2DD d;
     if(p.gi.isMaster)
        d=new Box2DD(p.group_on_plate_x, p.group_on_plate_y,
                    p.getResultingTotalGroupWidth(), p.getResultingTotalGroupHeight());
     else d=p.gi.getOuterBounds(type, kong_active,true);
     double nx=d.getX(), ny=d.getY();
     if(d.getMaxX() > px_max)
        {
         nx=px_max-d.getWidth();
         if(nx<0) return false; // Too wide
        }
     double range=p.getVertRes()/2;
     double diff=Math.abs(d.getMaxY()-py_max);
     // Example: vertical resolution 0.2 allows a top overshoot up to 0.1 without any move.
     if((d.getMaxY() > py_max) && diff>range) // Tolerance is half the vertical resolution
        {
         ny=py_max-d.getHeight();
         if(ny<0) return false;
        }
     if(p.gi.isMaster)
        {
         p.group_on_plate_x=nx;
         p.group_on_plate_y=ny;
        }
     else p.gi.setInnerBoundsPosition(type, kong_active, new DPoint(nx, ny));
     return true;
    }

  /**
   * A one-dimensional interval given by its start and length, used by compareMVectors.
   */
  static class mVector
   {
   double start, length;

   public mVector(double a, double b)
      {
       start=a;
       length=b;
      }
   }

   /**
    * One overlap found: index is the other image, diff the X and Y shifts that would clear it. dox
    * and doy start false.
    */
   public class OverlapObject
   {
    int index;
    DPoint diff;
    boolean dox, doy;

    public OverlapObject(int n, DPoint p)
    {
     index=n;
     diff=p;
     dox=false;
     doy=false;
    }

    @Override
    public String toString() {return "Index="+index+" diff="+diff;}

   }

/**
 * Like checkOverlapping but collects every overlapping image instead of stopping at the first. It
 * prints the tested boxes to standard output.
 */
public Vector getAllOverlapping(Par[] p, int n, int max, int type)
   {
     boolean kong_active=evo.def.getKongActive();
     double[] diff=new double[2];
     OverlapObject oo=null;
     DBox a;
     if(p[n].gi.isMaster)
         a=new DBox(p[n].group_on_plate_x, p[n].group_on_plate_y,
                    p[n].getResultingTotalGroupWidth(), p[n].getResultingTotalGroupHeight());
     else {
            Box2DD bc=p[n].gi.getOuterBounds(type, kong_active,true);
            a=new DBox(bc.getX(), bc.getY(), bc.getWidth(), bc.getHeight());
          }
      System.out.println("getAllOverlapping() 1. box of image to test ="+a);

     Vector v=new Vector();
     for(int i=0; i<max; i++)
      {
       if(i==n) continue;
       if(!p[i].gi.isPositioned()) continue;
       if (p[i].isHidden) continue;
       if(!(p[i].gi.isMaster | p[i].group<0)) continue; // only masters or ungrouped images

       DBox b;
       if(p[i].gi.isMaster)
         b=new DBox(p[i].group_on_plate_x, p[i].group_on_plate_y,
                    p[i].getResultingTotalGroupWidth(), p[i].getResultingTotalGroupHeight());
       else
         {
          Box2DD bc=p[i].gi.getOuterBounds(type, kong_active, true);
          b=new DBox(bc.getX(), bc.getY(), bc.getWidth(), bc.getHeight());
         }
       System.out.println("getAllOverlapping() 2. box b="+b);
       diff=checkIfTwoBoxesOverlap(a, b);
       if(diff!= null)
           {
            oo=new OverlapObject(i, new DPoint(diff[0], diff[1]));
            v.addElement(oo);
           }
     }
   return v;
 }


/**
 * Resolves overlaps for image no with the BounceOff helper. The helper gets a list whose element 0
 * is this image's box, followed by the boxes of every positioned, visible, ungrouped or master
 * image, plus the usable plate area. A non-null result is written back as the new position. The
 * method returns true only if that position also lies on the plate.
 */
private boolean bounceOff(JobObject jobO, int no)
 {
  boolean kong_active=evo.def.getKongActive();
  Vector<DBox> boxes=new Vector<DBox>();
  DBox original;
  if (jobO.p[no].gi.isMaster) original=new DBox(jobO.p[no].group_on_plate_x,
                                  jobO.p[no].group_on_plate_y,
                                  jobO.p[no].getResultingTotalGroupWidth(),
                                  jobO.p[no].getResultingTotalGroupHeight());
   else
   {
      Box2DD o=jobO.p[no].gi.getOuterBounds(jobO.knifeType, kong_active,true);
      original=new DBox(o.getX(), o.getY(), o.getWidth(), o.getHeight());
   }

   boolean allowToOverwrite2ndBorder=evo.def.allowToImageinSecondBar;
   DPoint cFrame=getEffCBorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(),allowToOverwrite2ndBorder);
   // A bottom edge within tolerance of the bottom border is snapped onto it before bouncing. This
   // only changes the box handed to BounceOff.
   double yminDiff=(cFrame.getX()-original.getY());
   if(Math.abs(yminDiff) < tolerance.getY())
      original.setY(cFrame.getX());

// The image being moved must be element 0, matching the index passed to bounce below.
boxes.addElement(original);

 getEffABorders(jobO, evo.def.getVertical_Alignment(), evo.def.bothSides, evo.def.getKongActive(), allowToOverwrite2ndBorder);
 Box2DD dc=getPlateBounds(evo, jobO, evo.def.getVertical_Alignment(),evo.def.bothSides,  evo.def.getKongActive());
 DBox plateBounds=new DBox(dc.getX(), dc.getY(), dc.getWidth(), dc.getHeight());

 int max=jobO.NumberOfImages;
 for(int i=0; i<max; i++)
  {
   if(i==no) continue;
   if(!jobO.p[i].gi.isPositioned()) continue;
   if (jobO.p[i].isHidden) continue;
   if(!(jobO.p[i].gi.isMaster | jobO.p[i].group<0)) continue; // only masters or ungrouped images

   DBox b;
   if(jobO.p[i].gi.isMaster)
         b=new DBox(jobO.p[i].group_on_plate_x, jobO.p[i].group_on_plate_y,
                    jobO.p[i].getResultingTotalGroupWidth(), jobO.p[i].getResultingTotalGroupHeight());
       else
         {
          Box2DD o=jobO.p[i].gi.getOuterBounds(jobO.knifeType, kong_active,true);
          b=new DBox(o.getX(), o.getY(), o.getWidth(), o.getHeight());
         }
    boxes.addElement(b);
  }

 boolean fit=false;
 BounceOff bounce=new BounceOff();
 // A null result means the helper found no position. The image's Par then stays unchanged and the
 // method returns false.
 DBox cor=bounce.bounce(boxes, 0, plateBounds);
 Box2DD corrected=null;
 if(cor!=null)
      corrected=new Box2DD(cor.getX(), cor.getY(), cor.getWidth(), cor.getHeight());
 if(corrected!=null)
         {
          if(jobO.p[no].gi.isMaster)
             {
             jobO.p[no].group_on_plate_x=corrected.getX();
             jobO.p[no].group_on_plate_y=corrected.getY();
             }
          else jobO.p[no].gi.setInnerBoundsPosition(jobO.knifeType, kong_active, new DPoint(corrected.getX(), corrected.getY()));
          fit = imageIsOnPlate(corrected, jobO);
         }

return (corrected!=null) && fit;
 }


/**
 * Moves image no by the combined correction of all its overlaps. With smaller true, each overlap
 * uses its shorter shift axis, otherwise its longer one. It returns true at once when nothing
 * overlaps, and false if overlaps remain after the move or the image has left the plate. The
 * position stays written even on failure.
 */
private boolean checkAndCorrectOverlapping(JobObject jobO, int no, Box2DD image, boolean smaller)
{
 boolean kong_active=evo.def.getKongActive();
 Vector over=new Vector(); // of OverlapObject
 over = getAllOverlapping(jobO.p, no, jobO.NumberOfImages, jobO.knifeType);
 Box2DD original;
 if (jobO.p[no].gi.isMaster) original=new Box2DD(jobO.p[no].group_on_plate_x,
                                  jobO.p[no].group_on_plate_y,
                                  jobO.p[no].getResultingTotalGroupWidth(),
                                  jobO.p[no].getResultingTotalGroupHeight());
   else original=jobO.p[no].gi.getOuterBounds(jobO.knifeType, kong_active, true);

   if(over.size()>0)
  {
    Box2DD im=original;
    System.out.println("Original image box="+im);


    DPoint corr=collectOverlaps(over, smaller);
    im.setX(im.getX()+corr.getX());
    im.setY(im.getY()+corr.getY());


       if(jobO.p[no].gi.isMaster)
           {
            jobO.p[no].group_on_plate_x=im.getX();
            jobO.p[no].group_on_plate_y=im.getY();
           }
        else jobO.p[no].gi.setInnerBoundsPosition(jobO.knifeType, kong_active, new DPoint(im.getX(), im.getY()));
     Vector test = getAllOverlapping(jobO.p, no, jobO.NumberOfImages, jobO.knifeType);
     boolean fit=imageIsOnPlate(im, jobO);
     // Both tests run after the new position is stored, so on false the caller must restore the
     // Par itself, as setImage does.
     if(test.size()>0 | (!fit)) return false;
    }
 return true;
}

 /**
  * Reduces a list of OverlapObjects to one X,Y correction. Each overlap contributes along one axis
  * only, and each axis takes its most negative plus its most positive shift. Example: X shifts -5,
  * 3 and 8 give -5 + 8 = 3.
  */
 public DPoint collectOverlaps(Vector over, boolean smaller)
   {
    DPoint d=new DPoint(0,0); // No corrections needed
    double[] xs=new double[over.size()];
    double[] ys=new double[over.size()];
    for(int n=0; n<over.size(); n++)
     {
      OverlapObject oo=(OverlapObject)over.elementAt(n);
      if(smaller)
        {
         // Equal magnitudes pick Y in both modes, because each comparison is strict.
         if(Math.abs(oo.diff.getX())<Math.abs(oo.diff.getY()))
           {
            xs[n]=oo.diff.getX();
            ys[n]=0;
           }
         else
           {
            ys[n]=oo.diff.getY();
            xs[n]=0;
           }
       }
     else // larger 
       {
        if(Math.abs(oo.diff.getX())>Math.abs(oo.diff.getY()))
               {
                xs[n]=oo.diff.getX();
                ys[n]=0;
               }
        else
               {
                ys[n]=oo.diff.getY();
                xs[n]=0;
               }
       }
     } // for
     DPoint tmp=findMinMax(xs);
     d.setX(d.getX() + tmp.getX()+tmp.getY());
     tmp=findMinMax(ys);
     d.setY(d.getY() + tmp.getX()+tmp.getY());
  return d;
 } 

/**
 * Returns the most negative value as X and the largest non-negative value as Y. Each is 0 when the
 * array has no value of that sign, so an empty array gives (0, 0).
 */
private DPoint findMinMax(double[] in)
      {
       DPoint d=new DPoint(0,0);
       for(int n=0; n<in.length; n++)
         {
          if(in[n]<0)
            {
             if(in[n]<d.getX())
               d.setX(in[n]);
            }
          else
            {
             if(in[n]>d.getY())
               d.setY(in[n]);
            }
         }
     return d;
      }

   }

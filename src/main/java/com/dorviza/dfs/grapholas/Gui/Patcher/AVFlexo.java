/*
 * Turns grouped plate patches into an AVObject for an AVFlexologic control file. Each PatchObject
 * becomes one AVPatch: its sizes and offsets come from the patch base size, the paper box and the
 * vertical scale. Its register pairs are sorted by height and passed through
 * PlatePatcher.transformPosition. Each pair is then shifted by the paper, mylar and gripper
 * offsets, may be flipped in Y or mirrored in X, and is stored as CLICOORD text lines. In FAMM
 * mode the pair labelled LEFT is tagged MOUNT, and its right mark sets the top and bottom heights
 * measured against famBox.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class AVFlexo
{
  public AVObject avo;
  EnvironmentObject evo;
  PlatePatcher pp;
  /**
   * Field width and decimal count that formatValue passes to Converter.formatDouble; post becomes
   * 4 only when mm is false.
   */
  int digits = 8;
  int post = 3;
  boolean mm = true;
  boolean isFamm = false;
  /**
   * Collects the first transformed point of each register pair for the current patch;
   * writeAVControlFile resets it per patch, and the print methods add to it, so they must not run
   * before it is set.
   */
  Vector<DPoint> marks;

  public AVFlexo(EnvironmentObject e)
  {
    this.evo = e;
    pp = new PlatePatcher(null, null, e);
    mm = evo.def.unit.equalsIgnoreCase("mm");
    mm = true; //hard!
    if (!mm) post = 4;
    // Fixed at construction from the device setting; it controls the MOUNT tag and the top/bottom
    // height values.
    isFamm = evo.def.ppDevice == EskoPatcherModel.FAMM;
  }

  /**
   * patches is a vector of vectors of PatchObject, and each PatchObject yields one AVPatch
   * appended to avo in the same order. Each call creates a new AVObject that replaces the previous
   * one. mScale.getY() divides the Y sizes and is stored as vdist.
   */
  public void writeAVControlFile(JobObject jobO, String dhm, Vector v, String epsfile,
      Vector patches,
      int count, DPoint mScale, double foff
      ) throws Exception
  {
    avo = new AVObject(dhm);
    avo.cylwidth = "";
    avo.epsfile = epsfile;


    boolean AvBugfix = true;
    for (int n = 0; n < patches.size(); n++)
    {
      Vector po = (Vector) patches.elementAt(n);
      for (int r = 0; r < po.size(); r++)
      {
        PatchObject patO = (PatchObject) po.elementAt(r);
        // Only the base width and height are used, with the origin at zero.
        DBox lenDimension = new DBox(0.0, 0.0, patO.p.base_w, patO.p.base_h);
        AVPatch avp = new AVPatch();
        String color = patO.sepColor;
        color = color + " index=" + patO.ink;
        avp.CYLCOLOR = color;

        if (AvBugfix)
        {
          avp.PaperOffsetx = patO.paper.getX();
          avp.PaperOffsety = patO.paper.getY();

          avp.IMGSIZEX = lenDimension.getWidth() ;
          // Y sizes are divided by the vertical scale: a base height of 500 with scale 0.98 gives
          // 510.204.
          avp.IMGSIZEY = lenDimension.getHeight()/mScale.getY()  ;
          avp.OFFSETX = patO.paper.getX() ;
          avp.OFFSETY = patO.paper.getY() ;

          // Paper width is the image width plus the paper X offset on both sides: width 400 with
          // offset 15 gives 430.
          avp.PAPERW = lenDimension.getWidth() + 
          avp.PaperOffsetx*2;
          avp.PAPERH = lenDimension.getHeight()/mScale.getY();      

        } else
        {

          avp.PaperOffsetx = patO.paper.getX();
          avp.PaperOffsety = patO.paper.getY();
          avp.IMGSIZEX = patO.cutDim.getX();
          avp.IMGSIZEY = patO.cutDim.getY();
          avp.OFFSETX = patO.paper.getX() + patO.va.getX();
          avp.OFFSETY = patO.paper.getY() + patO.va.getY();
          avp.PAPERW = patO.paper.getWidth();
          avp.PAPERH = patO.paper.getHeight();

        }
        avp.vdist = mScale.getY();
        avp.mounter = evo.def.roundMounter ? "ROUND" : "FLAT";
        avp.lenFilePath = patO.fileName;
        avp.HEIGHT = patO.patch.getHeight();
        // Plate numbers in the file are one-based.
        avp.PLATENR = patO.no + 1;

       
        // Sorting by height sets the order of the CLICOORD lines, and the sorted vector is stored
        // back on the patch.
        patO.regp = pp.sortByHeight(patO.regp);
        marks = new Vector();
        // Index of the last register pair labelled LEFT, or -1 if there is none; later matches
        // overwrite earlier ones.
        int cm = -1;
        for (int s = 0; s < patO.regp.size(); s++)
        {
          RegPair rp = (RegPair) patO.regp.elementAt(s);
          if (rp != null)
          {
            // Null pairs are skipped; each remaining pair appends its lines to avp.
            avp = outputAVRM(avp, jobO, rp, patO.p, patO.doTranform90, patO.cutDim.getY(), patO.cutDim.getX(), patO.paper, 0,foff);
            if (rp.hasLabel(RegPair.LEFT)) cm = s;

          }
        }
        // Heights are measured from that pair's RIGHT mark against famBox: a box from Y 10 to Y
        // 110 with the mark at Y 40 gives top 70 and bottom 30, and rightGap is the box's right
        // edge minus the mark X.
        if (isFamm && cm >= 0)
        {
          RegPair rp = (RegPair) patO.regp.elementAt(cm);
          RegisterMark erm = rp.getMarkAt(RegPair.RIGHT);
          double th = patO.famBox.getMaxY() - erm.getOrig_Y();
          avp.topheight = th;
          double bh = erm.getOrig_Y() - patO.famBox.getY();
          System.out.println("patO.famBox=" + patO.famBox + " erm.orig_y=" + erm.getOrig_Y());
          avp.bottomheight = bh;
          double rg = patO.famBox.getMaxX() - erm.getOrig_X();
          avp.rightGap = rg;
        }



        avo.patches.addElement(avp);
      }
    }
  }

  /**
   * Chooses plain or X-mirrored output from PlatePatcher.getXmir for the job; base_w is only
   * passed on to the mirrored path.
   */
  private AVPatch outputAVRM(AVPatch avp, JobObject jobO, RegPair rp, Par p,
      boolean doTranform90, double base_h, double base_w, DBox paper, int mode, double foff)
  {
    boolean xm = pp.getXmir(jobO);
    if (!xm)
    {
      avp = printAV_RM(avp, jobO, rp, doTranform90, p, base_h, paper,foff);
    } else
    {
      avp = printMirroredAV_RM(avp, jobO, rp, doTranform90, p, base_h, base_w, paper,foff);
    }
    return avp;

  }

  /**
   * Converts a millimetre value to the output unit chosen by mm, then formats it with digits width
   * and post decimals.
   */
  private String formatValue(double v)
  {

    return Converter.formatDouble(Converter.mmToUnit(v, mm), digits, post);
  }

  /**
   * Writes one pair as a CLICOORD line holding the left point and then the right point, followed
   * by any further marks, two per line.
   */
  private AVPatch printAV_RM(AVPatch avp, JobObject jobO, RegPair rp, boolean doTranform90,
      Par p, double base_h, DBox paper, double foff)
  {
    RegisterMark rm = rp.getLeft();
    System.out.println("AVFlexologic: printRM() rm.left=" + rm.getOrigX() + ", " + rm.getOrig_Y());
    DPoint r = pp.transformPosition(rm, doTranform90, base_h);
    DPoint r_off = new DPoint(paper.getX(), paper.getY());
    boolean flat = evo.def.getCutMylar();

    // The mark origin is the paper origin shifted in Y by mylar height minus effective gripper,
    // plus foff when cut mylar is on.
    double yoff = p.mylarSize.getY() - p.effGripper;

    if (yoff != 0) r_off.setY(r_off.getY() + yoff);

    if (flat) r_off.setY(r_off.getY() + foff);

    DPoint vectorC = new DPoint(r_off.getX() + r.getX(), r_off.getY() + r.getY());
    boolean centerMark = rp.hasLabel(RegPair.LEFT);
    String line = "";
    // With the gripper on top, Y is flipped within the paper: paper height 300 and Y 40 give 260.
    if (evo.def.gripTop)
    {
      vectorC.setY(paper.getHeight() - vectorC.getY());
    }
    line = line + "CLICOORD=" + formatValue(vectorC.getX()) + "," + formatValue(vectorC.getY()) + ",";
    marks.addElement(vectorC);

    rm = rp.getRight();
    r = pp.transformPosition(rm, doTranform90, base_h);
    vectorC = new DPoint(r_off.getX() + r.getX(), r_off.getY() + r.getY());
    if (evo.def.gripTop)
    {
      vectorC.setY(paper.getHeight() - vectorC.getY());
    }
    line = line + formatValue(vectorC.getX()) + "," + formatValue(vectorC.getY());
    // In FAMM mode the pair labelled LEFT is tagged MOUNT.
    if (isFamm && centerMark) line += ",MOUNT";
    avp.addElement(line);


    // Marks from index 2 onward are written two per line: the first of each two opens the line
    // with CLICOORD= and a trailing comma, and the second completes the line and adds it.
    if (rp.getSize() > 2)
    {
      line = "";
      int cnt = 0;
      for (int n = 2; n < rp.getSize(); n++)
      {
        rm = rp.getMarkAt(n);
        r = pp.transformPosition(rm, doTranform90, base_h);
        vectorC = new DPoint(r_off.getX() + r.getX(), r_off.getY() + r.getY());
        if (evo.def.gripTop)
        {
          vectorC.setY(paper.getHeight() - vectorC.getY());
        }
        if (cnt == 0) line = line + "CLICOORD=";
        line = line + formatValue(vectorC.getX()) + "," + formatValue(vectorC.getY());
        if (cnt == 0) line = line + ",";
        if (cnt == 1) avp.addElement(line);
        cnt++;
        if (cnt > 1)
        {
          cnt = 0;
          line = "";
        }

      }
      // An odd leftover mark is completed with a point 10 mm to its right at the same Y, so every
      // line holds two points; three extra marks give lines (m2, m3) and (m4, m4 shifted by 10).
      if (cnt == 1)
      {
        line = line + formatValue(vectorC.getX() + 10) + ","
            + formatValue(vectorC.getY());
        avp.addElement(line);
      }
    }
    return avp;

  }

  /**
   * Mirrored variant: the right mark is written first, then the left, and every X becomes paper
   * width minus X, so X 30 on paper 400 wide becomes 370.
   */
  private AVPatch printMirroredAV_RM(AVPatch avp, JobObject jobO, RegPair rp, boolean doTranform90,
      Par p, double base_h, double base_w, DBox paper, double foff)
  {
    RegisterMark rm = rp.getLeft();
    DPoint left = pp.transformPosition(rm, doTranform90, base_h);
    RegisterMark trm = rp.getRight();
    DPoint right = pp.transformPosition(trm, doTranform90, base_h);


    DPoint r_off = new DPoint(paper.getX(), paper.getY());
    boolean flat = evo.def.getCutMylar();
    double yoff = p.mylarSize.getY() - p.effGripper;

    if (yoff != 0) r_off.setY(r_off.getY() + yoff);

    if (flat) r_off.setY(r_off.getY() + foff);


    DPoint vectorC = new DPoint(r_off.getX() + right.getX(), r_off.getY() + right.getY());
    if (evo.def.gripTop)
    {
      vectorC.setY(paper.getHeight() - vectorC.getY());
    }

    vectorC.setX(paper.getWidth() - vectorC.getX());

    String line = "";
    line = line + "CLICOORD=" + formatValue(vectorC.getX()) + "," + formatValue(vectorC.getY()) + ",";
    // Only the first point written for the pair is recorded in marks, which here is the mirrored
    // right mark.
    marks.addElement(vectorC);
    vectorC = new DPoint(r_off.getX() + left.getX(), r_off.getY() + left.getY());
    if (evo.def.gripTop)
    {
      vectorC.setY(paper.getHeight() - vectorC.getY());

    }
    vectorC.setX(paper.getWidth() - vectorC.getX());
    line = line + formatValue(vectorC.getX()) + "," +
        formatValue(vectorC.getY());
    boolean centerMark = rp.hasLabel(RegPair.LEFT);
    if (isFamm && centerMark) line += ",MOUNT";
    avp.addElement(line);

    if (rp.getSize() > 2)
    {
      line = "";
      int cnt = 0;
      // Extra marks use the same two-per-line pairing as printAV_RM, and the X mirror is applied
      // after the optional Y flip.
      for (int n = 2; n < rp.getSize(); n++)
      {
        rm = rp.getMarkAt(n);
        DPoint r = pp.transformPosition(rm, doTranform90, base_h);
        vectorC = new DPoint(r_off.getX() + r.getX(), r_off.getY() + r.getY());
        if (evo.def.gripTop) vectorC.setY(paper.getHeight() - vectorC.getY());
        vectorC.setX(paper.getWidth() - vectorC.getX());

        if (cnt == 0) line = line + "CLICOORD=";
        line = line + formatValue(vectorC.getX()) + "," +
            formatValue(vectorC.getY());

        if (cnt == 0) line = line + ",";
        if (cnt == 1) avp.addElement(line);
        cnt++;
        if (cnt > 1)
        {
          cnt = 0;
          line = "";
        }

      }
      if (cnt == 1)
      {
        line = line + formatValue(vectorC.getX() + 10) + "," +
            formatValue(vectorC.getY());
        avp.addElement(line);
      }
    }
    return avp;

  }
}

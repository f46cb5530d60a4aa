/*
 * Works out where the repeats of a GImage fall in a stripe when each column is shifted vertically
 * by a stagger. getRepPositions and getRepHeight walk the columns in the same way. Each column
 * moves right by clip width plus x gap, and its starting y moves by the stagger, wrapped into one
 * vertical pitch of clip height plus y gap. The private helpers walk the y repeats of one column,
 * counting the gap after the last repeat only when hasLastGap is true. getHorGap and getVerGap
 * give the margin around one repeat from its index.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Models.GImage;
import com.dorviza.dfs.grapholas.Tools.DPoint;

/**
 * Class implementing the different stagger repeat modes.
 * 
 */

public class StaggeredRepeat
{

  /**
   * The result is indexed [column][row], and every position is shifted by frame index 3 in x and
   * frame index 2 in y.
   */
  public DPoint[][] getRepPositions(GImage gi, double tol)
  {
    int xr = gi.getXRep();
    int yr = gi.getYRep();
    double imw = gi.getClipWidth();
    double imh = gi.getClipHeight();
    double onex = imw + gi.getXGap();
    double oney = imh + gi.getYGap();
    double offset_y = gi.getOffset();
    double x = 0.0;
    double y = offset_y;
    DPoint[][] res = new DPoint[xr][yr];
    // add frame offset
    double fxOff = gi.getFrame(3);
    double fyOff = gi.getFrame(2);

    for (int n = 0; n < xr; n++)
    {
      double[] ys = doAllRepeatsInY(gi, y);
      for (int i = 0; i < ys.length; i++)
      {
        res[n][i] = new DPoint(x + fxOff, ys[i] + fyOff);
      }
      // With pitch 100, offset 0 and stagger 30, column starts go 0, 30, 60, 90, then 120%100=20.
      // A stagger of -30 gives -30, which is raised to 70 before the modulo.
      y += gi.getUsedStagger();
      double diff=offset_y-y;
      // tol absorbs rounding error, so a y just below offset_y is not pushed up by a whole pitch.
      if (Math.abs(diff)<tol) diff=0.0;
      if(diff>0.0) y+=oney; 
      y %= oney;
      x += onex;
    }
    return res;
  }

  /**
   * ret[0] is the whole horizontal margin at column xr, and ret[1] is its part on the left. End
   * columns combine a frame side with half the gap, while middle columns get a full gap split in
   * half.
   */
  public double[] getHorGap(GImage gi, int xr)
  {
    double[] ret = new double[2];
    double w;
    double framex;
    if (gi.getXRep() == 1)
    {
      w = gi.getHorizontalFrame();
      framex = gi.getFrame(3);
    } else
    {
      if (xr==0)
      {
        w=gi.getFrame(3) + gi.getXGap() / 2.0;
        framex = gi.getFrame(3);
      }
      else if(xr==gi.getXRep()-1)
      {
        w=gi.getXGap() / 2.0 + gi.getFrame(1);
        framex = gi.getXGap() / 2.0;
      }
      else
      {
        w = gi.getXGap();
        framex = gi.getXGap() / 2.0;
      }
    }
    ret[0] = w;
    ret[1] = framex;
    return ret;
  }

  /**
   * This mirrors getHorGap for rows, using frame index 2 before the first row and index 0 after
   * the last.
   */
  public double[] getVerGap(GImage gi, int yr)
  {
    double[] ret = new double[2];
    double h;
    double framey;
    if (gi.getYRep() == 1)
    {
      h = gi.getVerticalFrame();
      framey = gi.getFrame(2);
    } else
    {
      if (yr==0)
      {
        h=gi.getFrame(2) + gi.getYGap() / 2.0;
        framey = gi.getFrame(2);
      }
      else if(yr==gi.getYRep()-1)
      {
        h=gi.getYGap() / 2.0 + gi.getFrame(0);
        framey = gi.getYGap() / 2.0;
      }
      else
      {
        h = gi.getYGap();
        framey = gi.getYGap() / 2.0;
      }
    }
    ret[0] = h;
    ret[1] = framey;
    return ret;
  }
  /**
   * Calculates the height of a repeat over all x repeats
   * @param gi GImage of a stripe
   * @param tol the tolerance for the exceed detection 
   * @return double with the total height/length of this stripe
   */
  public double getRepHeight(GImage gi, double tol)
  {
    double y_end=(Double.NaN);
    double max=-1000000.0;
    // The height is left as NaN when yDrop is non-zero and there are at least two x repeats.
    if(!(gi.yDrop!=0.0 && gi.getXRep()>=2))
    {  
      double offset_y= gi.getOffset();
      double y=offset_y;
      double clipY=gi.getClipHeight();
      double gapy=gi.getYGap();
      double oney=clipY+gapy;
      for(int n=0;n<gi.getXRep();n++)
      {
        double ye= doRepeatsInY(gi,y);
        if(ye>max)max=ye;
        y+=gi.getUsedStagger();
        double diff=offset_y-y;
        if (Math.abs(diff)<tol) diff=0.0;
        if(diff>0.0) y+=oney; 
        y %= oney;
      }
      y_end=max;
    }
    return y_end;
  }

  /**
   * This returns the start y of each repeat. For 3 repeats with clip 90, gap 10 and no last gap,
   * starting at 0, the starts are 0, 100 and 200.
   */
  private double[] doAllRepeatsInY(GImage gi, double oy)
  {
    int yr = gi.getYRep();
    double[] yres = new double[yr];
    double y = oy;
    for (int n = 0; n < gi.getYRep(); n++)
    {
      yres[n] = y;
      double gapy = 0.0;
      if (gi.hasLastGap() || n < gi.getYRep() - 1) gapy = gi.getYGap();
      double oney = gapy + gi.getClipHeight();
      y += oney;
    }
    return yres;
  }
  
  /**
   * This returns the end y after the last repeat. The same 3 repeats end at 290, because the final
   * gap is skipped.
   */
  private double doRepeatsInY(GImage gi, double oy)
  {
    double y=oy;
    
      for (int n = 0; n < gi.getYRep(); n++)
      {
        double gapy = 0.0;
        if (gi.hasLastGap() || n < gi.getYRep() - 1) gapy = gi.getYGap();
        double oney = gapy + gi.getClipHeight();
        y += oney;
      }
      return y;
  }
}

package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.Par;

/** helper class to complete par.right that shall be copied to next job
 */
public class CorrectMarksForCut
{
  /**
   * Static, so it applies to every instance. When false, setCutInfo returns the par unchanged.
   */
  public static boolean do2ndGenerationCut = true;
  Par p;
  int device = 0;

  public CorrectMarksForCut(Par p, int device)
  {
    this.p = p;
    this.device = device;
  }

  public Par reset(Par p)
  {
    p.right = null;
    p.leftPart = false;
    p.cutCoord = -1;
    return p;
  }
  /**
   * return a par for 2nd part of the file
   */
  public Par setCutInfo()
  {
    if (!do2ndGenerationCut) return p;  //FALLBACK!

    // Saved because reset sets cutCoord to -1.
    double  pos = p.cutCoord;
    p = reset(p);
    p.cutCoord = pos;

    // Cut position relative to the patch: cutCoord 250, patchxpos 100 gives 150.
    double cut = p.cutCoord - p.patchxpos;
    p.gi.getClipBounds();
    p.cutPosition = cut;

    // The copy becomes the right part. Both parts carry the same cut position.
    p.right = p.copyPar(p);
    p.right.rightPart = true;
    p.right.cutPosition = cut;
    p.leftPart = true;

    return p;

  }
}

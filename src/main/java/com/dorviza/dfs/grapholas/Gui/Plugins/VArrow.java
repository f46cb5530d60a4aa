/*
 * Holds an arrow marker at a position, with h, rot, a pen, a misc value and an optional label.
 * clone is shallow, so the start point is shared between copies.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class VArrow implements Cloneable {
  public DPoint start;
  public double h, rot;
  int misc = 0;
  String label;
  int pen;

  public VArrow(DPoint pos, double h, double rot, int pen, int misc) {
    this(pos, h, rot, "", pen, misc);
  }

  public VArrow(DPoint pos, double h, double rot, String l, int pen, int misc) {
    start = pos;
    this.h = h;
    this.rot = rot;
    label = l;
    this.pen = pen;
    this.misc = misc;
  }

  @Override
  public VArrow clone() throws CloneNotSupportedException {
    return (VArrow) super.clone();
  }

  @Override
  public String toString() {
    return label + " VArrow start=" + start + " h=" + h + " rot=" + rot + " pen=" + pen + " misc=" + misc;
  }
}

/*
 * Holds a box mark with a pen and an optional label; clone and copy are shallow, so the box is
 * shared.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;

public class VCMark implements Cloneable {
  public DBox box;
  String label;
  int pen;

  public VCMark(DBox s, int pen) {
    this(s, "", pen);
  }

  public VCMark(DBox s, String l, int pen) {
    box = s;
    label = l;

    this.pen = pen;
  }

  @Override
  public VCMark clone() throws CloneNotSupportedException {
    return (VCMark) super.clone();
  }

  @Override
  public String toString() {
    return label + " VCMark box=" + box + " pen=" + pen;
  }

  /**
   * Does not override Object.equals. It returns true when this box's x and y are at least the
   * other's minus tolerance and its width and height are below the other's plus tolerance. For
   * example, with tolerance 0.1 and other x=1, w=4, this x=0.95 and w=4.05 pass.
   */
  public boolean equals(VCMark i, double tolerance) {
    double l = i.box.getX().doubleValue() - tolerance;
    double r = i.box.getWidth().doubleValue() + tolerance;
    double b = i.box.getY().doubleValue() - tolerance;
    double t = i.box.getHeight().doubleValue() + tolerance;

    return box.getX().doubleValue() >= l &&
            box.getWidth().doubleValue() < r &&
            box.getY().doubleValue() >= b &&
            box.getHeight().doubleValue() < t;
  }

  public VCMark copy() throws CloneNotSupportedException {
    return clone();
  }
}

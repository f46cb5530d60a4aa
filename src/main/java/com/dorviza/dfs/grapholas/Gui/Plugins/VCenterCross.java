/*
 * Builds the horizontal and vertical lines of a center cross for the orig box, offset by the crop
 * box and placed inside position. Either line is null when the crop does not straddle that half of
 * orig.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

public class VCenterCross implements Cloneable {
  boolean isPatch;
  DBox orig;
  DBox crop;
  public DBox position;
  String label;
  public int pen;
  public VLine hor;
  public VLine vert;

  public VCenterCross(DBox o, DBox c, DBox pos, int pen) {
    orig = o;
    crop = c;
    position = pos;

    this.pen = pen;

    createLines();
  }

  /**
   * Halves are taken from orig's width and height only. For example, orig height 100 gives yhalf
   * 50; a crop from y 20 to 80 straddles it, so hor is drawn at position.y plus 30 across
   * position's full width.
   */
  private void createLines() {
    double xhalf = orig.getWidth().doubleValue() / 2;
    double yhalf = orig.getHeight().doubleValue() / 2;

    hor = null;
    double yend = crop.getMaxY().doubleValue();
    if ((yend > yhalf) && (crop.getY().doubleValue() < yhalf)) {
      double y = yhalf - crop.getY().doubleValue();
      hor = new VLine(new DPoint(position.getX().doubleValue(), y + position.getY().doubleValue()),
              new DPoint(position.getX().doubleValue() + position.getWidth().doubleValue(), y + position.getY().doubleValue()),
              pen, 0, 0, -1);
    }

    vert = null;
    // Both crop edges must lie strictly on either side of xhalf; otherwise vert stays null.
    if ((crop.getMaxX().doubleValue() > xhalf) && (crop.getX().doubleValue() < xhalf)) {
      double x = xhalf - crop.getX().doubleValue();
      vert = new VLine(new DPoint(position.getX().doubleValue() + x, position.getY().doubleValue()),
              new DPoint(position.getX().doubleValue() + x, position.getY().doubleValue() + position.getHeight().doubleValue()),
              pen, 0, 0, -1);
    }
  }

  /**
   * Shallow: the copy shares hor, vert and the boxes with the original.
   */
  @Override
  public VCenterCross clone() throws CloneNotSupportedException {
    return (VCenterCross) super.clone();
  }

  @Override
  public String toString() {
    return label + " VCenterCross hor=" + hor + " vert=" + vert + " pen=" + pen;
  }
}

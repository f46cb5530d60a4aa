/*
 * Holds an arc defined by start, end and center points, with a direction flag b, a pen, an origin,
 * an optional label and a workflow number. UnderCutCorrection reads and changes its pen and
 * workflow directly and flips arcs through reverseDir.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class VArc implements Cloneable {
  public DPoint start;
  public DPoint end;
  public DPoint center;
  public boolean b;
  public int origin = 0;
  /**
   * Package-private so UnderCutCorrection can read and set it directly.
   */
  int pen;
  String label;

  /**
   * -1 means no workflow; UnderCutCorrection keeps any negative workflow out of the groups.
   */
  public int workflow = -1;

  public VArc(DPoint s, DPoint e, DPoint c, boolean b, int pen, int origin, int workflow) {
    this(s, e, c, b, "", pen, origin, workflow);
  }

  public VArc(DPoint s, DPoint e, DPoint c, boolean b, String l, int pen, int origin, int workflow) {
    start = s;
    end = e;
    center = c;
    this.b = b;
    this.origin = origin;
    label = l;
    this.workflow = workflow;

    this.pen = pen;
  }

  @Override
  public VArc clone() throws CloneNotSupportedException {
    return (VArc) super.clone();
  }

  @Override
  public String toString() {
    return label + " VArc start=" + start + " end=" + end + " center=" + center + " neg=" + b + " pen=" + pen;
  }

  /**
   * Measured from the center to the start point. For example, center (3,4) and start (0,0) give 5.
   */
  public double getRadius() {
    double dx = center.getX().doubleValue() - start.getX().doubleValue();
    double dy = center.getY().doubleValue() - start.getY().doubleValue();

    return (pythagoras(dx, dy));
  }

  private double pythagoras(double a, double b) {
    return Math.sqrt(a * a + b * b);
  }

  // returns a copy with start and end swapped and the direction flipped
  public VArc reverseDir() {
    // The clone is shallow, so center is shared with the original, while start and end get new
    // points and leave the original's untouched. Returns null if cloning fails.
    try {
      VArc ret = this.clone();
      DPoint tmp = new DPoint(ret.start.getX().doubleValue(), ret.start.getY().doubleValue());
      ret.start = new DPoint(ret.end.getX().doubleValue(), ret.end.getY().doubleValue());
      ret.end = new DPoint(tmp.getX().doubleValue(), tmp.getY().doubleValue());
      ret.b = !ret.b;
      return ret;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public int getPen() {
    return pen;
  }

  public void setPen(int p) {
    this.pen = p;
  }
}

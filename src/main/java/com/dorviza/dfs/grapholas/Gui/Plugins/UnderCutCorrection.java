/*
 * Assigns pens to drawing elements by workflow and reorients each undercut workflow group so it is
 * drawn as one chain in a fixed direction. setPenByWorkflow sorts the VLine and VArc elements into
 * per-workflow groups. If any group exists, correctWorkFlows checks each undercut group for
 * continuity, reverses the group's order when it starts at the wrong edge of its bounds, and then
 * flips elements so each one starts where the previous one ended. Failures are not thrown; they
 * are reported through the public error field, which callers read after setPenByWorkflow returns.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.Models.CadLayerMap;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class UnderCutCorrection {

  /**
   * When false, an element with no movement along the required axis cannot be oriented and sets
   * error 1; when true, such an element is oriented along the other axis instead.
   */
  boolean allowVertical = true;
  /**
   * 0 means no problem, 1 means an element could not be oriented, and 2 means an undercut group is
   * not one connected chain.
   */
  public int error = 0;
  /**
   * Distance within which two coordinates count as equal in every endpoint and bounds comparison.
   */
  double tolerance = 0.005;


  /**
   * Returns the elements without a workflow, followed by each workflow group in ascending workflow
   * order. When error is set, the groups from the failing one onward are left out.
   */
  public Vector setPenByWorkflow(Vector tool) {
    Object o;
    int wf, n;
    error = 0;
    Vector all = new Vector();
    // Indexed by workflow number, so every workflow value must be below CadLayerMap.Max; a slot
    // stays null until its first element arrives.
    Vector wfs[] = new Vector[CadLayerMap.Max];

    boolean hasWf = false;
    for (n = 0; n < tool.size(); n++) {
      o = tool.elementAt(n);
      if (o instanceof VLine) {
        wf = ((VLine) o).workflow;
        if (wf >= 0) {
          ((VLine) o).setPen(CadLayerMap.translateWorkflow(wf));
          if (wfs[wf] == null) {
            wfs[wf] = new Vector();
          }
          wfs[wf].addElement(o);
          hasWf |= true;
        } else {
          all.addElement(o);
        }
      } else if (o instanceof VArc) {
        wf = ((VArc) o).workflow;
        if (wf >= 0) {
          ((VArc) o).setPen(CadLayerMap.translateWorkflow(wf));
          if (wfs[wf] == null) {
            wfs[wf] = new Vector();
          }
          wfs[wf].addElement(o);
          hasWf |= true;
        } else {
          all.addElement(o);
        }
      } else {
        all.addElement(o);
      }
    }

    // The fallback pen 10 is applied only when no element has a workflow; otherwise the ungrouped
    // elements keep their pens.
    if (hasWf) {
      correctWorkFlows(all, wfs);
    } else {
      int pen = 10;
      all = setPen(all, pen);
    }

    return all;
  }


  /**
   * Only non-negative pens are replaced. For example, with pen 10 a pen of 3 becomes 10 and a pen
   * of -1 stays -1.
   */
  private Vector setPen(Vector lines, int pen) {
    Vector res = new Vector();
    Object o;
    for (int n = 0; n < lines.size(); n++) {
      o = lines.elementAt(n);
      if (o instanceof VLine) {
        VLine l = (VLine) o;
        if (l.getPen() >= 0) {
          l.setPen(pen);
        }
        res.addElement(l);
      } else if (o instanceof VArc) {
        VArc l = (VArc) o;
        if (l.pen >= 0) {
          l.pen = pen;
        }
        res.addElement(l);
      } else {
        res.addElement(o);
      }
    }
    return res;
  }


  /**
   * Appends each corrected group to all. Workflows outside the four undercut cases are appended
   * unchanged.
   */
  private void correctWorkFlows(Vector all, Vector[] wfs) {
    for (int n = 0; n < wfs.length; n++) {
      if (wfs[n] != null) {
        Vector v = wfs[n];
        int wf = VDToAcm.getWorkflow(v.firstElement());
        // directional workflows need one connected chain of elements
        if (wf >= CadLayerMap.UNDERCUT_T && wf <= CadLayerMap.UNDERCUT_R) {
          if (!isContinuous(v)) {
            error = 2;
            return;
          }
        }
        // T orients horizontally right to left, B left to right, L vertically top to bottom, and R
        // bottom to top.
        if (wf == CadLayerMap.UNDERCUT_T)
        {
          v = correctHSequence(v, false);
          v = correctHContinuousLines(v, false);
        } else if (wf == CadLayerMap.UNDERCUT_B)
        {
          v = correctHSequence(v, true);
          v = correctHContinuousLines(v, true);
        } else if (wf == CadLayerMap.UNDERCUT_L)
        {
          v = correctVSequence(v, false);
          v = correctVContinuousLines(v, false);
        } else if (wf == CadLayerMap.UNDERCUT_R)
        {
          v = correctVSequence(v, true);
          v = correctVContinuousLines(v, true);
        }
        // The continuous-lines step returns null after setting error, so this return keeps addAll
        // from receiving null.
        if (error != 0) return;
        all.addAll(v);
      }
    }
  }


  public boolean doVerticalLine(Object o, Object prev, Object next, boolean leftToRight) {
    return true;
  }

  /**
   * Only the first element is oriented by direction. Each later element is kept if its start is
   * within tolerance of the previous end, otherwise reversed without further checks. For example,
   * after (0,0)-(5,0) and (5,0)-(5,3), the element (8,3)-(5,3) becomes (5,3)-(8,3).
   */
  public Vector correctHContinuousLines(Vector v, boolean leftToRight) {
    Vector res = new Vector();
    Object o;

    o = v.firstElement();
    o = correctOneHObject(o, leftToRight);
    if (error > 0) return null;
    res.addElement(o);

    DPoint e = getEnd(o);
    for (int n = 1; n < v.size(); n++) {
      o = v.elementAt(n);
      DPoint sn = getStart(o);
      boolean connects = e.equals(sn, tolerance);

      if (!connects)
      {
        o = reverse(o);
        res.addElement(o);
      }

      else
        res.addElement(o);

      e = getEnd(o);
    }
    return res;
  }

  /**
   * Same chaining as the horizontal case, with only the first element oriented vertically.
   */
  public Vector correctVContinuousLines(Vector v, boolean bottomToTop) {
    Vector res = new Vector();
    Object o;

    o = v.firstElement();
    o = correctOneVObject(o, bottomToTop);
    if (error > 0) return null;
    res.addElement(o);

    DPoint e = getEnd(o);
    for (int n = 1; n < v.size(); n++) {
      o = v.elementAt(n);
      DPoint sn = getStart(o);
      boolean connects = e.equals(sn, tolerance);

      if (!connects)
      {
        o = reverse(o);
        res.addElement(o);
      }

      else
        res.addElement(o);

      e = getEnd(o);
    }
    return res;
  }

  /**
   * diff is the x movement in the wanted direction. For example, with leftToRight false,
   * (0,0)-(5,0) gives -5 and is reversed. A vertical element is ordered by y instead: with
   * leftToRight, (2,0)-(2,-4) gives vdiff -4 and is reversed.
   */
  public Object correctOneHObject(Object o, boolean leftToRight) {
    Object ret;
    DPoint s = getStart(o);
    DPoint e = getEnd(o);
    double diff = leftToRight ? e.getX().doubleValue() - s.getX().doubleValue() : s.getX().doubleValue() - e.getX().doubleValue();

    if (Math.abs(diff) < tolerance)
    {
      if (!allowVertical)
      {
        error = 1;
        return o;
      }
      else
      {
        double vdiff = leftToRight ? e.getY().doubleValue() - s.getY().doubleValue() : s.getY().doubleValue() - e.getY().doubleValue();
        if (vdiff < 0)
          ret = reverse(o);
        else
          ret = o;
      }
    }
    else if (diff < 0)
      ret = reverse(o);
    else
      ret = o;
    return ret;
  }


  /**
   * Mirror of correctOneHObject with the axes swapped; an element with no y movement is ordered by
   * x.
   */
  public Object correctOneVObject(Object o, boolean bottomToTop) {
    Object ret;
    DPoint s = getStart(o);
    DPoint e = getEnd(o);
    double diff = bottomToTop ? e.getY().doubleValue() - s.getY().doubleValue() : s.getY().doubleValue() - e.getY().doubleValue();

    if (Math.abs(diff) < tolerance)
    {
      if (!allowVertical)
      {
        error = 1;
        return o;
      }
      else
      {
        double vdiff = bottomToTop ? e.getX().doubleValue() - s.getX().doubleValue() : s.getX().doubleValue() - e.getX().doubleValue();
        if (vdiff < 0)
          ret = reverse(o);
        else
          ret = o;
      }
    }
    else if (diff < 0)
      ret = reverse(o);
    else
      ret = o;
    return ret;
  }

  /**
   * Compares only neighbours in list order: each element must share any endpoint, in either
   * orientation, with the element before it. A single element counts as continuous.
   */
  private boolean isContinuous(Vector v) {
    boolean b = true;
    Object o;
    o = v.firstElement();
    DPoint s = getStart(o);
    DPoint e = getEnd(o);
    DPoint sp = new DPoint(s.getX().doubleValue(), s.getY().doubleValue());
    DPoint ep = new DPoint(e.getX().doubleValue(), e.getY().doubleValue());

    for (int n = 1; n < v.size(); n++)
    {
      o = v.elementAt(n);
      DPoint sn = getStart(o);
      DPoint en = getEnd(o);

      boolean connected =
              sp.equals(sn, tolerance) ||
                      sp.equals(en, tolerance) ||
                      ep.equals(sn, tolerance) ||
                      ep.equals(en, tolerance);
      if (!connected)
      {
        b = false;
        break;
      }
      sp = new DPoint(sn.getX().doubleValue(), sn.getY().doubleValue());
      ep = new DPoint(en.getX().doubleValue(), en.getY().doubleValue());
    }

    return b;
  }

  private Vector correctVSequence(Vector v, boolean bottomToTop) {
    // Reverses the order when the first element touches the getMaxY() edge of the group bounds for
    // bottomToTop, or the getY() edge otherwise.
    DBox bnds = VirtualPlotDevice.findBoundsFromVector(v);
    DPoint start = getStart(v.firstElement());
    DPoint end = getEnd(v.firstElement());

    if (v.size() > 0) {
      if (!bottomToTop) {
        double d = bnds.getY().doubleValue() - start.getY().doubleValue();
        double d1 = bnds.getY().doubleValue() - end.getY().doubleValue();
        if (Math.abs(d) < tolerance || Math.abs(d1) < tolerance) {
          v = reverseSequence(v);
        }
      } else {
        double d = bnds.getMaxY().doubleValue() - start.getY().doubleValue();
        double d1 = bnds.getMaxY().doubleValue() - end.getY().doubleValue();
        if (Math.abs(d) < tolerance || Math.abs(d1) < tolerance) {
          v = reverseSequence(v);
        }
      }
    }
    return v;
  }

  /**
   * If either endpoint of the first element lies on the bounds edge where the chain should end
   * (maxX for leftToRight, minimum x otherwise), the order is reversed so the chain starts from
   * the other side.
   */
  private Vector correctHSequence(Vector v, boolean leftToRight) {
    DBox bnds = VirtualPlotDevice.findBoundsFromVector(v);
    DPoint start = getStart(v.firstElement());
    DPoint end = getEnd(v.firstElement());

    if (v.size() > 0) {
      if (leftToRight) {
        double d = bnds.getMaxX().doubleValue() - start.getX().doubleValue();
        double d1 = bnds.getMaxX().doubleValue() - end.getX().doubleValue();
        if (Math.abs(d) < tolerance || Math.abs(d1) < tolerance) {
          v = reverseSequence(v);
        }
      } else {
        double d = bnds.getX().doubleValue() - start.getX().doubleValue();
        double d1 = bnds.getX().doubleValue() - end.getX().doubleValue();
        if (Math.abs(d) < tolerance || Math.abs(d1) < tolerance) {
          v = reverseSequence(v);
        }
      }
    }
    return v;
  }

  /**
   * Returns a new point copied from the element, or null for types other than VLine and VArc.
   */
  private DPoint getStart(Object o) {
    DPoint start = null;
    if (o instanceof VLine) {
      VLine f = (VLine) o;
      start = new DPoint(f.start.getX().doubleValue(), f.start.getY().doubleValue());
    } else if (o instanceof VArc) {
      VArc f = (VArc) o;
      start = new DPoint(f.start.getX().doubleValue(), f.start.getY().doubleValue());
    }
    return start;
  }

  private DPoint getEnd(Object o) {
    DPoint start = null;
    if (o instanceof VLine) {
      VLine f = (VLine) o;
      start = new DPoint(f.end.getX().doubleValue(), f.end.getY().doubleValue());
    } else if (o instanceof VArc) {
      VArc f = (VArc) o;
      start = new DPoint(f.end.getX().doubleValue(), f.end.getY().doubleValue());
    }
    return start;
  }


  /**
   * -1 for types other than VLine and VArc.
   */
  public int getPen(Object o) {
    int pen = -1;
    if (o instanceof VLine) {
      VLine f = (VLine) o;
      pen = f.getPen();
    } else if (o instanceof VArc) {
      VArc f = (VArc) o;
      pen = f.pen;
    }
    return pen;
  }

  /**
   * Returns the given pen even when the object is of neither type and nothing was set.
   */
  public int setPen(Object o, int pen) {
    if (o instanceof VLine) {
      VLine f = (VLine) o;
      f.setPen(pen);
    } else if (o instanceof VArc) {
      VArc f = (VArc) o;
      f.pen = pen;
    }
    return pen;
  }


  /**
   * Objects of other types are passed through unchanged; for a VArc the result is a new copy.
   */
  private Object reverse(Object o) {
    Object r;
    if (o instanceof VArc)
      r = ((VArc) o).reverseDir();
    else if (o instanceof VLine)
      r = ((VLine) o).reverseDir();
    else
      r = o;
    return r;
  }


  /**
   * Builds a new Vector; the input's order is untouched, but the elements themselves are shared.
   */
  private Vector reverseSequence(Vector v) {
    Vector res = new Vector();
    for (int n = v.size() - 1; n >= 0; n--) {
      res.addElement(v.elementAt(n));
    }
    return res;
  }
}

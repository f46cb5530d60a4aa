/*
 * Represents a straight segment between two mutable DPoint ends, with a pen value, label, mode,
 * origin and workflow tag, and derives a slope-intercept form from it for geometry queries.
 * setLine fills slope m and intercept n, and for non-vertical segments also length c, sinA and
 * cosA, then caches them through the set flag. getPointOnLine(DPoint), isOnLine, getCrossPoint,
 * getYValue and getXValue all read m and n, which stay 0 until setLine has run. mirrorX, mirrorY
 * and rotate move the endpoints in place against a bounding box. splitALine and areConnected build
 * new lines from two segments, and areConnected leaves the offset of the shared point in posError.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.util.Vector;

public class VLine implements Cloneable {
    public static final int UPPER = 1;
    public static final int LOWER = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    public DPoint start, end, misc;
    String label;
    /**
     * isUp treats pen -1 as up and isDown treats any value of 0 or more as down, so pens below -1
     * are neither.
     */
    private int pen;
    public int origin = 0;
    /**
     * m is dy/dx, or infinte for near-vertical lines, n is the y intercept and c the length;
     * setLine fills all three.
     */
    public double m, n, c;
    /**
     * Used for the vertical test in setLine, the isOnLine box and distance, endpoint matching in
     * areConnected and the limits in isIdentical; VLineTools overwrites it with its own value.
     */
    public double tolerance = 0.15;
    public double infinte = 1e16;
    public boolean selected = false;
    /**
     * Once true, setLine returns without recomputing. clone copies set together with m and n,
     * while copy leaves it false.
     */
    public boolean set = false;
    public int mode = 0;
    public int dir = 0;
    public int no;
    public double sinA, cosA;
    public int workflow = -1;
    public DPoint posError;
    /**
     * Written by isSameSlope as the plain slope difference this.m minus v.m.
     */
    public double error;

    /**
     * The Point2DD variants copy coordinates into new DPoints, while the DPoint variants keep the
     * given points by reference, so mirrorX or rotate also move the caller's points.
     */
    public VLine(Point2DD s, Point2DD e, int pen, int mode, int origin, int workflow) {
        this(new DPoint(s.getX().doubleValue(), s.getY().doubleValue()), new DPoint(e.getX().doubleValue(), e.getY().doubleValue()), "", pen, mode, origin, workflow);
    }

    /**
     * Constructors without a mode argument pass mode 0.
     */
    public VLine(Point2DD s, Point2DD e, String l, int pen, int origin, int workflow) {
        this(new DPoint(s.getX().doubleValue(), s.getY().doubleValue()), new DPoint(e.getX().doubleValue(), e.getY().doubleValue()), l, pen, 0, origin, workflow);
    }

    public VLine(Point2DD s, Point2DD e, String l, int pen, int mode, int origin, int workflow) {
        this(new DPoint(s.getX().doubleValue(), s.getY().doubleValue()), new DPoint(e.getX().doubleValue(), e.getY().doubleValue()), l, pen, mode, origin, workflow);
    }

    public VLine(DPoint s, DPoint e, int pen, int mode, int origin, int workflow) {
        this(s, e, "", pen, mode, origin, workflow);
    }

    public VLine(DPoint s, DPoint e, String l, int pen, int origin, int workflow) {
        this(s, e, l, pen, 0, origin, workflow);
    }

    public VLine(DPoint s, DPoint e, String l, int pen, int mode, int origin, int workflow) {
        start = s;
        end = e;
        label = l;
        this.pen = pen;
        this.mode = mode;
        this.origin = origin;
        this.workflow = workflow;
    }

    /**
     * Shallow copy: start, end, misc and posError are shared with the original. reverseDir and
     * areConnected therefore assign new DPoints to the endpoints instead of mutating the shared
     * ones.
     */
    public VLine clone() throws CloneNotSupportedException {
        return (VLine) super.clone();
    }

    public String toString() {
        return label + " VLine start=" + start + " end=" + end + " pen=" + pen;
    }

    public void setLine() {
        if (set)
            return;
        double dx = getWidth();
        double dy = getHeight();
        // A near-vertical segment gets the infinte slope and keeps its earlier c, sinA and cosA.
        // Its n becomes start.y minus infinte times start.x, so callers handle verticals through
        // start.x rather than through n.
        if (Math.abs(dx) < tolerance) {
            m = infinte;
        } else {
            // Example: start (0,0) and end (3,4) give m 4/3, c 5, cosA 0.6, sinA 0.8 and n 0.
            m = dy / dx;
            c = Math.sqrt(dx * dx + dy * dy);
            // The absolute values make sinA and cosA non-negative, so they lose the direction;
            // getSin and getCos keep the sign.
            double g = Math.abs(dy);
            double a = Math.abs(dx);
            cosA = a / c;
            sinA = g / c;
        }
        n = start.getY().doubleValue() - m * start.getX().doubleValue();
        set = true;
    }

    /**
     * Maps x to maxX minus x, for example 2 to 8 with maxX 10. The cached m and n are not
     * recomputed here.
     */
    public void mirrorX(DBox bounds) {
        start.setX(bounds.getMaxX().doubleValue() - start.getX().doubleValue());
        end.setX(bounds.getMaxX().doubleValue() - end.getX().doubleValue());
    }

    public void mirrorY(DBox bounds) {
        start.setY(bounds.getMaxY().doubleValue() - start.getY().doubleValue());
        end.setY(bounds.getMaxY().doubleValue() - end.getY().doubleValue());
    }

    /**
     * For w equal to 90 each point (x,y) becomes (maxY minus y, x); with maxY 10, (2,3) becomes
     * (7,2). Any other w maps (x,y) to (y, maxX minus x).
     */
    public void rotate(DBox bounds, double w) {
        if (w == 90) {
            double tmp = start.getX().doubleValue();
            start.setX(bounds.getMaxY().doubleValue() - start.getY().doubleValue());
            start.setY(tmp);
            tmp = end.getX().doubleValue();
            end.setX(bounds.getMaxY().doubleValue() - end.getY().doubleValue());
            end.setY(tmp);
        } else {
            double tmp = start.getX().doubleValue();
            start.setX(start.getY());
            start.setY(bounds.getMaxX().doubleValue() - tmp);
            tmp = end.getX().doubleValue();
            end.setX(end.getY());
            end.setY(bounds.getMaxX().doubleValue() - tmp);
        }
    }

    /**
     * check if 2 lines are identical within the tolerance, regardless of their direction
     *
     * @param b the line to compare with
     * @return bool
     */
    public boolean isIdentical(VLine b) {
        // Normalizing both lines lets (5,0)-(0,0) match (0,0)-(5,0). Width, height, start x and
        // start y must each lie within this line's tolerance.
        VLine n, an;
        n = normalize(b);
        an = normalize(this);
        boolean ret = true;
        double w = n.getWidth();
        double diff = Math.abs(w - an.getWidth());
        if (diff > tolerance) {
            return false;
        }
        double h = n.getHeight();
        diff = Math.abs(h - an.getHeight());
        if (diff > tolerance) {
            return false;
        }
        double x = n.start.getX();
        diff = Math.abs(x - an.start.getX());
        if (diff > tolerance) {
            return false;
        }
        double y = n.start.getY();
        diff = Math.abs(y - an.start.getY());
        if (diff > tolerance) {
            return false;
        }
        return ret;
    }

    public boolean isHorizontal() {
        return Math.abs(getWidth()) > tolerance;
    }

    public boolean isVertical() {
        return Math.abs(getHeight()) > tolerance;
    }

    public double getWidth() {
        return end.getX().doubleValue() - start.getX().doubleValue();
    }

    public double getHeight() {
        return end.getY().doubleValue() - start.getY().doubleValue();
    }

    public boolean isUp() {
        return pen == -1;
    }

    public boolean isDown() {
        return pen >= 0;
    }

    /**
     * The swapped endpoints are fresh DPoints, so the original stays untouched. The clone carries
     * over m, n and set unchanged.
     */
    public VLine reverseDir() {
        VLine ret;
        try {
            ret = this.clone();
            DPoint start = new DPoint(ret.start.getX().doubleValue(), ret.start.getY().doubleValue());
            ret.start = new DPoint(ret.end.getX().doubleValue(), ret.end.getY().doubleValue());
            ret.end = start;
        } catch (Exception e) {
            // should never happen
            return null;
        }
        return ret;
    }

    /**
     * search a point on a given line defined by the distance from the starting point
     *
     * @param dist distance from the starting point
     * @return DPoint
     */
    public DPoint getPointOnLine(double dist) {
        // Moves the fraction dist/length along the segment; for (0,0)-(3,4) and dist 2.5 the ratio
        // is 0.5, giving (1.5,2). A dist below 0 or above the length extrapolates past the ends,
        // and a zero-length line gives non-finite coordinates.
        double dx = end.getX().doubleValue() - start.getX().doubleValue();
        double dy = end.getY().doubleValue() - start.getY().doubleValue();
        double length = length();
        DPoint ex = new DPoint(start.getX().doubleValue(), start.getY().doubleValue());
        double r = dist / length;
        ex.setX(ex.getX().doubleValue() + (dx) * r);
        ex.setY(ex.getY().doubleValue() + (dy) * r);
        return ex;
    }

    public boolean isOnLine(DPoint p) {
        return isOnLine(p, tolerance);
    }

    /**
     * First rejects points outside the segment's bounding box widened by tol. It then measures the
     * horizontal distance to start.x for the infinte slope, uses 0 for slope 0 so the box alone
     * decides, and otherwise takes the vertical distance from y = m x + n. Example: (0,0)-(4,2)
     * with m 0.5 and point (2,1.1) gives 0.1, which is inside 0.15.
     */
    public boolean isOnLine(DPoint p, double tol) {
        if (p == null) {
            return false;
        }
        double sy, sx, ex, ey;
        sy = start.getY().doubleValue();
        ey = end.getY().doubleValue();
        if (start.getY().doubleValue() > end.getY().doubleValue()) {
            ey = start.getY().doubleValue();
            sy = end.getY().doubleValue();
        }
        sx = start.getX().doubleValue();
        ex = end.getX().doubleValue();
        if (start.getX().doubleValue() > end.getX().doubleValue()) {
            ex = start.getX().doubleValue();
            sx = end.getX().doubleValue();
        }
        // Outside the box diff stays infinte, so any tol up to infinte yields false.
        double diff = infinte;
        if (p.getY().doubleValue() >= (sy - tol) && p.getY().doubleValue() <= (ey + tol) && p.getX().doubleValue() >= (sx - tol) && p.getX().doubleValue() <= (ex + tol)) {
            if (m == infinte) {
                diff = Math.abs(start.getX().doubleValue() - p.getX().doubleValue());
            } else if (m == 0) {
                diff = 0;
            } else {
                diff = Math.abs(p.getY().doubleValue() - (m * p.getX() + n));
            }
        }
        return diff < tol;
    }


    public double getYValue(double x) {
        return m * x + n;
    }

    /**
     * Dividing by m makes a slope-0 line give a non-finite or NaN result.
     */
    public double getXValue(double y) {
        return (y - n) / m;
    }

    /**
     * search a corresponding point on the line for a given point
     */
    public Point2DD getPointOnLine(Point2DD p) {
        DPoint a = getPointOnLine(new DPoint(p.getX().doubleValue(), p.getY().doubleValue()));
        return new Point2DD(a.getX().doubleValue(), a.getY().doubleValue());
    }

    /**
     * This is not a perpendicular projection. Near-vertical lines keep p.y and take x from start,
     * slope-0 lines keep p.x and take y from start, and other lines keep p.x and evaluate the line
     * there; m 2, n 1 and p (3,0) give (3,7).
     */
    public DPoint getPointOnLine(DPoint p) {
        DPoint res = null;
        if (m == infinte) {
            res = new DPoint(start.getX().doubleValue(), p.getY().doubleValue());
        } else if (m == 0) {
            res = new DPoint(p.getX().doubleValue(), start.getY().doubleValue());
        } else
            res = new DPoint(p.getX().doubleValue(), (m * p.getX() + n));
        return res;
    }

    /**
     * Orders the copy left to right when the width exceeds tolerance, and otherwise by rising y.
     * The copy takes this line's pen, v's other tags and default m, n and set.
     */
    public VLine normalize(VLine v) {
        boolean hor = Math.abs(v.getWidth()) > tolerance;
        VLine ret = new VLine(new DPoint(v.start.getX().doubleValue(), v.start.getY().doubleValue()), new DPoint(v.end.getX().doubleValue(), v.end.getY().doubleValue()), pen, v.mode, v.origin, v.workflow);
        if (hor) {
            if (v.start.getX().doubleValue() > v.end.getX().doubleValue()) {
                ret.start.setX(v.end.getX());
                ret.start.setY(v.end.getY());
                ret.end.setX(v.start.getX());
                ret.end.setY(v.start.getY());
            }
        } else {
            if (v.start.getY().doubleValue() > v.end.getY().doubleValue()) {
                ret.start.setX(v.end.getX());
                ret.start.setY(v.end.getY());
                ret.end.setX(v.start.getX());
                ret.end.setY(v.start.getY());
            }
        }
        return ret;
    }


    public Point2DD getCrossPoint2D(VLine b) {
        DPoint a = getCrossPoint(b);
        if (a == null)
            return null;
        return new Point2DD(a.getX().doubleValue(), a.getY().doubleValue());
    }

    /**
     * Intersects the infinite lines through both segments, so the point may lie outside either
     * one. Both lines need setLine first. Two near-vertical lines, or two with slope exactly 0,
     * give null. Example: y = x and y = -x + 2 give x = 2/2 = 1 and y = 1.
     */
    public DPoint getCrossPoint(VLine b) {
        double x = 0;
        double y = 0;
        if (m == infinte) {
            if (b.m == infinte) {
                return null;
            } else if (b.m == 0) {
                x = start.getX().doubleValue();
                y = b.start.getY().doubleValue();
            } else {
                // With m equal to infinte, n is start.y minus infinte times start.x, so this
                // quotient comes out close to start.x; with start.x 2, start.y 0 and b as y = x it
                // is 2e16/(1e16 - 1), about 2.
                x = (b.n - n) / (m - b.m);
                y = b.m * x + b.n;
            }
        } else if (m == 0) {
            if (b.m == 0) {
                return null;
            } else if (b.m == infinte) {
                x = b.start.getX().doubleValue();
                y = start.getY().doubleValue();
            } else {
                x = (b.n - n) / (m - b.m);
                y = b.m * x + b.n;
            }
        } else {
            // A near-vertical b fixes x at its start.x, and y then always comes from this line's
            // equation.
            if (b.m == infinte) {
                x = b.start.getX().doubleValue();
            } else if (b.m == 0) {
                x = (b.n - n) / (m - b.m);
            } else {
                x = (b.n - n) / (m - b.m);
            }
            y = m * x + n;
        }
        return new DPoint(x, y);
    }

    /**
     * Cuts this line where v's infinite line crosses it, if isOnLine accepts the crossing, giving
     * start-to-cross and cross-to-end. Otherwise, including when getCrossPoint returns null, it
     * returns one copy of this line. The pieces take this pen but v's mode, origin and workflow.
     */
    public Vector<VLine> splitALine(VLine v) {
        setLine();
        v.setLine();
        DPoint cross = getCrossPoint(v);
        Vector<VLine> ret = new Vector<VLine>();
        if (isOnLine(cross)) {
            // Both pieces share the same cross DPoint object, so moving one piece's joint moves
            // the other's.
            ret.addElement(new VLine(new DPoint(start.getX().doubleValue(), start.getY().doubleValue()), cross, pen, v.mode, v.origin, v.workflow));
            ret.addElement(new VLine(cross, new DPoint(end.getX().doubleValue(), end.getY().doubleValue()), pen, v.mode, v.origin, v.workflow));
        } else {
            ret.addElement(new VLine(new DPoint(start.getX().doubleValue(), start.getY().doubleValue()), new DPoint(end.getX().doubleValue(), end.getY().doubleValue()), pen, v.mode, v.origin, v.workflow));
        }
        return ret;
    }


    /**
     * Deep copy with fresh DPoints, including misc. set, no, dir, posError and error keep their
     * defaults, while m and n are copied.
     */
    public VLine copy() {
        VLine ret = new VLine(new DPoint(start.getX().doubleValue(), start.getY().doubleValue()), new DPoint(end.getX().doubleValue(), end.getY().doubleValue()), pen, mode, origin, workflow);
        ret.label = label;
        ret.m = m;
        ret.n = n;
        ret.tolerance = tolerance;
        ret.selected = selected;
        ret.mode = mode;
        ret.sinA = sinA;
        ret.cosA = cosA;
        if (misc != null)
            ret.misc = new DPoint(misc.getX().doubleValue(), misc.getY().doubleValue());
        return ret;
    }

    public boolean isSameSlope(VLine v, double tolerance) {
        error = m - v.m;
        return Math.abs(error) < tolerance;
    }

    /**
     * check if this and v share an end point; if so, build the combined line and
     * store the deviation of the shared point from it in posError
     *
     * @param v the line to connect with
     * @return the connected VLine or null if nothing was found
     */
    public VLine areConnected(VLine v) {
        // Tries the four endpoint pairings in order and stops at the first match, using this
        // line's tolerance. The result is a clone of this line with one endpoint replaced by v's
        // far end, so it spans both segments. posError is the shared point minus the point reached
        // by walking that many units along the joined line. Example: (0,0)-(2,0) and v (2,0)-(4,1)
        // join into (0,0)-(4,1); walking 2 of its √17 reaches about (1.940,0.485), so posError is
        // about (0.060,-0.485). If no pair matches, it returns null with posError (0,0).
        VLine b = null;
        posError = new DPoint(0, 0);
        DPoint np = null;
        double d;
        try {
            if (start.equals(v.start, tolerance)) {
                b = this.clone();
                b.start = new DPoint(v.end.getX().doubleValue(), v.end.getY().doubleValue());
                d = v.length();
                b.setLine();
                np = b.getPointOnLine(d);
                posError = new DPoint(v.start.getX().doubleValue() - np.getX(), v.start.getY().doubleValue() - np.getY());
            } else if (end.equals(v.end, tolerance)) {
                b = this.clone();
                b.end = new DPoint(v.start.getX().doubleValue(), v.start.getY().doubleValue());
                d = length();
                b.setLine();
                np = b.getPointOnLine(d);
                posError = new DPoint(v.end.getX().doubleValue() - np.getX(), v.end.getY().doubleValue() - np.getY());
            } else if (start.equals(v.end, tolerance)) {
                b = this.clone();
                b.start = new DPoint(v.start.getX().doubleValue(), v.start.getY().doubleValue());
                d = v.length();
                b.setLine();
                np = b.getPointOnLine(d);
                posError = new DPoint(v.end.getX().doubleValue() - np.getX(), v.end.getY().doubleValue() - np.getY());
            } else if (end.equals(v.start, tolerance)) {
                b = this.clone();
                b.end = new DPoint(v.end.getX().doubleValue(), v.end.getY().doubleValue());
                d = length();
                b.setLine();
                np = b.getPointOnLine(d);
                posError = new DPoint(v.start.getX().doubleValue() - np.getX(), v.start.getY().doubleValue() - np.getY());
            }
        } catch (Exception ex) {
            b = null;
        }
        return b;
    }

    public double length() {
        double dx = (end.getX().doubleValue() - start.getX());
        double dy = (end.getY().doubleValue() - start.getY());
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Unlike sinA and cosA these keep the sign, dividing the signed dy or dx by the caller's r.
     */
    public double getSin(double r) {
        double dy = (end.getY().doubleValue() - start.getY());
        return dy / r;
    }

    public double getCos(double r) {
        double dx = (end.getX().doubleValue() - start.getX());
        return dx / r;
    }

    public int getPen() {
        return pen;
    }

    public void setPen(int p) {
        pen = p;
    }

}

/*
 * Wraps VLine geometry in a single tolerance held by the instance. isConnected, getCrossPoint and
 * the one-line pointIsOnLine copy that tolerance into the lines they get and call setLine on them,
 * which changes those lines. getAngle measures the turn at a corner by translating and rotating
 * points, and getCoveredPart finds the overlap of two like-oriented lines through dVector. The
 * viewport methods hand their boxes to ClipViewPorts, and isInCircle tests a line against a
 * circle.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

/**
 * a miscellaneous collection of algorithm to handle lines
 *
 */

public class VLineTools {

    double tolerance;

    public VLineTools(double tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * A line short in both directions counts as both horizontal and vertical here, and
     * getCoveredPart rejects that case.
     */
    public boolean isHorizontal(VLine l1) {
        return Math.abs(l1.getHeight()) <= tolerance;
    }

    public boolean isVertical(VLine l1) {
        return Math.abs(l1.getWidth()) <= tolerance;
    }

    /**
     * split a line in 2 halfs regarding the orientation
     *
     * @param in the line to split
     * @return only in if it is neither horizontal nor vertical, else the two halves starting at the middle
     */
    public Vector<VLine> splitInHalf(VLine in) {
        // The horizontal test runs first, so a very short line is split along x. The first half
        // runs from the midpoint back to in.start, against in's direction: (0,0)-(4,0) gives
        // (2,0)-(0,0) and (2,0)-(4,0). Both halves share the midpoint DPoint and in's own endpoint
        // objects.
        Vector<VLine> res = new Vector<VLine>();
        if (isHorizontal(in)) {
            double w = in.end.getX() - in.start.getX();
            DPoint hp = new DPoint(in.start.getX() + w / 2, in.start.getY());
            res.addElement(new VLine(hp, in.start, in.getPen(), in.mode, in.origin, in.workflow));
            res.addElement(new VLine(hp, in.end, in.getPen(), in.mode, in.origin, in.workflow));
        } else if (isVertical(in)) {
            double h = in.end.getY() - in.start.getY();
            DPoint hp = new DPoint(in.start.getX(), in.start.getY() + h / 2);
            res.addElement(new VLine(hp, in.start, in.getPen(), in.mode, in.origin, in.workflow));
            res.addElement(new VLine(hp, in.end, in.getPen(), in.mode, in.origin, in.workflow));
        } else {
            res.addElement(in);
        }
        return res;
    }

    /**
     * Only l1.end meeting l2.start counts, so direction matters. The setLine calls do not affect
     * this result.
     */
    public boolean isConnected(VLine l1, VLine l2) {
        l1.tolerance = tolerance;
        l2.tolerance = tolerance;
        l1.setLine();
        l2.setLine();
        return l1.end.equals(l2.start, tolerance);
    }

    public DPoint getCrossPoint(VLine l1, VLine l2) {
        l1.tolerance = tolerance;
        l2.tolerance = tolerance;
        l1.setLine();
        l2.setLine();
        return l1.getCrossPoint(l2);
    }

    public boolean pointIsOnLine(VLine l1, DPoint p) {
        l1.tolerance = tolerance;
        l1.setLine();
        return l1.isOnLine(p);
    }

    public boolean pointIsOnLine(VLine l1, VLine l2, DPoint p) {
        // Unlike the one-line form, this uses each line's own tolerance and cached m and n without
        // calling setLine.
        return l1.isOnLine(p) && l2.isOnLine(p);
    }

    public double getAngle(VLine l1, VLine l2) {
        // The corner is l1.end, and l2.start is not read.
        return getAngle(l1.start, l1.end, l2.end);
    }

    /**
     * The tolerance parameter goes to dVector, while the orientation tests use the field. Pairs
     * are rejected when l is horizontal but c is not, when l is vertical but c is not, or when
     * either line counts as both. Lines with negative width or height are normalized before
     * findCommon.
     */
    public dVector getCoveredPart(VLine l, VLine c, double tolerance) {
        double lw = l.getWidth();
        double lh = l.getHeight();
        double cw = c.getWidth();
        double ch = c.getHeight();

        boolean lhor = isHorizontal(l);
        boolean chor = isHorizontal(c);

        boolean lvert = isVertical(l);
        boolean cvert = isVertical(c);

        if (lhor && !chor)
            return null;
        if (lvert && !cvert)
            return null;
        if (lvert && lhor || cvert && chor)
            return null;

        dVector v1 = new dVector(l.start.getX(), l.start.getY(), lw, lh, tolerance);
        dVector v2 = new dVector(c.start.getX(), c.start.getY(), cw, ch, tolerance);
        if (v1.w < 0 || v1.h < 0) {
            v1.normalize();
        }

        if (v2.w < 0 || v2.h < 0) {
            v2.normalize();
        }
        return v1.findCommon(v2, tolerance);
    }

    public double getAngle(DPoint s, DPoint c, DPoint e) {
        // This function returns the angle at c between the
        // segments <s,c> and <c,e> in radiants. The
        // returned angle is between -pi and pi radiants.

        // direction of the first segment
        double dx1 = c.getX() - s.getX();
        double dy1 = c.getY() - s.getY();

        // A zero-length first segment gives NaN.
        if (dx1 == 0 && dy1 == 0)
            return Double.NaN;

        double lb = Math.sqrt(dx1 * dx1 + dy1 * dy1);
        double rot = Math.asin(dy1 / lb);
        if (dx1 < 0)
            rot = -rot;

        // Shifts by s and rotates by rot, so the quadrant of the second segment can be read from
        // its dx and dy in that frame.
        DPoint pc = doTransform(new DPoint(c.getX(), c.getY()), s, rot);
        DPoint pe = doTransform(new DPoint(e.getX(), e.getY()), s, rot);

        // direction of the second segment in the rotated frame
        double dx = pe.getX() - pc.getX();
        double dy = pe.getY() - pc.getY();

        if (dx == 0 && dy == 0)
            return Double.NaN;

        lb = Math.sqrt(dx * dx + dy * dy);
        rot = Math.asin(dy / lb);
        // Example: s (0,0), c (1,0), e (2,0) keep dy 0 and dx 1, so a straight run returns π. With
        // e at (1,1), dx is 0 and the result stays π/2.
        if (dx1 >= 0) {
            if (dx > 0) {
                if (dy < 0)
                    rot = -(Math.PI + rot);
                else
                    rot = Math.PI - rot;
            }
        } else {
            if (dx < 0) {
                if (dy < 0)
                    rot = Math.PI + rot;
                else
                    rot = -Math.PI + rot;
            } else
                rot = -rot;
        }
        return rot;
    }

    /**
     * Translates by -off, then rotates by -angle: with angle π/2, a point at (0,1) relative to off
     * maps to (1,0).
     */
    public DPoint doTransform(DPoint in, DPoint off, double angle) {
        DPoint o = new DPoint(in.getX(), in.getY());
        DPoint sp = new DPoint(o.getX() - off.getX(), o.getY() - off.getY());
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        return new DPoint(sp.getX() * cos + sp.getY() * sin, -sp.getX() * sin + sp.getY() * cos);
    }

    /**
     * Rotates by +angle, then adds off, undoing doTransform for the same off and angle.
     */
    public DPoint doReverseTransform(DPoint in, DPoint off, double angle) {
        DPoint o = new DPoint(in.getX(), in.getY());
        double sin = Math.sin(-angle);
        double cos = Math.cos(-angle);
        DPoint rot = new DPoint(o.getX() * cos + o.getY() * sin, -o.getX() * sin + o.getY() * cos);
        return new DPoint(rot.getX() + off.getX(), rot.getY() + off.getY());
    }

    /**
     * The single-box forms wrap the box in a one-element list. keep and cut do the work inside
     * ClipViewPorts.
     */
    public Vector<VLine> clipLinesToViewPort(Vector<VLine> in, DBox viewPort) {
        Vector<DBox> clips = new Vector<DBox>();
        clips.addElement(viewPort);
        ClipViewPorts cvp = new ClipViewPorts(clips, tolerance);
        return cvp.keep(in);
    }

    public Vector<VLine> clearLinesInViewPort(Vector<VLine> in, DBox viewPort) {
        Vector<DBox> clips = new Vector<DBox>();
        clips.addElement(viewPort);
        ClipViewPorts cvp = new ClipViewPorts(clips, tolerance);
        return cvp.cut(in);
    }

    public Vector<VLine> clipLinesToViewPort(Vector<VLine> in, Vector<DBox> clips) {
        ClipViewPorts cvp = new ClipViewPorts(clips, tolerance);
        return cvp.keep(in);
    }

    public Vector<VLine> clearLinesInViewPort(Vector<VLine> in, Vector<DBox> clips) {
        ClipViewPorts cvp = new ClipViewPorts(clips, tolerance);
        return cvp.cut(in);
    }

    /**
     * check if a line could cross a circle
     *
     * @param act    the current line
     * @param orig   a line which has the coordinates of the circle center as start point
     * @param radius the radius of the circle
     * @return true if the line touches or crosses the circle
     */
    public boolean isInCircle(VLine act, VLine orig, double radius) {
        // Substitutes y = m x + n into (x-M)² + (y-Z)² = r² and divides by m²+1, giving x² +
        // 2·p2·x + q = 0. A reduced discriminant of 0 or more means a crossing. The test uses
        // act's infinite line with its setLine values, so a segment ending short of the circle
        // still counts. Example: m 0, n 0, center (0,0) and radius 1 give p2 0, q -1 and D 1.
        double p2, q, D, z2;
        double M = orig.start.getX();
        double Z = orig.start.getY();
        z2 = act.m * act.m + 1;
        if (z2 == 0)
            return false;

        p2 = (act.m * act.n - M - act.m * Z) / z2;
        q = (act.n * act.n - 2 * act.n * Z + Z * Z + M * M - radius * radius) / z2;
        // discriminant of the intersection equation
        D = p2 * p2 - q;
        return D >= 0;
    }
}

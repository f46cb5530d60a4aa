/*
 * Turns stretches of straight tool lines that lie on top of other lines into move lines, marked by
 * the MOVE pen, so the shared path is not drawn twice. filterForGaps and filterLines work on a
 * Vector of VLine objects in place. For a chosen line they ask partiallyCoveredByOthers for the
 * first other down line sharing a stretch with it (via getCoveredPart and dVector.findCommon),
 * split that other line into drawn and MOVE pieces, and rescan the same index. filterLines first
 * turns wholly covered lines into MOVE lines through coveredByOthers. doPremountAfterCut chains
 * both filters and rebuilds the still-needed lines from an untouched copy; DispPanel and main show
 * the results in a Swing frame.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.io.DebugAcm;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The filter methods keep no state between calls apart from the fields set at construction, but
 * they change the Vectors and VLine objects they are given, so callers needing the input
 * afterwards must copy it first.
 */
public class DoubleCutFilterD {
    //pen value marking move lines
    public int MOVE = -10;
    public int TWICE = 200;
    /**
     * Smallest |width| or |height| at which getCoveredPart treats a line as extending along that
     * axis; smaller extents are taken as drift and zeroed. The constructor replaces this default.
     */
    double onePix = 0.01;
    /**
     * Pen given to the lines returned by getMoveLines when called from filterLines, and to every
     * line built by getAllNonMoveLines and getSingle.
     */
    public int newPen = 17;
    /**
     * When true, doPremountAfterCut prints each input line as a Java statement that rebuilds it,
     * in the style of the test data builders.
     */
    boolean doDebug = false;
    EnvironmentObject evo;
    /**
     * Chooses the coverage test in coveredByOthers: true compares summed overlap lengths with the
     * line length, false paints the overlaps into a pixelGraphics raster.
     */
    boolean old = false;
        
    /**
     * Only onePix and old are set here; MOVE, newPen and the remaining fields keep their
     * initializer values.
     */
    public DoubleCutFilterD(double onePix, boolean old){
        this.onePix = onePix;
        this.old = old;
    }
    
    /**
     * For each up line l, asks partiallyCoveredByOthers for the first other down line that shares
     * a stretch with l. That covering line, at common.tmp, is rewritten in place so the shared
     * stretch becomes a MOVE line, while l itself is left unchanged. The Vector passed in is
     * modified and also returned; elements that are not VLine objects are stepped over.
     */
    public Vector filterForGaps(Vector lines, double tolerance) {
        int index = 0;
        //the index is not advanced after a split, so the same line is checked again
        while (index < lines.size()) {
            Object o = lines.elementAt(index);
            if (o instanceof VLine) {
                VLine l = (VLine) o;
                if (l.isUp()) {
                    // common.tmp is the index of the covering line, not of l, and common.w,
                    // common.h, common.sign describe the shared stretch measured along that line.
                    dVector common = partiallyCoveredByOthers(lines, index, tolerance);
                    if (common != null) {
                        VLine tmp = (VLine) lines.elementAt(common.tmp);

                        // r is a separate copy, so its endpoints can be moved freely; the element
                        // at common.tmp is only replaced once the pieces are ready.
                        VLine r = new VLine(new DPoint(tmp.start.getX(), tmp.start.getY()), new DPoint(tmp.end.getX(), tmp.end.getY()), tmp.getPen(), tmp.mode, tmp.origin, tmp.workflow);

                        boolean covered = false;
                        // covered means the shared stretch is at least as long as l along l's
                        // axis, so l lies wholly on r. A vertical l is compared through common.h,
                        // a horizontal one through common.w.
                        if (l.getHeight() != 0.0 && common.h >= Math.abs(l.getHeight())) {
                            covered = true;
                        }
                        else if (l.getWidth() != 0.0 && common.w >= Math.abs(l.getWidth())) {
                            covered = true;
                        }

                        // The default mud is a zero-length MOVE line, so its zero width and height
                        // drop out of the offset sums below whenever l is not covered.
                        VLine mud = new VLine(new DPoint(0.0, 0.0), new DPoint(0.0, 0.0), MOVE, tmp.mode, tmp.origin, tmp.workflow);

                        // Neither covered nor flagged first: the shared stretch is cut off the end
                        // of r. Example: r from (0,0) to (10,0) with common.w 3 and sign 1 gives
                        // neww 7, so r becomes (0,0)-(7,0) and rmud the MOVE line (7,0)-(10,0).
                        if (!common.first && !covered) {
                            double w = r.getWidth();
                            double h = r.getHeight();
                            double neww = w - common.w * common.sign;
                            double newh = h - common.h * common.sign;

                            r.end.setX(r.start.getX() + neww);
                            r.end.setY(r.start.getY() + newh);

                            // ws, we is the new end point of r, where the MOVE piece begins.
                            double ws = r.start.getX() + r.getWidth();
                            double we = r.start.getY() + r.getHeight();

                            VLine rmud = new VLine(new DPoint(ws, we), new DPoint(ws + common.w * common.sign, we + common.h * common.sign), MOVE, r.mode, r.origin, r.workflow);

                            //add moving line !
                            lines.setElementAt(r, common.tmp);
                            // The shortened r keeps its slot and the MOVE piece follows it, so the
                            // pieces still trace r's original path in order; the continue then
                            // runs the search for the same l again over the changed list.
                            lines.insertElementAt(rmud, common.tmp + 1);
                            continue;
                        }

                        double w = r.getWidth();
                        double h = r.getHeight();
                        // hor decides which component of posmud is kept; a line with zero width
                        // counts as vertical here.
                        boolean hor = r.getWidth() != 0.0;
                        DPoint posmud = new DPoint(0.0, 0.0);

                        // When l lies inside r, r is cut in three: a drawn part from r's start up
                        // to l, a MOVE part over l, and the drawn rest. Example: r (0,0)-(10,0), l
                        // (4,0)-(6,0), common.w 2, sign 1: posmud (4,0), mud (0,0)-(4,0), rmud
                        // (4,0)-(6,0), and r becomes (6,0)-(10,0).
                        if (covered) {
                            // A line counts as flipped when either extent is negative. When l and
                            // r run opposite ways, l's end is the point of l nearest r's start
                            // along r, so posmud is measured to l.end instead of l.start.
                            boolean flipped = (l.getWidth() < 0.0) || (l.getHeight() < 0.0);
                            boolean rflipped = (r.getWidth() < 0.0) || (r.getHeight() < 0.0);
                            if (flipped != rflipped) {
                                posmud = new DPoint(l.end.getX() - r.start.getX(), l.end.getY() - r.start.getY());
                            } else {
                                posmud = new DPoint(l.start.getX() - r.start.getX(), l.start.getY() - r.start.getY());
                            }

                            // The cross-axis offset is dropped so mud stays on r's own axis even
                            // when l sits slightly off it.
                            if (hor) {
                                posmud.setY(0.0);
                            } else {
                                posmud.setX(0.0);
                            }
                            // This mud carries r's pen and is therefore a drawn piece, unlike the
                            // default MOVE mud used when l is not covered.
                            mud = new VLine(new DPoint(r.start.getX(), r.start.getY()), new DPoint(r.start.getX() + posmud.getX(), r.start.getY() + posmud.getY()), r.getPen(), r.mode, r.origin, r.workflow);
                        }

                        // Without the covered branch mud has zero extent, so the MOVE piece starts
                        // at r's start and r keeps only what lies past the shared stretch.
                        double ws = r.start.getX() + mud.getWidth();
                        double we = r.start.getY() + mud.getHeight();

                        VLine rmud = new VLine(new DPoint(ws, we), new DPoint(ws + common.w * common.sign, we + common.h * common.sign), MOVE, r.mode, r.origin, r.workflow);

                        // r's start moves past both mud and rmud; its end stays put because neww
                        // and newh subtract the same amounts from the original w and h.
                        r.start.setX(r.start.getX() + (rmud.getWidth() + mud.getWidth()));
                        r.start.setY(r.start.getY() + (rmud.getHeight() + mud.getHeight()));

                        double neww = w - (rmud.getWidth() + mud.getWidth());
                        double newh = h - (rmud.getHeight() + mud.getHeight());

                        r.end.setX(r.start.getX() + neww);
                        r.end.setY(r.start.getY() + newh);

                        int ind = common.tmp;
                        if (covered) {
                            // mud is kept only when longer than tolerance on either axis;
                            // otherwise the MOVE piece takes r's slot directly and the tiny drawn
                            // part is dropped.
                            if ((Math.abs(mud.getWidth()) > tolerance) || (Math.abs(mud.getHeight()) > tolerance)) {
                                lines.setElementAt(mud, ind);
                                ind++;
                                lines.insertElementAt(rmud, ind);
                            } else {
                                lines.setElementAt(rmud, ind);
                            }
                        } else {
                            // Reached only when l is not covered but the common part is flagged
                            // first; the MOVE piece takes r's slot and the remainder follows it.
                            lines.setElementAt(rmud, ind);
                        }
                        ind++;
                        // The remaining drawn part is inserted only when longer than tolerance, so
                        // a shared stretch that reaches r's end leaves no zero-length line behind.
                        if ((Math.abs(r.getWidth()) > tolerance) || (Math.abs(r.getHeight()) > tolerance)) {
                            lines.insertElementAt(r, ind);
                        }
                        continue;
                    }
                }
            }
            // The index moves on only when the element is not an up VLine or no other down line
            // shares a stretch with it.
            index++;
        }
        return lines;
    }

    /**
     * Runs two passes over lines. The first gives the MOVE pen to each down line that
     * coveredByOthers finds covered, changing the caller's VLine objects. The second splits, for
     * each down line l, the first other down line sharing a stretch with l into a drawn piece and
     * a MOVE piece, then re-examines l. The list is finally reduced either to its non-MOVE
     * elements or to its MOVE lines, reversed and given newPen.
     */
    public Vector filterLines(Vector lines, double tolerance, boolean removeMudLines) {
        Vector nlines = new Vector();
        int mudpen = newPen;
        int cnt = 0;
        for (int n = 0; n < lines.size(); n++) {
            Object o = lines.elementAt(n);
            if (o instanceof VLine) {
                VLine l = (VLine) o;
                mudpen = l.getPen();
                // Because isDown is tested first, coveredByOthers runs only for down lines; cnt
                // counts these whole-line conversions together with the splits below and is only
                // printed.
                if (l.isDown() && coveredByOthers(lines, n, tolerance)) {
                    l.setPen(MOVE);
                    cnt++;
                }
                
                // nlines holds the same VLine objects as the input, so the pen change is visible
                // through the caller's Vector too.
                nlines.addElement(l);
            }
            else {
                nlines.addElement(o);
            }
        }

        VirtualPlotDevice par = new VirtualPlotDevice();
        par.setBoundingBox(new DBox(0.0, 0.0, 1000.0, 1000.0));
        par.init(null);
        lines = nlines;

        int index = 0;
        //the index is not advanced after a split, so the same line is checked again
        while (index < lines.size()) {
            Object o = lines.elementAt(index);
            if (o instanceof VLine) {
                VLine l = (VLine) o;
                if (l.isDown()) {
                    dVector common = partiallyCoveredByOthers(lines, index, tolerance);
                    if (common != null) {
                        cnt++;
                        VLine r = (VLine) lines.elementAt(common.tmp);

                        // common.first selects which end of r becomes the MOVE piece. Example with
                        // r (0,0)-(10,0), common.w 3 and sign 1: when first is set the pieces are
                        // MOVE (0,0)-(3,0) then drawn (3,0)-(10,0); otherwise drawn (0,0)-(7,0)
                        // then MOVE (7,0)-(10,0).
                        if (common.first) {
                            double w = r.getWidth();
                            double h = r.getHeight();

                            //redundant part at the start of r becomes a move line
                            VLine ll = new VLine(new DPoint(r.start.getX(), r.start.getY()), new DPoint(r.start.getX() + common.w * common.sign, r.start.getY() + common.h * common.sign), MOVE, r.mode, r.origin, r.workflow);

                            double ws = r.start.getX() + ll.getWidth();
                            double we = r.start.getY() + ll.getHeight();

                            // rr ends at r's original end, since ws + w - ll.getWidth() equals
                            // r.start.getX() + w, and likewise for y.
                            VLine rr = new VLine(new DPoint(ws, we), new DPoint(ws + w - ll.getWidth(), we + h - ll.getHeight()), r.getPen(), r.mode, r.origin, r.workflow);

                            //add moving line !
                            lines.setElementAt(ll, common.tmp);
                            // Both pieces take r's place in order; neither is l, so the continue
                            // searches again for further lines sharing a stretch with l.
                            lines.insertElementAt(rr, common.tmp + 1);
                            continue;
                        }

                        double w = r.getWidth();
                        double h = r.getHeight();
                        //redundant part at the end of r becomes a move line
                        VLine ml = new VLine(new DPoint(r.start.getX(), r.start.getY()), new DPoint(r.start.getX() + w - common.w * common.sign, r.start.getY() + h - common.h * common.sign), r.getPen(), r.mode, r.origin, r.workflow);

                        double ws2 = r.start.getX() + ml.getWidth();
                        double we2 = r.start.getY() + ml.getHeight();
                        // mlr starts where ml ends and covers the shared stretch up to r's
                        // original end.
                        VLine mlr = new VLine(new DPoint(ws2, we2), new DPoint(ws2 + common.w * common.sign, we2 + common.h * common.sign), MOVE, r.mode, r.origin, r.workflow);

                        lines.setElementAt(ml, common.tmp);
                        lines.insertElementAt(mlr, common.tmp + 1);
                        continue;
                    }
                }
            }
            index++;
        }

        // The count goes to standard output on every call, independent of doDebug.
        System.out.println("Overlapping:" + cnt);

        // With removeMudLines the caller gets the drawn lines and other elements; without it only
        // the MOVE stretches, reversed and with newPen, as doPremountAfterCut uses them.
        if (removeMudLines){ 
            return removeMoveLines(lines);
        }
        return getMoveLines(lines, newPen);
    }

    /**
     * tool is filtered in place, so t first receives a copy of every line with new DPoint objects
     * for getAllNonMoveLines to compare against. Every element of tool must be a VLine, since each
     * one is cast without a check.
     */
    public Vector doPremountAfterCut(Vector tool, double tolerance) {
        Vector t = new Vector();
        for (int n = 0; n < tool.size(); n++) {
            VLine l = (VLine) tool.elementAt(n);
            if (doDebug) {
                // The printed statement keeps the pen but leaves out mode, origin and workflow.
                System.out.println("v.addElement(new VLine(new DPoint(" + Converter.formatDouble(l.start.getX(), 8, 1) + ", " + Converter.formatDouble(l.start.getY(), 8, 1) + "),  new DPoint(" + Converter.formatDouble(l.end.getX(), 8, 1) + ", " + Converter.formatDouble(l.end.getY(), 8, 1) + "), " + l.getPen() + "));");
            }
            t.addElement(new VLine(new DPoint(l.start.getX(), l.start.getY()), new DPoint(l.end.getX(), l.end.getY()), l.getPen(), l.mode, l.origin, l.workflow));
        }

        // filterForGaps changes tool itself; data refers to the same Vector afterwards.
        Vector data = filterForGaps(tool, tolerance);

        // false makes filterLines return only the MOVE stretches, reversed and given newPen,
        // instead of the drawn lines.
        data = filterLines(data, tolerance, false);

        // The MOVE stretches and the untouched copy t are combined to recover the lines and
        // remainders that still have to be drawn.
        data = getAllNonMoveLines(data, t, tolerance); 

        return data;
    }

    /**
     * Linear scan of move; true as soon as one element is identical to l by VLine.isIdentical,
     * false for an empty move.
     */
    private boolean isAMovingLine(Vector move, VLine l) {
        boolean ret = false;
        for (int n = 0; n < move.size(); n++) {
            VLine m = (VLine) move.elementAt(n);
            if (m.isIdentical(l)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * True when any line of move shares a stretch with l within tolerance according to
     * getCoveredPart; pairs on different axes and lines extending along both axes never count.
     */
    private boolean isAnOverlappingLine(Vector move, VLine l, double tolerance) {
        boolean ret = false;
        for (int n = 0; n < move.size(); n++) {
            VLine m = (VLine) move.elementAt(n);
            dVector common = getCoveredPart(m, l, tolerance);
            if (common != null) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Sorts each line of all into three cases: a line that is not identical to a line of v but
     * overlaps one, and is not diagonal, goes to rest for cutting; a non-identical or diagonal
     * line is copied reversed with newPen; a non-diagonal line identical to one in v is dropped.
     * Lines in rest are then cut by every overlapping line of v and only their uncovered
     * remainders from getSingle are added. Work grows with the product of the sizes of v and all.
     */
    private Vector getAllNonMoveLines(Vector v, Vector all, double tolerance) {
        Vector res = new Vector();
        boolean addSingleLines = true;
        Vector rest = new Vector();
        for (int n = 0; n < all.size(); n++) {
            Object o = all.elementAt(n);
            if (o instanceof VLine) {
                VLine l = (VLine) o;
                boolean isMove = isAMovingLine(v, l);
                boolean overlap = isAnOverlappingLine(v, l, tolerance);
                // diagonal here means VLine reports the line as both horizontal and vertical.
                boolean diagonal = l.isHorizontal() && l.isVertical();

                // These two prints run for every input line regardless of doDebug.
                System.out.println(n + " l=" + l);
                System.out.println("isMove=" + isMove + " overlap=" + overlap + " diagonal=" + diagonal);
                if (!isMove && overlap && !diagonal) {
                    rest.addElement(l);
                } else if ((!isMove | diagonal) && addSingleLines) {
                    // Start and end are swapped, so each copied line runs against its input
                    // direction.
                    res.addElement(new VLine(new DPoint(l.end.getX(), l.end.getY()), new DPoint(l.start.getX(), l.start.getY()), newPen, l.mode, l.origin, l.workflow));
                    System.out.println("Add to result " + ((VLine) res.lastElement()));
                }
            }
        }
        // cov is indexed like rest. Each line in rest was found overlapped by the same
        // getCoveredPart(m, l) call in the first loop, but the null checks below still guard each
        // entry.
        Vector[] cov = new Vector[rest.size()];
        for (int n = 0; n < v.size(); n++) {
            Object o = v.elementAt(n);
            if (o instanceof VLine) {
                VLine m = (VLine) o;
                for (int z = 0; z < rest.size(); z++) {
                    VLine l = (VLine) rest.elementAt(z);
                    dVector common = getCoveredPart(m, l, tolerance);
                    if (common != null) {
                        common.tmp = z;
                        if (cov[z] == null) {
                            cov[z] = new Vector();
                        }
                        //the pen of a piece holds the index into rest
                        VLine piece = new VLine(new DPoint(common.x, common.y), new DPoint(common.x + common.w, common.y + common.h), z, l.mode, l.origin, l.workflow);
                        cov[z].addElement(piece);
                    }
                }
            }
        }

        boolean addPartialLines = true;
        if (addPartialLines) {
            for (int z = 0; z < cov.length; z++) {
                if (cov[z] != null && cov[z].size() > 0) {
                    // The first piece's pen recovers the rest index z; all pieces in cov[z] carry
                    // that same value.
                    VLine piece = (VLine) cov[z].elementAt(0);
                    VLine o = (VLine) rest.elementAt(piece.getPen());
                    // getSingle returns the uncovered remainders, which are appended after the
                    // single lines added in the first loop.
                    Vector singles = getSingle(o, cov[z], tolerance);
                    res.addAll(singles);
                }
            }
        }
        return res;
    }

    /**
     * Searches every non-null bucket of arr for a line identical to o by isIdentical and stops at
     * the first match; null buckets are skipped and an empty array gives false.
     */
    private boolean contains(VLine o, Vector[] arr) {
        boolean ret = false;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != null) {
                Vector in = arr[i];
                for (int n = 0; n < in.size(); n++) {
                    VLine a = (VLine) in.elementAt(n);
                    if (a.isIdentical(o)) {
                        ret = true;
                        break;
                    }
                }
            }
            if (ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the parts of o that no piece in cov covers, as newPen lines. o is handled as
     * horizontal when isHorizontal says so and as vertical otherwise. The pieces are ordered by
     * Sort along that axis and a cursor sweeps from norm's start: each gap wider than tolerance
     * before a piece becomes a line, the cursor jumps to the furthest piece end seen, and any tail
     * before norm's end is added last.
     */
    private Vector getSingle(VLine o, Vector<VLine> cov, double tolerance) {
        Vector res = new Vector();
        boolean hor = o.isHorizontal();
        int origin = o.origin;
        if (hor) {
            // pos records o's direction before normalize. When o ran toward larger x the output
            // lines go from the larger coordinate to the smaller one, otherwise from smaller to
            // larger.
            boolean pos = (o.start.getX() < o.end.getX()) ? true : false;
            VLine norm = o.normalize(o);
            Sort sorted = new Sort(cov, true);
            double x = norm.start.getX();
            for (int n = 0; n < sorted.arr.length; n++) {
                VLine t = sorted.arr[n];
                // Example with norm from x 0 to 10, tolerance 0.05 and sorted pieces 2..4 and
                // 6..7: gaps 0..2 and 4..6 are emitted, the cursor ends at 7 and the tail 7..10
                // follows; with pos true they come out as 2 to 0, 6 to 4 and 10 to 7.
                double diff = t.start.getX() - x;
                // Gaps of tolerance or less are skipped, so touching or nearly touching pieces
                // leave no slivers.
                if (diff > tolerance) {
                    if (pos == false) {
                        res.addElement(new VLine(new DPoint(x, norm.start.getY()), new DPoint(t.start.getX(), norm.start.getY()), newPen, o.mode, origin, o.workflow));
                    } else {
                        res.addElement(new VLine(new DPoint(t.start.getX(), norm.start.getY()), new DPoint(x, norm.start.getY()), newPen, o.mode, origin, o.workflow));
                    }
                }
                // Math.max keeps the cursor from moving back when a piece ends inside an earlier
                // one.
                x = Math.max(x, t.end.getX());
            }
            // No tolerance applies to the tail, so any positive leftover length produces a line.
            if (x < norm.end.getX()) {
                if (pos == false) {
                    res.addElement(new VLine(new DPoint(x, norm.start.getY()), new DPoint(norm.end.getX(), norm.start.getY()), newPen, o.mode, origin, o.workflow));
                } else {
                    res.addElement(new VLine(new DPoint(norm.end.getX(), norm.start.getY()), new DPoint(x, norm.start.getY()), newPen, o.mode, origin, o.workflow));
                }
            }
        } else {
            // Same sweep along y, with pos taken from o's y direction, for lines that are not
            // horizontal.
            boolean pos = (o.start.getY() < o.end.getY()) ? true : false;
            VLine norm = o.normalize(o);
            Sort sorted = new Sort(cov, false);
            double y = norm.start.getY();
            for (int n = 0; n < sorted.arr.length; n++) {
                VLine t = sorted.arr[n];
                double diff = t.start.getY() - y;
                if (diff > tolerance) {
                    if (pos == false) {
                        res.addElement(new VLine(new DPoint(norm.start.getX(), y), new DPoint(norm.start.getX(), t.start.getY()), newPen, o.mode, origin, o.workflow));
                    } else {
                        res.addElement(new VLine(new DPoint(norm.start.getX(), t.start.getY()), new DPoint(norm.start.getX(), y), newPen, o.mode, origin, o.workflow));
                    }
                }
                y = Math.max(y, t.end.getY());
            }
            if (y < norm.end.getY()) {
                if (pos == false) {
                    res.addElement(new VLine(new DPoint(norm.start.getX(), y), new DPoint(norm.start.getX(), norm.end.getY()), newPen, o.mode, origin, o.workflow));
                } else {
                    res.addElement(new VLine(new DPoint(norm.start.getX(), norm.end.getY()), new DPoint(norm.start.getX(), y), newPen, o.mode, origin, o.workflow));
                }
            }
        }
        return res;
    }

    /**
     * Scans the whole list in order and returns the first other element that is a down VLine, not
     * reported as both horizontal and vertical, and shares a stretch with line n; its index is
     * stored in common.tmp. Returns null when there is none. Only the first hit is reported, so
     * callers that split lines loop again to find further overlaps.
     */
    private dVector partiallyCoveredByOthers(Vector lines, int n, double tolerance) {
        VLine l = (VLine) lines.elementAt(n);
        dVector common = null;
        for (int z = 0; z < lines.size(); z++) {
            Object o = lines.elementAt(z);
            if (o instanceof VLine) {
                VLine c = (VLine) o;
                boolean diagonal = c.isHorizontal() && c.isVertical();

                if (z != n && !diagonal) {
                    if (c.isDown()) {
                        if ((common = getCoveredPart(l, c, tolerance)) != null) {
                            common.tmp = z;
                            return common;
                        }
                    }
                }
            }
        }
        return common;
    }

    /**
     * Decides whether line n is covered by other down lines that are not reported as both
     * horizontal and vertical. Each overlap found by getCoveredPart is kept in v and its w + h is
     * added to coveredLength. With old set, the summed length plus tolerance must reach l's
     * length; otherwise the overlaps are painted onto a raster of 0.01-unit cells. In both cases
     * the line must also pass the valid test on ls.
     */
    private boolean coveredByOthers(Vector lines, int n, double tolerance) {
        double coveredLength = 0.0;

        VLine l = (VLine) lines.elementAt(n);
        
        // length is measured along one axis only; a line not horizontal by VLine's test uses its
        // height.
        boolean hor = l.isHorizontal();
        double length = 0.0;

        if (hor) {
            length = Math.abs(l.getWidth());
        } else {
            length = Math.abs(l.getHeight());
        }

        Vector<dVector> v = new Vector<dVector>();
        for (int z = 0; z < lines.size(); z++) {
            Object o = lines.elementAt(z);
            if (o instanceof VLine) {
                VLine c = (VLine) o;
                boolean diagonal = c.isHorizontal() && c.isVertical();
                
                if (z != n && !diagonal) {
                    if (c.isDown()) {
                        dVector common = getCoveredPart(l, c, tolerance);
                        if (common != null) {
                            v.addElement(common);
                            // Overlaps are added without merging, so two lines lying over the same
                            // stretch of l both add their length.
                            coveredLength += common.w + common.h;
                        }
                    }
                }
            }
        }
        // ls is signed; for a line neither horizontal nor vertical it is taken from the VLine
        // field c.
        double ls = 0.0;
        if (hor) {
            ls = l.getWidth();
        } else if (l.isVertical()) {
            ls = l.getHeight();
        } else {
            ls = l.c;
        }

        // The sum must exceed 0.01, so a line with only negligible overlaps is not counted as
        // covered.
        boolean isCovered = coveredLength > 0.01;
        
        // valid rejects lines whose signed measure is within l.tolerance of zero, so such short
        // lines are never marked covered.
        boolean valid = Math.abs(ls) > l.tolerance;
        boolean covered = false;

        if (old) {
            // Example: length 10, overlaps of 6 and 3.96, tolerance 0.05: 9.96 + 0.05 reaches 10,
            // so the line is covered.
            covered = (isCovered && ((coveredLength + tolerance) >= length));
        } else {
            // The raster test needs at least one overlap; its cell size of 0.01 drawing units is
            // fixed and does not follow tolerance.
            if (v.size() > 0){ 
                covered = isCovered(l, v, 0.01);
            }
        }
        // & evaluates both operands; as both are already computed booleans it gives the same
        // result as &&.
        return covered & valid;
    }

    /**
     * One-dimensional raster along a single axis: cells of size res from start, where 1 means not
     * yet covered and 0 covered. Only the three-argument isCovered uses it.
     */
    class pixelGraphics{
        double start;
        double res;
        int []buffer;
        int max;
        
        public pixelGraphics(double start, double length, double res){ 
            this.start = start;
            this.res = res;
            // max is the cell count, length/res rounded to nearest; length 10 with res 0.01 gives
            // 1000. init must run before paintInto or isEmpty, because it allocates buffer.
            max = (int)((length/res)+0.5);
        }
        
        public void init(){
            buffer = new int[max];
            for(int n=0;n<max;n++) buffer[n]=1;
        }
        
        /**
         * Clears the cells under p, whose start is turned into a cell index on this raster by
         * rounding (p.start - start)/res. Cells at or beyond max are skipped, so any part of p
         * past this raster's end is ignored; p itself needs only start and max, no buffer.
         */
        public void paintInto(pixelGraphics p){
            int startpixel = (int) (((p.start-start)/res)+0.5);
            for(int idx=0;idx<p.max;idx++){
                int q = startpixel+idx;
                if (q<max){
                    buffer[q] = 0;
                }
            }
        }
        
        /**
         * Returns false as soon as more than tolerance consecutive uncovered cells are found, and
         * true otherwise. Example with tolerance 3: cells 1,1,0,1,1,1,1 reach a run of 4 at the
         * last cell and give false; 1,1,1,0,1 never exceed 3 and give true.
         */
        public boolean isEmpty(int tolerance){
            boolean e = true;
            int ecnt = 0;
            // Cell 0 is counted before the loop so a run may start there; with max 0 there is no
            // cell and the result is true.
            if (max>0 && buffer[0]!=0) ecnt++;
            for(int n=1;n<max;n++){
                int w=buffer[n];
                if(w==0) ecnt=0;
                else{
                    ecnt++;
                    if (ecnt>tolerance) return false; 
                }
            }
            return e;
        }
    }

    /**
     * Interval test with a fixed tolerance of 0.3: the overlaps are normalized, sorted along l's
     * axis and merged by addToArray, then a cursor walks from l's start adding each piece's
     * extent. l counts as covered when the cursor ends less than 0.3 short of l's end. A null or
     * empty v, or a line neither horizontal nor vertical, gives false.
     */
    private boolean isCovered(VLine l, Vector<dVector> v){
        boolean cov = false;
        double tolerance = 0.3;
        l = l.normalize(l);
        if(v==null || v.size()<1) return cov;
        for(int n=0;n<v.size();n++){
            dVector p = v.elementAt(n);
            // normalize works on the caller's dVector objects, not on copies.
            p.normalize();
        }
        if(l.isHorizontal()) {
            // The sort reorders the caller's Vector v itself.
            Collections.sort(v, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        dVector c1 = (dVector) o1;
                        dVector c2 = (dVector) o2;
                        return (new Double(c1.x)).compareTo(new Double(c2.x));
                    }
                });
            Vector<dVector> res = new Vector<dVector>();

            for(int n=0;n<v.size();n++){
                dVector d = v.elementAt(n);
                addToArray(res, d, false, tolerance);
            }

            // The horizontal walk steps through the sorted v, not the merged res.
            double x = l.start.getX();
            for(int n=0;n<v.size();n++){
                dVector e = v.elementAt(n);
                double diff = e.x - x;
                if(diff > tolerance) {
                    cov = false;
                    break;
                }
                // The cursor grows by each piece's width from wherever it stands. Example: l from
                // 0 to 10 with pieces at x 0 width 6 and x 6 width 4 ends the cursor at 10, a
                // difference of 0, so the line is covered.
                x += e.w;
            }
            double xe = l.end.getX();
            double diff = xe - x;
            // cov is assigned from this end comparison after the loop.
            cov = (diff < tolerance);
        }
        else if(l.isVertical()){
            Collections.sort(v, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        dVector c1 = (dVector) o1;
                        dVector c2 = (dVector) o2;
                        return (new Double(c1.y)).compareTo(new Double(c2.y));
                    }
                });

            Vector<dVector> res = new Vector<dVector>();
            
            for(int n=0;n<v.size();n++){
                dVector d = v.elementAt(n);
                addToArray(res, d, true, tolerance);
            }

            double y = l.start.getY();
            // This vertical walk steps through the merged list res.
            for(int n=0;n<res.size();n++){
                dVector e = res.elementAt(n);
                double diff = e.y - y;
                if(diff > tolerance) {
                    cov = false;
                    break;
                }
                y += e.h;
            }
            double ye = l.end.getY();
            double diff = ye - y;
            cov = (diff < tolerance);
        }
        return cov;
    }
    /**
     * Merges d into res. When d shares a stretch with an entry l according to findCommon, and the
     * common part starts inside l's range along the chosen axis, l is widened in place to the
     * further of its own end and the common part's end; otherwise d is appended. res holds the
     * same dVector objects as the caller's v, so widening here also changes entries of v. Only the
     * first matching entry is widened.
     */
    private void addToArray(Vector<dVector> res, dVector d, boolean vert, double tolerance){
        if (res==null) res = new Vector<dVector>();
        if (res.size()==0) {
            res.addElement(d); 
            return;
        }
        boolean consumed = false;
        for(int n=0;n<res.size();n++){
            dVector l = res.elementAt(n);
            double xe = l.x+l.w;
            double ye = l.y+l.h;
            dVector comm = d.findCommon(l, tolerance);
            if (comm!=null){
                if (!vert){
                    if(comm.x>=l.x && comm.x<xe){
                        double ne = comm.x+comm.w;
                        if (ne>xe) xe = ne;
                        l.w = xe-l.x;
                        res.setElementAt(l,n);
                        consumed=true;
                        break;
                    }
                }
                else{
                    if(comm.y>=l.y && comm.y<ye){
                        double ne = comm.y+comm.h;
                        if (ne>ye) ye = ne;
                        l.h = ye-l.y;
                        res.setElementAt(l,n);
                        consumed=true;
                        break;
                    }
                }
            }
        }
        if(!consumed) res.addElement(d);
    }

    /**
     * Raster test: a pixelGraphics of cell size res spans l along its axis, each overlap in v
     * clears its cells, and l counts as covered when no run of more than 3 uncovered cells
     * remains. Example with res 0.01 and l from 0 to 10: overlaps 0..6 and 6.03..10.03 leave cells
     * 600 to 602 open, a run of 3, so covered; starting the second at 6.05 leaves 5 cells and
     * fails. A line neither horizontal nor vertical gives false.
     */
    private boolean isCovered(VLine l, Vector<dVector> v, double res){
        boolean cov = false;
        pixelGraphics base = null;
        if(l.isHorizontal()) {
            l = l.normalize(l);
            base = new pixelGraphics(l.start.getX(), l.getWidth(), res);
            base.init();
            for(int n = 0; n < v.size(); n++) {
                dVector p = v.elementAt(n);
                pixelGraphics pg = new pixelGraphics(p.x, p.w, res);
                base.paintInto(pg);
            }
            // 3 is a cell count, not a distance; with res 0.01 it allows gaps of up to 0.03 units.
            cov = base.isEmpty(3);
        }
        else if(l.isVertical()){
            l = l.normalize(l);
            base = new pixelGraphics(l.start.getY(), l.getHeight(), res);
            base.init();
            for(int n = 0; n < v.size(); n++){
                dVector p = v.elementAt(n);
                pixelGraphics pg = new pixelGraphics(p.y, p.h, res);
                base.paintInto(pg);
            }
            cov = base.isEmpty(3);
        }
        return cov;
    }


    /**
     * Returns the stretch shared by l and c as the dVector from findCommon, or null. Each line is
     * classified per axis by whether its extent exceeds onePix; l must not extend along an axis c
     * does not, and a line extending along both axes is rejected. The other axis's extent, at most
     * onePix, is then zeroed so near-axis drift does not block a match. Example with onePix 0.01:
     * l from (0,0) to (10,0.004) is horizontal and its height 0.004 is dropped.
     */
    private dVector getCoveredPart(VLine l, VLine c, double tolerance) {
        double lw = l.getWidth();
        double lh = l.getHeight();
        double cw = c.getWidth();
        double ch = c.getHeight();

        boolean lhor = (Math.abs(lw) > onePix) ? true : false;
        boolean chor = (Math.abs(cw) > onePix) ? true : false;
        boolean lvert = (Math.abs(lh) > onePix) ? true : false;
        boolean cvert = (Math.abs(ch) > onePix) ? true : false;

        // Only l's axes are checked against c, so a zero-length l passes both tests and is
        // compared with any c that does not extend along both axes.
        if (lhor && !chor) {
            return null;
        }
        if (lvert && !cvert) {
            return null;
        }

        //diagonal lines are not handled
        if ((lvert && lhor) || (cvert && chor)) {
            return null;
        }

        // Lines extending along both axes have already returned, so lvert implies |lw| is at most
        // onePix and only residual drift is cleared here.
        if (lvert) {
            lw = 0.0;
        }
        if (lhor) {
            lh = 0.0;
        }
        if (cvert) {
            cw = 0.0;
        }
        if (chor) {
            ch = 0.0;
        }

        dVector comm;
        // Both dVectors start at the line's start point and carry onePix along with the cleaned
        // extents.
        dVector v1 = new dVector(l.start.getX(), l.start.getY(), lw, lh, onePix);
        dVector v2 = new dVector(c.start.getX(), c.start.getY(), cw, ch, onePix);

        // normalize is called only when an extent is negative, so lines already running toward
        // larger coordinates are used as built.
        if ((v1.w < 0.0) || (v1.h < 0.0)) {
            v1.normalize();
        }

        if ((v2.w < 0.0) || (v2.h < 0.0)) {
            v2.normalize();
        }

        comm = v1.findCommon(v2, tolerance);
        return comm;
    }
    /**
     * Keeps every element except VLines whose pen equals MOVE, in their order; non-VLine elements
     * pass through. The kept objects are the input's own, gathered in a new Vector.
     */
    public Vector removeMoveLines(Vector<VLine> in){
        Vector res = new Vector();
        for (int n = 0; n < in.size(); n++) {
            Object o = in.elementAt(n);
            if(o instanceof VLine) {
                VLine l = (VLine) o;
                if(l.getPen()!=MOVE) {
                    res.addElement(l);
                }
            } else {
                res.addElement(o);
            }
        }
        return res;
    }
    /**
     * Returns new VLines for the MOVE elements only, with start and end swapped and the pen set to
     * the newPen argument, which shadows the field. All other elements, including non-VLine ones,
     * are left out.
     */
    public Vector<VLine> getMoveLines(Vector<VLine> in, int newPen){
        Vector<VLine> res = new Vector<VLine>();
        for (int n = 0; n < in.size(); n++) {
            Object o = in.elementAt(n);
            if(o instanceof VLine) {
                VLine l = (VLine) o;
                if(l.getPen()==MOVE) {
                    res.addElement(new VLine(new DPoint(l.end.getX(), l.end.getY()), new DPoint(l.start.getX(), l.start.getY()), newPen, l.mode, l.origin, l.workflow));
                }
            }
        }
        return res;
    }
    /**
     * Size used by DispPanel as its minimum and preferred size and as the area it clears on each
     * paint.
     */
    Dimension dim = new Dimension(800, 500);

    /**
     * Test view that draws up to three line sets on one panel: data in blue, fgaps in gray shifted
     * by (20,10) and result in red shifted by (40,20), all scaled by the bounds of data alone.
     * MOVE lines are not drawn, and lines with negative pens appear green without arrowheads.
     */
    class DispPanel extends JPanel {

        private static final long serialVersionUID = 17865L;
        Dimension minSize;
        Dimension usable;
        AlphaComposite composite;
        DBox pbounds;
        double zooM;
        Point panelOffset;
        Vector<VLine> data;
        Vector<VLine> fgaps;
        Vector<VLine> result;

        public DispPanel(Vector v) {
            this.data = v;
            minSize = dim;
            float alpha = 0.55f;
            // The 0.55 alpha composite lets the shifted sets show through each other where they
            // cross.
            composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
        }

        @Override
        public Dimension getMinimumSize() {
            return minSize;
        }

        @Override
        public Dimension getPreferredSize() {
            return getMinimumSize();
        }

        /**
         * Bounding box over both endpoints of every VLine in data, starting from sentinels of plus
         * and minus 1000000. A data Vector without any VLine keeps the sentinels and yields a
         * width and height of -2000000.
         */
        private DBox getPBounds() {
            if (data == null) {
                return null;
            }
            int max = data.size();
            double xmin = 1000000.0;
            double xmax = -1000000.0;
            double ymin = 1000000.0;
            double ymax = -1000000.0;
            for (int n = 0; n < max; n++) {
                Object o = data.elementAt(n);
                if (o instanceof VLine) {
                    VLine l = (VLine) o;
                    DPoint b = l.start;

                    if (b.getX() < xmin) {
                        xmin = b.getX();
                    }
                    if (b.getX() > xmax) {
                        xmax = b.getX();
                    }

                    if (b.getY() < ymin) {
                        ymin = b.getY();
                    }
                    if (b.getY() > ymax) {
                        ymax = b.getY();
                    }

                    b = l.end;

                    if (b.getX() < xmin) {
                        xmin = b.getX();
                    }
                    if (b.getX() > xmax) {
                        xmax = b.getX();
                    }

                    if (b.getY() < ymin) {
                        ymin = b.getY();
                    }
                    if (b.getY() > ymax) {
                        ymax = b.getY();
                    }

                }
            }
            return new DBox(xmin, ymin, xmax - xmin, ymax - ymin);
        }

        /**
         * Fits data's bounds into the panel minus 20 pixels of width and 50 of height, first by
         * width and then by height when the scaled height does not fit, and centers the drawing
         * through panelOffset. Example: bounds 400 by 300 give usable 780 by 450; zoom 1.95 makes
         * the height 585, too tall, so zoom becomes 1.5, the drawing is 600 by 450 and panelOffset
         * is (100, 25).
         */
        private double findZoom() {
            int delta = 0;
            pbounds = getPBounds();
            System.out.println("pbounds=" + pbounds);
            int frame = 10;
            usable = new Dimension(minSize.width - 2 * frame, minSize.height - 5 * frame);
            // With no data the zoom is 1.0 and panelOffset keeps its earlier value, which is null
            // before the first fit.
            if (pbounds == null) {
                return 1.0;
            }
            double image_w = pbounds.getWidth();
            double image_h = pbounds.getHeight() + delta;
            // image_w is a double, so this is floating division. A drawing of zero width makes
            // zoom infinite here; the height test then replaces it whenever the height is
            // positive.
            double zoom = usable.width / image_w;
            int ylen = (int) (zoom * image_h + 0.5);
            if (ylen > usable.height) {
                zoom = usable.height / image_h;
            }

            int rw = (int) (image_w * zoom + 0.5);
            int rh = (int) (image_h * zoom + 0.5);

            panelOffset = new Point((minSize.width - rw) / 2, (minSize.height - rh) / 2);
            System.out.println("zoom=" + zoom);
            return zoom;
        }

        private Point getCanvasPoint(DPoint p) {
            return getCanvasPoint(p.getX(), p.getY());
        }

        /**
         * Screen y grows downward, so y is flipped against the fitted image height. findZoom must have set
         * pbounds, zooM and panelOffset first.
         */
        private Point getCanvasPoint(double x, double y) {
            int px = (int) ((x - pbounds.getX()) * zooM + 0.5);
            // Example: pbounds starting at y 0 with height 300 and zoom 1.5 map y 0 to py 450, the
            // bottom, and y 300 to py 0, before panelOffset is added.
            int py = (int) (pbounds.getHeight() * zooM + 0.5) - (int) ((y - pbounds.getY()) * zooM + 0.5);

            return new Point(panelOffset.x + px, panelOffset.y + py);
        }

        /**
         * pbounds is refreshed here, but paintComponent recomputes it through findZoom before
         * drawing anyway.
         */
        public void setData(Vector v) {
            this.data = v;
            pbounds = getPBounds();
            repaint();
        }

        /**
         * Converts each line's endpoints with getCanvasPoint, adds the set's dx, dy shift and
         * draws from start to end, with an arrowhead at the end for pens of zero or more. Negative
         * pens are drawn 2 pixels higher than a non-negative line on the same path.
         */
        private void paintObject(Graphics2D g, Vector<VLine> o, int dx, int dy, Color col) {
            int max = o.size();
            for (int n = 0; n < max; n++) {
                VLine l = o.elementAt(n);
                if (l.getPen() == MOVE) {
                    continue;
                }
                g.setColor(l.getPen() >= 0 ? col : Color.green);

                Point bp = getCanvasPoint(l.end.getX(), l.end.getY());
                Point pos = getCanvasPoint(l.start.getX(), l.start.getY());

                int d = 0;
                if (l.getPen() < 0) {
                    d = -2;
                }
                drawArrowLine(g, new Point(pos.x + dx, pos.y + dy + d), new Point(bp.x + dx, bp.y + dy + d), (l.getPen() >= 0));
            }
        }

        /**
         * Draws a triangular head with its tip at (x2, y2): the base point lies headLen pixels
         * back along the line, and the two side corners sit headWid pixels from it along the
         * perpendicular, whose slope is -dx/dy.
         */
        public void drawArrowLine2(Graphics2D g, int x1, int y1, int x2, int y2, int scale) {
            double len = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

            // For a horizontal line dy is 0 and slope becomes infinite in double arithmetic,
            // giving offX 0 and offY of size 4, so the head spreads vertically; a vertical line
            // gives slope 0, offX 4 and offY 0.
            double slope = ((double) -(x2 - x1)) / (y2 - y1);
            int headLen = 6;
            int headWid = 4;

            // Example: dx 3 and dy 4 give slope -0.75, offX 3.2 and offY 2.4, negated to -2.4;
            // (3.2, -2.4) is perpendicular to (3, 4) with length 4, and with len 5 the base lies
            // at (x2 - 3.6, y2 - 4.8).
            double offX = headWid / Math.sqrt(1 + slope * slope);
            double offY = headWid / Math.sqrt(1 + 1 / slope / slope);

            if (slope < 0) {
                offY = -offY;
            }

            double baseX = x2 - headLen * (x2 - x1) / len;
            double baseY = y2 - headLen * (y2 - y1) / len;

            int[] xs = {(int) (baseX - offX), x2, (int) (baseX + offX)};
            int[] ys = {(int) (baseY - offY), y2, (int) (baseY + offY)};

            g.drawPolygon(xs, ys, 3);
        }

        /**
         * The shaft is always drawn; the head is added only when arrow is true.
         */
        private void drawArrowLine(Graphics2D g, Point s, Point e, boolean arrow) {
            g.drawLine(s.x, s.y, e.x, e.y);
            if (!arrow) {
                return;
            }

            drawArrowLine2(g, s.x, s.y, e.x, e.y, 1);
        }

        /**
         * Fills the whole minimum area white, switches to the alpha composite and refits the zoom
         * on every repaint, then draws the three sets with growing shifts. zooM must be set before
         * paintObject, because getCanvasPoint reads it together with pbounds and panelOffset.
         */
        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.setColor(Color.white);
            g.fillRect(0, 0, minSize.width, minSize.height);
            Graphics2D g2 = (Graphics2D) g;
            g2.setComposite(composite);
            zooM = findZoom();
            int dy = 0;
            int dx = 0;
            if (data != null) {
                paintObject(g2, data, dx, dy, Color.blue);
            }

            dy += 10;
            dx += 20;
            if (fgaps != null) {
                paintObject(g2, fgaps, dx, dy, Color.gray);
            }

            dy += 10;
            dx += 20;
            if (result != null) {
                paintObject(g2, result, dx, dy, Color.red);
            }
        }
    }

    /**
     * DispPanel is an inner class that reads dim and MOVE, so it is created through a filter
     * instance.
     */
    public DispPanel getPanel(Vector v) {
        return new DispPanel(v);
    }

    /**
     * Horizontal and vertical segments with pens 11, -1 and MOVE's value -10, several of them
     * listed twice, all with mode 0, origin 0 and workflow -1.
     */
    public Vector getTestData2() {
        Vector v = new Vector();
        int origin = 0;
        int mode = 0;
        v.addElement(new VLine(new DPoint(216.60150146484375 , 0.0), new DPoint(0 , 0.0), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(216.60150146484375 , 0.0), new DPoint(393.20300292968750 , 0.0), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(393.20300292968750 , 0.0), new DPoint(433.20300292968750 , 0.0), -1 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(433.20300292968750 , 458.16101074218750), new DPoint(433.20300292968750 , 0.0), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(216.60150146484375 , 458.16101074218750), new DPoint(40 , 458.16101074218750), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(40 , 458.16101074218750), new DPoint(0 , 458.16101074218750), -1 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(40 , 458.16101074218750), new DPoint(0 , 458.16101074218750), -1 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(216.60150146484375 , 458.16101074218750), new DPoint(433.20300292968750 , 458.16101074218750), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(0 , 458.16101074218750), new DPoint(0 , 40), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(0 , 40), new DPoint(0 , 0.0), -1 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(149.57715347130270 , 458.16101074218750), new DPoint(40 , 458.16101074218750), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(40 , 458.16101074218750), new DPoint(0 , 458.16101074218750), -10 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(149.57715347130270 , 458.16101074218750), new DPoint(259.15430694260540 , 458.16101074218750), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(259.15430694260540 , 458.16101074218750), new DPoint(299.15430694260540 , 458.16101074218750), -1 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(40 , 458.16101074218750), new DPoint(0 , 458.16101074218750), -10 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(149.57715347130270 , 458.16101074218750), new DPoint(259.15430694260540 , 458.16101074218750), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(259.15430694260540 , 458.16101074218750), new DPoint(299.15430694260540 , 458.16101074218750), -1 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(299.15430694260540 , 458.16101074218750), new DPoint(299.15430694260540 , 876.32202148437500), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(299.15430694260540 , 876.32202148437500), new DPoint(299.15430694260540 , 916.32202148437500), -1 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(149.57715347130270 , 916.32202148437500), new DPoint(40 , 916.32202148437500), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(40 , 916.32202148437500), new DPoint(0 , 916.32202148437500), -1 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(149.57715347130270 , 916.32202148437500), new DPoint(299.15430694260540 , 916.32202148437500), 11 , mode , origin , -1));
        v.addElement(new VLine(new DPoint(0 , 458.16101074218750), new DPoint(0 , 916.32202148437500), 11 , mode , origin , -1));
        return v;
    }

    /**
     * Two horizontal lines on y 458.2 overlapping between x 216.6 and 220.8, each followed by a
     * 1-unit segment with pen -1, plus a 1-unit vertical line with pen 1.
     */
    public Vector getTestData() {
        Vector v = new Vector();
        v.addElement(new VLine(new DPoint(216.6, 458.2), new DPoint(432.2, 458.2), 11, 0, 0, -1));
        v.addElement(new VLine(new DPoint(432.2, 458.2), new DPoint(433.2, 458.2), -1, 0, 0, -1));
        v.addElement(new VLine(new DPoint(220.8, 458.2), new DPoint(72.2, 458.2), 11, 0, 0, -1));
        v.addElement(new VLine(new DPoint(72.2, 458.2), new DPoint(71.2, 458.2), -1, 0, 0, -1));


        v.addElement(new VLine(new DPoint(0.0, 1.0), new DPoint(0.0, 0.0), 1, 0, 0, -1));
        return v;
    }

    /**
     * Two closed rectangles: one spans x 0 to 252.1 and y 0 to 146.4, the other x 35.7 to 143.3
     * and y 146.4 to 196.4, so the second's bottom edge lies on the first's top edge and runs the
     * opposite way along it.
     */
    public Vector getTestData3() {
        Vector v = new Vector();
        v.addElement(new VLine(new DPoint(0, 0), new DPoint(252.1, 0), 11, 0, 0, -1));
        v.addElement(new VLine(new DPoint(252.1, 0), new DPoint(252.1, 146.4), 11, 0, 0, -1));
        v.addElement(new VLine(new DPoint(252.1, 146.4), new DPoint(0, 146.4), 11, 0, 0, -1));
        v.addElement(new VLine(new DPoint(0, 146.4), new DPoint(0, 0), 11, 0, 0, -1));
        v.addElement(new VLine(new DPoint(35.7, 146.4), new DPoint(143.3, 146.4), 11, 0, 0, -1));
        v.addElement(new VLine(new DPoint(143.3, 146.4), new DPoint(143.3, 196.4), 11, 0, 0, -1));
        v.addElement(new VLine(new DPoint(143.3, 196.4), new DPoint(35.7, 196.4), 11, 0, 0, -1));
        v.addElement(new VLine(new DPoint(35.7, 196.4), new DPoint(35.7, 146.4), 11, 0, 0, -1));
        return v;
    }

    /**
     * Like getTestData3 in full precision, with two smaller rectangles, roughly x 17.6 to 125.2
     * and 164.5 to 224.5, both standing on the large rectangle's top edge.
     */
    public Vector getTestData4() {
        Vector v = new Vector();
        int mode = 0;
        v.addElement(new VLine(new DPoint(0.0, 0.0), new DPoint(252.10769653320312, 0.0), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(252.10769653320312, 0.0), new DPoint(252.10769653320312, 146.35479736328125), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(252.10769653320312, 146.35479736328125), new DPoint(0.0, 146.35479736328125), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(0.0, 146.35479736328125), new DPoint(0.0, 0.0), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(17.602892102335930, 146.35479736328125), new DPoint(125.22268885526562, 146.35479736328125), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(125.22268885526562, 146.35479736328125), new DPoint(125.22268885526562, 196.35469818115234), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(125.22268885526562, 196.35469818115234), new DPoint(17.602892102335930, 196.35469818115234), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(17.602892102335930, 196.35469818115234), new DPoint(17.602892102335930, 146.35479736328125), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(164.52169076751946, 146.35479736328125), new DPoint(224.51649133514640, 146.35479736328125), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(224.51649133514640, 146.35479736328125), new DPoint(224.51649133514640, 196.35469818115234), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(224.51649133514640, 196.35469818115234), new DPoint(164.52169076751946, 196.35469818115234), 11, mode, 0, -1));
        v.addElement(new VLine(new DPoint(164.52169076751946, 196.35469818115234), new DPoint(164.52169076751946, 146.35479736328125), 11, mode, 0, -1));
        return v;
    }
    /**
     * A rectangle at x 0 to 107.6 and y 146.4 to 196.4 above one at x 20 to 272.1 and y 0 to
     * 146.4; their edges on y 146.4 share x 20 to 107.6 and run in opposite directions.
     */
    public Vector getTestData5() {
        Vector v = new Vector();
        int mode=0;
        v.addElement(new VLine(new DPoint(0 , 146.4), new DPoint(107.6 , 146.4), 11 , mode ,0, -1));
        v.addElement(new VLine(new DPoint(107.6 , 146.4), new DPoint(107.6 , 196.4), 11 , mode ,0, -1));
        v.addElement(new VLine(new DPoint(107.6 , 196.4), new DPoint(0 , 196.4), 11 , mode ,0, -1));
        v.addElement(new VLine(new DPoint(0 , 196.4), new DPoint(0 , 146.4), 11 , mode ,0, -1));
        v.addElement(new VLine(new DPoint(20 , 0), new DPoint(272.1 , 0), 11 , mode ,0, -1));
        v.addElement(new VLine(new DPoint(272.1 , 0), new DPoint(272.1 , 146.4), 11 , mode ,0, -1));
        v.addElement(new VLine(new DPoint(272.1 , 146.4), new DPoint(20 , 146.4), 11 , mode  ,0, -1));
        v.addElement(new VLine(new DPoint(20 , 146.4), new DPoint(20 , 0), 11 , mode ,0, -1));
        return v;
    }
    /**
     * As getTestData5 with the lower rectangle moved to x 50 to 302.1, so the shared part of the y
     * 146.4 edges is x 50 to 107.6.
     */
    public Vector getTestData6() {
        Vector v = new Vector();
        int mode = 0;
        v.addElement(new VLine(new DPoint(0 , 146.4), new DPoint(107.6 , 146.4), 11 , mode  ,0, -1));
        v.addElement(new VLine(new DPoint(107.6 , 146.4), new DPoint(107.6 , 196.4), 11 , mode  ,0, -1));
        v.addElement(new VLine(new DPoint(107.6 , 196.4), new DPoint(0 , 196.4), 11 , mode ,0, -1));
        v.addElement(new VLine(new DPoint(0 , 196.4), new DPoint(0 , 146.4), 11 , mode  ,0, -1));
        v.addElement(new VLine(new DPoint(50 , 0), new DPoint(302.1 , 0), 11 , mode  ,0, -1));
        v.addElement(new VLine(new DPoint(302.1 , 0), new DPoint(302.1 , 146.4), 11 , mode  ,0, -1));
        v.addElement(new VLine(new DPoint(302.1 , 146.4), new DPoint(50 , 146.4), 11 , mode  ,0, -1));
        v.addElement(new VLine(new DPoint(50 , 146.4), new DPoint(50 , 0), 11 , mode  ,0, -1));
        return v;
    }

    /**
     * A closed polygon of pen-2 segments, the last ending where the first starts; most segments
     * extend along both axes, so getCoveredPart rejects them.
     */
    public Vector getTestData7() {
        Vector v = new Vector();
        int mode = 0;
        v.addElement(new VLine(new DPoint(111.83 , 368.266), new DPoint(323.92 , 478.168), 2 , mode ,0,-1));
        v.addElement(new VLine(new DPoint(323.92 , 478.168), new DPoint(125.326 , 622.775), 2 , mode ,0,-1));
        v.addElement(new VLine(new DPoint(125.326 , 622.775), new DPoint(451.174 , 738.46), 2 , mode ,0,-1));
        v.addElement(new VLine(new DPoint(451.174 , 738.46), new DPoint(510.945 , 505.161), 2 , mode ,0,-1));
        v.addElement(new VLine(new DPoint(510.945 , 505.161), new DPoint(574.572 , 505.161), 2 , mode ,0,-1));
        v.addElement(new VLine(new DPoint(574.572 , 505.161), new DPoint(566.86 , 699.898), 2 , mode ,0,-1));
        v.addElement(new VLine(new DPoint(566.86 , 699.898), new DPoint(480.096 , 840.649), 2 , mode ,0,-1));
        v.addElement(new VLine(new DPoint(480.096 , 840.649), new DPoint(863.787 , 832.937), 2 , mode ,0,-1));
        v.addElement(new VLine(new DPoint(863.787 , 832.937), new DPoint(815.584 , 742.317), 2 , mode ,0,-1));
        v.addElement(new VLine(new DPoint(815.584 , 742.317), new DPoint(1075.877 , 686.402), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1075.877 , 686.402), new DPoint(1043.099 , 547.579), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1043.099 , 547.579), new DPoint(1274.471 , 809.8), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1274.471 , 809.8), new DPoint(1359.307 , 613.134), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1359.307 , 613.134), new DPoint(1345.81 , 418.397), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1345.81 , 418.397), new DPoint(1486.561 , 379.835), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1486.561 , 379.835), new DPoint(1486.561 , 250.652), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1486.561 , 250.652), new DPoint(1378.588 , 291.142), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1378.588 , 291.142), new DPoint(1286.039 , 287.286), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1286.039 , 287.286), new DPoint(1309.176 , 194.738), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1309.176 , 194.738), new DPoint(1459.568 , 150.391), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1459.568 , 150.391), new DPoint(1515.483 , 109.901), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1515.483 , 109.901), new DPoint(1496.202 , 38.562), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1496.202 , 38.562), new DPoint(1343.882 , 59.771), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1343.882 , 59.771), new DPoint(1262.902 , 152.32), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1262.902 , 152.32), new DPoint(1181.922 , 271.861), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1181.922 , 271.861), new DPoint(1019.962 , 318.136), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1019.962 , 318.136), new DPoint(996.825 , 171.6), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(996.825 , 171.6), new DPoint(906.205 , 52.059), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(906.205 , 52.059), new DPoint(771.238 , 96.405), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(771.238 , 96.405), new DPoint(723.036 , 229.443), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(723.036 , 229.443), new DPoint(605.422 , 244.868), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(605.422 , 244.868), new DPoint(584.213 , 121.47), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(584.213 , 121.47), new DPoint(518.658 , 75.196), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(518.658 , 75.196), new DPoint(426.109 , 129.182), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(426.109 , 129.182), new DPoint(453.102 , 289.214), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(453.102 , 289.214), new DPoint(566.86 , 321.992), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(566.86 , 321.992), new DPoint(751.957 , 323.92), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(751.957 , 323.92), new DPoint(724.964 , 395.259), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(724.964 , 395.259), new DPoint(611.206 , 435.749), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(611.206 , 435.749), new DPoint(439.606 , 377.907), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(439.606 , 377.907), new DPoint(364.41 , 300.783), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(364.41 , 300.783), new DPoint(269.933 , 165.816), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(269.933 , 165.816), new DPoint(148.463 , 121.47), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(148.463 , 121.47), new DPoint(77.124 , 144.607), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(77.124 , 144.607), new DPoint(61.699 , 227.515), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(61.699 , 227.515), new DPoint(140.751 , 262.221), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(140.751 , 262.221), new DPoint(28.921 , 350.913), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(28.921 , 350.913), new DPoint(111.83 , 368.266), 2 , mode,0,-1));
        return v;
    }
    /**
     * Two frames side by side with pen 2. The left frame's vertical sides are split into many
     * short pieces, and its right side lies about 0.012 units from the right frame's left side.
     * Top and bottom edges are split near the middle into halves running apart, and four 1-unit
     * vertical pieces sit near corners.
     */
    private Vector getTestData8(){
        Vector v = new Vector();
        int mode=0;
        v.addElement(new VLine(new DPoint(291.99006103515626 , 790.78), new DPoint(581.5200610351562 , 790.78), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(290.75006103515625 , 790.78), new DPoint(1.240061035156259 , 790.78), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(291.99006103515626 , 0), new DPoint(581.5200610351562 , 0), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(290.75006103515625 , 0), new DPoint(1.240061035156259 , 0), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 0), new DPoint(6.103515625E-5 , 74.51), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 74.51), new DPoint(6.103515625E-5 , 74.71000000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 74.71000000000001), new DPoint(6.103515625E-5 , 75.3), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 75.3), new DPoint(6.103515625E-5 , 76.27), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 76.27), new DPoint(6.103515625E-5 , 77.61), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 77.61), new DPoint(6.103515625E-5 , 79.32000000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 79.32000000000001), new DPoint(6.103515625E-5 , 81.39), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 81.39), new DPoint(6.103515625E-5 , 83.81), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 83.81), new DPoint(6.103515625E-5 , 86.57000000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 86.57000000000001), new DPoint(6.103515625E-5 , 89.67), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 89.67), new DPoint(6.103515625E-5 , 93.09), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 93.09), new DPoint(6.103515625E-5 , 96.83), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 96.83), new DPoint(6.103515625E-5 , 100.87), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 100.87), new DPoint(6.103515625E-5 , 105.22), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 105.22), new DPoint(6.103515625E-5 , 109.87), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 109.87), new DPoint(6.103515625E-5 , 114.8), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 114.8), new DPoint(6.103515625E-5 , 120.0), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 120.0), new DPoint(6.103515625E-5 , 125.48), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 125.48), new DPoint(6.103515625E-5 , 131.22), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 131.22), new DPoint(6.103515625E-5 , 137.21), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 137.21), new DPoint(6.103515625E-5 , 143.45000000000002), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 143.45000000000002), new DPoint(6.103515625E-5 , 149.92000000000002), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 149.92000000000002), new DPoint(6.103515625E-5 , 156.62), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 156.62), new DPoint(6.103515625E-5 , 163.55), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 163.55), new DPoint(6.103515625E-5 , 170.69), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 170.69), new DPoint(6.103515625E-5 , 178.03), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 178.03), new DPoint(6.103515625E-5 , 185.57), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 185.57), new DPoint(6.103515625E-5 , 193.3), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 193.3), new DPoint(6.103515625E-5 , 201.21), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 201.21), new DPoint(6.103515625E-5 , 209.29), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 209.29), new DPoint(6.103515625E-5 , 217.54), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 217.54), new DPoint(6.103515625E-5 , 225.95000000000002), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 225.95000000000002), new DPoint(6.103515625E-5 , 234.5), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 234.5), new DPoint(6.103515625E-5 , 243.20000000000002), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 243.20000000000002), new DPoint(6.103515625E-5 , 252.02), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 252.02), new DPoint(6.103515625E-5 , 260.98), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 260.98), new DPoint(6.103515625E-5 , 270.05), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 270.05), new DPoint(6.103515625E-5 , 279.22), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 279.22), new DPoint(6.103515625E-5 , 288.5), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 288.5), new DPoint(6.103515625E-5 , 297.87), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 297.87), new DPoint(6.103515625E-5 , 307.33), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 307.33), new DPoint(6.103515625E-5 , 316.86), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 316.86), new DPoint(6.103515625E-5 , 326.46), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 326.46), new DPoint(6.103515625E-5 , 336.12), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 336.12), new DPoint(6.103515625E-5 , 345.84000000000003), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 345.84000000000003), new DPoint(6.103515625E-5 , 355.59000000000003), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 355.59000000000003), new DPoint(6.103515625E-5 , 365.39), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 365.39), new DPoint(6.103515625E-5 , 375.21), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 375.21), new DPoint(6.103515625E-5 , 385.05), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 385.05), new DPoint(6.103515625E-5 , 394.90000000000003), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 394.90000000000003), new DPoint(6.103515625E-5 , 404.76), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 404.76), new DPoint(6.103515625E-5 , 414.61), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 414.61), new DPoint(6.103515625E-5 , 424.46000000000004), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 424.46000000000004), new DPoint(6.103515625E-5 , 434.28000000000003), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 434.28000000000003), new DPoint(6.103515625E-5 , 444.07), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 444.07), new DPoint(6.103515625E-5 , 453.83), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 453.83), new DPoint(6.103515625E-5 , 463.54), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 463.54), new DPoint(6.103515625E-5 , 473.2), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 473.2), new DPoint(6.103515625E-5 , 482.8), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 482.8), new DPoint(6.103515625E-5 , 492.33), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 492.33), new DPoint(6.103515625E-5 , 501.79), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 501.79), new DPoint(6.103515625E-5 , 511.16), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 511.16), new DPoint(6.103515625E-5 , 520.44), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 520.44), new DPoint(6.103515625E-5 , 529.62), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 529.62), new DPoint(6.103515625E-5 , 538.69), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 538.69), new DPoint(6.103515625E-5 , 547.64), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 547.64), new DPoint(6.103515625E-5 , 556.47), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 556.47), new DPoint(6.103515625E-5 , 565.16), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 565.16), new DPoint(6.103515625E-5 , 573.72), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 573.72), new DPoint(6.103515625E-5 , 582.12), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 582.12), new DPoint(6.103515625E-5 , 590.37), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 590.37), new DPoint(6.103515625E-5 , 598.45), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 598.45), new DPoint(6.103515625E-5 , 606.36), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 606.36), new DPoint(6.103515625E-5 , 614.09), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 614.09), new DPoint(6.103515625E-5 , 621.63), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 621.63), new DPoint(6.103515625E-5 , 628.98), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 628.98), new DPoint(6.103515625E-5 , 636.12), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 636.12), new DPoint(6.103515625E-5 , 643.04), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 643.04), new DPoint(6.103515625E-5 , 649.74), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 649.74), new DPoint(6.103515625E-5 , 656.22), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 656.22), new DPoint(6.103515625E-5 , 662.46), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 662.46), new DPoint(6.103515625E-5 , 668.45), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 668.45), new DPoint(6.103515625E-5 , 674.1800000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 674.1800000000001), new DPoint(6.103515625E-5 , 679.66), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 679.66), new DPoint(6.103515625E-5 , 684.87), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 684.87), new DPoint(6.103515625E-5 , 689.8000000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 689.8000000000001), new DPoint(6.103515625E-5 , 694.44), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 694.44), new DPoint(6.103515625E-5 , 698.79), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 698.79), new DPoint(6.103515625E-5 , 702.84), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 702.84), new DPoint(6.103515625E-5 , 706.58), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 706.58), new DPoint(6.103515625E-5 , 710), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 710), new DPoint(6.103515625E-5 , 713.09), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 713.09), new DPoint(6.103515625E-5 , 715.85), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 715.85), new DPoint(6.103515625E-5 , 718.27), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 718.27), new DPoint(6.103515625E-5 , 720.34), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 720.34), new DPoint(6.103515625E-5 , 722.0500000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 722.0500000000001), new DPoint(6.103515625E-5 , 723.4), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 723.4), new DPoint(6.103515625E-5 , 724.37), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 724.37), new DPoint(6.103515625E-5 , 724.95), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 724.95), new DPoint(6.103515625E-5 , 725.15), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(6.103515625E-5 , 725.15), new DPoint(6.103515625E-5 , 790.78), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 0), new DPoint(582.7600610351562 , 74.51), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 74.51), new DPoint(582.7600610351562 , 74.71000000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 74.71000000000001), new DPoint(582.7600610351562 , 75.3), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 75.3), new DPoint(582.7600610351562 , 76.27), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 76.27), new DPoint(582.7600610351562 , 77.61), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 77.61), new DPoint(582.7600610351562 , 79.32000000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 79.32000000000001), new DPoint(582.7600610351562 , 81.39), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 81.39), new DPoint(582.7600610351562 , 83.81), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 83.81), new DPoint(582.7600610351562 , 86.57000000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 86.57000000000001), new DPoint(582.7600610351562 , 89.67), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 89.67), new DPoint(582.7600610351562 , 93.09), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 93.09), new DPoint(582.7600610351562 , 96.83), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 96.83), new DPoint(582.7600610351562 , 100.87), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 100.87), new DPoint(582.7600610351562 , 105.22), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 105.22), new DPoint(582.7600610351562 , 109.87), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 109.87), new DPoint(582.7600610351562 , 114.8), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 114.8), new DPoint(582.7600610351562 , 120.0), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 120.0), new DPoint(582.7600610351562 , 125.48), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 125.48), new DPoint(582.7600610351562 , 131.22), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 131.22), new DPoint(582.7600610351562 , 137.21), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 137.21), new DPoint(582.7600610351562 , 143.45000000000002), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 143.45000000000002), new DPoint(582.7600610351562 , 149.92000000000002), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 149.92000000000002), new DPoint(582.7600610351562 , 156.62), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 156.62), new DPoint(582.7600610351562 , 163.55), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 163.55), new DPoint(582.7600610351562 , 170.69), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 170.69), new DPoint(582.7600610351562 , 178.03), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 178.03), new DPoint(582.7600610351562 , 185.57), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 185.57), new DPoint(582.7600610351562 , 193.3), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 193.3), new DPoint(582.7600610351562 , 201.21), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 201.21), new DPoint(582.7600610351562 , 209.29), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 209.29), new DPoint(582.7600610351562 , 217.54), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 217.54), new DPoint(582.7600610351562 , 225.95000000000002), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 225.95000000000002), new DPoint(582.7600610351562 , 234.5), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 234.5), new DPoint(582.7600610351562 , 243.20000000000002), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 243.20000000000002), new DPoint(582.7600610351562 , 252.02), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 252.02), new DPoint(582.7600610351562 , 260.98), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 260.98), new DPoint(582.7600610351562 , 270.05), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 270.05), new DPoint(582.7600610351562 , 279.22), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 279.22), new DPoint(582.7600610351562 , 288.5), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 288.5), new DPoint(582.7600610351562 , 297.87), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 297.87), new DPoint(582.7600610351562 , 307.33), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 307.33), new DPoint(582.7600610351562 , 316.86), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 316.86), new DPoint(582.7600610351562 , 326.46), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 326.46), new DPoint(582.7600610351562 , 336.12), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 336.12), new DPoint(582.7600610351562 , 345.84000000000003), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 345.84000000000003), new DPoint(582.7600610351562 , 355.59000000000003), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 355.59000000000003), new DPoint(582.7600610351562 , 365.39), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 365.39), new DPoint(582.7600610351562 , 375.21), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 375.21), new DPoint(582.7600610351562 , 385.05), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 385.05), new DPoint(582.7600610351562 , 394.90000000000003), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 394.90000000000003), new DPoint(582.7600610351562 , 404.76), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 404.76), new DPoint(582.7600610351562 , 414.61), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 414.61), new DPoint(582.7600610351562 , 424.46000000000004), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 424.46000000000004), new DPoint(582.7600610351562 , 434.28000000000003), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 434.28000000000003), new DPoint(582.7600610351562 , 444.07), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 444.07), new DPoint(582.7600610351562 , 453.83), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 453.83), new DPoint(582.7600610351562 , 463.54), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 463.54), new DPoint(582.7600610351562 , 473.2), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 473.2), new DPoint(582.7600610351562 , 482.8), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 482.8), new DPoint(582.7600610351562 , 492.33), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 492.33), new DPoint(582.7600610351562 , 501.79), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 501.79), new DPoint(582.7600610351562 , 511.16), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 511.16), new DPoint(582.7600610351562 , 520.44), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 520.44), new DPoint(582.7600610351562 , 529.62), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 529.62), new DPoint(582.7600610351562 , 538.69), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 538.69), new DPoint(582.7600610351562 , 547.64), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 547.64), new DPoint(582.7600610351562 , 556.47), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 556.47), new DPoint(582.7600610351562 , 565.16), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 565.16), new DPoint(582.7600610351562 , 573.72), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 573.72), new DPoint(582.7600610351562 , 582.12), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 582.12), new DPoint(582.7600610351562 , 590.37), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 590.37), new DPoint(582.7600610351562 , 598.45), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 598.45), new DPoint(582.7600610351562 , 606.36), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 606.36), new DPoint(582.7600610351562 , 614.09), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 614.09), new DPoint(582.7600610351562 , 621.63), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 621.63), new DPoint(582.7600610351562 , 628.98), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 628.98), new DPoint(582.7600610351562 , 636.12), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 636.12), new DPoint(582.7600610351562 , 643.04), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 643.04), new DPoint(582.7600610351562 , 649.74), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 649.74), new DPoint(582.7600610351562 , 656.22), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 656.22), new DPoint(582.7600610351562 , 662.46), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 662.46), new DPoint(582.7600610351562 , 668.45), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 668.45), new DPoint(582.7600610351562 , 674.1800000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 674.1800000000001), new DPoint(582.7600610351562 , 679.66), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 679.66), new DPoint(582.7600610351562 , 684.87), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 684.87), new DPoint(582.7600610351562 , 689.8000000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 689.8000000000001), new DPoint(582.7600610351562 , 694.44), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 694.44), new DPoint(582.7600610351562 , 698.79), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 698.79), new DPoint(582.7600610351562 , 702.84), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 702.84), new DPoint(582.7600610351562 , 706.58), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 706.58), new DPoint(582.7600610351562 , 710), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 710), new DPoint(582.7600610351562 , 713.09), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 713.09), new DPoint(582.7600610351562 , 715.85), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 715.85), new DPoint(582.7600610351562 , 718.27), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 718.27), new DPoint(582.7600610351562 , 720.34), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 720.34), new DPoint(582.7600610351562 , 722.0500000000001), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 722.0500000000001), new DPoint(582.7600610351562 , 723.4), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 723.4), new DPoint(582.7600610351562 , 724.37), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 724.37), new DPoint(582.7600610351562 , 724.95), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 724.95), new DPoint(582.7600610351562 , 725.15), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7600610351562 , 725.15), new DPoint(582.7600610351562 , 790.78), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(824.7276403808594 , 800), new DPoint(1064.2576403808594 , 800), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(823.4976403808594 , 800), new DPoint(583.9876403808594 , 800), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(824.7276403808594 , 0), new DPoint(1064.2576403808594 , 0), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(823.4976403808594 , 0), new DPoint(583.9876403808594 , 0), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7476403808594 , 0), new DPoint(582.7476403808594 , 25.23), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7476403808594 , 25.23), new DPoint(582.7476403808594 , 774.69), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7476403808594 , 774.69), new DPoint(582.7476403808594 , 800), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1065.4876403808594 , 0), new DPoint(1065.4876403808594 , 25.23), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1065.4876403808594 , 25.23), new DPoint(1065.4876403808594 , 774.69), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1065.4876403808594 , 774.69), new DPoint(1065.4876403808594 , 800), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7500610351562 , 0), new DPoint(582.7500610351562 , 1), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(0 , 789.7760620117188), new DPoint(0 , 790.7760620117188), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(1065.4876403808596 , 0), new DPoint(1065.4876403808596 , 1), 2 , mode,0,-1));
        v.addElement(new VLine(new DPoint(582.7500610351562 , 799.0047607421875), new DPoint(582.7500610351562 , 800.0047607421875), 2 , mode,0,-1));
        return v;
    }
    /**
     * Builds a filter, loads the same geometry twice so one copy stays unfiltered for the blue
     * layer, checks that the EnvironmentObject can be set up, then runs the step chosen by mode
     * and shows the panel in a frame.
     */
    public static void main(String[] args) {
        DoubleCutFilterD pl = new DoubleCutFilterD(0.01, false);
        Vector test = pl.getTestData8();
        // getTestData8 builds new objects on each call, so filtering test leaves orig unchanged.
        Vector orig = pl.getTestData8();
        DispPanel disp = pl.getPanel(orig);
        JFrame f = new JFrame();
        String title = "DoubleCutFilter using VLines ";
        EnvironmentObject evo = new EnvironmentObject(null);
        // A positive result from init is treated as fatal: a message dialog is shown and the
        // program exits.
        if (evo.init() > 0){
            JFrame fr = new JFrame();
            fr.setVisible(true);
            String [] text = new String[1];
            String line1 = "Fatal Error, Grapholas Environment can not be created !";
            text[0] = line1;
            JOptionPane.showMessageDialog(fr,text);
            f.dispose();
            System.exit(0);
        }
        Vector fgaps = null;
        Vector result = null;
        final int FILTER=0, PREMOUNT=1, REALFILTER=2, LINETOOL=3;
        // mode is fixed here; changing it selects which filter chain runs below.
        int mode = LINETOOL;
        switch (mode) {
        case FILTER:
            // The gap-filtered lines are kept in fgaps and result stays null in this case.
            fgaps = pl.filterForGaps(test, 0.04);
            title = title + ", Filter gaps";
            disp.result = result;
            break;
        case PREMOUNT:
            // The premount result is shown in the gray layer through disp.fgaps.
            result = pl.doPremountAfterCut(test, 0.04);
            title = title + ", Premount Aftercut Test";
            disp.fgaps = result;
            break;
        case REALFILTER:
            // filterForGaps runs before filterLines, the same order doPremountAfterCut uses, here
            // with tolerance 0.05 and MOVE lines removed.
            fgaps = pl.filterForGaps(test, 0.05);
            result = pl.filterLines(fgaps, 0.05, true);
            title = title + ", Real Filter";
            disp.result = result;
            break;
        case LINETOOL:
            title = title + ", Line tools";
            // Reads a tool file through AcmToVD, filters the device's tool lines with a fresh
            // filter at tolerance 0.1 dropping MOVE lines, and stores the result back into the
            // device's tool.
            AcmToVD ac = new AcmToVD(evo);
            ac.init("D:\\","Sample_f.acm");
            VirtualPlotDevice plo = ac.convert(); 
            DoubleCutFilterD dcf = new DoubleCutFilterD(0.01, false);
            dcf.evo = evo;
            result = dcf.filterLines(plo.getTool(), 0.1, true);
            plo.tool = result;
            String fName = "Sample_newMethod.acm";
            // debugName is set before DebugAcm is created with evo.
            evo.debugName = fName;
            new DebugAcm(f,evo, "D:\\", false);
            System.out.println("acmName="+evo.acmName+" debugName="+evo.debugName+" xlOffset="+ evo.getXlOffset());
            break;
        default:
            break;
        }
        f.setTitle(title);
        // disp always shows orig in blue; in LINETOOL mode nothing is assigned to disp.fgaps or
        // disp.result.
        f.getContentPane().add(disp);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}

/*
 * Turns the patches of the current job into canvas pixels and paints them on a Swing panel. It
 * also orders and positions grouped patches around their group master, works out the job's
 * bounding box and its beam stripes, and shows an area-usage tooltip. calculateOneImage and
 * getPixels convert each Par's plate measures into pixel fields such as frames, image size, gaps,
 * repeats, rw and rh. drawOnePar, doCirc and drawImg later read those fields to paint one patch.
 * Paint calls share panel state: the offsets minx and miny, the vertical reference uao, rymax, and
 * the stagger values pyoff and pystag. So the pixel fields must be computed before drawing, and
 * drawOnePar must set pyoff and pystag before it calls doCirc. fillRect and drawImg flip y against
 * uao and wrap anything that crosses the top back in from the bottom of the patch height rh.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Gui.io.DoBeamSelection;
import com.dorviza.dfs.grapholas.Gui.io.LenImage;
import com.dorviza.dfs.grapholas.Gui.io.StartCheck;
import com.dorviza.dfs.grapholas.Gui.io.Stripe;
import com.dorviza.dfs.grapholas.Gui.io.UpdateInterface;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.ImageObject;
import com.dorviza.dfs.grapholas.Tools.MyJToolTip;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DispMethods extends JPanel {
    GuiMain gui;
    /**
     * rymax is the tallest patch height in pixels and rxmax the summed patch widths, both
     * refreshed by getPixels. minx and miny are the canvas offsets added to every painted x and y.
     * xRepMax and yRepMax keep the repeat counts from the last calculateOneImage call.
     */
    private int rymax, rxmax, minx, miny, xRepMax, yRepMax;
    /**
     * Canvas pixel of the plate's zero point, set through setOrigin. calculateOneImage
     * dereferences it for positioned patches, so it must be set before those calls.
     */
    private Point origin;
    Helper hlp;
    /**
     * Area covered by the last patch passed to calculateOneImage (length with stagger times x
     * length). It is 0 when that patch is not positioned.
     */
    private double used;
    /**
     * uao is the vertical reference from which fillRect and drawImg measure y downward. pyoff and
     * pystag are the current column's vertical offset and stagger in pixels, written by drawOnePar
     * and read by doCircNorm and doCircMirr.
     */
    public int uao, pyoff, pystag, nx, mnx, nny;
    int ny;

    /**
     * Unit label used in the area texts whenever the display unit is not "mm".
     */
    String sqinch = "sq in";

    int xrep = 1;

    /**
     * Only keeps the GUI reference; origin stays null and the numeric fields stay 0 until the
     * setters or getPixels fill them.
     */
    public DispMethods(GuiMain gui) {
        this.gui = gui;
    }

    public double getUsed() { return used; }

    public void setRymax(int v) { rymax = v; }

    public void setRxmax(int v) { rxmax = v; }

    public int getRymax() { return rymax; }

    public int getRxmax() { return rxmax; }

    public void setMinx(int v) { minx = v; }

    public int getMinx() { return minx; }

    public void setMiny(int v) { miny = v; }

    public int getMiny() { return miny; }

    public int getXRepMax() { return xRepMax; }

    public void setXRepMax(int v) { xRepMax = v; }

    public int getYRepMax() { return yRepMax; }

    public void setYRepMax(int v) { yRepMax = v; }

    public Point getOrigin() { return origin; }

    public void setOrigin(int v, int w) { origin = new Point(v, w); }

    /**
     * Puts every member of a master's group where the master's group placement says it belongs,
     * and copies the master's group geometry onto it. Members are the patched patches with the
     * master's base name and group number, so the master itself is included. Each member keeps its
     * offset from the master's resultGroup point, shifted by group_on_plate plus the master's left
     * and top result frames. The same jobO is returned after being changed in place.
     */
    public JobObject setMasterPosition(JobObject jobO, int no) {

        // A group of -1 turns off the group filter here, so every patched patch of this image is
        // collected first and narrowed to the group on the next line.
        Vector all = getAllPatchesOfOneImage(jobO.p, jobO.NumberOfImages, jobO.p[no].p_basename, -1);
        Vector g = getMembersOfGroup(jobO, all, jobO.p[no].group);

        // The master's positioned flag is copied to every member, so a group is placed or dropped
        // as a whole.
        boolean pos = jobO.p[no].gi.isPositioned();

        for (int i = 0; i < g.size(); i++) {
            int n = ((Integer) g.elementAt(i)).intValue();
            // Example: a member at x 120 with the master's resultGroup_x at 100 gives dx 20. With
            // group_on_plate_x 50 and a left result frame of 5, the member lands at x 75.
            double dx = jobO.p[n].getPatchXPosition() - jobO.p[no].resultGroup_x;
            // The y offset uses getYPatchpos, so a member that is not rotated is measured from the
            // other edge of base_h before it is compared with resultGroup_y.
            double dy = getYPatchpos(jobO.p[n]) - jobO.p[no].resultGroup_y;

            // frame index 3 = left, 2 = top
            jobO.p[n].gi.setPosition(
                    jobO.p[no].group_on_plate_x + jobO.p[no].gi.getResultFrame(3) + dx,
                    jobO.p[no].group_on_plate_y + jobO.p[no].gi.getResultFrame(2) + dy);

            jobO.p[n].gi.setPositioned(pos);
            jobO.addSetPos(n, pos);

            // These copies give every member the same group size, base size and group placement as
            // the master, so later code can read them from any member.
            jobO.p[n].group_width = jobO.p[no].group_width;
            jobO.p[n].group_height = jobO.p[no].group_height;
            jobO.p[n].base_w = jobO.p[no].base_w;
            jobO.p[n].base_h = jobO.p[no].base_h;
            jobO.p[n].group_x = jobO.p[no].group_x;
            jobO.p[n].group_y = jobO.p[no].group_y;
            jobO.p[n].group_on_plate_x = jobO.p[no].group_on_plate_x;
            jobO.p[n].group_on_plate_y = jobO.p[no].group_on_plate_y;
        }

        return jobO;
    }

    /**
     * Returns a patch's y position for group offsets. A patch that is not rotated has its y
     * mirrored inside base_h and its image height subtracted. Example: base_h 500, y 100, image
     * height 50 gives 350. A rotated patch keeps its y as is.
     */
    public static double getYPatchpos(Par p) {
        double y_st;

        if (!p.showRotated()) {
            y_st = (p.base_h - p.getPatchYPosition()) - p.gi.getImageHeight();
        } else {
            y_st = p.getPatchYPosition();
        }

        return y_st;
    }

    /**
     * Marks the master's whole group (patched patches with the same base name and group) as not
     * positioned, and records that for every member through addSetPos.
     */
    public void dropMasterOffPlate(JobObject jobO, int no) {
        Vector all = getAllPatchesOfOneImage(jobO.p, jobO.NumberOfImages, jobO.p[no].p_basename, -1);
        Vector g = getMembersOfGroup(jobO, all, jobO.p[no].group);

        for (int i = 0; i < g.size(); i++) {
            int n = ((Integer) g.elementAt(i)).intValue();
            jobO.p[n].gi.setPositioned(false);
            jobO.addSetPos(n, false);
        }
    }

    /**
     * Reorders patch indices so that each group follows its master. Ungrouped patches keep their
     * order, and a grouped patch pulls in its master followed by every not-yet-emitted patch with
     * the master's base name and the same group. The caller's array is used up in place, since
     * each copied entry is set to -1. Example: in [3,5,4] with 3 ungrouped, 5 a group-1 member and
     * 4 the group-1 master gives [3,4,5].
     */
    public static int[] correctOrdering(JobObject jobO, int[] in) {
        int[] res = new int[in.length];
        int index = 0;
        int n;
        int z = 0;
        for (int i = 0; i < in.length; i++) {
            n = in[i];

            if (n >= 0) {
                // A negative group means the patch belongs to no group, so it is copied straight
                // across.
                if (jobO.p[n].group < 0) {
                    res[index] = n;
                    in[i] = -1;
                    index++;
                } else {
                    int group = jobO.p[n].group;
                    int cluster = jobO.p[n].cluster;
                    // When the patch belongs to a cluster, the first master of that cluster is
                    // taken as the leader. Otherwise the master of the patch's own group is taken.
                    if (cluster >= 0) {
                        z = getFirstMastersOfACluster(jobO, in, cluster);
                    } else {
                        z = findIndexOfGroupMaster(jobO, in, group);
                    }
                    // If no master is found (z is -1), this grouped entry is not copied in this
                    // pass.
                    if (z >= 0) {
                        n = in[z];
                        // --------------------
                        // Set all patches of the combo of this image to order
                        // --------------------

                        String masterBase = jobO.p[n].p_basename;
                        if (n >= 0) {
                            res[index++] = n;
                            in[z] = -1;
                            // The scan restarts at i because every entry before i has already been
                            // copied and set to -1. Members must match the master's base name and
                            // the group of the patch that started this pass.
                            for (z = i; z < in.length; z++) {
                                n = in[z];

                                if (n >= 0) {
                                    if (masterBase.equals(jobO.p[n].p_basename)) {
                                        if (jobO.p[n].group == group) {
                                            res[index++] = n;
                                            in[z] = -1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Returns the position in in of the first master whose cluster matches, or -1. Entries already
     * used up (-1) are skipped, so a master already copied is not found again.
     */
    public static int getFirstMastersOfACluster(JobObject jobO, int[] in, int cluster) {
        int index = -1;
        int n;
        for (int i = 0; i < in.length; i++) {
            n = in[i];
            if (n == -1)
                continue;

            if (jobO.p[n].cluster == cluster) {
                if (jobO.p[n].gi.isMaster) {
                    return i;
                }
            }

        }

        return index;
    }

    /**
     * Returns the position in in of the first unused master with the given group number, or -1 if
     * there is none.
     */
    private static int findIndexOfGroupMaster(JobObject jobO, int[] in, int group) {
        int n;
        for (int i = 0; i < in.length; i++) {
            n = in[i];
            if (n >= 0) {
                if (jobO.p[n].group == group) {
                    if (jobO.p[n].gi.isMaster) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Keeps the indices from all whose patch has exactly this group number, in their original
     * order, as a new Vector of Integer.
     */
    public Vector getMembersOfGroup(JobObject jobO, Vector all, int group) {
        Vector v = new Vector();
        int n;

        for (int i = 0; i < all.size(); i++) {
            n = ((Integer) all.elementAt(i)).intValue();

            if (jobO.p[n].group == group) {
                v.addElement(new Integer(n));
            }
        }
        return v;
    }

    /**
     * Scans the first max patches and collects the indices of patched ones whose base name matches
     * without regard to case. A negative group accepts every group; otherwise only that group
     * number matches.
     */
    public static Vector getAllPatchesOfOneImage(Par[] p, int max, String name, int group) {
        Vector v = new Vector();
        for (int z = 0; z < max; z++) {
            if (p[z].isPatched) {
                if (name.equalsIgnoreCase(p[z].p_basename)) {
                    // Because && binds tighter than ||, this reads as "group < 0, or the patch's
                    // group equals group".
                    if (group < 0 || (group >= 0) && p[z].group == group) {
                        v.addElement(new Integer(z));
                    }
                }
            }
        }

        return v;
    }

    /**
     * Converts one patch's plate measures into canvas pixels through scaleToCanvas and stores them
     * on the same Par, which is returned. The values are stagger, offset, label length, frames,
     * crop, registration mark width, image size, gaps, repeat lengths and total size. Masters use
     * result frames and also get group sizes gw and gh. Positioned patches also get canvas
     * positions relative to origin and set used.
     */
    public Par calculateOneImage(Par p, double across, double circf, double plateHeight, int fs) {

        // Reset first so that a patch that is not positioned leaves used at 0.
        used = 0;
        // *************** Stagger
        p.stagy = scaleToCanvas(p.gi.getUsedStagger());
        p.stagx = scaleToCanvas(p.gi.yDrop);
        // The offset is folded into one plate height. Example: offset 1250 with plateHeight 500
        // gives 250. A negative offset stays negative under Java's %.
        double otmp = p.gi.offset % plateHeight;
        p.yoff = scaleToCanvas(otmp);
        // The label length is worked out once, only when it is not yet known and there is label
        // text, and is then kept on the Par.
        if (p.strlength <= 0 && p.getLabelText() != null) {
            p.strlength = gui.rol.flPanel.lpm.setLabelStrLength(p, gui.evo.getMergeFont(), gui.evo.mergeFontIndex, fs);
        }
        p.lablength = scaleToCanvas(p.strlength);

        // Stored in fields so the caller can read the repeat counts for this patch through the
        // getters.
        xRepMax = p.gi.getXRepeats(across);
        // Both lengths are kept: without stagger and with stagger. The branches below pick which
        // one feeds y_imgw_Gaps and pure_ywithGaps.
        double withoutStagger = p.gi.getYLength(0, false, 0.0, false);
        double withStagger = p.gi.getYLength(0, false, 0.0, true);
        yRepMax = p.gi.getYRepeats(circf);


        // frame indices: 3 = left, 1 = right, 2 = top, 0 = bottom
        if (p.gi.isMaster) {
            p.fgxa = scaleToCanvas(p.gi.getResultFrame(3));
            p.fgxe = scaleToCanvas(p.gi.getResultFrame(1));
            p.fgya = scaleToCanvas(p.gi.getResultFrame(2));
            p.fgye = scaleToCanvas(p.gi.getResultFrame(0));
        } else {
            p.fgxa = scaleToCanvas(p.gi.getFrame(3));
            p.fgxe = scaleToCanvas(p.gi.getFrame(1));
            p.fgya = scaleToCanvas(p.gi.getFrame(2));
            p.fgye = scaleToCanvas(p.gi.getFrame(0));
            // Only non-masters get fglr and fgtb, which combine the KBLR or KBTB value with the
            // final frame.
            p.fglr = scaleToCanvas(p.gi.getKBLR() + p.gi.getFinalFrame());
            p.fgtb = scaleToCanvas(p.gi.getKBTB() + p.gi.getFinalFrame());
        }

        p.ysta = scaleToCanvas(p.gi.getPosition().getY());
        // crp becomes the smallest of the four frames, starting from a cap of 100000. Example:
        // frames 5, 3, 8 and 2 give 2. A negative result is raised to 0 after scaling.
        double crp = 100000, tp;
        tp = p.gi.getFrame(3);
        if (tp < crp) crp = tp;
        tp = p.gi.getFrame(1);
        if (tp < crp) crp = tp;
        tp = p.gi.getFrame(2);
        if (tp < crp) crp = tp;
        tp = p.gi.getFrame(0);
        if (tp < crp) crp = tp;

        p.crop = scaleToCanvas(crp);
        if (p.crop < 0) p.crop = 0;

        // Only the left mark of the first registration pair is looked at. Its pixel width plus 2
        // becomes regm, and only for patched patches or sepType 2.
        if (p.regp != null && p.regp.size() > 0) {
            RegPair rp = (RegPair) p.regp.elementAt(0);
            RegisterMark trm = rp.getLeft();
            if ((p.isPatched || (p.sepType == 2)) & (trm != null)) {
                p.regm = scaleToCanvas(trm.getXSize()) + 2;
            }
        }

        // Clamped to at least 3 pixels so even a tiny image stays visible on the canvas.
        p.imy = scaleToCanvas(p.gi.getClipHeight());
        if (p.imy < 3) p.imy = 3;

        withStagger = p.gi.getYLength(0, false, 0.0, true);
        // There are three cases. In the first, a single Y repeat that is not seamless and has no
        // plate stagger makes the y area exactly one image. In the second, a single repeat with
        // plate stagger takes its length from getYLength without the vertical frame. In the third,
        // several repeats or seamless mode add a y gap to each repeat.
        if (p.gi.getYRep() == 1 && p.gi.ymode1 != Par.SEAMLESS &&
                !p.gi.getPlateStagger()) {
            p.y_imgw_Gaps = p.imy;
            p.pure_ywithGaps = p.y_imgw_Gaps;
            p.oney = p.imy;
            p.gapy = 0;
        } else if (p.gi.getYRep() == 1 && p.gi.ymode1 != Par.SEAMLESS) {
            p.gapy = 0;
            p.oney = p.imy;
            p.y_imgw_Gaps = scaleToCanvas(withoutStagger - p.gi.getVerticalFrame());
            p.pure_ywithGaps = scaleToCanvas(withStagger - p.gi.getVerticalFrame());

        } else if (p.gi.getYRep() > 1 || p.gi.ymode1 == Par.SEAMLESS) {
            p.gapy = scaleToCanvas(p.gi.getYGap());
            // A configured gap of zero or less means no gap, so gapy is forced to 0 rather than a
            // rounded negative value.
            if (p.gi.getYGap() <= 0) p.gapy = 0;
            p.oney = p.imy + p.gapy;
            p.y_imgw_Gaps = scaleToCanvas(withStagger - p.gi.getVerticalFrame());
            p.pure_ywithGaps = scaleToCanvas(withoutStagger - p.gi.getVerticalFrame());
        }

        // The bottom frame is recomputed as whatever remains of the total staggered length after
        // the image area and the top frame. Example: 200 px total, 180 px area and 8 px top frame
        // give 12. Negative results are clamped to 0.
        p.fgye = scaleToCanvas(withStagger) - p.y_imgw_Gaps - p.fgya;
        if (p.fgye < 0) p.fgye = 0;

        p.imx = scaleToCanvas(p.gi.getClipWidth());
        if (p.imx < 3) p.imx = 3;

        // Same scheme for x: one repeat is exactly one image wide, and more repeats add gapx and
        // take the area width from getXLength minus the horizontal frame.
        if (p.gi.getXRep() == 1) {
            p.x_imgw_Gaps = p.imx;
            p.onex = p.imx;
            p.gapx = 0;
        } else if (p.gi.getXRep() > 1) {
            p.gapx = scaleToCanvas(p.gi.getXGap());
            if (p.gi.getXGap() <= 0) p.gapx = 0;
            p.onex = p.imx + p.gapx;
            p.x_imgw_Gaps = scaleToCanvas(p.gi.getXLength() - p.gi.getHorizontalFrame());
        }

        // The right frame is likewise the remainder of the full x length after the image area and
        // the left frame. Unlike fgye it is not clamped.
        p.fgxe = scaleToCanvas(p.gi.getXLength()) - p.x_imgw_Gaps - p.fgxa;

        // Total pixel size of the patch, with frames included.
        p.rw = p.fgxe + p.fgxa + p.x_imgw_Gaps;
        p.rh = p.fgye + p.fgya + p.y_imgw_Gaps;

        // For a master, rw and rh cover only the image area, and the whole group's size goes into
        // gw and gh.
        if (p.gi.isMaster) {
            p.rw = p.x_imgw_Gaps;
            p.rh = p.y_imgw_Gaps;
            p.gw = scaleToCanvas(p.getResultingTotalGroupWidth());
            p.gh = scaleToCanvas(p.getResultingTotalGroupHeight());
        }

        // --------------------
        // Scale ImagePosition
        // --------------------
        if (p.gi.isPositioned()) {
            // --------------------
            // Scale Groupposition
            // --------------------
            if (p.gi.isMaster) {
                // Plate y is subtracted from origin.y because canvas y grows downward.
                p.xgroup_pos = origin.x + scaleToCanvas(p.group_on_plate_x);
                p.ygroup_pos = origin.y - scaleToCanvas(p.group_on_plate_y);
            }

            Point2DD pos = new Point2DD(p.gi.getPosition().getX(), p.gi.getPosition().getY());

            p.ximg_pos = origin.x + scaleToCanvas(pos.getX());
            p.yimg_pos = origin.y - scaleToCanvas(pos.getY());

            // Enables gui.mi1_12 whenever a positioned patch is processed.
            gui.mi1_12.setEnabled(true);
        }

        LabelObject lo = p.getLabelObject();
        if (lo != null) {
            if (lo.getRenderedTextBox() != null) {
                Box2D<Double> renderedTextBox = lo.getRenderedTextBox();
                // The label's rendered text box is scaled field by field into an integer pixel
                // box.
                p.labelBox = new Box2D<Integer>(scaleToCanvas(renderedTextBox.getX()), scaleToCanvas(renderedTextBox.getY()), scaleToCanvas(renderedTextBox.getWidth()), scaleToCanvas(renderedTextBox.getHeight()));

            }
        }

        // Example: a staggered length of 300 and an x length of 200 give used 60000 in squared
        // plate units.
        if (p.gi.isPositioned()) used = withStagger * p.gi.getXLength();

        return p;
    }

    /**
     * Multiplies by the current view scale and rounds half up for positive values. Example: 12.3
     * at scale 2 is 24.6, which gives 25. Negative values are truncated toward zero after the
     * +0.5, so -1.2 gives 0.
     */
    public int scaleToCanvas(double x) {
        return (int) (x * gui.evo.getScale() + 0.5);

    }

    /**
     * Returns the largest max-x and max-y of the job's gross bounds (Kong reserve included), or
     * (0,0) when there are no images or none is positioned. Every pass of the loop calls
     * findJobBounds with the same arguments, so all passes see the same box.
     */
    public static Point2DD findPartialPlateSize(JobObject jobO, EnvironmentObject evo) {
        double posx = 0.0;
        double posy = 0.0;
        double x, y;

        for (int n = 0; n < jobO.NumberOfImages; n++) {
            Box2DD[] box = findJobBounds(jobO, evo, false);
            if (box != null && box[0] != null) {
                x = box[0].getMaxX();
                y = box[0].getMaxY();
                if (x > posx)
                    posx = x;
                if (y > posy)
                    posy = y;
            }
        }

        return new Point2DD(posx, posy);
    }

    /**
     * Returns two boxes, or null when no patch is positioned. r[0] encloses every positioned
     * master group and every positioned ungrouped patch. r[1] carries the KBTB or KBLR value of
     * the patches that set the extremes. Masters count with their whole group box and ungrouped
     * patches with their outer bounds. With netto false and Kong active, a reserve square and an
     * extra reserve length are added.
     */
    public static Box2DType[] findJobBounds(JobObject jobO, EnvironmentObject evo, boolean netto) {
        boolean kong_active = evo.def.getKongActive();
        double xlen = 0.0, ylen, tmp;
        // Starting minimums of 100000 work as long as real coordinates stay below that value.
        double xmin = 100000, ymin = 100000;
        ylen = tmp = 0;
        Box2DType fr = new Box2DType(0.0, 0.0, 0.0, 0.0);
        Box2DType b;
        int anz_pos = 0;
        Vector<Box2DType> allImgs = new Vector<Box2DType>();

        for (int n = 0; n < jobO.NumberOfImages; n++) {
            if (jobO.p[n].gi.isPositioned() &&
                    jobO.p[n].gi.isMaster | jobO.p[n].group < 0) {
                if (jobO.p[n].gi.isMaster) {
                    b = new Box2DType(jobO.p[n].group_on_plate_x, jobO.p[n].group_on_plate_y, jobO.p[n].getTotalGroupWidth(), jobO.p[n].getTotalGroupHeight());
                } else {
                    Box2DD a = jobO.p[n].gi.getOuterBounds(jobO.knifeType, kong_active, true);
                    b = new Box2DType(a.getX(), a.getY(), a.getWidth(), a.getHeight());
                }
                b.setImageIndex(n);
                allImgs.addElement(b);
                anz_pos++;
            }
        }

        if (evo.def.getKongActive() && !netto) {
            // Reserve square of side left_reserve at the plate origin given by getPlate_fgaa and
            // plate_fgac. It widens the bounds but does not count as a positioned patch for the
            // null check.
            Box2DType left = new Box2DType(jobO.getPlate_fgaa(), jobO.plate_fgac, evo.def.getLeft_reserve(), evo.def.getLeft_reserve());
            allImgs.addElement(left);
        }

        for (int i = 0; i < allImgs.size(); i++) {
            b = allImgs.elementAt(i);
            int n = b.getImageIndex();

            // The slots of fr are reused: width holds the KBTB of the patch with the largest
            // max-y, and height the KBTB of the one with the smallest y. Y holds the KBLR of the
            // patch with the largest max-x, and X the KBLR of the one with the smallest x.
            tmp = b.getMaxY();
            if (ylen < tmp) {
                ylen = tmp;
                fr.setWidth(jobO.p[n].gi.getKBTB());
            }

            if (b.getY() < ymin) {
                ymin = b.getY();
                fr.setHeight(jobO.p[n].gi.getKBTB());
            }

            tmp = b.getMaxX();
            if (xlen < tmp) {
                xlen = tmp;
                fr.setY(jobO.p[n].gi.getKBLR());
            }

            if (b.getX() < xmin) {
                xmin = b.getX();
                fr.setX(jobO.p[n].gi.getKBLR());
            }


        }

        // With Kong active and gross bounds, when both sides are used and images may not go into
        // the second bar, the reserve is added once more. It goes to x when alignment is vertical
        // and to y otherwise.
        if (evo.def.getKongActive() & !netto) {
            if (evo.def.getVertical_Alignment() && evo.def.bothSides == true) {
                if (!evo.def.allowToImageinSecondBar) {
                    xlen += evo.def.getLeft_reserve();
                }
            } else if (!evo.def.getVertical_Alignment() && evo.def.bothSides == true) {
                if (!evo.def.allowToImageinSecondBar) ylen += evo.def.getLeft_reserve();
            }
        }

        if (anz_pos > 0) {
            Box2DType[] r = new Box2DType[2];
            // Width and height run from the smallest start to the largest end, not from zero.
            r[0] = new Box2DType(xmin, ymin, (xlen - xmin), (ylen - ymin));
            r[1] = fr;

            return r;
        } else {
            return null;
        }
    }

    /**
     * Lowest horizontal resolution among the stripe's images. An empty stripe returns the starting
     * value 1000.
     */
    public double getStripeResolution(Stripe stripe, JobObject jobO) {
        double res = 1000;
        ImageObject io;
        for (int i = 0; i < stripe.size(); i++) {
            io = (ImageObject) stripe.elementAt(i);
            if (jobO.p[io.no].getHorRes() < res) {
                res = jobO.p[io.no].getHorRes();
            }
        }

        return res;
    }

    /**
     * Horizontal extent of a stripe: smallest image x to largest image max-x. The Y slot gets xmax
     * here, and createBackgroudInfo overwrites it with the beam number. An empty stripe gives a
     * width of -2e6.
     */
    public Box2DD getStripeBounds(Stripe stripe) {
        double xmin = 1e6;
        double xmax = -1e6;

        ImageObject io;
        for (int i = 0; i < stripe.size(); i++) {
            io = (ImageObject) stripe.elementAt(i);
            if (io.bounds.getX() < xmin) {
                xmin = io.bounds.getX();
            }

            if (io.bounds.getMaxX() > xmax) {
                xmax = io.bounds.getMaxX();
            }
        }

        return new Box2DD(xmin, xmax, xmax - xmin, 0.0);
    }

    /**
     * Paints the job's gross bounding box and, when batch mode is possible, one shaded band per
     * stripe with its beam number. It then shows a two-row tooltip at the mouse position comparing
     * used area with the bounding box and with the whole plate. Returns the box's width and
     * height, or null when nothing is positioned.
     */
    public Point2DD createBackgroudInfo(EnvironmentObject evo, UpdateInterface ui, MouseEvent e, JobObject jobO, Graphics gra) {
        gui.dp.getCdiPixels(jobO);

        // --------------------------------
        // Find Jobbounds
        // --------------------------------
        Box2DD[] boundsr = DispMethods.findJobBounds(jobO, evo, false);
        if (boundsr == null) return null;

        Box2DD bounds = boundsr[0];

        CombineImages ci = new CombineImages(evo, ui);

        Box2DD[] b = null;
        double[] resolution=null;
        int[] mode = gui.getSendWay(false, jobO, true, false);

        Stripe[] stripes = null;
        // Stripes, their bounds and their resolutions are only worked out when CombineImages
        // reports that batch mode can be used. Otherwise b stays null and no stripes are painted.
        if (ci.canDoBatchMode(jobO, evo.quality, mode, -1)) {
            // --------------------------------
            // Get Bounds of the Images dragged
            // on the platefield
            // --------------------------------
            ImageObject[] noPos = DoBeamSelection.getAllBounds(evo, evo.OptikCode, jobO, evo.quality);

            stripes = ci.findStripes(noPos, jobO);

            StartCheck.checkResolution(jobO,stripes,evo);

            // b[n] holds each stripe's x range, and its Y slot carries the stripe's beam number
            // for showStripes.
            b = new Box2DD[stripes.length];
            resolution = new double[stripes.length];
            double xpos = -1.0;
            double xend = xpos;
            for (int n = 0; n < stripes.length; n++) {
                b[n] = getStripeBounds(stripes[n]);
                resolution[n] = getStripeResolution(stripes[n],jobO);
                b[n].setY((double) stripes[n].adv_beam);
                if (xpos < 0) {
                    xpos = b[n].getX();
                    xend = b[n].getMaxX();
                } else {
                    xpos = xend;
                    xend = b[n].getMaxX();
                }

                Vector lpi = null;
                boolean singleForm = false;
                double xres = 1e6;
                // Collects the stripe's lowest resolution, its LPI list and its image indices as
                // input for beam selection. singleForm is true only for a stripe with exactly one
                // image that is a test form.
                int img[] = new int [stripes[n].size()];
                for (int i = 0; i < stripes[n].size(); i++) {
                    ImageObject io = (ImageObject) stripes[n].elementAt(i);
                    if (jobO.p[io.no].getHorRes() < xres) {
                        xres = jobO.p[io.no].getHorRes();
                    }
                    singleForm = stripes[n].size() == 1 && jobO.p[io.no].isTestform;
                    lpi = DoBeamSelection.getLPIForOneImage(jobO.p[io.no], lpi);
                    img[i]=io.no;
                }

                // When beam selection is on, the beam is picked from the image indices unless
                // ABS_inheritInfo is set. In that case the older selection from the LPI list,
                // optics code, lowest resolution and single-form flag is used. The chosen beam set
                // is handed to the CombineImages object.
                if (evo.doBeamSelection(false)) {
                    DoBeamSelection dbs = new DoBeamSelection(evo, gui);
                    if (!evo.dProp.ABS_inheritInfo) {
                        stripes[n].adv_beam = dbs.selectUsedAdvBeam(jobO, img, 0, -1);
                    } else {
                        stripes[n].adv_beam = dbs.selectUsedAdvBeamOld(lpi, evo.OptikCode, xres, null, singleForm);
                    }
                    ci.bs=dbs.getBeamSet();
                }
                // Written again after selection so the box carries the final beam, not the value
                // read before selection.
                b[n].setY((double) stripes[n].adv_beam);


            }
        }

        if (bounds != null) {
            showBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), gra, false);
            if (b != null && b.length > 0){
                showStripes(evo, b, bounds, gra,evo.dProp.ABS_ShowStripeInfo,resolution,stripes);
            }

            double[] mar = jobO.getUsedAreas(evo.def.getKongActive());
            double used = mar[0];
            double total = mar[1];

            // Bounds are in millimetres, so dividing mm² by 1e6 gives m². Example: 500 × 400 mm
            // gives 0.2 sqm.
            double reqPlateSize = bounds.getWidth() * bounds.getHeight() / 1e6;
            // The Helper is created on first use and reused on later calls.
            if (hlp == null) {
                hlp = new Helper(gui, gui.evo.glf, 0, true);
            }

            hlp.setDelay(0);
            // MouseEvent is a ComponentEvent, so this cast holds; the source component is then
            // used as a JComponent for the tooltip.
            ComponentEvent co = (ComponentEvent) e;
            Component comp = co.getComponent();

            MyJToolTip mytt = new MyJToolTip(gui, evo.screenSize, (JComponent) comp, "Tooltip", evo.def.aHelp);

            double dx = Converter.mmToUnit(bounds.getWidth(), evo.def.unit);
            double dy = Converter.mmToUnit(bounds.getHeight(), evo.def.unit);
            double px = Converter.mmToUnit(jobO.getPlateWidth(), evo.def.unit);
            double py = Converter.mmToUnit(jobO.getPlateHeight(), evo.def.unit);

            String wast = gui.evo.blang.getText(815);
            String usd = gui.evo.blang.getText(816);
            String tot = gui.evo.blang.getText(646);
            // The final character of the "total" and "waste" texts is dropped before they are used
            // as column headers.
            tot = tot.substring(0, tot.length() - 1);
            wast = wast.substring(0, wast.length() - 1);

            // Used area as a percentage of the plate, and, below, as a percentage of the bounding
            // box. Waste is the rest up to 100 in each case.
            double usedPerPlate = jobO.getAreaInPercent(used);
            double wastePerPlate = 100 - usedPerPlate;

            double usedReqiredPlate = jobO.getAreaInPercent(used, reqPlateSize);
            double wasteReqiredPlate = 100 - usedReqiredPlate;

            boolean mm = gui.evo.def.unit.equalsIgnoreCase("mm");
            String aunit = (mm) ? "sqm" : sqinch;

            String colName[] = new String[7];
            colName[0] = "";
            colName[1] = gui.evo.blang.getText(139) + " [" + evo.def.unit + "] ";
            colName[2] = gui.evo.blang.getText(138) + " [" + evo.def.unit + "] ";
            colName[3] = usd + " [%] ";
            colName[4] = wast + " [%] ";
            colName[5] = tot + " [" + aunit + "] ";
            colName[6] = wast + " [" + aunit + "] ";

            // Row 0 compares used area with the bounding box and row 1 with the plate's total
            // area. res is reused for each row.
            String res[] = getTUsedInfo(used, reqPlateSize);

            String rowData[][] = new String[2][7];
            rowData[0][0] = evo.blang.getText(448);
            rowData[0][1] = evo.formatValue(dx);
            rowData[0][2] = evo.formatValue(dy);
            rowData[0][3] = Converter.formatDouble(usedReqiredPlate, 5, 1);
            rowData[0][4] = Converter.formatDouble(wasteReqiredPlate, 5, 1);
            rowData[0][5] = res[0];
            rowData[0][6] = res[1];

            rowData[1][0] = gui.evo.blang.getText(835);
            rowData[1][1] = evo.formatValue(px);
            rowData[1][2] = evo.formatValue(py);
            rowData[1][3] = Converter.formatDouble(usedPerPlate, 5, 1);
            rowData[1][4] = Converter.formatDouble(wastePerPlate, 5, 1);
            res = getTUsedInfo(used, total);
            rowData[1][5] = res[0];
            rowData[1][6] = res[1];

            mytt.setInfo(colName, rowData, 2);
            mytt.showTip(e, true);
        }

        return new Point2DD(bounds.getWidth(), bounds.getHeight());
    }


    /**
     * Returns {total, total - used} formatted. In "mm" mode the values are shown as square metres;
     * otherwise they are converted to square inches. Example: total 0.2 sqm is 200000 mm², which
     * is about 310.0 sq in.
     */
    private String[] getTUsedInfo(double used, double total) {
        String res[] = new String[2];
        boolean mm = gui.evo.def.unit.equalsIgnoreCase("mm");

        if (mm) {

            res[0] = Converter.formatDouble(total);
            res[1] = Converter.formatDouble(total - used);
        } else {
            res[0] = Converter.formatDouble(getSQInchSQM(total));
            res[1] = Converter.formatDouble(getSQInchSQM(total - used));
        }

        return res;
    }

    /**
     * Builds the same total and waste figures as one labelled text, with "sqm" or the square-inch
     * label depending on the unit.
     */
    private String getUsedInfo(double used, double total) {
        String res = "";

        boolean mm = gui.evo.def.unit.equalsIgnoreCase("mm");

        if (mm) {
            res += gui.evo.blang.getText(646) + "" +
                    Converter.formatDouble(total) + " sqm, ";
            res +=
                    gui.evo.blang.getText(815) + "" +
                            Converter.formatDouble(total - used) + " sqm";
        } else {
            res += gui.evo.blang.getText(646) + "" +
                    Converter.formatDouble(getSQInchSQM(total)) + " " + sqinch + ", ";
            res +=
                    gui.evo.blang.getText(815) + "" +
                            Converter.formatDouble(getSQInchSQM(total - used)) + " " + sqinch;

        }
        return res;

    }

    /**
     * Square metres to mm² (× 1e6), then to square inches, since one square inch is 645.16 mm².
     */
    private double getSQInchSQM(double sqm) {
        return getSQInchMM(sqm * 1000000);
    }

    private double getSQInchSQCM(double sqcm) {
        return getSQInchMM(sqcm * 100);
    }

    private double getSQInchMM(double sqmm) {
        return sqmm / 645.16;
    }

    /**
     * Shades each stripe over the full height of the job bounds. Neighbouring stripes alternate
     * between a pale and a strong tone, red when the beam is below the default beam or resolutions
     * are mixed, green otherwise. A beam of 0 or less is drawn more opaque in red. With
     * showBeaminfo, "Beam", the beam number and, for mixed resolution, a warning text are stacked
     * at the stripe's centre. Full opacity is restored at the end.
     */
    private void showStripes(EnvironmentObject evo, Box2DD[] b, Box2DD bounds, Graphics gra, boolean showBeaminfo,double[] resolution, Stripe[] stripes) {
        Graphics2D g = (Graphics2D) gra;
        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);

        int y = scaleToCanvas(bounds.getY());
        int h = scaleToCanvas(bounds.getHeight());

        Color c1 = new Color(255, 150, 150);
        Color c2 = new Color(150, 255, 150);


        // Canvas y grows downward, so the band's top is rymax minus bottom and height. Example:
        // rymax 600, y 50, h 200 gives 350.
        int y_min = rymax - y - h;
        boolean flg = true;

        String txt="Beam";
        FontMetrics f = g.getFontMetrics(getFont());
        int th = f.getHeight() + 2;
        int tw = f.stringWidth(txt) + 6;
        // The default beam starts at singeTabBeam and is replaced by the productivity beam for a
        // stripe's resolution whenever that is positive. The replacement carries over to later
        // stripes whose lookup gives 0 or less.
        int defaultBeam = evo.singeTabBeam;
        int pbeam;
        for (int n = 0; n < b.length; n++) {

            pbeam = evo.getProductivityBeam(resolution[n]);
            if (pbeam>0) defaultBeam = pbeam;
            // The beam number travels in the box's Y slot, set by createBackgroudInfo.
            String txt2 = new Integer(b[n].getY().intValue()).toString();
            int tw1 = f.stringWidth(txt2) + 2;

            if (b[n].getY() > 0.0) {
                ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
                g.setComposite(ac);
                if (b[n].getY() < defaultBeam || stripes[n].mixedRes) {
                    g.setColor((flg) ? c1 : Color.red);
                } else {
                    g.setColor((flg) ? c2 : Color.green);
                }

            } else {
                ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
                g.setComposite(ac);
                g.setColor(Color.red);
            }


            // -----------------------------
            // Convert Box2D to int
            // -----------------------------
            Box2D<Integer> ib = new Box2D<Integer>(minx + scaleToCanvas(b[n].getX()), miny + y_min, scaleToCanvas(b[n].getWidth()), h);

            // -----------------------------
            // Fill area of stripe
            // -----------------------------
            g.fillRect(ib.getX(), ib.getY(), ib.getWidth(), ib.getHeight());


            if (showBeaminfo) {
                int ycenter = ib.getY() + ib.getHeight() / 2;

                // ---------------------------------
                // Now draw the 'beam' - text
                // ---------------------------------
                Box2D<Integer> ib1 = new Box2D<Integer>(ib.getX() + ib.getWidth() / 2 - tw / 2, ycenter - th, tw, th);
                Box2D<Integer> ib2 = new Box2D<Integer>(ib.getX() + ib.getWidth() / 2 - tw1 / 2, ycenter, tw1, th);
                String txt3 = evo.blang.getText(1050);
                int tw3 = f.stringWidth(txt3) + 2;
                Box2D<Integer> ib3 = new Box2D<Integer>(ib.getX() + ib.getWidth() / 2 - tw3 / 2, ycenter + th, tw3, th);

                ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
                g.setComposite(ac);
                g.setColor(Color.lightGray);

                g.fillRect(ib1.getX(), ib1.getY(), ib1.getWidth(), ib1.getHeight());
                g.fillRect(ib2.getX(), ib2.getY(), ib2.getWidth(), ib2.getHeight());
                if (stripes[n].mixedRes)
                    g.fillRect(ib3.getX(), ib3.getY(), ib3.getWidth(), ib3.getHeight());

                g.setColor(Color.blue);
                g.drawString(txt, ib1.getX() + ib1.getWidth() / 2 - tw / 2, ib1.getY() + th - 3);
                g.drawString(txt2, ib2.getX() + ib2.getWidth() / 2 - tw1 / 2, ib2.getY() + th - 3);
                if (stripes[n].mixedRes) {
                    g.setColor(Color.red);
                    g.drawString(txt3, ib3.getX() + ib3.getWidth() / 2 - tw3 / 2, ib3.getY() + th - 3);
                }
            }
            // Toggled after every stripe so that neighbours use different tones.
            flg = !flg;
        }

        // Restores full opacity so later drawing on the same Graphics is not left translucent.
        ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
        g.setComposite(ac);
    }

    public void showBounds(double xs, double ys, double w, double h, Graphics gra, boolean mirr) {

        int x_min = scaleToCanvas(xs);
        int y_min = scaleToCanvas(ys);
        int height = scaleToCanvas(h);
        int width = scaleToCanvas(w);
        int cell = 30;

        // Flips the rectangle so its plate bottom edge maps to the lower canvas edge.
        y_min = rymax - y_min - height;

        gra.setColor(Color.blue);
        int end_x = 0;
        int end_y = 0;
        int start_y = 0;
        int start_x = 0;
        int off_x = minx + x_min;
        int off_y = miny + y_min;

        // diagonal hatching lines, stored as (start_x, start_y, end_x, end_y)
        Vector<Box2D<Integer>> lines = new Vector<Box2D<Integer>>();
        // Each line runs from the top or right edge to the left or bottom edge. Example: width 60,
        // height 40 gives (30,0)-(0,30), (60,0)-(20,40) and (60,30)-(50,40). The degenerate point
        // at m 0 is skipped.
        for (int m = 0; m <= width + height; m += cell) {
            if (m <= width) {
                start_y = 0;
                start_x = m;
            } else {
                start_x = width;
                start_y = m - width;
            }
            end_x = m - height;

            if (end_x < 0) end_x = 0;

            end_y = m;
            if (end_y > height) end_y = height;

            if (!(start_x == end_x && start_y == end_y)) {
                lines.addElement(new Box2D<Integer>(start_x, start_y, end_x, end_y));
            }
        }

        Box2D<Integer> ib;
        for (int n = 0; n < lines.size(); n++) {
            ib = lines.elementAt(n);

            if (mirr) {
                // Mirroring maps both end x values to width - x, flipping the hatch direction.
                ib.setX(width - ib.getX());
                ib.setWidth(width - ib.getWidth());
            }

            gra.drawLine(off_x + ib.getX(), off_y + ib.getY(), off_x + ib.getWidth(), off_y + ib.getHeight());
        }

        // --------------------------------
        // Now draw the surronding rectangle
        // --------------------------------

        gra.draw3DRect(minx + x_min, miny + y_min, width, height, true);


    }


    public java.awt.Image getClippedImg(java.awt.Image i, int cx, int cy, int wx, int wy) {
        Image oi = createImage(wx, wy);

        // Crops the region (cx, cy, wx, wy) out of the source image through CropImageFilter and
        // returns the new image.
        oi = createImage(new FilteredImageSource(i.getSource(), new CropImageFilter(cx, cy, wx, wy)));
        return oi;
    }

    /**
     * Builds the display image for patch no from the current job at the current view scale and
     * view mode, through LenImage.
     */
    public Image getUsedImage(java.awt.Image i, int no) {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        return new LenImage(gui, gui.evo, null, 0.0, null, 0, 1, false).getUsedImage(gui, jobO.p[no], gui.evo.getScale(), gui.evo.def.getViewMode(jobO.p[no]));
    }

    /**
     * Returns the lens image stored on patch no of the current job.
     */
    public Image getImage(int no) {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        return jobO.p[no].getLenImage();
    }

    /**
     * Fills a rectangle measured downward from uao, within patch no's height. If it crosses the
     * top, it is split: the part above goes at the top and the rest wraps to the bottom of the rh
     * - 1 tall area. Example: uao 100, y 90, ho 30 gives y 10 and neg -20, so 10 px are filled at
     * the top and 20 px at max - 20.
     */
    public void fillRect(Graphics g, Color c, int x, int y, int br, int ho, int no) {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        int max = jobO.p[no].rh - 1;
        g.setColor(c);

        y = uao - y;

        // Only one wrap is added, so y must lie within one patch height of uao.
        if (y < 0) y += max;

        // wrap around the circumference when the rectangle crosses the top
        int neg = y - ho;
        if (neg < 0) {
            g.fillRect(x + getMinx(), getMiny(), br, y);
            neg *= -1;
            g.fillRect(x + getMinx(), max + getMiny() - neg, br, neg);
        } else {
            g.fillRect(x + getMinx(), (y - ho) + getMiny(), br, ho);
        }
    }

    /**
     * Recomputes every patch's pixel geometry for the side-by-side strip view. This covers
     * engraved size, frames, start and end regions, image size, repeat pitch, gaps and totals rw
     * and rh. At the end rymax is the tallest patch and rxmax the sum of all widths. Both are
     * reset to 0 first, so repeated calls do not add up.
     */
    public void getPixels() {
        int fgaps, fgapsx;

        setRxmax(0);
        setRymax(0);
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();

        for (int no = 0; no < jobO.NumberOfImages; no++) {

            // Engraved height is the span from the y position to yStop. yend below is what remains
            // of the circumference after yStop.
            jobO.p[no].engr_h = jobO.p[no].getYStop() - jobO.p[no].gi.getPosition().getY();
            jobO.p[no].engr_w = jobO.p[no].gi.getXLength();
            jobO.p[no].fgxa = scaleToCanvas(jobO.p[no].gi.getFrame(3));
            jobO.p[no].fgxe = scaleToCanvas(jobO.p[no].gi.getFrame(1));
            jobO.p[no].fgya = scaleToCanvas(jobO.p[no].gi.getFrame(2));
            jobO.p[no].fgye = scaleToCanvas(jobO.p[no].gi.getFrame(0));

            jobO.p[no].ysta = scaleToCanvas(jobO.p[no].gi.getPosition().getY());
            jobO.p[no].yend = scaleToCanvas(jobO.p[no].getCircumference() - jobO.p[no].getYStop());
            jobO.p[no].xoff = scaleToCanvas(jobO.p[no].xoffset);

            fgaps = jobO.p[no].fgya + jobO.p[no].fgye;

            jobO.p[no].y_imgw_Gaps = scaleToCanvas(jobO.p[no].engr_h) - fgaps;
            if (jobO.p[no].y_imgw_Gaps < 3) jobO.p[no].y_imgw_Gaps = 3;

            jobO.p[no].imy = scaleToCanvas(jobO.p[no].gi.getClipHeight());
            if (jobO.p[no].imy < 3) jobO.p[no].imy = 3;

            // The pitch per repeat is the image area split evenly over the Y repeats, truncated.
            // Example: 300 px over 4 repeats gives 75; with imy 70 the gap becomes 5.
            jobO.p[no].oney = (int) (((double) jobO.p[no].y_imgw_Gaps) / (jobO.p[no].gi.getYRep()));

            if (jobO.p[no].gi.getYGap() <= 0) {
                jobO.p[no].gapy = 0;
                jobO.p[no].oney = jobO.p[no].imy;
            } else {
                jobO.p[no].gapy = jobO.p[no].oney - jobO.p[no].imy;
            }

            // The area is rebuilt from the truncated pitch so the repeats tile exactly. Example:
            // 301 px over 4 gives pitch 75 and area 300. Below 4 px the unrounded length is kept,
            // and drawOnePar then fills the area flat instead of drawing images.
            jobO.p[no].y_imgw_Gaps = jobO.p[no].oney * jobO.p[no].gi.getYRep();
            if (jobO.p[no].oney < 4) {
                jobO.p[no].y_imgw_Gaps = scaleToCanvas(jobO.p[no].engr_h) -
                        (jobO.p[no].fgya + jobO.p[no].fgye);
            }
            jobO.p[no].rh = jobO.p[no].y_imgw_Gaps + fgaps + jobO.p[no].ysta + jobO.p[no].yend;

            if (jobO.p[no].gi.getYGap() <= 0)
                jobO.p[no].gapy = 0;

            fgapsx = jobO.p[no].fgxa + jobO.p[no].fgxe;

            jobO.p[no].x_imgw_Gaps = scaleToCanvas(jobO.p[no].engr_w) - fgapsx;
            if (jobO.p[no].x_imgw_Gaps < 3) jobO.p[no].x_imgw_Gaps = 3;

            jobO.p[no].imx = scaleToCanvas(jobO.p[no].gi.getClipWidth());
            if (jobO.p[no].imx < 3) jobO.p[no].imx = 3;

            // Outside xmode1 5, the width left after one image is spread over XRep - 1 gaps.
            // Example: area 320, imx 100, 3 repeats gives pitch 110, gap 10 and total 100*3 + 10*2
            // = 320. In mode 5 the gap comes straight from the configured x gap.
            if (jobO.p[no].xmode1 != 5) {
                jobO.p[no].onex = (int) (((double) (jobO.p[no].x_imgw_Gaps - jobO.p[no].imx)) / (jobO.p[no].gi.getXRep() - 1));
                if (jobO.p[no].gi.getXGap() <= 0) {
                    jobO.p[no].gapx = 0;
                    jobO.p[no].onex = jobO.p[no].imx;
                } else {
                    jobO.p[no].gapx = jobO.p[no].onex - jobO.p[no].imx;
                }

                jobO.p[no].x_imgw_Gaps = jobO.p[no].imx * jobO.p[no].gi.getXRep() + jobO.p[no].gapx * (jobO.p[no].gi.getXRep() - 1);
            } else {
                jobO.p[no].gapx = scaleToCanvas(jobO.p[no].gi.getXGap());
                jobO.p[no].onex = jobO.p[no].imx + jobO.p[no].gapx;
            }

            if (jobO.p[no].onex < 4) {
                jobO.p[no].x_imgw_Gaps = scaleToCanvas(jobO.p[no].engr_w) - (jobO.p[no].fgxa + jobO.p[no].fgxe);
            }

            jobO.p[no].rw = fgapsx + jobO.p[no].x_imgw_Gaps;

            // rymax keeps the tallest patch, and rxmax grows by each width because patches are
            // laid out next to each other.
            if (jobO.p[no].rh > getRymax()) setRymax(jobO.p[no].rh);
            setRxmax(getRxmax() + jobO.p[no].rw);
        }
    }

    /**
     * Paints patch no with its left edge at xdrawpos, using the pixel fields from getPixels. The
     * order is: left frame at full height, start and end regions, top frame, then one column per X
     * repeat, each drawn by doCirc with its stagger, with x gaps between them. Bottom and right
     * frames come last. Each region's colour is picked from a flag between the on and off colours.
     */
    public void drawOnePar(Graphics offGraphics, java.awt.Image im1on, int xdrawpos, int no) {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        Color co;

        // An image is loaded only when none is passed and view mode is 0.
        if (im1on == null)
            if (gui.evo.def.getViewMode(jobO.p[no]) == 0)
                im1on = getImage(no);

        if (jobO.p[no].fgxa > 0) {
            if (jobO.p[no].xfrascol) {
                co = gui.evo.glf.gapon;
            } else {
                co = gui.evo.glf.gapoff;
            }

            fillRect(offGraphics, co, xdrawpos, 0, jobO.p[no].fgxa, jobO.p[no].rh, no);
        }

        if (jobO.p[no].ysta > 0) {
            if (jobO.p[no].ystartcol) {
                co = gui.evo.glf.egon;
            } else {
                co = gui.evo.glf.egoff;
            }

            fillRect(offGraphics, co,
                    xdrawpos + jobO.p[no].fgxa,
                    0, jobO.p[no].x_imgw_Gaps, jobO.p[no].ysta, no);
        }

        if (jobO.p[no].yend > 0) {
            if (jobO.p[no].ystopcol) {
                co = gui.evo.glf.egon;
            } else {
                co = gui.evo.glf.egoff;
            }

            fillRect(offGraphics, co,
                    xdrawpos + jobO.p[no].fgxa,
                    jobO.p[no].ysta + jobO.p[no].fgya + jobO.p[no].fgye + jobO.p[no].y_imgw_Gaps,
                    jobO.p[no].x_imgw_Gaps, jobO.p[no].yend, no);
        }

        if (jobO.p[no].fgya > 0) {
            if (jobO.p[no].yfrascol) {
                co = gui.evo.glf.gapon;
            } else {
                co = gui.evo.glf.gapoff;
            }

            fillRect(offGraphics, co, xdrawpos + jobO.p[no].fgxa, jobO.p[no].ysta,
                    jobO.p[no].x_imgw_Gaps, jobO.p[no].fgya, no);
        }

        // pyoff and pystag must be set here because doCircNorm and doCircMirr read these fields,
        // not parameters. They are negated for a mirrored patch.
        pyoff = scaleToCanvas(jobO.p[no].gi.getOffset());
        pystag = scaleToCanvas(jobO.p[no].gi.getUsedStagger());

        boolean mirror = jobO.p[no].mirror;

        if (mirror) {
            pyoff = -pyoff;
            pystag = -pystag;
        }

        int posx = xdrawpos + jobO.p[no].fgxa;

        Image dispim = getUsedImage(im1on, no);

        int brx;
        double tm;
        // Images are drawn only when a repeat is at least 4 px both ways. Otherwise the whole
        // image area is filled with the image colour.
        if (jobO.p[no].oney >= 4 && jobO.p[no].onex >= 4) {
            for (int n = 1; n <= jobO.p[no].gi.getXRep(); n++) {
                if (n > 1) {
                    // Each column after the first shifts by one more stagger step, so the offset
                    // builds up from column to column.
                    pyoff += pystag;
                }
                // A negative offset is brought back into range by adding the full image area
                // height once.
                if (pyoff < 0) pyoff = jobO.p[no].y_imgw_Gaps + pyoff;

                // Keeps only the part of the offset within one repeat pitch. Example: pyoff 180,
                // oney 80 gives 2.25, fraction 0.25, so pyoff becomes 20.
                tm = (((double) pyoff) / jobO.p[no].oney);
                tm -= (double) ((int) tm);
                pyoff = (int) ((jobO.p[no].oney * tm));

                // In xmode1 5, the first column with a positive x offset shows only the image part
                // to the right of xoff. Nothing is drawn there when xoff reaches the image width.
                if (n == 1 && jobO.p[no].xoff > 0 && jobO.p[no].xmode1 == 5) {
                    if (jobO.p[no].xoff < jobO.p[no].imx) {
                        brx = jobO.p[no].imx - jobO.p[no].xoff;
                        Image im = getClippedImg(dispim, jobO.p[no].xoff, 0, brx, jobO.p[no].imy);
                        doCirc(offGraphics, im, posx, brx, no);
                        posx += brx;
                    }
                } else if (n == jobO.p[no].gi.getXRep() && jobO.p[no].xmode1 == 5) {
                    brx = jobO.p[no].x_imgw_Gaps - posx + xdrawpos + jobO.p[no].fgxa;
                    if (brx < jobO.p[no].imx) {
                        Image im = getClippedImg(dispim, 0, 0, brx, jobO.p[no].imy);
                        doCirc(offGraphics, im, posx, brx, no);
                        posx += brx;
                    } else {
                        doCirc(offGraphics, dispim, posx, jobO.p[no].imx, no);
                        posx += jobO.p[no].imx;
                    }
                } else {
                    doCirc(offGraphics, dispim, posx, jobO.p[no].imx, no);
                    posx += jobO.p[no].imx;
                }

                // Each gap is drawn as a strip in the x-gap colour over the area minus gapy, then
                // a strip gapy tall in the y-gap colour. posx is moved forward after the gap,
                // except after the last column.
                if (jobO.p[no].gi.getXGap() > 0) {
                    if (jobO.p[no].xgapcol) {
                        co = gui.evo.glf.gapon;
                    } else {
                        co = gui.evo.glf.gapoff;
                    }
                    // When the first column's x offset goes beyond the image into the gap, only
                    // the rest of the gap (onex - xoff) is drawn.
                    if (n == 1 && jobO.p[no].xoff > jobO.p[no].imx && jobO.p[no].xmode1 == 5) {
                        brx = jobO.p[no].onex - jobO.p[no].xoff;

                        fillRect(offGraphics, co, posx, jobO.p[no].ysta + jobO.p[no].fgya,
                                brx, jobO.p[no].y_imgw_Gaps - jobO.p[no].gapy, no);

                        if (jobO.p[no].ygapcol) {
                            co = gui.evo.glf.gapon;
                        } else {
                            co = gui.evo.glf.gapoff;
                        }
                        fillRect(offGraphics, co, posx, jobO.p[no].ysta + jobO.p[no].fgya + jobO.p[no].y_imgw_Gaps - jobO.p[no].gapy,
                                brx, jobO.p[no].gapy, no);
                        posx += jobO.p[no].onex - jobO.p[no].xoff;
                    } else if (n < jobO.p[no].gi.getXRep()) {
                        fillRect(offGraphics, co, posx, jobO.p[no].ysta + jobO.p[no].fgya,
                                jobO.p[no].gapx, jobO.p[no].y_imgw_Gaps - jobO.p[no].gapy, no);

                        if (jobO.p[no].ygapcol) {
                            co = gui.evo.glf.gapon;
                        } else {
                            co = gui.evo.glf.gapoff;
                        }
                        fillRect(offGraphics, co, posx, jobO.p[no].ysta + jobO.p[no].fgya + jobO.p[no].y_imgw_Gaps - jobO.p[no].gapy,
                                jobO.p[no].gapx, jobO.p[no].gapy, no);
                        posx += jobO.p[no].gapx;
                    } else if (n == jobO.p[no].gi.getXRep() && jobO.p[no].xmode1 == 5) {
                        brx = jobO.p[no].x_imgw_Gaps - posx + xdrawpos + jobO.p[no].fgxa;

                        fillRect(offGraphics, co, posx, jobO.p[no].ysta + jobO.p[no].fgya,
                                brx, jobO.p[no].y_imgw_Gaps - jobO.p[no].gapy, no);

                        if (jobO.p[no].ygapcol) {
                            co = gui.evo.glf.gapon;
                        } else {
                            co = gui.evo.glf.gapoff;
                        }
                        fillRect(offGraphics, co, posx, jobO.p[no].ysta + jobO.p[no].fgya + jobO.p[no].y_imgw_Gaps - jobO.p[no].gapy,
                                brx, jobO.p[no].gapy, no);
                    }
                }
            }
        } else {
            co = gui.evo.glf.imagecolor;
            fillRect(offGraphics, co, posx, jobO.p[no].ysta + jobO.p[no].fgya, jobO.p[no].x_imgw_Gaps, jobO.p[no].y_imgw_Gaps, no);
        }

        if (jobO.p[no].fgye > 0) {
            if (jobO.p[no].yfraecol) {
                co = gui.evo.glf.gapon;
            } else {
                co = gui.evo.glf.gapoff;
            }
            fillRect(offGraphics, co, xdrawpos + jobO.p[no].fgxa,
                    jobO.p[no].ysta + jobO.p[no].fgya + jobO.p[no].y_imgw_Gaps,
                    jobO.p[no].x_imgw_Gaps, jobO.p[no].fgye, no);
        }

        if (jobO.p[no].fgxe > 0) {
            if (jobO.p[no].xfraecol) {
                co = gui.evo.glf.gapon;
            } else {
                co = gui.evo.glf.gapoff;
            }
            fillRect(offGraphics, co, xdrawpos + jobO.p[no].fgxa + jobO.p[no].x_imgw_Gaps, 0,
                    jobO.p[no].fgxe, jobO.p[no].rh, no);
        }
    }

    /**
     * Draws one column of Y repeats with the image before its gap, moved vertically by pyoff. The
     * column has a first partial piece, full repeats in the middle and a last piece. The two
     * pieces always add up to one pitch. Example: oney 80, imy 70, gapy 10, pyoff 20 gives 50
     * image rows plus a 10 px gap first, and 20 image rows (from row 50) last.
     */
    public void doCircNorm(Graphics g, java.awt.Image i, int x, int br, int no) {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        Color co;
        if (jobO.p[no].ygapcol) {
            co = gui.evo.glf.gapon;
        } else {
            co = gui.evo.glf.gapoff;
        }
        int ya = jobO.p[no].ysta + jobO.p[no].fgya;
        int y = ya;

        int h1im, h1ims, h1gap, h2im, h2ims, h2gap;

        if (pyoff > 0) {
            if (pyoff < jobO.p[no].imy) {
                h1im = jobO.p[no].imy - pyoff;
                h1ims = 0;
                h1gap = jobO.p[no].gapy;

                h2im = pyoff;
                h2ims = jobO.p[no].imy - pyoff;
                h2gap = 0;

            } else {
                // When pyoff reaches into the gap, the first piece is only the gap's tail (oney -
                // pyoff). The last piece is a full image plus pyoff - imy of gap. Example: pyoff
                // 75 gives 5 + (70 + 5) = 80.
                h1im = 0;
                h1ims = 0;
                h1gap = jobO.p[no].oney - pyoff;

                h2im = jobO.p[no].imy;
                h2ims = 0;
                h2gap = pyoff - jobO.p[no].imy;
            }
        } else {
            h1im = jobO.p[no].imy;
            h1ims = 0;
            h1gap = jobO.p[no].gapy;

            // With no offset and a single repeat, the first piece already is the whole column, so
            // the last piece is empty.
            if (jobO.p[no].gi.getYRep() < 2) {
                h2im = 0;
                h2ims = 0;
                h2gap = 0;
            } else {
                h2im = jobO.p[no].imy;
                h2ims = 0;
                h2gap = jobO.p[no].gapy;
            }
        }

        for (int n = 1; n <= jobO.p[no].gi.getYRep(); n++) {
            if (n == 1) {
                if (h1im == jobO.p[no].imy) {
                    drawImg(g, i, x, y, br, h1im, no);
                } else if (h1im > 0) {
                    drawClippedImg(g, i, x, y, 0, h1ims, br, h1im, no);
                }
                y += h1im;
                if (h1gap > 0)
                    fillRect(g, co, x, y, br, h1gap, no);
                y += h1gap;
            } else if ((n > 1 && n < jobO.p[no].gi.getYRep()) || pyoff > 0) {

                drawImg(g, i, x, y, br, jobO.p[no].imy, no);
                y += jobO.p[no].imy;
                if (jobO.p[no].gapy > 0)
                    fillRect(g, co, x, y, br, jobO.p[no].gapy, no);
                y += jobO.p[no].gapy;
            }
        }
        if (h2im == jobO.p[no].imy) {
            drawImg(g, i, x, y, br, h2im, no);
        } else if (h2im > 0) {
            drawClippedImg(g, i, x, y, 0, h2ims, br, h2im, no);
        }
        y += h2im;
        if (h2gap > 0) {
            fillRect(g, co, x, y, br, h2gap, no);
        }
        y += h2gap;
    }

    /**
     * Mirrored counterpart of doCircNorm: each repeat draws its gap before the image, and the
     * column is split at pyoff from that order. The two pieces again add up to one pitch. Example:
     * oney 80, gapy 10, pyoff 30 gives 50 image rows first, then a 10 px gap and 20 image rows
     * starting at row 50.
     */
    public void doCircMirr(Graphics g, java.awt.Image i, int x, int br, int no) {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        Color co;
        if (jobO.p[no].ygapcol) {
            co = gui.evo.glf.gapon;
        } else {
            co = gui.evo.glf.gapoff;
        }
        int ya = jobO.p[no].ysta + jobO.p[no].fgya;
        int y = ya;

        int h1im, h1ims, h1gap, h2im, h2ims, h2gap;

        if (pyoff > 0) {
            if (pyoff > jobO.p[no].gapy) {
                h1im = jobO.p[no].oney - pyoff;
                h1ims = 0;
                h1gap = 0;

                h2im = pyoff - jobO.p[no].gapy;
                h2ims = jobO.p[no].oney - pyoff;
                h2gap = jobO.p[no].gapy;

            } else {
                // If the offset is within the gap, the first piece is a full image after the gap's
                // remaining gapy - pyoff, and the last piece is just pyoff of gap.
                h1im = jobO.p[no].imy;
                h1ims = 0;
                h1gap = jobO.p[no].gapy - pyoff;

                h2im = 0;
                h2ims = 0;
                h2gap = pyoff;
            }
        } else {
            h1im = jobO.p[no].imy;
            h1ims = 0;
            h1gap = jobO.p[no].gapy;

            if (jobO.p[no].gi.getYRep() < 2) {
                h2im = 0;
                h2ims = 0;
                h2gap = 0;
            } else {
                h2im = jobO.p[no].imy;
                h2ims = 0;
                h2gap = jobO.p[no].gapy;
            }
        }

        for (int n = 1; n <= jobO.p[no].gi.getYRep(); n++) {
            if (n == 1) {
                if (h1gap > 0)
                    fillRect(g, co, x, y, br, h1gap, no);
                y += h1gap;

                if (h1im == jobO.p[no].imy) {
                    drawImg(g, i, x, y, br, h1im, no);
                } else if (h1im > 0) {
                    drawClippedImg(g, i, x, y, 0, h1ims, br, h1im, no);
                }
                y += h1im;

            } else if ((n > 1 && n < jobO.p[no].gi.getYRep()) || pyoff > 0) {
                if (jobO.p[no].gapy > 0)
                    fillRect(g, co, x, y, br, jobO.p[no].gapy, no);
                y += jobO.p[no].gapy;

                drawImg(g, i, x, y, br, jobO.p[no].imy, no);
                y += jobO.p[no].imy;
            }
        }

        if (h2gap > 0) {
            fillRect(g, co, x, y, br, h2gap, no);
        }
        y += h2gap;

        if (h2im == jobO.p[no].imy) {
            drawImg(g, i, x, y, br, h2im, no);
        } else if (h2im > 0) {
            drawClippedImg(g, i, x, y, 0, h2ims, br, h2im, no);
        }
        y += h2im;
    }

    /**
     * Picks the gap-then-image order for mirrored patches and image-then-gap otherwise. Both read
     * pyoff as set by drawOnePar.
     */
    public void doCirc(Graphics g, java.awt.Image i, int x, int br, int no) {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        boolean mirror = jobO.p[no].mirror;

        if (mirror) {
            doCircMirr(g, i, x, br, no);
        } else {
            doCircNorm(g, i, x, br, no);
        }
    }

    /**
     * Draws an image ho tall, measured downward from uao, within patch no's height, using the same
     * flip and wrap as fillRect. If the image crosses the top, it is first rendered scaled into an
     * offscreen image of br × ho and then split.
     */
    public void drawImg(Graphics g, java.awt.Image i, int x, int y, int br, int ho, int no) {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        int max = jobO.p[no].rh - 1;

        y = uao - y;
        if (y < 0)y += max;

        int neg = y - ho;
        java.awt.Image oi, i1, i2;

        if (neg < 0) {
            // image crosses the top: draw it in two parts wrapped around the circumference
            neg *= -1;
            // Component.createImage returns null while the panel is not displayable, so this path
            // needs a visible panel.
            oi = createImage(br, ho);
            Graphics gg = oi.getGraphics();
            gg.drawImage(i, 0, 0, br, ho, this);
            gg.dispose();

            // The rows from neg on fill the y pixels at the top, and rows 0 to neg wrap to the
            // bottom. Example: uao 100, y 90, ho 30 gives 10 rows at the top and 20 at max - 20.
            i1 = getClippedImg(oi, 0, neg, br, ho - neg);
            g.drawImage(i1, x + getMinx(), getMiny(), br, y, this);

            i2 = getClippedImg(oi, 0, 0, br, neg);

            g.drawImage(i2, x + getMinx(), max - neg + getMiny(), br, neg, this);

        } else {
            g.drawImage(i, x + getMinx(), (y - ho) + getMiny(), br, ho, this);
        }
    }

    /**
     * Crops (cx, cy, wx, wy) from the image and draws the piece wx × wy, so drawImg's wrap also
     * applies to partial repeats.
     */
    public void drawClippedImg(Graphics g, java.awt.Image i, int x, int y, int cx, int cy, int wx, int wy, int no) {
        drawImg(g, getClippedImg(i, cx, cy, wx, wy), x, y, wx, wy, no);
    }
}

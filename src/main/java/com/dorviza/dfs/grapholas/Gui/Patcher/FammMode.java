/*
 * Computes the margins around a patch image and places its pair of register marks in them. It has
 * two layouts chosen by evo.def.famvers: 0 gives a round layout with centred, symmetric margins,
 * and any other value gives a flat layout that reserves fixed gaps on the right and bottom.
 * Margins travel in DBox values as left, bottom, right, top in the x, y, width and height slots.
 * getDefaultFammMarks lays out the first marks and margins and also replaces bordergap with the
 * film gap. correctFamMarks later passes that gap to correctFrames when it recomputes the margins
 * for the selected mark pair and writes them back into the image distances. The static methods
 * clamp a frame or mark position without touching instance state.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

public class FammMode {

    EnvironmentObject evo;
    /**
     * Film gap added outside the mark gaps; getDefaultFammMarks overwrites it with
     * evo.def.filmGap, and correctFamMarks hands the current value to correctFrames.
     */
    double bordergap = 0;
    /**
     * Smallest allowed x distance between the centres of the two register marks; marks that are
     * closer get pushed apart symmetrically.
     */
    double minDistance = 0;
    double defFrame;
    /**
     * Minimum total patch size, image plus both margins, read once from evo.def here; the static
     * setFammFrame reads the same settings afresh.
     */
    DPoint minSize;

    public FammMode(EnvironmentObject evo, double bgap, double defFrame, double mindist) {
        this.evo = evo;
        this.bordergap = bgap;
        this.minDistance = mindist;
        this.minSize = new DPoint(evo.def.pmMinSizeX, evo.def.pmMinSizeY);
        this.defFrame = defFrame;
    }

    /**
     * Returns margins that let image plus margins reach the minimum size. In frames and in the
     * result, x and width are the left and right margins, and y and height are the bottom and top
     * ones. In round mode, margins that already reach the minimum stay unchanged.
     */
    public static DBox setFammFrame(EnvironmentObject evo, DBox frames, DBox image, DPoint rmDim, DPoint defFrame, DPoint border) {
        double xg, yg, yag, xeg;
        boolean fammRound = (evo.def.famvers == 0);
        double xframea = frames.getX();
        double yframea = frames.getY();
        double xframee = frames.getWidth();
        double yframee = frames.getHeight();

        double xw = image.getWidth();
        double yh = image.getHeight();
        double w = (xw + xframea + xframee);
        double h = (yh + yframea + yframee);

        DPoint minSize = new DPoint(evo.def.pmMinSizeX, evo.def.pmMinSizeY);

        // Round: a side that is too short gets equal margins of half the remainder, e.g. minimum
        // 500 and image 300 give 100 on each side, and the old margins are discarded.
        if (fammRound) {
            if (w < minSize.getX()) {
                xg = (minSize.getX() - xw) / 2;
                xframea = xframee = xg;
            }

            if (h < minSize.getY()) {
                yg = (minSize.getY() - yh) / 2;
                yframea = yframee = yg;
            }
        } else {
            // Flat: the right and bottom margins must hold half a register mark plus the fixed
            // flat gap and the border.
            double reqX = evo.dProp.FAMMFLATRIGHTGAP + rmDim.getX() / 2 + border.getX();
            double reqY = evo.dProp.FAMMFLATBOTTOMGAP + rmDim.getY() / 2 + border.getY();
            if (w < minSize.getX()) {
                xeg = reqX;
                xg = (minSize.getX() - xw) / 2;
                // If half the remainder cannot hold the required gap, the right side takes the
                // required gap and the left takes the rest, but no less than the default frame;
                // e.g. minimum 500, image 300 and reqX 150 give left 50 and right 150. Otherwise
                // both sides take the half.
                if (xg < xeg) {
                    xg = (minSize.getX() - xw) - xeg;
                    if (xg < defFrame.getX()) {
                        xg = defFrame.getX();
                    }
                } else {
                    xeg = xg;
                }
                xframea = xg;
                xframee = xeg;
            } else {
                // Wide enough: the left margin stays as given and only the right margin is set to
                // the required gap.
                xframee = reqX;
            }
            if (h < minSize.getY()) {
                yg = (minSize.getY() - yh) / 2;
                yag = reqY;
                if (yg < yag) {
                    yg = (minSize.getY() - yh) - yag;
                    if (yg < defFrame.getY()) {
                        yg = defFrame.getY();
                    }
                } else {
                    yag = yg;
                }
                // Mirrors the x case: the required gap goes to the bottom margin (y) and the rest
                // goes to the top.
                yframea = yag;
                yframee = yg;
            } else {
                yframea = reqY;
            }
        }
        return new DBox(xframea, yframea, xframee, yframee);
    }

    /**
     * Places the two marks beside an image at patch's origin with size effDim and writes the
     * resulting margins into frame as left, bottom, right, top. Changes wrm and erm in place and
     * returns them as [wrm, erm], both ending at the same y.
     */
    public RegisterMark[] getDefaultFammMarks(DBox patch, DBox frame, RegisterMark wrm, RegisterMark erm, DPoint effDim, boolean hasJobname) {
        DBox image;
        boolean fammRound = (evo.def.famvers == 0);
        double left, top, right, bottom;
        double gap = evo.def.defFrame;
        bordergap = evo.def.filmGap;

        // The side gap must be at least as wide as the left mark.
        if (gap < wrm.getXSize()) {
            gap = wrm.getXSize();
        }

        left = right = gap;
        top = bordergap;
        bottom = gap;
        double minDist = minDistance;
        image = new DBox(patch.getX(), patch.getY(), effDim.getX(), effDim.getY());
        double offy = 0.0;
        if (fammRound) {
            // Each mark centre sits half a mark width inside the outer edge of its side gap.
            wrm.setOrig_X(image.getX() - left + wrm.getXSize() / 2);
            erm.setOrig_X(image.getMaxX() + right - erm.getXSize() / 2);
            double dist = erm.getOrig_X() - wrm.getOrig_X();

            if (dist < minDist) {
                // spread both marks apart to reach the minimum distance
                double diff = (minDist - dist);
                // Each side takes half, e.g. minimum 200 and distance 150 move each mark 25
                // outward and widen both margins by 25.
                diff = diff / 2.0;
                left += diff;
                right += diff;
                wrm.setOrig_X(wrm.getOrig_X() - diff);
                erm.setOrig_X(erm.getOrig_X() + diff);
            }

            left += bordergap;
            right += bordergap;

            // Width and height deficits are split evenly between opposite margins.
            double w = image.getWidth() + left + right;
            if (w < minSize.getX()) {
                double diff = (minSize.getX() - w);
                diff /= 2.0;
                left += diff;
                right += diff;
            }

            bottom += bordergap;
            double h = image.getHeight() + top + bottom;
            if (h < minSize.getY()) {
                double diff = (minSize.getY() - h);
                diff = diff / 2.0d;
                top += diff;
                bottom += diff;
                h = image.getHeight() + top + bottom;
            }

            // The mark centre goes to half the frame height unless that half is under 100. In that
            // case it sits 100 below the top frame edge, and if that leaves less than half a mark
            // plus the film gap above the bottom edge, the bottom margin grows instead of the mark
            // moving.
            double addy = 100;
            offy = h / 2d;
            if (offy < addy) {
                wrm.setOrig_Y(image.getMaxY() + top - addy);
                double miny = image.getY() - bottom + wrm.getYSize() / 2 + bordergap;
                if (wrm.getOrig_Y() < miny) {
                    bottom += miny - wrm.getOrig_Y();
                }

            } else {
                wrm.setOrig_Y(image.getY() - bottom + offy);
            }
        } else {
            wrm.setOrig_X(image.getX() - left + wrm.getXSize() / 2);
            erm.setOrig_X(image.getMaxX() + right - erm.getXSize() / 2);
            // Flat: mark centres sit half a mark above the bottom edge, then the right and bottom
            // margins grow by the fixed flat gaps less half a mark.
            wrm.setOrig_Y(image.getY() - bottom + wrm.getYSize() / 2);

            left += bordergap;
            right += evo.dProp.FAMMFLATRIGHTGAP - erm.getXSize() / 2;
            bottom += evo.dProp.FAMMFLATBOTTOMGAP - erm.getYSize() / 2;
            double dist = erm.getOrig_X() - wrm.getOrig_X();
            if (dist < minDist) {
                double diff = (minDist - dist);
                diff = diff / 2.0;
                left += diff;
                right += diff;
                wrm.setOrig_X(wrm.getOrig_X() - diff);
                erm.setOrig_X(erm.getOrig_X() + diff);
            }

            double w = image.getWidth() + left + right;
            // Flat puts the whole width deficit on the left and the whole height deficit on the
            // top, so the right and bottom gaps stay as computed.
            if (w < minSize.getX()) {
                double diff = (minSize.getX() - w);
                left += diff;
            }
            double h = image.getHeight() + top + bottom;
            if (h < minSize.getY()) {
                double diff = (minSize.getY() - h);
                top += diff;
                h = image.getHeight() + top + bottom;
            }
        }
        // The east mark takes the west mark's height.
        erm.setOrig_Y(wrm.getOrig_Y());
        frame.setX(left);
        frame.setY(bottom);
        frame.setWidth(right);
        frame.setHeight(top);
        RegisterMark[] rs = new RegisterMark[2];
        rs[0] = wrm;
        rs[1] = erm;
        return rs;
    }

    /**
     * Recomputes the margins of p around the register mark pair that holds a selected mark, stores
     * them in p's image distances and returns them as left, bottom, right, top. Returns null if no
     * selected mark qualifies.
     */
    public DBox correctFamMarks(Par p, DBox image, DBox rb, DPoint rmDim, int dir) {
        DBox frames;
        GFrame fr = p.gi.getImageDistance();
        // frame indices: 0 = top, 1 = right, 2 = bottom, 3 = left
        double left = fr.getFrame(GFrame.WEST);
        double bottom = fr.getFrame(GFrame.SOUTH);
        double right = fr.getFrame(GFrame.EAST);
        double top = fr.getFrame(GFrame.NORTH);
        RegisterMark wrm, erm;
        DBox f;
        System.out.println("image=" + image);
        System.out.println("rb=" + rb);
        System.out.println("rmDim=" + rmDim);

        // For a master separation only marks flagged masterMark count; dummy marks never count.
        boolean master = (p.sepType == Par.MASTER);
        int which = -1;
        // search the mark in the patchmark object
        for (int s = 0; s < p.regp.size(); s++) {
            RegPair rp = (RegPair) p.regp.elementAt(s);
            for (int q = 0; q < rp.getSize(); q++) {
                RegisterMark rm = rp.getMarkAt(q);
                boolean valid = rm != null && !rm.dummy && (!master || (master && rm.masterMark));
                if (rm != null && (valid)) {
                    if (rm.isSelected) {
                        which = s;
                        // The break leaves only the inner loop, so when several pairs hold a
                        // selected mark, the last one found is used.
                        break;
                    }
                }
            }
        }
        if (which < 0) {
            return null;
        }
        RegPair rp = (RegPair) p.regp.elementAt(which);
        wrm = rp.getLeft();
        erm = rp.getRight();
        // Current distances in the left, bottom, right, top order that correctFrames expects;
        // bordergap is the constructor value until getDefaultFammMarks replaces it with the film
        // gap.
        frames = new DBox(left, bottom, right, top);
        f = correctFrames(image, rb, wrm, erm, minSize, bordergap, defFrame, frames, dir);
        left = f.getX();
        right = f.getWidth();
        top = f.getHeight();
        bottom = f.getY();
        // The indices follow the top, right, bottom, left numbering noted above.
        p.gi.setImageDistance(left, 3);
        p.gi.setImageDistance(right, 1);
        p.gi.setImageDistance(bottom, 2);
        p.gi.setImageDistance(top, 0);
        return new DBox(left, bottom, right, top);


    }

    /**
     * For dir 0 or 1 it recomputes left and right from how far rb reaches past the image on each
     * side; for dir 2 it recomputes bottom and top. The other pair is copied from frames, and any
     * other dir yields null.
     */
    private DBox correctFrames(DBox image, DBox rb, RegisterMark wrm, RegisterMark erm, DPoint minSize, double filmgap, double defFrame, DBox frames, int dir) {
        double left = 0;
        double bottom = 0;
        double right = 0;
        double top = 0;
        double gap = filmgap;
        double h, w;
        double diff;
        boolean fammRound = (evo.def.famvers == 0);
        if ((dir == 0 || dir == 1)) {
            // left
            left = 0;
            // Where rb reaches past the image, the margin covers that overhang plus the gap;
            // otherwise it is just the gap.
            double gapLeft = image.getX() - rb.getX();
            if (gapLeft > 0) {
                left = gapLeft + gap;
            } else {
                left = gap;
            }
            // right
            right = 0;
            double gapRight = rb.getMaxX() - image.getMaxX();
            gap = filmgap;
            if (!fammRound) {
                gap = (evo.dProp.FAMMFLATRIGHTGAP - erm.getXSize() / 2);
            }
            // A non-positive overhang shrinks the right margin, floored at filmgap; e.g. gap 40
            // and gapRight -10 give 30, raised to 35 if filmgap is 35.
            if (gapRight > 0) {
                right = gapRight + gap;
            } else {
                right = gap + gapRight;
                if (right < filmgap) {
                    right = filmgap;
                }
            }
            // enforce the minimum width
            w = image.getWidth() + left + right;
            // As in getDefaultFammMarks, flat puts a width deficit on the left and round splits it
            // evenly.
            if (w < minSize.getX()) {
                diff = (minSize.getX() - w);
                if (!fammRound) {
                    left += diff;
                } else {
                    diff /= 2.0d;
                    left += diff;
                    right += diff;
                }
            }
            return new DBox(left, frames.getY(), right, frames.getHeight());
        } else if ((dir == 0 || dir == 2)) {
            // top
            top = 0;
            gap = filmgap;
            double gapTop = rb.getMaxY() - image.getMaxY();
            if (gapTop > 0) {
                top = gapTop + gap;
            } else {
                top = gap;
            }

            //bottom
            gap = filmgap;
            bottom = 0;
            double gapBottom = image.getY() - rb.getY();
            // In round mode the bottom adds the default frame to the film gap; flat uses the fixed
            // bottom gap less half a mark. A non-positive overhang is floored at filmgap plus
            // defFrame in both modes.
            double defFrameEsko = gap + defFrame;
            if (!fammRound) {
                defFrameEsko = (evo.dProp.FAMMFLATBOTTOMGAP - erm.getYSize() / 2);
            }
            if (gapBottom > 0) {
                bottom = gapBottom + defFrameEsko;
            } else {
                bottom = defFrameEsko + gapBottom;
                if (bottom < filmgap + defFrame) {
                    bottom = filmgap + defFrame;
                }
            }
            // enforce the minimum height
            h = image.getHeight() + top + bottom;
            // A height deficit goes entirely to the top in flat mode and is split evenly in round
            // mode.
            if (h < minSize.getY()) {
                diff = (minSize.getY() - h);
                if (!fammRound) {
                    top += diff;
                } else {
                    diff /= 2.0d;
                    top += diff;
                    bottom += diff;
                }
            }
            return new DBox(frames.getX(), bottom, frames.getWidth(), top);
        }
        return null;
    }

    /**
     * In round mode this keeps the mark's y at least 100 below the top frame edge (image top plus
     * frame height); e.g. top 1000 and y 950 give 900. A y above that edge is pulled down the same
     * way. Flat mode returns y unchanged.
     */
    public static double singleMarkWasMovedY(EnvironmentObject evo, Par p, int pos, DBox first, DBox[] ce, DBox image, DBox frame, boolean round, double filmgap, double defFrame) {
        double y = first.getY();
        if (round) {
            // check if top edge of mark is > media upper edge
            double top = image.getMaxY() + frame.getHeight();
            double diff = top - first.getY();
            if (diff < 100) {
                y = top - 100;
            }
        }
        return y;

    }

    /**
     * Returns first's x, moved so that it stays at least minRegd from second: to its right when
     * mode is false and to its left when mode is true. Round and flat apply the same rule; e.g.
     * second 100, minRegd 200 and first 250 with mode false give 300.
     */
    public static double singleMarkWasMovedX(EnvironmentObject evo, boolean mode, DBox first, DBox second, DBox lenBounds, DBox image, DBox frame, boolean round, double filmgap, double defFrame, double minRegd) {
        double x = first.getX();
        if (!round) {
            if (!mode) {
                // left smaller right
                double dist = first.getX() - second.getX();
                if (dist < minRegd) {
                    x = second.getX() + minRegd;
                }

            } else {
                double dist = second.getX() - first.getX();
                // right smaller left
                if (dist < minRegd) {
                    x = second.getX() - minRegd;
                }
            }
        } else {
            if (!mode) {
                // left smaller right
                double dist = first.getX() - second.getX();
                if (dist < minRegd) {
                    x = second.getX() + minRegd;
                }
            } else {
                double dist = second.getX() - first.getX();
                // right smaller left
                if (dist < minRegd) {
                    x = second.getX() - minRegd;
                }
            }
        }
        return x;
    }
}

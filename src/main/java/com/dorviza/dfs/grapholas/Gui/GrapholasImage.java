/*
 * Models an image of width by height at a position, bordered on four sides by MFrame values, and
 * derives an inner image box and an outer box from them. Sides 3 and 1 add to the x extent and
 * sides 2 and 0 to the y extent, with sides 3 and 2 at the position's x and y. setFramesFromPar
 * fills all four sides from a Par, and setNewFramesFromPar does the same before overriding them
 * from a GFrame.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

/**
 * holds the Nominal Values of an Image and Gritch Points
 */
public class GrapholasImage {

    public MFrame[] frames = new MFrame[4];
    public double width;
    public double height;
    public DPoint position;     // upper-left corner
    public DPoint tolerance = new DPoint(0.01, 0.01);

    public boolean isPatched = false;
    public int index = 0;
    public int misc;                // Misc info in case of patching.
    private boolean positioned;

    public GrapholasImage(double w, double h) {
        this(new DPoint(0.0, 0.0), w, h, 0, false, false);
    }

    public GrapholasImage(DPoint pos, double w, double h) {
        this(pos, w, h, 0, false, false);
    }

    /**
     * Every constructor ends here, so each side starts as MFrame(0.0, 0.0, 0.0), and the two short
     * constructors leave index 0 and positioned false.
     */
    public GrapholasImage(DPoint pos, double w, double h, int index, boolean patched, boolean p) {
        frames = new MFrame[4];
        for (int n = 0; n < frames.length; n++)
            frames[n] = new MFrame(0.0, 0.0, 0.0);
        width = w;
        height = h;
        position = pos;
        this.index = index;
        isPatched = patched;
        positioned = p;
    }

    public DBox getImageBounds() {
        DPoint pos = getImagePosition();
        return new DBox(pos.getX().doubleValue(), pos.getY().doubleValue(), width, height);
    }

    public DBox getOuterBounds() {
        DPoint pos = getOuterPosition();
        double x = pos.getX().doubleValue();
        double y = pos.getY().doubleValue();
        // The outer size adds both sides' getFrameWidth along each axis.
        double w = width + getXFrames();
        double h = height + getYFrames();
        return new DBox(x, y, w, h);
    }

    public DPoint getPosition() {
        return position;
    }

    /**
     * The image starts inside the position by the internal frame of side 3 in x and side 2 in y; a
     * position of (10, 20) with those at 2 and 3 gives (12, 23).
     */
    public DPoint getImagePosition() {
        DPoint pos = getPosition();
        return new DPoint(pos.getX().doubleValue() + frames[3].getInternalFrame(),
                pos.getY().doubleValue() + frames[2].getInternalFrame());
    }

    /**
     * The outer corner lies outside the position by the external frames of the same two sides.
     */
    public DPoint getOuterPosition() {
        DPoint pos = getPosition();
        return new DPoint(pos.getX().doubleValue() - frames[3].getExternalFrame(),
                pos.getY().doubleValue() - frames[2].getExternalFrame());
    }

    public void setPosition(DPoint pos) {
        position = pos;
    }

    public void setPosition(double x, double y) {
        position = new DPoint(x, y);
    }

    /**
     * Replaces the side's MFrame; side must be 0 to 3 or the array access throws.
     */
    public void setSide(int side, double ff, double bf, double imf) {
        frames[side] = new MFrame(ff, bf, imf);
    }

    public MFrame getSide(int side) {
        // Returns the stored MFrame itself, so the caller shares it with this image.
        return frames[side];
    }

    public double getXFrames() {
        return frames[3].getFrameWidth() + frames[1].getFrameWidth();
    }

    public double getYFrames() {
        return frames[2].getFrameWidth() + frames[0].getFrameWidth();
    }

    public void setPositioned(boolean b) {
        positioned = b;
    }

    public boolean getPositioned() {
        return positioned;
    }

    public void setFramesFromPar(Par p) {
        // Sides 0 and 2 take the KBTB value and sides 3 and 1 the KBLR value, each with the Par's
        // final frame and that side's own frame.
        setSide(0, p.gi.getFinalFrame(), p.gi.getKBTB(), p.gi.getFrame(0));
        setSide(2, p.gi.getFinalFrame(), p.gi.getKBTB(), p.gi.getFrame(2));
        setSide(3, p.gi.getFinalFrame(), p.gi.getKBLR(), p.gi.getFrame(3));
        setSide(1, p.gi.getFinalFrame(), p.gi.getKBLR(), p.gi.getFrame(1));
    }

    public void setNewFramesFromPar(Par p, int knifeType, boolean kongActive, boolean patched, boolean mft, double ff, double nx, double ny, GFrame nf, double fh) {
        // The Par frames are set first, so with a null nf the sides keep those values.
        setFramesFromPar(p);

        boolean hasBevel = kongActive & knifeType > 0;
        boolean isXL = kongActive;
        boolean isNotSeam = p.gi.ymode1 != Par.SEAMLESS;  // 5 means a seam type so no top or bottom frames

        // The final frame is zeroed unless kongActive, and nx and ny unless kongActive with a
        // knifeType above 0.
        ff = isXL ? ff : 0.0;
        nx = hasBevel ? nx : 0.0;
        ny = hasBevel ? ny : 0.0;
        p.gi.setLabelText(p.useLabel(), 4.0, p.getLabelOrientation());

        if (nf == null) return;

        double imf = nf.getFrame(0);
        double fth = kongActive ? p.gi.getRequiredFrontTextSize(0) : 0.0;
        // With kongActive on an unpatched image, a side's frame is raised to the required front
        // text size; a frame of 2.0 with 3.5 required becomes 3.5.
        if (imf < fth && !patched)
            imf = fth;
        // In seamless mode sides 0 and 2 get 0.0 as their third value, while sides 3 and 1 keep
        // theirs in every mode.
        setSide(0, ff, ny, isNotSeam ? imf : 0.0);

        imf = nf.getFrame(2);
        fth = kongActive ? p.gi.getRequiredFrontTextSize(2) : 0.0;
        if (imf < fth && !patched)
            imf = fth;
        setSide(2, ff, ny, isNotSeam ? imf : 0.0);

        imf = nf.getFrame(3);
        fth = kongActive ? p.gi.getRequiredFrontTextSize(3) : 0.0;
        if (imf < fth && !patched)
            imf = fth;
        setSide(3, ff, nx, imf);

        imf = nf.getFrame(1);
        fth = kongActive ? p.gi.getRequiredFrontTextSize(1) : 0.0;
        if (imf < fth && !patched)
            imf = fth;
        setSide(1, ff, nx, imf);
    }

}

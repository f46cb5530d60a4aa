/*
 * Stores three frame widths: the outer frame is finale plus bevel, the inner frame is the image
 * width, and the full frame width is all three summed.
 */
package com.dorviza.dfs.grapholas.Gui;

public class MFrame {
    double finaleFrame, bevelFrame, imageFrame;

    public MFrame(double finaleFrame, double bevelFrame, double imageFrame) {
        this.finaleFrame = finaleFrame;
        this.bevelFrame = bevelFrame;
        this.imageFrame = imageFrame;
    }

    public double getExternalFrame() {
        return finaleFrame + bevelFrame;
    }

    public double getInternalFrame() {
        return imageFrame;
    }

    public double getFrameWidth() {
        return finaleFrame + bevelFrame + imageFrame;
    }
}

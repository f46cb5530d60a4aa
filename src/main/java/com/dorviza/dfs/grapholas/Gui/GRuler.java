/*
 * Draws a horizontal and a vertical measuring ruler beside an image view in millimetres or inches,
 * and marks the mouse position on both. drawRuler picks a tick step from the scale with
 * findDecades, lays out the ruler boxes ruler_h and ruler_v from the frame origin, image size and
 * ruler dimensions, and paints ticks and labels. setMousePosition relies on those boxes and on the
 * font height fh left by the last drawRuler call, so it draws nothing until a ruler has been
 * drawn. The start offsets inset the usable tick range at each ruler end.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

public class GRuler {

    /**
     * Values accepted by setStyle; any other style makes setMousePosition record the point but
     * draw no marker.
     */
    public final int LINE = 0;
    public final int FILLEDTRIANGLE = 1;
    public final int TRIANGLE = 2;

    EnvironmentObject evo;

    Font rul = new Font("Helvetica", Font.PLAIN, 10);

    Point frame;
    Point logoOff;
    Color bg;
    Point fr;
    Point rulerDim;

    /**
     * Pixel insets: index 0 and 1 shrink the horizontal ruler at its left and right end, index 3
     * and 2 shrink the vertical ruler at its top and bottom end.
     */
    int[] startOff = null;

    /**
     * Set by findDecades when a labelled millimetre interval is under 1 mm; it switches labels
     * from whole numbers to Converter.formatDouble.
     */
    boolean micro = false;

    Point mouse = null;

    IBox ruler_h;
    IBox ruler_v;

    IBox idim;

    /**
     * Font height minus 3, stored by drawRuler for setMousePosition; 0 until the first draw.
     */
    int fh = 0;
    int minorH = 4, majorH = 8;
    int style = TRIANGLE;

    Color mfg = Color.red;
    /**
     * When true the horizontal ruler sits below the image with ticks rising from its top edge,
     * otherwise above it with ticks reaching down to its bottom edge, the edge nearest the image.
     */
    boolean bottom = false;

    public GRuler(EnvironmentObject evo, Point frame, IBox dim, Point logoOff, Color bg, Point fr, Point rulerDim) {
        this.evo = evo;
        this.frame = frame;
        idim = dim;
        this.logoOff = logoOff;
        this.bg = bg;
        this.fr = fr;
        this.rulerDim = rulerDim;
        startOff = new int[4];
    }

    public void setHOrientation(boolean b) {
        bottom = b;
    }

    public void setStyle(int s) {
        style = s;
    }


    public void setMouseColor(Color c) {
        mfg = c;
    }

    /**
     * Stores the caller's array itself, so later changes to it take effect on the next draw; it
     * needs at least four entries.
     */
    public void setStartOffsets(int[] dfr) {
        startOff = dfr;
    }

    public void setMousePosition(Graphics g, Point p) {
        // Any exception is swallowed, including the NullPointerException raised when no ruler has
        // been drawn yet and ruler_h or ruler_v is still null.
        try {
            int xmin = ruler_h.getX().intValue() + startOff[0];
            int xmax = ruler_h.getMaxX().intValue() - startOff[1];
            int ymin = ruler_v.getY().intValue() + startOff[3];
            int ymax = ruler_v.getMaxY().intValue() - startOff[2];

            // A point outside the inset ruler range returns before drawing and leaves mouse
            // unchanged.
            if (p.x < xmin || p.x > xmax)
                return;
            if (p.y < ymin || p.y > ymax)
                return;

            mouse = p;

            g.setColor(mfg);

            // LINE draws across the horizontal ruler from fh below its top to its bottom, and
            // across the last fh pixels of the vertical ruler.
            if (style == LINE) {
                g.drawLine(p.x, ruler_h.getY().intValue() + fh, p.x, ruler_h.getMaxY().intValue());
                g.drawLine(ruler_v.getMaxX().intValue() - fh, p.y, ruler_v.getMaxX().intValue(), p.y);
            } else if (style == FILLEDTRIANGLE || style == TRIANGLE) {
                int base = 3;
                int[] xpoints = new int[3];
                int[] ypoints = new int[3];
                int npoints = 3;

                // The horizontal marker is 6 px wide, 3 on each side of p.x, with its apex fh
                // below the ruler top and its base majorH + fh above the bottom edge, or below the
                // top when bottom is set.
                xpoints[0] = p.x - base;
                if (!bottom)
                    ypoints[0] = ruler_h.getMaxY().intValue() - majorH - fh;
                else
                    ypoints[0] = ruler_h.getY().intValue() + majorH + fh;
                xpoints[1] = p.x;
                ypoints[1] = ruler_h.getY().intValue() + fh;
                xpoints[2] = p.x + base;
                ypoints[2] = ypoints[0];

                if (style == FILLEDTRIANGLE)
                    g.fillPolygon(xpoints, ypoints, npoints);
                else
                    g.drawPolygon(xpoints, ypoints, npoints);


                // The vertical marker's base lies majorH + fh left of the ruler's right edge and
                // spans p.y ± 3, with its apex fh - 1 further right at p.y.
                xpoints[0] = ruler_v.getMaxX().intValue() - majorH - fh;
                ypoints[0] = p.y + base;
                xpoints[1] = xpoints[0] + fh - 1;
                ypoints[1] = p.y;
                xpoints[2] = xpoints[0];
                ypoints[2] = p.y - base;

                if (style == FILLEDTRIANGLE)
                    g.fillPolygon(xpoints, ypoints, npoints);
                else
                    g.drawPolygon(xpoints, ypoints, npoints);
            }
        } catch (Exception ex) {
        } //if "into" action, mouse can be out of frame...
    }

    public void drawRuler(Graphics g, DBox image, double scale) {
        drawRuler(g, image, frame, idim, scale, true);
        drawRuler(g, image, frame, idim, scale, false);
    }

    private void drawRuler(Graphics g, DBox image, Point off, IBox idim, double scale, boolean hor) {
        // Each call recomputes the step and rebuilds ruler_h or ruler_v, so the public drawRuler
        // refreshes both boxes on every repaint.
        FontMetrics fm = g.getFontMetrics(rul);
        int fh = fm.getHeight() - 3;

        g.setFont(rul);
        this.fh = fh;

        // Only the unit text "mm", in any case, selects millimetres; any other text draws inch
        // ticks and labels.
        boolean unit = evo.def.unit.equalsIgnoreCase("mm");
        int tick = (unit) ? 6 : 8;

        double step = findDecades(unit, scale, tick);
        // A zero step means rounding in findDecades left no interval, for example a millimetre
        // scale of 20000, and then nothing is drawn.
        if (step <= 0.0) return;

        g.setColor(bg);

        if (hor) {
            if (!bottom) {
                // The horizontal ruler spans the image width from off.x and is rulerDim.y tall,
                // fr.y away from the image, above it or below idim's bottom edge.
                IBox size = new IBox(off.x - fr.x, off.y - rulerDim.y - fr.y, idim.getWidth().intValue() + 2 * fr.x, rulerDim.y);
                ruler_h = new IBox(off.x, size.getY().intValue(), idim.getWidth().intValue(), rulerDim.y);

                drawhorRuler(g, fm, image, fh, step, unit, scale, bottom);
            } else {
                IBox size = new IBox(off.x - fr.x, idim.getMaxY().intValue() + fr.y, idim.getWidth().intValue() + 2 * fr.x, rulerDim.y);
                ruler_h = new IBox(off.x, size.getY().intValue(), idim.getWidth().intValue(), rulerDim.y);

                drawhorRuler(g, fm, image, fh, step, unit, scale, bottom);
            }
        } else {
            // The vertical ruler is rulerDim.x wide, placed fr.x left of off.x, and spans the
            // image height from off.y.
            IBox size = new IBox(off.x - fr.x - rulerDim.x, off.y - fr.y, rulerDim.x, idim.getHeight().intValue() + 2 * fr.y);
            ruler_v = new IBox(size.getX().intValue(), off.y, rulerDim.x, idim.getHeight().intValue());

            drawvertRuler(g, fm, image, fh, step, unit, scale);
        }

        if (!bottom)
            g.drawString(evo.def.unit, off.x - logoOff.x, off.y - logoOff.y);
        else
            g.drawString(evo.def.unit, off.x - logoOff.x, idim.getMaxY().intValue() + logoOff.y + fh);
    }


    private void drawhorRuler(Graphics g, FontMetrics fm, DBox image, int fh, double step, boolean mm, double scale, boolean bottom) {
        g.setColor(Color.black);
        int cnt = 0, px;
        int ys = ruler_h.getMaxY().intValue() - majorH;
        if (bottom)
            ys = ruler_h.getY().intValue() + majorH;
        int yh = 0;

        String disp = "";

        int major = 10, minor = 5;
        if (!mm) {
            major = 8;
            minor = 4;
        }

        int maxX = ruler_h.getMaxX().intValue();
        int xmax = ruler_h.getMaxX().intValue() - startOff[1];

        // x walks image coordinates; px maps them to pixels from the left inset, rounded to the
        // nearest pixel, and the loop stops at the first px past the right end or right inset.
        for (double x = image.getX().doubleValue(); x <= image.getMaxX().doubleValue(); x += step) {
            px = ruler_h.getX().intValue() + startOff[0] + (int) ((x - image.getX().doubleValue()) * scale + 0.5);

            if (px > maxX || px > xmax)
                break;

            // In millimetres every 5th tick is drawn majorH tall and every 10th labelled; in
            // inches every 4th and 8th, so a label falls on each whole rounded interval from
            // findDecades.
            if (cnt % minor == 0) {
                yh = majorH;
                if (cnt % major == 0) {
                    double val = x;
                    // Labels show millimetres, or inches after dividing by 25.4; without micro the
                    // value is cast to int, which truncates toward zero.
                    if (!mm)
                        val /= 25.4;
                    if (!micro)
                        disp = Converter.formatInt((int) val, 6);
                    else
                        disp = Converter.formatDouble(val, 8, 2);
                    int xw = fm.stringWidth(disp);
                    int txp = px - xw / 2;
                    // A label centred on its tick is shifted left so it ends at most fr.x past the
                    // ruler's right end.
                    if (txp + xw > ruler_h.getMaxX().intValue() + fr.x) {
                        txp = ruler_h.getMaxX().intValue() - xw + fr.x;
                    }
                    if (!bottom)
                        g.drawString(disp, txp, ys - 1);
                    else
                        g.drawString(disp, txp, ys - 1 + fh);
                }
            } else
                yh = minorH;

            if(!bottom)
                g.drawLine(px, ys, px, ys + yh);
            else
                g.drawLine(px, ys, px, ys - yh);
            cnt++;
        }
    }

    private void drawvertRuler(Graphics g, FontMetrics fm, DBox image, int fh, double step, boolean mm, double scale) {
        g.setColor(Color.black);
        int cnt = 0, py;
        int xs = ruler_v.getMaxX().intValue() - majorH;
        int xw, xh = 0, typ;

        String disp = "";

        int major = 10, minor = 5;
        if (!mm) {
            major = 8;
            minor = 4;
        }

        int maxy = ruler_v.getY().intValue() + startOff[3];

        for (double y = image.getY().doubleValue(); y <= image.getMaxY().doubleValue(); y += step) {
            // The vertical axis is flipped: larger y maps upward from the bottom inset, and the
            // loop stops once py rises above the ruler top or its top inset.
            py = ruler_v.getMaxY().intValue() - startOff[2] - (int) ((y - image.getY().doubleValue()) * scale + 0.5);

            if (cnt % minor == 0)
                xh = majorH;
            else
                xh = minorH;

            if (py < ruler_v.getY().intValue() || py < maxy)
                break;

            g.drawLine(xs, py, xs + xh, py);
            cnt++;
        }


        // Labels are drawn under a copy of the current transform, so they line up with the ticks.
        // The original transform is restored afterwards. g must be a Graphics2D.
        Graphics2D g2d = (Graphics2D) g;
        AffineTransform ot = g2d.getTransform();
        AffineTransform at = new AffineTransform(ot);
        g2d.setTransform(at);

        cnt = 0;
        for (double y = image.getY().doubleValue(); y <= image.getMaxY().doubleValue(); y += step) {
            py = ruler_v.getMaxY().intValue() - startOff[2] - (int) ((y - image.getY().doubleValue()) * scale + 0.5);


            if (cnt % major == 0) {
                double val = y;
                if (!mm) val /= 25.4;

                if (!micro)
                    disp = Converter.formatInt((int) val, 6);
                else
                    disp = Converter.formatDouble(val, 8, 2);
                xw = fm.stringWidth(disp) + 1;
                // Labels end one pixel left of the tick start xs, with the baseline fh/2 below the
                // tick so the text centres on it.
                typ = py + fh / 2;

                // stop once the labels leave the ruler area
                if (py < 0 || py < maxy)
                    break;

                g2d.drawString(disp, xs - xw, typ);
            }
            cnt++;
        }
        g2d.setTransform(ot);
    }

    /**
     * Aims for one labelled interval of about tick*10 pixels in millimetres or tick*8 in inches,
     * converts it to image units through scale, and rounds it to one digit of its decade. With
     * millimetres, tick 6 and scale 2: 60 / 2 = 30, s = 3, v = 30, step 3, so ticks every 3 mm and
     * labels every 30 mm. With inches, tick 8 and scale 2: 64 / 2 / 25.4 ≈ 1.26 gives v = 1 and
     * step 3.175 mm, a tick each eighth of an inch.
     */
    private double findDecades(boolean mm, double scale, int tick) {
        double step = 0.0;
        // micro is reset on every call and set only in the two sub-millimetre branches, so inch
        // rulers never use it.
        micro = false;
        if (mm) {
            int dec = tick * 10;
            double oneD = dec / scale;

            int s = 0;
            double v = 0.0;

            if (oneD < 0.1) {
                // s, and the step with it, becomes 0 only when oneD is under 0.005 mm here, or
                // under 0.5 inch in the inch branch.
                s = (int) (oneD * 100.0 + 0.5);
                v = s / 100.0;
                micro = true;
            } else if (oneD < 1.0) {
                s = (int) (oneD * 10.0 + 0.5);
                v = s / 10.0;
                micro = true;
            } else if (oneD < 10.0) {
                s = (int) (oneD + 0.5);
                v = s;
            } else if (oneD < 100.0) {
                s = (int) (oneD / 10.0 + 0.5);
                v = s * 10.0;
            } else {
                s = (int) (oneD / 100.0 + 0.5);
                v = s * 100.0;
            }

            step = v / 10.0;

        } else {
            int dec = tick * 8;
            double oneD = dec / scale / 25.4;

            int s = 0;
            double v = 0.0;

            if (oneD < 10.0) {
                s = (int) (oneD + 0.5);
                v = s;
            } else if (oneD < 100.0) {
                s = (int) (oneD / 10.0 + 0.5);
                v = s * 10.0;
            } else {
                s = (int) (oneD / 100.0 + 0.5);
                v = s * 100.0;
            }

            // v inches turned into millimetres and split into eight ticks.
            step = v * 25.4 / 8.0;
        }

        return step;
    }


}

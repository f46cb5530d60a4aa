/*
 * Renders a small mark as a square bitmap and writes it through NativeFile.bitmapToLen into a .len
 * file. getDot sizes the image from the size and resolution in millimetres, and paintShape draws
 * the shapes chosen by the mode bits in black on white. The pixels are then reduced to a byte mask
 * in which opaque black becomes 255 and every other pixel becomes 0.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class Microdot {

    public static final int CIRCLE = 1;
    public static final int CROSS = 2;
    public static final int RECT = 4;
    public static final int HOLE = 8;
    public static final int RAUTE = 16;
    double size;
    double res;
    double lineTh;
    int mode;

    /**
     * Creates a microdot
     * @param size in mm
     * @param lineTh width of line in mm
     * @param res resolution in mm
     * @param mode bitoption for the microdot, see Constants CIRCLE,...
     */
    public Microdot(double size, double lineTh, double res, int mode) {
        this.size = size;
        this.lineTh = lineTh;
        this.res = res;
        this.mode = mode;
    }

    public String getDot(String path) {
        double r = size / 2;
        // The pixel radius is size/2 divided by res, rounded, and the width 2*radius+1 is odd so
        // that a centre pixel exists; for example, size 0.537 and res 0.01 give radius 27 and a
        // 55-pixel square.
        int radius = (int)(r / res + 0.5);
        int w = radius * 2 + 1;

        MyImage bimage = new MyImage(w, w);
        bimage.create();
        paintShape(bimage);
        int[] rgbs = allocateBuffer(bimage.w, bimage.h);
        if (rgbs == null)
            return null;
        bimage.image.getRGB(0, 0, bimage.w, bimage.h, rgbs, 0, bimage.w);
        byte[] pix = allocateBufferB(bimage.w, bimage.h);
        for (int n = 0; n < rgbs.length; n++)
            pix[n] = (byte)((rgbs[n] == 0xff000000) ? 255 : 0);

        // Only the file name is returned, not the path, and the name embeds the size, as in
        // microdot0.537_.len; 1/res is passed for both axes (100 for res 0.01), and a false result
        // is treated as failure.
        String outname = "microdot" + size + "_.len";
        boolean error = new NativeFile().bitmapToLen(path + outname, 1 / res, 1 / res, 0, 0,
                bimage.w, bimage.h, bimage.w, pix);
        if (!error) {
            System.out.println("Error writing micro-dot file " + path + outname);
            return null;
        }

        return outname;
    }

    private void paintShape(MyImage bimage) {
        Graphics g = bimage.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, bimage.w, bimage.h);
        Graphics2D g2 = (Graphics2D)g;
        // Stroke width in pixels, rounded; 0.08 mm at 0.01 mm gives 8, and half of it (4) insets
        // the outlines so the stroke stays inside the image.
        int th = (int)(lineTh / res + 0.5);
        int th2 = th / 2;
        g2.setStroke(new java.awt.BasicStroke(th));
        g.setColor(Color.black);

        // Mode bits combine, so several shapes can be drawn into one image; when lineTh is 0 or
        // less, the circle is filled instead of outlined.
        if ((mode & CIRCLE) > 0) {
            if (lineTh <= 0)
                g.fillOval(0, 0, bimage.w, bimage.h);
            else {
                java.awt.Shape circle =
                        new java.awt.geom.Ellipse2D.Float(th2, th2, bimage.w - th, bimage.h - th);
                g2.draw(circle);
            }
        }
        if ((mode & CROSS) > 0) {
            g2.drawLine(0, bimage.h / 2, bimage.w, bimage.w / 2);
            g2.drawLine(bimage.w / 2, 0, bimage.w / 2, bimage.h);
        }
        if ((mode & RECT) > 0) {
            g2.drawRect(th2, th2, bimage.w - th, bimage.h - th);
        }

        if ((mode & RAUTE) > 0) { //diamond drawing
            // A square with side sqrt(2)*w/2 minus the stroke is rotated 45° about its own centre,
            // so its diagonal fits the width; w 55 and th 8 give side 31 at offset 12.
            double dw = Math.sqrt(2) * bimage.w / 2.0;
            int w = (int)(dw + 0.5) - th;
            int offsetX = (bimage.w - w) / 2;
            int offsetY = (bimage.h - w) / 2;
            Rectangle rect = new Rectangle(offsetX, offsetY, w, w);
            AffineTransform transform = new AffineTransform();
            transform.rotate(Math.PI / 4, rect.getX() + rect.width / 2,
                    rect.getY() + rect.height / 2);
            // The transform is restored so that the hole drawn below is not rotated.
            AffineTransform old = g2.getTransform();
            g2.transform(transform);
            g2.draw(rect);
            g2.setTransform(old);
        }

        //punch a small square hole in the center
        if ((mode & HOLE) > 0) {
            // The hole is drawn last in white, so the 4x4 square cuts through any shape above it;
            // for w 55 it covers pixels 25 to 28 on both axes.
            g.setColor(Color.white);
            g2.setStroke(new java.awt.BasicStroke(1));
            int centerX = bimage.w / 2;
            int centerY = bimage.h / 2;
            int w = 4;
            g2.fillRect(centerX - w / 2, centerY - w / 2, w, w);
        }
    }

    /**
     * Allocates a pixel buffer of w * h ints
     * @return the buffer, or null if out of memory
     */
    private int[] allocateBuffer(int w, int h) {
        int[] pi = null;
        try {
            pi = new int[w * h];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        return pi;
    }

    /**
     * Allocates a pixel buffer of w * h bytes
     * @return the buffer, or null if out of memory
     */
    private byte[] allocateBufferB(int w, int h) {
        byte[] pi = null;
        try {
            pi = new byte[w * h];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        return pi;
    }

    class MyImage {

        BufferedImage image;
        int w, h;

        public MyImage(int w, int h) {
            this.w = w;
            this.h = h;
        }

        /**
         * Must run before getGraphics, which otherwise has no image to draw on; a failure is
         * printed and reported as false.
         */
        public boolean create() {
            boolean ok = true;
            try {
                image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            } catch (Exception ex) {
                ok = false;
                ex.printStackTrace();
            }
            return ok;
        }

        public Graphics getGraphics() {
            return image.getGraphics();
        }
    }

    public static void main(String[] args) {
        int mode = 0;
        mode += RAUTE;
        Microdot md = new Microdot(0.537, 0.08, 0.01, mode);

        String path = "c:\\bsl\\run\\";
        String file = md.getDot(path);
        if (file != null) {
            new NilsC(null).cscj("runw.exe dfsview ", path + file);
        }
    }
}

/*
 * Converts points, areas and boxes between millimetre and pixel coordinates, and converts
 * resolutions between dots per inch, pixels per millimetre and millimetres per pixel. Each
 * single-resolution overload passes the same value for x and y to its two-resolution version. Box
 * conversions split into position and size, and points and areas split into two scalars that go
 * through mmToPixel or pixelToMm. The coordinate methods take millimetres per pixel, so a
 * pixels-per-millimetre value must first pass through ppmm2mmpp. The class holds no state and has
 * only a private constructor.
 */
package com.dorviza.dfs.grapholas.framework.convert;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DI;

/**
 * Class to convert Pixel to mm coordinates and the other way round.
 *
 */
public class Pixel2Mm<T extends Number> {

    private Pixel2Mm() {
    }

    public static Box2DI convertMMToPixel(Box2D<Double> p, double resMmPerPixel) {
        return convertMMToPixel(p, resMmPerPixel, resMmPerPixel);
    }

    /**
     * Position and size are converted separately, so width and height are truncated on their own
     * rather than derived from the far corner.
     */
    public static Box2DI convertMMToPixel(Box2D<Double> p, double xresMmPerPixel, double yresMmPerPixel) {
        Point2D<Integer> pos = convertMMToPixel(p.getPosition(), xresMmPerPixel, yresMmPerPixel);
        Area2D<Integer> size = convertMMToPixel(p.getSize(), xresMmPerPixel, yresMmPerPixel);
        return new Box2DI(pos, size);
    }

    public static Box2D<Double> convertPixelToMM(Box2D<Integer> p, double resMmPerPixel) {
        return convertPixelToMM(p, resMmPerPixel, resMmPerPixel);
    }

    public static Box2D<Double> convertPixelToMM(Box2D<Integer> p, double xresMmPerPixel, double yresMmPerPixel) {
        Point2D<Double> pos = convertPixelToMM(p.getPosition(), xresMmPerPixel, yresMmPerPixel);
        Area2D<Double> size = convertPixelToMM(p.getSize(), xresMmPerPixel, yresMmPerPixel);
        return new Box2D<Double>(pos, size);
    }

    public static Point2DI convertMMToPixel(Point2D<Double> p, double resMmPerPixel) {
        return convertMMToPixel(p, resMmPerPixel, resMmPerPixel);
    }


    public static Point2DI convertMMToPixel(Point2D<Double> p, double xresMmPerPixel, double yresMmPerPixel) {
        int x = mmToPixel(p.getX(), xresMmPerPixel);
        int y = mmToPixel(p.getY(), yresMmPerPixel);
        return new Point2DI(x, y);
    }

    public static Point2D<Double> convertPixelToMM(Point2D<Integer> p, double resMmPerPixel) {
        return convertPixelToMM(p, resMmPerPixel, resMmPerPixel);
    }

    public static Point2D<Double> convertPixelToMM(Point2D<Integer> p, double xresMmPerPixel, double yresMmPerPixel) {
        double x = pixelToMm(p.getX(), xresMmPerPixel);
        double y = pixelToMm(p.getY(), yresMmPerPixel);
        return new Point2D<Double>(x, y);
    }

    public static Area2DI convertMMToPixel(Area2D<Double> p, double resMmPerPixel) {
        return convertMMToPixel(p, resMmPerPixel, resMmPerPixel);
    }

    public static Area2DI convertMMToPixel(Area2D<Double> p, double xresMmPerPixel, double yresMmPerPixel) {
        int x = mmToPixel(p.getWidth(), xresMmPerPixel);
        int y = mmToPixel(p.getHeight(), yresMmPerPixel);
        return new Area2DI(x, y);
    }

    public static Area2D<Double> convertPixelToMM(Area2D<Integer> p, double resMmPerPixel) {
        return convertPixelToMM(p, resMmPerPixel, resMmPerPixel);
    }

    public static Area2D<Double> convertPixelToMM(Area2D<Integer> p, double xresMmPerPixel, double yresMmPerPixel) {
        double x = pixelToMm(p.getWidth(), xresMmPerPixel);
        double y = pixelToMm(p.getHeight(), yresMmPerPixel);
        return new Area2D<Double>(x, y);
    }

    public static int mmToPixel(double mm, double resMmPerPixel) {
        // Divides and truncates toward zero: 10.0 mm at 0.3 mm per pixel gives 33.33, so 33, and
        // -1.0 mm gives -3; a resolution of 0 yields Integer.MAX_VALUE for positive mm.
        return (int) (mm / resMmPerPixel);
    }

    public static double pixelToMm(int pixel, double resMmPerPixel) {
        // Multiplies back without rounding, so the 33 pixels above become 9.9 mm and the truncated
        // fraction is not recovered.
        return pixel * resMmPerPixel;
    }

    public static double dpi2ppmm(double resDpi) {
        // Divides by Constants.INCHINMM; ppmm2dpi multiplies by the same constant, so the two
        // invert each other.
        return resDpi / Constants.INCHINMM;
    }

    public static double ppmm2mmpp(double resPpmm) {
        // The reciprocal turns pixels per millimetre into the millimetres per pixel that the
        // coordinate methods expect; 0 gives Infinity.
        return 1 / resPpmm;
    }

    public static double ppmm2dpi(double resPpmm) {
        return resPpmm * Constants.INCHINMM;
    }
}

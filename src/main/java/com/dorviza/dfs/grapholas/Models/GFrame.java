/*
 * Four margin values for north, east, south and west, stored in an array indexed by those
 * constants, with getters and setters by index, by Orientation and in a rotated view. Rotation
 * maps each requested side to the side counter-clockwise from it: NORTH reads WEST, EAST reads
 * NORTH, SOUTH reads EAST and WEST reads SOUTH, and the rotated setter writes through the same
 * mapping. clone and copy both give a frame with its own array.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.framework.dfs.Orientation;

public class GFrame implements Cloneable {

    public static final int NORTH = 0;
    public static final int EAST = 1;
    public static final int SOUTH = 2;
    public static final int WEST = 3;
    /**
     * ALL is not an array index; indexed access only covers 0 to 3.
     */
    public static final int ALL = 4;


    private double[] frame = new double[4];

    public GFrame(double f) {
        this(f, f, f, f);
    }

    /**
     * The array order is NORTH, EAST, SOUTH, WEST, so the entries are reordered to fit the n, s,
     * e, w constructor; f needs at least four entries.
     */
    public GFrame(double[] f) {
        this(f[NORTH], f[SOUTH], f[EAST], f[WEST]);
    }

    public GFrame(double n, double s, double e, double w) {
        setFrame(n, NORTH);
        setFrame(s, SOUTH);
        setFrame(e, EAST);
        setFrame(w, WEST);
    }

    /**
     * The array is cloned too, so changes to the copy do not reach this frame.
     */
    public GFrame clone() throws CloneNotSupportedException {
        GFrame g = (GFrame) super.clone();
        g.frame = frame.clone();
        return g;
    }

    public double getFrame(int index) {
        return frame[index];
    }

    /**
     * With ALL or any other index, the rotated case returns 0 because no case matches.
     */
    public double getFrame(int index, boolean rot) {
        double v = 0;
        if (rot) {
            switch (index) {
                case NORTH:
                    v = frame[WEST];
                    break;
                case EAST:
                    v = frame[NORTH];
                    break;
                case SOUTH:
                    v = frame[EAST];
                    break;
                case WEST:
                    v = frame[SOUTH];
                    break;
            }
        } else {
            v = getFrame(index);
        }
        return v;
    }

    /**
     * Unrotated returns this same object, so writes through it change this frame; rotated returns
     * a new frame. Example: north 1, east 2, south 3, west 4 gives north 4, east 1, south 2, west
     * 3.
     */
    public GFrame getFrame(boolean rot) {
        if (!rot) return this;
        return new GFrame(getFrame(WEST), getFrame(EAST), getFrame(NORTH), getFrame(SOUTH));
    }

    /**
     * A rotated index outside NORTH to WEST writes nothing.
     */
    public void setFrame(int index, boolean rot, double v) {
        if (rot) {
            switch (index) {
                case NORTH:
                    setFrame(v, WEST);
                    break;
                case EAST:
                    setFrame(v, NORTH);
                    break;
                case SOUTH:
                    setFrame(v, EAST);
                    break;
                case WEST:
                    setFrame(v, SOUTH);
                    break;
            }
        } else {
            setFrame(v, index);
        }
    }

    public void setFrame(double v, int index) {
        frame[index] = v;
    }

    /**
     * Only TOP, BOTTOM, LEFT and RIGHT are handled; any other value leaves the frame unchanged.
     */
    public void setFrame(double v, Orientation o) {
        switch (o) {
            case TOP:
                setFrame(v, NORTH);
                break;
            case BOTTOM:
                setFrame(v, SOUTH);
                break;
            case LEFT:
                setFrame(v, WEST);
                break;
            case RIGHT:
                setFrame(v, EAST);
                break;
        }
    }

    /**
     * TOP, BOTTOM, LEFT and RIGHT map to north, south, west and east; any other value gives 0.
     */
    public double getFrame(Orientation o) {
        double f = 0;
        switch (o) {
            case TOP:
                f = getFrame(NORTH);
                break;
            case BOTTOM:
                f = getFrame(SOUTH);
                break;
            case LEFT:
                f = getFrame(WEST);
                break;
            case RIGHT:
                f = getFrame(EAST);
                break;
        }
        return f;
    }

    public String toString() {
        return "frame[0]=" + frame[0] + " frame[1]=" + frame[1] + " frame[2]=" + frame[2] + " frame[3]=" + frame[3];
    }

    /**
     * Goes through the array constructor, whose reordering puts each side back in place, so frame
     * {1,2,3,4} copies as {1,2,3,4}.
     */
    public GFrame copy() {
        return new GFrame(frame);
    }

    public String printFrame() {
        return new String("Frame=" + frame[0] + ", " + frame[1] + ", " + frame[2] + ", " + frame[3]);
    }
}

/*
 * Axis-aligned rectangle made of a Point2D position and an Area2D size of the same numeric type.
 * It supports point containment, overlap and intersection, tolerant equality, and placing one box
 * inside another. The min and max accessors allow for a negative width or height passed to the
 * constructor, in which case the box extends left or down from its position; setWidth and
 * setHeight go through Area2D and store only non-negative values. Most methods compare values as
 * doubles and branch on whether x is an Integer to build results of the matching type.
 */
package com.dorviza.dfs.grapholas.framework.dfs.elements;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.dfs.CoordinateType;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;

public class Box2D<T extends Number> implements Cloneable {
    /**
     * Position and size are held by reference and returned directly by getPosition and getSize, so
     * edits made through those getters change this box.
     */
    private Point2D<T> position;

    private Area2D<T> size;

    public Box2D(T x, T y, T width, T height) {
        this.position = new Point2D<T>(x, y);
        this.size = new Area2D<T>(width, height);
    }

    /**
     * Copy constructor: it builds new position and size objects from b's values, so the copy
     * shares neither object with b.
     */
    Box2D(Box2D<T> b) {
        this(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    public Box2D(Point2D<T> pos, Area2D<T> size) {
        this(pos.getX(), pos.getY(), size.getWidth(), size.getHeight());
    }

    /**
     * Right edge: x + width when the width is non-negative, otherwise x itself, since a negative
     * width places the box left of x. For example, x 10 with width 5 gives 15, and x 10 with width
     * -5 gives 10. The result is an Integer when x is an Integer, otherwise a Double.
     */
    public T getMaxX() {
        if (this.getWidth().doubleValue() >= 0) {
            if (this.getX().getClass() == Integer.class) {
                return (T)(Integer) (getX().intValue() + getWidth().intValue());
            } else {
                return (T) Double.valueOf(getX().doubleValue() + getWidth().doubleValue());
            }
        } else {
            if (this.getX().getClass() == Integer.class) {
                return (T)(Integer) (getX().intValue());
            } else {
                return (T) Double.valueOf(getX().doubleValue());
            }
        }
    }

    /**
     * Same rule on the y axis, except that for a negative height it returns the stored y object
     * itself.
     */
    public T getMaxY() {
        if (this.getHeight().doubleValue() >= 0) {
            if (this.getY().getClass() == Integer.class) {
                return (T)(Integer) (getY().intValue() + getHeight().intValue());
            } else {
                return (T) Double.valueOf(getY().doubleValue() + getHeight().doubleValue());
            }
        } else {
            return this.getY();
        }
    }

    /**
     * Bottom edge: y when the height is non-negative, otherwise y + height. For example, y 10 with
     * height -4 gives 6.
     */
    public T getMinY() {
        if (this.getHeight().doubleValue() >= 0) {
            return this.getY();
        } else {
            if (this.getY().getClass() == Integer.class) {
                return (T)Integer.valueOf(getY().intValue() + getHeight().intValue());
            } else {
                return (T) Double.valueOf(getY().doubleValue() + getHeight().doubleValue());
            }
        }
    }

    public T getMinX() {
        if (this.getWidth().doubleValue() >= 0) {
            return this.getX();
        } else {
            if (this.getX().getClass() == Integer.class) {
                return (T)(Integer) (getX().intValue() + getWidth().intValue());
            } else {
                return (T) Double.valueOf(getX().doubleValue() + getWidth().doubleValue());
            }
        }
    }

    public boolean isInBox(Point2D<T> p) {
        return isInBox(p.getX(), p.getY());
    }

    public boolean isInBox(T px, T py) {
        return isInBox(px, py, false);
    }

    /**
     * Tests the point against a copy of this box grown by COMPARETOLERANCE on every side, so
     * points within that distance outside an edge are treated as lying on it. The border flag
     * decides whether points on the grown edges count as inside.
     */
    public boolean isInBox(T px, T py, boolean border) {
        boolean in = false;
        Box2D<Double> b = new Box2D<Double>(getX().doubleValue() - Constants.COMPARETOLERANCE, getY().doubleValue() - Constants.COMPARETOLERANCE, getWidth().doubleValue() + 2 * Constants.COMPARETOLERANCE, getHeight().doubleValue() + 2 * Constants.COMPARETOLERANCE);

        if (border) { // points on the border of the box are considered to be in the box.
            in = isInBoxWithBorder(b, px, py);
        } else { // points on the border of the box are considered to be outside the box.
            in = isInBoxWithoutBorder(b, px, py);
        }

        return in;
    }

    /**
     * Uses strict comparisons, so a point exactly on the grown box's edge counts as outside.
     */
    private boolean isInBoxWithoutBorder(Box2D<Double> b, T px, T py) {
        if (px.doubleValue() > b.getMinX().doubleValue() && px.doubleValue() < b.getMaxX().doubleValue() && py.doubleValue() > b.getMinY().doubleValue() && py.doubleValue() < b.getMaxY().doubleValue()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isInBoxWithBorder(Box2D<Double> b, T px, T py) {
        if (px.doubleValue() >= b.getMinX().doubleValue() && px.doubleValue() <= b.getMaxX().doubleValue() && py.doubleValue() >= b.getMinY().doubleValue() && py.doubleValue() <= b.getMaxY().doubleValue()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two boxes are equal when x, y, width and height each differ by less than COMPARETOLERANCE.
     * Because it takes a Box2D parameter, calls typed as Object do not reach it.
     */
    public boolean equals(Box2D<T> d) {
        double dx = this.getX().doubleValue() - d.getX().doubleValue();
        double dy = this.getY().doubleValue() - d.getY().doubleValue();
        double dw = this.getWidth().doubleValue() - d.getWidth().doubleValue();
        double dh = this.getHeight().doubleValue() - d.getHeight().doubleValue();
        boolean samePos = (Math.abs(dx) < Constants.COMPARETOLERANCE) && (Math.abs(dy) < Constants.COMPARETOLERANCE);
        boolean sameDim = (Math.abs(dw) < Constants.COMPARETOLERANCE) && (Math.abs(dh) < Constants.COMPARETOLERANCE);
        return ((samePos) && (sameDim));
    }

    /**
     * Returns the intersection of the two boxes built from their x, y and max edges. Its x and y
     * are the larger origins, and its width and height run to the smaller max edges. For example,
     * (0,0,10,10) with (5,5,10,10) gives (5,5,5,5). Boxes that don't overlap give a negative size:
     * (0,0,2,2) with (5,5,2,2) gives (5,5,-3,-3). The result type follows this box's x, and
     * Integer parts are truncated toward zero.
     */
    public Box2D<T> checkIfTwoBoxesOverlap(Box2D<T> b) {
        Box2D<T> boxTemp1 = new Box2D<T>(this);
        Box2D<T> boxTemp2 = new Box2D<T>(b);
        Double changeX = 0.0;
        Double changeY = 0.0;
        Number temp = 0;

        // When either box starts left of zero and x is an Integer or a Double, the intersection is
        // computed and returned inside this block. changeY stays 0, so y is never shifted.
        if (boxTemp1.getX().doubleValue()<0 || boxTemp2.getX().doubleValue() < 0) {
            if (boxTemp1.getX().doubleValue()<boxTemp2.getX().doubleValue()) {
                changeX = Math.abs(boxTemp1.getX().doubleValue());
            };
            T newX = max(boxTemp1.position.getX(), boxTemp2.position.getX());
            T newY = max(boxTemp1.position.getY(), boxTemp2.position.getY());
            Number temp1 = min(boxTemp1.getMaxY(), boxTemp2.getMaxY()).doubleValue() - newY.doubleValue();
            Number temp2 = min(boxTemp1.getMaxX(), boxTemp2.getMaxX()).doubleValue() - newX.doubleValue();
            // The differences are Double objects cast unchecked to T; the typed branches convert
            // them with intValue or doubleValue.
            T newH = (T) temp1;
            T newW = (T) temp2;

            temp = newX.doubleValue();
            newX = (T) temp;
            temp = newY.doubleValue()-changeY;
            newY = (T) temp;

            if (boxTemp1.getX() instanceof Integer) {
                return new Box2D<T>((T)(Integer)newX.intValue(), (T)(Integer)newY.intValue(), (T)(Integer)newW.intValue(),(T)(Integer)newH.intValue());
            } else if (boxTemp1.getX() instanceof Double) {
                return new Box2D<T>((T) (Double) newX.doubleValue(), (T) (Double) newY.doubleValue(), (T) (Double) newW.doubleValue(), (T) (Double) newH.doubleValue());
            } else {
                // For other Number types, both boxes are shifted right by the same changeX and the
                // method falls through. That shift is subtracted from the result x again below.
                temp = boxTemp1.getX().doubleValue()+changeX;
                boxTemp1.setX((T)temp);
                temp = boxTemp2.getX().doubleValue()+changeX;
                boxTemp2.setX((T)temp);
            }
        }

        T newX = max(boxTemp1.position.getX(), boxTemp2.position.getX());
        T newY = max(boxTemp1.position.getY(), boxTemp2.position.getY());
        Number temp1 = min(boxTemp1.getMaxY(), boxTemp2.getMaxY()).doubleValue() - newY.doubleValue();
        Number temp2 = min(boxTemp1.getMaxX(), boxTemp2.getMaxX()).doubleValue() - newX.doubleValue();
        T newH = (T) temp1;
        T newW = (T) temp2;

        temp = newX.doubleValue()-changeX;
        newX = (T)temp;

        temp = newY.doubleValue()-changeY;
        newY = (T)temp;

        if(boxTemp1.getX() instanceof Integer) {
            return new Box2D<T>((T) (Integer) newX.intValue(), (T) (Integer) newY.intValue(), (T) (Integer) newW.intValue(), (T) (Integer) newH.intValue());
        } else if(boxTemp1.getX() instanceof Double) {
            return new Box2D<T>((T) (Double) newX.doubleValue(), (T) (Double) newY.doubleValue(), (T) (Double) newW.doubleValue(), (T) (Double) newH.doubleValue());
        } else {
            // Reached only when x is neither Integer nor Double; the four values here are Double
            // objects from the arithmetic above.
            return new Box2D<T>(newX, newY, newW, newH);
        }
    }


    /**
     * Separating-axis test on the min and max edges, so negative sizes are handled. Boxes that
     * only touch still overlap, because only a strictly greater edge separates them: (0,0,5,5) and
     * (5,0,5,5) share x = 5 and return true. No tolerance is applied.
     */
    public boolean boxesOverlap(Box2D<T> b) {
        if (getMinX().doubleValue() > b.getMaxX().doubleValue() ||
                b.getMinX().doubleValue() > getMaxX().doubleValue() ||
                getMinY().doubleValue() > b.getMaxY().doubleValue() ||
                b.getMinY().doubleValue() > getMaxY().doubleValue()) {
            return false;
        }
        return true;
    }

    /**
     * Comparison is by doubleValue, and on equal values both max and min return b.
     */
    private T max(T a, T b) {
        if (a.doubleValue() > b.doubleValue()) {
            return a;
        }
        return b;
    }

    private T min(T a, T b) {
        if (a.doubleValue() < b.doubleValue()) {
            return a;
        }
        return b;
    }

    /**
     * Integer boxes print their raw values; any other type prints with three decimals and a space
     * after each colon.
     */
    public String toString() {
        if (getY().getClass() == Integer.class) {
            return this.getClass().getSimpleName() + "[x:" + getX() + ", y:" + getY() + ", w:" + getWidth() + ", h:" + getHeight() + "]";
        } else {
            return this.getClass().getSimpleName() + "[x: " + String.format("%.3f", getX().doubleValue()) + ", y: " + String.format("%.3f", getY().doubleValue()) + ", w: " + String.format("%.3f", getWidth().doubleValue()) + ", h: " + String.format("%.3f", getHeight().doubleValue())+ "]";
        }
    }

    public T getX() {
        return position.getX();
    }
    public void setX(T x) {
        position.setX(x);
    }

    public T getY() {
        return position.getY();
    }
    public void setY(T y) {
        position.setY(y);
    }

    public T getWidth() {
        return  size.getWidth();
    }

    /**
     * Returns the stored width, which is the absolute value of w because Area2D.setWidth flips a
     * negative input; for example, -4 gives 4.
     */
    public T setWidth(T w) {
        size.setWidth(w);
        return size.getWidth();
    }

    public T getHeight() {
        return size.getHeight();
    }

    public T setHeight(T h) {
        size.setHeight(h);
        return size.getHeight();
    }

    public Area2D<T> getSize() {
        return this.size;
    }

    public Point2D<T> getPosition() {
        return this.position;
    }


    /**
     * Returns a copy of this box placed inside targetBox, or an unmoved copy if this size doesn't
     * fit without rotating. TOP and LEFT place it at x 0 and y targetHeight - height, BOTTOM at
     * (0,0), and RIGHT at (targetWidth - width, targetHeight - height). ABSOLUTE then adds the
     * target's x and y. For example, a 20x10 box with a target at (100,50) sized 50x40, placed
     * RIGHT, ends at (30,30) relative or (130,80) absolute. This box itself is not changed.
     */
    public Box2D<T> fitIntoBox(Box2D<T> targetBox, Orientation orient, CoordinateType typ) {
        Box2D<T> res = new Box2D<T>(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        if (this.size.fitsInto(targetBox.getSize())) {
            // The raw Box2D casts let plain int or double values be passed to setX and setY. The
            // branch follows this box's x type, so target values are converted with intValue or
            // doubleValue to match.
            if (getX().getClass() == Integer.class) {
                switch (orient) {
                    case TOP:
                        ((Box2D) res).setX(0);
                        ((Box2D) res).setY(targetBox.getHeight().intValue() - res.getHeight().intValue());
                        break;
                    case BOTTOM:
                        ((Box2D) res).setX(0);
                        ((Box2D) res).setY(0);
                        break;
                    case LEFT:
                        ((Box2D) res).setX(0);
                        ((Box2D) res).setY(targetBox.getHeight().intValue() - res.getHeight().intValue());
                        break;
                    case RIGHT:
                        ((Box2D) res).setX(targetBox.getWidth().intValue() - res.getWidth().intValue());
                        ((Box2D) res).setY(targetBox.getHeight().intValue() - res.getHeight().intValue());
                        break;
                    default:
                        break;
                }
                if (typ == CoordinateType.ABSOLUTE) {
                    ((Box2D) res).setX(res.getX().intValue() + targetBox.getX().intValue());
                    ((Box2D) res).setY(res.getY().intValue() + targetBox.getY().intValue());
                }
            } else {
                switch (orient) {
                    case TOP:
                        ((Box2D) res).setX(0.0);
                        ((Box2D) res).setY(targetBox.getHeight().doubleValue() - res.getHeight().doubleValue());
                        break;
                    case BOTTOM:
                        ((Box2D) res).setX(0.0);
                        ((Box2D) res).setY(0.0);
                        break;
                    case LEFT:
                        ((Box2D) res).setX(0.0);
                        ((Box2D) res).setY(targetBox.getHeight().doubleValue() - res.getHeight().doubleValue());
                        break;
                    case RIGHT:
                        ((Box2D) res).setX(targetBox.getWidth().doubleValue() - res.getWidth().doubleValue());
                        ((Box2D) res).setY(targetBox.getHeight().doubleValue() - res.getHeight().doubleValue());
                        break;
                    default:
                        break;
                }
                if (typ == CoordinateType.ABSOLUTE) {
                    ((Box2D) res).setX(res.getX().doubleValue() + targetBox.getX().doubleValue());
                    ((Box2D) res).setY(res.getY().doubleValue() + targetBox.getY().doubleValue());
                }
            }
        }
        return res;
    }

    /**
     * Swaps width and height in place and keeps the x, y origin.
     */
    public void rotate90() {
        size.rotate90();
    }
}

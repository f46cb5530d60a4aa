/*
 * Holds a width and a height of one numeric type, Integer or Double in the two subclasses, and
 * offers area, longest side, fit tests and quarter-turn rotation. The setters store the absolute
 * value of a negative input, while the constructor stores values as given.
 */
package com.dorviza.dfs.grapholas.framework.dfs.elements;

import com.dorviza.dfs.grapholas.framework.dfs.RotationOrientation;

import java.util.Objects;

public class Area2D<T extends Number> {
    @SuppressWarnings("FieldCanBeLocal")
    private T width;

    @SuppressWarnings("FieldCanBeLocal")
    private T height;

    public Area2D(T width, T height) {
        this.width = width;
        this.height = height;
    }

    public T getWidth() {
        return width;
    }
    public void setWidth(T width) {
        T temp = width;
        // A negative value is flipped to positive: -5 stays an Integer and becomes 5, while -2.5
        // becomes 2.5; any non-Integer type comes back boxed as a Double.
        if(width.doubleValue() < 0) {
            temp = (width instanceof Integer) ? (T) (Number) Integer.valueOf(-width.intValue()) : (T) (Number) (temp.doubleValue()*-1.0);
        }
        this.width = temp;
    }

    public T getHeight() {
        return height;
    }
    public void setHeight(T height) {
        T temp = height;
        if(height.doubleValue() < 0) {
            temp = (height instanceof Integer) ? (T) (Number) Integer.valueOf(-height.intValue()) : (T) (Number) (temp.doubleValue()*-1.0);
        }
        this.height = temp;
    }

    public T getLongestSide() {
        // The result type follows the width: Integer sides compare as ints, and anything else
        // yields a Double. For example, width 3 and height 7 give 7.
        if (getWidth().getClass() == Integer.class) {
            return (T) Integer.valueOf((Math.max(this.height.intValue(), this.width.intValue())));
        } else {
            return (T) Double.valueOf((Math.max(this.height.doubleValue(), this.width.doubleValue())));
        }
    }

    public double getArea() {
        return this.getHeight().doubleValue() * this.getWidth().doubleValue();
    }

    /**
     * Both sides must be no larger than the other area's, compared as doubles without rotating. So
     * 4 wide by 2 high fits into 4 by 3 but not into 3 by 4.
     */
    public boolean fitsInto(Area2D<T> other) {
        return ((this.getHeight().doubleValue() <= other.getHeight().doubleValue()) && (this.getWidth().doubleValue() <= other.getWidth().doubleValue()));
    }

    public void rotate(RotationOrientation rot) {
        // Only 90 and 270 degrees swap width and height; 0 and 180 leave the size as it is.
        if ((rot == RotationOrientation.ROTATED90) || (rot == RotationOrientation.ROTATED270)) {
            T tmp;

            tmp = this.width;
            width = this.height;
            this.height = tmp;
        }
    }

    public void rotate90() {
        this.rotate(RotationOrientation.ROTATED90);
    }

    /**
     * Because it takes an Area2D parameter, calls typed as Object do not reach this method. Sides
     * are compared with Objects.equals, exactly and with no tolerance.
     */
    public boolean equals(Area2D<T> other) {
        return (Objects.equals(this.height, other.height) && Objects.equals(this.width, other.width));
    }

    public String toString() {
        // Integer sizes print as they are; any other type prints with three decimals, for example
        // Area2DD[w: 1.500, h: 2.000].
        if (getHeight().getClass() == Integer.class) {
            return this.getClass().getSimpleName() + "[w: " + getWidth() + ", h: " + getHeight() + "]";
        } else {
            return this.getClass().getSimpleName() + "[w: " + String.format("%.3f", getWidth().doubleValue()) + ", h: " + String.format("%.3f", getHeight().doubleValue()) + "]";
        }
    }
}

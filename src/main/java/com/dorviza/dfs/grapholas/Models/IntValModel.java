/*
 * Bounded integer input model: setValue accepts a numeric String or an Integer, checks it against
 * an inclusive min and max, stores it and notifies value listeners. toString formats the value
 * with Converter.formatInt and the digits setting.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Tools.Converter;

public class IntValModel extends TextInputModel implements ValueModel {

    private int val;
    private int min;
    public int digits = 8;
    private int max;

    public IntValModel(int val, int min, int max, String latext, String unit) {
        this(val, min, max, 8, latext, unit);
    }

    public IntValModel(int val, int min, int max, int digits, String latext, String unit) {
        super(new Integer(val), latext, unit);
        this.val = val;
        setMinMax(min, max);
        setFormat(digits);
    }

    public void setMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public void setFormat(int digits) {
        this.digits = digits;
    }

    public Object getValue() {
        return new Integer(val);
    }

    /**
     * Tries the value as a decimal String first, then as an Integer; "4.2", null or any other type
     * ends in IllegalArgumentException.
     */
    public void setValue(Object v) throws IllegalArgumentException {
        int x = 0;
        try {
            String in = (String) v;
            x = Integer.parseInt(in);
        } catch (Exception ex) {
            try {
                Integer i = (Integer) v;
                x = i.intValue();
            } catch (Exception exx) {
                throw new IllegalArgumentException();
            }
        }
        // Inclusive: with min 1 and max 5, 5 passes, while 6 is rejected and val stays unchanged.
        if (checkValue(x)) {
            throw new IllegalArgumentException();
        }
        val = x;
        fireStateChanged();
    }

    private boolean checkValue(double v) {
        return (v < min || v > max) ? true : false;
    }

    public int getModelValue() {
        return val;
    }

    public String toString() {
        return Converter.formatInt(val, digits);
    }
}

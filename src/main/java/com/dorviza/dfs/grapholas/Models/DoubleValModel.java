/*
 * Bounded double input model with a digit format, used either as a direct numeric field or as a
 * touchpad target. In direct mode setValue parses, range-checks and stores the number, then
 * notifies value and state listeners. In touchpad mode it only keeps the typed string as the raw
 * value and notifies value listeners. Touchpad components and disabled-mouse listeners are kept in
 * their own lists here, and each one receives a new event built from the current value or the
 * supplied text.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Point;
import java.util.Vector;

public class DoubleValModel extends TextInputModel implements ValueModel, TouchpadReceiver {

    /**
     * getValue and getModelValue read this field; this class never updates the Double handed to
     * the superclass constructor.
     */
    private double val;
    private double min;
    public int digits = 8;
    public int post = 3;
    private double max;
    public boolean debug = false;
    public boolean doKeyboard = true;
    private boolean showSign = false;
    private boolean valueIsValid = true;


    /**
     * Last string given in touchpad mode or through setTouchpadValue; it is never parsed or
     * range-checked here.
     */
    private String raw;

    protected Vector componentListenerArray = new Vector();
    protected Vector diabledComponentMouseListenerArray = new Vector();

    public DoubleValModel(double val, double min, double max, String latext, String unit) {
        this(val, min, max, 8, 3, latext, unit);
    }

    /**
     * The shorter constructor delegates here with 8 digits and 3 post digits.
     */
    public DoubleValModel(double val, double min, double max, int digits, int post, String latext, String unit) {
        super(new Double(val), latext, unit);
        this.val = val;
        setMinMax(min, max);
        setFormat(digits, post);
    }

    public void setValueIsValid(boolean b) {
        this.valueIsValid = b;
    }

    public boolean getValueIsValid() {
        return valueIsValid;
    }

    public void setShowSign(boolean b) {
        showSign = b;
    }

    public boolean getShowSign() {
        return showSign;
    }

    /**
     * If min is above max, every value fails checkValue.
     */
    public void setMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public void setFormat(int digits, int post) {
        this.digits = digits;
        this.post = post;
    }

    public void setNewUnit(String uniText) {
        setUnitText(uniText);
        fireModelChanged();
    }

    public Object getValue() {
        return new Double(val);
    }

    public void setTouchpadValue(String r) {
        raw = r;
        fireStateChanged();
    }

    /**
     * A null or unparsable input throws IllegalArgumentException, because v.toString() runs inside
     * the try; commas become dots first, so "2,5" parses as 2.5.
     */
    public void setValue(Object v) throws IllegalArgumentException {
        boolean isRaw = (v instanceof String);
        // In touchpad mode a non-String is ignored and nothing fires.
        if (hasTouchpadInput()) {
            if (isRaw) {
                raw = (String) v;
                fireStateChanged();
            }
        } else {
            double x = 0;
            try {
                String in = v.toString();
                in = in.replace(',', '.');
                x = Double.valueOf(in).doubleValue();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IllegalArgumentException();
            }
            // Bounds are inclusive: with min 0 and max 10, 10 is stored, while 10.001 is rejected
            // and val stays unchanged.
            if (checkValue(x)) {
                throw new IllegalArgumentException();
            }
            val = x;


            fireStateChanged();
            // Enable-state listeners are told the current enabled flag after the value listeners
            // have run.
            fireEnableStateChanged(isEnabled());
        }
    }

    private boolean checkValue(double v) {
        return (v < min || v > max) ? true : false;
    }

    public double getModelValue() {
        return val;
    }

    /**
     * intDisplay truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2"; otherwise Java's
     * default double text, such as "2.5", is returned.
     */
    public String getModelValueAsString() {
        String ret = null;
        if (isIntDisplay()) {
            ret = "" + (int) getModelValue();
        } else {
            ret = "" + getModelValue();
        }
        return ret;
    }

    public String getRawValue() {
        return raw;
    }


    /**
     * Display text comes from Converter.formatDouble with the digits and post settings, unlike the
     * plain text of getModelValueAsString.
     */
    public String toString() {

        return Converter.formatDouble(val, digits, post);
    }

    public void addTouchpadComponent(TouchpadComponent l) {
        componentListenerArray.addElement(l);
    }

    /**
     * Each listener gets its own event carrying the current value text.
     */
    public void fireFocusGained() {
        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e = new TouchpadEvent(this);
            e.text = getModelValueAsString();
            l.focusGained(e);
        }
    }

    public void fireFocusLost() {
        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e = new TouchpadEvent(this);
            e.text = getModelValueAsString();
            l.focusLost(e);
        }
    }

    public void fireEnterTyped(String text) {
        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e = new TouchpadEvent(this);
            e.text = text;
            l.enterTyped(e);
        }
    }

    public void fireKeyTyped(String text) {
        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e = new TouchpadEvent(this);
            e.text = text;
            l.keyTyped(e);
        }
    }

    public void fireEventTyped(int ev) {
        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e = new TouchpadEvent(this);
            e.type = ev;
            l.eventTyped(e);
        }
    }

    public void addDisabledMouseComponent(DisabledMouseComponent l) {
        diabledComponentMouseListenerArray.addElement(l);
    }

    /**
     * Each listener gets a new event holding the point passed in.
     */
    public void fireOnDisabledMouse(Point p) {
        for (int i = 0; i < diabledComponentMouseListenerArray.size(); i++) {
            DisabledMouseComponent l = (DisabledMouseComponent) diabledComponentMouseListenerArray.elementAt(i);
            DisabledMouseEvent e = new DisabledMouseEvent(this);
            e.p = p;
            l.mousePressed(e);
        }
    }
}

/*
 * Display value with a label that is either text or an icon, plus a unit string, tooltip, and
 * enabled and visible flags. Value and label changes notify ValueChangeListeners, while enabled
 * and visible changes both notify the same StateChangeListeners. getFormatedDouble formats the
 * Double value with one of two DecimalFormat patterns, and setting either pattern clears the
 * other.
 */
package com.dorviza.dfs.grapholas.Models;

import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DisplayModel implements ValueModel {

    private Object value;
    private boolean enabled = true;
    private boolean visible = true;
    private String text = null;
    private String laText = "";
    private String unit = "";
    private Object label;
    private ImageIcon icon = null;
    protected Vector listenerArray = new Vector();
    protected Vector enableListenerArray = new Vector();

    DecimalFormat fm;
    DecimalFormat ufm;
    boolean mm;

    public DisplayModel(String label) {
        this(null, label, null);
    }

    /**
     * A String label becomes the label text and an ImageIcon becomes the icon; any other object is
     * only kept as the label object, and the label text stays empty.
     */
    public DisplayModel(Object val, Object label, String unit) {
        this.value = val;
        this.label = label;
        if (label instanceof String) {
            this.laText = (String) label;
        } else if (label instanceof ImageIcon) {
            this.icon = (ImageIcon) label;
        }
        this.unit = unit;
    }

    public void setDezimalFormat(String s) {
        fm = new DecimalFormat(s);
        ufm = null;
    }

    /**
     * The mm flag is read from the unit once, here, ignoring case, so "MM" counts too; the unit
     * must be non-null at this point.
     */
    public void setDezimalFormatUnit(String s) {
        ufm = new DecimalFormat(s);
        mm = unit.equalsIgnoreCase("mm");
        fm = null;
    }

    public void setToolTipText(String t) {
        this.text = t;
    }

    public String getToolTipText() {
        return text;
    }

    public void setLabelText(String t) {
        this.laText = t;
    }

    public String getUnit() {
        return unit;
    }

    public String getLabelText() {
        return laText;
    }

    public Object getLabelObject() {
        return label;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Requires a Double value. The plain pattern formats it as is; the unit pattern first divides
     * by 25.4 when the unit is not mm, so 50.8 with unit "in" is formatted as 2.0. With neither
     * pattern set the result is an empty string.
     */
    public String getFormatedDouble() {
        String es = "";
        double d = ((Double) value).doubleValue();
        if (fm != null) {
            es = fm.format(d);
        } else if (ufm != null) {
            if (!mm && d != 0) {
                d = d / 25.4D;
            }
            es = ufm.format(d);

        }
        // DecimalFormat follows the default locale, so any comma it writes is turned into a dot.
        es = es.replace(',', '.');
        return es;
    }

    /**
     * Only a String changes the label text, but listeners are notified for any argument.
     */
    public void setLabelValue(Object v) throws IllegalArgumentException {
        if (v instanceof String) {

            setLabelText((String) v);
        }
        fireStateChanged();
    }

    public void setValue(Object v) throws IllegalArgumentException {
        value = v;
        fireStateChanged();
    }

    public void setEnabled(boolean b) {
        enabled = b;
        fireEnableStateChanged(false);
    }

    public void setVisible(boolean b) {
        visible = b;
        fireEnableStateChanged(false);
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String toString() {
        return value.toString();
    }

    public void addChangeListener(ValueChangeListener l) {
        listenerArray.addElement(l);
    }

    /**
     * Drops every registered value listener by replacing the list; state listeners are kept.
     */
    public void removeChangeListener() {
        listenerArray = new Vector();
    }

    public void fireStateChanged() {

        for (int i = 0; i < listenerArray.size(); i++) {
            ValueChangeListener l = (ValueChangeListener) listenerArray.elementAt(i);
            l.valueChanged(new ValueChangeEvent(this));
        }

    }

    /**
     * Calls the new listener at once so it reflects the current enabled and visible state.
     */
    public void addStateListener(StateChangeListener l) {
        enableListenerArray.addElement(l);
        l.stateChanged(new StateChangeEvent(this));
    }

    public void fireEnableStateChanged(boolean b) {
        for (int i = 0; i < enableListenerArray.size(); i++) {
            StateChangeListener l = (StateChangeListener) enableListenerArray.elementAt(i);
            l.stateChanged(new StateChangeEvent(this));
        }
    }

    public void addModifiedListener(ValueModifiedListener l) {
    }

    public void fireModified(Object item, int index) {
    }

    public Icon getIcon() {
        Icon ret = null;
        ret = icon;
        return ret;
    }
}

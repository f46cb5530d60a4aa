/*
 * Holds one dimension input field's value with its label, unit text, tooltip and enabled and
 * editable flags, and notifies four separate listener lists. Value changes go to
 * ValueChangeListeners, enable changes to StateChangeListeners, editable changes to
 * ModelChangedListeners, and touchpad focus, key and enter events to TouchpadComponents. The value
 * is either a String, which is shown as typed, or a Double, which getModelValueAsString passes
 * through Converter.mmToUnit with the mm flag before showing. setValue accepts only strings, so a
 * Double has to come in through the constructor or the public val field.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.util.Vector;

public class DimensionTextInputModel implements DimensionValueModel, TouchpadReceiver {

    /**
     * Public and untyped, holding either a String or a Double; getModelValue casts it to Double
     * and toString casts it to String, so the other type throws ClassCastException there.
     */
    public Object val;

    private String text = null;
    private String laText = null;
    private String unitText;
    private int t_size = 8;
    private boolean enabled = true;
    private boolean isLEDUVInputSelected = false;
    private boolean editable = true;
    /**
     * Four independent listener lists; each fire method walks only its own list in insertion
     * order, and a listener added twice is notified twice.
     */
    protected Vector listenerArray = new Vector();
    protected Vector enableListenerArray = new Vector();
    protected Vector modelListenerArray = new Vector();
    protected Vector componentListenerArray = new Vector();
    boolean intDisplay = false;
    /**
     * Passed to Converter.mmToUnit as its unit flag; defaults to true.
     */
    private boolean mm = true;

    public DimensionTextInputModel(Object val, String latext) {
        this(val, latext, null);
    }

    public DimensionTextInputModel(Object val, String latext, String unitText) {
        this.val = val;
        this.laText = latext;
        this.unitText = unitText;
    }

    public void setUnit(boolean mm) {
        this.mm = mm;
    }

    public boolean getUnit() {
        return mm;
    }

    public void setToInt(boolean b) {
        intDisplay = b;
    }

    public boolean isIntDisplay() {
        return intDisplay;
    }

    public boolean hasTouchpadInput() {
        return isLEDUVInputSelected;
    }

    public void setTouchpadInput(boolean b) {
        isLEDUVInputSelected = b;
    }

    public String getUnitText() {
        return unitText;
    }

    public void setUnitText(String t) {
        unitText = t;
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

    public String getLabelText() {
        return laText;
    }

    public int getTSize() {
        return t_size;
    }

    public void setTSize(int s) {
        t_size = s;
    }

    public Object getValue() {
        return val;
    }

    /**
     * A non-String fails the cast and becomes IllegalArgumentException; a null passes the cast and
     * is stored as is.
     */
    public void setValue(Object v, boolean b) throws IllegalArgumentException {
        String in;
        try {
            in = (String) v;
        } catch (Exception ex) {
            throw new IllegalArgumentException();
        }
        if (checkValue(in)) {
            throw new IllegalArgumentException();
        }
        val = in;
        // Listeners run after val is assigned, so they read the new value.
        fireStateChanged();
    }

    /**
     * Returns true for an invalid value; here every string is accepted, and a subclass may
     * override this to add checks.
     */
    public boolean checkValue(String v) {
        return false;
    }

    public void setEnabled(boolean b) {
        enabled = b;
        fireEnableStateChanged();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEditable(boolean b) {
        editable = b;
        // Editable changes reach ModelChangedListeners, not the StateChangeListeners that
        // setEnabled notifies.
        fireModelChanged();
    }

    public boolean isEditable() {
        return editable;
    }

    public String toString() {
        return (String) val;
    }

    public void addChangeListener(ValueChangeListener l) {
        listenerArray.addElement(l);
    }

    public void fireStateChanged() {
        for (int i = 0; i < listenerArray.size(); i++) {
            ValueChangeListener l = (ValueChangeListener) listenerArray.elementAt(i);
            l.valueChanged(new ValueChangeEvent(this));
        }

    }

    public void addStateListener(StateChangeListener l) {
        enableListenerArray.addElement(l);
        // Notifies the new listener at once so it picks up the current enabled state without
        // waiting for a change.
        l.stateChanged(new StateChangeEvent(this));
    }

    public void fireEnableStateChanged() {
        for (int i = 0; i < enableListenerArray.size(); i++) {
            StateChangeListener l = (StateChangeListener) enableListenerArray.elementAt(i);
            l.stateChanged(new StateChangeEvent(this));
        }
    }

    public void addModelChangedListener(ModelChangedListener l) {
        modelListenerArray.addElement(l);
    }

    public void fireModelChanged() {
        for (int i = 0; i < modelListenerArray.size(); i++) {
            ModelChangedListener l = (ModelChangedListener) modelListenerArray.elementAt(i);
            l.modelChanged(new ModelChangeEvent(this));
        }
    }

    public double getModelValue() {
        return ((Double) val).doubleValue();
    }

    /**
     * A String value is returned unchanged; otherwise val must be a Double, converted by
     * Converter.mmToUnit and printed as a double or, with intDisplay, truncated toward zero, so a
     * converted 12.7 shows as "12".
     */
    public String getModelValueAsString() {
        if (val instanceof String) {
            return (String) val;
        }
        String ret = null;
        double s = Converter.mmToUnit(getModelValue(), mm);
        if (isIntDisplay()) {
            ret = "" + (int) s;
        } else {
            ret = "" + s;
        }
        return ret;
    }

    public void addTouchpadComponent(TouchpadComponent l) {
        componentListenerArray.addElement(l);
    }

    /**
     * Each component gets its own event carrying the current value text, so a listener that alters
     * its event does not affect the others.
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

    /**
     * Unlike the focus events, key and enter events carry the supplied text, not the model value.
     */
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

    /**
     * Carries only the integer event type; the event's text is left unset.
     */
    public void fireEventTyped(int ev) {
        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e = new TouchpadEvent(this);
            e.type = ev;
            l.eventTyped(e);
        }
    }

}

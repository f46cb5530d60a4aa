package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.util.Vector;

/**
 * Holds a path string with texts for the browse and clear actions and a dialog title.
 */
public class PathModel implements ValueModel {
    private String val;
    private boolean isEditable = false;  //is this path editable
    private boolean enabled = true;    //is this path enabled
    private String text = null;        //tooltip text to be used for this model, can be null
    private String laText = null;
    private String browseText;    //text for the browse action
    private String clearText;    //text for the clear action
    String dialogTitle = null;      //title on the popupwindow
    boolean askForDir = true;
    /**
     * Optional; when set, setValue accepts only values for which verify returns 0.
     */
    VerifyPath vp = null;

    //these are all support vars to cope with the listeners
    protected Vector listenerArray = new Vector();
    protected Vector enableListenerArray = new Vector();
    public EnvironmentObject evo;


    /**
     * Creates a new PathModel for a path value.
     *
     * @param val the initial value
     *
     */
    public PathModel(EnvironmentObject evo, String val, String latext, String br, String clr, String dialogTitle, boolean isEditable) {
        this.val = val;
        this.evo = evo;
        this.isEditable = isEditable;
        this.browseText = br;
        this.clearText = clr;
        this.laText = latext;
        this.dialogTitle = dialogTitle;
    }
    public void setVerifyPath(VerifyPath vp) {
        this.vp = vp;
    }
    public void setAskForDir(boolean askForDir) {
        this.askForDir = askForDir;
    }
    public boolean getAskForDir() {
        return askForDir;
    }


    public void setToolTipText(String toolTipText) {
        this.text = toolTipText;
    }
    public String getToolTipText() {
        return this.text;
    }
    public void setLabelText(String labelText) {
        this.laText = labelText;
    }
    public String getLabelText() {
        return this.laText;
    }
    public void setDialogText(String dialogText) {
        this.dialogTitle = dialogText;
    }
    public String getDialogText() {
        return this.dialogTitle;
    }

    public String getBrowseText() {
        return this.browseText;
    }
    public String getClearText() {
        return this.clearText;
    }
    public boolean isEditable() {
        return isEditable;
    }
    public Object getValue() {
        return val;
    }
    /**
     * A rejected value leaves val unchanged, yet listeners are still notified and so show the old
     * value again. A non-String value throws ClassCastException.
     */
    public void setValue(Object value) throws IllegalArgumentException{
        boolean ok=true;
        if(vp!=null){
            ok=(vp.verify((String)value)==0);//check if value is ok
        }
        if(ok) val = (String) value;
        fireStateChanged();
    }


    /**
     * Always fires, even when the state is unchanged.
     */
    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        fireEnableStateChanged(false);
    }
    public boolean isEnabled() {
        return enabled;
    }
    /**
     * Returns the string representation of this model.
     *
     * @return the value
     */
    public String toString() {
        return val;
    }
    /**
     * Adds a listener to the list-of-interest-groups.
     *
     * @param listener the group to be added
     */
    public void addChangeListener(ValueChangeListener listener) {
        // The new listener is told the current value at once, so it shows it without waiting for a
        // change.
        listenerArray.addElement(listener);
        listener.valueChanged(new ValueChangeEvent(this));
    }
    /**
     * Notifies all interested parties (should) update their value display.
     *
     */
    public void fireStateChanged() {
        for (int i=0; i<listenerArray.size(); i++) {
            ValueChangeListener listener = (ValueChangeListener)listenerArray.elementAt(i);
            listener.valueChanged(new ValueChangeEvent(this));
        }
    }
    public void addStateListener(StateChangeListener listener) {
        enableListenerArray.addElement(listener);
        listener.stateChanged(new StateChangeEvent(this));
    }
    /**
     * The boolean argument does not change what is sent; every state listener gets the same event.
     */
    public void fireEnableStateChanged(boolean b) {
        for (int i=0; i<enableListenerArray.size(); i++) {
            StateChangeListener listener = (StateChangeListener)enableListenerArray.elementAt(i);
            listener.stateChanged(new StateChangeEvent(this));
        }
    }
    public void addModifiedListener(ValueModifiedListener listener) {
        //not used, implemented because it is required by interface
    }
    public void fireModified(Object item,int index) {
        //not used, implemented because it is required by interface
    }

}

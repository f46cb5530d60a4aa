package com.dorviza.dfs.grapholas.Models;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Holds text, a single icon or animation frames, plus label text, tooltip and enabled and visible
 * state, and notifies listeners.
 */
public class LabelModel  implements ValueModel{
    private String val;                        // text value of the label
    public String row[];    //text to be shown on the array sheet
    private ImageIcon i_val;
    private boolean enabled = true;    //is the label enabled
    private boolean visible = true;    //is the label visible
    public boolean isEditable=false;    //is the label editable
    private String text=null;        //tooltiptext that will be used
    private String laText="";        //text for the label, if present
    private Object label;                    //an optional label
    public Color labelFGColor=Color.black;
    private ImageIcon icon=null;//frame icon
    private ArrayList<ImageIcon> frames;    //optional animation frames
    private volatile int currFrameIndex=0;
    private int dispIndex=0;    //this is an index that can be used to refer to anything

    protected Vector listenerArray = new Vector();
    protected Vector enableListenerArray = new Vector();
    /**
     * Creates a new LabelModel holding a text value.
     *
     * @param label the text value
     *
     */
    public LabelModel(String label) {
        this(label,null);
    }
    /**
     * val may be a String, an ImageIcon or an ArrayList of ImageIcon frames; label may be a
     * String, an ImageIcon or, with frames, a Long period in milliseconds.
     */
    public LabelModel(Object val,Object label) {
        if(val instanceof String){
            this.val=(String)val;
        }else if(val instanceof ImageIcon){
            i_val=(ImageIcon)val;
        }else if(val instanceof ArrayList){
            frames=(ArrayList<ImageIcon>)val;
            // An empty frame list throws IndexOutOfBoundsException here.
            i_val=frames.get(0);
            long rate=1000;
            if(label instanceof Long){
                rate=(Long)label;
            }
            // A period of zero or less starts no timer, so frames change only through
            // setIconIndex.
            if(rate>0){
                // java.util.Timer runs the task on its own thread, so listeners are notified off
                // the Swing event thread.
                Timer timer = new Timer(true);
                timer.schedule(new LabelModel.Refresh(), 0,rate);
            }
        }
        this.label=label;
        if(label instanceof String){
            this.laText=(String)label;
        }else if(label instanceof ImageIcon){
            this.icon=(ImageIcon)label;
        }
    }
    public void setTextRows(String[] rows,ImageIcon icon){
        this.row=rows;
        this.icon=icon;
        fireStateChanged();

    }
    /**
     * Ignored without frames, for an index at or past the frame count, or for the current index; a
     * negative index throws.
     */
    public void setIconIndex(int index){
        if(frames!=null){
            if(index<frames.size()){
                if(currFrameIndex!=index){
                    currFrameIndex=index;
                    setValue(frames.get(currFrameIndex));
                }
            }
        }
    }
    public void setToolTipText(String toolTipText){
        this.text=toolTipText;
    }
    public String getToolTipText(){
        return this.text;
    }
    public void setLabelText(String labelText){
        this.laText=labelText;
    }
    public String getLabelText(){
        return this.laText;
    }
    /**
     * With frames, the current frame index picks the icon and the icon field is ignored.
     */
    public Icon getIcon(){
        Icon ret=null;
        if(frames!=null&&frames.size()>0){
            ret=frames.get(currFrameIndex);
        }else{
            ret=icon;
        }
        return ret;
    }
    public Object getLabelObject(){
        return label;
    }
    public Object getValue() {
        if(i_val!=null){
            return i_val;
        }else{
            return val;
        }
    }
    public void setLabelValue(Object value) throws IllegalArgumentException {
        if (value instanceof String){
            setLabelText((String)value);
        }
        fireStateChanged();
    }
    /**
     * Any non-String is cast to ImageIcon; null clears the icon so the text value shows again.
     */
    public void setValue(Object value) throws IllegalArgumentException {
        if (value instanceof String)
            this.val = (String)value;
        else
            this.i_val=(ImageIcon) value;
        fireStateChanged();
    }
    private class Refresh extends TimerTask {
        public Refresh() {
        }
        public void run() {
            nextFrame();
        }
    }

    /**
     * Shows the current frame, then advances and wraps: with 3 frames the values go 0, 1, 2, 0. A
     * single frame or a disabled model stops it.
     */
    private void nextFrame(){
        if(frames.size()>1){
            if(enabled){
                setValue(frames.get(currFrameIndex));
                int next=currFrameIndex+1;
                if(next>frames.size()-1) next=0;
                currFrameIndex=next;
            }
        }
    }
    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        fireEnableStateChanged(false);
    }
    /**
     * Fires only on an actual change, unlike setEnabled, which always fires.
     */
    public void setVisible(boolean isVisible) {
        if (isVisible!=visible ){
            visible = isVisible;
            fireEnableStateChanged(false);
        }
    }
    public boolean isVisible() {
        return visible;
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
        if(i_val==null){
            return val;
        }else{
            return "icon="+i_val;
        }
    }

    /**
     * Adds a listener to the list-of-interest-groups.
     *
     * @param listener the group to be added
     */
    public void addChangeListener(ValueChangeListener listener) {
        listenerArray.addElement(listener);
    }
    /**
     * Drops every change listener, not a single one.
     */
    public void removeChangeListener() {
        listenerArray=new Vector();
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
    /**
     * The new listener is told the current state at once.
     */
    public void addStateListener(StateChangeListener listener) {
        enableListenerArray.addElement(listener);
        listener.stateChanged(new StateChangeEvent(this));
    }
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
    public void setDispIndex(int index){
        this.dispIndex=index;
    }
    public int getDispIndex(){
        return dispIndex;
    }
}

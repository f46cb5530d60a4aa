/*
 * Contract for a dimension value holder: get and set a value, and register and notify value-change
 * and state-change listeners.
 */
package com.dorviza.dfs.grapholas.Models;

public interface DimensionValueModel {
    public Object getValue();
    public void setValue(Object v,boolean b)throws IllegalArgumentException;
    public void addChangeListener(ValueChangeListener l);
    public void fireStateChanged();
    public void addStateListener(StateChangeListener l);
    public void fireEnableStateChanged();
}

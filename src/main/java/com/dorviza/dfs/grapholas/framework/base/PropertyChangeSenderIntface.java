/*
 * Lets objects register and remove listeners for property change events.
 */
package com.dorviza.dfs.grapholas.framework.base;

import java.beans.PropertyChangeListener;

public interface PropertyChangeSenderIntface {
    public void addPropertyChangeListener(PropertyChangeListener listener);
    public void removePropertyChangeListener(PropertyChangeListener listener);
    
}

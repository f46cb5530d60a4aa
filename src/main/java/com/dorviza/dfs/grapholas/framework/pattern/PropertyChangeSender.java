package com.dorviza.dfs.grapholas.framework.pattern;

import com.dorviza.dfs.grapholas.framework.base.PropertyChangeSenderIntface;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base for objects that send java.beans property changes; subclasses fire through pcs.
 */
public class PropertyChangeSender extends LogBase implements PropertyChangeSenderIntface {

	/**
	 * Not serialized. An object that a serializer built without a constructor gets its support back
	 * when the first listener is added.
	 */
	protected transient PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (pcs == null) {
			pcs = new PropertyChangeSupport(this);
		}
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (pcs != null) {
			pcs.removePropertyChangeListener(listener);
		}
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (pcs != null) {
			pcs.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
}

package com.dorviza.dfs.grapholas.Models;

/**
 * Each Model which participates in Event driven GUIs should implement this interface.
 */

public interface ValueModel
{
	/** Function to get the current value for this Model. */
	public Object getValue();

	/**
	 * Function to set the value for this model, also fires the state change notification.
	 */
	public void setValue( Object v );

	/**
	 * Function to add a listener to this state model, it is neccesssary to create listeners for each control that is
	 * intended to be set or modified by each model.
	 */
	public void addChangeListener( ValueChangeListener l );

	/**
	 * Function to fire a change notification to all registered listeners. This should usually be called from a Model
	 * which has performed an update on its value without using the setValue() method above.
	 */
	public void fireStateChanged();

	/**
	 * Function to add a listener to this field which is fired when the enablity of a component changes.
	 */
	public void addStateListener( StateChangeListener l );

	/** Function to fire an enable state change notification to all registered listeners */
	public void fireEnableStateChanged(boolean b);

	/**
	 * Function to add a modified listener to this field which is fired everytime a model is changed, and not just it's
	 * value (e.g. rows added to a list box)
	 */
	public void addModifiedListener( ValueModifiedListener l );
	
	/** Function to fire an modifed state change notification to all registered listeners */
	public void fireModified(Object item, int index);
}

package com.dorviza.dfs.grapholas.Models;

import java.util.EventObject;

/**
 * This is subclass of EventObject which represents an event that describe a action from a VisibleListener
 */

public class VisibleEvent extends EventObject
{
	/**
	 * Visibilty Data
	 */
	public boolean isVisible;

	/**
	 * Inherited from EventObject
	 * 
	 * @param source
	 *            The original source of this event
	 */

	public VisibleEvent( Object source )
	{
		// isVisible is not set here; it stays false until the sender assigns it.
		super( source );
	}

	/**
	 * This function returns the source that created this event
	 */

	public Object getSource()
	{
		return source;
	}
}

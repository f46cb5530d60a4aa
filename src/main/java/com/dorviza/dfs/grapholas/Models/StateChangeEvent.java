package com.dorviza.dfs.grapholas.Models;

import java.util.EventObject;

/**
 * This is subclass of EventObject which represents an event that describe a action from a StateChangeListener
 */

public class StateChangeEvent extends EventObject
{
	/**
	 * The actual value this represents, right now only booleans are supported
	 */
	public boolean b = false;

	/**
	 * Inherited from EventObject
	 * 
	 * @param source
	 *            The original source of this event
	 */

	public StateChangeEvent(Object source)
	{
		super(source);
	}

	/**
	 * Secondary data, as in ValueChangeEvent, both starting at 0 unless the sender sets them.
	 */
	public int misc = 0;
	public int misc2 = 0;

	/**
	 * This function returns the source that created this event
	 */

	public Object getSource()
	{
		return source;
	}
}

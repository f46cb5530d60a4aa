package com.dorviza.dfs.grapholas.Models;

import java.io.File;
import java.util.EventObject;

/**
 * This is subclass of EventObject which represents an event that describe a action from a ValueChangeListener
 */

public class ValueChangeEvent extends EventObject
{
	/**
	 * Inherited from EventObject
	 * 
	 * @param source
	 *            The original source of this event
	 */

	public ValueChangeEvent( Object source )
	{
		super( source );
	}
	
	/**
	 * Miscellaneous data member for sending secondary data along the event pipeline
	 */
	public int misc = 0;

	/**
	 * Further optional payload: miscS and f start null and unit starts false until the sender
	 * fills them.
	 */
	public int misc2 = 0;

	public String miscS;
	
	public File f;
	
	public boolean unit;

	/**
	 * This function returns the source that created this event
	 */

	public Object getSource()
	{
		return source;
	}
	

}

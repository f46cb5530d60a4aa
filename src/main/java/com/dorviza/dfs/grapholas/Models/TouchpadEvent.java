/*
 * Event passed to TouchpadComponent callbacks, carrying typed text or an int event type.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventObject;

public class TouchpadEvent extends EventObject
{
	public String text;
	public int type;
	
	public TouchpadEvent( Object source )
	{
		super( source );
	}

	public Object getSource()
	{
		return ( source );
	}
}

/*
 * Holds the settings of one drum. The constructor fills the public fields once, and they are then
 * read directly. toString gives a short summary of the name, id and speed values.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.net.URLDecoder;

public class DrumListObject
{
	public String name = null;
	public String clamp = null;
	public int id = - 1;
	public String speedvals=null;
	public String speedvals_cc=null;
	public String speedvals_co=null;
	public double circumference, offset, autoOffset;
	public double xsize, ysize;
	public int type;
	public boolean refObject = false;
	
	/**
	 * Position n of the array fills one field: 0 id, 1 name, 2 type, 3 circumference, 4 ysize, 5
	 * xsize, 6-8 the speed strings, 10 refObject, 11 offset, 12 clamp and 13 autoOffset. Position
	 * 9 and positions past 13 are ignored. A null entry keeps the field's default, so id stays -1.
	 * Each slot is cast to a fixed type, Integer or Double, so a slot holding any other type
	 * throws ClassCastException out of the constructor.
	 */
	public DrumListObject(Object[] o)
	{
		for (int n=0;n<o.length;n++)
		{
			Object obj = o[n];
			switch (n)
			{
				case 0:
					if ( obj != null )
					{
						id = ((Integer) obj).intValue();
					}
					break;
				case 1:
					if ( obj != null )
					{
						name = (String) obj;
						
						// name may have special chars in it
                    	try
                    	{
    						// URL-decodes the name, so "Drum%20A" or "Drum+A" become "Drum A". If
    						// decoding fails, name becomes null rather than the raw string.
    						this.name = URLDecoder.decode((String) obj ,"UTF-8");
                    	}
                    	catch (Exception ex)
                    	{
                    		this.name = null;
                    	}
					}
					break;
				case 2:
					if ( obj != null )
					{
						type = ((Integer) obj).intValue();
					}
					break;
				case 3:
					if ( obj != null )
					{
						circumference = ((Double) obj).doubleValue();
					}
					break;
				case 4:
					if ( obj != null )
					{
						ysize = ((Double) obj).doubleValue();
					}
					break;
				case 5:
					if ( obj != null )
					{
						xsize = ((Double) obj).doubleValue();
					}
					break;
				case 6:
					if ( obj != null )
					{
						speedvals = (String)obj;
					}
					break;
				case 7:
					if ( obj != null )
					{
						speedvals_cc = (String)obj;
					}
					break;
				case 8:
					if ( obj != null )
					{
						speedvals_co = (String)obj;
					}
					break;
				case 10:
					if ( obj != null )
					{
						// Only the value 1 marks a reference object. Any other integer gives
						// false.
						refObject = ((Integer)obj).intValue() == 1;
					}
					break;
				case 11:
					if ( obj != null )
					{
						offset = ((Double) obj).doubleValue();
					}
					break;
				case 12:
					if ( obj != null )
					{
						clamp = (String) obj;
					}
					break;
				case 13:
					if ( obj != null )
					{
						autoOffset = ((Double) obj).doubleValue();
					}
					break;
			}
		}
	}

	public String toString()
	{
		return "name="+name+" id="+id+" speedvals="+speedvals;
	}
}

/*
 * Reads two optional integer settings from array positions: slot 0 gives beams and slot 1 gives
 * advb. Null or missing slots leave -1, and extra slots are ignored.
 */
package com.dorviza.dfs.grapholas.Tools;

/**
 * Beam Configuration data
 */
public class BeamCFGObject {

    public int beams = -1;
    public int advb = -1;
    public BeamCFGObject(Object[] o) {
	for (int n=0;n<o.length;n++)
	{
	    Object obj = o[n];
	    switch (n)
	    {
	    case 0:
	    {
		if (obj != null)
		    beams = ((Integer)obj).intValue();
	    }
	    break;

	    case 1:
	    {
		if (obj != null)
		    advb = ((Integer)obj).intValue();
	    }
	    break;

	    default:
	    }
	}
    }

    public String toString()
    {
	return "beams=" + beams + " advbc=" + advb;
    }
}

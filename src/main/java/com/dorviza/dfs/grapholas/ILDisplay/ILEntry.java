/*
 * Holds one interlock ID and the unit it belongs to; unit stays -1 when none is given, and
 * toString returns the ID.
 */
package com.dorviza.dfs.grapholas.ILDisplay;

/**
 * Generic Interlock element
 *
 * @see ILList
 */


public class ILEntry 
{
    private String id;
	private int unit=-1;
    public ILEntry(String s) 
    {
        id = s;
    }
    public ILEntry(String s,int u) 
    {
        id = s;
        unit = u;
    }
    public ILEntry() 
    {    }
    public String getID()
    {
      return id;
    }
    public int getUnit()
    {
      return unit;
    }
    public String toString() 
    {
        return id;
    }
}

/*
 * Parses one command letter and value text into a mirror, rotate or crop action, storing a typed
 * value: an Integer of mirror flags, an Integer angle, or a Double array of crop amounts. The
 * typed getters cast that stored value, so each one works only for its matching command. getValue
 * turns the stored value back into text.
 */
package com.dorviza.dfs.grapholas.Tools;

/**
 * An action that can be performed
 */
public class BAction {

    public final int UNDEFINED = 0;
    public static final int MIRROR = 1;
    public static final int ROTATE = 2;
    public static final int CROP   = 3;
    public static final int XMIRR = 1;
    public static final int YMIRR = 2;

    /**
     * Stays 0 for any letter other than M, R or C, and value then keeps the trimmed text.
     */
    public int command = UNDEFINED;
    Object value;

    public BAction(String command,String v) {

	String value = v.trim();
	this.value = value;

	if (command.equalsIgnoreCase("M"))
	{
	    this.command = MIRROR;
	    int res = 0;
	    // The match is case-sensitive and may be anywhere in the text, so "XY" gives 3, "Y" gives
	    // 2 and "x" gives 0.
	    if (value.indexOf("X")>=0) res = res + 1;
	    if (value.indexOf("Y")>=0) res = res + 2;
	    this.value = new Integer(res);
	}
	else if (command.equalsIgnoreCase("R"))
	{
	    this.command = ROTATE;
	    this.value   = new Integer(Converter.getInt(value,90));
	}
	else if (command.equalsIgnoreCase("C"))
	{
	    this.command = CROP;
	    // The text is split on ':', so "10:20:5:5" becomes {10,20,5,5}; findOriginalSize reads
	    // four entries as left, top, right and bottom amounts.
	    String[] val = Utils.getSeparatedValuesS(value,':');
	    Double[] d = new Double[val.length];
	    for (int n=0;n<val.length;n++)
	    {
		d[n] = new Double(Converter.getDouble(val[n],0.));
	    }
	    this.value = d;
	}
    }

    public String getCommand() {
	String r = "Undefined";
	switch (command)
	{
	case MIRROR : r = "Mirror";
	    break;
	case ROTATE : r = "Rotate";
	    break;
	case CROP : r = "Crop";
	    break;
	default:
	}
	return r;
    }

    /**
     * Valid only after an M or R command stored an Integer; any other command makes the cast throw
     * ClassCastException.
     */
    public int getMirrorFlags()
    {
	return ((Integer)value).intValue();
    }

    public int getRotateAngle()
    {
	return ((Integer)value).intValue();
    }

    public double[] getCrop()
    {
	Double[] c = (Double[])value;
	double[] ret = new double[c.length];
	for (int n=0;n<c.length;n++)
	{
	    ret[n] = c[n].doubleValue();
	}
	return ret;
    }

    public String getValue() {
	String r = "";
	switch (command)
	{
	case MIRROR :
	    {
		int m = getMirrorFlags();
		if ((m&1) > 0) r = r+"X";
		if ((m&2) > 0) r = r+"Y";
	    }
	    break;
	case ROTATE :
	    {
		int a = getRotateAngle();
		r = r + a;
	    }
	    break;
	case CROP :
	    {
		// The numbers follow the "Crop" prefix with no separator before the first one.
		r = "Crop";
		double[] c = getCrop();
		for (int n=0;n<c.length;n++)
		{
		    r = r + Converter.formatDouble(c[n]);
		    // The guard leaves no colon after the last entry.
		    if (n<c.length-1) r = r+":";
		}
	    }
	    break;
	default:
	}
	return r;
    }
}

/*
 * Holds a unique id that init reads from "key=value" lines and createTag writes back into a LenTag
 * named _BSL_MISC.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.StringReader;
import java.util.Vector;

public class BSLMiscObject implements Cloneable  {

    public String uniqueId = null;

    public void init(String tmp) {

	Vector v = splitIntoLines(tmp);

	for (int n=0;n<v.size();n++)
	{
	    String[] vl = Utils.getSeparatedValuesS((String)v.elementAt(n),'=');

	    // Keys match regardless of case, and a later UniqueId line overwrites an earlier one.
	    if (vl[0].equalsIgnoreCase("UniqueId")) uniqueId = vl[1];
	}

    }

    public LenTag createTag(LenTag lt)
    {
	String res = "";

	res += "UniqueId=" + uniqueId + "\n";

	lt.name = "_BSL_MISC";
	lt.size = res.length();
	char[] c = res.toCharArray();
	lt.info = new byte[c.length];
	for (int n=0;n<c.length;n++)
	{
	    // The cast keeps only the low 8 bits of each char, so characters above 255 are not
	    // preserved.
	    lt.info[n] = (byte)c[n];
	}

	return lt;
    }

    public BSLMiscObject clone() throws CloneNotSupportedException {
	return (BSLMiscObject)super.clone();
    }

    public Vector<String> splitIntoLines(String in) {

        StringReader sr = new StringReader(in);
        return new Utils().readTextFile(sr,false);
    }


}

/*
 * Pairs a character string with its vector of code strings, stored as given.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.util.Vector;

public class EpsChar
{
	public String ch;
	Vector<String> codes;
	
	public EpsChar(String c, Vector<String> codes)
	{
		this.ch = c;
		this.codes = codes;
	}
}

package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.Converter;

public class Pair
{
	String value; //Value of the Command
	String command; //Command String
	int cutIndex; //Command Index in the Command Array

	@Override
	public String toString()
	{
		return "command="+command+" value="+value;
	}
	
	/**
	 * Parses value as an int, with 0 passed as the fallback.
	 */
	public int getInteger()
	{
		return Converter.getInt(value,0);
	}
	
}

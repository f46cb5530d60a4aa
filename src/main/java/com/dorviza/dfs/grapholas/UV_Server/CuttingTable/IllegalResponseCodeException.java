/*
 * Checked exception that holds only a message text; callers must declare or catch it.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

public class IllegalResponseCodeException extends Exception
{
	private static final long serialVersionUID = -1046696433245157010L;

	public IllegalResponseCodeException(String s)
	{
		super(s);
	}
}

/*
 * Checked exception that holds only the message passed to its constructor.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

public class NoHttpException extends Exception
{
	private static final long serialVersionUID = -1046696433205157010L;

	public NoHttpException(String s)
	{
		super(s);
	}	
}

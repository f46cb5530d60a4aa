package com.dorviza.dfs.grapholas.Models;

/**
 * Returns an int status whose meaning is defined by each implementation.
 */
public interface VerifyPath
{
	/**
	 * method to verify if a path is good
	 */

	public int verify( String path );
}

/*
 * Declares addTimeout, a callback that receives a ReadObject.
 */
package com.dorviza.dfs.grapholas.Com;

public interface TimeoutNotify
{
	public void addTimeout(ReadObject o); 
}

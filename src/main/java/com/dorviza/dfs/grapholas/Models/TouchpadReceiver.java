/*
 * Implemented by models that register TouchpadComponents and forward focus, key, enter and event
 * notifications to them.
 */
package com.dorviza.dfs.grapholas.Models;

public interface TouchpadReceiver 
{
	public void 	addTouchpadComponent( TouchpadComponent l );
	public void	fireFocusGained();
	public void	fireFocusLost();
	public void	fireEnterTyped(String text);
	public void	fireKeyTyped(String text);
	public void	fireEventTyped(int ev);
}

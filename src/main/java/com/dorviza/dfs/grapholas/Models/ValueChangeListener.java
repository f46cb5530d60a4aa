package com.dorviza.dfs.grapholas.Models;

import java.util.EventListener;

/**
 * This is a interface for use with EventModels that have ValueChangeEvents
 */

public interface ValueChangeListener extends EventListener
{
	/**
	 * Implement this function to perform the actual updates to your GUI
	 */
	public void valueChanged( ValueChangeEvent e );
}

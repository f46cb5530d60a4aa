/*
 * Callbacks that a touchpad-driven control implements to receive focus, enter, key and generic
 * events from its model.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventListener;

public interface TouchpadComponent extends EventListener 
{
	public void focusGained(TouchpadEvent e); 
	public void focusLost(TouchpadEvent e);
	public void enterTyped(TouchpadEvent e);
	public void keyTyped(TouchpadEvent e);
	public void eventTyped(TouchpadEvent e);
}

/*
 * Extends the AWT event queue so each key event first sets the public ctrl, shift and alt flags
 * and goes to keyHandler, true for KEY_PRESSED and false for KEY_RELEASED, while KEY_TYPED only
 * updates the flags. Errors from normal dispatch are printed, not rethrown.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.KeyInterface;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;

public class MyGlobalKeys extends EventQueue
{
	KeyInterface keyHandler;

	public boolean ctrl, shift, alt;
	
	public MyGlobalKeys(KeyInterface keyHandler)
	{
		this.keyHandler=keyHandler;
	}
	
	@Override
	protected void dispatchEvent(AWTEvent event)
	{
		boolean consumed = false;
		if (event instanceof KeyEvent)
		{ 
			KeyEvent ev = (KeyEvent) event;
			ctrl = ev.isControlDown();
			shift = ev.isShiftDown(); 
			alt = ev.isAltDown();
			
		    if (event.paramString().startsWith("KEY_PRESSED"))
		    {            
		    	keyHandler.processKey((KeyEvent) event,true);      
		    }
		    if (event.paramString().startsWith("KEY_RELEASED"))
		    {
		    	keyHandler.processKey((KeyEvent) event,false);
		    }
		}
		try 
		{
			super.dispatchEvent(event);
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

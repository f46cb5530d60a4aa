/*
 * Wraps any object as an AWT event so Machine can queue it.
 */
package com.dorviza.dfs.grapholas.MCL;

import java.awt.AWTEvent;

public class MachineEvent extends AWTEvent {

	public MachineEvent(Object source) {
	    super(source, 1002);
	}

	public Object getSource() {
		return source;
	}
}

/*
 * A single callback receiving a key event and a pressed flag.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.event.KeyEvent;

public interface KeyInterface {

	public void processKey(KeyEvent e,boolean ispressed);
}

/*
 * Holds one tab's component, name, selection and visibility flags, and bounds.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Component;
import java.awt.Rectangle;

class Tab {
	public Component comp = null;
	public String name = "";
	public boolean selected = false;
	public boolean visible = true;
	public Rectangle bounds = new Rectangle();

}

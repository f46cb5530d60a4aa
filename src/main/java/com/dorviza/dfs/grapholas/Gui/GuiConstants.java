/*
 * Holds mouse event button mask values; the class cannot be instantiated.
 */
package com.dorviza.dfs.grapholas.Gui;

public final class GuiConstants {

	/*
	 * mouse event modifier masks...
	 */
	public static final int LEFTBUTTONMASK = 16;
	public static final int RIGHTBUTTONMASK = 4;
	
	private GuiConstants() {}
}

/*
 * A percent bar that runs from 0 to 100 and paints its value as text on the bar.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

import javax.swing.JProgressBar;

/**
 * Progress bar of the expose panel (0..100 %).
 */
public class CrystalProgressBar extends JProgressBar
{
	private static final long serialVersionUID = 3359017724126L;

	public CrystalProgressBar()
	{
		super(0,100);
		setStringPainted(true);
	}
}

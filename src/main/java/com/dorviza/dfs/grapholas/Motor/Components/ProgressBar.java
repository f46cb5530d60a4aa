package com.dorviza.dfs.grapholas.Motor.Components;

import java.awt.Color;

import javax.swing.JProgressBar;

/**
 * The percent bar that the job table shows in the row of the job being loaded. The value runs
 * from 0 to 100 and the text is painted on the bar.
 */
public class ProgressBar extends JProgressBar
{
	private static final long serialVersionUID = 4410937265531L;

	public ProgressBar(Color fg, Color bg)
	{
		super(0,100);
		setForeground(fg);
		setBackground(bg);
		setBorderPainted(false);
		setStringPainted(true);
	}
}

/*
 * Shows the given text above a "Click on OK" line in an ALARM Alarmbox.
 */
package com.dorviza.dfs.grapholas.Tools;

import javax.swing.JFrame;

public class DoBox
{
	public DoBox(String text)
	{
		JFrame f = new JFrame();
		String txt[] = new String[2];
		txt[0] = text;
		txt[1] = "Click on OK";
		new Alarmbox(null, f, txt, Alarmbox.ALARM);
	}
}

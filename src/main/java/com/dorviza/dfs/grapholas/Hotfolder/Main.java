package com.dorviza.dfs.grapholas.Hotfolder;

import javax.swing.JFrame;

/**
 * Start of the Hotfolder+ editor: a window with the list of hotfolders kept in Prefs.sSave.
 */
public class Main
{
	public static Preferences Prefs=new Preferences();

	public static void main(String[] args)
	{
		JFrame frame=new JFrame(Prefs.sAppName+" "+Prefs.sVersion);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new ListPanel(Prefs.sSave,frame));
		frame.setSize(600,400);
		frame.setVisible(true);
	}
}

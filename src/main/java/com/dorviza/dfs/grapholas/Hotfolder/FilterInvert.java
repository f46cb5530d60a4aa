/*
 * Gives a color-inversion step with no settings. It has a label-only panel, a save entry holding
 * only the id FINVERT, and one bitblt color=invert command from the input template to the output
 * template.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import javax.swing.JLabel;
import javax.swing.JPanel;

// invert the colors of the image
public class FilterInvert extends FFilter
	{
	// GUI Elements
	private String	sName = "Invert";
	private JPanel	PGUI = new JPanel ();

	// Constructor
	public FilterInvert ()
		{
		PGUI.add (new JLabel ("Invert colors"));
		}

	// return name
	public String GetName ()
		{
		return sName;
		}

	// returns command-List
	public String GetCommand ()
		{
		return "";
		}

	public JPanel GetPanel ()
		{
		return PGUI;
		}

	public void UpdatePanel ()
		{
		}

	public INIData GetSaveData (int i)  
		{
		INIData vBack = new INIData ();

		String sLine;

		// No tab follows the id. FilterList still reads the id from index 0 of its tab split, and
		// InitFromSaveData has nothing to restore.
		sLine = Integer.toString (FilterList.FINVERT);
		vBack.add ("Filter" + Integer.toString (i), sLine);
		return vBack;
		}

	public void InitFromSaveData (String sIn)
		{
		// Template for sIn:
		// FilterID
		// TAB represents the "\t"-Character
		}

	public INIData GetCMDData (int iIn, int iOut, int iFiletype)
		{
		String sLine;
		
		sLine  = "bitblt color=invert " + FFilter.sTemplate[iIn] + " == ";
		sLine += FFilter.sTemplate[iOut];
		
		INIData vBack = new INIData ();
		vBack.add ("    act", sLine);
		return vBack;
		}
	}

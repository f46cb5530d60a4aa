/*
 * Gives a mirror step around the horizontal axis with no settings. It has a label-only panel, a
 * save entry holding only the id FMIRRORX, and one bitblt mirror=X command.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import javax.swing.JLabel;
import javax.swing.JPanel;

// mirror the image around the horizontal axis
public class FilterMirrorX extends FFilter
	{
	// GUI Elements
	private String	sName = "Mirror X";
	private JPanel	PGUI = new JPanel ();

	// Constructor
	public FilterMirrorX ()
		{
		PGUI.add (new JLabel ("Mirror around horizontal axis."));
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

		// Saves just "2", and InitFromSaveData has nothing to read back.
		sLine = Integer.toString (FilterList.FMIRRORX);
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
		
		// Example: input template "a" and output template "b" yield "bitblt mirror=X a == b",
		// added under the key "    act" like every other filter step.
		sLine  = "bitblt mirror=X " + FFilter.sTemplate[iIn] + " == ";
		sLine += FFilter.sTemplate[iOut];
		
		INIData vBack = new INIData ();
		vBack.add ("    act", sLine);
		return vBack;
		}
	}

/*
 * Gives a conversion step with no settings, whose single bitblt command writes the output with
 * type=len and whose save entry holds only the id FTIFTOLEN. When it is in a chain,
 * FilterList.GetOutputFormat returns 0, and FilterList.Check reports CHECK_LENERR unless this
 * filter is the last one.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import javax.swing.JLabel;
import javax.swing.JPanel;

// convert the image from TIF to LEN
public class FilterTifToLen extends FFilter
	{
	// GUI Elements
	private String	sName = "Convert TIF to LEN";
	private JPanel	PGUI = new JPanel ();

	// Constructor
	public FilterTifToLen ()
		{
		PGUI.add (new JLabel ("<html>Convert file to len." +
						"<br></br>This filter has to be the last one in the list.</html>"));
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

		sLine = Integer.toString (FilterList.FTIFTOLEN);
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
		
		sLine  = "bitblt ";
		sLine += FFilter.sTemplate[iIn] + " == ";
		// Unlike the other bitblt steps, the option comes after "==", next to the output template,
		// as in "bitblt a == type=len b".
		sLine += "type=len " + FFilter.sTemplate[iOut];
		
		INIData vBack = new INIData ();
		vBack.add ("    act", sLine);
		return vBack;
		}
	}

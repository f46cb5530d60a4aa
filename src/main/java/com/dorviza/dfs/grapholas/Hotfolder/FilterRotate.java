package com.dorviza.dfs.grapholas.Hotfolder;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilterRotate extends FFilter
	{
	// GUI Elements
	private JPanel	PGUI = new JPanel ();
	private JComboBox	CBAngle = new JComboBox();

	// Hilfsobjekte
	private String[] sAngles = {"90°", "180°", "270°"}; // angles text
	/**
	 * Parallel to sAngles. selection indexes both arrays, so they must keep the same length and
	 * order.
	 */
	private int[] iAngles = {90, 180, 270};					// angles in deg 0-270
	private int Angle = 90;											// chosen angle in deg. 0 - 270
	private int selection = 0;										// chosen angle in combobox

	public FilterRotate ()
		{
		CBAngle.setModel (new DefaultComboBoxModel (sAngles));
		CBAngle.addActionListener (new ActionListener()
											{public void actionPerformed (ActionEvent evt)
												{
												// Keeps selection in step with the combo box, since
												// selection is what gets saved and used in the
												// command.
												selection = CBAngle.getSelectedIndex ();
												Angle = iAngles[selection];
												}
											});

		// default setting = 90°
		CBAngle.setSelectedIndex (selection);

		// GUI 
		PGUI.setLayout (new FlowLayout());
		PGUI.setBorder (BorderFactory.createEmptyBorder (30, 0, 0, 0));
		PGUI.add (new JLabel ("Angle"));
		PGUI.add (CBAngle);
		}

	// panel rückgeben
	public JPanel GetPanel ()
		{
		return PGUI;
		}

	// name rückgeben
	public String GetName ()
		{
		return "Rotate";
		}

	// Values from INI in field
	public void UpdatePanel ()
		{
		// Shows the selection restored by InitFromSaveData. Values outside 0 to 2 are rejected by
		// the combo box.
		CBAngle.setSelectedIndex (selection);
		CBAngle.repaint ();
		}

	// Get filter settings for save prefs
	public INIData GetSaveData (int i)
		{
		INIData vBack = new INIData ();

		String sLine;

		sLine = Integer.toString (FilterList.FROTATE) + "\t";
		// Saves the combo index, not degrees. Example: 180° saves as "0\t1\t".
		sLine += Integer.toString (selection) + "\t";
		vBack.add ("Filter" + Integer.toString (i), sLine);
		return vBack;
		}

	// Init this filter from entry in INI-file
	public void InitFromSaveData (String sIn)
		{
		// Template for sIn:
		// FilterID [TAB] selection [TAB]
		// TAB represents the "\t"-Character

		String sData[] = sIn.split ("\t");

		// INFO: sData[0] contains the filter identifier!
		selection = Integer.parseInt (sData[1]);
		}

	// Get filter commands for conversion
	public INIData GetCMDData (int iIn, int iOut , int iFiletype)
		{
		String sLine;

		// A loaded selection outside 0 to 2 throws ArrayIndexOutOfBoundsException here. Example:
		// selection 1 gives "rotate_tiled -a 180 -i <in> -o <out>".
		sLine  = "rotate_tiled" + " -a " + Integer.toString (iAngles[selection]);
		sLine += " -i " + FFilter.sTemplate[iIn];
		sLine += " -o " + FFilter.sTemplate[iOut];

		INIData vBack = new INIData ();
		vBack.add ("    act", sLine);
		return vBack;
		}
	}

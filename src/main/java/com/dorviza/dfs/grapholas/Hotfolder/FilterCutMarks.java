/*
 * Keeps one border width for a cut-mark step, lets the user edit it in a Swing panel, saves it and
 * builds a mark command that names four crop-mark files in a lib folder. The field writes the
 * double top on focus loss, and UpdatePanel writes the value back into the field. Saving and
 * command building read only the double, so text in a field that has not yet lost focus is
 * ignored.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilterCutMarks extends FFilter
	{
	// GUI Elements
	private String sName = "Insert Cutmarks";
	private JPanel PGUI = new JPanel ();
	private JTextField tTop = new JTextField ();
	private String sUnit;

	// Image Infos
	private double top = 0;

	 // konstruktor
	public FilterCutMarks ()
		{
		sUnit = Main.Prefs.sUnit;
		
		PGUI.setLayout (new FlowLayout());
		PGUI.setBorder (BorderFactory.createEmptyBorder (25, 0, 0, 0));

		PGUI.add (new JLabel ("Border width"));
		PGUI.add (tTop);
		PGUI.add (new JLabel (sUnit));

		// FlowLayout gives the field its preferred size, so without a column count an empty field
		// would be only a few pixels wide.
		tTop.setColumns (5);

		//Eingabe überprüfen
		tTop.setInputVerifier (new InputVerifier() {public boolean verify (JComponent input) {JTextField tf = (JTextField)input; return NumberOK (tf.getText());
																			   }
									   });
		//weiterleiten
		tTop.addFocusListener (new FocusAdapter() {public void focusLost (FocusEvent evt) {top = Main.Prefs.GetValueInMM (tTop.getText());
															   }
									       });
		}

	/**
	 * Empty or non-numeric text shows an error dialog and returns false, which keeps the focus in
	 * the field.
	 */
	private boolean NumberOK (String sNum)
		{
		boolean bOK = true;
		try
		{
		Double.parseDouble (sNum);
		}

		catch (NumberFormatException e)
		{
		JOptionPane.showMessageDialog (null, sNum + " is not a valid number", "ERROR", JOptionPane.ERROR_MESSAGE);
		bOK = false;
		}
		return bOK;
		}

	// name rückgeben
	public String GetName ()
		{
		return sName;
		}

	// command-List
	public String GetCommand ()
		{
		return "";
		}

	// panel rückgeben
	public JPanel GetPanel ()
		{
		return PGUI;
		}

	public void UpdatePanel ()
		{
		tTop.setText (Main.Prefs.GetValueInUnit (top));
		tTop.repaint ();
		}

	public INIData GetSaveData (int i)
		{
		INIData vBack = new INIData ();

		String sLine;

		// Example: FCUTMARKS 7 with a width of 5 gives "7\t5.0\t", and InitFromSaveData reads the
		// width back from index 1.
		sLine = Integer.toString (FilterList.FCUTMARKS) + "\t";
		sLine += Double.toString (top) + "\t";
		vBack.add ("Filter" + Integer.toString (i), sLine);
		return vBack;
		}

	public void InitFromSaveData (String sIn)
		{
		// Template for sIn:
		// FilterID [TAB] border width [TAB]
		// TAB represents the "\t"-Character
		
		String sData[] = sIn.split ("\t");

		top    = Double.parseDouble (sData[1]);
		}

	public INIData GetCMDData (int iIn, int iOut, int iFiletype)
		{
		// Built from Main.Prefs.sBSL and the separator, so a base "X" with separator "/" gives
		// "X/lib/". The file names are appended to it directly.
		String sLibPath = Main.Prefs.sBSL + Main.Prefs.sSep + "lib" + Main.Prefs.sSep;
		String sLine;
			
			sLine = "mark -C -d " + Double.toString (top);
			sLine += " -0 " + sLibPath + "cropmark0.len";
			sLine += " -1 " + sLibPath + "cropmark1.len";
			sLine += " -2 " + sLibPath + "cropmark2.len";
			// The trailing space separates the last file name from the input template appended
			// next.
			sLine += " -3 " + sLibPath + "cropmark3.len ";

			sLine += sTemplate [iIn] + " " + sTemplate [iOut];

		INIData vBack = new INIData ();
		vBack.add ("    act", sLine);
		return vBack;
		}
	}

/*
 * Keeps four border widths for a cropping step, lets the user edit them in a Swing panel, saves
 * them as one tab-separated entry and turns them into one bitblt cframe command. Each text field
 * writes its own double only through a focus listener, and UpdatePanel copies the doubles back
 * into the fields. GetSaveData, InitFromSaveData and GetCMDData work on the doubles alone, so text
 * typed into a field that has not yet lost focus is not included.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

// create new image from existing, cropp border away
public class FilterCropBorder extends FFilter
	{
	// GUI Elements
	private String sName = "Crop Border";
	private JPanel PGUI = new JPanel ();
	private JTextField tTop = new JTextField ();
	private JTextField tBottom = new JTextField ();
	private JTextField tLeft = new JTextField ();
	private JTextField tRight = new JTextField ();
	private String sUnit;

	// Image Infos
	private double top = 0, bottom = 0, left = 0, right = 0;

	 // konstruktor
	public FilterCropBorder ()
		{
		// Read once here, so the unit labels keep the unit that was set when this filter was
		// built.
		sUnit = Main.Prefs.sUnit;
		
		// The twelve cells fill row by row in the order added below: the Left and Right triples go
		// on the first row and the Top and Bottom triples on the second, each as label, field and
		// unit.
		PGUI.setLayout (new GridLayout (2, 6, 5, 5));
		PGUI.setBorder (BorderFactory.createEmptyBorder (25, 0, 0, 0));

		PGUI.add (new JLabel ("Left"));
		PGUI.add (tLeft);
		PGUI.add (new JLabel (sUnit));

		PGUI.add (new JLabel ("Right"));
		PGUI.add (tRight);
		PGUI.add (new JLabel (sUnit));

		PGUI.add (new JLabel ("Top"));
		PGUI.add (tTop);
		PGUI.add (new JLabel (sUnit));

		PGUI.add (new JLabel ("Bottom"));
		PGUI.add (tBottom);
		PGUI.add (new JLabel (sUnit));

		//Eingabe überprüfen
		tTop.setInputVerifier (new InputVerifier() {public boolean verify (JComponent input) {JTextField tf = (JTextField)input; return NumberOK (tf.getText());
																			   }
									   });
		// Every field gets the same check, and while it returns false Swing keeps the focus in
		// that field.
		tBottom.setInputVerifier (new InputVerifier() {public boolean verify (JComponent input) {JTextField tf = (JTextField)input; return NumberOK (tf.getText());
																			   }
									      });
		tLeft.setInputVerifier (new InputVerifier() {public boolean verify (JComponent input) {JTextField tf = (JTextField)input; return NumberOK (tf.getText());
																			   }
									    });
		tRight.setInputVerifier (new InputVerifier() {public boolean verify (JComponent input) {JTextField tf = (JTextField)input; return NumberOK (tf.getText());
																			   }
									     });

		//weiterleiten
		tTop.addFocusListener (new FocusAdapter() {public void focusLost (FocusEvent evt) {top = Main.Prefs.GetValueInMM (tTop.getText());
															   }
									       });
		tBottom.addFocusListener (new FocusAdapter() {public void focusLost (FocusEvent evt) {bottom = Main.Prefs.GetValueInMM (tBottom.getText());
															      }
									   	    });
		tLeft.addFocusListener (new FocusAdapter() {public void focusLost (FocusEvent evt) {left = Main.Prefs.GetValueInMM (tLeft.getText());
															     }
									    	  });
		tRight.addFocusListener (new FocusAdapter() {public void focusLost (FocusEvent evt) {right = Main.Prefs.GetValueInMM (tRight.getText());
															     }
									   	    });
		}

	/**
	 * Accepts any text that Double.parseDouble accepts, such as "12.5" or "-3". Empty text or
	 * "12mm" shows a modal error dialog and returns false, and the parsed value is thrown away.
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

	/**
	 * InitFromSaveData sets only the doubles, so this call is what makes them visible, formatted
	 * by Main.Prefs.GetValueInUnit.
	 */
	public void UpdatePanel ()
		{
		tTop.setText (Main.Prefs.GetValueInUnit (top));
		tLeft.setText (Main.Prefs.GetValueInUnit (left));
		tBottom.setText (Main.Prefs.GetValueInUnit (bottom));
		tRight.setText (Main.Prefs.GetValueInUnit (right));
		tTop.repaint ();
		tBottom.repaint ();
		tLeft.repaint ();
		tRight.repaint ();
		}

	public INIData GetSaveData (int i)
		{
		INIData vBack = new INIData ();

		String sLine;

		// Example: top 2, bottom 3, left 1, right 4 and i 0 give the key "Filter0" and the value
		// "5\t2.0\t3.0\t1.0\t4.0\t", in the field order that InitFromSaveData reads back.
		sLine = Integer.toString (FilterList.FCROPBORDER) + "\t";
		sLine += Double.toString (top) + "\t";
		sLine += Double.toString (bottom) + "\t";
		sLine += Double.toString (left) + "\t";
		sLine += Double.toString (right) + "\t";
		vBack.add ("Filter" + Integer.toString (i), sLine);
		return vBack;
		}

	public void InitFromSaveData (String sIn)
		{
		// Template for sIn:
		// FilterID [TAB] top [TAB] bottom [TAB] left [TAB] right [TAB]
		// TAB represents the "\t"-Character
		
		String sData[] = sIn.split ("\t");

		// split drops the trailing empty field, so index 0 is the id and indexes 1 to 4 are the
		// widths. Fewer fields throw ArrayIndexOutOfBoundsException and non-numeric ones throw
		// NumberFormatException.
		top    = Double.parseDouble (sData[1]);
		bottom = Double.parseDouble (sData[2]);
		left   = Double.parseDouble (sData[3]);
		right  = Double.parseDouble (sData[4]);
		}

	public INIData GetCMDData (int iIn, int iOut, int iFiletype)
		{
		String sLine;
			
		sLine = "bitblt cframe=";
		// The frame order is left:bottom:right:top, unlike the save order, so the example values
		// give "cframe=1.0:3.0:4.0:2.0 ".
		sLine += Double.toString (left)  	+ ":" 
		      +  Double.toString (bottom) 	+ ":" 
		      +	 Double.toString (right) 	+ ":" 
		      +  Double.toString (top) 		+ " ";

		sLine += FFilter.sTemplate[iIn] + " == " + FFilter.sTemplate[iOut];
			
		INIData vBack = new INIData ();
		vBack.add ("    act", sLine);
		return vBack;
		}
	}

/*
 * Builds a modal dialog that edits a Medit frame's matrix pixel counts and resolutions, showing
 * pixel fields, resolution fields or both depending on mode. The constructor copies the current
 * values from md.medim into fields, checkInput validates each text field when Enter is pressed or
 * focus leaves it, and only OK writes the copies back. The y resolution is edited as the
 * reciprocal of medim.y_res and inverted again on OK. State records whether any entry was accepted
 * and is cleared by Cancel, so callers read getState after the dialog closes.
 */
package com.dorviza.dfs.grapholas.MEditor;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// -----------------------------------------------------------------------------------------
// Dialog to change matrix size or pixel resolution
public class MatrixDialog
	extends JDialog
	implements ActionListener, FocusListener
{
	/**
	 * Owner frame, cast from the constructor's Frame; supplies colours, fonts, localized text and
	 * the matrix values being edited.
	 */
	Medit md;
	
	JLabel la, la1, la2, la3;
	JTextField tf1, tf2, tf3, tf4;
	JLabel	lau1, lau2, lau3, lau4;
	JButton bt, bt1, bt2;
	
	/**
	 * Fixed to millimetres; setValues converts the resolutions through this unit before display.
	 */
	String unit;
	/**
	 * False initially and after Cancel; OR-ed with true after each accepted field entry.
	 */
	boolean State;
	
	/**
	 * Working copies of the matrix values; fields hidden by the mode keep the values copied from
	 * medim, so OK writes them back unchanged.
	 */
	int x_pixel, y_pixel;
	double xres, yres;
	
	/**
	 * One of the three constants below; decides which label/field pairs the constructor creates.
	 */
	int mode;
	
	static final int NEWMATRIX = 0;
	static final int CHANGESIZE = 1;
	static final int CHANGERES = 2;

	
	// Constructor
	public MatrixDialog (Frame dw, GLF glf, int mode, String text)
	{
		// Modal, so the caller's setVisible(true) blocks until OK or Cancel hides the dialog.
		super (dw, text, true) ;
		md = (Medit) dw;
		this.mode = mode;
		
		super.setLocation (100, 50);

		unit = "mm" ;

		int ygap = 20;
		// create panel for editor component
		JPanel pane = new JPanel ();
		pane.setBackground(md.glf.bg);
		pane.setForeground(md.glf.fg);
		GridBagLayout gridbag = new GridBagLayout ();
		GridBagConstraints c = new GridBagConstraints ();
		
		x_pixel = md.medim.x_pixel;
		y_pixel = md.medim.y_pixel;
		xres = md.medim.x_res;
		// Stored inverted, e.g. y_res 0.5 gives yres 2.0, which actionPerformed turns back into
		// 0.5.
		yres = 1. / md.medim.y_res;
		
		pane.setFont(md.meditFont);
		pane.setLayout (gridbag) ;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;

		// combined for new matrix and change size
		int xgap = 5;
		int row = 0;
		// Pixel fields appear for NEWMATRIX and CHANGESIZE; each label/field pair takes two grid
		// rows.
		if ((this.mode == NEWMATRIX) || (this.mode == CHANGESIZE))
		{
			c.gridx = 0;
			c.gridy = row;
			la = new JLabel(md.text[35], JLabel.LEFT) ;
			c.insets = new Insets (ygap, xgap, 0, xgap) ;
			gridbag.setConstraints (la, c) ;
			pane.add (la) ;
	
			c.gridx = 0;
			c.gridy = row+1;
			int d = x_pixel;
			tf1 = new JTextField (Converter.formatInt (d, 8));
			c.insets = new Insets (0, xgap, 0, xgap) ;
			tf1.setBackground(md.glf.tbg);
			gridbag.setConstraints (tf1, c);
			pane.add (tf1);
			tf1.addActionListener (this);
			tf1.addFocusListener (this);
			la.setEnabled (true);
			tf1.setEnabled (true);
	
			row += 2;
			c.gridx = 0;
			c.gridy = row;
			la1 = new JLabel(md.text[36], JLabel.LEFT) ;
			c.insets = new Insets (ygap, xgap, 0, xgap) ;
			gridbag.setConstraints (la1, c) ;
			pane.add (la1) ;
	
			c.gridx = 0;
			c.gridy = row+1;
			d = y_pixel;
			tf2 = new JTextField (Converter.formatInt (d, 8));
			c.insets = new Insets (0, xgap, 0, xgap) ;
			tf2.setBackground(md.glf.tbg);
			gridbag.setConstraints (tf2, c);
			pane.add (tf2);
			tf2.addActionListener(this);
			tf2.addFocusListener(this);
			la1.setEnabled (true);
			tf2.setEnabled (true);
		}

		// Resolution fields appear for NEWMATRIX and CHANGERES; in CHANGERES the rows start at 2,
		// and GridBagLayout gives the unused rows 0 and 1 no height.
		if ((this.mode == NEWMATRIX) || (this.mode == CHANGERES))
		{
			row += 2;
			c.gridx = 0;
			c.gridy = row;
			la2 = new JLabel (md.text[38], JLabel.LEFT) ;
			c.insets = new Insets (ygap, xgap, 0, xgap) ;
			gridbag.setConstraints (la2, c) ;
			pane.add (la2) ;
	
			c.gridx = 0;
			c.gridy = row+1;
			double dd = xres;
			tf3 = new JTextField (Converter.formatDouble (dd, 8, 4));
			c.insets = new Insets (0, xgap, 0, xgap) ;
			tf3.setBackground(md.glf.tbg);
			gridbag.setConstraints (tf3, c);
			pane.add (tf3);
			tf3.addActionListener (this);
			tf3.addFocusListener (this);
			la2.setEnabled (true);
			tf3.setEnabled (true);

			row += 2;
			c.gridx = 0;
			c.gridy = row;
			la3 = new JLabel (md.text[39], JLabel.LEFT) ;
			c.insets = new Insets (ygap, xgap, 0, xgap) ;
			gridbag.setConstraints (la3, c) ;
			pane.add (la3) ;
	
			c.gridx = 0;
			c.gridy = row+1;
			dd = yres;
			tf4 = new JTextField (Converter.formatDouble (dd, 8, 4));
			c.insets = new Insets (0, xgap, 0, xgap) ;
			tf4.setBackground(md.glf.tbg);
			gridbag.setConstraints (tf4, c);
			pane.add (tf4);
			tf4.addActionListener (this);
			tf4.addFocusListener (this);
			la3.setEnabled (true);
			tf4.setEnabled (true);
		}
		// OK and Cancel share the row after the last field, in columns 0 and 1.
		row += 2;
		c.gridx = 0;
		c.gridy = row;
		c.insets = new Insets (ygap, xgap, 0, xgap) ;
		bt = new JButton (md.text[60]) ;
		bt.setBackground(md.glf.okcol);
		gridbag.setConstraints (bt, c) ;
		bt.addActionListener (this) ;
		pane.add (bt) ;
		bt.setEnabled (true);

		c.gridx = 1;
		c.gridy = row;
		bt1 = new JButton (md.text[61]) ;
		bt1.setBackground(md.glf.cancol);
		c.insets = new Insets (ygap, xgap, 0, xgap) ;
		gridbag.setConstraints (bt1, c) ;
		bt1.addActionListener (this) ;
		pane.add (bt1) ;
		bt1.setEnabled (true);

		// add panel to dialog
		getContentPane().add(pane);
		setTitle (text);
		pack ();
		// Rewrites the fields created above, putting the resolutions through the unit conversion.
		setValues ();
	}

	// ----------------------------------------------------------------------------------
	// Set texts after change of language
	public void setStrings ()
	{
		// Labels for a mode's hidden fields were never created, so they are skipped.
		if (la != null) 
			la.setText (md.text[35]);
		if (la1 != null)
			la1.setText(md.text[36]);
		if (la2 != null)
			la2.setText (md.text[38]);
		if (la3 != null)
			la3.setText(md.text[39]);
		bt.setText (md.text[60]);
		bt1.setText (md.text[61]);
	}

	// ----------------------------------------------------------------------------------
	// Unit labels are not shown; nothing to update
	public void setUnitLabel ()
	{
	}
	
	// ----------------------------------------------------------------------------------
	// Show actual values in dialog fields
	public void setValues ()
	{
		String wert = Converter.formatInt (x_pixel, 8);
		if (tf1 != null) tf1.setText (wert);
		
		wert = Converter.formatInt (y_pixel, 8);
		if (tf2 != null) tf2.setText(wert);
		
		// Resolutions are shown in the chosen unit; with "mm" this matches the stored value.
		wert = Converter.formatDouble (Converter.mmToUnit (xres, unit), 8, 4);
		if (tf3 != null) tf3.setText (wert);
		
		wert = Converter.formatDouble (Converter.mmToUnit (yres, unit), 8, 4);
		if (tf4 != null) tf4.setText(wert);
	}

	// ----------------------------------------------------------------------------------
	// Get state of dialog
	public boolean getState ()
	{
		return State;
	}
	
	// ----------------------------------------------------------------------------------
	// OK applies the values to the matrix, Cancel closes, text fields are checked
	public void actionPerformed (ActionEvent ev)
	{
		// OK copies the working values into the matrix, inverting yres back into y_res; it leaves
		// State as set by checkInput.
		if (ev.getSource () == bt)
		{
			md.medim.x_pixel = x_pixel;
			md.medim.y_pixel = y_pixel;
			md.medim.x_res = xres;
			md.medim.y_res = 1. / yres;
			setVisible (false);
		}
		else if (ev.getSource () == bt1)
		{
			// Cancel leaves medim untouched and discards any accepted entries by clearing State.
			State = false;
			setVisible (false);
		}
		else 
		{
			// Any other source is one of the text fields, whose listener fires when Enter is
			// pressed.
			checkInput ((JTextField)ev.getSource());
		}
		return;
	}


	// -------------------------------------------------------------------------------------------------------------
	// select all characters in focused text field
	public void focusGained (FocusEvent e)
	{
		JTextField tf = (JTextField) e.getSource();
		// Selecting the whole text lets a new value replace the old one by typing.
		tf.selectAll();
	}

	// -------------------------------------------------------------------------------------------------------------
	// check input after focus is lost
	public void focusLost (FocusEvent e)
	{
		JTextField tf = (JTextField) e.getSource();
		// Leaving a field validates it, so an entry takes effect without pressing Enter.
		checkInput (tf);
	}

	// -------------------------------------------------------------------------------------------------------------
	// Check user-input and change settings
	private void checkInput (JTextField tf) throws NumberFormatException
	{
		int x = 0, tmp = 0, disp = 0;
		double d_tmp = 0.,d_disp = 0., d_x = 0.;
		boolean tst = false;

		// Maps the field to a code: 1 and 2 are the pixel counts, 3 and 4 the resolutions.
		int elcode = -1;
		if (tf == tf1) elcode = 1;
		else if (tf == tf2) elcode = 2;
		else if (tf == tf3) elcode = 3;
		else if (tf == tf4) elcode = 4;

		switch (elcode)
		{
			case 1:		// x, int
				// The old value is kept so a rejected entry can be restored.
				tmp = x_pixel;
				break;
			case 2:		// y, int
				tmp = y_pixel;
				break;
			case 3:		// xres, double
				d_tmp = xres;
				break;
			case 4:		// yres, double
				d_tmp = yres;
				break;
			default:
			break;
		}
		
		try 
		{
			// Codes below 3 are parsed as int, the rest as double; malformed text throws
			// NumberFormatException into the catch below.
			if (elcode < 3)
			{		// integer entries
				disp = tmp;
				x = Integer.parseInt(tf.getText());
			}
			else
			{	// double entries
				d_disp = d_tmp;
				d_x = Double.valueOf(tf.getText());
			}

			switch (elcode)
			{
			case 1:		// x, int
					x_pixel = x;
					disp = x;
					// The new value is assigned before the range check; the catch undoes it.
					// Example: typing 1 with x_pixel 100 sets 1, throws, restores 100 and shows
					// 100 again.
					if (x_pixel < 2)
						throw (new NumberFormatException ());
					break;
				case 2:		// y, int
					y_pixel = x;
					disp = x;
					if (y_pixel < 2)
						throw (new NumberFormatException ());
					break;
				case 3:		// xres, double
					xres = d_x;
					d_disp = d_x;
					if (xres <= 0.)
						throw (new NumberFormatException ());
					break;
				case 4:		// yres, double
					yres = d_x;
					d_disp = d_x;
					if (yres <= 0.)
						throw (new NumberFormatException ());
					break;
				default:
					break;
			}
			
			tst = true;
		}
		catch (NumberFormatException e)
		{
			// Both unparsable and out-of-range input end here, restoring the old value and showing
			// it.
			if (elcode < 3)
				disp = tmp;
			else
				d_disp = d_tmp;
				
			switch (elcode)
			{
				case 1:		// x, int
					x_pixel = tmp;
					break;
				case 2:		// y, int
					y_pixel = tmp;
					break;
				case 3:		// xres, double
					xres = d_tmp;
					break;
				case 4:		// yres, double
					yres = d_tmp;
					break;
				default:
					break;
			}
			tst = false;
		}
		String wert;
		// Redisplays the accepted or restored value in normalized form: width 8 for counts, width
		// 10 with 6 decimals for resolutions.
		if (elcode < 3)
		{
			new Converter();
			new Converter();
			wert = Converter.formatInt (disp, 8);
		}
		else
		{
			wert = Converter.formatDouble (d_disp, 10, 6);
		}
		tf.setText(wert);
		// A failed entry never clears State, so one earlier success still marks the dialog as
		// changed.
		State |= tst;
	}
	
	
// =================================================================================================================================
};

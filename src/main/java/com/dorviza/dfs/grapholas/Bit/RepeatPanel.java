/*
 * Builds a Swing editor for the repeat layout of the current image, Bitblt.dot.imageNr. It covers
 * an X/Y offset, an X repeat count with its two-component vector, and a Y repeat count with its
 * vector. Values live in Bitblt.dot in millimetres and are shown in bit.bitdef.unit via Converter,
 * formatted with Properties.Displaydigits and Properties.Post. Pressing Enter in a field or
 * leaving it runs checkEvent, which writes the parsed value back and sets bit.edit, or puts back
 * the old text when parsing fails. The host calls setValues, setStrings, setUnitLabel and
 * setEnable to refresh the fields, captions, unit labels and enabled state, and each of these also
 * forwards to the ImageSelector shown on top.
 */
package com.dorviza.dfs.grapholas.Bit;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RepeatPanel extends JBorderPanel implements ActionListener, FocusListener {
	
	Bitblt bit;
	
	/**
	 * Image chooser placed above the fields; the status, refresh, string, unit, value and enable
	 * calls are passed on to it.
	 */
	ImageSelector bnp;
	
	/**
	 * tf18 and tf19 hold offset X and Y, tf2 and tf5 the X and Y repeat counts, tf3 and tf4 the X
	 * vector components, and tf6 and tf7 the Y vector components. checkEvent tells them apart by
	 * identity.
	 */
	JTextField tf2, tf5, tf3, tf4, tf6, tf7,tf18,tf19;
	
	/**
	 * Captions come from bit.blang by fixed text numbers. The lau labels show the unit beside each
	 * length field; the repeat counts have no unit label.
	 */
	JLabel la2, la3, la4, la5, la6, la7, la22,la23;
	JLabel lau3, lau4, lau6, lau7,lau22,lau23;
	
	/**
	 * Starts true so the listeners attached during construction ignore events until the last
	 * constructor line clears it. bit.isChanging is checked the same way.
	 */
	boolean isChanging = true;
	
	public RepeatPanel(Bitblt bit) {
		this.bit = bit;

		// Unit and format settings are read once here. Later changes reach the fields only through
		// setValues and setUnitLabel.
		String unit = bit.bitdef.unit;
		int digits = Properties.Displaydigits;
		int post = Properties.Post;

		this.bit = bit;
		// Index of the image whose settings fill the fields at start.
		int no =  Bitblt.dot.imageNr;
		GridBagLayout gridbag;
		GridBagConstraints c;
		double d;
		int row;
		int min = 4;
		int ygap = 2;

		// One GridBagLayout and one constraints object serve the offset, X and Y sub-panels and
		// the outer pane. setConstraints stores a copy, so c can be changed freely for each next
		// cell.
		gridbag = new GridBagLayout();
		c = new GridBagConstraints();
		setLayout(new BorderLayout());
		JPanel pane = new JPanel();
		pane.setLayout(gridbag);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		// Each cell gets a top gap of 2 pixels and a bottom gap of 4, with no side gaps.
		c.insets = new Insets(ygap, 0, min, 0);
		
		bnp = new ImageSelector(bit);			
		add(bnp, BorderLayout.NORTH);
		row=0;
		JPanel off = new JPanel();
		off.setBackground(bit.glf.bg);
		off.setLayout(gridbag);
		
		// In each sub-panel, column 0 holds the caption, column 1 the field and column 2 the unit
		// label.
		c.gridx = 0;
		c.gridy = row;
		la22 = new JLabel(bit.blang.getText(78) + " ", JLabel.RIGHT);
		gridbag.setConstraints(la22, c);
		off.add(la22);

		c.gridx = 1;
		c.gridy = row;
		d =  Converter.mmToUnit(Bitblt.dot.offset[no][0], unit);
		tf18 = new JTextField(Converter.formatDouble(d, digits, post), digits);
		tf18.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf18, c);
		off.add(tf18);
		tf18.addActionListener(this);
		tf18.addFocusListener(this);
		
		c.gridx = 2;
		c.gridy = row;
		lau22 = new JLabel(bit.bitdef.unit, JLabel.LEFT);
		gridbag.setConstraints(lau22, c);
		off.add(lau22);
		// Off Y
		row +=2;
		
		c.gridx = 0;
		c.gridy = row;
		la23 = new JLabel(bit.blang.getText(79) + " ", JLabel.RIGHT);
		gridbag.setConstraints(la23, c);
		off.add(la23);

		c.gridx = 1;
		c.gridy = row;
		d =  Converter.mmToUnit(Bitblt.dot.offset[no][1], unit);
		tf19 = new JTextField(Converter.formatDouble(d, digits, post), digits);
		tf19.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf19, c);
		off.add(tf19);
		tf19.addActionListener(this);
		tf19.addFocusListener(this);
		
		c.gridx = 2;
		c.gridy = row;
		lau23 = new JLabel(bit.bitdef.unit, JLabel.LEFT);
		gridbag.setConstraints(lau23, c);
		off.add(lau23);
		// The offset panel takes cell (0,0) of the outer pane; the X panel goes below it at (0,1)
		// and the Y panel at (1,1).
		c.gridx = 0;
		c.gridy = 0;
		gridbag.setConstraints(off, c);
		pane.add(off);
			// X-Value
		JBorderPanel xr = new JBorderPanel();
		xr.setBackground(bit.glf.bg);
		xr.setLayout(gridbag);
		row = 0;
		// The first X row gets a 6-pixel top gap (3 * ygap). From the next row on the gap returns
		// to 2, and the Y panel keeps that 2.
		c.insets = new Insets(3*ygap, 0, min, 0);

		c.gridx = 0;
		c.gridy = row;
		la2 = new JLabel(bit.blang.getText(5) + " ", JLabel.RIGHT);
		gridbag.setConstraints(la2, c);
		xr.add(la2);

		c.gridx = 1;
		c.gridy = row;
		// Repeat counts are whole numbers, shown two columns wide and without a unit.
		tf2 = new JTextField(Converter.formatInt(  Bitblt.dot.xRep[no], 2), 2);
		tf2.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf2, c);
		xr.add(tf2);
		tf2.addActionListener(this);
		tf2.addFocusListener(this);

		row++;
		
		c.insets = new Insets(ygap, 0, min, 0);
		
		c.gridx = 0;
		c.gridy = row;
		la3 = new JLabel(bit.blang.getText(6) + " ", JLabel.RIGHT);
		gridbag.setConstraints(la3, c);
		xr.add(la3);

		c.gridx = 1;
		c.gridy = row;
		d = Converter.mmToUnit( Bitblt.dot.xVector[no][0], unit);
		tf3 = new JTextField(Converter.formatDouble(d, digits, post), digits);
		tf3.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf3, c);
		xr.add(tf3);
		tf3.addActionListener(this);
		tf3.addFocusListener(this);
		
		c.gridx = 2;
		c.gridy = row;
		lau3 = new JLabel(bit.bitdef.unit, JLabel.LEFT);
		gridbag.setConstraints(lau3, c);
		xr.add(lau3);

		row++;

		c.gridx = 0;
		c.gridy = row;
		la4 = new JLabel(bit.blang.getText(7) + " ", JLabel.RIGHT);
		gridbag.setConstraints(la4, c);
		xr.add(la4);

		c.gridx = 1;
		c.gridy = row;
		d =  Converter.mmToUnit(Bitblt.dot.xVector[no][1], unit);
		tf4 = new JTextField(Converter.formatDouble(d, digits, post), digits);
		tf4.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf4, c);
		xr.add(tf4);
		tf4.addActionListener(this);
		tf4.addFocusListener(this);
		
		c.gridx = 2;
		c.gridy = row;
		lau4 = new JLabel(bit.bitdef.unit, JLabel.LEFT);
		gridbag.setConstraints(lau4, c);
		xr.add(lau4);

		
		c.gridx = 0;
		c.gridy = 1;
		gridbag.setConstraints(xr, c);
		pane.add(xr);
		
		// Y-Value
		JBorderPanel yr = new JBorderPanel();
		yr.setBackground(bit.glf.bg);
		yr.setLayout(gridbag);
		row = 0;

		c.gridx = 0;
		c.gridy = row;
		la5 = new JLabel(bit.blang.getText(8) + " ", JLabel.RIGHT);
		gridbag.setConstraints(la5, c);
		yr.add(la5);

		c.gridx = 1;
		c.gridy = row;
		tf5 = new JTextField(Converter.formatInt( Bitblt.dot.yRep[no], 2), 2);
		tf5.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf5, c);
		yr.add(tf5);
		tf5.addActionListener(this);
		tf5.addFocusListener(this);

		row++;

		c.gridx = 0;
		c.gridy = row;
		la6 = new JLabel(bit.blang.getText(9) + " ", JLabel.RIGHT);
		gridbag.setConstraints(la6, c);
		yr.add(la6);

		c.gridx = 1;
		c.gridy = row;
		d =  Converter.mmToUnit(Bitblt.dot.yVector[no][0], unit);
		tf6 = new JTextField(Converter.formatDouble(d, digits, post), digits);
		tf6.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf6, c);
		yr.add(tf6);
		tf6.addActionListener(this);
		tf6.addFocusListener(this);
		
		c.gridx = 2;
		c.gridy = row;
		lau6 = new JLabel(bit.bitdef.unit, JLabel.LEFT);
		gridbag.setConstraints(lau6, c);
		yr.add(lau6);

		row++;

		c.gridx = 0;
		c.gridy = row;
		la7 = new JLabel(bit.blang.getText(10) + " ", JLabel.RIGHT);
		gridbag.setConstraints(la7, c);
		yr.add(la7);

		c.gridx = 1;
		c.gridy = row;
		d =  Converter.mmToUnit( Bitblt.dot.yVector[no][1], unit);
		tf7 = new JTextField(Converter.formatDouble(d, digits, post), digits);
		tf7.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf7, c);
		yr.add(tf7);
		tf7.addActionListener(this);
		tf7.addFocusListener(this);
		
		c.gridx = 2;
		c.gridy = row;
		lau7 = new JLabel(bit.bitdef.unit, JLabel.LEFT);
		gridbag.setConstraints(lau7, c);
		yr.add(lau7);

		c.gridx = 1;
		c.gridy = 1;
		gridbag.setConstraints(yr, c);
		pane.add(yr);

		add(pane, BorderLayout.CENTER);

		// Construction is done; from here on, field events reach checkEvent.
		isChanging = false;
	}
	
	/**
	 * Selects the whole text when a field is entered so that typing replaces it, but not while a
	 * build or refresh is running.
	 */
	public void focusGained(FocusEvent e) {
		if (isChanging || bit.isChanging)
			return;

		((JTextField) e.getSource()).selectAll();
	}

	/**
	 * Leaving a field commits it in the same way as pressing Enter.
	 */
	public void focusLost(FocusEvent e) {
		
		checkEvent(e.getSource());
	}



	public void actionPerformed(ActionEvent ev) {
		
	 checkEvent(ev.getSource());
		
	}

	/**
	 * Commits field o to Bitblt.dot for the current image. Each branch saves the old value, parses
	 * the text and stores the result. On NumberFormatException it restores the saved value and
	 * rewrites the field from the model, so unparsable text does not stay. Lengths are converted
	 * from the display unit to millimetres before storing.
	 */
	public void checkEvent(Object o) {
		if (isChanging || bit.isChanging)
			return;
		
		double x;
		int no =  Bitblt.dot.imageNr;
		int digits = Properties.Displaydigits;
		int post =  Properties.Post;
		String unit = bit.bitdef.unit;
		String wert;

		// Only the JTextFields built in the constructor register this panel as listener, so the
		// cast holds for them.
		JTextField tf = (JTextField) o;

		// Clears any selection left behind by focusGained.
		tf.select(0, 0);

		if (tf == tf2) {
			int tmp =  Bitblt.dot.xRep[no];
			try {
				// A count of zero or less is stored as 1; for example, typing -3 stores 1. Text
				// such as abc throws before any write.
				int t = Integer.parseInt(tf.getText());
				if (t <= 0)
					t = 1;
				Bitblt.dot.xRep[no] = t;
				bit.edit = true;
				// A count change refreshes the display, and bit.pack() then resizes it to its new
				// preferred size.
				updateDisplay(no);
		 		bit.pack();
			} catch (NumberFormatException e) {
				 // Parsing failed before any write, so the model still holds tmp. The field is
				 // reset to that value.
				 Bitblt.dot.xRep[no] = tmp;
				wert = Integer.toString(Bitblt.dot.xRep[no]);
				tf.setText(wert);
			}
		} else 	if (tf == tf5) {
			int tmp =  Bitblt.dot.yRep[no];
			try {
				int t = Integer.parseInt(tf.getText());
				if (t <= 0)
					t = 1;
				Bitblt.dot.yRep[no] = t;
				bit.edit = true;
				updateDisplay( Bitblt.dot.imageNr);
		 		bit.pack();
			} catch (NumberFormatException e) {
				 Bitblt.dot.yRep[no] = tmp;
				wert = Integer.toString(Bitblt.dot.yRep[no]);
				tf.setText(wert);
			}
		} else if (tf == tf3) {
			// Vector components also set the matching uxVec/uyVec flag for this image and call
			// outputPanel.setOutWindow; offset edits do neither.
			double tmpD =  Bitblt.dot.xVector[Bitblt.dot.imageNr][0];
			try {
				// The raw text passes through Converter.getText before Double.valueOf parses it.
				// The number is read in bit.bitdef.unit and stored in millimetres.
				x = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
				 Bitblt.dot.xVector[no][0] = Converter.UnitTomm(x, unit);
				bit.edit = true;
				Bitblt.dot.uxVec[no][0] = true;
				bit.outputPanel.setOutWindow();
			} catch (NumberFormatException e) {
				 Bitblt.dot.xVector[no][0] = tmpD;
				wert = Converter.formatDouble(Converter.mmToUnit(
						 Bitblt.dot.xVector[no][0], unit), digits, post);
				tf.setText(wert);
			}
		} else if (tf == tf4) {
			double tmpD =  Bitblt.dot.xVector[no][1];
			try {

				x = Double.valueOf(Converter.getText(tf.getText()))
						.doubleValue();

				 Bitblt.dot.xVector[no][1] = Converter.UnitTomm(x, unit);
				
				bit.outputPanel.setOutWindow();		 		
				
				bit.edit = true;
				 Bitblt.dot.uxVec[no][1] = true;
			} catch (NumberFormatException e) {
				 Bitblt.dot.xVector[no][1] = tmpD;
				wert = Converter.formatDouble(Converter.mmToUnit(
						 Bitblt.dot.xVector[no][1], unit), digits, post);
				tf.setText(wert);
			}
		} else if (tf == tf6) {
			double tmpD =  Bitblt.dot.yVector[no][0];
			try {

				x = Double.valueOf(Converter.getText(tf.getText()))
						.doubleValue();

				 Bitblt.dot.yVector[no][0] = Converter.UnitTomm(x, unit);
				
				bit.outputPanel.setOutWindow();		 		
				bit.edit = true;
				Bitblt.dot.uyVec[no][0] = true;
			} catch (NumberFormatException e) {
				 Bitblt.dot.yVector[no][0] = tmpD;
				wert = Converter.formatDouble(Converter.mmToUnit(
						 Bitblt.dot.yVector[no][0], unit), digits, post);
				tf.setText(wert);
			}
		} else if (tf == tf7) {
			double tmpD =  Bitblt.dot.yVector[no][1];
			try {

				x = Double.valueOf(Converter.getText(tf.getText()))
						.doubleValue();

				 Bitblt.dot.yVector[no][1] = Converter.UnitTomm(x, unit);
				bit.edit = true;

				bit.outputPanel.setOutWindow();
				Bitblt.dot.uyVec[no][1] = true;

			} catch (NumberFormatException e) {
				 Bitblt.dot.yVector[no][1] = tmpD;
				wert = Converter.formatDouble(Converter.mmToUnit(
						 Bitblt.dot.yVector[no][1], unit), digits, post);
				tf.setText(wert);

			}
		}
		else if (tf == tf19) {
			// Offset edits only mark bit.edit; nothing else is refreshed.
			double tmpD =  Bitblt.dot.offset[no][1];
			try {

				x = Double.valueOf(Converter.getText(tf.getText()))
						.doubleValue();

				Bitblt.dot.offset[no][1] = Converter.UnitTomm(x, unit);

				bit.edit = true;

			} catch (NumberFormatException e) {
				Bitblt.dot.offset[no][1] = tmpD;
				wert = Converter.formatDouble(Converter.mmToUnit(
						Bitblt.dot.offset[no][1], unit), digits, post);
				tf.setText(wert);

			}
		}
		else if (tf == tf18) {
			double tmpD =  Bitblt.dot.offset[no][0];
			try {

				x = Double.valueOf(Converter.getText(tf.getText()))
						.doubleValue();

				Bitblt.dot.offset[no][0] = Converter.UnitTomm(x, unit);

				bit.edit = true;

			} catch (NumberFormatException e) {
				Bitblt.dot.offset[no][0] = tmpD;
				wert = Converter.formatDouble(Converter.mmToUnit(
						Bitblt.dot.offset[no][0], unit), digits, post);
				tf.setText(wert);

			}
		}
	}

	/**
	 * Passes the image number on to the selector's status display.
	 */
	public void showstatus(int no) {
		if (bnp != null) bnp.showstatus(no);

	}
	
	/**
	 * Does nothing while a build or refresh is running. show is always true here, so every vector
	 * row is made visible. validate re-lays out the panel once the selector has been updated.
	 */
	public void updateDisplay(int no) {
		if (isChanging || bit.isChanging)
			return;

		boolean show = true ;
		
		la3.setVisible(show);
		tf3.setVisible(show);
		lau3.setVisible(show);

		la4.setVisible(show);
		tf4.setVisible(show);
		lau4.setVisible(show);

		la6.setVisible(show);
		tf6.setVisible(show);
		lau6.setVisible(show);
		la7.setVisible(show);
		tf7.setVisible(show);

		lau7.setVisible(show);

		if (bnp != null) bnp.updateDisplay(no);

		validate();

	}


	public void setStrings() {
		la2.setText(bit.blang.getText(5));
		la3.setText(bit.blang.getText(6));
		la4.setText(bit.blang.getText(7));
		la5.setText(bit.blang.getText(8));
		la6.setText(bit.blang.getText(9));
		la7.setText(bit.blang.getText(10));
		la22.setText(bit.blang.getText(78));
		la23.setText(bit.blang.getText(79));
		if (bnp != null) bnp.setStrings();
	}

	public void setUnitLabel() {

		String unit = bit.bitdef.unit;
		lau3.setText(unit);
		lau4.setText(unit);
		lau6.setText(unit);
		lau7.setText(unit);
		lau22.setText(unit);
		lau23.setText(unit);
		if (bnp != null) bnp.setUnitLabel();
	}

	/**
	 * Reloads every field from Bitblt.dot for image no, clamping a negative index to 0. Lengths
	 * are converted from millimetres to the display unit; the counts are formatted with
	 * Displaydigits as the width argument.
	 */
	public void setValues(int no) {
		int digits = Properties.Displaydigits;
		int post = Properties.Post;
		String unit = bit.bitdef.unit;
		if (no < 0)
			no = 0;

		String wert;

		// The four vector flags are saved here and written back after the refresh, so reloading
		// the fields leaves them as they were.
		boolean t = Bitblt.dot.uxVec[no][0];
		boolean t1 = Bitblt.dot.uxVec[no][1];
		boolean t2 = Bitblt.dot.uyVec[no][0];
		boolean t3 = Bitblt.dot.uyVec[no][1];
		wert = Converter.formatDouble(Converter.mmToUnit(
				Bitblt.dot.xVector[no][0], unit), digits, post);
		tf3.setText(wert);
		wert = Converter.formatDouble(Converter.mmToUnit(
				Bitblt.dot.xVector[no][1], unit), digits, post);
		tf4.setText(wert);
		wert = Converter.formatDouble(Converter.mmToUnit(
				Bitblt.dot.yVector[no][0], unit), digits, post);
		
		tf6.setText(wert);
		wert = Converter.formatDouble(Converter.mmToUnit(
				Bitblt.dot.yVector[no][1], unit), digits, post);
		tf7.setText(wert);

		wert = Converter.formatDouble(Converter.mmToUnit(
				Bitblt.dot.offset[no][0], unit), digits, post);
		tf18.setText(wert);
		wert = Converter.formatDouble(Converter.mmToUnit(
				Bitblt.dot.offset[no][1], unit), digits, post);
		tf19.setText(wert);
		tf2.setText(Converter.formatInt( Bitblt.dot.xRep[no], digits));
		tf5.setText(Converter.formatInt( Bitblt.dot.yRep[no], digits));

		updateDisplay(no);

		 Bitblt.dot.uxVec[no][0] = t;
		Bitblt.dot.uxVec[no][1] = t1;
		Bitblt.dot.uyVec[no][0] = t2;
		Bitblt.dot.uyVec[no][1] = t3;
		if (bnp != null) bnp.setValues(no);
	}

	/**
	 * Enabling takes effect only when Properties.FullVersion is true; otherwise everything is
	 * disabled.
	 */
	public void setEnable(boolean st){
		st &= Properties.FullVersion;
		setEnableState(st);
		enableChildren(st);			

	}
	public void enableChildren(boolean b) {
		boolean st = b;
		 
		// Disabled fields take the panel background bg and enabled ones the field background tbg,
		// so the state shows at a glance.
		Color tbg = st ? bit.glf.tbg : bit.glf.bg;		

		tf18.setEnabled(st); 
		tf18.setBackground(tbg);
		tf19.setEnabled(st); 
		tf19.setBackground(tbg);
		tf2.setEnabled(st); 
		tf2.setBackground(tbg);
		tf3.setEnabled(st); 
		tf3.setBackground(tbg); 
		tf4.setEnabled(st); 
		tf4.setBackground(tbg);
		tf5.setEnabled(st); 
		tf5.setBackground(tbg); 
		tf6.setEnabled(st); 
		tf6.setBackground(tbg);
		tf7.setEnabled(st); 
		tf7.setBackground(tbg); 
			bnp.setEnable(st); 

	}


}
